/*
 * Compares two OWL ontology files and prints the axioms added and deleted between a target and a
 * test ontology as [ADD] and [DEL] lines. With two arguments it prints the whole difference. With
 * four, where the third is class, objectProperty or dataProperty and the fourth is an entity name,
 * it prints only the axioms about that entity. Both modes check that the files exist and load them
 * into one manager before building an OntoGap; any other argument form prints the usage line.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;

import java.io.File;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class Diff {

	public static void main(String[] args) throws MastroReasonerException {
		
		if (args.length == 2) {
			
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			File fileTarget = new File(args[0]);
			File fileTest = new File(args[1]);
			
			// A missing file or a failed load prints a message and returns without comparing
			// anything.
			if (!fileTarget.exists()) {
				System.err.println("Cannot find target ontology file:  "+args[0]);
				return;
			}
			
			if (!fileTest.exists()) {
				System.err.println("Cannot find test ontology file:  "+args[1]);
				return;
			}
			
			OWLOntology target = null;
			OWLOntology test = null;
			try {
				target = manager.loadOntologyFromOntologyDocument(fileTarget);
			} catch (OWLOntologyCreationException e) {
				System.err.println("Error loading target ontology from "+args[0]);
				e.printStackTrace();
				return;
			}
			
			try {
				test   = manager.loadOntologyFromOntologyDocument(fileTest);
			} catch (OWLOntologyCreationException e) {
				System.err.println("Error loading test ontology from "+args[1]);
				e.printStackTrace();
				return;
			}
			
			System.out.println("Target ontology loaded: "+args[0]);
			System.out.println("Test ontology loaded: "+args[1]);
			
			OntoGap ontoGap = new OntoGap(target, test);
			Set<OWLAxiom> added = ontoGap.getAddedAxioms();
			Set<OWLAxiom> deleted = ontoGap.getDeletedAxioms();
			
			for (OWLAxiom axiom : added) {
				System.out.println("[ADD] "+axiom);
			}
			
			for (OWLAxiom axiom : deleted) {
				System.out.println("[DEL] "+axiom);
			}
			
			System.out.println("See you (not so) soon!");
			return;
		}
		
		if (args.length == 4) {
			
			// Any other third argument falls through to the usage line, so extractAdded and
			// extractDeleted never receive an unknown filter.
			if (args[2].equals("class") || args[2].equals("objectProperty")  || args[2].equals("dataProperty")) {
				
				OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
				File fileTarget = new File(args[0]);
				File fileTest = new File(args[1]);
				
				if (!fileTarget.exists()) {
					System.err.println("Cannot find target ontology file:  "+args[0]);
					return;
				}
				
				if (!fileTest.exists()) {
					System.err.println("Cannot find test ontology file:  "+args[1]);
					return;
				}
				
				OWLOntology target = null;
				OWLOntology test = null;
				try {
					target = manager.loadOntologyFromOntologyDocument(fileTarget);
				} catch (OWLOntologyCreationException e) {
					System.err.println("Error loading target ontology from "+args[0]);
					e.printStackTrace();
					return;
				}
				
				try {
					test   = manager.loadOntologyFromOntologyDocument(fileTest);
				} catch (OWLOntologyCreationException e) {
					System.err.println("Error loading test ontology from "+args[1]);
					e.printStackTrace();
					return;
				}
				
				System.out.println("Target ontology loaded: "+args[0]);
				System.out.println("Test ontology loaded: "+args[1]);
				
				OntoGap ontoGap = new OntoGap(target, test);
				// The OntoGap prefix is passed to both calls, but class lookups do not use it.
				Set<OWLAxiom> added   = extractAdded(ontoGap, args[2], args[3], ontoGap.getPrefix());
				Set<OWLAxiom> deleted = extractDeleted(ontoGap, args[2], args[3], ontoGap.getPrefix());
				
				for (OWLAxiom axiom : added) {
					System.out.println("[ADD] "+axiom);
				}
				
				for (OWLAxiom axiom : deleted) {
					System.out.println("[DEL] "+axiom);
				}
				
				System.out.println("See you (not so) soon!");
				return;
			}
		}
		System.out.println("Usage: java -jar OntoGap.jar <target.owl> <test.owl>");
	}
	
	/**
	 * Maps the filter to an entity and asks OntoGap for that entity's deleted axioms. Classes use
	 * an empty prefix, so class "A" becomes IRI "#A", while properties use the given prefix.
	 */
	private static Set<OWLAxiom> extractDeleted(OntoGap ontoGap, String filter, String name, String prefix) {
		
		if (filter.equals("class")) {
			OWLClass cl = Diff.getClass("", name);
			return ontoGap.getDeletedAxioms(cl);
		} else if (filter.equals("objectProperty")) {
			OWLObjectProperty prop = Diff.getObjectProperty(prefix, name);
			return ontoGap.getDeletedAxioms(prop);			
		} else if (filter.equals("dataProperty")) {
			OWLDataProperty prop = Diff.getDataProperty(prefix, name);
			return ontoGap.getDeletedAxioms(prop);
		}
		// Reached only for a filter other than the three handled above.
		return null;
	}
	
	/**
	 * Same filter handling as extractDeleted, but it asks for added axioms, with the same prefix
	 * rules.
	 */
	private static Set<OWLAxiom> extractAdded(OntoGap ontoGap, String filter, String name, String prefix) {
		
		if (filter.equals("class")) {
			OWLClass cl = Diff.getClass("", name);
			return ontoGap.getAddedAxioms(cl);
		} else if (filter.equals("objectProperty")) {
			OWLObjectProperty prop = Diff.getObjectProperty(prefix, name);
			return ontoGap.getAddedAxioms(prop);
		} else if (filter.equals("dataProperty")) {
			OWLDataProperty prop = Diff.getDataProperty(prefix, name);
			return ontoGap.getAddedAxioms(prop);
		}
		return null;
	}

	/**
	 * Joins prefix and name with "#" in between, so prefix P and name N give P#N, and a prefix
	 * that already ends in "#" gives "##".
	 */
	private static OWLClass getClass(String prefix, String clName) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();
		return df.getOWLClass(IRI.create(prefix +"#"+ clName));
	}
	
	private static OWLObjectProperty getObjectProperty(String prefix, String clName) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();
		return df.getOWLObjectProperty(IRI.create(prefix +"#"+ clName));
	}
	
	private static OWLDataProperty getDataProperty(String prefix, String clName) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();
		return df.getOWLDataProperty(IRI.create(prefix +"#"+ clName));
	}
}
