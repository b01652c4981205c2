/*
 * Fetches an increment from the CNET server over FTP or SFTP, keeps the previous local download in
 * a dated archive folder, and unpacks the new archive into a data folder and an image folder,
 * making thumbnails for images as they land. processIncrement drives the run: connect, check the
 * ack flag and download.zip, prune old archives, archive and then clear the previous download,
 * download, disconnect and extract. client and thumbnailDirectory are shared state:
 * processIncrement or the two-argument constructor sets thumbnailDirectory, and unzipImage reads
 * it, together with client.serviceName, during extraction.
 */
package com.calnebex.datasource.maintenance;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.ConnectorException;
import com.calnebex.common.Environment;
import com.calnebex.common.ExitConnectorException;
import com.calnebex.common.FatalConnectorException;
import com.calnebex.common.FileTransfer;
import com.calnebex.common.FileTransferFTP;
import com.calnebex.common.FileTransferSFTP;
import com.calnebex.common.ThumbnailConverter;
import com.calnebex.xmlBindings.configuration.Thumbnail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Download
{
   /**
    * The logger name comes from Class.toString(), so it carries the "class " prefix before the
    * qualified class name.
    */
   static CNETLogger log = (CNETLogger) CNETLogger.getLogger( Download.class.toString() );

   /**
    * The no-argument constructor leaves this null, so it must be assigned before any method that
    * talks to the server or reads client.serviceName is called.
    */
   public FileTransfer client = null;
   /**
    * Root folder under which each configured thumbnail size gets its own subfolder; unzipImage
    * appends that subfolder to it.
    */
   String thumbnailDirectory = null;

   /**
    * Group 1 is the date text in yyyy.MM.dd form and group 2 the optional index in parentheses, so
    * a name like downloadYYYY.MM.DD(3).zip yields the date text and 3, and an unindexed name
    * leaves group 2 null.
    */
   private static final Pattern DOWNLOAD_FILE_PATTERN = Pattern.compile( "download(\\d{4}\\.\\d{2}\\.\\d{2})(?:\\((\\d+)\\))?\\.zip" );
   private static final DateTimeFormatter DOWNLOAD_DATE_FORMAT = DateTimeFormatter.ofPattern( "yyyy.MM.dd" );

   /**
    * The dataout.txt flag in the ack folder must be present before processIncrement will look for
    * a download at all.
    */
   protected boolean dataoutPresent() throws Exception
   {
      return client.checkForFile( "ack", "dataout.txt" );
   }

   protected boolean dataReady() throws Exception
   {
      return client.checkForFile( "download", "download.zip" );
   }

   /**
    * The SecureFTP option picks SFTP over FTP; in both cases the service name passed to the client
    * is fixed to "DataSource".
    */
   public Download( final String _server, final String _user, final String _password, final String _account, final boolean _useActiveFtp )
   {
      if (Environment.isOptionSet("SecureFTP"))
      {
         client = new FileTransferSFTP( "DataSource", _server, _user, _password, _account, _useActiveFtp );
      }
      else
      {
         client = new FileTransferFTP( "DataSource", _server, _user, _password, _account, _useActiveFtp );
      }
   }

   public Download()
   {
   }

   /**
    * For a local archive: no server is contacted, but the thumbnails of its images are made with
    * the settings of serviceName, under thumbnailRepositoryPath.
    */
   public Download( final String serviceName, final String thumbnailRepositoryPath )
   {
      // The client built here carries serviceName, which unzipImage reads to look up the thumbnail
      // settings for images in the local archive.
      client = new FileTransferFTP( serviceName );
      thumbnailDirectory = thumbnailRepositoryPath;
   }

   /**
    * Copies remote download/download.zip to the local path zippedDownload; a failure is logged as
    * fatal and rethrown, so processIncrement's inner catch turns it into a false result.
    */
   protected void downloadIncrement( final String zippedDownload )
           throws Exception
   {

      try
      {
         client.getFile( "download", "download.zip", zippedDownload );
      }
      catch ( Exception e )
      {
         log.fatal( "Fatal exception while downloading increment (zippedDownload=" + zippedDownload + ") ", e );
         throw e;
      }
   }

   /**
    * Removing dataout.txt lets the server produce a new increment; with the KeepACK option nothing
    * is deleted, and a failed delete is only logged, never thrown.
    */
   public void deleteACK()
           throws IOException, ConnectorException
   {
      if ( Environment.isOptionSet( "KeepACK" ) == false )
      {
         final boolean successfulCall = client.deleteFile( "ack", "dataout.txt" );

         if ( successfulCall )
         {
            log.info( "Deleted dataout.txt - CNET Channel will generate another increment during the next distribution cycle" );
         }
         else
         {
            log.error( "Could not delete dataout.txt flag" );
         }
      }
      else
      {
         log.info( "KeepACK was specified in config file - No increment will be generated" );
      }
   }

   /**
    * Returns true only when an increment was downloaded and fully extracted; it returns false when
    * dataout.txt or download.zip is absent, or when any step throws, since every exception is
    * logged here and none is rethrown.
    */
   public boolean processIncrement( final String localZippedIncrementPath, final String localUnzippedIncrementPath, final String localImageRepositoryPath, final String localThumbnailPath )
   {
      boolean returnCode = false;

      // Set before extraction because unzipImage builds thumbnail paths from this field.
      thumbnailDirectory = localThumbnailPath;

      try
      {
         // A failure to connect skips the inner block and lands in the outer catch below.
         client.connect();

         try
         {
            if ( dataoutPresent() )
            {
               if ( dataReady() )
               {
                  // Integer division twice truncates to whole megabytes: 5,767,168 bytes shows as
                  // 5 MB, and anything under 1 MB shows as 0.
                  log.info( "Found increment of " + ( client.getFileSize( "download", "download.zip" ) / 1024 / 1024 ) + " MB to download" );

                  // Order matters: old archives are pruned first, the current local zip is then
                  // moved into the archive, and only afterwards is what remains deleted; deleting
                  // first would lose the zip, and when archiving is skipped for a zero period the
                  // delete step still clears the old zip so the download has a free path.
                  deleteOldArchivedZips(localZippedIncrementPath);
                  archivePreviousIncrement( localZippedIncrementPath, localUnzippedIncrementPath );
                  deletePreviousIncrement( localZippedIncrementPath, localUnzippedIncrementPath );
                  downloadIncrement( localZippedIncrementPath );

                  // The session is closed before extraction, which works only on local files.
                  client.disconnect();

                  // An exception while extracting leaves returnCode false; the server flag is not
                  // touched here.
                  extractIncrement( localZippedIncrementPath, localUnzippedIncrementPath, localImageRepositoryPath );

                  returnCode = true;

               }
               else
               {
                  log.info( "No data to pick-up (download.zip not present) - terminating gracefully" );
                  returnCode = false;
               }
            }
            else
            {
               log.info( "No data to pick-up (dataout.txt not present) - terminating gracefully" );
               returnCode = false;
            }
         }
         catch ( Exception e )
         {
            // Errors after connecting are logged here and the method returns false.
            log.error( "", e );
         }
         finally
         {
            // A session still open here, after an error or with no data to pick up, is closed.
            if ( client.isConnected() )
            {
               disconnect();
            }
         }
      }
      catch ( Exception ioe )
      {
         // Reached when connect() itself fails, since exceptions after connecting are caught by
         // the inner block.
         log.error( "Issue while processing increment - will try to close FTP connections : ", ioe );

         if ( client.isConnected() )
         {
            try
            {
               client.disconnect();
               returnCode = false;
            }

            catch ( final IOException f )
            {
               returnCode = false;
               log.warn( "Could not close FTP session", f );
            }
         }

         log.error( "Exiting with error code 1 " + ioe );
         returnCode = false;

      }

      return returnCode;

   }

   /**
    * Routes each entry by kind: folders and plain files go under unZippedDownloadPath keeping
    * their relative path, names ending in jpg go flat into the image repository by base name, and
    * nested .zip entries go to the image repository and are extracted there in turn. Each entry's
    * destination is checked against its target folder before anything is written.
    */
   public void extractIncrement( final String zippedDownload, final String unZippedDownloadPath, final String localImageRepositoryPath ) throws Exception
   {
      // Closing the archive also closes the entry streams still open, on success or failure.
      try ( final ZipFile zipFile = new ZipFile( zippedDownload ) )
      {
         final Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
         while ( enumeration.hasMoreElements() )
         {
            final ZipEntry zipEntry = enumeration.nextElement();
            // A stream is opened for every entry, folders included; file writers close it, and
            // closing the archive closes any left open.
            final BufferedInputStream bis = new BufferedInputStream( zipFile.getInputStream( zipEntry ) );

            if ( zipEntry.isDirectory() )
            {
               checkEntryInsideDirectory( unZippedDownloadPath, zipEntry.getName() );
               unzipDirectory( zipEntry, unZippedDownloadPath );
            }
            else
            {
               if ( zipEntry.getName().endsWith( ".zip" ) )
               {
                  checkEntryInsideDirectory( localImageRepositoryPath, zipEntry.getName() );
                  unzipAdditionalImageFiles( zipEntry, localImageRepositoryPath, bis );
               }
               else
               {
                  if ( zipEntry.getName().endsWith( "jpg" ) )
                  {
                     // Only the base name is checked because the image is written flat into the
                     // repository, dropping the entry's folders.
                     checkEntryInsideDirectory( localImageRepositoryPath, zipEntry.getName().substring( zipEntry.getName().lastIndexOf( '/' ) + 1 ) );
                     unzipImage( zipEntry, localImageRepositoryPath, bis );
                  }
                  else
                  {
                     checkEntryInsideDirectory( unZippedDownloadPath, zipEntry.getName() );
                     unzipFile( zipEntry, unZippedDownloadPath + "/" + zipEntry.getName(), bis );
                  }

               }
            }
         }
      }

   }

   /**
    * Both paths are made absolute and normalized before comparing, so "../x" segments are
    * resolved: with base /data/unz, the entry "../etc/x" becomes /data/etc/x and is rejected.
    * Path.startsWith compares whole name elements, so /data/unz2 does not count as inside
    * /data/unz.
    */
   private static void checkEntryInsideDirectory( final String baseDirectory, final String entryName ) throws IOException
   {
      final Path base = Paths.get( baseDirectory ).toAbsolutePath().normalize();
      final Path target = Paths.get( baseDirectory + "/" + entryName ).toAbsolutePath().normalize();
      if ( ! target.startsWith( base ) )
      {
         throw new IOException( "Zip entry '" + entryName + "' resolves outside of directory " + base );
      }
   }

   /**
    * With keep true the folder's contents are removed but the folder itself stays; children are
    * always removed. The first failed delete throws FatalConnectorException, leaving earlier
    * deletions done; deleted .jpg files are not logged.
    */
   public void recursiveDelete( final File what, final boolean keep )
   {
      if ( what.isDirectory() == true )
      {
         final File[] files = what.listFiles();
         for ( int i = 0; i < files.length; i++ )
         {
            recursiveDelete( files[i], false );
         }
         if ( keep == false )
         {
            if ( what.delete() == false )
            {
               throw new FatalConnectorException( "Aborting - Deleting directory FAILED: " + what.getName(), ExitConnectorException.CANT_DELETE_LOCAL_FILES );
            }
            else
            {
               log.debug( "Deleted directory " + what.getName() );
            }
         }
      }
      else
      {
         if ( what.delete() == false )
         {
            throw new FatalConnectorException( "Aborting - Deleting file FAILED: " + what.getName(), ExitConnectorException.CANT_DELETE_LOCAL_FILES );
         }
         else
         {
            if (  what.getName().endsWith( ".jpg" ) == false )
            {
               log.debug( "Deleted file " + what.getName() );
            }
         }
      }
   }
    
   /**
    * Archives live in an "archive" folder beside the download zip. A null storage period keeps
    * every archive, and a missing folder means there is nothing to prune. An IOException is logged
    * and not rethrown, so a failed prune does not stop the increment.
    */
   private void deleteOldArchivedZips ( final String downloadPath )
   {
      if ( Environment.getArchiveStoragePeriod() == null )
      {
         log.info( "archive storage period is not specified, keeping all archived downloads" );
         return;
      }
        
      final Path archiveDir = Paths.get( downloadPath ).getParent().resolve( "archive" );
        
      if ( !Files.exists( archiveDir ) || ! Files.isDirectory( archiveDir ) )
      {
         return;
      }
        
      try
      {
         // Logs the cutoff as today minus the period; archives dated on or before that day are the
         // ones removed.
         log.info( "deleting downloads archived before or on " + LocalDate.now().minus( Environment.getArchiveStoragePeriod() ).format( DateTimeFormatter.ISO_LOCAL_DATE ) );
            
         // Depth 1 also passes the archive folder itself to the filter, where its name fails the
         // pattern and it is skipped.
         final Collection<Path> archivesToDelete = Files.find( archiveDir, 1 , Download::archiveShouldBeDeleted ).collect( Collectors.toList() );
            
         if ( archivesToDelete.isEmpty() )
         {
            log.info( "no old archives found, nothing to delete" );
            return;
         }
            
         for ( Path archive : archivesToDelete )
         {
            log.info( "deleting file '" + archive.toAbsolutePath().normalize() + "'" );
            Files.delete( archive );
         }
      }
      catch ( final IOException e )
      {
         log.error( "failed to delete old *.zip archives", e );
      }
   }
    
   /**
    * Keeps any file whose name does not match the archive pattern or whose date text does not
    * parse; names that match the digit pattern but are not real dates, such as a month of 13, fall
    * into the parse failure branch.
    */
   private static boolean archiveShouldBeDeleted ( final Path archive, final BasicFileAttributes attributes )
   {
      final Matcher matcher = DOWNLOAD_FILE_PATTERN.matcher( archive.getFileName().toString() );
        
      if ( ! matcher.matches() )
      {
         log.info( "file '" + archive.toAbsolutePath().normalize() + "' is not an automatically stored archive, skipping file" );
         return false;
      }
        
      try
      {
         // With a 30-day period and an archive dated day D, deleteAfter is D+29: on D+29 the file
         // is kept, and from D+30 on it is deleted.
         final LocalDate deleteAfter = LocalDate.parse( matcher.group( 1 ), DOWNLOAD_DATE_FORMAT ).plus( Environment.getArchiveStoragePeriod() ).minusDays( 1 );
            
         if ( ! LocalDate.now().isAfter( deleteAfter ) )
         {
            return false;
         }
      }
      catch ( final DateTimeParseException e )
      {
         log.info( "file '" + archive.toAbsolutePath().normalize() + "': '" + matcher.group( 1 ) + "' is not a correct date, skipping file" );
         return false;
      }
        
      return true;
   }
    
   /**
    * A zero period skips archiving, so deletePreviousIncrement then drops the old zip, while a
    * null period still archives and keeps everything. The archive name uses the zip's
    * last-modified day in the system time zone, and a clash with an existing name adds an index.
    */
   private void archivePreviousIncrement( final String zippedDownload, final String unZippedDownloadPath ) throws IOException
   {
      if ( Environment.getArchiveStoragePeriod() != null && Environment.getArchiveStoragePeriod().isZero() )
      {
         log.info( "Archive storage period is set to zero, skipping the 'archive' step" );
         return;
      }

      final Path zipFrom = Paths.get( zippedDownload );

      if ( ! Files.exists( zipFrom ) )
      {
         log.info( "No previous download found, nothing to archive" );

         return;
      }

      final LocalDateTime lastModified = LocalDateTime.ofInstant( Files.getLastModifiedTime( zipFrom ).toInstant(), ZoneId.systemDefault() );

      // Built from the unindexed form, so getNextArchiveIndex can always match it against the
      // pattern.
      Path zipTo = zipFrom.getParent().resolve( "archive" ).resolve( "download" + lastModified.format( DOWNLOAD_DATE_FORMAT ) + ".zip" );

      if ( ! Files.exists( zipTo.getParent() ) )
      {
         Files.createDirectories( zipTo.getParent() );
         log.info( "Created " + zipTo.getParent().toAbsolutePath().normalize() + " folder" );
      }

      if ( Files.exists( zipTo ) )
      {
         log.info( "File named '" + zipTo.toAbsolutePath().normalize() + "' already exists. Appending an index to archive name." );

         int index = getNextArchiveIndex( zipTo );
            
         zipTo = zipTo.getParent().resolve( "download" + lastModified.format( DOWNLOAD_DATE_FORMAT ) + "(" + index + ").zip" );
         
      }

      Files.move( zipFrom, zipTo );
      log.info( "Archived previous increment as '" + zipTo.toAbsolutePath().normalize() + "'" );
   }

   /**
    * matches() has to run before group() can be read. Among the archives in the same folder with
    * the same date and an index, the highest index plus one is returned: with (2) and (5) present
    * it returns 6, and with none orElse(1) makes it 2.
    */
   private int getNextArchiveIndex( final Path existingArchive ) throws IOException
   {
      final Matcher matcher = DOWNLOAD_FILE_PATTERN.matcher( existingArchive.getFileName().toString() );
         
      matcher.matches();
        
      final String dateString = matcher.group( 1 );
        
      final int indexLast = Files.find( existingArchive.getParent(), 1, (path, attributes) -> true )
         .map( path -> DOWNLOAD_FILE_PATTERN.matcher( path.getFileName().toString() ) )
         .filter( Matcher::matches )
         .filter( m -> m.group( 2 ) != null )
         .filter( m -> dateString.equals( m.group( 1 ) ) )
         .map( m -> Integer.valueOf( m.group( 2 ) ) )
         .max( Integer::compareTo )
         .orElse( 1 );
        
      return indexLast + 1;
   }

   /**
    * The walk includes the root folder itself, so the whole unzipped folder goes; File::delete
    * results are not checked here.
    */
   private void deletePreviousIncrement( final String zippedDownload, final String unZippedDownloadPath ) throws IOException
   {
      Files.deleteIfExists( Paths.get( zippedDownload ) );
      // Reverse order deletes children before their parent directories, so folders are empty when
      // removed. A folder not there yet, as on a retry after it was removed, has nothing to delete.
      if ( Files.exists( Paths.get( unZippedDownloadPath ) ) )
      {
         try ( Stream<Path> paths = Files.walk( Paths.get( unZippedDownloadPath ) ) )
         {
            paths.sorted( Comparator.reverseOrder() )
               .map( Path::toFile )
               .forEach( File::delete );
         }
      }

      log.info( "Cleaned up destination space to unzip archive " + unZippedDownloadPath );
   }

   /**
    * Opens destination, creating missing parent folders after the first failure and retrying once,
    * then copies the entry in 2048-byte chunks. destination must contain '/', as every caller
    * builds it with one. A copy error becomes FatalConnectorException with CANT_UNCOMPRESS_FILE,
    * and on Unix the result is made readable and writable by all.
    */
   protected void unzipFile( final ZipEntry zipEntry, final String destination, final BufferedInputStream bis ) throws FileNotFoundException
   {
      /**
       * In the buffer array we will store the information that will
       * be extracted for each zipEntry
       */
      final int BUFFER = 2048;
      int size = 0;

      final byte[] buffer = new byte[BUFFER];

      FileOutputStream fos = null;
      try
      {
         fos = new FileOutputStream( destination );
      }
      catch ( final FileNotFoundException e )
      {
         final File directory = new File( destination.substring( 0, destination.lastIndexOf( '/' ) ) );
         if ( directory.exists() == false )
         {
            final boolean directoryCreated = directory.mkdirs();
            if ( directoryCreated ) // Did the directory really get created ?
            {
               fos = new FileOutputStream( destination );
            }
            else
            {
               throw new FatalConnectorException( "Could not create directory " + directory.getAbsolutePath(), ExitConnectorException.CANT_CREATE_LOCAL_FILE );
            }
         }
         else
         {
            // The folder is there, so the file itself can't be opened: that is the cause to report.
            throw e;
         }
      }
      // Both streams are closed, on an error as well. Closing bis ends the input stream for this
      // entry, so callers must not read it again.
      try ( bis; final BufferedOutputStream bos = new BufferedOutputStream( fos, buffer.length ) )
      {
         while ( ( size = bis.read( buffer, 0, buffer.length ) ) != -1 )
         {
            bos.write( buffer, 0, size );
         }
         bos.flush();
      }
      catch ( final Exception e )
      {
         log.info( "Unzip2 Error: " + e.getMessage() );
         e.printStackTrace();
         // Logs the count from the last read, the chunk that was in progress when the copy failed.
         log.info( size );
         throw new FatalConnectorException( "Error while extracting " + destination + " - Exiting", ExitConnectorException.CANT_UNCOMPRESS_FILE );
      }

      // Make the extracted file readable and writable by everyone
      if ( Environment.isUnix )
         setRW( destination );
   }

   /**
    * A folder that already exists is left as is; only a failed mkdirs on a missing folder throws.
    */
   protected void unzipDirectory( final ZipEntry folder, final String unZippedDownloadPath )
   {
      final File directory = new File( unZippedDownloadPath + "/" + folder.getName() );
      if ( directory.exists() == false )
      {
         final boolean directoryCreated = directory.mkdirs();
         if ( directoryCreated == false )
         {
            throw new FatalConnectorException( "Could not create directory " + unZippedDownloadPath + "/" + folder, ExitConnectorException.CANT_UNCOMPRESS_FILE );
         }
      }
   }

   /**
    * The image is written flat under its base name. When the ProcessThumbnails option is set and
    * the service configured in client.serviceName has thumbnails, one thumbnail per configured
    * size is written to thumbnailDirectory/<size folder> under the same name. A failing thumbnail
    * is logged and the other sizes still run.
    */
   protected void unzipImage( final ZipEntry imageEntry, final String localImageRepositoryPath, final BufferedInputStream bis )
   {
      final String fileName = new StringBuffer( localImageRepositoryPath ).append( "/" ).append( imageEntry.getName().substring( imageEntry.getName().lastIndexOf( '/' ) + 1, imageEntry.getName().length() ) ).toString();
      try
      {
         unzipFile( imageEntry, fileName, bis );
      }
      catch ( final FileNotFoundException e )
      {
         e.printStackTrace();
         throw new FatalConnectorException( "Error while extracting " + fileName + " - " + e.getMessage(), ExitConnectorException.CANT_UNCOMPRESS_FILE );
      }
      if ( Environment.isOptionSet( "ProcessThumbnails" ) == true && Environment.getDataExchanges( client.serviceName ).getThumbnails() != null )
      {
         for ( final Iterator iter = Environment.getDataExchanges( client.serviceName ).getThumbnails().getThumbnail().iterator(); iter.hasNext(); )
         {
            final Thumbnail thumbnail = (Thumbnail) iter.next();

            final String thumbnailFileName = imageEntry.getName().substring( imageEntry.getName().lastIndexOf( '/' ) + 1, imageEntry.getName().length() );

            try
            {
               ThumbnailConverter.processImageThumbnail( fileName, new StringBuffer( thumbnailDirectory ).append( "/" ).append( thumbnail.getDirectory() ).toString(), thumbnailFileName,
                       thumbnail.getWidth(), thumbnail.getHeight() );
            }
            catch ( final Exception e )
            {
               log.error( new StringBuffer( "Could not create thumbnail: " ).append( thumbnailFileName ).append( " - " ).append( e.getMessage() ).toString() );
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * The caller passes the image repository as unZippedDownloadPath, so the nested zip is saved
    * there, extracted with both target folders set to that same repository, and then deleted. Any
    * failure, nested ones included, becomes FatalConnectorException with CANT_UNCOMPRESS_FILE.
    */
   public void unzipAdditionalImageFiles( final ZipEntry imageArchive, final String unZippedDownloadPath, final BufferedInputStream bis )
   {
      try
      {
         unzipFile( imageArchive, unZippedDownloadPath + "/" + imageArchive.getName(), bis );
         extractIncrement( unZippedDownloadPath + "/" + imageArchive.getName(), unZippedDownloadPath, unZippedDownloadPath );
         final File f = new File( unZippedDownloadPath + "/" + imageArchive.getName() );
         f.delete();
      }
      catch ( final Exception e )
      {
         throw new FatalConnectorException( "Could not uncompress additional images from" + unZippedDownloadPath + "/" + imageArchive.getName() + " - " + e.getMessage(), ExitConnectorException.CANT_UNCOMPRESS_FILE );
      }
   }

   /**
    * Per-instance flag so only the first chmod failure is warned about; later ones stay silent.
    */
   boolean rwerror = false;

   /**
    * Launches chmod a+rw on the file and closes the three streams of the child process without
    * waiting for it to end.
    */
   protected void setRW( final String filePath )
   {
      final Runtime run = Runtime.getRuntime();
      Process chmodProcess = null;

      try
      {
         chmodProcess = run.exec( new String[] { "chmod", "a+rw", filePath } );
      }
      catch ( final IOException e )
      {
         if ( rwerror == false )
         {
            log.warn( "Could not change file rights to RW for " + filePath + " (got a " + e.getMessage() + ")" );
            rwerror = true;
         }
      }
      finally
      {
         if ( chmodProcess != null )
         {
            try
            {
               chmodProcess.getOutputStream().close();
               chmodProcess.getInputStream().close();
               chmodProcess.getErrorStream().close();
            }
            catch ( final IOException e )
            {
               if ( rwerror == false )
               {
                  log.warn( "Could not change file rights to RW for " + filePath + " (got a " + e.getMessage() + ")" );
                  rwerror = true;
               }
            }
         }
      }
   }

   public void connect() throws ConnectorException
   {
      client.connect();
   }

   /**
    * An IOException on close is only logged as a warning, so this can be called from a finally
    * block without masking another error.
    */
   public void disconnect()
   {
      try
      {
         client.disconnect();
      }
      catch ( final IOException e )
      {
         log.warn( "Could not close (S)FTP session", e );
      }
   }

   /**
    * Creates missing parent folders and an empty destination first. transferFrom may move fewer
    * bytes than asked, so the loop continues from count until the size read at the start is
    * reached; an empty source runs once and copies nothing.
    */
   public static void copyFile( final File sourceFile, final File destFile ) throws IOException
   {
      if ( !destFile.exists() )
      {
         final File dir = new File( destFile.getParent() );
         dir.mkdirs();
         destFile.createNewFile();
      }

      FileChannel source = null;
      FileChannel destination = null;

      try
      {
         source = new FileInputStream( sourceFile ).getChannel();
         destination = new FileOutputStream( destFile ).getChannel();
         long count = 0;
         final long size = source.size();
         do
         {
            // Each call asks for the remaining bytes and writes them at position count in the
            // destination.
            count += destination.transferFrom( source, count, size - count );
         }
         while ( ( count ) < size );
      }
      finally
      {
         if ( source != null )
         {
            source.close();
         }
         if ( destination != null )
         {
            destination.close();
         }
      }
   }

}
