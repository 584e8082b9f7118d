package it.uniroma1.dis.mastro.gui.utils;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExtModuleSimulator {
	
	public static IConjunctiveQueryBody getCQromString(IDomainFactory df, String cq, ITBox tb) throws OntologyAlphabetException, PredicateNotExistsException, TermMappingMalformedException, UnrecognizedTypeException, SyntaxException {
		IConjunctiveQueryBody ret = df.getConjunctiveQueryBody();
		Set<ISet> headPred = new HashSet<ISet>();
		Set<ObjectMapping> objMaps = new HashSet<ObjectMapping>();
		Set<ValueMapping> valMaps = new HashSet<ValueMapping>();
		// put atoms in a List and manipulate them trough iterator in order
		//to construct the conjunctd body step by step
		List<String> atomsList = getAtomsList(cq);
		Iterator<String> it = atomsList.iterator();
		String tmpAtomString = "";

		while (it.hasNext()) {
			tmpAtomString = it.next();
			// ***** it is a concept atom *****
			if(isConcept(tmpAtomString)) {
				//get the object/value
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				Variable x1 = df.getVariable(object);
				//get the concept
				String concept = tmpAtomString.split("\\(")[0];
				//get AtomicConcept;
				AtomicConcept tmpConc = df.getAtomicConcept(concept);
				// Every concept, attribute and role named in the query must be in the TBox
				// alphabet. Otherwise PredicateNotExistsException stops the parse.
				if(!tb.getAlphabet().getConcepts().contains(tmpConc))
					throw new PredicateNotExistsException("Concept \"" + concept + "\" is not present in tBox alphabet!");
				headPred.add(tmpConc);
				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				ret.addConjunctedAtom(tmpConcAtom);
				
				// Splitting "C(f(a,b))" on "(" gives ["C","f","a,b))"], so the function name is
				// "f".
				String funct = tmpAtomString.split("\\(")[1];
				String [] cols = object.substring(object.indexOf("(")+1).split(",");
				// The last column still ends with ")": ["a","b)"] becomes ["a","b"].
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				
				objMaps.add(new ObjectMapping(x1, cols, funct));
			}
			// it is an attibute atom
			else if(isAttribute(tmpAtomString)) {
				String attrString = tmpAtomString.split("\\(")[0];
				ConceptAttribute attr = df.getConceptAttribute(attrString);
				if(!tb.getAlphabet().getConceptAttributes().contains(attr))
					throw new PredicateNotExistsException("Attribute \"" + attrString + "\" is not present in tBox alphabet!");
				headPred.add(attr);
				
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				// For "A(f(a),b:T)" this takes the text after the first ")," ("b:T)") and drops
				// its last character, giving "b:T". An attribute atom must contain "),".
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length() - 1); 
 				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				IAtom attrAtom = df.getBinaryAtom(attr, arg1, arg2);
				ret.addConjunctedAtom(attrAtom);
				
				// [START] create the variable mappings
				String domainFunct = arg1String.split("\\(")[0];
				// The range is the part after ":", so "b:T" gives "T". Line 88 takes the part
				// before it, "b".
				String range = arg2String.substring(arg2String.indexOf(":") + 1);
				String [] cols = arg1String.substring(arg1String.indexOf("(")+1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				String cols2 = arg2String.split(":")[0]; 
				
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ValueMapping map2 = new ValueMapping(arg2, cols2, range);
				
				objMaps.add(map1);
				valMaps.add(map2);
				// [END]
			}
			// it's a role atom
			else if(isRole(tmpAtomString)) {
				String roleString = tmpAtomString.split("\\(")[0];
				AtomicRole role = df.getAtomicRole(roleString);
				if(!tb.getAlphabet().getRoles().contains(role))
					throw new PredicateNotExistsException("Role \"" + roleString + "\" is not present in tBox alphabet!");
				headPred.add(role);
				
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				// For "R(f(a),g(b))" the second argument is "g(b)"; its function and columns come
				// out as "g" and ["b"].
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length() - 1); 
 				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				
				IAtom roleAtom = df.getBinaryAtom(role, arg1, arg2);
				
				System.out.println(tb.getAlphabet().getRoles().contains(role) + roleAtom.toString() + "\n\n\n\n");
				
				ret.addConjunctedAtom(roleAtom);
				
				// [START] create the variable mappings
				String domainFunct = arg1String.split("\\(")[0];
				String rangeFunct = arg2String.split("\\(")[0];
				String [] cols = arg1String.substring(arg1String.indexOf("(")+1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				String [] cols2 = arg2String.substring(arg2String.indexOf("(")+1).split(",");
				cols2[cols2.length-1] = cols2[cols2.length-1].substring(0 , cols2[cols2.length-1].length() -1);
				
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2, cols2, rangeFunct);
				
				objMaps.add(map1);
				objMaps.add(map2);
				// [END]
			}	
			else
				throw new SyntaxException("Invalid atom: \"" + tmpAtomString + "\"");
		}

		// Object mappings fill the front of termMaps and value mappings follow. Within each group
		// the order is whatever the HashSet iteration gives.
		TermMapping[] termMaps = new TermMapping[objMaps.size()+valMaps.size()];
		
		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);
		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);
		
		for (int i = 0; i < objMapArray.length; i++) {
			termMaps[i] = objMapArray[i];
		}
		int j = objMapArray.length;
		for (int i = 0; i < valMapArray.length; i++) {
			termMaps[j] = valMapArray[i];
			j++;
		}
				
		return ret;
	}
	
	/**
	 * Emptiness is reported only by throwing EmptyConjunctiveQueryException. A normal return is
	 * always false.
	 */
	public static boolean isEmptyWRTTBoxDenials(IConjunctiveQueryBody head, ITBox tBox) throws UnrecognizedTypeException, OntologyAlphabetException, EmptyConjunctiveQueryException {
		DenialConstraint[] denials = tBox.getDenialConstraints();
		IUnionOfConjunctiveQueries[] UCQsArray = new IUnionOfConjunctiveQueries[denials.length];
		for(int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			UCQsArray[i] = denials[i].getConsistencyCheckUcq();
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			int j = 0;
			while(j < listaUCQDenialsEsp.size()) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				try {
					isContained(tmpDenialUCQ, head);
				} catch(EmptyConjunctiveQueryException e) {
					// The exception is rethrown with the same message only; the original is not
					// kept as cause.
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}
				j++;				
			}
		}
		// The first loop must fill UCQsArray first. This loop expands those same UCQ objects
		// against the dummy ontology and checks them again, so the unexpanded queries are checked
		// before expansion.
		for(int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			UCQsArray[i].expand(tBox.getDummyOntology());
			System.out.println("EXPANDED DENIAL: " + UCQsArray[i]);
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			int j = 0;
			while(j < listaUCQDenialsEsp.size()) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				try {
					isContained(tmpDenialUCQ, head);
				} catch(EmptyConjunctiveQueryException e) {
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}
				j++;				
			}
		}
		return false;
	}
	
	/**
	 * The shown branches return false or throw. A found containment is signalled by the exception,
	 * whose message says "MAY CONTAIN" when the denial has constants and "CONTAINS" otherwise.
	 */
	public static boolean isContained(IConjunctiveQuery denial, IConjunctiveQueryBody head) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		System.out.println("SIZE DENIAL: " + denialAtoms.size() + " SIZE HEAD: " + headAtoms.size());
		System.out.println("CHECK PREDICATES CONTAINMENT: " + denial + " vs: " + head); 
		// No containment test runs unless every denial predicate also occurs in the head.
		if(allPredicatesContained(denial, head)) {
				System.out.println("ALL PREDICATES IN: " + denial + " FOUND IN: " + head);
			int[][] denialPattern = buildPatternMatrix(denial);
				// An identity pattern throws at once, without looking for matching head atoms.
				if(isIdentity(denialPattern))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
				if(isUnitary(denialPattern)) {
					if(!multiplePreds(head))
						return isContainedWithoutMultiplesForUnitaryDenial(denial, head, denialPattern);
					else
						return isContainedWithoutMultiplesInDenialForUnitaryDenial(denial, head, denialPattern);
						
				}
				else if(!multiplePreds(denial)) {
					if(!multiplePreds(head))
						return isContainedWithoutMultiples(denial, head, denialPattern);
					else
						return isContainedWithoutMultiplesInDenial(denial, head, denialPattern);						
				}
				else 
					return isContainedWithMultiples(denial, head, denialPattern);
				
		}		
		return false;
	}

	private static boolean isContainedWithoutMultiplesInDenialForUnitaryDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, 
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		// throws EmptyConjunctiveQueryException if a sub-head matching the denial is found
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// Candidate lists are keyed by predicate name. Denial atoms sharing a predicate therefore
		// share one list.
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		HashSet<ITerm> tmpTermCollection = null;
		boolean unitaryHead = false;
		for(IAtom denialAtom : denialAtoms) {
			try {
				LinkedList<IAtom> tmpList = new LinkedList<IAtom>(); 
				for(IAtom headAtom : headAtoms) {
					if(denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
						// tmpTermCollection ends as the intersection of the term collections of
						// all matching head atoms. Any shared term means the denial is matched.
						if (tmpTermCollection == null) {
							tmpTermCollection = (HashSet<ITerm>) headAtom.getTermCollection();
						} else {
							tmpTermCollection.retainAll(headAtom.getTermCollection());
						}
					}
				}
				multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
			}
			catch(UnsupportedOperationException e) {
				//nop
			}
		}

		if (!tmpTermCollection.isEmpty()) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
			else 
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
		}
		System.out.println(multipleOccurrence);
		multipleOccurrence =  combine(denialAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		// Candidate i takes the i-th entry of each denial predicate's combined list.
		for (int i = 0; i < multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			for (int j = 0; j < denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			if(checkPatterns(tmpQueryPattern, denialPattern)) {
				if(hasConstants(denial))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
				else 
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
			}
		}
		
		return false;
	}

	private static boolean isContainedWithoutMultiplesForUnitaryDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, 
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		new ConjunctiveQueryBody(DomainFactory.getFactory());

		ITerm tmpTerm = null;
		for(IAtom atom : denialAtoms) {
			for(IAtom headAtom : headAtoms) {
				// Inequality atoms throw UnsupportedOperationException here and are skipped.
				try {
					if(atom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						for(ITerm t : headAtom.getTermCollection()) {
							if(tmpTerm != null)
								tmpTerm = t;
							else if (!t.equals(tmpTerm)) {
								if(hasConstants(denial))
									throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
								else 
									throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
							}
						}
					}
				}
				catch(UnsupportedOperationException e) {
					//nop
				}
			}
		}
		return false;
	}

	/**
	 * True when every cell is 1. Both loops use the row count, so the matrix is taken as square.
	 * An empty matrix counts as unitary.
	 */
	private static boolean isUnitary(int[][] unitary) {
		for(int i = 0; i < unitary.length; i++) 
			for(int j = 0; j < unitary.length; j++) 
				if(unitary[i][j] != 1)
					return false;
		return true;
	}

	private static boolean isContainedWithMultiples(IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
			
		// Keys are the denial atoms themselves, not predicate names. Two denial atoms with the
		// same predicate each keep their own candidate list.
		HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence = new HashMap<IAtom, LinkedList<IAtom>>();
		List<int[]> inequalities = new LinkedList<int[]>();
		boolean checkInequalities = false;
		//check if each atom in denial is present in SubHead
		for(IAtom denialAtom : denialAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>(); 
			try {
				for(IAtom headAtom : headAtoms) {
					if(denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
					}
				}
				multipleOccurrence.put(denialAtom, tmpList);
			}
			catch(UnsupportedOperationException e) {
				// Inequality atoms have no predicate name, so getAtomicSet throws
				// UnsupportedOperationException. They become index pairs instead of candidate
				// lists.
				if(denialAtom instanceof NotEqualAtom) {
					int i = 0;
					int first = 0;
					int second = 0;
					// i counts the terms of all the other denial atoms in order. first and second
					// keep the last position holding each inequality term, or 0 if none does.
					// These positions are used as row indexes of the pattern matrix.
					for(IAtom dAtom : denialAtoms) {
						for(ITerm t : dAtom.getTermCollection()) {
							if(dAtom != denialAtom) {
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(0)))
									first = i;
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(1)))
									second = i;
								i++;
							}
						}
					}
					inequalities.add(new int[] {first, second});
					checkInequalities = true;
				}
			}
		}
			
		multipleOccurrence = combineMultiplePredsInBoth(denialAtoms, multipleOccurrence);
		
		// Candidate i takes the i-th entry of every expanded list. After
		// combineMultiplePredsInBoth all lists have the same length.
		for (int i = 0; i < multipleOccurrence.get(denialAtoms.get(0)).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			for (int j = 0; j < denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j)).get(i));
			}			
			if(tmpQuery.getConjunctedAtoms().size() == denialAtoms.size()) {
				int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if(checkPatterns(tmpQueryPattern, denialPattern)) {
					boolean allSat = true;
					// A pattern match counts only if no inequality pair has identical rows in the
					// candidate's pattern.
					if (checkInequalities) {
						for (int[] ineq : inequalities)
							if (sameVector(tmpQueryPattern[ineq[0]],tmpQueryPattern[ineq[1]])) 
								allSat = false;
					}
					if (allSat) {
						if(hasConstants(denial))
							throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
						else 
							throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
					}
					else
						return false;
				}
			}		
		}
		return false;
	}

	/**
	 * This procedure expands multipleOccurrence for both the denial and the head.
	 */
	private static HashMap<IAtom, LinkedList<IAtom>> combineMultiplePredsInBoth(
			List<IAtom> denAtoms,
			HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence) {
		HashMap<IAtom, LinkedList<IAtom>> ret = new HashMap<IAtom, LinkedList<IAtom>>();
		// denialAtoms is the same list as denAtoms. Removals here also shrink the caller's list.
		// The i-- revisits the index the next atom has shifted into.
		List<IAtom> denialAtoms = denAtoms;
		// drop the atoms without a predicate name (e.g. inequalities) from the denial atoms
		for(int i = 0; i < denAtoms.size(); i++) {
			try {
				denAtoms.get(i).getAtomicSet().getName();
			}
			catch(UnsupportedOperationException e) {
				denialAtoms.remove(denAtoms.get(i));
				i--;
			}
		}
		// combinations is the product of the candidate list sizes. Sizes 2 and 3 give 6.
		int combinations = 1;
		for (int i = 0; i < denialAtoms.size(); i++) {
			combinations *= multipleOccurrence.get(denialAtoms.get(i)).size();			
		}
		int expand = 1;
		int repeat = 0;
		// Working from the last atom: with sizes 2 and 3, the last atom gets expand 1 and repeat
		// 6/(1*3)=2. The first gets expand 3 and repeat 6/(3*2)=1.
		for (int i = denialAtoms.size() - 1; i >= 0; i--) {
			LinkedList<IAtom> tmpList = multipleOccurrence.get(denialAtoms.get(i));
			repeat = combinations / (expand * tmpList.size());
			ret.put(denialAtoms.get(i), expandRepeat(multipleOccurrence.get(denialAtoms.get(i)), expand, repeat));
			expand *= tmpList.size();
		}
		return ret;
		
	}
}
