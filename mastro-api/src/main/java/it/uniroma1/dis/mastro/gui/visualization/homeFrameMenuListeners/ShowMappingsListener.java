/*
 * Opens the mappings dialog for the HomeFrame on each menu click; a new ShowMappingsDialog is
 * built every time and no reference to it is kept.
 */
package it.uniroma1.dis.mastro.gui.visualization.homeFrameMenuListeners;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.ShowMappingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener implementing the behavior for the "Show Mappings" menu item.
 */
public class ShowMappingsListener implements ActionListener {
	
	/**
	 * The frame handed to every dialog this listener creates.
	 */
	private HomeFrame homeFrame;
	
	public ShowMappingsListener(HomeFrame hf) {
		this.homeFrame = hf;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent event) {
		new ShowMappingsDialog(this.homeFrame);
	}

}
