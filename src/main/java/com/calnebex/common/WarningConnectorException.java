package com.calnebex.common;

/**
 * WarningConnectorException is used to signify an exception where data has
 * been retreived but non critical reqisites have not completed, for
 * example thumbnail generation. The exception is currently handled in the same
 * way as the ExitConnectorException
 */
public class WarningConnectorException extends ExitConnectorException {

    /**
     * The status code is passed straight through to ExitConnectorException.
     */
    public WarningConnectorException(final String message,final short status) {
        super(message,status);
    }

    /**
     * Wraps a cause, for example a failure during thumbnail generation, while the retrieved data
     * is kept.
     */
    public WarningConnectorException(final Exception e) {
        super(e);

    }

    public WarningConnectorException(final Exception e,final short status) {
        super(e,status);
    }
}
