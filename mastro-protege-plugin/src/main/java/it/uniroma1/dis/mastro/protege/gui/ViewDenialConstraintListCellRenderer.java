/*
 * Shows each view denial constraint as a bold HTML label reading DENIAL, a right arrow, then the
 * escaped body. Invalid constraints are struck through and prefixed with a marker in the ID color.
 * getListCellRendererComponent sets only background, font and text, so text colors come entirely
 * from the font tags that getText builds.
 */
package it.uniroma1.dis.mastro.protege.gui;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class ViewDenialConstraintListCellRenderer extends JLabel implements ListCellRenderer<ViewDenialConstraint>{

	//Colors
	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);
	private static final Color FOREGROUND_SEPARATOR_COLOR = new Color(0, 0, 0);
	private static final Color FOREGROUND_SEPARATOR_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_MAPPING_COLOR = new Color(0, 0, 0);
	private static final Color FOREGROUND_MAPPING_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_VIEW_COLOR = new Color(124, 124, 124);
	private static final Color FOREGROUND_VIEW_SELECTED_COLOR = new Color(166, 166, 166);
	private static final Color FOREGROUND_ID_SELECTED_COLOR = new Color(255, 255, 255);
	private static final Color FOREGROUND_ID_COLOR = new Color(111, 10, 25);


	//Strings
	private static final String SEPARATOR = "  &rarr;  ";
	
	public ViewDenialConstraintListCellRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends ViewDenialConstraint> list, ViewDenialConstraint value, int index, boolean isSelected, boolean cellHasFocus) {
		// Background follows selection. Foreground is not set here, since every segment carries
		// its own font color.
		if(value != null) {
			setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
			setFont(getFont().deriveFont(Font.BOLD));
			setText(getText(value, isSelected));
		} else {
			// A null entry blanks only the text; background and font remain from the previous
			// cell.
			setText("");
		}
		return this;
	}

	/**
	 * Four colored segments: a prefix that is empty when valid and otherwise in the ID color, the
	 * word DENIAL, the arrow, and the denial body in the view color. The body is HTML-escaped
	 * before insertion.
	 */
	private String getText(ViewDenialConstraint value, boolean isSelected) {
		// Each color is picked once per call from the selection flag; for example, the ID color is
		// white when selected and dark red otherwise.
		Color idColor = isSelected ? FOREGROUND_ID_SELECTED_COLOR : FOREGROUND_ID_COLOR;
		Color mappingColor = isSelected ? FOREGROUND_MAPPING_SELECTED_COLOR : FOREGROUND_MAPPING_COLOR;
		Color sepColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		Color viewColor = isSelected ? FOREGROUND_VIEW_SELECTED_COLOR : FOREGROUND_VIEW_COLOR;
		Color bracketColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		
		// For an invalid constraint the output reads INVALID DENIAL:, DENIAL, the arrow and the
		// body, all inside one strike-through tag. For a valid one, the first segment is an empty
		// font element.
		return String.format(
				"<html>" + 
				(value.isValid() ? "" : "<s>") +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				(value.isValid() ? "" : "</s>") +
				"</html>", 
				String.format("#%02X%02X%02X", idColor.getRed(), idColor.getGreen(), idColor.getBlue() ), 
				value.isValid() ? "" : "INVALID DENIAL: ", 
				String.format("#%02X%02X%02X", mappingColor.getRed(), mappingColor.getGreen(), mappingColor.getBlue() ),
				"DENIAL",
				String.format("#%02X%02X%02X", sepColor.getRed(), sepColor.getGreen(), sepColor.getBlue() ),
				SEPARATOR,
				String.format("#%02X%02X%02X", viewColor.getRed(), viewColor.getGreen(), viewColor.getBlue() ),
				escapeHtml(String.valueOf(value.getDenial().getBody()))
		);
	}

	/**
	 * The ampersand is replaced first, so entities produced by later steps are not escaped again.
	 * For example, a<'b' becomes a&lt;&#39;b&#39;. Double and single quotes are escaped as well as
	 * angle brackets.
	 */
	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
