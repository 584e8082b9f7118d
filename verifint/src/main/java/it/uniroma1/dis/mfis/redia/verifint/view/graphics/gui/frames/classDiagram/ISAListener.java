/*
 * Turns the ISA dialog's input into a generalization in the class diagram of the selected tab,
 * checks it formally and draws it. On OK, aggiungiISA validates the parent and child names, then
 * calls creaISA to change the model, provaFormale to run the prover, and disegnaISA to add the ISA
 * edge and fill the tab's text areas. Each helper looks the diagram up again from the selected
 * tab's title in the Archive singleton, so the selected tab must stay the same for the whole
 * sequence. Failures reach the user as message dialogs.
 */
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

public class ISAListener implements ActionListener {

	/**
	 * Dialog whose parent text field, children table and disjoint/complete boxes are read;
	 * disegnaISA disposes it once the edge is drawn.
	 */
	ISAFrame frame;
	
	/**
	 * Action commands. actionPerformed compares them by reference, so a button's command matches
	 * only if it was set to these very constants.
	 */
	public static final String OK = "OK";
	public static final String ANNULLA = "ANNULLA";
	
	public ISAListener(ISAFrame isa) {
		frame = isa;
	}

	public void actionPerformed(ActionEvent e) {
		
		String com = e.getActionCommand();
		
		// Errors found before the model changes leave the dialog open for correction. Later errors
		// arrive after disegnaISA has already disposed it.
		if (com == OK) {
			try {
				this.aggiungiISA();
			} catch (UnspecifiedParameterException uspe) {
				JOptionPane.showMessageDialog(frame, uspe.message);
			} catch (Err err) {
				JOptionPane.showMessageDialog(frame, err.toString());
			}
		}
		
		if (com == ANNULLA) {
			frame.dispose();
		}
	}
	
	
	/**
	 * Validation runs first and throws before anything is changed. Only then is the model updated,
	 * proved, and drawn, in that order.
	 */
	private void aggiungiISA() throws UnspecifiedParameterException, Err {
		
		String parent;
		ArrayList<String> children = new ArrayList<String>();
		boolean disjoint;
		boolean complete;
		
		Archive archivio = Archive.getInstance();

		JTabbedPane jtp = PrincipaleFrame.getJTP();
		int i = jtp.getSelectedIndex();
        String tabName = jtp.getTitleAt(i);
        // The cast assumes the selected tab holds a class diagram.
        CCDDiagram modello = (CCDDiagram)(archivio.getDiagram(tabName));
		
		parent = frame.clTxt1.getText();
        if (parent.equals(""))
            throw new UnspecifiedParameterException("Class field empty!");
        
        // The parent must already be a component of the diagram.
        if (!ClassDiagramController.existComponent(modello, parent))
        	throw new UnspecifiedParameterException("Class does not exist!");
		
		int j = 0;
		boolean found = false;
		boolean first_child = false;
		// Children are read from column 0 until the first empty name. Rows "B", "C", "", "D" give
		// children B and C, and D is ignored.
		while (j < frame.figliTable.getRowCount() && found == false) {
            String nome_figlio = (String)frame.figliTable.getValueAt(j, 0);
        	
    		if (nome_figlio.equals(""))
    			found = true;
    		else {
    			first_child = true;
    			
    			if (!ClassDiagramController.existComponent(modello, nome_figlio))
    	        	throw new UnspecifiedParameterException("Class does not exist!");
    			children.add(nome_figlio);
    		}
    		j++;
		}
		// An empty first row means no child was read, so the request is rejected.
		if (first_child == false)
			throw new UnspecifiedParameterException("Insert almost one child!");

		disjoint = frame.disjointBox.isSelected();
		complete = frame.completeBox.isSelected();

		String[] child = new String[children.size()];
		children.toArray(child);
		
		//Creazione del diagramma
		this.creaISA(parent, child, disjoint, complete);
		
		//Feedback formale
		ProvingResult result;
		// The prover runs after creaISA, so it checks the diagram with the new generalization in
		// it. On Err the edge is still drawn, with the error text as prover output, and the error
		// is rethrown for actionPerformed to show.
		try {
			result = provaFormale();
		} catch (Err err) {
			this.disegnaISA(parent, child, disjoint, complete, "", err.toString());
			throw err;
		}
		// By now the generalization is already in the model and the prover has run on it. A
		// failure to read the input below still draws the ISA, with an empty input area.
		String proof = "";
		String alloyInput;
		try {
			alloyInput = ClassDiagramController.getAlloyInputString(modello);
		} catch (IOException ioe) {
			this.disegnaISA(parent, child, disjoint, complete, "", result.proof);
			throw new UnspecifiedParameterException("Cannot read file " + tabName + ".als");
		}
		// Disegna la GENERALIZZAZIONE!
		this.disegnaISA(parent, child, disjoint, complete, alloyInput, result.proof);
		
		// An unproven result is reported after drawing, so the edge and the prover output stay
		// visible in the tab.
		if (!result.proven) {
			throw new UnspecifiedParameterException("Unsatisfiable diagram!\n" +
					"Please check prover output in the box below");
		}
	}
	
	/**
	 * Adds the generalization to the selected tab's model and marks the archive unsaved. Nothing
	 * is drawn here.
	 */
	private void creaISA(String parent, String[] children, 
			boolean disj, boolean comp) {
		
		Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		int i = jtp.getSelectedIndex();
        String tabName = jtp.getTitleAt(i);
        CCDDiagram modello = (CCDDiagram)(a.getDiagram(tabName));
		
        ClassDiagramController.costruisciGeneralizzazione(modello, parent, children, disj, comp);
        
        a.setUnsaved(true);
	}
	
	/**
	 * Builds an ISA edge from the child boxes to the parent box, adds it to the tab's drawables,
	 * refreshes the tab's panes and closes the dialog.
	 */
	private void disegnaISA(String parent, String[] children, 
			boolean disj, boolean comp, String alloyInput, String alloyOutput) throws UnspecifiedParameterException {
		
		ContentTabPane ctp = (ContentTabPane) (PrincipaleFrame.getJTP().getSelectedComponent());
		HashSet<Drawable> disegnabili = ctp.getDrawableObj();
		RenderingPane rp = ctp.getRenderingPane();
		Iterator<Figure> iter_fig;
		String figlio = null;
		Label lab;
		String nomeLabel;
		Edge arco;
		Frame box_padre = null;
		Frame box;
		ArrayList<Figure> list_box_figli = new ArrayList<Figure>();

		// Child names are joined with no separator: children "B" and "C" give "BC".
		String nomeFigli = "";
		for (int k = 0; k < children.length; k++) {
    		nomeFigli = nomeFigli + children[k];
		}

		// Ciclo lungo per inserire in "base" e "figli" la referenza
		// ai disegnabili relativi al padre e ai figli
		for(Drawable d : disegnabili) {
			// Scans every Frame for Label figures whose text equals the parent or one of the
			// children.
			if (d instanceof Frame) {
				box = ((Frame)d);

				iter_fig = ((Frame)d).getFigure().iterator();
				while(iter_fig.hasNext()) {

					Figure f = iter_fig.next();

					if (f instanceof Label) {

						lab = (Label)f;
						nomeLabel = lab.getText();

						// If several frames match the parent, the last one visited is kept.
						if (nomeLabel.equals(parent))
							box_padre = box;

						// A frame is added once for each matching label, so one frame can appear
						// more than once in the list.
						for (int k = 0; k < children.length; k++)
							if (children[k].equals(nomeLabel))
								list_box_figli.add(box);
					}
				}
			}
		}

		arco = new Edge(list_box_figli, box_padre);
		// For parent "A" with children "B" and "C", the edge is named "A-BC". The same name is
		// passed to the components area.
		String nomeGeneralizz = parent + "-" + nomeFigli;
		arco.setNomeClass(nomeGeneralizz);
		arco.setStyle(Edge.STYLE_ISA);
        // Each combination sets its own label. When neither box is checked, no label is set.
        if ((disj) && (!comp))
        	arco.setLabelName("{disjoint}");
		if ((comp) && (!disj))
        	arco.setLabelName("{complete}");
        if ((disj) && (comp))
        	arco.setLabelName("{disjoint,complete}");
			
		// The updated drawable set is given back to the rendering pane before the repaint.
		disegnabili.add(arco);
		rp.setDrawableObjects(disegnabili);
		ctp.setRenderingPane(rp);
		ctp.repaint();
		ctp.updateComponentsArea(ContentTabPane.ISA_TYPE, nomeGeneralizz);
		// The output area gets the prover text or error text, and the input area gets the model
		// text, which may be empty.
		ctp.updateAlloyOutArea(alloyOutput);
		ctp.updateAlloyInArea(alloyInput);
		frame.dispose();
	}
	
    /**
     * Runs the formal check on the selected tab's class diagram and returns its result. Err from
     * the check propagates to aggiungiISA.
     */
    private ProvingResult provaFormale() throws Err {
    	Archive a = Archive.getInstance();
		JTabbedPane jtp = PrincipaleFrame.getJTP();
		int i = jtp.getSelectedIndex();
        String tabName = jtp.getTitleAt(i);
        CCDDiagram modello = (CCDDiagram)(a.getDiagram(tabName));
            
        return ClassDiagramController.verificaFormale(modello);
    }
	
}
