package it.uniroma1.dis.mastro.protege.gui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree-table models: holds the root and the tree model listeners and answers the tree
 * questions that only need getChild and getChildCount. Subclasses give the columns, the cell
 * values and the children of a node.
 */
public abstract class MyAbstractTreeTableModel implements MyTreeTableModel {

	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public MyAbstractTreeTableModel(Object root) {
		this.root = root;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	@Override
	public Class getColumnClass(int column) {
		return Object.class;
	}

	/**
	 * Only the tree column is editable by default: its clicks expand and collapse the rows.
	 */
	@Override
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == MyTreeTableModel.class;
	}

	@Override
	public void setValueAt(Object aValue, Object node, int column) {
	}
}
