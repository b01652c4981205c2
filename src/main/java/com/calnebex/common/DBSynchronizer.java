package com.calnebex.common;

import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.UpdatePolicyMethod;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Base class for loading staged rows into target tables. Table names are built by prefixing:
 * stage() and target() prepend the configured prefixes, so both must be set through setPrefixes
 * before use, or the result starts with "null".
 */
public abstract class DBSynchronizer {
	protected Connection con;
	protected String stagingTableNamePrefix;
	protected String targetTableNamePrefix;
	
	/**
	 * Constraint equality covers only the enclosing synchronizer and establishSQL, not the names.
	 * Two constraints that yield identical SQL count as duplicates in sets and in contains().
	 */
	class Constraint {
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The outer instance is part of the hash, so constraints from different synchronizers
			// never collide even with equal SQL.
			result = prime * result + getOuterType().hashCode();
			result = prime
					* result
					+ ((establishSQL == null) ? 0 : establishSQL.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Constraint other = (Constraint) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (establishSQL == null) {
				if (other.establishSQL != null)
					return false;
			} else if (!establishSQL.equals(other.establishSQL))
				return false;
			return true;
		}
		private DBSynchronizer getOuterType() {
			return DBSynchronizer.this;
		}
		String oldName;
		String newName;
		String establishSQL;
	}

	class FKConstraint extends Constraint {
		
	}
	
	class PKConstraint extends Constraint {
		
	}
	
	class IDXConstraint extends Constraint {
		
		private boolean unique;
		private boolean clustered;
		private List<String> columns = new ArrayList<String>();
		private DBCompressionType compressionType;
		public boolean isUnique() {
			return unique;
		}
		public void setUnique(boolean unique) {
			this.unique = unique;
		}
		public boolean isClustered() {
			return clustered;
		}
		public void setClustered(boolean clustered) {
			this.clustered = clustered;
		}
		public DBCompressionType getCompressionType() {
			return compressionType;
		}
		public void setCompressionType(DBCompressionType compressionType) {
			this.compressionType = compressionType;
		}
		public void addColumn(String column) {
			this.columns.add(column);
		}
		public String[] getColumnsAsNewArray() {
			return this.columns.toArray(new String[this.columns.size()]);
		}
		/**
		 * An index entry is real only once it has taken a name from the metadata; a fresh instance
		 * is an empty buffer.
		 */
		public boolean containsData() {
			return this.oldName != null;
		}
	}
	
	class DataCompressionConstraint extends Constraint {
		
	}
	
	/**
	 * The cast relies on CNETLogger.getLogger returning a CNETLogger.
	 */
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(DBSynchronizer.class.toString());
		
	/**
	 * Sets the database connection. Subclasses must use the same connection in <code>openTransaction</code>,
	 * <code>commitTransaction</code>, and for all methods performing DML operations.
	 * 
	 * @param connection the database connection
	 */
	public void setConnection(Connection connection) {
		this.con = connection;
	}
	
	protected void setPrefixes(String stagingTableNamePrefix, String targetTableNamePrefix) {
		this.stagingTableNamePrefix = stagingTableNamePrefix;
		this.targetTableNamePrefix = targetTableNamePrefix;
	}
	
	protected String stage(String tableName) {
		return this.stagingTableNamePrefix + tableName;
	}
	
	protected String target(String tableName) {
		return this.targetTableNamePrefix + tableName;
	}
	
	/**
	 * Initialize the synchronizer.
	 * @throws ConnectorException on failure
	 */
	public abstract void init() throws ConnectorException;
	/**
	 * Open a transaction.
	 * @throws ConnectorException on failure
	 */
	public abstract void openTransaction() throws ConnectorException;
	/**
	 * Commit a transaction.
	 * @throws ConnectorException on failure
	 */
	public abstract void commitTransaction() throws ConnectorException;
	
	/**
	 * Delete obsolete content.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void deleteObsoleteContent(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Delete orphaned content.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void deleteOrphanedContent(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Clear existing content, then copy new data.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void truncateThenCopy(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Delete existing content then insert new.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void deleteExistingAndInsertNew(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Delete existing content in target tables.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void deleteExisting(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Update records in target table.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void updateExisting(String entityClassShortName,  DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Insert only new records.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void insertNew(String entityClassShortName,  DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Insert all records.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void insertAll(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Update existing records and insert new.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void updateExistingAndInsertNew(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Swap staged data table with target table.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void replaceTableWithSwap(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	/**
	 * Merge the staged data table with the target table.
	 * @param entityClassShortName the entity class short name
	 * @param dbTable the corresponding {@link DBTable}
	 * @param role the {@link UpdatePolicyMethod} role
	 * @throws ConnectorException on failure
	 */
	public abstract void mergeTablesWithSwap(String entityClassShortName, DBTable dbTable, UpdatePolicyMethod role) throws ConnectorException;
	
	/**
	 * Execute native SQL.
	 * @param entityClassShortName the entity class short name
	 * @param rawSQL native SQL
	 * @throws ConnectorException on failure
	 */
	public void executeSQLDirect(String entityClassShortName, String rawSQL) throws ConnectorException {	
		try {
			Statement stmt = null;
			// This strips leading newlines and then tabs, then trims both ends. For "\n\n\tDELETE
			// ..." the result is "DELETE ...".
			rawSQL = (rawSQL.replaceFirst("\\n*\\t*", "")).trim();
			int countU = -1;
			
			log.SQL(rawSQL);
			
			try {
				stmt = con.createStatement();
				// When database calls are disabled the statement is only logged, and -1 is
				// reported as the count.
				countU = Environment.ExecuteDBCalls ? stmt.executeUpdate(rawSQL) : -1;
			} finally {
				if (stmt!=null) stmt.close();
			}
			
			// substring(0,6) takes the verb, for example "UPDATE" or "DELETE". SQL shorter than
			// six characters throws StringIndexOutOfBoundsException here, after execution.
			log.info(new StringBuffer("executeSQLDirect(").append(entityClassShortName).append("): ").append(rawSQL.substring(0,6)).append(" ").append(countU).append(" records").toString());
		} catch (SQLException e) {
			throw new FatalConnectorException(e);
		}
	}

	/**
	 * This rebuilds the target table's compression, primary key, foreign keys and indexes on
	 * tempTable under "S_" names, so they don't clash with the live table's names before the swap.
	 * A table unknown to the schema helper gets no constraints; an empty set is still applied and
	 * logged.
	 */
	protected void replicateConstraintsAndIndexes(String tableName, String tempTable) throws SQLException, ConnectorException {
		// Insertion order is kept because it is the order the statements are executed. Compression
		// and PK must exist before the indexes that follow.
		Collection<Constraint> constraints = new LinkedHashSet<Constraint>();
		DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
		DBTable tableType = schemaHelper.getTable(tableName);
		Collection<IDXConstraint> indexConstraints = new HashSet<IDXConstraint>();
		
		if (tableType!=null) {

			// Data Compression
			DBCompressionType compressionType = tableType.getCompressionType();
			if (compressionType == null)
				compressionType = Environment.getGlobalCompressionTable();
			
			if (compressionType != null) {
				DataCompressionConstraint   constraint = new DataCompressionConstraint();
				// The name is built the same way as the PK name so that the index scan below can
				// recognise it and skip it.
				constraint.oldName = "DataCompression_"  + DBSynchronizer.shrinkTableName(target(tableType.getName()));
				constraint.newName = "S_" + constraint.oldName; 
				constraint.establishSQL =  assembleReplicateDataCompressionQuery(tempTable, compressionType);
				if (constraint.establishSQL != null) 
					constraints.add(constraint);
			}

			
			// PK
			DBPrimaryKey pkType = tableType.getDBPrimaryKey();
			if (pkType!=null) {
				
				PKConstraint   pk = new PKConstraint();
				pk.oldName = "PK_"  + DBSynchronizer.shrinkTableName(target(tableType.getName()));
				pk.newName = "S_" + pk.oldName; 
				// The compression type is passed so the PK can be created with the same
				// compression.
				pk.establishSQL =  assembleReplicatePKQuery(tempTable, pk.newName, pkType, compressionType);
				constraints.add(pk);
			}
			
			// fk
			for (DBForeignKey fkType : tableType.getDBForeignKey()) {
				// skip foreign keys whose referenced table can't be verified
				if (schemaHelper.verifyTable(fkType.getReferences().getTable())) {
					
					FKConstraint fk = new FKConstraint();
					fk.oldName = fkType.getName(); // whatever value is in config (used on target table)
					// The FK name is target-prefixed as well as "S_"-prefixed, so the swapped
					// table's FK cannot share a name with the live table's FK.
					fk.newName = "S_" + target(fk.oldName); // add a prefix to avoid conflict on swapped table
					fk.establishSQL = assembleReplicateFKQuery(tempTable, fk.newName, fkType);
					
					if (fk.establishSQL!=null && !"".equals(fk.establishSQL)) constraints.add(fk);
				}
			}		
			
			// idx
			String catalog = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
			String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema()==null)?null:
				Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase();
			// With approximate=true, getIndexInfo returns one row per index column, grouped by
			// index. The loop depends on that grouping: each change of INDEX_NAME closes the
			// buffered index. Statistic rows have no index name and are skipped.
			try (ResultSet rsIdx = this.con.getMetaData().getIndexInfo(catalog, schema,target(tableType.getName().toUpperCase()), false, true)) {
				IDXConstraint constraint = new IDXConstraint();
				while (rsIdx.next()) {
					if(rsIdx.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
						continue;
					}
					boolean isPrimaryKey = false;
					// Any index whose name matches an already replicated constraint (in practice
					// the PK) is left out, so it is not created twice.
					for (Constraint c: constraints) {
						if (rsIdx.getString("INDEX_NAME").equalsIgnoreCase(c.oldName)) {
							isPrimaryKey = true;
							break;
						}
					}
					if (!isPrimaryKey)	{
						// add column to buffered index info
						if (rsIdx.getString("INDEX_NAME").equalsIgnoreCase(constraint.oldName)) {
							constraint.addColumn(rsIdx.getString("COLUMN_NAME"));
						} else {
							// save buffered index info
							if (constraint.containsData()) {
								constraint.establishSQL = assembleCreateIDXQuery(target(tableType.getName().toUpperCase()), tempTable, constraint.oldName, constraint.newName, constraint.getColumnsAsNewArray(), constraint.isUnique(), constraint.isClustered());
								if (constraint.establishSQL!=null && !"".equals(constraint.establishSQL)) 
									indexConstraints.add(constraint);
							}							
							// start new index info
							constraint = new IDXConstraint();
							constraint.oldName = rsIdx.getString("INDEX_NAME");
							constraint.newName = "S_" + constraint.oldName;
							constraint.setUnique(!rsIdx.getBoolean("NON_UNIQUE"));
							constraint.setClustered(rsIdx.getShort("TYPE") == DatabaseMetaData.tableIndexClustered);
							constraint.addColumn(rsIdx.getString("COLUMN_NAME"));
						}
					}
				}
				// The last index never sees a following name change, so it is flushed here.
				if (constraint.containsData()) {
					// save last buffered index info
					constraint.establishSQL = assembleCreateIDXQuery(target(tableType.getName().toUpperCase()), tempTable, constraint.oldName, constraint.newName, constraint.getColumnsAsNewArray(), constraint.isUnique(), constraint.isClustered());
					if (constraint.establishSQL!=null && !"".equals(constraint.establishSQL)) 
						indexConstraints.add(constraint);
				}
			}			
		}

		// put the clustered index first
		indexConstraints.stream()
			.filter((i) -> i.isClustered())
			.forEach(constraints::add);
		indexConstraints.stream()
			.filter((i) -> !i.isClustered())
			.forEach(constraints::add);
		 		
		// establish replicated constraints on swap table
		log.SQLComment("Creating constraints and indexes on swap table for "+tableName);
		alterConstraints(constraints);		
		
		log.info(String.format("replicateConstraintsAndIndexes(%s): applied constraints to %s", tableName, tempTable));
	}

	/**
	 * This renames every FK, the PK and every index on tableName. With addPrefix it prepends
	 * prefix. Without it, it strips prefix.length() characters and assumes each name starts with
	 * prefix. A shorter name throws StringIndexOutOfBoundsException.
	 */
	private void renameConstraints(String tableName, String prefix, boolean addPrefix) throws SQLException, ConnectorException {
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();

		// if addPrefix equals false, we're removing this prefix
		
		// FK
		String catalog = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
		String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema()==null)?null:
			Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase();
		ResultSet rsFKs = null;
		try {
			rsFKs = this.con.getMetaData().getImportedKeys(catalog, schema, tableName.toUpperCase());
			while (rsFKs.next()) {
				FKConstraint fk = new FKConstraint();
				fk.oldName = rsFKs.getString("FK_NAME"); 
				if (addPrefix)
					fk.newName = prefix + fk.oldName;
				else
					fk.newName = fk.oldName.substring(prefix.length());
				fk.establishSQL = assembleRenameFKQuery(tableName, fk.oldName, fk.newName);
				// The contains() check drops constraints whose rename SQL is identical. A
				// multi-column FK returns one row per column, so the same rename would otherwise
				// repeat.
				if (fk.establishSQL!=null && !"".equals(fk.establishSQL) && !constraints.contains(fk)) {
					constraints.add(fk);
					// don't break; one table may have many foreign key references
				}
			}
		}finally {
			if (rsFKs!=null) rsFKs.close();
		}

		
		// PK
		PKConstraint pk = null;
		ResultSet rsPK = null;
		try {
			rsPK = this.con.getMetaData().getPrimaryKeys(catalog, schema, tableName.toUpperCase());
			pk = new PKConstraint();
			boolean hasPK = false;
			// A composite PK gives one row per column; only the first row supplies the name.
			while (rsPK.next()) {
				if (!hasPK) {
					pk.oldName = rsPK.getString("PK_NAME");
					if (addPrefix)
						pk.newName = prefix + pk.oldName;
					else
						pk.newName = pk.oldName.substring(prefix.length());
					hasPK = true;
				}
			}
			
			if (hasPK) {
				pk.establishSQL = assembleRenamePKQuery(tableName, pk.oldName, pk.newName);
				if (pk.establishSQL!=null && !"".equals(pk.establishSQL) && !constraints.contains(pk)) {
					constraints.add(pk);
				}
			}
		}finally {
			if (rsPK!=null) rsPK.close();
		}
		
		
		// idx
		ResultSet rsIdx = null;
		try {
			rsIdx = this.con.getMetaData().getIndexInfo(catalog, schema, tableName.toUpperCase(), false, true);
			IDXConstraint idx = new IDXConstraint();
			String currentIndex = null;
			while (rsIdx.next()) {
				String indexName = null;
				// The assignment inside the condition only runs when the row is not a statistic
				// row, because of short-circuiting. Rows for the same index as the previous row
				// are skipped.
				if (rsIdx.getShort("TYPE") != DatabaseMetaData.tableIndexStatistic
						&&
					!(indexName = rsIdx.getString("INDEX_NAME")).equalsIgnoreCase(currentIndex)
				) {
					// index found--save the last one
					if (currentIndex!= null && idx.establishSQL!=null && !"".equals(idx.establishSQL) && !constraints.contains(idx))
						constraints.add(idx);
					
					idx = new IDXConstraint();
					idx.oldName = rsIdx.getString("INDEX_NAME");
					if (addPrefix)
						idx.newName = prefix + idx.oldName;
					else
						idx.newName = idx.oldName.substring(prefix.length());
					// pk is never null past the PK block, so the PK's new name is always passed,
					// even when the table has no PK and that name is null.
					if (pk!=null) {
						idx.establishSQL = assembleRenameIDXQuery(tableName, idx.oldName, idx.newName, pk.newName);
					} else {
						idx.establishSQL = assembleRenameIDXQuery(tableName, idx.oldName, idx.newName, null);
					}
					currentIndex = idx.oldName;
				}
			}
			// last or only index
			if (currentIndex!= null && idx.establishSQL!=null && !"".equals(idx.establishSQL) && !constraints.contains(idx))
				constraints.add(idx);
		}finally {
			if (rsIdx!=null) rsIdx.close();
		}
			
		log.SQLComment("Renaming constraints and indexes on table "+tableName);
		alterConstraints(constraints);
		
		log.info(new StringBuffer("renameConstraints(").append(tableName).append("): renamed constraints for ").append(tableName).toString());
		
	}
	
	/**
	 * Swap tables by renaming.
	 *  
	 * @param tableName
	 * @param tempTable
	 * @throws SQLException
	 * @throws ConnectorException
	 */
	protected void swapTables(String tableName, String tempTable) throws SQLException, ConnectorException {
		try {

			String catalog = Environment.getConfig().getDatabases().getProductDataDatabase().getName();
			String schema = (Environment.getConfig().getDatabases().getProductDataDatabase().getSchema()==null)?null:
				Environment.getConfig().getDatabases().getProductDataDatabase().getSchema().toUpperCase();
			log.SQLComment(new StringBuffer("Swapping: ").append(tableName).append("->swapTable, ").append(tempTable).toString());
			
			Statement stmt = null;
			String sql;
			ResultSet rsTable = null;
			boolean dropTable = false;
			try {
				String[] tableTypes = {"TABLE"};
				rsTable = this.con.getMetaData().getTables(catalog, schema, "B_" + tableName, tableTypes);
				while (rsTable.next()) {
					// getTables treats "_" in the pattern as a wildcard, so the match is confirmed
					// on the returned name.
					if (rsTable.getString(3).endsWith("B_" + tableName)) {
						dropTable=true;
					}
				}
			}finally {
				if (rsTable != null) {
					rsTable.close();
				}
			}
			
			if (dropTable) {
				// drop an existing "Before" table
				sql = "DROP TABLE B_" + tableName;
				
				try {
					stmt = this.con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.executeUpdate(sql);
				}finally { if (stmt!=null) stmt.close();}

				log.info("swapTables: dropped table B_" + tableName);					
			}
			
			// rename tableName to the "Before" table 
			sql = assembleRenameTableQuery(tableName, "B_" + tableName);
			if (sql!=null && !"".equals(sql)) {
				log.SQL(sql);
				try {
					stmt = this.con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				}finally {
					if (stmt!=null) stmt.close();
				}
			}
			
			this.renameConstraints("B_" + tableName, "B_", true);
			log.info(new StringBuffer("swapTables(").append(tableName).append("): renamed ").append(tableName).append(" to ").append("B_").append(tableName).toString());			

			// rename swap table (new values) to tableName
			sql = assembleRenameTableQuery(tempTable, tableName);
			if (sql!=null && !"".equals(sql)) {
				log.SQL(sql);
				try {
					stmt = this.con.createStatement();
					if (Environment.ExecuteDBCalls)
						stmt.execute(sql);
				} catch (SQLException e) {
					// we renamed the table to "Before..." but failed to rename staging table, so go back
					if (stmt!=null) stmt.close();
					sql = assembleRenameTableQuery("B_" + tableName, tableName);
					if (sql!=null && !"".equals(sql)) {
						log.SQL(sql);
						try {
							stmt = this.con.createStatement();
							if (Environment.ExecuteDBCalls)
								stmt.execute(sql);
						}finally {
							if (stmt!=null) stmt.close();
						}
					}
					
					// This strips the B_ prefix added earlier from the table, renamed back already,
					// so it gets back its original constraint names.
					this.renameConstraints(tableName, "B_", false);
					log.info(new StringBuffer("swapTables(").append(tableName).append("): renamed B_").append(tableName).append(" to ").append(tableName).toString());

					throw new FatalConnectorException(e);
				}finally {
					if (stmt!=null) stmt.close();
				}
			}
			
			this.renameConstraints(tableName, "S_", false);
			log.info(new StringBuffer("swapTables(").append(tableName).append("): renamed ").append(tempTable).append(" to ").append(tableName).toString());
	
			// drop the "Before" table
			sql = "DROP TABLE B_" + tableName;
			log.SQL(sql);
			try {
				stmt = this.con.createStatement();
				if (Environment.ExecuteDBCalls)
					stmt.execute(sql);
			}finally {
				if (stmt!=null) stmt.close();
			}					
			
			log.info(new StringBuffer("swapTables(").append(tableName).append("): dropped B_").append(tableName).toString());

		}
		catch(SQLException e) {
			log.error(e);
			throw e;
		}
	}
	/**
	 * The statements run in collection order, each in its own Statement. The first failure stops
	 * the loop and leaves earlier changes applied.
	 */
	protected void alterConstraints(Collection<? extends Constraint> constraints) throws SQLException, ConnectorException {
		for (Constraint c : constraints) {
			log.SQL(c.establishSQL);
			if (Environment.ExecuteDBCalls) {
				try(Statement statement = this.con.createStatement()) {
					statement.execute(c.establishSQL);
				}
			}
		}
	}
	
	/**
	 * All occurrences are removed, not just prefixes. For "cds_Prod_Descr" the result is
	 * "ProdDescr".
	 */
	public static String shrinkTableName(String whatToShrink) {
		return  whatToShrink.replaceAll("cds_", "")
		.replaceAll("CC_", "").replaceAll("_", "");
	}
	
	public abstract void truncateStagingTables(String entityClassName, DBTable table, UpdatePolicyMethod method) throws DataSourceDAOException;
	public abstract void rebuildIndexes(String entityClassName, DBTable table, UpdatePolicyMethod method) throws DataSourceDAOException;
	public abstract void updateStatistics(String entityClassName, DBTable table, UpdatePolicyMethod method) throws DataSourceDAOException;
		
	protected abstract String assembleReplicatePKQuery(String tableName, String oldPKName, DBPrimaryKey pkType, DBCompressionType compressionType);
	protected abstract String assembleReplicateFKQuery(String tableName, String swapTableFKName, DBForeignKey fkType); 
	/**
	 * Null means "no compression step"; replicateConstraintsAndIndexes then adds nothing for
	 * compression.
	 */
	protected String assembleReplicateDataCompressionQuery(String tableName, DBCompressionType compressionType) {
		return null; // no data compression statement by default
	}
	protected abstract String assembleCreateIDXQuery(String tableName, String swapTable, String oldName, String newName, String[] columns, boolean unique, boolean clustered);
	protected abstract String assembleRenamePKQuery(String tableName, String oldName, String newName);
	protected abstract String assembleRenameFKQuery(String tableName, String oldName, String newName);
	protected abstract String assembleRenameIDXQuery(String tableName, String oldName, String newName, String pkName);
	protected abstract String assembleRenameTableQuery(String oldName, String newName);
	
}
