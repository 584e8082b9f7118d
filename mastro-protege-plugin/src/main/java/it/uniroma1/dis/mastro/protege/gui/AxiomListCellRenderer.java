/*
 * Renders String entries of a JList as HTML-wrapped monospaced text with alternating row
 * backgrounds and a highlight on selection. getListCellRendererComponent picks the background,
 * then calls getText for the coloured, escaped HTML, and returns this one reused label.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AxiomListCellRenderer extends JLabel implements ListCellRenderer<String> {
	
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
	private static final String SEPARATOR = "  &larr;  ";
	
	public AxiomListCellRenderer() {
	    setHorizontalAlignment(LEFT);
	    setVerticalAlignment(CENTER);
	    setOpaque(true);
	}

	/**
	 * Escapes < and > so the JLabel's HTML parser shows them literally; the colour becomes
	 * "#RRGGBB", e.g. Color(255, 255, 255) gives "#FFFFFF".
	 */
	public String getText(String query, boolean isSelected) {
		Color queryColor = isSelected ? FOREGROUND_QUERY_SELECTED_COLOR : FOREGROUND_QUERY_COLOR;
	    return String.format("<html><font color='%s'>%s</font></html>", String.format("#%02X%02X%02X", queryColor.getRed(), queryColor.getGreen(), queryColor.getBlue()), query.replace("<", "&lt;").replace(">", "&gt;"));
	} 

	@Override
	public Component getListCellRendererComponent(JList<? extends String> list, String query, int index, boolean isSelected, boolean cellHasFocus) {
	    if (query != null) {
			// Index 0 gets the first stripe and index 1 the grey one, alternating down the list.
			if (index%2==0) {
				setBackground(Color.WHITE);
			} else {
				setBackground(new Color(240, 240, 240));
			}
			// Set after the stripe so that selection always overrides it.
			if (isSelected) {
				setBackground(BACKGROUND_SELECTED_COLOR);
			}
			setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	        // Text colour comes from the HTML font tag, not from setForeground.
	        setText(getText(query, isSelected));
	    }
	    else {
	        // For a null entry, icon and text are cleared while background and font keep earlier
	        // values.
	        setIcon(null);
	        setText("");
	    }
	    return this;
	}

}
