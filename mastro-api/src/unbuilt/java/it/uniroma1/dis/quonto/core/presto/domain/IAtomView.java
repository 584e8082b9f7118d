/*
 * Declares a named view whose head is a datalog atom and whose body is an atom.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

public interface IAtomView {

	public String getName();

	public IDatalogAtom getHead();
	
	public IAtom getBody();
	
}
