/*
 * Implements the PostgreSQL side of a schema-and-data maintenance layer through three inner
 * helpers and a set of metadata queries. DBGenerator assembles CREATE TABLE and CREATE INDEX text
 * one piece at a time in its state fields and runs the DDL. DBLoader bulk-loads tab-delimited
 * files with COPY while table triggers are switched off. DBSynchronizer moves data from staging
 * tables into repository tables with one set-based statement per update-policy method. The outer
 * class builds these helpers, creates repository and staging tables, and reads or writes control
 * values in the metadata table through the connection con. When Environment.ExecuteDBCalls is
 * false, most statements are logged but not run.
 */
package com.calnebex.common;

import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.util.DBSchemaVersion;
import com.calnebex.xmlBindings.configuration.Language;
import com.calnebex.xmlBindings.configuration.Loader;
import com.calnebex.xmlBindings.dbschema.ConnectorStatus;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyArg;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyMethod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PostGreSqlPrimitives extends GenericMaintenance{

	/**
	 * Shared by the outer class and all three inner classes. The cast exposes SQL(...), which most
	 * methods call to record a statement before running it.
	 */
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(PostGreSqlPrimitives.class.toString());
	/**
	 * Read by download logic elsewhere and changed through setDownloadBehavior.
	 */
	public boolean shouldDownload = true;
	public boolean unixFiles = false;

	public PostGreSqlPrimitives(String serviceName) {
		super(serviceName);

	}

	/**
	 * The ct* methods must be called in a fixed order. ctPushTableName comes first. Then, for each
	 * column, name, type, optional length and nullability are pushed, with ctPushColumnSeparator
	 * or ctFinalizeColumn between columns. Primary-key pieces follow, and ctFinalizeTable runs the
	 * statement. Every piece is appended to ctStatement, so calling out of order produces
	 * malformed SQL instead of an exception.
	 */
	class DBGenerator extends com.calnebex.common.DBGenerator {
		///////////////////////////
		//	These hold state during the table creation process
		private String ctStatement;		// the "create table" statement under construction
		/**
		 * The name as passed in, compared against database metadata and reused in the skip log
		 * message.
		 */
		private String ctTableName;
		/**
		 * Set by ctPushTableName when the table already exists. When it is true, ctFinalizeTable
		 * discards the assembled statement. Column pushes are still appended but never run.
		 */
		private boolean skip;
		/**
		 * Kept apart from ctStatement so index pieces can be built without disturbing a table
		 * statement that is under construction.
		 */
		private String idxStatement;
		///////////////////////////

		DBGenerator() {
			// Maps each generic schema type name to the PostgreSQL type that is emitted, together
			// with whether a length clause may follow. For example, NVARCHAR and VARCHAR both
			// become VARCHAR with an optional length, and CLOB and LONGVARCHAR both become TEXT
			// with no length. A type missing from this map is rejected by ctPushColumnType,
			// ctAddColumn and ctChangeColumn.
			DBTypes = new HashMap<String, com.calnebex.common.DBGenerator.ColumnTypeAttributes>();
			DBTypes.put("VARCHAR", new ColumnTypeAttributes("VARCHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("NVARCHAR", new ColumnTypeAttributes("VARCHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("CHAR", new ColumnTypeAttributes("CHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));

			DBTypes.put("CLOB", new ColumnTypeAttributes("TEXT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("LONGVARCHAR", new ColumnTypeAttributes("TEXT", ColumnTypeAttributes.LengthConstraint.NONE));

			DBTypes.put("INTEGER", new ColumnTypeAttributes("INT", ColumnTypeAttributes.LengthConstraint.NONE));

			DBTypes.put("FLOAT", new ColumnTypeAttributes("REAL", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DOUBLE", new ColumnTypeAttributes("DOUBLE PRECISION", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("NUMERIC", new ColumnTypeAttributes("NUMERIC", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DECIMAL", new ColumnTypeAttributes("DECIMAL", ColumnTypeAttributes.LengthConstraint.OPTIONAL));

			DBTypes.put("TIMESTAMP", new ColumnTypeAttributes("TIMESTAMP", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DATETIME", new ColumnTypeAttributes("TIMESTAMP", ColumnTypeAttributes.LengthConstraint.NONE));
			// The width is fixed inside the type string, so the constraint is NONE and no length
			// clause is added after BIT(1).
			DBTypes.put("BIT", new ColumnTypeAttributes("BIT(1)", ColumnTypeAttributes.LengthConstraint.NONE));

            DBTypes.put("BIGINT", new ColumnTypeAttributes("BIGINT", ColumnTypeAttributes.LengthConstraint.NONE));
		}

		/**
		 * Resets skip for the new table, then starts the statement as "CREATE TABLE name ("
		 * followed by a newline. Finally it asks JDBC metadata whether a base table of that name
		 * already exists. Each call discards any earlier unfinished statement.
		 */
		public void ctPushTableName(String name) {
			skip = false;
			ctTableName = name;

			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf){
			    sqlBuf.append("CREATE TABLE ").append(ctTableName).append(" (\n");
			}
			ctStatement = new String(sqlBuf);


			ResultSet rsTable = null;
			try{
				try{
					String[] tableTypes = {"TABLE"};
					// getTables treats the name as a pattern, so the loop compares column 3
					// (TABLE_NAME) for exact equality. Only an exact match sets skip.
					rsTable = con.getMetaData().getTables(null, null, ctTableName, tableTypes);
					while(rsTable.next()){
						if(rsTable.getString(3).equals(ctTableName)) skip = true;
					}
				}finally{ if(rsTable != null) rsTable.close(); }
			}catch(SQLException e){
				e.printStackTrace();
			}

			if(skip)
				log.info(new StringBuffer("Skipped creation of table ").append(name)
							.append(" (already exists as ").append(ctTableName).append(")").toString());

		}

		/**
		 * Each column starts on an indented line. The separator or finalizer pushed before it
		 * supplies the preceding line break.
		 */
		public void ctPushColumnName(String name) {
			ctStatement = ctStatement + "   " + name;
		}

		/**
		 * The generic type is translated through DBTypes. An unknown type throws, and the message
		 * includes the statement built so far, which shows which table and column failed.
		 */
		public void ctPushColumnType(String genericType) throws ConnectorException {
			ColumnTypeAttributes typeSpec = DBTypes.get(genericType);
			if (typeSpec != null)
				ctStatement = ctStatement + " " + typeSpec.getType();
			else throw new ConnectorException(new StringBuffer("non-supported column type (").append(genericType)
						.append(") encountered while building:").append(ctStatement).toString());
		}

		/**
		 * createColumnLengthClause may return an empty string. The clause and its trailing space
		 * are appended only when it does not.
		 */
		public void ctPushColumnLength(int length, int decimals, com.calnebex.common.DBGenerator.ColumnTypeAttributes.LengthConstraint constraint) {
			String clause = createColumnLengthClause(length, decimals, constraint);
			if (!clause.isEmpty())
				ctStatement = ctStatement + clause + " ";
		}

		/**
		 * Produces " NULL" or " NOT NULL" after the type and any length clause.
		 */
		public void ctPushColumnNullable(boolean isNullable) {
			ctStatement = ctStatement + ((isNullable) ? " NULL" : " NOT NULL");
		}

		public void ctPushColumnDefaultValue(String defaultValue) {

		}

		public void ctPushColumnDefaultValue(float defaultValue) {

		}

		/**
		 * Ends the current column with a comma and a line break so the next ctPushColumnName
		 * starts a new line.
		 */
		public void ctPushColumnSeparator() {
			ctStatement = ctStatement + ",\n";
		}

		/**
		 * Ends a column without a comma. Pushed after the last column, it leaves the statement
		 * ready for a primary-key clause, which begins with its own comma.
		 */
		public void ctFinalizeColumn() {
			ctStatement = ctStatement + "\n";
		}

		/**
		 * Closes the column list and runs the statement unless skip is set. For example, table
		 * cds_X, column Id of type INTEGER that is not nullable, ctFinalizeColumn, and primary key
		 * PK_cds_X on Id give "CREATE TABLE cds_X (\n   Id INT NOT NULL\n, CONSTRAINT PK_cds_X
		 * PRIMARY KEY(Id)\n)\n". SQL errors are logged and not thrown, so schema generation goes
		 * on with the next table.
		 */
		public void ctFinalizeTable() {
			if (!skip) {
				ctStatement = ctStatement + ")\n";

				log.debug(ctStatement);

				try {
					log.debug("SQL: " + ctStatement);

					Statement stmt = null;
					try{
						stmt = con.createStatement();
						log.SQL(ctStatement);
						// With ExecuteDBCalls false the statement is only logged. This lets a dry
						// run show the DDL.
						if(Environment.ExecuteDBCalls) stmt.execute(ctStatement);
					}finally{ if(stmt != null) stmt.close(); }

				} catch (SQLException e) {
					log.error(e);
				}


			}
		}

		/**
		 * Before dropping the table, this drops every foreign-key constraint in other tables that
		 * points at it, because PostgreSQL refuses to drop a table that is still referenced. These
		 * statements run regardless of Environment.ExecuteDBCalls. Any SQL error is logged and
		 * ends the method.
		 */
		public void ctDropTable(String name) {
			String sql = "DROP TABLE " + name;
			log.debug(sql);

			try {


				// The configured product-data database name is passed as the catalog argument of
				// getExportedKeys.
				String databaseName = Environment.getConfig().getDatabases().getProductDataDatabase().getName();

				// getExportedKeys returns the foreign keys of other tables that reference this
				// table's primary key. Each row names the referencing table and the constraint to
				// drop.
				ResultSet rsKeys = con.getMetaData().getExportedKeys(databaseName, null, name);
				while (rsKeys.next()) {
						String fkTableName = rsKeys.getString("FKTABLE_NAME");
						String fkName = rsKeys.getString("FK_NAME");

						String fkSql = new StringBuilder("ALTER TABLE ")
								.append(fkTableName)
								.append(" DROP CONSTRAINT ")
								.append(fkName)
								.toString();

					Statement stmt = null;
					try{
						stmt = con.createStatement();
						log.SQL(fkSql);
						stmt.execute(fkSql);
					}finally{ if(stmt != null) stmt.close(); }
				}
				rsKeys.close();

				Statement stmt = null;
				try{
					stmt = con.createStatement();
					log.SQL(sql);
					stmt.execute(sql);
				}finally{ if(stmt != null) stmt.close(); }


			} catch (SQLException e) {
				log.error(e);
			}

		}

		/**
		 * Performs an upsert in two statements. The UPDATE changes any row matched by keys, and
		 * the INSERT ... SELECT ... WHERE NOT EXISTS adds the row only when no row matches keys,
		 * so repeated calls do not duplicate it. The arguments are raw SQL fragments. For example,
		 * keys "Id=5", update "Name='a'", fieldNames "Id,Name" and fieldValues "5,'a'" give
		 * "UPDATE t SET Name='a' WHERE Id=5" and then "INSERT INTO t(Id,Name) SELECT 5,'a' WHERE
		 * NOT EXISTS (SELECT 1 FROM t WHERE Id=5)".
		 */
		public void ctPopulateRecord(String tableName, String fieldNames, String fieldValues, String keys, String update) {
			StringBuffer updateSqlBuf = new StringBuffer();
			synchronized(updateSqlBuf){
			    updateSqlBuf.append("UPDATE ").append(tableName)
			    	    .append(" SET ").append(update)
			    	    .append(" WHERE ").append(keys);
			}
			String updateSql = new String(updateSqlBuf);

			StringBuffer insertSqlBuf = new StringBuffer();
			synchronized(insertSqlBuf){
			    insertSqlBuf.append("INSERT INTO ").append(tableName).append("(").append(fieldNames).append(")")
					.append(" SELECT ").append(fieldValues)
					.append(" WHERE NOT EXISTS")
					.append(" (SELECT 1 FROM ").append(tableName).append(" WHERE ").append(keys).append(")");
			}
			String insertSql = new String(insertSqlBuf);

			log.debug(updateSql);
			log.debug(insertSql);

			// Both statements run regardless of Environment.ExecuteDBCalls. An error in the UPDATE
			// skips the INSERT, and either error is only logged.
			try {
				Statement stmt = null;


				log.SQL(updateSql);
				try{
					stmt = con.createStatement();
					stmt.executeUpdate(updateSql);
				}finally{ if(stmt != null) stmt.close(); }

				log.SQL(insertSql);
				try{
					stmt = con.createStatement();
					stmt.executeUpdate(insertSql);
				}finally{ if(stmt != null) stmt.close(); }

			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Appends ", CONSTRAINT PK_name PRIMARY KEY(" directly after the last column. The column
		 * list and closing parenthesis come from ctPushPrimaryKeyColumn,
		 * ctPushPrimaryKeyColumnSeparator and ctFinalizePrimaryKey, in that order.
		 */
		public void ctPushPrimaryKey(String constraintName, boolean isClustered) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf){
			    sqlBuf.append(", CONSTRAINT PK_").append(constraintName)
						.append(" PRIMARY KEY")
						.append("(");
			}

			ctStatement = ctStatement + sqlBuf.toString();
		}

		public void ctPushPrimaryKeyColumn(String columnName) {
			ctStatement = ctStatement + columnName;
		}

		public void ctFinalizePrimaryKey() {
			ctStatement = ctStatement + ")\n";
		}

		/**
		 * Called between key columns, so a composite key such as (A, B) is emitted as "A, B".
		 */
		public void ctPushPrimaryKeyColumnSeparator() {
			ctStatement = ctStatement + ", ";
		}

		/**
		 * Reads the fields fkFromTable, fkName, fkFromColumn, fkToTable and fkToColumn, which must
		 * be filled before this call. It stores the text in fkStatement and runs it. For example,
		 * from cds_A.Bid to cds_B.Id with name FK_A_B it produces "ALTER TABLE cds_A ADD
		 * CONSTRAINT FK_A_B FOREIGN KEY (Bid) REFERENCES cds_B(Id)", spread over several lines.
		 * Errors are logged, not thrown.
		 */
		public void fkFinalize() {
    		StringBuffer sqlBuf = new StringBuffer();
    		synchronized(sqlBuf){
    		    sqlBuf.append("ALTER TABLE ").append(fkFromTable)
    		    .append("\n\t ADD CONSTRAINT ").append(fkName)
    		    .append(" FOREIGN KEY (").append(fkFromColumn).append(")")
    		    .append("\n\tREFERENCES ").append(fkToTable).append("(").append(fkToColumn).append(")\n");
    		}

    		fkStatement = new String(sqlBuf);

			//Let's actually do this in the database.
			Statement stmt = null;
			try {
				try {
					log.SQL(fkStatement);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(fkStatement);
				} finally {
					if(stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Starts an index statement in idxStatement. The isClustered argument does not change the
		 * emitted text. Columns and separators are appended afterwards, and ctFinalizeIndex closes
		 * and runs the statement.
		 */
		public void ctPushIndexName(String tableName,String indexName, boolean isClustered, boolean isUnique) {
    		StringBuffer sqlBuf = new StringBuffer();
    		synchronized(sqlBuf){
    		    sqlBuf.append("CREATE")
					.append((isUnique) ? " UNIQUE" : "")
					.append(" INDEX ").append(indexName)
					.append(" ON ").append(tableName)
					.append(" (");
    		}
    		idxStatement = new String(sqlBuf);
		}

		public void ctPushIndexColumn(String columnName) {
			idxStatement = idxStatement + columnName;
		}

		public void ctPushIndexColumnSeparator() {
			idxStatement = idxStatement + ",\n";
		}

		/**
		 * Closes the column list and runs the index statement. For example, a unique index ix on
		 * table t with columns a and b becomes "CREATE UNIQUE INDEX ix ON t (a,\nb\n)". SQL errors
		 * are logged and do not stop the caller.
		 */
		public void ctFinalizeIndex() {
			idxStatement = idxStatement + "\n)";

			Statement stmt = null;
			try {
				try {
					log.SQL(idxStatement);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(idxStatement);
				} finally {
					if(stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}




		/**
		 * Adds a column to an existing table in up to three separate statements. The column is
		 * first added as nullable, then existing rows with NULL get defaultValue, and only then is
		 * NOT NULL applied. Adding the constraint last lets existing rows receive a value first.
		 * Each step logs its own SQL error and the remaining steps still run.
		 */
		public void ctAddColumn(String table,String name,String type,int length,int decimals,boolean isNullable,String defaultValue){
			// An unsupported type is fatal, before any SQL runs.
			if (!DBTypes.containsKey(type)) {
				log.fatal("non-supported column type (" + type + ") encountered while adding " + table + "." + name);
				throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}

			ColumnTypeAttributes typeAttributes = DBTypes.get(type);
			type = typeAttributes.getType();
			// The generic type is swapped for its PostgreSQL name before the length clause is
			// built from the same entry's constraint.
			String lengthStr = createColumnLengthClause(length, decimals, typeAttributes.getLengthConstraint());

			String sql = "ALTER TABLE " + table + " ADD " + name + " " + type + lengthStr + " NULL";
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try(Statement statement = con.createStatement()) {
					statement.execute(sql);
				} catch (SQLException e) {
					log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
				}
			}

			if (defaultValue != null && !"".equals(defaultValue)) {
				// defaultValue is inserted verbatim as SQL. A text default must therefore carry
				// its own quotes, for example "'N/A'", while a number such as 0 needs none.
				sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try(Statement statement = con.createStatement()) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
					}
				}
			}


			// Runs only after the default fill, so rows that were NULL already hold a value when
			// the constraint is checked.
			if (isNullable == false) { // NOT NULL
				sql = "ALTER TABLE " + table + " ALTER COLUMN " + name + " SET NOT NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try(Statement statement = con.createStatement() ) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
					}
				}
			}
		}

		public void ctDeleteColumn (String table,String name) {
			String sql = new StringBuilder("ALTER TABLE ").append(table)
					.append(" DROP COLUMN ").append(name).toString();
			try {
				Statement stmt = null;
				try{
					log.SQL(sql);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(sql);
				}finally{ if(stmt != null) stmt.close(); }
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Renames the column first, so every later step can refer to it by its new name. The type
		 * is checked before any SQL runs, so an unknown type leaves the table untouched. After the
		 * rename the type is changed and NOT NULL is dropped in one ALTER TABLE. Remaining NULLs
		 * are then filled from defaultValue, and NOT NULL is applied again only when isNullable is
		 * false. Every step logs its own error and the next step still runs.
		 */
		public void ctChangeColumn(String table,String replacesName,String name,String type,int length,int decimals,boolean isNullable,String defaultValue){
			if(!DBTypes.containsKey(type)){
				log.fatal("non-supported column type ("+type+") encountered while adding "+table+"."+name);
				throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}

			String sql = "ALTER TABLE " + table + " RENAME COLUMN " + replacesName + " TO " + name;
			log.SQL(sql);
			if(Environment.ExecuteDBCalls){
				try(Statement statement = con.createStatement()){
					statement.execute(sql);
				}catch(SQLException e){
					log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
				}
			}

			ColumnTypeAttributes typeAttributes = DBTypes.get(type);
			type = typeAttributes.getType();
			String lengthClause = createColumnLengthClause(length,decimals,typeAttributes.getLengthConstraint());

			// Dropping NOT NULL here makes the column nullable whatever its earlier state. The
			// final step then decides the constraint from isNullable alone.
			sql = "ALTER TABLE " + table + " ALTER COLUMN " + name + " TYPE " + type + lengthClause + ", ALTER COLUMN " + name + " DROP NOT NULL";
			log.SQL(sql);
			if(Environment.ExecuteDBCalls){
				try(Statement statement = con.createStatement()){
					statement.execute(sql);
				}catch(SQLException e){
					log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
				}
			}

			if((defaultValue != null)&&(!"".equals(defaultValue))){
				sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
				log.SQL(sql);
				if(Environment.ExecuteDBCalls){
					try(Statement statement = con.createStatement()){
						statement.execute(sql);
					}catch(SQLException e){
						log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
					}
				}
			}

			if(isNullable == false){
				sql = "ALTER TABLE " + table + " ALTER COLUMN " + name + " SET NOT NULL";
				log.SQL(sql);
				if(Environment.ExecuteDBCalls){
					try(Statement statement = con.createStatement()){
						statement.execute(sql);
					}catch(SQLException e){
						log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
					}
				}
			}
		}

		public void ctAddPrimaryKey(String tableNameFull, DBPrimaryKey key, DBCompressionType compressionType) {
			throw new AssertionError("never happens");
		}

		/**
		 * Expects a constraint named PK_ followed by the table name. This is the form
		 * ctPushPrimaryKey produces when it is given the table name as the constraint name.
		 */
		public void ctDeletePrimaryKey (String table) {
			String sql = new StringBuilder("ALTER TABLE ").append(table)
					.append(" DROP CONSTRAINT ")
					.append("PK_").append(table).toString();
			try {
				Statement stmt = null;
				try{
					log.SQL(sql);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(sql);
				}finally{ if(stmt != null) stmt.close(); }
			} catch (SQLException e) {
				log.error(e);
			}
		}

		public void ctDeleteForeignKey (String table, String name) {
			String sql = new StringBuilder("ALTER TABLE ").append(table)
					.append(" DROP CONSTRAINT ").append(name).toString();
			try {
				Statement stmt = null;
				try{
					log.SQL(sql);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(sql);
				}finally{ if(stmt != null) stmt.close(); }
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * In PostgreSQL an index is named within its schema, not within its table, so the
		 * statement uses only the index name and table does not appear in it.
		 */
		public void ctDeleteIndex (String table, String name) {
			String sql = new StringBuilder("DROP INDEX ").append(name).toString();
			try {
				Statement stmt = null;
				try{
					log.SQL(sql);
					stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.execute(sql);
				}finally{ if(stmt != null) stmt.close(); }
			} catch (SQLException e) {
				log.error(e);
			}
		}



	}


	/** the DatabaseLoader
	 * a reference to the open database connection we use to load requested data
	 *
	 */

	public class DBLoader extends com.calnebex.common.DBLoader {

		public void run(Connection Con) throws ConnectorException {

		}


	    /**
	     * Uses the inherited JDBC loader when the configured loader is JDBC. Otherwise it loads
	     * with a server-side COPY. The sequence is: prefix the table name, switch off the table's
	     * triggers, optionally empty the table, choose a file encoding, run COPY, and switch the
	     * triggers back on. COPY FROM with a file name is read by the database server process, so
	     * fileName must be a path that the server can open. Any SQLException turns the triggers
	     * back on and becomes a fatal exception.
	     */
	    public void doLoadFile(Connection con, String fileName, String tableNamePrefix, String tableName, boolean truncateBeforeLoad) throws ConnectorException{
	    		if(Loader.JDBC.equals(Environment.getConfig().getDatabases().getLoader())){
				super.doLoadFile(con, fileName, tableNamePrefix, tableName, truncateBeforeLoad);
	    		}else{

					// The unprefixed name is kept because the schema helper looks tables up
					// without a prefix.
					final String origTableName = tableName;

			    // From here on, tableName is the prefixed physical table that all SQL targets.
			    tableName = tableNamePrefix + tableName;

			    try {
			    	
			        Statement stmt = null;

                    // DISABLE TRIGGER ALL also switches off PostgreSQL's internal foreign-key
                    // triggers. This lets the delete and the COPY run without reference checks
                    // against other tables.
                    disableForeignKey(con, tableName, "");

						String sql = "delete from " + tableName;

                    try{
                        stmt = con.createStatement();
	                    if(truncateBeforeLoad){
	                        log.debug("Truncating " + tableName);
	                        log.SQL(sql);
	
	                        if(Environment.ExecuteDBCalls) stmt.execute(sql);
	                    }
                    }finally{ if(stmt != null) stmt.close(); }

					log.debug("Converting tabs for " + fileName);
					if(Environment.ExecuteDBCalls) {}

						// The encoding comes from the data-exchange setting for this service. It
						// defaults to Windows-1252 when no encoding is set and is overridden below
						// for localized tables.
						String codepage = Environment.getDataExchanges(serviceName).getEncoding();

						if (codepage == null)
							codepage = "Windows-1252";

						final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();

						DBTable table = schemaHelper.getTable(origTableName);
						if (table != null) {
							// For a localized table, a non-empty codepage on the table's language
							// wins over the data-exchange encoding.
							if (table.isLocalized()) {
								Language lang = schemaHelper.getTableLanguage(origTableName);
								if (lang != null && lang.getCodepage() != null && !"".equals(lang.getCodepage())) {
									codepage = lang.getCodepage();
								}
							}
						}

					log.debug(new StringBuffer("Loading ").append(fileName).append(" into ").append(tableName).toString());

			        StringBuffer sqlBuf = new StringBuffer();
			        synchronized(sqlBuf){
			            sqlBuf.append("COPY ").append(tableName).append(" from '").append(fileName).append("' WITH NULL As '' CSV DELIMITER E'\t' QUOTE E'\b' ENCODING '" + codepage + "';");
			        }

			        sql = new String(sqlBuf);

					double timeTaken = 0;

                    try{
                        stmt = con.createStatement();

	                    log.SQL(sql);

	                    // The elapsed time is measured around the COPY alone and is used for the
	                    // rate in the record-count log.
	                    long start = System.currentTimeMillis();
	                    if(Environment.ExecuteDBCalls) stmt.execute(sql);
	                    long end = System.currentTimeMillis();
	                    timeTaken = end - start;

						// Triggers are re-enabled only after a successful COPY. On an SQLException
						// the catch block re-enables them instead.
						enableForeignKey(con, tableName, "");

                    }finally{ if(stmt != null) stmt.close(); }

			        // The optional count uses a separate query after the load. The rate is rows
			        // divided by milliseconds, times 1000. For example, 20000 rows loaded in 4000
			        // ms are reported as 5000 r/s.
			        if(Environment.isOptionSet("DisplayInsertRecordCount")){
			            sql = "select count(1) from " + tableName;

			            try{

			                stmt = con.createStatement();
			                if(Environment.ExecuteDBCalls) {
			                	ResultSet rs = null;
								try{
				                    rs = stmt.executeQuery(sql);
				                    rs.next();

				                    log.info(new StringBuffer("Finished loading ").append(fileName)
					                        .append(" into ").append(tableName)
					                        .append(" [").append(String.valueOf((int)rs.getDouble(1))).append(" records loaded")
											.append(" (").append(String.valueOf((int)((rs.getLong(1) / timeTaken) * 1000))).append(" r/s)")
					                        .toString());
								} finally {
									if (rs != null)
										rs.close();
								}
								
			                }

			            }finally{ if(stmt != null) stmt.close(); }
			        }else{
			            log.info(new StringBuffer("Finished loading ").append(fileName)
				                    .append(" into ").append(tableName).toString());
			        }


			    } catch (SQLException e) {
			        log.error(e);
			        // Triggers switched off for the load are switched back on.
			        enableForeignKey(con, tableName, "");
			       	throw new FatalConnectorException(e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
			    }
	    		}
	    }

	    private void escapeBackwardSlash(String fileName) {

	    		// we need to escape since PostGreSql takes a backward slash as escape

	    		try {

					FileReader fin = new FileReader(fileName);
					FileWriter fout = new FileWriter(fileName + ".forPostGreSql");
					BufferedReader sin = new BufferedReader(fin);
					BufferedWriter sout = new BufferedWriter(fout);
					String aLine;
					String replaceWith = "\\\\";

					while ((aLine = sin.readLine()) != null) {

						aLine = aLine.replace("\\", replaceWith);
						sout.write(aLine);
						sout.newLine();

					}

					sout.flush();

					sout.close();
					sin.close();
					fin.close();
					fout.close();

					// swap the escaped file in place of the original
					File newFile = new File(fileName + ".forPostGreSql");
					File oldFile = new File(fileName);
					File tempFile = new File(fileName + ".old");

					boolean success1 = oldFile.renameTo(tempFile);
					boolean success2 = newFile.renameTo(oldFile);

					if (!success1 || !success2) {
						throw new Exception("Could not rename PostGreSql-formatted file");
					}

					tempFile.delete();

	    		} catch (Exception e) {
					log.fatal("Error during escapeBackwardSlash", e);
					throw new FatalConnectorException(e.getMessage(), ExitConnectorException.CANT_ESCAPE_RENAME_POSTGRESQL_FILE);
	    		}
		}




	/**
	 * Switches off every trigger on the table, including foreign-key enforcement, whatever FKName
	 * holds. Callers pair it with enableForeignKey, usually in a finally block. An SQL failure is
	 * logged and becomes a fatal exception, so a load cannot go ahead with triggers in an unknown
	 * state.
	 */
	public void disableForeignKey(Connection con,String table,String FKName) throws ConnectorException {

		try{

				StringBuffer sqlBuf  = new StringBuffer();
				synchronized(sqlBuf){
			        sqlBuf.append("ALTER TABLE ")
			                 .append(table)
			                 .append(" disable trigger all ");
				}
				String sql = new String(sqlBuf);

			    log.SQL(sql);
			    log.debug("Disabling triggers for table "+table);

		        Statement stmt = null;
				try{
			        stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.executeUpdate(sql);
				}finally{ if(stmt != null) stmt.close(); }

		}catch(SQLException e){
		    log.error(e);
	        throw new FatalConnectorException(e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}

	}



	/**
	 * Mirrors disableForeignKey by switching all triggers on the table back on. Rows changed while
	 * the triggers were off are not checked again.
	 */
	public void enableForeignKey(Connection con,String table,String FKName) throws ConnectorException {

		try{

				StringBuffer sqlBuf  = new StringBuffer();
				synchronized(sqlBuf){
			        sqlBuf.append("ALTER TABLE ")
			                 .append(table)
			                 .append(" enable trigger all ");
				}
				String sql = new String(sqlBuf);

			    log.SQL(sql);
			    log.debug("Enabling triggers for table "+table);

		        Statement stmt = null;
				try{
			        stmt = con.createStatement();
					if(Environment.ExecuteDBCalls) stmt.executeUpdate(sql);
				}finally{ if(stmt != null) stmt.close(); }

		}catch(SQLException e){
		    log.error(e);
	        throw new FatalConnectorException(e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}

	}


	}


	/** the DatabaseSynchronizer
	 * a reference to the open database connection we use to insert/update in the repository
	 *
	 */

	public class DBSynchronizer extends com.calnebex.common.DBSynchronizer{


	    public final void init() throws ConnectorException {
	    	
		}

		/**
		 * Expects four positional arguments in this order: deleteType, id column, staging table
		 * and staging column. WhenInBoth deletes repository rows whose id also appears in the
		 * staging table. WhenOnlyInProd deletes repository rows whose id no longer appears there.
		 * A missing argument or any other deleteType ends in FatalConnectorException with
		 * UPDATE_POLICY_DEFINITION_ISSUE. The explicit check's own exception is caught and wrapped
		 * again, so it keeps the same exit code.
		 */
		@Override
	    public void deleteObsoleteContent(String tableName,
				DBTable tableDefinition, UpdatePolicyMethod method)
				throws ConnectorException {

			String stageColumn = null;
			String stageTable = null;
			String idColumn = null;
			String deleteType = null;

			try{

				deleteType 	= method.getUpdatePolicyArg().get(0).getValue();
	    		idColumn 	= method.getUpdatePolicyArg().get(1).getValue();
				stageTable	= method.getUpdatePolicyArg().get(2).getValue();
	    		stageColumn = method.getUpdatePolicyArg().get(3).getValue();

				if((!deleteType.equals("WhenInBoth"))&&(!deleteType.equals("WhenOnlyInProd"))){
					throw new FatalConnectorException("deleteType attribute for deleteObsoleteContent should be either 'WhenInBoth' or 'WhenOnlyInProd'"
							+" (table="+tableName+")", ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
				}
			}catch(Exception e){
				throw new FatalConnectorException(e, ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
			}

			String sql = null;
			if(deleteType.equals("WhenInBoth")){
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf){
				    sqlBuf.append("DELETE ")
						    .append(" FROM ").append(target(tableName)).append(" ").append(tableName)
						    .append(" WHERE EXISTS (SELECT 1")
						        .append(" FROM ").append(stage(stageTable)).append(" stage")
						        .append(" WHERE stage.").append(stageColumn).append("=")
						            .append(tableName).append(".").append(idColumn)
						        .append(")");
				}
				sql = new String(sqlBuf);
			}else if(deleteType.equals("WhenOnlyInProd")){
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf){
				    sqlBuf.append("DELETE ")
						    .append(" FROM ").append(target(tableName)).append(" ").append(tableName)
						    .append(" WHERE NOT EXISTS (SELECT 1")
						        .append(" FROM ").append(stage(stageTable)).append(" stage")
						        .append(" WHERE stage.").append(stageColumn).append("=")
						            .append(tableName).append(".").append(idColumn)
						        .append(")");
				}
				sql = new String(sqlBuf);
			}


			try{
				// Triggers on the staging copy of tableName are switched off around the delete and
				// switched on again in the finally block, even when the delete fails.
				dbLoader.disableForeignKey(con, stage(tableName), "");
		        Statement stmt = null;

			    log.SQL(sql);

			    int count = -1;
		        try{
			        stmt = con.createStatement();
					// The count stays -1 in a dry run, and that value appears in the log line.
					count = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;
				}finally{
					if(stmt != null) stmt.close();
					dbLoader.enableForeignKey(con, stage(tableName), "");
				}
			    log.info(new StringBuffer("deleteObsoleteContent(").append(tableName)
				    .append("): deleted ").append(count).append(" products")
				    .toString());
			}catch(SQLException e){
				throw new FatalConnectorException(e);
			}

		}


		public void openTransaction() throws ConnectorException {
			// no-op
		}

		public void commitTransaction() throws ConnectorException {
			// no-op
		}


		/**
		 * Requires exactly three arguments. The first must be named column. The other two must be
		 * either stageTable and stageColumn, or repositoryTable and repositoryColumn. The method
		 * deletes repository rows of tableName whose column value is not referenced by the other
		 * table's column. For example, column ProdID with stageTable cds_Catalog and stageColumn
		 * ProdID removes repository products that no staged catalog row references. Unlike
		 * deleteObsoleteContent, arguments are matched by name as well as by position.
		 */
		@Override
	   public void deleteOrphanedContent(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			String usingColumn = null;
			String usingTable = null;
			String idColumn = null;
			UpdatePolicyArg arg3 = null;
			UpdatePolicyArg arg2 = null;
			UpdatePolicyArg arg1 = null;

			try{

                try {
                    arg1 = method.getUpdatePolicyArg().get(0);
                    arg2 = method.getUpdatePolicyArg().get(1);
                    arg3 = method.getUpdatePolicyArg().get(2);

                    // get(2) runs before the size test, so fewer than three arguments raise
                    // IndexOutOfBoundsException, caught below. More than three fail the size test
                    // itself. Both cases end in the same fatal exception.
                    if(method.getUpdatePolicyArg().size() != 3
                        || !arg1.getName().equals("column")
                        || !(
                            (arg2.getName().equals("stageTable") && arg3.getName().equals("stageColumn"))
                            || (arg2.getName().equals("repositoryTable") && arg3.getName().equals("repositoryColumn"))
                        )
                        )
                    {
                        throw new IllegalArgumentException("tableName=" + tableName);
                    }
                }
                catch(IndexOutOfBoundsException ioob) {
                    throw new IllegalArgumentException("tableName=" + tableName);
                }

	    	} catch(Exception e) {
				log.fatal("Ill-defined arguments defined in deleteOrphanedContent update method for " + tableName);
				log.fatal("Error during deleteOrphanedContent", e);
				throw new FatalConnectorException(e);
	    	}

            // The name of the second argument decides whether the referencing table is looked up
            // as a staging table or as a repository table.
            if(arg2.getName().equals("stageTable")){
                usingTable = stage(arg2.getValue());
            }
            else {
                usingTable = target(arg2.getValue());
            }

	    	idColumn = arg1.getValue();
	    	usingColumn = arg3.getValue();

			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf){
			    sqlBuf.append("DELETE ")
					    .append(" FROM ").append(target(tableName)).append(" ").append(tableName)
					    .append(" WHERE NOT EXISTS (SELECT 1")
					         .append(" FROM ").append(usingTable).append(" referencingTable")
					         .append(" WHERE referencingTable.").append(usingColumn).append("=")
					            .append(tableName).append(".").append(idColumn)
					         .append(")");
			}
			String sql = new String(sqlBuf);
			try{

				// Here the triggers switched off are those of the repository table being deleted
				// from, so rows can go even while other tables still reference them.
				dbLoader.disableForeignKey(con, target(tableName), "");

		        Statement stmt = null;

			    log.SQL(sql);

			    int count = -1;
                try{
			        stmt = con.createStatement();
					count = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;
				}finally{
				    dbLoader.enableForeignKey(con, target(tableName), "");
				    if(stmt != null) stmt.close();
                }
			    log.info(new StringBuffer("deleteOrphanedContent(").append(tableName)
				    .append("): deleted ").append(count).append(" products")
				    .toString());
			}catch(SQLException e){
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * Empties the repository table and refills it from its staging copy in one transaction
		 * with autocommit switched off. Triggers on the target stay off for the whole run and are
		 * switched back on in the outer finally block, even after a failure. The column list comes
		 * from tableDefinition. Extra staging columns are therefore ignored, but every listed
		 * column must exist in both tables.
		 */
		@Override
		public void truncateThenCopy(String tableName, DBTable tableDefinition,
				UpdatePolicyMethod method) throws ConnectorException {

			try{

				dbLoader.disableForeignKey(con, target(tableName), "");

			try{

				con.setAutoCommit(false);

					Statement stmt = null;

					openTransaction();
					String sql = "DELETE FROM " + target(tableName);
					log.SQL(sql);

					int countD = -1;
					try{

						stmt = con.createStatement();
						countD = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;

					}finally{
						if(stmt != null) stmt.close();
					}

					// Builds a comma-separated list of the defined columns, for example "A,B,C".
					// The same list is used for both the INSERT target and the SELECT, so the
					// values line up by position.
					StringBuffer colBuf = new StringBuffer();
					synchronized(colBuf){
						for(Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext(); ){
							DBColumn col = iC.next();
							if(colBuf.length() > 0)	colBuf.append(",");
							colBuf.append(col.getName());
						}
					}


				    StringBuffer sqlBuf  = new StringBuffer();
					synchronized(sqlBuf){
				        sqlBuf.append("INSERT INTO ").append(target(tableName))
				                 .append(" ( ").append(colBuf).append(")")
				                 .append(" SELECT ").append(colBuf)
				                 .append(" FROM ").append(stage(tableName));
					}
					sql = new String(sqlBuf);
					log.SQL(sql);
				    int countA = -1;
					try{

						stmt = con.createStatement();
						countA = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;

					}finally{
						if(stmt != null) stmt.close();
					}

				    log.info(new StringBuffer("truncateThenCopy(").append(tableName)
				    		.append("): deleted ").append(countD)
					    .append(", inserted ").append(countA).append("  records")
					    .toString());

			    }catch(SQLException e){
			        // The delete and the insert are rolled back together, so the target never
			        // stays empty after a failed copy. A failing rollback is reported in its
			        // place.
			        log.info(e.getMessage());
			        try{
						con.rollback();
					}catch(SQLException e2){
						throw new FatalConnectorException(e2);
					}
			        	throw new FatalConnectorException(e);
				}
				finally{
			        try{
						// Under JDBC, switching autocommit back on during an open transaction
						// commits it. On the success path this is what commits the delete and the
						// insert. After a rollback there is nothing left to commit.
						con.setAutoCommit(true);
			    	}catch(SQLException e){
			        	log.info(e.getMessage());
			        	throw new FatalConnectorException(e);
					}
				}

			}
			finally{
				dbLoader.enableForeignKey(con, target(tableName), "");
			}

		}


		public void insertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method)
				throws ConnectorException {
			insert(tableName, tableDefinition, method, true);
		}

		public void insertAll(String tableName, DBTable tableDefinition, UpdatePolicyMethod method)
				throws ConnectorException {
			insert(tableName, tableDefinition, method, false);
		}

		/**
		 * Copies every defined column from staging into the repository. With insertNew it keeps
		 * only staging rows whose id has no repository match, using a LEFT JOIN and IS NULL
		 * anti-join. For example, with id ProdID: "INSERT INTO <target> (A,B) SELECT new.A,new.B
		 * FROM <stage> new LEFT JOIN <target> old ON old.ProdID=new.ProdID WHERE old.ProdID IS
		 * NULL". Without insertNew, every staging row is copied and no update-policy argument is
		 * read.
		 */
		private void insert(String tableName, DBTable tableDefinition, UpdatePolicyMethod method, boolean insertNew)
				throws ConnectorException {

			try{
				Statement stmt = null;

				// The first update policy argument must be the id column; insertAll needs none.
				String idColumn = insertNew ? method.getUpdatePolicyArg().get(0).getValue() : null;

				StringBuffer setBuf = new StringBuffer();
				StringBuffer selectBuf = new StringBuffer();
				for(Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext(); ){
					DBColumn col = iC.next();

					if(setBuf.length() > 0)	setBuf.append(",");
					if(selectBuf.length() > 0) selectBuf.append(",");

					setBuf.append(col.getName());
					selectBuf.append("new.").append(col.getName());
				}

			    StringBuffer sqlBuf  = new StringBuffer();
		    	synchronized(sqlBuf){
			        sqlBuf.append("INSERT INTO ").append(target(tableName))
			                 .append(" (").append(setBuf).append(") ")
			                 .append("SELECT ").append(selectBuf)
			                 .append(" FROM ").append(stage(tableName))
			                 .append(" new");
			        if(insertNew){
			             sqlBuf.append(" LEFT JOIN ").append(target(tableName)).append(" old ON old.").append(idColumn).append("=new.").append(idColumn)
			                 .append(" WHERE old.").append(idColumn).append(" IS NULL");
			        }

		    	}
			    String sql = new String(sqlBuf);

			    log.SQL(sql);

				int count = -1;
				try{
					stmt = con.createStatement();
					count = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;
				}finally{
					if(stmt != null) stmt.close();
				}

				log.info("insertAll(" + tableName + "): added " + count + " records");
			}catch(SQLException e){
				throw new FatalConnectorException(e);
			}catch(Exception e){
				e.printStackTrace();
				throw new FatalConnectorException(e);
			}
		}



	     /**
	      * Deletes repository rows whose id appears in the staging table, using PostgreSQL's
	      * DELETE ... USING join. The first update-policy argument is read before the try block,
	      * so a missing argument escapes as an unchecked exception and is not wrapped. Triggers on
	      * the staging table are switched off around the delete.
	      */
	     public void deleteExisting(String tableName,DBTable tableDefinition,UpdatePolicyMethod method) throws ConnectorException {

            String idColumn = method.getUpdatePolicyArg().get(0).getValue();
				try{

		        StringBuffer sqlBuf  = new StringBuffer();
	            synchronized(sqlBuf){
			        sqlBuf.append("DELETE FROM ").append(target(tableName)).append(" a ")
					        .append(" USING ").append(stage(tableName)).append(" b ")
					        .append(" WHERE a.").append(idColumn).append(" = b.").append(idColumn).append(" ;");
	            }
		        
				dbLoader.disableForeignKey(con, stage(tableName), "");
		        String sql = new String(sqlBuf);
                log.SQL(sql);
                Statement stmt = null;
                try{
	                stmt = con.createStatement();
	                if(Environment.ExecuteDBCalls) stmt.executeUpdate(sql);
                }finally{
			        dbLoader.enableForeignKey(con, stage(tableName), "");
                    if(stmt != null) stmt.close();
                }

	    	}catch(SQLException e){
	    	    log.fatal("Error during deleteExisting", e);
	    		throw new FatalConnectorException(e);
	    	}

		}

		/**
		 * Joins repository and staging rows on the id column from the first argument and copies
		 * every other defined column from staging. For columns Id, Name and Price keyed by Id, the
		 * text is "UPDATE <target> old SET Name=new.Name,Price=new.Price FROM <stage> new WHERE
		 * old.Id=new.Id". Every repository row with a matching id is rewritten, and rows that
		 * exist only in staging are left alone.
		 */
		@Override
	    public void updateExisting(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {

	        try{

	            String idColumn = method.getUpdatePolicyArg().get(0).getValue();


	            StringBuffer setUpdateBuf = new StringBuffer();
	            StringBuffer whereBuf = new StringBuffer();

	            for( Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();){
	                DBColumn col = iC.next();
	                if(!col.getName().equals(idColumn)){
	                    if(setUpdateBuf.length() > 0) setUpdateBuf.append(",");
	                    setUpdateBuf.append(col.getName()).append("=new.").append(col.getName());

	                    if(whereBuf.length() > 0) whereBuf.append(" OR ");
	                    whereBuf.append("new.").append(col.getName()).append("<>old.").append(col.getName());
	                }
	            }


				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf){
			        sqlBuf.append("UPDATE ").append(target(tableName)).append(" old ")
			                 .append(" SET ").append(setUpdateBuf)
			                 .append(" FROM ").append(stage(tableName)).append(" new ")
			                 .append(" WHERE old.").append(idColumn).append("=new.").append(idColumn);
				}
				String sql = new String(sqlBuf);

				log.SQL(sql);
				Statement stmt = null;
				try{
		            stmt = con.createStatement();
			        int countU = (Environment.ExecuteDBCalls) ? stmt.executeUpdate(sql) : -1;
			        log.info(new StringBuffer("updateExisting(").append(tableName)
			                .append("): updated ").append(countU).append(" records")
			                .toString());
				}finally{
					if(stmt != null) stmt.close();
				}

			}catch(SQLException e){
				throw new FatalConnectorException(e);
			}

	    }

	    /**
	     * Logs a row count of the repository table. The first argument is the column used for a
	     * distinct count, and the third turns the distinct count on when it equals "true" in any
	     * letter case. For example, ProdID, Products and TRUE run "SELECT  COUNT(DISTINCT ProdID)
	     * FROM <target>" and log "Products => n". Nothing is logged in a dry run because no result
	     * set exists.
	     */
	    public void displayCount(String tableName,DBTable tableDefinition,UpdatePolicyMethod method) throws ConnectorException {


	    	// The label in the log line is the second argument.
	    	String idColumn = method.getUpdatePolicyArg().get(0).getValue();
	    	String description = method.getUpdatePolicyArg().get(1).getValue();
            boolean countDistinct = method.getUpdatePolicyArg().get(2).getValue().toLowerCase().equals("true");

			try{

		        StringBuffer sqlBuf  = new StringBuffer();
		    	synchronized(sqlBuf){
			        sqlBuf.append("SELECT  ").append((countDistinct) ? new StringBuffer("COUNT(DISTINCT ").append(idColumn).append(")").toString() : " COUNT(*)")
			                 .append(" FROM ").append(target(tableName));
		    	}
			    String sql = new String(sqlBuf);
                log.SQL(sql);
                Statement stmt = null;
                try{
                    stmt = con.createStatement();
                    ResultSet rsCount = null;
                    try{
                        rsCount = (Environment.ExecuteDBCalls) ? stmt.executeQuery(sql) : null;
                        if(rsCount != null && rsCount.next()){
                            log.info(new StringBuffer(description).append(" => ").append(rsCount.getInt(1)).toString());
                        }
                    }finally{
                        if(rsCount != null) rsCount.close();
                    }
                }finally{
                    if(stmt != null) stmt.close();
                }
            }catch(SQLException e){
                log.fatal("Error during displayCount", e);
                throw new FatalConnectorException(e);
            }

	    }

	    /**
	     * Updating first means the rows added by insertNew are not rewritten by the update step.
	     * Both steps read the id column from the same first argument.
	     */
	    public void updateExistingAndInsertNew(String tableName,DBTable tableDefinition,UpdatePolicyMethod method) throws ConnectorException {
	        updateExisting(tableName, tableDefinition, method);
	        insertNew(tableName, tableDefinition, method);
	    }

		/**
		 * Empties the staging copy of each schema table in the requested table set, not only
		 * tableName. With the StageOnly or KeepStage option it returns without doing anything.
		 * Tables marked as outside the schema are skipped. Each table is handled on its own: a
		 * failure is logged as a warning and the loop moves on to the next table.
		 */
		@Override
		public void truncateStagingTables(String tableName,
				DBTable tableDefinition, UpdatePolicyMethod method)
				throws DataSourceDAOException {
			
			
			if(Environment.isOptionSet("StageOnly") || Environment.isOptionSet("KeepStage")) return;
			
			// A null value for the first argument means that no table-set filter applies, so every
			// schema table is emptied.
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try{
		    	DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();
				
				for(Iterator<DBTable> iTables = tables.iterator(); iTables.hasNext(); ){
					DBTable table = iTables.next();
					if(table.isOutsideSchema()) continue;
					if(tableSet != null)
						if(tableSet != null && (tableSet == null || !tableSet.equals(schemaHelper.getTableSet(table.getName())))) continue;
		    	    log.debug("Truncating "+stage(table.getName()));
	                String sql = "delete from " + stage(table.getName());
	                log.SQL(sql);
	               	Statement stmt = null;
	                try{
	                	dbLoader.disableForeignKey(con, stage(table.getName()), "");
	                    stmt = con.createStatement();
	                    if(Environment.ExecuteDBCalls) stmt.execute(sql);
				    }catch(Exception e){
				    	log.warn(e.getMessage());
				    }finally{
				    	try{ dbLoader.enableForeignKey(con, stage(table.getName()), ""); }
						catch(ConnectorException e){ log.warn(e.getMessage()); }
						if(stmt != null) stmt.close(); 
				    }
			    }
			    
			}catch(SQLException e){
			    throw new FatalConnectorException(e);
			}
			
		}



		/**
		 * Optional action on the repository table.
		 * 
		 */
		@Override
		public void rebuildIndexes(String tableName, DBTable tableDefinition,
				UpdatePolicyMethod method) throws DataSourceDAOException{

			// Runs REINDEX on the repository copy of each schema table in the requested set, or of
			// every table when the set value is null. With the StageOnly option only tables marked
			// as required are processed. The first SQL error ends the loop with a fatal exception.
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try{
		    	DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();
				
				log.info("Reindexing tables");
			    for(Iterator<DBTable> iTables = tables.iterator(); iTables.hasNext(); ){
					DBTable table = iTables.next();
					if(Environment.isOptionSet("StageOnly")) if(!table.isRequired()) continue;
					if(tableSet != null)
						if(tableSet != null && (tableSet == null || !tableSet.equals(schemaHelper.getTableSet(table.getName())))) continue;
				    
					
				    StringBuffer sqlBuf  = new StringBuffer();
				    synchronized(sqlBuf){
				        sqlBuf.append("REINDEX TABLE ").append(target(table.getName()))
				        	.append(";");
				    }
				    
				    String sql = new String(sqlBuf);
				    
				    Statement stmt = null;
				    try{
				    	stmt = con.createStatement();
				    	if(Environment.ExecuteDBCalls) stmt.execute(sql);
				    }finally{
				    	if(stmt != null) stmt.close();
				    }
				}
		    }
		    catch( SQLException e ) {
				throw new FatalConnectorException( e );

		    }
			
		}


		/**
		 * Optional action on the repository table.
		 * <ul>
		 * <li>Updates the statistics of the table. Statistics are used by the query optimizer.
		 * </ul>
		 */
		@Override
		public void updateStatistics(String tableName, DBTable tableDefinition,
				UpdatePolicyMethod method) throws DataSourceDAOException{
			
			// Runs VACUUM (ANALYZE) on the repository copy of each table in the set. PostgreSQL
			// refuses VACUUM inside a transaction block, so this works only while the connection
			// is in autocommit mode, which truncateThenCopy restores in its finally block. The
			// first SQL error ends the loop.
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try{
		    	DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();
				
				log.info("Running VACUUM (ANALYZE) on table " + tableName);
			    for(Iterator<DBTable> iTables = tables.iterator(); iTables.hasNext(); ){
					DBTable table = iTables.next();
					if(tableSet != null)
						if(tableSet != null && (tableSet == null || !tableSet.equals(schemaHelper.getTableSet(table.getName())))) continue;
				    
					
				    String sql = "VACUUM (ANALYZE) " + target(table.getName());
				    Statement stmt = null;
				    try{
				    	stmt = con.createStatement();
				    	if(Environment.ExecuteDBCalls) stmt.execute(sql);
				    }finally{
				    	if(stmt != null) stmt.close();
				    }
				}
		    }
		    catch( SQLException e ) {
				throw new FatalConnectorException( e );

		    }
			
		}

	    /**
	     * Together the two calls replace every repository row that shares an id with staging and
	     * also add new ids. The delete must run first, or insertAll would insert a second copy of
	     * existing ids.
	     */
	    public void deleteExistingAndInsertNew(String tableName,DBTable tableDefinition,UpdatePolicyMethod method) throws ConnectorException {
	        deleteExisting(tableName, tableDefinition, method);
	        insertAll(tableName, tableDefinition, method);
	    }


	    /**
	     * Returns, without running it, an ADD CONSTRAINT ... PRIMARY KEY statement whose columns
	     * are joined with ", ". For example, table t, name PK_t and columns A and B give "ALTER
	     * TABLE t ADD CONSTRAINT PK_t PRIMARY KEY (A, B)".
	     */
	    protected String assembleReplicatePKQuery(String tableName, String keyName,DBPrimaryKey key,
	            DBCompressionType compressionType){

	        StringBuffer pkColsBuf  = new StringBuffer();
	        synchronized(pkColsBuf){
	            for(Iterator<String> iCols = key.getColumn().iterator(); iCols.hasNext(); ){
	                if(pkColsBuf.length() > 0) pkColsBuf.append(", ");
	                pkColsBuf.append(iCols.next());
	            }
	        }
	        String pkCols = new String(pkColsBuf);

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){
	            sqlBuf.append("ALTER TABLE ").append(tableName)
	                 .append(" ADD CONSTRAINT ").append(keyName)
	                     .append(" PRIMARY KEY (").append(pkCols).append(")");
	        }

	        return new String(sqlBuf);
	    }

	    /**
	     * Returns a foreign-key statement for tableName. The referenced table is passed through
	     * target(...), so the key always points at the repository copy. For example, ON (Bid)
	     * REFERENCES cds_B(Id) becomes "... FOREIGN KEY (Bid) REFERENCES <target cds_B>(Id)".
	     */
	    protected String assembleReplicateFKQuery(String tableName, String keyName,DBForeignKey foreignKeyType){

	        StringBuffer onColsBuf  = new StringBuffer();
	        synchronized(onColsBuf){
	            for(Iterator<String> iCols = foreignKeyType.getOn().getColumn().iterator(); iCols.hasNext(); ){
	                if(onColsBuf.length() > 0) onColsBuf.append(", ");
	                onColsBuf.append(iCols.next());
	            }
	        }
	        String onCols = new String(onColsBuf);

	        StringBuffer refColsBuf  = new StringBuffer();
	        synchronized(refColsBuf){
	            for(Iterator<String> iCols = foreignKeyType.getReferences().getColumn().iterator(); iCols.hasNext(); ){
	                if(refColsBuf.length() > 0) refColsBuf.append(", ");
	                refColsBuf.append(iCols.next());
	            }
	        }
	        String refCols = new String(refColsBuf);

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){

	            sqlBuf.append("ALTER TABLE ").append(tableName)
	                .append(" ADD CONSTRAINT ").append(keyName)
	                    .append(" FOREIGN KEY (").append(onCols).append(") REFERENCES ")
	                    .append(target(foreignKeyType.getReferences().getTable()))
	                    .append("(").append(refCols).append(")");
	        }

	        return new String(sqlBuf);
	    }

	    /**
	     * Returns a CREATE [UNIQUE] INDEX statement on tableNameNew named indexNameNew. For
	     * example, columns {"a","b"} with unique set give "CREATE UNIQUE INDEX ix ON t(a,b)".
	     */
	    protected String assembleCreateIDXQuery(String tableNameOld, String tableNameNew, String indexNameOld, String indexNameNew, String[] columns, boolean unique, boolean clustered)
	    {
	        StringBuffer colsBuf  = new StringBuffer();
	        for(int i = 0; i < columns.length; i++){
	            if(colsBuf.length() > 0) colsBuf.append(",");
	            colsBuf.append(columns[i]);
	        }
	        String cols = new String(colsBuf);

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){
	            sqlBuf.append("CREATE").append((unique) ? " UNIQUE" : "")
	                 .append(" INDEX ").append(indexNameNew)
	                     .append(" ON ").append(tableNameNew)
	                     .append("(").append(cols).append(")");
	        }

	        return new String(sqlBuf);
	    }

	    /**
	     * The table name is not used because ALTER INDEX identifies the index by its name alone.
	     */
	    protected String assembleRenamePKQuery(String tableName, String oldName, String newName){

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){
	            // Renaming the key's index renames the constraint as well.
	            sqlBuf.append("ALTER INDEX ").append(oldName)
	                .append(" RENAME TO ").append(newName).append(";");
	        }

	        return new String(sqlBuf);
	    }

	    protected String assembleRenameFKQuery(String tableName, String oldName, String newName){

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){
	            // A foreign key has no index of its own, so the constraint is renamed on its table.
	            sqlBuf.append("ALTER TABLE ").append(tableName).append(" RENAME CONSTRAINT ").append(oldName)
	                .append(" TO ").append(newName).append(";");
	        }

	        return new String(sqlBuf);
	    }

	    /**
	     * Returns null when the new index name equals the new primary-key name, ignoring letter
	     * case, so no statement is produced for that index. Callers must therefore handle a null
	     * result.
	     */
	    protected String assembleRenameIDXQuery(String tableName, String oldName, String newName, String newPrimaryKey){

	    	if(!newName.equalsIgnoreCase(newPrimaryKey)){
				StringBuffer sqlBuf = new StringBuffer();
				synchronized (sqlBuf) {
					sqlBuf.append("ALTER INDEX ").append(oldName).append(" RENAME TO ").append(newName).append(" ;");
				}
				return new String(sqlBuf);
	    	}else return null;
	    }

	    protected String assembleRenameTableQuery(String oldName, String newName){

	        StringBuffer sqlBuf = new StringBuffer();
	        synchronized(sqlBuf){
	            sqlBuf.append("ALTER TABLE ").append(oldName)
	                .append(" RENAME TO ").append(newName).append(" ;");
	        }

	        return new String(sqlBuf);
	    }


		@Override
		public void replaceTableWithSwap(String tableName,
				DBTable tableDefinition, UpdatePolicyMethod method)
				throws ConnectorException {}

		@Override
		public void mergeTablesWithSwap(String tableName,
				DBTable tableDefinition, UpdatePolicyMethod method)
				throws ConnectorException {}


}







    /**
	 * 	initializes our DB Generator
	 */

	public void initDBGenerator(){
		// A fresh generator each time discards any half-built table or index statement left from
		// an earlier run.
		dbGenerator = new DBGenerator();
	}

	/**
	 * 	initializes our DBLoader
	 */

	public void initDBLoader(){
		dbLoader = new DBLoader();
	}


	/**
	 * 	initializes our DBSynchronizer
	 */

	public void initDBSynchronizer(){
		dbSynchronizer = new DBSynchronizer();
	}

	/**
	 * 	Sets up the repository tables and, unless only production is requested,
	 * 	the staging tables.
	 * 	@throws ConnectorException
	 */

	public void setupRepository() throws ConnectorException{

		setupRepository(false);
	}


	/**
	 * Makes a new generator, then builds the repository tables under the repository prefix. Unless
	 * prodOnly is set, it repeats the build under the staging prefix. The repository pass always
	 * runs first.
	 */
	public void setupRepository(boolean prodOnly) throws ConnectorException{

        initDBGenerator();
		super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix(), true);

		if(!prodOnly){
	        super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix(), false);
		}
	}

	/**
	 * 	Does no clean up operations
	 */
	public void reworkImage(String imageFileName) throws ConnectorException{

	}

	/**
	 * 	sets the Download Behavior
	 * 	When false, no Download functions will be requested from the DataSource
	 * 	@return void
	 */

	public void setDownloadBehavior(boolean willDownload){
		this.shouldDownload = willDownload;
	}

	/**
	 * 	Sets the status code	in the status query
	 * 	@param statusCode	The status code to set
	 */


	public void setConnectorStatus(int statusCode) throws SQLException{

		// Runs only when the ConnectorStatus option is set and the schema defines a status table.
		// It uses its own connection from ds and closes it in the finally block, so the row is
		// written independently of con and any transaction open on it. For example, status 3 in
		// running mode full gives "INSERT INTO <prefix>status(code,ts,mode) VALUES(3, NOW(),
		// 'full')". With no running mode the mode column is left out.
		if(Environment.isOptionSet("ConnectorStatus") && Environment.getSchema().getConnectorStatus() != null){

			ConnectorStatus connectorStatus = Environment.getSchema().getConnectorStatus();
			String prefix =  Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();

			String statusTable = prefix+connectorStatus.getStatusTable().getTableName();
			String statusCodeColumn = connectorStatus.getStatusTable().getStatusCode();
			String statusTimestampColumn = connectorStatus.getStatusTable().getStatusTimestamp();
			String modeColumn = connectorStatus.getStatusTable().getMode();

			String sql = null;
			String mode = Environment.getRunningMode();
			if(mode != null && !"".equals(mode))
				sql = new StringBuilder("INSERT INTO ").append(statusTable)
						.append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn)
						.append(",").append(modeColumn).append(") VALUES(").append(statusCode).append(", NOW(), '")
						.append(mode).append("')")
						.toString();
			else
				sql = new StringBuilder("INSERT INTO ").append(statusTable)
						.append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn)
						.append(") VALUES(").append(statusCode).append(", NOW())")
						.toString();
			log.info("Setting Connector status to "+statusCode);

			Connection c = null;
			Statement stmt = null;
			try{
				c = ds.getConnection();

				stmt = c.createStatement();

				log.SQL(sql);
				if(Environment.ExecuteDBCalls) stmt.execute(sql);
			}finally{
				if(stmt != null) stmt.close();
				if(c != null) c.close();
			}

		}

	}

	/**
	 * Returns true when every catalog row with StatusCode SHIP in staging has a matching staged
	 * product, and false as soon as one is missing. The query stops at the first such row. Unlike
	 * most methods here, it runs even when ExecuteDBCalls is false. SQL errors are fatal.
	 */
	@Override
	protected boolean runCheckIsFullDumpQuery()
	{

		StringBuffer sqlBuf = new StringBuffer();
		synchronized(sqlBuf){
		    sqlBuf.append("SELECT 1 FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				  .append(" WHERE cat.StatusCode = 'SHIP'")
				  .append(" AND NOT EXISTS (SELECT 1 FROM ").append(stagingTablePrefix).append("cds_Prod prod1")
											.append(" WHERE prod1.ProdID = cat.ProdID)")
				.append(" limit 1");
		}
		String sql = new String(sqlBuf);

		try {
		    this.log.SQL(sql);
		    this.log.debug("Checking to see if download is a full download");

		    Statement stmt = null;
		    try{
		        stmt = con.createStatement();
		        ResultSet rs = null;
		        try{
		            rs = stmt.executeQuery(sql);
		            if(rs.next()) return false;
		        }finally{
		            if(rs != null) rs.close();
		        }
		    }finally{
		        if(stmt != null) stmt.close();
		    }

		    return true;

		} catch (SQLException e) {
		    log.error("Could check to see if last download is a fulldownload.");
		    throw new FatalConnectorException("CheckIsFullDownload SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}


	}


	/**
	 * Throws when a shipped catalog entry in staging has its product neither in staging nor in the
	 * repository. The UNION inside NOT EXISTS makes a match in either table enough. Nothing is
	 * checked in a dry run.
	 */
	@Override
	protected void checkMissedIncrement() throws ConnectorException
	{

		StringBuffer sqlBuf = new StringBuffer();
		synchronized(sqlBuf){
		    sqlBuf.append("SELECT 1 FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				  .append(" WHERE cat.StatusCode = 'SHIP'")
				  .append(" AND NOT EXISTS (SELECT 1 FROM ").append(stagingTablePrefix).append("cds_Prod prod1")
											.append(" WHERE prod1.ProdID = cat.ProdID")
											.append(" UNION")
											.append(" SELECT 1 FROM ").append(repositoryTablePrefix).append("cds_Prod prod2")
											.append(" WHERE prod2.ProdID = cat.ProdID)")
				.append(" limit 1");
		}
		String sql = new String(sqlBuf);

		try {
		    this.log.SQL(sql);
		    this.log.debug("Checking for missed increment");

		    Statement stmt = null;
		    try{
		        stmt = con.createStatement();
	            if(Environment.ExecuteDBCalls){
	                ResultSet rs = null;
	                try{
	                    rs = stmt.executeQuery(sql);
	                    if(rs.next()){
	                        throw new FatalConnectorException("An increment has been missed. Run the missed increment before proceeding.", ExitConnectorException.CANT_LOAD_INCREMENT_FILE);
	                    }
	                }finally{
	                    if(rs != null) rs.close();
	                }
	            }
		    }finally{
		        if(stmt != null) stmt.close();
		    }

		} catch (SQLException e) {
			log.error("Could not verify last increment.");
			throw new FatalConnectorException("CheckMissedIncrement SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}

	}


	/**
	 * Builds one page of a keyset-paged query over digital content. mimeTypes is appended right
	 * after IN, so it must already be a parenthesised SQL list such as ('image/jpeg','image/png').
	 * Rows are ordered by ContentGuid and begin after lastGuid. The caller passes the last GUID of
	 * the previous page, up to 50000 rows per page. The joins through MetaAtrId 3 and 4 supply the
	 * Width and Height columns.
	 */
	@Override
	public String getDigitalContentMetaSql(String mimeTypes, String lastGuid)
	{
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();

		return new StringBuilder("SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, ")
				.append("dcmvv_w.MetaValueName AS Width, dcmvv_h.MetaValueName AS Height, dc.Timestamp ")
				.append("FROM ")
				.append(prefix).append("cds_DigContent dc ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta dcm_w ON dc.ContentGuid = dcm_w.ContentGuid AND dcm_w.MetaAtrId = 3 ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta_ValVoc dcmvv_w ON dcm_w.MetaValueId = dcmvv_w.MetaValueid AND dcmvv_w.LanguageCode = 'Inv' ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta dcm_h ON dc.ContentGuid = dcm_h.ContentGuid AND dcm_h.MetaAtrId = 4 ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta_ValVoc dcmvv_h ON dcm_h.MetaValueId = dcmvv_h.MetaValueid AND dcmvv_h.LanguageCode = 'Inv' ")
				.append("WHERE dc.MediaTypeID = 15 AND dc.MimeType IN ").append(mimeTypes)
				.append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid LIMIT 50000;")
				.toString();
	}


	/**
	 * Same paging scheme as getDigitalContentMetaSql, without the width and height joins. The
	 * media type comes from the caller.
	 */
	@Override
	public String getDigitalContentSql(int mediaTypeId, String mimeTypes, String lastGuid)
	{
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();

		return new StringBuilder("SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dc.Timestamp ")
				.append("FROM ")
				.append(prefix).append("cds_DigContent dc WHERE dc.MediaTypeID = ").append(mediaTypeId)
				.append(" AND dc.MimeType IN ").append(mimeTypes)
				.append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid LIMIT 50000\t")
				.toString();
	}

	/**
	 * Selects SKU requests that are pending, with RequestStatus 0, or whose md5 of the
	 * concatenated request fields differs from the stored checksum, or that have no checksum yet.
	 * The statement is left open along with the returned ResultSet, so the caller owns both.
	 */
	@Override
	public ResultSet read_update_sku_table() throws Exception {

		Statement stmt = con.createStatement();

		String prefix = findRepositoryTablePrefix();

		String sql = "SELECT CustomerPartNumber,GTIN,ManufacturerCode,ManufacturerName,ManufacturerpartNumber,ProductDescription,IsActive FROM "
                + prefix + "cds_sku_request AS csr WHERE  RequestStatus=0 OR (md5(customerpartnumber || coalesce(gtin,'')  || coalesce(manufacturercode,'') || ManufacturerName || coalesce(ManufacturerPartNumber,'') || ProductDescription || (CASE WHEN isactive=B'0' THEN B'0' ElSE B'1' END)) != csr.checksum) or (checksum IS NULL)";

                log.SQL(sql);
		ResultSet rs = stmt.executeQuery(sql);
		return rs;
	}

	@Override
	public void update_distribution_flag() throws Exception {
		String prefix = findRepositoryTablePrefix();

		String sql = "UPDATE " + prefix +
                "cds_sku_request SET FirstRequestDate=now() " +
                     "WHERE FirstRequestDate IS NULL " +
                         "AND (RequestStatus=0 " +
                         	"OR (md5(customerpartnumber || coalesce(gtin,'') || coalesce(manufacturercode,'') || ManufacturerName || coalesce(ManufacturerPartNumber,'') || ProductDescription || (CASE WHEN isactive=B'0' THEN B'0' ElSE B'1' END)) != checksum) or (checksum IS NULL))";

        Statement stmt = con.createStatement();
		log.SQL(sql);
		stmt.execute(sql);
		stmt.close();

		sql = "UPDATE " + prefix +
                "cds_sku_request SET RequestStatus=-1,LastRequestDate=now(),checksum=md5(customerpartnumber || coalesce(gtin,'') || coalesce(manufacturercode,'') || ManufacturerName || coalesce(ManufacturerPartNumber,'') || ProductDescription || (CASE WHEN isactive=B'0' THEN B'0' ElSE B'1' END)) " +
                	 "WHERE RequestStatus=0 " +
                	 	"OR (md5(customerpartnumber || coalesce(gtin,'') || coalesce(manufacturercode,'') || ManufacturerName || coalesce(ManufacturerPartNumber,'') || ProductDescription || (CASE WHEN isactive=B'0' THEN B'0' ElSE B'1' END)) != checksum) or (checksum IS NULL)";

		log.SQL(sql);
        stmt = con.createStatement();
		log.info(sql);
		stmt.execute(sql);
		stmt.close();

	}


	@Override
	public void processUnzippedArchive() throws ConnectorException{
		super.processUnzippedArchives();
	}


	/**
	 * Reads the schema-version column from the first row of the metadata table. On any SQL error,
	 * including an empty table where getInt has no current row, it logs a warning and returns the
	 * default-constructed DBSchemaVersion.
	 */
	@Override
	public DBSchemaVersion readDbSchemaVersion() {
		final DBSchemaVersion result = new DBSchemaVersion();
		final String tableName = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String columnName = Environment.getSchema().getMetadata().getDbSchemaVersionColumn();
		final String sql = String.format("select %s from %s limit 1", columnName, tableName);

		try (Statement statement = con.createStatement();) {
			try (ResultSet rs = statement.executeQuery(sql);) {
				rs.next();
				final int version = rs.getInt(1);

				result.fromInt(version);
			}
		} catch (SQLException e) {
			log.warn("Failed to retrieve database metadata: " + e.getMessage());
		}
		return result;
	}


	/**
	 * Returns true only when the force-recreate column of the first metadata row holds 1. An empty
	 * table or a failed query is fatal, not treated as false.
	 */
	@Override
	protected boolean recreateForced()
	{
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String query = "select " + column + " from " + table + " limit 1";
		boolean forced;

		log.SQL(query);

		try (Statement statement = con.createStatement();) {
			try (ResultSet resultSet = statement.executeQuery(query);) {
				resultSet.next();
				forced = resultSet.getInt(1) == 1;
			}
		} catch (SQLException e) {
			final String message = "Failed to check if recreate has been forced";

			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
		return forced;
	}


	/**
	 * Returns the stored text of the previously used configuration from the first metadata row. A
	 * failed query or an empty table is fatal.
	 */
	@Override
	protected String loadConfigFileFromDb()
	{
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select " + column + " from " + table + " limit 1";
		String config;

		try (Statement statement = con.createStatement();) {
			try (ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				config = resultSet.getString(1);
			}
		} catch (SQLException e) {
			final String message = "Failed to load previously used configuration file";

			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}

		return config;
	}


	/**
	 * Binds the file text as a parameter, so it needs no quoting or escaping. The UPDATE has no
	 * WHERE clause and sets the column on every row of the table. The bytes are decoded with the
	 * platform default charset.
	 */
	@Override
	protected void saveConfigFileInDb(String table, String column, Path configFile)
	{
		final String query = "update " + table + " set " + column + " = ?";

		try (PreparedStatement statement = con.prepareStatement(query);) {
			String configText = new String(Files.readAllBytes(configFile));

			statement.setString(1, configText);

			log.SQL(query);
			statement.execute();
		} catch (IOException | SQLException e) {
			final String message = "Failed to update configuration file in the database";

			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}


	/**
	 * Hands the query for the stored data-source value and the current data-source path to
	 * fileChanged, which makes the comparison.
	 */
	@Override
	protected boolean dataSourceChanged()
	{
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbDataSourcePreviousColumn();
		final String query = "select " + column + " from " + table + " limit 1";

		return fileChanged(query, Environment.getDataSourcePath());
	}


	/**
	 * Uses the same stored-configuration column that loadConfigFileFromDb reads, compared with the
	 * current configuration path.
	 */
	@Override
	protected boolean configurationChanged()
	{
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select " + column + " from " + table + " limit 1";

		return fileChanged(query, Environment.getConfigPath());
	}


	/**
	 * Writes '1' or '0' to the force-recreate column of a single row, chosen by the id subquery,
	 * which recreateForced then reads. A failure is only logged, so the flag can remain unchanged
	 * without stopping the run.
	 */
	@Override
	public void forceRecreate(boolean doForce)
	{
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String valueNew = (doForce) ? "1" : "0";
		final String query = String.format("update %s set %s = '%s' where id in (select id from %s limit 1)", table, column, valueNew, table);

		try (Statement statement = con.createStatement();) {
			statement.execute(query);
		} catch (SQLException e) {
			log.error("Failed to update the '" + table + "." + column + "'", e);
		}
	}


	/**
	 * Counts the entries of information_schema.tables in the public schema that the current user
	 * may see, which include views. The database counts as empty only at zero. A query failure is
	 * fatal.
	 */
	@Override
	public boolean databaseEmpty()
	{
		final String query = "select count(*) from information_schema.tables where table_schema = 'public'";
		boolean empty;

		log.SQL(query);

		try (Statement statement = con.createStatement();) {
			try (ResultSet resultSet = statement.executeQuery(query);) {
				resultSet.next();
				empty = resultSet.getInt(1) == 0;
			}
		} catch (SQLException e) {
			final String message = "Failed to check if the database is empty";

			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
		return empty;
	}

}
