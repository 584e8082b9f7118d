/*
 * Builds a Swing panel that uses JGraphX to draw every GAV mapping whose head mentions one role
 * name, as a stack of horizontal bands: ONTOLOGY (the role box and one D/R box per matching head
 * atom), OBJECTS, MAP (one label per mapping), DATA (SQL variables), SQL (one conditions box per
 * mapping) and TABLES. An editor pane sits under the graph in a split pane. The constructor sets
 * the fields, builds the graph, calls paintGraph once and hands an outline to the home frame.
 * paintGraph creates cells under fixed string ids such as "object_"+mappingId+name and looks them
 * up again by those ids in later passes. switchView, centerGraph and the mouse listener all rely
 * on those ids. switchView flips the split orientation and shifts the bands by fixed pixel offsets
 * that match the heights paintGraph gave them.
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
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.RoleGraphPaneListeners;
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
 * A panel whose graph is read-only apart from panning and zooming; editing happens in the editor
 * pane, which it reaches through the delegate methods at the end.
 */
public class RoleGraphPane extends JPanel{
	
	
	/**
	 * The role name passed to the constructor; paintGraph receives it separately as roleName, and
	 * getArgument returns it.
	 */
	private String argument;
	/**
	 * The list the constructor paints; getMap returns this same reference.
	 */
	private List<GeneralGAVMapping> mappings;
	/**
	 * Passed with the mappings to ExtModuleSimulator.getInvolvedTablesNames, whose result gives
	 * the table names drawn in the TABLES band.
	 */
	private Collection<String> tablesInDB;
	/**
	 * Starts as "" and becomes the first mapping's id when paintGraph draws a non-empty list;
	 * centerGraph uses it as a cell id, which works because each mapping label vertex is inserted
	 * with the mapping id as its id.
	 */
	private String currentMapID;
	/**
	 * Only stored and returned here, through setHeadEditing and getHeadEditing.
	 */
	private boolean headEditing;
	private HomeFrame homeFrame;
	private SimpleEditorForPredPane editorPane;
	
	/**
	 * The graph's default parent, under which the outer mappingRepresentation container is
	 * inserted.
	 */
	private Object parent;
	private mxGraphComponent graphComponent;
	private mxGraph graph;
	
	/**
	 * Graph on top and editor below while vertical; switchView toggles it to horizontal and back.
	 */
	private JSplitPane splitPane;
	
	/**
	 * The editor pane must exist before paintGraph runs, because paintGraph's non-empty branch
	 * passes editorPane.getQueryArea() to the mouse listener. The fields and the graph must be set
	 * first as well, since paintGraph reads tablesInDB, graph and parent.
	 */
	public RoleGraphPane(List<GeneralGAVMapping> GGMList, String conceptName, Collection<String> DBTabs, HomeFrame homeFrame){
		super();
		this.setLayout(new BorderLayout());
		
		/*set up fields*/
		this.argument=conceptName;
		this.mappings=GGMList;
		this.tablesInDB=DBTabs;
		this.currentMapID = "";
		this.headEditing=false;
		this.homeFrame=homeFrame;
		
		/*create editor pane for graph and set it in place/visible*/
		this.editorPane = new SimpleEditorForPredPane(this);
		
		/*create designated graph area and put it in a split pane*/
		graph = new mxGraph()
        {
			// Anonymous subclass: no cell can be selected, edges cannot be connected and edge
			// labels stay put, so the drawn diagram is view-only.
			public boolean isCellSelectable(Object cell)
	        {
	        	return false;
	        }
           
	        public boolean isConnectableEdges()
	        {
	            return false;
	        }
			   
	        public boolean isEdgeLabelsMovable()
	        {
	        	return false;
	        }
         };
         
		/*create the graph component viewer*/
         parent = graph.getDefaultParent();
         // The Swing component that renders the graph and hosts the mouse and wheel listeners
         // added in paintGraph.
         graphComponent = new mxGraphComponent(graph);
         graphComponent.getViewport().setBackground(Color.WHITE);
         // Connecting, swimlane selection and dragging are switched off so the user cannot change
         // the layout that paintGraph computes.
         graphComponent.setConnectable(false);
         graphComponent.setSwimlaneSelectionEnabled(false);
         graphComponent.setDragEnabled(false);
		
		// Vertical split with the divider at 602, which switchView restores whenever it returns to
		// vertical.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// The divider cannot be dragged while vertical; switchView enables it only in the
		// horizontal orientation.
		splitPane.setEnabled(false);
		/*put graph component . . .*/
		splitPane.setTopComponent(graphComponent);
		/*. . . and editor component*/
		splitPane.setBottomComponent(editorPane);
		/*set initial split*/
		splitPane.setDividerLocation(602);
		
		// Watches the split pane's property changes and is given both the graph and its component.
		PropertyChangeListener propertyChangeListener = new GraphPanelSplitterPropertyChangeListener(graph, graphComponent);
		splitPane.addPropertyChangeListener(propertyChangeListener);
		 /*paint the mappings*/
  		paintGraph(mappings, conceptName);
	
  		// The home frame receives an outline view bound to this graph component; this happens
  		// after painting.
  		homeFrame.setOutline(new mxGraphOutline(graphComponent));
  		// The split pane fills the panel through the BorderLayout set at the start of the
  		// constructor.
  		add(splitPane,BorderLayout.CENTER);
	}
	
	/**
	 * Draws one of two layouts. With an empty list it draws only the six empty bands and a centred
	 * role box. Otherwise it draws every mapping in two passes: the first creates the cells and
	 * edges and sizes each mapping label, the second positions the D/R, object and data boxes
	 * under each label. The mouse listener, panning and wheel zoom are set up only in the
	 * non-empty branch. Cells are added to whatever the graph already holds.
	 */
	public void paintGraph(List<GeneralGAVMapping> map, String roleName){
		
		// Zero selects the skeleton branch. Any other size uses map.get(0) and the full drawing.
		int mapSize = map.size();
		/*if the library does not contain the mapped predicate*/
   	 	if(mapSize==0){
   	 		// beginUpdate/endUpdate batches all insertions into one model change, and the finally
   	 		// block ends the update even if an insert throws.
   	 		graph.getModel().beginUpdate();
   	 		try{
	   	 		// TABLE VERTEX AS OVERALL CONTAINER
	   	 		mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", roleName,
	   	 							0, 0, 1144, 593,VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);	
	   	 		
	   	 		// ONTOLOGY VERTEX AS A FIRST LEVEL CONTAINER
	   	 		// style
	   	 		mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY",
	   	 							0, 0, 1144, 302,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   	 		
	   	 		// OBJECT VERTEX AS A SECOND LEVEL CONTAINER
	   	 		// style
	   	 		graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS",
	   	 							0, 0, 1144, 50,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   	 		
	   	 		// MAP LEVEL AS A SECOND LEVEL CONTAINER
		   	 	// style
	   	 		graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP",
								0, 0, 1144, 30,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   	 		
	   	 		
	   	 		// DATA VERTEX AS A SECOND LEVEL CONTAINER
		   	 	// style
	   	 		graph.insertVertex(mappingRepresentation, "dataLevel", "DATA",
								0, 0, 1144, 50,VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
	   	 		
	   	 	// CONDITIONS LEVEL AS A SECOND LEVEL CONTAINER
		   	 	// style
		   	 		graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL",
									0, 0, 1144, 30,VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
		   	 		
	   	 		// TABLE VERTEXS AS A FIRST LEVEL CONTAINER
	   	 		// style
	   	 		graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES",
	   	 							0, 0, 1144, 100, VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);	
   	 		
	   	 		//adding concept
	   	 		//get ontology level central
	   	 		double centralX=ontologyLevel.getGeometry().getWidth()/2;
		   	 	// style
		   	 	mxCell role = (mxCell) graph.insertVertex(ontologyLevel, "concept", "     "+roleName+"     ", 
				0, 0, 0, 0, VisualizationConstants.PRED_EXPANDED_ROLE);
		   	 	// Sizes the role box to its label, which is padded with five spaces on each side.
		   	 	// The next lines centre it horizontally: with the band width 1144, centralX is
		   	 	// 572, so a box 100 wide gets x=522 and y=10.
		   	 	graph.updateCellSize(role);
				mxGeometry conceptGeo = role.getGeometry();		
				role.setGeometry(new mxGeometry(centralX-conceptGeo.getWidth()/2, 10,conceptGeo.getWidth(),conceptGeo.getHeight()));
	
	   			
	   			//layouting overall
	   			mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);
	   			// Vertical stack with no spacing and a border of 1. It places the six bands in
	   			// insertion order (ONTOLOGY, OBJECTS, MAP, DATA, SQL, TABLES), since every band
	   			// was inserted at 0,0.
	   			overallLayout.execute(mappingRepresentation);
  		
	   	 		// Redraws the graph while still inside the model update.
	   	 		graph.refresh();
   	 			
   	 		}finally{
   	 			graph.getModel().endUpdate();
   	 		}
   	 	}
   	 	/*else the library contains the mapped predicate*/
	   	 else {
	   		// Same batched update as the empty branch, covering every cell created and positioned
	   		// below.
	   		graph.getModel().beginUpdate();
	   		try{
	   			// Holds the id of the mapping being processed in each of the two passes.
	   			String tmpID="";
		   		// TABLE VERTEX AS OVERALL CONTAINER
	   	 		mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent, "mappingRepresentation", roleName,
			 							0, 0, 1144, 593,VisualizationConstants.PRED_OVERALL_CONTAINER_STYLE);	
	   	 		
	   	 		// ONTOLOGY VERTEX AS A FIRST LEVEL CONTAINER
	   	 		// style
	   	 		mxCell ontologyLevel = (mxCell) graph.insertVertex(mappingRepresentation, "ontologyLevel", "ONTOLOGY",
	   	 							0, 0, 1144, 302,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   	 		// OBJECT VERTEX AS A SECOND LEVEL CONTAINER
	   	 		// style
	   	 		mxCell objectsLevel=(mxCell)graph.insertVertex(mappingRepresentation, "objectsLevel", "OBJECTS",
	   	 							0, 0, 1144, 50,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   				
	   	 		// MAP LEVEL AS A SECOND LEVEL CONTAINER
				// style
	   	 		mxCell mappingLevel = (mxCell) graph.insertVertex(mappingRepresentation, "mappingLevel", "MAP",
								0, 0, 1144, 30,VisualizationConstants.PRED_MAPPING_CONTAINER_STYLE);
	   	 		// A strip 21 pixels narrower than the MAP band that holds the mapping labels. Its
	   	 		// horizontal stack layout positions them, and the widening code below keeps the
	   	 		// same 21-pixel difference.
	   	 		mxCell mappingLevelFiller = (mxCell) graph.insertVertex(mappingLevel, "mappingLevelFiller", "",
								0, 0, 1123, 2,VisualizationConstants.PRED_COLOURED_CONTAINER_STYLE);
	   	 		
	   	 		
	   	 		// DATA VERTEX AS A SECOND LEVEL CONTAINER
				// style
	   	 		mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation, "dataLevel", "DATA",
								0, 0, 1144, 60,VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
	   	 		// SQL band; its filler strip below holds one conditions box per mapping, laid out
	   	 		// to line up with the labels above.
	   	 		mxCell conditionsLevel = (mxCell) graph.insertVertex(mappingRepresentation, "conditionsLevel", "SQL",
								0, 0, 1144, 30,VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);
	   	 		// style
	   	 		mxCell conditionsLevelFiller = (mxCell) graph.insertVertex(conditionsLevel, "conditionsLevelFiller", "",
								0, 0, 1123, 30,VisualizationConstants.PRED_COLOURED_CONDITIONS_CONTAINER_STYLE);
					   	 		
	   	 		
	   	 		// TABLE VERTEXS AS A FIRST LEVEL CONTAINER
	   	 		// style
	   	 		mxCell tabLevel = (mxCell) graph.insertVertex(mappingRepresentation, "tabLevel", "TABLES",
								0, 0, 1144, 90,VisualizationConstants.PRED_CONDITIONS_CONTAINER_STYLE);	
	   	 		
	   			//adding tables
	   			//get ontology level central
	   			double centralX=ontologyLevel.getGeometry().getWidth()/2;
	   			// Each table adds its width plus a 50-pixel gap, so starting at -50 cancels the
	   			// gap after the last one. For tables 80 and 120 wide: -50+130+170 = 250 =
	   			// 80+50+120.
	   			double tablesSpace=-50;	/*start negative because the first cycle adds a redundant gap*/
	   			/*get all tables related to this palette object, they will be positioned precisely in graph*/
				Collection<String> tables = ExtModuleSimulator.getInvolvedTablesNames(map, this.tablesInDB);																							
	   			// Stays 0 when no tables are involved; it is used later to align the table row's
	   			// bottom edge.
	   			double tablesHeight=0;
				// The first table is handled outside the loop so tmpVertex is defined afterwards
				// for reading the row height. Each table vertex takes the table name as its id,
				// which the table-to-conditions edges rely on to find it.
				if(tables.size()>0){
					/*get a table iterator*/
					Iterator<String> tablesIterator = tables.iterator();
					// next() is safe here because the size check above guarantees at least one
					// element.
					String tmpTable = tablesIterator.next();
					//style
					mxCell tmpVertex = (mxCell) graph.insertVertex(tabLevel,tmpTable,"     "+tmpTable+"     ", 
														0, 0, 0, 0, VisualizationConstants.PRED_TABLE_STYLE);
					// Width comes from the padded name label; only the last table's height is
					// kept, so all tables are taken to share one height.
					graph.updateCellSize(tmpVertex);
					tablesSpace+=(tmpVertex.getGeometry().getWidth()+50);
					while(tablesIterator.hasNext()){
						tmpTable = tablesIterator.next();
						//style
						tmpVertex=(mxCell) graph.insertVertex(tabLevel, tmpTable,"     "+tmpTable+"     ", 
										0, 0, 0, 0, VisualizationConstants.PRED_TABLE_STYLE);
						graph.updateCellSize(tmpVertex);
						tablesSpace+=(tmpVertex.getGeometry().getWidth()+50);
					}
					
					//save height to purpose layouting
					tablesHeight=tmpVertex.getGeometry().getHeight();
				}
		   		
		   		// position the objects representing mappings in a coherent way
		   		// mappings are layouted so that data/expression/objects emerging from them will be also layouted correctly
				String tmp="";
				// Accumulates label width plus a 40-pixel gap per mapping, starting at -40 for the
				// same reason as tablesSpace; the stack layouts below also use a spacing of 40.
				double mappingsSpace=-40;
				double dataWidth=0;
				double objectWidth=0;
				int tmpOccurr=0;
				// Collects the D/R vertices in creation order. The second pass reads them back
				// with drIterator, so both passes must visit mappings and matching head atoms in
				// the same order and count.
				List<mxCell> drVertices = new LinkedList<mxCell>();
				mxCell tmpMapVertex;
				mxCell tmpConditionsVertex;
				// The list is non-empty in this branch, so this selects the first mapping as the
				// current one.
				currentMapID=map.get(0).getId();
				//cycle over all mappings returned by the library or the extension
				for(int i = 0; i < mapSize; i++){
					// The width accumulators and the occurrence counter are reset for each
					// mapping.
					dataWidth=0;
					objectWidth=0;
					tmpOccurr=0;
					GeneralGAVMapping currentMap = map.get(i);
					// The mapping id becomes the label vertex's id, so it must be unique among
					// cell ids.
					tmpID = currentMap.getId();
					// graphical mapping object
					// style
					tmpMapVertex = (mxCell) graph.insertVertex(mappingLevelFiller, tmpID, "  "+tmpID+"  ", 
														0, 0, 0, 0, VisualizationConstants.PRED_MAP_VERTEX_STYLE);
					// The label width follows its text, while its height is forced to 30 to fill
					// the MAP band.
					graph.updateCellSize(tmpMapVertex);
					tmpMapVertex.getGeometry().setHeight(30);
					mxGeometry tmpMapGeo=tmpMapVertex.getGeometry();
					double tmpMapGeoW=tmpMapGeo.getWidth();
					double tmpMapGeoH=tmpMapGeo.getHeight();
					// The conditions box takes the label's width and the id
					// "conditions_"+mappingId, so the second pass and the widening step can find
					// and resize it to match.
					tmpConditionsVertex = (mxCell) graph.insertVertex(conditionsLevelFiller, "conditions_"+tmpID, "SQL", 
															0, 0, tmpMapGeoW, 30, 
															VisualizationConstants.PRED_CONDITIONS_VERTEX_STYLE);
					
					// connections to objects and data
					
					 //map objects to mapping label and store them
		   			Collection<String> tmpObjects = new HashSet<String>();
		   			// Set semantics keep each variable name once, so the gap arithmetic below
		   			// counts distinct variables.
		   			Collection<String> tmpSQLVars = new HashSet<String>();
		   			// The empty set assigned here is replaced on the next line by the tables
		   			// involved in this mapping alone.
		   			Collection<String> tmpRelatedTabs = new HashSet<String>();
		   			tmpRelatedTabs=ExtModuleSimulator.getInvolvedTablesNames(currentMap, this.tablesInDB);
		   			// Only head atoms whose predicate name equals roleName are drawn; each one
		   			// yields one D/R box, and tmpOccurr counts them.
		   			List<IAtom> head = currentMap.getHead().getConjunctedAtoms();
		   			//this for discard atoms in head that  are not related to our selected concept
		   			for (int j = 0; j < head.size(); j++){
		   				IAtom currentAtom = head.get(j);
		   				if(currentAtom.getAtomicSet().getName().equals(roleName)){
		   	   					// Term 0 is treated as the domain and term 1 as the range, so each
		   	   					// matching atom needs at least two terms or get(1) throws.
		   	   					List<ITerm> tmpTerms = (List<ITerm>) currentAtom.getTermCollection();
		   	   					/*creating and connect the related D/R*/
		   	   					/*create vertex*/
		   	   					/*domain/range*/
		   	   					mxCell tmpVertex = (mxCell)graph.insertVertex(ontologyLevel, "DR_"+tmpID+i+tmpOccurr, 
		   	   							"D/R",0,0,0,0,VisualizationConstants.PRED_COLLAPSED_DR);
		   	   					// The id joins mapping id, loop index and occurrence; for example
		   	   					// mapping "M1" at i=0, second atom, gives "DR_M101".
		   	   					drVertices.add(tmpVertex);
		   	   					graph.updateCellSize(tmpVertex);
		   	   					/*connect to mapping object*/
		   	   					//domain
		   	   					
		   	   					ITermMapping currentTermMapRange = currentMap.getTermMappingByTerm(tmpTerms.get(1));
		   						// Takes the text after " -> " in the term mapping's string form,
		   						// and for the range drops everything up to and including the first
		   						// ':'. For a string "a -> b:c" this yields "c". A string without "
		   						// -> " makes index 1 throw ArrayIndexOutOfBoundsException.
		   						tmp = currentTermMapRange.toString().split(" -> ")[1];
		   						String tmpRange = tmp.substring(tmp.indexOf(":")+1);
		   						// Unlike the range, the domain text keeps any prefix before ':',
		   						// so "a -> b:c" would yield "b:c".
		   						ITermMapping currentTermMap = currentMap.getTermMappingByTerm(tmpTerms.get(0));
		   						tmp = currentTermMap.toString().split(" -> ")[1];
		   						mxCell tmpObjVertex=null;
		   						// An object box is created once per mapping and name, and
		   						// objectWidth grows only on creation. A name used by several atoms
		   						// of the same mapping therefore shares one box but still gets a
		   						// new edge each time.
		   						if(((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmp)==null){
		   							tmpObjVertex=(mxCell)graph.insertVertex(objectsLevel, "object_"+tmpID+tmp, "  "+tmp+"  ",0,0, 0, 0, VisualizationConstants.PRED_OBJECT_STYLE);
		   							graph.updateCellSize(tmpObjVertex);
		   							tmpObjects.add(tmp);
		   							objectWidth+=tmpObjVertex.getGeometry().getWidth();
		   						}
		   						// Looked up again so tmpObjVertex refers to the box whether it was
		   						// just created or already existed.
		   						tmpObjVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmp);
		   						// Links the mapping label to the domain object, then the object to
		   						// this atom's D/R box with the domain edge style.
		   						graph.insertEdge(mappingLevelFiller, null, null, tmpMapVertex, tmpObjVertex, VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);	
		   						//connect to object
		   	   					graph.insertEdge(objectsLevel, null, null, tmpObjVertex, tmpVertex, VisualizationConstants.PRED_COLLAPSED_OBJECT_TO_DRDOMAIN);	
		   	   					//range
		   						if(((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmpRange)==null){
		   							/*check if the range object has been already created*/
		   							tmpObjVertex = (mxCell) graph.insertVertex(objectsLevel, "object_"+tmpID+tmpRange,"  "+tmpRange+"  ", 0,0, 0, 0, VisualizationConstants.PRED_OBJECT_STYLE);
			   						graph.updateCellSize(tmpObjVertex);
			   						tmpObjects.add(tmpRange);
		   							objectWidth+=tmpObjVertex.getGeometry().getWidth();
		   						}
		   						// Fetches the range object box whether it was just created or
		   						// already existed, before linking it.
		   						tmpObjVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmpRange);
		   						// Links the mapping label to the range object, then the range
		   						// object to the D/R box with the range edge style.
		   						graph.insertEdge(mappingLevelFiller, null, null, tmpMapVertex, tmpObjVertex, VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);	
		   	   					graph.insertEdge(objectsLevel, null, null, tmpObjVertex, tmpVertex, VisualizationConstants.PRED_COLLAPSED_OBJECT_TO_DRRANGE);	
		   	   					/*add data related to mapping and related to object, connected to them*/
		   						
		   						//order here . term mapping implies variables so insert into tmpSQLVars, and add connections
		   						String tmpSQL="";
		   						// SQL variables of the domain and range term mappings; each one
		   						// becomes a data box linked to both the mapping label and the
		   						// conditions box.
		   						String[] currentTermVars=currentTermMap.getSqlVariables();
		   						String[] currentTermVarsRange=currentTermMapRange.getSqlVariables();
		   						// Range variables are handled first here; because tmpSQLVars is a
		   						// HashSet in this pass the order does not matter, but the second
		   						// pass orders the boxes domain first.
		   						for(int t=0; t<currentTermVarsRange.length; t++){
		   							tmpSQL=currentTermVarsRange[t];
		   							/**check if var data already exists**/
		   							mxCell tmpSQLVertex=null;
		   							// A data box is created once per mapping and variable, and its
		   							// width is counted once. A variable seen again still gets a
		   							// fresh pair of edges.
		   							if(((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL)==null){
		   						
		   								tmpSQLVertex = (mxCell) graph.insertVertex(dataLevel, "data_"+tmpID+tmpSQL, "  "+tmpSQL+"  ", 
								    			0, 0, 0, 0, VisualizationConstants.PRED_DATA_STYLE); 
		   								graph.updateCellSize(tmpSQLVertex);
										tmpSQLVars.add(tmpSQL);
										dataWidth+=tmpSQLVertex.getGeometry().getWidth();
		
		   							}
		   							//connect to mapping
		   							tmpSQLVertex = (mxCell)((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL);
				    				// Edge from the data box up to the mapping label.
				    				graph.insertEdge(dataLevel, null, null, tmpSQLVertex, tmpMapVertex, 
				    									VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);
				    				//connect to conditions
		   							graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpSQLVertex,
				    						VisualizationConstants.PRED_CONDITIONS_TO_DATA_EDGE_STYLE);
		   						}
						    	// Same create-once-then-link steps for the domain term's
						    	// variables.
						    	for(int t=0; t<currentTermVars.length; t++){
		   							tmpSQL=currentTermVars[t];
		   							/**check if var data already exists**/
		   							mxCell tmpSQLVertex=null;
		   							// The same variable may already have a box from the range loop
		   							// above; only a new box adds to dataWidth.
		   							if(((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL)==null){
		   								tmpSQLVertex = (mxCell) graph.insertVertex(dataLevel, "data_"+tmpID+tmpSQL, "  "+tmpSQL+"  ", 
								    			0, 0, 0, 0, VisualizationConstants.PRED_DATA_STYLE); 
		   								graph.updateCellSize(tmpSQLVertex);
										tmpSQLVars.add(tmpSQL);
										dataWidth+=tmpSQLVertex.getGeometry().getWidth();
		
		   							}
		   							//connect to mapping
		   							tmpSQLVertex = (mxCell)((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL);
				    				// Edge from the data box up to the mapping label, followed by
				    				// the edge from the conditions box to the data box.
				    				graph.insertEdge(dataLevel, null, null, tmpSQLVertex, tmpMapVertex, 
				    									VisualizationConstants.PRED_SIMPLE_EDGE_STYLE);
				    				//connect to conditions
		   							graph.insertEdge(conditionsLevelFiller, null, null, tmpConditionsVertex, tmpSQLVertex,
				    						VisualizationConstants.PRED_CONDITIONS_TO_DATA_EDGE_STYLE);
		   						}
		   							
		   						/*increase occurrences*/
		   						tmpOccurr++;
		   	   					
		   				}
		   			}
		   			
		   			//layout of mapping related objects, edges
		   			
		   		    Iterator<String> tabIterator = tmpRelatedTabs.iterator();
		   	   		// Numbers the related tables from 1 so each edge gets a distinct entry point
		   	   		// on the conditions box.
		   	   		int tmp1=1;
		   	   		while(tabIterator.hasNext()){
		   	   				String tmpTabName=tabIterator.next();
		   	   				//style
		   	   				graph.insertEdge(tabLevel, "no"+i+tmpTabName, null, (mxCell)((mxGraphModel)graph.getModel()).getCell(tmpTabName), tmpConditionsVertex, VisualizationConstants.PRED_TABLE_TO_CONDITIONS+"entryX="+(1.0/(tmpRelatedTabs.size()+1)*tmp1)+";");
		   	   				tmp1++;
		   	   		}
		   			

		   			//setting dimension
		   			
		   			dataWidth=dataWidth+(20*(tmpSQLVars.size()-1));
		   			// Adds 20-pixel gaps: one per object, and one fewer than the variable count
		   			// for data. With objects 40 and 50 wide and three variables 30 wide each:
		   			// 90+40 plus 90+40 gives 260.
		   			objectWidth=objectWidth+(20*tmpObjects.size());

				    // If the label text is narrower than the objects and data it sits over, the
				    // label and its conditions box are widened together so they stay the same
				    // width.
				    if(tmpMapVertex.getGeometry().getWidth()<(dataWidth+objectWidth)){
				    	tmpMapVertex.setGeometry(new mxGeometry(0,0,dataWidth+objectWidth,tmpMapVertex.getGeometry().getHeight()));
				    	tmpConditionsVertex.setGeometry(new mxGeometry(0,0,dataWidth+objectWidth,tmpConditionsVertex.getGeometry().getHeight()));
				    }
		   			
		   			// Uses the label width after any widening, so the total matches what the stack
		   			// layout will place.
		   			mappingsSpace+=(tmpMapVertex.getGeometry().getWidth()+40);
				}
				
				//LAYOUTING
				//layout overall
				double mappingsLevelLayoutX0=centralX-(mappingsSpace)/2-10;
				// A 100-pixel margin is added before comparing with the tables width and the
				// default band width of 1144.
				mappingsSpace=mappingsSpace+100;
				// When the mappings need more room than both the tables and 1144, every band is
				// widened to mappingsSpace. The overall and ontology heights drop by 15, to 578
				// and 287, which switchView's wide branch expects.
				if(mappingsSpace>tablesSpace && mappingsSpace>1144){
					//changing width and height of all the levels
					mappingRepresentation.getGeometry().setWidth(mappingsSpace);
					mappingRepresentation.getGeometry().setHeight(593-15);
					ontologyLevel.getGeometry().setWidth(mappingsSpace);
					ontologyLevel.getGeometry().setHeight(302-15);
					mappingLevel.getGeometry().setWidth(mappingsSpace);
					mappingLevel.getGeometry().setHeight(30);
					// The fillers stay 21 pixels narrower than their bands, as they were when
					// created.
					mappingLevelFiller.getGeometry().setWidth(mappingsSpace-21);
					mappingLevelFiller.getGeometry().setHeight(30);
					conditionsLevel.getGeometry().setWidth(mappingsSpace);
					conditionsLevel.getGeometry().setHeight(30);
					conditionsLevelFiller.getGeometry().setWidth(mappingsSpace-21);
					conditionsLevelFiller.getGeometry().setHeight(30);
					dataLevel.getGeometry().setWidth(mappingsSpace);
					dataLevel.getGeometry().setHeight(60);
					tabLevel.getGeometry().setWidth(mappingsSpace);
					tabLevel.getGeometry().setHeight(90);
					objectsLevel.getGeometry().setWidth(mappingsSpace);
					objectsLevel.getGeometry().setHeight(50);
					// Recomputes the centre for the wider band and removes the 100 margin again.
					// For mappings 1500 wide, mappingsSpace becomes 1600, centralX 800 and x0 =
					// 800-750-10 = 40.
					centralX=ontologyLevel.getGeometry().getWidth()/2;
					mappingsLevelLayoutX0=centralX-((mappingsSpace-100)/2)-10;
				}
				// Same widening when the tables are the widest content. Neither branch runs when
				// the two widths are equal or both stay within 1144.
				if(tablesSpace>mappingsSpace && tablesSpace>1144){
					mappingRepresentation.getGeometry().setWidth(tablesSpace+100);
					mappingRepresentation.getGeometry().setHeight(593-15);
					ontologyLevel.getGeometry().setWidth(tablesSpace+100);
					ontologyLevel.getGeometry().setHeight(302-15);
					mappingLevel.getGeometry().setWidth(tablesSpace+100);
					mappingLevel.getGeometry().setHeight(30);
					// The fillers are set 20 pixels narrower than their bands here, against 21 in
					// the mappings branch.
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
					centralX=ontologyLevel.getGeometry().getWidth()/2;
					// Even when the tables set the width, the labels are centred on their own
					// width, with the margin taken out again.
					mappingsLevelLayoutX0=centralX-((mappingsSpace-100)/2)-10;			
				}
				
				//layout level n°2
				
				mxStackLayout mappingsLayout = new mxStackLayout(graph, true, 40, (int)mappingsLevelLayoutX0, 
	   												0, 1);
				// Lays the mapping labels left to right 40 pixels apart, starting at the centred
				// x0 with y0 0.
				mappingsLayout.execute(mappingLevelFiller);
				// Same x0 and spacing as the labels. Because each conditions box has its label's
				// width, each box sits directly under its label, starting 15 pixels down.
				mxStackLayout conditionsLayout = new mxStackLayout(graph, true, 40, (int)mappingsLevelLayoutX0, 
	   												15, 1);
				// Runs the layout on the filler that holds the conditions boxes, with the same
				// ordering the mapping labels received.
				conditionsLayout.execute(conditionsLevelFiller);
				
				
				//adding concept
					
				// style
				mxCell concept = (mxCell) graph.insertVertex(ontologyLevel, "concept", "     "+roleName+"     ", 
					0, 0, 0, 0, VisualizationConstants.PRED_EXPANDED_ROLE);
				// The role box is added only now, after any widening, so it is centred on the
				// final centralX at y=10.
				graph.updateCellSize(concept);
				
				mxGeometry conceptGeo = concept.getGeometry();		
				concept.setGeometry(new mxGeometry(centralX-conceptGeo.getWidth()/2, 10,conceptGeo.getWidth(),conceptGeo.getHeight()));
				// Prepends movable=false to the role box's style so it cannot be moved.
				concept.setStyle(mxConstants.STYLE_MOVABLE+"=false;"+concept.getStyle());
	
	  				
				//layout level n° -11 and connection D/R to concept
				mxCell tmpVertex;
				mxCell tmpEdge;
				//get connections settings
				/*domain, data, range list*/
				List<String> tmpObjects;
				List<String> tmpSQLVars;
				// Walks the D/R boxes collected in the first pass; each mapping takes exactly as
				// many as it has matching atoms.
				Iterator<mxCell> drIterator = drVertices.iterator();
				// Second pass: recounts each mapping's distinct objects and variables in order of
				// first appearance, then positions its D/R, object and data boxes relative to its
				// label.
				for(int i = 0; i < mapSize; i++){
					tmpOccurr=0;
	   	   			GeneralGAVMapping currentMap = map.get(i);
	   				tmpID = currentMap.getId();
	   				dataWidth=0;
					objectWidth=0;
					//set Y 0
					tmpMapVertex=(mxCell) ((mxGraphModel)graph.getModel()).getCell(tmpID);
					tmpMapVertex.getGeometry().setY(0);
					((mxCell) ((mxGraphModel)graph.getModel()).getCell("conditions_"+tmpID)).getGeometry().setY(0);
					/*domain, data, range list*/
					tmpObjects = new LinkedList<String>();
					tmpSQLVars = new LinkedList<String>();
					List<IAtom> head = currentMap.getHead().getConjunctedAtoms();
					for (int j = 0; j < head.size(); j++){
						if(head.get(j).getAtomicSet().getName().equals(roleName)){
						/*layout ontology level by setting domain, data and range dimensions*/
		   					List<ITerm> tmpTerms = (List<ITerm>) head.get(j).getTermCollection();
		   					ITermMapping currentTermMap = currentMap.getTermMappingByTerm(tmpTerms.get(0));
		   					tmp = currentTermMap.toString().split(" -> ")[1];
		   					ITermMapping currentTermMapRange = currentMap.getTermMappingByTerm(tmpTerms.get(1));
		   					String tmpRange = currentTermMapRange.toString().split(" -> ")[1];
		   					tmpRange = tmpRange.substring(tmpRange.indexOf(":")+1);
		   					/*CHECKING LISTS, THEN STYLE ITERATOR CONTAINER, ONCE CALCULATED ALL PIXELS GO ON LAYOUTING*/
		   					if(!tmpObjects.contains(tmp)){
		   						tmpObjects.add(tmp);
		   						// Reads the width of the box the first pass created under the same
		   						// id; the width sums here carry no gap terms.
		   						objectWidth+=((mxCell)((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmp)).getGeometry().getWidth();
		   					}
		   					if(!tmpObjects.contains(tmpRange)){
		   						tmpObjects.add(tmpRange);
		   						objectWidth+=((mxCell)((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmpRange)).getGeometry().getWidth();
		   					}
		   					String tmpSQL="";
	   						String[] currentTermVarsRange=currentTermMapRange.getSqlVariables();
	   						String[] currentTermVars=currentTermMap.getSqlVariables();
	   						for(int t=0; t<currentTermVars.length; t++){
	   							tmpSQL=currentTermVars[t];
	   							if(!tmpSQLVars.contains(tmpSQL)){
	   								tmpSQLVars.add(tmpSQL);
	   								dataWidth+=((mxCell)((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL)).getGeometry().getWidth();
	   							}
	   						}
	   						for(int t=0; t<currentTermVarsRange.length; t++){
	   							tmpSQL=currentTermVarsRange[t];
	   							if(!tmpSQLVars.contains(tmpSQL)){
	   								tmpSQLVars.add(tmpSQL);
	   								dataWidth+=((mxCell)((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmpSQL)).getGeometry().getWidth();
	   							}
	   						}
	   						tmpOccurr++;
						}
		   			}
					//layout level n°3
					System.out.println(tmpObjects);
					double lastObjX=0;
   					Iterator<String> valueIterator = tmpObjects.iterator();
   					tmp="";
	   		    	double off=0;
					/*LAYOUT EACH OBJECT HERE!!!*/
	   		    	double drSpace;
	   		    	// Free width is the label width minus the data and object widths. It is split
	   		    	// over one fewer gap than there are items, and drSpace takes the object share.
	   		    	// For a label 300 wide, data 60, objects 100, two objects and two variables:
	   		    	// 140/3×1 ≈ 46.7. A single item divides by zero in double arithmetic.
	   		    	drSpace=((tmpMapVertex.getGeometry().getWidth()-dataWidth-objectWidth)/(tmpSQLVars.size()+tmpObjects.size()-1)*(tmpObjects.size()-1));
					// Places this mapping's D/R boxes evenly over the object span at y=175 of the
					// ontology band and links each to the role box. With a label at x=40 and one
					// occurrence, the centre lands at 40+20+146.7/2 ≈ 133.3.
					for(int s=0;s<tmpOccurr;s++){
						tmpVertex = drIterator.next();
	    				graph.updateCellSize(tmpVertex);
	    				// Pads the auto-sized D/R box by 5 pixels wide and 15 tall before it is
	    				// positioned.
	    				tmpVertex.getGeometry().setWidth(tmpVertex.getGeometry().getWidth()+5);
	    				tmpVertex.getGeometry().setHeight(tmpVertex.getGeometry().getHeight()+15);
	    				lastObjX=tmpMapVertex.getGeometry().getX()+20+((drSpace+objectWidth)/(tmpOccurr+1))*(off+1)-tmpVertex.getGeometry().getWidth()/2;
	    				tmpVertex.setGeometry(new mxGeometry(lastObjX,175,tmpVertex.getGeometry().getWidth(),tmpVertex.getGeometry().getHeight()));
	    				tmpEdge=(mxCell)graph.insertEdge(ontologyLevel, null, null, tmpVertex, concept, 
	    									VisualizationConstants.PRED_DR_TO_CONCEPT);
	    				off++;
					}
					// The same free width divided by the gap count becomes the spacing between
					// consecutive boxes, starting 20 pixels right of the label's x.
					off=(tmpMapVertex.getGeometry().getWidth()-dataWidth-objectWidth)/(tmpSQLVars.size()+tmpObjects.size()-1);
	   		    	lastObjX=tmpMapVertex.getGeometry().getX()+20;
					System.out.println(tmpObjects);
					mxCell tmpObjVertex;
					mxCell tmpSQLVertex;
			    	// Objects go left to right at y=0 of the OBJECTS band.
			    	while(valueIterator.hasNext()){
			    			tmp = valueIterator.next();
			    			tmpObjVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell("object_"+tmpID+tmp);
			    			tmpObjVertex.setGeometry(new mxGeometry(lastObjX,0, tmpObjVertex.getGeometry().getWidth(), tmpObjVertex.getGeometry().getHeight()));
		    				lastObjX+=tmpObjVertex.getGeometry().getWidth()+off;
			    	}

					// The data boxes continue from where the objects ended, so they sit to the
					// right of the objects. Each is centred vertically on y=30 of the 60-tall DATA
					// band.
					valueIterator = tmpSQLVars.iterator();
					while(valueIterator.hasNext()){
						tmp=valueIterator.next();
						tmpSQLVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell("data_"+tmpID+tmp);
		    			tmpSQLVertex.setGeometry(new mxGeometry(lastObjX, 30-(tmpSQLVertex.getGeometry().getHeight()/2), tmpSQLVertex.getGeometry().getWidth(), tmpSQLVertex.getGeometry().getHeight()));
						lastObjX+=tmpSQLVertex.getGeometry().getWidth()+off;
					}
				}
			    	
	   			//layout overall
	   			mxStackLayout overallLayout = new mxStackLayout(graph, false, 0, 0, 0, 1);
	   			// Restacks the bands, since several of them changed size in the widening step.
	   			overallLayout.execute(mappingRepresentation);
	  	
	   			// layouting tables
	   			double dataLevelLayoutY0=85-tablesHeight;
	   			// Centres the table row: for centralX 572 and tablesSpace 250, x0 = 572-125-10 =
	   			// 437. Its y0 of 85 minus the table height puts the tables' bottom edge at 85 in
	   			// the 90-tall band.
	   			double dataLevelLayoutX0=centralX-((tablesSpace)/2)-10;
	   			mxStackLayout dataLevelLayout = new mxStackLayout(graph, true, 50, (int)dataLevelLayoutX0, 
	   											(int)dataLevelLayoutY0, 1);
	   			// Lays the tables left to right with 50-pixel gaps, the same gap tablesSpace
	   			// counted.
	   			dataLevelLayout.execute(tabLevel);
	   							
	   		 	// Turns off in-place label editing for every cell.
	   		 	graph.setCellsEditable(false);
	   		 	
	   		 	graph.refresh();
	   		}finally{
	   		 	
	   		 	graph.getModel().endUpdate();
	   		}	
	   	 	 
	   	 // The handler instance is not kept in a field; its override returns the default arrow
	   	 // cursor for every mouse event.
	   	 new mxGraphHandler(graphComponent) {
		    @Override
		    protected Cursor getCursor(MouseEvent e) {
		        return new Cursor(Cursor.DEFAULT_CURSOR);
		    }
		};
	   	    
	   	 
	   	 
	   	 //mouselistener settings for graph
	   	 graphComponent.getGraphControl().addMouseListener(new RoleGraphPaneListeners(graph, graphComponent, editorPane.getQueryArea(),this));
	   	 // Cells cannot be moved, but the view can still be panned.
	   	 graphComponent.getGraphHandler().setMoveEnabled(false);//disable moving vertices
	   	 graphComponent.setPanning(true);
	   	 // Ctrl plus wheel up (negative rotation) zooms in, Ctrl plus any other rotation zooms
	   	 // out, and the view is recentred afterwards.
	   	 MouseWheelListener wheelTracker = new MouseWheelListener()
		 {
		     public void mouseWheelMoved(MouseWheelEvent e)
		     {
		         if (e.isControlDown())
		         {
		        	 if (e.getWheelRotation() < 0)
		        		 graphComponent.zoomIn();
		             else
		            	 graphComponent.zoomOut();
		        	 graphComponent.zoomAndCenter();
		         }
		     }
		 };
		 //Adding the tracker
		 graphComponent.addMouseWheelListener(wheelTracker);
	   	}
	}
	
	/**
	 * Returns the list given to the constructor, not a copy.
	 */
	public List<GeneralGAVMapping> getMap(){
		return mappings;
	}

	/**
	 * Sets the id that centerGraph scrolls to; it should name a mapping label cell.
	 */
	public void setCurrentMapID(String mapID){
		currentMapID=mapID;
	}
	
	public void setHeadEditing(boolean editing){
		headEditing=editing;
	}
	
	
	/**
	 * Toggles the split orientation and resizes the bands to match. Going back to vertical shrinks
	 * the overall box to 593 (578 when wider than 1144) and the ontology band to 302 (287), and
	 * moves the lower bands up by the difference. Going to horizontal sets the height to 593+72 or
	 * 578+85 and moves the lower bands down by the same amount. Both directions assume the heights
	 * paintGraph set.
	 */
	public void switchView() {
		 // Lays out any pending invalid components before the orientation is read.
		 RepaintManager.currentManager(splitPane).validateInvalidComponents();
		 int orientation = splitPane.getOrientation();
		 if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
		 	splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		 	splitPane.setEnabled(false);
		 	splitPane.setDividerLocation(602);
		 	// The geometry changes below are batched into one model update; each geometry is
		 	// cloned, edited and set back on its cell.
		 	graph.getModel().beginUpdate();
			mxGeometry newGeo;
			try{
			 	/*contract graph area with mapping representation*/
		 		newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();	
				// Width at most 1144 means neither widening branch ran, so the default heights of
				// 593 and 302 are restored.
				if(newGeo.getWidth()<=1144){
					// The offset is how far the box grew when switching to horizontal; for a
					// height of 665 it is 72, and every band below the ontology moves up by that
					// much.
					double offset = newGeo.getHeight()-593;
						System.out.println(offset);
						newGeo.setHeight(593);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						newGeo.setHeight(302);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
				}
				else{
					// Wide layouts return to the reduced heights of 578 and 287 that the widening
					// branches set.
					double offset = newGeo.getHeight()-578;
					System.out.println(offset);
					newGeo.setHeight(578);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
					newGeo.setHeight(287);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
					newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
					newGeo.setY(newGeo.getY()-offset);
					((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
				}
				/*re paint*/
				graph.refresh();
			} finally{
			graph.getModel().endUpdate();
			}
		 } else {
			 	graph.getModel().beginUpdate();
			 	mxGeometry newGeo;
				try{
				 	/*reset graph area with mapping representation*/
	 				newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
					// The height gain for wide layouts; narrow layouts use 85-13 = 72.
					int offset=85;
					// The overall height is set from the fixed base of 578 or 593 rather than the
					// current height, so this assumes the view was vertical with paintGraph's
					// heights.
					if(newGeo.getWidth()>1144){
						double h = 578;
						newGeo.setHeight(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						h=newGeo.getHeight();
						newGeo.setHeight(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					}
					else{
						double h=593;
						// Narrow layouts grow by 72 instead of 85.
						offset=offset-13;
						newGeo.setHeight(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						h=newGeo.getY();
						newGeo.setY(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo=(mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						h=newGeo.getHeight();
						newGeo.setHeight(h+offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					}
					/*re paint*/
					graph.refresh();
				}finally{
				graph.getModel().endUpdate();
				}
			 // The orientation flips only after the geometry update, and the divider becomes
			 // draggable.
			 splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			 splitPane.setEnabled(true);
		}
	}
	
	/**
	 * Returns the flag set through setHeadEditing.
	 */
	public boolean getHeadEditing(){
		return headEditing;
	}
	
	/**
	 * Returns the id set by paintGraph or setCurrentMapID.
	 */
	public String getCurrentMapID(){
		return currentMapID;
	}
	
	/**
	 * Returns the frame that received this graph's outline.
	 */
	public HomeFrame getHomeFrame(){
		return homeFrame;
	}
	
	/**
	 * Forwards to the editor pane under the graph.
	 */
	public void switchToBodyEditor(){
		editorPane.switchToBodyEditor();
	}
	
	/**
	 * Scrolls the view so the cell whose id equals currentMapID, which is a mapping label, is
	 * visible and centred.
	 */
	public void centerGraph(){
		graph.getModel().beginUpdate();
		try{
			//get current map
			//get mapping label vertex from current represented map
			graphComponent.scrollCellToVisible((mxCell) ((mxGraphModel)graph.getModel()).getCell(this.getCurrentMapID()), true);
			// Repaints the component after scrolling, inside the model update.
			graphComponent.refresh();
		}finally{
		 	// Ends the update in finally, even if the scroll throws.
		 	graph.getModel().endUpdate();
		}
	}
	
	/**
	 * Forwards to the editor pane, like switchToBodyEditor.
	 */
	public void switchToHeadEditor(){
		editorPane.switchToHeadEditor();
	}
	
	/**
	 * Returns the role name given to the constructor.
	 */
	public String getArgument(){
		return argument;
	}
	
	/**
	 * Forwards to the editor pane.
	 */
	public void activateButtons(){
		editorPane.activateButtons();
	}

	/******************************************************************
					NOTIFICATIONS
	******************************************************************/

	public void updateQueryArea(String mapHeadString) {
		// Passes a head string to the editor pane's query area.
		editorPane.updateQueryArea(mapHeadString);
	}

	/**
	 * Overload that passes a whole mapping to the editor pane instead of a string.
	 */
	public void updateQueryArea(GeneralGAVMapping tmpMap) {
		editorPane.updateQueryArea(tmpMap);
	}
	
}
