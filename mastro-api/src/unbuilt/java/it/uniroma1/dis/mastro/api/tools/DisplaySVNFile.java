/*
 * Downloads a text file from a Subversion repository over HTTP, cuts it down to a smaller OWL
 * functional-syntax document and loads that with the OWL API. getSVNFile returns the file
 * contents. getFilteredAxioms keeps the prefix and ontology header lines plus the lines that
 * mention a filter token. parse loads the result and hands it to colorateOntologyAxioms, which
 * prints its subclass and disjoint-class axioms. main chains these steps in that order.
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

import org.coode.owlapi.functionalparser.ParseException;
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
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class DisplaySVNFile {
    
    public static void main(String[] args) throws SVNException, IOException, OWLParserException, ParseException, OWLOntologyCreationException {
        String url = "http://svn.example/svn/quonto"; 
        String name = "svnuser";
        String password = "<PASSWORD>";
        String filePath = "trunk/ontologies/_mef_2011_11_07_ns.owl";
        String content = getSVNFile(url, name, password, filePath);
        // The filtered text is printed first, so it stays visible even if the parse below rejects
        // it.
        String filtered = getFilteredAxioms(content, "BOP");
        System.out.println(filtered);
        
        parse(filtered);
    }

    private static void parse(String content) throws OWLParserException, ParseException, IOException, OWLOntologyCreationException {
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        // getBytes encodes the text with the platform default charset.
        ByteArrayInputStream basm = new ByteArrayInputStream(content.getBytes());
    
       
        OWLOntology ontology = manager.loadOntologyFromOntologyDocument(basm);
        System.out.println(ontology);
        
        colorateOntologyAxioms(ontology);
    }
    
    public static String colorateOntologyAxioms(OWLOntology ontology) {
        StringBuffer output = new StringBuffer();
        
        // Only SUBCLASS_OF and DISJOINT_CLASSES axioms are read, and both sets are printed to
        // standard output under SUBCL and DISJ headings; all other axiom types are ignored.
        Set<OWLSubClassOfAxiom> subClassAxioms = ontology.getAxioms(AxiomType.SUBCLASS_OF);
        Set<OWLDisjointClassesAxiom> disjClassAxioms = ontology.getAxioms(AxiomType.DISJOINT_CLASSES);

        System.out.println("SUBCL");
        for (OWLSubClassOfAxiom ax: subClassAxioms) {
            System.out.println(" --> " + ax);
        }
        
        System.out.println("DISJ");
        for (OWLDisjointClassesAxiom ax: disjClassAxioms) {
            System.out.println(" --> " + ax);
           
        }
        
        return output.toString();
    }

    /**
     * Works line by line, so each axiom must sit on its own line. A line is kept if it starts with
     * Prefix or Ontology, or if it contains the filter followed by a space or a closing
     * parenthesis. The checks are independent, so a line matching two of them is appended twice.
     * Matching is by substring: with filter BOP, both "SubClassOf(:A :BOP)" and "SubClassOf(:XBOP
     * :B)" are kept.
     */
    public static String getFilteredAxioms(String source, String filter) throws IOException {
        StringBuffer filt = new StringBuffer();
        
        BufferedReader reader = new BufferedReader(new StringReader(source));
        String line = reader.readLine();
        while (line != null) {
            if (line.startsWith("Prefix"))
                filt.append(line + "\n");
            if (line.startsWith("Ontology"))
                filt.append(line + "\n");
            if (line.contains(filter + " "))
                filt.append(line + "\n");
            if (line.contains(filter + ")"))
                filt.append(line + "\n");
            
            line = reader.readLine();
        }
        // A line holding only ")" passes none of the tests, so one is appended to close the
        // Ontology header kept above.
        filt.append(")");

        return filt.toString();
    }

    /**
     * Returns the latest revision of repoFile as a string and prints its SVN properties along the
     * way.
     */
    public static String getSVNFile(String repoUrl, String repoUser, String repoPassword, String repoFile) throws SVNException {
        /*
         * repoUrl is the repository's root url
         * repoUser is the svn account username
         * repoPassword is the svn account password
         * repoFile is the path to the file to be read
         */
        
        /*
         * Initializes the library to work with a repository via http.
         */
        DAVRepositoryFactory.setup();

        String url = repoUrl;
        String name = repoUser;
        String password = repoPassword;
        String filePath = repoFile;

        /*
         * Creates an instance of SVNRepository to work with the repository.
         */
        SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
        try {

        /*
         * Provide a user's authentication information for the
         * server used to access a remote repository.
         */
        ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(name, password);
        repository.setAuthenticationManager(authManager);
        
        /*
         * checkPath determines if the path is in the repository and what its node 
         * kind is in a given revision: none? file? directory?
         * 
         * we give '-1' as the revision to check against the latest revision.
         */
        SVNNodeKind nodeKind = repository.checkPath(filePath, -1);
        // A missing path or a directory ends the whole JVM through System.exit instead of
        // throwing, so callers never get control back in those cases; both messages show the root
        // url, not filePath.
        if (nodeKind == SVNNodeKind.NONE) {
            System.err.println("There is no entry at '" + url + "'.");
            System.exit(1);
        } else if (nodeKind == SVNNodeKind.DIR) {
            System.err.println("The entry at '" + url + "' is a directory while a file was expected.");
            System.exit(1);
        }
        
        Map<String, String> fileProperties = new HashMap<String, String>();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        // Revision -1 again means the latest; getFile fills fileProperties and writes the raw
        // content into baos.
        repository.getFile(filePath, -1, fileProperties, baos);
        
        String mimeType = fileProperties.get(SVNProperty.MIME_TYPE);
        // The MIME type comes from the svn:mime-type property read by getFile; a non-text type
        // leads to the UnsupportedOperationException below, which is thrown only after the
        // properties have been printed.
        boolean isTextType = SVNProperty.isTextMimeType(mimeType);

        //
        // Display file properties
        //
        Iterator<String> iterator = fileProperties.keySet().iterator();
        while (iterator.hasNext()) {
            String propertyName = iterator.next();
            String propertyValue = fileProperties.get(propertyName);
            System.out.println("# File property: " + propertyName + "="+ propertyValue);
        }

        String s = "";
        
        // baos.toString() below decodes the bytes with the platform default charset.
        if (isTextType) {
            System.out.println("File contents:");
            System.out.println();
            
            /*
             * The file contents were written to the OutputStream by getFile.
             */
            s = baos.toString();
        } else {
            throw new UnsupportedOperationException("Attempting to access a non-text file");
        }
        
        return s;
        } finally {
            repository.closeSession();
        }
    }
    
    
}
