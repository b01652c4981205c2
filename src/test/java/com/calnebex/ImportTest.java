/*
 * Runs the import and full modes against a FeedServer that serves, over FTP or SFTP, a folder each
 * test fills; it also fetches external data sets over HTTP or FTP. feed lays out ack/, upload/ and
 * download/ with the ready flag ack/dataout.txt and a full dump as download.zip. created builds
 * the database and leaves a previous download.zip in work/download, so that archiving can be
 * checked. The tests check the rows loaded, whether the flag was deleted, the archived zip named
 * after today's date, and the start and end reports named customer_* that the connector writes
 * into the served download folder. Servers are closed by try-with-resources before checks that
 * only read files.
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.calnebex.Workspace.Db;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

/**
 * The import mode against the feed server stand-in, which serves a folder the test fills.
 */
class ImportTest {

	/**
	 * The login/password pairs the server accepts; only the customer login is checked in the
	 * assertions.
	 */
	private static final Map<String, String> ACCOUNTS = Map.of("customer", "secret", "FTP_USER", "FTP_PASSWORD");
	/**
	 * Bytes that are not a zip, planted as the previous download; finding these exact bytes in the
	 * archive folder shows that the old file was kept aside before the new download.
	 */
	private static final byte[] PREVIOUS_ZIP = "previous increment".getBytes();

	/** The served folder, with the ready flag and a full dump as download.zip. */
	private static Path feed(Workspace workspace) throws IOException {
		Path feed = workspace.folder.resolve("feed");
		Files.createDirectories(feed.resolve("ack"));
		Files.createDirectories(feed.resolve("upload"));
		Files.createDirectories(feed.resolve("download"));
		// The flag's presence is what the connector checks; its content plays no part in these
		// tests.
		Files.writeString(feed.resolve("ack/dataout.txt"), "ready");
		Archives.zip(feed.resolve("download/download.zip"), Archives.fullDump());
		return feed;
	}

	private static Workspace created(String name, Db db, String... options) throws Exception {
		Workspace workspace = Workspace.create(name, db);
		workspace.addOptions(options);
		assertEquals(0, workspace.run("create").exitCode);
		// Written after create, so the previous file exists when the connector downloads the new
		// one.
		Files.write(workspace.folder.resolve("work/download/download.zip"), PREVIOUS_ZIP);
		return workspace;
	}

	/** The run reports that the connector put into the served download folder, by name. */
	private static List<String> remoteLogs(Path feed) throws IOException {
		try (Stream<Path> files = Files.list(feed.resolve("download"))) {
			// The filter leaves out download.zip, and sorting makes the index of each report
			// predictable.
			return files.map(file -> file.getFileName().toString()).filter(name -> name.startsWith("customer_")).sorted().toList();
		}
	}

	/** Configures one external data set, prices.txt, fetched as the given protocol element says. */
	private static void externalDataSet(Workspace workspace, String protocolElement) throws IOException {
		// The data set is inserted before the Databases element; tiedToOption is Prices, and the
		// tests that use it also add the Prices option.
		workspace.edit(workspace.config, text -> text.replace("<Databases ",
				"<ExternalDataSet>\n\t\t<ExternalDataSetFile description=\"Prices\" remoteFileName=\"prices.txt\" compressed=\"false\""
				+ " localFolder=\"prices\" tiedToOption=\"Prices\">\n\t\t\t" + protocolElement
				+ "\n\t\t</ExternalDataSetFile>\n\t</ExternalDataSet>\n\t<Databases "));
	}

	private static Path archived(Workspace workspace) {
		// The name is download<yyyy.MM.dd>.zip under work/download/archive, for the day the test
		// runs.
		return workspace.folder.resolve("work/download/archive/download"
				+ LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) + ".zip");
	}

	@Test
	void importOverFtpLoadsTheIncrementDeletesTheFlagAndLogsRemotely() throws Exception {
		Workspace workspace = created("importftp", Db.MYSQL);
		Path feed = feed(workspace);

		Workspace.Result result;
		// The server is up only for this run; closing it before the checks leaves the served files
		// to read directly.
		try (FeedServer server = FeedServer.start("ftp", feed, ACCOUNTS)) {
			result = workspace.run("import");
		}

		assertEquals(0, result.exitCode, result.toString());
		assertEquals(List.of("P1", "P2", "P3"), workspace.rows("SELECT ProdID FROM cds_Prod ORDER BY ProdID"));
		// The flag is deleted once the increment has been taken.
		assertFalse(Files.exists(feed.resolve("ack/dataout.txt")));
		assertArrayEquals(PREVIOUS_ZIP, Files.readAllBytes(archived(workspace)));
		List<String> logs = remoteLogs(feed);
		// Exactly one start report and one end report for this run.
		assertEquals(2, logs.size(), logs.toString());
		// both reports carry the start time in their names, so the end report sorts first
		assertTrue(logs.get(0).endsWith("_end.xml") && logs.get(1).endsWith("_start.xml"), logs.toString());
		String end = Files.readString(feed.resolve("download").resolve(logs.get(0)));
		String start = Files.readString(feed.resolve("download").resolve(logs.get(1)));
		// The start report records the mode argument and the login used.
		assertTrue(start.contains("<Argument>import</Argument>") && start.contains("<CNETLogin>customer</CNETLogin>"), start);
		assertTrue(end.contains("<StatusCode>0</StatusCode>"), end);
	}

	@Test
	void importOverSftpLoadsTheIncrementAndDeletesTheFlag() throws Exception {
		// PostgreSQL goes over SFTP, and remote reports are turned off, so none are checked here.
		Workspace workspace = created("importsftp", Db.POSTGRESQL, "SecureFTP", "DisableRemoteLogging");
		Path feed = feed(workspace);

		Workspace.Result result;
		try (FeedServer server = FeedServer.start("sftp", feed, ACCOUNTS)) {
			// The server's host key line is written to known_hosts before the run starts, because
			// the connector checks the host against it.
			Files.writeString(workspace.folder.resolve("known_hosts"), server.knownHostsLine() + "\n");
			// The full mode downloads and loads the dump.
			result = workspace.run("full");
		}

		assertEquals(0, result.exitCode, result.toString());
		// The output names the secured transfer, which confirms that SFTP was used.
		assertTrue(result.output.contains("using secured FTP"), result.output);
		assertEquals(List.of("P1|One", "P2|Two", "P3|Three"), workspace.rows("SELECT ProdID, Description FROM cds_EN_Desc ORDER BY ProdID"));
		assertFalse(Files.exists(feed.resolve("ack/dataout.txt")));
		assertArrayEquals(PREVIOUS_ZIP, Files.readAllBytes(archived(workspace)));
	}

	@Test
	void keepAckLeavesTheFlagAndNoRetentionDeletesThePreviousZip() throws Exception {
		Workspace workspace = created("keepack", Db.MYSQL, "KeepACK", "DisableRemoteLogging");
		// A retention of 0 days is inserted into the DataFeedConfiguration element.
		workspace.edit(workspace.config, text -> text.replace("</DataFeedConfiguration>",
				"\t<KeepArchivedZipsFor days=\"0\"/>\n\t</DataFeedConfiguration>"));
		Path feed = feed(workspace);

		Workspace.Result result;
		try (FeedServer server = FeedServer.start("ftp", feed, ACCOUNTS)) {
			result = workspace.run("import");
		}

		assertEquals(0, result.exitCode, result.toString());
		assertEquals(3, workspace.rows("SELECT ProdID FROM cds_Prod").size());
		// With KeepACK the flag stays on the server after a successful import.
		assertTrue(Files.exists(feed.resolve("ack/dataout.txt")));
		// No archive folder exists at all, so the previous zip was deleted rather than archived.
		assertFalse(Files.exists(workspace.folder.resolve("work/download/archive")));
	}

	@Test
	void withoutTheReadyFlagNoIncrementIsLoaded() throws Exception {
		Workspace workspace = created("noflag", Db.MYSQL, "DisableRemoteLogging");
		Path feed = feed(workspace);
		// Only the flag is missing; the dump is still served.
		Files.delete(feed.resolve("ack/dataout.txt"));

		Workspace.Result result;
		try (FeedServer server = FeedServer.start("ftp", feed, ACCOUNTS)) {
			result = workspace.run("import");
		}

		// Exit code 120 with that message, and nothing is loaded.
		assertEquals(120, result.exitCode, result.toString());
		assertTrue(result.output.contains("No increment ready for processing"), result.output);
		assertEquals(List.of(), workspace.rows("SELECT ProdID FROM cds_Prod"));
	}

	@Test
	void externalDataSetIsFetchedOverHttp() throws Exception {
		Workspace workspace = created("external", Db.MYSQL, "Prices", "DisableRemoteLogging");
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server answers only this exact path, with one fixed price line.
		http.createContext("/data/prices.txt", exchange -> {
			byte[] body = "P1\t9.99\n".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			// The URL uses the bound port, so the configuration must be edited after the server
			// starts.
			externalDataSet(workspace, "<ExternalDataSetFileHTTP HTTPServerURL=\"http://127.0.0.1:"
					+ http.getAddress().getPort() + "/data/prices.txt\"/>");
			Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump());

			// The main archive is local, but the external data set is still fetched over HTTP
			// during this run.
			Workspace.Result result = workspace.run("importNoDownload", full.toString());

			assertEquals(0, result.exitCode, result.toString());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the port bound.
			http.stop(0);
		}
		// The fetched file lands under work/unzipped/external/<localFolder>/<remoteFileName>, byte
		// for byte.
		assertEquals("P1\t9.99\n", Files.readString(workspace.folder.resolve("work/unzipped/external/prices/prices.txt")));
		assertEquals(3, workspace.rows("SELECT ProdID FROM cds_Prod").size());
	}

	@Test
	void externalDataSetIsFetchedOverFtpOnlyWhenTheServerHasIt() throws Exception {
		Workspace workspace = created("externalftp", Db.MYSQL, "Prices", "DisableRemoteLogging");
		externalDataSet(workspace, "<ExternalDataSetFileFTP FTPServer=\"127.0.0.1\" FTPLogin=\"customer\" FTPPassword=\"secret\""
				+ " FTPRemoteFolder=\"data\"/>");
		Path feed = feed(workspace);
		// The remote folder exists but is empty, so the first run finds no prices.txt.
		Files.createDirectories(feed.resolve("data"));
		Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump());
		Path prices = workspace.folder.resolve("work/unzipped/external/prices/prices.txt");

		try (FeedServer server = FeedServer.start("ftp", feed, ACCOUNTS)) {
			Workspace.Result missing = workspace.run("importNoDownload", full.toString());

			// Exit code 1 with no local file and no products, so a missing external file stops the
			// run before anything is loaded.
			assertEquals(1, missing.exitCode, missing.toString());
			assertFalse(Files.exists(prices));
			assertEquals(List.of(), workspace.rows("SELECT ProdID FROM cds_Prod"));

			// Once the file is on the server, the same run succeeds.
			Files.writeString(feed.resolve("data/prices.txt"), "P1\t9.99\n");
			Workspace.Result present = workspace.run("importNoDownload", full.toString());

			assertEquals(0, present.exitCode, present.toString());
		}
		assertEquals("P1\t9.99\n", Files.readString(prices));
	}

	@Test
	void failedImportIsReportedInAWellFormedRemoteLog() throws Exception {
		Workspace workspace = created("remotelog", Db.MYSQL);
		Path feed = feed(workspace);

		Workspace.Result result;
		try (FeedServer server = FeedServer.start("ftp", feed, ACCOUNTS)) {
			// The archive name contains "&" and spaces and does not exist, so extraction fails.
			result = workspace.run("importNoDownload", "Q1 & Q2.zip");
		}

		// Remote logging is on, so both reports are written even though the run failed.
		assertEquals(15, result.exitCode, result.toString());
		List<String> logs = remoteLogs(feed);
		assertEquals(2, logs.size(), logs.toString());
		// logs.get(0) is the end report, as the sorting shows; parsing would throw on a bare "&",
		// so a successful parse shows that the message was escaped.
		Document end = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed.resolve("download").resolve(logs.get(0)).toFile());
		assertEquals("15", end.getElementsByTagName("StatusCode").item(0).getTextContent());
		String message = end.getElementsByTagName("StatusMessage").item(0).getTextContent();
		assertTrue(message.contains("Could not extract Q1 & Q2.zip"), message);
	}
}
