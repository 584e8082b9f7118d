package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavidor.mastro.queries.catalog.QueryCatalog;
import com.quavidor.mastro.queries.catalog.QueryCatalogManager;
import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.protege.panels.QueryCatalogPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryResultsPanel;
import it.uniroma1.dis.mastro.protege.reasoner.MastroReasoner;
import it.uniroma1.dis.mastro.protege.thread.ResultListenerThread;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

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
 * The query views' panels on plain use: the results of a query reach the results panel, and the
 * Query Catalog does not report a save that the catalog refused.
 */
public class QueryPanelsTest {

	private static final File SAMPLE = new File("../mastro-api/sample/protege");

	private static final String NS = "http://www.example.org/university/";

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

	/** Records what the listener thread hands to the results panel. */
	private static class RecordingResultsPanel extends SPARQLQueryResultsPanel {
		String[][] results;
		int pages = -1;
		boolean finished;

		@Override
		public void setResults(String[][] results, String queryId) {
			this.results = results;
		}

		@Override
		public void setNumberOfPages(int i, String queryId) {
			pages = i;
		}

		@Override
		public void setQueryFinished(String queryId) {
			finished = true;
		}

		@Override
		public void setQueryRunning(String queryId) {
		}

		@Override
		public void enableNextPageButton() {
		}
	}

	/**
	 * A query that finishes before the listener's first poll (as the sample query may, between
	 * two polls) still shows its rows and its page count.
	 */
	@Test(timeout = 300000)
	public void theRowsOfAQueryThatFinishedBetweenPollsAreShown() throws Exception {
		MastroReasoner reasoner = MastroReasonerTest.reasonerOn(folder.newFolder(), SAMPLE);
		ProtegeQueryMonitor monitor = new ProtegeQueryMonitor(reasoner.getProperties(), reasoner.getMastro(),
				reasoner.getDomainFactory(), true);
		monitor.start();
		try {
			monitor.mtq_openQueryChannel("PREFIX : <" + NS + "> SELECT ?n WHERE { ?p a :Professor . ?p :name ?n }", "q1",
					"professors", 1, 1, 1, 40, 1, "test@Protege");
			monitor.mtq_startQuery("q1");
			while (!monitor.mtq_getQueryState("q1").equals("3"))
				Thread.sleep(100);

			RecordingResultsPanel panel = new RecordingResultsPanel();
			new ResultListenerThread("q1", monitor, panel).run();
			SwingUtilities.invokeAndWait(() -> {
			});

			assertTrue(panel.finished);
			assertNotNull("no rows shown", panel.results);
			Set<String> names = new TreeSet<String>();
			for (String[] row : panel.results)
				names.add(row[0]);
			assertEquals(new TreeSet<String>(Arrays.asList("Bob", "Carol", "Dave")), names);
			assertEquals(1, panel.pages);
		} finally {
			monitor.stop();
			reasoner.dispose();
		}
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

		Window prompt = MenuActionsTest.waitForWindow(w -> {
			JOptionPane pane = MenuActionsTest.find(w, JOptionPane.class);
			return pane != null && "Insert Query ID".equals(pane.getMessage());
		});
		assertNotNull("no id prompt", prompt);
		SwingUtilities.invokeAndWait(() -> {
			MenuActionsTest.find(prompt, JTextField.class).setText("q1");
			MenuActionsTest.find(prompt, JButton.class).doClick();
		});
		Window message = MenuActionsTest.waitForWindow(w -> w instanceof Dialog && "ERROR!".equals(((Dialog) w).getTitle()));
		assertNotNull("no message that the catalog refused the id", message);
		SwingUtilities.invokeAndWait(message::dispose);
		t.join(10000);

		assertFalse(t.isAlive());
		assertEquals(Boolean.FALSE, saved[0]);
	}
}
