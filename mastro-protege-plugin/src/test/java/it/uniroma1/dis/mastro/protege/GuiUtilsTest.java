/*
 * Checks several of the plug-in's small Swing helpers on plain input: a name filter for mapping
 * assertions, the HTML cell renderer for denial constraints, keyword completion in a text field,
 * the list and combo box models' change events, and the Configuration view's clear. All Swing work
 * runs on the event dispatch thread through invokeAndWait. Results come back through one-element
 * arrays, because lambdas may only capture effectively final locals. The completion tests build,
 * drive and read their field only through completingField, type and text, in that order.
 */
package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.filters.OntologyPredicateMappingNameFilter;
import it.uniroma1.dis.mastro.protege.gui.ViewDenialConstraintListCellRenderer;
import it.uniroma1.dis.mastro.protege.models.MastroComboBoxModel;
import it.uniroma1.dis.mastro.protege.models.MastroListModel;
import it.uniroma1.dis.mastro.protege.utils.Autocomplete;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.Document;
import javax.swing.text.View;

import org.junit.Test;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.Parser;

/**
 * The plug-in's list, search and text field helpers, on plain input.
 */
public class GuiUtilsTest {

	/**
	 * The parser is built on this symbol manager, so the atoms it parses belong to the same
	 * manager that creates the mapping assertions below.
	 */
	private final SymbolManager sm = SymbolManager.getSymbolManager("GuiUtilsTest");
	private final Parser parser = new Parser(sm);

	@Test
	public void searchStartingWithIMatchesInvalidMappingsByNameOnly() {
		MappingAssertion m = sm.createMappingAssertion("m1", parser.parseOntologyAtom("Person(x)"),
				parser.parseMappingAssertionBody("w(x)"));
		// The assertion is marked invalid before filtering, which is the case the test name
		// covers.
		m.setIsValid(false);
		// Both filter texts start with the same letter. The longer one, found in neither m1 nor
		// Person, is expected to reject the mapping, while the one-letter text is expected to
		// accept it.
		assertFalse(new OntologyPredicateMappingNameFilter("Item").accept(m));
		assertTrue(new OntologyPredicateMappingNameFilter("i").accept(m));
	}

	@Test
	public void denialBodyWithAngleBracketsIsShownAsText() throws Exception {
		ViewDenialConstraint den = new ViewDenialConstraint(parser.parseViewQuery("d(x) :- v(x, '<none>'^^xsd:string)"));
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// The renderer is called with an empty list, row 0, unselected and without focus; only
			// the label it returns is used.
			JLabel label = (JLabel) new ViewDenialConstraintListCellRenderer()
					.getListCellRendererComponent(new JList<ViewDenialConstraint>(), den, 0, false, false);
			// BasicHTML keeps the rendered view under propertyKey when a label's text is HTML. Its
			// document holds the displayed characters with the markup removed, so angle brackets
			// that survive here were escaped rather than read as a tag.
			Document doc = ((View) label.getClientProperty(BasicHTML.propertyKey)).getDocument();
			try {
				shown[0] = doc.getText(0, doc.getLength());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The expected text drops the quotes and the datatype of the literal. The actual text is
		// the failure message, so a mismatch shows what was rendered.
		assertTrue(shown[0], shown[0].contains("v(x, <none>)"));
	}

	@Test
	public void oneCharacterCompletionIsNotCompletedAgain() throws Exception {
		JTextField field = completingField("ab", "abcd");
		type(field, "a");
		// With keywords ab and abcd, typing a is expected to leave ab in the field, not run on to
		// the longer abcd.
		assertEquals("ab", text(field));
	}

	@Test
	public void enterAfterDeletingTheCompletionPerformsTheFieldAction() throws Exception {
		JTextField field = completingField("abc");
		int[] actions = new int[1];
		field.addActionListener(e -> actions[0]++);
		type(field, "a");
		// Replacing the selection with nothing removes the completed part, as Delete would, and
		// leaves only the typed a.
		SwingUtilities.invokeAndWait(() -> field.replaceSelection(""));
		SwingUtilities.invokeAndWait(() -> field.getActionMap().get("commit").actionPerformed(null));
		assertEquals("a", text(field));
		// The commit action must still reach the field's own action listeners exactly once.
		assertEquals(1, actions[0]);
	}

	@Test
	public void addingToAListModelTellsItsListeners() {
		MastroListModel<String> model = new MastroListModel<String>();
		// "a" is added before the listener is attached, so only the later add of "b" is heard, at
		// index 1 on both ends.
		model.addElement("a");
		LinkedList<String> heard = new LinkedList<String>();
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				heard.add("added " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		model.addElement("b");
		assertEquals(Arrays.asList("added 1-1"), heard);
	}

	@Test
	public void changingAComboBoxModelTellsItsListeners() {
		MastroComboBoxModel<String> model = new MastroComboBoxModel<String>();
		model.addElement("a");
		LinkedList<String> heard = new LinkedList<String>();
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				heard.add("added " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
				heard.add("removed " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		model.addElement("c");
		model.insertElementAt("b", 1);
		model.removeElement("a");
		model.removeElementAt(1);
		// Trace: [a] plus c gives [a,c] (added 1-1); b inserted at 1 gives [a,b,c] (added 1-1);
		// removing a gives [b,c] (removed 0-0); removing index 1 gives [b] (removed 1-1).
		assertEquals(Arrays.asList("added 1-1", "added 1-1", "removed 0-0", "removed 1-1"), heard);
	}

	@Test
	public void clearDropsLoadedDenialsAndTakesNewOnes() throws Exception {
		MastroConfigurationViewComponent view = new MastroConfigurationViewComponent();
		ViewDenialConstraint loaded = new ViewDenialConstraint(parser.parseViewQuery("d(x) :- u(x)"));
		// as left by parsing a mapping file
		Field dens = MastroConfigurationViewComponent.class.getDeclaredField("dens");
		dens.setAccessible(true);
		dens.set(view, new LinkedList<>(Arrays.asList(loaded)));
		// clear must empty the list set through reflection, and a later addDen must give a list
		// holding only the new constraint.
		view.clear();
		assertTrue(view.getDens().isEmpty());
		ViewDenialConstraint added = new ViewDenialConstraint(parser.parseViewQuery("e(x) :- t(x)"));
		view.addDen(added);
		assertEquals(Arrays.asList(added), new LinkedList<>(view.getDens()));
	}

	/**
	 * The field and its completer are created on the event dispatch thread. The completer listens
	 * to the field's document, and its CommitAction is bound under "commit", which the tests
	 * invoke directly.
	 */
	private static JTextField completingField(String... keywords) throws Exception {
		JTextField[] field = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			field[0] = new JTextField();
			Autocomplete autocomplete = new Autocomplete(field[0], Arrays.asList(keywords));
			field[0].getDocument().addDocumentListener(autocomplete);
			field[0].getActionMap().put("commit", autocomplete.new CommitAction());
		});
		return field[0];
	}

	/** Types the text as one keystroke and lets the completions it queues run. */
	private static void type(JTextField field, String s) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.replaceSelection(s));
		// Each empty invokeAndWait returns only after everything queued before it has run, so
		// three rounds let work queued from queued work finish too.
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * The text is read on the event dispatch thread, after any completion the earlier calls
	 * queued.
	 */
	private static String text(JTextField field) throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = field.getText());
		return text[0];
	}
}
