/*
 * Handles the OK and Cancel buttons of an AssociationFrame. On OK it validates the classes, the
 * name and the four cardinality fields, then adds the association to the class diagram of the tab
 * selected in PrincipaleFrame. It then runs the formal proof on that diagram and draws the new
 * edge together with the prover input and output. Each helper looks the diagram up again by the
 * selected tab title through the Archive singleton, so the selection must not change in between.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Drawable;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Edge;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Figure;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Frame;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Label;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.RenderingPane;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.UnspecifiedParameterException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class AssociationListener implements ActionListener {
	private AssociationFrame frame;
	final static public String OK = "OK", ANNULLA = "ANNULLA";

	public AssociationListener(AssociationFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent evento) {
		String command = evento.getActionCommand();
		if (command == OK) {
			try {
				aggiungiAssociazione();
			} catch (UnspecifiedParameterException e) {
				// Validation failures arrive here as UnspecifiedParameterException and are shown
				// as a dialog, leaving the frame open unless drawing has already disposed it.
				JOptionPane.showMessageDialog(frame, e.message);
			} catch (Err e) {
				JOptionPane.showMessageDialog(frame, e.toString());
			}
		}
		if (command == ANNULLA)
			frame.dispose();
	}

	private void aggiungiAssociazione() throws UnspecifiedParameterException, Err {
		Archive arc = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String titolo = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram scCor = (CCDDiagram) arc.getDiagram(titolo);
		String name = frame.nomeAssTxt.getText();
		String[] classes = new String[2];
		String c1 = frame.clTxt1.getText();
		String c2 = frame.clTxt2.getText();
		// Both class names must be filled in and exist in the diagram, and the same name between
		// the same pair of classes is refused, all before the diagram is changed.
		if (c1.equals("") || c2.equals(""))
			throw new UnspecifiedParameterException("Class field empty!");
		if (!ClassDiagramController.existComponent(scCor, c1) || !ClassDiagramController.existComponent(scCor, c2))
			throw new UnspecifiedParameterException("Class does not exist!");
		classes[0] = c1;
		classes[1] = c2;
		if (ClassDiagramController.existAssociation(scCor, name, classes))
			throw new UnspecifiedParameterException(
					"Association already exist!\n Change name or abort.");
		boolean simple = frame.simpleBtn.isSelected();
		boolean oriented = frame.orientedBtn.isSelected();
		String min1 = frame.carMinTxt1.getText(), max1 = frame.carMaxTxt1.getText();
		String min2 = frame.carMinTxt2.getText(), max2 = frame.carMaxTxt2.getText();
		// A max of "*" becomes Multiplicity.UNBOUNDED, and every other value must parse as a
		// short. For example, min "0" with max "*" gives Multiplicity(0, UNBOUNDED), while "40000"
		// is outside the short range, throws NumberFormatException and ends the method after a
		// dialog with nothing added.
		if (min1.equals("") || max1.equals("") || min2.equals("") || max2.equals(""))
			throw new UnspecifiedParameterException("Cardinality required!");
		Multiplicity[] car = new Multiplicity[2];
		/* ---cast cardinalita' da stringhe a short */
		try {
			short minForI1Short = Short.parseShort(min1);
			short minForI2Short = Short.parseShort(min2);
			short maxForI1Short, maxForI2Short;
			if (max1.equals("*"))
				maxForI1Short = Multiplicity.UNBOUNDED;
			else
				maxForI1Short = Short.parseShort(max1);
			if (max2.equals("*"))
				maxForI2Short = Multiplicity.UNBOUNDED;
			else
				maxForI2Short = Short.parseShort(max2);
			Multiplicity c1Mult = new Multiplicity(minForI1Short, maxForI1Short);
			Multiplicity c2Mult = new Multiplicity(minForI2Short, maxForI2Short);
			car[0] = c1Mult;
			car[1] = c2Mult;
		} catch (NumberFormatException e) { // cast non riuscito
			JOptionPane.showMessageDialog(frame, "Impossible casting cardinality");
			return;
		}
		String[] rel = new String[2];
		rel[0] = frame.ruTxt1.getText();
		rel[1] = frame.ruTxt2.getText();
		// The association enters the diagram before provaFormale, so both the proof and the Alloy
		// input string include it.
		creaAssociazione(classes, name, car, rel);
		ProvingResult pr = null;
		String inputAlloy = "";
		// An Err from the proof still reaches the finally block, which draws the edge with empty
		// input and output before the Err propagates; an IOException while reading the input also
		// draws it, with the proof text.
		try {
			pr = provaFormale();
			inputAlloy = ClassDiagramController.getAlloyInputString(scCor);
		} catch (IOException e) {
			throw new UnspecifiedParameterException("Cannot read file " + titolo + ".als");
		} finally {
			// The edge is drawn even when the proof fails or cannot run, so the diagram matches
			// the model and the prover output can be inspected.
			disegnaAssociazione(name, classes, car, simple, oriented, inputAlloy, pr == null ? "" : pr.proof);
		}
		if (!pr.proven)
			throw new UnspecifiedParameterException(
					"Unsatisfiable diagram!\nPlease check prover output in the box below");
	}

	/**
	 * Changes the diagram of the selected tab through ClassDiagramController and marks the archive
	 * unsaved.
	 */
	private void creaAssociazione(String[] classes, String name, Multiplicity[] mu, String[] rel) {
		Archive arc = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String titolo = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram scCor = (CCDDiagram) arc.getDiagram(titolo);
		ClassDiagramController.costruisciAssociazione(scCor, classes, name, mu, rel);
		// mette l'archive in stato non salvato
		arc.setUnsaved(true);
	}

	private void disegnaAssociazione(String name, String[] classes, Multiplicity[] mu, boolean simple,
			boolean oriented, String inputAlloy, String outputAlloy) {
		// The edge is added to the live drawable set of the selected ContentTabPane, which is then
		// handed back to its RenderingPane.
		ContentTabPane content = (ContentTabPane) PrincipaleFrame.getJTP().getSelectedComponent();
		HashSet hs = content.getDrawableObj();
		RenderingPane render = content.getRenderingPane();
		// per prendere target e source dell'edge
		Frame target = null, source = null;
		Iterator i = hs.iterator();
		Drawable temp = null;
		// A Frame becomes source when one of its Labels reads classes[0] and target when one reads
		// classes[1]. For a class linked to itself both ends are the same Frame, and if several
		// frames match, the last one in HashSet order wins.
		while (i.hasNext()) {
			temp = (Drawable) i.next();
			if (temp instanceof Frame) {
				Frame fr = (Frame) temp;
				Iterator ik = fr.getFigure().iterator();
				Figure f = null;
				while (ik.hasNext()) {
					f = (Figure) ik.next();
					if (f instanceof Label) {
						Label l = (Label) f;
						String text = l.getText();
						if (text.equals(classes[0]))
							source = fr;
						if (text.equals(classes[1]))
							target = fr;
					}

				}

			}
		}
		// costruisco l'edge
		Edge e = new Edge(source, target);
		if (simple)
			e.setStyle(Edge.STYLE_SIMPLEASSOCIATION);
		// If both boxes are selected, STYLE_HAS overrides STYLE_SIMPLEASSOCIATION. If neither is
		// selected, the edge keeps its default style.
		if (oriented)
			e.setStyle(Edge.STYLE_HAS);
		// For example "Person" and "Car" give "Person-Car", which is used as the listed component
		// name when the association name is empty.
		String nomeClass = classes[0] + "-" + classes[1];
		e.setLabelName(name);
		e.setNomeAss(name);
		e.setNomeClass(nomeClass);
		String sMu1 = mu[0].toString();
		String sMu2 = mu[1].toString();
		e.setMultiplicity(0, sMu1);
		e.setMultiplicity(1, sMu2);
		hs.add(e);
		render.setDrawableObjects(hs);
		// setto il rendering pane a content in attesa degli altri elementi
		content.setRenderingPane(render);
		content.repaint();
		String cName;
		if (name.equals(""))
			cName = nomeClass;
		else
			cName = name;
		// These areas are refreshed and the frame is disposed on every call, even when the proof
		// then reports an unsatisfiable diagram.
		content.updateComponentsArea(ContentTabPane.ASSOCIATION_TYPE, cName);
		content.updateAlloyOutArea(outputAlloy);
		content.updateAlloyInArea(inputAlloy);
		this.frame.dispose();
	}

	/**
	 * Any Err raised by the prover is left to the caller.
	 */
	private ProvingResult provaFormale() throws Err {
		Archive arc = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String titolo = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram scCor = (CCDDiagram) arc.getDiagram(titolo);
		return ClassDiagramController.verificaFormale(scCor);
	}
}
