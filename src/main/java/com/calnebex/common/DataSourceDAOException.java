/*
 * Checked exception that keeps its own message string, given directly or copied from another
 * exception's message.
 */
package com.calnebex.common;

public class DataSourceDAOException extends Exception {
    String _message;
    public DataSourceDAOException(String message) {
        _message = message;
    }
    public DataSourceDAOException(Exception e){
        _message = e.getMessage();
    }

    /**
     * Returns the stored string in place of Throwable's message, so the wrapping constructor's
     * text is shown.
     */
    public String getMessage() { return _message; }

}
