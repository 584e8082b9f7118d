/*
 * Declares the query-answering entry point built on one ontology. It evaluates unions of
 * conjunctive queries either into an IEvaluationResult cursor or into a single boolean, checks
 * consistency, toggles semantic minimization and exposes its optimization context. The variants
 * differ by whether an expansion step is named, whether the consistency check is skipped, and
 * whether only grounded or only non-grounded conjunctive queries are taken; closeInstance ends use
 * of the instance.
 */
package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;

import java.io.Serializable;
import java.sql.SQLException;

public interface IQuontoCoreInstance extends Serializable {

	/**
	 * Closing can raise data-level SQL or configuration errors, so callers must handle them even
	 * on shutdown.
	 */
	public void closeInstance() throws DataLevelSQLError, DataLevelConfigurationException;

	public IEvaluationResult expandAndEvaluate(IUnionOfConjunctiveQueries a_query) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	/**
	 * Declares the same checked exceptions as expandAndEvaluate, so callers can switch between the
	 * two without changing their error handling.
	 */
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries a_query) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	/**
	 * Declares exactly the same checked exceptions as expandAndEvaluate, so a consistency check
	 * can fail with the same data-level and SQL errors as a query evaluation.
	 */
	public boolean consistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException;

	/**
	 * Stores a flag that useSemanticMinimization reads back.
	 */
	public void setSemanticMinimization(boolean choice);

	public boolean useSemanticMinimization();

	/**
	 * Unlike the non-grounded variant below, this method and expandAndEvaluateOnlyGroundedCQs
	 * declare no checked exceptions, so any failure in them can only surface as an unchecked
	 * exception.
	 */
	public boolean expandAndEvaluateOnlyBooleanGroundedCQs(IUnionOfConjunctiveQueries a_query);
	
	public boolean expandAndEvaluateOnlyBooleanNonGroundedCQs(IUnionOfConjunctiveQueries a_query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ConstraintMalformedException;
	
	public IEvaluationResult expandAndEvaluateOnlyNonGroundedCQs(IUnionOfConjunctiveQueries a_query) throws DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;
	
	public IEvaluationResult expandAndEvaluateOnlyGroundedCQs(IUnionOfConjunctiveQueries a_query);
	
	public IEvaluationResult expandAndEvaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries a_query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	public IEvaluationResult evaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries a_query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	/**
	 * Unlike evaluateBooleanQuery and the other variants that skip the consistency check, this one
	 * does not declare ConstraintMalformedException.
	 */
	public boolean evaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries a_query) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException;

	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries a_query) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	public boolean expandAndEvaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries a_query) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException;

	/**
	 * Returns a type from the implementation package, which ties callers of this interface to that
	 * concrete class.
	 */
	public OptimizationContext getOptimizationContext();

}
