/*
 * Declares a serializable view atom that exposes a name, a Datalog head atom and a body atom.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

import java.io.Serializable;

public interface IAtomView extends Serializable{

	String getName();

	IDatalogAtom getHead();

	IAtom getBody();

}
