/*
 * Stand-in for the Java Advanced Imaging class of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here; the work is done with java.awt.image.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * An RGB image held in memory, usable wherever a RenderedImage is.
 */
public class PlanarImage extends BufferedImage {

	PlanarImage(RenderedImage image) {
		this(toRGB(image));
	}

	private PlanarImage(BufferedImage rgb) {
		super(rgb.getColorModel(), rgb.getRaster(), false, null);
	}

	/**
	 * Alpha and any extra bands are dropped, while JAI's PlanarImage keeps the source's bands.
	 */
	private static BufferedImage toRGB(RenderedImage image) {
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB) {
			// already in the form wanted: no copy
			return (BufferedImage) image;
		}
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = rgb.createGraphics();
		graphics.drawRenderedImage(image, null);
		graphics.dispose();
		return rgb;
	}

}
