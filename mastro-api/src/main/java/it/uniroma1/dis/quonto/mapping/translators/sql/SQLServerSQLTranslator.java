package it.uniroma1.dis.quonto.mapping.translators.sql;

import it.uniroma1.dis.quonto.mapping.domain.impl.FromTable;

/**
 * SQL Server translator: each FROM table is written as its subquery followed by the alias,
 * in the form "( SQL) AS TABLE".
 *
 */
public class SQLServerSQLTranslator extends AbstractSQLTranslator {
	
	
	/**
	 * Default constructor
	 */
	public SQLServerSQLTranslator ( ) {
		
	}
	

	/**
	 * Concrete method of the table name tweak to build a table name part (inside of a SQL SELECT string) 
	 * for SQL Server DBMS.
	 * see AbstractSQLTranslator 
	 */	
	@Override
	public String translate (FromTable table) {
		// SQL Server requires an alias on a subquery in FROM; this gives, for example, "( SELECT a
		// FROM t) AS T1".
		return new StringBuilder("( ").append(table.getSql()).append(") AS ").append(table.getTable()).toString();
	}

}
