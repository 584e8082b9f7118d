/*
 * Declares a two-way row cursor over the answers to an evaluated union of conjunctive queries.
 * Callers move with nextRow and previousRow, read columns of the current row as Constant values,
 * and query position, counts and the head signature; most methods declare SQLException, so an
 * implementation may wrap a JDBC result.
 */
package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.sql.SQLException;
import java.util.List;

public interface IEvaluationResult {

	public IUnionOfConjunctiveQueries getExpansion();

	public boolean isScrollable() throws SQLException;

	public Constant getConstantFromColumn(int currentColumn) throws UnrecognizedTypeException;

	/**
	 * Moving to another row can fail with type, alphabet or language errors as well as SQL ones,
	 * unlike the position checks below.
	 */
	public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException;

	public boolean previousRow() throws SQLException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

	public int getRowsCount() throws SQLException;

	public boolean isEmpty() throws SQLException, OntologyAlphabetException;

	public void close();

	public int getColumnCount();
	
	public boolean isFirst() throws SQLException;    

	public boolean isBeforeFirst() throws SQLException;
	
	public boolean isLast() throws SQLException;

	public boolean isAfterLast() throws SQLException;
	
	public List<String> getHeadSignature();
	
	public long getSQLEvaluationTime();
}
