package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the SQL and SPARQL result tables: the column name in 12-point bold monospaced
 * black on light grey, left aligned, with a thin grey frame, to go with
 * {@link PrimitiveViewSQLQueryTableCellRenderer}.
 */
public class PrimitiveViewSQLQueryTableHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6285304185712845214L;

	private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
	private static final Color BACKGROUND_COLOR = new Color(235, 235, 235);
	private static final Border BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(200, 200, 200)),
			BorderFactory.createEmptyBorder(2, 4, 2, 4));

	public PrimitiveViewSQLQueryTableHeaderRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setBorder(BORDER);
		setBackground(BACKGROUND_COLOR);
		setForeground(FOREGROUND_COLOR);
		setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
		setText(value == null ? "" : value.toString());
		return this;
	}
}
