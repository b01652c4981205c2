/*
 * Holds the description of one downloadable content item: its id, source URL, media and MIME
 * types, timestamp and pixel size. Fields are set only by the constructors and read through
 * getters. The download task uses the media type's directory and the MIME type's extension to
 * build the item's file path.
 */
package com.calnebex.datasource.digitalContent;

import com.calnebex.xmlBindings.configuration.MediaType;
import com.calnebex.xmlBindings.configuration.MimeType;

import java.util.Date;

public class DigitalContent {
	private String contentGuid = null;
	private String url = null;
	private MediaType mediaType = null;
	private MimeType mimeType = null;
	private Date timestamp = null;
	private int width = 0;
	private int height = 0;
	
	/**
	 * Delegates with a width and height of -1, not the field default of 0, when no size is
	 * supplied.
	 */
	public DigitalContent(String contentGuid, String url, MediaType mediaType, MimeType mimeType, Date timestamp) {
		this(contentGuid, url, mediaType, mimeType, timestamp, -1, -1);
	}
	
	/**
	 * Every field is assigned here, so the field initializers never show through.
	 */
	public DigitalContent(String contentGuid, String url, MediaType mediaType, MimeType mimeType, Date timestamp, int width, int height) {
		this.contentGuid = contentGuid;
		this.url = url;
		this.mediaType = mediaType;
		this.mimeType = mimeType;
		this.timestamp = timestamp;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return Returns the contentGuid.
	 */
	public String getContentGuid() {
		return this.contentGuid;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * @return Returns the mediaType.
	 */
	public MediaType getMediaType() {
		return this.mediaType;
	}

	/**
	 * @return Returns the mimeType.
	 */
	public MimeType getMimeType() {
		return this.mimeType;
	}

	/**
	 * @return Returns the timestamp.
	 */
	public Date getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return this.height;
	}
}
