/*
 * Keeps the graph layout in step with a vertically split pane's divider. When the divider moves
 * past 602, the mapping representation grows by the distance beyond that point, and the level
 * cells below it shift down by the same change in height. At or below 602, everything returns to
 * fixed base heights. The base height is 593 when the representation cell is at most 1144 wide and
 * 578 when it is wider. All edits run inside one model update and look up cells by id, so the
 * graph must already hold cells with each of those ids.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class GraphPanelSplitterPropertyChangeListener implements PropertyChangeListener{
	/**
	 * The graph whose model holds the representation and level cells, all looked up by fixed ids
	 * on each event.
	 */
	private mxGraph graph;
	private mxGraphComponent graphComponent;
	
	public GraphPanelSplitterPropertyChangeListener(mxGraph g, mxGraphComponent graphComponent) {
		this.graph = g;
		this.graphComponent = graphComponent;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent changeEvent) {
		// The event source is cast without a check, so this listener only works when it is
		// attached to a JSplitPane.
		JSplitPane sourceSplitPane = (JSplitPane) changeEvent.getSource();
		int orient = sourceSplitPane.getOrientation();
		String propertyName = changeEvent.getPropertyName();
		
		// Only divider moves on a split pane that is not horizontal are handled; any other
		// property name or a horizontal split leaves the graph untouched.
		if( propertyName.equals("dividerLocation") && orient != JSplitPane.HORIZONTAL_SPLIT ) {
			//resize
			
			if(sourceSplitPane.getDividerLocation() > 602) {
				//resize in aumento
				
				//cattura la locazione del divider
				graph.getModel().beginUpdate();
				int location = sourceSplitPane.getDividerLocation();
				
				try{
					//ottieni le geometrie scalabili
					mxGeometry newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
					// Both branches run the same steps and differ only in the base height that the
					// representation's width selects.
					if(newGeo.getWidth() <= 1144) {
						//con ampiezza fino a 1144 px l'altezza base della rappresentazione è 593
						//e viene incrementata dello spostamento del divisore
						double delta = 593 + location - 602 - newGeo.getHeight();
						// delta is taken from the height before this call, so it must be computed
						// first, or it would always be zero; for width 1000, height 593 and
						// divider at 650, delta is 48 and the new height is 641.
						newGeo.setHeight(593 + location - 602);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						// The tab, conditions, data, mapping and objects levels each get a cloned
						// geometry moved down by delta and set back on the cell, while the
						// ontology level is handled differently below.
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						// The Y positions and the ontology height move by the change in the
						// representation's height. So repeated events at 650 leave them in place
						// after the first 48.
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						// The ontology level is stretched rather than moved, so it takes up the
						// same extra height that the representation gained.
						newGeo.setHeight(newGeo.getHeight()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					}
					else {
						//oltre 1144 px di ampiezza l'altezza base della rappresentazione è 578
						//e viene incrementata dello spostamento del divisore
						double delta = 578 + location - 602 - newGeo.getHeight();
						// Same steps as the narrow case, with base 578; for height 578 and divider
						// at 700, delta is 98 and the height becomes 676.
						newGeo.setHeight(578 + location - 602);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						newGeo.setHeight(newGeo.getHeight()+delta);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
					}
					// The redraw happens while the update is still open, before endUpdate closes
					// it.
					graph.refresh();
				}
				finally{
					// endUpdate sits in finally so that a failing step, such as a missing cell id
					// giving null, still closes the update level opened by beginUpdate.
					graph.getModel().endUpdate();
				}
			}
			else {
				//resize in diminuzione
				System.out.println("ECNTEZFDZ");
				// Any divider location at or below 602 restores the base layout outright, so a
				// divider at 500 gives the same result as one at 602.
				graph.getModel().beginUpdate();
				try{
					//ottieni le geometrie scalabili
					mxGeometry newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).getGeometry().clone();
					if(newGeo.getWidth() <= 1144) {
						//con ampiezza fino a 1144 px si ripristinano le altezze base
						//e i livelli vengono risaliti dell'offset
						double offset = (newGeo.getHeight() - 593);
						System.out.println(offset);
						// offset is how far the representation had grown beyond its base; from a
						// height of 641 it is 48, and every level below moves up by 48, while at
						// 593 it is 0 and only the fixed heights are applied again.
						newGeo.setHeight(593);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						// The ontology height is set to a fixed value rather than reduced by
						// offset, so it is reset regardless of its current height.
						newGeo.setHeight(302);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						// The levels move in the reverse order of the grow branch, but each moves
						// by the same offset, so the order does not change the result.
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					}
					else {
						//oltre 1144 px di ampiezza si ripristinano le altezze base
						//e i livelli vengono risaliti dell'offset
						double offset = (newGeo.getHeight() - 578);
						System.out.println(offset);
						// Wide case: base 578 with the ontology reset to 287; for a height of 676,
						// offset is 98 and every level moves up by 98.
						newGeo.setHeight(578);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingRepresentation")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).getGeometry().clone();
						newGeo.setHeight(287);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("ontologyLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("objectsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("mappingLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("dataLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("conditionsLevel")).setGeometry(newGeo);
						newGeo = (mxGeometry)((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).getGeometry().clone();
						newGeo.setY(newGeo.getY()-offset);
						((mxCell)((mxGraphModel)graph.getModel()).getCell("tabLevel")).setGeometry(newGeo);
					}
					graph.refresh();
				}
				finally{
					graph.getModel().endUpdate();
				}
			}
		}
	}
}
