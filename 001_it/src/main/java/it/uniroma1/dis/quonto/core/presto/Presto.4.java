package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that split the body of a datalog rule into groups of atoms linked through shared
 * terms.
 */
public class Presto {




	/**
	 * Builds a first grouping of the body atoms of dr. A non-head variable of a unary or binary
	 * ontology atom pulls in the atoms returned by getDatalogAtomWithTerm for it. Ontology atoms
	 * whose terms are only head terms or constants stay alone. Operator atoms join a group that
	 * already holds their variable. For other n-ary atoms, head variables drive the grouping.
	 * Groups may still overlap and are merged later by computeConnectedComponents.
	 */
	public static Set<Set<IDatalogAtom>> computePreliminaryConnectedComponents(IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		Set<Set<IDatalogAtom>> connectedComponents = new HashSet<Set<IDatalogAtom>>();
		List<ITerm> head = dr.getHead().getTerms();
		Set<IDatalogAtom> atom = null;
		List<IDatalogAtom> conjAtom = dr.getBody();
		Iterator<IDatalogAtom> itA = conjAtom.iterator();
		while (itA.hasNext()){
			IDatalogAtom a = itA.next();
			// check if a is already in connectedComponents because in that case a doesn't need to be analyzed since
			// a has already been placed 
			if (checkDatalogAtomsConnectivity(a, connectedComponents)) 
				continue;
			else {
				if (a.getPredicate() instanceof OntologyAnnotatedPredicate){
					if (((OntologyAnnotatedPredicate)(a.getPredicate())).getTermsNumber()==2){
						ITerm t1 = a.getTerm(0);
						ITerm t2 = a.getTerm(1);
						// The checks that follow are not exclusive. With two constants not in the
						// head, both the t1 and the t2 branch add {a`}, and the set keeps one copy
						// because the two sets are equal.
						if (!head.contains(t1) && !head.contains(t2)
								&& t1 instanceof Variable && t2 instanceof Variable){
							atom = getDatalogAtomWithTerm(t1, dr);
							// The set returned for t1 is extended in place with the atoms for t2,
							// so a binary atom over two non-head variables links the atoms of both
							// variables in one group.
							atom.addAll(getDatalogAtomWithTerm(t2, dr));
							connectedComponents.add(atom);
						}

						if (!head.contains(t1) && (head.contains(t2) || t2 instanceof Constant)){
							if(t1 instanceof Variable){
								atom = getDatalogAtomWithTerm(t1, dr);
								connectedComponents.add(atom);
							}
							else{
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						if (!head.contains(t2) && (head.contains(t1) || t1 instanceof Constant)){
							if(t2 instanceof Variable){
								atom = getDatalogAtomWithTerm(t2, dr);
								connectedComponents.add(atom);
							}
							else{
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						if (head.contains(t2) && head.contains(t1)){
							Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
							s.add(a);
							connectedComponents.add(s);
						}

					}
					else 
						if (((OntologyAnnotatedPredicate)(a.getPredicate())).getTermsNumber()==1){
							ITerm t = a.getTerm(0);
							if (!head.contains(t) && t instanceof Variable){
								atom = getDatalogAtomWithTerm(t, dr);
								connectedComponents.add(atom);
							}
							if (head.contains(t) || t instanceof Constant){
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						else{
							// Ontology atoms with neither one nor two terms are kept as groups of
							// one.
							Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
							s.add(a);
							connectedComponents.add(s);
						}
				}
				// predicate is not an ontology predicate
				else {

					if(a.getPredicate() instanceof OperatorPredicate){
						atom = new HashSet<IDatalogAtom>();
						// Operator atoms with other than two terms add no group.
						if (a.getTerms().size()==2){
							ITerm term1 = a.getTerm(0);
							ITerm term2 = a.getTerm(1);
							// An operator atom over two head terms adds no group.
							if (head.contains(term1) && head.contains(term2)){ 
								// nothing
							}

							else{
								if (term1 instanceof Variable){
									// A variable not yet seen in any group starts a new group from
									// its atoms. Otherwise a is added to the first group found
									// that holds an atom with that variable.
									if (!isVarJustContainedInASet(term1, connectedComponents)){
										atom = getDatalogAtomWithTerm(term1, dr);

									}
									else{
										boolean trovato = false;
										Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
										while(it1.hasNext() && !trovato){
											Set<IDatalogAtom> actuals = it1.next();
											Iterator<IDatalogAtom> atomit = actuals.iterator();
											while(atomit.hasNext() && !trovato){
												IDatalogAtom currentatom = atomit.next();
												if (currentatom.getTerms().contains(term1)){
													actuals.add(a);
													trovato = true;
													break;
												}
											}
										}

									}
								}
								if (term2 instanceof Variable){
									if(!isVarJustContainedInASet(term2, connectedComponents))
									{
										// If term1 added nothing, atom is still the empty set made
										// above, so the result for term2 is used directly instead
										// of being copied into it.
										if(atom.size() == 0)
											atom = getDatalogAtomWithTerm(term2, dr);
										else
											atom.addAll(getDatalogAtomWithTerm(term2, dr));
									}else
									{
										boolean trovato = false;
										Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
										while(it1.hasNext() && !trovato){
											Set<IDatalogAtom> actuals = it1.next();
											Iterator<IDatalogAtom> atomit = actuals.iterator();
											while(atomit.hasNext() && !trovato){
												IDatalogAtom currentatom = atomit.next();
												if (currentatom.getTerms().contains(term2)){
													actuals.add(a);
													trovato = true;
													break;
												}
											}
										}
									}	
								}
								// Only non-empty groups are stored. An operator atom whose
								// variables were all placed already adds no new group here.
								if(atom.size() > 0)
									connectedComponents.add(atom);
							}
						}

					}
					else {
						if (a.isEnnary()){

							List<ITerm> termList = a.getTerms();
							Iterator<ITerm> it1 = termList.iterator();
							atom = new HashSet<IDatalogAtom>();
							while (it1.hasNext()){
								ITerm currentTerm = it1.next();
								// Only head variables are followed here, while the ontology case
								// follows non-head ones. If the atom has no head variable, it adds
								// no group.
								if (head.contains(currentTerm) && currentTerm instanceof Variable){
									atom.addAll(getDatalogAtomWithTerm(currentTerm, dr));
								}
							}
							if (atom.size() > 0)
								connectedComponents.add(atom);
						}
					}
				}
			}
		}
		return connectedComponents;
	}

	/**
	 * True when any atom in any group lists v among its terms.
	 */
	private static boolean isVarJustContainedInASet(ITerm v, Set<Set<IDatalogAtom>> set)
	{
		Iterator<Set<IDatalogAtom>> it1 = set.iterator();
		while(it1.hasNext()){
			Set<IDatalogAtom> actuals = it1.next();
			Iterator<IDatalogAtom> atomit = actuals.iterator();
			while(atomit.hasNext()){
				IDatalogAtom currentatom = atomit.next();
				if (currentatom.getTerms().contains(v)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when some atom of set1 and some atom of set2 share a term that is neither in the head
	 * nor a Constant, so head terms and constants never link groups. Ontology and operator atoms
	 * are compared only when they have one or two terms.
	 */
	private static boolean checkDatalogAtomsWithTermsInCommon(Set<IDatalogAtom> set1, Set<IDatalogAtom> set2, 
			IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<IDatalogAtom> it1 = set1.iterator();
		while(it1.hasNext()){
			IDatalogAtom a1 = it1.next();
			Iterator<IDatalogAtom> it2 = set2.iterator();
			while(it2.hasNext()){
				IDatalogAtom a2 = it2.next();

				if(a1.getPredicate() instanceof OntologyAnnotatedPredicate && 
						a2.getPredicate() instanceof OntologyAnnotatedPredicate){
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1))
					{
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if(term1.equals(term2) && !head.contains(term1) 
								&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
							return true;
					}
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
								(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
							return true;
					}
					if((((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
								(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
							return true;
					}
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
								(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
								(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
								(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
							return true;
					}
				}
				else{
					if(a1.getPredicate() instanceof OperatorPredicate && 
							a2.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						if(a1.getTerms().size() == 1 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1))
						{
							ITerm term1 = a1.getTerm(0);
							ITerm term2 = a2.getTerm(0);
							if(term1.equals(term2) && !head.contains(term1) 
									&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
								return true;
						}
						if(a1.getTerms().size() == 1 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
						{
							ITerm term = a1.getTerm(0);
							ITerm term1 = a2.getTerm(0);
							ITerm term2 = a2.getTerm(1);
							if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
									(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
								return true;
						}
						if((((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1) 
								&& a1.getTerms().size() == 2)
						{
							ITerm term = a2.getTerm(0);
							ITerm term1 = a1.getTerm(0);
							ITerm term2 = a1.getTerm(1);
							if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
									(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
								return true;
						}
						if(a1.getTerms().size() == 2 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
						{
							ITerm term11 = a1.getTerm(0);
							ITerm term12 = a1.getTerm(1);
							ITerm term21 = a2.getTerm(0);
							ITerm term22 = a2.getTerm(1);
							if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
									(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
									(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
									(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
								return true;
						}
					}else
					{
						if(a1.getPredicate() instanceof OntologyAnnotatedPredicate && 
								a2.getPredicate() instanceof OperatorPredicate)
						{
							if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
									&& a2.getTerms().size() == 1)
							{
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a2.getTerm(0);
								if(term1.equals(term2) && !head.contains(term1) 
										&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
									return true;
							}
							else
								if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
										&& a2.getTerms().size() == 2)
								{
									ITerm term = a1.getTerm(0);
									ITerm term1 = a2.getTerm(0);
									ITerm term2 = a2.getTerm(1);
									if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
											(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
										return true;
								}
							if(a2.getTerms().size() == 1 && 
									(((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2))
							{
								ITerm term = a2.getTerm(0);
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a1.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2) 
									&& a2.getTerms().size() == 2)
							{
								ITerm term11 = a1.getTerm(0);
								ITerm term12 = a1.getTerm(1);
								ITerm term21 = a2.getTerm(0);
								ITerm term22 = a2.getTerm(1);
								if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
										(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
									return true;
							}
						}
						else if(a1.getPredicate() instanceof OperatorPredicate &&
								a2.getPredicate() instanceof OperatorPredicate)
							{
								if(a1.getTerms().size() == 1 && 
										a2.getTerms().size() == 1)
							{
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a2.getTerm(0);
								if(term1.equals(term2) && !head.contains(term1) 
										&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
									return true;
							}
							if(a1.getTerms().size() == 1 && 
									a2.getTerms().size() == 2)
							{
								ITerm term = a1.getTerm(0);
								ITerm term1 = a2.getTerm(0);
								ITerm term2 = a2.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if(a2.getTerms().size() == 1 && a1.getTerms().size() == 2){
								ITerm term = a2.getTerm(0);
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a1.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if(a1.getTerms().size() == 2 && 
									a2.getTerms().size() == 2)
							{
								ITerm term11 = a1.getTerm(0);
								ITerm term12 = a1.getTerm(1);
								ITerm term21 = a2.getTerm(0);
								ITerm term22 = a2.getTerm(1);
								if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
										(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
									return true;
							}
						}
						else
						{
							// Reached only when at least one atom of the pair is neither an
							// ontology nor an operator atom. All their terms are then compared,
							// but only if isEnnary holds for either atom.
							if(a1.isEnnary() || a2.isEnnary())
							{
								Iterator<ITerm> firstIt = a1.getTerms().iterator();
								while(firstIt.hasNext()){
									ITerm currentTFirst = firstIt.next();
									if(!head.contains(currentTFirst) && !(currentTFirst instanceof Constant)){
										Iterator<ITerm> secondIt = a2.getTerms().iterator();
										while(secondIt.hasNext()){
											ITerm currentTSecond = secondIt.next();
											if(!head.contains(currentTSecond)&& !(currentTSecond instanceof Constant)
													&& currentTFirst.equals(currentTSecond))
												return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Merges the preliminary groups until no two groups share a term that is outside the head and
	 * not a Constant, as judged by checkDatalogAtomsWithTermsInCommon. The member sets of setAtom
	 * are changed in place. An empty setAtom yields a set holding one empty set. Example, with x
	 * and y not in the head: {A(x)}, {R(x,y)} and {B(y)} merge into {A(x), R(x,y), B(y)} within a
	 * pass or two, and one more pass that merges nothing ends the loop.
	 */
	public static Set<Set<IDatalogAtom>> computeConnectedComponents(Set<Set<IDatalogAtom>> setAtom, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		Set<Set<IDatalogAtom>> ssAtom = new HashSet<Set<IDatalogAtom>>();
		Iterator<Set<IDatalogAtom>> it1 = setAtom.iterator();

		Set<IDatalogAtom> set = new HashSet<IDatalogAtom>();
		boolean disjoint = true;
		// With an empty input the seed stays an empty set, and it still ends up in the result.
		if(it1.hasNext()){
			set = it1.next();
		}
		ssAtom.add(set);
		boolean finish = false;
		boolean enteredInIf;
		
		while(!finish){
			enteredInIf = false;
			it1 = setAtom.iterator();
			while(it1.hasNext()){
				disjoint = true;
				Set<IDatalogAtom> s1 = it1.next();
				// The seed is already in ssAtom, and any set equal to it by content is skipped so
				// it is not compared with itself.
				if(s1.equals(set))
					continue;
				Iterator<Set<IDatalogAtom>> itss = ssAtom.iterator();
				while(itss.hasNext()){
					Set<IDatalogAtom> s2 = itss.next();
					if(checkDatalogAtomsWithTermsInCommon(s1, s2, dr)){
						enteredInIf = true;
						// s3 is the same object as s1, so s1 itself grows by the atoms of s2. s2
						// is then dropped from ssAtom and the loop breaks at once, so ssAtom is
						// never changed while its iterator is still in use.
						Set<IDatalogAtom> s3 = s1;
						s3.addAll(s2);
						ssAtom.add(s3);
						ssAtom.remove(s2);
						itss = ssAtom.iterator();
						disjoint = false;
						break;
					}
				}
				// s1 shares nothing with any collected group, so it is kept as a group of its own.
				if(disjoint)
				{
					ssAtom.add(s1);
					itss = ssAtom.iterator();
				}
			}
			// A merge can make a group touch one it was already compared with. So any merge starts
			// another full pass over the result, seeded afresh from its first element, and only a
			// pass with no merge ends the loop.
			if(enteredInIf){
				finish = false;
				setAtom = ssAtom;
				ssAtom = new HashSet<Set<IDatalogAtom>>();
				Iterator<Set<IDatalogAtom>> itNew = setAtom.iterator();
				if(itNew.hasNext()){
					set = itNew.next();
				}
				ssAtom.add(set);
				}
			else 
				{
				finish = true;
				}
		}
		return ssAtom;
	}

	
	
	/**
	 * Collects the non-Constant terms of the atoms that also appear in head, without duplicates
	 * and in the order met. Ontology and operator atoms are read only when they have one or two
	 * terms, and other atoms only when n-ary.
	 */
	private static List<ITerm> termsInCommon(Collection<ITerm> head, Set<IDatalogAtom> setDatalogAtom) throws QuontoDatalogException, QuontoPrestoException{
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<IDatalogAtom> itDatalogAtom = setDatalogAtom.iterator();

		while (itDatalogAtom.hasNext()){
			IDatalogAtom va = itDatalogAtom.next();
			if (va.getPredicate() instanceof OntologyAnnotatedPredicate){

				if (((OntologyAnnotatedPredicate)(va.getPredicate())).getTermsNumber()==1){
					ITerm term = va.getTerm(0);
					if(head.contains(term) && !listTerm.contains(term) && !(term instanceof Constant))
						listTerm.add(term);
				}
				if (((OntologyAnnotatedPredicate)(va.getPredicate())).getTermsNumber()==2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(head.contains(term1) && !listTerm.contains(term1) && !(term1 instanceof Constant))
						listTerm.add(term1);
					if(head.contains(term2) && !listTerm.contains(term2) && !(term2 instanceof Constant))
						listTerm.add(term2);
				}
			}
			else 
			{
				if(va.getPredicate() instanceof OperatorPredicate){
						if(va.getTerms().size() == 1){
							ITerm term = va.getTerm(0);
							if(head.contains(term) && !listTerm.contains(term) && !(term instanceof Constant))
								listTerm.add(term);
							}
							if(va.getTerms().size() == 2){
							ITerm term1 = va.getTerm(0);
							ITerm term2 = va.getTerm(1);
							if(head.contains(term1) && !listTerm.contains(term1) && !(term1 instanceof Constant))
								listTerm.add(term1);
							if(head.contains(term2) && !listTerm.contains(term2) && !(term2 instanceof Constant))
								listTerm.add(term2);
							}
				}
			else if (va.isEnnary()){
				Iterator<ITerm> listIt = va.getTerms().iterator();
				while (listIt.hasNext()){
					ITerm currentT = listIt.next(); 	
					if(head.contains(currentT) && !listTerm.contains(currentT) && !(currentT instanceof Constant))
						listTerm.add(currentT);
				}						
			}
				
			}
		}
		return listTerm;
	}



	
}
