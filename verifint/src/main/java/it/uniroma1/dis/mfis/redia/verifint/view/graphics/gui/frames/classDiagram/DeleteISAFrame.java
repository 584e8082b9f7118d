/*
 * Builds and shows a small window where the user enters a father class and a child class whose
 * IS-A link is to be removed. The constructor creates every widget and a DeleteISAListener bound
 * to this frame. Then costruisciDeleteIsaFrame lays them out, registers the listener on the Ok and
 * Cancel buttons and makes the window visible at once. When Ok is pressed, the listener reads the
 * two text fields and disposes this frame.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * DeleteISAFrame è la finestra che viene fuori dopo la selezione dell'apposito comando, serve a inserire i dati per eliminare un IS-A dal 
 * diagramma delle classi
 * 
 */
public class DeleteISAFrame extends JFrame{
	
	String nomePadre;
	JLabel clLbl1;
	/**
	 * Left package-private because DeleteISAListener reads the father name from clTxt1 and the
	 * child name from clTxt2 directly.
	 */
	JTextField clTxt1;
	JPanel clPnl1;
	
	JLabel clLbl2;
	JTextField clTxt2;
	JPanel clPnl2;
	
	JButton okBtn;
	JButton annullaBtn;
	
	JPanel sudPnl;
	JPanel nordPnl;
	JPanel centroPnl;
	
	DeleteISAListener ascoltatore;
	
	/**
	 * Prefills the father field with nomePadre; the no-argument constructor below leaves it empty.
	 */
	public DeleteISAFrame(String nomePadre) {
		super ("Delete IS-A");
		
		this.nomePadre   = "";
		this.clLbl1      = new JLabel("Class father name: ");
		this.clTxt1      = new JTextField(20);
		this.clPnl1      = new JPanel();
		
		this.clLbl2      = new JLabel("Class child name: ");
		this.clTxt2      = new JTextField(20);
		this.clPnl2      = new JPanel();
		
		this.okBtn       = new JButton("Ok");
		this.annullaBtn  = new JButton("Cancel");
		
		this.sudPnl      = new JPanel();
		this.nordPnl     = new JPanel();
		this.centroPnl   = new JPanel();
		
		// Created before layout, since costruisciDeleteIsaFrame registers it on both buttons.
		this.ascoltatore = new DeleteISAListener(this);
		
		this.nomePadre = nomePadre;
		costruisciDeleteIsaFrame();
	}
	
	public DeleteISAFrame() {
		super ("Delete IS-A");
		
		this.nomePadre   = "";
		this.clLbl1      = new JLabel("Class father name: ");
		this.clTxt1      = new JTextField(20);
		this.clPnl1      = new JPanel();
		
		this.clLbl2      = new JLabel("Class child name: ");
		this.clTxt2      = new JTextField(20);
		this.clPnl2      = new JPanel();
		
		this.okBtn       = new JButton("Ok");
		this.annullaBtn  = new JButton("Cancel");
		
		this.sudPnl      = new JPanel();
		this.nordPnl     = new JPanel();
		this.centroPnl   = new JPanel();
		
		this.ascoltatore = new DeleteISAListener(this);
		
		costruisciDeleteIsaFrame();
	}
	
	// Costruisce e posiziona i componenti della finestra su di un contenitore e trasforma quest'ultimo nella finestra
	public void costruisciDeleteIsaFrame() {
		clTxt1.setText(nomePadre);
		Container c = getContentPane();
		clPnl1.add(clLbl1);
		clPnl1.add(clTxt1);
		clPnl2.add(clLbl2);
		clPnl2.add(clTxt2);
		// Two equal rows, father above child.
		centroPnl.setLayout(new GridLayout(2, 1));
		centroPnl.add(clPnl1);
		centroPnl.add(clPnl2);
		sudPnl.add(okBtn);
		sudPnl.add(annullaBtn);
		
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		// Pressing Enter fires Ok.
		this.getRootPane().setDefaultButton(this.okBtn);
		this.okBtn.addActionListener(this.ascoltatore);
		// Uses the listener's own constant, so the listener's reference comparison of the command
		// matches.
		this.okBtn.setActionCommand(DeleteISAListener.OK);
		this.annullaBtn.addActionListener(this.ascoltatore);
		this.annullaBtn.setActionCommand(DeleteISAListener.ANNULLA);
		c.add( this.centroPnl, BorderLayout.CENTER );
		c.add( this.sudPnl, BorderLayout.SOUTH );
		// Packing first gives the window its preferred size before it is centred and shown.
		this.pack();
		FrameUtil.centraFrame(this);
		this.setVisible(true);
	}
}
