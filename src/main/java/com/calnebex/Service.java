package com.calnebex;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.ConnectorException;
import com.calnebex.common.Environment;
import com.calnebex.common.ExitConnectorException;
import com.calnebex.common.FatalConnectorException;
import com.calnebex.common.GenericMaintenance;
import com.calnebex.util.ConnectorVersion;
import com.calnebex.util.DBSchemaVersion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Provides functionality shared between all types of connectors.
 * Basically any Java class that you run from the command line to
 * perform a certain task. Contains methods used to set up the 
 * environment, logging, and perform any number of other tasks repeated
 * across each service.
 */
public abstract class Service {

	/**
	 * Runs the service with the given arguments.
	 * @param args The service arguments; the first one is the action, a case
	 * insensitive string such as 'creation' or 'importNoDownload', which
	 * determines which parts of the program will be run.
	 * @return The RunStatus object containing log information about
	 * the run.
	 */
	public abstract RunStatus run(String[] args)  throws Exception;

	/**
	 * The current version of this connector, constructed from its version.properties file.
	 */
	private static final ConnectorVersion CONNECTOR_VERSION = new ConnectorVersion();
	/**
	 * The two schema bounds start out unparsed and are filled in lazily by initVersionProps.
	 */
	private static final DBSchemaVersion DB_SCHEMA_VERSION_MIN = new DBSchemaVersion();
	private static final DBSchemaVersion DB_SCHEMA_VERSION_MAX = new DBSchemaVersion();

	/**
	 * The flag is set before loading is attempted, so a failed load is never retried and the
	 * versions stay as they were.
	 */
	private static boolean versionPropsInitialized = false;
	
	/**
	 * Logger.
	 */
	static CNETLogger log = (CNETLogger) CNETLogger.getLogger("com.calnebex.Service");
	
	/**
	 * Sets up log4j, configures environment, and all of the other
	 * prerequisites for starting up a connector service. Should be called
	 * before doing anything with a Service.  
	 * @param configurationFile The configuration file to use.
	 * @throws Exception Thrown if the configuration file doesn't exist, there is a problem
	 * setting up the logger, or any other problem with the environment.
	 */
	public void setup(String configurationFile) throws Exception {
		
		//Get the configuration file.
		Environment.setConfig(configurationFile);

		//% Call the log initialization
		// Note this uses Log4j
		String log4jConfigFile = Environment.resolveAbsolutePath( Environment.getConfig().getMonitoring().getLogFileName(), false);

		// Resolving with false can return null. A null path is treated as a missing log4j file and
		// fails with code 17.
		if (log4jConfigFile == null) {
			throw new FatalConnectorException("Could not find log4j logger config file at " + Environment.getConfig().getMonitoring().getLogFileName(),
					ExitConnectorException.CONFIGURATION_ISSUE);
		}
		else {
			// Logging is configured here, so nothing should be logged through log4j before this
			// point.
			DOMConfigurator.configure(log4jConfigFile);
			log.debug("config file used : " + configurationFile);
		}
		
		//Print JVM properties on request
		if (Environment.isOptionSet("JVMProps")) {
			// All JVM properties are dumped at debug level, and only when the JVMProps option is
			// set.
			Properties p = System.getProperties();
			Enumeration e = p.keys();
			while (e.hasMoreElements()) {
				String pName = (String) e.nextElement();
				log.debug("     > " +  pName + "=" + p.getProperty(pName));
			}

		}

	}
	
	/**
	 * Creates an array with metadata relating to the database being used.
	 * @return An array with two elements, index 0 = the database type, index 1 = the database version. 
	 * If the database access was unsuccessful, index 0 holds the exception type and index 1 its message. 
	 */
	String[] getDatabaseVersion() {
		// The method never throws. Failures are returned as the exception type name followed by
		// its message.
		String[] dbver = {"", ""};
		try {
			// db automatically connected and set in Environment
			GenericMaintenance.connect();
			DatabaseMetaData metaData = GenericMaintenance.getConnection().getMetaData();
			dbver[0] = metaData.getDatabaseProductName();
			dbver[1] = metaData.getDatabaseProductVersion();
		}
		catch (SQLException sqle) {
			dbver[0] = "SQLException";
			dbver[1] = sqle.getMessage();
		}
		catch (java.lang.ClassNotFoundException cnfe) {
			dbver[0] = "ClassNotFoundException";
			dbver[1] = cnfe.getMessage();
		}
		catch (ConnectorException ce) {
			dbver[0] = "ConnectorException";
			dbver[1] = ce.getMessage();			
		}
		return dbver;
	}

	public static ConnectorVersion getConnectorVersion() {
		// Every accessor calls initVersionProps first, so the first call, whichever it is,
		// triggers the single load.
		initVersionProps();
		return CONNECTOR_VERSION;
	}

	public static DBSchemaVersion getDbSchemaVersionMin() {
		initVersionProps();
		return DB_SCHEMA_VERSION_MIN;
	}

	public static DBSchemaVersion getDbSchemaVersionMax() {
		initVersionProps();
		return DB_SCHEMA_VERSION_MAX;
	}

	private static void initVersionProps() {
		// The flag is not synchronized, so this lazy load assumes it runs on a single thread.
		if (versionPropsInitialized) return;
		versionPropsInitialized = true;

		final String versionPropsPath = "version.properties";
		try (InputStream input = Service.class.getClassLoader().getResourceAsStream(versionPropsPath)) {
			// a missing resource yields a null stream
			if (input == null) {
				throw new FileNotFoundException(versionPropsPath);
			}
			Properties props = new Properties();
			props.load(input);
			CONNECTOR_VERSION.loadFromProps(props);

			final String schemaVersionPropName = "db.schema.version";
			// A missing key parses an empty string. The minimum comes from ".min" and the maximum
			// from ".current".
			DB_SCHEMA_VERSION_MIN.parse(props.getProperty(schemaVersionPropName + ".min", ""));
			DB_SCHEMA_VERSION_MAX.parse(props.getProperty(schemaVersionPropName + ".current", ""));
		}
		catch (FileNotFoundException e) {
			// Failures are only logged. Callers still receive the version objects in whatever
			// state they were in.
			log.error("Failed to find file '" + versionPropsPath + "'; no version information available");
		}
		catch (IOException e) {
			log.error("Error reading file '" + versionPropsPath + "'; no version information available");
		}
	}

}
