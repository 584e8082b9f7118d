/*
 * Renders query rewritings, one string per list row, as HTML in a 12-point monospaced font. Rows
 * are striped by index, and the keywords SELECT, PREFIX and WHERE are shown in bold. The text is
 * escaped and its spacing made literal before the bold tags are added.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class QueryOntologyRewritingListCellRenderer extends JLabel implements ListCellRenderer<String> {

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
	private static final Color FOREGROUND_BODY_COLOR = new Color(124, 124, 124);
	private static final Color FOREGROUND_BODY_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_HEAD_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_HEAD_COLOR = new Color(0, 0, 0);
	private static final String SEPARATOR = "  &larr;  ";

	
	public QueryOntologyRewritingListCellRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}
	
	/**
	 * Angle brackets are escaped first, so the br and b tags added afterwards stay markup.
	 * Newlines become br, and tabs and spaces become entities so the layout survives. The 700px
	 * body width makes long lines wrap.
	 */
	private String getQueryText(String query, boolean isSelected) {
		Color queryColor = isSelected ? FOREGROUND_QUERY_SELECTED_COLOR : FOREGROUND_QUERY_COLOR;	
	
		// Keyword matching is case-sensitive and also hits inside longer words, so WHEREVER
		// becomes a bold WHERE followed by VER.
		return String.format(
				"<html><body style='width: 700px;'>" +
				"<font color='%s'>%s</font>" +
				"</body></html>", 
				String.format("#%02X%02X%02X", queryColor.getRed(), queryColor.getGreen(), queryColor.getBlue() ), 
				query.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\n", "<br>")
				.replace("\t", "&#9;")
				.replace(" ", "&nbsp;")
				.replace("SELECT", "<b>SELECT</b>")
				.replace("PREFIX", "<b>PREFIX</b>")
				.replace("WHERE", "<b>WHERE</b>")
			);
	}

	@Override
	public Component getListCellRendererComponent(JList list, String query, int index, boolean isSelected, boolean cellHasFocus) {
		if(query != null) {
			// Even rows are white and odd rows light gray, so index 3 is gray. Selection then
			// overrides either one with dark red.
			if(index % 2 == 0)
				setBackground(Color.WHITE);
			else
				setBackground(new Color(240, 240, 240));
			
			if(isSelected)
				setBackground(BACKGROUND_SELECTED_COLOR);
			setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			setText(getQueryText(query, isSelected));
		} else {
			// A null entry clears the text and icon but keeps the previous background and font.
			setIcon(null);
			setText("");
		}
		return this;
	}
}
