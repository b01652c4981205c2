/*
 * Supplies a new PostGreSqlPrimitives, built with the name "DataSource", as the maintenance DAO on
 * each call.
 */
package com.calnebex.datasource;

import com.calnebex.common.PostGreSqlPrimitives;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;

public class PostGreSqlDataSourceDAOFactory extends DataSourceDAOFactory {

	public DataSourceMaintenanceDAO getDataSourceMaintenanceDAO() {
		return new PostGreSqlPrimitives("DataSource");
	}

}
