/*
 * Builds an AttributeGraphPane for name over an edited sample in which M5_name has two object
 * terms over id. It adds two extra name mappings, S and M9_name. Clicks go through
 * ConceptGraphPaneListenersTest.click, which calls mouseReleased on the pane's
 * AttributeGraphPaneListeners only. The asserts read a cell's collapsed flag as its selected
 * state.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPaneTest;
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
 * Clicks on the attribute pane of the sample specification (mastro-api/sample, its PostgreSQL
 * database set up by sample/setup-db.sh). Needs a display (Xvfb).
 */
public class AttributeGraphPaneListenersTest {

	@Test
	public void deselectingAnObjectKeepsTheDataOfAnotherSelectedObject() throws Exception {
		String sample = new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()));
		// M5_name gets two objects over id; S and M9_name have data ids shorter than and as long
		// as M5_name's
		String other = "<CQ string=\"name(person($id), $name)\"/>\n<SQLQuery string=\"SELECT id, name FROM person\"/>\n</mapping>\n";
		// The first replace adds name(learner($id), $name) to M5_name's head. The second inserts S
		// and M9_name right after the opening mappings tag.
		String mappings = sample.replace("\"name(person($id), $name)\"", "\"name(person($id), $name), name(learner($id), $name)\"")
				.replace("<mappings>", "<mappings>\n<mapping id=\"S\">\n" + other + "<mapping id=\"M9_name\">\n" + other);
		InformationIntegrationSystem iis = RoleGraphPaneTest.load(mappings);
		String attribute = "http://www.example.org/university/name";
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(iis.getGGMList(), attribute);
		HomeFrame[] hf = new HomeFrame[1];
		mxGraphComponent[] gc = new mxGraphComponent[1];
		SwingUtilities.invokeAndWait(() -> {
			hf[0] = new HomeFrame(iis);
			AttributeGraphPane pane = new AttributeGraphPane(subSet, attribute, iis.getDataSourceTables(), hf[0]);
			gc[0] = (mxGraphComponent) ((JSplitPane) pane.getComponent(0)).getTopComponent();
		});
		mxGraphModel model = (mxGraphModel) gc[0].getGraph().getModel();
		// selecting the data cell selects both objects of M5_name, then one object is deselected
		ConceptGraphPaneListenersTest.click(gc[0], (mxCell) model.getCell("data_M5_nameid"), AttributeGraphPaneListeners.class);
		// Clicking the data cell also selected the learner(id) object of the same mapping.
		assertTrue(((mxCell) model.getCell("object_M5_namelearner(id)")).isCollapsed());
		// A second click on the person(id) object deselects it, while learner(id) stays selected.
		ConceptGraphPaneListenersTest.click(gc[0], (mxCell) model.getCell("object_M5_nameperson(id)"), AttributeGraphPaneListeners.class);
		// The data cell stays selected because learner(id), which shares it, is still selected.
		assertTrue(((mxCell) model.getCell("data_M5_nameid")).isCollapsed());
		// data_M9_nameid is as long as data_M5_nameid and must stay unselected.
		assertFalse(((mxCell) model.getCell("data_M9_nameid")).isCollapsed());
		SwingUtilities.invokeAndWait(hf[0]::dispose);
	}
}
