/*
 * Builds an ontology from its OWL, constraints and mappings files, then passes a query that asks
 * for all instances of BOT to executeBatchUCQQuery. It gives the output name "report.cvs" and the
 * value 0 as that call's last two arguments.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.sql.SQLException;

public class ReportTest {
	
    public static void main(String[] args) throws ClassNotFoundException, SQLException, MastroException, OntologyAlphabetException, OBDAReasonerException, ParsingException {
    	
    	IMastroOntologyAPI onto = new MastroAPI();
    	onto.createOntology("./src/main/resources/_mef_2011_09_05.owl", "./src/main/resources/_mef_2011_09_05.constraints", "./src/main/resources/_mef_2011_09_05.mappings");
		
		onto.executeBatchUCQQuery("SELECT $X {$X rdf:type :BOT}", "report.cvs", 0);
    }

}
