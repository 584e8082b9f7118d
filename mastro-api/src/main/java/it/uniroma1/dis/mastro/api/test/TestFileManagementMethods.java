/*
 * Creates a folder on the desktop named after the value of createTimeStamp, then moves a file into
 * it under a new name. The folder is created before the move whose target lies inside it.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

public class TestFileManagementMethods {

	public static void main(String[] args) {

		OBDAReasoner mastro = new MastroAPI();
		
		String ts = mastro.createTimeStamp();
		
		mastro.createFolder("/Users/user1/Desktop/"+ts);
		
		mastro.moveFile("/Users/user1/Desktop/tbox.owl", "/Users/user1/Desktop/"+ts+"/tbox-moved.owl");
	
}
}
