/*
 * Handles OperazioniPanel's buttons. Add opens an OperazioneFrame for the panel's ClassFrame, and
 * Remove drops the table's last row. tableChanged ignores model changes.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class OperazioniListener implements TableModelListener, ActionListener {

	OperazioniPanel panel;
	
	public static final String ADD = "AD";
	public static final String REMOVE = "RM";
	
	public OperazioniListener(OperazioniPanel op) {
		panel = op;
	}
	
	public void tableChanged(TableModelEvent tme) {

	}

	public void actionPerformed(ActionEvent e) {
				
		String com = e.getActionCommand();
		
		if (com == ADD) {
			new OperazioneFrame(panel.classFrame);
		}
		
		if (com == REMOVE) {
			// With one row left, removal empties the table, so the button is disabled.
			// OperazioneListener enables it again when a row count reaches 1.
			if (panel.table.getRowCount() > 1)
				removeLastRow();
			else {
				removeLastRow();
				panel.removeBtn.setEnabled(false);
			}
		}
	}
	
    private void removeLastRow() {
        panel.table.removeLastRow();
        panel.table.updateUI();
    }	
}
