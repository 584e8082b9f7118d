/*
 * Round-trips class diagrams through the Archive singleton. A diagram built with
 * ClassDiagramController is added, saved to a file, removed and loaded back, and the test then
 * inspects the loaded copy. The second test resets CCDElement.id_assigner before building and
 * again before loading. It then extends the loaded diagram, proves it and checks that the
 * additions can still be found. Both tests share the singleton archive and the file on disk, which
 * the @After step deletes.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDComponent;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDElement;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * Saves the archive to a file in the module folder (saving_project_path of its setup.ini) and
 * loads it back.
 */
public class ArchiveTest {

	/**
	 * Resolved against the working directory, so it lands in the module folder beside setup.ini.
	 */
	private static final String FILE = "archive-test.mfis";

	@After
	public void cancellaFile() {
		new File(FILE).delete();
		// The proof in the second test leaves an .als file named after its diagram, so that file
		// is removed too; delete simply returns false when a file is absent.
		new File("Reopened.als").delete();
	}

	@Test
	public void savedDiagramIsLoadedBack() throws Exception {
		CCDDiagram d = new CCDDiagram("Saved");
		ClassDiagramController.costruisciClasse(d, "Person", new ArrayList<String[]>(), new ArrayList<String>());
		ClassDiagramController.costruisciClasse(d, "Car", new ArrayList<String[]>(), new ArrayList<String>());
		ClassDiagramController.costruisciAssociazione(d, new String[] {"Person", "Car"}, "drives",
				new Multiplicity[] {new Multiplicity((short) 1, (short) 1), new Multiplicity((short) 0, Multiplicity.UNBOUNDED)},
				new String[] {"driver", "car"});
		Archive.getInstance().addDiagram(d);
		Archive.getInstance().save(FILE);
		// Removing the diagram after saving means that anything getDiagram returns later can only
		// have come from the file.
		Archive.getInstance().removeDiagram("Saved");
		assertNull(Archive.getInstance().getDiagram("Saved"));

		assertTrue(Archive.getInstance().load(FILE));

		CCDDiagram caricato = (CCDDiagram) Archive.getInstance().getDiagram("Saved");
		// Three components: the two classes plus the association between them.
		assertEquals(3, caricato.getComponents().size());
		CCDAssociation drives = null;
		for (CCDComponent c : caricato.getComponents())
			if (c instanceof CCDAssociation)
				drives = (CCDAssociation) c;
		// Role index 1 matches the second entry of the participant array, so its class must be
		// Car.
		assertEquals("Car", drives.getRoles().get(1).getParticipantClass().getName());
		// Checks that the UNBOUNDED maximum survives the save and load rather than just a bounded
		// number.
		assertEquals(Multiplicity.UNBOUNDED, drives.getRoles().get(1).getMultiplicity().getMaximum());
	}

	/** Each run starts the id counter at 1: what is added after a load must not take a loaded id. */
	@Test
	public void classAndAssociationAddedAfterLoadAreKept() throws Exception {
		// Starting at 1 gives the saved Book element the first ids.
		CCDElement.id_assigner = 1L;
		CCDDiagram d = new CCDDiagram("Reopened");
		ClassDiagramController.costruisciClasse(d, "Book", new ArrayList<String[]>(), new ArrayList<String>());
		Archive.getInstance().addDiagram(d);
		Archive.getInstance().save(FILE);
		// Resetting again puts the counter back at 1 just before loading. Shelf and holds, created
		// afterwards, would then collide with Book's loaded ids unless loading moves the counter
		// past them.
		CCDElement.id_assigner = 1L;
		assertTrue(Archive.getInstance().load(FILE));

		CCDDiagram caricato = (CCDDiagram) Archive.getInstance().getDiagram("Reopened");
		ClassDiagramController.costruisciClasse(caricato, "Shelf", new ArrayList<String[]>(), new ArrayList<String>());
		ClassDiagramController.costruisciAssociazione(caricato, new String[] {"Shelf", "Book"}, "holds",
				new Multiplicity[] {new Multiplicity((short) 0, (short) 1), new Multiplicity((short) 0, Multiplicity.UNBOUNDED)},
				new String[] {"shelf", "book"});
		// The extended diagram must still prove.
		assertTrue(ClassDiagramController.verificaFormale(caricato).proven);

		assertTrue(ClassDiagramController.existComponent(caricato, "Shelf"));
		assertTrue(ClassDiagramController.existAssociation(caricato, "holds", new String[] {"Shelf", "Book"}));
		String als = ClassDiagramController.getAlloyInputString(caricato);
		// The generated Alloy text is the failure message. Class names there carry the diagram
		// name as a prefix, hence Reopened_Shelf.
		assertTrue(als, als.contains("Reopened_Shelf") && als.contains("holds"));
	}
}
