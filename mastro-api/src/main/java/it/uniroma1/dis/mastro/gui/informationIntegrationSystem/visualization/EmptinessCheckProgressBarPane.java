/*
 * Shows a frame for the emptiness check of one mapping head: a progress bar from 0 to 400,
 * indeterminate until a value arrives, above a read-only text area. Callers add finished lines
 * with updateText, overwrite the top line with updateCurrentCheck, and finish with stop, which
 * rewrites that top line and fills the bar.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Frame showing the progress of the intentional emptiness check of a mapping
 * head, with a progress bar and a text area whose first line holds the
 * current check.
 */
public class EmptinessCheckProgressBarPane extends JFrame {
	private JProgressBar progressBar;
	private JTextArea taskOutput;
	private HomeFrame homeFrame;

	public EmptinessCheckProgressBarPane(HomeFrame homeFrame,
			String currentMapID) {
		super("Checking intentional emptiness of " + currentMapID + " head");
		this.setLayout(new BorderLayout());
		this.homeFrame = homeFrame;
		// Range is 0 to 400 and stop sets 400, so setProgress values are read against that
		// maximum; for example, 200 shows 50%.
		this.progressBar = new JProgressBar(0, 400);
		this.progressBar.setPreferredSize(new Dimension(400, 30));
		this.progressBar.setStringPainted(true);
		this.progressBar.setIndeterminate(true);
		this.taskOutput = new JTextArea(5, 20);
		this.taskOutput.setEditable(false);
		JPanel panel = new JPanel();
		panel.add(this.progressBar);
		this.add(panel, BorderLayout.PAGE_START);
		this.add(new JScrollPane(this.taskOutput), BorderLayout.CENTER);
		this.setSize(new Dimension(700, 300));
		this.setLocation(new Point(300, 300));
		this.setVisible(true);
	}

	public void stop(boolean notEmpty) {
		// Both branches replace text from offset 0 up to the first line break, so the area must
		// already hold a newline; if indexOf gives -1, replaceRange throws.
		if (notEmpty)
			this.taskOutput.replaceRange("COMPLETED: CQ is not intentionally empty.", 0,
					this.taskOutput.getText().indexOf("\n"));
		else
			this.taskOutput.replaceRange("COMPLETED.", 0, this.taskOutput.getText()
					.indexOf("\n"));
		this.progressBar.setIndeterminate(false);
		this.progressBar.setValue(400);
	}

	public void updateText(String processed) {
		// Inserting at offset 0 puts the newest line on top, where updateCurrentCheck and stop
		// later overwrite it.
		this.taskOutput.insert(processed + "\n", 0);
	}

	public void updateCurrentCheck(String currentDenial) {
		this.taskOutput.replaceRange(currentDenial, 0, this.taskOutput.getText()
				.indexOf("\n"));
	}

	public void setProgress(int progress) {
		this.progressBar.setIndeterminate(false);
		this.progressBar.setValue(progress);
	}
}
