/*
 * Supplies CNETLogger instances so that log4j lookups through it return prefixing loggers.
 */
package com.calnebex.common;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class CNETLoggerFactory implements LoggerFactory
{
	public Logger makeNewLoggerInstance(String name)
	{
		return new CNETLogger(name);
	}
}
