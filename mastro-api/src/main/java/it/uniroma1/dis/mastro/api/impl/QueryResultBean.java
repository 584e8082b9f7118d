package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.util.Collection;

/**
 * The result of a query execution depends from the query to
 * which it is referred: the number of columns and their order
 * are inherited from the query.
 *
 * In other words, the result of executing a certain query is a
 * table which a number of columns equals to the number of
 * variables in the query head. The order of the columns equals
 * to the order of variables in the query head.
 *
 * It provides methods to access to the result set in a similar
 * way of the ResultSet API does, in order to disclose parts of
 * such interface only.
 */
public class QueryResultBean implements OBDAQueryResult {

    private IUnionOfConjunctiveQueries ucq;
    private NewJdbcGeneralMappedEvaluationResult result;
    private String[] originalColumnNames;

    /**
     * Constructor. Takes the reference to the UCQ from which
     * the result comes and the evaluation result.
     *
     * @param ucq UCQ
     * @param result
     */
    public QueryResultBean (
        IUnionOfConjunctiveQueries ucq,
        NewJdbcGeneralMappedEvaluationResult result
    ) {
        this.ucq = ucq;
        this.result = result;
    }

    /**
     * The columns of the result set are numbered from 1.
     * A successful call of next() has to be done before
     * retrieving any value.
     *
     * @param index
     * @return
     */
    public String getString ( int index ) {
        // Columns are 1-based, and next() must have returned true first. One wrapper layer is
        // removed: "TopD(abc)" gives "abc", "xs:string(x)" gives "x", "(a)" gives "a", and
        // "TopD((a))" gives "(a)".
        String result = this.result.getConstantFromColumn( index ).getName();
        // strip wrappers such as TopD(...), xs:string(...) and (...)
        if ( result.startsWith("TopD(") &&
             result.endsWith(")") )
            return result.substring(
                result.indexOf("(")+1,
                result.lastIndexOf(")")
            );
        else if ( result.startsWith("xs:string(") &&
             result.endsWith(")") )
            return result.substring(
                result.indexOf("(")+1,
                result.lastIndexOf(")")
            );
        else if ( result.startsWith ("(") && result.endsWith(")") )
            return result.substring ( result.indexOf ("(")+1, result.lastIndexOf(")"));
        else
            return result;
    }

    /**
     * Get the number of columns in the reslt set. The column names
     * could be retrieved from the reference query.
     *
     * @return
     */
    public int getColumnsCount ()
    {
        // Counts head terms only; original column names set later do not change it.
        return this.ucq.getHead().size();
    }

    /**
     * Get the column names of the result set.  The column names
     * could be retrieved from the reference query.
     *
     * @param index
     * @return
     */
    public String getColumnName ( int index ) {

        // Original names win while index falls within the array; past its end the head term's name
        // is used. Example: with two names, index 3 gives the third head term. An index beyond the
        // head gives "???".
        if ( this.originalColumnNames != null ) {
            if ( index >= 1 && index-1 < this.originalColumnNames.length )
                return this.originalColumnNames[index-1];
        }

        Collection<ITerm> head = this.ucq.getHead();
        int count = 1;

        for ( ITerm t : head ) {
            if ( count == index )
                return t.getName();
            count++;
        }

        return "???";
    }

    /**
     * Move the cursor of the result set.
     *
     * @return true if the a call to getString() is available
     * @throws OBDAReasonerException
     */
    public boolean next () throws OBDAReasonerException {
            try {
                return this.result.nextRow();
            } catch ( OntologyAlphabetException e ) {
                // OntologyAlphabetException is wrapped so callers see only OBDAReasonerException.
                throw new OBDAReasonerException ( e );
            }

    }

    /**
     * Sets the original column names, returned by getColumnName()
     * in place of the names of the query head terms.
     *
     * The array could be longher or shorter than the number of
     * columns in the Mastro result set.
     *
     * @param columns Array of original column names
     */
    public void setOriginalColumnNames ( String[] columns ) {
        // The array is stored as given, not copied, so later changes to it show through.
        this.originalColumnNames = columns;
    }

    public void close() {
        this.result.close();
    }

}
