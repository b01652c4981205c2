/*
 * Generates thumbnails for one service. getConversions derives one conversion for each pairing of
 * a configured media type with a matching thumbnail definition. For each conversion,
 * resizeAllFiles hands every qualifying file in the media type's image folder to
 * ThumbnailConverter, writing into the thumbnail's folder. run chains the two steps, and
 * configuration is read through Environment on each access.
 */
package com.calnebex.common;

import com.calnebex.xmlBindings.configuration.MediaType;
import com.calnebex.xmlBindings.configuration.MediaTypeThumbnail;
import com.calnebex.xmlBindings.configuration.Thumbnail;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class FullThumbnailGenerator {
	
	protected String serviceName;
	
	/**
	 * One conversion: the images in sourceFolder are written into destinationFolder at
	 * destinationHeight by destinationWidth.
	 */
	class ThumbNailSpec {
		public String sourceFolder;
		public String destinationFolder;
		public int destinationHeight;
		public int destinationWidth;
		
		ThumbNailSpec(String sourceFolder, String destinationFolder, int destinationHeight, int destinationWidth) {
			this.sourceFolder = sourceFolder;
			this.destinationFolder = destinationFolder;
			this.destinationHeight = destinationHeight;
			this.destinationWidth = destinationWidth;
		}
	}
	
	public FullThumbnailGenerator(String name) {
		this.serviceName = name;
	}
	
	/**
	 * Empty when no media type restriction is configured. For example, a media type in folder
	 * photos that lists thumbnail ID 1, matched by definition 1 in folder small at 100 high and 80
	 * wide, gives source imageRepository/photos and destination thumbnailRepository/small. Each
	 * definition sharing that ID adds another spec.
	 */
	protected ArrayList<ThumbNailSpec> getConversions() {
		
		ArrayList<ThumbNailSpec> conversions = new ArrayList<>();		
		Iterator<MediaType> iMT;
		Iterator<MediaTypeThumbnail> iThumb;
		MediaType mtr;
		MediaTypeThumbnail mtThumb; 
		Thumbnail tn;
		Iterator<Thumbnail> iThumbSpec;
		
		if(Environment.getDataExchanges(serviceName).getDigitalContent().getMediaTypeRestriction() != null){

	    	String digitalContentFolder = Environment.getDataExchanges(serviceName).getImageRepository();
	    	String thumbnailFolder = Environment.getDataExchanges(serviceName).getThumbnailRepository();
	    	
			iMT = Environment.getDataExchanges(serviceName).getDigitalContent().getMediaTypeRestriction().getMediaType().iterator();
		
			while ( iMT.hasNext() ) { // for each MediaType
			
				mtr = iMT.next();
				
 				if ( mtr.getThumbnails() != null ) {
					iThumb = mtr.getThumbnails().getThumbnail().iterator();
				
					while ( iThumb.hasNext() ) {   // for each Thumbnail ID to be generated
						
						mtThumb = iThumb.next();
						iThumbSpec = Environment.getDataExchanges(serviceName).getThumbnails().getThumbnail().iterator();
						while ( iThumbSpec.hasNext() ) {  // find thumbnail id
							tn = iThumbSpec.next();
							if ( tn.getID() == mtThumb.getID() ){
								conversions.add(new ThumbNailSpec( digitalContentFolder + "/" + mtr.getDirectory(),
						             thumbnailFolder + "/" + tn.getDirectory(),
						            tn.getHeight(),
						            tn.getWidth() ));
							}  /* if match */
							
						}		
						
					}
					
 				} /* if thumbnails != null  */
			
			
			}
		}
		return conversions;
	}
	
	
	/**
	 * A missing source folder, or one that is not a directory, is fatal with INVALID_FILE_PATH.
	 * mkdir creates only the last path level. The filter matches "jpg" anywhere in the name and is
	 * case-sensitive, so photo.jpg and jpg_notes.txt qualify but PHOTO.JPG does not; subfolders
	 * are skipped.
	 */
	protected void resizeAllFiles(ThumbNailSpec tns) {
	
		File fSourceFolder = new File(tns.sourceFolder);
						
		if ( !fSourceFolder.exists() || !fSourceFolder.isDirectory() ) {
			throw new FatalConnectorException("Check configuration file - source image folder (" + tns.sourceFolder + ") does not exist", ExitConnectorException.INVALID_FILE_PATH);
		}
		String[] files = fSourceFolder.list();

		File fDestinationFolder = new File(tns.destinationFolder);
		if ( !fDestinationFolder.exists() ) {
			fDestinationFolder.mkdir();
			System.out.println("Created new thumbnail folder: " + tns.destinationFolder);
		}
		
		for ( int i = 0; i < files.length; i++ ) {
					
			File f = new File(fSourceFolder, files[i]);
			if ( f.isFile() && f.getName().contains("jpg")) {

				ThumbnailConverter.processImageThumbnail(f.getAbsolutePath(), tns.destinationFolder, f.getName(),tns.destinationWidth, tns.destinationHeight);
			}

		}
		
		
	}
	
	
	/**
	 * Conversions run in configuration order. The exception is not caught, so the first failing
	 * source folder stops the rest.
	 */
	public void run() {

		ArrayList<ThumbNailSpec> conversions = getConversions(); 		
		Iterator<ThumbNailSpec> conversion = conversions.iterator();
		while ( conversion.hasNext() ) {
			resizeAllFiles(conversion.next()); 
		} /* while conversions */
			
	}


}
