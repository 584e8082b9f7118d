/*
 * Opens a new PropertiesDialog each time the action fires; initialise and dispose have no state to
 * set up or release.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import it.uniroma1.dis.mastro.protege.dialogs.PropertiesDialog;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;

import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * Show the plugin's properties dialog {@link PropertiesDialog}
 *
 */

public class MastroPropertiesAction extends ProtegeAction{
	
	@SuppressWarnings("unused")
	private JEditorPane displayEditorPane;

	@Override
	public void initialise() throws Exception {	}

	@Override
	public void dispose() throws Exception {}

	@Override
	public void actionPerformed(ActionEvent e) {
		PropertiesDialog pd = new PropertiesDialog();
		pd.setVisible(true);
	}

}
