package it.uniroma1.dis.quonto.mastro.tool;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.dao.query.QueryDao;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * A class used to do the actual querying and to manage where the files are found
 * 
 * 
 */
public class QueryManager {

	IDomainFactory domainFactory = DomainFactory.getFactory();

	private IMastroInstance mastro;
	/**
	 * These are prefixes joined directly to file names with no separator, so each must end with a
	 * path separator.
	 */
	String xmlQueryPath = "", datalogQueryPath = "", datalogQueryResultPath = "", xmlQueryResultPath = "";
	boolean embeddedMinimization = false;

	/**
	 * Constructor
	 * 
	 * @param mastro given IMastroInstance
	 * @param embeddedMin true to enable embedded minimization
	 */
	public QueryManager(IMastroInstance mastro, boolean embeddedMin) {
		
		// Runs before the fields below are set. A missing or unreadable Setting.ini leaves all
		// four paths null.
		loadProperties();
		
		this.mastro = mastro;
		this.embeddedMinimization = embeddedMin;
	}

	/**
	 * Starts the given query requested by the user
	 * 
	 * @param args the usual args of the main method
	 * @param metalevelQuery if the query which is going to be handled has to be executed at (assertive) metalevel
	 * @throws UnrecognizedTypeException
	 * @throws SQLException
	 * @throws Exception
	 */
	public void exec(String[] args, boolean metalevelQuery) throws Exception {
		// prints informations if no parameters has been passed
		if (args.length == 0) {
			System.out.println("Usage:");
			System.out.println("xmlQuery <queryXmlFile>");
			System.out.println("datalogQuery <queryDatalogFile>");
			return;
		}
				
		// A first argument other than "xmlQuery" or "datalogQuery" matches neither branch, and
		// nothing runs.
		String queryFile = "";
		// depending on the query type ("xmlQuery" or "datalogQuery") launches the given query
		if ("xmlQuery".equals(args[0])) {
			// checks the correct passage of parameters
			if (args.length != 2) {
				System.out.println("Usage:");
				System.out.println("xmlQuery <queryXmlFile>");
				return;
			}
			
			// The name is given without extension. For example, "q1" reads xmlQueryPath +
			// "q1.xml".
			queryFile = args[1];
			
			xmlQuery(queryFile, metalevelQuery);
		} else if ("datalogQuery".equals(args[0])) {
			// checks the correct passage of parameters
			if (args.length != 2) {
				System.out.println("Usage:");
				System.out.println("datalogQuery <queryDatalogFile>");
				return;
			}
			
			queryFile = args[1];
			
			datalogQuery(queryFile, metalevelQuery);
		}
	}
	
	/**
	 * Starts the datalog query
	 * 
	 * @param queryFile the filename of the datalog query
	 * @param metalevelQuery if the query which is going to be handled has to be executed at (assertive) metalevel
	 * @throws ParseException
	 * @throws IOException
	 * @throws UnrecognizedTypeException
	 * @throws SQLException
	 * @throws Exception
	 */
	private void datalogQuery(String queryFile, boolean metalevelQuery) throws Exception {
		// parses the datalog query and creates its corresponding IUnionOfConjunctiveQueries
		IUnionOfConjunctiveQueries ucq = parseDatalogQuery(datalogQueryPath + queryFile + ".txt", metalevelQuery);
		// Minimization is switched on in the UCQ itself, so this must stay ahead of the execution
		// call.
		if (embeddedMinimization)
			ucq.useEmbeddedMinimization();
		
		// The result name adds the millisecond clock, so "q1" becomes e.g. "q1_result_1234567.xml"
		// and each run writes a new file.
		IEvaluationResult eva;
		
		// delegates the actual execution of the query to the mastro instance
		if (metalevelQuery)
			eva = mastro.execMetaLevelQuery(ucq);
		else
			eva = mastro.execDataLevelQuery(ucq);
		
		
		// writes the results's on .xml file
		writeOnResultsFile(eva, datalogQueryResultPath + queryFile + "_result_" + System.currentTimeMillis() + ".xml");
	}

	/**
	 * Parses the datalog query and returns the corresponding IUnionCOfConjunctiveQueries
	 * 
	 * @param queryFile the file containing the given datalog query
	 * @param metalevelQuery if the query which is going to be parsed has to be executed at (assertive) metalevel
	 * @return the parsed IUnionOfConjunctiveQueries
	 * @throws IOException
	 * @throws ParseException
	 * @throws UnrecognizedTypeException
	 * @throws Exception
	 */
	private IUnionOfConjunctiveQueries parseDatalogQuery(String queryFile, boolean metalevelQuery) throws Exception {
		// creates the query dao and delegates the parsing of the query to it
		QueryDao queryDao = new QueryDao(mastro.getAlphabet(metalevelQuery));
		// The parser works against the alphabet chosen by metalevelQuery, so the same text is read
		// at metalevel or at data level.
		return queryDao.loadDatalogQuery(readStringFromFile(queryFile));
	}
	
	/**
	 * Returns an IUnionCOfConjunctiveQUeries for the passed text query
	 * 
	 * @param query a string containing a query in datalog notation
	 * @param metalevelQuery if the query has to be returned at (assertive) metalevel or if it has to be processed by the expansion tool
	 * @return an IUnionOfConjunctiveQueries corresponding to the query string
	 * @throws Exception
	 */
	public IUnionOfConjunctiveQueries getUCQ(String query, boolean metalevelQuery) throws ParseException, UnrecognizedTypeException, OntologyAlphabetException {
		// Creates the query dao and returns the ucq
		QueryDao queryDao = new QueryDao(mastro.getAlphabet(metalevelQuery));
		// Only parses the given datalog text. Nothing is executed or written to a file.
		IUnionOfConjunctiveQueries ucq = queryDao.loadDatalogQuery(query);
		if (embeddedMinimization)
			ucq.useEmbeddedMinimization();	
		
		return ucq;
	}

	/**
	 * Starts the xml query
	 * 
	 * @param queryFile the filename of the xml query
	 * @param metalevelQuery if the query which is going to be handled has to be executed at (assertive) metalevel
	 * @throws UnrecognizedTypeException
	 * @throws SQLException
	 * @throws Exception
	 */
	private void xmlQuery(String queryFile, boolean metalevelQuery) throws Exception {
		// parses the xml query and creates its corresponding IUnionOfConjunctiveQueries
		IUnionOfConjunctiveQueries ucq = parseXmlQuery(xmlQueryPath + queryFile + ".xml", metalevelQuery);
		// Same flow as datalogQuery, but the query is parsed from XML and the result goes under
		// xmlQueryResultPath.
		IEvaluationResult eva = null;
		if (embeddedMinimization)
			ucq.useEmbeddedMinimization();
		
		// delegates the actual execution of the query to the mastro instance
		if (metalevelQuery)
			eva = mastro.execMetaLevelQuery(ucq);
		else
			eva = mastro.execDataLevelQuery(ucq);
		
		// writes the results of the query on .xml file
		writeOnResultsFile(eva, xmlQueryResultPath + queryFile + "_result_" + System.currentTimeMillis() + ".xml");
	}
	
	/**
	 * Writes the results of the given query on the passed file
	 * 
	 * @param qcr the IEvaluationResult contained in the result set returned by the query
	 * @param filename the filename where to write the query result
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	public static void writeOnResultsFile(IEvaluationResult qcr, String filename) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// Consumes qcr: its rows are read once here and it is closed in the finally block, so
		// callers must not iterate it afterwards.
		PrintWriter writer = null;
		
		try {
			// gets the UCQ
			IUnionOfConjunctiveQueries ucq = qcr.getExpansion();
			File file = new File(filename);
			// createNewFile returns false if the file exists, and FileOutputStream then truncates
			// it.
			file.createNewFile();
			// creates the writer
			writer = new PrintWriter(new FileOutputStream(file));
			
			// output file header
			writer.write("<?xml version='1.0' encoding='UTF-8'?>\n");
			// The href is resolved relative to the written file, so it works only when results sit
			// two levels below the folder holding "configuration files".
			writer.write("<?xml-stylesheet type='text/xsl' href='../../configuration files/results.xsl'?>\n");
			writer.write("<results>\n");
			// for every row of results
			while (qcr.nextRow())
			{
				// writes every value, pairing each head term with its column (columns start at 1)
				writer.write("	<tuple>\n");
				// Head terms come from the expansion, and their order defines the column order,
				// with j starting at 1.
				Iterator i = ucq.getHead().iterator();
				int j = 1;
				while (i.hasNext())
				{
					ITerm term = (ITerm) i.next();
					writer.write("		<inst name='" + term + "' value=" + qcr.getConstantFromColumn(j++) + " />\n");
				}
				writer.write("	</tuple>\n");
			}
			writer.write("</results>\n");
			writer.flush();
			
		} catch (IOException e) {
			// IOException is rethrown wrapped. SQLException is printed and rethrown wrapped, and any
			// rows already written stay in the file.
			throw new QuontoSystemErrorException(e);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new QuontoSystemErrorException(e);
		} finally {
			if(qcr!=null){
				qcr.close();
				if (writer != null)
					writer.close();
			}
		}
		
		System.out.println("Expansion:");
		System.out.println(qcr.getExpansion().toString()+"\n");
	}
	

	/**
	 * Parses the xml query and returns the corresponding IUnionCOfConjunctiveQueries
	 * 
	 * @param queryFile
	 * @param metalevelQuery if the query which is going to be parsed has to be executed at (assertive) metalevel
	 * @return the parsed IUnionOfConjunctiveQueries
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	private IUnionOfConjunctiveQueries parseXmlQuery(String queryFile, boolean metalevelQuery) throws UnrecognizedTypeException, OntologyAlphabetException {
		// creates the query dao and delegates its parsing to it
		QueryDao queryDao = new QueryDao(mastro.getAlphabet(metalevelQuery));
		return queryDao.loadXmlQuery(queryFile, true);
	}
	
	/**
	 * Reads a .txt or a .xml file and returns its content as a string,
	 * reading the file as a stream of bytes
	 * 
	 * @param queryFile the filename to load
	 * @return a string containing the given txt file
	 */
	private String readStringFromFile(String queryFile) {
		
		try {
			FileInputStream file = new FileInputStream(queryFile);
			// Reads the whole file in one call sized by available(), then decodes it with the
			// platform default charset.
			byte[] b = new byte[file.available()];
			file.read(b);
			file.close();
			return new String(b);
		} catch (FileNotFoundException e) {
			// Both failures become QuontoSystemErrorException, which needs no throws clause here.
			throw new QuontoSystemErrorException(e);
		} catch (IOException e) {
			throw new QuontoSystemErrorException(e);
		}
	}
	
	/**
	 * loads config properties
	 */
	private void loadProperties() {
		Properties properties = new Properties();
		FileInputStream in = null;

		try {
			// Resolved against the working directory, like the log and result paths. A load
			// failure is only printed.
			in = new FileInputStream(
					"./resources/configuration/Setting.ini");
			properties.load(in);
		} catch (Exception e) {
			System.out.println("error:\n" + e.getMessage());
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

		// Properties.get returns null for a missing key, and concatenating that later produces
		// file names beginning with "null".
		this.xmlQueryPath = (String) properties.get("XmlQueryPath");
		this.datalogQueryPath = (String) properties.get("DatalogQueryPath");
		this.datalogQueryResultPath = (String) properties
				.get("DatalogQueryResultPath");
		this.xmlQueryResultPath = (String) properties.get("XmlQueryResultPath");
	}
}
