package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can be included by other atom
 */

public interface IIncluded extends ISet{	
	


	
}
