/*
 * Builds an ontology through MastroAPI from an OWL file, a constraints file and a mappings file,
 * then prints every concept name it returns, one per line after an arrow.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwlApi3Test {
	
	static 	Logger logger = LoggerFactory.getLogger("ECCOLO");

  public static void main(String[] args) throws ParsingException,ClassNotFoundException, SQLException, OBDAReasonerException {
    logger.debug("CCACI TEST STARTED");
    
    
    // API
    IMastroOntologyAPI onto = new MastroAPI();
    // Create the ontology TBox, ABox, alphabet... 
    onto.createOntology("./src/main/resources/_mef_2011_11_07_ns.owl", "./src/main/resources/_mef_2011_10_12.constraints", "./src/main/resources/_mef_2011_10_12.mappings",false);

    List<String> concepts = onto.getConcepts();
    for (String c : concepts) {
      System.out.println(" --> "+c);
    }
  }
}
