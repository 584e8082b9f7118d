/*
 * Turns mouse releases on a layered JGraphX mapping graph into navigation, selection and
 * highlighting. The graph is split into container cells found by fixed ids (mappingLevelFiller,
 * conditionsLevelFiller, tabLevel, objectsLevel, dataLevel, ontologyLevel), and mouseReleased
 * picks a case from the clicked cell's parent id, id prefix and collapsed flag. The collapsed flag
 * works as a per-cell selection toggle, and highlighting is done by literal text replacement in
 * style strings, so the fragments searched for here must match the styles the graph was built
 * with. Double-clicks pass the cell id to the enclosing HomeFrame; single clicks on conditions and
 * mappings also push the chosen mapping into the owning RoleGraphPane's editor.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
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
 * This action is implemented to do some action on the graph depending on the mouse position and on the click done
 *
 */
public class RoleGraphPaneListeners implements MouseListener{
	
	/**
	 * The graph to modify
	 */
	private mxGraph graph;
	
	/**
	 * The graph component to modify
	 */
	private mxGraphComponent graphComponent;
	
	/**
	 * The query text area in which the head or the body will be shown
	 */
	private FormattableTextPane queryArea;
	/**
	 * Pane that receives the selected mapping id, the head/body editing mode, button activation
	 * and the text or mapping to show in its editor.
	 */
	private RoleGraphPane parentPane;
	
	
	/**
	 * The default constructor for that
	 * 
	 * @param graph The graph on which works
	 * @param graphComponent The graph component on which works
	 * @param queryArea The query text area in which head or body will be shown
	 * @param parent The role graph pane that owns the graph
	 */
	public RoleGraphPaneListeners(mxGraph graph, mxGraphComponent graphComponent, FormattableTextPane queryArea, RoleGraphPane parent){
		// Only stores references and does not register itself; the component is used both for
		// hit-testing and for climbing to the enclosing frame, so it should be the component this
		// listener is added to.
		this.graph = graph;
		this.graphComponent = graphComponent;
		this.queryArea=queryArea;
		this.parentPane=parent;
	}

	
	/**
	 * Does the best action depending on the mouse position an click count:
	 * 	-If on a mapping under mappingFiller and double clicked go almost to the single mapping graph
	 * 	-If on mapping under tabLevel and double clicked go almost to the tabs mappings graph
	 * 	-If on condition under conditionsLevel and single clicked sets red border to it and relative table and presents body to editor
	 *  -If on mappings under mappingLevelFiller and single clicked sets red border to it and relative table and presents head to editor
	 *  -If on table under tabLevel and single clicked collapse/uncollpase it
	 *  -If on object under objectsLevel and single clicked collapse/uncollpase it
	 *  -If on table under dataLevel and single clicked collapse/uncollpase it
	 *  -If on DR_ "connector" do the best action
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		
		// Take the clicked cell if exists;
		mxCell cell=(mxCell) graphComponent.getCellAt(e.getX(), e.getY());
		// A release over empty canvas hits no cell, so nothing changes.
		if (cell == null)
			return;
		
		// If on a mapping under mappingFiller and double clicked go almost to the single mapping graph
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
			// Mapping cells and table cells are told apart only by their parent container's id;
			// the same cell id is handed to the frame, which picks the graph to show.
			if (cell.getParent().getId().equals("mappingLevelFiller"))
				((HomeFrame) graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showSingleMapGraph(cell.getId());
			else if(cell.getParent().getId().equals("tabLevel"))
				((HomeFrame) graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showTabMapGraph(cell.getId());
		}
		else if (e.getButton() == MouseEvent.BUTTON1){
			
			
			// Case condition under conditionsLevel
			if (cell.getId().startsWith("conditions_") && cell.getParent().getId().equals("conditionsLevelFiller")){
				
				// Remove red border from conditions and mappings
				Object[] allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevelFiller"),true, true);
				// Before the new selection is marked, every condition and mapping vertex that
				// still has the red selection border from an earlier click is set back to a thin
				// black border.
				mxCell condVertex;
				for (Object item : allCond){
					condVertex=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId());
					// The fragment is matched literally, including the leading and trailing
					// semicolons, so a style built with the parts in another order is never reset.
					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				// The same reset is applied to the mapping level, so at most the newly clicked
				// condition ends up with a red border.
				allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevelFiller"),true, true);
				for (Object item : allCond){
					condVertex=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId());
					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				// Put again tabs in object level
				if (!cell.isCollapsed()){
					// Reached when the clicked condition is not yet selected: first undo any table
					// edges turned red by an earlier selection.
					allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel"),true, true);
					for (Object item : allCond){
						for (int i=0; i<((mxCell) item).getEdgeCount();i++){
							mxCell condCell=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId());
							// Edges carrying this red 1.5-width fragment were moved and recoloured
							// by a previous click; their terminals are uncollapsed and the edge
							// goes back to thin black.
							if (condCell.getStyle().contains("strokeColor=red;strokeWidth=1.5")){
								condCell.getTarget().setCollapsed(false);
								condCell.getSource().setCollapsed(false);
								condCell.setStyle(condCell.getStyle().replace("strokeColor=red;strokeWidth=1.5", "strokeColor=black;strokeWidth=1"));
							}
						}
					}
					// Counting down from the edge count taken before the loop keeps it on the
					// condition's original edges while each pass removes one edge and adds a
					// replacement.
					int edges=cell.getEdgeCount();
					for (int i=edges-1; i>=0; i--){
						// Edges whose target lives under dataLevel are left alone; every other
						// edge of the condition is rebuilt as a red, thicker edge.
						if (!((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget().getParent().getId().equals("dataLevel")){
							mxICell source = ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource();
							mxICell target = ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget();
							String style = ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle();
							style= style.replace("strokeColor=black;strokeWidth=1;", "strokeColor=red;strokeWidth=1.5;");
							((mxGraphModel) graph.getModel()).remove(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())));
							graph.insertEdge(((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")), "", "",source, target, style);
						}
					}
					// Marks the condition as selected; the next click on it takes the branch below
					// and turns its edges back to black.
					cell.setCollapsed(true);
				}
				else{
					// Already-selected condition: each edge is re-created under tabLevel with the
					// red fragment swapped back to thin black, and the old edge is removed.
					int edges=cell.getEdgeCount();
					for (int i=edges-1; i>=0; i--){
						graph.insertEdge(((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")), "", "",((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource(),
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget(),
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeColor=red;strokeWidth=1.5;", "strokeColor=black;strokeWidth=1;"));
					((mxGraphModel) graph.getModel()).remove(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())));
					System.out.println(((mxCell) cell.getEdgeAt(i)).getStyle());
					}
					// Clearing the flag lets the next click select this condition again.
					cell.setCollapsed(false);
				}
				
				// Set red border to the condition
				cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));
				// Styles and collapsed flags were changed on the cells directly rather than
				// through the model, so refresh is what redraws them.
				graph.refresh();
				// Condition ids carry the 11-character prefix "conditions_", which is stripped to
				// get the mapping id; for example "conditions_M7" gives "M7".
				parentPane.setCurrentMapID(cell.getId().substring(11));
				// A condition click edits the mapping body; a mapping click edits its head.
				parentPane.setHeadEditing(false);	
				parentPane.activateButtons();
				List<GeneralGAVMapping> maps=((RoleGraphPane) graphComponent.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> mapIterator = maps.iterator();
				// Assumes the pane holds at least one mapping; an empty list throws
				// NoSuchElementException here.
				GeneralGAVMapping tmpMap=mapIterator.next();
				String tgt=cell.getId().substring(11);
				// Stops at the first mapping whose id matches; if none matches, the loop ends on
				// the last mapping in the list.
				while(mapIterator.hasNext() && !tmpMap.getId().equals(tgt))
					tmpMap=mapIterator.next();
				parentPane.switchToBodyEditor();
				// Puts a line break after each comma and keeps the whitespace that followed it,
				// e.g. "a,  b" becomes "a,\n  b".
				String indentedBody=tmpMap.getBody().replaceAll(",\\n*(\\s+)\\n*", ",\n$1");
				// Each character class pairs a keyword letter in both cases, so FROM, from or From
				// that follows whitespace starts a new line; e.g. "SELECT a FROM t" becomes
				// "SELECT a\n FROM t".
				indentedBody=indentedBody.replaceAll("\\n*(\\s+[F|f][R|r][O|o][M|m]\\b)", "\n"+"$1");
				// WHERE, AND and OR get the same treatment, so "x WHERE b=1 AND c=2" becomes "x\n
				// WHERE b=1\n AND c=2"; the word boundary keeps words such as ORDER from being
				// split.
				indentedBody=indentedBody.replaceAll("\\n*(\\s+[W|w][H|h][E|e][R|r][E|e]\\b)", "\n"+"$1");
				indentedBody=indentedBody.replaceAll("\\n*(\\s+[A|a][N|n][D|d]\\b)", "\n"+"$1");
				indentedBody=indentedBody.replaceAll("\\n*(\\s+[O|o][R|r]\\b)", "\n"+"$1");
				// The reformatted SQL text, not the mapping object, is passed to the pane's
				// editor.
				parentPane.updateQueryArea(indentedBody);
			}
			
			// Case mapping under mappingLevelFiller
			else if(cell.getParent().getId().equals("mappingLevelFiller")){
				
				// Remove red border from table and mapping
				Object[] allMap=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("mappingLevelFiller"),true, true);
				// Selecting a mapping first clears red borders on the mapping level, then restores
				// red table edges, then clears red condition borders, so only this mapping ends up
				// marked.
				mxCell condVertex;
				for (Object item : allMap){
					condVertex=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId());
					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				// Same rule as in the condition case: red 1.5-width edges under tabLevel return to
				// thin black and their terminals are uncollapsed.
				Object[] allCond=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel"),true, true);
				for (Object item : allCond){
					for (int i=0; i<((mxCell) item).getEdgeCount();i++){
						mxCell condCell=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId());
						if (condCell.getStyle().contains("strokeColor=red;strokeWidth=1.5")){
							condCell.getTarget().setCollapsed(false);
							condCell.getSource().setCollapsed(false);
							condCell.setStyle(condCell.getStyle().replace("strokeColor=red;strokeWidth=1.5", "strokeColor=black;strokeWidth=1"));
						}
					}
				}
				allMap=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("conditionsLevelFiller"),true, true);
				for (Object item : allMap){
					condVertex=(mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId());
					if (condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;"))
						condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				// Set Red border to mapping
				cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));	
				// Redraws the border changes made directly on the cells.
				graph.refresh();
				// Mapping cells use the bare mapping id as their cell id, so no prefix is stripped
				// here.
				parentPane.setCurrentMapID(cell.getId());
				// Switches the pane to head editing for this mapping.
				parentPane.setHeadEditing(true);
				parentPane.activateButtons();
				List<GeneralGAVMapping> maps=((RoleGraphPane) graphComponent.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> mapIterator = maps.iterator();
				// Same lookup as in the condition case: needs a non-empty list and falls back to
				// the last mapping when no id matches.
				GeneralGAVMapping tmpMap=mapIterator.next();
				String tgt=cell.getId();
				while(mapIterator.hasNext() && !tmpMap.getId().equals(tgt))
					tmpMap=mapIterator.next();
				IConjunctiveQueryBody mapHead = tmpMap.getHead();
				List<IAtom> mapHeadAtoms = mapHead.getConjunctedAtoms();
				Iterator<IAtom> atomsIt = mapHeadAtoms.iterator();
				String mapHeadString="";
				IAtom tmpAtom = atomsIt.next();
				mapHeadString = tmpAtom.toString();
				while(atomsIt.hasNext()){
					tmpAtom = atomsIt.next();
					mapHeadString = mapHeadString + ",\n" + tmpAtom.toString();
				}
				ITermMapping[] termsMap = tmpMap.getTermMappings();
				for(int i=0;i< termsMap.length;i++){
					mapHeadString=mapHeadString.replaceAll("(?<!\\w)" + Pattern.quote(termsMap[i].getTerm().toString()) + "(?!\\w)", Matcher.quoteReplacement(termsMap[i].toString().split(" -> ")[1]));
				}
				// Unlike the condition case, the whole mapping object is handed to the editor
				// rather than a prepared string.
				parentPane.switchToHeadEditor();
				parentPane.updateQueryArea(tmpMap);
				}
			
			// Case table under tabLevel
			else if(!cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
				System.out.println("Entrato");
				// Selecting a table: each of its edges, taken from the highest index down, is
				// re-created under tabLevel with the thin black fragment turned red and 1.5 wide,
				// and the old edge is removed.
				int edges=cell.getEdgeCount();
				for (int i=edges-1; i>=0; i--){
					System.out.println(((mxCell) cell.getEdgeAt(i)).getStyle());
					graph.insertEdge(
							((mxCell) ((mxGraphModel) graph.getModel()).getCell("tabLevel")), 
							"", 
							"", 
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource(), 
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget(), 
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeColor=black;strokeWidth=1;", "strokeColor=red;strokeWidth=1.5;"));
					((mxGraphModel) graph.getModel()).remove(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())));
					System.out.println(((mxCell) cell.getEdgeAt(i)).getStyle());
				}
				
				// Every edge from any dataLevel cell to a cell whose id starts with "DR_" is made
				// visible, whatever table was clicked; nothing here hides edges.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);
				for (Object item : allMapData){
					for (int i=0; i<((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId())).getEdgeCount();i++){
						if(((mxCell) ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId())).getEdgeAt(i)).getTarget().getId().startsWith("DR_")){
							graph.getModel().setVisible(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) item).getId())).getEdgeAt(i)).getId())), true);
							System.out.println("hide");
						}	
					}
				}
				
				// Marks the table as selected so the next click takes the deselect branch below.
				cell.setCollapsed(true);
				graph.refresh();
			}
			
			// Case collapsed table under tabLevel
			else if(cell.isCollapsed() && cell.getParent().getId().equals("tabLevel")){
				System.out.println("Entrato");
				// Deselecting a table only restyles its current edges back to thin black in place;
				// unlike the select branch, no edges are re-created.
				for (int i=0; i<cell.getEdgeCount(); i++){
					System.out.println(((mxCell) cell.getEdgeAt(i)).getStyle());
					((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
					(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeColor=red;strokeWidth=1.5;", "strokeColor=black;strokeWidth=1;"));
					System.out.println(((mxCell) cell.getEdgeAt(i)).getStyle());
				}
				// Clears the selection flag so the next click selects the table again.
				cell.setCollapsed(false);
				graph.refresh();
			}

			// Case object under objectsLevel
			else if(!cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){
				// Selecting an object: it is marked collapsed, its edges are thickened, and every
				// other object is deselected and thinned, which makes this a single selection on
				// the objects level.
				cell.setCollapsed(true);
				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				// Stays empty if no edge into the object comes from the mapping level; the prefix
				// "data_" alone then matches every data cell id that starts with it.
				String mapID="";
				
				// Highlight the clicked object and expand the others
				for (Object item : allMapObj){
					if (((mxCell) item).getId().equals(cell.getId())){
						for(int i=0; i<cell.getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							// The mapping is the source of an edge into the object; if several
							// such edges exist, the last one read wins.
							if (((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource().getParent().getId().equals("mappingLevelFiller"))
								mapID=((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource().getId();
						}
					}
					else{
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
							(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
						
				}
				// Runs after the object loop so mapID is already known; data cells of that mapping
				// are highlighted when the object's id lists their column, and all others are
				// reset.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				for (Object item : allMapData){
					System.out.println("data_"+mapID);
					System.out.println(((mxCell) item).getId());
					// The strict length check means the id must have text after "data_"+mapID, so
					// a cell named exactly by the prefix falls to the reset branch.
					if(((((mxCell) item).getId().length()>("data_"+mapID).length()) && ((mxCell) item).getId().startsWith("data_"+mapID))){
						// The column name is the id minus "data_" and the mapping id; for mapID
						// "M1" and data id "data_M1name" it is "name", which matches an object id
						// such as "object_M1(code, name)" through ", name)".
						if (cell.getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+",") || cell.getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+")") ||
								cell.getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+")") || cell.getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+",")){
							((mxCell) item).setCollapsed(true);
							for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
									(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}
						else{
							((mxCell) item).setCollapsed(false);
							for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
									(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}
					else{
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
					
				}
				
				
				// Redraws the flags and widths set directly on the cells.
				graph.refresh();
			}
			
			// Case collapsed object under objectsLevel
			else if(cell.isCollapsed() && cell.getParent().getId().equals("objectsLevel")){
				// Deselecting an object reverses the selection: its edges go back to width 1 and
				// the mapping id is read from the edge whose source is on the mapping level.
				String mapID = "";
				cell.setCollapsed(false);
				for (int i=0; i<cell.getEdgeCount(); i++){
					((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
					(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					if (((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource().getParent().getId().equals("mappingLevelFiller"))
						mapID=((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getSource().getId();
				}
				// Columns of this mapping that the object's id names are cleared and thinned.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				for (Object item : allMapData){
					if(((((mxCell) item).getId().length()>("data_"+mapID).length()) && ((mxCell) item).getId().startsWith("data_"+mapID)) && 
							(cell.getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+",") || cell.getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+")") ||
							cell.getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+")") || cell.getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+","))){
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
							(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
				}
				// A column shared with another still-selected object of the same mapping was just
				// cleared, so columns of every object that is still collapsed are highlighted
				// again.
				Object[] allMapObject=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				for (Object item : allMapObject){
					// The object id prefix "object_"+mapID limits this pass to objects of the same
					// mapping.
					if (((mxCell) item).isCollapsed() && ((mxCell) item).getId().startsWith("object_"+mapID)){
						for (Object other : allMapData){
							// Here a column is linked as the first, sole, last or a middle argument
							// of an object id. The length check guards the substring.
							if(((mxCell) other).getId().length()>("data_"+mapID).length() && ((mxCell) other).getId().startsWith("data_"+mapID) && (((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+",") || ((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+")") ||
									((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+")") || ((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+","))){
								((mxCell) other).setCollapsed(true);
								for(int i=0; i<((mxCell) other).getEdgeCount(); i++){
									((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).setStyle
										(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
								}
							}
						}
					}
				}
				graph.refresh();
			}
			
			// Case table under dataLevel
			else if(!cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){
				// Selecting a column (data cell) mirrors the object case with the roles swapped:
				// the column is marked, its edges thickened, and every other column deselected.
				System.out.println("Entrato");
				cell.setCollapsed(true);
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				// Stays empty when no edge leads to the mapping level, so "object_" alone becomes
				// the prefix used below.
				String mapID="";
				for (Object item : allMapData){
					System.out.println(((mxCell) item).getId());
					if (((mxCell) item).getId().equals(cell.getId())){
						for(int i=0; i<cell.getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							// Columns point at their mapping, so the mapping id is read from the
							// edge target here, whereas objects read it from the edge source.
							if (((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget().getParent().getId().equals("mappingLevelFiller"))
								mapID=((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget().getId();
						}
					}
					else{
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}
					}
						
				}
				// Objects of the same mapping are highlighted when their id names this column and
				// reset otherwise; objects of other mappings are reset too.
				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				for (Object item : allMapObj){
					if (((mxCell) item).getId().startsWith("object_"+mapID)){
						// Assumes the clicked id starts with "data_"+mapID; the substring then
						// yields the column name, e.g. "data_M1name" with mapID "M1" gives "name".
						if (((mxCell) item).getId().contains("("+cell.getId().substring(5+mapID.length())+",") || ((mxCell) item).getId().contains("("+cell.getId().substring(5+mapID.length())+")") ||
								((mxCell) item).getId().contains(", "+cell.getId().substring(5+mapID.length())+")") || ((mxCell) item).getId().contains(", "+cell.getId().substring(5+mapID.length())+",")){
							((mxCell) item).setCollapsed(true);
							for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
							}
						}
						else{
							((mxCell) item).setCollapsed(false);
							for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
									(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
					}
					else{
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}

					}
				}
				// Redraws after the flag and width changes.
				graph.refresh();
			}
			
			// Case collapsed table under dataLevel
			else if(cell.isCollapsed() && cell.getParent().getId().equals("dataLevel")){
				// Deselecting a column: it is cleared, its edges thinned, and the mapping id taken
				// from the edge target on the mapping level.
				cell.setCollapsed(false);
				String mapID = "";
				for (int i=0; i<cell.getEdgeCount(); i++){
					((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
					(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					if (((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget().getParent().getId().equals("mappingLevelFiller"))
						mapID=((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getTarget().getId();
				}
				// Objects of that mapping whose id names this column are cleared and thinned.
				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				for (Object item : allMapObj){
					if (((mxCell) item).getId().startsWith("object_"+mapID) && 
							(((mxCell) item).getId().contains("("+cell.getId().substring(5+mapID.length())+",") || ((mxCell) item).getId().contains("("+cell.getId().substring(5+mapID.length())+")") ||
							((mxCell) item).getId().contains(", "+cell.getId().substring(5+mapID.length())+")") || ((mxCell) item).getId().contains(", "+cell.getId().substring(5+mapID.length())+",")) ){
						((mxCell) item).setCollapsed(false);
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
							(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
						}	
					}
				}
				// Second pass over the same mapping's objects rebuilds column highlights: columns
				// of objects still selected are marked again, columns of cleared objects are
				// reset.
				Object[] allMapObject=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				for (Object item : allMapObject){
					// Objects of other mappings are skipped, so their columns keep whatever state
					// they had.
					if (!((mxCell) item).getId().startsWith("object_"+mapID))
						continue;
					// A still-selected object re-marks every column of this mapping that its id
					// names, which keeps shared columns highlighted.
					if (((mxCell) item).isCollapsed()){
						for (Object other : allMapData){
							if (((mxCell) other).getId().length()>("data_"+mapID).length() && ((mxCell) other).getId().startsWith("data_"+mapID)){
								if(((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+",") || ((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+")") ||
										((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+")") || ((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+",")){
									((mxCell) other).setCollapsed(true);
									for(int i=0; i<((mxCell) other).getEdgeCount(); i++){
										((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).setStyle
											(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
									}
								}
							}
						}
					}
					else{
						// A cleared object resets the columns it names; since objects are read in
						// container order, a later object can change a column set by an earlier
						// one.
						for (Object other : allMapData){
							if (((mxCell) other).getId().length()>("data_"+mapID).length() && ((mxCell) other).getId().startsWith("data_"+mapID)){
								if(((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+",") || ((mxCell) item).getId().contains("("+((mxCell) other).getId().substring(5+mapID.length())+")") ||
										((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+")") || ((mxCell) item).getId().contains(", "+((mxCell) other).getId().substring(5+mapID.length())+",")){
									((mxCell) other).setCollapsed(false);
									for(int i=0; i<((mxCell) other).getEdgeCount(); i++){
										((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).setStyle
											(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) other).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
									}
								}
							}
						}
					}
				}
				
				graph.refresh();
			}
			
			// Case DR_ not collapsed
			else if(cell.getId().startsWith("DR_") && !cell.isCollapsed()){
				// Selecting a DR_ cell starts from a clean state: every object, every target of an
				// object edge and every column is cleared and all their edges drop from width 3 to
				// 1.
				Object[] allMapObj=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("objectsLevel"),true, true);	
				String mapID="";
				// Expand all objects and their targets
				for (Object item : allMapObj){
						((mxCell) item).setCollapsed(false);
						// Targets of object edges are cleared too, which can include cells outside
						// the objects level.
						for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
								(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getTarget().setCollapsed(false);
						}
				}
				// Every column of every mapping is cleared, not just those linked to this cell.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				for (Object item : allMapData){
					((mxCell) item).setCollapsed(false);
					for(int i=0; i<((mxCell) item).getEdgeCount(); i++){
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).setStyle
							(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					}
				}
				// Edges from ontologyLevel cells are skipped; every other source is marked as
				// selected and its edge thickened.
				for (int i=0; i<cell.getEdgeCount(); i++){
					if (!((mxCell) cell.getEdgeAt(i)).getSource().getParent().getId().equals("ontologyLevel")){
						((mxCell) cell.getEdgeAt(i)).getSource().setCollapsed(true);
						((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
							(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
						// For an object source, edges into it from the mapping level are thickened
						// and the mapping id is taken from their source, so its columns can be
						// found below.
						if (((mxCell) cell.getEdgeAt(i)).getSource().getParent().getId().equals("objectsLevel")){
							for (int k=0; k<((mxCell) cell.getEdgeAt(i)).getSource().getEdgeCount(); k++){
								if (((mxCell) ((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k)).getSource().getParent().getId().equals("mappingLevelFiller")){
									mapID=((mxCell) ((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k)).getSource().getId();
									((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k).getId())).setStyle
										(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
								}
							}
							// No length check here, so a data id exactly equal to "data_"+mapID
							// yields an empty column name and is tested as well.
							for (Object item : allMapData){
								if(((mxCell) item).getId().startsWith("data_"+mapID)){
									// Columns named in the object's id are marked and thickened
									// using the same four argument patterns as the object and
									// column cases.
									if (((mxCell) cell.getEdgeAt(i)).getSource().getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+",") || ((mxCell) cell.getEdgeAt(i)).getSource().getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+")") ||
											((mxCell) cell.getEdgeAt(i)).getSource().getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+")") || ((mxCell) cell.getEdgeAt(i)).getSource().getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+",")){
										((mxCell) item).setCollapsed(true);
										for(int k=0; k<((mxCell) item).getEdgeCount(); k++){
											((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(k)).getId())).setStyle
												(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(k)).getId())).getStyle().replace("strokeWidth=1", "strokeWidth=3"));
										}
									}
								}
							}
						}
					}
				}
				// Marks the DR_ cell as selected so the next click takes the deselect branch.
				cell.setCollapsed(true);
				graph.refresh();
			}
			
			// Case DR_ collapsed
			else if(cell.getId().startsWith("DR_") && cell.isCollapsed()){
				// Deselecting a DR_ cell thins its edges and, for each object source, clears the
				// object, thins its mapping edges and clears the columns its id names.
				Object[] allMapData=mxGraphModel.getChildCells(graph.getModel(), (mxCell) ((mxGraphModel) graph.getModel()).getCell("dataLevel"),true, true);	
				String mapID="";
				
				// Non-object sources marked when the cell was selected are not cleared here; only
				// their edges to this cell are thinned.
				for(int i=0; i<cell.getEdgeCount(); i++){
					((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).setStyle
						(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
					if (((mxCell) cell.getEdgeAt(i)).getSource().getParent().getId().equals("objectsLevel")){
						((mxCell) cell.getEdgeAt(i)).getSource().setCollapsed(false);
						for (int k=0; k<((mxCell) cell.getEdgeAt(i)).getSource().getEdgeCount(); k++){
							if (((mxCell) ((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k)).getSource().getParent().getId().equals("mappingLevelFiller")){
								mapID=((mxCell) ((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k)).getSource().getId();
								((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k).getId())).setStyle
									(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) cell.getEdgeAt(i)).getSource().getEdgeAt(k).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
							}
						}
						for (Object item : allMapData){
							if(((mxCell) item).getId().startsWith("data_"+mapID)){
								if (((mxCell) cell.getEdgeAt(i)).getSource().getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+",") || ((mxCell) cell.getEdgeAt(i)).getSource().getId().contains("("+((mxCell) item).getId().substring(5+mapID.length())+")") ||
										((mxCell) cell.getEdgeAt(i)).getSource().getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+")") || ((mxCell) cell.getEdgeAt(i)).getSource().getId().contains(", "+((mxCell) item).getId().substring(5+mapID.length())+",")){
									((mxCell) item).setCollapsed(false);
									for(int k=0; k<((mxCell) item).getEdgeCount(); k++){
										((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(k)).getId())).setStyle
											(((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) ((mxCell) item).getEdgeAt(k)).getId())).getStyle().replace("strokeWidth=3", "strokeWidth=1"));
									}
								}
							}
						}
						
					}
				}
				// Clears the flag so the next click selects this cell again.
				cell.setCollapsed(false);				
				graph.refresh();
				}
			
			
			

		}	
	}

	/**
	 * The other four MouseListener callbacks have empty bodies, so presses, clicks, entering and
	 * leaving change nothing; all handling runs on release.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		// Does nothing
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
		// Does nothing
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
		// Does nothing
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		// Does nothing
		
	}

}
