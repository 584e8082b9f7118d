/*
 * Runs each Mastro menu action and waits for the window it should show, matched by type and title.
 * waitForWindow polls the open windows, and find searches a window's component tree; other GUI
 * tests in this package reuse both. Modal message dialogs block the thread that opens them, so
 * assertMessage runs the action on a daemon thread, disposes the dialog once found, then checks
 * that the thread has ended. Every window is disposed after each test, so a later test cannot
 * match a leftover one.
 */
package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.dialogs.PropertiesDialog;
import it.uniroma1.dis.mastro.protege.gui.action.AboutAction;
import it.uniroma1.dis.mastro.protege.gui.action.ApproximationAction;
import it.uniroma1.dis.mastro.protege.gui.action.ExportR2RMLAction;
import it.uniroma1.dis.mastro.protege.gui.action.HelpAction;
import it.uniroma1.dis.mastro.protege.gui.action.MappingsStatisticsAction;
import it.uniroma1.dis.mastro.protege.gui.action.MastroPropertiesAction;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * The Mastro menu's actions open their windows (on a display, e.g. under Xvfb); without a loaded
 * mapping file or a running reasoner they tell the user so instead.
 */
public class MenuActionsTest {

	/**
	 * Without this, a window left from an earlier test could satisfy a later test's waitForWindow.
	 */
	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void aboutShowsTheAboutDialog() throws Exception {
		// Actions are invoked with a null event; none of these tests supplies one.
		SwingUtilities.invokeAndWait(() -> new AboutAction().actionPerformed(null));
		assertNotNull(waitForWindow(w -> w instanceof Dialog && "About Mastro Plugin".equals(((Dialog) w).getTitle())));
	}

	@Test
	public void helpShowsTheTutorialPage() throws Exception {
		SwingUtilities.invokeAndWait(() -> new HelpAction().actionPerformed(null));
		Window help = waitForWindow(w -> w instanceof Frame && "Mastro Plugin Help".equals(((Frame) w).getTitle()));
		assertNotNull(help);
		JEditorPane page = find(help, JEditorPane.class);
		// setPage loads the page asynchronously: read it under the document's read lock
		long end = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to ten seconds, then asserts on whatever text has loaded by
		// then.
		while (!text(page).contains("Using the plug-in") && System.currentTimeMillis() < end)
			Thread.sleep(100);
		String text = text(page);
		assertTrue(text, text.contains("Using the plug-in"));
		assertFalse(text.contains("File not found"));
	}

	private static String text(JEditorPane page) {
		String[] text = new String[1];
		page.getDocument().render(() -> text[0] = page.getText());
		return text[0];
	}

	@Test
	public void propertiesOpensThePropertiesDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> new MastroPropertiesAction().actionPerformed(null));
		assertNotNull(waitForWindow(w -> w instanceof PropertiesDialog));
	}

	@Test
	public void statisticsWithoutAMappingFileAsksForOne() throws Exception {
		// Setting MastroHub.mcvc to null puts the plug-in in the state this test needs, with no
		// mapping file.
		MastroHub.mcvc = null;
		assertMessage(new MappingsStatisticsAction(), "Mapping File Not Found");
	}

	@Test
	public void approximationBeforeTheReasonerRunsAsksToStartIt() throws Exception {
		MastroHub.reset();
		assertMessage(new ApproximationAction(), "Attention!");
	}

	@Test
	public void exportWithoutAMappingFileAsksForOne() throws Exception {
		MastroHub.reset();
		assertMessage(new ExportR2RMLAction(), "ERROR");
	}

	/**
	 * The message dialogs are modal: the action runs in its own thread until the dialog is found
	 * and closed.
	 */
	private static void assertMessage(ProtegeAction action, String title) throws Exception {
		// A daemon thread cannot keep the JVM alive if the dialog is never found and the action
		// stays blocked.
		Thread t = new Thread(() -> action.actionPerformed(null));
		t.setDaemon(true);
		t.start();
		Window message = waitForWindow(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
		assertNotNull("no message titled " + title, message);
		// Disposing the modal dialog on the event dispatch thread lets the blocked action return.
		SwingUtilities.invokeAndWait(message::dispose);
		t.join(10000);
		// The action must finish within ten seconds of the dialog closing.
		assertFalse(t.isAlive());
	}

	/**
	 * Returns the first showing window that passes the predicate, checking every 100 ms, or null
	 * after about ten seconds. Windows that are disposed or hidden but still listed by getWindows
	 * are skipped.
	 */
	static Window waitForWindow(Predicate<Window> p) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Depth-first search in component order: each child is tested before its descendants. Returns
	 * the first match, or null when the tree holds none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
