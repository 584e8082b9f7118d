package it.uniroma1.dis.quonto.eql.domain;

import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.Connection;

/**
 * A table definition describes one temporary table: getId() is used as the SQL table name,
 * getCode() is the query whose answers fill it, and the signature gives one column per head term.
 * In SparqlTableDefinition, head term indices run from 0 to getSignatureSize()-1.
 * SparqlTableMaterializer.configure sets its materialize flag to the negation of skip(), so rows
 * are inserted only when skip() returns false. hasToBeClean() decides whether the materializer's
 * clean() should drop the table after evaluation.
 */
public interface ITableDefinition {

	/**
	 * Returns the ID of this table definition
	 * 
	 * @return the ID of this table definition
	 * @throws EQLProcessorException
	 */
	public String getId() throws EQLProcessorException;

	/**
	 * Returns a textual representation of the code related to this table definition
	 * 
	 * @return a textual representation of the code related to this table definition
	 */
	public String getCode() throws EQLProcessorException;

	/**
	 * Returns the DB type of the index-th head term
	 * 
	 * @param index
	 *            is the index of the head term considered
	 * 
	 * @return the DB type of the index-th head term
	 * @throws EQLProcessorException
	 */
	public String getHeadTermSQLType(int index) throws EQLProcessorException;

	/**
	 * Returns the name of the index-th head term
	 * 
	 * @param index
	 *            is the index of the head term considered
	 * 
	 * @return the name of the index-th head term
	 * @throws EQLProcessorException
	 */
	public String getHeadTermName(int index) throws EQLProcessorException;

	/**
	 * Returns the size of the table definition signature
	 * 
	 * @return the size of the table definition signature
	 * @throws EQLProcessorException
	 */
	public int getSignatureSize() throws EQLProcessorException;

	/**
	 * Returns a string representing the CREATE TABLE statement related to this table definition
	 * 
	 * @return a string representing the CREATE TABLE statement related to this table definition
	 * @throws EQLProcessorException
	 */
	public String getCreateTableStatement() throws EQLProcessorException;

	/**
	 * Returns true iff this table must be removed after query evaluation
	 * 
	 * @return true iff this table must be removed after query evaluation
	 */
	public boolean hasToBeClean();

	/**
	 * Returns a string representing the SELECT * statement related to this table definition
	 * 
	 * @return a string representing the SELECT * statement related to this table definition
	 * @throws EQLProcessorException
	 */
	public String getSelectStarStatement() throws EQLProcessorException;

	/**
	 * Returns true iff this table definition must be used to generate the EQL-Lite rewriting
	 * 
	 * @return true iff this table definition must be used to generate the EQL-Lite rewriting
	 */
	public boolean skip() throws EQLProcessorException;

	/**
	 * Returns true iff this table exists in the given temporary database
	 * 
	 * @param connection is the connection to the temporary database from which the check is done
	 * @return true iff this table exists in the given temporary database
	 */
	public boolean existsOnTempDb(Connection connection);

	/**
	 * Returns true iff the expansion is enabled in the materialization process
	 * 
	 * @return true iff the expansion is enabled in the materialization process
	 */
	public boolean isExpanxionEnabled();

	/**
	 * Returns the class name of the materializer 
	 * 
	 * @return the class name of the materializer 
	 */
	public String getMaterializerClassName();
	
	/**
	 * Returns the EQL query of the materializer
	 * 
	 * @return the EQL query of the materializer 
	 */
	public EQLQuery getEQLQuery();
	
	/**
	 * Sets the EQL query of the materializer
	 * 
	 * @param eql
	 * 			is the EQL query of the materializer			
	 */
	public void setEQLQuery(EQLQuery eql);
}
