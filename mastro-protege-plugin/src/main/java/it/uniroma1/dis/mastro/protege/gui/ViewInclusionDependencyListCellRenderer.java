/*
 * Shows each view inclusion dependency as a bold HTML label: its left side, an image separator
 * loaded from the URL given to the constructor, then its right side. Invalid dependencies are
 * struck through and prefixed with a marker in the ID color. The separator string is rebuilt from
 * the stored URL on each call, and since that field is set only in the constructor, the image
 * source is fixed for the renderer's life.
 */
package it.uniroma1.dis.mastro.protege.gui;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class ViewInclusionDependencyListCellRenderer extends JLabel implements ListCellRenderer<ViewInclusionDependency>{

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

	// Image shown as separator between the two sides of the dependency
	private URL url;
	
	public ViewInclusionDependencyListCellRenderer(URL url) {
		super();
		// Stored only for building the image tag in getText; its string form becomes the src
		// attribute.
		this.url = url;
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends ViewInclusionDependency> list, ViewInclusionDependency value, int index, boolean isSelected, boolean cellHasFocus) {
		if(value != null) {
			setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
			setFont(getFont().deriveFont(Font.BOLD));
			setText(getText(value, isSelected));
		} else {
			// A null entry clears only the text; background and font carry over from the previous
			// cell.
			setText("");
		}
		return this;
	}

	private String getText(ViewInclusionDependency ind, boolean isSelected) {
		// Two spaces on each side pad the image, and align middle places it vertically against the
		// text line.
		String SEPARATOR = "  "+"<img src='" + url + "' align=\"middle\">"+"  ";
		Color idColor = isSelected ? FOREGROUND_ID_SELECTED_COLOR : FOREGROUND_ID_COLOR;
		Color mappingColor = isSelected ? FOREGROUND_MAPPING_SELECTED_COLOR : FOREGROUND_MAPPING_COLOR;
		Color sepColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		Color viewColor = isSelected ? FOREGROUND_VIEW_SELECTED_COLOR : FOREGROUND_VIEW_COLOR;
		Color bracketColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		
		// The left side uses the separator color, black or white, and the right side uses the view
		// color, gray or light gray. For an invalid dependency, the output begins INVALID
		// INCLUSION DEPENDENCY: and is wrapped in one strike-through tag.
		return String.format(
				"<html>" + 
				(ind.isValid() ? "" : "<s>") +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" + 
				(ind.isValid() ? "" : "</s>") +
				"</html>", 
				String.format("#%02X%02X%02X", idColor.getRed(), idColor.getGreen(), idColor.getBlue() ), 
				ind.isValid() ? "" : "INVALID INCLUSION DEPENDENCY: ", 
				String.format("#%02X%02X%02X", bracketColor.getRed(), bracketColor.getGreen(), bracketColor.getBlue() ),
				ind.toStringLeft(),
				String.format("#%02X%02X%02X", sepColor.getRed(), sepColor.getGreen(), sepColor.getBlue() ),
				SEPARATOR,
				String.format("#%02X%02X%02X", viewColor.getRed(), viewColor.getGreen(), viewColor.getBlue() ),
				ind.toStringRight()
		);
	}
}
