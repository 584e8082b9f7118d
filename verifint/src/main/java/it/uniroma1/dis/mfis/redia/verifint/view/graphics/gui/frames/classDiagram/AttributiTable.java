/*
 * Shows a class's attributes as a four-column table backed by a SpecialTableModel. Type,
 * Cardinality and Visibility are edited through combo boxes with fixed choices, while Name is
 * typed freely. New rows start with default values, and only one row can be selected at a time.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTBaseType;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.SpecialTableModel;

import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AttributiTable extends JTable{
    SpecialTableModel modello;
    JComboBox typesBox;
    JComboBox visibBox;
    JComboBox cardiBox;
    /**
     * This column order fixes the indices used for the cell editors and the order of values in
     * each row passed to addRow.
     */
    final String[] colNames = {"Name","Type","Cardinality","Visibility"};
    final String[] types = { CTBaseType.STRING_TYPE.getName(), CTBaseType.INTEGER_TYPE.getName(), CTBaseType.POSITIVE_INTEGER_TYPE.getName(),CTBaseType.NON_NEGATIVE_INTEGER_TYPE.getName(),CTBaseType.BOOLEAN_TYPE.getName(),CTBaseType.FLOAT_TYPE.getName(),CTBaseType.CHARACTER_TYPE.getName(),CTBaseType.BYTE_TYPE.getName(),CTBaseType.DATE_TYPE.getName(),CTBaseType.DATE_TIME_TYPE.getName()};
    final String[] visibilities = {"private","public","protected","package"}; 
    /**
     * Each entry is a "min,max" pair, with * as the unbounded maximum.
     */
    final String[] cardinalities = {"1,1","0,1","0,*","1,*"};
    //editor per la selezione dei valori nella table
    DefaultCellEditor editorTypes;
    DefaultCellEditor editorVisib;
    DefaultCellEditor editorCardi;
    public AttributiTable(){
        modello=new SpecialTableModel(colNames);
        this.setModel(modello);
        typesBox = new JComboBox(types);
       cardiBox = new JComboBox(cardinalities);
        visibBox = new JComboBox(visibilities);
        //impostazione degli editor
        editorTypes = new DefaultCellEditor(typesBox);
        editorCardi = new DefaultCellEditor(cardiBox);
        editorVisib = new DefaultCellEditor(visibBox);
        // Column 0, the name, keeps the default text editor.
        getColumnModel().getColumn(1).setCellEditor(editorTypes);
        getColumnModel().getColumn(2).setCellEditor(editorCardi);
        getColumnModel().getColumn(3).setCellEditor(editorVisib);
        setPreferredScrollableViewportSize(new Dimension(492,170));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
    }
    /*
    * Metodo usato per azzerare la table
    */
    public void clear(){
       modello.clear(); 
    }
    /*
     * Metodo usato per aggiungere una riga alla table
     */
    public void addRow(){
    	// Defaults follow the colNames order: an empty name, the integer type, cardinality "1,1"
    	// and private visibility, each of the last three being an entry of its combo box.
    	Object[] riga = {"",CTBaseType.INTEGER_TYPE.getName(),"1,1","private"};
    	modello.addRow(riga);
    }
    /*
     * Metodo usato per eliminare l'ultima riga della table
     */
    public void removeLastRow(){
    	modello.removeLastRow();
    }
    
}
