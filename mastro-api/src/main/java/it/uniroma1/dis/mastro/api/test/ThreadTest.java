/*
 * Builds an ontology from an OWL file, a constraints file and a mappings file. It then hands a
 * query file, the ontology and a timeout to MastroTaskManager and starts it. Paths and timeout
 * come from five command-line arguments or else from defaults.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.thread.MastroTaskManager;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadTest {

	static Logger logger = LoggerFactory.getLogger(ThreadTest.class);

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {
			IMastroOntologyAPI onto = new MastroAPI();
			
			//defaults
			String file = 		"./src/main/resources/_mef_2011_10_06.query";
			// 600000 ms is ten minutes.
			long timeout = 600000;
			
			// With any count other than five arguments, the default resources are loaded and the
			// usage text is printed, but the run still goes on with those defaults.
			if (args.length != 5) {
				onto.createOntology(
						"./src/main/resources/_mef_2011_10_07.owl", 
						"./src/main/resources/_mef_2011_10_07.constraints", 
						"./src/main/resources/_mef_2011_10_07.mappings",
						true);
				System.out.println("usage: java -cp mastro.jar <onto> <mapping-file> <constraint-file> <query-file> <timeout-ms>");
			} else {
				// The usage text puts the mapping file at args[1] and the constraint file at
				// args[2]. They are swapped here so createOntology gets ontology, constraints,
				// mappings, the same order as the default call.
				onto.createOntology(args[0], args[2], args[1], true);
				
				file = args[3];
				try {
					timeout = Long.parseLong(args[4]);
				} catch (NumberFormatException nfe) {
					System.out.println("WARING: CANNOT CONVERT TIMEOUT... USING DEFAULT TIMEOUT OF 600000ms"); 
				}
			}
			
			MastroTaskManager task = new MastroTaskManager(file, onto, timeout);
			task.start();
	}
}
