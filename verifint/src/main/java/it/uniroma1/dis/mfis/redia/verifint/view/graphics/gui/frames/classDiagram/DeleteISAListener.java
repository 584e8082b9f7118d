package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control.ClassDiagramController;
import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Drawable;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Edge;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.RenderingPane;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.UnspecifiedParameterException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Ascoltatore della finestra di eliminazione di un is-a
 * 
 */
public class DeleteISAListener implements ActionListener {
	/**
	 * Finestra associata a questo ascoltatore, letta e chiusa da esso.
	 */
	private DeleteISAFrame frame;
	
	public static final String OK      = "OK";
	public static final String ANNULLA = "ANNULLA";
	
	public DeleteISAListener(DeleteISAFrame frame)  {
		this.frame = frame;
	}
	
	//E' la funzione che richiama 'eliminaISA' o chiude la finestra in base al comando che l'utente ha inviato
	public void actionPerformed(ActionEvent e) {		
		String cmd = e.getActionCommand();
		
		// Reference comparison, which matches because the frame sets this same constant as its
		// command.
		if (cmd == OK)
			try {
				eliminaISA();
			} catch (UnspecifiedParameterException upe) {
				JOptionPane.showMessageDialog(frame, upe.message);
			} catch (Err err) {
				JOptionPane.showMessageDialog(frame, err.toString());
			} 
		
		if (cmd == ANNULLA)
			frame.dispose();
	}
	
	/**
	 * Una volta che l'utente ha inserito tutti i parametri (i nomi delle 2 classi) e premuto OK
	 * viene chiamata la polimorfa per eliminare i singoli oggetti
	 * Lancia un eccezzione in varie situazioni:
	 * 1) i nomi delle classi inseriti non esistono;
	 * 2) il diagramma risultante dalla verifica formale è insoddisfacibile
	 * @throws UnspecifiedParameterException
	 * @throws Err
	 */
	private void eliminaISA() throws UnspecifiedParameterException, Err {
		/* Selezione del Diagram */
		Archive archive         = Archive.getInstance();
		JTabbedPane tabbedPane  = PrincipaleFrame.getJTP();	
		String diagram          = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram dia          = (CCDDiagram) archive.getDiagram(diagram);
     
	    /* Ottiene i parametri dal frame */
		String parentClass   = frame.clTxt1.getText();
		String childClass    = frame.clTxt2.getText();
		boolean drawFrameOpened = false;
		String input = "";
		
		// Both classes must exist before the generalization is removed.
		if (ClassDiagramController.existComponent(dia, parentClass) 
				&& ClassDiagramController.existComponent(dia, childClass)) {
		    /* Elimina l'oggetto GeneralizationRelationship */
			eliminaOggettoISA(parentClass, childClass);
			
		    /* Esegue la formalizzazione */
		    ProvingResult result = provaFormale();
			
		    /* Ottiene il codice Alloy del diagramma modificato */
			try {
				input = ClassDiagramController.getAlloyInputString(dia);
			} catch (IOException e) {
				throw new UnspecifiedParameterException("Cannot read file " + diagram + ".als");
			}

		    /* Elimina il disegno della generalizzazione */
		    eliminaDisegnoISA(parentClass, childClass, drawFrameOpened, input,
		    					result.proof);
			if (!result.proven)
				throw new UnspecifiedParameterException("Unsatisfiable diagram!\n" +
						"Please check prover output in the box below");
		} 		
		else
			throw new UnspecifiedParameterException("Class does not exists");
	}
	
    // Body operation che si occupa di eliminare l'oggetto GeneralizationRelationship dal diagramma UML
	private static void eliminaOggettoISA(String parentClass, String childClass) {
		/* Selezione del Diagram */
		Archive archive = Archive.getInstance();
		JTabbedPane tabbedPane = PrincipaleFrame.getJTP();	
		String diagram = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram dia = (CCDDiagram) archive.getDiagram(diagram);		
	    
		ClassDiagramController.eliminaGeneralizzazione(dia, parentClass, childClass);

		/* Il diagramma è stato modificato. Aggiorna archive con il flag 'saved' opportunamente */
		archive.setUnsaved(true);		
	}
	
	/* Elimina il disegno relativo alla generalizzazione nel diagramma e rimuove le annotazioni
	 * dall'area di testo (se presenti) */
	private void eliminaDisegnoISA(String parentClass, String childClass,
			                       boolean drawFrameOpened, String input, String out)  {
		ContentTabPane tab = (ContentTabPane) PrincipaleFrame.getJTP().getSelectedComponent();
		HashSet obj = tab.getDrawableObj();
		RenderingPane renPan = tab.getRenderingPane();
		Drawable toDel = null;
        Drawable current = null;
		Edge e;
		String classe;
		boolean del = false;

		Iterator iter = obj.iterator();
		while (iter.hasNext()) {
			current = (Drawable) iter.next();
			if (current instanceof Edge) {
				e = (Edge) current;
				classe = e.getNomeClass();
				// Both names are matched by substring, and only edges with STYLE_ISA count. If
				// several edges match, only the last one found is removed.
				if (classe.contains(parentClass) 
						&& classe.contains(childClass)
						&& e.getStyle() == Edge.STYLE_ISA) {
					del = true;
					toDel = current;
				}
			}
		}
		// The set is changed only after iteration ends, which avoids
		// ConcurrentModificationException.
		if (del)
			obj.remove(toDel);
		renPan.setDrawableObjects(obj);
		tab.setRenderingPane(renPan);
		// RIDISEGNO L'AREA ESTERNA
		tab.repaint();
		
		// The annotation key is "father-child", for example "Person-Student" for father Person and
		// child Student.
		tab.deleteCompFromArea(ContentTabPane.ISA_TYPE, parentClass+"-"+childClass);
		tab.updateAlloyOutArea(out);
		tab.updateAlloyInArea(input);
		
		// When false, the delete window is closed once the view is updated.
		if (!drawFrameOpened)
			frame.dispose();
	}
	
	/**
	 * Esegue la verifica formale del diagramma selezionato.
	 * @throws Err
	 */
	private ProvingResult provaFormale() throws Err {		
		/* Selezione del Diagram dalla TabbedPane */
		Archive archive = Archive.getInstance();
		JTabbedPane tabbedPane = PrincipaleFrame.getJTP();	
		String diagram = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()); 
		CCDDiagram ccd = (CCDDiagram) archive.getDiagram(diagram);
		
		return ClassDiagramController.verificaFormale(ccd);
	}
}
