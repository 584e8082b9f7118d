/*
 * Translates each file in an input directory and writes, for each one, a text report giving the
 * alphabet size, the number of TBox assertions and the time spent in the translator's constructor,
 * which is where the translation runs. The timing brackets only that constructor call, so reading
 * the TBox and writing the report are not counted. millisToString turns the elapsed milliseconds
 * into the readable duration line of the report.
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

public class Owl2DlliteTranslatorTest2 {
 
	public static void main (String args[]) throws	MalformedURLException, ParserConfigurationException, SAXException,
													IOException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException,
													UnrecognizedTypeException, URISyntaxException, UnsupportedLanguageException, InclusionAssertionException
	{    
       	// Casting -1.0 to long gives -1, which marks both timestamps as not yet measured.
       	long startingTimeMillis =(long) -1.0;
       	long stopTime =(long) -1.0;
       	
       	DomainFactory dom = DomainFactory.getFactory();
       	ITBox tbox = dom.getNewTBox();
       	String directoryPathO = "C:/TestTraduttore/OntologieDLLiteNote/";
       	File directory = new File ("C:/TestTraduttore/OntologieOWLNote/");
       	int dimAlfabeto, dimTbox;
       	if (directory.isDirectory()) 
       	{
       		String files[] = directory.list();
			for (String str : files) 
			{  
				File f = new File (directoryPathO+ str +".txt");
		    	FileOutputStream fos = new FileOutputStream(f);
		    	PrintStream ps = new PrintStream(fos);
		    	startingTimeMillis = System.currentTimeMillis();
		    	// This overload receives no log path argument, unlike the calls in the other
		    	// examples.
		    	OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, "file:/C:/TestTraduttore/OntologieOWLNote/"+ str , false);
		    	stopTime = System.currentTimeMillis();
            	tbox = translator.getTBox();
            	ps.println("******************************************************");
            	ps.println(" OWL Ontology: " + str);
            	ps.println(" --- Info: ");
            	dimAlfabeto = tbox.getAlphabet().getAlphabetAsCollection().size();
            	ps.println(" -------- Alphabet Dimension: "+dimAlfabeto );
            	dimTbox = tbox.getAssertions().size();
            	ps.println(" -------- Number of TBox assertions: " + dimTbox);
            	ps.println(" -------- Time of computation:");
            	ps.println(" >>>>>>>>>>> " + millisToString(stopTime-startingTimeMillis));
            	ps.println("******************************************************");
            	ps.flush();
            	ps.close();
            	fos.close();
            	// Reset so that a value measured for this file cannot carry over into the next
            	// iteration's report.
            	startingTimeMillis = (long) -1.0;
    	       	stopTime = (long) -1.0;
            	
			} 
       	}
	}

	/**
	 * Splits milliseconds into whole hours, whole minutes and leftover float seconds: for 3725500
	 * ms, hr is 3725500/3600000 = 1, min is 3725500/60000 - 60 = 62 - 60 = 2, and sec is 3725.5 -
	 * 120 - 3600 = 5.5, giving "1 hr - 2 min - 5.5 sec (total = 3725.5 seconds)". Hours and
	 * minutes use integer division on the long, while seconds use float, so very large values lose
	 * precision beyond about seven significant digits.
	 */
	private static String millisToString(long millis)
	{  
		float fMillis = (float) millis;  
		int     hr   = (int)  (millis/(1000*60*60));  
		int     min  = (int) (millis/(1000*60)-(hr*60));  
		float   sec  =  fMillis/1000-(min*60)-(hr*3600);
		float secTot = fMillis/1000;
		return hr+" hr - "+min+" min - "+sec+" sec (total = "+secTot+" seconds)";
	}
}
