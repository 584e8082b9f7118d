/*
 * Loads a project directory into a MastroAPI reasoner, prints its readiness and log, then uploads
 * content under a file name and applies that file as the TBox.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

import java.util.List;

public class TestProjectLoading {

	public static void main(String[] args) {
		OBDAReasoner reasoner = new MastroAPI(); 
		reasoner.loadProject("/Users/devuser/mastro/test1");
		System.out.println(reasoner.isReady());
		// The range runs from 0 up to the current log size, so it covers the whole log as it
		// stands after loading.
		List<String> logs = reasoner.getLogLines(0, reasoner.getLogSize());
		for(String l : logs) System.out.println(l);
		reasoner.loadFile("testupload.owl", "test content");
		// The name must match the one just passed to loadFile.
		reasoner.updateTBoxFile("testupload.owl");
	}
}
