/*
 * Opens a PrincipaleFrame on a diagram added to the Archive beforehand, selects that diagram's
 * tab, then fills in and clicks ClassFrame, AssociationFrame, ISAFrame, DeleteClassFrame and
 * DeleteAssFrame. All of this runs through SwingUtilities.invokeAndWait, so each action ends
 * before the next assertion. Results are checked in the model through ClassDiagramController
 * lookups and component counts. They are also checked in the tab's drawing, by counting Frame and
 * Edge drawables with conta, and in the tab's text areas. The frames are given no diagram, at most
 * a class name, and the tab is selected before any frame is opened.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Drawable;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Edge;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Frame;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the main window and its frames as a user would, clicking their OK buttons. Needs a
 * display: run it under Xvfb (xvfb-run -a mvn test).
 */
public class PrincipaleFrameTest {

	private PrincipaleFrame finestra;

	@After
	public void chiudi() throws Exception {
		// Only the first test's file is deleted here; the other two tests delete theirs in finally
		// blocks.
		new File("Window.als").delete();
		if (finestra != null)
			SwingUtilities.invokeAndWait(() -> finestra.dispose());
	}

	/**
	 * isInstance also counts subclasses of the given type.
	 */
	private static int conta(ContentTabPane ctp, Class<?> tipo) {
		int n = 0;
		for (Drawable d : ctp.getDrawableObj())
			if (tipo.isInstance(d))
				n++;
		return n;
	}

	@Test(timeout = 120000)
	public void classesAssociationAndIsaAreProvenAndDrawnThroughTheFrames() throws Exception {
		CCDDiagram dia = new CCDDiagram("Window");
		Archive.getInstance().addDiagram(dia);
		SwingUtilities.invokeAndWait(() -> finestra = new PrincipaleFrame());
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		// indexOfTab returns -1 when no tab has that title, and getComponentAt then throws.
		ContentTabPane ctp = (ContentTabPane) jtp.getComponentAt(jtp.indexOfTab("Window"));
		SwingUtilities.invokeAndWait(() -> jtp.setSelectedComponent(ctp));

		// The enhanced-for variable is effectively final, so each lambda captures its own name.
		for (String nome : new String[] {"Person", "Student"})
			SwingUtilities.invokeAndWait(() -> {
				ClassFrame cf = new ClassFrame();
				cf.nomeTxt.setText(nome);
				cf.okBtn.doClick();
			});
		assertEquals(2, conta(ctp, Frame.class));
		// After a class is added, the output area shows a run command, meaning a proof ran.
		assertTrue(ctp.alloyOutArea.getText().contains("Command"));

		SwingUtilities.invokeAndWait(() -> {
			AssociationFrame af = new AssociationFrame("Person");
			af.nomeAssTxt.setText("tutors");
			af.clTxt2.setText("Student");
			af.carMinTxt1.setText("0");
			af.carMaxTxt1.setText("1");
			af.carMinTxt2.setText("1");
			// A star is the text for an unbounded maximum.
			af.carMaxTxt2.setText("*");
			af.okBtn.doClick();
		});
		assertTrue(ClassDiagramController.existAssociation(dia, "tutors", new String[] {"Person", "Student"}));
		// The new association appears as one edge.
		assertEquals(1, conta(ctp, Edge.class));

		SwingUtilities.invokeAndWait(() -> {
			ISAFrame isa = new ISAFrame("Person");
			// Writes the single child into the first row of the children table.
			isa.figliTable.setValueAt("Student", 0, 0);
			isa.okBtn.doClick();
		});
		// Four components: two classes, the association and the generalization.
		assertEquals(4, dia.getComponents().size());
		assertEquals(2, conta(ctp, Edge.class));
		// The generalization reaches the Alloy input as a subset fact, with both names prefixed by
		// the diagram name.
		assertTrue(ctp.alloyInArea.getText().contains("fact { Window_Student in Window_Person }"));

		SwingUtilities.invokeAndWait(() -> {
			DeleteClassFrame dcf = new DeleteClassFrame();
			dcf.nomeTxt.setText("Student");
			dcf.okBtn.doClick();
		});
		assertFalse(ClassDiagramController.existComponent(dia, "Student"));
		// Deleting Student removes its association and generalization as well, leaving one
		// component, one drawn class and no edges.
		assertEquals(1, dia.getComponents().size());
		assertEquals(1, conta(ctp, Frame.class));
		assertEquals(0, conta(ctp, Edge.class));
	}

	@Test(timeout = 120000)
	public void deletingAClassKeepsTheEdgesOfAClassNamedAfterIt() throws Exception {
		Archive.getInstance().addDiagram(new CCDDiagram("Parking"));
		SwingUtilities.invokeAndWait(() -> finestra = new PrincipaleFrame());
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		ContentTabPane ctp = (ContentTabPane) jtp.getComponentAt(jtp.indexOfTab("Parking"));
		// The finally block removes Parking.als even when an assertion fails.
		try {
			SwingUtilities.invokeAndWait(() -> jtp.setSelectedComponent(ctp));
			// CarPark contains Car in its name, and Bus becomes Car's sibling under Person.
			for (String nome : new String[] {"Person", "Car", "CarPark", "Bus"})
				SwingUtilities.invokeAndWait(() -> {
					ClassFrame cf = new ClassFrame();
					cf.nomeTxt.setText(nome);
					cf.okBtn.doClick();
				});
			SwingUtilities.invokeAndWait(() -> {
				AssociationFrame af = new AssociationFrame("Person");
				af.nomeAssTxt.setText("parks");
				af.clTxt2.setText("CarPark");
				af.carMinTxt1.setText("0");
				af.carMaxTxt1.setText("1");
				af.carMinTxt2.setText("0");
				af.carMaxTxt2.setText("1");
				af.okBtn.doClick();
			});
			SwingUtilities.invokeAndWait(() -> {
				ISAFrame isa = new ISAFrame("Person");
				isa.figliTable.setValueAt("Car", 0, 0);
				// A second row must be added before a value is written to row 1.
				isa.figliTable.addRow();
				isa.figliTable.setValueAt("Bus", 1, 0);
				isa.okBtn.doClick();
			});
			// Two edges: parks, plus a single edge for the generalization even though it has two
			// children.
			assertEquals(2, conta(ctp, Edge.class));

			SwingUtilities.invokeAndWait(() -> {
				DeleteClassFrame dcf = new DeleteClassFrame();
				dcf.nomeTxt.setText("Car");
				dcf.okBtn.doClick();
			});
			// After Car is deleted, the generalization edge disappears while parks, which joins
			// Person and CarPark, keeps its edge and its entry in the association area.
			assertEquals(1, conta(ctp, Edge.class));
			assertTrue(ctp.associationArea.getText().contains("parks"));
		} finally {
			new File("Parking.als").delete();
		}
	}

	@Test(timeout = 120000)
	public void deletingAnAssociationByNameRemovesItsOwnEdge() throws Exception {
		Archive.getInstance().addDiagram(new CCDDiagram("Named"));
		SwingUtilities.invokeAndWait(() -> finestra = new PrincipaleFrame());
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		ContentTabPane ctp = (ContentTabPane) jtp.getComponentAt(jtp.indexOfTab("Named"));
		try {
			SwingUtilities.invokeAndWait(() -> jtp.setSelectedComponent(ctp));
			for (String nome : new String[] {"Car", "Park", "Person"})
				SwingUtilities.invokeAndWait(() -> {
					ClassFrame cf = new ClassFrame();
					cf.nomeTxt.setText(nome);
					cf.okBtn.doClick();
				});
			// Each row gives the first class, the second class and the association name.
			for (String[] ass : new String[][] {{"Person", "Car", "CarPark"}, {"Car", "Park", "parks"}})
				SwingUtilities.invokeAndWait(() -> {
					AssociationFrame af = new AssociationFrame(ass[0]);
					af.nomeAssTxt.setText(ass[2]);
					af.clTxt2.setText(ass[1]);
					af.carMinTxt1.setText("0");
					af.carMaxTxt1.setText("1");
					af.carMinTxt2.setText("0");
					af.carMaxTxt2.setText("1");
					af.okBtn.doClick();
				});

			SwingUtilities.invokeAndWait(() -> {
				DeleteAssFrame daf = new DeleteAssFrame();
				daf.nomeAssTxt.setText("CarPark");
				daf.okBtn.doClick();
			});
			// Only the parks edge may remain, and the loop confirms it by name.
			assertEquals(1, conta(ctp, Edge.class));
			for (Drawable d : ctp.getDrawableObj())
				if (d instanceof Edge)
					assertEquals("parks", ((Edge) d).getNomeAss());
		} finally {
			new File("Named.als").delete();
		}
	}
}
