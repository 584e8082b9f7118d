/*
 * A Query subclass whose text form is always the marker "STOP_QUERY", whatever head or body it
 * holds.
 */
package com.quavidor.unfold.model;

import java.util.List;

public class StopQuery extends Query
{
	private static final long serialVersionUID = 2803649444347841317L;

	StopQuery(Atom h, List<Atom> b, String ii)
	{
		super(h, b, ii, null);
	}

	public StopQuery()
	{
		super();
	}

	public String toString()
	{
		return "STOP_QUERY";
	}
}
