package com.calnebex.common;

import java.net.URL;

/**
 * Class loader that turns backslashes in resource names into forward slashes,
 * to fix path name issues when the connector is installed in Windows.
 */
public class JAXBClassLoader extends ClassLoader {

	@Override
	public URL getResource(String name)	{
		// Only the name passed up is rewritten; "a\\b.xml" is looked up as "a/b.xml".
		return super.getResource(name.replace('\\', '/'));
	}

}
