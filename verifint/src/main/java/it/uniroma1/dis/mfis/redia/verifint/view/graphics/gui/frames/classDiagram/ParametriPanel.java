/*
 * Lays out a parameters table beside add and remove-last buttons, and passes both the table
 * model's events and the two buttons' actions to a single ParametriListener.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The parameter list shown inside OperazioneFrame. The listener keeps removal enabled only while
 * rows exist.
 */
public class ParametriPanel extends JPanel {

    ParametriTable table = new ParametriTable();
    JScrollPane jsp = new JScrollPane(table);
    JButton addBtn = new JButton("Add parameter");
    JButton removeBtn = new JButton("Remove last");
    JLabel parLbl = new JLabel("Nome");
    
    JPanel nordPnl = new JPanel();
    JPanel estPnl = new JPanel();
    JPanel ovestPnl = new JPanel();
    
    /**
     * Field initializers run in order after the super call, so the table and both buttons already
     * exist when this listener receives the panel.
     */
    ParametriListener ascoltatore = new ParametriListener(this);
    
    public ParametriPanel() {

        super(new BorderLayout());

        // Disabled at start because the table starts empty.
        removeBtn.setEnabled(false);
        
        nordPnl.add(parLbl);
        estPnl.add(jsp);
        ovestPnl.setLayout(new GridLayout(2, 1));
        ovestPnl.add(addBtn);
        ovestPnl.add(removeBtn);

        add(nordPnl, BorderLayout.NORTH);
        add(estPnl, BorderLayout.EAST);
        add(ovestPnl, BorderLayout.WEST);
        
        // Registering on the model lets the listener see row changes made on the model itself.
        table.getModel().addTableModelListener(ascoltatore);
        
        addBtn.addActionListener(ascoltatore);
        // Both buttons share one listener, so the action command is what separates them.
        addBtn.setActionCommand(ascoltatore.ADD);

        removeBtn.addActionListener(ascoltatore);
        removeBtn.setActionCommand(ascoltatore.REMOVE);
        
    }
}
