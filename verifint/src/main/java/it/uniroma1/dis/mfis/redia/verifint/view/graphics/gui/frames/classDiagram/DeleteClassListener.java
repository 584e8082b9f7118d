package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * DeleteClassListener è l'ascoltatore della finestra DeleteClassFrame che serve a eliminare una classe
 * 
 */
public class DeleteClassListener implements ActionListener {

	/**
	 * Held in a static field for the static drawing helper; each listener also keeps its own
	 * frame for its dialogs and dispose calls.
	 */
	private static DeleteClassFrame frame;
	private final DeleteClassFrame ownFrame;
	public static final String OKDELETE = "OKDELETE";
	public static final String ANNULLA = "ANNULLA";

	public DeleteClassListener(DeleteClassFrame frame)  {
		DeleteClassListener.frame = frame;
		this.ownFrame = frame;
	}
	
	//E' la funzione che richiama le funzioni ' cancellaClasse' in base al comando che l'utente ha inviato
	public void actionPerformed(ActionEvent e){
		String cmd = e.getActionCommand();
			
		// The == comparison is by reference, so it matches only if the button's action command is
		// this same constant object.
		if (cmd == OKDELETE)
			try {
				cancellaClasse();
			} catch (UnspecifiedParameterException upe) {
				JOptionPane.showMessageDialog(ownFrame, upe.message);
			}catch(Err err){				
				JOptionPane.showMessageDialog(ownFrame, err.toString());			
			}
		
		if (cmd == ANNULLA)
			ownFrame.dispose();
	}
	
	
	/**
	 * Una volta che l'utente ha inserito tutti i parametri (nome della classe) e premuto OK
	 * viene chiamata la polimorfa per eliminare i singoli oggetti.
	 * Lancia un eccezzione in varie situazioni:
	 * 1) la classe non esiste;
	 * 2) il diagramma risultante dalla verifica formale è insoddisfacibile.
	 * @throws UnspecifiedParameterException
	 * @throws Err
	 */
	private void cancellaClasse() throws UnspecifiedParameterException, Err {
		// The diagram is looked up by the title of the selected tab, so the tab title must equal
		// the archive key.
		Archive archive           = Archive.getInstance();
		JTabbedPane tabbedPane    = PrincipaleFrame.getJTP();		
		String diagram            = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram dia            = (CCDDiagram) archive.getDiagram(diagram);
		String out                = "";
		String name               = ownFrame.nomeTxt.getText();
		boolean drawFrameOpened   = false;
			
		// An unknown name stops here, before anything in the model or the drawing changes.
		if (!ClassDiagramController.existComponent(dia, name))
			throw new UnspecifiedParameterException("Class does not exists");
		
		/* Elimina l'oggetto Class */
		cancellaOggettoClasse(name);
		
		/* Esegue la formalizzazione */
		ProvingResult result = provaFormale();
		
		/* Ottiene il codice Alloy del diagramma modificato */
		String input = "";
		// The Alloy text is read after the deletion so the input box shows the modified diagram.
		try {
			input = ClassDiagramController.getAlloyInputString(dia);
		} catch (IOException e) {
			throw new UnspecifiedParameterException("Cannot read file " + diagram + ".als");
		}
		
		/* Elimina il disegno della classe */
		cancellaDisegnoClasse(name, true, input, result.proof);
		if (!drawFrameOpened)
			ownFrame.dispose();
		
		// An unsatisfiable result is reported only after the deletion is applied and drawn, and
		// the deletion is not undone.
		if (!result.proven)
			throw new UnspecifiedParameterException("Unsatisfiable diagram!\n" +
					"Please check prover output in the box below");
	
	}
	
	// Elimina il disegno relativo alla classe dal diagramma e rimuove le annotazioni dall'area di testo (se presenti)
	public static void cancellaDisegnoClasse(String name, boolean drawFrameOpened, String input, String out){
		// Works on the selected tab, which must be the same diagram the model deletion used.
		ContentTabPane tab = (ContentTabPane) PrincipaleFrame.getJTP().getSelectedComponent();
		HashSet obj = tab.getDrawableObj();
		RenderingPane renPan = tab.getRenderingPane();
		Drawable toDel = null;
		ArrayList toDelAssoc = new ArrayList();
        Drawable current = null;
		Figure f;
		String classe;
		String assName;
		
		
		// Matching objects are only collected here and removed after the loop, because removing
		// from the set while iterating it would throw ConcurrentModificationException.
		Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			current = (Drawable) iter.next();
			if (current instanceof Frame) {
				// Only the first figure of a frame is checked, and a frame is matched only when
				// that figure is a Label with exactly this text. If several match, the last one
				// found is kept.
				f = ((Frame) current).getFigure().get(0);
				if (f instanceof Label) {
					if (((Label) f).getText().equals(name))
						toDel = current;
				}
			} else if (current instanceof Edge) {
				classe = ((Edge) current).getNomeClass();
				// The class text is "A-B", so a side must equal the name, for example "Car" in
				// "Person-Car". An isa edge joins several children's names with no separator, so
				// that side is then searched by substring.
				String[] lati = classe.split("-");
				if (lati[0].equals(name) || (lati.length > 1 && (lati[1].equals(name)
						|| (((Edge) current).getLinkPointCount() > 2 && lati[1].contains(name))))) {
					toDelAssoc.add(current);
				}
			}
		}
		
		iter = toDelAssoc.iterator();
		while (iter.hasNext()) {
			Edge e = (Edge) iter.next();
			assName = e.getNomeAss();
			// Edges with no association name are removed from the ISA_TYPE and ASSOCIATION_TYPE
			// areas under their class text instead.
			if (assName == null)
				assName = e.getNomeClass();
			tab.deleteCompFromArea(ContentTabPane.ISA_TYPE, assName);
			tab.deleteCompFromArea(ContentTabPane.ASSOCIATION_TYPE, assName);
			obj.remove(e);
		}
			
		if (toDel != null)
			obj.remove(toDel);
		renPan.setDrawableObjects(obj);
		tab.setRenderingPane(renPan);
		// RIDISEGNO L'AREA ESTERNA
		tab.repaint();
		
		tab.deleteCompFromArea(ContentTabPane.CLASS_TYPE, name);
		tab.updateAlloyOutArea(out);
		tab.updateAlloyInArea(input);
		
		// When false, the delete window closes after the view is updated.
		if (!drawFrameOpened)
			frame.dispose();
	}
	
	// Body operation che si occupa di eliminare l'oggetto Class dal diagramma UML
	public static void cancellaOggettoClasse(String name)  {
		Archive archive = Archive.getInstance();
		JTabbedPane tabbedPane = PrincipaleFrame.getJTP();	
		String diagram = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram dia = (CCDDiagram) archive.getDiagram(diagram);
		
		// Any change to the model marks the archive as unsaved, so the change can be saved.
		ClassDiagramController.eliminaClasse(dia, name);	
		
		/* Il diagramma è stato modificato. Aggiorna archive con il flag 'saved' opportunamente */
		archive.setUnsaved(true);
	}
	
	/**
	 * Esegue la verifica formale del diagramma selezionato.
	 * @throws Err
	 */
	private static ProvingResult provaFormale() throws Err {		
		/* Selezione del Diagram dalla TabbedPane */
		Archive archive = Archive.getInstance();
		JTabbedPane tabbedPane = PrincipaleFrame.getJTP();	
		String diagram = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram ccd = (CCDDiagram) archive.getDiagram(diagram);
		
		return ClassDiagramController.verificaFormale(ccd);
	}
}
