/*
 * Gives the tree its structure through getChild and getChildCount and the table its cells through
 * getColumnName, getColumnClass and getValueAt, each casting the node to MyDataNode.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

/**
 * Tree-table model of the consistency check results built by TreeTableMain.createDataStructure:
 * one row per {@link MyDataNode}, with its violated, satisfied and total counts and its time.
 */
public class MyDataModel extends MyAbstractTreeTableModel {

	/**
	 * Matched by index with columnTypes and the cases of getValueAt, so a new column needs all
	 * three.
	 */
	protected static String[] columnNames = { "Constraint", "Violated", "Satisfied", "Total", "Verification Time (ms)" };

	/**
	 * MyTreeTableModel.class marks column 0 as the tree column, which MyTreeTable draws with its
	 * tree and to which it forwards mouse clicks.
	 */
	protected static Class[] columnTypes = new Class[] { MyTreeTableModel.class, Integer.class, Integer.class, Integer.class, Long.class };

	public MyDataModel(MyDataNode root) {
		super(root);
		this.root = root;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		return columnTypes[column];
	}

	public Object getValueAt(Object node, int column) {
		switch (column) {
		case 0:
			return ((MyDataNode) node).getTreeCell();
		case 1:
			return ((MyDataNode) node).getViolated();
		case 2:
			return ((MyDataNode) node).getNotViolated();
		case 3:
			return ((MyDataNode) node).getTotal();
		case 4:
			return ((MyDataNode) node).getTime();
		}
		// Any column outside 0 to 4 gives null.
		return null;
	}

	public Object getChild(Object parent, int index) {
		// A node that is not a MyDataNode fails this cast with ClassCastException.
		return ((MyDataNode) parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return ((MyDataNode) parent).getChildren().size();
	}
}
