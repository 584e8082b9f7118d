package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can must be declared as functional
 */

public interface IFunctionable extends ISet{


	
}
