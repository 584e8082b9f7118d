/*
 * Lays out the operations list of a class dialog: a read-only OperazioniTable in a scroll pane on
 * the east and Add/Remove buttons stacked on the west. One OperazioniListener handles both buttons
 * and the table model's events. OperazioneListener adds rows through classFrame.operPnl.table and
 * reenables removeBtn.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OperazioniPanel extends JPanel {

    OperazioniTable table = new OperazioniTable();
    /**
     * The scroll pane wraps the table so its column header and scrolling are shown.
     */
    JScrollPane jsp = new JScrollPane(table);
    JButton addBtn = new JButton("Add operation");
    /**
     * Toggled by OperazioniListener and OperazioneListener according to the row count.
     */
    JButton removeBtn = new JButton("Remove last");
    JLabel operLbl = new JLabel("Operations");

    JPanel nordPnl = new JPanel();
    JPanel estPnl = new JPanel();
    JPanel ovestPnl = new JPanel();
    
    ClassFrame classFrame;
    /**
     * Built with this before the constructor body sets classFrame. The listener reads
     * panel.classFrame only when Add is clicked.
     */
    OperazioniListener ascoltatore = new OperazioniListener(this);
    
    public OperazioniPanel(ClassFrame cl) {

    	classFrame = cl;
    	
        // Starts disabled; it is enabled when the first operation row is added.
        removeBtn.setEnabled(false);

        nordPnl.add(operLbl);
        estPnl.add(jsp);
        // Two rows and one column, so Add sits above Remove.
        ovestPnl.setLayout(new GridLayout(2, 1));
        ovestPnl.add(addBtn);
        ovestPnl.add(removeBtn);

        setLayout(new BorderLayout());
        add(nordPnl, BorderLayout.NORTH);
        add(estPnl, BorderLayout.EAST);
        add(ovestPnl, BorderLayout.WEST);

        table.getModel().addTableModelListener(ascoltatore);

        addBtn.addActionListener(ascoltatore);
        addBtn.setActionCommand(ascoltatore.ADD);

        removeBtn.addActionListener(ascoltatore);
        removeBtn.setActionCommand(ascoltatore.REMOVE);

    }
}
