/*
 * Builds the same ontology as Test1 from the same three files and prints the same counts. It then
 * prints the asserted super concepts of TestClass2 and the asserted sub concepts of TestClass8.
 * Both queries pass MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX as the syntax argument.
 * createOntology must run first, because every later call reads its result.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

public class TestOld {

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException,OBDAReasonerException {
		IMastroOntologyAPI onto = new MastroAPI();
		
		onto.createOntology("./src/main/resources/test2.owl", "./src/main/resources/test1.constraints", "./src/main/resources/test13.mappings");
		
		
		/* Tutti i controlli */
		System.out.println("----- INFORMAZIONI RELATIVE ALL'ONTOLOGIA ------- ");
		// The labels are in Italian; each line pairs a label with one count from the API.
		System.out.println("Nome Ontologia "+onto.getOntologyName());
		System.out.println("Numero Concetti "+onto.getConceptCount());
		System.out.println("Numero Ruoli "+onto.getRoleCount());
		System.out.println("Numero Attributi "+onto.getConceptAttributeCount());
		System.out.println("Numero IDc "+onto.getIdentificationConstraintCount());
		System.out.println("Numero Deny "+onto.getDenialConstraintCount());
		System.out.println("Numero EQLc "+onto.getEQLConstraintCount());
		System.out.println("Numero assiomi inclusione tra concetti "+onto.getConceptInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra ruoli "+onto.getRoleInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra attributi "+onto.getConceptAttributeInclusionAssertionCount());
		System.out.println("Numero mapping assertion "+onto.getMappingCount());
		
		// Only asserted super concepts are requested here, as the method name states, one name per
		// printed line.
		for (String s : onto.getAssertedSuperConcepts("TestClass2", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)){
			System.out.println(s);
		}
		
		for (String s : onto.getAssertedSubConcepts("TestClass8", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)){
			System.out.println(s);
		}
		
	}

}
