/*
 * Renders view-level query rewritings, one string per row, as striped HTML in a 12-point
 * monospaced font, with SELECT, FROM and WHERE in bold. It matches the ontology rewriting renderer
 * except for the keyword set and a leading space inside the html tag.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class QueryViewRewritingListCellRenderer extends JLabel implements ListCellRenderer<String> {

	//Colors
	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);
	private static final Color FOREGROUND_SEPARATOR_COLOR = new Color(0, 0, 0);
	private static final Color FOREGROUND_SEPARATOR_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_QUERY_COLOR = new Color(0, 0, 0);
	private static final Color FOREGROUND_QUERY_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_VIEW_COLOR = new Color(124, 124, 124);
	private static final Color FOREGROUND_VIEW_SELECTED_COLOR = new Color(166, 166, 166);
	private static final Color FOREGROUND_ID_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_ID_COLOR = new Color(111, 10, 25);

	
	//Strings
	private static final String SEPARATOR = "  &larr;  ";
	
	public QueryViewRewritingListCellRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}


	/**
	 * Overloads JLabel's getText with two parameters rather than overriding it, so callers of the
	 * no-argument getText still get the label's current HTML. Angle brackets are escaped before
	 * the br and b tags are inserted, which keeps those tags live.
	 */
	public String getText(String query, boolean isSelected) {
		Color queryColor = isSelected ? FOREGROUND_QUERY_SELECTED_COLOR : FOREGROUND_QUERY_COLOR;	
	
		return String.format(
				"<html> <body style='width: 700px;'>" +
				"<font color='%s'>%s</font>" +
				"</body></html>", 
				String.format("#%02X%02X%02X", queryColor.getRed(), queryColor.getGreen(), queryColor.getBlue() ), 
				query.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\n", "<br>")
				.replace("\t", "&#9;")
				.replace(" ", "&nbsp;")
				.replace("SELECT", "<b>SELECT</b>")
				.replace("FROM", "<b>FROM</b>")
				.replace("WHERE", "<b>WHERE</b>")
			);
	}


	@Override
	public Component getListCellRendererComponent(JList<? extends String> list, String query, int index, boolean isSelected, boolean cellHasFocus) {
		if(query != null) {
			// Row stripes alternate by index parity, white for even and light gray for odd, and
			// selection replaces both with dark red.
			if(index % 2 == 0)
				setBackground(Color.WHITE);
			else
				setBackground(new Color(240, 240, 240));
			
			if(isSelected)
				setBackground(BACKGROUND_SELECTED_COLOR);
			setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			setText(getText(query, isSelected));
		} else {
			// A null entry clears the text and icon and leaves the background and font as they
			// were.
			setIcon(null);
			setText("");
		}
		return this;
	}
}
