package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.quavidor.mastro.queries.catalog.QueryCatalog;
import com.quavidor.mastro.queries.catalog.QueryCatalogManager;

import it.uniroma1.dis.mastro.protege.panels.QueryCatalogPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The query views' panels on plain use: the Query Catalog does not report a save that the catalog
 * refused.
 */
public class QueryPanelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void resetHub() {
		MastroHub.reset();
		MastroHub.mqvc = null;
		MastroHub.mqcvc = null;
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * With no query selected, saving in the Query Catalog asks for an id; an id the catalog
	 * already holds is refused, and the save is not reported as done.
	 */
	@Test(timeout = 60000)
	public void aSaveUnderAnIdTheCatalogHoldsIsNotReportedAsDone() throws Exception {
		QueryCatalog qc = QueryCatalogManager.getCatalog("c");
		QueryCatalogManager.addQuery(qc, QueryCatalogManager.getQueryCatalogEntry("q1", "a", "ASK {}"));
		File f = folder.newFile("c.queries");
		QueryCatalogManager.write(qc, f.getAbsolutePath());
		QueryCatalogPanel[] panel = new QueryCatalogPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new QueryCatalogPanel(null));
		panel[0].openCatalog(f.getAbsolutePath());

		// the prompt and the message are modal: the save runs in its own thread
		Boolean[] saved = new Boolean[1];
		Thread t = new Thread(() -> saved[0] = panel[0].saveQuery("ASK {}", "b"));
		t.setDaemon(true);
		t.start();

		Window prompt = waitForWindow(w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			return pane != null && "Insert Query ID".equals(pane.getMessage());
		});
		assertNotNull("no id prompt", prompt);
		SwingUtilities.invokeAndWait(() -> {
			find(prompt, JTextField.class).setText("q1");
			find(prompt, JButton.class).doClick();
		});
		Window message = waitForWindow(w -> w instanceof Dialog && "ERROR!".equals(((Dialog) w).getTitle()));
		assertNotNull("no message that the catalog refused the id", message);
		SwingUtilities.invokeAndWait(message::dispose);
		t.join(10000);

		assertFalse(t.isAlive());
		assertEquals(Boolean.FALSE, saved[0]);
	}

	private static Window waitForWindow(Predicate<Window> p) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(100);
		}
		return null;
	}

	private static <T> T find(Container c, Class<T> type) {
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
