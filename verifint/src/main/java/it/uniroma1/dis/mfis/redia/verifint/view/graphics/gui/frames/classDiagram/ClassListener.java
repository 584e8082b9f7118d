/*
 * Handles the two buttons of the class-creation window, ClassFrame. On OK, it reads the class name
 * and the attribute and operation tables, rejects an empty or duplicate name, and adds the class
 * to the diagram of the selected tab through ClassDiagramController. It then runs the formal
 * check, draws the class box and updates the tab's text areas. Each helper looks the diagram up
 * again by the selected tab's title, so that tab must stay selected for the whole call. Failures
 * reach the user as dialogs showing the exception message.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Drawable;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Figure;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Frame;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Label;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.RenderingPane;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.UnspecifiedParameterException;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ClassListener implements ActionListener {
	
	public static final String OK = "OK";
	public static final String ANNULLA = "ANNULLA";
	
	private ClassFrame frame;
	
	public ClassListener(ClassFrame frame){
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent evento) {
		String s = evento.getActionCommand();
		// The == test compares references, so this matches only when the button's action command
		// is this same OK constant object.
		if(s == OK){
			try {
            	aggiungiClasse();
            } 
            catch (UnspecifiedParameterException e){
            	JOptionPane.showMessageDialog(frame, e.message);
            }
			catch (Err e) {
				JOptionPane.showMessageDialog(frame, e.toString());
			}
		}
		if (s == ANNULLA)
			frame.dispose();
	}

	
	/*	
	 * Aggiunge la classe descritta dai dati inseriti nella finestra, al model e 
	 * al rendering engine.
	 */
	private void aggiungiClasse() throws UnspecifiedParameterException, Err {
		
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		// Diagrams in the Archive are keyed by the title of their tab.
		String t = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) a.getDiagram(t);
		String nome = frame.nomeTxt.getText();
		ArrayList<String[]> attributi = new ArrayList<String[]>();
		ArrayList<String> operazioni = new ArrayList<String>();
		
		// A null or empty name skips all the work and falls through to the "Invalid class name"
		// exception.
		if ((nome != null) && !nome.equals("")){
			
			if (ClassDiagramController.existComponent(dia, nome)){
				throw new UnspecifiedParameterException("Class "+nome+" already exists!");
			}
			
			// estraiamo i dati dalle tabelle degli attributi e delle operazioni
			for (int i = 0; i < frame.attrPnl.table.getRowCount(); i++){
				String na = (String) frame.attrPnl.table.getValueAt(i, 0);
				String ti = (String) frame.attrPnl.table.getValueAt(i, 1);
				String molt = (String) frame.attrPnl.table.getValueAt(i, 2);
				String vis = (String) frame.attrPnl.table.getValueAt(i, 3);
				// Maps visibility names to symbols: public becomes "+", private "-", protected "*"
				// and package "#". Any other value is kept as it is.
				if (vis.equals("public"))
					vis = "+";
				else if (vis.equals("private"))
					vis = "-";
				else if (vis.equals("protected") )
					vis = "*";
				else if (vis.equals("package"))
					vis = "#";
					
				String[] attributo = {na, ti, molt, vis};
				attributi.add(attributo);
				// The row is already in the list when this check throws, but the throw aborts
				// before creaClasse, so nothing reaches the model.
				if ((na == null) || na.equals(""))
					throw new UnspecifiedParameterException("Invalid attribute name");
			}
			
			// Only column 0 of each operation row is read. Empty entries are kept here and skipped
			// later by riquadro.
			for (int i = 0; i < frame.operPnl.table.getRowCount(); i++){
				String na = (String) frame.operPnl.table.getValueAt(i, 0);
				operazioni.add(na);
			}
			
			// The model changes before the prover runs. Every later failure therefore leaves the
			// class in the model, with the archive marked unsaved.
			creaClasse(nome, attributi, operazioni);
			
			ProvingResult r;
			try {
				r = provaFormale();
			} catch (Err e) {
				// The class is already in the model, so it is drawn before the error is reported.
				disegnaClasse(nome, attributi, operazioni, "", e.toString());
				throw e;
			}

			String inp = "";
			try {
				inp = ClassDiagramController.getAlloyInputString(dia);
			} catch (IOException e) {
				// If the Alloy input cannot be read, the box is still drawn, with an empty input
				// area, before the error is reported.
				disegnaClasse(nome, attributi, operazioni, inp, r.proof);
				throw new UnspecifiedParameterException("Cannot read file " + t + ".als");
			}
			
			disegnaClasse(nome, attributi, operazioni, inp, r.proof);

			// An unprovable diagram still keeps the new class, both drawn and modelled; the user
			// only gets the message.
			if (!r.proven){
				throw new UnspecifiedParameterException("Unsatisfiable diagram!\n" +
					"Please check prover output in the box below");
			}
		}
		else {
			throw new UnspecifiedParameterException("Invalid class name");
		}
	}
	
	
	private void creaClasse(String nome, ArrayList<String[]> attributi, ArrayList<String> operazioni){
		
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String t = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) a.getDiagram(t);
		
		ClassDiagramController.costruisciClasse(dia, nome, attributi, operazioni);
		a.setUnsaved(true);
	}
	
	/**
	 * Builds the class box at p: the bold name, an empty Figure, the attribute lines,
	 * another empty Figure, and then the operations. The empty Figures split the box into its
	 * three sections. PrincipaleFrame draws the classes of a reopened diagram with it too.
	 */
	static Frame riquadro(Point p, String nome, ArrayList<String[]> attributi, ArrayList<String> operazioni){
		
		Frame f = new Frame(p);
		Label l = new Label(nome);
		l.setFont(RenderingPane.BOLD_FONT);
		l.setTextAlignment(Label.ALIGNMENT_CENTER);
		f.getFigure().add(l);
		f.getFigure().add(new Figure());
		for (String[] a : attributi){
			String testo = "";
			// For example, the row {"age", "Integer", "1", "+"} becomes "+ age: Integer (1)".
			testo = a[3]+" "+a[0]+": "+a[1]+" ("+a[2]+")";
			Label la = new Label(testo);
			f.getFigure().add(la);
		}
		f.getFigure().add(new Figure());
		for (String s : operazioni){
			// Empty operation names add no line to the box.
			if (!s.equals("")){
				Label la = new Label(s);
				f.getFigure().add(la);
			}
		}
		return f;
	}
	
	private void disegnaClasse(String nome, ArrayList<String[]> attributi, ArrayList<String> operazioni, String inp, String out){
		
		ContentTabPane ctp = (ContentTabPane) PrincipaleFrame.getJTP().getSelectedComponent();
		HashSet<Drawable> drawObj = ctp.getDrawableObj();
		RenderingPane rp = ctp.getRenderingPane();
		// New boxes always start at (20, 20), so several new classes overlap until they are moved.
		Frame f = riquadro(new Point(20, 20), nome, attributi, operazioni);
		
		// drawObj is the tab's own set, so adding to it changes the tab's state directly, before
		// it is handed to the rendering pane.
		drawObj.add(f);
		rp.setDrawableObjects(drawObj);
		ctp.setRenderingPane(rp);
		ctp.repaint();
		
		ctp.updateComponentsArea(ContentTabPane.CLASS_TYPE, nome);
		ctp.updateAlloyOutArea(out); 
		ctp.updateAlloyInArea(inp);
		
		// Every path that draws the class closes the window, while exceptions thrown before
		// drawing leave it open for correction.
		frame.dispose();
	}
	
	
	private ProvingResult provaFormale() throws Err {
		
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String t = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) a.getDiagram(t);
		
		return ClassDiagramController.verificaFormale(dia);
	}

}
