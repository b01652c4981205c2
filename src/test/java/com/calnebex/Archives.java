package com.calnebex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Data archives as the feed server delivers them: one tab-separated file per table of
 * conf/dbschema.xml, the localized one per language.
 */
public final class Archives {

	private Archives() {
	}

	/** A full dump: every shipped product of the catalog is in cds_Prod. */
	public static Map<String, String> fullDump() {
		Map<String, String> files = new LinkedHashMap<>();
		files.put("cds_Catalog.txt", "P1\tSHIP\nP2\tSHIP\nP3\tSHIP\n");
		// Four columns per row. P2 leaves the third column empty and P3 leaves the last one empty,
		// so empty values get loaded too.
		files.put("cds_Prod.txt", "P1\tMF-1\t10\t2026-01-01 10:00:00\nP2\tMF-2\t\t2026-01-02 10:00:00\nP3\tMF-3\t30\t\n");
		files.put("cds_EN_Desc.txt", "P1\tOne\nP2\tTwo\nP3\tThree\n");
		files.put("cds_FR_Desc.txt", "P1\tUn\nP2\tDeux\nP3\tTrois\n");
		// An empty file still delivers the table, just with no rows.
		files.put("cds_DigContent.txt", "");
		files.put("cds_DigContent_Meta.txt", "");
		files.put("cds_DigContent_Meta_ValVoc.txt", "");
		return files;
	}

	/** An increment on the full dump: P2 changed, P3 no longer shipped, P4 new; P1 is not delivered. */
	public static Map<String, String> increment() {
		// Starts from the full dump so every table is still delivered; only the files below
		// change.
		Map<String, String> files = fullDump();
		// P3 is dropped from the catalog. P1 stays listed although it has no product or
		// description rows.
		files.put("cds_Catalog.txt", "P1\tSHIP\nP2\tSHIP\nP4\tSHIP\n");
		files.put("cds_Prod.txt", "P2\tMF-2b\t22\t2026-02-02 10:00:00\nP4\tMF-4\t40\t\n");
		files.put("cds_EN_Desc.txt", "P2\tTwo bis\nP4\tFour\n");
		files.put("cds_FR_Desc.txt", "P2\tDeux bis\nP4\tQuatre\n");
		return files;
	}

	/** Writes the text files, and the binary entries, into a zip. */
	public static Path zip(Path zip, Map<String, String> files, Map<String, byte[]> binaries) throws IOException {
		// Closing the ZipOutputStream writes the central directory, and the file is not a readable
		// zip until then.
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out)) {
			for (Map.Entry<String, String> file : files.entrySet()) {
				zipOut.putNextEntry(new ZipEntry(file.getKey()));
				// UTF-8 bytes, so non-ASCII text in a file survives the round trip.
				zipOut.write(file.getValue().getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, byte[]> file : binaries.entrySet()) {
				zipOut.putNextEntry(new ZipEntry(file.getKey()));
				zipOut.write(file.getValue());
			}
		}
		return zip;
	}

	public static Path zip(Path zip, Map<String, String> files) throws IOException {
		// Map.of() gives an empty map, meaning the zip gets no binary entries.
		return zip(zip, files, Map.of());
	}

	/** A one-colour JPEG image. */
	public static byte[] jpeg(int width, int height) throws IOException {
		// No alpha channel, because ImageIO's JPEG writer does not handle ARGB images.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// One colour across every pixel, so images of equal size encode alike.
				image.setRGB(x, y, 0x2060c0);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
