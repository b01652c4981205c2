package com.calnebex.util;

import com.calnebex.common.CNETLogger;

import java.lang.invoke.MethodHandles;

import org.apache.log4j.Logger;

/**
 * Holds a non-negative database schema version, or stays undefined when no valid value has been
 * accepted.
 */
public class DBSchemaVersion {

	private final static Logger log = CNETLogger.getLogger(MethodHandles.lookup().lookupClass().getName());
	
	/**
	 * Lowest accepted version, so zero is valid and any negative value is rejected.
	 */
	private final static int VERSION_MIN = 0;
	
	private int version;
	private boolean versionSet;
	
	/**
	 * -1 stands for "no version"; callers must check isDefined rather than compare against it.
	 */
	public DBSchemaVersion() {
		// undefined until a valid version is parsed or set
		version = -1;
		versionSet = false;
	}	// ctor
	
	/**
	 * Clears the defined flag first, so a failed parse leaves the object undefined even if an
	 * earlier value was accepted.
	 */
	public void parse(String str) {
		// initialize
		this.versionSet = false;
		
		// parse
		try {
			// Surrounding spaces, a null string or a value past int range all land in the
			// NumberFormatException branch.
			int parsed = Integer.parseInt(str);
			
			// check range
			if (VERSION_MIN <= parsed) {
				// accept only if valid value
				this.version = parsed;
				this.versionSet = true;
			}	// if
			else {
				// warning
				log.warn("Failed to read database schema version: expected non-negative value but received '" + str + "'");
			}	// else
		}	// try
		catch (NumberFormatException x) {
			// warning
			log.warn("Failed to read database schema version: '" + str + "' is not an integer");
		}	// catch
		
	}	// parse
	
	/**
	 * Same rule as parse: the flag is cleared first, so a negative value leaves the object
	 * undefined.
	 */
	public void fromInt(int value) {
		// initialize
		this.versionSet = false;
		
		// check range
		if (VERSION_MIN <= value) {
			// accept only if valid value
			this.version = value;
			this.versionSet = true;
		}	// if
		else {
			// warning
			log.warn("Failed to set database schema version: expected non-negative value but received '" + value + "'");
		}	// else
		
	}	// fromInt
	
	public boolean isDefined() {
		return this.versionSet;
	}	// isDefined
	
	/**
	 * Returns false when either side is null or undefined, so two undefined versions never count
	 * as equal.
	 */
	public boolean isEqual(DBSchemaVersion other) {
		if (other == null) {
			// invalid
			return false;
		}	// if
		
		if (!this.isDefined()) {
			// invalid
			return false;
		}	// if
		
		if (!other.isDefined()) {
			// invalid
			return false;
		}	// if
		
		return this.version == other.version;
	}	// isEqual
	
	/**
	 * Returns false, not true, when either side is missing, so a false result does not imply
	 * "after".
	 */
	public boolean isBeforeOrEqual(DBSchemaVersion other) {
		if (other == null) {
			// invalid
			return false;
		}	// if
		
		if (!this.isDefined()) {
			// invalid
			return false;
		}	// if
		
		if (!other.isDefined()) {
			// invalid
			return false;
		}	// if
		
		return this.version <= other.version;
	}	// isBeforeOrEqual
	
	/**
	 * Returns false when either side is missing, so a false result does not imply "before".
	 */
	public boolean isAfterOrEqual(DBSchemaVersion other) {
		if (other == null) {
			// invalid
			return false;
		}	// if
		
		if (!this.isDefined()) {
			// invalid
			return false;
		}	// if
		
		if (!other.isDefined()) {
			// invalid
			return false;
		}	// if
		
		return this.version >= other.version;
	}	// isAfterOrEqual
	
	@Override
	public String toString() {
		// Undefined versions print as the word "undefined" rather than -1.
		if (this.isDefined()) {
			return String.valueOf(this.version);
		}	// if
		
		return "undefined";
	}	// toString

}	// DBSchemaVersion
