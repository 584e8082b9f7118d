/*
 * Holds one SQL mapping: head and body strings, an array of SQL variable names, an array of XSD
 * datatypes, and the data source manager they refer to. The arrays are stored by reference, so
 * caller changes show through the getters.
 */
package it.uniroma1.dis.quonto.abox.jods.unfolding.sql;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;

//REMARK:
//Utility class that offers some functionalities over the SQL Mappings,
// together with the data source manager they refer to.
public class AuxSQLMapping
{
	private String[]						variables	= null;
	private String							head		= null, body = null;
	private AbstractDataSourceManager	dsManager	= null;
	private XSDatatype[]					datatypes	= null;

	public AuxSQLMapping(String h, String[] v, XSDatatype[] dt, String b, AbstractDataSourceManager ds)
	{
		variables = v;
		head = h;
		body = b;
		datatypes = dt;
		dsManager = ds;
	}

	public String[] getSQLVariables()
	{
		return variables;
	}

	public String getHead()
	{
		return head;
	}

	public String getBody()
	{
		return body;
	}
	
	public AbstractDataSourceManager getDsManager()
	{
		return dsManager;
	}

	/**
	 * Returns the index of the first equal variable name, or -1 when none matches; for example,
	 * with {"a","b"}, "b" gives 1.
	 */
	public int getPositionOf(String sqlVariable)
	{
		for (int i = 0; i < variables.length; i++)
		{
			if (variables[i].equals(sqlVariable))
				return i;
		}
		return -1;
	}
}
