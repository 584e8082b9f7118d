/*
 * Turns mapping heads written as text, such as C(f(a)), R(f(a),g(b)) or A(f(a),col:type), into
 * conjunctive-query bodies plus object and value term mappings, checks each predicate against the
 * TBox alphabet and each functor argument against the AS aliases of the SQL body, and builds a
 * GeneralGAVMapping. A second group tests whether a head is bound to be empty: against denial
 * constraints, by comparing term-equality matrices of matching atoms, and against empty predicates
 * and negative inclusion assertions, which are matched by their text. A third group scans SQL body
 * text token by token to find tables, aliases and the mappings that touch a given atom or table.
 * Two JDBC helpers list database tables, and the last two methods build a fixed sample alphabet
 * and mapping set in memory.
 */
package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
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
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static helpers and has no fields, so each method works on its arguments and on the
 * objects it gets back from the domain factory and the TBox.
 */
public class ExtModuleSimulator1 {

	/**
	 * Adds one for each '(' and subtracts one for each ')' over the whole string, and reports
	 * balance only when the net count is zero and the string is not empty. Only the net count
	 * matters. For example, "R(f(a" counts 2 and is unbalanced, while "R(f(a),g(b))" counts 0 and
	 * is balanced.
	 */
	private static boolean isBalanced(String subQ) {
		int count = 0;
		// Each character becomes a one-character string and is tested with a regex; any character
		// other than a parenthesis leaves the count unchanged.
		for (int i = 0; i < subQ.length(); i++)
			if (Character.toString(subQ.charAt(i)).matches("\\("))
				count = count + 1;
			else if (Character.toString(subQ.charAt(i)).matches("\\)"))
				count = count - 1;

		// An empty string also has a count of 0 but is reported as unbalanced, so getAtomsList
		// keeps gluing further pieces onto an empty piece.
		if (count == 0 && subQ.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts a binary atom whose two arguments are both functor terms, R(f(x),g(y)), and nothing
	 * else; a datatype second argument such as k:t is rejected here, so the same text is never
	 * taken for both an attribute and a role.
	 */
	public static boolean isRole(String atom) {

		// The four patterns cover one or several comma-separated arguments inside each of the two
		// functors. \w covers letters, digits and underscore, and whitespace is allowed around
		// every token.
		if (!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*") &&

				// check if the atom is like R(f(x1,x2,..,xn),x(y1,y2,..,yn))
				!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*") &&

				!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*") &&

				!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*"))

		return false;
		// Reached only when at least one of the four shapes matched.
		return true;

	}
	
	/**
	 * Accepts A(f(x1,...,xn),col:type), where the second argument is a column name followed by one
	 * or more colon-separated words. The four patterns pair one versus several functor arguments
	 * with one versus several colons. For example, "quota(debDiPa(K_mutuo),quota:TopD)" matches
	 * the first pattern.
	 */
	public static boolean isAttribute(String atom) {
		
		// check if the atom is like A(rs(arg1,arg2..,argn),dt:range)
		if (!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*") &&

			!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*") &&
			
			// check if the atom is like A(rs(arg1,arg2..,argn),dt:range)
			!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*") &&

			// check if the atom is like A(rs(arg1,arg2..,argn),dt:range)
			!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*")
				)
			return false;
		
		// Reached only when one of the four attribute shapes matched.
		return true;
		
	}

	/**
	 * Accepts only a unary atom over a functor term, C(f(x)) or C(f(x1,...,xn)); a bare variable
	 * such as C(x) matches neither pattern and falls through to the later checks.
	 */
	public static boolean isConcept(String atom) {		
		// The first pattern allows exactly one functor argument; the second needs at least one
		// comma, so between them every argument count of one or more is covered.
		if (!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*") &&

				// check if the atom is like R(f(x1,x2,..,xn))
				!atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*"))
			return false;
		// Reached only when one of the two concept shapes matched.
		return true;

	}

	/**
	 * Splits a head string into its atoms in head order. Whitespace is removed, the text is split
	 * at every comma, and consecutive pieces are joined back with commas until the current piece
	 * has balanced parentheses. For example, "C(f(a)),R(f(a),g(b,c))" splits into C(f(a)) | R(f(a)
	 * | g(b | c)); the first piece is already balanced, and the next three are glued back into
	 * R(f(a),g(b,c)).
	 */
	public static List<String> getAtomsList(String head) {

		List<String> atomsList = new LinkedList<String>();
		// Only the exact empty string returns early. A string of spaces becomes "" after the
		// whitespace removal, splits into one empty piece, and that empty piece is returned as the
		// only atom.
		if ("".equals(head))
			return atomsList;

		else {
			// remove all the spaces in head
			head = head.replaceAll("\\s", "");

			// Commas inside functor argument lists are split as well; the gluing loop below puts
			// those pieces back together.
			String[] splitHead = head.split(",");

			String tmpAtom = splitHead[0];
			// The header does not advance i; the body moves it by the number of pieces consumed
			// for the current atom.
			for (int i = 0; i < splitHead.length;) {

				tmpAtom = splitHead[i];
				// j counts the pieces that make up the current atom, starting with the piece at i.
				int j = 1;

				// If the last piece never balances, gluing stops at the end of the array and the
				// unbalanced text is kept as an atom, which then matches no atom shape.
				while (!isBalanced(tmpAtom) && i + j < splitHead.length) {

					tmpAtom = tmpAtom + "," + splitHead[i + j];
					j = j + 1;
				}

				// Skipping j pieces makes the next atom start at the first piece not yet consumed,
				// so no piece is used twice.
				i = i + j;
				atomsList.add(tmpAtom);

			}

		}
		return atomsList;
	}

	/**
	 * Turns a textual head and an SQL body into a GeneralGAVMapping with the given id. Each atom
	 * from getAtomsList is tried as a concept, then an attribute, then a role. Its predicate must
	 * already be in the TBox alphabet, each functor argument and each attribute's value column
	 * must appear after an AS in the body, and the atom and its term mappings are then collected.
	 * An atom that fits none of the shapes raises SyntaxException, so one bad atom fails the whole
	 * head.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static GeneralGAVMapping getGGMFromString(IDomainFactory df, String id, String head, String body, ITBox tb,
			AbstractDataSourceManager dataSourceManager)
					throws OntologyAlphabetException, PredicateNotExistsException, FunctArgumentException, 
					TermMappingMalformedException, UnrecognizedTypeException, MappingMalformedException, 
					UnsupportedLanguageException, SyntaxException {

		// Collects the parsed head atoms in head order; this body becomes the head of the mapping.
		IConjunctiveQueryBody h = df.getConjunctiveQueryBody();

		Set<ISet> headPred = new HashSet<ISet>();

		// The term mappings are kept in hash sets, so the order in which they are later copied
		// into termMaps follows the sets' iteration order, not head order.
		Set<ObjectMapping> objMaps = new HashSet<ObjectMapping>();

		Set<ValueMapping> valMaps = new HashSet<ValueMapping>();

		List<String> atomsList = getAtomsList(head);

		Iterator<String> it1 = atomsList.iterator();
		String tmpAtomString = "";

		// Collapse every run of whitespace in body into a single space
		body = body.replaceAll("\\s+", " ");
		
		while (it1.hasNext()) {
			// Each atom string is tested against the shape predicates in a fixed order: concept,
			// then attribute, then role.
			tmpAtomString = it1.next();
			// create atomic concepts, build the atom and map the variable
			if (isConcept(tmpAtomString)) {
				// TODO da mettere in variable factory
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);
				// object is the whole functor term, taken from just after the first '(' through
				// the first ')'. For "Mutuo(mut(K_mutuo))" it is "mut(K_mutuo)", and that text is
				// the variable's name.
				Variable x1 = df.getVariable(object);

				// The predicate name is everything before the first '(', for example "Mutuo".
				String concept = tmpAtomString.split("\\(")[0];

				// TODO AGGIUSTARE QUESTO IN MASTRO (Controllare alphabet tbox)
				AtomicConcept tmpConc = df.getAtomicConcept(concept);

				// The concept is looked up in the alphabet's concept set; a name that is not
				// declared there stops the whole parse.
				if (!tb.getAlphabet().getConcepts().contains(tmpConc))
					throw new PredicateNotExistsException("Concept \"" + concept + "\" is not present in tBox alphabet!");

				// Adds the unary atom concept(x1) to the head body.
				headPred.add(tmpConc);
				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				h.addConjunctedAtom(tmpConcAtom);

				// map the variable
				String funct = tmpAtomString.split("\\(")[1];
				// funct is the text between the first and second '(', the functor name "mut". cols
				// splits the argument list "K_mutuo)" at commas, and the next statement strips the
				// trailing ')' from the last piece, giving ["K_mutuo"]. For "f(a,b)" the split
				// gives ["a","b)"], which becomes ["a","b"].
				String[] cols = object.substring(object.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);
				
				//Check if in body there are mapping for all the arguments of 
				//funct in tmpAtomString
				for(String s:cols){
					 // An argument counts as present only if the normalised body contains " AS
					 // <arg>", with AS in any of its four letter cases, followed by a comma or a
					 // space. The search is a plain substring test, so the match can come from
					 // anywhere in the body text.
					 if(!(body.contains(" AS "+s+",")||body.contains(" as "+s+",")||
						body.contains(" As "+s+",")||body.contains(" aS "+s+",")||
						body.contains(" AS "+s+" ")||body.contains(" as "+s+" ")||
						body.contains(" As "+s+" ")||body.contains(" aS "+s+" ")||
						body.contains(" AS "+s+"\t")||body.contains(" as "+s+"\t")||
						body.contains(" As "+s+"\t")||body.contains(" aS "+s+"\t")||
						body.contains(" AS "+s+"\n")||body.contains(" as "+s+"\n")||
						body.contains(" As "+s+"\n")||body.contains(" aS "+s+"\n")))
						
						throw new FunctArgumentException
						("Argument \""+s+"\" of functor \""+funct+"\" in atom \""+tmpAtomString+"\""+"\n"
						+"it's not present in body's target list!");
				}

				// Binds the variable to the functor and the aliases just checked; the first
				// missing alias would already have thrown, so only complete mappings reach this
				// point.
				ObjectMapping map = new ObjectMapping(x1, cols, funct);
				objMaps.add(map);
			}

			else if(isAttribute(tmpAtomString)) {
				// The attribute name is everything before the first '('.
				String attrString = tmpAtomString.split("\\(")[0];
				
				// An attribute name missing from the alphabet's attribute set stops the parse with
				// PredicateNotExistsException.
				ConceptAttribute attr = df.getConceptAttribute(attrString);
				if (!tb.getAlphabet().getConceptAttributes().contains(attr))
					throw new PredicateNotExistsException("Attribute \"" + attrString + "\" is not present in tBox alphabet!");
				
				headPred.add(attr);

				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// For "quota(debDiPa(K_mutuo),quota:TopD)", arg1String is "debDiPa(K_mutuo)", from
				// the first '(' to the first ')'. arg2String starts after the first "),", giving
				// "quota:TopD)", and becomes "quota:TopD" once its last character is dropped. This
				// depends on the domain functor closing before any other ')', which the
				// isAttribute shapes ensure.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				// Both variables are named by the full argument texts, here "debDiPa(K_mutuo)" and
				// "quota:TopD".
				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				// Adds attribute(arg1, arg2) to the head body.
				IAtom attrAtom = df.getBinaryAtom(attr, arg1, arg2);
				h.addConjunctedAtom(attrAtom);

				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				// range is the text after the first ':', here "TopD"; with several colons, as in
				// "c:a:b", it keeps everything after the first one, "a:b".
				String range = arg2String.substring(arg2String.indexOf(":") + 1);

				// Same argument extraction as in the concept branch, applied to the domain functor
				// term.
				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);
				
				// cols2 is the body column before the first ':', "quota" in the example; it must
				// also be an AS alias in the body.
				String cols2 = arg2String.split(":")[0];
				
				//Check if in body there are mapping for all the arguments of 
				//domainFunct in tmpAtomString and one of range for the concept
				for(String s:cols){
					 // Every domain functor argument must be aliased in the body under the same
					 // comma-or-space rule as in the concept branch.
					 if(!(body.contains(" AS "+s+",")||body.contains(" as "+s+",")||
						body.contains(" As "+s+",")||body.contains(" aS "+s+",")||
						body.contains(" AS "+s+" ")||body.contains(" as "+s+" ")||
						body.contains(" As "+s+" ")||body.contains(" aS "+s+" ")||
						body.contains(" AS "+s+"\t")||body.contains(" as "+s+"\t")||
						body.contains(" As "+s+"\t")||body.contains(" aS "+s+"\t")||
						body.contains(" AS "+s+"\n")||body.contains(" as "+s+"\n")||
						body.contains(" As "+s+"\n")||body.contains(" aS "+s+"\n")))
						
						throw new FunctArgumentException
						("Argument \""+s+"\" of functor \""+domainFunct+"\" in atom \""+tmpAtomString+"\""+"\n"
						+"it's not present in body's target list!");
				}
				
				// The value column is tested with the same alias forms, but the error reports it
				// as an invalid range.
				if(!(body.contains(" AS "+cols2+",")||body.contains(" as "+cols2+",")||
						body.contains(" As "+cols2+",")||body.contains(" aS "+cols2+",")||
						body.contains(" AS "+cols2+" ")||body.contains(" as "+cols2+" ")||
						body.contains(" As "+cols2+" ")||body.contains(" aS "+cols2+" ")||
						body.contains(" AS "+cols2+"\t")||body.contains(" as "+cols2+"\t")||
						body.contains(" As "+cols2+"\t")||body.contains(" aS "+cols2+"\t")||
						body.contains(" AS "+cols2+"\n")||body.contains(" as "+cols2+"\n")||
						body.contains(" As "+cols2+"\n")||body.contains(" aS "+cols2+"\n")))
					
					throw new FunctArgumentException
					("\""+cols2+"\" is not a valid range for attribute \""+attrString+"\" in atom "
							+ "\""+tmpAtomString+"\"!");

				// The owner side of the attribute is an object mapping: variable, the aliases of
				// its arguments, and the functor name.
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);

				// The value side maps arg2 to the single column cols2 with the datatype text from
				// after the colon.
				ValueMapping map2 = new ValueMapping(arg2, cols2, range);

				objMaps.add(map1);
				valMaps.add(map2);
			}
			
			else if (isRole(tmpAtomString)) {

				// split the string to create the atomic role and check it is
				// present in the alphabet
				String roleString = tmpAtomString.split("\\(")[0];

				// The role name is everything before the first '('; it must be in the alphabet's
				// role set, checked next.
				AtomicRole role = df.getAtomicRole(roleString);
				
				//Test on atomic role
				if (!tb.getAlphabet().getRoles().contains(role))
					throw new PredicateNotExistsException("Role \"" + roleString + "\" is not present in tBox alphabet!");

				// Records the role among the predicates seen in this head.
				headPred.add(role);

				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// For "R(f(a),g(b,c))", arg1String is "f(a)", and arg2String becomes "g(b,c)" once
				// the atom's final ')' is dropped.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				// As in the attribute branch, each variable is named by its full functor term
				// text.
				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				// Builds R(arg1, arg2) in argument order; it is printed and then added to the
				// head.
				IAtom roleAtom = df.getBinaryAtom(role, arg1, arg2);

				// DEBUG
				System.out.println(tb.getAlphabet().getRoles().contains(role) + roleAtom.toString() + "\n" + "\n" + "\n"
						+ "\n");

				// Adds the role atom after the debug print, so the head keeps the same order as
				// the text.
				h.addConjunctedAtom(roleAtom);

				// TODO To be done with a more sophisticated method
				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				// rangeFunct is the second functor's name, "g" in the example.
				String rangeFunct = arg2String.split("\\(")[0];

				// Domain arguments: "a)" becomes ["a"] once the last ')' is removed.
				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);
				
				
				// Range arguments: "b,c)" splits into ["b","c)"] and becomes ["b","c"].
				String[] cols2 = arg2String.substring(arg2String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols2[cols2.length - 1] = cols2[cols2.length - 1].substring(0, cols2[cols2.length - 1].length() - 1);
				
				//Check if in body there are mapping for all the arguments of 
				//domainFunct and rangeFunct in tmpAtomString
				for(String s:cols){
					 // Every domain functor argument must be aliased in the body; the first one
					 // missing throws.
					 if(!(body.contains(" AS "+s+",")||body.contains(" as "+s+",")||
						body.contains(" As "+s+",")||body.contains(" aS "+s+",")||
						body.contains(" AS "+s+" ")||body.contains(" as "+s+" ")||
						body.contains(" As "+s+" ")||body.contains(" aS "+s+" ")||
						body.contains(" AS "+s+"\t")||body.contains(" as "+s+"\t")||
						body.contains(" As "+s+"\t")||body.contains(" aS "+s+"\t")||
						body.contains(" AS "+s+"\n")||body.contains(" as "+s+"\n")||
						body.contains(" As "+s+"\n")||body.contains(" aS "+s+"\n")))
						
						throw new FunctArgumentException
						("Argument "+s+" of functor "+domainFunct+" in atom "+tmpAtomString+""+"\n"
						+"it's not present in body's target list!");
				}
				
				// The same rule applies to every range functor argument.
				for(String s:cols2){
					 if(!(body.contains(" AS "+s+",")||body.contains(" as "+s+",")||
						body.contains(" As "+s+",")||body.contains(" aS "+s+",")||
						body.contains(" AS "+s+" ")||body.contains(" as "+s+" ")||
						body.contains(" As "+s+" ")||body.contains(" aS "+s+" ")||
						body.contains(" AS "+s+"\t")||body.contains(" as "+s+"\t")||
						body.contains(" As "+s+"\t")||body.contains(" aS "+s+"\t")||
						body.contains(" AS "+s+"\n")||body.contains(" as "+s+"\n")||
						body.contains(" As "+s+"\n")||body.contains(" aS "+s+"\n")))
						
						throw new FunctArgumentException
						("Argument \""+s+"\" of functor \""+rangeFunct+"\" in atom \""+tmpAtomString+"\""+"\n"
						+"it's not present in body's target list!");
				}

				// A role produces two object mappings, one for each functor term, and no value
				// mapping.
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2, cols2, rangeFunct);

				objMaps.add(map1);
				objMaps.add(map2);
			}
			
			else {
				// Reached for anything none of the three shapes accepts, such as a bare variable
				// "C(x)", a datatype in a role position, or an unbalanced leftover from
				// getAtomsList.
				throw new SyntaxException("Invalid atom: \"" + tmpAtomString + "\"");
			}

		}

		// Object mappings fill the first slots and value mappings follow them.
		TermMapping[] termMaps = new TermMapping[objMaps.size() + valMaps.size()];

		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		// toArray fills the pre-sized array in the hash set's iteration order.
		objMaps.toArray(objMapArray);

		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);

		for (int i = 0; i < objMapArray.length; i++)
			termMaps[i] = objMapArray[i];

		// j continues where the object mappings ended: with 3 object mappings and 1 value mapping,
		// the value mapping goes to index 3.
		int j = objMapArray.length;

		for (int i = 0; i < valMapArray.length; i++, j++)
			termMaps[j] = valMapArray[i];

		// The declared exceptions that this method does not throw itself, such as
		// MappingMalformedException, can only come from the factory calls and from this
		// constructor.
		GeneralGAVMapping mapping = new GeneralGAVMapping(df, id, h, termMaps, body, tb, dataSourceManager);
		
		return mapping;

	}
	
	/**
	 * Parses the same textual atom syntax as getGGMFromString into a conjunctive-query body, with
	 * the same alphabet checks but with no SQL body and therefore no alias checks. The value
	 * returned is the body of atoms alone.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IConjunctiveQueryBody getCQromString(IDomainFactory df, String cq, ITBox tb)
					throws OntologyAlphabetException, PredicateNotExistsException, 
					UnrecognizedTypeException, TermMappingMalformedException,
					SyntaxException {

		// Collects the parsed atoms in input order; this is the value returned.
		IConjunctiveQueryBody ret = df.getConjunctiveQueryBody();

		Set<ISet> headPred = new HashSet<ISet>();

		Set<ObjectMapping> objMaps = new HashSet<ObjectMapping>();

		Set<ValueMapping> valMaps = new HashSet<ValueMapping>();

		// Splitting follows the same balanced-parenthesis rule as for mapping heads.
		List<String> atomsList = getAtomsList(cq);

		Iterator<String> it1 = atomsList.iterator();
		String tmpAtomString = "";

		while (it1.hasNext()) {
			// Same order of shape tests as in getGGMFromString: concept, attribute, role,
			// otherwise SyntaxException.
			tmpAtomString = it1.next();
			// create atomic concepts, build the atom and map the variable
			if (isConcept(tmpAtomString)) {
				// TODO da mettere in variable factory
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);
				// The variable is named by the whole functor term, for example "mut(K_mutuo)".
				Variable x1 = df.getVariable(object);

				String concept = tmpAtomString.split("\\(")[0];

				// TODO AGGIUSTARE QUESTO IN MASTRO (Controllare alphabet tbox)
				AtomicConcept tmpConc = df.getAtomicConcept(concept);
				
				// Only concepts declared in the alphabet are accepted.
				if (!tb.getAlphabet().getConcepts().contains(tmpConc))
					throw new PredicateNotExistsException("Concept \"" + concept + "\" is not present in tBox alphabet!");

				headPred.add(tmpConc);
				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				ret.addConjunctedAtom(tmpConcAtom);

				// map the variable
				String funct = tmpAtomString.split("\\(")[1];
				String[] cols = object.substring(object.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);

				// The functor name and the column list come from the same splitting as in
				// getGGMFromString.
				ObjectMapping map = new ObjectMapping(x1, cols, funct);
				objMaps.add(map);
			}

			else if(isAttribute(tmpAtomString)) {
				
				// Attribute names are checked against the alphabet's attribute set.
				String attrString = tmpAtomString.split("\\(")[0];
				
				ConceptAttribute attr = df.getConceptAttribute(attrString);
				if (!tb.getAlphabet().getConceptAttributes().contains(attr))
					throw new PredicateNotExistsException("Attribute \"" + attrString + "\" is not present in tBox alphabet!");
				
				headPred.add(attr);

				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// arg2String keeps "col:type" once the atom's closing ')' is removed; for
				// "quota(debDiPa(K_mutuo),quota:TopD)" it is "quota:TopD".
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				IAtom attrAtom = df.getBinaryAtom(attr, arg1, arg2);
				ret.addConjunctedAtom(attrAtom);

				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				// range is the datatype text after the first colon.
				String range = arg2String.substring(arg2String.indexOf(":") + 1);

				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);

				// cols2 is the column before the first colon.
				String cols2 = arg2String.split(":")[0];

				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);

				ValueMapping map2 = new ValueMapping(arg2, cols2, range);

				objMaps.add(map1);
				valMaps.add(map2);
			}
			
			else if (isRole(tmpAtomString)) {

				// split the string to create the atomic role and check it is
				// present in the alphabet
				String roleString = tmpAtomString.split("\\(")[0];

				// Role names are checked against the alphabet's role set.
				AtomicRole role = df.getAtomicRole(roleString);
				
				// An undeclared role stops the parse before any atom for it is added.
				if (!tb.getAlphabet().getRoles().contains(role))
					throw new PredicateNotExistsException("Role \"" + roleString + "\" is not present in tBox alphabet!");

				headPred.add(role);

				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// The second functor term runs from just after the first ")," to the atom's final
				// ')', which is dropped.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				IAtom roleAtom = df.getBinaryAtom(role, arg1, arg2);

				// DEBUG
				System.out.println(tb.getAlphabet().getRoles().contains(role) + roleAtom.toString() + "\n" + "\n" + "\n"
						+ "\n");

				ret.addConjunctedAtom(roleAtom);

				// TODO To be done with a more sophisticated method
				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				// The range functor name is the text before that term's '('.
				String rangeFunct = arg2String.split("\\(")[0];

				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);

				// Range arguments are split at commas and the last one loses its ')'.
				String[] cols2 = arg2String.substring(arg2String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols2[cols2.length - 1] = cols2[cols2.length - 1].substring(0, cols2[cols2.length - 1].length() - 1);

				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2, cols2, rangeFunct);

				objMaps.add(map1);
				objMaps.add(map2);
			}
			
			else {
				// Any atom outside the three shapes fails the whole query.
				throw new SyntaxException("Invalid atom: \"" + tmpAtomString + "\"");
			}

		}

		TermMapping[] termMaps = new TermMapping[objMaps.size() + valMaps.size()];

		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);

		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);

		for (int i = 0; i < objMapArray.length; i++)
			termMaps[i] = objMapArray[i];

		int j = objMapArray.length;

		for (int i = 0; i < valMapArray.length; i++, j++)
			termMaps[j] = valMapArray[i];

		// Only the atom body leaves this method.
		return ret;

	}

	/*
	 * Verifico la soddisfacibilita' di tutte le denials che esistono in relazione all'
	 * esistenza di elementi del dominio che le corrispondano
	 */
	public static boolean isEmptyWRTTBoxDenials(IConjunctiveQueryBody head, ITBox tBox)
			throws UnrecognizedTypeException, OntologyAlphabetException, EmptyConjunctiveQueryException {
		// Runs two passes over the TBox denial constraints. The first uses each denial's
		// consistency-check UCQ as it is produced; the second uses the same UCQ after expansion
		// against the TBox's dummy ontology. Every CQ of each is passed to isContained with the
		// head, and a match surfaces as EmptyConjunctiveQueryException with the same message. When
		// no CQ matches, the method returns false.
		DenialConstraint[] denials = tBox.getDenialConstraints();
		// Keeps each denial's UCQ between the two passes; the second loop reuses the objects
		// stored here, so the first loop has to run first and fill every slot.
		IUnionOfConjunctiveQueries[] UCQsArray = new IUnionOfConjunctiveQueries[denials.length];

		// TEST FOR EVERY ELEMENT OF THE DOMAIN IN THE TBOX
		for (int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			// The UCQ returned here is stored as well as read, so the second pass can start from
			// it.
			UCQsArray[i] = denials[i].getConsistencyCheckUcq();
			
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			//Devo verificare che la mapping head non sia contenuta in queste cq (le denial senza esistenziali)
			for (int j = 0; j < listaUCQDenialsEsp.size(); j++) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				
				// Check if the head is or is not contained in the tmpDenialUCQ
				try {
					// isContained's boolean result is not used here; only its exception reports a
					// match.
					isContained(tmpDenialUCQ, head);

				} catch (EmptyConjunctiveQueryException e) {
					// Rethrows with the same message, so the first matching CQ ends both passes.
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}
			}

			//QUESTA PARTE SOPRA E' DA RISCRIVERE
			//OSSERVAZIONE GLOBALE: PER AVERE ESTENSIONE VUOTA DI UN ATOMO I SUOI PARAMETRI SONO LIBERI O 
			//CONDIVISI A DENIAL QUERIES???
		}

		// Here we check for the denials with existentials unroll
		// TEST FOR EVERY ELEMENT OF THE DOMAIN IN THE TBOX
		for (int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			// The stored UCQ is expanded and then read again, so the CQs examined next are those
			// the UCQ holds after expansion.
			UCQsArray[i].expand(tBox.getDummyOntology());
			System.out.println("EXPANDED DENIAL: " + UCQsArray[i]);

			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			for (int j = 0; j < listaUCQDenialsEsp.size(); j++) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				try {
					// Same containment test as in the first pass, applied to each CQ of the
					// expanded UCQ.
					isContained(tmpDenialUCQ, head);

				} catch (EmptyConjunctiveQueryException e) {
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}

			}

		}
		// Returned on every path that does not throw.
		return false;
	}

	/*
	 * DOPPIO CONTROLLO A.) ALERO DA MASSIMIZZARE -->> METTERE AD UNO TUTTI I
	 * POSSIBILI VALORI OSSI 1 2) VERIFICARE SE HEAD E DENIAL HANNO ATOMICSET
	 * COMUNI (HACKABBILE) 3) SE SE SI --> VEDERE SE LE COMBINAZIONI POSSIBILI
	 * DEGLI ATOMI IN 2) SONO ISOMORFE AD ALMENO 1 TRA PATTERN E ALBERO
	 * INIZIALE.....POSSIAM FARCELA QUESTA VOLTA!
	 */
	public static boolean isContained(IConjunctiveQuery denial, IConjunctiveQueryBody head)
			throws EmptyConjunctiveQueryException {
		
		// Decides whether a denial CQ can be matched inside the head. First every denial predicate
		// must occur in the head at least as many times as in the denial. Then the denial's
		// term-equality matrix selects the strategy: an identity matrix (all term positions
		// distinct) is a match at once, an all-ones matrix goes to the unitary checks, and
		// anything else goes to the combination checks. A match is reported by throwing
		// EmptyConjunctiveQueryException.
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		System.out.println("SIZE DENIAL: " + denialAtoms.size() + " SIZE HEAD: " + headAtoms.size());

		/*
		 * PASSO PRELIMINARE DI CONTROLLO IPOTIZZANDO CHE PER AVERE IL MATCH IN
		 * ATOMIC SETS (COS;I COME IN PASSO 2 DEL COMMENTO SOPRA )LA HEAD
		 * DEVE ESSERE, IN ALTRI TERMINI' DEVE ESSERRE UN SOTTOINSEIEME PROPRIO
		 * DELLA TESTA HEAD DELLA MAPPING DAL PUNTO DI VISTA DEI PATTERN DI
		 * VARIABILI DEVO VERIFICARE SE IL PATTERN UCQD (OVVERO IL PARTTERN DELLA
		 * DENIAL UCQ) ABBIA TUTTI I VALORI CHE SARANNO UGUAGLIATI AL ZERO
		 * INVECE IN UCQH (PETTERN DELLA HEAD)
		 */
		System.out.println("CHECK PREDICATES CONTAINMENT: "+denial+" vs: "+head);
		// Without every denial predicate in the head, no part of the head can have the denial's
		// shape, so the method goes straight to returning false.
		if (allPredicatesContained(denial,head)) {
			System.out.println("ALL PREDICATES IN: "+denial+" FOUND IN: "+head);
			// The denial overload of buildPatternMatrix is used, which treats a term equal to "_"
			// as linked only to its own position.
			int[][] denialPattern = buildPatternMatrix(denial);

			// A single-atom denial C(x) gives [[1]], which is an identity matrix, so any head
			// containing C is reported at once. Because identity is tested before unitary, a 1×1
			// matrix never reaches the unitary checks.
			if (isIdentity(denialPattern))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""+denial+"\" IS CONTAINED IN HEAD!");
			else {
				// All-ones means every denial position holds the same term, as in C(x),R(x,x).
				if(isUnitary(denialPattern)) {
					// The unitary helpers are chosen by whether the head repeats a predicate name.
					if(!multiplePreds(head))
						return isContainedWithoutMultiplesForUnitaryDenial(denial,head,denialPattern);
					else
						return isContainedWithoutMultiplesInDenialForUnitaryDenial(denial,head,denialPattern);
				}
				else {
					// For other patterns, repeated predicates in the denial take priority over the
					// head's.
					if(!multiplePreds(denial)) {
						if(!multiplePreds(head))
							return isContainedWithoutMultiples(denial,head,denialPattern);
						else
						{
							// Reached when the denial has no repeated predicates but the head
							// does.
							return isContainedWithoutMultiplesInDenial(denial,head,denialPattern);
						}
					}
					else {
						// Reached when the denial itself repeats a predicate name, whether or not
						// the head does.
						return isContainedWithMultiples(denial,head,denialPattern);
					}
				}
					
			}

		}
		// Returned when a denial predicate is missing from the head; the helpers also return false
		// when they find no match.
		return false;		
	}

	/**
	 * Handles a unitary denial, such as C(x),D(x), against a head that repeats predicates. For
	 * each denial atom it gathers the head atoms with the same predicate name and keeps one
	 * running intersection of their term collections. A non-empty intersection, a term shared by
	 * every such head atom, counts as a match. Otherwise every combination of one head atom per
	 * denial atom is built with combine, and each combination's equality pattern is tested against
	 * the denial's.
	 */
	private static boolean isContainedWithoutMultiplesInDenialForUnitaryDenial(IConjunctiveQuery denial,
			IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		HashMap<String,LinkedList<IAtom>> multipleOccurrence=new HashMap<String,LinkedList<IAtom>>();
		// Stays null until the first matching head atom and is then narrowed by every later
		// matching head atom, across all denial atoms.
		HashSet<ITerm> tmpTermCollection = null;
		
		// verificare che non ho gli stessi atomic sets
		// NEL CASO UNITARIO (LE DENIAL SONO NEL FORMATO doomain_atom VERIFICA
		// TRA LE DENIAL (PATTERN SICURAMENTE UNITARIO) E LA HEAD!)
		boolean unitaryHead = false;
		
		// The outer loop follows denial atom order, and each list keeps head order.
		for (IAtom denialAtom:denialAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom headAtom:headAtoms) {
				if (denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
					tmpList.add(headAtom);
					if(tmpTermCollection==null)
						tmpTermCollection=new HashSet<ITerm>(headAtom.getTermCollection());
					else
						tmpTermCollection.retainAll(headAtom.getTermCollection());	
				}
			}
			// Keyed by predicate name, so denial atoms with the same name share one entry.
			multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
		}
		
		// Example: denial C(x),D(x) against head C(a),C(b),D(a). C gives {a}, then intersecting
		// with {b} gives {}, and D(a) leaves it empty, so the check moves on to single
		// combinations. In this method allPredicatesContained has already passed, so at least one
		// head atom matched and the set is not null.
		if(!tmpTermCollection.isEmpty())
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
					+denial+"\" IS CONTAINED IN HEAD!");
		
		
		System.out.println(multipleOccurrence);
		// After expansion, position i of every list belongs to the same combination; the prints
		// show the lists before and after.
		multipleOccurrence=combine(denialAtoms,multipleOccurrence);
		System.out.println(multipleOccurrence);
		// Una nuova CQ col corretto ordine nell'insieme delle atomiche
		for (int i=0;i<multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size();i++) {
			// Each i builds one candidate from the i-th entry of every expanded list, taken in
			// denial atom order, so the candidate's term positions line up with the rows of
			// denialPattern.
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());

			for (int j=0;j<denialAtoms.size();j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j).getAtomicSet().getName()).get(i));

			}
			// If I have at least one success in this loop I stop it

			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			// The first candidate that keeps every equality of the denial ends the search by
			// throwing.
			if (checkPatterns(tmpQueryPattern, denialPattern)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
				+denial+"\" IS CONTAINED IN HEAD!");
			}
		}
		
		// Reached only after every combination has failed.
		return false;
		
	}

	/**
	 * Handles a unitary denial against a head with no repeated predicates. Every term of every
	 * head atom that shares a predicate with the denial must be one and the same term. The first
	 * term seen is remembered, and any different term returns false at once. If they all agree,
	 * the denial is matched and EmptyConjunctiveQueryException is thrown. Example: denial
	 * C(x),R(x,x) with head C(a),R(a,a),D(b) throws; with head C(a),R(a,b) it returns false at b.
	 */
	private static boolean isContainedWithoutMultiplesForUnitaryDenial(IConjunctiveQuery denial,
			IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subHead = new ConjunctiveQueryBody(DomainFactory.getFactory());
		// Stays null only if no head atom shares a predicate with the denial, which
		// allPredicatesContained has already ruled out on this path.
		ITerm tmpTerm = null;
		// verificare che non ho gli stessi atomic sets
		// NEL CASO UNITARIO (LE DENIAL SONO NEL FORMATO doomain_atom VERIFICA
		// TRA LE DENIAL (PATTERN SICURAMENTE UNITARIO) E LA HEAD!)

		// TODO COSTRUIRE UNA SUBHEAD CON LE STESSE OCCORRENZE DI DENIAL MA A CASO
		// DELLA HEAD
		for (IAtom atom : denialAtoms) {
			for (IAtom headAtom : headAtoms) {
				// TODO AGGIUNGERE PER IL TERMINE IN TERM GETTERM COLLECTION LA VARIABILE CHE HA HEAD<>DENIAL
				if (atom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
					for (ITerm t : headAtom.getTermCollection()) {
						// The first term becomes the reference; each later term must be equal to
						// it under ITerm.equals.
						if (tmpTerm == null) {
							tmpTerm = t;
						} else if (!t.equals(tmpTerm))
							return false;

					}
				}
			}
		}

		// 2 LO CASTIGO
		if (tmpTerm != null)
			throw new EmptyConjunctiveQueryException(
					"DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");

		// Reached only when no head atom matched.
		return false;
	}

	/**
	 * True when every cell of the square matrix is 1, meaning all term positions hold one and the
	 * same term. Rows and columns both run to length because the matrices built here are square;
	 * an empty 0×0 matrix also counts.
	 */
	private static boolean isUnitary(int[][] unitary) {
		boolean test = true;
		for (int i = 0; i < unitary.length; i++) {
			for (int j = 0; j < unitary.length; j++) {
				if (unitary[i][j] != 1)
					test = false;
			}
		}
		return test;
	}

	/**
	 * Handles a denial that repeats a predicate. The candidate lists are keyed by the denial atom
	 * objects rather than by name, so distinct denial atoms that share a predicate keep separate
	 * lists. All combinations are built with combineMultiplePredsInBoth, and each candidate's
	 * pattern is compared with the denial's; the first match throws.
	 */
	private static boolean isContainedWithMultiples(IConjunctiveQuery denial, IConjunctiveQueryBody head,
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();

		// Each value lists, in head order, every head atom whose predicate name equals that denial
		// atom's.
		HashMap<IAtom,LinkedList<IAtom>> multipleOccurrence=new HashMap<IAtom,LinkedList<IAtom>>();
		
		// TODO COSTRUIRE UNA SUBHEAD CON LE STESSE OCCORRENZE DI DENIAL MA A CASO
		// DELLA HEAD
		for (IAtom denialAtom:denialAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom headAtom:headAtoms) {
					if (denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName()))
						tmpList.add(headAtom);	
			}
			multipleOccurrence.put(denialAtom, tmpList);
		} 
		// Replaces the lists with expanded ones whose i-th entries together form the i-th tuple of
		// the product.
		multipleOccurrence=combineMultiplePredsInBoth(denialAtoms,multipleOccurrence);
		// Una nuova CQ col corretto ordine nell'insieme delle atomiche
		for (int i=0;i<multipleOccurrence.get(denialAtoms.get(0)).size();i++) {
			
			// A fresh body for each combination, so no atoms from one candidate carry over into
			// the next.
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());

			for (int j=0;j<denialAtoms.size();j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j)).get(i));

			}
			// If I have at least one success in this loop I stop it
			//TODO ATTENZIONE E' IMPORTANTE QUESTO IF NEL CONFRONTO CON DENIAL CON 2 ATOMI UGUALI!!!!!
			if(tmpQuery.getConjunctedAtoms().size()==denialAtoms.size()) {
				int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if (checkPatterns(tmpQueryPattern, denialPattern)) {
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
					+denial+"\" IS CONTAINED IN HEAD!");
				}
			}
		}

		// Reached only when no candidate matched.
		return false;
	}

	/**
	 * Expands each denial atom's candidate list so that position i across all lists forms the i-th
	 * tuple of the Cartesian product. Working from the last denial atom to the first, each list's
	 * items are repeated expand times in a row, where expand is the product of the later list
	 * sizes, and the block is repeated combinations/(expand*size) times. Example: sizes 2 [a1,a2]
	 * then 3 [b1,b2,b3] give 6 combinations; b becomes b1 b2 b3 b1 b2 b3, and a becomes a1 a1 a1
	 * a2 a2 a2.
	 */
	private static HashMap<IAtom, LinkedList<IAtom>> combineMultiplePredsInBoth(List<IAtom> denialAtoms,
			HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence) {
		HashMap<IAtom,LinkedList<IAtom>> ret=new HashMap<IAtom,LinkedList<IAtom>>();
		
		// The product of all list sizes, which is the length every expanded list ends up with.
		int combinations=1;
		// Every list is non-empty on the call paths shown because allPredicatesContained requires
		// each denial predicate in the head; an empty list would make the divisor below zero.
		for(int i=0;i<denialAtoms.size();i++)
			combinations=combinations*multipleOccurrence.get(denialAtoms.get(i)).size();
		
		int expand=1;
		int repeat=0;
		for(int i=denialAtoms.size()-1;i>=0;i--){
			LinkedList<IAtom> tmpList=multipleOccurrence.get(denialAtoms.get(i));
			// repeat times expand times size always equals combinations, so all lists come out the
			// same length.
			repeat=(combinations/(expand*tmpList.size()));
			ret.put(denialAtoms.get(i), expandRepeat(multipleOccurrence.get(denialAtoms.get(i)), expand, repeat));
			expand=expand*tmpList.size();
		}
		
		return ret;
	}

	/**
	 * True when some predicate name occurs more than once in the body, found by comparing each
	 * name's first and last index. Example: names C,R,C give true; C,R give false.
	 */
	private static boolean multiplePreds(IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds=new LinkedList<String>();
		for (IAtom atom : headAtoms) {
			headPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred:headPreds) {
			if(headPreds.indexOf(pred)!=headPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	/**
	 * Same first-versus-last index test for a denial CQ. Atoms whose getAtomicSet throws
	 * UnsupportedOperationException are left out of the names counted.
	 */
	private static boolean multiplePreds(IConjunctiveQuery denial) {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds=new LinkedList<String>();
		for (IAtom atom : denialAtoms) {
			try{
			denialPreds.add(atom.getAtomicSet().getName());
			}catch(UnsupportedOperationException e) {
			}
		}
		for(String pred:denialPreds) {
			if(denialPreds.indexOf(pred)!=denialPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	/**
	 * Handles a denial without repeated predicates, and without an identity or all-ones pattern,
	 * against a head that repeats predicates. For each denial atom it takes the union of the terms
	 * of all same-named head atoms, then intersects these unions across the denial atoms; a
	 * non-empty result, a term reached by every denial predicate, counts as a match. Otherwise
	 * every one-per-denial-atom combination is tested as in the unitary variant.
	 */
	private static boolean isContainedWithoutMultiplesInDenial(IConjunctiveQuery denial, IConjunctiveQueryBody head,
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		HashMap<String,LinkedList<IAtom>> multipleOccurrence=new HashMap<String,LinkedList<IAtom>>();
		HashSet<ITerm> tmpTermCollection = null;
		// Holds the union for the current denial atom only; it is reset for each denial atom.
		HashSet<ITerm> subTmpTermCollection = null;
		
		// verificare che non ho gli stessi atomic sets
		// NEL CASO UNITARIO (LE DENIAL SONO NEL FORMATO doomain_atom VERIFICA
		// TRA LE DENIAL (PATTERN SICURAMENTE UNITARIO) E LA HEAD!)
		boolean unitaryHead = false;

		for (IAtom denialAtom:denialAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			// A new union for each denial atom, so terms from one predicate's atoms never leak
			// into another's union.
			subTmpTermCollection = new HashSet<ITerm>();
			for (IAtom headAtom:headAtoms) {
				if (denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
					tmpList.add(headAtom);
					subTmpTermCollection.addAll(new HashSet<ITerm>(headAtom.getTermCollection()));	
				}
			}
			// The first denial atom's union seeds the intersection, and later ones narrow it.
			if(tmpTermCollection==null) {
				tmpTermCollection=subTmpTermCollection;
			}
			else{
				tmpTermCollection.retainAll(subTmpTermCollection);
						
			}	
			multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
		}
		
		// Example: denial C(x),R(x,y) against head C(a),R(a,b),R(c,d). C gives {a}, R gives
		// {a,b,c,d}, and the intersection {a} is non-empty, so the method throws.
		if(!tmpTermCollection.isEmpty())
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
					+denial+"\" IS CONTAINED IN HEAD!");
		
		
		System.out.println(multipleOccurrence);
		// Keyed by name like the map above, and expanded so that position i is one combination.
		multipleOccurrence=combine(denialAtoms,multipleOccurrence);
		System.out.println(multipleOccurrence);
		// Una nuova CQ col corretto ordine nell'insieme delle atomiche
		for (int i=0;i<multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size();i++) {
			// Each candidate takes the i-th expanded atom for every denial atom, in denial order.
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			for (int j=0;j<denialAtoms.size();j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j).getAtomicSet().getName()).get(i));

			}
			// If I have at least one success in this loop I stop it

			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			// A candidate that keeps every equality of the denial is a match.
			if (checkPatterns(tmpQueryPattern, denialPattern)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
				+denial+"\" IS CONTAINED IN HEAD!");
			}
		}
		
		// Reached only when the early intersection was empty and no combination matched.
		return false;
	}

	/**
	 * The same Cartesian expansion as combineMultiplePredsInBoth, but keyed by predicate name, so
	 * the lists are looked up and stored by each denial atom's name.
	 */
	private static HashMap<String, LinkedList<IAtom>> combine(List<IAtom> denialAtoms,
			HashMap<String, LinkedList<IAtom>> multipleOccurrence) {
		HashMap<String,LinkedList<IAtom>> ret=new HashMap<String,LinkedList<IAtom>>();
		
		int combinations=1;
		// The number of combinations is the product of the list sizes in denial atom order.
		for(int i=0;i<denialAtoms.size();i++)
			combinations=combinations*multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()).size();
		
		int expand=1;
		int repeat=0;
		// Walks from the last denial atom to the first, so the last atom's items change fastest
		// across positions.
		for(int i=denialAtoms.size()-1;i>=0;i--){
			LinkedList<IAtom> tmpList=multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName());
			repeat=(combinations/(expand*tmpList.size()));
			ret.put(denialAtoms.get(i).getAtomicSet().getName(), expandRepeat(multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()), expand, repeat));
			expand=expand*tmpList.size();
		}
		
		return ret;
	}

	/**
	 * Returns each item repeated expand times in a row, with that whole sequence then repeated
	 * repeat times: [a,b] with expand 2 and repeat 3 gives a a b b a a b b a a b b. The input list
	 * is only read, and a repeat of zero gives an empty list.
	 */
	private static LinkedList<IAtom> expandRepeat(LinkedList<IAtom> linkedList, int expand, int repeat) {
		LinkedList<IAtom> expanded = new LinkedList<IAtom>();
		Iterator<IAtom> it1 = linkedList.iterator();
		while(it1.hasNext()) {
			IAtom tmpAtom = it1.next();
			for(int i=0;i<expand;i++){
				expanded.add(tmpAtom);
			}
				
		}
		LinkedList<IAtom> ret = new LinkedList<IAtom>();
		for(int i=0;i<repeat;i++)
			ret.addAll(expanded);
		
		return ret;
	}

	/**
	 * Handles a denial and a head with no repeated predicates. Every head atom that shares a
	 * predicate with a denial atom is gathered into subHead in denial atom order, so subHead
	 * follows the denial's layout. subHead's equality matrix is then compared with the denial's
	 * through checkPatterns, and a pass is reported by throwing.
	 */
	private static boolean isContainedWithoutMultiples(IConjunctiveQuery denial, IConjunctiveQueryBody head,
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		ConjunctiveQueryBody subHead = new ConjunctiveQueryBody(DomainFactory.getFactory());
		ITerm tmpTerm = null;
		// verificare che non ho gli stessi atomic sets
		// NEL CASO UNITARIO (LE DENIAL SONO NEL FORMATO doomain_atom VERIFICA
		// TRA LE DENIAL (PATTERN SICURAMENTE UNITARIO) E LA HEAD!)
		boolean unitaryHead = false;

		// TODO COSTRUIRE UNA SUBHEAD CON LE STESSE OCCORRENZE DI DENIAL MA A CASO
		// DELLA HEAD
		for (IAtom atom : denialAtoms) {
			for (IAtom headAtom : headAtoms) {
				// Atoms whose getAtomicSet throws UnsupportedOperationException are skipped, on
				// either side of the comparison.
				try {
					// TODO AGGIUNGERE PER IL TERMINE IN TERM GETTERM COLLECTION LA VARIABILE CHE HA HEAD<>DENIAL
					if (atom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						// With no repeated predicates on either side, each denial atom matches at
						// most one head atom.
						subHead.addConjunctedAtom(headAtom);
						for (ITerm t : headAtom.getTermCollection()) {
							if (tmpTerm != null) {
								tmpTerm = t;
							} else if (t.equals(tmpTerm)) {
								// 2 LO CASTIGO
								unitaryHead = true;
							}
						}
					}
				} catch (UnsupportedOperationException e) {
					// Does Nothing
					// TODO ATTENZIONEEEE!!! solo le atomic concepts possono essere disgiunte
				}
			}
		}
		if (unitaryHead) {
			
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
					+denial+"\" IS CONTAINED IN HEAD!");
			// TODO CHIEDERE: SE HEAD CONTIENE UNA VARIABILE UNA VARIABILE CHE A CASO E' CONDIVISA NELLA DENIAL E PERCIO' CHE SIA
			// INCLUSA E PERCIO ASSEGNATAUNA VALUTAZIONE DI UGUALIANZA
		}

		// subHead's term positions are in the same order as the denial's, so the two matrices can
		// be compared cell by cell.
		int[][] subHeadPattern = buildPatternMatrix(subHead);

		// Passing means subHead keeps every term equality that the denial requires.
		if (checkPatterns(subHeadPattern, denialPattern)) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
			+denial+"\" IS CONTAINED IN HEAD!");
		}

		// Returned when the patterns do not match.
		return false;

	}

	/**
	 * Passes when every cell of the candidate matrix is at least the denial's cell: wherever the
	 * denial has two equal terms (1), the candidate must have them too, though it may have more.
	 * Example: denial R(x,y),C(x) links positions 0 and 2; candidate R(a,b),C(a) keeps that link
	 * and passes, while R(a,b),C(b) has 0 there and fails. The loops use the candidate's size, so
	 * the denial matrix must be at least as large.
	 */
	private static boolean checkPatterns(int[][] subHeadPattern, int[][] denialPattern) {
		for (int i = 0; i < subHeadPattern.length; i++) {
			for (int j = 0; j < subHeadPattern[i].length; j++) {
				if (subHeadPattern[i][j] - denialPattern[i][j] < 0) {
					// Does impact if equal to 1
					return false;
				}
			}
		}
		return true;
	}

	// DEVO VERIFICARE ANCHE SE C'E' UNA OCCORRENZA DELLA STESSA
	// ATOMICA MA CON PARAMETRI DIVERSI!
	// RETROFIT DA FARE CHE SI CONTA SE SI TROVA ANCHE UNA OCCORRENZA VARIABILE (I TERMINI NON SONO AUTOISOMORFI)
	private static boolean multipleOccurrences(IConjunctiveQuery denial, IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds=new LinkedList<String>();
		for (IAtom atom : headAtoms) {
			headPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred:headPreds) {
			if(headPreds.indexOf(pred)!=headPreds.lastIndexOf(pred))
				return true;
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds=new LinkedList<String>();
		for (IAtom atom : denialAtoms) {
			denialPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred:denialPreds) {
			if(denialPreds.indexOf(pred)!=denialPreds.lastIndexOf(pred))
				return true;
		}
		
		return false;
	}

	/**
	 * Tests that the denial's predicate names are contained in the head's as a multiset. Each
	 * denial name must be found in a working copy of the head's names, and one occurrence is
	 * removed for each match, so a denial that uses C twice needs C twice in the head. Example:
	 * denial [C,C] against head [C,R] fails at the second C. Denial atoms whose getAtomicSet
	 * throws UnsupportedOperationException are ignored.
	 */
	private static boolean allPredicatesContained(IConjunctiveQuery denial, IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates=new LinkedList<String>();
		for (IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates=new LinkedList<String>();
		for (IAtom atom : denialAtoms) {
			try{
			denialPredicates.add(atom.getAtomicSet().getName());
			}catch(UnsupportedOperationException e) {
			}
		}
		
		for(String s:denialPredicates){
			// remove takes out only the first equal name, leaving any other copies for later
			// denial names.
			if(!headPredicates.contains(s))
				return false;
			else
				headPredicates.remove(s);
		}	
		return true;
	}

	/**
	 * Runs the same multiset test but returns an int: 0 when a name is missing, -1 when every name
	 * is found and notEqual was set while reading the denial atoms, and 1 otherwise.
	 */
	private static int allPredicatesContainedInt(IConjunctiveQuery denial, IConjunctiveQueryBody head) {
		boolean notEqual = false;

		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for (IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for (IAtom atom : denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			} catch (UnsupportedOperationException e) {
				// Only atoms whose getAtomicSet throws reach this test; the others have their
				// names added to the list.
				if (atom.getClass().equals("it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom")) {
					notEqual = true;
				}
			}
		}

		for (String s : denialPredicates) {
			if (!headPredicates.contains(s))
				return 0;
			else
				headPredicates.remove(s);
		}
		if (notEqual) {
			return -1;
		}
		return 1;
	}

	/**
	 * Lists every term of every atom in atom order, then fills an n×n matrix with 1 where two
	 * positions hold equal terms and 0 elsewhere, where n is the total number of terms. Example:
	 * R(x,y),C(x) gives positions x,y,x, so cells (0,2) and (2,0) are 1 along with the diagonal.
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQueryBody UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		int matrixDim = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			// The first pass only sizes the arrays; the second pass fills them in the same order.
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

				// x is the running position across all atoms, so a term's index is its position in
				// the flattened list.
				pattern[x] = tmpTerm;
				x = x + 1;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				// The result is symmetric, because the same equals call decides (i,j) and (j,i).
				if (pattern[i].equals(pattern[j]))
					patternMatrix[i][j] = 1;
				else
					patternMatrix[i][j] = 0;

			}
		}

		return patternMatrix;
	}

	/**
	 * The same layout for a denial CQ, with one extra rule. A term for which equals("_") holds is
	 * given 1 only on the diagonal, so it is never linked to any other position, not even to
	 * another "_".
	 */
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
				x = x + 1;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				// Ordinary terms are linked where they are equal; the "_" case falls through to
				// the two branches below.
				if (pattern[i].equals(pattern[j]) && !pattern[i].equals("_"))
					patternMatrix[i][j] = 1;
				else if (i == j && pattern[i].equals("_"))
					patternMatrix[i][j] = 1;
				else
					patternMatrix[i][j] = 0;
			}
		}

		return patternMatrix;
	}

	/**
	 * True when the matrix has 1 on the diagonal and 0 everywhere else, meaning no two term
	 * positions share a term. Example: C(x),R(y,z) gives a 3×3 identity; C(x),R(x,z) does not.
	 */
	private static boolean isIdentity(int[][] identity) {
		boolean test = true;
		for (int i = 0; i < identity.length; i++) {
			for (int j = 0; j < identity.length; j++) {
				if (i != j) {
					if (identity[i][j] != 0)
						test = false;
				} else {
					// A diagonal cell other than 1 also fails, although the builders here always
					// set the diagonal for ordinary terms.
					if (identity[i][j] != 1)
						test = false;
				}
			}
		}
		return test;
	}

	/**
	 * Checks a head against the TBox's empty predicates and negative inclusions. Negative
	 * inclusions are collected as their toString text and looked up by rebuilding the expected
	 * text for ordered pairs of head atoms (i before j) that share a term in the relevant
	 * position. Any hit throws, and otherwise false is returned. Matching therefore depends on the
	 * exact text shape built here, such as "inclusion: AtomicConcept(A) C
	 * Negated(AtomicConcept(B))".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean isEmptyWRTTBoxEmptiesAndNegativeInclusions(IConjunctiveQueryBody h, ITBox tb)
			throws InclusionAssertionException, EmptyPredicateException {

		// Controllo sulle HEAD nella EMPTIES!
		// get the atoms in the query
		List<IAtom> atomsInHead = h.getConjunctedAtoms();
		// An array lets the pair loops below start j at i + 1, so each unordered pair of atoms is
		// examined once.
		IAtom[] headArray = new IAtom[atomsInHead.size()];
		atomsInHead.toArray(headArray);

		Set<ISet> empties = tb.getEmpties();

		// The three name collections classify each head atom as a concept, role or attribute atom
		// by its predicate name.
		Collection<String> concepts = tb.getAlphabet().getConceptNames();
		Collection<String> roles = tb.getAlphabet().getRoleNames();
		Collection<String> attributes = tb.getAlphabet().getConceptAttributeNames();

		// Controllo di violazioni assioma di negazione
		Collection assertions = tb.getAssertions();
		// A set of strings, so the lookups below are plain text membership tests.
		Collection<String> negativeInclusionAssertions = new HashSet<String>();
		Iterator it1 = assertions.iterator();
		while (it1.hasNext()) {
			Object tmpAss = it1.next();

			// Only objects whose runtime class name is exactly InclusionAssertion are kept; a
			// subclass would fail this comparison.
			if (tmpAss.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion")) {

				if (((InclusionAssertion) tmpAss).isNegativeInclusion())
					negativeInclusionAssertions.add(tmpAss.toString());
			}
		}

		// The branch is chosen by atom i's kind; inside it, atom j's kind and the position of the
		// shared term decide which assertion texts are built, and both directions of each
		// assertion are tried.
		for (int i = 0; i < headArray.length; i++) {
			if (empties.contains(headArray[i].getAtomicSet())) {
				// The message gives the atom's index in the head, not its name.
				throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
			} else
				// Disjoint check
				if (concepts.contains(headArray[i].getAtomicSet().getName())) {
					// The cast requires the term collection to be a List; position 0 is the
					// concept's only term.
					List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
					ITerm tmpTerm = tempAtomTerms.get(0);

					for (int j = i + 1; j < headArray.length; j++) {
						List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();

						// Two concepts clash only when they share their term and a negative
						// inclusion between them exists in either direction.
						if (concepts.contains(headArray[j].getAtomicSet().getName())
								&& nestedtempAtomTerms.contains(tmpTerm)) {
							if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i]
									.getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[j]
											.getAtomicSet().getName() + "))") ||
									negativeInclusionAssertions.contains(
											"inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName()
											+ ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName()
											+ "))"))
								throw new InclusionAssertionException(
										"Found negative inclusion assertion between:\n AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + ") AND\n AtomicConcept("
												+ headArray[i].getAtomicSet().getName() + ")");
						}
						// Se ho nelle head un ruolo
						else if (roles.contains(headArray[j].getAtomicSet().getName())) {

							// The concept's term is compared with the role's first term; a match
							// there checks the assertions on the role's domain,
							// Exists(AtomicRole(R)).
							if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0)) && (negativeInclusionAssertions
									.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName()
											+ ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName()
											+ ")))")
									|| negativeInclusionAssertions.contains(
											"inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName()
											+ ")) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName()
											+ "))")))
								throw new InclusionAssertionException(
										"Found negative inclusion assertion between:\n AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + ") AND\n AtomicRole("
												+ headArray[j].getAtomicSet().getName() + ")");

							// A match with the role's second term instead checks the inverse form,
							// written with ")-" after the role.
							if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0)) && (negativeInclusionAssertions
									.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName()
											+ ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName()
											+ ")-))")
									|| negativeInclusionAssertions.contains(
											"inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName()
											+ ")-) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName()
											+ "))")))
								throw new InclusionAssertionException(
										"Found negative inclusion assertion between:\n AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + ") AND\n AtomicRole("
												+ headArray[j].getAtomicSet().getName() + ")");

						}
						// Se ho nelle head altri attributi capisco se c'e' stato un errore nella head
						else if (attributes.contains(headArray[j].getAtomicSet().getName())
								&& (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0)))) {
							// An attribute is tied to the concept through its first term, and its
							// domain appears as CAdomain(name).
							if (negativeInclusionAssertions
									.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName()
									+ ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName()
									+ "))")
									|| negativeInclusionAssertions.contains("inclusion: AtomicConcept("
											+ headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain("
											+ headArray[j].getAtomicSet().getName() + "))"))
								throw new InclusionAssertionException(
										"Found negative inclusion assertion between:\n AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + ") AND\n CAdomain("
												+ headArray[j].getAtomicSet().getName() + ")");
						}
					}

				}
				// Se ho una head che e' un ruolo
				else if (roles.contains(headArray[i].getAtomicSet().getName())) {
					// Two separate checks run for each later atom j: whether j contains the role's
					// first term, then whether it contains the role's second term. Both can fire
					// for the same pair.
					List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
					for (int j = i + 1; j < headArray.length; j++) {
						List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
						// Caso in cui ho la stessa variabile in un termine
						if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {
							// TODO FINIRE QUA!
							System.out.println(headArray[i].getAtomicSet().getName() + "   "
									+ headArray[j].getAtomicSet().getName());
							// Se sono in una AtomicConcept
							if (concepts.contains(headArray[j].getAtomicSet().getName())) {
								// For a concept j sharing the role's first term, the assertion
								// texts use the plain role domain.
								if (negativeInclusionAssertions
										.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName()
												+ ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName()
												+ ")))")
										|| negativeInclusionAssertions
										.contains("inclusion: Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")) C Negated(AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept("
													+ headArray[j].getAtomicSet().getName() + ")");
							}
							// Se sono in una AtomicRole
							else if (roles.contains(headArray[j].getAtomicSet().getName())) {
								// A role j sharing the subject: both Exists forms are tried, with
								// either role as the included side.
								if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName()
													+ ")) C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
									// The same pair with the two roles swapped in the text.
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName()
													+ ")) C Negated(Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ")))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
								}

								// Here j's second term equals i's first, so j appears in its
								// inverse form, ")-".
								if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName()
													+ ")) C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")-))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
									// The same pair written with j's inverse first.
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName()
													+ ")-) C Negated(Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ")))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
								}
							}
							// Se sono sugli attributi
							else if (attributes.contains(headArray[j].getAtomicSet().getName())
									&& nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
								// TODO in questo caso la seconda condizione e' inutile
								if (negativeInclusionAssertions
										.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName()
												+ ") C Negated(Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")))")
										|| negativeInclusionAssertions
										.contains("inclusion: Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")) C Negated(CAdomain("
												+ headArray[j].getAtomicSet().getName() + "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ") AND\n CAdomain("
													+ headArray[j].getAtomicSet().getName() + ")");
							}
						}
						// Caso in cui ho la stessa variabile nell'altro termine di una ruolo
						if (nestedtempAtomTerms.contains(tempAtomTerms.get(1))) {

							// Se sono in una AtomicConcept
							if (concepts.contains(headArray[j].getAtomicSet().getName())) {
								// A concept j sharing the role's second term pairs with the
								// inverse role, Exists(AtomicRole(R)-).
								if (negativeInclusionAssertions
										.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName()
												+ ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName()
												+ ")-))")
										|| negativeInclusionAssertions
										.contains("inclusion: Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")-) C Negated(AtomicConcept("
												+ headArray[j].getAtomicSet().getName() + "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept("
													+ headArray[j].getAtomicSet().getName() + ")");
							}
							// Se sono in una AtomicRole
							else if (roles.contains(headArray[j].getAtomicSet().getName())) {
								// j's subject equals i's object, so i is written as an inverse and
								// j as it is.
								if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName()
													+ ")-) C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
									// The same pair with j first and i inverted.
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName()
													+ ")) C Negated(Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ")-))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
								}

								// Both roles share their second term, so both appear in inverse
								// form.
								if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(1))) {
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName()
													+ ")-) C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")-))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
									// The same pair in the opposite order.
									if (negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName()
													+ ")-) C Negated(Exists(AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ")-))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n AtomicRole("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
								}
							}
							// Se sono sugli attributi
							else if (attributes.contains(headArray[j].getAtomicSet().getName())
									&& nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
								// TODO in questo caso la seconda condizione e' inutile
								if (negativeInclusionAssertions.contains(
										"inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")-))")
										|| negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole("
												+ headArray[i].getAtomicSet().getName() + ")-) C Negated(CAdomain("
												+ headArray[j].getAtomicSet().getName() + "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n AtomicRole("
													+ headArray[i].getAtomicSet().getName() + ") AND\n CAdomain("
													+ headArray[j].getAtomicSet().getName() + ")");
							}
						}
					}

				} else if (attributes.contains(headArray[i].getAtomicSet().getName())) {

					// For an attribute atom, only its first term, the owner, is compared with the
					// terms of later atoms.
					List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();

					for (int j = i + 1; j < headArray.length; j++) {
						List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
						// TODO DA FINIRE
						// Caso in cui ho la stessa variabile in un termine
						if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {
							// Se sono in una AtomicConcept
							if (concepts.contains(headArray[j].getAtomicSet().getName())) {
								// A concept j holding the attribute's owner is checked against
								// CAdomain versus AtomicConcept in both directions.
								if (negativeInclusionAssertions
										.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName()
												+ ") C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")
										|| negativeInclusionAssertions.contains(
												"inclusion: CAdomain(" + headArray[i].getAtomicSet().getName()
												+ ") C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName()
												+ "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n CAdomain("
													+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept("
													+ headArray[j].getAtomicSet().getName() + ")");
							}
							// Se sono in una AtomicRole
							else if (roles.contains(headArray[j].getAtomicSet().getName())) {
								// A role j whose subject is the owner pairs CAdomain with the
								// plain role domain.
								if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
									if (negativeInclusionAssertions
											.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName()
													+ ") C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")))")
											|| negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")) C Negated(CAdomain("
													+ headArray[i].getAtomicSet().getName() + "))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n CAdomain("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept("
														+ headArray[j].getAtomicSet().getName() + ")");
								}

								// A role j whose object is the owner pairs CAdomain with the
								// inverse role.
								if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {
									if (negativeInclusionAssertions
											.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName()
													+ ") C Negated(Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName() + ")-))")
											|| negativeInclusionAssertions
											.contains("inclusion: Exists(AtomicRole("
													+ headArray[j].getAtomicSet().getName()
													+ ")-) C Negated(CAdomain("
													+ headArray[i].getAtomicSet().getName() + "))"))
										throw new InclusionAssertionException(
												"Found negative inclusion assertion between:\n CAdomain("
														+ headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole("
														+ headArray[j].getAtomicSet().getName() + ")");
								}
							}
							// Se sono sugli attributi
							else if (attributes.contains(headArray[j].getAtomicSet().getName())
									&& nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
								// TODO in questo caso la seconda condizione e' inutile
								if (negativeInclusionAssertions
										.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(CAdomain("
												+ headArray[i].getAtomicSet().getName() + "))")
										|| negativeInclusionAssertions.contains("inclusion: CAdomain("
												+ headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain("
												+ headArray[j].getAtomicSet().getName() + "))"))
									throw new InclusionAssertionException(
											"Found negative inclusion assertion between:\n CAdomain("
													+ headArray[i].getAtomicSet().getName() + ") AND\n CAdomain("
													+ headArray[j].getAtomicSet().getName() + ")");
							}

						}
					}
				}
		}

		// Returned only when no empty predicate or negative inclusion was hit.
		return false;

	}

	/**
	 * Runs two checks. First, any predicate in headPreds that is listed among the TBox empties
	 * throws EmptyPredicateException. Then, for every term that countTermOccurencesInAtoms reports
	 * in more than one head atom, the atoms containing it are grouped. Every ordered pair of atoms
	 * in a group, including an atom paired with itself, is compared against each negative
	 * inclusion by matching the included and including names in either order.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean isIntentionallyEmpty(Set<ISet> headPreds, IConjunctiveQueryBody h, ITBox tb)
			throws EmptyPredicateException, InclusionAssertionException {

		Set<ISet> empties = tb.getEmpties();

		// Controllo sulle HEAD nella EMPTIES!
		Iterator<ISet> it = headPreds.iterator();

		while (it.hasNext()) {
			ISet i = it.next();
			// Membership is tested with the predicate objects themselves, not with their names.
			if (empties.contains(i)) {
				throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
			}
		}

		// TODO Controllare che la cardinalita' delle variabili e' unitaria (non più)!
		// (ALTRIMENTI ERRORE E SUICIDIO)

		// For every term occurring more than once in the head, the atoms containing it
		Map<ITerm, HashSet<IAtom>> multipleOccurrence = new HashMap<ITerm, HashSet<IAtom>>();

		// TODO DA FINIRE!!!!!!!!!!!!!!

		// get the atoms in the query
		List<IAtom> atomsInHead = h.getConjunctedAtoms();
		Iterator<IAtom> headAtomsIterator = atomsInHead.iterator();
		while (headAtomsIterator.hasNext()) {
			IAtom tmpAtom = headAtomsIterator.next();
			Collection<ITerm> tempAtomTerms = tmpAtom.getTermCollection();
			for (ITerm term : tempAtomTerms) {
				// A fresh set is made each time the outer loop meets this term, and the inner scan
				// refills it with every atom containing the term, so the last write to the map
				// always holds the full group.
				if (h.countTermOccurencesInAtoms(term) > 1) {
					HashSet<IAtom> atomsContainingTempTerm = new HashSet<IAtom>();
					atomsContainingTempTerm.add(tmpAtom);
					multipleOccurrence.put(term, atomsContainingTempTerm);
					Iterator<IAtom> nestedheadAtomsIterator = atomsInHead.iterator();
					while (nestedheadAtomsIterator.hasNext()) {
						IAtom nestedtmpAtom = nestedheadAtomsIterator.next();
						Collection<ITerm> nestedtempAtomTerms = nestedtmpAtom.getTermCollection();
						// Containment uses the collection's contains, so the term's equals decides
						// membership.
						if (nestedtempAtomTerms.contains(term)) {
							atomsContainingTempTerm.add(nestedtmpAtom);
							multipleOccurrence.put(term, atomsContainingTempTerm);
							System.out.println(tmpAtom + " contiene: " + term + " è contenuto in: " + nestedtmpAtom + "("
									+ nestedtempAtomTerms + ")\n" + " aGGIUNGO:" + nestedtmpAtom + " A "
									+ atomsContainingTempTerm);
						}

					}
				}
			}

		}

		// Controllo di violazioni assioma di negazione
		// TODO CORRETTO?: tramite una hashMap verifichiamo quale atomo abbia piu'
		// occorrenze
		// e controlliamo se alla tbox il prodotto cartesiano tra le atomiche e' ammesso
		System.out.println(multipleOccurrence);
		// Assertions are filtered again below by exact class name before being cast.
		Collection<InclusionAssertion> assertions = tb.getAssertions();
		Set<ITerm> ks = multipleOccurrence.keySet();
		Iterator<ITerm> tempTerm = ks.iterator();
		int x = 0;
		while (tempTerm.hasNext()) {
			ITerm keyTerm = tempTerm.next();
			System.out.println("KEY:" + keyTerm);
			HashSet<IAtom> tmpList = multipleOccurrence.get(keyTerm);
			Iterator<IAtom> atomIt = tmpList.iterator();

			System.out.println("itera=" + x);
			while (atomIt.hasNext()) {
				IAtom tmpAtom = atomIt.next();
				System.out.println("RIMO:" + tmpAtom);
				// The inner iterator also visits tmpAtom itself, so an assertion relating a
				// predicate to itself matches a single atom.
				Iterator<IAtom> secondAtomIt = tmpList.iterator();
				while (secondAtomIt.hasNext()) {
					IAtom secondAtom = secondAtomIt.next();
					System.out.println("ONDO:" + secondAtom);
					Iterator assIt = assertions.iterator();
					while (assIt.hasNext()) {
						Object ass = assIt.next();
						// Same exact-class filter as in
						// isEmptyWRTTBoxEmptiesAndNegativeInclusions; other assertion classes are
						// passed over.
						if (ass.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion")) {
							
							if (((InclusionAssertion) ass).isNegativeInclusion()) {
								IIncluded included = ((InclusionAssertion) ass).getIncluded();
								IIncluding inluding = ((InclusionAssertion) ass).getIncluding();
								// Matching is by name only, on included and including, in either
								// order; the atoms' terms play no part beyond having formed the
								// group.
								if ((included.getName().equals(tmpAtom.getAtomicSet().getName())
										&& inluding.getName().equals(secondAtom.getAtomicSet().getName()))
										|| (inluding.getName().equals(tmpAtom.getAtomicSet().getName())
												&& included.getName().equals(secondAtom.getAtomicSet().getName()))) {
									throw new EmptyPredicateException(
											"CQ in head returning empty set violating tBox assertion:\n" + ass);
								}
							}
						}
					}
//					Assumo che esista al piu' un assioma negativo per ogni coppia di atomiche
				}
			}
			// x only numbers the iterations in the debug output.
			x++;
		}

		// Returned when no empty predicate and no negative inclusion was found.
		return false;
	}

	/**
	 * Keeps each mapping whose head has at least one atom with exactly this predicate name, adding
	 * it only once even when several atoms match. The result is sorted by mapping id through the
	 * id's compareTo.
	 */
	public static List<GeneralGAVMapping> getSubsetOfGGMWhoseHeadContainingsAtomNamed(
			Collection<GeneralGAVMapping> GGMSet, String targetAtomName) {
		List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
		Iterator<GeneralGAVMapping> it1 = GGMSet.iterator();
		while (it1.hasNext()) {
			GeneralGAVMapping tmpGGM = it1.next();
			IConjunctiveQueryBody tmpHead = tmpGGM.getHead();
			Iterator<IAtom> nestedIt = tmpHead.getConjunctedAtoms().iterator();
			while (nestedIt.hasNext()) {
				IAtom tmpAtom = nestedIt.next();
				if (tmpAtom.getAtomicSet().getName().equals(targetAtomName)) {
					// List.contains keeps each mapping at most once, at the cost of a linear scan
					// per match.
					if (!GGMTargetSubSet.contains(tmpGGM)) {
						GGMTargetSubSet.add(tmpGGM);
					}
				}
			}
		}

		// SORT USING MAPPING'S ID
		Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {

			@Override
			public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {

				// The sort order is whatever the id type's compareTo gives.
				return one.getId().compareTo(other.getId());
			}

		});

		return GGMTargetSubSet;
	}

	/**
	 * Keeps each mapping whose SQL body has a whitespace-separated token ending with the table
	 * name, optionally after a dot. Square brackets in the name are escaped first, so a bracketed
	 * name is matched literally. Example: the token "[db].[dbo].T" matches table "T". The results
	 * are de-duplicated and sorted by id.
	 */
	public static List<GeneralGAVMapping> getSubsetOfGGMGettingDataFromTable(Collection<GeneralGAVMapping> GGMSet,
			String tgtTable) {
		List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
		Iterator<GeneralGAVMapping> it1 = GGMSet.iterator();
		while (it1.hasNext()) {
			GeneralGAVMapping tmpGGM = it1.next();
			String tmpBody = tmpGGM.getBody();
			// Each '[' becomes "\[" and each ']' becomes "\]", so the brackets are read as literal
			// characters in the regex built below.
			String cleantgtTab = tgtTable.replaceAll("\\[", "\\\\[");
			cleantgtTab = cleantgtTab.replaceAll("\\]", "\\\\]");
			// Tokens are split on whitespace, so the table name must end one token, optionally
			// after a prefix and a dot such as "schema.".
			String[] splitBody = tmpBody.split("\\s+");

			for (int i = 0; i < splitBody.length; i++) {
				// \S* can swallow any prefix, with or without a dot, so the whole token must end
				// with the table name; a trailing comma, as in "T,", makes it fail.
				if (splitBody[i].matches(new StringBuilder("\\S*\\.{0,1}").append(cleantgtTab).toString())) {
					if (!GGMTargetSubSet.contains(tmpGGM)) {
						GGMTargetSubSet.add(tmpGGM);
					}
				}
			}
		}

		// SORT USING MAPPING'S ID
		Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {

			@Override
			public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {

				return one.getId().compareTo(other.getId());
			}

		});

		return GGMTargetSubSet;
	}

	/**
	 * Finds which of the given table names appear in the mapping body in a table position. Commas
	 * are first glued to the preceding word, the body is split at whitespace, and each token is
	 * examined together with the next one or two. Example: in "select a.x AS k from [db].T1 A, T2
	 * B where A.id=B.id", T1 counts because the next token "A," ends with a comma, and T2 counts
	 * because "where" comes two tokens later. A null mapping gives an empty list.
	 */
	public static Collection<String> getInvolvedTablesNames(GeneralGAVMapping GGM, Collection<String> tablesInDB) {

		if (GGM == null)
			return new LinkedList<String>();

		Collection<String> involvedTables = new HashSet<String>();

		String tmpBody = GGM.getBody();
		// " ," becomes ",", so "T M ," turns into "T M," and an alias always carries its comma.
		tmpBody = tmpBody.replaceAll("\\s+,", ",");
		// Newlines are removed outright, so a newline with no other whitespace around it joins the
		// words on either side.
		tmpBody = tmpBody.replaceAll("\n", "");
		String[] splitBody = tmpBody.split("\\s+");

		// Controllo per ogni terna di stringhe (dentro al body) se questa nome
		// corrisponda ad una tabella
		Iterator<String> subit = tablesInDB.iterator();
		while (subit.hasNext()) {

			String tmpTab = subit.next();

			String cleantmpTab = tmpTab.replaceAll("\\[", "\\\\[");
			cleantmpTab = cleantmpTab.replaceAll("\\]", "\\\\]");

			// Token 0 is skipped. Tokens up to length−3 can look two ahead, token length−2 gets
			// the last-pair tests, and the final token counts only with a dotted prefix.
			for (int i = 1; i < splitBody.length; i++) {
				if (i <= (splitBody.length - 3)) {
					// A dotted table name followed by an alias that ends in a comma means more
					// tables follow.
					if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString()) && splitBody[i + 1].endsWith(",") && !splitBody[i + 1].matches("[A|a][S|s]")) {

						involvedTables.add(tmpTab);

					}
					else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].endsWith(",") && 
							!splitBody[i + 1].matches("[A|a][S|s]")) {

						involvedTables.add(tmpTab);

					}
					
					else
					//4 casi in cui come alias ho lo stesso nome
					if (splitBody[i].matches(
							new StringBuilder("\\S+\\.").append(cleantmpTab).append(",").toString()) &&
							!splitBody[i - 1].matches("[A|a][S|s]")) {
						// A dotted name that itself ends in a comma, with no AS before it, is a
						// table without an alias.
						involvedTables.add(tmpTab);
					}
					else if (splitBody[i].matches(new StringBuilder(cleantmpTab).append(",").toString()) &&
								!splitBody[i - 1].matches("[A|a][S|s]")) {
						// A bare table name ending in a comma, not preceded by AS, counts the same
						// way.
						involvedTables.add(tmpTab);
					}
					// caso in cui ho solo l'id della tabella ma senza alias
					else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						// A table, then an alias, then WHERE in any letter case.
						involvedTables.add(tmpTab);

					} else if (splitBody[i].matches(
							new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						involvedTables.add(tmpTab);

					}
					// ultimo caso
					else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						// A table directly followed by WHERE, with no alias.
						involvedTables.add(tmpTab);

					} else if (splitBody[i].matches(
							new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						involvedTables.add(tmpTab);

					}
				}

				// L'ultimo elemento va valutato per verificare se sia il solo oggetto presente
				else if (i == splitBody.length - 2) {
					// Second-to-last token: a table followed by a final token that is not AS
					// counts.
					if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& !splitBody[i + 1].matches("[A|a][S|s]")) {
						involvedTables.add(tmpTab);

					} else if (splitBody[i].matches(cleantmpTab) && !splitBody[i + 1].matches("[A|a][S|s]")) {
						// The bare name with the same rule for the final token.
						involvedTables.add(tmpTab);

					}
				} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())) {
					// Last token: only a dotted name such as "[dbo].T" counts.
					involvedTables.add(tmpTab);

				}
			}

		}
		return involvedTables;
	}

	/**
	 * Runs the same token scan as getInvolvedTablesNames but records [table, alias] pairs. The
	 * alias is the next token without its comma, the next token when WHERE comes two later, or ""
	 * when the table stands directly before WHERE or last with a dotted prefix. The AS tests here
	 * use uppercase "AS" only, and scanning starts at token 0. Arrays use identity equality, so
	 * the same pair found twice is stored twice in the HashSet.
	 */
	public static Collection<String[]> getInvolvedTablesNamesAndAliases(GeneralGAVMapping GGM,
			Collection<String> tablesInDB) {

		if (GGM == null)
			return new LinkedList<String[]>();

		Collection<String[]> involvedTables = new HashSet<String[]>();

		String tmpBody = GGM.getBody();
		tmpBody = tmpBody.replaceAll("\\s+,", ",");
		tmpBody = tmpBody.replaceAll("\n", "");
		String[] splitBody = tmpBody.split("\\s+");

		// Controllo per ogni terna di stringhe (dentro al body) se questa nome
		// corrisponda ad una tabella

		Iterator<String> subit = tablesInDB.iterator();
		while (subit.hasNext()) {

			String tmpTab = subit.next();

			String cleantmpTab = tmpTab.replaceAll("\\[", "\\\\[");
			cleantmpTab = cleantmpTab.replaceAll("\\]", "\\\\]");

			for (int i = 0; i < splitBody.length; i++) {
				System.out.println(i + "  " + splitBody[i]);
				if (i <= (splitBody.length - 3)) {
					// Here the table is followed by an alias with a comma, so the alias is that
					// token with its final character removed.
					if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& splitBody[i + 1].endsWith(",") && !splitBody[i + 1].matches("AS")) {

						// "T M," gives the pair [T, M].
						involvedTables.add(new String[] { tmpTab, splitBody[i + 1].substring(0, splitBody[i + 1].length() - 1) });

					} else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].endsWith(",") && !splitBody[i + 1].matches("AS")) {

						involvedTables.add(new String[] { tmpTab, splitBody[i + 1].substring(0, splitBody[i + 1].length() - 1) });

					}
					// caso in cui ho solo l'id della tabella ma senza alias
					else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						// A table, an alias, then WHERE: the alias token is taken as it is.
						involvedTables.add(new String[] { tmpTab, splitBody[i + 1] });

					} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						involvedTables.add(new String[] { tmpTab, splitBody[i + 1] });

					}
					// ultimo caso
					else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						// A table directly before WHERE has no alias and is recorded with "".
						involvedTables.add(new String[] { tmpTab, "" });

					} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]")) {

						involvedTables.add(new String[] { tmpTab, "" });

					}
				}
				// L'ultimo elemento va valutato per verificare se sia il solo oggetto presente
				else if (i == splitBody.length - 2) {
					if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& !splitBody[i + 1].matches("AS")) {
						// The following token loses its final character, whether or not that
						// character is a comma.
						involvedTables.add(new String[] { tmpTab, splitBody[i + 1].substring(0, splitBody[i + 1].length() - 1 )});

					} else if (splitBody[i].matches(cleantmpTab) && !splitBody[i + 1].matches("AS")) {
						involvedTables.add(new String[] { tmpTab, splitBody[i + 1].substring(0, splitBody[i + 1].length() - 1 )});

					}
				} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())) {
					// A dotted name as the last token has no alias, so "" is recorded.
					involvedTables.add(new String[] { tmpTab, "" });

				}
			}

		}
		return involvedTables;
	}

	/**
	 * Sorts the given mappings by id in place, which requires the collection to be a List, since
	 * the cast fails otherwise. It then runs the same token scan over each body and appends each
	 * table the first time it is found. The returned list is ordered by mapping (in id order),
	 * then by the iteration order of tablesInDB. A null collection gives an empty list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Collection<String> getInvolvedTablesNames(Collection<GeneralGAVMapping> GGMSet, Collection<String> tablesInDB) {

		if (GGMSet == null)
			return new LinkedList<String>();

		// add every table in schema to the set if it is present in at least one mapping
		// body

		// SORT USING MAPPING'S ID
		Collections.sort((List<GeneralGAVMapping>) GGMSet, new Comparator<GeneralGAVMapping>() {

			@Override
			public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {

				return one.getId().compareTo(other.getId());
			}

		});

		// A list rather than a set; each add is guarded by contains, so a table appears only once.
		List<String> involvedTables = new LinkedList<String>();

		Iterator<GeneralGAVMapping> it1 = GGMSet.iterator();
		while (it1.hasNext()) {
			GeneralGAVMapping tmpGGM = it1.next();

			String tmpBody = tmpGGM.getBody();
			tmpBody = tmpBody.replaceAll("\\s+,", ",");
			tmpBody = tmpBody.replaceAll("\n", "");
			// The same comma gluing and newline removal as in the single-mapping version is
			// applied to each body.
			String[] splitBody = tmpBody.split("\\s+");

			// Controllo per ogni terna di stringhe (dentro al body) se questa nome
			// corrisponda ad una tabella
			Iterator<String> subit = tablesInDB.iterator();
			while (subit.hasNext()) {

				String tmpTab = subit.next();

				String cleantmpTab = tmpTab.replaceAll("\\[", "\\\\[");
				cleantmpTab = cleantmpTab.replaceAll("\\]", "\\\\]");

				for (int i = 0; i < splitBody.length; i++) {
					System.out.println(i + "  " + splitBody[i]);
					if (i <= (splitBody.length - 3)) {
						// The conditions match getInvolvedTablesNames except that the AS tests are
						// uppercase only and token 0 is scanned as well.
						if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
								&& splitBody[i + 1].endsWith(",") && !splitBody[i + 1].matches("AS") && !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						} else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].endsWith(",") && !splitBody[i + 1].matches("AS")
								&& !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						}
						// caso in cui ho solo l'id della tabella ma senza alias
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]")
								&& !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
								&& splitBody[i + 2].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						}
						// ultimo caso
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]")
								&& !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
								&& splitBody[i + 1].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)) {

							involvedTables.add(tmpTab);

						}
					}
					// L'ultimo elemento va valutato per verificare se sia il solo oggetto presente
					else if (i == splitBody.length - 2) {
						// The last-pair and last-token tests also skip tables that are already in
						// the list.
						if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
								&& !splitBody[i + 1].matches("AS") && !involvedTables.contains(tmpTab)) {
							involvedTables.add(tmpTab);

						} else if (splitBody[i].matches(cleantmpTab) && !splitBody[i + 1].matches("AS") && !involvedTables.contains(tmpTab)) {
							involvedTables.add(tmpTab);

						}
					} else if (splitBody[i].matches(new StringBuilder("\\S+\\.").append(cleantmpTab).toString())
							&& !involvedTables.contains(tmpTab)) {
						involvedTables.add(tmpTab);

					}
				}

			}
		}
		
		return involvedTables;
	}

	/**
	 * Tells whether the select-list item with this alias comes from the given table. It looks for
	 * a token equal to the alias (comma removed) preceded by AS in any letter case. If the
	 * expression before AS is qualifier.column, the qualifier is found as a later token and the
	 * token before it, taken after its last dot, must equal the table; otherwise the bare column
	 * must be among dbRepresentation's columns for the table. Example: "select M.ID AS k, ... from
	 * db.dbo.T M, ..." gives M, then "db.dbo.T", then "T".
	 */
	public static boolean comesFromTable(String query, String table, String alias,
			HashMap<String, LinkedList<String>> dbRepresentation) {

		query = query.replaceAll("\\s+,", ",");
		query = query.replaceAll("\n", "");
		
		// The same normalisation as the table scanners, so aliases keep their commas as part of
		// their tokens.
		String[] splittedQuery = query.split("\\s+");
		String tmpAlias = "";

		String cleantgtTab = table.replaceAll("\\[", "\\\\[");
		cleantgtTab = cleantgtTab.replaceAll("\\]", "\\\\]");

		// Starting at 3 also keeps i−2 at 1 or more, so the two look-behind reads stay in range.
		for (int i = 3; i < splittedQuery.length; i++) { // i=3 means start from after the select

			// We lookfor the id of the attribute preceded by a '.'
			// In the same statement we cut the last character if it is ","
			tmpAlias = splittedQuery[i];
			// An alias followed by a comma is compared without the comma.
			if (splittedQuery[i].endsWith(","))
				tmpAlias = splittedQuery[i].substring(0, splittedQuery[i].length() - 1);

			if (tmpAlias.equals(alias) && (splittedQuery[i - 1].equals("AS") || splittedQuery[i - 1].equals("as")||
					splittedQuery[i - 1].equals("aS") || splittedQuery[i - 1].equals("As"))) {
				System.out.println(splittedQuery[i - 2]+splittedQuery[i - 2].matches("\\w+\\.\\w+"));
				// attribute twinned with the table name \\[\\w+\\]\\.
				if (splittedQuery[i - 2].matches("\\w+\\.\\w+")) {
					String tabAlias = splittedQuery[i - 2].split("\\.")[0];
					System.out.println(tabAlias);
					// j starts at 1 so that j−1 is always valid; the first token equal to the
					// qualifier, with or without a comma, decides the answer.
					for (int j = 1; j < splittedQuery.length; j++) {
						// Nel caso in cui abbiamo un alias conseguitivo
						if (splittedQuery[j].equals(tabAlias + ",") || splittedQuery[j].equals(tabAlias)) {
							return splittedQuery[j - 1].split("\\.")[splittedQuery[j - 1].split("\\.").length - 1]
									.equals(table);
						}

					}
				} else {
					// alias attribute (to be validated with tablesFields)
					return dbRepresentation.get(table).contains(splittedQuery[i - 2]);
				}
			}

		}
		// Returned when no token equal to the alias comes after AS.
		return false;
	}

	/**
	 * Finds the table behind a select-list alias. It locates a token "alias," and takes the
	 * qualifier before the dot in the token two places earlier, then returns the last dotted part
	 * of the token before the first "qualifier," token. Example: tokens select, M.ID, AS, k, ...
	 * from, db.T, M, give qualifier M and table "T". Returns "" when nothing matches, and only
	 * aliases followed by a comma are found.
	 */
	public static String getTable(String query, String alias) {
		String table = "";

		query = query.replaceAll("\\s+,", ",");
		query = query.replaceAll("\n", "");

		String[] splittedQuery = query.split("\\s+");

		for (int i = 0; i < splittedQuery.length; i++) {

			if (splittedQuery[i].endsWith(",")) {
				// The alias token needs at least two tokens before it, because i−2 is read next.
				if (splittedQuery[i].substring(0, splittedQuery[i].length() - 1).equals(alias)) {
					String tabAlias = splittedQuery[i - 2].split("\\.")[0];
					for (int j = 1; j < splittedQuery.length; j++) {
						// Nel caso in cui abbiamo un alias conseguitivo
						if (splittedQuery[j].matches(tabAlias + ",")) {
							table = splittedQuery[j - 1].split("\\.")[splittedQuery[j - 1].split("\\.").length - 1];
							return table;

						}

					}
				}
			}

		}
		// Still "" unless a match returned earlier.
		return table;
	}

	/**
	 * Parses the head as getGGMFromString does, but without the alphabet and alias checks, and
	 * atoms that fit no shape are skipped instead of raising an error. The term mappings are kept
	 * in lists, so they follow head order. A GeneralGAVMapping is then built and discarded, and
	 * the method returns true whenever that construction completes without throwing.
	 */
	@SuppressWarnings("resource")
	public static boolean validHead(IDomainFactory df, ITBox tb, IABox ab, String head, String body, 
			AbstractDataSourceManager dataSourceManager) throws TermMappingMalformedException, UnrecognizedTypeException, 
				MappingMalformedException, OntologyAlphabetException, UnsupportedLanguageException {

		IConjunctiveQueryBody h = df.getConjunctiveQueryBody();

		// Lists keep head order, unlike the hash sets used in getGGMFromString.
		List<ObjectMapping> objMaps = new LinkedList<ObjectMapping>();

		List<ValueMapping> valMaps = new LinkedList<ValueMapping>();

		List<String> atomsList = getAtomsList(head);

		Iterator<String> it1 = atomsList.iterator();
		String tmpAtomString = "";

		while (it1.hasNext()) {
			tmpAtomString = it1.next();
			// create atomic concepts, build the atom and map the variable
			if (isConcept(tmpAtomString)) {
				// TODO da mettere in variable factory
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);
				// The variable is named by the functor term text, as in getGGMFromString.
				Variable x1 = df.getVariable(object);

				String concept = tmpAtomString.split("\\(")[0];

				// TODO AGGIUSTARE QUESTO IN MASTRO (Controllare alphabet tbox)
				AtomicConcept tmpConc = df.getAtomicConcept(concept);

				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				h.addConjunctedAtom(tmpConcAtom);

				// map the variable
				String funct = tmpAtomString.split("\\(")[1];
				// The trailing ')' of the last argument is removed on the next statement.
				String[] cols = object.substring(object.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);

				ObjectMapping map = new ObjectMapping(x1, cols, funct);
				objMaps.add(map);
			}

			else if (isAttribute(tmpAtomString)) {
				
				String attrString = tmpAtomString.split("\\(")[0];

				ConceptAttribute attr = df.getConceptAttribute(attrString);
				
				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// For an attribute, arg2String ends up as "col:type" once the atom's closing ')'
				// is removed.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				IAtom roleAtom = df.getBinaryAtom(attr, arg1, arg2);

				h.addConjunctedAtom(roleAtom);

				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				// The datatype text after the first colon.
				String range = arg2String.substring(arg2String.indexOf(":") + 1);

				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);
				
				
				// The value column before the first colon.
				String cols2 = arg2String.split(":")[0];

				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);

				ValueMapping map2 = new ValueMapping(arg2, cols2, range);

				objMaps.add(map1);
				valMaps.add(map2);
				
			}
			
			else if (isRole(tmpAtomString)) {
				
				String roleString = tmpAtomString.split("\\(")[0];

				AtomicRole role = df.getAtomicRole(roleString);

				// atomicResult in tmpAtomic concept will be 'role(x,y)'
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(") + 1, tmpAtomString.indexOf(")") + 1);

				// For a role, arg2String is the second functor term with the atom's final ')'
				// removed.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),") + 2);
				arg2String = arg2String.substring(0, arg2String.length() - 1);

				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);

				IAtom roleAtom = df.getBinaryAtom(role, arg1, arg2);

				h.addConjunctedAtom(roleAtom);

				// TODO To be done with a more sophisticated method
				// map the variables
				String domainFunct = arg1String.split("\\(")[0];

				String rangeFunct = arg2String.split("\\(")[0];

				String[] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols[cols.length - 1] = cols[cols.length - 1].substring(0, cols[cols.length - 1].length() - 1);
				
				
				// Range arguments are split and trimmed like the domain arguments.
				String[] cols2 = arg2String.substring(arg2String.indexOf("(") + 1).split(",");
				// Delete last/only ")"
				cols2[cols2.length - 1] = cols2[cols2.length - 1].substring(0, cols2[cols2.length - 1].length() - 1);

				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2, cols2, rangeFunct);

				objMaps.add(map1);
				objMaps.add(map2);
				
			}

		}

		TermMapping[] termMaps = new TermMapping[objMaps.size() + valMaps.size()];

		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);

		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);

		for (int i = 0; i < objMapArray.length; i++)
			termMaps[i] = objMapArray[i];

		// Value mappings are placed from offset objMapArray.length onward, after all object
		// mappings.
		for (int i = 0; i < valMapArray.length; i++)
			termMaps[objMapArray.length + i] = valMapArray[i];

		// TEST the mapping createtion
		new GeneralGAVMapping(df, h, termMaps, body, tb, dataSourceManager);

		// Reached only when the constructor has not thrown.
		return true;
	}
	
	// Returns the name of all the tables present in the datasasource schema
	public static Collection<String> getAllTablesFromDataSourceSchema(GAVMappingABox abox)
			throws ClassNotFoundException, DataLevelSQLError, SQLException {

		// Reads the name of every TABLE-type object visible through JDBC metadata into a set, with
		// no catalog or schema filter. Equal names in different schemas therefore collapse into
		// one entry.
		System.out.println(abox);
		Collection<String> tabs = new HashSet<String>();

		// The connection comes from the ABox's data source manager and is closed once every row
		// has been read.
		Connection con = abox.getDataSourceManager().getConnection();
		DatabaseMetaData dbm = con.getMetaData();

		// Only the standard "TABLE" type is asked for, so views and system tables are not listed.
		String[] types = { "TABLE" };

		// Under JDBC, a null catalog or schema does not narrow the search, and "%" matches every
		// table name.
		ResultSet rs = dbm.getTables(null, null, "%", types);

		// TODO ADD SCHEMA NAME

		System.out.println("Table name:");
		while (rs.next()) {
			// TABLE_NAME is the standard metadata column that holds the plain table name.
			String table = rs.getString("TABLE_NAME");
			System.out.println(table);
			tabs.add(table);
		}
		con.close();

		return tabs;

	}
	
	/**
	 * Reads the TABLE names through the given manager's connection in the same way as
	 * getAllTablesFromDataSourceSchema, closes the connection, and returns false.
	 */
	public static boolean tablesContainedInDataSource(Collection<GeneralGAVMapping> GGMSet, AbstractDataSourceManager dataSourceManager)
			throws ClassNotFoundException, DataLevelSQLError, SQLException {
		Collection<String> tablesInDB = new HashSet<String>();
		Connection con = dataSourceManager.getConnection();
		DatabaseMetaData dbm = con.getMetaData();
		
		String[] types = { "TABLE" };
		
		// The same unfiltered metadata query: every catalog, every schema, every name.
		ResultSet rs = dbm.getTables(null, null, "%", types);

		// TODO ADD SCHEMA NAME
		while (rs.next()) {
			tablesInDB.add(rs.getString("TABLE_NAME"));
		}
		con.close();

		// The value returned does not depend on the tables read.
		return false;
	}
	
	public static void main(String[] args) throws ClassNotFoundException, TermMappingMalformedException, 
													OntologyAlphabetException, SQLException, MappingMalformedException, 
													UnrecognizedTypeException, UnsupportedLanguageException {
		// A sample head in the textual atom syntax; getAtomsList would split it into eight atoms:
		// concepts, roles, and two attribute atoms such as quota(debDiPa(K_mutuo),quota:TopD).
		String prova="Debito_di_passivita(debDiPa(K_mutuo)),est_debito_di_passivita(debDiPa(K_mutuo),pass_mutuo(K_mutuo)),ha_debito_di_passivita(sogg_E(ente_locale),debDiPa(K_mutuo)),quota(debDiPa(K_mutuo),quota:TopD),est_credito_di_passivita(credDiPa(K_mutuo),pass_mutuo(K_mutuo)),Credito_di_passivita(credDiPa(K_mutuo)),ha_credito_di_passivita(sogg_M(K_mutuante),credDiPa(K_mutuo)),quota(credDiPa(K_mutuo),quota:TopD)";
		// A sample body whose aliases K_mutuo, importo and ente_locale follow AS in three letter
		// cases and are followed by a comma or whitespace, which after normalisation are the forms
		// the alias checks accept.
		String sql = "SELECT M.SEQU_GMUT_ID AS K_mutuo, "
				+ "(MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM)*M.IMPO_GMUT_IMPO_NOM AS importo, "
				+ "MC.FK_GMCO_GELO_ID As ente_locale\t\t  "
				+ "FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t "
				+ "where M.FK_GMUT_GSTA_ID_STATO='09' \t\t "
				+ "      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"
				+ "\t\t\t   and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID"
				+ "\t\t\t   and M.FK_GMUT_GVAL_ID=15";
		
	}

	// quanto segue andra' sostituito con il parser dell'XML!
	public static List<GeneralGAVMapping> getGGMSetFromXML() throws TermMappingMalformedException, OntologyAlphabetException, 
																			ClassNotFoundException, SQLException, MappingMalformedException, 
																			UnrecognizedTypeException, UnsupportedLanguageException {
		// Builds twenty mappings in memory: five heads, five term-mapping arrays and five bodies,
		// with each head/array pair used four times under different ids, M1 to M20. Every mapping
		// shares one TBox whose alphabet declares six concepts, six roles and nine attributes.
		List<GeneralGAVMapping> conceptMappingSet = new LinkedList<GeneralGAVMapping>();
		
		IDomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();

		// The names declared here must match the names given to getAtomicConcept, getAtomicRole
		// and getConceptAttribute below, because the alphabet is the only declaration the TBox
		// receives.
		alphabet.add("Mutuo", OntologyAlphabet.CONCEPT);
		alphabet.add("Accensione_mutuo", OntologyAlphabet.CONCEPT);
		alphabet.add("Operazione_avvenuta", OntologyAlphabet.CONCEPT);

		alphabet.add("Flusso_MEF", OntologyAlphabet.CONCEPT);
		alphabet.add("Flusso_in_entrata", OntologyAlphabet.CONCEPT);
		alphabet.add("Flusso_finanziario", OntologyAlphabet.CONCEPT);

		alphabet.add("est_relativa_a", OntologyAlphabet.ROLE);
		alphabet.add("crea_passivita", OntologyAlphabet.ROLE);
		alphabet.add("genera_passivita", OntologyAlphabet.ROLE);

		alphabet.add("est_flusso_da", OntologyAlphabet.ROLE);
		alphabet.add("est_flusso_a", OntologyAlphabet.ROLE);

		alphabet.add("genera_flusso", OntologyAlphabet.ROLE);

		alphabet.add("codice_partitario", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("divisa_alla_nascita", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_stipula", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_scadenza", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("durata_alla_nascita", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_esecuzione", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_regolamento", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("importo_in_divisa", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("importo_in_euro", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		// Oggetti dell'alfabeto della Tbox
		AtomicConcept Mutuo = df.getAtomicConcept("Mutuo");
		// Predicate objects are obtained from the factory by the same names that were declared in
		// the alphabet.
		AtomicConcept Accensione_mutuo = df.getAtomicConcept("Accensione_mutuo");
		AtomicConcept Operazione_avvenuta = df.getAtomicConcept("Operazione_avvenuta");
		AtomicConcept Flusso_MEF = df.getAtomicConcept("Flusso_MEF");
		AtomicConcept Flusso_in_entrata = df.getAtomicConcept("Flusso_in_entrata");
		AtomicConcept Flusso_finanziario = df.getAtomicConcept("Flusso_finanziario");

		AtomicRole est_relativa_a = df.getAtomicRole("est_relativa_a");
		AtomicRole crea_passivita = df.getAtomicRole("crea_passivita");
		AtomicRole genera_passivita = df.getAtomicRole("genera_passivita");

		AtomicRole est_flusso_da = df.getAtomicRole("est_flusso_da");
		AtomicRole est_flusso_a = df.getAtomicRole("est_flusso_a");

		AtomicRole genera_flusso = df.getAtomicRole("genera_flusso");

		ConceptAttribute codice_partitario = df.getConceptAttribute("codice_partitario");
		ConceptAttribute divisa_alla_nascita = df.getConceptAttribute("divisa_alla_nascita");
		ConceptAttribute data_di_stipula = df.getConceptAttribute("data_di_stipula");
		ConceptAttribute data_di_scadenza = df.getConceptAttribute("data_di_scadenza");
		ConceptAttribute durata_alla_nascita = df.getConceptAttribute("durata_alla_nascita");
		ConceptAttribute data_di_esecuzione = df.getConceptAttribute("data_di_esecuzione");
		ConceptAttribute data_di_regolamento = df.getConceptAttribute("data_di_regolamento");
		ConceptAttribute importo_in_divisa = df.getConceptAttribute("importo_in_divisa");
		ConceptAttribute importo_in_euro = df.getConceptAttribute("importo_in_euro");

		// Elementi universo fittizi
		Variable x1 = df.getVariable("x1");
		// Nine shared variables; the same variable objects appear in several heads and term
		// mappings.
		Variable x2 = df.getVariable("x2");
		Variable x3 = df.getVariable("x3");
		Variable x4 = df.getVariable("x4");
		Variable x5 = df.getVariable("x5");
		Variable x6 = df.getVariable("x6");
		Variable x7 = df.getVariable("x7");
		Variable x8 = df.getVariable("x8");
		Variable x9 = df.getVariable("x9");

		// Riferimenti ad atomiche per le Head
		IAtom MutuoAtom = df.getUnaryAtom(Mutuo, x1);
		// Accensione_mutuo and Operazione_avvenuta both use x2, so both concepts describe the same
		// object in head1.
		IAtom Accensione_mutuoAtom = df.getUnaryAtom(Accensione_mutuo, x2);
		IAtom Operazione_avvenutaAtom = df.getUnaryAtom(Operazione_avvenuta, x2);
		IAtom est_relativa_aAtom = df.getBinaryAtom(est_relativa_a, x2, x1);
		IAtom crea_passivitaAtom = df.getBinaryAtom(crea_passivita, x2, x3);
		IAtom genera_passivitaAtom = df.getBinaryAtom(genera_passivita, x1, x3);

		// Each attribute of head1 links the mortgage variable x1 to its own value variable, x4 to
		// x8.
		IAtom codice_partitarioAtom = df.getBinaryAtom(codice_partitario, x1, x4);
		IAtom divisa_alla_nascitaAtom = df.getBinaryAtom(divisa_alla_nascita, x1, x5);
		IAtom data_di_stipulaAtom = df.getBinaryAtom(data_di_stipula, x1, x6);
		IAtom data_di_scadenzaAtom = df.getBinaryAtom(data_di_scadenza, x1, x7);
		IAtom durata_alla_nascitaAtom = df.getBinaryAtom(durata_alla_nascita, x1, x8);

		// Both date attributes of x2 use x6, the same value variable as data_di_stipula.
		IAtom data_di_esecuzioneAtom = df.getBinaryAtom(data_di_esecuzione, x2, x6);
		IAtom data_di_regolamentoAtom = df.getBinaryAtom(data_di_regolamento, x2, x6);

		IAtom Flusso_MEFAtom = df.getUnaryAtom(Flusso_MEF, x1);
		IAtom Flusso_in_entrataAtom = df.getUnaryAtom(Flusso_in_entrata, x1);

		IAtom est_flusso_daAtom = df.getBinaryAtom(est_flusso_da, x1, x2);
		IAtom est_flusso_aAtom = df.getBinaryAtom(est_flusso_a, x1, x3);

		// genera_flusso runs from x4 to x1, the reverse direction of the other flow roles.
		IAtom genera_flussoAtom = df.getBinaryAtom(genera_flusso, x4, x1);

		IAtom Flusso_finanziarioAtom = df.getUnaryAtom(Flusso_finanziario, x1);

		// Separate atom objects with the same arguments as head2's flow atoms, used in head3.
		IAtom est_flusso_daAtom3 = df.getBinaryAtom(est_flusso_da, x1, x2);
		IAtom est_flusso_aAtom3 = df.getBinaryAtom(est_flusso_a, x1, x3);

		IAtom genera_flussoAtom3 = df.getBinaryAtom(genera_flusso, x4, x1);

		IAtom importo_in_divisaAtom = df.getBinaryAtom(importo_in_divisa, x1, x2);

		IAtom importo_in_euroAtom = df.getBinaryAtom(importo_in_euro, x1, x2);

		// Creazione delle head per le mapping
		IConjunctiveQueryBody head1 = df.getConjunctiveQueryBody();

		// MutuoAtom is reassigned after each add, so head1 receives Mutuo(x1), Mutuo(x2) and
		// Mutuo(x3) in that order.
		head1.addConjunctedAtom(MutuoAtom);
		MutuoAtom = df.getUnaryAtom(Mutuo, x2);
		head1.addConjunctedAtom(MutuoAtom);
		MutuoAtom = df.getUnaryAtom(Mutuo, x3);

		head1.addConjunctedAtom(MutuoAtom);
		head1.addConjunctedAtom(codice_partitarioAtom);
		head1.addConjunctedAtom(divisa_alla_nascitaAtom);
		head1.addConjunctedAtom(data_di_stipulaAtom);
		head1.addConjunctedAtom(data_di_scadenzaAtom);
		head1.addConjunctedAtom(durata_alla_nascitaAtom);
		
		head1.addConjunctedAtom(Accensione_mutuoAtom);
		head1.addConjunctedAtom(est_relativa_aAtom);
		// est_relativa_a is added twice: first (x2,x1), then (x2,x3).
		est_relativa_aAtom = df.getBinaryAtom(est_relativa_a, x2, x3);

		head1.addConjunctedAtom(est_relativa_aAtom);
		head1.addConjunctedAtom(Operazione_avvenutaAtom);
		head1.addConjunctedAtom(data_di_esecuzioneAtom);
		head1.addConjunctedAtom(data_di_regolamentoAtom);
		head1.addConjunctedAtom(crea_passivitaAtom);
		head1.addConjunctedAtom(genera_passivitaAtom);
				
		// Two more codice_partitario atoms, (x2,x5) and (x3,x6), follow the first one on x1; head1
		// ends with 18 atoms.
		codice_partitarioAtom = df.getBinaryAtom(codice_partitario, x2, x5);
		head1.addConjunctedAtom(codice_partitarioAtom);
		codice_partitarioAtom = df.getBinaryAtom(codice_partitario, x3, x6);
		head1.addConjunctedAtom(codice_partitarioAtom);
		
		// head2 and head3 differ only in their concept atoms: Flusso_MEF plus Flusso_in_entrata
		// against Flusso_finanziario.
		IConjunctiveQueryBody head2 = df.getConjunctiveQueryBody();

		head2.addConjunctedAtom(Flusso_MEFAtom);
		head2.addConjunctedAtom(Flusso_in_entrataAtom);
		head2.addConjunctedAtom(est_flusso_daAtom);
		head2.addConjunctedAtom(est_flusso_aAtom);
		head2.addConjunctedAtom(genera_flussoAtom);

		IConjunctiveQueryBody head3 = df.getConjunctiveQueryBody();

		head3.addConjunctedAtom(Flusso_finanziarioAtom);
		head3.addConjunctedAtom(est_flusso_daAtom3);
		head3.addConjunctedAtom(est_flusso_aAtom3);
		head3.addConjunctedAtom(genera_flussoAtom3);

		IConjunctiveQueryBody head4 = df.getConjunctiveQueryBody();

		// head4 and head5 each hold a single attribute atom over x1 and x2.
		head4.addConjunctedAtom(importo_in_divisaAtom);

		IConjunctiveQueryBody head5 = df.getConjunctiveQueryBody();

		head5.addConjunctedAtom(importo_in_euroAtom);

		// Object mappings give a variable, its column list and a functor name; x1, x2 and x3 are
		// all built from K_mutuo under three different functors.
		ObjectMapping map11 = new ObjectMapping(x1, new String[] { "K_mutuo" }, "mut");
		ObjectMapping map12 = new ObjectMapping(x2, new String[] { "K_mutuo" }, "acc_mut");
		ObjectMapping map13 = new ObjectMapping(x3, new String[] { "K_mutuo" }, "pass_mutuo");

		// Value mappings give a variable, one column and an xs datatype name.
		ValueMapping map14 = new ValueMapping(x4, "codice_partitario", "xs:string");
		ValueMapping map15 = new ValueMapping(x5, "divisa_alla_nascita", "xs:string");
		ValueMapping map16 = new ValueMapping(x6, "data_stipula", "xs:date");
		ValueMapping map17 = new ValueMapping(x7, "data_scadenza", "xs:date");
		ValueMapping map18 = new ValueMapping(x8, "durata_alla_nascita", "xs:int");

		// The term mappings for head2 and head3 have the same content, built as separate objects.
		ObjectMapping map21 = new ObjectMapping(x1, new String[] { "K_mutuo" }, "flusso_acc");
		ObjectMapping map22 = new ObjectMapping(x2, new String[] { "K_mutuante" }, "sogg_M");
		ObjectMapping map23 = new ObjectMapping(x3, new String[] { "ente_locale" }, "sogg_E");
		ObjectMapping map24 = new ObjectMapping(x4, new String[] { "K_mutuo" }, "acc_mut");

		ObjectMapping map31 = new ObjectMapping(x1, new String[] { "K_mutuo" }, "flusso_acc");
		ObjectMapping map32 = new ObjectMapping(x2, new String[] { "K_mutuante" }, "sogg_M");
		ObjectMapping map33 = new ObjectMapping(x3, new String[] { "ente_locale" }, "sogg_E");
		ObjectMapping map34 = new ObjectMapping(x4, new String[] { "K_mutuo" }, "acc_mut");

		ObjectMapping map41 = new ObjectMapping(x1, new String[] { "K_mutuo" }, "flusso_acc");

		ValueMapping map42 = new ValueMapping(x2, "importo", "xs:float");

		ObjectMapping map51 = new ObjectMapping(x1, new String[] { "K_mutuo" }, "flusso_acc");

		ValueMapping map52 = new ValueMapping(x2, "importo", "xs:float");

		// The trailing comma in the array initializer is allowed in Java and adds no element.
		TermMapping[] maps1 = { map11, map12, map13, map14, map15, map16, map17, map18, };

		TermMapping[] maps2 = { map21, map22, map23, map24 };

		TermMapping[] maps3 = { map31, map32, map33, map34 };

		TermMapping[] maps4 = { map41, map42 };

		TermMapping[] maps5 = { map51, map52 };

		// All five bodies have the same query text.
		String body1 = "select FT.CODI_GFTV_ID AS K_formula,\t\t"
				+ "     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t"
				+ "     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT";
		String body2 = "select FT.CODI_GFTV_ID AS K_formula,\t\t"
				+ "     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t"
				+ "     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT";
		String body3 = "select FT.CODI_GFTV_ID AS K_formula,\t\t"
				+ "     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t"
				+ "     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT";
		String body4 = "select FT.CODI_GFTV_ID AS K_formula,\t\t"
				+ "     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t"
				+ "     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT";
		String body5 = "select FT.CODI_GFTV_ID AS K_formula,\t\t"
				+ "     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t"
				+ "     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT";

		ITBox tbox = df.getNewTBox();

		// Every mapping below is built against this one TBox and its alphabet.
		tbox.setAlphabet(alphabet);
		
		// One data source manager, shared by all twenty mappings.
		AbstractDataSourceManager dataSourceManager = new PostgresDataSourceManager(df, "org.postgresql.Driver",
				"jdbc:postgresql://localhost/mapping", "postgres", "<db-password>");
		
		// The id is the second argument; head, term mappings and body follow in order.
		GeneralGAVMapping map_1 = new GeneralGAVMapping(df, "M1:MUTUO_ACCENSIONE_PASSIVITA", head1, maps1, body1, tbox, dataSourceManager);
		GeneralGAVMapping map_2 = new GeneralGAVMapping(df, "M2: FLUSSO_ACCENSIONE_MUTUO_NON_EMESSO_DA_PA_NON_CONDIVISO", head2, maps2, body2, tbox, dataSourceManager);
		GeneralGAVMapping map_3 = new GeneralGAVMapping(df, "M3: FLUSSO_ACCENSIONE_MUTUO_EMESSO_DA_PA_NON_CONDIVISO", head3, maps3, body3, tbox, dataSourceManager);
		GeneralGAVMapping map_4 = new GeneralGAVMapping(df, "M4: IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_DIVISA", head4, maps4, body4, tbox, dataSourceManager);
		GeneralGAVMapping map_5 = new GeneralGAVMapping(df, "M5:IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_EURO", head5, maps5, body5, tbox, dataSourceManager);
		// From here the five head, array and body combinations repeat with new ids.
		GeneralGAVMapping map_6 = new GeneralGAVMapping(df, "M6:MUTUO_ACCENSIONE_PASSIVITA", head1, maps1, body1, tbox, dataSourceManager);
		GeneralGAVMapping map_7 = new GeneralGAVMapping(df, "M7: FLUSSO_ACCENSIONE_MUTUO_NON_EMESSO_DA_PA_NON_CONDIVISO", head2, maps2, body2, tbox, dataSourceManager);
		GeneralGAVMapping map_8 = new GeneralGAVMapping(df, "M8: FLUSSO_ACCENSIONE_MUTUO_EMESSO_DA_PA_NON_CONDIVISO", head3, maps3, body3, tbox, dataSourceManager);
		GeneralGAVMapping map_9 = new GeneralGAVMapping(df, "M9: IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_DIVISA", head4, maps4, body4, tbox, dataSourceManager);
		GeneralGAVMapping map_10 = new GeneralGAVMapping(df, "M10:IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_EURO", head5, maps5, body5, tbox, dataSourceManager);
		GeneralGAVMapping map_11 = new GeneralGAVMapping(df, "M11:MUTUO_ACCENSIONE_PASSIVITA", head1, maps1, body1, tbox, dataSourceManager);
		GeneralGAVMapping map_12 = new GeneralGAVMapping(df, "M12: FLUSSO_ACCENSIONE_MUTUO_NON_EMESSO_DA_PA_NON_CONDIVISO", head2, maps2, body2, tbox, dataSourceManager);
		GeneralGAVMapping map_13 = new GeneralGAVMapping(df, "M13: FLUSSO_ACCENSIONE_MUTUO_EMESSO_DA_PA_NON_CONDIVISO", head3, maps3, body3, tbox, dataSourceManager);
		GeneralGAVMapping map_14 = new GeneralGAVMapping(df, "M14: IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_DIVISA", head4, maps4, body4, tbox, dataSourceManager);
		GeneralGAVMapping map_15 = new GeneralGAVMapping(df, "M15:IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_EURO", head5, maps5, body5, tbox, dataSourceManager);
		GeneralGAVMapping map_16 = new GeneralGAVMapping(df, "M16:MUTUO_ACCENSIONE_PASSIVITA", head1, maps1, body1, tbox, dataSourceManager);
		GeneralGAVMapping map_17 = new GeneralGAVMapping(df, "M17: FLUSSO_ACCENSIONE_MUTUO_NON_EMESSO_DA_PA_NON_CONDIVISO", head2, maps2, body2, tbox, dataSourceManager);
		GeneralGAVMapping map_18 = new GeneralGAVMapping(df, "M18: FLUSSO_ACCENSIONE_MUTUO_EMESSO_DA_PA_NON_CONDIVISO", head3, maps3, body3, tbox, dataSourceManager);
		GeneralGAVMapping map_19 = new GeneralGAVMapping(df, "M19: IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_DIVISA", head4, maps4, body4, tbox, dataSourceManager);
		GeneralGAVMapping map_20 = new GeneralGAVMapping(df, "M20:IMPORTO_FLUSSO_MUTUO_NON_CONDIVISO_EURO", head5, maps5, body5, tbox, dataSourceManager);

		// The list keeps insertion order, M1 through M20.
		conceptMappingSet.add(map_1);
		conceptMappingSet.add(map_2);
		conceptMappingSet.add(map_3);
		conceptMappingSet.add(map_4);
		conceptMappingSet.add(map_5);
		conceptMappingSet.add(map_6);
		conceptMappingSet.add(map_7);
		conceptMappingSet.add(map_8);
		conceptMappingSet.add(map_9);
		conceptMappingSet.add(map_10);
		conceptMappingSet.add(map_11);
		conceptMappingSet.add(map_12);
		conceptMappingSet.add(map_13);
		conceptMappingSet.add(map_14);
		conceptMappingSet.add(map_15);
		conceptMappingSet.add(map_16);
		conceptMappingSet.add(map_17);
		conceptMappingSet.add(map_18);
		conceptMappingSet.add(map_19);
		conceptMappingSet.add(map_20);

		return conceptMappingSet;
	}
	
	/**
	 * Returns an alphabet obtained from the factory and filled with the same 21 names and kinds as
	 * the one built in getGGMSetFromXML: six concepts, six roles and nine attributes.
	 */
	public static OntologyAlphabet getTBoxAlphabetFromXML() throws OntologyAlphabetException {
		IDomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		
		alphabet.add("Mutuo", OntologyAlphabet.CONCEPT);
		alphabet.add("Accensione_mutuo", OntologyAlphabet.CONCEPT);
		alphabet.add("Operazione_avvenuta", OntologyAlphabet.CONCEPT);

		alphabet.add("Flusso_MEF", OntologyAlphabet.CONCEPT);
		alphabet.add("Flusso_in_entrata", OntologyAlphabet.CONCEPT);
		alphabet.add("Flusso_finanziario", OntologyAlphabet.CONCEPT);

		alphabet.add("est_relativa_a", OntologyAlphabet.ROLE);
		alphabet.add("crea_passivita", OntologyAlphabet.ROLE);
		alphabet.add("genera_passivita", OntologyAlphabet.ROLE);

		alphabet.add("est_flusso_da", OntologyAlphabet.ROLE);
		alphabet.add("est_flusso_a", OntologyAlphabet.ROLE);

		alphabet.add("genera_flusso", OntologyAlphabet.ROLE);

		alphabet.add("codice_partitario", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("divisa_alla_nascita", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_stipula", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_scadenza", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("durata_alla_nascita", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_esecuzione", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("data_di_regolamento", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("importo_in_divisa", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("importo_in_euro", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		// Unlike getGGMSetFromXML, no TBox, atoms or mappings are built here.
		return alphabet;
	}
	
}
