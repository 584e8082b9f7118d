/*
 * Runs init on the reformulator returned by getReformulator in a separate thread, then calls
 * setReady, so the instance is marked ready only after init returns normally.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

/**
 * Inizializzatore del queryReformulator di MastroAPI
 */
public class QueryReformulatorThread extends Thread {

	private MastroAPI mastro;
	
	public QueryReformulatorThread(MastroAPI mastro){
		this.mastro = mastro;
	}
	

	public void run() {
		try {
			this.mastro.getReformulator().init();
			this.mastro.setReady();
		} catch (QuontoPrestoException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (QuontoDatalogException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InclusionAssertionException e) {
			e.printStackTrace();
		}
	}
	
}
