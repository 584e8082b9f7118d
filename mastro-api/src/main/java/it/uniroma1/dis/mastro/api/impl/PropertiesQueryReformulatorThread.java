/*
 * Runs init on the reformulator returned by getIQueryReformulator in its own thread, then calls
 * setReady.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

/**
 * Inizializzatore del queryReformulator di MastroAPI
 */
public class PropertiesQueryReformulatorThread extends Thread {

	private MastroAPI mastro;
	
	public PropertiesQueryReformulatorThread(MastroAPI mastro){
		this.mastro = mastro;
	}
	

	public void run() {
		try {
			this.mastro.getIQueryReformulator().init();
			// Reached only if init returns normally; on either caught exception the trace is
			// printed and this thread never marks the instance ready.
			this.mastro.setReady();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (QuOntoReformulatorException e) {
			e.printStackTrace();
		}
	}
	
}
