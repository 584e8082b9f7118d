/*
 * Opens the view of one mapping, chosen by ID, on the right side of a split pane. doInBackground
 * walks the system's mapping list until it reaches the mapping whose ID equals mapID and keeps it
 * in foundMap. SwingWorker then runs done on the event thread. done can select that mapping in the
 * explorer, then installs a SingleMapGraphPane built from it and the data source tables, and
 * restores the divider to the given location.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.Iterator;

import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.SwingWorker;

public class SingleMapGraphPaneWorker extends SwingWorker<Void, Void> {


	private String mapID;
	private InformationIntegrationSystem informationIntegrationSystem;
	private HomeFrame homeFrame;
	private JSplitPane splitPane;
	private int location;
	private ExplorerPane explorerPane;
	private boolean updateExplorerPane;
	private GeneralGAVMapping foundMap;


	public SingleMapGraphPaneWorker(String mapID, 
			InformationIntegrationSystem informationIntegrationSystem,
			HomeFrame homeFrame, 
			JSplitPane splitPane, 
			int location,
			ExplorerPane explorerPane,
			boolean updateExplorer) {
		this.mapID = mapID;
		this.informationIntegrationSystem = informationIntegrationSystem;
		this.homeFrame = homeFrame;
		this.splitPane = splitPane;
		this.location = location;
		this.explorerPane = explorerPane;
		this.updateExplorerPane = updateExplorer;
	}

	@Override
	public Void doInBackground() {
		// Explore the mapping list to find the right mapping
		Iterator<GeneralGAVMapping> iterator = informationIntegrationSystem.getGGMList().iterator();
		GeneralGAVMapping tmpMap = iterator.next();
		while(iterator.hasNext() && !tmpMap.getId().equals(mapID)) {
			tmpMap = iterator.next();
		}
		foundMap = tmpMap;
		return null;
	}
	
	@Override
	public void done() {
		// If no mapping was stored, the split pane is left as it was.
		if (foundMap == null) return;
		if (updateExplorerPane) explorerPane.selectMapping(mapID);
		splitPane.setRightComponent(new SingleMapGraphPane(foundMap, informationIntegrationSystem.getDataSourceTables(), homeFrame));
		
		// Lays out the new pane before the divider is moved, so the restored position applies to
		// it.
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		splitPane.setDividerLocation(location);
	}

}
