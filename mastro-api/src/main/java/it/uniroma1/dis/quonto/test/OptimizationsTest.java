package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;

/**
 * Un esempio di come si configurano le varie ottimizzazioni.
 * 
 */

public class OptimizationsTest {
	
	/**
	 * Shows the calls that configure optimizations. All of them act in order on the one context
	 * object held in optContext.
	 */
	public static void main(String[] args) throws OntologyAlphabetException, UnsupportedLanguageException {
		
		DomainFactory df = DomainFactory.getFactory();
		QuontoCoreInstance reasoner = new QuontoCoreInstance(df.getNewOntology(df.getNewTBox(), df.getNewABox()));
		
		OptimizationContext optContext = reasoner.getOptimizationContext();
		
		/**
		 * Disabilita tutte le ottimizzazioni possibili.
		 */
		optContext.disableAllPossibleOptimization();
		
		/**
		 * Abilita tutte le ottimizzazioni possibili.
		 */
		optContext.enableAllPossibleOptimization();
		
		
		/**
		 * Ottimizzazione sull'utilizzo di ruoli ausiliari.
		 */
		optContext.enableAuxiliarRoleOptimization();
		
		/**
		 * Ottimizzazione dell'espansione canonica.
		 */
		optContext.enableCanonicalExpansionOptimization();
		
		/**
		 * Ottimizzazione dei mapping GAV basata sul functor.
		 */
		optContext.enableGAVMappingFunctorBasedOptimization();
		
		/**
		 * Ottimizzazione semantica durante l'espansione.
		 */
		optContext.enableInExpansionSemanticOptimization();
		
		/**
		 * Ottimizzazione per il calcolo del containment di una query
		 * rispetto ad un'altra.
		 */
		optContext.enableQueryContainmentOptimization();
		
		/**
		 * Ottimizzazione basata sulla selettività.
		 */
		optContext.enableSelectivityOptimization();
		
		/**
		 * Ottimizzazione semantica delle query congiuntive.
		 */
		optContext.enableSemanticConjunctiveQueryOptimization();
		
		
	}

}
