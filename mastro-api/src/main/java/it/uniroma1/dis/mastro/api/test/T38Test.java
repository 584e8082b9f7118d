/*
 * Builds an ontology through the four-argument overload of createOntology, reads a query file by
 * the identifier "savo", and runs a SPARQL query over auctions. It prints the unfolded SQL of that
 * query before and after executing it, along with the first rows of the result. The query-file
 * lookup and the printing both use the domain factory and TBox of the ontology, so they must come
 * after createOntology.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class T38Test {
	static Logger logger = LoggerFactory.getLogger(T38Test.class);
	
	public static void main(String[] args) throws ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, MastroException, OBDAReasonerException, ParsingException {
    	
    	IMastroOntologyAPI onto2 = new MastroAPI();
    	onto2.createOntology("./src/main/resources/_mef_2011_10_10.owl", 
    						 "./src/main/resources/_mef_2011_10_10.constraints", 
    						 "./src/main/resources/_mef_2011_10_10.mappings", 
    						 true);

    	// Joins a sold tranche $op_a to the operation it belongs to and to the titolo it refers
    	// to. The FILTER keeps operations whose execution date lies between two fixed dates.
    	String t40b = "select $op_a $data_operazione $comparto_assegnato $isin_assegnato" +
    	"$importo_assegnato $importo_vigente_assegnato where {" +
    	"$t_assegnato :ISIN $isin_assegnato." +
    	"$t_assegnato :comparto $comparto_assegnato." +
    	"$sp_assegnato :segue $op_a." +
    	"$t_assegnato :ha_come_effetto $p_assegnato." +
    	"$p_assegnato :ha_stato $sp_assegnato." +
    	"$op_a rdf:type :Vendita_tranche." +
    	"$op_a :rientra_in_concambio $op." +
    	"$tr :tranche_venduta $op_a." +
    	"$tr :relativa $t_assegnato." +
    	"$op_a :importo_assegnato_in_valuta_nazionale $importo_assegnato." +
    	"$sp_assegnato :importo_vigente_in_valuta_nazionale $importo_vigente_assegnato." +
    	"$op :data_di_esecuzione $data_operazione." +
    	"FILTER($data_operazione >= '2011-01-01'^^xsd:date && $data_operazione <= '2011-03-31'^^xsd:date)}";
    	
    	String t42 = "select $asta $scadenza where {$asta rdf:type :Asta . $asta :data_di_chiusura $scadenza}";
    	
    	String file = "./src/main/resources/_mef_2011_10_06.query";
    	
    	// The parser receives the ontology's domain factory and TBox, so it can only run once
    	// createOntology has finished; its return value is not kept.
    	QueryParser.getSparqlQueryById(file, "savo", onto2.getDomainFactory(), onto2.getOntology().getTbox());
    	System.out.println("BEFORE: " + onto2.getUnfoldedUCQQuery(t42));
    	OBDAQueryResult res2 = onto2.executeUCQQuery(t42);
    	int count = 0;
    	// next() is evaluated before the count check, and count is post-incremented, so rows print
    	// while count was 0 through 10. That gives at most 11 printed rows: the twelfth call to
    	// next() advances the cursor and then the check fails.
    	while(res2.next() && count++ <= 10){ 
    		System.out.println(res2.getString(1) + " / " + res2.getString(2) + " / ");	
    	}
    	
    	// Unfolding the same query again after execution lets the two printed SQL texts be
    	// compared.
    	System.out.println("BEFORE: " + onto2.getUnfoldedUCQQuery(t42));
    	
    	
	}
}
