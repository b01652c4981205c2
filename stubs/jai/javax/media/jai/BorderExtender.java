/*
 * Stand-in for the Java Advanced Imaging class of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here.
 */
package javax.media.jai;

/**
 * Says how the pixels added around an image are filled.
 */
public abstract class BorderExtender {

	/**
	 * The RGB value of the added pixels.
	 */
	public abstract int getRGB();

}
