/*
 * Counts the answers to a filtered SPARQL query over an ontology read from an OWL functional-style
 * file, calling the QuOnto reasoner directly. One ontology alphabet is passed to the OWL parser
 * and then attached to a new TBox that receives every parsed assertion. The query parser gets the
 * same factory and the filled TBox. The reasoner is configured, initialized and asked to evaluate
 * the parsed query, and the result rows are counted and printed.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.quontoReasoner.QuontoReasoner;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class AcsiBugTestTicket130 {

    /**
     * Every checked exception from parsing, reasoning or data access is declared rather than
     * caught, so any failure ends the run with a stack trace and prints no count.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, QuOntoConfigurationException, QuOntoReformulatorException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, SAXException, SparqlUCQParserException, SparqlUCQLanguageException, InterruptedException, ParserConfigurationException, ConstraintMalformedException, QuOntoUnfolderException, SQLException, ClassNotFoundException, DataLevelConfigurationException{
    	
    	IDomainFactory df = DomainFactory.getFactory();
    	// Asks for each x typed as Distribution_CP with its has_company value y2 and its
    	// has_distribution_co_in_DCP value y1; the FILTER keeps only rows where y1 and y2 differ,
    	// so an x whose two values are equal yields no row.
    	String q41 = "select $x $y1 $y2\n"+
"where {$x a :Distribution_CP.\n"+
"$x :has_company $y2.\n"+
"$x :has_distribution_co_in_DCP $y1\n"+
"FILTER($y1!=$y2)\n"+
"}";
    	// Same patterns and filter as q41, with the has_company and has_distribution_co_in_DCP
    	// patterns listed in the opposite order.
    	String q42 ="select $x $y1 $y2\n"+
"where {$x a :Distribution_CP.\n"+
"$x :has_distribution_co_in_DCP $y1.\n"+
"$x :has_company $y2\n"+
"FILTER($y1!=$y2)\n"+
"}";
    	
        OntologyAlphabet al =  df.getOntologyAlphabet();
        // The relative path is resolved against the working directory, so the run has to start
        // from the module root.
        Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse("./src/main/resources/acsi/acsi.owl", al);
        ITBox tbox = df.getNewTBox();
        // The TBox gets the same alphabet the parser was given, and it gets it before any
        // assertion is added.
        tbox.setAlphabet(al);
        for(ITBoxAssertion a : ass){
            tbox.addAssertion(a);
        }
        
        
        // q41 is parsed only after the TBox holds every assertion from the file.
        IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, q41);
        QuontoReasoner qr = new QuontoReasoner();
        // Reformulation is switched on before init() is called.
        qr.setReformulatorEnabled(true);
        qr.init();
        
        IEvaluationResult res = qr.evaluateQuery(ucq);
        int conta = 0;
        // nextRow() advances the result one row per call, and the loop counts until it returns
        // false, so an empty answer prints 0.
        while(res.nextRow()){conta++;}
        System.out.println(conta);
        
     
    	
    
  
    }
    
    
}
