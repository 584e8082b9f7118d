/*
 * Builds a Swing tab that draws, with JGraphX, a fixed stack of labelled bands (ontology, objects,
 * map, data, SQL, tables) for one table name and its list of mappings, above an editor pane in a
 * split pane. The constructor sets up a view-only mxGraph, creates the editor pane, calls
 * paintGraph, then puts graph and editor into a vertical split and hands an outline to the home
 * frame. paintGraph adds one map vertex and one SQL vertex per mapping, links each to the table
 * vertex, and centres the rows. switchView later finds the bands by their fixed cell ids and
 * shifts them when the split orientation toggles. Editor calls are forwarded to the editor pane.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes;

import com.mxgraph.layout.mxStackLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.SimpleEditorForPredPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.TabGraphPaneListeners;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.GraphPanelSplitterPropertyChangeListener;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;

public class TabGraphPane extends JPanel {

	private mxGraph graph;
	private mxGraphComponent graphComponent;
	/**
	 * Default parent of the graph; paintGraph puts the top-level container vertex under it.
	 */
	private Object parent;
	/**
	 * The list given to the constructor, stored as that reference and drawn once by the
	 * constructor's paintGraph call.
	 */
	private List<GeneralGAVMapping> mappings;
	/**
	 * Only written by setCurrentMapID and read by getCurrentMapID; nothing else in this class uses
	 * it.
	 */
	private String currentMapID;
	/**
	 * Starts false in the constructor and is changed only through setHeadEditing.
	 */
	private boolean headEditing;
	private FormattableTextPane queryArea;
	private JSplitPane splitPane; 
	private SimpleEditorForPredPane editorPane;
	private HomeFrame homeFrame;
	/**
	 * The tab name, which is also the label of the top container and the cell id of the table
	 * vertex.
	 */
	private String argument;

	public TabGraphPane(List<GeneralGAVMapping> GGMList, String tabName, HomeFrame homeFrame) {
		// The anonymous subclass makes cells unselectable, edges unconnectable and edge labels
		// fixed, so the drawing is view-only; clicks are handled by the mouse listener that
		// paintGraph installs.
		graph = new mxGraph(){
			@Override
			public boolean isCellSelectable(Object cell){
				return false;			
			}
			
			@Override
			public boolean isConnectableEdges(){
				return false;			
			}
			
			@Override
			public boolean isEdgeLabelsMovable(){
				return false;		
			}
		};
				
		this.argument = tabName;
		// Must be read before paintGraph runs, since every top-level vertex is inserted under it.
		parent = graph.getDefaultParent();
		this.homeFrame = homeFrame;
		graphComponent = new mxGraphComponent(graph);
		graphComponent.getViewport().setBackground(Color.WHITE);
		
		// Connecting, swimlane selection and dragging are turned off on the component as well,
		// matching the graph overrides.
		graphComponent.setConnectable(false);
		graphComponent.setSwimlaneSelectionEnabled(false);
		graphComponent.setDragEnabled(false);
		
		this.mappings = GGMList;
		this.headEditing = false;
		
		setLayout(new BorderLayout());
		// The editor pane must exist before paintGraph, because the non-empty branch passes
		// editorPane.getQueryArea() to the mouse listener.
		editorPane = new SimpleEditorForPredPane(this);
		queryArea = editorPane.getQueryArea();
		paintGraph(mappings, tabName);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setTopComponent(graphComponent);
		splitPane.setBottomComponent(editorPane);
		// 602 pixels leaves the graph its height above the editor; switchView restores the same
		// value when going back to vertical.
		splitPane.setDividerLocation(602);
		// The divider is locked in vertical mode; switchView unlocks it only in horizontal mode.
		splitPane.setEnabled(false);
		
		// The splitter listener gets the graph and its component; it is registered on the split
		// pane further down.
		PropertyChangeListener propertyChangeListener = new GraphPanelSplitterPropertyChangeListener(graph, graphComponent);

		// The home frame shows an outline of this tab's graph component.
		homeFrame.setOutline( new mxGraphOutline(graphComponent));
		
		splitPane.addPropertyChangeListener(propertyChangeListener);
		
		this.add(splitPane, BorderLayout.CENTER);
	}
	
	
	/**
	 * Draws the bands and the table vertex for name, plus one map/SQL pair per mapping, all inside
	 * one model update that each branch closes in its finally block. map.size() picks the branch:
	 * an empty list gives only bands and the table vertex, with no click or zoom handling
	 * installed.
	 */
	public void paintGraph(List<GeneralGAVMapping> map, String name){
		graph.getModel().beginUpdate();
		int mapSize = map.size();
		// With no mappings the ontology band is 302 high instead of 162 and the tables band 90
		// instead of 230, so both branches sum to the same 562 pixels of bands.
		if(mapSize == 0){
			try{
				// Band ids are fixed strings; switchView looks them up by these ids, so renaming
				// one here breaks that lookup.
				mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", name, 0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);
				mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY", 0, 0, 1144, 302, VisualizationConstants.PRED_CONTAINER_STYLE);
				graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS", 0, 0, 1144, 50, VisualizationConstants.PRED_CONTAINER_STYLE);
				graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP", 0, 0, 1144, 35, VisualizationConstants.PRED_CONTAINER_STYLE);
				graph.insertVertex(mappingRepresentation, "dataLevel", "DATA", 0, 0, 1144, 50, VisualizationConstants.TAB_CONTAINER_STYLE);
				graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL", 0, 0, 1144, 35, VisualizationConstants.TAB_CONTAINER_STYLE);
				mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES", 0, 0, 1144, 90, VisualizationConstants.TAB_CONTAINER_STYLE);

				// For the 1144-wide band this gives 1144/2 - 10 = 562, the horizontal centre used
				// to place the table vertex.
				double centralX = ontologyLevel.getGeometry().getWidth()/2-10;
				
				// The label is padded with two spaces on each side; the zero-size vertex is then
				// fitted to that label by updateCellSize.
				mxCell tmpVertex = (mxCell) graph.insertVertex(tabLevel, name, "  "+name+"  ", 0, 0, 0, 0, VisualizationConstants.TABLE_STYLE);


				graph.updateCellSize(tmpVertex);
				// A vertical stack with spacing 0 and border 1 places the bands top to bottom in
				// insertion order, so the insertion order above fixes the band order.
				mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);
				overallLayout.execute(mappingRepresentation);
				
				// Puts the table vertex 10 pixels above the band's bottom; for a vertex 30 high in
				// the 90-high band this is 90 - 30 - 10 = 50.
				int dataLevelLayoutY0 = (int) Math.rint(tabLevel.getGeometry().getHeight() - tmpVertex.getGeometry().getHeight() - 10);
				
				// Centres the vertex on centralX with a 20-pixel shift left; a 100-wide vertex
				// gives 562 - 50 - 20 = 492.
				int dataLevelLayoutX0 = (int) Math.rint(centralX - tmpVertex.getGeometry().getWidth()/2 - 20);
				mxStackLayout dataLevelLayout = new mxStackLayout(graph, true, 50, dataLevelLayoutX0, dataLevelLayoutY0, 1);
				dataLevelLayout.execute(tabLevel);
				graph.refresh();
				
			} finally {
				graph.getModel().endUpdate();
			}
		} else {
			try{
					mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", name, 0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);
					mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY", 0, 0, 1144, 162, VisualizationConstants.PRED_CONTAINER_STYLE);
					mxCell objectsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS", 0, 0, 1144, 50, VisualizationConstants.PRED_CONTAINER_STYLE);
					mxCell mappingLevel = (mxCell) graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP", 0, 0, 1144, 35, VisualizationConstants.PRED_CONTAINER_STYLE);
					// The filler is 21 pixels narrower than its band and holds the map vertices,
					// so the later stack layout moves only them and not the band label.
					mxCell mappingLevelFiller = (mxCell) graph.insertVertex(mappingLevel, "mappingLevelFiller", "", 0, 0, 1123, 35, VisualizationConstants.PRED_COLOURED_CONTAINER_STYLE);
					mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation, "dataLevel", "DATA", 0, 0, 1144, 50, VisualizationConstants.TAB_CONTAINER_STYLE);
					mxCell conditionsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL", 0, 0, 1144, 35, VisualizationConstants.TAB_CONTAINER_STYLE);
					mxCell conditionsLevelFiller = (mxCell) graph.insertVertex(conditionsLevel, "conditionsLevelFiller", "", 0, 0, 1123, 35, VisualizationConstants.PRED_COLOURED_CONDITIONS_CONTAINER_STYLE);
					mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES", 0, 0, 1144, 230, VisualizationConstants.TAB_CONTAINER_STYLE);
					
					double centralX = ontologyLevel.getGeometry().getWidth()/2 - 10;
					// Starting at -50 cancels the +50 added for the single table, so tablesSpace
					// ends equal to the table width, e.g. -50 + 100 + 50 = 100.
					double tablesSpace = -50;
					double tablesHeight = 0;
					
					mxCell tmpVertex = (mxCell) graph.insertVertex(tabLevel, name, "  "+name+"  ", 0, 0, 0, 0, VisualizationConstants.TABLE_STYLE);
					graph.updateCellSize(tmpVertex);
					tablesSpace+=tmpVertex.getGeometry().getWidth()+50;
					tablesHeight = tmpVertex.getGeometry().getHeight();	
					
					
					String tmpID = ""; 
					
					// Starts at 80 and grows by each map vertex width plus the 40-pixel layout
					// spacing; widths 100, 120 and 90 give 80 + 140 + 160 + 130 = 510.
					double mappingsSpace = 80;
					double dataWidth = 0;
					double objectWidth = 0;
					int tmpOccurr = 0;
					
					for(int i = 0; i < mapSize; i++){
						dataWidth = 0;
						objectWidth = 0;
						tmpOccurr = 0;
						GeneralGAVMapping currentMap = map.get(i);
						// The mapping id is the map vertex's id and label, and with a
						// "conditions_" prefix the id of its SQL vertex.
						tmpID = currentMap.getId();

						mxCell tmpMapVertex = (mxCell) graph.insertVertex(mappingLevelFiller, tmpID, "  "+tmpID+"  ", 0, 0, 0, 0, VisualizationConstants.PRED_MAP_VERTEX_STYLE);
						graph.updateCellSize(tmpMapVertex);
						// Width comes from the label, but the height is forced to 35 to fill the
						// band.
						tmpMapVertex.getGeometry().setHeight(35);
						
						// The SQL vertex copies the map vertex width, so the two horizontal
						// stacks, sharing x0 and spacing 40, line each SQL vertex up under its map
						// vertex.
						mxCell tmpConditionsVertex = (mxCell) graph.insertVertex(conditionsLevelFiller, "conditions_"+tmpID, "SQL", 0, 0, tmpMapVertex.getGeometry().getWidth(), 35, VisualizationConstants.PRED_CONDITIONS_VERTEX_STYLE);
						graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpMapVertex, VisualizationConstants.SIMPLE_EDGE_STYLE);

						// Both ends are looked up by id in the model: the table vertex by name and
						// this mapping's SQL vertex by its prefixed id.
						graph.insertEdge(tabLevel, null, null, (mxCell)((mxGraphModel) graph.getModel()).getCell(name), (mxCell)((mxGraphModel) graph.getModel()).getCell("conditions_"+tmpID), VisualizationConstants.TAB_TABLE_TO_CONDITIONS);


						mappingsSpace+=tmpMapVertex.getGeometry().getWidth() + 40;
						
					} 
					
					// When the row is wider than the default 1144, every band and both fillers
					// take mappingsSpace as width (fillers 21 less), the container drops to 578
					// and the ontology band to 147, 15 below the defaults; e.g. mappingsSpace 1500
					// then gives centralX 750.
					if(mappingsSpace > 1144){
						mappingRepresentation.getGeometry().setWidth(mappingsSpace);
						mappingRepresentation.getGeometry().setHeight(578);
						
						ontologyLevel.getGeometry().setWidth(mappingsSpace);
						ontologyLevel.getGeometry().setHeight(147);
						
						mappingLevel.getGeometry().setWidth(mappingsSpace);
						mappingLevel.getGeometry().setHeight(35);
						mappingLevelFiller.getGeometry().setWidth(mappingsSpace-21);
						mappingLevelFiller.getGeometry().setHeight(35);
						
						conditionsLevel.getGeometry().setWidth(mappingsSpace);
						conditionsLevel.getGeometry().setHeight(35);
						conditionsLevelFiller.getGeometry().setWidth(mappingsSpace-21);
						conditionsLevelFiller.getGeometry().setHeight(35);
						
						dataLevel.getGeometry().setWidth(mappingsSpace);
						dataLevel.getGeometry().setHeight(50);
						
						tabLevel.getGeometry().setWidth(mappingsSpace);
						tabLevel.getGeometry().setHeight(230);
						
						objectsLevel.getGeometry().setWidth(mappingsSpace);
						objectsLevel.getGeometry().setHeight(50);
						
						centralX = ontologyLevel.getGeometry().getWidth()/2;
					}
					// Centres the row on centralX; with default width and mappingsSpace 510 this
					// is 562 - 255 + 40 = 347.
					int mappingsLevelLayoutX0 = (int) Math.rint(centralX - mappingsSpace/2 + 40);
					
					// Both fillers use the same x0 and spacing, which keeps map and SQL columns
					// aligned.
					mxStackLayout mappingsLayout = new mxStackLayout(graph, true, 40, mappingsLevelLayoutX0, 0, 1);
					mappingsLayout.execute(mappingLevelFiller);
					mxStackLayout conditionsLayout = new mxStackLayout(graph, true, 40, mappingsLevelLayoutX0, 0, 1);
					conditionsLayout.execute(conditionsLevelFiller);
					
					// The bands are stacked only after the fillers have been laid out.
					mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);
					overallLayout.execute(mappingRepresentation);
					
					// Uses the table height measured right after updateCellSize, before any layout
					// ran.
					int dataLevelLayoutY0 = (int) Math.rint(tabLevel.getGeometry().getHeight() - tablesHeight - 10);
					
					int dataLevelLayoutX0 = (int) Math.rint(centralX - tablesSpace/2 - 20);
					mxStackLayout dataLevelLayout = new mxStackLayout(graph, true, 50, dataLevelLayoutX0, dataLevelLayoutY0, 1);
					dataLevelLayout.execute(tabLevel);

					// getChildCells with both flags returns vertices and edges; each gets y set to
					// 0 and its style prefixed with non-editable, non-resizable, non-movable and
					// no-connect-handle keys ahead of its own style.
					Object[] allMapFill = graph.getChildCells(mappingLevelFiller, true, true);

					Object[] allCondFill = graph.getChildCells(conditionsLevelFiller, true, true);
					for(Object c : allMapFill) {
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId())).getGeometry().setY(0);
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId())).setStyle(mxConstants.STYLE_EDITABLE+"=false;" + mxConstants.CONNECT_HANDLE_ENABLED+"=false;" + mxConstants.STYLE_RESIZABLE+"=false;" + mxConstants.STYLE_MOVABLE+"=false;" + (((mxCell)c).getStyle()));
					}
					for(Object c : allCondFill){
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId())).getGeometry().setY(0);
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId())).setStyle(mxConstants.STYLE_EDITABLE+"=false;" + mxConstants.CONNECT_HANDLE_ENABLED+"=false;" + mxConstants.STYLE_RESIZABLE+"=false;" + mxConstants.STYLE_MOVABLE+"=false;" + (((mxCell)c).getStyle()));
					}
					
					// Makes every cell in the graph non-editable, not only the filler children.
					graph.setCellsEditable(false);
				} finally {
					graph.getModel().endUpdate();
				}
			// Runs only for a non-empty list, and each such call adds another mouse listener and
			// another wheel listener to the same component.
			graphComponent.getGraphHandler().setMoveEnabled(false);
			// The click listener gets the graph, the component, the editor's query area and this
			// pane.
			graphComponent.getGraphControl().addMouseListener(new TabGraphPaneListeners(graph, graphComponent, editorPane.getQueryArea(), this));
			graphComponent.setPanning(true);
			// Ctrl + mouse wheel zooms the graph
			MouseWheelListener wheelTracker = new MouseWheelListener()
			{
					public void mouseWheelMoved(MouseWheelEvent e)
					{
							// Without Ctrl the wheel event is ignored here; a negative rotation
							// zooms in, any other zooms out, and the view is recentred after each
							// step.
							if (e.isControlDown())
							{
									if (e.getWheelRotation() < 0)
									{
											graphComponent.zoomIn();
									}
									else
									{
											graphComponent.zoomOut();
									}

									graphComponent.zoomAndCenter();
							}
					}
			};
			graphComponent.addMouseWheelListener(wheelTracker);
			}


	}

	public FormattableTextPane getQueryArea() {
		return queryArea;
	}

	/**
	 * Returns the list reference passed to the constructor.
	 */
	public List<GeneralGAVMapping> getMap() {
		return mappings;
	}
	
	public void setCurrentMapID(String mapID){
		this.currentMapID = mapID;
	}

	public void setHeadEditing(boolean editing) {
		this.headEditing = editing;
		
	}

	/**
	 * Toggles the split orientation and moves the bands to match; the split starts vertical, so
	 * the first call takes the horizontal branch. Going horizontal moves the lower bands down and
	 * grows the ontology band by an offset, then unlocks the divider; going vertical undoes that
	 * by the container's excess height and relocks the divider at 602.
	 */
	public void switchView() {
		RepaintManager.currentManager(this.splitPane).validateInvalidComponents();
		int orientation = splitPane.getOrientation();
		if(orientation == JSplitPane.HORIZONTAL_SPLIT){
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setEnabled(false);
			splitPane.setDividerLocation(602);
			graph.getModel().beginUpdate();
			try {
				// Each geometry is cloned, edited and set back on its cell rather than changed in
				// place.
				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
				// A width of at most 1144 means the default-size layout; after a horizontal switch
				// the container is 593 + 72 = 665 high, so offset is 72 and each lower band moves
				// up by 72 while the ontology band shrinks by 72.
				if(newGeo.getWidth() <= 1144){
					double offset = newGeo.getHeight() - 593;
					System.out.println(offset);
					newGeo.setHeight(593);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(newGeo.getHeight() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					

				} else {
					// For a wide layout the container was 578 + 85 = 663 high, so offset is 85;
					// the ontology band is set straight to 147 instead of being reduced by the
					// offset.
					double offset = newGeo.getHeight() - 578;
					System.out.println(offset);
					newGeo.setHeight(578);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(147);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY() - offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
				}
			graph.refresh();
			
			} finally {
				graph.getModel().endUpdate();
			}
		} else {
			graph.getModel().beginUpdate();
			try {
				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
				// 85 pixels is the shift for a wide layout; the default-size branch lowers it to
				// 72.
				int offset = 85;
				if(newGeo.getWidth() > 1144){
					double fixedHeight = 578;
					// The container height is set to the fixed height plus offset, 578 + 85 = 663,
					// not added to its current height.
					newGeo.setHeight(fixedHeight+offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					
					// Each band below the ontology band moves down by offset; they are
					// independent, so their order here does not matter.
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					
					// The ontology band absorbs the added height, so the bands below keep their
					// own heights.
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					fixedHeight = newGeo.getHeight();
					newGeo.setHeight(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
				} else {
					// Default-size layouts use 593 + 72 = 665 for the container and shift the
					// other bands by 72.
					double fixedHeight = 593;
					offset -= 13;
					newGeo.setHeight(fixedHeight+offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					fixedHeight = newGeo.getY();
					newGeo.setY(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					fixedHeight = newGeo.getHeight();
					newGeo.setHeight(fixedHeight + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
				}
			graph.refresh();
			
			} finally {
				graph.getModel().endUpdate();
			}
			// The orientation changes after the geometry update ends, and the divider is enabled
			// so it can be dragged in horizontal mode.
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setEnabled(true);
		}
		
	}
	
	/**
	 * GETTERS
	 */

	public boolean getHeadEditing() {
		return headEditing;
	}
	
	public String getCurrentMapID() {
		return currentMapID;
	}
	
	public HomeFrame getHomeFrame() {
		return homeFrame;
	}

	/**
	 * Forwards to the editor pane, as do switchToHeadEditor, activateButtons and both
	 * updateQueryArea overloads.
	 */
	public void switchToBodyEditor() {
		editorPane.switchToBodyEditor();
	}
	
	public void switchToHeadEditor() {
		editorPane.switchToHeadEditor();
	}
	
	public String getArgument() {
		return argument;
	}
	
	public void activateButtons() {
		editorPane.activateButtons();
	}

	/**
	 * One overload takes a head string and the other a mapping; both only pass their argument to
	 * the editor pane.
	 */
	public void updateQueryArea(String mapHeadString) {
		editorPane.updateQueryArea(mapHeadString);
		
	}

	public void updateQueryArea(GeneralGAVMapping tmpMap) {
		editorPane.updateQueryArea(tmpMap);
	}
}
