package com.calnebex.common;

import com.calnebex.xmlBindings.configuration.ContentConnector;
import com.calnebex.xmlBindings.configuration.DataExchanges;
import com.calnebex.xmlBindings.configuration.Option;
import com.calnebex.xmlBindings.dbschema.DBCompressionType;
import com.calnebex.xmlBindings.dbschema.DBSchema;
import com.calnebex.xmlBindings.status.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Period;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * The connector's environment: config, schema, status file, etc.
 */

public class Environment {


    private static ContentConnector config;    
    private static DBCompressionType globalCompressionIndex;
    private static DBCompressionType globalCompressionTable;
    private static DBSchema schema;

    public static Status status;

    private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(Environment.class.toString());

    private static String statusFile;

    public static HashMap text2IDSQLTypes;

    /*! static switch controlling if DB statements will actually be executed, or not
        This is just for testing puproses and should normally be set to true
     */
    public static boolean ExecuteDBCalls = true;

    /**
     * Stays null when KeepArchivedZipsFor is absent or negative; callers must treat null as no
     * retention period configured.
     */
    private static Period archiveStoragePeriod;

    public static String getDbLogin() {
        return dbLogin;
    }

    public static void setDbLogin(String dbLogin) {
        Environment.dbLogin = dbLogin;
    }

    public static String getDbPassword() {
        return dbPassword;
    }

    public static void setDbPassword(String dbPassword) {
        Environment.dbPassword = dbPassword;
    }

    protected static String dbLogin=null;
    protected static String dbPassword=null;

    /**
     * Initialised during class loading, before isUnix, because static fields are set in
     * declaration order and isUnix reads OS.
     */
    protected static String OS = getOS();
    public static boolean isUnix = OS.equals("Linux") || 
           OS.equals("Unix") || OS.equals("Solaris") || OS.equals("FreeBSD")
           || OS.equals("Mac OS X");

    // contains the name of the running mode
    protected static String runningMode = null;
    
    protected static String dcCutoff;


    private static Path configPath, dataSourcePath;

    /**
     * Returns the JVM's "os.name" property; isUnix compares it against a fixed list of exact
     * names, so any other spelling counts as not Unix.
     */
    private static String getOS() {
        return System.getProperty("os.name");
    }

    /**
     * Reads the connector config file, parses it from XML and returns it as an
     * instance of ContentConnector
     *
     * @param path String that indicates the file path of XML file to read
     * @return ContentConnector object representing the XML config
     * @throws java.io.IOException
     * @throws javax.xml.bind.JAXBException
     */
    private static ContentConnector readConfigFile(String path) throws IOException, JAXBException {

        // A new JAXB context is built on every call with the project's class loader, so the
        // configuration bindings are resolved through that loader.
        JAXBContext jc = JAXBContext.newInstance("com.calnebex.xmlBindings.configuration", new JAXBClassLoader());
        Unmarshaller unmarshaller = jc.createUnmarshaller();

        // The cast assumes the root element of the file is ContentConnector; any other root fails
        // with ClassCastException.
        return (ContentConnector) unmarshaller.unmarshal(new File(path));
        
    }

    /**
     * Reads an xml schema file from disk using JAXB bindings and returns the result into a dbSchema object
     * @param file File to read
     * @return  DBSchema object containing the read and parsed file
     * @throws FatalConnectorException
     */
    private static DBSchema readSchema(String file) throws FatalConnectorException {

        DBSchema dbSchema = null;

        // Every failure here, including a missing file, is logged and rethrown as
        // FatalConnectorException, which is unchecked.
        try {
            JAXBContext jc = JAXBContext.newInstance("com.calnebex.xmlBindings.dbschema", new JAXBClassLoader());
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            dbSchema = (DBSchema) unmarshaller.unmarshal(new File(file));
        }
        catch (Exception e) {
            log.error("Error while reading database schema from " + file, e);
            throw new FatalConnectorException(e);
        }

        return dbSchema;
    }

    public static ContentConnector getConfig() {
        return config;
    }

    /**
     * Order matters: the config must be parsed before the compression types, status file and
     * archive period are derived from it, since all of them read the new config.
     */
    public static void setConfig(String configFileName) throws Exception {
        configPath = Paths.get(configFileName);
        
        config = readConfigFile(configFileName);
        
        // A missing compression element resets the global value to null, so a reload never keeps a
        // type from a previous config.
        if (config.getDataFeedConfiguration().getIndexCompression() != null ) {
            // valueOf throws IllegalArgumentException when the configured type string is not a
            // DBCompressionType constant name.
            globalCompressionIndex = DBCompressionType.valueOf(config.getDataFeedConfiguration().getIndexCompression().getType());
        } else globalCompressionIndex = null;
        
        if (config.getDataFeedConfiguration().getTableCompression() != null) {
            globalCompressionTable = DBCompressionType.valueOf(config.getDataFeedConfiguration().getTableCompression().getType());
        } else globalCompressionTable = null;
        
        // Assumes the Monitoring element is present; a config without it fails here with
        // NullPointerException.
        readStatus(config.getMonitoring().getStatusFileName());
        readArchiveStoragePeriod();
    }

    /**
     * returns the DataExchanges object corresponding to the requested service name
     * @param serviceName String matching the name of the service for which we want the configuration
     * @return DataExchanges object matching serviceName, or null if no matching was found
     */
    public static DataExchanges getDataExchanges(String serviceName) {
        // Linear scan that returns the first case-insensitive match, so with duplicate service
        // names only the earliest entry is used.
        List<DataExchanges> de = config.getDataExchanges();
        Iterator<DataExchanges> i = de.iterator();

        while (i.hasNext()) {
            DataExchanges dataExchanges = i.next();
            // serviceName is the receiver, so a null serviceName throws, while entries with a null
            // service name are simply skipped.
            if (serviceName.equalsIgnoreCase(dataExchanges.getServiceName())) {
                return dataExchanges;
            }
        }

        return null;
    }

    
    /**
     * The path is recorded before parsing, so getDataSourcePath reflects this file even if reading
     * the schema then fails.
     */
    public static void setSchema(String schemaFileName) throws JAXBException {

        dataSourcePath = Paths.get(schemaFileName);
        schema = readSchema(schemaFileName);

    }

    public static DBSchema getSchema() {
        return schema;
    }

    public static void readStatus(String statusFilePath) throws IOException, JAXBException {
        JAXBContext jc = JAXBContext.newInstance("com.calnebex.xmlBindings.status", new JAXBClassLoader());
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        // When the file does not exist yet, status keeps its previous value (possibly null) but
        // the path is still stored for writeStatus.
        if (new File(statusFilePath).exists())
            status = (Status) unmarshaller.unmarshal(new File(statusFilePath));
        statusFile = statusFilePath;
    }
    
    /** 
        read from the config file how long archived zips are kept
    */
    private static void readArchiveStoragePeriod() {
        // Reset first so a reload without the option, or with a negative value, leaves no period
        // from an earlier config.
        archiveStoragePeriod = null;
        
        if (config.getDataFeedConfiguration() != null &&
                config.getDataFeedConfiguration().getKeepArchivedZipsFor() != null) {
            int days = config.getDataFeedConfiguration().getKeepArchivedZipsFor().getDays();
            // Zero is accepted and gives Period.ofDays(0); only negative values are rejected.
            if (days < 0) {
                log.warn("The number of days in 'KeepArchivedZipsFor' cannot be less "
                        + "than 0, ignoring the option");
                return;
            }
            archiveStoragePeriod = Period.ofDays(days);
        }
    }

    public static void writeStatus() throws IOException, JAXBException {
        JAXBContext jc = JAXBContext.newInstance("com.calnebex.xmlBindings.status", new JAXBClassLoader());
        Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Overwrites statusFile with the current status object; it requires readStatus to have set
        // the path beforehand. The file is closed, on a failure as well.
        try (FileOutputStream out = new FileOutputStream(statusFile)) {
            marshaller.marshal(status, out);
        }
    }

    /** Given a (hopefully valid) relative path 'path', this method will resolve it according to these rules in this order:
     *  1) if 'path' is directly resolvable, return its absolute path
     *  2) if 'path' is not resolvable AND 'fileMayNotExist' is true AND 'path' is ".../fileName" AND ".../" is a valid path, return its absolute path
     *  3) if 'path' is not resolvable, resolve it relative to the working directory, i.e. "user.dir"+"/"+"path", applying rules 1) and 2)
     *  4) raise error
     *
     * @param path relative path to be resolved
     * @param fileMayNotExist for the ".../fileName" described above
     * @return a String containing a valid absolute path
     *
     */
    public static String resolveAbsolutePath(String path, boolean fileMayNotExist) {
        String result = null;
        File f = new File(path);
        String execPath = "";
        // Resolution order: the path as given, then its parent directory when the file may be
        // absent, then the same two checks under "user.dir".
        if (f.exists()) result = f.getAbsoluteFile().getAbsolutePath();
        else if (fileMayNotExist && f.getParentFile() != null && f.getParentFile().exists()) result = f.getAbsolutePath();
        else {
            Properties p = System.getProperties();
            execPath = p.getProperty("user.dir");
            // For "data/x.xml" with user.dir "/opt/app" this checks "/opt/app/data/x.xml".
            File f2 = new File(execPath + "/" + path);
            if (f2.getAbsoluteFile().exists()) result = f2.getAbsolutePath();
            else if (fileMayNotExist && f2.getParentFile().exists()) result = f2.getAbsolutePath();
        }
        // execPath stays empty in the message when the first branch's checks were the only ones
        // tried.
        if (result != null) return result;
        throw new FatalConnectorException("Could not resolve either absolute or relative paths using execPath=" + execPath + " and path=" + path, ExitConnectorException.INVALID_FILE_PATH);
    }
    
    /**
        Checks whether any of several options (white-space separated) are set
        returns boolean true if any of the the enabling options have been set, false otherwise
    */

    public static boolean isOptionSet(String options) {
        // Without a loaded config no option can be set, so this answers false instead of throwing.
        if (getConfig()==null) return false;
        // "A B" yields ["A", "B"]; the method is true if any configured option equals one of them
        // exactly (case-sensitive).
        Collection<String> enablingOptions = Arrays.asList(options.split("\\s+"));
        return getConfig()
                .getDataFeedConfiguration()
                .getOption()
                .stream()
                .map(Option::getContent)
                .filter(o -> enablingOptions.contains(o))
                .findAny().isPresent();
    }
    
    public static String getRunningMode() {
        return runningMode;
    }

    public static void setRunningMode(String runningMode) {
        Environment.runningMode = runningMode;
    }

    public static DBCompressionType getGlobalCompressionIndex() {
        return globalCompressionIndex;
    }

    public static DBCompressionType getGlobalCompressionTable() {
        return globalCompressionTable;
    }

    public static Period getArchiveStoragePeriod() {
        return archiveStoragePeriod;
    }
    
    public static Path getConfigPath() {
        return configPath;
    }
    
    public static Path getDataSourcePath() {
        return dataSourcePath;
    }
}
