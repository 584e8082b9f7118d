package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;

/**
 * A QuontoCoreInstance is an instance of a TBox, a set of mappings and a data
 * source.
 * 
 *
 */

public interface IQuontoCoreInstance {

	/**
	 * This method closes an instance of the QuontoCore.
	 * 
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 * 
	 */
	public void closeInstance() throws DataLevelSQLError, DataLevelConfigurationException;

	/**
	 * Evaluate a query on the instance.
	 * @param query The query to be evaluated
	 * @return A reference to the result of the evaluation
	 * @throws ConstraintMalformedException 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws QuontoSystemErrorException 
	 * @throws UnrecognizedTypeException 
	 * @throws DataLevelSQLError 
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public IEvaluationResult expandAndEvaluate(IUnionOfConjunctiveQueries query) throws UnrecognizedTypeException, OntologyAlphabetException,
	UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	/**
	 * Evaluate a query on the instance without reformulation.
	 * @param query
	 * @return
	 * @throws ConstraintMalformedException 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws QuontoSystemErrorException 
	 * @throws UnrecognizedTypeException 
	 * @throws DataLevelSQLError 
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public IEvaluationResult evaluate(IUnionOfConjunctiveQueries query) throws UnrecognizedTypeException, OntologyAlphabetException,
	UnsupportedLanguageException, DataLevelSQLError, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	/**
	 * This method returns true if the TBox and the mappings for this instance
	 * are consistent.
	 * @return True if the TBox and the mappings for this instance are consistent
	 * @throws UnsupportedLanguageException 
	 * @throws SQLException 
	 * @throws ConstraintMalformedException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws QuontoSystemErrorException 
	 * 
	 */
	public boolean consistencyCheck() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException;

	/*
	 * This method switches between full and minimal reformulation for all the instance
	 * 
	 * @param semanticMinimization
	 */
	
	public void setSemanticMinimization(boolean semanticMinimization);
	
	
	/*
	 * This method returns true if the semantic redundancy check during perfect reformulation is on
	 * 
	 */
	
	public boolean useSemanticMinimization();
	
	/*
	 * This method returns true if the reformulation (without optimization) of the input has at least a conjunctive query  
	 * which is boolean and grounded, false otherwise.
	 * @param query
	 * 	
	 */
	
	public boolean expandAndEvaluateOnlyBooleanGroundedCQs(IUnionOfConjunctiveQueries query);
	/*
	 * This method transforms the input query into a perfect reformulation which contains
	 * only boolean non-grounded conjunctive queries  and returns true if the result is not empty
	 * (the consistency check is reported in the  evaluation result), false otherwise.
	 * @param query
	 * 	
	 */
	
	public boolean expandAndEvaluateOnlyBooleanNonGroundedCQs(IUnionOfConjunctiveQueries query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException, SQLException, ConstraintMalformedException;
	/*
	 * This method transforms the input query into a perfect reformulation which contains
	 * only *not* boolean non-grounded conjunctive queries 
	 * @param query
	 * 	
	 */
	
	public IEvaluationResult expandAndEvaluateOnlyNonGroundedCQs(IUnionOfConjunctiveQueries query) throws DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelConfigurationException, SQLException, ConstraintMalformedException;
	/*
	 * This method transforms the input query into a perfect reformulation which contains
	 * only grounded conjunctive queries 
	 * @param query
	 * 	
	 */
	
	public IEvaluationResult expandAndEvaluateOnlyGroundedCQs(IUnionOfConjunctiveQueries query);
	
	/*
	 * Evaluate a query without consistency check. Use this method only when you are sure that there are no conflicts
	 * between the mappings and the TBox.
	 * @param query The query to be evaluated
	 * @return A reference to the result of the evaluation
	 * @throws ConstraintMalformedException 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws QuontoSystemErrorException 
	 * @throws UnrecognizedTypeException 
	 * @throws DataLevelSQLError 
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public IEvaluationResult expandAndEvaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;

	
	/**
	 * Evaluate a query without consistency check and reformulation. Use this method only when you are sure that there are no conflicts
	 * between the mappings and the TBox.
	 * @param query The query to be evaluated
	 * @return A reference to the result of the evaluation
	 * @throws ConstraintMalformedException 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws OntologyAlphabetException 
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 */
	public IEvaluationResult evaluateWithoutConsistencyCheck(IUnionOfConjunctiveQueries query) throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;
	
	
	/*
	 * This method does a boolean query evaluation without consistency check.
	 * Returns true if the union of conjunctive queries contains at least
	 * a query.
	 * 
	 * @param query The union of conjunctive queries to be evaluated
	 * @return A true if the union of conjunctive queries contains at least a query
	 * false otherwise.
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws DataLevelSQLError 
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 * 
	 */
	
	public boolean evaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries query) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException;
	
	/*
	 * This method does a boolean query evaluation with consistency check.
	 * Returns true if the union of conjunctive queries contains at least
	 * a query.
	 * 
	 * @param query The union of conjunctive queries to be evaluated
	 * @return A true if the union of conjunctive queries contains at least a query
	 * false otherwise.
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws ConstraintMalformedException 
	 * @throws UnsupportedLanguageException 
	 */
	
	public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries query) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException;
	

	/*
	 * This method does a boolean query evaluation WITHOUT consistency check.
	 * Returns true if the union of conjunctive queries contains at least
	 * a query.
	 * 
	 * @param query The union of conjunctive queries to be evaluated
	 * @return A true if the union of conjunctive queries contains at least a query
	 * false otherwise.
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws DataLevelSQLError 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws UnsupportedLanguageException 
	 * @throws QuontoSystemErrorException 
	 * @throws ConstraintMalformedException 
	 * 
	 */
	
	public boolean expandAndEvaluateBooleanQueryWithoutConsistencyCheck(IUnionOfConjunctiveQueries query) throws UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, SQLException, QuontoSystemErrorException, ConstraintMalformedException;
	
	/**
	 * This method returns the optimization context of the quonto core
	 * instance.
	 * @return The optimization context of the quonto core instance
	 * 
	 */

	public OptimizationContext getOptimizationContext();

	
}
