package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that simplify datalog rules and programs against a TBox. The class keeps no state
 * apart from the shared factory below.
 */
public class Presto {

	/**
	 * One factory is shared by every static method here, so all existential roles and attribute
	 * domains/ranges built in this class come from the same instance.
	 */
	private static final IDomainFactory df = new DomainFactory();
	
	/**
	 * Removes from a rule the atoms made redundant by the inclusion assertions
	 * having an existential role on the right-hand side.
	 *
	 * @param rule to process
	 * @param tbox
	 * @return the rule without the redundant atoms
	 * @throws QuontoDatalogException
	 */
	private static IDatalogRule deleteExistentialRoleRedundantAtoms( IDatalogRule rule, ITBox tbox) throws QuontoDatalogException, QuontoPrestoException{

		// Obtain the IAs having existential role on the right
		Set<IInclusionAssertion> setIA = tbox.getIAsHavingExistRdotConTheRight();

		// Each IA is checked against the rule as it currently stands, so atoms removed for one IA
		// are no longer there when the next IA is tested.
		Iterator<IInclusionAssertion> iter = setIA.iterator();
		int cont = 0;
		while(iter.hasNext()){
			IInclusionAssertion IA = iter.next();
			// Only IAs whose included side prints with the text "AtomicConcept" are handled; every
			// other IA is skipped without touching the rule.
			if ((IA.getIncluded().toString()).contains("AtomicConcept")){
				// Only rules containing all the atoms of the IA are processed.
				if (rule.containsAllAtomInTheIA(IA)==true){
					// The atoms of the rule involved by the IA.
					List<IDatalogAtom> listA = rule.getAllTheIDatalogAtomInteressedByTheIA(IA);

					// Choose the atoms to eliminate basing on the IA
					List<IDatalogAtom> toEliminate = getAtomsToEliminateBasingOnIA(rule,listA, IA);

					Iterator<IDatalogAtom> it1 = toEliminate.iterator();
					while(it1.hasNext()){
						IDatalogAtom at = it1.next();
						// The chosen atoms may already be gone from the body, so each one is
						// removed only if it is still present.
						if(rule.getBody().contains(at)==true){
							//Now it removes from the rule's body the element
							rule.removeAtomFromBody(at);
						}
					}
				}
			}
			cont++;
		}

		// The rule passed in is changed in place and returned; no copy is made.
		return rule;
	}
	
	/**
	 * Expects at least two atoms: one role atom and one concept atom, in either order. The first
	 * atom's predicate must be an OntologyAnnotatedPredicate or the cast fails. Returns the atomic
	 * concepts on the left of IAs whose right side is the matching qualified existential, keeping
	 * only those no other candidate outranks.
	 */
	public static Set<IBasicConcept> getMGSExistentialRole(List<IDatalogAtom> existentialAtom , ITBox tbox) throws QuontoDatalogException, QuontoPrestoException{

		Set<IBasicConcept> mgs = new HashSet<IBasicConcept>();
		
		IDatalogAtom role = null;
		IDatalogAtom concept = null;
		
		//Two cases
		if(((OntologyAnnotatedPredicate)existentialAtom.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicRole){
			// If the first atom is not a role, the second one is taken as the role, and the casts
			// below fail if it is not.
			role = existentialAtom.get(0);
			concept = existentialAtom.get(1);
		}else{
			concept = existentialAtom.get(0);
			role = existentialAtom.get(1);
		}
		
		QualifiedExistentialConcept ex = null;
		
		// With R(x,y), C(y) the role is used as it is, giving exists R.C. In every other case the
		// inverted role is used, e.g. R(y,x), C(y) gives exists R^-.C; that branch does not check
		// R's first term.
		if(role.getTerm(1).equals(concept.getTerm(0))){
			ex = df.getNewQualifiedExistentialConcept((AtomicRole)(((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate()),(AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());	
		}else{
			ex = df.getNewQualifiedExistentialConcept(((AtomicRole)(((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate())).getInverted(),(AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());	
		}
		
		
		Collection<IInclusionAssertion> collIA = tbox.getInclusionsCollectionByIncluding(ex);
		Set<IBasicConcept> candidate = new HashSet<IBasicConcept>();
		Iterator<IInclusionAssertion>it1 = collIA.iterator();
		
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			// Only atomic concepts become candidates; any other included side is ignored.
			if(ia.getIncluded() instanceof AtomicConcept){
				candidate.add((AtomicConcept)ia.getIncluded());
			}
		}
		
		Iterator<IBasicConcept> it11 = candidate.iterator();
		Set<IBasicConcept> notMGS = new HashSet<IBasicConcept>();
		
		// A candidate is dropped when the inclusion check holds from it to another candidate but
		// not back. When the check holds both ways, the later one goes into notMGS, so only one
		// concept of each equivalent group is returned. Example: candidates {A,B,C}, with A and B
		// checking both ways and C checking only toward A, give {A} or {B}, depending on HashSet
		// order.
		while (it11.hasNext()) {
			boolean isMGS = true;
			IBasicConcept bc1 = it11.next();
			// Candidates already marked as equivalent to a kept one are not tested again. They can
			// still be compared against in the inner loop.
			if (notMGS.contains(bc1))
				continue;
			Iterator<IBasicConcept> it2 = candidate.iterator();
			while (it2.hasNext() && isMGS) {
				IBasicConcept bc2 = it2.next();
				if (!bc1.equals(bc2) && verifyInclusionConcepts(tbox,bc1, bc2)) {
					if (verifyInclusionConcepts(tbox,bc2, bc1)) {
						notMGS.add(bc2);
					} else {
						isMGS = false;
					}
				}
			}
			if (isMGS)
				mgs.add(bc1);
		}
		return mgs;
	}

	/**
	 * Deletes redundant atoms in a rule.
	 *
	 * @param rule the rule to process
	 * @return the input rule deprived of redundant atoms
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public static IDatalogRule deleteRedundantAtoms(IDatalogRule rule, ITBox tbox, ZeroArgumentTBox tZero) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException {

		//First it deletes the reflexive atoms
		rule = deleteReflexiveAtoms(rule, tbox, tZero);

		//Then it deletes the atoms made redundant by the existential role inclusion assertions.
		rule = deleteExistentialRoleRedundantAtoms(rule, tbox);

		// Reflexive atoms and existential redundancies are removed first, so the pairwise test
		// below sees the reduced body.
		List<IDatalogAtom> atoms = rule.getBody();
		int size = atoms.size();
		for(int i=0; i < size; ++i) {
			IDatalogAtom candidate = atoms.get(i);
			boolean redundant = false;
			for(int j=0; j < size; ++j) {
				// Skipping i == j stops an atom from being judged redundant by comparison with
				// itself.
				if(i == j) continue; // Don't check for ai == aj
				IDatalogAtom test = atoms.get(j);
				if(isRedundant(candidate, test, tbox, tZero)) {
					redundant = true;
					break;
				}
			}
			if(redundant) {
				// After a removal the other atoms' redundancy may differ, so the whole rule is
				// processed again recursively.
				rule.removeAtomFromBody(candidate);
				// Also process the rule again from the beginning, as conditions might change
				rule = deleteRedundantAtoms(rule, tbox, tZero);
				// The bound is refreshed because the recursive call can shrink the body further.
				size=rule.getBody().size();
			}
		}
		// Always returns a new DatalogRule with the same head, body and contraction state.
		return new DatalogRule(rule.getHead(),rule.getBody(),rule.getContractionState());
	}

	/**
	 * Deletes redundant atoms in a program.
	 *
	 * @param program
	 * @return the input program deprived of redundant atoms
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public static IDatalogProgram deleteRedundantAtoms(IDatalogProgram program, ITBox tbox, ZeroArgumentTBox tZero) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException {
		IDatalogProgram p = new DatalogProgram();
		for(int i=0; i < program.getRulesNumber(); ++i) {
			DatalogRule rule = null;
			// The cast holds because the single-rule overload always returns a DatalogRule.
			rule = (DatalogRule)deleteRedundantAtoms(program.getRuleByIndex(i),tbox, tZero);
			p.addRule(rule);
		}
		return p;
	}

	/**
	 * Check if there are unbound variables in a rule and deletes them.
	 *
	 * @param rule the rule that has to be checked.
	 * @return a deprived of unbound variables atoms rule.
	 * @throws QuontoDatalogException
	 */
	public static IDatalogRule deleteUnboundVariablesfromARule(IDatalogRule rule) throws QuontoDatalogException, QuontoPrestoException {
		// Assign the types to the single rule's atoms.
		rule.loadVariablesType();

		// The list into which collect the elaborated datalog atoms.
		List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();

		// Iterating into rule's body in order to check each table atom for unbound variables.
		Iterator<IDatalogAtom> it = rule.getBody().iterator();
		while(it.hasNext()) {
			IDatalogAtom atom = it.next();
			// Type codes handled: 0 concept, 1 role, 2 attribute, 4 basic concept. Any other code
			// falls to default.
			int predicateType = -1;
			// An atom with unbound variables stays in the result only if a case below rewrites it
			// or it is ennary. Otherwise it is left out of the new body.
			if(atom.containsUnboundVariables(rule)){
				// Getting atom predicate type.
				predicateType = atom.containedPredicateType();

				// Checking unbound variables in contained predicate.
				switch(predicateType) {
											case 0:
												if(atom.isUnbound(0, rule)) {
													// Deletes the variables in the datalog atom.
													list.add(deleteConceptVariableUnbound(atom));
												}
												break;
											case 1:
												if(atom.isUnbound(0, rule)) {
													// Checking if the second variable is unbound.
													if(atom.isUnbound(1, rule)) {
														list.add(deleteRoleBothVariablesUnbound(atom));
													} else {
														list.add(deleteRoleDomainVariableUnbound(atom));
													}
												} else if(atom.isUnbound(1, rule)) {
													// Only the second variable is unbound.
													list.add(deleteRoleRangeVariableUnbound(atom));
												}
												break;
											case 2:
												if(atom.isUnbound(0, rule)) {
													// Checking if the second variable is unbound.
													if(atom.isUnbound(1, rule)) {
														list.add(deleteAttributeBothVariablesUnbound(atom));
													} else {
														list.add(deleteAttributeDomainVariableUnbound(atom));
													}
												} else if(atom.isUnbound(1, rule)) {
													// Only the second variable is unbound.
													list.add(deleteAttributeRangeVariableUnbound(atom));
												}
												break;
											case 4:
												list.add(deleteBasicConceptVariablesUnbound(atom));
												break;
											default:
												break;
											}// end of switch.

				// An ennary atom with unbound variables is copied unchanged.
				if(atom.isEnnary()) {
					// Copies an ennary atom into the datalog program without checking for unbound variables.
					list.add(atom);
				}

			} else {
			 	list.add(atom);
			} // end of if(atom.containsUnboundVariables(rule)).
		} // end of while(it.hasNext()).

		// Creating the datalog rule to return.
		IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());

		// Return elaborated rule.
		return deletedRule;

	} // end of deleteUnboundVariablesfromARule().

	/**
	 * Check if there are unbound variables in a program and deletes them.
	 *
	 * @param dp the program that has to be checked.
	 * @return a deprived of unbound variables atoms program.
	 * @throws QuontoDatalogException
	 */
	public static IDatalogProgram deleteUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException {
		// Variable initialization.
		IDatalogProgram deleted = new DatalogProgram();
		IDatalogRule rule = null;

		// Iterating to each rule in the program.
		for(int i=0; i<dp.getRulesNumber(); i++) {
			rule = dp.getRuleByIndex(i);

			// Assign the types to the single rule's atoms.
			rule.loadVariablesType();

			// The list into which collect the elaborated datalog atoms.
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();

			// Iterating into rule's body in order to check each table atom for unbound variables.
			Iterator<IDatalogAtom> it = rule.getBody().iterator();
			while(it.hasNext()) {
				IDatalogAtom atom = it.next();
				int predicateType = -1;
				// An atom with unbound variables is kept only if a case below rewrites it or it is
				// ennary.
				if(atom.containsUnboundVariables(rule)){
					// Getting atom predicate type.
					predicateType = atom.containedPredicateType();

					// Checking unbound variables in contained predicate.
					switch(predicateType) {
												case 0:
													if(atom.isUnbound(0, rule)) {
														// Deletes the variables in the datalog atom.
														list.add(deleteConceptVariableUnbound(atom));
													}
													break;
												case 1:
													if(atom.isUnbound(0, rule)) {
														// Checking if the second variable is unbound.
														if(atom.isUnbound(1, rule)) {
															list.add(deleteRoleBothVariablesUnbound(atom));
														} else {
															list.add(deleteRoleDomainVariableUnbound(atom));
														}
													} else if(atom.isUnbound(1, rule)) {
														// Only the second variable is unbound.
														list.add(deleteRoleRangeVariableUnbound(atom));
													}
													break;
												case 2:
													if(atom.isUnbound(0, rule)) {
														// Checking if the second variable is unbound.
														if(atom.isUnbound(1, rule)) {
															list.add(deleteAttributeBothVariablesUnbound(atom));
														} else {
															list.add(deleteAttributeDomainVariableUnbound(atom));
														}
													} else if(atom.isUnbound(1, rule)) {
														// Only the second variable is unbound.
														list.add(deleteAttributeRangeVariableUnbound(atom));
													}
													break;
												case 4:
													list.add(deleteBasicConceptVariablesUnbound(atom));
													break;
												default:
													break;
												}// end of switch.

					// An ennary atom with unbound variables is copied unchanged.
					if(atom.isEnnary()) {
						// Copies an ennary atom into the datalog program without checking for unbound variables.
						list.add(atom);
					}

				} else {
				 	list.add(atom);
				} // end of if(atom.containsUnboundVariables(rule)).
			} // end of while(it.hasNext()).

			// Creating the datalog rule to add to the program.
			IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());
			deleted.addRule(deletedRule);
		} // end of for(int i=0; i<dp.getRulesNumber(); i++).

		// Return elaborated program.
		return deleted;

	} // end of deleteUnboundVariables().

	/**
	 * Eliminates the variable from the concept predicate.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteConceptVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// Atoms whose predicate is not ontology-annotated are returned as they are. An annotated
		// predicate that is not an atomic concept throws.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicConcept) {
				AtomicConcept concept = (AtomicConcept)set;
				// The new predicate keeps the name but has arity 0 and an empty term list, so C(x)
				// with x unbound becomes C().
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, concept);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic concept");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound second variable of a role atom and replaces the role with an existential role.
	 * The returned atom represents the domain of the original role.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	public static IDatalogAtom deleteRoleRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// R(x,y) with y unbound becomes a unary atom on x, annotated with the existential role the
		// factory builds with flag false.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				ExistentialRole domain = df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound first variable of a role atom and replaces the role with an existential role.
	 * The returned atom represents the range of the original role.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	public static IDatalogAtom deleteRoleDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// R(x,y) with x unbound becomes a unary atom on y, annotated with the existential role the
		// factory builds with flag true.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				ExistentialRole range = df.getExistentialRole(role, true);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates both unbound variables of a role atom.
	 * The returned atom has the role as a predicate without arguments.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteRoleBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				df.getExistentialRole(role, false);
				// R(x,y) with both unbound becomes an arity-0 atom annotated with the role itself.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound variables of a basic concept atom.
	 * The returned atom has the basic concept as a predicate without arguments.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteBasicConceptVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// Any BasicConcept is accepted here, not only atomic concepts; the result has arity 0 and
		// no terms.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof BasicConcept) {
				BasicConcept role = (BasicConcept)set;
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a basic concept");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound second variable of an attribute atom.
	 * The returned atom represents the domain of the attribute.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// A(x,v) with v unbound becomes a unary atom on x annotated with the attribute's domain.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound first variable of an attribute atom.
	 * The returned atom represents the range of the attribute.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// A(x,v) with x unbound becomes a unary atom on v annotated with the attribute's range.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeRange range = df.getConceptAttributeRange(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates both unbound variables of an attribute atom.
	 * The returned atom will not contain any variable.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				df.getConceptAttributeDomain(ca);
				// A(x,v) with both unbound becomes an arity-0 atom annotated with the attribute
				// itself.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, ca);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * This auxiliary function gets the set DatalogAtom that contain the term passed
	 * as input. It checks unary and binary predicates and ennary atoms.
	 *
	 * @param t the term for which it has to check
	 * @param dr the datalog rule into which it has to be elaborated
	 * @return a Set of IDatalogAtom that contain in their bodies the
	 * input Term t
	 * @throws QuontoDatalogException
	 */
	private static Set<IDatalogAtom> getDatalogAtomWithTerm(ITerm t, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException {
		// The returning object
		Set<IDatalogAtom> atom = new HashSet<IDatalogAtom>();

		// All the atoms the program's rule contains
		List<IDatalogAtom> drDA = dr.getBody();
		// An atom can match more than one of the checks below; the Set keeps it only once.
		Iterator<IDatalogAtom> it1 = drDA.iterator();
		// Iterating into rule's body in order to check each atom
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if(va.getPredicate() instanceof OntologyAnnotatedPredicate){


				// Unary predicate
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 1){
					ITerm term = va.getTerm(0);
					if(term.equals(t)){
						atom.add(va);
					}
				}

				// Binary predicate
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(term1.equals(t) || term2.equals(t)){
						atom.add(va);
					}
				}
			}

			if(va.getPredicate() instanceof OperatorPredicate){

				// Unary predicate
				if(va.getTerms().size() == 1){
					ITerm term = va.getTerm(0);
					if(term.equals(t)){
						atom.add(va);
					}
				}

				// Binary predicate
				if(va.getTerms().size() == 2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(term1.equals(t) || term2.equals(t)){
						atom.add(va);
					}
				}
			}
			// Ennary predicate.
			if(va.isEnnary()) {
				Iterator<ITerm> iter = va.getTerms().iterator();
				while(iter.hasNext()) {
					ITerm currentTerm = iter.next();
					if(currentTerm.equals(t)) {
						atom.add(va);
						// One matching term is enough to include the atom.
						break;
					}
				}
			}
		}

		return atom;
	}

	/**
	 * This auxiliary function checks if the input datalog atom is inside one
	 * of connected set of datalog atoms.
	 *
	 * @param va that's the atom to verify
	 * @param atomConnected is the set of set of connected atoms
	 * @return true if it finds the input datalog atom inside a set, else
	 * false
	 * @throws QuontoDatalogException
	 */
	private static boolean checkDatalogAtomsConnectivity(IDatalogAtom va, Set<Set<IDatalogAtom>> atomConnected) throws QuontoDatalogException, QuontoPrestoException {
		// All the connected set of atoms
		Iterator<Set<IDatalogAtom>> it1 = atomConnected.iterator();

		// Linear scan over all groups; an empty outer set always gives false.
		while(it1.hasNext()){
			Set<IDatalogAtom> set = it1.next();
			if(set.contains(va)){
				return true;
			}
		}

		return false;
	}
}
