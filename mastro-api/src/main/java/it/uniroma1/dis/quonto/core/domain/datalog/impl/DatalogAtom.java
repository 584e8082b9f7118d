/*
 * Represents one Datalog atom as a predicate plus an ordered, editable list of terms, and answers
 * questions about it for the surrounding rule machinery. Type tests on the predicate drive
 * containedPredicateType and the is... checks, while the unbound-variable checks ask the owning
 * IDatalogRule about each Variable term. The term list is the only mutable state: removeTerm,
 * addTerm and substituteTerm edit it in place, and getTerms hands out that same list, so equality
 * and the hash code follow every edit.
 */
package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** 
 * Class implementing an atom of a Datalog clauses-based set of rules 
 */
public class DatalogAtom extends AbstractDatalogAtom{

	/** predicate */
	private IPredicate predicate;
	/** term list */
	private List<ITerm> terms;

	
	/***************************************************************************
	 * Class Constructors
	 **************************************************************************/
	
	/** Constructor of the class
	 * 
	 * @param predicate
	 * 			atom predicate
	 * @param args
	 * 			list of arguments
	 */
	public DatalogAtom(IPredicate predicate, List<ITerm> args) throws QuontoPrestoException{
		this.predicate=predicate;
		// The arguments are copied into a fresh list, so later changes to the caller's list do not
		// reach the atom.
		this.terms=new LinkedList<ITerm>();
		for(int i=0;i<args.size();i++){
			terms.add(args.get(i));
		}
	}
	
	
	/***************************************************************************
	 * Interface Methods
	 **************************************************************************/

	/** {@inheritDoc} */
	public int getArity(){
		// Arity is the current term count, so it changes whenever terms are removed or added.
		return this.terms.size();
	}

	/** {@inheritDoc} */
	public IPredicate getPredicate(){
		return this.predicate;
	}

	
	/** {@inheritDoc} */
	public ITerm getTerm(int pos)throws QuontoDatalogException{
		// Only the upper bound is checked here; with arity 2, pos 2 raises a
		// QuontoDatalogException whose message reads 2 >= 2.
		if(pos>=getArity())
			throw new QuontoDatalogException("Term index out of atom arity: "+pos+" >= "+getArity());	
		return terms.get(pos);
	}
	
	
	/** {@inheritDoc} */
	public List<ITerm> getTerms(){
		// Returns the internal list itself, so a caller that modifies it changes this atom, its
		// equality and its hash code.
		return this.terms;
	}
	
	
	/** {@inheritDoc} */
	public boolean contains(ITerm t){
		return terms.contains(t);
	}
	
	/** {@inheritDoc} */
	public boolean containsUnboundVariables(IDatalogRule rule){
		
		// Stops at the first Variable that the rule reports as unbound; constants and other terms
		// are skipped.
		Iterator<ITerm> i=terms.iterator();
		while(i.hasNext()){
			ITerm t=i.next();
			if(t instanceof Variable){
				if(rule.isUnbound((Variable)t)) return true;
			}
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	public int containedPredicateType()throws QuontoPrestoException{
		// Only an OntologyAnnotatedPredicate is classified by its ontology predicate; any other
		// predicate yields NOT_ONTOLOGY_PREDICATE.
		if(predicate instanceof OntologyAnnotatedPredicate){
			//ontology predicate: cast to type and get type
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)predicate;
			// AtomicConcept is tested before BasicConcept because AtomicConcept extends
			// BasicConcept; reversing the tests would report concept atoms as BASIC_CONCEPT. An
			// annotated predicate matching none of the four types raises QuontoPrestoException.
			if(pred.getOntologyPredicate() instanceof AtomicRole)
				return ROLE_ATOM;
			else if(pred.getOntologyPredicate() instanceof AtomicConcept)
					return CONCEPT_ATOM;
			else if(pred.getOntologyPredicate() instanceof ConceptAttribute)
					return ATTRIBUTE_ATOM;
			else if(pred.getOntologyPredicate() instanceof BasicConcept)
				return BASIC_CONCEPT;
			else
				throw new QuontoPrestoException("Cannot establish ontology predicate set type");
				
		}
		//not ontology predicate
		return NOT_ONTOLOGY_PREDICATE;
	}
	
	/***************************************************************************
	 * Equals & HashCode Methods
	 **************************************************************************/
	/** {@inheritDoc} */
	public int hashCode(){
		// Built from the same two fields that equals compares, so equal atoms hash alike. Editing
		// the terms changes the value, so an atom should be taken out of any hash-based collection
		// before it is edited.
		return 5*predicate.hashCode()+7*terms.hashCode();
	}
	
	
	/** {@inheritDoc} */
	public boolean equals(Object o){
		if (o==null) return false;
		if (this==o) return true;
        // Exact class comparison means a subclass instance never equals a plain DatalogAtom, even
        // with the same predicate and terms.
        if (!this.getClass().equals(o.getClass())) return false;
        
        DatalogAtom atom = (DatalogAtom) o;
        //verify that predicates are equal
        if(!predicate.equals(atom.predicate)) return false;
        //verify that term lists are equal
        if(!terms.equals(atom.terms)) return false;
        
		return true;	
	}
	
	
	/***************************************************************************
	 * Print Methods
	 **************************************************************************/
	/** {@inheritDoc} */
	public String toString(){
		// Produces the form pred(t1, t2); a zero-arity atom prints as pred().
		String desc = predicate.toString()+"(";
		if(terms.size()==0)
			return desc.concat(")");
		else {
			desc = desc.concat(terms.get(0).toString());
			for(int i=1;i<terms.size();i++){
				desc = desc.concat(", "+terms.get(i).toString());
			}
			return desc.concat(")");
		}
	}
	
	/** {@inheritDoc} */
	public String toDatalogString() {
		// Same layout as toString, but the predicate uses its Datalog form while the terms still
		// use toString.
		String desc = predicate.toDatalogString()+"(";
		if(terms.size()==0)
			return desc.concat(")");
		else {
			desc = desc.concat(terms.get(0).toString());
			for(int i=1;i<terms.size();i++){
				desc = desc.concat(", "+terms.get(i).toString());
			}
			return desc.concat(")");
		}
	}
	
	
	/***********************************************************************************************************
	 * Utility Field Methods
	 **********************************************************************************************************/
	/** {@inheritDoc} */
	public boolean isUnbound(int index, IDatalogRule rule){
		//if no unbound variables, return false
		if(!containsUnboundVariables(rule)) return false;
		
		// The earlier scan lets an atom with no unbound variables return false without reading the
		// index; otherwise index must lie within the term list.
		ITerm term=terms.get(index);
		if(term instanceof Variable)
			return rule.isUnbound((Variable)term);
		else return false;
	}
	
	/** {@inheritDoc} */
	public boolean containsConstants(){
		Iterator<ITerm> it=terms.iterator();
		while(it.hasNext()){
			ITerm t= it.next();
			if(t instanceof Constant) return true;//return that contains constant
		}
		return false;
	}
	
	/** {@inheritDoc} */
	public Constant getUniqueConstant(){
		Constant c;
		// Checks position 0 and then position 1 and returns the first constant found, or null if
		// neither is one. An atom whose only term is not a constant also gives null.
		if(terms.get(0) instanceof Constant){
			c = (Constant) terms.get(0);
			return c;
		}
		if(terms.size()>1 && terms.get(1) instanceof Constant){
			c = (Constant) terms.get(1);
			return c;
		}
		
		return null;
	}
	
	/***********************************************************************************************************
	 * Methods for Elimination Algoritm
	 **********************************************************************************************************/
	/** {@inheritDoc} */
	public void removeTerm(int index){
		// Later terms shift one place left, so their indexes drop by one.
		terms.remove(index);
	}
	
	/** {@inheritDoc} */
	public void addTerm(ITerm t, int index){
		// Inserts before the term now at index, shifting it and later terms right; an index equal
		// to the arity appends.
		terms.add(index,t);
	}

	/** {@inheritDoc} */
	public boolean isDefinedOnAtomicSetPredicate(){
		// An extensional predicate counts only when its ontology predicate is an IAtomicSet,
		// whereas any operator or ennary predicate counts.
		if(getPredicate() instanceof ExtensionalPredicate){
			ExtensionalPredicate pred = (ExtensionalPredicate) getPredicate();
			if((pred.getOntologyPredicate() instanceof IAtomicSet))//extensional predicate on an atomic set
				return true;
		}
		
		if(getPredicate() instanceof OperatorPredicate)//contains operator predicate
			return true;
		
		if(getPredicate() instanceof EnnaryPredicate)//contains EnnaryPredicate
			return true;
			
		return false;
	}
	
	/** {@inheritDoc} */
	public int countTermOccurences(ITerm term){
		// Counts by equals, so for p(X, a, X) and term X the result is 2.
		int c=0;
		Iterator<ITerm> it = terms.iterator();
		while(it.hasNext()){
			ITerm t=it.next();
			
			if(t.equals(term))
				c=c+1;
			
		}
		return c;
	}
	
	/** {@inheritDoc} */
	
	public int getPosition(ITerm t){
		Iterator<ITerm> it = terms.iterator();
		// Positions are 1-based and 0 means absent: in p(a, X, X), X gives 2, the first match
		// only.
		int cont=1 ;
			
		while(it.hasNext()){
			ITerm term=it.next();
				
			if(term.equals(t))
			{return cont;}
			cont++;
		}
		return 0;
	}
	
	/** {@inheritDoc} */
	public List<Integer> getPositions(ITerm t){
		// Collects every 1-based match; for p(a, X, X) and X the list is [2, 3], and it is empty
		// when t does not occur.
		List <Integer> lt = new LinkedList<Integer>();
		Iterator<ITerm> it = terms.iterator();
		int cont=1 ;
			
		while(it.hasNext()){
			ITerm term=it.next();
				
			if(term.equals(t)){
				lt.add(cont);
			}
				
			cont++;
		}
		return lt;
	}
	
	/** {@inheritDoc} */
	public Set<Constant> getConstants(){
		// Being a set, a constant repeated in several positions appears once; a new set is built
		// on each call.
		Set<Constant> sc= new HashSet<Constant>();
		
		Iterator<ITerm> it = terms.iterator();
		
		while(it.hasNext()){
			ITerm t=it.next();
			
			if(t instanceof Constant){
				Constant c= (Constant) t;
				sc.add(c);
			}
		}
		
		return sc;
	}
	
	/** {@inheritDoc} */
	public boolean isSymmetric(){
		// Only binary atoms are accepted; one is symmetric when both terms are equal, as in r(X,
		// X). Any other arity throws UnsupportedOperationException.
		if(terms.size()==2){
			if(terms.get(0).equals(terms.get(1)))
				return true;
			else
				return false;
		}
		else{
			throw new UnsupportedOperationException("Unary or Zerary atoms can't be Symmetric!!!");
		}
	}
	
	/** {@inheritDoc} */
	
	public void substituteTerm(ITerm original, ITerm newt){
		// Replaces just the first occurrence of original, at the same position, so the arity is
		// unchanged; original must be present in the atom.
		int index= terms.indexOf(original);
		removeTerm(index);
		addTerm(newt, index);
	}
	
	/** {@inheritDoc} */

	public boolean isEnnary(){
		if(getPredicate() instanceof EnnaryPredicate){
			return true;
		}
		else 
			return false;
	}
	
	/** {@inheritDoc} */
	
	public boolean isOntologyAnnotated(){
		if(getPredicate() instanceof OntologyAnnotatedPredicate){
			return true;
		}
		else
			return false;
	}

	/** {@inheritDoc} */
	public boolean isSimple(){
		 // Annotated predicates are excluded first, so an annotated predicate is never reported as
		 // simple even if it is also a SimplePredicate.
		 if(getPredicate() instanceof OntologyAnnotatedPredicate)
			 return false;
		 else if(getPredicate() instanceof SimplePredicate)
			 return true;
		 else
			 return false;
	}
	
	/** {@inheritDoc} */
	
	public boolean isOperator(){
		if(getPredicate() instanceof OperatorPredicate)
			return true;
		else
			return false;
	}
	
}
