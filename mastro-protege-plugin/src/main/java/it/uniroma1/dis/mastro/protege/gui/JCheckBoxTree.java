package it.uniroma1.dis.mastro.protege.gui;

import it.uniroma1.dis.mastro.protege.gui.treetable.MyTreeCellRenderer;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.protege.editor.owl.model.OWLModelManager;

/**
 * A tree with a check box on every node, used to choose the constraints of a consistency check.
 * Checking or unchecking a node does the same to all nodes below it; a parent is checked exactly
 * when all its children are. Nodes holding an {@link ITBoxAssertion} are labelled with the entity
 * names of the model manager (if given), as in the result tables.
 */
public class JCheckBoxTree extends JTree {

	private static final long serialVersionUID = -4194122328392241790L;

	private final OWLModelManager man;

	private final Set<TreePath> checkedPaths = new HashSet<TreePath>();

	public JCheckBoxTree(OWLModelManager man) {
		super();
		this.man = man;
		// Clicks toggle the check boxes; the tree itself keeps no selection.
		setSelectionModel(new DefaultTreeSelectionModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setSelectionPaths(TreePath[] paths) {
			}

			@Override
			public void addSelectionPaths(TreePath[] paths) {
			}
		});
		setToggleClickCount(0);
		setCellRenderer(new CheckBoxCellRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath tp = getPathForLocation(e.getX(), e.getY());
				if (tp == null)
					return;
				setChecked(tp, !checkedPaths.contains(tp));
				repaint();
			}
		});
	}

	/**
	 * A new model starts with no node checked.
	 */
	@Override
	public void setModel(TreeModel newModel) {
		super.setModel(newModel);
		if (checkedPaths != null)
			checkedPaths.clear();
	}

	/**
	 * Returns the paths of all checked nodes, inner nodes included.
	 */
	public TreePath[] getCheckedPaths() {
		return checkedPaths.toArray(new TreePath[checkedPaths.size()]);
	}

	/**
	 * Opens every node of the tree.
	 */
	public void expandAll() {
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}

	private void setChecked(TreePath tp, boolean check) {
		checkSubTree(tp, check);
		// Going up, a parent is checked only when all its children are.
		TreePath parent = tp.getParentPath();
		while (parent != null) {
			Object node = parent.getLastPathComponent();
			boolean all = true;
			for (int i = 0; i < getModel().getChildCount(node); i++) {
				if (!checkedPaths.contains(parent.pathByAddingChild(getModel().getChild(node, i)))) {
					all = false;
					break;
				}
			}
			if (all)
				checkedPaths.add(parent);
			else
				checkedPaths.remove(parent);
			parent = parent.getParentPath();
		}
	}

	private void checkSubTree(TreePath tp, boolean check) {
		if (check)
			checkedPaths.add(tp);
		else
			checkedPaths.remove(tp);
		Object node = tp.getLastPathComponent();
		for (int i = 0; i < getModel().getChildCount(node); i++) {
			checkSubTree(tp.pathByAddingChild(getModel().getChild(node, i)), check);
		}
	}

	private class CheckBoxCellRenderer extends JPanel implements TreeCellRenderer {

		private static final long serialVersionUID = 6532717254839466325L;

		private final JCheckBox checkBox = new JCheckBox();

		CheckBoxCellRenderer() {
			super(new BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);
			add(checkBox, BorderLayout.CENTER);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			Object userObject = value;
			if (value instanceof DefaultMutableTreeNode)
				userObject = ((DefaultMutableTreeNode) value).getUserObject();
			String text;
			if (userObject instanceof ITBoxAssertion)
				text = MyTreeCellRenderer.renderITBoxAssertion((ITBoxAssertion) userObject, man);
			else
				text = String.valueOf(userObject);
			checkBox.setText(text);
			checkBox.setFont(tree.getFont());
			TreePath tp = value instanceof DefaultMutableTreeNode ? new TreePath(((DefaultMutableTreeNode) value).getPath())
					: tree.getPathForRow(row);
			checkBox.setSelected(tp != null && checkedPaths.contains(tp));
			return this;
		}
	}
}
