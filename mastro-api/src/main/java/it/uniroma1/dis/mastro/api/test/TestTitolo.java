/*
 * Loads a project from a fixed directory and prints relevant roles for concepts "A" and "C14" and
 * relevant attributes for "B" and "D14".
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestTitolo {


	public static void main(String[] args){
		
		IMastroOntologyAPI reasoner = new MastroAPI(); 
		reasoner.loadProject("/Users/devuser/mastro/cr");
	
		System.out.println(reasoner.getRelevantRoles("A"));
		System.out.println(reasoner.getRelevantRoles("C14"));
		System.out.println(reasoner.getRelevantAttributes("B"));
		System.out.println(reasoner.getRelevantAttributes("D14"));
	}
}
