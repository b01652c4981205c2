package com.calnebex.datasource.maintenance;

import com.calnebex.common.ConnectorException;
import com.calnebex.util.DBSchemaVersion;
import com.calnebex.xmlBindings.configuration.ContentConnector;

public interface DataSourceMaintenanceDAO
{
    /**
     *  Informs the client whether contradictory data found within
     *  a Channel should (downloadBehavior=true) or should not (downloadBehavior=false) 
     *  be considered as a reason to stop completely the incremental 
     *  process and download the full data set
     *  
     *  By default, the behavior is not to download
     * @param behavior : should a full refresh be triggered if a contradiction is found 
     */
    public void setDownloadBehavior(boolean behavior);
    /**
     * Prepares the repository, configuration and datasource for processing
     * This is done by getting the ORACLE and Java versions and setting up
     * appropriate configuration details
     * 
     * This method should be called before any action is performed on the data source
     * 
     * @throws ConnectorException any connection exception, or for incompatible Java or Oracle version 
     */
    public void configure(final ContentConnector config) throws ConnectorException;

    /**
    * Sets up the underlying repository by creating the Oracle schema or running cleanup
    * scripts depending on the setting of the Environment and the presence of the Oracle tables
    * 
    * Worst case scenario: use the recreate option of Content Connector, which will delete the 
    * full DB (tables, triggers, other stuff inside the DB we use)
    * 
    * This method is almost never called alone: please read the 'data tables layout' documentation
    * in order to do something meaningfull
    * 
    * @throws ConnectorException : whenever a DB, Unix or file system exception is caught
    */
   public void setupRepository() throws ConnectorException;

   /**
    * Fills the DB with the content of a set of unzipped zips
    * 
    * This method should not be called for an increment if it was not preceeded by 'processing the thumbnails' 
    * 
    * @throws ConnectorException any process-specific exception, 
    * either related to a file system or DB exception
    */
   public void processUnzippedArchive() throws ConnectorException;

   /**
    * Rebuilds the thumbnails for a specified image with dimensions
    * 
    * If rebuilding thumbnails this should be done right after the unzipping and 
    * before moving on to any other activity, on all images
    * 
    * @imageName   a specific name of an existing image ( directory of the image is hidden from the calling method)
    * 
    * @throws ConnectorException any process-specific exception, 
    * either related to a file system or DB exception
    */
   public void reworkImage(final String imageName) throws ConnectorException;

   /**
    * Downloads the digital contents that were updated or created during the action
    * 
    * There is a potential conflict when creating a new zip file when an old one is still present.
    * to avoid any issue, just delete the old zip file if present in the local repository 
    * 
    * @throws ConnectorException any process-specific exception, 
    * either related to a file system or SFTP or DB exception
    */
   public void downloadDigitalContent() throws ConnectorException;

   /**
    * Removes an existing thumbnail folder, creates it and fills the thumbnails
    * Usually after running a full refresh
    * 
    * Only updates image products
    * 
    * @throws ConnectorException any process-specific exception, 
    * either related to a file system/SFTP or Oracle exception
    */
   public void rebuildThumbnails() throws ConnectorException;

   /**
    * Upload all products found in the data source to the CNET server
    * This is usually part of a full refresh (i.e. process after createRepository)
    * This process only takes required fields from the data source and creates a 
    * .CSV version of the file and then uploads it to the CNET server as channel_dump.csv
    * 
    * Only services configured as type=PRODUCT_UPLOAD will be uploaded
    * 
    * @throws ConnectorException any process-specific exception, 
    * either related to a file system/SFTP or Oracle exception
    */
   public void uploadProductsFile() throws ConnectorException;

   /**
    * May return null, which the default methods treat as an unsupported schema.
    */
   public DBSchemaVersion readDbSchemaVersion();

   /**
    * Accepts only a present version inside the closed range [versionMin, versionMax]; both ends
    * are inclusive, so min equal to max demands that exact version.
    */
   public default boolean schemaVersionAcceptable ( final DBSchemaVersion versionMin, final DBSchemaVersion versionMax )
   {
      final DBSchemaVersion versionPresent = readDbSchemaVersion();
    
      // An unreadable schema version is never acceptable, so a null from readDbSchemaVersion
      // always counts as a mismatch.
      if ( versionPresent == null )
      {
         return false;
      }
    
      return versionMin.isBeforeOrEqual( versionPresent ) && versionPresent.isBeforeOrEqual( versionMax );
   }
    
   /**
    * Builds the text shown when schemaVersionAcceptable fails; it must only be called after that
    * check has returned false.
    */
   public default String composeSchemaVersionErrorMessage ( final DBSchemaVersion versionMin, final DBSchemaVersion versionMax )
   {
      if ( schemaVersionAcceptable( versionMin, versionMax ) )
      {
         // Guards against composing an error for a version that is in fact supported, which would
         // give a misleading message.
         throw new IllegalStateException( "Trying to create a schema version error with the correct schema version" );
      }
        
      final DBSchemaVersion versionPresent = readDbSchemaVersion();
        
      String message = "The database schema you are currently using is not supported by this version of Content Connector";
        
      // A real range is reported only when both bounds are defined and differ; otherwise a single
      // expected version is named.
      if ( versionMin.isDefined() && versionMax.isDefined() && ! versionMin.isEqual( versionMax ) )
      {
         message = message + " (expected schema version to be between '" + versionMin + "' inclusive and '" + versionMax + "' inclusive but received '" + versionPresent + "')";
      }
      else if ( versionMax.isDefined() )
      {
         message = message + " (expected schema version to be '" + versionMax + "' but received '" + versionPresent + "')";
      }
      else if ( versionMin.isDefined() )
      {
         message = message + " (expected schema version to be '" + versionMin + "' but received '" + versionPresent + "')";
      }
        
      // Every branch ends with the same advice to re-create the database, including when neither
      // bound is defined.
      message = message + ". Please re-create the database and run Content Connector with 'create' option to start using the new schema.";
        
      return message;
   }
    
   /**
    * When true, the repository is meant to be rebuilt even if the schema version would otherwise
    * be kept.
    */
   void forceRecreate ( boolean recreate );
    
   void saveConfig();
    
   void saveDataSource();
    
   /**
    * Checks if an automatic 'create' could be possible
    * Only done through configuration file
    */
   public void assertCreatePossible ( DBSchemaVersion versionMin, DBSchemaVersion versionMax );
   
   /**
    * Reports whether the database holds no data.
    */
   public boolean databaseEmpty();
}
