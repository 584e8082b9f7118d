package com.quavidor.unfold.model;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A substitution from a term to another term (that is, given two terms a and b, the substitution produces the term b by replacing all occurrences of a with b)
 * 
 */

public class TermSubstitution implements Serializable {
	private static final long serialVersionUID = 4121392792603580223L;
	private Term source;
	private Term target;
	
	
	static Logger logger = LoggerFactory.getLogger(TermSubstitution.class);
/**
 * Constructs a new term substitution 
 * @param s the source of the substitution, that is, the term that has to be replaced
 * @param t the target of the substitution, that is, the new term in place of the source    
 */
	public TermSubstitution(Term s, Term t) {
		// Both ends are mandatory. apply() passes its results back through this constructor, so a
		// null result there also throws.
		if (s == null) {
			throw new RuntimeException("Cannot create a term substitution with a null term as source term");	
		}
		if (t == null) {
			throw new RuntimeException("Cannot create a term substitution with a null term as target term");	
		}
		this.source = s;
		this.target = t;
	}
	
	/**
	 * Applies a substitution to the current substitution (returns another substitution)
	 * @param sub the substitution to apply to source and target
	 * @return new apply substitution.
	 */
	public TermSubstitution apply(TermSubstitution sub) {
		logger.debug(this.toString()+" + "+sub.toString());
		Term newSource = this.getSource().applySubstitution(sub);
		Term newTarget = this.getTarget().applySubstitution(sub);
		TermSubstitution newTS = new TermSubstitution(newSource, newTarget);
		logger.debug(" -> "+newTS.toString());
		return newTS;
	}

	/**
	 * Gets the term representing the source of the substitution
	 * @return the source of the subsitution
	 */
	public Term getSource() {
		return this.source;
	}
	
	/**
	 * Gets the term representing the target of the substitution
	 * @return the target of the subsitution
	 */
	public Term getTarget() {
		return this.target;
	}
	
	public String toString() {
		return "{ "+this.source+" | "+this.target+" }";
	}
	
	
	 /**
	  * Equal when source and target are both equal. TermSubstitutionSet.addSub relies on this to
	  * skip duplicates.
	  */
	 public boolean equals(Object o) {
		   if (o == this)
		    return true;
		   if (o == null)
		    return false;
		   if (getClass() != o.getClass())
		    return false;
		   TermSubstitution v = (TermSubstitution) o;
		   if (! this.source.equals(v.source))
		    return false;
		   if (! this.target.equals(v.target))
		    return false;
		   
		   return true;
	 }

}
