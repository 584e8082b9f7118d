/*
 * Loads a QuOnto TBox from ./test/GrandPrix.xml, parses the mapping assertions of
 * FSGrandPrixABox.txt, and translates them into a QuOnto ABox using MySQL connection settings held
 * in a Properties object. The TBox is read first because translateMapping takes it as an argument.
 * The result is printed only when it is a GAVMappingABox.
 */
package translatormains;

import mappingparser.MappingParser;

import owl2quonto.OWL2QuontoMapping;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

/** Example of OWL2 Functional mapping -&gt; QuOnto Translation. */

public class MainOWL2QuontoMapping {

	
	public static void main(String[] args) throws Exception{
		String tboxfile ="./test/GrandPrix.xml";
		ITBox tbox=null;		
		tbox = new TBoxXMLParser(tboxfile).getTBox();

		MappingParser mappingParser = null;

		// get input stream
		String onto = "FSGrandPrixABox.txt";
		try {
			mappingParser = new MappingParser(new DataInputStream(new FileInputStream(onto)));
		} catch (FileNotFoundException e) {
			// A missing mapping file does not stop the program; the same parser is built over
			// standard input instead.
			System.out.println("File " + onto	+ " not found. Reading from stdin");
			mappingParser = new MappingParser(new DataInputStream(System.in));
		}

		// call Parser		
		mappingParser.MappingStatement();
		System.out.println("Parse Mapping Successful");

		
		
		// These keys name the JDBC driver, user, URL, password, database name and data source
		// manager class that translateMapping receives.
		Properties prop = new Properties();
		String url="jdbc:mysql://localhost";
		String dbName="gp";
		prop.setProperty("dbmsJdbcDriverClassName", "com.mysql.jdbc.Driver");
		prop.setProperty("dbmsUser", "quonto");
		prop.put("dbJdbcUrl", url);
		prop.put("dbmsPassword", "<password>");
		prop.put("dbName", dbName);
		prop.put("manager","it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager");
		
		OWL2QuontoMapping owl2quontomapping = new OWL2QuontoMapping();
		IABox setgeneralGAVMapping = owl2quontomapping.translateMapping(null,mappingParser.getSetMappings(), tbox, prop);
		
		if(setgeneralGAVMapping instanceof GAVMappingABox)
		{
			GAVMappingABox gmabox = (GAVMappingABox) setgeneralGAVMapping;
			System.out.println(gmabox.toString());
		}
		
	}

}
