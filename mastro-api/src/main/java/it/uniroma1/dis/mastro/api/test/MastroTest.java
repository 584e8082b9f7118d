/*
 * Runs a boolean ASK query through a query channel and polls it every half second, printing the
 * current boolean result until the thread reports FINISHED or ERROR. Query expansion is switched
 * off before the query starts. Exceptions raised while polling are printed and polling continues.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;

import java.io.IOException;

public class MastroTest {
	
	public static void main(String[] args) throws InterruptedException, IOException {
		
		IMastroOntologyAPI mastro = new MastroAPI();
		
		int chb = mastro.createQueryChannel("ASK {$X a :Titolo}", null, 10);
		mastro.getQueryThread(chb).setExpansionEnabled(false);
		mastro.getQueryThread(chb).startQuery();
		
		while (true) {
			Thread.sleep(500);
			try {
				System.out.println(mastro.getQueryThread(chb).getBooleanResult());
				if (mastro.getQueryThread(chb).getStatus().equals("FINISHED"))
					break;
				if (mastro.getQueryThread(chb).getStatus().equals("ERROR")) {
					System.out.println("ERROR......");
					break;
				}
			} catch (Throwable e) {
				System.out.println(e.getMessage());
			}
		}
	}

}
