/*
 * Builds and shows the window for a new IS-A: a father name field, a scrollable FigliTable for
 * child names, and disjoint and complete checkboxes. Both constructors create all widgets and an
 * ISAListener holding this frame. Then costruisciISAFrame fills the table, lays everything out,
 * wires Ok and Cancel to that listener and makes the window visible. The window is therefore shown
 * as a side effect of construction.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * ISAFrame è la finestra che permette di inserire i figli di una classe.
 * Questa costruisce l'affaccio esterno dei menù e i widget. Si compone di vari oggetti inseriti in contenitori che sono
 * ad uso solo di ordinamento e posizionamento.
 * 
 *
 */
@SuppressWarnings("serial")
public class ISAFrame extends JFrame {
	
	private String nomePadre;
	
	/**
	 * Widgets without private stay package-visible, so code in this package such as the listener
	 * can read the father name, the table and the checkbox states.
	 */
	JLabel isaLbl;
	JLabel clLbl1;
	JTextField clTxt1;
	JPanel clPnl1;
	
	FigliTable figliTable;
	JScrollPane jsp;
	JPanel clPnl2;
	
	JButton okBtn;
	JButton annullaBtn;
	
	JCheckBox disjointBox;
	JLabel disjointLbl;
	JCheckBox completeBox;
	JLabel completeLbl;
	
	private JPanel nomePnl;
	private JPanel boxPnl;
	private JPanel sudPnl;
	private JPanel nordPnl;
	private JPanel centroPnl;
	
	private ISAListener ascoltatore;
		
	/**
	 * Prefills the father field with nomePadre; the no-argument constructor below leaves it empty.
	 */
	public ISAFrame(String nomePadre)  {
		super ("New IS-A");	
	
		this.nomePadre      = "";
		this.isaLbl         = new JLabel("IS-A");
		this.clLbl1         = new JLabel("Father: ");
		this.clTxt1         = new JTextField(20);
		this.clPnl1         = new JPanel();
		
		this.figliTable     = new FigliTable();
		this.jsp            = new JScrollPane(figliTable);
		this.clPnl2         = new JPanel();
		
		this.okBtn          = new JButton("Ok");
		this.annullaBtn     = new JButton("Cancel");
		
		this.disjointBox    = new JCheckBox();
		this.disjointLbl    = new JLabel("disjoint");
		this.completeBox    = new JCheckBox();
		this.completeLbl    = new JLabel("complete");
		
		this.nomePnl        = new JPanel();
		this.boxPnl         = new JPanel();
		this.sudPnl         = new JPanel();
		this.nordPnl        = new JPanel();
		this.centroPnl      = new JPanel();
		
		// Created before costruisciISAFrame, which registers it on both buttons.
		this.ascoltatore    = new ISAListener(this);
		
		this.nomePadre = nomePadre;
		costruisciISAFrame();
	}
	
	public ISAFrame()  {
		super ("New IS-A");	
		
		this.nomePadre      = "";
		this.isaLbl         = new JLabel("IS-A");
		this.clLbl1         = new JLabel("Father: ");
		this.clTxt1         = new JTextField(20);
		this.clPnl1         = new JPanel();
		
		this.figliTable     = new FigliTable();
		this.jsp            = new JScrollPane(figliTable);
		this.clPnl2         = new JPanel();
		
		this.okBtn          = new JButton("Ok");
		this.annullaBtn     = new JButton("Cancel");
		
		this.disjointBox    = new JCheckBox();
		this.disjointLbl    = new JLabel("disjoint");
		this.completeBox    = new JCheckBox();
		this.completeLbl    = new JLabel("complete");
		
		this.nomePnl        = new JPanel();
		this.boxPnl         = new JPanel();
		this.sudPnl         = new JPanel();
		this.nordPnl        = new JPanel();
		this.centroPnl      = new JPanel();
		
		this.ascoltatore    = new ISAListener(this);
		
		costruisciISAFrame();
	}
	
	// Costruisce e posiziona i componenti della finestra su di un contenitore e trasforma quest'ultimo nella finestra
	private void costruisciISAFrame() {
		// Empty string in the no-argument case, so the field starts blank.
		clTxt1.setText(nomePadre);
		// The table starts with ten empty rows, one per child name the user may type.
		for (int i=0; i< 10; i++)
			this.figliTable.addRow();
		Container c = this.getContentPane();			
		nordPnl.add(isaLbl);
		clPnl1.add(clLbl1);
		clPnl1.add(clTxt1);
		clPnl2.add(jsp);
		boxPnl.add(disjointLbl);
		boxPnl.add(disjointBox);
		boxPnl.add(new JLabel(" - "));
		boxPnl.add(completeLbl);
		boxPnl.add(completeBox);
		// Father row on top, child table in the middle taking the spare space, checkbox row at the
		// bottom.
		centroPnl.setLayout(new BorderLayout());
		centroPnl.add(clPnl1, BorderLayout.NORTH);
		centroPnl.add(clPnl2, BorderLayout.CENTER);
		centroPnl.add(boxPnl, BorderLayout.SOUTH);
		sudPnl.add(okBtn);
		sudPnl.add(annullaBtn);
		
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		// Pressing Enter fires Ok.
		this.getRootPane().setDefaultButton(this.okBtn);		
		this.okBtn.addActionListener(this.ascoltatore);
		// Commands are the literals OK and ANNULLA; the listener tells the two buttons apart by
		// them.
		this.okBtn.setActionCommand("OK");
		this.annullaBtn.addActionListener(this.ascoltatore);
		this.annullaBtn.setActionCommand("ANNULLA");
		c.add( this.nordPnl, BorderLayout.NORTH );
		c.add( this.centroPnl, BorderLayout.CENTER );
		c.add( this.sudPnl, BorderLayout.SOUTH );
		// Packing before centring gives the frame its preferred size, then it is shown.
		this.pack();
		FrameUtil.centraFrame(this);
		this.setVisible(true);
	}	
	
}
