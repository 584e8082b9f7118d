/*
 * Presents a tree of CCAggregateResultDataNode objects as a five-column tree table. The tree side
 * walks each node's children list. getValueAt maps a column index to one of the node's getters.
 * Column names and column classes are kept in two parallel static arrays, so every column index
 * must stay below their shared length of five. Only column zero reports itself editable, but
 * setValueAt ignores every value it is given.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

public 	class CCAggregateResultDataModel extends MyAbstractTreeTableModel {

	/**
	 * The order here must match both columnTypes and the cases in getValueAt.
	 */
	protected static  String[]  columnNames = {"Constraint Type","Violated count","Satisfied Count", "Total Count", "Verification Time (ms)" };
	
	protected static  Class[]  columnTypes = new Class [] {MyTreeTableModel.class, Integer.class, Integer.class, Integer.class, Long.class 
    };
	
	
	public CCAggregateResultDataModel(CCAggregateResultDataNode root) {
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

		switch(column) {
		case 0:
			return ((CCAggregateResultDataNode)node).getConstraintType();
			
		case 1:
			return ((CCAggregateResultDataNode)node).getViolatedCount();
			
		case 2:
			return ((CCAggregateResultDataNode)node).getSatisfiedCount();
			
		case 3:
			return ((CCAggregateResultDataNode)node).getTotalCount();
		case 4:
			return ((CCAggregateResultDataNode)node).getTime();

		}
		// Any column outside 0 to 4 yields null rather than throwing.
		return null;

	}

	/*
	 * JTreeTableModel adapter methods
	 */

	public boolean isCellEditable(Object node, int column) {
		if (column > 0)
			return false;
		else
			return true;
	}

	public void setValueAt(Object aValue, Object node, int column) {

	}
	
	/*
	 * Tree Model methods
	 */
	
	
	public Object getChild(Object parent, int index) {
		// An index beyond the child list throws IndexOutOfBoundsException from List.get. A leaf
		// holds an empty list, so getChildCount reports 0 for it.
		return ((CCAggregateResultDataNode)parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return ((CCAggregateResultDataNode)parent).getChildren().size();

	}

}
