/*
 * Builds a ConceptGraphPane for Student over an edited sample in which M1_student has two object
 * terms over id, and adds two extra Student mappings, S and M9_student. Clicks are simulated by
 * click: it finds the center of a cell's view state and checks that hit-testing there gives that
 * cell. It then calls mouseReleased on the chosen listener class only, on the event thread. The
 * asserts read a cell's collapsed flag as its selected state, and each cell is looked up by its
 * id.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPaneTest;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxCellState;

/**
 * Clicks on the concept pane of the sample specification (mastro-api/sample, its PostgreSQL database
 * set up by sample/setup-db.sh). Needs a display (Xvfb).
 */
public class ConceptGraphPaneListenersTest {

	@Test
	public void deselectingAnObjectKeepsTheDataOfAnotherSelectedObject() throws Exception {
		String sample = new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()));
		// M1_student gets two objects over id; S and M9_student have data ids shorter than and as
		// long as M1_student's
		String other = "<CQ string=\"Student(person($id))\"/>\n<SQLQuery string=\"SELECT id FROM person\"/>\n</mapping>\n";
		// The first replace adds Student(learner($id)) to M1_student's head. The second inserts S
		// and M9_student right after the opening mappings tag.
		String mappings = sample.replace("\"Student(person($id))\"", "\"Student(person($id)), Student(learner($id))\"")
				.replace("<mappings>", "<mappings>\n<mapping id=\"S\">\n" + other + "<mapping id=\"M9_student\">\n" + other);
		InformationIntegrationSystem iis = RoleGraphPaneTest.load(mappings);
		String concept = "http://www.example.org/university/Student";
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(iis.getGGMList(), concept);
		HomeFrame[] hf = new HomeFrame[1];
		mxGraphComponent[] gc = new mxGraphComponent[1];
		SwingUtilities.invokeAndWait(() -> {
			hf[0] = new HomeFrame(iis);
			ConceptGraphPane pane = new ConceptGraphPane(subSet, concept, iis.getDataSourceTables(), hf[0]);
			gc[0] = (mxGraphComponent) ((JSplitPane) pane.getComponent(0)).getTopComponent();
		});
		mxGraphModel model = (mxGraphModel) gc[0].getGraph().getModel();
		// selecting the data cell selects both objects of M1_student, then one object is deselected
		click(gc[0], (mxCell) model.getCell("data_M1_studentid"), ConceptGraphPaneListeners.class);
		// Clicking the data cell also selected the learner(id) object of M1_student.
		assertTrue(((mxCell) model.getCell("object_M1_studentlearner(id)")).isCollapsed());
		// Clicking the selected person(id) object deselects it.
		click(gc[0], (mxCell) model.getCell("object_M1_studentperson(id)"), ConceptGraphPaneListeners.class);
		// The data cell stays selected because learner(id), which shares it, is still selected.
		assertTrue(((mxCell) model.getCell("data_M1_studentid")).isCollapsed());
		// data_Sid is shorter than data_M1_studentid, and data_M9_studentid is just as long.
		// Neither may be selected by these clicks.
		assertFalse(((mxCell) model.getCell("data_Sid")).isCollapsed());
		assertFalse(((mxCell) model.getCell("data_M9_studentid")).isCollapsed());
		SwingUtilities.invokeAndWait(hf[0]::dispose);
	}

	/** Releases the left button over the cell, as a single click does, for the pane's listener. */
	static void click(mxGraphComponent gc, mxCell cell, Class<? extends MouseListener> listener) throws Exception {
		// The cell's view state gives its painted bounds, and their center is used as the click
		// point.
		mxCellState state = gc.getGraph().getView().getState(cell);
		int x = (int) state.getCenterX(), y = (int) state.getCenterY();
		// Fails early if another cell lies over that point, since the listener would then act on
		// the wrong cell.
		assertSame(cell, gc.getCellAt(x, y));
		// The event is built with the graph control as source, time and modifiers 0, click count
		// 1, no popup trigger and the left button.
		MouseEvent e = new MouseEvent(gc.getGraphControl(), MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> {
			// Only listeners of the given class receive the event, so the graph component's other
			// mouse handlers do not react. invokeAndWait returns after they have run.
			for (MouseListener l : gc.getGraphControl().getMouseListeners())
				if (listener.isInstance(l))
					l.mouseReleased(e);
		});
	}
}
