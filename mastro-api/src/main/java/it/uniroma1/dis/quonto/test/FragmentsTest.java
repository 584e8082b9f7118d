/*
 * Runs the same steps under the default factory context and under the OWL 2 QL one. For each, it
 * builds an empty TBox and prints it and its data-type structure with their isDataTypeTBox flags.
 * It then tries to add a reflexivity assertion on role R, checks fragment membership and prints
 * the top concept. Apart from the context passed to getFactory, both halves use the same inputs.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Fragments_OWL2QLContext;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

public class FragmentsTest {

	/**
	 * Confronta il contesto di default con quello OWL 2 QL aggiungendo
	 * un'asserzione di riflessività e verificando l'appartenenza al frammento.
	 */
	public static void main(String[] args) {
		
		
		
		System.out.println("ESEMPIO DI CONTESTO DI DEFAULT: DLLite_A");
		
		IDomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		
		/**
		 * TBox utente e TBox dei tipi di default
		 */
		System.out.println("QUESTA E' LA TBOX UTENTE\n" + tbox);
		System.out.println( tbox.isDataTypeTBox() );
		System.out.println("QUESTA E' LA TBOX DEI TIPI\n" + tbox.getDataTypesStructure());
		System.out.println( tbox.getDataTypesStructure().isDataTypeTBox() );
		
		
		ReflexivityAssertion refl = df.getReflexivityAssertion( df.getAtomicRole("R"));
		// A context that rejects the assertion raises UnsupportedLanguageException, whose message
		// is printed; execution goes on either way.
		try {
			tbox.addAssertion(refl);
		} catch (OntologyAlphabetException e) {
			System.out.println("Errore non possibile qui");
		} catch (UnsupportedLanguageException e) {
			System.out.println(e.getMessage());
		}
		
		try {
			// The call's result is ignored; only whether it throws UnsupportedLanguageException
			// decides which line is printed.
			tbox.getDLLiteContext().isInTheFragment();
			System.out.println("LA TBOX E' NEL FRAMMENTO");
		} catch (UnsupportedLanguageException e) {
			System.out.println("LA TBOX NON E' NEL FRAMMENTO");
		}
		
		System.out.println("Il concetto Top è: " + tbox.getAlphabet().getTopConcept());
		
		
		/**
		 * 
		 * ESEMPIO DI CONTESTO PER IL FRAMMENTO OWL 2 QL 
		 * 
		 */
		
		
		
		System.out.println("\n\n\nESEMPIO DI CONTESTO PER OWL 2 QL");
		
		// Passing a Fragments_OWL2QLContext to getFactory is the only change from the first half.
		IDomainFactory df2 = DomainFactory.getFactory(new Fragments_OWL2QLContext());
		ITBox tbox2 = df2.getNewTBox();
		
		
		/**
		 * TBox utente e TBox dei tipi di default
		 */
		System.out.println("QUESTA E' LA TBOX UTENTE\n" + tbox2);
		System.out.println( tbox2.isDataTypeTBox() );
		System.out.println("QUESTA E' LA TBOX DEI TIPI\n" + tbox2.getDataTypesStructure());
		System.out.println( tbox2.getDataTypesStructure().isDataTypeTBox() );
	
		
		try {
			// The same refl object, built by the first factory, is offered to the OWL 2 QL TBox.
			tbox2.addAssertion(refl);
		} catch (OntologyAlphabetException e) {
			System.out.println("Errore non possibile qui");
		} catch (UnsupportedLanguageException e) {
			System.out.println(e.getMessage());
		}
		
		try {
			tbox2.getDLLiteContext().isInTheFragment();
			System.out.println("LA TBOX E' NEL FRAMMENTO");
		} catch (UnsupportedLanguageException e) {
			System.out.println("LA TBOX NON E' NEL FRAMMENTO");
		}
		
		System.out.println("Il concetto Top è: " + tbox2.getAlphabet().getTopConcept());

	}

}
