package it.uniroma1.dis.mastro.api.approximation;

import it.uniroma1.dis.mastro.api.owl2dllite.AxiomAlphabet;
import it.uniroma1.dis.mastro.api.owl2dllite.Utility;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * Each method builds candidate axioms from alphabet symbols only and keeps those the reasoner
 * entails. Results are HashSets, so equal axioms are kept once.
 */
public class IntensionalAxiomsApproximator
{

	/**
	 * Approximates entailed role irreflexivity axioms
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedRoleIrreflexivity(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		for (OWLObjectProperty OP : objectProperties) {
			// Only named properties are tried, because a property and its inverse are irreflexive
			// together.
			OWLIrreflexiveObjectPropertyAxiom irref = factory.getOWLIrreflexiveObjectPropertyAxiom(OP);
			if (hermit.isEntailed(irref)) {
				result.add(irref);
			}

		}
		return result;

	}

	/**
	 * Approximates entailed role reflexivity axioms
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedRoleReflexivity(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		for (OWLObjectProperty OP : objectProperties) {
			OWLReflexiveObjectPropertyAxiom ref = factory.getOWLReflexiveObjectPropertyAxiom(OP);
			if (hermit.isEntailed(ref)) {
				result.add(ref);
			}

		}
		return result;

	}

	/**
	 * Approximates entailed role functionalities and local functionalities.
	 * Checked patterns of local functionality given in Mastro are
	 * - SubClassOf(<C> ObjectMaxCardinality(1 <P>))
	 * - SubClassOf(<C> ObjectMaxCardinality(1 InverseOf(<P>)))
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */

	public static Set<OWLAxiom> entailedRoleFunctionalities(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		for (OWLObjectProperty OP : objectProperties) {
			OWLFunctionalObjectPropertyAxiom funct = factory.getOWLFunctionalObjectPropertyAxiom(OP);
			if (hermit.isEntailed(funct)) {
				result.add(funct);
			}
			else {
				result.addAll(entailedRoleLocalFunctionalities(ab, OP, hermit, factory));
			}
			OWLInverseFunctionalObjectPropertyAxiom invFunct = factory.getOWLInverseFunctionalObjectPropertyAxiom(OP);
			if (hermit.isEntailed(invFunct)) {
				result.add(invFunct);
			}
			else {
				// Same fallback for the inverse direction, checking max 1 inverse(P) per class.
				result.addAll(entailedRoleLocalFunctionalities(ab, OP.getInverseProperty(), hermit, factory));

			}
		}
		return result;

	}

	private static Set<OWLAxiom> entailedRoleLocalFunctionalities(AxiomAlphabet ab, OWLObjectPropertyExpression role,
			org.semanticweb.HermiT.Reasoner hermit, OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLClass> classes = ab.getClasses();
		// One restriction is built per role and reused for every class.
		OWLObjectMaxCardinality numRes = factory.getOWLObjectMaxCardinality(1, role);
		OWLSubClassOfAxiom localFunctionality;
		for (OWLClass C : classes) {
			localFunctionality = factory.getOWLSubClassOfAxiom(C, numRes);
			if (hermit.isEntailed(localFunctionality)) {
				result.add(localFunctionality);
			}
		}
		return result;

	}

	/**
	 * Approximates entailed attribute functionalities.
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedAttributeFunctionalities(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLDataProperty> dataProperties = ab.getDataProperties();
		for (OWLDataProperty DP : dataProperties) {
			OWLFunctionalDataPropertyAxiom funct = factory.getOWLFunctionalDataPropertyAxiom(DP);
			if (hermit.isEntailed(funct)) {
				result.add(funct);
			}
		}
		return result;
	}

	/**
	 * Approximates entailed value domain axioms
	 * Checked patterns of value domain axioms given in Mastro are
	 * - DataPropertyRange(<U> xsd:integer)
	 * - DataPropertyRange(<U> xsd:string)
	 * - DataPropertyRange(<U> xsd:float)
	 * - DataPropertyRange(<U> xsd:dateTime)
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedValueDomainAxioms(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLDataProperty> dataProperties = ab.getDataProperties();
		Set<OWLDatatype> datatypes = getMastroDatatypes(factory);
		// Keeps only the Mastro datatypes the alphabet also uses. If the alphabet uses none of
		// them, no range is checked. getMastroDatatypes returns a new set on every call, so
		// retainAll changes no shared state.
		datatypes.retainAll(ab.getDatatypes());
		for (OWLDatatype Dt : datatypes) {
			for (OWLDataProperty DP : dataProperties) {
				OWLDataPropertyRangeAxiom rangeRes = factory.getOWLDataPropertyRangeAxiom(DP, Dt);
				if (hermit.isEntailed(rangeRes)) {
					result.add(rangeRes);
				}
			}

		}

		return result;
	}

	public static Set<OWLAxiom> entailedAttributeInclusions(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLDataProperty> DPs = ab.getDataProperties();
		for (OWLDataProperty sub : DPs) {
			for (OWLDataProperty sup : DPs) {
				// A property is always a subproperty of itself, so identical pairs are skipped.
				// With n data properties this leaves n(n-1) ordered pairs.
				if (sub.equals(sup))
					continue;

				OWLSubDataPropertyOfAxiom owlSubDataPropertyOfAxiom = factory.getOWLSubDataPropertyOfAxiom(sub, sup);
				if (hermit.isEntailed(owlSubDataPropertyOfAxiom))
					result.add(owlSubDataPropertyOfAxiom);
			}
		}
		return result;
	}

	public static Set<OWLAxiom> entailedRoleInclusions(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLObjectPropertyExpression> OPs = Utility.addInverses(ab.getObjectProperties(), factory);
		for (OWLObjectPropertyExpression sub : OPs) {
			for (OWLObjectPropertyExpression sup : OPs) {
				// Pairs are ordered, so P below Q and Q below P are tested separately.
				if (sub.equals(sup))
					continue;
				OWLSubObjectPropertyOfAxiom subOPAx = factory.getOWLSubObjectPropertyOfAxiom(sub, sup);
				// Excludes dual axioms
				if (hermit.isEntailed(subOPAx)
						&& (!(subOPAx.getSubProperty() instanceof OWLObjectInverseOf) || !(subOPAx.getSuperProperty() instanceof OWLObjectInverseOf)))
					result.add(subOPAx);
				// Disjointness is tested for every ordered pair, including pairs where both sides
				// are inverses, unlike the inclusion filter above.
				OWLDisjointObjectPropertiesAxiom disOPAx = factory.getOWLDisjointObjectPropertiesAxiom(sub, sup);
				// Captures disjointness axioms
				if (hermit.isEntailed(disOPAx))
					result.add(disOPAx);
			}
		}
		return result;
	}

	public static Set<OWLAxiom> entailedConceptInclusions(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		// The same set serves as both sides of each inclusion. With 3 classes, 2 object properties
		// and 1 data property there are 3+4+1 = 8 expressions, so 56 ordered pairs. Each pair
		// costs up to two entailment checks, plus the specialization checks.
		Set<OWLClassExpression> leftSideConcepts = getLeftSideConcepts(ab, factory);
		for (OWLClassExpression LSC : leftSideConcepts) {
			for (OWLClassExpression RSC : leftSideConcepts) {
				if (LSC.equals(RSC))
					continue;
				OWLSubClassOfAxiom subAx = factory.getOWLSubClassOfAxiom(LSC, RSC);
				if (hermit.isEntailed(subAx)) {
					// Excludes super unspecialized role restrictions
					if (RSC instanceof OWLObjectSomeValuesFrom) {
						if (!specializedObjectRestrictionInclusions(LSC, (OWLObjectSomeValuesFrom) RSC, ab, hermit, factory, result)) {
							result.add(subAx);
						}
					}
					// Excludes super unspecialized datatype restrictions
					else if (RSC instanceof OWLDataSomeValuesFrom) {
						if (!specializedDataRestrictionInclusions(LSC, (OWLDataSomeValuesFrom) RSC, ab, hermit, factory, result)) {
							result.add(subAx);
						}
					}
					else {
						result.add(subAx);
					}
				}
				// Captures disjointness axioms
				OWLDisjointClassesAxiom disjAx = factory.getOWLDisjointClassesAxiom(LSC, RSC);
				if (hermit.isEntailed(disjAx))
					result.add(disjAx);
			}
		}
		return result;
	}

	/**
	 * Captures the subclass axioms of the form C <= ER if ER is not atomic.
	 * 
	 * @param lSC
	 *            LSC
	 * @param rSC
	 *            RSC
	 * @param owlAxioms
	 * @return true if at least one specialized inclusion was added
	 */
	private static boolean specializedObjectRestrictionInclusions(OWLClassExpression lSC, OWLObjectSomeValuesFrom rSC,
			AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit, OWLDataFactory factory, Set<OWLAxiom> owlAxioms)
	{
		// Entailed qualified inclusions go straight into the caller's set. The return value only
		// tells the caller whether to fall back to the unqualified axiom.
		boolean ret = false;
		OWLObjectPropertyExpression P = rSC.getProperty();

		Set<OWLClass> classes = ab.getClasses();
		for (OWLClass C : classes) {
			// Fillers are alphabet classes only, so a qualification by a complex class is never
			// found.
			OWLObjectSomeValuesFrom OSVF = factory.getOWLObjectSomeValuesFrom(P, C);
			OWLSubClassOfAxiom SCOA = factory.getOWLSubClassOfAxiom(lSC, OSVF);
			if (hermit.isEntailed(SCOA)) {
				owlAxioms.add(SCOA);
				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Captures the subclass axioms of the form C <= EU restricted to the
	 * Mastro datatypes.
	 * 
	 * @param lSC
	 * @param rSC
	 * @param owlAxioms
	 * @return true if at least one specialized inclusion was added
	 */
	private static boolean specializedDataRestrictionInclusions(OWLClassExpression lSC, OWLDataSomeValuesFrom rSC,
			AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit, OWLDataFactory factory, Set<OWLAxiom> owlAxioms)
	{
		boolean ret = false;
		// This cast holds because getLeftSideConcepts builds data restrictions only from named
		// data properties.
		OWLDataProperty U = (OWLDataProperty) rSC.getProperty();

		// A new set is returned on each call, so narrowing it here does not affect other calls.
		Set<OWLDatatype> datatypes = getMastroDatatypes(factory);
		datatypes.retainAll(ab.getDatatypes());

		for (OWLDatatype Dt : datatypes) {
			OWLDataSomeValuesFrom DSVF = factory.getOWLDataSomeValuesFrom(U, Dt);
			OWLSubClassOfAxiom SCOA = factory.getOWLSubClassOfAxiom(lSC, DSVF);
			if (hermit.isEntailed(SCOA)) {
				owlAxioms.add(SCOA);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * @return the datatypes supported by Mastro
	 */
	private static Set<OWLDatatype> getMastroDatatypes(OWLDataFactory factory)
	{
		// A new set is built on every call because callers narrow it with retainAll.
		HashSet<OWLDatatype> datatypes = new HashSet<OWLDatatype>();
		datatypes.add(factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI()));
		datatypes.add(factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI()));
		datatypes.add(factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI()));
		datatypes.add(factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI()));
		return datatypes;
	}

	/**
	 * Provides all the class expressions appearing in the left side of
	 * inclusion axioms according to the reference patterns of Mastro.
	 * It provides classes, and object and data restrictions obtainable with
	 * axiom alphabet symbols.
	 * 
	 * @param ab
	 * @param factory
	 * @return
	 */
	private static Set<OWLClassExpression> getLeftSideConcepts(AxiomAlphabet ab, OWLDataFactory factory)
	{
		HashSet<OWLClassExpression> ret = new HashSet<OWLClassExpression>();
		ret.addAll(ab.getClasses());
		for (OWLObjectProperty OP : ab.getObjectProperties()) {
			ret.add(factory.getOWLObjectSomeValuesFrom(OP, factory.getOWLThing()));
			// The inverse restriction lets the range side of each role appear as a candidate.
			ret.add(factory.getOWLObjectSomeValuesFrom(OP.getInverseProperty(), factory.getOWLThing()));
		}
		for (OWLDataProperty DP : ab.getDataProperties()) {
			// With the top datatype, this is the unqualified domain of the attribute. Typed
			// versions are produced later by specializedDataRestrictionInclusions.
			ret.add(factory.getOWLDataSomeValuesFrom(DP, factory.getTopDatatype()));
		}

		return ret;
	}
}
