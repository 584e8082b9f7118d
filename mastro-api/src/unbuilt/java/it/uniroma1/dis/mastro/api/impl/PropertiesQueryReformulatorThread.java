/*
 * Initializes the query reformulator of a PropertiesMastroOntologyAPI on a separate thread, then
 * calls setReady; if init throws either caught exception, the trace is printed and setReady is
 * skipped.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

public class PropertiesQueryReformulatorThread extends Thread {
	private PropertiesMastroOntologyAPI mastro;

	public PropertiesQueryReformulatorThread(PropertiesMastroOntologyAPI mastro) {
		this.mastro = mastro;
	}

	public void run() {
		try {
			mastro.getIQueryReformulator().init();
			mastro.setReady();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (QuOntoReformulatorException e) {
			e.printStackTrace();
		}
	}
}
