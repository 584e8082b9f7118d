/*
 * Finds, off the event thread, the GAV mappings that take data from one table, then shows them in
 * a new TabGraphPane as the split pane's right component. doInBackground stores the subset in
 * targetGGMSubset, and done reads that field; SwingWorker runs done on the event thread after
 * doInBackground returns.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.SwingWorker;

public class SingleTabGraphPaneWorker extends SwingWorker<Void, Void>{
	
	private String table; 
	private InformationIntegrationSystem informationIntegrationSystem;
	private HomeFrame homeFrame;
	private JSplitPane splitPane;
	private int location;
	private ExplorerPane explorerPane;
	/**
	 * When true, done also selects the table in explorerPane; when false, explorerPane is not
	 * touched.
	 */
	private boolean updateExplorerPane;
	private List<GeneralGAVMapping> targetGGMSubset;
	
	public SingleTabGraphPaneWorker(String tab, InformationIntegrationSystem informationIntegrationSystem, HomeFrame homeFrame,
			JSplitPane splitPane, int location, ExplorerPane explorerPane, boolean updateExplorerPane){
		table = tab;
		this.informationIntegrationSystem = informationIntegrationSystem;
		this.homeFrame = homeFrame;
		this.splitPane = splitPane;
		this.explorerPane = explorerPane;
		this.updateExplorerPane = updateExplorerPane;
		this.location = location;
	}

	@Override
	public Void doInBackground() {
		targetGGMSubset =ExtModuleSimulator.getSubsetOfGGMGettingDataFromTable(informationIntegrationSystem.getGGMList(), table);
		return null;
	}
	
	@Override
	public void done() {
		if(updateExplorerPane)
			explorerPane.selectTable(table);
		splitPane.setRightComponent(new TabGraphPane(targetGGMSubset, table, homeFrame));
		// The divider is set only after pending layout is validated, so the position passed to the
		// constructor is applied once the new right component is in place.
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		splitPane.setDividerLocation(location);
	}

}
