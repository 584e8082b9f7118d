/*
 * Builds random ontology TBoxes: generateRandomTBox names concepts C1..Cn, roles R1..Rn, concept
 * attributes CA1..CAn and role attributes RA1..RAn, picks value sets from four XML Schema
 * datatypes, and fills a fresh TBox with randomly drawn assertions. Functionality assertions are
 * drawn first, and each one sets a flag in a per-index boolean array held in instance fields. The
 * inclusion-assertion generators that run afterwards read those flags to keep functional elements
 * off the right-hand side of some positive inclusions, so the order of calls matters. Each
 * candidate assertion is kept when chanceEvent succeeds with a configurable probability, and each
 * negative one with that probability times a ratio.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxGenerator;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.xml.TBoxXMLSerializer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * This class implements the {@link ITBoxGenerator} interface and can
 * be used to generate random TBoxes.
 */
public class TBoxGenerator implements ITBoxGenerator {

	/**
	 * A compile-time false, so every if(DEBUG) block below is skipped. Setting it to true prints
	 * each assertion as it is added, and for functionality assertions also the index read from the
	 * element's name.
	 */
	private static final boolean DEBUG = false; // prints additional info to help debugging.
	/**
	 * Name prefixes. generateRandomTBox appends 1..n to each, and extractIndexFromName reads the
	 * number back. Concepts and concept attributes get distinct names, such as C3 and CA3, but
	 * both yield index 3, and some generators compare indices of different kinds.
	 */
	private static final String conceptName = "C";
	private static final String roleName = "R";
	private static final String conceptAttrName = "CA";
	private static final String roleAttrName = "RA";

	/**
	 * numDataTypes may range only from 0 to this length. With exactly four, every entry becomes a
	 * value set. With fewer, a random distinct subset is drawn using the fixed index range 0..3,
	 * which covers these four entries.
	 */
	private static final String[] defaultTypes = {"xs:string", "xs:int", "xs:float", "xs:date"}; // basic RDF datatypes. it returns an error if 
	// you ask to construct more types than this basic alphabet.
	private static final String xmlPath = "./resources/inputs/own ontologies/"; // default path where the tbox generator prints out the xml files when 
	// the generateRandomTBoxXML() method is called

	// Parameters that specify the probabilities with which functionality and inclusion assertions are created (bigger means more frequent)
	private double roleFAprob = 1;
	/**
	 * All probabilities start at 1. chanceEvent(1) always succeeds because Math.random() stays
	 * below 1, so by default every candidate functionality assertion is added. These four fields
	 * change only through setFAprobabilities, which keeps them within 0 to 1 inclusive.
	 */
	private double raDomainFAprob = 1;
	private double conceptAttrFAprob = 1;
	private double roleAttrFAprob = 1; 

	/**
	 * Concept IA probabilities, one for each kind of left-hand side: atomic concept, existential
	 * role, concept attribute domain, and existential over a role attribute domain.
	 * generateRandomConceptIAs passes each one to its own generator, which uses it for every
	 * positive candidate with that left side.
	 */
	private double atomicConceptIncludedIAprob = 1;
	private double existentialRoleIncludedIAprob = 1;
	private double conceptAttrDomainIncludedIAprob = 1;
	private double existentialRoleAttrDomainIncludedIAprob = 1;

	/**
	 * Role IA probabilities for a left-hand basic role and for a left-hand role attribute domain.
	 * generateRandomRoleIAs passes them on.
	 */
	private double basicRoleIncludedIAprob = 1;
	private double roleAttrDomainIncludedIAprob = 1;

	/**
	 * Probabilities for attribute-to-attribute inclusions. generateRandomTBox passes them as
	 * attrIAprob to the two attribute IA generators.
	 */
	private double caIAprob = 1; 
	private double raIAprob = 1;

	/**
	 * The chance that one concept or role attribute receives a range inclusion into a single value
	 * set.
	 */
	private double vsetIAprob = 1;

	/**
	 * Multipliers for negative inclusions. A negative candidate is kept with probability prob
	 * times ratio. With prob 0.6 and ratio 0.5 it is kept 30% of the time, while its positive
	 * counterpart stays at 60%. With both at 1, negatives are as frequent as positives.
	 */
	private double conceptIAnegativeRatio = 1; 
	private double roleIAnegativeRatio = 1;
	private double conceptAttrIAnegativeRatio = 1; 
	private double roleAttrIAnegativeRatio = 1;
	private double vsetIAnegativeRatio = 1;

	/**
	 * A single factory, shared by all instances. It creates the alphabet and the empty TBox, and
	 * it is passed to every assertion and expression built here.
	 */
	private static final DomainFactory df = new DomainFactory();

	// following booleans are only reinitialized (and allocated) when a new random T-box needs to be generated.
	// They mark which elements are functional, so that they are kept off the right-hand side of some positive IAs.
	private boolean[] functionalRoles; // roles declared functional
	/**
	 * Each array is indexed by the number at the end of a name, so its size is the count plus one
	 * and slot 0 is never set. The arrays are null until generateRandomTBox allocates them, and
	 * they are reallocated on every call.
	 */
	private boolean[] inverseFunctionalRADomains; // role attributes whose inverse domain is declared functional
	private boolean[] functionalRADomains; // role attributes whose domain is declared functional
	private boolean[] inverseFunctionalRoles; // roles whose inverse is declared functional
	private boolean[] functionalCAs; // so that the CA does not appear in the right-hand side of a positive CA inclusion assertion
	private boolean[] functionalRAs; // so that the RA does not appear in the right-hand side of a positive RA inclusion assertion

	/**
	 * Returns null after printing a message when any count is negative, when all five counts are
	 * zero, or when more than four datatypes are requested. Otherwise it returns a new TBox. For
	 * example, (2,1,0,0,1) gives concepts C1 and C2, role R1 and one random value set, followed by
	 * whatever assertions the random draws keep.
	 */
	@Override
	public ITBox generateRandomTBox (int numConcepts, int numRoles, int numConceptAttribs, int numRoleAttribs, int numDataTypes)  
			throws OntologyAlphabetException, UnsupportedLanguageException {

		// The checks run before any field is touched, so a rejected call leaves the flag arrays
		// from the previous TBox in place.
		if((numConcepts < 0) || (numRoles < 0) || (numConceptAttribs < 0) || (numRoleAttribs < 0) || (numDataTypes < 0)) {
			System.out.println("Please specify a positive number for the elements of the tbox alphabet. Operation aborted."); return null;
		}
		// One positive count is enough. For example, (0,0,0,0,1) builds an alphabet holding a
		// single value set, and the TBox can get no assertions at all because no generator has any
		// elements to pair.
		if((numConcepts == 0) && (numRoles == 0) && (numConceptAttribs == 0) && (numRoleAttribs == 0) && (numDataTypes == 0)) {
			System.out.println("Please do not attempt to create a tbox with zero elements in its alphabet. Operation aborted."); return null;
		}
		
		// With the four-entry table, 5 is the smallest rejected value and 4 is accepted.
		if(numDataTypes > defaultTypes.length) { // since at the moment only basic RDF datatypes are supported
			System.out.println("Currently " + defaultTypes.length + " legal rdf data types are known. Please specify " +
					"an integer between 0 and " + defaultTypes.length + " to assert how many types to use. Operation aborted."); return null;
		}

		// Sizes are the count plus one because names start at 1 and the number is used directly as
		// an index. For 3 roles, slots 1 to 3 are used. New boolean arrays start all false, and
		// the FA generators below set flags in them before any IA generator reads them.
		functionalRoles = new boolean[numRoles + 1]; 
		inverseFunctionalRoles = new boolean[numRoles + 1];
		functionalRADomains = new boolean[numRoleAttribs + 1];
		inverseFunctionalRADomains = new boolean[numRoleAttribs + 1]; 
		functionalCAs = new boolean[numConceptAttribs + 1];
		functionalRAs = new boolean[numRoleAttribs + 1];

		// Plain name strings. getOntologyAlphabet turns them into alphabet elements. A HashSet
		// holds no duplicates, and each generated name is unique anyway.
		Set<String> conceptSet = new HashSet<String>();
		Set<String> roleSet = new HashSet<String>();
		Set<String> conceptAttributeSet = new HashSet<String>();
		Set<String> roleAttributeSet = new HashSet<String>();
		Set<String> valueSetSet = new HashSet<String>();

		// Names are produced in order: numConcepts 3 gives C1, C2 and C3. Every later index lookup
		// depends on this prefix-plus-number form.
		for(int i = 1; i <= numConcepts; i++) {
			String currentConceptName = new StringBuilder(conceptName).append(i).toString();
			conceptSet.add(currentConceptName);
		}
		for(int i = 1; i <= numRoles; i++) {
			String currentRoleName = new StringBuilder(roleName).append(i).toString();
			roleSet.add(currentRoleName);
		}

		for(int i = 1; i <= numConceptAttribs; i++) {
			String currentCAName = new StringBuilder(conceptAttrName).append(i).toString();
			conceptAttributeSet.add(currentCAName);
		}
		// Role attributes use the prefix RA, so RA3 yields index 3 in the RA-sized arrays,
		// separate from role R3 in the role-sized ones.
		for(int i = 1; i <= numRoleAttribs; i++) {
			String currentRAName = new StringBuilder(roleAttrName).append(i).toString();
			roleAttributeSet.add(currentRAName);
		}

		// adds all the legal default RDF datatypes to the set of value sets Vsets
		if(numDataTypes == defaultTypes.length) {
			for(int k = 0; k < defaultTypes.length; k++)
				valueSetSet.add(defaultTypes[k]);
		}

		else { // if a subset of these default types is requested, it draws random types until it gets one not chosen yet,
			// so that we'll have a Vsets set of the correct size

			for(int i = 1; i <= numDataTypes; i++ ) {
				int dieRoll;
				do {
					dieRoll = getRandomIntBetween(0,3); // between 0 and defaultTypes.length - 1, inclusive (number of array elts - 1)
				}
				while(valueSetSet.contains(defaultTypes[dieRoll]));

				// After the loop the set holds exactly numDataTypes distinct names.
				valueSetSet.add(defaultTypes[dieRoll]);
			}

		}
		// The alphabet is built from the four name sets, and the chosen datatypes are then added
		// one by one as value sets.
		OntologyAlphabet oa = df.getOntologyAlphabet(conceptSet, roleSet, conceptAttributeSet, roleAttributeSet);
		for(String valueSetName : valueSetSet)
			oa.add(valueSetName, OntologyAlphabet.VALUE_SET);

		// A fresh TBox over this alphabet, which every generator below adds into. The four FA
		// generators must run before the IA generators, because they fill the functional flag
		// arrays that the role and attribute IA generators consult.
		ITBox t = df.getNewTBox(oa);

		//Initializes the roles of the target ontology with basic role FAs.
		generateRandomBasicRoleFAs(t,oa.getRoles(),roleFAprob);

		// Initializes the role attribute domains of the target ontology with functionality assertions.
		generateRandomRADomainFAs(t,oa.getRoleAttributes(),raDomainFAprob);

		// Initializes the concept attributes of the target ontology with FAs.
		generateRandomConceptAttributeFAs(t,oa.getConceptAttributes(),conceptAttrFAprob);

		// Initializes the role attributes of the target ontology with FAs.
		generateRandomRoleAttributeFAs(t,oa.getRoleAttributes(),roleAttrFAprob);	

		// Generates random inclusion assertions involving concepts.
		generateRandomConceptIAs(t,oa); 

		// Generates random inclusion assertions involving roles.
		generateRandomRoleIAs(t,oa);

		// Generates random IAs involving concept attributes
		generateRandomConceptAttributeIAs(t,oa.getConceptAttributes(),caIAprob);

		// Generates random IAs involving role attributes
		generateRandomRoleAttributeIAs(t,oa.getRoleAttributes(),raIAprob);	

		// Generates random IAs involving value sets
		try { // since it may throw an UnrecognizedTypeException
			// The checked exception can only come from oa.getValueSets(), which is evaluated
			// before the call. If it is thrown, no range inclusions are drawn, and the TBox is
			// still returned with all its other assertions.
			generateRandomValueDomainIAs(t,oa.getValueSets(),oa.getConceptAttributes(),oa.getRoleAttributes(),vsetIAprob);
		}
		catch(UnrecognizedTypeException ute) {
			System.out.println("Unrecognized Type Exception thrown in generateRandomTBox method!");
		}

		return t;
	}

	// Adds random functionality assertions on roles and inverse roles, and records which ones became functional,
	// so that the role IAs generated later can avoid them on their right-hand side.
	private void generateRandomBasicRoleFAs(ITBox t, Collection<AtomicRole> roles, double roleFAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		// Sets every functionalRoles flag to false before drawing. Each role then gets two
		// independent draws, one for funct R and one for funct R^-, each at roleFAprob. At
		// probability 0.5, both assertions appear for a given role a quarter of the time.
		for(int i = 0; i < functionalRoles.length; i++) 
			functionalRoles[i] = false; 
		for(int i = 0; i < inverseFunctionalRoles.length; i++)
			functionalRoles[i] = false;

		Iterator<AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()) {
			AtomicRole currentRole = it1.next();		

			// A hit adds the assertion to t at once, and the flag recorded next lets later
			// generators skip positive inclusions into R.
			if(chanceEvent(roleFAprob)) {
				FunctionalityAssertion fa = new FunctionalityAssertion(df,currentRole);
				t.addAssertion(fa);

				// The index comes from the name, so R4 gives 4. It fits because functionalRoles
				// has numRoles + 1 slots and the names run from R1 to R<numRoles>.
				int index = extractIndexFromName(currentRole.getName());
				functionalRoles[index] = true; // the role is functional 

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomBasicRoleFAs!");
					System.out.println("Adding FA: (funct " + currentRole + ")");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}


			if(chanceEvent(roleFAprob)) {
				// getInverted gives R^-. A functionality assertion on it is recorded in
				// inverseFunctionalRoles, which the role IA generators check before putting R^- on
				// a positive right-hand side.
				FunctionalityAssertion fa = new FunctionalityAssertion(df,currentRole.getInverted());
				t.addAssertion(fa);

				int index = extractIndexFromName(currentRole.getName());
				inverseFunctionalRoles[index] = true; // the inverse of the role is functional

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomBasicRoleFAs!");
					System.out.println("Adding FA: (funct " + currentRole.getInverted() + ")");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}

		}
	}

	// Adds random functionality assertions on role attribute domains (direct and inverse), and records which ones
	// became functional, so that the role IAs generated later can avoid them on their right-hand side.
	private void generateRandomRADomainFAs(ITBox t, Collection<RoleAttribute> ras, double raDomProb) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		// Two independent draws per role attribute. The domain built with false gives funct exists
		// RA, and the one built with true gives its inverse form, shown as ^- in the debug text.
		// Hits are stored in functionalRADomains and inverseFunctionalRADomains respectively.
		for(int i = 0; i < functionalRADomains.length; i++) 
			functionalRADomains[i] = false; 

		for(int i = 0; i < inverseFunctionalRADomains.length; i++)
			functionalRADomains[i] = false;

		Iterator<RoleAttribute> it1 = ras.iterator();
		while(it1.hasNext()) {
			RoleAttribute currentRA = it1.next();		

			if(chanceEvent(raDomProb)) {
				FunctionalityAssertion fa = new FunctionalityAssertion(df,new RoleAttributeDomain(df,currentRA,false));
				t.addAssertion(fa);

				// RA7 yields 7, which falls within the numRoleAttribs + 1 slots allocated in
				// generateRandomTBox.
				int index = extractIndexFromName(currentRA.getName());
				functionalRADomains[index] = true;

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomRADomainFAs!");
					System.out.println("Adding FA: (funct exists (" + currentRA + "))");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}

			if(chanceEvent(raDomProb)) {
				FunctionalityAssertion fa = new FunctionalityAssertion(df,new RoleAttributeDomain(df,currentRA,true));
				t.addAssertion(fa);

				int index = extractIndexFromName(currentRA.getName());
				inverseFunctionalRADomains[index] = true;

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomRADomainFAs!");
					System.out.println("Adding FA: (funct exists (" + currentRA + ")^-)");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}
		}
	}

	// A functional CA is never used on the right-hand side of a positive CA inclusion assertion.
	private void generateRandomConceptAttributeFAs(ITBox t, Collection<ConceptAttribute> cas, double caFAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		// Clears the flags, then gives each concept attribute a single draw at caFAprob. A hit is
		// recorded in functionalCAs, which generateRandomConceptAttributeIAs reads to skip
		// positive inclusions into that attribute.
		for(int i = 0; i < functionalCAs.length; i++) 
			functionalCAs[i] = false; 

		Iterator<ConceptAttribute> it1 = cas.iterator();
		while(it1.hasNext()) {
			ConceptAttribute currentCA = it1.next();		

			if(chanceEvent(caFAprob)) {
				FunctionalityAssertion fa = new FunctionalityAssertion(df,currentCA);
				t.addAssertion(fa);

				int index = extractIndexFromName(currentCA.getName());
				functionalCAs[index] = true;

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomConceptAttributeFAs!");
					System.out.println("Adding FA: (funct (" + currentCA + "))");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}
		}
	}

	// A functional RA is never used on the right-hand side of a positive RA inclusion assertion.
	private void generateRandomRoleAttributeFAs(ITBox t, Collection<RoleAttribute> ras, double raFAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		// Uses the same pattern for role attributes. Hits go into functionalRAs, which
		// generateRandomRoleAttributeIAs reads.
		for(int i = 0; i < functionalRAs.length; i++) 
			functionalRAs[i] = false; 

		Iterator<RoleAttribute> it1 = ras.iterator();
		while(it1.hasNext()) {
			RoleAttribute currentRA = it1.next();		

			if(chanceEvent(raFAprob)) {
				// A functionality assertion on the attribute itself, separate from the domain FAs
				// of generateRandomRADomainFAs. One attribute can get both kinds, since the draws
				// are independent.
				FunctionalityAssertion fa = new FunctionalityAssertion(df,currentRA);
				t.addAssertion(fa);

				int index = extractIndexFromName(currentRA.getName());
				functionalRAs[index] = true;

				if(DEBUG) {
					System.out.println("Debugging info for generateRandomRoleAttributeFAs!");
					System.out.println("Adding FA: (funct (" + currentRA + "))");
					System.out.println("Index = " + index);
					System.out.println();
				}
			}
		}
	}

	/**
	 * Runs the four concept IA generators, each with its own probability. None of them reads or
	 * writes the functional flags, so their relative order only affects the order in which
	 * assertions are added.
	 */
	private void generateRandomConceptIAs(ITBox t, OntologyAlphabet oa) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		generateIncludedAtomicConceptIAs(t,oa,atomicConceptIncludedIAprob);
		generateIncludedExistentialRoleIAs(t,oa,existentialRoleIncludedIAprob);
		generateIncludedCADomainIAs(t,oa,conceptAttrDomainIncludedIAprob);
		generateIncludedExistentialRADomainIAs(t,oa,existentialRoleAttrDomainIncludedIAprob);
	}

	/**
	 * Each atomic concept is used as a left side against four right-hand families: other concepts,
	 * existential roles, concept attribute domains, and existentials over role attribute domains.
	 * Each family tries positive forms at conceptIAprob and negated forms at conceptIAprob times
	 * conceptIAnegativeRatio. Per concept there are 2(n-1)+4r+2a+4b candidates. With 2 concepts
	 * and one each of role, CA and RA, that is 12 per concept, so 24 in total are kept when both
	 * values are 1.
	 */
	private void generateIncludedAtomicConceptIAs(ITBox t, OntologyAlphabet alphabet, double conceptIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles(); 
		Collection<ConceptAttribute> cas = alphabet.getConceptAttributes();
		Collection<RoleAttribute> ras = alphabet.getRoleAttributes();

		if(DEBUG) System.out.println("Generating concept IAs with included concepts...");
		Iterator<AtomicConcept> it1 = concepts.iterator();
		while(it1.hasNext()) {
			AtomicConcept includedConcept = it1.next();
			// includedIndex is compared only with concept indices in this method. The role and
			// attribute families never check it.
			int includedIndex = extractIndexFromName(includedConcept.getName());

			// C1 <= C2
			if(DEBUG) System.out.println("Generating atomic concept inclusions...");
			Iterator<AtomicConcept> it2 = concepts.iterator();
			while(it2.hasNext()) {
				AtomicConcept includingConcept = it2.next();
				int includingIndex = extractIndexFromName(includingConcept.getName());

				// The positive and negative draws for a pair are independent, so both, one, or
				// neither may be added.
				if(includedIndex != includingIndex) {
					if(chanceEvent(conceptIAprob)) { // not allowed it inverse name equality
						InclusionAssertion ia = null;
						// InclusionAssertionException is checked and this method does not declare
						// it, so it is rethrown as an unchecked RuntimeException. Every assertion
						// below repeats this wrapping.
						try { ia = new InclusionAssertion(df,includedConcept,includingConcept);	} 
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
						System.out.println("Adding IA: (" + includedConcept + " <= " + includingConcept + ")");
						System.out.println();}
					}
				}

				// This uses the same same-number guard as the positive form, so C1 <= NOT C1 is
				// never drawn.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,includingConcept)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {
							System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
							System.out.println("Adding IA: (" + includedConcept + " <= not(" + includingConcept + "))");
							System.out.println();
						}
					}
				}

			}

			// C1 <= exist R_i
			if(DEBUG) System.out.println("Generating atomic concept inclusions...");
			// Two existential forms are tried for each role: flag false gives exists R and true
			// gives exists R^-, as the debug text shows. No functionality flag or index is
			// consulted for these right sides.
			Iterator<AtomicRole> it3 = roles.iterator(); 
			while(it3.hasNext()) {
				AtomicRole includingExistentialRole = it3.next();

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new ExistentialRole(df,includingExistentialRole,false));	} 
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new ExistentialRole(df,includingExistentialRole,true)); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (exists " + includingExistentialRole + ")^-)");
					System.out.println();}
				}

				// Negated forms wrap the existential in NegatedBasicConcept and use the reduced
				// probability.
				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (NOT (exists " + includingExistentialRole + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (NOT (exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

			}

			// C1 <= delta A_i
			if(DEBUG) System.out.println("Generating atomic concept inclusions...");
			// Concept attribute domains appear only in direct form, so each attribute contributes
			// one positive and one negated candidate.
			Iterator<ConceptAttribute> it4 = cas.iterator();
			while(it4.hasNext()) {
				ConceptAttribute includingCAdomain = it4.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new ConceptAttributeDomain(df,includingCAdomain));	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (delta " + includingCAdomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCAdomain))); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (NOT (delta " + includingCAdomain + ")))");
					System.out.println();}
				}

			}

			// C1 <= exist R_i AR_i
			if(DEBUG) System.out.println("Generating atomic concept inclusions...");
			// A role attribute domain is wrapped in ExistentialRole, and its inner boolean picks
			// the direct or inverse domain. This gives four candidates per attribute: two positive
			// and two negated.
			Iterator<RoleAttribute>it5 = ras.iterator();
			while(it5.hasNext()) {
				RoleAttribute includingExistentialRADomain = it5.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)));	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (exists " + includingExistentialRADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (exists " + includingExistentialRADomain + ")^-)");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (NOT (exists " + includingExistentialRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedConcept,new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedAtomicConceptIAs!");
					System.out.println("Adding IA: (" + includedConcept + " <= (NOT (exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

			}

		}

	}

	/**
	 * Uses exists R or exists R^- of each role as the left side, against concepts, existential
	 * roles, existentials over role attribute domains, and concept attribute domains. Per role
	 * there are 4n+8r-4+8b+4a candidates. Only role-to-role pairs compare indices, and only when
	 * both sides have the same direction. Functionality flags are not read here.
	 */
	private void generateIncludedExistentialRoleIAs(ITBox t, OntologyAlphabet alphabet, double conceptIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles(); 
		Collection<RoleAttribute> ras = alphabet.getRoleAttributes();
		Collection<ConceptAttribute> cas = alphabet.getConceptAttributes();

		if(DEBUG) System.out.println("Generating concept IAs with included existential roles...");
		Iterator<AtomicRole> it1 = roles.iterator();
		while(it1.hasNext()) {
			AtomicRole includedExistentialRole = it1.next();
			// The index is used only in the role-to-role family below.
			int includedIndex = extractIndexFromName(includedExistentialRole.getName());

			// exist R_i <= C_j
			if(DEBUG) System.out.println("Generating atomic role inclusions...");
			// Four candidates per concept: both directions of the existential, each included in
			// the concept or in its negation. No index check applies, so exists R1 <= C1 can be
			// drawn.
			Iterator<AtomicConcept> it2 = concepts.iterator();
			while(it2.hasNext()) {
				AtomicConcept includingConcept = it2.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),includingConcept);	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= " + includingConcept + ")");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,includingConcept)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT " + includingConcept + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),includingConcept);	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= " + includingConcept + ")");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,includingConcept)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (NOT " + includingConcept + "))");
					System.out.println();}
				}

			}

			// exist R_i <= exist R_j
			if(DEBUG) System.out.println("Generating atomic role inclusions...");
			// Eight candidates per pair of roles: both directions on each side, positive or
			// negated. For a role paired with itself, the four same-direction forms are dropped.
			// The mixed ones, such as exists R2 <= exists R2^- and exists R2 <= NOT exists R2^-,
			// can still be drawn.
			Iterator<AtomicRole> it3 = roles.iterator();
			while(it3.hasNext()) {
				AtomicRole includingExistentialRole = it3.next();
				int includingIndex = extractIndexFromName(includingExistentialRole.getName());

				if(includedIndex != includingIndex) {  // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new ExistentialRole(df,includingExistentialRole,false));	}	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
						System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
						System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (exists " + includingExistentialRole + "))");
						System.out.println();}
					}
				}

				// Mixed direction carries no index guard, so this can pair a role with its own
				// inverse.
				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new ExistentialRole(df,includingExistentialRole,true)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= ((exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
						System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT (exists " + includingExistentialRole + ")))");
						System.out.println();}
					}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT ((exists " + includingExistentialRole + ")^-)))");
					System.out.println();}
				}

				// The inverted left side into a direct existential is also unguarded, including
				// for the same role.
				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new ExistentialRole(df,includingExistentialRole,false));	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) { 
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new ExistentialRole(df,includingExistentialRole,true)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
						System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= ((exists " + includingExistentialRole + ")^-))");
						System.out.println();}
					}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (Not (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
						System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (NOT (exists " + includingExistentialRole + ")^-))");
						System.out.println();}
					}
				}

			}

			// exist R_i <= exist R_j AR_j
			if(DEBUG) System.out.println("Generating atomic role inclusions...");
			// Eight candidates per role attribute: two directions of the role times two directions
			// of the attribute domain, each positive and negated. No index or flag is checked.
			Iterator<RoleAttribute> it4 = ras.iterator();
			while(it4.hasNext()) {
				RoleAttribute includingExistentialRADomain = it4.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (exists " + includingExistentialRADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= ((exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT (exists " + includingExistentialRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT ((exists " + includingExistentialRADomain + ")^-)))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (exists " + includingExistentialRADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= ((exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (NOT (exists " + includingExistentialRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (NOT ((exists " + includingExistentialRADomain + ")^-)))");
					System.out.println();}
				}

			}

			// exist R_i <= delta A_j
			if(DEBUG) System.out.println("Generating atomic role inclusions...");
			// Four candidates per concept attribute: both role directions, into delta CA or into
			// its negation.
			Iterator<ConceptAttribute> it5 = cas.iterator();
			while(it5.hasNext()) {
				ConceptAttribute includingCADomain = it5.next();

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new ConceptAttributeDomain(df,includingCADomain)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (delta " + includingCADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,false),new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCADomain))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ") <= (NOT (delta " + includingCADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new ConceptAttributeDomain(df,includingCADomain)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (delta " + includingCADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,includedExistentialRole,true),new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCADomain))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRoleIAs!");
					System.out.println("Adding IA: ((exists " + includedExistentialRole + ")^- <= (NOT (delta " + includingCADomain + ")))");
					System.out.println();}
				}

			}

		}
	}

	/**
	 * Uses the domain of each concept attribute, delta CA, as the left side. Against other
	 * attribute domains, same-number pairs are skipped for both positive and negated forms.
	 * Against roles and role attribute domains nothing is skipped. Against concepts, only the
	 * positive form compares the attribute's number with the concept's number.
	 */
	private void generateIncludedCADomainIAs(ITBox t, OntologyAlphabet alphabet, double conceptIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles(); 
		Collection<ConceptAttribute> cas = alphabet.getConceptAttributes();
		Collection<RoleAttribute> ras = alphabet.getRoleAttributes();

		if(DEBUG) System.out.println("Generating concept IAs with includedCADomainIAs...");
		Iterator<ConceptAttribute> it1 = cas.iterator();
		while(it1.hasNext()) {
			ConceptAttribute includedCAdomain = it1.next();
			int includedIndex = extractIndexFromName(includedCAdomain.getName());

			// delta A_j <= delta A_k
			if(DEBUG) System.out.println("Generating CA domain inclusions...");
			Iterator<ConceptAttribute> it2 = cas.iterator();
			while(it2.hasNext()) {
				ConceptAttribute includingCAdomain = it2.next();
				int includingIndex = extractIndexFromName(includingCAdomain.getName());

				// For 3 concept attributes, each domain meets 2 others, so at most 4 assertions
				// per attribute come from this family.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) { 
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new ConceptAttributeDomain(df,includingCAdomain)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
						System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (delta " + includingCAdomain + "))");
						System.out.println();}
					}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCAdomain))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
						System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT (delta " + includingCAdomain + ")))");
						System.out.println();}
					}
				}

			}

			// delta A_j <= exist R_i
			if(DEBUG) System.out.println("Generating CA domain inclusions...");
			// Four candidates per role: delta CA into exists R or exists R^-, positive and
			// negated, with no checks.
			Iterator<AtomicRole> it3 = roles.iterator();
			while(it3.hasNext()) {
				AtomicRole includingExistentialRole = it3.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new ExistentialRole(df,includingExistentialRole,false));	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new ExistentialRole(df,includingExistentialRole,true)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= ((exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT (exists " + includingExistentialRole + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT (exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

			}

			// delta A_j <= exist R_i AR_i
			if(DEBUG) System.out.println("Generating CA domain inclusions...");
			// Four candidates per role attribute: both domain directions inside ExistentialRole,
			// positive and negated.
			Iterator<RoleAttribute> it5 = ras.iterator();
			while(it5.hasNext()) {
				RoleAttribute includingExistentialRADomain = it5.next();

				if(chanceEvent(conceptIAprob)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)));	}
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (exists " + includingExistentialRADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= ((exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT (exists " + includingExistentialRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT (exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

			}

			// delta A_k <= C_j
			if(DEBUG) System.out.println("Generating CA domain inclusions...");
			Iterator<AtomicConcept> it4 = concepts.iterator();
			while(it4.hasNext()) {
				AtomicConcept includingConcept = it4.next();
				int includingIndex = extractIndexFromName(includingConcept.getName());

				// The attribute's index is compared with the concept's index. delta CA2 <= C2 is
				// skipped while delta CA2 <= C3 is tried, and the negated form below is tried for
				// every concept.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) { 
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),includingConcept); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
						System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= " + includingConcept + ")");
						System.out.println();}
					}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) { 
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ConceptAttributeDomain(df,includedCAdomain),new NegatedBasicConcept(df,includingConcept)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedCADomainIAs!");
					System.out.println("Adding IA: ((delta " + includedCAdomain + ") <= (NOT " + includingConcept + "))");
					System.out.println();}
				}

			}

		}

	}

	/**
	 * Uses exists over a role attribute domain, direct or inverse, as the left side, against
	 * concept attribute domains, roles, other role attribute domains, and concepts. Right sides
	 * are never filtered by functionality flags here. Only the role-attribute family and the
	 * positive concept forms compare numbers.
	 */
	private void generateIncludedExistentialRADomainIAs(ITBox t, OntologyAlphabet alphabet, double conceptIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles(); 
		Collection<ConceptAttribute> cas = alphabet.getConceptAttributes();
		Collection<RoleAttribute> ras = alphabet.getRoleAttributes();

		if(DEBUG) System.out.println("Generating concept IAs with included existential role attribute domains...");
		Iterator<RoleAttribute> it1 = ras.iterator();
		while(it1.hasNext()) {
			RoleAttribute includedExistRAdomain = it1.next();
			int includedIndex = extractIndexFromName(includedExistRAdomain.getName());

			// exist R_i AR_i <= delta A_j
			if(DEBUG) System.out.println("Generating exist RA domain inclusions...");
			Iterator<ConceptAttribute> it2 = cas.iterator();
			while(it2.hasNext()) {
				ConceptAttribute includingCAdomain = it2.next();
				int includingIndex = extractIndexFromName(includingCAdomain.getName());

				// Four candidates per concept attribute: both domain directions into delta CA or
				// into its negation. No number comparison applies in this family.
				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new ConceptAttributeDomain(df,includingCAdomain));	}	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + " <= (delta " + includingCAdomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new ConceptAttributeDomain(df,includingCAdomain)); }
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + ")^- <= (delta " + includingCAdomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCAdomain))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + " <= (NOT (delta " + includingCAdomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,new ConceptAttributeDomain(df,includingCAdomain))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + ")^- <= (NOT (delta " + includingCAdomain + ")))");
					System.out.println();}
				}

			}

			// exist R_i AR_i <= exist R_j
			if(DEBUG) System.out.println("Generating exist RA domain inclusions...");
			// Eight candidates per role: both domain directions against both role directions,
			// positive and negated, all unguarded.
			Iterator<AtomicRole> it3 = roles.iterator();
			while(it3.hasNext()) {
				AtomicRole includingExistentialRole = it3.next();

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new ExistentialRole(df,includingExistentialRole,false)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new ExistentialRole(df,includingExistentialRole,false)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= (delta " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new ExistentialRole(df,includingExistentialRole,true)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= (exists " + includingExistentialRole + ")^-)");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new ExistentialRole(df,includingExistentialRole,true)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= ((exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + " <= (NOT (exists " + includingExistentialRole + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + ")^- <= (NOT (exists " + includingExistentialRole + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + " <= (NOT ((exists " + includingExistentialRole + ")^-)))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,new ExistentialRole(df,includingExistentialRole,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists) " + includedExistRAdomain + ")^- <= (NOT ((exists " + includingExistentialRole + ")^-))");
					System.out.println();}
				}

			}

			// exist R_i AR_i <= exist R_j AR_j
			if(DEBUG) System.out.println("Generating exist RA domain inclusions...");
			// Against role attribute domains, same-number pairs are skipped only when both sides
			// have the same direction, as for roles in generateIncludedExistentialRoleIAs. An
			// attribute paired with itself keeps four candidates, such as exists RA1 <= exists
			// RA1^-.
			Iterator<RoleAttribute> it4 = ras.iterator();
			while(it4.hasNext()) {
				RoleAttribute includingExistentialRADomain = it4.next();
				int includingIndex = extractIndexFromName(includingExistentialRADomain.getName());

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= (exists " + includingExistentialRADomain + "))");
						System.out.println();}
					}
				}

				// Mixed directions carry no guard, so this is drawn even when both attributes are
				// the same one.
				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= (exists " + includingExistentialRADomain + "))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= (exists " + includingExistentialRADomain + ")^-)");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= ((exists " + includingExistentialRADomain + ")^-))");
						System.out.println();}
					}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= (NOT (exists " + includingExistentialRADomain + ")))");
						System.out.println();}
					}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,false)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= (NOT (exists " + includingExistentialRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: (exists " + includedExistRAdomain + ") <= (NOT ((exists " + includingExistentialRADomain + ")^-))");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,new ExistentialRole(df,new RoleAttributeDomain(df,includingExistentialRADomain,true)))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= (NOT ((exists " + includingExistentialRADomain + ")^-)))");
						System.out.println();}
					}
				}

			}

			// exist R_i AR_i <= C_j
			if(DEBUG) System.out.println("Generating exist RA domain inclusions...");
			Iterator<AtomicConcept> it5 = concepts.iterator();
			while(it5.hasNext()) {
				AtomicConcept includingConcept = it5.next();
				int includingIndex = extractIndexFromName(includingConcept.getName());

				// Both positive forms skip a concept whose number matches the attribute's, as with
				// RA2 and C2. The two negated forms below are tried for every concept.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),includingConcept); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");	
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: (exists " + includedExistRAdomain + " <= " + includingConcept + ")");
						System.out.println();}
					}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(conceptIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),includingConcept); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");	
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
						System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= " + includingConcept + ")");
						System.out.println();}
					}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,false)),new NegatedBasicConcept(df,includingConcept)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: (exists " + includedExistRAdomain + ") <= (NOT " + includingConcept + ")");
					System.out.println();}
				}

				if(chanceEvent(conceptIAprob*conceptIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new ExistentialRole(df,new RoleAttributeDomain(df,includedExistRAdomain,true)),new NegatedBasicConcept(df,includingConcept)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateExistentialRADomainIAs!");
					System.out.println("Adding IA: ((exists " + includedExistRAdomain + ")^- <= (NOT " + includingConcept + ")");
					System.out.println();}
				}

			}

		}

	}

	/**
	 * Must run after generateRandomBasicRoleFAs and generateRandomRADomainFAs, because both
	 * generators called here read the role flags and the role attribute domain flags.
	 */
	private void generateRandomRoleIAs(ITBox t, OntologyAlphabet alphabet) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		generateIncludedBasicRoleIAs(t,alphabet,basicRoleIncludedIAprob);
		generateIncludedRADomainIAs(t,alphabet,roleAttrDomainIncludedIAprob);
	}

	/**
	 * Uses each role, direct or inverted, as the left side against other roles and role attribute
	 * domains. A positive inclusion is skipped when its right side is functional: R_j when
	 * functionalRoles[j] is set, R_j^- when inverseFunctionalRoles[j] is set, and likewise for the
	 * domain forms. Negated right sides ignore the flags. With no flags set, a role gets 8(r-1)+4
	 * role candidates plus 8 per role attribute.
	 */
	private void generateIncludedBasicRoleIAs(ITBox t, OntologyAlphabet alphabet, double roleIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		if(DEBUG) System.out.println("Generating role inclusion assertions with included roles / included inverse roles...");
		Iterator<AtomicRole> it1 = (alphabet.getRoles()).iterator();
		while(it1.hasNext()) {
			AtomicRole includedRole = it1.next();
			int includedIndex = extractIndexFromName(includedRole.getName());

			// R_i <= R_j; R_i <= R_j^-; R_i^- <= R_j; R_i^- <= R_j^-
			if(DEBUG) System.out.println("Generating basic role inclusions...");
			Iterator<AtomicRole> it2 = (alphabet.getRoles()).iterator();
			while(it2.hasNext()) {
				AtomicRole includingRole = it2.next();
				int includingIndex = extractIndexFromName(includingRole.getName());

				// With R2 functional, R1 <= R2 is never drawn, but R1 <= R2^- is still tried
				// unless R2^- is functional too.
				if(includedIndex != includingIndex && functionalRoles[includingIndex] == false) { // not allowed it inverse name equality or R <= Ri
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole,includingRole); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + includedRole + " <= " + includingRole + ")");
						System.out.println();}
					}
				}

				// No index check applies here, so R1 <= R1^- may be drawn while R1^- is not
				// functional.
				if(inverseFunctionalRoles[includingIndex] == false) { // avoid R <= R_i^i
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole,includingRole.getInverted()); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + includedRole + " <= " + (includingRole.getInverted()) + ")");
						System.out.println();}
					}
				}

				if(includedIndex != includingIndex) { // same as before
					if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole,new NegatedBasicRole(df,includingRole)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + includedRole + " <= (NOT " + includingRole + "))");
						System.out.println();}
					}
				}

				// Negated inclusions into R_j^- have neither an index guard nor a flag guard, so
				// R1 <= NOT R1^- is possible.
				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole,new NegatedBasicRole(df,includingRole.getInverted())); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + includedRole + " <= (NOT " + (includingRole.getInverted()) + "))");
					System.out.println();}
				}

				// An inverted left side into a direct R_j depends only on R_j's flag, and R_i^- <=
				// R_i is allowed.
				if(!functionalRoles[includingIndex]) { // avoid R_i^- <= R_j
					if(chanceEvent(roleIAprob)) { 
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole.getInverted(),includingRole); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= " + includingRole + ")");
						System.out.println();}
					}
				}

				// With both sides inverted, the same-number check and the inverse-functional flag
				// of R_j both apply, mirroring the direct-to-direct case.
				if(includedIndex != includingIndex && !inverseFunctionalRoles[includingIndex]) { // avoid R_i^- <= R_j^-
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Case R <= Ri. IncludedIndex = " + includedIndex + "; includingIndex = " + includingIndex);}
						try { ia = new InclusionAssertion(df,includedRole.getInverted(),includingRole.getInverted()); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= " + includingRole.getInverted() + ")");
						System.out.println();}
					}
				}

				// NOT R_j with an inverted left side has no guard at all.
				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole.getInverted(),new NegatedBasicRole(df,includingRole)); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (NOT " + includingRole + "))");
					System.out.println();}
				}


				// Only the same-number pair is dropped here. Functionality does not matter for
				// negated right sides.
				if(includedIndex != includingIndex) { // same as before
					if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole.getInverted(),new NegatedBasicRole(df,includingRole.getInverted())); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (NOT " + (includingRole.getInverted()) + "))");
						System.out.println();}
					}
				}

			}
			if(DEBUG) System.out.println("Generating basic role inclusions...");

			// R_i <= exist R_j AR_j; R_i^- <= exist R_j^- AR_j^-
			Iterator<RoleAttribute> it4 = (alphabet.getRoleAttributes()).iterator();
			while(it4.hasNext()) {
				RoleAttribute includingRADomain = it4.next();
				// The flags are looked up by the attribute's own number, so RA3 reads slot 3 of
				// the RA domain arrays. The role's index is never compared with it.
				int includingIndex = extractIndexFromName(includingRADomain.getName());

				// The direct domain, built with false, is guarded by functionalRADomains.
				if(!functionalRADomains[includingIndex]) { // R_i <= exist R_j AR_j
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole,new RoleAttributeDomain(df,includingRADomain,false)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + includedRole + " <= (exists " + includingRADomain + "))");
						System.out.println();}
					}
				}

				// The inverse domain, built with true, is guarded by inverseFunctionalRADomains.
				if(!inverseFunctionalRADomains[includingIndex]) { // R_i <= exist R_j^- AR_j^-
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole,new RoleAttributeDomain(df,includingRADomain,true)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + includedRole + " <= (exists " + includingRADomain + ")^-");
						System.out.println();}
					}
				}

				// Negated domain forms ignore the flags and are tried for every role/attribute
				// pair.
				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole,new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRADomain,false))); }
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + includedRole + " <= (NOT (exists " + includingRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole,new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRADomain,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + includedRole + " <= (NOT (exists " + includingRADomain + ")^-))");
					System.out.println();}
				}

				// The inverted role on the left uses the same flag checks as the direct role
				// above.
				if(!functionalRADomains[includingIndex]) { // R_i^- <= exist R_j AR_j
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole.getInverted(),new RoleAttributeDomain(df,includingRADomain,false)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (exists " + includingRADomain + "))");
						System.out.println();}
					}
				}

				if(!inverseFunctionalRADomains[includingIndex]) { // R_i^- <= exist R_j^- AR_j^-
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRole.getInverted(),new RoleAttributeDomain(df,includingRADomain,true)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
						System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (exists " + includingRADomain + ")^-)");
						System.out.println();}
					}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole.getInverted(),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRADomain,false))); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (NOT (exists " + includingRADomain + ")))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) { // Negative IA created with some certain probability
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,includedRole.getInverted(),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRADomain,true))); }	
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedBasicRoleIAs!");
					System.out.println("Adding IA: (" + (includedRole.getInverted()) + " <= (NOT (exists " + includingRADomain + ")^-))");
					System.out.println();}
				}
			}
		}
	}

	/**
	 * Uses a role attribute domain, direct or inverse, as the left side against other role
	 * attribute domains and against roles. Positive inclusions obey the same flags as in
	 * generateIncludedBasicRoleIAs. With no flags set, an attribute gets 8(b-1)+4 attribute
	 * candidates plus 8 per role.
	 */
	private void generateIncludedRADomainIAs(ITBox t, OntologyAlphabet alphabet, double roleIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		Collection<AtomicRole> roles = alphabet.getRoles(); 
		Collection<RoleAttribute> ras = alphabet.getRoleAttributes();

		if(DEBUG) System.out.println("Generating role inclusion assertions with includedRADomain roles...");
		Iterator<RoleAttribute> it1 = ras.iterator();
		while(it1.hasNext()) {
			RoleAttribute includedRAdomain = it1.next();
			int includedIndex = extractIndexFromName(includedRAdomain.getName());

			// exist R_i AR_i <= exist R_j AR_j; exist R_i^- AR_i^- <= exist R_j^- AR_j^-
			if(DEBUG) System.out.println("Generating RA domain inclusions...");
			Iterator<RoleAttribute> it2 = ras.iterator();
			while(it2.hasNext()) {
				RoleAttribute includingRAdomain = it2.next();
				int includingIndex = extractIndexFromName(includingRAdomain.getName());

				// For RA1 with itself, direct into direct is skipped, but direct into inverse at
				// 1815 can still be drawn unless RA1's inverse domain is functional.
				if(!functionalRADomains[includingIndex] && (includedIndex != includingIndex)) { // to avoid nontrivial inverse name equality 
					if(chanceEvent(roleIAprob)) { // not allowed it inverse name equality
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new RoleAttributeDomain(df,includingRAdomain,false)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: (exists " + includedRAdomain + " <= exists " + includingRAdomain + ")");
						System.out.println();}
					}
				}

				if(!inverseFunctionalRADomains[includingIndex]) { // to avoid nontrivial inverse name equality 
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new RoleAttributeDomain(df,includingRAdomain,true)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: (exists " + includedRAdomain + " <= (exists " + includingRAdomain + ")^-)");
						System.out.println();}
					}
				}

				// An inverse left side into a direct right side is guarded only by the right
				// side's flag, whatever the numbers.
				if(!functionalRADomains[includingIndex]) { // to avoid nontrivial inverse name equality 
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new RoleAttributeDomain(df,includingRAdomain,false)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= exists " + includingRAdomain + ")");
						System.out.println();}
					}
				}

				if(!inverseFunctionalRADomains[includingIndex] && (includedIndex != includingIndex)) { // to avoid nontrivial inverse name equality 
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new RoleAttributeDomain(df,includingRAdomain,true)); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= (exists " + includingRAdomain + ")^-)");
						System.out.println();}
					}
				}

				// Among the negated forms, only the same-direction ones skip same-number pairs. No
				// flag is read.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRAdomain,false))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: (exists " + includedRAdomain + " <= (NOT exists " + includingRAdomain + "))");
						System.out.println();}
					}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRAdomain,true))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: (exists " + includedRAdomain + " <= (NOT (exists " + includingRAdomain + ")^-))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRAdomain,false))); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= NOT (exists " + includingRAdomain + "))");
					System.out.println();}
				}

				if(includedIndex != includingIndex) { // not allowed it inverse name equality 
					if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new NegatedBasicRole(df,new RoleAttributeDomain(df,includingRAdomain,true))); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= (NOT (exists " + includingRAdomain + ")^-))");
						System.out.println();}
					}
				}
			}

			// exist R_i AR_i <= R_j; exist R_i^- AR_i^- <= R_j^-
			if(DEBUG) System.out.println("Generating RA domain inclusions...");
			Iterator<AtomicRole> it3 = roles.iterator();
			while(it3.hasNext()) {
				AtomicRole includingRole = it3.next();
				int includingIndex = extractIndexFromName(includingRole.getName());

				// R_j as a right side requires functionalRoles[j] to be false for both left
				// directions, and R_j^- requires inverseFunctionalRoles[j] to be false. Role and
				// attribute numbers are never compared here.
				if(!functionalRoles[includingIndex]) {
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),includingRole); }		
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: (exists " + includedRAdomain + " <= " + includingRole + ")");
						System.out.println();}
					}
				}

				if(!functionalRoles[includingIndex]) {
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),includingRole); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= " + includingRole + ")");
						System.out.println();}
					}
				}

				if(!inverseFunctionalRoles[includingIndex]) {
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),includingRole.getInverted()); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: (exists " + includedRAdomain + " <= " + (includingRole.getInverted()) + ")");
						System.out.println();}
					}
				}

				if(!inverseFunctionalRoles[includingIndex]) {
					if(chanceEvent(roleIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),includingRole.getInverted()); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
						System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= " + (includingRole.getInverted()) + ")");
						System.out.println();}
					}
				}

				// The four negated forms are tried for every role with no checks.
				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new NegatedBasicRole(df,includingRole)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: (exists " + includedRAdomain + " <= (NOT " + includingRole + "))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new NegatedBasicRole(df,includingRole)); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= (NOT " + includingRole + "))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,false),new NegatedBasicRole(df,includingRole.getInverted())); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: (exists " + includedRAdomain + " <= (NOT " + (includingRole.getInverted()) + "))");
					System.out.println();}
				}

				if(chanceEvent(roleIAprob*roleIAnegativeRatio)) {
					InclusionAssertion ia = null;
					try { ia = new InclusionAssertion(df,new RoleAttributeDomain(df,includedRAdomain,true),new NegatedBasicRole(df,includingRole.getInverted())); }		
					catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
						throw new RuntimeException("Severe error while creating an inclusion assertion!");
					}
					t.addAssertion(ia);

					if(DEBUG) {System.out.println("Debugging info for generateIncludedRoleAttributeDomains!");
					System.out.println("Adding IA: ((exists " + includedRAdomain + ")^- <= (NOT " + (includingRole.getInverted()) + "))");
					System.out.println();}
				}

			}

		}

	}

	/**
	 * For each ordered pair of distinct concept attributes, draws CA_i <= CA_j at attrIAprob
	 * unless CA_j is functional. It also draws CA_i <= NOT CA_j at attrIAprob times
	 * conceptAttrIAnegativeRatio, regardless of flags. Three attributes give 6 ordered pairs, so
	 * at most 12 assertions.
	 */
	private void generateRandomConceptAttributeIAs(ITBox t, Collection<ConceptAttribute> cas, double attrIAprob)
			throws OntologyAlphabetException, UnsupportedLanguageException {

		if(DEBUG) System.out.println("Generating CA inclusion assertions...");
		Iterator<ConceptAttribute> it1 = cas.iterator();
		while(it1.hasNext()) {
			ConceptAttribute includedCA = it1.next();
			int includedIndex = extractIndexFromName(includedCA.getName());

			Iterator<ConceptAttribute> it2 = cas.iterator();
			while(it2.hasNext()) {
				ConceptAttribute includingCA = it2.next();
				int includingIndex = extractIndexFromName(includingCA.getName());

				// If CA2 is functional, CA1 <= CA2 and CA3 <= CA2 are never drawn, but CA1 <= NOT
				// CA2 still can be.
				if(includedIndex != includingIndex && functionalCAs[includingIndex] == false) { // avoid delta A <= delta Aj
					if(chanceEvent(attrIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedCA,includingCA); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateRandomConceptAttributeIAs!");
						System.out.println("Adding IA: (" + includedCA + " <= " + includingCA + ")");
						System.out.println();}
					}
				}

				// Negation uses NegatedConceptAttribute, not the concept negation used for
				// domains.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(attrIAprob*conceptAttrIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedCA,new NegatedConceptAttribute(df,includingCA)); }
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateRandomConceptAttributeIAs!");
						System.out.println("Adding IA: (" + includedCA + " <= NOT (" + includingCA + "))");
						System.out.println();}
					}
				}
			}
		}
	}

	/**
	 * Uses the same scheme as for concept attributes, with functionalRAs and
	 * roleAttrIAnegativeRatio. With n role attributes at most 2n(n-1) assertions result, so 12 for
	 * three.
	 */
	private void generateRandomRoleAttributeIAs(ITBox t, Collection<RoleAttribute> ras, double attrIAprob) 
			throws OntologyAlphabetException, UnsupportedLanguageException {

		if(DEBUG) System.out.println("Generating RA inclusion assertions...");
		Iterator<RoleAttribute> it1 = ras.iterator();
		while(it1.hasNext()) {
			RoleAttribute includedRA = it1.next();
			int includedIndex = extractIndexFromName(includedRA.getName());

			Iterator<RoleAttribute> it2 = ras.iterator();
			while(it2.hasNext()) {
				RoleAttribute includingRA = it2.next();
				int includingIndex = extractIndexFromName(includingRA.getName());

				if(includedIndex != includingIndex && functionalRAs[includingIndex] == false) { // not allowed it inverse name equality
					if(chanceEvent(attrIAprob)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRA,includingRA); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateRandomRoleAttributeIAs!");
						System.out.println("Adding IA: (" + includedRA + " <= " + includingRA + ")");
						System.out.println();}

					}
				}	   

				// Negated right sides skip only the same-number pair, so an attribute functional
				// by functionalRAs can still appear here.
				if(includedIndex != includingIndex) { // not allowed it inverse name equality
					if(chanceEvent(attrIAprob*roleAttrIAnegativeRatio)) {
						InclusionAssertion ia = null;
						try { ia = new InclusionAssertion(df,includedRA,new NegatedRoleAttribute(df,includingRA)); }	
						catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
							throw new RuntimeException("Severe error while creating an inclusion assertion!");
						}
						t.addAssertion(ia);

						if(DEBUG) {System.out.println("Debugging info for generateRandomRoleAttributeIAs!");
						System.out.println("Adding IA: (" + includedRA + " <= NOT (" + includingRA + ")");
						System.out.println();}
					}
				}
			}
		}
	}

	/**
	 * When vsets is non-empty, every concept attribute and then every role attribute receives,
	 * with probability vsetIAprob, one range IA into one value set chosen uniformly. With 4 value
	 * sets, each is chosen with probability 1/4.
	 */
	private void generateRandomValueDomainIAs(ITBox t, Collection<AtomicValueSet> vsets, Collection<ConceptAttribute> cas, 
			Collection<RoleAttribute> ras, double vsetIAprob) throws OntologyAlphabetException, UnsupportedLanguageException {

		Iterator<ConceptAttribute> it1 = cas.iterator();
		while(it1.hasNext()) {
			ConceptAttribute includedCArange = it1.next();
			extractIndexFromName(includedCArange.getName());

			// The emptiness test comes first, so when there are no value sets no random draw is
			// made and every attribute is skipped.
			if(vsets.isEmpty() || !chanceEvent(vsetIAprob)) { // it do nothing
				continue;
			}
			else {
				// The index is drawn from 0 to size-1, so 3 value sets give 0, 1 or 2. The array
				// follows the collection's iteration order.
				int indexNumber = getRandomIntBetween(0,vsets.size()-1);
				Object[] allVsets = vsets.toArray();
				AtomicValueSet chosenType = (AtomicValueSet) allVsets[indexNumber];
				InclusionAssertion ia = null;
				// ConceptAttributeRange wraps the attribute so that its range, not its domain,
				// forms the left side.
				try { ia = new InclusionAssertion(df,new ConceptAttributeRange(df,includedCArange),chosenType); }	
				catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}
				t.addAssertion(ia);

				if(DEBUG) {System.out.println("Debugging info for generateRandomValueDomainIAs!");
				System.out.println("Adding IA: (range " + includedCArange + " <= " + chosenType + ")");
				System.out.println();}
			}
		}

		// The role attributes get the same treatment, each receiving at most one range IA into a
		// uniformly chosen value set.
		Iterator<RoleAttribute> it2 = ras.iterator();
		while(it2.hasNext()) {
			RoleAttribute includedRArange = it2.next();
			extractIndexFromName(includedRArange.getName());

			if(vsets.isEmpty() || !chanceEvent(vsetIAprob)) { // it do nothing
				continue;
			}
			else {
				int indexNumber = getRandomIntBetween(0,vsets.size()-1);
				Object[] allVsets = vsets.toArray();
				AtomicValueSet chosenType = (AtomicValueSet) allVsets[indexNumber];
				InclusionAssertion ia = null;
				// RoleAttributeRange puts the role attribute's range on the left. Only positive
				// range inclusions are created in this method.
				try { ia = new InclusionAssertion(df,new RoleAttributeRange(df,includedRArange),chosenType); }	
				catch (InclusionAssertionException e) { // so you don't have to warrant that the method throws it
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}
				t.addAssertion(ia);

				if(DEBUG) {System.out.println("Debugging info for generateRandomValueDomainIAs!");
				System.out.println("Adding IA: (range " + includedRArange + " <= " + chosenType + ")");
				System.out.println();}
			}
		}
	}

	// this method is used to allow/block events by dicing. probabilities must be expressed on a [0,1] interval, 1 being surely allowed. 
	private static boolean chanceEvent(double prob) {
		// Math.random() lies in [0,1). So prob 1 always passes, prob 0 never does, and 0.25 passes
		// about a quarter of the time. A value above 1 acts like 1 and a negative value like 0,
		// but the setters keep stored values within range.
		double randomValue = Math.random(); // gives a random double between 0 and 1

		if(randomValue < prob)
			return true;
		else
			return false;
	}

	// used to emulate behavious of dices and other random generation methods
	// both bounds are inclusive
	private static int getRandomIntBetween(int minInclusive, int maxInclusive) {

		// nextInt(n) returns 0 to n-1, so the width is max - min + 1. For (0,3) that is nextInt(4)
		// + 0, giving 0 to 3. maxInclusive must not be below minInclusive, or nextInt gets a
		// non-positive bound and throws IllegalArgumentException. A new Random is made on each
		// call.
		Random rand = new Random();
		return rand.nextInt(maxInclusive - minInclusive + 1) + minInclusive;
	}

	// returns the numeric suffix of an alphabet element name (e.g. 12 for "CA12")
	private static int extractIndexFromName(String name) {

		// Scans from the last character back to the first non-digit and keeps what follows it. For
		// CA12 the scan stops at A, at index 1, so trimIndex is 2 and the result is 12. A name
		// ending in a non-digit leaves an empty suffix, and Integer parsing then throws
		// NumberFormatException. A name made only of digits leaves trimIndex at -1, and substring
		// throws.
		int trimIndex = -1;

		for(int i = name.length() - 1; i >= 0; i--) {
			char c = name.charAt(i);
			if(!(Character.isDigit(c))) {
				trimIndex = i + 1;
				break;

			}
		}

		return new Integer(name.substring(trimIndex)); // name.substring(t) Returns a new String that contains a substring of the original String
		// starting from index t to the end of the string.
	}

	//****************************************************************************************************************

	public void printProbabilities() {

		// Percentages are truncated by the int cast, so 0.337 prints 33% and 0.999 prints 99%. The
		// negative ratios are not printed.
		System.out.println("\nPrinting TBoxGenerator probabilities:");
		System.out.println("\n*** Functionality Assertions ***");
		System.out.println("Chance of Role FA creation = " + ((int)(roleFAprob *100)) + "%");
		System.out.println("Chance of Role Attribute Domain FA creation = " + ((int)(raDomainFAprob *100)) + "%");
		System.out.println("Chance of Concept Attribute FA creation = " + ((int)(conceptAttrFAprob *100)) + "%");
		System.out.println("Chance of Role Attribute FA creation = " + ((int)(roleAttrFAprob *100)) + "%");

		System.out.println("\n*** Inclusion Assertions ***");
		System.out.println("Chance of Atomic-Concept-Included Concept IA creation = " + ((int)(atomicConceptIncludedIAprob *100)) + "%");
		System.out.println("Chance of Existential-Role-Included Concept IA creation = " + ((int)(existentialRoleIncludedIAprob *100)) + "%");
		System.out.println("Chance of Concept-Attr-Domain-Included Concept IA creation = " + ((int)(conceptAttrDomainIncludedIAprob *100)) + "%");
		System.out.println("Chance of Existential-Role-Attr-Domain-Included Concept IA creation = " +
				((int)(existentialRoleAttrDomainIncludedIAprob *100)) + "%"); 

		System.out.println("\nChance of Basic-Role-Included Role IA creation = " + ((int)(basicRoleIncludedIAprob *100)) + "%");
		System.out.println("Chance of Role-Attr-Domain-Included Role IA creation = " + ((int)(roleAttrDomainIncludedIAprob *100)) + "%");

		System.out.println("\nChance of Concept Attribute IA creation = " + ((int)(caIAprob*100)) + "%");		
		System.out.println("\nChance of Role Attribute IA creation = " + ((int)(raIAprob*100)) + "%");
		System.out.println("\nChance of Value Domain IA creation = " + ((int)(vsetIAprob*100)) + "%\n");
	}

	// *** Changing the probabilities, dedicated methods ***
	@Override
	public void setFAprobabilities(double roleFAprob, double raDomFAprob, double caFAprob, double raFAprob) {

		// All four values are checked before any is stored, so one value outside 0..1 rejects the
		// whole call and keeps every old value. The current values are then printed. The bounds
		// are inclusive. this. is needed only for roleFAprob, whose parameter shadows the field.
		if((roleFAprob < 0) || (roleFAprob > 1) || ( raDomFAprob < 0) || (raDomFAprob > 1) ||
				( caFAprob < 0) || (caFAprob > 1) || (raFAprob < 0) || (raFAprob > 1)) {

			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}

		this.roleFAprob = roleFAprob;
		raDomainFAprob = raDomFAprob;
		conceptAttrFAprob = caFAprob;
		roleAttrFAprob = raFAprob;
	}

	// This method allows the user to quickly set a global IA probability for all concept IA edges (concept inclusion, existential role included,
	// delta domain included, exist RA domain included), another IA probability for all role IA edges (basic role included, 
	// RA domain included), and one IA probability for each of the other categories of IA edges. When you want to modify one probability at a time, note that it is advisable to use the more 
	// detailed specialized methods below. 
	@Override
	public void setIAprobabilities(double conceptIAprob, double roleIAprob, double caIAprob, double raIAprob, double vsetIAprob) {

		// One value sets all four concept IA probabilities, and another sets both role IA
		// probabilities. For example, (0.5, 0.2, 1, 1, 0) halves every concept candidate, keeps
		// about a fifth of role candidates, and stops range inclusions. Validation is
		// all-or-nothing.
		if((conceptIAprob < 0) || (conceptIAprob > 1) || ( roleIAprob < 0) || (roleIAprob > 1) || ( caIAprob < 0) || 
				(caIAprob > 1) || (raIAprob < 0) || (raIAprob > 1) || (vsetIAprob < 0) || (vsetIAprob > 1)) {

			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}
		this.atomicConceptIncludedIAprob = conceptIAprob;
		this.existentialRoleIncludedIAprob = conceptIAprob;
		this.conceptAttrDomainIncludedIAprob = conceptIAprob;
		this.existentialRoleAttrDomainIncludedIAprob = conceptIAprob;

		this.basicRoleIncludedIAprob = roleIAprob;
		this.roleAttrDomainIncludedIAprob = roleIAprob;

		this.caIAprob = caIAprob;
		this.raIAprob = raIAprob;
		this.vsetIAprob = vsetIAprob;
	}

	public void setDetailedConceptIAprobabilities(double atomicConceptIncludedIAprob, double existentialRoleIncludedIAprob, 
			double conceptAttrDomainIncludedIAprob, double existentialRoleAttrDomainIncludedIAprob) {

		// Sets each concept IA probability on its own. A single out-of-range argument rejects all
		// four and prints the current values.
		if((atomicConceptIncludedIAprob < 0) || (atomicConceptIncludedIAprob > 1) || ( existentialRoleIncludedIAprob < 0) || 
				(existentialRoleIncludedIAprob > 1) || ( conceptAttrDomainIncludedIAprob < 0) || (conceptAttrDomainIncludedIAprob > 1) || 
				(existentialRoleAttrDomainIncludedIAprob < 0) || (existentialRoleAttrDomainIncludedIAprob > 1)) {

			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}

		this.atomicConceptIncludedIAprob = atomicConceptIncludedIAprob;
		this.existentialRoleIncludedIAprob = existentialRoleIncludedIAprob;
		this.conceptAttrDomainIncludedIAprob = conceptAttrDomainIncludedIAprob;
		this.existentialRoleAttrDomainIncludedIAprob = existentialRoleAttrDomainIncludedIAprob; 
	}

	public void setDetailedRoleIAprobabilities(double basicRoleIncludedIAprob, double roleAttrDomainIncludedIAprob) {

		// Applies the same all-or-nothing check to the two role IA probabilities.
		if((basicRoleIncludedIAprob < 0) || (basicRoleIncludedIAprob > 1) || ( roleAttrDomainIncludedIAprob < 0) || 
				(roleAttrDomainIncludedIAprob > 1)) {

			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}
		this.basicRoleIncludedIAprob = basicRoleIncludedIAprob; 
		this.roleAttrDomainIncludedIAprob = roleAttrDomainIncludedIAprob;
	}

	public void setConceptAttributeIAprobability(double caIAprob) {

		// generateRandomTBox passes the stored value as attrIAprob to
		// generateRandomConceptAttributeIAs, where it applies to each ordered pair of distinct
		// attributes.
		if((caIAprob < 0) || (caIAprob > 1)) {
			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}
		this.caIAprob = caIAprob;
	}

	public void setRoleAttributeIAprobability(double raIAprob) {

		// Passed as attrIAprob to generateRandomRoleAttributeIAs.
		if((raIAprob < 0) || (raIAprob > 1)) {
			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}
		this.raIAprob = raIAprob;
	}

	public void setValueDomainIAprobability(double vdomIAprob) {

		// The per-attribute chance used in generateRandomValueDomainIAs, both for concept
		// attributes and for role attributes.
		if((vdomIAprob < 0) || (vdomIAprob > 1)) {
			System.out.println("Please set values between 0 and 1 for the input probabilities. Operation aborted.");
			printProbabilities(); return;
		}
		this.vsetIAprob = vdomIAprob;
	}

	// *** Changing the negative to positive ratio ***
	@Override
	public void setGlobalNegativeToPositiveRatio(double ratio) {

		// Ratio 0 stops all negative inclusions, since chanceEvent(0) never fires, while 1 makes
		// them as likely as positive ones. Unlike the probability setters, a rejected call here
		// does not print the current values.
		if((ratio < 0) || (ratio > 1)) {
			System.out.println("The ratio must be set between 0 and 1." + "Operation aborted."); 
			return;
		}
		conceptIAnegativeRatio = ratio;
		roleIAnegativeRatio = ratio;
		conceptAttrIAnegativeRatio = ratio;
		roleAttrIAnegativeRatio = ratio;
		vsetIAnegativeRatio = ratio;
	}

	@Override
	public void setIndividualNegativeToPositiveRatio(double conceptIAratio, double roleIAratio, double caIAratio, double raIAratio, double vsetIAratio) {

		// All five ratios are checked before any is stored. Each ratio multiplies the probability
		// of its own generators: conceptIAratio applies to the four concept IA generators and
		// roleIAratio to the two role IA generators.
		if((conceptIAratio < 0) || (conceptIAratio > 1) || ( roleIAratio < 0) 
				|| (roleIAratio > 1) || ( caIAratio < 0) || (caIAratio > 1) || (raIAratio < 0) 
				|| (raIAratio > 1) || (vsetIAratio < 0) || (vsetIAratio > 1)) {
			System.out.println("All ratios must be set between 0 and 1." + "Operation aborted."); 
			return;
		}

		conceptIAnegativeRatio = conceptIAratio;
		roleIAnegativeRatio = roleIAratio;
		conceptAttrIAnegativeRatio = caIAratio;
		roleAttrIAnegativeRatio = raIAratio;
		vsetIAnegativeRatio = vsetIAratio;
	}

	// *** Printing the generated tbox ***
	@Override
	public void generateRandomTBoxXML(int numConcepts, int numRoles, int numConceptAttribs, int numRoleAttribs, int numDataTypes) 
	throws OntologyAlphabetException, UnsupportedLanguageException {
		// Any exception from generateRandomTBox itself propagates to the caller before any file is
		// touched.
		ITBox randomlyGeneratedTBox = generateRandomTBox(numConcepts, numRoles, numConceptAttribs, numRoleAttribs, numDataTypes);			

		/*builds the file name from the alphabet sizes*/
		String filename = new StringBuilder("RandomTBox-").append(numConcepts).append("-").append(numRoles).append("-")
				.append(numConceptAttribs).append("-").append(numRoleAttribs).append("-").append(numDataTypes).
				append(".xml").toString();
		// The file name encodes the five counts, so (10,5,3,2,4) writes RandomTBox-10-5-3-2-4.xml
		// under xmlPath, a path relative to the working directory.
		String completePath = xmlPath.concat(filename);

		try {	
			// Every exception type is caught, so serialization failures reach the caller only as
			// console output and a stack trace.
			TBoxXMLSerializer TXMLS = new TBoxXMLSerializer(randomlyGeneratedTBox);
			TXMLS.serialize(completePath);
		} catch (Exception e) {
			System.out.println("An exception occurred while trying to print the xml file!"); 
			e.printStackTrace();
		}
	}

	/**
	 * Prints counts for the alphabet, the functionality assertions and the inclusion assertions.
	 * The inclusions are split by kind and also by positive versus negative.
	 */
	public void printTBoxSizeInfo(ITBox T) throws OntologyAlphabetException {
		OntologyAlphabet alphabet;

		// A null T makes this call throw NullPointerException, which is caught here and ends the
		// method after printing.
		try { alphabet = T.getAlphabet(); }
		catch(NullPointerException e) { System.out.println("The TBox aphabet has not been set! Operation aborted."); e.printStackTrace(); return; }

		System.out.println("\nPrinting TBox information:");

		System.out.println("TBOX ALPHABET INFORMATION");
		System.out.println("-> " + alphabet.getConcepts().size() + " concepts;");
		System.out.println("-> " + alphabet.getRoles().size() + " roles;");
		System.out.println("-> " + alphabet.getConceptAttributes().size() + " concept attributes;");
		System.out.println("-> " + alphabet.getRoleAttributes().size() + " role attributes;");
		// getValueSets declares UnrecognizedTypeException. If it is thrown, the value-set line and
		// the total are skipped and printing continues with the assertions. Counts of 3, 2, 1, 1
		// and 4 print a total of 11.
		try{System.out.println("-> " + alphabet.getValueSets().size() + " value sets.");
		System.out.println("(Total elements in the alphabet = " + (alphabet.getConcepts().size() + alphabet.getRoles().size() + alphabet.getConceptAttributes().size() + 
				alphabet.getRoleAttributes().size() + alphabet.getValueSets().size() ) + ")");
		}
		catch(UnrecognizedTypeException e) { } // thrown straight by getValueSets. but the values sets should all be ok!

		System.out.println("TBOX FUNCTIONALITY ASSERTIONS");
		System.out.println("-> "+ (T.getFunct()).size() + " FAs present in the TBox.");

		System.out.println("TBOX INCLUSION ASSERTIONS");
		Collection<IInclusionAssertion> allIAs = T.getInclusionAssertions();
		// Two independent tallies: one by kind through the else-if chain, and one by polarity for
		// every assertion.
		int cIAs = 0, rIAs = 0, caIAs = 0, raIAs = 0, vsIAs = 0, PIs = 0, NIs = 0;
		Iterator<IInclusionAssertion> it1 = allIAs.iterator();
		while(it1.hasNext()) {
			IInclusionAssertion ia = it1.next();
			// type codes: 0 concept, 1 role, 2 value domain, 3 concept attribute, 4 role attribute
			if(ia.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) cIAs++;
			else if(ia.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION) rIAs++;
			else if(ia.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) caIAs++;
			else if(ia.getType() == InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION) raIAs++;
			else if(ia.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) vsIAs++; 
			// The polarity split counts every assertion iterated, whatever its type, so PIs plus
			// NIs equals the number of assertions visited.
			if(ia.isNegativeInclusion()) NIs++;
			else PIs++;
		}
		System.out.println("-> " + cIAs + " concept IAs;");
		System.out.println("-> " + rIAs + " role IAs;");
		System.out.println("-> " + caIAs + " concept attribute IAs;");
		System.out.println("-> " + raIAs + " role attribute IAs;");
		System.out.println("-> " + vsIAs + " value domain IAs.");
		System.out.println("(Total IAs in the TBox = " + (allIAs.size()) + ")"); 
		System.out.println("(TBox contains " + PIs + " positive IAs and " + NIs + " negative IAs)\n");
	}
}
