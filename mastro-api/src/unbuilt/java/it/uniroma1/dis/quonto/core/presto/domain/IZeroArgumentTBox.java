/*
 * Declares a growable list of boolean implications with a membership test and an arity getter.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

import java.util.List;

public interface IZeroArgumentTBox {

	public void addImplication(IBooleanImplication b);
	
	public int getArity();
	
	public List<IBooleanImplication> getImplications();
		
	public boolean contains(IBooleanImplication b);
	
}
