/*
 * Loads an ontology from an OWL file, a constraints file and a mappings file into a MastroAPI
 * instance, then prints the expanded form of one SPARQL query and runs another against the loaded
 * ontology. It reports the result column names, the number of rows and the elapsed milliseconds.
 * The static query strings hold the SPARQL and SQL-over-SPARQL texts. createOntology has to run
 * before any expansion or execution call, because those calls work on the ontology it builds.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryTest {
	
	/**
	 * The logger is looked up by the fixed name "TestLogging" rather than by class, so its output
	 * follows whatever configuration the SLF4J binding assigns to that name.
	 */
	static Logger logger = null;
	static {
        logger = LoggerFactory.getLogger("TestLogging");
	}
	
	
	
	/**
	 * A union of two branches that are identical except for the second rdf:type asserted on $sw.
	 * The FILTER keeps a state $sp only when its inizio/fine interval contains one fixed xsd:date
	 * day, so each row shows the amount valid on that day.
	 */
	private static String q3 = "select $isin $c $importo where {" +
		"{$t rdf:type :Titolo.$t :ISIN $isin. $t :comparto $c. $t :ha_come_effetto $p.$p :ha_stato $sp. $sp :inizio $iniz.$sp :fine $fin. $sp :importo_vigente_dopo_swap_in_valuta_nazionale $importo.$sw :copre $t.$sw rdf:type :Sul_capitale.$sw rdf:type :Scambio_valuta . FILTER($iniz <= '2011-03-31'^^xsd:date && $fin >= '2011-03-31'^^xsd:date)}" + 
		
		"UNION" + 
		
		  "{$t rdf:type :Titolo.$t :ISIN $isin. $t :comparto $c. $t :ha_come_effetto $p.$p :ha_stato $sp. $sp :inizio $iniz.$sp :fine $fin. $sp :importo_vigente_dopo_swap_in_valuta_nazionale $importo.$sw :copre $t.$sw rdf:type :Sul_capitale.$sw rdf:type :Scambio_tasso_indicizzazione .FILTER($iniz <= '2011-03-31'^^xsd:date && $fin >= '2011-03-31'^^xsd:date)" +
"}}";



	/**
	 * A single conjunctive pattern whose FILTER bounds the execution date of the creating
	 * operation $op between two fixed dates. It also requires the instrument state interval to
	 * contain the later of those dates.
	 */
	private static String q9 = "select $valuta_di_emissione $data_di_emissione $data_di_scadenza $importo_in_valuta where { " +
    		    "$t rdf:type :Commercial_paper . " +
    		    "$t :divisa_strumento $valuta_di_emissione . " +
    		    "$t :ha_stato $ssf . $ssf :data_di_scadenza $data_di_scadenza. $ssf :inizio $iniz . $ssf :fine $fin . $op :crea_strumento $t . $op :genera_flusso $f . $op :data_di_esecuzione $data_di_emissione . $f :importo_in_divisa $importo_in_valuta . " +
    		    "FILTER ($data_di_emissione >= '2011-01-01'^^xsd:date && "+ 
    		    "$data_di_emissione <= '2011-03-31'^^xsd:date &&" +
    		    " $iniz <= '2011-03-31'^^xsd:date &&" +
    		    " $fin >= '2011-03-31'^^xsd:date)"+"}";

/**
 * The first branch requires rdf:type Commercial_paper and filters both the instrument state and
 * the payment state to intervals containing a fixed day. The second branch drops the type atom and
 * instead keeps states whose fine dates fall on or before an earlier day, so the union also
 * returns rows whose states had already closed.
 */
private static String q9bis = "select $valuta_di_emissione $data_emissione $data_di_scadenza $importo_vigente_dopo_swap_in_euro where{" +
	    "{$t rdf:type :Commercial_paper." +
	    "$t :divisa_strumento $valuta_di_emissione." +
	    "$t :ha_stato $ssf." +
	    "$ssf :data_di_scadenza $data_di_scadenza." +
	    "$ssf :inizio $inizs." +
	    "$ssf :fine $fins." +
	    "$t :ha_come_effetto $p." +
	    "$p :data_di_generazione $data_emissione." +
	    "$p :ha_stato $sp." +
	    "$sp :inizio $inizp." +
	    "$sp :fine $finp." +
	    "$sw :copre $t." +
	    "$sp :importo_vigente_dopo_swap_in_euro $importo_vigente_dopo_swap_in_euro." +
	    "FILTER ($data_emissione >= '2011-01-01'^^xsd:date && "+ 
	    "$data_emissione <= '2011-03-31'^^xsd:date &&" +
	    " $inizs <= '2011-03-31'^^xsd:date &&" +
	    " $fins >= '2011-03-31'^^xsd:date &&" +
	    " $inizp <= '2011-03-31'^^xsd:date &&" +
	    " $finp >= '2011-03-31'^^xsd:date)"+"}" +

"UNION" + 

"{$t :divisa_strumento $valuta_di_emissione." +
	    "$t :ha_stato $ssf." +
	    "$ssf :data_di_scadenza $data_di_scadenza." +
	    "$ssf :inizio $inizs." +
	    "$ssf :fine $fins." +
	    "$t :ha_come_effetto $p." +
	    "$p :data_di_generazione $data_emissione." +
	    "$p :ha_stato $sp." +
	    "$sp :inizio $inizp." +
	    "$sp :fine $finp." +
	    "$sw :copre $t." +
	    "$sp :importo_vigente_dopo_swap_in_euro $importo_vigente_dopo_swap_in_euro." +
		    "FILTER ($data_emissione >= '2011-01-01'^^xsd:date && "+ 
	    "$data_emissione <= '2011-03-31'^^xsd:date &&" +
	    " $fins <= '2011-03-30'^^xsd:date &&" +
	    " $finp <= '2011-03-30'^^xsd:date)"+"}" +
    
"}";
	
	
/**
 * Plain SQL that wraps two SPARQL queries in sparqltable(...) as derived tables R1 and R2. The NOT
 * IN subquery removes every titolo that R2 finds covered by some $sw on the same fixed day,
 * leaving only uncovered titoli with their amounts.
 */
private static String qt = "select R1.t, R1.c, R1.importo from sparqltable ( " +
		"select $t $c $importo $iniz $fin where { $t rdf:type 'Titolo'." +
		" $t :comparto $c." +
		" $t :ha_come_effetto $p." +
		" $p :ha_stato $sp." +
		" $sp :inizio $iniz." +
		" $sp :fine $fin." +
		" $sp :importo_vigente_in_valuta_nazionale $importo} ) R1 where R1.iniz <= '2011-05-09' and R1.fin >= '2011-05-09' and R1.t not in (select R2.t from sparqltable( " +
		"select $t $iniz $fin where { $t rdf:type 'Titolo'." +
		" $t :comparto $c." +
		" $t :ha_come_effetto $p." +
		" $p :ha_stato $sp." +
		" $sp :inizio $iniz." +
		" $sp :fine $fin." +
		" $sw :copre $t} ) R2 " +
	"where R2.iniz <= '2011-05-09' and R2.fin >= '2011-05-09' ) "; 
	
	
	public static String qt59 = "SELECT $i WHERE {\n" + 
			"\t$t rdf:type :Titolo.\n" + 
			"\t$t :comparto $c.\n" + 
			"\t$t :ISIN $i.\n" + 
			"\t$t :ha_come_effetto $p.\n" + 
			"\t$p :ha_stato $s }";
	
	/**
	 * It matches qt59 except that it also projects $c, so rows that share an ISIN but differ in
	 * comparto stay distinct.
	 */
	public static String qt59bis = "SELECT $i $c WHERE {\n" + 
			"\t$t rdf:type :Titolo.\n" + 
			"\t$t :comparto $c.\n" + 
			"\t$t :ISIN $i.\n" + 
			"\t$t :ha_come_effetto $p.\n" + 
			"\t$p :ha_stato $s }";	
	
	public static String qt60 = "SELECT $c WHERE {$x :comparto $c}";
	
	/**
	 * The two rdf:type atoms on $t require a match to be both a Titolo and a
	 * Strumento_finanziario_estero, with the same interval FILTER as q3.
	 */
	public static String qt65 = "select $divisa $c $isin $data_di_emissione $importo where {\n" + 
			"\t$t rdf:type :Strumento_finanziario_estero.\n" + 
			"\t$t rdf:type :Titolo.\n" + 
			"\t$t :ISIN $isin. \n" + 
			"\t$t :comparto $c.\n" + 
			"\t$t :divisa_strumento $divisa.\n" + 
			"\t$t :ha_come_effetto $p.\n" + 
			"\t$p :data_di_generazione $data_di_emissione.\n" + 
			"\t$p :ha_stato $sp. \n" + 
			"\t$sp :inizio $iniz.\n" + 
			"\t$sp :fine $fin. \n" + 
			"\t$sp :importo_vigente_in_divisa $importo.\n" + 
			"\tFILTER($iniz <= '2011-03-31'^^xsd:date && $fin >= '2011-03-31'^^xsd:date)}";
	
	public static String qt65b = "select $c $isin $data_di_emissione where {\n" + 
			"\t$t rdf:type :Titolo.\n" + 
			"\t$t :ISIN $isin. \n" + 
			"\t$t :comparto $c.\n" + 
			"\t$t :ha_come_effetto $p.\n" + 
			"\t$p :data_di_generazione $data_di_emissione.\n" + 
			"\t}";

	
	public static String qt67 = "select $t $data_di_emissione where {\n" + 
			"\t$t :comparto $c.\n" + 
			"\t$t :ha_come_effetto $p.\n" + 
			"\t$p :data_di_generazione $data_di_emissione.\n" + 
			"\t}";

	
    public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, OBDAReasonerException {

    	
    	logger.info("CIAOOOOOOOO");
    	System.out.println(qt65b);
    	// createOntology reads the OWL, constraints and mappings files by paths relative to the
    	// working directory, so the program must be started from the module root.
    	IMastroOntologyAPI onto = new MastroAPI();
    	
    	logger.info("CREANDOOOOOOOOOOO");
    	
    	onto.createOntology("./src/main/resources/_mef_2011_09_13.owl", "./src/main/resources/_mef_2011_09_13.constraints", "./src/main/resources/_mef_2011_09_13.mappings");

    	logger.info("CREATAAAAAAAAAA");
    	System.out.println(qt67);
    	// Only qt67 is expanded here, while qt65b is the query that gets executed below.
    	System.out.println(onto.getExpandedUCQQuery(qt67));
		
		int count=0;
        // The timer starts after the ontology has been built, so t measures only query execution
        // plus row iteration.
        long t = System.currentTimeMillis();
        
        OBDAQueryResult result = onto.executeUCQQuery(qt65b);
        // Column indices are 1-based, as in JDBC, so the loop runs from 1 up to and including
        // getColumnsCount().
        for(int i=1; i<=result.getColumnsCount(); i++){
			System.out.println("COL "+i+" "+result.getColumnName(i));
		}

        // Each next() call advances the cursor by one row, so count ends as the total row count;
        // an empty result leaves it at 0.
        while(result.next()){
		  count++;
        }

        t = System.currentTimeMillis() - t;

		// Prints the row count and the elapsed milliseconds, for example "42, 1350".
		System.out.println(count + ", " + t );		

    }

}
