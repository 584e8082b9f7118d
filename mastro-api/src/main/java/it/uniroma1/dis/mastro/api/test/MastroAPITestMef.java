/*
 * Loads an ontology through MastroAPI from mef.owl, a constraints file and a mappings file, and
 * prints a labelled summary of its size. It then lists the root atomic concepts, computes the
 * deductive closure, and prints the inferred superconcepts of the concept Pagamento_rata in
 * functional-style syntax.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

public class MastroAPITestMef {

	
	public static void main(String[] args)
	throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {
		
		IMastroOntologyAPI onto = new MastroAPI();
		onto.createOntology("./src/main/resources/mef.owl",
						"./src/main/resources/no-constr-2.constraints", 
						"./src/main/resources/no-mapping-local.mappings");
		
		// The labels are in Italian; the counts cover concepts, roles, attributes, three kinds of
		// constraints, inclusion assertions for each of concepts, roles and attributes, and
		// mapping assertions.
		System.out.println("----- INFORMAZIONI RELATIVE ALL'ONTOLOGIA ------- ");
		System.out.println("Nome Ontologia " + onto.getOntologyName());
		System.out.println("Numero Concetti " + onto.getConceptCount());
		System.out.println("Numero Ruoli " + onto.getRoleCount());
		System.out.println("Numero Attributi " + onto.getConceptAttributeCount());
		System.out.println("Numero IDc " + onto.getIdentificationConstraintCount());
		System.out.println("Numero Deny " + onto.getDenialConstraintCount());
		System.out.println("Numero EQLc " + onto.getEQLConstraintCount());
		System.out.println("Numero assiomi inclusione tra concetti " + onto.getConceptInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra ruoli " + onto.getRoleInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra attributi " + onto.getConceptAttributeInclusionAssertionCount());
		System.out.println("Numero mapping assertion " + onto.getMappingCount());
		
		for (String s : onto.getRootAtomicConcepts()) {
			System.out.println(s);
		}
		
		// The closure is computed only after the counts and root concepts are printed, and before
		// the inferred superconcepts are asked for.
		onto.computeDeductiveClosure();
		
		// Each result gets an arrow prefix so it stands apart from the root concept list printed
		// above.
		for (String s : onto.getInferredSuperConcepts("Pagamento_rata", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
			System.out.println(" --> " + s);
		}
	}
	
}
