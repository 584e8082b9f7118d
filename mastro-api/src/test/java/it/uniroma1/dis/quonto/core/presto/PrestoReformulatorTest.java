/*
 * Tests the Presto reformulator. It checks that setOntology changes what the next rewriting uses
 * and that splitting one query of a union keeps the union's other queries. It also checks that the
 * zero-argument TBox chains inclusions through roles and that view minimization keeps a candidate
 * with an equivalent in the EBox. The ontology-swap check is a public static method taking a
 * ReformulatorMaker, so reformulators of other packages can run the same assertions by supplying
 * their own constructor.
 */
package it.uniroma1.dis.quonto.core.presto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class PrestoReformulatorTest {

	/** Builds the reformulator under test over the given ontology. */
	public interface ReformulatorMaker {
		/**
		 * Called once per check; the returned reformulator is later given a second ontology
		 * through setOntology, so it must accept a replacement for the one passed here.
		 */
		IQueryReformulator make(DomainFactory df, IOntology ontology) throws Exception;
	}

	@Test
	public void aNewOntologyIsUsedByTheNextReformulation() throws Exception {
		assertANewOntologyIsUsedByTheNextReformulation((df, ontology) -> new PrestoReformulator(df, ontology, true));
	}

	/** Shared with the reformulators of other packages that take a new ontology the same way. */
	public static void assertANewOntologyIsUsedByTheNextReformulation(ReformulatorMaker maker) throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("B", OntologyAlphabet.CONCEPT);
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		ITBox withInclusion = df.getNewTBox(alphabet);
		// B ⊑ A is only in withInclusion; the first ontology gets an empty TBox over the same
		// alphabet, so any growth of the rewriting comes from the swap.
		withInclusion.addAssertion(df.getInclusionAssertion(b, a));
		// q(x) :- A(x)
		IConjunctiveQuery q = df.getConjunctiveQuery();
		q.addHeadTerm(df.getVariable("x"));
		q.addConjunctedQueryAtom(df.getUnaryAtom(a, df.getVariable("x")));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(q);
		// Over the empty TBox nothing rewrites A(x), so the union holds q alone.
		IQueryReformulator reformulator = maker.make(df, df.getNewOntology(df.getNewTBox(alphabet), (IABox) null));
		assertEquals(1, reformulator.reformulate(ucq).getConjunctiveQueries().size());

		// If the reformulator kept the old TBox, the count below would stay at 1 instead of adding
		// the B(x) query.
		reformulator.setOntology(df.getNewOntology(withInclusion, (IABox) null));

		// B is a subconcept of A in the new ontology: q(x) :- B(x) joins the rewriting
		assertEquals(2, reformulator.reformulate(ucq).getConjunctiveQueries().size());
	}

	@Test
	public void aQueryThatIsSplitKeepsTheOtherQueriesOfTheUnion() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		// All four concepts and both roles are registered so every atom of the second query uses a
		// name of the alphabet.
		for (String c : new String[] { "A", "B", "C", "D" })
			alphabet.add(c, OntologyAlphabet.CONCEPT);
		alphabet.add("R", OntologyAlphabet.ROLE);
		alphabet.add("S", OntologyAlphabet.ROLE);
		// q(x) :- D(x)
		IConjunctiveQuery first = df.getConjunctiveQuery();
		first.addHeadTerm(df.getVariable("x"));
		first.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("D"), df.getVariable("x")));
		// q(x) :- A(x), R(x,y), B(y), S(x,z), C(z): its join variables y and z lie in two
		// components, so this query is split
		IConjunctiveQuery second = df.getConjunctiveQuery();
		second.addHeadTerm(df.getVariable("x"));
		second.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("A"), df.getVariable("x")));
		second.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("R"), df.getVariable("x"), df.getVariable("y")));
		second.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("B"), df.getVariable("y")));
		second.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("S"), df.getVariable("x"), df.getVariable("z")));
		second.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("C"), df.getVariable("z")));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(first);
		ucq.addQuery(second);
		// The TBox is empty, so the rewriting adds no queries; any change to the union can only
		// come from splitting.
		PrestoReformulator reformulator = new PrestoReformulator(df, df.getNewOntology(df.getNewTBox(alphabet), (IABox) null), true);

		// Both overloads are checked, the one-argument form and the one taking an empty list and
		// false; each must give a program with the same two Q rules.
		for (IDatalogProgram dp : new IDatalogProgram[] { reformulator.getPrestoDatalogReformulation(ucq),
				reformulator.getPrestoDatalogReformulation(ucq, Collections.emptyList(), false) }) {
			// one Q rule per query: Q(x) :- D(x) and Q(x) :- A(x), dr1(x), dr2(x)
			int queries = 0;
			// Counts rules whose head predicate is Q; a count of 2 shows Q(x) :- D(x) survived
			// while the second query was split into helper predicates.
			for (IDatalogRule rule : dp.getRules())
				if (rule.getHead().getPredicate().getName().equals("Q"))
					queries++;
			// The whole program is the failure message, so a wrong count prints every rule.
			assertEquals(dp.toString(), 2, queries);
		}
	}

	@Test
	public void theZeroArgumentTBoxFollowsInclusionsThroughARole() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("B", OntologyAlphabet.CONCEPT);
		alphabet.add("R", OntologyAlphabet.ROLE);
		alphabet.add("S", OntologyAlphabet.ROLE);
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicRole r = df.getAtomicRole("R");
		AtomicRole s = df.getAtomicRole("S");
		ITBox tbox = df.getNewTBox(alphabet);
		tbox.addAssertion(df.getInclusionAssertion(a, df.getExistentialRole(r, false)));
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(r, true), df.getExistentialRole(s, false)));
		// The three inclusions link A to B only through the roles: A ⊑ ∃R, R's other end ⊑ ∃S, and
		// S's other end ⊑ B, so A ⇒ B must be derived across two role steps.
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(s, true), b));

		// some A means some R, some R means some S, and some S means some B
		assertTrue(new ZeroArgumentTBox(tbox).contains(new BooleanImplication(a.getName(), b.getName())));
	}

	@Test
	public void aCandidateWithAnEquivalentInTheEBoxIsKept() throws Exception {
		// Both zero-argument TBoxes are built directly from implications between names, with no
		// ontology behind them.
		ZeroArgumentTBox tbox = new ZeroArgumentTBox();
		// B ⇒ A and C ⇒ A make B and C candidates next to A itself.
		tbox.addImplication(new BooleanImplication("B", "A"));
		tbox.addImplication(new BooleanImplication("C", "A"));
		ZeroArgumentTBox ebox = new ZeroArgumentTBox();
		// C and E imply each other in the EBox, so C has an equivalent there; the expected result
		// {A, B, C} shows C is kept rather than dropped.
		ebox.addImplication(new BooleanImplication("C", "E"));
		ebox.addImplication(new BooleanImplication("E", "C"));

		assertEquals(new HashSet<String>(Arrays.asList("A", "B", "C")), PrextoTools.minimizePrextoAtomViews("A", tbox, ebox));
	}
}
