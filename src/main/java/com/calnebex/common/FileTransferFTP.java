/*
 * Wraps one Apache Commons Net FTPClient per instance to connect, log in, list, upload, download
 * and delete files on a single server. The client is built in the constructor and is routed
 * through a SOCKS proxy when the service's configuration has one. connect opens the control
 * connection, chooses active or passive data mode and logs in. putFile and deleteFile connect on
 * their own when needed, while getFile, checkForFile and getFileSize expect an open connection.
 * Several failure paths disconnect before throwing, so the next call must connect again.
 */
package com.calnebex.common;

import com.calnebex.xmlBindings.configuration.ProxyCredentials;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The class implements FTP transfers used for download, upload, delete and other management functions.
 */
public class FileTransferFTP  extends FileTransfer {

	protected static Logger logger = LogManager.getLogger(MethodHandles.lookup().lookupClass());

	private final FTPClient ftpConnection;
	protected boolean isDOSFTPServer =  true;

	public FileTransferFTP(String serviceName, String server, String user, String password, String account, boolean activeFTP) {
		super(serviceName, server, user, password, account, activeFTP);
		this.protocol = PROTOCOL.FTP;
		// createFTPClient reads this.serviceName to find the proxy settings, so it runs only after
		// the superclass constructor.
		ftpConnection = createFTPClient();
	}

	public FileTransferFTP(String serviceName) {
		super(serviceName);
		this.protocol = PROTOCOL.FTP;
		ftpConnection = createFTPClient();
	}

	/**
	 * When no proxy is configured, a plain client is returned. A non-empty proxy user or password
	 * is installed with Authenticator.setDefault, which is process-wide, so the last instance
	 * built decides the credentials offered for every proxied connection in the JVM.
	 */
	private FTPClient createFTPClient() {
		
		FTPClient ftpConnection = new FTPClient();

		final ProxyCredentials creds = Environment.getDataExchanges(this.serviceName).getProxy();
		if(creds != null) {
			SocketAddress address = new InetSocketAddress(creds.getHost(), creds.getPort());
			Proxy proxy = new Proxy(Proxy.Type.SOCKS, address);
			ftpConnection.setProxy(proxy);
			// Either value being non-empty is enough to install both, and neither getter may
			// return null here.
			if(!creds.getUsername().isEmpty() || !creds.getPassword().isEmpty()) {
				Authenticator.setDefault (new Authenticator() {
					private PasswordAuthentication pa = new PasswordAuthentication(creds.getUsername(),creds.getPassword().toCharArray());
					@Override
					public PasswordAuthentication getPasswordAuthentication() {
						return pa;
					}              
				});
			}
		}
		return ftpConnection;
	}


	/**
	 * Lists the folder and compares names case-insensitively. The loop does not stop at a hit, so
	 * with entries A.TXT and a.txt the one listed last is returned. A null result means there was
	 * no match or no listing.
	 */
	private FTPFile getFile(String folder, String fileName) throws ConnectorException {
		FTPFile fileFound = null;
		FTPFile[] filesInDir;

		try {
			filesInDir = ftpConnection.listFiles(folder);
			if (filesInDir != null){
				for (int i = 0; i < filesInDir.length; i++){
					if(filesInDir[i].getName().equalsIgnoreCase(fileName)){
						fileFound = filesInDir[i];
					}
				}
			}
		}
		catch (Exception e){
			try {
				ftpConnection.disconnect();
			} catch (IOException e1) {
				log.fatal("Failed, disconnecting from FTP failed", e1);
				// Both failure paths throw the same message; only the log tells whether the
				// disconnect worked.
				throw new ConnectorException("While checking for file " + fileName + " in FTP folder " + folder);
			}
			log.fatal("Failed, disconnecting from FTP succeeded",e);
			throw new ConnectorException("While checking for file " + fileName + " in FTP folder " + folder);
		}

		return fileFound;
	}


	@Override
	public boolean checkForFile(String folder, String fileName) throws ConnectorException {
		return getFile(folder, fileName) != null;
	}


	@Override
	public void connect() throws ConnectorException {
		try {
			// Turns off Commons Net's check that data connections come from the control
			// connection's host.
			ftpConnection.setRemoteVerificationEnabled(false);
			ftpConnection.connect(server);
			// The data mode is chosen after connect, because connecting resets the client's data
			// connection mode.
			if ( useActiveFtp ) {
				ftpConnection.enterLocalActiveMode();
				log.debug("Entered FTP active mode");
			} else {
				ftpConnection.enterLocalPassiveMode();
				log.debug("Entered FTP passive mode");
			}
		} catch (Exception e) {
			log.error("Failed connecting to FTP server: "+e.getLocalizedMessage());
			throw new ConnectorException(e);
		}
		try {
			// A rejected login throws FatalConnectorException, which is wrapped here into a plain
			// ConnectorException.
			login(user,password,account);
		} catch (Exception e) {
			log.error("Failed login into FTP server: "+e.getLocalizedMessage());
			throw new ConnectorException(e);
		}		
	}


	protected void login() throws Exception {
		login(user,password,account);
	}

	/**
	 * Success is judged from the last reply code rather than from login's boolean. Any reply that
	 * is not 2xx disconnects the client and throws a fatal FTP_ERROR.
	 */
	protected void login(String user,String password,String account) throws Exception {
		if (StringUtils.isNotEmpty(account))
			ftpConnection.login(user, password, account);
		else
			ftpConnection.login(user, password);
		int ftpReplyCode = ftpConnection.getReplyCode();
		if (!FTPReply.isPositiveCompletion(ftpReplyCode)) {
			ftpConnection.disconnect();
			throw new FatalConnectorException("FTP server login failure - check credentials.", ExitConnectorException.FTP_ERROR);
		}
		this.log.debug("Download:login(" + user + ",****)" + " => " + ftpConnection.getReplyString());
	}

	@Override
	public void disconnect() throws IOException {
		if(ftpConnection.isConnected()){
			ftpConnection.disconnect();
		}
		this.log.debug("Disconnected");
	}

	@Override 
	public void putFile(String remoteFolder, String remoteFileName, String localPath) throws ConnectorException {

		// An upload connects first unless already connected; the caller disconnects. A refused
		// folder change or store, or any other failure, is thrown to the caller.
		if (!ftpConnection.isConnected()) {
			this.connect();
		}

		try {
			// Binary mode is set on each upload because deleteFile leaves the client in ASCII
			// mode.
			ftpConnection.setFileType(FTP.BINARY_FILE_TYPE);
			// A refused folder change or store returns false rather than throwing, so it becomes
			// an IOException carrying the server reply, which the catch below makes fatal.
			if (!ftpConnection.changeWorkingDirectory(remoteFolder)) {
				throw new IOException("FTP error" + ftpConnection.getReplyString());
			}
			FileInputStream stream = new FileInputStream(localPath);
			try {
				if (!ftpConnection.storeFile(remoteFileName, stream)) {
					throw new IOException("FTP error" + ftpConnection.getReplyString());
				}
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (Exception e) {
			this.log.warn("Could not upload " + localPath + " to FTP folder " + remoteFolder, e);
			e.printStackTrace();
			throw new FatalConnectorException(e, ExitConnectorException.FTP_ERROR);
		}	

	}

	/**
	 * Does not connect first. The folder change is checked through its reply code, and a reply
	 * that is not 2xx disconnects the client; that failure and any other are rethrown as
	 * ConnectorException.
	 */
	@Override
	public void getFile(String remoteFolder, String remoteFileName, String localPath) throws ConnectorException {

		try {

			ftpConnection.setFileType(FTP.BINARY_FILE_TYPE);
			ftpConnection.changeWorkingDirectory(remoteFolder);

			log.debug(ftpConnection.getReplyString());

			int reply = ftpConnection.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				String error = ftpConnection.getReplyString();
				ftpConnection.disconnect();
				throw new ConnectorException("FTP error"+error);
			}
			log.info("Downloading " + localPath);
			// The local file is created or truncated before retrieval; a refused retrieve throws, so
			// the empty or partial file it leaves is not taken as downloaded.
			FileOutputStream stream = new FileOutputStream(localPath);
			try {
				if (!ftpConnection.retrieveFile(remoteFileName, stream)) {
					throw new ConnectorException("FTP error" + ftpConnection.getReplyString());
				}
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			log.info("Downloading - done");


		} catch (Exception e) {
			log.fatal("Fatal exception while downloading " + localPath + ") ",e);
			throw new ConnectorException(e);
		}

	}




	@Override
	public void changeRemoteDirectory(String remoteFolder) throws ConnectorException {
		try {
			// A slash is prefixed, so data/in becomes /data/in relative to the server root.
			ftpConnection.changeWorkingDirectory("/" + remoteFolder);
		} catch (IOException e) {
			throw new FatalConnectorException(e, ExitConnectorException.FTP_ERROR);
		}
	}

	/**
	 * Returns true only if DELE gets a 2xx reply and a fresh listing no longer shows the name. A
	 * negative reply gives false, while I/O errors are fatal.
	 */
	@Override
	public boolean deleteFile( String remoteFolder, String remoteFileName ) throws ConnectorException
	{
		int reply = 0;
		try {
			if ( !ftpConnection.isConnected() ) {
				try{
					this.connect();
				} catch ( Exception e ) {
					this.log.error(e);
				}
			}
			ftpConnection.changeWorkingDirectory("/" + remoteFolder);
			log.debug(ftpConnection.getReplyString());
			log.debug(ftpConnection.getReplyString());
			log.debug("Deleting " + remoteFileName);
			ftpConnection.setFileType(FTP.ASCII_FILE_TYPE);
			log.debug(ftpConnection.getReplyString());
			ftpConnection.deleteFile(remoteFileName);
			reply = ftpConnection.getReplyCode();
		} catch (Exception e) {
			throw new FatalConnectorException(e, ExitConnectorException.FTP_ERROR);
		}
		if (!FTPReply.isPositiveCompletion(reply)) {
			return false;
		}

		// double check	
		boolean fileExists=checkForFile(remoteFolder, remoteFileName);
		// checkForFile lists the folder again; if the listing fails, it throws and disconnects.
		return !fileExists;
	}

	@Override
	public long getFileSize(String remoteFolder, String remoteFileName) throws ConnectorException {
		// The size is taken from the folder listing entry, matched case-insensitively.
		FTPFile file = getFile("/"+remoteFolder, remoteFileName);			
		return file.getSize();
	}


	@Override
	public boolean isConnected() {
		return ftpConnection.isConnected();		
	}

	@Override
	public void getFileHTTP(String url, String localPath)
			throws ConnectorException {
		// FTP has no URL download, so this always throws with the USAGE exit code.
		throw new FatalConnectorException("FTP get file called with URL - use FileTransferHTTP instead", ExitConnectorException.USAGE);
	}
}
