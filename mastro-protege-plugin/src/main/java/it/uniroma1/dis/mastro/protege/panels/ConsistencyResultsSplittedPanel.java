package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.gui.treetable.CCAggregateResultDataNode;
import it.uniroma1.dis.mastro.protege.gui.treetable.CCWitnessesResultDataNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A panel which contains 2 panels vertically divided. The panel on the upper
 * part of the divider is the {@link ConsistencyWitnessesResultsPanel} and the one
 * on the bottom of the divider is the {@link ConsistencyAggregateResultsPanel}
 * <p>
 * If {@link ConsistencyResultsSplittedPanel#setResults(CCAggregateResultDataNode, CCWitnessesResultDataNode)}
 * is performed, the tree-table data of both panels is updated
 * <p>
 * By default, the division of the panels is 50%-50%
 */
public class ConsistencyResultsSplittedPanel extends JPanel  {

	private static final long serialVersionUID = -1678852791080244350L;
	private TitledBorder border;
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(220, 220, 220);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);
	private JSplitPane splitter;
	private ConsistencyAggregateResultsPanel aggregateResultPanel;
	private ConsistencyWitnessesResultsPanel witnessesResultPanel;
	
	/**
	 * Creates new form.
	 * 
	 * @param aggregatePanel
	 *            the panel on the bottom part of the divider
	 * @param witnessesPanel
	 *            the panel on the upper part of the divider
	 */
	public ConsistencyResultsSplittedPanel(
			ConsistencyAggregateResultsPanel aggregatePanel, ConsistencyWitnessesResultsPanel witnessesPanel) {
		this.aggregateResultPanel = aggregatePanel;
		this.witnessesResultPanel = witnessesPanel;
		init();
	}

	/** Creates new form */
	private void init() {
		border = new TitledBorder("Consistency Check Results") {

			private static final long serialVersionUID = 858035438054967024L;

			@Override
			public Insets getBorderInsets(Component c) {
				return new Insets(14, 0, 8, 0);
			}
		};

		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);

		// The witnesses panel goes on top and the aggregate panel below, the reverse of the
		// constructor's argument order.
		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, witnessesResultPanel,
				aggregateResultPanel);
		splitter.setDividerLocation(0.5);
		// The panel keeps JPanel's default FlowLayout, so the splitter is shown at its preferred
		// size rather than stretched.
		add(splitter);
	}
	
	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	
	/**
	 * Pass the aggregate tree-table datastructure and the witnesses tree-table
	 * datastructure to relative panels. The tree-table views are updated.
	 */
	public void setResults(CCAggregateResultDataNode aggregateDataStructure, CCWitnessesResultDataNode witnessesDataStructure) {
		// Each child replaces its own scroll pane, so the two views are rebuilt independently.
		aggregateResultPanel.setResults(aggregateDataStructure);
		witnessesResultPanel.setResults(witnessesDataStructure);
		// Revalidates and repaints after both children have swapped their contents.
		updateUI();
	}

}
