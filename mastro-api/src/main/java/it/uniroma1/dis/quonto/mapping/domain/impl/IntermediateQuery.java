/*
 * Holds a query with a head of term mappings and a body of auxiliary predicates, with value
 * equality over both lists and a Datalog-style toString.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IntermediateQuery {

	private List<TermMapping> head = null;
	private List<AuxiliaryPredicate> body = null;

	public IntermediateQuery(List<TermMapping> h,
			List<AuxiliaryPredicate> b) {
		super();
		this.head = h;
		this.body = b;
	}

	public List<TermMapping> getHeadMapping() {
		return head;
	}


	public List<AuxiliaryPredicate> getBodyMapping() {
		return body;
	}

	/**
	 * Compares both lists with List.equals, so element order matters, and hashCode uses the same
	 * two lists to stay consistent with it.
	 */
	@Override
	public boolean equals(Object o) {                                                                                                                                                                                            
        if ( o == this )  {
        	return true;}
        if ( o == null )  
        	return false;
        if ( getClass() != o.getClass() )  
        	return false;      // type mismatch
        IntermediateQuery om = (IntermediateQuery)o;
        if ( !om.getHeadMapping().equals(this.getHeadMapping()) )  
        	return false;        
        if ( !om.getBodyMapping().equals(this.getBodyMapping()))
        	return false;  
 
        return true;
    }


	@Override
	public int hashCode() { 
	    int hash = 7;
	    hash = 37*hash+ this.getHeadMapping().hashCode();    
	    hash = 37*hash+ this.getBodyMapping().hashCode();    
	    return hash;
	}	
	
	/**
	 * Object mappings print as functor(vars) and value mappings as their variable, for example
	 * Q(f(a,b),c) :- p1 , p2.
	 */
	public String toString (){		
		String desc="Q(";
		for (int i=0;i<getHeadMapping().size();i++){
			TermMapping term=getHeadMapping().get(i);
			if (term instanceof ObjectMapping){
				ObjectMapping map=(ObjectMapping) term;
				desc=desc.concat(map.getFunctor()+"(");
				String[] sqlVariables=map.getSqlVariables();
				for (int cont=0;cont<sqlVariables.length;){
					desc=desc.concat(sqlVariables[cont]);
					cont++;
					if (cont<sqlVariables.length)
						desc=desc.concat(",");
				}
				desc=desc.concat(")");	
			}else{
				// Any head term that is not an ObjectMapping is cast to ValueMapping, so another
				// TermMapping type here throws ClassCastException.
				ValueMapping val=(ValueMapping) term;
				desc=desc.concat(val.getSqlVariable());		
			}
			if (i<getHeadMapping().size()-1)
				desc=desc.concat(",");
		}
		desc=desc.concat(")"+" :- ");
		for (int i=0;i<getBodyMapping().size();i++){
			desc=desc.concat(getBodyMapping().get(i).toString());
			if (i<getBodyMapping().size()-1)
				desc=desc.concat(" , ");
		}
		return desc;
	}

	/**
	 * Returns, in body order, the predicates that p considers equal for cleaning but whose
	 * hashCode differs from p's; the hash test leaves out p itself and anything hashing like it.
	 */
	public List<AuxiliaryPredicate> getSimilarAuxiliaryPredicatesToClean(AuxiliaryPredicate p) {
		List<AuxiliaryPredicate> out = new LinkedList<AuxiliaryPredicate>();
		for (Iterator<AuxiliaryPredicate> it = body.iterator(); it.hasNext();){
			AuxiliaryPredicate currentP = it.next();
			if (p.hashCode() != currentP.hashCode() && p.equalsForCleaning(currentP))
				out.add(currentP);
		}
		return out;
	}

}
