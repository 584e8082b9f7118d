package it.uniroma1.dis.obda;

import java.util.Properties;

/**
 * Holds the location of an OBDA specification and the properties that name its input files under
 * the keys input.file.tbox, input.file.mappings and input.file.constraints.
 */
public class OBDASpecification {

	/**
	 * Stored as given and never validated; null until setObdaFilePath is called.
	 */
	private String obdaFilePath;

	/** The configuration properties of the reasoner */
	private Properties properties;

	/**
	 * Default constructor.
	 */
	public OBDASpecification() {
		// properties stays null until setProperties is called, so every file path getter throws
		// NullPointerException before that.
		super();
	}


	/**
	 * Sets the location of the specification file.
	 * 
	 * @param obdaSpecificationPath
	 *            location of the file
	 */
	public void setObdaFilePath(String obdaSpecificationPath) {
		this.obdaFilePath = obdaSpecificationPath;
	}

	/**
	 * Initialize this object from a list of properties
	 * 
	 * @param properties
	 *            the properties
	 */
	public void setProperties(Properties properties) {
		// The argument becomes the defaults table of a new Properties and is not copied, so later
		// changes to the caller's object still show through getProperty here; a null argument
		// gives an empty table.
		this.properties = new Properties(properties);
	}

	/**
	 * Returns the full path of the specification file
	 * 
	 * @return the obdaFilePath
	 */
	public String getObdaFilePath() {
		return obdaFilePath;
	}

	/**
	 * Returns the current tbox file path, from the spec.
	 * 
	 * @return the tbox path
	 */
	public String getTboxFilePath() {
		// Null when the key is absent.
		return properties
				.getProperty("input.file.tbox");
	}
	
	/**
	 * Returns the current full tbox file path, derived from the tbox path in the spec.
	 * 
	 * @return the full tbox path
	 */
	public String getTboxFullFilePath() {
		// Every ".owl" in the path is replaced, e.g. "/spec/tbox.owl" becomes
		// "/spec/tbox-full.owl". If input.file.tbox is absent, getProperty returns null and
		// replace throws NullPointerException.
		return properties
				.getProperty("input.file.tbox").replace(".owl", "-full.owl");
	}
	
	

	/**
	 * Returns the current abox file path, from the spec.
	 * 
	 * @return the abox path
	 */
	public String getMappingsFilePath() {
		// Null when the key is absent.
		return properties
				.getProperty("input.file.mappings");
	}

	/**
	 * Returns the current constraints file path, from the spec.
	 * 
	 * @return the constraints path
	 */
	public String getConstraintsFilePath() {
		// Null when the key is absent.
		return properties
				.getProperty("input.file.constraints");
	}

}
