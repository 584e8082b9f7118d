/*
 * Chooses the SQL translator by the runtime type of the data source manager: SQL Server and Oracle
 * managers get their own translators, and any other manager, null included, gets the generic one.
 */
package it.uniroma1.dis.quonto.mapping.translators.sql;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;

public class SQLTranslatorFactory {

	public static AbstractSQLTranslator getTranslator (AbstractDataSourceManager manager) {
		if (manager instanceof SQLServerDataSourceManager)
			return new SQLServerSQLTranslator ();
		else if (manager instanceof OracleDataSourceManager)
			return new OracleSQLTranslator ();
		else
			return new GenericSQLTranslator ();
	}
}
