/*
 * A window for entering a new association between two classes. It has a name field on top, one row
 * per class for its name, rule and minimum and maximum cardinality, and a choice between simple
 * and oriented style. The constructors build, pack, centre and show it in one step, so creating
 * the object opens the window. Ok and Cancel share one AssociationListener, which tells them apart
 * by the action commands OK and ANNULLA.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AssociationFrame extends JFrame {
	
	/**
	 * Defaults to an empty string, so the no-argument constructor leaves the first class name
	 * field blank, while the other constructor prefills it.
	 */
	String nomeClasse1 = "";	
	JLabel nomeAssLbl = new JLabel("Association name: ");
	JTextField nomeAssTxt = new JTextField(20);
	/*Primo Pannello*/
	JLabel clLbl1 = new JLabel("Class1 Name: ");
	JTextField clTxt1 = new JTextField(15);
	JPanel clPnl1 = new JPanel();
	JLabel ruLbl1 = new JLabel("Rule");
	JTextField ruTxt1 = new JTextField(15);
	JLabel carMinLbl1 = new JLabel("Cardinality min");
	JTextField carMinTxt1 = new JTextField(3);
	JLabel carMaxLbl1 = new JLabel("Cardinality max");
	JTextField carMaxTxt1 = new JTextField(3);
	/*Secondo Pannello*/
	JLabel clLbl2 = new JLabel("Class2 Name: ");
	JTextField clTxt2 = new JTextField(15);
	JPanel clPnl2 = new JPanel();
	JLabel ruLbl2 = new JLabel("Rule");
	JTextField ruTxt2 = new JTextField(15);
	JLabel carMinLbl2 = new JLabel("Cardinality min");
	JTextField carMinTxt2 = new JTextField(3);
	JLabel carMaxLbl2 = new JLabel("Cardinality max");
	JTextField carMaxTxt2 = new JTextField(3);
	JRadioButton simpleBtn = new JRadioButton("Simple");
	JRadioButton orientedBtn = new JRadioButton("Oriented");
	ButtonGroup group = new ButtonGroup();
	JButton okBtn = new JButton("Ok");
	JButton annullaBtn = new JButton("Cancel");
	JPanel nomePnl = new JPanel();
	JPanel sudPnl = new JPanel();
	JPanel nordPnl = new JPanel();
	JPanel centroPnl = new JPanel();
	JPanel stylePnl = new JPanel();
	/**
	 * Created during field initialisation with a reference to this frame, before
	 * costruisciAssFrame has added any component to it.
	 */
	AssociationListener ascoltatore = new AssociationListener(this);
	
	public AssociationFrame(String nomeClasse1) {
		super("New Association");
		// Must be assigned before costruisciAssFrame runs, because that method copies it into the
		// first class name field.
		this.nomeClasse1 = nomeClasse1;
		costruisciAssFrame();
	}

	public AssociationFrame() {
		super("New Association");
		costruisciAssFrame();
	}
	
	private void costruisciAssFrame() {
		this.clTxt1.setText(nomeClasse1);
		Container contentPane = this.getContentPane();
		
		nomePnl.add(this.nomeAssLbl);
		nomePnl.add(this.nomeAssTxt);
		
		clPnl1.add(this.clLbl1);
		clPnl1.add(this.clTxt1);
		clPnl1.add(this.ruLbl1);
		clPnl1.add(this.ruTxt1);
		clPnl1.add(this.carMinLbl1);
		clPnl1.add(this.carMinTxt1);
		clPnl1.add(this.carMaxLbl1);
		clPnl1.add(this.carMaxTxt1);
		
		clPnl2.add(this.clLbl2);
		clPnl2.add(this.clTxt2);
		clPnl2.add(this.ruLbl2);
		clPnl2.add(this.ruTxt2);
		clPnl2.add(this.carMinLbl2);
		clPnl2.add(this.carMinTxt2);
		clPnl2.add(this.carMaxLbl2);
		clPnl2.add(this.carMaxTxt2);
		
		this.nordPnl.add(nomePnl);
		
		// The button group makes the two styles mutually exclusive, and preselecting Simple means
		// one style is chosen from the start.
		group.add(simpleBtn);
		group.add(orientedBtn);
		simpleBtn.setSelected(true);
		stylePnl.add(this.simpleBtn);
		stylePnl.add(this.orientedBtn);

		// Three rows stacked vertically: first class panel, second class panel, then the style
		// choice.
		centroPnl.setLayout(new GridLayout(3,1));
		centroPnl.add(this.clPnl1);
		centroPnl.add(this.clPnl2);
		centroPnl.add(this.stylePnl);
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		// With Ok as the default button, pressing Enter in the window acts as a click on Ok.
		this.getRootPane().setDefaultButton(okBtn);
		sudPnl.add(okBtn);
		sudPnl.add(annullaBtn);
		this.okBtn.addActionListener(ascoltatore);
		this.okBtn.setActionCommand("OK");
		this.annullaBtn.addActionListener(ascoltatore);
		this.annullaBtn.setActionCommand("ANNULLA");
		contentPane.add(nordPnl, BorderLayout.NORTH);
		contentPane.add(centroPnl, BorderLayout.CENTER);
		contentPane.add(sudPnl, BorderLayout.SOUTH);
		// Packing first gives the window its final size, so the centring call that follows works
		// on that size.
		this.pack();
		FrameUtil.centraFrame(this);
		this.setVisible(true);
		}
	}
