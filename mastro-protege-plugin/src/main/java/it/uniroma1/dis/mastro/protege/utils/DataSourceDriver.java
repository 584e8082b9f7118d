package it.uniroma1.dis.mastro.protege.utils;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Utility enum class that lists the
 * possible database driver choices, along with
 * the driver class name for each driver. It also
 * contains other auxiliary methods and constants
 * to work with drivers.
 *
 */
public enum DataSourceDriver {
	
	/**
	 * Each constant holds a JDBC driver class name, which getByName and equals(String) match
	 * against.
	 */
	ORACLE("oracle.jdbc.driver.OracleDriver"), POSTGRESQL("org.postgresql.Driver"), MYSQL("com.mysql.jdbc.Driver");
	
	private final String name;
	
	/**
	 * Every constant needs an entry here, or getDataSourceManagerConstructor returns null for it.
	 */
	private static final Map<DataSourceDriver, Class <? extends AbstractDataSourceManager>> constructors;
	static {
		constructors = new HashMap <DataSourceDriver, Class <? extends AbstractDataSourceManager>>();
		constructors.put(ORACLE, OracleDataSourceManager.class);
		constructors.put(POSTGRESQL, PostgresDataSourceManager.class);
		constructors.put(MYSQL, MySqlDataSourceManager.class);
	}
	
	private DataSourceDriver(String name) { 
		this.name = name; 
	} 
	
	/**
	 * Performs an equality check between
	 * the current and another enum
	 * 
	 * @param other
	 * @return
	 */
	public boolean equals(DataSourceDriver other) { 
	  // This overloads rather than overrides Object.equals. Identity is enough because each enum
	  // constant exists once.
	  return this == other; 
	} 
	
	/**
	 * Performs an equality check between
	 * the current enum's driver class name
	 * and the given name
	 * 
	 * @param name
	 * @return
	 */
	public boolean equals(String name) { 
		// Case-sensitive match on the full driver class name; a null name gives false.
		return getName().equals(name); 
	} 
	
	/**
	 * 
	 * @return The DataSourceManager class constructor
	 */
	public Class <? extends AbstractDataSourceManager> getDataSourceManagerConstructor() {
		return constructors.get(this);
	}
	
	/**
	 * 
	 * @return The driver class name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 
	 * @param name
	 * @return Returns the enum corresponding to the name
	 */
	public static DataSourceDriver getByName(String name) {
		for(DataSourceDriver d : values()) {
			if(d.equals(name)) return d;
		}
		// An unknown or null name yields null, so callers must check the result.
		return null;
	}
}
