/*
 * Loads an ontology and its mappings once into static fields, then runs every query from a query
 * file except a fixed skip list through reformulation, optional contraction and two unfoldings
 * into SQL. The two unfold calls differ only in their last boolean argument, and each resulting
 * SQL list is evaluated. For each query the code prints the unfolding and evaluation times and the
 * number of distinct answer rows of both runs, so the two can be compared. init must run before
 * executeMastro2, because executeMastro2 reads df, onto, blocks, adsm and map, which only init
 * assigns.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class OptimizedUnfolderPolyCleaningTest1 {

    /**
     * Filled from the parsed OWL assertions in init and used to build onto and to parse the
     * queries in main.
     */
    private static ITBox tbox;
    private static IOntology onto;
    /**
     * Assigned twice in init; the value kept is the ABox's data source manager, which is passed to
     * both unfoldings and both evaluations.
     */
    private static AbstractDataSourceManager adsm;
    private static IDomainFactory df;
    /**
     * Starts empty and is filled by MappingParser.getABox; only the contraction step reads it.
     */
    private static List<BlockDefinition> blocks;
    private static NewGAVMappingABox abox;
    private static Collection<AbstractSingleGAVMapping> simple;
    /**
     * Grouping of the split mappings, computed once in init and shared by every unfold call, so
     * each query avoids redoing it.
     */
    private static Map<String, List<AbstractSingleGAVMapping>> map;
    
 private static final String ontologyPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/acsi.owl";
  private static final String mappingPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/acsi.mappings";
  private static final String queryPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/queriesACSI.xml";

    public static void init() throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, DataLevelSQLError {


        // parsing of the owl file
        df = new MappingDomainFactory();
        adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);
        OntologyAlphabet al = df.getOntologyAlphabet();
        // The parser records the ontology's symbols in the factory alphabet al, and that alphabet
        // is then given to the TBox.
        Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
        tbox = df.getNewTBox();
        tbox.setAlphabet(al);
        for (ITBoxAssertion a : ass) {
            tbox.addAssertion(a);
        }
        // The ontology wraps the completed TBox and gets null as its second argument.
        onto = df.getNewOntology(tbox, null);
        blocks = new LinkedList<>();
        // Besides returning the ABox, the parser appends block definitions to the list passed in.
        abox = MappingParser.getABox(mappingPath, df, tbox, null, blocks);
        adsm = abox.getDataSourceManager();
        simple = abox.getSplittedMapping();
        map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
    }

    public static void executeMastro2(IUnionOfConjunctiveQueries ucq, boolean contraction) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {

        // Reformulates the query against the ontology loaded in init, giving a union of
        // conjunctive queries.
        PrestoReformulator p = new PrestoReformulator(df, onto, true);
        IUnionOfConjunctiveQueries reformulated = p.reformulate(ucq);

        IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();

        // When contraction is false, the empty union created above is dropped and the reformulated
        // union is used as is.
        if (contraction) {
            for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
                // Each conjunctive query is contracted on its own using the block definitions from
                // init and added to the new union.
                IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
                contracted.addQuery(newCq);
            }
        } else {
            contracted = reformulated;
        }

        /*
         * MAPPING PART
         */
        long unfolderPolyTime = 0;
        long unfolderNOTPolyTime = 0;

        long evaluateUnfolderPolyTime = 0;
        long evaluateUnfolderNOTPolyTime = 0;

        long t = 0;
        long t1 = 0;

        /*
         * poly unfolding
         */

        t = System.currentTimeMillis();
        List<OutputStructure> sqlPoly = OptimizedUnfolder.unfold(map, contracted, adsm, true, false, false, true);

        int sqlPolyN = 0;

        sqlPolyN = sqlPoly.size();

        t1 = System.currentTimeMillis();
        
        // Elapsed wall-clock milliseconds for the unfolding plus the size call.
        unfolderPolyTime = t1 - t;
        System.out.println("unfolderPolyTime:" + unfolderPolyTime);
        System.out.println("sqlPolyN:" + sqlPolyN);

        /*
         * NOT poly unfolding
         */

        t = System.currentTimeMillis();
        List<OutputStructure> sqlNOTPoly = OptimizedUnfolder.unfold(map, contracted, adsm, true, false, false, false);
        int sqlNOTPolyN = 0;

        sqlNOTPolyN = sqlNOTPoly.size();

        t1 = System.currentTimeMillis();
        unfolderNOTPolyTime = t1 - t;

        System.out.println("unfolderNOTPolyTime:" + unfolderNOTPolyTime);
        System.out.println("sqlNOTPolyN:" + sqlNOTPolyN);

        // Sets keep only distinct rows, so duplicate answers collapse and the printed sizes count
        // distinct rows.
        Set<String> polySet = new HashSet<>();
        Set<String> NOTPolySet = new HashSet<>();

        int coloumnNumber;

        /*
         * poly evaluation
         */
        t = System.currentTimeMillis();
        IEvaluationResult resP;
        // The timing for this step covers both building the result and reading every row from it.
        resP = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sqlPoly, adsm, false, true, false);

        coloumnNumber = resP.getColumnCount();
        while (resP.nextRow()) {
            StringBuilder b = new StringBuilder();
            // Columns are numbered from 1; each value is followed by a space, so a row with values
            // a and b becomes "a b ".
            for (int cont = 1; cont <= coloumnNumber; cont++) {
                b.append(resP.getConstantFromColumn(cont));
                b.append(" ");
            }
            polySet.add(b.toString());
        }
        t1 = System.currentTimeMillis();
        evaluateUnfolderPolyTime = t1 - t;
        
        System.out.println("evaluateUnfolderPolyTime:" + evaluateUnfolderPolyTime);
        System.out.println("POLY:" + polySet.size());

        /*
         * NOT poly evaluation
         */
        t = System.currentTimeMillis();

        IEvaluationResult resN;
        // Built with the same flags as the first evaluation, so only the SQL list differs between
        // the two measurements.
        resN = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sqlNOTPoly, adsm, false, true, false);

        coloumnNumber = resN.getColumnCount();

        while (resN.nextRow()) {
            StringBuilder bN = new StringBuilder();
            for (int cont = 1; cont <= coloumnNumber; cont++) {
                bN.append(resN.getConstantFromColumn(cont));
                bN.append(" ");
            }
            NOTPolySet.add(bN.toString());
        }

        t1 = System.currentTimeMillis();

        evaluateUnfolderNOTPolyTime = t1 - t;

        System.out.println("evaluateUnfolderNOTPolyTime:" + evaluateUnfolderNOTPolyTime);
        // The extra newline separates the output of one query from the next.
        System.out.println("NOT_POLY:" + NOTPolySet.size() + "\n");
    }

    public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {

        // Must come first, because the query parser below needs the TBox and factory it sets up.
        init();

        // Query IDs in this set are announced and skipped, not run.
        Set<String> justTested = new HashSet<>();
        justTested.add("Q1");
        justTested.add("Q2");
        justTested.add("Q3");
        justTested.add("Q4");
        justTested.add("Q5");

        // Queries come back keyed by their ID; '$' is passed as the variable marker, matching the
        // $x style used in query strings.
        Map<String, IUnionOfConjunctiveQueries> queries = QueryParser.getUCQQueriesFromFile(queryPath, tbox, df, '$');

        Set<String> idSet = queries.keySet();

        String id;

        IUnionOfConjunctiveQueries ucq;

        /*
         * FOR EACH QUERY:
         */

        for (Iterator<String> it1 = idSet.iterator(); it1.hasNext();) {
            id = it1.next();
            if (justTested.contains(id)) {
                System.out.println("Query JUST TESTED:" + id);
                continue;
            }

            System.out.println("Query:" + id);

            ucq = queries.get(id);

            // Contraction is turned off, so the unfoldings work on the reformulated union
            // directly.
            executeMastro2(ucq, false);

        }
    }
}
