package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * The IEvaluationResult interface defines the additional methods for iterating through a result for 
 * QuOnto.
 * </p>
 * 
 *
 */

public interface IEvaluationResult {
	
	/**
	 * This method returns the expansion produced by the reformulator
	 * @return IUnionOfConjunctiveQueries
	 */
	
	public IUnionOfConjunctiveQueries getExpansion();
	
	/**
	 * This method returns true if and only if the underlying ResultSet alling whit the JDBC realization is scrollable
	 * @return Returns true if and only if the underlying ResultSet is scrollable
	 * @throws SQLException
	 * 
	 * @see java.sql.ResultSet.first()
	 */
	public boolean isScrollable() throws SQLException;
	
	
	/**
	 * 
	 * @param colIndex
	 * 
	 * @return the ith column from the current IEvaluationResult-pointed row and returns a Constant object
	 * @throws UnrecognizedTypeException 
	 */
	public Constant getConstantFromColumn(int colIndex) throws UnrecognizedTypeException;

	/***
	 * Moves on the next element of this result if it is present.
	 * 
	 * @return Returns true if the cursor has successfully moved to the next row; returns false if there is no subsequent row in this IEvaluationResult, which places the cursor after the last row
	 * @throws UnrecognizedTypeException 
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 * @throws SQLException 
	 */
	public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException;
	
	/**
	 * @return Returns true if the cursor has successfully moved to the previous row,  return false if there is no more rows to be checked or the result is scrollable 
	 * @throws SQLException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 * 
	 * @see java.sql.ResultSet.previous();
	 */
	public boolean previousRow() throws SQLException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	/**
	 * Returns the number of rows in this result.
	 * @return the number of rows in this result
	 * @throws SQLException
	 */
	public int getRowsCount() throws SQLException;

	/***
	 * Returns true if there is no row in this result satisfying the query.
	 * @return Returns true if there is no row in this result satisfying the query
	 * @throws SQLException
	 * @throws OntologyAlphabetException
	 */
	public boolean isEmpty() throws SQLException, OntologyAlphabetException;
	
	/**
	 * This method closes the result
	 */
	public void close();
	
	/**
	 * This method returns the column count of the underlying JDBC ResultSet
	 * @return the column cound of the underlying JDBC ResultSet
	 */
	public int getColumnCount();
	/**
	 * This method returns true if and only if the cursor is on the first row of this IEvaluationResult
	 * @return true if and only if the cursor is on the first row of this IEvaluationResult
	 * @throws SQLException 
	 */
	public boolean isFirst() throws SQLException;
	
	/**
	 * This method returns TRUE  if and only if the cursor points before the first row
	 * @return TRUE  if and only if the cursor points before the first row
	 * @throws SQLException
	 */
	public boolean isBeforeFirst() throws SQLException;
	
	/**
	 * This method returns TRUE  if and only if the cursor points to the last row
	 * @return TRUE  if and only if the cursor points to the last row
	 * @throws SQLException 
	 */
	public boolean isLast() throws SQLException;
	
	/**
	 * This method returns TRUE  if and only if the cursor points after the last row
	 * @return TRUE  if and only if the cursor points after the last row
	 * @throws SQLException
	 */
	public boolean isAfterLast() throws SQLException;
	
	/**
	 * This method returns a {@link List} of {@link String} objects containing the signature of the result
	 * @return A {@link List} of {@link String} objects containing the signature of the result
	 */
	public List<String> getHeadSignature();
	
}
