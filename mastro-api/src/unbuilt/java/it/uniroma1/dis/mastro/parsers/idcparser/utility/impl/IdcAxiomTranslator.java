/*
 * Converts a parsed identification-constraint axiom into a Quonto IdConstraint by turning each
 * path of the axiom into a Path and the identified class expression into a basic concept.
 * translate walks the first path and then the remaining set paths, sending each through
 * translatePath. translatePath dispatches on the path's runtime type to the simple-property,
 * test-role or composition translator, and compositions recurse back into translatePath for their
 * sub-paths. Each public translate has a variant that takes an OntologyAlphabet, which decides
 * whether a simple property name becomes a role or a concept attribute and checks the identified
 * concept against that alphabet. No state lives in the class: each translate call builds its own
 * DomainFactory and passes it through the helpers.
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
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.List;

/**
 * Holds only static methods and no fields, so separate calls share nothing beyond the factory
 * handed between helpers within one call.
 */
public class IdcAxiomTranslator {
	
	/**
	 * Paths are added in axiom order, with the first path before the set paths, so the
	 * constraint's path list mirrors the axiom. No name is checked here: simple object properties
	 * become atomic roles and data properties become concept attributes purely from their parsed
	 * type. The identified concept comes from translateClassURI and is null when the class
	 * expression matches none of its branches.
	 */
	public static IdConstraint translate(IdcAxiom axiom) throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		// A fresh factory for this call; every helper below receives this same instance.
		DomainFactory df = new DomainFactory();
		
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		
		List<IPath> setPaths = axiom.getSetPath();
		
		IPath firstPath = axiom.getFirstIPath();
		Path firstQuontoPath = translatePath(firstPath,df);
		idconstraint.addPath(firstQuontoPath);
		
		for(int num = 0; num < setPaths.size();num++){
			IPath setPath = setPaths.get(num);
			Path setQuontoPath = translatePath(setPath,df);
			idconstraint.addPath(setQuontoPath);
		}
		IBasicConcept bc = translateClassURI(axiom.getClassExpression(),df);
		idconstraint.setIdConcept(bc);
		
		
		return idconstraint;
	}
	
	/**
	 * Follows the same sequence as the one-argument translate, but simple properties are resolved
	 * against the alphabet. The identified concept is checked only after all paths are translated,
	 * so a path name missing from the alphabet fails before a missing concept name. Test-role
	 * paths still go through the alphabet-free translator.
	 */
	public static IdConstraint translate(IdcAxiom axiom, OntologyAlphabet alphabet ) throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		DomainFactory df = new DomainFactory();
		
		IdConstraint idconstraint = df.getNewIdentificationConstraint();
		
		List<IPath> setPaths = axiom.getSetPath();
		
		IPath firstPath = axiom.getFirstIPath();
		Path firstQuontoPath = translatePath(firstPath,df,alphabet);
		idconstraint.addPath(firstQuontoPath);
		
		for(int num = 0; num < setPaths.size();num++){
			IPath setPath = setPaths.get(num);
			Path setQuontoPath = translatePath(setPath,df,alphabet);
			idconstraint.addPath(setQuontoPath);
		}
		IBasicConcept bc = translateClassURI(axiom.getClassExpression(),df);
		// Throws OntologyAlphabetException if the concept's name is absent under its expected
		// kind, before the concept is attached to the constraint.
		checkBasicConceptAlphabet(bc,alphabet);
		idconstraint.setIdConcept(bc);
		
		
		return idconstraint;
	}
	/**
	 * Maps a class expression to a basic concept. A named class becomes an atomic concept, and a
	 * data min-cardinality or data some-values becomes the domain of a concept attribute. An
	 * object min-cardinality or object some-values becomes an existential role whose inverse flag
	 * is true only for InverseObjectPropertyOf. The min-cardinality and some-values forms give the
	 * same concept, since no cardinality value is read. Any other expression, or an object
	 * property of another type, leaves the result null.
	 */
	private static IBasicConcept translateClassURI(IClassExpression desc, IDomainFactory df){
		IBasicConcept ac = null;
		
		if(desc instanceof ClassURI){
			ClassURI classuri = (ClassURI)desc;
			// Entity names across this class are taken from the URI's raw scheme-specific part.
			ac = df.getAtomicConcept(classuri.getURI().getRawSchemeSpecificPart());
		}
		else if(desc instanceof DataMinCardinality){
			DataMinCardinality dmc = (DataMinCardinality)desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		else if(desc instanceof ObjectMinCardinality){
			ObjectMinCardinality omc = (ObjectMinCardinality)desc;
			IObjectPropertyExpression iobj = omc.getOPExpression();
			if(iobj instanceof ObjectPropertyURI){
				ObjectPropertyURI o = (ObjectPropertyURI)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(), false));
			}
			else if(iobj instanceof InverseObjectPropertyOf){
				InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
			}
		}
		else if(desc instanceof ObjectSomeValueFrom){
			ObjectSomeValueFrom osvf = (ObjectSomeValueFrom)desc;
			IObjectPropertyExpression iobj = osvf.getOPExpression();
			if(iobj instanceof ObjectPropertyURI){
				ObjectPropertyURI o = (ObjectPropertyURI)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(), false));
			}
			else if(iobj instanceof InverseObjectPropertyOf){
				InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(), true));
			}
			
		}
		else if(desc instanceof DataSomeValueFrom){
			DataSomeValueFrom dsvf = (DataSomeValueFrom)desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		return ac;

	}
	
	// Alphabet kinds: 0 atomic concept, 2 atomic role, 3 concept attribute, 4 role attribute.
	private static void checkBasicConceptAlphabet(IBasicConcept bc, OntologyAlphabet alphabet) throws OntologyAlphabetException{
		
				// Each branch checks the name under the kind that matches the concept's runtime
				// type. An existential role is checked through its basic role rather than under
				// its own name. Unknown concept or role types throw the unchecked
				// QuontoPreconditionException instead of OntologyAlphabetException.
				String atomicName = bc.getName();
				
				if(bc instanceof AtomicConcept){
					
					if(!alphabet.contains(atomicName, 0))
						throw new OntologyAlphabetException("The atomic concept " + atomicName + " is not in the ontology alphabet!");
					
				}
				else if(bc instanceof ExistentialRole){
					ExistentialRole er = (ExistentialRole)bc;
					IBasicRole br = er.getBasicRole();
					
					if(br instanceof AtomicRole){
						AtomicRole ar = (AtomicRole)br;
						String atomicRoleName = ar.getName();
						if(!alphabet.contains(atomicRoleName, 2))
							throw new OntologyAlphabetException("The atomic role " + atomicRoleName + " is not in the ontology alphabet!");
					} else
					if(br instanceof RoleAttributeDomain){
						RoleAttributeDomain rad = (RoleAttributeDomain)br;
						String radName = rad.getName();
						if(!alphabet.contains(radName, 4))
							throw new OntologyAlphabetException("The role attribute " + radName + " is not in the ontology alphabet!");
					}
					else
						throw new QuontoPreconditionException("Cannot decode the type of basic role!");
				}
				else if(bc instanceof ConceptAttributeDomain){
					ConceptAttributeDomain cad = (ConceptAttributeDomain)bc;
					String cadString = cad.getName();
					if(!alphabet.contains(cadString, 3))
						throw new OntologyAlphabetException("The concept attribute " + cadString + " is not in the ontology alphabet!");
				}
				else
					throw new QuontoPreconditionException("Cannot decode the type of basic concept!");
				
	}
	/**
	 * Builds a one-step path from the parsed property type alone. An inverse object property gives
	 * an atomic role flagged inverse, and a plain ObjectPropertyURI gives a role through the
	 * one-argument getAtomicRole. A DataPropertyExpression gives a concept attribute, and an
	 * InverseDataPropertyOf gives an inverse concept attribute. An object property description
	 * other than ObjectPropertyURI throws RuntimeException, and an expression that is neither an
	 * object nor a key data property returns null.
	 */
	private static Path translateSimplePropertyExpression(ISimplePropertyExpression ispe, DomainFactory df){
		AtomicRole ar = null;
		Path path = null;
		if(ispe instanceof IObjectPropertyExpression){
			if(ispe instanceof InverseObjectPropertyOf){
				InverseObjectPropertyOf iop = (InverseObjectPropertyOf)ispe;
				ar = df.getAtomicRole(iop.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(), true);
			}
			else if(ispe instanceof IObjectPropertyDescription){
				if(ispe instanceof ObjectPropertyURI){
					ObjectPropertyURI opuri = (ObjectPropertyURI)ispe;
					ar = df.getAtomicRole(opuri.getURI().getRawSchemeSpecificPart());
				}
				else{
					throw new RuntimeException("Cannot decode the object property expression for this IdC");
				}
			} 
			
			path = df.getNewAtomicPath(ar);
		}
		else if(ispe instanceof IKeyDataPropertyExpression){
			if(ispe instanceof DataPropertyExpression){
				DataPropertyExpression da = (DataPropertyExpression)ispe;
				ConceptAttribute ca = df.getConceptAttribute(da.getDataPropertyURI().getURI().getRawSchemeSpecificPart());
				path = df.getNewAtomicPath(ca);
				
			}
			else if (ispe instanceof InverseDataPropertyOf){
				InverseDataPropertyOf inda = (InverseDataPropertyOf)ispe;
				InverseConceptAttribute ica = df.getNewInverseCA(inda.getDataPropertyDescription().getDataPropertyURI().getURI().getRawSchemeSpecificPart());
				path = df.getNewAtomicPath(ica);
			}
		}
		return path;
	}
	
/**
 * Inverse forms are built as in the alphabet-free version and are not looked up; only plain object
 * and data property names are resolved against the alphabet. For a plain name the alphabet
 * overrides the parsed type: an ObjectPropertyURI is tried as an atomic role (kind 2) and then as
 * a concept attribute (kind 3), and a DataPropertyExpression is tried in the opposite order. For
 * example, a name parsed as ObjectPropertyURI but listed only under kind 3 yields a
 * concept-attribute path. A name under neither kind throws OntologyAlphabetException, and any
 * other expression type throws RuntimeException.
 */
private static Path translateSimplePropertyExpression(ISimplePropertyExpression ispe, DomainFactory df, OntologyAlphabet alphabet) throws OntologyAlphabetException{
	AtomicRole ar = null;
	IKeyDataPropertyExpression kdpe = null;
	Path path = null;
	// Dispatch here tests concrete types only, without the interface checks the alphabet-free
	// version makes first.
	if(ispe instanceof InverseDataPropertyOf){
		kdpe = (InverseDataPropertyOf)ispe;
		InverseConceptAttribute ica = df.getNewInverseCA(((InverseDataPropertyOf)kdpe).getDataPropertyDescription().getDataPropertyURI().getURI().getRawSchemeSpecificPart());
		path = df.getNewAtomicPath(ica);
	} 
	else if(ispe instanceof InverseObjectPropertyOf){
		InverseObjectPropertyOf iop = (InverseObjectPropertyOf)ispe;
		ar = df.getAtomicRole(iop.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(), true);
		path = df.getNewAtomicPath(ar);
	}
	else if(ispe instanceof ObjectPropertyURI){
		ObjectPropertyURI opuri = (ObjectPropertyURI)ispe;
		// The role is built before the lookup but is used only when the name is found under kind
		// 2.
		ar = df.getAtomicRole(opuri.getURI().getRawSchemeSpecificPart());
		String binarySetName = opuri.getURI().getRawSchemeSpecificPart();
		if(alphabet.contains(binarySetName, 2))
			path = df.getNewAtomicPath(ar);
		else if(alphabet.contains(binarySetName, 3))
			path = df.getNewAtomicPath(df.getConceptAttribute(binarySetName));
		else
			throw new OntologyAlphabetException("Cannot find the concept attribute " + binarySetName + " in the ontology alphabet!");
	}
	else if (ispe instanceof DataPropertyExpression){
		DataPropertyExpression dap = (DataPropertyExpression)ispe;
		ConceptAttribute ca = df.getConceptAttribute(dap.getDataPropertyURI().getURI().getRawSchemeSpecificPart());
		String binarySetName = dap.getDataPropertyURI().getURI().getRawSchemeSpecificPart();
		if(alphabet.contains(binarySetName, 3))
			path = df.getNewAtomicPath(ca);
		else if(alphabet.contains(binarySetName, 2))
			path = df.getNewAtomicPath(df.getAtomicRole(binarySetName));
		else
			throw new OntologyAlphabetException("Cannot find the atomic role " + binarySetName + " in the ontology alphabet!");
	}
	else{
		throw new RuntimeException("Canno establish the simple property expression");
	}
	return path;
}

/**
 * Builds a test-role path from the description. A class expression is mapped the same way
 * translateClassURI maps it and wrapped as a concept test. DataPropertyRange and DatatypeURI
 * become a test on the atomic value set named by the datatype. No alphabet is consulted, and a
 * description of any other type returns null.
 */
private static Path translateTestRoleExpression(TestRoleExpression tre, DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException{
	Path path = null;
	IDescriptionForIC ides = tre.getIDescriptionForIC();
	if(ides instanceof IClassExpression){
		IClassExpression desc = (IClassExpression)ides;
		IBasicConcept ac = null;
		if(desc instanceof ClassURI){
			ClassURI classuri = (ClassURI)desc;
			ac = df.getAtomicConcept(classuri.getURI().getRawSchemeSpecificPart());
		}
		else if(desc instanceof DataMinCardinality){
			DataMinCardinality dmc = (DataMinCardinality)desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		else if(desc instanceof ObjectMinCardinality){
			ObjectMinCardinality omc = (ObjectMinCardinality)desc;
			IObjectPropertyExpression iobj = omc.getOPExpression();
			if(iobj instanceof ObjectPropertyURI){
				ObjectPropertyURI o = (ObjectPropertyURI)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(), false));
			}
			else if(iobj instanceof InverseObjectPropertyOf){
				InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(),true));
			}
		}
		else if(desc instanceof ObjectSomeValueFrom){
			ObjectSomeValueFrom osvf = (ObjectSomeValueFrom)desc;
			IObjectPropertyExpression iobj = osvf.getOPExpression();
			if(iobj instanceof ObjectPropertyURI){
				ObjectPropertyURI o = (ObjectPropertyURI)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getURI().getRawSchemeSpecificPart(), false));
			}
			else if(iobj instanceof InverseObjectPropertyOf){
				InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
				ac = df.getExistentialRole(df.getAtomicRole(o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart(), true));
			}
			
		}
		else if(desc instanceof DataSomeValueFrom){
			DataSomeValueFrom dsvf = (DataSomeValueFrom)desc;
			ac = df.getConceptAttributeDomain(df.getConceptAttribute(dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart()));
		}
		
		// ac stays null when the class expression matches none of the branches above.
		path = df.getNewTestRole(ac);
	}
	else if(ides instanceof DataPropertyRange){
		DataPropertyRange dpr = (DataPropertyRange)ides;
		BasicValueSet bvs = df.getAtomicValueSet(dpr.getDataRange().getDataTypeURI().getURI().getRawSchemeSpecificPart());
		path = df.getNewTestRole(bvs);
	}
	else if(ides instanceof DatatypeURI){
		DatatypeURI datatype = (DatatypeURI)ides;
		BasicValueSet bvs = df.getAtomicValueSet(datatype.getURI().getRawSchemeSpecificPart()); 
		path = df.getNewTestRole(bvs);
	}
	else if(ides instanceof ObjectPropertyRange){
		// For an object property range, only the name of the class or property inside the super
		// class is kept, and it names an atomic value set rather than a concept. The inverse flag
		// of InverseObjectPropertyOf is not carried over. If the super class is not a class
		// expression or matches no branch, name is still null when it reaches getAtomicValueSet.
		ObjectPropertyRange opr = (ObjectPropertyRange)ides;
		ISuperClass sup = opr.getISuperClass();
		String name = null;
		if(sup instanceof IClassExpression){
			IClassExpression desc = (IClassExpression)sup;
			if(desc instanceof ClassURI){
				ClassURI classuri = (ClassURI)desc;
				name = classuri.getURI().getRawSchemeSpecificPart();
			}
			else if(desc instanceof DataMinCardinality){
				DataMinCardinality dmc = (DataMinCardinality)desc;
				name = dmc.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart();
			}
			else if(desc instanceof ObjectMinCardinality){
				ObjectMinCardinality omc = (ObjectMinCardinality)desc;
				IObjectPropertyExpression iobj = omc.getOPExpression();
				if(iobj instanceof ObjectPropertyURI){
					ObjectPropertyURI o = (ObjectPropertyURI)iobj;
					name = o.getURI().getRawSchemeSpecificPart();
				}
				else if(iobj instanceof InverseObjectPropertyOf){
					InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
					name = o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart();
				}
			}
			else if(desc instanceof ObjectSomeValueFrom){
				ObjectSomeValueFrom osvf = (ObjectSomeValueFrom)desc;
				IObjectPropertyExpression iobj = osvf.getOPExpression();
				if(iobj instanceof ObjectPropertyURI){
					ObjectPropertyURI o = (ObjectPropertyURI)iobj;
					name = o.getURI().getRawSchemeSpecificPart();
				}
				else if(iobj instanceof InverseObjectPropertyOf){
					InverseObjectPropertyOf o = (InverseObjectPropertyOf)iobj;
					name = o.getObjectPropertyURI().getURI().getRawSchemeSpecificPart();
				}
				
			}
			else if(desc instanceof DataSomeValueFrom){
				DataSomeValueFrom dsvf = (DataSomeValueFrom)desc;
				name = dsvf.getDPExpression().getDataPropertyURI().getURI().getRawSchemeSpecificPart();
			}
			
		}
		BasicValueSet bvs = df.getAtomicValueSet(name);
		path = df.getNewTestRole(bvs);
	}
	return path;
}


/**
 * Translates the first and second sub-paths, then each remaining one in list order, through
 * translatePath, which can recurse back here for nested compositions. The composed path therefore
 * receives at least two translated steps, and an empty set list gives a zero-length rest array. No
 * alphabet is used.
 */
private static Path translateCompositionClass(CompositionClass compclass, DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException{
	Path path = null;
	
	IPath firstPath = compclass.getFirstPath();
	Path firstQuontoPath = translatePath(firstPath,df);
	
	IPath secondPath = compclass.getSecondPath();
	Path secondQuontoPath = translatePath(secondPath,df);
	
	List<IPath> setpaths = compclass.getSetPath();
	int dim = setpaths.size();
	// Sized to the set paths only, because the first and second paths are passed to
	// getNewComposedPath separately.
	Path [] restOfPath = new Path[dim];
	for(int i = 0; i < dim; i++){
		IPath setPath = setpaths.get(i);
		Path quontoPath = translatePath(setPath,df);
		restOfPath[i] = quontoPath;
	}
	
	path = df.getNewComposedPath(firstQuontoPath,secondQuontoPath,restOfPath);
	
	return path;
}

/**
 * Same steps as the alphabet-free composition, but the alphabet is passed down so that nested
 * simple properties are resolved by it.
 */
private static Path translateCompositionClass(CompositionClass compclass, DomainFactory df, OntologyAlphabet alphabet) throws OntologyAlphabetException, UnrecognizedTypeException{
	Path path = null;
	
	IPath firstPath = compclass.getFirstPath();
	Path firstQuontoPath = translatePath(firstPath,df,alphabet);
	
	IPath secondPath = compclass.getSecondPath();
	Path secondQuontoPath = translatePath(secondPath,df,alphabet);
	
	List<IPath> setpaths = compclass.getSetPath();
	
	
	int dim = setpaths.size();
	Path [] restOfPath = new Path[dim];
	for(int i = 0; i < dim; i++){
		IPath setPath = setpaths.get(i);
		Path quontoPath = translatePath(setPath,df,alphabet);
		restOfPath[i] = quontoPath;
	}
	
	path = df.getNewComposedPath(firstQuontoPath,secondQuontoPath,restOfPath);
	
	return path;
}
	/**
	 * Dispatches on the path's runtime type and returns null for a path that is none of the three
	 * handled kinds.
	 */
	private static Path translatePath(IPath ipath,DomainFactory df) throws OntologyAlphabetException, UnrecognizedTypeException{
		Path result = null;
		if(ipath instanceof ISimplePropertyExpression){
			ISimplePropertyExpression simple = (ISimplePropertyExpression)ipath;
			result = translateSimplePropertyExpression(simple,df);
		}
		else if(ipath instanceof TestRoleExpression){
			TestRoleExpression tre = (TestRoleExpression)ipath;
			result = translateTestRoleExpression(tre,df);
			
		}
		else if(ipath instanceof CompositionClass){
			CompositionClass compclass = (CompositionClass)ipath;
			result = translateCompositionClass(compclass,df);
		}
		return result;
	}
	
	/**
	 * Alphabet variant of the dispatcher: simple properties and compositions receive the alphabet,
	 * while test roles go to translateTestRoleExpression, which takes no alphabet.
	 */
	private static Path translatePath(IPath ipath,DomainFactory df, OntologyAlphabet alphabet) throws OntologyAlphabetException,UnrecognizedTypeException{
		Path result = null;
		if(ipath instanceof ISimplePropertyExpression){
			ISimplePropertyExpression simple = (ISimplePropertyExpression)ipath;
			
			result = translateSimplePropertyExpression(simple,df,alphabet);
		
		}
		else if(ipath instanceof TestRoleExpression){
			TestRoleExpression tre = (TestRoleExpression)ipath;
			result = translateTestRoleExpression(tre,df);
			
		}
		else if(ipath instanceof CompositionClass){
			CompositionClass compclass = (CompositionClass)ipath;
			result = translateCompositionClass(compclass,df,alphabet);
		}
		return result;
	}
	
}
