/*
 * Describes a table to be filled from a SPARQL query: its name, ordered column names, the query
 * text, and flags for dropping, skipping and expansion. Both constructors check the name, query
 * text and column list, then copy the columns into a private list. The SQL builders produce CREATE
 * TABLE and SELECT * text from the name and columns, giving every column VARCHAR(255), and
 * existsOnTempDb probes a connection by running that SELECT. getUCQ parses the stored query
 * against the ontology's TBox, and the EQL query is attached afterwards through setEQLQuery.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.eql.domain.AbstractTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This class represents a table definition.
 * 
 */
public class SparqlTableDefinition extends AbstractTableDefinition {

    /**
     * Used verbatim as the SQL table name in every generated statement.
     */
    private String id;
    /**
     * Column names in order; position i is column i in CREATE TABLE and parameter i+1 in the
     * materializer's INSERT.
     */
    private List<String> signature;
    private String code;
    private boolean dropAfterEvaluation;
    /**
     * When true, a materializer set up by configure creates the empty table but does not run the
     * query.
     */
    private boolean skip;
    private boolean isExpansionEnabled;
    private String materializerClassName;
    /**
     * Null until setEQLQuery is called; the materializer's configure reads the reasoner and
     * temporary DB info from it.
     */
    private EQLQuery eql;

    /**
     * Creates a new table definition
     * 
     * @param id
     *            is the ID of this table definition
     * @param s
     *            is the signature of this table definition (is a list of strings)
     * @param c
     *            is a representation of the query related to this table definition
     * @param matClass 
     *            is the class of the materializer used to materialize this table 
     * @throws EQLProcessorException
     */
    public SparqlTableDefinition(String id, List<String> s, String c, String matClass) throws EQLProcessorException {
        super();
        if (id == null)
            throw new EQLProcessorException("Null values not admitted for ID of Sparql Table definitions");
        if (id.trim().equals(""))
            throw new EQLProcessorException("ID of Sparql Table definitions cannot be empty");
        if (c == null)
            throw new EQLProcessorException("Null values not admitted for code of Sparql Table definitions");
        if (c.trim().equals(""))
            throw new EQLProcessorException("Code of Sparql Table definitions cannot be empty");
        // An empty column list is rejected, so getCreateTableStatement can always index a last
        // column.
        if (s.size() == 0)
            throw new EQLProcessorException("Sparql Tables definitions must have at least one column");

        this.id = id;
        // The columns are copied one by one, so later changes to the caller's list do not reach
        // this definition.
        if (s != null && s.size() != 0) {
            this.signature = new LinkedList<String>();
            for (int i = 0; i < s.size(); i++)
                this.signature.add(s.get(i));
        }
        this.code = c;
        this.dropAfterEvaluation = false;
        // This constructor defaults skip to true, so a materializer configured from it only
        // creates the table; drop after evaluation is off and expansion is on.
        this.skip = true;
        this.isExpansionEnabled = true;
        this.materializerClassName = matClass;
    }

    /**
     * Creates a new table definition
     * 
     * @param id
     *            is the ID of this table definition
     * @param s
     *            is the signature of this table definition (is a list of strings)
     * @param c
     *            is a representation of the query related to this table definition
     * @param dropAfterEvaluation
     *            is true iff this table must be removed after query evaluation
     * @param matClass 
     *            is the class of the materializer used to materialize this table 
     * @throws EQLProcessorException
     */
    public SparqlTableDefinition(String id, List<String> s, String c, boolean dropAfterEvaluation,
            boolean skip, String matClass) throws EQLProcessorException {
        super();

        if (id == null)
            throw new EQLProcessorException("Null values not admitted for ID of Sparql Table definitions");
        if (id.trim().equals(""))
            throw new EQLProcessorException("ID of Sparql Table definitions cannot be empty");
        if (c == null)
            throw new EQLProcessorException("Null values not admitted for code of Sparql Table definitions");
        if (c.trim().equals(""))
            throw new EQLProcessorException("Code of Sparql Table definitions cannot be empty");
        if (s.size() == 0)
            throw new EQLProcessorException("Sparql Tables definitions must have at least one column");

        this.id = id;
        if (s != null && s.size() != 0) {
            this.signature = new LinkedList<String>();
            for (int i = 0; i < s.size(); i++)
                this.signature.add(s.get(i));
        }
        this.code = c;
        this.dropAfterEvaluation = dropAfterEvaluation;
        this.isExpansionEnabled = true;
        this.materializerClassName = matClass;
        // Unlike the shorter constructor, skip and dropAfterEvaluation come from the caller;
        // expansion still starts enabled.
        this.skip = skip;
    }

    public void setExpansionEnabled(boolean value) {
        this.isExpansionEnabled = value;
    }

    public String getId() throws EQLProcessorException {
        if (id == null)
            throw new EQLProcessorException("Null values not admitted for Sparql table ID");
        return id;
    }

    public boolean skip() throws EQLProcessorException {
        return skip;
    }

    public String getCode() throws EQLProcessorException {
        if (code == null)
            throw new EQLProcessorException("Null values not admitted for Sparql table code");
        return code;
    }

    public int getSignatureSize() throws EQLProcessorException {
        if (signature == null)
            throw new EQLProcessorException("Null values not admitted for Sparql table signature");
        return signature.size();
    }

    /**
     * Valid indexes run from 0 to size-1; for a three-column signature, index 3 throws this
     * EQLProcessorException rather than an IndexOutOfBoundsException.
     */
    public String getHeadTermName(int i) throws EQLProcessorException {
        if (i < 0)
            throw new EQLProcessorException("Negative index in Sparql table signature");
        if (i < signature.size())
            return signature.get(i);
        else
            throw new EQLProcessorException("Index out of bound in Sparql table signature");
    }

    /**
     * The header has no newline after the opening brace, so the ID entry follows on the same line;
     * head terms are numbered from 1.
     */
    public String toString() {
        String d = "Sparql Table Definition {";
        d = d.concat("\t  ID: " + this.id + "\n");
        d = d.concat("\t  DROP AFTER EVALUATION: " + this.dropAfterEvaluation + "\n");
        d = d.concat("\t  SKIP:                  " + this.skip + "\n");
        d = d.concat("\t  EXPANSION ENABLED:     " + this.isExpansionEnabled + "\n");
        int ct = 0;

        Iterator<String> it = this.signature.iterator();
        while (it.hasNext()) {
            String ht = it.next();
            d = d.concat("\t  * HT " + (++ct) + ":" + ht + "\n");
        }
        d = d.concat("\t  CODE: " + code + "\n");
        d = d.concat("\t  MAT:  " + materializerClassName + "\n");
        d = d.concat("\t\n}");
        return d;
    }
    
    /**
     * Parses the stored query text into a union of conjunctive queries over the ontology's TBox;
     * parser and alphabet errors propagate unchanged.
     */
    public IUnionOfConjunctiveQueries getUCQ(IDomainFactory df, IOntology onto) throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, EQLProcessorException, SparqlUCQLanguageException {
        return SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(),this.getCode());
    }

    /**
     * Every column but the last gets a trailing comma, then the last is appended alone; for ID T
     * and columns x and y this yields CREATE TABLE T ( x VARCHAR(255), y VARCHAR(255) ), with each
     * column on its own line.
     */
    public String getCreateTableStatement() throws EQLProcessorException {
        String create = "CREATE TABLE " + this.getId() + " (";
        for (int i = 0; i < this.getSignatureSize() - 1; i++) {
            create = create.concat("\n\t" + this.getHeadTermName(i) + " " + this.getHeadTermSQLType(i) + ",");
        }
        create = create.concat("\n\t" + this.getHeadTermName(this.getSignatureSize() - 1) + " "
                + this.getHeadTermSQLType(this.getSignatureSize() - 1));
        create = create.concat("\n)");
        return create;
    }

    public String getSelectStarStatement() throws EQLProcessorException {
        return "SELECT * FROM " + this.getId();
    }

    /**
     * The index is ignored: every column gets the same type.
     */
    public String getHeadTermSQLType(int idx) {
        return "VARCHAR(255)";
    }

    public boolean hasToBeClean() {
        return dropAfterEvaluation;
    }

    @Override
    public boolean existsOnTempDb(Connection connection) {
        // Existence means SELECT * succeeds: any SQLException, such as a missing table, gives
        // false, and an empty table still gives true because the result of rs.next() is not
        // checked.
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery(this.getSelectStarStatement())) {
            rs.next();
            return true;
        }
        catch (SQLException | EQLProcessorException e) {
            return false;
        }
    }

    /**
     * Returns true unless setExpansionEnabled changed it; the materializer passes it to the query
     * thread before starting the query.
     */
    public boolean isExpanxionEnabled() {
        return isExpansionEnabled;
    }

    public String getMaterializerClassName() {
        return materializerClassName;
    }

	/**
	 * Null until setEQLQuery is called, which the materializer's init does.
	 */
	@Override
	public EQLQuery getEQLQuery() {
		return eql;
	}

	@Override
	public void setEQLQuery(EQLQuery eql) {
		this.eql = eql;
	}
}
