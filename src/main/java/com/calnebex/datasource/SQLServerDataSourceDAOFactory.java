/*
 * Supplies a new SQLServerPrimitives, built with the name "DataSource", as the maintenance DAO on
 * each call.
 */
package com.calnebex.datasource;

import com.calnebex.common.SQLServerPrimitives;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;

public class SQLServerDataSourceDAOFactory extends DataSourceDAOFactory {

	public DataSourceMaintenanceDAO getDataSourceMaintenanceDAO() {
		return new SQLServerPrimitives("DataSource");
	}

}
