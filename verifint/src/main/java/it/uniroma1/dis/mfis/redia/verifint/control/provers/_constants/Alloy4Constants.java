package it.uniroma1.dis.mfis.redia.verifint.control.provers._constants;

/**
 * Declared public constants needed for use outside alloy4 packages. 
 * 
 */
public interface Alloy4Constants {
	
	/**
	 * Key of the property corresponding to a relative path of xslt file,
	 * placed inside the current, in order to accomplish the translation of
	 * UML2 class diagram (serialised in xml) in a syntax understandable by
	 * Alloy4
	 */
	public static final String ALLOY_4_XSLT_PATH_KEY = "alloy4_ccd_xsltFilePath";

	/**
	 * Key of the property holding the directory for generated .als files. Its value is joined
	 * directly to file names, so it needs a trailing separator.
	 */
	public static final String ALLOY_4_TMP_PATH_KEY = "alloy4_tmp_path";
}
