/*
 * Batch-translates every entry of one directory, treating each entry as an OWL file, and writes
 * each resulting TBox as text into that same directory along with an HTML translation log. The
 * directory listing is taken once before the loop, so the .txt and .html files created during the
 * run are not visited in that same run.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.examples;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.translators.owl2dllite.equi.ClassificationException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteATranslator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.model.OWLException;
import org.xml.sax.SAXException;

public class Owl2DlliteTranslatorTest {
	public static void main (String args[]) throws	MalformedURLException, ParserConfigurationException, SAXException,
													IOException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException,
													UnrecognizedTypeException, URISyntaxException, UnsupportedLanguageException, InclusionAssertionException
	{    
       	DomainFactory dom = DomainFactory.getFactory();
        	ITBox tbox = dom.getNewTBox();
        	String directoryPathO = "C:/Ontologie/Test3/";
        	String directoryPathL = "C:/Ontologie/Test3/";
        	File directory = new File (directoryPathO);
        	// If the path is missing or is not a directory, main returns without producing any
        	// output.
        	if (directory.isDirectory()) 
        	{
        		// list returns bare names rather than paths, so each use below prefixes the
        		// directory; the order of the names is unspecified.
        		String files[] = directory.list();
    			for (String str : files) 
    			{  
    				// The name keeps its extension, so an input named a.owl yields a.owl.txt.
    				File f = new File (directoryPathO+str+".txt");
		    	    FileOutputStream fos = new FileOutputStream(f);
		    	    PrintStream ps = new PrintStream(fos);
    			    OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, "file:/C:/Ontologie/Test3/"+ str , (directoryPathL+str+".html"), false);
    	            tbox = translator.getTBox();
    	            ps.println(tbox.toString());
    	            // An exception from the translator propagates out of main before this line is
    	            // reached, stopping the loop for every remaining file.
    	            ps.close();
    			} 
        	}
  	}
}
