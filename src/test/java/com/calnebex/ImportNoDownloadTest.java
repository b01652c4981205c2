/*
 * End-to-end checks of importNoDownload and incrementNoDownload, which load a local zip instead of
 * fetching one. They cover a full dump followed by an increment, the JDBC loader, thumbnails of
 * images shipped in the archive, the exit codes for a missing file or a file that is not a zip,
 * update policies named in dbschema.xml, StageOnly and a repository table prefix. Each test
 * creates a Workspace with copied conf/ files and a fresh database, then rewrites the
 * configuration or schema text before or between runs. It runs the connector as a child process
 * and checks the exit code, the printed output and the rows read back through Workspace.rows.
 * Parameterized tests run once per Db; the others are pinned to one database.
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.calnebex.Workspace.Db;

class ImportNoDownloadTest {

	/**
	 * Workspace.rows joins each row's columns with "|", and a SQL NULL shows up as the text
	 * "null", as in "P2|MF-2|null|...".
	 */
	private static final String PRODUCTS = "SELECT ProdID, MfPN, CatID, Modified FROM cds_Prod ORDER BY ProdID";

	@ParameterizedTest
	@EnumSource(Db.class)
	void fullDumpThenIncrementBringTheRepositoryUpToDate(Db db) throws Exception {
		Workspace workspace = Workspace.create("increment", db);
		assertEquals(0, workspace.run("create").exitCode);
		// Both archives are built from Archives before any run; the second one is applied on top
		// of the first.
		Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump());
		Path increment = Archives.zip(workspace.folder.resolve("increment.zip"), Archives.increment());

		Workspace.Result fullRun = workspace.run("importNoDownload", full.toString());

		assertEquals(0, fullRun.exitCode, fullRun.toString());
		// The connector prints the archive type it detected, which tells a full dump from an
		// increment.
		assertTrue(fullRun.output.contains("The type of the downloaded file is FULL_DUMP"), fullRun.output);
		// dates strips the trailing ".0" that one database prints after the seconds, so both
		// databases give the same strings.
		assertEquals(List.of("P1|MF-1|10|2026-01-01 10:00:00", "P2|MF-2|null|2026-01-02 10:00:00", "P3|MF-3|30|null"),
				dates(workspace.rows(PRODUCTS)));
		assertEquals(List.of("P1|Un", "P2|Deux", "P3|Trois"), workspace.rows("SELECT ProdID, Description FROM cds_FR_Desc ORDER BY ProdID"));

		// The increment is loaded into the repository that the full dump filled.
		Workspace.Result incrementRun = workspace.run("incrementNoDownload", increment.toString());

		assertEquals(0, incrementRun.exitCode, incrementRun.toString());
		assertTrue(incrementRun.output.contains("The type of the downloaded file is INCREMENT"), incrementRun.output);
		// After the increment, P3 is gone from the catalog and P4 has been added.
		assertEquals(List.of("P1|SHIP", "P2|SHIP", "P4|SHIP"), workspace.rows("SELECT ProdID, StatusCode FROM cds_Catalog ORDER BY ProdID"));
		// P1 is untouched, P2 takes the increment's values, P3 is removed and P4 arrives with no
		// Modified value.
		assertEquals(List.of("P1|MF-1|10|2026-01-01 10:00:00", "P2|MF-2b|22|2026-02-02 10:00:00", "P4|MF-4|40|null"),
				dates(workspace.rows(PRODUCTS)));
		assertEquals(List.of("P1|One", "P2|Two bis", "P4|Four"), workspace.rows("SELECT ProdID, Description FROM cds_EN_Desc ORDER BY ProdID"));
		assertEquals(List.of("P1|Un", "P2|Deux bis", "P4|Quatre"), workspace.rows("SELECT ProdID, Description FROM cds_FR_Desc ORDER BY ProdID"));
		// the increment went through the staging tables, and each run recorded its status
		assertEquals(List.of("P2", "P4"), workspace.rows("SELECT ProdID FROM stg_cds_Prod ORDER BY ProdID"));
		// Only rows with status 0 are selected, so exactly two such rows means that both runs
		// recorded success.
		assertEquals(List.of("0", "0"), workspace.rows("SELECT StatusCode FROM CC_Status WHERE StatusCode = 0"));
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void jdbcLoaderLoadsTheFilesRowByRow(Db db) throws Exception {
		Workspace workspace = Workspace.create("jdbcloader", db);
		// The Loader element is inserted just before the closing Databases tag.
		workspace.edit(workspace.config, text -> text.replace("</Databases>", "\t<Loader>JDBC</Loader>\n\t</Databases>"));
		assertEquals(0, workspace.run("create").exitCode);
		Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump());

		Workspace.Result result = workspace.run("importNoDownload", full.toString());

		assertEquals(0, result.exitCode, result.toString());
		// The output names the batch loader in use, which shows that the setting took effect.
		assertTrue(result.output.contains("using JDBC batch"), result.output);
		assertEquals(List.of("P1|MF-1|10|2026-01-01 10:00:00", "P2|MF-2|null|2026-01-02 10:00:00", "P3|MF-3|30|null"),
				dates(workspace.rows(PRODUCTS)));
		assertEquals(List.of("P1|One", "P2|Two", "P3|Three"), workspace.rows("SELECT ProdID, Description FROM cds_EN_Desc ORDER BY ProdID"));
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void imagesOfTheArchiveGetTheirThumbnails(Db db) throws Exception {
		Workspace workspace = Workspace.create("thumbnails", db);
		// Thumbnail 1 (60x40 in small) is configured right after the CNETHTTP element.
		workspace.addOptions("ProcessThumbnails");
		workspace.edit(workspace.config, text -> text.replace("<CNETHTTP/>",
				"<CNETHTTP/>\n\t\t<Thumbnails><Thumbnail ID=\"1\" Directory=\"small\" Width=\"60\" Height=\"40\"/></Thumbnails>"));
		assertEquals(0, workspace.run("create").exitCode);
		// The extra entry adds a 300x100 JPEG under images/ in the zip, next to the data files.
		Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump(),
				Map.of("images/P1.jpg", Archives.jpeg(300, 100)));

		Workspace.Result result = workspace.run("importNoDownload", full.toString());

		assertEquals(0, result.exitCode, result.toString());
		assertFalse(result.output.contains("Could not extract"), result.output);
		// The original is extracted unchanged to work/images, keeping its 300-pixel width.
		BufferedImage image = ImageIO.read(workspace.folder.resolve("work/images/P1.jpg").toFile());
		assertEquals(300, image.getWidth());
		BufferedImage thumbnail = ImageIO.read(workspace.folder.resolve("work/thumbnails/small/P1.jpg").toFile());
		assertEquals(List.of(60, 40), List.of(thumbnail.getWidth(), thumbnail.getHeight()));
		// scaled to 60x20 and padded with white above and below
		assertEquals(0xffffff, thumbnail.getRGB(30, 2) & 0xf0f0f0 | 0x0f0f0f);
		// The data files load as usual alongside the images.
		assertEquals(3, workspace.rows("SELECT ProdID FROM cds_Prod").size());
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void missingDataFileOrDamagedArchiveLoadsNothing(Db db) throws Exception {
		Workspace workspace = Workspace.create("missingfile", db);
		assertEquals(0, workspace.run("create").exitCode);
		Map<String, String> files = Archives.fullDump();
		// The dump is complete except for the French descriptions.
		files.remove("cds_FR_Desc.txt");
		Path incomplete = Archives.zip(workspace.folder.resolve("incomplete.zip"), files);

		Workspace.Result missing = workspace.run("importNoDownload", incomplete.toString());

		// Exit code 12 with the missing file named, and cds_Prod stays empty, so the check happens
		// before any table is loaded.
		assertEquals(12, missing.exitCode, missing.toString());
		assertTrue(missing.output.contains("cds_FR_Desc.txt does not exist"), missing.output);
		assertEquals(List.of(), workspace.rows("SELECT ProdID FROM cds_Prod"));

		// A file holding plain text, which cannot be opened as a zip.
		Path damaged = Files.write(workspace.folder.resolve("damaged.zip"), "not a zip".getBytes());
		Workspace.Result notAZip = workspace.run("importNoDownload", damaged.toString());

		// Exit code 15 for an archive that cannot be extracted, again with nothing loaded.
		assertEquals(15, notAZip.exitCode, notAZip.toString());
		assertTrue(notAZip.output.contains("Could not extract " + damaged), notAZip.output);
		assertEquals(List.of(), workspace.rows("SELECT ProdID FROM cds_Prod"));
	}

	@Test
	void incrementIsAppliedByTheUpdatePolicyThatTheSchemaNames() throws Exception {
		Workspace workspace = Workspace.create("policy", Db.MYSQL);
		assertEquals(0, workspace.run("create").exitCode);
		Path full = Archives.zip(workspace.folder.resolve("full.zip"), Archives.fullDump());
		Path increment = Archives.zip(workspace.folder.resolve("increment.zip"), Archives.increment());
		// The full dump must be in place before the increment is tried against the policies.
		assertEquals(0, workspace.run("importNoDownload", full.toString()).exitCode);
		// After renaming, no update policy is named DataSource, which is the name the run passes
		// as its first argument.
		workspace.edit("conf/dbschema.xml", schema -> schema.replace("<UpdatePolicy name=\"DataSource\"", "<UpdatePolicy name=\"Other\""));

		Workspace.Result noPolicy = workspace.run("importNoDownload", increment.toString());

		// Exit code 5, and the English descriptions are still those of the full dump, so nothing
		// from the increment was applied.
		assertEquals(5, noPolicy.exitCode, noPolicy.toString());
		assertEquals(List.of("P1|One", "P2|Two", "P3|Three"), workspace.rows("SELECT ProdID, Description FROM cds_EN_Desc ORDER BY ProdID"));

		// Restores the policy name and inserts an executeSQLDirect method for cds_Prod just before
		// the policy's closing tag.
		workspace.edit("conf/dbschema.xml", schema -> schema.replace("<UpdatePolicy name=\"Other\"", "<UpdatePolicy name=\"DataSource\"")
				.replace("\t</UpdatePolicy>", "\t\t<UpdatePolicyMethod tableName=\"cds_Prod\" methodName=\"executeSQLDirect\">"
						+ "<SQL><Command>UPDATE cds_Prod SET MfPN = 'direct' WHERE ProdID = 'P4'</Command></SQL></UpdatePolicyMethod>\n\t</UpdatePolicy>"));
		Workspace.Result applied = workspace.run("importNoDownload", increment.toString());

		assertEquals(0, applied.exitCode, applied.toString());
		// P2 has the increment's value while P4 holds 'direct', so the increment was applied and
		// the SQL command then ran against its result.
		assertEquals(List.of("P1|MF-1", "P2|MF-2b", "P4|direct"), workspace.rows("SELECT ProdID, MfPN FROM cds_Prod ORDER BY ProdID"));
	}

	@Test
	void stageOnlyLoadsTheIncrementIntoTheStagingTables() throws Exception {
		Workspace workspace = Workspace.create("stageonly", Db.MYSQL);
		// StageOnly is combined with cds_xx_Desc marked required, and no full dump is loaded
		// first.
		workspace.addOptions("StageOnly");
		workspace.edit("conf/dbschema.xml", schema -> schema.replace("<DBTable name=\"cds_xx_Desc\" localized=\"true\"",
				"<DBTable name=\"cds_xx_Desc\" localized=\"true\" required=\"true\""));
		assertEquals(0, workspace.run("create").exitCode);
		Path increment = Archives.zip(workspace.folder.resolve("increment.zip"), Archives.increment());

		Workspace.Result result = workspace.run("importNoDownload", increment.toString());

		assertEquals(0, result.exitCode, result.toString());
		// The staging table for English descriptions holds exactly the increment's rows.
		assertEquals(List.of("P2|Two bis", "P4|Four"), workspace.rows("SELECT ProdID, Description FROM stg_cds_EN_Desc ORDER BY ProdID"));
	}

	@Test
	void incrementReachesRepositoryTablesWithAPrefix() throws Exception {
		Workspace workspace = Workspace.create("prefix", Db.POSTGRESQL);
		// Every repository table now carries the prefix r_, as the queries below show.
		workspace.edit(workspace.config, text -> text.replace("repositoryTablePrefix=\"\"", "repositoryTablePrefix=\"r_\""));
		// the catalog added with insertAll, which takes no argument, and descriptions of unknown products removed
		workspace.edit("conf/dbschema.xml", schema -> schema
				.replace("<UpdatePolicyMethod tableName=\"cds_Catalog\" methodName=\"truncateThenCopy\"", "<UpdatePolicyMethod tableName=\"cds_Catalog\" methodName=\"insertAll\"")
				.replace("\t</UpdatePolicy>", "\t\t<UpdatePolicyMethod tableName=\"cds_xx_Desc\" methodName=\"deleteOrphanedContent\"><UpdatePolicyArg name=\"column\" value=\"ProdID\"/>"
						+ "<UpdatePolicyArg name=\"repositoryTable\" value=\"cds_Prod\"/><UpdatePolicyArg name=\"repositoryColumn\" value=\"ProdID\"/></UpdatePolicyMethod>\n\t</UpdatePolicy>"));
		// No full dump is loaded, so the increment is applied to empty repository tables.
		assertEquals(0, workspace.run("create").exitCode);
		Path increment = Archives.zip(workspace.folder.resolve("increment.zip"), Archives.increment());

		Workspace.Result result = workspace.run("importNoDownload", increment.toString());

		assertEquals(0, result.exitCode, result.toString());
		// The catalog holds the increment's three products, with P1 among them.
		assertEquals(List.of("P1|SHIP", "P2|SHIP", "P4|SHIP"), workspace.rows("SELECT ProdID, StatusCode FROM r_cds_Catalog ORDER BY ProdID"));
		// Only P2 and P4 keep descriptions, the products of the increment's cds_Prod.
		assertEquals(List.of("P2|Two bis", "P4|Four"), workspace.rows("SELECT ProdID, Description FROM r_cds_EN_Desc ORDER BY ProdID"));
	}

	/** Timestamps as both databases print them, to the second. */
	private static List<String> dates(List<String> rows) {
		// The pattern removes a dot plus only zeros after hh:mm:ss: "10:00:00.0" becomes
		// "10:00:00". \b needs a word boundary after the zeros, so "10:00:00.05" stays as it is.
		return rows.stream().map(row -> row.replaceAll("(\\d{2}:\\d{2}:\\d{2})\\.0+\\b", "$1")).toList();
	}
}
