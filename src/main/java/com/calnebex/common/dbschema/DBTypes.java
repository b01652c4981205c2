/*
 * Maps a schema type name, ignoring case, to a java.sql.Types constant, with VARCHAR2 read as
 * VARCHAR and DATETIME as TIMESTAMP.
 */
package com.calnebex.common.dbschema;

import java.sql.Types;

public class DBTypes {
	public static int getJavaSQLType(String sqlType) {
		if ("VARCHAR".equalsIgnoreCase(sqlType)) {
			return Types.VARCHAR;
		}
		if ("VARCHAR2".equalsIgnoreCase(sqlType)) {
			return Types.VARCHAR;
		}
		if ("CHAR".equalsIgnoreCase(sqlType)) {
			return Types.CHAR;
		}
		if ("LONGVARCHAR".equalsIgnoreCase(sqlType)) {
			return Types.LONGVARCHAR;
		}
		if ("CLOB".equalsIgnoreCase(sqlType)) {
			return Types.CLOB;
		}
		if ("INTEGER".equalsIgnoreCase(sqlType)) {
			return Types.INTEGER;
		}
		if ("FLOAT".equalsIgnoreCase(sqlType)) {
			return Types.FLOAT;
		}
		if ("NUMERIC".equalsIgnoreCase(sqlType)) {
			return Types.NUMERIC;
		}
		if ("TIMESTAMP".equalsIgnoreCase(sqlType)) {
			return Types.TIMESTAMP;
		}
		if ("DATETIME".equalsIgnoreCase(sqlType)) {
			return Types.TIMESTAMP;
		}
		if ("BIT".equalsIgnoreCase(sqlType)) {
			return Types.BIT;
		}
		if ("DOUBLE".equalsIgnoreCase(sqlType)) {
			return Types.DOUBLE;
		}

		// Reached for any unlisted name and for null, since equalsIgnoreCase(null) is false.
		return Types.OTHER;
	}
}
