package it.uniroma1.dis.quonto.mapping.translators.sql;

import it.uniroma1.dis.quonto.mapping.domain.impl.FromTable;

/**
 * Oracle translator: each FROM table is written as its subquery followed by the alias,
 * in the form "( SQL) TABLE".
 *
 */
public class OracleSQLTranslator extends AbstractSQLTranslator {
	
	/**
	 * Default constructor
	 */
	public OracleSQLTranslator ( ) {
		
	}
	

	/**
	 * Concrete method of the table name tweak to build a table name part (inside of a SQL SELECT string) 
	 * for Oracle DB.
	 * see AbstractSQLTranslator 
	 */
	@Override
	public String translate (FromTable table) {
		// Oracle does not accept AS before a table alias, so the alias follows the parenthesised
		// subquery directly, e.g. "( SELECT a FROM t) T1".
		return new StringBuilder("( ").append(table.getSql()).append(") ").append(table.getTable()).toString();
	}

}
