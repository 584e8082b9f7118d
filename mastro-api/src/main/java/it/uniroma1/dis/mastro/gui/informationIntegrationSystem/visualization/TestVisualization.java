/*
 * Manual check that opens an 800 by 600 window showing a sample SQL query in a FormattableTextPane
 * in SQL mode, inside a scroll pane. Closing the window exits the program.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

//classe di test

public class TestVisualization {

	public static void main(String[] args) throws BadLocationException, IOException {
		
		JFrame f = new JFrame("Mapping Editor");
		f.setSize(800, 600);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		FormattableTextPane sql = new FormattableTextPane(null, FormattableTextPane.SQL_MODE);
		// The sample puts each clause and term on its own tab-indented line.
		sql.setText("select\n\tid, name\nfrom\n\tpersons,\n\tcities\nwhere\n\ta = b\n\tand\n\tc > 'ciccio'", FormattableTextPane.SQL_MODE);
		f.getContentPane().add(new JScrollPane(sql));
		
		f.setVisible(true);
}
}
