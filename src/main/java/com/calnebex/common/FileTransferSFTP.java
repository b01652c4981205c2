/*
 * Transfers files over SFTP with JSch. connect opens a password session on port 22, checked
 * against a known_hosts file and optionally routed through a SOCKS5 proxy, then keeps an sftp
 * channel in a field. Remote paths are built as /folder/name from the server root. putFile and
 * deleteFile connect when no open channel exists, and the other operations use the stored channel
 * as it is. disconnect closes the channel and the session.
 */
package com.calnebex.common;

import com.calnebex.xmlBindings.configuration.ProxyCredentials;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;

public class FileTransferSFTP extends FileTransfer {

	
	/**
	 * A single JSch instance holds the known_hosts setting, while session and sftp are replaced on
	 * each connect.
	 */
	JSch ssh = new JSch();
	ChannelSftp sftp = null;
	Session session = null;


	public FileTransferSFTP(String serviceName, String server, String user, String password, String account, boolean activeFTP) {
		super(serviceName, server, user, password, account, activeFTP);
		this.protocol = PROTOCOL.SFTP;
	}


	public FileTransferSFTP(String serviceName) {
		super(serviceName);
		this.protocol = PROTOCOL.SFTP;
	}


	@Override
	public void disconnect() throws IOException {
		// Either field is still null when no connect got that far.
		if (sftp != null) sftp.disconnect();
		if (session != null) session.disconnect();
	}

	
	@Override
	public boolean checkForFile(String folder, String fileName) throws ConnectorException {
		boolean found = false;
		try {
			// A successful stat means the path exists, whether as a file or as a folder.
			sftp.stat("/" + folder + "/" + fileName);
			found = true;
		}
		catch (SftpException e) {
			// id 2 means the file does not exist
			if (e.id != 2 ) {
				this.log.error("While checking for /" + folder + "/" + fileName, e);
				throw new ConnectorException("Could not stat /" + folder + "/" + fileName);
			}
			found = false;
		}
		return found;
	}

	
	
	@Override
	public void putFile(String remoteFolder, String remoteFileName, String localPath) throws ConnectorException {

		// A failed reconnect is logged and thrown to the caller.
		if ( sftp == null || !sftp.isConnected()) {
			try{
				this.connect();
			} catch ( Exception e ) {
				this.log.error(e);
				throw e;
			}
		}
		
		
		try {
            	// By default JSch's put overwrites a remote file with the same name.
            	sftp.put(localPath, "/" + remoteFolder + "/" + remoteFileName);
		} 
		catch (SftpException e) {
			// Upload failures are fatal, whereas getFile, deleteFile and checkForFile throw plain
			// ConnectorException.
			throw new FatalConnectorException(e, ExitConnectorException.FTP_ERROR);
		}

		
	}


	
	@Override
	public void getFile(String remoteFolder, String remoteFileName, String localPath) throws ConnectorException {
		// On any failure the channel and session are closed before throwing. The cause goes only
		// to the log; the exception carries just the folder and file name.
		try {
				sftp.get("/" + remoteFolder + "/" + remoteFileName, localPath);	
		} catch (Exception e) {
			try {
				disconnect();
			} catch (IOException e1) {
				log.fatal("Failed, disconnecting from FTP failed", e1);
				throw new ConnectorException("While getting file " + remoteFileName + " in FTP folder " + remoteFolder);
			}
			log.fatal("Failed, disconnecting from FTP succeeded",e);
			throw new ConnectorException("While getting file " + remoteFileName + " in FTP folder " + remoteFolder);
		}		
	}

	
	
	@Override
	public void changeRemoteDirectory(String remoteFolder) throws ConnectorException {
		try {
			sftp.cd("/" + remoteFolder);
		} catch (SftpException e) {
			throw new FatalConnectorException(e, ExitConnectorException.FTP_ERROR);
		}
	}


	
	/**
	 * Returns true only if a stat after rm reports no such file. If rm itself fails, for example
	 * on a missing file, a ConnectorException is thrown instead of returning false.
	 */
	@Override
	public boolean deleteFile( String remoteFolder, String remoteFileName ) throws ConnectorException
	{
		try {
			if ( sftp == null || !sftp.isConnected() ) {
				try{
					this.connect();
				} catch ( Exception e ) {
					this.log.error(e);
					throw e;
				}
			}
			
            sftp.rm("/" + remoteFolder + "/" + remoteFileName);
            // double check
			boolean fileExists=checkForFile(remoteFolder, remoteFileName);
			return !fileExists;
			
		} catch (SftpException e) {
			throw new ConnectorException("Could not delete /" + remoteFolder + "/" + remoteFileName);
		}
	}
	
	
	/**
	 * No login step is needed, because the password is set on the session in connect.
	 */
	protected void login()  throws Exception {
	}

	
	
	@Override
	public void connect() throws ConnectorException {

		// A session left from an earlier connect is closed before a new one is opened.
		if (session != null) session.disconnect();
		try {
            // The port is fixed, so server holds only the host name.
            session = ssh.getSession(user, server, 22);
            session.setPassword(password);
            String khfile=null;
            
            if ( Environment.isUnix ) {
            	// prefer a known_hosts file in the current folder, else the user's ~/.ssh one
            	File f = new File("known_hosts");
            	// On Unix a known_hosts file in the working folder wins over the one in ~/.ssh;
            	// elsewhere only the working folder's file is used.
            	if ( f.exists() )
                	khfile="known_hosts";
            	else {
            		khfile = new StringBuilder(System.getProperty("user.home"))
    				.append(File.separator).append(".ssh").append(File.separator).append("known_hosts").toString();
            	}
            } else {     
            	khfile="known_hosts";
            }
            
    		final ProxyCredentials creds = Environment.getDataExchanges(this.serviceName).getProxy();
    		if(creds != null) {
    			ProxySOCKS5 proxy = new ProxySOCKS5(creds.getHost(), creds.getPort());
    			// The proxy credentials go to the JSch proxy object, not to the JVM-wide
    			// Authenticator used by the FTP and HTTP transfers.
    			proxy.setUserPasswd(creds.getUsername(), creds.getPassword());
    			session.setProxy(proxy);
    		}
	            ssh.setKnownHosts(khfile);
            // session.connect checks the host key against the file set just above. An unknown key
            // fails with a message starting UnknownHostKey, which adds the hint logged below.
            session.connect();
            
            Channel channel = session.openChannel( "sftp" );
                      
            channel.connect();
            // sftp is assigned only after the channel connects.
            sftp = ( ChannelSftp ) channel;
        
            log.info("Connected to " + server + " using secured FTP");
		}
        catch (Exception e) {
        	log.fatal("SFTP error ",e);
        	// A session partly set up is closed.
        	if (session != null) session.disconnect();
        	if(e.getMessage() != null && e.getMessage().startsWith("UnknownHostKey")) {
        		log.fatal("Hint: try to add the Acme SFTP server to your known_host file");
        	}
        	log.fatal("    Unix   : by connecting manually using the sftp command line tool: sftp sftp.acme.example");
        	log.fatal("    \t        The default known hosts file location is ~/.ssh/known_hosts, if it does not exist you can either get it created by the above command or create it in the current folder by other means");
        	log.fatal("    Windows: installing SSH from http://sshwindows.sourceforge.net");
        	log.fatal("             running in a new DOS window:");
        	log.fatal("                  1) cd <connector install location>");
        	log.fatal("                  2) ssh-keyscan -t rsa sftp.acme.example > known_hosts");
            // Every connect failure becomes fatal with FTP_ERROR and carries only the cause's
            // message.
            throw new FatalConnectorException(e.getMessage(), ExitConnectorException.FTP_ERROR);
        }
	}


	@Override
	public long getFileSize(String remoteFolder, String remoteFileName) throws ConnectorException {
		SftpATTRS attr=null;
		try {
			attr=sftp.stat("/"+remoteFolder + "/" + remoteFileName);
		} catch (SftpException e) {
			throw new ConnectorException("Could not get file size /" + remoteFolder + "/" + remoteFileName);
		}   
		return attr.getSize();
	}

	
	
	@Override
	public boolean isConnected() {
		// Only the channel is checked, not the session; a null channel counts as not connected.
		return this.sftp != null && !sftp.isClosed();
	}

	
	
	@Override
	public void getFileHTTP(String url, String localPath)
			throws ConnectorException {
		throw new FatalConnectorException("SFTP get file called with URL - use FileTransferHTTP instead", ExitConnectorException.USAGE);
	}




}
