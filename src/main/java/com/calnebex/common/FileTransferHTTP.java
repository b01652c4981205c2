/*
 * Downloads a single URL to a local file through java.net, optionally via the SOCKS proxy from the
 * service's configuration. Every other operation of the base type throws FatalConnectorException
 * with the USAGE exit code, so callers use getFileHTTP alone, without connect or disconnect.
 */
package com.calnebex.common;

import com.calnebex.xmlBindings.configuration.ProxyCredentials;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class FileTransferHTTP extends FileTransfer {

	public FileTransferHTTP(String serviceName) {
		super(serviceName);
	}

	
	/**
	 * Overwrites localPath with the response body. Any failure, such as a malformed URL or an I/O
	 * error during the copy, is logged and rethrown as ConnectorException, and the success line is
	 * logged only after the copy ends.
	 */
	@Override
	public void getFileHTTP(String remoteURL, String localPath) 	throws ConnectorException {

		try {
			URL url = new URL(remoteURL);
			Proxy proxy = null;
			final ProxyCredentials creds = Environment.getDataExchanges(this.serviceName).getProxy();
			if(creds != null) {
				SocketAddress address = new InetSocketAddress(creds.getHost(), creds.getPort());
				proxy = new Proxy(Proxy.Type.SOCKS, address);
				if(!creds.getUsername().isEmpty() || !creds.getPassword().isEmpty()) {
					// This replaces the JVM-wide default Authenticator, whose credentials are then
					// offered for any later SOCKS connection.
					Authenticator.setDefault (new Authenticator() {
						private PasswordAuthentication pa = new PasswordAuthentication(creds.getUsername(),creds.getPassword().toCharArray());
						@Override
						public PasswordAuthentication getPasswordAuthentication() {
							return pa;
						}              
					});
				}
			}
			URLConnection urlConn = null;
			if(proxy != null){
				urlConn = url.openConnection(proxy);
			}
			else{
				urlConn = url.openConnection();
				
			}
			this.log.info("Connected to " + url.getHost() + " - downloading " + url.getPath());


			int buff_size = 4096;
			byte[] data = new byte[buff_size];
			int bytesRead = -1;
			int offset = 0;
			// Both streams are closed, on a failure as well.
			try (BufferedInputStream in = new BufferedInputStream(urlConn.getInputStream(), buff_size);
					FileOutputStream os = new FileOutputStream(localPath)) {
				// read returns -1 only at end of stream and may return fewer bytes than requested,
				// so exactly bytesRead bytes are written. Each chunk refills the buffer from
				// offset 0.
				while ((bytesRead = in.read(data, offset, buff_size)) > -1) {
					os.write(data, offset, bytesRead);
				}
				os.flush();
			}

		}
		catch(Exception e) {
			this.log.error(e);
			throw new ConnectorException(e);
		}
		this.log.info("Downloaded " + remoteURL + " to " + localPath);

	}


	
	@Override 
	public void connect() throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public void disconnect() throws IOException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public void changeRemoteDirectory(String remoteFolder) throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public boolean checkForFile(String folder, String fileName) throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public void putFile(String remoteFolder, String remoteFileName, String localPath) throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public boolean deleteFile(String remoteFolder, String remoteFileName) throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public long getFileSize(String remoteFolder, String remoteFileName) throws ConnectorException{
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public boolean isConnected() {
		// Even isConnected throws, so FatalConnectorException must be unchecked, since the method
		// declares no exceptions.
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

	@Override
	public void getFile(String remoteFolder, String remoteFileName,
			String localPath) throws ConnectorException {
		throw new FatalConnectorException("Wrong method call", ExitConnectorException.USAGE);
	}

}
