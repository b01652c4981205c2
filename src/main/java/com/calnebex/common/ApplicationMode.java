package com.calnebex.common;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Command-line run mode; each constant matches one keyword plus optional aliases,
 * case-insensitively, and UNKNOWN matches nothing.
 */
public enum ApplicationMode {
	/**
	 * Only creates the target database (and related directories)
	 */
	CREATE("create"),
	/** 
	 * Creates and imports the target database. Downloads the 
	 * digital content from the CNET feed.
	 */
	IMPORT("import", "full", "increment"), // all values will be converted into lower-case
	/** 
	 * Creates and imports the target database. Does not
	 * download the digital content from the CNET feed. (Faster
	 * for backlists tests, where we know the contents never
	 * changes but the metadata do)
	 */
	IMPORT_NO_DOWNLOAD("importnodownload", "fullnodownload", "incrementnodownload"), // all values will be converted into lower-case
	/**
	 * Imports digital content only into an existing database
	 */
	DIGITAL_CONTENT_ONLY("digitalcontentonly"),
	/**
	 * Rebuilds the target database's thumbnails 
	 */
	REBUILD_THUMBNAILS("rebuildthumbnails"),
	/**
	 * Only uploads the target database's downloadable files to the target storage engine. (Assumes the files have been previously downloaded locally)
	 */
	UPLOAD("upload"),
	/**
	 * Everything else
	 */
	UNKNOWN;
	
    private static Logger log = CNETLogger.getLogger(MethodHandles.lookup().lookupClass().getName());

	private final String keyword;
	private final List<String> aliases;
	
	ApplicationMode() {
		// Unknown mode special-case
		keyword = null;
		// UNKNOWN has no keyword, so parse never returns it through the loop, and
		// listAllowedKeywords leaves it out.
		aliases = Collections.emptyList();
	}
	
	ApplicationMode(String keyword) {
		this.keyword = keyword;
		this.aliases = Collections.emptyList();
	}
	
	/**
	 * The first alias is a separate parameter so this constructor needs at least one alias and
	 * cannot clash with the keyword-only one.
	 */
	ApplicationMode(String keyword, String aliasFirst, String... aliases) {
		this.keyword = keyword;
		// Arrays.asList is fixed-size, so it is copied into an ArrayList before the first alias is
		// inserted at index 0.
		this.aliases = new ArrayList<String>(Arrays.asList(aliases));
		this.aliases.add(0, aliasFirst);
	}

	public static ApplicationMode parse(String line) {
		if (line == null)
			return UNKNOWN;
		
		// Trimming lets " Full " match the alias "full"; the lowercasing is repeated by
		// equalsIgnoreCase below.
		String text = line.toLowerCase().trim();
		for ( ApplicationMode mode : ApplicationMode.values() ) {
			// For UNKNOWN the keyword is null, and equalsIgnoreCase(null) is false, so the loop
			// falls through to it.
			if (text.equalsIgnoreCase(mode.keyword))
				return mode;
			else if (mode.aliases.stream().filter(text::equalsIgnoreCase).findAny().isPresent()) {
				// Aliases are logged so the resolved mode shows in the trace, e.g. "increment"
				// resolving to "import".
				log.info("Argument '" + line + "' has been recognized as an alias for '" + mode.keyword + "'");
				return mode;
			}
		}
		
		return UNKNOWN;
	}

	/**
	 * Builds text such as "create, import (aliases: full, increment), ...", in declaration order.
	 */
	public static String listAllowedKeywords() {
		return Arrays.stream(ApplicationMode.values()).filter(mode -> mode.keyword != null).map(mode -> {
				if (mode.aliases.isEmpty())
					return mode.keyword;
				else
					return mode.keyword + " (aliases: " + mode.aliases.stream().collect(Collectors.joining(", ")) + ")";
			}).collect(Collectors.joining(", "));
	}
}
