/*
 * Keeps the attribute table of an AttributiPanel in step with its Add and Remove buttons, adding
 * or dropping the last row and enabling Remove only while the table has rows; table model events
 * are received but ignored.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AttributiListener implements TableModelListener, ActionListener{
    AttributiPanel panel;
    
    final static public String ADD ="AD", REMOVE="RM";
    
    public AttributiListener(AttributiPanel panel){
        this.panel=panel;
    }
    
    public void tableChanged(TableModelEvent evt) {
    }

    public void actionPerformed(ActionEvent evento) {
        String command = evento.getActionCommand();
        if(command == AttributiListener.ADD){
            addRow();
            // A count of one right after adding means the table was empty, so Remove is turned
            // back on.
            if(this.panel.table.getRowCount()==1)
            	this.panel.removeBtn.setEnabled(true);
        }
        if(command == AttributiListener.REMOVE){
        	if(this.panel.table.getRowCount()>1)
                removeLastRow();
            else{
            	removeLastRow();
            	this.panel.removeBtn.setEnabled(false);
            }
        }
    }
    
    private void addRow(){
        this.panel.table.addRow();
        this.panel.table.updateUI();
    }
    
    private void removeLastRow(){
        this.panel.table.removeLastRow();
        this.panel.table.updateUI();
    }
    
}
