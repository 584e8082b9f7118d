package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.mastro.api.owl2dllite.datafactories.DLAxiomsFactory;
import it.uniroma1.dis.mastro.api.owl2dllite.datafactories.DenialConstraintFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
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
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * This class contains the main methods for verifying the entailed OWL 2 axioms
 * (contained in the alphabet of the input OWL 2 ontology) and translating them
 * into the DL-lite_a (or a subset of it) fragment.
 *
 */
public class TBoxApproximator {



	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Object properties and verifies which of them is <i>irreflexive</i>.
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty if <code>false</code>.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedRoleIrreflexivity(
			ApproximatedOntology out, 
			AxiomAlphabet ab, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation){
		
		// Every entailed axiom goes into out whatever saveTranslation says; ret only gathers a
		// copy for the caller. This costs one reasoner call per object property.
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		Set<DenialConstraint> ret = new HashSet<DenialConstraint>();

		// for each object property in the set it verifies if it is irreflexive
		for(OWLObjectProperty OP : objectProperties)
			{
			// translating the axiom into OWLAPI's type: OWLIrreflexiveObjectPropertyAxiom
			OWLIrreflexiveObjectPropertyAxiom irref = factory.getOWLIrreflexiveObjectPropertyAxiom(OP);
			// verifying if axiom is entailed
			if(hermit.isEntailed(irref)){
				// translating the axiom to MASTRO datatype
				DenialConstraint irrefDC = 
						DenialConstraintFactory.getRoleIrreflexiviti(
								OP, out.getDomainFactory());
				// updating the approximated ontology
				out.getDenialConstraitns().add(irrefDC);
				// the set of verified axioms is updated only if requested
				if(saveTranslation) ret.add(irrefDC);
				}
			}
		return ret;	
	}
	
	
	
	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Object properties and verifies which of them is <i>reflexive</i>.
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty if <code>false</code>.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedRoleReflexivity(
			ApproximatedOntology out, 
			AxiomAlphabet ab, Reasoner hermit, 
			OWLDataFactory factory, boolean saveTranslation){
		// As with irreflexivity, out always gets the entailed assertions, and ret is filled only
		// when saveTranslation is true.
		Set<ReflexivityAssertion> ret = new HashSet<ReflexivityAssertion>();
		
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		for(OWLObjectProperty OP : objectProperties){
			// transforming
			OWLReflexiveObjectPropertyAxiom ref = 
					factory.getOWLReflexiveObjectPropertyAxiom(OP);
			
			if(hermit.isEntailed(ref)) {
				ReflexivityAssertion refAss = DLAxiomsFactory.getReflexivityAssertion(OP, out.getDomainFactory());
				out.getReflexivityAxioms().add(refAss);
				if(saveTranslation) ret.add(refAss);
			}
		}
		return ret;
		
	}
	
	
	
	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Object properties and verifies which of them is <i>functional</i> and/or
	 * <i>inverse functional</i> (trying to approximate each local functionality of the OP).
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedRoleFunctionalities(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation){
		
		// Up to four kinds of check per property: global functionality, inverse functionality, and
		// a per-class local check for each one that fails. The set is untyped because it mixes
		// FunctionalityAssertion and IdConstraint.
		Set<OWLObjectProperty> objectProperties = ab.getObjectProperties();
		Set<Object> ret = new HashSet<Object>();

		// for each object property in the set it verifies if it is functional
		for(OWLObjectProperty OP : objectProperties)
			{
			// translating the axiom into OWLAPI's type: OWLFunctionalObjectPropertyAxiom
			OWLFunctionalObjectPropertyAxiom funct = 
					factory.getOWLFunctionalObjectPropertyAxiom(OP);
			// verifying if axiom is entailed
			if(hermit.isEntailed(funct)) {
				FunctionalityAssertion functAss
				= DLAxiomsFactory.getRoleFunctionalityAssertion(OP, out.getDomainFactory());
				out.getFunctionalities().add(functAss);
				if(saveTranslation) ret.add(functAss);
			}
			else{// attempting a local approximation of roles
				// Local functionality is tried only when global functionality fails, because a
				// global one already implies every per-class one.
				Set<?> locFuncts = entailedRoleLocalFunctionalities(out, ab, OP, hermit, factory, saveTranslation);
				if(saveTranslation) ret.addAll(locFuncts);
			}
			
			
			// translating the axiom into OWLAPI's type: OWLInverseFunctionalObjectPropertyAxiom
			OWLInverseFunctionalObjectPropertyAxiom invFunct = 
					factory.getOWLInverseFunctionalObjectPropertyAxiom(OP);
			// verifying if axiom is entailed
			if(hermit.isEntailed(invFunct)) {
				// Inverse functionality is stored as plain functionality of the inverse property,
				// not as an assertion of its own kind.
				FunctionalityAssertion invFunctAss = 
						DLAxiomsFactory.getRoleFunctionalityAssertion(OP.getInverseProperty(),
								out.getDomainFactory());
				out.getFunctionalities().add(invFunctAss);
				if(saveTranslation) ret.add(invFunctAss);
			} 
			else{// attempting a local approximation of inverse roles
				// The same local check on the inverse expression finds classes whose instances are
				// reached by at most one P-predecessor.
				Set<?> locInvFuncts = entailedRoleLocalFunctionalities(out, ab, OP.getInverseProperty(), hermit, factory, saveTranslation);
				if(saveTranslation) ret.addAll(locInvFuncts);
			}
		}
		return ret;
	}

	

	// attempting a local approximation of roles
	private static Set<?> entailedRoleLocalFunctionalities(
			ApproximatedOntology out, AxiomAlphabet ab, 
			OWLObjectPropertyExpression role, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation) {
		
		Set<OWLClass> classes = ab.getClasses();
		Set<IdConstraint> ret = new HashSet<IdConstraint> ();
		
		// The restriction "at most one role-successor" is built once and reused for every class.
		// Each entailed C subclass of it becomes an IdConstraint on C, not a
		// FunctionalityAssertion.
		OWLObjectMaxCardinality numRes = factory.getOWLObjectMaxCardinality(1, role);
		for(OWLClass C : classes){
			// translating
			OWLSubClassOfAxiom localFunctionality = 
					factory.getOWLSubClassOfAxiom(C, numRes);
			
			if(hermit.isEntailed(localFunctionality)){
				IdConstraint locFunctAsId = 
						DLAxiomsFactory.getRoleLocalFunctionality(C, 
								numRes.getProperty(), 
								out.getDomainFactory());
				
				 out.getIdConstraints().add(locFunctAsId);
				 if(saveTranslation) ret.add(locFunctAsId);
			}
		}
		return ret;
	}
	
	


	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Datatype properties and verifies which of them is <i>functional</i>.
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedAttributeFunctionalities(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation){
		
		Set<OWLDataProperty> dataProperties = ab.getDataProperties();
		Set<FunctionalityAssertion> ret = new HashSet<FunctionalityAssertion>();
		
		// Data properties get only the global check; they get no per-class local fallback as roles
		// do.
		for(OWLDataProperty DP : dataProperties){
			OWLFunctionalDataPropertyAxiom funct = factory.getOWLFunctionalDataPropertyAxiom(DP);
			if(hermit.isEntailed(funct)) {
				FunctionalityAssertion functAss 
				= DLAxiomsFactory.getAttributeFunctionality(DP, out.getDomainFactory());
				out.getFunctionalities().add(functAss);
				if(saveTranslation) ret.add(functAss);
			}
		}
		return ret;	
	}
	

	
	
	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Datatype and Datatype properties and verifies for which axiom 
	 * <pre> " <i>P</i>(<i>U</i>) -&gt; <i>Dt</i>" </pre> is entailed.
	 * <br> The method check only Datatypes involved in MASTRO (approximation) OWL 2 datatypes
	 * (i.e.: XSD:INTEGER; XSD:STRING; XSD:DATETIME; XSD:FLOAT).
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input 
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedValueDomainAxioms(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation){
		
		Set<OWLDataProperty> dataProperties = ab.getDataProperties();
		// getMastroDatatypes returns a new set on each call, so retainAll here changes only this
		// local copy. Pairs checked = kept datatypes times data properties.
		Set<OWLDatatype> datatypes = getMastroDatatypes (factory);
		// keeping only MASTRO's datatypes that appear in the alphabet
		datatypes.retainAll(ab.getDatatypes());
		Set<InclusionAssertion> ret = new HashSet<InclusionAssertion>();
		
		for(OWLDatatype Dt : datatypes)
			for(OWLDataProperty DP : dataProperties){
				OWLDataPropertyRangeAxiom rangeRes = 
						factory.getOWLDataPropertyRangeAxiom(DP,Dt);
				if(hermit.isEntailed(rangeRes)) {
					InclusionAssertion rangeResAss =
							DLAxiomsFactory.getAttributeRangeInclusion(
									DP, Dt, out.getDomainFactory());
					out.getInclusionAssertions().add(rangeResAss);
					if(saveTranslation) ret.add(rangeResAss);
				}
			}
		return ret;
	}

	


	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Datatype properties and verifies which of them is <i>subsumed</i> from another
	 * one.
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedAttributeInclusions(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit,
			OWLDataFactory factory, boolean saveTranslation){
		
		Set<OWLDataProperty> DPs = ab.getDataProperties();
		Set<InclusionAssertion> ret = new HashSet<InclusionAssertion>();

		// Each ordered pair is checked, so n data properties need n*(n-1) reasoner calls.
		for(OWLDataProperty sub : DPs)
			for(OWLDataProperty sup : DPs){
				// excluding the tautological case
				if(sub.equals(sup)) continue;
			
				// verifying entailment
				if(hermit.isEntailed(
						factory.getOWLSubDataPropertyOfAxiom(sub, sup))) {
						// translating
						InclusionAssertion subAttr= 
								DLAxiomsFactory.getAttributeInclusion(
										sub, sup, out.getDomainFactory());
						// updating the ontology
						out.getInclusionAssertions().add(subAttr);
						// The cast expects getAttributeInclusion to return an assertion whose
						// including side is a ConceptAttribute. That name is recorded as
						// non-primitive.
						out.getNonPrmitivePropertyNames().
							add(((ConceptAttribute) subAttr.getIncluding()).getName());
						if(saveTranslation) ret.add(subAttr);
					}
			}
		return ret;
	}




	

	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the (atomic)
	 * Object property and verifies which of them is <i>subsumed</i> from another
	 * one, also verifying if the {@link IRole} are <i>disjunct</i> or negated.
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedRoleInclusions(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit, 
			OWLDataFactory factory, boolean saveTranslation){
		Set<ITBoxAssertion> ret = new HashSet<ITBoxAssertion>();
		// OPs holds every atomic property and its inverse: 2n expressions for n properties. That
		// gives 2n*(2n-1) ordered pairs, each with up to two reasoner calls.
		Set<OWLObjectPropertyExpression> OPs = Utility.addInverses(ab.getObjectProperties(), factory);
		for(OWLObjectPropertyExpression sub : OPs){
			for(OWLObjectPropertyExpression sup : OPs){
				// excluding the tautological case
				if(sub.equals(sup)) continue;
				// verifying entailment
				OWLSubObjectPropertyOfAxiom subOPAx 
					= factory.getOWLSubObjectPropertyOfAxiom(sub, sup);
				// inclusions between two inverse roles are not translated
				if(hermit.isEntailed(subOPAx) && 
						!(subOPAx.getSubProperty() instanceof OWLObjectInverseOf && 
							subOPAx.getSuperProperty() instanceof OWLObjectInverseOf )) {
					// translating
					InclusionAssertion roleInclusion = 
							DLAxiomsFactory.getRoleInclusion(
									sub, sup, out.getDomainFactory());
					// updating the ontology
					out.getInclusionAssertions().add(roleInclusion);
					// The cast expects the including side of a role inclusion to be an IRole. Its
					// name is recorded as non-primitive.
					out.getNonPrmitivePropertyNames().
						add(((IRole) roleInclusion.getIncluding()).getName());
					if(saveTranslation) ret.add(roleInclusion);
				}
				// verifying entailment of disjointness
				OWLDisjointObjectPropertiesAxiom disOPAx 
						= factory.getOWLDisjointObjectPropertiesAxiom(sub, sup);
				// Disjointness is checked on every ordered pair, inverse pairs included, and
				// whatever the subsumption result. Unlike entailedConceptInclusions, nothing here
				// checks whether the reversed pair is already stored.
				if(hermit.isEntailed(disOPAx)) { 
					//translating
					InclusionAssertion roleDisjunction = 
							DLAxiomsFactory.getRoleDisjunction(
									sub, sup, out.getDomainFactory());
					//updating ontology
					out.getInclusionAssertions().add(roleDisjunction);
					if(saveTranslation) ret.add(roleDisjunction);
				}
			}
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * This method runs over the given {@link AxiomAlphabet} obtaining all the left and right sides of 
	 * Concepts and verifies which of them is <i>subsumed</i> from another
	 * one, also verifying if the {@link Concept} is <i>unsatisfied</i>.
	 * <br>The method also attempt a to translate a LSC as more as possible but trying to translate 
	 * restrictions over specialized properties
	 * <br> The approximation is then saved inside
	 * <code> out </code>.
	 * @param out the {@link ApproximatedOntology} in which the axioms will be put.
	 * @param ab the OWL 2 input ontology {@link AxiomAlphabet}.
	 * @param hermit the HermiT reasoner, used for entailment checks.
	 * @param factory the OWLApi's {@link OWLDataFactory} object, used to
	 * create axioms to verify.
	 * @param saveTranslation when <code>true</code> the method return a set containing
	 * the translated axioms; the set is empty otherwise.
	 * @return the set of the DL-lite_a axiom that are entailed by the input
	 * ontology (or the empty set, if <code>saveTranslation</code> is false)
	 */
	public static Set<?> entailedConceptInclusions(
			ApproximatedOntology out, AxiomAlphabet ab, Reasoner hermit, 
			OWLDataFactory factory, boolean saveTranslation){
		
		// Both sides of each candidate inclusion come from the same set of basic concepts. For c
		// classes, p object properties and d data properties that is c+2p+d expressions, checked
		// pairwise.
		Set<InclusionAssertion> ret = new HashSet<InclusionAssertion>();
		// obtaining concept on the left hand of the inclusion assertion
		Set<OWLClassExpression> leftSideConcepts = getLeftSideConcepts(ab,factory);
	
		for(OWLClassExpression LSC : leftSideConcepts)
			for(OWLClassExpression RSC : leftSideConcepts){

				// A concept always subsumes itself, and stating it disjoint from itself would only
				// mean it is empty, so the diagonal is skipped.
				if(LSC.equals(RSC)) continue;
					
				OWLSubClassOfAxiom subAx = 
						factory.getOWLSubClassOfAxiom(LSC, RSC);
				//verifying subsumption
				if(hermit.isEntailed(subAx)) {
					
					// When RSC is an unqualified existential, the helpers look for named fillers
					// that are also entailed. Any they find replace the plain inclusion.
					boolean isTranslated = false;
					Set<Object> before = saveTranslation 
							? new HashSet<Object>(out.getInclusionAssertions()) : null;
					// translating the right hand of the inclusion assertion
					// findind specil cases (over specialized roles and attributes)
					if(RSC instanceof OWLObjectSomeValuesFrom)
						isTranslated 
							= specializedObjectRestrictionInclusions 
								(LSC, (OWLObjectSomeValuesFrom) RSC,  ab, 
										out, hermit, factory);
					else if(RSC instanceof OWLDataSomeValuesFrom)
						isTranslated 
							= specializedDataRestrictionInclusions 
								(LSC, (OWLDataSomeValuesFrom) RSC,  ab, 
										out, hermit, factory);
					if(isTranslated && saveTranslation)
						for(Object ia : out.getInclusionAssertions())
							if(!before.contains(ia)) ret.add((InclusionAssertion) ia);
					// The plain inclusion is added when RSC is not an existential, or when no
					// filler more specific than it is entailed.
					if(!isTranslated){
						InclusionAssertion concInc = 
				 			DLAxiomsFactory.getConceptInclusion(LSC, RSC, out.getDomainFactory());
				 		out.getInclusionAssertions().add(concInc);	
				 		if(saveTranslation) ret.add(concInc);
					}
				}
				

				
				// Disjointness is symmetric. If (RSC, LSC) was stored on an earlier pass, (LSC,
				// RSC) is neither checked again nor stored. This depends on InclusionAssertion
				// equality.
				InclusionAssertion negativeInclusionReverted = 
						DLAxiomsFactory.getConceptDisjunction(RSC, LSC, out.getDomainFactory());
				
				if(!out.getInclusionAssertions().contains(negativeInclusionReverted)){
				// verifying unsatisfability
					OWLDisjointClassesAxiom disjAx = 
							factory.getOWLDisjointClassesAxiom(LSC, RSC);
					// This reasoner call is reached only when the reversed disjunction is absent,
					// so each disjoint pair costs at most one call.
					if(hermit.isEntailed(disjAx)) { 
						InclusionAssertion negativeInclusion = 
								DLAxiomsFactory.getConceptDisjunction(
										LSC, RSC, out.getDomainFactory());
						// updating the ontology
						out.getInclusionAssertions().add(negativeInclusion);
						if(saveTranslation) ret.add(negativeInclusion);
					}
				}
			}
		
		return ret;
	}

	

	
	/* A method attempting to translate a Role restriction more specific than the minimal
	 *  Qualified Existential Restriction
	 * (e.g. A [= exist P.C)
	 * @return true if the translation has been successfully completed.
	 * 
	 */
	private static boolean specializedObjectRestrictionInclusions(
			OWLClassExpression LSC, OWLObjectSomeValuesFrom RSC,
			AxiomAlphabet ab, ApproximatedOntology out, Reasoner hermit,
			OWLDataFactory factory) {
		
		boolean ret = false;
		// Each named class in the alphabet is tried as a filler for P. Every entailed one adds its
		// own inclusion, so one LSC may get several.
		OWLObjectPropertyExpression P = RSC.getProperty();
		Set<OWLClass> classes = ab.getClasses();
		for(OWLClass C : classes){
			OWLObjectSomeValuesFrom OSVF = factory.getOWLObjectSomeValuesFrom(P, C);
			OWLSubClassOfAxiom SCOA = factory.getOWLSubClassOfAxiom(LSC, OSVF);
			if(hermit.isEntailed(SCOA))
			{// adding translation
			 InclusionAssertion concInc = 
			 DLAxiomsFactory.getConceptInclusion(LSC, OSVF, out.getDomainFactory());
			 out.getInclusionAssertions().add(concInc);
			 
			 // ret marks the first success. The role name is therefore recorded only once, however
			 // many fillers are entailed.
			 if(!ret){
				 out.getNonPrmitivePropertyNames().
				 add(((QualifiedExistentialConcept) 
						 concInc.getIncluding()).getBasicRole().getName());
				 ret = true;
			}
		}
		}
		
		return ret;
	}

	
	
	
	/* A method attempting to translate a Attribute restriction more specific than the minimal
	 *  Qualified Existential Restriction (if possible).
	 * (i.e.: EXIST U DATETIME)
	 * @return true if the translation has been successfully completed.
	 * 
	 */
	private static boolean specializedDataRestrictionInclusions(
			OWLClassExpression lSC, OWLDataSomeValuesFrom rSC,
			AxiomAlphabet ab, ApproximatedOntology out, Reasoner hermit,
			OWLDataFactory factory) {
		
		boolean ret = false;
		// In OWL 2 a data property expression is always a named data property, so this cast
		// matches the model.
		OWLDataProperty U = (OWLDataProperty) rSC.getProperty();
		Set<OWLDatatype> datatypes = getMastroDatatypes (factory);
		// keeping only MASTRO's datatypes that appear in the alphabet
		datatypes.retainAll(ab.getDatatypes());
		
		// Only datatypes both supported here and present in the alphabet are tried as fillers.
		// With none of them present, the method returns false and the caller adds the plain
		// inclusion.
		for(OWLDatatype Dt : datatypes){
			OWLDataSomeValuesFrom DSVF = factory.getOWLDataSomeValuesFrom(U, Dt);
			OWLSubClassOfAxiom SCOA = factory.getOWLSubClassOfAxiom(lSC, DSVF);
			if(hermit.isEntailed(SCOA))
			{// adding translation
			 InclusionAssertion concInc = 
			 DLAxiomsFactory.getConceptInclusion(lSC, DSVF, out.getDomainFactory());
			 out.getInclusionAssertions().add(concInc);
			 
			 // As for roles, the attribute name is recorded once, at the first entailed datatype.
			 if(!ret){
				 out.getNonPrmitivePropertyNames().
				 add( ((QualifiedConceptAttributeDomain) concInc.getIncluding())
						 .getQualifiedConceptAttribute().getName());
				 ret = true;
				}
		}
		}
		
		return ret;
	}
	

	/*
	 * Init method, to create a HashSet containing all the MASTRO's datatypes.
	 */
	private static  Set<OWLDatatype> getMastroDatatypes(OWLDataFactory factory) {
		// A new set on every call: callers narrow it with retainAll, so sharing one instance would
		// carry the narrowing across calls.
		HashSet<OWLDatatype> datatypes = new HashSet<OWLDatatype>();
		
		datatypes.add(
				factory.getOWLDatatype(
						OWL2Datatype.XSD_INTEGER.getIRI()));
		datatypes.add(
				factory.getOWLDatatype(
						OWL2Datatype.XSD_DATE_TIME.getIRI()));
		datatypes.add(
				factory.getOWLDatatype(
						OWL2Datatype.XSD_STRING.getIRI()));
		datatypes.add(
				factory.getOWLDatatype(
						OWL2Datatype.XSD_FLOAT.getIRI()));
		
		return datatypes;
	}

	
	/*
	 * Init method, to create a HashSet containing all the Left Hand Sides of the inclusion assertion
	 * (from the input AxiomAlphabet).
	 */
	private static  Set<OWLClassExpression> getLeftSideConcepts(
			AxiomAlphabet ab, OWLDataFactory factory) {
		
		HashSet<OWLClassExpression> ret = new HashSet<OWLClassExpression>();
		ret.addAll(ab.getClasses());
		
		for(OWLObjectProperty OP : ab.getObjectProperties())
		{
			// The two unqualified existentials stand for the domain and the range of OP.
			ret.add(factory.getOWLObjectSomeValuesFrom(OP, factory.getOWLThing()));
			ret.add(factory.getOWLObjectSomeValuesFrom(OP.getInverseProperty(), factory.getOWLThing()));	
		}
		
		for(OWLDataProperty DP : ab.getDataProperties())
			ret.add( factory.getOWLDataSomeValuesFrom(DP, factory.getTopDatatype()));
		return ret;
	}

	
	
	
}
