/*
 * Supplies a new OraclePrimitives, built with the name "DataSource", as the maintenance DAO on
 * each call.
 */
package com.calnebex.datasource;

import com.calnebex.common.OraclePrimitives;
import com.calnebex.datasource.maintenance.DataSourceMaintenanceDAO;

public class OracleDataSourceDAOFactory extends DataSourceDAOFactory {

	public DataSourceMaintenanceDAO getDataSourceMaintenanceDAO() {
		return new OraclePrimitives("DataSource");
	}

}
