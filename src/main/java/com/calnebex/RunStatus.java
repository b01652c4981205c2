package com.calnebex;

import java.util.Date;

/**
 * Contains the status and nature of errors occurring during a DataSource
 * run. Can be meaningfully converted into a report. It is also passed 
 * onto the remote monitoring database.
 *
 */
public class RunStatus {
	/**
	 * Start and end are set by DataSource around the whole run, including the failure paths.
	 */
	protected Date start; //Start time.
	protected Date end; //End time.
	/**
	 * Zero means success. Values of 100 and above are warnings; for example, 120 means no
	 * increment was ready.
	 */
	protected short errorCode = 0; //The error/warning code -- see documentation regarding error codes.
	/**
	 * This defaults to an empty string rather than null.
	 */
	protected String errorMessage = ""; //The error message.
	protected Exception exception = null; //The Exception - if any - that was thrown.
	
	/**
	 * @return the end
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * @param end the end to set
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * @return the errorCode
	 */
	public short getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(short errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the start
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * @return true if no error occurred, false otherwise (warning or exception).
	 */
	public boolean isWasSuccessful() {
		// Success depends only on the code. A set exception or message with code 0 still counts as
		// success.
		return this.errorCode == 0;
	}

	/**
	 * @return the exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @param exception the exception to set
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	
	
	
}
