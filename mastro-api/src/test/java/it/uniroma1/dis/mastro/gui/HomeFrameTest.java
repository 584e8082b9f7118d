/*
 * Drives the desktop window through its own menus. openAndInitialize starts main and finds the
 * newly shown HomeFrame. It approves the sample's mastro.properties in the file chooser, clicks
 * Initialize and polls the title until it ends with "LOADED: true". Frame work runs on the event
 * thread through invokeAndWait or invokeLater, while the test thread polls the window lists for
 * the dialogs those actions open. Failed loads call doInBackground directly on the test thread,
 * then find and dispose the message dialog. Saved files are read back into fresh
 * InformationIntegrationSystem instances.
 */
package it.uniroma1.dis.mastro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.Test;

/**
 * The desktop window on the sample specification (mastro-api/sample, its PostgreSQL database set up by
 * sample/setup-db.sh), driven through the menu items that HomeFrame builds. Needs a display (Xvfb).
 */
public class HomeFrameTest {

	@Test
	public void loadsAndInitializesTheSampleThroughTheMenus() throws Exception {
		HomeFrame hf = openAndInitialize();
		InformationIntegrationSystem iis = hf.getInformationIntegrationSystem();
		assertTrue(hf.getTitle(), hf.getTitle().endsWith("LOADED: true"));
		assertTrue(iis.loadedSystem());
		String mappings = new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()));
		// Counts the mappings in the sample file: split yields one more piece than there are
		// "<mapping id=" occurrences, so five mappings give six pieces and 5.
		assertEquals(mappings.split("<mapping id=").length - 1, iis.getGGMList().size());
		assertTrue(iis.getDataSourceTables().contains("person"));

		// selecting a concept in the explorer's ontology tree shows its graph pane
		SwingUtilities.invokeAndWait(() -> {
			// The explorer is the first JTabbedPane in a depth-first search, and its tab 0 is
			// taken to be the ontology tree. If several rows end with Student, the last one
			// selected wins.
			JTree tree = (JTree) find(hf.getContentPane(), JTabbedPane.class).getComponentAt(0);
			for (int r = 0; r < tree.getRowCount(); r++)
				if (tree.getPathForRow(r).getLastPathComponent().toString().endsWith("Student"))
					tree.setSelectionRow(r);
		});
		// invokeAndWait has returned, so the selection listener has already replaced the right
		// side of the first JSplitPane.
		assertTrue(find(hf.getContentPane(), JSplitPane.class).getRightComponent() instanceof ConceptGraphPane);
		SwingUtilities.invokeAndWait(hf::dispose);
	}

	@Test
	public void switchingTabsClearsTheConceptSelection() throws Exception {
		HomeFrame hf = openAndInitialize();
		JTabbedPane explorer = find(hf.getContentPane(), JTabbedPane.class);
		JTree concepts = (JTree) explorer.getComponentAt(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < concepts.getRowCount(); r++)
				if (concepts.getPathForRow(r).getLastPathComponent().toString().endsWith("Student"))
					concepts.setSelectionRow(r);
			// Switches to tab 2 in the same event, right after the selection.
			explorer.setSelectedIndex(2);
		});
		assertEquals(0, concepts.getSelectionCount());
		SwingUtilities.invokeAndWait(hf::dispose);
	}

	@Test
	public void showsTheMappingWhoseIdBeginsAnotherId() throws Exception {
		HomeFrame hf = openAndInitialize();
		InformationIntegrationSystem iis = hf.getInformationIntegrationSystem();
		JTabbedPane explorer = find(hf.getContentPane(), JTabbedPane.class);
		// Iterates over a copy because the loop adds to the list that getGGMList returns. The
		// added mapping has id "M5", a prefix of "M5_name", and shares M5_name's head, term
		// mappings and body.
		for (GeneralGAVMapping m : new ArrayList<GeneralGAVMapping>(iis.getGGMList()))
			if (m.getId().equals("M5_name"))
				iis.getGGMList().add(new GeneralGAVMapping(iis.getSystem().getDomainFactory(), "M5", m.getHead(), m.getTermMappings(),
						m.getBody(), iis.gettBox(), iis.getDataSourceManager()));
		SwingUtilities.invokeAndWait(() -> {
			// Rebuilds the tree so the new M5 entry appears before it is looked up.
			hf.updateMappingsTree();
			// on the Mappings tab already, so no tab switch clears the selection
			explorer.setSelectedIndex(1);
			// Must select the node named exactly M5, not M5_name, whose id begins with it.
			hf.showSingleMapGraph("M5");
		});
		JTree mappings = (JTree) explorer.getComponentAt(1);
		assertEquals("M5", mappings.getSelectionPath().getLastPathComponent().toString());
		SwingUtilities.invokeAndWait(hf::dispose);
	}

	@Test
	public void savesInMastroAndR2RMLFormatAndReadsBoth() throws Exception {
		HomeFrame hf = openAndInitialize();
		// Records each mapping as "id headPredicate" before saving, for comparison after reading
		// back.
		Set<String> heads = heads(hf.getInformationIntegrationSystem());
		File xml = Files.createTempFile("saved", ".xml").toFile();
		File r2rml = Files.createTempFile("saved", ".ttl").toFile();
		// Saves in MASTRO format first, then in R2RML. Each call returns only after the chooser is
		// approved and the events queued up to then have run.
		clickAndChoose(hf, "Save in MASTRO format...", xml);
		clickAndChoose(hf, "Save in R2RML format...", r2rml);
		// The frame is disposed before reading back, so each read uses its own new system.
		SwingUtilities.invokeAndWait(hf::dispose);

		InformationIntegrationSystem fromXml = readBack(xml);
		assertFalse(fromXml.getUsingR2RML());
		// The MASTRO file must give back the same ids and head predicates. The R2RML file is
		// checked only on the count of mappings.
		assertEquals(heads, heads(fromXml));
		InformationIntegrationSystem fromR2rml = readBack(r2rml);
		assertTrue(fromR2rml.getUsingR2RML());
		assertEquals(heads.size(), heads(fromR2rml).size());
	}

	@Test
	public void loadedMappingsAndTablesReachTheSystem() throws Exception {
		InformationIntegrationSystem iis = new InformationIntegrationSystem();
		HomeFrame[] hf = new HomeFrame[1];
		// Builds the frame on the event thread, and the one-element array carries it out of the
		// lambda.
		SwingUtilities.invokeAndWait(() -> hf[0] = new HomeFrame(iis));
		DomainFactory df = DomainFactory.getFactory();
		// Parses the sample TBox directly, writing the parser log to a temporary HTML file and
		// passing null and three empty lists.
		ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", Files.createTempFile("log", ".html").toString(), null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		// the mappings form that MappingsLoader reads: one mapping of Professor over the sample's database
		File mappings = Files.createTempFile("mappings", ".xml").toFile();
		// One mapping, M2_professor, over the mastro_sample database on the local PostgreSQL port
		// 5432.
		Files.write(mappings.toPath(), ("<ABox><datasource><manager>" + PostgresDataSourceManager.class.getName()
				+ "</manager><driver>org.postgresql.Driver</driver><url>jdbc:postgresql://127.0.0.1:5432/mastro_sample</url>"
				+ "<username>postgres</username><password></password></datasource><mappings><mapping id=\"M2_professor\">"
				+ "<head><CQBody><atom><AtomicConcept name=\"Professor\"><term><var name=\"x\"/>"
				+ "</term></AtomicConcept></atom></CQBody></head><body>SELECT id FROM person WHERE role = 'professor'</body>"
				+ "<map><objMap><dtVar>x</dtVar><sqlObjVarList funct=\"person\"><sqlObjVar>id</sqlObjVar></sqlObjVarList>"
				+ "</objMap></map></mapping></mappings></ABox>").getBytes());
		// Passes the parsed TBox, the frame and the system, with null and two empty sets.
		MappingsLoader loader = new MappingsLoader(tbox, null, mappings, iis, hf[0], df,
				new HashSet<String>(), new HashSet<GeneralGAVMapping>());
		// execute runs the loader on a worker thread. The latch opens when its state becomes DONE,
		// and only then are the system's mappings and tables checked.
		CountDownLatch done = new CountDownLatch(1);
		loader.addPropertyChangeListener(e -> { if (e.getNewValue() == SwingWorker.StateValue.DONE) done.countDown(); });
		loader.execute();
		assertTrue(done.await(60, TimeUnit.SECONDS));
		assertEquals(1, iis.getGGMList().size());
		assertTrue(iis.getDataSourceTables().toString(), iis.getDataSourceTables().contains("person"));
		SwingUtilities.invokeAndWait(hf[0]::dispose);
	}

	@Test(timeout = 30000)
	public void failedInitializationIsReportedOnTheEventThread() throws Exception {
		File mappings = Files.createTempFile("mappings", ".xml").toFile();
		// Points the sample's data source at a database name that does not exist, so connecting
		// fails during the load.
		Files.write(mappings.toPath(), new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()))
				.replace("5432/mastro_sample", "5432/no_such_database").getBytes());
		InformationIntegrationSystem iis = new InformationIntegrationSystem();
		iis.setTBoxProp(new File("sample/tbox.owl").getAbsolutePath());
		iis.setConstarintProp(new File("sample/constraints.txt").getAbsolutePath());
		iis.setMappingsProp(mappings.getAbsolutePath());
		// the message dialog is modal: shown from this thread, it would block the load here
		assertFalse(iis.loadSystem(null).doInBackground());
		// The failure message appears on the event thread, not here, so it has to be polled for
		// and closed.
		closeMessage();
	}

	@Test(timeout = 30000)
	public void failedMappingsLoadIsReportedOnTheEventThread() throws Exception {
		File mappings = Files.createTempFile("mappings", ".xml").toFile();
		// A lone "<ABox>" is incomplete XML, so reading it fails even though the TBox and frame
		// are null.
		Files.write(mappings.toPath(), "<ABox>".getBytes());
		MappingsLoader loader = new MappingsLoader(null, null, mappings, new InformationIntegrationSystem(), null,
				DomainFactory.getFactory(), new HashSet<String>(), new HashSet<GeneralGAVMapping>());
		// Runs synchronously on this thread and must return false.
		assertFalse(loader.doInBackground());
		closeMessage();
	}

	/** Waits for the message dialog that a failed load shows, and closes it. */
	private static void closeMessage() throws Exception {
		// Polls up to 200 times at 50 ms, about 10 seconds. The last showing JDialog found in a
		// pass is used.
		JDialog message = null;
		for (int i = 0; i < 200 && message == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) message = (JDialog) w;
		}
		assertNotNull("no message dialog", message);
		// Disposes on the event thread, which releases the modal dialog so the test can end within
		// its timeout.
		SwingUtilities.invokeAndWait(message::dispose);
	}

	/** Starts the program's main, sets the sample's mastro.properties and runs Initialize. */
	private static HomeFrame openAndInitialize() throws Exception {
		// Frames from earlier tests in the same JVM are excluded, so only the frame this main
		// opens is picked.
		Set<Frame> before = Set.of(Frame.getFrames());
		InformationIntegrationSystem.main(new String[0]);
		HomeFrame hf = null;
		// Polls up to 200 × 50 ms for a new HomeFrame that is showing.
		for (int i = 0; i < 200 && hf == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f instanceof HomeFrame && !before.contains(f) && f.isShowing()) hf = (HomeFrame) f;
		}
		assertNotNull("HomeFrame not opened", hf);
		// waits for the event that builds the frame to end, so this thread sees its menu bar
		SwingUtilities.invokeAndWait(() -> { });
		clickAndChoose(hf, "Set OBDA Mastro specification...", new File("sample/mastro.properties"));
		// Approving the specification is expected to put the ontology file name in the title.
		assertTrue(hf.getTitle(), hf.getTitle().contains("ONTOLOGY: tbox.owl"));
		// Uses invokeLater so this thread stays free to poll. The loop waits up to 1200 × 50 ms,
		// 60 seconds, and returns even if loading never finishes, leaving callers to check the
		// title.
		SwingUtilities.invokeLater(item(hf, "Initialize...")::doClick);
		for (int i = 0; i < 1200 && !hf.getTitle().endsWith("LOADED: true"); i++)
			Thread.sleep(50);
		return hf;
	}

	/**
	 * Loads the sample TBox and constraints with the given mappings file, synchronously on the
	 * calling thread.
	 */
	private static InformationIntegrationSystem readBack(File mappings) {
		InformationIntegrationSystem iis = new InformationIntegrationSystem();
		iis.setTBoxProp(new File("sample/tbox.owl").getAbsolutePath());
		iis.setConstarintProp(new File("sample/constraints.txt").getAbsolutePath());
		iis.setMappingsProp(mappings.getAbsolutePath());
		assertTrue(iis.loadSystem(null).doInBackground());
		return iis;
	}

	/**
	 * The TreeSet makes the comparison independent of order. Each key is the mapping id plus the
	 * name of the first head atom's predicate, and identical keys collapse into one.
	 */
	private static Set<String> heads(InformationIntegrationSystem iis) {
		Set<String> heads = new TreeSet<String>();
		for (GeneralGAVMapping m : iis.getGGMList())
			heads.add(m.getId() + " " + m.getHead().getConjunctedAtoms().iterator().next().getAtomicSet().getName());
		return heads;
	}

	/** Clicks a menu item whose listener opens a file chooser, and approves the given file. */
	private static void clickAndChoose(HomeFrame hf, String text, File file) throws Exception {
		// invokeLater, because the click opens a modal chooser, and invokeAndWait would not return
		// until the chooser closed.
		SwingUtilities.invokeLater(item(hf, text)::doClick);
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			// Takes the first showing dialog that contains a JFileChooser. find returns null for
			// any other dialog, and polling goes on for up to about 10 seconds.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					chooser = find((JDialog) w, JFileChooser.class);
		}
		assertNotNull("no file chooser for " + text, chooser);
		JFileChooser fc = chooser;
		// Selecting and approving on the event thread lets the menu item's listener go on with the
		// chosen file.
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file.getAbsoluteFile()); fc.approveSelection(); });
		// The empty task returns only after the events queued before it have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static JMenuItem item(HomeFrame hf, String text) {
		// Searches the top-level menus in order and returns the first match.
		for (int m = 0; m < hf.getJMenuBar().getMenuCount(); m++) {
			JMenuItem item = item(hf.getJMenuBar().getMenu(m), text);
			if (item != null) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// Submenus are searched recursively, and a JMenu's own text is never compared, only
			// the items inside it.
			JMenuItem item = c instanceof JMenu ? item((JMenu) c, text) : (JMenuItem) c;
			if (item != null && text.equals(item.getText())) return item;
		}
		return null;
	}

	/**
	 * Depth-first search that tests a component before its children, returning the first match in
	 * component order, or null if there is none.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			T found = k instanceof Container ? find((Container) k, type) : null;
			if (found != null) return found;
		}
		return null;
	}
}
