/*
 * Builds a TBox from prj.owl and a one-atom SPARQL query asking for every Student, then checks
 * that two unfolders report a size estimate of 1 for that query before anything has been unfolded.
 * setUp fills the shared fields in an order that matters: the alphabet is set on the TBox before
 * the parsed assertions are added, and the query is parsed only once the TBox is filled. Each test
 * configures its own unfolder with props and gives it an ontology before asking for the estimate.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;

import java.util.LinkedList;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The unfolders on the specification legacy/prj.* (data source of mastro-api/sample/setup-db.sh).
 */
public class QueryOptimizedUnfolderTest {

	/**
	 * Relative path, so the tests must run with the module folder as the working directory.
	 */
	private static final String DIR = "src/test/resources/legacy/";

	private DomainFactory df;
	private ITBox tbox;
	private Properties props;
	private IUnionOfConjunctiveQueries students;

	@Before
	public void setUp() throws Exception {
		df = DomainFactory.getFactory();
		tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse(DIR + "prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		props = new Properties();
		// Both unfolders read the mapping file through this key when configure is called, whether
		// or not their ontology carries an ABox.
		props.setProperty("input.file.mappings", DIR + "prj.mappings");
		students = SparqlUCQParser.parseSparqlUCQ(df, tbox,
				"PREFIX : <http://www.example.org/university/> SELECT ?p WHERE { ?p a :Student }");
	}

	@Test
	public void theSizeIsEstimatedBeforeTheFirstUnfold() throws Exception {
		QueryOptimizedUnfolder unfolder = new QueryOptimizedUnfolder(df);
		unfolder.configure(props);
		// The ABox is parsed from the same mapping file, with null as the fourth argument and an
		// empty list of block definitions.
		unfolder.setOntology(df.getNewOntology(tbox,
				MappingParser.getABox(DIR + "prj.mappings", df, tbox, null, new LinkedList<BlockDefinition>())));
		// M1_student is the only mapping of Student
		assertEquals(1, unfolder.getEstimatedUnfolderSize(students));
	}

	@Test
	public void theQueryUnfolderEstimatesTheSizeBeforeTheFirstUnfold() throws Exception {
		QueryUnfolder unfolder = new QueryUnfolder(df);
		unfolder.configure(props);
		// Unlike the test above, the ontology gets null in place of a mapping ABox, so only the
		// props key ties this unfolder to the mappings.
		unfolder.setOntology(df.getNewOntology(tbox, null));
		assertEquals(1, unfolder.getEstimatedUnfolderSize(students));
	}
}
