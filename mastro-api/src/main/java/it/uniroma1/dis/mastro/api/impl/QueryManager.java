/*
 * Keeps an in-memory set of queries keyed by ID, each with a code and a description. The ids list
 * decides which IDs exist and keeps them in insertion order; the codes and descriptions maps hold
 * the data. Every lookup checks ids first, so an entry present in a map but not in ids is reported
 * as missing. Queries arrive one at a time through addQuery or in bulk through loadQueries. Parse
 * failures go to the mastro log instead of being thrown.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * An instance of this class can hold the set of all the queries
 * in a workspace: for each query the ID, a description
 * and the query code.
 */
public class QueryManager implements OBDAQueryManager {

    private Map<String,String> codes = new HashMap<String,String>();
    private Map<String,String> descriptions = new HashMap<String,String>();
    private Map<String,String> types;
    /**
     * IDs in the order added; as a LinkedList, contains and remove are linear scans.
     */
    private List<String> ids = new LinkedList<String>();

    /**
     * Used only by loadQueries, to log parse errors.
     */
    private IMastroOntologyAPI mastro;

    /**
     * Constructor
     */
    public QueryManager ( IMastroOntologyAPI m ) {
        this.mastro = m;
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#addQuery(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean addQuery(
        String id, String description, String code
    ) {
        // A duplicate id leaves the existing code and description untouched and returns false;
        // null is accepted as an ID like any other value, since LinkedList and HashMap both allow
        // it.
        if ( ! this.ids.contains( id ) ) {
            this.ids.add( id );
            this.codes.put( id, code );
            this.descriptions.put( id, description );
            return true;
        } else return false;
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#getQueryDescription(java.lang.String)
     */
    public String getQueryDescription(String id) {
        // Unknown IDs and IDs without a description yield a message string rather than null, so
        // callers cannot tell them from a real description by type alone.
        if ( this.ids.contains( id ) ) {
            if ( this.descriptions.containsKey( id ) )
                return this.descriptions.get( id);
            else
                return "CANNOT FIND DESCRIPTION FOR ID " + id + " IN QUERY MANAGER";
        } else return "MISSING ID " + id + " IN QUERY MANAGER";
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#getQueryCode(java.lang.String)
     */
    public String getQueryCode(String id) {
        if ( this.ids.contains( id ) ) {
            if ( this.codes.containsKey( id ) )
                return this.codes.get( id );
            else
                return "CANNOT FIND CODE FOR ID " + id + " IN QUERY MANAGER";
        } else return "MISSING ID " + id + " IN QUERY MANAGER";
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#getQueryIds()
     */
    public List<String> getQueryIds() {
        // Returns a copy, so callers may modify the list without altering the manager's IDs.
        List<String> l = new LinkedList<String>();
        l.addAll( this.ids );
        return l;
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#loadQueries(java.lang.String)
     */
    public void loadQueries(String path) {
        try {
            // The parser writes into codes, types and descriptions directly; ids is then updated
            // from codes. Every listed failure is logged to mastro under QUERY-MANAGER and swallowed.
            QueryParser.getSparqlQueriesFromFile( path, this.codes, this.types, this.descriptions );
            // codes is a HashMap, so newly loaded IDs are appended in hash iteration order, not
            // file order; IDs already present keep their position, though the parser may have
            // overwritten their code.
            for ( String id : this.codes.keySet() ) {
                if ( ! this.ids.contains( id ) )
                    this.ids.add( id );
            }
        } catch ( ParsingException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        } catch ( SAXException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        } catch ( IOException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        } catch ( OntologyAlphabetException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        } catch ( UnrecognizedTypeException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        } catch ( SparqlUCQParserException e ) {
            this.mastro.addLogMessage( "QUERY-MANAGER", "ERROR", e.getMessage() );
        }
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#exportQueries(java.lang.String)
     */
    public void exportQueries(String path) {
        throw new UnsupportedOperationException( "method exportQueries() not yet implemented" );
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#removeQuery(java.lang.String)
     */
    public void removeQuery(String id) {
        // Removing an absent id is a no-op on all three collections.
        this.ids.remove( id );
        this.codes.remove( id );
        this.descriptions.remove( id );
    }


    /* (non-Javadoc)
     * @see it.uniroma1.dis.obda.OBDAQueryManager#removeAllQueries()
     */
    public void removeAllQueries() {
        // The types map is left as it was.
        this.codes = new HashMap<String,String>();
        this.descriptions = new HashMap<String,String>();
        this.ids = new LinkedList<String>();
    }


    public boolean isQueryIDSaved(String id) {
        return this.ids.contains( id );
    }
}
