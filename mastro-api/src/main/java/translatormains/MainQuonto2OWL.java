package translatormains;

import functionalsyntax.impl.FunctionalSyntaxDirectMappedABox;
import functionalsyntax.impl.FunctionalSyntaxTBox;

import quonto2owl.Quonto2OWLABox;
import quonto2owl.Quonto2OWLTBox;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Reads a QuOnto TBox and direct-mapped ABox from XML, translates both into OWL2 functional syntax
 * and writes each to its own file.
 */
public class MainQuonto2OWL {

	/**	Main for QuOntoTBoxABox -> OWL2 Functional Translation */

	public static void main(String[] args) throws Exception {
		
		String tboxfile = "./test/teatroTBox.xml";
		String aboxfile = "./test/teatroABox.xml";
		ITBox tbox = null;
		IABox abox = null;

		// Testing the Translation from QuOnto -> OWL2 Functional
		// TBOX parsing
		tbox = new TBoxXMLParser(tboxfile).getTBox();

		//ABOX Direct Mapping Parsing
		DirectMappingABoxXMLParser dmabox = new DirectMappingABoxXMLParser(aboxfile);
		// The cast requires the XML parser to return a DirectMappingABox; any other type throws
		// ClassCastException.
		abox = (DirectMappingABox) dmabox.getABox();
		
		//Creating the Ontology
		DomainFactory df = DomainFactory.getFactory();		
		// The ABox translation takes the whole ontology rather than the ABox alone, so the TBox is
		// paired with it here.
		IOntology ontology = df.getNewOntology(tbox, abox);

		// Translation of TBOX + ABOX
		// Translation of TBOX assertions
		Quonto2OWLTBox quonto2owltbox = new Quonto2OWLTBox();
		FunctionalSyntaxTBox sftbox = quonto2owltbox.translateTBox(tbox);

		// Translation of ABOX assertions
		Quonto2OWLABox quonto2owlabox = new Quonto2OWLABox();
		FunctionalSyntaxDirectMappedABox sfabox = quonto2owlabox.translateABox(ontology);

		// Output the Functional Syntax TBOX to file
		try {
			FileOutputStream file = new FileOutputStream("FunctionalSyntaxTBOX.txt");
			PrintStream output = new PrintStream(file);
			output.println(sftbox.toString());
			output.close();
		} catch (IOException e) {
			System.out.println("Errore: " + e);
			// A failure opening the TBox file ends the run before the ABox file is written.
			System.exit(1);
		}
		// Output the Functional Syntax ABOX to file
		try {
			// Written after the TBox file; overwrites any existing file of that name.
			FileOutputStream file = new FileOutputStream("FunctionalSyntaxABOX.txt");
			PrintStream output = new PrintStream(file);
			output.println(sfabox.toString());
			output.close();
		} catch (IOException e) {
			System.out.println("Errore: " + e);
			System.exit(1);
		}

	}
}
