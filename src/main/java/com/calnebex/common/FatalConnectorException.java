/*
 * Subclass of ExitConnectorException whose constructors pass straight through; the message-only
 * form defaults the reason to REASON_UNKNOWN.
 */
package com.calnebex.common;

public class FatalConnectorException extends ExitConnectorException {
    public FatalConnectorException(String message) {
        super(message, REASON_UNKNOWN);
    }
    public FatalConnectorException(String message, short reason) {
        super(message, reason);
    }
    public FatalConnectorException(Exception e) {
        super(e);
    }
    public FatalConnectorException(Exception e, short reason) {
        super(e, reason);
    }
}
