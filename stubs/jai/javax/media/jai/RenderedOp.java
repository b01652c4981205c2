/*
 * Stand-in for the Java Advanced Imaging class of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;

/**
 * The result of an operation. Operations are computed at once, so the rendering is the image itself.
 */
public class RenderedOp extends PlanarImage {

	public RenderedOp(RenderedImage image) {
		super(image);
	}

	/**
	 * Returns itself, unlike JAI's deferred rendering.
	 */
	public PlanarImage getRendering() {
		return this;
	}

}
