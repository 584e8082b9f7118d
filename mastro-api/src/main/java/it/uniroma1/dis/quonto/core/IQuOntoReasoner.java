package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;

import java.util.Properties;

/**
 * Top-level entry point joining ontology, configuration, reformulation and evaluation.
 * evaluateBooleanQuery is meant for heads of arity 0, while evaluateQuery returns a row cursor.
 * None of these methods declares a checked exception, unlike the core instance operations that
 * throw SQL, data-level and type errors. Any such failure therefore has to be thrown unchecked or
 * reflected in the return value. Each switch has a matching getter that reports its current
 * setting.
 */
public interface IQuOntoReasoner {

    /**
     * Initializes the QuOnto reasoner.
     */
    public void init ();

    /**
     * Returns the configured ontology.
     * @return a <b>IOntology</b> object representing the configured ontology.
     */
    public IOntology getOntology();

    /**
     * Returns the configuration properties of the reasoner.
     * @return a <b>Properties</b> object containing the properties with which the reasoner was configured.
     */
    public Properties getConfiguration();

    /**
     * Checks the consistency of the ontology.
     * @return <b>true</b> if the ontology is consistent, <b>false</b> otherwise.
     */
    public boolean consistencyCheck();

    /**
     * Sets the query reformulation feature as enabled or disabled.
     * @param value a <b>boolean</b> specifying if the feature must be enabled.
     */
    public void setReformulatorEnabled(boolean value);

    /**
     * Returns <b>true</b> if the query reformulation feature is enabled.
     * @return <b>true</b> if the feature is enabled, <b>false</b> otherwise.
     */
    public boolean getReformulatorEnabled();

    /**
     * Sets the consistency check as a task to be performed when evaluating a query. Note that this doesn't
     * affect the consistency check, which is normally performed.
     * @param value a <b>boolean</b> as specified above.
     */
    public void setConsistencytCheckEnabled(boolean value);

    /**
     * Returns the value of the property related with the task of performing a consistency check when evaluating a query.
     * @return the value <b>true</b> if the property has been set, <b>false</b> otherwise.
     */
    public boolean getConsistencyCheckEnabled();

    
    /**
     * Evaluates a given query or union of conjunctive queries.
     * @param query the query or UCQ to be evaluated.
     * @return a <b>EvaluationResult</b> object representing the results of the method evaluation.
     */
    public IEvaluationResult evaluateQuery(IUnionOfConjunctiveQueries query);

    /**
     * Evaluates a given query or union of conjunctive queries whose head arity is 0.
     * @param query the CQ or UCQ to be evaluated.
     * @return a <b>boolean</b> representing the results of the evaluation.
     */
    public boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries query);
}
