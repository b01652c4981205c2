/*
 * Stand-in for the feed server, which can't be had here: it serves one folder over FTP on
 * 127.0.0.1:21 (Apache FtpServer) or over SFTP on 127.0.0.1:22 (Apache SSHD), for the accounts
 * it is given, each with the served folder as its home. Used by the tests, and started by hand as
 * the README says.
 */
package feedserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class FeedServer implements AutoCloseable {

	private static final String HOST = "127.0.0.1";

	private FtpServer ftp;
	private SshServer sftp;

	private FeedServer() {
	}

	/**
	 * Serves root over "ftp" (port 21) or "sftp" (port 22) for the given user names and passwords.
	 */
	public static FeedServer start(String protocol, Path root, Map<String, String> accounts) throws IOException, FtpException {
		FeedServer server = new FeedServer();
		String home = root.toAbsolutePath().toString();
		if ("ftp".equalsIgnoreCase(protocol)) {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(HOST);
			listener.setPort(21);
			factory.addListener("default", listener.createListener());
			UserManager users = new PropertiesUserManagerFactory().createUserManager();
			for (Map.Entry<String, String> account : accounts.entrySet()) {
				BaseUser user = new BaseUser();
				user.setName(account.getKey());
				user.setPassword(account.getValue());
				user.setHomeDirectory(home);
				user.setAuthorities(List.of(new WritePermission()));
				users.save(user);
			}
			factory.setUserManager(users);
			server.ftp = factory.createServer();
			server.ftp.start();
		} else if ("sftp".equalsIgnoreCase(protocol)) {
			server.sftp = SshServer.setUpDefaultServer();
			server.sftp.setHost(HOST);
			server.sftp.setPort(22);
			server.sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			server.sftp.setPasswordAuthenticator((user, password, session) -> password.equals(accounts.get(user)));
			server.sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
			server.sftp.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
			server.sftp.start();
		} else {
			throw new IllegalArgumentException("Unknown protocol " + protocol + ": ftp or sftp");
		}
		return server;
	}

	/**
	 * The line of a known_hosts file that names this SFTP server's host key.
	 */
	public String knownHostsLine() throws IOException {
		try {
			PublicKey key = sftp.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
			return HOST + " " + PublicKeyEntry.toString(key);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void close() throws IOException {
		if (ftp != null) {
			ftp.stop();
		}
		if (sftp != null) {
			sftp.stop(true);
		}
	}

	/**
	 * FeedServer ftp|sftp &lt;folder&gt; &lt;user:password&gt;... Runs until the line "stop" is read,
	 * or until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: FeedServer ftp|sftp <folder> <user:password>...");
			System.exit(1);
		}
		Map<String, String> accounts = new LinkedHashMap<>();
		for (int i = 2; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			accounts.put(args[i].substring(0, colon), args[i].substring(colon + 1));
		}
		File folder = new File(args[1]);
		FeedServer server = start(args[0], folder.toPath(), accounts);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}));
		System.out.println("Serving " + folder.getAbsolutePath() + " over " + args[0] + " on " + HOST
				+ (server.sftp != null ? "; known_hosts line: " + server.knownHostsLine() : ""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if ("stop".equals(line.trim())) {
				System.exit(0);
			}
		}
		// no more input (started in the background): serve until the process ends
		Thread.currentThread().join();
	}
}
