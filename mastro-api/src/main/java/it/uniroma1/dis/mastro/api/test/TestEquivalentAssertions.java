/*
 * Loads a project from a fixed folder and prints the root equivalent concepts. For each root
 * equivalent attribute and each root equivalent role, it also prints the children returned by the
 * matching getChildren call with that root's name. Lines are prefixed RC, RA or RR so the three
 * groups can be told apart.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestEquivalentAssertions {
	
	public static void main(String[] args) {
		
	
		IMastroOntologyAPI reasoner = new MastroAPI();
		
		reasoner.loadProject("/Users/user1/wp_20110218/mastro-gui-api/src/main/resources/test-equivalent");

		
		for (String ratt : reasoner.getRootEquivalentConcepts()){
			System.out.println("RC: "+ratt);
		}
		
		for (String ratt : reasoner.getRootEquivalentAttributes()){
			System.out.println("RA: "+ratt);
			System.out.println(" ---> "+reasoner.getChildrenEquivalentConceptAttributes(ratt));
		}

		for (String ratt : reasoner.getRootEquivalentRoles()){
			System.out.println("RR: "+ratt);
			System.out.println(" ---> "+reasoner.getChildrenEquivalentRoles(ratt));
		}

	}

}
