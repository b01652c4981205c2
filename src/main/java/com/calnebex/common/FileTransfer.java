package com.calnebex.common;

import java.io.IOException;

/**
 * this abstract class simplifies the use of FTP, allowing using either cleartext or secure FTP
 */
public abstract class FileTransfer {

    static CNETLogger log = (CNETLogger) CNETLogger.getLogger(FileTransfer.class.toString());

    // defines the different possible protocols
    public enum PROTOCOL {

        FTP, SFTP
    }

        /**
         * Not set by either constructor, so it stays null until a subclass or caller assigns it.
         */
        public PROTOCOL protocol;    // defines the  protocol currently used
    public FileTransfer(String serviceName, String _server, String _user, String _password, String _account, boolean _active) {
        this.serviceName = serviceName;

        server = _server;
        user = _user;
        password = _password;
        account = _account;
        useActiveFtp = _active;

        // Requires a DataExchanges entry for serviceName; an unknown name throws
        // NullPointerException here.
        thumbnailDirectory = Environment.getDataExchanges(serviceName).getThumbnailRepository();
    }

    /**
     * Constructs a use-less object that can be used to temporarily useful static methods of an implementation class
     * @param serviceName
     */
    public FileTransfer(String serviceName) {
        // Leaves server, credentials and thumbnailDirectory null and does not look up the service,
        // so it only suits calls that need none of them, such as getFileHTTP.
        this.serviceName = serviceName;
    }

    public abstract void connect() throws ConnectorException;

    public abstract void disconnect() throws IOException;

    public abstract void changeRemoteDirectory(String dir) throws ConnectorException;

    public abstract boolean checkForFile(String dir, String fileName) throws ConnectorException;

    public abstract void putFile(String remoteFilesPath, String fileName, String localFilePath)
            throws ConnectorException;

    public abstract void getFile(String remoteFilesPath, String fileName, String localFilePath)
            throws ConnectorException;

    public abstract void getFileHTTP(String url, String localFilePath)
            throws ConnectorException;

    public abstract boolean deleteFile(String path, String fileName) throws ConnectorException;

    public abstract long getFileSize(String path, String fileName) throws ConnectorException;

    public abstract boolean isConnected();

    /**
     * switches between Active or Passive FTP
     * @param _useActiveFtp
     */
    public void setActiveFTP(boolean _useActiveFtp) {
        // Only records the flag; whether it affects an open connection depends on the subclass.
        useActiveFtp = _useActiveFtp;
    }
    
    protected String server,  user,  password,  account;
    protected boolean useActiveFtp;
    public String serviceName;
    protected String thumbnailDirectory;
}
