/*
 * Turns a line-oriented OWL functional-syntax text file into a TBox built through an
 * IDomainFactory, one axiom per line. parseTBox reads each line, getAxiomType classifies it by its
 * leading keyword, and a per-axiom parse method splits the line's arguments and builds inclusion
 * or functionality assertions through small helpers for atomic concepts, roles, inverses,
 * negations, existentials and attribute domains or ranges. Most assertions go into the TBox at
 * once, and declarations fill the TBox alphabet instead. Functionality assertions are held back
 * with the role inclusions, attribute inclusions and qualified existentials seen. After the whole
 * file is read, processFuncionalities adds only the functionalities whose role or attribute never
 * appears on the including side of those, and reports the rest as rejected. The static currentLine
 * and verbose fields are shared by every call: currentLine is reset at the start of each parse and
 * quoted in error messages, and verbose switches console tracing.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleOwlParser {

	/**
	 * Returned by getAxiomType when no known keyword starts the line; parseTBox then skips the
	 * line.
	 */
	public static final int UNRECOGNIZABLE_AXIOM = -1;

	/**
	 * Axiom codes returned by getAxiomType and used as the case labels of the switch in parseTBox;
	 * each matches the keyword constant of the same stem below.
	 */
	public static final int SUB_CLASS_OF_AXIOM = 0;
	public static final int DISJOINT_CLASSES_AXIOM = 1;
	
	public static final int FUNCTIONAL_OBJECT_PROPERTY_AXIOM = 2;
	public static final int FUNCTIONAL_DATA_PROPERTY_AXIOM = 3;
	public static final int DECLARAION_AXIOM = 4;
	public static final int SUB_OBJECT_PROPERTY_OF_AXIOM = 5;
	
	public static final int SUB_DATA_PROPERTY_OF_AXIOM = 6;
	public static final int OBJECT_PROPERTY_DOMAIN_AXIOM = 7;
	public static final int OBJECT_PROPERTY_RANGE_AXIOM = 8;
	public static final int DATA_PROPERTY_DOMAIN_AXIOM = 9;
	
	public static final int DATA_PROPERTY_RANGE_AXIOM = 10;
	public static final int DISJOINT_OBJECT_PROPERTIES_AXIOM = 11;
	public static final int DISJOINT_DATA_PROPERTIES_AXIOM = 12;
	public static final int INVERSE_OBJECT_PROPERTIES_AXIOM = 13;
	
	public static final int INVERSE_FUNCTIONAL_OBJECT_PROPERTY_AXIOM = 14;

	
	/**
	 * Keywords matched as prefixes of the trimmed input line to pick the axiom type.
	 */
	public static final String SUB_CLASS_OF = "SubClassOf";
	public static final String DISJOINT_CLASSES = "DisjointClasses";
	public static final String FUNCTIONAL_OBJECT_PROPERTY = "FunctionalObjectProperty";
	public static final String FUNCTIONAL_DATA_PROPERTY = "FunctionalDataProperty";
	public static final String DECLARAION = "Declaration";
	
	public static final String SUB_OBJECT_PROPERTY_OF = "SubObjectPropertyOf";
	public static final String SUB_DATA_PROPERTY_OF = "SubDataPropertyOf";
	public static final String OBJECT_PROPERTY_DOMAIN = "ObjectPropertyDomain";
	
	public static final String OBJECT_PROPERTY_RANGE = "ObjectPropertyRange";
	public static final String DATA_PROPERTY_DOMAIN = "DataPropertyDomain";
	public static final String DATA_PROPERTY_RANGE = "DataPropertyRange";
	public static final String DISJOINT_OBJECT_PROPERTIES = "DisjointObjectProperties";
	
	public static final String DISJOINT_DATA_PROPERTIES = "DisjointDataProperties";
	public static final String INVERSE_OBJECT_PROPERTIES = "InverseObjectProperties";
	/**
	 * Marks an inverse role inside an argument, as in InverseObjectProperty(r); it is never a
	 * line-level axiom keyword.
	 */
	public static final String INVERSE_OBJECT_PROPERTY = "InverseObjectProperty";
	public static final String INVERSE_FUNCTIONAL_OBJECT_PROPERTY = "InverseFunctionalObjectProperty";
	
	/**
	 * Keywords and reserved names recognised inside class expressions rather than at the start of
	 * a line.
	 */
	public static final String OBJECT_SOME_VALUES_FROM = "ObjectSomeValuesFrom";
	public static final String DATA_SOME_VALUES_FROM = "DataSomeValuesFrom";
	public static final String OWL_THING = "owl:Thing";
	public static final String RDFS_LITERAL = "rdfs:Literal";
	
	/**
	 * Entity kinds accepted inside a Declaration(...) line by processDeclaration.
	 */
	public static final String CLASS = "Class";
	public static final String DATA_PROPERTY = "DataProperty";
	public static final String OBJECT_PROPERTY = "ObjectProperty";

	
	public static ITBoxAssertion parseAssertion(IDomainFactory df, String assertion) {
		return null;
	}
	

	/**
	 * When true, every parse step prints a trace of the line and of the extracted arguments to
	 * standard output.
	 */
	public static boolean verbose = false;
	/**
	 * One-based number of the line being parsed; parseTBox sets it to 0 before reading, and most
	 * exceptions quote it in their message.
	 */
	public static int currentLine = 0;
	
	
	private static void parseInverseObjectProperties(IDomainFactory df, ITBox tbox, String assertion, int line) throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, SimpleOwlParserException {

		if (verbose)
			System.out.println("[INVERSE_OBJECT_PROPERTIES] " + assertion);
		
		// For InverseObjectProperties(r s) this gives left "r" and right "s".
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);

		if (verbose)
			System.out.println("\t[LEFT]    " + left );
		if (verbose)
			System.out.println("\t[RIGHT]   " + right );
		
		// Adds r ⊑ s⁻ directly to the TBox, in one direction only. The inclusion is not recorded
		// in isaRoles, so it plays no part when processFuncionalities decides which
		// functionalities to reject.
		tbox.addAssertion(df.getInclusionAssertion(getAtomicRole(df, left), getInverseRole(df, right)));
	}
	
	private static Set<ITBoxAssertion> parseDisjointObjectProperties(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[DISJOINT_OBJECT_PROPERTIES] " + assertion);
		
		// Only two operands are read: the first token and all remaining text, which is treated as
		// a single role.
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		if (verbose)
			System.out.println("\t[LEFT]    " + left );
		if (verbose)
			System.out.println("\t[RIGHT]   " + right );
		
		Set<ITBoxAssertion> asses = new HashSet<ITBoxAssertion>();
		// An inverse on the right is unwrapped: DisjointObjectProperties(r
		// InverseObjectProperty(s)) becomes r ⊑ ¬s⁻. The left side always goes through
		// getAtomicRole, which throws if it contains parentheses.
		if (right.startsWith(INVERSE_OBJECT_PROPERTY)){
			asses.add(df.getInclusionAssertion(getAtomicRole(df, left), getNegatedInverseRole(df, extractSingleArgument(right))));
		}
		else {
			// Plain case: DisjointObjectProperties(r s) becomes r ⊑ ¬s, returned as a one-element
			// set.
			asses.add(df.getInclusionAssertion(getAtomicRole(df, left), getNegatedAtomicRole(df, right)));
		}
		return asses;
	}
	
	private static Set<ITBoxAssertion> parseDisjointDataProperties(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[DISJOINT_DATA_PROPERTIES] " + assertion);
		
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		if (verbose)
			System.out.println("\t[LEFT]    " + left );
		if (verbose)
			System.out.println("\t[RIGHT]   " + right );
		
		Set<ITBoxAssertion> asses = new HashSet<ITBoxAssertion>();
		// DisjointDataProperties(a b) becomes a ⊑ ¬b. Attribute names are not checked for
		// parentheses or colons here.
		asses.add(df.getInclusionAssertion(getConceptAttribute(df, left), getNegatedAttribute(df, right)));
		return asses;
	}
	
	
	private static ITBoxAssertion parseSubObjectProperty(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[SUB_OBJECT_PROPERTY] " + assertion);
		
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);

		if (verbose)
			System.out.println("\t[LEFT]    " + left );
		if (verbose)
			System.out.println("\t[RIGHT]   " + right );
		
		// SubObjectPropertyOf(r s) becomes r ⊑ s. Both sides must be plain role names, because
		// getAtomicRole throws on parentheses or ':', so an InverseObjectProperty argument is
		// refused.
		return df.getInclusionAssertion(getAtomicRole(df, left), getAtomicRole(df, right));
	}
	
	private static ITBoxAssertion parseSubDataProperty(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[SUB_DATA_PROPERTY] " + assertion);
		
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);

		if (verbose)
			System.out.println("\t[LEFT]    " + left );
		if (verbose)
			System.out.println("\t[RIGHT]   " + right );
		
		// SubDataPropertyOf(a b) becomes a ⊑ b between concept attributes; parseTBox records it so
		// that functionality on b can be rejected later.
		return df.getInclusionAssertion(getConceptAttribute(df, left), getConceptAttribute(df, right));
	}
	
	private static ITBoxAssertion parseFunctionalObjectProperty(IDomainFactory df, String assertion) throws SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[FUNCTIONAL_OBJECT_PROPERTY] " + assertion);
		
		// FunctionalObjectProperty(r) yields "r", because the text between the first '(' and the
		// last ')' is taken.
		String funct = extractSingleArgument(assertion);
		return df.getFunctionalityAssertion(getAtomicRole(df, funct));
	}
	
	private static ITBoxAssertion parseFunctionalDataProperty(IDomainFactory df, String assertion) {
		
		if (verbose)
			System.out.println("[FUNCTIONAL_DATA_PROPERTY] " + assertion);
		
		String funct = extractSingleArgument(assertion);
		// The attribute name goes to the factory unchecked, unlike role names.
		return df.getFunctionalityAssertion(getConceptAttribute(df, funct));
	}
	
	private static ITBoxAssertion parseInverseFunctionalObjectProperty(IDomainFactory df, String assertion) throws SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[INVERSE_FUNCTIONAL_OBJECT_PROPERTY] " + assertion);
		
		String funct = extractSingleArgument(assertion);
		// InverseFunctionalObjectProperty(r) becomes functionality on the inverse of r, built by
		// getInverseRole.
		return df.getFunctionalityAssertion(getInverseRole(df, funct));
	}
	
	
	private static ITBoxAssertion parseDataPropertyDomain(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[DATA_PROPERTY_DOMAIN] " + assertion);
			
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[PROPERTY]  " + left );
		if (verbose)
			System.out.println("\t[CONCEPT]   " + right );

		// DataPropertyDomain(a C) becomes domain(a) ⊑ C, where C may be an atomic class or any
		// existential form accepted by getPositiveConceptExpression.
		return df.getInclusionAssertion(getAttributeDomain(df, left), getPositiveConceptExpression(df, right, line));
	}
	
	
	private static ITBoxAssertion parseDataPropertyRange(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[DATA_PROPERTY_RANGE] " + assertion);
			
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[PROPERTY]  " + left );
		if (verbose)
			System.out.println("\t[CONCEPT]   " + right );

		// DataPropertyRange(a T) becomes range(a) ⊑ T. The factory raises
		// UnrecognizedTypeException for a datatype name it does not know.
		return df.getInclusionAssertion(getAttributeRange(df, left), getAtomicValueSet(df, right));
	}

	
	private static ITBoxAssertion parseObjectPropertyDomain(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[OBJECT_PROPERTY_DOMAIN] " + assertion);
			
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[PROPERTY]  " + left );
		if (verbose)
			System.out.println("\t[CONCEPT]   " + right );

		// ObjectPropertyDomain(r C) becomes ∃r ⊑ C, the unqualified existential on r in the
		// non-inverted direction.
		return df.getInclusionAssertion(getExistentialRole(df, left, false), getPositiveConceptExpression(df, right, line));
	}
	
	private static ITBoxAssertion parseObjectPropertyRange(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[OBJECT_PROPERTY_RANGE] " + assertion);
			
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[PROPERTY]  " + left );
		if (verbose)
			System.out.println("\t[CONCEPT]   " + right );

		// ObjectPropertyRange(r C) becomes ∃r⁻ ⊑ C: the range of r is the domain of its inverse,
		// hence the true flag.
		return df.getInclusionAssertion(getExistentialRole(df, left, true), getPositiveConceptExpression(df, right, line));
	}
	
	
	/**
	 * Both sides must be IBasicConcept; each pair of listed classes becomes an inclusion first ⊑ ¬second. A
	 * null from getPositiveConceptExpression fails the instanceof test and ends in the exception.
	 */
	private static Set<ITBoxAssertion> parseDisjointClasses(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[DISJOINT_CLASSES] " + assertion);
		
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[LEFT]  " + left );
		if (verbose)
			System.out.println("\t[RIGHT] " + right );
		
		// The two extracted parts are joined again because extractLeftArgument keeps only the
		// first token. Re-splitting at top-level spaces recovers every listed class, including
		// nested expressions that contain spaces.
		List<String> classes = splitArguments(left + " " + right);
		Set<ITBoxAssertion> asses = new HashSet<ITBoxAssertion>();
		for (int i = 0; i < classes.size(); i++) {
			for (int j = i + 1; j < classes.size(); j++) {
		// Each pair is compared once (i < j), so n classes give n(n-1)/2 assertions.
		IConcept cleft  = getPositiveConceptExpression(df, classes.get(i), line);
		IConcept cright = getPositiveConceptExpression(df, classes.get(j), line);
		
		
		if (cleft instanceof IBasicConcept) {
			if (cright instanceof IBasicConcept) {
			
				IBasicConcept bcl = (IBasicConcept) cleft;
				IBasicConcept bcr = (IBasicConcept) cright;
			
				asses.add(df.getInclusionAssertion(bcl,df.getNegatedBasicConcept(bcr)));
				
				// Skips the throw below, which is reached only when cleft is not a basic concept.
				continue;
			}
			else
				throw new SimpleOwlParserException ("Cannot apply disjoint classes axiom: " + cright + " cannot be negated", currentLine);
		}
		throw new SimpleOwlParserException ("Cannot apply disjoint classes axiom among " + cleft + " and " + cright, currentLine);
			}
		}
		return asses;
	}
	
	/**
	 * Splits on spaces that sit outside any parentheses. For example "A B ObjectSomeValuesFrom(r
	 * C)" gives ["A", "B", "ObjectSomeValuesFrom(r C)"]. Runs of spaces produce no empty items,
	 * because a token is added only when i > start.
	 */
	private static List<String> splitArguments(String arguments) {
		List<String> result = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < arguments.length(); i++) {
			char c = arguments.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ' ' && depth == 0) {
				if (i > start)
					result.add(arguments.substring(start, i).trim());
				start = i + 1;
			}
		}
		// Adds the last token, which has no space after it.
		if (start < arguments.length())
			result.add(arguments.substring(start).trim());
		return result;
	}
	
	
	/**
	 * Maps a class-expression string to a concept. It handles three cases: ObjectSomeValuesFrom
	 * with an optionally inverted role, DataSomeValuesFrom with rdfs:Literal, and a bare
	 * identifier. Any other input prints a NOT SUPPORTED line and returns null, so callers must
	 * handle null.
	 */
	private static IConcept getPositiveConceptExpression(IDomainFactory df, String conceptAxiom, int line) throws SimpleOwlParserException {
		
		if (conceptAxiom.startsWith(OBJECT_SOME_VALUES_FROM)) {
			
			if (verbose)
				System.out.println("\t\t[OSVF] ");
			
			// For ObjectSomeValuesFrom(InverseObjectProperty(r) B) the left part is
			// "InverseObjectProperty(r)". This works because that inverse form holds no space.
			String subLeft  = extractLeftArgument(conceptAxiom, line);
			String subRight = extractRightArgument(conceptAxiom, line);
			
			if (verbose)
				System.out.println("\t\t\t[ROLE]    " + subLeft );
			if (verbose)
				System.out.println("\t\t\t[CONCEPT] " + subRight );

			// An owl:Thing filler means an unqualified existential: ObjectSomeValuesFrom(r
			// owl:Thing) becomes ∃r, and the inverse form becomes ∃r⁻.
			if (subRight.equals(OWL_THING)) {
				if (subLeft.startsWith(INVERSE_OBJECT_PROPERTY))
					return getExistentialRole(df, extractSingleArgument(subLeft), true);
				else
					return getExistentialRole(df, subLeft, false);
			}
			else {
				// Any other filler makes a qualified existential ∃r.B, where B must be an atomic
				// class or getAtomicConcept throws.
				if (subLeft.startsWith(INVERSE_OBJECT_PROPERTY))
					return getQualifiedExistantialConcept(df, extractSingleArgument(subLeft), subRight, true);
				else
					return getQualifiedExistantialConcept(df, subLeft, subRight, false);
			}
		}
		else {
			if (conceptAxiom.startsWith(DATA_SOME_VALUES_FROM)) {
				
				if (verbose)
					System.out.println("\t\t[DSVF] ");
				
				String subLeft  = extractLeftArgument(conceptAxiom, line);
				String subRight = extractRightArgument(conceptAxiom, line);
				
				if (verbose)
					System.out.println("\t\t\t[ATTRIBUTE]    " + subLeft );
				if (verbose)
					System.out.println("\t\t\t[DATATYPE]  " + subRight );
				
				// DataSomeValuesFrom(a rdfs:Literal) is the plain attribute domain; any other
				// datatype is refused with an exception.
				if (subRight.equals(RDFS_LITERAL)) {
					return getAttributeDomain(df, subLeft);
				}
				
				else 
					throw new SimpleOwlParserException("Only rdfs:Literal can existentially qualify an attribute domain (found " + subRight + ")", currentLine);
			}
			else {
				// Bare names such as "Person" become atomic concepts. "owl:Thing" contains ':', so
				// it fails this test and ends up printed as not supported.
				if (isIdentifier(conceptAxiom)) {
					return getAtomicConcept(df, conceptAxiom);
				}
			System.out.println("NOT SUPPORTED (line " + currentLine + "): " + conceptAxiom);
			}
		}
		return null;
	}
	
	
	/**
	 * Refuses a name that contains any of ( ) : ? * / or a backslash; everything else counts as an
	 * identifier.
	 */
	private static boolean isIdentifier(String string) {
		
		if (string.indexOf("(") != -1) 
			return false;
		
		if (string.indexOf(")") != -1) 
			return false;
		
		if (string.indexOf(":") != -1) 
			return false;
		
		if (string.indexOf("?") != -1) 
			return false;
		
		if (string.indexOf("*") != -1) 
			return false;
		
		if (string.indexOf("/") != -1) 
			return false;
		
		if (string.indexOf("\\") != -1) 
			return false;
		
		return true;
	}


	private static ITBoxAssertion parseSubClassOf(IDomainFactory df, String assertion, int line) throws InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException {
		
		if (verbose)
			System.out.println("[SUB_CLASS_OF] ");
		
		String left = extractLeftArgument(assertion, line);
		String right = extractRightArgument(assertion, line);
		
		if (verbose)
			System.out.println("\t[LEFT]  " + left );
		if (verbose)
			System.out.println("\t[RIGHT] " + right );
		
		// The left side may parse to a basic concept, and the right side may be any concept the
		// helper returns, including a qualified existential.
		IConcept cleft  = getPositiveConceptExpression(df, left, line);
		IConcept cright = getPositiveConceptExpression(df, right, line);
		
		// Returns null when the left side is not a basic concept or the right side could not be
		// parsed. parseTBox then drops the line without adding anything.
		if (cleft instanceof IBasicConcept) {
			IBasicConcept bcl = (IBasicConcept) cleft;
			if (bcl != null && cright != null) {
		
				return df.getInclusionAssertion(bcl, cright);
			}
		}
		return null;
	}


	/**
	 * Process declaration types and fills in the tbox alphabet
	 * @param tbox
	 * @param declaration
	 * @throws OntologyAlphabetException 
	 * @throws SimpleOwlParserException 
	 */
	private static void processDeclaration(ITBox tbox, String declaration) throws OntologyAlphabetException, SimpleOwlParserException {

//		Declaration(Class(:Foo))
		
		String what = extractSingleArgument(declaration).trim();
		
		// alphabet kinds: 0 = atomic concept, 3 = attribute, 2 = atomic role
		if (what.startsWith(CLASS)) {
			// For "Class(Foo)" the inner extractSingleArgument gives "Foo", which becomes a
			// concept name.
			tbox.getAlphabet().add(extractSingleArgument(what), OntologyAlphabet.CONCEPT);
			return;
		}
		
		// The CLASS test runs first, but neither DataProperty nor ObjectProperty starts with
		// "Class", so the order of the three tests does not change the result.
		if (what.startsWith(DATA_PROPERTY)){
			tbox.getAlphabet().add(extractSingleArgument(what), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			return;
		}
		
		if (what.startsWith(OBJECT_PROPERTY)){
			tbox.getAlphabet().add(extractSingleArgument(what), OntologyAlphabet.ROLE);
			return;
		}
		
		// Any other entity kind in a declaration stops the whole parse with an exception.
		throw new SimpleOwlParserException("Found wrong declaration type in " + declaration, currentLine);
	}


	/**
	 * Returns the trimmed text between the first '(' and the last ')'. For example
	 * "Declaration(Class(Foo))" gives "Class(Foo)", and "FunctionalObjectProperty(r)" gives "r".
	 * The input must contain a ')' after its first '(', or substring throws.
	 */
	private static String extractSingleArgument(String assertion) {
		
		int opar = assertion.indexOf("(") + 1;
		int cpar = assertion.lastIndexOf(")");

		return assertion.substring(opar, cpar).trim();
	}

	
	/**
	 * Refuses owl:Thing, any parenthesised expression and any name containing ':', then asks the
	 * factory for the named concept.
	 */
	private static AtomicConcept getAtomicConcept(IDomainFactory df, String concept) throws SimpleOwlParserException {

		if (concept.equals(OWL_THING))
			throw new SimpleOwlParserException("Owl thing cannot be used as concept name", currentLine);
		
		if (concept.contains("(") || concept.contains(")"))
			throw new SimpleOwlParserException("Found illegal complex concept expression " + concept + ": only atomic concept are admitted in that position", currentLine);

		if (concept.contains(":"))
			throw new SimpleOwlParserException("Found illegal character \":\" in atomic concept expression " + concept, currentLine);

		return df.getAtomicConcept(concept);
	}
	
	/**
	 * Accepts only a plain role name, with no parentheses and no ':'.
	 */
	private static AtomicRole getAtomicRole(IDomainFactory df, String role) throws SimpleOwlParserException {

		if (role.contains("(") || role.contains(")"))
			throw new SimpleOwlParserException("Found illegal complex role expression " + role + ": only atomic concept are admitted in that position", currentLine);

		if (role.contains(":"))
			throw new SimpleOwlParserException("Found illegal character \":\" in atomic role expression " + role, currentLine);

		return df.getAtomicRole(role);
	}
	
	
	private static IRole getNegatedAtomicRole(IDomainFactory df, String role) throws SimpleOwlParserException {

		// Validates the name through getAtomicRole, then wraps the role in the factory's negation.
		return df.getNegatedBasicRole(getAtomicRole(df, role));
	}
	private static IConceptAttribute getNegatedAttribute(IDomainFactory df, String attribute){

		return df.getNegatedConceptAttribute(getConceptAttribute(df, attribute));
	}

	private static IRole getNegatedInverseRole(IDomainFactory df, String role) throws SimpleOwlParserException {

		// Negates the inverse of the role, giving ¬r⁻ for role name r.
		return df.getNegatedBasicRole(getInverseRole(df, role));
	}
	
	/**
	 * Applies the same checks as getAtomicRole, then requests the role with its inverse flag set.
	 */
	private static IBasicRole getInverseRole(IDomainFactory df, String role) throws SimpleOwlParserException {

		if (role.contains("(") || role.contains(")"))
			throw new SimpleOwlParserException("Found illegal complex role expression " + role + ": only atomic concept are admitted in that position", currentLine);

		if (role.contains(":"))
			throw new SimpleOwlParserException("Found illegal character \":\" in atomic role expression " + role, currentLine);

		return df.getAtomicRole(role, true);
	}
	
	
	private static ConceptAttribute getConceptAttribute(IDomainFactory df, String attribute) {
		
		return df.getConceptAttribute(attribute);
	}

	private static ExistentialRole getExistentialRole(IDomainFactory df, String role, boolean inversed) throws SimpleOwlParserException {

		// The flag selects the direction: false gives ∃r, and true gives ∃r⁻. The role name is
		// validated by getAtomicRole.
		return df.getExistentialRole(getAtomicRole(df, role), inversed);
	}
	
	private static ConceptAttributeDomain getAttributeDomain(IDomainFactory df, String attribute) {
		
		return df.getConceptAttributeDomain(getConceptAttribute(df, attribute));
	}

	private static ConceptAttributeRange getAttributeRange(IDomainFactory df, String attribute) {
		
		return df.getConceptAttributeRange(getConceptAttribute(df, attribute));
	}
	
	private static QualifiedExistentialConcept getQualifiedExistantialConcept(IDomainFactory df, String role, String concept, boolean inversed) throws SimpleOwlParserException {
		
		// The role name goes straight to the factory without the parenthesis and colon checks,
		// while the filler must pass getAtomicConcept. So ObjectSomeValuesFrom(r
		// ObjectSomeValuesFrom(s B)) throws on the nested filler.
		return df.getNewQualifiedExistentialConcept(df.getAtomicRole(role, inversed), getAtomicConcept(df, concept));
	}
	
	private static AtomicValueSet getAtomicValueSet(IDomainFactory df, String type) throws UnrecognizedTypeException {
		
		return df.getAtomicValueSet(type);
	}
	
	
	/**
	 * @param axiom
	 * @return a type of axiom defined by a proper constant value
	 */
	public static int getAxiomType(String axiom) {

		// Trimming applies only to classification; the parse methods get the untrimmed line. None
		// of the fifteen keywords is a prefix of another, so the order of the tests does not
		// change which code is returned.
		axiom = axiom.trim();
		
		if ( axiom.startsWith(SUB_CLASS_OF) ) return SUB_CLASS_OF_AXIOM;
		
		if ( axiom.startsWith(DISJOINT_CLASSES) ) return DISJOINT_CLASSES_AXIOM;
		
		if ( axiom.startsWith(FUNCTIONAL_OBJECT_PROPERTY) ) return FUNCTIONAL_OBJECT_PROPERTY_AXIOM;
		
		if ( axiom.startsWith(FUNCTIONAL_DATA_PROPERTY) ) return FUNCTIONAL_DATA_PROPERTY_AXIOM;
		
		if ( axiom.startsWith(DECLARAION) ) return DECLARAION_AXIOM;
		
		if ( axiom.startsWith(SUB_OBJECT_PROPERTY_OF) ) return SUB_OBJECT_PROPERTY_OF_AXIOM;
		
		if ( axiom.startsWith(SUB_DATA_PROPERTY_OF) ) return SUB_DATA_PROPERTY_OF_AXIOM;

		if ( axiom.startsWith(OBJECT_PROPERTY_DOMAIN) ) return OBJECT_PROPERTY_DOMAIN_AXIOM;
		
		if ( axiom.startsWith(OBJECT_PROPERTY_RANGE) ) return OBJECT_PROPERTY_RANGE_AXIOM;
		
		if ( axiom.startsWith(DATA_PROPERTY_DOMAIN) ) return DATA_PROPERTY_DOMAIN_AXIOM;
		
		if ( axiom.startsWith(DATA_PROPERTY_RANGE) ) return DATA_PROPERTY_RANGE_AXIOM;
		
		if ( axiom.startsWith(DISJOINT_OBJECT_PROPERTIES) ) return DISJOINT_OBJECT_PROPERTIES_AXIOM;
		
		if ( axiom.startsWith(DISJOINT_DATA_PROPERTIES) ) return DISJOINT_DATA_PROPERTIES_AXIOM;
		
		if ( axiom.startsWith(INVERSE_OBJECT_PROPERTIES) ) return INVERSE_OBJECT_PROPERTIES_AXIOM;
		
		if ( axiom.startsWith(INVERSE_FUNCTIONAL_OBJECT_PROPERTY) ) return INVERSE_FUNCTIONAL_OBJECT_PROPERTY_AXIOM;
		
		return UNRECOGNIZABLE_AXIOM;
	}

	
	/**
	 * Takes the trimmed text between the first '(' and the last ')' and returns it up to the first
	 * space. For example "SubClassOf(A ObjectSomeValuesFrom(r B))" gives "A". The left operand is
	 * whole only when it contains no space.
	 */
	private static String extractLeftArgument(String assertion, int line) throws SimpleOwlParserException {

		int opar = assertion.indexOf("(") + 1;
		int cpar = assertion.lastIndexOf(")");

		
		if (opar == -1)
			throw new SimpleOwlParserException ("Cannot extract left argument: Open parenthesis expected in assertion: " + assertion, line);
		if (cpar == -1)
			throw new SimpleOwlParserException ("Cannot extract left argument: Closed parenthesis expected in assertion: " + assertion, line);
		assertion = assertion.substring(opar, cpar).trim();
		
		int space = assertion.indexOf(" ");
		// An axiom with a single argument has no space, and that case is refused here.
		if (space == -1)
			throw new SimpleOwlParserException ("Cannot extract left argument: White space expected in assertion: " + assertion, line);

		return assertion.substring(0, assertion.indexOf(" ")).trim();
	}


	/**
	 * Returns everything after the first space of the inner text, trimmed. For "SubClassOf(A
	 * ObjectSomeValuesFrom(r B))" that is "ObjectSomeValuesFrom(r B)", and for "DisjointClasses(A
	 * B C)" it is "B C". Extra operands therefore come back together in one string.
	 */
	private static String extractRightArgument(String assertion, int line) throws SimpleOwlParserException {

		int opar = assertion.indexOf("(") + 1;
		int cpar = assertion.lastIndexOf(")");

		if (opar == -1)
			throw new SimpleOwlParserException ("Cannot extract right argument: Open parenthesis expected in assertion: " + assertion, line);
		if (cpar == -1)
			throw new SimpleOwlParserException ("Cannot extract right argument: Closed parenthesis expected in assertion: " + assertion, line);
		
		// The space test runs on the whole line, before the inner text is cut out.
		int space = assertion.indexOf(" ");
		if (space == -1)
			throw new SimpleOwlParserException ("Cannot extract right argument: White space expected in assertion: " + assertion, line);

		assertion = assertion.substring(opar, cpar).trim();
		return assertion.substring(assertion.indexOf(" ")).trim();
	}


	/**
	 * Parses an owl file into a TBox
	 * @param file
	 * @return a TBox
	 * @throws IOException
	 * @throws InclusionAssertionException
	 * @throws UnrecognizedTypeException
	 * @throws SimpleOwlParserException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 */
	public static ITBox parseTBox(IDomainFactory df, String file, Set<ITBoxAssertion> rejectedAssertion) throws IOException, InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException, OntologyAlphabetException, UnsupportedLanguageException {
		
		// The four sets collect the data processFuncionalities needs at the end: the functionality
		// assertions held back, the role and attribute inclusions, and the inclusions whose right
		// side is a qualified existential.
		ITBox tbox = df.getNewTBox();
		Set<FunctionalityAssertion> functs = new HashSet<FunctionalityAssertion>();
		Set<InclusionAssertion> isaRoles = new HashSet<InclusionAssertion>();
		Set<InclusionAssertion> isaAttributes = new HashSet<InclusionAssertion>();
		Set<InclusionAssertion> isaQualified = new HashSet<InclusionAssertion>();
		
		// The reader is opened before the try block, so it is closed in finally only once opening
		// succeeds. FileReader decodes the file with the platform default charset.
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));
		// Resets the shared counter so that messages count from the first line of this file.
		currentLine = 0;
		try {
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			
			currentLine ++;
			if (verbose)
				System.out.println("[LOG] Processing line " + currentLine);
			
			// Blank lines and lines such as Prefix(...) or Ontology(...) get UNRECOGNIZABLE_AXIOM
			// and fall to the default branch.
			int axiomType = getAxiomType(line);

			switch (axiomType) {

			case SUB_CLASS_OF_AXIOM: 

				// A null result means the subclass axiom was not representable; nothing is added
				// for that line.
				ITBoxAssertion ass = parseSubClassOf(df, line, currentLine);
				if (ass != null) {
					
					if (verbose)
						System.out.println(" --> " + ass);
					tbox.addAssertion(ass);
				
					// Only inclusions whose right side is a qualified existential are kept in
					// isaQualified; their roles or attributes later block functionality
					// assertions.
					if (ass instanceof InclusionAssertion){
						InclusionAssertion isa = (InclusionAssertion) ass;
						if (isa.getIncluding() instanceof QualifiedExistentialConcept)
							isaQualified.add(isa);
						if (isa.getIncluding() instanceof QualifiedConceptAttributeDomain)
							isaQualified.add(isa);
					}
				}
				break;
				
			case DISJOINT_CLASSES_AXIOM:

				// Every pairwise disjointness from the line goes into the TBox;
				// parseDisjointClasses throws instead of skipping pairs it cannot negate.
				Set<ITBoxAssertion> asses = parseDisjointClasses(df, line, currentLine);
				if (asses.size() > 1)
					System.out.println(" --> " + asses.toString());
				if (asses != null) {
					
					if (verbose)
						System.out.println(" --> " + asses);

					for (ITBoxAssertion a: asses){	
						tbox.addAssertion(a);
					}
				}
				break;
				
			case DISJOINT_OBJECT_PROPERTIES_AXIOM:

				// The set is reused from the case above; each case reassigns it before use.
				asses = parseDisjointObjectProperties(df, line, currentLine);
				if (asses != null) {
					
					if (verbose)
						System.out.println(" --> " + asses);

					for (ITBoxAssertion a: asses){	
						tbox.addAssertion(a);
					}
				}
				break;
				
			case DISJOINT_DATA_PROPERTIES_AXIOM:

				asses = parseDisjointDataProperties(df, line, currentLine);
				if (asses != null) {
					
					if (verbose)
						System.out.println(" --> " + asses);

					for (ITBoxAssertion a: asses){	
						tbox.addAssertion(a);
					}
				}
				break;
				
			case FUNCTIONAL_OBJECT_PROPERTY_AXIOM:

				// Functionality assertions are only collected here; they reach the TBox, or the
				// rejected set, after the whole file is read.
				ITBoxAssertion a = parseFunctionalObjectProperty(df, line);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);

					if (a instanceof FunctionalityAssertion)
						functs.add((FunctionalityAssertion)a);
				}
				break;
				
			case FUNCTIONAL_DATA_PROPERTY_AXIOM:

				a = parseFunctionalDataProperty(df, line);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);

					if (a instanceof FunctionalityAssertion)
						functs.add((FunctionalityAssertion)a);
				}
				break;
				
			case INVERSE_FUNCTIONAL_OBJECT_PROPERTY_AXIOM:
				a = parseInverseFunctionalObjectProperty(df, line);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);

					if (a instanceof FunctionalityAssertion)
						functs.add((FunctionalityAssertion)a);
				}
				break;

			case SUB_OBJECT_PROPERTY_OF_AXIOM:

				// Role inclusions are both added to the TBox and recorded in isaRoles, so that
				// functionality on their right-hand role can be rejected later.
				a = parseSubObjectProperty(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);
 
					if (a instanceof InclusionAssertion)
						isaRoles.add((InclusionAssertion)a);
					
					tbox.addAssertion(a);
				}
				break;
				
			case SUB_DATA_PROPERTY_OF_AXIOM:

				// Attribute inclusions follow the same pattern, recorded in isaAttributes for the
				// later check.
				a = parseSubDataProperty(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);
 
					if (a instanceof InclusionAssertion)
						isaAttributes.add((InclusionAssertion)a);
					
					tbox.addAssertion(a);
				}
				break;
				
			case OBJECT_PROPERTY_DOMAIN_AXIOM :

				// Domains, ranges and subclass axioms share the same bookkeeping for qualified
				// existentials on the right side.
				a = parseObjectPropertyDomain(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);

					tbox.addAssertion(a);
					
					if (a instanceof InclusionAssertion){
						InclusionAssertion isa = (InclusionAssertion) a;
						if (isa.getIncluding() instanceof QualifiedExistentialConcept)
							isaQualified.add(isa);
						if (isa.getIncluding() instanceof QualifiedConceptAttributeDomain)
							isaQualified.add(isa);
					}
				}
				break;
				
			case OBJECT_PROPERTY_RANGE_AXIOM :

				a = parseObjectPropertyRange(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);
 
					tbox.addAssertion(a);
				
					if (a instanceof InclusionAssertion){
						InclusionAssertion isa = (InclusionAssertion) a;
						if (isa.getIncluding() instanceof QualifiedExistentialConcept)
							isaQualified.add(isa);
						if (isa.getIncluding() instanceof QualifiedConceptAttributeDomain)
							isaQualified.add(isa);
					}	
				}
				break;
				
			case DATA_PROPERTY_DOMAIN_AXIOM:
				
				a = parseDataPropertyDomain(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);
 
					tbox.addAssertion(a);
				
					if (a instanceof InclusionAssertion){
						InclusionAssertion isa = (InclusionAssertion) a;
						if (isa.getIncluding() instanceof QualifiedExistentialConcept)
							isaQualified.add(isa);
						if (isa.getIncluding() instanceof QualifiedConceptAttributeDomain)
							isaQualified.add(isa);
					}
				}
				break;
				
			case DATA_PROPERTY_RANGE_AXIOM:

				// Range assertions are added directly and play no part in the functionality check.
				a = parseDataPropertyRange(df, line, currentLine);
				if (a != null) {
					
					if (verbose)
						System.out.println(" --> " + a);
 
					tbox.addAssertion(a);
				}
				break;
				
			case DECLARAION_AXIOM:

				// Declarations change the TBox alphabet and add no assertion; an unknown entity
				// kind aborts the parse.
				processDeclaration(tbox, line);
				if (verbose)
					System.out.println("Declaration Processed " + line);
				break;
				
			case INVERSE_OBJECT_PROPERTIES_AXIOM:

				// This case adds its assertion to the TBox itself and has nothing to record.
				parseInverseObjectProperties(df, tbox, line, currentLine);
				break;
								
			// Unrecognised lines are ignored silently unless verbose is on.
			default:
				if (verbose)
					System.out.println("SKIPPING " + line);
			}
		}
		} finally {
			// Closing here releases the file even when a parse method throws partway through.
			reader.close();
		}
		
		// The caller's set must be non-null; it receives every functionality assertion that was
		// left out of the TBox.
		rejectedAssertion.addAll(processFuncionalities(tbox, functs, isaRoles, isaAttributes, isaQualified));
		
		return tbox;
	}


	/**
	 * Decides which held-back functionality assertions enter the TBox. First it gathers every role
	 * and attribute that appears on the including side of a recorded inclusion or inside a
	 * qualified existential, with inverse roles reduced to their base role. Then each
	 * functionality on one of those is rejected and returned, and every other functionality on an
	 * AtomicRole or ConceptAttribute is added. Functionalities on any other argument type are
	 * neither added nor returned.
	 */
	private static Set<ITBoxAssertion> processFuncionalities(ITBox tbox, Set<FunctionalityAssertion> functs, Set<InclusionAssertion> isaRoles, Set<InclusionAssertion> isaAttributes, Set<InclusionAssertion> isaQualified) throws OntologyAlphabetException, UnsupportedLanguageException{

		
		Set<ITBoxAssertion> rejected = new HashSet<ITBoxAssertion>();
		
		Set<AtomicRole> searchRoles = new HashSet<AtomicRole>();
		Set<ConceptAttribute> searchAttributes = new HashSet<ConceptAttribute>();
		
		// Only the right (including) side counts. For SubObjectPropertyOf(r s) it is s that gets
		// recorded, not r.
		for (InclusionAssertion isa : isaRoles){
			IIncluding right = isa.getIncluding();
			if (right instanceof AtomicRole){
				AtomicRole role = (AtomicRole)right;
				// Storing the non-inverted role lets functionality on r and on r⁻ both match the
				// same entry.
				if (role.isInverse()){
					searchRoles.add(role.getInverted());
				}
				else
					searchRoles.add(role);
			}
		}
		
		for (InclusionAssertion isa : isaAttributes){
			IIncluding right = isa.getIncluding();
			if (right instanceof ConceptAttribute){
				ConceptAttribute attribute = (ConceptAttribute)right;
				searchAttributes.add(attribute);
			}
		}
		
		// For a qualified existential such as ∃r.B, the role r is recorded; for a qualified
		// attribute domain, its attribute is recorded.
		for (InclusionAssertion isa: isaQualified){
			IIncluding right = isa.getIncluding();
			if (right instanceof QualifiedExistentialConcept){
				QualifiedExistentialConcept qec = (QualifiedExistentialConcept)right;
				IBasicRole role = qec.getBasicRole();
				if (role instanceof AtomicRole){
					if (role.isInverse()){
						searchRoles.add((AtomicRole)role.getInverted());
					}
					else
						searchRoles.add((AtomicRole)role);
				}
				
			}
			if (right instanceof QualifiedConceptAttributeDomain){
				QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)right;
				ConceptAttribute attribute = qcad.getQualifiedConceptAttribute();
				searchAttributes.add(attribute);
			}
		}
		
		
		// Lookups use HashSet.contains, so matching relies on the equals and hashCode of
		// AtomicRole and ConceptAttribute.
		for (FunctionalityAssertion funct: functs){
			IFunctionable f = funct.getFuncArgument();
			if (f instanceof AtomicRole ){
				AtomicRole role = (AtomicRole)f;
				if (role.isInverse())
					role = role.getInverted();
				// Example: given SubObjectPropertyOf(r s) and FunctionalObjectProperty(s),
				// searchRoles holds s, so funct(s) is rejected; FunctionalObjectProperty(r) would
				// still be added.
				if (searchRoles.contains(role)){
					if (verbose)
						System.out.println("[LOG] rejected functionality on "+ role);
					rejected.add(funct);
				}
				else
					tbox.addAssertion(funct);
			}			
			
			// Attributes are checked the same way against searchAttributes, without any inverse
			// handling.
			if (f instanceof ConceptAttribute){
				ConceptAttribute attribute = (ConceptAttribute)f;
				if (searchAttributes.contains(attribute)){
					if (verbose)
						System.out.println("[LOG] rejected functionality on "+ attribute);

					rejected.add(funct);
				}
				else {
					tbox.addAssertion(funct);
				}
					

			}
		}
		
		// The rejected assertions are not in the TBox; parseTBox copies them into the caller's
		// set.
		return rejected;
	}

}
