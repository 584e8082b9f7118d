package functionalsyntax.impl;

import functionalsyntax.IDescription;

/**
 * Stores only the data property. The filler is never kept and is always rendered as xsd:anyType.
 */
public class DataSomeValueFrom implements IDescription {

	DataPropertyExpression dpExpression = null;

	public DataSomeValueFrom(DataPropertyExpression dpExpression)
	{
		this.dpExpression = dpExpression;
	}

	public DataPropertyExpression getDPExpression()
	{
		return this.dpExpression;
	}

	/**
	 * Example: data property u prints DataSomeValuesFrom(u xsd:anyType ).
	 */
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder("DataSomeValuesFrom(");
		strBuilder.append(this.dpExpression.toString()).append(" xsd:anyType )");
		return strBuilder.toString();
	}
}
