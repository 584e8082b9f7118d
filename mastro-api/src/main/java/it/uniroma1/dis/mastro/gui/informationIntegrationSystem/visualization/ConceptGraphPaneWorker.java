package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.RepaintManager;
import javax.swing.SwingWorker;

/**
 * This class produces an {@link ConceptGraphPane} in background such that the
 * main thread continues to give the user the responsiveness he expects.
 */
public class ConceptGraphPaneWorker extends SwingWorker<Void, Void> {
	private String concept;
	private InformationIntegrationSystem informationIntegrationSystem;
	private HomeFrame homeFrame;
	private JSplitPane splitPane;
	private int location;
	private ExplorerPane explorerPane;
	private boolean updateExplorerPane;
	private List<GeneralGAVMapping> subSet;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param conc
	 *            the {@link String} concept.
	 * @param informationIntegrationSystem
	 *            the {@link InformationIntegrationSystem} instance from which
	 *            one can retrieve some information just to display.
	 * @param homeFrame
	 *            the {@link HomeFrame} instance.
	 * @param splitPane
	 *            the {@link JSplitPane} instance from which we set the new
	 *            {@link ConceptGraphPane} to be displayed.
	 * @param location
	 *            the divider location of <b>splitPane</b> to set after setting
	 *            the new component.
	 * @param explorerPane
	 *            the {@link ExplorerPane} instance containing the concept to be
	 *            selected.
	 * @param updateExplorer
	 *            a {@link Boolean} value to say if we have to update the
	 *            <b>explorerPane</b> or not.
	 */
	public ConceptGraphPaneWorker(String conc,
			InformationIntegrationSystem informationIntegrationSystem,
			HomeFrame homeFrame, JSplitPane splitPane, int location,
			ExplorerPane explorerPane, boolean updateExplorer) {
		this.concept = conc;
		this.informationIntegrationSystem = informationIntegrationSystem;
		this.homeFrame = homeFrame;
		this.splitPane = splitPane;
		this.location = location;
		this.explorerPane = explorerPane;
		this.updateExplorerPane = updateExplorer;
	}

	@Override
	public Void doInBackground() {
		// Collects the mappings whose head has an atom named after the concept. They are the only
		// ones handed to the graph pane.
		this.subSet = ExtModuleSimulator
				.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
						this.informationIntegrationSystem.getGGMList(),
						this.concept);
		return null;
	}

	@Override
	public void done() {
		// When the flag is false the explorer selection is left unchanged.
		if (this.updateExplorerPane)
			this.explorerPane.selectConcept(this.concept);
		this.splitPane
				.setRightComponent(new ConceptGraphPane(
						this.subSet,
						this.concept,
						this.informationIntegrationSystem.getDataSourceTables(),
						this.homeFrame));
		// Lays out the pending invalid components, including the new right pane, before the
		// divider is moved.
		RepaintManager.currentManager(this.splitPane)
				.validateInvalidComponents();
		// The divider is placed last, after the right component has been replaced and validated.
		this.splitPane.setDividerLocation(this.location);
	}
}
