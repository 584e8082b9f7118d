/*
 * Main window. It builds the menu bar, opens one tab for each diagram already in Archive, then
 * shows itself. actionPerformed dispatches on action command strings. The File and Help entries
 * work without a diagram, while the class, association and IS-A frames need a selected tab, since
 * they find their diagram through the shared static tab pane. apriDiagramma rebuilds a tab from
 * the model in two passes, first the class boxes and then the edges, because edges look the boxes
 * up by class name.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.control.Archive;
import it.uniroma1.dis.mfis.redia.verifint.control._exceptions.ApplicationException;
import it.uniroma1.dis.mfis.redia.verifint.model.Diagram;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAttribute;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDComponent;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Edge;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Figure;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.engine.Frame;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Finestra principale della GUI. Contiene un JTabbedPane con una ContentTabPane per ogni
 * diagramma delle classi: il titolo della tab e' il nome del diagramma, chiave di
 * Archive.getDiagram. I menu aprono le finestre di creazione e cancellazione di classi,
 * associazioni e IS-A, l'help e il salvataggio del progetto.
 */
public class PrincipaleFrame extends JFrame implements ActionListener {

	public static final String NEW_DIAGRAM = "NEW_DIAGRAM";
	public static final String SAVE = "SAVE";
	public static final String NEW_CLASS = "NEW_CLASS";
	public static final String DELETE_CLASS = "DELETE_CLASS";
	public static final String NEW_ASSOCIATION = "NEW_ASSOCIATION";
	public static final String DELETE_ASSOCIATION = "DELETE_ASSOCIATION";
	public static final String NEW_ISA = "NEW_ISA";
	public static final String DELETE_ISA = "DELETE_ISA";
	public static final String CLASS_HELP = "CLASS_HELP";
	
	/**
	 * Static, so the listeners reach the tabs through getJTP() without a reference to the window.
	 */
	private static JTabbedPane jtp = new JTabbedPane();
	
	JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu("File");
	JMenu classMenu = new JMenu("Class");
	JMenu associationMenu = new JMenu("Association");
	JMenu isaMenu = new JMenu("IS-A");
	JMenu helpMenu = new JMenu("Help");
	
	public PrincipaleFrame() {
		super("VerifInt - Class Diagram");
		
		aggiungiVoce(fileMenu, "New Diagram", NEW_DIAGRAM);
		aggiungiVoce(fileMenu, "Save", SAVE);
		aggiungiVoce(classMenu, "New Class", NEW_CLASS);
		aggiungiVoce(classMenu, "Delete Class", DELETE_CLASS);
		aggiungiVoce(associationMenu, "New Association", NEW_ASSOCIATION);
		aggiungiVoce(associationMenu, "Delete Association", DELETE_ASSOCIATION);
		aggiungiVoce(isaMenu, "New IS-A", NEW_ISA);
		aggiungiVoce(isaMenu, "Delete IS-A", DELETE_ISA);
		aggiungiVoce(helpMenu, "Class Help", CLASS_HELP);
		// Menus are added to the bar in this order, which is their left-to-right order.
		menuBar.add(fileMenu);
		menuBar.add(classMenu);
		menuBar.add(associationMenu);
		menuBar.add(isaMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		
		// Il progetto caricato da Application.start() viene mostrato una tab per diagramma.
		for (Diagram d : Archive.getInstance().getDiagrams())
			apriDiagramma((CCDDiagram) d);
		
		getContentPane().add(jtp, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The size is set before centring, because centraFrame reads the current size.
		setSize(1000, 700);
		FrameUtil.centraFrame(this);
		setVisible(true);
	}
	
	public static JTabbedPane getJTP() {
		return jtp;
	}
	
	private void aggiungiVoce(JMenu menu, String testo, String comando) {
		JMenuItem voce = new JMenuItem(testo);
		voce.setActionCommand(comando);
		voce.addActionListener(this);
		menu.add(voce);
	}
	
	/**
	 * An unknown command falls through every branch and does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(NEW_DIAGRAM))
			nuovoDiagramma();
		else if (cmd.equals(SAVE))
			salva();
		else if (cmd.equals(CLASS_HELP))
			new ClassHelpFrame();
		// Le altre finestre lavorano sul diagramma della tab selezionata.
		else if (jtp.getSelectedIndex() < 0)
			JOptionPane.showMessageDialog(this, "Create a diagram first (File > New Diagram)");
		else if (cmd.equals(NEW_CLASS))
			new ClassFrame();
		else if (cmd.equals(DELETE_CLASS))
			new DeleteClassFrame();
		else if (cmd.equals(NEW_ASSOCIATION))
			new AssociationFrame();
		else if (cmd.equals(DELETE_ASSOCIATION))
			new DeleteAssFrame();
		else if (cmd.equals(NEW_ISA))
			new ISAFrame();
		else if (cmd.equals(DELETE_ISA))
			new DeleteISAFrame();
	}
	
	private void nuovoDiagramma() {
		String nome = JOptionPane.showInputDialog(this, "Diagram name: ");
		// Cancel gives null and an empty entry gives an empty string; both leave everything
		// unchanged.
		if (nome == null || nome.equals(""))
			return;
		Archive a = Archive.getInstance();
		// Names must be unique because the tab title is the key into Archive. A duplicate is
		// refused before anything is created.
		if (a.getDiagram(nome) != null) {
			JOptionPane.showMessageDialog(this, "Diagram " + nome + " already exists!");
			return;
		}
		CCDDiagram dia = new CCDDiagram(nome);
		// The diagram goes into Archive before its tab opens, so frames that resolve the selected
		// tab's title find it.
		a.addDiagram(dia);
		apriDiagramma(dia);
	}
	
	private void salva() {
		try {
			Archive.getInstance().save();
			JOptionPane.showMessageDialog(this, "Project saved");
		} catch (ApplicationException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	/**
	 * Aggiunge la tab del diagramma e vi disegna classi, associazioni e IS-A gia' presenti nel
	 * modello, cosi' un progetto caricato si presenta come era stato costruito.
	 */
	private void apriDiagramma(CCDDiagram dia) {
		ContentTabPane ctp = new ContentTabPane();
		// Un Frame prende la sua dimensione quando viene disegnato: lo si disegna qui su
		// un'immagine, cosi' gli archi costruiti sotto si agganciano ai bordi dei riquadri.
		Graphics2D misura = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Boxes are keyed by class name. If two classes share a name, only the later box is kept
		// here.
		HashMap<String, Frame> boxes = new HashMap<String, Frame>();
		// Counts classes only and picks each box's grid slot.
		int i = 0;
		for (CCDComponent c : dia.getComponents()) {
			if (c instanceof CCDClass) {
				// Attributes are drawn as ClassListener draws them; the visibility is not in the model.
				ArrayList<String[]> attributi = new ArrayList<String[]>();
				// Every element of the diagram is scanned for each class, keeping attributes whose
				// owner relation equals this class. Each row holds the name, the type name, the
				// multiplicity and an empty fourth entry. In the multiplicity text " .. " becomes
				// ",", so "0 .. 1" turns into "0,1".
				for (Identifiable e : dia.getElements())
					if (e instanceof CCDAttribute && ((CCDAttribute) e).getOwnerRelation().equals(c))
						attributi.add(new String[] {((CCDAttribute) e).getName(), ((CCDAttribute) e).getType().getName(),
								((CCDAttribute) e).getMultiplicity().toString().replace(" .. ", ","), ""});
				// Five boxes per row, 180 pixels apart, with rows 150 apart, starting at (20, 30).
				// For example, i = 7 gives column 2, row 1, at (380, 180). The operation list
				// passed is empty.
				Frame f = ClassListener.riquadro(new Point(20 + (i % 5) * 180, 30 + (i / 5) * 150), c.getName(),
						attributi, new ArrayList<String>());
				f.draw(misura);
				boxes.put(c.getName(), f);
				ctp.getDrawableObj().add(f);
				ctp.updateComponentsArea(ContentTabPane.CLASS_TYPE, c.getName());
				i++;
			}
		}
		// Second pass: every box now exists, so edges can find both of their ends by name.
		for (CCDComponent c : dia.getComponents()) {
			if (c instanceof CCDAssociation) {
				// Only the first two roles are read, so an association needs at least two roles.
				// Any further roles are not drawn.
				List<CCDRole> ruoli = ((CCDAssociation) c).getRoles();
				String c1 = ruoli.get(0).getParticipantClass().getName();
				String c2 = ruoli.get(1).getParticipantClass().getName();
				Edge e = new Edge(boxes.get(c1), boxes.get(c2));
				e.setStyle(Edge.STYLE_SIMPLEASSOCIATION);
				e.setLabelName(c.getName());
				e.setNomeAss(c.getName());
				e.setNomeClass(c1 + "-" + c2);
				e.setMultiplicity(0, ruoli.get(0).getMultiplicity().toString());
				e.setMultiplicity(1, ruoli.get(1).getMultiplicity().toString());
				ctp.getDrawableObj().add(e);
				// An unnamed association is listed by its class pair, for example "Person-Car".
				ctp.updateComponentsArea(ContentTabPane.ASSOCIATION_TYPE, c.getName().equals("") ? c1 + "-" + c2 : c.getName());
			}
			if (c instanceof CCDGeneralization) {
				CCDGeneralization g = (CCDGeneralization) c;
				List<Figure> figli = new ArrayList<Figure>();
				// Subclass names are joined with no separator, in the order getSubClasses returns
				// them. For example, base Person with Student and Teacher gives
				// "Person-StudentTeacher".
				String nomeFigli = "";
				for (CCDClass figlio : g.getSubClasses()) {
					figli.add(boxes.get(figlio.getName()));
					nomeFigli = nomeFigli + figlio.getName();
				}
				Edge e = new Edge(figli, boxes.get(g.getBaseClass().getName()));
				e.setNomeClass(g.getBaseClass().getName() + "-" + nomeFigli);
				e.setStyle(Edge.STYLE_ISA);
				// The three tests exclude each other, so at most one label is set. With neither
				// flag set, the edge gets no label.
				if (g.isDisjoint() && !g.isComplete())
					e.setLabelName("{disjoint}");
				if (g.isComplete() && !g.isDisjoint())
					e.setLabelName("{complete}");
				if (g.isDisjoint() && g.isComplete())
					e.setLabelName("{disjoint,complete}");
				ctp.getDrawableObj().add(e);
				ctp.updateComponentsArea(ContentTabPane.ISA_TYPE, g.getBaseClass().getName() + "-" + nomeFigli);
			}
		}
		// The pane receives the filled list only after both passes.
		ctp.getRenderingPane().setDrawableObjects(ctp.getDrawableObj());
		jtp.addTab(dia.getName(), ctp);
		// The new tab is selected, so it becomes the target of the frames that read the selected
		// tab.
		jtp.setSelectedComponent(ctp);
	}
}
