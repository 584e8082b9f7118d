package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.dialogs.DenialConstraintEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.InclusionDependencyEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.KeyDependencyEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.dialogs.PrimitiveViewEditorDialog;
import it.uniroma1.dis.mastro.protege.dialogs.PropertiesDialog;
import it.uniroma1.dis.mastro.protege.dialogs.TemplateManagerDialog;
import it.uniroma1.dis.mastro.protege.panels.ConfigurationManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroMappingsViewComponent;
import it.uniroma1.dis.mastro.protege.views.MastroViewsViewComponent;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.Parser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.protege.editor.owl.model.OWLModelManager;

/**
 * The editor dialogs of the plug-in (on a display, e.g. under Xvfb), built over a configuration
 * view that holds no mapping file, with the Mastro Views view open on the given SQL views and the
 * Mastro Mappings view open where a dialog needs it.
 */
public class DialogsTest {

	/** The Mastro Views view as Protégé builds it: it registers itself in MastroHub. */
	static class ViewsView extends MastroViewsViewComponent {
		/**
		 * Calls the protected hook Protégé would call. It reads MastroHub.mcvc, which must be set
		 * first.
		 */
		ViewsView() throws Exception {
			initialiseOWLView();
		}
	}

	/** The Mastro Mappings view as Protégé builds it: it registers itself in MastroHub. */
	static class MappingsView extends MastroMappingsViewComponent {
		/**
		 * Besides registering, initialisation calls updateMappings, which reads the mapping
		 * assertions of MastroHub.mcvc, so mcvc must be set before this constructor runs.
		 */
		MappingsView() throws Exception {
			initialiseOWLView();
		}
	}

	private final MastroConfigurationViewComponent conf = new MastroConfigurationViewComponent() {
		private final ConfigurationManagerPanel panel = new ConfigurationManagerPanel(this, "");

		@Override
		public ConfigurationManagerPanel getConfigurationManagerPanel() {
			return panel;
		}

		@Override
		public OWLModelManager getOWLModelManager() {
			// Any dialog code that asks for the model manager gets null here.
			return null;
		}

		@Override
		public SymbolManager getSymbolManager() {
			return SymbolManager.getSymbolManager("DialogsTest");
		}
	};

	static {
		// MouseEvent's class initializer takes the AWT lock. Run before any window shows, it cannot
		// deadlock with the toolkit thread, which builds a MouseEvent when a window appears under
		// the pointer.
		new MouseEvent(new JButton(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
	}

	/** Each test, with its @After, runs on the event dispatch thread, as Swing asks. */
	@Rule
	public final TestRule onEventThread = (base, description) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			// The lambda cannot assign a local, so a one-slot array carries the failure out.
			// Catching inside also keeps the original AssertionError from being wrapped by
			// invokeAndWait, so JUnit reports it as thrown.
			Throwable[] thrown = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			});
			if (thrown[0] != null)
				throw thrown[0];
		}
	};

	@After
	public void closeWindows() {
		// Clearing the hub keeps the next test's views and dialogs from seeing this test's
		// configuration or views.
		MastroHub.mcvc = null;
		MastroHub.mvvc = null;
		MastroHub.mmvc = null;
		// Templates created by a test live in the singleton manager until this reset.
		IRITemplateManager.getManager().reset();
		// Disposes every window, including dialogs built but never shown and the frame of the
		// panel test.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Sets mcvc before building the view, since its initialisation reads it. The given views go
	 * into the list model of the view's panel, not into the configuration.
	 */
	private void openViewsView(PrimitiveView... views) throws Exception {
		MastroHub.mcvc = conf;
		new ViewsView().getPrimitiveViewManagerPanel().getPrimitiveViewListModel().addElements(Arrays.asList(views));
	}

	/**
	 * For example view("L", "a", "b") gives head L(a, b) over the variables a and b and the SQL
	 * "SELECT a, b FROM L".
	 */
	private static PrimitiveView view(String name, String... columns) throws Exception {
		List<ITerm> head = new ArrayList<ITerm>();
		for (String c : columns)
			head.add(DomainFactory.getFactory().getVariable(c));
		return new PrimitiveView(new PViewHead(name, head), "SELECT " + String.join(", ", columns) + " FROM " + name);
	}

	/** The components of the given type inside c, in the order they were added. */
	private static <T extends Component> List<T> all(Container c, Class<T> type) {
		// Depth-first and pre-order: a matching container is listed before its own descendants,
		// and the search still goes inside it.
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static AbstractButton button(Container c, String text) {
		// Takes the first button in the order of all whose text or tooltip equals the given
		// string. The tooltip lets a button without text be found. A miss throws AssertionError,
		// so the test fails at once.
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Right-clicks the list's row showing text and chooses Delete in the menu that opens. */
	private static void deleteByRightClick(JList<String> list, String text) {
		// The text must be in the model; the loop stops at its first row.
		int row = 0;
		while (!text.equals(list.getModel().getElementAt(row)))
			row++;
		Rectangle r = list.getCellBounds(row, row);
		// A single click of button 3 at one pixel inside the cell, marked as a popup trigger.
		// dispatchEvent delivers it to the list's listeners before returning.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
		// Looks only under the list's window. isShowing skips Delete items of menus that are not
		// open; every showing one is clicked.
		for (JMenuItem item : all(SwingUtilities.getWindowAncestor(list), JMenuItem.class))
			if ("Delete".equals(item.getText()) && item.isShowing())
				item.doClick();
	}

	/** Acts, once, on the dialog with the given title as soon as it shows (as a modal one does). */
	private static void whenShown(String title, Consumer<Window> action) {
		// A modal dialog shown from the event thread runs its own event loop, so this timer keeps
		// firing on that thread while the showing call blocks. The action must be registered
		// before the dialog is shown.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
					// Stopping before the action keeps it from running again if the dialog is
					// still showing on the next tick.
					timer.stop();
					action.accept(w);
				}
		});
		timer.start();
	}

	private static List<String> templates() {
		List<String> mods = new ArrayList<String>();
		for (IRITemplate t : IRITemplateManager.getManager().getAllTemplates())
			mods.add(t.getTemplateMod());
		return mods;
	}

	@Test
	public void removingATermRowOfAnInclusionDependencyDisablesSave() throws Exception {
		PrimitiveView left = view("L", "a", "b");
		PrimitiveView right = view("R", "c", "d");
		openViewsView(left, right);
		InclusionDependencyEditorDialog dialog = new InclusionDependencyEditorDialog(conf);
		// Combo 0 picks the left view and combo 1 the right. Picking them adds term combos, so the
		// list is fetched again; then 2 and 3 are the first term rows of each side.
		List<JComboBox> combos = all(dialog, JComboBox.class);
		combos.get(0).setSelectedItem(left);
		combos.get(1).setSelectedItem(right);
		// one term row each side now; choosing a term adds the next row
		combos = all(dialog, JComboBox.class);
		combos.get(2).setSelectedItem("a");
		combos.get(3).setSelectedItem("c");
		assertTrue(button(dialog, "Save").isEnabled());

		// the left row holding "a" goes: the left side selects no term, the right side still "c"
		button(dialog, "Remove").doClick();
		assertFalse(button(dialog, "Save").isEnabled());
	}

	@Test
	public void renamingAnEditedViewToAnotherViewsNameDisablesSave() throws Exception {
		PrimitiveView v = view("V", "a");
		PrimitiveView w = view("W", "b");
		// The dialog edits w. "W2" is a fresh name, while "V" is the name of the other view.
		conf.add(v);
		conf.add(w);
		openViewsView(v, w);
		PrimitiveViewEditorDialog dialog = new PrimitiveViewEditorDialog(conf, w);
		JTextField name = all(dialog, JTextField.class).get(0);
		name.setText("W2");
		assertTrue(button(dialog, "Save").isEnabled());

		name.setText("V");
		assertFalse(button(dialog, "Save").isEnabled());
	}

	@Test
	public void clearingTheKeyOfAKeyDependencyDisablesSave() throws Exception {
		PrimitiveView v = view("V", "a", "b");
		openViewsView(v);
		KeyDependencyEditorDialog dialog = new KeyDependencyEditorDialog(conf);
		all(dialog, JComboBox.class).get(0).setSelectedItem(v);
		// The key is typed as text in the first text field, after the view is picked in the first
		// combo box.
		JTextField key = all(dialog, JTextField.class).get(0);
		key.setText("a");
		assertTrue(button(dialog, "Save").isEnabled());

		key.setText("");
		assertFalse(button(dialog, "Save").isEnabled());
	}

	@Test
	public void propertiesDialogShowsTheStoredFormats() {
		// Starts from the defaults and overrides the date format, the datetime format and the
		// locale, then expects the three combo boxes, in order, to select exactly those values.
		Properties props = MastroConfiguration.getDefaultProperties();
		props.setProperty("mastro.sql.date.format", "yyyy-MM-dd");
		props.setProperty("mastro.sql.datetime.format", "yyyy.MM.dd G 'at' HH:mm:ss z");
		props.setProperty("mastro.sql.locale", "en-GB");
		List<JComboBox> formats = all(new PropertiesDialog(props), JComboBox.class);
		assertEquals("yyyy-MM-dd", formats.get(0).getSelectedItem());
		assertEquals("yyyy.MM.dd G 'at' HH:mm:ss z", formats.get(1).getSelectedItem());
		assertEquals("en-GB", formats.get(2).getSelectedItem());
	}

	@Test
	public void templateDeleteActsOnTheRightClickedRow() throws Exception {
		IRITemplateManager.getManager().createTemplate("http://ex.org/person/{id}");
		IRITemplateManager.getManager().createTemplate("http://ex.org/course/{code}");
		MastroHub.mcvc = conf;
		new MappingsView();
		TemplateManagerDialog dialog = new TemplateManagerDialog(conf);
		// A non-modal dialog lets setVisible return. It must be visible so the right-click menu
		// can show.
		dialog.setModal(false);
		dialog.setVisible(true);
		JList<String> list = all(dialog, JList.class).get(0);
		// The selected row and the right-clicked row differ, so the asserts tell which one Delete
		// used.
		list.setSelectedValue("http://ex.org/person/{_}", false);

		deleteByRightClick(list, "http://ex.org/course/{_}");
		assertTrue(templates().contains("http://ex.org/person/{_}"));
		assertFalse(templates().contains("http://ex.org/course/{_}"));
	}

	@Test
	public void templatePanelDeleteActsOnTheRightClickedRow() throws Exception {
		IRITemplateManager.getManager().createTemplate("http://ex.org/person/{id}");
		IRITemplateManager.getManager().createTemplate("http://ex.org/course/{code}");
		MastroHub.mcvc = conf;
		// The panel is put in a packed, visible frame so its list is showing and the popup can
		// open.
		JFrame frame = new JFrame();
		frame.add(new MappingsView());
		frame.pack();
		frame.setVisible(true);
		// The panel is reached through the hub entry that MappingsView registered.
		JList<String> list = all(MastroHub.mmvc.getTemplateManagerPanel(), JList.class).get(0);
		list.setSelectedValue("http://ex.org/person/{_}", false);

		deleteByRightClick(list, "http://ex.org/course/{_}");
		assertTrue(templates().contains("http://ex.org/person/{_}"));
		assertFalse(templates().contains("http://ex.org/course/{_}"));
	}

	/** The denial constraint whose only atom is predicate(x, y). */
	private ViewDenialConstraint denialOn(String predicate) {
		// Builds predicate(x, y) as a view atom of arity 2 and a query whose head and only body
		// atom are that atom.
		SymbolManager sm = conf.getSymbolManager();
		Parser p = new Parser(sm);
		Atom a = sm.createAtom(sm.createViewPredicate(predicate, 2), Arrays.asList(p.parseTerm("x"), p.parseTerm("y")), Atom.VIEW_ATOM);
		return new ViewDenialConstraint(sm.createQueryNoStore(a, Arrays.asList(a)));
	}

	@Test
	public void denialConstraintDialogOpensWithoutTheViewsView() {
		// Already null after the previous @After, but set here so the test does not depend on the
		// order of tests.
		MastroHub.mvvc = null;
		assertEquals("Create new Denial Constraint Dependency", new DenialConstraintEditorDialog(conf).getTitle());
	}

	@Test
	public void editedDenialConstraintCanBeSaved() throws Exception {
		openViewsView();
		DenialConstraintEditorDialog dialog = new DenialConstraintEditorDialog(conf, denialOn("V"));
		assertTrue(button(dialog, "Save").isEnabled());
	}

	@Test
	public void denialAtomKeepsTheArityOfItsBuiltin() throws Exception {
		openViewsView();
		DenialConstraintEditorDialog dialog = new DenialConstraintEditorDialog(conf, denialOn("EQUALS"));
		JList<Atom> atoms = all(dialog, JList.class).get(0);
		atoms.setSelectedIndex(0);
		JTextField terms = all(dialog, JTextField.class).get(0);
		// A dialog that is never shown cannot get real focus, so its focus listeners are called by
		// hand around the edit, as a gain and then a loss.
		for (FocusListener l : terms.getFocusListeners())
			l.focusGained(new FocusEvent(terms, FocusEvent.FOCUS_GAINED));
		terms.setText("x, y, z");
		for (FocusListener l : terms.getFocusListeners())
			l.focusLost(new FocusEvent(terms, FocusEvent.FOCUS_LOST));
		// Three terms were typed, but the atom must keep the two of its predicate.
		assertEquals(2, atoms.getModel().getElementAt(0).getTerms().size());
	}

	@Test
	public void longDetailsCanBeScrolledToTheirEnd() {
		// 100 lines joined by 99 newlines. The end offset is details.length().
		String details = String.join("\n", Collections.nCopies(100, "\tat a.B.c(B.java:1)"));
		boolean[] endInside = new boolean[1];
		// Registered before showDetailedMessage, which blocks until this action disposes the
		// dialog. The first check box is clicked, and the bottom of the text's end position must
		// then lie within the pane's height.
		whenShown("Details", w -> {
			all((Container) w, JCheckBox.class).get(0).doClick();
			JTextPane pane = all((Container) w, JTextPane.class).get(0);
			try {
				endInside[0] = pane.modelToView2D(details.length()).getMaxY() <= pane.getHeight();
			} catch (Exception e) {
				// modelToView2D throws a checked exception that the Consumer cannot declare.
				throw new RuntimeException(e);
			}
			// Disposing ends the modal loop, so showDetailedMessage returns and the assertion
			// below runs.
			w.dispose();
		});
		MastroDialog.showDetailedMessage("Details", "Failed", details, MastroDialog.ERROR_MESSAGE);
		assertTrue(endInside[0]);
	}

	@Test
	public void aFailedTestQueryClosesItsConnection() throws Exception {
		String url = "jdbc:postgresql://127.0.0.1:5432/mastro_sample";
		DatasourceManagerPanel ds = new DatasourceManagerPanel(null, false);
		// One datasource row: driver, name, URL tagged with an ApplicationName, user and an empty
		// password. The tag lets the check below count only the connections the dialog opened.
		ds.setup(new String[][] { { "org.postgresql.Driver", "datasource", url + "?ApplicationName=DialogsTestQuery", "postgres", "" } });
		MastroConfigurationViewComponent withSource = new MastroConfigurationViewComponent() {
			@Override
			public DatasourceManagerPanel getDatasourceManagerPanel() {
				return ds;
			}
		};
		openViewsView();
		PrimitiveViewEditorDialog dialog = new PrimitiveViewEditorDialog(withSource);
		all(dialog, RSyntaxTextArea.class).get(0).setText("SELECT a FROM no_such_table");
		// The failure dialog is modal, so its dispose is queued before the click that opens it.
		whenShown("SQL Query Failed", Window::dispose);
		button(dialog, "Test Query").doClick();

		// Starts at -1 so the loop runs at least once. It retries up to 50 times with 100 ms
		// sleeps, about 5 seconds, and stops as soon as the count is 0.
		int open = -1;
		try (Connection c = DriverManager.getConnection(url, "postgres", "")) {
			// the server drops a closed connection from its list shortly after
			for (int i = 0; i < 50 && open != 0; i++, Thread.sleep(100)) {
				// Counts server sessions carrying the tag. The checking connection has no
				// ApplicationName, so it is not counted.
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM pg_stat_activity WHERE application_name = 'DialogsTestQuery'");
				rs.next();
				open = rs.getInt(1);
			}
		}
		// 0 means the connection opened for the failed test query was closed. -1 would mean the
		// count query never returned.
		assertEquals(0, open);
	}
}
