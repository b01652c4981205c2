/*
 * Downloads one content item over HTTP to a file under the output folder, retrying up to a set
 * number of attempts, and then renders each configured thumbnail from that file. The constructor
 * fixes every input, and run does the work in two stages: first the download loop, which is
 * skipped when thumbnails are only rebuilt from files already on disk, then the thumbnail loop. A
 * run whose last attempt fails returns without making thumbnails. Download and thumbnail errors
 * are logged rather than thrown.
 */
package com.calnebex.datasource.digitalContent;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.ThumbnailConverter;
import com.calnebex.xmlBindings.configuration.Thumbnail;
import com.calnebex.xmlBindings.configuration.ThumbnailCollection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DigitalContentDownload implements Runnable {
    private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(DigitalContentDownload.class.toString());

    /**
     * Connect and read timeouts in milliseconds, 30 seconds each, passed to the HTTP connection.
     */
    private static final int CONNECT_TIMEOUT = 30000;

    private static final int READ_TIMEOUT = 30000;

    /**
     * Size of both the copy buffer and the BufferedInputStream buffer.
     */
    private static final int BUFF_SIZE = 4096;

    private DigitalContent digitalContent = null;

    private String outputFolder = null;
    
    private String thumbnailDirectory = null;

    private ThumbnailCollection thumbnails = null;
        
    private boolean rebuildThumbnails = false;

    /**
     * Maximum number of download tries; zero or less means no request is made, though thumbnails
     * are still attempted.
     */
    private int connectionAttempts = 0;

    public DigitalContentDownload(DigitalContent digitalContent, String outputFolder, String thumbnailDirectory, ThumbnailCollection thumbnails, int connectionAttempts, boolean rebuildThumbnails) {
        this.digitalContent = digitalContent;
        this.outputFolder = outputFolder;
        this.thumbnailDirectory = thumbnailDirectory;
        this.thumbnails = thumbnails;
        this.connectionAttempts = connectionAttempts;
        this.rebuildThumbnails = rebuildThumbnails;
    }

    public void run() {	
        // The path is outputFolder/mediaDirectory/guid.extension; for example "out", "images",
        // "abc" and "jpg" give out/images/abc.jpg where the separator is '/'. It is built before
        // the branch because the thumbnail step reads it even when the download is skipped.
        String fileName = new StringBuilder(this.outputFolder).append(File.separatorChar).append(this.digitalContent.getMediaType().getDirectory()).append(File.separatorChar).append(this.digitalContent.getContentGuid()).append(".").append(this.digitalContent.getMimeType().getExtension()).toString();		
                    
        
        // Only download if rebuildthumbnails flag NOT set 
        if(!rebuildThumbnails) {
	
	        // Incremented at the start of each try, so the final try is the one where it equals
	        // connectionAttempts.
	        int tmpConnectionAttempts = 0;
	
	        while (tmpConnectionAttempts < this.connectionAttempts) {
	            tmpConnectionAttempts++;
	            HttpURLConnection urlConn = null;
	            BufferedInputStream in = null;
	            FileOutputStream os = null;
	            try {
	                try {
	                    URL url = new URL(this.digitalContent.getUrl());
	
	                    urlConn = (HttpURLConnection) url.openConnection();
	                    urlConn.setConnectTimeout(CONNECT_TIMEOUT);
	                    urlConn.setReadTimeout(READ_TIMEOUT);
	                    urlConn.connect();
	
	                    // Any status other than 200 counts as a failed try; continue still runs
	                    // the finally block, which releases this try's resources.
	                    if (urlConn.getResponseCode() != 200) {
	                        urlConn.disconnect();
	                        if (log.isDebugEnabled()) {
	                        	log.debug("Response Code for " + this.digitalContent.getUrl() + ":" + Integer.toString(urlConn.getResponseCode()));
	                        }
	                        if (tmpConnectionAttempts >= this.connectionAttempts) {
	                            // This plain Exception is not caught by the ConnectException
	                            // handler below; it reaches the outer handler, which logs it and
	                            // returns.
	                            throw new Exception("Too many connection errors - skipped downloading from " + this.digitalContent.getUrl());
	                        }
	                        continue;
	                    }
	                } catch (ConnectException e) {
	                    if (urlConn != null) {
	                        urlConn.disconnect();
	                    }
	                    // This is a connection failure .. may be transient
	                    if (log.isDebugEnabled()) {
	                    	log.debug("Connection failure (attempt #" + tmpConnectionAttempts + ") on " + this.digitalContent.getUrl() + " -- " + e.getMessage());
	                    }
	                    if (tmpConnectionAttempts >= this.connectionAttempts) {
	                        throw new Exception("Connection failure on " + this.digitalContent.getUrl() + " -- " + e.getMessage());
	                    }
	                    continue;
	                }
	                	
	                byte[] data = new byte[BUFF_SIZE];
	                int bytesRead = -1;
	                in = new BufferedInputStream(urlConn.getInputStream(), BUFF_SIZE);
	
	                // Write to disk
	                try {
	                    // Opening the stream truncates any file left by an earlier try, so a retry
	                    // starts from an empty file.
	                    os = new FileOutputStream(fileName);
	                } catch (FileNotFoundException e) {
	                    // The folder does not exist. Create folder & then
	                    // proceed accordingly
	                    String dir = new StringBuilder(this.outputFolder).append(File.separatorChar).append(this.digitalContent.getMediaType().getDirectory()).toString();
	                    File archiveDirectory = new File(dir);
	                    archiveDirectory.mkdirs();
	                    // Second open after creating the directories; if it fails again, the
	                    // FileNotFoundException reaches the outer handler and counts as a failed
	                    // try.
	                    os = new FileOutputStream(fileName);
	                    log.info("*** Created folder " + dir);
	                }
	
	                // Start the chunkwise download
	                int bytesWritten = 0;
	                // read returns -1 only at end of stream, so a read of 0 bytes keeps the loop
	                // going.
	                while ((bytesRead = in.read(data, 0, BUFF_SIZE)) > -1) {
	                	os.write(data, 0, bytesRead);
	                    bytesWritten += bytesRead;	                        
	                }
	                os.flush();	                    
	                    
	                // An empty body counts as a failed try: it is retried, or on the last try
	                // turned into an exception so the outer handler logs it and returns.
	                if(bytesWritten == 0) {
	                	log.warn("Zero byte sized content downloaded: " + fileName);
	                	
	                	if (log.isDebugEnabled()) {
	                		log.debug("Attempt #" + tmpConnectionAttempts);
	                	}
	                	
	                	if (tmpConnectionAttempts >= this.connectionAttempts) {
	                		throw new Exception();
	                	}
	                	
	                	continue;	                    	
	                }
	                    
	                // Success ends the loop; the finally block still closes the streams and the
	                // connection.
	                break;	                    
	            } catch (Exception e) {
	                log.error("While downloading from " + this.digitalContent.getUrl(), e);
	                if (log.isDebugEnabled()) {
	                	log.debug("Attempt #" + tmpConnectionAttempts);
	                }
	                // Earlier tries fall out of the catch and loop again; the last one returns
	                // here, so no thumbnails are made.
	                if (tmpConnectionAttempts >= this.connectionAttempts) {
	                    log.error("Too many connection errors - skipped downloading from " + this.digitalContent.getUrl());
	                    return;
	                }	                
	            } finally {
	                // Close errors are swallowed so the remaining closes and the disconnect still
	                // run.
	                if (os != null) {
	                    try {
	                        os.close();
	                    } catch (IOException e) {
	                    }
	                }
	                if (in != null) {
	                    try {
	                        in.close();
	                    } catch (IOException e) {
	                    }
	                }
	                if (urlConn != null) {
	                    urlConn.disconnect();
	                }
	            }
	        }  

        }
        
        // Reached after a successful download, after a loop that made no tries, or straight away
        // when only rebuilding thumbnails.
        if(this.thumbnails != null) {
	        for(Thumbnail thumbnail:this.thumbnails.getThumbnail()) {
	        	// Each thumbnail keeps the source file's own name and differs only by its
	        	// directory, thumbnailDirectory plus the thumbnail's directory.
	        	String thumbnailFileName = new StringBuffer(this.digitalContent.getContentGuid()).append(".").append(this.digitalContent.getMimeType().getExtension()).toString();		
	        	try {		        		
	        		ThumbnailConverter.processImageThumbnail(fileName, new StringBuffer(this.thumbnailDirectory).append(File.separatorChar).append(thumbnail.getDirectory()).toString(), thumbnailFileName, thumbnail.getWidth(), thumbnail.getHeight());	
	        	} catch (Exception e) {
	    			// A failed thumbnail is logged and the loop moves on to the next one.
	    			log.error("Could not create thumbnail: " + thumbnailFileName + " - " + e.getMessage());
	    			e.printStackTrace();
	    		}
	        	    	
	        }
        }
	    
    }
}
