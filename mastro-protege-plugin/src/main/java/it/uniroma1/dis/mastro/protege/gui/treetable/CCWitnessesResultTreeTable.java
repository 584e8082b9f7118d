package it.uniroma1.dis.mastro.protege.gui.treetable;

/**
 * Tree table of the consistency check witnesses ({@link CCWitnessesResultDataModel}), its nodes
 * drawn by {@link CCWitnessesResultTreeCellRenderer}.
 */
public class CCWitnessesResultTreeTable extends MyTreeTable {

	private static final long serialVersionUID = 6069455137717745938L;

	public CCWitnessesResultTreeTable(MyAbstractTreeTableModel treeTableModel) {
		super(treeTableModel, new CCWitnessesResultTreeCellRenderer());
	}
}
