/*
 * Declares a serializable container that collects atom views under one Datalog atom and reports
 * how many it holds through getNumCQ.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

import java.io.Serializable;
import java.util.List;

public interface IViewAsUCQ extends Serializable {

	public void addAtomView(IAtomView drn);
	
	public void setDatalogAtom(IDatalogAtom datalogAtom);
	
	public IDatalogAtom getDatalogAtom();
	
	public List<IAtomView> getListAtomView();
	
	public int getNumCQ();
	
}
