/*
 * Shows how the context a DomainFactory is built with decides whether a TBox accepts a reflexivity
 * assertion. The same sequence runs twice: first with the default factory, then with one built
 * from a Fragments_OWL2QLContext. Each run creates an empty TBox and prints it along with its
 * datatype structure. It then tries to add the assertion, asks the context whether the TBox lies
 * in its fragment, and prints the top concept.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Fragments_OWL2QLContext;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

public class FragmentsTest {

	public static void main(String[] args)  {

		System.out.println("ESEMPIO DI CONTESTO DI DEFAULT: DLLite_A");
		IDomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		System.out.println("QUESTA E' LA TBOX UTENTE\n" + tbox);
        System.out.println(tbox.isDataTypeTBox());
		System.out.println("QUESTA E' LA TBOX DEI TIPI\n" + tbox.getDataTypesStructure());
        System.out.println(tbox.getDataTypesStructure().isDataTypeTBox());
		ReflexivityAssertion refl;
		refl = df.getReflexivityAssertion(df.getAtomicRole("R"));
		try {
		    // A rejected assertion surfaces as UnsupportedLanguageException and its message is
		    // printed. An OntologyAlphabetException is caught and only reported.
		    tbox.addAssertion(refl);
		} 
		catch (OntologyAlphabetException e) {
		    System.out.println("Errore non possibile qui");
		} catch (UnsupportedLanguageException e) {
			System.out.println(e.getMessage());
		}
		try {
		    // Membership in the fragment is signalled only by the absence of an exception, and the
		    // return value of isInTheFragment is ignored.
		    tbox.getDLLiteContext().isInTheFragment();
		    System.out.println("LA TBOX E' NEL FRAMMENTO");
		}
		catch (UnsupportedLanguageException e) {
			System.out.println("LA TBOX NON E' NEL FRAMMENTO");
		}
		System.out.println("Il concetto Top è: " + tbox.getAlphabet().getTopConcept());
		  
		
		System.out.println("\n\n\nESEMPIO DI CONTESTO PER OWL 2 QL");
		// refl was created by the first factory and is reused unchanged with the TBox from this
		// second factory at the next addAssertion.
		df = DomainFactory.getFactory(new Fragments_OWL2QLContext());
		tbox = df.getNewTBox();
		System.out.println("QUESTA E' LA TBOX UTENTE\n" + tbox);
        System.out.println(tbox.isDataTypeTBox());
        System.out.println("QUESTA E' LA TBOX DEI TIPI\n" + tbox.getDataTypesStructure());
        System.out.println(tbox.getDataTypesStructure().isDataTypeTBox());
		try {
		    tbox.addAssertion(refl);
		} 
		catch (OntologyAlphabetException e) {
		    System.out.println("Errore non possibile qui");
		} catch (UnsupportedLanguageException e) {
			System.out.println(e.getMessage());
		}
		try {
		    tbox.getDLLiteContext().isInTheFragment();
		    System.out.println("LA TBOX E' NEL FRAMMENTO");
		}
		catch (UnsupportedLanguageException e) {
			System.out.println("LA TBOX NON E' NEL FRAMMENTO");
		}
		System.out.println("Il concetto Top è: " + tbox.getAlphabet().getTopConcept());
	}

}
