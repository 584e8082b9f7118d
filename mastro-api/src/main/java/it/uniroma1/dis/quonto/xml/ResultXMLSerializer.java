/*
 * Turns an evaluation result into a DOM tree at construction time, then writes that tree to a file
 * on request. The constructor builds a root "result" element and hands it to generateResultXML,
 * which emits one "record" per row and, inside it, one "field" per head term, named after the term
 * and holding the column's constant name as text. serialize only writes the already built
 * document, so repeated calls write the same content. Building the tree advances the result's row
 * cursor through nextRow, so the object returned by getResult has already been walked.
 */
package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Serialize an evaluation result set as a simple XML document.
 */
public class ResultXMLSerializer {

	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuild;
	/**
	 * Filled once by the constructor and read by serialize; no later call alters it.
	 */
	private Document document;
	private IEvaluationResult result;

	/**
	 * Standard constructor.
	 * @param r the evaluation result to be serialized.
	 * @throws ParserConfigurationException
	 * @throws UnrecognizedTypeException
	 * @throws DOMException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws SQLException
	 */
	public ResultXMLSerializer(IEvaluationResult r) throws ParserConfigurationException, UnrecognizedTypeException, DOMException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {
		
		this.result=r;
		this.docBuildFact = DocumentBuilderFactory.newInstance();
		this.docBuild = docBuildFact.newDocumentBuilder();
		this.document = this.docBuild.newDocument();
		
		Element rootElement = document.createElement("result");
		document.appendChild(rootElement);
		
		generateResultXML(rootElement);		
	}
	
	private void generateResultXML(Element root) throws UnrecognizedTypeException, DOMException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {
		Collection head = result.getExpansion().getHead();
		int size = head.size();
		
		// Column names are taken in the head's iteration order, and field j is paired with result
		// column j+1 below, so that order must match the column order of the result.
		String header[] = new String[size];
		
		Iterator i = head.iterator();
		
		int count = 0;
		while (i.hasNext()) {
			header[count] = ((ITerm) i.next()).getName();
			count++;
		}
		
		// For an empty result the root gets no children and the output holds only an empty result
		// element.
		if (!result.isEmpty()) {
		
			while (result.nextRow()) {
				Element record = document.createElement("record");	
				
				for (int j = 0; j < size; j++) {
					Element field = document.createElement("field");
					field.setAttribute("name", header[j]);
					// Result columns are numbered from 1, so for a head (x, y) field "x" reads
					// column 1 and field "y" reads column 2.
					Text value = document.createTextNode(result.getConstantFromColumn(j+1).getName());
					field.appendChild(value);
					record.appendChild(field);
				}
				root.appendChild(record);
			}
			
		}	
	}
	
	/**
	 * @return the serialized evaluation result.
	 */
	public IEvaluationResult getResult() {
		return this.result;
	}
	
	/**
	 * Serialize the evaluation result and saves it in an XML file.
	 * @param file the file where to save the serialized results.
	 * @throws IOException
	 * @throws ClassCastException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void serialize (String file) throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {	
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		// Looks up a DOM implementation that supports the Load/Save feature and casts it to reach
		// the serializer factories.
		DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");
		LSSerializer writer = impl.createLSSerializer();
		
		LSOutput output = impl.createLSOutput();
		// Opening the stream creates or truncates the target file before anything is written.
		FileOutputStream stream = new FileOutputStream( new File(file));
		try {
			output.setByteStream(stream);
				
			writer.write(document, output);
		} finally {
			// The stream is closed even when write throws, so a failed write can leave a partial
			// file.
			stream.close();
		}
		
	}
}
