/*
 * Counts the answers to a filtered SPARQL query through the IMastroOntologyAPI interface instead
 * of the reasoner classes. createOntology receives all three file paths in one call, and the query
 * is run only after that call. executeUCQQuery takes the raw query text, and its result is read
 * with next() until it is exhausted.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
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

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

/**
 * Runs q41 through the MastroAPI front end. It loads the ontology, the constraints and the
 * mappings from files, then prints the number of answer rows.
 */
public class AcsiBugTestTicket130_1 {

    /**
     * All checked exceptions are declared rather than caught, so a failing file, query or data
     * source stops the run before anything is printed.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, QuOntoConfigurationException, QuOntoReformulatorException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, SAXException, SparqlUCQParserException, InterruptedException, ParserConfigurationException, ConstraintMalformedException, QuOntoUnfolderException, SQLException, ClassNotFoundException, DataLevelConfigurationException, OBDAReasonerException{
    	
    	
    	// Selects each Distribution_CP x together with its has_company value y2 and its
    	// has_distribution_co_in_DCP value y1, keeping only rows where y1 differs from y2.
    	String q41 = "select $x $y1 $y2\n"+
            "where {$x a :Distribution_CP.\n"+
            "$x :has_company $y2.\n"+
            "$x :has_distribution_co_in_DCP $y1\n"+
            "FILTER($y1!=$y2)\n"+
            "}";
        // Matches the same patterns and filter as q41, with the two property patterns in the other
        // order.
        String q42 ="select $x $y1 $y2\n"+
            "where {$x a :Distribution_CP.\n"+
            "$x :has_distribution_co_in_DCP $y1.\n"+
            "$x :has_company $y2\n"+
            "FILTER($y1!=$y2)\n"+
            "}";

        // All three paths are relative to the working directory and point into the same acsi
        // resource folder; they are passed in the order TBox, constraints, ABox.
        String tboxFileName = "./src/main/resources/acsi/acsi.owl";
        String constraintsFileName = "./src/main/resources/acsi/acsi.constraints";
        String aboxFileName = "./src/main/resources/acsi/acsi.mappings";

        IMastroOntologyAPI mastro = new MastroAPI();
        mastro.createOntology(tboxFileName, constraintsFileName, aboxFileName);

        OBDAQueryResult res = mastro.executeUCQQuery(q41);
        int count = 0;
        // next() moves one row forward per call, so count ends as the number of answer rows, and
        // it ends at 0 when there are none.
        while(res.next()){
            count++;
        }
        System.out.println(count);
    
  
    }
    
    
}
