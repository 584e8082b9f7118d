/*
 * Turns a parsed OWL 2 functional-syntax TBox into a Quonto ITBox. translateTBox first builds an
 * OntologyAlphabet from the source alphabet, stores it in the public field and creates an empty
 * TBox from it. It then walks the ontology's axioms in order and turns each kind it recognizes
 * into inclusion, functionality, identification or denial assertions added to that TBox. The
 * private helpers map class descriptions and property expressions onto factory sets, carrying an
 * inverse flag for InverseObjectPropertyOf. Denial constraints are translated through
 * getUCQFromSparqlQueryString against the TBox as it stands when they are reached.
 */
package owl2quonto;

import dcparser.utility.impl.FSDenialConstraint;

import idcparser.utility.impl.FSIdentificationConstraint;

import functionalsyntax.IAlphabet;
import functionalsyntax.IClassAxiom;
import functionalsyntax.IDataPropertyAxiom;
import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyDataAxiom;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.IObjectPropertyExpression;
import functionalsyntax.ISubClass;
import functionalsyntax.ISubObjectProperty;
import functionalsyntax.ISuperClass;
import functionalsyntax.ISuperObjectProperty;
import functionalsyntax.impl.AsymmetricObjectProperty;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataMinCardinality;
import functionalsyntax.impl.DataPropertyDomain;
import functionalsyntax.impl.DataPropertyExpression;
import functionalsyntax.impl.DataPropertyRange;
import functionalsyntax.impl.DataSomeValueFrom;
import functionalsyntax.impl.DisjointClasses;
import functionalsyntax.impl.DisjointDataProperties;
import functionalsyntax.impl.DisjointObjectProperties;
import functionalsyntax.impl.DisjointObjectPropertyData;
import functionalsyntax.impl.EquivalentClasses;
import functionalsyntax.impl.EquivalentDataProperties;
import functionalsyntax.impl.EquivalentObjectProperties;
import functionalsyntax.impl.EquivalentObjectPropertyData;
import functionalsyntax.impl.FunctionalDataProperty;
import functionalsyntax.impl.FunctionalObjectProperty;
import functionalsyntax.impl.FunctionalObjectPropertyData;
import functionalsyntax.impl.FunctionalSyntaxAlphabet;
import functionalsyntax.impl.FunctionalSyntaxTBox;
import functionalsyntax.impl.InverseObjectProperties;
import functionalsyntax.impl.InverseObjectPropertyOf;
import functionalsyntax.impl.ObjectComplementOf;
import functionalsyntax.impl.ObjectMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataDomain;
import functionalsyntax.impl.ObjectPropertyDataExpression;
import functionalsyntax.impl.ObjectPropertyDataMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataRange;
import functionalsyntax.impl.ObjectPropertyDataSomeValueFrom;
import functionalsyntax.impl.ObjectPropertyDomain;
import functionalsyntax.impl.ObjectPropertyRange;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.ObjectSomeValueFrom;
import functionalsyntax.impl.SubClassOf;
import functionalsyntax.impl.SubDataProperty;
import functionalsyntax.impl.SubDataPropertyOf;
import functionalsyntax.impl.SubObjectPropertyData;
import functionalsyntax.impl.SubObjectPropertyDataOf;
import functionalsyntax.impl.SubObjectPropertyOf;
import functionalsyntax.impl.SuperDataProperty;
import functionalsyntax.impl.SuperObjectPropertyData;
import functionalsyntax.impl.SymmetricObjectProperty;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.impl.SparqlUcqTranslator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Holds no state besides the alphabet field; the factory is passed to every helper as a parameter,
 * so all sets built during one translation come from the same IDomainFactory.
 */
public class OWL2QuontoTBox {

	/**
	 * Null until translateTBox runs; each call replaces it, so after several translations it holds
	 * the alphabet of the last one.
	 */
	public OntologyAlphabet ontologyalphabet = null;
	
	// Convert OWL2 Alphabet to Quonto Alphabet Set
	public Set<String> translate(Vector<IAlphabet> alph1) {
		// Each element contributes its toString text. The HashSet keeps no order and drops
		// duplicate strings, so two alphabet entries that print the same text become one name, and
		// an empty vector gives an empty set.
		Set<String> alph2 = new HashSet<String>();
		Iterator i = alph1.iterator();
		while (i.hasNext()) {
			IAlphabet a = (IAlphabet) i.next();
			alph2.add(a.toString());
		}
		
		return alph2;
	}
	
	// Retrieve OntologyAlphabet of OWL2
	private OntologyAlphabet translateAlphabet(IDomainFactory dom, FunctionalSyntaxAlphabet asf) throws OntologyAlphabetException {
		// The alphabet holds full names, as getName() of the factory's atomic sets gives them.
		Set<String> concepts = new HashSet<String>();
		for (String name : translate(asf.getClassURIs())) concepts.add(dom.getAtomicConcept(name).getName());
		Set<String> dataProperties = new HashSet<String>();
		for (String name : translate(asf.getDataProperties())) dataProperties.add(dom.getConceptAttribute(name).getName());
		Set<String> objectProperties = new HashSet<String>();
		for (String name : translate(asf.getObjectProperties())) objectProperties.add(dom.getAtomicRole(name).getName());
		Set<String> roleAttributes = new HashSet<String>();
		for (String name : translate(asf.getRoleAttributes())) roleAttributes.add(dom.getRoleAttribute(name).getName());
		
				
		// The four sets are passed in the order concepts, object properties, data properties, role
		// attributes, which is not the order they are built above; swapping any two of the last
		// three arguments would file names under the wrong kind.
		return dom.getOntologyAlphabet(concepts, objectProperties, dataProperties, roleAttributes);
	}
	
	// Translate ObjectPropertyExpression
	public ISet translateObjectPropertyExpression(
			IDomainFactory dom, IObjectPropertyExpression opexp) throws OntologyAlphabetException {
		String name = null;
		ISet set = null;	
		IObjectPropertyDescription opd = null;
		// A plain property description is translated with the inverse flag off.
		// InverseObjectPropertyOf is unwrapped and its inner description is translated with the
		// flag on, so InverseObjectPropertyOf(P) yields the inverse atomic role of P. Any other
		// expression kind leaves the result null.
		if (opexp instanceof IObjectPropertyDescription) {
			opd = (IObjectPropertyDescription) opexp;
			set = (ISet) translateObjectPropertyDescription(dom, opd, false);
		}
		else if (opexp instanceof InverseObjectPropertyOf) {
			InverseObjectPropertyOf iop = (InverseObjectPropertyOf) opexp;
			opd = iop.getObjectPropertyDescription();
			set = (ISet) translateObjectPropertyDescription(dom, opd, true);			
		}
		return set;
	}
	
	// Translate Description
	private ISet translateDescription(IDomainFactory dom, IDescription des) throws OntologyAlphabetException {
		String name = null;
		ISet set = null;
		// Five description kinds are recognized. A ClassURI maps to the atomic concept named by
		// its URI string.
		if (des instanceof ClassURI) {
			ClassURI classuri = (ClassURI) des;
			name = classuri.getURI();
			set = dom.getAtomicConcept(name);
		}
		else if (des instanceof DataMinCardinality) {
			DataMinCardinality idata = (DataMinCardinality) des;
			DataPropertyExpression dpexp = idata.getDPExpression();
			name = dpexp.getDataPropertyURI().getURI();
			set = dom.getConceptAttributeDomain(dom.getConceptAttribute(name));
		}
		else if (des instanceof ObjectMinCardinality) {
			// As in the data case, the count is not read: the property expression, inverse or not,
			// is translated to a role and its existential projection is returned, so
			// ObjectMinCardinality(n P) and ObjectSomeValueFrom(P) give the same set, and
			// InverseObjectPropertyOf(P) gives the projection of the inverse role.
			ObjectMinCardinality objectmincardinality = (ObjectMinCardinality) des;
			IObjectPropertyExpression opexp = objectmincardinality.getOPExpression();
			set = dom.getExistentialRole((IBasicRole) translateObjectPropertyExpression(dom, opexp));
		}
		else if (des instanceof ObjectSomeValueFrom) {
			ObjectSomeValueFrom osvf = (ObjectSomeValueFrom) des;
			IObjectPropertyExpression opexp = osvf.getOPExpression();
			set = dom.getExistentialRole((IBasicRole) translateObjectPropertyExpression(dom, opexp));
		}
		else if (des instanceof DataSomeValueFrom) {
			DataSomeValueFrom idata = (DataSomeValueFrom) des;
			DataPropertyExpression dpexp = idata.getDPExpression();
			name = dpexp.getDataPropertyURI().getURI();
			set = dom.getConceptAttributeDomain(dom.getConceptAttribute(name));
		}
		
		// Any description kind not matched above falls through, and null is returned to the
		// caller.
		return set;
	}
	
	// Translate ObjectPropertyDescription
	private Object translateObjectPropertyDescription(
			IDomainFactory dom, IObjectPropertyDescription opd, boolean inverse) {
		String name = null;
		ISet set = null;
		// The inverse flag goes straight to the factory: for a named property it selects the
		// atomic role or its inverse, and for the two data-valued forms it is passed as the second
		// argument of getRoleAttributeDomain. The cardinality of the min-cardinality form is not
		// read.
		if (opd instanceof ObjectPropertyURI) {				
			ObjectPropertyURI opuri = (ObjectPropertyURI) opd;
			name = opuri.getURI();
			set = dom.getAtomicRole(name, inverse);
		}
		else if (opd instanceof ObjectPropertyDataSomeValueFrom) {
			ObjectPropertyDataSomeValueFrom d2svf = (ObjectPropertyDataSomeValueFrom) opd;
			name = d2svf.getDP2Expression().getObjectPropertyDataURI().getURI();
			set = dom.getRoleAttributeDomain(dom.getRoleAttribute(name), inverse);
		}
		else if (opd instanceof ObjectPropertyDataMinCardinality) {
			ObjectPropertyDataMinCardinality d2mc = (ObjectPropertyDataMinCardinality) opd;
			name = d2mc.getDP2Expression().getObjectPropertyDataURI().getURI();
			set = dom.getRoleAttributeDomain(dom.getRoleAttribute(name), inverse);	
		}
		
		// Returned as Object, so each caller casts to the interface it needs; an unrecognized
		// description returns null.
		return set;
	}
	
	// Translate TBox part of OWL2
	public ITBox translateTBox (FunctionalSyntaxTBox fstbox) 
		throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,  
			MalformedIdCException, MalformedDenialCException, QueryLanguageException {
		
		Vector<InclusionAssertion> inclassertions1 = new Vector<InclusionAssertion>();
		
		// The core's shared factory is used, and every concept, role and attribute of this TBox comes
		// from it. The alphabet has to be built first, because getNewTBox takes it.
		IDomainFactory dom = DomainFactory.getFactory(); 
		ontologyalphabet = translateAlphabet(dom, fstbox.getAlphabet());
		ITBox tbox = dom.getNewTBox(ontologyalphabet);

		// Every branch below can raise InclusionAssertionException through getInclusionAssertion;
		// the catch at the end of this method handles them all, so one failing axiom stops the
		// whole translation.
		try {
			Iterator i = fstbox.getOntology().iterator();
			
			while (i.hasNext()) {
				
				// Axioms are dispatched on their runtime type. An object that matches none of the
				// branches, or a recognized category with an unrecognized concrete kind, adds
				// nothing to the TBox. Order of processing matters for denial constraints, which
				// see only the assertions added before them.
				Object ser = i.next();
				 
				// ClassAxiom	
				if (ser instanceof IClassAxiom) {	
					
					// SubClassOf
					if (ser instanceof SubClassOf) {

						// Produces one inclusion, sub included in super. Example: SubClassOf(A
						// ObjectComplementOf(B)) gives A ⊑ ¬B, and
						// SubClassOf(ObjectSomeValueFrom(P) C) gives ∃P ⊑ C.
						SubClassOf subclassof = (SubClassOf) ser;
						
						ISubClass isubclass = subclassof.getSubClass();
						// Both stay null when the sub or super class is of a kind not handled
						// below, and that null is then passed to getInclusionAssertion.
						IIncluded included = null;
						IIncluding including = null;
						
						ISuperClass isuperclass = subclassof.getSuperClass();
						
						// Description
						if (isubclass instanceof IDescription) {
							IDescription des = (IDescription) isubclass;
							ISet set = translateDescription(dom, des);
							included = (IIncluded) set;
						}
						
						// Description
						if (isuperclass instanceof IDescription) {
							IDescription des = (IDescription) isuperclass;
							ISet set = translateDescription(dom, des);
							including = (IIncluding) set;
						}

						// ObjectComplementOf
						else if (isuperclass instanceof ObjectComplementOf){
							ObjectComplementOf ocof = (ObjectComplementOf) isuperclass;
							IDescription des = ocof.getDescription();
							ISet set = translateDescription(dom, des);
							// Negation is applied only on the including side: the described set is
							// translated as a positive set first and then wrapped by
							// getNegatedSet.
							including = (IIncluding) dom.getNegatedSet((IIncluded) set);
						}
						
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(included,including);

						tbox.addAssertion(assertion);
					}
					
					
					// EquivalentClasses
					else if (ser instanceof EquivalentClasses) {
						
						// The extra descriptions are placed first in the vector and the first and
						// second descriptions last, so pairs are formed in that list order.
						EquivalentClasses ec = (EquivalentClasses) ser;

						
						Vector<IDescription> vectordes = new Vector<IDescription>();
						
						Iterator k = ec.getVectorDes().iterator();
						while (k.hasNext()) {
							
							IDescription vdes = (IDescription) k.next();
							vectordes.add(vdes);					
						}
						
						IDescription des1 = ec.getFirstDes();
						IDescription des2 = ec.getSecondDes();
						vectordes.add(des1);
						vectordes.add(des2);
						
						// Each unordered pair of positions gets inclusions in both directions, so
						// n descriptions give n(n-1) assertions. Example with A, B, C: A⊑B, B⊑A,
						// A⊑C, C⊑A, B⊑C, C⊑B, six in all. The inner description is translated
						// again for every pair it takes part in.
						for (int k1 = 0 ; k1 < vectordes.size(); k1++) {						
							
							IDescription des = vectordes.get(k1);				
							ISet set = translateDescription(dom, des);
							
							for(int temp = k1+1; temp < vectordes.size(); temp++) {								
								
								IDescription des3 = vectordes.get(temp);
								ISet set2 = translateDescription(dom, des3);
																
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded)set, (IIncluding)set2);
								tbox.addAssertion(assertion);
								
								InclusionAssertion assertion1 = dom.getInclusionAssertion((IIncluded)set2, (IIncluding)set);
								tbox.addAssertion(assertion1);
							}
						}
					}

					// DisjointClasses
					else if (ser instanceof DisjointClasses) {
						
						// Collects the descriptions the same way as EquivalentClasses, extras
						// first and the two named ones last.
						DisjointClasses dc = (DisjointClasses) ser;
						
						Vector<IDescription> vectordes = new Vector<IDescription>();
						
						Iterator k = dc.getVectorDes().iterator();
						while (k.hasNext()) {
							
							IDescription vdes = (IDescription) k.next();
							vectordes.add(vdes);					
						}
						
						IDescription des1 = dc.getFirstDes();
						IDescription des2 = dc.getSecondDes();
						vectordes.add(des1);
						vectordes.add(des2);						
						
						// One direction suffices per pair: each earlier description is included in
						// the negation of each later one, so n descriptions give n(n-1)/2
						// assertions. Example with A, B, C: A⊑¬B, A⊑¬C, B⊑¬C, three in all.
						for (int k1 = 0 ; k1 < vectordes.size(); k1++) {						
							
							IDescription des = vectordes.get(k1);				
							ISet set = translateDescription(dom, des);
							
							for(int temp = k1+1; temp < vectordes.size(); temp++) {								
								
								IDescription des3 = vectordes.get(temp);								
								ISet set2 = dom.getNegatedSet((IIncluded) translateDescription(dom, des3));
								
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded)set, (IIncluding)set2);
								tbox.addAssertion(assertion);
							}
						}								
					}
				}
				

				// ObjectPropertyAxiom
				else if (ser instanceof IObjectPropertyAxiom) {
					
					// SubObjectPropertyOf
					if (ser instanceof SubObjectPropertyOf) {

						// Both sides go through translateObjectPropertyExpression, so inverse
						// wrappers are kept: SubObjectPropertyOf(InverseObjectPropertyOf(P) Q)
						// gives P⁻ ⊑ Q. A side that is not an IObjectPropertyExpression stays
						// null.
						SubObjectPropertyOf sopof = (SubObjectPropertyOf) ser; 
						
						ISubObjectProperty subop = sopof.getSubOP();
						ISuperObjectProperty superop = sopof.getSuperOP();
						
						ISet set1 = null;
						ISet set2 = null;					
						
						if (subop instanceof IObjectPropertyExpression) {
							IObjectPropertyExpression opexp1 = (IObjectPropertyExpression) subop;
							set1 = translateObjectPropertyExpression(dom, opexp1);
						}
						
						if (superop instanceof IObjectPropertyExpression) {
							IObjectPropertyExpression opexp2 = (IObjectPropertyExpression) superop;
							set2 = translateObjectPropertyExpression(dom, opexp2);
						}
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);
					}
					
					
					// EquivalentObjectProperties
					else if (ser instanceof EquivalentObjectProperties) {
						
						// Same pairing as EquivalentClasses, applied to property expressions:
						// extras first, then the first and second expression.
						EquivalentObjectProperties eop = (EquivalentObjectProperties) ser;
						
						IObjectPropertyExpression opexp1 = eop.getFirstDes();
						IObjectPropertyExpression opexp2 = eop.getSecondDes();

						Vector<IObjectPropertyExpression> opVector = new Vector<IObjectPropertyExpression>();						
						
						Iterator k = eop.getVectorDes().iterator();
						while (k.hasNext()) {
							
							IObjectPropertyExpression vdes = (IObjectPropertyExpression) k.next();
							opVector.add(vdes);					
						}
						
						opVector.add(opexp1);
						opVector.add(opexp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {

							// The loop test only checks that the vector is non-empty, which always
							// holds after the two adds above; this index check is what ends the
							// loop once every position has been used as the left element.
							if (k1 >= opVector.size())
								break;
							
							IObjectPropertyExpression des = opVector.get(k1);
							Object set = null;
							// The inverse unwrapping here mirrors
							// translateObjectPropertyExpression, giving the inverse role for
							// InverseObjectPropertyOf(P) and the plain role for a description; set
							// stays null for any other expression kind.
							if (des instanceof InverseObjectPropertyOf) {
								InverseObjectPropertyOf iop = (InverseObjectPropertyOf) des;
								IObjectPropertyDescription opdes = iop.getObjectPropertyDescription();
								set = translateObjectPropertyDescription(dom, opdes, true);
							}
							else if (des instanceof IObjectPropertyDescription) {
								IObjectPropertyDescription opdes = (IObjectPropertyDescription) des;
								set = translateObjectPropertyDescription(dom, opdes, false);
							}
							
							for (int temp = k1+1; temp < opVector.size(); temp++) {

								IObjectPropertyExpression des3 = opVector.get(temp);
								Object set2 = null;
								if (des3 instanceof InverseObjectPropertyOf) {
									InverseObjectPropertyOf iop = (InverseObjectPropertyOf) des3;
									IObjectPropertyDescription opdes = iop.getObjectPropertyDescription();
									set2 = (IIncluded) translateObjectPropertyDescription(dom, opdes, true);
								}
								else if (des3 instanceof IObjectPropertyDescription) {
									IObjectPropertyDescription opdes = (IObjectPropertyDescription) des3;
									set2 = (IIncluded) translateObjectPropertyDescription(dom, opdes, false);
								}
								
								// Each pair gets both directions; for example P and
								// InverseObjectPropertyOf(Q) give P ⊑ Q⁻ and Q⁻ ⊑ P.
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set, (IIncluding) set2);
								tbox.addAssertion(assertion);
									
								InclusionAssertion assertion1 = dom.getInclusionAssertion((IIncluded) set2, (IIncluding) set);
								tbox.addAssertion(assertion1);
								
							}
						}
					}
					
					
					// DisjointObjectProperties
					else if (ser instanceof DisjointObjectProperties) {
						
						// Collects expressions as in the equivalent case, then makes one negated
						// inclusion per pair.
						DisjointObjectProperties dop = (DisjointObjectProperties) ser;						
						
						IObjectPropertyExpression opexp1 = dop.getFirstDes();
						IObjectPropertyExpression opexp2 = dop.getSecondDes();						
						
						Vector<IObjectPropertyExpression> opVector = new Vector<IObjectPropertyExpression>();
						
						Iterator k = dop.getVectorDes().iterator();
						while (k.hasNext()) {
							
							IObjectPropertyExpression vdes = (IObjectPropertyExpression) k.next();
							opVector.add(vdes);					
						}
						
						opVector.add(opexp1);
						opVector.add(opexp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {

							// Same index bound as the equivalent-properties loop; without it
							// get(k1) would run past the end.
							if (k1 >= opVector.size())
								break;
							
							IObjectPropertyExpression des = opVector.get(k1);
							Object set = null;
							if (des instanceof InverseObjectPropertyOf) {
								InverseObjectPropertyOf iop = (InverseObjectPropertyOf) des;
								IObjectPropertyDescription opdes = iop.getObjectPropertyDescription();
								set = translateObjectPropertyDescription(dom, opdes, true);
							}
							else if (des instanceof IObjectPropertyDescription) {
								IObjectPropertyDescription opdes = (IObjectPropertyDescription) des;
								set = translateObjectPropertyDescription(dom, opdes, false);
							}
							
							for (int temp = k1+1; temp < opVector.size(); temp++) {

								IObjectPropertyExpression des3 = opVector.get(temp);
								Object set2 = null;
								if (des3 instanceof InverseObjectPropertyOf) {
									InverseObjectPropertyOf iop = (InverseObjectPropertyOf) des3;
									IObjectPropertyDescription opdes = iop.getObjectPropertyDescription();
									// Only the later expression is negated, after its inverse flag
									// is applied, so the pair P, InverseObjectPropertyOf(Q) gives
									// P ⊑ ¬Q⁻.
									set2 = dom.getNegatedSet((IIncluded) translateObjectPropertyDescription(dom, opdes, true));									
								}
								else if (des3 instanceof IObjectPropertyDescription) {
									IObjectPropertyDescription opdes = (IObjectPropertyDescription) des3;
									set2 = dom.getNegatedSet((IIncluded) translateObjectPropertyDescription(dom, opdes, false));
								}								

								// One assertion per pair in list order, n(n-1)/2 in all; three
								// properties P, Q, R give P⊑¬Q, P⊑¬R, Q⊑¬R.
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set, (IIncluding) set2);
								tbox.addAssertion(assertion);

							}
						}
					}
					
					
					// FunctionalObjectProperty
					else if (ser instanceof FunctionalObjectProperty) {
						
						// The expression keeps its inverse flag, so
						// FunctionalObjectProperty(InverseObjectPropertyOf(P)) asserts
						// functionality of P⁻. The translated set must implement IFunctionable for
						// the cast to succeed.
						FunctionalObjectProperty fop = (FunctionalObjectProperty) ser;
						IObjectPropertyExpression ope = fop.getOPExp();
						
						FunctionalityAssertion fa = null;
						
						IFunctionable set = (IFunctionable) translateObjectPropertyExpression(dom, ope);
						fa = dom.getFunctionalityAssertion(set);
						
						tbox.addAssertion(fa);
					}
					
					
					// SymmetricObjectProperty
					else if (ser instanceof SymmetricObjectProperty) {
						
						SymmetricObjectProperty sop = (SymmetricObjectProperty) ser;
						
						IObjectPropertyExpression ope = sop.getOPExp();
						
						String uri = null;
						ISet set1 = null;
						ISet set2 = null;
						
						// Symmetry of P becomes P ⊑ P⁻. The translated role's name is split into
						// namespace and local name so the factory can rebuild the same atomic role
						// both plain and inverted.
						if (ope instanceof IObjectPropertyDescription) {					
							IObjectPropertyDescription opd = (IObjectPropertyDescription) ope;								
							ISet set = (ISet) translateObjectPropertyDescription(dom, opd, false);								
							set1 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), false);
							set2 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), true);
						}
						else if (ope instanceof InverseObjectPropertyOf) {
							InverseObjectPropertyOf iop = (InverseObjectPropertyOf) ope;
							IObjectPropertyDescription opd = iop.getObjectPropertyDescription();								
							ISet set = (ISet) translateObjectPropertyDescription(dom, opd, false);								
							set2 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), true);
							set1 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), false);
						}
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);
					}

					
					
					// AsymmetricObjectProperty
					else if (ser instanceof AsymmetricObjectProperty) {
						
						AsymmetricObjectProperty asop = (AsymmetricObjectProperty) ser;						
						IObjectPropertyExpression ope = asop.getOPExp();
						String uri = null;
						ISet set1 = null;
						ISet set2 = null;
						
						// Asymmetry of P becomes P ⊑ ¬P⁻: the inverse atomic role is rebuilt from
						// the name and wrapped by getNegatedBasicRole rather than getNegatedSet.
						if (ope instanceof IObjectPropertyDescription) {					
							IObjectPropertyDescription opd = (IObjectPropertyDescription) ope;								
							ISet set = (ISet) translateObjectPropertyDescription(dom, opd, false);								
							set1 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), false);
							set2 = dom.getNegatedBasicRole(dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), true));
						}
						else if (ope instanceof InverseObjectPropertyOf) {
							InverseObjectPropertyOf iop = (InverseObjectPropertyOf) ope;
							IObjectPropertyDescription opd = iop.getObjectPropertyDescription();								
							ISet set = (ISet) translateObjectPropertyDescription(dom, opd, false);								
							set2 = dom.getNegatedBasicRole(dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), true));
							set1 = dom.getAtomicRole(DomainFactory.extractNamespace(set.getName()), DomainFactory.extractLocalName(set.getName()), false);
						}
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);
					}
						
					// ObjectPropertyDomain
					else if (ser instanceof ObjectPropertyDomain) {
						
						ObjectPropertyDomain opd = (ObjectPropertyDomain) ser;
						
						// ObjectPropertyDomain(P C) gives ∃P ⊑ C, or ∃P ⊑ ¬D when the class is
						// ObjectComplementOf(D). The property comes from getOPDescription and is
						// translated with the flag off.
						ISet set1 = dom.getExistentialRole((IBasicRole) translateObjectPropertyDescription(dom, opd.getOPDescription(), false));
						
						ISuperClass sc = opd.getSuperClass();
						
						ISet set2 = null;
						
						IDescription des = null;
						
						// Description
						if (sc instanceof IDescription) {
							des = (IDescription) sc;
							set2 = translateDescription(dom,des);
						}
						
						// ObjectComplementOf
						else if (sc instanceof ObjectComplementOf) {
							ObjectComplementOf ocof = (ObjectComplementOf) sc;
							des = ocof.getDescription();
							set2 = dom.getNegatedSet((IIncluded) translateDescription(dom,des));							
						} 
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);
					}
					
					
					
					// ObjectPropertyRange
					else if (ser instanceof ObjectPropertyRange) {
						
						ObjectPropertyRange opd = (ObjectPropertyRange) ser; 
						
						// Range uses the same shape with the flag on, because the range of P is
						// the domain of its inverse: ObjectPropertyRange(P C) gives ∃P⁻ ⊑ C.
						ISet set1 = dom.getExistentialRole((IBasicRole) translateObjectPropertyDescription(dom, opd.getOPDescription(), true));
						
						ISuperClass sc = opd.getSuperClass();
						
						ISet set2 = null;
						
						IDescription des = null;
						// Description
						if (sc instanceof IDescription) {
							des = (IDescription) sc;
							set2 = translateDescription(dom,des);
						}
						
						// ObjectComplementOf
						else if (sc instanceof ObjectComplementOf) {
							ObjectComplementOf ocof = (ObjectComplementOf) sc;
							des = ocof.getDescription();
							set2 = dom.getNegatedSet((IIncluded) translateDescription(dom,des));
						} 
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);
					} 
					
					
					// InverseObjectProperties
					else if (ser instanceof InverseObjectProperties) {
						
						InverseObjectProperties iop = (InverseObjectProperties) ser;
						
						// Both properties are named by their toString text.
						// InverseObjectProperties(P Q) gives P ⊑ Q⁻ and Q⁻ ⊑ P, the first role
						// plain and the second inverted.
						String uri1 = iop.getFirstOP().toString();
						ISet set1 = dom.getAtomicRole(uri1);
						
						String uri2 = iop.getSecondOP().toString();
						ISet set2 = dom.getAtomicRole(uri2,true);
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
						tbox.addAssertion(assertion);

						InclusionAssertion assertion1 = dom.getInclusionAssertion((IIncluded) set2, (IIncluding) set1);
						tbox.addAssertion(assertion1);
					}

				}
				
				
				// DataPropertyAxiom
				else if (ser instanceof IDataPropertyAxiom) {
					
					// SubDataPropertyOf
					if (ser instanceof SubDataPropertyOf) {
						
						// Data properties map to concept attributes named by the URI's toString;
						// SubDataPropertyOf(U1 U2) gives U1 ⊑ U2 between the attributes
						// themselves, not their domains.
						SubDataPropertyOf sdpof = (SubDataPropertyOf) ser;						
						
						SubDataProperty subdp = sdpof.getSubDataProperty();
						String uri1 = subdp.getDataPropertyExpression().getDataPropertyURI().toString();
						ConceptAttribute ca1 = dom.getConceptAttribute(uri1);
						
						SuperDataProperty superdp = sdpof.getSuperDataProperty();
						String uri2 = superdp.getDataPropertyExpression().getDataPropertyURI().toString();
						ConceptAttribute ca2 = dom.getConceptAttribute(uri2);
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(ca1, ca2);
						tbox.addAssertion(assertion);
					}
					
					
					
					// EquivalentDataProperties
					else if (ser instanceof EquivalentDataProperties) {					
						
						EquivalentDataProperties edp = (EquivalentDataProperties) ser;
						
						DataPropertyExpression dpexp1 = edp.getFirstDPE();
						DataPropertyExpression dpexp2 = edp.getSecondDPE();

						Vector<DataPropertyExpression> opVector = new Vector<DataPropertyExpression>();						
						
						Iterator k = edp.getVectorDPE().iterator();
						while (k.hasNext()) {
							
							DataPropertyExpression vdes = (DataPropertyExpression) k.next();
							opVector.add(vdes);					
						}
						
						// The two named properties go after the extras, so pairs are formed in
						// that order.
						opVector.add(dpexp1);
						opVector.add(dpexp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {

							if (k1 >= opVector.size())
								break;
							
							// Pairs as in EquivalentClasses: n data properties give n(n-1)
							// attribute inclusions, both directions for each pair.
							DataPropertyExpression des = opVector.get(k1);
							ISet set1 = dom.getConceptAttribute(des.getDataPropertyURI().toString());

							for (int temp = k1+1; temp < opVector.size(); temp++) {

								DataPropertyExpression des3 = opVector.get(temp);
								ISet set2 = dom.getConceptAttribute(des3.getDataPropertyURI().toString());
									
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
								tbox.addAssertion(assertion);
									
								InclusionAssertion assertion1 = dom.getInclusionAssertion((IIncluded) set2, (IIncluding) set1);
								tbox.addAssertion(assertion1);
								
							}
						}						
					}
					
						
					// DisjointDataProperties
					else if (ser instanceof DisjointDataProperties) {
								
						DisjointDataProperties dop = (DisjointDataProperties) ser;						
						
						DataPropertyExpression opexp1 = dop.getFirstDPE();
						DataPropertyExpression opexp2 = dop.getSecondDPE();						
						
						Vector<DataPropertyExpression> opVector = new Vector<DataPropertyExpression>();
						
						Iterator k = dop.getVectorDPE().iterator();
						while (k.hasNext()) {
							
							DataPropertyExpression vdes = (DataPropertyExpression) k.next();
							opVector.add(vdes);					
						}
						
						opVector.add(opexp1);
						opVector.add(opexp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {

							// Same index bound as the other pairing loops; the emptiness test
							// alone never ends the loop.
							if (k1 >= opVector.size())
								break;
							
							DataPropertyExpression des = opVector.get(k1);
							ISet set1 = dom.getConceptAttribute(des.getDataPropertyURI().toString());
							
							for (int temp = k1+1; temp < opVector.size(); temp++) {

								DataPropertyExpression des3 = opVector.get(temp);
								// Each earlier attribute is included in the negation of each later
								// one, so three properties give U1⊑¬U2, U1⊑¬U3, U2⊑¬U3.
								ConceptAttribute ca = dom.getConceptAttribute(des3.getDataPropertyURI().toString());
								ISet set2 = dom.getNegatedSet(ca);
								
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
								tbox.addAssertion(assertion);
							}
						}										
					}	
					
					// FunctionalDataProperty
					else if (ser instanceof FunctionalDataProperty) {
						
						FunctionalDataProperty fop = (FunctionalDataProperty) ser;
						DataPropertyExpression dpe = fop.getDataPropertyExpression();
						
						// One functionality assertion on the attribute; the name here comes from
						// getURI() rather than from toString() as in the other data branches.
						ConceptAttribute ca = dom.getConceptAttribute(dpe.getDataPropertyURI().getURI());
						
						FunctionalityAssertion fa = dom.getFunctionalityAssertion(ca);
						
						tbox.addAssertion(fa);
					}
					
					
					
					// DataPropertyDomain
					else if (ser instanceof DataPropertyDomain) {

						DataPropertyDomain dpd = (DataPropertyDomain) ser; 

						String uri = dpd.getDataPropertyExpression().getDataPropertyURI().toString();
						ConceptAttribute ca = dom.getConceptAttribute(uri);
						// DataPropertyDomain(U C) gives δ(U) ⊑ C, or δ(U) ⊑ ¬D when the class is
						// ObjectComplementOf(D); set stays null for any other class kind.
						ConceptAttributeDomain cad = dom.getConceptAttributeDomain(ca);
						
						ISuperClass sc = dpd.getSuperClass();
						
						IDescription des = null;
						
						ISet set = null;
						
						// Description
						if (sc instanceof IDescription) {
							des = (IDescription) sc;
							set = translateDescription(dom, des);
						}
						
						// ObjectComplementOf
						else if (sc instanceof ObjectComplementOf) {
							ObjectComplementOf ocof = (ObjectComplementOf) sc;
							des = ocof.getDescription();
							set = dom.getNegatedSet((IIncluded) translateDescription(dom, des));
						} 
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(cad, (IIncluding) set);
						tbox.addAssertion(assertion);
					}
					
					
					// DataPropertyRange
					else if (ser instanceof DataPropertyRange) {
						
						DataPropertyRange dpr = (DataPropertyRange) ser; 

						String uri = dpr.getDataPropertyExpression().getDataPropertyURI().toString();
						ConceptAttribute ca = dom.getConceptAttribute(uri);
						ConceptAttributeRange car = dom.getConceptAttributeRange(ca);
						
						// Only the raw scheme-specific part of the datatype URI is kept and
						// prefixed with xs:; for a URI of the form xsd:string that part is string,
						// giving xs:string. The attribute's range is then included in that value
						// set.
						String dr = dpr.getDataRange().getDataTypeURI().getURI().getRawSchemeSpecificPart().toString();

						AtomicValueSet avset = dom.getAtomicValueSet("xs:"+dr, true);
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(car, avset);
						tbox.addAssertion(assertion);
					}
				}
				
				
				
				// 2 ObjectPropertyDataAxiom
				else if (ser instanceof IObjectPropertyDataAxiom) {					
					
					// SubObjectPropertyDataOf
					if (ser instanceof SubObjectPropertyDataOf) {	
						
						// Role attributes are named by toString of their URIs;
						// SubObjectPropertyDataOf(V1 V2) gives V1 ⊑ V2 between the role
						// attributes.
						SubObjectPropertyDataOf subdpof2 = (SubObjectPropertyDataOf) ser;						
						
						SubObjectPropertyData subdp2 = subdpof2.getSubDataProperty2();
						String uri1 = subdp2.getDataProperty2Expression().getObjectPropertyDataURI().toString();
						RoleAttribute ra1 = dom.getRoleAttribute(uri1);
						
						SuperObjectPropertyData superdp2 = subdpof2.getSuperDataProperty2();
						String uri2 = superdp2.getDataProperty2Expression().getObjectPropertyDataURI().toString();
						RoleAttribute ra2 = dom.getRoleAttribute(uri2);		
						
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(ra1, ra2);
						tbox.addAssertion(assertion);
					}
					
					
					// EquivalentObjectPropertyData
					else if (ser instanceof EquivalentObjectPropertyData) {					

						EquivalentObjectPropertyData edp2 = (EquivalentObjectPropertyData) ser;
						
						ObjectPropertyDataExpression dp2exp1 = edp2.getFirstDP2E();
						ObjectPropertyDataExpression dp2exp2 = edp2.getSecondDP2E();

						Vector<ObjectPropertyDataExpression> opVector = new Vector<ObjectPropertyDataExpression>();						
						
						Iterator k = edp2.getVectorDP2E().iterator();
						while (k.hasNext()) {
							
							ObjectPropertyDataExpression vdes = (ObjectPropertyDataExpression) k.next();
							opVector.add(vdes);					
						}
						
						opVector.add(dp2exp1);
						opVector.add(dp2exp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {

							if (k1 >= opVector.size())
								break;
							
							// Pairs as in the other equivalence branches: n role attributes give
							// n(n-1) inclusions, both directions per pair.
							ObjectPropertyDataExpression des = opVector.get(k1);
							ISet set1 = dom.getRoleAttribute(des.getObjectPropertyDataURI().toString());

							for (int temp = k1+1; temp < opVector.size(); temp++) {

								ObjectPropertyDataExpression des3 = opVector.get(temp);
								ISet set2 = dom.getRoleAttribute(des3.getObjectPropertyDataURI().toString());
									
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
								tbox.addAssertion(assertion);
									
								InclusionAssertion assertion1 = dom.getInclusionAssertion((IIncluded) set2, (IIncluding) set1);
								tbox.addAssertion(assertion1);
								
							}
						}
					}					
					
					// DisjointObjectPropertyData
					else if (ser instanceof DisjointObjectPropertyData) {
						
						DisjointObjectPropertyData dop = (DisjointObjectPropertyData) ser;
						
						ObjectPropertyDataExpression opexp1 = dop.getFirstDP2E();
						ObjectPropertyDataExpression opexp2 = dop.getSecondDP2E();						
						
						Vector<ObjectPropertyDataExpression> opVector = new Vector<ObjectPropertyDataExpression>();
						
						Iterator k = dop.getVectorDP2E().iterator();
						while (k.hasNext()) {
							
							ObjectPropertyDataExpression vdes = (ObjectPropertyDataExpression) k.next();
							opVector.add(vdes);					
						}
						opVector.add(opexp1);
						opVector.add(opexp2);
						
						// Inclusion Assertion
						for (int k1 = 0 ; !opVector.isEmpty(); k1++) {
							if (k1 >= opVector.size())
								break;
							
							ObjectPropertyDataExpression des = opVector.get(k1);
							ISet set1 = dom.getRoleAttribute(des.getObjectPropertyDataURI().toString());
							for (int temp = k1+1; temp < opVector.size(); temp++) {

								ObjectPropertyDataExpression des3 = opVector.get(temp);
								
								// Each earlier role attribute is included in the negation of each
								// later one, n(n-1)/2 assertions in all.
								RoleAttribute ra = dom.getRoleAttribute(des3.getObjectPropertyDataURI().toString());
								
								ISet set2 = dom.getNegatedSet(ra);
								
								
								InclusionAssertion assertion = dom.getInclusionAssertion((IIncluded) set1, (IIncluding) set2);
								tbox.addAssertion(assertion);
							}
						}										
					}	

					// FunctionalObjectPropertyData
					else if (ser instanceof FunctionalObjectPropertyData) {
						
						FunctionalObjectPropertyData fop = (FunctionalObjectPropertyData) ser;
						ObjectPropertyDataExpression dpe = fop.getDataProperty2Expression();
						
						// One functionality assertion on the role attribute, named through
						// getURI() as in the data-property case.
						RoleAttribute ra = dom.getRoleAttribute(dpe.getObjectPropertyDataURI().getURI());
						
						FunctionalityAssertion fa = dom.getFunctionalityAssertion(ra);
						
						tbox.addAssertion(fa);
					}

					
					// ObjectPropertyDataDomain
					else if (ser instanceof ObjectPropertyDataDomain) {
						
						ObjectPropertyDataDomain dp2d = (ObjectPropertyDataDomain) ser; 

						String uri = dp2d.getObjectPropertyDataExpression().getObjectPropertyDataURI().toString();
						RoleAttribute ra = dom.getRoleAttribute(uri);
						// The role attribute's domain, taken with the flag off, is included in the
						// translated object property expression, which may be an inverse role; no
						// complement form is handled in this branch.
						RoleAttributeDomain rad = dom.getRoleAttributeDomain(ra, false);
						
						IObjectPropertyExpression op = dp2d.getObjectProperty();
						ISet set = translateObjectPropertyExpression(dom, op);						
						
						InclusionAssertion assertion = dom.getInclusionAssertion(rad, (IIncluding) set);
						tbox.addAssertion(assertion);
					}
					
					
					// ObjectPropertyDataRange
					else if (ser instanceof ObjectPropertyDataRange) {
						
						ObjectPropertyDataRange dp2r = (ObjectPropertyDataRange) ser; 

						String uri = dp2r.getObjectPropertyDataExpression().getObjectPropertyDataURI().toString();
						RoleAttribute ra = dom.getRoleAttribute(uri);
						RoleAttributeRange rar = dom.getRoleAttributeRange(ra);
						// As for data property ranges, the scheme-specific part of the datatype
						// URI names the value set, but here it is prefixed with xsd: and the
						// one-argument getAtomicValueSet is used.
						String dr = dp2r.getDataRange().getDataTypeURI().getURI().getRawSchemeSpecificPart().toString();

						AtomicValueSet avset = dom.getAtomicValueSet("xsd:"+dr);
						
						// Inclusion Assertion
						InclusionAssertion assertion = dom.getInclusionAssertion(rar, avset);
						tbox.addAssertion(assertion);
					}					
				}

				
				// 3 Identification Constraints
				else if (ser instanceof FSIdentificationConstraint) {
					
					FSIdentificationConstraint fsic = (FSIdentificationConstraint) ser;
					// Identification constraints are translated wholly by the static
					// OWL2QuontoIC.translate and added in ontology order.
					IdConstraint idconstraint = OWL2QuontoIC.translate(fsic);
					tbox.addAssertion(idconstraint);
					
				}
				
				
				// 4 Denial Constraints
				else if (ser instanceof FSDenialConstraint) {
					
					FSDenialConstraint fsdc = (FSDenialConstraint) ser;					
					DomainFactory cboxdf = DomainFactory.getFactory();
					// The TBox handed to the SPARQL translation holds only the assertions added
					// before this constraint, in ontology order. Axioms that come later in the
					// ontology are not in it yet. The query and the constraint are built from
					// the shared factory.
					DenialConstraint denialconstraint = cboxdf.getNewDenialConstraint(getUCQFromSparqlQueryString(cboxdf,fsdc.getSparqlQueryString(),tbox));
					// Added only after its query is built, so the query of a later denial
					// constraint is translated against a TBox that already holds this one.
					tbox.addAssertion(denialconstraint);
				}

			}
			
			return tbox;
			
		} catch (InclusionAssertionException e1) {
			// The checked exception becomes an unchecked one with a fixed message, so callers need
			// not declare it; the partly filled TBox is not returned.
			throw new RuntimeException("Severe error while creating an inclusion assertion!");
		}
	}
	
	/**
	 * Transform the conjunctive queries represented in a query in SPARQL syntax
	 * into a union of conjunctive queries represented in the core domain
	 * 
	 * @param df
	 *            the domain factory used for representing the conjunctive
	 *            queries
	 * @param sparqlQueryString
	 *            the SPARQL query (in String form)
	 * @param tbox
	 *            the TBox used by the translation
	 * @return a union of conjunctive queries representing the input SPARQL query
	 *         in String form
	 * @throws QueryLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public static IUnionOfConjunctiveQueries getUCQFromSparqlQueryString(IDomainFactory df, String sparqlQueryString, ITBox tbox) 
		throws QueryLanguageException, OntologyAlphabetException {

		/*
		 * prepend the prefixes to the query string
		 */
		String queryWithPrefix="PREFIX :<#> "+"PREFIX rdf:"+"<"+ 
			ARQConstants.rdfPrefix+"> ";
		
		// The query text follows the prefix block directly, separated by its trailing space, so a
		// query such as SELECT ?x WHERE { ?x rdf:type :C } is parsed with : bound to the relative
		// IRI <#> and rdf bound to ARQ's RDF namespace constant.
		queryWithPrefix+=sparqlQueryString;

		Query sparqlQuery=null;
		try
		{
			// Any failure from QueryFactory.create, checked or unchecked, is rethrown as
			// QueryLanguageException carrying only the original message.
			sparqlQuery = QueryFactory.create(queryWithPrefix);
		}
		catch(Exception ex)
		{
			throw new QueryLanguageException(ex.getMessage());
		}
		
		// The parsed query and the given TBox are handed to SparqlUcqTranslator.traslate, and its
		// result is returned unchanged.
		return SparqlUcqTranslator.traslate(sparqlQuery,tbox);
	}
}
