/*
 * Initializes the reformulator of a MastroOntologyAPI on a separate thread and then marks the API
 * ready through setReady.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

public class QueryReformulatorThread extends Thread {
	private MastroOntologyAPI mastro;

	public QueryReformulatorThread(MastroOntologyAPI mastro) {
		this.mastro = mastro;
	}

	public void run() {
		try {
			mastro.getReformulator().init();
			// Reached only when init returns normally; each of the seven caught exceptions just
			// prints its stack trace and ends the thread, leaving setReady uncalled.
			mastro.setReady();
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
