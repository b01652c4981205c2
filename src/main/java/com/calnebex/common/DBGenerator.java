/*
 * Defines the step-by-step calls that a database-specific subclass implements to build tables,
 * primary keys, indexes, foreign keys and column changes, along with the state and helpers those
 * calls share. Foreign-key calls fill the fk fields, starting with fkPushFKName and ending with
 * the subclass's fkFinalize. Existence checks read the connection's JDBC metadata into two maps
 * once and reuse them until resetDBObjects clears them. createColumnLengthClause turns a length, a
 * decimal count and a constraint into the parenthesised suffix that goes after a column type.
 */
package com.calnebex.common;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public abstract class DBGenerator {

    private static Logger log = CNETLogger.getLogger(MethodHandles.lookup().lookupClass().getName());

    /**
     * Foreign-key parts collected between fkPushFKName and fkFinalize; the column fields hold
     * comma-joined names such as "A,B".
     */
    protected String fkName;
    protected String fkStatement;
    protected String fkFromTable;
    protected String fkFromColumn;
    protected String fkToTable;
    protected String fkToColumn;
    // TODO HashMap cannot be traverse in order of addition
    protected HashMap<String, ColumnTypeAttributes> DBTypes;

    /**
     * Pairs a database type name with the rule, read by createColumnLengthClause, for whether a
     * length clause follows it.
     */
    public static class ColumnTypeAttributes {

        /**
         * NONE gives no clause, OPTIONAL gives one only for a positive length, REQUIRED always
         * gives one, and MAX gives "(max)".
         */
        public enum LengthConstraint {
            NONE,
            OPTIONAL,
            REQUIRED,
            MAX
        }

        private final String type;

        private final LengthConstraint lengthConstraint;

        public ColumnTypeAttributes(String type, LengthConstraint lengthConstraint) {
            this.type = type;
            this.lengthConstraint = lengthConstraint;
        }

        public String getType() {
            return type;

        }
        public LengthConstraint getLengthConstraint() {
            return lengthConstraint;
        }
    }

    /* table-related sub-methods */
    public abstract void ctPushTableName(String name);
    public abstract void ctPushColumnName(String name);
    public abstract void ctPushColumnType(String type) throws ConnectorException;
    public abstract void ctPushColumnLength(int length, int digits, ColumnTypeAttributes.LengthConstraint lengthConstraint);
    public abstract void ctPushColumnNullable(boolean nullable);
    public abstract void ctPushColumnDefaultValue(String value);
    public abstract void ctPushColumnDefaultValue(float value);
    public abstract void ctPushColumnSeparator();
    public abstract void ctFinalizeColumn(); // end of column definition
    public abstract void ctPushPrimaryKey(String name, boolean clustered);
    public abstract void ctPushPrimaryKeyColumn(String name);
    public abstract void ctPushPrimaryKeyColumnSeparator();
    public abstract void ctFinalizePrimaryKey(); // end of primary key definition
    /**
     * Ignores the compression type and delegates to the plain overload unless a subclass overrides
     * it.
     */
    public void ctFinalizePrimaryKey(com.calnebex.xmlBindings.dbschema.DBCompressionType compressionType) {
    	ctFinalizePrimaryKey();
    }
    public abstract void ctPushIndexName(String tableName, String indexName, boolean clustered, boolean unique );
    public abstract void ctPushIndexColumn(String name);
    public abstract void ctPushIndexColumnSeparator();
    /**
     * Like the primary-key overload, this drops the compression type unless it is overridden.
     */
    public void ctFinalizeIndex(com.calnebex.xmlBindings.dbschema.DBCompressionType compressionType) {
    	ctFinalizeIndex();
    }
    public abstract void ctFinalizeIndex(); // end of index definition
    public void ctFinalizeTable(com.calnebex.xmlBindings.dbschema.DBCompressionType compressionType) {
    	ctFinalizeTable();
    }
    public abstract void ctFinalizeTable(); // end of table definition
    public abstract void ctDropTable(String name); // Drop table from the database
    /* table-population related sub-methods */
    public abstract void ctPopulateRecord(String tableName, String fieldNames, String fieldValues, String keys, String update);
    /* foreign key related sub-methods */
    public void fkPushFKName(String name) {
        // Defines the name of the current creation/deletion of a foreign key
        this.fkName = name;
        // Resets column names
        this.fkFromColumn = "";
        // Clearing both column strings keeps names from the previous foreign key out of the next
        // one, so this call must come before any column pushes.
        this.fkToColumn = "";

    }
    public void fkPushFromTable(String name) {
        // Defines the source table
        this.fkFromTable = name;
    }
    /**
     * Appends instead of replacing, so a multi-column key arrives as name, separator, name: "A",
     * then ",", then "B" gives "A,B".
     */
    public void fkPushFromColumn(String name) {
        // Defines a column of source table involved in the FK
        this.fkFromColumn += name;
    }
    public void fkPushToTable(String name) {
        // Defines the target table
        this.fkToTable = name;
    }
    /**
     * Builds the target column list the same way fkPushFromColumn builds the source list.
     */
    public void fkPushToColumn(String name) {
        // Defines a column of target table involved in the FK
        this.fkToColumn += name;
    }
    public void fkPushFromSeparator() {
        // Defines a columns separator for the source table
        this.fkFromColumn += ",";
    }
    public void fkPushToSeparator() {
        // Defines a columns separator for the target table
        this.fkToColumn += ",";
    }
    /**
     * Completes the foreign key whose parts were pushed since the last fkPushFKName.
     */
    public abstract void fkFinalize();

    public abstract void ctAddColumn(String tableName, String columnName, String columnType, int length, int digits, boolean nullable, String defaultValue) ;
    public abstract void ctDeleteColumn(String tableName, String columnName);
    public abstract void ctChangeColumn(String tableName, String oldColumnName, String newColumnName, String columnType, int length, int digits, boolean nullable, String defaultValue) ;
	public abstract void ctAddPrimaryKey(String tableName, com.calnebex.xmlBindings.dbschema.DBPrimaryKey newPrimaryKey, com.calnebex.xmlBindings.dbschema.DBCompressionType compressionType);
	public abstract void ctDeletePrimaryKey(String tableName);
	public abstract void ctDeleteForeignKey(String tableName, String fkName);
	public abstract void ctDeleteIndex(String tableName, String indexName);

    /*  Methods to read the objects of an existing DB
     */

    protected HashMap dbObjects = null;
    /**
     * Caches filled by loadDBObjects, where null means not loaded: dbObjects maps each upper-cased
     * table, exported foreign-key and index name to "Y", and dbIndexes maps table name plus the
     * leading index column to "Y".
     */
    protected HashMap dbIndexes = null;
    
    // When we create/drop tables/indexes, we need to reset the cached objects in order to force a reload
    // of the cache
    protected void resetDBObjects() {
    	// Both caches become null together, so whichever exists check runs next reloads both.
    	this.dbObjects = null;
    	this.dbIndexes = null;
    }
    
    /**
     * Each call starts from empty maps and refills them from metadata for the product data
     * database's catalog and schema, so dropped objects disappear.
     */
    protected void loadDBObjects(Connection con) {
        try {
            dbObjects = new HashMap();
            dbIndexes = new HashMap();
            // Only base tables are listed, so views and system tables are not cached.
            String[]  tableTypes = {"TABLE"};
            String databaseName =  Environment.getConfig().getDatabases().getProductDataDatabase().getName();
            // The schema is upper-cased when configured; a null schema leaves the schema out of
            // the lookup.
            String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema()==null?null:Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase());
            ResultSet rsTable  = con.getMetaData().getTables(databaseName, schema, null, tableTypes);
            while (rsTable.next()) {
            	// Table, foreign-key and index names share one map, so existsDBObject cannot tell
            	// which kind of object a name belongs to.
            	dbObjects.put(rsTable.getString("TABLE_NAME").toUpperCase(), "Y");
                // Exported keys are foreign keys in other tables that reference this table; they
                // are recorded by constraint name.
                ResultSet rsKeys = con.getMetaData().getExportedKeys(databaseName, schema, rsTable.getString("TABLE_NAME"));
                while (rsKeys.next()) { 
                    dbObjects.put(rsKeys.getString("FK_NAME").toUpperCase(), "Y");
                }
                rsKeys.close();
                // The two false arguments ask for all indexes, not only unique ones, and for exact
                // rather than approximate data.
                ResultSet rsIdx = con.getMetaData().getIndexInfo(databaseName, schema, rsTable.getString("TABLE_NAME"), false, false);
                while (rsIdx.next()) {
                	// A table statistics row names no index.
                	if (rsIdx.getString("INDEX_NAME") == null)
                		continue;
                	dbObjects.put(rsIdx.getString("INDEX_NAME").toUpperCase(), "Y");
                	// Only each index's first column is recorded, keyed as table name plus column
                	// name: an index on ORDERS(CUSTOMER_ID, DATE) stores ORDERSCUSTOMER_ID, so
                	// existsIndex matches leading columns only.
                	if (rsIdx.getInt("ORDINAL_POSITION") == 1)
                		dbIndexes.put((rsTable.getString("TABLE_NAME")+rsIdx.getString("COLUMN_NAME")).toUpperCase(), "Y");
                }
                rsIdx.close();
            } // end loop for tables
            rsTable.close();            
        } catch (SQLException e) {
            // Any metadata failure becomes fatal with the generic SQL error code, and the maps can
            // be left partly filled.
            throw new FatalConnectorException(e, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
        }
    }    
    /**
     * Loads the cache on first use and answers from it afterwards; upper-casing both the keys and
     * the query makes the lookup case-insensitive, and anything created after loading stays unseen
     * until resetDBObjects.
     */
    public boolean existsDBObject(Connection con, String objectName) {
        if (dbObjects == null) 
            loadDBObjects(con);
        return (dbObjects.get(objectName.toUpperCase()) == "Y");
    }
    /**
     * Tells whether some index on tableName begins with columnName, using the same concatenated
     * key that loadDBObjects builds.
     */
    public boolean existsIndex(Connection con, String tableName, String columnName) {
        if (this.dbIndexes == null) 
            loadDBObjects(con);
        return (dbIndexes.get((tableName+columnName).toUpperCase()) == "Y");
    }

    /**
     * Create the clause that determines the length and size of a DB type for a column.
     */
    protected final String createColumnLengthClause(int length, int decimals, ColumnTypeAttributes.LengthConstraint constraint) {
        // An empty result means no clause, as with NONE or with an OPTIONAL length of zero or
        // less.
        String result = "";

        switch (constraint) {
            case MAX: result = "(max)"; break;
            // Falls through to REQUIRED when the length is positive: OPTIONAL with 10 and 2 gives
            // "(10, 2)", and with 0 gives "".
            case OPTIONAL:
                if (length <= 0) break;

            case REQUIRED:
                // Decimals appear only when positive: REQUIRED with 8 and 0 gives "(8)", and with
                // 0 and 0 gives "(0)".
                if (0 < decimals) {
                    result = String.format("(%s, %s)", length, decimals);
                } else {
                    result = String.format("(%s)", length);
                }
                break;

            case NONE: break;

            // Cannot be reached with the current four constants; a new constant would log an error
            // and yield an empty clause.
            default:
                log.error("Unexpected length constraint '" + constraint + "'; leaving the query as is");
                break;
        }

        return result;
    }

}
