package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;

/**
 * Abstract class implementing a rule of a Datalog clauses-based set of rules 
 */
public abstract class AbstractDatalogRule implements IDatalogRule{

	/********************************
	 * Defined Constants 
	 ******************************/
	
	/** head variable */
	public final static int HEAD_VARIABLE=0;
	/** existential join variable */
	public final static int EXISTENTIAL_JOIN__VARIABLE=1;
	/** unbound variable */
	public final static int UNBOUND_VARIABLE=2;

	/** variable is eliminable existential join variable */
	public final static int ELIMINABLE_EJV=3;
	/** variable is NOT eliminable existential join variable */
	public final static int NOT_ELIMINABLE_EJV=4;
	/** could not determine if eliminable existential join variable */
	public final static int DOUBT_ELIMINABLE_EJV=5;
	
}
