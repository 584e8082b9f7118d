package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

/**
 * models the <p_name>(Term,..,Term) part of a mapping
 */

public class PViewHead implements IMappingBody {

	private String head_name;
	private List<ITerm> head_term_list;

	/**
	 * Builds a head from a name only; the term list is left null and only the name is checked.
	 */
	public PViewHead(String name) throws MappingRewriterStructureException {
		if (name == null) {
			throw new MappingRewriterStructureException("PViewHead constructor exception: a parameter must not be null");
		}
		head_name = name;
		head_term_list = null;
	}
	
	/**
	 * 
	 * @param name
	 * @param lv the list of terms of the atom
	 * @throws MappingRewriterStructureException
	 */
	public PViewHead(String name, List<ITerm> lv) throws MappingRewriterStructureException {
		// Rejects an empty term list. The list passed in is stored as is, not copied.
		if (lv.size() == 0) {
			throw new MappingRewriterStructureException("PViewHead constructor exception: the arity must be >= 1");
		}
		head_name = name;
		head_term_list = lv;
	}	

	@Override
	public List<ITerm> getHeadTermList() {
		return head_term_list;
	}
	
	@Override
	public String getHeadName() {
		return head_name;
	}

	/**
	 * compares only the name and the arity, not the terms
	 */
	public boolean equalsForUnfolderLevelFour(Object o) {
		if (o == this) {
			return true;

		}
		if (o == null) {
			return false;

		}
		if (getClass() != o.getClass()) {
			return false;
		}
		PViewHead om = (PViewHead)o;
		//compare the name with .equals
		if (!om.getHeadName().equals(head_name)) {
				return false;			
		}
		if (om.getHeadTermList().size() != head_term_list.size()) {
			return false;			
		}
		return true;
	}
	
	
	
	public boolean equalsForID_Rewrite(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		PViewHead om = (PViewHead)o;
		//compare the name with .equals
		if (!om.getHeadName().equals(head_name)) {
				return false;			
		}
		// Arity is compared first, so the positional get below always stays in range.
		if (om.getHeadTermList().size() != head_term_list.size()) {
			return false;			
		}
		// A term of this head that equals the variable "_" matches any term at the same position
		// in the other head. A "_" in the other head is not a wildcard, so
		// a.equalsForID_Rewrite(b) and b.equalsForID_Rewrite(a) can differ.
		Iterator<ITerm> it = head_term_list.iterator();
		int index = 0;
		//compare the terms with .equals, but with the variable "_"
		while (it.hasNext()) {
			ITerm current = it.next();
			//if an ITerm is not a variable "_" or an equal term then return false
			if (!current.equals(new Variable(new DomainFactory(),"_"))) {
				if (!current.equals(om.getHeadTermList().get(index))) {
					return false;
				}				
			}
			index++;
		}
		return true;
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
		PViewHead om = (PViewHead)o;
		//compare the name with .equals
		if (!om.getHeadName().equals(head_name)) {
				return false;			
		}
		//compare the terms with .equals 
		if (!om.getHeadTermList().equals(head_term_list)) {
				return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Uses the same two fields that equals compares. For example, a name hash of 1 and a list
		// hash of 2 give (7*37+1)*41+2 = 10662; int overflow wraps silently.
		hash = hash * 37 + head_name.hashCode();
		hash = hash * 41 + head_term_list.hashCode();
		return hash;
	}

	
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(head_name);
		out.append("(");
		// Prints name(t1,t2), with no comma after the last term.
		Iterator<ITerm> it = head_term_list.iterator();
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
