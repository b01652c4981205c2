/*
 * Builds, once, an in-memory view of the database schema from Environment.getSchema(), keyed by
 * table name. Each localized table whose name contains the "xx" placeholder becomes one table per
 * configured data-feed language, and every enabled upgrade step is applied. processSchema walks
 * each table set and drops tables whose option is off or that an enabled upgrade marks for
 * deletion. It copies and renames localized tables and foreign keys, applies upgrades, and
 * rewrites each table set's list in place. It fills shared maps: tables, table set and language by
 * table name, and foreign keys by the table they reference; the public lookups only read them.
 */
package com.calnebex.common.dbschema;

import com.calnebex.common.Environment;
import com.calnebex.xmlBindings.configuration.Language;
import com.calnebex.xmlBindings.dbschema.DBColumn;
import com.calnebex.xmlBindings.dbschema.DBForeignKey;
import com.calnebex.xmlBindings.dbschema.DBForeignKeyPoint;
import com.calnebex.xmlBindings.dbschema.DBIndex;
import com.calnebex.xmlBindings.dbschema.DBPrimaryKey;
import com.calnebex.xmlBindings.dbschema.DBTable;
import com.calnebex.xmlBindings.dbschema.TableSet;
import com.calnebex.xmlBindings.dbschema.UpgradeDBColumn;
import com.calnebex.xmlBindings.dbschema.UpgradeDBForeignKey;
import com.calnebex.xmlBindings.dbschema.UpgradeDBIndex;
import com.calnebex.xmlBindings.dbschema.UpgradeDBTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.lang.StringUtils;

/**
 * NOT THREAD SAFE
 *
 */
public final class DBSchemaHelper {
	/**
	 * Every occurrence is replaced through replaceAll, e.g. "desc_xx" with table code "en" becomes
	 * "desc_en"; file names use the language's file code instead.
	 */
	public static final String LANGUAGE_PLACEHOLDER = "xx";
	
	private static DBSchemaHelper m_instance = null;
	static {
		// Built eagerly, so schema processing runs when the class is initialized and reads the
		// Environment configuration at that moment; an exception in processSchema fails class
		// initialization.
		m_instance = new DBSchemaHelper();
	}

	/**
	 * For all generic/localized tables each DBTable will refer to an <b>individual</b> language
	 */
	private HashMap<String, DBTable> m_tables = new HashMap<String, DBTable>();

	/**
	 * Map of DBForeignKey, keyed by the table referenced in the foreign key
	 */
	private MultiHashMap m_references = new MultiHashMap();

	/**
	 * Table name to the name of the TableSet it was read from, for expanded and plain tables
	 * alike.
	 */
	private HashMap<String, String> m_tableSets = new HashMap<String, String>();

	/**
	 * Only per-language copies of localized tables get an entry.
	 */
	private HashMap<String, Language> m_tableLanguages = new HashMap<String, Language>();

	/**
	 * Filled by shouldTableExist during the scan, then rewritten at the end of processSchema so
	 * localized entries become per-language copies.
	 */
	private List<DBTable> m_deletedTables = new ArrayList<DBTable>();

	public static DBSchemaHelper getInstance() {
		return m_instance;
	}

	private DBSchemaHelper() {
		processSchema();
	}

	/**
	 * A live view of the map values, not a copy.
	 */
	public Collection<DBTable> getTables() {
		return m_tables.values();
	}
	
	/**
	 * Hands out the internal list itself.
	 */
	public Collection<DBTable> getDeletedTables() {
		return m_deletedTables;
	}
	
	/**
	 * Will return null if table is generic
	 */
	public DBTable getTable(String tableName) {
		return m_tables.get(tableName);
	}

	/**
	 * Will return null if table is generic
	 */
	public Language getTableLanguage(String tableName) {
		return m_tableLanguages.get(tableName);
	}

	/**
	 * Only expanded names are stored, so a placeholder name such as "desc_xx" misses in getTable
	 * and takes the language loop. With languages "en" and "fr" it yields desc_en and desc_fr,
	 * skipping any that are absent or not localized, so the result may be empty.
	 */
	public Collection<DBTable> getTables(String tableName) {
		Collection<DBTable> tables = new ArrayList<>();

		// a non-localized table is returned as is
		DBTable table = getTable(tableName);
		if (table != null && !table.isLocalized()) {
			tables.add(table);
		} else {
			// loop through each language and check for xx name
			Iterator<Language> iL = Environment.getConfig().getDataFeedConfiguration().getLanguage().iterator();
			while (iL.hasNext()) {
				Language language = iL.next();
				String localTableName = tableName.replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode());

				DBTable localTable = getTable(localTableName);
				if (localTable != null && localTable.isLocalized()) {
					tables.add(localTable);
				}
			}
		}

		return tables;
	}

	/**
	 * MultiHashMap.get gives null, not an empty collection, when no foreign key references the
	 * table.
	 */
	public Collection getReferencingForeignKeys(String tableName) {
		return (Collection) m_references.get(tableName);
	}

	public String getTableSet(String tableName) {
		return m_tableSets.get(tableName);
	}

	/**
	 * Verifies that tableName passed exists in the loaded schema
	 * @param tableName will verify that table exists for every loaded language if passed a generic table name
	 * @return true if the table is known, false otherwise
	 */
	public boolean verifyTable(String tableName) {
		// Any name containing "xx" counts as generic and needs every language's expansion; with no
		// configured languages it returns true.
		if (tableName.indexOf(LANGUAGE_PLACEHOLDER) >= 0) {
			return verifyGenericTable(tableName);
		}

		if (m_tables.get(tableName) != null) {
			return true;
		}

		return false;

	}

	/**
	 * Return true only if every single version of the language-specialized table exists
	 */
	private boolean verifyGenericTable(String tableName) {
		//
		// Check if the table exists for each language
		//
		Iterator<Language> iL = Environment.getConfig().getDataFeedConfiguration().getLanguage().iterator();
		while (iL.hasNext()) {
			Language language = iL.next();
			String localTableName = tableName.replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode());

			if (m_tables.get(localTableName) == null) {
				return false;
			}
		}

		return true;
	}

	private void processSchema() {
		// The order matters: shouldTableExist fills m_deletedTables during this scan, and the loop
		// after it expands those entries.
		Iterator<TableSet> iT = Environment.getSchema().getTableSet().iterator();
		while (iT.hasNext()) {
			TableSet ts = iT.next();

			List<DBTable> newTables = new ArrayList<DBTable>();

			Iterator<DBTable> iDBT = ts.getDBTable().iterator();
			while (iDBT.hasNext()) {
				DBTable table = iDBT.next();

				// Skipped tables are left out of newTables and so vanish from the table set.
				if (!shouldTableExist(table)) {
					continue;
				}

				// Both the flag and the placeholder are needed; a localized table without "xx"
				// goes down the plain branch and keeps its name.
				if (table.isLocalized() && table.getName().contains(LANGUAGE_PLACEHOLDER)) {
					for (Language language : Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
						DBTable newTable = copyTable(language, table);
						// Upgrades run on each copy with that language's code, so index and
						// foreign-key names in the upgrade expand the same way as the copied ones.
						table.getUpgradeDBTable().forEach(upgrade -> upgradeTable(language, newTable, upgrade));
						newTables.add(newTable);
						m_tables.put(newTable.getName(), newTable);
						m_tableSets.put(newTable.getName(), ts.getName());
						m_tableLanguages.put(newTable.getName(), language);
					}
				} else {
					// A plain table may still point at localized tables; a foreign key whose name
					// has the placeholder is expanded into one key per language, each registered
					// in m_references.
					List<DBForeignKey> newFKs = new ArrayList<DBForeignKey>();
					for (DBForeignKey fk : table.getDBForeignKey()) {
						if (fk.getName().contains(LANGUAGE_PLACEHOLDER)) {
							for (Language language : Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
								DBForeignKey newFK = copyFK(language, fk);
								newFKs.add(newFK);
	
								// store the reference to be indexed one table name at a time
								m_references.put(newFK.getReferences().getTable(), newFK);
							}
						} else {
							newFKs.add(fk);
							m_references.put(fk.getReferences().getTable(), fk);
						}
					}
					// Replaced in place because the list belongs to the bound schema object.
					table.getDBForeignKey().clear();
					table.getDBForeignKey().addAll(newFKs);

					// Plain tables upgrade with an empty code, so "xx" in upgrade index or key
					// names is removed, e.g. "fk_xx" becomes "fk_".
					table.getUpgradeDBTable().forEach(upgrade -> upgradeTable(table, upgrade));
					newTables.add(table);
					m_tables.put(table.getName(), table);
					m_tableSets.put(table.getName(), ts.getName());
				}
			}

			// Later readers of the schema's table sets see the expanded tables, without the ones
			// skipped.
			ts.getDBTable().clear();
			ts.getDBTable().addAll(newTables);
		}

		// ensure we translate any localized tables that are set for deletion
		List<DBTable> deletedTables = new ArrayList<DBTable>();
		// copyTable also registers each copied foreign key in m_references, so deleted localized
		// tables add reference entries here too.
		for (DBTable table : m_deletedTables) {
			if (table.isLocalized()) {
				for (Language language : Environment.getConfig().getDataFeedConfiguration().getLanguage()) {
					DBTable newDeletedTable = copyTable(language, table);
					deletedTables.add(newDeletedTable);
				}
			} else {
				deletedTables.add(table);
			}
		}
		m_deletedTables.clear();
		m_deletedTables.addAll(deletedTables);
	}

	private void upgradeTable(DBTable table, UpgradeDBTable upgradeTable) {
		upgradeTable(StringUtils.EMPTY, table, upgradeTable);
	}

	private void upgradeTable(Language language, DBTable table, UpgradeDBTable upgradeTable) {
		upgradeTable(language.getTableCode(), table, upgradeTable);
	}

	/**
	 * Applies, in order, file name and compression, columns, primary key, indexes and foreign
	 * keys. Action strings are compared in lower case; any other action is ignored.
	 */
	private void upgradeTable(String languageCode, DBTable table, UpgradeDBTable upgradeTable) {
		if (!shouldUpgradeTableExist(upgradeTable)) {
			return;
		}

		// An empty or null file name keeps the current one.
		if(StringUtils.isNotEmpty(upgradeTable.getFileName())) {
			table.setFileName(upgradeTable.getFileName());
		}
		if(upgradeTable.getCompressionType() != null) {
			table.setCompressionType(upgradeTable.getCompressionType());
		}
		for (UpgradeDBColumn upgradeColumn : upgradeTable.getUpgradeDBColumn()) {
			String action = upgradeColumn.getAction().toLowerCase();

			if (Objects.equals(action, "delete")) {
				// Matches names case-insensitively and removes every match.
				table.getDBColumn().removeIf(c -> upgradeColumn.getName().equalsIgnoreCase(c.getName()));
			} else if (Objects.equals(action, "add")) {
				DBColumn column = new DBColumn();
				column.setName(upgradeColumn.getName());
				column.setDecimals(upgradeColumn.getDecimals());
				column.setLength(upgradeColumn.getLength());
				column.setNullable(upgradeColumn.isNullable());
				column.setType(upgradeColumn.getType());
				column.setDefault(upgradeColumn.getDefault());

				table.getDBColumn().add(column);
			} else if (Objects.equals(action, "change")) {
				// Finds the column named by getReplaces and renames and retypes it; its default
				// value is kept. No match means nothing changes.
				table.getDBColumn().stream()
						.filter(c -> upgradeColumn.getReplaces().equalsIgnoreCase(c.getName())).findAny()
						.ifPresent(c -> {
							c.setName(upgradeColumn.getName());
							c.setDecimals(upgradeColumn.getDecimals());
							c.setLength(upgradeColumn.getLength());
							c.setNullable(upgradeColumn.isNullable());
							c.setType(upgradeColumn.getType());
						});
			}
		}

		// now copy primary key
		DBPrimaryKey upgradePK = upgradeTable.getDBPrimaryKey();
		if (upgradePK != null) {
			// The upgrade's primary key replaces the whole existing key rather than merging
			// columns.
			DBPrimaryKey pk = copyPK(upgradePK);
			table.setDBPrimaryKey(pk);
		}

		for (UpgradeDBIndex upgradeIdx : upgradeTable.getUpgradeDBIndex()) {
			String action = upgradeIdx.getAction().toLowerCase();

			if (Objects.equals(action, "delete")) {
				// The name is expanded with the same code used when the table was copied, so it
				// matches the copied index name.
				String upgradeIdxName = upgradeIdx.getName().replaceAll(LANGUAGE_PLACEHOLDER, languageCode);
				table.getDBIndex().removeIf(i -> upgradeIdxName.equalsIgnoreCase(i.getName()));
			} else if (Objects.equals(action, "add")) {
				DBIndex idx = new DBIndex();
				idx.setClustered(upgradeIdx.isClustered());
				idx.setUnique(upgradeIdx.isUnique());
				idx.setFilegroup(upgradeIdx.getFilegroup());
				idx.setName(upgradeIdx.getName().replaceAll(LANGUAGE_PLACEHOLDER, languageCode));
				idx.setCompressionType(upgradeIdx.getCompressionType());
				idx.getColumn().addAll(upgradeIdx.getColumn());

				table.getDBIndex().add(idx);
			}
		}

		for (UpgradeDBForeignKey upgradeFK : upgradeTable.getUpgradeDBForeignKey()) {
			String action = upgradeFK.getAction().toLowerCase();

			if (Objects.equals(action, "delete")) {
				String upgradeFKName = upgradeFK.getName().replaceAll(LANGUAGE_PLACEHOLDER, languageCode);
				table.getDBForeignKey().stream().filter(k -> upgradeFKName.equalsIgnoreCase(k.getName())).findAny()
						.ifPresent(k -> {
							table.getDBForeignKey().remove(k);
							// Also drops the key from the reference index so
							// getReferencingForeignKeys stays consistent with the table.
							m_references.remove(k.getReferences().getTable(), k);
						});
			} else if (Objects.equals(action, "add")) {
				DBForeignKey fk = new DBForeignKey();
				fk.setName(upgradeFK.getName().replaceAll(LANGUAGE_PLACEHOLDER, languageCode));

				DBForeignKeyPoint upgradeOn = upgradeFK.getOn();
				DBForeignKeyPoint on = new DBForeignKeyPoint();
				on.setTable(upgradeOn.getTable().replaceAll(LANGUAGE_PLACEHOLDER, languageCode));
				on.getColumn().addAll(upgradeOn.getColumn());
				fk.setOn(on);

				DBForeignKeyPoint upgradeReferences = upgradeFK.getReferences();
				DBForeignKeyPoint references = new DBForeignKeyPoint();
				references.setTable(upgradeReferences.getTable().replaceAll(LANGUAGE_PLACEHOLDER, languageCode));
				references.getColumn().addAll(upgradeReferences.getColumn());
				fk.setReferences(references);

				table.getDBForeignKey().add(fk);

				// Indexed by the expanded referenced table name, the same key
				// getReferencingForeignKeys looks up.
				m_references.put(fk.getReferences().getTable(), fk);
			}
		}
	}

	/**
	 * Copies columns, primary key, indexes and foreign keys into new objects, renaming with the
	 * table code and the file name with the file code. Upgrade entries are not copied; callers
	 * apply them afterwards. The copy is always marked localized.
	 */
	private DBTable copyTable(Language language, DBTable table) {
		DBTable newTable = new DBTable();
		newTable.setName(table.getName().replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode()));
		if(table.getFileName() != null) {
			newTable.setFileName(table.getFileName().replaceAll(LANGUAGE_PLACEHOLDER, language.getCNETFileCode()));
		}
		newTable.setLocalized(true);
		newTable.setTiedToOption(table.getTiedToOption());
		newTable.setOutsideSchema(table.isOutsideSchema());
		newTable.setRequired(table.isRequired());
		newTable.setCompressionType(table.getCompressionType());
		newTable.setEncoding(table.getEncoding());

		Iterator<DBColumn> iColumn = table.getDBColumn().iterator();
		while (iColumn.hasNext()) {
			DBColumn column = iColumn.next();
			DBColumn newColumn = new DBColumn();

			newColumn.setName(column.getName());
			newColumn.setDecimals(column.getDecimals());
			newColumn.setLength(column.getLength());
			newColumn.setNullable(column.isNullable());
			newColumn.setType(column.getType());
			newColumn.setDefault(column.getDefault());

			newTable.getDBColumn().add(newColumn);
		}

		// now copy primary key
		DBPrimaryKey pk = table.getDBPrimaryKey();
		if (pk != null) {
			DBPrimaryKey newPK = copyPK(pk);
			newTable.setDBPrimaryKey(newPK);
		}

		Iterator<DBIndex> iIdx = table.getDBIndex().iterator();
		while (iIdx.hasNext()) {
			DBIndex idx = iIdx.next();
			DBIndex newIdx = copyIdx(language, idx);
			newTable.getDBIndex().add(newIdx);
		}

		Iterator<DBForeignKey> iFK = table.getDBForeignKey().iterator();
		while (iFK.hasNext()) {
			DBForeignKey fk = iFK.next();
			DBForeignKey newFK = copyFK(language, fk);
			// Registration here is a side effect every caller of copyTable gets.
			m_references.put(newFK.getReferences().getTable(), newFK);

			newTable.getDBForeignKey().add(newFK);
		}

		return newTable;
	}

	private DBPrimaryKey copyPK(DBPrimaryKey pk) {
		DBPrimaryKey newPK = new DBPrimaryKey();

		newPK.setClustered(pk.isClustered());
		newPK.setFilegroup(pk.getFilegroup());

		// Column names are copied into a new list so later primary-key upgrades on a copy do not
		// touch the source key.
		Iterator<String> iColumn = pk.getColumn().iterator();
		while (iColumn.hasNext()) {
			newPK.getColumn().add(iColumn.next());
		}

		return newPK;
	}

	private DBIndex copyIdx(Language language, DBIndex idx) {
		DBIndex newIdx = new DBIndex();

		newIdx.setClustered(idx.isClustered());
		newIdx.setUnique(idx.isUnique());
		newIdx.setFilegroup(idx.getFilegroup());
		newIdx.setCompressionType(idx.getCompressionType());
		newIdx.setName(idx.getName().replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode()));

		Iterator<String> iColumn = idx.getColumn().iterator();
		while (iColumn.hasNext()) {
			newIdx.getColumn().add(iColumn.next());
		}

		return newIdx;
	}

	private DBForeignKey copyFK(Language language, DBForeignKey fk) {
		DBForeignKey newFK = new DBForeignKey();
		newFK.setName(fk.getName().replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode()));

		DBForeignKeyPoint on = fk.getOn();
		DBForeignKeyPoint newOn = new DBForeignKeyPoint();
		newOn.setTable(on.getTable().replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode()));

		Iterator<String> iColumn = on.getColumn().iterator();
		while (iColumn.hasNext()) {
			newOn.getColumn().add(iColumn.next());
		}

		newFK.setOn(newOn);

		DBForeignKeyPoint references = fk.getReferences();
		DBForeignKeyPoint newReferences = new DBForeignKeyPoint();
		newReferences.setTable(references.getTable().replaceAll(LANGUAGE_PLACEHOLDER, language.getTableCode()));

		Iterator<String> iReferencesColumn = references.getColumn().iterator();
		while (iReferencesColumn.hasNext()) {
			newReferences.getColumn().add(iReferencesColumn.next());
		}

		newFK.setReferences(newReferences);

		return newFK;
	}

	/**
	 * True only when the table has no option or its option is set, and no enabled upgrade has
	 * action "delete". A table refused by such an upgrade is added to m_deletedTables as a side
	 * effect; one whose option is off is dropped without being recorded.
	 */
	private boolean shouldTableExist(DBTable table) {
		boolean validTable = false;
		if (table.getTiedToOption() == null
				|| table.getTiedToOption() != null && Environment.isOptionSet(table.getTiedToOption())) {
			validTable = true;

            for (UpgradeDBTable upgradeTable : table.getUpgradeDBTable()) {
                if (shouldUpgradeTableExist(upgradeTable)) {
                    if ("delete".equalsIgnoreCase(upgradeTable.getAction())) {
                        m_deletedTables.add(table);
                        validTable = false;
						break;
                    }
                }
            }
		}

		return validTable;
	}
	
	/**
	 * Enabled when no option is tied to the upgrade, or its option is set in the Environment.
	 */
	private boolean shouldUpgradeTableExist(UpgradeDBTable upgradetable) {
		boolean validUpgradeTable = false;
		if (upgradetable.getTiedToOption() == null
				|| upgradetable.getTiedToOption() != null && Environment.isOptionSet(upgradetable.getTiedToOption())) {
			validUpgradeTable = true;
		}
		
		return validUpgradeTable;
	}
}
