/*
 * Swing panel that draws one predicate's GAV mappings with JGraphX as a stack of horizontal bands
 * (ontology, objects, map, data, SQL, tables), with an editor pane beneath it in a split pane. The
 * constructor builds the graph, the component and the split pane, then calls paintGraph once.
 * paintGraph gives cells fixed ids: the mapping id, the table name, or "object_", "data_" and
 * "conditions_" plus the mapping id and a name. Its later passes, switchView and centerGraph find
 * cells again by those ids through the model. switchView toggles between a vertical overview and a
 * horizontal editing layout, shifting the bands by a fixed offset in each direction. The current
 * mapping id and the head-editing flag are exposed through getters and setters, while the
 * editor-related methods forward to the SimpleEditorForPredPane.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes;

import com.mxgraph.layout.mxStackLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.SimpleEditorForPredPane;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.ConceptGraphPaneListeners;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.GraphPanelSplitterPropertyChangeListener;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;

public class ConceptGraphPane extends JPanel {

	/**
	 * Predicate name given to the constructor; after construction it is only returned by
	 * getArgument.
	 */
	private String argument;
	/**
	 * Same list reference the constructor received, painted once there and returned unchanged by
	 * getMap.
	 */
	private List<GeneralGAVMapping> mappings;
	/**
	 * Database table names that ExtModuleSimulator uses to select the tables each mapping
	 * involves.
	 */
	private Collection<String> tablesInDB;

	/**
	 * Id of the selected mapping, which equals the id of its map vertex; it starts empty, a
	 * non-empty paint sets it to the first mapping's id, and centerGraph scrolls to the cell with
	 * this id.
	 */
	private String currentMapID;
	/**
	 * Head-editing flag; this class only stores it and returns it.
	 */
	private boolean headEditing;

	private HomeFrame homeFrame;

	/**
	 * Editor shown in the second half of the split pane; the switch, activate and update methods
	 * below forward to it.
	 */
	private SimpleEditorForPredPane editorPane;

	// Ref to the default parent for the nodes
	private Object parent;

	private mxGraphComponent graphComponent;
	/**
	 * Owns the model; every later cell lookup casts its model to mxGraphModel and searches by id.
	 */
	private mxGraph graph;

	/**
	 * Its orientation encodes the current view, vertical for overview and horizontal for editing,
	 * and switchView reads it to decide which way to toggle.
	 */
	private JSplitPane splitPane;

	/**
	 * Constructor
	 * 
	 * @param GGMList
	 * @param conceptName
	 * @param DBTabs
	 * @param homeFrame
	 */
	public ConceptGraphPane(List<GeneralGAVMapping> GGMList, String conceptName, Collection<String> DBTabs,
			HomeFrame homeFrame) {

		// Fields are assigned before paintGraph runs because painting reads tablesInDB and the
		// default parent.
		this.setLayout(new BorderLayout());

		// initialize maps, the argument and the DB tables
		argument = conceptName;
		mappings = GGMList;
		tablesInDB = DBTabs;

		// No mapping is yet selected and no editing is going on at the beginning
		currentMapID = "";
		headEditing = false;

		// get the homeFrame reference
		this.homeFrame = homeFrame;

		// The editor receives this pane so it can call back into it.
		editorPane = new SimpleEditorForPredPane(this);

		// Overrides that lock interaction: no cell can be selected, edges can't be connected, and
		// edge labels can't be dragged.
		graph = new mxGraph() {
			public boolean isCellSelectable(Object cell) {
				return false;
			}

			/**
			 * Sets edges as not connectable.
			 */
			public boolean isConnectableEdges() {
				return false;
			}

			public boolean isEdgeLabelsMovable() {
				return false;
			}
		};
		parent = graph.getDefaultParent();

		graphComponent = new mxGraphComponent(graph);
		graphComponent.getViewport().setBackground(Color.WHITE);
		graphComponent.setConnectable(false);
		graphComponent.setSwimlaneSelectionEnabled(false);
		graphComponent.setDragEnabled(false);

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);

		// Disabling the split pane blocks divider drags in the overview; switchView re-enables it
		// only in the horizontal editing view.
		splitPane.setEnabled(false);

		splitPane.setTopComponent(graphComponent);
		splitPane.setBottomComponent(editorPane);
		// Same divider position that switchView restores on returning to the overview.
		splitPane.setDividerLocation(602);
		PropertyChangeListener propertyChangeListener = new GraphPanelSplitterPropertyChangeListener(graph,
				graphComponent);
		splitPane.addPropertyChangeListener(propertyChangeListener);

		// Must run after tablesInDB and parent are set, since painting reads both.
		paintGraph(mappings, conceptName);

		// The outline handed to the home frame mirrors graphComponent.
		homeFrame.setOutline(new mxGraphOutline(graphComponent));
		this.add(splitPane, BorderLayout.CENTER);

	}

	/**
	 * This function paints the graph given a list of mappings and the general
	 * information
	 * 
	 * @param map
	 * @param conceptName
	 */
	public void paintGraph(List<GeneralGAVMapping> map, String conceptName) {

		// Each branch closes this batch in its finally block, so the model update ends even if
		// painting throws.
		graph.getModel().beginUpdate();
		int mapSize = map.size();

		// If the list is empty create only the containers and the concept node
		if (mapSize == 0) {

			try {

				// Outer container, 1144 wide and 593 tall; the bands are its children, and the
				// vertical stack layout below sets their y in insertion order.
				mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", conceptName,
						0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);

				// With no mappings the bands stay empty except the ontology band, which receives
				// the concept vertex.
				mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY",
						0, 0, 1144, 302, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS", 0, 0, 1144, 50,
						VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP", 0, 0, 1144, 30,
						VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				graph.insertVertex(mappingRepresentation, "dataLevel", "DATA", 0, 0, 1144, 50,
						VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL", 0, 0, 1144, 30,
						VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES", 0, 0, 1144, 100,
						VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				// Keep the geometries for the resizing
				double centralX = ontologyLevel.getGeometry().getWidth() / 2;

				// Create the concept node
				mxCell concept = (mxCell) graph.insertVertex(ontologyLevel, "concept", "     " + conceptName + "     ",
						0, 0, 0, 0, VisualizationConstants.PRED_TARGET_VERTEX);
				// updateCellSize grows the zero-sized vertex to fit its padded label, so its width
				// can be read for centering.
				graph.updateCellSize(concept);
				mxGeometry conceptGeo = concept.getGeometry();
				// Centers the concept horizontally: in a 1144-wide band centralX is 572, so a
				// 100-wide label starts at x 522, 10 below the band top.
				concept.setGeometry(new mxGeometry(centralX - conceptGeo.getWidth() / 2, 10, conceptGeo.getWidth(),
						conceptGeo.getHeight()));

				// Vertical stack with no spacing, origin 0,0 and border 1, placing each band
				// directly under the previous one.
				mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);

				overallLayout.execute(mappingRepresentation);

				graph.refresh();

			} finally {

				graph.getModel().endUpdate();

			}

		} // ELSE: The map list is not empty, the graph is shown complete
		else {

			try {

				// Same outer container and bands as the empty case, plus filler containers inside
				// the MAP and SQL bands that hold the map and conditions vertices, so that those
				// rows get their own stack layouts.
				mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", conceptName,
						0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);

				mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY",
						0, 0, 1144, 302, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				mxCell objectsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS", 0,
						0, 1144, 50, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				mxCell mappingLevel = (mxCell) graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP", 0, 0,
						1144, 30, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);

				// The filler is 21 narrower than its band (1144 - 21 = 1123), and the widening
				// code below keeps that 21 difference.
				mxCell mappingLevelFiller = (mxCell) graph.insertVertex(mappingLevel, "mappingLevelFiller", "", 0, 0,
						1123, 2, VisualizationConstants.PRED_COLOURED_CONTAINER_STYLE);

				mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation, "dataLevel", "DATA", 0, 0, 1144,
						60, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				mxCell conditionsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL",
						0, 0, 1144, 30, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				mxCell conditionsLevelFiller = (mxCell) graph.insertVertex(conditionsLevel, "conditionsLevelFiller", "",
						0, 0, 1123, 30, VisualizationConstants.PRED_COLOURED_CONDITIONS_CONTAINER_STYLE);

				mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES", 0, 0, 1144,
						90, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);

				// Keep the horizontal center of the graph and the space
				// needed by the tables for the resizing
				double centralX = ontologyLevel.getGeometry().getWidth() / 2;

				// Running width of the table row: it starts at -50 and each table adds its width
				// plus 50, giving total widths plus one 50 gap between neighbours, e.g. widths 120
				// and 80 give -50 + 170 + 130 = 250.
				double tablesSpace = -50;
				// Tables used by any mapping in the list, limited to tablesInDB; each becomes a
				// vertex whose id is the table name, which the table edges later look up.
				Collection<String> tables = ExtModuleSimulator.getInvolvedTablesNames(map, tablesInDB);
				double tablesHeight = 0;

				// Painting all the used tables in the DB
				if (tables.size() > 0) {

					Iterator<String> tablesIterator = tables.iterator();

					// The first table is read outside the loop so tmpVertex is always assigned
					// when tablesHeight is taken below.
					String tmpTable = tablesIterator.next();

					mxCell tmpVertex = (mxCell) graph.insertVertex(tabLevel, tmpTable, "     " + tmpTable + "     ", 0,
							0, 0, 0, VisualizationConstants.PRED_TABLE_STYLE);
					graph.updateCellSize(tmpVertex);

					tablesSpace += tmpVertex.getGeometry().getWidth() + 50;

					while (tablesIterator.hasNext()) {

						tmpTable = tablesIterator.next();

						tmpVertex = (mxCell) graph.insertVertex(tabLevel, tmpTable, "     " + tmpTable + "     ", 0, 0,
								0, 0, VisualizationConstants.PRED_TABLE_STYLE);
						graph.updateCellSize(tmpVertex);

						tablesSpace += tmpVertex.getGeometry().getWidth() + 50;

					}

					// Height of the last table drawn; the row is bottom-aligned in tabLevel with
					// it.
					tablesHeight = tmpVertex.getGeometry().getHeight();

				}

				// Working variables for the insertion of the mappings
				String tmpID = "";

				// Per-mapping widths, reset at the top of each iteration.
				double dataWidth = 0, objectWidth = 0;
				double tmpMapGeoW = 0, tmpMapGeoH = 0;
				int numObj = 0, numVars = 0;

				Collection<String> tmpRelatedTabs = new HashSet<String>();

				String tmpSQLNodeID = "", tmpSQLVar = "";

				// Running width of the mapping row, same pattern as tablesSpace but with a 40 gap:
				// widths 100 and 80 give -40 + 140 + 120 = 220.
				double mappingsSpace = -40;

				// Selects the first mapping so centerGraph has a target after painting.
				currentMapID = map.get(0).getId();

				// Insert all mappings nodes
				for (int i = 0; i < mapSize; i++) {

					GeneralGAVMapping currentMap = map.get(i);
					tmpID = currentMap.getId();

					dataWidth = 0;
					objectWidth = 0;

					// The map vertex id is the mapping id itself; the second pass below finds the
					// vertex again by this id.
					mxCell tmpMapVertex = (mxCell) graph.insertVertex(mappingLevelFiller, tmpID,
							"  " + tmpID + "  ", 0, 0, 0, 0, VisualizationConstants.PRED_MAP_VERTEX_STYLE);
					graph.updateCellSize(tmpMapVertex);
					mxGeometry tmpMapGeo = tmpMapVertex.getGeometry();
					// Height is forced to 30 to match the MAP band rows; the width stays fitted to
					// the label.
					tmpMapGeo.setHeight(30);
					tmpMapGeoW = tmpMapGeo.getWidth();
					tmpMapGeoH = tmpMapGeo.getHeight();

					// The conditions vertex gets the map vertex's width, so the two row layouts
					// below put each one directly under its map vertex.
					mxCell tmpConditionsVertex = (mxCell) graph.insertVertex(conditionsLevelFiller, "conditions_" + tmpID, "SQL", 0,
							0, tmpMapGeoW, 30, VisualizationConstants.PRED_CONDITIONS_VERTEX_STYLE);

					numObj = 0;
					numVars = 0;
					// Tables of this mapping alone, used only for its table-to-conditions edges.
					tmpRelatedTabs = ExtModuleSimulator.getInvolvedTablesNames(currentMap, tablesInDB);

					List<IAtom> currentHead = currentMap.getHead().getConjunctedAtoms();

					for (int j = 0; j < currentHead.size(); j++) {

						IAtom currentAtom = currentHead.get(j);

						// Only head atoms whose predicate name equals the concept are drawn; other
						// atoms in the head are skipped.
						if (currentAtom.getAtomicSet().getName().equals(conceptName)) {

							// Only the first term of the matching atom is read.
							List<ITerm> tmpTerms = (List<ITerm>) currentAtom.getTermCollection();

							ITermMapping currentTermMap = currentMap.getTermMappingByTerm(tmpTerms.get(0));

							// Name of the object in the map
							String tmpObject = currentTermMap.toString().split(" -> ")[1];

							// The object name is the text after " -> " in the term mapping's
							// string form (a string without that separator makes index 1 fail);
							// the id joins mapping id and name, so one object in two mappings gets
							// two vertices.
							String tmpNodeID = "object_" + tmpID + tmpObject;
							mxCell tmpObjVertex;

							// The vertex is created, counted and its width summed only the first
							// time this object appears in the mapping; repeats reuse it.
							if ((mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpNodeID) == null) {

								tmpObjVertex = (mxCell) graph.insertVertex(objectsLevel, tmpNodeID, "  " + tmpObject + "  ",
										0, 0, 0, 0, VisualizationConstants.PRED_OBJECT_STYLE);
								graph.updateCellSize(tmpObjVertex);

								numObj += 1;
								objectWidth += tmpObjVertex.getGeometry().getWidth();

							}

							tmpObjVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpNodeID);
							// The map-to-object edge is added even for a reused object, so
							// repeated atoms produce parallel edges.
							graph.insertEdge(mappingLevel, null, null, tmpMapVertex, tmpObjVertex, VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);

							String[] currentTermVars = currentTermMap.getSqlVariables();

							tmpSQLNodeID = "";
							tmpSQLVar = "";

							// Create all related SQL information, skipping two
							// times the same variable
							for (int t = 0; t < currentTermVars.length; t++) {

								tmpSQLVar = currentTermVars[t];
								tmpSQLNodeID = "data_" + tmpID + tmpSQLVar;

								// Same per-mapping de-duplication for SQL variable nodes, keyed
								// "data_" plus mapping id plus variable.
								if ((mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpSQLNodeID) == null) {

									mxCell tmpSQLVertex = (mxCell) graph.insertVertex(dataLevel, tmpSQLNodeID,
											"  " + tmpSQLVar + "  ", 0, 0, 0, 0, VisualizationConstants.PRED_DATA_STYLE);
									graph.updateCellSize(tmpSQLVertex);

									numVars += 1;
									dataWidth += tmpSQLVertex.getGeometry().getWidth();

								}

								mxCell tmpSQLVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpSQLNodeID);
								// Every use of a variable links data to map and conditions to
								// data, again even when the node was reused.
								graph.insertEdge(dataLevel, null, null, tmpSQLVertex, tmpMapVertex, VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);
								graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpSQLVertex,
										VisualizationConstants.PRED_CONDITIONS_TO_DATA_EDGE_STYLE);

							}

						}

					}

					Iterator<String> tabIterator = tmpRelatedTabs.iterator();
					int tmp = 1;

					while (tabIterator.hasNext()) {

						String tmpTabName = tabIterator.next();

						// entryX spreads the edge ends evenly along the conditions vertex: with 3
						// tables, tmp 1 to 3 gives 0.25, 0.5 and 0.75; the id "no" plus mapping
						// index plus table name keeps edge ids distinct across mappings.
						graph.insertEdge(tabLevel, "no" + i + tmpTabName, null, (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpTabName),
								tmpConditionsVertex,
								VisualizationConstants.PRED_TABLE_TO_CONDITIONS + "entryX="
										+ ((double) 1 / ((double) tmpRelatedTabs.size() + 1d)) * tmp + ";");

						tmp += 1;

					}

					// Each object and variable reserves 20 extra pixels: two variables 30 wide and
					// one object 50 wide give 60 + 40 + 50 + 20 = 170.
					dataWidth += 20 * numVars;
					objectWidth += 20 * numObj;

					// Map and conditions vertices only ever grow, and only when the label width is
					// smaller than what the children need.
					if (tmpMapGeoW < dataWidth + objectWidth) {

						tmpMapVertex.setGeometry(new mxGeometry(0, 0, dataWidth + objectWidth, tmpMapGeoH));
						tmpConditionsVertex.setGeometry(
								new mxGeometry(0, 0, dataWidth + objectWidth, tmpConditionsVertex.getGeometry().getHeight()));

					}

					mappingsSpace += tmpMapVertex.getGeometry().getWidth() + 40;

				}

				// Left origin for the MAP and SQL rows, taken before the margin is added: centralX
				// 572 and a 220-wide row give 572 - 110 - 10 = 452.
				double mappingsLevelLayoutX0 = centralX - mappingsSpace / 2 - 10;

				// Adds a 100 margin; the comparisons below use this padded value for mappings but
				// the raw value for tables.
				mappingsSpace += 100;

				// When the mapping row is wider than the tables and than 1144, every band is
				// widened to it and the wide-mode heights apply, 578 overall and 287 for ontology,
				// each 15 less than the narrow 593 and 302.
				if ((mappingsSpace > tablesSpace) && mappingsSpace > 1144) {

					mappingRepresentation.getGeometry().setWidth(mappingsSpace);
					mappingRepresentation.getGeometry().setHeight(578);

					ontologyLevel.getGeometry().setWidth(mappingsSpace);
					ontologyLevel.getGeometry().setHeight(287);

					mappingLevel.getGeometry().setWidth(mappingsSpace);
					mappingLevel.getGeometry().setHeight(30);

					mappingLevelFiller.getGeometry().setWidth(mappingsSpace - 21);
					mappingLevelFiller.getGeometry().setHeight(30);

					conditionsLevel.getGeometry().setWidth(mappingsSpace);
					conditionsLevel.getGeometry().setHeight(30);

					conditionsLevelFiller.getGeometry().setWidth(mappingsSpace - 21);
					conditionsLevelFiller.getGeometry().setHeight(30);

					dataLevel.getGeometry().setWidth(mappingsSpace);
					dataLevel.getGeometry().setHeight(60);

					tabLevel.getGeometry().setWidth(mappingsSpace);
					tabLevel.getGeometry().setHeight(90);

					objectsLevel.getGeometry().setWidth(mappingsSpace);
					objectsLevel.getGeometry().setHeight(50);

					// Re-centers from the new width using the unpadded row width: mappingsSpace
					// 1300 gives centralX 650 and an origin of 650 - 600 - 10 = 40.
					centralX = ontologyLevel.getGeometry().getWidth() / 2;
					mappingsLevelLayoutX0 = centralX - (mappingsSpace - 100) / 2 - 10;

				}

				// When the table row wins, the bands become tablesSpace + 100 wide and the fillers
				// tablesSpace + 79 (100 - 21); if neither test passes, the widths stay 1144.
				if ((tablesSpace > mappingsSpace) && tablesSpace > 1144) {

					mappingRepresentation.getGeometry().setWidth(tablesSpace + 100);
					mappingRepresentation.getGeometry().setHeight(578);

					ontologyLevel.getGeometry().setWidth(tablesSpace + 100);
					ontologyLevel.getGeometry().setHeight(287);

					mappingLevel.getGeometry().setWidth(tablesSpace + 100);
					mappingLevel.getGeometry().setHeight(30);

					mappingLevelFiller.getGeometry().setWidth(tablesSpace + 79);
					mappingLevelFiller.getGeometry().setHeight(30);

					conditionsLevel.getGeometry().setWidth(tablesSpace + 100);
					conditionsLevel.getGeometry().setHeight(30);

					conditionsLevelFiller.getGeometry().setWidth(tablesSpace + 79);
					conditionsLevelFiller.getGeometry().setHeight(30);

					dataLevel.getGeometry().setWidth(tablesSpace + 100);
					dataLevel.getGeometry().setHeight(60);

					tabLevel.getGeometry().setWidth(tablesSpace + 100);
					tabLevel.getGeometry().setHeight(90);

					objectsLevel.getGeometry().setWidth(tablesSpace + 100);
					objectsLevel.getGeometry().setHeight(50);

					centralX = ontologyLevel.getGeometry().getWidth() / 2;
					// The origin still centers the mapping row, not the table row.
					mappingsLevelLayoutX0 = centralX - (mappingsSpace - 100) / 2 - 10;

				}

				// Horizontal stack with 40 gaps from the computed origin, border 1; it places map
				// vertices in list order, matching the 40 used in mappingsSpace.
				mxStackLayout mappingsLayout = new mxStackLayout(graph, true, 40, (int) mappingsLevelLayoutX0, 0,
						1);

				mappingsLayout.execute(mappingLevelFiller);

				// Same origin and spacing on the SQL filler, 15 lower, so each conditions vertex
				// lines up under its equally wide map vertex.
				mxStackLayout conditionsLayout = new mxStackLayout(graph, true, 40, (int) mappingsLevelLayoutX0, 15,
						1);

				conditionsLayout.execute(conditionsLevelFiller);

				// Create the concept node
				mxCell concept = (mxCell) graph.insertVertex(ontologyLevel, "concept", "     " + conceptName + "     ",
						0, 0, 0, 0, VisualizationConstants.PRED_TARGET_VERTEX);
				graph.updateCellSize(concept);
				mxGeometry conceptGeo = concept.getGeometry();
				// Positioned from the label-fitted half width and then enlarged by 20 and 10, so
				// the box extends 20 further right than a centered one would.
				concept.setGeometry(new mxGeometry(centralX - conceptGeo.getWidth() / 2, 10, conceptGeo.getWidth() + 20,
						conceptGeo.getHeight() + 10));

				// Prepends movable=false to the concept's existing style.
				concept.setStyle(mxConstants.STYLE_MOVABLE + "=false;" + concept.getStyle());

				// Create edges between objects and the concept, update GUI
				// position of all nodes

				Collection<String> tmpObjects = new HashSet<String>();
				// Sets of distinct object and variable names, cleared for each mapping to mirror
				// the per-mapping ids of the first pass.
				Collection<String> tmpSQLVars = new HashSet<String>();

				for (int i = 0; i < mapSize; i++) {

					dataWidth = 0;
					objectWidth = 0;

					GeneralGAVMapping currentMap = map.get(i);

					tmpID = currentMap.getId();

					// The map vertex is found by mapping id; mappingsLayout has already set its x.
					mxCell tmpMapVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpID);
					mxGeometry tmpMapGeo = tmpMapVertex.getGeometry();
					// Puts map and conditions vertices at the top of their filler rows.
					tmpMapGeo.setY(0);

					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditions_" + tmpID)).getGeometry().setY(0);

					tmpObjects.clear();
					tmpSQLVars.clear();

					List<IAtom> currentHead = currentMap.getHead().getConjunctedAtoms();

					for (int j = 0; j < currentHead.size(); j++) {

						if (currentHead.get(j).getAtomicSet().getName().equals(conceptName)) {

							List<ITerm> tmpTerms = (List<ITerm>) currentHead.get(j).getTermCollection();
							ITermMapping currentTermMap = currentMap.getTermMappingByTerm(tmpTerms.get(0));

							String tmpObject = currentTermMap.toString().split(" -> ")[1];

							if (!tmpObjects.contains(tmpObject)) {

								tmpObjects.add(tmpObject);
								// Widths are summed once per distinct name, like the first pass,
								// but without the 20-pixel allowances.
								objectWidth += ((mxCell) ((mxGraphModel) graph.getModel()).getCell("object_" + tmpID + tmpObject)).getGeometry()
										.getWidth();

							}

							String[] currentTermVars = currentTermMap.getSqlVariables();

							for (int t = 0; t < currentTermVars.length; t++) {

								tmpSQLVar = currentTermVars[t];

								if (!tmpSQLVars.contains(tmpSQLVar)) {

									tmpSQLVars.add(tmpSQLVar);
									dataWidth += ((mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmpSQLVar)).getGeometry()
											.getWidth();

								}

							}
						}

					}

					double lastObjX = 0;

					Iterator<String> it = tmpObjects.iterator();
					String tmp = "";
					double off = 0;
					// Leftover width is split across the gaps between nodes: map width 200, one
					// object 50 wide and two variables 30 wide give (200 - 50 - 60) / (2 + 1 - 1)
					// = 45; HashSet iteration order decides the left-to-right order.
					off = (tmpMapGeo.getWidth() - dataWidth - objectWidth) / (tmpSQLVars.size() + tmpObjects.size() - 1);
					// Placement starts 20 right of the map vertex; objects go first and variables
					// continue on the same running x, so each mapping's nodes sit in their own
					// column even though they live in different bands. With the numbers above:
					// object at x+20, variables at x+115 and x+190.
					lastObjX = tmpMapGeo.getX() + 20;

					String tmpNodeID = "";
					double tmpWidth = 0;

					while (it.hasNext()) {

						tmp = it.next();

						// Update objects position
						tmpNodeID = "object_" + tmpID + tmp;
						mxCell tmpObjVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpNodeID);
						tmpWidth = tmpObjVertex.getGeometry().getWidth();
						// Objects sit at y 0 in the objects band, and each gets an edge up to the
						// concept.
						tmpObjVertex.setGeometry(new mxGeometry(lastObjX, 0, tmpWidth, tmpObjVertex.getGeometry().getHeight()));
						// Create edge between objects and concept
						graph.insertEdge(ontologyLevel, null, null, tmpObjVertex, concept, VisualizationConstants.PRED_OBJECT_TO_CONCEPT);

						lastObjX += tmpWidth + off;

					}

					it = tmpSQLVars.iterator();

					while (it.hasNext()) {

						tmp = it.next();

						// Update SQL variables position
						mxCell tmpSQLVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmp);
						tmpWidth = tmpSQLVertex.getGeometry().getWidth();
						// Variables are vertically centered on y 30, the middle of the 60-tall
						// DATA band.
						tmpSQLVertex.setGeometry(new mxGeometry(lastObjX, 30 - tmpSQLVertex.getGeometry().getHeight() / 2, tmpWidth,
								tmpSQLVertex.getGeometry().getHeight()));

						lastObjX += tmpWidth + off;

					}

				}

				// Restacks the bands after their sizes may have changed, so it must follow the
				// widening and placement above.
				mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);

				overallLayout.execute(mappingRepresentation);

				// Bottom-aligns the tables 5 above the bottom of the 90-tall band: 40-tall tables
				// give y0 45.
				double dataLevelLayoutY0 = 90 - tablesHeight - 5;
				// Centers the table row like the mapping row: centralX 572 and tablesSpace 250
				// give 572 - 125 - 10 = 437.
				double dataLevelLayoutX0 = centralX - tablesSpace / 2 - 10;

				// The 50 gap matches the one counted in tablesSpace.
				mxStackLayout dataLevelLayout = new mxStackLayout(graph, true, 50, (int) dataLevelLayoutX0,
						(int) dataLevelLayoutY0, 1);

				dataLevelLayout.execute(tabLevel);

				graph.setCellsEditable(false);
				graph.refresh();

			} finally {
				graph.getModel().endUpdate();
			}

			// Built only for its effect of hooking a handler onto graphComponent; the override
			// reports the default cursor everywhere.
			new mxGraphHandler(graphComponent) {
				protected Cursor getCursor(MouseEvent event) {
					return new Cursor(Cursor.DEFAULT_CURSOR);
				}
			};

			// Clicks go to ConceptGraphPaneListeners; every non-empty paintGraph call adds one
			// more listener.
			graphComponent.getGraphControl()
					.addMouseListener(new ConceptGraphPaneListeners(graph, graphComponent, this));

			graphComponent.setPanning(true);

			MouseWheelListener wheelTracker = new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {

					// Only Ctrl+wheel zooms; negative rotation zooms in, anything else zooms out,
					// and the view is re-centered after each step.
					if (e.isControlDown()) {

						if (e.getWheelRotation() < 0) {
							graphComponent.zoomIn();
						} else {
							graphComponent.zoomOut();
						}

						graphComponent.scrollToCenter(true);
						graphComponent.zoomAndCenter();

					}

				}
			};

			graphComponent.addMouseWheelListener(wheelTracker);

			// Together with setDragEnabled(false) and the unselectable cells, this leaves the
			// graph unmovable by the user.
			graphComponent.getGraphHandler().setMoveEnabled(false);

		}

	}

	/**
	 * This function returns the GeneralGAVMapping list displayed by the
	 * ConceptGraphPane
	 * 
	 * @return
	 */
	public List<GeneralGAVMapping> getMap() {

		return mappings;

	}

	/**
	 * This function returns the status of the head editor
	 * 
	 * @return
	 */
	public boolean getHeadEditing() {

		return headEditing;

	}

	/**
	 * This function returns the currently selected mapping ID
	 * 
	 * @return
	 */
	public String getCurrentMapID() {

		return currentMapID;

	}

	/**
	 * This function return the whole HomeFrame object
	 * 
	 * @return
	 */
	public HomeFrame getHomeFrame() {

		return homeFrame;

	}

	/**
	 * This function returns the argument/predicate name of the mappings
	 * returned by this graph
	 */
	public String getArgument() {

		return argument;

	}

	/**
	 * This function updates the ID of the mapping currently selected in the
	 * ConceptGraphPane
	 * 
	 * @param mapID
	 */
	public void setCurrentMapID(String mapID) {

		currentMapID = mapID;

	}

	/**
	 * This function updates the head editing status of the ConceptGraphPane
	 * 
	 * @param status
	 */
	public void setHeadEditing(boolean status) {

		headEditing = status;

	}

	/**
	 * This function switches the view of the predicate graph pane between GUI
	 * for the mapping edition and the main overview of all mapping
	 */
	public void switchView() {

		int orientation;

		// switch between mapping edit GUI and Predicate overview
		RepaintManager.currentManager(splitPane).validateInvalidComponents();

		// A horizontal split means the editing view is showing, so the call returns to the
		// overview; otherwise it enters editing.
		orientation = splitPane.getOrientation();

		if (orientation == JSplitPane.HORIZONTAL_SPLIT) {

			// Restores the overview exactly as the constructor set it: vertical, divider locked,
			// at 602.
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setEnabled(false);
			splitPane.setDividerLocation(602);
			graph.getModel().beginUpdate();

			try {

				// Each cell's geometry is cloned, edited and set back on the cell found by id.
				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry()
						.clone();
				// Width up to 1144 means narrow mode with base heights 593 and 302; wider graphs
				// use the 578 and 287 that paintGraph set.
				if (newGeo.getWidth() <= 1144) {

					// The offset is how far editing grew the container, e.g. 665 gives 72; the
					// lower bands move up by it while the ontology band is reset to its absolute
					// height.
					double offset = newGeo.getHeight() - 593;
					System.out.println(offset);
					newGeo.setHeight(593);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(302);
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

					// In wide mode editing added 85, so 663 - 578 gives an offset of 85.
					double offset = newGeo.getHeight() - 578;
					System.out.println(offset);
					newGeo.setHeight(578);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(287);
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

			// GUI for the mapping editing is chosen
			graph.getModel().beginUpdate();

			try {

				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry()
						.clone();
				// Editing adds 85 in wide mode and 72 in narrow mode (85 - 13); the container
				// becomes base plus offset, the lower bands move down by it and the top ontology
				// band grows by it, giving the extra room at the top.
				int offset = 85;

				if (newGeo.getWidth() > 1144) {

					double value = 578;
					newGeo.setHeight(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					value = newGeo.getHeight();
					newGeo.setHeight(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);

				} else {

					double value = 593;
					offset -= 13;
					newGeo.setHeight(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					value = newGeo.getY();
					newGeo.setY(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);

					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					value = newGeo.getHeight();
					newGeo.setHeight(value + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);

				}

				graph.refresh();

			} finally {

				graph.getModel().endUpdate();

			}

			// Orientation flips only after the geometry update, and the divider becomes draggable
			// in editing mode.
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setEnabled(true);

		}

	}

	/**
	 * This function switches the GUI of the SimpleEditorForPredPane to its body
	 * editing version
	 */
	public void switchToBodyEditor() {

		editorPane.switchToBodyEditor();

	}

	/**
	 * This function switches the GUI of the SimpleEditorForPredPane to its head
	 * editing version
	 */
	public void switchToHeadEditor() {

		editorPane.switchToHeadEditor();

	}

	/**
	 * This function centers the ConceptGraphPane on the currently selected
	 * mapping
	 */
	public void centerGraph() {

		graph.getModel().beginUpdate();

		try {

			// Scrolls the map vertex whose id is currentMapID into view, centered.
			graphComponent.scrollCellToVisible((mxCell) ((mxGraphModel) graph.getModel()).getCell(currentMapID), true);
			graphComponent.refresh();

		} finally {

			graph.getModel().endUpdate();

		}

	}

	/**
	 * This function activates the buttons of the SimpleEditorForPredPane
	 */
	public void activateButtons() {

		// Forwards to the editor pane.
		editorPane.activateButtons();

	}

	/**
	 * This function updates the query text area with the given head string
	 * 
	 * @param mapHeadString
	 */
	public void updateQueryArea(String mapHeadString) {

		// Forwards a head string to the editor's query area.
		editorPane.updateQueryArea(mapHeadString);

	}

	/**
	 * This function updates the query text area with the given mapping
	 * 
	 * @param maps
	 */
	public void updateQueryArea(GeneralGAVMapping maps) {

		// Forwards a whole mapping to the editor's query area.
		editorPane.updateQueryArea(maps);

	}

}
