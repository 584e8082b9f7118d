/*
 * Builds a MastroAPI reasoner and, when it reports itself ready, prints counts of classes, object
 * properties, data properties and mappings; otherwise it prints one error line.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class Mastro {
	
	public static void main(String args[]) {
		
		OBDAReasoner reasoner = new MastroAPI();
		
		// The counts are read only in this branch, so a reasoner that is not ready is never asked
		// for them.
		if (reasoner.isReady()) {
			
			System.out.println("Specification files are correct. System loaded.");
			System.out.println(" ------------- Ontology metrics ------------- ");
			System.out.println("Classes found: " + reasoner.getConceptCount());
			System.out.println("Object properties found: " + reasoner.getRoleCount());
			System.out.println("Data properties found: " + reasoner.getConceptAttributeCount());
			System.out.println(" ------------- Mappings metrics ------------- ");
			System.out.println("Mappings found: " + reasoner.getMappingCount());
			
		} else
			System.out.println("Error loading system specification files.");
			
	}
	
}
