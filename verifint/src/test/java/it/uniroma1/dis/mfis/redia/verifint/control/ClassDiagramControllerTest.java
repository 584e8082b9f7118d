/*
 * Exercises ClassDiagramController's building, deletion, lookup and proving on small diagrams,
 * plus ElementId equality and the removal of type links. Every diagram is created through
 * diagramma, which records the .als file named after the diagram so the @After step can delete it.
 * The helpers classe and m shorten the creation of classes without members and of multiplicities.
 * verificaFormale returns a ProvingResult: its proven flag is asserted and its proof text serves
 * as the failure message. molteplicitaImpossibili supplies the same unprovable diagram to two
 * tests.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.ElementId;
import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAttribute;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDOperation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTDataType_isTypeOf_CTDataTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Builds diagrams through the controller and proves them with Alloy, as the frames do. Runs in
 * the module folder, whose setup.ini names the XSLT; the .als files written there are removed.
 */
public class ClassDiagramControllerTest {

	/**
	 * JUnit 4 builds a new instance for each test, so this list only ever holds the files of the
	 * current test.
	 */
	private final List<File> alsFiles = new ArrayList<File>();

	private CCDDiagram diagramma(String nome) {
		// The file is recorded before any proof writes it. Deleting it later is harmless if no
		// proof ran.
		alsFiles.add(new File(nome + ".als"));
		return new CCDDiagram(nome);
	}

	@After
	public void cancellaFileAls() {
		for (File f : alsFiles)
			f.delete();
	}

	/**
	 * Both bounds are narrowed to short, so callers pass small counts or Multiplicity.UNBOUNDED.
	 */
	private static Multiplicity m(int min, int max) {
		return new Multiplicity((short) min, (short) max);
	}

	private static void classe(CCDDiagram d, String nome) {
		// Empty attribute and operation lists give a class with no members.
		ClassDiagramController.costruisciClasse(d, nome, new ArrayList<String[]>(), new ArrayList<String>());
	}

	/** B is an A; each A is linked to exactly two Bs, each B to at most one A: no B can exist. */
	private CCDDiagram molteplicitaImpossibili() {
		CCDDiagram d = diagramma("Unmeetable");
		classe(d, "A");
		classe(d, "B");
		ClassDiagramController.costruisciGeneralizzazione(d, "A", new String[] {"B"}, false, false);
		// Every B is also an A. With n Bs there must be 2n owner links, yet each B can be owned at
		// most once, allowing at most n links; 2n ≤ n holds only for n = 0.
		ClassDiagramController.costruisciAssociazione(d, new String[] {"A", "B"}, "owns",
				new Multiplicity[] {m(0, 1), m(2, 2)}, new String[] {"owner", "owned"});
		return d;
	}

	@Test
	public void consistentDiagramIsProven() throws Err {
		CCDDiagram d = diagramma("Consistent");
		ArrayList<String[]> attributi = new ArrayList<String[]>();
		// Each attribute is one string array. Its third entry holds a multiplicity range as text.
		attributi.add(new String[] {"age", "Integer", "0,1", "+"});
		ArrayList<String> operazioni = new ArrayList<String>();
		// An operation is given as a single signature string, with its parameter and return types
		// inside.
		operazioni.add("enrol(year: Integer): Boolean");
		ClassDiagramController.costruisciClasse(d, "Person", attributi, operazioni);
		classe(d, "Student");
		ClassDiagramController.costruisciAssociazione(d, new String[] {"Person", "Student"}, "tutors",
				new Multiplicity[] {m(0, 1), m(1, Multiplicity.UNBOUNDED)}, new String[] {"tutor", "pupil"});
		ClassDiagramController.costruisciGeneralizzazione(d, "Person", new String[] {"Student"}, false, false);
		// Four components: two classes, the association and the generalization.
		assertEquals(4, d.getComponents().size());

		ProvingResult r = ClassDiagramController.verificaFormale(d);

		assertTrue(r.proof, r.proven);
	}

	@Test
	public void unmeetableMultiplicitiesAreNotProven() throws Err {
		ProvingResult r = ClassDiagramController.verificaFormale(molteplicitaImpossibili());

		assertFalse(r.proof, r.proven);
	}

	@Test
	public void disjointSubclassNestedInItsSiblingIsNotProven() throws Err {
		CCDDiagram d = diagramma("Disjoint");
		classe(d, "A");
		classe(d, "B");
		classe(d, "C");
		// The first flag is set only here. With C also placed under its sibling B on the next
		// line, the diagram must fail to prove.
		ClassDiagramController.costruisciGeneralizzazione(d, "A", new String[] {"B", "C"}, true, false);
		ClassDiagramController.costruisciGeneralizzazione(d, "B", new String[] {"C"}, false, false);

		assertFalse(ClassDiagramController.verificaFormale(d).proven);
	}

	@Test
	public void deletingAClassDeletesItsAssociationAndIsa() throws Err {
		CCDDiagram d = molteplicitaImpossibili();

		// Deleting B must also remove the owns association and the generalization, since both
		// refer to B.
		ClassDiagramController.eliminaClasse(d, "B");

		// Only A is left, and without the impossible constraint the diagram proves.
		assertEquals(1, d.getComponents().size());
		assertTrue(ClassDiagramController.existComponent(d, "A"));
		assertTrue(ClassDiagramController.verificaFormale(d).proven);
	}

	@Test
	public void deletingAClassKeepsTheAssociationsOfAClassNamedInsideIt() {
		CCDDiagram d = diagramma("Parking");
		classe(d, "Person");
		classe(d, "Car");
		classe(d, "CarPark");
		ClassDiagramController.costruisciAssociazione(d, new String[] {"Person", "Car"}, "drives",
				new Multiplicity[] {m(0, 1), m(0, 1)}, new String[] {"driver", "car"});

		// CarPark contains Car in its name. Deleting it must not take away drives, which joins
		// Person and Car.
		ClassDiagramController.eliminaClasse(d, "CarPark");

		assertTrue(ClassDiagramController.existAssociation(d, "drives", new String[] {"Person", "Car"}));
	}

	@Test
	public void deletingAnAssociationByNameKeepsOneBetweenClassesJoinedToThatName() {
		CCDDiagram d = diagramma("Named");
		classe(d, "Car");
		classe(d, "Park");
		classe(d, "Person");
		ClassDiagramController.costruisciAssociazione(d, new String[] {"Person", "Car"}, "CarPark",
				new Multiplicity[] {m(0, 1), m(0, 1)}, new String[] {"driver", "car"});
		ClassDiagramController.costruisciAssociazione(d, new String[] {"Car", "Park"}, "parks",
				new Multiplicity[] {m(0, 1), m(0, 1)}, new String[] {"car", "park"});

		// The name CarPark contains both Car and Park. Deleting by that name must remove only that
		// association and leave parks, which joins exactly those two classes.
		ClassDiagramController.eliminaAssociazione(d, "CarPark");

		assertFalse(ClassDiagramController.existComponent(d, "CarPark"));
		assertTrue(ClassDiagramController.existComponent(d, "parks"));
	}

	@Test
	public void equalIdsAreFoundInAHashSet() {
		// Two separately built ElementIds with the same text must agree in both equals and
		// hashCode, or the lookup fails.
		assertTrue(new HashSet<ElementId>(Collections.singleton(new ElementId("_CCD1"))).contains(new ElementId("_CCD1")));
	}

	@Test
	public void removingTheTypeLinksClearsTheTypes() {
		CCDDiagram d = diagramma("Typed");
		ArrayList<String[]> attributi = new ArrayList<String[]>();
		attributi.add(new String[] {"age", "Integer", "0,1", "+"});
		ArrayList<String> operazioni = new ArrayList<String>();
		operazioni.add("isAdult(): Boolean");
		ClassDiagramController.costruisciClasse(d, "Person", attributi, operazioni);
		CCDOperation op = null;
		CCDAttribute age = null;
		// Person has one operation and one attribute, so the scan finds exactly one of each.
		for (Identifiable e : d.getElements()) {
			if (e instanceof CCDOperation)
				op = (CCDOperation) e;
			if (e instanceof CCDAttribute)
				age = (CCDAttribute) e;
		}

		// Removing each link must also clear the element's own reference to its type.
		CTType_isTypeOf_CTTypeDefined.removeLink(op.getReturnType(), op);
		CTDataType_isTypeOf_CTDataTypeDefined.removeLink(age.getType(), age);

		assertNull(op.getReturnType());
		assertNull(age.getType());
	}
}
