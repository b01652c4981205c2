package com.calnebex.xmlBindings.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB scans to find the bound classes; each method returns a fresh, empty instance.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ApplicationDatabase }
     * 
     */
    public ApplicationDatabase createApplicationDatabase() {
        // Instances start with every field null or 0; nothing is filled in or checked here.
        return new ApplicationDatabase();
    }

    /**
     * Create an instance of {@link Databases }
     * 
     */
    public Databases createDatabases() {
        return new Databases();
    }

    /**
     * Create an instance of {@link Driver }
     * 
     */
    public Driver createDriver() {
        return new Driver();
    }

    /**
     * Create an instance of {@link ServerURL }
     * 
     */
    public ServerURL createServerURL() {
        return new ServerURL();
    }

    /**
     * Create an instance of {@link ProductDataDatabase }
     * 
     */
    public ProductDataDatabase createProductDataDatabase() {
        return new ProductDataDatabase();
    }

    /**
     * Create an instance of {@link Login }
     * 
     */
    public Login createLogin() {
        return new Login();
    }

    /**
     * Create an instance of {@link TableType }
     * 
     */
    public TableType createTableType() {
        return new TableType();
    }

    /**
     * Create an instance of {@link SQLParameters }
     * 
     */
    public SQLParameters createSQLParameters() {
        return new SQLParameters();
    }

    /**
     * Create an instance of {@link SQLParameter }
     * 
     */
    public SQLParameter createSQLParameter() {
        return new SQLParameter();
    }

    /**
     * Create an instance of {@link DataExchanges }
     * 
     */
    public DataExchanges createDataExchanges() {
        return new DataExchanges();
    }

    /**
     * Create an instance of {@link FTPCredentials }
     * 
     */
    public FTPCredentials createFTPCredentials() {
        return new FTPCredentials();
    }

    /**
     * Create an instance of {@link HTTPCredentials }
     * 
     */
    public HTTPCredentials createHTTPCredentials() {
        return new HTTPCredentials();
    }

    /**
     * Create an instance of {@link HTTPContentRetrieval }
     * 
     */
    public HTTPContentRetrieval createHTTPContentRetrieval() {
        // HTTPContentRetrieval is a named type, so a new instance has no root element of its own
        // and must be placed inside another element to marshal.
        return new HTTPContentRetrieval();
    }

    /**
     * Create an instance of {@link ProxyCredentials }
     * 
     */
    public ProxyCredentials createProxyCredentials() {
        return new ProxyCredentials();
    }

    /**
     * Create an instance of {@link ThumbnailCollection }
     * 
     */
    public ThumbnailCollection createThumbnailCollection() {
        return new ThumbnailCollection();
    }

    /**
     * Create an instance of {@link Monitoring }
     * 
     */
    public Monitoring createMonitoring() {
        return new Monitoring();
    }

    /**
     * Create an instance of {@link DataFeedConfiguration }
     * 
     */
    public DataFeedConfiguration createDataFeedConfiguration() {
        // A fresh, empty DataFeedConfiguration; it has to be filled in before it is marshalled.
        return new DataFeedConfiguration();
    }

    /**
     * Create an instance of {@link Option }
     * 
     */
    public Option createOption() {
        return new Option();
    }

    /**
     * Create an instance of {@link Language }
     * 
     */
    public Language createLanguage() {
        return new Language();
    }

    /**
     * Create an instance of {@link TableCompression }
     * 
     */
    public TableCompression createTableCompression() {
        return new TableCompression();
    }

    /**
     * Create an instance of {@link IndexCompression }
     * 
     */
    public IndexCompression createIndexCompression() {
        return new IndexCompression();
    }

    /**
     * Create an instance of {@link KeepArchivedZipsFor }
     * 
     */
    public KeepArchivedZipsFor createKeepArchivedZipsFor() {
        return new KeepArchivedZipsFor();
    }

    /**
     * Create an instance of {@link ContentConnector }
     * 
     */
    public ContentConnector createContentConnector() {
        return new ContentConnector();
    }

    /**
     * Create an instance of {@link ExternalDataSet }
     * 
     */
    public ExternalDataSet createExternalDataSet() {
        return new ExternalDataSet();
    }

    /**
     * Create an instance of {@link ExternalDataSetFile }
     * 
     */
    public ExternalDataSetFile createExternalDataSetFile() {
        return new ExternalDataSetFile();
    }

    /**
     * Create an instance of {@link ExternalDataSetFileFTP }
     * 
     */
    public ExternalDataSetFileFTP createExternalDataSetFileFTP() {
        return new ExternalDataSetFileFTP();
    }

    /**
     * Create an instance of {@link ExternalDataSetFileHTTP }
     * 
     */
    public ExternalDataSetFileHTTP createExternalDataSetFileHTTP() {
        return new ExternalDataSetFileHTTP();
    }

    /**
     * Create an instance of {@link Schema }
     * 
     */
    public Schema createSchema() {
        return new Schema();
    }

    /**
     * Create an instance of {@link FTPAddress }
     * 
     */
    public FTPAddress createFTPAddress() {
        return new FTPAddress();
    }

    /**
     * Create an instance of {@link ImageRepository }
     * 
     */
    public ImageRepository createImageRepository() {
        return new ImageRepository();
    }

    /**
     * Create an instance of {@link LocalDownloadPath }
     * 
     */
    public LocalDownloadPath createLocalDownloadPath() {
        return new LocalDownloadPath();
    }

    /**
     * Create an instance of {@link LocalUnzippedPath }
     * 
     */
    public LocalUnzippedPath createLocalUnzippedPath() {
        return new LocalUnzippedPath();
    }

    /**
     * Create an instance of {@link ThumbnailRepository }
     * 
     */
    public ThumbnailRepository createThumbnailRepository() {
        return new ThumbnailRepository();
    }

    /**
     * Create an instance of {@link Thumbnail }
     * 
     */
    public Thumbnail createThumbnail() {
        return new Thumbnail();
    }

    /**
     * Create an instance of {@link MediaTypeThumbnail }
     * 
     */
    public MediaTypeThumbnail createMediaTypeThumbnail() {
        return new MediaTypeThumbnail();
    }

    /**
     * Create an instance of {@link MediaTypeThumbnailCollection }
     * 
     */
    public MediaTypeThumbnailCollection createMediaTypeThumbnailCollection() {
        return new MediaTypeThumbnailCollection();
    }

    /**
     * Create an instance of {@link MediaType }
     * 
     */
    public MediaType createMediaType() {
        // MediaType, MimeType and their collections are named types, used only nested inside other
        // elements.
        return new MediaType();
    }

    /**
     * Create an instance of {@link MediaTypeCollection }
     * 
     */
    public MediaTypeCollection createMediaTypeCollection() {
        // The collection's list is created lazily by its getter, so a new instance holds no list
        // until that getter runs.
        return new MediaTypeCollection();
    }

    /**
     * Create an instance of {@link MimeType }
     * 
     */
    public MimeType createMimeType() {
        return new MimeType();
    }

    /**
     * Create an instance of {@link MimeTypeCollection }
     * 
     */
    public MimeTypeCollection createMimeTypeCollection() {
        // Same lazy list creation as MediaTypeCollection.
        return new MimeTypeCollection();
    }

}
