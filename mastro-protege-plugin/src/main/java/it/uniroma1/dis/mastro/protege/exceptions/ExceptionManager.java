package it.uniroma1.dis.mastro.protege.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into the text shown in the details part of the plug-in's error dialogs
 * (MastroDialog.showDetailedMessage).
 */
public class ExceptionManager {

	private ExceptionManager() {
	}

	/**
	 * Returns the full stack trace of the given throwable, causes included, as printed by
	 * {@link Throwable#printStackTrace()}.
	 */
	public static String formatStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
