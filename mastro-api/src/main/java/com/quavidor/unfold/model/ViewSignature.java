package com.quavidor.unfold.model;

import it.uniroma1.dis.mastro.api.tools.GT;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewSignature is modeled as a set of View predicates with an invariant
 * property: predicate names and shortNames are unique.
 * 
 */
public class ViewSignature implements Serializable {

	private static final long serialVersionUID = 3364639816945279878L;
	/**
	 * add keeps names unique within this list.
	 */
	private List<Predicate> predicates = new LinkedList<Predicate>();

	private final static String PREFIX = "V_";

	private int count = 0;

	/**
	 * removes the first predicate with the given name from the ViewSignature
	 * 
	 * @param predicateName
	 */
	void remove(String predicateName) {
		int i = 0;
		for (Predicate p : predicates) {
			if (p.getName().equals(predicateName)) {
				// Removes by index and then breaks at once, so the for-each iterator is never
				// advanced after the list changes.
				predicates.remove(i);
				break;
			}
			i++;
		}
	}

	/**
	 * adds a new predicate to the ViewSignature
	 * 
	 * @param predicate
	 */
	void add(Predicate predicate) {
		// An equal predicate is ignored. A different predicate with the same name throws, and the
		// message reports the arity already registered.
		if (predicates.contains(predicate))
			return;
		for (int i = 0; i < predicates.size(); i++) {
			if (predicates.get(i).getName().equals(predicate.getName())) {
				throw (new RuntimeException("Arity of "
						+ predicate.getName() + " should be "
						+ predicates.get(i).getArity()));
			}
		}
		predicates.add(predicate);
	}

	/**
	 * Creates a new view predicate with short name V_number and adds it to the
	 * signature
	 * 
	 */
	public Predicate createViewPredicate(String predicateName, int arity) {
		String number = createShortViewName();
		Predicate pred = new Predicate(predicateName, number, arity);
		this.add(pred);
		return pred;
	}

	/**
	 * Zero-pads the counter to five digits: 7 gives "V_00007", 42 gives "V_00042", 1234 gives
	 * "V_01234". From 10000 on, the number has more digits. The counter advances on every call,
	 * even if the following add throws.
	 */
	private String createShortViewName() {
		String n = PREFIX;
		if (count < 10)
			n = n + "0000" + count;
		else {
			if (count < 100)
				n = n + "000" + count;
			else {
				if (count < 1000)
					n = n + "00" + count;
				else
					n = n + "0" + count;
			}
		}
		count++;
		return n;
	}

	public boolean isDeclared(String predicateName) {
		// Builtin query predicate names are never reported as declared, even if added.
		if (BuiltinPredicateManager.isQueryBuiltinPredicate(predicateName))
			return false;
		for (int i = 0; i < predicates.size(); i++)
			if (predicates.get(i).getName().equals(predicateName))
				return true;
		return false;
	}

	public String toString() {
		return predicates.toString();
	}

	public boolean containsPredicate(Predicate pred) {
		return predicates.contains(pred);
	}

	/**
	 * Writes one "shortName,name" line per predicate. An IOException is only printed.
	 */
	public void printPredicateMap() {
		String map = "";
		for (Predicate p : predicates) {
			map += p.getShortName() + "," + p.getName() + "\n";
		}
		try {
			GT.wtf("C:/opt/mastro/aci/viewmap.csv", map, true);
		} catch (IOException x) {
			x.printStackTrace();
		}
	}
}
