/*
 * Stand-in for the Java Advanced Imaging operator of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here; the work is done with java.awt.image.
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.RenderedOp;

/**
 * Scales an image by averaging the source pixels that each destination pixel covers (a box
 * filter).
 */
public class SubsampleAverageDescriptor {

	/**
	 * Scales outside (0, 1] are accepted, though JAI rejects them, and the hints are ignored.
	 */
	public static RenderedOp create(RenderedImage source, Double scaleX, Double scaleY, RenderingHints hints) {
		BufferedImage src = new RenderedOp(source);
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int width = Math.max(1, (int) Math.floor(srcWidth * scaleX + 1e-9));
		int height = Math.max(1, (int) Math.floor(srcHeight * scaleY + 1e-9));
		BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			int y0 = (int) ((long) y * srcHeight / height);
			int y1 = Math.max(y0 + 1, (int) ((long) (y + 1) * srcHeight / height));
			for (int x = 0; x < width; x++) {
				int x0 = (int) ((long) x * srcWidth / width);
				int x1 = Math.max(x0 + 1, (int) ((long) (x + 1) * srcWidth / width));
				long red = 0, green = 0, blue = 0;
				for (int sy = y0; sy < y1; sy++) {
					for (int sx = x0; sx < x1; sx++) {
						int rgb = src.getRGB(sx, sy);
						red += (rgb >> 16) & 0xff;
						green += (rgb >> 8) & 0xff;
						blue += rgb & 0xff;
					}
				}
				long count = (long) (y1 - y0) * (x1 - x0);
				dst.setRGB(x, y, (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count));
			}
		}
		return new RenderedOp(dst);
	}

}
