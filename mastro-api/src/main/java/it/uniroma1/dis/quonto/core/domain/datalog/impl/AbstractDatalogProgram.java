package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;

/**
 * Abstract class representing a datalog program
 */
public abstract class AbstractDatalogProgram implements IDatalogProgram{

	
	/***************************************************************************
	 * Defined Constants
	 **************************************************************************/
	/** a Datalog program with no recursive dependencies */
	public final static int NON_RECURSIVE_DATALOG_PROGRAM = 0;
}
