/*
 * Renders each ViewKeyDependency list entry as one bold, opaque JLabel whose text is an HTML
 * fragment: the word KEY, an arrow separator and the dependency's key, each in its own font color.
 * The same label instance is reused for every cell, so getListCellRendererComponent resets the
 * background, font and text on each call before returning itself. Invalid dependencies get an
 * extra prefix, and the whole fragment is wrapped in strike-through tags. A second palette is used
 * for selected cells so the text stays readable on the dark selected background.
 */
package it.uniroma1.dis.mastro.protege.gui;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Classe per visualizzare in una lista swing diversi oggetti {@link ViewKeyDependency}. Nella lista, per ogni
 * key-dependency viene stampata un'etichetta HTML con la chiave; le key-dependency non valide sono barrate.
 *
 */
public class ViewKeyDependencyListCellRenderer extends JLabel implements ListCellRenderer<ViewKeyDependency> {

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


	/**
	 * HTML entity for a right arrow, padded with two spaces on each side; it is passed as a format
	 * argument, so the entity reaches the label's HTML renderer unescaped.
	 */
	private final static String SEPARATOR = "  &rarr;  ";

	public ViewKeyDependencyListCellRenderer() {
		super();

		// Configure the renderer
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setVerticalAlignment(SwingConstants.CENTER);

		// A JLabel that is not opaque does not paint its background, so the per-cell selection
		// color would not show.
		this.setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends ViewKeyDependency> list,
			ViewKeyDependency key_dependency, int index, boolean isSelected, boolean cellHasFocus) {

		// A null list gives empty text and keeps whatever background the previous cell left; a
		// null value gives empty text but still gets the background and the bold font.
		if (list != null) {
			this.setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);

			// The font is derived from the current one, which is already bold after the first
			// call, so it stays bold.
			this.setFont(this.getFont().deriveFont(Font.BOLD));

			this.setText(key_dependency == null ? "" : this.getText(key_dependency, isSelected));
		} else
			this.setText("");

		return this;
	}

	/**
	 * Fills four color and text pairs. Each Color becomes a hex string; for example (111, 10, 25)
	 * gives #6F0A19. In order: the id color with the invalid prefix or empty text, the mapping
	 * color with KEY, the separator color with the arrow, and the view color with kd.getKey().
	 */
	private String getText(ViewKeyDependency kd, boolean isSelected) {
		Color foreground_idColor = isSelected ? FOREGROUND_ID_SELECTED_COLOR : FOREGROUND_ID_COLOR;
		Color foreground_mappingColor = isSelected ? FOREGROUND_MAPPING_SELECTED_COLOR : FOREGROUND_MAPPING_COLOR;
		Color foreground_separatorColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		Color foreground_viewColor = isSelected ? FOREGROUND_VIEW_SELECTED_COLOR : FOREGROUND_VIEW_COLOR;
		Color closing_separatorColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		return String.format("<html>" + (kd.isValid() ? "" : "<s>")
				+ "<font color='%s'>%s</font><font color='%s'>%s</font><font color='%s'>%s</font><font color='%s'>%s</font>"
				+ (kd.isValid() ? "" : "</s>") + "</html>",
				String.format("#%02X%02X%02X", foreground_idColor.getRed(), foreground_idColor.getGreen(),
						foreground_idColor.getBlue()),
				kd.isValid() ? "" : "INVALID KEY DEPENDENCY: ", String.format("#%02X%02X%02X",
						foreground_mappingColor.getRed(), foreground_mappingColor.getGreen(),
						foreground_mappingColor.getBlue()),
				"KEY",
				String.format("#%02X%02X%02X", foreground_separatorColor.getRed(), foreground_separatorColor.getGreen(),
						foreground_separatorColor.getBlue()),
				SEPARATOR,
				String.format("#%02X%02X%02X", foreground_viewColor.getRed(), foreground_viewColor.getGreen(),
						foreground_viewColor.getBlue()),
				kd.getKey());
	}
}
