package it.uniroma1.dis.quonto.eql.domain;

import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.SQLException;

/**
 * 
 * This interface represents a generic table materializer
 * 
 */
public interface IMaterializer extends Runnable {

	/**
	 * Sets the stop flag
	 * 
	 * @param stop
	 *            is the flag to be set
	 */
	public void setStop(boolean stop);

	/**
	 * Returns the number of inserted rows
	 * 
	 * @return the number of inserted rows
	 */
	public int getInsertedRowsCount();

	/**
	 * Returns true iff the materialization process is completed
	 * 
	 * @return true iff the materialization process is completed
	 */
	public boolean hasCompleted();

	/**
	 * Returns true iff the thread materializing the table is running
	 * 
	 * @return true iff the thread materializing the table is running
	 */
	public boolean isRunning();

	/**
	 * Returns the definition of the table that the materializer is materializing (or has materialized)
	 * 
	 * @return the definition of the table that the materializer is materializing (or has materialized)
	 */
	public ITableDefinition getTableDefinition();

	/**
	 * Initializes the materializer
	 * 
	 * @param table
	 *            is the table definition for which the materializer is created
	 * 
	 * @param eql
	 * 			  is the query for which the materializer has been created
	 * 
	 * @throws EQLProcessorException
	 */
	public void init(ITableDefinition table, EQLQuery eql) throws EQLProcessorException;

	/**
	 * Configures the materializer from its table definition
	 * 
	 * @throws EQLProcessorException
	 */
	public void configure() throws EQLProcessorException;
	
	/**
     * Cleans the DB removing this table
     * 
     * @throws EQLProcessorException
     * @throws SQLException
     * @throws ClassNotFoundException 
     */
    public void clean() throws EQLProcessorException, SQLException, ClassNotFoundException;

}
