/*
 * Composes an operation signature from an OperazioneFrame and adds it as a row to the owning
 * ClassFrame's operations table. Parameter names and types come from the frame's parameter table,
 * and the return type comes from its combo box. Cancel, or a successful Ok, closes the dialog.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTBaseType;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.UnspecifiedParameterException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class OperazioneListener implements ActionListener {

	OperazioneFrame frame;
	
	public static final String OK = "Ok";
	public static final String ANNULLA = "ANNULLA";
	
	public OperazioneListener(OperazioneFrame cl) {
		frame = cl;
	}

	public void actionPerformed(ActionEvent e) {
		
		String com = e.getActionCommand();
		
		if (com == OK) {
			try {
				this.componiOperazione();
				// The dialog is disposed only after the row was added. A validation error leaves
				// it open.
				frame.dispose();
			} catch (UnspecifiedParameterException uspe) {
				JOptionPane.showMessageDialog(frame, uspe.message);
			}
		}
		
		if (com == ANNULLA) {
			frame.dispose();
		}
	}

	/**
	 * Produces "name(params): return". An operation "f" with rows ("x", T) and ("y", U) gives
	 * "f(x: T, y: U): " followed by the return type name. With no rows it gives "f(void): ...".
	 */
	private void componiOperazione() throws UnspecifiedParameterException {

		String operazione = "";
		String nome_par, v_par;
		String parameters = "", return_type="";

        // Prendo il nome dell'operazione
		operazione = frame.nomeTxt.getText();
		// Only the name is required. Duplicates of existing operations are not checked.
		if (operazione.equals(""))
			throw new UnspecifiedParameterException("Operation name not valid");

		//Prendo i tipi possibili
		HashMap<String, CTBaseType> base_types = CTBaseType.getBaseTypes();
		
		//Operazione
		String selected = (String)(frame.typeBox.getSelectedItem());
		CTBaseType tipo; 
		// "Void" is not a base-type key, so it is mapped to UNDEFINED_TYPE before the lookup.
		if (selected.equals("Void"))
			tipo = CTBaseType.UNDEFINED_TYPE;
		else
			tipo = base_types.get(selected);
		
		//Parametri
		int parametri = frame.parPnl.table.getRowCount();
		// Rows are joined with ", ". An empty name in any row aborts the whole operation and adds
		// nothing.
		for(int i = 0; i < parametri; i++) {
			if (i != 0)
				parameters = parameters + ", ";
			nome_par = (String)(frame.parPnl.table.getValueAt(i, 0));
			if (nome_par.equals(""))
				throw new UnspecifiedParameterException("Parameter name not valid");
			v_par = (String)(frame.parPnl.table.getValueAt(i, 1));
			// The type cell holds a name picked from ParametriTable's combo, which lists only
			// base-type names, so the lookup is by that name.
			CTBaseType t = base_types.get(v_par);
			parameters = parameters + nome_par + ": " + t.getName();
		}
		
		if (parameters.equals("")) {
			parameters = "void";
		}

		return_type = tipo.getName();
		// A return type whose name is "?" is shown as void.
		if (return_type.equals("?"))
			return_type = "void";
		
		operazione = operazione + "(" + parameters + ")" + ": " + return_type;

		frame.classFrame.operPnl.table.addRow(operazione);
		frame.classFrame.operPnl.table.updateUI();
		
		// A count of 1 means this was the first row, so removal becomes possible again.
		if (frame.classFrame.operPnl.table.getRowCount() == 1)
			frame.classFrame.operPnl.removeBtn.setEnabled(true);

         
	}
}
