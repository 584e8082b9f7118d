/*
 * Renders OWL entities in a JList with an icon picked by entity kind and text produced by
 * Protege's OWLModelManagerEntityRenderer. getListCellRendererComponent sets selection-dependent
 * colours, a bold 12-point dialog font, the icon from getEntityIcon and the text from
 * getEntityText on one reused label.
 */
package it.uniroma1.dis.mastro.protege.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.protege.editor.owl.ui.renderer.OWLClassIcon;
import org.protege.editor.owl.ui.renderer.OWLDataPropertyIcon;
import org.protege.editor.owl.ui.renderer.OWLModelManagerEntityRenderer;
import org.protege.editor.owl.ui.renderer.OWLObjectPropertyIcon;
import org.semanticweb.owlapi.model.OWLEntity;

/**
 * Implementation of a {@link ListCellRenderer} meant to render OWL entities.
 */
public class OWLEntityCellRenderer extends JLabel implements ListCellRenderer<OWLEntity> {

    private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
    private static final Color BACKGROUND_SELECTED_COLOR = new Color(111, 10, 25);
    private static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
    private static final Color FOREGROUND_SELECTED_COLOR = new Color(255, 255, 255);
    
    /**
     * Supplied by the caller and consulted for every non-null cell to turn an entity into its
     * display text.
     */
    private OWLModelManagerEntityRenderer owlEntityRenderer;

    /**
     * Creates a new {@link ListCellRenderer ListCellRenderer} meant to render OWL entities.
     */
    public OWLEntityCellRenderer(OWLModelManagerEntityRenderer owlModelManagerEntityRenderer) {
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setOpaque(true);
        this.owlEntityRenderer = owlModelManagerEntityRenderer;
    }

    /**
     * Checks class first, then object property; every other entity kind, including data properties
     * and any non-property entity, falls through to the data property icon.
     */
    private Icon getEntityIcon(OWLEntity entity) {
        if (entity.isOWLClass()) {
            return new OWLClassIcon(OWLClassIcon.Type.PRIMITIVE);
        }
        else if (entity.isOWLObjectProperty()) {
            return new OWLObjectPropertyIcon();
        }
		return new OWLDataPropertyIcon();    	
    }
    
    private String getEntityText(OWLEntity entity) {
    	// Display text is whatever the Protege renderer returns, so it follows that renderer's
    	// naming settings.
    	return owlEntityRenderer.render(entity);
    }

	@Override
	public Component getListCellRendererComponent(JList list, OWLEntity entity, int index, boolean isSelected, boolean cellHasFocus) {
	    if (entity != null) {
	        setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
	        setForeground(isSelected ? FOREGROUND_SELECTED_COLOR : FOREGROUND_COLOR);
	        // Built fresh each call, not derived, so the font never depends on the previous cell.
	        setFont(new Font(Font.DIALOG, Font.BOLD, 12));
	        setIcon(getEntityIcon(entity));
	        setText(getEntityText(entity));
	    }
	    else {
	    	// The icon must be reset too, or the previous entity's icon would stay on an empty
	    	// cell.
	    	setIcon(null);
	        setText("");
	    }
	    return this;
	}

}
