package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Implementation of a custom UI for all {@link javax.swing.JComboBox JComboBox} in this Protege plugin.
 * It extends {@link javax.swing.plaf.basic.BasicComboBoxUI BasicComboBoxUI} in order to customize the rendering of the arrow button.
 */
public class JComboBoxUI extends BasicComboBoxUI {

	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	private static final Color BACKGROUND_FOCUSED_COLOR = new Color(111, 10, 25);
	private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
	private static final Border INNER_BORDER = BorderFactory.createMatteBorder(0, 2, 0, 0, BACKGROUND_COLOR);
	
    static {
        // This runs once, when the class loads. It changes global UIManager defaults for every
        // combo box created afterwards, not only those using this UI.
        UIManager.put("ComboBox.background", new ColorUIResource(BACKGROUND_COLOR));
        UIManager.put("ComboBox.foreground", new ColorUIResource(FOREGROUND_COLOR));
        UIManager.put("ComboBox.selectionBackground", new ColorUIResource(BACKGROUND_COLOR));
        UIManager.put("ComboBox.selectionForeground", new ColorUIResource(FOREGROUND_COLOR));
        UIManager.put("JTextField.background", new ColorUIResource(BACKGROUND_COLOR));
    }

    /**
     * Creates a new instance of {@link javax.swing.plaf.basic.BasicComboBoxUI BasicComboBoxUI}
     * with a custom {@link javax.swing.border.Border Border} updated on the received combo box.
     * @param comboBox the combo box used to update the border
     */
    public JComboBoxUI(JComboBox<?> comboBox) {
    	// The existing border is wrapped, so the outer look is kept and a 2-pixel white strip is
    	// added inside it on the left.
    	comboBox.setBorder(BorderFactory.createCompoundBorder(comboBox.getBorder(), INNER_BORDER));
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicComboBoxUI#createArrowButton()
     */
    @Override
    protected JButton createArrowButton() {
        // The icon is loaded from the classpath through the class loader, so the image must ship
        // at this path.
        JButton button = new JButton(new ImageIcon(getClass().getClassLoader().getResource("it/uniroma1/dis/mastro/protege/gui/ic_keyboard_arrow_down_black_18dp.png")));
        // The button is square and uses the combo height at the time it is created.
        button.setSize(new Dimension(comboBox.getHeight(), comboBox.getHeight()));
        button.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(220, 220, 220)));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicComboBoxUI#paintCurrentValueBackground(java.awt.Graphics, java.awt.Rectangle, boolean)
     */
    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
        // Painting happens only when the combo has focus, its popup is closed and the arrow button
        // exists. super is not called, so the default focused background is never painted.
        if (hasFocus && !isPopupVisible(comboBox) && arrowButton != null) {
            g.setColor(BACKGROUND_FOCUSED_COLOR);

            Insets buttonInsets = arrowButton.getInsets();

            // The strip heights come from the arrow button's insets. For example, a top inset of 5
            // gives a 3-pixel strip starting 2 pixels in. Insets of 2 or less draw nothing.
            if (buttonInsets.top > 2) {
                g.fillRect(bounds.x + 2, bounds.y + 2, bounds.width - 3, buttonInsets.top - 2);
            }
            if (buttonInsets.bottom > 2) {
                g.fillRect(bounds.x + 2, bounds.y + bounds.height - buttonInsets.bottom, bounds.width - 3, buttonInsets.bottom - 2);
            }
        }
    }

}
