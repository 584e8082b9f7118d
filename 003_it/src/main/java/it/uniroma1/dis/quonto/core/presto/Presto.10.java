package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers used when splitting Datalog rules and when computing most general subsumees of
 * concepts and roles over an expanded TBox.
 */
public class Presto {
	
	/**
	 * Computes the number of existential join variables in a set of atoms.
	 *
	 * @param sva the set of atoms.
	 * @param dr the Datalog rule in which these atoms appear.
	 * @return the number of existential join variables in {@code sva}.
	 */
	private static int getNumJVofSetDatalogAtoms(Set<IDatalogAtom> sva, IDatalogRule dr) {		
		
		// Counts distinct variables, so a join variable shared by several atoms counts once; for
		// p(x,y), q(y,z) with only y an existential join variable, the result is 1.
		Iterator<IDatalogAtom> itsva = sva.iterator();
		Set<Variable> jv = new LinkedHashSet<Variable>();
		
		while(itsva.hasNext()) {
					
			IDatalogAtom va = itsva.next();
			List<ITerm> lt = va.getTerms();
			Iterator<ITerm> itlt = lt.iterator();		
			
			while(itlt.hasNext()) {
				
				ITerm t = itlt.next();
				
				if(t instanceof Variable) {
						
					// Skips variables already collected, so isExistentialJoinVariable is asked
					// once per distinct variable.
					if(!jv.contains(t)) {
							
						Variable v = (Variable)t;
						if(dr.isExistentialJoinVariable(v))
							jv.add(v);							
					}					
				}				
			}
		}
		return jv.size();
	}
	
	
	/**
	 * Verifies if a set of sets of atoms is a necessary splitting with respect to a rule.<br>
	 * The splitting is not necessary if it holds a single set of atoms, or if one of its sets of atoms
	 * contains as many existential join variables as the whole rule.
	 *
	 * @param ssva the set of sets of atoms.
	 * @param dr the Datalog rule in which such atoms appear.
	 * @return {@code false} if {@code ssva} holds a single set or a set with all the existential join variables of {@code dr}, {@code true} otherwise.
	 */
	public static boolean isNecessarySplitting(Set<Set<IDatalogAtom>> ssva, IDatalogRule dr) {	
		
		int numJV = dr.getEJVNumber();
		
		// A single set cannot be split further; an empty ssva skips the loop and yields true.
		if(ssva.size()==1) return false;	
		
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
		while(it1.hasNext()) {
			
			Set<IDatalogAtom> sva = it1.next();
			int numJVsva = getNumJVofSetDatalogAtoms(sva, dr);
			
			// One set already holding every existential join variable of the rule makes the split
			// unnecessary; with 2 in the rule and a set holding both, the result is false.
			if(numJVsva == numJV)
				return false;			
		}
		return true;		
	}
	
	
	/**
	 * Private method useful for the method {@link Presto#getMGSconcepts(Set, ITBox)}.
	 * Collects the inclusion assertions whose including side is one of the given concepts
	 * and whose included side is a basic concept other than the bottom concept.
	 */
	private static Set<IInclusionAssertion> getIAwithbConceptOnTheRight(Set<IBasicConcept> bConcept, ITBox tboxExpanded) {
		
		Set<IInclusionAssertion> setIA = new LinkedHashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		
		Iterator<IInclusionAssertion> itia = cia.iterator();
		// The assertion iterator is reused across concepts and reset after each pass; without the
		// reset only the first concept would find matches.
		Iterator<IBasicConcept> itbc = bConcept.iterator();
		
		while(itbc.hasNext()) {
			
			IBasicConcept bc = itbc.next();
			
			while(itia.hasNext()) {
				
				IInclusionAssertion ia = itia.next();
				// The bottom concept is recognised by its name only.
				if(ia.getIncluding().equals(bc) && (ia.getIncluded() instanceof BasicConcept) && !ia.getIncluded().getName().equals("bottomC"))
					setIA.add(ia);		
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	
	/**
	 * Private method useful for the method {@link Presto#getMGSconcepts(Set, ITBox)}.
	 * Tells whether the concept is included in the bottom concept.
	 */
	private static boolean isBCempty(ITBox tboxExpanded, IBasicConcept bConcept) {
		
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();		
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bConcept) && ia.getIncluding().getName().equals("bottomC"))
				return true;				
		}
		return false;
	}
	
	
	/**
	 * Private method useful for the method getMGSconcepts(Set<IBasicConcept>, ITBox).
	 * Keeps the non-empty concepts that are included in every concept of {@code bConcept}.
	 * @param tboxExpanded
	 * @param sia
	 * @param bConcept
	 * @throws QuontoDatalogException 
	 * @throws QuontoPrestoException 
	 */
	private static Set<IBasicConcept> getBCcandidated(ITBox tboxExpanded, Set<IInclusionAssertion> sia, Set<IBasicConcept> bConcept) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicConcept> candidate = new LinkedHashSet<IBasicConcept>();
		Set<IBasicConcept> bcCandidate = new LinkedHashSet<IBasicConcept>();
		
		int count = 0;		
		Iterator<IInclusionAssertion> itia = sia.iterator();
		
		while(itia.hasNext()) {
			IInclusionAssertion ia = itia.next();
			// The cast holds because sia is built only from assertions whose included side is a
			// BasicConcept.
			IBasicConcept bc = (IBasicConcept)ia.getIncluded();
			candidate.add(bc);
		}
		
		Iterator<IBasicConcept> itCand = candidate.iterator();
		
		while(itCand.hasNext()) {
		
			IBasicConcept ibc = itCand.next();
			itia = sia.iterator();
			
			while(itia.hasNext()) {
			
				IInclusionAssertion ia = itia.next();				
				// A candidate must be included in every concept of bConcept; with {A,B} and
				// assertions C⊑A, C⊑B, D⊑A, C counts 2 and stays, D counts 1 and is dropped.
				if(ia.getIncluded().equals(ibc))
					count++;			
			}
			// Concepts included in the bottom concept are excluded even when the count matches.
			if((count == bConcept.size()) && !isBCempty(tboxExpanded, ibc)) 
				bcCandidate.add(ibc);			
			// The count must restart for each candidate or earlier matches would carry over.
			count = 0;
		}
		return bcCandidate;
	}
	
	
	/**
	 * Method useful for the method getMGSconcepts(Set<IBasicConcept>, ITBox).
	 * Tells whether {@code b1} is included in {@code b2}.
	 */
	public static boolean verifyInclusionConcepts(ITBox tbox, IBasicConcept b1, IBasicConcept b2) {
		
		// Only assertions listed in the TBox are checked; no chaining is done, so an indirect
		// inclusion counts only if the TBox already holds it.
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(b1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();			
			if(ia.getIncluding().equals(b2))
				return true;			
		}
		return false;
	}
	
	
	/**
	 * Collects the atomic concepts that include the domains of the given attributes.
	 */
	public static Set<IBasicConcept> getAttributeDomain(ITBox tbox, Set<IConceptAttribute> c, IDomainFactory df) {
		
		Iterator<IConceptAttribute> it1 = c.iterator();
		Set<IBasicConcept> set = new LinkedHashSet<IBasicConcept>();
		
		while(it1.hasNext()) {
			
			// Each attribute is cast to ConceptAttribute, and only atomic concepts including its
			// domain are kept, per line 228.
			Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(df.getConceptAttributeDomain((ConceptAttribute)it1.next()));
			Iterator<IInclusionAssertion> itt = incl.iterator();
			
			while(itt.hasNext()) {
			
				IInclusionAssertion ia = itt.next();
				
				if(ia.getIncluding() instanceof AtomicConcept)
					set.add((IBasicConcept)ia.getIncluding());
			}
		}
		return set;
	}
	
			
	/**
	 * Computes the most general subsumees of a set of concepts.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Set<IBasicConcept> getMGSconcepts(Set<IBasicConcept> setConcepts, ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicConcept> mgs = new LinkedHashSet<IBasicConcept>();
		
		// Also taken for an empty set: no assertions are found and the result is empty.
		if(setConcepts.size() != 1) { 
		
			Set<IInclusionAssertion> sia = getIAwithbConceptOnTheRight(setConcepts, tboxExpanded);		
			Set<IBasicConcept> candidate = getBCcandidated(tboxExpanded, sia, setConcepts);
			Iterator<IBasicConcept> it1 = candidate.iterator();
			Set<IBasicConcept> notMGS = new LinkedHashSet<IBasicConcept>();
			
			while(it1.hasNext()) {

				boolean isMGS = true;	
				IBasicConcept bc1 = it1.next();
				
				if(notMGS.contains(bc1))
					continue;
				
				Iterator<IBasicConcept> it2 = candidate.iterator();
				
				// Stops at the first other candidate that strictly includes bc1, since bc1 is then
				// not most general.
				while(it2.hasNext() && isMGS) {
					
					IBasicConcept bc2 = it2.next();
					
					if(!bc1.equals(bc2)) {
						
						if(verifyInclusionConcepts(tboxExpanded, bc1, bc2)) {
							
							// Mutually included candidates are equivalent; bc1 stays and bc2 is
							// marked so it is not added again when reached.
							if(verifyInclusionConcepts(tboxExpanded, bc2, bc1)) {
					
								notMGS.add(bc2);
							}								
							else
								isMGS = false;
						}
					}
				}
				
				if(isMGS)
					mgs.add(bc1);
			}
			return mgs;
		}
		
		else {
			
			Iterator<IBasicConcept> it1 = setConcepts.iterator();
			// The set holds exactly one element here, so next() always succeeds; that concept is
			// returned without consulting the TBox.
			IBasicConcept bc = it1.next();
			mgs.add(bc);
			return mgs;
		}
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Collects the inclusion assertions whose including side is one of the given roles
	 * and whose included side is a basic role other than the bottom role.
	 */
	private static Set<IInclusionAssertion> getIAwithbRoleOnTheRight(Set<IBasicRole> bRole, ITBox tboxExpanded) {
		
		Set<IInclusionAssertion> setIA = new LinkedHashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		
		Iterator<IInclusionAssertion> itia = cia.iterator();
		// As for concepts, the assertion iterator is reset after each role, per line 320.
		Iterator<IBasicRole> itbr = bRole.iterator();
		
		while(itbr.hasNext()) {
			
			IBasicRole br = itbr.next();
			while(itia.hasNext()) {
				
				IInclusionAssertion ia = itia.next();
				
				// The bottom role is recognised by its name only.
				if(ia.getIncluding().equals(br) && (ia.getIncluded() instanceof BasicRole) && !ia.getIncluded().getName().equals("bottomR"))
					setIA.add(ia);
				
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Tells whether the role is included in the bottom role.
	 */
	private static boolean isBRempty(ITBox tboxExpanded, IBasicRole bRole) {
		
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();		
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bRole) && ia.getIncluding().getName().equals("bottomR"))
				return true;				
		}
		return false;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Keeps the non-empty roles that are included in every role of {@code bRole}.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	private static Set<IBasicRole> getBRcandidated(ITBox tboxExpanded, Set<IInclusionAssertion> sia, Set<IBasicRole> bRole) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicRole> candidate = new LinkedHashSet<IBasicRole>();
		Set<IBasicRole> brCandidate = new LinkedHashSet<IBasicRole>();
		
		int count = 0;		
		Iterator<IInclusionAssertion> itia = sia.iterator();
		
		while(itia.hasNext()) {
			
			IInclusionAssertion ia = itia.next();
			// The cast holds because sia holds only assertions whose included side is a BasicRole.
			IBasicRole br = (IBasicRole)ia.getIncluded();
			candidate.add(br);
		}
		
		Iterator<IBasicRole> itCand = candidate.iterator();
		
		while(itCand.hasNext()) {
		
			IBasicRole ibr = itCand.next();
			itia = sia.iterator();
			
			while(itia.hasNext()) {
			
				IInclusionAssertion ia = itia.next();				
				if(ia.getIncluded().equals(ibr))
					count++;			
			}
			// Kept only if included in every role of bRole and not included in the bottom role;
			// the count restarts per candidate.
			if((count == bRole.size()) && !isBRempty(tboxExpanded, ibr)) 
				brCandidate.add(ibr);			
			count = 0;
		}
		return brCandidate;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Tells whether {@code r1} is included in {@code r2}.
	 */
	public static boolean verifyInclusionRoles(ITBox tbox, IBasicRole r1, IBasicRole r2) {
		
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(r1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();			
			if(ia.getIncluding().equals(r2))
				return true;			
		}
		return false;
	}
	
	
	/**
	 * Computes the most general subsumees of a set of roles.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Set<IBasicRole> getMGSroles(Set<IBasicRole> setRoles, ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicRole> mgs = new LinkedHashSet<IBasicRole>();
		
		// Also taken for an empty set, which yields an empty result.
		if(setRoles.size() != 1) { 
		
			Set<IInclusionAssertion> sia = getIAwithbRoleOnTheRight(setRoles, tboxExpanded);		
			Set<IBasicRole> candidate = getBRcandidated(tboxExpanded, sia, setRoles);
			Iterator<IBasicRole> it1 = candidate.iterator();
			Set<IBasicRole> notMGS = new LinkedHashSet<IBasicRole>();
			
			while(it1.hasNext()) {
								
				boolean isMGS = true;	
				IBasicRole br1 = it1.next();
				
				if(notMGS.contains(br1))
					continue;
				
				Iterator<IBasicRole> it2 = candidate.iterator();
				
				while(it2.hasNext() && isMGS) {
					
					IBasicRole br2 = it2.next();
					
					if(!br1.equals(br2)) {
						
						// Same rule as for concepts: a strict inclusion rejects br1, a mutual one
						// marks br2 so only one of the equivalent roles is kept.
						if(verifyInclusionRoles(tboxExpanded, br1, br2)) {
							
							if(verifyInclusionRoles(tboxExpanded, br2, br1)) {
					
								notMGS.add(br2);
							}								
							else
								isMGS = false;
						}
					}
				}
				
				if(isMGS)
					mgs.add(br1);
			}
			return mgs;
		}
		
		else {
			
			Iterator<IBasicRole> it1 = setRoles.iterator();
			// The set holds exactly one element here, so next() always succeeds.
			IBasicRole br = it1.next();
			mgs.add(br);
			return mgs;
		}
	}
	
	
	/**
	 * Method useful for the method getPredecessorsOfMGSroles(ITBox, Set<IBasicRole>).
	 * Collects the basic roles included in the given role.
	 */
	private static Set<IBasicRole> getSetOfPredecessorsOfRole(ITBox tboxExpanded, IBasicRole br) {
		
		Set<IBasicRole> sbr = new LinkedHashSet<IBasicRole>();
		// Only included sides that are basic roles are collected; the bottom role is filtered
		// later by the caller.
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionsCollectionByIncluding(br);
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			IIncluded included = ia.getIncluded();
			
			if(included instanceof BasicRole) {
				
				IBasicRole r = (IBasicRole)included;
				sbr.add(r);
			}
		}
		return sbr;
	}
	
	
	/**
	 * Collects the predecessors of the given roles, leaving out the bottom role.
	 */
	public static Set<IBasicRole> getPredecessorsOfMGSroles(ITBox tboxExpanded, Set<IBasicRole> mgsRoles) {
		
		Set<IBasicRole> predecessors = new LinkedHashSet<IBasicRole>();
		Iterator<IBasicRole> it1 = mgsRoles.iterator();
		
		while(it1.hasNext()) {
			
			IBasicRole mgs = it1.next();
			Set<IBasicRole> set = getSetOfPredecessorsOfRole(tboxExpanded, mgs);
			Iterator<IBasicRole> itSet = set.iterator();
			
			while(itSet.hasNext()) {
				
				IBasicRole br = itSet.next();
				
				// The bottom role is dropped here, by name.
				if(!br.getName().equals("bottomR"))
					predecessors.add(br);
			}
		}
		return predecessors;
	}
	
	
	/**
	 * Rebuilds the given atoms, replacing every variable contained in {@code sv} with the term {@code t}.
	 * @throws QuontoPrestoException
	 */
	public static Set<IDatalogAtom> replaceVariables(IDomainFactory df, Set<IDatalogAtom> vaToReplace, Set<Variable> sv, ITerm t) throws QuontoPrestoException {
		
		// New atoms are built and the input atoms are left as they are; insertion order follows
		// vaToReplace. With sv={x} and t=c, p(x,y) becomes p(c,y).
		Set<IDatalogAtom> sva = new LinkedHashSet<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = vaToReplace.iterator();
		
		while(it1.hasNext()) {
			
			IDatalogAtom va = it1.next();
			
			// Any predicate that is neither an operator nor n-ary is cast to
			// OntologyAnnotatedPredicate below.
			if(!(va.getPredicate() instanceof OperatorPredicate) && !(va.getPredicate() instanceof EnnaryPredicate)) {
				
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 0) {
					
					List<ITerm> lt = new LinkedList<ITerm>();
					// Rebuilt ontology predicates are always named "p"; arity and the ontology
					// predicate are copied from the original.
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
				
				else if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 1) {
					
					ITerm t1 = va.getTerms().get(0);
					ITerm t1New;
					
					// Only variables listed in sv are replaced; constants and other terms are kept
					// as they are.
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
				
				else {
					
					// Every arity other than 0 and 1 lands here; only the terms at positions 0 and
					// 1 are read.
					ITerm t1 = va.getTerms().get(0);
					ITerm t2 = va.getTerms().get(1);
					ITerm t1New;
					ITerm t2New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					if(t2 instanceof Variable) {
						Variable v2 = (Variable)t2;
						if(sv.contains(v2))
							t2New = t;
						else
							t2New = t2;
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
			}
			else if(va.getPredicate() instanceof OperatorPredicate) {
				
				// Operator atoms with one term keep one term; all others read exactly two terms.
				if(va.getTerms().size() == 1) {
					
					ITerm t1 = va.getTerms().get(0);
					ITerm t1New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					// The operator predicate keeps its original name and operator.
					IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(),((OperatorPredicate)va.getPredicate()).getOperator()), lt);
					sva.add(vaNew);
				}
				
				else {
										
					ITerm t1 = va.getTerms().get(0);
					ITerm t2 = va.getTerms().get(1);
					ITerm t1New;
					ITerm t2New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					if(t2 instanceof Variable) {
						Variable v2 = (Variable)t2;
						if(sv.contains(v2))
							t2New = t;
						else
							t2New = t2;
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(),((OperatorPredicate)va.getPredicate()).getOperator()), lt);
					sva.add(vaNew);
				}
			}
			else if(va.getPredicate() instanceof EnnaryPredicate) {
				
				List<ITerm> lt = new LinkedList<ITerm>();
				Iterator<ITerm> itTerms = va.getTerms().iterator();
				
				while(itTerms.hasNext()) {
					
					ITerm current = itTerms.next();
					ITerm t1New;
					
					if(current instanceof Variable) {
						Variable v1 = (Variable)current;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = current;
					}
					else
						t1New = current;
					lt.add(t1New);
				}
				// The arity of the rebuilt n-ary predicate is taken from the number of terms, so
				// it always matches the new term list.
				IDatalogAtom vaNew = new DatalogAtom(new EnnaryPredicate(va.getPredicate().getName(), lt.size()), lt);
				sva.add(vaNew);
			}
		}
		return sva;
	}
}
