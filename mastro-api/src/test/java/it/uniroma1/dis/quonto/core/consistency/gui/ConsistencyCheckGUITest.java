/*
 * Tests the consistency-check Swing window and its panels on the sample ontology. A recursive
 * helper collects every component of a given class under a container. The tests find the tree,
 * buttons, tables, lists and text areas through it. The first test launches the full window
 * through main, finds it among the visible frames by title, and disposes it at the end. The others
 * build the GUI or a witness panel directly from a ConsistencyChecker on ConsistencyCheckerTest's
 * sample ontology.
 */
package it.uniroma1.dis.quonto.core.consistency.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.test.ConsistencyCheckerTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The consistency-check window on the sample ontology (needs a display: run under Xvfb).
 */
public class ConsistencyCheckGUITest {

	/**
	 * This walks the children depth first. A matching container is both added and searched
	 * further. The list passed in is filled and returned, so callers can chain get(0).
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	@Test
	public void showsTheChecksOfTheSampleOntology() throws Exception {
		ConsistencyCheckGUI.main(new String[0]);
		JFrame frame = null;
		// If several visible frames carry this title the last one wins. A null result means main
		// showed none.
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && "Consistency check".equals(f.getTitle()))
				frame = (JFrame) f;
		assertNotNull(frame);
		try {
			List<ConsistencyCheckGUI> guis = find(frame.getContentPane(), ConsistencyCheckGUI.class, new ArrayList<ConsistencyCheckGUI>());
			assertEquals(1, guis.size());
			// the constraints of the sample ontology, grouped by kind, to be added to the task table
			JTree tree = find(guis.get(0).getConsistencyCheckTreePanel(), JTree.class, new ArrayList<JTree>()).get(0);
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			List<String> groups = new ArrayList<String>();
			for (int i = 0; i < root.getChildCount(); i++)
				groups.add(root.getChildAt(i) + "/" + root.getChildAt(i).getChildCount());
			assertTrue(groups.toString(), groups.contains("Functionalities/3") && groups.contains("Denials/1"));
			List<String> buttons = new ArrayList<String>();
			JButton remove = null;
			for (JButton b : find(guis.get(0), JButton.class, new ArrayList<JButton>())) {
				buttons.add(b.getText());
				// The remove button is found by its tooltip, since it is checked for an icon
				// rather than text.
				if ("Remove the selected constraint from the list".equals(b.getToolTipText()))
					remove = b;
			}
			assertTrue(buttons.toString(), buttons.contains("Run all checks") && buttons.contains("Reset panel"));
			// If no button has that tooltip, remove is null and this line fails with an exception
			// instead of an assertion.
			assertNotNull(remove.getIcon());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void addingWithNothingSelectedInTheTreeAddsNothing() throws Exception {
		ConsistencyChecker checker = new ConsistencyChecker(ConsistencyCheckerTest.getSampleOntology());
		ConsistencyCheckGUI gui = new ConsistencyCheckGUI(checker);
		JPanel treePanel = gui.getConsistencyCheckTreePanel();
		for (JButton b : find(treePanel, JButton.class, new ArrayList<JButton>()))
			if ("Add the selected constraint to the list".equals(b.getToolTipText()))
				b.doClick();
		// The test takes the absence of any JTable under the GUI as the sign that no task was
		// added.
		assertTrue(find(gui, JTable.class, new ArrayList<JTable>()).isEmpty());
	}

	@Test
	public void aTaskThatHasNotRunShowsNoQueries() throws Exception {
		WitnessPanel panel = new WitnessPanel(new ConsistencyChecker(ConsistencyCheckerTest.getSampleOntology()), null);
		JList queries = find(panel, JList.class, new ArrayList<JList>()).get(0);
		// A selection is set first so the reset runs on a list with an index selected. JList
		// ignores this call if the list is empty.
		queries.setSelectedIndex(0);
		// what the task table does when a task that has not run is selected
		panel.setAreaMessage("The task has not run yet... No result to display!");
		// This is called after the message is set, and the message must survive the list being
		// cleared.
		panel.removeQueriesFromList();
		assertEquals(0, queries.getModel().getSize());
		assertEquals("The task has not run yet... No result to display!", find(panel, JTextArea.class, new ArrayList<JTextArea>()).get(0).getText());
	}
}
