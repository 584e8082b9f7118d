/*
 * Loads an ontology through MastroAPI from an OWL file, a constraints file and a mappings file,
 * then prints its statistics and lists its identification constraints. createOntology has to run
 * first, because every later call reads the ontology it builds.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;
import java.util.List;

public class IDConstraintsTest
{
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException
	{
		IMastroOntologyAPI onto = new MastroAPI();
		// The three paths are the ontology, the constraints and the mappings, in that order, all
		// relative to the working directory.
		onto.createOntology("./src/main/resources/_mef_20110617.owl",
				"./src/main/resources/_mef_20110623_vincoli.constraints",
				"./src/main/resources/_mef_20110617_remote_empty.mappings");
		// The labels are in Italian and report counts of concepts, roles, attributes, each kind of
		// constraint, each kind of inclusion assertion and the mapping assertions.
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
		
		System.out.println("\n----- IDENTIFICATION CONSTRAINTS ------- ");
		// Each identification constraint comes back as a string and is printed on its own line
		// after an arrow.
		List<String> ids = onto.getIdentificationConstraints();
		for(String s : ids) System.out.println(" --> " + s);
	}
}
