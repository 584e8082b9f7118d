/*
 * Reacts to mouse releases on an mxGraph canvas that draws one mapping as levels of vertices,
 * grouped under parent cells with the ids headContainer, mappingLevelFiller,
 * conditionsLevelFiller, objectsLevel, dataLevel and tabLevel. Only a left-button release over a
 * cell does anything. A double click either asks the enclosing HomeFrame to open another graph for
 * the clicked cell or, on a mapping-level cell, toggles which levels, vertices and edges are
 * visible. A single click either loads the mapping's body or head into the owning
 * SingleMapGraphPane's editor or toggles highlighting of the clicked cell and the cells related to
 * it. Each toggle keeps its on/off state in the clicked cell's collapsed flag, and highlighting
 * rewrites strokeWidth=1 to strokeWidth=3 in edge styles and back again. Object and data cells are
 * related only by text: a data cell belongs to an object when the data cell's id, minus its first
 * five characters, appears as an argument inside the object's id.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleMapGraphPaneListeners implements MouseListener{
	
	/**
	 * Graph whose model holds the named level cells; every lookup by id casts its model to
	 * mxGraphModel, so it must be one.
	 */
	private mxGraph graph ;
	/**
	 * Component used to hit-test the release point and to climb the Swing hierarchy to the
	 * HomeFrame and the SingleMapGraphPane.
	 */
	private mxGraphComponent graphComponent;
	private FormattableTextPane queryArea;
	/**
	 * Pane whose editor state (current map id, head or body editing, buttons, query text) is
	 * updated on single clicks.
	 */
	private SingleMapGraphPane parentPane;
	
	/**
	 * Only stores the references; nothing is read from the graph until a release event arrives.
	 */
	public SingleMapGraphPaneListeners(mxGraph graph, mxGraphComponent graphComponent, FormattableTextPane queryArea, SingleMapGraphPane parent){
		super();
		this.graph = graph;
		this.graphComponent = graphComponent;
		this.queryArea = queryArea;
		this.parentPane = parent;
	}

	/**
	 * Left empty: all handling happens on release, including double clicks, which are read from
	 * the release event's click count.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	/**
	 * Picks one action from the clicked cell's parent id, id prefix, style text and collapsed
	 * flag; the first matching branch wins and the rest are skipped.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Hit-tests the release point; the cast assumes the model stores mxCell instances.
		mxCell cell = (mxCell)graphComponent.getCellAt(e.getX(), e.getY());	//Cell cliccata 
		
		// Releases over empty canvas are ignored, so every branch below can assume a cell.
		if(cell == null){		//Click su area vuota
			return;
		}
		
		// Right and middle button releases fall through with no effect.
		if(e.getButton() == MouseEvent.BUTTON1){		//Left Click
			// Any other click count, including 1 and 3, takes the single-click branch further
			// down.
			if(e.getClickCount()==2){												//Double Left Click!
				
				// Head cells are told apart by the fill colour text in their style. The role and
				// attribute branches skip ids starting with DR_, so such cells with those colours
				// do nothing here, while the concept branch has no such exclusion. The HomeFrame
				// is reached by climbing exactly seven parents of the component, so any change to
				// that Swing nesting breaks the cast.
				if(cell.getParent().getId().equals("headContainer") && cell.getStyle().contains("fillColor=#CC9F2A")){
					((HomeFrame)graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showConceptGraph(cell.getId());
				}else if(cell.getParent().getId().equals("headContainer") && cell.getStyle().contains("fillColor=#306FA2") && !cell.getId().startsWith("DR_") ){
					((HomeFrame)graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showRoleGraph(cell.getId());	
				}else if(cell.getParent().getId().equals("headContainer") && cell.getStyle().contains("fillColor=#6B8E23") && !cell.getId().startsWith("DR_") ){
					((HomeFrame)graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showAttributeGraph(cell.getId());
				}else if(cell.getParent().getId().equals("tabLevel")){
					((HomeFrame)graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showTabMapGraph(cell.getId());
				}else if(cell.getParent().getId().equals("mappingLevelFiller") && !cell.isCollapsed()){
					// Batches the following visibility changes into one model update; the finally
					// block below guarantees the matching endUpdate even if a lookup inside the
					// try throws.
					graph.getModel().beginUpdate();
					
					// A set flag on the mapping cell records that the expanded view is now
					// showing, so the next double click on it takes the reverse branch.
					cell.setCollapsed(true);
					
					try{
						// With both flags true, getChildCells returns the child vertices and the
						// child edges of the named parent.
						Object[] allMapEdge =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("mappingLevelFiller"), true, true);	//Prendo i FillerEl
						System.out.println(allMapEdge.length);
						for(Object child : allMapEdge){																	//Li visito
							// Looks the child up again by id, so ids must be unique in the model
							// for this to reach the same cell.
							mxCell mapVertex = (mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId());								//Grab dalla cima del livello il cursore alla cella figlia 
							
							for(int j=0; j<mapVertex.getEdgeCount();j++){
								mxCell tmpEdge = (mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)mapVertex.getEdgeAt(j)).getId());
								
								// Edges whose id starts with "hide" are the ones hidden in the
								// expanded view; the reverse branch shows exactly these again.
								if(tmpEdge.getId().startsWith("hide")){
									graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell(((mxCell)mapVertex.getEdgeAt(j)).getId()), false);
									System.out.println("hide");
								}
							}
						}
						
						// Every head child becomes visible at the end of this loop; DR_ children
						// first get waypoints on their edges so they route around the newly shown
						// cells.
						Object[] allMapHead =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("headContainer"), true, true);
						System.out.println(allMapHead.length);
						for(Object child : allMapHead){	
							System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
							
							// A DR_ head cell must have at least three edges, since edges 0, 1 and
							// 2 are read unconditionally; each of their source and target cells
							// must have a geometry.
							if(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId().startsWith("DR_")){
								
								//Per ogni DR returns ==> X=Sx e Y=Sopra
								List<mxPoint> center = new LinkedList<mxPoint>();
								// Bends edge 0 at one point: x from the source centre, y 15 below
								// the target centre. A source centred at x 100 and a target
								// centred at y 200 give the waypoint (100, 215). setPoints
								// replaces any earlier waypoints.
								mxPoint ctr = new mxPoint(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(0))).getSource().getGeometry().getCenterX(), ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(0))).getTarget().getGeometry().getCenterY()+15);
								center.add(ctr);
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(0).getGeometry().setPoints(center);
									
								//Per ogni DR relegated to object ==> Sotto a Dx (geometricamente)
								if( ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getTarget().getGeometry().getX() 
										> ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getSource().getGeometry().getX()){
									// Only when edge 2's target lies right of its source is the
									// bend added; otherwise edge 2 keeps whatever points it had.
									List<mxPoint> lowLeftCorner = new LinkedList<mxPoint>();
									// Places the bend 25 right of and 25 below the target's
									// lower-right corner: a target at (300, 50) sized 80 by 30
									// gives (405, 105).
									mxPoint lowLeft = new mxPoint(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getTarget().getGeometry().getX() + 25 + ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getTarget().getGeometry().getWidth(),
																  ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getTarget().getGeometry().getY() + 25 + ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2))).getTarget().getGeometry().getHeight());
									lowLeftCorner.add(lowLeft);
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(2).getGeometry().setPoints(lowLeftCorner);			
								}
								
								//Per ogni DR relegated to data property ==> Sotto a Sx (geometricamente)
								if( ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getTarget().getGeometry().getX() 
										< ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getSource().getGeometry().getX() 
										   + ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getSource().getGeometry().getWidth() ){							
									// Runs when edge 1's target starts left of the source's right
									// edge.
									List<mxPoint> lowRightCorner = new LinkedList<mxPoint>();
									// Places the bend 10 in from the target's left side and 25
									// below its bottom: a target at (300, 50) with height 30 gives
									// (310, 105).
									mxPoint lowRight = new mxPoint(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getTarget().getGeometry().getX() + 10,
																  ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getTarget().getGeometry().getY() + 25 + ((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1))).getTarget().getGeometry().getHeight());
									lowRightCorner.add(lowRight);
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(1).getGeometry().setPoints(lowRightCorner);
								}
							}
							
							
							
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).setVisible(true);
						}
						
						// Shows only the data-level edges whose target id starts with DR_, so
						// those edges reach the DR_ head cells just made visible; each such edge
						// must have a target.
						Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
						System.out.println(allMapHead.length);
						for(Object child : allMapData){	
							System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
							for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
								if(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j))).getTarget().getId().startsWith("DR_")){
									graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), true);
									System.out.println("hide");
								}
							}
						}
						
						// Every object vertex and every edge attached to it become visible.
						Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);
						System.out.println(allMapObj.length);
						for(Object child : allMapObj){	
							System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).setVisible(true);
							for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
								graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), true);
								System.out.println("hide");
							}
						}
						
						// Redraws the view from the changed model.
						graph.refresh();
						
					} finally{
						// Closes the update opened before the try, letting the model fire one
						// change event for the batch.
						graph.getModel().endUpdate();
					}
					
				} else if(cell.getParent().getId().equals("mappingLevelFiller") && cell.isCollapsed()){
					// Collapsing branch: undoes the expansion above in the same level order.
					graph.getModel().beginUpdate();
					
					// Clearing the flag sends the next double click on this cell back to the
					// expanding branch.
					cell.setCollapsed(false);
					
					try{
						Object[] allMapEdge =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("mappingLevelFiller"), true, true);	//Prendo i FillerEl
						System.out.println(allMapEdge.length);
						for(Object child : allMapEdge){																	//Li visito
							for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
								// Shows the "hide" edges again.
								if(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j))).getId().startsWith("hide")){
									graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), true);
								}
							}
						}
						
						Object[] allMapHead =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("headContainer"), true, true);
						System.out.println(allMapHead.length);
						for(Object child : allMapHead){	
							// Hides only DR_ head cells and all their edges; other head cells stay
							// visible.
							if(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId().startsWith("DR_")){
								System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).setVisible(false);
								for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
									graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), false);
									System.out.println("hide");
								}
							}
						}
						
						
						// This dataLevel loop has no printed count before it, unlike the other
						// levels.
						Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
						for(Object child : allMapData){	
							System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
							for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
								// Unlike the expanding branch, which tests the target id prefix,
								// this hides every data edge whose target sits under
								// headContainer.
								if(((mxCell)(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j))).getTarget().getParent().getId().equals("headContainer")){
									graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), false);
									System.out.println("hide");
								}
							}
						}
						
						// Hides every object vertex and every edge attached to it.
						Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);
						System.out.println(allMapObj.length);
						for(Object child : allMapObj){	
							System.out.println(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getId());
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).setVisible(false);
							for(int j=0; j<((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeCount();j++){
								graph.getModel().setVisible((mxCell)(((mxGraphModel)graph.getModel())).getCell( ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId()))).getEdgeAt(j).getId() ), false);
								System.out.println("hide");
							}
						}
						
						// Redraws inside the batch, before endUpdate in the finally block.
						graph.refresh();
						
					} finally{
						graph.getModel().endUpdate();
					}
					
					
				}
			} else{
				 
				// Single-click branches. DR_ cells are tested before the level-based branches, so
				// a cell whose id starts with DR_ takes a DR_ branch whatever its parent.
				if(cell.getId().startsWith("conditions_") && cell.getParent().getId().equals("conditionsLevelFiller")){
					// substring(11) drops the 11-character "conditions_" prefix, so
					// "conditions_m7" becomes "m7"; the id must be at least that long.
					parentPane.setCurrentMapID(cell.getId().substring(11));
					parentPane.setHeadEditing(false);
					parentPane.activateButtons();
					// The map is fetched through the component's grandparent cast to
					// SingleMapGraphPane, so the component must sit exactly two levels inside that
					// pane.
					GeneralGAVMapping map = ((SingleMapGraphPane)graphComponent.getParent().getParent()).getMap();
					parentPane.switchToBodyEditor();
					
					
					// Puts a newline after each comma and keeps the whitespace that followed it,
					// dropping stray newlines around it. Tracing "SELECT a,   b FROM t WHERE x=1
					// AND y=2" through this and the next four rules gives "SELECT a,\n   b\n FROM
					// t\n WHERE x=1\n AND y=2".
					String indentedBody = map.getBody().replaceAll(",\\n*(\\s+)\\n*", ",\n$1");
					// Each keyword rule needs whitespace before the word and a word boundary after
					// it, with each letter matched in upper or lower case. "ORDER" is left alone
					// by the OR rule, because R and D leave no boundary between them.
					indentedBody = indentedBody.replaceAll("\\n*(\\s+[F|f][R|r][O|o][M|m]\\b)", "\n$1");
					indentedBody = indentedBody.replaceAll("\\n*(\\s+[W|w][H|h][E|e][R|r][E|e]\\b)", "\n$1");
					indentedBody = indentedBody.replaceAll("\\n*(\\s+[A|a][N|n][D|d]\\b)", "\n$1");
					indentedBody = indentedBody.replaceAll("\\n*(\\s+[O|o][R|r]\\b)", "\n$1");
					
					// Sends the reformatted SQL text, not the map, to the editor.
					parentPane.updateQueryArea(indentedBody);
				} else if(cell.getParent().getId().equals("mappingLevelFiller")){
					// Mapping cells carry the map id as their own id, with no prefix to strip.
					parentPane.setCurrentMapID(cell.getId());
					parentPane.setHeadEditing(true);
					parentPane.activateButtons();
					// Fetched the same way as in the body branch, so the same two-level nesting is
					// required.
					GeneralGAVMapping map = ((SingleMapGraphPane)graphComponent.getParent().getParent()).getMap();
					
					IConjunctiveQueryBody mapHead = map.getHead();
					List<IAtom> mapHeadAtoms = mapHead.getConjunctedAtoms();
					Iterator<IAtom> atomsIt =mapHeadAtoms.iterator();
					String mapHeadString = "";
					
					IAtom tmpAtom = atomsIt.next();
					mapHeadString = tmpAtom.toString();
					
					while(atomsIt.hasNext()){
						tmpAtom = atomsIt.next();
						mapHeadString += ",\n" + tmpAtom.toString();
					}
					
					ITermMapping[] termsMap = map.getTermMappings();
					
					for(int i=0; i < termsMap.length; i++){
						mapHeadString = mapHeadString.replaceAll("(?<!\\w)" + Pattern.quote(termsMap[i].getTerm().toString()) + "(?!\\w)", Matcher.quoteReplacement(termsMap[i].toString().split(" -> ")[1]));
					}
					
					// Switches to the head editor before handing the whole map to the
					// updateQueryArea overload that takes a mapping.
					parentPane.switchToHeadEditor();
					parentPane.updateQueryArea(map);
					
					return;
				} else if(cell.getId().startsWith("DR_") && !cell.isCollapsed()){//Collapsa
					
					// Highlighting a DR_ cell starts by clearing every highlight on objects and
					// data cells, so only this cell's relations end up bold; the targets of object
					// edges are also uncollapsed.
					Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);	//Prendo tutti gli objects
					for(Object child : allMapObj){	
						((mxCell)child).setCollapsed(false);
						for(int j=0; j<((mxCell)child).getEdgeCount();j++){
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getTarget().setCollapsed(false);
						}
					}
					
					// Clears the collapsed flag and bold edges of every data cell.
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					for(Object child : allMapData){		//Tutti i DR
						((mxCell)child).setCollapsed(false);
						for(int j=0; j<((mxCell)child).getEdgeCount();j++){
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
					
					// Edges coming from head cells are skipped; every other source is marked
					// collapsed and its edge made bold.
					for(int i=0; i<cell.getEdgeCount(); i++){
						if(!((mxCell)cell.getEdgeAt(i)).getSource().getParent().getId().equals("headContainer")){
							((mxCell)cell.getEdgeAt(i)).getSource().setCollapsed(true);
							((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							
							// For object sources, the edges from mapping cells into the object are
							// bolded too, as are the data cells named among the object's
							// arguments.
							if(((mxCell)cell.getEdgeAt(i)).getSource().getParent().getId().equals("objectsLevel")){
								for(int j=0; j < ((mxCell)cell.getEdgeAt(i)).getSource().getEdgeCount(); j++ ){
									if(((mxCell)((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j)).getSource().getParent().getId().equals("mappingLevelFiller")){
										((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
									}
								}
								for(Object child : allMapData){
									// Argument test: with v being a data cell's id after its first
									// five characters, an object id like "f(v, w)" matches through
									// "(v,", while "f(vv, w)" matches none of the four patterns.
									// Data ids shorter than five characters throw here.
									if(((mxCell)cell.getEdgeAt(i)).getSource().getId().contains("(" + ((mxCell)child).getId().substring(5) + ",") 
										|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains("(" + ((mxCell)child).getId().substring(5) + ")")
										|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains(", " + ((mxCell)child).getId().substring(5) + ")")
										|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains(", " + ((mxCell)child).getId().substring(5) + ",")){
										((mxCell)child).setCollapsed(true);
										for(int j=0; j < ((mxCell)child).getEdgeCount(); j++){
											((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
										}
									}
								}
							}
						}
					}
					
					// A set flag marks this DR_ cell as highlighted, so the next single click
					// takes the unhighlight branch. These changes are not wrapped in beginUpdate
					// and endUpdate; refresh redraws them.
					cell.setCollapsed(true);
					graph.refresh();
					return;
				} else if(cell.getId().startsWith("DR_") && cell.isCollapsed()){		//Uncollapsa
					
					// Unhighlighting walks only this DR_ cell's own edges and the cells they
					// reach; highlights elsewhere are left as they are.
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					for(int i=0; i<cell.getEdgeCount(); i++){
						((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						
						// Data sources are simply uncollapsed.
						if(((mxCell)cell.getEdgeAt(i)).getSource().getParent().getId().equals("dataLevel")){
							((mxCell)cell.getEdgeAt(i)).getSource().setCollapsed(false);
						}
						
						// Object sources are uncollapsed, and their mapping edges and argument
						// data cells are unbolded.
						if(((mxCell)cell.getEdgeAt(i)).getSource().getParent().getId().equals("objectsLevel")){
							((mxCell)cell.getEdgeAt(i)).getSource().setCollapsed(false);
							for(int j=0; j < ((mxCell)cell.getEdgeAt(i)).getSource().getEdgeCount(); j++ ){
								if(((mxCell)((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j)).getSource().getParent().getId().equals("mappingLevelFiller")){
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getSource().getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
								}
							}
							for(Object child : allMapData){
								if(((mxCell)cell.getEdgeAt(i)).getSource().getId().contains("(" + ((mxCell)child).getId().substring(5) + ",") 
									|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains("(" + ((mxCell)child).getId().substring(5) + ")")
									|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains(", " + ((mxCell)child).getId().substring(5)+ ")")
									|| ((mxCell)cell.getEdgeAt(i)).getSource().getId().contains(", " + ((mxCell)child).getId().substring(5)+ ",") ){
									((mxCell)child).setCollapsed(false);
									for(int j=0; j < ((mxCell)child).getEdgeCount(); j++){
										((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
									}
								}
							}
						}
					}
					
					// Clearing the flag lets the next single click highlight this cell again.
					cell.setCollapsed(false);
					graph.refresh();
					return;
				} else if(!cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){//Collapsa
					// Selecting an object is exclusive among objects: it is collapsed and bolded
					// while every other object is cleared.
					cell.setCollapsed(true);
					
					//Prendo TUTTI gli Object del livello Object
					Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);	//Prendo tutti gli objects
					// Compares ids, so the clicked cell is recognised among the level's children.
					for(Object child : allMapObj){	
						if(((mxCell)child).getId().equals(cell.getId())){
							for(int i=0; i<cell.getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}else{
							((mxCell)child).setCollapsed(false);
							for(int j=0; j<((mxCell)child).getEdgeCount();j++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}

					//Prendo TUTTI i DR del livello Data
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					for(Object child : allMapData){		//Tutti i DR
						// Data cells not named among the clicked object's arguments are cleared,
						// and named ones are collapsed and bolded. For an object "f(a, b)", data
						// cells for a and b are bolded and any others cleared.
						if(!cell.getId().contains("(" + ((mxCell)child).getId().substring(5) + ",") 
								&& !cell.getId().contains("(" + ((mxCell)child).getId().substring(5) + ")")
								&& !cell.getId().contains(", " + ((mxCell)child).getId().substring(5) + ")")
								&& !cell.getId().contains(", " + ((mxCell)child).getId().substring(5) + ",")
								){
							((mxCell)child).setCollapsed(false);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}else{
							((mxCell)child).setCollapsed(true);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}
					}
					
					graph.refresh();
					return;
				} else if(cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){		//Uncollapsa Collapsati
					// Deselecting an object clears its own edges and then the data cells it names.
					cell.setCollapsed(false);
					
					for(int i=0; i<cell.getEdgeCount(); i++){
						((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					}
					
					//Prendo TUTTI i DR del livello Data
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					for(Object child : allMapData){		//Tutti i DR
						// Same four-pattern argument test as the selection branch, applied to the
						// clicked object's id.
						if(cell.getId().contains("(" + ((mxCell)child).getId().substring(5) + ",") 
								|| cell.getId().contains("(" + ((mxCell)child).getId().substring(5) + ")")
								|| cell.getId().contains(", " + ((mxCell)child).getId().substring(5) + ")")
								|| cell.getId().contains(", " + ((mxCell)child).getId().substring(5) + ",")
								){
							((mxCell)child).setCollapsed(false);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}
					//Prendo TUTTI gli Object del livello Object
					Object[] allMapObject =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);
					
					//Dopo aver uncollapsato un object devo visionare quali altri object sono collapsati perche li devo dare la dedenza infissa sui dr del data level
					for(Object child : allMapObject){
						// Data cells just cleared may still be named by another object that is
						// still selected, so they are bolded again. With "f(a, b)" and "g(b)" both
						// selected, deselecting f clears a and b, then g bolds b again.
						if(((mxCell)child).isCollapsed()){	//Cerco solo gli object collapsati!
							for(Object dr : allMapData){
								if(((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ",") 
									|| ((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ",")
									){
									((mxCell)dr).setCollapsed(true);
									for(int i=0; i<((mxCell)dr).getEdgeCount(); i++){
										((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
									}
								}
							}
						}
					}
					
					
					graph.refresh();	//Per tirare gia il collapse
					return;
				} else if(!cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){		//Collapsa
					// Selecting a data cell is exclusive among data cells: it is collapsed and
					// bolded while the others are cleared.
					cell.setCollapsed(true);
					
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					for(Object child : allMapData){	
						if(((mxCell)child).getId().equals(cell.getId())){
							for(int i=0; i<cell.getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}else{
							((mxCell)child).setCollapsed(false);
							for(int j=0; j<((mxCell)child).getEdgeCount();j++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}
					
					//Prendo TUTTI gli Object del livello Object
					Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);	//Prendo tutti gli objects
					//E do all object del livello Object la dedenza infissa dei DR del data level
					for(Object child : allMapObj){	
						// Reverses the direction of the argument test: the clicked data cell's id
						// after its first five characters is searched for in each object id.
						// Objects naming it are collapsed and bolded, and all others are cleared.
						if( !((mxCell)child).getId().contains("(" + cell.getId().substring(5) + ",") 
								&& !((mxCell)child).getId().contains("(" + cell.getId().substring(5) + ")")
								&& !((mxCell)child).getId().contains(", " + cell.getId().substring(5) + ")")
								&& !((mxCell)child).getId().contains(", " + cell.getId().substring(5) + ",") ){
							((mxCell)child).setCollapsed(false);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}else{
							((mxCell)child).setCollapsed(true);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}
					}
				
					graph.refresh();
					return;
				} else if(cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){		//Uncollapsa
					// Deselecting a data cell first clears its own edges and every object that
					// names it.
					cell.setCollapsed(false);
					
					for(int i=0; i<cell.getEdgeCount(); i++){
						((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					}
					
					Object[] allMapObj =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);
					for(Object child : allMapObj){
						// Objects that name the clicked data cell are uncollapsed and unbolded.
						if(((mxCell)child).getId().contains("(" + cell.getId().substring(5) + ",") 
								|| ((mxCell)child).getId().contains("(" + cell.getId().substring(5) + ")")
								|| ((mxCell)child).getId().contains(", " + cell.getId().substring(5) + ")")
								|| ((mxCell)child).getId().contains(", " + cell.getId().substring(5) + ",")
								){
							((mxCell)child).setCollapsed(false);
							for(int i=0; i<((mxCell)child).getEdgeCount(); i++){
								((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}
					
					//Se ho uncollapsato il DR alcuni object dato il loro collapsamento precedente vanno riportati in bold
					Object[] allMapObject =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("objectsLevel"), true, true);
					Object[] allMapData =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)(((mxGraphModel)graph.getModel())).getCell("dataLevel"), true, true);
					// Rebuilds the data-cell highlights from the objects' current flags: data
					// cells of selected objects are bolded, and data cells of unselected objects
					// are cleared.
					for(Object child : allMapObject){
						// Selected objects bold every data cell they name.
						if(((mxCell)child).isCollapsed()){
							for(Object dr : allMapData){
								if(((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ",") 
									|| ((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ",")
									){
									((mxCell)dr).setCollapsed(true);
									for(int i=0; i<((mxCell)dr).getEdgeCount(); i++){
										((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
									}
								}
							}
						}else{
							// Unselected objects clear every data cell they name; with this loop,
							// the final result depends on the order in which objects are visited.
							for(Object dr : allMapData){
								if(((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ",") 
									|| ((mxCell)child).getId().contains("(" + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ")")
									|| ((mxCell)child).getId().contains(", " + ((mxCell)dr).getId().substring(5) + ",")
									){
									((mxCell)dr).setCollapsed(false);
									for(int i=0; i<((mxCell)dr).getEdgeCount(); i++){
										((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dr).getEdgeAt(i).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
									}
								}
							}
						}
					}
				
					
					graph.refresh();//Per tirare gia il collapse
					return;
				} else if(!cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
					// A tabLevel toggle touches only the clicked cell's own edges and its flag,
					// and leaves other cells alone.
					System.out.println("Entrato");
					for(int i=0; i<cell.getEdgeCount(); i++){
						((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
					}
					
					// A set flag sends the next single click on this cell to the branch below.
					cell.setCollapsed(true);
					graph.refresh();
					return;
					
				} else if(cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
					// Restores this cell's edges to width 1 and clears its flag.
					for(int i=0; i<cell.getEdgeCount(); i++){
						((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					}
					
					cell.setCollapsed(false);
					graph.refresh();
					return;
					
				}
			}
		}
		
	}

}
