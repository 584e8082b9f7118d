/*
 * Evaluates an EQL query over an ontology. The EQL text is parsed, and each from item is read as a
 * SPARQL query and translated against the TBox into a union of conjunctive queries. That union is
 * optionally expanded with the ontology, rewritten to SQL through the ABox, and spliced back into
 * the outer SQL, which the data source manager then runs. Every public entry point sets adsm
 * before calling translateAndExpandAndTranslate, which needs it for empty tables and the system
 * table. The evaluate methods can check ontology consistency first, and queryToEvaluate and
 * expandedQuery hold the results of the latest call.
 */
package it.uniroma1.dis.quonto.eql.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.IEvaluationResultEql;
import it.uniroma1.dis.quonto.eql.exceptions.BooleanQueryException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.EqlParser;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlBooleanQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlConstant;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlExpression;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlFromItem;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.TranslatorInputstreamString;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EqlEngine {
	/** Whether consistency check must be performed before query evaluation. Enabled by default. */
	private boolean consistencyCheckEnabled = true;
	/** Whether the parsed query is a boolean query */
	boolean eqlboolean;
	/** Expanded query */
	IUnionOfConjunctiveQueries expandedQuery = null;
	/** Query to evaluate in sql */
	String queryToEvaluate = ""; 
	/** Whether the query expansion is skipped */
	boolean disableExpansion = false;
	/**
	 * Set by the constructor; getSQLQuery(IOntology, String) uses its arguments instead of these
	 * two fields.
	 */
	IOntology ontology = null;  
	String eql = "";
	/**
	 * Data source manager of the ABox; null until an entry point assigns it, and read by the
	 * translation step for empty tables and the system table.
	 */
	AbstractDataSourceManager adsm = null;




	/**
	 * Only stores the inputs; nothing is parsed or run until an evaluate or getSQLQuery method is
	 * called.
	 */
	public EqlEngine(IOntology onto, String eql)
	{
		this.ontology = onto;
		this.eql = eql;
	}

	/**
	 * Also called by the translation loop, which overwrites the value with the UCQ of the last
	 * from item of the last query.
	 */
	public void setQueryExpanded(IUnionOfConjunctiveQueries ucq){
		this.expandedQuery = ucq;
	}

	public String getQueryToEvaluate(){
		return this.queryToEvaluate;
	}


	/**
	 * Delegates to the ontology; the evaluate methods call it only while the check is enabled.
	 */
	public boolean consistencyCheck() throws QuontoSystemErrorException,UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException{
		return ontology.consistent();
	}
	/**
	 * Null until a translation runs or the setter is used.
	 */
	public IUnionOfConjunctiveQueries getQueryExpanded(){
		return this.expandedQuery;
	}
	/**
	 * When true, UCQs are turned into SQL exactly as translated from SPARQL, without
	 * ucq.expand(ontology).
	 */
	public void setDisableExpansion(boolean disableExpansion){
		this.disableExpansion = disableExpansion;
	}

	/**
	 * Parses and translates the EQL, runs the resulting SQL and wraps the result set, which stays
	 * open inside the returned object.
	 */
	public IEvaluationResultEql evaluateEQLWithoutCheckConsistency() throws ParseException, QueryLanguageException, OntologyAlphabetException, BooleanQueryException,DataLevelConfigurationException, DataLevelSQLError,SQLException, UnrecognizedTypeException , UnsupportedEncodingException, QuontoSystemErrorException, UnsupportedLanguageException {
		IABox abox = ontology.getAbox();

		InputStream epistemicQuery = TranslatorInputstreamString.fromStringToInputStream(eql);

		EqlParser eqlInput = new EqlParser(epistemicQuery);

		// A return of -1 from SQLStatement() marks a parse failure and leads to the exception in
		// the else branch.
		if (eqlInput.SQLStatement()!=-1) {
			Vector<EqlQuery> setQueries = eqlInput.getSetQueries();
			eqlboolean = eqlInput.isBooleanQuery();

			DomainFactory.getFactory();
			this.adsm = abox.getDataSourceManager();


			// This local shadows the expandedQuery field, which is set inside the translation via
			// setQueryExpanded; the returned query is the last in setQueries, already carrying the
			// rewritten from items.
			EqlQuery expandedQuery = translateAndExpandAndTranslate(setQueries, this.ontology);

			// For a boolean EQL query the SQL comes from the parser's EqlBooleanQuery, which needs
			// the system table set first; otherwise the last query's SQL is used.
			if (this.eqlboolean) {
				EqlBooleanQuery eqb = eqlInput.getEqlBooleanQuery();
				eqb.setSystemTable(adsm.getSystemTable());

				this.queryToEvaluate = eqb.getSqlBooleanQuery();
			} else{
				this.queryToEvaluate = expandedQuery.getSqlQuery();
			}
			ResultSet rs = adsm.executeQuery(this.queryToEvaluate);
			return new EvaluationResultEql(rs,this.queryToEvaluate);
		}
		else {
			// A parse failure here is reported as BooleanQueryException, whereas the boolean
			// variant throws ParseException.
			throw new BooleanQueryException("Error while parsing of the query.");
		}
	}


	public IEvaluationResultEql evaluateEQL() throws  QuontoSystemErrorException, UnsupportedEncodingException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, ParseException, QueryLanguageException, BooleanQueryException, UnsupportedLanguageException {
		// The && short-circuits, so ontology.consistent() runs only when the check is enabled.
		if (isConsistencyCheckEnabled() && consistencyCheck()==false) {
			throw new QuontoPreconditionException("Ontology is not consistent, queries cannot have a proper result.\n");
		}
		else {
			return evaluateEQLWithoutCheckConsistency();
		}
	}

	/**
	 * Same pipeline as evaluateEQLWithoutCheckConsistency, but accepts only boolean EQL and
	 * reduces the one-row result to a Java boolean.
	 */
	public boolean evaluateBooleanEQLWithoutCheckConsistency() throws ParseException, QueryLanguageException, OntologyAlphabetException, UnrecognizedTypeException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedEncodingException, BooleanQueryException, QuontoSystemErrorException, UnsupportedLanguageException {
		IABox abox = ontology.getAbox();	
		InputStream epistemicQuery = TranslatorInputstreamString.fromStringToInputStream(eql);

		EqlParser eqlInput = new EqlParser(epistemicQuery);

		if (eqlInput.SQLStatement()!=-1) {
			Vector<EqlQuery> setQueries = eqlInput.getSetQueries();

			this.eqlboolean = eqlInput.isBooleanQuery();
			DomainFactory.getFactory();
			this.adsm = abox.getDataSourceManager();

			// The returned query is unused; the call still rewrites the parsed queries' from items
			// and sets the expanded UCQ.
			translateAndExpandAndTranslate(setQueries, this.ontology);
			if (this.eqlboolean) {
				EqlBooleanQuery eqb = eqlInput.getEqlBooleanQuery();
				eqb.setSystemTable(adsm.getSystemTable());
				this.queryToEvaluate = eqb.getSqlBooleanQuery();
				ResultSet rs = adsm.executeQuery(this.queryToEvaluate);
				try {
					// Reads column 1 of the first row: 1 gives true, any other value or no row
					// gives false.
					if (rs.next()) {
						if (rs.getInt(1)==1)
							return true;
						else 
							return false;
					}
					else 
						return false;
				} finally {
					// The statement is fetched before rs.close() because JDBC throws on most calls
					// to a closed result set; closing it afterwards releases the statement as
					// well.
					Statement st = rs.getStatement();
					rs.close();
					if (st != null)
						st.close();
				}
			} else {
				// Non-boolean queries belong to evaluateEQL.
				throw new BooleanQueryException("A boolean query should be evaluated with suitable method. ");
			}
		}
		else {
			throw new ParseException("Error while parsing of the query.");
		}
	}


	/**
	 * Same consistency gate as evaluateEQL, in front of the boolean evaluation.
	 */
	public boolean evaluateBooleanEQL() throws  QuontoSystemErrorException,UnsupportedEncodingException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, ParseException, QueryLanguageException, BooleanQueryException, UnsupportedLanguageException {
		if (isConsistencyCheckEnabled() && consistencyCheck()==false) {
			throw new QuontoPreconditionException("Ontology is not consistent, queries cannot have a proper result.\n");
		}
		else {
			return evaluateBooleanEQLWithoutCheckConsistency();
		}
	}

	/**
	 * Rewrites every query in setQueries in place: each SPARQL from item becomes a parenthesised
	 * SQL derived table with the same alias, and each boolean item also adds a WHERE alias.value =
	 * 1 condition to its query. Returns the last query in the vector; an empty vector makes
	 * lastElement() throw NoSuchElementException.
	 */
	private EqlQuery translateAndExpandAndTranslate(Vector<EqlQuery> setQueries, IOntology ontology) throws QueryLanguageException, OntologyAlphabetException, UnrecognizedTypeException,
	SQLException, DataLevelConfigurationException, DataLevelSQLError, ParseException, QuontoSystemErrorException, UnsupportedLanguageException {
		ITBox tbox = ontology.getTbox();
		IABox abox = ontology.getAbox();

		int numQuery = setQueries.size();
		for(int inc = 0; inc < numQuery; inc++){

			// A fresh vector per query, so rebuilt items never leak into another query.
			Vector<EqlFromItem> fromItems = new Vector<EqlFromItem>();
			EqlQuery sqlQuery = setQueries.get(inc);
			Vector<EqlFromItem> fromClause = sqlQuery.getFrom();


			Iterator it = fromClause.iterator();

			while(it.hasNext()){
				// Reset for each from item, so one boolean item does not mark the others.
				boolean isQueryBoolean = false;
				EqlFromItem fromitem = (EqlFromItem)it.next();

				String alias = null;
				if(fromitem.getAlias()!=null)
					alias = fromitem.getAlias();

				// Prefixes the item text so Jena can parse it, e.g. SELECT ?x WHERE { ?x rdf:type
				// :Person } gets the empty prefix bound to <#> and rdf bound to
				// ARQConstants.rdfPrefix.
				String query = "PREFIX : <#> PREFIX rdf:<"+ARQConstants.rdfPrefix+"> "+fromitem.toStringWithoutAlias();
				Query sparqlQuery = QueryFactory.create(query);

				IUnionOfConjunctiveQueries ucq = SparqlUcqTranslator.traslate(sparqlQuery,tbox);

				if(ucq.isBoolean())
					isQueryBoolean = true;

				// Skipped after setDisableExpansion(true), so the SQL then reflects only the
				// translated UCQ.
				if(disableExpansion == false)
					ucq.expand(ontology);

				// the expansion of the last query is kept
				if(inc+1 == numQuery){
					// Within the last query every from item overwrites it, so the UCQ of the last
					// item remains.
					this.setQueryExpanded(ucq);
				}

				StringBuffer setQuerySql = new StringBuffer();
				List<String> sparqlVars = sparqlQuery.getResultVars();

				// Result variable names become SQL column aliases in order, e.g. SELECT ?x ?y
				// gives {"x", "y"}.
				String setAlias[] = new String[sparqlVars.size()];

				for(int index = 0; index < sparqlVars.size();index++)
					setAlias[index] = sparqlVars.get(index);

				String sqlUcq = null;

				if(ucq.isBoolean()){
					//boolean query
					sqlUcq = abox.getDataLevelQuery(ucq);
					// An empty SQL string is replaced by a one-column empty table from adsm, so
					// the FROM clause still receives a query.
					if(sqlUcq.length()==0){
						sqlUcq = adsm.getEmptyTable(1);
					}

				}
				else{
					//non boolean query
					sqlUcq = abox.getDataLevelQuery(ucq,setAlias,this.ontology);
					// Here the empty table is built from the UCQ and the same aliases instead of a
					// fixed single column.
					if(sqlUcq.length()==0){
						sqlUcq = adsm.getEmptyTable(ucq,setAlias,this.ontology);
					}
				}



				/**
				 * SQL query of the from item; boolean queries are wrapped
				 * by Adapter.adaptQueryBoolean
				 */
				String queryBoolean = null;
				String expandedQuery_alias = null;
				if(isQueryBoolean == false){
					setQuerySql.append(sqlUcq);
				}
				else {

					// Wrapping turns the item into one row whose column value is 1 or 0, e.g.
					// alias q puts alias_q on the inner count table.
					queryBoolean = Adapter.adaptQueryBoolean(sqlUcq,alias,adsm.getSystemTable());

					setQuerySql.append(queryBoolean);
				}
				expandedQuery_alias = setQuerySql.toString();

				if(alias!=null)
					expandedQuery_alias.concat(alias);

				// The condition q.value = 1 keeps the outer query's rows only when the boolean
				// item's query returned at least one row.
				if(isQueryBoolean){
					EqlExpression expression = new EqlExpression("=",
							new EqlConstant(alias+".value",1),
							new EqlConstant("1",2));
					sqlQuery.addWhere(expression);
				}
				// Rebuilt item in the form (SELECT ...) q, so the original alias still names it in
				// the outer query.
				EqlFromItem from = new EqlFromItem("("+expandedQuery_alias+") "+ alias);
				fromItems.add(from);

			}
			// The rebuilt items are handed to the query only after all of its original items are
			// processed.
			sqlQuery.addFrom(fromItems);
		}
		return setQueries.lastElement();
	}

	/**
	 * Uses the given ontology and EQL for parsing and translation, not the fields. It sets adsm
	 * from the given ontology, and always returns the non-boolean SQL form.
	 */
	public String getSQLQuery(IOntology ontology, String eql) throws ParseException, QueryLanguageException, OntologyAlphabetException, UnrecognizedTypeException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedEncodingException, QuontoSystemErrorException, UnsupportedLanguageException {
		// Set first because the translation reads adsm for empty tables and the system table.
		this.adsm = ontology.getAbox().getDataSourceManager();

		InputStream epistemicQuery = TranslatorInputstreamString.fromStringToInputStream(eql);

		EqlParser eqlInput = new EqlParser(epistemicQuery);

		if (eqlInput.SQLStatement()!=-1) {
			Vector<EqlQuery> setQueries = eqlInput.getSetQueries();
			this.eqlboolean = eqlInput.isBooleanQuery();
			EqlQuery expandedQuery = translateAndExpandAndTranslate(setQueries, ontology);
			// Also stored in queryToEvaluate, so getQueryToEvaluate() returns it afterwards;
			// nothing is executed.
			this.queryToEvaluate = expandedQuery.getSqlQuery();
			return this.queryToEvaluate;
		}
		else {
			throw new ParseException("Error while parsing of the query.");
		}
	}
	/**
	 * Builds the same SQL that evaluateEQLWithoutCheckConsistency would run, without executing it
	 * or checking consistency.
	 */
	public String getSQLQuery() throws ParseException, QueryLanguageException, OntologyAlphabetException, UnrecognizedTypeException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedEncodingException, QuontoSystemErrorException, UnsupportedLanguageException {
		IABox abox = ontology.getAbox();	
		InputStream epistemicQuery = TranslatorInputstreamString.fromStringToInputStream(eql);

		EqlParser eqlInput = new EqlParser(epistemicQuery);

		if (eqlInput.SQLStatement()!=-1) {
			Vector<EqlQuery> setQueries = eqlInput.getSetQueries();

			this.eqlboolean = eqlInput.isBooleanQuery();
			DomainFactory.getFactory();
			this.adsm = abox.getDataSourceManager();

			EqlQuery expandedQuery = translateAndExpandAndTranslate(setQueries, this.ontology);
			if (this.eqlboolean) {
				EqlBooleanQuery eqb = eqlInput.getEqlBooleanQuery();
				eqb.setSystemTable(adsm.getSystemTable());

				this.queryToEvaluate = eqb.getSqlBooleanQuery();
			} else{
				this.queryToEvaluate = expandedQuery.getSqlQuery();
			}
		}
		// On a parse failure no exception is thrown and the previous queryToEvaluate is returned,
		// its initial value on a fresh instance.
		return this.queryToEvaluate;
	}

	/**
	 * Sets whether consistency check is enabled.
	 * 
	 * @param consistencyCheckEnabled true to enable consistency check, false to disable consistency check
	 */
	public void setConsistencyCheckEnabled(boolean consistencyCheckEnabled) {
		this.consistencyCheckEnabled = consistencyCheckEnabled;
	}

	/**
	 * Returns whether consistency check is enabled or not.
	 * 
	 * @return true if consistency check is enabled, false otherwise
	 */
	public boolean isConsistencyCheckEnabled() {
		return consistencyCheckEnabled;
	}
}
