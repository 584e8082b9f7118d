/*
 * Responds to the "Save" command from any of the five mapping graph pane types by showing a
 * message dialog over that pane stating that saving is not yet implemented. Nothing is written and
 * no state changes. The five constructors only differ in the static type of the pane they accept.
 */
package it.uniroma1.dis.mastro.gui.visualization.graphPanes.listeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.FormattableTextPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.AttributeGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.ConceptGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.RoleGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.SingleMapGraphPane;
import it.uniroma1.dis.mastro.gui.visualization.graphPanes.TabGraphPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Actions for the Save Button
 *
 */
public class SaveButtonListener implements ActionListener {

	private FormattableTextPane queryArea;
	/**
	 * Stored as JPanel so every constructor can share it; it is used only as the dialog's parent.
	 */
	private JPanel parentPane;
	
	/**
	 * Each overload stores the text pane and the owning pane unchanged.
	 */
	public SaveButtonListener(FormattableTextPane qa, SingleMapGraphPane parentPane){
		this.queryArea = qa;
		this.parentPane = parentPane;
	}
	
	public SaveButtonListener(FormattableTextPane queryArea,
			ConceptGraphPane conceptGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = conceptGraphPane;
	}
	
	public SaveButtonListener(FormattableTextPane queryArea,
			AttributeGraphPane parentattributeGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentattributeGraphPane;
	}
	
	public SaveButtonListener(FormattableTextPane queryArea,
			RoleGraphPane parentRoleGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentRoleGraphPane;
	}
	
	public SaveButtonListener(FormattableTextPane queryArea,
			TabGraphPane parentTabGraphPane) {
		this.queryArea = queryArea;
		this.parentPane = parentTabGraphPane;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts only on the exact "Save" command; any other command reaching this listener does
		// nothing.
		if(e.getActionCommand().equals("Save")){			
			JOptionPane.showMessageDialog(parentPane, "Saving is not yet implemented!");
		}
	}

}
