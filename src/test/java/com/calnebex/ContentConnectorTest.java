/*
 * Runs the connector from the command line in a scratch folder and checks how start-up handles bad
 * arguments, by reading the exit code and output. No arguments and an unknown service name each
 * end with exit code 1 and their own message, and a configured workspace run with no mode prints
 * the usage text.
 */
package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ContentConnectorTest {

	@Test
	void startWithoutArgumentsOrWithUnknownServiceExitsWithOne() throws Exception {
		Path folder = Workspace.folder("start");

		Workspace.Result noArguments = Workspace.run(folder);
		assertEquals(1, noArguments.exitCode, noArguments.toString());
		assertTrue(noArguments.output.contains("Please provide a service name and configuration file."), noArguments.output);

		// The configuration path and mode are well formed here, so the refusal comes from the
		// service name alone.
		Workspace.Result unknownService = Workspace.run(folder, "Elsewhere", "conf/mysql.xml", "create");
		assertEquals(1, unknownService.exitCode, unknownService.toString());
		assertTrue(unknownService.output.contains("Elsewhere is not a valid service name."), unknownService.output);
	}

	@Test
	void startWithoutModeReportsTheUsage() throws Exception {
		Workspace workspace = Workspace.create("nomode", Workspace.Db.MYSQL);
		workspace.addOptions("DisableRemoteLogging");

		Workspace.Result noMode = workspace.run();

		assertEquals(1, noMode.exitCode, noMode.toString());
		assertTrue(noMode.output.contains("Usage: java -jar contentConnector.jar DataSource"), noMode.output);
	}
}
