/*
 * Unchecked exception that carries a short reason code next to a message or a wrapped cause, and
 * turns that code into a readable name by indexing a parallel string table.
 * FatalConnectorException reuses the same codes, as in Environment.resolveAbsolutePath, which
 * throws with INVALID_FILE_PATH.
 */
package com.calnebex.common;

public class ExitConnectorException extends RuntimeException {

    // Enumerate possible error codes. A message representation of such error code is provided by getErrorMessage()
    public static final short REASON_UNKNOWN = 1;
    public static final short CANT_LOAD_INCREMENT_FILE = 2;
    public static final short CANT_CONNECT_TO_DB = 3;
    public static final short UNKNOWN_DB_IMPLEMENTATION = 4;
    public static final short UPDATE_POLICY_DEFINITION_ISSUE = 5;
    
    public static final short CANT_CONVERT_TO_MYSQL_FORMAT = 6;
    public static final short CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE = 7;
    public static final short CANT_CREATE_ORACLE_LOADER_CONTROL_FILE_DIRECTORY = 8;
    public static final short ORACLE_LOADER_FAILED = 9;
    public static final short PRIMITIVE_NOT_IMPLEMENTED = 10;
    public static final short UNSPECIFIED_SQL_ERROR = 11;
    public static final short INVALID_FILE_PATH = 12;
    public static final short CANT_DELETE_LOCAL_FILES = 13;
    public static final short CANT_CREATE_LOCAL_FILE = 14;
    public static final short CANT_UNCOMPRESS_FILE = 15;
    public static final short FTP_ERROR = 16;
    public static final short CONFIGURATION_ISSUE = 17;
    public static final short USAGE = 18;
    public static final short CANT_RESOLVE_JDBC_DRIVER = 19;    
    public static final short NO_DATA_TO_PICKUP = 120;
    public static final short CANT_ARCHIVE_FILE = 21;
    public static final short CANT_ESCAPE_RENAME_POSTGRESQL_FILE = 22;

    /**
     * Names are looked up by reason code, so each constant's value must equal its position in this
     * array; entry 0 fills the slot below REASON_UNKNOWN.
     */
    protected final static String[] errorCodes = {
        "",
        "REASON_UNKNOWN",
        "CANT_LOAD_INCREMENT_FILE",
        "CANT_CONNECT_TO_DB",
        "UNKNOWN_DB_IMPLEMENTATION",
        "UPDATE_POLICY_DEFINITION_ISSUE",
        
        "CANT_CONVERT_TO_MYSQL_FORMAT",
        "CANT_GENERATE_ORACLE_LOADER_CONTROL_FILE",
        "CANT_CREATE_ORACLE_LOADER_CONTROL_FILE_DIRECTORY",
        "ORACLE_LOADER_FAILED",
        "PRIMITIVE_NOT_IMPLEMENTED",
        "UNSPECIFIED_SQL_ERROR",
        "INVALID_FILE_PATH",
        "CANT_DELETE_LOCAL_FILES",
        "CANT_CREATE_LOCAL_FILE",
        "CANT_UNCOMPRESS_FILE",
        "FTP_ERROR",
        "CANT_READ_CONFIG_FILE",
        "USAGE",
        "CANT_RESOLVE_JDBC_DRIVER",
        "NO_DATA_TO_PICKUP",
        "CANT_ARCHIVE_FILE",  
        "CANT_ESCAPE_RENAME_POSTGRESQL_FILE"
    };

    protected short reason = 0;
    
    // returns a human readable representation of the reason this exception was thrown
    public String getErrorMessage() {
        // Codes of 100 or more are shifted down by 100, so NO_DATA_TO_PICKUP (120) reads entry 20.
        // Any other code that is negative or past the last entry throws
        // ArrayIndexOutOfBoundsException.
        return errorCodes[reason >= 100 ? reason -100 : reason];
    }

    public ExitConnectorException(String message, short reason) {
        super(message);
        this.reason = reason;
    }

    /**
     * A cause wrapped without a code records REASON_UNKNOWN, so getErrorMessage returns
     * "REASON_UNKNOWN".
     */
    public ExitConnectorException(Exception e) {
        super(e);
        this.reason = REASON_UNKNOWN;
    }

    public ExitConnectorException(Exception e, short reason) {
        super(e);
        this.reason = reason;
    }

    public short getReason() {
        return reason;
    }
    
    /**
     * This only delegates. For the cause-taking constructors the inherited message is the cause's
     * toString(), or null when the cause is null.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
