/*
 * While being constructed, reads help1.txt from the folder named by the helps_path execution
 * property and shows its text in a message dialog; any failure is only printed.
 */
package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui.frames.classDiagram;

import it.uniroma1.dis.mfis.redia.verifint.control.ExecutionProperties;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClassHelpFrame extends JFrame{
    public final static String HELPS_PATH_KEY = "helps_path";
    JPanel centroPnl = new JPanel();
    JPanel sudPnl = new JPanel();
    JLabel testo;
    JButton okButton = new JButton("ok");
    public ClassHelpFrame(){
        super("Class Help");
        
        try{
            // The property value is joined directly to the file name, so it must end with a path
            // separator.
            FileReader fr = new FileReader(ExecutionProperties.getInstance().getProperty(ClassHelpFrame.HELPS_PATH_KEY) + "help1.txt");
            BufferedReader br = new BufferedReader(fr);
            String s = br.readLine();
            String infoTxt = "\n";
            int l=0;
            while(s!=null){
                // After a leading newline, each line gets a trailing space and newline; for
                // example, lines "a" and "b" give "\na \nb \n".
                infoTxt+=s+" "+"\n";
                s=br.readLine();
                l++;
            }
            fr.close();
            System.out.println(s);
            JOptionPane.showMessageDialog(this, infoTxt);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
