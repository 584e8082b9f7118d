/*
 * Handles mouse releases on a layered JGraphX view of mappings, where vertices sit under parent
 * cells with the ids "tabLevel", "conditionsLevelFiller", "mappingLevelFiller", "objectsLevel" and
 * "dataLevel". The handler picks a branch from the button, the click count, the clicked cell's
 * parent layer and its collapsed flag, which serves as a per-cell selected marker that each click
 * toggles. Highlighting works by replacing literal substrings in style strings, so the literals
 * here must match the styles the cells actually carry, token order included. Selecting a condition
 * or mapping vertex also sends the mapping id and its text to the owning ConceptGraphPane. A
 * double click asks the enclosing HomeFrame to open a separate graph for the cell.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single listener instance reads and rewrites the shared graph model on every release, so
 * selection state lives only in the cells' collapsed flags and style strings.
 */
public class ConceptGraphPaneListeners implements MouseListener {
	
	/**
	 * Model holder used to look up layer parent cells by id, insert and remove edges, and refresh
	 * the view after styles change.
	 */
	private mxGraph graph;
	/**
	 * Used for hit testing at the pointer and as the start of the Swing parent chains that lead to
	 * the HomeFrame and the ConceptGraphPane.
	 */
	private mxGraphComponent graphComponent;
	/**
	 * Receives the selected mapping id, the editing mode, button activation and the text shown in
	 * the query area.
	 */
	private ConceptGraphPane parentPane;
	
	/**
	 * Constructor
	 * @param graph
	 * @param graphComponent
	 * @param parent
	 */
	public ConceptGraphPaneListeners(mxGraph graph, mxGraphComponent graphComponent, ConceptGraphPane parent){
		this.graph=graph;
		this.graphComponent=graphComponent;
		this.parentPane=parent;
	}

	/**
	 * Presses are ignored; all handling happens on release.
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	/**
	 * Returns early when no cell is under the pointer; otherwise exactly one layer branch runs for
	 * a left button, and other buttons do nothing.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		//Retrieving the VERTEX where the mouse was released
		mxCell cell = (mxCell)graphComponent.getCellAt(e.getX(), e.getY());
		
		//no cell under the pointer
		if (cell==null){
			return;
		}
		
		//LEFT MOUSE BUTTON AND DOUBLE CLICKING
		if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2){
			
			// The HomeFrame is reached by climbing seven Swing parents, so any change to how the
			// graph component is nested makes this cast throw ClassCastException. Double clicks on
			// cells in the other layers do nothing.
			if (cell.getParent().getId().equals("mappingLevelFiller")){
				((HomeFrame)(graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showSingleMapGraph(cell.getId());
			}
			else if(cell.getParent().getId().equals("tabLevel")){
				((HomeFrame)(graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent())).showTabMapGraph(cell.getId());
			}
		}
		
		//LEFT MOUSE BUTTON AND CLICKING ONCE 
		else if(e.getButton()==MouseEvent.BUTTON1){
			
			//expanding/closing conditions display
			if (cell.getId().startsWith("conditions_") && cell.getParent().getId().equals("conditionsLevelFiller")){
					
					// Clears the red selection border from every condition vertex and then every
					// mapping vertex, so at most the newly clicked vertex carries it afterwards.
					// Vertices whose style lacks the exact ";strokeWidth=2;strokeColor=red;" token
					// are left as they are.
					Object[] allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevelFiller"), true, true);

					for (Object child: allCond){
						mxCell condVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId());

						if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
							condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
					}

					
					allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevelFiller"), true, true);
					
					for (Object child: allCond){
						mxCell condVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId());

						if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
							condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
					}
					
					// Not collapsed means this condition is not yet selected, so its edges get
					// highlighted; a collapsed condition has its highlight removed instead.
					if (!cell.isCollapsed()){						
						// Before highlighting, any red edge attached to a table vertex is turned
						// back to black and both of its endpoints are un-collapsed, so the
						// previously selected condition reads as unselected again.
						allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel"), true, true);

						for (Object child: allCond){
							for (int j=0;j<((mxCell)child).getEdgeCount();j++){
								mxCell condCell=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId());

								if (condCell.getStyle().contains("strokeColor=red;strokeWidth=1.5")){
									condCell.getTarget().setCollapsed(false);
									condCell.getSource().setCollapsed(false);
									
									condCell.setStyle(condCell.getStyle().replace("strokeColor=red;strokeWidth=1.5", "strokeColor=black;strokeWidth=1"));
								}
							}
						}

						// Walks the edges from the end because each pass removes one edge and adds
						// a new one at the end of the cell's list; the indices below i keep
						// pointing at edges that have not yet been processed.
						int edges=cell.getEdgeCount();

						for (int i=edges-1;i>=0;i--){

							// Edges that lead into the data layer keep their style and position.
							if (((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getTarget().getParent().getId().equals("dataLevel")){
								continue;
							}

							// Source, target and style are read before the edge is removed, since
							// the replacement edge is built from them.
							mxICell source=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getSource();

							mxICell target=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getTarget();

							String style=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getStyle();

							// Only the exact token "strokeColor=black;strokeWidth=1;" is swapped;
							// a style written in another order keeps its black stroke.
							style=style.replace("strokeColor=black;strokeWidth=1;", "strokeColor=red;strokeWidth=1.5;");

							((mxGraphModel)graph.getModel()).remove((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()));

							// The replacement edge is parented to the "tabLevel" cell, connects
							// the same two vertices and has an empty value.
							graph.insertEdge((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel"), "", "", source, target, style);
						}

						// Marks the condition as selected so the next click takes the branch
						// below.
						cell.setCollapsed(true);
					}

					else{
						// Reverses the highlight by re-creating every edge of the condition with
						// the black style and removing the red original, again iterating backwards
						// for the same index reason.
						int	edges=cell.getEdgeCount();

						for (int i=edges-1;i>=0;i--){
							graph.insertEdge((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel"), "", "", ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getSource(), ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getTarget(), ((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeColor=red;strokeWidth=1.5;", "strokeColor=black;strokeWidth=1;"));
							((mxGraphModel)graph.getModel()).remove((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()));
							System.out.println(((mxCell)cell.getEdgeAt(i)).getStyle());
						}

						cell.setCollapsed(false);
					}
					
					// Gives the clicked vertex the red selection border; only the exact
					// ";strokeWidth=1;strokeColor=black;" token is replaced.
					cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));
					
					graph.refresh();
					
					// Drops the first 11 characters, the length of "conditions_"; for example
					// "conditions_M3" yields the mapping id "M3".
					parentPane.setCurrentMapID(cell.getId().substring(11));
					
					// Conditions are edited in body mode; the mapping branch below sets head mode
					// instead.
					parentPane.setHeadEditing(false);
					parentPane.activateButtons();
					
					// The mapping list comes from the ConceptGraphPane two Swing parents up rather
					// than from the parentPane field.
					List<GeneralGAVMapping> maps=((ConceptGraphPane)graphComponent.getParent().getParent()).getMap();
					
					Iterator<GeneralGAVMapping> mapIt=maps.iterator();
					// Linear search by id. An empty list makes next() throw
					// NoSuchElementException, and when no id matches the loop stops on the last
					// mapping.
					GeneralGAVMapping tmpMap = mapIt.next();
					
					String tgt=cell.getId().substring(11);
					
					while (mapIt.hasNext() && !tmpMap.getId().equals(tgt)){
						tmpMap = mapIt.next();
					}
					
					parentPane.switchToBodyEditor();
					
					// After each comma followed by whitespace, any newlines around that whitespace
					// are folded into one newline placed before it; for example "a,\n\n  b" and
					// "a,  b" become "a,\n  b", while "a,b" is unchanged.
					String indentedBody=tmpMap.getBody().replaceAll(",\\n*(\\s+)\\n*", ",\n$1");
					// FROM, WHERE, AND and OR each start a new line, and any newlines before them
					// collapse into one. The patterns match only these whole whitespace-preceded
					// words, so " ORDER" does not break.
					indentedBody=indentedBody.replaceAll("\\n*(\\s+[F|f][R|r][O|o][M|m]\\b)", "\n$1");
					indentedBody=indentedBody.replaceAll("\\n*(\\s+[W|w][H|h][E|e][R|r][E|e]\\b)", "\n$1");
					indentedBody=indentedBody.replaceAll("\\n*(\\s+[A|a][N|n][D|d]\\b)", "\n$1");
					indentedBody=indentedBody.replaceAll("\\n*(\\s+[O|o][R|r]\\b)", "\n$1");
					
					// The reformatted SQL body of the found mapping is what the editor shows.
					parentPane.updateQueryArea(indentedBody);
			}
			
			//expanding/closing mapping display
			else if (cell.getParent().getId().equals("mappingLevelFiller")){	
				
				// Clears the selection border from mapping vertices, reverts red edges around
				// table vertices (un-collapsing their endpoints), and clears condition vertices,
				// so any earlier condition selection is undone as well.
				Object[] allMap=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevelFiller"), true, true);
				
				for (Object child: allMap){
					mxCell condVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId());

					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				Object[] allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel"), true, true);
				
				for (Object child: allCond){
					for (int j=0;j<((mxCell)child).getEdgeCount();j++){
						mxCell condCell=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId());

						if (condCell.getStyle().contains("strokeColor=red;strokeWidth=1.5")){
							condCell.getTarget().setCollapsed(false);
							condCell.getSource().setCollapsed(false);
							
							condCell.setStyle(condCell.getStyle().replace("strokeColor=red;strokeWidth=1.5", "strokeColor=black;strokeWidth=1"));
						}
					}
				}
				
				allMap=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevelFiller"), true, true);
				
				for (Object child: allMap){
					mxCell condVertex=(mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId());
					
					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				// Red border for the clicked mapping vertex, using the same exact-token
				// replacement as the condition branch.
				cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));
				
				graph.refresh();
				
				// A mapping vertex's id is the mapping id itself, with no prefix to strip.
				parentPane.setCurrentMapID(cell.getId());
				parentPane.setHeadEditing(true);
				parentPane.activateButtons();
				
				// Same lookup as in the condition branch, with the same behavior on an empty list
				// or a missing id.
				List<GeneralGAVMapping> maps=((ConceptGraphPane)graphComponent.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> mapIt=maps.iterator();
				
				GeneralGAVMapping tmpMap = mapIt.next();
				
				String tgt=cell.getId();
				
				while (mapIt.hasNext() && !tmpMap.getId().equals(tgt)){
					tmpMap = mapIt.next();
				}

				graph.refresh();

				IConjunctiveQueryBody mapHead=tmpMap.getHead();

				List<IAtom> mapHeadAtoms=mapHead.getConjunctedAtoms();

				Iterator<IAtom> atomsIt=mapHeadAtoms.iterator();

				String mapHeadString="";
				
				IAtom tmpAtom = atomsIt.next();
				
				mapHeadString=tmpAtom.toString();

				while (atomsIt.hasNext()){
					tmpAtom = atomsIt.next();

					mapHeadString+=",\n"+tmpAtom.toString();
				}

				ITermMapping[] termsMap=tmpMap.getTermMappings();

				for (int i=0;i<termsMap.length;i++){
					mapHeadString=mapHeadString.replaceAll("(?<!\\w)" + Pattern.quote(termsMap[i].getTerm().toString()) + "(?!\\w)", Matcher.quoteReplacement(termsMap[i].toString().split(" -> ")[1]));
				}
				
				// The head editor is chosen before the query area is filled.
				parentPane.switchToHeadEditor();

				// The whole mapping object is passed here, unlike the condition branch, which
				// passes a string.
				parentPane.updateQueryArea(tmpMap);	
			}
			
			else if (!cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
				
				System.out.println("Entrato");
				
				int edges=cell.getEdgeCount();
				
				// Iterates backwards because the insert adds an edge to the end of the list and
				// the remove shifts only later positions.
				for (int i=edges-1;i>=0;i--){
					System.out.println(((mxCell)cell.getEdgeAt(i)).getStyle());
					
					graph.insertEdge((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel"), "", "", ((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getSource(), ((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getTarget(), ((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getStyle().replace("strokeColor=black;strokeWidth=1;", "strokeColor=red;strokeWidth=1.5;"));
					((mxGraphModel)graph.getModel()).remove((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()));
					
					System.out.println(((mxCell)cell.getEdgeAt(i)).getStyle());
				}
				
				
				// Makes visible each edge leaving a data vertex whose target id begins with "DR_".
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel"), true, true);
				
				for (Object child: allMapData){
					for (int j=0;j<((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId())).getEdgeCount();j++){
						if (((mxCell)((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId())).getEdgeAt(j)).getTarget().getId().startsWith("DR_")){
							graph.getModel().setVisible(((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getId())).getEdgeAt(j).getId())), true);
							System.out.println("hide");
						}
					}
				}
				
				
				// Marks the table as selected so the next click takes the restoring branch.
				cell.setCollapsed(true);
				
				graph.refresh();
			}
			
			else if(cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
				
				System.out.println("Entrato");

				// Iterating forward is fine here because no edge is added or removed.
				for (int i=0;i<cell.getEdgeCount();i++){
					System.out.println(((mxCell)cell.getEdgeAt(i)).getStyle());
					
					((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).setStyle(((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getStyle().replace("strokeColor=red;strokeWidth=1.5;", "strokeColor=black;strokeWidth=1;"));
					
					System.out.println(((mxCell)cell.getEdgeAt(i)).getStyle());
				}
				
				cell.setCollapsed(false);
				
				graph.refresh();
			}
			
			//expanding/closing object display
			else if (!cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){

				cell.setCollapsed(true);

				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel"), true, true);

				String mapID="";
				
				for (Object child: allMapObj){

					// The clicked object is found by id among the layer's children; each other
					// object is un-collapsed and its edges thinned.
					if (((mxCell)child).getId().equals(cell.getId())){

						for (int j=0;j<cell.getEdgeCount();j++){

							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).setStyle(((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));

							if (((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getSource().getParent().getId().equals("mappingLevelFiller")){
								// The mapping id is the source of an edge that comes from a
								// mapping vertex; if several do, the last one wins, and if none
								// do, mapID stays empty.
								mapID=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getSource().getId();
							}
						}
					}

					else{
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}

				}

				// Needs mapID, so it must run after the object loop above.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel"), true, true);

				for (Object child: allMapData){
					System.out.println("data_"+mapID);
					System.out.println(((mxCell)child).getId());
					// 5 is the length of "data_". The length check makes sure a non-empty name
					// follows the "data_"+mapID prefix. With an empty mapID, every data id longer
					// than five characters is tested.
					if (((mxCell)child).getId().length()>5+mapID.length()&&((mxCell)child).getId().startsWith("data_"+mapID)){

						// The name counts as an argument of the object id when it appears as
						// "(n,", "(n)", ", n)" or ", n,". For example, with mapID "M1", the data
						// id "data_M1x" gives "x", and the object id "object_M1f(x, y)" contains
						// "(x,", so that data vertex is collapsed and thickened.
						if (!cell.getId().contains("("+((mxCell)child).getId().substring(5+mapID.length())+",")&&!cell.getId().contains("("+((mxCell)child).getId().substring(5+mapID.length())+")")&&!cell.getId().contains(", "+((mxCell)child).getId().substring(5+mapID.length())+")")&&!cell.getId().contains(", "+((mxCell)child).getId().substring(5+mapID.length())+",")){
							((mxCell)child).setCollapsed(false);

							for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
								((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}

						else {
							((mxCell)child).setCollapsed(true);

							for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
								((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}

					}

					else{
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
				}

				graph.refresh();
			}

			else if(cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){

				String mapID="";

				cell.setCollapsed(false);

				for (int i=0;i<cell.getEdgeCount();i++){
					((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					if (((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getSource().getParent().getId().equals("mappingLevelFiller")){
						mapID=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getSource().getId();
					}
				}

				// Un-highlights the data vertices that appear among this object's arguments, using
				// the same four argument patterns.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel"), true, true);

				for (Object child: allMapData){
					if (((mxCell)child).getId().length()>5+mapID.length()&&((mxCell)child).getId().startsWith("data_"+mapID)&&(cell.getId().contains("("+((mxCell)child).getId().substring(5+mapID.length())+",")||cell.getId().contains("("+((mxCell)child).getId().substring(5+mapID.length())+")")||cell.getId().contains(", "+((mxCell)child).getId().substring(5+mapID.length())+")")||cell.getId().contains(", "+((mxCell)child).getId().substring(5+mapID.length())+","))){
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
				}

				// Must run after the reset above. Data shared with another object of the same
				// mapping that is still collapsed is collapsed and thickened again, so a highlight
				// stays on while any selected object still uses that data.
				Object[] allMapObject=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel"), true, true);

				for (Object child: allMapObject){
					if (((mxCell)child).isCollapsed()&&((mxCell)child).getId().startsWith("object_"+mapID)){
						for (Object dataCell: allMapData){
							if (((mxCell)dataCell).getId().length()>5+mapID.length()&&((mxCell)dataCell).getId().startsWith("data_"+mapID)&&(((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+",")||((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+","))){

								((mxCell)dataCell).setCollapsed(true);

								for (int k=0; k<((mxCell)dataCell).getEdgeCount(); k++){
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
								}
							}
						}

					}
				}

				graph.refresh();
			}
			
			//expanding/closing data display
			else if (!cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){

				cell.setCollapsed(true);

				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel"), true, true);

				String mapID="";

				for (Object child: allMapData){


					if (((mxCell)child).getId().equals(cell.getId())){

						for (int j=0;j<cell.getEdgeCount();j++){

							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).setStyle(((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));

							// Here the mapping vertex is the target of the edge, whereas for
							// objects it is the source.
							if (((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getTarget().getParent().getId().equals("mappingLevelFiller")){
								mapID=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(j)).getId())).getTarget().getId();
							}
						}
					}

					else{
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}

				}

				// The name is the clicked id after "data_"+mapID, so the clicked id is expected to
				// start with that prefix; with mapID "M1" and id "data_M1x" the name is "x",
				// matching "object_M1f(x, y)".
				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel"), true, true);

				for (Object child: allMapObj){
					if (((mxCell)child).getId().startsWith("object_"+mapID)){
						// Objects of the mapping that lack the name among their arguments are
						// un-collapsed and thinned; objects that have it are collapsed and
						// thickened.
						if (!((mxCell)child).getId().contains("("+cell.getId().substring(5+mapID.length())+",")&&!((mxCell)child).getId().contains("("+cell.getId().substring(5+mapID.length())+")")&&!((mxCell)child).getId().contains(", "+cell.getId().substring(5+mapID.length())+")")&&!((mxCell)child).getId().contains(", "+cell.getId().substring(5+mapID.length())+",")){
							((mxCell)child).setCollapsed(false);

							for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
								((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}

						else {
							((mxCell)child).setCollapsed(true);

							for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
								((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}

					}

					else{
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
				}

				graph.refresh();

			}

			else if(cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){

				cell.setCollapsed(false);

				String mapID="";

				for (int i=0;i<cell.getEdgeCount();i++){
					((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					if (((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getTarget().getParent().getId().equals("mappingLevelFiller")){
						mapID=((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)cell.getEdgeAt(i)).getId())).getTarget().getId();
					}
				}

				// Un-highlights the objects of the mapping that use this data name, with the same
				// four patterns.
				Object[] allMapObject=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel"), true, true);

				for (Object child: allMapObject){
					if (((mxCell)child).getId().startsWith("object_"+mapID)&&(((mxCell)child).getId().contains("("+cell.getId().substring(5+mapID.length())+",")||((mxCell)child).getId().contains("("+cell.getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+cell.getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+cell.getId().substring(5+mapID.length())+","))){
						((mxCell)child).setCollapsed(false);

						for (int j=0; j<((mxCell)child).getEdgeCount(); j++){
							((mxCell)((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId())).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)child).getEdgeAt(j).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
				}

				// This array holds object-layer cells, and the next one holds data-layer cells.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel"), true, true);

				Object[] allDataParent=mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel"), true, true);

				// For each object of this mapping, its data vertices follow its state: a collapsed
				// object collapses and thickens every data vertex among its arguments, and an
				// expanded one un-collapses and thins them. This pass runs after the object reset,
				// so it decides the final data state.
				for (Object child: allMapData){
					if (!((mxCell)child).getId().startsWith("object_"+mapID)) continue;
					if (((mxCell)child).isCollapsed()){
						for (Object dataCell: allDataParent){
							if (((mxCell)dataCell).getId().length()>5+mapID.length()&&((mxCell)dataCell).getId().startsWith("data_"+mapID)&&(((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+",")||((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+","))){

								((mxCell)dataCell).setCollapsed(true);

								for (int k=0; k<((mxCell)dataCell).getEdgeCount(); k++){
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
								}
							}
						}
					}

					else if (!((mxCell)child).isCollapsed()){
						for (Object dataCell: allDataParent){
							if (((mxCell)dataCell).getId().length()>5+mapID.length()&&((mxCell)dataCell).getId().startsWith("data_"+mapID)&&(((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+",")||((mxCell)child).getId().contains("("+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+")")||((mxCell)child).getId().contains(", "+((mxCell)dataCell).getId().substring(5+mapID.length())+","))){

								((mxCell)dataCell).setCollapsed(false);

								for (int k=0; k<((mxCell)dataCell).getEdgeCount(); k++){
									((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).setStyle(((mxCell)(((mxGraphModel)graph.getModel()).getCell(((mxCell)dataCell).getEdgeAt(k).getId()))).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
								}
							}
						}
					}
				}

				// Makes the view redraw the collapsed flags and widths changed above.
				graph.refresh();
			}
			
		}
	}

	/**
	 * Entering and leaving the component need no handling; the empty bodies exist only to satisfy
	 * MouseListener.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Click events are not used; mouseReleased reads getClickCount itself to tell single from
	 * double clicks.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

}
