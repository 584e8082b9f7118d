package it.uniroma1.dis.mastro.sqo.model;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.tools.Unification;

import it.uniroma1.dis.mastro.sqo.tools.Freezer;
import it.uniroma1.dis.mastro.sqo.tools.QueryTools;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.IViewDependency;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

/**
 * A canonical interpretation.
 * It contains facts
 *
 */
public class CanonicalInterpretation {

	// mapping between predicates and facts
	private Map<Predicate, List<Atom>> ci;
	/**
	 * Once set, the flag is never cleared, so every later evaluation on this instance stops early
	 * and returns false.
	 */
	private volatile boolean stopRequested;

	/**
	 * Initializes the facts of the canonical interpretation.
	 * @param q the query whose body has to be transformed into the facts.
	 *          the query can be also empty
	 * @param sigma the set of view dependencies
	 * @param constantsThatCannotBeUsed constants that cannot be used while freezing
	 */
		// TODO: review if sigma is useful or not
	public CanonicalInterpretation(Query q, Set<IViewDependency> sigma,
			Set<FunctionTerm> constantsThatCannotBeUsed) {
	}

	/**
	 * Initializes the facts of the canonical interpretation.
	 * @param q the query whose body has to be transformed into the facts.
	 *          the query can be also empty
	 * @param constantsThatCannotBeUsed constants that cannot be used while freezing
	 */
	public CanonicalInterpretation(Query q, Set<FunctionTerm> constantsThatCannotBeUsed) {
		// An empty query is allowed and yields an interpretation with no facts.
		if(q == null)
			throw new RuntimeException("Query cannot be null.");
		
		// An empty set must be passed when there are no excluded constants.
		if(constantsThatCannotBeUsed == null)
			throw new RuntimeException("The set of constants cannot be null. If there's no such constants please use an empty set.");
		
		ci = new HashMap<Predicate, List<Atom>>();
		
		for(Atom atom : q.getBody()) {
			Predicate predicate = atom.getPredicate();
			if(!ci.containsKey(predicate))
				ci.put(predicate, new LinkedList<Atom>());
			// The excluded constants are passed so that freezing does not produce them. Facts keep
			// body order, and duplicates are kept.
			ci.get(predicate).add(Freezer.freeze(atom, constantsThatCannotBeUsed));
			ci.put(predicate, ci.get(predicate));
		}
	}

  @Override
  public String toString() {
    return ci.toString();
  }

  /**
	 * Evaluates the query on this canonical interpretation.
	 * @param q a query
	 * @return true if the canonical interpretation models q, otherwise false.
	 */
	public boolean evaluate(Query q) {				
		// build list of BIN atoms
		List<Atom> bin = new LinkedList<Atom>();
		// A built-in atom is added to bin when no fact shares its predicate, and once for each
		// stored fact it fails to unify with.
		for(Atom atom : q.getBuiltinPredicateBody()) {
			List<Atom> list = ci.get(atom.getPredicate());
			if(list != null) {
				for(Atom stored : list) {
					// here it is assumed all stored atoms are ABox facts, 
					// which are all the same
					if(Unification.unify(atom, stored).isBottom()) {
						bin.add(atom);
					}
				}
			}
			else {
				bin.add(atom);
			}				
		}
		
		// find out bound variables 
		Set<Term> boundTerms = QueryTools.getBoundVariables(q);
				
		// This is a set, so equal bound atoms are evaluated once.
		Set<Atom> boundAtoms = new HashSet<Atom>();
		
		// evaluate the unbound ABox and role atoms first
		for(Atom atom : q.getBody()) {
			// classify the atom as bound or unbound
			if(! QueryTools.containsBoundVariables(atom, boundTerms)) {
				// An unbound atom shares no terms that need assigning, so it is checked on its
				// own, and a single failure rejects the query before the search starts.
				if(!evaluateUnbound(atom)) { // completely evaluate the unbound atoms here
					return false;
				}
			}
			else { // atom is bound or ground
				// Bound atoms of type 3 are dropped here and take no part in evaluateBound.
				if(atom.getType() != Atom.BUILTIN_PREDICATE_ATOM) {
					boundAtoms.add(atom);
				}
			}
		}
		return evaluateBound(boundAtoms, boundTerms, bin);
	}
	
	/**
	 * Evaluates an unbound ABox or role atom on the canonical interpretation.
	 * @param atom the atom to evaluate
	 * @return true if the atom unifies with at least one stored fact, otherwise false.
	 */
	private boolean evaluateUnbound(Atom atom) {
		Predicate predicate = atom.getPredicate();
		// A predicate with no stored facts can never be matched.
		if(!ci.containsKey(predicate)) {
			return false;
		}
		for(Atom stored : ci.get(predicate)) {
			TermSubstitutionSet tss = Unification.unify(atom, stored);
			// A stop is reported as false, so callers cannot tell a stop apart from a failed
			// match.
			if(stopRequested) {
				return false;
			}
			if(!tss.isBottom()) {
				return true;
			}				
		}
		return false;
	}
	
	/**
	 * Evaluates a bound set of ABox and role atoms on the canonical interpretation.
	 * @param boundAtoms the bound atoms to evaluate
	 * @param boundTermsToBeAssigned Terms to be assigned: variables, marked nulls and null 
	 * constants 
	 * @param bin built-in atoms
	 * @return true if the ci models the atom set, otherwise false.
	 */
	private boolean evaluateBound(Set<Atom> boundAtoms, Set<Term> boundTermsToBeAssigned, List<Atom> bin) {
		// if the set does not contain variables we need to evaluate the BIN first
		if(boundTermsToBeAssigned.isEmpty()) {
			// No terms are left to assign and there are no built-ins, so the bound atoms are
			// satisfied.
			if(bin.isEmpty()) {
				return true;
			} else {
				// With several built-in atoms, each is checked alone and all of them must hold.
				if (bin.size() > 1) {
					for (Atom single : bin) {
						if (!evaluateBound(boundAtoms, boundTermsToBeAssigned, Collections.singletonList(single))) {
							return false;
						}
					}
					return true;
				}
				// The first built-in atom that holds returns true. If none holds, control falls
				// through to the loop below, which cannot succeed with no terms left to assign.
				for (Atom atom: bin) {
					if(stopRequested) {
						return false;
					}
					// Terms are compared with equals, so two distinct constants satisfy
					// NOT_EQUALS.
					if (atom.getPredicate().getName().equals(BuiltinPredicateManager.NOT_EQUALS)) {
						if (!(atom.getTerms().get(0)).equals(atom.getTerms().get(1))){
							return true;
						}	
					} 
					else if (atom.getPredicate().getName().equals(BuiltinPredicateManager.GREATER_THAN)) {
						FunctionTerm term1= (FunctionTerm) atom.getTerms().get(0);
						FunctionTerm term2= (FunctionTerm) atom.getTerms().get(1);
						// Terms are compared only when their concrete types are equal; a type
						// mismatch never satisfies the atom.
						if(term1.getConcreteType().equals(term2.getConcreteType())){
							if (AbstractDataTypeManager.isXmlIntDatatype(term1.getConcreteType())){
								// Values are parsed from the function name, so a name that is not
								// an integer throws NumberFormatException.
								int t1 = Integer.parseInt(term1.getFunction().getName());
								int t2 = Integer.parseInt(term2.getFunction().getName());
								if (t1>t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlStringDatatype(term1.getConcreteType())){
								String t1 = term1.getFunction().getName();
								String t2 = term2.getFunction().getName();
								// This is a lexicographic comparison by UTF-16 code unit, so "10"
								// is less than "9".
								if (t1.compareTo(t2)>0){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlFloatDatatype(term1.getConcreteType())){
								// A float name is parsed with Float.parseFloat; a malformed name
								// throws NumberFormatException.
								float t1 = Float.parseFloat(term1.getFunction().getName());
								float t2 = Float.parseFloat(term2.getFunction().getName());
								if (t1>t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlDateDatatype(term1.getConcreteType()) || AbstractDataTypeManager.isXmlDateTimeDatatype(term1.getConcreteType())){
								Calendar c1= DatatypeConverter.parseDateTime(term1.getFunction().getName());
								Calendar c2= DatatypeConverter.parseDateTime(term2.getFunction().getName());
								if (c1.compareTo(c2)>0){
									return true;
								}	
							}
						}	
					}
					else if (atom.getPredicate().getName().equals(BuiltinPredicateManager.GREATER_EQUAL_THAN)) {
						FunctionTerm term1= (FunctionTerm) atom.getTerms().get(0);
						FunctionTerm term2= (FunctionTerm) atom.getTerms().get(1);
						if(term1.getConcreteType().equals(term2.getConcreteType())){
							if (AbstractDataTypeManager.isXmlIntDatatype(term1.getConcreteType())){
								int t1 = Integer.parseInt(term1.getFunction().getName());
								int t2 = Integer.parseInt(term2.getFunction().getName());
								if (t1>=t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlStringDatatype(term1.getConcreteType())){
								String t1 = term1.getFunction().getName();
								String t2 = term2.getFunction().getName();
								if (t1.compareTo(t2)>=0){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlFloatDatatype(term1.getConcreteType())){
								float t1 = Float.parseFloat(term1.getFunction().getName());
								float t2 = Float.parseFloat(term2.getFunction().getName());
								if (t1>=t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlDateDatatype(term1.getConcreteType()) || AbstractDataTypeManager.isXmlDateTimeDatatype(term1.getConcreteType())){
								Calendar c1= DatatypeConverter.parseDateTime(term1.getFunction().getName());
								Calendar c2= DatatypeConverter.parseDateTime(term2.getFunction().getName());
								if (c1.compareTo(c2)>=0){
									return true;
								}	
							}
						}	
					}					
					if (atom.getPredicate().getName().equals(BuiltinPredicateManager.LESS_THAN)) {
						FunctionTerm term1= (FunctionTerm) atom.getTerms().get(0);
						FunctionTerm term2= (FunctionTerm) atom.getTerms().get(1);
						if(term1.getConcreteType().equals(term2.getConcreteType())){
							if (AbstractDataTypeManager.isXmlIntDatatype(term1.getConcreteType())){
								int t1 = Integer.parseInt(term1.getFunction().getName());
								int t2 = Integer.parseInt(term2.getFunction().getName());
								if (t1<t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlStringDatatype(term1.getConcreteType())){
								String t1 = term1.getFunction().getName();
								String t2 = term2.getFunction().getName();
								if (t1.compareTo(t2)<0){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlFloatDatatype(term1.getConcreteType())){
								float t1 = Float.parseFloat(term1.getFunction().getName());
								float t2 = Float.parseFloat(term2.getFunction().getName());
								if (t1<t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlDateDatatype(term1.getConcreteType()) || AbstractDataTypeManager.isXmlDateTimeDatatype(term1.getConcreteType())){
								Calendar c1= DatatypeConverter.parseDateTime(term1.getFunction().getName());
								Calendar c2= DatatypeConverter.parseDateTime(term2.getFunction().getName());
								if (c1.compareTo(c2)<0){
									return true;
								}	
							}
						}	
					}
					else if (atom.getPredicate().getName().equals(BuiltinPredicateManager.LESS_EQUAL_THAN)) {
						FunctionTerm term1= (FunctionTerm) atom.getTerms().get(0);
						FunctionTerm term2= (FunctionTerm) atom.getTerms().get(1);
						if(term1.getConcreteType().equals(term2.getConcreteType())){
							if (AbstractDataTypeManager.isXmlIntDatatype(term1.getConcreteType())){
								int t1 = Integer.parseInt(term1.getFunction().getName());
								int t2 = Integer.parseInt(term2.getFunction().getName());
								if (t1<=t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlStringDatatype(term1.getConcreteType())){
								String t1 = term1.getFunction().getName();
								String t2 = term2.getFunction().getName();
								if (t1.compareTo(t2)<=0){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlFloatDatatype(term1.getConcreteType())){
								float t1 = Float.parseFloat(term1.getFunction().getName());
								float t2 = Float.parseFloat(term2.getFunction().getName());
								if (t1<=t2){
									return true;
								}	
							} else if (AbstractDataTypeManager.isXmlDateDatatype(term1.getConcreteType()) || AbstractDataTypeManager.isXmlDateTimeDatatype(term1.getConcreteType())){
								Calendar c1= DatatypeConverter.parseDateTime(term1.getFunction().getName());
								Calendar c2= DatatypeConverter.parseDateTime(term2.getFunction().getName());
								if (c1.compareTo(c2)<=0){
									return true;
								}	
							}
						}	
					}
				}
			}
		}

		for(Atom atom : boundAtoms) {
			if(stopRequested) {
				return false;
			}
			// find terms to be assigned inside the current atom
			List<Term> t = atom.getTerms();
			// Depth-first search: an atom holding at least one unassigned term is matched against
			// each stored fact, and each match is tried as a branch.
			if(containsAtLeastOne(t, boundTermsToBeAssigned)) {
				if(!ci.containsKey(atom.getPredicate())) {
					return false;
				}
				for(Atom stored : ci.get(atom.getPredicate())) {
					if(stopRequested) {
						return false;
					}
					TermSubstitutionSet tss = Unification.unify(atom, stored);
					if(tss.isBottom()) {
						continue;
					}
					// atom is associated to a substitution of the terms bound to be 
					// assigned; let us apply the substitution to all the other bound atoms
					// and the bin atoms
					
					// bound atoms first
					Set<Atom> subBoundAtoms = new HashSet<Atom>();
					// Stays true only if every atom that the substitution fully assigns has a
					// matching fact; otherwise this stored fact is skipped and the next is tried.
					boolean rightAss = true;
					for(Atom boundAtom : boundAtoms) {
						if(stopRequested) {
							return false;
						}
						Atom sub = tss.applyTo(boundAtom);
						if(QueryTools.containsBoundVariables(sub, boundTermsToBeAssigned)) {
							subBoundAtoms.add(sub);
						}
						else {
							// the substituted atom is not bound any longer;
							// it needs to be immediately evaluated
							if(!evaluateUnbound(sub)) {
								// the same atom must be matched to different stored atoms
								// look for another matching atom
								rightAss = false;
								continue;
							}
							subBoundAtoms.add(sub);
						}
					}
					
					// BIN atom too
					List<Atom> newBin = new LinkedList<Atom>();
					// Built-in atoms are only substituted here; they are checked once no terms
					// remain to be assigned.
					for(Atom binAtom : bin) {
						Atom temp = tss.applyTo(binAtom);
						// we do not immediately evaluate the BIN atom
						newBin.add(temp);
					}
					// now, if rightAss is true, we must recursively down until
					// we have finished or we find an inconsistency
					if(rightAss) {
						// The set is copied so that sibling branches keep the parent's unassigned
						// terms; only the sources that this substitution assigns are removed.
						Set<Term> newBoundTermsToBeAssigned = new HashSet<Term>();
						newBoundTermsToBeAssigned.addAll(boundTermsToBeAssigned);
						for(TermSubstitution ts : tss.getSubs()) {
							newBoundTermsToBeAssigned.remove(ts.getSource());
						}
						if(stopRequested) {
							return false;
						}
						// Success in any branch ends the search with true; a failed branch
						// backtracks to the next stored fact.
						if(evaluateBound(subBoundAtoms, newBoundTermsToBeAssigned, newBin)) {
							return true;
						}							
					}
				}
			}
		}
		// we have explored all possibilities, but all failed
		return false;
	}
	
	/**
	 * 
	 * @param terms a list of Terms
	 * @param boundTermToBeAssigned a set of Terms
	 * @return true if terms has at least one element in common with boundTermsToBeAssigned, otherwise false.
	 */
	private boolean containsAtLeastOne(List<Term> terms, Set<Term> boundTermToBeAssigned) {
		// Membership is tested by equals on every pair, so the cost is the number of terms times
		// the size of the set.
		for(Term term : terms) {
			for(Term candidateTerm : boundTermToBeAssigned) {
				if(term.equals(candidateTerm)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Requests to stop as soon as possible computations that are currently in progress.
	 */
	public void setStopRequested() {
		// Running loops poll this flag between unifications, so a stop takes effect at the next
		// check rather than immediately.
		this.stopRequested = true;
	}
}
