/*
 * Shows the switches of the OptimizationContext held by a QuontoCoreInstance built over an empty
 * TBox and ABox. The calls run in sequence: disable-all, then enable-all, then the seven single
 * enables. The last state set therefore comes from enable-all followed by the individual enables.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;

public class OptimizationsTest {
    
    public static void main(String[] args) throws OntologyAlphabetException, UnsupportedLanguageException {
        DomainFactory df = DomainFactory.getFactory();
        QuontoCoreInstance reasoner = new QuontoCoreInstance(df.getNewOntology(df.getNewTBox(), df.getNewABox()));

        OptimizationContext optContext = reasoner.getOptimizationContext();

        // Questo disabilita tutte le possibili ottimizzazioni
        optContext.disableAllPossibleOptimization();

        // Questo abilita tutte le possibili ottimizzazioni
        optContext.enableAllPossibleOptimization();

        // Abilitazione una ad una delle ottimizzazioni
        optContext.enableAuxiliarRoleOptimization();
        // Each call here turns on one named optimization by itself, repeating piece by piece what
        // the enable-all call above requested.
        optContext.enableCanonicalExpansionOptimization();
        optContext.enableGAVMappingFunctorBasedOptimization();
        optContext.enableInExpansionSemanticOptimization();
        optContext.enableQueryContainmentOptimization();
        optContext.enableSelectivityOptimization();
        optContext.enableSemanticConjunctiveQueryOptimization();
    }    
}
