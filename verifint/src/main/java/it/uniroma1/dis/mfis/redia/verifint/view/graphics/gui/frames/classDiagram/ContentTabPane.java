package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Drawable;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.RenderingPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Questa classe modella le singole tabs che costituiscono la finestra principale 
 * della GUI. Essa modella tabs che contengono diagrammi delle classi.
 * La sua interfaccia propone all'utente un pannello centrale contenente il rendering
 * engine, un pannello orientato ad est, contente vari tools per interagire con
 * la sessione e un pannello sud contente, inizialmente, degli spazi per visualizzare 
 * l'input e l'output di un prove effettuato su di essa dall'analyzer.
 */
public class ContentTabPane extends JPanel {
	
	/**
	 * Codes for updateComponentsArea and deleteCompFromArea, choosing the side list to write.
	 */
	public static final int CLASS_TYPE = 0;
	public static final int ASSOCIATION_TYPE = 1;
	public static final int ISA_TYPE = 2;
	
	HashSet<Drawable> drawableObjects = new HashSet<Drawable>();
	RenderingPane renderingPane = new RenderingPane();
	JScrollPane renderingJsp = new JScrollPane(renderingPane);
	JTextArea classArea = new JTextArea("Classes:\n");
	JScrollPane classJsp = new JScrollPane(classArea);
	JTextArea associationArea = new JTextArea("Associations:\n");
	JScrollPane associationJsp = new JScrollPane(associationArea);
	JTextArea isaArea = new JTextArea("Isa:\n");
	JScrollPane isaJsp = new JScrollPane(isaArea);
	JTextArea alloyInArea = new JTextArea("Alloy4 input");
	JScrollPane alloyInJsp = new JScrollPane(alloyInArea);
	JTextArea alloyOutArea = new JTextArea("Alloy4 output");
	JScrollPane alloyOutJsp = new JScrollPane(alloyOutArea);
	
	JPanel sudPnl = new JPanel();
	JPanel estPnl = new JPanel();
	
	public ContentTabPane(){

		classArea.setColumns(15);
		classArea.setEditable(false);
		associationArea.setColumns(15);
		associationArea.setEditable(false);
		isaArea.setColumns(15);
		isaArea.setEditable(false);
		alloyInArea.setRows(8);
		alloyInArea.setEditable(false);
		alloyOutArea.setRows(8);
		alloyOutArea.setEditable(false);
		
		estPnl.setLayout(new GridLayout(3, 1));
		estPnl.add(classJsp);
		estPnl.add(associationJsp);
		estPnl.add(isaJsp);
		
		sudPnl.setLayout(new GridLayout(1, 2));
		sudPnl.add(alloyInJsp);
		sudPnl.add(alloyOutJsp);
		
		setLayout(new BorderLayout());
		add(renderingJsp, BorderLayout.CENTER);
		add(estPnl, BorderLayout.EAST);
		add(sudPnl, BorderLayout.SOUTH);
	}
	
	/**
	 * Returns the set the tab holds, not a copy. Callers add to and remove from it directly.
	 */
	public HashSet<Drawable> getDrawableObj(){
		return this.drawableObjects;
	}
	
	public RenderingPane getRenderingPane(){
		return this.renderingPane;
	}
	
	public void setRenderingPane(RenderingPane rp){
		renderingPane = rp;
	}
	
	public void updateAlloyInArea(String s){
		alloyInArea.setText(s);
		updateUI();
	}
	
	public void updateAlloyOutArea(String s){
		alloyOutArea.setText(s);
		updateUI();
	}
	
	/**
	 * Adds the line "  - name" to the chosen list. Any other code adds nothing, but the UI is
	 * still refreshed.
	 */
	public void updateComponentsArea(int t, String s){
		
		switch (t){
		case CLASS_TYPE:
			classArea.append("  - "+s+"\n");
			break;
		
		case ASSOCIATION_TYPE:
			associationArea.append("  - "+s+"\n");
			break;
		
		case ISA_TYPE:
			isaArea.append("  - "+s+"\n");
			break;
		}
		updateUI();
	}
	
	/**
	 * Rebuilds the chosen list line by line. For classes and associations it drops only the lines
	 * equal to "  - " + s, so the header line stays.
	 */
	public void deleteCompFromArea(int t, String s){
		
		String co = "";
		switch (t){
		case CLASS_TYPE:
			co = classArea.getText();
			classArea.setText("");
			break;
		
		case ASSOCIATION_TYPE:
			co = associationArea.getText();
			associationArea.setText("");
			break;
		
		case ISA_TYPE:
			co = isaArea.getText();
			isaArea.setText("");
			break;	
		}
		
		String[] sts = co.split("\n");
		
		boolean trovato = false;
		for (int i = 0; i < sts.length; i++){
			switch (t){
			case CLASS_TYPE:
				if (!sts[i].equals("  - "+s))
					classArea.append(sts[i]+"\n");
				break;
			
			case ASSOCIATION_TYPE:
				if (!sts[i].equals("  - "+s))
				associationArea.append(sts[i]+"\n");
				break;
			
			case ISA_TYPE:
				// For isa, s is split on "-", and a line is dropped only if it holds every piece in
				// order. For example, "Student-Person" drops the line with "Student" then "Person".
				String[] ss = s.split("-");
				trovato = true;
				int from = 0;
				for (int k = 0; k < ss.length; k++){
					int p = sts[i].indexOf(ss[k], from);
					if (p < 0)
						trovato = false;
					else
						from = p + ss[k].length();
				}
				if (!trovato)
					isaArea.append(sts[i]+"\n");
				trovato = false;	
				break;	
			}
			
		}
		updateUI();
	}
}
