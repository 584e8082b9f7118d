package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.xml.sax.SAXException;

/**
 * This class represents the Ontology translated in DL Lite A.
 */

public class TranslatedOntology 
{
	
	public static final String TOP_D = "Literal";


	/**
	 * Each instance has its own manager. Only the URI constructors use it to load the ontology.
	 */
	private  OWLOntologyManager manager= OWLManager.createOWLOntologyManager();
	private  URI physicalURI=null;
	private  OWLOntology ontology= null;
	private OntologyAlphabet simpleOntAlfa=null;
	private OntologyAlphabet elaboratedOntAlfa=null;
	private OntologyAlphabet ontAlfa;
	private Collection<InclusionAssertion> simpleInclusionAssertion= new HashSet<InclusionAssertion> ();
	private Collection<InclusionAssertion> complexInclusionAssertion= new HashSet<InclusionAssertion>();
	private Collection<InclusionAssertion> allInclusionAssertion = new HashSet<InclusionAssertion>();
	private Collection<ReflexivityAssertion> reflexiveRoles=new HashSet<ReflexivityAssertion>();
	private UnsolvedOWLAxiom unsolvedAxioms;
	private SimpleAxiomsSolver simpleSolver;
	private ComplexAxiomSolver complexSolver;
	private LogGenerator log;
	private boolean dlliteFlag=true;
	private IDomainFactory dom;
	private SimpleAlphabet simpAlphabet;
	
	/**
	 * Creates a TranslatedOntology.
	 * 
	 * @param uri
	 * 		  the URI of the file on the file system containing the ontology to be translated.
	 * @throws MalformedURLException 
	 *           never thrown by this method
	 * @throws ParserConfigurationException 
	 * 			 never thrown by this method
	 * @throws SAXException 
	 *           if parsing error occurs.
	 * @throws IOException 
	 *           if physical error occurs.
	 * @throws OWL2DLLiteAException 
	 *           if something goes wrong during the translation of the ontology.
	 * @throws OWLException 
	 *           thrown by the OWL API and never caught.
	 * @throws UnrecognizedTypeException 
	 *           if axioms which can not be translated by the translator are faced
	 * @throws OntologyAlphabetException
	 *           if an error occurs while processing the ontology alphabet element
	 * @throws InclusionAssertionException 
	 * 			 if an error occurs while processing the inclusion assertions 
	 */
	public TranslatedOntology(IDomainFactory domFactory,URI uri) throws MalformedURLException, ParserConfigurationException, SAXException, IOException, OWL2DLLiteAException, OWLException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException
	{
		this.dom=domFactory;
		// The capture methods add terms to this object, so it ends up holding the factory's
		// alphabet plus the simple and complex terms.
		ontAlfa=dom.getOntologyAlphabet();
		this.physicalURI=uri;
		this.ontology= manager.loadOntologyFromPhysicalURI(this.physicalURI);
		this.simpleSolver= new SimpleAxiomsSolver(this.dom,this.ontology);
		this.simpleInclusionAssertion=this.simpleSolver.getSimpleInclusionAssertions();
		this.simpleOntAlfa=this.simpleSolver.getSimpleOntologyAlphabet();
		this.reflexiveRoles=this.simpleSolver.getReflexivityAssertion();
		this.unsolvedAxioms=this.simpleSolver.getUnsolvedAxiomSet();
		// Must run before the complex solver is built, so the ontAlfa it receives already holds
		// the simple concept, role and attribute names.
		this.captureSimpleAlphabet();
		this.complexSolver= new ComplexAxiomSolver(this.ontAlfa,this.dom,this.unsolvedAxioms);
		this.complexInclusionAssertion=this.complexSolver.getComplexInclusionAssertion();
		this.elaboratedOntAlfa=this.complexSolver.getComplexOntologyAlphabet();
		// Merges only after the complex solver has produced its alphabet. An
		// OntologyAlphabetException from add stops construction.
		this.captureComplexAlphabet();
		// allInclusionAssertion is a HashSet. Assertions equal under equals that come from both
		// solvers are kept once.
		this.allInclusionAssertion.addAll(this.simpleInclusionAssertion);
		this.allInclusionAssertion.addAll(this.complexInclusionAssertion);
		// Reads the state of both solvers, so it has to be the last step.
		this.dlliteFlag=this.isInDLLiteA();
		
	}
	
	/**
	 * Creates a TranslatedOntology with a also a LogGenerator.
	 * 
	 * @param uri
	 * 		  the URI of the file on the file system containing the ontology to be translated.
	 * @throws MalformedURLException 
	 *           never thrown by this method
	 * @throws ParserConfigurationException 
	 * 			 never thrown by this method
	 * @throws SAXException 
	 *           if parsing error occurs.
	 * @throws IOException 
	 *           if physical error occurs.
	 * @throws OWL2DLLiteAException 
	 *           if something goes wrong during the translation of the ontology.
	 * @throws OWLException 
	 *           thrown by the OWL API and never caught.
	 * @throws UnrecognizedTypeException 
	 *           if axioms which can not be translated by the translator are faced
	 * @throws OntologyAlphabetException
	 *           if an error occurs while processing the ontology alphabet element
	 * @throws InclusionAssertionException 
	 * 			 if an error occurs while processing the inclusion assertions 
	 */
	public TranslatedOntology(IDomainFactory domFactory,URI uri, LogGenerator logGenerator) throws MalformedURLException, ParserConfigurationException, SAXException, IOException, OWL2DLLiteAException, OWLException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException
	{
		this.dom=domFactory;
		ontAlfa=dom.getOntologyAlphabet();
		this.physicalURI=uri;
		this.ontology= manager.loadOntologyFromPhysicalURI(this.physicalURI);
		this.log=logGenerator;
		// logGenerator must not be null. The ontology name is written before any solver runs.
		this.log.writeOntologyName(this.ontology);
		this.simpleSolver= new SimpleAxiomsSolver(this.dom,this.ontology,this.log);
		this.reflexiveRoles=this.simpleSolver.getReflexivityAssertion();
		this.simpleInclusionAssertion=this.simpleSolver.getSimpleInclusionAssertions();
		this.simpleOntAlfa=this.simpleSolver.getSimpleOntologyAlphabet();
		this.unsolvedAxioms=this.simpleSolver.getUnsolvedAxiomSet();
		this.captureSimpleAlphabet();
		this.complexSolver= new ComplexAxiomSolver(this.ontAlfa,this.dom,this.unsolvedAxioms,this.log);
		this.complexInclusionAssertion=this.complexSolver.getComplexInclusionAssertion();
		this.elaboratedOntAlfa=this.complexSolver.getComplexOntologyAlphabet();
		this.captureComplexAlphabet();
		this.allInclusionAssertion.addAll(this.simpleInclusionAssertion);
		this.allInclusionAssertion.addAll(this.complexInclusionAssertion);
		this.dlliteFlag=this.isInDLLiteA();
		
	}
	
	/**
	 * Creates a TranslatedOntology.
	 * 
	 * @param onto
	 * 		  the {@link OWLOntology}.
	 * @throws MalformedURLException 
	 *           never thrown by this method
	 * @throws ParserConfigurationException 
	 * 			 never thrown by this method
	 * @throws SAXException 
	 *           if parsing error occurs.
	 * @throws IOException 
	 *           if physical error occurs.
	 * @throws OWL2DLLiteAException 
	 *           if something goes wrong during the translation of the ontology.
	 * @throws OWLException 
	 *           thrown by the OWL API and never caught.
	 * @throws UnrecognizedTypeException 
	 *           if axioms which can not be translated by the translator are faced
	 * @throws OntologyAlphabetException
	 *           if an error occurs while processing the ontology alphabet element
	 * @throws InclusionAssertionException 
	 * 			 if an error occurs while processing the inclusion assertions 
	 */
	public TranslatedOntology(IDomainFactory domFactory, OWLOntology onto) throws MalformedURLException, ParserConfigurationException, SAXException, IOException, OWL2DLLiteAException, OWLException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException{
		this.dom=domFactory;
		ontAlfa=dom.getOntologyAlphabet();
		// The ontology comes from the caller and nothing is loaded. physicalURI stays null and
		// manager is not used.
		this.ontology= onto;
		this.simpleSolver= new SimpleAxiomsSolver(this.dom,this.ontology);
		this.reflexiveRoles=this.simpleSolver.getReflexivityAssertion();
		this.simpleInclusionAssertion=this.simpleSolver.getSimpleInclusionAssertions();
		this.simpleOntAlfa=this.simpleSolver.getSimpleOntologyAlphabet();
		this.unsolvedAxioms=this.simpleSolver.getUnsolvedAxiomSet();
		this.captureSimpleAlphabet();
		this.complexSolver= new ComplexAxiomSolver(this.ontAlfa,this.dom,this.unsolvedAxioms);
		this.complexInclusionAssertion=this.complexSolver.getComplexInclusionAssertion();
		this.elaboratedOntAlfa=this.complexSolver.getComplexOntologyAlphabet();
		this.captureComplexAlphabet();
		this.allInclusionAssertion.addAll(this.simpleInclusionAssertion);
		this.allInclusionAssertion.addAll(this.complexInclusionAssertion);
		this.dlliteFlag=this.isInDLLiteA();
	}
	
	/**
	 * Check if the ontology is DL Lite A.
	 * @return true if the ontology is in DL Lite A, false otherwise. 
	 */
	private boolean isInDLLiteA(){
		boolean flag=true;
		// The result is false as soon as any of these holds: the simple solver rejects the
		// ontology, any unsolved class or domain/range set is non-empty, or any axiom was
		// translated only approximately.
		if(!(this.simpleSolver.getDlLiteOpinion()) || ( !this.complexSolver.getUnsolvedClassAxiomsSet().isEmpty()) || ( !this.complexSolver.getUnsolvedDataPropertyDomainRangeAxiomsSet().isEmpty()) || ( !this.complexSolver.getUnsolvedObjPropertyDomainRangeAxiomsSet().isEmpty()) || ( !this.complexSolver.getAproximatedTranlsatedAxioms().getApproximatedClassAxiom().isEmpty()) || ( !this.complexSolver.getAproximatedTranlsatedAxioms().getApproximatedDataPropertyAxiom().isEmpty()) || ( !this.complexSolver.getAproximatedTranlsatedAxioms().getApproximatedDataPropertyDoaminRangeAxiom().isEmpty()) || ( !this.complexSolver.getAproximatedTranlsatedAxioms().getApproximatedObjectPropertyAxiom().isEmpty()) || ( !this.complexSolver.getAproximatedTranlsatedAxioms().getApproximatedObjectPropertyDoaminRangeAxiom().isEmpty())){
			flag=false;
		}
		return flag;	
	}
	
	/**
	 * Adds the terms of the simple alphabet to the ontology alphabet
	 * (0: concept names, 2: role names, 3: concept attribute names).
	 * @throws OntologyAlphabetException
	 */
	private void captureSimpleAlphabet() throws OntologyAlphabetException{
		// Concept, role and attribute names go in with codes 0, 2 and 3. Names already present are
		// handed to add again as they are.
		for(String con: this.simpleOntAlfa.getConceptNames()){
			this.ontAlfa.add(con,OntologyAlphabet.CONCEPT);
		}
		for(String role: this.simpleOntAlfa.getRoleNames()){
			this.ontAlfa.add(role,OntologyAlphabet.ROLE);
		}
		for(String attribute: this.simpleOntAlfa.getConceptAttributeNames()){
			this.ontAlfa.add(attribute,OntologyAlphabet.CONCEPT_ATTRIBUTE);

		}
	}
	
	/**
	 * Adds the terms of the complex alphabet to the ontology alphabet
	 * (0: concept names, 2: role names, 3: concept attribute names).
	 * @throws OntologyAlphabetException
	 */
	private void captureComplexAlphabet() throws OntologyAlphabetException{
		for(String con: this.elaboratedOntAlfa.getConceptNames()){
			this.ontAlfa.add(con,OntologyAlphabet.CONCEPT);
		}
		for(String role: this.elaboratedOntAlfa.getRoleNames()){
			this.ontAlfa.add(role,OntologyAlphabet.ROLE);
		}
		for(String attribute: this.elaboratedOntAlfa.getConceptAttributeNames()){
			this.ontAlfa.add(attribute,OntologyAlphabet.CONCEPT_ATTRIBUTE);

		}
	}
	
	/**
	 * Returns the Set of {@link InclusionAssertion} translated from the ontology.
	 * 
	 * @return the translated inclusion assertions.
	 */
	public Collection<InclusionAssertion> getInclusionAssertions(){
			// Returns the internal set itself, so changes by the caller alter later results.
			return allInclusionAssertion;
		
	}
	/**
	 * Returns the Set of simple (non complex) {@link InclusionAssertion} translated from 
	 * the ontology.
	 * 
	 * @return the simple translated inclusion assertions.
	 */
	public Collection<InclusionAssertion> getSimpleInclusionAssertions(){
		return this.simpleInclusionAssertion;
	}
	
	/**
	 * Returns the set of reflexivity assertion found in the ontology
	 * @return the collection of {@link ReflexivityAssertion}.
	 */
	public Collection<ReflexivityAssertion> getReflexivityAssertion(){
		return this.reflexiveRoles;
	}
	
	/**
	 * Returns the Set of complex {@link InclusionAssertion} translated from 
	 * the ontology.
	 * 
	 * @return the complex translated inclusion assertions.
	 */
	public Collection<InclusionAssertion> getComplexInclusionAssertions(){
		return this.complexInclusionAssertion;
	}
	
	/**
	 * Returns the {@link OntologyAlphabet} of the translated DL Lite ontology but without the
	 * complex axioms.
	 * 
	 * @return the simple {@link OntologyAlphabet} of the translated DL Lite ontology.
	 */
	public OntologyAlphabet getSimpleOntologyAlphabet(){
		return this.simpleOntAlfa;
	}
	
	/**
	 * Returns the {@link OntologyAlphabet} of the translated DL Lite ontology 
	 * considering also the complex axioms
	 * @return the complex {@link OntologyAlphabet} of the translated DL Lite ontology.
	 */
	public OntologyAlphabet getComplexOntologyAlphabet(){
		return this.elaboratedOntAlfa;
	}
	
	/**
	 * Returns the {@link OntologyAlphabet} of the domain factory, extended with
	 * the terms of the simple and complex alphabets.
	 * @return the whole {@link OntologyAlphabet} of the translated DL Lite ontology.
	 */
	public OntologyAlphabet getOntologyAlphabet(){
		return this.ontAlfa;
	}
	
	/**
	 * Returns TRUE if the translated ontology is DL Lite, FALSE otherwise.
	 * 
	 * @return TRUE if the translated ontology is DL Lite, FALSE otherwise.
	 */
	public boolean getDlLiteOpinion(){
		return this.dlliteFlag;
	}
	
	/**
	 * Gives all the found Functionality Assertions in the ontology
	 * @return a collection of FunctionalityAssertions.
	 * @throws OWL2DLLiteAException
	 */
	public Collection<FunctionalityAssertion> getFunctionality(ITBox tbox) throws OWL2DLLiteAException{
		// A new FunctionalitySolver is built on every call, so the result depends only on the tbox
		// passed in. The set merges equal assertions from the attribute and role lists.
		Collection<FunctionalityAssertion> funct= new HashSet<FunctionalityAssertion>();
		FunctionalitySolver solver= new FunctionalitySolver(this.dom, this.ontology, tbox);
		funct.addAll(solver.getConceptAttributeFunctionalityAssertions());
		funct.addAll(solver.getRoleFunctionalityAssertions());
		return funct;	
	}
	
	/**
	 * Gives all the rejected Functionality Assertions in the ontology.
	 * @return a collection of RejectedFunctionalityAssertions.
	 * @throws OWL2DLLiteAException
	 */
	public Collection<FunctionalityAssertion> getRejectedFunctionality(ITBox tbox) throws OWL2DLLiteAException{
		Collection<FunctionalityAssertion> funct= new HashSet<FunctionalityAssertion>();
		// Builds a separate solver from the one in getFunctionality, so each call repeats the
		// analysis.
		FunctionalitySolver solver= new FunctionalitySolver(this.dom, this.ontology, tbox);
		funct.addAll(solver.getRejectedFunctionalityAssertions());
		return funct;	
	}
	



}
