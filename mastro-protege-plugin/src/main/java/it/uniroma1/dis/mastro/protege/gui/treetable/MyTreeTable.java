package it.uniroma1.dis.mastro.protege.gui.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose first column is a tree: the rows are the visible nodes of a
 * {@link MyAbstractTreeTableModel}, the other columns show the model's values for each node.
 * Clicks in the tree column open and close the nodes. The nodes are drawn by
 * {@link MyTreeCellRenderer}; subclasses pass the renderer of their own node type.
 */
public class MyTreeTable extends JTable {

	private static final long serialVersionUID = 1954432146834707349L;

	private TreeTableCellRenderer tree;

	public MyTreeTable(MyAbstractTreeTableModel treeTableModel) {
		this(treeTableModel, new MyTreeCellRenderer());
	}

	protected MyTreeTable(MyAbstractTreeTableModel treeTableModel, TreeCellRenderer nodeRenderer) {
		super();

		tree = new TreeTableCellRenderer(treeTableModel);
		tree.setCellRenderer(nodeRenderer);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);

		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// The tree selection follows the table selection, so the node renderer draws the
		// selected rows as selected.
		getSelectionModel().addListSelectionListener(e -> tree.setSelectionRows(getSelectedRows()));

		setDefaultRenderer(MyTreeTableModel.class, tree);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		tree.setRowHeight(getRowHeight());

		// The first level is shown open.
		tree.expandRow(0);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				forwardToTree(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				forwardToTree(e);
			}
		});
	}

	/**
	 * Passes a mouse event in the tree column to the tree, which opens or closes the node under it
	 * (click on the handle, or double click on the node).
	 */
	private void forwardToTree(MouseEvent e) {
		int column = columnAtPoint(e.getPoint());
		if (column < 0 || getColumnClass(column) != MyTreeTableModel.class)
			return;
		Rectangle cell = getCellRect(0, column, true);
		tree.setBounds(cell.x, 0, cell.width, getHeight());
		MouseEvent treeEvent = new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - cell.x, e.getY(),
				e.getClickCount(), e.isPopupTrigger(), e.getButton());
		tree.dispatchEvent(treeEvent);
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight)
			tree.setRowHeight(rowHeight);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null)
			tree.updateUI();
	}

	/**
	 * The tree, drawn as the renderer of the tree column: for each row it paints itself shifted so
	 * that the row's node falls in the cell.
	 */
	private class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = -3524066562812208049L;

		private int visibleRow;

		TreeTableCellRenderer(MyAbstractTreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, MyTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Shows the visible nodes of the tree as the rows of a table model.
	 */
	private static class TreeTableModelAdapter extends AbstractTableModel {

		private static final long serialVersionUID = -5808193939547542233L;

		private final JTree tree;

		private final MyAbstractTreeTableModel treeTableModel;

		TreeTableModelAdapter(MyAbstractTreeTableModel treeTableModel, JTree tree) {
			this.tree = tree;
			this.treeTableModel = treeTableModel;
			// Opening or closing a node changes the rows.
			tree.addTreeExpansionListener(new TreeExpansionListener() {
				@Override
				public void treeExpanded(TreeExpansionEvent event) {
					fireTableDataChanged();
				}

				@Override
				public void treeCollapsed(TreeExpansionEvent event) {
					fireTableDataChanged();
				}
			});
		}

		@Override
		public int getColumnCount() {
			return treeTableModel.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return treeTableModel.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return treeTableModel.getColumnClass(column);
		}

		@Override
		public int getRowCount() {
			return tree.getRowCount();
		}

		private Object nodeForRow(int row) {
			TreePath treePath = tree.getPathForRow(row);
			return treePath.getLastPathComponent();
		}

		@Override
		public Object getValueAt(int row, int column) {
			return treeTableModel.getValueAt(nodeForRow(row), column);
		}

		/**
		 * The tree column is handled by the mouse forwarding, never by a cell editor.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			if (getColumnClass(column) == MyTreeTableModel.class)
				return false;
			return treeTableModel.isCellEditable(nodeForRow(row), column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			treeTableModel.setValueAt(value, nodeForRow(row), column);
		}
	}
}
