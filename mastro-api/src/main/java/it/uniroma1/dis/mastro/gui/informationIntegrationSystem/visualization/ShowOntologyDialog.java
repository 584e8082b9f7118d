/*
 * Modal dialog that shows the current system's ontology (TBox) file in a scrollable
 * FormattableTextPane in TBox mode. The parent frame must be a HomeFrame, and init must run before
 * setVisible, which blocks until the dialog closes.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ShowOntologyDialog extends JDialog {

	HomeFrame home; 
	
	public ShowOntologyDialog(JFrame hf) {
		super(hf, "Ontology file");
		home = (HomeFrame) hf;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setSize(1200, 800);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		init();
		setVisible(true);
	}

	private void init() {
		String file =
			home.getInformationIntegrationSystem().getSystem().getOBDASPecification().getTboxFilePath();
		System.out.println(" --> " + file);
		FormattableTextPane onto = new FormattableTextPane(file, FormattableTextPane.TBOX_MODE);
		getContentPane().add(new JScrollPane(onto));
	}
	
}
