/*
 * Stand-in for the Java Advanced Imaging class of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here.
 */
package javax.media.jai;

/**
 * Fills the added pixels with constant band values; a single constant applies to every band.
 */
public class BorderExtenderConstant extends BorderExtender {

	private final double[] constants;

	public BorderExtenderConstant(double[] constants) {
		this.constants = constants.clone();
	}

	@Override
	public int getRGB() {
		int rgb = 0;
		for (int band = 0; band < 3; band++) {
			double value = constants[Math.min(band, constants.length - 1)];
			rgb = (rgb << 8) | (int) Math.max(0, Math.min(255, Math.round(value)));
		}
		return rgb;
	}

}
