/*
 * Collects distinct atom views in insertion order alongside one Datalog atom, and compares, hashes
 * and prints itself by that list alone.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewAsUCQ implements IViewAsUCQ{

	IDatalogAtom datalogAtom;
	List<IAtomView> listAV; 

	
	public ViewAsUCQ() {
		super();
	    listAV= new LinkedList<IAtomView>();


	}

	public void addAtomView(IAtomView drn) {
		// The duplicate check calls each view's equals in a linear scan, so adding an equal view
		// twice keeps only one entry.
		if(!listAV.contains(drn))
			listAV.add(drn);
	}
	
	public void setDatalogAtom(IDatalogAtom datalogAtom) {
		this.datalogAtom=datalogAtom;
		
		}
	public IDatalogAtom getDatalogAtom() {
		return datalogAtom;
			}
	public List<IAtomView> getListAtomView() {
		// Returns the live list, so additions made through it skip the duplicate check.
		return listAV;
	}
	
	public int getNumCQ() {
		
		return listAV.size();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ViewAsUCQ))
			return false;
		ViewAsUCQ other = (ViewAsUCQ)obj;
		// List equality depends on order and ignores the Datalog atom, so [a, b] and [b, a]
		// differ.
		if(!this.listAV.equals(other.listAV))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		return prime*this.listAV.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String result = "";
		Iterator<IAtomView> it1 = listAV.iterator();
		while(it1.hasNext()){
			IAtomView drn = it1.next();
			// Each view is followed by a newline; an empty list yields an empty string.
			result+=drn+"\n";
		}

		return result;
	}
	

	


}
