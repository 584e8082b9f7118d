/*
 * Builds a small vocabulary and two conjunctive queries by hand, prints their query patterns, and
 * prints the contraction check run in both directions. It then registers the names in a TBox
 * alphabet, builds five block definitions from text, and prints the result of contracting the
 * larger query against them.
 */
package it.uniroma1.dis.quonto.mapping.contraction;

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
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {
	
	static Logger logger = LoggerFactory.getLogger("CONTRACTION-TEST");
	
	public static void main(String[] args) throws ContractionException, OntologyAlphabetException, MappingMalformedException {
		
		IDomainFactory f = DomainFactory.getFactory();
		
		AtomicConcept a1 = f.getAtomicConcept("A1");
		AtomicConcept a2 = f.getAtomicConcept("A2");
		AtomicConcept a3 = f.getAtomicConcept("A3");
		AtomicConcept a4 = f.getAtomicConcept("A4");
		
		AtomicRole r1 = f.getAtomicRole("R1");
		AtomicRole r2 = f.getAtomicRole("R2");
		AtomicRole r3 = f.getAtomicRole("R3");
		
		ConceptAttribute u1 = f.getConceptAttribute("U1");
		ConceptAttribute u2 = f.getConceptAttribute("U2");
		ConceptAttribute u3 = f.getConceptAttribute("U3");
		
		Variable x1 = f.getVariable("X1");
		Variable x2 = f.getVariable("X2");
		Variable x3 = f.getVariable("X3");
		Variable x4 = f.getVariable("X4");
		Variable x5 = f.getVariable("X5");
		Variable x6 = f.getVariable("X6");
		Variable x7 = f.getVariable("X7");
		
		IAtom atom1  = f.getUnaryAtom(a1,x1);
		IAtom atom2  = f.getUnaryAtom(a1,x4);
		IAtom atom3  = f.getBinaryAtom(r1,x1,x2);
		IAtom atom4  = f.getBinaryAtom(r2,x2,x3);
		IAtom atom5  = f.getBinaryAtom(r3,x3,x4);
		IAtom atom6  = f.getUnaryAtom(a3,x2);
		IAtom atom7  = f.getBinaryAtom(u1,x2,x5);
		IAtom atom8  = f.getBinaryAtom(r1,x4,x6);
		IAtom atom9  = f.getBinaryAtom(u2,x6,x7);
		
		// cq gets nine atoms over X1 to X7; test gets three of those same atoms, A1(X1), R1(X1,X2)
		// and R2(X2,X3), so every atom of test also occurs in cq.
		IConjunctiveQuery cq = f.getConjunctiveQuery();
		IConjunctiveQuery test = f.getConjunctiveQuery();
		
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
		// X1, X2, X3, X4 and X6 each occur in at least two of cq's atoms, so its pattern gets five
		// joins; test gets two, from X1 and X2.
		QueryPattern qg_cq = new QueryPattern(f, cq.getConjunctedAtoms());
		System.out.println(qg_cq.toStringWithSUccessors(2, 1));
		System.out.println();System.out.println(test);
		QueryPattern qg_test = new QueryPattern(f, test.getConjunctedAtoms());
		
		System.out.println(qg_test.toStringWithSUccessors(2, 1));
		
		// The first call needs each of test's two joins to be contained in some join of cq; the
		// second asks the reverse.
		System.out.println(qg_cq.canBeContractedWith(qg_test));
		System.out.println(qg_test.canBeContractedWith(qg_cq));
		
		// Every concept, role and concept attribute name is registered with its kind, and the
		// alphabet is set on the TBox before the TBox is passed to the BlockDefinition
		// constructors below.
		ITBox tbox = f.getNewTBox();
		OntologyAlphabet alphabet = f.getOntologyAlphabet();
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
		
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		
		
		// bd1 has the same predicates and variable chaining as test's first two atoms, with Y1 for
		// X1 and Y2 for X2.
		String head1 = "AUX_1(Y1,Y2)";
		String body1 = "A1(Y1),R1(Y1,Y2)"; 
		BlockDefinition bd1 = new BlockDefinition(f, "bd1", head1, body1, tbox);
		System.out.println(bd1+ " " +bd1.size());
		blocks.add(bd1);
		
		String head5 = "AUX_5(Y1,Y2)";
		String body5 = "A3(Y1),U1(Y1,Y2)"; 
		BlockDefinition bd5 = new BlockDefinition(f, "bd5", head5, body5, tbox);
		System.out.println(bd5+ " " +bd5.size());
		blocks.add(bd5);
		
		
		String head2 = "AUX_2(Y1,Y2,Y3)";
		String body2 = "A1(Y1),R1(Y1,Y2),U2(Y2,Y3),A2(Y2)"; 
		BlockDefinition bd2 = new BlockDefinition(f, "bd2", head2, body2, tbox);
		System.out.println(bd2+ " " +bd2.size());
		blocks.add(bd2);
		
		
		String head3 = "AUX_3(Y1,Y2,Y3)";
		// bd3 has the same predicates and variable chaining as the whole of test, with Y1, Y2 and
		// Y3 in place of X1, X2 and X3.
		String body3 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3)"; 
		BlockDefinition bd3 = new BlockDefinition(f, "bd3", head3, body3, tbox);
		System.out.println(bd3+ " " +bd3.size());
		blocks.add(bd3);
		
		String head4 = "AUX_4(Y1,Y2,Y3)";
		// bd4 extends bd3 with A2(Y2) and A3(Y3); cq has A3(X2) but no atom over A2.
		String body4 = "A1(Y1),R1(Y1,Y2),R2(Y2,Y3),A2(Y2),A3(Y3)"; 
		BlockDefinition bd4 = new BlockDefinition(f, "bd4", head4, body4, tbox);
		System.out.println(bd4 + " " + bd4.size());
		blocks.add(bd4);
		
		System.out.println("OUT: " + Contraction.contract(f, cq, blocks));
	}
}
