/*
 * Supplies the Oracle forms of the maintenance primitives. Three inner workers do the work: a
 * DBGenerator builds table, foreign key and index DDL from a series of push calls and runs it on
 * con. A DBLoader writes SQL*Loader control files and runs sqlldr to bulk-load tab-separated
 * files. A DBSynchronizer moves staged rows into repository tables by delete, insert, merge, copy
 * or swap policies. The init methods put these instances into dbGenerator, dbLoader and
 * dbSynchronizer, and the synchronizer reaches the loader through OraclePrimitives.this to switch
 * foreign keys around its writes. Long names are shortened by stripping vowels, many statements
 * run only when Environment.ExecuteDBCalls is on, and the outer methods also read and write
 * status, metadata, SKU request and digital content rows.
 */
package com.calnebex.common;

import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.util.DBSchemaVersion;
import com.calnebex.xmlBindings.configuration.Language;
import com.calnebex.xmlBindings.dbschema.ConnectorStatus;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyArg;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class OraclePrimitives extends GenericMaintenance {	
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(OraclePrimitives.class.toString());
	
	public static int BATCH_SIZE = 10;
	public boolean shouldDownload = true;
	/**
	 * When true, buildCTLFile writes a record terminator of a bare newline instead of carriage
	 * return plus newline; the OracleUseUnixNewLine option has the same effect.
	 */
	public boolean unixFiles = false;
	
	public OraclePrimitives(String serviceName) {
		super(serviceName);
	}
	
	@Override
	protected String shortenTableName(String proposition) {
		// Names that still fit once the longest table prefix is added come back unchanged, so the
		// 30-character budget is shared between prefix and name; maxTablePrefixLength comes from
		// the superclass.
		if (proposition.length() <= 30 - maxTablePrefixLength) return proposition;
		
		// Only the cds_Asa_ prefix is kept out of the stripping; for any other name the whole
		// string is stripped, its cds_ start included, though that start has no vowels to lose.
		int asaIndex = proposition.startsWith("cds_Asa_") ? "cds_Asa_".length() : 0;
		String tableNamePrefix = proposition.startsWith("cds_Asa_") ? "cds_Asa_" : "";
		// Every a, e, i, o, u and y is removed in both cases. For example, cds_ProductDescription
		// becomes cds_PrdctDscrptn and cds_Asa_Category becomes cds_Asa_Ctgr; the result is
		// returned whatever its length.
		String tableName = proposition.substring(asaIndex).replaceAll("a", "").replaceAll("e","").replaceAll("i", "").replaceAll("o", "").replaceAll("u", "").replaceAll("y", "");
		tableName = tableName.replaceAll("A", "").replaceAll("E","").replaceAll("I", "").replaceAll("O", "").replaceAll("U", "").replaceAll("Y", "");
		return tableNamePrefix + tableName;
	}
	
	/**
	 * Shortens constraint and index names to at most 28 characters: short names pass unchanged,
	 * longer ones lose their vowels, and if that is not enough a name is built from the string's
	 * hash code. The mapping depends only on the input, so disableForeignKey, enableForeignKey and
	 * ctDeleteIndex reach the same names that fkFinalize and ctPushIndexName created.
	 */
	private static String buildNameLessThan29Chars(String proposition) {
		if (proposition.length() < 29) return proposition;
		String fkName = proposition.replaceAll("a", "").replaceAll("e","").replaceAll("i", "").replaceAll("o", "").replaceAll("u", "").replaceAll("y", "");
		fkName = fkName.replaceAll("A", "").replaceAll("E","").replaceAll("I", "").replaceAll("O", "").replaceAll("U", "").replaceAll("Y", "");
		
		// The hash fallback is at most 14 characters, since an int prints in at most 11, and a
		// minus sign becomes an underscore: hash -12345 gives FK__12345. Index names that fall
		// back here also start with FK_.
		if (fkName.length() > 28) {
			return "FK_" + String.valueOf(proposition.hashCode()).replaceAll("-", "_");	
		} else {
			return fkName;
		}
	}
	
	/**
	 * Builds DDL as text across a series of push calls. ctPushTableName starts ctStatement and
	 * ctFinalizeTable closes and runs it; fkPushFKName and fkFinalize frame one foreign key;
	 * ctPushIndexName and ctFinalizeIndex frame one index. The state sits in fields, so each
	 * table, key or index must be finished before the next begins. SQL errors are logged or
	 * printed, not thrown; only unsupported column types raise exceptions.
	 */
	class DBGenerator extends com.calnebex.common.DBGenerator {
		String ctStatement;
		String ctTableName;
		/**
		 * Set by ctPushTableName when the table already exists; ctFinalizeTable then logs the
		 * statement without running it.
		 */
		boolean skip;
		boolean ctFirstColumnDefined;
		private String fkStatement;		
		private String fkFromTable;
		private String fkFromColumn;
		private String fkToTable;
		private String fkToColumn;
		private String fkName;		
		/**
		 * Index DDL under construction; each ctPushIndexName replaces it.
		 */
		String idxStatement;
		
		DBGenerator() {
			super();			
			// Maps the schema's generic type names to Oracle types, with a flag saying whether a
			// length may, must or cannot follow. Lookups are exact, so callers must pass these
			// upper-case keys. Several map to a different Oracle name: BIGINT to INTEGER, DOUBLE
			// to REAL, BIT to SMALLINT and LONGVARCHAR to NCLOB.
			DBTypes = new HashMap<String, ColumnTypeAttributes>();
			DBTypes.put("VARCHAR", new ColumnTypeAttributes("VARCHAR2", ColumnTypeAttributes.LengthConstraint.OPTIONAL));						
			DBTypes.put("NVARCHAR", new ColumnTypeAttributes("NVARCHAR2", ColumnTypeAttributes.LengthConstraint.OPTIONAL));						
			DBTypes.put("CHAR", new ColumnTypeAttributes("CHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));						
			DBTypes.put("LONGVARCHAR", new ColumnTypeAttributes("NCLOB", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("INTEGER", new ColumnTypeAttributes("INTEGER", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("FLOAT", new ColumnTypeAttributes("FLOAT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DECIMAL", new ColumnTypeAttributes("DECIMAL", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DOUBLE", new ColumnTypeAttributes("REAL", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("NUMERIC", new ColumnTypeAttributes("NUMERIC", ColumnTypeAttributes.LengthConstraint.REQUIRED));
			DBTypes.put("DATETIME", new ColumnTypeAttributes("TIMESTAMP", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("BIT", new ColumnTypeAttributes("SMALLINT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("BIGINT", new ColumnTypeAttributes("INTEGER", ColumnTypeAttributes.LengthConstraint.NONE));
			
			idxStatement = "";						
		}		
		
		@Override
		public void ctPushTableName(String name) {
			// skip is reset for every table, so a table skipped earlier does not suppress the next
			// one.
			skip = false;
			ctTableName = name;
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {			
				sqlBuf.append("CREATE TABLE ").append(ctTableName).append(" (\n");			
			}
			ctStatement = new String(sqlBuf);			
			
			ResultSet rsTable = null;
			try {
				try {
					String tableTypes[] = {"TABLE"};
					// The configured schema is upper-cased to match Oracle's dictionary. When none
					// is configured, null tells getTables not to filter by schema, so a table with
					// the same name in any visible schema causes a skip.
					String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema() == null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());
					rsTable = con.getMetaData().getTables(null, schema, ctTableName.toUpperCase(), tableTypes);
					while (rsTable.next()) {
						// Column 3 of the getTables result is TABLE_NAME. The exact comparison is
						// needed because _ in the name acts as a wildcard in the pattern and could
						// match other tables.
						if (rsTable.getString(3).equals(ctTableName.toUpperCase())) {
							skip = true;
						}						
					}
				} finally {
					if (rsTable != null) rsTable.close();
				}
			} catch (SQLException e) {				
				// A metadata failure is only printed; skip stays false, so the CREATE TABLE is
				// still attempted.
				e.printStackTrace();
			}
			
			if (skip) {				
				log.info(new StringBuffer("Skipped creation of table ").append(name).append(" (already exists as ").append(ctTableName).append(")").toString());				
			}
		}
		
		@Override
		public void ctPushColumnName(String name) {
			// Columns enter the statement in call order, each indented by three spaces after the
			// opening line or a separator.
			ctStatement += "   " + name;			
		}
		
		@Override
		public void ctPushColumnType(String genericType) throws ConnectorException {
			// An unknown generic type aborts the table with a ConnectorException that carries the
			// statement built so far.
			ColumnTypeAttributes typeSpec = DBTypes.get(genericType);												
			if (typeSpec != null)
				ctStatement += " " + typeSpec.getType();
			else throw new ConnectorException(new StringBuffer("non-supported column type (").append(genericType).append(") encountered while building:").append(ctStatement).toString());
		}
		
		@Override
		public void ctPushColumnLength(int length, int decimals, ColumnTypeAttributes.LengthConstraint constraint) {
			// The clause and a trailing space are appended only when createColumnLengthClause
			// returns text; an empty clause leaves the type bare.
			String clause = createColumnLengthClause(length, decimals, constraint);
			if (!clause.isEmpty())
				ctStatement += clause + " ";					
		}
		
		@Override
		public void ctPushColumnNullable(boolean isNullable) {
			ctStatement += isNullable?" NULL":" NOT NULL";
		}
		
		@Override
		public void ctPushColumnDefaultValue(String defaultValue) {
			// Not implemented
		}
		
		@Override
		public void ctPushColumnDefaultValue(float defaultValue) {
			// Not implemented			
		}

		@Override
		public void ctPushColumnSeparator() {
			// Comma and newline between two column definitions. ctPushPrimaryKey brings its own
			// leading comma, so no separator is needed before a key.
			ctStatement += ",\n";			
		}
		
		@Override
		public void ctFinalizeColumn() {
			ctStatement += "\n";			
		}
		
		@Override
		public void ctFinalizeTable() {
			// The closing parenthesis completes the statement. It runs only when ctPushTableName
			// did not find the table and ExecuteDBCalls is on, though a Statement is created even
			// when execution is off. The text is logged in every case, skipped tables included.
			ctStatement += ") \n";
			try {		
				if (!skip) {
					Statement stmt = null;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls)
							stmt.execute(ctStatement);
					} finally {
						if (stmt != null) stmt.close();
					}					
				}
			} catch (SQLException e){
				// A failed CREATE is logged, not thrown, so setup carries on with the next table.
				log.error(e);
			}	
			log.SQL(ctStatement);
		}
		
		@Override
		public void ctDropTable(String name) {
			// Drops a table after removing every foreign key elsewhere that references it, because
			// Oracle will not drop a table that enabled foreign keys still point to. Unlike the
			// create methods, these statements run whatever ExecuteDBCalls holds.
			String sql = "DROP TABLE " + name;
			
			log.debug(sql);
			try {						
				String databaseName = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
				String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema() == null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());				
					
				con.getMetaData();				
				// getExportedKeys lists foreign keys in other tables that point at this table's
				// keys. The table name is upper-cased to match the dictionary, and the database
				// name is passed as the catalog.
				ResultSet rsKeys = con.getMetaData().getExportedKeys(databaseName, schema, name.toUpperCase());
				// Every statement shares the single catch below, so an error on one DROP
				// CONSTRAINT ends the method before the DROP TABLE is tried.
				while(rsKeys.next()) {
					String fkTableName = rsKeys.getString("FKTABLE_NAME");
					String fkName = rsKeys.getString("FK_NAME");					
					String fkSql = new StringBuilder("ALTER TABLE ").append(fkTableName).append(" DROP CONSTRAINT ").append(fkName).toString();
					
					Statement stmt = null;
					try  {
						stmt = con.createStatement();						
						log.SQL(fkSql);
						stmt.execute(fkSql);
					} finally {
						if (stmt != null) stmt.close();
					}					
				}					
				rsKeys.close();
		
				Statement stmt = null;
				try {
					stmt = con.createStatement();					
					log.SQL(sql);
					stmt.execute(sql);
				} finally {
					if (stmt != null) stmt.close();
				}					
			} catch (SQLException e){
				log.error(e);
			}				
		}
		
		@Override
		public void ctPopulateRecord(String tableName, String fieldNames, String fieldValues, String keys, String update) {					   		
			// Upserts one row with two statements: an UPDATE of the rows matching keys, then an
			// INSERT from dual guarded by NOT EXISTS on the same keys, so the insert adds a row
			// only when none matched. The arguments are SQL fragments placed verbatim. For
			// example, keys ID=5, update Name='x', fieldNames ID,Name and fieldValues 5,'x' give
			// UPDATE t SET Name='x' WHERE ID=5, then INSERT INTO t(ID,Name) SELECT 5,'x' FROM dual
			// WHERE NOT EXISTS (SELECT 1 FROM t WHERE ID=5).
			StringBuffer updateSqlBuf = new StringBuffer();
			synchronized(updateSqlBuf) {
			   updateSqlBuf.append("UPDATE ").append(tableName).append(" SET ").append(update).append(" WHERE ").append(keys);
			}
			String updateSql = new String(updateSqlBuf);
			
			StringBuffer insertSqlBuf = new StringBuffer();
			synchronized(insertSqlBuf) {			
				insertSqlBuf.append("INSERT INTO ").append(tableName).append("(").append(fieldNames).append(") SELECT ").append(fieldValues).append(" FROM dual WHERE NOT EXISTS (SELECT 1 FROM ").append(tableName).append(" WHERE ").append(keys).append(")");
			}
			String insertSql = new String(insertSqlBuf);
			
			log.debug(updateSql);
			log.debug(insertSql);		   				   
		   // Both statements share one try, so a failed UPDATE skips the INSERT; errors are only
		   // logged. Both run whatever ExecuteDBCalls holds.
		   try {			   
			   Statement stmt = null;
			   log.SQL(updateSql);
			   try {
				   stmt = con.createStatement();
				   stmt.executeUpdate(updateSql);
			   } finally {
				   if (stmt != null) stmt.close();
			   }
			   log.SQL(insertSql);
			   try {
				   stmt = con.createStatement();
				   stmt.executeUpdate(insertSql);
			   } finally {
				   if (stmt != null) stmt.close();
			   }
		   } catch (SQLException e){
			   log.error(e);
		   }
		}
		
		@Override
		public void ctPushPrimaryKey(String constraintName, boolean isClustered) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {		
				// The leading comma attaches the key after the last column definition. The
				// constraint is named PK_ plus constraintName, and isClustered does not change the
				// text.
				sqlBuf.append(", CONSTRAINT PK_").append(constraintName).append(" PRIMARY KEY").append("(");		    										
			}
			ctStatement += sqlBuf.toString();			
		}
		
		@Override
		public void ctPushPrimaryKeyColumn(String columnName) {
			ctStatement += columnName;					
		}
		
		@Override
		public void ctFinalizePrimaryKey() {
			// Closes only the key's column list; the table's own parenthesis comes from
			// ctFinalizeTable.
			ctStatement += ")\n";			
		}
		
		@Override
		public void ctPushPrimaryKeyColumnSeparator() {
			ctStatement += ", ";						
		}
					
		@Override
		public void fkPushFKName(String name) {
			// Starts a new foreign key. The column lists are cleared here because the From and To
			// pushes append to them, while the two table names are simply overwritten by their
			// pushes.
			fkName = name;
			fkFromColumn = "";
			fkToColumn = "";
		}
							
		@Override
		public void fkPushFromSeparator() {
			// From and To column lists grow in step: the n-th From column pairs with the n-th To
			// column in the final statement, for example (A,B) referencing (X,Y).
			fkFromColumn += ",";
		}
		
		@Override
		public void fkPushToSeparator() {
			fkToColumn += ",";
		}
		
		@Override
		public void fkPushFromTable(String fromTableName) {			
			fkFromTable = fromTableName;
		}
		
		@Override
		public void fkPushFromColumn(String fromColumnName) {
			fkFromColumn += fromColumnName;
		}
		
		@Override
		public void fkPushToTable(String toTableName) {
			fkToTable = toTableName;
		}
						
		@Override
		public void fkPushToColumn(String toColumnName) {
			fkToColumn += toColumnName;
		}
		
		@Override
		public void fkFinalize() {			
			// The pushed name is shortened by the same rule disableForeignKey and enableForeignKey
			// use, so the loader later finds this constraint; the local variable hides the field
			// of the same name.
			String fkName = buildNameLessThan29Chars(this.fkName);
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {		
				// ON DELETE CASCADE removes referencing rows together with their parent.
				// DEFERRABLE INITIALLY DEFERRED moves the check to commit, so within one
				// transaction a child row may arrive before its parent. Example: key FK_Prod_Cat
				// from Prod(CatID) to Cat(ID) gives ALTER TABLE Prod ADD CONSTRAINT FK_Prod_Cat
				// FOREIGN KEY (CatID) REFERENCES Cat(ID) ON DELETE CASCADE DEFERRABLE INITIALLY
				// DEFERRED.
				sqlBuf.append("ALTER TABLE ").append(fkFromTable).append(" ADD CONSTRAINT ").append(fkName).append(" FOREIGN KEY (").append(fkFromColumn).append(")").append(" REFERENCES ").append(fkToTable).append("(").append(fkToColumn).append(") ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED");
			}
			fkStatement = new String(sqlBuf);			

			Statement stmt = null;
			try {
				try {			
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(fkStatement);
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException e){
				// A failure is logged, not thrown, and the statement is logged after the attempt
				// whether or not it ran.
				log.error(e);
			}		
			log.SQL(fkStatement);
		}
		
		@Override
		public void ctPushIndexName(String tableName, String indexName, boolean isClustered, boolean isUnique) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {		
				// Starts a new index statement and discards any unfinished one. The name goes
				// through buildNameLessThan29Chars so that ctDeleteIndex can drop it by the same
				// rule; isClustered does not change the text.
				sqlBuf.append("CREATE").append(isUnique?" UNIQUE":"").append(" INDEX ").append(OraclePrimitives.buildNameLessThan29Chars(indexName)).append(" ON ").append(tableName).append(" (");
			}	
			idxStatement = new String(sqlBuf);
		}
		
		@Override
		public void ctPushIndexColumn(String columnName) {
			idxStatement += columnName;
		}

		@Override
		public void ctPushIndexColumnSeparator() {
			idxStatement += ",";
		}
		
		@Override
		public void ctFinalizeIndex() {
			// Closes the column list and runs the statement when ExecuteDBCalls is on; unlike
			// ctFinalizeTable, the text is logged before the attempt. Example: unique index
			// IX_Prod_Name on Prod over Name and Lang gives CREATE UNIQUE INDEX IX_Prod_Name ON
			// Prod (Name,Lang).
			idxStatement += ")";
			try {		
				log.SQL(idxStatement);
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(idxStatement);
				} finally {
					if (stmt != null) stmt.close();
				}				
			} catch (SQLException e){
				log.error(e);
			}			
		}

		@Override
		public void ctAddColumn(String table, String name, String type, int length, int decimals, boolean isNullable, String defaultValue) {	
			// Adds a column to an existing table in three steps: add it as nullable, fill existing
			// rows with the default, then tighten it to NOT NULL. Oracle refuses to add a NOT NULL
			// column without a default to a table that already has rows, which is why the
			// constraint comes last.
			if (!DBTypes.containsKey(type)) {
				log.fatal("non-supported column type (" + type + ") encountered while adding " + table +"." + name);									
			    // An unsupported type is fatal.
			    throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}
			// The Oracle type and its length clause are resolved once and reused by the later
			// MODIFY, so the column keeps the same type when NOT NULL is added.
			ColumnTypeAttributes typeAttributes = DBTypes.get(type);						
			type = typeAttributes.getType();			
			String lengthClause = createColumnLengthClause(length, decimals, typeAttributes.getLengthConstraint());						
			
			// Add column as nullable first
			String sql = "ALTER TABLE " + table + " ADD " + name + " " + type + lengthClause + " NULL";																			
			
			// Log                        
            log.SQL(sql);                
            // The whole try block is the body of this if: the SQL is logged but nothing runs when
            // ExecuteDBCalls is off. A failure is logged, and the next step still runs.
            if (Environment.ExecuteDBCalls)
			try {
				try (Statement statement= con.createStatement()) {										
					statement.execute(sql);
				} 								
			} catch (SQLException e){
				log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());				
			}
			
			// If we have a default value, set it for existing rows
            if (defaultValue != null && !"".equals(defaultValue)) {
            	// defaultValue goes into the SQL as text, so a string default must carry its own
            	// quotes, for example 'N' rather than N.
            	sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
            	// Log
            	log.SQL(sql);
            	if (Environment.ExecuteDBCalls)
    			try {
    				try (Statement statement = con.createStatement()) {										
    					statement.execute(sql);
    				} 
    			} catch (SQLException e){
    				log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());				    					
    			}            	
            } 
            
            // If we need a not null now is the time
			if (!isNullable) {
				// Without a default, this fails on a table that has rows, because the new column
				// is null in all of them. The error is logged and the column stays nullable.
				sql = "ALTER TABLE " + table + " MODIFY " + name + " " + type + lengthClause + " NOT NULL";
				// Log
				log.SQL(sql);
				if (Environment.ExecuteDBCalls)
				try {
					try (Statement statement = con.createStatement()) {										
						statement.execute(sql);
					} 					
				} catch (SQLException e){
					log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());				
				}
			}
		}
		
		@Override
		public void ctDeleteColumn(String table, String name) {					
			// Drops the column together with its data. The SQL is logged before the Statement is
			// created and runs only when ExecuteDBCalls is on.
			String sql = new StringBuilder("ALTER TABLE ").append(table).append(" DROP COLUMN ").append(name).toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				} finally {
					if (stmt != null) stmt.close();
				}				
			} catch (SQLException e){
				log.error(e);
			}		
		}
		
		@Override
		public void ctChangeColumn(String table, String replacesName, String name, String type, int length, int decimals, boolean isNullable, String defaultValue) {			
			// Renames a column, then brings its type, default and nullability in line, in the same
			// add-as-nullable, backfill, tighten order as ctAddColumn. The type is checked before
			// anything runs, so an unsupported type changes nothing.
			if (!DBTypes.containsKey(type)) {
				log.fatal("non-supported column type (" + type + ") encountered while adding " + table +"." + name);
			    throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}		
			
			// Rename column
			String sql = "ALTER TABLE " + table + " RENAME COLUMN " + replacesName + " TO " + name;			
			// The rename comes first because every later statement refers to the column by its new
			// name. If the rename fails, for example because replacesName does not exist, the
			// error is logged and the later steps still run against name.
			log.SQL(sql);
			if (Environment.ExecuteDBCalls)
			try {
				try (Statement statement= con.createStatement()) {										
					statement.execute(sql);
				} 
			} catch (SQLException e){
				log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());			
			}						
			
			// Change column type and length
			ColumnTypeAttributes typeAttributes = DBTypes.get(type);
			type = typeAttributes.getType();			
			String lengthClause = createColumnLengthClause(length, decimals, typeAttributes.getLengthConstraint());						
			
			// The column is relaxed to NULL in its new type, so the backfill below can run before
			// NOT NULL is applied again.
			sql = "ALTER TABLE " + table + " MODIFY " + name + " " + type + lengthClause + " NULL";																			
			// Log                        
            log.SQL(sql);                
            if (Environment.ExecuteDBCalls)
			try {
				try (Statement statement= con.createStatement()) {										
					statement.execute(sql);
				} 
			} catch (SQLException e){
				log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());				
			}
			
			// If we have a default value, set it for existing rows
            if (defaultValue != null && !"".equals(defaultValue)) {
            	sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
            	// Log
            	log.SQL(sql);
            	if (Environment.ExecuteDBCalls)
    			try {
    				try (Statement statement = con.createStatement()) {										
    					statement.execute(sql);
    				} 
    			} catch (SQLException e){
    				log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());				
    			}            	
            } 
            
            // If we need a not null now is the time
			if (!isNullable) {
				sql = "ALTER TABLE " + table + " MODIFY " + name + " " + type + lengthClause + " NOT NULL";
				// Log
				log.SQL(sql);
				if (Environment.ExecuteDBCalls)
				try {
					try (Statement statement = con.createStatement()) {										
						statement.execute(sql);
					} 				
				} catch (SQLException e){
					log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());				
				}
			}						
		}		
		
		@Override
		public void ctAddPrimaryKey(String tableNameFull, DBPrimaryKey key, DBCompressionType compressionType) {
			// Names the constraint PK_ plus the full table name and joins the key's columns with
			// commas; for table Prod over ProdID and Lang this gives PK_Prod PRIMARY KEY
			// (ProdID,Lang). compressionType does not enter the text.
			String sql = "ALTER TABLE " + tableNameFull + " ADD CONSTRAINT PK_" + tableNameFull + " PRIMARY KEY (" + key.getColumn().stream().collect(Collectors.joining(",")) + ")";				
			try {
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try (Statement stmt = con.createStatement()) {
						stmt.execute(sql);
					}
				}
			} catch (SQLException e){
				log.error(e);
			}
		}
		
		@Override
		public void ctDeletePrimaryKey(String table) {
			// DROP PRIMARY KEY needs no constraint name, since a table has at most one primary
			// key.
			String sql = new StringBuilder("ALTER TABLE ").append(table).append(" DROP PRIMARY KEY").toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				} finally {
					if (stmt != null) stmt.close();
				}				
			} catch (SQLException e){
				log.error(e);
			}								
		}
		
		@Override
		public void ctDeleteForeignKey(String table, String name) {		
			String sql = new StringBuilder("ALTER TABLE ").append(table).append(" DROP CONSTRAINT ").append(name).toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				} finally {
					if (stmt != null) stmt.close();
				}				
			} catch (SQLException e){
				log.error(e);
			}								
		}
		
		@Override
		public void ctDeleteIndex(String table, String name) {			
			// The name is shortened by the rule ctPushIndexName used, so an index created there is
			// found again. The table argument does not enter the statement because Oracle drops an
			// index by name alone.
			String sql = new StringBuilder("DROP INDEX ").append(OraclePrimitives.buildNameLessThan29Chars(name)).toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				} finally {
					if (stmt != null) stmt.close();
				}				
			} catch (SQLException e){
				log.error(e);
			}							
		}		

	}
	
	/**
	 * Bulk-loads tab-separated files into tables with SQL*Loader, and switches single foreign keys
	 * off and on around loads. Each action returns at once when load is false.
	 */
	public class DBLoader extends com.calnebex.common.DBLoader {
		boolean load = true;

		@Override
		public void disableForeignKey(Connection con, String table, String fkName) throws ConnectorException {
			if (!load) return;
			
			try {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// The constraint name is shortened by the rule fkFinalize used, so the
					// constraint disabled is the one created. An SQL failure is logged and
					// rethrown as ConnectorException rather than only logged.
					sqlBuf.append("ALTER TABLE ").append(table).append(" DISABLE CONSTRAINT ").append(buildNameLessThan29Chars(fkName));
				}
				String sql = new String(sqlBuf);							

				log.debug("Disabling " + buildNameLessThan29Chars(fkName));
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					log.SQL(sql);
					if (Environment.ExecuteDBCalls) stmt.executeUpdate(sql);
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				log.error(e);
				throw new ConnectorException(e.getMessage());
			}			
		}

		@Override
		public void enableForeignKey(Connection con, String table, String fkName) throws ConnectorException {
			if (!load) return;
			
			try {				
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					sqlBuf.append("ALTER TABLE ").append(table).append(" ENABLE");
					// With the NoValidate setting, the constraint is enabled for new rows only and
					// the rows already in the table are not checked, which spares a full scan
					// after a load.
					if (Environment.getConfig().getDatabases().isNoValidate()) {
						sqlBuf.append(" NOVALIDATE");
					}
					sqlBuf.append(" CONSTRAINT ").append(buildNameLessThan29Chars(fkName));
				}
				String sql = new String(sqlBuf);				

				log.debug("Enabling " + buildNameLessThan29Chars(fkName));
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					log.SQL(sql);
					if (Environment.ExecuteDBCalls) stmt.executeUpdate(sql);
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				log.error(e);
				throw new ConnectorException(e.getMessage());
			}			
		}

		@Override
		public void doLoadFile(Connection con, String fileName, String tableNamePrefix, String tableName, boolean truncateBeforeLoad) throws ConnectorException {
			
			if (!load) return;
			
			// The control file is written first. Its fatal errors escape before the try below, so
			// they reach the caller without the table-name prefix that the catch adds to other
			// failures.
			String controlFilePath = buildCTLFile(con, fileName, tableNamePrefix, tableName);
			
			try {
				String stdout = "";
				String stderr = "";
				String s = null;
				Runtime rt = Runtime.getRuntime();
				
				StringBuffer callLoaderBuf = new StringBuffer();
				synchronized(callLoaderBuf) {
					// Command form: sqlldr user/password@database control="<path>"
					// log="<path>.log" DIRECT=TRUE. The log lands next to the control file, and a
					// direct path load writes data blocks itself instead of issuing INSERT
					// statements.
					callLoaderBuf.append("sqlldr ").append(Environment.getDbLogin()).append("/").append(Environment.getDbPassword()).append("@").append(Environment.getConfig().getDatabases().getProductDataDatabase().getName()).append(" control=\"").append(controlFilePath).append("\"").append(" log=\"").append(controlFilePath).append(".log\"").append(" DIRECT=TRUE");
				}
				String callLoader = new String(callLoaderBuf);				
				
				// Keep the password out of the log
				String callLoaderForLog = callLoader.replace("/" + Environment.getDbPassword() + "@", "/****@");
				log.SQL(callLoaderForLog);
				if (Environment.ExecuteDBCalls) {					
					Process p = rt.exec(callLoader);			

					BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
					BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					
					// stderr is read on a thread of its own while stdout is read here, so neither
					// full pipe can block the loader.
					final StringBuilder errors = new StringBuilder();
					Thread errorReader = new Thread(() -> stdError.lines().forEach(errors::append));
					errorReader.start();
					// stdout lines are joined without separators, and stderr lines are joined the
					// same way in the reader thread. join waits for that thread before errors is
					// read, so the whole of stderr is seen here.
					while ((s = stdInput.readLine()) != null) {
						stdout += s;
					}
					errorReader.join();
					stderr = errors.toString();
					
					log.info(new StringBuffer(tableNamePrefix).append(tableName).append(": ").append(stdout).toString());
					// Any text on stderr fails the load, even if rows were loaded; stdout is
					// logged first so sqlldr's summary is kept.
					if (!stderr.isEmpty()) {
						throw new FatalConnectorException(new StringBuffer(tableNamePrefix).append(tableName).append(" : ").append(stderr).toString(), ExitConnectorException.CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE);
					}
					
					// The control file "<input>.ctl" names the bad file "<input>.bad".
					File badFilePath = new File(controlFilePath.replaceAll("\\.ctl$", ".bad"));
					// Rejected rows only produce a warning. For input prod.txt, the control file
					// is <outFolder>/prod.txt.ctl and the bad file is <outFolder>/prod.txt.bad.
					if (badFilePath.exists()) {
						log.warn(new StringBuffer(tableNamePrefix).append(tableName).append(": ").append("Not all records are loaded, see ").append(badFilePath).append(" for details"));
					}					
					p.destroy();
					
					// Update statistics							
					if (Environment.isOptionSet("UpdateStatisticsOnBulkInsert")) {					
						Statement stmt = null;
						
						StringBuffer sqlBuf = new StringBuffer();
						synchronized(sqlBuf) {
							sqlBuf.append("ANALYZE TABLE ").append(tableNamePrefix).append(tableName).append(" COMPUTE STATISTICS");
						}
						String sql = new String(sqlBuf);
						
						try {
							stmt = con.createStatement();
							log.debug("Updating statistics on " + tableName);
							log.SQL(sql);
							if (Environment.ExecuteDBCalls) stmt.execute(sql);
						} finally {
							if (stmt != null) stmt.close();
						}							
					}										
				}
				
			} catch (Exception e) {
				// Failures of the loader run, the thread join and the statistics update are
				// rewrapped with the prefixed table name and the control-file exit code.
				throw new FatalConnectorException(new StringBuffer(tableNamePrefix).append(tableName).append(": ").append(e.getMessage()).toString(), ExitConnectorException.CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE);
			}				
		}
		
		/**
		 * Writes an SQL*Loader control file for one table into a SQLLoader folder beside the
		 * configured status file and returns its path, <outFolder>/<inFile>.ctl. The table must be
		 * known to DBSchemaHelper; otherwise a fatal error names the prefixed table.
		 */
		public String buildCTLFile(Connection con, String fileName, String tableNamePrefix, String tableName) {
			
			String ctStatement = null;
			
			File f= new File(Environment.getConfig().getMonitoring().getStatusFileName()); 
			String inFile = new File(fileName).getName();
			
			String outFolder = f.getParent() + "/SQLLoader";
			File sqlLoader = new File(outFolder);
			// The folder is created on first use; it is fatal if it still does not exist and
			// mkdirs reports failure.
			if (!sqlLoader.exists() && !sqlLoader.mkdirs()) {
				throw new FatalConnectorException(new StringBuffer("Could not create SQLLoader directory under ").append(outFolder).append(" - check attribute statusFileName of element <Monitoring> in config file").toString(), ExitConnectorException.CANT_CREATE_ORACLE_LOADER_CONTROL_FILE_DIRECTORY);				
			}
			
			DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
			DBTable table = schemaHelper.getTable(tableName);
			if (table != null) {
				
				// Character set choice: the data exchange's encoding, or WE8MSWIN1252 when that is
				// null. For a localized table, the language's codepage wins over both when it is
				// non-empty.
				String codepage = Environment.getDataExchanges(serviceName).getEncoding();
				if (codepage == null)
					codepage = "WE8MSWIN1252";
				if (table.isLocalized()) {
					Language lang = schemaHelper.getTableLanguage(tableName);
					if (lang != null && lang.getCodepage() != null && !"".equals(lang.getCodepage())) {
						codepage = lang.getCodepage();
					}
				}
				
				StringBuffer ctStatementBuf = new StringBuffer();
				synchronized(ctStatementBuf) {
					// UNRECOVERABLE writes no redo for the loaded data, and TRUNCATE empties the
					// table first, so each file replaces the table's rows. Records end at \r\n, or
					// at \n when unixFiles or OracleUseUnixNewLine is set; both are written as
					// escape text for SQL*Loader. Fields are tab-separated, and TRAILING NULLCOLS
					// turns fields missing at the end of a record into nulls.
					ctStatementBuf.append("UNRECOVERABLE ").append("LOAD DATA\n")																	
								  .append("  CHARACTERSET ").append(codepage).append("\n")					  										  
								  .append("  INFILE '").append(fileName).append("' \"str '").append((unixFiles || Environment.isOptionSet("OracleUseUnixNewLine"))?"":"\\r").append("\\n'\"\n")
								  .append("  BADFILE '").append(outFolder).append("/").append(inFile).append(".bad'\n")
								  .append("  DISCARDFILE '").append(outFolder).append("/").append(inFile).append(".discard'\n")
								  .append("  INTO TABLE ").append(tableNamePrefix).append(table.getName())
								  .append("\n  TRUNCATE\n")								  		
								  .append("  FIELDS TERMINATED BY '\\t'\n")
								  .append("  TRAILING NULLCOLS\n");						
					ctStatementBuf.append("  (\n");
					Iterator<DBColumn> iCol = table.getDBColumn().iterator();
					while (iCol.hasNext()) {					
						DBColumn column = iCol.next();
						// Field specs by type: DATETIME is parsed with the mask YYYY-MM-DD
						// HH24:MI:SS.FF, LONGVARCHAR gets CHAR(50000), and a VARCHAR longer than
						// 255 gets CHAR of its own length. Everything else keeps SQL*Loader's
						// default, which reads a character field of at most 255 characters. A
						// VARCHAR of length 1000 therefore gives CHAR(1000).
						String colType = column.getType().value();
						int colSize = column.getLength();
						String cn = column.getName();
						String ct = "";					
						if ("DATETIME".equalsIgnoreCase(colType)) {
							ct = " TIMESTAMP  'YYYY-MM-DD HH24:MI:SS.FF'";
						} else if ("LONGVARCHAR".equalsIgnoreCase(colType)) {
							ct = "CHAR(50000)";
						} else if ("VARCHAR".equalsIgnoreCase(colType) && colSize > 255) {
							ct = new StringBuffer("CHAR(").append(colSize).append(")").toString();
						}
						
						// A column named TIMESTAMP in any case is written as the quoted name
						// "TIMESTAMP", so SQL*Loader reads it as a name rather than a keyword.
						cn = cn.equalsIgnoreCase("TIMESTAMP")?"\"TIMESTAMP\"":cn;
						
						ctStatementBuf.append("   ").append(cn).append(" ").append(ct).append(",\n");
					}
					// Each column line ends with a comma and a newline; cutting the last two
					// characters removes the comma after the final column before the list is
					// closed.
					ctStatementBuf.setLength(ctStatementBuf.length() - 2);
					ctStatementBuf.append("\n  )\n");
				}
				ctStatement = new String(ctStatementBuf);
				
				FileOutputStream fosCTL;
				try {
				  fosCTL = new FileOutputStream(new StringBuffer(outFolder).append("/").append(inFile).append(".ctl").toString());
				} catch (FileNotFoundException e){
					throw new FatalConnectorException(new StringBuffer("Could not create control file under ").append(outFolder).append("/").append(inFile).append(".ctl").toString(), ExitConnectorException.CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE);
				}
				
				try {
					// getBytes encodes the control file with the platform default charset.
					fosCTL.write(ctStatement.getBytes());
					fosCTL.close();
				} catch (IOException e) {
					throw new FatalConnectorException(new StringBuffer("Error while writing control file under ").append(outFolder).append("/").append(inFile).append(".ctl").toString(), ExitConnectorException.CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE);
				}
				
				// The returned path is the one the file was written to; doLoadFile derives the
				// .log and .bad names from it.
				return new StringBuffer(outFolder).append("/").append(inFile).append(".ctl").toString();
			}
			
			throw new FatalConnectorException(new StringBuffer("Could not find table ").append(tableNamePrefix).append(tableName).toString(), ExitConnectorException.CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE);
		}
		
		@Override
		public void run(Connection Con) throws ConnectorException {
			
		}

	}
	
	/**
	 * Moves data from staging tables, named through stage(), into repository tables, named through
	 * target(), by the policy an UpdatePolicyMethod selects. Each policy reads its settings from
	 * the method's arguments, mostly by position. Most policies turn SQL errors into
	 * FatalConnectorException, and where a row count is logged it reads -1 when ExecuteDBCalls is
	 * off.
	 */
	public class DBSynchronizer extends com.calnebex.common.DBSynchronizer {
		
		@Override
		public final void init() throws ConnectorException {
			// Enables parallel DML for this session so the PARALLEL hints on later INSERT
			// statements can take effect, since Oracle keeps DML serial otherwise. It runs
			// whatever ExecuteDBCalls holds, and a failure ends the run.
			try {				
				String sql = "ALTER SESSION ENABLE PARALLEL DML";
				
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					stmt.executeUpdate(sql);
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}						
		}
				
		@Override
		public void deleteObsoleteContent(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			// deleteType decides whether rows present in the stage table or rows missing from it are deleted
			String stageColumn = null;
			String stageTable = null;
			String idColumn = null;
			String deleteType = null;
			try {
				// Arguments by position: 0 is deleteType, 1 the id column in the target table, 2
				// the stage table name (shortened), 3 the matching stage column. Fewer than four
				// arguments or an unknown deleteType both end in a fatal error with
				// UPDATE_POLICY_DEFINITION_ISSUE, because the catch below rewraps every exception.
				deleteType = method.getUpdatePolicyArg().get(0).getValue();				
				idColumn = method.getUpdatePolicyArg().get(1).getValue();
				stageTable = shortenTableName(method.getUpdatePolicyArg().get(2).getValue());
				stageColumn = method.getUpdatePolicyArg().get(3).getValue();
				
				if (!"WhenInBoth".equals(deleteType) && !"WhenOnlyInProd".equals(deleteType)) {
					throw new FatalConnectorException(new StringBuffer("deleteType attribute for deleteObsoleteContent should be either 'WhenInBoth' or 'WhenOnlyInProd' (table=").append(tableName).append(")").toString(), ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
				}															
			} catch(Exception e) {				
				throw new FatalConnectorException(e, ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
			}
					
			String sql = null;						
			
			// WhenInBoth removes target rows whose id appears in the stage table; WhenOnlyInProd
			// removes target rows whose id is missing from it. With target ids 1, 2, 3 and stage
			// ids 2, 4, WhenInBoth deletes 2 and WhenOnlyInProd deletes 1 and 3.
			if ("WhenInBoth".equals(deleteType)) {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// The target is aliased by its plain tableName, so the FULL hint and the
					// correlated condition can name it; tableName must therefore be usable as an
					// alias.
					sqlBuf.append("DELETE /*+ FULL(").append(tableName).append(") */ FROM ").append(target(tableName)).append(" ").append(tableName).append(" WHERE EXISTS (SELECT 'dummy' FROM ").append(stage(stageTable)).append(" stage WHERE stage.").append(stageColumn).append("=").append(tableName).append(".").append(idColumn).append(")");			
				}
				sql = new String(sqlBuf);			
			// Delete set { ProductID | ProdID(in LivePrd) - ProdID(in SlipPrd) }
			} else if ("WhenOnlyInProd".equals(deleteType)) {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					sqlBuf.append("DELETE /*+ FULL(").append(tableName).append(") */ FROM ").append(target(tableName)).append(" ").append(tableName).append(" WHERE NOT EXISTS (SELECT 'dummy' FROM ").append(stage(stageTable)).append(" stage WHERE stage.").append(stageColumn).append("=").append(tableName).append(".").append(idColumn).append(")");			
				}
				sql = new String(sqlBuf);
			}
			 
			try {
				// Log
				log.SQL(sql);
				Statement stmt = null;
				int count = -1;
				try {					
					stmt = con.createStatement();
					count = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("deleteObsoleteContent(").append(tableName).append("): deleted ").append(count).append(" products").toString());
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}															
		}		
		
		@Override
		public void openTransaction() throws ConnectorException {
			// Do nothing				
		}
		
		@Override
		public void commitTransaction() throws ConnectorException {
			// Commits the work pending on con. A failure is wrapped as ConnectorException, not as
			// the fatal kind the policies throw.
			try {
				log.SQL("COMMIT");
				con.commit();
			} catch (SQLException e) {
				throw new ConnectorException(e);
			}				
		}
		
		@Override
		public void deleteOrphanedContent(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			// DELETE brand
			// FROM brand
			// WHERE ID NOT IN (SELECT BrandID FROM prod)
			String usingColumn = null;  // - name of the column from the stage or existing table (prod)
			String usingTable = null;   // - name of the staging or existing table (prod) that contains the reference to the row we want to delete
			String idColumn = null;     // - name if the ID column of the table we want to delete (i.e. brand.BrandID')
			
			UpdatePolicyArg arg3 = null;
			UpdatePolicyArg arg2 = null;
			UpdatePolicyArg arg1 = null;
			try {
				try {
					// With fewer than three arguments these gets throw IndexOutOfBoundsException,
					// which becomes the same IllegalArgumentException as a malformed list. The
					// outer catch logs both and exits with PRIMITIVE_NOT_IMPLEMENTED.
					arg1 = method.getUpdatePolicyArg().get(0);
					arg2 = method.getUpdatePolicyArg().get(1);
					arg3 = method.getUpdatePolicyArg().get(2);
					// Has to have three arguments
					// First argument called column
					// Second argument called either stageTable or repositoryTable
					// Third argument called either stageColumn or repositoryColumn
					if (method.getUpdatePolicyArg().size() != 3
									|| !("column".equals(arg1.getName()))
									|| !(("stageTable".equals(arg2.getName()) && "stageColumn".equals(arg3.getName()))
											|| ("repositoryTable".equals(arg2.getName()) && "repositoryColumn".equals(arg3.getName()))))
					{
						throw new IllegalArgumentException("tableName=" + tableName);
					}
				} catch (IndexOutOfBoundsException ioob) {
					throw new IllegalArgumentException("tableName=" + tableName);
				}
			} catch (Exception e) {
				log.fatal("Ill-defined arguments defined in deleteOrphanedContent update method for " + tableName);
				log.fatal("Error during deleteOrphanedContent", e);
				throw new FatalConnectorException(e, ExitConnectorException.PRIMITIVE_NOT_IMPLEMENTED);			
			}
			
			// either stage or some database (master)
			// stage - names of the staging table 
			if (arg2.getName().equals("stageTable")) usingTable = stage(shortenTableName(arg2.getValue()));
			// master - names of the products table (prod)
			else usingTable = target(shortenTableName(arg2.getValue()));
												
			idColumn = arg1.getValue();
			usingColumn = arg3.getValue();
			
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				// referencingTable is the alias of the table holding the references; every row of
				// tableName whose idColumn no usingColumn value matches is deleted.
				sqlBuf.append("DELETE  /*+ FULL(").append(tableName).append(") */ FROM ").append(target(tableName)).append(" ").append(tableName).append(" WHERE NOT EXISTS (SELECT 'dummy' FROM ").append(usingTable).append(" referencingTable WHERE referencingTable.").append(usingColumn).append("=").append(tableName).append(".").append(idColumn).append(")");			
			}
			String sql = new String(sqlBuf);			
			
			try {
				// Log
				log.SQL(sql);
				Statement stmt = null;
				int count = -1;
				try {					
					stmt = con.createStatement();
					count = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info("deleteOrphanedContent(" + tableName + "): deleted " + count + " products");
			} catch (SQLException e) {
				throw new FatalConnectorException(e, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
			}					
		}		

		@Override
		public void truncateThenCopy(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			
			// Replaces every row of the target with the stage table's rows in one transaction:
			// auto-commit off, target foreign keys disabled, DELETE all, INSERT ... SELECT from
			// stage, keys enabled, then commit. DELETE is used rather than TRUNCATE because
			// TRUNCATE is DDL, which Oracle commits at once and cannot roll back.
			try {
				
				// Open transaction
				con.setAutoCommit(false);
				OraclePrimitives.this.dbLoader.disableForeignKeysForTable(con, targetTableNamePrefix, tableName);
				
				Statement stmt = null;				
				openTransaction();
								
				// Clear Down
				String columns = "";
				String sql = "";
								
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// The FULL hint names target(tableName) directly, since this statement has no
					// alias.
					sqlBuf.append("DELETE  /*+ FULL(").append(target(tableName)).append(") */ FROM ").append(target(tableName));
				}
				sql = new String(sqlBuf);			
				log.SQL(sql);
				int countD = -1;
				try {					
					stmt = con.createStatement();
					countD = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}								
								
				// Copy From Stage								
				StringBuffer columnsBuf = new StringBuffer();
				synchronized(columnsBuf) {
					// The column list comes from the table definition and is used on both sides,
					// so the stage table needs every listed column; any extra stage columns are
					// ignored.
					Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator();
					while (iC.hasNext()) {
						DBColumn col = iC.next(); 
						if (columnsBuf.length() > 0) columnsBuf.append(",");
						columnsBuf.append(col.getName());
					}				   
				}
				columns = new String(columnsBuf);			
				
				sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					// APPEND asks for a direct-path insert, which writes new blocks above the
					// table's high-water mark instead of reusing free space.
					sqlBuf.append("INSERT /*+ APPEND */ INTO ").append(target(tableName)).append(" ( ").append(columns).append(") ")
						  .append(" SELECT ").append(columns).append(" FROM ").append(stage(tableName));
				}
				sql = new String(sqlBuf);			

				log.SQL(sql);
				int countA = -1;
				try {					
					stmt = con.createStatement();
					countA = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}				
								
				OraclePrimitives.this.dbLoader.enableForeignKeysForTable(con, targetTableNamePrefix, tableName);
				
				commitTransaction();
				
				log.info(new StringBuffer("truncateThenCopy(").append(tableName).append("): deleted ").append(countD).append(", inserted ").append(countA).append("  records").toString());
			} catch (SQLException e) {				
				// On an SQL error the keys are enabled again before the rollback, so the table is
				// not left with its constraints off. A failure here is fatal and replaces the
				// original error.
				try {
					OraclePrimitives.this.dbLoader.enableForeignKeysForTable(con, targetTableNamePrefix, tableName);
					con.rollback();
				} catch (SQLException e1) {
					throw new FatalConnectorException(e1);
				}
				throw new FatalConnectorException(e);
			} finally {
				try {
					// Auto-commit is switched back on whether the copy succeeded or failed.
					con.setAutoCommit(true);
				} catch (SQLException e) {
					throw new FatalConnectorException(e);
				}
			}
		}

		@Override
		public void insertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
            // The policy form inserts only stage rows missing from the target and uses the
            // PARALLEL hint, since appendOnly is false.
            insertNew(tableName, tableDefinition, method, false);
		}
				
		@Override
		public void insertAll(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
            // Copies every stage row, with no anti-join against the target.
            insert(tableName, tableDefinition, method, false, false);
		}
		
		public void insertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method, boolean appendOnly) throws ConnectorException {
            insert(tableName, tableDefinition, method, appendOnly, true);
		}

		/**
		 * Inserts all or new records into the target table.
		 * @param tableName the table name
		 * @param tableDefinition the table definition
		 * @param method the update policy method
		 * @param appendOnly whether APPEND hint should be added to the insert statement
		 * @param insertNew whether NEW records should be inserted only
		 * @throws ConnectorException in case of an error
		 */
		private void insert(String tableName,
		                    DBTable tableDefinition,
		                    UpdatePolicyMethod method,
		                    boolean appendOnly,
		                    boolean insertNew) throws ConnectorException {
			try {
				List<String> idColumns = new ArrayList<String>();
			    // Each argument named column, in any case, adds a key column; other arguments are
			    // ignored. Example: column=ProdID and column=Lang give the join old.ProdID =
			    // new.ProdID and old.Lang = new.Lang.
			    for (final UpdatePolicyArg arg : method.getUpdatePolicyArg()) {
			        if ("column".equalsIgnoreCase(arg.getName())) {
			            idColumns.add(arg.getValue());
					}
				}
								
				StringBuffer setClauseBuf = new StringBuffer();
				StringBuffer selectClauseBuf = new StringBuffer();
				
				Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator();
				while (iC.hasNext()) {
					DBColumn col = iC.next(); 
					if (setClauseBuf.length() > 0) setClauseBuf.append(",");						
					setClauseBuf.append(col.getName());
					
					if (selectClauseBuf.length() > 0) selectClauseBuf.append(",");
					selectClauseBuf.append("new.").append(col.getName());
				}										
				String setClause = new String(setClauseBuf);
				String selectClause = new String(selectClauseBuf);

				StringBuilder idColBuf = new StringBuilder();
				// The first key column is kept for the IS NULL test: a target side left null by
				// the outer join marks a stage row with no match. insertNew needs at least one
				// column argument; with none, the join condition is empty, the statement cannot be
				// parsed, and the SQLException becomes fatal.
				String idColumn = null;
				for (String idCol : idColumns){
					if (idColBuf.length() > 0) idColBuf.append(" and ");
					else idColumn = idCol;
					idColBuf.append("old.").append(idCol).append(" = new.").append(idCol);
				}
				
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
                    sqlBuf.append("INSERT /*+ ");
					// APPEND requests a direct-path insert; otherwise the target gets a PARALLEL
					// hint with degree 5. Either hint goes right after INSERT.
					if (appendOnly) {
                        sqlBuf.append("APPEND");
					} else {
						sqlBuf.append("PARALLEL(").append(target(tableName)).append(",5)");
					}
                    sqlBuf.append("*/ INTO ").append(target(tableName)).append(" (").append(setClause).append(") ")
							.append(" SELECT ").append(selectClause)
							.append(" FROM ").append(stage(tableName)).append(" new ");
					if (insertNew) {
                    	sqlBuf.append(" LEFT JOIN ").append(target(tableName)).append(" old ON ").append(idColBuf.toString()).append(" WHERE old.").append(idColumn).append(" IS NULL");
					}
				}	
				String sql = new String(sqlBuf);			
				
				// Log
				log.SQL(sql);
				Statement stmt = null;
				int count = -1;
				try {					
					stmt = con.createStatement();
					count = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("insertNew(").append(tableName).append("): added ").append(count).append(" records").toString());
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			} catch(Exception e) {
				e.printStackTrace();
				throw new FatalConnectorException(e);
			}
		}
		
		@Override
		public void deleteExisting(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			// Grab parameters
			String idColumn = method.getUpdatePolicyArg().get(0).getValue();
			try {
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					sqlBuf.append("DELETE /*+ FULL(").append(target(tableName)).append(") */  FROM ").append(target(tableName))
						  .append(" WHERE ").append(idColumn).append(" IN ")
						  .append("(SELECT ").append(idColumn).append(" FROM ").append(stage(tableName)).append(")");
				}
				String sql = new String(sqlBuf);
				
				// Log
				log.SQL(sql);				
				Statement stmt = null;
				int countD = -1;
				try {
					stmt = con.createStatement();
					countD = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);
				} finally {
					if (stmt != null) stmt.close();
				}														
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}													
		}
		
		@Override
		public void updateExistingAndInsertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {						
			try {				
				// One MERGE updates target rows that match a stage row on argument 0's column and
				// inserts the stage rows without a match, so target rows absent from stage stay
				// untouched. The key is that single column.
				String idColumn = method.getUpdatePolicyArg().get(0).getValue();

				StringBuffer updateSetBuf = new StringBuffer();
				StringBuffer insertValueSetBuf = new StringBuffer();
				StringBuffer insertColumnSetBuf = new StringBuffer();

				Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator();
				while (iC.hasNext()) {
					DBColumn col = iC.next();
					// The key column is left out of the UPDATE SET list because the MERGE ON
					// clause matches on it.
					if (!col.getName().equalsIgnoreCase(idColumn)) {
						if (updateSetBuf.length() > 0) updateSetBuf.append(", ");
						updateSetBuf.append("old.").append(col.getName()).append(" = new.").append(col.getName());
					}
					// Example: columns ProdID, Name, Price with key ProdID give UPDATE SET
					// old.Name = new.Name, old.Price = new.Price and INSERT (ProdID, Name, Price)
					// VALUES (new.ProdID, new.Name, new.Price). The key match ignores case.
					insertColumnSetBuf.append(col.getName());
					// hasNext is checked after next, so a comma follows every column except the
					// last.
					if (iC.hasNext()) insertColumnSetBuf.append(", ");
					insertValueSetBuf.append("new.").append(col.getName());
					if (iC.hasNext()) insertValueSetBuf.append(", ");
				}
				String updateSet = new String(updateSetBuf);
				String insertValueSet = new String(insertValueSetBuf);
				String insertColumnSet = new String(insertColumnSetBuf);
				
				StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					sqlBuf.append("MERGE INTO ").append(target(tableName)).append(" old USING ").append(stage(tableName))
						  .append(" new ON (old.").append(idColumn).append(" = new.").append(idColumn).append(") WHEN MATCHED THEN UPDATE SET ").append(updateSet)
						  .append(" WHEN NOT MATCHED THEN INSERT (").append(insertColumnSet).append(") VALUES (").append(insertValueSet).append(")");			
				}
				String sql = new String(sqlBuf);
				
				// Log                        
	            log.SQL(sql);                
				Statement stmt = null;
				int countU = -1;				
				try {					
					stmt = con.createStatement();
					countU = (Environment.ExecuteDBCalls?stmt.executeUpdate(sql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("updateExistingAndInsertNew(").append(target(tableName)).append("): updated or inserted ").append(countU).append(" records").toString());
	        } catch (SQLException e) {
		        throw new FatalConnectorException(e);
	        }
		}

        public void displayCount(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			try {
				// Logs a row count for tableName as given, with no target or stage naming applied.
				// When argument 2 equals true in any case, distinct values of argument 0's column
				// are counted instead of rows. With ExecuteDBCalls off, nothing is queried or
				// logged.
				String idColumn = method.getUpdatePolicyArg().get(0).getValue();
                // The description is argument 1. Argument 2 must be present, or the call fails.
                String description = method.getUpdatePolicyArg().get(1).getValue();
                boolean countDistinct = "true".equals(method.getUpdatePolicyArg().get(2).getValue().toLowerCase());

                StringBuffer sqlBuf = new StringBuffer();
				synchronized(sqlBuf) {
					sqlBuf.append("SELECT ").append(countDistinct?new StringBuffer("COUNT(DISTINCT ").append(idColumn).append(")").toString():" COUNT(1)")
                            .append(" /*+ PARALLEL(").append(tableName).append(",5) */ FROM ").append(tableName);
				}
				String sql = new String(sqlBuf);

				Statement stmt = null;
				try {
					stmt = con.createStatement();
					// Closing the Statement in finally also closes this result set, as JDBC
					// requires.
					ResultSet rsCount = (Environment.ExecuteDBCalls)?stmt.executeQuery(sql):null;
					if (rsCount != null && rsCount.next()) {
						log.info(description + " => " + rsCount.getInt(1));
					}
				} finally {
					if (stmt != null) stmt.close();
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}

		@Override
		public void updateExisting(String tableName,DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			// Choosing this policy always throws a fatal PRIMITIVE_NOT_IMPLEMENTED error.
			throw new FatalConnectorException("updateExisting not implemented", ExitConnectorException.PRIMITIVE_NOT_IMPLEMENTED); 
		}

		/**
		 * Copies the rows of tableName selected by whereClause into swapTable with SELECT *, so
		 * both tables need the same columns in the same order. whereClause is appended as text,
		 * for example WHERE ProdID NOT IN (SELECT ProdID FROM <stage>). SQL errors are left to the
		 * caller.
		 */
		protected void insertRowsToKeep(String tableName,String swapTable, String whereClause) throws SQLException, ConnectorException {
			// FIXME: StringBuilder TBD
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				sqlBuf.append("INSERT /*+ PARALLEL(").append(swapTable).append(",5) */ INTO ").append(swapTable)
					  .append(" SELECT * FROM ").append(tableName)
					  .append(" ").append(whereClause);
			}
			String sql = new String(sqlBuf);
			// Log
            log.SQLComment(new StringBuffer("Fast-insert of old rows to keep from repository for ").append(tableName).append(" into swap table").toString());
            log.SQL(sql);
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				if (Environment.ExecuteDBCalls) stmt.execute(sql);
			} finally {
				if (stmt != null) stmt.close();
			}
		}

		/**
		 * Copies every column of the stage table for tableName into swapTable, again by position.
		 * A non-empty selectClause, such as a WHERE filter, is appended after two spaces; an empty
		 * one adds nothing.
		 */
		protected void insertNewRows(String tableName,String swapTable, String selectClause) throws SQLException, ConnectorException {
			// FIXME: StringBuilder TBD
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				sqlBuf.append("INSERT /*+ PARALLEL(").append(tableName).append(",5) */ INTO ").append(swapTable)
					  .append(" SELECT * FROM ").append(stage(tableName))
					  .append(" ").append((selectClause.length() > 0)?" " + selectClause:"");
			}
			String sql = new String(sqlBuf);
			
			// Log                        
            log.SQLComment("Fast-insert of new rows from increment to repository for " + tableName + " into swap table");
            log.SQL(sql);
            Statement stmt = null;
			try {
				stmt = con.createStatement();
				if (Environment.ExecuteDBCalls) stmt.execute(sql);
			} finally {
				if (stmt != null) stmt.close();
			}
		}

		@Override
		protected String assembleReplicatePKQuery(String tableName, String keyName, DBPrimaryKey key, DBCompressionType compressionType) {
			// Assemble columns
			StringBuffer pkColsBuf = new StringBuffer();
			synchronized(pkColsBuf) {
				Iterator iCols = key.getColumn().iterator();
				while (iCols.hasNext()) {
					if (pkColsBuf.length() > 0) pkColsBuf.append(", ");
					pkColsBuf.append(iCols.next());
				}
			}
			String pkCols = new String(pkColsBuf);
			
			// Assemble primary key statement
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				sqlBuf.append("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(keyName).append(" PRIMARY KEY (").append(pkCols).append(")");										
			}
			return new String(sqlBuf);
		}

		@Override
		protected String assembleReplicateFKQuery(String tableName, String keyName, DBForeignKey foreignKeyType) {
			// Assemble on columns
			StringBuffer onColsBuf = new StringBuffer();
			synchronized(onColsBuf) {
				Iterator iCols = foreignKeyType.getOn().getColumn().iterator();
				while (iCols.hasNext()) {
					if (onColsBuf.length() > 0) onColsBuf.append(", ");
					onColsBuf.append(iCols.next());
				}
			}									
			String onCols = new String(onColsBuf);
			
			// Assemble referenced columns
			StringBuffer refColsBuf = new StringBuffer();
			synchronized(refColsBuf) {					
				Iterator iCols = foreignKeyType.getReferences().getColumn().iterator();
				while (iCols.hasNext()) {
					if (refColsBuf.length() > 0) refColsBuf.append(", ");
					refColsBuf.append(iCols.next());
				}							
			}
			String refCols = new String(refColsBuf);
			
			// Assemble foreign key statement
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {
				sqlBuf.append("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(keyName).append(" FOREIGN KEY (").append(onCols).append(") REFERENCES ").append(target(foreignKeyType.getReferences().getTable())).append("(").append(refCols).append(")");								
				sqlBuf.append(" DEFERRABLE INITIALLY DEFERRED DISABLE");
			}														
			return new String(sqlBuf);
		}

		@Override
		protected String assembleCreateIDXQuery(String tableNameOld, String tableNameNew, String indexNameOld, String indexNameNew, String[] columns, boolean unique, boolean clustered) {
			StringBuffer colsBuf = new StringBuffer();
			for (int i=0; i<columns.length; i++) {
				if (colsBuf.length() > 0) colsBuf.append(",");
				colsBuf.append(columns[i]);
			}
			String cols = new String(colsBuf);
			
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {				
				sqlBuf.append("CREATE").append(unique?" UNIQUE INDEX ":" INDEX ").append(indexNameNew).append(" ON ").append(tableNameNew).append("(").append(cols).append(") NOLOGGING");			
			}			
			return new String(sqlBuf);
		}

		@Override
		protected String assembleRenamePKQuery(String tableName, String oldName, String newName) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {				
				sqlBuf.append("ALTER TABLE ").append(tableName).append(" RENAME CONSTRAINT ").append(oldName).append(" TO ").append(newName);
			}			
			return new String(sqlBuf);
		}

		@Override
		protected String assembleRenameFKQuery(String tableName, String oldName, String newName) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {				
				sqlBuf.append("ALTER TABLE ").append(tableName).append(" RENAME CONSTRAINT ").append(oldName).append(" TO ").append(newName);
			}			
			return new String(sqlBuf);
		}

		@Override
		protected String assembleRenameIDXQuery(String tableName, String oldName, String newName, String newPrimaryKey) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {				
				sqlBuf.append("ALTER INDEX ").append(oldName).append(" RENAME TO ").append(newName);
			}			
			return new String(sqlBuf);
		}

		@Override
		protected String assembleRenameTableQuery(String oldName, String newName) {
			StringBuffer sqlBuf = new StringBuffer();
			synchronized(sqlBuf) {				
				sqlBuf.append("RENAME ").append(oldName).append(" TO ").append(newName);
			}			
			return new String(sqlBuf);
		}

		@Override
		public void deleteExistingAndInsertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
		    try {
                try {
                    con.setAutoCommit(false);
					OraclePrimitives.this.dbLoader.disableForeignKeysForTable(con, targetTableNamePrefix, tableName);

                    // The delete runs first so that insertAll reinserts every stage row without
                    // duplicating keys. Both run with auto-commit off. No commit is issued here,
                    // so their visibility depends on the auto-commit being restored in the finally
                    // block; a failure rolls both back before that.
                    deleteExisting(tableName, tableDefinition, method);
                    insertAll(tableName, tableDefinition, method);
                } catch (SQLException e) {
                    throw new FatalConnectorException(e);
                } catch (ConnectorException | RuntimeException e) {
                    try {
                        con.rollback();
                    } catch (SQLException e2) {
                        throw new FatalConnectorException(e2);
                    }
                    // After the rollback the original exception is rethrown; if the rollback
                    // itself fails, that failure is thrown instead.
                    throw e;
                }
            } finally {
                try {
					// Keys are enabled again and auto-commit restored even after a failure; if
					// this step fails, its fatal error replaces whatever was being thrown.
					OraclePrimitives.this.dbLoader.enableForeignKeysForTable(con, targetTableNamePrefix, tableName);
                    con.setAutoCommit(true);
                } catch (SQLException e) {
                    throw new FatalConnectorException(e);
                }
            }
		}
		
		@Override
		public void truncateStagingTables(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {
			// Skip process if StageOnly or KeepStage option is on
			if (Environment.isOptionSet("StageOnly") || Environment.isOptionSet("KeepStage")) return; 
						
			// Argument 0 names a table set. A table is in scope when it lies inside the schema and
			// either no set was given or it belongs to that set; all three passes apply the same
			// test.
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try {
				DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();				
				
				// Pass 1 - disable foreign keys
				Iterator<DBTable> iTables = tables.iterator();
				while (iTables.hasNext()) {
					DBTable table = iTables.next();
					if (!table.isOutsideSchema() && !((tableSet != null)  && (tableSet != null) && (!tableSet.equals(schemaHelper.getTableSet(table.getName()))))) {
                        // Keys are disabled on every in-scope staging table before any truncate,
                        // because Oracle refuses to truncate a table that an enabled foreign key
                        // references. Doing all truncates in one pass makes the order of parent
                        // and child tables irrelevant.
                        OraclePrimitives.this.dbLoader.disableForeignKeysForTable(con, stagingTableNamePrefix, table.getName());
					}									
				}
				
				// Pass 2 - truncate
				iTables = tables.iterator();
				while (iTables.hasNext()) {
					DBTable table = iTables.next();
					if (!table.isOutsideSchema() && !((tableSet != null) && (tableSet != null) && (!tableSet.equals(schemaHelper.getTableSet(table.getName()))))) {
						log.debug("Truncating " + stage(table.getName()));
						// TRUNCATE empties the table without undo and cannot be rolled back; only
						// a debug line is written, not log.SQL.
						String sql = "truncate table " + stage(table.getName());
						Statement stmt = null;
						try {
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) stmt.execute(sql);
						} finally {
							if (stmt != null) stmt.close();
						}						
					}
				}
												
				// Pass 3 - reenable foreign keys
				iTables = tables.iterator();
				while (iTables.hasNext()) {
					DBTable table = iTables.next();
					if (!table.isOutsideSchema() && !((tableSet != null) && (tableSet != null) && (!tableSet.equals(schemaHelper.getTableSet(table.getName()))))) {
                        OraclePrimitives.this.dbLoader.enableForeignKeysForTable(con, stagingTableNamePrefix, table.getName());
					}
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}						
		}	

		/**
		 * Rebuilds every index of each repository table in the set, skipping tables outside the
		 * set and, under StageOnly, tables not marked required. Unlike truncateStagingTables it
		 * does not check isOutsideSchema, and the REBUILD statements run whatever ExecuteDBCalls
		 * holds.
		 */
		@Override
		public void rebuildIndexes(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {					
			// Grab parameters	
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try {
				DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();				
				
				// Reindex
				log.info("Reindexing tables");
				Iterator<DBTable> iTables = tables.iterator();
				while (iTables.hasNext()) {
					DBTable table = iTables.next();
										
					// Skip non-required tables if StageOnly option is on
					if ((Environment.isOptionSet("StageOnly") && !table.isRequired()) ||
						 ((tableSet != null) && (tableSet != null) && (!tableSet.equals(schemaHelper.getTableSet(table.getName()))))  
					) 
					{ 
						continue;
					}
					
					ResultSet rsIdx = null;
					try {
						String database = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
						String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema() == null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());
						// Oracle's dictionary holds the repository table's name in upper case.
						rsIdx = con.getMetaData().getIndexInfo(database, schema, target(table.getName()).toUpperCase(), false, true);
						// getIndexInfo with unique=false lists all indexes, and approximate=true
						// allows cached statistics. Rows of type tableIndexStatistic describe the
						// table rather than an index and carry no index name, so they are left
						// out.
						while (rsIdx.next()) {
							if (rsIdx.getShort("TYPE") != java.sql.DatabaseMetaData.tableIndexStatistic) {
								String indexName = rsIdx.getString("INDEX_NAME");
								StringBuffer sqlBuf = new StringBuffer();
								synchronized(sqlBuf) {
									// An index IX_Prod_Name gives ALTER INDEX IX_Prod_Name
									// REBUILD, which builds the index anew from the table.
									sqlBuf.append("ALTER INDEX ").append(indexName).append(" REBUILD");
								}
								String sql = new String(sqlBuf);							
								
								Statement stmt = null;
								try {
									stmt = con.createStatement();
									stmt.execute(sql);
								} finally {
									if (stmt != null) stmt.close();
								}																
							}							
						}
					} finally {
						if (rsIdx != null) rsIdx.close();
					}															
				}				
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}		
		}
		
		@Override
		public void updateStatistics(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {					
			// Grab parameters
			String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try {
				DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				Collection<DBTable> tables = schemaHelper.getTables();				
				
				// Update statistics
				log.info("Updating statistics");
				Iterator<DBTable> iTables = tables.iterator();
				while (iTables.hasNext()) {
					DBTable table = iTables.next();
					
					// Skip tables outside the desired table set
					if ((tableSet != null) && (tableSet != null) && (!tableSet.equals(schemaHelper.getTableSet(table.getName())))) {
						continue;
					}
					
					StringBuffer sqlBuf = new StringBuffer();
					synchronized(sqlBuf) {
						sqlBuf.append("ANALYZE TABLE ").append(target(table.getName())).append(" COMPUTE STATISTICS");
					}
					String sql = new String(sqlBuf);
																				
					Statement stmt = null;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls) stmt.execute(sql);
					} finally {
						if (stmt != null) stmt.close();
					}	
				}				
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}		
		}
		
		@Override
		public void replaceTableWithSwap(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			
			// The swap table is S_ in front of the target name, so S_R_Prod when target(tableName)
			// is R_Prod; mergeTablesWithSwap uses the same rule.
			String swapTableName = "S_" + target(tableName);			
			
			/*
			 * 1. CREATE TABLE <swapTableName> AS SELECT ... FROM <stageTable>
			 * 2. Replicate constraints and indexes onto the swap table
			 * 3. Switchover of swap table and target table
			 */
						
			// Assemble stage columns
			StringBuffer stageSelectClauseBuf = new StringBuffer();
			
			// The swap table takes the columns of the definition, in definition order, from the
			// stage table; other stage columns are left out.
			Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator();
			while (iC.hasNext()) {
				DBColumn col = iC.next(); 										
				
				if (stageSelectClauseBuf.length() > 0) stageSelectClauseBuf.append(",");
				stageSelectClauseBuf.append("stage.").append(col.getName());
			}										
			String stageSelectClause = new String(stageSelectClauseBuf);

			// 1. CREATE TABLE <swapTableName>
			StringBuffer createSqlBuf = new StringBuffer();
			synchronized(createSqlBuf) {
				// PARALLEL NOLOGGING gives the new table a parallel degree and copies the rows
				// without redo.
				createSqlBuf.append("CREATE TABLE ").append(swapTableName).append(" PARALLEL NOLOGGING AS SELECT ").append(stageSelectClause).append(" FROM ").append(stage(tableName)).append(" stage");
			}
			String createSql = new String(createSqlBuf);			
			
			try {
				// If the DisableParallelForSwap option is set, parallelism is switched off before
				// any statement here and switched back on in finally.
				disableParallelism();
				
				// Check if table exists and drop if necessary
				ResultSet rsTable = null;
				// A swap table left from an earlier run is dropped first, since CREATE TABLE AS
				// SELECT cannot reuse an existing name. The exact name check keeps _ in the
				// getTables pattern from matching other tables.
				boolean dropTable = false; 
				try {					
					String tableTypes[] = {"TABLE"};
					String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema() == null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());
					rsTable = con.getMetaData().getTables(null, schema, swapTableName.toUpperCase(), tableTypes);
					while (rsTable.next()) {
						if (rsTable.getString("TABLE_NAME").equals(swapTableName.toUpperCase())) {
							dropTable = true;
						}
					}					
				} finally {
					if (rsTable != null) rsTable.close();
				}
								
				Statement stmt = null;
				if (dropTable) {
					String dropSql = "DROP TABLE " + swapTableName;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls)
							stmt.executeUpdate(dropSql);
					} finally {
						if (stmt != null) stmt.close();
					}
					log.info("replaceTableWithSwap: dropped table " + swapTableName);
				}								
				
				// Create table
				log.SQL(createSql);
				int countC = -1;
				try {					
					stmt = con.createStatement();
					countC = (Environment.ExecuteDBCalls?stmt.executeUpdate(createSql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("replaceTableWithSwap(").append(tableName).append("): created table with ").append(countC).append(" products").toString());
										
				// Replicate constraints and indexes
				replicateConstraintsAndIndexes(tableName, swapTableName);
				
				// Switchover				
				swapTables(target(tableName), swapTableName);				
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			} finally {
				try {
					// A failure to switch parallelism back on is ignored, so it cannot replace the
					// outcome of the swap.
					enableParallelism();
				} catch (SQLException ignore) {
					
				}
			}
		}
		
		@Override
		public void mergeTablesWithSwap(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {								
			// Grab parameters
			String swapTableName = "S_" + target(tableName);
			// Builds the swap table from all stage rows, adds every master row whose argument-0
			// key is not among the stage keys, then puts the swap table in place of the target, so
			// stage rows win over master rows with the same key. Master keys 1, 2, 3 and stage
			// keys 2, 4 give a swap table with stage rows 2 and 4 and master rows 1 and 3.
			String idColumn = method.getUpdatePolicyArg().get(0).getValue();
												
			// Assemble column lists
			StringBuffer setClauseBuf = new StringBuffer();
			StringBuffer stageSelectClauseBuf = new StringBuffer();
			StringBuffer masterSelectClauseBuf = new StringBuffer();
			
			Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator();
			while (iC.hasNext()) {
				DBColumn col = iC.next();
				
				if (setClauseBuf.length() > 0) setClauseBuf.append(",");
				setClauseBuf.append(col.getName());
				
				if (stageSelectClauseBuf.length() > 0) stageSelectClauseBuf.append(",");
				stageSelectClauseBuf.append("stage.").append(col.getName());
				
				if (masterSelectClauseBuf.length() > 0) masterSelectClauseBuf.append(",");
				masterSelectClauseBuf.append("master.").append(col.getName());
			}										
			String setClause = new String(setClauseBuf);
			String stageSelectClause = new String(stageSelectClauseBuf);
			String masterSelectClause = new String(masterSelectClauseBuf);
						
			// 1. CREATE TABLE <swapTableName>
			StringBuffer createSqlBuf = new StringBuffer();
			synchronized(createSqlBuf) {
				createSqlBuf.append("CREATE TABLE ").append(swapTableName).append(" PARALLEL NOLOGGING AS SELECT ").append(stageSelectClause).append(" FROM ").append(stage(tableName)).append(" stage");
			}
			String createSql = new String(createSqlBuf);
			
			// 2. INSERT INTO <swapTableName> the master rows that are not in <stageTable>
			StringBuffer insertSqlBuf = new StringBuffer();
			synchronized(insertSqlBuf) {
				// The master select list and the insert column list come from the same definition
				// loop, so values land in matching columns by position.
				insertSqlBuf.append("INSERT INTO /*+PARALLEL(").append(swapTableName).append(")*/ ").append(swapTableName).append("(").append(setClause).append(") ")
				 .append("SELECT ").append(masterSelectClause).append(" FROM ").append(target(tableName)).append(" master")
				 .append(" WHERE master.").append(idColumn).append(" NOT IN (SELECT stage.").append(idColumn).append(" FROM ").append(stage(tableName)).append(" stage)");
			}
			String insertSql = new String(insertSqlBuf);			

			try {
				disableParallelism();
				
				// Check if table exists and drop if necessary
				ResultSet rsTable = null;
				boolean dropTable = false; 
				try {					
					String tableTypes[] = {"TABLE"};
					String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema() == null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());
					rsTable = con.getMetaData().getTables(null, schema, swapTableName.toUpperCase(), tableTypes);
					while (rsTable.next()) {
						if (rsTable.getString("TABLE_NAME").equals(swapTableName.toUpperCase())) {
							dropTable = true;
						}
					}					
				} finally {
					if (rsTable != null) rsTable.close();
				}
								
				Statement stmt = null;
				if (dropTable) {
					String dropSql = "DROP TABLE " + swapTableName;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls)
							stmt.executeUpdate(dropSql);
					} finally {
						if (stmt != null) stmt.close();
					}
					log.info("replaceTableWithSwap: dropped table " + swapTableName);
				}								
				
				// Create table 
				log.SQL(createSql);
				int countC = -1;
				try {					
					stmt = con.createStatement();
					countC = (Environment.ExecuteDBCalls?stmt.executeUpdate(createSql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("mergeTablesWithSwap(").append(tableName).append("): created table with ").append(countC).append(" products").toString());

				// Insert master into swap
				log.SQL(insertSql);
				int countI = -1;
				try {					
					stmt = con.createStatement();
					countI = (Environment.ExecuteDBCalls?stmt.executeUpdate(insertSql):-1);					
				} finally {											
					if (stmt != null) stmt.close();
				}
				log.info(new StringBuffer("mergeTablesWithSwap(").append(tableName).append("): inserted ").append(countI).append(" products").toString());

				// Replicate constraints and indexes
				replicateConstraintsAndIndexes(tableName, swapTableName);
				
				// Switchover				
				swapTables(target(tableName), swapTableName);				
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			} finally {
				try {
					enableParallelism();
				} catch (SQLException ignore) {
					
				}
			}
		}				
	}
		
	/**
	 * Switches parallel query, DML and DDL off for this session when DisableParallelForSwap is
	 * set, and otherwise does nothing. The three statements run in order, the first failure stops
	 * the rest and propagates, and they run whatever ExecuteDBCalls holds.
	 */
	private void disableParallelism() throws SQLException {
		// Only if directed by instruction
		if (Environment.isOptionSet("DisableParallelForSwap")) {
			String disableParallelQuerySql = "ALTER SESSION DISABLE PARALLEL QUERY";
			String disableParallelDMLSql = "ALTER SESSION DISABLE PARALLEL DML";
			String disableParallelDDLSql = "ALTER SESSION DISABLE PARALLEL DDL";				

			Statement stmt = null;
			try {
				stmt =  con.createStatement();
				log.SQL(disableParallelQuerySql);
				stmt.execute(disableParallelQuerySql);
			} finally {
				if (stmt != null) stmt.close(); 			
			}			

			try {
				stmt = con.createStatement();
				log.SQL(disableParallelDMLSql);
				stmt.execute(disableParallelDMLSql);				
			} finally {
				if (stmt != null) stmt.close(); 			
			}

			try {
				stmt = con.createStatement();
				log.SQL(disableParallelDDLSql);
				stmt.execute(disableParallelDDLSql);
			} finally {
				if (stmt != null) stmt.close();
			}				

			log.info("Disabled parallelism");
		}
	}

	/**
	 * Switches the same three features back on under the same option; the swap methods call it
	 * from finally and ignore its errors.
	 */
	private void enableParallelism() throws SQLException {
		// Only if directed by instruction
		if (Environment.isOptionSet("DisableParallelForSwap")) {
			String enableParallelQuerySql = "ALTER SESSION ENABLE PARALLEL QUERY";
			String enableParallelDMLSql = "ALTER SESSION ENABLE PARALLEL DML";
			String enableParallelDDLSql = "ALTER SESSION ENABLE PARALLEL DDL";
			
			Statement stmt = null;
			try {
				stmt =  con.createStatement();
				log.SQL(enableParallelQuerySql);
				stmt.execute(enableParallelQuerySql);
			} finally {
				if (stmt != null) stmt.close(); 			
			}			

			try {
				stmt = con.createStatement();
				log.SQL(enableParallelDMLSql);
				stmt.execute(enableParallelDMLSql);
			} finally {
				if (stmt != null) stmt.close(); 			
			}

			try {
				stmt = con.createStatement();
				log.SQL(enableParallelDDLSql);
				stmt.execute(enableParallelDDLSql);
			} finally {
				if (stmt != null) stmt.close(); 			
			}				

			log.info("Enabled parallelism");
		}	
	}
	
	@Override
	public void initDBGenerator() {
		// Each init method creates a fresh inner instance bound to this object, so its methods can
		// reach this object's members, as the synchronizer does through
		// OraclePrimitives.this.dbLoader.
		dbGenerator = new DBGenerator();
	}

	@Override
	public void initDBLoader() {
		dbLoader = new DBLoader();		
	}
	
	@Override
	public void initDBSynchronizer() {
		dbSynchronizer = new DBSynchronizer();
	}
	
	@Override
	public void setupRepository() throws ConnectorException {
		setupRepository(false);
	}
	
	/**
	 * Recreates the generator and runs the shared setup for the repository prefix, then for the
	 * staging prefix unless prodOnly is set; the two calls pass different flags to the superclass.
	 */
	public void setupRepository(boolean prodOnly) throws ConnectorException {
		initDBGenerator();
        super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix(), true);
        if (!prodOnly)
            super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix(), false);
	}
	
	@Override
	public void reworkImage(String imageFileName) throws ConnectorException {
		// Do nothing
	}
	
	@Override
	public void setDownloadBehavior(boolean willDownload) {
		shouldDownload = willDownload;
	}
	
	@Override
	public void setConnectorStatus(int statusCode) throws SQLException {
		// A status row is written only when the ConnectorStatus option is set and the schema
		// defines a status table; otherwise nothing happens.
		if (Environment.isOptionSet("ConnectorStatus") && Environment.getSchema().getConnectorStatus() != null) {
			ConnectorStatus connectorStatus = Environment.getSchema().getConnectorStatus();
			String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
			
			String statusTable = prefix + connectorStatus.getStatusTable().getTableName();
			String statusCodeColumn = connectorStatus.getStatusTable().getStatusCode();
			String statusTimestampColumn = connectorStatus.getStatusTable().getStatusTimestamp();			
			String modeColumn = connectorStatus.getStatusTable().getMode();
			
			String sql = null;
			String mode = Environment.getRunningMode();			
			// With a running mode, the mode fills its own column as a quoted literal, as in INSERT
			// INTO <table>(<code>,<time>,<mode>) SELECT 3, SYSDATE, '<mode>' FROM DUAL; without
			// one, only the code and timestamp are written.
			if (mode != null && !"".equals(mode)) {
				sql = new StringBuilder("INSERT INTO ").append(statusTable).append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn).append(",").append(modeColumn).append(") SELECT ").append(statusCode).append(", SYSDATE, '").append(mode).append("' FROM DUAL").toString();				
			} else {
				sql = new StringBuilder("INSERT INTO ").append(statusTable).append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn).append(") SELECT ").append(statusCode).append(",SYSDATE FROM DUAL").toString();
			}
			
			log.info("Setting Connector status to " + statusCode);			
			
			Connection c = null;
			Statement stmt = null;
			try  {	
				// The insert goes through a connection taken from ds rather than con; the
				// Statement and then the connection are closed in finally.
				c = ds.getConnection();
				stmt = c.createStatement();			
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					stmt.execute(sql);
				}
			} finally {
				if (stmt != null) stmt.close();			
				if (c != null) c.close();
			}
		}
	}

	@Override
	protected boolean runCheckIsFullDumpQuery() {
		// Assemble quick check:
		StringBuffer sqlBuf = new StringBuffer();
		synchronized(sqlBuf) {				
			// Looks for one staged catalog row with status SHIP whose product is absent from the
			// staged product table, and ROWNUM <= 1 stops at the first hit. Finding such a row
			// returns false; finding none returns true.
			sqlBuf.append("SELECT 1 FROM ").append(stagingTablePrefix).append(shortenTableName("cds_Catalog"))
				  .append(" cat")
				  .append(" WHERE cat.StatusCode = 'SHIP' AND NOT EXISTS (SELECT 1 FROM ").append(stagingTablePrefix).append(shortenTableName("cds_Prod"))
				  .append(" prod1 WHERE prod1.ProdID = cat.ProdID)")
				  .append(" AND ROWNUM <= 1");
		}
		String sql = new String(sqlBuf);

        try {
            log.SQL(sql);
			log.debug("Checking to see if download is a full download");
            Statement stmt = null;
            try {
                stmt = con.createStatement();
                ResultSet rs = null;
                try {
                	rs = stmt.executeQuery(sql);							
                    if (rs.next()) {
                        return false;
                    }
                } finally {
                    if (rs != null) rs.close();
				}
            } finally {
                if (stmt != null) stmt.close();
				}
        } catch (SQLException e) {
            log.error("Could check to see if last download is a fulldownload.");
            throw new FatalConnectorException("CheckIsFullDownload SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
        }
		return true;
	}

	@Override
	protected void checkMissedIncrement() throws ConnectorException {
        // Assemble quick check:
        StringBuffer sqlBuf = new StringBuffer();
        synchronized(sqlBuf) {
            // The same catalog probe, except that a product counts as present if it is in either
            // the staged or the repository product table, through the UNION inside NOT EXISTS. A
            // SHIP row found in neither means an increment is missing, and the run stops with
            // CANT_LOAD_INCREMENT_FILE.
            sqlBuf.append("SELECT 1 FROM ").append(stagingTablePrefix).append(shortenTableName("cds_Catalog"))
                    .append(" cat")
                    .append(" WHERE cat.StatusCode = 'SHIP' AND NOT EXISTS (SELECT 1 FROM ").append(stagingTablePrefix).append(shortenTableName("cds_Prod"))
                    .append(" prod1 WHERE prod1.ProdID = cat.ProdID UNION SELECT 1 FROM ").append(repositoryTablePrefix).append(shortenTableName("cds_Prod"))
                    .append(" prod2 WHERE prod2.ProdID = cat.ProdID)")
                    .append(" AND ROWNUM <= 1");
        }
        String sql = new String(sqlBuf);

        try {
            log.SQL(sql);
            log.debug("Checking for missed increment");
            Statement stmt = null;
            try {
                stmt = con.createStatement();
                ResultSet rs = null;
                try {
                    rs = stmt.executeQuery(sql);
                    if (rs.next()) {
						// FatalConnectorException is unchecked, not an SQLException, so this one
						// passes the catch below unchanged.
						throw new FatalConnectorException("An increment has been missed. Run the missed increment before proceeding.", ExitConnectorException.CANT_LOAD_INCREMENT_FILE);
                    }
				} finally {
                    if (rs != null) rs.close();
                }
			} finally {
                if (stmt != null) stmt.close();
            }											
        } catch (SQLException e) {
            log.error("Could not verify last increment.");
            throw new FatalConnectorException("CheckMissedIncrement SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
        }
    }

	@Override
	public String getDigitalContentMetaSql(String mimeTypes, String lastGuid) {
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();

        // Pages through digital content of media type 15 in ContentGuid order, starting after
        // lastGuid. The ROWNUM limit sits outside the ordered subquery because Oracle numbers rows
        // before ORDER BY within one query, so the first 50000 in order are returned. The caller
        // passes the last ContentGuid returned to get the next page. mimeTypes is appended after
        // IN, so it must be a complete list in parentheses, such as ('image/jpeg','image/png').
        return new StringBuilder("SELECT * FROM (SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dcmvv_w.MetaValueName AS Width, dcmvv_h.MetaValueName AS Height, dc.Timestamp ")
				.append("FROM ").append(prefix).append(shortenTableName("cds_DigContent dc")).append(" ")
				.append("JOIN ").append(prefix).append(shortenTableName("cds_DigContent_Meta")).append(" dcm_w ON dc.ContentGuid = dcm_w.ContentGuid AND dcm_w.MetaAtrId = 3 ")
				.append("JOIN ").append(prefix).append(shortenTableName("cds_DigContent_Meta_ValVoc")).append(" dcmvv_w ON dcm_w.MetaValueId = dcmvv_w.MetaValueid AND dcmvv_w.LanguageCode = 'Inv' ")				
				.append("JOIN ").append(prefix).append(shortenTableName("cds_DigContent_Meta")).append(" dcm_h ON dc.ContentGuid = dcm_h.ContentGuid AND dcm_h.MetaAtrId = 4 ")
				.append("JOIN ").append(prefix).append(shortenTableName("cds_DigContent_Meta_ValVoc")).append(" dcmvv_h ON dcm_h.MetaValueId = dcmvv_h.MetaValueid AND dcmvv_h.LanguageCode = 'Inv' ")
				.append("WHERE dc.MediaTypeID = 15 AND dc.MimeType IN ").append(mimeTypes).append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid) WHERE ROWNUM <= 50000")
				.toString();
	}

	@Override
	public String getDigitalContentSql(int mediaTypeId, String mimeTypes, String lastGuid) {
		String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		
		// The same paging as getDigitalContentMetaSql, for any media type and without the size
		// joins.
		return new StringBuilder("SELECT * FROM (SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dc.Timestamp ")				
				.append("FROM ").append(prefix).append(shortenTableName("cds_DigContent")).append(" dc ")
				.append("WHERE dc.MediaTypeID = ").append(mediaTypeId).append(" AND dc.MimeType IN ").append(mimeTypes).append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid) WHERE ROWNUM <= 50000")
				.toString();
	}
	
	/**
	 * Oracle expression that hashes the concatenated SKU request fields with
	 * dbms_utility.get_hash_value into the range 100000 to 165535 (base 100000, size 2^16).
	 * read_update_sku_table and update_distribution_flag both compare it with the stored checksum
	 * column, so changing it makes every row look changed once.
	 */
	private String checksum_func = "dbms_utility.get_hash_value(concat(customerpartnumber, concat(NVL(gtin,''), " +
 								 " concat(NVL(manufacturercode,''),  " +
 								 " concat(ManufacturerName, " +
 								 "   concat(NVL(ManufacturerPartNumber,''), " +
 								 "     concat(ProductDescription," +
                                         "isactive)))))),100000,power(2,16))";

	
	@Override
	public ResultSet read_update_sku_table() throws SQLException {
		// Returns an open result set of SKU requests still to send: RequestStatus 0, a stored
		// checksum that differs from the recomputed one, or no checksum. The Statement is not
		// closed here, so the caller owns the result set and must close it.
		Statement stmt = con.createStatement();
		String prefix = findRepositoryTablePrefix();
		String sql = "SELECT CustomerPartNumber,GTIN," +
					 "ManufacturerCode,ManufacturerName," +
					 "ManufacturerpartNumber,ProductDescription,IsActive" +
                     " FROM " + prefix + shortenTableName("cds_sku_request") + " csr WHERE  RequestStatus=0 OR (" +
				 	checksum_func + " != csr.checksum) or (checksum is null) ";
		
		log.SQL(sql);
		ResultSet rs = stmt.executeQuery(sql);		
		return rs;
	}
	
	@Override
	public void update_distribution_flag() throws Exception {
		String prefix = findRepositoryTablePrefix();
		// Two updates over the same row selection. The first stamps FirstRequestDate where it is
		// still null, and it must run first: the second sets RequestStatus to -1 and stores the
		// current checksum, after which those rows no longer match.
		String sql = "UPDATE " + prefix + shortenTableName("cds_sku_request") + " SET FirstRequestDate=CURRENT_TIMESTAMP " +
					 "WHERE FirstRequestDate is null AND (RequestStatus=0 OR (" + checksum_func + " != checksum) or (checksum is null))";
        Statement stmt = con.createStatement();
		log.SQL(sql);
		stmt.execute(sql);

		// Storing the recomputed checksum marks the row as handled; it is selected again only when
		// its fields change or RequestStatus is set back to 0.
		sql = "UPDATE " + prefix + shortenTableName("cds_sku_request") + " " +
			  "SET RequestStatus=-1,LastRequestDate=CURRENT_TIMESTAMP,checksum=" + checksum_func + " " +
			  "WHERE RequestStatus=0 OR (" + checksum_func + " != checksum) or (checksum is null)";
		stmt = con.createStatement();
        log.SQL(sql);
		stmt.execute(sql);  
	}

	@Override
	public void processUnzippedArchive() throws ConnectorException {
		super.processUnzippedArchives();
	}

	@Override
	public DBSchemaVersion readDbSchemaVersion() {
		// Reads the version from the first metadata row. Any SQL failure, including an empty table
		// where getInt follows a false next, only logs a warning and returns the DBSchemaVersion
		// as constructed.
		DBSchemaVersion result = new DBSchemaVersion();

		final String tableName = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String columnName = Environment.getSchema().getMetadata().getDbSchemaVersionColumn();
		final String sql = String.format("select %s from %s where ROWNUM <= 1", columnName, tableName);

		log.SQL(sql);
		try {
			try (final Statement statement = con.createStatement()) {
				try (final ResultSet rs = statement.executeQuery(sql)) {
					rs.next();
					final int version = rs.getInt(1);
					result.fromInt(version);
				}
			}
		} catch (SQLException e) {
			log.warn("Failed to retrieve database metadata: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Returns whether re-creation of tables has been forced on the database.
	 *
	 * @return true if tables have been marked for re-creation
	 */
	@Override
	protected boolean recreateForced() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		// A value of 1 in the first metadata row means recreation is forced, and any other number
		// means it is not. An SQL error, including an empty table, is fatal here, unlike in
		// readDbSchemaVersion.
		final String query = "select " + column + " from " + table + " where rownum = 1";

		log.SQL(query);
		try (final Statement statement = con.createStatement()) {
			try (final ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				return resultSet.getInt(1) == 1;
			}
		} catch(SQLException e) {
			final String message = "Failed to check if recreate has been forced";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}

	/**
	 * Retrieves the previously used configuration stored in the database.
	 *
	 * @return the stored configuration value
	 */
	@Override
	protected String loadConfigFileFromDb() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		// Returns the stored configuration text of the first metadata row, or null when the column
		// is null; errors, an empty table included, are fatal.
		final String query = "select " + column + " from " + table + " where rownum = 1";

		try (final Statement statement = con.createStatement()) {
			try (final ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				return resultSet.getString(1);
			}
		} catch(SQLException e) {
			final String message = "Failed to load previously used configuration file";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}

	/**
	 * Updates the given column with the data found in the specified file.
	 *
	 * @param table table to update
	 * @param column column to update
	 * @param file file to read data from
	 */
	@Override
	protected void saveConfigFileInDb(final String table, final String column, final Path file) {
		// Writes the whole file as one bound string into column in every row of table, since the
		// UPDATE has no WHERE clause; the bytes are decoded with the platform default charset.
		// Read and SQL failures are fatal.
		final String query = "update " + table + " set " + column + " = ?";

		try (final PreparedStatement statement = con.prepareStatement(query)) {
			final String configText = new String(Files.readAllBytes(file));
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
	 * Tests whether updated data source differs from the one currently found in the
	 * database.
	 *
	 * @return true if updated differs from the actual one
	 */
	@Override
	protected boolean dataSourceChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbDataSourcePreviousColumn();
		final String query = "select " + column + " from " + table + " where rownum = 1";
		// The query fetches the stored data source text from the first metadata row, and
		// fileChanged receives it together with the current data source path.
		return fileChanged(query, Environment.getDataSourcePath());
	}

	/**
	 * Tests whether updated configuration file differs from the one currently found in
	 * the database.
	 *
	 * @return true if updated differs from the actual one
	 */
	@Override
	protected boolean configurationChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select " + column + " from " + table + " where rownum = 1";
		// The same check against the stored configuration column, which loadConfigFileFromDb also
		// reads, and the current configuration path.
		return fileChanged(query, Environment.getConfigPath());
	}

	/**
	 * Sets or clears the flag that forces recreation of tables on the target database.
	 *
	 * @param doForce whether table re-creation should be forced
	 */
	@Override
	public void forceRecreate(final boolean doForce) {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String valueNew = doForce ? "1" : "0";
		// Writes '1' or '0' as a quoted literal into the first metadata row; recreateForced reads
		// it back with getInt, where 1 means forced. Failures are only logged, and this statement
		// is not passed to log.SQL.
		final String query = String.format("update %s set %s = '%s' where rownum = 1", table, column, valueNew);

		try (final Statement statement = con.createStatement()) {
			statement.execute(query);
		} catch(SQLException e) {
			log.error("Failed to update the '" + table + "." + column + "'", e);
		}
	}

	/**
	 * Tests whether the database is empty or not.
	 *
	 * @return true if the database is empty
	 */
	@Override
	public boolean databaseEmpty() {
		// user_tables lists the tables owned by the connected user, so the database counts as
		// empty when that user owns no table, whatever other schemas hold.
		final String query = "select count(*) from user_tables";

		log.SQL(query);
		try (final Statement statement = con.createStatement()) {
			try (final ResultSet resultSet = statement.executeQuery(query)) {
				resultSet.next();
				return resultSet.getInt(1) == 0;
			}
		} catch(SQLException e) {
			final String message = "Failed to check if the database is empty";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}
}
