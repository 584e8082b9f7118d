/*
 * Draws SQL query table cells as plain black text on white in a 12-point monospaced font, ignoring
 * selection and focus.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PrimitiveViewSQLQueryTableCellRenderer extends DefaultTableCellRenderer{

	private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	

	public PrimitiveViewSQLQueryTableCellRenderer() {
		setOpaque(true);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// noFocusBorder replaces the focus border, so a focused cell looks the same as any other.
		setBorder(noFocusBorder);
		setBackground(BACKGROUND_COLOR);
		setForeground(FOREGROUND_COLOR);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The cast requires each value to be a String; any other type throws ClassCastException.
		setText((String)value);
		return this;
	}
}
