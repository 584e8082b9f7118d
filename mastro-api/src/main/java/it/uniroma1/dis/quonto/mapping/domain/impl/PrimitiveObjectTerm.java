package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A function symbol applied to one or more terms, as in f(x,c).
 */
public class PrimitiveObjectTerm implements IPrimitiveTerm {
	private String functionSymbol;
	private List<ITerm> term_list;

	/**
	 * 
	 * { This method throws an exception if the String name or the terms list
	 * is null, or if the terms list is empty }
	 * 
	 * @param name
	 * @param lv
	 *            the terms list used as parameter in this object term
	 * @throws MappingRewriterStructureException
	 *             {@pre name != null } {@pre lv != null } {@pre arity >= 1}
	 */
	public PrimitiveObjectTerm(String name, List<ITerm> lv) throws MappingRewriterStructureException {
		super();
		if ((lv == null) || (name == null))
			throw new MappingRewriterStructureException("PrimitiveObjectTerm constructor exception: null value for a parameter");
		// An empty list is refused, so the arity is always at least one.
		if (lv.size() == 0)
			throw new MappingRewriterStructureException("PrimitiveObjectTerm constructor exception: the arity must be >= 1");
		functionSymbol = name;
		// lv is stored as given, not copied. Later changes to it, through addTerm or through
		// getTermList, change this term, including its equals and hashCode.
		term_list = lv;
	}

	/**
	 * Appends the term v to the terms list of this object term
	 * 
	 * @param v
	 *            the term to add
	 */
	public void addTerm(ITerm v) {
		// No null or duplicate check is made, and the term is appended as given.
		term_list.add(v);
	}

	/**
	 * @return the terms list
	 */
	public List<ITerm> getTermList() {
		return term_list;
	}

	/**
	 * @return the function symbol of this object term
	 */
	public String getFunctionSymbol() {
		return functionSymbol;
	}

	@Override
    public boolean equals(Object o) {
        // Return true if the objects are identical.
        // (This is just an optimization, not required for correctness.)
        if (o == this) {
            return true;
        }

        // Return false if the other object has the wrong type.
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }

        // Cast to the appropriate type.
        PrimitiveObjectTerm om = (PrimitiveObjectTerm) o;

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
        hash = 37 * hash + functionSymbol.hashCode();
        hash = 41 * hash + term_list.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("");
        out.append(functionSymbol);
        out.append("(");
        // A comma goes only between terms, so f applied to [x,y] prints f(x,y) with no trailing
        // comma.
        for (Iterator<ITerm> it1 = term_list.iterator(); it1.hasNext();) {
            ITerm v = it1.next();
            out.append(v.toString());
            if (it1.hasNext()) {
                out.append(",");
            }
        }
        out.append(")");
        return out.toString();


    }

    /**
     * Variables get "_" plus the suffix added to their name, constants are kept, and any other
     * term kind throws. Example: f(x,c) with suffix 1 becomes f(x_1,c). The new list is separate
     * from this term's list.
     */
    public PrimitiveObjectTerm duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
        List<ITerm> nuovaLista = new LinkedList<ITerm>();
        for (int i = 0; i < term_list.size(); i++) {
            ITerm act = term_list.get(i);
            if (act instanceof Variable) {
                IDomainFactory df = DomainFactory.getFactory();
                nuovaLista.add(df.getVariable(((Variable) act).getName()+"_"+suffix));
            } else if (act instanceof Constant) {
                nuovaLista.add(act);
            } else {
                throw new UnsupportedOperationException("Method duplicateAddingSuffixToVariables not implemented yet for " + act.getClass().getCanonicalName());
            }
        }
        return new PrimitiveObjectTerm(functionSymbol, nuovaLista);
    }
}
