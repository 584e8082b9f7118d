/*
 * Sets up two primitive views, ENROLLED(id) and PEOPLE(id, name), maps Student and Person onto
 * them with the same p object term, and rewrites the query Student(x), Person(x) through
 * MappingRewriter.unfold. The tests vary the view inclusion and disjointness assertions and the
 * optimization flag, to show when a view leaves the SQL and when no query comes out at all. The
 * last two tests check equality, hashing and printing of a CViewHead that has only a name. setUp
 * runs before each test, so every test starts from fresh views, mappings and union.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The rewriting through primitive views behind MappingRewriterABox, the default ABox.
 */
public class MappingRewriterTest {

	private DomainFactory df;
	private AbstractDataSourceManager adsm;
	private PrimitiveView enrolled;
	private PrimitiveView people;
	private List<PrimitiveView> views;
	/**
	 * Mappings grouped by the key precomputeDividedOntologyPredicateMappingCollection computes;
	 * unfold reads them from here.
	 */
	private Map<String, List<IOntologyPredicateMapping>> mappings;
	private IUnionOfConjunctiveQueries ucq;

	@Before
	public void setUp() throws Exception {
		df = DomainFactory.getFactory();
		adsm = new NoDatabaseDataSourceManager(df);
		Variable id = df.getVariable("id");
		Variable name = df.getVariable("name");
		// The SQL texts of the views carry the only table names, enrolled and people, that the
		// inclusion test searches the output for.
		enrolled = new PrimitiveView(new PViewHead("ENROLLED", Arrays.<ITerm>asList(id)), "SELECT id FROM enrolled");
		people = new PrimitiveView(new PViewHead("PEOPLE", Arrays.<ITerm>asList(id, name)), "SELECT id, name FROM people");
		views = Arrays.asList(enrolled, people);

		AtomicConcept student = df.getAtomicConcept("Student");
		AtomicConcept person = df.getAtomicConcept("Person");
		Variable v = df.getVariable("v");
		// The underscore variable fills the name column of PEOPLE, which the Person mapping head
		// does not use.
		Variable any = df.getVariable("_");
		List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
		// Both mappings build the object with functor p over v, so Student(x) and Person(x) can
		// meet on the same object and the two views join on id.
		opms.add(new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(student,
				new PrimitiveObjectTerm("p", Arrays.<ITerm>asList(v))), new PViewHead("ENROLLED", Arrays.<ITerm>asList(v))));
		opms.add(new PrimitiveConceptMapping(new PrimitiveConceptMappingHead(person,
				new PrimitiveObjectTerm("p", Arrays.<ITerm>asList(v))), new PViewHead("PEOPLE", Arrays.<ITerm>asList(v, any))));
		mappings = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);

		Variable x = df.getVariable("x");
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(student, x));
		cq.addConjunctedQueryAtom(df.getUnaryAtom(person, x));
		ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
	}

	/**
	 * Calls unfold with no block definitions and an inclusion map derived from the same incs list;
	 * the four flags after adsm are fixed as true, false, false, false, so only the last one,
	 * optimization, changes between tests.
	 */
	private List<OutputStructure> rewrite(List<PrimitiveViewInclusionAssertion> incs,
			List<PrimitiveViewDisjointnessAssertion> disj, boolean optimization) throws Exception {
		return MappingRewriter.unfold(ucq, views, new LinkedList<BlockDefinition>(), incs, disj, mappings,
				MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs), adsm, true, false, false, false,
				optimization);
	}

	/**
	 * Collapses every run of whitespace to one space, so assertions do not depend on line breaks
	 * or indentation in the generated SQL.
	 */
	private static String sql(OutputStructure o) {
		return o.getSQLString().replaceAll("\\s+", " ");
	}

	/**
	 * With no assertions exactly one query comes out, joining view aliases V0 and V1 on id, with
	 * functor p recorded at position 0.
	 */
	@Test
	public void joinsTheViewsOfTheMappings() throws Exception {
		List<OutputStructure> out = rewrite(new LinkedList<PrimitiveViewInclusionAssertion>(),
				new LinkedList<PrimitiveViewDisjointnessAssertion>(), true);
		assertEquals(1, out.size());
		assertTrue(sql(out.get(0)), sql(out.get(0)).contains("V0.id=V1.id"));
		assertEquals("[p(0)]", out.get(0).getFunctor().toString());
	}

	@Test
	public void inclusionRemovesTheIncludingView() throws Exception {
		List<PrimitiveViewInclusionAssertion> incs = new LinkedList<PrimitiveViewInclusionAssertion>();
		// The same projection index is used on both views, stating that the projected enrolled
		// column is included in the projected people column.
		incs.add(new PrimitiveViewInclusionAssertion(new ViewProjection(enrolled, new int[] { 1 }),
				new ViewProjection(people, new int[] { 1 })));
		List<PrimitiveViewDisjointnessAssertion> none = new LinkedList<PrimitiveViewDisjointnessAssertion>();

		// With optimization the people view disappears and enrolled stays; without optimization
		// people is still in the SQL.
		String optimized = sql(rewrite(incs, none, true).get(0));
		assertFalse(optimized, optimized.contains("people"));
		assertTrue(optimized, optimized.contains("enrolled"));
		assertTrue(sql(rewrite(incs, none, false).get(0)).contains("people"));
	}

	@Test
	public void disjointViewsGiveNoQuery() throws Exception {
		List<PrimitiveViewDisjointnessAssertion> disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
		// The same projections as in the inclusion test, now declared disjoint, so the join on id
		// can never return a row.
		disj.add(new PrimitiveViewDisjointnessAssertion(new ViewProjection(enrolled, new int[] { 1 }),
				new ViewProjection(people, new int[] { 1 })));
		List<PrimitiveViewInclusionAssertion> none = new LinkedList<PrimitiveViewInclusionAssertion>();

		// With optimization the unsatisfiable query is dropped and the list is empty; without it
		// the single query is still emitted.
		assertTrue(rewrite(none, disj, true).isEmpty());
		assertEquals(1, rewrite(none, disj, false).size());
	}

	@Test
	public void viewHeadsWithOnlyANameHash() throws Exception {
		// Two heads built separately with the same name and no terms give one set element, which
		// needs equals and hashCode to agree.
		Set<CViewHead> heads = new HashSet<CViewHead>(Arrays.asList(new CViewHead("V"), new CViewHead("V")));
		assertEquals(1, heads.size());
	}

	@Test
	public void viewHeadWithOnlyANamePrints() throws Exception {
		// A head with no terms prints its name followed by empty parentheses.
		assertEquals("V()", new CViewHead("V").toString());
	}
}
