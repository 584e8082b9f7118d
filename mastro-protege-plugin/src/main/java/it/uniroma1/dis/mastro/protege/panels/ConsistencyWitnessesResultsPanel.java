/*
 * Shows consistency-check witnesses as a tree table inside a titled, scrolling panel. The
 * constructor stores the root node, and init() styles the panel and passes that node to
 * setResults. setResults is also the public way to show new witnesses: it removes the previous
 * scroll pane, wraps the node in a CCWitnessesResultDataModel and tree table, sizes the columns
 * and adds the new pane to the only grid cell.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.gui.treetable.CCWitnessesResultDataModel;
import it.uniroma1.dis.mastro.protege.gui.treetable.CCWitnessesResultDataNode;
import it.uniroma1.dis.mastro.protege.gui.treetable.CCWitnessesResultTreeTable;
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

public class ConsistencyWitnessesResultsPanel extends JPanel {

    private static final long serialVersionUID = -1533800863584750368L;

    private TitledBorder border;

    private CCWitnessesResultDataNode root;

    private JScrollPane resultsView;

    // colors
    private static final Color COLOR_BLACK = new Color(0, 0, 0);

    private static final Color COLOR_GREY = new Color(220, 220, 220);

    private static final Color COLOR_RED = new Color(111, 10, 25);

    private static final Color COLOR_WHITE = new Color(255, 255, 255);

    // Border
    private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    public ConsistencyWitnessesResultsPanel(CCWitnessesResultDataNode root) {
        this.root = root;

        init();
    }

    private void init() {

        border = new TitledBorder("Data Quality Check Witnesses");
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

    /**
     * resultsView is the panel's only results component; removing it first means each call leaves
     * exactly one pane in cell 0,0, not a stack of panes.
     */
    public void setResults(CCWitnessesResultDataNode createDataStructure) {
        if (resultsView != null)
            remove(resultsView);

        MyAbstractTreeTableModel treeTableModel = new CCWitnessesResultDataModel(createDataStructure);
        CCWitnessesResultTreeTable treeTable = new CCWitnessesResultTreeTable(treeTableModel);

        // With auto-resize off, the widths set by TableColumnAdjuster are kept and the scroll pane
        // scrolls sideways instead of squeezing columns.
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        final TableColumnAdjuster tca = new TableColumnAdjuster(treeTable);
        tca.adjustColumns();

        resultsView = new JScrollPane(treeTable);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 7, 2, 10);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        add(resultsView, constraints);
        // updateUI reinstalls the panel's UI delegate, which revalidates and repaints it so the
        // swapped pane shows.
        updateUI();

    }

}
