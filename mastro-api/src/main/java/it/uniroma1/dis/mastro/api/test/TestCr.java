/*
 * Loads a project from a fixed folder through MastroAPI, used as an OBDAReasoner, and prints every
 * concept name that getConcepts returns.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestCr {

	public static void main(String[] args) {
		
	
		OBDAReasoner reasoner = new MastroAPI();
		
		reasoner.loadProject("/Users/user1/mastro/mef_test");
		
	
		for (String s : reasoner.getConcepts()){
			System.out.println(s);
		}

	}

}
