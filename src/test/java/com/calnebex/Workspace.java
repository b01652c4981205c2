package com.calnebex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

/**
 * A folder holding a copy of conf/, whose configuration points at a database of its own, emptied
 * first, and in which ContentConnector runs as a process of its own (its System.exit codes are
 * part of what is tested). The folder can be read by the PostgreSQL server, which loads the
 * unzipped files itself.
 */
public final class Workspace {

	/** The databases the connector runs against here. */
	public enum Db {
		/**
		 * %s takes the database name. MySQL gets an empty one for server-level statements.
		 */
		MYSQL("mysql.xml", "jdbc:mysql://127.0.0.1:3306/%s?user=root&password=&useSSL=false"),
		POSTGRESQL("postgresql.xml", "jdbc:postgresql://127.0.0.1:5432/%s?user=postgres");

		final String configFile;
		final String url;

		Db(String configFile, String url) {
			this.configFile = configFile;
			this.url = url;
		}
	}

	/** Exit code and everything the process printed. */
	public static final class Result {
		public final int exitCode;
		public final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}

		@Override
		public String toString() {
			return "exit " + exitCode + "\n" + output;
		}
	}

	public final Path folder;
	public final Db db;
	public final String config;
	private final String database;

	private Workspace(Path folder, Db db, String database) {
		this.folder = folder;
		this.db = db;
		this.database = database;
		this.config = "conf/" + db.configFile;
	}

	/**
	 * A fresh, empty folder under the temporary folder, which other OS users (the database server)
	 * can read.
	 */
	public static Path folder(String name) throws IOException {
		// A fixed path, so a rerun finds and clears the previous run's folder.
		Path base = Path.of(System.getProperty("java.io.tmpdir"), "contentconnector-it");
		Path folder = base.resolve(name);
		if (Files.exists(folder)) {
			try (var paths = Files.walk(folder)) {
				// Reverse order puts children before their parents, so directories are empty when
				// deleted. File.delete ignores failures.
				paths.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(folder);
		for (Path readable : List.of(base, folder)) {
			// The base and this folder get rwxr-xr-x so the database server's user can read the
			// files. This works only on a POSIX file system.
			Files.setPosixFilePermissions(readable, PosixFilePermissions.fromString("rwxr-xr-x"));
		}
		return folder;
	}

	/** A workspace with conf/ copied and an empty database named after it. */
	public static Workspace create(String name, Db db) throws IOException, SQLException {
		// For example, "increment" with MYSQL gives "cc_increment_mysql". Any character outside
		// a-z, 0-9 and _ becomes "_".
		String database = ("cc_" + name + "_" + db).toLowerCase().replaceAll("[^a-z0-9_]", "_");
		Workspace workspace = new Workspace(folder(name + "-" + db.name().toLowerCase()), db, database);
		Files.createDirectories(workspace.folder.resolve("conf"));
		try (var files = Files.list(Path.of("conf"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, workspace.folder.resolve("conf").resolve(file.getFileName()));
			}
		}
		// Every "contentconnector" in the configuration text is replaced, not just the database
		// name.
		workspace.edit(workspace.config, text -> text.replace("contentconnector", database));
		// the folders that the configuration's paths lie in
		Files.createDirectories(workspace.folder.resolve("work/download"));
		Files.createDirectories(workspace.folder.resolve("work/images"));
		// PostgreSQL needs an existing database to connect to, so it uses "postgres".
		try (Connection server = DriverManager.getConnection(String.format(db.url, db == Db.MYSQL ? "" : "postgres"));
				Statement statement = server.createStatement()) {
			// WITH (FORCE) lets PostgreSQL drop the database even while sessions remain open on
			// it.
			statement.execute("DROP DATABASE IF EXISTS " + database + (db == Db.MYSQL ? "" : " WITH (FORCE)"));
			statement.execute("CREATE DATABASE " + database);
		}
		return workspace;
	}

	/** Runs ContentConnector in the given folder. */
	public static Result run(Path folder, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				ContentConnector.class.getName()));
		command.addAll(Arrays.asList(args));
		// Output goes to a file, not a pipe, so the process can never stall on a full pipe buffer.
		Path output = Files.createTempFile("connector", ".out");
		try {
			Process process = new ProcessBuilder(command)
					.directory(folder.toFile())
					.redirectErrorStream(true)
					.redirectOutput(output.toFile())
					.start();
			// A hung connector fails the test after ten minutes and leaves no process behind.
			if (!process.waitFor(10, TimeUnit.MINUTES)) {
				process.destroyForcibly();
				throw new IllegalStateException("ContentConnector did not end: " + String.join(" ", args));
			}
			// ISO-8859-1 decodes any byte, so reading the output never fails on encoding.
			return new Result(process.exitValue(), Files.readString(output, StandardCharsets.ISO_8859_1));
		} finally {
			Files.deleteIfExists(output);
		}
	}

	/** Runs "DataSource <config> args..." in this workspace. */
	public Result run(String... args) throws IOException, InterruptedException {
		// The configuration path is relative, resolved against the folder set as working
		// directory.
		List<String> all = new ArrayList<>(List.of("DataSource", config));
		all.addAll(Arrays.asList(args));
		return run(folder, all.toArray(new String[0]));
	}

	/** Adds options to the configuration. */
	public void addOptions(String... options) throws IOException {
		// The new options go after ConnectorStatus. The marker survives each call, so this method
		// can be called more than once.
		StringBuilder lines = new StringBuilder("<Option>ConnectorStatus</Option>");
		for (String option : options) {
			lines.append("\n\t\t<Option>").append(option).append("</Option>");
		}
		edit(config, text -> text.replace("<Option>ConnectorStatus</Option>", lines));
	}

	/** Rewrites a file of the workspace. */
	public void edit(String file, UnaryOperator<String> change) throws IOException {
		Path path = folder.resolve(file);
		// Reads and writes UTF-8 and fails on a file that is not valid UTF-8.
		Files.writeString(path, change.apply(Files.readString(path)));
	}

	public Connection connect() throws SQLException {
		return DriverManager.getConnection(String.format(db.url, database));
	}

	/** The rows of a query, each as its columns joined by "|". */
	public List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = connect();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(sql)) {
			int columns = resultSet.getMetaData().getColumnCount();
			while (resultSet.next()) {
				List<String> values = new ArrayList<>();
				for (int i = 1; i <= columns; i++) {
					// A NULL column gives null here. String.join then writes it as "null".
					values.add(resultSet.getString(i));
				}
				rows.add(String.join("|", values));
			}
		}
		return rows;
	}

	public void execute(String... sql) throws SQLException {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			for (String command : sql) {
				statement.execute(command);
			}
		}
	}

	/** A table name as the database's metadata spells it. */
	public String table(String name) {
		// PostgreSQL folds unquoted identifiers to lower case.
		return db == Db.POSTGRESQL ? name.toLowerCase() : name;
	}
}
