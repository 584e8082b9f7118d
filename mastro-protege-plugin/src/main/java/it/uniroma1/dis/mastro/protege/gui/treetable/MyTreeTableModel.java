package it.uniroma1.dis.mastro.protege.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * Adds column methods to TreeModel so one model drives both the tree and the table. Column indices
 * run from 0 to getColumnCount() - 1.
 */
public interface MyTreeTableModel extends TreeModel { 

	/**
	 * Returns the number of available columns.
	 */
	public int getColumnCount();

	/**
	 * Returns the name for column number <code>column</code>.
	 */
	public String getColumnName(int column);

	/**
	 * Returns the type for column number <code>column</code>.
	 */
	public Class getColumnClass(int column);

	/**
	 * Returns the value to be displayed for node <code>node</code>,
	 * at column number <code>column</code>.
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * Indicates whether the the value for node <code>node</code>,
	 * at column number <code>column</code> is editable.
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * Sets the value for node <code>node</code>,
	 * at column number <code>column</code>.
	 */
	public void setValueAt(Object aValue, Object node, int column);


}
