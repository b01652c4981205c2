/*
 * Runs a callback in a JDBC transaction, and nested calls join the outermost one through a static
 * depth counter. Only the outermost call turns off auto-commit, commits or rolls back, and
 * restores the saved auto-commit flag.
 */
package com.calnebex.util;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.FatalConnectorException;
import com.calnebex.common.RollbackException;

import java.sql.Connection;
import java.util.concurrent.Callable;

public class TransactionSupport {

	/**
	 * Static, so it is shared across every connection and thread.
	 */
	private static int nestingDepth = 0;

	public interface RunnableWithException {
		void run() throws Exception;
	}

	public static void inTransaction(CNETLogger log, Connection connection, RunnableWithException runnable) {
		final boolean autoCommitDefault = wrapException(() -> connection.getAutoCommit());
		try {
			if (nestingDepth == 0) {
				connection.setAutoCommit(false);
				log.info("BEGIN TRANSACTION");
			}
			try {
				++nestingDepth;
				runnable.run();
			} finally {
				// The decrement runs in finally, so the outermost frame sees zero in the catch
				// blocks and performs the rollback.
				--nestingDepth;
			}
			if (nestingDepth == 0) {
				log.info("COMMIT TRANSACTION");
				connection.commit();
			}
		} catch (Exception e) {
			if (nestingDepth == 0) {
				log.info("ROLLBACK TRANSACTION", e);
				wrapException(() -> connection.rollback());
			}
			throw new FatalConnectorException(e);
		} catch (Throwable t) {
			if (nestingDepth == 0) {
				log.info("ROLLBACK TRANSACTION", t);
				wrapException(() -> connection.rollback());
			}
			throw t;
		} finally {
			if (nestingDepth == 0) {
				wrapException(() -> connection.setAutoCommit(autoCommitDefault));
			}
		}
	}

	private static <T> T wrapException(Callable<T> callable)
			throws FatalConnectorException {
		try {
			return callable.call();
		} catch (Exception e) {
			throw new FatalConnectorException(e);
		}
	}

	private static void wrapException(RunnableWithException runnable) {
		try {
			runnable.run();
		} catch (Exception e) {
			throw new FatalConnectorException(e);
		}
	}

	/**
	 * Inside a transaction this converts the exception so the enclosing call rolls back; at depth
	 * zero it does nothing.
	 */
	public static void rethrowIfInTransaction(Exception e) {
		if (nestingDepth != 0) {
			throw new RollbackException(e);
		}
	}
}
