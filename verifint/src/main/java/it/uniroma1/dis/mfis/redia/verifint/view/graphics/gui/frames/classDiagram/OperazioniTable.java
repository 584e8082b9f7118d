/*
 * A one-column table of operation signature strings backed by a SpecialTableModel. Rows are added
 * and removed only through the wrappers below, never by editing cells.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.SpecialTableModel;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class OperazioniTable extends JTable {

    SpecialTableModel modello;
    /**
     * A single column; its header shows the signature format that OperazioneListener builds.
     */
    final String[] colNames = {"name(param1: type1, ...): return type"};

    public OperazioniTable() {

        super();

        modello = new SpecialTableModel(colNames);
        // Cells are read-only; signatures change only by adding or removing rows.
        modello.setEditable(false);
        setModel(modello);

        // Preferred viewport size in pixels for the enclosing scroll pane.
        setPreferredScrollableViewportSize(new Dimension(492, 170));

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void clear() {
        modello.clear();
    }

    public void addRow(String operazione) {
        // Each row holds one cell with the full signature.
        Object[] rigaOperazione = {operazione};
        modello.addRow(rigaOperazione);
    }

    public void removeLastRow() {
        modello.removeLastRow();
    }
}
