/*
 * Loads two OWL ontology documents with the OWL API and compares them through OntoGap, printing
 * whether they differ and then the added and deleted axioms. main compares the third pair of paths
 * and caps each list, while main2 compares the first pair and prints every axiom. Both methods
 * build the OntoGap from the loaded target and test ontologies, then read its flag and its two
 * axiom collections.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;

import java.io.File;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class TestOntoGap {

	public static String targetFile = "./src/main/resources/ontogap/target.owl";
	public static String testFile = "./src/main/resources/ontogap/test.owl";
	public static String targetFile2 = "./src/main/resources/ontogap/target2.owl";
	public static String testFile2 = "./src/main/resources/ontogap/test2.owl";
	public static String targetFile3 = "./src/main/resources/ontogap/tbox-old.owl";
	public static String testFile3 = "./src/main/resources/ontogap/tbox-new.owl";
	
	public static void main(String[] args) throws OWLOntologyCreationException, MastroReasonerException {
		// Each document gets its own manager, so both can load even when they declare the same
		// ontology IRI, which one manager would not accept twice.
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		OWLOntology target = null;
		OWLOntology test = null;
		target = manager1.loadOntologyFromOntologyDocument(new File(targetFile3));
		test = manager2.loadOntologyFromOntologyDocument(new File(testFile3));

		OntoGap ontogap = new OntoGap(target, test);
		System.out.println("Are different? " + ontogap.areDifferent());
		int count = 0, limit = 30;
		for (OWLAxiom added : ontogap.getAddedAxioms()) {
			// The test reads count before incrementing it, so entries 0 through 30 print and the
			// loop breaks on the 32nd, giving limit + 1 = 31 lines at most.
			if (count++ > limit) break;
			System.out.println("ADDED: " + added);
		}
		// Resetting gives the deleted axioms their own cap of 31 instead of sharing the one
		// already used up.
		count = 0;
		for (OWLAxiom deleted : ontogap.getDeletedAxioms()) {
			if (count++ > limit) break;
			System.out.println("DELETED: " + deleted);
		}
	}
	
	
	public static void main2(String[] args) throws OWLOntologyCreationException, MastroReasonerException {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLOntology target = null;
		OWLOntology test = null;
		target = manager.loadOntologyFromOntologyDocument(new File(targetFile));
		test = manager.loadOntologyFromOntologyDocument(new File(testFile));

		OntoGap ontogap = new OntoGap(target, test);
		System.out.println("Are different? " + ontogap.areDifferent());
		for (OWLAxiom added : ontogap.getAddedAxioms()) {
			System.out.println("ADDED: " + added);
		}
		for (OWLAxiom deleted : ontogap.getDeletedAxioms()) {
			System.out.println("DELETED: " + deleted);
		}
	}
}
