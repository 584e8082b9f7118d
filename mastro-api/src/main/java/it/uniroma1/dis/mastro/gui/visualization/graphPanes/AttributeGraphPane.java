/*
 * Builds a Swing panel that draws every mapping of one attribute as a stack of horizontal JGraphX
 * levels (ontology, objects, map, data, SQL, tables), with a mapping editor under it in a split
 * pane. The constructor creates a read-only mxGraph, wraps it in a component, splits it over the
 * editor and calls paintGraph once. paintGraph inserts the level containers, then cells and edges,
 * and lays them out with mxStackLayout in two passes over the same mapping list. Cells are found
 * again by their string ids ("mappingRepresentation", the level ids, mapping ids and the
 * "object_", "data_" and "conditions_" prefixes), so switchView and centerGraph depend on the ids
 * paintGraph assigns. currentMapID and headEditing are shared state that other classes read and
 * write through the accessors.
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
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.AttributeGraphPaneListeners;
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
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;

/**
 * This is the main component of Attribute Representation.
 * Here all the mappings concerning a particular attribute are shown, layered as
 * ontology, objects, mappings, data, SQL conditions and tables.
 * The D/R vertices of each mapping are spread along the corresponding mapping vertex
 * and linked to the attribute vertex placed in the centre of the ontology level.
 */
public class AttributeGraphPane extends JPanel{
	/**
	 * Attribute name given to the constructor; only getArgument reads it, while paintGraph works
	 * from its own parameter.
	 */
	private String argument;
	/**
	 * The list given to the constructor, kept by reference; getMap returns this same list and the
	 * constructor paints it once.
	 */
	private List<GeneralGAVMapping> mappings;
	/**
	 * Table names passed to ExtModuleSimulator.getInvolvedTablesNames to pick which table vertices
	 * are drawn.
	 */
	private Collection<String> tablesInDB;
	/**
	 * Id of the mapping vertex that centerGraph scrolls to; it starts as "" and paintGraph sets it
	 * to the first mapping's id when the list is not empty.
	 */
	private String currentMapID;
	/**
	 * Flag that is only stored by setHeadEditing and returned by getHeadEditing here.
	 */
	private boolean headEditing;
	/**
	 * Frame that receives the outline view of the graph component and is handed out by
	 * getHomeFrame.
	 */
	private HomeFrame homeFrame;
	/**
	 * Editor created with this pane as owner; switchToBodyEditor, switchToHeadEditor,
	 * activateButtons and both updateQueryArea overloads delegate to it.
	 */
	private SimpleEditorForPredPane editorPane;
	// Default parent of the graph, containing the mapping representation.
	private Object parent;
	// the graph component and the graph on which everything will be painted
	private mxGraphComponent graphComponent;
	/**
	 * Anonymous subclass of mxGraph; see the overrides in the constructor.
	 */
	private mxGraph graph;
	// the split pane will contain graphComponent on the upper side and
	// editorPane on the lower side
	private JSplitPane splitPane;

	// It creates all the stuff which is unrelated to the paintGraph method: the
	// outer panel, the area of introduction of the mapping heads, the graph, etc.
	// Most of the parameters are used by the actual painting method, there are
	// also some "initializations".
	// In conclusion, it launches the painter for the first time (in the
	// paintGraph method).
	public AttributeGraphPane(List<GeneralGAVMapping> GGMList, String conceptName, Collection<String> DBTabs, HomeFrame homeFrame) {
		// BorderLayout lets the split pane, added last to CENTER, fill the whole panel.
		this.setLayout(new BorderLayout());
		this.argument = conceptName;
		this.mappings = GGMList;
		this.tablesInDB = DBTabs;
		this.currentMapID = "";
		this.headEditing = false;
		this.homeFrame = homeFrame;
		// The editor must exist before the split pane is built, because it becomes the bottom
		// component and paintGraph passes its query area to the mouse listener.
		editorPane = new SimpleEditorForPredPane(this);

		// No cell can be selected, edges cannot be connected and edge labels cannot be dragged, so
		// the graph can only be looked at and clicked through the listeners.
		graph = new mxGraph() {
			public boolean isCellSelectable(Object cell) {
				return false;
			}
			public boolean isConnectableEdges() {
				return false;
			}

			public boolean isEdgeLabelsMovable() {
				return false;
			}
		};
		// The default parent becomes the container of the top-level "mappingRepresentation" vertex
		// that paintGraph inserts.
		parent = graph.getDefaultParent();
		graphComponent = new mxGraphComponent(graph);
		graphComponent.getViewport().setBackground(Color.WHITE);
		// Connecting, swimlane selection and drag and drop are switched off on the component as
		// well, matching the read-only graph.
		graphComponent.setConnectable(false);
		graphComponent.setSwimlaneSelectionEnabled(false);
		graphComponent.setDragEnabled(false);

		// All the paneset
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// In vertical orientation the divider stays fixed; switchView enables it only while the
		// orientation is horizontal.
		splitPane.setEnabled(false);
		splitPane.setTopComponent(graphComponent);
		splitPane.setBottomComponent(editorPane);
		// Divider 602 pixels from the top; switchView restores the same value when it returns to
		// vertical orientation.
		splitPane.setDividerLocation(602);

		// The listener receives property changes of the split pane, together with the graph and
		// its component.
		PropertyChangeListener propertyChangeListener = new GraphPanelSplitterPropertyChangeListener(graph, graphComponent);
		splitPane.addPropertyChangeListener(propertyChangeListener);

		// The first painting uses the constructor arguments; the fields set above must already
		// hold them, because paintGraph reads tablesInDB.
		paintGraph(mappings, conceptName);

		// The outline is built on the same graph component, so it shows the graph painted just
		// above.
		homeFrame.setOutline(new mxGraphOutline(graphComponent));

		// Only the split pane is added; graph and editor reach the panel through it.
		this.add(splitPane, BorderLayout.CENTER);
	}

	// Paints the representation of the given mappings of the attribute.
	public void paintGraph(List<GeneralGAVMapping> map, String attributeName) {
		// The whole build runs in one model update; each branch closes it in its own finally
		// block, so a failure inside still ends the update.
		graph.getModel().beginUpdate();

		// The list must not be null; its size alone chooses between the empty drawing and the full
		// one.
		int mapSize = map.size();
		int i = 0;
		int t;
		double mappingsLevelLayoutX0, dataLevelLayoutY0, dataLevelLayoutX0, centralX, overallSpace;
		double dataWidth, objectWidth, tablesSpace;
		int tmpOccurr;
		String tmpID, tmpTabName;
		mxCell tmpVertex, tmpObjVertex, tmpSQLVertex, tmpEdge, tmpMapVertex;
		ITermMapping currentTermMapDom;
		ITermMapping currentTermMapRange;
		String[] currentTermVarsDom;
		String[] currentTermVarsRange;
		List<IAtom> currentHead;
		List<ITerm> tmpTerms;
		List<String> tmpObjects = new LinkedList();
		List<String> tmpSQLVars = new LinkedList();
		// Collects the D/R vertices of all mappings in creation order; the second pass reads them
		// back with a single iterator and relies on that order.
		List<mxCell> drVertices = new LinkedList<mxCell>();
		Collection<String> tmpRelatedTabs = new HashSet<String>();
		Iterator<String> tabIterator;

		// Empty list: only the six level containers and the attribute vertex are drawn, and
		// currentMapID, the listeners and the zoom handler are left untouched.
		if(mapSize==0){
			try{
				/**
				 * If there is no mapping, only the empty levels and the "concept" vertex are drawn.
				 * "concept" is put in the middle of the "ontology level" panel.
				 */
				mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation",
						attributeName, 0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);
				// All levels are 1144 wide; their heights 302+50+30+50+30+100 add up to 562,
				// inside the 593-high container.
				mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel",
						"ONTOLOGY", 0, 0, 1144, 302, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				mxCell objectsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "objectsLevel",
						"OBJECTS", 0, 0, 1144, 50, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				mxCell mappingLevel = (mxCell) graph.insertVertex(mappingRepresentation, "mappingLevel",
						"MAP", 0, 0, 1144, 30, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation, "dataLevel",
						"DATA", 0, 0, 1144, 50, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				mxCell conditionsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "conditionsLevel",
						"SQL", 0, 0, 1144, 30, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel",
						"TABLES", 0, 0, 1144, 100, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				// Horizontal centre of the ontology level, 1144/2 = 572 here.
				centralX = ontologyLevel.getGeometry().getWidth()/2;
				// Inserted with zero size; updateCellSize then measures the padded label to set
				// the real width and height.
				tmpVertex = (mxCell) graph.insertVertex(ontologyLevel,
						"concept", "     " + attributeName + "     ", 0, 0, 0, 0, VisualizationConstants.PRED_ATTRIBUTE_STYLE);
				graph.updateCellSize(tmpVertex);
				// Geometrical modification of the "concept" vertex
				mxGeometry conceptGeo = tmpVertex.getGeometry();
				// Centres the vertex horizontally at y 10; a vertex 100 wide lands at x 572-50 =
				// 522.
				tmpVertex.setGeometry(new mxGeometry( centralX-(conceptGeo.getWidth()/2), 10, conceptGeo.getWidth(), conceptGeo.getHeight()));

				// Non-horizontal stack, spacing 0, origin (0,0), border 1: the levels are stacked
				// top to bottom in the order they were inserted.
				mxStackLayout overallLayout = new mxStackLayout(graph, false, 0,0,0,1);
				overallLayout.execute(mappingRepresentation);

				graph.refresh();
			}finally{
				graph.getModel().endUpdate();
			}
		}
		else{
			// Same level structure as the empty case, plus filler vertices that hold the mapping
			// and SQL vertices.
			try{
				/**
				 * For each mapping the necessary vertices of each type are created:
				 * -) "DR_"+ID+i+occurrence, linked to the concept;
				 * -) "object_"+ID+object for each needed object;
				 * -) "data_"+ID+variable for each data variable;
				 * -) the mapping vertex and its SQL conditions vertex;
				 * -) one vertex for each table involved.
				 */

				/**
				 * First the global structures are made
				 */
				mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation",
						attributeName, 0, 0, 1144, 593, VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);
				mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel",
						"ONTOLOGY", 0, 0, 1144, 302, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				mxCell objectsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "objectsLevel",
						"OBJECTS", 0, 0, 1144, 50, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				mxCell mappingLevel = (mxCell) graph.insertVertex(mappingRepresentation, "mappingLevel",
						"MAP", 0, 0, 1144, 30, VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
				// The filler holds the mapping vertices, so the horizontal stack layout later
				// moves only those; it is 21 narrower than its level.
				mxCell mappingLevelFiller = (mxCell) graph.insertVertex(mappingLevel, "mappingLevelFiller",
						"", 0, 0, 1123, 2, VisualizationConstants.PRED_COLOURED_CONTAINER_STYLE);
				mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation, "dataLevel",
						"DATA", 0, 0, 1144, 60, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				mxCell conditionsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "conditionsLevel",
						"SQL", 0, 0, 1144, 30, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				// Filler for the SQL conditions vertices, laid out with the same x origin as the
				// mapping filler.
				mxCell conditionsLevelFiller = (mxCell) graph.insertVertex(conditionsLevel, "conditionsLevelFiller",
						"", 0, 0, 1123, 30, VisualizationConstants.PRED_COLOURED_CONDITIONS_CONTAINER_STYLE);
				mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel",
						"TABLES", 0, 0, 1144, 90, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
				centralX = ontologyLevel.getGeometry().getWidth()/2;
				// Starts at -50 so that adding width+50 per table leaves the sum of widths plus
				// one 50 gap between tables; widths 80 and 120 give -50+130+170 = 250 = 80+50+120.
				tablesSpace = -50;

				/**
				 * Here all the table vertices are generated once, for all the mappings.
				 * Each table is later linked to the SQL conditions vertex of every mapping involving it.
				 */
				Collection<String> tables = ExtModuleSimulator.getInvolvedTablesNames(map, tablesInDB);
				double tablesHeight = 0;
				// With no tables nothing is inserted and tablesHeight stays 0; otherwise
				// tablesHeight is taken from the last table vertex inserted.
				if(tables.size()>0){
					Iterator<String> tablesIterator = tables.iterator();
					String tmpTable = tablesIterator.next();
					tmpVertex = (mxCell) graph.insertVertex(tabLevel,
							tmpTable, "     " + tmpTable + "     ", 0, 0, 0, 0, VisualizationConstants.PRED_TABLE_STYLE);
					graph.updateCellSize(tmpVertex);
					tablesSpace += tmpVertex.getGeometry().getWidth()+50;
					while(tablesIterator.hasNext()){
						tmpTable = tablesIterator.next();
						tmpVertex = (mxCell) graph.insertVertex(tabLevel,
								tmpTable, "     " + tmpTable + "     ", 0, 0, 0, 0, VisualizationConstants.PRED_TABLE_STYLE);
						graph.updateCellSize(tmpVertex);
						tablesSpace += tmpVertex.getGeometry().getWidth()+50;
					}
					tablesHeight = tmpVertex.getGeometry().getHeight();
				}
				// Now for each mapping, draw it and its related SQL conditions and data.
				tmpID = "";
				String domainType = "";
				// Starts at -40 so it ends as the total mapping width plus one 40 gap between
				// mappings, the same spacing the mapping stack layout uses.
				overallSpace = -40;
				dataWidth = objectWidth = 0;
				tmpOccurr = 0;
				// First of all, I set currentMapID to the first mapping (mapSize must be > 0 here!)
				currentMapID = map.get(0).getId();
				// First pass: creates every cell of every mapping and fixes the mapping widths;
				// positions are set in the second pass.
				for(i=0; i<mapSize; i++){
					// Width sums and lists are reset per mapping; object and data vertices carry
					// the mapping id in their ids, so the same name in two mappings gets two
					// separate vertices.
					dataWidth = 0;
					objectWidth = 0;
					tmpOccurr = 0;
					tmpObjects.clear();
					tmpSQLVars.clear();
					tmpRelatedTabs.clear();
					GeneralGAVMapping currentMap = map.get(i);
					// ID of currentMap (I use it a lot)
					tmpID = currentMap.getId();
					/**
					 * Preparation of the drawing of currentMap: the mapVertex and its related conditions
					 */
					tmpMapVertex = (mxCell) graph.insertVertex(mappingLevelFiller, tmpID, "  " + tmpID + "  ",
							0, 0, 0, 0, VisualizationConstants.PRED_MAP_VERTEX_STYLE);
					// Width comes from the label; the height is forced to 30 to fit the 30-high
					// filler.
					graph.updateCellSize(tmpMapVertex);
					tmpMapVertex.getGeometry().setHeight(30);
					// The SQL vertex starts as wide as its mapping vertex; its id "conditions_"+id
					// is looked up again in the second pass.
					mxCell tmpConditionsVertex = (mxCell) graph.insertVertex(conditionsLevelFiller, "conditions_"+tmpID, "SQL",
							0, 0, tmpMapVertex.getGeometry().getWidth(), 30, VisualizationConstants.PRED_CONDITIONS_VERTEX_STYLE);
					// Tables used by this mapping alone; they get edges to its SQL vertex once all
					// atoms are done.
					tmpRelatedTabs = ExtModuleSimulator.getInvolvedTablesNames(currentMap, tablesInDB);
					currentHead = currentMap.getHead().getConjunctedAtoms();
					// Only head atoms whose predicate name equals attributeName are drawn; each
					// one yields a D/R vertex, and tmpOccurr counts them.
					for(int j=0; j<currentHead.size(); j++){
						IAtom currentAtom = currentHead.get(j);
						if(currentAtom.getAtomicSet().getName().equals(attributeName)){
							// The cast needs a List; the first term is taken as the domain and the
							// second as the range, so each matching atom must have at least two
							// terms.
							tmpTerms = (List<ITerm>) currentAtom.getTermCollection();
							/**
							 * For each atom in the head representing the input "attributeName", the following is done:
							 * -) creation of the D/R vertex, one for each atom (and several can be given for each single mapping);
							 * -) creation of the domain object, linked to the mapping vertex and to the D/R vertex;
							 * -) creation of the data vertices of the atom, each linked to the SQL conditions vertex;
							 * 		domain data are linked to the mapping vertex, range data to the D/R vertex.
							 */
							tmpVertex = (mxCell) graph.insertVertex(ontologyLevel,
									"DR_"+tmpID+i+tmpOccurr, "D/R", 0, 0, 0, 0, VisualizationConstants.PRED_ATTR_COLLAPSED_DR);
							drVertices.add(tmpVertex);
							// D/R ids join the mapping id, the list index i and the occurrence
							// count. For example, mapping "M1" at index 0 with occurrence 2 gives
							// "DR_M102". The second loop takes these vertices back in the same
							// order, so both loops must count matching atoms identically.
							graph.updateCellSize(tmpVertex);

							// The text after " -> " in the term mapping's string form becomes the
							// object label; for the range, only the text after the first ":" is
							// kept, so "t -> p:q" yields "q", and text without ":" is kept whole
							// because indexOf returns -1.
							currentTermMapDom = currentMap.getTermMappingByTerm(tmpTerms.get(0));
							String tmpDom = currentTermMapDom.toString().split(" -> ")[1];
							currentTermMapRange = currentMap.getTermMappingByTerm(tmpTerms.get(1));
							domainType = currentTermMapRange.toString().split(" -> ")[1];
							domainType = domainType.substring(domainType.indexOf(":")+1);
							// An existing object vertex of this mapping is reused, so each
							// distinct domain object is drawn once and its width is counted only
							// when it is created.
							tmpObjVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("object_" + tmpID + tmpDom);
							if (tmpObjVertex==null){
								tmpObjVertex = (mxCell) graph.insertVertex(objectsLevel, "object_"+tmpID+tmpDom, "  "+tmpDom+"  ",
										0, 0, 0, 0, VisualizationConstants.PRED_OBJECT_STYLE);
								graph.updateCellSize(tmpObjVertex);
								tmpObjects.add(tmpDom);
								objectWidth += tmpObjVertex.getGeometry().getWidth();
							}
							// These two edges are added for every matching atom, also when the
							// object vertex is reused.
							graph.insertEdge(mappingLevelFiller, null, null, tmpMapVertex, tmpObjVertex,
									VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);
							graph.insertEdge(objectsLevel, null, null, tmpObjVertex, tmpVertex,
									VisualizationConstants.PRED_ATTR_COLLAPSED_OBJECT_TO_DRDOMAIN);

							// Domain variables are linked to the mapping vertex and range
							// variables to the D/R vertex; both kinds are linked to the SQL vertex
							// and share one "data_" vertex per name within the mapping.
							currentTermVarsDom = currentTermMapDom.getSqlVariables();
							currentTermVarsRange = currentTermMapRange.getSqlVariables();
							for(t=0; t<currentTermVarsDom.length; t++){
								String tmpSQL = currentTermVarsDom[t];
								tmpSQLVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmpSQL);
								if (tmpSQLVertex==null){
									tmpSQLVertex = (mxCell) graph.insertVertex(dataLevel, "data_"+tmpID+tmpSQL, "  "+tmpSQL+"  ", 0, 0, 0, 0,
											VisualizationConstants.PRED_DATA_STYLE);
									graph.updateCellSize(tmpSQLVertex);
									tmpSQLVars.add(tmpSQL);
									dataWidth += tmpSQLVertex.getGeometry().getWidth();
								}
								graph.insertEdge(dataLevel, null, null, tmpSQLVertex, tmpMapVertex,
										VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);
								graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpSQLVertex,
										VisualizationConstants.PRED_CONDITIONS_TO_DATA_EDGE_STYLE);
							}
							for(t=0; t<currentTermVarsRange.length; t++){
								String tmpSQL = currentTermVarsRange[t];
								tmpSQLVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmpSQL);
								if (tmpSQLVertex==null){
									tmpSQLVertex = (mxCell) graph.insertVertex(dataLevel, "data_"+tmpID+tmpSQL, "  "+tmpSQL+"  ", 0, 0, 0, 0,
											VisualizationConstants.PRED_DATA_STYLE);
									graph.updateCellSize(tmpSQLVertex);
									tmpSQLVars.add(tmpSQL);
									dataWidth += tmpSQLVertex.getGeometry().getWidth();
								}
								tmpEdge = (mxCell) graph.insertEdge(dataLevel, null, null, tmpSQLVertex, tmpVertex,
										VisualizationConstants.PRED_ATTR_COLLAPSED_OBJECT_TO_DRRANGE);
								graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpSQLVertex,
										VisualizationConstants.PRED_CONDITIONS_TO_DATA_EDGE_STYLE);
							}
							tmpOccurr++;
						}
					}
					// Each table edge is attached at an evenly spaced fraction of the SQL vertex
					// width: with 3 tables, t = 1, 2, 3 gives entryX 0.25, 0.5 and 0.75; the id
					// "no"+i+table is unique per mapping index.
					tabIterator = tmpRelatedTabs.iterator();
					t = 1;
					while(tabIterator.hasNext()){
						tmpTabName = tabIterator.next();
						graph.insertEdge(tabLevel, "no"+i+tmpTabName, null, (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpTabName), tmpConditionsVertex,
								VisualizationConstants.PRED_TABLE_TO_CONDITIONS+"entryX="+(double) 1/((double)tmpRelatedTabs.size()+1)*((double)t)+";");
						t++;
					}
					// So, objectWidth, dataWidth calculation.
					dataWidth += 20*(tmpSQLVars.size()-1);
					objectWidth += 20*(tmpObjects.size());
					if(tmpMapVertex.getGeometry().getWidth() < dataWidth+objectWidth){
						tmpMapVertex.setGeometry(new mxGeometry(0,0,dataWidth+objectWidth,tmpMapVertex.getGeometry().getHeight()));
						tmpConditionsVertex.setGeometry(new mxGeometry(0,0,dataWidth+objectWidth,tmpConditionsVertex.getGeometry().getHeight()));
					}
					// Sum of the final mapping widths plus the 40 gap that follows each one.
					overallSpace += tmpMapVertex.getGeometry().getWidth()+40;
				}

				/**
				 * overallSpace now holds the total width of the mapping vertices, 40 apart from each other.
				 */
				// X0 position for the mappings' first stack.
				mappingsLevelLayoutX0 = centralX - overallSpace/2 - 10;
				/**
				 * Here I check if I should increase the mappingRepresentation size in order to match the
				 * mappings or the tables representation.
				 */
				overallSpace += 100;
				// The mappings row is the widest: every level is widened to overallSpace and the
				// fillers to 20 less, while the container and ontology level drop to 578 and 287,
				// the heights switchView expects above width 1144.
				if(overallSpace > tablesSpace && overallSpace>1144){
					mappingRepresentation.getGeometry().setWidth(overallSpace);
					 mappingRepresentation.getGeometry().setHeight(593-15);
					ontologyLevel.getGeometry().setWidth(overallSpace);
					 ontologyLevel.getGeometry().setHeight(302-15);
					mappingLevel.getGeometry().setWidth(overallSpace);
					 mappingLevel.getGeometry().setHeight(30);
					mappingLevelFiller.getGeometry().setWidth(overallSpace-20);
					 mappingLevelFiller.getGeometry().setHeight(30);
					conditionsLevel.getGeometry().setWidth(overallSpace);
					 conditionsLevel.getGeometry().setHeight(30);
					conditionsLevelFiller.getGeometry().setWidth(overallSpace-20);
					 conditionsLevelFiller.getGeometry().setHeight(30);
					dataLevel.getGeometry().setWidth(overallSpace);
					 dataLevel.getGeometry().setHeight(60);
					tabLevel.getGeometry().setWidth(overallSpace);
					 tabLevel.getGeometry().setHeight(90);
					objectsLevel.getGeometry().setWidth(overallSpace);
					 objectsLevel.getGeometry().setHeight(50);
					// Updating parameters.
					centralX = ontologyLevel.getGeometry().getWidth()/2;
					// The margin is taken off again, so the row is still centred on its own width.
					mappingsLevelLayoutX0 = centralX - ((overallSpace-100)/2) - 10;
				}
				// The tables row is the widest: the same widening uses tablesSpace+100, with the
				// mapping start recomputed against the new centre.
				if(tablesSpace>overallSpace && tablesSpace>1144){
					mappingRepresentation.getGeometry().setWidth(tablesSpace+100);
					 mappingRepresentation.getGeometry().setHeight(593-15);
					ontologyLevel.getGeometry().setWidth(tablesSpace+100);
					 ontologyLevel.getGeometry().setHeight(302-15);
					mappingLevel.getGeometry().setWidth(tablesSpace+100);
					 mappingLevel.getGeometry().setHeight(30);
					mappingLevelFiller.getGeometry().setWidth(tablesSpace+80);
					 mappingLevelFiller.getGeometry().setHeight(30);
					conditionsLevel.getGeometry().setWidth(tablesSpace+100);
					 conditionsLevel.getGeometry().setHeight(30);
					conditionsLevelFiller.getGeometry().setWidth(tablesSpace+80);
					 conditionsLevelFiller.getGeometry().setHeight(30);
					dataLevel.getGeometry().setWidth(tablesSpace+100);
					 dataLevel.getGeometry().setHeight(60);
					tabLevel.getGeometry().setWidth(tablesSpace+100);
					 tabLevel.getGeometry().setHeight(90);
					objectsLevel.getGeometry().setWidth(tablesSpace+100);
					 objectsLevel.getGeometry().setHeight(50);
					// Updating parameters.
					centralX = ontologyLevel.getGeometry().getWidth()/2;
					mappingsLevelLayoutX0 = centralX - ((overallSpace-100)/2) - 10;
				}

				// Horizontal stacks with spacing 40 from the same start x: the SQL vertices share
				// the widths and order of the mapping vertices, so each lands under its mapping.
				mxStackLayout mappingsLayout = new mxStackLayout(graph, true, 40, (int)mappingsLevelLayoutX0,0,1);
				mappingsLayout.execute(mappingLevelFiller);
				mxStackLayout conditionsLayout = new mxStackLayout(graph, true, 40, (int)mappingsLevelLayoutX0,15,1);
				conditionsLayout.execute(conditionsLevelFiller);
				/**
				 * Placement of the "concept" cell in the middle.
				 */
				mxCell attribute = (mxCell) graph.insertVertex(ontologyLevel,
						"concept", "     " + attributeName + "     \n" + domainType , 0, 0, 0, 0, VisualizationConstants.PRED_ATTRIBUTE_STYLE);
				graph.updateCellSize(attribute);
				// Geometrical modification of the "concept" vertex, which is made not movable
				mxGeometry conceptGeo = attribute.getGeometry();
				attribute.setGeometry(new mxGeometry( centralX-(conceptGeo.getWidth()/2), 10, conceptGeo.getWidth(), conceptGeo.getHeight()));
				// Prepending movable=false keeps this vertex fixed even if other moves are
				// allowed.
				attribute.setStyle(mxConstants.STYLE_MOVABLE+ "=false;" + attribute.getStyle());
				Iterator<mxCell> drIterator = drVertices.iterator();


				/**
				 * Here the details of each mapping are positioned, now that the mapping vertices are laid out.
				 */
				for(i=0; i<mapSize; i++){
					tmpOccurr = 0;
					GeneralGAVMapping currentMap = map.get(i);
					tmpID = currentMap.getId();
					tmpObjects.clear();
					tmpSQLVars.clear();
					// Mapping vertices are found by mapping id; both they and their SQL vertices
					// are set back to y 0 after the stack layouts.
					tmpMapVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell(tmpID);
					tmpMapVertex.getGeometry().setY(0);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditions_" + tmpID)).getGeometry().setY(0);
					List<IAtom> head = currentMap.getHead().getConjunctedAtoms();
					dataWidth = 0;
					objectWidth = 0;
					for(int j=0; j<head.size(); j++){
						IAtom currentAtom = head.get(j);
						if(currentAtom.getAtomicSet().getName().equals(attributeName)){
							tmpTerms = (List<ITerm>) currentAtom.getTermCollection();
							/**
							 * Collects the objects and the data variables of each atom representing
							 * "attributeName", together with their total widths.
							 */
							currentTermMapDom = currentMap.getTermMappingByTerm(tmpTerms.get(0));
							// Objects and variables are gathered again, without duplicates and in
							// first-seen order, which matches their creation order in the first
							// pass; widths come from the cells, without the 20 spacing.
							String tmp = currentTermMapDom.toString().split(" -> ")[1];
							currentTermMapRange = currentMap.getTermMappingByTerm(tmpTerms.get(1));
							if(!tmpObjects.contains(tmp)){
								tmpObjects.add(tmp);
								objectWidth += ((mxCell) ((mxGraphModel) graph.getModel()).getCell("object_" + tmpID + tmp)).getGeometry().getWidth();
							}
							currentTermVarsRange = currentTermMapRange.getSqlVariables();
							currentTermVarsDom = currentTermMapDom.getSqlVariables();

							for(t=0; t<currentTermVarsDom.length; t++){
								String tmpSQL = currentTermVarsDom[t];
								if(!tmpSQLVars.contains(tmpSQL)){
									tmpSQLVars.add(tmpSQL);
									dataWidth += ((mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmpSQL)).getGeometry().getWidth();
								}
							}
							for(t=0; t<currentTermVarsRange.length; t++){
								String tmpSQL = currentTermVarsRange[t];
								if(!tmpSQLVars.contains(tmpSQL)){
									tmpSQLVars.add(tmpSQL);
									dataWidth += ((mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmpSQL)).getGeometry().getWidth();
								}
							}
							tmpOccurr++;
						}
					}
					/**
					 * Here I perform the homogeneous positioning in the ontology level.
					 */
					double off = 0;
					//First arrangement
					double lastObjX = 0;
					Iterator<String> it1 = tmpObjects.iterator();
					String tmp = "";
					off = 0;
					// Each D/R vertex is enlarged by 5 and 15 and centred at evenly spaced points
					// of the mapping width at y 175; a mapping at x 100 and 300 wide with two
					// atoms gets centres at 200 and 300.
					for(int s = 0; s<tmpOccurr; s++){
						tmpVertex = drIterator.next();
						graph.updateCellSize(tmpVertex);
						tmpVertex.getGeometry().setWidth(tmpVertex.getGeometry().getWidth()+5);
						tmpVertex.getGeometry().setHeight(tmpVertex.getGeometry().getHeight()+15);
						// D/R vertices spread evenly along the mapping vertex.
						lastObjX = tmpMapVertex.getGeometry().getX()+(tmpMapVertex.getGeometry().getWidth()/(tmpOccurr+1)*(off+1)) - tmpVertex.getGeometry().getWidth()/2;
						tmpVertex.setGeometry(new mxGeometry(lastObjX, 175, tmpVertex.getGeometry().getWidth(),
								tmpVertex.getGeometry().getHeight()));
						// One edge from each D/R vertex to the attribute vertex.
						graph.insertEdge(ontologyLevel, null, null, tmpVertex, attribute, VisualizationConstants.PRED_ATTR_DR_TO_CONCEPT);
						off++;
					}
					// Object and data position definition.
					off = (tmpMapVertex.getGeometry().getWidth() - dataWidth - objectWidth) / (tmpSQLVars.size() + tmpObjects.size() - 1);
					// One running x serves both levels: objects are placed from 20 past the
					// mapping's x, and the data vertices continue after the last object.
					lastObjX = tmpMapVertex.getGeometry().getX() + 20;
					while(it1.hasNext()){
						tmp = it1.next();
						tmpObjVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("object_" + tmpID + tmp);
						tmpObjVertex.setGeometry(new mxGeometry(lastObjX, 0, tmpObjVertex.getGeometry().getWidth(),
								tmpObjVertex.getGeometry().getHeight()));
						lastObjX += tmpObjVertex.getGeometry().getWidth() + off;
					}
					it1 = tmpSQLVars.iterator();
					while(it1.hasNext()){
						tmp = it1.next();
						tmpSQLVertex = (mxCell) ((mxGraphModel) graph.getModel()).getCell("data_" + tmpID + tmp);
						// Data vertices are centred vertically on y 30 of the data level.
						tmpSQLVertex.setGeometry(new mxGeometry(lastObjX, 30 - tmpSQLVertex.getGeometry().getHeight()/2, tmpSQLVertex.getGeometry().getWidth(),
								tmpSQLVertex.getGeometry().getHeight()));
						lastObjX += tmpSQLVertex.getGeometry().getWidth() + off;
					}

				}
				// The levels are stacked vertically, then the table vertices are stacked in tabLevel.
				mxStackLayout overallLayout = new mxStackLayout(graph, false, 0,0,0,1);
				overallLayout.execute(mappingRepresentation);
				// Puts the bottom of the table row at y 85 of the 90-high level; tables 30 high
				// start at y 55.
				dataLevelLayoutY0 = 85-tablesHeight;
				// Start x that centres the table row on centralX, in the same way as the mapping
				// row.
				dataLevelLayoutX0 = centralX - tablesSpace/2 - 10;
				mxStackLayout dataLevelLayout = new mxStackLayout(graph, true, 50, (int)dataLevelLayoutX0,(int)dataLevelLayoutY0,1);
				dataLevelLayout.execute(tabLevel);

				// Labels cannot be edited in the full drawing; the empty drawing does not set
				// this.
				graph.setCellsEditable(false);
				graph.refresh();


			}finally{
				graph.getModel().endUpdate();
			}

			// Its cursor override always returns the default arrow, whatever is under the mouse.
			new mxGraphHandler(graphComponent) {
				protected Cursor getCursor(MouseEvent e) {
					return new Cursor(Cursor.DEFAULT_CURSOR);
				}
			};

			// Clicks on the graph reach the listener, which gets the graph, the component, the
			// editor's query area and this pane.
			graphComponent.getGraphControl().addMouseListener(
					new AttributeGraphPaneListeners(graph, graphComponent,
							editorPane.getQueryArea(),this));
			// Forbids to move a cell by mouse dragging
			graphComponent.getGraphHandler().setMoveEnabled(false);
			// Allows the panning
			graphComponent.setPanning(true);

			// With Ctrl held, wheel rotation away from the user (negative) zooms in and toward the
			// user zooms out, then the view is recentred; without Ctrl this listener does nothing.
			MouseWheelListener wheelTracker = new MouseWheelListener()
			{
				@Override
				public void mouseWheelMoved(MouseWheelEvent e)
				{
					if (e.isControlDown())
					{
						// Zoom in
						if (e.getWheelRotation() < 0)
						{
							graphComponent.zoomIn();
						}
						// Zoom out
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

	/**
	 * Simple getters/setters
	 */
	public List<GeneralGAVMapping> getMap(){
		// Returns the stored list itself, not a copy.
		return mappings;
	}
	public void setCurrentMapID(String mapID){
		// Sets the mapping that centerGraph scrolls to next.
		currentMapID = mapID;
	}
	public void setHeadEditing(boolean editing){
		headEditing = editing;
	}

	/**
	 * Toggles the split pane orientation and resizes the representation levels accordingly.
	 */
	public void switchView(){
		// Pending Swing validation is done before the orientation changes.
		RepaintManager.currentManager(splitPane).validateInvalidComponents();
		int orientation = splitPane.getOrientation();
		// Horizontal back to vertical: the divider is fixed again at 602 and the extra height
		// added by the horizontal branch is removed.
		if(orientation==JSplitPane.HORIZONTAL_SPLIT){
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setEnabled(false);
			splitPane.setDividerLocation(602);
			graph.getModel().beginUpdate();
			try{
				// Geometries are cloned, changed and set back, so a new geometry object replaces
				// the old one instead of being changed in place.
				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
				// Width decides the base heights: 593 and 302 for the default width, 578 and 287
				// for a widened drawing, matching what paintGraph sets.
				if(newGeo.getWidth()<=1144){
					// offset is the height added earlier; 665 against a base of 593 gives 72, and
					// every level below the ontology moves up by that amount.
					double offset = newGeo.getHeight()-593;
					// Prints the offset to standard output.
					System.out.println(offset);
					newGeo.setHeight(593);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(302);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
				}else{
					double offset = newGeo.getHeight()-578;
					System.out.println(offset);
					newGeo.setHeight(578);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(287);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
				}
				graph.refresh();
			}finally{
				graph.getModel().endUpdate();
			}
		}else{
			// Vertical to horizontal: the container is set to its base height plus an offset and
			// the levels below the ontology move down by it, so the ontology level grows by the
			// same amount.
			graph.getModel().beginUpdate();
			try{
				mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
				// 85 for widened drawings; the narrow branch lowers it to 72.
				int offset = 85;
				if(newGeo.getWidth()>1144){
					double h = 578;
					newGeo.setHeight(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					h = newGeo.getHeight();
					newGeo.setHeight(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
				}else{
					double h = 593;
					// 85-13 = 72, the same amount the reverse branch computes and removes for a
					// 593 base.
					offset -= 13;
					newGeo.setHeight(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					h = newGeo.getY();
					newGeo.setY(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					h = newGeo.getHeight();
					newGeo.setHeight(h + offset);
					((mxCell) ((mxGraphModel) graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
				}
				graph.refresh();
			}finally{
				graph.getModel().endUpdate();
			}
			// The orientation changes only after the geometry update, and the divider becomes
			// draggable.
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setEnabled(true);
		}
	}

	public boolean getHeadEditing(){
		// Returns the flag stored by setHeadEditing; nothing in this class reads it.
		return headEditing;
	}
	public String getCurrentMapID(){
		// "" until a non-empty paintGraph call or setCurrentMapID sets it.
		return currentMapID;
	}
	public HomeFrame getHomeFrame() {
		return homeFrame;
	}
	public void switchToBodyEditor(){
		editorPane.switchToBodyEditor();
	}
	public void centerGraph() {
		graph.getModel().beginUpdate();
		try{
			// Looks up the mapping vertex by currentMapID, the id paintGraph gave it, and scrolls
			// with centring on.
			graphComponent.scrollCellToVisible((mxCell) ((mxGraphModel) graph.getModel()).getCell(currentMapID), true);
			graphComponent.refresh();
		}finally{
			graph.getModel().endUpdate();
		}
	}

	public void switchToHeadEditor(){
		editorPane.switchToHeadEditor();
	}
	public void activateButtons() {
		editorPane.activateButtons();
	}
	public String getArgument() {
		return argument;
	}
	public void updateQueryArea(String mapHeadString) {
		// Passes a head string to the editor's query area.
		editorPane.updateQueryArea(mapHeadString);
	}
	public void updateQueryArea(GeneralGAVMapping maps) {
		// Overload that passes a whole mapping to the editor's query area instead of a string.
		editorPane.updateQueryArea(maps);
	}
}
