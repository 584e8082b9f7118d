/*
 * Translates an OWL ontology into a DL-Lite TBox. Four visitors share the domain factory: the data
 * range and property visitors are passed into the class expression visitor, and all three are
 * passed into the axiom visitor. Before reading axioms, the method sets the default namespace and
 * copies the ontology's prefixes. A single pass over the axioms then translates logical axioms
 * into assertions and records declared names in the alphabet. The TBox is built only after that
 * pass, so every declared name is already present. Checked exceptions raised inside lambdas are
 * rethrown wrapped in OWL2DLLiteParsingExceptions, since forEach lambdas cannot throw checked
 * exceptions.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.parsers.visitor.OWL2DLLiteParsingExceptions;
import it.uniroma1.dis.mastro.parsers.visitor.OWLAxiom2DLAssertionVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLClassExpr2DLConceptVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLDataRange2DLValueSetVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLProperty2DLRoleOrAttributeVisitor;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDeclarationAxiom;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.PrefixManager;

public class OWL2QLPlus2DLLiteParser {

	/**
	 * Gets TBox in DL-Lite with the basic language that holds the OWL2QLPlus translation.
	 * @param ontology OWLOntology of the OWL2QL+ mastro assertion
	 * 
	 * @return the TBox in DL-Lite 
	 */
	public static ITBox getTBox(OWLOntology ontology, PrefixManager prefixMan, IDomainFactory df){
		
		OWLDataRange2DLValueSetVisitor dtRangeVis = new OWLDataRange2DLValueSetVisitor(df);
		OWLProperty2DLRoleOrAttributeVisitor propVis = new OWLProperty2DLRoleOrAttributeVisitor(df);
		// The class expression visitor reuses the same property and data range visitors as the
		// axiom visitor, so nested expressions are translated the same way.
		OWLClassExpr2DLConceptVisitor clVis = new OWLClassExpr2DLConceptVisitor(df, propVis, dtRangeVis);
		
		OWLAxiom2DLAssertionVisitor axiomVisitor = new OWLAxiom2DLAssertionVisitor(df, clVis, propVis, dtRangeVis);
		
		OntologyAlphabet alphabet = df.getOntologyAlphabet(); 
		// The default namespace is only set when the ontology has an IRI.
		if (ontology.getOntologyID().getOntologyIRI().isPresent()) {
			String defaultNamespace = ontology.getOntologyID().getOntologyIRI().get().getNamespace();
			if(! (defaultNamespace.endsWith("/") || defaultNamespace.endsWith("#"))){
				defaultNamespace = defaultNamespace + "#";
			}
			DomainFactory.getFactory().setDefaultNamespace(defaultNamespace);
		}
		
		// Populating prefix manager
		Map<String, String> prefixName2PrefixMap = prefixMan.getPrefixName2PrefixMap();
		it.uniroma1.dis.quonto.core.domain.impl.PrefixManager pmLoc = new it.uniroma1.dis.quonto.core.domain.impl.PrefixManager();
		// Each key is a prefix name and each value its IRI; both managers receive the IRI first
		// and the name second.
		prefixName2PrefixMap.forEach((k, v) -> {
			try {
				df.getPrefixManager().addPrefix(v, k);
				pmLoc.addPrefix(v, k);
			} catch (PrefixManagerException e) {
				throw new OWL2DLLiteParsingExceptions(e);
			}
		});
		alphabet.setPrefixManager(pmLoc);
		if (ontology.getOntologyID().getOntologyIRI().isPresent()) {
			// The alphabet stores the full ontology IRI string, not the normalized default
			// namespace computed above.
			alphabet.setNamespace(ontology.getOntologyID().getOntologyIRI().get().toString());
		}
		
		// A set means assertions that compare equal, even when produced by different axioms, are
		// kept once.
		Set<ITBoxAssertion> dlAssertions = new HashSet<ITBoxAssertion>();
		ontology.getAxioms().forEach((ax) -> {
			// Parsing axioms
			if(ax instanceof OWLLogicalAxiom){  
				// Logical axioms, individual axioms ignored
				if(!(ax instanceof OWLIndividualAxiom)){
					// Each axiom that is logical but not about individuals yields exactly one
					// assertion from the visitor.
					dlAssertions.add(ax.accept(axiomVisitor));
				}
				
			} else if (ax instanceof OWLDeclarationAxiom){
				// Declaration axioms: 0 = concept, 3 = attribute, 2 = role
				try {
					Set<OWLClass> classes  = ax.getClassesInSignature();
					for (OWLClass c : classes){
						// The IRI is split into namespace and short form, so the same short name
						// can be registered under different namespaces.
						alphabet.add(c.getIRI().getNamespace(), c.getIRI().getShortForm(), OntologyAlphabet.CONCEPT);
					}
					Set<OWLDataProperty> dataProperties = ax.getDataPropertiesInSignature();
					for (OWLDataProperty p : dataProperties){
						alphabet.add(p.getIRI().getNamespace(), p.getIRI().getShortForm(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
					}
					Set<OWLObjectProperty> objectProperties = ax.getObjectPropertiesInSignature();
					for (OWLObjectProperty p : objectProperties) {
						alphabet.add(p.getIRI().getNamespace(), p.getIRI().getShortForm(), OntologyAlphabet.ROLE);
					}
				} catch (OntologyAlphabetException e) {
					throw new OWL2DLLiteParsingExceptions(e);
				}
			}
		});
		
		// Creating TBox
		ITBox tbox = df.getNewTBox();
		// The alphabet is attached before any assertion is added, so each addAssertion sees every
		// name declared anywhere in the ontology.
		tbox.setAlphabet(alphabet);
		dlAssertions.forEach((ass) -> {
			try {
				tbox.addAssertion(ass);
			} catch (OntologyAlphabetException e) {
				throw new OWL2DLLiteParsingExceptions(e);
			} catch (UnsupportedLanguageException e) {
				throw new OWL2DLLiteParsingExceptions(e);
			}
		});
		
		return tbox;
	}


}
