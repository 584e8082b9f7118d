/*
 * A Swing table model that stores each row as an Object array inside a Vector, with column names
 * fixed at construction and a single editable flag that applies to every cell. Rows are only
 * appended or removed from the end, and setValueAt writes into the stored array and then notifies
 * listeners of the changed cell.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SpecialTableModel extends AbstractTableModel {
	
	private String[] colNames;
	private Vector data;
	private boolean editable = true;
	
	public SpecialTableModel(String[] colNames) {
		this.colNames = colNames;
		data = new Vector();
	}
	public int getRowCount() {
		return data.size();
	}
	public int getColumnCount() {
		return colNames.length;
	}
	public String getColumnName(int n) {
		return colNames[n];
	}
	public Object getValueAt(int r, int c) {
		// Vector.get with a bad row and the array access with a bad column both throw
		// ArrayIndexOutOfBoundsException, which is turned into a null value here.
		try {
			return ((Object[])data.get(r))[c];
		} catch(ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
	}
	public Class getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}
	public void setValueAt(Object value, int r, int c) {
		Object[] obs = (Object[]) data.get(r);
		obs[c] = value;
		data.setElementAt(obs, r);
		fireTableCellUpdated(r, c);
	}
	public boolean isCellEditable(int r, int c) {
		return editable;
	}
	public void addRow(Object[] value) {
		data.add(value);
	}
	public void removeLastRow() {
		int index = data.size()-1;
		if (index >= 0) {
			data.remove(index);
		}
	}
	public void clear() {
		data.clear();
	}
	public void setEditable(boolean b) {
		editable = b;
	}
}
