/*
 * Holds an intermediate query used while rewriting through mappings: a head of primitive object
 * and value terms, and a body of auxiliary predicates whose mapping bodies are primitive view
 * heads (PViewHead). The query methods scan the body in list order and read each view's head term
 * list. They test how variables are shared: how many views contain a variable, whether it repeats
 * within a view or sits at one index across views, and which non-head variables join views. The
 * head and body lists are kept as passed in, and removeFromBody changes that shared body list.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IntermediateQueryMappingRewriter 
{

	private List<IPrimitiveTerm> head;

	private List<AuxiliaryPredicateMappingRewriter> body;

	public IntermediateQueryMappingRewriter(List<IPrimitiveTerm> h, List<AuxiliaryPredicateMappingRewriter> b)
	{
		head = h;
		body = b;
	}

	public List<IPrimitiveTerm> getHeadMapping()
	{
		return head;
	}

	public List<AuxiliaryPredicateMappingRewriter> getBodyMapping()
	{
		return body;
	}

	/**
	 * Collects the body predicates that p reports as alike for cleaning; any entry whose hashCode
	 * equals p's, p itself included, is skipped.
	 */
	public List<AuxiliaryPredicateMappingRewriter> getSimilarAuxiliaryPredicatesToClean(AuxiliaryPredicateMappingRewriter p)
	{
		List<AuxiliaryPredicateMappingRewriter> out = new LinkedList<AuxiliaryPredicateMappingRewriter>();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = body.iterator();
		while (it1.hasNext()){
			AuxiliaryPredicateMappingRewriter currentP = it1.next();
			if(p.hashCode()!=currentP.hashCode() && p.equalsForCleaningFromOriginalTermNamePointOfView(currentP)){
				out.add(currentP);
			}
		}
		return out;
	}


	/**
	 * Gathers the head's terms in order without duplicates: all terms of an object term, or the
	 * single term of a value term. For head f(x, y), y it returns [x, y]. Entries must be one of
	 * these two kinds; any other kind raises ClassCastException.
	 */
	public List<ITerm> getHeadTerms(){
		List<ITerm> out = new LinkedList<ITerm>();
		List<IPrimitiveTerm> listt = getHeadMapping();
		Iterator<IPrimitiveTerm> it1 = listt.iterator();
		while(it1.hasNext()){
			IPrimitiveTerm t = it1.next();
			if(t instanceof PrimitiveObjectTerm){
				PrimitiveObjectTerm ob = (PrimitiveObjectTerm)t;
				Iterator<ITerm> varlitit = ob.getTermList().iterator();
				while(varlitit.hasNext()){
					ITerm v = varlitit.next();
					if(!out.contains(v)){
						out.add(v);
					}
				}
			}
			else{
				PrimitiveValueTerm vt = (PrimitiveValueTerm)t;
				ITerm v = vt.getTerm();
				if(!out.contains(v)){
					out.add(v);
				}
			}
		}
		return out;
	}


	public boolean isUnbound(ITerm v){
		// Counts the views whose head holds v and stops at two. A term that is not a Variable is
		// never counted, so it is always reported unbound.
		int cont = 0;
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext() && cont<2){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			if(pvhv.contains(v) && v instanceof Variable){
				cont++;
			}
		}

		// A variable shared by two or more views is bound; one that appears in a single view or in
		// none is unbound.
		if(cont>=2) return false;
		return true;
	}



	//returns the list de eistentially joined variable
	public List<Variable> getExistentialJoinVariables(){

		List<Variable> out = new LinkedList<Variable>();
		// Computed once before the loop, so the head is not rebuilt for each variable.
		List<ITerm> headv = getHeadTerms();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext()){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			Iterator<ITerm> itv = pvhv.iterator();
			while(itv.hasNext()){
				ITerm var = itv.next();
				// The anonymous variable "_" never joins views, so it is skipped.
				if(var instanceof Variable && !var.getName().equals("_")){
					Variable varr = (Variable)var;
					// For head Q(x) and body P1(x, y), P2(y, z), y is kept because it is outside
					// the head and in two views. x is dropped because it is in the head, and z
					// because it is in only one view.
					if(!headv.contains(varr) && !isUnbound(varr) && !out.contains(varr)){
						out.add(varr);
					}
				}
			}
		}
		return out;
	}


	//returns true if the variable v occures at most once in each primitive view
	public boolean containsOnlyPrimitiveViewWithOneOccurrenceOfTheVariable(Variable v){
		// An empty body yields true.
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext()){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			int cont=0;
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			Iterator<ITerm> itv = pvhv.iterator();
			while(itv.hasNext()){
				ITerm actualv = itv.next();
				if(actualv instanceof Variable){
					Variable actualvv = (Variable)actualv;
					if(actualvv.equals(v)){
						cont++;
					}
				}
			}

			// A single view holding v twice, as in P(v, a, v), is enough to return false.
			if(cont>1){
				return false;
			}

		}

		return true;
	}

	//returns true if the variable is always in the same position inside the primitive view
	//ONLY views that contains the variable are considered
	public boolean hasOnlyPrimitiveViewsWithTheVariableInTheSamePosition(Variable v){
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		boolean trovato = false;
		int index = -1;
		while(it1.hasNext() && !trovato){//look for one occurances of the variable v
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			if(pvhv.contains(v)){
				trovato = true;
				// indexOf gives the first position of v, and only first positions are compared
				// later, so repeats further along a view are not checked.
				index = pvhv.indexOf(v);
			}
		}
		// A variable absent from every view yields false, not true.
		if(index == -1){
			return false;
		}
		it1 = getBodyMapping().iterator();
		while(it1.hasNext()){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			if(pvhv.contains(v)){
				// Views P1(a, v) and P2(b, v, c) both put v at index 1 and pass; a view P3(v) puts
				// it at 0 and makes the result false.
				if(pvhv.indexOf(v)!=index){
					return false;
				}
			}
		}


		return true;
	}


	public boolean haveTheSameHeadForID_Rewrite(IntermediateQueryMappingRewriter in){
		// Heads must match position by position, so the same terms in another order count as
		// different.
		if(getHeadMapping().size()!=in.getHeadMapping().size()){
			return false;
		}
		List<IPrimitiveTerm> thislt = getHeadMapping();
		List<IPrimitiveTerm> inlt = in.getHeadMapping();
		for(int i=0;i<thislt.size();i++){
			IPrimitiveTerm thisiterm = thislt.get(i);
			IPrimitiveTerm initerm = inlt.get(i);
			// A class mismatch returns before the casts below, so those casts always see the same
			// kind on both sides.
			if(thisiterm.getClass()!=initerm.getClass()){
				return false;
			}
			if(thisiterm instanceof PrimitiveObjectTerm){
				PrimitiveObjectTerm thisobjt = (PrimitiveObjectTerm)thisiterm;
				PrimitiveObjectTerm inobjt = (PrimitiveObjectTerm)initerm;
				if(!thisobjt.getFunctionSymbol().equals(inobjt.getFunctionSymbol())){
					return false;
				}
				// Term lists are compared with List.equals, so both order and length matter.
				if(!thisobjt.getTermList().equals(inobjt.getTermList())){
					return false;
				}
			}
			else{
				PrimitiveValueTerm thisvt = (PrimitiveValueTerm)thisiterm;
				PrimitiveValueTerm invt = (PrimitiveValueTerm)initerm;
				if(!thisvt.getTerm().equals(invt.getTerm())){
					return false;
				}
				if(!thisvt.getType().equals(invt.getType())){
					return false;
				}
			}
		}
		return true;
	}



	//returns the set of primitive view heads in which the variable v occures at least one time
	public List<PViewHead> getAllPViewHeadInWhitchTheVariableOccurs(Variable v){
		// Views are returned in body order, and a view holding v several times is added only once.
		List<PViewHead> out = new LinkedList<PViewHead>();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext()){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();
			if(pvhv.contains(v)){
				out.add(pvh);
			}
		}
		return out;
	}

	public List<PViewHead> getCorrispondentListPWH(){
		List<PViewHead> out = new LinkedList<PViewHead>();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext()){
			AuxiliaryPredicateMappingRewriter aux = it1.next();
			// One view head per body entry, in body order, so index i matches body entry i.
			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			out.add(pvh);
		}
		return out;
	}


	public void removeFromBody(AuxiliaryPredicateMappingRewriter map)
	{
		// Removes the first entry equal to map from the list passed to the constructor, so the
		// caller's list changes too.
		body.remove(map);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass()) 
			return false;

		IntermediateQueryMappingRewriter om = (IntermediateQueryMappingRewriter)o;
		// List equality is order-sensitive, so the same atoms in another order make the queries
		// unequal.
		if(!om.getHeadMapping().equals(getHeadMapping())) return false;
		if(!om.getBodyMapping().equals(getBodyMapping())) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 37*hash + getHeadMapping().hashCode();
		// Different multipliers keep the head and body contributions apart. The hash depends only
		// on the lists that equals compares, so equal queries hash alike.
		hash = 41*hash + getBodyMapping().hashCode();	
		return hash;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For head h1, h2 and body b1, b2 this yields "Q(h1,h2) :- b1 , b2".
		String desc = "Q(";

		for(int i = 0; i < getHeadMapping().size(); i++) {
			IPrimitiveTerm term =  getHeadMapping().get(i);
			desc = desc.concat(term.toString());
			if (i < getHeadMapping().size() -1)
				desc = desc.concat(",");
		}
		desc = desc.concat(") :- ");
		for(int i = 0; i < getBodyMapping().size(); i++) {
			desc = desc.concat(getBodyMapping().get(i).toString());
			if (i < getBodyMapping().size() -1)
				desc = desc.concat(" , ");
		}
		return desc;
	}


}
