/*
 * Builds, loads and synchronizes a product database from the schema held in Environment, for a
 * connector whose subclasses supply the database-specific generator, loader, synchronizer and
 * status queries. configure loads the schema and passes every table name through shortenTableName.
 * setupRepository reads the table and foreign-key definitions for a prefix, then emits tables,
 * seed rows, indexes and foreign keys through the DBGenerator. processUnzippedArchives connects,
 * checks the delivered files, loads them, and for an increment runs named update policies by
 * reflecting on the DBSynchronizer. The JDBC connection and pool are static and shared by every
 * instance, so connect must run before any method that reads con.
 */
package com.calnebex.common;

import com.calnebex.Service;
import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.datasource.digitalContent.DigitalContentDownloader;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;
import com.calnebex.datasource.maintenance.Upload;
import com.calnebex.util.ArchiveType;
import com.calnebex.util.DBSchemaVersion;
import com.calnebex.xmlBindings.configuration.ContentConnector;
import com.calnebex.xmlBindings.configuration.Language;
import com.calnebex.xmlBindings.configuration.Login;
import com.calnebex.xmlBindings.configuration.SQLParameter;
import com.calnebex.xmlBindings.configuration.SQLParameters;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBIndex;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.Field;
import com.calnebex.xmlBindings.dbschema.PopulateTable;
import com.calnebex.xmlBindings.dbschema.Record;
import com.calnebex.xmlBindings.dbschema.SQL;
import com.calnebex.xmlBindings.dbschema.TableSet;
import com.calnebex.xmlBindings.dbschema.UpdatePolicy;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyArg;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyMethod;
import com.calnebex.xmlBindings.dbschema.UpgradeDBForeignKey;
import com.calnebex.xmlBindings.dbschema.UpgradeDBTable;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.lang.StringUtils;

/**
 * Abstract Data Source Maintenance implementation
 */
public abstract class GenericMaintenance implements DataSourceMaintenanceDAO {
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(GenericMaintenance.class.toString());
	/**
	 * Status codes passed to setConnectorStatus while a run is in progress and when it ends well;
	 * a failed run passes its exit reason instead, reduced by 100 when it is 100 or more.
	 */
	private static final int STATUS_RUNNING = -1;
	private static final int STATUS_SUCCESS = 0;
	protected String serviceName;
	/**
	 * Shared by every instance: connect fills it on the first call and keeps it, and getConnection
	 * hands out this same object.
	 */
	protected static Connection con;
	/**
	 * Pool built once by connect; later calls reuse it even if the configuration has changed
	 * since.
	 */
	protected static DataSource ds;
	/**
	 * Both prefixes are read from the configuration in processUnzippedArchives and passed to the
	 * synchronizer and to the load and foreign-key calls.
	 */
	protected String repositoryTablePrefix;
	protected String stagingTablePrefix;
	/**
	 * Filled in by configure before shortenTables runs.
	 */
	protected int maxTablePrefixLength;
	/**
	 * Created by the abstract init methods: setupRepository calls initDBGenerator, and
	 * processUnzippedArchives calls initDBLoader and initDBSynchronizer before either is used.
	 */
	protected DBGenerator dbGenerator;
	protected DBLoader dbLoader;
	protected DBSynchronizer dbSynchronizer;
	
	public GenericMaintenance(String serviceName){
		this.serviceName = serviceName;
	}

	/**
	 * Matches a whole value that is a single element whose closing tag repeats the opening tag
	 * name, with attributes allowed and case ignored. For example, "<A x=\"1\">123</A>" matches,
	 * but "123" and "<A>1</B>" do not; uploadProductsFile writes matching values as they are.
	 */
	private Pattern gtinPattern =
		Pattern.compile("(?i)<([A-Z][A-Z0-9]*)\\b[^>]*>(.*?)</\\1>");
	/**
	 * One physical table resolved from a schema table: the generic name, the prefixed name with
	 * "xx" replaced for one language, the data file name and the table set. The constructor never
	 * sets updateMethod.
	 */
	private static class FileToTable {
		private String genericTableName;
		private String localizedTableName;
		private String fileName;
		private String updateMethod;
		private String tableSet;
		private String languageCode;

		FileToTable(String _genericTableName, String _localizedTableName, String _fileName, String _tableSet, String _languageCode) {
			genericTableName = _genericTableName;
			localizedTableName = _localizedTableName;
			fileName = _fileName;
			tableSet = _tableSet;
			languageCode = _languageCode;
		}

		public String getGenericTableName() {
			return genericTableName;
		}

		public void setGenericTableName(String genericTableName) {
			this.genericTableName = genericTableName;
		}

		public String getLocalizedTableName() {
			return localizedTableName;
		}

		public void setLocalizedTableName(String localizedTableName) {
			this.localizedTableName = localizedTableName;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getUpdateMethod() {
			return updateMethod;
		}

		public void setUpdateMethod(String updateMethod) {
			this.updateMethod = updateMethod;
		}

		public String getTableSet() {
			return tableSet;
		}

		public void setTableSet(String tableSet) {
			this.tableSet = tableSet;
		}

		public String getLanguageCode() {
			return languageCode;
		}

		public void setLanguageCode(String languageCode) {
			this.languageCode = languageCode;
		}

	}

	/**
	 * One foreign key resolved for a single language. fromTable and toTable hold prefixed physical
	 * names, while the stored key name keeps its "xx" placeholder until getName fills it in.
	 */
	class ForeignKey {
		private String fromTable;
		private String toTable;
		private List<String> fromColumn;
		private List<String> toColumn;
		private String fkNonLocalizedName;
		private String lang;
		
		/**
		 * Copies the column lists into new ArrayLists, so adding to or removing from the copy's
		 * lists leaves the original untouched; the column strings themselves are shared.
		 */
		public ForeignKey(ForeignKey other) {
			fromTable =other.fromTable;
			toTable = other.toTable;
			fromColumn =new ArrayList<String>(other.fromColumn);
			toColumn = new ArrayList<String>(other.toColumn);
			fkNonLocalizedName = other.fkNonLocalizedName;
			lang =other.lang;
		}
		
		
		/**
		 * Leaves both table names null; processForeignKey sets them right after construction,
		 * according to which ends are localized.
		 */
		public ForeignKey(List<String> _fromColumn, List<String> _toColumn ,String _fkNonLocalizedName, String _lang) {
			fromColumn = _fromColumn;
			toColumn = _toColumn;
		
			fkNonLocalizedName = _fkNonLocalizedName;
			lang = _lang;
		}
		public ForeignKey(String _fromTable, List<String> _fromColumn, String _toTable, List<String> _toColumn, String _fkNonLocalizedName, String _lang) {
			fromTable = _fromTable;
			toTable = _toTable;
			fromColumn = _fromColumn;
			toColumn = _toColumn;
			fkNonLocalizedName = _fkNonLocalizedName;
			lang = _lang;
		}

		/**
		 * Replaces each "xx" in the stored name with the language code. For example, a stored name
		 * "p_fk_xx_a" with lang "en" gives "p_fk_en_a".
		 */
		public String getName() {
			return fkNonLocalizedName.replaceAll("xx", lang);
		}

		public String getFromTable() {
			return fromTable;
		}

		public void setFromTable(String fromTable) {
			this.fromTable = fromTable;
		}

		public String getToTable() {
			return toTable;
		}
		public void setToTable(String toTable) {
			this.toTable = toTable;
		}

		public List<String> getFromColumn() {
			return fromColumn;
		}

		public void setFromColumn(List<String> fromColumn) {
			this.fromColumn = fromColumn;
		}

		public List<String> getToColumn() {
			return toColumn;
		}

		public void setToColumn(List<String> toColumn) {
			this.toColumn = toColumn;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(String lang) {
			this.lang = lang;
		}
	}

	/**
	 * Returns the name unchanged here. shortenTables sends every table name and every table
	 * reference in the schema through this method, so an override changes all of them the same
	 * way.
	 */
	protected String shortenTableName(String proposition) {
		return proposition;
	}

	/** 
	 * Stores the length of the longer of the repository and staging table prefixes.
	 */
	private void setMaxTablePrefixLength() {
		// Takes the longer of the two configured prefixes. For example, "repo_" (5) and "stage_"
		// (6) give 6; when the lengths are equal, either value is the same.
		this.maxTablePrefixLength =
			(Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix().length() >
			Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix().length())
			? Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix().length()
			: Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix().length();
	}
	
	/**
	 * Rewrites names in place in the loaded schema: each table, both ends of its foreign keys, the
	 * ends of its upgrade foreign keys, and the table names in update policy methods. configure
	 * runs it right after the schema is set, so every later lookup by name sees the rewritten
	 * names.
	 */
	private void shortenTables() {
		Iterator<TableSet> iTS = Environment.getSchema().getTableSet().iterator();
		while (iTS.hasNext()) {
			TableSet ts = iTS.next();
			Iterator<DBTable> iTB = ts.getDBTable().iterator();

			while (iTB.hasNext()) {
				DBTable table = iTB.next();
				table.setName(shortenTableName(table.getName()));

				for (Iterator<DBForeignKey> iFK = table.getDBForeignKey().iterator(); iFK.hasNext();) {
					DBForeignKey fk = iFK.next();
					fk.getOn().setTable(shortenTableName(fk.getOn().getTable()));
					fk.getReferences().setTable(shortenTableName(fk.getReferences().getTable()));
				}

				for (Iterator<UpgradeDBTable> iUpgradeTable = table.getUpgradeDBTable().iterator();
					iUpgradeTable.hasNext();
					) {
					UpgradeDBTable upgradeTable = iUpgradeTable.next();

					for (Iterator<UpgradeDBForeignKey> iUpgradeFK = upgradeTable.getUpgradeDBForeignKey().iterator();
						iUpgradeFK.hasNext();
						) {
						UpgradeDBForeignKey fk = iUpgradeFK.next();
						// An upgrade foreign key may lack either end, so each side is renamed only
						// when it is present.
						if (fk.getOn() != null)
							fk.getOn().setTable(shortenTableName(fk.getOn().getTable()));
						if (fk.getReferences() != null)
							fk.getReferences().setTable(shortenTableName(fk.getReferences().getTable()));
					}

				}

			}

		}

		// Update policy methods refer to tables by name, so they are renamed as well; otherwise
		// performIncrementSynchronization could not find the renamed tables.
		Iterator<UpdatePolicy> iUP = Environment.getSchema().getUpdatePolicy().iterator();
		while (iUP.hasNext()) {
			UpdatePolicy up = iUP.next();

			for (Iterator<UpdatePolicyMethod> iUPMethod = up.getUpdatePolicyMethod().iterator(); iUPMethod.hasNext();) {
				UpdatePolicyMethod upm = iUPMethod.next();
				upm.setTableName(shortenTableName(upm.getTableName()));
			}
		}

	}

	/**
	 * Search for TableSet element given the description tag of the TableSet element.
	 * @param setName The TableSet tag (e.g. Core, Stats, Edu)
	 * @return A TableSet JAXB instance
	 */
	protected TableSet getTableSet(String setName) throws ConnectorException {
		// Scans every set without stopping, so if several sets share a name the last one wins.
		// When none matches, it throws instead of returning null.
		TableSet set = null;
		Iterator<TableSet> iT = Environment.getSchema().getTableSet().iterator();

		while (iT.hasNext()) {
			TableSet ts = iT.next();
			if (ts.getName().equals(setName))
				set = ts;
		}

		if (set == null)
			throw new ConnectorException("Could not locate " + setName + " <TableSet>");

		return set;
	}



	/**
	 * readTables must run before readForeignKeys runs or is used. Both replace their fields on
	 * each call, so only the prefix of the latest call is kept.
	 */
	protected void readTableDefinitions(String tableNamePrefix) {
		readTables(tableNamePrefix);
		readForeignKeys(tableNamePrefix);
	}

	protected List<FileToTable> fileToTable;
	protected void readTables(String prefix) {
		// A new list on each call, so a second call with another prefix replaces the earlier
		// mappings rather than adding to them.
		fileToTable = new LinkedList<>();

		// loop on all tables, and create an object with information about schema
		for (TableSet tableSet : Environment.getSchema().getTableSet()) {
			for (DBTable table : tableSet.getDBTable()) {
				// Tables turned off by their option, or deleted by an applicable upgrade, get no
				// mapping.
				if (!shouldTableExist(table)) {
					continue;
				}
				// A localized table gets one mapping per configured language. For example, table
				// "t_xx" with prefix "p_" and table codes "en" and "de" gives p_t_en and p_t_de. A
				// non-localized table "t" gets a single p_t with a null language code, because of
				// the break after the first language.
				for (Language language : Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
					FileToTable mapping = new FileToTable(table.getName(), prefix + table.getName(), table.getFileName(), tableSet.getName(),null);					

					if (table.isLocalized()) {
						String tableNameLocalized = table.getName().replaceAll("xx", language.getTableCode());
						mapping.setLocalizedTableName(prefix + tableNameLocalized);
						// The file name uses the language's file code, which can differ from its
						// table code. A null file name stays null.
						if (table.getFileName() != null) {
							String fileNameLocalized = table.getFileName().replaceAll("xx", language.getCNETFileCode());
							mapping.setFileName(fileNameLocalized);
						}
						mapping.setLanguageCode(language.getTableCode());
					}
					fileToTable.add(mapping);
					if (!table.isLocalized())	break;
				}
			}
		}
	}

	/**
	 * Foreign keys of the schema, keyed by the generic name of the table they start from.
	 */
	protected MultiHashMap foreignKeys;
	/**
	 * Rebuilds foreignKeys from scratch. MultiHashMap keeps a collection per key, so one source
	 * table maps to all of its resolved keys across languages.
	 */
	protected void readForeignKeys(String tableNamePrefix) {
		foreignKeys = new MultiHashMap();
		
		// Only tables that pass shouldTableExist(DBTable) contribute keys, so deleted or
		// option-disabled tables add none.
		Collection<DBTable> tables = Environment.getSchema().getTableSet().stream()
				.map(TableSet::getDBTable)
				.flatMap(Collection::stream)
				.filter(this::shouldTableExist)
				.collect(Collectors.toList());
		
		for (DBTable table : tables) {
			for (DBForeignKey key : table.getDBForeignKey()) {
				for (Language languageFrom : Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
					processForeignKey(tableNamePrefix, table,languageFrom, key);
					// A key is repeated per language only when its table is localized and its name
					// contains "xx". Otherwise it is resolved once, using the first configured
					// language.
					if(!table.isLocalized() || !key.getName().contains("xx")){
						break;
					}
				}
				
			}
		}
	}
	
	

	/**
	 * Gives each end its localized physical name only when that end's table is localized. For
	 * example, from "a_xx" (localized) to "b" (not localized) with prefix "p_" and code "en" gives
	 * p_a_en → p_b. The key is dropped when the referenced table is not in the schema or its
	 * option is unset.
	 */
	private void processForeignKey(String prefix, DBTable tableFrom, Language languageFrom, DBForeignKey key){
		String tableToStandard = key.getReferences().getTable();
		String tableToLocalized = tableToStandard.replaceAll("xx", languageFrom.getTableCode());
		
		String tableFromStandard = tableFrom.getName();
		String tableFromLocalized = tableFrom.getName().replaceAll("xx", languageFrom.getTableCode());

		// The string overload looks only at the table's tied option. Unlike the DBTable overload,
		// it ignores upgrades that delete the table.
		if (!shouldTableExist(tableToStandard)) {
			return;
		}
		// get() always has a value here, because shouldTableExist(String) has just returned true,
		// and it does so only when a table with this name was found.
		DBTable tableTo = Environment.getSchema().getTableSet().stream()
				.map(TableSet::getDBTable)
				.flatMap(Collection::stream)
				.filter(t -> tableToStandard.equals(t.getName()))
				.findAny().get();
		// The stored name is the prefix plus the schema key name with "xx" still in it; getName
		// fills in this language's table code when the generator asks for the name.
		ForeignKey result = new ForeignKey(key.getOn().getColumn(), key.getReferences().getColumn(), prefix+ key.getName(), languageFrom.getTableCode());
		if(tableFrom.isLocalized() && tableTo.isLocalized()){
			 result.setFromTable(prefix + tableFromLocalized);
			 result.setToTable(prefix + tableToLocalized);
		} else if (tableFrom.isLocalized() && !tableTo.isLocalized()){
			result.setFromTable(prefix + tableFromLocalized);
			 result.setToTable(prefix+ tableToStandard);
		}else if(!tableFrom.isLocalized() && tableTo.isLocalized()){
			result.setFromTable(prefix + tableFromStandard);
			 result.setToTable(prefix + tableToLocalized);
		}else{
			result.setFromTable(prefix + tableFromStandard);
			 result.setToTable(prefix + tableToStandard);
		}
		// Keyed by the table's generic name, without prefix or language, which is the key
		// createForeignKeys uses for its lookup.
		foreignKeys.put(tableFrom.getName(), result);
	}
	
	

	/**
	 * An upgrade applies when it has no tied option or when that option is set in Environment.
	 */
	public static boolean shouldUpgradeTableExist(UpgradeDBTable upgradeTable) {
		boolean validUpgradeTable = false;
		if (
			(upgradeTable.getTiedToOption() == null)
				|| (upgradeTable.getTiedToOption() != null
					&& Environment.isOptionSet(upgradeTable.getTiedToOption()))) {
			validUpgradeTable = true;
		}
		return validUpgradeTable;
	}

	/**
	 * A table exists when its own option allows it and no applicable upgrade has the action
	 * "delete" (case ignored). An upgrade tied to an unset option is ignored, so a table is
	 * deleted only when that option is on.
	 */
	public boolean shouldTableExist(DBTable table) {
		boolean validTable = false;
		
		if (
			(table.getTiedToOption() == null)
				|| (table.getTiedToOption() != null
					&& Environment.isOptionSet(table.getTiedToOption()))) {

			validTable = true;

			// check for upgrades
			for (Iterator<UpgradeDBTable> iUpgradeTable = table.getUpgradeDBTable().iterator();
				iUpgradeTable.hasNext();
				) {
				UpgradeDBTable upgradeTable = iUpgradeTable.next();
				if (shouldUpgradeTableExist(upgradeTable)) {
					if ("delete".equalsIgnoreCase(upgradeTable.getAction()))
						validTable = false;
				}
			}
		}

		return validTable;
	}

	/**
	 * Returns false for a name that is not in the schema. When several tables share the name, the
	 * last one that has a tied option decides; a table with no option leaves the result true.
	 */
	public boolean shouldTableExist(String tableName) {
		boolean validTable = true;
		boolean tableFound = false;

		for (Iterator<TableSet> iTS = Environment.getSchema().getTableSet().iterator(); iTS.hasNext();) {
			for (Iterator<DBTable> iTB = iTS.next().getDBTable().iterator(); iTB.hasNext();) {
				DBTable table = iTB.next();
				if (table.getName().equals(tableName)) {
					tableFound = true;
					if (table.getTiedToOption() != null)
						validTable = Environment.isOptionSet(table.getTiedToOption());
				}
			}
		}

		return tableFound && validTable;
	}

	/**
	 * Removes "cds_" and "CC_" (case matters), then every underscore. For example, "stg_cds_Prod"
	 * becomes "stg_Prod" and then "stgProd". pushPrimaryKey uses the result as the primary key
	 * name.
	 */
	public static String shrinkTableName(String whatToShrink) {
		return whatToShrink
			.replaceAll("cds_", "")
			.replaceAll("CC_", "")
			.replaceAll("_", "");
	}

	/**
	 * Connect to database
	 * @throws ExitConnectorException If a fatal error that requires to stop immediately the Maintenance Connector is detected.
	 */
	public static void connect()
		throws ConnectorException, ClassNotFoundException, SQLException {
		// Loops over every Login entry. Each one overwrites the Environment credentials, but the
		// pool and the connection are created only while still null, so only the first login that
		// reaches them is used for them.
		String database = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
		String driver = Environment.getConfig().getDatabases().getDriver().getContent();
		String url = Environment.getConfig().getDatabases().getServerURL().getContent();

		// Retrieve admin user account from configuration file
		for (Login login : Environment.getConfig().getDatabases().getLogin()) {
			Environment.setDbLogin(login.getUser());
			Environment.setDbPassword(login.getPassword());

			// A login entry without a user or password stops the connect with a plain
			// ConnectorException rather than a fatal one.
			if ((Environment.getDbLogin() == null) || (Environment.getDbPassword() == null)) {
				String message = "Could not find properly formatted Admin tag in config file";
				log.fatal(message);
				throw new ConnectorException(message);
			}

			// check if  datasouce is initialized
			if (GenericMaintenance.ds == null) {
				ComboPooledDataSource cpds = new ComboPooledDataSource();
			
				try {
					// c3p0 rejects a driver class it cannot load by throwing
					// PropertyVetoException, which is turned into a fatal error with reason
					// CANT_CONNECT_TO_DB.
					cpds.setDriverClass(driver);
				} catch (PropertyVetoException e) {
					String errMsg = "Could not find driver: " + e.getMessage();
					log.fatal(errMsg);
					throw new FatalConnectorException(errMsg, ExitConnectorException.CANT_CONNECT_TO_DB);

				}

				
				cpds.setJdbcUrl(url);
				cpds.setUser(Environment.getDbLogin());
				cpds.setPassword(Environment.getDbPassword());
				GenericMaintenance.ds = cpds;
				
				
			}

			// allways get connection from data source
			if (GenericMaintenance.con == null) {
				try {
					GenericMaintenance.con = GenericMaintenance.ds.getConnection();
				} catch (SQLException e) {
					String errMsg = "Could not connect to database: " + e.getErrorCode() + " - " + e.getMessage();
					log.fatal(errMsg);
					throw new FatalConnectorException(errMsg, ExitConnectorException.CANT_CONNECT_TO_DB);

				}
				checkDB();
				log.info("Connected to " + database);
			}

		}

	}

	/**
	 * Order matters. The definitions are read first because createForeignKeys needs foreignKeys.
	 * The version row is added before tables are created so that it gets seeded. Foreign keys are
	 * emitted only after every table exists, and deleted tables are dropped last. A
	 * FatalConnectorException passes through unchanged, and every other exception is wrapped in a
	 * ConnectorException.
	 */
	public void setupRepository(String tableNamePrefix, boolean production) throws ConnectorException {
		DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
		
		this.readTableDefinitions(tableNamePrefix);
		try {
			this.initDBGenerator();
			GenericMaintenance.connect();
			// Changes the metadata table's PopulateTable in the loaded schema; each call inserts
			// one more version record at the front.
			this.prependDBSchemaVersion();
			log.info("creating " + tableNamePrefix + " tables on " + con.getCatalog());
			for (TableSet tableSet : Environment.getSchema().getTableSet()) {
				for (DBTable table : tableSet.getDBTable()) {
					if (!tableShouldExist(production, table)) {
						continue;
					}
					createTable(tableNamePrefix, table);
				}
			}
			log.info("creating " + tableNamePrefix + " foreign keys on " + con.getCatalog());
			for (TableSet tableSet : Environment.getSchema().getTableSet()) {
				for (DBTable table : tableSet.getDBTable()) {
					if (!tableShouldExist(production, table)) {
						continue;
					}
					createForeignKeys(production, table);
				}
			}
			
			// Tables the helper reports as deleted are dropped under the same prefix. Only the
			// production and StageOnly rule of tableShouldExist filters them.
			schemaHelper.getDeletedTables().stream()
				.filter(t -> tableShouldExist(production, t))
				.map(t -> tableNamePrefix + t.getName())
				.forEach(dbGenerator::ctDropTable);

		} catch (FatalConnectorException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectorException(e);
		}
	}

	/**
	 * The generator calls follow a fixed order: name, columns, primary key, finalize, seed rows,
	 * indexes. Seed rows and indexes are emitted only after the table is finalized. A table with
	 * no compression type takes the global table setting.
	 */
	private void createTable(String prefix, DBTable table) throws ConnectorException {
		String tableNameFull = prefix + table.getName();
		log.info("creating table " + tableNameFull + " if it doesn't yet exist");
		dbGenerator.ctPushTableName(tableNameFull);
		pushColumns(table);
		
		DBCompressionType tableCompression = Optional.ofNullable(table.getCompressionType())
				.orElse(Environment.getGlobalCompressionTable());
		if (table.getDBPrimaryKey() != null) {
			pushPrimaryKey(tableNameFull, table, tableCompression);
		}
		dbGenerator.ctFinalizeTable(tableCompression);
		if (table.getPopulateTable() != null) {
			populateTable(tableNameFull, table.getPopulateTable());
		}
		pushIndices(prefix, table);
	}

	/**
	 * Emits each resolved key through the push API: name, from table, from columns joined by
	 * separators, to table, to columns, then finalize. In production under StageOnly, keys whose
	 * target table is neither required nor outside the schema are skipped.
	 */
	private void createForeignKeys(boolean production, DBTable table) {
		@SuppressWarnings("unchecked")
		Collection<ForeignKey> fksForTable = (Collection<ForeignKey>) foreignKeys.get(table.getName());
		if (fksForTable != null) {
			for (ForeignKey fk : fksForTable) {
				try {
					dbGenerator.fkPushFKName(fk.getName());
					dbGenerator.fkPushFromTable(fk.fromTable);
					List<String> columns = fk.fromColumn;
					for (int i = 0; i < columns.size(); i++) {
						dbGenerator.fkPushFromColumn(columns.get(i));
						if (i < columns.size() - 1)
							dbGenerator.fkPushFromSeparator();
					}
					DBTable toTable =DBSchemaHelper.getInstance().getTable(fk.toTable);
					if (production && Environment.isOptionSet("StageOnly")
							&& !toTable.isRequired()
							&& !toTable.isOutsideSchema()) {
						continue;
					}
					
					dbGenerator.fkPushToTable(fk.toTable);
					columns = fk.toColumn;
					for (int i = 0; i < columns.size(); i++) {
						dbGenerator.fkPushToColumn(columns.get(i));
						if (i < columns.size() - 1)
							dbGenerator.fkPushToSeparator();
					}
					dbGenerator.fkFinalize();
				} catch (Exception e) {
					if (e.getMessage().indexOf("does not exist") == 0) {
						throw e;
					} else {
						log.warn(e);
					}
				}
			}
		}
	}

	/**
	 * Outside production, tables marked outside the schema are left out. In production with
	 * StageOnly, only required tables or tables outside the schema are kept. In every other case
	 * the table is kept.
	 */
	private boolean tableShouldExist(boolean production, DBTable table) {
		if (!production && table.isOutsideSchema())
			return false;
		if (production && Environment.isOptionSet("StageOnly")
				&& !table.isRequired()
				&& !table.isOutsideSchema()) {
			return false;
		}
		return true;
	}

	/**
	 * Each column is pushed as name, type, length, nullable and default, with a separator before
	 * every column except the first. Length handling depends on the length constraint of the
	 * column type.
	 */
	private void pushColumns(DBTable table) throws ConnectorException {
		List<DBColumn> columns = table.getDBColumn();
		for (DBColumn column : columns) {
			dbGenerator.ctPushColumnName(column.getName());
			dbGenerator.ctPushColumnType(column.getType().value());
			// The column's type string must be a key of the generator's DBTypes map, because the
			// length constraint is read from the entry it returns.
			DBGenerator.ColumnTypeAttributes typeSpec = dbGenerator.DBTypes
					.get(column.getType().value());
			dbGenerator.ctPushColumnLength(column.getLength(),
					column.getDecimals(), typeSpec.getLengthConstraint());
			dbGenerator.ctPushColumnNullable(column.isNullable());
			dbGenerator.ctPushColumnDefaultValue(column.getDefault());
			if (columns.lastIndexOf(column) != columns.size() - 1) {
				dbGenerator.ctPushColumnSeparator();
			}
		}
		dbGenerator.ctFinalizeColumn();
	}

	/**
	 * Names the key after the shrunk full table name; for example, "stg_cds_Prod" gives "stgProd".
	 * Only a nonclustered key receives the compression setting, while a clustered key uses the
	 * finalize call that takes no arguments.
	 */
	private void pushPrimaryKey(String tableNameFull, DBTable table, DBCompressionType compression) {
		DBPrimaryKey pk = table.getDBPrimaryKey();
		dbGenerator.ctPushPrimaryKey(shrinkTableName(tableNameFull), pk.isClustered());
		List<String> columns = pk.getColumn();
		for (int i = 0; i < columns.size(); i++) {
			dbGenerator.ctPushPrimaryKeyColumn(columns.get(i));
			if (i < columns.size() - 1) {
				dbGenerator.ctPushPrimaryKeyColumnSeparator();
			}
		}
		if (!pk.isClustered()) {
			dbGenerator.ctFinalizePrimaryKey(compression);
		} else {
			dbGenerator.ctFinalizePrimaryKey();
		}
	}

	/**
	 * Each record becomes one ctPopulateRecord call. For example, fields id (key) = 1 and ver = 5
	 * give names "id,ver", values "1,5", keys "id=1" and updates "ver=5".
	 */
	private void populateTable(String tableNameFull, PopulateTable populateTable) {
		for (Record record : populateTable.getRecord()) {
			StringJoiner names = new StringJoiner(",");
			StringJoiner values = new StringJoiner(",");
			StringJoiner keys = new StringJoiner(" AND ");
			StringJoiner updates = new StringJoiner(",");
			for (Field field : record.getField()) {
				names.add(field.getName());
				values.add(field.getValue());
				// Key fields form the AND-joined match condition and all other fields form the
				// comma-separated SET list. Values go in as written, so any quoting must already
				// be part of the schema value.
				if (field.isKey()) {
					keys.add(field.getName() + "=" + field.getValue());
				} else {
					updates.add(field.getName() + "=" + field.getValue());
				}
			}

			dbGenerator.ctPopulateRecord(tableNameFull, names.toString(), values.toString(), keys.toString(),
					updates.toString());
		}
	}

	/**
	 * Both the table name and the index name get the prefix. An index with no compression type
	 * takes the global index setting.
	 */
	private void pushIndices(String prefix, DBTable table) {
		for (DBIndex idx : table.getDBIndex()) {
			dbGenerator.ctPushIndexName(prefix + table.getName(), prefix + idx.getName(), idx.isClustered(),
					idx.isUnique());
			List<String> columns = idx.getColumn();
			for (int i = 0; i < columns.size(); i++) {
				dbGenerator.ctPushIndexColumn(columns.get(i));
				if (i != columns.size() - 1)
					dbGenerator.ctPushIndexColumnSeparator();
			}
			DBCompressionType indexCompression = Optional
					.ofNullable(idx.getCompressionType())
					.orElse(Environment.getGlobalCompressionIndex());
			dbGenerator.ctFinalizeIndex(indexCompression);
		}
	}

	/**
	 * Needs the maximum schema version to be defined, or the run fails. If the metadata table is
	 * absent, nothing changes. Otherwise it builds a record that sets each primary key column to
	 * "1" as a key and the version column to the maximum version, which is not a key and so goes
	 * into the update list. The record is inserted at position 0, so it is seeded before any other
	 * row. The metadata table must have a primary key.
	 */
	private void prependDBSchemaVersion() {
		if (!Service.getDbSchemaVersionMax().isDefined()) {
			throw new FatalConnectorException(
					"Failed to retrieve current db schema version",
					ExitConnectorException.REASON_UNKNOWN);
		}

		String tableName = Environment.getSchema().getMetadata().getTableName();
		String columnName = Environment.getSchema().getMetadata().getDbSchemaVersionColumn();

		DBTable metadata = Environment.getSchema().getTableSet().stream()
				.map(TableSet::getDBTable).flatMap(Collection::stream)
				.filter(t -> tableName.equals(t.getName())).findAny()
				.orElse(null);
		if (metadata == null) {
			return;
		}

		Collection<Field> primaryKeys = metadata.getDBPrimaryKey().getColumn()
				.stream().map(c -> {
					Field key = new Field();
					key.setName(c);
					key.setValue("1");
					key.setKey(true);
					return key;
				}).collect(Collectors.toList());

		Field versionField = new Field();
		versionField.setName(columnName);
		versionField.setValue(Service.getDbSchemaVersionMax().toString());

		Record versionRecord = new Record();
		versionRecord.getField().addAll(primaryKeys);
		versionRecord.getField().add(versionField);

		PopulateTable populateTable = metadata.getPopulateTable();
		if (populateTable == null) {
			populateTable = new PopulateTable();
		}
		populateTable.getRecord().add(0, versionRecord);

		metadata.setPopulateTable(populateTable);
	}

	/**
	 * Inits (setups) a DBGenerator instance to be used in the database generation phase.
	 */
	public abstract void initDBGenerator();
	/**
	 * Inits (setups) a DBLoader instance to be used in the database load phase.
	 */
	public abstract void initDBLoader();
	/**
	 * Inits (setups) a DBSynchronizer instance to be used in the database synchronization phase.
	 */
	public abstract void initDBSynchronizer();

	/**
	 * Check to see if all the data files for this particular TableSet in the schema exist in the local folders.
	 * 
	 * @param tableSet
	 *            The TableSet for which the check must be run, or all if this parameter is set to null.
	 * @throws ConnectorException if a file cannot be accessed
	 */
	public void checkAllFilesInSchema(String tableSet) throws ConnectorException {
		log.info("Checking all files in schema.");
		
		// Checks each table that is not outside the schema, that belongs to the requested set when
		// one is given, and whose file name is not empty. It resolves the local unzipped path plus
		// "/" plus the file name, and any failure becomes a fatal INVALID_FILE_PATH error that
		// names the file.
		DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
		Collection<DBTable> tables = schemaHelper.getTables();
		for (Iterator<DBTable> iTables = tables.iterator(); iTables.hasNext();) {
			DBTable table = iTables.next();
			if (table.isOutsideSchema())
				continue;
			if (tableSet != null) {
				if (tableSet == null || !tableSet.equals(schemaHelper.getTableSet(table.getName()))) {
					continue;
				}
			}
			if ("".equals(table.getFileName())) {
				continue;
			}
			try {
				Environment.resolveAbsolutePath(
					new StringBuffer(Environment.getDataExchanges(serviceName).getLocalUnzippedPath())
						.append("/")
						.append(table.getFileName())
						.toString(), false);
			} catch (Exception e) {
				throw new FatalConnectorException(
					new StringBuffer("CheckAllFilesInSchema error: ")
						.append(table.getFileName())
						.append(" does not exist.")
						.toString(), ExitConnectorException.INVALID_FILE_PATH);
			}
		}
	}
	
	/**
	 * For this method to work correctly, there must be a valid Connection object.
	 * The proper Connection object must have been retrieved from the DataSource
	 * and assigned to the static GenericMaintenance.con object.
	 * 
	 * This method takes the delivered data files and loads them
	 * directly into the database. 
	 */
	public void performLoad(String tableNamePrefix, String tableSetRequested, boolean requiredTablesOnly)
		throws SQLException, ConnectorException {
		// If tableSetRequested==null, we are setting up all the tables in the database.
		// We need to remove all the foreign keys from the schema - this call takes care of it
		dbLoader.dropForeignKeys(con, tableNamePrefix, tableSetRequested, requiredTablesOnly);

		log.info("Loading  files into " + con.getCatalog());

		// This loop gets one table at a time, loads it and imports the data
		DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
		Collection<DBTable> tables = schemaHelper.getTables();
		// Tables outside the schema are never loaded. With requiredTablesOnly, tables that are not
		// required are skipped as well.
		for (DBTable table : tables) {
			if (table.isOutsideSchema())
				continue;
			if (requiredTablesOnly && !table.isRequired()) {
				continue;
			}

			String tableSetPresent = schemaHelper.getTableSet(table.getName());
			// A table is loaded only when it is in the requested set (null means every set) and
			// has a non-empty file name. Tables without a data file are left as they are.
			if ((tableSetRequested == null || tableSetRequested.equals(tableSetPresent))
					&& (table.getFileName() != null)
					&& !"".equals(table.getFileName())) {
				String fileName = Environment.resolveAbsolutePath(
						Environment.getDataExchanges(serviceName).getLocalUnzippedPath() + "/" + table.getFileName(),
						false);
				dbLoader.loadFile(con, fileName, tableNamePrefix, table.getName(), true);
			}
		}

		// We finished loading all the files, restore the foreign keys
		dbLoader.restoreForeignKeys(con, tableNamePrefix, tableSetRequested, requiredTablesOnly);
	}

	/**
	 * Each name in updatePoliciesToApply is looked up among the schema's update policies, and a
	 * missing one is fatal. Each method of the policy is either run as direct SQL, or called by
	 * reflection on the synchronizer once for each matching table. The call uses the arguments
	 * (table name, DBTable, UpdatePolicyMethod).
	 */
	public void performIncrementSynchronization(String[] updatePoliciesToApply, boolean keepForeignKeys)
		throws ConnectorException {
		
		// The prefixes must already be set by processUnzippedArchives, because the synchronizer
		// works from staging tables into repository tables.
		dbSynchronizer.setPrefixes(stagingTablePrefix, repositoryTablePrefix);
		
		for (int i = 0; i < updatePoliciesToApply.length; i++) {
			UpdatePolicy up = null;

			// Looking for proper policy in schema
			Iterator<UpdatePolicy> iUP = Environment.getSchema().getUpdatePolicy().iterator();
			// The search does not stop at the first match, so when several policies share a name
			// the last one wins.
			while (iUP.hasNext()) {
				UpdatePolicy upt = iUP.next();
				log.debug("searching UPs: looking for " + updatePoliciesToApply[i] + ", found " + upt.getName() + " (" + upt.getDescription() + ")");
				if (upt.getName().equals(updatePoliciesToApply[i])) {
					log.debug("searching UPs: policy found");
					up = upt;
				}
			}

			if (up == null) {
				log.fatal(
					"Aborted - Could not find the update policy in database schema definition ("
						+ Environment.getConfig().getSchema().getDefinition()
						+ " - looked for \""
						+ updatePoliciesToApply[i]
						+ "\"");
				// A missing policy ends the run with an update policy error.
				throw new FatalConnectorException("Could not find the update policy \"" + updatePoliciesToApply[i] + "\"", ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
			}
			log.info("Applying " + up.getName() + " update policy");
			// For the current update policy, loop through all the update methods

			Iterator<UpdatePolicyMethod> iUPMethod = up.getUpdatePolicyMethod().iterator();
			while (iUPMethod.hasNext()) {
				UpdatePolicyMethod upm = iUPMethod.next();

				log.debug("Processing  " + upm.getMethodName() + " for table " + upm.getTableName());

				//special case for executeSQLDirect method
				if ("executeSQLDirect".equalsIgnoreCase(upm.getMethodName())) {
					processExecuteSQLDirect(upm);

				} else {

					// Retreiving RAW tables from the DB Schema component

					for (DBTable table : DBSchemaHelper.getInstance().getTables(upm.getTableName())) {
						if (Environment.isOptionSet("StageOnly")
								&& !table.isRequired()) {
							continue;
						}

						// Determine proper parameters for the update policy
						Object[] args = new Object[3];
						args[0] = table.getName();
						args[1] = table;

						// A localized table gets a copy of the method, so rewriting arguments does
						// not change the shared schema object. In each argument, "xx" becomes this
						// table's language code. For example, "t_xx" with code "en" becomes t_en
						// when a table by that name exists and is localized; otherwise the
						// argument keeps "xx".
						if (table.isLocalized()) {
							UpdatePolicyMethod dupUpm = duplicateUpdatePolicyMethod(upm);
							args[2] = dupUpm;
							Language language = DBSchemaHelper.getInstance().getTableLanguage(table.getName());
							boolean notRequired = false;
							for (UpdatePolicyArg arg : dupUpm.getUpdatePolicyArg()) {
								String tableArgValue = arg.getValue().replaceAll("xx", language.getTableCode());
								DBTable tableArg = DBSchemaHelper.getInstance().getTable(tableArgValue);
								// A value that names no table, such as a column, is no table to require.
								if (Environment.isOptionSet("StageOnly")
										&& (tableArg != null) && !tableArg.isRequired()) {
									notRequired = true;
									break;
								}
								if ((tableArg != null) && tableArg.isLocalized()) {
									arg.setValue(tableArg.getName());
								}
							}
							if (notRequired)
								continue;

							// Foreign keys are disabled only when the method asks for it and the
							// caller did not ask to keep them. The finally block enables them
							// again even if the call throws.
							try {
								if ((dupUpm.isDisableForeignKeys() != null)
										&& dupUpm.isDisableForeignKeys()
										&& !keepForeignKeys) {
									log.info(table.getName());
									dbLoader.disableForeignKeysForTable(con, repositoryTablePrefix, table.getName());
								}

								try {
									Method meth =
											GenericMaintenance.getMethod(this.dbSynchronizer.getClass(), dupUpm.getMethodName(), args, false);
									if (dupUpm.getDescription() != null)
										log.SQLComment(dupUpm.getDescription());

									// A failure to find the method, or an exception thrown inside
									// it, becomes fatal with the message of its cause when there
									// is one. This way the synchronizer's own error text is
									// reported rather than the reflection wrapper's.
									meth.invoke(this.dbSynchronizer, args);
								} catch (Exception e) {
									throw new FatalConnectorException(
										(e.getCause() != null ? e.getCause() : e).getMessage(), ExitConnectorException.REASON_UNKNOWN);
								}
							} finally {
								if ((dupUpm.isDisableForeignKeys() != null)
										&& dupUpm.isDisableForeignKeys()
										&& !keepForeignKeys) {
									dbLoader.enableForeignKeysForTable(con, repositoryTablePrefix, table.getName());
								}
							}

						} else {
							// Only the first table the helper returns for each argument value is
							// examined, because of the break. A table that is not required under
							// StageOnly skips the method for this table, and a localized one makes
							// the method run once per language.
							boolean iterateTables = false;
							boolean notRequired = false;
							for (UpdatePolicyArg arg : upm.getUpdatePolicyArg()) {
								String tableArgValue = arg.getValue();

								Collection<DBTable> tablesArg = DBSchemaHelper.getInstance().getTables(tableArgValue);
								for (Iterator<DBTable> iTablesArg = tablesArg.iterator(); iTablesArg.hasNext();) {
									DBTable tableArg = iTablesArg.next();
									if (Environment.isOptionSet("StageOnly")
											&& !tableArg.isRequired()) {
										notRequired = true;
									} else {
										if (tableArg.isLocalized()) {
											iterateTables = true;
										}
									}
									break;
								}
							}
							if (notRequired)
								continue;

							try {
								if ((upm.isDisableForeignKeys() != null)
										&& upm.isDisableForeignKeys()
										&& !keepForeignKeys) {
									log.info(table.getName());
									dbLoader.disableForeignKeysForTable(con, repositoryTablePrefix, table.getName());
								}

								// For each language, a fresh copy of the method has its arguments
								// localized and is then called. args[0] and args[1] stay the
								// non-localized table throughout.
								if (iterateTables) {
									for (Language language :
										Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
										UpdatePolicyMethod dupUpm = duplicateUpdatePolicyMethod(upm);
										args[2] = dupUpm;
										for (Iterator<UpdatePolicyArg> iLanguageArgs = dupUpm.getUpdatePolicyArg().iterator();
											iLanguageArgs.hasNext();
											) {
											UpdatePolicyArg arg = iLanguageArgs.next();
											String tableArgValue =
												arg.getValue().replaceAll("xx", language.getTableCode());
											DBTable tableArg = DBSchemaHelper.getInstance().getTable(tableArgValue);
											if ((tableArg != null) && tableArg.isLocalized()) {
												arg.setValue(tableArg.getName());
											}
										}
										try {
											Method meth =
												GenericMaintenance.getMethod(
													this.dbSynchronizer.getClass(),
													upm.getMethodName(),
													args,
													false);
											if (upm.getDescription() != null)
												log.SQLComment(upm.getDescription());

											meth.invoke(this.dbSynchronizer, args);
										} catch (Exception e) {
											throw new FatalConnectorException(
												(e.getCause() != null ? e.getCause() : e).getMessage(),
												ExitConnectorException.REASON_UNKNOWN);
										}
									}
								} else {
									// Called once with the schema's own method object. Here errors
									// are wrapped whole, not reduced to a message.
									args[2] = upm;
									try {
										Method meth =
											GenericMaintenance.getMethod(
												this.dbSynchronizer.getClass(),
												upm.getMethodName(),
												args,
												false);
										if (upm.getDescription() != null)
											log.SQLComment(upm.getDescription());

										meth.invoke(this.dbSynchronizer, args);
										
										
									} catch (Exception e) {
										throw new FatalConnectorException(e, ExitConnectorException.REASON_UNKNOWN);
									}
								}

							} finally {
								if ((upm.isDisableForeignKeys() != null)
										&& upm.isDisableForeignKeys()
										&& !keepForeignKeys) {
									dbLoader.enableForeignKeysForTable(con, repositoryTablePrefix, table.getName());
								}
							}

						}
					} // for - one table in DBtable
				}

			} // while - update policy method
		} // for - update policy
	}
	
	/**
	 * Copies the description, the foreign-key flag, the method name, the table name, and each
	 * argument as a new object, so that argument values can be changed on the copy. The SQL
	 * entries are not copied; the copies are used only on the reflective path.
	 */
	private UpdatePolicyMethod duplicateUpdatePolicyMethod(UpdatePolicyMethod upm) {
		UpdatePolicyMethod dupUpm = new UpdatePolicyMethod();
		dupUpm.setDescription(upm.getDescription());
		dupUpm.setDisableForeignKeys(upm.isDisableForeignKeys());
		dupUpm.setMethodName(upm.getMethodName());
		dupUpm.setTableName(upm.getTableName());

		for (Iterator<UpdatePolicyArg> iArgs = upm.getUpdatePolicyArg().iterator(); iArgs.hasNext();) {
			UpdatePolicyArg arg = iArgs.next();
			UpdatePolicyArg newArg = new UpdatePolicyArg();
			newArg.setName(arg.getName());
			newArg.setValue(arg.getValue());
			dupUpm.getUpdatePolicyArg().add(newArg);
		}

		return dupUpm;
	}

	/**
	 * Needs readSQLParameters to have filled sqlParameterList. Each command of each enabled SQL
	 * block gets its non-localized parameters replaced once. A language-dependent command is then
	 * run for each language, with its localized parameters filled from that language. If no
	 * localized parameter was seen, the command runs only for the first language.
	 */
	protected void processExecuteSQLDirect(UpdatePolicyMethod upm) {
		log.info("processExecuteSQLDirect");

		for (SQL sqlType : upm.getSQL()) {
			if (sqlType.isEnabled()) {
				for (String sqlCommand : sqlType.getCommand()) {

					// Input parameters, when enabled, are replaced in the command before it runs.
					boolean isLocalizedPolicy = false;
					// isLocalizedPolicy becomes true only when input parameters are on and at
					// least one parameter is localized. With input parameters off, a
					// language-dependent command runs a single time.
					if (sqlType.isInputParameters()) {
						Iterator<SQLParameter> iParameter = this.sqlParameterList.iterator();
						while (iParameter.hasNext()) {
							SQLParameter sqlParameter = iParameter.next();
							if (!sqlParameter.isLocalized()) {
								// replaceAll treats the search tag as a regex and the replace tag
								// as a replacement string, so "$" or "\" in a replace tag has a
								// special meaning. This is why readSQLParameters escapes braces in
								// search tags.
								sqlCommand = sqlCommand.replaceAll(sqlParameter.getSearchTag(), sqlParameter.getReplaceTag());
							} else {
								if (isLocalizedPolicy == false) {
									isLocalizedPolicy = true;
								}
							}
						}
					}

					if (sqlType.isLanguageDependent()) {
						//run sql for EACH language
						for (Iterator<Language> iL =
							Environment.getConfig().getDataFeedConfiguration().getLanguage().iterator();
							iL.hasNext();
							) {
							Language lang = iL.next();
							//localize sql
							String sqlCommandCopy = sqlCommand;
							for (Iterator<SQLParameter> iParameterLocalized = this.sqlParameterList.iterator();
								iParameterLocalized.hasNext();
								) {
								SQLParameter sqlParameter = iParameterLocalized.next();
								if (sqlParameter.isLocalized())
									try {
										// Calls the zero-argument Language getter named "get" plus
										// the parameter's ref attribute; for example, a ref
										// attribute "TableCode" calls getTableCode. Its result
										// replaces the search tag.
										Method refXMLMethod =
											GenericMaintenance.getMethod(
												lang.getClass(),
												"get" + (sqlParameter.getRefAttribute()),
												null,
												false);
										sqlCommandCopy =
											sqlCommandCopy.replaceAll(
												sqlParameter.getSearchTag(),
												(String) refXMLMethod.invoke(lang, null));
									} catch (Exception e) {
										throw new FatalConnectorException(
											(e.getCause() != null ? e.getCause() : e).getMessage(),
											ExitConnectorException.REASON_UNKNOWN);
									}
							}
							try {
								this.dbSynchronizer.executeSQLDirect(upm.getTableName(), sqlCommandCopy);
							} catch (Exception e) {
								throw new FatalConnectorException(e.getCause().getMessage(), ExitConnectorException.REASON_UNKNOWN);
							}
							if (!isLocalizedPolicy) {
								break;
							}
						}
					} else {

						try {
							this.dbSynchronizer.executeSQLDirect(upm.getTableName(), sqlCommand);
						} catch (Exception e) {
							throw new FatalConnectorException(e.getCause().getMessage(), ExitConnectorException.REASON_UNKNOWN);
						}
					}
				}
			} // if (sqlType.isEnabled())
		}

	}

	protected LinkedList<SQLParameter> sqlParameterList;
	/**
	 * Collects every parameter from every group in configuration order. In each search tag, braces
	 * are escaped so they match literally; for example, "{X}" becomes "\{X\}". The configuration
	 * objects are changed in place, so this should run once for each loaded configuration.
	 */
	protected void readSQLParameters() {
		this.sqlParameterList = new LinkedList<>();
		//SQLParameters [1..n], SQLParameter[1..n]
		for (Iterator<SQLParameters> iParameters = Environment.getConfig().getSQLParameters().iterator();
			iParameters.hasNext();
			) {
			SQLParameters sqlParameters = iParameters.next();
			for (Iterator<SQLParameter> iParameter = sqlParameters.getSQLParameter().iterator(); iParameter.hasNext();) {
				SQLParameter sqlParameter = iParameter.next();

				String searchTag = sqlParameter.getSearchTag();
				searchTag = searchTag.replaceAll("\\{", "\\\\{");
				searchTag = searchTag.replaceAll("\\}", "\\\\}");

				sqlParameter.setSearchTag(searchTag);
				this.sqlParameterList.add(sqlParameter);
			}
		}

	}

	

	/**
	 * Launches all elements of the data delivery: loads the unzipped files either as a
	 * full dump or as an increment that is then synchronized, and optionally downloads
	 * digital content.
	 *
	 * @throws ConnectorException to may abort data source
	 */
	protected final void processUnzippedArchives() throws ConnectorException {
		// Order matters: prefixes and helpers first, then connect, the compatibility hook, and the
		// running status. The file check comes before anything is loaded. Then come the archive
		// type, the load, and synchronization for an increment. Any ExitConnectorException writes
		// its reason as the status, reduced by 100 when it is 100 or more (for example 105 is
		// stored as 5 and 7 as 7), and is then rethrown. If writing the status fails, the original
		// exception is still rethrown.
		repositoryTablePrefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		stagingTablePrefix = Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix();
		this.initDBLoader();
		this.initDBSynchronizer();
		try {
			// Connect to the database using the con and ds objects. 
			connect();
			this.checkConfigCompatibility();
			setConnectorStatus(STATUS_RUNNING);

			// Check if the files exist. If any of the source files is missing,
			// the CheckAllFilesInSchema method will emit an exception
			// and stop the execution of the DataSource Maintenance.
			checkAllFilesInSchema(null);

			// give database connection to db syncronizer
			dbSynchronizer.setConnection(con);
			dbSynchronizer.init();

			this.dbSynchronizer.stagingTableNamePrefix = stagingTablePrefix;
			this.dbSynchronizer.targetTableNamePrefix = repositoryTablePrefix;
			ArchiveType archiveType;
			// Loading the two files for this check already fills those staging tables before the
			// main load.
			archiveType = this.determineArchiveType();
			log.info("The type of the downloaded file is " + archiveType);
			// The LoadIncrementAsFull option turns an increment into a full load.
			if (archiveType != ArchiveType.FULL_DUMP && Environment.isOptionSet("LoadIncrementAsFull")) {
				log.warn("The downloaded file is going to be treated as " + ArchiveType.FULL_DUMP
					+ " because your configuration file contains the option 'LoadIncrementAsFull'");
				archiveType = ArchiveType.FULL_DUMP;
			}
			if (archiveType == ArchiveType.FULL_DUMP) {
				Environment.setRunningMode("FullLoad");
				// A full dump goes into the staging tables under StageOnly and straight into the
				// repository tables otherwise.
				String tablePrefix = Environment.isOptionSet("StageOnly")
						? stagingTablePrefix : repositoryTablePrefix;
				performLoad(tablePrefix, null, false);
			} else if (archiveType == ArchiveType.INCREMENT) {
				// An increment is loaded into staging, optionally checked for a missed earlier
				// increment, then merged into the repository by the "DataSource" policy, with
				// foreign-key disabling allowed.
				performLoad(stagingTablePrefix, null, false);
				if(Environment.isOptionSet("CheckMissedIncrement")){
					this.checkMissedIncrement();
				}
				this.performIncrementSynchronization(new String[] { "DataSource" }, false);
			}

			// Digital content is downloaded only when both options are set.
			if (Environment.isOptionSet("DigitalContent")) {
				if (Environment.isOptionSet("DownloadDigitalContent")) {
						doDownloadDigitalContent();

				}

			}

			setConnectorStatus(STATUS_SUCCESS);
		}
		 catch (ExitConnectorException e) {
			try {
				this.setConnectorStatus(e.getReason() >= 100 ? e.getReason() - 100 : e.getReason());
			} catch (SQLException e2) {
				log.error("Could not set Connector status to: " + e.getReason());
				throw e;
			}
			throw e;
		} catch (ClassNotFoundException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_RESOLVE_JDBC_DRIVER);
		} catch (SQLException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_CONNECT_TO_DB);
		}
	}

	@Override
	public void reworkImage(String imageFileName) throws ConnectorException {
	}

	public void checkConfigCompatibility() {
		// hook for data source maintenance modules to check the current config against the stored one
	}

	/**
	 * This method, given a class name, a method name and a list of parameters finds the
	 * corresponding public Method.
	 * It's needed to extract the Method from the names provided by the
	 * schema definition file.
	 * 
	 * @param theClass
	 *            The Class type to be checked for the proper Method to be
	 *            found, including inherited public methods.
	 * @param methodName
	 *            The method name as taken from the schema definition file
	 * @param args
	 *            An array of objects (list of method parameters) taken from the
	 *            schema definition file
	 * @param useStatic
	 *            If set to TRUE making reference to a STATIC method.
	 * @return A Method object, ready to be run against it.
	 * @throws NoSuchMethodException
	 *             if method cannot be found going along the class hierarchy
	 *             using reflection.
	 */
	private static Method getMethod(Class theClass, String methodName, Object[] args, boolean useStatic)
		throws NoSuchMethodException {
		// Returns the first public method of the class, inherited ones included, that has the
		// name, the argument count, and, when useStatic is set, the static modifier. Each argument
		// must be null or assignable to its parameter type. Because of the check by class, a boxed
		// argument does not fit a primitive parameter. getMethods has no fixed order, so which of
		// several fitting overloads is returned is not defined.
		Method[] meths = theClass.getMethods();
		int numberOfArguments = 0; // Determine automatically how many arguments the method takes
		if (args != null)
			numberOfArguments = args.length;
		for (int i = 0; i < meths.length; i++) {
			if (meths[i].getName().equals(methodName)
					&& (meths[i].getParameterTypes().length == numberOfArguments)
					&& (!useStatic || (meths[i].getModifiers() & Modifier.STATIC) != 0)) {
				// Now we have more than one candidate, but we need to check the individual data type of the parameters
				boolean match = true;
				// The loop stops as soon as one parameter type does not fit the given argument
				Class[] types = meths[i].getParameterTypes(); // I break up the parameter types that the method returns in order to check them against the parameters which I am about to pass
				for (int j = 0; match && j < numberOfArguments; j++) {
					match = match
							&& ((args[j] == null)
									|| types[j].equals(args[j].getClass()) || types[j]
										.isAssignableFrom(args[j].getClass()));
				}
				if (match) {
					return meths[i];
				}
			}
		}
		throw new NoSuchMethodException("cannot find method " + methodName + " in " + theClass);
	}

	/**
	 * Set properties and load schema.
	 * 
	 * @param config
	 *            The content connector configuration
	 */
	@Override
	public void configure(ContentConnector config) throws ConnectorException {
		// The schema must load before the prefix length is set and the tables are renamed. Any
		// failure logs the definition path and becomes fatal with reason CONFIGURATION_ISSUE.
		try {
			Environment.setSchema(Environment
				.resolveAbsolutePath(Environment.getConfig().getSchema()
				.getDefinition(), false));

			this.setMaxTablePrefixLength();
			this.shortenTables();

		} catch (Exception e) {
			log.info(Environment.getConfig().getSchema().getDefinition());
			throw new FatalConnectorException("Could not set DB Schema file, using either relative or absolute paths. Check config file. "
					+ e.getMessage(),
				ExitConnectorException.CONFIGURATION_ISSUE);
		}
	}

	protected abstract void checkMissedIncrement() throws ConnectorException;
	
	/**
	 * Loads the catalog and product files into the staging tables, with the foreign keys
	 * dropped during the load, and decides whether the delivery is a full dump or an increment.
	 */
	private final ArchiveType determineArchiveType() {

		// Loads the files of the two named tables into staging, with staging foreign keys dropped
		// during the load and restored afterwards. A load error is only logged, so the decision
		// still runs. Whether the delivery is a full dump or an increment comes from
		// runCheckIsFullDumpQuery in the subclass.
		DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
		dbLoader.dropForeignKeys(con, stagingTablePrefix, null, false);

		Stream.of("cds_Catalog", "cds_Prod")
				.map(schemaHelper::getTable)
				.forEach(table -> {
					String fileName = Environment.resolveAbsolutePath(
							Environment.getDataExchanges(serviceName)
									.getLocalUnzippedPath() + "/"
									+ table.getFileName(),
							false);
					try {
						dbLoader.loadFile(con, fileName, stagingTablePrefix,
								table.getName(), true);
					} catch (ConnectorException e) {
						log.error("", e);
					}
				});

		dbLoader.restoreForeignKeys(con, stagingTablePrefix, null, false);
		
		if (runCheckIsFullDumpQuery()) {
			return ArchiveType.FULL_DUMP;
		}
		return ArchiveType.INCREMENT;
	}

	protected abstract boolean runCheckIsFullDumpQuery();
	
	public abstract String getDigitalContentMetaSql(String mimeTypes, String lastGuid);

	public abstract String getDigitalContentSql(int mediaTypeId, String mimeTypes, String lastGuid);

	/**
	 * Logs the environment, then compares the database product name and version with the
	 * configured database type. A mismatch is fatal with reason CONFIGURATION_ISSUE. For example,
	 * one type accepts only major version 4 with minor 0, and the next two types accept major 4
	 * only from minor 1 and any higher major.
	 */
	public static void checkDB() {
		try {
			DatabaseMetaData metaData = con.getMetaData();
			log.info("Operating System: " + System.getProperty("os.name"));
			log.info("Database Product Name: " + metaData.getDatabaseProductName());
			log.info("Database Product Version: " + metaData.getDatabaseProductVersion());
			log.info("Driver Name: " + metaData.getDriverName());
			log.info("Driver Version: " + metaData.getDriverVersion());
			log.info("Catalog: " + con.getCatalog());
			
			if (Environment.getConfig().getDatabases().getType().equals("Oracle9i")){
				if(!metaData.getDatabaseProductName().toUpperCase().startsWith("ORACLE")){
					throw new FatalConnectorException("Database does not match configuration.", ExitConnectorException.CONFIGURATION_ISSUE);
				}
			}
			
			if (Environment.getConfig().getDatabases().getType().equals("SQLServer2000")){
				if(!metaData.getDatabaseProductName().toUpperCase().startsWith("MICROSOFT SQL SERVER") || metaData.getDatabaseMajorVersion() < 8){
					throw new FatalConnectorException("Database does not match configuration.", ExitConnectorException.CONFIGURATION_ISSUE);
				}
			}
			
			
			if (Environment.getConfig().getDatabases().getType().equals("MySQL4.0") ){
				if (!metaData.getDatabaseProductName().toUpperCase().startsWith("MYSQL")
					|| metaData.getDatabaseMajorVersion() != 4
							|| metaData.getDatabaseMinorVersion() < 0
							|| metaData.getDatabaseMinorVersion() >= 1) {
					throw new FatalConnectorException("Database does not match configuration.", ExitConnectorException.CONFIGURATION_ISSUE);
				}
			}
			
			if ((Environment.getConfig().getDatabases().getType().equals("MySQL4.1"))
					|| Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode")) {
				if (!metaData.getDatabaseProductName().toUpperCase().startsWith("MYSQL")
						|| metaData.getDatabaseMajorVersion() < 4
						|| (metaData.getDatabaseMajorVersion() == 4
									&& metaData.getDatabaseMinorVersion() < 1)) {
					throw new FatalConnectorException("Database does not match configuration.", ExitConnectorException.CONFIGURATION_ISSUE);
				}
			}
			
			
			if (Environment.getConfig().getDatabases().getType().equals("Informix")){
				if(!metaData.getDatabaseProductName().toUpperCase().startsWith("INFORMIX")){
					throw new FatalConnectorException("Database does not match configuration.", ExitConnectorException.CONFIGURATION_ISSUE);
				}	
			}
			
			if (((metaData.getDatabaseProductName().toUpperCase().startsWith("MYSQL"))
					&& (metaData.getDriverMajorVersion() < 3))
					|| ((metaData.getDriverMajorVersion() == 3)
							&& (metaData.getDriverMinorVersion() < 1))) {
				// MySQL Connector/J version 3.0.x does not support ISO-8859-1
				Properties p = System.getProperties();
				String encoding1 = p.getProperty("file.encoding");
				String encoding2 = p.getProperty("sun.jnu.encoding");
				if ("ISO-8859-1".equals(encoding1) || "ISO-8859-1".equals(encoding2)) {
					throw new FatalConnectorException("MySQL JDBC driver does not support ISO-8859-1 character set.", ExitConnectorException.CONFIGURATION_ISSUE);
				}
			
			}
		} catch (SQLException e) {
			// Failing to read the metadata is fatal with reason UNSPECIFIED_SQL_ERROR.
			log.error("Could not retrieve database metadata.");
			throw new FatalConnectorException("CheckDB SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}
	}

	/**
	 * Receives STATUS_RUNNING (-1), STATUS_SUCCESS (0), or a failure reason already reduced below
	 * 100 when it was 100 or more.
	 */
	protected abstract void setConnectorStatus(int status) throws SQLException;

	@Override
	public void downloadDigitalContent() throws ConnectorException {
		try {
			// Connect to the database using the con and ds objects. 
			GenericMaintenance.connect();
			setConnectorStatus(STATUS_RUNNING);

			// download digital content
			doDownloadDigitalContent();
			setConnectorStatus(STATUS_SUCCESS);
		} catch (ExitConnectorException e) {
			try {
				this.setConnectorStatus(e.getReason() >= 100 ? e.getReason() - 100 : e.getReason());
			} catch (SQLException e2) {
				log.error("Could not set Connector status to: " + e.getReason());
				throw e;
			}
			throw e;
		} catch (ClassNotFoundException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_RESOLVE_JDBC_DRIVER);
		} catch (SQLException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_CONNECT_TO_DB);
		}

	}

	/**
	 * Uses the shared pool and this object. Any exception from construction or the downloads
	 * becomes fatal.
	 */
	public void doDownloadDigitalContent() throws FatalConnectorException {
		try {
			DigitalContentDownloader dc = new DigitalContentDownloader(ds, this);
			dc.doDownloads();
		} catch (Exception e) {
			throw new FatalConnectorException(e);
		}
	}

	@Override
	public void rebuildThumbnails() throws ConnectorException {
		try {
			// Connect to the database using the con and ds objects. 
			GenericMaintenance.connect();
			setConnectorStatus(STATUS_RUNNING);

			// rebuild thumbnails of the digital content
			try {
				DigitalContentDownloader dc = new DigitalContentDownloader(ds, this, true);
				dc.doDownloads();
			} catch (Exception e) {
				throw new FatalConnectorException(e);
			}

			setConnectorStatus(STATUS_SUCCESS);
		} catch (ExitConnectorException e) {
			try {
				this.setConnectorStatus(e.getReason() >= 100 ? e.getReason() - 100 : e.getReason());
			} catch (SQLException e2) {
				log.error("Could not set Connector status to: " + e.getReason());
				throw e;
			}
			throw e;
		} catch (ClassNotFoundException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_RESOLVE_JDBC_DRIVER);
		} catch (SQLException e) {
			throw new FatalConnectorException(e, ExitConnectorException.CANT_CONNECT_TO_DB);
		}
		
		
	}

	
	 public abstract ResultSet read_update_sku_table() throws Exception;
	 public abstract void update_distribution_flag() throws Exception;
	

	/**
	 * @see DataSourceMaintenanceDAO#uploadProductsFile()
	 */
	@Override
	public void uploadProductsFile() {
		// Runs only when UploadProducts is set. It writes one line per distinct manufacturer code
		// to an MF file and one line per row to a PR file, sends both to "/upload", stores the
		// counter and updates the distribution flag. Every exception is logged and not rethrown,
		// so callers never see a failure.
		if (!Environment.isOptionSet("UploadProducts")){
			log.info("upload option not set.");
			return;
		}
			
		
		try {
			 // Connect to the database using the con and ds objects. 
            GenericMaintenance.connect();        		

            ResultSet rs=null;
            BufferedWriter mr=null, pr=null;
            // read update_sku
            rs = read_update_sku_table();
            
            try {
                // An empty result ends the method before any file or counter is touched.
                if (!rs.next()) {
                	log.info("Nothing to upload from cds_sku_request");
                	return;
                }
                int counter=getUploadMFCCounter();
				File archiveDirectory = new File(Environment.getDataExchanges("DataSource").getLocalUploadPath());
				archiveDirectory.mkdirs(); // if not exists
				   
				// The suffix is the login plus the counter padded to three digits; for example,
				// counter 7 gives ".007". The upload path is joined without a separator, so it
				// must already end with one.
				String upload_suffix=Environment.getDataExchanges("DataSource").getCNET().getLogin() +String.format(".%03d", counter);
				
				
				String mfc_filename= Environment.getDataExchanges("DataSource").getLocalUploadPath() +"MF"+upload_suffix;
				String prc_filename= Environment.getDataExchanges("DataSource").getLocalUploadPath() +"PR"+upload_suffix;

				mr= new BufferedWriter(new FileWriter(mfc_filename));
				pr= new BufferedWriter(new FileWriter(prc_filename));
				
                HashMap<String, Integer> mfrCodesHash=new HashMap<String, Integer>();
                do{
                	String mfr_code=rs.getString("ManufacturerCode");
                	mfr_code=mfr_code ==null?"":mfr_code;
                	String mfr_name=rs.getString("ManufacturerName");
                	// Inside do-while, continue jumps to the rs.next() test, so a row without a
                	// name is skipped without ending the loop.
                	if (StringUtils.isBlank(mfr_name)) continue; // skip record without manufacturer name.
                	String pn=rs.getString("ManufacturerPartNumber");
                   	pn=pn ==null?"":pn;
                   	String cpn=rs.getString("CustomerPartNumber");
                	cpn=cpn ==null?"":cpn;
                	String desc=rs.getString("ProductDescription");
                	desc=desc ==null?"":desc;
                	String gtin=rs.getString("GTIN");
                	boolean active=rs.getBoolean("IsActive");

                	
                	// The first row seen for a code supplies its name. A null code becomes "",
                	// which is also written only once.
                	if (!mfrCodesHash.containsKey(mfr_code)){
                		mr.write(mfr_code);mr.write("\t");
                		mr.write(mfr_name);mr.write("\n");
                		mfrCodesHash.put(mfr_code,1);
                	}
                	pr.write(active?"A":"D");pr.write("\t");// flag	A or D
                	pr.write(mfr_code);pr.write("\t");
                	pr.write(pn);pr.write("\t");
                	pr.write(cpn);pr.write("\t");
                	pr.write(desc);
                	// The GTIN column is added only when a value is present. A value that is
                	// already one element is written as it is, and any other is wrapped; for
                	// example, "0123" becomes "<UPCEAN>0123</UPCEAN>".
                	if (gtin!=null && !"".equals(gtin)){// empty string is not accepted
                		pr.write("\t");
	                	Matcher m =gtinPattern.matcher(gtin);
	                	if (m.matches()){
	                		pr.write(gtin);
	                	} else {
	                		pr.write("<UPCEAN>"+gtin+"</UPCEAN>");
	                	}
                	}
                	pr.write("\n");
               }  while (rs.next());
                
               // The writers are closed before the upload so the files are complete. Closing them
               // again in finally has no effect.
               mr.close();pr.close();

				// upload file to ftp;
				  
               	Upload uploadFTP = new Upload();

               	// disconnect runs even when a put fails, and the failure then skips the counter
               	// and flag updates.
               	try {
               		uploadFTP.client.putFile("/upload", "MF"+upload_suffix,mfc_filename);
               		uploadFTP.client.putFile("/upload", "PR"+upload_suffix,prc_filename);
               	} finally {
               		uploadFTP.client.disconnect();
               	}
                 
               	// set counter
               	setUploadMFCCounter(counter);
               	
               	// update is_distributed flag
               	update_distribution_flag();
				
           } finally {
                // The files are closed on an error as well.
                if (mr != null) mr.close();
                if (pr != null) pr.close();
                if (rs != null) {
                    rs.close();
                }
           
            }
            
		} catch (Exception e){
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	public static String uploadMFCPRCCounterFile=".mfcprcCounter";
	/**
	 * Reads the first line of the counter file in the working directory and returns the next
	 * value, wrapping 999 back to 1; for example, stored 41 gives 42. A missing file gives 1.
	 */
	public int getUploadMFCCounter() throws ParseException{

		int mfcprccounter=1;
		try { 
			BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(uploadMFCPRCCounterFile)));
			
			String counter=br.readLine();
			log.info("READ "+counter);
			mfcprccounter=Integer.parseInt(counter);
			mfcprccounter=(mfcprccounter==999?1:mfcprccounter+1); // rotate counter
			br.close();
		}catch (FileNotFoundException e){
			log.info("No "+uploadMFCPRCCounterFile);
			mfcprccounter=1;

		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return mfcprccounter;
	}
	/**
	 * Overwrites the file with just the number. Failures are logged and not thrown.
	 */
	public void setUploadMFCCounter(int counter){
		try { 
			BufferedWriter br= new BufferedWriter(new FileWriter(uploadMFCPRCCounterFile));
			br.write(String.valueOf(counter));
			log.info("Updated "+uploadMFCPRCCounterFile+counter);
			br.close();
		}catch (Exception e){
			log.fatal("Failed",e);
		 
		}
	
		
	}
	public String findRepositoryTablePrefix(){
		String prefix= Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		// A null prefix is stored and returned as "".
		this.repositoryTablePrefix= prefix ==null?"":prefix;
		return repositoryTablePrefix;
	} 
	
	/**
	 * Compares the options in the configuration saved in the database with those in the current
	 * configuration file. Only NVARCHAR is checked, and turning it on or off in either direction
	 * is fatal.
	 */
	private void assertOptionsCompatible() {
		String filePreviousText = loadConfigFileFromDb();
		Set<String> optionsPrevious = parseOptions(filePreviousText);
		
		String fileCurrentText = null;
		try {
			fileCurrentText = new String(Files.readAllBytes(Environment.getConfigPath()));
		} catch (IOException e) {
			String message = "Failed to read the configuration file";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
		Set<String> optionsCurrent = parseOptions(fileCurrentText);
		
		assertOptionCompatible(optionsPrevious, optionsCurrent, "NVARCHAR");
	}

	@Override
	public final void assertCreatePossible(DBSchemaVersion versionMin, DBSchemaVersion versionMax) {
		if (databaseEmpty()) {
			return;
		}
		
		if(!schemaVersionAcceptable(versionMin, versionMax)){
			throw new FatalConnectorException(composeSchemaVersionErrorMessage(versionMin, versionMax));
		}
		
		if (recreateForced()) {
			throw new FatalConnectorException("Calling create on the existing database is not possible because the previous run ended with an error. "
					+ "Please recreate the database.");
		}
		
		if (configurationChanged()) {
			throw new FatalConnectorException("Calling create on the existing database is not possible because the changes you've made to '"
					+ (Environment.getConfigPath().getFileName()) 
					+ "' are not compatible with the existing database structure. "
					+ "Please recreate the database.");
		}
		
		if (dataSourceChanged()) {
			throw new FatalConnectorException("Calling create on the existing database is not possible because the changes you've made to '"
					+ (Environment.getDataSourcePath().getFileName())
					+ "' are not compatible with the existing database structure. "
					+ "Please recreate the database.");
		}
		
		assertOptionsCompatible();
	}
	
	private void assertOptionCompatible(Set<String> optionsPrevious, Set<String> optionsCurrent, String option) {
		// The comparison ignores case, because parseOptions lowercases every option; for example,
		// "Nvarchar" and "NVARCHAR" count as the same option.
		String optionLowerCase = option.toLowerCase();
				
		String messageFormat =
				"Calling create on the existing database is not possible because the option '" + option + "' has been %s. "
				+ "Please recreate the database or %s the option. ";
		String message = null;
		
		if (optionsPrevious.contains(optionLowerCase) && !optionsCurrent.contains(optionLowerCase)) {
			message = String.format(messageFormat, "disabled",  "enable");
		} else if (!optionsPrevious.contains(optionLowerCase) && optionsCurrent.contains(optionLowerCase)){
			message = String.format(messageFormat, "enabled", "disable");
		}

		if(message != null) {
			throw new FatalConnectorException(message);
		}
	}
	
	private Set<String> parseOptions(String source) {
		Set<String> result = new HashSet<>();
		// Comments are removed before options are collected, so an option inside a comment does
		// not count. Without DOTALL, "." does not cross line ends, so both patterns match only
		// within single lines.
		String sourceNoComments = source.replaceAll("<!--.*-->", "");
		Matcher matcher = Pattern.compile("<Option>(.*)</Option>").matcher(sourceNoComments);
		while (matcher.find()) {
			result.add(matcher.group(1).toLowerCase());
		}
		return result;
	}

	protected final boolean fileChanged(String filePreviousQuery, Path fileCurrent) {
		// Compares the first column of the query's first row with the current file, after both are
		// trimmed. try-with-resources closes the statement and the result set but leaves the
		// shared connection open. Read or query errors are fatal.
		try (Statement statement = con.createStatement(); ResultSet resultSet = statement.executeQuery(filePreviousQuery)) {
			resultSet.next();
			String filePreviousText = resultSet.getString(1);
			filePreviousText = trimConfig(filePreviousText);
			String fileCurrentText = new String(Files.readAllBytes(fileCurrent));
			fileCurrentText = trimConfig(fileCurrentText);
			return !Objects.equals(filePreviousText, fileCurrentText);
		} catch (IOException|SQLException e) {
			String message = "Failed to compare the current configuration files to the previously used ones";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}

	/**
	 * Removes comments, Option elements and KeepArchivedZipsFor tags, drops blank lines, and turns
	 * tabs into spaces before runs of spaces are collapsed. Changes to options, or spacing-only
	 * edits, therefore do not count as a changed file; for example, "a\t\tb" becomes "a b".
	 */
	private String trimConfig(String configText) {
		return configText
				.replaceAll("<!--.*-->", "")
				.replaceAll("<Option>.*</Option>", "")
				.replaceAll("<KeepArchivedZipsFor.*>", "")
				.replaceAll("\\n\\s*\\n", "\n")
				.replaceAll("\\t", " ")
				.replaceAll(" {2,}", " ");
	}

	/**
	 * Save data source configuration into database
	 */
	@Override
	public final void saveConfig() {
		// The metadata table lives under the repository prefix, and the column for the saved
		// configuration is taken from the schema metadata.
		String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		saveConfigFileInDb(table, column, Environment.getConfigPath());
	}
	
	/**
	 * Save data source into database
	 */
	@Override
	public final void saveDataSource() {
		String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		String column = Environment.getSchema().getMetadata().getDbDataSourcePreviousColumn();
		saveConfigFileInDb(table, column, Environment.getDataSourcePath());
	}
	
	protected abstract boolean recreateForced();

	protected abstract String loadConfigFileFromDb();
	
	protected abstract void saveConfigFileInDb(String table, String column, Path configPath);

	protected abstract boolean dataSourceChanged();

	protected abstract boolean configurationChanged();
	
	/**
	 * Returns the shared connection, which is null until connect has run.
	 */
	public static Connection getConnection() {
		return  con;
	}
}
