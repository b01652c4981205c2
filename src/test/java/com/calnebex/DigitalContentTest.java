/*
 * Checks that the connector downloads the digital content listed in an imported archive from a
 * local HTTP server, stores the originals and writes thumbnails, and that a later run fetches only
 * the newest content again. Before each test a fresh HttpServer starts; its handler serves the
 * images map and counts every requested path in requests. The tests compare those counts to tell
 * how many downloads happened. loaded builds and loads a workspace, so each parameterized test
 * starts from an imported database. The last test runs FullThumbnailGenerator inside this JVM
 * against a configuration written by hand.
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.calnebex.Workspace.Db;
import com.calnebex.common.Environment;
import com.calnebex.common.FullThumbnailGenerator;
import com.sun.net.httpserver.HttpServer;

/**
 * Digital content listed in cds_DigContent, downloaded from a local HTTP server, with thumbnails.
 */
class DigitalContentTest {

	/**
	 * Bound to a free loopback port that the OS picks; that port goes into the URLs written into
	 * cds_DigContent.txt, so serveImages must have run before loaded.
	 */
	private HttpServer http;
	/**
	 * Request path to number of times it was asked for; the server's handler thread writes it
	 * while the test thread reads it, hence a concurrent map.
	 */
	private final Map<String, Integer> requests = new ConcurrentHashMap<>();
	/**
	 * Request path to the JPEG bytes served for it; any path not in the map is answered with 404.
	 */
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	@BeforeEach
	void serveImages() throws IOException {
		// The m1 and m2 sizes equal the width and height that the metadata gives G-0015 (400x200)
		// and G-0016 (640x480).
		images.put("/a.jpg", Archives.jpeg(400, 200));
		images.put("/b.jpg", Archives.jpeg(100, 300));
		images.put("/m1.jpg", Archives.jpeg(400, 200));
		images.put("/m2.jpg", Archives.jpeg(640, 480));
		// Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The first request for a path stores 1, and each later one adds 1.
			requests.merge(path, 1, Integer::sum);
			byte[] body = images.get(path);
			// A length of -1 sends a 404 with no body; a 200 declares the exact byte count written
			// below.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			// Closing the exchange ends the response, so the client stops waiting for more bytes.
			exchange.close();
		});
		http.start();
	}

	@AfterEach
	void stopServer() {
		// A delay of 0 stops the server at once, which frees its port before the next test.
		http.stop(0);
	}

	/** A built database, configured for digital content, loaded with an archive listing the images. */
	private Workspace loaded(String name, Db db) throws Exception {
		Workspace workspace = Workspace.create(name, db);
		// addOptions inserts these after the ConnectorStatus option of the copied configuration.
		workspace.addOptions("DigitalContent", "DownloadDigitalContent", "DigitalContentMeta", "ProcessThumbnails",
				"DisableRemoteLogging");
		// Media type 1 goes to pictures with thumbnail 1 (80x60 in small); media type 15 goes to
		// meta with thumbnail 2 (100x50 in wide), limited to 400x200. The assertions show that
		// only the 400x200 item of type 15 gets a wide thumbnail.
		workspace.edit(workspace.config, text -> text.replace("<CNETHTTP/>", "<CNETHTTP/>\n"
				+ "<DigitalContent Download=\"NewOrChangedSinceLastRun\" NbThreads=\"2\">\n"
				+ "  <MediaTypeRestriction>\n"
				+ "    <MediaType ID=\"1\" Directory=\"pictures\"><Thumbnails><Thumbnail ID=\"1\"/></Thumbnails></MediaType>\n"
				+ "    <MediaType ID=\"15\" Directory=\"meta\"><Thumbnails><Thumbnail ID=\"2\" Width=\"400\" Height=\"200\"/></Thumbnails></MediaType>\n"
				+ "  </MediaTypeRestriction>\n"
				+ "  <MimeTypeRestriction><MimeType MimeID=\"image/jpeg\" Extension=\"jpg\"/></MimeTypeRestriction>\n"
				+ "</DigitalContent>\n"
				+ "<Thumbnails><Thumbnail ID=\"1\" Directory=\"small\" Width=\"80\" Height=\"60\"/>"
				+ "<Thumbnail ID=\"2\" Directory=\"wide\" Width=\"100\" Height=\"50\"/></Thumbnails>"));
		// The schema must exist before anything is imported.
		assertEquals(0, workspace.run("create").exitCode);
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		Map<String, String> files = Archives.fullDump();
		// Columns are id, media type, MIME type, URL and timestamp; b.jpg carries the latest
		// timestamp of the four rows, which the second run in the first test depends on.
		files.put("cds_DigContent.txt",
				"G-0001\t1\timage/jpeg\t" + url + "/a.jpg\t2026-03-01 08:00:00\n"
				+ "G-0002\t1\timage/jpeg\t" + url + "/b.jpg\t2026-03-01 10:00:00\n"
				+ "G-0015\t15\timage/jpeg\t" + url + "/m1.jpg\t2026-01-05 10:00:00\n"
				+ "G-0016\t15\timage/jpeg\t" + url + "/m2.jpg\t2026-01-05 10:00:00\n");
		// media type 15 takes width (3) and height (4) from the metadata
		files.put("cds_DigContent_Meta.txt", "G-0015\t3\t1\nG-0015\t4\t2\nG-0016\t3\t3\nG-0016\t4\t4\n");
		// Each value id maps to a number: G-0015 has width value 1 (400) and height value 2 (200),
		// and G-0016 has 3 (640) and 4 (480).
		files.put("cds_DigContent_Meta_ValVoc.txt", "1\t400\tInv\n2\t200\tInv\n3\t640\tInv\n4\t480\tInv\n");
		// importNoDownload loads the zip from the given local path instead of fetching one; the
		// download of digital content still happens in this run.
		Workspace.Result result = workspace.run("importNoDownload", Archives.zip(workspace.folder.resolve("full.zip"), files).toString());
		assertEquals(0, result.exitCode, result.toString());
		return workspace;
	}

	/**
	 * Returns [width, height]; ImageIO.read returns null when no reader handles the file, so an
	 * unreadable file fails here with a NullPointerException.
	 */
	private static List<Integer> size(Path image) throws IOException {
		BufferedImage read = ImageIO.read(image.toFile());
		return List.of(read.getWidth(), read.getHeight());
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void contentIsDownloadedWithThumbnailsAndLaterRunsSkipOlderContent(Db db) throws Exception {
		Workspace workspace = loaded("digitalcontent", db);
		Path work = workspace.folder.resolve("work");

		// The originals are stored unchanged under images/<Directory of the media type>/<id>.jpg.
		assertEquals(List.of(400, 200), size(work.resolve("images/pictures/G-0001.jpg")));
		assertEquals(List.of(100, 300), size(work.resolve("images/pictures/G-0002.jpg")));
		// Both 400x200 and 100x300 come out at exactly 80x60, so the thumbnail always fills the
		// configured box whatever the source's aspect ratio.
		assertEquals(List.of(80, 60), size(work.resolve("thumbnails/small/G-0001.jpg")));
		assertEquals(List.of(80, 60), size(work.resolve("thumbnails/small/G-0002.jpg")));
		assertEquals(List.of(640, 480), size(work.resolve("images/meta/G-0016.jpg")));
		assertEquals(List.of(100, 50), size(work.resolve("thumbnails/wide/G-0015.jpg")));
		// G-0016 is downloaded but its 640x480 metadata is not 400x200, so no wide thumbnail is
		// made for it.
		assertFalse(Files.exists(work.resolve("thumbnails/wide/G-0016.jpg")));
		// The import fetches each of the four URLs exactly once.
		assertEquals(Map.of("/a.jpg", 1, "/b.jpg", 1, "/m1.jpg", 1, "/m2.jpg", 1), requests);

		// This second run only processes digital content.
		Workspace.Result again = workspace.run("digitalContentOnly");

		assertEquals(0, again.exitCode, again.toString());
		// only the newest content, stamped at the cutoff, is fetched again; older content of that day is not
		assertEquals(Map.of("/a.jpg", 1, "/b.jpg", 2, "/m1.jpg", 1, "/m2.jpg", 1), requests);
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void rebuildThumbnailsRemakesThemWithoutDownloading(Db db) throws Exception {
		Workspace workspace = loaded("rebuildthumbnails", db);
		Path thumbnails = workspace.folder.resolve("work/thumbnails");
		try (var paths = Files.walk(thumbnails)) {
			// Only files are deleted, so the thumbnail folders remain.
			paths.filter(Files::isRegularFile).forEach(path -> path.toFile().delete());
		}
		// Cleared so the final check proves that the rebuild made no HTTP request at all.
		requests.clear();

		Workspace.Result result = workspace.run("rebuildThumbnails");

		assertEquals(0, result.exitCode, result.toString());
		assertEquals(List.of(80, 60), size(thumbnails.resolve("small/G-0001.jpg")));
		assertEquals(List.of(80, 60), size(thumbnails.resolve("small/G-0002.jpg")));
		assertEquals(List.of(100, 50), size(thumbnails.resolve("wide/G-0015.jpg")));
		// The thumbnails were remade from the stored originals, without the server being
		// contacted.
		assertEquals(Map.of(), requests);
	}

	@Test
	void fullThumbnailGeneratorRemakesTheThumbnailsOfEveryMediaFolder() throws Exception {
		// A fresh folder with no database; the generator needs only files and the configuration.
		Path folder = Workspace.folder("fullthumbnails");
		Path pictures = Files.createDirectories(folder.resolve("images/pictures"));
		// One source is larger than the 40x30 box and one is smaller, so both scaling down and
		// padding are covered.
		Files.write(pictures.resolve("G-0001.jpg"), Archives.jpeg(300, 300));
		Files.write(pictures.resolve("G-0002.jpg"), Archives.jpeg(20, 10));
		Files.createDirectories(folder.resolve("conf"));
		// The MySQL template is copied with its image and thumbnail paths pointed into this
		// folder, and a DigitalContent section with Download="All" is added.
		Files.writeString(folder.resolve("conf/config.xml"), Files.readString(Path.of("conf/mysql.xml"))
				.replace("work/images", folder.resolve("images").toString())
				.replace("work/thumbnails", folder.resolve("thumbnails").toString())
				.replace("<CNETHTTP/>", "<CNETHTTP/>\n<DigitalContent Download=\"All\" NbThreads=\"1\"><MediaTypeRestriction>"
						+ "<MediaType ID=\"1\" Directory=\"pictures\"><Thumbnails><Thumbnail ID=\"1\"/></Thumbnails></MediaType>"
						+ "</MediaTypeRestriction></DigitalContent>\n"
						+ "<Thumbnails><Thumbnail ID=\"1\" Directory=\"small\" Width=\"40\" Height=\"30\"/></Thumbnails>"));
		// The generator runs in this JVM rather than through Workspace.run, so the configuration
		// path is handed over here, before it is constructed.
		Environment.setConfig(folder.resolve("conf/config.xml").toString());

		new FullThumbnailGenerator("DataSource").run();

		assertEquals(List.of(40, 30), size(folder.resolve("thumbnails/small/G-0001.jpg")));
		assertEquals(List.of(40, 30), size(folder.resolve("thumbnails/small/G-0002.jpg")));
		// an image smaller than the box keeps its size, padded with white
		BufferedImage small = ImageIO.read(folder.resolve("thumbnails/small/G-0002.jpg").toFile());
		// Masking keeps the high four bits of each channel and sets the low four, so any channel
		// value from 0xf0 up counts as white; this tolerates JPEG noise. Alpha is dropped by the
		// mask. The test expects x=2 to be padding, which holds when the 20-pixel-wide image is
		// centred in the 40-pixel-wide box.
		assertEquals(0xffffff, small.getRGB(2, 15) & 0xf0f0f0 | 0x0f0f0f);
	}
}
