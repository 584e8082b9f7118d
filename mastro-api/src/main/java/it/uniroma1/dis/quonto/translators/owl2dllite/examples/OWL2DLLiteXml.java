/*
 * Translates one OWL ontology into a DL-Lite TBox and writes it out twice: as plain text through a
 * PrintStream and as XML through TBoxXMLSerializer, while the translator writes its own HTML log.
 * The text file is opened before translating, so it exists even when translation fails, and the
 * finally block closes it either way. The translator's constructor does all the work, so getTBox
 * and the serializer only read its finished result.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.examples;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.translators.owl2dllite.equi.ClassificationException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteATranslator;
import it.uniroma1.dis.quonto.xml.TBoxXMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.model.OWLException;
import org.xml.sax.SAXException;

public class OWL2DLLiteXml {
	
	public static void main(String[] args) throws	MalformedURLException, ParserConfigurationException, SAXException, 
													IOException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException, 
													UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, MalformedIdCException{
		//Percorso dell'ontologia OWL
    	String inputPath ="file:/C:/adolena/adolena.owl";
    	//Percorso dell' XML in output
    	String outputPath ="C:/adolena/output/DLLiteAdolenaVersion.xml";
    	
    	//Percorso del file dove viene stampata la TBox
    	String outputTbox = "C:/adolena/output/AdolenaTBox.txt.";
    	//Percorso del file di log della traduzione
    	String logPath ="C:/adolena/output/AdolenaTranslationLog.html";
    	DomainFactory dom = DomainFactory.getFactory();
    	File f = new File(outputTbox);
    	// Creates or truncates the text file; if the output directory does not exist this throws
    	// FileNotFoundException and nothing is translated.
    	FileOutputStream fos = new FileOutputStream(f);
    	PrintStream ps = new PrintStream(fos); 
    	try {
            
        // The initialization of the object starts the translation.
        OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, inputPath, logPath, false);
        
        // Get the DL-Lite A TBox
        ITBox tbox = translator.getTBox();
        // The serializer wraps the finished TBox, so it can only be built after getTBox has
        // returned.
        TBoxXMLSerializer ser = new TBoxXMLSerializer(tbox);

        //Print the TBox
        ps.println(tbox);							    
		
        //Serialize the TBox
        ser.serialize(outputPath);				    
        
    	} finally {
    		// Closing the PrintStream also closes the FileOutputStream underneath it.
    		ps.close();
    	}
		// Reached only when no exception escaped the try block.
		System.out.println("DoNe!!");
	}
}
