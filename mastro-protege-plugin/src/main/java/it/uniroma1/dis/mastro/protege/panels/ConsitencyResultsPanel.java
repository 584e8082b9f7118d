/*
 * Shows consistency-check results as a tree table inside a titled, scrolling panel. The
 * constructor stores the root node, and init() styles the panel, fixing the border's insets, and
 * passes that node to setResults. setResults is also the public way to show new results: it drops
 * the previous scroll pane, builds a MyDataModel and MyTreeTable around the node, sizes the
 * columns and adds the new pane to the only grid cell.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.mastro.protege.gui.treetable.MyAbstractTreeTableModel;
import it.uniroma1.dis.mastro.protege.gui.treetable.MyDataModel;
import it.uniroma1.dis.mastro.protege.gui.treetable.MyDataNode;
import it.uniroma1.dis.mastro.protege.gui.treetable.MyTreeTable;
import it.uniroma1.dis.mastro.protege.utils.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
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

public class ConsitencyResultsPanel extends JPanel {

    private TitledBorder border;

    private MyDataNode root;

    private JScrollPane resultsView;

    // colors
    private static final Color COLOR_BLACK = new Color(0, 0, 0);

    private static final Color COLOR_GREY = new Color(220, 220, 220);

    private static final Color COLOR_RED = new Color(111, 10, 25);

    private static final Color COLOR_WHITE = new Color(255, 255, 255);

    // Border
    private static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_GREY, 1);

    private static final Border BORDER_INNER = BorderFactory.createEmptyBorder(0, 2, 0, 2);

    public ConsitencyResultsPanel(MyDataNode root) {
        this.root = root;

        init();
    }

    private void init() {

        // Fixed insets replace the border's computed ones: 14 px at the top for the title, 8 at
        // the bottom and none at the sides.
        border = new TitledBorder("Consistency Check Results") {
            @Override
            public Insets getBorderInsets(Component c) {
                return new Insets(14, 0, 8, 0);
            }
        };
        border.setTitleJustification(TitledBorder.DEFAULT_JUSTIFICATION);
        border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
        border.setTitleFont(new Font("Lucida Grande", Font.PLAIN, 12));
        border.setTitleColor(COLOR_BLACK);

        setAutoscrolls(true);
        setAlignmentX(5.0F);
        setAlignmentY(5.0F);
        setBorder(border);
        setFocusable(false);
        setForeground(COLOR_RED);

        setLayout(new GridBagLayout());

        setLayout(new GridBagLayout());
        setResults(root);
    }

    /**
     * resultsView is the panel's only results component; removing it first means each call leaves
     * exactly one pane in cell 0,0 rather than stacking panes.
     */
    public void setResults(MyDataNode createDataStructure) {
        if (resultsView != null)
            remove(resultsView);

        MyAbstractTreeTableModel treeTableModel = new MyDataModel(createDataStructure);
        MyTreeTable myTreeTable = new MyTreeTable(treeTableModel);

        // With auto-resize off, the widths set by TableColumnAdjuster are kept and wide results
        // scroll sideways instead of squeezing columns.
        myTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        final TableColumnAdjuster tca = new TableColumnAdjuster(myTreeTable);
        tca.adjustColumns();

        resultsView = new JScrollPane(myTreeTable);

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
        // swapped pane appears.
        updateUI();

    }

}
