/*
 * Maps a configured database name to the concrete factory that builds the matching
 * DataSourceMaintenanceDAO. Callers first obtain a factory with getDataSourceDAOFactory and then
 * call getDataSourceMaintenanceDAO on it.
 */
package com.calnebex.datasource;

import com.calnebex.common.ConnectorException;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;

public abstract class DataSourceDAOFactory {

	public static final String MSSQLSERVER2000 = "SQLServer2000";

	public static final String ORACLE9I = "Oracle9i";

	public static final String MYSQL41 = "MySQL4.1";

	public static final String MYSQL40COMPATIBILITYMODE = "MySQL4.0CompatibilityMode";

	public static final String PostGreSQL9 = "PostGreSQL9";

	/**
	 * Names must match a constant exactly, case included, and both MySQL names share one factory.
	 * A null name throws NullPointerException from equals rather than ConnectorException.
	 */
	public static DataSourceDAOFactory getDataSourceDAOFactory(String database) throws ConnectorException {
		if (database.equals(MSSQLSERVER2000)) {
			return new SQLServerDataSourceDAOFactory();
		} else if (database.equals(ORACLE9I)) {
			return new OracleDataSourceDAOFactory();
		} else if (database.equals(MYSQL41) || database.equals(MYSQL40COMPATIBILITYMODE)) {
			return new MySQLDataSourceDAOFactory();
		}else if (database.equals(PostGreSQL9)) {
			return new PostGreSqlDataSourceDAOFactory();
		} else {
			throw new ConnectorException("Check configuration file: " + database + " is not a supported database", ConnectorException.UNKNOWN_DB_IMPLEMENTATION);
		}
	}

	/**
	 * This will return a DAO object for maintaining the DataSource table
	 */
	public abstract DataSourceMaintenanceDAO getDataSourceMaintenanceDAO();

}
