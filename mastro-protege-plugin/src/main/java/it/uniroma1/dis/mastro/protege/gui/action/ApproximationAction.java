/*
 * Opens the approximation results dialog using the state the reasoner left in MastroHub. When that
 * state is missing, it shows an error asking the user to start the reasoner first.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.dialogs.ResultsDialog;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * Show the view {@link ResultsDialog#showApproximationDialog} with approximated axioms. 
 *
 */
public class ApproximationAction extends ProtegeAction {
	
	@SuppressWarnings("unused")
	private JEditorPane displayEditorPane;

	@Override
	public void initialise() throws Exception {
	}

	@Override
	public void dispose() throws Exception {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only rej, app and trans are checked; tbox is passed as found, even if null.
		if(MastroHub.rej!=null && MastroHub.app!=null && MastroHub.trans!=null)
			ResultsDialog.showApproximationDialog(MastroHub.tbox, MastroHub.rej, MastroHub.app,  MastroHub.trans);
		else
			MastroDialog.showMessage("Attention!", "Start mastro reasoner first.", JOptionPane.ERROR_MESSAGE);

	}

}
