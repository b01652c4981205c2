package com.calnebex;

import com.calnebex.common.ApplicationMode;
import com.calnebex.common.CNETLogger;
import com.calnebex.common.ConnectorException;
import com.calnebex.common.Environment;
import com.calnebex.common.ExitConnectorException;
import com.calnebex.common.ExternalResourceDataSetLoader;
import com.calnebex.common.FatalConnectorException;
import com.calnebex.common.WarningConnectorException;
import com.calnebex.datasource.DataSourceDAOFactory;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;
import com.calnebex.datasource.maintenance.Download;
import com.calnebex.util.DBSchemaVersion;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import javax.xml.bind.JAXBException;

/**
 * Importer from CNET Content Channel data files into local data exchange.
 * Increment archives are either downloaded or supplied locally, unzipped,
 * and their contents updated to the local repository or database.
 */
public class DataSource extends Service {
	
	/**
	 * Logger.
	 */
	static CNETLogger log = (CNETLogger) CNETLogger.getLogger("com.calnebex.dataSource");
	
	/**
	 * Runs DataSource with given action.
	 * @param action Case insensitive string such as 'creation' or 'importNoDownload'.
	 * Determines which parts of the program to run.
	 * @return The RunStatus object containing log information about the run.
	 */
	private RunStatus runDataSource(String action) {
		
		// A null file means the import falls back to the configured download path.
		return runDataSource(action, null);
	}
	
	/**
	 * Runs DataSource with given action and a path to a zip file.
	 * @param action Case insensitive string such as 'creation' or 'importNoDownload'.
	 * Determines which parts of the program to run.
	 * @param fileToImport Contains the path of a zip file that will be unzipped and
	 * included in the current run.
	 * @return The RunStatus object containing log information about the run.
	 */
	private RunStatus runDataSource(String action, String fileToImport) {
		// The start time is taken before any configuration access, so failures during setup still
		// produce a timed status.
		RunStatus runStatus = new RunStatus();
		runStatus.setStart(new Date());
		try {
			// Initializing CNETLogger
			CNETLogger.setOrigin(Environment.getDataExchanges("DataSource").getCNET().getLogin());
			// Initializing DAOFactory
			DataSourceDAOFactory dataSourceDAOFactory = DataSourceDAOFactory.getDataSourceDAOFactory(Environment.getConfig().getDatabases().getType());
			
			DataSourceMaintenanceDAO dataSourceMaintenanceDAO = dataSourceDAOFactory.getDataSourceMaintenanceDAO();
			//configure the dao
			dataSourceMaintenanceDAO.configure(Environment.getConfig());
			
			// Checking action
			ApplicationMode runningAction = ApplicationMode.parse(action);
			// The database type read here is the same one used to choose the DAO factory above.
			log.info("Running Content Connector version '" + 
				getConnectorVersion() +
				"' for DataSource on '" + Environment.getConfig().getDatabases().getType() + "' with <" + action + "> option");
			
			// An empty database accepts only the create mode. Any other database goes through the
			// schema version check first.
			if (dataSourceMaintenanceDAO.databaseEmpty()) {
				// empty database
				operateOnEmptyDb(runningAction, dataSourceMaintenanceDAO);
			}
			else {
				// non empty database - first compare schema version
				operateOnExistingDb(runningAction, dataSourceMaintenanceDAO, fileToImport, runStatus);
			}
			
			// Unfreezing database 
			dataSourceMaintenanceDAO.saveConfig();
			// The final save and the clearing of forced recreation run only when no exception
			// escaped the chosen mode.
			dataSourceMaintenanceDAO.saveDataSource();
			dataSourceMaintenanceDAO.forceRecreate(false);
		}
		catch (WarningConnectorException exc) {
			// Warnings keep the reason code carried by the exception. In the warning path used
			// below, that code is 120, which run later reports as "warning:20".
			log.warn(exc);
			runStatus.setException(exc);
			runStatus.errorMessage = exc.getErrorMessage() + ": " + exc.getMessage();
			runStatus.errorCode = exc.getReason();
		} catch (FatalConnectorException exc) {
			log.fatal(exc, exc);
			runStatus.setException(exc);
			runStatus.errorMessage = exc.getErrorMessage() + ": " + exc.getMessage();
			runStatus.errorCode = exc.getReason();
		} catch (Exception exc) {
			// Exceptions that are not connector exceptions get the generic code 1 and keep only
			// their own message.
			log.fatal(exc, exc);
			runStatus.setException(exc);
			runStatus.setErrorCode(ExitConnectorException.REASON_UNKNOWN);
			runStatus.setErrorMessage(exc.getMessage());
		}
		runStatus.setEnd(new Date());
		return runStatus;
	}
	
	/**
	 * The mode "Creation" is recorded before the repository is set up. Any other mode fails with
	 * code 18.
	 */
	private void operateOnEmptyDb(ApplicationMode action, DataSourceMaintenanceDAO dataSourceMaintenanceDAO) throws ConnectorException, JAXBException, IOException {
		// only creation is allowed on an empty database
		if (action == ApplicationMode.CREATE)
		{
			Environment.setRunningMode("Creation");
			dataSourceMaintenanceDAO.setupRepository();
		}
		else {
			throw new FatalConnectorException("You can only run Connection in the 'create' mode on a database that contains no tables", ExitConnectorException.USAGE);
		}
	}
	
	/**
	 * Runs the part of the application that concerns working on a repository
	 * that already has data. In this case we compare the version of the db 
	 * schema to the supported schema versions before running any mode.
	 * If the schema version is not acceptable, an error is logged and no
	 * mode is run.
	 * 
	 * @param action The parsed mode which determines which parts of the program to run.
	 * @param dataSourceMaintenanceDAO The DAO for the database being worked on.
	 * @param fileToImport Path of a zip file to import, may be null.
	 * @param runStatus The status of the current run.
	 * @throws ConnectorException 
	 * @throws JAXBException 
	 * @throws IOException 
	 */
	private void operateOnExistingDb(ApplicationMode action, DataSourceMaintenanceDAO dataSourceMaintenanceDAO, String fileToImport, RunStatus runStatus) throws ConnectorException, JAXBException, IOException {
		// Both bounds come from version.properties. If that file could not be read, they keep
		// whatever state DBSchemaVersion has before any parsing.
		DBSchemaVersion detectSchemaVersionMin = getDbSchemaVersionMin();
		DBSchemaVersion detectSchemaVersionMax = getDbSchemaVersionMax();
		
		// An unacceptable schema is only logged. Nothing is thrown and the error code stays 0, so
		// the run is still reported as successful.
		if (!dataSourceMaintenanceDAO.schemaVersionAcceptable(detectSchemaVersionMin, detectSchemaVersionMax)) {

			// Right now we will not allow to proceed to any further action
			log.error(dataSourceMaintenanceDAO.composeSchemaVersionErrorMessage(detectSchemaVersionMin, detectSchemaVersionMax));

		} else { //Okay at this point we are operating on an existing database.
			
			// On an existing database, create first asserts that it is compatible with the
			// supported version range, then rebuilds with forced recreation.
			if (action == ApplicationMode.CREATE) {
				
				//look if we at least can create a database on top of ours
				dataSourceMaintenanceDAO.assertCreatePossible(detectSchemaVersionMin, detectSchemaVersionMax);
				
				// force recreation
				dataSourceMaintenanceDAO.forceRecreate(true);
				
				Environment.setRunningMode("Creation");
				dataSourceMaintenanceDAO.setupRepository();
				
			} else {
				// Forced recreation stays set while the mode runs and is cleared at the end of
				// this method.
				dataSourceMaintenanceDAO.forceRecreate(true);
				
				// Import uploads the products file before downloading. A fatal failure there stops
				// the run before any download starts.
				if (action == ApplicationMode.IMPORT) {
					//We first have to upload the product file to make sure data is
					//fresh enough. It's okay to fail with a fatal exception in this case.
					dataSourceMaintenanceDAO.uploadProductsFile();
					importData(dataSourceMaintenanceDAO, true, fileToImport);
				} else if (action == ApplicationMode.IMPORT_NO_DOWNLOAD) {
					importData(dataSourceMaintenanceDAO, false, fileToImport);	
				} else if (action == ApplicationMode.DIGITAL_CONTENT_ONLY) {
					digitalContent(dataSourceMaintenanceDAO);
				} else if (action == ApplicationMode.REBUILD_THUMBNAILS) {
					rebuildThumbnails(dataSourceMaintenanceDAO);
				} else if (action == ApplicationMode.UPLOAD) {
					dataSourceMaintenanceDAO.uploadProductsFile();
				} else {
					// An unknown mode does not throw. It sets code 18 directly, and that code is
					// below 100, so it is reported as an error.
					log.fatal("Allowed keywords are " + ApplicationMode.listAllowedKeywords());
					runStatus.errorMessage = "Wrong mode specified";
					runStatus.errorCode = ExitConnectorException.USAGE;
				}
			}
			
			dataSourceMaintenanceDAO.forceRecreate(false);

		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.calnebex.Service#run(java.lang.String[])
	 */
	@Override
	public RunStatus run(String[] args) throws Exception {
		// One argument is the action. A second optional argument is the zip file to import.
		if (args.length == 1 || args.length == 2) {
			RunStatus runStatus = null;
			if (args.length == 1) {
				runStatus = runDataSource(args[0]);
			} else {
				runStatus = runDataSource(args[0], args[1]);
			}
			
			//Assumption: if not successful, must've had an exception and logged an error message
			//so no need to log an message if successful.
			if (!runStatus.isWasSuccessful()) {
				// Codes of 100 and above are warnings, logged with the offset removed. For
				// example, 120 is logged as "warning:20".
				if (runStatus.getErrorCode() >= 100) {
					// The message falls back to the exception's text when errorMessage is null. It
					// is never null in the paths shown here, since RunStatus defaults it to an
					// empty string.
					log.warn("Finished with warning:" + (runStatus.getErrorCode() - 100) + "\n" + (runStatus.errorMessage == null ? runStatus.getException().getMessage() : runStatus.getErrorMessage()));
				} else {
					log.fatal("Finished with error:" + runStatus.getErrorCode() + "\n" + (runStatus.errorMessage == null ? runStatus.getException().getMessage() : runStatus.getErrorMessage()));
				}
			} else {
				log.info("Finished");
			}
			return runStatus;
		} else {
			log.fatal("Usage: java -jar contentConnector.jar DataSource ConfigFile action");
			throw new ConnectorException("Usage: java -jar contentConnector.jar DataSource <ConfigFile> <action> [download.zip]");
		}
	}
	
	/**
	 * The mode name is set even when the download options are off, in which case nothing else
	 * happens.
	 */
	public static void digitalContent(DataSourceMaintenanceDAO thisDAO) throws ConnectorException, IOException {
		Environment.setRunningMode("DigitalContentOnly");
		// Both the DigitalContent and DownloadDigitalContent options must be set before any
		// download runs.
		if ((Environment.isOptionSet("DigitalContent")) && (Environment.isOptionSet("DownloadDigitalContent"))) {
			thisDAO.downloadDigitalContent();
		}
	}
	
	public static void rebuildThumbnails(DataSourceMaintenanceDAO thisDAO) throws ConnectorException, IOException {
		Environment.setRunningMode("RebuildThumbnails");
		// This uses the same two-option requirement as the digital content download.
		if ((Environment.isOptionSet("DigitalContent")) && (Environment.isOptionSet("DownloadDigitalContent"))) {
			thisDAO.rebuildThumbnails();
		}
	}
	
	public static void importData(DataSourceMaintenanceDAO thisDAO, boolean bDownload, String zipFileToImport) throws IOException, JAXBException, ConnectorException {
		Environment.setRunningMode("DataLoad");
		// Only the image repository path is resolved with false. The download, unzip and thumbnail
		// paths are resolved with true.
		String localDownloadPath = Environment.resolveAbsolutePath(Environment.getDataExchanges("DataSource").getLocalDownloadPath(), true);
		String localUnzippedPath = Environment.resolveAbsolutePath(Environment.getDataExchanges("DataSource").getLocalUnzippedPath(), true);
		//Sadly, unzipping will fail if the directory does not exist.
		Files.createDirectories(Paths.get(localUnzippedPath));
		String imageRepositoryPath = Environment.resolveAbsolutePath(Environment.getDataExchanges("DataSource").getImageRepository(), false);
		String thumbnailRepositoryPath = Environment.resolveAbsolutePath(Environment.getDataExchanges("DataSource").getThumbnailRepository(), true);
		
		Download download = null;
		boolean archiveDownloaded = false;
		
		if (bDownload) {
			download = new Download(Environment.getDataExchanges("DataSource").getCNET().getFTPURL() ,
				Environment.getDataExchanges("DataSource").getCNET().getLogin(),
				Environment.getDataExchanges("DataSource").getCNET().getPassword(), 
				Environment.getDataExchanges("DataSource").getCNET().getAccount(),
				Environment.getDataExchanges("DataSource").getCNET().isUseActiveFTP());
		
			int triesMax = Environment.getDataExchanges("DataSource").getCNETFTPMaxAttempts();
			int intervalInMins = Environment.getDataExchanges("DataSource").getCNETFTPMinutesBetweenAttempts();
			int tryCurrent;
			// Each attempt downloads, unzips and distributes one increment. The loop stops at the
			// first success.
			for (tryCurrent = 1; tryCurrent <= triesMax; tryCurrent++) {
				archiveDownloaded = download.processIncrement(
					localDownloadPath, localUnzippedPath,
					imageRepositoryPath, thumbnailRepositoryPath);
				
				if (archiveDownloaded) break;
				// After the last failed attempt a warning with code 120 is thrown instead of
				// sleeping again.
				if (tryCurrent >= triesMax) {
					throw new WarningConnectorException("No increment ready for processing", ExitConnectorException.NO_DATA_TO_PICKUP);
				} else {
					log.info("Increment download failed - waiting " + intervalInMins + "mn before retrying...");
					//This code sleeps for the time specified in the configuration file, then moves on
					//to the next attempt, if any.
					try {
					  // The pause is given in minutes and converted to milliseconds. For example,
					  // 5 minutes becomes 5*60*1000 = 300000 ms.
					  Thread.sleep(intervalInMins * 60 * 1000);
					} catch (InterruptedException e) {
					  // An interrupted sleep is only logged, and the next attempt starts right
					  // away.
					  log.error("", e);
					}
				}
				
			}
		} else {
			// Both a null and an empty path fall back to the configured download location.
			if ((zipFileToImport == null) || ("".equals(zipFileToImport))) {
				zipFileToImport = localDownloadPath;
			}
			
			try {
				download = new Download("DataSource", thumbnailRepositoryPath);
				File unzippedTree = new File(localUnzippedPath);
				// The unzip area is emptied first, so files from an earlier archive are not
				// processed again.
				download.recursiveDelete(unzippedTree, true); 
				log.info("Cleaned up destination space to unzip archive " + unzippedTree);
				download.extractIncrement(Environment.resolveAbsolutePath(zipFileToImport, true), localUnzippedPath, imageRepositoryPath);
			}
			catch (Exception ze) {
				// A failed extraction ends the run with an error; nothing is loaded.
				log.fatal("Could not extract " + zipFileToImport);
				throw new FatalConnectorException("Could not extract " + zipFileToImport + " - " + ze.getMessage(), ExitConnectorException.CANT_UNCOMPRESS_FILE);
			}
			// The DAO is configured again after extraction, before the unzipped archive is
			// processed.
			thisDAO.configure(Environment.getConfig());
		}

		ExternalResourceDataSetLoader external = new ExternalResourceDataSetLoader();
		//Check if files need to be copied
		if (external.NeedsToRun()) {
			external.RetrieveAllResourcesLocally();
		}		
		thisDAO.processUnzippedArchive();
		// The acknowledgement on the server is deleted only after local processing succeeded. That
		// ordering keeps an increment from being acknowledged before it has been loaded.
		if (bDownload && archiveDownloaded) {
			download.connect();
			try {
				download.deleteACK();
			} finally {
				download.disconnect();
			}
		}
	}
	
}
