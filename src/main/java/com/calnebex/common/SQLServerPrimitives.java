package com.calnebex.common;

import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.util.DBSchemaVersion;
import com.calnebex.util.TransactionSupport;
import com.calnebex.xmlBindings.configuration.Language;
import com.calnebex.xmlBindings.configuration.Loader;
import com.calnebex.xmlBindings.dbschema.ConnectorStatus;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBIndex;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyArg;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SQLServerPrimitives extends GenericMaintenance {
	
	/**
	 * Logger for this class
	 */
	private static CNETLogger log = (CNETLogger)CNETLogger.getLogger(SQLServerPrimitives.class.toString());
	
	/**
	 * This flag indicates whether the file still has to be downloaded. A false value indicates 
	 * that the file has already been downloaded another way.
	 */
	public boolean shouldDownload=true;

	
	/**
	 * This flag is used to configure table bulk loading to properly load a flat file with the <LF> character as a
	 * record separator (ROWTERMINATOR = '\n') set for the bulk insert operation.
	 */
	public boolean unixFiles = false;
	
	
    /**
     * Cached result of the compression capability probe in supportsCompression; empty until a
     * probe succeeds, so a failed probe is retried on the next call instead of being remembered.
     */
    private Optional<Boolean> supportsDataCompression = Optional.empty();
	
	public SQLServerPrimitives(String serviceName) {
		super(serviceName);
	}
	
	/**
	 * Validates the configuration up front by picking one compression setting and calling
	 * compressionRequired only for its side effect of throwing. The table setting is any per-table
	 * compression type found in the schema, else the global table setting; only when that is null
	 * is the index setting used, taken the same way from the per-index types or the global index
	 * setting. A NONE or null result passes silently; any other type fails the run on a server
	 * without compression support.
	 */
	@Override
	public void checkConfigCompatibility() {
		// determine whether compression has been requested
		DBCompressionType compressionTable = Environment.getSchema().getTableSet().stream()
				.map(t -> t.getDBTable()).flatMap(List::stream)
				.filter(t -> t.getCompressionType() != null)
				.map(t -> t.getCompressionType())
				.findAny()
				.orElse(Environment.getGlobalCompressionTable());
		// Walks every index of every table in every table set, flattening the nested lists so that
		// findAny can pick a configured per-index type from anywhere in the schema.
		DBCompressionType compressionIndex = Environment.getSchema().getTableSet().stream()
				.map(t -> t.getDBTable()).flatMap(List::stream)
				.map(t -> t.getDBIndex()).flatMap(List::stream)
				.filter(i -> i.getCompressionType() != null)
				.map(i -> i.getCompressionType())
				.findAny()
				.orElse(Environment.getGlobalCompressionIndex());
		
		// verify that compression is supported
		DBCompressionType compression = Optional.ofNullable(compressionTable).orElse(compressionIndex);
		// Only a non-null setting needs checking; compressionRequired would also return false for
		// null, but skipping the call avoids a capability query.
		if(compression != null)
			compressionRequired(compression);
	}
	
	/**
	 * Check whether a data compression clause is needed and that the current database supports it
	 * @param compressionType compression type from the configuration file 
	 * (is considered to be <code>null</code> if not configured; NONE asks for no compression)
	 * @return <code>true</code> iff a compression type has been configured and is supported
	 */
	private boolean compressionRequired(DBCompressionType compressionType) {
		// NONE is treated like an absent setting, so no WITH clause is produced for it; for ROW or
		// PAGE an unsupported server throws instead of returning false, which stops DDL generation
		// before a statement the server would reject is built.
		if(compressionType == null || compressionType == DBCompressionType.NONE)
			return false;
		else if(!supportsCompression())
			throw new FatalConnectorException("Data compression is only supported by SQL Server 2008+ Enterprise Edition "
					+ "and SQL Server 2008+ Developer Edition. Please disable data compression in the configuration file.", ExitConnectorException.CONFIGURATION_ISSUE);
		else {
			return true;
		}
	}
	
	
	/**
	 * Identify whether data compression is supported with the database software edition being used
	 * @return <code>true</code> iff data compression is supported with the database software edition being used
	 */
	private boolean supportsCompression() {
		// The probe runs at most once successfully per instance; afterwards the cached answer is
		// returned without touching the database.
		if(supportsDataCompression.isPresent())
			return supportsDataCompression.get();
		
		// The script scores two conditions and returns a row only when both hold. For a
		// ProductVersion of "15.0.2000.5" the text before the first dot is 15, which is at least
		// 10, adding one point; an edition string containing "developer" or "enterprise" adds the
		// second. With a score of 2 the final select yields one row, otherwise it yields none.
		final String query =
			"declare @supportsDataCompression int = 0\n" + 
			"declare @SQL_SERVER_2008 int = 10\n" + 
			"declare @versionMajor nvarchar(128)\n" + 
			"set @versionMajor = cast(serverproperty('ProductVersion') as nvarchar)\n" + 
			"set @versionMajor = substring(@versionMajor, 1, charindex('.', @versionMajor) - 1)\n" + 
			"if @SQL_SERVER_2008 <= cast(@versionMajor as int)\n" + 
			"\tset @supportsDataCompression = @supportsDataCompression + 1\n" + 
			"declare @edition as nvarchar(255) = lower(cast(serverproperty('edition') as nvarchar))\n" + 
			"if (0 < charindex('developer', @edition) or 0 < charindex('enterprise', @edition))\n" + 
			"\tset @supportsDataCompression = @supportsDataCompression + 1\n" + 
			"select 'data compression support is enabled' as result where @supportsDataCompression = 2";
		
		// Closing the statement through try-with-resources also closes the result set it produced.
		try(Statement statement = con.createStatement()) {
			ResultSet rs = statement.executeQuery(query);
			// rs.next() is true exactly when the script returned its single row, that is, when
			// both the version and the edition conditions were met.
			supportsDataCompression = Optional.of(rs.next());
			return supportsDataCompression.orElse(false);
		} catch (SQLException e) {
			log.error("", e);
			// A failed probe reports no support without caching it, so callers that need
			// compression will then fail through compressionRequired.
			return false;
		}
	}
	
	//
	// Sql Server specific Database Generator Primitives 
	//
	class DBGenerator extends com.calnebex.common.DBGenerator {
		
		/**
		 * ctStatement collects the CREATE TABLE text across the ct* calls for one table and
		 * idxStatement the CREATE INDEX text for one index; tableExists is set by ctPushTableName
		 * and makes the finalizers skip execution for a table already in the catalog.
		 */
		String ctStatement, idxStatement;
		boolean ctFirstColumnDefined, tableExists;
		
		/**
		 * Constructor
		 */
		DBGenerator() {
			super();
			// Maps the schema's generic type names to SQL Server types. A type not in this map
			// makes ctPushColumnType, ctAddColumn and ctChangeColumn throw.
			DBTypes = new HashMap<String,ColumnTypeAttributes>();
			// With the NVARCHAR option the generic CHAR, VARCHAR, LONGVARCHAR and CLOB types
			// become their Unicode counterparts; the explicitly national types below map to
			// Unicode either way.
			if(Environment.isOptionSet("NVARCHAR")) {
				/*
				 * If this option is set on, SqlServer Connector should use NVARCHAR vs VARCHAR as string type
				 */
				DBTypes.put("CHAR", new ColumnTypeAttributes("NCHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
				DBTypes.put("VARCHAR", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
				// The MAX constraint marks the long text types, whose length clause is produced by
				// createColumnLengthClause in the base generator rather than taken from a
				// configured length.
				DBTypes.put("LONGVARCHAR", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
				DBTypes.put("CLOB", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
			}else {
				DBTypes.put("CHAR", new ColumnTypeAttributes("CHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
				DBTypes.put("VARCHAR", new ColumnTypeAttributes("VARCHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
				DBTypes.put("LONGVARCHAR", new ColumnTypeAttributes("VARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
				DBTypes.put("CLOB", new ColumnTypeAttributes("VARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
			}
			DBTypes.put("NCHAR", new ColumnTypeAttributes("NCHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("NVARCHAR", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("LONGNVARCHAR", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
			DBTypes.put("NCLOB", new ColumnTypeAttributes("NVARCHAR",ColumnTypeAttributes.LengthConstraint.MAX));
			
			DBTypes.put("INTEGER",new ColumnTypeAttributes("INT",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("FLOAT",new ColumnTypeAttributes("FLOAT",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DOUBLE",new ColumnTypeAttributes("REAL",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("NUMERIC",new ColumnTypeAttributes("NUMERIC",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DECIMAL",new ColumnTypeAttributes("DECIMAL",ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			
			DBTypes.put("TIMESTAMP",new ColumnTypeAttributes("TIMESTAMP",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DATETIME",new ColumnTypeAttributes("DATETIME",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DATE",new ColumnTypeAttributes("DATE",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("BIT",new ColumnTypeAttributes("BIT",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("UNIQUEIDENTIFIER",new ColumnTypeAttributes("UNIQUEIDENTIFIER",ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("BIGINT",new ColumnTypeAttributes("BIGINT",ColumnTypeAttributes.LengthConstraint.NONE));

		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushTableName(String)
		 */
		@Override
		public void ctPushTableName(String tableName) {
			String name;
			String[] types = {"TABLE"};
			// Each call starts a fresh statement and clears tableExists, so the flag always
			// describes the table currently being generated.
			this.tableExists= false;
			ctStatement = "CREATE TABLE " + tableName + " (\n";

			try {
				DatabaseMetaData dbm = con.getMetaData();
				// check if table is there
				ResultSet rs =
						dbm.getTables(null, null, tableName, types);
				try {
					// getTables takes a name pattern in which underscore and percent act as
					// wildcards, so a table such as "cds_Prod" could also match other names; the
					// exact equals check keeps only the table itself.
					while (rs.next()) {
						name = rs.getString(3);
						if (name.equals(tableName)) {
							this.tableExists = true;
							break;
						}
					}
				} finally {
					if (rs!=null)
						rs.close();
				}
			} catch (SQLException se) {
				// On a catalog error tableExists stays false, so the CREATE TABLE is still
				// attempted.
				log.error("Error while checking if the table '" + tableName+"' already exists", se);
			}
			
			if (this.tableExists){ //the table was found in the catalog
				log.info("Skipped creation of table " + tableName + " " +  "(already exists as " + tableName + ")");
			}

		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnName(String)
		 */
		@Override
		public void ctPushColumnName(String columnName) {
			// Columns are indented by three spaces only for readability of the logged DDL.
			ctStatement = ctStatement + "   "+columnName;
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnType(String)
		 */
		@Override
		public void ctPushColumnType(String genericType) throws ConnectorException {
			// An unmapped type throws ConnectorException with the statement built so far in the
			// message, which shows the table and the columns before the failing one.
			ColumnTypeAttributes typeSpec = DBTypes.get(genericType);
			if(typeSpec != null) {
				ctStatement = ctStatement + " "+typeSpec.getType();
			} else {
				throw new ConnectorException(
					new StringBuffer("non-supported column type (").append(genericType).append(") encountered while building:").append(ctStatement).toString());
			}
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnLength(int, int, ColumnTypeAttributes.LengthConstraint)
		 */
		@Override
		public void ctPushColumnLength(int length, int decimals, ColumnTypeAttributes.LengthConstraint lengthConstraint) {
			String result = this.createColumnLengthClause(length, decimals, lengthConstraint);
			// A type with no length yields an empty clause and nothing is appended; otherwise the
			// clause is followed by a space so the nullability keyword that comes next stays
			// separated.
			if(!result.isEmpty())
				ctStatement += result + " ";
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnNullable(boolean)
		 */
		@Override
		public void ctPushColumnNullable(boolean nullable) {
			ctStatement = ctStatement + (nullable ? " NULL":" NOT NULL");
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnDefaultValue(String)
		 */
		@Override
		public void ctPushColumnDefaultValue(String defaultValue) {
			// The default is wrapped in single quotes, so "0" becomes DEFAULT '0'; a null default
			// adds nothing, and float defaults are never emitted because the float overload below
			// is empty.
			if (defaultValue != null)
				ctStatement = ctStatement + " DEFAULT '" + defaultValue + "'";
		}

		/**
		 * Sql does not yet use floating point defaults
		 */
		@Override
		public void ctPushColumnDefaultValue(float defaultValue) {
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctPushColumnSeparator()
		 */
		@Override
		public void ctPushColumnSeparator() {
			ctStatement = ctStatement + ",\n";
		}

		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizeColumn()
		 */
		@Override
		public void ctFinalizeColumn() {
			ctStatement = ctStatement + "\n";
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizeTable()
		 */
		@Override
		public void ctFinalizeTable() {
		    this.ctFinalizeTable(null);
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizeTable(DBCompressionType)
		 */
		@Override
		public void ctFinalizeTable(DBCompressionType compressionType) {
			Statement stmt;
			// For a table found in the catalog nothing is executed, and the accumulated text is
			// left unused.
			if (this.tableExists){ //We do not want the DB commands executed because the table already exists
				return;
			}
			
			// This closing parenthesis ends the column list opened by ctPushTableName; the WITH
			// clause must follow it, outside the list.
			ctStatement = ctStatement + ")\n";
			
			// compressionRequired throws when ROW or PAGE is requested on a server without
			// support, so the CREATE is never sent in that case.
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression) {
                ctStatement += String.format("WITH (DATA_COMPRESSION = %s)\n", compressionType.name());
            }
			
			log.SQL(ctStatement);
			// The DDL is always logged, so with ExecuteDBCalls off a run still shows the
			// statements it would have executed.
			if (Environment.ExecuteDBCalls) {
				try {
					stmt = con.createStatement();
					try {
						stmt.execute(ctStatement);
					} finally {
						if (stmt != null)
							stmt.close();
					}
				} catch (SQLException se) {
					// A failure is logged and handed to TransactionSupport.rethrowIfInTransaction
					// instead of being thrown directly, so whether generation continues depends on
					// that helper.
					log.error(se);
					TransactionSupport.rethrowIfInTransaction(se);
				} 
			}
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctDropTable(String)
		 */
		@Override
		public void ctDropTable(String tableName) {
			String sql = "DROP TABLE " + tableName;
			Statement stmt;
			log.debug(sql);
			try {
                // Exported keys are looked up in the product data database's catalog, listing the
                // foreign keys of other tables that reference tableName.
                String catalog = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
                con.getMetaData();
                // drop the foreign keys referencing this table first; the key list is closed on
                // a failure as well
                try (ResultSet rsKeys = con.getMetaData().getExportedKeys(catalog, null, tableName)) {
                    // SQL Server refuses to drop a table that a foreign key constraint still
                    // references, so every referencing constraint is dropped before the table.
                    while (rsKeys.next()) {
                        String fkTableName = rsKeys.getString("FKTABLE_NAME");
                        String fkName = rsKeys.getString("FK_NAME");
                        // For a key "FK_Prod_Cat" on table "cds_Prod" this yields "ALTER TABLE
                        // cds_Prod DROP CONSTRAINT FK_Prod_Cat".
                        sql = String.format("ALTER TABLE %s DROP CONSTRAINT %s", fkTableName, fkName);
                        stmt = null;
                        try {
                            stmt = con.createStatement();
                            log.SQL(sql);
                            stmt.execute(sql);
                        } finally {
                            if (stmt != null) stmt.close();
                        }
                    }
                }

                // The table is dropped last, after the loop has removed all references to it; any
                // SQLException in either step skips the rest and goes to the handler below.
                sql = "DROP TABLE " + tableName;
                stmt = null;
                try {
                    stmt = con.createStatement();
                    log.SQL(sql);
                    stmt.execute(sql);
                } finally {
                    if (stmt != null) stmt.close();
                }
			} catch (SQLException se) {
		    	log.error(se);
		    	TransactionSupport.rethrowIfInTransaction(se);
			}
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPopulateRecord(String,String,String,String,String)
		 */
		@Override
		public void ctPopulateRecord(final String tableName, final String columns,
				final String data,  final String condition, final String update) {
			//update then insert will implement merge behavior in SQL Server
			StringBuffer updateSqlBuf = new StringBuffer();
			synchronized(updateSqlBuf) {
				// The UPDATE-then-INSERT pair acts as an upsert. With tableName T, columns
				// "id,name", data "1,'x'", condition "id=1" and update "name='x'", an existing row
				// is changed by the UPDATE and the INSERT's NOT EXISTS finds it and inserts
				// nothing; for a missing row the UPDATE touches zero rows and the INSERT adds it.
				updateSqlBuf.append("UPDATE ").append(tableName).append(" SET ").append(update)
				.append(" WHERE ").append(condition);
			}
			String updateSql = new String(updateSqlBuf);
			
			
			StringBuffer insertSqlBuf = new StringBuffer();
			synchronized(insertSqlBuf) {
				insertSqlBuf.append("INSERT INTO ").append(tableName).append("(").append(columns).append(")")
				.append(" SELECT ").append(data)
				.append(" WHERE NOT EXISTS (SELECT 1 FROM ").append(tableName).append(" WHERE ").append(condition).append(")");
			}
			String insertSql = new String(insertSqlBuf);
	
			log.debug(updateSql);
			log.debug(insertSql);
			Statement stmt;
			try {			
				stmt = null;
				log.SQL(updateSql);
				// The UPDATE must run first: running the INSERT first would create the row and
				// then update it again, which is harmless here but wasted work, while the NOT
				// EXISTS guard already keeps the pair from producing duplicates.
				try {
					stmt = con.createStatement();
					stmt.executeUpdate(updateSql);
				} finally {
					if (stmt != null) stmt.close();
				}
				
				stmt = null;
				log.SQL(insertSql);
				try {
					stmt = con.createStatement();
					stmt.executeUpdate(insertSql);
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushPrimaryKey(String, boolean)
		 */
		@Override
		public void ctPushPrimaryKey(String pkTableName, boolean clustered) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// For table "cds_Prod" with clustered true this appends " CONSTRAINT PK_cds_Prod
				// PRIMARY KEY CLUSTERED (", which the column pushes and a finalizer then complete;
				// ctDeletePrimaryKey relies on the same PK_ naming.
				sqlBuf.append(" CONSTRAINT PK_")
				.append(pkTableName)
				.append(" PRIMARY KEY")
				.append(clustered ? " CLUSTERED " : " NONCLUSTERED ")
				.append("(");
			}
			ctStatement = ctStatement + sqlBuf.toString();
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushPrimaryKeyColumn(String)
		 */
		@Override
		public void ctPushPrimaryKeyColumn(String columnName) {
			ctStatement = ctStatement + columnName;
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizePrimaryKey()
		 */
		@Override
		public void ctFinalizePrimaryKey() {
			// This overload only closes the key column list and adds no compression clause, and
			// unlike the compression overload it does not check tableExists.
			ctStatement = ctStatement + ")\n";
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizePrimaryKey(DBCompressionType)
		 */
		@Override
		public void ctFinalizePrimaryKey(DBCompressionType compressionType) {
			// For an existing table the key text is not appended at all, matching ctFinalizeTable,
			// which will not execute the statement either.
			if (this.tableExists){ //We do not want the DB commands executed because the table already exists
				return;
			}
			// This parenthesis closes the key's column list; the index compression clause has to
			// follow it directly inside the table definition.
			ctStatement = ctStatement + ")";
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
			if(compression)
				ctStatement += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
			
			ctStatement = ctStatement + "\n";
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushPrimaryKeyColumnSeparator()
		 */
		@Override
		public void ctPushPrimaryKeyColumnSeparator() {
			ctStatement = ctStatement + ", ";
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#fkFinalize()
		 */
		@Override
		public void fkFinalize() {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// For fkName "FK_A_B" from A(x) to B(y) this builds "ALTER TABLE A WITH NOCHECK
				// ADD CONSTRAINT FK_A_B FOREIGN KEY (x) REFERENCES B(y)"; WITH NOCHECK means rows
				// already in A are not validated, so the constraint can be added to a loaded
				// table. The fk* fields are filled by the base generator before this call.
				sqlBuf.append("ALTER TABLE ")
				.append(this.fkFromTable).append("\n")
				.append("\tWITH NOCHECK ADD CONSTRAINT ").append(this.fkName)
				.append(" FOREIGN KEY (").append(this.fkFromColumn).append(")")
				.append("\n\tREFERENCES ").append(this.fkToTable).append("(").append(this.fkToColumn).append(")\n");
			}
			this.fkStatement = new String(sqlBuf);
			Statement stmt = null;
			try {
				try {
					log.SQL(this.fkStatement);
					stmt = con.createStatement();
					// The statement object is created and closed even in a dry run; only the
					// execute is gated.
					if (Environment.ExecuteDBCalls) {
						stmt.execute(this.fkStatement);					
					}				
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushIndexName(String,String,boolean,boolean)
		 */
		@Override
		public void ctPushIndexName(String indexTableName, String indexName, boolean clustered, boolean unique) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// Starts a new index statement, replacing any previous one, for example "CREATE
				// UNIQUE INDEX IX_1 ON T (" for a unique index; columns and separators are
				// appended before ctFinalizeIndex closes it.
				sqlBuf.append("CREATE")
				.append(unique ? " UNIQUE" : "")
				.append(" INDEX ").append(indexName)
				.append(" ON ").append(indexTableName)
				.append(" (");
			}
			this.idxStatement = new String(sqlBuf);
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushIndexColumn(String)
		 */
		@Override
		public void ctPushIndexColumn(String columnName) {
			this.idxStatement = this.idxStatement + columnName;
		}
		
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctPushIndexColumnSeparator()
		 */
		@Override
		public void ctPushIndexColumnSeparator() {
			this.idxStatement = this.idxStatement + ",\n";
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizeIndex()
		 */
		@Override
		public void ctFinalizeIndex() {
	        this.ctFinalizeIndex(null);
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctFinalizeIndex(DBCompressionType)
		 */
		@Override
		public void ctFinalizeIndex(DBCompressionType compressionType) {
			// The newline before the closing parenthesis keeps the last column on its own line in
			// the logged SQL, consistent with the ",\n" separators.
			this.idxStatement = this.idxStatement + "\n)";
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression) {
                this.idxStatement += String.format(" WITH (DATA_COMPRESSION = %s)\n", compressionType.name());
            }
			
			log.SQL(this.idxStatement);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement stmt = con.createStatement();
					try {
						stmt.execute(this.idxStatement);
					} finally {
						if (stmt != null)
							stmt.close();
					}
				} catch (SQLException se) {
					log.error(se);
					TransactionSupport.rethrowIfInTransaction(se);
				} 
			}
		}
		
		/**
		 * Add column to an existing table
		 * @see com.calnebex.common.DBGenerator#ctAddColumn(String, String, String, int, int, boolean, String)
		 */
		@Override
		public void ctAddColumn(String tableName, String columnName, String genericType, int charLength,
			int precision,boolean isNullable, String defaultValue) {

			String dbType;
			// The type is validated before any SQL runs, so an unmapped type leaves the table
			// untouched and ends the run with a configuration error.
			if (!DBTypes.containsKey(genericType)) {
				log.fatal("non-supported column type ("+genericType+") encountered while adding " + tableName + "." + columnName);
				throw new FatalConnectorException("non-supported column type (" + genericType + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}
			ColumnTypeAttributes typeAttributes = DBTypes.get(genericType);
			dbType = typeAttributes.getType();
			String lengthClause = this.createColumnLengthClause(charLength, precision, typeAttributes.getLengthConstraint());
			// The column is always added as nullable first, because adding a NOT NULL column
			// without a default to a table that already holds rows fails in SQL Server.
			String sql = "ALTER TABLE "+tableName+" ADD "+ columnName + " "+dbType+lengthClause+" NULL";
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement statement = con.createStatement();
					try {
						statement.execute(sql);
					} finally {
						if (statement != null)
							statement.close();
					}
				} catch (SQLException se) {
					log.error("[ ctAddColumn("+tableName+","+columnName+") ]: "+se.getMessage());
					TransactionSupport.rethrowIfInTransaction(se);
				} 
		
			}
			// Update table added with default, if present
			if (null != defaultValue && !"".equals(defaultValue)) {
				// The default is inserted unquoted, so the caller must pass a SQL literal: a
				// default of "0" gives "UPDATE T SET c=0 WHERE c IS NULL", while a string default
				// must already carry its quotes.
				sql = "UPDATE "+tableName+" SET "+columnName+"="+defaultValue
					 + " WHERE " + columnName +" IS NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try {
						Statement statement = con.createStatement();
						try {
							statement.execute(sql);
						} finally {
							if (statement != null)
								statement.close();
						}
					} catch (SQLException se) {
						log.error("[ ctAddColumn("+tableName+","+columnName+") ]: "+se.getMessage());
						TransactionSupport.rethrowIfInTransaction(se);
					} 
				}
			}
			
			// Add not null constraint, if present
			if (!isNullable) {
				// NOT NULL is applied last, after the previous step has given existing rows a
				// value; if rows are still NULL because no default was given, this statement fails
				// and is handled like the others.
				sql = "ALTER TABLE "+tableName+" ALTER COLUMN "+columnName+" "+dbType + lengthClause+" NOT NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try {
						Statement statement = con.createStatement();
						try {
							statement.execute(sql);
						} finally {
							if (statement != null)
								statement.close();
						}
					} catch (SQLException se) {
						log.error("[ ctAddColumn("+tableName+","+columnName+") ]: "+se.getMessage());
						TransactionSupport.rethrowIfInTransaction(se);
					} 
				}
			}
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctDeleteColumn(String, String)
		 */
		@Override
		public void ctDeleteColumn(String tableName, String columnName) {
			String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(" DROP COLUMN ").append(columnName).toString();
			Statement stmt = null;
			try {
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctChangeColumn(String, String, String, String, int, int, boolean, String)
		 */
		@Override
		public void ctChangeColumn(String tableName, String columnName, String newName, String genericType, int charLength,
			int precision,boolean isNullable, String defaultValue) {
			String dbType;
			String sql;
			if (!DBTypes.containsKey(genericType)) {
				log.fatal("non-supported column type ("+genericType+") encountered while adding " + tableName + "." + newName);
				throw new FatalConnectorException("non-supported column type (" + genericType + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}
			// change name
			sql = "sp_rename '"+tableName+"."+columnName+"', '"+newName+"'";
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement statement = con.createStatement();
					try {
						statement.execute(sql);
					} finally {
						if (statement != null)
							statement.close();
					}
				} catch (SQLException se) {
					log.error("[ ctChangeColumn("+tableName+","+columnName+","+newName+") ]: "+se.getMessage());
					TransactionSupport.rethrowIfInTransaction(se);
				} 
			}
			// change type
			ColumnTypeAttributes typeAttributes = DBTypes.get(genericType);
			dbType = typeAttributes.getType();
			String lengthClause = this.createColumnLengthClause(charLength, precision, typeAttributes.getLengthConstraint());
			// The type change goes to NULL first, so the default update can run before NOT NULL is
			// enforced, mirroring the order in ctAddColumn.
			sql = "ALTER TABLE "+tableName+" ALTER COLUMN "+newName+" "+dbType+lengthClause+" NULL";
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement statement = con.createStatement();
					try {
						statement.execute(sql);
					} finally {
						if (statement != null)
							statement.close();
					}
				} catch (SQLException se) {
					log.error("[ ctChangeColumn("+tableName+","+columnName+","+newName+") ]: "+se.getMessage());
					TransactionSupport.rethrowIfInTransaction(se);
				} 
			}
			// Update table added with default, if present
			if (null != defaultValue && !"".equals(defaultValue)) {
				sql = "UPDATE "+tableName+" SET "+newName+"="+defaultValue
					 + " WHERE " + newName +" IS NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try {
						Statement statement = con.createStatement();
						try {
							statement.execute(sql);
						} finally {
							if (statement != null)
								statement.close();
						}
					} catch (SQLException se) {
						log.error("[ ctChangeColumn("+tableName+","+columnName+","+newName+") ]: "+se.getMessage());
						TransactionSupport.rethrowIfInTransaction(se);
					} 
				}
			}
			// Add not null constraint, if present
			if (!isNullable) {
				sql = "ALTER TABLE "+tableName+" ALTER COLUMN "+newName+" "+dbType+lengthClause+" NOT NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try {
						Statement statement = con.createStatement();
						try {
							statement.execute(sql);
						} finally {
							if (statement != null)
								statement.close();
						}
					} catch (SQLException se) {
						log.error("[ ctChangeColumn("+tableName+","+columnName+","+newName+") ]: "+se.getMessage());
						TransactionSupport.rethrowIfInTransaction(se);
					} 
				}
			}
		}
		

		/**
		 * @see com.calnebex.common.DBGenerator#ctAddPrimaryKey(String, DBPrimaryKey, DBCompressionType)
		 */
		@Override
		public void ctAddPrimaryKey(String tableName,DBPrimaryKey primaryKey, DBCompressionType compressionType){
			// The constraint name PK_ plus the table name matches ctPushPrimaryKey and
			// ctDeletePrimaryKey; columns are joined with commas, giving for example
			// "(ProdID,Lang)".
			String sql = "ALTER TABLE " + tableName + " ADD CONSTRAINT " + "PK_" + tableName + " PRIMARY KEY";
			sql += (primaryKey.isClustered() ? " CLUSTERED" : " NONCLUSTERED");
			sql += " (" + primaryKey.getColumn().stream().collect(Collectors.joining(",")) + ")";
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            // The compression clause is added only for a nonclustered key; a clustered key gets no
            // WITH clause from this method even when compression is required.
            if (compression && !primaryKey.isClustered()) {
                sql += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
            }
			
			try {
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					Statement stmt = con.createStatement();
					try {
						stmt.execute(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 

		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctDeletePrimaryKey(String)
		 */
		@Override
		public void ctDeletePrimaryKey(String tableName) {
			// Relies on the key having been named PK_ plus the table name, as ctPushPrimaryKey and
			// ctAddPrimaryKey do.
			String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(" DROP CONSTRAINT PK_").append(tableName).toString();
			Statement stmt = null;
			try {
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}
		
		/**
		 * @see com.calnebex.common.DBGenerator#ctDeleteForeignKey(String, String)
		 */
		@Override
		public void ctDeleteForeignKey(String tableName, String fkName) {
			String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(" DROP CONSTRAINT ").append(fkName).toString();
			Statement stmt = null;
			try {
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}

		/**
		 * @see com.calnebex.common.DBGenerator#ctDeleteIndex(String, String)
		 */
		@Override
		public void ctDeleteIndex(String tableName, String indexName) {
			// Uses the table.index form of DROP INDEX, for example "DROP INDEX T.IX_1".
			String sql = new StringBuilder("DROP INDEX ").append(tableName).append(".").append(indexName).toString();
			Statement stmt = null;
			try {
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				TransactionSupport.rethrowIfInTransaction(se);
			} 
		}
	}
	
	public class DBLoader extends com.calnebex.common.DBLoader{
		/**
		 * Names of indices this loader dropped and has not yet restored, keyed as
		 * "prefix+table.prefix+index"; dropIndex adds a name and restoreIndex removes it, so each
		 * index is dropped and recreated at most once per cycle.
		 */
		private final Set<String> droppedIndices = new HashSet<String>();
		/**
		 * Per target table, the names of foreign keys dropped by dropForeignKey and not yet
		 * restored; the same bookkeeping keeps drop and restore of foreign keys paired.
		 */
		private final Map<String,Set<String>> affectedTables = new HashMap<String,Set<String>>();
		
		/**
		 * @see com.calnebex.common.DBLoader#doLoadFile(java.sql.Connection, String, String, String, boolean)
		 */
		@Override
		public void doLoadFile(
			Connection con,
			String fileName, 
			String tableNamePrefix, 
			String tableNameOriginal, 
			boolean truncateBeforeLoad
		) throws ConnectorException {
			// With the JDBC loader the base implementation does all the work and none of the SQL
			// Server steps below run.
			if(Loader.JDBC.equals(Environment.getConfig().getDatabases().getLoader())) {
				super.doLoadFile(con, fileName, tableNamePrefix, tableNameOriginal, truncateBeforeLoad);
				return;
			}
			
			Statement stmt;
			String sql = null;
			String tableNameFull = tableNamePrefix + tableNameOriginal;
			try {
				//truncate
				if (truncateBeforeLoad) {
					// The UseTruncate option chooses TRUNCATE TABLE over DELETE; TRUNCATE is
					// refused by SQL Server for a table referenced by a foreign key, whereas
					// DELETE works row by row.
					if (Environment.isOptionSet("UseTruncate"))
						sql = "truncate table " + tableNameFull;
					else
						sql = "delete from " + tableNameFull;
					// Now truncate
					log.debug("Truncating "+tableNameFull);
					log.SQL(sql);
					if (Environment.ExecuteDBCalls) {
						stmt = con.createStatement();
						try {
							stmt.execute(sql);
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}
				}
								
				// Drop indices for selected table
				dropIndicesForTable(con, tableNamePrefix, tableNameOriginal);
				
				// Rebuild the selected table before loading
				rebuildTable(con, tableNamePrefix, tableNameOriginal);

				// Indices were dropped and the table rebuilt before this point so that the bulk
				// load does not maintain indices row by row; they are recreated after the load.
				log.debug("Loading "+fileName+" into "+tableNameFull);
				
				double elapsedTime = 0;
				// BCP loads through the external bcp program; any other non-JDBC loader setting
				// falls back to the server-side BULK INSERT statement.
				if (Loader.BCP.equals(Environment.getConfig().getDatabases().getLoader()))
					elapsedTime = loadDataUsingBcp(fileName, tableNameFull, tableNameOriginal);
				else
					elapsedTime = loadDataUsingBulkInsert(fileName, tableNameFull, tableNameOriginal);

				// Reconnect if timed out, and go on with the connection that is open now
				reconnectIfTimedOut();
				// A long load may have outlasted the connection, so after the probe the parameter
				// is replaced by the current shared connection and the remaining steps run on it.
				con = GenericMaintenance.getConnection();
				
				// Recreate indexes for selected table
				restoreIndicesForTable(con, tableNamePrefix, tableNameOriginal);
				
				//Update statistics if requested
				if (Environment.isOptionSet("UpdateStatisticsOnBulkInsert")){						
						log.debug("Updating statistics on "+tableNameFull);
						// UPDATE STATISTICS refreshes the optimizer statistics of the freshly
						// loaded table when the option is set.
						sql = "UPDATE STATISTICS "+tableNameFull;
						log.SQL(sql);
						if (Environment.ExecuteDBCalls) {
							stmt = con.createStatement();
							try {
								stmt.execute(sql);
							} finally {
								if (stmt != null) {
									stmt.close();
								}
							}
						}					
				}
				
				//Display number of records if requested
				if (Environment.isOptionSet("DisplayInsertRecordCount")) {
					sql = "select count(1) from " + tableNameFull;
					log.SQL(sql);
					if (Environment.ExecuteDBCalls) {
						stmt = con.createStatement();
						try {
							ResultSet rs = stmt.executeQuery(sql);
							try {
								rs.next();
								String info = "";
								info = "Finished loading " + fileName + " into " + tableNameFull + " [";
								info += (int)rs.getDouble(1);
								info += " records loaded (";
								// Loading rate in rows per second from the count and the elapsed
								// milliseconds: 50000 rows loaded in 2500 ms give 50000 / 2500 *
								// 1000 = 20000 r/s.
								info += (int)(rs.getLong(1)/elapsedTime*1000.00);
								info += " r/s)";
																
								log.info(info);
							} finally {
								if (rs != null)
									rs.close();
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}
				} else
					log.info("Finished loading "+ fileName +" into "+tableNameFull);
			} catch (SQLException se) {
				// Only SQLExceptions are converted here, into a fatal error with the SQL error
				// code; exceptions thrown by the load helpers pass through unchanged.
				log.error("",se);
				throw new FatalConnectorException(se.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
			}
		}

		/**
		 * Starts from the data exchange's configured encoding, or "ACP" when none is set; for a
		 * localized table a non-empty codepage of its language takes precedence.
		 */
		private String determineCodepage(String tableNameOriginal) {
            String codepage = Optional.ofNullable(Environment.getDataExchanges(SQLServerPrimitives.this.serviceName).getEncoding()).orElse("ACP");
            DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
            DBTable table = schemaHelper.getTable(tableNameOriginal);
            // Only tables known to the schema helper and flagged as localized can override the
            // codepage; an unknown table keeps the default.
            if(table != null && table.isLocalized()) {
                Language lang = schemaHelper.getTableLanguage(tableNameOriginal);
                if(lang != null && lang.getCodepage() != null && !"".equals(lang.getCodepage()))
                    codepage = lang.getCodepage();
            }

			return codepage;
		}

        private String createBcpCommand(String fileName, String tableNameFull, String tableNameOriginal ) {
            // extract database connection data
			String JDBCConnString = Environment.getConfig().getDatabases().getServerURL().getContent();
			Pattern pattern = Pattern.compile(".*://(.*):(.*);database=(.*)");
			Matcher matcher = pattern.matcher(JDBCConnString);
			if(!matcher.matches()) {
				log.error("Connection string must have the following format to be used with BCP: ");
				log.error("jdbc:sqlserver://<complex.server.name>:<port>;database=<database.name>");
				throw new FatalConnectorException("Revise connection string", ExitConnectorException.CONFIGURATION_ISSUE);
			}
			
			String msHost = matcher.group(1);
			String msPort = matcher.group(2);
			String msDB = matcher.group(3);
            
            String command = String.format(
				"bcp %s in \"%s\" -S %s,%s -U %s -P %s -d %s", 
				tableNameFull,
				fileName,
				msHost,
				msPort,
				Environment.getConfig().getDatabases().getLogin().get(0).getUser(),
				Environment.getConfig().getDatabases().getLogin().get(0).getPassword(),
				msDB
			);
			
			// In case of 1200 we simply use wide character mode and codepage option is not needed.
			String codepage = determineCodepage(tableNameOriginal);
			// For codepage "1200" bcp runs in wide character mode with -w; any other value is
			// passed through -C in character mode, -c.
			if (!codepage.equals("1200")) {
				command = command + " -C \"" + codepage + "\" -c";
			}
			else {
				command = command + " -w";
			}
			// Unless DisableTabLock is set, bcp takes a table lock and uses 10000-row batches (-b)
			// and a 16384-byte network packet size (-a).
			if (!Environment.isOptionSet("DisableTabLock"))
				command += " -h\"TABLOCK\" -b 10000 -a 16384";

			return command;
        }

        private long loadDataUsingBcp(String fileName, String tableNameFull, String tableNameOriginal) {
            String command = createBcpCommand(fileName, tableNameFull, tableNameOriginal);
            // keep the password out of the log
            String password = Environment.getConfig().getDatabases().getLogin().get(0).getPassword();
			// The password is masked in the logged command: " -P secret " becomes " -P **** ".
			// When the password is empty or null the command is logged unchanged.
			log.SQL(password == null || password.isEmpty() ? command : command.replace(" -P " + password + " ", " -P **** "));
			// In a dry run nothing is executed and the elapsed time reported to the caller is 0.
			if (!Environment.ExecuteDBCalls)
				return 0;
			
			// execute bcp command
			long startLoad = System.currentTimeMillis();
			try {
			    Process process = Runtime.getRuntime().exec(command);
			    // read stdout to prevent the stream from becoming full
                try(InputStreamReader streamReader = new InputStreamReader(process.getInputStream())) {
					try(BufferedReader reader = new BufferedReader(streamReader)) {
						// Each stdout line is logged at debug level prefixed with the table name;
						// stdout is read to its end before stderr is read.
						reader.lines().forEach(l -> log.debug(tableNameFull + ": " + l));
					} 
				}
				// collect stderr
				String errors;
                try(InputStreamReader streamReader = new InputStreamReader(process.getErrorStream())) {
					try(BufferedReader reader = new BufferedReader(streamReader)) {
						// Any text at all on stderr is treated as a failure, even when bcp would
						// exit with status 0.
						errors = reader.lines().collect(Collectors.joining("\n"));
						// rethrow the error
						if(!errors.isEmpty()) {
							log.fatal(errors);
							throw new FatalConnectorException(tableNameFull + " : " + errors, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
						}
					}
				}
				// bcp may report its errors on stdout only, so its exit status decides as well
				int exitStatus = process.waitFor();
				if(exitStatus != 0) {
					throw new FatalConnectorException(tableNameFull + " : bcp ended with status " + exitStatus, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
				}
				process.destroy();
				
				// Returns the wall-clock milliseconds from just before the process started until
				// it ended.
				return System.currentTimeMillis() - startLoad;
			} catch(IOException | InterruptedException me) {
				log.error(me);
				throw new FatalConnectorException(me.getMessage(), ExitConnectorException.REASON_UNKNOWN);
			}
        }

		private long loadDataUsingBulkInsert(String fileName, String tableNameFull, String tableNameOriginal)
				throws SQLException {
            // For table "stg_cds_Prod", file "/data/prod.txt" and the defaults this yields "Bulk
            // Insert stg_cds_Prod from '/data/prod.txt' with (ROWTERMINATOR='\n', CODEPAGE =
            // 'ACP', TABLOCK)"; the path is resolved by the database server, not by this process.
            String sql = "Bulk Insert "+tableNameFull+" from '"+fileName+"' with (ROWTERMINATOR='";
			// With unixFiles a real line feed character is embedded in the statement, which BULK
			// INSERT takes as a bare LF terminator; otherwise the two characters backslash and n
			// are sent, which BULK INSERT interprets as a carriage return plus line feed.
			sql += unixFiles?"\n":"\\n";

            String codepage = determineCodepage(tableNameOriginal);
           	sql += "', CODEPAGE = '" + codepage + "'";

			// TABLOCK is appended unless DisableTabLock is set; the closing parenthesis ends the
			// WITH list in both cases.
			sql += (Environment.isOptionSet("DisableTabLock")) ? ")" : ", TABLOCK)";

            // The statement runs on the shared con field, not on the connection doLoadFile
            // received.
            Statement statement = con.createStatement();
			try { 	
				log.SQL(sql);
         		long startLoad = System.currentTimeMillis();
				if (Environment.ExecuteDBCalls) {
                	statement.execute(sql);
				}
				// The measured time covers only the BULK INSERT call and is close to zero in a dry
				// run.
				return System.currentTimeMillis() - startLoad;
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
        }

        private void reconnectIfTimedOut() {
            // A cheap query is used as a probe: if it fails, the connection is assumed to have
            // dropped during the load.
            String dummySql = "SELECT GETDATE()";
			Statement stmt;
            if (Environment.ExecuteDBCalls) {
                try {
                    stmt = con.createStatement();
					try {
						stmt.execute(dummySql);
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
                } catch (SQLException ce) {
                    log.warn("Re-opening a connection to the database (connection was dropped probably due to a time-out)");
                    try {
                        //open a new connection: connect keeps the current one unless it is cleared
                        con = null;
                        connect();
						// The probe is repeated on the new connection so that a reconnect that
						// does not yield a working connection ends the run here rather than in a
						// later step.
						Statement statement = con.createStatement();
                        try {
                            statement.execute(dummySql);
                        } finally {
                            if (statement != null) {
                                statement.close();
                            }
                        }
                    } catch (Exception e1) {
						// Any failure while reconnecting, not only SQLException, becomes a fatal
						// connector error.
						throw new FatalConnectorException(e1);
					} 
                }
            }
        }
		
		/**
		 * @see com.calnebex.common.DBLoader#disableForeignKey(Connection, String, String)
		 */
		@Override
		public void disableForeignKey(
			Connection con, String tableName, String foreignKeyName
		) throws ConnectorException {
			Statement stmt;
			String sql;
			try {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// NOCHECK CONSTRAINT turns off checking of the foreign key for later inserts
					// and updates without removing it; enableForeignKey turns it back on.
					sqlBuf.append("ALTER TABLE ").append(tableName).append(" ")
					.append("NOCHECK CONSTRAINT ").append(foreignKeyName);
				}
				sql = new String(sqlBuf);
				
				log.SQL(sql);
				log.debug("Disabling "+foreignKeyName);
				stmt = null;
				try {
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.executeUpdate(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				throw new FatalConnectorException(se.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
			}
		}

		/**
		 * @see com.calnebex.common.DBLoader#enableForeignKey(Connection, String, String)
		 */
		@Override
		public void enableForeignKey(
			Connection con, String tableName, String foreignKeyName
		) throws ConnectorException {
			Statement stmt;
			String sql;
			try {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// CHECK CONSTRAINT enables the key again for later changes; rows written while
					// it was disabled are not validated by this statement.
					sqlBuf.append("ALTER TABLE ").append(tableName).append(" ")
					.append("CHECK CONSTRAINT ").append(foreignKeyName);
				}
				sql = new String(sqlBuf);
				log.SQL(sql);
				log.debug("Enabling "+foreignKeyName);
				stmt = null;
				try {
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.executeUpdate(sql);
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException se) {
				log.error(se);
				throw new FatalConnectorException(se.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
			}
		}

		@Override
		public void run(Connection connection) throws ConnectorException {

		}
		
        @Override
        public void dropForeignKey(Connection connection, String tableNamePrefix, DBForeignKey key)
                throws ConnectorException {
            // Both the table and the constraint name carry the prefix, so the same schema key maps
            // to distinct constraints on staging and repository tables.
            String tableOn = tableNamePrefix + key.getOn().getTable();
            String sql = "alter table " + tableOn + " drop constraint " + tableNamePrefix + key.getName();

            // A key recorded as dropped is not dropped again, which keeps a second call from
            // failing on a missing constraint.
            if(alreadyDropped(tableOn, tableNamePrefix + key.getName())) {
                log.warn("The foreign key '" + tableNamePrefix + key.getName() + "' on '" + tableOn + "' has already been dropped and not restored, skipping sql execution");
                return;
            }

            log.SQL(sql);
            if(Environment.ExecuteDBCalls) {
                try {
                    Statement statement = connection.createStatement();
                    try {
                        statement.executeUpdate(sql);
                        // The key is recorded only after the statement succeeded, so a failed or
                        // dry-run drop leaves nothing for restoreForeignKey to restore.
                        addToDropped(tableOn, tableNamePrefix + key.getName());
                    } finally {
                        if(statement != null) statement.close();
                    }
                } catch (SQLException e) {
                    log.error(e);
					TransactionSupport.rethrowIfInTransaction(e);
                }
            }
        }

        @Override
        public void restoreForeignKey(Connection connection, String tableNamePrefix, DBForeignKey key)
                throws ConnectorException {
            String tableRef = tableNamePrefix + key.getReferences().getTable();
            String columnsRef = key.getReferences().getColumn().stream().collect(Collectors.joining(", "));
            String tableOn = tableNamePrefix + key.getOn().getTable();
			String columnsOn = key.getOn().getColumn().stream().collect(Collectors.joining(", "));
            // With prefix "stg_", key "FK_A_B" on A(x) referencing B(y) this builds "alter table
            // stg_A with nocheck add constraint stg_FK_A_B foreign key (x) references stg_B(y)";
            // WITH NOCHECK avoids revalidating every loaded row.
            String sql = "alter table " + tableOn + " with nocheck add constraint " + tableNamePrefix + key.getName() +
                    " foreign key (" + columnsOn + ") references " + tableRef + "(" + columnsRef + ")";

            // Only keys this loader dropped are recreated; otherwise the method warns and does
            // nothing, which prevents adding a constraint that still exists.
            if(!alreadyDropped(tableOn, tableNamePrefix + key.getName())) {
                log.warn("The foreign key '" + tableNamePrefix + key.getName() + "' on '" + tableOn + "' is not in the list of dropped keys and therefore cannot be restored");
                return;
            }

            log.SQL(sql);
            if(Environment.ExecuteDBCalls) {
                try {
                    Statement statement = connection.createStatement();
                    try {
                        statement.executeUpdate(sql);
                        removeFromDropped(tableOn, tableNamePrefix + key.getName());
                    } finally {
                        if(statement != null) statement.close();
                    }
                } catch (SQLException e) {
                    log.error(e);
					TransactionSupport.rethrowIfInTransaction(e);
                }
            }
        }

        /**
         * True only when the table has an entry and that entry contains the key; a table never
         * seen returns false.
         */
        private boolean alreadyDropped(String table, String key) {
            if(!affectedTables.containsKey(table)) {
                return false;
            } else {
                Set<String> keys = affectedTables.get(table);
                if(!keys.contains(key)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Creates the table's set on first use, so several keys of one table share a single entry.
         */
        private void addToDropped(String table, String key) {
            if(!affectedTables.containsKey(table))
                affectedTables.put(table, new HashSet<>());
            Set<String> keys = affectedTables.get(table);
            keys.add(key);
        }

        private void removeFromDropped(String table, String key) {
            // Only reached after alreadyDropped returned true, so the table's set exists; the set
            // may be left empty but is kept in the map.
            affectedTables.get(table).remove(key);
        }

		@Override
		protected void doDropIndicesForTable(Connection connection, String prefix, DBTable table) {
			// Nonclustered indices are dropped before the clustered one, because dropping the
			// clustered index first would make SQL Server rebuild every remaining nonclustered
			// index.
			table.getDBIndex().stream().filter(i -> !i.isClustered()).forEach(i -> dropIndex(connection, prefix, table, i));
			table.getDBIndex().stream().filter(i -> i.isClustered()).forEach(i -> dropIndex(connection, prefix, table, i));
		}

        private void dropIndex(Connection connection, String prefix, DBTable table, DBIndex index) {
            // Bookkeeping key; with prefix "stg_", table "cds_Prod" and index "IX_1" it is
            // "stg_cds_Prod.stg_IX_1", while the statement is "DROP INDEX stg_IX_1 ON
            // stg_cds_Prod;".
            String indexName = prefix + table.getName() + "." + prefix + index.getName();
            if(droppedIndices.contains(indexName)) {
                log.warn("Attempted to drop the already dropped index '" + indexName + "'");
                return;
            }

            String sql = String.format("DROP INDEX %s ON %s;", prefix + index.getName(), prefix + table.getName());
            log.SQL(sql);
            if(Environment.ExecuteDBCalls) {
                try {
                    Statement statement = connection.createStatement();
                    try {
                        statement.executeUpdate(sql);
                        // Recorded only after a successful drop, so a dry run records nothing and
                        // the later restore just logs a warning.
                        droppedIndices.add(indexName);
                    } finally {
                        if(statement != null) statement.close();
                    }
                } catch (SQLException e) {
                    log.error("", e);
					TransactionSupport.rethrowIfInTransaction(e);
                }
            }
        }

		@Override
		protected void doRestoreIndicesForTable(Connection connection, String prefix, DBTable table) {
			// The reverse of the drop order: the clustered index is created first, so the
			// nonclustered indices are built once on top of it rather than rebuilt when it
			// arrives.
			table.getDBIndex().stream().filter(i -> i.isClustered()).forEach(i -> restoreIndex(connection, prefix, table, i));
			table.getDBIndex().stream().filter(i -> !i.isClustered()).forEach(i -> restoreIndex(connection, prefix, table, i));
		}

        private void restoreIndex(Connection connection, String prefix, DBTable table, DBIndex index) {
            String indexName = prefix + table.getName() + "." + prefix + index.getName();
            // An index not recorded as dropped is left alone, which keeps a restore from failing
            // on an index that still exists.
            if(!droppedIndices.contains(indexName)) {
                log.warn("Attempted to restore the non-dropped index '" + indexName + "'");
                return;
            }

            // Builds for example "CREATE UNIQUE CLUSTERED INDEX stg_IX_1 ON stg_cds_Prod
            // (ProdID,\nLang)"; without the CLUSTERED keyword SQL Server creates a nonclustered
            // index.
            String sql = "CREATE ";
            sql += index.isUnique()?"UNIQUE ":"";
            sql += index.isClustered()?"CLUSTERED ":"";
            sql += "INDEX " + prefix + index.getName() + " ";
            sql += "ON "+ prefix + table.getName() + " (";
            sql += index.getColumn().stream().collect(Collectors.joining(",\n"));
            sql += ")";
			
			// The index's own compression type wins; the global index setting applies only when
			// none is configured on the index.
			DBCompressionType compressionType = index.getCompressionType();
            if(compressionType == null) {
                compressionType = Environment.getGlobalCompressionIndex();
            }
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression) {
                sql += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
            }
            
            log.SQL(sql);
            if(Environment.ExecuteDBCalls) {
                try {
                    Statement statement = connection.createStatement();
                    try {
                        statement.executeUpdate(sql);
                        // Removing the name after success allows the index to be dropped again in
                        // a later cycle.
                        droppedIndices.remove(indexName);
                    } finally {
                        if(statement != null) statement.close();
                    }
                } catch (SQLException e) {
					log.error("", e);
					TransactionSupport.rethrowIfInTransaction(e);
                }
            }
        }
		
		@Override
		protected void doRebuildTable(Connection connection, String prefix, DBTable table) {
			// ALTER TABLE ... REBUILD rewrites the table, applying the table's compression type or
			// else the global table setting.
			String sql = "ALTER TABLE " + prefix + table.getName() + " REBUILD";
						
			DBCompressionType compressionType = table.getCompressionType();
            if(compressionType == null) {
                compressionType = Environment.getGlobalCompressionTable();
            }
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression) {
                sql += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
            }
            
			log.SQL(sql);
			if(Environment.ExecuteDBCalls) {
				try {
					Statement statement = connection.createStatement();
					try {
						statement.executeUpdate(sql);
					} finally {
						if(statement != null) statement.close();
					}
				} catch (SQLException e) {
					// Unlike the other steps, a failed rebuild is only logged at info level and
					// never rethrown, so loading continues without it.
					log.info("Failed to rebuild the table '" + prefix + table.getName() + "' (the operation is supported only on SQL Server 2008+)");
				}
			}
		}

        @Override
        protected void doDropPrimaryKeyForTable(Connection connection, String prefix, DBTable table) {
            // The constraint name is PK_ plus shrinkTableName of the prefixed table name;
            // doRestorePrimaryKeyForTable builds the same name, so the pair stays consistent.
            String sql = "ALTER TABLE " + prefix + table.getName() + " DROP CONSTRAINT PK_" +
                    shrinkTableName(prefix + table.getName()) + ";";
            log.SQL(sql);
            if(Environment.ExecuteDBCalls) {
                try {
                    Statement statement = connection.createStatement();
                    try {
                        statement.executeUpdate(sql);
                    } finally {
                        if(statement != null) statement.close();
                    }
                } catch (SQLException e) {
                    log.error("", e);
					TransactionSupport.rethrowIfInTransaction(e);
                }
            }
        }

        @Override
        protected void doRestorePrimaryKeyForTable(Connection connection, String prefix, DBTable table) {
			DBPrimaryKey key = table.getDBPrimaryKey();
			String sql = "ALTER TABLE " + prefix + table.getName() + " ADD CONSTRAINT PK_" + 
				GenericMaintenance.shrinkTableName(prefix + table.getName()) + " PRIMARY KEY ";
			sql += key.isClustered() ? "CLUSTERED" : "NONCLUSTERED";
			sql += " (" + key.getColumn().stream().collect(Collectors.joining(",")) + ")";
			
			// The key is recreated with the table's compression type, or the global table setting
			// when the table has none.
			DBCompressionType compressionType = Optional.ofNullable(table.getCompressionType()).orElse(Environment.getGlobalCompressionTable());
            boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression) {
                sql += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
            }
			
			sql += ";";
			
			log.SQL(sql);
			if(Environment.ExecuteDBCalls) {
				try {
					Statement statement = connection.createStatement();
					try {
						statement.executeUpdate(sql);
					} finally {
						if(statement != null) statement.close();
					}
				} catch (SQLException e) {
					log.error("", e);
					TransactionSupport.rethrowIfInTransaction(e);
				}
			}
        }
	}
	
	public class DBSynchronizer extends com.calnebex.common.DBSynchronizer {
		
		@Override
		public final void init() throws ConnectorException {
			//SQL Server does not need to do anything to init its Synchronizer
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#deleteObsoleteContent(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void deleteObsoleteContent(
			final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			String stageColumn=null;
			String stageTableName=null;
			String idColumn=null;
			String deleteType=null;
			String sql=null;
			try {
					// Arguments are read by position: 0 is the delete type, 1 the id column of the
					// target, 2 the stage table and 3 the stage column.
					List<UpdatePolicyArg>   updatePolicyArg =	updatePolicyMethod.getUpdatePolicyArg();
					deleteType=updatePolicyArg.get(0).getValue();
					idColumn=	updatePolicyArg.get(1).getValue();
					stageTableName=updatePolicyArg.get(2).getValue();
					stageColumn=		updatePolicyArg.get(3).getValue();
					if ((!deleteType.equals("WhenInBoth")) && (!deleteType.equals("WhenOnlyInProd")))
						throw new FatalConnectorException("deleteType attribute for deleteObsoleteContent should be either 'WhenInBoth' or 'WhenOnlyInProd'" + " (table="+tableName+")", ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
	
			}catch(Exception e) {
				// Missing arguments, an unknown delete type and the fatal error thrown just above
				// are all rewrapped as an update policy definition issue.
				throw new FatalConnectorException(e,ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
			}
			// For table "cds_Prod" with id "ProdID" and stage column "ProdID", WhenInBoth deletes
			// target rows whose id also appears in the stage table, while WhenOnlyInProd deletes
			// those whose id does not appear there. The "DELETE alias FROM table alias" form lets
			// the subquery refer to the target through its unprefixed name.
			if (deleteType.equals("WhenInBoth"))
			sql = "DELETE "+tableName+" FROM "+target(tableName)+" "+tableName+ " "+
				   	 "WHERE EXISTS (SELECT 1 FROM "  +stage(stageTableName)+" stage WHERE stage."+stageColumn+"="+tableName+"."+idColumn+")";
			else if (deleteType.equals("WhenOnlyInProd"))
				sql = "DELETE "+tableName+" FROM "+target(tableName)+" "+tableName+ " "+
				   	 "WHERE NOT EXISTS (SELECT 1 FROM "  +stage(stageTableName)+" stage WHERE stage."+stageColumn+"="+tableName+"."+idColumn+")";
			
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement stmt=con.createStatement();
					try {
						stmt.executeUpdate(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
				} catch (SQLException se) {
					// Unlike the generator methods, a SQL error here always ends the run.
					throw new FatalConnectorException (se);
				}
			}
			log.info("deleteObsoleteContent: removing data from '" + tableName + "'");
			
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#openTransaction()
		 */
		@Override
		public void openTransaction() throws ConnectorException{
			/* Method is no-op for SQL Server. */
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#commitTransaction()
		 */
		@Override
		public void commitTransaction() throws ConnectorException{
			/* Method is no-op for SQL Server. */
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#deleteOrphanedContent(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void deleteOrphanedContent(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			String sql, usingColumn = null, usingTable=null, idColumn=null;
			UpdatePolicyArg arg3 = null;
			UpdatePolicyArg arg2 = null;
			UpdatePolicyArg arg1 = null;
			
			try {
				// The three get calls run before the size check, so fewer than three arguments end
				// in the IndexOutOfBoundsException handler below.
				arg1 = updatePolicyMethod.getUpdatePolicyArg().get(0);
				arg2 = updatePolicyMethod.getUpdatePolicyArg().get(1);
				arg3 = updatePolicyMethod.getUpdatePolicyArg().get(2);
				//Verify that the method is correctly defined
				if((updatePolicyMethod.getUpdatePolicyArg().size()!=3) 
					|| !arg1.getName().equals("column") 
					|| (!arg2.getName().equals("stageTable") || !arg3.getName().equals("stageColumn")) 
						&& (!arg2.getName().equals("repositoryTable") || !arg3.getName().equals("repositoryColumn")) ){
										
					// Valid definitions have exactly three arguments: "column" first, then either
					// stageTable with stageColumn or repositoryTable with repositoryColumn. This
					// exception is caught by the general handler and rethrown as a fatal error
					// after logging.
					throw new IllegalArgumentException("tableName="+tableName);
				}
			} catch (IndexOutOfBoundsException ioob) {
				// Thrown from the handler, this IllegalArgumentException is not caught by the next
				// clause, so too few arguments surface without the fatal logging.
				throw  new IllegalArgumentException("tableName="+tableName);
			} catch(Exception e) {
				log.fatal("Ill-defined arguments defined in deleteOrphanedContent update method for " + tableName);
				log.fatal("Error during deleteOrphanedContent", e);
				throw new FatalConnectorException(e);
			}
			
			// A stageTable argument refers to the staging copy; a repositoryTable argument refers
			// to the target copy of the named table.
			if (arg2.getName().equals("stageTable")) {
				usingTable = stage(arg2.getValue());
			} else {
				usingTable = target(arg2.getValue());
			}
			
			idColumn = arg1.getValue();
			usingColumn = arg3.getValue();
			// Deletes target rows that nothing references: with column "CatID", stageColumn
			// "CatID" and stageTable "cds_Prod", any category row whose CatID appears in no staged
			// product row is removed.
			sql = "DELETE "+tableName+" FROM "+target(tableName)+" "+tableName+ " "+
				   	 "WHERE NOT EXISTS (SELECT 'dummy' FROM "
			  		+usingTable+ " referencingTable WHERE referencingTable."+usingColumn+"="+tableName+"."+idColumn+")";
			
			// Execute
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement stmt = con.createStatement();
					try {
						stmt.executeUpdate(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
				} catch (SQLException se) {
					throw new FatalConnectorException (se);
				}
			}
			log.info("deleteOrphanedContent: removing data from '" + tableName + "'");

		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#truncateThenCopy(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void truncateThenCopy(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			// All steps share one transaction in this order: drop the table's foreign keys, empty
			// the target, drop its indices, rebuild it, copy the stage rows, recreate the indices
			// and restore the keys. Emptying comes after the key drop so that TRUNCATE is not
			// refused, and the copy comes before the index restore so that it does not maintain
			// indices row by row.
			TransactionSupport.inTransaction(log, con, () -> {
				//drop foreign keys on table
				dbLoader.dropForeignKeysForTable(con, targetTableNamePrefix, tableName);
				
				String sql;
				// truncate target table
				if (Environment.isOptionSet("UseTruncate"))
					sql = "TRUNCATE TABLE " + target(tableName);
				else
					sql = "DELETE FROM " + target(tableName);
							
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					Statement statement = con.createStatement();
					try {
						statement.executeUpdate(sql);
					} finally {
						if (statement != null) statement.close();
					}
				}
				// Drop indices for target 
				dbLoader.dropIndicesForTable(con, targetTableNamePrefix, tableName);
				
				// Rebuild the target table (needed once all the content has been truncated)
				dbLoader.rebuildTable(con, targetTableNamePrefix, tableName);				
				
				// insert into target table from stage table
				String columnNames = table.getDBColumn().stream().map(DBColumn::getName)
								.collect(Collectors.joining(","));
				// The same column list is used for the target and the stage side, so columns are
				// matched by name order from the schema, not by their physical order in either
				// table.
				sql = String.format("INSERT %s (%s) SELECT %s FROM %S", 
						target(tableName),
						columnNames,
						columnNames, 
						stage(tableName));
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					Statement statement = con.createStatement();
					try {
						statement.executeUpdate(sql);
					} finally {
						if (statement != null) statement.close();
					}
				}
				log.info("truncateThenCopy: processing table '"+tableName+"'");
				
				// Recreate indexes for target
				dbLoader.restoreIndicesForTable(con, targetTableNamePrefix, tableName);
				
				//restore forgein keys on table
				dbLoader.restoreForeignKeysForTable(con, targetTableNamePrefix, tableName);
			});
		}

		/**
		 * @see com.calnebex.common.DBSynchronizer#insertNew(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void insertNew(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			// insertNew and insertAll differ only in the flag that adds the anti-join, each in its
			// own transaction.
			TransactionSupport.inTransaction(log, con, () -> insert(tableName, table, updatePolicyMethod, true));
		}

		/**
		 * @see com.calnebex.common.DBSynchronizer#insertAll(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void insertAll(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			TransactionSupport.inTransaction(log, con, () -> insert(tableName, table, updatePolicyMethod, false));
		}
		
		private void insert(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod, 
				final boolean insertNew) throws ConnectorException{
			String sql;
			List<String> pkColumns = new ArrayList<String>();

			// Every argument named "column", in any letter case, becomes a key column for the
			// anti-join; other arguments are ignored.
			for(UpdatePolicyArg arg : updatePolicyMethod.getUpdatePolicyArg()) {
				if("column".equalsIgnoreCase(arg.getName()))
					pkColumns.add(arg.getValue());
			}

			// _insertAll or _insertNew
			String clauseInsert = table.getDBColumn().stream().map(DBColumn::getName)
					.collect(Collectors.joining(","));
			String clauseSelect = table.getDBColumn().stream().map(c -> "new."+c.getName())
				.collect(Collectors.joining(","));
			// Copies every schema column from the stage table, aliased new, into the target; for
			// insertAll this is the whole statement.
			sql =  "INSERT "+ target(tableName) +" ("+ clauseInsert +")" 
					+" SELECT "+ clauseSelect 
					+" FROM "+stage(tableName)+" new";
			if(insertNew) {
				String clauseJoin = pkColumns.stream().map(c -> "old."+c+" = new."+c)
					.collect(Collectors.joining(" and "));
				// For key columns a and b this appends "LEFT JOIN <target> old ON old.a = new.a
				// and old.b = new.b WHERE old.a IS NULL", keeping only stage rows without a target
				// match. It needs at least one column argument, since get(0) throws otherwise.
				sql += " LEFT JOIN "+target(tableName)+" old ON "+clauseJoin+" WHERE old."+pkColumns.get(0)+" IS NULL";
			}
			log.SQL(sql);
			
			// execute insert
			if (Environment.ExecuteDBCalls) {
				try {
					Statement stmt=con.createStatement();
					try {
						stmt.executeUpdate(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
				} catch (SQLException se) { 
					throw new FatalConnectorException (se);
				}
			}
			log.info("insertNew: inserting records into '"+tableName+"'");
			
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#deleteExisting(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void deleteExisting(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			String idAttribute = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue();

			// The table names double as aliases; for id "ProdID" this deletes every target row
			// whose ProdID also appears in the stage table.
			String sql = "DELETE  "+target(tableName)
					+" FROM "+target(tableName)+" "+target(tableName)
					+" JOIN "+stage(tableName)+" "+stage(tableName)+" "
					+"ON "+stage(tableName)+"."+idAttribute+"="+target(tableName)+"."+idAttribute;
			
			//execute delete
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try { 
					Statement stmt = con.createStatement();
					try {
						stmt.executeUpdate(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
					
				} catch (SQLException se) {
					log.fatal("Error during deleteExisting", se);
					throw new FatalConnectorException(se); 
				}
			}
			
				
		}
		
		/**
		 * @see com.calnebex.common.DBSynchronizer#updateExisting(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void updateExisting(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			String sql, idAttribute;
			int updateCounter;
			
			idAttribute = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue();
						
			// get column list for table
			String clauseSet = table.getDBColumn().stream()
					.filter(c -> !c.getName().equals(idAttribute))
					.map(c -> c.getName()+"=new."+c.getName())
					.collect(Collectors.joining(","));
			// A row is updated only if some non-id column differs, comparing NULLs explicitly: for
			// column c the test is "new.c<>old.c OR (new.c IS NULL AND old.c IS NOT NULL) OR
			// (new.c IS NOT NULL AND old.c IS NULL)", because <> alone is not true when one side
			// is NULL.
			String clauseWhere = table.getDBColumn().stream()
					.filter(c -> !c.getName().equals(idAttribute))
					.map(DBColumn::getName)
					.map(c -> "new."+c+"<>old."+c+" OR (new."+c+" IS NULL AND old."+c+" IS NOT NULL) OR (new."+c+" IS NOT NULL AND old."+c+" IS NULL)")
					.collect(Collectors.joining(" OR "));
			// Joins target (old) to stage (new) on the id from the first argument and copies every
			// non-id column from the stage row; the id itself is never updated.
			sql = "UPDATE "+target(tableName)+" "
					+"SET "+clauseSet+" "
					+"FROM "+target(tableName)+" old "
						+"JOIN "+stage(tableName)+" new "
						+"ON old."+idAttribute+"=new."+idAttribute+" "
					+"WHERE "+clauseWhere;
			
			log.SQL(sql);
			
			// execute update
			updateCounter=-1;
			if (Environment.ExecuteDBCalls) {
				try {
					Statement stmt = con.createStatement();
					try {
						updateCounter = stmt.executeUpdate(sql);
					} finally {
						if (stmt != null) stmt.close();
					}
				} catch (SQLException se) {
					throw new FatalConnectorException (se);
				}
			}
			log.info("updateExisting: updating '"+tableName+"'");
			
			
		}

		/**
		 * Method used for debugging only.
		 */
		public void displayCount(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			String sql, attribute, description;
			boolean countDistinct=false;

			// Debugging helper: the first argument gives both the counted column and the log
			// label, and the third argument, when "true" in any case, switches to COUNT(DISTINCT
			// ...).
			attribute = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue();
			description = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue();
			countDistinct = updatePolicyMethod.getUpdatePolicyArg().get(2).getValue().equalsIgnoreCase("true");
			int rowCount = -1;
			sql = "SELECT  ";
			if (countDistinct)
				sql += "COUNT(DISTINCT "+attribute+")";
			else
				sql += " COUNT(*)";
			sql += " FROM "+target(tableName);
			
			log.SQL(sql);
			
			// execute
			if (Environment.ExecuteDBCalls) {
				try {
						Statement stmt = con.createStatement();
						try {
							ResultSet rsCount = stmt.executeQuery(sql);
							try {
								rsCount.next();
								rowCount = rsCount.getInt(1);
								log.info(description+" => "+rowCount);
							} finally {
								if (rsCount != null) rsCount.close();
							}
						} finally {
							if (stmt != null) stmt.close();
						}
					} catch (SQLException sq) {
						log.fatal("Error during displayCount", sq);
						throw new FatalConnectorException(sq);
				}
			}
			
				
		}

		/**
		 * @see com.calnebex.common.DBSynchronizer#updateExistingAndInsertNew(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void updateExistingAndInsertNew(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			// Both steps run inside one transaction: matching rows are updated first, then rows
			// missing from the target are inserted.
			TransactionSupport.inTransaction(log,con, () -> {
				updateExisting(tableName, table, updatePolicyMethod);

				insertNew(tableName, table, updatePolicyMethod);
			});
		}
		
		/**
		 * Specific to SQL Server.
		 * Truncate Staging table for part of integration that involve loading into the Staging database
		 *  but does not include the update into the Production database.
		 *  Thus we must discard Staging table content specifically in this case 
		 */
		@Override
		public void truncateStagingTables(
			final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws DataSourceDAOException{
			
			//Do not execute updates invoked by UpdatePolicyMethods when StageOnly or KeepStage is invoked
			if(Environment.isOptionSet("StageOnly") || Environment.isOptionSet("KeepStage")) {
				// With StageOnly or KeepStage the staged data must survive, so nothing is
				// truncated.
				return;
			}
			
			// A null table set means every table qualifies; otherwise only tables of that set, and
			// in both cases tables outside the schema are skipped.
			String tableSet = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue(); 
			final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				for (DBTable t : schemaHelper.getTables()){
					if ((t.isOutsideSchema()==true)  || (tableSet != null && !tableSet.equals(schemaHelper.getTableSet(t.getName())))) {
						continue;
					}else {
						// For each staging table the foreign keys are dropped before emptying it
						// and restored afterwards, so that TRUNCATE is not blocked by references.
						dbLoader.dropForeignKeysForTable(con, stagingTableNamePrefix, t.getName());
						
						log.debug("Truncating "+stage(t.getName()));
						String sql;
						if (Environment.isOptionSet("UseTruncate"))
							sql = "truncate table " + stage(t.getName());
						else
							sql = "delete from " + stage(t.getName());
						
						if (Environment.ExecuteDBCalls) {
							try {
								Statement stmt = con.createStatement();
								try {
									stmt.execute(sql);
								} finally {
									if (stmt != null) stmt.close();
								}
							} catch (SQLException se) {
								throw new FatalConnectorException(se);
							}
						}
						
						//restore forgein keys on table
						dbLoader.restoreForeignKeysForTable(con, stagingTableNamePrefix, t.getName());
					}
				}
			
		}
		
		/**
		 * Rebuild or reorganize fragmented indices of the database.
		 */
		@Override
		public void rebuildIndexes(
			final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws DataSourceDAOException{
			
			String sql = "";
			
			// READ UNCOMMITTED lets the fragmentation scan read without taking shared locks.
			sql += "SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED\n";
			sql += "DECLARE @REBUILD_FRAGMENTATION_IN_PERCENT INT\n";
			// Thresholds in percent: above 30 an index is rebuilt, above 10 it is reorganized, and
			// at 10 or below it is left alone; an index at 45 percent gets REBUILD, one at 20
			// percent REORGANIZE, one at 5 percent nothing.
			sql += "SET @REBUILD_FRAGMENTATION_IN_PERCENT = 30\n";
			sql += "DECLARE @REORGANIZE_FRAGMENTATION_IN_PERCENT INT\n";
			sql += "SET @REORGANIZE_FRAGMENTATION_IN_PERCENT = 10\n";
			sql += "DECLARE @PAGES_OCCUPIED_MIN INT\n";
			sql += "SET @PAGES_OCCUPIED_MIN = 1000\n";
			sql += "CREATE TABLE #FragmentedIndexes (\n";
			sql += "\tDatabaseName SYSNAME,\n";
			sql += "\tSchemaName SYSNAME,\n"; 	
			sql += "\tTableName SYSNAME,\n";
			sql += "\tIndexName SYSNAME,\n";
			sql += "\t[Fragmentation%] FLOAT\n";
			sql += ")\n";
			sql += "INSERT INTO #FragmentedIndexes\n";
			sql += "SELECT\n";
			sql += "\tDB_NAME(DB_ID()) AS DatabaseName,\n";
			sql += "\tss.name AS SchemaName,\n";
			sql += "\tOBJECT_NAME (s.object_id) AS TableName,\n";
			sql += "\ti.name AS IndexName,\n";
			sql += "\ts.avg_fragmentation_in_percent AS [Fragmentation%]\n";
			// SAMPLED mode estimates fragmentation from a sample of pages, which is cheaper than a
			// full scan.
			sql += "FROM sys.dm_db_index_physical_stats(db_id(),NULL, NULL, NULL, 'SAMPLED') s\n";
			sql += "INNER JOIN sys.indexes i \n";
			sql += "\tON s.[object_id] = i.[object_id]\n";
			sql += "\tAND s.index_id = i.index_id\n";
			sql += "INNER JOIN sys.objects o\n";
			sql += "\tON s.object_id = o.object_id\n";
			sql += "INNER JOIN sys.schemas ss\n";
			sql += "\tON ss.[schema_id] = o.[schema_id]\n";
			sql += "WHERE s.database_id = DB_ID()\n";
			// Heaps (index_id 0), empty indices, system objects and indices under 1000 pages are
			// excluded.
			sql += "\tAND i.index_id != 0\n";
			sql += "\tAND 0 < s.record_count\n";
			sql += "\tAND o.is_ms_shipped = 0\n";
			sql += "\tAND @PAGES_OCCUPIED_MIN <= s.page_count\n";
			sql += "DECLARE @RebuildIndexesSQL NVARCHAR(MAX)\n";
			sql += "SET @RebuildIndexesSQL = ''\n";
			// The SELECT appends one statement per qualifying row to the variable, producing a
			// single batch of ALTER INDEX statements that sp_executesql runs.
			sql += "SELECT\n";
			sql += "\t@RebuildIndexesSQL = @RebuildIndexesSQL +\n";
			sql += "\tCASE\n";
			sql += "\t\tWHEN @REBUILD_FRAGMENTATION_IN_PERCENT < [Fragmentation%]\n";
			sql += "\t\t\tTHEN 'ALTER INDEX ' + QUOTENAME(IndexName) + ' ON ' + QUOTENAME(SchemaName) + '.' + QUOTENAME(TableName) + ' REBUILD;'\n";
			sql += "\t\tWHEN @REORGANIZE_FRAGMENTATION_IN_PERCENT < [Fragmentation%]\n";
			sql += "\t\t\tTHEN 'ALTER INDEX ' + QUOTENAME(IndexName) + ' ON ' + QUOTENAME(SchemaName) + '.' + QUOTENAME(TableName) + ' REORGANIZE;'\n";
			sql += "\tEND\n";
			sql += "FROM #FragmentedIndexes\n";
			sql += "\tWHERE @REORGANIZE_FRAGMENTATION_IN_PERCENT < [Fragmentation%]\n";
			sql += "EXECUTE sp_executesql @RebuildIndexesSQL\n";
			sql += "DROP TABLE #FragmentedIndexes\n";
			
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try {
					Statement statement=con.createStatement();
					try { 	
						log.info("Reindexing tables");
						statement.execute(sql);
					} finally {
						if (statement != null) statement.close();
					}  
				} catch (SQLException se) {
					throw new FatalConnectorException(se);
				}
			}
		}

		
		/**
		 * Update statistics on the target tables of the given table set.
		 * SQL Server-specific
		 */
		@Override
		public void updateStatistics(
			final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws DataSourceDAOException{
			// The first argument names the table set; null means every table in the schema.
			String tableSet = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue(); 

			final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();

			log.info("Updating statistics");
			for (DBTable t : schemaHelper.getTables()){
				if (tableSet != null && !tableSet.equals(schemaHelper.getTableSet(t.getName()))) {
					continue;
				}else {
					String sql = "UPDATE STATISTICS "+target(t.getName());
					
					if (Environment.ExecuteDBCalls) {
						try {
							Statement stmt = con.createStatement();
							try {
								stmt.execute(sql);
							} finally {
								if (stmt != null) stmt.close();
							}
						} catch (SQLException se) {
							throw new FatalConnectorException(se);
						}
					}
				}
			}
				
		}


		/**
		 * @see com.calnebex.common.DBSynchronizer#deleteExistingAndInsertNew(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void deleteExistingAndInsertNew(final String tableName, final DBTable table, final UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			// Replaces rows by id: target rows that also exist in the stage table are deleted,
			// then every stage row is inserted, all in one transaction.
			TransactionSupport.inTransaction(log,con, () -> {
				deleteExisting(tableName, table, updatePolicyMethod);

				insertAll(tableName,table,updatePolicyMethod);
			});
		}	
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleReplicatePKQuery(String, String, DBPrimaryKey, DBCompressionType)
		 */
		@Override
		protected String assembleReplicatePKQuery(final String tableNameFull, final String pkNameNew, 
			final DBPrimaryKey primaryKey, final DBCompressionType compressionType) {
			// Same key layout as the generator's, but under the replica's new name; columns are
			// joined with ", " and compression is added whenever required, whether the key is
			// clustered or not.
			String sql = "ALTER TABLE " + tableNameFull + " ADD CONSTRAINT " + pkNameNew + " PRIMARY KEY ";
			sql += (primaryKey.isClustered()?"CLUSTERED":"NONCLUSTERED");
			sql += " (" + primaryKey.getColumn().stream().collect(Collectors.joining(", ")) + ")";
			
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression)
                sql += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
                
			return sql;
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleReplicateFKQuery(String, String, DBForeignKey)
		 */
		@Override
		protected String assembleReplicateFKQuery(final String tableNameFull, final String fkNameNew, final DBForeignKey foreignKey) {
			// build foreign key
			StringBuffer onColsBuf = new StringBuffer();
			synchronized(onColsBuf) {
				// Builds a comma-separated column list by adding ", " before every column except
				// the first.
				for(Iterator iCols = foreignKey.getOn().getColumn().iterator();iCols.hasNext();) {
					if (onColsBuf.length()>0) onColsBuf.append(", ");
					onColsBuf.append(iCols.next());
				}
			}
			String onCols = new String(onColsBuf);
			
			StringBuffer refColsBuf = new StringBuffer();
			synchronized(refColsBuf) {
				for(Iterator iCols = foreignKey.getReferences().getColumn().iterator();iCols.hasNext();) {
					if (refColsBuf.length()>0) refColsBuf.append(", ");
					refColsBuf.append(iCols.next());
				}
			}
			String refCols = new String(refColsBuf);
				
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// For fkNameNew "FK_new" on columns (a) referencing table "Cat"(b) this gives
				// "ALTER TABLE <table> ADD CONSTRAINT FK_new FOREIGN KEY (a) REFERENCES <target
				// Cat>(b)", so the replica always points at the target copy of the referenced
				// table.
				sqlBuf.append("ALTER TABLE ").append(tableNameFull)
					.append(" ADD CONSTRAINT ")
					.append(fkNameNew)
					.append(" FOREIGN KEY (").append(onCols).append(")")
					.append(" REFERENCES ")
					.append(target(foreignKey.getReferences().getTable()))
					.append("(").append(refCols).append(")");
			}
			
			return new String(sqlBuf);
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleCreateIDXQuery(String, String, String, String, String[], boolean, boolean)
		 */
		@Override
		protected String assembleCreateIDXQuery(
	            final String tableNameOld,
	            final String tableNameNew,
				final String indexNameOld,
				final String indexNameNew, 
				final String[] columns,
				final boolean unique,
				final boolean clustered) {
	        // SQL Server index creation query
	        String attributes = "";
	        if(unique) {
	            attributes += "UNIQUE ";
	        }

	        if(clustered) {
	            attributes += "CLUSTERED";
            } else {
	            attributes += "NONCLUSTERED";
            }

	        // CREATE attributes INDEX indexName ON tableName (colName1,colName2,colName3, ... colNameN);
	        String query = String.format("CREATE %s INDEX %s ON %s(%s)",
                    attributes,
                    indexNameNew,
					tableNameNew,
                    Arrays.stream(columns).collect(Collectors.joining(",")));
	        
	        // The replica inherits the compression of the existing index it copies; only when that
	        // cannot be read does the global index setting apply.
	        DBCompressionType compressionType = readCompressionType(tableNameOld, indexNameOld);
	        if(compressionType == null)
	            compressionType = Environment.getGlobalCompressionIndex();
	        
	        boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
            if (compression)
                query += String.format(" WITH (DATA_COMPRESSION = %s)", compressionType.name());
            
	        return query;
		}

        @Override
		protected String assembleReplicateDataCompressionQuery( final String tableNameFull, final DBCompressionType compressionType ) {
			boolean compression = SQLServerPrimitives.this.compressionRequired(compressionType);
			// Returns null when no compression is required, meaning no statement; otherwise a full
			// rebuild of all partitions with the requested compression.
			if(compression) 
                return String.format("ALTER TABLE %s REBUILD PARTITION = ALL WITH (DATA_COMPRESSION = %s)", tableNameFull, compressionType.name());
	        else
	            return null;
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleRenamePKQuery(String, String, String)
		 */
		@Override
		protected String assembleRenamePKQuery(final String tableName, final String pkNameOld, final String pkNameNew) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// 'OBJECT' tells sp_rename to treat the name as a constraint, which is how both
				// primary and foreign keys are renamed.
				sqlBuf.append("exec sp_rename '").append(pkNameOld).append("', '")
					.append(pkNameNew).append("', 'OBJECT'");
			}
			return new String(sqlBuf);
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleRenameFKQuery(String, String, String)
		 */
		@Override
		protected String assembleRenameFKQuery(final String tableName, final String fkNameOld, final String fkNameNew) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				sqlBuf.append("exec sp_rename '").append(fkNameOld).append("', '")
					.append(fkNameNew).append("', 'OBJECT'");
			}
			return new String(sqlBuf);
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleRenameIDXQuery(String, String, String, String)
		 */
		@Override
		protected String assembleRenameIDXQuery(final String tableName, final String idxNameOld, final String idxNameNew, final String pkNameNew) {
			// An index named like the new primary key is the key's own index, which is renamed
			// together with the constraint by assembleRenamePKQuery's statement, so null is
			// returned for it.
			if (!idxNameNew.equalsIgnoreCase(pkNameNew)) {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// Renaming with 'INDEX' requires the table.index form, for example 'T.IX_old'.
					sqlBuf.append("exec sp_rename '").append(tableName).append(".").append(idxNameOld).append("', '")
						.append(idxNameNew).append("', 'INDEX'");
				}
				return new String(sqlBuf);
			}else {
				return null;
			}	
		}

		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#assembleRenameTableQuery(String, String)
		 */
		@Override
		protected String assembleRenameTableQuery(final String tableNameOld, final String tableNameNew) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// Without a type argument sp_rename renames the table object itself.
				sqlBuf.append("exec sp_rename '").append(tableNameOld).append("', '")
					.append(tableNameNew).append("'");
			}
			return new String(sqlBuf);
		}

		/**
		 * Read the data compression type of an existing index
		 * @return the compression type or <code>null</code> if unknown or not supported
		 */
		private DBCompressionType readCompressionType( final String table, final String index) {
		    // Without compression support the catalog is not queried and the caller falls back to
		    // the global setting.
		    if(!supportsCompression())
		        return null;

			// Looks up the compression of the named index on the named table, ignoring heaps (type
			// 0) and primary key indices; for a partitioned index only the first returned row is
			// considered.
			final String query =
					"select sp.data_compression_desc as compressionType\n" +
					"from sys.partitions sp\n" +
					"inner join sys.tables st\n" +
					"    on st.object_id = sp.object_id\n" +
					"inner join sys.indexes si\n" +
					"    on si.object_id = sp.object_id\n" +
					"    and si.index_id = sp.index_id\n" +
					"where si.type <> 0\n" +
					"    and si.is_primary_key = 0\n" +
					"    and st.name = ?\n" +
					"    and si.name = ?";
			
			try(PreparedStatement statement = con.prepareStatement(query)) {
				statement.setString(1, table);
				statement.setString(2, index);
				ResultSet resultSet = statement.executeQuery();
				// When no row matches, next() is false and the following getString throws
				// SQLException, which the handler turns into a warning and a null result.
				resultSet.next();
				// NONE, ROW and PAGE map to the enum; any other description yields null, so the
				// caller applies the global setting.
				switch(resultSet.getString("compressionType").toUpperCase()) {
				case "NONE":
				    return DBCompressionType.NONE;
				case "ROW":
                    return DBCompressionType.ROW;
                case "PAGE":
                    return DBCompressionType.PAGE;
                default:
                    return null;
				}
			} catch (SQLException e) {
			    log.warn("failed to retrieve data compression type", e);
				return null;
			}
		}

		/** 
		 * @see com.calnebex.common.DBSynchronizer#replaceTableWithSwap(String, DBTable, UpdatePolicyMethod)
		 */
		@Override
		public void replaceTableWithSwap(String tableName, DBTable table, UpdatePolicyMethod updatePolicyMethod)
				throws ConnectorException {
			TransactionSupport.inTransaction(log, con, () -> {
				// The swap table name is "S_" before the full target name, for example
				// "S_prd_cds_Prod".
				String swapTableName = "S_" + target(tableName);
				StringJoiner columnNames = new StringJoiner(",");
				for(DBColumn col: table.getDBColumn()) {
					columnNames.add("stage." + col.getName());
				}
				// SELECT INTO creates the swap table from the stage rows in one statement, which
				// requires that the swap table not yet exist.
				String createSql = String.format("SELECT %s INTO %s FROM %s stage",
						columnNames,
						swapTableName,
						stage(tableName));
				
				boolean isExisting = false;
				String[] types = {"TABLE"};
				// The exact name comparison filters out tables that merely match the metadata
				// pattern, where underscores act as wildcards.
				ResultSet rs = con.getMetaData().getTables(null, null, swapTableName, types);
				try {
					while(!isExisting && rs.next()) {
						if(rs.getString("TABLE_NAME").equals(swapTableName)) {
							isExisting = true;
						}
					}
				} finally {
					if(rs != null) rs.close();
				}

				// delete table if already exists from an earlier failed run
				if(isExisting && Environment.ExecuteDBCalls) {
					// A swap table left by an earlier failed run is dropped first so that SELECT
					// INTO can create it again.
					try(Statement dropSwapTable = con.createStatement()) {
						dropSwapTable.executeUpdate("DROP TABLE " + swapTableName);
						log.info("replaceTableWithSwap: dropped table " + swapTableName);
					}
				}
				// compile SQL statement & execute if not in findOnly mode
				log.SQL(createSql);
				if (Environment.ExecuteDBCalls) {
					try(Statement stmt = con.createStatement()) {
						stmt.executeUpdate(createSql);
					}
				}
				// The swap table has no keys or indices yet; they are copied from the target
				// before the swap makes it the live table.
				log.info("replaceTableWithSwap: creating table '" + tableName + "'");
				// add replica of constraints and indices from master to swap table
				replicateConstraintsAndIndexes(tableName, swapTableName);
				
				//Table swap procedure
				swapTables(target(tableName), swapTableName);
				
			});				
		}
		
		/** 
		 * @see com.calnebex.common.DBSynchronizer#mergeTablesWithSwap(String, DBTable, UpdatePolicyMethod)
		 */	
		@Override
		public void mergeTablesWithSwap(String tableName, DBTable table, UpdatePolicyMethod updatePolicyMethod) throws ConnectorException{
			TransactionSupport.inTransaction(log, con, () -> {
				// The first argument is the id column that decides which target rows the stage
				// data replaces.
				String swapTableName = "S_" + target(tableName);
				String idAttribute = updatePolicyMethod.getUpdatePolicyArg().get(0).getValue();
				String sql;
				boolean isExisting=false;
				String[] types = {"TABLE"};
				ResultSet rs = con.getMetaData().getTables(null, null, swapTableName, types);
				try {
					while (!isExisting && rs.next())
						if(rs.getString("TABLE_NAME").equals(swapTableName))
							isExisting = true;
				}finally {
					if(rs!=null) rs.close();
				}
				
				if(!isExisting) {
					// A second lookup with the upper-cased name covers catalogs that report table
					// names in upper case.
					rs = con.getMetaData().getTables(null, null, swapTableName.toUpperCase(), types);
					try {
						while (!isExisting && rs.next())
							if(rs.getString("TABLE_NAME").equals(swapTableName))
								isExisting = true;
					}finally {
						if(rs!=null) rs.close();
					}
				}
				
				// delete table if already exists from an earlier failed run
				if (isExisting) {
					if (Environment.ExecuteDBCalls) {
						Statement stmt= con.createStatement();
						try {
							sql = "DROP TABLE " + swapTableName;
							stmt.executeUpdate(sql);
							log.info("replaceTableWithSwap: dropped table " + swapTableName);
						}finally {
							if(stmt!=null) stmt.close();
						}
					}
				}
					
				// _mergeTables
				String clauseSet = table.getDBColumn().stream()
						.map(DBColumn::getName).collect(Collectors.joining(","));
				String clauseSelectStage = table.getDBColumn().stream()
					.map(c -> "stage."+c.getName()).collect(Collectors.joining(","));
				// The swap table starts as a copy of all stage rows.
				String sqlCreate =  "SELECT " + clauseSelectStage + " INTO " + swapTableName+" FROM "+stage(tableName)+" stage";
				log.SQL(sqlCreate);
				if (Environment.ExecuteDBCalls) {
					Statement stmt= con.createStatement();
					try { 
						stmt.executeUpdate(sqlCreate);
					}finally {
						if(stmt!=null) stmt.close();
					}
				}
				log.info("mergeTablesWithSwap: creating table '" + tableName + "'");
				// copy the master rows whose id is not in the stage table into the swap table
				String clauseSelectMaster = table.getDBColumn().stream()
					.map(c -> "master."+c.getName()).collect(Collectors.joining(","));
				// Adds every target row whose id is not in the stage table; with target ids 1, 2,
				// 3 and stage ids 2, 4 the swap table ends up with stage rows 2 and 4 plus target
				// rows 1 and 3, so stage data wins where both have a row.
				sql = "INSERT INTO "+swapTableName
					+"("+clauseSet+") SELECT "
					+clauseSelectMaster+" FROM "+target(tableName)+" master"
					+" WHERE master."+idAttribute
					+" NOT IN (SELECT stage."+idAttribute+" FROM "+stage(tableName)+" stage)";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					Statement stmt = con.createStatement();
					try{
						stmt.executeUpdate(sql);
					}finally {
						if(stmt!=null) stmt.close();
					}
				}
				log.info("mergeTablesWithSwap: inserting data into '" + tableName + "'");
				
				// add replica of constraints and indices from master to swap table
				replicateConstraintsAndIndexes(tableName, swapTableName);

				//Table swap procedure
				swapTables(target(tableName), swapTableName);
				
			});
			
				
		}
		
		
	}

	/**
	 * Set DBGenerator to SQL Server-specific DBGenerator
	 */
	@Override
	public void initDBGenerator() {
		dbGenerator = new DBGenerator();
	}

	/**
	 * Set DBLoader to SQL Server-specific DBLoader
	 */
	@Override
	public void initDBLoader() {
		dbLoader = new DBLoader();
	}

	/**
	 * Set DBSynchronizer to SQL Server-specific DBSynchronizer
	 */
	@Override
	public void initDBSynchronizer() {
		dbSynchronizer = new DBSynchronizer();
	}
	
	/**
	 * Create all tables, primary keys, indexes and foreign keys from the Schema
	 * for both Repository and Staging tables
	 */
	@Override
	public void setupRepository() throws ConnectorException{
		// create repository tables, primary keys, indexes and foreign keys
		setupRepository(false);
	}

	/**
	 * Create all tables, primary keys, indexes and foreign keys from the Schema
	 * for both Repository and Staging tables or for Repository tables only
	 * @param prodOnly
	 */
	public void setupRepository(boolean prodOnly) throws ConnectorException{
		// init Generator
		initDBGenerator();

		// Repository tables are set up first with the repository prefix and the flag true; staging
		// tables follow with the staging prefix and false unless prodOnly is set.
		super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix(),true);

		//If the prodOnly flag is set skip the staging tables
		if (!prodOnly) { 
			super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix(),false);
		}
	}
	
	/**
	 * This connector does not need to alter the content of image files
	 */
	@Override
	public void reworkImage(String imageFileName)
		throws ConnectorException
	{
		//no-op
	}

	/**
	 * @param willDownload
	 */
	@Override
	public void setDownloadBehavior(boolean willDownload) {
		shouldDownload=willDownload;
	}


	/**
	 * Sets the status of the Connector (SQL Server)
	 * @see com.calnebex.common.GenericMaintenance#setConnectorStatus(int)
	 * If no mode is specified, the ConnectorStatusUpdate will only contain the statusCode 
	 * and statusTimestamp
	 */
	@Override
	public void setConnectorStatus(int statusCode) throws SQLException {
		// Status rows are written only when the ConnectorStatus option is set and the schema
		// defines a status table.
		if (!Environment.isOptionSet("ConnectorStatus")) {
			return;
		}
		else {
			if(Environment.getSchema().getConnectorStatus()==null) {
				return;
			}else {
				ConnectorStatus connectorStatus = Environment.getSchema().getConnectorStatus();
				String sql=null;
				String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
				String statusTable = prefix + connectorStatus.getStatusTable().getTableName();
				String statusCodeColumn = connectorStatus.getStatusTable().getStatusCode();
				String statusTimestampColumn = connectorStatus.getStatusTable().getStatusTimestamp();
				String modeColumn = connectorStatus.getStatusTable().getMode();
				String mode = Environment.getRunningMode();
				// Without a running mode only the code and the timestamp are inserted; with one,
				// the mode is written as a quoted string in the mode column.
				if (mode == null || "".equals(mode))
					sql = new StringBuilder("INSERT INTO ").append(statusTable).append("(")
							.append(statusCodeColumn).append(",").append(statusTimestampColumn)
							.append(") VALUES(").append(statusCode).append(", GETDATE())")
							.toString();
				else
					sql = new StringBuilder("INSERT INTO ").append(statusTable).append("(")
							.append(statusCodeColumn).append(",").append(statusTimestampColumn)
							.append(",").append(modeColumn).append(") VALUES(").append(statusCode)
							.append(", GETDATE(), '").append(mode).append("')")
							.toString();
				log.info("Setting Connector status to "+statusCode);
				Connection c = null;
				Statement stmt = null;
				try {
					// The insert runs on a fresh connection from the data source, closed
					// afterwards, so it does not share con's transaction state.
					c = ds.getConnection();
					stmt = c.createStatement();
					log.SQL(sql);
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				}finally {
					if(stmt!=null) stmt.close();
					if(c!=null) c.close();
				}
			}
		}
	}
	

	/**
	 * Allows the fact that the current is a fullDownload to be published. Should use query with accordance 
	 * to database used
	 */
	@Override
	protected boolean runCheckIsFullDumpQuery(){
		StringBuffer sqlBuf = new StringBuffer();
		synchronized(sqlBuf) {
			// Looks for a shipped staging catalog row whose product has no staging product row;
			// one such row means the last download was an increment, none means a full dump.
			sqlBuf.append("SELECT TOP 1 1 FROM ").append(stagingTablePrefix)
				.append("cds_Catalog cat WHERE cat.StatusCode = 'SHIP' AND NOT EXISTS (SELECT 1 FROM ")
				.append(stagingTablePrefix)
				.append("cds_Prod prod1 WHERE prod1.ProdID = cat.ProdID)");
		}
		String sql = new String(sqlBuf);
		ResultSet rs;
		try {
			log.SQL(sql);
			log.debug("Checking to see if download is a full download");
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				rs = null;
				try {
					rs = stmt.executeQuery(sql);
					if (rs.next()) {
						//statement returned at least one line -> last download is an increment
						return false;
					}else{
						//last download is a full dump
						return true;
					}
				} finally {
					if (rs != null) rs.close();
				}
			} finally {
				if (stmt != null) stmt.close();
			}
		} catch (SQLException se) {
			log.error("Could check to see if last download is a fulldownload.");
			throw new FatalConnectorException("CheckIsFullDownload SQL error: "+se.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}
	}
	

	/**
	 * Check if there's an incremental download that has been missed
	 */
	@Override
	protected void checkMissedIncrement() throws ConnectorException{
		StringBuffer sqlBuf = new StringBuffer();
		synchronized(sqlBuf) {
			// A shipped staging catalog row whose product is in neither the staging nor the
			// repository product table means an increment was skipped; the UNION inside NOT EXISTS
			// checks both tables at once.
			sqlBuf.append("SELECT TOP 1 1 FROM ").append(stagingTablePrefix)
				.append("cds_Catalog cat WHERE cat.StatusCode = 'SHIP' AND NOT EXISTS (SELECT 1 FROM ")
				.append(stagingTablePrefix)
				.append("cds_Prod prod1 WHERE prod1.ProdID = cat.ProdID UNION SELECT 1 FROM ")
				.append(repositoryTablePrefix)
				.append("cds_Prod prod2 WHERE prod2.ProdID = cat.ProdID)");
		}
		String sql = new String(sqlBuf);
		ResultSet rs;
		try {
			log.SQL(sql);
			log.debug("Checking for missed increment");
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				// The check is skipped entirely in a dry run, so no missed increment can be
				// reported then.
				if (Environment.ExecuteDBCalls) {
					rs = null;
					try {
						rs = stmt.executeQuery(sql);
						if (rs.next()) {
							//statement returned at least one line -> an increment hase been missed
							throw new FatalConnectorException("An increment has been missed. Run the missed increment before proceeding.",
								ExitConnectorException.CANT_LOAD_INCREMENT_FILE);
						}
					} finally {
						if (rs != null) rs.close();
					}
				}
			} finally {
				if (stmt != null) stmt.close();
			}
		} catch (SQLException se) {
			log.error("Could not verify last increment.");
			throw new FatalConnectorException("CheckMissedIncrement SQL error: "+se.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}
	}
	
	@Override
	public String getDigitalContentMetaSql(String mimeTypes, String lastGuid){
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		// Pages of up to 50000 items ordered by ContentGuid: passing the last guid of one page as
		// lastGuid returns the next page. mimeTypes is inserted after IN and must include its
		// parentheses, for example "('image/jpeg','image/png')". The inner joins drop items
		// lacking either of the two meta rows aliased Width and Height.
		String SQL = 
			"SELECT TOP 50000 dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dcmvv_w.MetaValueName AS Width, dcmvv_h.MetaValueName AS Height, dc.Timestamp " +
			"FROM " + prefix + "cds_DigContent dc " +
			"JOIN " + prefix + "cds_DigContent_Meta dcm_w ON dc.ContentGuid = dcm_w.ContentGuid AND dcm_w.MetaAtrId = 3 " +
			"JOIN " + prefix + "cds_DigContent_Meta_ValVoc dcmvv_w ON dcm_w.MetaValueId = dcmvv_w.MetaValueid AND dcmvv_w.LanguageCode = 'Inv' " +
			"JOIN " + prefix + "cds_DigContent_Meta dcm_h ON dc.ContentGuid = dcm_h.ContentGuid AND dcm_h.MetaAtrId = 4 " +
			"JOIN " + prefix + "cds_DigContent_Meta_ValVoc dcmvv_h ON dcm_h.MetaValueId = dcmvv_h.MetaValueid AND dcmvv_h.LanguageCode = 'Inv' " +
			"WHERE dc.MediaTypeID = 15 AND dc.MimeType IN " + mimeTypes + " AND dc.ContentGuid > '" + lastGuid + "'" +
			" ORDER BY dc.ContentGuid";
		return SQL;
	}
	
	@Override
	public String getDigitalContentSql(int mediaTypeId, String mimeTypes, String lastGuid){
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		// Same paging as getDigitalContentMetaSql, without the meta joins and with the media type
		// passed in.
		String SQL =
			"SELECT TOP 50000 dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dc.Timestamp " +
			"FROM " + prefix + "cds_DigContent dc " +
			"WHERE dc.MediaTypeID = " + mediaTypeId + " AND dc.MimeType IN " + mimeTypes + " AND dc.ContentGuid > '" + lastGuid + "'" +
			" ORDER BY dc.ContentGuid";
		return SQL;
	}

	/* Read the SKU requests that are new, changed or without checksum */
	
	@Override
	public ResultSet read_update_sku_table() throws Exception
    {
        // The statement and the returned result set stay open; the caller must close the result
        // set and its statement.
        Statement stmt = con.createStatement();
    	
		ResultSet rs = null;
		String prefix = findRepositoryTablePrefix();
		// Selects requests that are new (RequestStatus 0), have no stored checksum, or whose
		// stored checksum no longer matches the concatenated fields. isnull replaces the optional
		// fields with empty strings, because concatenating a NULL with + yields NULL in SQL Server
		// and would make the checksum NULL.
		String sql = "SELECT CustomerPartNumber,GTIN,ManufacturerCode,ManufacturerName,ManufacturerpartNumber," +
                "ProductDescription,IsActive FROM "+ prefix +"cds_sku_request AS csr " +
					"WHERE  RequestStatus=0 OR (" +
					"checksum(customerpartnumber+" +
					"isnull(gtin,'')+" +
					"isnull(manufacturercode,'')+" +
					"ManufacturerName+" +
					"isnull(ManufacturerPartNumber,'')+" +
					"ProductDescription+ " +
					"(CASE WHEN isactive=0 THEN '0' ElSE '1' END)) != csr.checksum) or (checksum IS NULL)";
			
    	log.SQL(sql);
    	rs = stmt.executeQuery(sql);
    	return rs;
    }

    @Override
    public void update_distribution_flag() throws Exception
{
        String prefix = findRepositoryTablePrefix();
    	// Uses the same selection as read_update_sku_table, so exactly the rows returned there get
    	// a FirstRequestDate, and only if they had none.
    	String sql = "UPDATE "+ prefix +"cds_sku_request "
    	+"SET FirstRequestDate=getdate() WHERE FirstRequestDate IS NULL AND " +
    			"(RequestStatus=0 OR (" +
				"checksum(customerpartnumber+" +
				"isnull(gtin,'')+" +
				"isnull(manufacturercode,'')+" +
				"ManufacturerName+" +
				"isnull(ManufacturerPartNumber,'')+" +
				"ProductDescription+" +
				"(CASE WHEN isactive=0 THEN '0' ElSE '1' END)) != checksum) " +
				"or (checksum IS NULL))";
    	Statement stmt = con.createStatement();
    	log.SQL(sql);
    	stmt.execute(sql);
    	stmt.close();
    	// Runs after the first update because it rewrites status and checksum: afterwards the same
    	// rows no longer satisfy the selection, so running it first would keep the first update
    	// from finding them.
    	sql = "UPDATE "+ prefix +"cds_sku_request SET RequestStatus=-1,LastRequestDate=getdate()," +
    		"checksum=checksum(customerpartnumber+isnull(gtin,'')+isnull(manufacturercode,'')+ManufacturerName+" +
    		"isnull(ManufacturerPartNumber,'')+ProductDescription+(CASE WHEN isactive=0 THEN '0' ElSE '1' END)) " +
    		"WHERE " +
    		"RequestStatus=0 OR (checksum(customerpartnumber+" +
    		"isnull(gtin,'')+" +
    		"isnull(manufacturercode,'')+" +
    		"ManufacturerName+" +
    		"isnull(ManufacturerPartNumber,'')+" +
    		"ProductDescription+" +
    		"(CASE WHEN isactive=0 THEN '0' ElSE '1' END)) != checksum) or (checksum IS NULL)";
    	log.SQL(sql);
    	stmt = con.createStatement();
		log.info(sql);
    	stmt.execute(sql);
    	stmt.close();
    }

	@Override
	public void processUnzippedArchive() throws ConnectorException {
		super.processUnzippedArchives();
	}

	/**
	 * @see com.calnebex.common.GenericMaintenance#readDbSchemaVersion()
	 */
	@Override
	public DBSchemaVersion readDbSchemaVersion() {
		// Reads the version from the first metadata row; on an error, including an empty table,
		// the warning is logged and the DBSchemaVersion is returned without fromInt having been
		// applied.
		final DBSchemaVersion result = new DBSchemaVersion();
		final String tableName = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String columnName = Environment.getSchema().getMetadata().getDbSchemaVersionColumn();
		final String query = String.format("select top 1 %s from %s ", columnName, tableName);
		log.SQL(query);
		try(Statement statement = con.createStatement()) {
			try(ResultSet rs = statement.executeQuery(query)) {
				rs.next();
				final int version = rs.getInt(1);
				result.fromInt(version);
			}
		} catch (SQLException e) {
			log.warn("Failed to retrieve database metadata: " + e.getMessage());
			TransactionSupport.rethrowIfInTransaction(e);
		}

		return result;
	}

	/**
	 * @see com.calnebex.common.GenericMaintenance#forceRecreate(boolean)
	 */
	@Override
	public void forceRecreate(boolean flag) {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String valueNew = flag ? "1" : "0";
		// Only the first row returned by TOP 1 is updated, writing '1' to force a recreate and '0'
		// to clear it.
		final String query = String.format("update %s set %s = '%s' where id in (select top 1 id from %s)", table, column, valueNew, table);
		try(Statement statement = con.createStatement()) {
			statement.execute(query);
		} catch (SQLException e) {
			log.warn("Failed to update the '" + table + "." + column + "'", e);
			TransactionSupport.rethrowIfInTransaction(e);
		}
	}
	
	/**
	 * @see com.calnebex.common.GenericMaintenance#recreateForced()
	 */
	@Override
	protected boolean recreateForced() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String query = "select top 1 " + column + " from " + table;
		log.SQL(query);
		try(Statement statement = con.createStatement()) {
			try(ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				// Only the value 1 counts as forced; any other number, or NULL read as 0, means
				// not forced, and an empty table ends the run through the SQLException.
				return resultSet.getInt(1) == 1;
			}
		} catch (SQLException e) {
			String message = "Failed to check if recreate has been forced";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}
	
	/**
	 * @see com.calnebex.common.GenericMaintenance#dataSourceChanged()
	 */
	@Override
	protected boolean dataSourceChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbDataSourcePreviousColumn();
		final String query = "select top 1 " + column + " from " + table;
		// fileChanged compares the stored value returned by this query with the file at the
		// current data source path.
		return fileChanged(query, Environment.getDataSourcePath());
	}
	
	/**
	 * @see com.calnebex.common.GenericMaintenance#configurationChanged()
	 */
	@Override
	protected boolean configurationChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select top 1 " + column + " from " + table;
		return fileChanged(query, Environment.getConfigPath());
	}
	
	/**
	 * @see com.calnebex.common.GenericMaintenance#databaseEmpty()
	 */
	@Override
	public boolean databaseEmpty() {
		// True when the connected database holds no base table at all; views are not counted.
		final String query = "select count(*) from information_schema.tables where table_type = 'base table'";
		log.SQL(query);
		try(Statement statement = con.createStatement()) {
			try(ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				return resultSet.getInt(1) == 0;
			} 
		} catch (SQLException e) {
			String message = "Failed to check if the database is empty";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}
	
	/**
	 * @see com.calnebex.common.GenericMaintenance#saveConfigFileInDb(String, String, Path)
	 */
	@Override
	protected void saveConfigFileInDb(String table, String column, Path file) {
		final String query = "update " + table + " set " + column + " = ?";
		try(PreparedStatement statement = con.prepareStatement(query)) {
			// The whole file is read and decoded with the platform default charset, then written
			// to the column of every row of the table, since the update has no WHERE clause.
			final String configText = new String(Files.readAllBytes(file));
			statement.setString(1, configText);
			log.SQL(query);
			statement.execute();
		} catch (IOException | SQLException e) {
			String message = "Failed to update configuration file in the database";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
		
	}

	/**
	 * @see com.calnebex.common.GenericMaintenance#loadConfigFileFromDb()
	 */
	@Override
	protected String loadConfigFileFromDb() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select top 1 " + column + " from " + table;
		try(Statement statement = con.createStatement()) {
			try(ResultSet resultSet = statement.executeQuery(query)) {
				// Returns the configuration text stored in the first row, which may be null if
				// none was saved; an empty table ends the run as a fatal error.
				resultSet.next();
				return resultSet.getString(1);
			} 
		} catch (SQLException e) {
			String message = "Failed to load previously used configuration file";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}
	
}
