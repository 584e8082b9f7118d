package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A text field for search and input boxes that shows a grey hint (for example "Search view
 * name...") while it is empty and not focused. The hint is only painted: getText() returns the
 * typed text alone, so an empty field reads as "".
 */
public class JSearchTextField extends JTextField implements FocusListener {

	private static final long serialVersionUID = 2453466297467426931L;

	private static final Color COLOR_HINT = new Color(150, 150, 150);

	private final String hint;

	public JSearchTextField() {
		this("");
	}

	public JSearchTextField(String hint) {
		super();
		this.hint = hint;
		addFocusListener(this);
	}

	public String getHint() {
		return hint;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getText().isEmpty() && !hasFocus() && hint != null && !hint.isEmpty()) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setColor(COLOR_HINT);
			g2.setFont(getFont());
			Insets insets = getInsets();
			int baseline = insets.top + (getHeight() - insets.top - insets.bottom + g2.getFontMetrics().getAscent()
					- g2.getFontMetrics().getDescent()) / 2;
			g2.drawString(hint, insets.left, baseline);
			g2.dispose();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		repaint();
	}
}
