/*
 * Builds an ontology from an OWL file, a constraints file and a mappings file with the
 * four-argument createOntology overload, then prints the disjoint concepts reported for A and D.
 * It next calls computeDeductiveClosure and prints the inferred disjoint concepts for A. The
 * closure step runs before the inferred lookup.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

public class TBoxReasoningTest {

	
    public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {
    	
    	IMastroOntologyAPI onto = new MastroAPI();
    	onto.createOntology("./src/main/resources/_atboxReasoningTest.owl", "./src/main/resources/ItaliaGov.constraints", "./src/main/resources/_atboxReasoningTest.mappings", false);

    	System.out.println(onto.getDisjointConcepts("A"));
    	System.out.println(onto.getDisjointConcepts("D"));
    	
    	onto.computeDeductiveClosure();
    	System.out.println(onto.getInferredDisjointConcepts("A"));
    }
}
