/*
 * Holds a query mapping whose head is a list of primitive terms and whose body is a list of
 * auxiliary predicate mappings, and answers questions about how variables occur across the body.
 * Most queries take each body entry's mapping body, cast it to PViewHead, and scan that view
 * head's term list to count occurrences, compare positions or collect join variables.
 * getExistentialJoinVariables combines getHeadTerms with isUnbound. The constructor keeps the
 * given lists themselves, so removeFromBody changes the caller's body list as well.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Data structure which models an intermediateQueryMapping 
 * which is composed by a  head which is a list of  IPrimitiveTerm 
 * and a body which is a list of AuxiliaryPredicateMapping
 */
public class IntermediateQueryMappingRewriter implements Serializable{
	
	/**
	 * Head and body mappings
	 */
	private List<IPrimitiveTerm> head;
	/**
	 * The variable queries cast each entry's getMapping().getBody() to PViewHead, so an entry with
	 * any other body type makes them throw ClassCastException.
	 */
	private List<AuxiliaryPredicateMappingRewriter> body;
	
	/**
	 * Class constructor
	 * 
	 * @param h the query mapping head
	 * @param b the query mapping body
	 */
	public IntermediateQueryMappingRewriter(List <IPrimitiveTerm> h, List <AuxiliaryPredicateMappingRewriter> b)
	{
		head = h; body = b;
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
     * An entry is skipped when its hash code equals p's, which excludes p itself and also any
     * other entry with the same hash.
     */
    public  List<AuxiliaryPredicateMappingRewriter>  getSimilarAuxiliaryPredicatesToClean(AuxiliaryPredicateMappingRewriter p)
    {
    	List<AuxiliaryPredicateMappingRewriter> out = new LinkedList<AuxiliaryPredicateMappingRewriter>();
    	Iterator<AuxiliaryPredicateMappingRewriter> it1 = body.iterator();
    	while(it1.hasNext())
    	{
    		AuxiliaryPredicateMappingRewriter currentP = it1.next();
    		if((p.hashCode()!=currentP.hashCode())&&(p.equalsForCleaningFromOriginalTermNamePointOfView(currentP)))
    		{
    			out.add(currentP);
    		}
    	}
    	return out;	
    }

	/**
	 * Flattens the head into its distinct terms in first-seen order: an object term contributes
	 * each of its arguments, a value term its single term; for example f(x,y) followed by value y
	 * gives [x,y].
	 */
	public List<ITerm> getHeadTerms()
	{
	  List<ITerm> out = new LinkedList<ITerm>();
	  List<IPrimitiveTerm> listt = getHeadMapping();
	  Iterator<IPrimitiveTerm> it1 = listt.iterator();
	  while(it1.hasNext())
	  {
		  IPrimitiveTerm t = it1.next();
		    if(t instanceof PrimitiveObjectTerm)
			  {
			  PrimitiveObjectTerm ob = (PrimitiveObjectTerm) t;
			  Iterator<ITerm> varlitit = ob.getTermList().iterator();  
			  while(varlitit.hasNext())
				  {
				  ITerm v = varlitit.next();
				  if (!out.contains(v)) out.add(v);
   			  }   
			  }
		    else
		    	{
		    	// Any head term that is not a PrimitiveObjectTerm is treated as a
		    	// PrimitiveValueTerm; another kind would fail this cast.
		    	PrimitiveValueTerm vt = (PrimitiveValueTerm) t;
		    	ITerm v = vt.getTerm();
		    	if (!out.contains(v)) out.add(v);
		    	}
	  }
	  return out;
	}
	
	/**
	 * Counts the body entries whose view head contains v, stopping at two; for example, if x is in
	 * the view heads of entries 1 and 3, the count reaches 2 at entry 3 and the result is false. A
	 * non-Variable term is never counted, so it is always reported unbound.
	 */
	public boolean isUnbound(ITerm v)
	{
		  int cont = 0;
		  Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		  while(it1.hasNext() && cont<2)
		  {
			  AuxiliaryPredicateMappingRewriter aux = it1.next();
			  PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			  List<ITerm> pvhv = pvh.getHeadTermList();
			  if (pvhv.contains(v) && (v instanceof Variable))  cont++;
		  }
		  if (cont>=2) return false; else return true;
	}

	
	/**
	 * Collects the variables that appear in some view head, are not named "_", do not occur in the
	 * head terms, and occur in at least two body entries. Each variable is added once, in the
	 * order first met.
	 */
	public List<Variable> getExistentialJoinVariables()
	{
		List<Variable> out = new LinkedList<Variable>();

		List<ITerm> headv = getHeadTerms();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext())
		{
			AuxiliaryPredicateMappingRewriter aux = it1.next(); 
			
			  PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			  List<ITerm> pvhv = pvh.getHeadTermList();
			  Iterator<ITerm> itv = pvhv.iterator();
			  while(itv.hasNext())
			  {
				  ITerm var = itv.next();
				  if((var instanceof Variable))
				  {  
					  if(!var.getName().equals("_"))
					  {
						  Variable varr = (Variable) var; 
						  if((!headv.contains(varr))&&(!this.isUnbound(varr)))
						  {
							  if(!out.contains(varr))  out.add(varr);
						  }
					  }
				  }
			  }
		}
			
		
		return out;
	}

	/**
	 * Returns false as soon as a single view head lists v more than once. Occurrences in different
	 * entries are not added together, and an empty body gives true.
	 */
	public boolean containsOnlyPrimitiveViewWithOneOccurrenceOfTheVariable(Variable v)
	{
		  Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		  while(it1.hasNext())
		  {
			  AuxiliaryPredicateMappingRewriter aux = it1.next(); 
			  // The counter is reset for each entry, so the limit applies to one view head at a
			  // time.
			  int cont = 0;
			  PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			  List<ITerm> pvhv = pvh.getHeadTermList();

			  Iterator<ITerm> itv = pvhv.iterator();
			  while(itv.hasNext())
			  {
				 ITerm actualv = itv.next();
				 if(actualv instanceof Variable)
				 {
				   Variable actualvv = (Variable) actualv;	 
				   if(actualvv.equals(v))  cont++;
				 }
			  }
			  if(cont>1) return false;
		  }
		  return true;
	}
	
	/**
	 * Takes the first position of v in the first view head containing it, then requires every view
	 * head containing v to have that same first position. Later repeats inside a head are not
	 * compared, because indexOf reports only the first occurrence.
	 */
	public boolean hasOnlyPrimitiveViewsWithTheVariableInTheSamePosition(Variable v)
	{
	  Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
	  boolean trovato = false; int index = -1;
	  while(it1.hasNext() && (!trovato))
	  {
		  AuxiliaryPredicateMappingRewriter aux = it1.next(); 
		  
		  PViewHead pvh = (PViewHead)aux.getMapping().getBody();
		  List<ITerm> pvhv = pvh.getHeadTermList();
		  
		  if (pvhv.contains(v)) { trovato = true; index = pvhv.indexOf(v);}
		  
	  }
	  
	  // v appears in no view head.
	  if (index==-1) return false;
	  
	  it1 = getBodyMapping().iterator();
	  
	  while(it1.hasNext())
	  {
		  AuxiliaryPredicateMappingRewriter aux = it1.next(); 		  
		  PViewHead pvh = (PViewHead)aux.getMapping().getBody();
		  List<ITerm> pvhv = pvh.getHeadTermList();
		  
		  if (pvhv.contains(v))  { if (pvhv.indexOf(v) != index) return false; }
	  }
	  
	  return true;
	}
	
	
	/**
	 * Compares the heads position by position: lengths must match, and each pair must have the
	 * same runtime class. Object terms must agree on function symbol and term list; value terms
	 * must agree on term and type.
	 */
	public boolean haveTheSameHeadForID_Rewrite(IntermediateQueryMappingRewriter in)
	{
		if (this.getHeadMapping().size()!=in.getHeadMapping().size()) return false;
		
		List<IPrimitiveTerm> thislt = this.getHeadMapping();  List<IPrimitiveTerm> inlt = in.getHeadMapping();
		for( int i=0 ; i<thislt.size() ; i++)
		{
			IPrimitiveTerm thisiterm = thislt.get(i) ; IPrimitiveTerm initerm = inlt.get(i);
			if(thisiterm.getClass()!=initerm.getClass()) return false;
			if(thisiterm instanceof PrimitiveObjectTerm)
			{
				PrimitiveObjectTerm thisobjt = (PrimitiveObjectTerm) thisiterm;
				PrimitiveObjectTerm inobjt = (PrimitiveObjectTerm) initerm;
				if (!thisobjt.getFunctionSymbol().equals(inobjt.getFunctionSymbol())) return false;
				if (!thisobjt.getTermList().equals(inobjt.getTermList())) return false;
			}
			else
			{
				PrimitiveValueTerm thisvt = (PrimitiveValueTerm) thisiterm;
				PrimitiveValueTerm invt = (PrimitiveValueTerm) initerm;
				if(!thisvt.getTerm().equals(invt.getTerm())) return false;
				if(!thisvt.getType().equals(invt.getType())) return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Returns the view head of each body entry that contains v, in body order.
	 */
	public List<PViewHead> getAllPViewHeadInWhitchTheVariableOccurs(Variable v)
	{
		List<PViewHead> out = new LinkedList<PViewHead>();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext())
		{
			AuxiliaryPredicateMappingRewriter aux = it1.next(); 

			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			List<ITerm> pvhv = pvh.getHeadTermList();

			if (pvhv.contains(v)) out.add(pvh);
		}	
		
		return out;
	}
	
	/**
	 * Returns one view head per body entry, in body order.
	 */
	public List<PViewHead> getCorrispondentListPWH()
	{
		List<PViewHead> out = new LinkedList<PViewHead>();
		Iterator<AuxiliaryPredicateMappingRewriter> it1 = getBodyMapping().iterator();
		while(it1.hasNext())
		{
			AuxiliaryPredicateMappingRewriter aux = it1.next(); 

			PViewHead pvh = (PViewHead)aux.getMapping().getBody();
			out.add(pvh);
		}	
		
		return out;
	}
	
	
	/**
	 * List.remove(Object) removes only the first equal entry, from the list passed to the
	 * constructor.
	 */
	public void removeFromBody(AuxiliaryPredicateMappingRewriter map) {
		body.remove(map);
	}
	
	public boolean equals(Object o)
	{
		if ( o == this )
		      return true;
		    if ( o == null )
		      return false;
		    if ( this.getClass() != o.getClass() )
		      return false;
		    
		    IntermediateQueryMappingRewriter om = (IntermediateQueryMappingRewriter)o;
			// List equality depends on order, so the same terms in a different order are not
			// equal.
			if(!om.getHeadMapping().equals(this.getHeadMapping())) return false;
			if(!om.getBodyMapping().equals(this.getBodyMapping())) return false;
		
		return true;
	}
	
	public int hashCode()
	{
		int hash = 7;
		// Uses the same two lists as equals, so equal objects get equal hashes.
		hash = (hash*37) + this.getHeadMapping().hashCode();
		hash = (hash*41) + this.getBodyMapping().hashCode();
		return hash;
	}

	
	/**
	 * Renders "Q(t1,t2) :- " followed by each body entry on its own line prefixed by "+", with " ,
	 * " between entries.
	 */
	public String toString() {
		String  desc =""; 
		desc = desc.concat("\nQ(");
				
		for(int i=0;i<this.getHeadMapping().size();i++){
			IPrimitiveTerm term=this.getHeadMapping().get(i);
			desc =desc.concat(term.toString());
			if(i<this.getHeadMapping().size()-1) desc=desc.concat(",");
		}
		
		desc =desc.concat(") :- ");
		
		for(int i=0;i<this.getBodyMapping().size();i++){
			desc =desc.concat("\n   + "+this.getBodyMapping().get(i).toString());
			if(i<this.getBodyMapping().size()-1) desc=desc.concat(" , ");
		}

		return desc;
	}		
}
