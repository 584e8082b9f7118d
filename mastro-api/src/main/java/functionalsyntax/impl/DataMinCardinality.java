package functionalsyntax.impl;

import functionalsyntax.IDescription;

/**
 * A data type quantification of description in TBox.
 * DataMinCardinality class means "DataMinCardinality(1 dataProperty)".
 */
public class DataMinCardinality implements IDescription
{
	DataPropertyExpression dpExpression = null;

	public DataMinCardinality(DataPropertyExpression dpExpression){
		this.dpExpression = dpExpression;
	}

	public DataPropertyExpression getDPExpression()
	{
		return dpExpression;
	}

	/**
	 * The cardinality is fixed at 1, as in ObjectMinCardinality.
	 */
	public int getCardinality()
	{
		return 1;
	}

	/**
	 * Returns the string 'DataMinCardinality(1 dataProperty)'.
	 */
	public String toString()
	{
		return "DataMinCardinality(" + 1 + " " + dpExpression.toString() + ")";
	}
}
