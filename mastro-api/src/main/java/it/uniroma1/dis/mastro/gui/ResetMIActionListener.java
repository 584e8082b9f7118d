/*
 * Menu action that returns the given frame to its initial view by clearing its explorer pane,
 * resetting its title and clearing its visualization panel, in that order.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResetMIActionListener implements ActionListener {

	HomeFrame homeFrame;
	public ResetMIActionListener(HomeFrame hf) {
		this.homeFrame = hf;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.homeFrame.resetExplorerPane();
		this.homeFrame.resetsetTitle();
		this.homeFrame.resetVisualizationPanel();
	}
}
