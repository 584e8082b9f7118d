/*
 * Renders OWLAxiom entries of a JList as HTML text built from each axiom's toString, in a
 * monospaced font with alternating row backgrounds and a selection highlight. getText produces the
 * escaped, colour-tagged HTML and getListCellRendererComponent chooses the background before
 * setting that text on a single reused label.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.semanticweb.owlapi.model.OWLAxiom;

/**
 * Implementation of a {@link ListCellRenderer} meant to render {@link OWLAxiom OWLAxioms}.
 */
public class OWLAxiomListCellRenderer extends JLabel implements ListCellRenderer<OWLAxiom> {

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
 

    /**
     * Creates a new {@link ListCellRenderer} meant to render {@link OWLAxiom OWLAxioms}.
     */
    public OWLAxiomListCellRenderer() {
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setOpaque(true);
    }
    
    /**
     * The axiom text "SubClassOf(<A> <B>)" becomes "SubClassOf(&lt;A&gt; &lt;B&gt;)" so HTML
     * parsing does not swallow the brackets; the colour is rendered as hex, e.g. "#000000" when
     * unselected.
     */
    public String getText(OWLAxiom axiom, boolean isSelected) {
        Color queryColor = isSelected ? FOREGROUND_QUERY_SELECTED_COLOR : FOREGROUND_QUERY_COLOR;
        return String.format("<html><font color='%s'>%s</font></html>", String.format("#%02X%02X%02X", queryColor.getRed(), queryColor.getGreen(), queryColor.getBlue()), axiom.toString().replace("<", "&lt;").replace(">", "&gt;"));
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends OWLAxiom> list, OWLAxiom axiom, int index, boolean isSelected, boolean cellHasFocus) {
        if (axiom != null) {
            // Even indexes use one background and odd ones Color(240, 240, 240), giving striped
            // rows.
            if (index % 2 == 0) {
                setBackground(Color.WHITE);
            } else {
                setBackground(new Color(240, 240, 240));
            }
            // Must follow the striping so that selection wins.
            if (isSelected) {
                setBackground(BACKGROUND_SELECTED_COLOR);
            }
            // A new 12-point monospaced font is created on each call rather than derived from the
            // current one.
            setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            setText(getText(axiom, isSelected));
        } else {
            // A null cell clears icon and text only.
            setIcon(null);
            setText("");
        }
        return this;
    }

}
