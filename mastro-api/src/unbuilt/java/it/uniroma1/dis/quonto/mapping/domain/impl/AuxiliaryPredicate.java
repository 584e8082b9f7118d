/*
 * Pairs an atom from an input query with a single GAV mapping and takes its name from that
 * mapping's body predicate. The constructor gathers the SQL variables of every term mapping, in
 * order. The lookups by term then match the i-th term of the original atom with the i-th term
 * mapping of the mapping. Three comparisons are offered. equals checks terms, SQL body and term
 * mappings. equalsForCleaning checks only name and terms.
 * equalsForCleaningBetweenIntermediateQuery checks name, terms and term mappings, but not the SQL
 * body.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AuxiliaryPredicate {
	
	/** The AuxiliaryPredicate name. */
	private String name;
	
	/** The terms used in the original atom */
	private Collection <ITerm> originalTermName;
	
	/** The mapping this predicate is built from */
	private AbstractSingleGAVMapping body;
	
	/**
	 * All SQL variables of the mapping's term mappings, flattened in term-mapping order, with
	 * duplicates kept.
	 */
	private List<String> UsedSQLVaribles;
	
	/** The original atom in the input ucq */
	private IAtom originalAtom;
	
	
	/**
	 * For term mappings with variables [a] and [b,c], the used-variable list becomes [a,b,c].
	 */
	public AuxiliaryPredicate(AbstractSingleGAVMapping b, IAtom originalAtom){
		this.originalAtom=originalAtom;
		this.originalTermName=originalAtom.getTermCollection();
		this.body=b;
		this.name=body.getBodyPredicate();
		UsedSQLVaribles = new LinkedList< String>();
		TermMapping[] termsM = getMapping().getTermMappings();
		for(int i =0;i<termsM.length;i++){
			String[] vett = termsM[i].getSqlVariables();
			for(int cont = 0;cont<vett.length;cont++){
				UsedSQLVaribles.add(vett[cont]);
		}
			
		}
		
		
	}
	
	public List<String> getUsedSQLVaribles(){
		return this.UsedSQLVaribles;
	}
	
	public IAtom getoriginalAtom(){
		return originalAtom;
	}
	
	/**
	 * Returns true only for a non-n-ary atom over an atomic role with two equal terms whose name
	 * does not start with an underscore. R(x,x) gives true, while R(_v,_v) and R(x,y) give false.
	 */
	public boolean representReflexiveRole(){
		if(originalAtom instanceof EnnaryAtom || (!(originalAtom.getAtomicSet() instanceof AtomicRole)) )
			return false;
		Collection<ITerm> terms = originalAtom.getTermCollection();
		Iterator<ITerm> it1 = terms.iterator();
		if(originalAtom.getTermCollection().size() ==2  ){
			ITerm firstT = it1.next();
			ITerm secondT = it1.next();
			if(firstT.equals(secondT) && !firstT.getName().startsWith("_")){
				return true;
			}
		}
		return false;
	}
	
	
	
 
	public String getName() {
		return name;
	}
	
	

	public AbstractSingleGAVMapping getBody() {
		return body;
	}
	
	

	public Collection<ITerm> getOriginalTermName() {
		return originalTermName;
	}
	
	
	


	public AbstractSingleGAVMapping getMapping(){
		return body;
	}
	
	/**
	 * Finds the position of the first original term equal to t and returns a fresh list of that
	 * position's SQL variables. For terms (x,y) and t = y, the position is 1, so the result holds
	 * the variables of term mapping 1.
	 */
	public List<String> getSQLFieldofOriginalITerm (ITerm t){
		Iterator<ITerm> it1 = this.originalTermName.iterator();
		int cont=0;
		boolean trovato=false;
		while(it1.hasNext() && !trovato){
			ITerm term = it1.next();
			if(term.equals(t))
				trovato=true;
			if(!trovato)
				cont++;
		}
		TermMapping[] tm = this.body.getTermMappings();
		//tm.length == originalTermName.size()
		TermMapping usefull= tm[cont];
		
		List<String> out= new LinkedList<String>();
		String[] s =usefull.getSqlVariables();
		for(int contt =0;contt<s.length;contt++){
			out.add(s[contt]);
			
		}
		return out;	
	}
	
	/**
	 * Uses the same position search. It throws UnsupportedOperationException when the term-mapping
	 * count differs from the term count, or when t is not found, because the position then equals
	 * the count.
	 */
	public TermMapping getTermMappingofOriginalITerm (ITerm t){
		Iterator<ITerm> it1 = this.originalTermName.iterator();
		int cont=0;
		boolean trovato=false;
		while(it1.hasNext() && !trovato){
			ITerm term = it1.next();
			if(term.equals(t))
				trovato=true;
			if(!trovato)
				cont++;
		}
		if(this.body.getTermMappings().length != this.originalTermName.size() || cont >= this.body.getTermMappings().length){
			throw new UnsupportedOperationException("An EnnaryAtom in the input UCQ has an arity different from its version in the Mapping Blocked!");}
		
		TermMapping[] tm = this.body.getTermMappings();
		//tm.length == originalTermName.size()
		TermMapping usefull= tm[cont];
		
		return usefull;	
	}

	/**
	 * The name and the original atom are not compared. Equality rests on equal term collections,
	 * equal SQL body strings and matching term mappings.
	 */
	@Override
	public boolean equals(Object o) {
		//a==b
		if(o==this)
			return true;
		
		// a != null
		if(o==null)
			return false;
		
		//a.class != b.class
		if(getClass()!=o.getClass())
			return false;
		
		//a,b != null and ==
		
		AuxiliaryPredicate om=(AuxiliaryPredicate) o;
		
		//a,b have the same original term name
		if(!om.getOriginalTermName().equals(originalTermName))
			return false;
		
		
		if(!this.getMapping().getBody().equals(om.getMapping().getBody()))
			return false;
		
		TermMapping[] first= this.getMapping().getTermMappings();
		TermMapping[] second= om.getMapping().getTermMappings();
		

		if(first.length!=second.length)
			return false;
		
		// Term mappings must match pairwise in class and in SQL variables, in order. Object
		// mappings must also have equal functors.
		for(int i =0;i<first.length ;i++){
			if(first[i].getClass()!= second[i].getClass() )
				return false;
			if(!Arrays.equals(first[i].getSqlVariables(), second[i].getSqlVariables()))
				return false;
			
			if(first[i] instanceof ObjectMapping){
				if(!((ObjectMapping)first[i]).getFunctor().equals(((ObjectMapping)second[i]).getFunctor()))
					return false;
				}
			}
	
		return true;
		
	}
	
	/**
	 * Compares only the name, which is derived from the body's hash, and the original terms. It
	 * ignores the term mappings.
	 */
	public boolean equalsForCleaning(AuxiliaryPredicate o) {
		//a,b have the same name
		if(!o.getName().equals(this.name))
			return false;
		
		//a,b have the same original term name
		if(!o.getOriginalTermName().equals(this.originalTermName))
			return false;
		
		
		
		return true;
		
	}
	
	
	/**
	 * Like equals, except that it compares the name instead of the SQL body strings.
	 */
	public boolean equalsForCleaningBetweenIntermediateQuery(AuxiliaryPredicate o){
									if(!o.getName().equals(this.name))
										return false;
									
								
									if(!o.getOriginalTermName().equals(this.originalTermName))
										return false;
									
									TermMapping[] first= this.getMapping().getTermMappings();
									TermMapping[] second= o.getMapping().getTermMappings();
									

									if(first.length!=second.length)
										return false;
									
									for(int i =0;i<first.length ;i++){
										if(first[i].getClass()!= second[i].getClass() )
											return false;
										if(!Arrays.equals(first[i].getSqlVariables(), second[i].getSqlVariables()))
											return false;
										
										if(first[i] instanceof ObjectMapping){
											if(!((ObjectMapping)first[i]).getFunctor().equals(((ObjectMapping)second[i]).getFunctor()))
												return false;
											}
										}
								
						return true;
		
	}
	
	/**
	 * Combines the hash of the original terms with the mapping object's own hashCode.
	 */
	@Override
	public int hashCode() {
		
		int hash=7;
		hash=hash*37+this.getOriginalTermName().hashCode();
		hash=hash*37+this.getMapping().hashCode();
		
		return hash;
	}

	/**
	 * For name N, term mappings m0 and m1, and terms x and y, the result is "N(m0,m1)(x,y)". The
	 * first group lists the term mappings and the second lists the original terms.
	 */
	@Override
	public String toString(){
		String desc= this.name+"(";
		Iterator <ITerm> iter;
		ITerm t;
		
		if(!representReflexiveRole()){
		
		 iter= this.originalTermName.iterator();
		int pos=0;
		
		while (iter.hasNext()){
			t=iter.next();
			
			desc=desc.concat(this.body.getTermMappings()[pos++].toString());
			if (iter.hasNext())
				desc=desc.concat(",");
			else 
				desc=desc.concat(")");
		}
		}
		else{
			desc=desc.concat(this.body.getTermMappings()[0].toString());
			desc=desc.concat(",");
			desc=desc.concat(this.body.getTermMappings()[1].toString());
			desc=desc.concat(")");
		}
		
		 iter= this.originalTermName.iterator();
		desc=desc.concat("(");
		while(iter.hasNext()){
			t=iter.next();
			desc=desc.concat(t.toString());
			if (iter.hasNext())
				desc=desc.concat(",");
			else 
				desc=desc.concat(")");
		}
		
		return desc;
	}
	
	
	
}
