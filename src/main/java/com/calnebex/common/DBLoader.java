package com.calnebex.common;

import com.calnebex.common.dbschema.DBSchemaHelper;
import com.calnebex.common.dbschema.DBTypes;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBTable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Base class for all implementations that load data from snapshot files to the database.
 * 
 */
public abstract class DBLoader
{
   private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(DBLoader.class.toString());

   private enum ForeignKeyOperation
   {
      ENABLE, DISABLE, DROP, RESTORE
   }

   /**
    * Column types that fillParameters can bind. Any other type makes the load fail.
    */
   private static final List<Integer> ALLOWED_SQL_TYPES =
         Arrays.asList(Types.VARCHAR, Types.CHAR, Types.LONGVARCHAR, Types.CLOB, Types.INTEGER, Types.FLOAT,
               Types.NUMERIC, Types.TIMESTAMP, Types.BIT, Types.DOUBLE);

   /**
    * Public and not final, so a change here affects every loader from then on.
    */
   public static int BATCH_SIZE = 100;

   protected String tablePrefixName;

   protected boolean FKCheck = true;

   // a set of all tables that have been filled by 'doLoadFile' method
   private final Collection<String> filledTables = new HashSet<String>();

   public void setTablePrefixName(String tablePrefixName)
   {
      this.tablePrefixName = tablePrefixName;
   }

   public String getTablePrefixName()
   {
      return tablePrefixName;
   }

   public abstract void run(Connection con) throws ConnectorException;

   public class FileJDBCSpec
   {
      int JavaSQLType;
      String columnName;
      int columnLength;
      boolean columnNullable;
   }

   /**
    * Reads the column list from the schema helper, not from the database, so con is not used. The
    * list keeps the table's column order, which defines both the insert placeholders and the field
    * positions in the file.
    */
   public ArrayList<FileJDBCSpec> getFileStructureFromTable(Connection con, String tableName) throws SQLException
   {
      ArrayList<FileJDBCSpec> columns = new ArrayList<FileJDBCSpec>();

      DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
      DBTable table = schemaHelper.getTable(tableName);
      for (DBColumn col : table.getDBColumn())
      {
         FileJDBCSpec cs = new FileJDBCSpec();
         cs.JavaSQLType = DBTypes.getJavaSQLType(col.getType().value());
         cs.columnName = col.getName();
         cs.columnLength = col.getLength();
         cs.columnNullable = col.isNullable();
         columns.add(cs);
      }

      return columns;
   }

   /**
    * Loads a file of data into the corresponding CNET table.
    * This includes the logic for tracking which tables have been loaded.
    *
    * @param con
    * @param fileName
    * @throws ConnectorException
    */
   public final void loadFile(Connection con, String fileName, String tableNamePrefix, String tableName, boolean truncateBeforeLoad)
         throws ConnectorException
   {
      // only fill a table that has never been filled
      String fullName = tableNamePrefix + tableName;
      // The key is prefix plus table, so the same table under a different prefix counts as
      // separate and is loaded again. The name is recorded only after doLoadFile returns without
      // throwing.
      if (!filledTables.contains(fullName))
      {
         doLoadFile(con, fileName, tableNamePrefix, tableName, truncateBeforeLoad);
         filledTables.add(fullName);
      }
      else
      {
         log.debug("Table '" + fullName + "' has already been filled with data from the assigned file");
      }
   }

   /**
    * Loads a file of data into the corresponding CNET table using JDBC batches.
    *
    * @param con
    * @param fileName
    * @throws ConnectorException
    *            In case of DB-failure & file errors
    */
   public void doLoadFile(Connection con, String fileName, String tableNamePrefix, String tableName, boolean truncateBeforeLoad)
         throws ConnectorException
   {
      String tableNameFull = tableNamePrefix + tableName;
      int currentRecord = 0;
      try (Statement stmt = con.createStatement())
      {
         if (truncateBeforeLoad)
         {
            log.debug("Truncating " + tableNameFull);
            String sql;
            // TRUNCATE is used only when the database is SQLServer2000 and the UseTruncate option
            // is set. Otherwise rows are removed with DELETE.
            if ("SQLServer2000".equalsIgnoreCase(Environment.getConfig().getDatabases().getType())
                  && Environment.isOptionSet("UseTruncate"))
            {
               sql = "truncate table " + tableNameFull;
            }
            else
            {
               sql = "delete from " + tableNameFull;
            }
            stmt.execute(sql);
         }

         // Dynamically wire prepared statement values up
         List<FileJDBCSpec> columns = this.getFileStructureFromTable(con, tableName);

         AtomicInteger index = new AtomicInteger();
         String query =
               "insert into " + tableNameFull + " values (" + columns.stream().peek(c -> log.debug("Field #" + index.incrementAndGet() +
                     ", cname=" + c.columnName + ", ctype=" + c.JavaSQLType + ", clen=" + c.columnLength)).map(c -> {
                  // The placeholder list must stay in the same order as the columns, because
                  // fillParameters binds by index and the insert names no columns.
                  if (longVarcharOnMsSql(c))
                  {
                     // long VARCHAR values on SQL Server are converted explicitly to the column length
                     return "CONVERT(VARCHAR(" + c.columnLength + "), ?)";
                  }
                  return "?";
               }).collect(Collectors.joining(",")) + ")";
         log.SQL(query);
         // With auto-commit on, each executeBatch is committed on its own. A failure part way
         // through leaves the earlier batches in the table.
         con.setAutoCommit(true);

         log.debug("Loading " + fileName + " into " + tableNameFull + " as " + query);
         double start = System.currentTimeMillis();
         try (PreparedStatement ps = con.prepareStatement(query))
         {
            try (FileReader fileReader = new FileReader(fileName))
            {
               try (BufferedReader reader = new BufferedReader(fileReader))
               {
                  String line = null;
                  while ((line = reader.readLine()) != null)
                  {
                     fillParameters(line, columns, ps);
                     ps.addBatch();
                     currentRecord++;
                     // Rows are sent every BATCH_SIZE records, for example records 100, 200 and so
                     // on. The batch run after the loop sends the rest, which may be empty.
                     if (currentRecord % BATCH_SIZE == 0)
                     {
                        ps.executeBatch();
                        ps.clearBatch();
                     }
                  }
                  ps.executeBatch();
                  ps.clearBatch();
               }
            }
         }

         stmt.execute("COMMIT");
         double stop = System.currentTimeMillis();
         // If the load takes under a millisecond, timeTaken is 0 and the logged rate is Infinity
         // or NaN. Because the values are doubles, this does not throw.
         double timeTaken = (stop - start) / 1000d;
         log.info("Finished loading " + fileName + " " + currentRecord + " records loaded (" +
               String.valueOf(currentRecord / timeTaken) + " r/s) using JDBC batch");
      }
      catch (Exception e)
      {
         // currentRecord counts the rows added so far, so on a parse failure it equals the 0-based
         // index of the failing line.
         log.error("In file " + fileName + " at line " + currentRecord);
         // Every failure, whether from SQL, I/O or parsing, is rethrown as fatal. The table is not
         // recorded as filled, so a later loadFile call will try again.
         throw new FatalConnectorException(e);
      }
   }

   /**
    * True only on SQLServer2000 for VARCHAR columns with a declared length of 4000 or more. Those
    * columns get a CONVERT wrapper in the insert.
    */
   private boolean longVarcharOnMsSql(FileJDBCSpec fileSpec) {
      if (!"SQLServer2000".equalsIgnoreCase(Environment.getConfig().getDatabases().getType())) {
         return false;
      }
      if (fileSpec.JavaSQLType != Types.VARCHAR) {
         return false;
      }
      if (fileSpec.columnLength < 4000) {
         return false;
      }
      return true;
   }

   /**
    * Splits line by tab symbol ('\t'). Before splitting, a tab and a dot are appended to the line so that trailing empty
    * values are kept (without this appending parsing is done incorrectly)
    * @param line
    * @return
    */
   private String[] parseValues(String line)
   {
      // Appending "\t." stops split from dropping trailing empty fields, so a line "a\t\t" gives
      // ["a", "", "", "."]. The last element is the dot sentinel, so there is always one more
      // element than real fields.
      return (line + "\t.").split("\t");
   }

   private void fillParameters(String line, List<FileJDBCSpec> columns, PreparedStatement ps) throws SQLException
   {
      String[] values = parseValues(line);
      // Values are bound by position: column f in the schema takes field f of the line, as JDBC
      // parameter f + 1. If a line has fewer fields than the schema has columns, values[f] can
      // point past the sentinel and throw ArrayIndexOutOfBoundsException.
      for (int f = 0; f < columns.size(); f++)
      {
         FileJDBCSpec fs = columns.get(f);
         // The type is checked for every row, so an unsupported column type fails on the first
         // line, before any parameter of that row is bound.
         if (!ALLOWED_SQL_TYPES.contains(fs.JavaSQLType))
         {
            throw new FatalConnectorException("No implementation of column specifier for java.sql.Types=" + fs.JavaSQLType, ExitConnectorException.UNKNOWN_DB_IMPLEMENTATION);
         }

         // An empty value becomes SQL NULL for every allowed type, so an empty string can never be
         // stored in a VARCHAR column from a file.
         if (values[f].length() == 0)
         {
            ps.setNull(f + 1, fs.JavaSQLType);
         }
         else if (fs.JavaSQLType == Types.VARCHAR)
         {
            ps.setString(f + 1, values[f]);
         }
         else if (fs.JavaSQLType == Types.INTEGER)
         {
            ps.setInt(f + 1, Integer.parseInt(values[f]));
         }
         else if (fs.JavaSQLType == Types.FLOAT)
         {
            ps.setFloat(f + 1, Float.parseFloat(values[f]));
         }
         else if (fs.JavaSQLType == Types.NUMERIC || fs.JavaSQLType == Types.DOUBLE)
         {
            ps.setDouble(f + 1, Double.parseDouble(values[f]));
         }
         else
         {
            // CHAR, LONGVARCHAR, CLOB, TIMESTAMP and BIT values are passed as text, and the driver
            // converts them to the target type.
            ps.setObject(f + 1, values[f], fs.JavaSQLType);
         }
      }
   }

   /**
    * Disable a foreign key constraint
    * 
    * 
    * @param con
    * @param foreignKeyName
    * @throws FatalConnectionException
    *            If any other raised exception except for 'no such constraint' one is encountered
    */
   public abstract void disableForeignKey(Connection con, String tableName, String foreignKeyName) throws ConnectorException;

   /**
    * Enable a foreign key constraint
    * 
    * 
    * @param con
    * @param foreignKeyName
    * @throws FatalConnectionException
    *            If any other raised exception except for 'no such constraint' one is encountered
    */
   public abstract void enableForeignKey(Connection con, String tableName, String foreignKeyName) throws ConnectorException;

   /**
    * Helper method to be used while load the source files. Opens the given snapshot file given, and obtains the first line to
    * extract the number of values present.
    * 
    * @param fileName
    *           the name of the file to be processed for a first line
    * @return the number of fields present in the first record of the file described
    * @throws ConnectorException
    *            in case of file permissions or any other unhandled {@link IOException}
    */
   protected int numberOfFieldsInFile(String fileName) throws ConnectorException
   {
      // A missing file is caught below and not rethrown, so the method returns 0 in that case.
      int numberOfFields = 0;
      // The file is closed, on a failure as well.
      try (DataInputStream in = new DataInputStream(new FileInputStream(fileName)))
      {
         // An empty file is reported as a ConnectorException rather than counted as zero fields.
         if (in.available() == 0)
         {
            throw new ConnectorException("No content available from " + fileName);
         }
         // Uses the same "\t." sentinel as parseValues and subtracts one for it. Example: "x\ty\t"
         // splits into ["x", "y", "", "."], giving 3 fields.
         numberOfFields = (in.readLine() + "\t.").split("\t").length - 1;
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
         log.fatal("Error during numberOfFieldsInFile", e);
         throw new ConnectorException(e);
      }
      catch (ConnectorException e)
      {
         log.fatal("Error during numberOfFieldsInFile", e);
         throw e;
      }
      return numberOfFields;
   }

   /**
    * If configured, sets 'referential integrity check' for all tables to false. This is helpful in enhancing loading performance.
    * 
    * 
    * @param con
    * @throws FatalConnectorException
    *            If an exception is encountered, except for the case when there is no constraint to disable
    */
   public void disableForeignKeys(final Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly)
   {
      enableOrDisableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly, ForeignKeyOperation.DISABLE);
   }

   /**
    * If configured, sets 'referential integrity check' for all tables to true. This should be called after
    * {@link #disableForeignKeys(Connection, String, String, boolean)}
    * 
    * @param con
    * @throws FatalConnectorException
    *            If an exception is encountered, except for the case when there is no constraint to disable
    */
   public void enableForeignKeys(Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly)
   {
      enableOrDisableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly, ForeignKeyOperation.ENABLE);
   }

   /**
    * Removes all the foreign key constraints defined between tables for this schema.
    * 
    * 
    * @param con
    * @throws FatalConnectorException
    *            If an exception is encountered that is not an "DROP CONTRAINT" failed (aka no table/constraint found, codes
    *            depending on database implementation)
    */
   public void dropForeignKeys(final Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly)
   {
      enableOrDisableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly, ForeignKeyOperation.DROP);
   }

   /**
    * Drops the given foreign key constraint; by default this disables it. Intended for override.
    * 
    * 
    * @param con
    * @param key
    * @throws ConnectorException
    */
   public void dropForeignKey(Connection con, String tableNamePrefix, DBForeignKey key) throws ConnectorException
   {
      // By default a drop only disables the key. Subclasses that really drop keys must also
      // override restoreForeignKey so the key can be recreated.
      disableForeignKey(con, tableNamePrefix + key.getOn().getTable(), tableNamePrefix + key.getName());
   }

   /**
    * Iterates over all the foreign keys in each table & ensures that each one of them is defined in the appropriate table.
    * 
    * 
    * @param con
    * @throws FatalConnectorException
    *            In case of any other exceptional case that is not already handled
    */
   public void restoreForeignKeys(final Connection con, String tableNamePrefix, String tableSet, boolean requiredTablesOnly)
   {
      enableOrDisableForeignKeys(con, tableNamePrefix, tableSet, requiredTablesOnly, ForeignKeyOperation.RESTORE);
   }

   /**
    * Restores the given foreign key; by default this enables it. Intended for override.
    * 
    * 
    * @param con
    * @param key
    *            The key to be defined, source is derived from the key itself
    * @throws ConnectorException
    */
   public void restoreForeignKey(Connection con, String tableNamePrefix, DBForeignKey key) throws ConnectorException
   {
      enableForeignKey(con, tableNamePrefix + key.getOn().getTable(), tableNamePrefix + key.getName());
   }

   /**
    * Helper method to enable or disable the foreign keys.
    *
    * @param fkOperation
    *           type of operation on foreign keys
    * @throws FatalConnectorException
    *            In case of any other exceptional case that is not already handled
    */
   protected void enableOrDisableForeignKeys(final Connection con, String tableNamePrefix, String tableSet,
         boolean requiredTablesOnly, ForeignKeyOperation fkOperation)
   {
      try
      {
         DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
         for (DBTable table : schemaHelper.getTables())
         {

            // skip tables that are outside the schema
            if (table.isOutsideSchema())
            {
               continue;
            }

            // make sure we are only processing selected tables when requiredTablesOnly is set
            if (requiredTablesOnly && !table.isRequired())
            {
               continue;
            }

            // if set handle foreign keys for a certain table set only
            if (tableSet != null && !tableSet.equals(schemaHelper.getTableSet(table.getName())))
               continue;

            for (DBForeignKey fk : table.getDBForeignKey())
            {
               // A key whose referenced table is not known to the schema helper is skipped. This
               // avoids calling getTable with an unknown name.
               if (!schemaHelper.verifyTable(fk.getReferences().getTable()))
               {
                  continue;
               }

               // make sure we are not touching non-required tables when requiredTablesOnly is true
               DBTable toTable = schemaHelper.getTable(fk.getReferences().getTable());
               if (requiredTablesOnly && !toTable.isRequired())
               {
                  continue;
               }

               String fkName = fk.getName();
               switch (fkOperation)
               {
                  case DISABLE:
                     disableForeignKey(con, tableNamePrefix + table.getName(), tableNamePrefix + fkName);
                     break;
                  case ENABLE:
                     enableForeignKey(con, tableNamePrefix + table.getName(), tableNamePrefix + fkName);
                     break;
                  case DROP:
                     dropForeignKey(con, tableNamePrefix, fk);
                     break;
                  case RESTORE:
                     restoreForeignKey(con, tableNamePrefix, fk);
                     break;
                  default:
                     log.error("Unsupported operation on foreign keys: '" + fkOperation + "'");
               }
            }
         }
      }
      catch (RollbackException e)
      {
    	  throw e;
      }
      catch (Exception e)
      {
         String errorMessage;
         // DROP is reported as deactivation and RESTORE as activation, matching what the default
         // dropForeignKey and restoreForeignKey do.
         if( (fkOperation == ForeignKeyOperation.DISABLE) || (fkOperation == ForeignKeyOperation.DROP) )
         {
            errorMessage = "Can't deactivate constraints";
         }
         else
         {
            errorMessage = "Can't activate constraints";
         }
         FatalConnectorException fatalException = new FatalConnectorException(errorMessage, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
         fatalException.initCause(e);
         throw fatalException;
      }
   }

   /**
    * Disable foreign keys in other tables that reference this table.
    * This method should only throw an exception if irrecoverable.
    * 
    * 
    * @param con
    * @param tableName
    *           The name of the table
    * @throws FatalConnectorException
    *            for a reported error with the foreign keys
    */
   public void disableForeignKeysForTable(final Connection con, String tableNamePrefix, String tableName)
   {
      enableOrDisableForeignKeysForTable(con, tableNamePrefix, tableName, ForeignKeyOperation.DISABLE);
   }

   /**
    * Drop foreign keys in other tables that reference this table.
    * This method should only throw an exception if irrecoverable.
    *
    *
    * @param con
    * @param tableName
    *           The name of the table
    * @throws FatalConnectorException
    *            for a reported error with the foreign keys
    */
   public void dropForeignKeysForTable(final Connection con, String tableNamePrefix, String tableName)
   {
      enableOrDisableForeignKeysForTable(con, tableNamePrefix, tableName, ForeignKeyOperation.DROP);
   }

   /**
    * Restore all of the foreign keys in other tables that reference this table.
    * This method should only throw an exception if irrecoverable.
    * 
    * 
    * @param con
    * @param tableName
    *           The name of the table
    * @throws FatalConnectorException
    *            for a reported error with the foreign keys
    */
   public void restoreForeignKeysForTable(final Connection con, String tableNamePrefix, String tableName)
   {
      enableOrDisableForeignKeysForTable(con, tableNamePrefix, tableName, ForeignKeyOperation.RESTORE);
   }

   /**
    * Rebuilds the given table.
    * 
    * 
    * @param connection
    * @param prefix
    * @param tableName
    */
   public final void rebuildTable(Connection connection, String prefix, String tableName)
   {
      DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
      DBTable table = schemaHelper.getTable(tableName);

      // In StageOnly mode, non-required tables are not rebuilt.
      if (Environment.isOptionSet("StageOnly") && !table.isRequired())
         return;

      doRebuildTable(connection, prefix, table);
   }

   /**
    * The primary-key, rebuild and index hooks do nothing by default. Database-specific subclasses
    * override them.
    */
   protected void doDropPrimaryKeyForTable(Connection connection, String prefix, DBTable table)
   {
   }

   protected void doRestorePrimaryKeyForTable(Connection connection, String prefix, DBTable table)
   {
   }

   protected void doRebuildTable(Connection connection, String prefix, DBTable table)
   {
   }

   /**
    * Drops all of the indices defined in the table.
    * 
    * 
    * @param connection
    * @param prefix
    * @param tableName
    */
   public final void dropIndicesForTable(Connection connection, String prefix, String tableName)
   {
      DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
      DBTable table = schemaHelper.getTable(tableName);

      if (Environment.isOptionSet("StageOnly") && !table.isRequired())
         return;

      doDropIndicesForTable(connection, prefix, table);
      // The indices are dropped before the primary key. restoreIndicesForTable does the reverse,
      // restoring the primary key before the other indices.
      if (table.getDBPrimaryKey() != null)
         doDropPrimaryKeyForTable(connection, prefix, table);
   }

   protected void doDropIndicesForTable(Connection connection, String prefix, DBTable table)
   {
   }

   /**
    * Creates all of the indices defined in the table.
    * 
    * 
    * @param connection
    * @param prefix
    * @param tableName
    */
   public final void restoreIndicesForTable(Connection connection, String prefix, String tableName)
   {
      DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
      DBTable table = schemaHelper.getTable(tableName);

      if (Environment.isOptionSet("StageOnly") && !table.isRequired())
         return;

      if (table.getDBPrimaryKey() != null)
         doRestorePrimaryKeyForTable(connection, prefix, table);
      doRestoreIndicesForTable(connection, prefix, table);
   }

   protected void doRestoreIndicesForTable(Connection connection, String prefix, DBTable table)
   {
   }

   /**
    * Enable all of the foreign keys in other tables that reference this table.
    * This method should only throw an exception if irrecoverable.
    * 
    * 
    * @param con
    * @param tableName
    *           The name of the table
    * @throws FatalConnectorException
    *            for a reported error with the foreign keys
    */
   public void enableForeignKeysForTable(final Connection con, String tableNamePrefix, String tableName)
   {
      enableOrDisableForeignKeysForTable(con, tableNamePrefix, tableName, ForeignKeyOperation.ENABLE);
   }

   /**
    * Method for enabling/disabling/dropping/restoring foreign keys in other tables that reference this table.
    * This method should only throw an exception if irrecoverable.
    *
    * @param con
    * @param tableName
    *           The name of the table
    * 
    * @param fkOperation
    *           type of operation on foreign keys
    */
   protected void enableOrDisableForeignKeysForTable(final Connection con, String tableNamePrefix, String tableName, ForeignKeyOperation fkOperation)
   {
      try
      {
         DBSchemaHelper schemaHelper = DBSchemaHelper.getInstance();
         DBTable table = schemaHelper.getTable(tableName);

         if (Environment.isOptionSet("StageOnly") && !table.isRequired())
         {
            return;
         }

         // These are keys on other tables that point at tableName, so the operation acts on the
         // referencing tables, not on tableName itself.
         Collection<DBForeignKey> keys = schemaHelper.getReferencingForeignKeys(tableName);

         // no referencing foreign keys
         if (keys == null)
         {
            return;
         }

         for (DBForeignKey key : keys)
         {
            DBTable fromTable = schemaHelper.getTable(key.getOn().getTable());
            // In StageOnly mode, keys that belong to non-required referencing tables are left
            // alone, just as the target table itself is skipped when it is not required.
            if (Environment.isOptionSet("StageOnly") && !fromTable.isRequired())
            {
               continue;
            }

            switch (fkOperation)
            {
               case DISABLE:
                  disableForeignKey(con, tableNamePrefix + key.getOn().getTable(), tableNamePrefix + key.getName());
                  break;
               case ENABLE:
                  enableForeignKey(con, tableNamePrefix + key.getOn().getTable(), tableNamePrefix + key.getName());
                  break;
               case DROP:
                  dropForeignKey(con, tableNamePrefix, key);
                  break;
               case RESTORE:
                  restoreForeignKey(con, tableNamePrefix, key);
                  break;
               default:
                  log.error("Unsupported operation on foreign keys: '" + fkOperation + "'");
            }
         }
      }
      catch (Exception e)
      {
         log.error("", e);
         String errorMessage = "Could not preform '" + fkOperation + "' on a foreign key from '" + tableNamePrefix + tableName + "'";
         // The original exception is only logged above and is not attached as the cause of the
         // thrown exception.
         throw new FatalConnectorException(errorMessage, ExitConnectorException.UNSPECIFIED_SQL_ERROR);
      }
   }
}
