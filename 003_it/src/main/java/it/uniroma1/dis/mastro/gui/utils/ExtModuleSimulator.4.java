package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExtModuleSimulator {


	/**
	 * Returns true when two head atoms share a predicate name. Atoms without a predicate, whose
	 * getAtomicSet throws UnsupportedOperationException, are left out.
	 */
	private static boolean multiplePreds(IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			try {
				headPreds.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {}
		}
		for(String pred : headPreds) {
			if(headPreds.indexOf(pred) != headPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	private static boolean multiplePreds(IConjunctiveQuery denial) {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				try{
					denialPreds.add(atom.getAtomicSet().getName());
				} catch(UnsupportedOperationException e){}
			} catch(UnsupportedOperationException e) {}
		}
		for(String pred : denialPreds) {
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}
	
	/**
	 * Containment is reported only by throwing EmptyConjunctiveQueryException: "MAY CONTAIN" when
	 * the denial has constants or comparisons, "CONTAINS" otherwise. The method never returns
	 * true.
	 */
	private static boolean isContainedWithoutMultiplesInDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		/*
		 * 
		 * SE CI SONO TERMS CHE RIPETONO -> SAREBBE UN CASO DI HEAD
		 * 
		 * 
		 */
		
		HashMap<String,LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		HashSet<ITerm> tmpTermCollection = null;
		HashSet<ITerm> subTmpTermCollection = null;
		
		boolean unitaryHead = false;
		
		List<int []> inequalities = new LinkedList<int []>();
		boolean checkInequalities = false;
		for(IAtom denialAtom : denialAtoms) {
			try {
				LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
				subTmpTermCollection = new HashSet<ITerm>();
				for(IAtom headAtom : headAtoms) {
					// Groups the head atoms by the denial predicate they match, so each denial
					// atom gets its list of candidate head atoms.
					if(denialAtom.getAtomicSet().getName().
						equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
						subTmpTermCollection.addAll(
								new HashSet<ITerm>(headAtom.getTermCollection()));
					}
				}
				//UNITARYHEAD
				if(tmpTermCollection==null)
					tmpTermCollection=subTmpTermCollection;
				else
					tmpTermCollection.retainAll(subTmpTermCollection);
				multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
			} catch (UnsupportedOperationException e) {
				// The inequality's two terms become positions in the flattened term sequence of
				// the other atoms. This is the same order in which buildPatternMatrix numbers
				// rows. A term that occurs more than once keeps its last position, and a term not
				// found stays at 0.
				if(denialAtom instanceof NotEqualAtom) {
					int first = 0, second = 0, i = 0;
					for(IAtom dAtom : denialAtoms) {
						for(ITerm t : dAtom.getTermCollection()) {
							if(dAtom!=denialAtom) {
								// Relies on getTermCollection returning a List whose elements 0
								// and 1 are the two sides of the inequality.
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(0)))
									first = i;
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(1)))
									second = i;
								i++;
							}
						}
					}
					inequalities.add(new int []{first,second});
					checkInequalities=true;
				}
			}
		}
		//UNITARY HEAD
		if(!tmpTermCollection.isEmpty() && !checkInequalities) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" MAY CONTAIN HEAD!");
			else
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" CONTAINS HEAD!");
		} 
		System.out.println( multipleOccurrence);
		// combine also drops non-predicate atoms from denialAtoms. The loop below depends on this,
		// because it calls getAtomicSet on every remaining atom.
		multipleOccurrence = combine(denialAtoms, multipleOccurrence);
		
		System.out.println(multipleOccurrence);
		try {
			
		// After combine every list has the same length, the number of combinations, so reading the
		// first atom's list is enough.
		for (int i = 0; i<  multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for(int j = 0; j<denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get( denialAtoms.get(j).getAtomicSet().getName()).get(i));
			}	
			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			if(checkPatterns(tmpQueryPattern,denialPattern)) {
				boolean allSat = true;
				if(checkInequalities) {
					for(int []ineq : inequalities)
						if(sameVector(tmpQueryPattern[ineq[0]], tmpQueryPattern[ineq[1]]))
							allSat=false;
				}
				if(allSat) {
					if(hasConstants(denial))
						throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
								+denial+"\" MAY CONTAIN HEAD!");
					else
						throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
								+denial+"\" CONTAINS HEAD!");
				}
				else
					return false;
			}
		}
		
		
		return false;
		} catch(UnsupportedOperationException e) {}
		return false;
	}
	
	// Aligns the head atoms matching each denial predicate so that position i
	// of every list gives the i-th combination of head atoms.
	private static HashMap<String, LinkedList<IAtom>> combine(List<IAtom> denAtoms, HashMap<String, LinkedList<IAtom>> multipleOccurrence){
		HashMap<String, LinkedList<IAtom>> ret = new HashMap<String, LinkedList<IAtom>>();
		
		// This is the same list object as the argument, so removals here change the caller's list.
		List<IAtom> denialAtoms = denAtoms;
		
		for(int i = 0; i<denAtoms.size(); i++) {
			try {
				denAtoms.get(i).getAtomicSet().getName();
			} catch(UnsupportedOperationException e) {
				denialAtoms.remove(denAtoms.get(i));
				// Steps back so the element shifted into slot i is not skipped.
				i--;
			}
		}
		
		int combinations = 1;
		
		try {
			for(int i=0; i<denialAtoms.size(); i++ )
				combinations*=multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()).size();
		} catch(UnsupportedOperationException e){}
		
		int expand = 1;
		int repeat = 0;
		
		try {
		for(int i=denialAtoms.size()-1; i>=0; i-- ) {
			LinkedList<IAtom> tmpList =  multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName());
			// Lists nearer the end vary fastest. Here expand is the product of the sizes of the
			// later lists.
			repeat = combinations / (expand * tmpList.size());
			ret.put(denialAtoms.get(i).getAtomicSet().getName(), 
					expandRepeat( multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()),expand,repeat));
			expand*=tmpList.size();
		}
		
		
		return ret;
	} catch(UnsupportedOperationException e ) {}
		return ret;
	}
	// Repeats each atom "expand" times, then the whole sequence "repeat" times.
	private static LinkedList<IAtom> expandRepeat(
			LinkedList<IAtom> linkedList, int expand, int repeat) {
		
		LinkedList<IAtom> expanded = new LinkedList<IAtom>();
		Iterator<IAtom> it1 = linkedList.iterator();
		while(it1.hasNext()) {
			IAtom tmpAtom = it1.next();
			for(int i=0; i<expand; i++)
				expanded.add(tmpAtom);
		}
		LinkedList<IAtom> ret = new LinkedList<IAtom>();
		for(int i=0; i< repeat; i++)
			ret.addAll(expanded);
		
		return ret;
		
	}

	private static boolean isContainedWithoutMultiples(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subHead = new ConjunctiveQueryBody (DomainFactory.getFactory());
		List<int []> inequalities = new LinkedList<int []>();
		boolean checkInequalities = false;
		ITerm tmpTerm = null;
		boolean unitaryHead = false;
		for(IAtom atom : denialAtoms) {
			for(IAtom headAtom : headAtoms) {
				try {
					if(atom.getAtomicSet().getName().
							equals(headAtom.getAtomicSet().getName())) {
						subHead.addConjunctedAtom(headAtom);
						
						for(ITerm t : headAtom.getTermCollection()) {
							if(tmpTerm!=null)
								tmpTerm = t;
							else if(t.equals(tmpTerm))
								unitaryHead = true;
						}
						
					}
				} catch(UnsupportedOperationException e) {
					if(atom instanceof NotEqualAtom) {
						int first = 0, second = 0, i = 0;
						for(IAtom dAtom : denialAtoms) {
							for(ITerm t : dAtom.getTermCollection()) {
								if(dAtom!=atom) {
									if(t.equals(((List<ITerm>) atom.getTermCollection()).get(0)))
										first = i;
									if(t.equals(((List<ITerm>) atom.getTermCollection()).get(1)))
										second = i;
									i++;
								}
							}
						}
						inequalities.add(new int []{first,second});
						checkInequalities=true;
					}
				}
			}
		}
		//UNITARY HEAD
		if(unitaryHead && !checkInequalities) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" MAY CONTAIN HEAD!");
			else
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" CONTAINS HEAD!");
		} 
		int[][] subHeadPattern = buildPatternMatrix(subHead);
		
		if(checkPatterns(subHeadPattern,denialPattern)) {
			boolean allSat = true;
			if(checkInequalities) {
				for(int []ineq : inequalities)
					if(sameVector(subHeadPattern[ineq[0]], subHeadPattern[ineq[1]]))
						allSat=false;
			}
			if(allSat) {
				if(hasConstants(denial))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
							+denial+"\" MAY CONTAIN HEAD!");
				else
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
							+denial+"\" CONTAINS HEAD!");
			}
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Compares only the first first.length entries, so second must be at least that long.
	 */
	private static boolean sameVector(int[] first, int[] second) {
		for(int i=0; i<first.length; i++)
			if(first[i]!=second[i])
				return false;
		return true;
	}

	/**
	 * Passes when the head has a 1 everywhere the denial has one, so every join in the denial also
	 * holds in the head. Extra joins in the head are allowed. denialPattern must be at least as
	 * large as subHeadPattern.
	 */
	private static boolean checkPatterns(int[][] subHeadPattern,
			int[][] denialPattern) {
		for(int i=0; i<subHeadPattern.length; i++) {
			for(int j=0; j<subHeadPattern[i].length; j++) {
				if(subHeadPattern[i][j]-denialPattern[i][j]<0)
					return false;
			}
		}
		return true;
	}

	private static boolean multipleOccurrences(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred : headPreds) {
			if(headPreds.indexOf(pred) != headPreds.lastIndexOf(pred))
				return true;
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			denialPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred : denialPreds) {
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	/**
	 * Containment counts multiplicity, because each matched head predicate is removed. A denial
	 * p,p against a head with one p gives false.
	 */
	private static boolean allPredicatesContained(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {}
		}
		for(String s : denialPredicates) {
			if(!headPredicates.contains(s))
				return false;
			headPredicates.remove(s);
		}
		return true;
	}

	// Returns 0 if some denial predicate is missing from the head, -1 if all are
	// contained and the denial has an inequality, 1 otherwise.
	private static int allPredicatesContainedInt(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		boolean notEqual = false;
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {
				if(atom.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom"))
					notEqual = true;
			}
		}
		for(String s : denialPredicates) {
			if(!headPredicates.contains(s))
				return 0;
			headPredicates.remove(s);
		}
		if(notEqual)
			return -1;
		return 1;
	}

	/**
	 * Cell [i][j] is 1 when term positions i and j, numbered across atoms in order, hold equal
	 * terms. Example: p(x,y), q(y) gives terms x,y,y, with [1][2] and [2][1] set to 1.
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQueryBody UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		int matrixDim = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim += tmpAtomTerms.size();
		}
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		int x = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while (tmpAtomsIterator.hasNext()) {
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (pattern[i].equals(pattern[j])) {
					patternMatrix[i][j] = 1;
				} else
					patternMatrix[i][j] = 0;
			}
		}
		return patternMatrix;
	}
	
	private static int[][] buildPatternMatrix(IConjunctiveQuery UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		int matrixDim = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim += tmpAtomTerms.size();
		}
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		int x = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while (tmpAtomsIterator.hasNext()) {
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				// A term equal to "_" is marked only on the diagonal, so it never forces a join
				// with another position.
				if (pattern[i].equals(pattern[j]) && !pattern[i].equals("_")) {
					patternMatrix[i][j] = 1;
				} else if (i == j && pattern[i].equals("_")) { //per dire che _ e' 
					patternMatrix[i][j] = 1;				   //uguale a se stessa
				} else
					patternMatrix[i][j] = 0;
			}
		}
		return patternMatrix;
	}

	/**
	 * True only when no two distinct positions share a term.
	 */
	private static boolean isIdentity(int[][] identity) {
		for (int i = 0; i < identity.length; i++) {
			for (int j = 0; j < identity.length; j++) {
				if (i != j && identity[i][j] != 0)
					return false;
				if (i == j && identity[i][j] != 1)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * A constant is a term name made of word characters in single quotes, such as 'abc'. Any
	 * comparison atom also counts.
	 */
	private static boolean hasConstants(IConjunctiveQuery denial) {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		for(IAtom atom: denialAtoms) {
			for(ITerm t : atom.getTermCollection()) {
				System.out.println("TERM" + t.getName());
				if(t.getName().matches("\'\\w+\'"))
					return true;
				else if(atom instanceof GreaterEqualThenAtom) return true;
				else if(atom instanceof GreaterThenAtom) return true;
				else if(atom instanceof LessEqualThenAtom) return true;
				else if(atom instanceof LessThenAtom) return true;
			}
		}
		return false;
	}

}
