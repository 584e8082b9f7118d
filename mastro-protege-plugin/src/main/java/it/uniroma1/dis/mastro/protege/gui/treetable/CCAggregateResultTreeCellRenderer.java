/*
 * Draws the tree column of the aggregate results table. DefaultTreeCellRenderer first sets the
 * text, colours and default icon. The node's type code then replaces the icon, and any node with
 * children is drawn in bold. Every value passed in must be a CCAggregateResultDataNode, or the
 * cast throws ClassCastException.
 */
package it.uniroma1.dis.mastro.protege.gui.treetable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.protege.editor.owl.ui.renderer.OWLDataPropertyIcon;
import org.protege.editor.owl.ui.renderer.OWLObjectPropertyIcon;

public class CCAggregateResultTreeCellRenderer extends DefaultTreeCellRenderer implements
TreeCellRenderer {
	
	
	private static final long serialVersionUID = 5604532543917321602L;

	public CCAggregateResultTreeCellRenderer() {
		
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {

		Component ret  = super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row,hasFocus);
		
		
		CCAggregateResultDataNode dn = (CCAggregateResultDataNode) value;
		// Type 0 clears the icon, 1 and 2 pick the object and data property icons, and any other
		// code keeps the icon the superclass set.
		if (dn.getType() == 0)
			this.setIcon(null);
		else if (dn.getType() == 1)
			this.setIcon(new OWLObjectPropertyIcon());
		else if (dn.getType() == 2)
			this.setIcon(new OWLDataPropertyIcon());
		// The renderer component is reused across cells, so both branches are needed to reset the
		// font that the previous cell left behind.
		if (dn.getChildren().size() != 0)
			this.setFont(this.getFont().deriveFont(Font.BOLD));
		else 
			this.setFont(this.getFont().deriveFont(Font.PLAIN));
		return ret;
		
		
		
		
		
	}
}
