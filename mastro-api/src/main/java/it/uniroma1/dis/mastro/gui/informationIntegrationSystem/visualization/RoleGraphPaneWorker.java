/*
 * Builds the role view on the right side of a split pane without blocking the Swing event thread.
 * doInBackground keeps the mappings whose head has an atom named after the role and stores them in
 * subSet. SwingWorker then runs done on the event thread. done can select the role in the
 * explorer, then installs a RoleGraphPane built from that subset and the data source tables.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.SwingWorker;

public class RoleGraphPaneWorker extends SwingWorker<Void, Void> {


	private String concept;
	private InformationIntegrationSystem informationIntegrationSystem;
	private HomeFrame homeFrame;
	private JSplitPane splitPane;
	private int location;
	private ExplorerPane explorerPane;
	private boolean updateExplorerPane;
	private List<GeneralGAVMapping> subSet;


	public RoleGraphPaneWorker(String conc, 
			InformationIntegrationSystem informationIntegrationSystem,
			HomeFrame homeFrame, 
			JSplitPane splitPane, 
			int location,
			ExplorerPane explorerPane,
			boolean updateExplorer) {
		concept = conc;
		this.informationIntegrationSystem = informationIntegrationSystem;
		this.homeFrame = homeFrame;
		this.splitPane = splitPane;
		this.location = location;
		this.explorerPane = explorerPane;
		this.updateExplorerPane = updateExplorer;
	}

	@Override
	public Void doInBackground() {
		subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(informationIntegrationSystem.getGGMList(), concept);
		return null;
	}
	
	@Override
	public void done() {
		if (updateExplorerPane) explorerPane.selectRole(concept);
		splitPane.setRightComponent(new RoleGraphPane(
				subSet, concept, informationIntegrationSystem.getDataSourceTables(), homeFrame));
		// Lays out the new pane now, so that the divider position set on the next line applies to
		// the final layout.
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		splitPane.setDividerLocation(location);
	}

}
