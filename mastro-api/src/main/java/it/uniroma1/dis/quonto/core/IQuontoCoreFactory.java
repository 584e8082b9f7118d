/*
 * Declares how to obtain a core instance bound to one ontology.
 */
package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IOntology;

public interface IQuontoCoreFactory {
	
	public IQuontoCoreInstance getQuontoCoreInstance (IOntology ontology);
	
}
