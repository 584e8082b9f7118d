package translatormains;

import mappingparser.utility.impl.MappingAssertion;

import functionalsyntax.impl.FunctionalSyntaxGeneralMappedABox;
import functionalsyntax.impl.FunctionalSyntaxTBox;

import quonto2owl.Quonto2OWLMapping;
import quonto2owl.Quonto2OWLTBox;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParserOld;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

/** Translates a QuOnto TBox and a QuOnto ABox of type GAVMappingABox into Functional Syntax files. */

public class MainQuonto2OWLMapping {
	
	/**
	 * Translates and writes the TBox first, then reads the GAV mapping ABox using that TBox and
	 * writes one mapping assertion per line.
	 */
	public static void main(String[] args) throws Exception {

		String aboxfile = "./test/GrandPrixABoxNew.xml";
		ITBox tbox = null;		
		tbox = new TBoxXMLParser("./test/GrandPrix.xml").getTBox();

		
			// Translation of TBOX assertions
			Quonto2OWLTBox quonto2owltbox = new Quonto2OWLTBox();
			FunctionalSyntaxTBox sftbox = quonto2owltbox.translateTBox(tbox);

			// Functional Syntax TBOX to file
			try {
				// If this file cannot be opened the run exits with status 1 and no ABox is read.
				FileOutputStream file = new FileOutputStream("FSGrandPrixTBox.txt");
				PrintStream output = new PrintStream(file);
				output.println(sftbox.toString());
				output.close();
			} catch (IOException e) {
				System.out.println("Errore: " + e);
				System.exit(1);
			}
			
			
			// Factory passed to the XML parser to build the ABox objects.
			IDomainFactory df = DomainFactory.getFactory();			

				// ABOX MAPPING ASSERTION FROM QuOntoMappingABox to Functional Syntax Mapping
				IABox abox = (GAVMappingABox) GAVMappingABoxXMLParserOld.getABox(aboxfile, df, tbox);

				Quonto2OWLMapping quonto2owlmapping = new Quonto2OWLMapping();

				FunctionalSyntaxGeneralMappedABox assertions = quonto2owlmapping.translateMapping(abox);
				// Each assertion is written in its toString form, in vector order.
				Vector<MappingAssertion> vectorAssertions = assertions.getABox();
				
				// Output the Functional Syntax mapping ABOX to file
				try {
					FileOutputStream file = new FileOutputStream("FSGrandPrixABox.txt");
					PrintStream output = new PrintStream(file);
					for (Iterator iterator = vectorAssertions.iterator(); iterator.hasNext();) {
						MappingAssertion ma = (MappingAssertion) iterator.next();
						output.println(ma);
					}
					output.close();
				} catch (IOException e) {
					// Exits with status 1 after printing the error, like the TBox output
					// above.
					System.out.println("Errore: " + e);
					System.exit(1);
				}
				
	}
}
