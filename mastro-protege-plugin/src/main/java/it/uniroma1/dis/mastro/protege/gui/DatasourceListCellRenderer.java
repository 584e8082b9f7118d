/*
 * Shows data source names as bold, left-aligned labels in a JList, swapping background and
 * foreground when selected; one JLabel is configured and returned for every cell.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Implementation of a {@link ListCellRenderer} meant to render data sources.
 */
public class DatasourceListCellRenderer extends JLabel implements ListCellRenderer<String> {

    private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
    private static final Color FOREGROUND_SELECTED_COLOR = new Color(255, 255, 255);
    private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
    private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);

    /**
     * Creates a new {@link ListCellRenderer} meant to render data sources.
     */
    public DatasourceListCellRenderer() {
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        // Needed so the per-cell background is actually painted.
        setOpaque(true);
    }

	@Override
	public Component getListCellRendererComponent(JList list, String datasource, int index, boolean isSelected, boolean cellHasFocus) {
	    if (datasource != null) {
            setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
            setForeground(isSelected ? FOREGROUND_SELECTED_COLOR : FOREGROUND_COLOR);
            // Deriving bold from the current font is idempotent across repeated calls.
            setFont(getFont().deriveFont(Font.BOLD));
	        setText(datasource);
	    }
	    else {
	        // For null only the text is cleared; colours and font stay as last set.
	        setText("");
	    }
	    return this;
	}

}
