/*
 * Builds two GAV mappings over a data source manager with no database, Student from students.sid
 * and attends from enrolled.s and enrolled.c, and unfolds small unions of conjunctive queries
 * through OptimizedUnfolder. Each test first groups the mappings with
 * precomputeDividedAbstractSingleGAVMappingCollection and passes that map to unfold. Of the four
 * boolean flags of unfold, the first decides whether DISTINCT appears, and the last, when true,
 * removes a query contained in another. The assertions cover a join on a shared variable, a
 * functor clash that drops a choice, an object constant turned into a field condition, and query
 * containment.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The GAV unfolding behind the default unfolder (QueryOptimizedUnfolder).
 */
public class OptimizedUnfolderTest {

	private DomainFactory df;
	private AbstractDataSourceManager adsm;
	private AtomicConcept student;
	private AtomicRole attends;
	private Variable x;
	private Variable y;
	/**
	 * Mappings in insertion order, Student first and attends second; setUp rebuilds them before
	 * each test.
	 */
	private List<AbstractSingleGAVMapping> mappings;

	@Before
	public void setUp() throws Exception {
		df = DomainFactory.getFactory();
		adsm = new NoDatabaseDataSourceManager(df);
		student = df.getAtomicConcept("Student");
		attends = df.getAtomicRole("attends");
		x = df.getVariable("x");
		y = df.getVariable("y");
		mappings = new LinkedList<AbstractSingleGAVMapping>();
		// Student(x) maps x to the st functor over column sid of the students query.
		mappings.add(new ConceptMapping(df, df.getUnaryAtom(student, x),
				new ObjectMapping(df, x, new String[] { "sid" }, "st"), "SELECT sid FROM students", adsm, null));
		// attends(x, y) maps x to st over column s and y to co over column c, so x can join
		// Student while y cannot.
		mappings.add(new RoleMapping(df, df.getBinaryAtom(attends, x, y),
				new ObjectMapping(df, x, new String[] { "s" }, "st"), new ObjectMapping(df, y, new String[] { "c" }, "co"),
				"SELECT s, c FROM enrolled", adsm, null));
	}

	/**
	 * Varargs helper that puts the given queries into one fresh union, in argument order.
	 */
	private IUnionOfConjunctiveQueries ucq(IConjunctiveQuery... cqs) {
		IUnionOfConjunctiveQueries u = df.getNewUnionOfConjunctiveQueries();
		for (IConjunctiveQuery cq : cqs)
			u.addQuery(cq);
		return u;
	}

	@Test
	public void joinsTheMappingsOnTheSharedVariable() throws Exception {
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(student, x));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(attends, x, y));

		Map<String, List<AbstractSingleGAVMapping>> map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		// First flag true, so the assertions below expect DISTINCT in the SQL.
		List<OutputStructure> out = OptimizedUnfolder.unfold(map, ucq(cq), adsm, true, false, false, false);

		assertEquals(1, out.size());
		String sql = out.get(0).getSQLString().replaceAll("\\s+", " ");
		assertTrue(sql, sql.contains("DISTINCT"));
		// Either alias is accepted for the students subquery, because the test does not fix which
		// mapping becomes T0.
		assertTrue(sql, sql.contains("(SELECT sid FROM students) AS T0") || sql.contains("(SELECT sid FROM students) AS T1"));
		// The join on x compares sid with s in whichever alias order the unfolder picked.
		assertTrue(sql, sql.contains("T0.sid=T1.s") || sql.contains("T0.s=T1.sid"));
		// The answer x carries the st functor, recorded at position 0 of the single head.
		assertEquals("[st(0)]", out.get(0).getFunctor().toString());
	}

	@Test
	public void dropsChoicesWithDifferentFunctors() throws Exception {
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(y);
		cq.addConjunctedQueryAtom(df.getUnaryAtom(student, y));
		cq.addConjunctedQueryAtom(df.getBinaryAtom(attends, x, y));

		Map<String, List<AbstractSingleGAVMapping>> map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		// y is a st(...) object in Student but a co(...) object in attends
		assertTrue(OptimizedUnfolder.unfold(map, ucq(cq), adsm, true, false, false, false).isEmpty());
		// Student and attends each have one mapping, so the product is 1 x 1 = 1 combination, even
		// though unfold drops that one for the functor clash.
		assertEquals(1, OptimizedUnfolder.getMappingCartesianProductSize(map, cq));
	}

	@Test
	public void objectConstantsBecomeConditionsOnTheirFields() throws Exception {
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(y);
		// Argument list for the ground term: one value constant, 7.
		List<ValueConstant> args = Arrays.asList((ValueConstant) df.getValueConstant("7"));
		// The subject st(7) is a depth-one ground term whose functor matches the st object mapping
		// of attends, so that mapping is still chosen.
		cq.addConjunctedQueryAtom(df.getBinaryAtom(attends, df.getDepthOneGroundTerm("st", args), y));

		Map<String, List<AbstractSingleGAVMapping>> map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		// First flag false here, so no DISTINCT is expected.
		List<OutputStructure> out = OptimizedUnfolder.unfold(map, ucq(cq), adsm, false, false, false, false);

		assertEquals(1, out.size());
		String sql = out.get(0).getSQLString().replaceAll("\\s+", " ");
		// The constant inside st(7) becomes an equality on the s field of the single alias T0.
		assertTrue(sql, sql.contains("T0.s = '7'"));
		assertFalse(sql, sql.contains("DISTINCT"));
	}

	@Test
	public void polynomialCleaningRemovesContainedQueries() throws Exception {
		IConjunctiveQuery small = df.getConjunctiveQuery();
		small.addHeadTerm(x);
		small.addConjunctedQueryAtom(df.getUnaryAtom(student, x));
		IConjunctiveQuery big = df.getConjunctiveQuery();
		big.addHeadTerm(x);
		big.addConjunctedQueryAtom(df.getUnaryAtom(student, x));
		// big adds attends(x, y) to the same head and atom as small, so each answer of big is also
		// an answer of small.
		big.addConjunctedQueryAtom(df.getBinaryAtom(attends, x, y));

		Map<String, List<AbstractSingleGAVMapping>> map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappings);
		// With the last flag false both queries are unfolded; with it true only one of the two
		// remains.
		assertEquals(2, OptimizedUnfolder.unfold(map, ucq(small, big), adsm, true, false, false, false).size());
		assertEquals(1, OptimizedUnfolder.unfold(map, ucq(small, big), adsm, true, false, false, true).size());
	}
}
