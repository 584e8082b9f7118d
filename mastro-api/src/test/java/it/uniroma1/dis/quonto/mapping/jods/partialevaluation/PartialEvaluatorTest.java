/*
 * Loads the sample TBox and mapping file into an OBDAGAVMappingABox and checks the SQL that
 * getDataLevelQuery returns for unions over Professor and teaches. Branches of that SQL are
 * separated by a line holding UNION, which the first test splits on, and a union with nothing to
 * unfold yields the empty string. The last test takes a mapping and its aux predicate from the
 * ABox's SQLAuxPredicateManager, wraps them in a MappingToNaryAtomWrapper and checks that
 * duplicateAtom keeps its terms. setUp reloads the whole specification before each test.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AuxPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.MappingToNaryAtomWrapper;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The partial-evaluation unfolding of OBDAGAVMappingABox (QueryEvaluator, PartialEvaluator) on the
 * sample specification (PostgreSQL mastro_sample, see sample/setup-db.sh).
 */
public class PartialEvaluatorTest {

	/**
	 * Namespace shared by the sample ontology names used below.
	 */
	private static final String NS = "http://www.example.org/university/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DomainFactory df;
	private OBDAGAVMappingABox abox;
	private Variable x;
	private Variable y;
	private AtomicConcept professor;
	private AtomicRole teaches;

	@Before
	public void setUp() throws Exception {
		df = DomainFactory.getFactory();
		ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", tmp.newFile("translation_log.html").getPath(), null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, "sample/mappings.xml");
		abox = (OBDAGAVMappingABox) OBDAGAVMappingABoxXMLParser.getABox("sample/mappings.xml", df, new QuontoConfiguration(), manager, tbox, null);
		x = df.getVariable("x");
		y = df.getVariable("y");
		// Both predicates are looked up in the sample namespace; with another namespace they would
		// match no mapping.
		professor = df.getAtomicConcept(NS, "Professor");
		teaches = df.getAtomicRole(NS, "teaches", false);
	}

	/**
	 * The union holds Professor(x) alone and Professor(x) with teaches(x, y); since the longer
	 * query is contained in the shorter, this checks that both are still unfolded.
	 */
	@Test
	public void shorterQueryOfTheUnionIsUnfoldedToo() throws Exception {
		IConjunctiveQuery shorter = df.getConjunctiveQuery();
		shorter.addHeadTerm(x);
		shorter.addConjunctedQueryAtom(df.getUnaryAtom(professor, x));
		IConjunctiveQuery longer = df.getConjunctiveQuery();
		longer.addHeadTerm(x);
		longer.addConjunctedQueryAtom(df.getUnaryAtom(professor, x));
		longer.addConjunctedQueryAtom(df.getBinaryAtom(teaches, x, y));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(shorter);
		ucq.addQuery(longer);

		// Splits on the separator between union branches, so a union unfolded to one branch gives
		// an array of length 1.
		String[] branches = abox.getDataLevelQuery(ucq).split("\nUNION\n");

		// One branch per query of the union.
		assertEquals(2, branches.length);
		// Holds unless both branches contain the text teaching, so the shorter query must not
		// carry the teaches part of the longer one.
		assertTrue(!branches[0].contains("teaching") || !branches[1].contains("teaching"));
	}

	@Test
	public void individualWithoutFunctorMatchesNoMapping() throws Exception {
		// teaches maps its subject to person(...) terms, which never equal the individual bob
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(y);
		// The subject is a plain individual, so the only way to match is through a mapping whose
		// subject term is a constant.
		cq.addConjunctedQueryAtom(df.getBinaryAtom(teaches, df.getObjectConstant("bob"), y));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);

		// With no mapping matching, the union unfolds to nothing and the whole result is the empty
		// string.
		assertEquals("", abox.getDataLevelQuery(ucq));
	}

	@Test
	public void mappingWrapperIsDuplicatedWithItsTerms() throws Exception {
		SQLAuxPredicateManager aux = abox.getAuxPredicateManager();
		// Takes the first entry of the mapping-to-aux-predicate map; any entry serves, since the
		// check only compares a wrapper with its copy.
		Map.Entry<AbstractSingleGAVMapping, AuxPredicate> e = aux.getMappingToNarysetMap().entrySet().iterator().next();
		// The arity comes from the number of SQL variables of the mapping found by the aux
		// predicate's name.
		int size = aux.getMappingFor(e.getValue().getName()).getSQLVariables().length;
		NaryAtom na = e.getValue().createFreshNaryAtom(size);
		// Names the positions v0, v1 and so on, so each term in the copy can be compared by name.
		for (int pos = 0; pos < size; pos++)
			na.updateVariableTerm(pos, "v" + pos);
		MappingToNaryAtomWrapper wrapper = new MappingToNaryAtomWrapper(e.getKey(), na, aux);

		// Compares term lists by their string form, so the duplicate must hold the same terms in
		// the same order.
		assertEquals(wrapper.getTerms().toString(), ((NaryAtom) wrapper.duplicateAtom()).getTerms().toString());
	}
}
