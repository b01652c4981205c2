package com.calnebex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs ContentConnector as a process of its own, in a given working folder, with the test class
 * path: its System.exit codes are part of what is tested.
 */
public final class ConnectorProcess {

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

	private ConnectorProcess() {
	}

	public static Result run(Path workingFolder, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				ContentConnector.class.getName()));
		command.addAll(Arrays.asList(args));
		Path output = Files.createTempFile("connector", ".out");
		try {
			Process process = new ProcessBuilder(command)
					.directory(workingFolder.toFile())
					.redirectErrorStream(true)
					.redirectOutput(output.toFile())
					.start();
			if (!process.waitFor(10, TimeUnit.MINUTES)) {
				process.destroyForcibly();
				throw new IllegalStateException("ContentConnector did not end: " + String.join(" ", args));
			}
			return new Result(process.exitValue(), Files.readString(output, StandardCharsets.ISO_8859_1));
		} finally {
			Files.deleteIfExists(output);
		}
	}

	/** A fresh, empty folder under target/it that other OS users (the database server) can read. */
	public static Path workFolder(String name) throws IOException {
		Path folder = Path.of("target", "it", name).toAbsolutePath();
		if (Files.exists(folder)) {
			try (var paths = Files.walk(folder)) {
				paths.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
			}
		}
		return Files.createDirectories(folder);
	}
}
