/*
 * Builds RoleGraphPane for the teaches role from the sample mappings whose heads name it, then
 * inspects the pane's jgraphx model. The pane and its frame are made on the event thread. The
 * graph is reached through the top component of the pane's first JSplitPane, and cells are looked
 * up by id. load is shared with the concept and attribute pane listener tests.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;

/**
 * The role pane on the sample specification (mastro-api/sample, its PostgreSQL database set up by
 * sample/setup-db.sh). Needs a display (Xvfb).
 */
public class RoleGraphPaneTest {

	@Test
	public void paintsARoleWhoseRangeFunctorHasAPrefix() throws Exception {
		// Gives the course functor in the teaches mapping a ":" prefix.
		String mappings = new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()))
				.replace("course($course_code))", ":course($course_code))");
		InformationIntegrationSystem iis = load(mappings);
		String role = "http://www.example.org/university/teaches";
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(iis.getGGMList(), role);
		RoleGraphPane[] pane = new RoleGraphPane[1];
		HomeFrame[] hf = new HomeFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			hf[0] = new HomeFrame(iis);
			pane[0] = new RoleGraphPane(subSet, role, iis.getDataSourceTables(), hf[0]);
		});
		mxGraphModel model = (mxGraphModel) ((mxGraphComponent) ((JSplitPane) pane[0].getComponent(0)).getTopComponent()).getGraph().getModel();
		// The expected id is "object_", the mapping id M4_teaches, then the functor
		// course(course_code) without the ":" prefix.
		mxCell range = (mxCell) model.getCell("object_M4_teachescourse(course_code)");
		assertNotNull(range);
		// A positive x shows the range cell was placed by the layout rather than left at the
		// origin.
		assertTrue(range.getGeometry().getX() > 0);
		SwingUtilities.invokeAndWait(hf[0]::dispose);
	}

	/** Loads the sample with the given mappings text, as HomeFrame's Initialize does. */
	public static InformationIntegrationSystem load(String mappings) throws Exception {
		// Writes the given text to a temporary file removed when the JVM exits, so tests can load
		// edited copies of the sample mappings.
		File file = Files.createTempFile("mappings", ".xml").toFile();
		file.deleteOnExit();
		Files.write(file.toPath(), mappings.getBytes("UTF-8"));
		InformationIntegrationSystem iis = new InformationIntegrationSystem();
		iis.setTBoxProp(new File("sample/tbox.owl").getAbsolutePath());
		iis.setConstarintProp(new File("sample/constraints.txt").getAbsolutePath());
		iis.setMappingsProp(file.getAbsolutePath());
		// Loads synchronously on the calling thread and must succeed.
		assertTrue(iis.loadSystem(null).doInBackground());
		return iis;
	}
}
