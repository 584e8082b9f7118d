/*
 * Loads an OWL ontology from a file, builds a HermiT reasoner over it, and passes both, with a
 * data source manager, to Approximator.Approximate, logging progress and the time spent.
 * approximateFromFile only prepares the ontology and reasoner, then delegates to approximate.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.File;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class apxMethods {

	private static Logger logger = LoggerFactory.getLogger(apxMethods.class);
	
	public static ApproximatedOntology approximateFromFile
		(File owlFile, AbstractDataSourceManager ADSM) 
				throws OWLOntologyCreationException, OntologyAlphabetException {
		
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		
		logger.debug("Loading Ontology...");
		
		// A load failure surfaces as OWLOntologyCreationException thrown to the caller.
		OWLOntology ont = manager.loadOntologyFromOntologyDocument(owlFile);

		Configuration configuration = new Configuration();
		// The reasoner uses HermiT's default configuration and is built over the just-loaded
		// ontology.
		Reasoner hermit = new Reasoner(configuration, ont);

		logger.debug("Done!");

		return approximate(ont, ADSM, hermit);

	}

	public static ApproximatedOntology approximate
		(OWLOntology ont, AbstractDataSourceManager ADSM, Reasoner hermit) 
				throws OWLOntologyCreationException, OntologyAlphabetException {
		ApproximatedOntology apx;

		logger.debug("Approximating...");
		// The timer starts here, so the logged time covers only the Approximator call, not loading
		// or reasoner construction.
		long ms = System.currentTimeMillis();
		
		apx = Approximator.Approximate(ont,hermit, ADSM, false);
		logger.debug("Done!");
		logger.debug("Time elapsed: " + (System.currentTimeMillis() - ms) + "ms");

		return apx;

	}
	
	
}
