/*
 * Parses an ontology XML file on a SwingWorker background thread and, when every symbol used by
 * the current mapping ABox also appears in the new TBox's alphabet, attaches the new TBox to that
 * ABox. done() then runs on the event thread. It installs the TBox in the integration system,
 * refreshes the frame's ontology tree and visualization panel, and rewrites the window title. The
 * background result has three meanings: true means accepted, false means an alphabet mismatch, and
 * null means an exception was already reported in a dialog. Progress moves through 0, 75 and 90,
 * and reaches 100 only in the accepted case.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.InformationIntegrationSystem;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class OntologyLoader extends SwingWorker<Boolean, Void> {

	/**
	 * Starts as the caller's TBox and is replaced by the parsed one. It is put back to the
	 * starting value on a mismatch, and done() reads it only when the result is true.
	 */
	private ITBox tBox;
	private GAVMappingABox aBox;
	private File ontoFile;
	private InformationIntegrationSystem informationIntegrationSystem;
	private HomeFrame  homeFrame;

	public OntologyLoader(ITBox tBox, GAVMappingABox aBox, File file, InformationIntegrationSystem iis, HomeFrame hf) {
		this.tBox = tBox;
		this.aBox = aBox;
		this.ontoFile = file;
		this.informationIntegrationSystem = iis;
		this.homeFrame = hf;
	}

	@Override
	public Boolean doInBackground() {
		setProgress(0);
		ITBox oldTBox = tBox;
		try {
			// Waits one second before parsing; an interrupt during this wait lands in the
			// InterruptedException handler below.
			Thread.sleep(1000);
			TBoxXMLParser parser = new TBoxXMLParser(ontoFile.getAbsolutePath());
			tBox = parser.getTBox();
			setProgress(75);
			// The new TBox is accepted only if its alphabet contains the ABox's whole alphabet.
			// For example, an ABox using {Person, worksFor} against a TBox with {Person, Company}
			// gives false, because worksFor is missing.
			boolean consistent = tBox.getAlphabet().getAlphabetAsCollection().containsAll(this.aBox.getAlphabet().getAlphabetAsCollection());
			if (consistent) {
				this.aBox.setTBox(tBox);
				setProgress(90);
				return true;
			} else {
				this.tBox = oldTBox;
			}
			return false;
		} catch(UnrecognizedTypeException e) {
			// Every handler below does the same thing: it logs the trace, holds progress at 90,
			// shows a failure dialog naming the exception class, and falls through to return null.
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (ConstraintMalformedException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		}
		// null, unlike false, tells done() that the failure dialog has already been shown, so no
		// second message appears.
		return null;
	}

	@Override
	public void done() {
		Toolkit.getDefaultToolkit().beep();
		try {
			// get() returns the background result. Boolean.TRUE.equals treats a null result as not
			// accepted without unboxing it.
			if (Boolean.TRUE.equals(this.get())) {
				informationIntegrationSystem.settBox(tBox);
				this.homeFrame.updateOntologyTree();
				this.homeFrame.resetVisualizationPanel();
				// A title without the ontology marker splits into one piece, so the ontology,
				// mappings and datasource segments are appended. Otherwise the prefix is kept and
				// everything after the mappings marker is reused. For example, "X - ONTOLOGY:
				// a.owl    MAPPINGS: m.xml    DATASOURCE: none" becomes "X - ONTOLOGY: b.owl
				// MAPPINGS: m.xml    DATASOURCE: none".
				if(this.homeFrame.getTitle().split(" - ONTOLOGY: ").length == 1) {
					this.homeFrame.setTitle(this.homeFrame.getTitle() + " - ONTOLOGY: " + this.ontoFile.getName() + "    MAPPINGS: none    DATASOURCE: none");
				} else {
					this.homeFrame.setTitle(this.homeFrame.getTitle().split(" - ONTOLOGY: ")[0] + " - ONTOLOGY: " + this.ontoFile.getName() + "    MAPPINGS: " + this.homeFrame.getTitle().split("    MAPPINGS: ")[1]);
				}
				setProgress(100);
			} else if (this.get() != null) {
				setProgress(90);
				JOptionPane.showMessageDialog(homeFrame, "Loaded mappings inconsistent with new ontology.\n New ontology will be discarded.");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		} catch (ExecutionException e) {
			e.printStackTrace();
			setProgress(90);
			JOptionPane.showMessageDialog(homeFrame, "Loading TBox failed!\nBecause of: " + e.getClass() + "\n" + e.getMessage());
		}
	}
}
