/*
 * Editable two-column table of operation parameters, name and type, backed by a SpecialTableModel.
 * The type column is edited through a combo box of base-type names with no "Void" entry, so every
 * cell holds a name that OperazioneListener can look up in CTBaseType.getBaseTypes(). New rows
 * start with an empty name, which OperazioneListener rejects until the user fills it in.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTBaseType;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.SpecialTableModel;

import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class ParametriTable extends JTable {

    SpecialTableModel modello;
    final String[] colNames = {"Name", "Type"};
    /**
     * Type names offered for parameters. Unlike the return-type list, there is no "Void", since
     * every parameter has a concrete type.
     */
    final String[] types = {CTBaseType.STRING_TYPE.getName(), CTBaseType.INTEGER_TYPE.getName(), CTBaseType.POSITIVE_INTEGER_TYPE.getName(),
			  				CTBaseType.NON_NEGATIVE_INTEGER_TYPE.getName(), CTBaseType.BOOLEAN_TYPE.getName(), CTBaseType.FLOAT_TYPE.getName(),
			  				CTBaseType.CHARACTER_TYPE.getName(), CTBaseType.BYTE_TYPE.getName(), 
			  				CTBaseType.DATE_TYPE.getName(), CTBaseType.DATE_TIME_TYPE.getName()};

    JComboBox typesBox;
    DefaultCellEditor editorTypes;
    
    public ParametriTable() {

        super();

        modello = new SpecialTableModel(colNames);
        // The model must be set before the editor below. JTable rebuilds its columns from a new
        // model, so an editor set earlier would be lost, and column 1 does not exist until this
        // model is installed.
        setModel(modello);
        
        typesBox = new JComboBox(types);        
        editorTypes = new DefaultCellEditor(typesBox);
        // Only column 1 uses the combo editor; names in column 0 use the default text editor.
        getColumnModel().getColumn(1).setCellEditor(editorTypes);
        
        // Preferred viewport size in pixels for the enclosing scroll pane.
        setPreferredScrollableViewportSize(new Dimension(192, 160));

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void clear() {
        modello.clear();
    }

    public void addRow() {
        // The default type is the String type's name, so a new row always carries a name that the
        // lookup recognises.
        Object[] rigaParametro = {"", CTBaseType.STRING_TYPE.getName()};
        modello.addRow(rigaParametro);        
    }

    public void removeLastRow() {
        modello.removeLastRow();
    }
}
