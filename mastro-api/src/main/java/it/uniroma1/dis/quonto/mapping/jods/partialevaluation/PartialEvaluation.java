/*
 * Represents a conjunctive query q(head) :- body during partial evaluation. Head terms and body
 * atoms are held in lists and printed as text by printHead and printBody, and that text drives
 * toString, hashCode and equals. Side state tracks a count per predicate name, a list of
 * constraint atoms per head position and the body positions marked for deletion. duplicate
 * deep-copies head and body but hands the copy the same original-head map, counter map and
 * constraint map, with a fresh copy of the marked positions, so counter and constraint changes
 * made through one object show in the other. Head variable lookup rebuilds an index from the body
 * on each call.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.PartialEvaluationOperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PartialEvaluation  {
	
	private List<IAtom> body = null;
	private boolean isEmpty = false;

	private String headCache = null;
	private String bodyCache = null;
	private String stringCache = null;
	
	/**
	 * Head terms in output order; the constructor keeps the caller's list itself, so edits through
	 * replaceHeadVariable or getHeadVariables reach the caller's list.
	 */
	private List<ITerm> headvariables = null;
	
	/**
	 * Maps a variable name to the first NaryAtom in the body that mentions it; rebuilt from
	 * scratch by each getAtomOfHeadVariable call.
	 */
	private Map<String, NaryAtom> headVariableOrrucenceMap = null;
	/**
	 * Maps a head position to its original head term; duplicates share this same map by reference.
	 */
	private Map<Integer, ITerm> orgHeadTermMap = null;
	
	/**
	 * Maps a predicate name to its instance count; shared with the caller and with every
	 * duplicate.
	 */
	private Map<String, Integer> atomInstanceCounter = null;
	
	/**
	 * Maps a head position to its constraint atoms; addConstraint replaces any list already stored
	 * for a position.
	 */
	private Map<Integer, List<NaryAtom>> constraints = null;
	
	/**
	 * Body positions marked for deletion; duplicates get their own copy of this list.
	 */
	private Vector<Integer> markedAtoms = null;
	
	public PartialEvaluation(List<ITerm> h, List<IAtom> b, Map<Integer, ITerm> org, Map<String, Integer> map) {
		this.headvariables = h;
		this.body = b;
		this.orgHeadTermMap = org;

		this.atomInstanceCounter = map;
		
		this.constraints = new HashMap<Integer, List<NaryAtom>>();
		
		this.markedAtoms = new Vector<Integer>();
	}
	
	/**
	 * Maps each head variable to the body atom holding it; for an ObjectConstant2 head term, every
	 * inner variable is indexed instead of the term itself. Throws on the first variable missing
	 * from the body, leaving the map filled only with the entries indexed before it.
	 */
	private void makeHeadVariableOrrucenceMap() throws Exception {
		
		headVariableOrrucenceMap = new HashMap<String, NaryAtom>();
		
		Iterator<ITerm> it = headvariables.iterator();
		while (it.hasNext()) {
			
			ITerm t = it.next();
			if (t instanceof ObjectConstant2 ) {
				ObjectConstant2 oc2 = (ObjectConstant2) t;
				
				ITerm[] vars = oc2.getVariables();
				
				for (int i = 0; i < vars.length; i++) {
					
					String name = vars[i].getName();
					
					NaryAtom na = findAtomForVariable(name);
					
					if (na == null) {
						throw new Exception("ERROR: Variable "+vars[i]+" could not be found in body!");
					} else {
						headVariableOrrucenceMap.put(vars[i].getName(), na);
					}
				}
				
			} else {
				
				String name = t.getName();
				
				NaryAtom atom = findAtomForVariable(name);
				
				if (atom == null) {
					throw new Exception("ERROR: Variable "+name+" could not be found in body!");
				} else {
					headVariableOrrucenceMap.put(name, atom);
				}
			}			
			
		}
	}

	/**
	 * Scans the body in order and returns the first NaryAtom with a term whose name equals
	 * varName, or null. Atoms that are not NaryAtom are skipped, so a variable that appears only
	 * in them is not found.
	 */
	private NaryAtom findAtomForVariable(String varName) {
		
		Iterator<IAtom> it = body.iterator();
		while (it.hasNext()) {
			
			IAtom a = it.next();
			
			if (a instanceof NaryAtom ) {
				NaryAtom atom = (NaryAtom)a;
				
				
				Collection<ITerm> col = a.getTermCollection();
				Iterator<ITerm> colit = col.iterator();
				
				while (colit.hasNext()) {
					
					ITerm t = colit.next();
					
					String name = t.getName();
					
					if (name.equals(varName) ) {
						return atom;
					}
					
				}
			}
		}
		
		return null;
	}

	public ITerm getOriginalITermAtPos(int pos) {
		return orgHeadTermMap.get(pos);
	}
	
	/**
	 * Inserts the replacement at the candidate's first index and then removes the shifted original
	 * at i+1. For example, replacing y in [x,y,z] with r gives [x,r,y,z] and then [x,r,z]. A
	 * candidate not in the head gives index -1, and add then throws IndexOutOfBoundsException.
	 */
	public void replaceHeadVariable(ITerm candidate, ITerm replacement) {
		
		int i = headvariables.indexOf(candidate);
		headvariables.add(i, replacement);
		headvariables.remove(i+1); 
		
	}
	
	/**
	 * Rebuilds the index on every call. If building fails, the stack trace is printed and the
	 * lookup runs on the partial map, so variables indexed before the failure are still found and
	 * later ones give null.
	 */
	public NaryAtom getAtomOfHeadVariable(String var) {
		try {
			makeHeadVariableOrrucenceMap();
		} catch (Exception e) {e.printStackTrace();}
		
		return headVariableOrrucenceMap.get(var);
	}
	
	/**
	 * Skips an atom already equal to one in the body; both caches are cleared either way, so
	 * toString recomputes.
	 */
	public void addAtomToBody(NaryAtom atom) {
		
		if (!body.contains(atom)) {
			body.add(atom);
		}
		
		bodyCache = null;
		stringCache = null;
	}
	
	/**
	 * Unlike addAtomToBody, this appends every atom even if it is already present, so the body can
	 * hold duplicates.
	 */
	public void addAtomsToBody(List<NaryAtom> atom) {
		body.addAll(atom);
		bodyCache = null;
		stringCache = null;
	}
	
	


	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public List<IAtom> getBody() {
		return body;
	}
	
	public void setBody(List<IAtom> newBody) {
		body = newBody;
	}
	


	
	/**
	 * Renders the rule as q(head) :- body, for example q(x,y) :- R(x,y),S(y), and keeps that text
	 * until an add-to-body method clears it.
	 */
	public String toString() {
		if (stringCache == null) {
			StringBuilder output = new StringBuilder();
			
			String headString = printHead();
			String bodyString = printBody();
			
			output.append("q(");
			output.append(headString);
			output.append(")");
			output.append(" :- ");
			output.append(bodyString);
			
			stringCache = output.toString();
		}
		
		return stringCache;
	}
	
	/**
	 * When the configuration flag quonto.abox.jods.pe.hashcode is true, the hash is object
	 * identity. Otherwise it is the sum of the head and body text hashes, so two evaluations that
	 * print the same text hash alike. The flag is read on every call.
	 */
	public int hashCode( ) {
		
		 Boolean bool = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		 
		 if (bool != null && bool) {
			 return System.identityHashCode(this);
		 } else {
		    int aux = 0;
			
			String head = printHead();
			aux += head.hashCode();
			
			String body = printBody();
			aux += body.hashCode();
			
			return aux;
		 }
	 
	}

	/**
	 * Two objects are equal when their hash codes match and their head and body texts match. In
	 * identity-hash mode, the hash check passes only for the same object unless two identity
	 * hashes collide.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if (o instanceof PartialEvaluation) {
			PartialEvaluation other = (PartialEvaluation) o;
			if (this.hashCode() == other.hashCode() && this.printHead().equals(other.printHead())
					&& this.printBody().equals(other.printBody())) {
				return true;
			}
		}
		
		return false;
		
	}
	

	/**
	 * Compares the head text exactly, then checks that each atom of this body has a match in the
	 * other body by isEqual. NaryAtom is paired only with NaryAtom, and
	 * PartialEvaluationOperatorAtom only with its own kind. The check runs one way, so extra atoms
	 * in the other body don't matter, and an empty body here yields true.
	 */
	public boolean isEqual(PartialEvaluation query) {
		
		String headOfThis = this.printHead();
		
		String headOfQuery = query.printHead();
	
		
		if (headOfThis.equals(headOfQuery)) {
				
			Iterator<IAtom> this_it = body.iterator();
			
			boolean equal = true;
			
			while (this_it.hasNext() && equal == true) {
				
				IAtom this_atom = this_it.next();
				
				Iterator<IAtom> query_it = query.getBody().iterator();
				
				boolean found = false;
				
				while (query_it.hasNext() && found == false) {
						
					IAtom query_atom = query_it.next();
					
					if (query_atom instanceof NaryAtom && this_atom instanceof NaryAtom) {
						
						NaryAtom this_na = (NaryAtom) this_atom;
						NaryAtom query_na = (NaryAtom) query_atom;
						
						if (this_na.isEqual(query_na)) {
							found = true;
						}
						
						
						
					} else if (query_atom instanceof PartialEvaluationOperatorAtom && this_atom instanceof PartialEvaluationOperatorAtom) {
						
						PartialEvaluationOperatorAtom this_na = (PartialEvaluationOperatorAtom) this_atom;
						PartialEvaluationOperatorAtom query_na = (PartialEvaluationOperatorAtom) query_atom;
						
						if (this_na.isEqual(query_na)) {
							found = true;
						}
						
					} else {
						equal = false;
					}
				}
				
				// Whether this atom found a match decides whether the outer scan continues and
				// what is returned.
				equal = found;
				
			}
			
			return equal;
		}
		return false;
		
	}
	
	/**
	 * Requires equal head sizes, then compares position by position. Only the functors of
	 * positions where both terms are ObjectConstant2 are checked; any other pair counts as equal,
	 * so two plain-variable heads of the same length match.
	 */
	public boolean isHeadEqual(PartialEvaluation query) {
		
		List<ITerm> queryHead = query.getHeadVariables();
		
		if (queryHead.size() != headvariables.size()) {
			return false;
		}
		
		Iterator<ITerm> itquery = queryHead.iterator();
		Iterator<ITerm> itThis = headvariables.iterator();
		
		boolean isEqual = true;
		
		while (itquery.hasNext() && itThis.hasNext() && isEqual) {
			
			ITerm v1 = itquery.next();
			ITerm v2 = itThis.next();
			
		
			if (v1 instanceof ObjectConstant2 && v2 instanceof ObjectConstant2) {
				
				ObjectConstant2 oc1 = (ObjectConstant2) v1;
				ObjectConstant2 ov2 = (ObjectConstant2) v2;
				
				if (!oc1.getFunctor().equals(ov2.getFunctor())) {
					isEqual = false;
				}
				
				
			}
			
			
		}
		
		return isEqual;
	}


	
	
	/**
	 * Renders one atom using the first type test that matches, in the order shown; an atom of none
	 * of these types gives an empty string.
	 */
	private String printAtom(IAtom atom) {
		
		StringBuilder atomString = new StringBuilder();
		
		
    	if (atom instanceof PartialEvaluationOperatorAtom) {
    		
    		PartialEvaluationOperatorAtom eqa = (PartialEvaluationOperatorAtom)atom;
    		
    		if (eqa.useEqual()) {
				atomString.append("equal");
    		} else {
    			atomString.append("not_equal");
    		}
    		
			atomString.append("(");
			
			String[] tm1 = eqa.getVariablesForFirstTerm();
			String[] tm2 = eqa.getVariablesForSecondTerm();
			
			
			
			// The prefix equal( or not_equal( is repeated for each index-paired pair of variables,
			// joined by a comma and a space. For example, first-term variables [x,y] and
			// second-term variables [a,b] give equal(x,a), equal(y,b). The second array must be at
			// least as long as the first.
			StringBuilder aux = new StringBuilder();
			for (int j = 0; j < tm1.length; j++ ) {
				
				if (aux.length() > 0) {
					aux.append(", ");
				}
				
				aux.append(atomString);
				aux.append(tm1[j]);
				aux.append(",");
				aux.append(tm2[j]);
				aux.append(")");
			}
			
			// The prefix buffer is emptied and replaced by the joined pairs, so zero pairs give an
			// empty string.
			atomString.setLength(0);
			atomString.append(aux);
		
			
    	} else if (atom instanceof NaryAtom) {

			NaryAtom n = (NaryAtom)atom;

			atomString.append(n.getAtomicSet().getName());
			atomString.append("(");
			
			// NaryAtom terms are printed by name, separated by commas with no spaces, for example
			// R(x,y).
			Collection<ITerm> col = n.getTermCollection();
			Iterator<ITerm> col_it = col.iterator();
			
			StringBuilder terms = new StringBuilder();
			while (col_it.hasNext()) {
				
				ITerm term = col_it.next();
				
				if (terms.length() > 0) {
					terms.append(",");
				}
				terms.append(term.getName());
			}
			
			atomString.append(terms);
			atomString.append(")");
			
		} else if (atom instanceof UnaryAtom ) {
			
			UnaryAtom ua = (UnaryAtom)atom;
			
			atomString.append(ua.getAtomicSet().getName());
			atomString.append("(");
			// Unlike the NaryAtom branch, the terms here are printed through toString.
			ITerm t = ua.getTerm();
			atomString.append(t.toString());
			
			atomString.append(")");
			
		} else if (atom instanceof BinaryAtom ) {
			BinaryAtom ba = (BinaryAtom)atom;
			atomString.append(ba.getAtomicSet().getName());
			atomString.append("(");
			atomString.append(ba.getFirstTerm().toString());
			atomString.append(",");
			atomString.append(ba.getSecondTerm().toString());
			atomString.append(")");
			
		} else if (atom instanceof TernaryAtom ) {
			TernaryAtom ta = (TernaryAtom)atom;
			atomString.append(ta.getAtomicSet().getName());
			atomString.append("(");
			atomString.append(ta.getFirstTerm().toString());
			atomString.append(",");
			atomString.append(ta.getSecondTerm().toString());
			atomString.append(",");
			atomString.append(ta.getThirdTerm().toString());

			atomString.append(")");
			
		} else if (atom instanceof OperatorAtom) {
			OperatorAtom op = (OperatorAtom)atom;
			atomString.append(op.toString());
		}
		
		return atomString.toString();
	}

	/**
	 * Joins the head terms' toString values with commas and no spaces.
	 */
	private String printHead() {
		
		Iterator<ITerm> hit = headvariables.iterator();
		StringBuilder headString = new StringBuilder();
		while (hit.hasNext()) {
			if (headString.length() > 0) {
				headString.append(",");
			}
			headString.append(hit.next().toString());
		}
		
		return headString.toString();
	
	}
	
	/**
	 * Joins each atom's rendering with commas and no spaces. hashCode and equals compare this
	 * text, so the order of the atoms matters.
	 */
	public String printBody() {
		
		StringBuilder bodyString = new StringBuilder();
		Iterator<IAtom> body_it = body.iterator();

		while (body_it.hasNext()) {
			IAtom atom = body_it.next();
			if (bodyString.length() > 0) {
				bodyString.append(",");
			}
			
			
			String atomString = printAtom(atom);
			
			bodyString.append(atomString);
					
			
		}
	
		return bodyString.toString();
	
	}
	
	
	public List<ITerm> getHeadVariables() {
		return headvariables;
	}
	
	public Map<Integer, ITerm> getOriginalHeadTermIndex() {
		return orgHeadTermMap;
	}
	
	/**
	 * Adds one to the count for the atom's predicate name, starting at 1 when the name is absent;
	 * the map is shared, so duplicates see the change.
	 */
	public void updateInstancCounter(NaryAtom na) {
		String name = na.getAtomicSet().getName();
		Integer i = atomInstanceCounter.get(name);
		
		if (i == null) {
			atomInstanceCounter.put(name, 1);
		} else {
			i = i + 1;
			atomInstanceCounter.put(name, i);
		}
	}
	
	/**
	 * Returns a new map with the same names and counts, so later count changes on this object
	 * don't show in the result.
	 */
	public Map<String, Integer> getAtomInstanceCounter() {
		
		Set<String> keys = atomInstanceCounter.keySet();
		
		HashMap<String, Integer> newMap = new HashMap<String, Integer>();
		
		Iterator<String> it = keys.iterator();
		while ( it.hasNext() ) {

			String oldObj = it.next();
			String newObj = new String(oldObj);
			
			int value = atomInstanceCounter.get(oldObj);
			Integer newValue = new Integer(value);
			
			newMap.put(newObj, newValue);
			
		}
		
		return newMap;
	}
	
	public int getNumberofInstances(String name) {
		
		Integer i = atomInstanceCounter.get(name);
		
		if (i == null) {
			return 0;
		} else {
			return i.intValue();
		}
	
	}
	
	/**
	 * Does nothing for an unknown name. No floor is applied, so a count of 0 goes to -1.
	 */
	public void decrementInstanceCounter(String name) {
		Integer i = atomInstanceCounter.get(name);
		
		if (i != null) {
			i = i - 1;
			atomInstanceCounter.put(name, i);
		} 
		
	}
	
	/**
	 * Stores the given list itself under pos, replacing any earlier list for that position.
	 */
	public void addConstraint(List<NaryAtom> res, int pos) {
		constraints.put(pos, res);
	}
	
	public List<NaryAtom> getCostraintForPosition(int pos) {
		return constraints.get(pos);
	}
	
	/**
	 * Deep-copies the constraints: each list becomes a new Vector of duplicateAtom copies, cast
	 * back to NaryAtom.
	 */
	public Map<Integer, List<NaryAtom>> getCopyOfConstraints() {
		
		Map<Integer, List<NaryAtom>> newConstraints = new HashMap<Integer, List<NaryAtom>>();
		
		Set<Integer> set = constraints.keySet();
		Iterator<Integer> it = set.iterator();
		
		while (it.hasNext()) {
			Integer key = it.next();
			
			List<NaryAtom> l = constraints.get(key); // copy vector
			
			Vector<NaryAtom> v = new Vector<NaryAtom>();
			Iterator<NaryAtom> it2 = l.iterator();
			while (it2.hasNext()) {
				v.add((NaryAtom)it2.next().duplicateAtom());
			}
			
			newConstraints.put(key, v);
			
		}
			
		return newConstraints;
	}
	
	public void setConstraints(Map<Integer, List<NaryAtom>> constraints) {
		this.constraints = constraints;
	}

	
	/**
	 * Head terms are copied with copy and body atoms with duplicateAtom, so later edits to either
	 * list don't reach this object. Constraints stay shared unless getCopyOfConstraints is passed
	 * to setConstraints afterwards.
	 */
	public PartialEvaluation duplicate() {
		
		Vector<ITerm> head = new Vector<ITerm>();
		Iterator<ITerm> hit = this.headvariables.iterator();
		while (hit.hasNext()) {
			
			ITerm t = hit.next();
			ITerm new_t = t.copy();
			
			head.add(new_t);
			
		}
		
		Vector<IAtom> b = new Vector<IAtom>();
		Iterator<IAtom> bit = this.body.iterator();
		while (bit.hasNext()) {
			
			IAtom a = bit.next();
			IAtom new_a = a.duplicateAtom();
			
			b.add(new_a);
			
		}
		
		PartialEvaluation n = new PartialEvaluation(head, b, orgHeadTermMap, this.atomInstanceCounter);
		n.setConstraints(constraints);
		n.setMarkedAtoms(this.markedAtoms);
		
		return n;
	}

	/**
	 * Positions are added as given, duplicates included; nothing here removes atoms from the body.
	 */
	public void markAtomForDeletion(int pos) {
		markedAtoms.add(pos);
	}
	
	public Vector<Integer> getMarkedAtoms() {
		return markedAtoms;
	}

	/**
	 * Copies the given positions into a fresh Vector, so the caller's list stays separate from
	 * this object.
	 */
	public void setMarkedAtoms(Vector<Integer> markedAtoms) {
		this.markedAtoms = new Vector<Integer>();
		Iterator<Integer> it = markedAtoms.iterator();
		
		while (it.hasNext()) {
			this.markedAtoms.add(it.next());
		}
	}


}
