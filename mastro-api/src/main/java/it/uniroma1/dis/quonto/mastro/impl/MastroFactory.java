package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.service.Encrypter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class creates Mastro instances.
 * The settings are read from the configuration file when the factory is built.
 *
 */
public class MastroFactory{

    String infourl = "";
    String infouser = "";
    String infopass = "";
    String infodriver = "";
    
    /**
	 * stores the XML file used to define the mapping between ABox and DB
	 */
    String aboxPropertiesXMLFileName = "";
    
    /**
     * Settings are read once, here. Later edits to Setting.ini do not reach an existing factory.
     */
    public MastroFactory(){
    	loadProperties();
    }
    
    public IMastroInstance CreateMastroInstance(String ontologyname, String user, String pass, boolean metalevel) throws Exception{
            return new MastroInstance(ontologyname, user, pass);
    }

    public IMastroInstance CreateMastroInstance(IOntology dataontology, String ontologyname, String user, String pass, String driver, String url) throws Exception{
            return new MastroInstance(dataontology, ontologyname, user, pass);
    }

    public IMastroInstance CreateMastroInstance(String ontologyXMLPath, String ontologyname, String user, String pass, String driver, String url) throws Exception{
    	// Only this overload uses ABoxPropertiesXmlPath, which is null when the file or the key
    	// was missing.
    	return new MastroInstance(ontologyXMLPath, aboxPropertiesXMLFileName, ontologyname, user, pass);
    }
    
    private void loadProperties() {
		Properties properties = new Properties();

		try (FileInputStream in = new FileInputStream("./resources/configuration/Setting.ini")) {
			// The path is relative to the working directory, so the program must start from the
			// folder that holds resources.
			properties.load(in);
		} catch (IOException e) {
			// A read failure is only printed. Loading goes on with empty properties, so every
			// setting below becomes null.
			System.out.println("error:\n" + e.getLocalizedMessage());
		}
		aboxPropertiesXMLFileName = (String) properties.get("ABoxPropertiesXmlPath");
		infourl = (String) properties.get("DBPath");
		infouser = (String) properties.get("User");
		// the DB password is stored encrypted in the settings file
		Encrypter enc = new Encrypter("ENCRYPTION_KEY");
		// DBPass goes to decrypt as read, and it is null when the key is absent.
		infopass = enc.decrypt((String) properties.get("DBPass"));
		infodriver = (String) properties.get("Driver");
    }
}
