/*
 * Defines a Swing panel subclass that holds a titled-border field and four fixed colors; the
 * constructor adds no components and getAsses returns null, so this class never builds any list
 * content or assertions.
 */
package it.uniroma1.dis.mastro.protege.panels;

import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;

import java.awt.Color;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ConstraintsListsPanel extends JPanel {

	private static final long serialVersionUID = 5792952582006615309L;

	private TitledBorder 
		border;

	private static final Color
		COLOR_BLACK 	= new Color(0, 0, 0),
		COLOR_GREY		= new Color(220, 220, 220),
		COLOR_RED		= new Color(111, 10, 25),
		COLOR_WHITE		= new Color(255, 255, 255);

	public ConstraintsListsPanel() {

		for(int i = 0; i < 3; i++) {
			
		}
	}

	public Collection<ITBoxAssertion> getAsses(){
		return null;
		
	}

}
