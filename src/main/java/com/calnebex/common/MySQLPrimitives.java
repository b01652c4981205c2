/*
 * Supplies the MySQL forms of the schema, bulk-load and staging-to-target steps that the
 * GenericMaintenance base class drives. The inner classes share the outer connection con and read
 * settings through Environment. DBGenerator turns ordered push calls into CREATE TABLE and CREATE
 * INDEX text and runs ALTER statements; DBLoader rewrites tab-delimited files and runs LOAD DATA;
 * DBSynchronizer turns update policy methods into DELETE, INSERT and UPDATE statements between
 * stage and target tables. The init methods install fresh instances, and the remaining outer
 * methods run status, completeness, checksum and metadata queries. Many statements are logged
 * through log.SQL but executed only when Environment.ExecuteDBCalls is set.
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
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * MySQL specific database maintenance primitives.
 */

public class MySQLPrimitives extends GenericMaintenance {

	/**
	 * Static, so every instance and inner class writes through one logger; its SQL method records
	 * each statement's text before that statement runs.
	 */
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(MySQLPrimitives.class.toString());

	public static int BATCH_SIZE = 10;

	/** shouldDownload */
	public boolean shouldDownload = false;

	/**
	 * Default constructor.
	 */
	public MySQLPrimitives(String serviceName) {
		// The base class keeps serviceName; DBLoader reads it back through
		// MySQLPrimitives.this.serviceName to find the data-exchange encoding used in LOAD DATA.
		super(serviceName);
	}

	/**
	 * MySQL specific schema generator
	 *
	 */
	class DBGenerator extends com.calnebex.common.DBGenerator {
		/**
		 * Text of the CREATE TABLE being built. ctPushTableName starts it, each later push appends
		 * to it, and ctFinalizeTable closes and runs it, so the calls for one table must arrive in
		 * that order before the next table starts.
		 */
		String ctStatement;
		boolean ctFirstColumnDefined;
		/**
		 * MySQL type chosen by ctPushColumnType. ctPushColumnLength may replace VARCHAR with
		 * MEDIUMTEXT before it is written, and whichever of ctPushColumnLength or
		 * ctPushColumnNullable runs first writes it into ctStatement.
		 */
		String ctColumnTypePushed;
		/**
		 * Character set suffix for the current column; it is non-empty only after an NVARCHAR type
		 * push and is appended only to VARCHAR-based columns.
		 */
		String ctColumnCharSetPushed;
		/**
		 * False after each type push and true once ctPushColumnLength has written the type, so
		 * ctPushColumnNullable writes the type itself exactly when no length was pushed.
		 */
		boolean ctColumnTypeSpecified;
		/**
		 * Kept from ctPushTableName because ctFinalizeTable checks whether the table exists by
		 * name rather than by reading ctStatement.
		 */
		String ctTableName;
		boolean skip;

		/**
		 * Primary key column names concatenated with no separator and cleared for each new table;
		 * columns A then B give AB.
		 */
		private String idxPKColumn;
		/**
		 * Remembered from ctPushIndexName so that ctFinalizeIndex can test whether the index
		 * already exists.
		 */
		String idxName;
		/**
		 * CREATE INDEX text built by ctPushIndexName, ctPushIndexColumn and
		 * ctPushIndexColumnSeparator; ctPushTableName resets it to empty for each new table.
		 */
		String idxStatement;

		/**
		 * Fills DBTypes with the generic type names used by the schema, each mapped to the MySQL
		 * type text and to whether a length clause may follow. HashMap lookups are case-sensitive,
		 * so only these uppercase keys resolve. For example INTEGER maps to INT with no length,
		 * while DECIMAL stays DECIMAL with an optional length.
		 */
		DBGenerator() {
			super();
			DBTypes = new HashMap<String, ColumnTypeAttributes>();
			DBTypes.put("VARCHAR",
					new ColumnTypeAttributes("VARCHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			// NVARCHAR maps to the same VARCHAR text as VARCHAR; its UTF8 character set is
			// attached separately by ctPushColumnType and ctPushColumnLength.
			DBTypes.put("NVARCHAR",
					new ColumnTypeAttributes("VARCHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("CHAR", new ColumnTypeAttributes("CHAR", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			// CLOB and LONGVARCHAR both become TEXT, which takes no length, while LONGTEXT keeps
			// its own name.
			DBTypes.put("CLOB", new ColumnTypeAttributes("TEXT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("LONGVARCHAR", new ColumnTypeAttributes("TEXT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("LONGTEXT",
					new ColumnTypeAttributes("LONGTEXT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("INTEGER", new ColumnTypeAttributes("INT", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("FLOAT", new ColumnTypeAttributes("FLOAT", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DOUBLE", new ColumnTypeAttributes("DOUBLE", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("NUMERIC", new ColumnTypeAttributes("NUMERIC", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("DECIMAL", new ColumnTypeAttributes("DECIMAL", ColumnTypeAttributes.LengthConstraint.OPTIONAL));
			DBTypes.put("TIMESTAMP",
					new ColumnTypeAttributes("TIMESTAMP", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("DATETIME", new ColumnTypeAttributes("DATETIME", ColumnTypeAttributes.LengthConstraint.NONE));
			// BIT becomes TINYINT(1): the width is part of the type string itself, and the
			// constraint allows no further length.
			DBTypes.put("BIT", new ColumnTypeAttributes("TINYINT(1)", ColumnTypeAttributes.LengthConstraint.NONE));
			DBTypes.put("BIGINT", new ColumnTypeAttributes("BIGINT", ColumnTypeAttributes.LengthConstraint.NONE));
		}

		/**
		 * Begins a new statement and clears the per-table primary key and index state, so it must
		 * come before every column push of a table. Example: name Prod gives the text CREATE TABLE
		 * Prod ( followed by a newline.
		 */
		@Override
		public void ctPushTableName(String name) {
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("CREATE TABLE ").append(name).append(" (\n");
			}
			ctStatement = new String(sqlBuf);
			idxPKColumn = "";
			idxStatement = "";
			skip = false;
			ctTableName = name;
		}

		/**
		 * Three spaces of indentation precede each column name; the type is written after it by
		 * ctPushColumnLength or ctPushColumnNullable.
		 */
		@Override
		public void ctPushColumnName(String name) {
			ctStatement = ctStatement + "   " + name;
		}

		/**
		 * Records the type without writing it, so that ctPushColumnLength can still swap VARCHAR
		 * for MEDIUMTEXT when the pushed length is too large.
		 */
		@Override
		public void ctPushColumnType(String genericType) throws ConnectorException {
			// Cleared on every type push so that an NVARCHAR suffix from the previous column is
			// not carried over to this one.
			ctColumnCharSetPushed = "";

			// NVARCHAR columns are created as VARCHAR with a UTF8 character set
			if ("NVARCHAR".equalsIgnoreCase(genericType)) {
				ctColumnCharSetPushed = " character set UTF8";
			}

			// A name with no entry, such as BLOB, stops the build with a ConnectorException after
			// the partial statement is logged.
			ColumnTypeAttributes typeSpec = DBTypes.get(genericType);
			if (typeSpec == null) {
				log.fatal(new StringBuffer("non-supported column type (").append(genericType).append(") encountered while building:")
						.append(ctStatement).toString());
				// An unknown type is thrown to the caller.
				throw new ConnectorException(new StringBuffer("non-supported column type (").append(genericType).append(")").toString());
			}
			ctColumnTypePushed = typeSpec.getType();

			// Marks the type as pending until either a length push or the nullability push writes
			// it.
			ctColumnTypeSpecified = false;
		}

		/**
		 * Appends the type, its length clause and, for VARCHAR-based columns, the character set
		 * suffix. Lengths above 65535 turn VARCHAR into MEDIUMTEXT with no length. Example:
		 * VARCHAR of 70000 gives " MEDIUMTEXT ", while NVARCHAR of 255 gives " VARCHAR", then the
		 * clause from createColumnLengthClause, a space and " character set UTF8".
		 */
		@Override
		public void ctPushColumnLength(int length, int decimals, ColumnTypeAttributes.LengthConstraint constraint) {
			String lengthClause;

			// Tested before the MEDIUMTEXT swap, so an NVARCHAR column that was swapped still gets
			// the UTF8 suffix, now on MEDIUMTEXT.
			boolean varcharColumn =  "VARCHAR".equals(ctColumnTypePushed);
			if (varcharColumn && 65535 < length) {
				ctColumnTypePushed = "MEDIUMTEXT";
				lengthClause = " ";
			} else {
				lengthClause = createColumnLengthClause(length, decimals, constraint) + " ";
			}
			ctStatement = ctStatement + " " + ctColumnTypePushed + lengthClause;
			if (varcharColumn) {
				ctStatement = ctStatement + ctColumnCharSetPushed;
			}
			// Tells ctPushColumnNullable that the type is already in the statement.
			ctColumnTypeSpecified = true;
		}

		/**
		 * When no length was pushed the type is written here first; an INTEGER column pushed
		 * without a length ends as " INT  NOT NULL" or " INT  NULL".
		 */
		@Override
		public void ctPushColumnNullable(boolean isNullable) {
			if (!ctColumnTypeSpecified) {
				ctStatement = ctStatement + new StringBuffer(" ").append(ctColumnTypePushed).append(" ").toString();
			}
			ctStatement = ctStatement + (isNullable ? " NULL" : " NOT NULL");
		}

		/**
		 * Appends nothing; CREATE TABLE statements built by this generator carry no DEFAULT
		 * clause.
		 */
		@Override
		public void ctPushColumnDefaultValue(String defaultValue) {
		}

		/**
		 * Like the string overload, the numeric default is not written into the statement.
		 */
		@Override
		public void ctPushColumnDefaultValue(float defaultValue) {
		}

		/**
		 * Goes between column definitions; the comma after the last column before a primary key
		 * comes from ctPushPrimaryKey instead.
		 */
		@Override
		public void ctPushColumnSeparator() {
			ctStatement = ctStatement + ",\n";
		}

		/**
		 * Ends each column definition with a newline only.
		 */
		@Override
		public void ctFinalizeColumn() {
			ctStatement = ctStatement + "\n";
		}

		/**
		 * Closes the column list, adds ENGINE= with the configured table type when one is set, and
		 * runs the statement unless existsDBObject already finds the table. It runs whatever
		 * ExecuteDBCalls says, and a failing CREATE is logged rather than thrown, so generation
		 * moves on to the next table. Example: table type InnoDB gives ") ENGINE=InnoDB" followed
		 * by a space and a newline.
		 */
		@Override
		public void ctFinalizeTable() {
			if (!existsDBObject(con, ctTableName)) {
				ctStatement = ctStatement + ") ";
				// The table type (storage engine) is optional in the configuration
				if (Environment.getConfig().getDatabases().getTableType() != null) {

					ctStatement = ctStatement + "ENGINE=";
					ctStatement = ctStatement + Environment.getConfig().getDatabases().getTableType().getContent();
				}
				ctStatement = ctStatement + " \n";
				log.debug(ctStatement);

				Statement stmt = null;
				try {
					try {
						stmt = con.createStatement();
						log.SQL(ctStatement);
						stmt.execute(ctStatement);
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
				} catch (SQLException e) {
					log.error(e);
				}
			} else {
				log.info(new StringBuffer("Skipped creation of table ").append(ctTableName).append(" (already exists)").toString());
			}
		}

		/**
		 * Drops a table if it exists
		 *
		 */
		@Override
		public void ctDropTable(String name) {
			String sql;
			if (existsDBObject(con, name)) {
				sql = "DROP TABLE " + name;
				log.debug(sql);
				try {
					//to remove the foreign key constraints for the tables that we drop if it has foreign keys.
					if (Environment.getConfig().getDatabases().getTableType() != null) {

						// The configured engine name is upper-cased before the comparison, so
						// InnoDB, innodb and INNODB all match.
						if (Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
							String databaseName = com.calnebex.common.Environment.getConfig().getDatabases().getProductDataDatabase().getName();

							con.getMetaData();
							String fkTableName;
							String fkName;
							String fkSql;
							Statement stmt = null;
							// The product database name is passed as the catalog argument; each
							// result row names a referencing table and the name of its constraint.
							final ResultSet rsKeys = con.getMetaData().getExportedKeys(databaseName, null, name); 
							while (rsKeys.next()) {
								fkTableName = rsKeys.getString("FKTABLE_NAME"); // FOREIGN KEY TABLE
								fkName = rsKeys.getString("FK_NAME"); // FOREIGN KEY NAME												  
								fkSql = new StringBuilder("ALTER TABLE ").append(fkTableName).append(" DROP FOREIGN KEY ").append(fkName).toString();
								try {
									stmt = con.createStatement();
									log.SQL(fkSql);
									stmt.execute(fkSql);
								} finally {
									if (stmt != null) {
										stmt.close();
									}
								}
							}
							rsKeys.close();
						}
					}

					// Reached only after every referencing key is gone. One catch covers both the
					// key drops and this DROP TABLE, so a failed key drop also skips the table
					// drop.
					Statement stmt = null;
					try {
						stmt = con.createStatement();
						log.SQL(sql);
						stmt.execute(sql);

					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
				} catch (SQLException e) {
					log.error(e);
				}
			} else {
				log.info(new StringBuffer("Skipped dropping of table ").append(name).append(" (does not already exists)").toString());

			}
		}

		/**
		 * Populate a Table based on the field names, field values, and key values: the record matching
		 * the keys is updated first, then the record is inserted if it does not exist yet (INSERT IGNORE)
		 * 
		 * @param tableName
		 * @param fieldNames
		 * @param fieldValues
		 * @param keys
		 * @param update
		 */
		@Override
		public void ctPopulateRecord(String tableName, String fieldNames, String fieldValues, String keys, String update) {
			final StringBuffer updateSqlBuf = new StringBuffer();
			synchronized (updateSqlBuf) {
				updateSqlBuf.append("UPDATE ").append(tableName).append(" SET ").append(update).append(" WHERE ").append(keys);
			}
			String updateSql = new String(updateSqlBuf);

			final StringBuffer insertSqlBuf = new StringBuffer();
			synchronized (insertSqlBuf) {
				insertSqlBuf.append("INSERT IGNORE INTO ").append(tableName).append("(").append(fieldNames).append(") VALUES(").append(fieldValues)
				.append(")");
			}
			String insertSql = new String(insertSqlBuf);

			log.debug(updateSql);
			log.debug(insertSql);

			// One catch covers both statements, so a failing UPDATE is logged and the INSERT is
			// not attempted; neither statement checks ExecuteDBCalls.
			Statement stmt;
			try {
				stmt = null;
				log.SQL(updateSql);
				try {
					stmt = con.createStatement();
					stmt.executeUpdate(updateSql);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				log.SQL(insertSql);
				try {
					stmt = con.createStatement();
					stmt.executeUpdate(insertSql);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * push PK section of CREATE TABLE statement.
		 * 
		 * @param constraintName constraint name
		 * @param isClustered whether the index is clustered (not used by MySQL)
		 */
		@Override
		public void ctPushPrimaryKey(String constraintName, boolean isClustered) {
			ctStatement = ctStatement + ", CONSTRAINT PK_" + constraintName + " PRIMARY KEY(";
		}

		/**
		 * push PK column name onto the stack.
		 * 
		 * @param columnName column name
		 */
		@Override
		public void ctPushPrimaryKeyColumn(String columnName) {
			ctStatement = ctStatement + columnName;
			idxPKColumn = idxPKColumn + columnName;
		}

		/** 
		 * Terminates the PK section the CREATE TABLE command, associate with ctPushPK 
		 */
		@Override
		public void ctFinalizePrimaryKey() {
			ctStatement = ctStatement + ")\n";
		}

		/** 
		 * Use this method to push the "," separator between PK columns
		 */
		@Override
		public void ctPushPrimaryKeyColumnSeparator() {
			ctStatement = ctStatement + ", ";
		}

		/**
		 * Finalize a single foreign key definition.
		 */
		@Override
		public void fkFinalize() {
			if (!existsDBObject(con, fkName)) {
				if (Environment.getConfig().getDatabases().getTableType() != null && Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("ALTER TABLE ").append(fkFromTable).append("\n\tADD CONSTRAINT ").append(fkName)
						.append(" FOREIGN KEY (").append(fkFromColumn).append(")\n\tREFERENCES ").append(fkToTable).append("(")
						.append(fkToColumn).append(")\n ON DELETE CASCADE");
					}
					// The text is kept in the inherited fkStatement field as well as executed.
					fkStatement = new String(sqlBuf);

					try {
						log.SQL(fkStatement);
						Statement stmt = null;
						try {
							stmt = con.createStatement();
							// With ExecuteDBCalls off the statement is still logged and
							// resetDBObjects still runs.
							if (Environment.ExecuteDBCalls) {
								stmt.execute(fkStatement);
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
						resetDBObjects();
					} catch (SQLException e) {
						log.error(e);
					}
				} else {
					//if the table type is not inno db, then it will not support foreign key. so skip it.
					log.info(new StringBuffer("Skipped creation of foreign key ").append(fkName).append(" (only InnoDB supports them) ").toString());
				}
			} else {
				log.info("Skipped creation of foreign key (already exists) " + fkName);
			}


		}

		/**
		 * push SQL statement for CREATE INDEX
		 * 
		 * @param tableName : name of the table 
		 * @param indexName : name of the index
		 * @param isClustered : flag whether index is clustered or not
		 * @param isUnique : flag whether index is unique or not
		 */
		@Override
		public void ctPushIndexName(String tableName, String indexName, boolean isClustered, boolean isUnique) {
			idxName = indexName;

			StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("CREATE").append(isUnique?" UNIQUE":"").append(" INDEX ").append(indexName).append(" ON ").append(tableName)
				.append(" (");
			}
			idxStatement = new String(sqlBuf);
		}

		/**
		 * push name to define INDEX key columns - should be use in loop with <CODE>ctPushIndexName</CODE>
		 * 
		 * @param columnName
		 */
		@Override
		public void ctPushIndexColumn(String columnName) {
			idxStatement = idxStatement + columnName;
		}

		@Override
		public void ctPushIndexColumnSeparator() {
			idxStatement = idxStatement + ",\n";
		}

		/**
		 * finalize the SQL statement for CREATE INDEX and execute this statement
		 * 
		 * @see ctPushIndexName(String,String,boolean,boolean) 
		 * @see ctPushIndexColumn(String)
		 */
		@Override
		public void ctFinalizeIndex() {
			// Appended before the existence check, so idxStatement is complete even when creation
			// is skipped.
			idxStatement = idxStatement + "\n)";
			if (!existsDBObject(con, idxName)) {
				try {
					log.SQL(idxStatement);
					Statement stmt = null;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls) {
							stmt.execute(idxStatement);
						}
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
				} catch (SQLException e) {
					throw new FatalConnectorException(e, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
				}
			} else {
				log.debug("Skipped creation of index " + idxName);
			}

		}

		/**
		 * Adds a column in up to three statements: ADD it as NULL, UPDATE the default into rows
		 * left NULL, then MODIFY it to NOT NULL when required. Each failure is logged and the next
		 * step still runs. defaultValue goes into the SQL verbatim, so a text default must carry
		 * its own quotes, such as 'N/A'.
		 */
		@Override
		public void ctAddColumn(String table, String name, String type, int length, int decimals, boolean isNullable, final String defaultValue) {
			// An unknown type is fatal, as in ctPushColumnType.
			if (!DBTypes.containsKey(type)) {
				log.fatal("non-supported column type (" + type + ") encountered while adding " + table + "." + name);
				throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}

			final ColumnTypeAttributes typeAttributes = DBTypes.get(type);

			// From here type holds the MySQL text, so the later MODIFY repeats exactly the type
			// that ADD wrote.
			type = typeAttributes.getType();
			String lengthClause;

			final boolean varcharColumn = "VARCHAR".equals(type);
			// Same 65535 cutoff as ctPushColumnLength: a VARCHAR of 100000 becomes MEDIUMTEXT with
			// no length clause.
			if (varcharColumn && 65535 < length) {
				type = "MEDIUMTEXT";
				lengthClause = "";
			} else {
				lengthClause = createColumnLengthClause(length, decimals, typeAttributes.getLengthConstraint());
			}
			//Initially set the column allow NULL values to handle the potential problem
			//with setting default values

			//Add the column
			String sql = "ALTER TABLE " + table + " ADD " + name + " " + type + lengthClause + " NULL";
			log.SQL(sql);

			if (Environment.ExecuteDBCalls) {
				try (Statement statement = con.createStatement()) {
					statement.execute(sql);
				} catch (SQLException e) {
					log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
				}
			}

			// Set default values for the column in case they're specified
			if (defaultValue != null && !"".equals(defaultValue)) {
				// Only NULL rows are filled, which right after the ADD means every existing row; a
				// null or empty default skips this step.
				sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
				log.SQL(sql);

				if (Environment.ExecuteDBCalls) {
					try (Statement statement = con.createStatement()) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
					}
				}
			}

			// Set the proper NULL/NOT NULL constraint for this column in case it's
			// required by the config
			if (!isNullable) {
				// Runs after the default fill, so when a default was given no row still holds NULL
				// when the column becomes NOT NULL.
				sql = "ALTER TABLE " + table + " MODIFY " + name + " " + type + lengthClause + " NOT NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try (Statement statement = con.createStatement()) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctAddColumn(" + table + "," + name + ") ]: " + e.getMessage());
					}

				}
			}
		}

		/**
		 * The statement is created and logged even when ExecuteDBCalls is off, and SQL errors are
		 * logged only.
		 */
		@Override
		public void ctDeleteColumn(String table, String name) {
			String sql = new StringBuilder("ALTER TABLE ")
					.append(table)
					.append(" DROP COLUMN ")
					.append(name)
					.toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Like ctAddColumn but with CHANGE, which renames and retypes in one step: replacesName
		 * OldCol and name NewCol of type INTEGER give ALTER TABLE T CHANGE OldCol NewCol INT NULL.
		 * The later UPDATE and MODIFY use the new name, since the column has been renamed by then.
		 */
		@Override
		public void ctChangeColumn(String table, String replacesName, String name, String type, int length, int decimals, boolean isNullable, final String defaultValue) {
			if (!DBTypes.containsKey(type)) {
				log.fatal("non-supported column type (" + type + ") encountered while changing "
						+ table + "." + replacesName);
				throw new FatalConnectorException("non-supported column type (" + type + ")", ExitConnectorException.CONFIGURATION_ISSUE);
			}

			final ColumnTypeAttributes typeAttributes = DBTypes.get(type);

			type = typeAttributes.getType();
			String lengthClause;

			final boolean varcharColumn = "VARCHAR".equals(type);
			if (varcharColumn && 65535 < length) {
				type = "MEDIUMTEXT";
				lengthClause = "";
			} else {
				lengthClause = createColumnLengthClause(length, decimals, typeAttributes.getLengthConstraint());
			}
			//Initially set the column allow NULL values to handle the potential problem
			//with setting default values

			//Change the column
			String sql = "ALTER TABLE " + table + " CHANGE " + replacesName + " " + name + " " + type + lengthClause + " NULL";
			log.SQL(sql);
			if (Environment.ExecuteDBCalls) {
				try (Statement statement = con.createStatement()) {
					statement.execute(sql);
				} catch (SQLException e) {
					log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
				}
			}

			// Set default values for the column in case they're specified
			if (defaultValue != null && !"".equals(defaultValue)) {
				sql = "UPDATE " + table + " SET " + name + "=" + defaultValue + " WHERE " + name + " IS NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try (Statement statement = con.createStatement()) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
					}
				}
			}

			// Set the proper NULL/NOT NULL constraint for this column in case it's required by the config
			if (!isNullable) {
				sql = "ALTER TABLE " + table + " MODIFY " + name + " " + type + lengthClause + " NOT NULL";
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try (Statement statement = con.createStatement()) {
						statement.execute(sql);
					} catch (SQLException e) {
						log.error("[ ctChangeColumn(" + table + "," + replacesName + "," + name + ") ]: " + e.getMessage());
					}
				}
			}
		}

		/**
		 * The key name is PK_ plus the full table name and the columns are comma-joined. Example:
		 * table T with columns A and B gives ALTER TABLE T ADD CONSTRAINT PK_T PRIMARY KEY (A,B).
		 * Errors are logged only.
		 */
		@Override
		public void ctAddPrimaryKey(String tableNameFull, DBPrimaryKey key, DBCompressionType compressionType) {
			String sql = "ALTER TABLE " + tableNameFull + " " +
					"ADD CONSTRAINT " + "PK_" + tableNameFull + " " +
					"PRIMARY KEY " +
					"(" + key.getColumn().stream().collect(Collectors.joining(",")) + ")";
			try {
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try (Statement stmt = con.createStatement()) {
						stmt.execute(sql);
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}

		}

		/**
		 * Takes no key name because a table has at most one primary key.
		 */
		@Override
		public void ctDeletePrimaryKey(String table) {
			String sql = new StringBuilder("ALTER TABLE ")
					.append(table)
					.append(" DROP PRIMARY KEY")
					.toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Drops a named foreign key; with ExecuteDBCalls off only the log entry is written.
		 */
		@Override
		public void ctDeleteForeignKey(String table, String name) {
			String sql = new StringBuilder("ALTER TABLE ")
					.append(table)
					.append(" DROP FOREIGN KEY ")
					.append(name)
					.toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}

		/**
		 * Uses MySQL's DROP INDEX name ON table form, which needs the table as well as the index
		 * name.
		 */
		@Override
		public void ctDeleteIndex(String table, String name) {
			String sql = new StringBuilder("DROP INDEX ")
					.append(name)
					.append(" ON ")
					.append(table)
					.toString();
			try {
				Statement stmt = null;
				try {
					log.SQL(sql);
					stmt = con.createStatement();
					if (Environment.ExecuteDBCalls) {
						stmt.execute(sql);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.error(e);
			}
		}
	}

	/**
	 * DBLoader
	 */
	public class DBLoader extends com.calnebex.common.DBLoader {

		// Whether the "CHARACTER SET" clause is used in LOAD DATA (determined from the server version)
		boolean useCharacterSet = false;
		/**
		 * Guards the server version check so it runs once per loader; it is set only after the
		 * check completes without error.
		 */
		boolean foundMetadata = false;
		/**
		 * One detector serves every detectCharset call on this loader; it is reset before and
		 * after each file, so its state never spans two files.
		 */
		final UniversalDetector universalDetector = new UniversalDetector(null);

		/**
		 * Does nothing here; loading goes through doLoadFile.
		 */
		@Override
		public void run(Connection Con) throws ConnectorException {
		}

		/**
		 * disableForeignKeys
		 * Disable the constraint in the session
		 * @param con
		 * @param tableNamePrefix
		 * @param tableSet
		 */
		@Override
		public void disableForeignKeys(Connection con, String tableNamePrefix, String tableSet, boolean production) {
			if (Environment.getConfig().getDatabases().getTableType() != null) {
				if (Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
					String sql = "SET FOREIGN_KEY_CHECKS=0";
					try {
						Statement stmt = null;

						try {
							stmt = con.createStatement();

							log.debug("Disabling all foreign keys in session");
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
							// Logged after execution, so the log shows the statement only when it
							// did not throw.
							log.SQL(sql);
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					} catch (SQLException e) {
						log.error(e);
						throw new FatalConnectorException("Can't deactivate constraints", ExitConnectorException.UNSPECIFIED_SQL_ERROR);
					}
				}
			}
		}

		/**
		 * enableForeignKey
		 * enable the constraint in the session
		 * @param con
		 * @param tableNamePrefix
		 * @param tableSet
		 */
		@Override
		public void enableForeignKeys(Connection con, String tableNamePrefix, String tableSet, boolean production) {
			if (Environment.getConfig().getDatabases().getTableType() != null) {

				if (Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
					String sql = "SET FOREIGN_KEY_CHECKS=1";
					try {
						Statement stmt = null;

						try {
							stmt = con.createStatement();
							log.debug("Enabling all foreign keys in session");
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
							log.SQL(sql);
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					} catch (SQLException e) {
						log.error(e);
						throw new FatalConnectorException("Can't activate constraints", ExitConnectorException.UNSPECIFIED_SQL_ERROR);
					}
				}

			}

		}

		/**
		 * Per-key switching does nothing; only the session-wide switch above has an effect.
		 */
		@Override
		public void disableForeignKey(Connection con, String table, String fkName) throws ConnectorException {
		}

		@Override
		public void enableForeignKey(Connection con, String table, String fkName) throws ConnectorException {
		}

		/**
		 * No key is dropped; this only switches checks off for the session of con.
		 */
		@Override
		public void dropForeignKeys(Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly) {
			this.disableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly);
		}

		/**
		 * Turns session checks back on; there are no dropped keys to restore.
		 */
		@Override
		public void restoreForeignKeys(Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly) {
			this.enableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly);
		}

		/**
		 * Bulk-insert one data file into a table.
		 * Uses MySQL's LOAD DATA INFILE command unless the JDBC loader is configured.
		 * @param con Database connection
		 * @param fileName name of data file to load
		 * @param tableNamePrefix Prefix to prepend to table name that maps to collection name
		 * @param tableName name of table that maps to collection
		 * 
		 * @throws ConnectorException
		 */
		@Override
		public void doLoadFile(Connection con, String fileName, String tableNamePrefix, String tableName, boolean truncateBeforeLoad)
				throws ConnectorException {

			if (fileName.equals("")) {
				return;
			}

			// Loader.JDBC selects the generic loader of the base class; any other loader value, or
			// none, leads to LOAD DATA.
			if (Loader.JDBC.equals(Environment.getConfig().getDatabases().getLoader())) {
				super.doLoadFile(con, fileName, tableNamePrefix, tableName, truncateBeforeLoad);
			} else {
				// The unprefixed name is kept because DBSchemaHelper looks tables up by schema
				// name, while the SQL uses the prefixed name.
				String origTableName = tableName;
				tableName = tableNamePrefix + tableName;
				try {

					Statement stmt = null;
					// TRUNCATE empties the table first, so the file replaces its rows instead of
					// adding to them.
					if (truncateBeforeLoad) {
						log.debug("Truncating " + tableName);
						String sql = "truncate table " + tableName;
						log.SQL(sql);
						try {
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}

					// This is a MySQL character set name for the CHARACTER SET clause, defaulting
					// to latin1; it is separate from the Java charset used to rewrite the file.
					String codepage = Environment.getDataExchanges(MySQLPrimitives.this.serviceName).getEncoding();
					if (codepage == null) {
						codepage = "latin1";
					}

					DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
					DBTable table = schemaHelper.getTable(origTableName);
					// Localized tables use their language's codepage when that is non-empty;
					// otherwise the data-exchange value or latin1 stays.
					if (table != null && table.isLocalized()) {
						Language lang = schemaHelper.getTableLanguage(origTableName);
						if (lang != null && lang.getCodepage() != null && !"".equals(lang.getCodepage())) {
							codepage = lang.getCodepage();
						}
					}

					log.debug("Converting tabs for " + fileName);
					if (Environment.ExecuteDBCalls) {
						// The file is rewritten in place only when DB calls run, so a dry run
						// leaves it untouched; a table missing from the schema passes null, which
						// means the encoding is detected from the content.
						insertNullsInVoidFields(fileName, table != null ? table.getEncoding() : null);
					}

					// The version string is split on dots and dashes. 5.0.45-log gives 5, 0, 45
					// and log, so minor 0 with patch 45 (at least 27) enables CHARACTER SET;
					// 5.1.73 and 8.0.33 enable it through minor or major; 4.1.22 does not; fewer
					// than three parts leaves it off.
					if (!foundMetadata) {
						try {
							// grab database version and determine if we should use the
							// "CHARACTER SET" clause in the LOAD DATA sql statement
							DatabaseMetaData metaData = con.getMetaData();
							String dbVersion = metaData.getDatabaseProductVersion();
							String[] versionParts = dbVersion.split("[.-]");
							if (versionParts.length >= 3) {
								if (Integer.parseInt(versionParts[0]) == 5) {
									if (Integer.parseInt(versionParts[1]) >= 1) {
										useCharacterSet = true;
									} else if (extractInt(versionParts[2]) >= 27) {
										useCharacterSet = true;
									}
								} else if (Integer.parseInt(versionParts[0]) > 5) {
									useCharacterSet = true;
								}
							}
						} catch (SQLException e) {
							log.error("Could not retrieve database metadata.");
							throw new FatalConnectorException("SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
						}
						foundMetadata = true;
					}

					// Checked for every file, so the option overrides what the version check
					// found.
					if (Environment.isOptionSet("NoMySQLCharacterSetSupport")) {
						useCharacterSet = false;
					}

					log.debug(new StringBuffer("Loading ").append(fileName).append(" into ").append(tableName).toString());

					// LOCAL makes the client send the file; an empty mode leaves the server to
					// read the path from its own file system.
					String LocalMode = "LOCAL";

					// A loader value of NoLocal, in any case, removes LOCAL.
					if (Environment.getConfig().getDatabases().getLoader() != null&& "NoLocal".equalsIgnoreCase(Environment.getConfig().getDatabases().getLoader().value())) {
						LocalMode="";
					}


					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						// Backslashes become slashes, so C:\data\p.txt is written as
						// C:/data/p.txt. Fields are tab-separated, not enclosed and escaped by
						// backslash, so the \N markers from insertNullsInVoidFields load as NULL.
						// The line terminator is \n when Environment.isUnix is set and \r\n
						// otherwise, and CHARACTER SET is added only when useCharacterSet is true
						// and codepage is non-empty.
						sqlBuf.append("LOAD DATA ").append(LocalMode).append(" INFILE \"").append(fileName.replace('\\', '/')).append("\" INTO TABLE ").append(tableName)
						.append(((useCharacterSet && codepage != null && !"".equals(codepage)) ? (" CHARACTER SET " + codepage) : ""))
						.append(" FIELDS TERMINATED BY '\\t' ENCLOSED BY '' ESCAPED BY '\\\\' LINES TERMINATED by ").append(Environment.isUnix?"'\\n' ;":"'\\r\\n' ;");
					}
					String sql = new String(sqlBuf);

					// Stays 0 when ExecuteDBCalls is off, since only the executed path measures
					// the load.
					double timeTaken = 0;

					log.SQL(sql);
					if (Environment.ExecuteDBCalls) {
						stmt = null;
						try {
							stmt = con.createStatement();
							long start = System.currentTimeMillis();
							stmt.execute(sql);
							long end = System.currentTimeMillis();
							timeTaken = (end - start);
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}

					// Refreshes index statistics on the loaded table when the option is set.
					if (Environment.isOptionSet("UpdateStatisticsOnBulkInsert")) {
						sql = "ANALYZE TABLE " + tableName;
						try {
							stmt = con.createStatement();
							log.debug("Updating statistics on " + tableName);
							log.SQL(sql);
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}

					// The count covers the whole table, so without truncation it includes rows
					// that were there before the load. Example: 5000 rows in 2000 ms report 5000
					// records and (5000 / 2000.0) * 1000 = 2500 r/s.
					if (Environment.isOptionSet("DisplayInsertRecordCount")) {
						stmt = null;
						try {
							ResultSet rs = null;
							stmt = con.createStatement();
							rs = stmt.executeQuery("select count(1) from " + tableName);
							try {
						    	rs.next();
						    	log.info(new StringBuffer("Finished loading ").append(fileName).append(" into ").append(tableName).append(
								" [").append(String.valueOf((int) rs.getDouble(1)))
								.append(" records loaded (")
								.append(String.valueOf((int) ((rs.getLong(1) / timeTaken) * 1000)))
								.append(" r/s)")
						    	.toString());		
							} finally {
								if (rs != null) {
									rs.close();
								}
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					} else {
						log.info(new StringBuffer("Finished loading ").append(fileName).append(" into ").append(tableName).toString());
					}

				} catch (SQLException e) {
					log.fatal("Error during loadFile",e);
					throw new FatalConnectorException(new StringBuffer(e.getMessage()).append(" while loading ").append(fileName).toString(), ExitConnectorException.CANT_LOAD_INCREMENT_FILE);
				}
			}
		}

		/**
		 * From a string, extract the numeric portion of the first
		 * substring of consecutive decimal digits from the beginning of the
		 * string and return an int value of it.
		 */
		private int extractInt(String s) {
			int j = 0;
			while (j >= 0 && j < s.length() && Character.isDigit(s.charAt(j))) {
				j++;
			}
			return Integer.parseInt(s.substring(0, j));
		}

		/**
		 * A configured encoding wins when Java knows it. An unknown or illegal name raises an
		 * IllegalArgumentException subclass, which is logged, and then the content is used for
		 * detection, as it is for null.
		 */
		private Charset detectCharset(final Path file, final String encoding) {
			Charset result = null;

			if (encoding != null) {
				try {
					result = Charset.forName(encoding);
				} catch (IllegalArgumentException e) {
					log.warn("Failed to convert '" + encoding + "' into an instance of Charset, trying to automatically detect the encoding of '" + file.toAbsolutePath() + "' instead");
				}
			}

			if (result == null) {
				result = detectCharset(file);
			}

			return result;
		}

		/**
		 * Feeds the file to the detector in 4096-byte chunks until the detector reports a decision
		 * or the file ends, then reads its result. Fallbacks come in order: the file.encoding
		 * system property when nothing is detected or reading fails, then Charset.defaultCharset
		 * when that name is unusable.
		 */
		private Charset detectCharset(final Path file) {
			String encoding = null;

			try (final InputStream is = Files.newInputStream(file)) {
				// Detect the encoding using juniversalchardet
				universalDetector.reset();
				
				final byte[] buffer = new byte[4096];
				do {
					final int bytesRead = is.read(buffer);
					// read returns -1 at end of file; a return of 0 also stops the loop.
					if (bytesRead <= 0) {
						break;
					}

					universalDetector.handleData(buffer, 0, bytesRead);
				} while (!universalDetector.isDone());
				// dataEnd lets the detector settle on a result from the input seen so far when it
				// stopped at end of file.
				universalDetector.dataEnd();
				encoding = universalDetector.getDetectedCharset();
				// Reset again so no state from this file reaches the next call.
				universalDetector.reset();
			} catch (IOException e) {
				log.error("Failed to detect file encoding", e);
			}

			if (encoding == null) {
				// Get the default system encoding as a last resort
				encoding = System.getProperty("file.encoding");
				log.info("Failed to detect the encoding of '" + file.toAbsolutePath() + "', using the system default value '" + encoding + "'");
			}

			Charset charset = Charset.defaultCharset();
			try {
				charset = Charset.forName(encoding);
			} catch (IllegalArgumentException e) {
				log.warn("Failed to convert '" + encoding + "' into an instance of Charset, using the system default value '" + charset + "' instead");
			}

			return charset;
		}

		/**
		 * Finds empty tab fields and inserts "\N", which MySQL's LOAD DATA
		 * loader interprets as a NULL value.
		 * 
		 * @param fileName
		 * @param encoding
		 */
		@SuppressWarnings("resource")
		private void insertNullsInVoidFields(final String fileName, final String encoding) {
			final Path fileOriginal = Paths.get(fileName);
			final Path fileTemporary = Paths.get(fileName + ".forMySQL");
			
			final Charset charset = detectCharset(fileOriginal, encoding);
			log.debug("Using charset '" + charset + "' for file '" + fileOriginal.toAbsolutePath() + "'");
			
			// Three zero-width alternatives: start of line before a tab (empty first field),
			// between two tabs (empty middle field), and after a tab at end of line (empty last
			// field).
			final String emptyFieldPatternString = "(?:^(?=\\t))|(?:(?<=\\t)(?=\\t))|(?:(?<=\\t)$)";
			final Pattern emptyFieldPattern = Pattern.compile(emptyFieldPatternString);
			int conversions = 0;
			try {
				try (final BufferedReader br = Files.newBufferedReader(fileOriginal, charset);
						final BufferedWriter bw = Files.newBufferedWriter(fileTemporary, charset);
						final PrintWriter out = new PrintWriter(bw)) {
					
					String line = null;
					while ((line = br.readLine()) != null) {
						final Matcher m = emptyFieldPattern.matcher(line);
						// Matches are counted with the same pattern before the replacement, only
						// for the log message.
						while (m.find()) {
							conversions++;
						}
						// The Java literal is backslash, backslash, N, which the regex replacement
						// reads as one literal backslash followed by N. println ends every line
						// with the platform line separator, whatever the input line used.
						out.println(line.replaceAll(emptyFieldPatternString, "\\\\N"));
					}
				}
				
				// The original is copied to .old, the temporary file is moved over the original,
				// and the copy is deleted. After success only the rewritten file remains; if the
				// move fails, the .old copy stays behind.
				final Path fileBackup = Paths.get(fileName + ".old");
				
				//Backup the original file
				Files.copy(fileOriginal, fileBackup, StandardCopyOption.REPLACE_EXISTING);
				//Replace the original file with the modified copy
				Files.move(fileTemporary, fileOriginal, StandardCopyOption.REPLACE_EXISTING);
				//Delete the backup
				Files.delete(fileBackup);
				
				log.info("Converted " + conversions + " occurrences of empty fields into \\N MySQL format");
			} catch (Exception e) {
				log.fatal("Error during insertNullsInVoidFields",e);
				throw new FatalConnectorException(e.getMessage(), ExitConnectorException.CANT_CONVERT_TO_MYSQL_FORMAT);
			}
		}
	}

	/**
	 * MySQL specific implementations of the update policy methods.
	 */
	public class DBSynchronizer extends com.calnebex.common.DBSynchronizer {

		/**
		 * Nothing to prepare; declared final, so subclasses cannot add setup here.
		 */
		@Override
		public final void init() throws ConnectorException {

		}

		/** 
		 * Transaction support is not needed.
		 * 
		 * @throws ConnectorException
		 */
		@Override
		public void openTransaction() throws ConnectorException {
		}

		/** 
		 * Commits the current transaction.
		 * 
		 * @throws ConnectorException
		 */
		@Override
		public void commitTransaction() throws ConnectorException {
			try {
				log.SQL("COMMIT");
				con.commit();
			} catch (SQLException e) {
				throw new ConnectorException(e);
			}
		}

		/**
		 * Delete products that are no longer listed in the staging file.
		 * "DELETE OBSOLETE" remove records from data warehouse, which will not come in the limit and 
		 * new release cycle. 
		 * 
		 * @param tableName a String object indicating the name of the table
		 * @param tableDefinition a DBTable object instance representing the database table
		 * @param method an UpdatePolicyMethod object instance that indicates the replicateMode
		 *   attribute value for the specified method
		 * 
		 * @throws ConnectorException
		 *
		 * DELETE p FROM Product p
		 *            LEFT JOIN
		 *            target t
		 *         ON p.ProductID=t.ProductID
		 * WHERE  t.ProductID IS NULL
		 */
		@Override
		public void deleteObsoleteContent(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			String stageColumn = null;
			String stageTable = null;
			String idColumn = null;
			String deleteType = null;
			try {
				deleteType = method.getUpdatePolicyArg().get(0).getValue();
				idColumn = method.getUpdatePolicyArg().get(1).getValue();
				stageTable = method.getUpdatePolicyArg().get(2).getValue();
				stageColumn = method.getUpdatePolicyArg().get(3).getValue();

				//check deleteType
				if (!deleteType.equals("WhenInBoth") && !deleteType.equals("WhenOnlyInProd")) {
					throw new FatalConnectorException(new StringBuffer("deleteType attribute for deleteObsoleteContent should be either 'WhenInBoth' or 'WhenOnlyInProd' (table=").append(tableName).append(")").toString(), ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
				}
			} catch (Exception e) {
				// Missing arguments and the invalid deleteType thrown just above both end up here
				// and leave as one FatalConnectorException with UPDATE_POLICY_DEFINITION_ISSUE.
				throw new FatalConnectorException(e, ExitConnectorException.UPDATE_POLICY_DEFINITION_ISSUE);
			}

			String sql=null;

			// MySQL 4.0 has no subqueries, so these two types get join-based DELETEs while the
			// other branch uses IN and NOT IN subqueries.
			if (com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0") || 
					com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode")) {
				if (deleteType.equals("WhenInBoth")) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						// Multi-table DELETE: the target is aliased by the logical table name and
						// only rows of that alias are deleted; target() and stage() supply the
						// physical names.
						sqlBuf.append("DELETE ").append(tableName)
						.append(" FROM ").append(target(tableName)).append(" " + tableName).append(" JOIN ").append(stage(stageTable)).append(" stage")
						.append(" ON stage.").append(stageColumn).append("=").append(tableName).append(".").append(idColumn);
					}
					sql = new String(sqlBuf);
				} else if (deleteType.equals("WhenOnlyInProd")) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						// LEFT JOIN with IS NULL keeps only target rows that have no stage match,
						// the join form of NOT IN.
						sqlBuf.append("DELETE ").append(tableName)
						.append(" FROM ").append(target(tableName)).append(" " + tableName).append(" LEFT JOIN ").append(stage(stageTable)).append(" stage")
						.append(" ON stage.").append(stageColumn).append("=").append(tableName).append(".").append(idColumn)
						.append(" WHERE stage.").append(stageColumn).append(" IS NULL");
					}
					sql = new String(sqlBuf);
				}  

			} else {

				if (deleteType.equals("WhenInBoth")) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("DELETE ").append(tableName)
						.append(" FROM ").append(target(tableName)).append(" " + tableName)
						.append(" WHERE ").append(tableName).append(".").append(idColumn).append(" IN (")
						.append("SELECT stage.").append(stageColumn).append(" FROM ").append(stage(stageTable)).append(" stage)");
					}
					sql = new String(sqlBuf);
				} else if (deleteType.equals("WhenOnlyInProd")) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("DELETE ").append(tableName)
						.append(" FROM ").append(target(tableName)).append(" " + tableName)
						.append(" WHERE ").append(tableName).append(".").append(idColumn).append(" NOT IN (")
						.append("SELECT stage.").append(stageColumn).append(" FROM ").append(stage(stageTable)).append(" stage)");
					}
					sql = new String(sqlBuf);
				}  
			}

			try {
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					log.SQL(sql);
					// -1 is logged on a dry run, where nothing executes.
					int count = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
					log.info(new StringBuffer("deleteObsoleteContent(").append(tableName).append("): deleted ").append(count).append(" products").toString());
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.fatal("Error during deleteObsoleteContent",e);
				log.fatal(sql);
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * "DELETE ORPHANED" removes records from the target table whose id no longer
		 * appears in the referencing stage or repository table
		 *
		 */
		@Override
		public void deleteOrphanedContent(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			UpdatePolicyArg arg1;
			UpdatePolicyArg arg2;
			UpdatePolicyArg arg3;
			String usingColumn = null;
			String usingTable = null;
			String idColumn = null;
			try {
				try {
					arg1 = method.getUpdatePolicyArg().get(0);
					arg2 = method.getUpdatePolicyArg().get(1);
					arg3 = method.getUpdatePolicyArg().get(2);
					//check available arguments 
					if (method.getUpdatePolicyArg().size() != 3
							|| !arg1.getName().equals("column")
							|| (!arg2.getName().equals("stageTable") || !arg3.getName().equals("stageColumn")) && (!arg2.getName().equals("repositoryTable") || !arg3.getName().equals(
									"repositoryColumn"))) {
						throw new IllegalArgumentException(new StringBuffer("tableName=").append(tableName).toString());
					}
				} catch (IndexOutOfBoundsException ioob) {
					// A list shorter than three fails in get before the size check is reached and
					// is reported the same way.
					throw new IllegalArgumentException(new StringBuffer("tableName=").append(tableName).toString());
				}
			} catch (Exception e) {
				log.fatal("Ill-defined arguments defined in deleteOrphanedContent update method for " + tableName);
				log.fatal("Error during deleteOrphanedContent",e);
				throw new FatalConnectorException(e);
			}

			String sql = null;

			// A stageTable argument resolves through stage() and a repositoryTable argument
			// through target().
			if (arg2.getName().equals("stageTable")) {
				usingTable = stage(arg2.getValue());
			} else {
				usingTable = target(arg2.getValue());
			}
			idColumn = arg1.getValue();
			usingColumn = arg3.getValue();

			if (com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0") || com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode")) {
				final StringBuffer sqlBuf = new StringBuffer();
				synchronized (sqlBuf) {
					// The join matches usingColumn with idColumn, as the 4.1+ branch compares them.
					sqlBuf.append("DELETE ").append(tableName).append(" FROM ").append(target(tableName)).append(" " + tableName).append(" LEFT JOIN ").append(usingTable).append(" referencingTable")
					.append(" ON referencingTable.").append(usingColumn).append("=").append(tableName).append(".").append(idColumn)
					.append(" WHERE referencingTable.").append(usingColumn).append(" IS NULL");
				}
				sql = new String(sqlBuf);

			} else {
				// MySQL 4.1+
				final StringBuffer sqlBuf = new StringBuffer();
				synchronized (sqlBuf) {
					// If the referencing column holds any NULL, NOT IN is never true for any row,
					// so nothing is deleted.
					sqlBuf.append("DELETE ").append(tableName).append(" FROM ").append(target(tableName)).append(" " + tableName)
					.append(" WHERE ").append(tableName).append(".").append(idColumn).append(" NOT IN (")
					.append("SELECT referencingTable.").append(usingColumn).append(" FROM ").append(usingTable).append(" referencingTable)");
				}
				sql = new String(sqlBuf);
			}

			try {
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					log.SQL(sql);
					int count = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
					log.info(new StringBuffer("deleteOrphanedContent(").append(tableName).append("): deleted ").append(count).append(" products").toString());
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * Populate target table by inserting all records in the staging table
		 * "INSERT ALL" , u can insert data from mystagingtable to mytargettable 
		 * @param tableName a String object indicating the name of the table
		 * @param tableDefinition a DBTable object instance representing the database table
		 * @param method an UpdatePolicyMethod object instance that indicates the replicateMode
		 *   attribute value for the specified method
		 * @throws ConnectorException
		 * insert  into mytargettable  from mystagingtable
		 */
		@Override
		public void insertAll(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {

			final StringBuffer colBuf = new StringBuffer();
			synchronized (colBuf) {
				for (Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();) {
					final DBColumn col = iC.next();
					if (colBuf.length() > 0) {
						colBuf.append(",");
					}
					colBuf.append(col.getName());
				}
			}

			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("INSERT ").append(target(tableName)).append(" ( ")
				.append(colBuf).append(") SELECT ").append(colBuf).append(" FROM ").append(stage(tableName));
			}
			String sql = new String(sqlBuf);

			log.SQL(sql);
			int countA = -1;
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				countA = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
				log.info("insertAll(" + tableName + "): added " + countA + " records");
			} catch (SQLException ex) {
				throw new ConnectorException(ex);
			} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
					}
				}
			}
		}

		/**
		 * Remove all records from target table then insert all records in staging table
		 * @param tableName a String object indicating the name of the table
		 * @param tableDefinition a DBTable object instance representing the database table
		 * @param method an UpdatePolicyMethod object instance that indicates the replicateMode
		 *   attribute value for the specified method
		 * 
		 * @throws ConnectorException
		 */
		@Override
		public void truncateThenCopy(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			String sql = "";

			try {
				con.setAutoCommit(false);
				MySQLPrimitives.this.dbLoader.disableForeignKeys(con,"","",Environment.isOptionSet("StageOnly"));
				openTransaction();

				final StringBuffer sqlBuf = new StringBuffer();
				synchronized (sqlBuf) {
					sqlBuf.append("DELETE ").append(target(tableName)).append(" FROM ").append(target(tableName));
				}
				sql = new String(sqlBuf);

				log.SQL(sql);
				Statement stmt = null;
				int countD = -1;
				try {
					stmt = con.createStatement();
					countD = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				// Runs in the same transaction, so a failed insert also rolls back the preceding
				// DELETE where the engine supports it.
				insertAll(tableName, tableDefinition, method);
				MySQLPrimitives.this.dbLoader.enableForeignKeys(con,"","",Environment.isOptionSet("StageOnly"));
				commitTransaction();
			} catch (SQLException | ConnectorException e) {
				log.fatal("Error during truncateThenCopy",e);
				log.fatal(sql);
				try {
					con.rollback();
					MySQLPrimitives.this.dbLoader.enableForeignKeys(con,"","",Environment.isOptionSet("StageOnly"));
				} catch (SQLException e2) {
					// A rollback failure is fatal on its own and takes the place of the original
					// error.
					throw new FatalConnectorException(e2);
				}
				throw new FatalConnectorException(e);
			} finally {
				try {
					// Later statements on con commit one by one again; a failure here is fatal
					// and, thrown from finally, replaces any earlier exception.
					con.setAutoCommit(true);
				} catch (SQLException e) {
					throw new FatalConnectorException(e);
				}
			}
		}

		/**
		 * Insert the records of the staging table whose key columns do not exist yet in the target table.
		 * @param tableName a String object indicating the name of the table
		 * @param tableDefinition a DBTable object instance representing the database table
		 * @param method an UpdatePolicyMethod object instance that indicates  attribute value for the specified method
		 * 
		 * @throws ConnectorException
		 * 
		 * insert into target ( CNETSKU, IsPriceVisible ) select CNETSKU, IsPriceVisible from Product_stage as new 
		 *  where not exists (select 1 from target as old  where old.CNETSKU = new.CNETSKU);
		 */
		@Override
		public void insertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			final List<String> idColumns = new ArrayList<String>();
			for (UpdatePolicyArg arg : method.getUpdatePolicyArg()) {
				if ("column".equalsIgnoreCase(arg.getName())) {
					idColumns.add(arg.getValue());
				}
			}

			try {
				final StringBuffer setBuf = new StringBuffer();
				final StringBuffer selectBuf = new StringBuffer(); 
				for (Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();) {
					final DBColumn col = iC.next();
					if (setBuf.length() > 0) {
						setBuf.append(",");
					}
					setBuf.append(col.getName());
					// Prepending table alias prefix to column names
					if (selectBuf.length() > 0) {
						selectBuf.append(",");
					}
					selectBuf.append("new").append(".").append(col.getName());
				}

				String sql = null;

				if (com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0") || 
						com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode")) {
					StringBuilder idColBuf = new StringBuilder();
					String idColumn = null;
					// The first key is kept for the join form, where old.<first key> IS NULL marks
					// stage rows that found no target partner.
					for (String idCol : idColumns) {
						if (idColBuf.length() > 0) {
							idColBuf.append(" and ");
						} else {
							idColumn = idCol;
						}
						idColBuf.append("old").append(".").append(idCol).append(" = ").append("new").append(".").append(idCol);
					}

					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("INSERT INTO ").append(target(tableName)).append(" (").append(setBuf).append(")")
						.append(" SELECT ").append(selectBuf).append(" FROM ").append(stage(tableName)).append(" new LEFT JOIN ").append(target(tableName)).append(" old ON ")
						.append(idColBuf.toString()).append(" WHERE old.").append(idColumn).append(" IS NULL");
					}
					sql = new String(sqlBuf);
				} else {
					StringBuilder idColBuf = new StringBuilder();
					for (String idCol : idColumns) {
						if (idColBuf.length() > 0) {
							idColBuf.append(" and ");
						}
						idColBuf.append("old").append(".").append(idCol).append(" = ").append("new").append(".").append(idCol);
					}

					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						// Correlated NOT EXISTS: for each stage row aliased new, the target
						// aliased old is searched for a row with equal keys.
						sqlBuf.append("INSERT INTO ").append(target(tableName)).append(" (").append(setBuf).append(")")
						.append(" SELECT ").append(selectBuf).append(" FROM ").append(stage(tableName)).append(" new")
						.append(" WHERE NOT EXISTS (SELECT 1 FROM ").append(target(tableName)).append(" old WHERE ")
						.append(idColBuf.toString()).append(")");
					}
					sql = new String(sqlBuf);
				}

				log.SQL(sql);

				Statement stmt = null;
				try {
					stmt = con.createStatement();
					int count = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
					log.info(new StringBuffer("insertNew(").append(tableName).append("): added ").append(count).append(" records").toString());
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.fatal("Error during insertNew" + e);
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * Delete records from the target according to the staging table
		 * If the resource is exists both table then it deleted from target table, 
		 * by using of Primary Key. so make sure that the field containing 
		 * the primary key is included in the attributes of the updatePolicy method
		 * 
		 */
		@Override
		public void deleteExisting(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			String idColumn = method.getUpdatePolicyArg().get(0).getValue();

			try {
				String sql = null;

				if ((com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0")) || (com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode"))) {
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("DELETE ").append(target(tableName)).append(" FROM ").append(target(tableName)).append(" ").append(target(tableName))
						.append(" JOIN ").append(stage(tableName)).append(" " + stage(tableName))
						.append(" ON ").append(stage(tableName)).append(".").append(idColumn).append("=").append(target(tableName)).append(".").append(idColumn);
					}
					sql = new String(sqlBuf);
				} else {

					// MySQL 4.1+
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("DELETE ").append(target(tableName)).append(" FROM ").append(target(tableName)).append(" ").append(target(tableName))
						.append(" WHERE ").append(target(tableName)).append(".").append(idColumn).append(" IN (")
						.append("SELECT ").append(stage(tableName)).append(".").append(idColumn)
						.append(" FROM ").append(stage(tableName)).append(" " + stage(tableName)).append(")");
					}
					sql = new String(sqlBuf);
				}
				log.SQL(sql);

				Statement stmt = null;
				try {
					stmt = con.createStatement();
					int countD = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
					log.info(new StringBuffer("deleteExisting(").append(tableName).append("): deleted ").append(countD).append(" records").toString());
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.fatal("Error during deleteExisting",e);
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * Update current record in data warehouse if the new value is not equal with 
		 * previous value, if primary key is same at both staging and target table,
		 * if primary key is not same then it will not properly work. All columns will verified.
		 * In SQL , similar to below code
		 * (
		 * UPDATE  TargetTable old, StagingTable new
		 * SET old.SKUID=new.SKUID, old.IsActive=new.IsActive
		 * WHERE old.SKUID=new.SKUID
		 * AND (old.SKUID<>new.SKUID OR old.IsActive<>new.IsActive)
		 * )
		 * */

		@Override
		public void updateExisting(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			String sql = "";

			try {
				final String idColumn = method.getUpdatePolicyArg().get(0).getValue();

				DBColumn col = null;
				final StringBuffer setUpdateBuf = new StringBuffer();
				final StringBuffer whereBuf = new StringBuffer();

				for (Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();) {
					col = iC.next();

					// The id column is left out of both SET and the difference test, since the
					// join condition already makes it equal.
					if (!col.getName().equals(idColumn)) {
						if (setUpdateBuf.length() > 0) {
							setUpdateBuf.append(",");
						}
						setUpdateBuf.append("old").append(".").append(col.getName()).append("=")
						.append("new").append(".").append(col.getName());

						if (whereBuf.length() > 0) {
							whereBuf.append(" OR ");
						}
						whereBuf.append("new").append(".").append(col.getName()).append("<>").append("old").append(".").append(col.getName())
						.append(" OR (new").append(".").append(col.getName()).append(" IS NULL AND old").append(".").append(col.getName())
						.append(" IS NOT NULL) OR (new").append(".").append(col.getName()).append(" IS NOT NULL AND old").append(".")
						.append(col.getName()).append(" IS NULL)");
					}
				}

				final StringBuffer sqlBuf = new StringBuffer();

				synchronized (sqlBuf) {
					sqlBuf.append("UPDATE ").append(target(tableName)).append(" old,").append(stage(tableName))
					.append(" new  ").append(" SET ").append(setUpdateBuf).append(" WHERE old").append(".").append(idColumn).append("=")
					.append("new").append(".").append(idColumn).append(" AND(").append(whereBuf).append(")");
				}
				sql = new String(sqlBuf);

				log.SQL(sql);

				Statement stmt = null;
				try {
					stmt = con.createStatement();
					int countU = (Environment.ExecuteDBCalls? stmt.executeUpdate(sql): -1);
					log.info(new StringBuffer("contentChange(").append(tableName).append("): updated ").append(countU).append(" records").toString());
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.fatal("Error during updateExisting",e);
				log.fatal(sql);
				throw new FatalConnectorException(e);
			}
		}

		@SuppressWarnings("unused")
		public void displayCount(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			final String idColumn = method.getUpdatePolicyArg().get(0).getValue();
			final String description = method.getUpdatePolicyArg().get(1).getValue();
			final boolean countDistinct = method.getUpdatePolicyArg().get(2).getValue().toLowerCase().equals("true");

			try {
				final StringBuffer sqlBuf = new StringBuffer();
				synchronized (sqlBuf) {
					sqlBuf.append("SELECT  ")
					.append(countDistinct ? new StringBuffer("COUNT(DISTINCT ").append(idColumn).append(")").toString() : " COUNT(*)")
					.append(" FROM ").append(target(tableName));
				}
				String sql = new String(sqlBuf);
				Statement stmt = null;
				try {
					stmt = con.createStatement();

					ResultSet rsCount = null;
					try {
						// On a dry run the result set stays null, so both the read and the close
						// are skipped.
						rsCount = (Environment.ExecuteDBCalls? stmt.executeQuery(sql): null);
						if (rsCount != null && rsCount.next()) {
							log.info(new StringBuffer(description).append(" => ").append(rsCount.getInt(1)).toString());
						}
					} finally {
						if (rsCount != null) {
							rsCount.close();
						}
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
			} catch (SQLException e) {
				log.fatal("Error during displayCount",e);
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * check for the resource  in both the table, if the record already exixts,  update all columns ,if it not exists , then it will inserts.
		 * (Please Make sure that Primary Key is same both table )
		 * 
		 */
		@Override
		public void updateExistingAndInsertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			updateExisting(tableName, tableDefinition, method);
			insertNew(tableName, tableDefinition, method);
		}

		/**
		 * check in both table, if the record already exixts, it will delete ,if it not exists , then it will inserts.
		 * so make sure that the field containing the primary key is included in the attributes of the updatePolicy method
		 * use primary key name in "parenthithais" like
		 *        <UpdatePolicyMethod policyName="SKUID" replicateMode="On" >
                       <UpdatePolicyArg name="column" value="SKUID" />
                    </UpdatePolicyMethod>
		 */
		@Override
		public void deleteExistingAndInsertNew(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws ConnectorException {
			try {
				MySQLPrimitives.this.dbLoader.disableForeignKeys(con,"","",Environment.isOptionSet("StageOnly"));
				deleteExisting(tableName, tableDefinition, method);
				insertAll(tableName, tableDefinition, method);
			} catch (Exception e) {
				throw new FatalConnectorException(e);
			} finally {
				MySQLPrimitives.this.dbLoader.enableForeignKeys(con,"","",Environment.isOptionSet("StageOnly"));
			}
		}

		/**
		 * TRUNCATE all of the staging tables for a particular table set.
		 * Skipped in "StageOnly" and "KeepStage" modes.
		 */
		@Override
		public void truncateStagingTables(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {
			if (!Environment.isOptionSet("StageOnly") && !Environment.isOptionSet("KeepStage")) {
				final String tableSet = method.getUpdatePolicyArg().get(0).getValue();
				try {
					final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
					final Collection<DBTable> tables = schemaHelper.getTables();
					MySQLPrimitives.this.dbLoader.disableForeignKeys(con,stagingTableNamePrefix,tableSet,false);
					for (Iterator<DBTable> iTables = tables.iterator();iTables.hasNext();) {
						final DBTable table = iTables.next();

						//Only truncate tables that are not external tables and are of the specified table set (if specified)

						if (!table.isOutsideSchema() && (tableSet == null || tableSet.equals(schemaHelper.getTableSet(table.getName())))) {
							log.debug("Truncating " + stage(table.getName()));
							String sql = "truncate table " + stage(table.getName());
							Statement stmt = null;
							try {
								stmt = con.createStatement();
								if (Environment.ExecuteDBCalls) { 
									stmt.execute(sql);
								}
							} finally {
								if (stmt != null) {
									stmt.close();
								}
							}
						}
					}
					MySQLPrimitives.this.dbLoader.enableForeignKeys(con,stagingTableNamePrefix,tableSet,false);
				} catch (SQLException e) {
					throw new FatalConnectorException(e);
				}
			}
		}

		/**
		 * Rebuilds the indexes of the tables of the given table set
		 */
		@Override
		public void rebuildIndexes(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {
			final String tableSet = method.getUpdatePolicyArg().get(0).getValue();
			try {
				String sql;
				final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				final Collection<DBTable> tables = schemaHelper.getTables();

				log.info("Reindexing tables");

				for (Iterator<DBTable> iTables = tables.iterator();iTables.hasNext();) {
					final DBTable table = iTables.next();

					// In "StageOnly" mode, only rebuild indexes for required tables; restrict to the table set (if specified)
					if ((!Environment.isOptionSet("StageOnly") || table.isRequired()) && (tableSet == null || tableSet.equals(schemaHelper.getTableSet(table.getName())))) {
						final StringBuffer sqlBuf = new StringBuffer();
						synchronized (sqlBuf) {
							sqlBuf.append("repair table ").append(target(table.getName())).append(" quick");
						}
						sql = new String(sqlBuf);
						log.SQL(sql);
						Statement stmt = null;
						try {
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * Updates the statistics of the tables of the given table set
		 */
		@Override
		public void updateStatistics(String tableName, DBTable tableDefinition, UpdatePolicyMethod method) throws DataSourceDAOException {
			final String tableSet = method.getUpdatePolicyArg().get(0).getValue();

			try {
				String sql;
				final DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
				final Collection<DBTable> tables = schemaHelper.getTables();

				log.info("Updating statistics");

				for (Iterator<DBTable> iTables = tables.iterator();iTables.hasNext();) {
					final DBTable table = iTables.next();

					// only update statistics for specified table set (if specified)
					if (tableSet == null || tableSet.equals(schemaHelper.getTableSet(table.getName()))) {
						sql = "ANALYZE TABLE " + target(table.getName());
						Statement stmt = null;
						try {
							stmt = con.createStatement();
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
						} finally {
							if (stmt != null) {
								stmt.close();
							}
						}
					}
				}
			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * assembleRenamePKQuery
		 * 
		 * MySQL doesn't support renaming Primary Key as a functionality
		 * 
		 */
		@Override
		protected String assembleRenamePKQuery(String tableName,String oldName,String newName) {
			return null;
		}

		/**
		 * assembleRenameFKQuery
		 * 
		 * MySQL doesn't support renaming of Foreign Key as a functionality,
		 * so the key is dropped and added again under the new name (InnoDB only)
		 * 
		 */
		@Override
		protected String assembleRenameFKQuery(String tableName,String oldName,String newName) {
			if (com.calnebex.common.Environment.getConfig().getDatabases().getTableType() != null) {
				if (com.calnebex.common.Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
					StringBuffer colsBuf = new StringBuffer();
					StringBuffer refColsBuf = new StringBuffer();
					String refTable="";
					ResultSet rsFKs = null;
					try {
						rsFKs = con.getMetaData().getImportedKeys(com.calnebex.common.Environment.getConfig().getDatabases().getProductDataDatabase().getName(),
								null,
								tableName.toUpperCase());
						while (rsFKs.next()) {
							if (oldName.equalsIgnoreCase(rsFKs.getString("FK_NAME"))) {
								if (colsBuf.length()>0) {
									colsBuf.append(",");
								}
								colsBuf.append(rsFKs.getString("FKCOLUMN_NAME"));
								if (refColsBuf.length()>0) {
									refColsBuf.append(",");
								}
								refColsBuf.append(rsFKs.getString("PKCOLUMN_NAME"));
								// For a multi-column key every row carries the same referenced
								// table, so the last value read is kept.
								refTable = rsFKs.getString("PKTABLE_NAME");
							}
						}
					} catch (SQLException e) {
						throw new FatalConnectorException(new StringBuffer("Could not retrieve foreign keys for ").append(tableName).append(": ").append(e.getMessage()).toString(),
								ExitConnectorException.UNSPECIFIED_SQL_ERROR);	
					} finally {
						if (rsFKs!=null) {
							try {
								rsFKs.close();
							} catch (SQLException e) {
								throw new FatalConnectorException(new StringBuffer("Could not close MetaData resultset ").append(tableName).append(": ").append(e.getMessage()).toString(),
										ExitConnectorException.UNSPECIFIED_SQL_ERROR);	
							}
						}
					}
					String cols = new String(colsBuf);
					String refCols = new String(refColsBuf);
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("ALTER TABLE ").append(tableName)
						.append(" DROP FOREIGN KEY ").append(oldName)
						.append(", ADD CONSTRAINT ").append(newName)
						.append(" FOREIGN KEY(").append(cols).append(")").append(" REFERENCES ")
						.append(refTable).append("(")
						.append(refCols).append(")");
					}
					return new String(sqlBuf);
				}
			}
			return null;
		}

		/**
		 * Returns the statement adding the primary key to the given table,
		 * with the replication prefix removed from the key name
		 */
		@Override
		protected String assembleReplicatePKQuery(String tableName,String keyName,DBPrimaryKey key,
				DBCompressionType compressionType) {

			if (keyName.startsWith("B_") || keyName.startsWith("S_")) {
				keyName=keyName.substring(2);
			}

			StringBuffer pkColsBuf = new StringBuffer();
			synchronized (pkColsBuf) {
				for (Iterator iCols=key.getColumn().iterator(); iCols.hasNext();) {
					if (pkColsBuf.length() > 0) {
						pkColsBuf.append(", ");
					}
					pkColsBuf.append(iCols.next());
				}
			}
			String pkCols = new String(pkColsBuf);

			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("ALTER TABLE ").append(tableName)
				.append(" ADD CONSTRAINT ").append(keyName)
				.append(" PRIMARY KEY ").append("(").append(pkCols).append(")");
			}
			return new String(sqlBuf);
		}

		/**
		 * Returns the statement adding the foreign key to the given table
		 * (InnoDB only, null otherwise)
		 */
		@Override
		protected String assembleReplicateFKQuery(String tableName,String keyName,DBForeignKey foreignKeyType) {
			if (com.calnebex.common.Environment.getConfig().getDatabases().getTableType() != null) {
				if (com.calnebex.common.Environment.getConfig().getDatabases().getTableType().getContent().toUpperCase().toString().toUpperCase().equals("INNODB")) {
					StringBuffer onColsBuf = new StringBuffer();
					synchronized (onColsBuf) {
						for (Iterator iCols=foreignKeyType.getOn().getColumn().iterator(); iCols.hasNext();) {
							if (onColsBuf.length() > 0) {
								onColsBuf.append(", ");
							}
							onColsBuf.append(iCols.next());
						}
					}
					String onCols = new String(onColsBuf);
					StringBuffer refColsBuf = new StringBuffer();
					synchronized (refColsBuf) {
						for (Iterator iCols=foreignKeyType.getReferences().getColumn().iterator(); iCols.hasNext();) {
							if (refColsBuf.length() > 0) {
								refColsBuf.append(", ");
							}
							refColsBuf.append(iCols.next());
						}
					}
					String refCols = new String(refColsBuf);
					final StringBuffer sqlBuf = new StringBuffer();
					synchronized (sqlBuf) {
						sqlBuf.append("ALTER TABLE ").append(tableName)
						.append(" ADD CONSTRAINT ").append(keyName)
						.append(" FOREIGN KEY ").append("(").append(onCols).append(") REFERENCES ")
						.append(target(foreignKeyType.getReferences().getTable())).append("(").append(refCols).append(")");
					}
					return new String(sqlBuf);
				}
			}
			return null;
		}
		/**
		 * assembleCreateIDXQuery
		 * 
		 * Returns a create index statement will return null if it is a PK Index
		 * 
		 */
		@Override
		protected String assembleCreateIDXQuery(String tableNameOld, String tableNameNew, String indexNameOld, String indexNameNew, String columns[], boolean unique, boolean clustered) {
			if (indexNameNew.endsWith("PRIMARY")) {
				return null;
			}
			// remove replication prefix from index name
			if (indexNameNew.startsWith("B_") || indexNameNew.startsWith("S_")) {
				indexNameNew = indexNameNew.substring(2);
			}
			StringBuffer colsBuf = new StringBuffer();
			for (int i=0; i<columns.length; i++) {
				if (colsBuf.length()>0) {
					colsBuf.append(",");
				}
				colsBuf.append(columns[i]);
			}
			String cols = new String(colsBuf);


			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("CREATE").append(unique ? " UNIQUE INDEX " : " INDEX ").append(indexNameNew).append(" ON ").append(tableNameNew).append("(")
				.append(cols).append(")");
			}
			return new String(sqlBuf);
		}

		/**
		 * assembleRenameIDXQuery
		 * 
		 * MySQL doesn't support alter index
		 * 
		 */
		@Override
		protected String assembleRenameIDXQuery(String tableName,String oldName,String newName,String newPrimaryKey) {
			return null;
		}

		/**
		 * assembleRenameTableQuery
		 * 
		 * Returns a RENAME TABLE statement
		 * 
		 */
		@Override
		protected String assembleRenameTableQuery(String oldName,String newName) {
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("RENAME TABLE ").append(oldName).append(" TO ").append(newName);
			}
			return new String(sqlBuf);
		}

		/**
		 * Replaces the target table by a copy of the staging table built in a swap table
		 */
		@Override
		public void replaceTableWithSwap(final String tableName, final DBTable tableDefinition, final UpdatePolicyMethod method) throws ConnectorException {
			String swapTableName = "S_" + target(tableName);

			//Create swap table
			final StringBuffer stageSelectClauseBuf = new StringBuffer();
			DBColumn col = null;

			for (Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();) {
				col = iC.next();
				if (stageSelectClauseBuf.length() > 0) {
					stageSelectClauseBuf.append(",");
				}
				stageSelectClauseBuf.append("stage.").append(col.getName());
			}
			String stageSelectClause = new String(stageSelectClauseBuf);
			final StringBuffer createSqlBuf = new StringBuffer();
			synchronized (createSqlBuf) {
				createSqlBuf.append("CREATE TABLE ").append(swapTableName)
				.append(" SELECT ").append(stageSelectClause).append(" FROM ").append(stage(tableName)).append(" stage");
			}
			String createSql = new String(createSqlBuf);

			try {
				ResultSet rsTable = null;
				boolean dropTable = false;
				try {
					String[] tableTypes = new String[] {"TABLE"};
					// getTables treats _ in the name as a wildcard, so S_Prod could match other
					// tables; only an exact case-insensitive match sets dropTable.
					rsTable = con.getMetaData().getTables(null, null, swapTableName, tableTypes);
					while (rsTable.next()) {
						if (rsTable.getString("TABLE_NAME").equalsIgnoreCase(swapTableName)) {
							dropTable = true;
						}
					}
				} finally {
					if (rsTable!=null) {
						rsTable.close();
					}
				}

				Statement stmt = null;
				if (dropTable) {
					String dropSql = "DROP TABLE " + swapTableName;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls) {
							stmt.executeUpdate(dropSql);
						}
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
					log.info("replaceTableWithSwap: dropped table " + swapTableName);
				}

				//insert the table
				log.SQL(createSql);
				int countC = -1;
				try {
					stmt = con.createStatement();
					// For CREATE TABLE ... SELECT the update count is the number of copied rows,
					// logged as products.
					countC = (Environment.ExecuteDBCalls? stmt.executeUpdate(createSql): -1);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				log.info(new StringBuffer("replaceTableWithSwap(").append(tableName).append("): created table with ").append(countC).append(" products").toString());

				replicateConstraintsAndIndexes(tableName,swapTableName);
				swapTables(target(tableName), swapTableName);

			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}

		/**
		 * mergeTablesWithSwap
		 * 
		 * Merges secondary table with a primary table
		 *
		 */
		@Override
		public void mergeTablesWithSwap(final String tableName, final DBTable tableDefinition, final UpdatePolicyMethod method) throws ConnectorException {
			String swapTableName = "S_" + target(tableName);
			String idColumn = method.getUpdatePolicyArg().get(0).getValue();

			//Create swap table
			final StringBuffer setClauseBuf = new StringBuffer();
			final StringBuffer stageSelectClauseBuf = new StringBuffer();
			final StringBuffer masterSelectClauseBuf = new StringBuffer();
			DBColumn col = null;

			for (Iterator<DBColumn> iC = tableDefinition.getDBColumn().iterator(); iC.hasNext();) {
				col = iC.next();
				if (setClauseBuf.length() > 0) {
					setClauseBuf.append(",");
				}
				setClauseBuf.append(col.getName());
				if (stageSelectClauseBuf.length() > 0) {
					stageSelectClauseBuf.append(",");
				}
				stageSelectClauseBuf.append("stage.").append(col.getName());
				if (masterSelectClauseBuf.length() > 0) {
					masterSelectClauseBuf.append(",");
				}
				masterSelectClauseBuf.append("master.").append(col.getName());
			}
			String setClause = new String(setClauseBuf);
			String stageSelectClause = new String(stageSelectClauseBuf);
			String masterSelectClause = new String(masterSelectClauseBuf);
			final StringBuffer createSqlBuf = new StringBuffer();
			synchronized (createSqlBuf) {
				createSqlBuf.append("CREATE TABLE ").append(swapTableName)
				.append(" SELECT ").append(stageSelectClause).append(" FROM ").append(stage(tableName)).append(" stage");
			}
			String createSql = new String(createSqlBuf);

			//copy all records from the master table which have different id values from those in the stage table (avoid duplicates)
			final StringBuffer insertSqlBuf = new StringBuffer();
			synchronized (insertSqlBuf) {
				insertSqlBuf.append("INSERT INTO ").append(swapTableName).append("(").append(setClause).append(")")
				.append(" SELECT ").append(masterSelectClause).append(" FROM ").append(target(tableName)).append(" master")
				.append(" WHERE master.").append(idColumn).append(" NOT IN (SELECT stage.").append(idColumn).append(" FROM ").append(stage(tableName)).append(" stage)");
			}
			String insertSql = new String(insertSqlBuf);

			try {
				ResultSet rsTable = null;
				boolean dropTable = false;
				try {
					String[] tableTypes = new String[] {"TABLE"};
					rsTable = con.getMetaData().getTables(null, null, swapTableName, tableTypes);
					while (rsTable.next()) {
						if (rsTable.getString("TABLE_NAME").equalsIgnoreCase(swapTableName)) {
							dropTable = true;
						}
					}
				} finally {
					if (rsTable!=null) {
						rsTable.close();
					}
				}

				Statement stmt = null;

				if (dropTable) {
					String dropSql = "DROP TABLE " + swapTableName;
					try {
						stmt = con.createStatement();
						if (Environment.ExecuteDBCalls) {
							stmt.executeUpdate(dropSql);
						}
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
					log.info("replaceTableWithSwap: dropped table " + swapTableName);
				}

				//insert the table
				log.SQL(createSql); 
				int countC = -1; 
				try {
					stmt = con.createStatement();
					countC = (Environment.ExecuteDBCalls? stmt.executeUpdate(createSql): -1);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				log.info(new StringBuffer("mergeTablesWithSwap(").append(tableName).append("): created table with ").append(countC).append(" products").toString());

				//update the table
				log.SQL(insertSql);
				int countI = -1;
				try {
					stmt = con.createStatement();
					countI = (Environment.ExecuteDBCalls? stmt.executeUpdate(insertSql): -1);
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				// Rows taken from the target are counted apart from the rows copied from the
				// stage.
				log.info(new StringBuffer("mergeTablesWithSwap(").append(tableName).append("): inserted ").append(countI).append(" products").toString());

				// Runs only after both copies, so the swap table holds its final rows when
				// swapTables is called.
				replicateConstraintsAndIndexes(tableName,swapTableName);
				swapTables(target(tableName), swapTableName);

			} catch (SQLException e) {
				throw new FatalConnectorException(e);
			}
		}
	}

	/**
	 * initDBGenerator
	 * 
	 * Initializes the driver-specific DBGenerator instance 
	 */
	@Override
	public void initDBGenerator() {
		dbGenerator = new DBGenerator();
	}

	/**
	 * initDBLoader
	 * 
	 * Initializes the driver-specific DBLoader instance 
	 */

	@Override
	public void initDBLoader() {
		dbLoader = new DBLoader();
	}

	/**
	 * initDBSynchronizer
	 * 
	 * Initializes an instance variable of the DBSynchronizer class
	 */
	@Override
	public void initDBSynchronizer() {
		dbSynchronizer = new DBSynchronizer();
	}

	/**
	 * Sets up the repository and the staging tables.
	 */
	@Override
	public void setupRepository() throws ConnectorException {
		setupRepository(false);
	}

	/**
	 * Standardized Setup Repository call. This calls the "superclass"
	 * setupRepository() method.
	 */
	public void setupRepository(boolean prodOnly) throws ConnectorException {
		initDBGenerator();

		// If prodOnly is set to true, only the Prod Repository will be created, not any staging tables
		super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix(), true);
		if (!prodOnly) {
			super.setupRepository(Environment.getConfig().getDatabases().getProductDataDatabase().getStagingTablePrefix(), false);
		}
	}

	/**
	 * reworkImage
	 * 
	 * No rework for MySQL.
	 * 
	 * @see DataSourceDAO#reworkImage()
	 */
	@Override
	public void reworkImage(String imageFileName) throws ConnectorException {

	}

	/**
	 * setDownloadBehavior
	 * 
	 * This method sets the shouldDownload instance variable to the value
	 *  of willDownload.
	 */
	@Override
	public void setDownloadBehavior(boolean willDownload) {
		shouldDownload = willDownload;
	}

	/**
	 * Set connector status.
	 * 
	 * @param statusCode Status code (see CNET Connector Schema)
	 */
	@Override
	public void setConnectorStatus(int statusCode) throws SQLException {
		if (Environment.isOptionSet("ConnectorStatus") && (Environment.getSchema().getConnectorStatus() != null)) {
			ConnectorStatus connectorStatus = Environment.getSchema().getConnectorStatus();
			String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
			String statusTable = prefix + connectorStatus.getStatusTable().getTableName();
			String statusCodeColumn = connectorStatus.getStatusTable().getStatusCode();
			String statusTimestampColumn = connectorStatus.getStatusTable().getStatusTimestamp();
			String modeColumn = connectorStatus.getStatusTable().getMode();

			String sql = null;
			String mode = Environment.getRunningMode(); 
			if (mode != null && !"".equals(mode)) {
				sql = new StringBuilder("INSERT INTO ").append(statusTable)
						.append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn).append(",").append(modeColumn).append(")")
						.append(" VALUES").append("(").append(statusCode).append(", NOW(), '").append(mode).append("')")
						.toString();
			} else {
				sql = new StringBuilder("INSERT INTO ").append(statusTable)
						.append("(").append(statusCodeColumn).append(",").append(statusTimestampColumn).append(")")
						.append(" VALUES").append("(").append(statusCode).append(", NOW())")
						.toString();
			}
			log.info("Setting Connector status to " + statusCode);
			Connection c = null;
			Statement stmt = null;
			try {
				// A separate connection from ds is used and closed in finally, apart from con.
				c = ds.getConnection();
				stmt = c.createStatement();
				log.SQL(sql);
				if (Environment.ExecuteDBCalls) {
					try {
						stmt.execute(sql);
					} catch (CommunicationsException ce) {
						log.warn("Re-opening a connection to the database (connection was dropped probably due to a time-out)");
						try {
							this.connect();
							stmt = con.createStatement();
							log.SQL(sql);
							if (Environment.ExecuteDBCalls) {
								stmt.execute(sql);
							}
						} catch (Exception e) {
							throw new FatalConnectorException(e);
						}
					}
				}
			} finally {
				if (stmt != null) { 
					stmt.close();
				}
				if (c != null) {
					c.close();
				}
			}
		}
	}

	/**
	 * runCheckIsFullDumpQuery
	 * 
	 * Checks whether or not the current download is a complete download, i.e.
	 * whether every shipped product of the staging catalog is present in the
	 * staging product table.
	 * 
	 * @return  dumpFlag
	 * 
	 * @see     DataSourceDAO#runCheckIsFullDumpQuery()
	 */
	@Override
	protected boolean runCheckIsFullDumpQuery() {
		String sql = null;

		if (!(com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0") || 
				com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode"))) {
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("SELECT COUNT(1) AS Count FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				.append(" WHERE cat.StatusCode = 'SHIP'")
				.append(" AND cat.ProdID NOT IN (SELECT prod.ProdID FROM ").append(stagingTablePrefix).append("cds_Prod prod)");
			}
			sql = new String(sqlBuf);
		} else {

			// MySQL 4.0 and compatibility mode
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("SELECT COUNT(1) AS Count FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				.append(" LEFT JOIN ").append(stagingTablePrefix).append("cds_Prod prod ON cat.ProdID = prod.ProdID")
				.append(" WHERE cat.StatusCode = 'SHIP' AND prod.ProdID " + "IS NULL");
			}
			sql = new String(sqlBuf);
		}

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
						// Any count above zero means at least one shipped product is missing from
						// staging.
						if (rs.getInt("Count") > 0) {
							return false;
						} else {
							return true;
						}
					} else {
						return true;
					}
				} finally {
					if (rs != null) {
						rs.close();
					}
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (SQLException e) {
			log.error("Could check to see if last download is a fulldownload.");
			throw new FatalConnectorException("CheckIsFullDownload SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}

	}

	/**
	 * Check MissedIncrement
	 * 
	 * Allows tracking of delinquent increments.
	 * 
	 * @throws ConnectorException An istance of ConnectorException
	 * 
	 * @see DataSourceDAO#checkMissedIncrement()
	 */
	@Override
	protected void checkMissedIncrement() throws ConnectorException {
		String sql = null;

		if (!(com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0") 
				|| com.calnebex.common.Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode"))) {
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("SELECT COUNT(1) AS Count FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				.append(" WHERE cat.StatusCode = 'SHIP' AND cat.ProdID")
				.append(" NOT IN (SELECT prod1.ProdID FROM ").append(stagingTablePrefix).append("cds_Prod" + " prod1)")
				.append(" AND cat.ProdID NOT IN (SELECT prod2.ProdID " + "FROM ")
				.append(repositoryTablePrefix).append("cds_Prod" + " prod2)");
			}
			sql = new String(sqlBuf);
		} else {

			// MySQL 4.0 and compatibility mode
			final StringBuffer sqlBuf = new StringBuffer();
			synchronized (sqlBuf) {
				sqlBuf.append("SELECT COUNT(1) AS Count FROM ").append(stagingTablePrefix).append("cds_Catalog cat")
				.append(" LEFT JOIN ").append(stagingTablePrefix).append("cds_Prod prod1 ON cat.ProdID = prod1.ProdID")
				.append(" LEFT JOIN ").append(repositoryTablePrefix).append("cds_Prod prod2 ON cat.ProdID = prod2.ProdID")
				.append(" WHERE cat.StatusCode = 'SHIP' AND prod1.ProdID" + " IS NULL AND prod2.ProdID IS NULL");
			}
			sql = new String(sqlBuf);
		}

		try {
			log.SQL(sql);
			log.debug("Checking for missed increment");
			Statement stmt = null;
			try {
				stmt = con.createStatement();

				if (Environment.ExecuteDBCalls) { 
					ResultSet rs = null; 
					try {
						rs = stmt.executeQuery(sql);
						while (rs.next()) {
							if (rs.getInt("Count") > 0) {
								// FatalConnectorException is thrown from methods that declare no
								// checked exception, so it is unchecked and passes the
								// SQLException catch below unchanged.
								throw new FatalConnectorException("An increment has been missed. Run the missed increment before proceeding.", ExitConnectorException.CANT_LOAD_INCREMENT_FILE);
							}
						}
					} finally {
						if (rs != null) {
							rs.close();
						}
					}
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}

		} catch (SQLException e) {
			log.error("Could not verify last increment.");
			throw new FatalConnectorException("CheckMissedIncrement SQL error: " + e.getMessage(), ExitConnectorException.UNSPECIFIED_SQL_ERROR);
		}

	}

	/**
	 * Pages through content of media type 15 in GUID order: rows are sorted by ContentGuid,
	 * limited to those after lastGuid and capped at 50000, so passing the last GUID of one page
	 * fetches the next. mimeTypes is inserted verbatim after IN, so it must already be a
	 * parenthesized list such as ('image/jpeg','image/png'). The inner joins return only content
	 * with both meta rows, attribute 3 read as Width and attribute 4 as Height, each through the
	 * value table with language code Inv.
	 */
	@Override
	public String getDigitalContentMetaSql(final String mimeTypes, final String lastGuid) {
		final String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		return new StringBuilder("SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dcmvv_w.MetaValueName AS Width, dcmvv_h.MetaValueName AS Height, dc.Timestamp ")
				.append("FROM ").append(prefix).append("cds_DigContent dc ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta dcm_w ON dc.ContentGuid = dcm_w.ContentGuid AND dcm_w.MetaAtrId = 3 ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta_ValVoc dcmvv_w ON dcm_w.MetaValueId = dcmvv_w.MetaValueid AND dcmvv_w.LanguageCode = 'Inv' ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta dcm_h ON dc.ContentGuid = dcm_h.ContentGuid AND dcm_h.MetaAtrId = 4 ")
				.append("JOIN ").append(prefix).append("cds_DigContent_Meta_ValVoc dcmvv_h ON dcm_h.MetaValueId = dcmvv_h.MetaValueid AND dcmvv_h.LanguageCode = 'Inv' ")
				.append("WHERE dc.MediaTypeID = 15 AND dc.MimeType IN ").append(mimeTypes).append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid LIMIT 50000")
				.toString();
	}

	/**
	 * Same GUID paging and verbatim mimeTypes list as getDigitalContentMetaSql, for the given
	 * media type and without meta joins.
	 */
	@Override
	public String getDigitalContentSql(final int mediaTypeId, final String mimeTypes, final String lastGuid) {
		final String prefix = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix();
		return new StringBuilder("SELECT dc.ContentGuid, dc.MediaTypeID, dc.MimeType, dc.URL, dc.Timestamp ")
				.append("FROM ").append(prefix).append("cds_DigContent dc WHERE dc.MediaTypeID = ").append(mediaTypeId)
				.append(" AND dc.MimeType IN ").append(mimeTypes).append(" AND dc.ContentGuid > '").append(lastGuid).append("'")
				.append(" ORDER BY dc.ContentGuid LIMIT 50000")
				.toString();
	}

	/**
	 * Returns an open result set on a statement that is not closed here, so the caller must close
	 * both, for example through rs.getStatement(). Rows qualify when RequestStatus is 0, when
	 * checksum is NULL, or when the MD5 of the concatenated request fields differs from checksum;
	 * GTIN, manufacturer code and manufacturer part number enter the concatenation as empty
	 * strings when NULL.
	 */
	@Override
	public ResultSet read_update_sku_table() throws Exception {
		Statement stmt = con.createStatement(); 
		String prefix = findRepositoryTablePrefix();
		String sql = "SELECT CustomerPartNumber,GTIN,ManufacturerCode,ManufacturerName,ManufacturerpartNumber,ProductDescription,IsActive FROM "
				+ prefix + "cds_sku_request AS csr " 
				+ " WHERE RequestStatus=0 OR (md5(concat(customerpartnumber,if(isnull(gtin),'',gtin),if(isnull(manufacturercode),'',manufacturercode),ManufacturerName,if(isnull(ManufacturerPartNumber),'',ManufacturerPartNumber),ProductDescription,isactive)) != csr.checksum or isnull(checksum)) ";
		log.SQL(sql);
		ResultSet rs = stmt.executeQuery(sql);
		return rs;
	}

	/**
	 * Two updates in fixed order over the same pending rows. The first stamps FirstRequestDate
	 * where it is still NULL; the second sets RequestStatus to -1, LastRequestDate and the current
	 * checksum. In the other order the second would clear the selection condition first, and no
	 * first date would ever be set. Afterwards read_update_sku_table skips these rows until their
	 * fields change.
	 */
	@Override
	public void update_distribution_flag() throws Exception{
		String prefix = findRepositoryTablePrefix();
		String sql;
		sql = "UPDATE " +  	prefix +"cds_sku_request SET FirstRequestDate=NOW() WHERE ISNULL(FirstRequestDate) AND (RequestStatus=0 OR (md5(concat(customerpartnumber,if(isnull(gtin),'',gtin),if(isnull(manufacturercode),'',manufacturercode),ManufacturerName,if(isnull(ManufacturerPartNumber),'',ManufacturerPartNumber),ProductDescription,isactive)) != checksum or isnull(checksum)))";
		Statement stmt = con.createStatement(); 
		log.SQL(sql);
		stmt.execute(sql);
		stmt.close();
		sql = "UPDATE " +  	prefix +"cds_sku_request SET RequestStatus=-1,LastRequestDate=NOW(),checksum=md5(concat(customerpartnumber,if(isnull(gtin),'',gtin),if(isnull(manufacturercode),'',manufacturercode),ManufacturerName,if(isnull(ManufacturerPartNumber),'',ManufacturerPartNumber),ProductDescription,isactive)) WHERE RequestStatus=0 OR (md5(concat(customerpartnumber,if(isnull(gtin),'',gtin),if(isnull(manufacturercode),'',manufacturercode),ManufacturerName,if(isnull(ManufacturerPartNumber),'',ManufacturerPartNumber),ProductDescription,isactive)) != checksum or isnull(checksum))";
		
		stmt = con.createStatement(); 
		log.SQL(sql);
		stmt.execute(sql);
		stmt.close();
	}

	/**
	 * Delegates to the base class's processUnzippedArchives.
	 */
	@Override
	public void processUnzippedArchive() throws ConnectorException {
		super.processUnzippedArchives();
	}

	/** 
	 * Reads database meta data.
	 */
	@Override
	public DBSchemaVersion readDbSchemaVersion() {
		final DBSchemaVersion result = new DBSchemaVersion();

		final String tableName = Environment.getConfig().getDatabases()
				.getProductDataDatabase().getRepositoryTablePrefix() + Environment.getSchema().getMetadata().getTableName();
		final String columnName = Environment.getSchema().getMetadata().getDbSchemaVersionColumn();

		final String sql = String.format("select %s from %s limit 1", columnName, tableName);
		try (final Statement statement = con.createStatement();
				final ResultSet rs = statement.executeQuery(sql)) {
			rs.next();
			final int version = rs.getInt(1);

			result.fromInt(version);
		} catch (SQLException e) {
			log.warn("Failed to retrieve database metadata: " + e.getMessage());
		}

		return result;
	}

	/** 
	 * Checks whether the database needs to be recreated or not.
	 * 
	 * @return true - recreate, false - don't (default)
	 */
	@Override
	protected boolean recreateForced() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();

		final String query = "select " + column + " from " + table + " limit 1";
		log.SQL(query);

		try (final Statement statement = con.createStatement();
				final ResultSet resultSet = statement.executeQuery(query)) {
			// There should be only one single row, no need to iterate
			resultSet.next();
			// Check the column of interest
			final int value = resultSet.getInt(1);
			return (value == 1);
		} catch (SQLException e) {
			final String message = "Failed to check if recreate has been forced";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}

	/**
	 * Loads the last saved configuration file from the database repository.
	 * 
	 * @return a string containing a configuration file 
	 */
	@Override
	protected String loadConfigFileFromDb() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();
		final String query = "select " + column + " from " + table + " limit 1";

		try (final Statement statement = con.createStatement();
				final ResultSet resultSet = statement.executeQuery(query)) {
			// There should be only one single row, no need to iterate
			resultSet.next();
			// Check the column of interest
			final String config = resultSet.getString(1);
			return config;
		} catch (SQLException e) {
			final String message = "Failed to load previously used configuration file";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}

	/**
	 * Saves the file 'file' in the database table 'table' and column 'column'.
	 * 
	 * @param table - the name of the table
	 * @param column - the name of the column
	 * @param file - the file containing data to save
	 */
	@Override
	protected void saveConfigFileInDb(final String table, final String column, final Path file) {
		final String query = "update " + table + " set " + column + " = ?";

		try (final PreparedStatement statement = con.prepareStatement(query)) {
			final String configText = new String (Files.readAllBytes(file));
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
	 * Checks whether the data source has changed since the last run or not.
	 */
	@Override
	protected boolean dataSourceChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbDataSourcePreviousColumn();

		final String query = "select " + column + " from " + table + " limit 1";

		return fileChanged(query, Environment.getDataSourcePath());
	}

	/** 
	 * Checks whether the current configuration has changed since the last run or not.
	 */
	@Override
	protected boolean configurationChanged() {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbConfigurationPreviousColumn();

		final String query = "select " + column + " from " + table + " limit 1";

		return fileChanged(query, Environment.getConfigPath());
	}

	/** 
	 * Sets if the databases needs to be recreated or not.
	 * 
	 * @param doForce if true - recreate the database next time, if false - do not
	 */
	@Override
	public void forceRecreate(final boolean doForce) {
		final String table = Environment.getConfig().getDatabases().getProductDataDatabase().getRepositoryTablePrefix()
				+ Environment.getSchema().getMetadata().getTableName();
		final String column = Environment.getSchema().getMetadata().getDbForceRecreateColumn();
		final String valueNew = doForce ? "1" : "0";

		final String query = String.format("update %s set %s = '%s' limit 1", table, column, valueNew);
		try (final Statement statement = con.createStatement()) {
			statement.execute(query);
		} catch (SQLException e) {
			log.error("Failed to update the '" + table + "." + column + "'", e);
		}
	}

	/** 
	 * Checks if the database is empty or not (no tables at all).
	 * 
	 * @return true if it is, false otherwise
	 */
	@Override
	public boolean databaseEmpty() {
		final String query = "select count(*) from information_schema.tables where table_schema = '" +
				com.calnebex.common.Environment.getConfig().getDatabases().getProductDataDatabase().getName() + "'";
		log.SQL(query);

		try (final Statement statement = con.createStatement();
				final ResultSet resultSet = statement.executeQuery(query)) {
			// There should be only one single row, no need to iterate
			resultSet.next();
			// Check the column of interest
			final int value = resultSet.getInt(1);
			return (value == 0);
		} catch (SQLException e) {
			final String message = "Failed to check if the database is empty";
			log.fatal(message, e);
			throw new FatalConnectorException(message);
		}
	}
}
