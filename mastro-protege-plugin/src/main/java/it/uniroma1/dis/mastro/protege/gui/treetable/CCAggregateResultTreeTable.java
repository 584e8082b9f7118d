package it.uniroma1.dis.mastro.protege.gui.treetable;

/**
 * Tree table of the aggregate consistency check results ({@link CCAggregateResultDataModel}),
 * its nodes drawn by {@link CCAggregateResultTreeCellRenderer}.
 */
public class CCAggregateResultTreeTable extends MyTreeTable {

	private static final long serialVersionUID = -2010934874339185227L;

	public CCAggregateResultTreeTable(MyAbstractTreeTableModel treeTableModel) {
		super(treeTableModel, new CCAggregateResultTreeCellRenderer());
	}
}
