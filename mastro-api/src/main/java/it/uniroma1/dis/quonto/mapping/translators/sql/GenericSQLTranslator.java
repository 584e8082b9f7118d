package it.uniroma1.dis.quonto.mapping.translators.sql;

import it.uniroma1.dis.quonto.mapping.domain.impl.FromTable;

/**
 * Generic translator that writes each FROM table as its plain string form,
 * without the table name tweak used by the Oracle and SQL Server translators.
 *
 */
public class GenericSQLTranslator extends AbstractSQLTranslator {
	
	
	/**
	 * Default constructor
	 */
	public GenericSQLTranslator () {
		
	}
	
	
	/**
	 * Concrete method building the table name part (inside of a SQL SELECT string) 
	 * for a generic DBMS.
	 * see AbstractSQLTranslator 
	 */
	public String translate (FromTable table) {
		// Writes the FROM entry as the table's string form alone, with no subquery wrapping and no
		// added alias.
		return table.toString();
	}

}
