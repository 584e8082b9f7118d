/*
 * Turns mouse releases on the attribute mapping graph into navigation, highlighting and editor
 * updates. A double left click on a vertex under mappingLevelFiller or tabLevel asks the enclosing
 * HomeFrame to open another graph for that vertex id. A single left click picks a branch from the
 * clicked cell's id prefix (conditions_, DR_), its parent layer id and its collapsed flag.
 * Highlighting is done by text edits of JGraphX style strings, and the collapsed flag records
 * whether a vertex is switched on, so a second click undoes the first. Object and data vertices
 * are linked by naming: a data id is data_ plus a mapping id plus a suffix, and an object that
 * lists that suffix in its parenthesised argument list refers to it.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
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
 * Mouse listener for the vertices of the attribute mapping graph.
 */
public class AttributeGraphPaneListeners implements MouseListener {

	/**
	 * Graph whose model is queried by id for the layer cells, vertices and edges that this
	 * listener restyles; the highlight state lives in those cells' style strings and collapsed
	 * flags, not in this class.
	 */
	private mxGraph graph;
	/**
	 * Used to hit-test the mouse position and to climb the Swing hierarchy to the HomeFrame and to
	 * the AttributeGraphPane that supplies the mapping list.
	 */
	private mxGraphComponent graphComponent;
	private FormattableTextPane queryArea;
	/**
	 * Pane that is told which mapping is current, whether head or body is being edited, and which
	 * text or mapping its editor shows.
	 */
	private AttributeGraphPane parentPane;

	/**
	 * Keeps the references as given; the listener has no other state, so anything needed between
	 * clicks is read back from the graph.
	 */
	public AttributeGraphPaneListeners(mxGraph graph,
			mxGraphComponent graphComponent, FormattableTextPane area,
			AttributeGraphPane parent) {
		this.graph = graph;
		this.graphComponent = graphComponent;
		this.queryArea = area;
		this.parentPane = parent;
	}

	/**
	 * Clicks, presses and hovering are ignored; all handling happens on release, where the event
	 * still carries the button and the click count.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Hit-tests the release point, then runs one branch of an if/else chain chosen by button,
	 * click count, id prefix, parent layer and collapsed flag. Every single-click branch repaints
	 * the graph and returns.
	 */
	public void mouseReleased(MouseEvent e) {
		// getCellAt gives the topmost cell under the point, or null over empty canvas; the cast
		// expects the model to hold mxCell instances.
		mxCell cell = (mxCell) graphComponent.getCellAt(e.getX(), e.getY());
		// Releasing over empty space, or any other button than the left one, does nothing.
		if (cell == null) {
			return;
		}

		// AWT reports a double click as two releases, the first with count 1, so the single-click
		// branch below has already run for the same cell before this branch sees count 2.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			// The HomeFrame is reached by exactly seven getParent calls; a different nesting of
			// the graph component makes the cast throw ClassCastException. The clicked cell id
			// goes unchanged to showSingleMapGraph for mapping vertices and to showTabMapGraph for
			// tabLevel vertices.
			if (cell.getParent().getId().equals("mappingLevelFiller")) {
				((HomeFrame) graphComponent.getParent().getParent().getParent()
						.getParent().getParent().getParent().getParent())
						.showSingleMapGraph(cell.getId());
			} else if (cell.getParent().getId().equals("tabLevel")) {
				((HomeFrame) graphComponent.getParent().getParent().getParent()
						.getParent().getParent().getParent().getParent())
						.showTabMapGraph(cell.getId());
			}
		} else if (e.getButton() == MouseEvent.BUTTON1) { // left click
			// A condition vertex needs both the conditions_ prefix and the conditionsLevelFiller
			// parent; the prefix is 11 characters long, which the substring(11) calls below rely
			// on.
			if (cell.getId().startsWith("conditions_")
					&& cell.getParent().getId()
							.equals("conditionsLevelFiller")) {
				// First clears the red outline from every condition vertex. getChildCells with
				// both flags true returns vertex and edge children of the layer cell, so edges
				// parented to the layer are checked too.
				Object[] allCond = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("conditionsLevelFiller"), true, true);

				for (Object child : allCond) {
					// Each child is looked up again by its id in the model before its style is
					// read or changed.
					mxCell condVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(((mxCell) child).getId());
					// Only the literal ';strokeWidth=2;strokeColor=red;' counts as the selection
					// outline; a style with those keys in another order is left alone, and the
					// same literal is written back when a vertex is selected.
					if (condVertex.getStyle().contains(
							";strokeWidth=2;strokeColor=red;")) {
						condVertex
								.setStyle(condVertex
										.getStyle()
										.replace(
												";strokeWidth=2;strokeColor=red;",
												";strokeWidth=1;strokeColor=black;"));
					}
				}

				// Mapping vertices get the same reset, since selecting a condition replaces any
				// selected mapping.
				allCond = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("mappingLevelFiller"), true, true);

				for (Object child : allCond) {
					mxCell condVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(((mxCell) child).getId());
					if (condVertex.getStyle().contains(
							";strokeWidth=2;strokeColor=red;")) {
						condVertex
								.setStyle(condVertex
										.getStyle()
										.replace(
												";strokeWidth=2;strokeColor=red;",
												";strokeWidth=1;strokeColor=black;"));
					}
				}

				// The collapsed flag is the toggle: an uncollapsed condition is being switched on,
				// so its links are moved to the table layer and drawn red; a collapsed one is
				// being switched off.
				if (!cell.isCollapsed()) {
					// Before this condition's links are marked, red table-layer edges left from an
					// earlier selection are turned back to black.
					allCond = mxGraphModel.getChildCells(graph.getModel(),
							(mxCell) ((mxGraphModel) graph.getModel())
									.getCell("tabLevel"), true, true);

					// Walks the edges of every tabLevel child, so a red edge connected to several
					// of them is seen once per child; the second visit finds it black already.
					for (Object child : allCond)
						for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
							mxCell condCell = (mxCell) ((mxGraphModel) graph
									.getModel()).getCell(((mxCell) child)
									.getEdgeAt(j).getId());
							// Red edges are recognised without the trailing semicolon, so this
							// matches both the styles written with ';' below and any ending right
							// after 1.5.
							if (condCell.getStyle().contains(
									"strokeColor=red;strokeWidth=1.5")) {
								((mxCell) (condCell.getTarget()))
										.setCollapsed(false);
								((mxCell) (condCell.getSource()))
										.setCollapsed(false);
								// Both end vertices were uncollapsed just before, which switches
								// off whichever vertex had been marked through this edge.
								condCell.setStyle(condCell
										.getStyle()
										.replace(
												"strokeColor=red;strokeWidth=1.5",
												"strokeColor=black;strokeWidth=1"));
							}
						}

					// Edges are walked from the last index down: removing an edge from this cell
					// shifts only the indices after it, and the replacement made by insertEdge is
					// appended past the starting count, so it is never visited.
					int edges = cell.getEdgeCount();
					for (int i = edges - 1; i >= 0; i--) {
						// Edges whose target lies in dataLevel stay as they are; every other edge
						// is recreated under the tabLevel parent with the red 1.5 style.
						if (!((mxCell) (((mxGraphModel) graph.getModel())
								.getCell(((mxCell) (cell.getEdgeAt(i)))
										.getId()))).getTarget().getParent()
								.getId().equals("dataLevel")) {
							// Source, target and recoloured style are captured first because the
							// edge is removed before its replacement is inserted.
							mxICell source = ((mxCell) (((mxGraphModel) graph
									.getModel()).getCell(((mxCell) (cell
									.getEdgeAt(i))).getId()))).getSource();
							mxICell target = ((mxCell) (((mxGraphModel) graph
									.getModel()).getCell(((mxCell) (cell
									.getEdgeAt(i))).getId()))).getTarget();
							// The replace only takes effect if the style holds
							// 'strokeColor=black;strokeWidth=1;' verbatim; otherwise the new edge
							// keeps the old style.
							String style = ((mxCell) (((mxGraphModel) graph
									.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(i)))
											.getId()))).getStyle().replace(
									"strokeColor=black;" + "strokeWidth=1;",
									"strokeColor=red;strokeWidth=1.5;");
							((mxGraphModel) graph.getModel())
									.remove(((mxCell) (((mxGraphModel) graph
											.getModel())
											.getCell(((mxCell) (cell
													.getEdgeAt(i))).getId()))));
							// The new edge connects the same two terminals as the removed one, so
							// this cell keeps an edge to each of them.
							graph.insertEdge(
									((mxCell) (((mxGraphModel) graph.getModel())
											.getCell("tabLevel"))), "", "",
									source, target, style);
						}
					}
					// Marks the condition as switched on, so the next click on it takes the else
					// branch.
					cell.setCollapsed(true);
				} else {
					// Switching off recreates each edge under tabLevel with the black width 1
					// style and then removes the red original, walking downward for the same index
					// reasons as above.
					int edges = cell.getEdgeCount();
					for (int i = edges - 1; i >= 0; i--) {
						graph.insertEdge(
								((mxCell) (((mxGraphModel) graph.getModel())
										.getCell("tabLevel"))),
								"",
								"",
								((mxCell) (((mxGraphModel) graph.getModel())
										.getCell(((mxCell) (cell.getEdgeAt(i)))
												.getId()))).getSource(),
								((mxCell) (((mxGraphModel) graph.getModel())
										.getCell(((mxCell) (cell.getEdgeAt(i)))
												.getId()))).getTarget(),
								((mxCell) (((mxGraphModel) graph.getModel())
										.getCell(((mxCell) (cell.getEdgeAt(i)))
												.getId())))
										.getStyle()
										.replace(
												"strokeColor=red;strokeWidth=1.5;",
												"strokeColor=black;strokeWidth=1;"));
						((mxGraphModel) graph.getModel()).remove(((mxCell) (((mxGraphModel) graph
								.getModel()).getCell(((mxCell) (cell
								.getEdgeAt(i))).getId()))));
						System.out.println(((mxCell) (cell.getEdgeAt(i)))
								.getStyle());
					}
					// Clears the toggle, though the outline step that follows still draws this
					// condition red.
					cell.setCollapsed(false);
				}

				// Runs for both toggle states: the clicked condition always ends with the red
				// outline, the others having been cleared above.
				cell.setStyle(cell.getStyle().replace(
						";strokeWidth=1;strokeColor=black;",
						";strokeWidth=2;strokeColor=red;"));
				// mxCell setters change style and flags directly, without model events, so an
				// explicit refresh is needed to repaint.
				graph.refresh();
				// Strips the 11-character conditions_ prefix, e.g. conditions_M7 gives M7, which
				// is then matched against the mapping ids.
				parentPane.setCurrentMapID(cell.getId().substring(11));
				// Head editing off: a condition click edits the mapping's SQL body, whereas a
				// mapping click below turns head editing on.
				parentPane.setHeadEditing(false);
				parentPane.activateButtons();
				// The mapping list is read from the AttributeGraphPane two parents above the graph
				// component; the cast fails if the component sits elsewhere.
				List<GeneralGAVMapping> maps = ((AttributeGraphPane) graphComponent
						.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> iterator = maps.iterator();
				// Linear search: next() on an empty list throws NoSuchElementException, and when
				// no id matches, the loop stops on the last mapping, which is then used.
				GeneralGAVMapping tmpMap = iterator.next();
				String tgt = cell.getId().substring(11);
				while (iterator.hasNext() && !tmpMap.getId().equals(tgt))
					tmpMap = iterator.next();

				// The editor is put into body mode before the reformatted text is loaded into it.
				parentPane.switchToBodyEditor();
				// These replacements put the SQL body one clause per line. After a comma, stray
				// newlines around the following whitespace are dropped and one newline is put in
				// front of it, so "a,\n\n  b" becomes "a,\n  b". The bracket classes match either
				// case, so " from", " WHERE", " And" and " or" each get a newline in front. A
				// newline already there is absorbed by \n*, so running the replacements again
				// gives the same text. A word boundary ends the keyword, so " ORDER" gets no
				// newline.
				String indentedBody = tmpMap.getBody().replaceAll(
						",\\n*(\\s+)\\n*", ",\n$1");
				indentedBody = indentedBody.replaceAll(
						"\\n*(\\s+[F|f][R|r][O|o][M|m]\\b)", "\n$1");
				indentedBody = indentedBody.replaceAll(
						"\\n*(\\s+[W|w][H|h][E|e][R|r][E|e]\\b)", "\n$1");
				indentedBody = indentedBody.replaceAll(
						"\\n*(\\s+[A|a][N|n][D|d]\\b)", "\n$1");
				indentedBody = indentedBody.replaceAll(
						"\\n*(\\s+[O|o][R|r]\\b)", "\n$1");

				// E.g. 'SELECT a, b FROM t WHERE x=1 AND y=2' is shown as 'SELECT a,' then ' b', '
				// FROM t', ' WHERE x=1' and ' AND y=2', each on its own line.
				parentPane.updateQueryArea(indentedBody);

				return;
			} else if (cell.getParent().getId().equals("mappingLevelFiller")) {
				Object[] allMap = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("mappingLevelFiller"), true, true);

				for (Object child : allMap) {
					mxCell condVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(((mxCell) child).getId());
					if (condVertex.getStyle().contains(
							";strokeWidth=2;strokeColor=red;")) {
						condVertex
								.setStyle(condVertex
										.getStyle()
										.replace(
												";strokeWidth=2;strokeColor=red;",
												";strokeWidth=1;strokeColor=black;"));
					}
				}

				// Red links left by a selected condition are reset as in the condition branch,
				// with both ends of each such edge uncollapsed.
				Object[] allCond = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("tabLevel"), true, true);

				for (Object child : allCond)
					for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
						mxCell condCell = (mxCell) ((mxGraphModel) graph
								.getModel()).getCell(((mxCell) child)
								.getEdgeAt(j).getId());
						if (condCell.getStyle().contains(
								"strokeColor=red;strokeWidth=1.5")) {
							((mxCell) (condCell.getTarget())).setCollapsed(false);
							((mxCell) (condCell.getSource())).setCollapsed(false);
							condCell.setStyle(condCell
									.getStyle()
									.replace(
											"strokeColor=red;strokeWidth=1.5",
											"strokeColor=black;strokeWidth=1"));
						}
					}

				// Condition outlines are cleared after the links, so no condition stays outlined
				// once a mapping is chosen.
				allMap = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("conditionsLevelFiller"), true, true);

				for (Object child : allMap) {
					mxCell condVertex = (mxCell) ((mxGraphModel) graph
							.getModel()).getCell(((mxCell) child).getId());
					if (condVertex.getStyle().contains(
							";strokeWidth=2;strokeColor=red;")) {
						condVertex
								.setStyle(condVertex
										.getStyle()
										.replace(
												";strokeWidth=2;strokeColor=red;",
												";strokeWidth=1;strokeColor=black;"));
					}
				}

				// Outlines the clicked mapping with the same literal that the resets above look
				// for.
				cell.setStyle(cell.getStyle().replace(
						";strokeWidth=1;strokeColor=black;",
						";strokeWidth=2;strokeColor=red;"));
				graph.refresh();
				// Unlike the condition branch, the vertex id is taken as the mapping id without
				// stripping anything.
				parentPane.setCurrentMapID(cell.getId());
				// Head editing on marks that the mapping head, not the SQL body, is being edited.
				parentPane.setHeadEditing(true);
				parentPane.activateButtons();
				List<GeneralGAVMapping> maps = ((AttributeGraphPane) graphComponent
						.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> iterator = maps.iterator();
				// Same search as in the condition branch: the last mapping is used when no id
				// matches.
				GeneralGAVMapping tmpMap = iterator.next();
				String tgt = cell.getId();
				while (iterator.hasNext() && !tmpMap.getId().equals(tgt))
					tmpMap = iterator.next();

				// Builds a text form of the head with the atoms joined by a comma and a newline;
				// next() throws if the head has no atoms.
				IConjunctiveQueryBody mapHead = tmpMap.getHead();
				List<IAtom> mapHeadAtoms = mapHead.getConjunctedAtoms();
				Iterator<IAtom> atomsIt = mapHeadAtoms.iterator();
				String mapHeadString = "";

				IAtom tmpAtom = atomsIt.next();
				mapHeadString = tmpAtom.toString();

				while (atomsIt.hasNext()) {
					tmpAtom = atomsIt.next();
					mapHeadString = mapHeadString + ",\n" + tmpAtom.toString();
				}

				// Each term occurrence in that text is replaced by the part after the first ' -> '
				// in its term mapping's string form; a string form without ' -> ' makes index 1
				// throw ArrayIndexOutOfBoundsException.
				ITermMapping[] termsMap = tmpMap.getTermMappings();
				for (int i = 0; i < termsMap.length; i++) {
					// Pattern.quote makes the term literal, the lookarounds demand no word
					// character on either side, and quoteReplacement keeps $ and \ literal. E.g.
					// term x with replacement f(x) turns P(x, xy) into P(f(x), xy), leaving xy
					// alone.
					mapHeadString = mapHeadString.replaceAll("(?<!\\w)" + Pattern.quote(termsMap[i]
							.getTerm().toString()) + "(?!\\w)", Matcher.quoteReplacement(termsMap[i].toString()
							.split(" -> ")[1]));
				}

				parentPane.switchToHeadEditor();
				// This call uses the overload taking the mapping object; the condition branch
				// passes a String.
				parentPane.updateQueryArea(tmpMap);

				return;
			} else if (!cell.isCollapsed()
					&& cell.getParent().getId().equals("tabLevel")) {

				System.out.println("Entrato");
				// Switching a table vertex on: each of its edges is recreated under tabLevel in
				// the red 1.5 style and the original removed, walking down from the last index as
				// in the condition branch.
				int edges = cell.getEdgeCount();
				for (int i = edges - 1; i >= 0; i--) {
					System.out.println(((mxCell) (cell.getEdgeAt(i))).getStyle());
					// Only edges whose style holds 'strokeColor=black;strokeWidth=1;' verbatim
					// turn red; others are recreated unchanged.
					graph.insertEdge(
							((mxCell) (((mxGraphModel) graph.getModel())
									.getCell("tabLevel"))),
							"",
							"",
							((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(i)))
											.getId()))).getSource(),
							((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(i)))
											.getId()))).getTarget(),
							((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(i)))
											.getId()))).getStyle().replace(
									"strokeColor=black;" + "strokeWidth=1;",
									"strokeColor=red;strokeWidth=1.5;"));
					((mxGraphModel) graph.getModel()).remove(((mxCell) (((mxGraphModel) graph
							.getModel()).getCell(((mxCell) (cell.getEdgeAt(i)))
							.getId()))));
					System.out.println(((mxCell) (cell.getEdgeAt(i))).getStyle());
				}

				// Then, on every dataLevel vertex, edges whose target id starts with DR_ are made
				// visible through the model, which records the change as a model change rather
				// than a direct flag edit.
				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);

				for (Object child : allMapData)
					for (int j = 0; j < ((mxCell) ((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
							.getId())).getEdgeCount(); j++)
						if (((mxCell) (((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child).getId()))).getEdgeAt(j)))
								.getTarget().getId().startsWith("DR_")) {
							((mxGraphModel) graph.getModel()).setVisible((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
									.getId())))
									.getEdgeAt(j).getId())), true);
							System.out.println("hide");
						}

				// Marks the table vertex as on, so the next click takes the collapsed branch.
				cell.setCollapsed(true);
				graph.refresh();
				return;
			} else if (cell.isCollapsed()
					&& cell.getParent().getId().equals("tabLevel")) {

				System.out.println("Entrato");

				// Switching a table vertex off only recolours its edges back to black width 1;
				// edges are not recreated and this branch does not hide the DR_ edges again.
				for (int i = 0; i < cell.getEdgeCount(); i++)
					((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
							.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
							.getStyle().replace(
									"strokeColor=red;strokeWidth=1.5;",
									"strokeColor=black;" + "strokeWidth=1;"));

				cell.setCollapsed(false);
				graph.refresh();
				return;
			} else if (!cell.isCollapsed()
					&& cell.getParent().getId().equals("objectsLevel")) {
				// Object vertex switched on: it is marked collapsed, and in the loop below it is
				// told apart from the other object vertices by id equality.
				cell.setCollapsed(true);
				Object[] allMapObj = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);
				// Set to the id of the mapping vertex at the source end of one of this object's
				// edges; with several such edges the last one wins.
				String mapID = "";

				for (Object child : allMapObj) {
					if (((mxCell) child).getId().equals(cell.getId())) {
						// The selected object's edges go from width 1 to 3 by plain text
						// replacement in the style string.
						for (int j = 0; j < cell.getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(j))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(j)))
											.getId()))).getStyle().replace(
									"strokeWidth=1", "strokeWidth=3"));
							// An object is tied to its mapping by an edge whose source lies in
							// mappingLevelFiller.
							if (((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(j)))
											.getId()))).getSource()
									.getParent().getId()
									.equals("mappingLevelFiller"))
								mapID = ((mxCell) (((mxGraphModel) graph
										.getModel()).getCell(((mxCell) (cell
										.getEdgeAt(j))).getId()))).getSource()
										.getId();
						}
					} else {
						((mxCell) child).setCollapsed(false);
						// Every other object vertex loses its selection: uncollapsed, edges
						// thinned from 3 back to 1.
						for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
									.getEdgeAt(j).getId())))
									.setStyle(((mxCell) (((mxGraphModel) graph
											.getModel()).getCell(((mxCell) child)
											.getEdgeAt(j).getId())))
											.getStyle().replace(
													"strokeWidth=3",
													"strokeWidth=1"));
						}
					}
				}

				// Data vertices are then marked by naming, not by edges.
				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);

				for (Object child : allMapData) {
					System.out.println("data_" + mapID);
					System.out.println(((mxCell) child).getId());
					// A data vertex belongs to this mapping when its id is data_ plus mapID plus a
					// non-empty suffix, which the length test ensures. The object id must list
					// that suffix as first '(s,', only '(s)', last ', s)' or middle ', s,'
					// argument.
					if (((mxCell) child).getId().length() > ("data_"
							.length() + mapID.length())
							&& ((mxCell) child).getId().startsWith(
									"data_" + mapID)) {
						// E.g. mapID M1 and data_M1name: substring(5 + 2) gives name, and
						// object_M1(name, age) contains '(name,', so that data vertex is switched
						// on.
						if (cell.getId().contains(
								"("
										+ ((mxCell) child)
												.getId()
												.substring(
														("data_")
																.length()
																+ mapID.length()) + ",")
								|| cell.getId().contains(
										"("
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ")")
								|| cell.getId().contains(
										", "
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ")")
								|| cell.getId().contains(
										", "
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ",")) {
							((mxCell) child).setCollapsed(true);
							// Listed data vertices are switched on and their edges thickened from
							// 1 to 3.
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++)
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle()
												.replace("strokeWidth=1",
														"strokeWidth=3"));
						} else {
							((mxCell) child).setCollapsed(false);
							// Unlisted data vertices of this mapping are switched off and thinned.
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle().replace(
														"strokeWidth=3",
														"strokeWidth=1"));
							}
						}
					} else {
						((mxCell) child).setCollapsed(false);
						// Data vertices of other mappings are switched off as well, so within the
						// data layer only this object's data stays thick.
						for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
									.getEdgeAt(j).getId())))
									.setStyle(((mxCell) (((mxGraphModel) graph
											.getModel())
											.getCell(((mxCell) child)
													.getEdgeAt(j).getId())))
											.getStyle().replace(
													"strokeWidth=3",
													"strokeWidth=1"));
						}
					}
				}
				graph.refresh();
				return;
			} else if (cell.isCollapsed()
					&& cell.getParent().getId().equals("objectsLevel")) {
				// Object vertex switched off: its edges go back to width 1 and mapID is found the
				// same way as when it was switched on.
				String mapID = "";
				cell.setCollapsed(false);
				for (int i = 0; i < cell.getEdgeCount(); i++) {
					((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
							.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
							.getStyle().replace("strokeWidth=3",
									"strokeWidth=1"));
					if (((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).getSource().getParent().getId()
							.equals("mappingLevelFiller"))
						mapID = ((mxCell) (((mxGraphModel) graph.getModel())
								.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
								.getSource().getId();
				}

				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);

				// Data vertices of the mapping that this object lists are switched off and
				// thinned; unlisted ones are left as they are.
				for (Object child : allMapData) {
					if (((mxCell) child).getId().length() > ("data_"
							.length() + mapID.length())
							&& ((mxCell) child).getId().startsWith(
									"data_" + mapID))
						if (cell.getId().contains(
								"("
										+ ((mxCell) child)
												.getId()
												.substring(
														("data_")
																.length()
																+ mapID.length()) + ",")
								|| cell.getId().contains(
										"("
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ")")
								|| cell.getId().contains(
										", "
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ")")
								|| cell.getId().contains(
										", "
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length()) + ",")) {
							((mxCell) child).setCollapsed(false);
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
							}
						}
				}

				Object[] allMapObject = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);

				// Data cells still referenced by another highlighted object are thickened again,
				// so that object keeps its highlight. The "(x,", "(x)", ", x)" and ", x," forms are
				// checked here.
				for (Object child : allMapObject) {
					// Only objects of the same mapping that are still switched on are considered,
					// and the candidate data vertices pass the same length and prefix test as
					// above.
					if (((mxCell) child).isCollapsed()
							&& ((mxCell) child).getId().startsWith("object_" + mapID))
						for (Object other : allMapData)
							if (((mxCell) other).getId().length() > ("data_".length() + mapID.length())
									&& ((mxCell) other).getId().startsWith("data_" + mapID))
							if (((mxCell) child).getId().contains(
									"("
											+ ((mxCell) other)
													.getId()
													.substring(
															("data_")
																	.length()
																	+ mapID.length()) + ",")) {
								((mxCell) other).setCollapsed(true);
								for (int k = 0; k < ((mxCell) other)
										.getEdgeCount(); k++) {
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) other)
											.getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) other)
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}
							} else if (((mxCell) child).getId().contains(
									"("
											+ ((mxCell) other)
													.getId()
													.substring(
															("data_")
																	.length()
																	+ mapID.length()) + ")")) {
								((mxCell) other).setCollapsed(true);
								for (int k = 0; k < ((mxCell) other)
										.getEdgeCount(); k++) {
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) other)
											.getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) other)
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}
							} else if (((mxCell) child)
									.getId()
									.contains(
											", "
													+ ((mxCell) other)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length()) + ")")
									|| ((mxCell) child).getId().contains(
											", "
													+ ((mxCell) other)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length()) + ",")) {
								((mxCell) other).setCollapsed(true);
								for (int k = 0; k < ((mxCell) other)
										.getEdgeCount(); k++) {
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) other)
											.getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) other)
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}
							}
				}
				// One repaint after all flag and style edits of this branch.
				graph.refresh();
				return;
			} else if (!cell.isCollapsed()
					&& cell.getParent().getId().equals("dataLevel")) {
				// Data vertex switched on: the mirror of the object case, with the object and data
				// layers swapped.
				cell.setCollapsed(true);
				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);
				String mapID = "";

				for (Object child : allMapData) {
					// The clicked vertex is told apart by id; all other data vertices are switched
					// off and thinned.
					if (((mxCell) child).getId().equals(
							cell.getId())) {
						for (int j = 0; j < cell.getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(j))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(j)))
											.getId()))).getStyle().replace(
									"strokeWidth=1", "strokeWidth=3"));
							// Here the mapping vertex is found at the target end of the data
							// vertex's edge, whereas for objects it is at the source end.
							if (((mxCell) (((mxGraphModel) graph.getModel())
									.getCell(((mxCell) (cell.getEdgeAt(j)))
											.getId()))).getTarget().getParent()
									.getId().equals("mappingLevelFiller"))
								mapID = ((mxCell) (((mxGraphModel) graph
										.getModel()).getCell(((mxCell) (cell
										.getEdgeAt(j))).getId()))).getTarget()
										.getId();
						}
					} else {
						((mxCell) child).setCollapsed(false);
						for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
									.getEdgeAt(j).getId())))
									.setStyle(((mxCell) (((mxGraphModel) graph
											.getModel()).getCell(((mxCell) child)
											.getEdgeAt(j).getId())))
											.getStyle().replace(
													"strokeWidth=3",
													"strokeWidth=1"));
						}
					}
				}

				Object[] allMapObj = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);

				for (Object child : allMapObj) {
					// For objects of the same mapping, the clicked id minus data_ and mapID gives
					// the suffix; objects not listing it are switched off, those listing it are
					// switched on and thickened. E.g. data_M1age yields age, and object_M1(name,
					// age) matches through ', age)'.
					if (((mxCell) child).getId().startsWith(
							"object_" + mapID))
						if (!(((mxCell) child).getId().contains("(" + cell.getId().substring(("data_").length() + mapID.length()) + ",")) && 
								!(((mxCell) child).getId().contains("(" + cell.getId().substring(("data_").length() + mapID.length()) + ")")) && 
								!(((mxCell) child).getId().contains(", " + cell.getId().substring(("data_").length() + mapID.length()) + ")")) && 
								!(((mxCell) child).getId().contains(", " + cell.getId().substring(("data_").length() + mapID.length()) + ",")))  {
							((mxCell) child).setCollapsed(false);
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++)
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
						} else {
							((mxCell) child).setCollapsed(true);
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle().replace(
														"strokeWidth=1",
														"strokeWidth=3"));
							}
						}
					else {
						((mxCell) child).setCollapsed(false);
						// Objects of other mappings are switched off and thinned.
						for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
							((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
									.getEdgeAt(j).getId())))
									.setStyle(((mxCell) (((mxGraphModel) graph
											.getModel()).getCell(((mxCell) child)
											.getEdgeAt(j).getId())))
											.getStyle().replace(
													"strokeWidth=3",
													"strokeWidth=1"));
						}
					}
				}
				graph.refresh();
				return;
			} else if (cell.isCollapsed()
					&& cell.getParent().getId().equals("dataLevel")) {
				// Data vertex switched off: its edges are thinned and mapID is taken from the edge
				// whose target is a mapping vertex.
				cell.setCollapsed(false);
				String mapID = "";
				for (int i = 0; i < cell.getEdgeCount(); i++) {
					((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
							.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
							.getStyle().replace("strokeWidth=3",
									"strokeWidth=1"));
					if (((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).getTarget().getParent().getId()
							.equals("mappingLevelFiller"))
						mapID = ((mxCell) (((mxGraphModel) graph.getModel())
								.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
								.getTarget().getId();
				}

				Object[] allMapObj = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);

				// Objects of the mapping that list this data vertex are switched off and thinned;
				// other objects keep their state.
				for (Object child : allMapObj) {
					if (((mxCell) child).getId().startsWith(
							"object_" + mapID))
						if ((((mxCell) child).getId().contains("("
								+ cell.getId().substring(
										("data_").length() + mapID.length())
								+ ",")) || 
								(((mxCell) child).getId().contains("("
										+ cell.getId().substring(("data_")
												.length() + mapID.length())
										+ ")")) || 
								(((mxCell) child).getId().contains(", "
										+ cell.getId().substring(("data_")
												.length() + mapID.length())
										+ ")")) || 
								(((mxCell) child).getId().contains(", "
										+ cell.getId().substring(("data_")
												.length() + mapID.length())
										+ ","))) {
							((mxCell) child).setCollapsed(false);
							for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++)
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(j).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
						}
				}

				// Afterwards each object of the mapping re-applies its own state to every data
				// vertex it lists: a still-selected object re-thickens them, an unselected one
				// thins them.
				Object[] allMapObject = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);

				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);

				for (Object child : allMapObject) {
					// Objects of other mappings are skipped.
					if (!((mxCell) child).getId().startsWith("object_" + mapID))
						continue;
					if (((mxCell) child).isCollapsed()) {
						for (Object other : allMapData) {
							// Same membership test as in the object branches: prefix data_ plus
							// mapID, a non-empty suffix, and the suffix listed in one of the four
							// argument positions.
							if (((mxCell) other)
									.getId()
									.length() > ("data_"
									.length() + mapID.length())
									&& ((mxCell) other).getId().startsWith("data_" + mapID)
									&& ((((mxCell) child).getId().contains(
											"("
													+ ((mxCell) other)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length())
													+ ","))
											|| (((mxCell) child).getId()
													.contains(
															"("
																	+ ((mxCell) other)
																			.getId()
																			.substring(
																					("data_")
																							.length()
																							+ mapID.length())
																	+ ")")) || 
													(((mxCell) child).getId().contains(", "
															+ ((mxCell) other)
																	.getId()
																	.substring(
																			("data_")
																					.length()
																					+ mapID.length())
															+ ")")) || 
															(((mxCell) child).getId().contains(", "
																	+ ((mxCell) other)
																			.getId()
																			.substring(
																					("data_")
																							.length()
																							+ mapID.length())
																	+ ",")))) {
								((mxCell) other).setCollapsed(true);
								for (int k = 0; k < ((mxCell) other)
										.getEdgeCount(); k++) {
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) other)
											.getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) other)
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}
							}
						}
					} else
						for (Object other : allMapData) {
							if (((mxCell) other).getId().length() > ("data_"
									.length() + mapID.length())
									&& ((mxCell) other).getId().startsWith("data_" + mapID)
									&& ((((mxCell) child).getId().contains(
											"("
													+ ((mxCell) other)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length())
													+ ","))
											|| (((mxCell) child).getId()
													.contains(
															"("
																	+ ((mxCell) other)
																			.getId()
																			.substring(
																					("data_")
																							.length()
																							+ mapID.length())
																	+ ")")) || 
													(((mxCell) child).getId().contains(", "
															+ ((mxCell) other)
																	.getId()
																	.substring(
																			("data_")
																					.length()
																					+ mapID.length())
															+ ")")) || 
															(((mxCell) child).getId().contains(", "
																	+ ((mxCell) other)
																			.getId()
																			.substring(
																					("data_")
																							.length()
																							+ mapID.length())
																	+ ",")))) {
								((mxCell) other).setCollapsed(false);
							// Data vertices listed by an unselected object are switched off and
							// their edges thinned.
							for (int k = 0; k < ((mxCell) other)
									.getEdgeCount(); k++) {
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) other)
										.getEdgeAt(k).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) other)
														.getEdgeAt(k).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
								}
							}
						}
				}
				graph.refresh();
				return;
			} else if (cell.getId().startsWith("DR_")
					&& !cell.isCollapsed()) {
				// DR_ vertex switched on: every object and data vertex is first switched off with
				// its edges thinned, and the targets of object edges are uncollapsed too, so
				// earlier selections do not mix with this one.
				Object[] allMapObj = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("objectsLevel"), true, true);
				String mapID = "";

				for (Object child : allMapObj) {
					((mxCell) child).setCollapsed(false);
					for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
						((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
								.getEdgeAt(j).getId())))
								.setStyle(((mxCell) (((mxGraphModel) graph
										.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.getStyle().replace("strokeWidth=3",
												"strokeWidth=1"));
						((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
								.getEdgeAt(j).getId()))).getTarget()
								.setCollapsed(false);
					}
				}

				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);

				for (Object child : allMapData) {
					((mxCell) child).setCollapsed(false);
					for (int j = 0; j < ((mxCell) child).getEdgeCount(); j++) {
						((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) child)
								.getEdgeAt(j).getId())))
								.setStyle(((mxCell) (((mxGraphModel) graph
										.getModel()).getCell(((mxCell) child)
										.getEdgeAt(j).getId())))
										.getStyle().replace("strokeWidth=3",
												"strokeWidth=1"));
					}
				}

				// Then each edge whose source is not in ontologyLevel marks its source as switched
				// on and is thickened; data and object sources also select their mapping edge and
				// related data vertices.
				for (int i = 0; i < cell.getEdgeCount(); i++) {
					if (!(((mxCell) (cell.getEdgeAt(i))).getSource().getParent().getId().equals("ontologyLevel"))) {
						((mxCell) (((mxCell) (cell.getEdgeAt(i))).getSource())).setCollapsed(true);
						((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
								.setStyle(((mxCell) (((mxGraphModel) graph
										.getModel())
										.getCell(((mxCell) (cell.getEdgeAt(i)))
												.getId())))
										.getStyle().replace("strokeWidth=1",
												"strokeWidth=3"));

						// For a data source, the data vertex's edges are searched for one whose
						// source lies in mappingLevelFiller; that edge is thickened and its source
						// id kept in mapID.
						if (((mxCell) (cell.getEdgeAt(i))).getSource().getParent()
								.getId().equals("dataLevel")) {
							for (int k = 0; k < ((mxCell) (cell.getEdgeAt(i)))
									.getSource().getEdgeCount(); k++)
								if (((mxCell) (((mxCell) (((mxCell) (cell
										.getEdgeAt(i))).getSource()))
										.getEdgeAt(k))).getSource().getParent()
										.getId().equals("mappingLevelFiller")) {
									mapID = ((mxCell) (((mxCell) (((mxCell) (cell
											.getEdgeAt(i))).getSource()))
											.getEdgeAt(k))).getSource().getId();
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i)))
											.getSource().getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) (cell
															.getEdgeAt(i)))
															.getSource()
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}

							// Among the mapping's data vertices, the one whose id equals the
							// source is set again as switched on, and all its edges are thickened,
							// not only the one leading to this DR_ vertex.
							for (Object child : allMapData)

								if (((mxCell) child).getId().startsWith(
										"data_" + mapID)) {
									System.out.println(((mxCell) child).getId()
											+ "   "
											+ (((mxCell) (cell.getEdgeAt(i)))
													.getSource()).getId());
									if ((((mxCell) (cell.getEdgeAt(i)))
											.getSource())
											.getId()
											.equals(((mxCell) child).getId())) {
										((mxCell) child).setCollapsed(true);

										for (int l = 0; l < ((mxCell) child)
												.getEdgeCount(); l++) {
											((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) child)
															.getEdgeAt(l)
															.getId())))
													.setStyle(((mxCell) (((mxGraphModel) graph
															.getModel())
															.getCell(((mxCell) child)
																	.getEdgeAt(l)
																	.getId())))
															.getStyle()
															.replace(
																	"strokeWidth=1",
																	"strokeWidth=3"));
										}
									}
								}
						}
						// For an object source, the mapping is found the same way, and every data
						// vertex of that mapping whose suffix the object id lists is switched on
						// and thickened.
						if (((mxCell) (cell.getEdgeAt(i))).getSource().getParent()
								.getId().equals("objectsLevel")) {
							for (int k = 0; k < ((mxCell) (cell.getEdgeAt(i)))
									.getSource().getEdgeCount(); k++)
								if (((mxCell) (((mxCell) (((mxCell) (cell
										.getEdgeAt(i))).getSource()))
										.getEdgeAt(k))).getSource().getParent()
										.getId().equals("mappingLevelFiller")) {
									mapID = ((mxCell) (((mxCell) (((mxCell) (cell
											.getEdgeAt(i))).getSource()))
											.getEdgeAt(k))).getSource().getId();
									((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i)))
											.getSource().getEdgeAt(k).getId())))
											.setStyle(((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) (cell
															.getEdgeAt(i)))
															.getSource()
															.getEdgeAt(k)
															.getId())))
													.getStyle()
													.replace(
															"strokeWidth=1",
															"strokeWidth=3"));
								}

							for (Object child : allMapData)

								if (((mxCell) child).getId().startsWith(
										"data_" + mapID)) {
									System.out.println(((mxCell) child).getId()
											+ "   "
											+ (((mxCell) (cell.getEdgeAt(i)))
													.getSource()).getId());
									// The '(s,', '(s)' and the two ', s' forms are tested in turn
									// as an if/else-if chain; each runs the same thickening.
									if ((((mxCell) (cell.getEdgeAt(i)))
											.getSource().getId())
											.contains("("
													+ ((mxCell) child)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length())
													+ ",")) {
										((mxCell) child).setCollapsed(true);

										for (int l = 0; l < ((mxCell) child)
												.getEdgeCount(); l++) {
											((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) child)
															.getEdgeAt(l)
															.getId())))
													.setStyle(((mxCell) (((mxGraphModel) graph
															.getModel())
															.getCell(((mxCell) child)
																	.getEdgeAt(l)
																	.getId())))
															.getStyle()
															.replace(
																	"strokeWidth=1",
																	"strokeWidth=3"));
										}
									} else if ((((mxCell) (cell
											.getEdgeAt(i))).getSource()
											.getId()).contains("("
											+ ((mxCell) child)
													.getId()
													.substring(
															("data_")
																	.length()
																	+ mapID.length())
											+ ")")) {
										((mxCell) child).setCollapsed(true);

										for (int l = 0; l < ((mxCell) child)
												.getEdgeCount(); l++) {
											((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) child)
															.getEdgeAt(l)
															.getId())))
													.setStyle(((mxCell) (((mxGraphModel) graph
															.getModel())
															.getCell(((mxCell) child)
																	.getEdgeAt(l)
																	.getId())))
															.getStyle()
															.replace(
																	"strokeWidth=1",
																	"strokeWidth=3"));
										}
									} else if ((((mxCell) (cell
											.getEdgeAt(i))).getSource()
											.getId()).contains(", "
											+ ((mxCell) child)
													.getId()
													.substring(
															("data_")
																	.length()
																	+ mapID.length())
											+ ")")
											|| (((mxCell) (cell
													.getEdgeAt(i))).getSource()
													.getId()).contains(", "
													+ ((mxCell) child)
															.getId()
															.substring(
																	("data_")
																			.length()
																			+ mapID.length())
													+ ",")) {
										((mxCell) child).setCollapsed(true);

										for (int l = 0; l < ((mxCell) child)
												.getEdgeCount(); l++) {
											((mxCell) (((mxGraphModel) graph
													.getModel())
													.getCell(((mxCell) child)
															.getEdgeAt(l)
															.getId())))
													.setStyle(((mxCell) (((mxGraphModel) graph
															.getModel())
															.getCell(((mxCell) child)
																	.getEdgeAt(l)
																	.getId())))
															.getStyle()
															.replace(
																	"strokeWidth=1",
																	"strokeWidth=3"));
										}
									}
								}
						}
					}
				}
				// Marks the DR_ vertex as on, so the next click runs the branch below.
				cell.setCollapsed(true);
				graph.refresh();
				return;
			} else if ((cell.getId().startsWith("DR_"))
					&& cell.isCollapsed()) {
				// DR_ vertex switched off: its edges are thinned and the vertices reached through
				// them are switched off along the same paths; vertices not reached by any edge are
				// not touched.
				Object[] allMapData = mxGraphModel.getChildCells(graph.getModel(),
						(mxCell) ((mxGraphModel) graph.getModel())
								.getCell("dataLevel"), true, true);
				String mapID = "";

				for (int i = 0; i < cell.getEdgeCount(); i++) {
					((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i))).getId()))).setStyle(((mxCell) (((mxGraphModel) graph.getModel())
							.getCell(((mxCell) (cell.getEdgeAt(i))).getId())))
							.getStyle().replace("strokeWidth=3",
									"strokeWidth=1"));

					// A data source is uncollapsed, its mapping edge thinned, and the data vertex
					// with the same id thinned on all its edges.
					if (((mxCell) (cell.getEdgeAt(i))).getSource().getParent()
							.getId().equals("dataLevel")) {
						((mxCell) (cell.getEdgeAt(i))).getSource().setCollapsed(false);
						for (int k = 0; k < ((mxCell) (cell.getEdgeAt(i))).getSource()
								.getEdgeCount(); k++)
							if (((mxCell) (((mxCell) ((mxCell) (cell
									.getEdgeAt(i))).getSource())
									.getEdgeAt(k))).getSource().getParent()
									.getId().equals("mappingLevelFiller")) {
								mapID = ((mxCell) (((mxCell) ((mxCell) (cell
										.getEdgeAt(i))).getSource())
										.getEdgeAt(k))).getSource().getId();
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i)))
										.getSource().getEdgeAt(k).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) (cell
														.getEdgeAt(i)))
														.getSource()
														.getEdgeAt(k).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
							}

						for (Object child : allMapData) {
							if (((mxCell) child).getId().startsWith(
									"data_" + mapID)) {
								System.out.println(((mxCell) child).getId());
								if (((mxCell) (cell.getEdgeAt(i)))
										.getSource().getId()
										.equals(((mxCell) child).getId())) {
									((mxCell) child).setCollapsed(false);
									for (int l = 0; l < ((mxCell) child)
											.getEdgeCount(); l++)
										((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(l)
														.getId())))
												.setStyle(((mxCell) (((mxGraphModel) graph
														.getModel())
														.getCell(((mxCell) child)
																.getEdgeAt(l)
																.getId())))
														.getStyle()
														.replace(
																"strokeWidth=3",
																"strokeWidth=1"));
								}
							}
						}
					}

					// An object source is uncollapsed, its mapping edge thinned, and every data
					// vertex of that mapping whose suffix the object id lists is switched off and
					// thinned.
					if (((mxCell) (cell.getEdgeAt(i))).getSource().getParent()
							.getId().equals("objectsLevel")) {
						((mxCell) (cell.getEdgeAt(i))).getSource().setCollapsed(false);
						for (int k = 0; k < ((mxCell) (cell.getEdgeAt(i))).getSource()
								.getEdgeCount(); k++)
							if (((mxCell) (((mxCell) ((mxCell) (cell
									.getEdgeAt(i))).getSource())
									.getEdgeAt(k))).getSource().getParent()
									.getId().equals("mappingLevelFiller")) {
								mapID = ((mxCell) (((mxCell) ((mxCell) (cell
										.getEdgeAt(i))).getSource())
										.getEdgeAt(k))).getSource().getId();
								((mxCell) (((mxGraphModel) graph.getModel()).getCell(((mxCell) (cell.getEdgeAt(i)))
										.getSource().getEdgeAt(k).getId())))
										.setStyle(((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) (cell
														.getEdgeAt(i)))
														.getSource()
														.getEdgeAt(k).getId())))
												.getStyle()
												.replace("strokeWidth=3",
														"strokeWidth=1"));
							}

						for (Object child : allMapData)

							if (((mxCell) child).getId().startsWith(
									"data_" + mapID)) {
								System.out.println(((mxCell) child).getId());
								if ((((mxCell) (cell.getEdgeAt(i))).getSource().getId()).contains("("
										+ ((mxCell) child)
												.getId()
												.substring(
														("data_")
																.length()
																+ mapID.length())
										+ ",")) {
									((mxCell) child).setCollapsed(false);
									for (int l = 0; l < ((mxCell) child)
											.getEdgeCount(); l++) {
										((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(l).getId())))
												.setStyle(((mxCell) (((mxGraphModel) graph
														.getModel())
														.getCell(((mxCell) child)
																.getEdgeAt(l)
																.getId())))
														.getStyle()
														.replace(
																"strokeWidth=3",
																"strokeWidth=1"));
									}
								} else if ((((mxCell) (cell.getEdgeAt(i))).getSource().getId()).contains("("
										+ ((mxCell) child)
												.getId()
												.substring(
														("data_")
																.length()
																+ mapID.length())
										+ ")")) {
									((mxCell) child).setCollapsed(false);
									for (int l = 0; l < ((mxCell) child)
											.getEdgeCount(); l++) {
										((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(l).getId())))
												.setStyle(((mxCell) (((mxGraphModel) graph
														.getModel())
														.getCell(((mxCell) child)
																.getEdgeAt(l)
																.getId())))
														.getStyle()
														.replace(
																"strokeWidth=3",
																"strokeWidth=1"));
									}
								} else if ((((mxCell) (cell.getEdgeAt(i))).getSource().getId()).contains(", "
										+ ((mxCell) child)
												.getId()
												.substring(
														("data_")
																.length()
																+ mapID.length())
										+ ")")
										|| (((mxCell) (cell.getEdgeAt(i))).getSource().getId()).contains(", "
												+ ((mxCell) child)
														.getId()
														.substring(
																("data_")
																		.length()
																		+ mapID.length())
												+ ",")) {
									((mxCell) child).setCollapsed(false);
									for (int l = 0; l < ((mxCell) child)
											.getEdgeCount(); l++) {
										((mxCell) (((mxGraphModel) graph
												.getModel())
												.getCell(((mxCell) child)
														.getEdgeAt(l).getId())))
												.setStyle(((mxCell) (((mxGraphModel) graph
														.getModel())
														.getCell(((mxCell) child)
																.getEdgeAt(l)
																.getId())))
														.getStyle()
														.replace(
																"strokeWidth=3",
																"strokeWidth=1"));
									}
								}
							}
					}
				}
				// The DR_ vertex itself is switched off last, after the related cells are reset.
				cell.setCollapsed(false);
				graph.refresh();
				return;
			}
		}
	}
}
