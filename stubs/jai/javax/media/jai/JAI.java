/*
 * Stand-in for the Java Advanced Imaging class of the same name, which no package registry
 * serves. Only what ThumbnailConverter calls is here: the "fileload" and "filestore" operations,
 * done with javax.imageio, and the border extender rendering hint.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI {

	/**
	 * Hint naming the BorderExtender of an operation.
	 */
	public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
		@Override
		public boolean isCompatibleValue(Object value) {
			return value instanceof BorderExtender;
		}
	};

	private JAI() {
	}

	public static RenderedOp create(String operationName, ParameterBlock parameters) {
		return create(operationName, parameters, null);
	}

	/**
	 * "fileload" reads the file named by the first parameter. "filestore" writes the first source
	 * into the file named by the first parameter, in the format named by the second; it throws
	 * IllegalArgumentException when the file's folder does not exist.
	 */
	public static RenderedOp create(String operationName, ParameterBlock parameters, RenderingHints hints) {
		File file = new File((String) parameters.getObjectParameter(0));
		try {
			if ("fileload".equalsIgnoreCase(operationName)) {
				BufferedImage image = ImageIO.read(file);
				if (image == null) {
					throw new IllegalArgumentException("Unsupported image format: " + file);
				}
				return new RenderedOp(image);
			}
			if ("filestore".equalsIgnoreCase(operationName)) {
				File folder = file.getAbsoluteFile().getParentFile();
				if (!folder.isDirectory()) {
					throw new IllegalArgumentException("Folder does not exist: " + folder);
				}
				// JPEG takes no alpha channel, so the image is copied into an RGB one first.
				RenderedOp rgb = new RenderedOp(parameters.getRenderedSource(0));
				// Without a format this writes JPEG, while JAI's filestore writes TIFF.
				String format = parameters.getNumParameters() > 1 ? (String) parameters.getObjectParameter(1) : "JPEG";
				if (!ImageIO.write(rgb, format, file)) {
					throw new IllegalArgumentException("Unsupported image format: " + format);
				}
				return rgb;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException("Unsupported operation: " + operationName);
	}

}
