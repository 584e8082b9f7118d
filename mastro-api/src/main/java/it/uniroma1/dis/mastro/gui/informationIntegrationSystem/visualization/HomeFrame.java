package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import com.mxgraph.swing.mxGraphOutline;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.InitializeMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.LoadConstraintsMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.LoadMappingsMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.LoadOBDAMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.LoadOntologyMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.RapidSaveMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.SaveMIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.SaveR2MIActionListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.ShowMappingsListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.ShowOntologyListener;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.StopInitMIActionListener;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ProgressMonitor;
import javax.swing.RepaintManager;

/**
 * 
 * The frame to be used to visualize a mapping specification.
 * 
 *
 */
public class HomeFrame extends JFrame{

	private InformationIntegrationSystem informationIntegrationSystem;
	private JSplitPane splitPane;
	private ExplorerPane explorerPane;
	private ProgressMonitor progressMonitor;
	private JPanel outlineContainer;

	/**
	 * The basic constructor required to set-up the main frame.
	 * Receives as input the external module component to be visualized.
	 * 
	 * @param iis the "context" or the module
	 */
	public HomeFrame(InformationIntegrationSystem iis) {
		// The title starts with a status line showing nothing loaded; resetsetTitle later replaces
		// it with the bare application name.
		super("MappingSmartVis - ONTOLOGY: none    CONSTRAINTS: none    MAPPINGS: none    LOADED: false");
		this.informationIntegrationSystem = iis;
		// The menu listeners are built here with this frame, before the split pane and explorer
		// fields are assigned in createSplitPane.
		this.setJMenuBar(createMenuBar());
		add(createSplitPane(), BorderLayout.CENTER);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// OR-ing MAXIMIZED_BOTH into the current state keeps any other state bits that are already
		// set.
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
		// The frame is made visible only after the menu bar and split pane have been added.
		setVisible(true);
	}
	
	/**
	 * Inner method for the creation of the splitting panel
	 */
	private JSplitPane createSplitPane() {
		// Add usual components to the split pane
		JSplitPane verticalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// HORIZONTAL_SPLIT places the explorer on the left and the graph view on the right,
		// despite the variable name.
		verticalSplit.setContinuousLayout(true);
		verticalSplit.setOneTouchExpandable(true);

		//explorer panel set-up
		ExplorerPane explorer = new ExplorerPane();
		// The left side is a BorderLayout panel: the explorer goes at NORTH and the graph outline
		// at SOUTH.
		verticalSplit.setLeftComponent(new JPanel());
		((JPanel) verticalSplit.getLeftComponent()).setLayout(new BorderLayout());
		((JPanel)verticalSplit.getLeftComponent()).add(explorer, BorderLayout.NORTH);

		//add the outline panel in the bottom area of the explorer panel
		JPanel outline = new JPanel(new BorderLayout());
		((JPanel)verticalSplit.getLeftComponent()).add(outline, BorderLayout.SOUTH);
		
		//right-side panel
		verticalSplit.setRightComponent(new JPanel());
		// Set visual properties of the components
		verticalSplit.setDividerLocation(205);

		// These fields are used by every show, reset and outline method, so all three must be set
		// before any menu action runs.
		this.outlineContainer = outline;
		this.splitPane = verticalSplit;
		this.explorerPane = explorer;
		
		return verticalSplit;
	}
	

	
	/**
	 * Inner method for the creation of the menu bar
	 */
	private JMenuBar createMenuBar(){
		// Each item gets its own listener bound to this frame; the "Save" item and the
		// "Specification" menu both use the S mnemonic.
		JMenuBar menu = new JMenuBar();

		//File Menu
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menu.add(fileMenu);
		
		//set OBDA Mastro specification menu item
		JMenuItem obdaLoadMI = new JMenuItem("Set OBDA Mastro specification...");
		obdaLoadMI.setMnemonic(KeyEvent.VK_O);
		obdaLoadMI.addActionListener(new LoadOBDAMIActionListener(this));
		//set ontology menu item
		JMenuItem ontoLoadMI = new JMenuItem("Set ontology...");
		ontoLoadMI.setMnemonic(KeyEvent.VK_T);
		ontoLoadMI.addActionListener(new LoadOntologyMIActionListener(this));
		fileMenu.add(ontoLoadMI);
		//set constraint menu item
		JMenuItem constraintsLoadMI = new JMenuItem("Set constraints...");
		constraintsLoadMI.setMnemonic(KeyEvent.VK_C);
		constraintsLoadMI.addActionListener(new LoadConstraintsMIActionListener(this));
		fileMenu.add(constraintsLoadMI);
		//set mapping menu item
		JMenuItem mapLoadMI = new JMenuItem("Set mappings...");
		mapLoadMI.setMnemonic(KeyEvent.VK_M);
		mapLoadMI.addActionListener(new LoadMappingsMIActionListener(this));
		fileMenu.add(mapLoadMI);

		//initialize menu item
		JMenuItem retrieveOntologyMI = new JMenuItem("Initialize...");
		retrieveOntologyMI.setMnemonic(KeyEvent.VK_I);
		retrieveOntologyMI.addActionListener(new InitializeMIActionListener(this));
		fileMenu.add(retrieveOntologyMI);

		//interrupt menu item
		JMenuItem stopInitMI = new JMenuItem("Stop initialization");
		stopInitMI.addActionListener(new StopInitMIActionListener(this));
		fileMenu.add(stopInitMI);
		// Stop stays disabled until something enables it; nothing in this class does.
		stopInitMI.setEnabled(false);
		
		//spec menu		
		JMenu specMenu = new JMenu("Specification");
		specMenu.setMnemonic(KeyEvent.VK_S);
		menu.add(specMenu);
		
		//show ontology menu item
		JMenuItem showOntology = new JMenuItem("Ontology");
		showOntology.addActionListener(new ShowOntologyListener(this));
		specMenu.add(showOntology);
		
		//show mappings menu item
		JMenuItem showMappings = new JMenuItem("Mappings");
		showMappings.addActionListener(new ShowMappingsListener(this));
		specMenu.add(showMappings);
		
		
		//save as menu item
		JMenu saveMenu = new JMenu("Save as");
		fileMenu.add(saveMenu);
		//save as MASTRO
		JMenuItem saveMI = new JMenuItem("Save in MASTRO format...");
		saveMI.addActionListener(new SaveMIActionListener(this));
		saveMenu.add(saveMI);
		//save as R2RML
		JMenuItem saveR2MI = new JMenuItem("Save in R2RML format...");
		saveR2MI.addActionListener(new SaveR2MIActionListener(this));
		saveMenu.add(saveR2MI);	
		
		JMenuItem rapidsaveMI = new JMenuItem("Save");
		rapidsaveMI.setMnemonic(KeyEvent.VK_S);
		rapidsaveMI.addActionListener(new RapidSaveMIActionListener(this));
		fileMenu.add(rapidsaveMI);	
		// The listeners enable and disable the items 0 to 6 of this menu by position (3 is
		// Initialize, 4 Stop initialization), so this item comes after them.
		fileMenu.add(obdaLoadMI);
		
		
		
		return menu;
	}

	

	/**
	 * Method to use to set in the visualization panel a ConceptGraphPane object making the system expand all
	 * visualized generalgavmappings.
	 * 
	 * @param conc the name of the concept to show
	 */
	public void showConceptGraph(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried concept
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location, and select the node in the explorer
		splitPane.setRightComponent(new ConceptGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
		// The explorer selection changes only in the non-Int show methods.
		explorerPane.selectConcept(conc);
		
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	/**
	 * Method to use to set in the visualization panel an AttributeGraphPane object making the system expand all
	 * visualized generalgavmappings, usually according to a user preference.
	 *  
	 * @param conc the name of the attribute to show
	 */public void showAttributeGraph(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried attribute
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location, and select the node in the explorer
		splitPane.setRightComponent(new AttributeGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
		explorerPane.selectAttribute(conc);
		
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	 /**
	  * Method to use to set in the visualization panel a RoleGraphPane object making the system expand all
	  * visualized generalgavmappings, usually according to a user preference.
	  * 
	  * @param conc the name of the role to show
	  */
	public void showRoleGraph(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried role
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location, and select the node in the explorer
		splitPane.setRightComponent(new RoleGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
		explorerPane.selectRole(conc);
				
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	/**
	 * Method to use to set in the visualization panel a SingleMapGraphPane object making the system expand all
	 * visualized generalgavmappings, usually according to a user preference.
	 * 
	 * @param mapID the ID of the mapping to show
	 */
	public void showSingleMapGraph(String mapID) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get the mapping to be visualized
		Iterator<GeneralGAVMapping> it = informationIntegrationSystem.getGGMList().iterator();
		// The first mapping is taken before any ID is compared, so the mapping list must not be
		// empty.
		GeneralGAVMapping tmpMap  = it.next();
		// The loop stops at the first mapping whose ID equals mapID.
		while(it.hasNext() && !tmpMap.getId().equals(mapID)){
			tmpMap = it.next();
		}
		
		//select the node in the explorer
		explorerPane.selectMapping(mapID);
		//set the graph pane in the right location
		splitPane.setRightComponent(new SingleMapGraphPane(tmpMap, informationIntegrationSystem.getDataSourceTables(), this));		
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	/**
	 * Method to use to set in the visualization panel a TabGraphPane object making the system expand all
	 * visualized generalgavmappings, usually according to a user preference.
	 * 
	 * @param tab the name of the table to show
	 */
	public void showTabMapGraph(String tab) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting data from the visualized tbale
		List<GeneralGAVMapping> targetGGMSubset = ExtModuleSimulator.getSubsetOfGGMGettingDataFromTable(
				informationIntegrationSystem.getGGMList(), tab);
		//set the graph pane in the right location, and select the node in the explorer
		splitPane.setRightComponent(new TabGraphPane(targetGGMSubset, tab, this));
		// The table pane gets only the filtered mappings and, unlike the other panes, no
		// data-source tables.
		explorerPane.selectTable(tab);
				
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	/**
	 * Same as showConceptGraph but leaves the explorer selection unchanged. Like every show
	 * method, it saves the divider location first. It forces layout with validateInvalidComponents
	 * and then restores the location, because replacing the right component can move the divider.
	 */
	public void showConceptGraphInt(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried concept
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location, not altering the explorer selections
		splitPane.setRightComponent(new ConceptGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
		
		
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	
	/**
	 * Same as showAttributeGraph but leaves the explorer selection unchanged.
	 */
	public void showAttributeGraphInt(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried attribute
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location, not altering the explorer selections
		splitPane.setRightComponent(new AttributeGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
				
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	
	/**
	 * Same as showRoleGraph but leaves the explorer selection unchanged.
	 */
	public void showRoleGraphInt(String conc) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting materialized data for the queried role
		List<GeneralGAVMapping> subSet = ExtModuleSimulator.getSubsetOfGGMWhoseHeadContainingsAtomNamed(
				informationIntegrationSystem.getGGMList(), conc);
		//set the graph pane in the right location and didn't alter the explorer selection
		splitPane.setRightComponent(new RoleGraphPane(subSet, conc, informationIntegrationSystem.getDataSourceTables(), this));
				
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	
	/**
	 * Same as showSingleMapGraph but leaves the explorer selection unchanged.
	 */
	public void showSingleMapGraphInt(String mapID) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get the mapping to be visualized
		Iterator<GeneralGAVMapping> it = informationIntegrationSystem.getGGMList().iterator();
		// As in showSingleMapGraph, the mapping list must hold at least one mapping.
		GeneralGAVMapping tmpMap  = it.next();
		while(it.hasNext() && !tmpMap.getId().equals(mapID)){
			tmpMap = it.next();
		}
		
		
		//set the graph pane in the right location and didn't alter the explorer selection
		splitPane.setRightComponent(new SingleMapGraphPane(tmpMap, informationIntegrationSystem.getDataSourceTables(), this));		
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	
	/**
	 * Same as showTabMapGraph but leaves the explorer selection unchanged.
	 */
	public void showTabMapGraphInt(String tab) {

		//get the current location of the divider
		int location = splitPane.getDividerLocation();
		//get only the mappings getting data from the visualized tbale
		List<GeneralGAVMapping> targetGGMSubset = ExtModuleSimulator.getSubsetOfGGMGettingDataFromTable(
				informationIntegrationSystem.getGGMList(), tab);
		// The subset size goes only to standard output; the pane receives the same list.
		System.out.println(" --> "+targetGGMSubset.size()+" <--");
		//set the graph pane in the right location and didn't alter the explorer selection
		splitPane.setRightComponent(new TabGraphPane(targetGGMSubset, tab, this));
				
		//force the repaint
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		//force the re-setting of location
		splitPane.setDividerLocation(location);
	}

	
	/**
	 * Method to use to enforce the visualization panel to display an empty panel.
	 * 
	 */
	public void resetVisualizationPanel(){
		// Unlike the show methods, this does not save or restore the divider location.
		splitPane.setRightComponent(new JPanel());
	}

	/**
	 * Method to use to update the ontology tree in the explorer panel with data
	 * retrieved from the System in the backend.
	 * 
	 */
	public void updateOntologyTree(){
		// The ontology tree is built from the alphabet of the TBox held by the integration system.
		explorerPane.updateOntologyTree(informationIntegrationSystem.gettBox().getAlphabet());
	}
	
	/**
	 * Method to use to update the mappings tree in the explorer panel with data
	 * retrieved from the System in the backend.
	 * 
	 */
	public void updateMappingsTree(){
		explorerPane.updateMappingsTree(informationIntegrationSystem.getGGMList());
	}
	
	
	/**
	 * Method to use to update the tables tree in the explorer panel with data
	 * retrieved from the System in the backend.
	 * 
	 */
	public void updateTablesTree(){
		explorerPane.updateTablesTree(informationIntegrationSystem.getDataSourceTables());
	}
	
	/**
	 * Method to use to blank out all the trees in the explorer panel.
	 * 
	 */
	public void resetExplorerPane(){
		// Each tree is given null to blank it.
		explorerPane.updateOntologyTree(null);
		explorerPane.updateMappingsTree(null);
		explorerPane.updateTablesTree(null);
	}
	

	/**
	 * Method to use to enforce the graphOutlines panel to contain an empty panel.
	 * 
	 */
	public void resetGraphOutline(){
		
		// Clears the outline container; setOutline fills it again.
		outlineContainer.removeAll();
		outlineContainer.revalidate();
		outlineContainer.repaint();
	}

	/**
	 * Method to use to restore the default content of the left panel of the main visualization panel
	 * of this frame, that is to say the explorer
	 * 
	 */
	public void restoreExplorerPane() {
		explorerPane.restore();
	}

	
	/**
	 * Method to use to update the body of a mapping in the underlying Module object
	 * @param currentMapID the ID of the mapping to be updated
	 * @param text the new textual representation of both the body and the AST
	 * @return the new textual representation of the updated mapping
	 */
	public String updateMappingBody(String currentMapID, String text) {
		return informationIntegrationSystem.updateMappingBody(currentMapID, text);
	}
	
	
	/**
	 * Method to use to update the head of a mapping in the underlying Module object
	 * @param currentMapID the ID of the mapping to be updated
	 * @param text the new textual representation of both the head and the AST
	 * @return the new textual representation of the updated mapping
	 */
	
	public String updateMappingHead(String currentMapID, String 	text) {
		return informationIntegrationSystem.updateMappingHead(currentMapID, text);
	}
	
	/**
	 * Method to get a reference to the current info oriented theories set comprising tbox, abox and constraints
	 * @return the current info oriented theories set comprising tbox, abox and constraints
	 */
	
	public InformationIntegrationSystem getInformationIntegrationSystem() {
		
		return this.informationIntegrationSystem;
	}
	

	/**
	 * Returns null until setProgressMonitor has been called.
	 */
	public ProgressMonitor getProgressMoniotr() {
		return this.progressMonitor;
	}
	
	public void resetsetTitle(){
		// Drops the status part of the title set by the constructor.
		this.setTitle("MappingSmartVis");
	}
	
	public void setProgressMonitor(ProgressMonitor pm){
		this.progressMonitor = pm;
	}

	public void cancelProgressMonitor() {
		// setProgressMonitor must have been called first, otherwise progressMonitor is null here.
		progressMonitor.close();
		
	}
	public void setOutline(mxGraphOutline outline){
		// Only one outline is kept; any previous one is removed first.
		outlineContainer.removeAll();
		// 200 px wide fits inside the 205 px left area set by the initial divider location.
		outline.setPreferredSize(new Dimension(200,90));
		outlineContainer.add(outline, BorderLayout.CENTER);
		// revalidate and repaint are needed because components changed after the container was
		// already shown.
		outlineContainer.revalidate();
		outlineContainer.repaint();
	}
	
}
