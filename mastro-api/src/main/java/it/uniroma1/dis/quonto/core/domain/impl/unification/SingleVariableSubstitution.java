package it.uniroma1.dis.quonto.core.domain.impl.unification;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

/**
 * The meaning of this class is a substitution of firstTerm with secondTerm.  
 *
 */
public class SingleVariableSubstitution {
	
	/**
	 * The left side is always a variable. The right side may be any term, including a constant.
	 * Both are set only in the constructor.
	 */
	private Variable firstTerm;
	private ITerm secondTerm;
	
	public SingleVariableSubstitution(Variable firstTerm, ITerm secondTerm) {
		this.firstTerm = firstTerm;
		this.secondTerm = secondTerm;
	}
	
	public Variable getFirstTerm() {
		return firstTerm;
	}
	
	public ITerm getSecondTerm() {
		return secondTerm;
	}
}
