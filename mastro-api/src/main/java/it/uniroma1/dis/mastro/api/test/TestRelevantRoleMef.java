/*
 * Loads a project from a fixed directory and prints the relevant roles and attributes of a single
 * concept, "Stato_di_passivita".
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestRelevantRoleMef {


	public static void main(String[] args){
		
		IMastroOntologyAPI reasoner = new MastroAPI(); 
		reasoner.loadProject("/Users/devuser/mastro/mef2-test");
	
		System.out.println(reasoner.getRelevantRoles("Stato_di_passivita"));
		System.out.println(reasoner.getRelevantAttributes("Stato_di_passivita"));
	}
}
