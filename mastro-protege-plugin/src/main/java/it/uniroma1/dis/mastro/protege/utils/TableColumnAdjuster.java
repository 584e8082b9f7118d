package it.uniroma1.dis.mastro.protege.utils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Sizes the columns of a table to the widest of their header and cell contents. The tables of the
 * plug-in turn auto-resize off and call {@link #adjustColumns()} after each new model, so wide
 * results scroll horizontally.
 */
public class TableColumnAdjuster {

	/** Pixels added on both sides of the widest content. */
	private static final int SPACING = 6;

	private final JTable table;

	public TableColumnAdjuster(JTable table) {
		this.table = table;
	}

	/**
	 * Adjusts the width of every column of the table.
	 */
	public void adjustColumns() {
		TableColumnModel tcm = table.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			adjustColumn(i);
		}
	}

	/**
	 * Adjusts the width of one column (view index) to its header and its cells.
	 */
	public void adjustColumn(int column) {
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		if (!tableColumn.getResizable())
			return;
		int width = Math.max(getColumnHeaderWidth(column), getColumnDataWidth(column)) + 2 * SPACING;
		tableColumn.setPreferredWidth(width);
		tableColumn.setWidth(width);
	}

	private int getColumnHeaderWidth(int column) {
		JTableHeader header = table.getTableHeader();
		if (header == null)
			return 0;
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		Object value = tableColumn.getHeaderValue();
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		if (renderer == null)
			renderer = header.getDefaultRenderer();
		Component c = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);
		return c.getPreferredSize().width;
	}

	private int getColumnDataWidth(int column) {
		int preferredWidth = 0;
		int maxWidth = table.getColumnModel().getColumn(column).getMaxWidth();
		for (int row = 0; row < table.getRowCount(); row++) {
			TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
			Component c = table.prepareRenderer(cellRenderer, row, column);
			int width = c.getPreferredSize().width + table.getIntercellSpacing().width;
			preferredWidth = Math.max(preferredWidth, width);
			if (preferredWidth >= maxWidth)
				break;
		}
		return preferredWidth;
	}
}
