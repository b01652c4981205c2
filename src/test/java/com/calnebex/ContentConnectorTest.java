package com.calnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ContentConnectorTest {

	@Test
	void startWithoutArgumentsOrWithUnknownServiceExitsWithOne() throws Exception {
		Path folder = ConnectorProcess.workFolder("start");

		ConnectorProcess.Result noArguments = ConnectorProcess.run(folder);
		assertEquals(1, noArguments.exitCode, noArguments.toString());
		assertTrue(noArguments.output.contains("Please provide a service name and configuration file."), noArguments.output);

		ConnectorProcess.Result unknownService = ConnectorProcess.run(folder, "Elsewhere", "conf/mysql.xml", "create");
		assertEquals(1, unknownService.exitCode, unknownService.toString());
		assertTrue(unknownService.output.contains("Elsewhere is not a valid service name."), unknownService.output);
	}
}
