/*
 * Runs the connector's create mode against each kind in Workspace.Db and checks the outcome
 * through JDBC metadata and plain queries. The tests cover a first build, a second create over an
 * existing database, refusal after an incompatible schema edit, and the rule that other modes need
 * a built database. Each test makes its own named workspace and may edit conf/dbschema.xml as text
 * before running. workspace.rows returns each row as its values joined by "|", so three columns
 * read as "1|1|0".
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.calnebex.Workspace.Db;

class CreateModeTest {

	@ParameterizedTest
	@EnumSource(Db.class)
	void createBuildsRepositoryAndStagingTables(Db db) throws Exception {
		Workspace workspace = Workspace.create("create", db);
		// String.replace inserts the nullable DOUBLE column Weight before every column named
		// checksum. The empty result of the Weight query on cds_sku_request then shows that the
		// column reached that table.
		workspace.edit("conf/dbschema.xml", schema -> schema.replace("<DBColumn name=\"checksum\"",
				"<DBColumn name=\"Weight\" type=\"DOUBLE\" nullable=\"true\"/>\n\t\t\t<DBColumn name=\"checksum\""));

		Workspace.Result result = workspace.run("create");

		assertEquals(0, result.exitCode, result.toString());
		try (Connection connection = workspace.connect()) {
			DatabaseMetaData meta = connection.getMetaData();
			List<String> tables = names(meta.getTables(null, null, "%", new String[] { "TABLE" }), "TABLE_NAME");
			for (String table : List.of("cds_Catalog", "cds_Prod", "cds_EN_Desc", "cds_FR_Desc", "cds_DigContent",
					"cds_DigContent_Meta", "cds_DigContent_Meta_ValVoc", "cds_sku_request", "CC_Status", "CC_Metadata",
					"stg_cds_Catalog", "stg_cds_Prod", "stg_cds_EN_Desc", "stg_cds_FR_Desc")) {
				// names() lowercases what the metadata reports, and the expected names are
				// lowercased too, so the check holds whatever case the database uses.
				assertTrue(tables.contains(table.toLowerCase()), table + " in " + tables);
			}
			// tables outside the schema exist once, without the staging prefix
			assertFalse(tables.contains("stg_cc_metadata"), tables.toString());
			assertFalse(tables.contains("stg_cds_sku_request"), tables.toString());

			assertEquals(List.of("prodid"), names(meta.getPrimaryKeys(null, null, workspace.table("cds_Prod")), "COLUMN_NAME"));
			// Indexes and foreign keys are checked on both copies: the staging table has its own
			// index, stg_ix_prod_mfpn, and its foreign key points at stg_cds_Prod, not at the
			// repository table.
			assertTrue(names(meta.getIndexInfo(null, null, workspace.table("cds_Prod"), false, false), "INDEX_NAME").contains("ix_prod_mfpn"));
			assertTrue(names(meta.getIndexInfo(null, null, workspace.table("stg_cds_Prod"), false, false), "INDEX_NAME").contains("stg_ix_prod_mfpn"));
			assertEquals(List.of("cds_prod"), names(meta.getImportedKeys(null, null, workspace.table("cds_FR_Desc")), "PKTABLE_NAME"));
			assertEquals(List.of("stg_cds_prod"), names(meta.getImportedKeys(null, null, workspace.table("stg_cds_EN_Desc")), "PKTABLE_NAME"));
		}
		// CC_Metadata must hold exactly one row: id 1, schema version 1, DbForceRecreate 0.
		assertEquals(List.of("1|1|0"), workspace.rows("SELECT id, DbSchemaVersion, DbForceRecreate FROM CC_Metadata"));
		assertEquals(List.of(), workspace.rows("SELECT Weight FROM cds_sku_request"));
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void createAgainKeepsDataAndRewritesPopulatedRecords(Db db) throws Exception {
		Workspace workspace = Workspace.create("recreate", db);
		// Adds a table CC_Region outside the schema with one populated record keyed on Code.
		// String values carry their own quotes, as in 'EU', while Active is a bare number.
		workspace.edit("conf/dbschema.xml", schema -> schema.replace("<TableSet name=\"Connector\">",
				"<TableSet name=\"Connector\">\n"
				+ "<DBTable name=\"CC_Region\" localized=\"false\" outsideSchema=\"true\">\n"
				+ "  <DBColumn name=\"Code\" type=\"VARCHAR\" length=\"10\" nullable=\"false\"/>\n"
				+ "  <DBColumn name=\"Name\" type=\"VARCHAR\" length=\"40\" nullable=\"true\"/>\n"
				+ "  <DBColumn name=\"Active\" type=\"INTEGER\" nullable=\"true\"/>\n"
				+ "  <DBPrimaryKey clustered=\"true\"><column>Code</column></DBPrimaryKey>\n"
				+ "  <PopulateTable><Record><Field name=\"Code\" value=\"'EU'\" key=\"true\"/>"
				+ "<Field name=\"Name\" value=\"'Europe'\"/><Field name=\"Active\" value=\"1\"/></Record></PopulateTable>\n"
				+ "</DBTable>"));
		assertEquals(0, workspace.run("create").exitCode);
		// Both kinds of data change between the two runs, so the second create shows which kind
		// survives.
		workspace.execute("INSERT INTO cds_Prod (ProdID, MfPN) VALUES ('P1', 'MF-1')",
				"UPDATE CC_Region SET Name = 'Elsewhere', Active = 0");

		Workspace.Result result = workspace.run("create");

		assertEquals(0, result.exitCode, result.toString());
		// The inserted product is kept, while the populated record is written back to its
		// configured values, Europe and 1.
		assertEquals(List.of("P1|MF-1"), workspace.rows("SELECT ProdID, MfPN FROM cds_Prod"));
		assertEquals(List.of("EU|Europe|1"), workspace.rows("SELECT Code, Name, Active FROM CC_Region"));
		assertEquals(List.of("1|1|0"), workspace.rows("SELECT id, DbSchemaVersion, DbForceRecreate FROM CC_Metadata"));
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void createIsRefusedOnceTheSchemaFileChanged(Db db) throws Exception {
		Workspace workspace = Workspace.create("schemachange", db);
		assertEquals(0, workspace.run("create").exitCode);
		// After a build, widening MfPN from 40 to 60 counts as an incompatible change, and create
		// exits with 1.
		workspace.edit("conf/dbschema.xml", schema -> schema.replace(
				"<DBColumn name=\"MfPN\" type=\"VARCHAR\" length=\"40\"", "<DBColumn name=\"MfPN\" type=\"VARCHAR\" length=\"60\""));

		Workspace.Result result = workspace.run("create");

		assertEquals(1, result.exitCode, result.toString());
		assertTrue(result.output.contains("the changes you've made to 'dbschema.xml' are not compatible"), result.output);
	}

	@ParameterizedTest
	@EnumSource(Db.class)
	void otherModesNeedABuiltDatabaseAndUnknownModesAreRefused(Db db) throws Exception {
		Workspace workspace = Workspace.create("modes", db);

		// Before any create, upload is refused with exit code 18. After a create, the unknown mode
		// refresh gets the same code with a different message.
		Workspace.Result onEmpty = workspace.run("upload");
		assertEquals(18, onEmpty.exitCode, onEmpty.toString());
		assertTrue(onEmpty.output.contains("only run Connection in the 'create' mode"), onEmpty.output);

		assertEquals(0, workspace.run("create").exitCode);
		Workspace.Result unknown = workspace.run("refresh");
		assertEquals(18, unknown.exitCode, unknown.toString());
		assertTrue(unknown.output.contains("Wrong mode specified"), unknown.output);
	}

	/**
	 * Collects one column from every row in lowercase. The try block closes the result set even
	 * when reading it throws.
	 */
	private static List<String> names(ResultSet resultSet, String column) throws SQLException {
		List<String> names = new ArrayList<>();
		try (resultSet) {
			while (resultSet.next()) {
				names.add(resultSet.getString(column).toLowerCase());
			}
		}
		return names;
	}
}
