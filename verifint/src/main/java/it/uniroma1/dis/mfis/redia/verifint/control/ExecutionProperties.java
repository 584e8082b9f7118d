/*
 * Process-wide settings read once from setup.ini in the working directory, in java.util.Properties
 * format; getProperty looks keys up in that snapshot. The first getInstance call throws
 * IllegalArgumentException when the file is missing, unreadable or fails to load. Because instance
 * then stays null, later calls try again.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ExecutionProperties
{
	public static final String INI_FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE = "Error in loading ini file:"+"\n"+"%1s"+"\n"+"%2s";

	/**
	 * Computed when the class loads, from the working directory at that moment.
	 */
	public static final String INI_FILE_PATH =
			System.getProperty("user.dir") + "/setup.ini";

	private Properties properties;
	private static ExecutionProperties instance;


	private ExecutionProperties(){
		File file = new File (INI_FILE_PATH);
		if (!file.isFile() || !file.canRead())
			throw new IllegalArgumentException(
					String.format(
							INI_FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE,
							INI_FILE_PATH,
							"must be a readable file!"
					)
			);
		properties = new Properties();
		try (FileInputStream in = new FileInputStream (file)) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException (
					String.format(
							INI_FILE_LOADING_EXCEPTION_MESSAGE_TEMPLATE,
							INI_FILE_PATH,
							e.getMessage()
					)
			);
		}
	}

	public static ExecutionProperties getInstance(){
		if (instance == null)
			return instance = new ExecutionProperties();
		else
			return instance;
	}

	/**
	 * Returns null for keys absent from the file.
	 */
	public String getProperty (String key){
		return properties.getProperty(key);
	}


}
