/*
 * Stand-in for the Java Advanced Imaging operator of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here; the work is done with java.awt.
 */
package javax.media.jai.operator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.BorderExtender;
import javax.media.jai.RenderedOp;

/**
 * Pads an image on each side with the pixels its BorderExtender gives.
 */
public class BorderDescriptor {

	public static RenderedOp create(RenderedImage source, Integer leftPad, Integer rightPad, Integer topPad, Integer bottomPad,
			BorderExtender extender, RenderingHints hints) {
		// Always three-band RGB, unlike JAI, which keeps the source's bands and data type.
		BufferedImage dst = new BufferedImage(source.getWidth() + leftPad + rightPad, source.getHeight() + topPad + bottomPad,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = dst.createGraphics();
		graphics.setColor(new Color(extender.getRGB()));
		graphics.fillRect(0, 0, dst.getWidth(), dst.getHeight());
		graphics.drawRenderedImage(source, AffineTransform.getTranslateInstance(leftPad, topPad));
		graphics.dispose();
		return new RenderedOp(dst);
	}

}
