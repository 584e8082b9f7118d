/*
 * Builds a small TBox and a small union of conjunctive queries from factory symbols and writes
 * each one to a file under src/main/resources/serialization with Java object serialization. Every
 * object reachable from the written value must therefore be Serializable, or writeObject throws
 * NotSerializableException. The output directory must already exist, or FileOutputStream throws
 * FileNotFoundException. main calls tboxSerialization.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Just a quick test for the serialization of objects.
 *
 */
public class SerializationTest
{
	
	/**
	 * Adds one assertion of each shape used here: concept, role and attribute inclusions, and
	 * existential-role and attribute-domain expressions on either side. It also adds functionality
	 * assertions on roles, a flagged role and an attribute. It then prints the TBox and writes the
	 * whole object graph in one writeObject call.
	 */
	private static void tboxSerialization() throws OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, IOException {
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept c1 = df.getAtomicConcept("C1");
		AtomicConcept c2 = df.getAtomicConcept("C2");
		AtomicRole r1 = df.getAtomicRole("R1");
		AtomicRole r2 = df.getAtomicRole("R2");
		ConceptAttribute a1 = df.getConceptAttribute("A1");
		ConceptAttribute a2 = df.getConceptAttribute("A2");
		
		ITBox tbox = df.getNewTBox();
		
		tbox.addAssertion(df.getInclusionAssertion(c1, c2));
		tbox.addAssertion(df.getInclusionAssertion(r1, r2));
		tbox.addAssertion(df.getInclusionAssertion(a1, a2));
		// getExistentialRole is called with true here and false at 391, so both variants end up in
		// the serialized graph.
		tbox.addAssertion(df.getInclusionAssertion(c1, df.getExistentialRole(r1, true)));
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(r2, false), c2));
		tbox.addAssertion(df.getInclusionAssertion(c1, df.getConceptAttributeDomain(a1)));
		tbox.addAssertion(df.getInclusionAssertion(df.getConceptAttributeDomain(a2), c2));
		// The boolean argument of getFunctionalityAssertion takes both values across 394 and 395,
		// giving two forms on the two roles.
		tbox.addAssertion(df.getFunctionalityAssertion(r1, true));
		tbox.addAssertion(df.getFunctionalityAssertion(r2, false));
		// A further role is built from r2's namespace and local name with the extra flag set to
		// true, and its functionality is asserted with false.
		tbox.addAssertion(df.getFunctionalityAssertion(df.getAtomicRole(r2.getNamespace(), r2.getLocalName(), true), false));
		tbox.addAssertion(df.getFunctionalityAssertion(a1));
		
		System.out.println(tbox);
		
		// serialization
		FileOutputStream fileOutput = new FileOutputStream(new File("./src/main/resources/serialization/testTbox.txt"));
	    // Closing objectOutput also closes the FileOutputStream it wraps.
	    ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
	    objectOutput.writeObject(tbox);
	    objectOutput.close();
	}
	
	/**
	 * Builds q(X1, X2) :- C1(X1), R1(X1, X2), A1(X2, V1), where V1 is a constant typed xs:string.
	 * The written graph thus holds variables, a typed constant, and unary and binary atoms over a
	 * concept, a role and an attribute.
	 */
	private static void ucqSerialization() throws IOException, UnrecognizedTypeException {
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept c1 = df.getAtomicConcept("C1");
		AtomicRole r1 = df.getAtomicRole("R1");
		ConceptAttribute a1 = df.getConceptAttribute("A1");
		Variable x1 = df.getVariable("X1");
		Variable x2 = df.getVariable("X2");
		Constant v1 = df.getConstant("V1", "xs:string");
		
		IAtom atom1 = df.getUnaryAtom(c1, x1);
		IAtom atom2 = df.getBinaryAtom(r1, x1, x2);
		IAtom atom3 = df.getBinaryAtom(a1, x2, v1);
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
        cq.addHeadTerm(x1);
        cq.addHeadTerm(x2);
        cq.addConjunctedQueryAtom(atom1);
        cq.addConjunctedQueryAtom(atom2);
        cq.addConjunctedQueryAtom(atom3);
        
        IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
        ucq.addQuery(cq);
        
        System.out.println(ucq);
        
        // The UCQ goes to test.txt, a different file from the TBox's testTbox.txt, so the two
        // writes never overwrite each other.
        FileOutputStream fileOutput = new FileOutputStream(new File("./src/main/resources/serialization/test.txt"));
	    ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
	    objectOutput.writeObject(ucq);
	    objectOutput.close();
	}
	
    public static void main( String[] args ) throws UnrecognizedTypeException, IOException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException
    {
    	tboxSerialization();
    }
}
