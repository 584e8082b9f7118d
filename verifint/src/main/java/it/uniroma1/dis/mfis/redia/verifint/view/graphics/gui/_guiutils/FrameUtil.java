package it.uniroma1.dis.mfis.redia.verifint.view.graphics.gui._guiutils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Utility per le finestre della GUI.
 */
public class FrameUtil {

	private FrameUtil() {}

	/**
	 * Centra la finestra sullo schermo; va chiamata dopo pack(), quando la finestra ha gia' la
	 * sua dimensione.
	 */
	public static void centraFrame(Window frame) {
		Dimension schermo = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension finestra = frame.getSize();
		frame.setLocation((schermo.width - finestra.width) / 2, (schermo.height - finestra.height) / 2);
	}
}
