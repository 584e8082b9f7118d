/*
 * Builds by hand a small DL-Lite ontology whose H2-backed data breaks several of its TBox
 * constraints, then runs the consistency-checking tasks on it and prints each outcome with its
 * time. getSampleOntology creates concepts, roles and assertions through one DomainFactory and
 * registers the names in an alphabet. It attaches that alphabet to the TBox before adding
 * assertions, and only then builds and fills the direct-mapping ABox over an in-memory H2 manager.
 * main hands the resulting ontology to ConsistencyChecker and runs tasks while hasTask reports
 * more.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;

import java.sql.SQLException;

/**
 * Test che costruisce a mano una TBox e una ABox con sorgente dati H2 in memoria
 * ed esegue i task del consistency checker.
 */
public class ConsistencyCheckerTest {
	
	
	/**
	 * Costruisce l'ontologia di esempio (TBox e ABox su H2 in memoria).
	 *
	 * @return
	 * @throws DataLevelSQLError
	 * @throws DataLevelConfigurationException
	 * @throws ValueTypeMismatchException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws InclusionAssertionException
	 * @throws ConstraintMalformedException
	 * @throws UnsupportedLanguageException
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static IOntology getSampleOntology() throws DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ConstraintMalformedException, UnsupportedLanguageException, SQLException, ClassNotFoundException {
		
		// Every object below comes from this one factory, which later also builds the TBox,
		// alphabet and ontology and is handed to the H2 manager and the ABox.
		IDomainFactory df = DomainFactory.getFactory();
		
		AtomicConcept c1 = df.getAtomicConcept("C1");
		AtomicConcept c2 = df.getAtomicConcept("C2");
		AtomicConcept c3 = df.getAtomicConcept("C3");
		AtomicConcept c4 = df.getAtomicConcept("C4");
		AtomicConcept c5 = df.getAtomicConcept("C5");
		
		AtomicRole r1 = df.getAtomicRole("R1");
		AtomicRole r4 = df.getAtomicRole("R4");
		AtomicRole r2 = df.getAtomicRole("R2");
		
		
		// These state that C2 is included in C1 and C4 in C3. Combined with the disjointness of C3
		// and C1 added further down, any individual in both C2 and C3 (c, d) clashes. So does any
		// individual in both C4 and C1 (e), or in both C4 and C2 (f).
		InclusionAssertion c2isac1 = df.getInclusionAssertion(c2, c1);
		InclusionAssertion c4isac3 = df.getInclusionAssertion(c4, c3);
		
		/* ============== Assertions ===============*/
		
		FunctionalityAssertion functR4 = df.getFunctionalityAssertion(r4);
		// Functionality of R4 is broken by the pairs a1→a2 and a1→a3. R2 holds only b1→b2 and
		// b3→b4, so its functionality stays satisfied.
		FunctionalityAssertion functR2 = df.getFunctionalityAssertion(r2);
		
		// Functionality of the inverse of R1 allows each object at most one R1 predecessor; a6→a7
		// and a8→a7 give a7 two.
		FunctionalityAssertion invFunctR1 = df.getFunctionalityAssertion(r1.getInverted());
		
		/* ============== ID constraint ==============  */
		
		Path path1 = df.getNewAtomicPath(r1);
		Path path2 = df.getNewAtomicPath(r4);
		
		Path path3 = df.getNewComposedPath(path1, path2);
		
		// C3 instances are identified by their R1 path alone. a6 and a8 are both in C3 and both
		// reach a7, so they share the identifying value.
		IdConstraint idc = df.getNewIdentificationConstraint();
		idc.setIdConcept(c3);
		idc.addPath(path1);
		
		System.out.println(idc);
		
		System.out.println(idc.getConsistencyCheckUcq());
		
		/* ============== Consistency check 1 ==============  */
		
		ITerm x = df.getVariable("X");
		ITerm y = df.getVariable("Y");
		ITerm z = df.getVariable("Z");
		
		// No head term is added, so the query only asks whether some R1 edge is followed by an R4
		// edge from the same middle node. The denial forbids that pattern, which a9→a4→a5 and
		// individuo1→individuo2→informaticoso both form.
		IAtom atom1 = df.getBinaryAtom(r1, x, y);
		IAtom atom2 = df.getBinaryAtom(r4, y, z);
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addConjunctedQueryAtom(atom1);
		cq.addConjunctedQueryAtom(atom2);
		
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		
		DenialConstraint denial = df.getNewDenialConstraint(ucq);
		
		/* ============== Negative assertions ==============  */
				
		IConcept notc1 = df.getNegatedBasicConcept(c1);
		IConcept notc5 = df.getNegatedBasicConcept(c5);
		ITBoxAssertion c3isanotc1 = df.getInclusionAssertion(c3, notc1);
		ITBoxAssertion c3isanotc5 = df.getInclusionAssertion(c3, notc5);
		
		/* ============== costruzione alfabeto ==============  */
		
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		
		// Each of the five concept names and three role names used above is registered with its
		// kind.
		alphabet.add("C1", OntologyAlphabet.CONCEPT);
		alphabet.add("C2", OntologyAlphabet.CONCEPT);
		alphabet.add("C3", OntologyAlphabet.CONCEPT);
		alphabet.add("C4", OntologyAlphabet.CONCEPT);
		alphabet.add("C5", OntologyAlphabet.CONCEPT);
		
		alphabet.add("R1", OntologyAlphabet.ROLE);
		alphabet.add("R2", OntologyAlphabet.ROLE);
		alphabet.add("R4", OntologyAlphabet.ROLE);
		
		
		/* ============== Costruzione TBox ==============  */

		ITBox tbox = df.getNewTBox();
		// addAssertion can throw OntologyAlphabetException, so the alphabet is attached before the
		// first assertion is added.
		tbox.setAlphabet(alphabet);
		
		tbox.addAssertion(c2isac1);
		tbox.addAssertion(c4isac3);
		
		tbox.addAssertion(functR4);
		tbox.addAssertion(functR2);
		
		tbox.addAssertion(idc);
		
		tbox.addAssertion(invFunctR1);
		
		tbox.addAssertion(c3isanotc1);
		tbox.addAssertion(c3isanotc5);
		
		tbox.addAssertion(denial);
		
		System.out.println(tbox);
		
		
	
		// The TBox and the H2 manager are set on the ABox before createDirectMappingABoxDB. That
		// call comes before the first membership assertion, so the store exists on the manager
		// when data is added.
		AbstractDataSourceManager manager = new H2InMemoryDataSourceManager(df);
		
		IABox abox = new DirectMappingABox(df);
		abox.setTBox(tbox);
		((DirectMappingABox) abox).setDataSourceManager(manager);
		((DirectMappingABox) abox).createDirectMappingABoxDB();
		
		
		// Each call takes the predicate and an array of constant names: one name for a concept,
		// two for a role, ordered as in getBinaryAtom (first, then second argument).
		abox.addMembershipAssertion(c1, new String[]{"a"});
		abox.addMembershipAssertion(c1, new String[]{"e"});
		
		abox.addMembershipAssertion(c2, new String[]{"c"});
		abox.addMembershipAssertion(c2, new String[]{"f"});
		abox.addMembershipAssertion(c2, new String[]{"b"});
		abox.addMembershipAssertion(c2, new String[]{"d"});
		
		abox.addMembershipAssertion(c3, new String[]{"a"});	
		abox.addMembershipAssertion(c3, new String[]{"c"});
		abox.addMembershipAssertion(c3, new String[]{"d"});
		
		// a6 and a8 are the two C3 members that the identification constraint compares through
		// their R1 edges to a7 below.
		abox.addMembershipAssertion(c3, new String[]{"a6"});
		abox.addMembershipAssertion(c3, new String[]{"a8"});
		
		abox.addMembershipAssertion(c4, new String[]{"e"});
		abox.addMembershipAssertion(c4, new String[]{"f"});	
		abox.addMembershipAssertion(c5, new String[]{"f2"});
		abox.addMembershipAssertion(c5, new String[]{"f3"});
		
		abox.addMembershipAssertion(r2, new String[]{"b1","b2"});
		abox.addMembershipAssertion(r2, new String[]{"b3","b4"});
		
		
		abox.addMembershipAssertion(r4, new String[]{"a1","a2"});
		abox.addMembershipAssertion(r4, new String[]{"a1","a3"});	
		abox.addMembershipAssertion(r4, new String[]{"a4","a5"});
		abox.addMembershipAssertion(r4, new String[]{"a6","a7"});
		 
		abox.addMembershipAssertion(r1, new String[]{"a6","a7"});
		abox.addMembershipAssertion(r1, new String[]{"a8","a7"});
	
		abox.addMembershipAssertion(r1, new String[]{"a9","a4"});
		
		
		abox.addMembershipAssertion(r1, new String[]{"individuo1","individuo2"});
		abox.addMembershipAssertion(r4, new String[]{"individuo2","informaticoso"});
		
		
		// Pairs the TBox with the filled ABox; the checker in main works only on this object.
		IOntology ontology = df.getNewOntology(tbox, abox);
		
		return ontology;
	}
	
	
	/**
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		
		/**
		 * Questa ontologia ha una ABox con sorgente H2 che,
		 * complessivamente, la rende inconsistente.
		 */
		IOntology ontology = getSampleOntology();

		System.out.println();
		
		ConsistencyChecker cc = new ConsistencyChecker(ontology);
		
		System.out.println("TASKS NUMBER: " + cc.getTasksNumber() );
		
		// Runs one task per iteration until hasTask reports none left, printing the boolean from
		// runNextTask and the time of getLastRunTask for each.
		while(cc.hasTask()) {
			boolean next = cc.runNextTask();
			
			System.out.println(" ================= TASK: " + next + " =============================== " + cc.getLastRunTask().getTime());
			
			
		}
		
		
	}

}
