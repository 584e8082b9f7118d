/*
 * Handles the Add/Remove buttons of a ParametriPanel. Add appends a parameter row and enables
 * Remove once the table has one row. Remove drops the last row and disables Remove when the table
 * had at most one row. tableChanged ignores model changes.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ParametriListener implements TableModelListener, ActionListener {

	ParametriPanel panel;
	
	public static final String ADD = "AD";
	public static final String REMOVE = "RM";
	
	public ParametriListener(ParametriPanel par) {
		panel = par;
	}
	
	public void tableChanged(TableModelEvent tme) {

	}

	public void actionPerformed(ActionEvent e) {
				
		String com = e.getActionCommand();
		
		if (com == ADD) {
			this.addRow();
			// A count of 1 after adding means the table was empty before, so Remove becomes
			// usable.
			if (panel.table.getRowCount() == 1)
				panel.removeBtn.setEnabled(true);
		}
		
		if (com == REMOVE) {
			// With one row left, removal empties the table, so Remove is disabled until the next
			// Add.
			if (panel.table.getRowCount() > 1)
				removeLastRow();
			else {
				removeLastRow();
				panel.removeBtn.setEnabled(false);
			}
		}
	}
	
    private void addRow() {
        panel.table.addRow();
        // updateUI is called after each model change so the table is redrawn with the new row
        // count.
        panel.table.updateUI();
    }
    
    private void removeLastRow() {
        panel.table.removeLastRow();
        panel.table.updateUI();
    }	
}
