package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;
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
 * Acts only on mouse releases over the tab graph. A single left click on a condition or mapping
 * node highlights it in red and loads that mapping into the editor. A double left click on a
 * mapping node opens its single-mapping graph.
 */
public class TabGraphPaneListeners implements MouseListener {
	
	private mxGraph graph;
	private mxGraphComponent graphComponent;
	private FormattableTextPane queryArea;
	private TabGraphPane parentPane;
	
	public TabGraphPaneListeners(mxGraph g, mxGraphComponent gC, FormattableTextPane qArea, TabGraphPane parent) {
		
		graph = g;
		graphComponent = gC;
		queryArea = qArea;
		parentPane = parent;
		
	}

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

	@Override
	public void mouseReleased(MouseEvent e) {
		// Swing delivers a release with click count 1 before the one with count 2. So the first
		// click of a double click has already highlighted the node and filled the editor.
		mxCell cell = (mxCell)graphComponent.getCellAt(e.getX(), e.getY());
		//click su un'area vuota del grafo
		if(cell == null) return;
		//cell highlight
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			//il doppio click esegue visualizzazione del grafo con filtro su quella mappatura
			
			if(cell.getParent().getId().equals("mappingLevelFiller")) {
				
				//showSingleMapGraph
				((HomeFrame)graphComponent.getParent().getParent().getParent().getParent().getParent().getParent().getParent()).showSingleMapGraph(cell.getId());
				
			}
			
		}
		else if(e.getButton() == MouseEvent.BUTTON1) {
			//se il cilick è su uno dei nodi dei due livelli (mapping e condition) rendo attiva la mappatura per
			//l'editor
			
			if(cell.getId().startsWith("conditions_") && cell.getParent().getId().equals("conditionsLevelFiller")) {
				//ho cliccato su una condizione ottengo tutti i nodi del livello condizioni
				Object[] allCond =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel) graph.getModel()).getCell("conditionsLevelFiller"), true, true);
				// Both levels are reset before the new cell is marked, so at most one node across
				// conditions and mappings stays red.
				Object[] conditionCells = allCond;
				for(Object c : conditionCells) {
					mxCell condVertex = (mxCell)((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId());
					// The swap matches the exact substring, including its leading and trailing
					// semicolons. A style written any other way is left unchanged.
					if(condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;")) condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				//ottengo tutti i nodi di mapping e refresho le stili con similari azioni
				allCond =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel) graph.getModel()).getCell("mappingLevelFiller"), true, true);
				Object[] mappingCells = allCond;
				for(Object c : mappingCells) {
					mxCell condVertex = (mxCell)((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId());
					if(condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;")) condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				//evidenzio la cella selezionata
				cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));
				
				//refresh
				graph.refresh();
				
				//setto l'id della mappatura selezionata
				parentPane.setCurrentMapID(cell.getId().substring(11));
				// A condition node edits the mapping body, so head editing is turned off here. A
				// mapping node turns it on instead.
				parentPane.setHeadEditing(false);
				parentPane.activateButtons();
				
				//prendo la mappatura relativa alla selezione in due mosse
				List<GeneralGAVMapping> maps = ((TabGraphPane)graphComponent.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> mapIt = maps.iterator();
				// This is a linear search by id. An empty list makes next() throw. With no match,
				// the loop stops on the last mapping, and that mapping is used.
				GeneralGAVMapping tmpMap = mapIt.next();
				// This strips the 11-character "conditions_" prefix, e.g. "conditions_M7" gives
				// "M7", the same id passed to setCurrentMapID.
				String tgt = cell.getId().substring(11);
				while(mapIt.hasNext() && !tmpMap.getId().equals(tgt)) tmpMap = mapIt.next();
				
				parentPane.switchToBodyEditor();
				
				//recupero il body e aggiungo un quick-formatting
				String indentedBody = tmpMap.getBody().replaceAll(",\\n*(\\s+)\\n*", ",\n" + "$1");					
				// The character classes match either case, so "from", "FROM" and "From" all move
				// to a new line. Only whitespace must come before the keyword.
				indentedBody = indentedBody.replaceAll("\\n*(\\s+[F|f][R|r][O|o][M|m]\\b)", "\n$1");
				indentedBody = indentedBody.replaceAll("\\n*(\\s+[W|w][H|h][E|e][R|r][E|e]\\b)", "\n$1");
				indentedBody = indentedBody.replaceAll("\\n*(\\s+[A|a][N|n][D|d]\\b)", "\n$1");
				// The keyword must end at a word boundary, so a word starting with "or", such as
				// "ORDER", is not moved to its own line.
				indentedBody = indentedBody.replaceAll("\\n*(\\s+[O|o][R|r]\\b)", "\n$1");
				
				//setto il body formattato nel pannello di editing
				parentPane.updateQueryArea(indentedBody);
			}
			else if(cell.getParent().getId().equals("mappingLevelFiller")) {
				//ho cliccato su nodi di mapping
				//ottengo tutti i nodi di mapping e refresho le stili con similari azioni
				Object[] allMap =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel) graph.getModel()).getCell("mappingLevelFiller"), true, true);
				Object[] mappingCells = allMap;
				for(Object c : mappingCells) {
					mxCell condVertex = (mxCell)((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId());
					if(condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;")) condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				//ottengo tutti i nodi della parte condizioni di mapping e refresho le stili con similari azioni
				allMap =  mxGraphModel.getChildCells(graph.getModel(), (mxCell)((mxGraphModel) graph.getModel()).getCell("conditionsLevelFiller"), true, true);
				Object[] conditionCells = allMap;
				for(Object c : conditionCells) {
					mxCell condVertex = (mxCell)((mxGraphModel) graph.getModel()).getCell(((mxCell)c).getId());
					if(condVertex.getStyle().contains(";strokeWidth=2;strokeColor=red;")) condVertex.setStyle(condVertex.getStyle().replace(";strokeWidth=2;strokeColor=red;", ";strokeWidth=1;strokeColor=black;"));
				}
				
				//evidenzio la cella selezionata
				cell.setStyle(cell.getStyle().replace(";strokeWidth=1;strokeColor=black;", ";strokeWidth=2;strokeColor=red;"));
				
				//refresh
				graph.refresh();
				
				//setto l'id della mappatura selezionata
				parentPane.setCurrentMapID(cell.getId());
				// Mapping nodes use their full cell id and switch the editor to head editing.
				parentPane.setHeadEditing(true);
				parentPane.activateButtons();
				
				//prendo la mappatura relativa alla selezione in due mosse
				List<GeneralGAVMapping> maps = ((TabGraphPane)graphComponent.getParent().getParent()).getMap();
				Iterator<GeneralGAVMapping> mapIt = maps.iterator();
				GeneralGAVMapping tmpMap = mapIt.next();
				String tgt = cell.getId();
				while(mapIt.hasNext() && !tmpMap.getId().equals(tgt)) tmpMap = mapIt.next();
				
				//creo la splitted-line head della mappatura
				IConjunctiveQueryBody mapHead = tmpMap.getHead();
				List<IAtom> mapHeadAtoms = mapHead.getConjunctedAtoms();
				Iterator<IAtom> atomsIt = mapHeadAtoms.iterator();
				String mapHeadString = "";
				IAtom tmpAtom = atomsIt.next();
				mapHeadString = tmpAtom.toString();
				while(atomsIt.hasNext()) {
					tmpAtom = atomsIt.next();
					mapHeadString = mapHeadString + ",\n" + tmpAtom.toString();
				}
			
				//ottengo la mappatura sui termini per recuperare gli alias
				ITermMapping[] termsMap = tmpMap.getTermMappings();
				
				//faccio le sostituzioni necessarie per ottenere la query di mapping con gli alias
				for(int i = 0; i < termsMap.length; i++)
					mapHeadString = mapHeadString.replaceAll("(?<!\\w)" + Pattern.quote(termsMap[i].getTerm().toString()) + "(?!\\w)", Matcher.quoteReplacement(termsMap[i].toString().split(" -> ")[1]));
				
				//passo all'editor della head
				parentPane.switchToHeadEditor();
				
				//setto la mappatura nel pannello di editing
				parentPane.updateQueryArea(tmpMap);
			}
		}
		
	}

}
