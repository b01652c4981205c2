package com.calnebex.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Wrapper class for Logger. Prefixes log messages with their origin.
 * 
 * 
 */

public class CNETLogger extends Logger
{
	/**
	 * Passed as the caller FQCN so log4j skips this wrapper's frames when it reports the location
	 * of a log call.
	 */
	static String FQCN = CNETLogger.class.getName() + ".";
	/**
	 * Shared by every instance; setOrigin changes the prefix of all later messages from all
	 * loggers.
	 */
	static String origin = "unknown";
	/**
	 * getLogger and getInstance use this factory, so loggers created through them are CNETLogger
	 * instances.
	 */
	private static CNETLoggerFactory myFactory = new CNETLoggerFactory();

    public CNETLogger (String name) {
		super (name);
	}
	/**
	 * Print a message at the ALL level.
	 */
	public void all(Object message) {
		super.log(FQCN, Level. ALL, "{" + origin + "} " + message, null);
	}
	/**
	 * Print a debug message
	 */
	public void debug(Object message) {
		super.log(FQCN, Level.DEBUG, "{" + origin + "} " + message, null);
	}
	/**
	 * Print an SQL query; if SQL tracing is enabled, save the query to
	 * a file
	 */
	public void SQL(Object message) {
		// Logged at DEBUG with an "SQL:" prefix whether or not tracing is on.
		super.log(FQCN, Level.DEBUG, "{" + origin + "} SQL: " + message, null);
		if (Environment.getConfig().getMonitoring().isTraceSQL()) {
			try {
				String folder = "scripts/" + Environment.getConfig().getDatabases().getType() + "/";
				File d=new File(folder);
				if (!d.exists())
					d.mkdirs();
				// Appends to scripts/<db type>/<running mode>.sql, so statements collect in one
				// file per mode across calls.
				BufferedWriter writer = new BufferedWriter( new FileWriter( folder + "/" + Environment.getRunningMode() + ".sql", true)); 
				// Each statement gets the terminator of its dialect: "GO" on its own line for SQL
				// Server, ";" for the others. An unmatched type gets nothing written, but the file
				// is still created.
				if (Environment.getConfig().getDatabases().getType().equals("SQLServer2000"))
					writer.write(message + "\nGO\n");
				else if (Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode") ||
						Environment.getConfig().getDatabases().getType().equals("MySQL4.1"))
					writer.write(message + ";\n");
				else if (Environment.getConfig().getDatabases().getType().equals("Oracle9i"))
					writer.write(message + ";\n");
				else if (Environment.getConfig().getDatabases().getType().equals("PostGreSQL9"))
					writer.write(message + ";\n");
				writer.close();
			} catch (IOException e) {
				// I/O failures are printed and not thrown, so a tracing failure never stops the
				// SQL being logged.
				e.printStackTrace();
			} 
		}
	}
	public void SQLComment(Object message) {
		super.log(FQCN, Level.DEBUG, "{" + origin + "} SQL: " + message, null);
		if (Environment.getConfig().getMonitoring().isTraceSQL()) {
			try {
				String folder = "scripts/" + Environment.getConfig().getDatabases().getType() + "/";
				File d=new File(folder);
				if (!d.exists())
					d.mkdirs();
				BufferedWriter writer = new BufferedWriter( new FileWriter( folder + "/" + Environment.getRunningMode() + ".sql", true)); 
				if (Environment.getConfig().getDatabases().getType().equals("SQLServer2000")) 
					writer.write("--\n-- " + message + "\n--\n");
				if (Environment.getConfig().getDatabases().getType().equals("MySQL4.0CompatibilityMode") ||
					Environment.getConfig().getDatabases().getType().equals("MySQL4.1"))
					writer.write("--\n-- " + message + "\n--\n");
				if (Environment.getConfig().getDatabases().getType().equals("Oracle9i"))
					writer.write("/*\n *  " + message + "\n */\n");
				if (Environment.getConfig().getDatabases().getType().equals("PostGreSQL9")) 
					writer.write("--\n-- " + message + "\n--\n");
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Print an error report
	 */
	public void error(Object message) {
		super.log(FQCN, Level.ERROR, "{" + origin + "} " + message, null);
	}
	/**
	 * Print a fatal error message - reserved for things that we want for sure
	 * to know about immediately
	 */
	public void fatal(Object message) {
		super.log(FQCN, Level.FATAL, "{" + origin + "} " + message, null);
	}
	/**
	 * Print an info message
	 */
	public void info(Object message) {
		super.log(FQCN, Level.INFO, "{" + origin + "} " + message, null);
	}
	/**
	 * Print a message at the OFF level
	 */
	public void off(Object message) {
		super.log(FQCN, Level.OFF, "{" + origin + "} " + message, null);
	}
	/**
	 * Print warning message
	 */
	public void warn(Object message) {
		super.log(FQCN, Level.WARN, "{" + origin + "} " + message, null);
	}
	public static Category getInstance(String name) {
		return Logger.getLogger(name, myFactory);
	}
	public static Logger getLogger(String name) {
		return Logger.getLogger(name, myFactory);
	}
	/**
	 * Set the value for the "origin" to display in the trace
	 * 
	 * @param _origin
	 */
	static public void setOrigin(String _origin) {
			// Not synchronized; the new value is read by every logger on the next message.
			origin = _origin;
	}
}
