/*
 * Joins the connector.version and connector.release properties as "major.minor"; the result stays
 * empty only when both are empty.
 */
package com.calnebex.util;

import java.util.Properties;

public class ConnectorVersion {

	private String version = "";

	public void loadFromProps(Properties props) {
		version = "";
		String major = props.getProperty("connector.version", "");
		String minor = props.getProperty("connector.release", "");
		if (!major.isEmpty() || !minor.isEmpty())
			version = major + "." + minor;
	}

	@Override
	public String toString() {
		return version;
	}

}
