/*
 * Single-column table, backed by a SpecialTableModel, in which the IS-A window collects child
 * class names; only one row can be selected at a time.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.SpecialTableModel;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * FigliTable è la tabella utilizzata nella finestra ISAFrame per inserire i nomi delle classi figlie
 * 
 */
@SuppressWarnings("serial")
public class FigliTable extends JTable {
	
	SpecialTableModel modello;
	final String[]  colNames       = {"Child name"};

	public FigliTable() {
		super();
		modello = new SpecialTableModel(colNames);
		this.setModel(modello);
		// Viewport of 8*24 = 192 by 10*16 = 160 pixels.
		this.setPreferredScrollableViewportSize(new Dimension(8*24, 10*16));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void clear(){
		this.modello.clear();
	}
	
	public void addRow(){
		// One empty cell per column, matching the single entry in colNames.
		Object[] riga={""};
		this.modello.addRow(riga);
	}
	
	public void removeLastRow(){
		this.modello.removeLastRow();
	}
}
