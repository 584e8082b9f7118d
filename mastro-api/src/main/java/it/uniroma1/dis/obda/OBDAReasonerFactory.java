package it.uniroma1.dis.obda;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;

/**
 * Static factory for OBDAReasoner instances.
 */
public class OBDAReasonerFactory {
	
	/**
	 * Private so the class cannot be instantiated; reasoners are obtained only through the static
	 * methods.
	 */
	private OBDAReasonerFactory() {
		
	}

	/**
	 * Return a new, blank, reasoner.
	 * 
	 * @return a new reasoner
	 */
	public static OBDAReasoner getReasoner() {
		// Every call builds a new MastroAPI, so callers never share state through this factory.
		return new MastroAPI();
	}

	/**
	 * Return a new, blank, reasoner with specified properties file.
	 * 
	 * @param propertiesFilePath
	 *            the properties file path
	 * @return a new reasoner
	 */
	public static OBDAReasoner getReasoner(String propertiesFilePath) {
		// The path is handed to the MastroAPI constructor as is, with no check that the file
		// exists.
		return new MastroAPI(propertiesFilePath);
	}

}
