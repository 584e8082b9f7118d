/*
 * Builds a conjunctive query by hand and prints the connected components that Unfolder computes
 * for it, without reading files or touching a database. The query has head variables x and y and
 * eight body atoms: R(x,z), S(z,k), T(k,m), A1(m), Q(a4,w), R(j,w), S(j,i) and U(i,y). Its atoms
 * are joined through shared variables in two groups. The first four atoms are linked through z, k
 * and m, and the last four through w, j and i, with no variable common to both groups.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestUnfold {

	public static void main(String[] args) throws UnrecognizedTypeException, OntologyAlphabetException, SAXException, IOException, ParserConfigurationException, UnsupportedLanguageException, ConstraintMalformedException, InclusionAssertionException {
		
		DomainFactory df= DomainFactory.getFactory();
		
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		Variable z = df.getVariable("z");
		Variable k = df.getVariable("k");
		Variable w = df.getVariable("w");
		Variable m = df.getVariable("m");
		Variable j = df.getVariable("j");
		Variable i = df.getVariable("i");
		// a4 is an object constant used only in Q(a4,w), so w is the only term that links that
		// atom to the rest.
		Constant a4 = df.getObjectConstant("a4");
		
		AtomicRole r = df.getAtomicRole("R");
		AtomicRole s = df.getAtomicRole("S");
		AtomicRole t = df.getAtomicRole("T");
		AtomicRole u = df.getAtomicRole("U");
		AtomicRole q = df.getAtomicRole("Q");
		
		AtomicConcept a1 = df.getAtomicConcept("A1");
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// The two head terms fall in different variable groups: x occurs only in R(x,z), and y
		// occurs only in U(i,y).
		cq.addHeadTerm(x);
		cq.addHeadTerm(y);
		
		
		
		
		BinaryAtom ba = df.getBinaryAtom(r, x, z);
		BinaryAtom ba1 = df.getBinaryAtom(s, z, k);
		BinaryAtom ba2 = df.getBinaryAtom(q,a4,w);
		BinaryAtom ba3= df.getBinaryAtom(r,j,w);
		BinaryAtom ba4 = df.getBinaryAtom(s, j, i);
		BinaryAtom ba5 = df.getBinaryAtom(u, i, y);
		BinaryAtom ba6 = df.getBinaryAtom(t, k, m);
		// This is the only unary atom in the query, and m ties it to T(k,m).
		UnaryAtom ua = df.getUnaryAtom(a1, m);
		
		
		cq.addConjunctedQueryAtom(ba);
		cq.addConjunctedQueryAtom(ba1);
		cq.addConjunctedQueryAtom(ba2);
		cq.addConjunctedQueryAtom(ba3);
		cq.addConjunctedQueryAtom(ba4);
		cq.addConjunctedQueryAtom(ba5);
		cq.addConjunctedQueryAtom(ba6);
		cq.addConjunctedQueryAtom(ua);
	
		
		System.out.println("CQ iniziale:\n"+cq+"\n");
		
		Set<Set<IAtom>> realconnected= new HashSet<Set<IAtom>>();
		
		// The result is a set of atom sets, so printing it shows how the eight atoms were
		// partitioned.
		realconnected=Unfolder.computeConnectedComponents(cq);
		System.out.println("SET CONNECTED IATOMS: ");
		System.out.println(realconnected);
		System.out.println("");
	
	}

}
