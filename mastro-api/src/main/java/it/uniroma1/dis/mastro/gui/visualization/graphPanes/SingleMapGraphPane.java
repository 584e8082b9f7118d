/*
 * Draws one GeneralGAVMapping as a JGraphX diagram whose cells cannot be selected, dragged, moved
 * or connected, placed in a split pane with a SimpleEditorPane. The constructor builds the
 * components and calls paintGraph once. paintGraph fills six layers stacked top to bottom: head
 * predicates, objects, the mapping body, SQL variables, the SQL box and tables. Cell ids act as a
 * lookup table, so a predicate, object, variable or table shared by several atoms gets one vertex.
 * switchView flips the split orientation and stretches or restores the layer geometry; the other
 * methods hold small state or delegate to the editor pane.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes;

import static it.uniroma1.dis.mastro.gui.visualization.graphPanes.VisualizationConstants.*;

import com.mxgraph.layout.mxStackLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.SimpleEditorPane;
import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners.SingleMapGraphPaneListeners;
import it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners.GraphPanelSplitterPropertyChangeListener;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RepaintManager;

/**
 * This is a panel used to visualize a single mapping at a time.
 */
public class SingleMapGraphPane extends JPanel {

	// The graph representing the mapping, which is a GeneralGAVMapping object,
	// the graph component is used to implement actions on the graph itself,
	// such as zooming
	private mxGraph graph = new mxGraph() {
		/*
		 * Redefining methods to disable selection of cells, connection of
		 * edges and moving of edge labels
		 */
		@Override
		public boolean isCellSelectable(Object cell) {
			// Returning false for every cell means no click ever selects anything; clicks on the
			// diagram reach the SingleMapGraphPaneListeners instance that paintGraph registers on
			// the graph control.
			return false;
		}

		// With false here an edge can never be the source or target of another edge, which
		// together with setConnectable(false) in the constructor keeps the user from wiring cells
		// by hand.
		@Override
		public boolean isConnectableEdges() {
			return false;
		}

		// Edge labels stay where the graph places them; the pane offers no way to rearrange the
		// drawing.
		@Override
		public boolean isEdgeLabelsMovable() {
			return false;
		}
		
		@Override
		public String getToolTipForCell(Object cell) {
			// No tooltip is shown for any cell
			return null;
		}
		
	};
	/**
	 * The Swing view of graph; it is the top of the split pane, the source of the outline handed
	 * to the home frame, the target of the zoom and click listeners added in paintGraph, and the
	 * start of the parent walk in geHomeFrame.
	 */
	private mxGraphComponent graphComponent; // The component of the graph
	/**
	 * Set once in the constructor and painted by the constructor's single paintGraph call; getMap
	 * hands this same reference out.
	 */
	private GeneralGAVMapping mappings; // The mapping that is represented in
										// the pane
	private Object parent = graph.getDefaultParent(); // The default (empty)
														// parent in the graph
	private String currentMapID; // The ID of the mapping that is visualized
	/**
	 * Starts false in the constructor and only setHeadEditing changes it, so the pane just stores
	 * the flag for the code that reads getHeadEditing.
	 */
	private boolean headEditing; // True if some field in the head of the
									// mapping is currently being edited
	private Collection<String> tablesInDB; // A collection of the tables in the
											// DB
	private SimpleEditorPane editorPane;
	/**
	 * Receives the outline view in the constructor; geHomeFrame does not return this field but
	 * walks the Swing parents instead.
	 */
	private HomeFrame homeFrame;
	/**
	 * Holds graphComponent as its top (or left) part and editorPane as its bottom (or right) part;
	 * switchView is what flips its orientation afterwards.
	 */
	private JSplitPane splitPane;
	
	/**
	 * Constructor
	 * 
	 * @param GGMList:
	 *            the mapping that is visualized
	 * @param DBTabs:
	 *            the collection of tables in the data source
	 * @param hf:
	 *            the home frame that shows the outline of the graph
	 */
	@SuppressWarnings("serial")
	public SingleMapGraphPane(GeneralGAVMapping GGMList,
			Collection<String> DBTabs, HomeFrame hf) {

		// graphComponent must exist before paintGraph and the split pane use it, and the field
		// initializer of parent already relied on graph being created first, since it is declared
		// above parent.
		graphComponent = new mxGraphComponent(graph);
		// Paints the area behind the diagram white so the layer containers show against a plain
		// background.
		graphComponent.getViewport().setBackground(Color.WHITE);
		// These three switches, with the overrides in graph, leave the diagram for viewing and
		// clicking only.
		graphComponent.setConnectable(false);
		graphComponent.setSwimlaneSelectionEnabled(false);
		graphComponent.setDragEnabled(false);
		
		tablesInDB = DBTabs;
		mappings = GGMList;
		// A new pane never starts in head-editing mode.
		headEditing = false;
		homeFrame = hf;

		setLayout(new BorderLayout());

		// Built before paintGraph because paintGraph passes editorPane.getQueryArea() to the click
		// listener; swapping these two lines would make that call hit a null field.
		editorPane = new SimpleEditorPane(this);
		
		// Builds every cell of the mapping inside one model update and attaches the zoom and click
		// listeners.
		paintGraph(mappings);

		// Vertical split: diagram above, editor below; switchView may later turn it horizontal.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setTopComponent(graphComponent);
		// A disabled split pane keeps the divider fixed while in vertical mode; switchView enables
		// it only for the horizontal layout.
		splitPane.setEnabled(false);
		splitPane.setBottomComponent(editorPane);
		// 602 pixels is also the value switchView restores when going back to vertical, so both
		// places must change together.
		splitPane.setDividerLocation(602);

		// Every property change of the split pane, such as a divider move or orientation change,
		// is passed to this listener together with graph and graphComponent.
		PropertyChangeListener propertyChangeListener = new GraphPanelSplitterPropertyChangeListener(
				graph, graphComponent);
		splitPane.addPropertyChangeListener(propertyChangeListener);
		
		add(splitPane, BorderLayout.CENTER);

		// Hands the home frame an outline view bound to this graph component, so the frame can
		// show a small overview of the same diagram.
		homeFrame.setOutline(new mxGraphOutline(graphComponent));

	}

	// PAINTING PROCEDURE
	public void paintGraph(GeneralGAVMapping map) {
		// Builds the whole drawing for map in one model transaction: a fixed skeleton of layers,
		// then one pass over the head atoms creating head, object and data vertices, reusing any
		// vertex whose id already exists, then the table vertices. It then derives a common width,
		// length, widens all layers to it, spreads the new object and data vertices across that
		// width, centres the head row, stacks the layers and lays out the tables. After the
		// transaction it enables panning and adds a Ctrl+wheel zoom listener and a click listener;
		// each call adds one more of each.
		graph.getModel().beginUpdate();
		// endUpdate in the finally block closes the transaction even if an atom's term mapping
		// throws, so the model is never left inside an open update.
		try {
			// Inserts the whole mapping as a vertex
			mxCell mappingRepresentation = (mxCell) graph.insertVertex(parent,
					"mappingRepresentation", map.getId(), 0.0f, 0.0f, 1144, 593,
					OVERALL_CONTAINER_STYLE);

			// Inserts the ontology layer for this mapping
			mxCell ontologyLevel = (mxCell) graph.insertVertex(
					mappingRepresentation, "ontologyLevel", "ONTOLOGY", 0.0f,
					0.0f, 1144, 302, ONTOLOGY_CONTAINER_STYLE);
			// Inserts the objects layer for this mapping
			mxCell objectsLevel = (mxCell) graph.insertVertex(
					mappingRepresentation, "objectsLevel", "OBJECTS", 0.0f,
					0.0f, 1144, 50, ONTOLOGY_CONTAINER_STYLE);
			// Inserts the mapping container
			mxCell mappingLevel = (mxCell) graph.insertVertex(
					mappingRepresentation, "mappingLevel", "MAP", 0.0f, 0.0f,
					1144, 30, ONTOLOGY_CONTAINER_STYLE);
			// The six layers go into mappingRepresentation in the order ontology, objects, map,
			// data, conditions, tables; later code reads them back as allMap[0] to allMap[5] and
			// mxStackLayout stacks them in that order, so adding or reordering a layer shifts
			// every one of those indices.
			mxCell mappingLevelFiller = (mxCell) graph.insertVertex(
					mappingLevel,
					"mappingLevelFiller", "", 0.0f, 0.0f, 1123, 30,
					COLOURED_CONTAINER_STYLE);
			// Inserts the data layer for this mapping
			mxCell dataLevel = (mxCell) graph.insertVertex(mappingRepresentation,
					"dataLevel", "DATA", 0.0f, 0.0f, 1144, 60,
					CONDITIONS_CONTAINER_STYLE);
			// The conditions layer holds a filler that carries the "SQL" vertex; every table
			// vertex gets an edge to that vertex and every data vertex gets an edge from it.
			mxCell conditionsLevel = (mxCell) graph.insertVertex(
					mappingRepresentation,
					"conditionsLevel", "SQL", 0.0f, 0.0f, 1144, 30,
					CONDITIONS_CONTAINER_STYLE);
			// Fillers are 1123 wide inside 1144-wide layers; after widening they stay 20 narrower
			// (length + 122 against length + 142).
			mxCell conditionsLevelFiller = (mxCell) graph.insertVertex(
					conditionsLevel,
					"conditionsLevelFiller", "", 0.0f, 0.0f, 1123, 30,
					COLOURED_CONDITIONS_CONTAINER_STYLE);
			// Inserts the tables layer for this mapping
			mxCell tabLevel = (mxCell) graph.insertVertex(
					mappingRepresentation,
					"tabLevel", "TABLES", 0.0f, 0.0f, 1144, 90,
					CONDITIONS_CONTAINER_STYLE);

			// Inserts a container for the elements of the head, inside the
			// ontology layer
			mxCell headContainer = (mxCell) graph.insertVertex(ontologyLevel,
					"headContainer", "", 20.0f, 0.f, 0.0f, 0.0f,
					HEADCONTAINER);

			// Half of the initial 1144 width, 572; it is recomputed after the layers are widened
			// and only used to centre the table row.
			double centralX = ontologyLevel.getGeometry().getWidth() / 2;
			// Same object as map; both names are used below for the same mapping.
			GeneralGAVMapping currentMap = map;
			String tmpID = "";

			double mappingsSpace = 0;
			// Ricava l'ID del mapping
			tmpID = currentMap.getId();
			// Prepara il vertice per il mapping (in particolare per la
			// rappresentazione del body), aggiudicando prima una posizione
			// temporanea
			mxCell tmpMapVertex = (mxCell) graph.insertVertex(
					mappingLevelFiller, tmpID, tmpID, 62.0d, 0.0d, 0.0d, 0.0d,
					MAP_VERTEX_STYLE);
			// updateCellSize fits the width to the label, then the height is forced to 30 to match
			// the filler it sits in.
			graph.updateCellSize(tmpMapVertex);
			tmpMapVertex.getGeometry().setHeight(30);
			tmpMapVertex.setStyle(MAP_VERTEX_STYLE);
			// Id "conditions_" plus the mapping id, so it can be found later; it starts with the
			// body vertex's width and is stretched to length after the layout width is known.
			mxCell tmpConditionsVertex = (mxCell) graph.insertVertex(
					conditionsLevelFiller,
					"conditions_" + tmpID, "SQL", 60.0d, 0.0d,
					tmpMapVertex.getGeometry().getWidth(), 30.0d,
					CONDITIONS_VERTEX_STYLE);

			// Prepara variabili per il posizionamento degli elementi dell'head
			List<IAtom> head = currentMap.getHead().getConjunctedAtoms();
			// Cursor for the x of the next new head vertex in headContainer; each new vertex
			// advances it by its width plus 20.
			double lastX = 50.d;
			// Starting the three length sums at -20 makes them equal the total width plus 20 for
			// each gap: widths 100 and 80 give -20 + 120 + 100 = 200.
			double ontoLength = -20;
			// Counts newly created object and data vertices, the items that share one horizontal
			// row; objects counts only the object part.
			int divisore = 0;
			int objects = 0;
			double objectsLength = -20;
			double dataLength = -20;
			// Advanced once per atom alongside n, so it is the atom's position in head and becomes
			// part of that atom's D/R vertex id.
			int iteration = 0;
			// Inserisce, per ogni atomo dell'head, i vertici dell'ontologia,
			// degli oggetti e dei dati, con i relativi edge
			for (int n = 0; n < head.size(); n++) {
				IAtom tmpAtom = head.get(n);
				// The atom kind is chosen by the prefix of the atomic set's string form; an atom
				// matching none of the three prefixes adds nothing and only advances iteration.
				if (tmpAtom.getAtomicSet().toString()
						.startsWith("AtomicConcept")) {
					// The predicate name is the vertex id, so a concept used by several atoms is
					// drawn once and each atom just links to it.
					if (((mxGraphModel) graph.getModel()).getCell(tmpAtom
							.getAtomicSet().getName()) == null) {
						mxCell tmpVertex = (mxCell) graph.insertVertex(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("headContainer"),
								tmpAtom.getAtomicSet().getName(),
								"    " + tmpAtom.getAtomicSet().getName()
										+ "    ", lastX, 10, 0, 0,
								EXPANDED_CONCEPT);
						// After fitting the label, 10 pixels are added to both sides' size as
						// padding for concept boxes only.
						graph.updateCellSize(tmpVertex);
						tmpVertex.getGeometry().setHeight(
								tmpVertex.getGeometry().getHeight() + 10);
						tmpVertex.getGeometry().setWidth(
								tmpVertex.getGeometry().getWidth() + 10);
						// lastX and ontoLength grow only when a new head vertex is made, so
						// repeated predicates take no extra room.
						lastX = lastX + tmpVertex.getGeometry().getWidth() + 20;
						ontoLength = ontoLength
								+ tmpVertex.getGeometry().getWidth() + 20;
						// Inserisce un edge tra il vertice del mapping e il
						// concetto
						graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("mappingLevelFiller"),
								"hide" + tmpAtom.getAtomicSet().getName(),
								null, tmpMapVertex, tmpVertex,
								SIMPLE_EDGE_STYLE);
					}
					// Fetched by id, this is the concept vertex whether it was just created or
					// already present.
					mxCell tmpVertex = (mxCell) ((mxGraphModel) graph.getModel())
							.getCell(tmpAtom.getAtomicSet().getName());
					// The object id is the text after " -> " in the first term's mapping string;
					// the string must contain " -> " or index 1 throws
					// ArrayIndexOutOfBoundsException, and equal texts from different atoms share
					// one object vertex.
					if (((mxCell) ((mxGraphModel) graph.getModel())
							.getCell(map.getTermMappingByTerm(
									tmpAtom.getTermCollection().iterator()
											.next()).toString().split(" -> ")[1])) == null) {
						// New object vertices go into objectsLevel at a temporary position 0,0;
						// the later layout loop gives them their x.
						mxCell tmpVertex1 = (mxCell) graph.insertVertex(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								map.getTermMappingByTerm(
										tmpAtom.getTermCollection().iterator()
												.next()).toString()
										.split(" -> ")[1], "  "
										+ map.getTermMappingByTerm(
												tmpAtom.getTermCollection()
														.iterator().next())
												.toString().split(" -> ")[1]
										+ "  ", 0, 0, 0, 0, OBJECT_STYLE);
						graph.updateCellSize(tmpVertex1);
						// Height fixed at 24 after updateCellSize so all object boxes share one
						// height.
						tmpVertex1.getGeometry().setHeight(24);
						// The object vertex and its edge to the concept are created hidden.
						tmpVertex1.setVisible(false);
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"), null, null,
								tmpVertex1, tmpVertex,
								EXPANDED_OBJECT_TO_CONCEPT);
						tmpEdge.setVisible(false);
						// Only a newly created object adds its width to objectsLength and bumps
						// divisore and objects, so the later spacing counts each object once.
						objectsLength = objectsLength
								+ tmpVertex1.getGeometry().getWidth() + 20;
							divisore++;		
						objects++;
					} else {
						// An object already drawn for an earlier atom only gains another hidden
						// edge to this concept.
						mxCell tmpVertex1 = (mxCell) ((mxGraphModel) graph
								.getModel())
								.getCell(map.getTermMappingByTerm(
										tmpAtom.getTermCollection().iterator()
												.next()).toString()
										.split(" -> ")[1]);
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"), null, null,
								tmpVertex1, tmpVertex,
								EXPANDED_OBJECT_TO_CONCEPT);
						tmpEdge.setVisible(false);
					}
					// SQL variables come from the same term mapping that named the object above.
					String[] tmpSQLVars = map.getTermMappingByTerm(
							tmpAtom.getTermCollection().iterator().next())
							.getSqlVariables();
					for (int j = 0; j < tmpSQLVars.length; j++) {
						// Data vertices use the id "data_" plus the variable name, so a variable
						// used by several terms or atoms appears once in the data layer.
						if (((mxCell) ((mxGraphModel) graph.getModel())
								.getCell("data_" + tmpSQLVars[j])) == null) {
							// Created at y 15 inside dataLevel with x 0 for now; the layout loop
							// sets x later.
							tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"),
									"data_" + tmpSQLVars[j], "  "
											+ tmpSQLVars[j] + "  ", 0, 15, 0,
									0, DATA_STYLE);
							graph.updateCellSize(tmpVertex);
							tmpVertex.getGeometry().setHeight(29);
							// Visible edge from the variable to the mapping body vertex, found by
							// the mapping id because that vertex was inserted with the mapping id
							// as its id; the edge id joins variable, mapping id and loop index.
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null, tmpVertex,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()),
									SIMPLE_EDGE_STYLE);
							dataLength = dataLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;
						} else {
							// A variable already present still gets its own edge to the body
							// vertex for this term.
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("data_" + tmpSQLVars[j]),
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()),
									SIMPLE_EDGE_STYLE);
							
						}
					}
				} else if (tmpAtom.getAtomicSet().toString()
						.startsWith("AtomicRole")) {
					// No vertex with the role name yet means this atom is the first occurrence of
					// that role in the head.
					if (((mxGraphModel) graph.getModel()).getCell(tmpAtom
							.getAtomicSet().getName()) == null) {
						// Counts every head atom with the same predicate name, this one included;
						// 1 selects the single layout, more selects a shared role box with one D/R
						// box per occurrence.
						int counter = 0;
						Iterator<IAtom> nestedIterator = head.iterator();
						while (nestedIterator.hasNext()) {
							IAtom nestedTmpAtom = nestedIterator.next();
							if (nestedTmpAtom.getAtomicSet().getName()
									.equals(tmpAtom.getAtomicSet().getName())) {
								counter++;
							}
						}
						// Single occurrence: one role box at lastX and one D/R box centred beneath
						// it.
						if (counter <= 1) {
							mxCell tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									tmpAtom.getAtomicSet().getName(),
									"  " + tmpAtom.getAtomicSet().getName()
											+ "  ", lastX, 10, 0, 0,
									EXPANDED_ROLE);
							graph.updateCellSize(tmpVertex);
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("mappingLevelFiller"),
									"hide" + tmpAtom.getAtomicSet().getName(),
									null, tmpMapVertex, tmpVertex,
									SIMPLE_EDGE_STYLE);
							lastX = lastX + tmpVertex.getGeometry().getWidth()
									+ 20;
							ontoLength = ontoLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							// The D/R id is "DR_" plus this atom's head position plus the role
							// name, which is how the code after this block finds the right box
							// again.
							mxCell tmpVertex1 = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									"DR_" + iteration + "_"
											+ tmpAtom.getAtomicSet().getName(),
									"D/R  ", 0, 75, 0, 0, EXPANDED_ROLE_DR);
							graph.updateCellSize(tmpVertex1);
							// D/R boxes are padded by 5 in width and 15 in height after fitting
							// their "D/R" label.
							tmpVertex1.getGeometry().setWidth(
									tmpVertex1.getGeometry().getWidth() + 5.);
							tmpVertex1.getGeometry().setHeight(
									tmpVertex1.getGeometry().getHeight() + 15);
							// The D/R box starts hidden, as does its edge to the role.
							tmpVertex1.setVisible(false);
							// Centres the D/R box under the role at y 75: a role at x 50 with
							// width 100 has centre 100, so a 40-wide box goes to x 80.
							graph.getModel()
									.setGeometry(
											(mxCell) ((mxGraphModel) graph
													.getModel()).getCell("DR_"
													+ iteration
													+ "_"
													+ tmpAtom.getAtomicSet()
															.getName()),
											new mxGeometry(tmpVertex
													.getGeometry().getCenterX()
													- tmpVertex1.getGeometry()
															.getWidth() / 2,
													75, tmpVertex1
															.getGeometry()
															.getWidth(),
													tmpVertex1.getGeometry()
															.getHeight()));
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"), null,
									null, tmpVertex1, tmpVertex,
									EXPANDED_DR_TO_ROLE);
							tmpEdge.setVisible(false);
						} else {
							// Shared role: this atom's D/R box is made first so its width,
							// stdWidth, can size the role box and all sibling boxes.
							mxCell tmpVertex1 = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									"DR_" + iteration + "_"
											+ tmpAtom.getAtomicSet().getName(),
									"D/R  ", 0, 75, 0, 0, EXPANDED_ROLE_DR);
							graph.updateCellSize(tmpVertex1);
							tmpVertex1.getGeometry().setWidth(
									tmpVertex1.getGeometry().getWidth() + 5.);
							tmpVertex1.getGeometry().setHeight(
									tmpVertex1.getGeometry().getHeight() + 15);
							tmpVertex1.setVisible(false);
							double stdWidth = tmpVertex1.getGeometry()
									.getWidth();
							// One role box for all occurrences, placed at lastX.
							mxCell tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									tmpAtom.getAtomicSet().getName(),
									"  " + tmpAtom.getAtomicSet().getName()
											+ "  ", lastX, 10, 0, 0,
									EXPANDED_ROLE);
							graph.updateCellSize(tmpVertex);
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("mappingLevelFiller"),
									"hide" + tmpAtom.getAtomicSet().getName(),
									null, tmpMapVertex, tmpVertex,
									SIMPLE_EDGE_STYLE);
							// Widens the role box so counter D/R boxes fit: for counter 3 and
							// stdWidth 40 the minimum is 3 × 45 + 25 = 160.
							if (tmpVertex.getGeometry().getWidth() < counter
									* (5.d + stdWidth) + 25) {
								graph.getModel()
										.setGeometry(
												(mxCell) ((mxGraphModel) graph
														.getModel())
														.getCell(tmpAtom
																.getAtomicSet()
																.getName()),
												new mxGeometry(tmpVertex
														.getGeometry().getX(),
														10, counter
																* (5 + stdWidth)
																+ 25, tmpVertex
																.getGeometry()
																.getHeight()));
							}
							// subLastX walks left to right under the role box; the first D/R box
							// goes at the role's left edge, lastX.
							double subLastX = lastX;
							graph.getModel()
									.setGeometry(
											(mxCell) ((mxGraphModel) graph
													.getModel()).getCell("DR_"
													+ iteration
													+ "_"
													+ tmpAtom.getAtomicSet()
															.getName()),
											new mxGeometry(subLastX, 75,
													stdWidth, tmpVertex1
															.getGeometry()
															.getHeight()));
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"), null,
									null, tmpVertex1, tmpVertex,
									EXPANDED_DR_TO_ROLE);
							tmpEdge.setVisible(false);
							// Gap between D/R boxes so they fill the role width edge to edge;
							// counter is at least 2 here, so the divisor is never zero. With width
							// 160, counter 3 and stdWidth 40: off = (160 − 120) / 2 = 20, giving
							// boxes at x, x+60 and x+120, the last ending at x+160.
							double off = (tmpVertex.getGeometry().getWidth() - counter
									* stdWidth)
									/ (counter - 1);
							subLastX = subLastX + off + stdWidth;
							// Rescans the head and makes D/R boxes for every other occurrence,
							// each named with that atom's own position; when the loop later
							// reaches those atoms the role already exists, so they skip creation
							// and just fetch their box.
							nestedIterator = head.iterator();
							int position = 0;
							while (nestedIterator.hasNext()) {
								IAtom nestedTmpAtom = nestedIterator.next();
								if (nestedTmpAtom
										.getAtomicSet()
										.getName()
										.equals(tmpAtom.getAtomicSet()
												.getName())
										&& position != iteration) {
									tmpVertex1 = (mxCell) graph
											.insertVertex(
													(mxCell) ((mxGraphModel) graph
															.getModel())
															.getCell("headContainer"),
													"DR_"
															+ position
															+ "_"
															+ tmpAtom
																	.getAtomicSet()
																	.getName(),
													"D/R  ", subLastX, 75, 0, 0,
													EXPANDED_ROLE_DR);
									graph.updateCellSize(tmpVertex1);
									tmpVertex1.getGeometry()
											.setWidth(
													tmpVertex1.getGeometry()
															.getWidth() + 5.);
									tmpVertex1.getGeometry()
											.setHeight(
													tmpVertex1.getGeometry()
															.getHeight()
															+ 15);
									tmpVertex1.setVisible(false);
									tmpEdge = (mxCell) graph.insertEdge(
											(mxCell) ((mxGraphModel) graph
													.getModel())
													.getCell("headContainer"),
											null, null, tmpVertex1,
											tmpVertex, EXPANDED_DR_TO_ROLE);
									tmpEdge.setVisible(false);
									subLastX = subLastX + off + stdWidth;
								}
								position++;
							}
							// lastX moves past the role box after any widening, so the next head
							// vertex starts 20 pixels after it.
							lastX = lastX + tmpVertex.getGeometry().getWidth()
									+ 20;
							ontoLength = ontoLength
									+ tmpVertex.getGeometry().getWidth() + 20;
						}
					}

					// Both lookups succeed for every occurrence, because the first occurrence
					// created the role and the D/R boxes for all positions.
					mxCell tmpVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(tmpAtom.getAtomicSet()
							.getName());
					mxCell tmpVertex1 = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell("DR_" + iteration + "_"
							+ tmpAtom.getAtomicSet().getName());
					// A role atom is read as domain term then range term; with fewer than two
					// terms the second next() throws NoSuchElementException.
					Iterator<ITerm> termCollIt = tmpAtom.getTermCollection()
							.iterator();
					ITerm dom = termCollIt.next();
					// Domain object, found or created like a concept's object, but its hidden edge
					// goes to this atom's D/R box with the domain edge style.
					if (((mxCell) ((mxGraphModel) graph.getModel())
							.getCell(map.getTermMappingByTerm(dom).toString()
									.split(" -> ")[1])) == null) {
						tmpVertex = (mxCell) graph.insertVertex(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								map.getTermMappingByTerm(dom).toString()
										.split(" -> ")[1], "  "
										+ map.getTermMappingByTerm(dom)
												.toString().split(" -> ")[1]
										+ "  ", 0, 0, 0, 0, OBJECT_STYLE);
						graph.updateCellSize(tmpVertex);
						tmpVertex.setVisible(false);
						tmpVertex.getGeometry().setHeight(24);
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"), null, null,
								tmpVertex, tmpVertex1,
								EXPANDED_OBJECT_TO_ROLEDOMAIN);
						tmpEdge.setVisible(false);
						objectsLength = objectsLength
								+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;	
						objects++;
					} else {
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								null,
								null,
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(map.getTermMappingByTerm(dom)
												.toString().split(" -> ")[1]),
								tmpVertex1, EXPANDED_OBJECT_TO_ROLEDOMAIN);
						tmpEdge.setVisible(false);
					}
					// Variables of the domain term join the data layer and link to the mapping
					// body exactly as for concepts.
					String[] tmpSQLVars = map.getTermMappingByTerm(dom)
							.getSqlVariables();
					for (int j = 0; j < tmpSQLVars.length; j++) {
						if (((mxCell) ((mxGraphModel) graph.getModel())
								.getCell("data_" + tmpSQLVars[j])) == null) {
							tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"),
									"data_" + tmpSQLVars[j], "  "
											+ tmpSQLVars[j] + "  ", 0, 15, 0,
									0, DATA_STYLE);
							graph.updateCellSize(tmpVertex);
							tmpVertex.getGeometry().setHeight(29);
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null, tmpVertex,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()),
									SIMPLE_EDGE_STYLE);
							dataLength = dataLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;
						} else {
							mxCell cell1=(mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("data_" + tmpSQLVars[j]),
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()), SIMPLE_EDGE_STYLE);
						}
					}
					String[] tmpSQLVar;
					// The range term gets the same treatment as the domain, using the range edge
					// style to the same D/R box.
					ITerm range = termCollIt.next();
					if (((mxCell) ((mxGraphModel) graph.getModel())
							.getCell(map.getTermMappingByTerm(range).toString()
									.split(" -> ")[1])) == null) {
						tmpVertex = (mxCell) graph.insertVertex(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								map.getTermMappingByTerm(range).toString()
										.split(" -> ")[1], "  "
										+ map.getTermMappingByTerm(range)
												.toString().split(" -> ")[1]
										+ "  ", 0, 0, 0, 0, OBJECT_STYLE);
						graph.updateCellSize(tmpVertex);
						tmpVertex.getGeometry().setHeight(24);
						tmpVertex.setVisible(false);
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"), null, null,
								tmpVertex, tmpVertex1,
								EXPANDED_OBJECT_TO_ROLERANGE);
						tmpEdge.setVisible(false);
						objectsLength = objectsLength
								+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;		
						objects++;
					} else {
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								null,
								null,
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(map
												.getTermMappingByTerm(range)
												.toString().split(" -> ")[1]),
								tmpVertex1, EXPANDED_OBJECT_TO_ROLERANGE);
						tmpEdge.setVisible(false);
					}
					// Range variables are added to the data layer and linked to the body vertex
					// like the domain variables.
					tmpSQLVar = map.getTermMappingByTerm(range)
							.getSqlVariables();
					for (int j = 0; j < tmpSQLVar.length; j++) {
						if (((mxCell) ((mxGraphModel) graph.getModel())
								.getCell("data_" + tmpSQLVar[j])) == null) {
							tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"),
									"data_" + tmpSQLVar[j], "  "
											+ tmpSQLVar[j] + "  ", 0, 15, 0, 0,
									DATA_STYLE);
							graph.updateCellSize(tmpVertex);
							tmpVertex.getGeometry().setHeight(29);
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVar[j] + map.getId() + j,
									null, tmpVertex,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()),
									SIMPLE_EDGE_STYLE);
							dataLength = dataLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;
						} else {
							mxCell cell1=(mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVar[j] + map.getId() + j,
									null,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("data_" + tmpSQLVar[j]),
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()), SIMPLE_EDGE_STYLE);
						}
					}
				} else if (tmpAtom.getAtomicSet().toString()
						.startsWith("ConceptAttribute")) {
					// Prints the second term's mapping to standard output; the cast requires the
					// term collection to be a List, otherwise ClassCastException.
					System.out.println("DOMAINDOMAIN"
							+ currentMap.getTermMappingByTerm(
									((List<ITerm>) tmpAtom.getTermCollection()).get(1))
									.toString());
					// Same first-occurrence test and occurrence count as for roles; attributes
					// reuse the single and shared layouts with attribute styles.
					if (((mxGraphModel) graph.getModel()).getCell(tmpAtom
							.getAtomicSet().getName()) == null) {
						int counter = 0;
						Iterator<IAtom> nestedIterator = head.iterator();
						while (nestedIterator.hasNext()) {
							IAtom nestedTmpAtom = nestedIterator.next();
							if (nestedTmpAtom.getAtomicSet().getName()
									.equals(tmpAtom.getAtomicSet().getName())) {
								counter++;
							}
						}
						if (counter <= 1) {
							System.out.println("DOMAINDOMAIN"
									+ currentMap.getTermMappingByTerm(
											((List<ITerm>) tmpAtom.getTermCollection()).get(1))
											.toString());
							// The type line is the part after the first ':' in the second term's
							// object text, in brackets: "p:q" gives "[q]". Without a ':', indexOf
							// returns -1, the substring starts at 0 and the whole text is kept.
							String conceptAttributeDomainType = "["
									+ currentMap
											.getTermMappingByTerm(
													((List<ITerm>) tmpAtom.getTermCollection())
															.get(1))
											.toString()
											.split(" -> ")[1]
											.substring(currentMap
													.getTermMappingByTerm(
															((List<ITerm>) tmpAtom.getTermCollection())
																	.get(1))
													.toString()
													.split(" -> ")[1]
													.indexOf(":") + 1) + "]";
							// The attribute label has two lines: the name padded with five spaces
							// on each side, then the type line.
							mxCell tmpVertex = (mxCell) graph
									.insertVertex(
											(mxCell) ((mxGraphModel) graph
													.getModel())
													.getCell("headContainer"),
											tmpAtom.getAtomicSet().getName(),
											"     "
													+ tmpAtom.getAtomicSet()
															.getName()
													+ "     \n"
													+ conceptAttributeDomainType,
											lastX, 10, 0, 0,
											EXPANDED_ATTRIBUTE);
							graph.updateCellSize(tmpVertex);
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("mappingLevelFiller"),
									"hide" + tmpAtom.getAtomicSet().getName(),
									null, tmpMapVertex, tmpVertex,
									SIMPLE_EDGE_STYLE);
							lastX = lastX + tmpVertex.getGeometry().getWidth()
									+ 20;
							ontoLength = ontoLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							mxCell tmpVertex1 = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									"DR_" + iteration + "_"
											+ tmpAtom.getAtomicSet().getName(),
									"D/R  ", 0, 75, 0, 0,
									EXPANDED_ATTRIBUTE_DR);
							graph.updateCellSize(tmpVertex1);
							tmpVertex1.getGeometry().setWidth(
									tmpVertex1.getGeometry().getWidth() + 5.);
							tmpVertex1.getGeometry().setHeight(
									tmpVertex1.getGeometry().getHeight() + 15);
							tmpVertex1.setVisible(false);
							// Centres the attribute's D/R box at y 75 under the attribute box, as
							// for a single role.
							graph.getModel()
									.setGeometry(
											(mxCell) ((mxGraphModel) graph
													.getModel()).getCell("DR_"
													+ iteration
													+ "_"
													+ tmpAtom.getAtomicSet()
															.getName()),
											new mxGeometry(tmpVertex
													.getGeometry().getCenterX()
													- tmpVertex1.getGeometry()
															.getWidth() / 2,
													75, tmpVertex1
															.getGeometry()
															.getWidth(),
													tmpVertex1.getGeometry()
															.getHeight()));

							// Hidden edge from the D/R box to the attribute box.
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"), null,
									null, tmpVertex1, tmpVertex,
									EXPANDED_DR_TO_ATTRIBUTE);
							tmpEdge.setVisible(false);
						} else {
							System.out.println("DOMAINDOMAIN"
									+ currentMap.getTermMappingByTerm(
											((List<ITerm>) tmpAtom.getTermCollection()).get(1))
											.toString());
							// Shared attribute: same steps as a shared role, with attribute
							// styles.
							mxCell tmpVertex1 = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"),
									"DR_" + iteration + "_"
											+ tmpAtom.getAtomicSet().getName(),
									"D/R  ", 0, 75, 0, 0, EXPANDED_ATTRIBUTE_DR);
							graph.updateCellSize(tmpVertex1);
							tmpVertex1.getGeometry().setWidth(
									tmpVertex1.getGeometry().getWidth() + 5.);
							tmpVertex1.getGeometry().setHeight(
									tmpVertex1.getGeometry().getHeight() + 15);
							tmpVertex1.setVisible(false);
							double stdWidth = tmpVertex1.getGeometry()
									.getWidth();
							// In this shared case the type line is the same text but without the
							// surrounding brackets.
							String conceptAttributeDomainType = currentMap
									.getTermMappingByTerm(
											((List<ITerm>) tmpAtom.getTermCollection()).get(1))
									.toString()
									.split(" -> ")[1]
									.substring(currentMap
											.getTermMappingByTerm(
													((List<ITerm>) tmpAtom.getTermCollection())
															.get(1))
											.toString()
											.split(" -> ")[1]
											.indexOf(":") + 1);
							mxCell tmpVertex = (mxCell) graph
									.insertVertex(
											(mxCell) ((mxGraphModel) graph
													.getModel())
													.getCell("headContainer"),
											tmpAtom.getAtomicSet().getName(),
											"     "
													+ tmpAtom.getAtomicSet()
															.getName()
													+ "     \n"
													+ conceptAttributeDomainType,
											lastX, 10, 0, 0,
											EXPANDED_ATTRIBUTE);
							graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("mappingLevelFiller"),
									"hide" + tmpAtom.getAtomicSet().getName(),
									null, tmpMapVertex, tmpVertex,
									SIMPLE_EDGE_STYLE);
							graph.updateCellSize(tmpVertex);
							// Same minimum width rule as for shared roles: counter × (5 +
							// stdWidth) + 25.
							if (tmpVertex.getGeometry().getWidth() < counter
									* (5.d + stdWidth) + 25) {
								graph.getModel()
										.setGeometry(
												(mxCell) ((mxGraphModel) graph
														.getModel())
														.getCell(tmpAtom
																.getAtomicSet()
																.getName()),
												new mxGeometry(tmpVertex
														.getGeometry().getX(),
														10, counter
																* (5 + stdWidth)
																+ 25, tmpVertex
																.getGeometry()
																.getHeight()));
							}
							double subLastX = lastX;
							graph.getModel()
									.setGeometry(
											(mxCell) ((mxGraphModel) graph
													.getModel()).getCell("DR_"
													+ iteration
													+ "_"
													+ tmpAtom.getAtomicSet()
															.getName()),
											new mxGeometry(subLastX, 75,
													stdWidth, tmpVertex1
															.getGeometry()
															.getHeight()));

							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("headContainer"), null,
									null, tmpVertex1, tmpVertex,
									EXPANDED_DR_TO_ATTRIBUTE);
							tmpEdge.setVisible(false);
							// Spreads the sibling D/R boxes edge to edge under the widened
							// attribute box, as in the role case.
							double off = (tmpVertex.getGeometry().getWidth() - counter
									* stdWidth)
									/ (counter - 1);
							subLastX = subLastX + off + stdWidth;
							nestedIterator = head.iterator();
							int position = 0;
							while (nestedIterator.hasNext()) {
								IAtom nestedTmpAtom = nestedIterator.next();
								if (nestedTmpAtom
										.getAtomicSet()
										.getName()
										.equals(tmpAtom.getAtomicSet()
												.getName())
										&& position != iteration) {
									tmpVertex1 = (mxCell) graph
											.insertVertex(
													(mxCell) ((mxGraphModel) graph
															.getModel())
															.getCell("headContainer"),
													"DR_"
															+ position
															+ "_"
															+ tmpAtom
																	.getAtomicSet()
																	.getName(),
													"D/R  ", subLastX, 75, 0, 0,
													EXPANDED_ATTRIBUTE_DR);
									tmpVertex1.setVisible(false);
									graph.updateCellSize(tmpVertex1);
									tmpVertex1.getGeometry()
											.setWidth(
													tmpVertex1.getGeometry()
															.getWidth() + 5.);
									tmpVertex1.getGeometry()
											.setHeight(
													tmpVertex1.getGeometry()
															.getHeight()
															+ 15);
									tmpEdge = (mxCell) graph.insertEdge(
											(mxCell) ((mxGraphModel) graph
													.getModel())
													.getCell("headContainer"),
											null, null, tmpVertex1,
											tmpVertex,
											EXPANDED_DR_TO_ATTRIBUTE);
									tmpEdge.setVisible(false);
									subLastX = subLastX + off + stdWidth;
								}
								position++;
							}
							lastX = lastX + tmpVertex.getGeometry().getWidth()
									+ 20;
							ontoLength = ontoLength
									+ tmpVertex.getGeometry().getWidth() + 20;
						}
					}

					// Looks up the attribute box and this position's D/R box, which exist
					// whichever occurrence this is.
					mxCell tmpVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(tmpAtom.getAtomicSet()
							.getName());
					mxCell tmpVertex1 = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell("DR_" + iteration + "_"
							+ tmpAtom.getAtomicSet().getName());
					Iterator<ITerm> termCollIt = tmpAtom.getTermCollection()
							.iterator();
					ITerm dom = termCollIt.next();
					// Domain object for the attribute, linked to the D/R box with the
					// attribute-domain style.
					if (((mxCell) ((mxGraphModel) graph.getModel())
							.getCell(map.getTermMappingByTerm(dom).toString()
									.split(" -> ")[1])) == null) {
						tmpVertex = (mxCell) graph.insertVertex(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								map.getTermMappingByTerm(dom).toString()
										.split(" -> ")[1], "  "
										+ map.getTermMappingByTerm(dom)
												.toString().split(" -> ")[1]
										+ "  ", 0, 0, 0, 0, OBJECT_STYLE);
						graph.updateCellSize(tmpVertex);
						tmpVertex.getGeometry().setHeight(24);
						tmpVertex.setVisible(false);
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"), null, null,
								tmpVertex, tmpVertex1,
								EXPANDED_OBJECT_TO_ATTRIBUTEDOMAIN);
						tmpEdge.setVisible(false);
						objectsLength = objectsLength
								+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;	
						objects++;
					} else {
						mxCell tmpEdge = (mxCell) graph.insertEdge(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("objectsLevel"),
								null,
								null,
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(map.getTermMappingByTerm(dom)
												.toString().split(" -> ")[1]),
								tmpVertex1, EXPANDED_OBJECT_TO_ATTRIBUTEDOMAIN);
						graph.updateCellSize(tmpEdge);
						tmpEdge.setVisible(false);
					}
					// Domain variables link to the mapping body like those of concepts and roles.
					String[] tmpSQLVars = map.getTermMappingByTerm(dom)
							.getSqlVariables();
					for (int j = 0; j < tmpSQLVars.length; j++) {
						if (((mxCell) ((mxGraphModel) graph.getModel())
								.getCell("data_" + tmpSQLVars[j])) == null) {
							tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"),
									"data_" + tmpSQLVars[j], "  "
											+ tmpSQLVars[j] + "  ", 0, 15, 0,
									0, DATA_STYLE);
							graph.updateCellSize(tmpVertex);
							tmpVertex.getGeometry().setHeight(29);
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null, tmpVertex,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()),
									SIMPLE_EDGE_STYLE);
							dataLength = dataLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;
						} else {
							mxCell cell1=(mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"), "no"
											+ tmpSQLVars[j] + map.getId() + j,
									null,
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("data_" + tmpSQLVars[j]),
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell(map.getId()), SIMPLE_EDGE_STYLE);
							
						}
					}
					// The second term gets no object vertex; its SQL variables go straight into
					// the data layer with a hidden range edge to the D/R box and no edge to the
					// body vertex.
					String[] tmpSQLVar = map.getTermMappingByTerm(
							termCollIt.next()).getSqlVariables();
					for (int j = 0; j < tmpSQLVar.length; j++) {
						if (((mxCell) ((mxGraphModel) graph.getModel())
								.getCell("data_" + tmpSQLVar[j])) == null) {
							tmpVertex = (mxCell) graph.insertVertex(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("dataLevel"),
									"data_" + tmpSQLVar[j], "  "
											+ tmpSQLVar[j] + "  ", 0, 15, 0, 0,
									DATA_STYLE);
							graph.updateCellSize(tmpVertex);
							tmpVertex.getGeometry().setHeight(29);
							// These range edges are parented to objectsLevel, although their
							// source lies in the data layer.
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("objectsLevel"), null,
									null, tmpVertex, tmpVertex1,
									EXPANDED_OBJECT_TO_ATTRIBUTERANGE);
							tmpEdge.setVisible(false);
							dataLength = dataLength
									+ tmpVertex.getGeometry().getWidth() + 20;
							divisore++;
						} else {
							// An existing variable only gets another hidden edge to this atom's
							// D/R box, looked up again by the same id.
							tmpVertex = (mxCell) ((mxGraphModel) graph
									.getModel()).getCell("data_"
									+ tmpSQLVar[j]);
							tmpVertex1 = (mxCell) ((mxGraphModel) graph
									.getModel()).getCell("DR_" + iteration
									+ "_" + tmpAtom.getAtomicSet().getName());
							mxCell tmpEdge = (mxCell) graph.insertEdge(
									(mxCell) ((mxGraphModel) graph.getModel())
											.getCell("objectsLevel"), null,
									null, tmpVertex, tmpVertex1,
									EXPANDED_OBJECT_TO_ATTRIBUTERANGE);
							tmpEdge.setVisible(false);
						}
					}
				}
				// Advances with n, keeping iteration equal to the position used in the D/R ids.
				iteration++;
			}

			// Aggiudica posizioni temporanee anche alle tabelle
			mxCell tmpTabVertex;
			mxCell tmpEdge;
			Iterator<String> tablesIterator;
			// Starting at -50 makes the sum equal total table width plus 50 per gap, matching the
			// 50-pixel spacing of the table layout: widths 100 and 80 give 230. With no tables it
			// stays -50 and tablesHeight stays 0.
			double tablesSpace = -50;
			// Table names come from the mapping body; each becomes a vertex whose id is the table
			// name.
			Collection<String> tables = ExtModuleSimulator.getInvolvedTablesNames(map
					.getBody());
			double tablesHeight = 0;
			// Guards the first next() call; an empty collection skips all table vertices.
			if (tables.size() > 0) {
				tablesIterator = tables.iterator();
				String tmpTable = tablesIterator.next();
				// Each table gets an edge to the "SQL" conditions vertex.
				tmpTabVertex = (mxCell) graph.insertVertex(tabLevel, tmpTable,
						"     " + tmpTable + "     ", 0.0d, 0.0d, 0.0d, 0.0d,
						TABLE_STYLE);
				graph.insertEdge(tabLevel, null, null, tmpTabVertex,
						tmpConditionsVertex, TABLE_TO_CONDITIONS);
				graph.updateCellSize(tmpTabVertex);
				tablesSpace = tablesSpace
						+ tmpTabVertex.getGeometry().getWidth() + 50;
				while (tablesIterator.hasNext()) {
					tmpTable = tablesIterator.next();
					System.out.println(tmpTable);
					tmpTabVertex = (mxCell) graph.insertVertex(tabLevel,
							tmpTable, "     " + tmpTable + "     ", 0.0d, 0.0d,
							0.0d, 0.0d, TABLE_STYLE);
					graph.updateCellSize(tmpTabVertex);
					graph.insertEdge(tabLevel, null, null, tmpTabVertex,
							tmpConditionsVertex, TABLE_TO_CONDITIONS);
					tablesSpace = tablesSpace
							+ tmpTabVertex.getGeometry().getWidth() + 50;
				}
				// Height of the last table created, used to set the table row's y near the bottom
				// of its layer.
				tablesHeight = tmpTabVertex.getGeometry().getHeight();
			}
			// Valuta la dimensione "migliore" da assegnare al mapping
			double length = 1000;
			if (Math.max(ontoLength, dataLength + objectsLength) > 1000) {
				length = Math.max(ontoLength, dataLength + objectsLength);
			}
			if (tablesSpace > length) {
				length = tablesSpace;
			}
			// Aggiudica spazi aggiuntivi sia a sinistra che a destra del body
			// del mapping
			double offset = length - tmpMapVertex.getGeometry().getWidth() + 150;
			// Recupera l'array dei figli del vertice mapping rappresentation
			Object[] allMap = mxGraphModel.getChildCells(graph.getModel(),
					mappingRepresentation, true, false);
			// Index by insertion order: 0 ontology, 1 objects, 2 map, 3 data, 4 conditions, 5
			// tables.
			Object[] allMapOnto = mxGraphModel.getChildCells(graph.getModel(), allMap[0],
					true, false);
			Object[] allMapObj = mxGraphModel.getChildCells(graph.getModel(), allMap[1],
					true, false);
			Object[] allMapMap = mxGraphModel.getChildCells(graph.getModel(), allMap[2],
					true, false);
			Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(), allMap[3],
					true, false);
			// All vertices in headContainer: predicate boxes and every D/R box, shifted together
			// later to centre the head.
			Object[] allMapHead = mxGraphModel.getChildCells(graph.getModel(),
					(mxCell) ((mxGraphModel) graph.getModel())
							.getCell("headContainer"), true, false);
			Object[] allMapTabs = mxGraphModel.getChildCells(graph.getModel(), allMap[5],
					true, false);
			// The body vertex's geometry is cloned and replaced with width length, so the body
			// spans the full layout width.
			mxGeometry newGeo = (mxGeometry) tmpMapVertex.getGeometry().clone();
			newGeo.setWidth(length);
			tmpMapVertex.setGeometry(newGeo);
				// The mapping container gets width length + 144; this makes switchView's test of
				// width above 1144 true exactly when length is above 1000.
				if (length > 1000) {			
					// Wide mappings use a total height of 578 and ontology and head heights of
					// 287, 15 less than the narrow case; switchView assumes these same numbers.
					mxGeometry newOntoGeo = new mxGeometry(0, 0, length + 144, 578);
					headContainer.setGeometry(new mxGeometry(20, 0, length + 122, 287));
					graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("mappingRepresentation"),
								newOntoGeo);
						// Layers get width length + 142; the ontology layer also takes the reduced
						// height 287.
						newOntoGeo = new mxGeometry(((mxCell) allMap[0])
								.getGeometry().getX(),
								((mxCell) allMap[0]).getGeometry().getY(),
								length + 142, 287);
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[0]).getId()),
								newOntoGeo);
						mxGeometry newObjGeo = new mxGeometry(((mxCell) allMap[1])
								.getGeometry().getX(), ((mxCell) allMap[1])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[1]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[1]).getId()),
								newObjGeo);
							// Fillers stay 20 narrower than their layers, at length + 122.
							mxGeometry newMapFillGeo = new mxGeometry(mappingLevelFiller
								.getGeometry().getX(), mappingLevelFiller
								.getGeometry().getY(),
								length + 122,
								mappingLevelFiller.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph
										.getModel())
										.getCell("mappingLevelFiller"),
								newMapFillGeo);
						mxGeometry newMapGeo = new mxGeometry(
								mappingLevel.getGeometry().getX(),
								mappingLevel.getGeometry().getY(), length + 142,
								mappingLevel.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("mappingLevel"), newMapGeo);
						mxGeometry newDataGeo = new mxGeometry(((mxCell) allMap[3])
								.getGeometry().getX(), ((mxCell) allMap[3])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[3]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[3]).getId()),
								newDataGeo);
						mxGeometry newCondGeo = new mxGeometry(((mxCell) allMap[4])
								.getGeometry().getX(), ((mxCell) allMap[4])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[4]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[4]).getId()),
								newCondGeo);
						mxGeometry newCondFillGeo = new mxGeometry(
								conditionsLevelFiller.getGeometry().getX(),
								conditionsLevelFiller.getGeometry().getY(),
								length + 122,
								conditionsLevelFiller.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph
										.getModel())
										.getCell("conditionsLevelFiller"),
								newCondFillGeo);
						mxGeometry newTabGeo = new mxGeometry(((mxCell) allMap[5])
								.getGeometry().getX(), ((mxCell) allMap[5])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[5]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[5]).getId()),
								newTabGeo);
						// Centre of the widened ontology layer: length 1300 gives (1300 + 142) / 2
						// = 721.
						centralX = ontologyLevel.getGeometry().getWidth() / 2;
					} else {
						// Narrow case: container height 593 and head height 302, while the
						// ontology layer keeps its own height.
						mxGeometry newOntoGeo = new mxGeometry(0, 0, length + 144, 593);
						headContainer.setGeometry(new mxGeometry(20, 0, length + 122, 302));
							graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("mappingRepresentation"),
								newOntoGeo);
						newOntoGeo = new mxGeometry(((mxCell) allMap[0])
								.getGeometry().getX(),
								((mxCell) allMap[0]).getGeometry().getY(),
								length + 142, ((mxCell) allMap[0]).getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[0]).getId()),
								newOntoGeo);
						mxGeometry newObjGeo = new mxGeometry(((mxCell) allMap[1])
								.getGeometry().getX(), ((mxCell) allMap[1])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[1]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[1]).getId()),
								newObjGeo);
							mxGeometry newMapFillGeo = new mxGeometry(mappingLevelFiller
								.getGeometry().getX(), mappingLevelFiller
								.getGeometry().getY(),
								length + 122,
								mappingLevelFiller.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph
										.getModel())
										.getCell("mappingLevelFiller"),
								newMapFillGeo);
						mxGeometry newMapGeo = new mxGeometry(
								mappingLevel.getGeometry().getX(),
								mappingLevel.getGeometry().getY(), length + 142,
								mappingLevel.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell("mappingLevel"), newMapGeo);
						mxGeometry newDataGeo = new mxGeometry(((mxCell) allMap[3])
								.getGeometry().getX(), ((mxCell) allMap[3])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[3]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[3]).getId()),
								newDataGeo);
						mxGeometry newCondGeo = new mxGeometry(((mxCell) allMap[4])
								.getGeometry().getX(), ((mxCell) allMap[4])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[4]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[4]).getId()),
								newCondGeo);
						mxGeometry newCondFillGeo = new mxGeometry(
								conditionsLevelFiller.getGeometry().getX(),
								conditionsLevelFiller.getGeometry().getY(),
								length + 122,
								conditionsLevelFiller.getGeometry().getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph
										.getModel())
										.getCell("conditionsLevelFiller"),
								newCondFillGeo);
						mxGeometry newTabGeo = new mxGeometry(((mxCell) allMap[5])
								.getGeometry().getX(), ((mxCell) allMap[5])
								.getGeometry().getY(),
								length + 142, ((mxCell) allMap[5]).getGeometry()
										.getHeight());
						graph.getModel().setGeometry(
								(mxCell) ((mxGraphModel) graph.getModel())
										.getCell(((mxCell) allMap[5]).getId()),
								newTabGeo);
						centralX = ontologyLevel.getGeometry().getWidth() / 2;
					}
			// Gap so new objects and data, in one row, roughly fill length: it reduces to (length
			// − total widths + 20) / (divisore − 1). Widths 50 and 70 for objects, 60 for data and
			// length 1000 give (1000 − 140 − 60 + 40) / 2 = 420.
			double spacing = (length - objectsLength - dataLength + 20*(divisore - 1)) / (divisore - 1);
			// Objects start 20 to the right of the body vertex's x.
			double lastObjX = tmpMapVertex.getGeometry().getX()+20;
			// Data continue the same row after the objects: this equals body x + total object
			// width + spacing × objects. With body x 62, objects 50 and 70 and spacing 420 that is
			// 62 + 120 + 840 = 1022.
			double lastDataX = tmpMapVertex.getGeometry().getX()+objectsLength-20*objects+spacing*objects+20;
			// Riposiziona orizzontalmente gli elementi dei vari layer
				for (int i = 0; i < allMapMap.length; i++) {
				// The map layer's only vertex child is its filler, so this runs once and stretches
				// the conditions vertex to length, matching the body vertex above it.
				tmpMapVertex = (mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditions_" + map.getId());
				mxGeometry tmpGeo = new mxGeometry(tmpMapVertex.getGeometry().getX(),
						tmpMapVertex.getGeometry().getY(),
						length,
						tmpMapVertex.getGeometry().getHeight());
				graph.getModel().setGeometry(tmpMapVertex, tmpGeo);
			}
				// Gives each new object vertex its x in turn, keeping its y and size, and moves
				// the cursor by width plus spacing.
				for (int i = 0; i < allMapObj.length; i++) {
					mxGeometry tmpGeo = new mxGeometry(lastObjX,
							((mxCell) allMapObj[i]).getGeometry().getY(),((mxCell) allMapObj[i]).getGeometry().getWidth(), 
							((mxCell) allMapObj[i]).getGeometry().getHeight());
					graph.getModel().setGeometry(
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell(((mxCell) allMapObj[i]).getId()),
							tmpGeo);
					// Adds a hidden edge from the mapping body to each object vertex.
					tmpEdge = (mxCell) graph
							.insertEdge((mxCell) ((mxGraphModel) graph
							.getModel()).getCell("mappingLevelFiller"), null, null,
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell(map.getId()),
									(mxCell) ((mxGraphModel) graph.getModel())
									.getCell(((mxCell) allMapObj[i]).getId()), SIMPLE_EDGE_STYLE);
					tmpEdge.setVisible(false);
					lastObjX = lastObjX + tmpGeo.getWidth()+spacing;
				}
								// Places data vertices from lastDataX with the same spacing,
								// continuing the object row.
								for (int i = 0; i < allMapData.length; i++) {
					mxGeometry tmpGeo = new mxGeometry(lastDataX,
							((mxCell) allMapData[i]).getGeometry().getY(),((mxCell) allMapData[i]).getGeometry().getWidth(), 
							((mxCell) allMapData[i]).getGeometry().getHeight());
					graph.getModel().setGeometry(
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell(((mxCell) allMapData[i]).getId()),
							tmpGeo);
					// A visible elbow-routed edge with its own inline stroke colour joins the
					// "SQL" conditions vertex to each data vertex.
					graph.insertEdge((mxCell) ((mxGraphModel) graph
							.getModel()).getCell("dataLevel"), null,
							null,
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell("conditions_" + map.getId()),
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell(((mxCell) allMapData[i]).getId()),
							"edgeStyle=elbowEdgeStyle;strokeColor=#6B8E23;");
					lastDataX = lastDataX + ((mxCell) allMapData[i]).getGeometry().getWidth()+spacing;
				}
								// Shifts every head vertex by half the unused width: length 1000
								// and ontoLength 400 move the row, which began at x 50, right by
								// 300.
								double headOff = (length-ontoLength)/2;
				for (int i = 0; i < allMapHead.length; i++) {
					mxGeometry tmpGeo = new mxGeometry(
							((mxCell) allMapHead[i]).getGeometry()
									.getX()
									+ headOff,
							((mxCell) allMapHead[i]).getGeometry()
									.getY(), ((mxCell) allMapHead[i]).getGeometry()
									.getWidth(), ((mxCell) allMapHead[i]).getGeometry().getHeight());
					graph.getModel()
							.setGeometry(
									(mxCell) ((mxGraphModel) graph
											.getModel()).getCell(((mxCell) allMapHead[i]).getId()),
									tmpGeo);
				}
				// Vertical stack with no spacing and a border of 1: it sets the y of the six
				// layers in child order, since all were inserted at y 0.
				mxStackLayout overallLayout = new mxStackLayout(
						graph, false, 0,
						0, 0, 1);
				overallLayout.execute(mappingRepresentation);

				// Puts the table row 5 pixels above the bottom of the table layer: height 90 and
				// table height 30 give y 55.
				int dataLevelLayoutY0 = (int) Math.rint(tabLevel.getGeometry().getHeight()-tablesHeight-5);
				// Centres the table row on centralX, shifted 10 to the left: centralX 571 and
				// tablesSpace 230 give x 446.
				int dataLevelLayoutX0 = (int) Math.rint(centralX - tablesSpace / 2 - 10);
				mxStackLayout dataLevelLayout = new mxStackLayout(
						graph, true, 50,
						dataLevelLayoutX0, dataLevelLayoutY0, 1);
				// Horizontal stack with the same 50-pixel gap that tablesSpace assumed.
				dataLevelLayout.execute(tabLevel);
		} finally {
			// Closing the update sends the collected model changes out as one event, so the view
			// redraws once.
			graph.getModel().endUpdate();
		} 
		
		// Implements to zoom the view keeping CTRL down and scrolling mouse
		// wheel
		graphComponent.setPanning(true);
		// Zoom works only with Ctrl held; without Ctrl the wheel keeps its normal scrolling.
		MouseWheelListener wheelTracker = new MouseWheelListener() {
			// Zooms in or out at the current scale and offset
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.isControlDown()) {
					// A negative rotation, the wheel turned away from the user, zooms in; any
					// other value zooms out.
					if (e.getWheelRotation() < 0) {
						graphComponent.zoomIn();
					} else {
						graphComponent.zoomOut();
					}
					// After each zoom step the view is recentred on the diagram.
					graphComponent.scrollToCenter(true);
					graphComponent.zoomAndCenter();
				}
			}
		};
		// Attached to the component, not the graph control; the click listener below goes on the
		// graph control and receives this pane and the editor's query area.
		graphComponent.addMouseWheelListener(wheelTracker);

		//Disables the movement of graph elements
		graphComponent.getGraphHandler().setMoveEnabled(false);


		// Registers the mouse listener that handles clicks on the graph
		graphComponent.getGraphControl().addMouseListener(new SingleMapGraphPaneListeners(graph, graphComponent, editorPane.getQueryArea(), this));

	}

	// Getters/setters

	public GeneralGAVMapping getMap() {
		return mappings;
	}

	public String getCurrentMapID() {
		// Null until setCurrentMapID is called; the constructor does not set it.
		return currentMapID;
	}

	public void setCurrentMapID(String mapID) {
		// Stored only; nothing else in this class reads it.
		currentMapID = mapID;
	}

	public void setHeadEditing(boolean editing) {
		// Stored only; getHeadEditing returns it unchanged.
		headEditing = editing;
	}

	public boolean getHeadEditing() {
		return headEditing;
	}

	public void switchToBodyEditor() {
		// Delegates to the editor pane; the graph is not touched.
		editorPane.switchToBodyEditor();
	}

	public void switchToHeadEditor() {
		editorPane.switchToHeadEditor();
	}


	public HomeFrame geHomeFrame() {
		// Walks seven Swing parents up from graphComponent and casts the result, so it depends on
		// the exact nesting of this pane inside the frame and throws ClassCastException if that
		// nesting changes; it does not return the homeFrame field.
		return (HomeFrame) graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
	}
	
	/**
	 * Toggles the split between vertical and horizontal and resizes the diagram to match. Going to
	 * horizontal makes the mapping container taller, pushes the five lower layers down and grows
	 * the ontology layer by the same amount: 85 for wide mappings, 72 for narrow ones. Going back
	 * measures that extra height and removes it, so a toggle pair restores the painted geometry.
	 * Example: a narrow mapping at 593 goes to 665, and on return 665 − 593 = 72 is taken back
	 * off.
	 */
	public void switchView() {

		// Lays out any invalid components first, so the orientation and geometry read below are
		// current.
		RepaintManager.currentManager(splitPane)
                        .validateInvalidComponents();
		int orientation = splitPane.getOrientation();
		// Horizontal now, so this branch returns to the vertical layout drawn by paintGraph.
		if (orientation == JSplitPane.HORIZONTAL_SPLIT){
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setEnabled(false);
			// Same 602-pixel divider and locked divider as the constructor sets.
			splitPane.setDividerLocation(602);
			graph.getModel().beginUpdate();
			try {
			// Each geometry is cloned, edited and set back on its cell as a whole.
			mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
					.getCell("mappingRepresentation")).getGeometry().clone();
			// Width up to 1144 means paintGraph used length of 1000 or less, with base heights 593
			// and 302.
			if (newGeo.getWidth() <= 1144) {
				// offset is the height added when switching to horizontal; 593 + 72 gives 72.
				double offset = newGeo.getHeight()-593;
				System.out.println(offset);
				newGeo.setHeight(593); 
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingRepresentation")).setGeometry(newGeo);			
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).getGeometry().clone();
				newGeo.setHeight(302);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).getGeometry().clone();
				// Lower layers move up by the same offset they were pushed down by.
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).setGeometry(newGeo);		
			} else {
				// Wide mapping: base heights 578 and 287, matching the wide branch of paintGraph.
				double offset = newGeo.getHeight()-578;
				System.out.println(offset);
				newGeo.setHeight(578); 
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingRepresentation")).setGeometry(newGeo);			
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).getGeometry().clone();
				newGeo.setHeight(287);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).setGeometry(newGeo);
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).getGeometry().clone();
				newGeo.setY(newGeo.getY()-offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).setGeometry(newGeo);		
			}
			// Geometry was set directly on cells, which reports no model change, so refresh makes
			// the view redraw from the new geometry.
			graph.refresh();
			} finally {
				graph.getModel().endUpdate();
			}
		} else {				

			graph.getModel().beginUpdate();
			try {
			mxGeometry newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
					.getCell("mappingRepresentation")).getGeometry().clone();
			// Extra height for the horizontal layout; the narrow case lowers it to 72 below.
			int offset = 85;
				if (newGeo.getWidth() > 1144) {
				double h = 578;
				// Wide mapping: 578 + 85 = 663.
				newGeo.setHeight(h+offset); 
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingRepresentation")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).getGeometry().clone();
				// Each lower layer moves down by offset, keeping the stack in order below the
				// taller ontology layer.
				h = newGeo.getY();	
				newGeo.setY(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("tabLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).getGeometry().clone();
				h = newGeo.getY();	
				newGeo.setY(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("conditionsLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).getGeometry().clone();
				h = newGeo.getY();	
				newGeo.setY(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("dataLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).getGeometry().clone();
				h = newGeo.getY();	
				newGeo.setY(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("mappingLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).getGeometry().clone();
				h = newGeo.getY();	
				newGeo.setY(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("objectsLevel")).setGeometry(newGeo);	
				newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).getGeometry().clone();
				// The ontology layer grows by the same offset, filling the space the lower layers
				// left.
				h = newGeo.getHeight();
				newGeo.setHeight(h+offset);
				((mxCell) ((mxGraphModel) graph.getModel())
						.getCell("ontologyLevel")).setGeometry(newGeo);	
				} else {
					double h = 593;	
					// Narrow mapping: offset becomes 72, so the container height is 593 + 72 =
					// 665.
					offset-=13;
					newGeo.setHeight(h+offset); 
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("mappingRepresentation")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("tabLevel")).getGeometry().clone();
					h = newGeo.getY();	
					newGeo.setY(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("tabLevel")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("conditionsLevel")).getGeometry().clone();
					h = newGeo.getY();	
					newGeo.setY(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("conditionsLevel")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("dataLevel")).getGeometry().clone();
					h = newGeo.getY();	
					newGeo.setY(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("dataLevel")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("mappingLevel")).getGeometry().clone();
					h = newGeo.getY();	
					newGeo.setY(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("mappingLevel")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("objectsLevel")).getGeometry().clone();
					h = newGeo.getY();	
					newGeo.setY(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("objectsLevel")).setGeometry(newGeo);	
					newGeo = (mxGeometry) ((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("ontologyLevel")).getGeometry().clone();
					h = newGeo.getHeight();
					newGeo.setHeight(h+offset);
					((mxCell) ((mxGraphModel) graph.getModel())
							.getCell("ontologyLevel")).setGeometry(newGeo);	
					}
				// Redraws after the direct geometry changes, as in the other branch.
				graph.refresh();
			} finally {
				graph.getModel().endUpdate();
			}
			// Orientation switches only after the geometry is resized, and the divider becomes
			// draggable only in horizontal mode.
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setEnabled(true);
		}
	}
	
	public void activateButtons() {
		// Delegates to the editor pane.
		editorPane.activateButtons();
	}

	public void updateQueryArea(String indentedBody) {
		// Passes already formatted body text to the editor's query area.
		editorPane.updateQueryArea(indentedBody);
	}

	public void updateQueryArea(GeneralGAVMapping map) {
		// Passes the mapping itself to the editor.
		editorPane.updateQueryArea(map);
	}
	  
}
