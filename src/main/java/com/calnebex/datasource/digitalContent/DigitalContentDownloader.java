/*
 * Downloads content files for each configured media type, reading database rows page by page and
 * handing each file that needs fetching to a fixed-size thread pool. doDownloads clamps the thread
 * count and builds the media type, mime type and thumbnail lookup maps from the Environment
 * configuration, then calls start. The query helpers and the thumbnail key mapping read those
 * maps, so they must be built first. start reads a cutoff timestamp from a file and lists the
 * files already on disk for each media type. Once every task has finished, it writes the newest
 * row timestamp it saw back to the cutoff file.
 */
package com.calnebex.datasource.digitalContent;

import com.calnebex.common.CNETLogger;
import com.calnebex.common.Environment;
import com.calnebex.common.GenericMaintenance;
import com.calnebex.xmlBindings.configuration.MediaType;
import com.calnebex.xmlBindings.configuration.MediaTypeThumbnail;
import com.calnebex.xmlBindings.configuration.MimeType;
import com.calnebex.xmlBindings.configuration.Thumbnail;
import com.calnebex.xmlBindings.configuration.ThumbnailCollection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

public class DigitalContentDownloader{
	private static CNETLogger log = (CNETLogger) CNETLogger.getLogger(DigitalContentDownloader.class.toString());
	
	/**
	 * Relative path, so it resolves against the process's working directory; getDcCutoff reads it
	 * and setDcCutoff overwrites it.
	 */
	private static String dcCutoffFileName = ".lastDigitalContentTimeStamp";
	private DataSource dataSource = null;
	private GenericMaintenance maintenance = null;
	/**
	 * When true, downloadRequired passes on only files already on disk, and each
	 * DigitalContentDownload task also receives the flag.
	 */
	boolean rebuildThumbnails = false;
	Date lastImageDate = null;


	/**
	 * doDownloads clamps nbThreads to these bounds before start sizes the pool.
	 */
	private static final int MAX_THREADS = 15;
	private static final int MIN_THREADS = 1;

	// Parameters from Environment object
	private String digitalContentOutputFolder;
	private String thumbnailDirectory;
	/**
	 * Defaults of 10 threads and 20 attempts stay in place unless the configuration gives a
	 * positive value.
	 */
	private int nbThreads;
	private int connectionAttempts;

	private HashMap<Integer, MediaType> mediaTypesHM;
	private HashMap<String, MimeType> mimeTypesHM;
	/**
	 * Keys are "<mediaTypeId>" or, for media type 15 with the DigitalContentMeta option,
	 * "<mediaTypeId>_<width>_<height>"; the mapper in start must build the same form.
	 */
	private HashMap<String, ThumbnailCollection> thumbnailsHM;

	public DigitalContentDownloader(DataSource datasource, GenericMaintenance maint) throws ParseException{
		this(datasource,maint,false);
	}

	public DigitalContentDownloader(DataSource datasource, GenericMaintenance maint, boolean rebuild) throws ParseException{
		dataSource = datasource;
		maintenance = maint;
		rebuildThumbnails = rebuild;
		digitalContentOutputFolder = Environment.getDataExchanges("DataSource").getImageRepository();
		thumbnailDirectory = Environment.getDataExchanges("DataSource").getThumbnailRepository();
		nbThreads = 10;
		connectionAttempts = 20;

		// Only positive configured values replace the defaults, so a configured 0 keeps 10
		// threads.
		if(Environment.getDataExchanges("DataSource").getDigitalContent().getNbThreads() > 0) {
			nbThreads = Environment.getDataExchanges("DataSource").getDigitalContent().getNbThreads();
		}
		if(Environment.getDataExchanges("DataSource").getDigitalContent().getConnectionAttempts() > 0) {
			connectionAttempts = Environment.getDataExchanges("DataSource").getDigitalContent().getConnectionAttempts();
		}
	}

	public void doDownloads() throws Exception {
		// The clamp runs here rather than in the constructor, so a configured 40 becomes 15 each
		// time doDownloads runs.
		if(nbThreads > MAX_THREADS) {
			nbThreads = MAX_THREADS;
			log.info("Number of concurrent downloads was limited to " + MAX_THREADS);
		}
		if(nbThreads < MIN_THREADS) {
			nbThreads = MIN_THREADS;
			log.info("Number of concurrent downloads was set to " + MIN_THREADS);
		}

		// Index thumbnails by id; the last encountered thumbnail for an id wins

		HashMap<Integer, Thumbnail> thumbnailsTempHM = new HashMap<>();
		// Without a thumbnails section this map stays empty, no media type thumbnail finds a
		// match, and thumbnailsHM ends up empty.
		if(Environment.getDataExchanges("DataSource").getThumbnails()!=null) {
			for(Thumbnail thumbnail:Environment.getDataExchanges("DataSource").getThumbnails().getThumbnail()) {
				thumbnailsTempHM.put(thumbnail.getID(), thumbnail);
			}
		}

		// Handle media types
		if(Environment.getDataExchanges("DataSource").getDigitalContent().getMediaTypeRestriction() == null) {
			log.info("No media types defined.");
			return;
		}
		mediaTypesHM = new HashMap<>();
		thumbnailsHM = new HashMap<>();
		for (MediaType mediaType : Environment.getDataExchanges("DataSource").getDigitalContent().getMediaTypeRestriction().getMediaType()) {
			mediaTypesHM.put(mediaType.getID(), mediaType);
			// Unless ProcessThumbnails is set, thumbnailsHM stays empty and every lookup in start
			// yields null.
			if(Environment.isOptionSet("ProcessThumbnails")) {
				// Type 15 thumbnails are grouped by size so each row gets the set matching its own
				// dimensions. An entry with width 800 and height 600 goes under "15_800_600", and
				// further entries of that size join the same collection.
				if(mediaType.getID()==15 && Environment.isOptionSet("DigitalContentMeta")) {
					if(mediaType.getThumbnails() != null) {
						for(MediaTypeThumbnail mtThumbnail : mediaType.getThumbnails().getThumbnail()) {
							Thumbnail thumbnail = thumbnailsTempHM.get(mtThumbnail.getID());
							// Thumbnail ids missing from the global list are skipped without
							// logging.
							if(thumbnail != null) {
								String key = Integer.toString(mediaType.getID()) + "_" + mtThumbnail.getWidth() + "_" + mtThumbnail.getHeight();
								ThumbnailCollection imageThumbnails = thumbnailsHM.get(key);
								if(imageThumbnails == null) {
									imageThumbnails = new ThumbnailCollection();
									imageThumbnails.getThumbnail().add(thumbnail);
									thumbnailsHM.put(key, imageThumbnails);
								} else {
									imageThumbnails.getThumbnail().add(thumbnail);
								}
							}
						}
					}
				} else {
					if(mediaType.getThumbnails() != null) {
						ThumbnailCollection imageThumbnails = new ThumbnailCollection();
						for(MediaTypeThumbnail mtThumbnail : mediaType.getThumbnails().getThumbnail()) {
							Thumbnail thumbnail = thumbnailsTempHM.get(mtThumbnail.getID());
							if(thumbnail != null) {
								imageThumbnails.getThumbnail().add(thumbnail);
							}
						}
						// An empty collection is not stored, so a later lookup gets null rather
						// than an empty collection.
						if(!imageThumbnails.getThumbnail().isEmpty()) {
							thumbnailsHM.put(Integer.toString(mediaType.getID()), imageThumbnails);
						}
					}
				}
			}
		}

		// Handle mime types
		if(Environment.getDataExchanges("DataSource").getDigitalContent().getMimeTypeRestriction() == null) {
			log.info("No mime types defined.");
			return;
		}
		mimeTypesHM = new HashMap<>();
		for(MimeType mimeType : Environment.getDataExchanges("DataSource").getDigitalContent().getMimeTypeRestriction().getMimeType()) {
			// Keyed by MimeID, the same string the query helpers read from the MimeType column to
			// look up a row's mime type.
			mimeTypesHM.put(mimeType.getMimeID(), mimeType);
		}

		// Start retrieving data and processing
		log.info("Downloading content.");
		start();
	}

	private void start() throws Exception {

		ExecutorService pool = Executors.newFixedThreadPool(nbThreads);
		int filesDownloaded = 0;
		long start = System.currentTimeMillis();
		// Read once before the loop, so every media type is compared against the same cutoff.
		java.util.Date downloadContentUpdatedSince = getDcCutoff();
		java.util.Date maxTimeStampInFile = new java.util.Date();
		// Seeded at time zero so that the first page's newest timestamp replaces it.
		maxTimeStampInFile.setTime(0);

		// Builds a quoted SQL IN-list; mime ids a and b give "('a','b')".
		String mimeTypes = mimeTypesHM
				.values()
				.stream()
				.map(t -> "'" + t.getMimeID() + "'")
				.collect(Collectors.joining(","));
		mimeTypes = "(" + mimeTypes + ")";

		boolean allListed = false;
		try {
			for(MediaType mediaType : mediaTypesHM.values()) {
				// This is the paging position passed to the SQL builders; each page moves it to
				// the GUID of its last row.
				String lastGuid = "00000000-0000-0000-0000-000000000000";
				Path contentDirectory = Paths.get(digitalContentOutputFolder).resolve(mediaType.getDirectory());
				// Creating the directory first keeps Files.list from failing when the run starts
				// empty.
				Files.createDirectories(contentDirectory);
				Set<String> fileNames;
				// A single snapshot per media type, taken before its downloads; files written
				// during this run are not in it.
				try (Stream<Path> files = Files.list(contentDirectory)) {
					fileNames = files.map(Path::getFileName).map(Path::toString).collect(Collectors.toSet());
				}
				// The loop ends only on an empty page, so it relies on each query returning rows
				// past lastGuid.
				while(true) {
					Function<DigitalContent,String> mapper = null;
					List<DigitalContent> digitalContentList = null;
					// The mapper builds a key that matches how thumbnailsHM was filled for this
					// branch.
					if(mediaType.getID()==15 && Environment.isOptionSet("DigitalContentMeta")) {
						digitalContentList = getDigContentsMeta(mediaType, mimeTypes, lastGuid);
						mapper = content -> Integer.toString(mediaType.getID()) + "_" + content.getWidth() + "_" + content.getHeight();
					} else {
						digitalContentList = getDigContents(mediaType, mimeTypes, lastGuid);
						mapper = content -> Integer.toString(mediaType.getID());
					}
					if(digitalContentList.isEmpty()) {
						break;
					}
					// reduce((a,b) -> b) yields the last row; get() cannot fail because the list
					// was checked non-empty.
					lastGuid = digitalContentList.stream().reduce((a,b) -> b).get().getContentGuid();

					Stream<java.util.Date> timestamps = digitalContentList.stream().map(DigitalContent::getTimestamp);
					// Running maximum across all pages and media types; the seed value keeps the
					// stream non-empty.
					maxTimeStampInFile = Stream.concat(
							Stream.of(maxTimeStampInFile),
							timestamps)
							.max(java.util.Date::compareTo)
							.get();

					for(DigitalContent digitalContent : digitalContentList) {
						if(downloadRequired(digitalContent, fileNames, downloadContentUpdatedSince)) {
							String key = mapper.apply(digitalContent);
							ThumbnailCollection imageThumbnails = thumbnailsHM.get(key);
							// imageThumbnails is null when no thumbnails are configured for this
							// key.
							Runnable rHttpDownload = new DigitalContentDownload(digitalContent, digitalContentOutputFolder, thumbnailDirectory, imageThumbnails, connectionAttempts, rebuildThumbnails);
							pool.execute(rHttpDownload);
							// Counts tasks submitted, not downloads that succeeded.
							filesDownloaded++;
						}
					}
				}
			}
			allListed = true;
		} catch(Exception e) {
			log.fatal("Failed", e);
		} finally {
			log.info("Waiting for all downloads to finish");
			pool.shutdown();
			// Long.MAX_VALUE nanoseconds is about 292 years, so this waits for every queued task.
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			long duration = (System.currentTimeMillis() - start);

			// Runs in finally, after all downloads finish. The cutoff advances only when the loop
			// above went through every media type and page, so rows it did not reach are judged
			// against the old cutoff on the next run.
			if (allListed) {
				setDcCutoff(maxTimeStampInFile);
			}
			log.info("Finished - downloaded " + filesDownloaded + " files in " + duration/1000   + "s (" + (filesDownloaded)/ ( (float)duration/1000 )  + " files/s) on " + nbThreads + " threads\n");
		}
	}

	/**
	 * Each page opens its own connection, and try-with-resources closes the result set, statement
	 * and connection in reverse order.
	 */
	private List<DigitalContent> getDigContents(MediaType mediaType, String mimeTypes, String lastGuid) throws SQLException {
		List<DigitalContent> result = new ArrayList<>();
		String sql = maintenance.getDigitalContentSql(mediaType.getID(), mimeTypes, lastGuid);
		log.SQL(sql);
		try(Connection con = dataSource.getConnection()) {
			try(Statement stmt = con.createStatement()) {
				try(ResultSet rs = stmt.executeQuery(sql)) {
					while(rs.next()) {
						DigitalContent digitalContent = 
								new DigitalContent(
										rs.getString("ContentGuid"),
										rs.getString("URL"),
										mediaType,
										mimeTypesHM.get(rs.getString("MimeType")),
										new java.util.Date(rs.getTimestamp("Timestamp").getTime())
										);
						result.add(digitalContent);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The meta SQL builder takes no media type id; Width and Height are read to form the dimension
	 * thumbnail key.
	 */
	private List<DigitalContent> getDigContentsMeta(MediaType mediaType, String mimeTypes, String lastGuid) throws SQLException {
		List<DigitalContent> result = new ArrayList<>();
		String sql = maintenance.getDigitalContentMetaSql(mimeTypes, lastGuid);
		log.SQL(sql);
		try(Connection con = dataSource.getConnection()) {
			try(Statement stmt = con.createStatement()) {
				try(ResultSet rs = stmt.executeQuery(sql)) {
					while(rs.next()) {
						DigitalContent digitalContent = 
								new DigitalContent(
										rs.getString("ContentGuid"),
										rs.getString("URL"),
										mediaType,
										mimeTypesHM.get(rs.getString("MimeType")),
										new java.util.Date(rs.getTimestamp("Timestamp").getTime()),
										rs.getInt("Width"), 
										rs.getInt("Height")
										);
						result.add(digitalContent);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false in two cases: rebuilding and the file is absent, or not rebuilding, the file
	 * exists and the cutoff is strictly after the row timestamp. A row whose timestamp equals the
	 * cutoff is therefore downloaded again.
	 */
	private boolean downloadRequired(DigitalContent digitalContent, Set<String> fileNames, java.util.Date downloadContentUpdatedSince) {
		// Must match the name the files are stored under, since the check is a plain string lookup
		// in the directory snapshot.
		String fileName = digitalContent.getContentGuid() + "." + digitalContent.getMimeType().getExtension();
		boolean fileExists = fileNames.contains(fileName);

		if(rebuildThumbnails==true && fileExists==false){
			log.debug("Will not rebuild thumbnails " + digitalContent.getContentGuid() + " since it does not already exist.");
			return false;
		}
		
		if(rebuildThumbnails==false && fileExists==true && downloadContentUpdatedSince.after(digitalContent.getTimestamp())) {
			log.debug("Will not download " + digitalContent.getContentGuid() + " since it already exists.");
			return false;
		}
		
		return true;
	}

	/**
	 * The file holds "yyyy-MM-dd HH:mm:ss" in the default time zone, matching setDcCutoff. A
	 * missing file means everything is newer than the epoch. Any other IOException is thrown.
	 */
	private java.util.Date getDcCutoff() throws ParseException, IOException {
        java.util.Date cutOff = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The file is closed, on a failure as well.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dcCutoffFileName)))) {
            // Only the first line is read; any further lines are ignored.
            String sCutOff = br.readLine();
            log.info("READ " + sCutOff);
            cutOff = df.parse(sCutOff);
            log.info("Read last digital content timestamp from  " + dcCutoffFileName + " -  will start at " + cutOff.toString());
        } catch (FileNotFoundException e) {
            log.info("No " + dcCutoffFileName + " file found - will download ALL digital content");
            cutOff = df.parse("1970-01-01 00:00:00");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return cutOff;
    }	

	private void setDcCutoff(java.util.Date cutoff) {
		try {
			// Uses the same pattern as getDcCutoff so the value round-trips. Milliseconds are
			// dropped, so rows in the cutoff's final second are judged again on the next run.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// FileWriter truncates the file, replacing the previous cutoff.
			BufferedWriter br = new BufferedWriter(new FileWriter(dcCutoffFileName));
			br.write(df.format(cutoff));
			log.info("Updated " + dcCutoffFileName + " - last processed digital content timestamp now " + cutoff.toString());
			br.close();
		} catch (Exception e) {
			log.fatal("Failed", e);
		}
	}
}
