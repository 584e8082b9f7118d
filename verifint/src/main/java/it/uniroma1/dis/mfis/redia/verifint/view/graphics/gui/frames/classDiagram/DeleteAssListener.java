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

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Questa classe implementa un ascoltatore di azioni tra quelle possibili sulla
 * finestra modellata da DeleteAssFrame. 
 *
 */

public class DeleteAssListener implements ActionListener {
	
	/**
	 * The frame supervised by this instance, set by the constructor.
	 */
	private DeleteAssFrame frame;
	public static final String OK = "OK";
	public static final String ANNULLA = "ANNULLA";
	
	/*
	 * Il parametro frame indica la finestra che questo
	 * ascoltatore deve supervisionare.
	 * Si assume che la finestra non dia luogo ad azioni fuori dall'insieme
	 * {OK, ANNULLA}.
	 */
	public DeleteAssListener(DeleteAssFrame frame){
		this.frame = frame;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evento) {
		String s = evento.getActionCommand();
		
		// Reference comparison works only with the constants the frame sets as action commands.
		if(s == OK){
			try{
				eliminaAssociazione();
			} 
            catch (UnspecifiedParameterException e){
            	JOptionPane.showMessageDialog(frame, e.message);
            }
			catch (Err e) {
				JOptionPane.showMessageDialog(frame, e.toString());
			}
		}
		if (s==ANNULLA)
			frame.dispose();
	}

	/**
	 * Se il nome dell'associazione è vuoto, allora viene creata una chiave con 
	 * la stringa formata dalla concatenazione dei nomi delle due classi la cui 
	 * associazione viene cancellata.
	 * Se il nome dell'associazione è inserito, allora viene creata una chiave 
	 * con il nome dell'associazione stesso.
	 */
	private void eliminaAssociazione() throws UnspecifiedParameterException, Err {
		
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String nomeDiagramma = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) a.getDiagram(nomeDiagramma);
		String nomeAss  = frame.nomeAssTxt.getText();
		String nomeClasse1 = frame.clTxt1.getText();
		String nomeClasse2 = frame.clTxt2.getText();
       
		String chiave;
		// If the association name is empty, the key is the two class names joined with no
		// separator: "Person" and "Car" give "PersonCar". Both classes must exist.
		if(nomeAss.equals("")) {
			if (!ClassDiagramController.existComponent(dia, nomeClasse1) || !ClassDiagramController.existComponent(dia, nomeClasse2))
				throw new UnspecifiedParameterException("Class does not exists");
			chiave = nomeClasse1.concat(nomeClasse2);
		}
		else {
			chiave = nomeAss;
			if (!ClassDiagramController.existComponent(dia, nomeAss))
				throw new UnspecifiedParameterException("Association does not exists");
		}
		
		// The model is changed before the proof, so the prover sees the diagram without the
		// association. The deletion stays even if the proof then fails.
		eliminaOggettoAssociazione(chiave);
		
		ProvingResult r = provaFormale();
		String inp = "";
		try {
			inp = ClassDiagramController.getAlloyInputString(dia);
		} catch (IOException e) {
			throw new UnspecifiedParameterException("Cannot read file " + nomeDiagramma + ".als");
		}

		eliminaDisegnoAssociazione(chiave, false, inp, r.proof);
		
		if (!r.proven){
			throw new UnspecifiedParameterException("Unsatisfiable diagram!\n" +
					"Please check prover output in the box below");
		}
	}
	
	
	private static void eliminaOggettoAssociazione(String chiave){
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		String t = jtp.getTitleAt(jtp.getSelectedIndex());
		CCDDiagram dia = (CCDDiagram) a.getDiagram(t);
		
		ClassDiagramController.eliminaAssociazione(dia, chiave);
		a.setUnsaved(true);
	}
	
	/**
	 * Finds the edge to remove. It must have STYLE_SIMPLEASSOCIATION or STYLE_HAS and match the key in one of two ways:
	 * the key equals its association name, or the key equals both parts of its "A-B" class name joined, in either order.
	 * An edge whose name equals the key is chosen over one matched by its class names; otherwise, if several edges match, the
	 * last one found is removed.
	 */
	private void eliminaDisegnoAssociazione(String chiave, boolean keepOpen, String inp, String out){
		
		ContentTabPane ctp = (ContentTabPane) PrincipaleFrame.getJTP().getSelectedComponent();
		HashSet<Drawable> drawObj = ctp.getDrawableObj();
		RenderingPane rp = ctp.getRenderingPane();
		boolean trovato = false;
		
		String tutto = "";
		String a = "";
		String b = "";
		String c;
		Drawable r = null;
		for (Drawable d : drawObj){
			if (d instanceof Edge){
				Edge ed = (Edge) d;
				tutto = ed.getNomeAss();
				c = ed.getNomeClass();
				// getNomeClass holds the two class names split by the first "-". For "Person-Car",
				// a is "Person" and b is "Car".
				a = c.substring(0, c.indexOf("-"));
				b = c.substring((c.indexOf("-")+1));
				if ((chiave.equals(tutto) || ((chiave.equals(a.concat(b)) || chiave.equals(b.concat(a)))
						&& (r == null || !chiave.equals(((Edge) r).getNomeAss()))))
						&& (ed.getStyle() == Edge.STYLE_SIMPLEASSOCIATION || ed.getStyle() == Edge.STYLE_HAS)){
					r = d;
					trovato = true;
				}
			}
		}
		
		if (trovato){
			drawObj.remove(r);
		}
		rp.setDrawableObjects(drawObj);
		ctp.setRenderingPane(rp);
		ctp.repaint();
		
		if (r != null) {
		Edge ed = (Edge) r;
		tutto = ed.getNomeAss();
		// Edges without an association name are listed by their "A-B" class names, so the same
		// text is used to remove the line.
		if (tutto == null)
			tutto = ed.getNomeClass();
		ctp.deleteCompFromArea(ContentTabPane.ASSOCIATION_TYPE, tutto);
		}
		
		ctp.updateAlloyOutArea(out);
		ctp.updateAlloyInArea(inp);
		
		if (!keepOpen)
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
