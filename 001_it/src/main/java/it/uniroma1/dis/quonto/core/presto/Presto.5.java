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
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {
	
	/**
	 * Order the terms in the list. First we put all variables in the head and then all constants. Then 
	 * adjacent variables are swapped, in a single pass, when they are not in order of their name.
	 * @param lt list of term to be ordered
	 */
	private static void orderTerms( List<ITerm> lt ){
		 List<Variable> lv = new LinkedList<Variable>();
		 List<Constant> lc = new LinkedList<Constant>();
		 Iterator<ITerm> it1 = lt.iterator();
		
		while(it1.hasNext()){
			ITerm t = it1.next();
			if(t instanceof Variable){
				Variable v = (Variable)t;
				lv.add(v);
			}else{
				// Every term that is not a Variable is cast to Constant, so a term of any other
				// kind raises ClassCastException.
				Constant c = (Constant)t;
				lc.add(c);
			}
		}
		//put in the same list term ordered and remove no-ordered terms
		lt.removeAll(lv);
		lt.removeAll(lc);
		// removeAll drops every equal occurrence, but lv and lc hold one entry per occurrence, so
		// duplicates survive and the list keeps its size.
		lt.addAll(lv);
		lt.addAll(lc);
		
		int size = lt.size();
		
		// Each swap removes and re-adds one element at i and one at i+1, so size stays valid.
		// Constants never move, since both terms must be variables. A swapped variable lands at
		// i+1 and is compared again on the next step, so the largest name sinks to the end of the
		// variables while others may stay out of order: names c, b, a become b, a, c.
		for(int i =0 ; i<size ; i++){
			ITerm t1 = lt.get(i);
			if(i+1 < size){
				String s1 = t1.getName();
				ITerm t2 = lt.get(i+1);
				if(t1 instanceof Variable && t2 instanceof Variable){
					String s2 = t2.getName();
					if(s1.compareTo(s2) > 0){
						ITerm t3 = t1;	
						lt.remove(i);
						lt.add(i , t2);
						lt.remove(i+1);
						lt.add(i+1, t3);
					}
				}
			}
		}
	}

	/**
	 * Split the datalog rule with multiples atoms with join variable in more query rules and one data program returned. 
	 * @param df is the domain factory
	 * @param name is the base name of each query rule predicate
	 * @param ssva set of sets of atoms in the body of the rule to be split 
	 * @param dr the datalog rule to be split
	 * @param cont is the number appended to the name of the first new predicate
	 * @return the data program obtained by the splitting 
	 */
	public static IDatalogProgram split(IDomainFactory df, String name, Set<Set<IDatalogAtom>> ssva , IDatalogRule dr , int cont) throws QuontoDatalogException, QuontoPrestoException{
		
		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		List<IDatalogRule> drDP = new LinkedList<IDatalogRule>();
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
				
		List<ITerm> head = dr.getHead().getTerms();
		List<IDatalogAtom> mainBody = new LinkedList<IDatalogAtom>();
		
		while(it1.hasNext()){
			List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
			Set<IDatalogAtom> sva = it1.next();
			// orderTerms edits this list in place, so termsInCommon must return a modifiable list.
			List<ITerm> terms = termsInCommon(head, sva);
			orderTerms(terms);
			// A set with one atom goes into the main body as it is. It gets no new predicate and
			// does not advance cont, so numbered predicates are used only by sets of two or more
			// atoms.
			if(sva.size() == 1 ){
				Iterator<IDatalogAtom> DAtom = sva.iterator();
				mainBody.add(DAtom.next());
				continue;
			}
			// With name "q" and cont 3, the first and second multi-atom sets get predicates q3 and
			// q4. cont is a copy, so the caller's counter does not move.
			IDatalogAtom ra = new DatalogAtom( new SimplePredicate((name + cont)) , terms);
			Iterator<IDatalogAtom> itDatalogAtom = sva.iterator();
			while(itDatalogAtom.hasNext()){
				IDatalogAtom va = itDatalogAtom.next();
				body.add(va);
			}
			IDatalogRule dr1 = new DatalogRule(ra, body , dr.getContractionState());
			ldr.add(dr1);
			mainBody.add(ra);
			cont++;
		}
		// An operator predicate stays in the main rule only if each of its variables is in the
		// head; constants are ignored in this test. It is never added to the new rules.
		if(dr.containsOperatorPredicate()){
			List<ITerm> termHead = dr.getHead().getTerms();
			List<IDatalogAtom> list = dr.getOperatorPredicates();
			Iterator<IDatalogAtom> itl = list.iterator();
			while(itl.hasNext()){
				IDatalogAtom p = itl.next();
				Iterator<ITerm> termOP = p.getTerms().iterator();
				boolean trovato = true;
				while(termOP.hasNext()){
					ITerm term = termOP.next();
					if(term instanceof Variable && !termHead.contains(term)){
						trovato = false;
						break;
					}
				}
				if(trovato)
					mainBody.add(p);
			}
		}
		// The main rule with the original head goes into the program first, then the new rules in
		// the iteration order of ssva.
		IDatalogRule dr2 = new DatalogRule(dr.getHead() , mainBody, dr.getContractionState());
		drDP.add(dr2);	
		Iterator<IDatalogRule> itDR = ldr.iterator();
		while(itDR.hasNext()){
			drDP.add(itDR.next());
		}
		IDatalogProgram dp = new DatalogProgram();
		Iterator<IDatalogRule> drDPit = drDP.iterator();
		while(drDPit.hasNext())
			dp.addRule(drDPit.next());
		return dp;
	}
	
	/**
	 * Counts distinct variables of the atom set that the rule marks as existential join variables;
	 * a variable shared by several atoms counts once.
	 */
	private static int getNumJVofSetDatalogAtoms(Set<IDatalogAtom> sva ,  IDatalogRule dr){
		Iterator<IDatalogAtom> itsva = sva.iterator();
		Set<Variable> jv = new HashSet<Variable>();
		while(itsva.hasNext()){
			IDatalogAtom va = itsva.next();
			List<ITerm> lt = va.getTerms();
			Iterator<ITerm> itlt = lt.iterator();
			while(itlt.hasNext()){
				ITerm t = itlt.next();
				if(t instanceof Variable){
					if(!jv.contains(t)){
						Variable v = (Variable)t;
						if(dr.isExistentialJoinVariable(v))
							jv.add(v);
					}
				}
			}
		}
		return jv.size();
	}
	
	// splitting is not needed when one set of atoms already holds all the existential join variables of the rule
	public static boolean isNecessarySplitting(Set<Set<IDatalogAtom>> ssva , IDatalogRule dr){
		// A single set never needs splitting. An empty ssva skips the loop and returns true.
		int numJV = dr.getEJVNumber();
		if(ssva.size() == 1)
			return false;
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
		while(it1.hasNext()){
			Set<IDatalogAtom> sva = it1.next();
			int numJVsva = getNumJVofSetDatalogAtoms(sva, dr);
			if(numJVsva == numJV)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns assertions whose including side is one of the given concepts and whose included side
	 * is a BasicConcept other than bottomC.
	 */
	private static Set<IInclusionAssertion> getIAwithbConceptOnTheRight( Set<IBasicConcept> bConcept , ITBox tboxExpanded){
		Set<IInclusionAssertion> setIA = new HashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> itia = cia.iterator();
		Iterator<IBasicConcept> itbc = bConcept.iterator();
		while(itbc.hasNext()){
			IBasicConcept bc = itbc.next();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluding().equals(bc) && ia.getIncluded() instanceof BasicConcept)
					if(!ia.getIncluded().getName().equals("bottomC"))
						setIA.add(ia);
			}
			// The inner loop exhausts the iterator, so it is rebuilt for each concept; without
			// this only the first concept would be matched.
			itia = cia.iterator();
		}
		return setIA;
	}
	
	private static boolean isBCempty(ITBox tboxExpanded , IBasicConcept bConcept){
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			// A concept counts as empty when the expanded TBox holds an assertion from it into
			// bottomC.
			if(ia.getIncluded().equals(bConcept) && ia.getIncluding().getName().equals("bottomC"))
				return true;
		}
		return false;
	}
	
	private static Set<IBasicConcept> getBCcandidated(ITBox tboxExpanded ,Set<IInclusionAssertion> sia , Set<IBasicConcept> bConcept) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicConcept> candidate = new HashSet<IBasicConcept>();
		Set<IBasicConcept> bcCandidate = new HashSet<IBasicConcept>();
		int count = 0;
		Iterator<IInclusionAssertion> itia = sia.iterator();
		while(itia.hasNext()){
			IInclusionAssertion ia = itia.next();
			// The cast holds because sia only contains assertions whose included side is a
			// BasicConcept.
			IBasicConcept bc = (IBasicConcept)ia.getIncluded();
			candidate.add(bc);
		}	
		Iterator<IBasicConcept> itCand = candidate.iterator();
		while(itCand.hasNext()){
			IBasicConcept ibc = itCand.next();
			itia = sia.iterator();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluded().equals(ibc))
					count++;
			}
			// A candidate is kept when it is on the included side of as many assertions as there
			// are given concepts, read as being under each of them, and it is not empty.
			if(count == bConcept.size())
				if(!isBCempty(tboxExpanded, ibc))
					bcCandidate.add(ibc);
			// Reset for each candidate, or counts would add up across candidates.
			count = 0;
		}
				
		return bcCandidate;
	}
	
	public static boolean verifyInclusionConcepts(ITBox tbox , IBasicConcept b1 , IBasicConcept b2){
		// Only assertions stored with b1 on the included side are checked; no chain through other
		// concepts is followed here.
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(b1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluding().equals(b2))
				return true;
		}
		return false;
	}
	
	public static Set<IBasicConcept> getAttributeDomain(ITBox tbox , Set<IConceptAttribute> c , IDomainFactory df){
		Iterator<IConceptAttribute> it1 = c.iterator();
		Set<IBasicConcept> set = new HashSet<IBasicConcept>();
		while(it1.hasNext()){
			// Each element must be a ConceptAttribute instance or the cast fails. Only atomic
			// concepts on the including side are collected.
			Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(df.getConceptAttributeDomain((ConceptAttribute)it1.next()));
			Iterator<IInclusionAssertion> itt = incl.iterator();
			while(itt.hasNext()){
				IInclusionAssertion ia = itt.next();
				if(ia.getIncluding() instanceof AtomicConcept)
					set.add((IBasicConcept)ia.getIncluding());
			}
		}
		return set;
	}
	
	public static Set<IBasicConcept> getMGSconcepts(Set<IBasicConcept> setConcepts , ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicConcept> mgs = new HashSet<IBasicConcept>();
		// A single concept is returned as it is, without looking at the TBox or checking
		// emptiness. An empty set yields an empty result.
		if(setConcepts.size() == 1){
			Iterator<IBasicConcept> it1 = setConcepts.iterator();
			IBasicConcept bc = it1.next();
			mgs.add(bc);
			return mgs;
		}
		Set<IInclusionAssertion> sia = getIAwithbConceptOnTheRight(setConcepts, tboxExpanded);
		Set<IBasicConcept> candidate = getBCcandidated(tboxExpanded, sia, setConcepts);
		Iterator<IBasicConcept> it1 = candidate.iterator();
		Set<IBasicConcept> notMGS = new HashSet<IBasicConcept>();
		while(it1.hasNext()){
			boolean isMGS = true;
			IBasicConcept bc1 = it1.next();
			if(notMGS.contains(bc1))
				continue;
			Iterator<IBasicConcept> it2 = candidate.iterator();
			while(it2.hasNext() && isMGS){
				IBasicConcept bc2 = it2.next();
				if(bc1.equals(bc2))
					continue;
				// bc1 is dropped when it is included in another candidate that is not included
				// back. When two candidates include each other, bc2 is marked, so only the one
				// reached first in hash order is kept.
				if(verifyInclusionConcepts(tboxExpanded, bc1, bc2)){
					if(!verifyInclusionConcepts(tboxExpanded, bc2, bc1)){
						isMGS = false;
						break;
					}
					else{	
						notMGS.add(bc2);
					}
				}
			}
			if(isMGS)
				mgs.add(bc1);
		}
		return mgs;
	}
	
	/**
	 * Same as the concept version, using BasicRole and bottomR.
	 */
	private static Set<IInclusionAssertion> getIAwithbRoleOnTheRight( Set<IBasicRole> bRole , ITBox tboxExpanded){
		Set<IInclusionAssertion> setIA = new HashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> itia = cia.iterator();
		Iterator<IBasicRole> itbr = bRole.iterator();
		while(itbr.hasNext()){
			IBasicRole br = itbr.next();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluding().equals(br) && ia.getIncluded() instanceof BasicRole)
					if(!ia.getIncluded().getName().equals("bottomR"))
						setIA.add(ia);
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	private static boolean isBRempty(ITBox tboxExpanded , IBasicRole bRole){
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bRole) && ia.getIncluding().getName().equals("bottomR"))
				return true;
		}
		return false;
	}
	
	/**
	 * Mirrors getBCcandidated for roles: kept when under every given role and not included in
	 * bottomR.
	 */
	private static Set<IBasicRole> getBRcandidated(ITBox tboxExpanded ,Set<IInclusionAssertion> sia , Set<IBasicRole> bRole) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicRole> candidate = new HashSet<IBasicRole>();
		Set<IBasicRole> brCandidate = new HashSet<IBasicRole>();
		int count = 0;
		Iterator<IInclusionAssertion> itia = sia.iterator();
		while(itia.hasNext()){
			IInclusionAssertion ia = itia.next();
			IBasicRole br = (IBasicRole)ia.getIncluded();
			candidate.add(br);
		}	
		Iterator<IBasicRole> itCand = candidate.iterator();
		while(itCand.hasNext()){
			IBasicRole ibr = itCand.next();
			itia = sia.iterator();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluded().equals(ibr))
					count++;
			}
			if(count == bRole.size())
				if(!isBRempty(tboxExpanded, ibr))
					brCandidate.add(ibr);
			count = 0;
		}
				
		return brCandidate;
	}
	
	public static boolean verifyInclusionRoles(ITBox tbox , IBasicRole r1 , IBasicRole r2){
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(r1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluding().equals(r2))
				return true;
		}
		return false;
	}
	
	/**
	 * Mirrors getMGSconcepts for roles; the same rules for single, empty and mutually included
	 * inputs apply.
	 */
	public static Set<IBasicRole> getMGSroles(Set<IBasicRole> setRoles , ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicRole> mgs = new HashSet<IBasicRole>();
		if(setRoles.size() == 1){
			Iterator<IBasicRole> it1 = setRoles.iterator();
			IBasicRole br = it1.next();
			mgs.add(br);
			return mgs;
		}
		Set<IInclusionAssertion> sia = getIAwithbRoleOnTheRight(setRoles, tboxExpanded);
		Set<IBasicRole> candidate = getBRcandidated(tboxExpanded, sia, setRoles);
		Iterator<IBasicRole> it1 = candidate.iterator();
		Set<IBasicRole> notMGS = new HashSet<IBasicRole>();
		while(it1.hasNext()){
			boolean isMGS = true;
			IBasicRole br1 = it1.next();
			if(notMGS.contains(br1))
				continue;
			Iterator<IBasicRole> it2 = candidate.iterator();
			while(it2.hasNext() && isMGS){
				IBasicRole br2 = it2.next();
				if(br1.equals(br2))
					continue;
				if(verifyInclusionRoles(tboxExpanded, br1, br2)){
					if(!verifyInclusionRoles(tboxExpanded, br2, br1)){
						isMGS = false;
						break;
					}
					else{	
						notMGS.add(br2);
					}
				}
			}
			if(isMGS)
				mgs.add(br1);
		}
		return mgs;
	}
	
	/**
	 * Collects roles stored on the included side of assertions into br; bottomR is not filtered
	 * here.
	 */
	private static Set<IBasicRole> getSetOfPredecessorsOfRole(ITBox tboxExpanded ,  IBasicRole br){
		Set<IBasicRole> sbr = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionsCollectionByIncluding(br);
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			IIncluded included = ia.getIncluded();
			if(included instanceof BasicRole){
				IBasicRole r = (IBasicRole)included;
				sbr.add(r);
			}
		}
		return sbr;
	}

	public static Set<IBasicRole> getPredecessorsOfMGSroles(ITBox tboxExpanded ,  Set<IBasicRole> mgsRoles){
		Set<IBasicRole> predecessors = new HashSet<IBasicRole>();
		Iterator<IBasicRole> it1 = mgsRoles.iterator();
		while(it1.hasNext()){
			IBasicRole mgs = it1.next();
			Set<IBasicRole> set = getSetOfPredecessorsOfRole(tboxExpanded, mgs);
			Iterator<IBasicRole> itSet = set.iterator();
			while(itSet.hasNext()){
				IBasicRole br = itSet.next();
				// A given role appears in the result only when an assertion with it on both sides
				// is stored.
				if(br.getName().equals("bottomR"))
					continue;
				predecessors.add(br);
			}
		}
		return predecessors;
	}
	
}
