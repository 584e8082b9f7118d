/*
 * Fetches an ontology document from a Subversion repository and keeps only the lines that mention
 * a filter name, plus the prefix and ontology header lines. It prints the result, loads it with
 * the OWL API and prints its subclass and disjoint-classes axioms. main runs getSVNFile,
 * getFilteredAxioms and parse in that order, and parse calls colorateOntologyAxioms; no state is
 * kept between the steps.
 */
package it.uniroma1.dis.mastro.api.tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class DisplaySVNFile {

	public static void main(String[] args) throws SVNException, IOException, OWLParserException, OWLOntologyCreationException {
		String url="http://svn.example/svn/quonto";
		String name = "svnuser";
		String password = "PASSWORD_PLACEHOLDER";
		String filePath="trunk/ontologies/_mef_2011_11_07_ns.owl";
		String content=getSVNFile(url, name, password, filePath);
		
		// The filter must be followed by a space or a closing parenthesis for a line to be kept.
		content=getFilteredAxioms(content, "BOP");
		System.out.println(content);
		
		parse(content);

	}
	
	private static void parse(String content) throws OWLParserException, IOException, OWLOntologyCreationException
	{
		OWLOntologyManager manager=OWLManager.createOWLOntologyManager();
		// getBytes encodes with the platform default charset, the same default that getSVNFile
		// uses to decode the fetched bytes.
		ByteArrayInputStream basm=new ByteArrayInputStream(content.getBytes());
		OWLOntology ontology=manager.loadOntologyFromOntologyDocument(basm);
		System.out.println(ontology);
		
		colorateOntologyAxioms(ontology);
	}

	public static String colorateOntologyAxioms(OWLOntology ontology)
	{
		
		StringBuffer output=new StringBuffer();
		
		// Only these two axiom kinds are printed; other axioms in the ontology are ignored here.
		Set<OWLSubClassOfAxiom> subClassAxioms=ontology.getAxioms(AxiomType.SUBCLASS_OF);
		Set<OWLDisjointClassesAxiom> disjClassAxioms=ontology.getAxioms(AxiomType.DISJOINT_CLASSES);
		
		System.out.println("SUBCL");
		for (OWLSubClassOfAxiom ax:subClassAxioms)
		{
			
			System.out.println(" --> "+ax);
		}
		
		System.out.println("DISJ");
		for (OWLDisjointClassesAxiom ax:disjClassAxioms)
		{
			System.out.println(" --> "+ax);
		}
		
		return output.toString();
	}
	
	
	public static String getFilteredAxioms(String source, String filter) throws IOException
	{
		StringBuffer filt=new StringBuffer();
		BufferedReader reader = new BufferedReader(new StringReader(source));
		String line=reader.readLine();
		while (line!=null)
		{
			
			// Prefix and Ontology header lines are kept whatever the filter is, so the filtered
			// text still declares its namespaces and opens the ontology. The checks are
			// independent, so a line matching several of them is appended once per match.
			if (line.startsWith("Prefix")) 
			{
				filt.append(line+"\n");
			}
			if (line.startsWith("Ontology")) 
			{
				filt.append(line+"\n");
			}
			
			// With filter A, "SubClassOf(:A :B)" passes the space check and ":B :A)" passes the
			// parenthesis check, while a line containing only "AB" is dropped.
			if (line.contains(filter+" "))
			{
				filt.append(line+"\n");
			}
			if (line.contains(filter+")"))
			{
				filt.append(line+"\n");
			}
			
			line=reader.readLine();
		}
		// Closes the Ontology( header, because the document's own closing ")" line matches none of
		// the checks and is dropped.
		filt.append(")");
		
		return filt.toString();
		
	}
	
	
	
	public static String getSVNFile(String repoUrl, String repoUser, String repoPassword, String repoFile) throws SVNException
	{
		// Registers SVNKit's http/https (DAV) protocol support, which SVNRepositoryFactory.create
		// needs in order to accept an http URL.
		DAVRepositoryFactory.setup();
		
		 String url = repoUrl;
		 String name = repoUser;
		 String password = repoPassword;
		 String filePath = repoFile;

		 SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
		 try {

		 ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(name, password);
		 repository.setAuthenticationManager(authManager);

		 // Revision -1 means the latest (HEAD) revision, here and in getFile.
		 SVNNodeKind nodeKind = repository.checkPath(filePath, -1);

		 // A missing path or a directory prints an error and ends the whole JVM with status 1
		 // instead of throwing.
		 if (nodeKind == SVNNodeKind.NONE) {
		     System.err.println("There is no entry at '" + url + "'.");
		     System.exit(1);
		 } else if (nodeKind == SVNNodeKind.DIR) {
		     System.err.println("The entry at '" + url + "' is a directory while a file was expected.");
		     System.exit(1);
		 }

		 SVNProperties fileProperties = new SVNProperties();
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 repository.getFile(filePath, -1, fileProperties, baos);

		 String mimeType = fileProperties.getStringValue(SVNProperty.MIME_TYPE);
		 boolean isTextType = SVNProperty.isTextMimeType(mimeType);

		 Iterator<String> iterator = fileProperties.nameSet().iterator();

		 while (iterator.hasNext()) {
		     String propertyName = iterator.next();
		     String propertyValue = fileProperties.getStringValue(propertyName);
		     System.out.println("# File property: " + propertyName + "=" + propertyValue);
		 }

		 String s="";
		 if (isTextType) {
		     System.out.println("File contents:");
		     System.out.println();
		     s=baos.toString();
		     return s;
		 } else {
			 throw new UnsupportedOperationException("Attempting to access a non-text file");
		 }
		 } finally {
			 repository.closeSession();
		 }
		
	}
		 
		

	}
