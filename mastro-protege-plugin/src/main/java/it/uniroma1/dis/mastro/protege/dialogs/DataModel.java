package it.uniroma1.dis.mastro.protege.dialogs;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the schema selection dialog (MastroDialog.showSchemasDialog): rows of a name and
 * a Boolean flag. A column whose first value is a Boolean is shown as a check box and is the only
 * kind of column the user can edit.
 */
class DataModel extends DefaultTableModel {

	private static final long serialVersionUID = 3391706262218153532L;

	public DataModel(Object[][] data, String[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (getRowCount() > 0 && getValueAt(0, column) != null)
			return getValueAt(0, column).getClass();
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getColumnClass(column) == Boolean.class;
	}
}
