/*
 * Supplies a new MySQLPrimitives, built with the name "DataSource", as the maintenance DAO on each
 * call.
 */
package com.calnebex.datasource;

import com.calnebex.common.MySQLPrimitives;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;

public class MySQLDataSourceDAOFactory extends DataSourceDAOFactory {

	public DataSourceMaintenanceDAO getDataSourceMaintenanceDAO() {
		return new MySQLPrimitives("DataSource");
	}

}
