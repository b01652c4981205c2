package com.calnebex.util;

/**
 * Kind of data archive found in the unzipped download: a full dump of the catalog, or an
 * increment that is loaded into staging and synchronized into the repository.
 */
public enum ArchiveType {
	/**
	 * Renaming a constant changes what name() returns and what valueOf() accepts.
	 */
	FULL_DUMP,
	INCREMENT
}
