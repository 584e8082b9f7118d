/*
 * Finds the bindings under which two n-ary atoms unify, position by position, handling function
 * terms (ObjectConstant2), plain variables, value constants and object constants. All the work
 * happens in the constructor. It builds a name index for each atom, then asks getBindingFor what
 * each term position requires and adds those bindings to the result. Each new binding is pushed
 * through the bindings already found and recorded, so later positions see the substituted term. A
 * final pass reverses pairs that bind one variable to two different terms, and getSubstitutions
 * returns the bindings, or null when some position cannot unify. Function terms of the input atoms
 * can be modified in place.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Computes the bindings that unify two n-ary atoms, including
 * function terms (ObjectConstant2).
 */
public class Unifier {

    /**
     * Holds bindings in the order found. It is set to null as soon as a position fails, and
     * getSubstitutions reports that null.
     */
    Vector<Binding> result = null;
    NaryAtom firstAtom = null;
    NaryAtom secondAtom = null;
    /**
     * Map each plain term's name, or each function-term argument's name, to the positions where it
     * occurs. createIndices builds both once.
     */
    Map<String, Vector<Integer>> firstAtomIndex = null;
    Map<String, Vector<Integer>> secondAtomIndex = null;
    /**
     * Maps a variable name to the term it was bound to, so getBindingFor can read through earlier
     * bindings.
     */
    Map<String,ITerm> replacedVariables = null;
    IDomainFactory df = null;

    public Unifier(NaryAtom firstAtom, NaryAtom secondAtom) {
        this.firstAtom = firstAtom;
        this.secondAtom=secondAtom;
        df = this.firstAtom.getDomainFactory();
        this.result = new Vector<Binding>();
        replacedVariables = new HashMap<String,ITerm>();
        createIndices();
        unifyAtoms();
    }

    private void unifyAtoms() {
        int termCount =  (firstAtom).getTermCollection().size();
        for(int i=0; i<termCount; i++) {
            Vector<Binding> bed = getBindingFor(i);
            // A null vector means this position cannot unify: the loop stops and the atoms have no
            // unifier.
            if(bed ==null) {
                result = null;
                break;
            }
            Iterator<Binding> it1 = bed.iterator();
            while(it1.hasNext()) {
                Binding rep=it1.next();
                // A binding with a null side is treated as a failure.
                if(rep.getTerm()==null || rep.getVariable()==null) {
                    result = null;
                    break;
                }
                result.add(rep);
                // Pushes the new binding into every other binding before it is recorded. For
                // example, when X is bound to a, an earlier binding of Y to X becomes Y to a.
                applyBinding();
                replacedVariables.put(rep.getVariable().getName(),rep.getTerm());
            }
        }
        checkBindings();
    }

    /**
     * When two bindings give one variable different terms, both are reversed, so each term becomes
     * the bound side and the variable becomes the value. For example, X to a together with X to Y
     * becomes a to X and Y to X. The second binding goes into aux so it is not reprocessed as the
     * outer binding. Bindings whose terms agree in string form are left unchanged.
     */
    private void checkBindings() {
        if(result!=null) {
            Vector<Binding> aux=new Vector<Binding>();
            for(int i=0;i<result.size();i++) {
                Binding b1=result.get(i);
                if(!aux.contains(b1)) {
                    for(int j=i+1;j<result.size();j++) {
                        Binding b2=result.get(j);
                        if(b1.getVariable().toString().equals(b2.getVariable().toString()) && !b1.getTerm().toString().equals(b2.getTerm().toString())) {
                            ITerm variable1=b1.getVariable();
                            ITerm variable2=b2.getVariable();
                            ITerm t1=b1.getTerm();
                            ITerm t2=b2.getTerm();
                            b2.setTerm(variable2);
                            b2.setVariable(t2);
                            b1.setTerm(variable1);
                            b1.setVariable(t1);
                            aux.add(b2);
                        }
                        else {
                            ITerm variable1=b1.getVariable();
                            ITerm t1=b1.getTerm();
                            ITerm variable2=b2.getVariable();
                            ITerm t2=b2.getTerm();
                        }
                    }
                }
            }
        }

    }

    /**
     * Substitutes every binding into every other binding's term. A function term has the variable
     * replaced inside its argument array, and any other term is replaced when its name equals the
     * binding's variable name. Only bindings whose variable side is a Variable rewrite
     * function-term arguments, and they rewrite the term object itself.
     */
    private void applyBinding() {
        Iterator<Binding> it1 = result.iterator();
        while(it1.hasNext()) {
            Binding sub = it1.next();
            ITerm subVar = sub.getVariable();
            Iterator<Binding> it2 = result.iterator();
            while(it2.hasNext()) {
                Binding b = it2.next();
                if (sub == b) {
                    continue;
                }
                ITerm t = b.getTerm();
                if(t instanceof ObjectConstant2) {
                    if(subVar instanceof Variable) {
                        ITerm[] vars = ((ObjectConstant2)t).getVariables();
                        ITerm[] sa = new ITerm[vars.length];
                        for(int i=0; i<vars.length;i++) {
                            ITerm s = vars[i];
                            if(s.getName().equals(subVar.getName())) {
                                sa[i] = sub.getTerm();
                            }else {
                                sa[i] = s;
                            }
                        }
                        ((ObjectConstant2)t).setVariables(sa);
                    }
                    // A function term is never replaced whole by name, only inside its arguments.
                    continue;
                }
                if(t.getName().equals(subVar.getName())) {
                    b.setTerm(sub.getTerm());
                }
            }
        }

    }

    /**
     * In each atom, a function term contributes each of its argument names at the term's position,
     * and any other term contributes its own name. A repeated name collects all its positions, so
     * f(X,X) at position 0 plus X at position 2 gives X the list [0,0,2].
     */
    private void createIndices() {
        firstAtomIndex = new HashMap<String, Vector<Integer>>();
        secondAtomIndex = new HashMap<String, Vector<Integer>>();
        Iterator<ITerm> it1 = firstAtom.getTermCollection().iterator();
        int pos=0;
        while(it1.hasNext()) {
            ITerm t = it1.next();
            if(t instanceof ObjectConstant2) {
                ObjectConstant2 oc2 = (ObjectConstant2)t;
                ITerm[] vars = oc2.getVariables();
                for(int i=0;i<vars.length;i++) {
                    ITerm variable = vars[i];
                    Vector<Integer> aux = firstAtomIndex.get(variable.getName());
                    if(aux==null) {
                        aux = new Vector<Integer>();
                        aux.add(pos);
                        firstAtomIndex.put(variable.getName(), aux);
                    }
                    else {
                        aux.add(pos);
                        firstAtomIndex.put(variable.getName(), aux);
                    }
                }
            }
            else {		
                Vector<Integer> aux = firstAtomIndex.get(t.getName());
                if(aux==null) {
                    aux = new Vector<Integer>();
                    aux.add(pos);
                    firstAtomIndex.put(t.getName(), aux);
                }
                else {
                    aux.add(pos);
                    firstAtomIndex.put(t.getName(), aux);
                }
            }
            pos++;
        }

        Iterator<ITerm> it2 = secondAtom.getTermCollection().iterator();
        pos=0;
        while(it2.hasNext()) {
            ITerm t = it2.next();
            if(t instanceof ObjectConstant2) {
                ObjectConstant2 oc2 = (ObjectConstant2)t;
                ITerm[] vars = oc2.getVariables();
                for(int i=0;i<vars.length;i++) {
                    ITerm variable = vars[i];
                    Vector<Integer> aux = secondAtomIndex.get(variable.getName());
                    if(aux==null) {
                        aux = new Vector<Integer>();
                        aux.add(pos);
                        secondAtomIndex.put(variable.getName(), aux);
                    }
                    else {
                        aux.add(pos);
                        secondAtomIndex.put(variable.getName(), aux);
                    }
                }
            }
            else {		
                Vector<Integer> aux = secondAtomIndex.get(t.getName());
                if(aux==null) {
                    aux = new Vector<Integer>();
                    aux.add(pos);
                    secondAtomIndex.put(t.getName(), aux);
                }
                else {
                    aux.add(pos);
                    secondAtomIndex.put(t.getName(), aux);
                }
            }
            pos++;
        }
    }

    /**
     * Returns null when position pos cannot unify, and an empty vector when the position needs no
     * binding (for example equal constants, or an anonymous "_" as the second atom's term).
     * Otherwise it returns the bindings the position needs. Each atom must have exactly one term
     * at pos, and any other count fails.
     */
    private Vector<Binding> getBindingFor(int pos) {
        Vector<Binding> aux = new Vector<Binding>();
        Vector<ITerm> v1 = firstAtom.getTermsAt(pos);
        Vector<ITerm> v2 = secondAtom.getTermsAt(pos);

        if(v1==null || v2==null || !(v1.size() == 1 && v2.size()==1))
            return null;

        ITerm t1 = v1.get(0);
        // Terms already bound at earlier positions are replaced by their values before matching.
        ITerm rep1 = replacedVariables.get(t1.getName());
        if(rep1!=null) {
            t1 = rep1;
        }
        ITerm t2 = v2.get(0);
        ITerm rep2 = replacedVariables.get(t2.getName());
        if(rep2!=null) {
            t2 = rep2;
        }

        if(t1 instanceof ObjectConstant2) {
            ObjectConstant2 oc1 = (ObjectConstant2) t1;

            // An anonymous second term matches the function term without adding a binding.
            if(t2.getName().equals("_")) {
                return aux;
            }

            if(t2 instanceof ObjectConstant2) {
                ObjectConstant2 oc2 = (ObjectConstant2) t2;
                // Function terms with a different functor or a different arity cannot unify.
                if(!(oc2.getFunctor().equals(oc1.getFunctor())) || !(oc1.getArity()==oc2.getArity()))
                    return null;
                ITerm[] varsOC1 = oc1.getVariables();
                ITerm[] varsOC2 = oc2.getVariables();
                // For each argument: a variable of the second term gives Binding(that variable or
                // its earlier value, copy of the first term's argument). A constant of the second
                // term gives Binding(copy of the first term's argument, the constant). Any other
                // argument kind adds nothing.
                for(int i=0; i<varsOC1.length; i++) {
                    ITerm s = varsOC2[i];
                    if(s instanceof Variable) {
                        ITerm term = replacedVariables.get(s.getName());
                        if(term==null)
                            term=s.copy();
                        ITerm varCopy = varsOC1[i].copy();
                        aux.add(new Binding(term,varCopy));
                    }
                    else if(s instanceof ObjectConstant || s instanceof ValueConstant) {
                        ITerm term = replacedVariables.get(s);
                        if(term==null)
                            term=s.copy();
                        ITerm varCopy = varsOC1[i].copy();
                        aux.add(new Binding(varCopy,term));
                    }

                }

            }else if(t2 instanceof Variable) {

                // The function term's arguments are first rewritten in place through earlier
                // bindings. So Y against f(X), with X already bound to c, binds Y to f(c).
                ObjectConstant2 oc = (ObjectConstant2) t1;
                ITerm[] vars = oc.getVariables();
                ITerm[] sa = new ITerm[vars.length];
                for(int i=0; i<vars.length;i++) {
                    ITerm s = vars[i];
                    ITerm t = replacedVariables.get(s.getName());
                    if(t==null) {
                        sa[i]=s;
                    }
                    else {
                        sa[i]=t;
                    }
                }
                oc.setVariables(sa);
                aux.add(new Binding(t2,t1));
                return aux;
            }else if(t2 instanceof ValueConstant) {
                return null;
            }else if(t2 instanceof ObjectConstant) {
                // The constant's name is parsed as "functor(args)": "f(a,b)" gives functor "f" and
                // two arguments, and both must match the function term. A name without parentheses
                // does not unify.
                String s = t2.getName();
                if(s.indexOf("(")<0 || s.indexOf(")")<s.indexOf("("))
                    return null;
                String functor = s.substring(0, s.indexOf("("));
                String tmp = s.substring(s.indexOf("(")+1, s.indexOf(")"));
                String[] vars = tmp.split(",");
                if(!(oc1.getFunctor().equals(functor)) || !(oc1.getArity()==vars.length))
                    return null;
                // The function term goes on the bound side and the constant is the value. Only the
                // functor and the argument count are compared, not the argument names.
                aux.add(new Binding(t1,t2));
            }

        }else if(t1 instanceof Variable) {

            if(t2 instanceof ObjectConstant2) {
                // Mirror of the case above: X against g(Y), with Y already bound to d, binds X to
                // g(d).
                ObjectConstant2 oc = (ObjectConstant2) t2;
                ITerm[] vars = oc.getVariables();
                ITerm[] sa = new ITerm[vars.length];
                for(int i=0; i<vars.length;i++) {
                    ITerm s = vars[i];
                    ITerm t = replacedVariables.get(s.getName());
                    if(t==null) {
                        sa[i]=s;
                    }
                    else {
                        sa[i]=t;
                    }
                }
                oc.setVariables(sa);
                aux.add(new Binding(t1,t2));
                return aux;
            }else if(t2 instanceof Variable) {
                // Only an anonymous variable in the second atom is skipped. An anonymous variable
                // in the first atom still gets bound.
                if(t2.getName().equals("_")) {
                    return aux;
                }
                aux.add(new Binding(t1,t2));
            }else if(t2 instanceof ValueConstant) {
                aux.add(new Binding(t1,t2));
            }else if(t2 instanceof ObjectConstant) {
                return null;
            }
        }else if(t1 instanceof ValueConstant) {

            if(t2 instanceof ObjectConstant2) {
                return null;
            }else if(t2 instanceof Variable) {
                aux.add(new Binding(t2,t1));
            }else if(t2 instanceof ValueConstant) {
                // Value constants match only when their names are equal, and add no binding.
                if(!t1.getName().equals(t2.getName()))
                    return null;
            }else if(t2 instanceof ObjectConstant) {
                return null;
            }

        }else if(t1 instanceof ObjectConstant) {
            if(t2 instanceof ObjectConstant2) {
                // An object constant matches a function term only when both have the same name.
                if(!t1.getName().equals(t2.getName())) {
                    return null;
                }
            }
            else if(t2 instanceof Variable) {
                // An object constant does not unify with a variable, whichever atom holds the
                // constant.
                return null;
            }
            else if(t2 instanceof ValueConstant) {
                return null;
            }
            else if(t2 instanceof ObjectConstant) {
                if(!t1.getName().equals(t2.getName()))
                    return null;
            }
        }

        return aux;
    }

    /**
     * Null when the atoms do not unify. Otherwise it holds the bindings after checkBindings,
     * possibly an empty list.
     */
    public Vector<Binding> getSubstitutions() {
        return result;
    }

    /**
     * Each binding is followed by ", ", including the last one.
     */
    public String toString() {
        StringBuffer bf = new StringBuffer();
        Iterator<Binding> it1 = getSubstitutions().iterator();
        while(it1.hasNext()) {
            Binding b = it1.next();
            bf.append(b.toString()+", ");
        }
        return bf.toString();
    }



}
