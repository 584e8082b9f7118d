/*
 * Turns a TBox into lines of OWL 2 functional-syntax axioms. The public serialize joins three
 * lists in a fixed order: class, data property and object property declarations from the alphabet,
 * then the inclusion assertions, then the functionality assertions. Each builder relies on the
 * private serialize(ISet, String), which renders one expression as a prefixed name or a nested
 * constructor and throws SimpleOwlSerializerException for any kind it does not know. main parses
 * an ontology file and prints the result inside Prefix and Ontology headers. No state is shared
 * beyond the arguments passed along.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SimpleOwlSerializer {
	
	
	/**
	 * Wraps a role name when serialize(ISet) renders an inverse AtomicRole or an inverse
	 * ExistentialRole.
	 */
	public static final String OBJECT_INVERSE_OF = "ObjectInverseOf";

	/**
	 * Every name gets the prefix and a colon, so prefix "mps" and concept "Person" give
	 * "mps:Person". The lines carry no Prefix or Ontology header, so the caller has to add them,
	 * as main does.
	 */
	public static List<String> serialize(ITBox tbox, String prefix) throws SimpleOwlSerializerException {
		List<String> serialization = new LinkedList<String>();
		//Step 1: serialize alphabet
		serialization.addAll(serializeAlphabet(tbox, prefix));
		//Step 2: serialize inclusion assertions.
		serialization.addAll(serializeInclusionAssertions(tbox,prefix));
		//Step 3: serialize functionality assertions.
		serialization.addAll(serializeFunctionalityAssertions(tbox,prefix));
		return serialization;
	}
	
	/**
	 * The output is sorted lexicographically, unlike the inclusion axioms, which keep the TBox's
	 * iteration order. An argument that is neither an AtomicRole nor a ConceptAttribute is skipped
	 * without a message.
	 */
	private static List<String> serializeFunctionalityAssertions(ITBox tbox, String prefix) throws SimpleOwlSerializerException{
		List<String> serialization = new LinkedList<String>();
		FunctionalityAssertion fas[] = tbox.getFunctionalityAssertions();
		for(FunctionalityAssertion fa : fas){
			IFunctionable funct=fa.getFuncArgument();
			if (funct instanceof AtomicRole){
			AtomicRole role=(AtomicRole)funct;
			// For an inverse role, the axiom kind becomes InverseFunctionalObjectProperty and the
			// argument is getInverted(), not the role itself, which serialize would otherwise wrap
			// in ObjectInverseOf.
			if (!role.isInverse())
				serialization.add("FunctionalObjectProperty("+serialize(role, prefix)+")");
			else
				serialization.add("InverseFunctionalObjectProperty("+serialize(role.getInverted(), prefix)+")");
			}
			if (funct instanceof ConceptAttribute){
				ConceptAttribute attr=(ConceptAttribute)funct;
				serialization.add("FunctionalDataProperty("+serialize(attr, prefix)+")");
			}
		}
		Collections.sort(serialization);
		return serialization;
	}

	/**
	 * Negative inclusions become disjointness axioms, and positive ones become domain, range,
	 * sub-property or subclass axioms. An assertion that fits none of the shapes checked here adds
	 * no line.
	 */
	private static List<String> serializeInclusionAssertions(ITBox tbox, String prefix) throws SimpleOwlSerializerException {
		List<String> serialization = new LinkedList<String>();
		Collection<IInclusionAssertion> ass = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : ass){
			IIncluded id =inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			// The included side is cast to the same kind as the negated including side, so a
			// negated concept needs a basic concept on the left and a negated role needs a basic
			// role.
			if (inc.isNegativeInclusion()){
				if (ig instanceof NegatedBasicConcept){
					NegatedBasicConcept nbc =(NegatedBasicConcept)ig;
					IBasicConcept bc=nbc.getNegatedConcept();
					String leftString = serialize((IBasicConcept)id, prefix);
					String rightString = serialize(bc, prefix);
					// If either side renders as null, the assertion is dropped and only a console
					// message is printed.
					if (leftString != null && rightString != null)
						serialization.add("DisjointClasses("+leftString+" "+rightString+")");
					else System.out.println("null found");
				}
				if (ig instanceof NegatedBasicRole){
					NegatedBasicRole nbc =(NegatedBasicRole)ig;
					IBasicRole bc=nbc.getNegatedRole();
					String leftString = serialize((IBasicRole)id, prefix);
					String rightString = serialize(bc, prefix);
					if (leftString != null && rightString != null)
						serialization.add("DisjointObjectProperties("+leftString+" "+rightString+")");
					else System.out.println("null found");
				}
			}
			else{
				// An unqualified existential on the left gives a domain or range axiom. For
				// example, exists P included in C gives ObjectPropertyDomain(mps:P mps:C), while
				// exists P-inverse gives ObjectPropertyRange built from getInverted(). This branch
				// does no null check.
				if (id instanceof ExistentialRole){
					ExistentialRole er = (ExistentialRole)id;
					if (er.isInverse())
						serialization.add("ObjectPropertyRange("+serialize(er.getBasicRole().getInverted(), prefix)+" "+serialize(ig, prefix)+")");
					else	
						serialization.add("ObjectPropertyDomain("+serialize(er.getBasicRole(), prefix)+" "+serialize(ig, prefix)+")");
				}
				else{
					// A failed case goes on to the following checks
					if (id instanceof ConceptAttributeRange){
						ConceptAttributeRange car = (ConceptAttributeRange)id;
						String leftString = serialize(car.getConceptAttribute(), prefix);
						String rightString = serialize(ig, prefix);
						if (leftString != null && rightString != null){
							// The right side comes from serialize, so an AtomicValueSet appears
							// under its bare name with no prefix. The continue skips the general
							// interface checks below.
							serialization.add("DataPropertyRange("+leftString+" "+rightString+")");
							continue;
						}
						else System.out.println("null found");
					}
					if (id instanceof ConceptAttributeDomain){
						ConceptAttributeDomain cad =(ConceptAttributeDomain)id;
						String leftString = serialize(cad.getConceptAttribute(), prefix);
						String rightString = serialize(ig, prefix);
						if (leftString != null && rightString != null){
							// Here the left side names the attribute itself, not the
							// DataSomeValuesFrom form that serialize gives a
							// ConceptAttributeDomain elsewhere.
							serialization.add("DataPropertyDomain("+leftString+" "+rightString+")");
							continue;
						}
						else System.out.println("null found");
					}
					// These general checks come after the specific attribute ones. A specific
					// match that renders both sides continues the loop and never reaches them.
					if (id instanceof IRole){
						String leftString = serialize(id, prefix);
						String rightString = serialize(ig, prefix);
						if (leftString != null && rightString != null){
							serialization.add("SubObjectPropertyOf("+leftString+" "+rightString+")");
							continue;
						}
						else System.out.println("null found");
					}
					if (id instanceof IConceptAttribute){
						String leftString = serialize(id, prefix);
						String rightString = serialize(ig, prefix);
						if (leftString != null && rightString != null){
							serialization.add("SubDataPropertyOf("+leftString+" "+rightString+")");
							continue;
						}
						else System.out.println("null found");
					}
					// This check is last in the loop, so it needs no continue. If id matches none
					// of the checks, nothing is added.
					if (id instanceof IConcept){
						String leftString = serialize(id, prefix);
						String rightString = serialize(ig, prefix);
						if (leftString != null && rightString != null){
							String ax = "SubClassOf("+leftString+" "+rightString+")";
							serialization.add(ax);
						}
						else System.out.println("null found");
					}
				}
			}
		}
		return serialization;
	}
	
	/**
	 * The checks run in order and the first matching type decides the output. A qualified
	 * existential recurses on its role and concept, for example ObjectSomeValuesFrom(mps:P mps:C),
	 * or ObjectSomeValuesFrom(ObjectInverseOf(mps:P) mps:C) for an inverse role.
	 */
	private static String serialize(ISet bc, String prefix) throws SimpleOwlSerializerException {
		if (bc instanceof QualifiedExistentialConcept){
			QualifiedExistentialConcept qec =(QualifiedExistentialConcept)bc;
			return "ObjectSomeValuesFrom("+serialize(qec.getBasicRole(), prefix)+" "+serialize(qec.getBasicConcept(), prefix)+")";
		} 
		if (bc instanceof AtomicRole){
			AtomicRole role =(AtomicRole)bc;
			// An inverse atomic role renders as ObjectInverseOf(mps:P), and a plain one as mps:P.
			if (role.isInverse())
				return OBJECT_INVERSE_OF+"("+prefix+":"+role.getName()+")";
			else return prefix+":"+role.getName();
		}
		// The name is used as is, so it must already be a datatype name usable in the output, such
		// as a prefixed xsd name.
		if (bc instanceof AtomicValueSet){
			AtomicValueSet vs =(AtomicValueSet)bc;
			return vs.getName();
		}
		if (bc instanceof ConceptAttribute){
			ConceptAttribute attr = (ConceptAttribute)bc;
			return prefix+":"+attr.getName();
		}
		if (bc instanceof ConceptAttributeRange){
			ConceptAttributeRange attr = (ConceptAttributeRange)bc;
			return prefix+":"+attr.getName();
		}
		// As a class expression, an attribute domain means having some literal value for the
		// attribute, rendered as DataSomeValuesFrom(mps:a rdfs:Literal).
		if (bc instanceof ConceptAttributeDomain){
			ConceptAttributeDomain cad = (ConceptAttributeDomain) bc;
			return "DataSomeValuesFrom("+prefix+":"+cad.getConceptAttribute().getName()+" rdfs:Literal)";
		}
		// An unqualified existential uses owl:Thing as its filler.
		if (bc instanceof ExistentialRole){
			ExistentialRole er = (ExistentialRole)bc;
			if (er.isInverse())
				return "ObjectSomeValuesFrom("+OBJECT_INVERSE_OF+"("+prefix+":"+er.getName()+") owl:Thing)";
			else return "ObjectSomeValuesFrom("+prefix+":"+er.getName()+" owl:Thing)";
		}
		if (bc instanceof AtomicConcept){
			AtomicConcept ac = (AtomicConcept)bc;
			return prefix+":"+ac.getName();
		}
		// This exception propagates through the public serialize, so one unsupported expression
		// stops the whole serialization.
		throw new SimpleOwlSerializerException("Cannot serialize ontology set: "+bc);
	}

	/**
	 * The declarations come in three blocks, classes, then data properties, then object
	 * properties, and each block is sorted alphabetically.
	 */
	private static List<String> serializeAlphabet(ITBox tbox, String prefix) {
		List<String> serialization = new LinkedList<String>();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		Collection<String> concepts = alphabet.getConceptNames();
		Collection<String> attributes = alphabet.getConceptAttributeNames();
		Collection<String> roles = alphabet.getRoleNames();
		//there is no VS_NAME or F_NAME support
		List<String> symbols = new LinkedList<String>();
		//Classes
		symbols.addAll(concepts);
		// The names are copied into a fresh list before sorting, so the alphabet's own collections
		// are never reordered.
		Collections.sort(symbols);
		for(String concept: symbols)
			serialization.add("Declaration(Class("+prefix+":"+concept+"))");
		//Attributes
		symbols = new LinkedList<String>();
		symbols.addAll(attributes);
		Collections.sort(symbols);
		for(String attr: symbols)
			serialization.add("Declaration(DataProperty("+prefix+":"+attr+"))");
		//Object Properties
		symbols = new LinkedList<String>();
		symbols.addAll(roles);
		Collections.sort(symbols);
		for(String role: symbols)
			serialization.add("Declaration(ObjectProperty("+prefix+":"+role+"))");
		return serialization;
	}
	
	/**
	 * Parses a fixed relative ontology file, serializes it with prefix "mps" and prints a complete
	 * functional-syntax document. The "mps" prefix must match the mps: Prefix line printed below.
	 */
	public static void main(String argv[]) throws IOException, InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException, OntologyAlphabetException, UnsupportedLanguageException, SimpleOwlSerializerException{
		IDomainFactory df =DomainFactory.getFactory();
		String file="./src/main/resources/_mps_2012_01_12.owl";
		
		Set<ITBoxAssertion> rej = new HashSet<ITBoxAssertion>();
		ITBox tbox = SimpleOwlParser.parseTBox	(df,file,rej);
		List<String> ser = serialize(tbox, "mps");
		System.out.println("Prefix(rdfs:=<http://www.w3.org/2000/01/rdf-schema#>)");
		System.out.println("Prefix(owl2xml:=<http://www.w3.org/2006/12/owl2-xml#>)");
		System.out.println("Prefix(mps:=<http://ontology.example/onto/mps.owl#>)");
		System.out.println("Prefix(owl:=<http://www.w3.org/2002/07/owl#>)");
		System.out.println("Prefix(xsd:=<http://www.w3.org/2001/XMLSchema#>)");
		System.out.println("Prefix(rdf:=<http://www.w3.org/1999/02/22-rdf-syntax-ns#>)");
		// Every serialized line must fall between this opening line and the closing parenthesis
		// printed after the loop.
		System.out.println("Ontology(<http://ontology.example/onto/mps.owl>");
		for(String s: ser)
			System.out.println(s);
		System.out.println(")");
	}
	
}
