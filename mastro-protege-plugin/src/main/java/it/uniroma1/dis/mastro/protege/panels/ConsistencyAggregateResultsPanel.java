/*
 * Shows aggregate consistency-check results as a tree table inside a titled, scrollable panel. The
 * constructor keeps the root node, and init styles the border and layout and then calls setResults
 * with that root. setResults can be called again at any time to replace what is shown. Each call
 * wraps the given node in a data model and a tree table, sizes the columns, and puts a new scroll
 * pane into the panel's single grid cell in place of the old one.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.gui.treetable.CCAggregateResultDataModel;
import it.uniroma1.dis.mastro.protege.gui.treetable.CCAggregateResultDataNode;
import it.uniroma1.dis.mastro.protege.gui.treetable.CCAggregateResultTreeTable;
import it.uniroma1.dis.mastro.protege.gui.treetable.MyAbstractTreeTableModel;
import it.uniroma1.dis.mastro.protege.utils.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConsistencyAggregateResultsPanel extends JPanel  {

	private static final long serialVersionUID = 6521174347537940405L;
	
	private TitledBorder border;
	/**
	 * Node given at construction; only init uses it, for the first table, and later setResults
	 * calls do not update it.
	 */
	private CCAggregateResultDataNode root;
	/**
	 * Scroll pane currently shown; null until the first setResults, which needs it to know what to
	 * remove.
	 */
	private JScrollPane resultsView;

	
	public ConsistencyAggregateResultsPanel(CCAggregateResultDataNode root) {
		this.root = root;
		init();
	}
	
	private void init(){
		border = new TitledBorder("Data Quality Check Aggregate Results");
		border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
		border.setTitleColor(COLOR_BLACK);
		setAutoscrolls(true);
		setBorder(border);
		setFocusable(false);
		setForeground(COLOR_RED);
		setLayout(new GridBagLayout());
		
		setResults(root);
	}

	public void setResults(CCAggregateResultDataNode createDataStructure) {
		// Removing the previous view first keeps exactly one component in cell 0,0 instead of
		// stacking a new table over the old one.
		if(resultsView!=null)
			remove(resultsView);
		MyAbstractTreeTableModel treeTableModel = null;
		treeTableModel = new CCAggregateResultDataModel(createDataStructure);
		CCAggregateResultTreeTable treeTable = new CCAggregateResultTreeTable(treeTableModel);
		// With auto-resize off, the widths computed by the column adjuster are kept instead of
		// being squeezed to the panel width, and the scroll pane scrolls horizontally when the
		// table is wider.
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnAdjuster tca = new TableColumnAdjuster(treeTable);
		tca.adjustColumns();
		resultsView = new JScrollPane(treeTable);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.insets = new Insets(2, 7, 2, 10);
		// Weights of 1 let the only cell take all extra space in both directions.
		constraints.weightx = 1;
		constraints.weighty = 1;
		add(resultsView,constraints);
		// Asks the look and feel to reinstall this panel's UI delegate after its child has been
		// swapped.
		updateUI();
	}
	
	private static final Color COLOR_BLACK = new Color(0, 0, 0);
	private static final Color COLOR_GREY = new Color(220, 220, 220);
	private static final Color COLOR_RED = new Color(111, 10, 25);
	private static final Color COLOR_WHITE = new Color(255, 255, 255);

	private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);
	private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	

}
