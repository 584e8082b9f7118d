/*
 * Connects to the sample PostgreSQL database through a PostgresDataSourceManager subclass that
 * records each Statement it creates, evaluates Student(x) joined with teaches(x, y) through the
 * ABox read from the sample mappings, and checks that the result has no row and that every
 * recorded statement is closed after evaluation.
 */
package it.uniroma1.dis.quonto.mapping.jods.unfolding.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * QueryEvaluator on the sample specification (PostgreSQL mastro_sample, see sample/setup-db.sh).
 */
public class QueryEvaluatorTest {

	private static final String NS = "http://www.example.org/university/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theStatementOfAnEmptyResultIsClosed() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", tmp.newFile("translation_log.html").getPath(), null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		// Final so the anonymous subclass can add to it; it gathers every statement in the order
		// created.
		final List<Statement> created = new Vector<Statement>();
		PostgresDataSourceManager manager = new PostgresDataSourceManager(df, "org.postgresql.Driver",
				"jdbc:postgresql://127.0.0.1:5432/mastro_sample", "postgres", "") {
			@Override
			public Statement createStatement() throws SQLException {
				// Delegates to the real createStatement and only records the result, so evaluation
				// runs as it would without the subclass.
				Statement stmt = super.createStatement();
				created.add(stmt);
				return stmt;
			}
		};
		// The connection must be open before evaluate runs; it is closed at the end of the test.
		manager.createConnection();
		Variable x = df.getVariable("x");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept(NS, "Student"), x));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole(NS, "teaches", false), x, df.getVariable("y")));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		// nextRow returning false on its first call means the evaluated result is empty in the
		// sample data.
		assertFalse(OBDAGAVMappingABoxXMLParser.getABox("sample/mappings.xml", df, new QuontoConfiguration(), manager, tbox, null)
				.evaluate(ucq).nextRow());
		// At least one statement must have been created, or the loop below would check nothing.
		assertFalse(created.isEmpty());
		for (Statement stmt : created) {
			// Every statement created during evaluation must be closed once the empty result has
			// been read.
			assertTrue("statement left open", stmt.isClosed());
		}
		manager.closeConnection();
	}
}
