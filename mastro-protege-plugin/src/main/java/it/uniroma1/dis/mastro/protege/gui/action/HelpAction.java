/*
 * Opens an 800 by 600 window showing the bundled Tutorial.html page in a read-only, scrollable
 * HTML pane.
 */
package it.uniroma1.dis.mastro.protege.gui.action;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.protege.editor.core.ui.action.ProtegeAction;

/**
 * Show the dialog with the tutorial (a text html page)
 *
 */
public class HelpAction extends ProtegeAction {
	
	@SuppressWarnings("unused")
	private JEditorPane displayEditorPane;

	@Override
	public void initialise() throws Exception {	}

	@Override
	public void dispose() throws Exception {}

	@Override
	public void actionPerformed(ActionEvent e) {
		JEditorPane jep = new JEditorPane();
		jep.setEditable(false);
		jep.setContentType("text/html");
		jep.setFont(new Font("Dialog", Font.PLAIN, 12));
		// The page is looked up next to this class in its package. If it is absent, setPage throws
		// and the pane shows the fallback text with null as the location.
		URL url = HelpAction.class.getResource("Tutorial.html");
		try {
			jep.setPage(url);
		} catch (Exception e1) {
			jep.setText("File not found:\n" + url);
		}
		JScrollPane scrollPane = new JScrollPane(jep);
		JFrame f = new JFrame("Mastro Plugin Help");
		f.getContentPane().add(scrollPane);
		f.setSize(800, 600);
		f.setVisible(true);
	}

}
