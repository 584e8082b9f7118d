/*
 * Loads an ontology through MastroAPI from an ontology file, a constraints file and a mappings
 * file. It then prints each denial constraint and each identification constraint on its own line.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;
import java.util.List;

public class MastroAPITest {

	
	public static void main(String[] args)
	throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {
		
		IMastroOntologyAPI onto = new MastroAPI();
		onto.createOntology("./src/main/resources/_mef_20110630.owl",
						"./src/main/resources/_mef_20110630.constraints", 
						"./src/main/resources/_mef_20110630-local.mappings");
		
		// Both constraint lists are read from the same onto object, after createOntology has run
		// on it.
		List<String> dcs = onto.getDenialConstraints();
		for (String dc : dcs) {
			System.out.println(dc);
		}
		
		List<String> ids = onto.getIdentificationConstraints();
		for (String id : ids) {
			System.out.println(id);
		}
		
		
	}
	
}
