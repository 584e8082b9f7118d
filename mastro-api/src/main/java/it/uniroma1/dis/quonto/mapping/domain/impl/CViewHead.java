/*
 * Holds the head of a complex view: a predicate name and, optionally, a non-empty list of terms.
 * The name-only constructor leaves the list null, and equals, hashCode, toString and
 * duplicateAddingSuffixToVariables each handle that null case. So a name-only head equals another
 * name-only head with the same name, and it prints as name().
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class CViewHead implements IMappingBody {

	/**
	 * Null for a name-only head; otherwise non-empty, and stored by reference, so the caller's
	 * list is shared.
	 */
	private List<ITerm> head_term_list;
	private String head_name;
	
	public CViewHead(String name) throws MappingRewriterStructureException {
		if(name==null){
			throw new MappingRewriterStructureException("CViewHead constructor exception: a parameter must not be null");
		}
		head_name = name;
		head_term_list = null;
	}
	
	public CViewHead(String name, List<ITerm> lv) throws MappingRewriterStructureException {
		if(name==null || lv==null){
			throw new MappingRewriterStructureException("CViewHead constructor exception: a parameter must not be null");
		}
		else if(lv.size() == 0){
			throw new MappingRewriterStructureException("CViewHead constructor exception: the arity must be >= 1");
		}
		else{
			head_name = name;
			head_term_list = lv;
		}
	}

	@Override
	public List<ITerm> getHeadTermList() {
		return this.head_term_list;
	}

	@Override
	public String getHeadName() {
		return this.head_name;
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
        CViewHead om = (CViewHead) o;
        if (!om.getHeadName().equals(this.head_name)) {
            return false;
        }
        if (!Objects.equals(om.getHeadTermList(), this.head_term_list)) {
            return false;
        }
        return true;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal heads get equal hashes; a
		// null list contributes 0.
		int hash = 7;
        hash = hash * 37 + this.head_name.hashCode();
        hash = hash * 41 + Objects.hashCode(this.head_term_list);
        return hash;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(this.head_name);
		out.append("(");
		// A head without a term list prints its name followed by empty parentheses.
		Iterator<ITerm> it1 = this.head_term_list == null ? Collections.<ITerm>emptyIterator() : this.head_term_list.iterator();
        while(it1.hasNext()) {
        	out.append(it1.next().toString());
        	if(it1.hasNext()){
        		out.append(",");
        	}
        }
        out.append(")");
        return out.toString();
	}

	/**
	 * Variables get "_" plus the suffix added to their name, constants are kept, as in the
	 * primitive mapping heads. A head built without a term list is duplicated by name only.
	 */
	@Override
	public CViewHead duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
		if (head_term_list == null) {
			return new CViewHead(head_name);
		}
		// New variables come from the shared DomainFactory instance. For head v(x, c), where c is
		// a constant, and suffix 2, the copy is v(x_2, c), built in a fresh list so the original
		// head is unchanged.
		IDomainFactory df = DomainFactory.getFactory();
		List<ITerm> newList = new LinkedList<ITerm>();
		for (ITerm act : head_term_list) {
			if (act instanceof Variable) {
				newList.add(df.getVariable(((Variable) act).getName() + "_" + suffix));
			} else if (act instanceof Constant) {
				newList.add(act);
			} else {
				throw new UnsupportedOperationException("Method duplicateAddingSuffixToVariables not implemented yet for " + act.getClass().getCanonicalName());
			}
		}
		return new CViewHead(head_name, newList);
	}

}
