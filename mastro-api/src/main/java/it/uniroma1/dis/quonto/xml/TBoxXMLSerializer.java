/*
 * Turns an ITBox into a DOM tree and writes it out as a pretty-printed XML file. The constructor
 * builds the whole tree at once. First come a document type and a stylesheet processing
 * instruction, then an alphabet element listing the names from the TBox alphabet, then a tbox
 * element with one child per assertion or constraint. Private helpers each map one kind of domain
 * object to its element and call each other recursively for paths, qualified existentials and
 * query atoms. All of them create nodes through the single shared document field. getDocument and
 * serialize only read the finished tree, so they can be called repeatedly after construction.
 */
package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRolePath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConceptTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSetTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ComposedPath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class TBoxXMLSerializer {

	/**
	 * Element names, attribute names and attribute values written into the output. Each helper
	 * refers to these constants, so changing one renames every matching element or attribute in
	 * the produced files.
	 */
	public static final String ONTOLOGY = "ontology";
	public static final String TYPE = "type";
	public static final String AMONG = "among";
	public static final String CONCEPTS = "concepts";
	public static final String ROLES = "roles";
	public static final String ATTRIBUTES = "attributes";
	public static final String VALUE_SETS = "valuesets";
	public static final String ALPHABET = "alphabet";
	public static final String SIGNED_V = "signedV";
	public static final String PREDEFINED_V = "predefinedV";
	public static final String GENERAL_V = "generalV";
	public static final String A_RANGE = "ARange";
	public static final String ATOMIC_V = "atomicV";
	public static final String BASIC_V = "basicV";
	public static final String QUALIFIED_EXISTS = "qualifiedExists";
	public static final String GENERAL_RA = "generalRA";
	public static final String GENERAL_CA = "generalCA";
	public static final String GENERAL_R = "generalR";
	public static final String GENERAL_C = "generalC";
	public static final String CA_DOMAIN = "CADomain";
	public static final String SIGNED_C = "signedC";
	public static final String BASIC_C = "basicC";
	public static final String EXISTS = "exists";
	public static final String NEGATIVE = "negative";
	public static final String POSITIVE = "positive";
	public static final String SIGN = "sign";
	public static final String SIGNED_R = "signedR";
	public static final String SIMPLE_PATH = "simplePath";
	public static final String ATOMIC_C = "atomicC";
	public static final String INCLUSION_ASSERTION = "inclusionAssertion";
	public static final String BASIC_ROLE_PATH = "basicRolePath";
	public static final String CONCEPT_ATTRIBUTE_PATH = "conceptAttributePath";
	public static final String COMPOSED_PATH = "composedPath";
	public static final String ATOMIC_PATH = "atomicPath";
	public static final String PATH = "path";
	public static final String ID_C = "IdC";
	public static final String ID_CONCEPT = "idConcept";
	public static final String CQ = "CQ";

	public static final String DENIAL_C = "DenialC";
	
	public static final String ATOMIC_CA = "atomicCA";
	public static final String ATOMIC_RA = "atomicRA";
	public static final String RA_DOMAIN = "RADomain";
	public static final String REFLEXIVE = "reflexive";
	public static final String ATOMIC_R = "atomicR";
	public static final String DIRECT = "direct";
	public static final String INVERSE = "inverse";
	public static final String DIR = "dir";
	public static final String BASIC_R = "basicR";
	public static final String FUNCT = "funct";
	public static final String TBOX = "tbox";
	public static final String TEST_ROLE = "testRole";
	public static final String CA_QUALIFIED_DOMAIN = "CAQualifiedDomain";

	/**
	 * Used only in the constructor to obtain the DOM implementation; they are not touched again
	 * after the document exists.
	 */
	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuild;
	/**
	 * Owner of every node built by this class. DOM forbids appending a node created by another
	 * document, so every helper must create its nodes through this field.
	 */
	private Document document;
	/**
	 * Source model read once, during construction. Later changes to it are not reflected in the
	 * already built document.
	 */
	private ITBox tbox;

	/**
	 * Construction does all the work, so any exception from the alphabet or from identification
	 * constraints aborts it and no serializer is returned.
	 */
	public TBoxXMLSerializer(ITBox t)
			throws ParserConfigurationException, OntologyAlphabetException, MalformedIdCException {
		this.tbox = t;

		this.docBuildFact = DocumentBuilderFactory.newInstance();
		this.docBuild = this.docBuildFact.newDocumentBuilder();

		// The root element name is passed again to createDocument below, so the doctype and the
		// actual root stay in agreement.
		DocumentType newDocType = this.docBuild.getDOMImplementation().createDocumentType(ONTOLOGY, null,
				"http://specs.example/dtds/TBox.dtd");
		this.document = this.docBuild.getDOMImplementation().createDocument(null, ONTOLOGY, newDocType);
		Element rootElement = this.document.getDocumentElement();

		// The stylesheet instruction is inserted before the root element so that it precedes the
		// root in document order, where processors look for it.
		Node xslt = document.createProcessingInstruction("xml-stylesheet",
				"href=\"http://specs.example/xslts/TBox.xsl\" type=\"text/xsl\"");

		this.document.insertBefore(xslt, rootElement);

		// ora comincia la vera generazione dellartefatto...
		Element alphabetElement = generateAlphabetXML();
		// The alphabet is generated before the tbox and appended first, so in the output the
		// alphabet always comes before the tbox.
		Element tboxElement = generateTBoxXML();

		rootElement.appendChild(alphabetElement);
		rootElement.appendChild(tboxElement);
	}

	public ITBox getTBox() {
		return tbox;
	}

	/**
	 * Uses the DOM Level 3 Load and Save registry rather than a Transformer. The "LS" feature
	 * lookup returns the implementation that can create the serializer and output objects, and the
	 * cast fails if the returned implementation lacks LS support.
	 */
	public void serialize(String file) throws IOException, ClassCastException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {

		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer writer = impl.createLSSerializer();
		// Pretty printing only adds indentation and line breaks; the element structure is
		// unchanged.
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		LSOutput output = impl.createLSOutput();
		// Opening the stream truncates an existing file at that path, and a missing parent
		// directory makes this constructor throw before anything is written.
		FileOutputStream stream = new FileOutputStream(new File(file));
		// The stream is closed in finally so the file handle is released even when write throws.
		try {
			output.setByteStream(stream);
			writer.write(this.document, output);
		} finally {
			stream.close();
		}

	}

	/**
	 * Returns the live tree, not a copy, so changes made through it also affect later serialize
	 * calls.
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * Produces a reflexive element holding a single atomicR child that carries the role name as
	 * text.
	 */
	private Element reflexivityAssertionElement(ReflexivityAssertion refl) {
		Element act = this.document.createElement(REFLEXIVE);
		AtomicRole ar = refl.getReflexiveRole();

		Element arel = this.document.createElement(ATOMIC_R);
		Text content = this.document.createTextNode(ar.getName());
		arel.appendChild(content);
		act.appendChild(arel);

		return act;
	}

	/**
	 * Emits the assertion groups in a fixed order: reflexivity, inclusion, functionality,
	 * identification constraints, then denial constraints. Within each group the order follows the
	 * TBox collection's iteration order.
	 */
	private Element generateTBoxXML() throws MalformedIdCException {
		Element tboxElement = this.document.createElement(TBOX);

		Set<ReflexivityAssertion> refls = this.tbox.getReflexivityAssertions();
		for (ReflexivityAssertion refl : refls) {
			Element act = reflexivityAssertionElement(refl);
			tboxElement.appendChild(act);
		}

		// The inclusion assertions are copied into a typed array before the loop; the loop only
		// reads the array.
		InclusionAssertion[] inc = this.tbox.getInclusionAssertions()
				.toArray(new InclusionAssertion[0]);
		for (int i = 0; i < inc.length; i++) {
			Element act = inclusionAssertionElement(inc[i]);
			tboxElement.appendChild(act);
		}

		// Each functionality argument goes through three independent type checks, and every check
		// that matches appends its own funct element. An argument that matches none leaves act
		// null, and nothing is written for it.
		FunctionalityAssertion[] fun = this.tbox.getFunctionalityAssertions();
		for (int i = 0; i < fun.length; i++) {
			Element act = null;
			IFunctionable arg = fun[i].getFuncArgument();
			// Builds the same basicR structure that getBasicRoleElement produces: a dir attribute
			// of inverse or direct, with an atomicR child or an RADomain child. A role of neither
			// kind yields an empty basicR.
			if (arg instanceof BasicRole) {
				BasicRole br = (BasicRole) arg;
				act = this.document.createElement(FUNCT);
				boolean inverse = br.isInverse();

				Element brel = this.document.createElement(BASIC_R);
				brel.setAttribute(DIR, inverse ? INVERSE : DIRECT);

				if (br instanceof AtomicRole) {
					Element arel = this.document.createElement(ATOMIC_R);
					Text content = this.document.createTextNode(((AtomicRole) br).getName());
					arel.appendChild(content);
					brel.appendChild(arel);
				}

				// A role-attribute domain is treated as a basic role here, written as RADomain
				// around the attribute's atomicRA name.
				if (br instanceof RoleAttributeDomain) {
					Element radel = this.document.createElement(RA_DOMAIN);
					Element ra = this.document.createElement(ATOMIC_RA);
					Text content = this.document.createTextNode(((RoleAttributeDomain) br).getRoleAttribute().getName());
					ra.appendChild(content);
					radel.appendChild(ra);
					brel.appendChild(radel);
				}

				act.appendChild(brel);
				tboxElement.appendChild(act);
			}

			// Unlike roles, attribute functionality is written without a dir attribute or basicR
			// wrapper, only the bare atomic attribute name.
			if (arg instanceof ConceptAttribute) {
				act = this.document.createElement(FUNCT);

				Element cael = this.document.createElement(ATOMIC_CA);
				Text content = this.document.createTextNode(((ConceptAttribute) arg).getName());
				cael.appendChild(content);
				act.appendChild(cael);
				tboxElement.appendChild(act);
			}

			if (arg instanceof RoleAttribute) {
				act = this.document.createElement(FUNCT);

				Element rael = this.document.createElement(ATOMIC_RA);
				Text content = this.document.createTextNode(((RoleAttribute) arg).getName());
				rael.appendChild(content);
				act.appendChild(rael);
				tboxElement.appendChild(act);
			}
		}
		
		
		// The constraint groups below are appended after all assertions, so readers see them last.
		Set<IIdConstraint> setOfIdCs = this.tbox.getIdentificationConstraintAssertions();

		for (IIdConstraint idC : setOfIdCs) {
			Element idCElement = idCElement(idC);
			tboxElement.appendChild(idCElement);
		}

		// Each denial constraint becomes one DenialC element; an empty set adds nothing.
		Set<DenialConstraint> setOfDCs = this.tbox.getDenialConstraintAssertions();

		for (DenialConstraint dC : setOfDCs) {
			Element dCElement = denialConstraintElement(dC);
			tboxElement.appendChild(dCElement);
		}
		
		return tboxElement;
	}
	
	/**
	 * A denial constraint is written as the union of conjunctive queries returned by
	 * getConsistencyCheckUcq, one CQBody child per disjunct. An empty union gives an empty
	 * DenialC.
	 */
	private Element denialConstraintElement(DenialConstraint dc) {

		Element dC = this.document.createElement(DENIAL_C);

		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		// The conjunctive queries are appended in the union's iteration order.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			Element queryElement = getQueryElement(cq);
			dC.appendChild(queryElement);
		}
		return dC;
	}
	

	/**
	 * Each conjunct becomes one atom child, in the order getConjunctedAtoms returns them. The
	 * element name is a literal here rather than the CQ constant.
	 */
	private Element getQueryElement(IConjunctiveQuery cq) {

		Element queryElement = this.document.createElement("CQBody");
		for (IAtom atom : cq.getConjunctedAtoms()) {
			Element atomElement = getAtomElement(atom);
			queryElement.appendChild(atomElement);
		}
		return queryElement;
	}
	
	
	/**
	 * Wraps one predicate element in an atom element. The predicate element's name depends on the
	 * atom's arity and on the kind of its atomic set, and a term child is appended for each
	 * argument in argument order. For example, a binary atom over role r with variables x and y
	 * gives atom/AtomicRole name=r with two term children, var x then var y.
	 */
	private Element getAtomElement(IAtom atom) {

		Element queryElement = this.document.createElement("atom");

		if (atom instanceof UnaryAtom) {

			UnaryAtom ua = (UnaryAtom) atom;
			ITerm t = ua.getTerm();
			IAtomicUnarySet as = (IAtomicUnarySet) ua.getAtomicSet();
			Element allProps = null;

			// Unary atoms accept only concepts and value sets; a unary set of any other kind fails
			// the cast below with ClassCastException.
			if (as instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) as;
				allProps = this.document.createElement("AtomicConcept");
				allProps.setAttribute("name", ac.getName());
			} else { // as instanceof AtomicValueSet
				// Value sets use the element name AtomicDomainValue, which differs from the Java
				// class name.
				AtomicValueSet avs = (AtomicValueSet) as;
				allProps = this.document.createElement("AtomicDomainValue");
				allProps.setAttribute("name", avs.getName());
			}

			Element termElement = getTermElement(t);
			allProps.appendChild(termElement);
			queryElement.appendChild(allProps);

		} else if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom) atom;
			IAtomicBinarySet as = (IAtomicBinarySet) ba.getAtomicSet();
			ITerm t1 = ba.getFirstTerm();
			ITerm t2 = ba.getSecondTerm();
			Element allProps = null;

			// Binary sets are either roles or, through the cast in the else branch, concept
			// attributes. Any other binary set throws ClassCastException there.
			if (as instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) as;
				allProps = this.document.createElement("AtomicRole");
				allProps.setAttribute("name", ar.getName());
			} else { // ad es. as instanceof ConceptAttribute
				ConceptAttribute ca = (ConceptAttribute) as;
				allProps = this.document.createElement("AtomicConceptAttribute");
				allProps.setAttribute("name", ca.getName());
			}
			Element firstTermElement = getTermElement(t1);
			allProps.appendChild(firstTermElement);
			Element secondTermElement = getTermElement(t2);
			allProps.appendChild(secondTermElement);
			queryElement.appendChild(allProps);
		} else if (atom instanceof TernaryAtom) {
			// Ternary atoms are assumed to be role attributes: the set is cast to RoleAttribute,
			// and the three terms are appended in order.
			TernaryAtom ta = (TernaryAtom) atom;
			IAtomicTernarySet as = (IAtomicTernarySet) ta.getAtomicSet();
			ITerm t1 = ta.getFirstTerm();
			ITerm t2 = ta.getSecondTerm();
			ITerm t3 = ta.getThirdTerm();
			RoleAttribute ra = (RoleAttribute) as;
			Element allProps = this.document.createElement("AtomicRoleAttribute");
			allProps.setAttribute("name", ra.getName());

			Element firstTermElement = getTermElement(t1);
			allProps.appendChild(firstTermElement);
			Element secondTermElement = getTermElement(t2);
			allProps.appendChild(secondTermElement);
			Element thirdTermElement = getTermElement(t3);
			allProps.appendChild(thirdTermElement);
			queryElement.appendChild(allProps);
		} else {
			// Atoms of any other arity stop construction with an unchecked exception, which the
			// constructor lets propagate.
			throw new QuontoPreconditionException(
					"Cannot recognize the atom " + atom + " in the denial constraint ");
		}
		return queryElement;
	}
	

	/**
	 * Variables and constants are encoded differently: a variable carries its name in a name
	 * attribute of a var element, while a constant carries its name as text inside a const
	 * element. Every term that is not a Variable is treated as a constant.
	 */
	private Element getTermElement(ITerm t) {
		Element termElement = this.document.createElement("term");
		String termType = null;
		if (t instanceof Variable) {
			termType = "var";
			Element varElement = this.document.createElement(termType);
			varElement.setAttribute("name", t.getName());
			termElement.appendChild(varElement);
		} else {
			Element constElement = this.document.createElement("const");
			Text content = this.document.createTextNode(t.getName());
			constElement.appendChild(content);
			termElement.appendChild(constElement);
		}
		return termElement;
	}
	

	/**
	 * Writes an identification constraint as IdC containing, in order, the identified concept, the
	 * first simple path and then every other path. Readers can therefore find the simple path at a
	 * fixed position.
	 */
	private Element idCElement(IIdConstraint idC) throws MalformedIdCException {

		Element inc = this.document.createElement(ID_C);

		IBasicConcept bc = idC.getIdConcept();

		// The identified concept is written unsigned and must be a BasicConcept, or the cast
		// throws ClassCastException.
		Element identifiedConcept = getBasicConceptElement((BasicConcept) bc, false);
		Element idConcept = this.document.createElement(ID_CONCEPT);
		idConcept.appendChild(identifiedConcept);
		inc.appendChild(idConcept);

		// The first simple path is written as a bare atomicPath, not wrapped in a path element
		// like the remaining paths. Only role and concept-attribute paths are accepted here.
		Path atomicPath = idC.getFirstSimplePath();
		Node atomicPathElement = this.document.createElement(ATOMIC_PATH);
		if (atomicPath instanceof AtomicRolePath) {
			atomicPathElement.appendChild(getAtomicRolePath((AtomicRolePath) atomicPath));
		} else if (atomicPath instanceof ConceptAttributePath) {
			atomicPathElement.appendChild(getConceptAttributePath((ConceptAttributePath) atomicPath));
		} else {
			throw new java.lang.UnsupportedOperationException(
					"Only atomic role/attribute path supported as a simple path for an IDC!");
		}
		inc.appendChild(atomicPathElement);

		// Paths equal to the first simple path are skipped because it was already written. Any
		// duplicate of it in the collection is skipped as well, so it appears only once.
		Collection<Path> collOfPath = idC.getPathsCollection();

		// the first simple path has already been written above
		for (Path path : collOfPath)
			if (path.equals(idC.getFirstSimplePath()))
				continue;
			else
				inc.appendChild(getPathElement(path));


		return inc;
	}

	/**
	 * Recursively maps a path to path/atomicPath for atomic paths or path/composedPath for
	 * composed ones. A composed path writes its first path, its second path and then each rest
	 * path, each again as a full path element. For example, a composition of role r with attribute
	 * a yields path/composedPath with two path children, one with basicRolePath r, one with
	 * conceptAttributePath a.
	 */
	private Node getPathElement(Path path) {
		Element pathElement = this.document.createElement(PATH);
		if (path instanceof AtomicPath) {
			Element atomicPathElement = this.document.createElement(ATOMIC_PATH);
			AtomicPath atomPath = (AtomicPath) path;

			if (atomPath instanceof AtomicRolePath) {
				AtomicRolePath arp = (AtomicRolePath) path;
				atomicPathElement.appendChild(getAtomicRolePath(arp));
			} else if (atomPath instanceof ConceptAttributePath) {
				ConceptAttributePath cap = (ConceptAttributePath) path;
				atomicPathElement.appendChild(getConceptAttributePath(cap));
			} else if (atomPath instanceof BasicConceptTestRole) {
				BasicConceptTestRole bctr = (BasicConceptTestRole) path;
				atomicPathElement.appendChild(getBasicConceptTestRoleElement(bctr));
			} else if (atomPath instanceof BasicValueSetTestRole) {
				BasicValueSetTestRole bctr = (BasicValueSetTestRole) path;
				atomicPathElement.appendChild(getPredefinedValueSetTestRoleElement(bctr));
			} else { // atomPath instanceof InverseConceptAttributePath
				// Any other atomic path kind is assumed to be an inverse concept-attribute path; a
				// different kind fails this cast with ClassCastException.
				InverseConceptAttributePath cap = (InverseConceptAttributePath) path;
				atomicPathElement.appendChild(getInverseConceptAttributePath(cap));
			}
			pathElement.appendChild(atomicPathElement);
		} else { // path instanceof ComposedPath
			// Non-atomic paths are cast to ComposedPath. The recursion ends at atomic leaves, so
			// depth follows the nesting of the composed path.
			Element composedPathElement = this.document.createElement(COMPOSED_PATH);
			ComposedPath comPath = (ComposedPath) path;
			Path firstPath = comPath.getFirstPath();
			composedPathElement.appendChild(getPathElement(firstPath));
			Path secondPath = comPath.getSecondPath();
			composedPathElement.appendChild(getPathElement(secondPath));
			Path[] restOfPath = comPath.getRestPath();
			for (int i = 0; i < restOfPath.length; i++) {
				composedPathElement.appendChild(getPathElement(restOfPath[i]));
			}
			pathElement.appendChild(composedPathElement);
		}
		return pathElement;
	}

	/**
	 * Returns the testRole element holding the unsigned basic concept being tested. The caller in
	 * getPathElement places it inside its own atomicPath element.
	 */
	private Node getBasicConceptTestRoleElement(BasicConceptTestRole bctr) {
		Element atomicPathElement = this.document.createElement(ATOMIC_PATH);
		Element testRoleElement = this.document.createElement(TEST_ROLE);
		testRoleElement.appendChild(getBasicConceptElement((BasicConcept) bctr.getAtomicPathSet(), false));
		atomicPathElement.appendChild(testRoleElement);
		
		return testRoleElement;
	}

	/**
	 * A value-set test role is written as testRole/predefinedV with the value set's name as text,
	 * whatever kind of value set it is.
	 */
	private Node getPredefinedValueSetTestRoleElement(BasicValueSetTestRole bctr) {
		Element atomicPathElement = this.document.createElement(ATOMIC_PATH);
		Element testRoleElement = this.document.createElement(TEST_ROLE);
		Element predefinedValueSetElement = this.document.createElement(PREDEFINED_V);
		BasicValueSet bvs = bctr.getAtomicPathSet();
		predefinedValueSetElement.setTextContent(bvs.getName());
		testRoleElement.appendChild(predefinedValueSetElement);
		atomicPathElement.appendChild(testRoleElement);
		
		return testRoleElement;
	}

	/**
	 * The direction is fixed to inverse, because the path type itself encodes inversion. The name
	 * written is that of the underlying concept attribute.
	 */
	private Node getInverseConceptAttributePath(InverseConceptAttributePath cap) {
		Element simplePathElement = this.document.createElement(SIMPLE_PATH);
		Element capElement = this.document.createElement(CONCEPT_ATTRIBUTE_PATH);
		InverseConceptAttribute ca = cap.getAtomicPathSet();
		boolean inverse = true;
		capElement.setAttribute(DIR, inverse ? INVERSE : DIRECT);
		Element caElement = this.document.createElement(ATOMIC_CA);
		Text tt = this.document.createTextNode(ca.getConceptAttribute().getName());
		caElement.appendChild(tt);
		capElement.appendChild(caElement);
		simplePathElement.appendChild(capElement);
		
		return simplePathElement;
	}

	/**
	 * The direction is fixed to direct, the mirror of getInverseConceptAttributePath, so both
	 * forms share the conceptAttributePath element and differ only in dir.
	 */
	private Node getConceptAttributePath(ConceptAttributePath cap) {
		Element simplePathElement = this.document.createElement(SIMPLE_PATH);
		Element capElement = this.document.createElement(CONCEPT_ATTRIBUTE_PATH);
		ConceptAttribute ca = cap.getAtomicPathSet();
		boolean inverse = false;
		capElement.setAttribute(DIR, inverse ? INVERSE : DIRECT);
		Element caElement = this.document.createElement(ATOMIC_CA);
		Text tt = this.document.createTextNode(ca.getName());
		caElement.appendChild(tt);
		capElement.appendChild(caElement);
		simplePathElement.appendChild(capElement);
		
		return simplePathElement;
	}
	
	/**
	 * Unlike the attribute paths, the direction here comes from the role's own isInverse flag.
	 */
	private Node getAtomicRolePath(AtomicRolePath arp) {
		Element simplePathElement = this.document.createElement(SIMPLE_PATH);
		Element arpElement = this.document.createElement(BASIC_ROLE_PATH);
		AtomicRole ar = arp.getAtomicPathSet();
		boolean inverse = ar.isInverse();
		arpElement.setAttribute(DIR, inverse ? INVERSE : DIRECT);
		Element arElement = this.document.createElement(ATOMIC_R);
		Text tt = this.document.createTextNode(ar.getName());
		arElement.appendChild(tt);
		arpElement.appendChild(arElement);
		simplePathElement.appendChild(arpElement);

		return simplePathElement;
	}

	/**
	 * Builds inclusionAssertion with the left side and then the right side as children, plus two
	 * attributes. among classifies the left side, and type is negative exactly when the right side
	 * is a NegatedSet, positive otherwise.
	 */
	private Element inclusionAssertionElement(IInclusionAssertion ass) {

		Element inc = this.document.createElement(INCLUSION_ASSERTION);

		// The assertion is cast to the concrete InclusionAssertion to reach the two sides, so
		// another IInclusionAssertion implementation throws ClassCastException.
		IIncluded id = ((InclusionAssertion) ass).getIncluded();
		IIncluding ig = ((InclusionAssertion) ass).getIncluding();
		Element left = getLeftElement(id);
		Element right = getRightElement(ig);
		inc.appendChild(left);
		inc.appendChild(right);
		// These checks run in sequence, and setAttribute replaces an earlier value. When the left
		// side matches several types, the last matching check decides among; a left side matching
		// none gets no among attribute.
		if (id instanceof IConcept) {
			inc.setAttribute(AMONG, CONCEPTS);
		}
		if (id instanceof IRole) {
			inc.setAttribute(AMONG, ROLES);
		}
		if (id instanceof ConceptAttribute) {
			inc.setAttribute(AMONG, ATTRIBUTES);
		}
		if (id instanceof RoleAttribute) {
			inc.setAttribute(AMONG, ATTRIBUTES);
		}
		if (id instanceof IValueSet) {
			inc.setAttribute(AMONG, VALUE_SETS);
		}

		if (ig instanceof NegatedSet) {
			inc.setAttribute(TYPE, NEGATIVE);
		} else {
			inc.setAttribute(TYPE, POSITIVE);
		}

		return inc;
	}

	private Element getAtomicConceptElement(AtomicConcept c) {
		Element cc = this.document.createElement(ATOMIC_C);
		Text tc = document.createTextNode(c.getName());
		cc.appendChild(tc);
		return cc;
	}

	private Element getAtomicRoleElement(AtomicRole c) {
		Element cc = this.document.createElement(ATOMIC_R);
		Text tc = document.createTextNode(c.getName());
		cc.appendChild(tc);
		return cc;
	}

	/**
	 * Writes basicR with a dir attribute from isInverse and either an atomicR child or an RADomain
	 * child. A role of neither kind gives an empty basicR.
	 */
	private Element getBasicRoleElement(IBasicRole basicRole) {
		Element brElement = this.document.createElement(BASIC_R);
		boolean inverse = basicRole.isInverse();
		brElement.setAttribute(DIR, inverse ? INVERSE : DIRECT);
		if (basicRole instanceof AtomicRole) {
			Element ar = getAtomicRoleElement((AtomicRole) basicRole);
			brElement.appendChild(ar);
		}
		if (basicRole instanceof RoleAttributeDomain) {
			Element radomain = getRoleAttributeDomainElement((RoleAttributeDomain) basicRole);
			brElement.appendChild(radomain);
		}
		return brElement;
	}

	/**
	 * Same basicR as getBasicRoleElement, wrapped in signedR whose sign is positive when signe is
	 * true and negative otherwise. The right side of role inclusions uses it for both the plain
	 * and the negated case.
	 */
	private Element getSignedBasicRoleElement(IBasicRole basicRole, boolean signe) {
		Element brElement = this.document.createElement(BASIC_R);
		boolean inverse = basicRole.isInverse();
		brElement.setAttribute(DIR, inverse ? INVERSE : DIRECT);
		if (basicRole instanceof AtomicRole) {
			Element ar = getAtomicRoleElement((AtomicRole) basicRole);
			brElement.appendChild(ar);
		}
		if (basicRole instanceof RoleAttributeDomain) {
			Element radomain = getRoleAttributeDomainElement((RoleAttributeDomain) basicRole);
			brElement.appendChild(radomain);
		}
		Element nbrel = this.document.createElement(SIGNED_R);
		nbrel.setAttribute(SIGN, (signe) ? POSITIVE : NEGATIVE);
		nbrel.appendChild(brElement);

		return nbrel;
	}

	private Element getRoleAttributeDomainElement(RoleAttributeDomain domain) {
		Element rad = this.document.createElement(RA_DOMAIN);
		RoleAttribute ra = domain.getRoleAttribute();
		rad.appendChild(getRoleAttributeElement(ra));
		return rad;
	}

	private Element getRoleAttributeElement(RoleAttribute ra) {
		Element rael = this.document.createElement(ATOMIC_RA);
		Text tt = this.document.createTextNode(ra.getName());
		rael.appendChild(tt);
		return rael;
	}

	/**
	 * Unqualified existential: exists holding the basicR of the inner role, which keeps the role's
	 * direction.
	 */
	private Element getExistentialRoleElement(ExistentialRole er) {
		Element exists = this.document.createElement(EXISTS);
		IBasicRole internal = er.getBasicRole();
		Element br = getBasicRoleElement(internal);
		exists.appendChild(br);
		return exists;
	}

	/**
	 * Produces basicC with an atomicC, exists or CADomain child according to the concept's kind; a
	 * concept of none of these kinds gives an empty basicC. When signed is true the result is
	 * wrapped in signedC with a positive sign.
	 */
	private Element getBasicConceptElement(BasicConcept bc, boolean signed) {
		Element bcel = this.document.createElement(BASIC_C);
		if (bc instanceof AtomicConcept) {
			Element acel = getAtomicConceptElement((AtomicConcept) bc);
			bcel.appendChild(acel);
		}
		
		if (bc instanceof ExistentialRole) {
			Element exists = getExistentialRoleElement((ExistentialRole) bc);
			bcel.appendChild(exists);
		}
		if (bc instanceof ConceptAttributeDomain){
			Element cadel = getConceptAttributeDomainElement((ConceptAttributeDomain)bc);
			bcel.appendChild(cadel);
		}
		// Only the positive sign is written here; negative concepts go through
		// getNegatedBasicConceptElement, which adds its own signedC.
		if (signed) {
			Element sign = this.document.createElement(SIGNED_C);
			sign.setAttribute(SIGN, POSITIVE);
			sign.appendChild(bcel);

			return sign;
		}

		return bcel;
	}

	private Element getConceptAttributeDomainElement(ConceptAttributeDomain domain) {
		Element cadel = this.document.createElement(CA_DOMAIN);
		cadel.appendChild(getConceptAttributeElement(domain.getConceptAttribute()));
		return cadel;
	}
	
	private Element getConceptAttributeElement(ConceptAttribute conceptAttribute) {
		Element cael = this.document.createElement(ATOMIC_CA);
		Text tt = this.document.createTextNode(conceptAttribute.getName());
		cael.appendChild(tt);
		return cael;
	}

	/**
	 * Writes signedC with a negative sign around the unsigned form of the negated concept.
	 */
	private Element getNegatedBasicConceptElement(NegatedBasicConcept nbc) {
		Element nbcel = this.document.createElement(SIGNED_C);
		nbcel.setAttribute(SIGN, NEGATIVE);
		nbcel.appendChild(getBasicConceptElement((BasicConcept) nbc.getNegatedConcept(), false));
		return nbcel;
	}

	/**
	 * Left sides are written unsigned and unwrapped. As in the among checks, a later match
	 * replaces an earlier one, and a side matching none of the five types gives null.
	 */
	private Element getLeftElement(IIncluded id) {
		Element left = null;
		if (id instanceof BasicConcept) {
			left = getBasicConceptElement((BasicConcept) id, false);
		}
		if (id instanceof BasicRole) {
			left = getBasicRoleElement((BasicRole) id);
		}
		if(id instanceof ConceptAttribute){
			left = getConceptAttributeElement((ConceptAttribute)id);
		}
		if(id instanceof RoleAttribute){
			left = getRoleAttributeElement((RoleAttribute) id);
		}
		if(id instanceof BasicValueSet){
			left = getBasicValueSetElement((BasicValueSet) id);
		}

		return left;

	}

	/**
	 * Right sides are wrapped in generalC, generalR, generalCA or generalRA, each holding a signed
	 * form of the side. Each check assigns right afresh, so when several match the last assignment
	 * wins. Value sets are handled last and returned directly as their own generalV element,
	 * skipping any wrapper built above.
	 */
	private Element getRightElement(IIncluding id) {

		Element right = null;
		if (id instanceof BasicConcept) {
			right = this.document.createElement(GENERAL_C);
			Element signed = getBasicConceptElement((BasicConcept) id, true);
			right.appendChild(signed);
		}

		// Qualified existentials are placed in generalC like plain concepts, but their child is
		// qualifiedExists instead of a signed concept.
		if (id instanceof QualifiedExistentialConcept) {
			right = this.document.createElement(GENERAL_C);
			Element qec = getExistentialQuelifiedConceptElement((QualifiedExistentialConcept) id);
			right.appendChild(qec);
		}
		
		if (id instanceof QualifiedConceptAttributeDomain) {
			right = this.document.createElement(GENERAL_C);
			Element qec = getQuelifiedConceptAttributeDomainElement((QualifiedConceptAttributeDomain) id);
			right.appendChild(qec);
		}
		

		if (id instanceof NegatedBasicConcept) {
			right = this.document.createElement(GENERAL_C);
			Element signed = getNegatedBasicConceptElement((NegatedBasicConcept) id);
			right.appendChild(signed);
		}

		if (id instanceof BasicRole) {
			right = this.document.createElement(GENERAL_R);
			Element signed = getSignedBasicRoleElement((BasicRole) id, true);
			right.appendChild(signed);
		}

		if (id instanceof NegatedBasicRole) {
			right = this.document.createElement(GENERAL_R);
			Element signed = getSignedBasicRoleElement(((NegatedBasicRole) id).getNegatedRole(), false);
			right.appendChild(signed);
		}

		if (id instanceof ConceptAttribute) {
			right = this.document.createElement(GENERAL_CA);
			right.setAttribute(SIGN, POSITIVE);
			Element ca = getConceptAttributeElement((ConceptAttribute) id);
			right.appendChild(ca);
		}

		if (id instanceof NegatedConceptAttribute) {
			right = this.document.createElement(GENERAL_CA);
			right.setAttribute(SIGN, NEGATIVE);
			Element ca = getConceptAttributeElement(((NegatedConceptAttribute) id).getNegatedConceptAttribute());
			right.appendChild(ca);
		}

		if (id instanceof RoleAttribute) {
			right = this.document.createElement(GENERAL_RA);
			right.setAttribute(SIGN, POSITIVE);
			Element ra = getRoleAttributeElement((RoleAttribute) id);
			right.appendChild(ra);
		}
		if (id instanceof NegatedRoleAttribute) {
			right = this.document.createElement(GENERAL_RA);
			right.setAttribute(SIGN, NEGATIVE);
			Element ra = getRoleAttributeElement(((NegatedRoleAttribute) id).getNegatedRoleAttribute());
			right.appendChild(ra);
		}
		
		// Positive value sets use sign true and negated ones pass the inner value set with sign
		// false. Both return from getSignedBasicValueSetElement immediately.
		if(id instanceof BasicValueSet){
			return getSignedBasicValueSetElement((BasicValueSet) id, true);
		} 
		
		if(id instanceof NegatedBasicValueSet){
			return getSignedBasicValueSetElement(((NegatedBasicValueSet) id).getNegatedValueSet(), false);
		}
		return right;
	}

	/**
	 * Writes qualifiedExists as the unsigned basicR of the role followed by the right-side form of
	 * the filler concept. For an atomic filler A that means generalC/signedC
	 * sign=positive/basicC/atomicC A, through the recursive getRightElement call.
	 */
	private Element getExistentialQuelifiedConceptElement(QualifiedExistentialConcept id) {
		IBasicRole br = id.getBasicRole();
		IBasicConcept bc = id.getBasicConcept();
		Element qualified = this.document.createElement(QUALIFIED_EXISTS);
		Element role = getBasicRoleElement((BasicRole) br);
		Element concept = getRightElement(bc);
		qualified.appendChild(role);
		qualified.appendChild(concept);
		return qualified;
	}
	
	/**
	 * Same shape as the qualified existential: CAQualifiedDomain holds the attribute name and then
	 * the right-side form of the qualifying datatype, again obtained through getRightElement.
	 */
	private Element getQuelifiedConceptAttributeDomainElement(QualifiedConceptAttributeDomain id) {
		ConceptAttribute br = id.getQualifiedConceptAttribute();
		AtomicValueSet bc = id.getQualifyingDataType();
		Element qualified = this.document.createElement(CA_QUALIFIED_DOMAIN);
		Element ca = getConceptAttributeElement(br);
		Element type = getRightElement(bc);
		qualified.appendChild(ca);
		qualified.appendChild(type);
		return qualified;
	}
	
	/**
	 * Unsigned value-set form inside basicV. An atomic value set becomes predefinedV or atomicV
	 * according to isPredefinedType. An attribute range becomes ARange around the atomicCA or
	 * atomicRA name. Any other kind gives null.
	 */
	private Element getBasicValueSetElement(IIncluded id){
		Element vsel = null;
		if (id instanceof AtomicValueSet) {
			AtomicValueSet avs = (AtomicValueSet) id;
			vsel = this.document.createElement(BASIC_V);

			Element avsel = null;
			// For example, a value set whose isPredefinedType is true is written as
			// basicV/predefinedV with its name; a user-defined one as basicV/atomicV.
			if (avs.isPredefinedType()) {
				avsel = this.document.createElement(PREDEFINED_V);
			} else {
				avsel = this.document.createElement(ATOMIC_V);
			}
			Text cont = this.document.createTextNode(avs.getName());
			avsel.appendChild(cont);
			vsel.appendChild(avsel);
		}
		if (id instanceof ConceptAttributeRange) {
			vsel = this.document.createElement(BASIC_V);

			Element aran = this.document.createElement(A_RANGE);
			Element aca = this.document.createElement(ATOMIC_CA);
			Text cont = this.document.createTextNode(((ConceptAttributeRange) id).getConceptAttribute().getName());
			aca.appendChild(cont);
			aran.appendChild(aca);
			vsel.appendChild(aran);
		}
		if (id instanceof RoleAttributeRange) {
			vsel = this.document.createElement(BASIC_V);

			Element aran = this.document.createElement(A_RANGE);
			Element aca = this.document.createElement(ATOMIC_RA);
			Text cont = this.document.createTextNode(((RoleAttributeRange) id).getRoleAttribute().getName());
			aca.appendChild(cont);
			aran.appendChild(aca);
			vsel.appendChild(aran);
		}
		
		return vsel;
	}
	
	/**
	 * Returns generalV around a signedV, except for predefined atomic value sets. Those are
	 * written as generalV/predefinedV with no signedV and no sign, whatever signe is. An input
	 * that matches none of the branches gives null.
	 */
	private Element getSignedBasicValueSetElement(IIncluded id, boolean signe) {
		// predefined value sets are written without a sign
		if (id instanceof AtomicValueSet && ((AtomicValueSet) id).isPredefinedType()) {
			// The predefined check comes first so that these value sets never reach the signed
			// branches below.
			Element genv = this.document.createElement(GENERAL_V);
			Element pred = this.document.createElement(PREDEFINED_V);
			Text cont = this.document.createTextNode(((AtomicValueSet) id).getName());
			pred.appendChild(cont);
			genv.appendChild(pred);

			return genv;
		}
		if (id instanceof NegatedBasicValueSet) {
			Element genv = this.document.createElement(GENERAL_V);
			Element sigv = this.document.createElement(SIGNED_V);
			sigv.setAttribute(SIGN, (signe) ? POSITIVE : NEGATIVE);
			sigv.appendChild(getBasicValueSetElement(((NegatedBasicValueSet) id).getNegatedValueSet()));
			genv.appendChild(sigv);

			return genv;
		}
		if (id instanceof BasicValueSet) {
			Element genv = this.document.createElement(GENERAL_V);
			Element sigv = this.document.createElement(SIGNED_V);
			sigv.setAttribute(SIGN, (signe) ? POSITIVE : NEGATIVE);
			sigv.appendChild(getBasicValueSetElement((BasicValueSet)id));
			genv.appendChild(sigv);

			return genv;
		}

		return null;
	}
	
	/**
	 * Lists the alphabet in five fixed groups: concept names as atomicC, role names as atomicR,
	 * concept-attribute names as atomicCA, role-attribute names as atomicRA, then value-set names
	 * as atomicV. Within a group, names follow the iteration order of the returned collection.
	 */
	private Element generateAlphabetXML() throws OntologyAlphabetException {

		Element alphabetElement = this.document.createElement(ALPHABET);

		OntologyAlphabet alphabet = this.tbox.getAlphabet();
		String[] c = alphabet.getConceptNames().toArray(new String[0]);
		for (int i = 0; i < c.length; i++) {
			Element act = this.document.createElement(ATOMIC_C);
			Text content = this.document.createTextNode(c[i]);
			act.appendChild(content);
			alphabetElement.appendChild(act);
		}
		c = alphabet.getRoleNames().toArray(new String[0]);
		for (int i = 0; i < c.length; i++) {
			Element act = this.document.createElement(ATOMIC_R);
			Text content = this.document.createTextNode(c[i]);
			act.appendChild(content);
			alphabetElement.appendChild(act);
		}
		c = alphabet.getConceptAttributeNames().toArray(new String[0]);
		for (int i = 0; i < c.length; i++) {
			Element act = this.document.createElement(ATOMIC_CA);
			Text content = this.document.createTextNode(c[i]);
			act.appendChild(content);
			alphabetElement.appendChild(act);
		}
		c = alphabet.getRoleAttributeNames().toArray(new String[0]);
		for (int i = 0; i < c.length; i++) {
			Element act = this.document.createElement(ATOMIC_RA);
			Text content = this.document.createTextNode(c[i]);
			act.appendChild(content);
			alphabetElement.appendChild(act);
		}
		// Value-set names are all written as atomicV here, without the predefined distinction made
		// in getBasicValueSetElement.
		c = alphabet.getValueSetNames().toArray(new String[0]);
		for (int i = 0; i < c.length; i++) {
			Element act = this.document.createElement(ATOMIC_V);
			Text content = this.document.createTextNode(c[i]);
			act.appendChild(content);
			alphabetElement.appendChild(act);
		}

		return alphabetElement;
	}
}
