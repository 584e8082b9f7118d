/*
 * Builds a small conjunctive query and a set of mapping block definitions by hand, then prints how
 * the contraction code treats them. Symbols and variables come from the shared domain factory, and
 * query atoms are built from them. Two query patterns are compared for contraction in both
 * directions. An ontology alphabet that types each symbol is then attached to a TBox, which the
 * block definitions need when their string bodies are parsed. Finally the query is contracted
 * against the block list and the result is printed.
 */
package it.uniroma1.dis.quonto.core.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.contraction.QueryPattern;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {

	/**
	 * The logger is fixed-named, and only the query's string form goes to it, at debug level, so
	 * that line appears only when debug logging is enabled.
	 */
	static Logger logger = LoggerFactory.getLogger("CONTRACTION-TEST");
	
	public static void main(String[] args) throws ContractionException, OntologyAlphabetException, MappingMalformedException
	{
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept a1 = df.getAtomicConcept("A1");
		AtomicConcept a2 = df.getAtomicConcept("A2");
		AtomicConcept a3 = df.getAtomicConcept("A3");
		AtomicConcept a4 = df.getAtomicConcept("A4");
		
		AtomicRole r1 = df.getAtomicRole("R1");
		AtomicRole r2 = df.getAtomicRole("R2");
		AtomicRole r3 = df.getAtomicRole("R3");
		
		ConceptAttribute u1 = df.getConceptAttribute("U1");
		ConceptAttribute u2 = df.getConceptAttribute("U2");
		ConceptAttribute u3 = df.getConceptAttribute("U3");
		
		
		Variable x1 = df.getVariable("X1");
		Variable x2 = df.getVariable("X2");
		Variable x3 = df.getVariable("X3");
		Variable x4 = df.getVariable("X4");
		
		
		// X5, X6 and X7 occur only in U1(X2, X5), R1(X4, X6) and U2(X6, X7), never in the head of
		// cq, so they are the query's non-head variables.
		Variable x5 = df.getVariable("X5");
		Variable x6 = df.getVariable("X6");
		Variable x7 = df.getVariable("X7");
		
		
		

		
		
		IAtom atom1 = df.getUnaryAtom(a1, x1); //A1(X1)
		IAtom atom2 = df.getUnaryAtom(a1, x4); //A1(X4)
		IAtom atom3 = df.getBinaryAtom(r1, x1, x2); //R1(X1, X2)
		IAtom atom4 = df.getBinaryAtom(r2, x2, x3); //R2(X2, X3)
		IAtom atom5 = df.getBinaryAtom(r3, x3, x4); //R3(X3, X4)
		
		IAtom atom6 = df.getUnaryAtom(a3, x2); //A3(X2)
		IAtom atom7 = df.getBinaryAtom(u1, x2, x5); //U1(X2, X5)
		
		IAtom atom8 = df.getBinaryAtom(r1, x4, x6); //R1(X4, X6)
		IAtom atom9 = df.getBinaryAtom(u2, x6, x7); //U2(X6, X7)
		
		// cq gets head X1..X4 and all nine atoms, while test reuses three of the same atom objects
		// with head X1 only, so test's atoms are a subset of cq's.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		IConjunctiveQuery test = df.getConjunctiveQuery(); //A1(X1), R1(X1, X2), R2(X2, X3)
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		cq.addHeadTerm(x4);
		
		// Atoms are added out of chain order, so the chain A1(X1), R1(X1, X2), R2(X2, X3), R3(X3,
		// X4) is scattered through the list and the pattern code sees an unsorted atom list.
		cq.addConjunctedQueryAtom(atom1);
		cq.addConjunctedQueryAtom(atom7);
		cq.addConjunctedQueryAtom(atom8);
		cq.addConjunctedQueryAtom(atom2);
		cq.addConjunctedQueryAtom(atom5);
		cq.addConjunctedQueryAtom(atom6);
		cq.addConjunctedQueryAtom(atom9);
		cq.addConjunctedQueryAtom(atom3);
		
		
		cq.addConjunctedQueryAtom(atom4);
		
		test.addHeadTerm(x1);
		test.addConjunctedQueryAtom(atom1);
		test.addConjunctedQueryAtom(atom3);
		test.addConjunctedQueryAtom(atom4);
		

		
		logger.debug(cq.toString());
		
		// Both patterns are built from the atom lists alone, so the head terms of cq and test play
		// no part in the comparison printed below.
		QueryPattern qg_cq = new QueryPattern(df, cq.getConjunctedAtoms());
		System.out.println(qg_cq.toStringWithSUccessors(2, 1));
		
		System.out.println();
		System.out.println(test);
		
		QueryPattern qg_test = new QueryPattern(df, test.getConjunctedAtoms());
		System.out.println(qg_test.toStringWithSUccessors(2, 1));
		
		// Both directions are printed, first the nine-atom pattern against the three-atom one and
		// then the reverse, each as the boolean returned.
		System.out.println(qg_cq.canBeContractedWith(qg_test));
		System.out.println(qg_test.canBeContractedWith(qg_cq));
		
		
		
		// The alphabet must be on the TBox before any BlockDefinition is built. parseBlockBody
		// looks up each binary symbol's type in the TBox alphabet to choose between role and
		// concept attribute, and it throws for a symbol of neither type.
		ITBox tbox = df.getNewTBox();
		
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add(a1.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a2.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a3.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a4.getName(), OntologyAlphabet.CONCEPT);

		alphabet.add(r1.getName(), OntologyAlphabet.ROLE);
		alphabet.add(r2.getName(), OntologyAlphabet.ROLE);
		alphabet.add(r3.getName(), OntologyAlphabet.ROLE);
		
		alphabet.add(u1.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add(u2.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add(u3.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		tbox.setAlphabet(alphabet);
		
		
		// Blocks are listed in the order bd1, bd5, bd2, bd3, bd4. The largest is bd4, with five
		// atoms covering the A1-R1-R2 chain plus A2 and A3.
		List<BlockDefinition> blocks = new LinkedList<>();
		
		
		String head1 = "AUX_1(Y1,Y2)";
		String body1 = "A1(Y1),R1(Y1,Y2)";
		// Each block is parsed from a head and a body string and checked so that every head
		// variable occurs in the body. It is then printed with its body atom count, so bd1 prints
		// 2.
		BlockDefinition bd1 = new BlockDefinition(df, "bd1", head1, body1, tbox);
		System.out.println(bd1 + " " + bd1.size());
		
		blocks.add(bd1);
		
		String head5 = "AUX_5(Y1,Y2)";
		String body5 = "A3(Y1),U1(Y1,Y2)";
		BlockDefinition bd5 = new BlockDefinition(df, "bd5", head5, body5, tbox);
		System.out.println(bd5 + " " + bd5.size());
		
		blocks.add(bd5);
		
		
		// bd2 has three head variables and four body atoms. Y3 occurs only in U2(Y2,Y3), which is
		// what lets the safeness check accept it in the head.
		String head2 = "AUX_2(Y1,Y2,Y3)";
		String body2 = "A1(Y1),R1(Y1,Y2),U2(Y2,Y3),A2(Y2)";
		BlockDefinition bd2 = new BlockDefinition(df, "bd2", head2, body2, tbox);
		System.out.println(bd2 + " " + bd2.size());
		
		blocks.add(bd2);
		
		
		String head3 = "AUX_3(Y1,Y2,Y3)";
		String body3 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3)";
		BlockDefinition bd3 = new BlockDefinition(df, "bd3", head3, body3, tbox);
		System.out.println(bd3 + " " + bd3.size());
		
		blocks.add(bd3);
		
		
		String head4 = "AUX_4(Y1,Y2,Y3)";
		String body4 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3),A2(Y2),A3(Y3)";
		BlockDefinition bd4 = new BlockDefinition(df, "bd4", head4, body4, tbox);
		System.out.println(bd4 + " " + bd4.size());
		
		
		
		blocks.add(bd4);
		
		
		
		
		
		
		// Contracts cq against all five blocks and prints whatever Contraction.contract returns
		// after the OUT: prefix.
		System.out.println("OUT: " + Contraction.contract(df,cq, blocks));
		
	}
	
}
