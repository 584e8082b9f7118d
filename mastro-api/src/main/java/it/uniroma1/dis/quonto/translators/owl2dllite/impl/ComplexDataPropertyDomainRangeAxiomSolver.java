/*
 * Translates an OWL domain or range axiom of a data property with a complex class description into
 * DL-Lite inclusion assertions. Every assertion built has the domain of that property, as a
 * concept attribute, on its left side. getInclusionAssertions stores the property and the axiom
 * kind in fields, then lets the inner RestrictionVisitor dispatch on the description's runtime
 * kind. The matching visit method packs the assertions, the factory's ontology alphabet, any
 * still-unsolved OWL axioms and a translation type into a SolveAxiomResult. Assertions are only
 * built for DOMAIN axioms, and anonymous parts of intersections and complements are named with
 * fresh auxiliary classes. Per-call state lives in fields, so one instance serves one call at a
 * time.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataAllRestriction;
import org.semanticweb.owl.model.OWLDataExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLDataMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDataRange;
import org.semanticweb.owl.model.OWLDataSomeRestriction;
import org.semanticweb.owl.model.OWLDataValueRestriction;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectAllRestriction;
import org.semanticweb.owl.model.OWLObjectComplementOf;
import org.semanticweb.owl.model.OWLObjectExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectIntersectionOf;
import org.semanticweb.owl.model.OWLObjectMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectOneOf;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLObjectPropertyInverse;
import org.semanticweb.owl.model.OWLObjectSelfRestriction;
import org.semanticweb.owl.model.OWLObjectSomeRestriction;
import org.semanticweb.owl.model.OWLObjectUnionOf;
import org.semanticweb.owl.model.OWLObjectValueRestriction;
import org.semanticweb.owl.util.OWLDescriptionVisitorAdapter;

public class ComplexDataPropertyDomainRangeAxiomSolver {
	
	/**
	 * Prefix of auxiliary class names; getNewClassName appends a counter to it, giving names such
	 * as Aux_Class_B1.
	 */
	private static final String AUX = "Aux_Class_B";
	/**
	 * Data property of the axiom being translated, set by getInclusionAssertions before each
	 * dispatch; every assertion built below uses it on the left side.
	 */
	private OWLDataProperty property = null;
	private RestrictionVisitor restrictionVisitor;
	private IDomainFactory dom = null;
	/**
	 * Holds UnsolvedOWLAxiom.DOMAIN or RANGE once getInclusionAssertions has accepted the type;
	 * the visit methods branch on it.
	 */
	private int typeOfAxiom;
	/**
	 * Output slot: cleared per call and then written by whichever visit method runs.
	 */
	private SolveAxiomResult solveAxiomResult;
	/**
	 * Counter behind auxiliary names; it is never reset, so names keep rising across calls on the
	 * same instance.
	 */
	private int auxCnt = 0;
	/**
	 * Base of each auxiliary OWL class URI: this URI, then "#", then the generated name.
	 */
	private URI ontologyURI;
	private OWLDataFactory factory;
	/**
	 * Alphabet that getNewClassName checks for clashes; the visit methods register new names in
	 * the alphabet obtained from the domain factory.
	 */
	private OntologyAlphabet alfa;
	
	 // Returns the next auxiliary class name that is not yet a concept in the alphabet
	 private String getNewClassName() {
	      // Example: with auxCnt at 0 and Aux_Class_B1 already a concept, the first try builds
	      // Aux_Class_B1. The loop then moves to Aux_Class_B2 and returns it if free, leaving
	      // auxCnt at 2, so the next call starts at Aux_Class_B3.
	      auxCnt++;
	      String name = new StringBuilder(AUX).append(auxCnt).toString();
	      while (alfa.contains(name, OntologyAlphabet.CONCEPT)) {
	         auxCnt++;
	         name = new StringBuilder(AUX).append(auxCnt).toString();
	      }
	      return name;
	 }	

	public ComplexDataPropertyDomainRangeAxiomSolver(OntologyAlphabet alphabet, IDomainFactory domFactory, URI ontURI, OWLDataFactory dataFactory){
		this.alfa = alphabet;
		this.ontologyURI = ontURI;
		this.factory = dataFactory;
		// The visitor is built once and reused; it keeps no state of its own and reads its inputs
		// from the outer fields.
		this.restrictionVisitor = new RestrictionVisitor();
		this.dom = domFactory;
	}

	
	public SolveAxiomResult getInclusionAssertions(OWLDataProperty owlProperty, OWLDescription desc, int type) throws OWL2DLLiteAException {
		// Any type other than DOMAIN or RANGE throws before property or the previous result are
		// touched.
		if(type == UnsolvedOWLAxiom.DOMAIN) {
			this.typeOfAxiom = UnsolvedOWLAxiom.DOMAIN;
		}
		else if(type == UnsolvedOWLAxiom.RANGE) {
			this.typeOfAxiom = UnsolvedOWLAxiom.RANGE;
		}
		else
			throw new OWL2DLLiteAException("Error, getInclusionAssertions(OWLObjectProperty owlProperty, OWLDescription desc, int type): 'type' must be DOMAIN or RANGE ");
		this.property = owlProperty;
		// Without this reset, a description kind with no visit method below would return the
		// previous call's result; with it, the caller gets null.
		solveAxiomResult = null;
		// accept calls back the visit overload for the runtime kind of desc, and that method fills
		// solveAxiomResult.
		desc.accept(restrictionVisitor);
		return solveAxiomResult;
	}
	
	/**
	 * Below, U is the translated data property and δ(U) its attribute domain; P or Q is the
	 * restriction's own property. Each visit method starts from a fresh empty assertion set, a
	 * fresh UnsolvedOWLAxiom, the factory's alphabet and an initial translation type, which it
	 * then adjusts case by case. An InclusionAssertionException is printed and its assertion
	 * skipped, so the set can be empty even when the type is not untranslatable.
	 */
	private class RestrictionVisitor extends OWLDescriptionVisitorAdapter {
		  public void visit(OWLObjectMinCardinalityRestriction desc) {
		     UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		     Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		     OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		     int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		     // A minimum of zero is marked untranslatable for both axiom kinds.
		     if(desc.getCardinality()==0) {
		    	 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		     }
		     // At least one P filler maps exactly to δ(U) ⊑ ∃P, but only for a domain axiom over a
		     // named object property; an anonymous property or a range axiom is untranslatable.
		     if(desc.getCardinality()==1) {
		    	 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		    		 // The cast assumes an object property expression; isAnonymous separates a
		    		 // named property from an anonymous one such as an inverse.
		    		 if(! ((OWLObjectPropertyExpression) desc.getProperty()).isAnonymous()) {
		    			 try {
							// The right side is the unqualified existential on the atomic role
							// taken from P's string form.
							inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
		    		 else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		    	 }
		    	 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		    		 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		    	 }
		     }
		     solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		  }
		  	public void visit(OWLObjectMaxCardinalityRestriction desc) {
		  		UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		  		Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		  		OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
      			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
      			// At most zero P fillers means no P filler at all, so a domain axiom over a named
      			// P becomes δ(U) ⊑ ¬∃P.
      			if(desc.getCardinality()==0) {
      				if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN){
      					if(! ((OWLObjectPropertyExpression) desc.getProperty()).isAnonymous()) {
      						try {
      							inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString())))));
      						} catch (InclusionAssertionException e) {
      							e.printStackTrace();
      						}
      					}
      					else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
      				}
      				if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
      					 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
      				}
      			}
      			// A maximum of one is marked untranslatable for domain and range alike.
      			if(desc.getCardinality()==1) {
      				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	      		}
	      		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		  	}
		   
		   public void visit(OWLObjectExactCardinalityRestriction desc) {
	    	    UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
	    	    Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
	    	    OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
	     		int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
	     		// Exactly zero is handled like at most zero: δ(U) ⊑ ¬∃P for a named P in a domain
	     		// axiom.
	     		if(desc.getCardinality()==0) {
	     			if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN){
	     				if(! ((OWLObjectPropertyExpression) desc.getProperty()).isAnonymous()) {
	     					try {
	     						inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString())))));
	     					} catch (InclusionAssertionException e) {
	     						e.printStackTrace();
	     					}
	     				}
	     				else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	     			}
	     			if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
	     				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	     			}
	     		}
	     		// Exactly one keeps only its lower bound, δ(U) ⊑ ∃P, so the result is flagged as
	     		// approximated.
	     		if(desc.getCardinality()==1) {
	     			if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
	     				if(! ((OWLObjectPropertyExpression) desc.getProperty()).isAnonymous()) {
	     					try {
								inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString()))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
							// Set after the try, so the type reads approximated even if building
							// the assertion failed and nothing was added.
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
	     				}
		     			else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	     			}
	     			if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
	      				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	      			}
	     		}
	     		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
	     	}
		   
		   	public void visit(OWLObjectAllRestriction desc) {
		   		UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		 		// Universal object restrictions are untranslatable for both kinds; the empty set
		 		// is returned.
		 		int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	}
		   	   
		   	   public void visit(OWLObjectSomeRestriction desc) {
		   		   UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		   Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		   OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		   int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		   		   // Domain axioms branch first on whether P is named or an inverse, then on the
		   		   // filler. owl:Thing gives ∃P, and a named class A gives the qualified ∃P.A. Any
		   		   // other anonymous filler is dropped, leaving ∃P as an approximation. Example:
		   		   // Domain(U, ∃P.A) with A named yields δ(U) ⊑ ∃P.A, typed exact.
		   		   if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		   			   if(! ((OWLObjectPropertyExpression) desc.getProperty()).isAnonymous()) {
		      				if(((OWLDescription)desc.getFiller()).isOWLThing()) {
		      					try {
									inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString()))));
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}
		      				}
		      				else {
		      					if(!((OWLDescription)desc.getFiller()).isOWLThing()){
		      						if(!((OWLDescription)desc.getFiller()).isAnonymous()) {
		      							try {
											// The qualified existential pairs the atomic role with
											// the atomic concept named by the filler's string
											// form.
											inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNewQualifiedExistentialConcept(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString()), dom.getAtomicConcept(((OWLDescription)desc.getFiller()).toString()))));
										} catch (InclusionAssertionException e) {
											e.printStackTrace();
										}
		      						}
		      						else {
		      							try {
											inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression) desc.getProperty()).toString()))));
											// Set inside the try, so the result is flagged
											// approximated only if the assertion was actually
											// built.
											typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
										} catch (InclusionAssertionException e) {
											e.printStackTrace();
										}
		      						}
		      					}
		      				}
		      			}
		      			else {
		      				// An anonymous property is handled only when it is an inverse, via its
		      				// named property from getInverse; any other anonymous property is
		      				// untranslatable.
		      				if(desc.getProperty() instanceof OWLObjectPropertyInverse){
		      					OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
			      				if(((OWLDescription)desc.getFiller()).isOWLThing()) {
			      					try {
										inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
									} catch (InclusionAssertionException e) {
										e.printStackTrace();
									}
			      				}
			      				else {
			      					if(!((OWLDescription)desc.getFiller()).isOWLThing()){
			      						if(!((OWLDescription)desc.getFiller()).isAnonymous()) {
			      							try {
												// The named-filler case for an inverse builds the
												// role from the named property and then calls
												// getInverted on it.
												inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNewQualifiedExistentialConcept(dom.getAtomicRole(invR.getInverse().toString()).getInverted(), dom.getAtomicConcept(((OWLDescription)desc.getFiller()).toString()))));
											} catch (InclusionAssertionException e) {
												e.printStackTrace();
											}
			      						}
			      						else {
			      							try {
												inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
												typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
											} catch (InclusionAssertionException e) {
												e.printStackTrace();
											}
			      						}
			      					}
			      				}
		      				}
		      				else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		      			}
		      		}
		      		// A range axiom never enters the branch above, so it is returned
		      		// untranslatable with an empty set.
		      		if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		      			typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		      		}
		      		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		    	}
		   
		   	   public void visit(OWLObjectValueRestriction desc) {
		   		   UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		   Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		   OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
				   // Object value restrictions are untranslatable for both kinds.
				   int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		   		   solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	   }
		   	   
		   	 public void visit(OWLDataMinCardinalityRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		 		 // These data-restriction methods mirror the object cases, using δ(Q), the domain
		 		 // of the restriction's data property, in place of ∃P.
		 		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		 		 // A minimum of zero holds for every individual, so there is nothing to assert. A
		 		 // named data property returns an empty set typed exact, for range as well as
		 		 // domain; only an anonymous property is untranslatable.
		 		 if(desc.getCardinality()==0){
		 			 if(((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		 				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			}
		 		 }
		 		 if(desc.getCardinality()==1) {
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		 				 if(! ((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		 					 try {
		 						 // For a domain axiom, having a U value implies having a Q value:
		 						 // δ(U) ⊑ δ(Q).
		 						 inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString()))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
		 				 }
		 				 else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		 				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 		 }
		 		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		 	 }
		   	   
		   	 public void visit(OWLDataMaxCardinalityRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		 		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		 		 if(desc.getCardinality()==0) {
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		 				 if(! ((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		 					 try {
		 						 // No Q value at all becomes δ(U) ⊑ ¬δ(Q).
		 						 inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString())))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
		 				 }
		 				 else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		 				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 		 }
		 		 if(desc.getCardinality()==1) {
		 			 // A maximum of one is untranslatable for both kinds.
		 			 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 		 }
		 		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		 	 }
		   	   
		   	 public void visit(OWLDataExactCardinalityRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		 		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		 		 if(desc.getCardinality()==0) {
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN){
		 				 if(! ((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		 					 try {
		 						 // Exactly zero gives the same negated inclusion as at most zero.
		 						 inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString())))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
		 				 }
		 				 else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		 				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 		 }
		 		 if(desc.getCardinality()==1) {
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		 				 if(! ((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		 					try {
		 						inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString()))));
		 					} catch (InclusionAssertionException e) {
		 						e.printStackTrace();
		 					}
							// As in the object case, this is set outside the try, so the type is
							// approximated even when the assertion failed.
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
		 				 }
		 				 else typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 			 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		 				 typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 			 }
		 		 }
		 		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		 	 }
		   	   
		   	 public void visit(OWLDataAllRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		 		 // Universal data restrictions are untranslatable for both kinds.
		 		 int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		 		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		 	 }
		   	   
		   	 public void visit(OWLDataSomeRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		   		 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		   			 if(! ((OWLDataPropertyExpression) desc.getProperty()).isAnonymous()) {
		   				 // The filler is told apart only by its string form; the exact text
		   				 // "Literal" means an unrestricted range and yields plain δ(Q).
		   				 if(((OWLDataRange)desc.getFiller()).toString().equals("Literal")) {
		   					 try {
									inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString()))));
							} catch (InclusionAssertionException e) {
								e.printStackTrace();
							}
		   				 }
		   				 else {
		   					 if(!((OWLDataRange)desc.getFiller()).toString().equals("Literal")){
		   						try {
		   							// Any other range yields the domain of Q qualified by the
		   							// value set named by the range's string form.
		   							inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNewQualifiedConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression) desc.getProperty()).toString()), dom.getAtomicValueSet(((OWLDataRange)desc.getFiller()).toString()))));
		   						} catch (InclusionAssertionException e) {
		   							e.printStackTrace();
		   						}
		   					 }
		   				 }
		   			 }
		   		 }
		   		// Range axioms never enter the branch above and are untranslatable.
		   		if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		   			typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
	      		}
		   		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	 }
		   	   
		   	 public void visit(OWLDataValueRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
				 // Data value restrictions are untranslatable for both kinds.
				 int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
			}
		   	   
		   	 public void visit(OWLObjectOneOf desc) {
		   		UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
				// Enumerations of individuals are untranslatable for both kinds.
				int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	 }
		   	   
		   	 public void visit(OWLObjectIntersectionOf desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		   			// In a domain axiom, δ(U) ⊑ A1 ⊓ A2 equals δ(U) ⊑ A1 together with δ(U) ⊑ A2,
		   			// so each operand gets its own assertion. Example on a fresh instance with no
		   			// name clash: Domain(U, A ⊓ ∃R.B) yields δ(U) ⊑ A and δ(U) ⊑ Aux_Class_B1,
		   			// plus the unsolved axiom Aux_Class_B1 ≡ ∃R.B.
		   			for(OWLDescription op : desc.getOperands()) {		
		      			if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		      				if(! op.isAnonymous()) {
		      					try {
									inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getAtomicConcept(op.toString())));
								} catch (InclusionAssertionException e) {
									e.printStackTrace();
								}
		      				}
				    		else {
				    			try {
				    				String clazz = getNewClassName();
				    				// The assertion is built before anything is registered, so a
				    				// failure here leaves the alphabet and the unsolved set
				    				// unchanged.
				    				InclusionAssertion auxAssertion = dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getAtomicConcept(clazz));
				    				OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI+"#"+clazz));
				    				// The auxiliary class is defined as equivalent to the
				    				// anonymous operand, and that definition is returned in the
				    				// unsolved set.
				    				newUnsolved.addUnsolvedAxiomClassDef(auxClass, op, UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);
				    				ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
				    				// Added last, so an assertion on an auxiliary class enters the
				    				// set only after the class is recorded and registered as a
				    				// concept.
				    				inclusionAssertionSet.add(auxAssertion);
				    			} catch (OWL2DLLiteAException e) {
								e.printStackTrace();
				    			} catch (OntologyAlphabetException e) {
									e.printStackTrace();
									// An alphabet failure aborts the whole visit. solveAxiomResult
									// stays null from the reset, and the exception propagates out
									// of getInclusionAssertions.
									throw new RuntimeException(e.getMessage());
				    			} catch (InclusionAssertionException e) {
									e.printStackTrace();
				    			}
				    		}
		      			}
		      			// Checked per operand, so any range intersection with at least one operand
		      			// is untranslatable.
		      			if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		      				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			      		}
			      	}
		   		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	 }
		   	   
		   	 public void visit(OWLObjectUnionOf desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		 int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		   		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		     }
		   	   
		   	 public void visit(OWLObjectComplementOf desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		 int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
		   		 if(typeOfAxiom == UnsolvedOWLAxiom.DOMAIN) {
		   			 // A named operand A gives δ(U) ⊑ ¬A directly.
		   			 if(! desc.getOperand().isAnonymous()) {
		   				try {
		   					inclusionAssertionSet.add(dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getAtomicConcept(desc.getOperand().toString()))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
		   			}
		   			else {
		   				try {
		   					// An anonymous operand X gets a fresh class C, with δ(U) ⊑ ¬C and the
		   					// unsolved definition C ≡ X; the steps run in the same order as in the
		   					// intersection case.
		   					String clazz = getNewClassName();
		   					InclusionAssertion auxAssertion = dom.getInclusionAssertion(dom.getConceptAttributeDomain(dom.getConceptAttribute(property.toString())), dom.getNegatedBasicConcept(dom.getAtomicConcept(clazz)));
		   					OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI+"#"+clazz));
		   					newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);
		   					ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
		   					inclusionAssertionSet.add(auxAssertion);
		   				} catch (OWL2DLLiteAException e) {
		   					e.printStackTrace();
		   				} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							// As with intersections, an alphabet failure ends the call with a
							// RuntimeException instead of a result.
							throw new RuntimeException(e.getMessage());
		   				} catch (InclusionAssertionException e) {
		   					e.printStackTrace();
		   				}
		   			}
		   		 }
		   		 // Range complements are untranslatable.
		   		 if(typeOfAxiom == UnsolvedOWLAxiom.RANGE){
		      				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			      }
		   		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		   	 }
		   	   
		   	 public void visit(OWLObjectSelfRestriction desc) {
		   		 UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
		   		 Collection<InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
		   		 OntologyAlphabet ontAlfa = dom.getOntologyAlphabet();
		   		 // Self restrictions are untranslatable for both kinds.
		   		 int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
		   		 solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		     }
		  	 
		  }

}
