/*
 * Loads a project from a fixed directory, prints the relevant roles and attributes of a few
 * concepts, and then prints the domains of some roles and attributes.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestRelevantRole {


	public static void main(String[] args){
		
		IMastroOntologyAPI reasoner = new MastroAPI(); 
		reasoner.loadProject("/Users/devuser/Documents/workspace-j2ee-indigo/mastro-gui-api/src/main/resources/test-equivalent");
	
		// Each call takes a concept name, and its result is printed directly through its toString.
		System.out.println(reasoner.getRelevantRoles("C1"));
		System.out.println(reasoner.getRelevantRoles("C5"));
		System.out.println(reasoner.getRelevantAttributes("C2"));
		System.out.println(reasoner.getRelevantAttributes("C4"));
		
		
		
		// These calls work from the other side, taking a role or attribute name and returning its
		// domain.
		System.out.println(reasoner.getRoleDomain("P1"));
		System.out.println(reasoner.getRoleDomain("P2"));
		System.out.println(reasoner.getConceptAttributeDomain("A3"));
		System.out.println(reasoner.getConceptAttributeDomain("A4"));
	}
}
