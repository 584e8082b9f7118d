/*
 * Table model whose cells are never editable in the table.
 */
package it.uniroma1.dis.mastro.protege.models;

import javax.swing.table.DefaultTableModel;

public class MastroTableModel extends DefaultTableModel{

	private static final long serialVersionUID = 4659016719171829029L;
	
	
	public MastroTableModel() {
		super();
	}
	
	public MastroTableModel(String[] header, int colCount) {
		// Takes its column names from the header and starts with zero rows.
		super(header, 0);
	}
	
	@Override
    public boolean isCellEditable(int row, int column) {
       return false;
    }

}
