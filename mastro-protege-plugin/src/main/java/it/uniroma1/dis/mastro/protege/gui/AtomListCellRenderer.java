/*
 * Renders each Atom of a JList as a bold, left-aligned label whose background and foreground swap
 * on selection. When it is built with a MappingAssertion, it removes that mapping's ID plus an
 * underscore from the atom's text, so the atom reads without the mapping prefix. The same JLabel
 * is returned for every cell, so each call has to set again whatever earlier cells changed.
 */
package it.uniroma1.dis.mastro.protege.gui;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Implementation of a {@link ListCellRenderer} meant to render {@link Atom Atoms}.
 */
public class AtomListCellRenderer extends JLabel implements ListCellRenderer<Atom> {

    private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
    private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);
    private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
    private static final Color FOREGROUND_SELECTED_COLOR = new Color(255, 255, 255);

    /**
     * Mapping whose ID prefix is stripped from atom text; when null, atoms show their full
     * toString.
     */
    private MappingAssertion mapping;

    /**
     * Creates a new {@link ListCellRenderer ListCellRenderer} meant to render {@link Atom Atoms}.
     */
    public AtomListCellRenderer(MappingAssertion mapping) {
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        // Without opacity the JLabel would not paint the per-cell background set below.
        setOpaque(true);
        this.mapping = mapping;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Atom> list, Atom value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null) {
            setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
            setForeground(isSelected ? FOREGROUND_SELECTED_COLOR : FOREGROUND_COLOR);
            // The font is derived from the current one, and bold of bold stays bold, so repeated
            // calls leave it unchanged.
            setFont(getFont().deriveFont(Font.BOLD));
            if (this.mapping != null) {
            	// With mapping ID "M1", the text "M1_x(a)" becomes "x(a)"; String.replace removes
            	// every occurrence, not just the leading one.
            	setText(value.toString().replace(mapping.getID()+"_", ""));
            }
            else {
            	setText(value.toString());
            }
            
        }
        else {
            // Only the text is reset, so colours and font keep the previous cell's values.
            setText("");
        }
        return this;
    }

}
