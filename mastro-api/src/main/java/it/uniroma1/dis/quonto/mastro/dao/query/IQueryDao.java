package it.uniroma1.dis.quonto.mastro.dao.query;

import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

/**
 * Every loader returns a union of conjunctive queries. The Datalog loader declares Exception; the
 * others declare only type and alphabet exceptions.
 */
public interface IQueryDao {

  /**
   * Loads a union of conjunctive queries from an SQL query.
   */
  public IUnionOfConjunctiveQueries loadSQLQuery(String sqlQuery)
      throws UnrecognizedTypeException, OntologyAlphabetException;

  /**
   * Loads a union of conjunctive queries from a Datalog query.
   */
  public IUnionOfConjunctiveQueries loadDatalogQuery(String datalogQuery)
      throws Exception;

  /**
   * Loads a union of conjunctive queries from an XML query, given either as
   * text or as the location of a file.
   */
  public IUnionOfConjunctiveQueries loadXmlQuery(String query, boolean formFile)
      throws UnrecognizedTypeException, OntologyAlphabetException;

}
