/*
 * Checks upload mode: rows of cds_sku_request with RequestStatus 0 are written as MF<login>.NNN
 * (manufacturers) and PR<login>.NNN (products) into the server's upload folder. The sequence
 * number is kept in .mfcprcCounter in the workspace folder. MySQL uploads over FTP; PostgreSQL
 * uses SFTP through the SecureFTP option and a known_hosts file. The runs go in order: one with no
 * upload folder on the server, then three that each send only what changed or was added since the
 * last run.
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.calnebex.Workspace.Db;

import feedserver.FeedServer;

/**
 * The upload mode: product requests of cds_sku_request sent to the feed server stand-in, over
 * FTP from MySQL and over SFTP from PostgreSQL.
 */
class UploadTest {

	@ParameterizedTest
	@EnumSource(Db.class)
	void uploadSendsPendingProductRequestsOnce(Db db) throws Exception {
		Workspace workspace = Workspace.create("upload", db);
		workspace.addOptions("UploadProducts", "DisableRemoteLogging");
		String protocol = db == Db.MYSQL ? "ftp" : "sftp";
		if (db == Db.POSTGRESQL) {
			workspace.addOptions("SecureFTP");
		}
		assertEquals(0, workspace.run("create").exitCode);
		// IsActive takes a number in MySQL and a bit literal in PostgreSQL.
		String active = db == Db.MYSQL ? "1" : "B'1'";
		String inactive = db == Db.MYSQL ? "0" : "B'0'";
		// C1 is active with a bare GTIN, C2 is inactive with no GTIN, and C3 is active with a GTIN
		// already wrapped in a tag.
		workspace.execute("INSERT INTO cds_sku_request (CustomerPartNumber, GTIN, ManufacturerCode, ManufacturerName,"
				+ " ManufacturerPartNumber, ProductDescription, IsActive, RequestStatus) VALUES"
				+ " ('C1', '0123456789012', 'HP', 'Hewlett', 'PN-1', 'Laptop', " + active + ", 0),"
				+ " ('C2', NULL, 'HP', 'Hewlett', 'PN-2', 'Mouse', " + inactive + ", 0),"
				+ " ('C3', '<EAN>4006381333931</EAN>', 'LG', 'LG Corp', 'PN-3', 'Screen', " + active + ", 0)");
		Path feed = Files.createDirectories(workspace.folder.resolve("feed"));

		try (FeedServer server = FeedServer.start(protocol, feed, Map.of("customer", "secret"))) {
			if (db == Db.POSTGRESQL) {
				Files.writeString(workspace.folder.resolve("known_hosts"), server.knownHostsLine() + "\n");
			}
			// the server has no upload folder yet: nothing counts as sent
			workspace.run("upload");

			// The failed run creates no counter file and leaves every status at 0.
			assertFalse(Files.exists(workspace.folder.resolve(".mfcprcCounter")));
			assertEquals(List.of("0", "0", "0"), workspace.rows("SELECT RequestStatus FROM cds_sku_request"));

			Files.createDirectories(feed.resolve("upload"));
			Workspace.Result first = workspace.run("upload");

			assertEquals(0, first.exitCode, first.toString());
			// One line per distinct manufacturer code and name: HP appears once for C1 and C2.
			assertEquals(List.of("HP\tHewlett", "LG\tLG Corp"), Files.readAllLines(feed.resolve("upload/MFcustomer.001")));
			// Active rows start with A and inactive ones with D; a bare GTIN is wrapped in UPCEAN,
			// a tagged one is sent as it is, and a row without GTIN ends after its description.
			assertEquals(List.of("A\tHP\tPN-1\tC1\tLaptop\t<UPCEAN>0123456789012</UPCEAN>", "D\tHP\tPN-2\tC2\tMouse",
					"A\tLG\tPN-3\tC3\tScreen\t<EAN>4006381333931</EAN>"), Files.readAllLines(feed.resolve("upload/PRcustomer.001")));
			// The counter matches the .001 suffix of the files just sent.
			assertEquals("1", Files.readString(workspace.folder.resolve(".mfcprcCounter")));

			// Changing only C2 makes the next run send only C2, under the suffix .002.
			workspace.execute("UPDATE cds_sku_request SET ProductDescription = 'Mouse pad' WHERE CustomerPartNumber = 'C2'");
			Workspace.Result second = workspace.run("upload");

			assertEquals(0, second.exitCode, second.toString());
			assertEquals(List.of("HP\tHewlett"), Files.readAllLines(feed.resolve("upload/MFcustomer.002")));
			assertEquals(List.of("D\tHP\tPN-2\tC2\tMouse pad"), Files.readAllLines(feed.resolve("upload/PRcustomer.002")));
			assertEquals("2", Files.readString(workspace.folder.resolve(".mfcprcCounter")));

			// a request without description goes with an empty one
			workspace.execute("INSERT INTO cds_sku_request (CustomerPartNumber, ManufacturerCode, ManufacturerName, ManufacturerPartNumber,"
					+ " IsActive, RequestStatus) VALUES ('C4', 'LG', 'LG Corp', 'PN-4', " + active + ", 0)");
			Workspace.Result third = workspace.run("upload");

			assertEquals(0, third.exitCode, third.toString());
			// The missing description becomes an empty last field after the tab.
			assertEquals(List.of("A\tLG\tPN-4\tC4\t"), Files.readAllLines(feed.resolve("upload/PRcustomer.003")));
		}
	}
}
