/*
 * Reads an XML ontology file into an in-memory TBox. The constructor parses and validates the file
 * with DOM, then for each ontology element loads every alphabet element into the five name vectors
 * and afterwards every tbox element into assertions on a single ITBox. All domain objects come
 * from one shared DomainFactory, and the tbox loader dispatches on element names to helpers that
 * build concepts, roles, value sets, attributes, paths and queries from fixed child positions.
 * Qualified existentials and qualified role-attribute domains are rewritten into auxiliary roles
 * or role attributes plus extra inclusion assertions, which are added to the TBox and the alphabet
 * vectors as a side effect. Before some inclusions are added, the whole document is searched for
 * funct elements, and an inclusion whose right side is declared functional is refused with an
 * exception.
 */
package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *<p>Class for loading TBox alphabet and assertions from XML format input file</p>
 */
public class TBoxXMLParser {
	// a DomainFactory used to create atoms, queries,
	// and all the logical concepts involved in a TBox
	private DomainFactory domfac;

	/****************** TBox concepts **********************/
	private Vector<IConcept> concepts = new Vector<IConcept>();
	/**
	 * Filled by LoadAlphabet with one entry per atomicR; createGeneralConcept also appends each
	 * direct auxiliary role it introduces, so this can hold more roles than the file declares.
	 */
	private Vector<IRole> roles = new Vector<IRole>();
	/**
	 * Filled only by LoadAlphabet, one entry per atomicV element.
	 */
	private Vector<IValueSet> valueSets = new Vector<IValueSet>();
	/**
	 * Filled only by LoadAlphabet, one entry per atomicCA element.
	 */
	private Vector<IConceptAttribute> conceptAttributes = new Vector<IConceptAttribute>();
	/**
	 * Filled by LoadAlphabet and also by the qualified role attribute rewrites, which add each
	 * aux_of_ role attribute once.
	 */
	private Vector<IRoleAttribute> roleAttributes = new Vector<IRoleAttribute>();
	/******************* tbox **********************/
	private ITBox tbox;
	// constants for top concepts/sets
	private AtomicConcept topC;
	/**
	 * Shared top value set returned for every TopD element, just as the topC field serves every
	 * topC element.
	 */
	private AtomicValueSet topD;

	/**
	 * Children of the parsed Document, kept so the functionality checks and findInAlphabet can
	 * reach the document later; set in the constructor before any tbox loading.
	 */
	private NodeList rootChildren = null;
	/**
	 * Suffix counter for auxiliary role names built in createGeneralConcept; it is static and
	 * never reset, so every parser instance shares it.
	 */
	private static int qualifiedExist = 0;

	/**
	 * Creates a TBoxXMLParser.
	 * @param xmlPath the XML format input file location
	 */
	public TBoxXMLParser(String xmlPath) throws UnrecognizedTypeException,
			OntologyAlphabetException, SAXException, IOException,
			ParserConfigurationException, UnsupportedLanguageException,
			ConstraintMalformedException {
		// The factory must exist first, since the TBox, the two top objects and every element
		// loaded below come from it; the TBox starts empty and receives every assertion built
		// while loading.
		domfac = DomainFactory.getFactory();
		tbox = domfac.getNewTBox();
		Document document = null;

		// Parsing comes before any loading, so a malformed or invalid file throws one of the
		// declared SAX or IO exceptions before any vector or assertion is touched.
		document = parse(xmlPath);

		// The top concept and top value set are fetched once and returned for every topC and TopD
		// element met later, so all of them share these objects.
		topC = domfac.getAtomicConcept("TopC");
		topD = domfac.getAtomicValueSet("TopD", true);

		boolean alphabetFound = false;
		boolean tboxFound = false;
		// Stored in a field because checkRoleFunct, checkCAttrFunct, checkRAttrFunct and
		// findInAlphabet reach the document through it; it has to be set before LoadTbox runs.
		rootChildren = document.getChildNodes();
		for (int i = 0; i < rootChildren.getLength(); i++) {
			Node act = rootChildren.item(i);
			if (act.getNodeName().equalsIgnoreCase("ontology")) {
				NodeList under = act.getChildNodes();
				// Two separate passes over the ontology's children: every alphabet element is
				// loaded before any tbox element, whatever their order in the file, so the
				// alphabet vectors are complete before the assertion loaders add auxiliary names
				// to them.
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName().equalsIgnoreCase("alphabet")) {
						alphabetFound = true;
						LoadAlphabet(under.item(j));
					}
				}
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName().equalsIgnoreCase("tbox")) {
						tboxFound = true;
						LoadTbox(under.item(j));
					}
				}
			}
		}
		// Only the presence of the elements is checked; an alphabet or tbox element with no
		// children still counts as found.
		if (!alphabetFound) {
			throw new RuntimeException("Can't load TBox alphabet!");
		}
		if (!tboxFound) {
			throw new RuntimeException("Can't load TBox assertions!");
		}
	}

	/**
	 * Builds one identification constraint from an IdC element and adds it to the TBox after all
	 * children are read. An idConcept child sets the identified concept only when its first child
	 * is basicC; atomicPath children go through loadPath(Node), while path children pass their
	 * child list to loadPath(NodeList), which looks at that list's first element. Children with
	 * other names are ignored, and the constraint is added whether or not any child matched.
	 */
	private void loadIdC(Node node) throws OntologyAlphabetException,
			UnrecognizedTypeException, ConstraintMalformedException,
			UnsupportedLanguageException {
		IdConstraint idc = domfac.getNewIdentificationConstraint();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeName().equalsIgnoreCase("idConcept")
					&& list.item(i).getFirstChild().getNodeName()
							.equalsIgnoreCase("basicC")) {
				IBasicConcept basicConcept = createBasicConcept(list.item(i)
						.getFirstChild());
				idc.setIdConcept(basicConcept);
			}
			if (list.item(i).getNodeName().equalsIgnoreCase("atomicPath")) {
				Path path = loadPath(list.item(i));
				idc.addPath(path);
			}
			if (list.item(i).getNodeName().equalsIgnoreCase("path")) {
				Path path = loadPath(list.item(i).getChildNodes());
				idc.addPath(path);
			}
		}
		tbox.addAssertion(idc);
	}

	/**
	 * Turns an atomicPath or a composed path element into a Path. For atomicPath only the first
	 * child is read, since i stays 0: a simplePath yields one atomic path per basicRolePath or
	 * conceptAttributePath child, a testRole yields one test role per basicC, ARange or
	 * predefinedV child, and the pieces are joined by composeVectorOfPath. Any other element name
	 * is taken as a composed path whose children are each loaded through loadPath(NodeList).
	 */
	private Path loadPath(Node node) throws UnrecognizedTypeException,
			OntologyAlphabetException {
		Vector<Path> vectorOfPath = new Vector<Path>();
		int i = 0;
		if (node.getNodeName().equalsIgnoreCase("atomicPath")) {
			NodeList list = node.getChildNodes();
			if (list.item(i).getNodeName().equalsIgnoreCase("simplePath")) {
				NodeList under = list.item(i).getChildNodes();
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName().equalsIgnoreCase(
							"basicRolePath")) {
						boolean inverseA = false;
						// dir equal to direct gives a direct role; any other value, including a
						// missing attribute, makes the role inverse.
						if (((Element) under.item(j)).getAttribute("dir")
								.equals("direct")) {
							inverseA = false;
						} else {
							inverseA = true;
						}
						// The role name is the whole text content of the first child node of the
						// basicRolePath element.
						Node atomicRole = under.item(j).getFirstChild();
						String atomicRoleName = atomicRole.getTextContent();
						AtomicRole ar = domfac.getAtomicRole(atomicRoleName,
								inverseA);
						vectorOfPath.add(domfac.getNewAtomicPath(ar));
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"conceptAttributePath")) {
						/*********** Atomic path is made of an atomic concept attribute ****************/
						boolean inverseA = false;
						if (((Element) under.item(j)).getAttribute("dir")
								.equals("direct")) {
							inverseA = false;
						} else {
							inverseA = true;
						}
						Node atomicConceptAttribute = under.item(j)
								.getFirstChild();
						String atomicConceptAttributeName = atomicConceptAttribute
								.getTextContent();
						// create the data atom
						if (inverseA) { // the created attribute is actually an
										// object: an inverse concept
										// attribute
							InverseConceptAttribute ca = domfac
									.getNewInverseCA(atomicConceptAttributeName);
							vectorOfPath.add(domfac.getNewAtomicPath(ca));
						} else { // the created attribute is actually a data
									// type: a direct concept attribute
							ConceptAttribute ca = domfac.getConceptAttribute(
									atomicConceptAttributeName);
							vectorOfPath.add(domfac.getNewAtomicPath(ca));
						}
						/*******************************************************************************/
					}
				}
			} else if (list.item(i).getNodeName().equalsIgnoreCase("testRole")) { // test role
				NodeList under = list.item(i).getChildNodes();
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName()
							.equalsIgnoreCase("basicC")) {
						// create a concept, convert it into a test role
						IBasicConcept basicConc = createBasicConcept(under
								.item(j));
						vectorOfPath.add(domfac.getNewTestRole(basicConc));
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"ARange")) { // create a data attribute, convert it into
										// a test role
						Node under1 = under.item(j).getFirstChild();
						// Only atomicCA and atomicRA are handled as the first child of ARange; any
						// other first child adds nothing to the path.
						if (under1.getNodeName().equalsIgnoreCase("atomicCA")) {
							ConceptAttribute ca = domfac.getConceptAttribute(
									under1.getTextContent());
							ConceptAttributeRange car = new ConceptAttributeRange(
									domfac, ca);
							vectorOfPath.add(domfac.getNewTestRole(car));
						} else if (under1.getNodeName().equalsIgnoreCase(
								"atomicRA")) {
							RoleAttribute ra = new RoleAttribute(domfac, under1
									.getTextContent());
							RoleAttributeRange rar = new RoleAttributeRange(
									domfac, ra);
							vectorOfPath.add(domfac.getNewTestRole(rar));
						}
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"predefinedV")) { // create a data, convert it into a test
										// role
						vectorOfPath.add(domfac.getNewTestRole(domfac
								.getAtomicValueSet(under.item(j)
										.getTextContent())));
					}
				}
			}

			// Every piece collected from the simple path or test role is folded into one Path
			// here; a simplePath with three basicRolePath children, for example, hands the factory
			// a vector of three atomic paths.
			return domfac.composeVectorOfPath(vectorOfPath);
		} else { // composed path n=path.path
			// Composed path: each child is a path wrapper whose own children go to
			// loadPath(NodeList). At least two children are expected, because items 0 and 1 are
			// read without checking the length.
			NodeList listOfPath = node.getChildNodes();
			int composedPathSize = listOfPath.getLength();
			Path firstPath = loadPath(listOfPath.item(0).getChildNodes());
			Path secondPath = loadPath(listOfPath.item(1).getChildNodes());
			if (composedPathSize == 2) { // path is composed of two sub-paths
				return domfac.getNewComposedPath(firstPath, secondPath);
			} else { // path has more than two nodes
				// Children beyond the first two go into restOfPath; with four children its length
				// is 4 - 2 = 2, holding the paths from items 2 and 3 in order.
				Path[] restOfPath = new Path[composedPathSize - 2];
				for (int j = 2; j < composedPathSize; j++) {
					restOfPath[j - 2] = loadPath(listOfPath.item(j)
							.getChildNodes());
				}
				return domfac
						.getNewComposedPath(firstPath, secondPath, restOfPath);
			}
		}
	}

	/**
	 * Same construction as loadPath(Node), but given the children of a wrapper element: it
	 * inspects list.item(0) and, for an atomicPath, steps into that element's children before
	 * reading the first of them. The composed branch likewise reads the children of list.item(0),
	 * so nested composed paths recurse through this overload only.
	 */
	private Path loadPath(NodeList list) throws UnrecognizedTypeException,
			OntologyAlphabetException {
		Vector<Path> vectorOfPath = new Vector<Path>();
		int i = 0;
		if (list.item(0).getNodeName().equalsIgnoreCase("atomicPath")) {
			// Reassigning list moves one level down, so from here list.item(0) is the simplePath
			// or testRole inside the atomicPath.
			list = list.item(0).getChildNodes();
			if (list.item(i).getNodeName().equalsIgnoreCase("simplePath")) {
				NodeList under = list.item(i).getChildNodes();
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName().equalsIgnoreCase(
							"basicRolePath")) {
						boolean inverseA = false;
						if (((Element) under.item(j)).getAttribute("dir")
								.equals("direct")) {
							inverseA = false;
						} else {
							inverseA = true;
						}
						Node atomicRole = under.item(j).getFirstChild();
						String atomicRoleName = atomicRole.getTextContent();
						AtomicRole ar = domfac.getAtomicRole(atomicRoleName,
								inverseA);
						vectorOfPath.add(domfac.getNewAtomicPath(ar));
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"conceptAttributePath")) {
						boolean inverseA = false;
						if (((Element) under.item(j)).getAttribute("dir")
								.equals("direct")) {
							inverseA = false;
						} else {
							inverseA = true;
						}
						Node atomicConceptAttribute = under.item(j)
								.getFirstChild();
						String atomicConceptAttributeName = atomicConceptAttribute
								.getTextContent();
						if (inverseA) {
							InverseConceptAttribute ca = domfac
									.getNewInverseCA(atomicConceptAttributeName);
							vectorOfPath.add(domfac.getNewAtomicPath(ca));
						} else {
							ConceptAttribute ca = domfac.getConceptAttribute(
									atomicConceptAttributeName);
							vectorOfPath.add(domfac.getNewAtomicPath(ca));
						}
					}
				}
			} else if (list.item(i).getNodeName().equalsIgnoreCase("testRole")) { // test role
				NodeList under = list.item(i).getChildNodes();
				for (int j = 0; j < under.getLength(); j++) {
					if (under.item(j).getNodeName()
							.equalsIgnoreCase("basicC")) {
						// create a concept, convert it into a test role
						IBasicConcept basicConc = createBasicConcept(under
								.item(j));
						vectorOfPath.add(domfac.getNewTestRole(basicConc));
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"ARange")) { // create a data attribute, convert it into
										// a test role
						Node under1 = under.item(j).getFirstChild();
						if (under1.getNodeName().equalsIgnoreCase("atomicCA")) {
							ConceptAttribute ca = domfac.getConceptAttribute(
									under1.getTextContent());
							ConceptAttributeRange car = new ConceptAttributeRange(
									domfac, ca);
							vectorOfPath.add(domfac.getNewTestRole(car));
						} else if (under1.getNodeName().equalsIgnoreCase(
								"atomicRA")) {
							RoleAttribute ra = new RoleAttribute(domfac, under1
									.getTextContent());
							RoleAttributeRange rar = new RoleAttributeRange(
									domfac, ra);
							vectorOfPath.add(domfac.getNewTestRole(rar));
						}
					} else if (under.item(j).getNodeName().equalsIgnoreCase(
							"predefinedV")) { // create a data, convert it into a test
										// role
						vectorOfPath.add(domfac.getNewTestRole(domfac
								.getAtomicValueSet(under.item(j)
										.getTextContent())));
					}
				}
			}

			return domfac.composeVectorOfPath(vectorOfPath);
		} else { // composed path n=path.path
			// Here the composed element is list.item(0) itself; its children are the sub-path
			// wrappers, read in document order.
			NodeList listOfPath = list.item(0).getChildNodes();
			int composedPathSize = listOfPath.getLength();
			Path firstPath = loadPath(listOfPath.item(0).getChildNodes());
			Path secondPath = loadPath(listOfPath.item(1).getChildNodes());
			if (composedPathSize == 2) { // path is composed of two sub-paths
				return domfac.getNewComposedPath(firstPath, secondPath);
			} else { // path has more than two nodes
				Path[] restOfPath = new Path[composedPathSize - 2];
				for (int j = 2; j < composedPathSize; j++) {
					restOfPath[j - 2] = loadPath(listOfPath.item(j)
							.getChildNodes());
				}
				return domfac
						.getNewComposedPath(firstPath, secondPath, restOfPath);
			}
		}
	}

	/**
	 * Builds one denial constraint from a DenialC element: each CQBody child becomes a conjunctive
	 * query, and all of them are collected into a single union of conjunctive queries that the
	 * constraint wraps. Children with other names are skipped, and a DenialC with no CQBody still
	 * adds a constraint over a union with no queries.
	 */
	private void loadDenialC(Node node) throws OntologyAlphabetException,
			UnrecognizedTypeException, ConstraintMalformedException,
			UnsupportedLanguageException {
		NodeList actList = node.getChildNodes();
		int childLength = actList.getLength();
		IUnionOfConjunctiveQueries ucq = domfac
				.getNewUnionOfConjunctiveQueries();
		for (int i = 0; i < childLength; i++) {
			Node act = actList.item(i);
			// CQBody is matched ignoring case, but the predicate names below use exact equals, so
			// for instance AtomicConcept must be written with that exact case.
			if (act.getNodeName().equalsIgnoreCase("CQBody")) {
				IConjunctiveQuery cq = domfac.getConjunctiveQuery();
				NodeList atomNodes = act.getChildNodes();
				for (int j = 0; j < atomNodes.getLength(); j++) {
					Node actAtom = atomNodes.item(j);
					// Each atom child's first child is the predicate element; its name attribute
					// names the predicate and its k-th child wraps the k-th argument, whose own
					// first child is a var or const element.
					Node predicate = actAtom.getChildNodes().item(0);
					/****************** Atomic Concept atom ****************/
					if (predicate.getNodeName().equals("AtomicConcept")) {
						String name = ((Element) predicate)
								.getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0)
								.getChildNodes().item(0);
						ITerm t1 = null;
						// A var term takes its name from the name attribute, a const term from its
						// text content; if the argument element is neither, t1 stays null when
						// handed to the factory.
						if (term1.getNodeName().equals("var")) {
							String var = ((Element) term1)
									.getAttribute("name");
							t1 = domfac.getVariable(var);
						}

						if (term1.getNodeName().equals("const")) {
							String cons = term1.getTextContent();
							t1 = domfac.getValueConstant(cons);
						}

						IAtom a = domfac.getUnaryAtom(domfac
								.getAtomicConcept(name), t1);
						cq.addConjunctedQueryAtom(a);
					}
					/****************** Atomic value set atom ****************/
					if (predicate.getNodeName().equals("AtomicDomainValue")) {
						// AtomicDomainValue is the unary case over a value set instead of a
						// concept, with its argument read exactly as for AtomicConcept.
						String name = ((Element) predicate)
								.getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0)
								.getChildNodes().item(0);
						ITerm t1 = null;
						if (term1.getNodeName().equals("var")) {
							String var = ((Element) term1)
									.getAttribute("name");
							t1 = domfac.getVariable(var);
						}

						if (term1.getNodeName().equals("const")) {
							String cons = term1.getTextContent();
							t1 = domfac.getValueConstant(cons);
						}

						IAtom a = domfac.getUnaryAtom(domfac
								.getAtomicValueSet(name), t1);
						cq.addConjunctedQueryAtom(a);
					}
					/****************** Atomic Role atom ****************/
					if (predicate.getNodeName().equals("AtomicRole")) {
						String name = ((Element) predicate)
								.getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0)
								.getChildNodes().item(0);
						ITerm t1 = null;
						ITerm t2 = null;
						if (term1.getNodeName().equals("var")) {
							String var = ((Element) term1)
									.getAttribute("name");
							t1 = domfac.getVariable(var);
						}

						if (term1.getNodeName().equals("const")) {
							String cons = term1.getTextContent();
							t1 = domfac.getValueConstant(cons);
						}
						// The second argument comes from the predicate's second child, so a role
						// atom needs at least two argument wrappers.
						Node term2 = predicate.getChildNodes().item(1)
								.getChildNodes().item(0);

						if (term2.getNodeName().equals("var")) {
							String var = ((Element) term2)
									.getAttribute("name");
							t2 = domfac.getVariable(var);
						}
						if (term2.getNodeName().equals("const")) {
							String cons = term2.getTextContent();
							t2 = domfac.getValueConstant(cons);
						}

						IAtom a = domfac.getBinaryAtom(domfac.getAtomicRole(name), t1,
								t2);
						cq.addConjunctedQueryAtom(a);
					}
					/****************** Atomic Role Attribute atom ****************/
					if (predicate.getNodeName().equals("AtomicRoleAttribute")) {
						String name = ((Element) predicate)
								.getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0)
								.getChildNodes().item(0);
						ITerm t1 = null;
						ITerm t2 = null;
						ITerm t3 = null;

						if (term1.getNodeName().equals("var")) {
							String var = ((Element) term1)
									.getAttribute("name");
							t1 = domfac.getVariable(var);
						}

						if (term1.getNodeName().equals("const")) {
							String cons = term1.getTextContent();
							t1 = domfac.getValueConstant(cons);
						}
						Node term2 = predicate.getChildNodes().item(1)
								.getChildNodes().item(0);

						if (term2.getNodeName().equals("var")) {
							String var = ((Element) term2)
									.getAttribute("name");
							t2 = domfac.getVariable(var);
						}
						if (term2.getNodeName().equals("const")) {
							String cons = term2.getTextContent();
							t2 = domfac.getValueConstant(cons);
						}
						// Role attribute atoms take three arguments, read from the first three
						// children in order and passed to getTernaryAtom as t1, t2, t3.
						Node term3 = predicate.getChildNodes().item(2)
								.getChildNodes().item(0);

						if (term3.getNodeName().equals("var")) {
							String var = ((Element) term3)
									.getAttribute("name");
							t3 = domfac.getVariable(var);
						}
						if (term3.getNodeName().equals("const")) {
							String cons = term3.getTextContent();
							t3 = domfac.getValueConstant(cons);
						}

						IAtom a = domfac.getTernaryAtom(domfac
								.getRoleAttribute(name), t1, t2, t3);
						cq.addConjunctedQueryAtom(a);
					}
					/****************** Atomic Concept Attribute atom ****************/
					if (predicate.getNodeName().equals("AtomicConceptAttribute")) {
						// A concept attribute atom is binary like a role atom, but its predicate
						// comes from getConceptAttribute.
						String name = ((Element) predicate)
								.getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0)
								.getChildNodes().item(0);
						ITerm t1 = null;
						ITerm t2 = null;
						if (term1.getNodeName().equals("var")) {
							String var = ((Element) term1)
									.getAttribute("name");
							t1 = domfac.getVariable(var);
						}

						if (term1.getNodeName().equals("const")) {
							String cons = term1.getTextContent();
							t1 = domfac.getValueConstant(cons);
						}
						Node term2 = predicate.getChildNodes().item(1)
								.getChildNodes().item(0);

						if (term2.getNodeName().equals("var")) {
							String var = ((Element) term2)
									.getAttribute("name");
							t2 = domfac.getVariable(var);
						}
						if (term2.getNodeName().equals("const")) {
							String cons = term2.getTextContent();
							t2 = domfac.getValueConstant(cons);
						}

						IAtom a = domfac.getBinaryAtom(domfac
								.getConceptAttribute(name), t1, t2);
						cq.addConjunctedQueryAtom(a);
					}
				}
				// The query is added after all its atoms, even when no atom matched any of the
				// five predicate names.
				ucq.addQuery(cq);
			}
		}
		DenialConstraint deny = domfac.getNewDenialConstraint(ucq);
		tbox.addAssertion(deny);
	}

	/**
	 * Registers each alphabet entry in the vector for its kind, matching atomicC, atomicR,
	 * atomicV, atomicCA and atomicRA with exact case; other element names are ignored. The name is
	 * the value of the entry's first child, so an entry with no text has no first child and fails
	 * with a NullPointerException.
	 */
	private void LoadAlphabet(Node node) throws UnrecognizedTypeException {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node nameNode = list.item(i);
			String nameType = nameNode.getNodeName();
			String name = nameNode.getFirstChild().getNodeValue();

			if (nameType.equals("atomicC")) {
				AtomicConcept concept = domfac.getAtomicConcept(name);
				// Duplicates are found with Vector.contains, which relies on the elements' equals;
				// an entry equal to one already present throws QuontoPreconditionException and
				// stops loading.
				if (concepts.contains(concept))
					throw new QuontoPreconditionException(
							"Two different concepts identified by the same name");
				concepts.addElement(concept);
			} else if (nameType.equals("atomicR")) {
				AtomicRole role = domfac.getAtomicRole(name);
				if (roles.contains(role))
					throw new QuontoPreconditionException(
							"Two different roles identified by the same name");
				roles.addElement(role);
			} else if (nameType.equals("atomicV")) {
				AtomicValueSet valueSet = domfac.getAtomicValueSet(name, true);
				if (valueSets.contains(valueSet))
					throw new QuontoPreconditionException(
							"Two different value sets identified by the same name");
				valueSets.addElement(valueSet);
			} else if (nameType.equals("atomicCA")) {
				ConceptAttribute conceptAttr = domfac.getConceptAttribute(
						name);
				if (conceptAttributes.contains(conceptAttr))
					throw new QuontoPreconditionException(
							"Two different concept attributes identified by the same name");
				conceptAttributes.addElement(conceptAttr);
			} else if (nameType.equals("atomicRA")) {
				// Role attributes are built with their constructor rather than fetched from the
				// factory like the other kinds.
				RoleAttribute roleAttr = new RoleAttribute(domfac, name);
				if (roleAttributes.contains(roleAttr))
					throw new QuontoPreconditionException(
							"Two different role attributes identified by the same name");
				roleAttributes.addElement(roleAttr);
			}
		}
	}

	/**
	 * Walks the tbox children in document order and turns each into one or more assertions.
	 * reflexive is tested on its own, then inclusionAssertion, funct, IdC and DenialC are tried in
	 * that order, and unknown names are skipped. Because inclusion loaders may create auxiliary
	 * roles and role attributes, the alphabet vectors can grow while this runs.
	 */
	private void LoadTbox(Node node) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ConstraintMalformedException {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			String assertion = list.item(i).getNodeName();
			if (assertion.equals("reflexive")) {
				Node reflObj = list.item(i).getFirstChild();
				// Only an atomicR first child is handled; createAtomicRole returns null for any
				// other node, so this name test keeps a null out of the reflexivity assertion.
				if (reflObj.getNodeName().equals("atomicR")) { // reflexive
																// object is an
																// atomic role
					AtomicRole role = createAtomicRole(reflObj);
					tbox.addAssertion(domfac.getReflexivityAssertion(role));
				}
			}
			if (assertion.equals("inclusionAssertion")) {
				NodeList asse = list.item(i).getChildNodes();
				// The first child of an inclusion decides its kind; any name other than basicC,
				// basicR, basicV or atomicCA falls to the role attribute loader.
				Node subsumee = asse.item(0);
				if (subsumee.getNodeName().equals("basicC")) { // subsumed by an
																// object: create
																// & add a
																// concept
					LoadConceptAssertion(list.item(i));
				} else if (subsumee.getNodeName().equals("basicR")) { // subsumed by an
																// object: create
																// & add a role
					LoadRoleAssertion(list.item(i));
				} else if (subsumee.getNodeName().equals("basicV")) { // subsumed by an
																// object: create
																// & add a
																// value set
					LoadValueSetAssertion(list.item(i));
				} else if (subsumee.getNodeName().equals("atomicCA"))// subsumed by an
																// object: create
																// and add a
																// concept
					// attribute
				{
					LoadConceptAttrAssertion(list.item(i));
				} else // subsumed by an object: create and add a role
						// attribute
				{
					LoadRoleAttrAssertion(list.item(i));
				}
			} else if (assertion.equals("funct")) {
				Node functObj = list.item(i).getFirstChild();
				// A basicR first child makes a functional role, atomicCA a functional concept
				// attribute, and every other name is read as a role attribute whose name is the
				// first child's text.
				if (functObj.getNodeName().equals("basicR")) { // functional object is a
																// basic role
					IBasicRole role = createBasicRole(functObj);
					tbox.addAssertion(new FunctionalityAssertion(domfac, role));
				} else { // object is an attribute: concept? or role?
					if (functObj.getNodeName().equals("atomicCA")) { // create
																		// a concept
																		// attribute
																		// & add
																		// it
						String conceptAttrName = functObj.getFirstChild()
								.getNodeValue();
						tbox.addAssertion(new FunctionalityAssertion(domfac,
								domfac.getConceptAttribute(conceptAttrName)));
					} else { // create a role attribute & add it
						String roleAttrName = functObj.getFirstChild()
								.getNodeValue();
						tbox.addAssertion(new FunctionalityAssertion(domfac,
								new RoleAttribute(domfac, roleAttrName)));
					}
				}
			} else if (assertion.equals("IdC")) {
				loadIdC(list.item(i));
			} else if (assertion.equals("DenialC")) {
				loadDenialC(list.item(i));
			}
		}
	}

	/**
	 * The first child is the included basic concept, and each later child yields a separate
	 * inclusion of that same concept, so a basicC followed by two general concepts adds two
	 * assertions, plus any auxiliary ones createGeneralConcept adds for a right side.
	 */
	private void LoadConceptAssertion(Node node)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		NodeList list = node.getChildNodes();
		Node basicC = list.item(0);
		IIncluded includedC = createBasicConcept(basicC);
		for (int i = 1; i < list.getLength();) {
			IIncluding includingC = createGeneralConcept(list.item(i));
			// i advances only after a successful add; a failure is rethrown as RuntimeException,
			// so the loop never retries the same child.
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(includedC,
						includingC));
				i++;
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}
	}

	/**
	 * Same pattern for roles. When a right side is a positive signedR it is a basic role, and
	 * checkRoleFunct throws if a funct element anywhere in the document names a role of the same
	 * kind and name.
	 */
	private void LoadRoleAssertion(Node node) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException {
		NodeList list = node.getChildNodes();
		Node basicR = list.item(0);
		IIncluded includedR = createBasicRole(basicR);
		for (int i = 1; i < list.getLength();) {
			IIncluding includingR = createGeneralRole(list.item(i));
			// The cast holds because isBasicRole is true only for a positive signedR, the branch
			// where createGeneralRole returns createBasicRole's result.
			if (isBasicRole(list.item(i)))
				checkRoleFunct((IBasicRole) includingR);
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(includedR,
						includingR));
				i++;
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}
	}

	/**
	 * One inclusion per right-hand child, with the included value set built from the first child;
	 * value sets get no functionality check.
	 */
	private void LoadValueSetAssertion(Node node)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		NodeList list = node.getChildNodes();
		Node basicV = list.item(0);
		IIncluded includedV = createBasicValueSet(basicV);
		for (int i = 1; i < list.getLength();) {
			IIncluding includingV = createGeneralValueSet(list.item(i));
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(includedV,
						includingV));
				i++;
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}
	}

	/**
	 * The included side is the concept attribute named by the first child's text. A positive right
	 * side is a plain concept attribute and is checked against the funct elements; negated right
	 * sides skip that check.
	 */
	private void LoadConceptAttrAssertion(Node node)
			throws OntologyAlphabetException, UnsupportedLanguageException {
		NodeList list = node.getChildNodes();
		Node atomicCA = list.item(0);
		IIncluded includedCA = domfac.getConceptAttribute(atomicCA
				.getFirstChild().getNodeValue());
		for (int i = 1; i < list.getLength();) {
			IIncluding includingCA = createGeneralConceptAttribute(list.item(i));
			// The cast holds because a positive sign makes createGeneralConceptAttribute return
			// the factory's ConceptAttribute.
			if (isAtomicAttribute(list.item(i)))
				checkCAttrFunct((ConceptAttribute) includingCA);
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(includedCA,
						includingCA));
				i++;
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}
	}

	/**
	 * Role attribute counterpart: the included attribute is constructed from the first child's
	 * text, and each positive right side is checked by checkRAttrFunct before its inclusion is
	 * added.
	 */
	private void LoadRoleAttrAssertion(Node node)
			throws OntologyAlphabetException, UnsupportedLanguageException {
		NodeList list = node.getChildNodes();
		Node atomicRA = list.item(0);
		IIncluded includedRA = new RoleAttribute(domfac, atomicRA
				.getFirstChild().getNodeValue());
		for (int i = 1; i < list.getLength();) {
			IIncluding includingRA = createGeneralRoleAttribute(list.item(i));
			if (isAtomicAttribute(list.item(i)))
				checkRAttrFunct((RoleAttribute) includingRA);
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(includedRA,
						includingRA));
				i++;
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}
	}

	/**
	 * Builds the right side of a concept inclusion from the first child of the given element:
	 * topC, a positive or negated basic concept, a qualified existential, or a qualified attribute
	 * domain. Qualifications that cannot be stated directly are rewritten with an auxiliary role
	 * or role attribute, and the supporting inclusions go into the TBox here, before the caller
	 * adds the main assertion.
	 */
	private IConcept createGeneralConcept(Node generalC)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {

		Node generalCType = generalC.getFirstChild();
		IConcept generalConcept = null;

		if (generalCType.getNodeName().equals("topC")) {
			generalConcept = topC;
		} else if (generalCType.getNodeName().equals("signedC")) {
			if (((Element) generalCType).getAttribute("sign")
					.equals("positive")) {
				generalConcept = createBasicConcept(generalCType
						.getFirstChild());
			} else {
				generalConcept = new NegatedBasicConcept(domfac,
						createBasicConcept(generalCType.getFirstChild()));
			}
		} else if (generalCType.getNodeName().equals("qualifiedExists")) {
			Node basicR = generalCType.getFirstChild();
			IBasicRole basicRole = createBasicRole(basicR);
			// The quantified role must not be declared functional under the same name and kind;
			// checkRoleFunct throws if it is.
			checkRoleFunct(basicRole);
			String roleName = basicRole.getName();
			// The qualifier is the last child and may be any general concept, so nested qualified
			// existentials recurse, each able to introduce its own auxiliary role.
			IConcept generalCQualified = createGeneralConcept(generalCType
					.getLastChild());
			// A basic qualifier is returned at once as a qualified existential, bypassing the
			// auxiliary rewrite.
			if (generalCQualified instanceof IBasicConcept) {
				return domfac.getNewQualifiedExistentialConcept(basicRole,
						(IBasicConcept) generalCQualified);
			} else {
				// the qualification is not basic: introduce an auxiliary role
				String auxName = "";
				// The counter is shared by all instances, so suffixes keep rising across files:
				// starting from 0, the first rewrite of a role whose getName() is hasPart gives
				// aux_of_hasPart_0, and the next rewrite of any role gets suffix 1.
				if (basicRole instanceof AtomicRole) {
					auxName = "aux_of_" + roleName + "_"
							+ qualifiedExist++;
				} else { // role attribute domain
					auxName = "aux_of_domain_" + roleName + "_"
							+ qualifiedExist++;
				}
				IBasicRole directAuxBasicRole = domfac.getAtomicRole(auxName,
						false);
				IBasicRole auxBasicRole = null;
				// The auxiliary atomic role is created direct; when the quantified role is
				// inverse, the inverted auxiliary is used so the rewrite keeps the original
				// direction.
				if (basicRole.isInverse() == false)
					auxBasicRole = directAuxBasicRole;
				else
					auxBasicRole = directAuxBasicRole.getInverted();
				// Only the direct auxiliary role is registered in roles, and only once.
				if (!roles.contains(directAuxBasicRole))
					roles.add(directAuxBasicRole);
				// The result is exists aux; then exists aux-inverse is included in the qualifier
				// and aux is included in the original role, which together stand for the qualified
				// existential.
				generalConcept = new ExistentialRole(domfac, auxBasicRole);
				IBasicRole auxInverse = auxBasicRole.getInverted();
				IIncluded existsAuxInverse = new ExistentialRole(domfac,
						auxInverse);
				try {
					tbox.addAssertion(domfac.getInclusionAssertion(
							existsAuxInverse, generalCQualified));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException(
							"Severe error while creating an inclusion assertion!");
				}

				try {
					tbox.addAssertion(domfac.getInclusionAssertion(
							auxBasicRole, basicRole));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException(
							"Severe error while creating an inclusion assertion!");
				}
			}
		} else { // CAQualifiedDomain or RAQualifiedDomain
			// CAQualifiedDomain: the attribute name is the text under its first child, and the
			// qualifier, its last child, must come back as an AtomicValueSet; anything else throws
			// UnsupportedLanguageException.
			if (generalCType.getNodeName().equals("CAQualifiedDomain")) {
				String conceptAttrName = generalCType.getFirstChild()
						.getFirstChild().getNodeValue();
				ConceptAttribute conceptAttr = domfac.getConceptAttribute(
						conceptAttrName);
				Node valueSet = generalCType.getLastChild();
				IValueSet generalV = createGeneralValueSet(valueSet);
				if (generalV instanceof AtomicValueSet) {
					return domfac.getNewQualifiedConceptAttributeDomain(
							conceptAttr, (AtomicValueSet) generalV);
				} else {
					throw new UnsupportedLanguageException(
							"Concept attribute domain can be qualified only with predefined data type! (found "
									+ generalV + ")");
				}
			} else {
				// RAQualifiedDomain is wrapped one level deeper: its element is the first child of
				// generalCType, and its dir attribute sets the direction of the resulting domain.
				Node RAQualifiedDom = generalCType.getFirstChild();
				String roleAttrName = RAQualifiedDom.getFirstChild()
						.getFirstChild().getNodeValue();
				RoleAttribute roleAttr = new RoleAttribute(domfac, roleAttrName);
				Node valueSet = RAQualifiedDom.getLastChild();
				IValueSet generalV = createGeneralValueSet(valueSet);
				// This name has no counter: it is aux_of_ followed by the attribute's name, e.g.
				// aux_of_salary for salary, and it enters roleAttributes only if not already
				// there.
				String auxName = "aux_of_" + roleAttr.getName();
				RoleAttribute auxRoleAttr = new RoleAttribute(domfac, auxName);
				if (!roleAttributes.contains(auxRoleAttr))
					roleAttributes.add(auxRoleAttr);
				// The result is exists over the auxiliary attribute's domain; the two inclusions
				// below put the auxiliary range inside the qualifier and the auxiliary attribute
				// inside the original one.
				generalConcept = new ExistentialRole(domfac,
						new RoleAttributeDomain(domfac, auxRoleAttr,
								isInverse(RAQualifiedDom)));
				RoleAttributeRange auxRange = new RoleAttributeRange(domfac,
						auxRoleAttr);
				try {
					tbox.addAssertion(domfac.getInclusionAssertion(auxRange,
							generalV));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException(
							"Severe error while creating an inclusion assertion!");
				}
				try {
					tbox.addAssertion(domfac.getInclusionAssertion(auxRoleAttr,
							roleAttr));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException(
							"Severe error while creating an inclusion assertion!");
				}
			}
		}
		return generalConcept;
	}

	/**
	 * Builds the right side of a role inclusion: a positive or negated basic role for signedR,
	 * otherwise a qualified role attribute domain rewritten with an auxiliary role attribute as in
	 * createGeneralConcept, adding the same two inclusions to the TBox.
	 */
	private IRole createGeneralRole(Node generalR)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		IRole generalRole = null;
		Node generalRType = generalR.getFirstChild();
		if (generalRType.getNodeName().equals("signedR")) {
			if (((Element) generalRType).getAttribute("sign").equals(
					"positive")) {
				generalRole = createBasicRole(generalRType.getFirstChild());
			} else {
				generalRole = new NegatedBasicRole(domfac,
						createBasicRole(generalRType.getFirstChild()));
			}
		} else {
			// The attribute name sits two levels under the element and the qualifying value set is
			// its last child; dir on the element sets the direction.
			String roleAttrName = generalRType.getFirstChild().getFirstChild()
					.getNodeValue();
			RoleAttribute roleAttr = new RoleAttribute(domfac, roleAttrName);
			IValueSet generalV = createGeneralValueSet(generalRType
					.getLastChild());
			String auxName = "aux_of_" + roleAttr.getName();
			RoleAttribute auxRoleAttr = new RoleAttribute(domfac, auxName);
			if (!roleAttributes.contains(auxRoleAttr))
				roleAttributes.add(auxRoleAttr);
			generalRole = new RoleAttributeDomain(domfac, auxRoleAttr,
					isInverse(generalRType));
			RoleAttributeRange auxRange = new RoleAttributeRange(domfac,
					auxRoleAttr);
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(auxRange,
						generalV));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
			try {
				tbox.addAssertion(domfac.getInclusionAssertion(auxRoleAttr,
						roleAttr));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException(
						"Severe error while creating an inclusion assertion!");
			}
		}

		return generalRole;
	}

	/**
	 * Maps an element to a value set from its first child: TopD gives the shared topD, signedV a
	 * positive or negated basic value set, and any other element an atomic value set named by that
	 * element's text through the two-argument lookup.
	 */
	private IValueSet createGeneralValueSet(Node node)
			throws UnrecognizedTypeException {
		Node valueSetType = node.getFirstChild();
		IValueSet generalV;
		if (valueSetType.getNodeName().equals("TopD"))
			generalV = topD;
		else {
			if (valueSetType.getNodeName().equals("signedV")) {
				boolean positive;
				// Only sign equal to positive gives a positive set; any other value, or none,
				// negates it.
				if (((Element) valueSetType).getAttribute("sign").equals(
						"positive"))
					positive = true;
				else
					positive = false;
				// signedV wraps a basicV, whose first child is either atomicV or a range element
				// whose own first child is atomicCA or atomicRA.
				Node basicVType = valueSetType.getFirstChild().getFirstChild();
				if (basicVType.getNodeName().equals("atomicV")) {
					String name = basicVType.getFirstChild().getNodeValue();
					if (positive)
						generalV = domfac.getAtomicValueSet(name);
					else
						generalV = new NegatedBasicValueSet(domfac,
								domfac.getAtomicValueSet(name));
				} else {
					// For a range the name is the text under the attribute element, and atomicCA
					// selects a concept attribute range; any other name builds a role attribute
					// range.
					String name = basicVType.getFirstChild().getFirstChild()
							.getNodeValue();
					if (basicVType.getFirstChild().getNodeName().equals(
							"atomicCA")) {
						if (positive)
							generalV = new ConceptAttributeRange(domfac,
									domfac.getConceptAttribute(name));
						else
							generalV = new NegatedBasicValueSet(domfac,
									new ConceptAttributeRange(domfac,
											domfac.getConceptAttribute(name)));
					} else {
						if (positive)
							generalV = new RoleAttributeRange(domfac,
									new RoleAttribute(domfac, name));
						else
							generalV = new NegatedBasicValueSet(domfac,
									new RoleAttributeRange(domfac,
											new RoleAttribute(domfac, name)));
					}
				}
			} else {
				generalV = domfac.getAtomicValueSet(valueSetType
						.getFirstChild().getNodeValue(), true);
			}
		}
		return generalV;
	}

	/**
	 * The name is the text two levels down; sign on the element itself picks the plain factory
	 * attribute when positive and a negated one otherwise.
	 */
	private IConceptAttribute createGeneralConceptAttribute(Node generalCA) {
		IConceptAttribute generalConceptAttr = null;
		String conceptAttrName = generalCA.getFirstChild().getFirstChild()
				.getNodeValue();
		if (((Element) generalCA).getAttribute("sign").equals("positive")) {
			generalConceptAttr = domfac.getConceptAttribute(conceptAttrName);
		} else {
			generalConceptAttr = new NegatedConceptAttribute(domfac,
					domfac.getConceptAttribute(conceptAttrName));
		}
		return generalConceptAttr;
	}

	/**
	 * Role attribute counterpart of createGeneralConceptAttribute, building the attribute with its
	 * constructor.
	 */
	private IRoleAttribute createGeneralRoleAttribute(Node generalRA) {
		IRoleAttribute generalRoleAttr = null;
		String RoleAttrName = generalRA.getFirstChild().getFirstChild()
				.getNodeValue();
		if (((Element) generalRA).getAttribute("sign").equals("positive")) {
			generalRoleAttr = new RoleAttribute(domfac, RoleAttrName);
		} else {
			generalRoleAttr = new NegatedRoleAttribute(domfac, new RoleAttribute(
					domfac, RoleAttrName));
		}
		return generalRoleAttr;
	}

	/**
	 * Recognises atomicC, exists and CADomain as the first child; any other name returns null.
	 */
	private IBasicConcept createBasicConcept(Node basicC) {
		IBasicConcept basicConcept = null;
		Node basicCType = basicC.getFirstChild();

		if (basicCType.getNodeName().equals("atomicC")) { // basic concept is
															// atomic
			String atomicCName = basicCType.getFirstChild().getNodeValue();
			basicConcept = domfac.getAtomicConcept(atomicCName);
		} else if (basicCType.getNodeName().equals("exists")) { // basic concept
																// is an
																// existential
																// role
			Node basicR = basicCType.getFirstChild();
			// exists wraps a basicR, so the direction comes from that basicR's dir attribute
			// through createBasicRole.
			IBasicRole basicRole = createBasicRole(basicR);
			basicConcept = new ExistentialRole(domfac, basicRole);
		} else if (basicCType.getNodeName().equals("CADomain")) { // basic
																	// concept
																	// is a
																	// concept
																	// attribute's
																	// domain
			String conceptAttrName = basicCType.getFirstChild()
					.getFirstChild().getNodeValue();
			basicConcept = new ConceptAttributeDomain(domfac,
					domfac.getConceptAttribute(conceptAttrName));
		}

		return basicConcept;
	}

	/**
	 * Direction is read from the basicR element, not its child: atomicR gives an atomic role with
	 * that direction, anything else a role attribute domain of the attribute named two levels
	 * down.
	 */
	private IBasicRole createBasicRole(Node basicR) {
		IBasicRole basicRole = null;
		Node basicRType = basicR.getFirstChild();

		if (basicRType.getNodeName().equals("atomicR")) { // basic role is
															// atomic
			String atomicRName = basicRType.getFirstChild().getNodeValue();
			basicRole = domfac.getAtomicRole(atomicRName, isInverse(basicR));
		} else { // basic role is a role attribute's domain
			String roleAttrName = basicRType.getFirstChild().getFirstChild()
					.getNodeValue();
			basicRole = new RoleAttributeDomain(domfac, new RoleAttribute(domfac,
					roleAttrName), isInverse(basicR));
		}
		return basicRole;
	}

	/**
	 * Unlike createBasicRole this takes the atomicR element itself, uses its whole text content
	 * and passes no direction; for any other element it returns null.
	 */
	private AtomicRole createAtomicRole(Node atomicR) {
		AtomicRole atomicRole = null;
		if (atomicR.getNodeName().equals("atomicR")) { // basic role is atomic
			String atomicRName = atomicR.getTextContent();
			atomicRole = domfac.getAtomicRole(atomicRName);
		}
		return atomicRole;
	}

	/**
	 * Same shape as the signedV branch of createGeneralValueSet without the sign: atomicV gives an
	 * atomic value set through the one-argument lookup, otherwise the range of the concept or role
	 * attribute named under the first child.
	 */
	private IBasicValueSet createBasicValueSet(Node basicV)
			throws UnrecognizedTypeException {
		IBasicValueSet basicValueSet = null;
		Node basicVType = basicV.getFirstChild();

		if (basicVType.getNodeName().equals("atomicV")) { // basic value set is
															// atomic
			String atomicVName = basicVType.getFirstChild().getNodeValue();
			basicValueSet = domfac.getAtomicValueSet(atomicVName);
		} else { // range of a concept/role attribute
			Node atomicAttr = basicVType.getFirstChild();
			String atomicAttrName = atomicAttr.getFirstChild().getNodeValue();
			if (atomicAttr.getNodeName().equals("atomicCA")) // basic value set
																// is a concept
																// attribute's
																// range
				basicValueSet = new ConceptAttributeRange(domfac,
						domfac.getConceptAttribute(atomicAttrName));
			else
				// basic value set is a role attribute's range
				basicValueSet = new RoleAttributeRange(domfac,
						new RoleAttribute(domfac, atomicAttrName));
		}
		return basicValueSet;
	}

	/**
	 * Rejects a role used where DL-Lite A forbids a functional one. getElementsByTagName scans the
	 * whole document, so funct elements before or after the current assertion count. Each funct
	 * over a basicR is rebuilt and compared by getName(); a match throws only when both are atomic
	 * roles or both are role attribute domains, so a functional role attribute domain does not
	 * block an atomic role of the same name.
	 */
	private void checkRoleFunct(IBasicRole role) {
		NodeList list = rootChildren.item(0).getOwnerDocument().getElementsByTagName("funct");
		for (int i = 0; i < list.getLength(); i++) {
			// Elements from getElementsByTagName with funct have that node name, so this test
			// passes for each of them.
			String assertion = list.item(i).getNodeName();
			if (assertion.equals("funct")) {
				Node functObj = list.item(i).getFirstChild();
				if (functObj.getNodeName().equals("basicR")) { // functional
																// object is a
																// basic role
					IBasicRole currentRole = createBasicRole(functObj);
					String currentArgName = currentRole.getName();
					if (currentArgName.equals(role.getName())) {
						if (role instanceof AtomicRole
								&& currentRole instanceof AtomicRole) {
							throw new QuontoPreconditionException(
									"Not in DL-Lite A: the atomic role '"
											+ currentArgName
											+ "' can't be functional");
						} else {
							if (role instanceof RoleAttributeDomain
									&& currentRole instanceof RoleAttributeDomain) {
								throw new QuontoPreconditionException(
										"Not in DL-Lite A: the domain of the role attribute '"
												+ currentArgName
												+ "' can't be functional");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Throws if any funct element in the document has an atomicCA first child whose text equals
	 * this attribute's name.
	 */
	private void checkCAttrFunct(ConceptAttribute concAttr) {
		String concAttrName = concAttr.getName();
		NodeList list = rootChildren.item(0).getOwnerDocument().getElementsByTagName("funct");
		for (int i = 0; i < list.getLength(); i++) {
			String assertion = list.item(i).getNodeName();
			if (assertion.equals("funct")) {
				Node functObj = list.item(i).getFirstChild();
				if (functObj.getNodeName().equals("atomicCA")) {
					if (functObj.getFirstChild().getNodeValue()
							.equals(concAttrName)) {
						throw new QuontoPreconditionException(
								"Not in DL-Lite A: the concept attribute '"
										+ concAttrName
										+ "' can't be functional");
					}
				}
			}
		}
	}

	/**
	 * Throws if any funct element in the document has an atomicRA first child whose text equals
	 * this role attribute's name.
	 */
	private void checkRAttrFunct(RoleAttribute roleAttr) {
		String roleAttrName = roleAttr.getName();
		NodeList list = rootChildren.item(0).getOwnerDocument().getElementsByTagName("funct");
		for (int i = 0; i < list.getLength(); i++) {
			String assertion = list.item(i).getNodeName();
			if (assertion.equals("funct")) {
				Node functObj = list.item(i).getFirstChild();
				if (functObj.getNodeName().equals("atomicRA")) {
					if (functObj.getFirstChild().getNodeValue()
							.equals(roleAttrName)) {
						throw new QuontoPreconditionException(
								"Not in DL-Lite A: the role attribute '"
										+ roleAttrName
										+ "' can't be functional");
					}
				}
			}
		}
	}

	/**
	 * Walks the subtree depth first and checks each atomic node against the alphabet; non-atomic
	 * nodes are only descended into.
	 */
	private void checkNamesConsistency(Node checkNode) {

		if (!isAtomic(checkNode)) {
			NodeList list = checkNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				checkNamesConsistency(list.item(i));
			}
		} else
			findInAlphabet(checkNode);

	}

	/**
	 * Compares a name element with the children of rootChildren.item(0): found when one has the
	 * same node name and the same first-child text. Nodes with no first child are skipped, and a
	 * name absent from that list throws QuontoPreconditionException naming both the text and the
	 * element type.
	 */
	private void findInAlphabet(Node nameNode) {
		boolean found = false;
		String nameType = nameNode.getNodeName();
		Node n = nameNode.getFirstChild();

		if (n != null) {

			String name = n.getNodeValue();

			NodeList alphabetList = rootChildren.item(0).getChildNodes();
			for (int i = 0; i < alphabetList.getLength(); i++) {
				if (alphabetList.item(i).getNodeName().equals(nameType)) {

					Node textNode = alphabetList.item(i).getFirstChild();

					if (textNode.getNodeValue().equals(name)) {
						found = true;
						break;
					}
				}

			}
			if (!found)
				throw new QuontoPreconditionException(
						"\n    Names consistency failed: found name '" + name
								+ "' in tbox not present " + "in any "
								+ nameType + " node of alphabet");
		}
	}

	/**
	 * topC, TopD, predefinedV and direct children of predefinedV are never atomic; other nodes are
	 * atomic when every child is named #text, so a leaf such as atomicC holding only its name
	 * counts, and so does a childless element.
	 */
	private boolean isAtomic(Node node) {
		boolean atomic = true;

		if (node.getNodeName().equals("topC")
				|| node.getNodeName().equals("TopD")
				|| node.getNodeName().equals("predefinedV")
				|| node.getParentNode().getNodeName().equals("predefinedV"))
			atomic = false;
		else {
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeName() != "#text") {
					atomic = false;
					break;
				}
			}
		}

		return atomic;
	}

	/**
	 * Only dir equal to direct means direct; any other value, or no attribute, means inverse.
	 */
	private boolean isInverse(Node node) {
		boolean inverse;
		if (((Element) node).getAttribute("dir").equals("direct"))
			inverse = false;
		else
			inverse = true;
		return inverse;
	}

	/**
	 * True only for a signedR whose sign is positive, the case where createGeneralRole returns a
	 * basic role.
	 */
	private boolean isBasicRole(Node generalR) {
		boolean isBasic = false;
		Node generalRType = generalR.getFirstChild();
		if (generalRType.getNodeName().equals("signedR")
				&& ((Element) generalRType).getAttribute("sign").equals(
						"positive"))
			isBasic = true;
		return isBasic;
	}

	/**
	 * Reads sign on the element itself; positive means the attribute is used unnegated, which is
	 * when the loaders run their functionality check.
	 */
	private boolean isAtomicAttribute(Node generalAttr) {
		boolean isAtomic = false;
		if (((Element) generalAttr).getAttribute("sign").equals("positive"))
			isAtomic = true;
		return isAtomic;
	}

	/**
	 * Builds a DOM Document from the file. Validation is on, which lets the parser tell
	 * element-only content and drop whitespace-only text between elements; the many getFirstChild
	 * and item(0) calls in this class depend on that, since otherwise they would land on
	 * whitespace text nodes.
	 */
	private Document parse(String xmlFileName) throws SAXException,
			IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// parse the file as XML document

		factory.setValidating(true);

		factory.setIgnoringElementContentWhitespace(true);

		factory.setIgnoringComments(true);

		// external general entities are not resolved
		factory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);

		DocumentBuilder builder = null;
		Document document = null;
		builder = factory.newDocumentBuilder();
		// DocumentBuilder.parse with a String treats the argument as a URI.
		document = builder.parse(xmlFileName);
		return document;
	}

	public ITBox getTBox() {
		// Returns the TBox filled by the constructor, not a copy.
		return this.tbox;
	}

	public Collection getConcepts() {
		// Each getter returns the live vector itself, so changes made by a caller show in the
		// parser and in buildAlphabet.
		return this.concepts;
	}

	public Collection getRoles() {
		return this.roles;
	}

	public Collection getValueSets() {
		return this.valueSets;
	}

	public Collection getConceptAttributes() {
		return this.conceptAttributes;
	}

	public Collection getRoleAttributes() {
		return this.roleAttributes;
	}

	/**
	 * Collects the names of every concept, role, value set, role attribute and concept attribute
	 * into hash sets, so equal names collapse, and hands the concept, role, concept attribute and
	 * role attribute sets to the factory. Each element is cast to ISet to read its name, and
	 * auxiliary roles and role attributes added during loading are included.
	 */
	private OntologyAlphabet buildAlphabet() throws OntologyAlphabetException {
		Set<String> concepts = new HashSet<String>();
		Collection temp = getConcepts();
		Iterator it = temp.iterator();
		while (it.hasNext())
			concepts.add(((ISet) it.next()).getName());

		Set<String> roles = new HashSet<String>();
		temp = getRoles();
		it = temp.iterator();
		while (it.hasNext())
			roles.add(((ISet) it.next()).getName());

		Set<String> valueSets = new HashSet<String>();
		temp = getValueSets();
		it = temp.iterator();
		while (it.hasNext())
			valueSets.add(((ISet) it.next()).getName());

		Set<String> roleAttributes = new HashSet<String>();
		temp = getRoleAttributes();
		it = temp.iterator();
		while (it.hasNext())
			roleAttributes.add(((ISet) it.next()).getName());

		Set<String> conceptAttributes = new HashSet<String>();
		temp = getConceptAttributes();
		it = temp.iterator();
		while (it.hasNext())
			conceptAttributes.add(((ISet) it.next()).getName());

		OntologyAlphabet alphabet = domfac.getOntologyAlphabet(concepts, roles,
				conceptAttributes, roleAttributes);

		return alphabet;
	}

}
