/*
 * Accumulates IAtomView entries through addAtomView, holds one settable datalog atom, and exposes
 * that list and an int count.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

import java.util.List;

public interface IViewAsUCQ {
	
	public void addAtomView(IAtomView atomView);
	
	public void setDatalogAtom(IDatalogAtom datalogAtom);
	
	public IDatalogAtom getDatalogAtom();
	
	public List<IAtomView> getListAtomView();

	int getNumCQ();
}
