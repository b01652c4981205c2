package com.calnebex.common;

/**
 * Report exceptions that occur within the connector; they typically correspond
 * to failures of a single task in the application and don't endanger the entire
 * build/import process.
 */
public class ConnectorException
	extends Exception {

	/**
	 * Reason codes returned by getReason; the constructors without a code use 1, REASON_UNKNOWN.
	 */
	public static final short REASON_UNKNOWN = 1;
	public static final short FTP_CONNECTION_ISSUE = 2;
	public static final short UNKNOWN_DB_IMPLEMENTATION = 3;

	// REASON
	short reason;
	/**
	 * code is stored as given; any short is accepted, not only the constants above.
	 */
	public ConnectorException(String text, short code) {
		super(text);
		this.reason = code;
	}
	public ConnectorException(String text) {
		super(text);
		this.reason = REASON_UNKNOWN;
	}
	public ConnectorException(Exception e) {
		super(e);
		this.reason = REASON_UNKNOWN;
	}
	public short getReason() {
		return reason;
	}
}
