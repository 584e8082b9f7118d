/*
 * Turns a parsed identification-constraint axiom into a Quonto IdConstraint built through the
 * shared DomainFactory. Each public translate adds the axiom's first path, then its remaining
 * paths in list order, and then sets the identified concept from the class expression.
 * translatePath sends each path to the simple-property, test-role or composition translator, and
 * compositions call translatePath again for their sub-paths. There are three parallel overload
 * families: no alphabet; alphabet with names taken from the raw scheme-specific part; and alphabet
 * plus an iri flag that resolves namespaces through the factory's prefix manager. When that flag
 * is false, the leaf iri translators delegate to their non-iri counterparts.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IKeyDataPropertyExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyDescription;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.ISimplePropertyExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.ISuperClass;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.List;

/**
 * 
 * Class that allows the translation of axioms expressed with URI and {@link DomainFactory} of Quonto.
 * 
 *
 */
public class IdcAxiomTranslator {
	
	/**
	 * Translation of an axiom without checking membership of atoms in an ontology alphabet.
	 * @param axiom the axiom to translate
	 * @return the resulting id constraint
	 * @throws OntologyAlphabetException
	 * @throws UnrecognizedTypeException
	 * @throws MalformedIdCException
	 */
	public static IdConstraint translate(IdcAxiom axiom) throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		
		// Every atom is named by its URI's raw scheme-specific part, and nothing is looked up in
		// an ontology alphabet, so no OntologyAlphabetException comes from a missing atom here.
		DomainFactory df = DomainFactory.getFactory();
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		List<IPath> setPaths = axiom.getSetPath();
		IPath firstIPath = axiom.getFirstIPath();
		// The first path is added before the set paths, so the constraint receives its paths in
		// axiom order: first path, then each set path in list order. An empty set list leaves a
		// constraint with one path.
		Path firstPath = IdcAxiomTranslator.translatePath(firstIPath,df);
		idconstraint.addPath(firstPath);
		for (IPath fspath : setPaths) {
			Path path = IdcAxiomTranslator.translatePath(fspath,df);
			idconstraint.addPath(path);
		}
		// The identified concept is translated last. translateClassURI leaves it null when the
		// class expression is none of the five kinds it handles, and that null is what gets set.
		IBasicConcept bc = IdcAxiomTranslator.translateClassURI(axiom.getClassExpression(),df);
		idconstraint.setIdConcept(bc);
		return idconstraint;
	}
	
	/**
	 * Translation of an axiom with membership of atoms in an ontology alphabet.
	 * @param axiom the axiom to translate
	 * @param alphabet the ontology alphabet which the atoms of the axiom should be part of.
	 * @param iri this param is set to true if the URIs of the atoms are written in the iri format
	 * otherwise it is set to false
	 * @return the id constraint resulting from the translation
	 * @throws MalformedIdCException
	 * @throws OntologyAlphabetException
	 * @throws UnrecognizedTypeException
	 * @throws PrefixManagerException
	 */
	public static IdConstraint translate(IdcAxiom axiom, OntologyAlphabet alphabet,boolean iri) throws MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, PrefixManagerException {
		DomainFactory df = DomainFactory.getFactory();
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		List<IPath> setPaths = axiom.getSetPath();
		IPath firstIPath = axiom.getFirstIPath();
		// With iri true, namespaces come from the prefix manager and local names from the
		// scheme-specific part. With iri false this method ends up like translate(axiom,
		// alphabet), since every leaf translator it reaches delegates to its non-iri counterpart.
		Path firstPath = IdcAxiomTranslator.translatePath(firstIPath,df,alphabet,iri);
		idconstraint.addPath(firstPath);
		for (IPath fspath : setPaths) {
			Path path = IdcAxiomTranslator.translatePath(fspath,df,alphabet,iri);
			idconstraint.addPath(path);
		}
		// The concept is checked only after every path has been translated, so a path whose atom
		// is missing from the alphabet throws before this check runs. A null concept makes
		// checkBasicConceptAlphabet fail with NullPointerException.
		IBasicConcept bc = IdcAxiomTranslator.translateClassURI(axiom.getClassExpression(),df,iri);
		IdcAxiomTranslator.checkBasicConceptAlphabet(bc,alphabet);
		idconstraint.setIdConcept(bc);
		return idconstraint;
	}
	
	/**
	 *  Translation of an axiom with membership of atoms in an ontology alphabet.
	 * @param axiom the axiom to translate
	 * @param alphabet the ontology alphabet which the atoms of the axiom should be part of.
	 * @return the id constraint resulting from the translation
	 * @throws OntologyAlphabetException
	 * @throws UnrecognizedTypeException
	 * @throws MalformedIdCException
	 */
	public static IdConstraint translate(IdcAxiom axiom, OntologyAlphabet alphabet) throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		// Same steps as the iri overload with iri false: paths are translated without prefix
		// resolution, and the concept is built from raw names and then checked against the
		// alphabet. Test-role paths are translated with no alphabet check at all.
		DomainFactory df = DomainFactory.getFactory();
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		List<IPath> setPaths = axiom.getSetPath();
		IPath firstIPath = axiom.getFirstIPath();
		Path firstPath = IdcAxiomTranslator.translatePath(firstIPath,df,alphabet);
		idconstraint.addPath(firstPath);
		for (IPath fspath : setPaths) {
			Path path = IdcAxiomTranslator.translatePath(fspath,df,alphabet);
			idconstraint.addPath(path);
		}
		IBasicConcept bc = IdcAxiomTranslator.translateClassURI(axiom.getClassExpression(),df);
		IdcAxiomTranslator.checkBasicConceptAlphabet(bc,alphabet);
		idconstraint.setIdConcept(bc);
		return idconstraint;
	}
	
	/*
	 * Function private that translates a class expression of IdC in a basic concept of quonto
	 * 
	 */
	private static IBasicConcept translateClassURI (IClassExpression desc, IDomainFactory df,boolean iri) throws PrefixManagerException {
		// With iri, every URI is split into scheme and scheme-specific part. The scheme plus ':'
		// is the prefix asked of the prefix manager for the namespace, and the scheme-specific
		// part becomes the local name. For a URI written ex:Person, the manager is asked for
		// 'ex:', and the atom is built from that namespace and 'Person'.
		if(iri) {
			IBasicConcept ac = null;
			if (desc instanceof ClassURI) {
				ClassURI classuri = (ClassURI) desc;
				String namespace = df.getPrefixManager().getNamespace(classuri.getURI().getScheme().concat(":"));
				ac = df.getAtomicConcept(namespace, classuri.getURI().getSchemeSpecificPart());
			}
			else if (desc instanceof DataMinCardinality) {
				DataMinCardinality dmc = (DataMinCardinality) desc;
				String namespace = df.getPrefixManager().getNamespace(dmc.getDPExpression().getDataPropertyURI().getURI().getScheme().concat(":"));
				// Only the data property is read from the restriction, so this yields the same
				// concept-attribute domain as the DataSomeValueFrom branch does for the same
				// property.
				ac = df.getConceptAttributeDomain(df.getConceptAttribute(namespace, dmc.getDPExpression().getDataPropertyURI().getURI().getSchemeSpecificPart()));
			}
			else if (desc instanceof ObjectMinCardinality) {
				ObjectMinCardinality omc = (ObjectMinCardinality) desc;
				IObjectPropertyExpression iobj = omc.getOPExpression();
				// Both object restrictions become an existential role over the property. A plain
				// property URI gives the direct role, and InverseObjectPropertyOf gives the role
				// with its inverse flag set. Any other property expression leaves ac null.
				if (iobj instanceof ObjectPropertyURI) {
					ObjectPropertyURI o = (ObjectPropertyURI) iobj;
					String namespace = df.getPrefixManager().getNamespace(o.getURI().getScheme().concat(":"));
					ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getURI().getSchemeSpecificPart()),false);
				}
				else if (iobj instanceof InverseObjectPropertyOf) {
					InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
					String namespace = df.getPrefixManager().getNamespace(o.getObjectPropertyURI().getURI().getScheme().concat(":"));
					ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getObjectPropertyURI().getURI().getSchemeSpecificPart(),true));
				}
			}
			else if (desc instanceof ObjectSomeValueFrom) {
				ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
				IObjectPropertyExpression iobj = osvf.getOPExpression();
				if (iobj instanceof ObjectPropertyURI) {
					ObjectPropertyURI o = (ObjectPropertyURI) iobj;
					String namespace = df.getPrefixManager().getNamespace(o.getURI().getScheme().concat(":"));
					ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getURI().getSchemeSpecificPart(),false));
				}
				else if (iobj instanceof InverseObjectPropertyOf) {
					InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
					String namespace = df.getPrefixManager().getNamespace(o.getObjectPropertyURI().getURI().getScheme().concat(":"));
					ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getObjectPropertyURI().getURI().getSchemeSpecificPart(),true));
				}
			}	
			else if (desc instanceof DataSomeValueFrom) {
				DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
				String namespace = df.getPrefixManager().getNamespace(dsvf.getDPExpression().getDataPropertyURI().getURI().getScheme().concat(":"));
				ac = df.getConceptAttributeDomain(df.getConceptAttribute(namespace, dsvf.getDPExpression().getDataPropertyURI().getURI().getSchemeSpecificPart()));
			}
			// ac is still null here when desc matched no branch, and callers receive that null
			// unchanged.
			return ac;
		}
		else
			return IdcAxiomTranslator.translateClassURI(desc, df);
	}
	
	
	
	/**
	 * Without the iri flag no namespace is resolved. Each atom is requested from the factory by
	 * the URI's raw scheme-specific part alone, so ex:Person gives 'Person'. The branch structure
	 * mirrors the iri version and the class-expression chain inside the two-argument
	 * translateTestRoleExpression, so all three must change together.
	 */
	private static IBasicConcept translateClassURI (IClassExpression desc, IDomainFactory df) {
		IBasicConcept ac = null;
		if (desc instanceof ClassURI) {
			ClassURI classuri = (ClassURI) desc;
			ac = df.getAtomicConcept(classuri.getURI().getRawSchemeSpecificPart());
		}
		else if (desc instanceof DataMinCardinality) {
			DataMinCardinality dmc = (DataMinCardinality) desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		else if (desc instanceof ObjectMinCardinality) {
			ObjectMinCardinality omc = (ObjectMinCardinality) desc;
			IObjectPropertyExpression iobj = omc.getOPExpression();
			if (iobj instanceof ObjectPropertyURI) {
				ObjectPropertyURI o = (ObjectPropertyURI) iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(),false));
			}
			else if (iobj instanceof InverseObjectPropertyOf) {
				InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
			}
		}
		else if (desc instanceof ObjectSomeValueFrom) {
			ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
			IObjectPropertyExpression iobj = osvf.getOPExpression();
			if (iobj instanceof ObjectPropertyURI) {
				ObjectPropertyURI o = (ObjectPropertyURI) iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(),false));
			}
			else if (iobj instanceof InverseObjectPropertyOf) {
				InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
			}
		}	
		else if (desc instanceof DataSomeValueFrom) {
			DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		return ac;
	}
	
	
	
	/* checkBasicConceptAlphabet(bc,alphabet) checks if each part of the basic concept bc is part of the alphabet, 
	 * reporting an error with the name of non-existent extra-logic atom, otherwise the execution will ends successfully. 
	 */
	private static void checkBasicConceptAlphabet (IBasicConcept bc, OntologyAlphabet alphabet) throws OntologyAlphabetException {
		// bc must be non-null, since getName is called before any type test. Concepts, roles and
		// concept attributes are looked up by namespace and local name under their own alphabet
		// kind. A kind this method does not recognise raises the unchecked
		// QuontoPreconditionException rather than OntologyAlphabetException.
		String atomicName = bc.getName();		
		if (bc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) bc;
			if (!alphabet.contains(ac.getNamespace(), ac.getLocalName(), OntologyAlphabet.CONCEPT))
				throw new OntologyAlphabetException("The atomic concept " + atomicName + " is not in the ontology alphabet!");
		}
		else if (bc instanceof ExistentialRole) {
			ExistentialRole er = (ExistentialRole) bc;
			IBasicRole br = er.getBasicRole();
			// An existential role is checked through its underlying basic role. No inverse flag is
			// part of the lookup, so an inverse role passes whenever the role's namespace and
			// local name are listed as a role.
			if (br instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) br;
				String atomicRoleName = ar.getName();
				if (!alphabet.contains(ar.getNamespace(), ar.getLocalName(), OntologyAlphabet.ROLE))
					throw new OntologyAlphabetException("The atomic role " + atomicRoleName + " is not in the ontology alphabet!");
			}
			else if (br instanceof RoleAttributeDomain) {
				RoleAttributeDomain rad = (RoleAttributeDomain) br;
				String radName = rad.getName();
				// Role attribute domains are the one case looked up by full name only, through the
				// two-argument contains.
				if (!alphabet.contains(radName, OntologyAlphabet.ROLE_ATTRIBUTE))
					throw new OntologyAlphabetException("The role attribute " + radName + " is not in the ontology alphabet!");
			}
			else
				throw new QuontoPreconditionException ("Cannot decode the type of basic role!");
		}
		else if (bc instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain cad = (ConceptAttributeDomain) bc;
			ConceptAttribute ca = cad.getConceptAttribute();
			String cadString = cad.getName();
			// The lookup uses the attribute's namespace and local name, while the error message
			// shows the domain's name.
			if (!alphabet.contains(ca.getNamespace(), ca.getLocalName(), OntologyAlphabet.CONCEPT_ATTRIBUTE))
				throw new OntologyAlphabetException("The concept attribute " + cadString + " is not in the ontology alphabet!");
		}
		else
			throw new QuontoPreconditionException ("Cannot decode the type of basic concept!");
	}
	
	
	
	/*
	 * Function that translate the simple propery expressions of IdC in a quonto path 
	 */
	private static Path translateSimplePropertyExpression(ISimplePropertyExpression ispe, DomainFactory df) {
		// Object properties become atomic-role paths, and key data properties become
		// concept-attribute paths, inverse or direct; nothing is checked against an alphabet. path
		// stays null for a key data expression of any other kind, or for an expression
		// implementing neither interface.
		AtomicRole ar = null;
		Path path = null;
		if (ispe instanceof IObjectPropertyExpression) {
			if (ispe instanceof InverseObjectPropertyOf) {
				InverseObjectPropertyOf iop = (InverseObjectPropertyOf) ispe;
				 ar = df.getAtomicRole(iop.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true);
			}
			else if (ispe instanceof IObjectPropertyDescription) {
				// ObjectPropertyURI is the only IObjectPropertyDescription accepted; any other
				// raises a RuntimeException.
				if (ispe instanceof ObjectPropertyURI) {
					ObjectPropertyURI opuri = (ObjectPropertyURI) ispe;
					ar = df.getAtomicRole(opuri.getURI().getRawSchemeSpecificPart());
								}
				else 
					throw new RuntimeException("Cannot decode the object property expression for this IdC");
			}
			path = df.getNewAtomicPath(ar);
		}
		else if (ispe instanceof IKeyDataPropertyExpression) {
			if (ispe instanceof DataPropertyExpression) {
				DataPropertyExpression da = (DataPropertyExpression) ispe;
				ConceptAttribute ca = df.getConceptAttribute(da.getDataPropertyURI().getURI().getRawSchemeSpecificPart());
				path =   df.getNewAtomicPath(ca);
			}
			else if (ispe instanceof InverseDataPropertyOf) {
				InverseDataPropertyOf inda = (InverseDataPropertyOf) ispe;
				// The inverse attribute is named by the raw scheme-specific part of the underlying
				// data property's URI.
				InverseConceptAttribute ica = df.getNewInverseCA(inda.getDataPropertyDescription().getDataPropertyURI().getURI().getRawSchemeSpecificPart());
				path = df.getNewAtomicPath(ica);
			}
		}
		return path;
	}
	
	
	
	/*
	 * Function that translates the simple propery expressions of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translateSimplePropertyExpression(ISimplePropertyExpression ispe, DomainFactory df, OntologyAlphabet alphabet, boolean iri) throws OntologyAlphabetException, PrefixManagerException {
		// With iri, the alphabet decides what a name becomes. An ObjectPropertyURI is tried as a
		// role first and then as a concept attribute; a DataPropertyExpression is tried the other
		// way round. So a name the alphabet lists only as a concept attribute yields an attribute
		// path even when it is written as an object property. A name listed as neither raises
		// OntologyAlphabetException. InverseObjectPropertyOf is built without any alphabet lookup.
		if(iri) {
			AtomicRole ar = null;
			Path path = null;
			if (ispe instanceof InverseObjectPropertyOf) {
				InverseObjectPropertyOf iop = (InverseObjectPropertyOf) ispe;
				String namespace = df.getPrefixManager().getNamespace(iop.getObjectPropertyURI().getURI().getScheme().concat(":"));
				ar = df.getAtomicRole(namespace,iop.getObjectPropertyURI().getURI().getSchemeSpecificPart(),true);
				path = df.getNewAtomicPath(ar);
				
			}
			else if (ispe instanceof ObjectPropertyURI) {
				ObjectPropertyURI opuri = (ObjectPropertyURI) ispe;
				String namespace = df.getPrefixManager().getNamespace(opuri.getURI().getScheme().concat(":"));
				String localname = opuri.getURI().getSchemeSpecificPart();
				// The role is built before the lookup but is used only when the alphabet lists the
				// name as a role.
				ar = df.getAtomicRole(namespace,localname);
				if (alphabet.contains(namespace,localname, OntologyAlphabet.ROLE)) 
					path = df.getNewAtomicPath(ar);
				else if (alphabet.contains(namespace,localname, OntologyAlphabet.CONCEPT_ATTRIBUTE)) 
					path = df.getNewAtomicPath(df.getConceptAttribute(namespace,localname));
				else  
					throw new OntologyAlphabetException ("Cannot find the concept attribute " + namespace + localname + " in the ontology alphabet!");
			}
			
			else if (ispe instanceof DataPropertyExpression) {
				DataPropertyExpression dap = (DataPropertyExpression) ispe;
				String namespace = df.getPrefixManager().getNamespace(dap.getDataPropertyURI().getURI().getScheme().concat(":"));
				ConceptAttribute ca = df.getConceptAttribute(namespace,dap.getDataPropertyURI().getURI().getSchemeSpecificPart());
				// localname is the same scheme-specific part used to build ca, so both lookups and
				// the attribute refer to one name.
				String localname = dap.getDataPropertyURI().getURI().getSchemeSpecificPart();
				if (alphabet.contains(namespace,localname, OntologyAlphabet.CONCEPT_ATTRIBUTE)) 
					path = df.getNewAtomicPath(ca);
				else if (alphabet.contains(namespace,localname, OntologyAlphabet.ROLE)) 
					path = df.getNewAtomicPath(df.getAtomicRole(namespace,localname));
				else 
					throw new OntologyAlphabetException ("Cannot find the atomic role " + namespace + localname + " in the ontology alphabet!");
			}
			else {
				// InverseDataPropertyOf, which the other two overloads accept, is not among the
				// kinds handled with iri and ends here.
				throw new RuntimeException("Cannot establish the simple property expression");
			}
			return path;
			}
		else
			return IdcAxiomTranslator.translateSimplePropertyExpression(ispe, df, alphabet);
	}
	
	
	
	/*
	 * Function that translates the simple propery expressions of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translateSimplePropertyExpression(ISimplePropertyExpression ispe, DomainFactory df, OntologyAlphabet alphabet) throws OntologyAlphabetException {
		// Follows the same try-one-kind-then-the-other rule as the iri variant, but without the
		// prefix manager. For ObjectPropertyURI, namespace and local name come from
		// DomainFactory's extractors. For DataPropertyExpression, the raw scheme-specific part is
		// used as a single name in the two-argument contains. Inverse properties, object or data,
		// are built without any alphabet lookup.
		AtomicRole ar = null;
		Path path = null;
		if (ispe instanceof InverseDataPropertyOf) {
			IKeyDataPropertyExpression kdpe = (InverseDataPropertyOf) ispe;
			InverseConceptAttribute ica = df.getNewInverseCA(((InverseDataPropertyOf) kdpe).getDataPropertyDescription().getDataPropertyURI().getURI().getRawSchemeSpecificPart());
			path = df.getNewAtomicPath(ica);		
		}
		else if (ispe instanceof InverseObjectPropertyOf) {
			InverseObjectPropertyOf iop = (InverseObjectPropertyOf) ispe;
			ar = df.getAtomicRole(iop.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true);
			path = df.getNewAtomicPath(ar);
		}
		else if (ispe instanceof ObjectPropertyURI) {
			ObjectPropertyURI opuri = (ObjectPropertyURI) ispe;
			// The extractors work on opuri.toString(), not on the URI's parts, so the split
			// depends on how ObjectPropertyURI renders itself as a string.
			String n = DomainFactory.extractLocalName(opuri.toString());
			String ns = DomainFactory.extractNamespace(opuri.toString());
			ar = df.getAtomicRole(ns, n);
			// binarySetName is the full URI string and is used only in the error message.
			String binarySetName = opuri.getURI().toString();
			
			if (alphabet.contains(ns,n, OntologyAlphabet.ROLE)) {
				path = df.getNewAtomicPath(ar);
			}
			else if (alphabet.contains(ns,n, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
				path = df.getNewAtomicPath(df.getConceptAttribute(ns,n));
			}
			else {
				throw new OntologyAlphabetException ("Cannot find the concept attribute " + binarySetName + " in the ontology alphabet!");
			}
		}
		else if (ispe instanceof DataPropertyExpression) {
			DataPropertyExpression dap = (DataPropertyExpression) ispe;
			ConceptAttribute ca = df.getConceptAttribute(dap.getDataPropertyURI().getURI().getRawSchemeSpecificPart());
			String binarySetName = dap.getDataPropertyURI().getURI().getRawSchemeSpecificPart();
			// Concept attribute is tried first and role second, the opposite order of the
			// ObjectPropertyURI branch above.
			if (alphabet.contains(binarySetName, OntologyAlphabet.CONCEPT_ATTRIBUTE)) 
				path = df.getNewAtomicPath(ca);
			else if (alphabet.contains(binarySetName, OntologyAlphabet.ROLE)) 
				path = df.getNewAtomicPath(df.getAtomicRole(binarySetName));
			else 
				throw new OntologyAlphabetException ("Cannot find the atomic role " + binarySetName + " in the ontology alphabet!");
		}
		else {
			throw new RuntimeException("Canno establish the simple property expression");
		}
		return path;
	}
	
	
	
	/*
	 * Function that translates the test role expression of IdC in a quonto path.
	 */
	private static Path translateTestRoleExpression(TestRoleExpression tre, DomainFactory df, boolean iri) throws OntologyAlphabetException, UnrecognizedTypeException, PrefixManagerException {
		
		// With iri, a class expression becomes a test role over the same basic concept that
		// translateClassURI builds with iri, and a datatype becomes a value set named by the
		// resolved namespace and local name. ObjectPropertyRange differs: its value set is named
		// by the whole URI string, with no prefix resolution. With iri false, everything goes to
		// the two-argument overload. No alphabet is consulted in either case.
		if(iri) {
			Path path = null;
			IDescriptionForIC ides = tre.getIDescriptionForIC();
			if (ides instanceof IClassExpression) {
				IClassExpression desc = (IClassExpression) ides;
				IBasicConcept ac = null;
				// This chain repeats translateClassURI(desc, df, true) branch for branch, so the
				// two need matching changes.
				if (desc instanceof ClassURI) {
					ClassURI classuri = (ClassURI) desc;
					String namespace = df.getPrefixManager().getNamespace(classuri.getURI().getScheme().concat(":"));
					ac = df.getAtomicConcept(namespace, classuri.getURI().getSchemeSpecificPart());
				}
				else if (desc instanceof DataMinCardinality) {
					DataMinCardinality dmc = (DataMinCardinality) desc;
					String namespace = df.getPrefixManager().getNamespace(dmc.getDPExpression().getDataPropertyURI().getURI().getScheme().concat(":"));
					ac = df.getConceptAttributeDomain(df.getConceptAttribute(namespace, dmc.getDPExpression().getDataPropertyURI().getURI().getSchemeSpecificPart()));
				}
				else if (desc instanceof ObjectMinCardinality) {
					ObjectMinCardinality omc = (ObjectMinCardinality) desc;
					IObjectPropertyExpression iobj = omc.getOPExpression();
					if (iobj instanceof ObjectPropertyURI) {
						ObjectPropertyURI o = (ObjectPropertyURI) iobj;
						String namespace = df.getPrefixManager().getNamespace(o.getURI().getScheme().concat(":"));
						ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getURI().getSchemeSpecificPart(),false));
					}
					else if (iobj instanceof InverseObjectPropertyOf) {
						InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
						String namespace = df.getPrefixManager().getNamespace(o.getObjectPropertyURI().getURI().getScheme().concat(":"));
						ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getObjectPropertyURI().getURI().getSchemeSpecificPart(),true));
					}
				}
				else if (desc instanceof ObjectSomeValueFrom) {
					ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
					IObjectPropertyExpression iobj = osvf.getOPExpression();
					if (iobj instanceof ObjectPropertyURI) {
						ObjectPropertyURI o = (ObjectPropertyURI) iobj;
						String namespace = df.getPrefixManager().getNamespace(o.getURI().getScheme().concat(":"));
						ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getURI().getSchemeSpecificPart(),false));
					}
					else if (iobj instanceof InverseObjectPropertyOf) {
						InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
						String namespace = df.getPrefixManager().getNamespace(o.getObjectPropertyURI().getURI().getScheme().concat(":"));
						ac = df.getExistentialRole(df.getAtomicRole(namespace, o.getObjectPropertyURI().getURI().getSchemeSpecificPart(),true));
					}
				}
				else if (desc instanceof DataSomeValueFrom) {
					DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
					String namespace = df.getPrefixManager().getNamespace(dsvf.getDPExpression().getDataPropertyURI().getURI().getScheme().concat(":"));
					ac = df.getConceptAttributeDomain(df.getConceptAttribute(namespace, dsvf.getDPExpression().getDataPropertyURI().getURI().getSchemeSpecificPart()));
				}
				path = df.getNewTestRole(ac);
			}
			else if (ides instanceof DataPropertyRange) {
				DataPropertyRange dpr = (DataPropertyRange) ides;
				String namespace = df.getPrefixManager().getNamespace(dpr.getDataPropertyExpression().getDataPropertyURI().getURI().getScheme().concat(":"));
				BasicValueSet bvs = df.getAtomicValueSet(namespace,dpr.getDataRange().getDataTypeURI().getURI().getSchemeSpecificPart());
				path = df.getNewTestRole(bvs);
			}
			else if (ides instanceof DatatypeURI) {
				DatatypeURI datatype = (DatatypeURI) ides;
				String namespace = df.getPrefixManager().getNamespace(datatype.getURI().getScheme().concat(":"));
				BasicValueSet bvs = df.getAtomicValueSet(namespace,datatype.getURI().getSchemeSpecificPart());
				path = df.getNewTestRole(bvs);
			}
			else if (ides instanceof ObjectPropertyRange) {
				ObjectPropertyRange opr = (ObjectPropertyRange) ides;
				ISuperClass sup = opr.getISuperClass();
				// name stays null when the super class is not a class expression or is none of the
				// five kinds below, and getAtomicValueSet then receives that null.
				String name = null;
				if (sup instanceof IClassExpression) {
					IClassExpression desc = (IClassExpression) sup;
					if (desc instanceof ClassURI) {
						ClassURI classuri = (ClassURI) desc;
						// Unlike the rest of the iri branch, the whole URI string is used here,
						// scheme included, so ex:Person stays 'ex:Person'.
						name = classuri.getURI().toString();
					}
					else if (desc instanceof DataMinCardinality) {
						DataMinCardinality dmc = (DataMinCardinality) desc;
						name = dmc.getDPExpression().getDataPropertyURI().getURI().toString();
					}
					else if (desc instanceof ObjectMinCardinality) {
						ObjectMinCardinality omc = (ObjectMinCardinality) desc;
						IObjectPropertyExpression iobj = omc.getOPExpression();
						if (iobj instanceof ObjectPropertyURI) {
							ObjectPropertyURI o = (ObjectPropertyURI) iobj;
							name = o.getURI().toString();
						}
						else if (iobj instanceof InverseObjectPropertyOf) {
							InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
							name = o.getObjectPropertyURI().getURI().toString();
						}
					}
					else if (desc instanceof ObjectSomeValueFrom) {
						ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
						IObjectPropertyExpression iobj = osvf.getOPExpression();
						if (iobj instanceof ObjectPropertyURI) {
							ObjectPropertyURI o = (ObjectPropertyURI) iobj;
							name = o.getURI().toString();
						}
						else if (iobj instanceof InverseObjectPropertyOf) {
							InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
							name = o.getObjectPropertyURI().getURI().toString();
						}
					}
					else if (desc instanceof DataSomeValueFrom) {
						DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
						name = dsvf.getDPExpression().getDataPropertyURI().getURI().toString();
					}
				}
				BasicValueSet bvs = df.getAtomicValueSet(name);
				path = df.getNewTestRole(bvs);
			}
			// path is null when the description is none of the four kinds handled above.
			return path;
		}
		else
			return IdcAxiomTranslator.translateTestRoleExpression(tre,df);
		
	}
	
	
	/*
	 * Function that translates the test role expression of IdC in a quonto path.
	 */
	private static Path translateTestRoleExpression(TestRoleExpression tre, DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException {
		// Handles the same four description kinds as the iri version, with every name taken from a
		// raw scheme-specific part. No alphabet is consulted here, even when this method is
		// reached from an alphabet-checking translatePath.
		Path path = null;
		IDescriptionForIC ides = tre.getIDescriptionForIC();
		if (ides instanceof IClassExpression) {
			IClassExpression desc = (IClassExpression) ides;
			IBasicConcept ac = null;
			// This chain builds the same concept as translateClassURI(desc, df), so keep the two
			// in step.
			if (desc instanceof ClassURI) {
				ClassURI classuri = (ClassURI) desc;
				ac = df.getAtomicConcept(classuri.getURI().getRawSchemeSpecificPart());
			}
			else if (desc instanceof DataMinCardinality) {
				DataMinCardinality dmc = (DataMinCardinality) desc;
				ac = df.getConceptAttributeDomain(df.getConceptAttribute(dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
			}
			else if (desc instanceof ObjectMinCardinality) {
				ObjectMinCardinality omc = (ObjectMinCardinality) desc;
				IObjectPropertyExpression iobj = omc.getOPExpression();
				if (iobj instanceof ObjectPropertyURI) {
					ObjectPropertyURI o = (ObjectPropertyURI) iobj;
					ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(),false));
				}
				else if (iobj instanceof InverseObjectPropertyOf) {
					InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
					ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
				}
			}
			else if (desc instanceof ObjectSomeValueFrom) {
				ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
				IObjectPropertyExpression iobj = osvf.getOPExpression();
				if (iobj instanceof ObjectPropertyURI) {
					ObjectPropertyURI o = (ObjectPropertyURI) iobj;
					ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(),false));
				}
				else if (iobj instanceof InverseObjectPropertyOf) {
					InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
					ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
				}
			}
			else if (desc instanceof DataSomeValueFrom) {
				DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
				ac = df.getConceptAttributeDomain(df.getConceptAttribute(dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
			}
			path = df.getNewTestRole(ac);
		}
		else if (ides instanceof DataPropertyRange) {
			DataPropertyRange dpr = (DataPropertyRange) ides;
			// Only the data range's datatype URI names the value set; the data property of the
			// range is not read.
			BasicValueSet bvs = df.getAtomicValueSet(dpr.getDataRange().getDataTypeURI().getURI().getRawSchemeSpecificPart());
			path = df.getNewTestRole(bvs);
		}
		else if (ides instanceof DatatypeURI) {
			DatatypeURI datatype = (DatatypeURI) ides;
			BasicValueSet bvs = df.getAtomicValueSet(datatype.getURI().getRawSchemeSpecificPart());
			path = df.getNewTestRole(bvs);
		}
		else if (ides instanceof ObjectPropertyRange) {
			ObjectPropertyRange opr = (ObjectPropertyRange) ides;
			ISuperClass sup = opr.getISuperClass();
			// As in the iri version, name stays null when the super class matches none of the
			// kinds below.
			String name = null;
			if (sup instanceof IClassExpression) {
				IClassExpression desc = (IClassExpression) sup;
				if (desc instanceof ClassURI) {
					ClassURI classuri = (ClassURI) desc;
					// Unlike the iri version, ObjectPropertyRange names here come from the raw
					// scheme-specific part, so ex:Person gives 'Person'.
					name = classuri.getURI().getRawSchemeSpecificPart();
				}
				else if (desc instanceof DataMinCardinality) {
					DataMinCardinality dmc = (DataMinCardinality) desc;
					name = dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart();
				}
				else if (desc instanceof ObjectMinCardinality) {
					ObjectMinCardinality omc = (ObjectMinCardinality) desc;
					IObjectPropertyExpression iobj = omc.getOPExpression();
					if (iobj instanceof ObjectPropertyURI) {
						ObjectPropertyURI o = (ObjectPropertyURI) iobj;
						name = o.getURI().getRawSchemeSpecificPart();
					}
					else if (iobj instanceof InverseObjectPropertyOf) {
						InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
						name = o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart();
					}
				}
				else if (desc instanceof ObjectSomeValueFrom) {
					ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) desc;
					IObjectPropertyExpression iobj = osvf.getOPExpression();
					if (iobj instanceof ObjectPropertyURI) {
						ObjectPropertyURI o = (ObjectPropertyURI) iobj;
						name = o.getURI().getRawSchemeSpecificPart();
					}
					else if (iobj instanceof InverseObjectPropertyOf) {
						InverseObjectPropertyOf o = (InverseObjectPropertyOf) iobj;
						name = o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart();
					}
				}
				else if (desc instanceof DataSomeValueFrom) {
					DataSomeValueFrom dsvf = (DataSomeValueFrom) desc;
					name = dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart();
				}
			}
			BasicValueSet bvs = df.getAtomicValueSet(name);
			path = df.getNewTestRole(bvs);
		}
		return path;
	}
	
	
	/*
	 * Function that translates the composition class of IdC in a quonto path.
	 */
	private static Path translateCompositionClass(CompositionClass compclass, DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException {
		// Sub-paths go back through translatePath, so a composition may nest further compositions,
		// test roles or simple properties to any depth. The first two paths are passed separately
		// and the rest in list order, so extra paths p3 and p4 yield getNewComposedPath(p1, p2,
		// [p3, p4]). An empty set gives a zero-length array.
		IPath fspath1 = compclass.getFirstPath();
		Path firstPath = IdcAxiomTranslator.translatePath(fspath1, df);
		IPath fspath2 = compclass.getSecondPath();
		Path secondPath = IdcAxiomTranslator.translatePath(fspath2, df);
		List<IPath> setpaths = compclass.getSetPath();
		int dim = setpaths.size();
		Path[] restOfPath = new Path[dim];
		for (int i=0;i<dim;i++) {
			IPath fspath = setpaths.get(i);
			Path quontopath = IdcAxiomTranslator.translatePath(fspath, df);
			restOfPath[i]=quontopath;
		}
		return df.getNewComposedPath(firstPath, secondPath, restOfPath);
	}
	
	
	/*
	 * Function that translates the composition class of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translateCompositionClass(CompositionClass compclass, DomainFactory df,OntologyAlphabet alphabet,boolean iri) throws OntologyAlphabetException, UnrecognizedTypeException, PrefixManagerException {
		// Same assembly, but alphabet and iri are passed down, so every nested simple property is
		// resolved and checked the same way as a top-level one.
		IPath fspath1 = compclass.getFirstPath();
		Path firstPath = IdcAxiomTranslator.translatePath(fspath1, df,alphabet,iri);
		IPath fspath2 = compclass.getSecondPath();
		Path secondPath = IdcAxiomTranslator.translatePath(fspath2, df,alphabet,iri);
		List<IPath> setpaths = compclass.getSetPath();
		int dim = setpaths.size();
		Path[] restOfPath = new Path[dim];
		for (int i=0;i<dim;i++) {
			IPath fspath = setpaths.get(i);
			Path quontopath = IdcAxiomTranslator.translatePath(fspath, df,alphabet,iri);
			restOfPath[i]=quontopath;
		}
		return df.getNewComposedPath(firstPath, secondPath, restOfPath);
	}
	
	
	
	/*
	 * Function that translates the composition class of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translateCompositionClass(CompositionClass compclass, DomainFactory df,OntologyAlphabet alphabet) throws OntologyAlphabetException, UnrecognizedTypeException {
		// Same assembly with alphabet lookups for nested simple properties and no prefix
		// resolution.
		IPath fspath1 = compclass.getFirstPath();
		Path firstPath = IdcAxiomTranslator.translatePath(fspath1, df,alphabet);
		IPath fspath2 = compclass.getSecondPath();
		Path secondPath = IdcAxiomTranslator.translatePath(fspath2, df,alphabet);
		List<IPath> setpaths = compclass.getSetPath();
		int dim = setpaths.size();
		Path[] restOfPath = new Path[dim];
		for (int i=0;i<dim;i++) {
			IPath fspath = setpaths.get(i);
			Path quontopath = IdcAxiomTranslator.translatePath(fspath, df,alphabet);
			restOfPath[i]=quontopath;
		}
		return df.getNewComposedPath(firstPath, secondPath, restOfPath);
	}
	
	
	
	
	/*
	 * Function that translates the path of IdC in a quonto path.
	 */
	private static Path translatePath(IPath fspath, DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException {
		// ISimplePropertyExpression is tested first, then test roles, then compositions. A path of
		// any other kind yields null, which callers pass on unchanged to addPath or to the
		// composed path.
		Path path=null;
		if (fspath instanceof ISimplePropertyExpression) {
			ISimplePropertyExpression ispe = (ISimplePropertyExpression) fspath;
			path = IdcAxiomTranslator.translateSimplePropertyExpression(ispe,df);
		}
		else if (fspath instanceof TestRoleExpression) {
			TestRoleExpression tre = (TestRoleExpression) fspath;
			path = IdcAxiomTranslator.translateTestRoleExpression(tre, df);
		}
		else if (fspath instanceof CompositionClass) {
			CompositionClass compclass = (CompositionClass) fspath;
			path= IdcAxiomTranslator.translateCompositionClass(compclass,df);
		}
		return path;
	}
	
	
	
	/*
	 * Function that translates the path of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translatePath(IPath fspath, DomainFactory df, OntologyAlphabet alphabet,boolean iri) throws OntologyAlphabetException, UnrecognizedTypeException, PrefixManagerException {
		// Test roles receive only the iri flag, not the alphabet, so atoms inside test roles are
		// never checked against it.
		Path path=null;
		if (fspath instanceof ISimplePropertyExpression) {
			ISimplePropertyExpression ispe = (ISimplePropertyExpression) fspath;
			path = IdcAxiomTranslator.translateSimplePropertyExpression(ispe,df,alphabet,iri);
		}
		else if (fspath instanceof TestRoleExpression) {
			TestRoleExpression tre = (TestRoleExpression) fspath;
			path = IdcAxiomTranslator.translateTestRoleExpression(tre, df,iri);
		}
		else if (fspath instanceof CompositionClass) {
			CompositionClass compclass = (CompositionClass) fspath;
			path= IdcAxiomTranslator.translateCompositionClass(compclass,df,alphabet,iri);
		}
		return path;
	}
	
	/*
	 * Function that translates the path of IdC in a quonto path with the check of the belonging of the atoms of the extra-logic triples in an alphabet.
	 */
	private static Path translatePath(IPath fspath, DomainFactory df, OntologyAlphabet alphabet) throws OntologyAlphabetException, UnrecognizedTypeException {
		// Test roles fall back to the alphabet-free translator, while simple properties and
		// compositions keep the alphabet.
		Path path=null;
		if (fspath instanceof ISimplePropertyExpression) {
			ISimplePropertyExpression ispe = (ISimplePropertyExpression) fspath;
			path = IdcAxiomTranslator.translateSimplePropertyExpression(ispe,df,alphabet);
		}
		else if (fspath instanceof TestRoleExpression) {
			TestRoleExpression tre = (TestRoleExpression) fspath;
			path = IdcAxiomTranslator.translateTestRoleExpression(tre, df);
		}
		else if (fspath instanceof CompositionClass) {
			CompositionClass compclass = (CompositionClass) fspath;
			path= IdcAxiomTranslator.translateCompositionClass(compclass,df,alphabet);
		}
		return path;
	}
}
