package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.panels.ConfigurationManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.DatasourceManagerPanel;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.protege.editor.owl.model.OWLModelManager;

/**
 * The Configuration view's panels (on a display, e.g. under Xvfb), on the sample data source
 * (the PostgreSQL database mastro_sample made by mastro-api/sample/setup-db.sh).
 */
public class PanelsTest {

	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/mastro_sample";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void resetHub() {
		MastroHub.reset();
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		MastroHub.reset();
	}

	/**
	 * Saving with no mapping file set (as on closing the view with unsaved work) asks for a new
	 * file and writes the current configuration into it.
	 */
	@Test(timeout = 60000)
	public void savingWithoutAFileWritesTheWorkToTheNewFile() throws Exception {
		DatasourceManagerPanel ds = new DatasourceManagerPanel(null, false);
		ds.setup(new String[][] { { "org.postgresql.Driver", "datasource", URL, "postgres", "" } });
		MastroConfigurationViewComponent view = new MastroConfigurationViewComponent() {
			@Override
			public DatasourceManagerPanel getDatasourceManagerPanel() {
				return ds;
			}

			// no Protégé workspace around the view
			@Override
			public OWLModelManager getOWLModelManager() {
				return null;
			}
		};
		ConfigurationManagerPanel panel = new ConfigurationManagerPanel(view, "");
		File file = new File(folder.getRoot(), "new.xml");
		Thread t = new Thread(() -> panel.saveFile(null));
		t.setDaemon(true);
		t.start();
		Window dialog = MenuActionsTest.waitForWindow(w -> MenuActionsTest.find(w, JFileChooser.class) != null);
		assertNotNull("no file chooser", dialog);
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = MenuActionsTest.find(dialog, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		t.join(30000);
		assertFalse(t.isAlive());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(URL));
	}

	/**
	 * Opening the data source at once (precomputed reasoner) on a database that does not exist
	 * reports the failure and leaves the panel not connected.
	 */
	@Test(timeout = 60000)
	public void aFailedConnectionIsNotConnected() throws Exception {
		DatasourceManagerPanel ds = new DatasourceManagerPanel(null, false);
		ds.setup(new String[][] { { "org.postgresql.Driver", "datasource", URL + "_missing", "postgres", "" } });
		Thread t = new Thread(ds::disableJDBC);
		t.setDaemon(true);
		t.start();
		Window message = MenuActionsTest.waitForWindow(w -> w instanceof Dialog && "Connection Failed!".equals(((Dialog) w).getTitle()));
		assertNotNull("no failure message", message);
		SwingUtilities.invokeAndWait(message::dispose);
		t.join(10000);
		assertFalse(t.isAlive());
		assertFalse(ds.isConnectedToDB());
	}
}
