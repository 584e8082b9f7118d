/*
 * Draws each mapping assertion as a bold HTML label. It shows an icon chosen from the mapping
 * head, then the ID, the head predicate as Protégé renders it, a left arrow and the cleaned body,
 * all inside brackets. One label instance is reset and returned for every cell, so each call must
 * set every property it depends on. Invalid mappings are struck through and show a marker in place
 * of their ID.
 */
package it.uniroma1.dis.mastro.protege.gui;

import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.MappingAssertion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.protege.editor.owl.model.OWLModelManager;
import org.protege.editor.owl.ui.renderer.OWLClassIcon;
import org.protege.editor.owl.ui.renderer.OWLDataPropertyIcon;
import org.protege.editor.owl.ui.renderer.OWLObjectPropertyIcon;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLEntity;

public class OntologyPredicateMappingListCellRenderer extends JLabel implements ListCellRenderer<MappingAssertion> {

	//Colors
	private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	/**
	 * Selected rows use this dark red background, and the unselected ID color is the same value.
	 * When a row is selected, its text switches to white or light gray so it stays readable.
	 */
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
	private static final String SEPARATOR = "  &larr;  ";
	
	/**
	 * Supplies the entity finder and entity renderer that turn the head predicate name into its
	 * display form. getMappingText calls it for every non-null cell, so it must be non-null.
	 */
	private OWLModelManager owlModelManager;
	
	public OntologyPredicateMappingListCellRenderer(OWLModelManager owlModelManager) {
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(true);
		
		this.owlModelManager = owlModelManager;
	}
	
	private Icon getMappingIcon(MappingAssertion mapping) {
		// Arity 1 gets the class icon, and arity 2 with a FunctionTerm as its second term gets the
		// object property icon. Every other case falls through to the data property icon,
		// including arity 2 with any other second term.
		if(mapping.getHead().getPredicate().getArity() == 1) {
			return new OWLClassIcon(OWLClassIcon.Type.PRIMITIVE);
		} else if (mapping.getHead().getPredicate().getArity() == 2 && mapping.getHead().getTerms().get(1) instanceof FunctionTerm) {
			return new OWLObjectPropertyIcon();
		} else {
			return new OWLDataPropertyIcon();
		}
	}
	
	private String getMappingText(MappingAssertion mapping, boolean isSelected) {
		Color idColor = isSelected ? FOREGROUND_ID_SELECTED_COLOR : FOREGROUND_ID_COLOR;
		Color mappingColor = isSelected ? FOREGROUND_MAPPING_SELECTED_COLOR : FOREGROUND_MAPPING_COLOR;
		Color sepColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		Color viewColor = isSelected ? FOREGROUND_VIEW_SELECTED_COLOR : FOREGROUND_VIEW_COLOR;
		Color bracketColor = isSelected ? FOREGROUND_SEPARATOR_SELECTED_COLOR : FOREGROUND_SEPARATOR_COLOR;
		
		// The predicate name is looked up as an IRI, and a null or empty result falls back to the
		// raw name. When several entities share the IRI, the first one the iterator yields is
		// rendered.
		Set<OWLEntity> entities = owlModelManager.getOWLEntityFinder().getEntities(IRI.create(mapping.getHead().getPredicate().getName()));
		String entityRen;

		if (entities == null || entities.iterator() == null || !entities.iterator().hasNext()) {
			entityRen = mapping.getHead().getPredicate().getName();
		} else {
			entityRen = owlModelManager.getOWLEntityRenderer().render(entities.iterator().next());
		}
		
		// Colors are written as hex, so (111, 10, 25) becomes #6F0A19. For an invalid mapping the
		// whole text sits in one strike-through tag, and the ID segment reads INVALID MAPPING.
		return String.format(
				"<html>" + 
				(mapping.isValid() ? "" : "<s>") +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" +
				"<font color='%s'>%s</font>" + 
				"<font color='%s'>%s</font>" + 
				"<font color='%s'>%s</font>" +
				(mapping.isValid() ? "" : "</s>") +
				"</html>", 
				String.format("#%02X%02X%02X", idColor.getRed(), idColor.getGreen(), idColor.getBlue() ), 
				mapping.isValid() ? mapping.getID() : "INVALID MAPPING", 
				String.format("#%02X%02X%02X", bracketColor.getRed(), bracketColor.getGreen(), bracketColor.getBlue() ),
				" [",
				String.format("#%02X%02X%02X", mappingColor.getRed(), mappingColor.getGreen(), mappingColor.getBlue() ),
				entityRen,
				String.format("#%02X%02X%02X", sepColor.getRed(), sepColor.getGreen(), sepColor.getBlue() ),
				SEPARATOR,
				String.format("#%02X%02X%02X", viewColor.getRed(), viewColor.getGreen(), viewColor.getBlue() ),
				renameMappingBody(mapping),
				String.format("#%02X%02X%02X", bracketColor.getRed(), bracketColor.getGreen(), bracketColor.getBlue() ),
				"]"
		);
		
	}
	
	/**
	 * Drops every square bracket and every "<ID>_" substring, so ID "m1" turns "m1_v(x)" into
	 * "v(x)". The result is HTML-escaped, so angle brackets in the body show as text.
	 */
	private String renameMappingBody(MappingAssertion mapping) {
		// Ampersands are escaped before angle brackets, so the & of each new &lt; or &gt; is not
		// escaped a second time.
		return mapping.getBody().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(mapping.getID() + "_", "")
					.replace("&", "&amp;")
					.replace("<", "&lt;")
					.replace(">", "&gt;");
	}

	@Override
	public Component getListCellRendererComponent(JList list, MappingAssertion mapping, int index, boolean isSelected, boolean cellHasFocus) {
		if(mapping != null) {
			setBackground(isSelected ? BACKGROUND_SELECTED_COLOR : BACKGROUND_COLOR);
			setFont(getFont().deriveFont(Font.BOLD));
			setIcon(getMappingIcon(mapping));
			// No foreground is set here; text colors come only from the font tags that
			// getMappingText builds.
			setText(getMappingText(mapping, isSelected));
		} else {
			// A null cell clears the icon and text but keeps the background from the previous
			// render.
			setIcon(null);
			setText("");
		}
		return this;
	}
}
