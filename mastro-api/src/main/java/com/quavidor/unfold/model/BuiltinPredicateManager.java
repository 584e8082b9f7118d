/*
 * Static tables filled once when the class loads drive everything else: checkBuiltinPredicate
 * tests a predicate's upper-cased name against allowedPredicates and its arity against
 * predicatesArity. getWhereSQLCondition runs that check and then renders the atom's terms as SQL
 * for the matching name. isBuiltinPredicate joins the membership test with the same check. The
 * Atom constructor also calls the check for atoms of the built-in type, so such atoms already hold
 * a valid name and exactly as many terms as the predicate's arity before they reach the SQL
 * builder.
 */
package com.quavidor.unfold.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registry of built-in predicate names, their arities and their SQL operator templates. Lookups
 * upper-case the predicate name before comparing.
 */
public abstract class BuiltinPredicateManager {

	/**
	 * Each name constant's value is its own identifier in upper case, which is what the
	 * upper-cased lookups compare against. The tables are keyed by these values when the class
	 * loads, so reassigning a field later does not change them.
	 */
	public static String SF_INTERSECTS = "SF_INTERSECTS";
	public static String SF_WITHIN = "SF_WITHIN";
	public static String SF_CONTAINS = "SF_CONTAINS";

	public static String GREATER_THAN = "GREATER_THAN";
	public static String GREATER_EQUAL_THAN = "GREATER_EQUAL_THAN";
	public static String LESS_THAN = "LESS_THAN";
	public static String LESS_EQUAL_THAN = "LESS_EQUAL_THAN";
	public static String EQUALS = "EQUALS";
	public static String NOT_EQUALS = "NOT_EQUALS";
	public static String IS_NULL = "IS_NULL";
	public static String IS_NOT_NULL = "IS_NOT_NULL";
	public static String IN = "IN";
	public static String NOT_IN = "NOT_IN";
	public static String BETWEEN = "BETWEEN";
	public static String LIKE = "LIKE";
	public static String NOT_LIKE = "NOT_LIKE";
	public static String OP_FUNC = "OP_FUNC";

	/**
	 * Holds all 17 built-in names. A name that is not in this list fails checkBuiltinPredicate.
	 */
	public static List<String> allowedPredicates = new LinkedList<String>();

	/**
	 * Query-allowed subset: the comparisons other than EQUALS, plus the three spatial predicates.
	 */
	public static List<String> allowedQueryPredicates = new LinkedList<String>();

	/**
	 * Arities are checked by checkBuiltinPredicate. Every name in allowedPredicates has an entry
	 * here.
	 */
	public static Map<String, Integer> predicatesArity = new HashMap<String, Integer>();

	/**
	 * Operator text is padded with spaces. OP_FUNC has no entry.
	 */
	public static Map<String, String> predicatesOperator = new HashMap<String, String>();

	static {

		allowedPredicates.add(GREATER_THAN);
		allowedPredicates.add(GREATER_EQUAL_THAN);
		allowedPredicates.add(LESS_THAN);
		allowedPredicates.add(LESS_EQUAL_THAN);
		allowedPredicates.add(EQUALS);
		allowedPredicates.add(NOT_EQUALS);
		allowedPredicates.add(IS_NULL);
		allowedPredicates.add(IS_NOT_NULL);
		allowedPredicates.add(IN);
		allowedPredicates.add(NOT_IN);
		allowedPredicates.add(BETWEEN);
		allowedPredicates.add(LIKE);
		allowedPredicates.add(NOT_LIKE);
		allowedPredicates.add(OP_FUNC);

		allowedPredicates.add(SF_WITHIN);
		allowedPredicates.add(SF_CONTAINS);
		allowedPredicates.add(SF_INTERSECTS);

		allowedQueryPredicates.add(GREATER_THAN);
		allowedQueryPredicates.add(GREATER_EQUAL_THAN);
		allowedQueryPredicates.add(LESS_THAN);
		allowedQueryPredicates.add(LESS_EQUAL_THAN);
		allowedQueryPredicates.add(NOT_EQUALS);

		allowedQueryPredicates.add(SF_WITHIN);
		allowedQueryPredicates.add(SF_CONTAINS);
		allowedQueryPredicates.add(SF_INTERSECTS);

		predicatesArity.put(GREATER_THAN, new Integer(2));
		predicatesArity.put(GREATER_EQUAL_THAN, new Integer(2));
		predicatesArity.put(LESS_THAN, new Integer(2));
		predicatesArity.put(LESS_EQUAL_THAN, new Integer(2));
		predicatesArity.put(EQUALS, new Integer(2));
		predicatesArity.put(NOT_EQUALS, new Integer(2));
		predicatesArity.put(IS_NULL, new Integer(1));
		predicatesArity.put(IS_NOT_NULL, new Integer(1));
		// Integer.MAX_VALUE marks a variable arity. The checker applies a minimum arity for these
		// predicates instead of an exact match.
		predicatesArity.put(IN, new Integer(Integer.MAX_VALUE));
		predicatesArity.put(NOT_IN, new Integer(Integer.MAX_VALUE));
		predicatesArity.put(BETWEEN, new Integer(3));
		predicatesArity.put(LIKE, new Integer(2));
		predicatesArity.put(NOT_LIKE, new Integer(2));
		predicatesArity.put(OP_FUNC, new Integer(Integer.MAX_VALUE));

		predicatesArity.put(SF_WITHIN, new Integer(2));
		predicatesArity.put(SF_CONTAINS, new Integer(2));
		predicatesArity.put(SF_INTERSECTS, new Integer(2));

		// Only the BETWEEN template and the three spatial templates are read back by
		// getWhereSQLCondition; the other operators are written inline there.
		predicatesOperator.put(GREATER_THAN, " > ");
		predicatesOperator.put(GREATER_EQUAL_THAN, " >= ");
		predicatesOperator.put(LESS_THAN, " < ");
		predicatesOperator.put(LESS_EQUAL_THAN, " <= ");
		predicatesOperator.put(EQUALS, " = ");
		predicatesOperator.put(NOT_EQUALS, " <> ");
		predicatesOperator.put(IS_NULL, " is null ");
		predicatesOperator.put(IS_NOT_NULL, " is not null ");
		predicatesOperator.put(IN, " in ");
		predicatesOperator.put(NOT_IN, " not in ");
		// The placeholders are filled from terms 0, 1 and 2, so X, 1 and 10 give " X between 1 and
		// 10 ".
		predicatesOperator.put(BETWEEN, " [CHECK] between [MIN_VALUE] and [MAX_VALUE] ");
		predicatesOperator.put(LIKE, " like ");
		predicatesOperator.put(NOT_LIKE, " not like ");

		// [ARG1] and [ARG2] are replaced with the argument text by getWhereSQLCondition.
		predicatesOperator.put(SF_WITHIN, " st_within( [ARG1] , [ARG2] ) ");
		predicatesOperator.put(SF_CONTAINS, " st_contains( [ARG1] , [ARG2] ) ");
		predicatesOperator.put(SF_INTERSECTS, " st_intersects( [ARG1] , [ARG2] ) ");
	}

	/**
	 * Returns true only after full validation, so a known name with a wrong arity throws instead
	 * of returning false.
	 */
	public static boolean isBuiltinPredicate(Predicate predicate) {
		// Because of the upper-casing, a predicate named "less_than" counts as built-in, and then
		// its arity must also be 2.
		if (allowedPredicates.contains(predicate.getName().toUpperCase())) {
			checkBuiltinPredicate(predicate);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the name exactly, without upper-casing, unlike isBuiltinPredicate.
	 */
	public static boolean isQueryBuiltinPredicate(String predicateName) {
		// A lower-case "less_than" returns false here.
		if (allowedQueryPredicates.contains(predicateName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throws on an unknown name. IN and NOT_IN need arity of at least 2 and OP_FUNC at least 4.
	 * Every other built-in needs exactly the registered arity.
	 */
	public static void checkBuiltinPredicate(Predicate predicate) {
		if (!allowedPredicates.contains(predicate.getName().toUpperCase())) {
			throw new RuntimeException("Predicate " + predicate.getName() + " is not supported as built-in predicate");
		}
		// This lookup returns null only if a name is in allowedPredicates without an arity entry,
		// which the static block never sets up.
		Integer arity = predicatesArity.get(predicate.getName().toUpperCase());
		if (arity == null) {
			throw new RuntimeException("Cannot find arity for built-in predicate " + predicate.getName());
		}
		int expectedArity = arity.intValue();

		// The variable-arity names are tested first, so their Integer.MAX_VALUE entry is never
		// compared with the real arity. IN with arity 4 passes, and IN with arity 1 throws.
		if (predicate.getName().toUpperCase().trim().equals(IN)) {

			if (predicate.getArity() < 2) {
				throw new RuntimeException("Built-in predicate " + predicate.getName() + " expected arity should be greater than 2");
			}

		} else if (predicate.getName().toUpperCase().trim().equals(OP_FUNC)) {

			// Four is the smallest arity that still leaves a variable, an operator, a function and
			// one argument, which getWhereSQLCondition reads as terms 0 to 3.
			if (predicate.getArity() < 4) {
				throw new RuntimeException("Built-in predicate " + predicate.getName() + " expected arity should be greater than 4");
			}

		} else if (predicate.getName().toUpperCase().trim().equals(NOT_IN)) {

			if (predicate.getArity() < 2) {
				throw new RuntimeException("Built-in predicate " + predicate.getName() + " expected arity should be greater than 2");
			}

		} else if (predicate.getArity() != expectedArity) {
			throw new RuntimeException("Built-in predicate " + predicate.getName() + " expected arity should be " + expectedArity + " instead of "
					+ predicate.getArity());
		}
	}

	/**
	 * Builds a WHERE fragment from the terms' toString output. For example, GREATER_THAN over X
	 * and 5 gives "X > 5".
	 */
	public static String getWhereSQLCondition(Atom atom) {
		Predicate predicate = atom.getPredicate();
		List<Term> terms = atom.getTerms();
		// Running the check first, together with the Atom constructor's rule that the term count
		// equals the arity, means each fixed index read below exists. For IN and NOT_IN the
		// minimum of 2 covers terms.get(1), and for OP_FUNC the minimum of 4 covers terms.get(3).
		checkBuiltinPredicate(predicate);
		// The name is upper-cased in each branch, so any letter case reaches the same branch as in
		// the check.
		if (predicate.getName().toUpperCase().equals(GREATER_THAN)) {
			return terms.get(0).toString() + " > " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(GREATER_EQUAL_THAN)) {
			return terms.get(0).toString() + " >= " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(LESS_THAN)) {
			return terms.get(0).toString() + " < " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(LESS_EQUAL_THAN)) {
			return terms.get(0).toString() + " <= " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(NOT_EQUALS)) {
			return terms.get(0).toString() + " <> " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(EQUALS)) {
			return terms.get(0).toString() + " = " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(IS_NULL)) {
			return terms.get(0).toString() + " is null ";
		} else if (predicate.getName().toUpperCase().equals(IS_NOT_NULL)) {
			return terms.get(0).toString() + " is not null ";
		} else if (predicate.getName().toUpperCase().equals(IN)) {
			// The first term is tested against the others, comma-separated. Terms a, b, c give
			// "a in ( b, c) ".
			String wc = terms.get(0) + " in ( " + terms.get(1);
			// With exactly two terms the loop does not run: a and b give "a in ( b) ".
			for (int i = 2; i < terms.size(); i++) {
				wc += (", " + terms.get(i));
			}
			wc += ") ";
			return wc;
		} else if (predicate.getName().toUpperCase().equals(NOT_IN)) {
			// NOT_IN is rendered the same way as IN, with " not in ( " in place of " in ( ".
			String wc = terms.get(0) + " not in ( " + terms.get(1);
			for (int i = 2; i < terms.size(); i++) {
				wc += (", " + terms.get(i));
			}
			wc += ") ";
			return wc;
		} else if (predicate.getName().toUpperCase().equals(LIKE)) {
			return terms.get(0).toString() + " like " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(NOT_LIKE)) {
			return terms.get(0).toString() + " not like " + terms.get(1).toString();
		} else if (predicate.getName().toUpperCase().equals(BETWEEN)) {
			return predicatesOperator.get(BETWEEN).replace("[CHECK]", terms.get(0).toString())
					.replace("[MIN_VALUE]", terms.get(1).toString()).replace("[MAX_VALUE]", terms.get(2).toString());
		} else if (predicate.getName().toUpperCase().equals(OP_FUNC)) {
			// Variable, operator, function, then the function's arguments: X, =, f, a, b give
			// "X = f(a, b)".
			String wc = terms.get(0) + " " + terms.get(1) + " " + terms.get(2) + "(" + terms.get(3);
			// With exactly four terms the loop does not run: X, =, f and a give "X = f(a)".
			for (int i = 4; i < terms.size(); i++) {
				wc += (", " + terms.get(i));
			}
			wc += ")";
			return wc;
		} else if (predicate.getName().toUpperCase().equals(SF_WITHIN)) {
			String wc = predicatesOperator.get(SF_WITHIN);
			String term1 = terms.get(0).toString();
			String term2 = terms.get(1).toString();
			// Constants are wrapped in single quotes so they are emitted as SQL string literals.
			// Variables are emitted bare.
			if (terms.get(0).isConstant()) {
				// A constant c and a variable G give " st_within( 'c' , G ) ".
				term1 = "'" + term1 + "'";
			}
			if (terms.get(1).isConstant()) {
				term2 = "'" + term2 + "'";
			}
			wc = wc.replace("[ARG1]", term1);
			wc = wc.replace("[ARG2]", term2);
			return wc;
		} else if (predicate.getName().toUpperCase().equals(SF_CONTAINS)) {
			// Quoting follows the same rule as SF_WITHIN, and only the function name in the
			// template differs.
			String wc = predicatesOperator.get(SF_CONTAINS);
			String term1 = terms.get(0).toString();
			String term2 = terms.get(1).toString();
			if (terms.get(0).isConstant()) {
				term1 = "'" + term1 + "'";
			}
			if (terms.get(1).isConstant()) {
				term2 = "'" + term2 + "'";
			}
			wc = wc.replace("[ARG1]", term1);
			wc = wc.replace("[ARG2]", term2);
			return wc;
		} else if (predicate.getName().toUpperCase().equals(SF_INTERSECTS)) {
			// Quoting follows the same rule as SF_WITHIN.
			String wc = predicatesOperator.get(SF_INTERSECTS);
			String term1 = terms.get(0).toString();
			String term2 = terms.get(1).toString();
			if (terms.get(0).isConstant()) {
				term1 = "'" + term1 + "'";
			}
			if (terms.get(1).isConstant()) {
				term2 = "'" + term2 + "'";
			}
			wc = wc.replace("[ARG1]", term1);
			wc = wc.replace("[ARG2]", term2);
			return wc;
		} else {
			// Every name in allowedPredicates has a branch above, so this throws only if a name
			// was added to that list at run time.
			throw new RuntimeException("Unexpected built-in predicate name: " + predicate.getName());
		}
	}

	/**
	 * Returns null for names with no template, such as OP_FUNC.
	 */
	public static String getOperator(String opName) {
		// The key is used as given, without upper-casing, so "greater_than" returns null while
		// "GREATER_THAN" returns " > ".
		return predicatesOperator.get(opName);
	}
}
