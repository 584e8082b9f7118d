/*
 * Context menu for one class box. It remembers the rendering pane and the class name, and each
 * entry carries an action command. actionPerformed maps that command to a frame opened for this
 * class, or to deletion. Deletion works on the diagram of the selected tab in the main window. It
 * updates the model first, then reruns the prover, then removes the drawing, and it reports prover
 * or file errors in dialogs.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.RenderingPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * Menu aperto dal click destro su una classe del RenderingPane. Le voci aprono le finestre di
 * associazione e IS-A gia' compilate con il nome della classe, oppure eliminano la classe.
 */
public class PopupMenu extends JPopupMenu implements ActionListener {

	public static final String NEW_ASSOCIATION = "NEW_ASSOCIATION";
	public static final String NEW_ISA = "NEW_ISA";
	public static final String DELETE_ASSOCIATION = "DELETE_ASSOCIATION";
	public static final String DELETE_ISA = "DELETE_ISA";
	public static final String DELETE_CLASS = "DELETE_CLASS";
	
	private RenderingPane renderingPane;
	private String className;
	
	public PopupMenu(RenderingPane renderingPane, String className) {
		// The class name also becomes the menu label.
		super(className);
		this.renderingPane = renderingPane;
		this.className = className;
		aggiungiVoce("New Association", NEW_ASSOCIATION);
		aggiungiVoce("New IS-A", NEW_ISA);
		addSeparator();
		aggiungiVoce("Delete Association", DELETE_ASSOCIATION);
		aggiungiVoce("Delete IS-A", DELETE_ISA);
		aggiungiVoce("Delete Class", DELETE_CLASS);
	}
	
	private void aggiungiVoce(String testo, String comando) {
		JMenuItem voce = new JMenuItem(testo);
		voce.setActionCommand(comando);
		voce.addActionListener(this);
		add(voce);
	}
	
	/**
	 * Commands are compared with equals. An unknown command matches no branch and does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(NEW_ASSOCIATION))
			new AssociationFrame(className);
		else if (cmd.equals(NEW_ISA))
			new ISAFrame(className);
		else if (cmd.equals(DELETE_ASSOCIATION))
			new DeleteAssFrame(className);
		else if (cmd.equals(DELETE_ISA))
			new DeleteISAFrame(className);
		else if (cmd.equals(DELETE_CLASS))
			eliminaClasse();
	}
	
	/**
	 * Elimina la classe dal modello, riesegue la verifica formale e toglie il disegno della classe
	 * e dei suoi archi; nessuna finestra di cancellazione e' aperta.
	 */
	private void eliminaClasse() {
		// Needs a selected tab, because its title is the diagram's key in Archive.
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String t = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) Archive.getInstance().getDiagram(t);
		try {
			// The model object is removed first, so the check below and the Alloy input string
			// both see the diagram without the class.
			DeleteClassListener.cancellaOggettoClasse(className);
			ProvingResult r = ClassDiagramController.verificaFormale(dia);
			String input = ClassDiagramController.getAlloyInputString(dia);
			// The drawing is removed using the new input and proof. This happens before the result
			// is tested, so the class disappears even when the diagram turns out unsatisfiable.
			DeleteClassListener.cancellaDisegnoClasse(className, true, input, r.proof);
			renderingPane.repaint();
			if (!r.proven)
				JOptionPane.showMessageDialog(renderingPane, "Unsatisfiable diagram!\n" +
						"Please check prover output in the box below");
		} catch (Err err) {
			JOptionPane.showMessageDialog(renderingPane, err.toString());
		} catch (IOException ioe) {
			// The message names the file as the tab title plus the .als suffix.
			JOptionPane.showMessageDialog(renderingPane, "Cannot read file " + t + ".als");
		}
	}
}
