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
 * Esternamente questa classe estende la classe java JFrame. La finestra è formata da
 * tre pannelli: uno in posizione nord, in posizione centrale ed uno in posizione sud.
 * Nel pannello nord vi è un campo di testo in cui inserire il nome dell'associazione 
 * da cancellare. Nel pannello centrale vi sono, invece, due campi di testo in cui 
 * inserire il nome delle classi che fanno parte dell'associazione da eliminare. 
 * Nel pannello sud vi sono due pulsanti OK per eliminare l'associazione e ANNULLA per
 * chiudere la finestra.

 */

public class DeleteAssFrame extends JFrame {

	/**
	 * Empty unless the one-argument constructor is used. costruisciDelAssFrame copies it into the
	 * Class1 field.
	 */
	String nomeClasse1 = "";
	JLabel nomeAssLbl = new JLabel("Insert Association name: ");
	JTextField nomeAssTxt = new JTextField(20);
	JLabel orLbl = new JLabel("Or insert names of classes");
	JLabel clLbl1 = new JLabel("Class1 Name: ");
	JTextField clTxt1 = new JTextField(20);
	JPanel clPnl1 = new JPanel();
	JLabel clLbl2 = new JLabel("Class2 Name: ");
	JTextField clTxt2 = new JTextField(20);
	JPanel clPnl2 = new JPanel();
	
	
	JButton okBtn = new JButton("Ok");
	JButton annullaBtn = new JButton("Cancel");
	JPanel nomePnl = new JPanel();
	JPanel sudPnl = new JPanel();
	JPanel nordPnl = new JPanel();
	JPanel centroPnl = new JPanel();
	/**
	 * Built while the fields are set up. The listener keeps this frame in a static field, so the
	 * frame created last is the one it acts on.
	 */
	DeleteAssListener ascoltatore = new DeleteAssListener(this);
	/*
	 * Se il costruttore della finestra non riceve alcun parametro, la finestra
	 * verrà completata senza il nome delle classi che fanno parte dell'associazione da cancellare.
	 * Se il costruttore riceve un parametro, la finestra verrà completata con il nome della prima
	 * classe che fa parte dell'associazione da cancellare.
	 */
		public DeleteAssFrame(){
			super("Delete Association");
			costruisciDelAssFrame();
		}
		
	 public DeleteAssFrame(String nomeClasse1){
		super("Delete Association");
		this.nomeClasse1 = nomeClasse1;
		costruisciDelAssFrame();
	 }
	
	/**
	 * The user gives either an association name or the names of the two classes. The OK and Cancel
	 * buttons use the listener's constants, which it compares by reference.
	 */
	private void costruisciDelAssFrame(){
		clTxt1.setText(nomeClasse1);
		Container c1 = getContentPane();
		nomePnl.add(nomeAssLbl);
		nomePnl.add(nomeAssTxt);
		clPnl1.add(clLbl1);
		clPnl1.add(clTxt1);
		clPnl2.add(clLbl2);
		clPnl2.add(clTxt2);
		nordPnl.add(nomePnl);
		centroPnl.setLayout(new GridLayout(3,1));
		centroPnl.add(orLbl);
		centroPnl.add(clPnl1);
		centroPnl.add(clPnl2);
		sudPnl.add(okBtn);
		sudPnl.add(annullaBtn);
		
		//gestione della finestra attraverso una pressione del tasto invio:
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false); 
		// Pressing Enter anywhere in the window acts as a click on OK.
		getRootPane().setDefaultButton(okBtn);

		okBtn.addActionListener(ascoltatore);
		okBtn.setActionCommand(DeleteAssListener.OK);
		annullaBtn.addActionListener(ascoltatore);
		annullaBtn.setActionCommand(DeleteAssListener.ANNULLA);
		
		c1.add(nordPnl, BorderLayout.NORTH);
		c1.add(centroPnl, BorderLayout.CENTER);
		c1.add(sudPnl, BorderLayout.SOUTH);
		pack();
		FrameUtil.centraFrame(this);
		this.setVisible(true);
	}
}
