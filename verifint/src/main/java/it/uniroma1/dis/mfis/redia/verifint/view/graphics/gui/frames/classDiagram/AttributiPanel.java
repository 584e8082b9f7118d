package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * In questo panel vengono raccolti gli attributi di una classe, i dati vengono memorizzati in una table
 * opportunamente istanziata. Inoltre sono presenti dei bottoni per aggiungere/eliminare righe dalla table
 * gestiti tramite attributiListener.
 */

public class AttributiPanel extends JPanel {
    AttributiTable table = new AttributiTable();
    JScrollPane jsp = new JScrollPane(this.table); 
    JButton addBtn = new JButton("Add attribute");
    JButton removeBtn = new JButton("Remove last");
    JLabel attrLbl = new JLabel("Attributi");
    JPanel nordPnl = new JPanel();
    JPanel estPnl = new JPanel();
    JPanel ovestPnl = new JPanel();
    AttributiListener ascoltatore;
    
   
    
    public AttributiPanel(){
       ascoltatore = new AttributiListener(this);
       // Remove starts disabled. The listener enables it once Add brings the row count to one.
       this.removeBtn.setEnabled(false);
       nordPnl.add(this.attrLbl);
       estPnl.add(this.jsp);
       ovestPnl.setLayout(new java.awt.GridLayout(2,1));
       ovestPnl.add(this.addBtn);
       ovestPnl.add(this.removeBtn);
       setLayout(new BorderLayout());
       add(nordPnl,BorderLayout.NORTH);
       add(estPnl,BorderLayout.EAST);
       add(ovestPnl,BorderLayout.WEST);
       // One listener serves the table and both buttons. The buttons are told apart only by their
       // action commands, which must match AttributiListener.ADD and REMOVE.
       table.getModel().addTableModelListener(ascoltatore);
       addBtn.addActionListener(ascoltatore);
       addBtn.setActionCommand(AttributiListener.ADD);       
       removeBtn.addActionListener(ascoltatore);
       removeBtn.setActionCommand(AttributiListener.REMOVE);
       
    }
}
