/*
 * Represents a function symbol applied to a non-empty list of terms, such as f(x,y). The
 * constructor rejects a null symbol, a null list and an empty list, and it stores the list as
 * given. Equality and hashing use both the symbol and the list.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class PrimitiveObjectTerm implements IPrimitiveTerm {
	private String functionSymbol;
	private List<ITerm> term_list;

	//TODO check for the type of the Terms
	
	public PrimitiveObjectTerm(String name,List<ITerm> lv) throws MappingRewriterStructureException {
		if (lv == null || name == null) {
			throw new MappingRewriterStructureException("PrimitiveObjectTerm constructor exception: null value for a parameter");
		}
		if (lv.size() == 0) {
			throw new MappingRewriterStructureException("PrimitiveObjectTerm constructor exception: the arity must be >= 1");
		}
		functionSymbol = name;
		term_list = lv;
	}

	/**
	 * This is the list passed to the constructor, not a copy, so the caller sees the new term too.
	 * Because equals and hashCode read the list, their results change after adding.
	 */
	public void addTerm(ITerm v) {
		term_list.add(v);
	}
	
	public List<ITerm> getTermList() {
		return term_list;
	}

	public String getFunctionSymbol() {
		return functionSymbol;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;

		}
		if (o == null) {
			return false;

		}
		if (getClass() != o.getClass()) {
			return false;
		}
		PrimitiveObjectTerm om = (PrimitiveObjectTerm)o;
		if (!om.getFunctionSymbol().equals(functionSymbol)) {
				return false;			
		}
		if (!om.getTermList().equals(term_list)) {
				return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + functionSymbol.hashCode();
		hash = hash * 41 + term_list.hashCode();
		return hash;
	}


	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(functionSymbol);
		out.append("(");
		// Terms are joined with commas and no spaces, so a symbol f over terms x and y prints as
		// f(x,y).
		Iterator<ITerm> it = term_list.iterator();
		while (it.hasNext()) {
			out.append(((ITerm)it.next()).toString());
			if (it.hasNext()) {
				out.append(",");
			}
		}
		out.append(")");
		return out.toString();
	}

}
