/*
 * Shows each primitive view in a list as one bold label holding the string form of the view head.
 * Selected rows are dark red with white text, and other rows are black on white.
 */
package it.uniroma1.dis.mastro.protege.gui;

import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class PrimitiveViewListCellRenderer extends JLabel implements ListCellRenderer<PrimitiveView>{

	//Colors
	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);
	private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
	private static final Color FOREGROUND_SELECTED_COLOR = new Color(255, 255, 255);
	
	public PrimitiveViewListCellRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, PrimitiveView view, int index, boolean isSelected, boolean cellHasFocus) {
		if(view != null) {
			setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR );
			setForeground(isSelected ? FOREGROUND_SELECTED_COLOR : FOREGROUND_COLOR);
			setFont(getFont().deriveFont(Font.BOLD));
			// The text is plain, not HTML, so the head string is shown exactly as its toString
			// returns it.
			setText(view.getPViewHead().toString());
		} else {
			// A null entry only clears the text; colors and font stay as the last call left them.
			setText("");
		}	
		
		return this;
	}

}
