/*
 * Builds and shows the dialog for defining one operation: a name field, a return-type combo and a
 * ParametriPanel for parameters. Ok and Cancel both go to an OperazioneListener, which reads these
 * package-visible fields directly. On Ok it appends the composed signature to the owning
 * ClassFrame's operations table.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTBaseType;
import it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class OperazioneFrame extends JFrame {

    JLabel nomeLbl = new JLabel("Name: ");
    JTextField nomeTxt = new JTextField(20);
    JPanel nomePnl = new JPanel();
    ParametriPanel parPnl = new ParametriPanel();
    JLabel typeLbl = new JLabel("Return type");
    
    /**
     * Return-type choices are the base-type names plus "Void". OperazioneListener maps "Void" to
     * the undefined type and looks up every other name in CTBaseType.getBaseTypes(), so each entry
     * must match a key there.
     */
    final String[] types = {CTBaseType.STRING_TYPE.getName(), CTBaseType.INTEGER_TYPE.getName(), CTBaseType.POSITIVE_INTEGER_TYPE.getName(),
    						CTBaseType.NON_NEGATIVE_INTEGER_TYPE.getName(), CTBaseType.BOOLEAN_TYPE.getName(), CTBaseType.FLOAT_TYPE.getName(),
    						CTBaseType.CHARACTER_TYPE.getName(), CTBaseType.BYTE_TYPE.getName(), 
    						CTBaseType.DATE_TYPE.getName(), CTBaseType.DATE_TIME_TYPE.getName(), "Void"};

    JComboBox typeBox = new JComboBox(types);
    JPanel typePnl = new JPanel();

    JButton okBtn = new JButton("Ok");
    JButton annullaBtn = new JButton("Cancel");

    JPanel nordPnl = new JPanel();
    JPanel centroPnl = new JPanel();
    JPanel sudPnl = new JPanel();
    
    /**
     * Created during field initialisation with this. The listener only stores the reference, so it
     * does not read the components before the constructor has built them.
     */
    OperazioneListener ascoltatore = new OperazioneListener(this);
    
    /**
     * Owner whose operPnl table receives the new operation row.
     */
    ClassFrame classFrame;
    
    public OperazioneFrame(ClassFrame cl) {

        super("New Operation");

        classFrame = cl;
        
        Container pannello = getContentPane();

        nomePnl.add(nomeLbl);
        nomePnl.add(nomeTxt);

        typePnl.add(typeLbl);
        typePnl.add(typeBox);

        nordPnl.add(nomePnl);
        nordPnl.add(typePnl);
        centroPnl.add(parPnl);
        sudPnl.add(okBtn);
        sudPnl.add(annullaBtn);

        pannello.add(nordPnl, BorderLayout.NORTH);
        pannello.add(centroPnl, BorderLayout.CENTER);
        pannello.add(sudPnl, BorderLayout.SOUTH);

        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        // Pressing Enter anywhere in the dialog fires the Ok button.
        getRootPane().setDefaultButton(okBtn);

        okBtn.addActionListener(ascoltatore);
        // Commands are set to the listener's own constants because the listener compares them by
        // reference.
        okBtn.setActionCommand(ascoltatore.OK);

        annullaBtn.addActionListener(ascoltatore);
        annullaBtn.setActionCommand(ascoltatore.ANNULLA);


        pack();
        FrameUtil.centraFrame(this);
        setVisible(true);
    }
}
