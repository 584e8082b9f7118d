/*
 * Builds several conjunctive queries over one small vocabulary of concepts, roles and concept
 * attributes. It prints their query patterns and, for each query, what Contraction.contract
 * returns against a list of block definitions. Every atom, query, TBox and block comes from the
 * single factory df, so they all share the same symbols. The alphabet must be filled and set on
 * the TBox before any BlockDefinition is built, because each block is parsed from strings with
 * that TBox. Output goes to standard output, except the first query, which is only logged at debug
 * level.
 */
package it.uniroma1.dis.mastro.api.test;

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
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.contraction.QueryPattern;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {
	
	/**
	 * Fixed logger name, used only for the debug print of cq.
	 */
	static Logger logger = LoggerFactory.getLogger("CONTRACTION-TEST");

	public static void main(String[] args) throws ContractionException, OntologyAlphabetException, MappingMalformedException {
		
		
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept a1 = df.getAtomicConcept("A1");
		AtomicConcept a2 = df.getAtomicConcept("A2");
		AtomicConcept a3 = df.getAtomicConcept("A3");
		AtomicConcept a4 = df.getAtomicConcept("A4");
		// These return values are dropped; B1 to B3 appear in no atom, alphabet entry or block
		// body below.
		df.getAtomicConcept("B1");
		df.getAtomicConcept("B2");
		df.getAtomicConcept("B3");
		AtomicRole r1 = df.getAtomicRole("R1");
		AtomicRole r2 = df.getAtomicRole("R2");
		AtomicRole r3 = df.getAtomicRole("R3");
		AtomicRole p1 = df.getAtomicRole("P1");
		AtomicRole p2 = df.getAtomicRole("P2");
		AtomicRole p3 = df.getAtomicRole("P3");		
		ConceptAttribute u1 = df.getConceptAttribute("U1");
		ConceptAttribute u2 = df.getConceptAttribute("U2");
		ConceptAttribute u3 = df.getConceptAttribute("U3");
		Variable x1 = df.getVariable("X1");
		Variable x2 = df.getVariable("X2");
		Variable x3 = df.getVariable("X3");
		Variable x4 = df.getVariable("X4");
		Variable x5 = df.getVariable("X5");
		Variable x6 = df.getVariable("X6");
		Variable x7 = df.getVariable("X7");
		// Unary atoms pair a concept with one variable, and binary atoms pair a role or attribute
		// with two variables. atom2 reuses A1 on X4, and atom15 and atom17 repeat a variable, as
		// in P3(X1,X1).
		IAtom atom1 = df.getUnaryAtom(a1, x1);
		IAtom atom2 = df.getUnaryAtom(a1, x4);
		IAtom atom3 = df.getBinaryAtom(r1, x1, x2);
		IAtom atom4 = df.getBinaryAtom(r2, x2, x3);
		IAtom atom5 = df.getBinaryAtom(r3, x3, x4);
		IAtom atom6 = df.getUnaryAtom(a3, x2);
		IAtom atom7 = df.getBinaryAtom(u1, x2, x5);
		IAtom atom8 = df.getBinaryAtom(r1, x4, x6);
		IAtom atom9 = df.getBinaryAtom(u2, x6, x7);
		IAtom atom10 = df.getBinaryAtom(p1, x1, x2);
		IAtom atom11 = df.getBinaryAtom(p2, x2, x3);
		IAtom atom12 = df.getBinaryAtom(p1, x4, x5);
		IAtom atom13 = df.getBinaryAtom(p2, x5, x6);
		IAtom atom14 = df.getBinaryAtom(p3, x1, x4);
		IAtom atom15 = df.getBinaryAtom(p3, x1, x1);
		IAtom atom16 = df.getBinaryAtom(p3, x1, x2);
		IAtom atom17 = df.getBinaryAtom(p3, x2, x2);

		
		
		// test holds A1(X1),R1(X1,X2),R2(X2,X3), which are atoms 1, 3 and 4, so its body is a
		// subset of cq's body.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		IConjunctiveQuery test = df.getConjunctiveQuery();
		
		// The body of cq forms the chain X1-R1-X2-R2-X3-R3-X4, with A1 on X1 and X4, A3 and U1 on
		// X2, and R1(X4,X6),U2(X6,X7) hanging off X4. The atoms are added out of chain order.
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		cq.addHeadTerm(x4);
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
		
		// The pattern is built from the body atoms only; head terms are not passed.
		QueryPattern qg_cq = new QueryPattern(df,cq.getConjunctedAtoms());
		
		System.out.println(qg_cq.toStringWithSUccessors(2, 1));
		
		System.out.println();
		
		System.out.println(test);
		
		QueryPattern qg_test = new QueryPattern(df,test.getConjunctedAtoms());
		
		System.out.println(qg_test.toStringWithSUccessors(2, 1));
		
		// Both directions are printed, each pattern taking the other as argument, so the two
		// results can be compared.
		System.out.println(qg_cq.canBeContractedWith(qg_test));
		System.out.println(qg_test.canBeContractedWith(qg_cq));
		
		// Each name used in the block bodies is registered with its kind (concept, role or concept
		// attribute) before the TBox is handed to the BlockDefinition constructors.
		ITBox tbox = df.getNewTBox();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add(a1.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a2.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a3.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(a4.getName(), OntologyAlphabet.CONCEPT);
		alphabet.add(r1.getName(), OntologyAlphabet.ROLE);
		alphabet.add(r2.getName(), OntologyAlphabet.ROLE);
		alphabet.add(r3.getName(), OntologyAlphabet.ROLE);
		alphabet.add(p1.getName(), OntologyAlphabet.ROLE);
		alphabet.add(p2.getName(), OntologyAlphabet.ROLE);
		alphabet.add(p3.getName(), OntologyAlphabet.ROLE);
		alphabet.add(u1.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add(u2.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add(u3.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		tbox.setAlphabet(alphabet);

		
		// Each block has an AUX head over Y variables and a comma-separated body. As a worked
		// match, bd5's body A3(Y1),U1(Y1,Y2) maps onto cq's A3(X2),U1(X2,X5) with Y1=X2 and Y2=X5.
		// bd1 maps onto A1(X1),R1(X1,X2), and bd3 onto the three atoms of test. bd4 needs A2(Y2),
		// and bd2 needs A2 on the U2 subject, but cq has no A2 atom.
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

		String head1 = "AUX_1(Y1,Y2)";
		String body1 = "A1(Y1),R1(Y1,Y2)";
		BlockDefinition bd1 = new BlockDefinition(df, "bd1", head1, body1, tbox);
		// Prints each block with the value of its size().
		System.out.println(bd1+" "+bd1.size());
		blocks.add(bd1);
		
		String head5 = "AUX_5(Y1,Y2)";
		String body5 = "A3(Y1),U1(Y1,Y2)";
		BlockDefinition bd5 = new BlockDefinition(df, "bd5", head5, body5, tbox);
		System.out.println(bd5+" "+bd5.size());
		blocks.add(bd5);
		
		
		String head2 = "AUX_2(Y1,Y2,Y3)";
		String body2 = "A1(Y1),R1(Y1,Y2),U2(Y2,Y3),A2(Y2)";
		BlockDefinition bd2 = new BlockDefinition(df, "bd2", head2, body2, tbox);
		System.out.println(bd2+" "+bd2.size());
		blocks.add(bd2);

		String head3 = "AUX_3(Y1,Y2,Y3)";
		String body3 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3)";
		BlockDefinition bd3 = new BlockDefinition(df, "bd3", head3, body3, tbox);
		System.out.println(bd3+" "+bd3.size());
		blocks.add(bd3);

		String head4 = "AUX_4(Y1,Y2,Y3)";
		String body4 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3),A2(Y2),A3(Y3)";
		BlockDefinition bd4 = new BlockDefinition(df, "bd4", head4, body4, tbox);
		System.out.println(bd4+" "+bd4.size());
		blocks.add(bd4);
		
		
		
		// Contracts cq against all five blocks at once.
		System.out.println("OUT: "+Contraction.contract(df, cq, blocks));
		
		// cq1 contains P1(Y1,Y2),P2(Y2,Y3) of bd6 twice: once with Y=X1,X2,X3 and once with
		// Y=X4,X5,X6. The two copies are linked by P3(X1,X4). X5 and X6 are not head terms.
		IConjunctiveQuery cq1 = df.getConjunctiveQuery();
		cq1.addHeadTerm(x1);
		cq1.addHeadTerm(x2);
		cq1.addHeadTerm(x3);
		cq1.addHeadTerm(x4);
		cq1.addConjunctedQueryAtom(atom10);
		cq1.addConjunctedQueryAtom(atom11);
		cq1.addConjunctedQueryAtom(atom12);
		cq1.addConjunctedQueryAtom(atom13);
		cq1.addConjunctedQueryAtom(atom14);

		
		
		System.out.println("CQ1: "+cq1);

		List<BlockDefinition> blocks2 = new LinkedList<BlockDefinition>();
		
		String head6 = "AUX_6(Y1,Y2,Y3)";
		String body6 = "P1(Y1,Y2),P2(Y2,Y3)";
		BlockDefinition bd6 = new BlockDefinition(df, "bd6", head6, body6, tbox);
		System.out.println(bd6+" "+bd6.size());
		blocks2.add(bd6);

		System.out.println("OUT: "+Contraction.contract(df, cq1, blocks2));
		

		// bd7's body P3(Y1,Y2),P3(Y2,Y3) fits cq2 in more than one way. For example, Y1=Y2=X1 and
		// Y3=X2 uses P3(X1,X1),P3(X1,X2), while Y1=X1 and Y2=Y3=X2 uses P3(X1,X2),P3(X2,X2). Head
		// term X3 occurs in no body atom.
		IConjunctiveQuery cq2 = df.getConjunctiveQuery();
		
		cq2.addHeadTerm(x1);
		cq2.addHeadTerm(x2);
		cq2.addHeadTerm(x3);
		cq2.addConjunctedQueryAtom(atom15);
		cq2.addConjunctedQueryAtom(atom16);
		cq2.addConjunctedQueryAtom(atom17);

		
		
		System.out.println("CQ2: "+cq2);

		
		List<BlockDefinition> blocks3 = new LinkedList<BlockDefinition>();
		
		String head7 = "AUX_7(Y1,Y2,Y3)";
		String body7 = "P3(Y1,Y2),P3(Y2,Y3)";
		BlockDefinition bd7 = new BlockDefinition(df, "bd7", head7, body7, tbox);
		System.out.println(bd7+" "+bd7.size());
		blocks3.add(bd7);

		System.out.println("OUT: "+Contraction.contract(df, cq2, blocks3));
		
	}

}
