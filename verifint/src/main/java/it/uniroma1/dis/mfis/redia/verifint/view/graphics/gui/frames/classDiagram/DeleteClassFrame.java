package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Questa classe estende la classe java JFrame. I pannelli che compongono la finestra
 * sono due: uno in posizione nord ed uno in posizione sud.
 * Nel pannello nord vi è un campo di testo in cui inserire il nome della classe
 * da cancellare. Nel pannello sud vi sono due pulsanti OK per eliminare la classe e 
 * ANNULLA per chiudere la finestra.

 */


public class DeleteClassFrame extends JFrame {
	
	/**
	 * The Enter key and the OK button both send "OKDELETE" to the listener. Cancel sends
	 * "ANNULLA".
	 */
	JLabel nomeLbl = new JLabel("Class Name: ");
	JTextField nomeTxt = new JTextField(20);
	JPanel nomePnl = new JPanel();
	JButton okBtn = new JButton("Ok");
	JButton annullaBtn = new JButton("Cancel");
	JPanel nordPnl = new JPanel();
	JPanel sudPnl = new JPanel();
	DeleteClassListener ascoltatore = new DeleteClassListener(this);
	
	public DeleteClassFrame(){
		super("Delete Class");
		Container c2 = getContentPane();
		nomePnl.add(nomeLbl);
		nomePnl.add(nomeTxt);
        nordPnl.add(nomePnl);
        sudPnl.add(okBtn);
        sudPnl.add(annullaBtn);
        c2.add(nordPnl, BorderLayout.NORTH);
        c2.add(sudPnl, BorderLayout.SOUTH);
        
        //gestione della finestra attraverso una pressione del tasto invio:
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false); 
		// Pressing Enter acts as a click on OK.
		getRootPane().setDefaultButton(okBtn);
		
		okBtn.addActionListener(ascoltatore);
		okBtn.setActionCommand("OKDELETE");	
		
		annullaBtn.addActionListener(ascoltatore);
		annullaBtn.setActionCommand("ANNULLA");
        
        pack();
        FrameUtil.centraFrame(this);
        this.setVisible(true);
		
	}

}
