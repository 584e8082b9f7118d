/*
 * Converts a quonto TBox into an OWL 2 ontology built with the OWL API, saves it in OWL functional
 * syntax and returns it. The one public method works in a fixed order. First it declares a class,
 * object property or data property for each alphabet concept (except one named Thing), role and
 * concept attribute. Next it maps each inclusion assertion to at most one axiom, chosen by the
 * assertion's type code, its negation flag and the runtime classes of its two sides. Last it adds
 * functionality and reflexivity axioms. Every entity IRI is the ontology IRI, then '#', then the
 * quonto name.
 */
package it.uniroma1.dis.mastro.serializers;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLFunctionalSyntaxOntologyFormat;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * Keeps the input TBox and an existential-role field built at construction. Each call to
 * translator creates its own manager and ontology, so repeated calls with different IRIs or files
 * produce independent ontologies. The only state shared across calls is the TBox reference and the
 * fields set up here, and no shown code reassigns any of them after construction.
 */
public class DLLiteToOWLTranslator {
	
	
	/**
	 * Domain factory handed to the AtomicRole and ExistentialRole constructors just below. No
	 * other code in this class reads it, so it matters only while the two fields after it are
	 * being initialised.
	 */
	private DomainFactory dom = new DomainFactory();
	/**
	 * Assigned by the constructor and read in four places by translator: the alphabet, the
	 * inclusion assertions, the functionality assertions and the reflexivity assertions. It must
	 * be non-null before translator runs, because the first call on it would otherwise throw a
	 * NullPointerException.
	 */
	private ITBox tbox = null;
	/**
	 * Used only to build the existential field below. In the role-declaration loop of translator,
	 * a loop variable with the same name hides this field, so that loop never touches it.
	 */
	private AtomicRole role = new AtomicRole(dom,"test_role");//artificial role used to build the placeholder existential role
	/**
	 * Each branch that starts from this value reassigns it before reading isInverse. Positive
	 * assertions take the including side and negative ones take the concept inside the negation.
	 * So the inverse flag of this object never decides an axiom.
	 */
	private ExistentialRole existential = new ExistentialRole(dom,role);//placeholder existential role, default value before reading the including element
	
	
	/**
	 * Stores the TBox by reference and reads nothing from it, so all translation work and all
	 * errors are deferred to translator.
	 */
	public DLLiteToOWLTranslator(ITBox inputTBox){
		
		// Only the reference is kept. Changes made to the TBox object after construction but
		// before translator is called are therefore reflected in the output.
		tbox=inputTBox;
	}
	
	
	/**
	 * Fills a new ontology in four passes: declarations, inclusion assertions, functionality, then
	 * reflexivity. It then writes the ontology to the file and returns the in-memory object. Only
	 * the inclusion pass catches exceptions, one assertion at a time. Failures in ontology
	 * creation, in the other passes or in saving propagate to the caller. The File argument
	 * supplies the save location through its URI.
	 */
	public OWLOntology translator(String inputOntologyIRI, File inputDocumentIRI) throws OWLOntologyCreationException, IOException, OWLOntologyStorageException, OntologyAlphabetException{
		
		
		// A fresh manager per call means no ontology or change from an earlier call is visible
		// here. The manager is also the only object that applies changes to the ontology below.
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		
		IRI ontologyIRI = IRI.create(inputOntologyIRI);
		// Derived from the File's URI. It is read only once, at the save step at the end of the
		// method.
		IRI documentIRI = IRI.create(inputDocumentIRI.toURI());
		
		// In the OWL API, createOntology throws OWLOntologyCreationException when the manager
		// already holds an ontology with that IRI. Because the manager was created a few lines
		// above, this can only happen for reasons other than a clash with an earlier call.
		OWLOntology ontology = manager.createOntology(ontologyIRI);

		// The factory only builds entities, class expressions and axioms. Nothing it returns is
		// part of the ontology until it is wrapped in an AddAxiom and passed to
		// manager.applyChange.
		OWLDataFactory factory = manager.getOWLDataFactory();
		
		//Fixed OWL2 concepts
		OWLClass top = factory.getOWLThing();
		// Together with top (owl:Thing), this is the filler for unqualified existentials. An
		// existential role over P becomes ObjectSomeValuesFrom(P, owl:Thing). An attribute domain
		// over U becomes DataSomeValuesFrom(U, rdfs:Literal), the top datatype, meaning anything
		// with at least one value for U.
		OWLDatatype literal = factory.getTopDatatype();
		
		//Empty convenience variables to write the OWL version of the original axioms
		OWLClass OWL_concept;
		// These locals are overwritten inside each branch before being read. No value is carried
		// from one assertion to the next in a way that affects the axiom produced.
		OWLObjectProperty OWL_role;
		OWLDataProperty OWL_attribute;
		
		//Retrieval of the AtomicConcepts of the original input TBox to write their equivalent axioms
		Collection<AtomicConcept> concepts = tbox.getAlphabet().getConcepts();
		// Declarations go in before any axiom, so every alphabet entity appears in the output even
		// when no assertion mentions it. The later axioms reuse the same IRIs, and the factory
		// yields equal entities for equal IRIs.
		for (AtomicConcept concept : concepts){
			// The comparison is exact and case sensitive. A concept named Thing is not declared,
			// and in the inclusion pass an included concept with that name becomes owl:Thing.
			if(!concept.getName().equals("Thing")){

				OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + concept.getName()));
				// A declaration only announces the class as a named entity of the ontology. It
				// says nothing about which individuals belong to it.
				OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_concept);
				AddAxiom addAxiom = new AddAxiom(ontology, axiom);
				// We now use the manager to apply the change
				manager.applyChange(addAxiom);
			}


		}
		
		//Retrieval of the AtomicRoles of the original input TBox to write their equivalent axioms
		Collection<AtomicRole> roles = tbox.getAlphabet().getRoles();
		// Here role is the loop variable, which hides the field with the same name, so each
		// alphabet role in turn is declared as an OWL object property. Inverse roles are not
		// declared separately because OWL expresses them as ObjectInverseOf over these named
		// properties.
		for (AtomicRole role : roles){
			
			OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + role.getName()));
			OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_role);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			// We now use the manager to apply the change
			manager.applyChange(addAxiom);
			
		}
		
		//Retrieval of the ConceptAttributes of the original input TBox to write their equivalent axioms
		Collection<ConceptAttribute> attributes = tbox.getAlphabet().getConceptAttributes();
		// Concept attributes become OWL data properties. These are the same data properties that
		// later attribute domains, ranges, inclusions and functionality axioms refer to by name.
		for (ConceptAttribute attribute : attributes){
			
			OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + attribute.getName()));
			OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_attribute);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			// We now use the manager to apply the change
			manager.applyChange(addAxiom);
			
		}
		
		//Translation and writing into OWL of the original TBox Inclusion Assertions
		Set<IInclusionAssertion> assertions = (Set) tbox.getInclusionAssertions();
		// Each assertion yields at most one axiom, held in axiom and added in the try block at the
		// end of the loop body. The branch is chosen in four steps: first by getType(), then by
		// the runtime class of the included side, then by the class of the including side or of
		// the concept inside its negation, and last by isNegativeInclusion().
		for (IInclusionAssertion assertion : assertions ){

			//Retrieves the included and including elements of the assertion
			IIncluded included = assertion.getIncluded();
			// For a negative inclusion the including side is a negation wrapper, so an instanceof
			// test on including alone cannot see the inner concept. Each including case below
			// therefore also tests negated_concept.getNegatedConcept().
			IIncluding including = assertion.getIncluding();
			// Remains null for positive assertions and for negative assertions whose type is not
			// 0. A non-null value therefore always means a negated concept in the concept branch.
			NegatedBasicConcept negated_concept = null;
			//If the assertion is a negative inclusion between concepts,
			//the including element is a negated concept: it is stored here
			                       
			if(assertion.isNegativeInclusion()==true && assertion.getType()==0){

				// Precondition: every negative concept inclusion has a NegatedBasicConcept as its
				// including side. This cast sits outside the try block, so any other class would
				// throw ClassCastException out of translator and abort the whole call.
				negated_concept = (NegatedBasicConcept)including;

			}

			// Reset for every assertion, so an axiom built for one assertion is never added again
			// for the next. If no branch below assigns it, it is still null when the try block
			// runs.
			OWLAxiom axiom = null;
			
			//If the input assertion is between concepts
			if(assertion.getType()==0){

				//Five cases: atomic concept, existential role, concept attribute domain,
				//qualified existential concept or qualified concept attribute domain
				
				//1: atomic concept (original) to include
				if(included instanceof AtomicConcept){	
					
					// Defaults to owl:Thing, so an included concept named Thing maps to the OWL
					// top class instead of a class in the ontology's namespace. This matches the
					// declaration pass, which skips that name.
					OWLClass OWL_included = top;
					
					if(!included.getName().equals("Thing")){
					
						 OWL_included = factory.getOWLClass(IRI.create(ontologyIRI + "#" + included.getName()));
					}
					
					//Now including an AtomicConcept
					if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
					
						// Positive and negative cases share this class lookup. The next line
						// chooses between a subclass axiom and a disjointness axiom.
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
						// "A included in B" becomes SubClassOf(A, B). "A included in not B"
						// becomes DisjointClasses(A, B), which means the same thing: two classes
						// are disjoint exactly when one is contained in the other's complement.
						if(assertion.isNegativeInclusion()==false) axiom =  factory.getOWLSubClassOfAxiom(OWL_included, OWL_concept);
						else if(assertion.isNegativeInclusion()==true) axiom =  factory.getOWLDisjointClassesAxiom(OWL_included, OWL_concept);
					}
					
					//Now including a role
					else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole))
					{
						
						// Starts from the shared existential field. The next statements replace it
						// with the real existential role before its inverse flag is read.
						ExistentialRole including_existential = existential;

						if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
						
						else{ 

							// In the negative case the including side is the negation wrapper, and
							// the existential role sits inside it. The ExistentialRole cast
							// assumes the inner concept has that class, which the branch condition
							// already checked.
							NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
							including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
						}
						
						// The object property is named from including.getName(). The direction of
						// the role comes separately from including_existential.
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));

						// A direct role P gives ObjectSomeValuesFrom(P, owl:Thing), meaning things
						// with at least one outgoing P pair. The inverse case below wraps P in
						// ObjectInverseOf, meaning things that are the target of some P pair.
						if(including_existential.isInverse()==false){
							
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);
							// "A included in exists P" becomes SubClassOf(A,
							// ObjectSomeValuesFrom(P, owl:Thing)). The negative form becomes
							// DisjointClasses with the same expression.
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true) axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);

						}
						else if(including_existential.isInverse()==true){
														
							// Example: "A included in exists P-inverse" gives SubClassOf(A,
							// ObjectSomeValuesFrom(ObjectInverseOf(P), owl:Thing)). Every A is
							// then the target of some P pair.
							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true) axiom =  factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);

						}
						
					}
					
					//Now including an Attribute
					else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
						
						// Unqualified attribute domain on the right side. Its filler is the top
						// datatype, so the class denotes everything that has at least one value of
						// any type for the attribute.
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
						OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);

						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true) axiom =  factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
					}
					
					//Now including a QualifiedExistentialConcept
					
					else if(including instanceof QualifiedExistentialConcept || 
							(negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept))
					{

						// The qualified concept comes from inside the negation when there is one,
						// and from the including side otherwise. The conditional expression lets a
						// single cast serve both cases.
						QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						// Unlike the unqualified branches, the role name and the filler class come
						// from the qualified concept's parts, getBasicRole() and
						// getBasicConcept(), not from its own name.
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));

						// The inverse flag of the qualifying role decides the wrapping. For
						// example, inverse role R with concept C gives
						// ObjectSomeValuesFrom(ObjectInverseOf(R), C), and a direct role gives
						// ObjectSomeValuesFrom(R, C).
						if(qualified_including.getBasicRole().isInverse()==false){
							
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
							// "A included in exists R.C" becomes SubClassOf. The negative form
							// becomes DisjointClasses over the same two class expressions.
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true) axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);

						}

						else if(qualified_including.getBasicRole().isInverse()==true){
							
							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);		
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true) axiom =  factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);

						}

					}
					
					//Now including a QualifiedConceptAttributeDomain
					else if(including instanceof QualifiedConceptAttributeDomain || 
							(negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){

						// Same unwrapping as for qualified existentials: the inner domain if the
						// including side is negated, otherwise the including side itself.
						QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						// The data property is named after the attribute held inside the qualified
						// domain, returned by getQualifiedConceptAttribute(), not after the domain
						// object.
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
						// The qualifying value set is turned into an OWL 2 datatype by comparing
						// its toString text with the fixed strings below.
						AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
						OWLDataRange including_datarange = null;

						// The comparison is exact and case sensitive. For example, a value set
						// printing AtomicValueSet(xsd:integer) selects XSD_INTEGER, and one
						// printing AtomicValueSet(rdfs:Literal) selects the factory's top
						// datatype. The result depends on toString producing exactly one of these
						// strings.
						if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
							including_datarange = factory.getTopDatatype();
						else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
						
						// The qualified domain becomes DataSomeValuesFrom(U, T): the things with
						// at least one U value of datatype T.
						OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
					
						// Subclass for a positive inclusion and disjoint classes for a negative
						// one, the same choice as in the other right-side cases of case 1.
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true) axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);		

					}
					
				}
				
				
				//2: existential role (original) to include
				else if(included instanceof ExistentialRole){

					// Case 2: the included side is exists P or exists P-inverse. These map to
					// property domain and range axioms instead of class inclusions, because
					// "exists P included in X" says exactly that X is the domain of P.
					ExistentialRole included_existential = (ExistentialRole)included;
					
					// This is always the plain named property, never an inverse. Direction is
					// expressed instead by choosing domain axioms (direct role) or range axioms
					// (inverse role) below.
					OWLObjectProperty OWL_included = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + included.getName()));

					// Direct role: every axiom in this block has the form ObjectPropertyDomain(P,
					// X).
					if(included_existential.isInverse()==false){
						
						//Now including an AtomicConcept
						if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
							
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
							
							// "exists P included in B" gives ObjectPropertyDomain(P, B). "exists P
							// included in not B" gives ObjectPropertyDomain(P,
							// ObjectComplementOf(B)), since being disjoint from B is the same as
							// being inside its complement.
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_concept);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
								axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}
							
						}
						
						//Now including an ExistentialRole
						else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){
							
							// Starts from the shared existential field and is overwritten just
							// below from the including side or from the negated concept.
							ExistentialRole including_existential = existential;

							if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
							
							else{ 

								// Negative case: unwrap the negation to reach the existential
								// role, whose inverse flag picks the expression.
								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
								including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
							}
							
							// Example: "exists P included in exists Q-inverse" gives
							// ObjectPropertyDomain(P, ObjectSomeValuesFrom(ObjectInverseOf(Q),
							// owl:Thing)).
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));

							if(including_existential.isInverse()==false){
								
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									// The complement wraps the whole existential. So "exists P
									// included in not exists Q" gives ObjectPropertyDomain(P,
									// ObjectComplementOf(ObjectSomeValuesFrom(Q, owl:Thing))).
									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

								}

							}
							else
							{
								
								// The inverse form of the including role: the domain of P is
								// restricted to things that are the target of some Q pair.
								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_inverse_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
									axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_inverse_including);

								}

							}
						}
						
						//Now including an Attribute

						else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
							
							// "exists P included in the domain of U" gives ObjectPropertyDomain(P,
							// DataSomeValuesFrom(U, rdfs:Literal)): every P source has some U
							// value.
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);

							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								// A negative inclusion complements the data existential, so P
								// sources have no value for U.
								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}
							
						}
						
						//Now including a QualifiedExistentialConcept
						else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && 
								negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept)){
						
							// Unwraps the negation when present, as in the matching branch of case
							// 1.
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));
							
							// The qualifying role's inverse flag chooses between
							// ObjectSomeValuesFrom(R, C) and
							// ObjectSomeValuesFrom(ObjectInverseOf(R), C) as the domain class.
							if(qualified_including.getBasicRole().isInverse()==false){

								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

								}
							}

							else if(qualified_including.getBasicRole().isInverse()==true){

								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

								}	

							}
							
						}
						
						//Now including a QualifiedConceptAttributeDomain 
						else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){
							
							// Same unwrapping and datatype lookup as in the other qualified
							// attribute-domain branches.
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = null;

							// The datatype comes from the same fixed string table as elsewhere.
							// For example, AtomicValueSet(xsd:string) gives XSD_STRING.
							if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
								including_datarange = factory.getTopDatatype();
							else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
						
							// The qualified data existential becomes the domain class of P, or its
							// complement for a negative inclusion.
							OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom =  factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}	

						}
						
					}
					
					else if(included_existential.isInverse()==true){
						
						//Now including an AtomicConcept
						if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
							
							// Inverse role on the included side: exists P-inverse denotes the
							// targets of P. So each axiom in this block is ObjectPropertyRange(P,
							// X) instead of a domain axiom. Example: "exists P-inverse included in
							// B" gives ObjectPropertyRange(P, B).
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_concept);
							else if(assertion.isNegativeInclusion()==true){

								// Negative: the range of P is the complement of B, so no P target
								// is a B.
								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

							}
							
						}
						
						//Now including an ExistentialRole
						else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){
							
							// Starts from the shared existential field and is always overwritten
							// before the inverse check.
							ExistentialRole including_existential = existential;

							if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
							
							else{ 

								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
								including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
							}
							
							// The including role's own inverse flag is checked separately from the
							// included one. The range class can therefore be exists Q or exists
							// Q-inverse, whichever direction the included role has.
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));

							if(including_existential.isInverse()==false){
							
								// Example: "exists P-inverse included in exists Q" gives
								// ObjectPropertyRange(P, ObjectSomeValuesFrom(Q, owl:Thing)).
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

								}
							
							}

							else
							{
								
								// Inverse including role: every P target must itself be the target
								// of some Q pair, or, when negative, of none.
								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_inverse_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_inverse_including);

								}
							}
						
						}
						
						
						//Now including a Property
						
						else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
							
							// "exists P-inverse included in the domain of U" makes
							// DataSomeValuesFrom(U, rdfs:Literal) the range of P: every P target
							// has some U value.
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

							}
							
						}
						
						//Now including a QualifiedExistentialConcept
						else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && negated_concept.getNegatedConcept() 
								instanceof QualifiedExistentialConcept)){
							
							// Qualified existential on the right: role and filler come from its
							// parts, and the negation is unwrapped first when present.
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));
							
							// Example: direct R with C gives ObjectPropertyRange(P,
							// ObjectSomeValuesFrom(R, C)). The negative form complements that
							// expression.
							if(qualified_including.getBasicRole().isInverse()==false){

								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

								}
							}
							
							else if(qualified_including.getBasicRole().isInverse()==true){

								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

								}

							}
							
						}
						
						
						
						//Now including a QualifiedConceptAttributeDomain 
						else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){
						    
							// Qualified attribute domain on the right, resolved with the same
							// unwrapping and datatype string table as the other branches.
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = null;

							if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
								including_datarange = factory.getTopDatatype();
							else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
						
							// The qualified data existential becomes the range of P, or its
							// complement for a negative inclusion.
							OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);

							}	

						}
						

					}
					
				}
				
				
				//3: concept attribute domain to include
				else if (included instanceof ConceptAttributeDomain){
					
					// Case 3: the included side is an attribute domain over U, the things with
					// some value for U. Every inclusion here becomes DataPropertyDomain(U, X), the
					// data-property form of the domain axioms in case 2.
					OWLDataProperty OWL_included = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + included.getName()));

					//Now including an AtomicConcept
					if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
						
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
						
						// "domain of U included in B" gives DataPropertyDomain(U, B). The negative
						// form uses ObjectComplementOf(B) as the domain.
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_concept);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
							axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

						}
					}

					//Now including a role
					else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){
						
						// Starts from the shared existential field and is overwritten from the
						// including side or the negated concept before use.
						ExistentialRole including_existential = existential;

						if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
						
						else{ 

							NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
							including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
						}

						// The direct existential is built before the inverse check. In the inverse
						// case, a separate expression over ObjectInverseOf(Q) is built below and
						// used instead.
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));
						OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);

						if(including_existential.isInverse()==false){
							
							// Example: "domain of U included in exists Q" gives
							// DataPropertyDomain(U, ObjectSomeValuesFrom(Q, owl:Thing)).
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}

						}
						else if(including_existential.isInverse()==true){
							
							// Inverse including role: things with a U value must be the target of
							// some Q pair, or of none when negative.
							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);

							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_inverse_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
								axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_inverse_including);

							}
						}
					}
					
					
					//Now including an Attribute
					else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
						
						// "domain of U included in domain of V" gives DataPropertyDomain(U,
						// DataSomeValuesFrom(V, rdfs:Literal)): anything with a U value has a V
						// value.
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
						OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
							axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

						}	

					}
					
					//Now including a QualifiedExistentialConcept
					else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept))
					{
						
						// Qualified existential on the right, resolved the same way as in cases 1
						// and 2.
						QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));

						// Direct or inverse qualifying role decides whether the domain class is
						// ObjectSomeValuesFrom(R, C) or uses ObjectInverseOf(R).
						if(qualified_including.getBasicRole().isInverse()==false){
							
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}
						}

						else if(qualified_including.getBasicRole().isInverse()==true){
							
							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);

							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

							}
						}
					}

					//Now including a QualifiedConceptAttributeDomain
					else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){
						
						// Qualified attribute domain on the right. The datatype comes from the
						// string table that follows.
						QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
						AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
						OWLDataRange including_datarange = null;

						if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
							including_datarange = factory.getTopDatatype();
						else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
					
						// "domain of U included in domain of V qualified by T" gives
						// DataPropertyDomain(U, DataSomeValuesFrom(V, T)).
						OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
							axiom = factory.getOWLDataPropertyDomainAxiom(OWL_included, complement_OWL_including);

						}	

					}
				}
				
				
				//4: qualified existential concept to include
				else if (included instanceof QualifiedExistentialConcept){

					// Case 4: the included side is exists R.C, written as a class expression.
					// Every sub-branch emits SubClassOf. Negative inclusions use
					// ObjectComplementOf on the right instead of the DisjointClasses form used in
					// case 1.
					QualifiedExistentialConcept qualified_existential = (QualifiedExistentialConcept)included;
					// The object property is named from the included side's own name, while the
					// filler class comes from getBasicConcept() on the next lines.
					OWLObjectProperty OWL_object_property = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + included.getName()));
					IBasicConcept qualified_concept = qualified_existential.getBasicConcept();
					OWLClass OWL_class = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_concept.getName()));
					
					// The inverse flag of the qualifying role decides whether the left side is
					// over R or ObjectInverseOf(R). Both halves then repeat the same five
					// including cases.
					if(qualified_existential.getBasicRole().isInverse()==false){
						
						// Example: direct R with concept C gives the left side
						// ObjectSomeValuesFrom(R, C).
						OWLObjectSomeValuesFrom OWL_included = factory.getOWLObjectSomeValuesFrom(OWL_object_property, OWL_class);

						//Now including an AtomicConcept
						if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
							
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
							
							// "exists R.C included in B" gives SubClassOf(exists R.C, B). The
							// negative form gives SubClassOf(exists R.C, ObjectComplementOf(B)).
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_concept);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}
						}

						//Now including a role
						else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){

							// Starts from the shared existential field and is overwritten below
							// before its inverse flag decides the expression.
							ExistentialRole including_existential = existential;

							if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
							
							else { 

								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
								including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
								
							}
							
							// The direct expression is built first. The inverse branch replaces it
							// with one over ObjectInverseOf(Q).
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);

							if(including_existential.isInverse()==false){

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);


								}

							}
							else{
								// Example: "exists R.C included in exists Q-inverse" gives
								// SubClassOf(exists R.C, ObjectSomeValuesFrom(ObjectInverseOf(Q),
								// owl:Thing)).
								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included,  complement_OWL_inverse_including);


								}
							}
						}

						//Now including an Attribute
						else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
						 
							// Unqualified attribute domain on the right, using rdfs:Literal as the
							// filler as elsewhere.
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}
						}

						//Now including a QualifiedExistentialConcept
						else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && negated_concept.getNegatedConcept() 
								instanceof QualifiedExistentialConcept)){

							// Qualified existential on the right. Both sides are then qualified
							// existentials, each with its own inverse flag.
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));

							// The inverse flag here belongs to the including role. The included
							// role's flag was settled earlier in this case.
							if(qualified_including.getBasicRole().isInverse()==false){

								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

								}

							}
							else if(qualified_including.getBasicRole().isInverse()==true){

								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

								}
							}
						}


						//Now including a QualifiedConceptAttributeDomain
						else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){

							// Qualified attribute domain on the right, resolved with the usual
							// unwrapping and datatype string table.
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = null;

							if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
								including_datarange = factory.getTopDatatype();
							else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());

							// The right side is DataSomeValuesFrom(U, T). A negative inclusion
							// complements it.
							OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}	

						}
					}
					
					
					else if(qualified_existential.getBasicRole().isInverse()==true){
						
						// The inverse of the named property is the left-side role. For example,
						// exists R-inverse.C becomes ObjectSomeValuesFrom(ObjectInverseOf(R), C).
						OWLObjectInverseOf OWL_inverse_object_property = factory.getOWLObjectInverseOf(OWL_object_property);
						OWLObjectSomeValuesFrom OWL_included = factory.getOWLObjectSomeValuesFrom(OWL_inverse_object_property, OWL_class);

						//Now including an AtomicConcept
						if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
							
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
							
							// Subclass into B, or into the complement of B for a negative
							// inclusion, mirroring the direct half above.
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_concept);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}
						}

						//Now including a role
						else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){

							// Starts from the shared existential field and is overwritten below
							// from the including side or the negated concept.
							ExistentialRole including_existential = existential;

							if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
							
							else{ 

								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
								including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
								
							}
							
							// The direct existential over the including role is built first. It is
							// replaced in the inverse branch.
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);

							if(including_existential.isInverse()==false){

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);


								}

							}
							else{
								
								// Inverse including role: the right side is
								// ObjectSomeValuesFrom(ObjectInverseOf(Q), owl:Thing).
								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included,  complement_OWL_inverse_including);


								}
							}
						}

						//Now including an Attribute
						else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
						 
							// Right side DataSomeValuesFrom(U, rdfs:Literal): things with at least
							// one U value.
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom =factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}		
						}

						//Now including a QualifiedExistentialConcept
						else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && negated_concept.getNegatedConcept() 
								instanceof QualifiedExistentialConcept)){

							// Both sides are qualified existentials, and each has its own inverse
							// flag.
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
							OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));

							// Direct including role gives ObjectSomeValuesFrom(R2, C2) on the
							// right. The inverse gives ObjectInverseOf(R2).
							if(qualified_including.getBasicRole().isInverse()==false){

								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

								}

							}
							else if(qualified_including.getBasicRole().isInverse()==true){

								OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);

								if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								else if(assertion.isNegativeInclusion()==true){

									OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

								}
							}
						}


						//Now including a QualifiedConceptAttributeDomain
						else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){

							// Qualified attribute domain on the right, with the same unwrapping
							// and datatype lookup.
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
							OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = null;

							if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
								including_datarange = factory.getTopDatatype();
							else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
							else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
								including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
							
							// The right side is DataSomeValuesFrom(U, T). A negative inclusion
							// wraps it in ObjectComplementOf.
							OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}	

						}
					}

						
				}
				
				
				//5 qualified concept attribute domain to include
				else if(included instanceof QualifiedConceptAttributeDomain){
					
					// Case 5: the included side is an attribute domain qualified by a datatype. It
					// is turned into DataSomeValuesFrom(U, T) once, and every sub-branch emits
					// SubClassOf, with ObjectComplementOf on the right for negative inclusions.
					OWLDataProperty OWL_data_property = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + included.getName()));

					QualifiedConceptAttributeDomain qualified_domain = (QualifiedConceptAttributeDomain)included;
					// The left-side datatype comes from the included domain's qualifying value
					// set, independent of whatever datatype the including side may carry.
					AtomicValueSet data_type = qualified_domain.getQualifyingDataType();
					
					OWLDataRange datarange = null;

					// Same exact-text table as elsewhere. For example,
					// AtomicValueSet(xsd:dateTime) gives XSD_DATE_TIME.
					if (data_type.toString().equals("AtomicValueSet(xsd:string)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:float)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
						datarange = factory.getTopDatatype();
					else if(data_type.toString().equals("AtomicValueSet(owl:real)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(owl:rational)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:token)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:Name)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());

					// Left side: the things with at least one U value of datatype T.
					OWLDataSomeValuesFrom OWL_included =  factory.getOWLDataSomeValuesFrom(OWL_data_property, datarange);
					
					

					//Now including an AtomicConcept
					if(including instanceof AtomicConcept || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof AtomicConcept)){
						
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + including.getName()));
						
						// "some U of type T included in B" gives SubClassOf(DataSomeValuesFrom(U,
						// T), B).
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_concept);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_concept);
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

						}
					}

					//Now including a role
					else if(including instanceof ExistentialRole || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ExistentialRole)){

						// Starts from the shared existential field and is overwritten before its
						// inverse flag is read.
						ExistentialRole including_existential = existential;

						
						if(assertion.isNegativeInclusion()==false) including_existential = (ExistentialRole)including;
						
						else{ 

							NegatedBasicConcept negated_existential_role = (NegatedBasicConcept)including;
							including_existential = (ExistentialRole)negated_existential_role.getNegatedConcept();
						}

						// The direct existential is built first, and the inverse branch builds its
						// own expression.
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));
						OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, top);

						if(including_existential.isInverse()==false){
							
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}

						}
						else{
							// Inverse including role: the right side is
							// ObjectSomeValuesFrom(ObjectInverseOf(Q), owl:Thing).
							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_inverse_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);

							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_inverse_including =  factory.getOWLObjectComplementOf(OWL_inverse_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_inverse_including);


							}
						}
					}
					
					
					//Now including an Attribute
					else if(including instanceof ConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain)){
						 
						// Right side over rdfs:Literal. Any value for the including attribute
						// satisfies it.
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
						OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

						}	

					}	
					
					//Now including a QualifiedExistentialConcept
					else if(including instanceof QualifiedExistentialConcept || (negated_concept!=null && negated_concept.getNegatedConcept() 
								instanceof QualifiedExistentialConcept)){

						// Qualified existential on the right, unwrapped from the negation when
						// present.
						QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						OWL_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + qualified_including.getBasicRole().getName()));
						OWL_concept = factory.getOWLClass(IRI.create(ontologyIRI + "#" + qualified_including.getBasicConcept().getName()));

						if(qualified_including.getBasicRole().isInverse()==false){

							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
							
							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}

						}
						else if(qualified_including.getBasicRole().isInverse()==true){

							OWLObjectInverseOf inverse_OWL_role =  factory.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_including =  factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);

							if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							else if(assertion.isNegativeInclusion()==true){

								OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

							}
						}
					}
					
					
					//Now including a QualifiedConceptAttributeDomain
					else if(including instanceof QualifiedConceptAttributeDomain || (negated_concept!=null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)){

						// Qualified attribute domain on the right. The datatype lookup is repeated
						// for the including side's own value set.
						QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain)(negated_concept!=null ? negated_concept.getNegatedConcept() : including);
						OWL_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including_qualified_domain.getQualifiedConceptAttribute().getName()));
						AtomicValueSet including_data_type =  including_qualified_domain.getQualifyingDataType();
						OWLDataRange including_datarange = null;

						if (including_data_type.toString().equals("AtomicValueSet(xsd:string)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:float)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
							including_datarange = factory.getTopDatatype();
						else if(including_data_type.toString().equals("AtomicValueSet(owl:real)")) 
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(owl:rational)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:token)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:Name)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
						else if(including_data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
							including_datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());
						
						// Both sides are data existentials, each with its own datatype. A negative
						// inclusion complements the right side.
						OWLDataSomeValuesFrom OWL_including =  factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
						if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						else if(assertion.isNegativeInclusion()==true){

							OWLObjectComplementOf complement_OWL_including =  factory.getOWLObjectComplementOf(OWL_including);
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);

						}	

					}
					
				}
				
				
			}

			//If the assertion regards roles
			else if (assertion.getType()==1){

				// Type 1, role inclusions. Both sides are named object properties, and the inverse
				// flags of the quonto roles decide where ObjectInverseOf wraps them, giving four
				// combinations.
				OWLObjectProperty OWL_included = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + included.getName()));
				// Filled in below from the including side, or from the role inside its negation,
				// and then used only for its inverse flag.
				BasicRole including_role = null;
				
				if(assertion.isNegativeInclusion()==false) including_role = (BasicRole)including;
				else{ 

					// Negative: the including side is a NegatedBasicRole, and the role inside it
					// gives the inverse flag. These casts are outside the try block, so an
					// including side of another class aborts the whole call.
					NegatedBasicRole negated_basic_role = (NegatedBasicRole)including;
					including_role = (BasicRole)negated_basic_role.getNegatedRole();

				}
				
				// The included side must also be a BasicRole, because its isInverse is read in
				// each combination below.
				BasicRole included_role = (BasicRole)included;
				// The property name comes from including.getName(), while the inverse flag comes
				// from including_role.
				OWLObjectProperty OWL_including = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + including.getName()));
			
				//Both atomic roles
				if(including_role.isInverse()==false && included_role.isInverse()==false){
					
					// "P included in Q" gives SubObjectPropertyOf(P, Q). "P included in not Q"
					// gives DisjointObjectProperties over the set of P and Q.
					if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubObjectPropertyOfAxiom(OWL_included, OWL_including);
					else if(assertion.isNegativeInclusion()==true){
						
						// The factory takes a set. Because it is a HashSet, equal properties on
						// both sides would leave a single element.
						Set<OWLObjectProperty> disjoint_objects = new HashSet<OWLObjectProperty>();
						disjoint_objects.add(OWL_included);
						disjoint_objects.add(OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						
					}
				}
		 		//Including a inverse role, and included an atomic role
				else if(including_role.isInverse()==true && included_role.isInverse()==false){
					// Example: "P included in Q-inverse" gives SubObjectPropertyOf(P,
					// ObjectInverseOf(Q)).
					OWLObjectInverseOf inverse_OWL_including = factory.getOWLObjectInverseOf(OWL_including);
					
					if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubObjectPropertyOfAxiom(OWL_included, inverse_OWL_including);
					else if(assertion.isNegativeInclusion()==true){
						
						// The element type is OWLObjectPropertyExpression rather than
						// OWLObjectProperty, because the set must hold an ObjectInverseOf.
						Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
						disjoint_objects.add(OWL_included);
						disjoint_objects.add(inverse_OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						
					}
					
				}
				//Including an atomic role, and included a inverse role
				else if(including_role.isInverse()==false && included_role.isInverse()==true){
					// "P-inverse included in Q" gives SubObjectPropertyOf(ObjectInverseOf(P), Q).
					OWLObjectInverseOf inverse_OWL_included = factory.getOWLObjectInverseOf(OWL_included);
					
					if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubObjectPropertyOfAxiom(inverse_OWL_included, OWL_including);
					else if(assertion.isNegativeInclusion()==true){
						
						Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
						disjoint_objects.add(inverse_OWL_included);
						disjoint_objects.add(OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						
					}
					
				}
				//Both inverse roles
				else if(including_role.isInverse()==true && included_role.isInverse()==true){
					// "P-inverse included in Q-inverse" keeps both inverses instead of rewriting
					// the axiom to "P included in Q". The two forms are equivalent in OWL.
					OWLObjectInverseOf inverse_OWL_including = factory.getOWLObjectInverseOf(OWL_including);
					OWLObjectInverseOf inverse_OWL_included = factory.getOWLObjectInverseOf(OWL_included);
					
					if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubObjectPropertyOfAxiom(inverse_OWL_included,  inverse_OWL_including);
					else if(assertion.isNegativeInclusion()==true){
						
						Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
						disjoint_objects.add(inverse_OWL_included);
						disjoint_objects.add(inverse_OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						
					}
					
				}	
				
		 	}
			
			//If the assertion regards attributes
			else if (assertion.getType()==3){

				// Type 3, attribute inclusions. These map one-to-one onto data property axioms,
				// and data properties have no inverse, so there is no further split.
				OWLDataProperty OWL_included = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + included.getName()));
				OWLDataProperty OWL_including = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + including.getName()));
				
				// "U included in V" gives SubDataPropertyOf(U, V). "U included in not V" gives
				// DisjointDataProperties over the set of U and V.
				if(assertion.isNegativeInclusion()==false) axiom = factory.getOWLSubDataPropertyOfAxiom(OWL_included, OWL_including);
				else if(assertion.isNegativeInclusion()==true){
					
					Set<OWLDataProperty> disjoint_data = new HashSet<OWLDataProperty>();
					disjoint_data.add(OWL_included);
					disjoint_data.add(OWL_including);
					axiom = factory.getOWLDisjointDataPropertiesAxiom(disjoint_data);
				}
				
			}
			
			//If the assertion regards concept attribute ranges
		    else if (assertion.getType()==2){

				// Type 2: only a ConceptAttributeRange on the included side is handled. For any
				// other included class, axiom stays null.
				if(included instanceof ConceptAttributeRange){

					// continue also skips the try block at the end of the loop, so nothing is
					// added or printed for such an assertion.
					if(!(including instanceof AtomicValueSet)) continue; //skip: the including is not an atomic value set
					OWLDataProperty OWL_included = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + included.getName()));
					// The including side is itself the value set here, with no negation wrapper to
					// unwrap.
					AtomicValueSet data_type = (AtomicValueSet)including;
					OWLDataRange datarange = null;

					// Same exact-text datatype table. For example, AtomicValueSet(xsd:decimal)
					// gives XSD_DECIMAL.
					if (data_type.toString().equals("AtomicValueSet(xsd:string)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_STRING.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:integer)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:dateTime)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:float)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdf:PlainLiteral)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdf:XMLLiteral)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(rdfs:Literal)")) 
						datarange = factory.getTopDatatype();
					else if(data_type.toString().equals("AtomicValueSet(owl:real)")) 
						datarange = factory.getOWLDatatype(OWL2Datatype.OWL_REAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(owl:rational)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:decimal)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:nonNegativeInteger)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:normalizedString)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:token)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:Name)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NAME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:NCName)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:NMTOKEN)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:hexBinary)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:base64Binary)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:anyURI)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI.getIRI());
					else if(data_type.toString().equals("AtomicValueSet(xsd:dateTimeStamp)"))
						datarange = factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP.getIRI());

					// The range of attribute U becomes DataPropertyRange(U, T).
					axiom =  factory.getOWLDataPropertyRangeAxiom(OWL_included, datarange);
				}
				
			}else
			  System.out.println("Not captured assertion: " + assertion + "\n");
			
			
			// Reached for every assertion except those skipped by continue. Any exception from
			// wrapping or applying the change is printed with the assertion, and the loop goes on,
			// so one failing assertion does not stop the others.
			try{
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			// We now use the manager to apply the change
			manager.applyChange(addAxiom);
			} catch(Exception e){

				// The message includes the assertion's toString, which identifies the failing
				// assertion in the output.
				System.out.println("Exception " + e + " for assertion " + assertion + "\n");
				e.printStackTrace();

			}

		}
		
		// Functionality pass, run only after every inclusion axiom has been added. Its exceptions
		// are not caught and propagate out of translator.
		Set<FunctionalityAssertion> functs = (Set) tbox.getFunct();

		for(FunctionalityAssertion funct : functs){

			// A concept attribute gives FunctionalDataProperty(U): each individual has at most one
			// value for U.
			if(funct.getFuncArgument() instanceof ConceptAttribute){

				ConceptAttribute funct_attribute = (ConceptAttribute)funct.getFuncArgument();
				OWLDataProperty OWL_funct_attribute = factory.getOWLDataProperty(IRI.create(ontologyIRI + "#" + funct_attribute.getName()));
				OWLFunctionalDataPropertyAxiom axiom = factory.getOWLFunctionalDataPropertyAxiom(OWL_funct_attribute);
				AddAxiom addAxiom = new AddAxiom(ontology, axiom);
				manager.applyChange(addAxiom);

			}else{

				// Any argument that is not a ConceptAttribute is cast to IBasicRole. Another class
				// would throw ClassCastException out of the method.
				IBasicRole funct_role = (IBasicRole)funct.getFuncArgument();

				// Functionality of P gives FunctionalObjectProperty(P). Functionality of P-inverse
				// gives InverseFunctionalObjectProperty(P), because P-inverse being functional
				// means each target has at most one P source.
				if(!funct_role.isInverse()){

					OWLObjectProperty OWL_funct_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + funct_role.getName()));
					OWLFunctionalObjectPropertyAxiom axiom = factory.getOWLFunctionalObjectPropertyAxiom(OWL_funct_role);
					AddAxiom addAxiom = new AddAxiom(ontology, axiom);
					manager.applyChange(addAxiom);


				} else{

					// The axiom uses the named property, not its inverse, since the
					// inverse-functional axiom already expresses the inverse direction.
					OWLObjectProperty OWL_funct_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + funct_role.getName()));
					OWLInverseFunctionalObjectPropertyAxiom axiom = factory.getOWLInverseFunctionalObjectPropertyAxiom(OWL_funct_role);
					AddAxiom addAxiom = new AddAxiom(ontology, axiom);
					manager.applyChange(addAxiom);

				}
			}

		}

		//Adds reflexive roles assertions to the OWL ontology
		
		Set<ReflexivityAssertion> reflexs =  tbox.getReflexivityAssertions();

		// Each reflexivity assertion gives ReflexiveObjectProperty on the property named by the
		// role. The role's inverse flag is not read; P and its inverse are reflexive in exactly
		// the same cases.
		for(ReflexivityAssertion reflex : reflexs){

			IBasicRole reflex_role = reflex.getReflexiveRole();
			OWLObjectProperty OWL_reflex_role = factory.getOWLObjectProperty(IRI.create(ontologyIRI + "#" + reflex_role.getName()));
			OWLReflexiveObjectPropertyAxiom axiom = factory.getOWLReflexiveObjectPropertyAxiom(OWL_reflex_role);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			manager.applyChange(addAxiom);


		}
		
		// Now save the ontology in OWL functional syntax
		
		OWLFunctionalSyntaxOntologyFormat format = new OWLFunctionalSyntaxOntologyFormat();
		// Writes the ontology in OWL functional syntax to the file's location. documentIRI is
		// turned back into a URI and then into an IRI. Storage failures propagate as
		// OWLOntologyStorageException.
		manager.saveOntology(ontology, format,  IRI.create(documentIRI.toURI()));
		
		// The returned ontology still belongs to the manager created at the start of this call,
		// which keeps it in memory.
		return ontology;
		
		
	}

	
}
