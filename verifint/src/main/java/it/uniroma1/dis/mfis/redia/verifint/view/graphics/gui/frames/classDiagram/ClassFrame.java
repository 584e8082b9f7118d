/*
 * Opens a "New Class" window as soon as it is constructed. It holds a name field, an
 * AttributiPanel above an OperazioniPanel, and OK and Cancel buttons. Both buttons report to one
 * ClassListener, which tells them apart by the action commands "OK" and "ANNULLA".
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

public class ClassFrame extends JFrame {
    JLabel nomeLbl = new JLabel("Class Name: ");
    JTextField nomeTxt = new JTextField(20);
    JPanel nomePnl = new JPanel();
    JButton okBtn = new JButton("Ok");
    JButton annullaBtn = new JButton("Cancel");    
    JPanel nordPnl = new JPanel();
    JPanel centroPnl = new JPanel();
    JPanel sudPnl = new JPanel();
    AttributiPanel attrPnl = new AttributiPanel();
    /**
     * OperazioniPanel receives this frame while the fields are being initialised, which is before
     * the constructor body runs.
     */
    OperazioniPanel operPnl = new OperazioniPanel(this);
    ClassListener ascoltatore;
    public ClassFrame(){
        super("New Class");
        this.ascoltatore = new ClassListener(this);
        Container content = getContentPane();
        nomePnl.add(this.nomeLbl);
        nomePnl.add(this.nomeTxt);
        nordPnl.add(this.nomePnl);
        centroPnl.setLayout(new GridLayout(2,1));
        centroPnl.add(this.attrPnl);
        centroPnl.add(this.operPnl);
        sudPnl.add(this.okBtn);
        sudPnl.add(this.annullaBtn);
        content.add(nordPnl,BorderLayout.NORTH);
        content.add(centroPnl,BorderLayout.CENTER);
        content.add(sudPnl,BorderLayout.SOUTH);
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        // Pressing Enter in the window triggers okBtn.
        this.getRootPane().setDefaultButton(okBtn);
        okBtn.addActionListener(ascoltatore);
        okBtn.setActionCommand("OK");
        annullaBtn.addActionListener(ascoltatore);
        annullaBtn.setActionCommand("ANNULLA");
        // pack sizes the window before FrameUtil.centraFrame, so the centring uses the final size.
        pack();
        FrameUtil.centraFrame(this);
        setVisible(true);
    }
}
