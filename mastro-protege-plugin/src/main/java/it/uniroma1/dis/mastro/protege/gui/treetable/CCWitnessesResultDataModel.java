/*
 * Presents a tree of CCWitnessesResultDataNode objects as a four-column tree table: the constraint
 * label, a Boolean violated flag, the witness text and the verification time. Tree navigation
 * reads each node's children list. getValueAt maps a column index to a getter. Names and classes
 * come from parallel static arrays of length four.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

public 	class CCWitnessesResultDataModel extends MyAbstractTreeTableModel {

	/**
	 * The order must match columnTypes and the cases in getValueAt.
	 */
	protected static  String[]  columnNames = {"Constraint","Violated","Witness", "Verification Time (ms)" };

	protected static  Class[]  columnTypes = new Class [] {MyTreeTableModel.class, Boolean.class, String.class, Long.class
    };


	public CCWitnessesResultDataModel(CCWitnessesResultDataNode root) {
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
			return ((CCWitnessesResultDataNode)node).getConstraint();

		case 1:
			return ((CCWitnessesResultDataNode)node).getViolated();

		case 2:
			return ((CCWitnessesResultDataNode)node).getWitness();

		case 3:
			return ((CCWitnessesResultDataNode)node).getTime();

		}
		// Columns outside 0 to 3 yield null.
		return null;

	}

	/*
	 * JTreeTableModel adapter methods
	 */

	public boolean isCellEditable(Object node, int column) {
		// Only column zero reports itself editable; setValueAt below discards every value.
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
		// An index beyond the children throws IndexOutOfBoundsException; leaves report zero
		// children.
		return ((CCWitnessesResultDataNode)parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return ((CCWitnessesResultDataNode)parent).getChildren().size();

	}

}
