package com.calnebex;

import com.calnebex.common.RemoteLogging;

/**
 * The main method called upon starting the Content Connector.
 */
public class ContentConnector {

	/**
	 * Instantiates and runs a particular service from the command line.
	 * The first command-line argument will specify this service. The second command-line
	 * argument will specify the settings used for this run of the program.
	 * Third and possibly further command-line arguments are passed on to the service
	 * and give the mode used.
	 * 
	 * @param args The arguments from the command line.
	 * @throws Exception On any kind of uncaught exception during run.
	 */
	@SuppressWarnings("all")
	public static void main(String[] args) throws Exception {
		// The process exits with 1 when arguments are missing or the service name is unknown;
		// otherwise it exits with the code the service run reports.
		int returnCode = 1; //Code returned if program terminated prematurely.
		if (args.length < 2) { 
			System.out.println("Please provide a service name and configuration file.");
			System.exit(returnCode);
		} else {
			String serviceName = args[0];
			String configurationFile = args[1];
			Service service = null;
			// The name match ignores case, so "DataSource" and "DATASOURCE" both select the same
			// service.
			if ("datasource".equalsIgnoreCase(serviceName)) {
				service = new DataSource();
			} else {
				System.out.println(serviceName + " is not a valid service name.");
				System.exit(returnCode);
			}

			//Create array of remaining arguments
			String[] serviceArgs = new String[args.length - 2];
			// Everything after the service name and the configuration file is shifted down by two.
			// For example, "datasource cfg.xml import a.zip" yields {"import", "a.zip"}.
			for (int i = 2; i < args.length; i++) {
				serviceArgs[i - 2] = args[i];
			}
			// set up the service and get db server version
			service.setup(configurationFile);
			// The version is read after setup, because setup loads the configuration the
			// connection depends on. Failures come back as text in the array rather than being
			// thrown.
			String[] databaseVersion = service.getDatabaseVersion();

			// start service execution; without a mode the service run below reports the usage
			RemoteLogging remoteLogging = new RemoteLogging();
			remoteLogging.executeStartLog(serviceName, serviceArgs.length > 0 ? serviceArgs[0] : "", databaseVersion);
			RunStatus status = service.run(serviceArgs);

			// end service execution
			remoteLogging.executeEndLog(status);
			// Zero means success. Warning codes are 100 or more, and error codes are below 100.
			System.exit(status.errorCode);
		}
	}
}
