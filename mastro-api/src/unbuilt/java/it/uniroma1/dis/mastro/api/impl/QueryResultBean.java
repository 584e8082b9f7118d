/*
 * Exposes a union of conjunctive queries and its JDBC evaluation result through the
 * OBDAQueryResult interface. The query head supplies the column count and default column names,
 * while the evaluation result supplies rows and cell values. Names set with setOriginalColumnNames
 * take precedence over head names when the index falls within them.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.util.Collection;

/**
 * Query's result implementation of the mastro interface
 */
public class QueryResultBean implements OBDAQueryResult
{

	private IUnionOfConjunctiveQueries ucq;

	private NewJdbcGeneralMappedEvaluationResult result;

	/**
	 * Stays null until setOriginalColumnNames is called; entry 0 is the name of column 1.
	 */
	private String [] originalColumnNames;
	public QueryResultBean(IUnionOfConjunctiveQueries ucq, NewJdbcGeneralMappedEvaluationResult result )
	{
		this.ucq = ucq;
		this.result = result;
	}
	
 
	/**
     * Returns the value at column number <I>index</I>
     */
    @Override
	public String getString(int index)
    {
        // The cell's constant name is taken, then one wrapper is stripped: "TopD(42)" becomes "42"
        // and "xs:string(abc)" becomes "abc". Any other text, or a value that lacks the closing
        // parenthesis, is returned unchanged.
        String result = this.result.getConstantFromColumn(index).getName();
      
        // the following code is used to avoid that
        // typed literal is shown, instead of plain literal.
        if (result.startsWith("TopD(") && result.endsWith(")"))
            result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
        else if (result.startsWith("xs:string(") && result.endsWith(")")) 
            result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
        
        return result;
    }    
	/**
     * Returns the number of columns in this result instance.
     */
    @Override
	public int getColumnsCount()
    {
        // Counted from the query head, not from originalColumnNames, so a shorter or longer names
        // array does not change it.
        return ucq.getHead().size();
    } 
	@Override
	public String getColumnName(int index)
	{
		if (originalColumnNames != null)
		{
			// Columns are 1-based. With two original names, index 2 returns the second name, while
			// index 3 falls through to the third head term's name.
			if (index >= 1 && index-1 < originalColumnNames.length)
			{
				return originalColumnNames[index-1];
			}
		}
		Collection<ITerm> head = ucq.getHead();
		int count = 1;
		for (ITerm t : head)
		{
			if (count == index)
			{
				return t.getName();
			}
			count++;
		}
		// Reached for index 0, negative indexes, or indexes past the head size.
		return "???";
	}
	
	@Override
	public boolean next() throws OBDAReasonerException
	{
		try
		{
			// The OntologyAlphabetException from the row cursor is rethrown wrapped in
			// OBDAReasonerException, so callers only deal with the interface's exception.
			return result.nextRow();
		} catch (OntologyAlphabetException e)
		{
			throw new OBDAReasonerException(e);
		}
	}
	@Override
	public void setOriginalColumnNames(String[] columns)
	{
		this.originalColumnNames = columns;
	}
}
