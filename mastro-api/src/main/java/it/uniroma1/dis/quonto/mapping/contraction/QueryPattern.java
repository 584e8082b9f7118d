/*
 * Turns the atoms of a conjunctive query into a pattern used to match one query against another.
 * The constructor sorts the atoms and wraps each atom that is neither an operator atom nor an
 * n-ary atom with its position in the sorted list. It then groups atoms that share a variable into
 * joins, and links each join as a successor to every other join. containsPattern first tries
 * containsPattern2, a brute-force search for a one-to-one, term-consistent assignment of the other
 * pattern's atoms to same-predicate atoms of this one, and walks the join graph only when that
 * search returns null. canBeContractedWith and isSamePattern compare the join lists only.
 */
package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A QueryPattern is a translation of a Conjunctive Query
 * through a set of JointAtoms. The aim is to provide a better representation 
 * for syntactic comparison with Block Definitions in a given Mapping Set.
 */
public class QueryPattern extends AbstractQuontoBaseDomain {
	
	static Logger logger = LoggerFactory.getLogger(QueryPattern.class);
	
	/** Joins */
	private List<JointAtoms> joins;
	
	/** Indexed atoms joint*/
	private List<IndexedOntologyAtom> indAtoms;
	
	/**
	 * The whole list given to the constructor, operator and n-ary atoms included; it is the
	 * caller's own list object, already sorted in place.
	 */
	private List<IAtom> origAtoms; 
	
	/**
	 * Constructor
	 * 
	 * @param df
	 * @param atoms
	 * @throws ContractionException
	 */
	public QueryPattern(IDomainFactory df, List<IAtom> atoms) throws ContractionException {
		super(df);
		
		// Sorting is done in place on the caller's list, so the caller sees the new order, and
		// every index given below is a position after sorting.
		Collections.sort(atoms, new AtomComparator());
		
		indAtoms = new LinkedList<IndexedOntologyAtom>();
		for (int i = 0; i < atoms.size(); i++) {
			// Only the kept atoms take part in joins and matching, but skipped atoms still use up
			// a position, so the stored indexes can have gaps; with sorted atoms [A, op, B], B
			// gets index 2.
			if (!(atoms.get(i) instanceof OperatorAtom) && !(atoms.get(i) instanceof EnnaryAtom))
				indAtoms.add(new IndexedOntologyAtom(atoms.get(i), i));
		}
	
		origAtoms = atoms;
		
		joins = new LinkedList<JointAtoms>();
		// Must run after indAtoms is filled, because the groups are built from it, and after joins
		// is created, because buildGroups adds to it.
		buildGroups(indAtoms);
		
		logger.debug("BUILT QUERY PATTERN: " + indAtoms);
	}
	

	public List<IAtom> getAtoms() {
		
		return origAtoms;
	}
	
	public List<IndexedOntologyAtom> getIndexedAtoms() {
		
		return indAtoms;
	}
	
	/**
	 * Checks if this query pattern contains a given query pattern.
	 * Returns a correspondence between atom ids in the two patterns
	 * if a compatible configuration is found, an empty map if the test
	 * pattern is longer or has an atom without candidates,
	 * <code>null</code> otherwise.
	 * 
	 * @param test
	 * @return
	 * @throws ContractionException
	 */
	public Map<Integer, Integer> containsPattern2(QueryPattern test) throws ContractionException {
		
		logger.debug(" * VERIFYING THIS: " +indAtoms);
		logger.debug(" * VERIFYING TEST: " + test.indAtoms);
		
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		
		// A test pattern with more atoms cannot be matched one-to-one, so the empty map is
		// returned rather than null; callers must tell the two apart.
		if (this.indAtoms.size() < test.indAtoms.size()) {
			logger.debug("CANNOT CONTRACT A QUERY PATTERN WITH A LONGER ONE!");
			return map;
		}
		
		
		// touched records predicate names already met and touchedIOA records atoms already taken
		// as candidates. A name enters touched on its first match, and touchedIOA only ever holds
		// atoms whose name is already in touched, so in effect every atom of this pattern with the
		// same predicate name becomes a candidate.
		Set<String> touched = new HashSet<String>();
		Set<IndexedOntologyAtom> touchedIOA = new HashSet<IndexedOntologyAtom>();
		
		int[] realMap = new int[test.indAtoms.size()];
		for (int k = 0; k < realMap.length; k++)
			realMap[k] = -1;
		
		LinkedList[] candidates = new LinkedList[test.indAtoms.size()];
		
		//Create the candidates array
		for (int i = 0; i < candidates.length; i++)
			candidates[i] = new LinkedList<IndexedOntologyAtom>();
		
		//Computes candidates
		for (int i = 0; i < test.getIndexedAtoms().size(); i++) {
			IndexedOntologyAtom testIndAtom = test.getIndexedAtoms().get(i);
			
			for (int j = 0; j < this.getIndexedAtoms().size(); j++) {
				IndexedOntologyAtom thisIndAtom = this.getIndexedAtoms().get(j);
				
				IAtom testAtom = testIndAtom.getAtom();
				IAtom thisAtom = thisIndAtom.getAtom();
				
				//If they are of the same type
				if (testAtom.getAtomicSet().getName().equals(thisAtom.getAtomicSet().getName())) {
					//Check if test pred has already been encountered
					if (touched.contains(testAtom.getAtomicSet().getName())) {
						candidates[i].add(thisIndAtom);
						touchedIOA.add(thisIndAtom);
					}
					else {
						touched.add(testAtom.getAtomicSet().getName());
						if (!touchedIOA.contains(thisIndAtom)) {
							candidates[i].add(thisIndAtom);
							touchedIOA.add(thisIndAtom);
						}		
					}			
				}			
			}		
		}
		
		for (int i = 0; i < candidates.length; i++) 
			logger.debug("CANDIDATES[" + i +"]: " + candidates[i]);
		
		// comb is the number of full assignments, the product of the candidate counts; sizes 2, 2
		// and 1 give 4. A test atom with no candidate makes comb zero, and the empty map is
		// returned.
		int comb = 1;
		for (int i = 0; i < candidates.length; i++) 
			comb *= candidates[i].size();
		
		if (comb == 0)
			return map;
		
		// Row i holds, for each combination column, the index of the candidate chosen for test
		// atom i.
		int[][] configurations = new int[candidates.length][comb];
		
		logger.debug("CONF_SIZE_X: " + configurations.length);
		if (configurations.length > 0)
			logger.debug("CONF_SIZE_Y: " + configurations[0].length);
	
		int grpRep = 1;
		
		// Fills the rows as a mixed-radix counter. grpRep is the product of the earlier rows'
		// sizes, so row i repeats each candidate grpRep times and cycles through them
		// comb/(size*grpRep) times. With sizes 2 and 3 (comb 6), row 0 reads a b a b a b and row 1
		// reads x x y y z z, so each column is a distinct pair.
		for(int i = 0; i < configurations.length; i++) {
			int times = comb/(candidates[i].size()*grpRep);
			int j = 0;
			for (int timesCount = 0; timesCount < times; timesCount++) {
				for(int grIdx = 0;grIdx < candidates[i].size(); grIdx++) {
					for(int grpRepAct = 0;grpRepAct < grpRep; grpRepAct++){
						configurations[i][j] = ((IndexedOntologyAtom)candidates[i].get(grIdx)).getIndex();
						
						j++;
					}
				}
			}
			
			grpRep *= candidates[i].size();
		}
		
		logger.debug("CONFIGURATIONS");
		for (int i = 0; i < configurations.length; i++) {
			String conf = "";
			for (int j = 0; j < configurations[0].length; j++) {
				conf += configurations[i][j] + " ";
			}
			logger.debug(conf);
		}
		logger.debug("CONFIGURATIONS");
		
		logger.debug("COMBINATIONS: " + comb);
		
		// Tries the columns in order and returns on the first one that passes; termMap and
		// justTaken start empty for each column.
		for (int i = 0; i < comb; i++) {
			
			List<IndexedOntologyAtom> justTaken = new LinkedList<IndexedOntologyAtom>();
			logger.debug("configuration cell" + i);
			boolean failed = false;
			Map<ITerm, ITerm> termMap = new HashMap<ITerm, ITerm>();
			
			for (int j = 0; j < test.indAtoms.size(); j++) {
				IndexedOntologyAtom atom = test.indAtoms.get(j);
				IndexedOntologyAtom check = this.indAtoms.get(configurations[j][i]); 
				
				// A this-atom chosen twice in one column makes the column fail, which keeps the
				// match one-to-one.
				if (!justTaken.contains(check)) {
					logger.debug("\tchecking " + atom + " vs " + check);
					List<ITerm> atomTerms = (Vector)atom.getAtom().getTermCollection();
					List<ITerm> checkTerms = (Vector)check.getAtom().getTermCollection();
					
					// Compares terms position by position. Each test term must map to the same
					// term of this pattern throughout the column: if A1(X1) maps X1 to Y1, then
					// R1(X1,..) cannot match R1(Y3,..). A mismatch only sets the flag, which is
					// read after all atoms of the column.
					for (int x = 0; x < atomTerms.size(); x++) {
						ITerm at = atomTerms.get(x);
						ITerm ct = checkTerms.get(x);
						if (termMap.containsKey(at)) {
							// both must be the same
							if (!termMap.get(at).equals(ct)) {
								logger.debug("path compatibility failed due to " + at +" on "+ ct);
								failed = true;
							}
						}
						else {
							termMap.put(at, ct);
						}	
					}
					
					justTaken.add(check);
					map.put(new Integer(j), new Integer(configurations[j][i]));
				}
				else {
					failed = true;
				}
			}
				
				
			if (failed)
				continue;

			logger.debug("check succeded for " + map);
			logger.debug("variable matching found: " + termMap);
			return map;
		}
		// null means every test atom had candidates but no column gave a one-to-one,
		// term-consistent assignment.
		return null;
		
	}

	
	/**
	 * Checks if this query pattern contains a given query pattern.
	 * Returns the result of containsPattern2 when it is not <code>null</code>,
	 * otherwise a correspondence between atom ids in the two patterns
	 * built by following the joins.
	 * 
	 * @param test
	 * @return
	 * @throws ContractionException
	 */
	public Map<Integer, Integer> containsPattern(QueryPattern test) throws ContractionException {
	
		// Any non-null result, including the empty map for a longer test pattern or one with a
		// candidate-less atom, is returned as is.
		Map<Integer, Integer> m = containsPattern2(test);
		
		if (m != null)
			return m;
		
		logger.debug("VERIFYING THIS: " +indAtoms);
		logger.debug("VERIFYING TEST: " + test.indAtoms);
		
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		
		// The walk starts from the test pattern's first join, so test must have at least one join
		// or get(0) throws; which join comes first follows the HashMap key order in buildGroups.
		JointAtoms startTest = test.joins.get(0);
		JointAtoms startLocal = null;
		JointAtoms successorTest = null;
		JointAtoms successorLocal = null;
		
		// Picks the first local join that shares an equal basic concept or concept attribute range
		// projection with the starting test join, and records every matching index pair from that
		// join in map.
		for (JointAtoms local : joins) { 
			boolean found = false;
			for (IndexedAtomProjection ibc : startTest.getIndexedAtomProjections()) {
				for (IndexedAtomProjection ibc2 : local.getIndexedAtomProjections()) {
					if (ibc instanceof IndexedBasicConcept && ibc2 instanceof IndexedBasicConcept) {
						if (((IndexedBasicConcept)ibc).getBasicConcept().equals(((IndexedBasicConcept)ibc2).getBasicConcept())) {
							logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
							map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
							found = true;
						}
					}
					if (ibc instanceof IndexedConceptAttributeRange && ibc2 instanceof IndexedConceptAttributeRange) { 
						if (((IndexedConceptAttributeRange)ibc).getConceptAttributeRange().equals(((IndexedConceptAttributeRange)ibc2).getConceptAttributeRange())) {
							logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
							map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
							found = true;
						}
					}
					
				}
			}
			if (found) {
				startLocal = local;
				break;
			}
		}
		
		int count = 0;
		// At each step the test side moves to its first successor, and the local side moves to the
		// first local successor that shares a projection with the current test join; if no
		// successor shares one, startLocal stays where it is.
		while (startTest.getSuccessorsNumber() > 0 && (startTest != null && startLocal != null)) {
			
			logger.debug("\tSTART-TEST("+count+"):  " + startTest + "("+startTest.getSuccessorsNumber()+")");
			logger.debug("\tSTART-LOCAL("+count+"): " + startLocal + "("+startLocal.getSuccessorsNumber()+")");
			successorTest = startTest.getSuccessor(0);
			
			for (int i = 0; i < startLocal.getSuccessorsNumber(); i++) {
					
				successorLocal = startLocal.getSuccessor(i); 
				
				boolean found = false;
						
				for (IndexedAtomProjection ibc : startTest.getIndexedAtomProjections()) {
					for (IndexedAtomProjection ibc2 : successorLocal.getIndexedAtomProjections()) {
						if (ibc instanceof IndexedBasicConcept && ibc2 instanceof IndexedBasicConcept) {
							if (((IndexedBasicConcept)ibc).getBasicConcept().equals(((IndexedBasicConcept)ibc2).getBasicConcept())) {
								logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
								map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
								found = true;
							}
						}
						if (ibc instanceof IndexedConceptAttributeRange && ibc2 instanceof IndexedConceptAttributeRange) { 
							if (((IndexedConceptAttributeRange)ibc).getConceptAttributeRange().equals(((IndexedConceptAttributeRange)ibc2).getConceptAttributeRange())) {
								logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
								map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
								found = true;
							}
						}	
						if (found)
							break;
					}
					if (found)
						break;
				}
				
				if (found) {
					startLocal = successorLocal;
					break;
				}
				
			}
			
			startTest = successorTest;
			count++;
		}
		
		logger.debug("REMAINS TO CHECK FROM TEST: " + " " + successorTest);
		logger.debug("REMAINS TO CHECL FROM LOCAL: " + successorLocal);
		// After the walk, the last test join reached is compared with the last local successor
		// examined, and any further index pairs are added; both branches return the same map.
		if (successorTest != null && successorLocal != null) {
			for (IndexedAtomProjection ibc : startTest.getIndexedAtomProjections()) {
				for (IndexedAtomProjection ibc2 : successorLocal.getIndexedAtomProjections()) {
					if (ibc instanceof IndexedBasicConcept && ibc2 instanceof IndexedBasicConcept) {
						if (((IndexedBasicConcept)ibc).getBasicConcept().equals(((IndexedBasicConcept)ibc2).getBasicConcept())) {
							logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
							map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
						}
					}
					if (ibc instanceof IndexedConceptAttributeRange && ibc2 instanceof IndexedConceptAttributeRange) { 
						if (((IndexedConceptAttributeRange)ibc).getConceptAttributeRange().equals(((IndexedConceptAttributeRange)ibc2).getConceptAttributeRange())) {
							logger.debug("ADDING TO ATOM MAP: (" + ibc.getIndex() + ", " + ibc2.getIndex() + ")");
							map.put(new Integer(ibc.getIndex()), ibc2.getIndex());
						}
					}	
				}
			}
			
			return map;
		}
		else
			return map;
	}
	
	/**
	 * Returns all the distinct variables occuring in a conjunction of atoms,
	 * except those whose name starts with "_"
	 * 
	 * @param cq
	 * @return
	 */
	private static Set<Variable> getVariables(List<IndexedOntologyAtom> cq) {
		
		Set<Variable> vars = new HashSet<Variable>();
		
		for (IndexedOntologyAtom atom : cq) 
			for (ITerm term : atom.getAtom().getTermCollection()) {
				if (term instanceof Variable) {
					Variable var = (Variable)term;
					if (!var.getName().startsWith("_"))
						vars.add(var);
				}
			}
		
		return vars;
	}
	
	/**
	 * Builds groups of JointAtoms
	 * 
	 * @param cq
	 * @throws ContractionException
	 */
	private void buildGroups(List<IndexedOntologyAtom> cq) throws ContractionException {

		Map<Variable, List<IndexedOntologyAtom>> map = new HashMap<Variable, List<IndexedOntologyAtom>>(); 
		Set<Variable> vars = getVariables(cq);
		
		// Collects, for each kept variable, every atom whose terms contain it; in A1(X1),
		// R1(X1,X2), R2(X2,X3), X1 and X2 each map to two atoms and X3 to one.
		for (Variable var : vars) {
			for (IndexedOntologyAtom atom : cq) {
				
				if (atom.getAtom().getTermCollection().contains(var)) {
					if (map.containsKey(var))
						map.get(var).add(atom);
					else {
						List<IndexedOntologyAtom> a = new LinkedList<IndexedOntologyAtom>();
						a.add(atom);																
						map.put(var, a);
					}	
				}			
			}
		}
		
		//All atoms joined with the same variable become a unique group
		for (Variable v : map.keySet()) {
			List<IndexedOntologyAtom> atoms = map.get(v);
			// Only a variable shared by two or more atoms forms a join, so in that example X3
			// forms none and two joins result.
			if (atoms.size() > 1) {
				JointAtoms jg = new JointAtoms(this.getDomainFactory(),atoms, v);
				joins.add(jg);
			}
		}
		
		// Links every join to every other join as a successor, so with n joins each one has n-1
		// successors; containsPattern walks these links.
		for (JointAtoms src : joins) {
			for (JointAtoms tgt : joins) { 
				if (src != tgt)
					src.addSuccessor(tgt);
			}
		}
	}
	
	@Override
	public String toString() {
		String descr = "QueryPattern {";
		
		for (JointAtoms jg : joins)
			descr = descr.concat("\n\t" + jg);
		
		descr = descr.concat("\n\tCONJ: " + indAtoms);
		
		return descr.concat("\n" + "}");
	}
	
	/**
	 * Same layout as toString, but each join is printed with its successors, with level and
	 * tabStart passed through to JointAtoms.
	 */
	public String toStringWithSUccessors(int level, int tabStart) {
		String descr = "QueryPattern {";
		
		for (JointAtoms jg : joins)
			descr = descr.concat("\n\t" + jg.toStringWithSuccessors(level, tabStart));
			
		descr = descr.concat("\n\tCONJ: " + indAtoms);
		
		return descr.concat("\n" + "}");
	}

	// SOURCE and TARGET reversed 	
	public boolean canBeContractedWith(QueryPattern qg) {

		Set<IndexedOntologyAtom> which = new HashSet<IndexedOntologyAtom>();
		System.out.println("SRC: " + indAtoms);
		System.out.println("TGT: " + qg.indAtoms);
		
		// Each join of qg must be contained, as JointAtoms.contains decides, in some join of this
		// pattern. One miss returns false, and a qg with no joins gives true. The atoms gathered
		// in which are only printed.
		for (JointAtoms jg1 : qg.joins) {
			
			boolean found = false;
			
			for (JointAtoms jg2 : joins) {
				if (jg2.contains(jg1)) {
					System.out.println("\tTESTING: " );
					System.out.println("\t\tSOURCE: " + jg1 );
					System.out.println("\t\tTARGET: " + jg2);
					which.addAll(jg2.getAtoms());
					found = true;
					break;
				}
			}
			
			if (!found){
				return false;
			}
			
		}
		
		System.out.println(" WHICH " + which);
		
		return true;
	}
	
	/**
	 * Checks one direction only: every join of this pattern needs a similar join in test, so extra
	 * joins in test are ignored and a pattern with no joins matches any test.
	 */
	public boolean isSamePattern(QueryPattern test) {
		
		for (JointAtoms a : joins) { 
			boolean found = false;
			for (JointAtoms b : test.joins) {
				if (a.isSimilar(b)) {
					found = true;
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}
	
	public List<IndexedOntologyAtom> getIndexedOntologyAtoms() {
		
		return indAtoms;
	}
	
}
