/*
 * Describes the OWL 2 QL fragment by checking which TBox assertions are admitted, generating the
 * candidate concepts, roles, attributes and value sets for an alphabet, and building the built-in
 * datatype TBox. Datatype URIs live in static constants, and the fixed array of fourteen drives
 * both the supported-type set and the inherited datatype name set. Each datatype getter wraps a
 * URI in a fresh AtomicValueSet tied to this context, and getIAsForTBoxAboutTypes combines those
 * into disjointness and subtype inclusions that getBuiltInDataTypesTBox loads into a TBox. Most
 * candidate generators delegate to an inner DL-Lite_A context and then add qualified forms built
 * from the alphabet's products.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/**This class represents the OWL2QL fragment. */

public class Fragments_OWL2QLContext extends OWL_Context{

	/**
	 * Namespace prefix that getXSDUriFromString prepends to a bare datatype name.
	 */
	private static final String XSD_PREFIX = "http://www.w3.org/2001/XMLSchema#";
	public static final URI stringDataTypeURI = getXSDUriFromString("string");
	public static final URI normalizedStringDataTypeURI = getXSDUriFromString("normalizedString");
	public static final URI tokenDataTypeURI = getXSDUriFromString("token");
	public static final URI nameDataTypeURI = getXSDUriFromString("Name");
	public static final URI NMTOKENDataTypeURI = getXSDUriFromString("NMTOKEN");
	public static final URI NCNameDataTypeURI = getXSDUriFromString("NCName");
	public static final URI base64BinaryDataTypeURI = getXSDUriFromString("base64Binary");
	public static final URI hexBinaryDataTypeURI = getXSDUriFromString("hexBinary");
	public static final URI anyURIDataTypeURI = getXSDUriFromString("anyURI");
	public static final URI decimalDataTypeURI = getXSDUriFromString("decimal");
	public static final URI integerDataTypeURI = getXSDUriFromString("integer");
	public static final URI nonNegativeIntegerDataTypeURI = getXSDUriFromString("nonNegativeInteger");
	public static final URI dateTimeURI = getXSDUriFromString("dateTime");
	/**
	 * rdfs:Literal sits outside the XSD namespace, so it is built from a full URI string rather
	 * than from a bare name.
	 */
	public static final URI rdfsLiteralURI = getGenericUriFromString("http://www.w3.org/2000/01/rdf-schema#Literal");
	/**
	 * Static fields initialise in textual order, so this array must stay below the constants it
	 * lists or its slots would hold null; it fixes the fourteen URIs behind
	 * getSetOfSupportedDataTypeURIs and manageDataTypesNameSet.
	 */
	private static final URI possibleOwl2QLXsdDataTypes[] = {stringDataTypeURI,
			normalizedStringDataTypeURI,
			tokenDataTypeURI,
			nameDataTypeURI,
			NMTOKENDataTypeURI,
			NCNameDataTypeURI,
			base64BinaryDataTypeURI,
			hexBinaryDataTypeURI,
			anyURIDataTypeURI,
			decimalDataTypeURI,
			integerDataTypeURI,
			nonNegativeIntegerDataTypeURI,
			dateTimeURI,
			rdfsLiteralURI
	};

	/**
	 * Concatenates the XSD prefix with the name, so "token" gives the prefix followed by "token";
	 * a syntax error prints its trace and becomes an unchecked exception, which aborts class
	 * initialisation.
	 */
	private static URI getXSDUriFromString(String dataTypeName){
		try {
			return new URI(XSD_PREFIX + dataTypeName);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}

	}
	
	/**
	 * Parses an already complete URI string, with the same print-then-throw handling as
	 * getXSDUriFromString.
	 */
	private static URI getGenericUriFromString(String uri){
		try {
			return new URI(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}
	/**
	 * @param tbox the TBox to check
	 */
	public Fragments_OWL2QLContext(ITBox tbox) {
		// Hands the TBox to OWL_Context, which supplies the tboxToCheck read by isInTheFragment
		// and prepareTBoxForTheFragment.
		super(tbox);

	}

	/**
	 * Dummy - do nothing
	 */
	public Fragments_OWL2QLContext() {}
	/**
	 * Inner DL-Lite_A context that answers the basic concept, role, value set and concept
	 * attribute queries this class delegates to it.
	 */
	private Fragments_DLLiteAContext dlliteA_context = new Fragments_DLLiteAContext();
	/**
	 * Returns the same freshly built set of inclusions that getBuiltInDataTypesTBox loads into its
	 * TBox.
	 */
	public Set<InclusionAssertion> getDLLiteBuiltInDataTypesIAs()
	{
		return getIAsForTBoxAboutTypes();	
	}
	
	/**
	 * @return xsd:string, xsd:normalizedString, xsd:token, xsd:Name, xsd:NMTOKEN, xsd:NCName, 
	 * xsd:base64Binary, xsd:hexBinary, xsd:anyURI, xsd:decimal, xsd:integer, xsd:nonNegativeInteger,
	 * xsd:dateTime, rdfs:Literal
	 */
	public static Set<URI> getSetOfSupportedDataTypeURIs(){
		// A new HashSet is built on each call, so a caller can change the result without touching
		// the static array.
		Set<URI> toReturn = new HashSet<URI>();
		for(int i = 0; i < possibleOwl2QLXsdDataTypes.length; i++){
			toReturn.add(possibleOwl2QLXsdDataTypes[i]);
		}
		return toReturn;
	}

	/**
	 * Builds 14 disjointness and 13 positive inclusions among the datatypes; each datatype object
	 * comes from a getter that makes a fresh AtomicValueSet, and any InclusionAssertionException
	 * is rethrown unchecked with its message.
	 */
	private Set<InclusionAssertion> getIAsForTBoxAboutTypes(){
		Set<InclusionAssertion> result = new HashSet<InclusionAssertion>();
		IDomainFactory df = new DomainFactory();

		//Disjointness between the primitive datatypes
		AtomicValueSet stringDT = getXsdStringDataType();
		AtomicValueSet base64Binary = getXsdBase64BinaryDataType();
		AtomicValueSet hexBinary = getXsdHexBinaryDataType();
		AtomicValueSet anyUri = getXsdAnyUriDataType();
		AtomicValueSet decimal = getXsdDecimalDataType();
		AtomicValueSet date = getOwlDateTimeDataType();
		AtomicValueSet literal = getRdfsLiteralDataType();
		// The ten pairs among string, base64Binary, hexBinary, anyURI and decimal come first, then
		// dateTime against string, base64Binary, hexBinary and anyURI, for 14 assertions.
		InclusionAssertion disjointness1 = null;
		InclusionAssertion disjointness2 = null; 
		InclusionAssertion disjointness3 = null;
		InclusionAssertion disjointness4 = null;
		InclusionAssertion disjointness5 = null;
		InclusionAssertion disjointness6 = null;
		InclusionAssertion disjointness7 = null;
		InclusionAssertion disjointness8 = null;
		InclusionAssertion disjointness9 = null;
		InclusionAssertion disjointness10 = null;
		InclusionAssertion disjointness11 = null;
		InclusionAssertion disjointness12 = null;
		InclusionAssertion disjointness13 = null;
		InclusionAssertion disjointness14 = null;
		try {
			// The cast assumes the factory returns a NegatedBasicValueSet for an atomic value set;
			// any other type would fail with ClassCastException, not with the caught exception.
			disjointness1 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(base64Binary));
			disjointness2 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(hexBinary)); 
			disjointness3 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(anyUri));
			disjointness4 = new InclusionAssertion(df, stringDT, (NegatedBasicValueSet) df.getNegatedSet(decimal));
			disjointness5 = new InclusionAssertion(df, base64Binary, (NegatedBasicValueSet) df.getNegatedSet(hexBinary));
			disjointness6 = new InclusionAssertion(df, base64Binary, (NegatedBasicValueSet) df.getNegatedSet(anyUri));
			disjointness7 = new InclusionAssertion(df, base64Binary, (NegatedBasicValueSet) df.getNegatedSet(decimal));
			disjointness8 = new InclusionAssertion(df, hexBinary, (NegatedBasicValueSet) df.getNegatedSet(anyUri));
			disjointness9 = new InclusionAssertion(df, hexBinary, (NegatedBasicValueSet) df.getNegatedSet(decimal));
			disjointness10 = new InclusionAssertion(df, anyUri, (NegatedBasicValueSet) df.getNegatedSet(decimal));
			disjointness11 = new InclusionAssertion(df, date, (NegatedBasicValueSet) df.getNegatedSet(stringDT));
			disjointness12 = new InclusionAssertion(df, date, (NegatedBasicValueSet) df.getNegatedSet(base64Binary));
			disjointness13 = new InclusionAssertion(df, date, (NegatedBasicValueSet) df.getNegatedSet(hexBinary));
			disjointness14 = new InclusionAssertion(df, date, (NegatedBasicValueSet) df.getNegatedSet(anyUri));
		} catch (InclusionAssertionException e) {
			throw new RuntimeException(e.getMessage());
		}

		// Adding happens only after the whole try block succeeds, so a failure never leaves a
		// partly filled result behind.
		result.add(disjointness1);
		result.add(disjointness2);
		result.add(disjointness3);
		result.add(disjointness4);
		result.add(disjointness5);
		result.add(disjointness6);
		result.add(disjointness7);
		result.add(disjointness8);
		result.add(disjointness9);
		result.add(disjointness10);
		result.add(disjointness11);
		result.add(disjointness12);
		result.add(disjointness13);
		result.add(disjointness14);
		//Positive inclusions: integer --> decimal, nonNegativeInteger -- > integer,
		//normalizedString --> string,
		//token --> normalizedString, name --> token, NMTOKEN --> token, NCName --> name
		//as well as the primitive datatypes and dateTime --> rdfs:Literal

		AtomicValueSet integer = getXsdIntegerDataType();
		AtomicValueSet nonNegativeInteger = getXsdNonNegativeIntegerDataType();
		AtomicValueSet normalizedString = getXsdNormalizedStringDataType();
		AtomicValueSet token = getXsdTokenDataType();
		AtomicValueSet name = getXsdNameDataType();
		AtomicValueSet NCName = getXsdNCNameDataType();
		AtomicValueSet NMToken = getXsdNMTOKENDataType();
		
		InclusionAssertion positiveInclusion1 = null;
		InclusionAssertion positiveInclusion2 = null; 
		InclusionAssertion positiveInclusion3 = null;
		InclusionAssertion positiveInclusion4 = null;
		InclusionAssertion positiveInclusion5 = null;
		InclusionAssertion positiveInclusion6 = null;
		InclusionAssertion positiveInclusion7 = null;
		InclusionAssertion positiveInclusion11 = null;
		InclusionAssertion positiveInclusion12 = null;
		InclusionAssertion positiveInclusion13 = null;
		InclusionAssertion positiveInclusion14 = null;
		InclusionAssertion positiveInclusion15 = null;
		InclusionAssertion positiveInclusion16 = null;


		try {
			// Chains such as NCName into name into token into normalizedString into string mean a
			// reasoner can derive indirect subtypes, so NCName ends up below string and, through
			// string, below rdfs:Literal.
			positiveInclusion1 = new InclusionAssertion(df, integer, decimal);
			positiveInclusion2 = new InclusionAssertion(df, nonNegativeInteger, integer); 
			positiveInclusion3 = new InclusionAssertion(df, normalizedString, stringDT);
			positiveInclusion4 = new InclusionAssertion(df, token, normalizedString);
			positiveInclusion5 = new InclusionAssertion(df, name, token);
			positiveInclusion6 = new InclusionAssertion(df, NMToken, token);
			positiveInclusion7 = new InclusionAssertion(df, NCName, name);
			// Only string, decimal, anyURI, hexBinary, base64Binary and dateTime are placed
			// directly under rdfs:Literal; the derived types reach it through their chains.
			positiveInclusion11 = new InclusionAssertion(df, decimal, literal);
			positiveInclusion12 = new InclusionAssertion(df, anyUri, literal);
			positiveInclusion13 = new InclusionAssertion(df, stringDT, literal);
			positiveInclusion14 = new InclusionAssertion(df, hexBinary, literal);
			positiveInclusion15 = new InclusionAssertion(df, base64Binary, literal);
			positiveInclusion16 = new InclusionAssertion(df, date, literal);
		} catch (InclusionAssertionException e) {
			throw new RuntimeException(e.getMessage());
		}

		result.add(positiveInclusion1);
		result.add(positiveInclusion2);
		result.add(positiveInclusion3);
		result.add(positiveInclusion4);
		result.add(positiveInclusion5);
		result.add(positiveInclusion6);
		result.add(positiveInclusion7);
		result.add(positiveInclusion11);
		result.add(positiveInclusion12);
		result.add(positiveInclusion13);
		result.add(positiveInclusion14);
		result.add(positiveInclusion15);
		result.add(positiveInclusion16);






		return result;
	}
	/**
	 * Builds a new TBox that holds only the datatype axioms, with a DL-Lite_A context rather than
	 * this OWL 2 QL one.
	 */
	@Override
	public ITBox getBuiltInDataTypesTBox() {
		IDomainFactory df = new DomainFactory();
		TBox dataTypesTBox = new TBox(df);
		// Marks the TBox as the datatype TBox before its context is set and any assertion is
		// added.
		dataTypesTBox.setDataTypesTBox();
		Fragments_DLLiteAContext freeContext = new Fragments_DLLiteAContext(dataTypesTBox);
		try {
			// The context must be installed before addAssertion runs; a language rejection here is
			// printed and rethrown unchecked.
			dataTypesTBox.setDLLiteContext(freeContext);
		} catch (UnsupportedLanguageException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage());
		}



		Set<InclusionAssertion> necessaryIAs = getIAsForTBoxAboutTypes();
		{//now let's add the assertions to the TBox dataTypesTBox

			try {
				// A failure on any assertion aborts the loop, so the TBox is never returned partly
				// filled.
				for(InclusionAssertion ia : necessaryIAs){
					dataTypesTBox.addAssertion(ia);
				}
			} catch (OntologyAlphabetException e) {
				throw new RuntimeException(e.getMessage());
			} catch (UnsupportedLanguageException e) {
				throw new RuntimeException(e.getMessage());

			}
		}

		return dataTypesTBox;
	}

	/**
	 * Each call yields a new AtomicValueSet named by the rdfs:Literal URI and bound to this
	 * context; the getters below follow the same pattern with their own URI.
	 */
	public AtomicValueSet getRdfsLiteralDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet string = null;
			string = new AtomicValueSet(df, rdfsLiteralURI.toString(), this);
		return string;
	}
	
	public AtomicValueSet getXsdStringDataType() {

		IDomainFactory df = new DomainFactory();
		AtomicValueSet string = null;
			string = new AtomicValueSet(df, stringDataTypeURI.toString(), this);
		return string;
	}
	public AtomicValueSet getXsdIntegerDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet integer = null;

		integer = new AtomicValueSet(df, integerDataTypeURI.toString(), this);

		return integer;
	}
	/**
	 * Returns the xsd:decimal value set, the top of the integer chain in the positive inclusions.
	 */
	public AtomicValueSet getXsdDecimalDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, decimalDataTypeURI.toString(), this);

		return floatDT;
	}
	/**
	 * Returns xsd:nonNegativeInteger, which the inclusions place under integer and so, by
	 * transitivity, under decimal.
	 */
	public AtomicValueSet getXsdNonNegativeIntegerDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, nonNegativeIntegerDataTypeURI.toString(), this);

		return floatDT;
	}

	public AtomicValueSet getXsdAnyUriDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, anyURIDataTypeURI.toString(), this);

		return floatDT;
	}
	public AtomicValueSet getXsdHexBinaryDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, hexBinaryDataTypeURI.toString(), this);

		return floatDT;
	}
	public AtomicValueSet getXsdBase64BinaryDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, base64BinaryDataTypeURI.toString(), this);

		return floatDT;
	}


	// ***********************************
	// All USED or UNUSED NON-primitive datatypes
	// ***********************************

	public AtomicValueSet getXsdNormalizedStringDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, normalizedStringDataTypeURI.toString(), this);

		return floatDT;
	}
	public AtomicValueSet getXsdTokenDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, tokenDataTypeURI.toString(), this);

		return floatDT;
	}
	public AtomicValueSet getXsdNameDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, nameDataTypeURI.toString(), this);

		return floatDT;
	}

	public AtomicValueSet getXsdNCNameDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, NCNameDataTypeURI.toString(), this);

		return floatDT;
	}


	/**
	 * Passes a null name, unlike the URI-based getters, so the value set carries no datatype URI.
	 */
	public AtomicValueSet getRdfText() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, null, this);

		return floatDT;
	}

	public AtomicValueSet getRdfXMLLIteral() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, null, this);

		return floatDT;
	}

	/**
	 * Like getRdfText, this builds its value set with a null name.
	 */
	public AtomicValueSet getOwlRealDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, null, this);		

		return floatDT;
	}

	public AtomicValueSet getOwlRationalDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, null, this);

		return floatDT;
	}

	/**
	 * Uses the dateTime URI; getIAsForTBoxAboutTypes uses it for the four dateTime disjointness
	 * assertions and the inclusion into rdfs:Literal.
	 */
	public AtomicValueSet getOwlDateTimeDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, dateTimeURI.toString(), this);

		return floatDT;
	}

	/**
	 * Returns xsd:NMTOKEN, which the inclusions place directly under token.
	 */
	public AtomicValueSet getXsdNMTOKENDataType() {
		IDomainFactory df = new DomainFactory();
		AtomicValueSet floatDT = null;
			floatDT = new AtomicValueSet(df, NMTOKENDataTypeURI.toString(), this);

		return floatDT;
	}

	/**
	 * The checks run in order and the first match decides: inclusions, denial constraints and
	 * reflexivity assertions pass silently; functionality and identification constraints raise
	 * UnsupportedLanguageException; anything else raises QuontoPreconditionException.
	 */
	@Override
	public void accept(ITBoxAssertion tboxAssertion) throws UnsupportedLanguageException {

		if (tboxAssertion instanceof InclusionAssertion)                    	{return;}

		if (tboxAssertion instanceof FunctionalityAssertion)				{throw new UnsupportedLanguageException("The Functionality assertions are not admitted in OWL2QL fragment!");}

		if (tboxAssertion instanceof DenialConstraint)                    	{return;} 

		if (tboxAssertion instanceof IIdConstraint)					{throw new UnsupportedLanguageException("The Identification constraint assertions are not admitted in OWL2QL fragment!");}

		if (tboxAssertion instanceof ReflexivityAssertion)                	{return;} 

		throw new QuontoPreconditionException("Adding a not tractable tbox assertion.");
	}

	@Override
	public boolean isInTheFragment() throws UnsupportedLanguageException {

		// Each assertion is passed to accept, so the method either returns true or propagates the
		// first exception; it never returns false.
		for (Object assertion : tboxToCheck.getAssertions()){
			accept((ITBoxAssertion) assertion);
		}

		return true;
	}

	@Override
	protected void manageDataTypesNameSet() {
		// Fills the inherited dataTypesNameSet with the string form of each of the fourteen URIs,
		// rdfs:Literal included.
		for(int i = 0; i < possibleOwl2QLXsdDataTypes.length; i++){
			dataTypesNameSet.add(possibleOwl2QLXsdDataTypes[i].toString());
		}
	}






	/**
	 * @return the DL-Lite_A basic concepts together with all the qualified attribute domains (EQAD) <br/>
	 */
	@Override
	public Set<IBasicConcept> getAllPossibleBasicConcepts(OntologyAlphabet alphabet) {
		// Adds the qualified attribute domains to the set the DL-Lite_A context returns, so the
		// result is its basic concepts plus one EQAD for each concept attribute and value set
		// pair.
		Set<IBasicConcept> dlliteABasicConcept = dlliteA_context.getAllPossibleBasicConcepts(alphabet);
		dlliteABasicConcept.addAll(getAllPossibleQualifiedConceptAttributeDomain(alphabet));
		return dlliteABasicConcept;
	}

	/**
	 * @param alphabet the ontology alphabet
	 * @return the maximum set of qualified attribute domains ({@code EQAD} concepts), one for each concept attribute and value set
	 */
	Set<QualifiedConceptAttributeDomain> getAllPossibleQualifiedConceptAttributeDomain(OntologyAlphabet alphabet) {
		// Forms the product of concept attributes and value sets, so 2 attributes and 3 value sets
		// yield 6 domains; an empty side gives an empty set, and a factory failure on any pair
		// aborts the whole result with an unchecked exception.
		Set<QualifiedConceptAttributeDomain> toReturn = new HashSet<QualifiedConceptAttributeDomain>();
		for(ConceptAttribute ca : alphabet.getConceptAttributes()){
			try{
				for(AtomicValueSet avs : alphabet.getValueSets()){
					toReturn.add(alphabet.getDomainFactory().getNewQualifiedConceptAttributeDomain(ca, avs));
				}
			}catch(UnrecognizedTypeException e){
				e.printStackTrace();
				throw new RuntimeException();
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				throw new RuntimeException();
			}

		}
		return toReturn;
	}

	/**
	 * @return all the possible basic roles, as in DL-Lite_A
	 */
	@Override
	public Set<IBasicRole> getAllPossibleBasicRoles(OntologyAlphabet alphabet)
	{
		// Delegates unchanged, so basic roles are exactly those of DL-Lite_A.
		return dlliteA_context.getAllPossibleBasicRoles(alphabet);
	}

	/**
	 * @return all the possible basic value sets, as in DL-Lite_A
	 */
	@Override
	public Set<IBasicValueSet> getAllPossibleBasicValueSets(OntologyAlphabet alphabet)
	{
		return dlliteA_context.getAllPossibleBasicValueSets(alphabet);
	}


	/**
	 * @return all the possible concept attributes, as in DL-Lite_A
	 */
	@Override
	public Set<ConceptAttribute> getAllPossibleConceptAttributes(OntologyAlphabet alphabet)
	{
		return dlliteA_context.getAllPossibleConceptAttributes(alphabet);
	}

	/**
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public Set<RoleAttribute> getAllPossibleRoleAttributes(OntologyAlphabet alphabet)
	{
		// Role attributes are not produced here, so getAllPossiblePositiveGeneralRoleAttributes,
		// which calls this, throws as well.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the set of possible general concept attributes that can be a part of a positive inclusion (never a NI). 
	 *         It consists of the possible attributes only such as {@code U}. 
	 */
	@Override
	public Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes(OntologyAlphabet alphabet)
	{
		// Copies the DL-Lite_A concept attributes into a new set typed by the interface.
		return new HashSet<IConceptAttribute>(getAllPossibleConceptAttributes(alphabet));
	}

	/**
	 * @return The set of possible positive general concepts: the basic concepts together with the qualified existential concepts.
	 */
	@Override
	public Set<IConcept> getAllPossiblePositiveGeneralConcepts(OntologyAlphabet alphabet)
	{
		// Joins the basic concepts, EQAD included, with every qualified existential concept built
		// from the alphabet.
		Set<IConcept> toReturn = new HashSet<IConcept>();
		Set<IBasicConcept> bc = getAllPossibleBasicConcepts(alphabet);
		toReturn.addAll(bc);
		toReturn.addAll(getAllPossibleQualifiedExistentialConcepts(alphabet));
		return toReturn;
	}

	/**
	 * @param alphabet the ontology alphabet
	 * @return the maximum set of qualified existential {@code EQE} concepts of the form {@code R.C}
	 */
	Set<QualifiedExistentialConcept> getAllPossibleQualifiedExistentialConcepts(OntologyAlphabet alphabet) {
		// Pairs each basic role with each atomic concept, so 2 roles and 3 concepts give 6
		// concepts of the form R.C; an alphabet failure becomes a QuontoPreconditionException.
		Set<QualifiedExistentialConcept> toReturn = new HashSet<QualifiedExistentialConcept>();
		for(IBasicRole br : alphabet.getAllPossibleBasicRoles()){
			try{
				for(AtomicConcept ac : alphabet.getConcepts())
					toReturn.add(alphabet.getDomainFactory().getNewQualifiedExistentialConcept(br, ac)); 
			}catch(OntologyAlphabetException e){
				throw new QuontoPreconditionException(e.getMessage());
			}

		}
		return toReturn;
	}

	/**
	 * @return the set of possible positive general role attributes that can be a part of a positive inclusion (never a NI).
	 */
	@Override
	public Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes(OntologyAlphabet alphabet)
	{
		// Calls getAllPossibleRoleAttributes, which always throws, so this method never returns a
		// set.
		return new HashSet<IRoleAttribute>(getAllPossibleRoleAttributes(alphabet));
	}

	/**
	 * @return the {@link Set} of {@link IRole} ({@link BasicRole}).
	 */
	@Override
	public Set<IRole> getAllPossiblePositiveGeneralRoles(OntologyAlphabet alphabet)
	{
		// Widens the DL-Lite_A basic roles to IRole in a new set, so positive general roles here
		// are exactly the basic roles.
		return new HashSet<IRole>(getAllPossibleBasicRoles(alphabet));
	}

	/**
	 * @return the set of possible positive general value sets, i.e. the basic value sets
	 */
	@Override
	public Set<IValueSet> getAllPossiblePositiveGeneralValueSets(OntologyAlphabet alphabet)
	{
		// Widens the basic value sets to IValueSet in a new set, without adding any qualified or
		// negated forms.
		return new HashSet<IValueSet>(getAllPossibleBasicValueSets(alphabet));
	}


	@Override
	public void prepareTBoxForTheFragment()
	{
		// Works on the inherited tboxToCheck and its alphabet, and uses the alphabet's own factory
		// rather than a new one.
		ITBox tbox = tboxToCheck;

		OntologyAlphabet alphabet = tbox.getAlphabet();
		IDomainFactory quontoDF = alphabet.getDomainFactory();

		try
		{
			// Adds top and bottom concept, concept attribute and role to the alphabet, each under
			// its category constant.
			alphabet.add(getTopConcept(), OntologyAlphabet.CONCEPT);
			alphabet.add(getTopConceptAttribute(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			alphabet.add(getTopRole(), OntologyAlphabet.ROLE);
			alphabet.add(getBottomConcept(), OntologyAlphabet.CONCEPT);
			alphabet.add(getBottomConceptAttribute(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			alphabet.add(getBottomRole(), OntologyAlphabet.ROLE);

			// the top role is reflexive
			ReflexivityAssertion topRisReflexive = quontoDF.getReflexivityAssertion(alphabet.getTopRole());
			tbox.addAssertion(topRisReflexive);

		}catch (OntologyAlphabetException e) {
			// Alphabet and language failures alike are rethrown as QuontoPreconditionException
			// carrying the original message.
			throw new QuontoPreconditionException(e.getMessage());
		} catch (UnsupportedLanguageException e) {
			throw new QuontoPreconditionException(e.getMessage());
		}
	}




}
