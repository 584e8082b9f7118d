package it.uniroma1.dis.mastro.api.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import org.semanticweb.owlapi.functional.renderer.OWLFunctionalSyntaxRenderer;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLOntologyCreationIOException;
import org.semanticweb.owlapi.io.OWLParser;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.io.OWLRendererException;
import org.semanticweb.owlapi.io.UnparsableOntologyException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.UnloadableImportException;

/**
 * Error handling example
 */
public class LubmFssTranslation {
	
	/**
	 * Only loading failures are caught below, so errors from creating the output stream or from
	 * rendering leave main through these declared exceptions.
	 */
	public static void main(String[] args) throws OWLRendererException, FileNotFoundException {

		OWLOntologyManager manager;

		// The catch clauses run from the most specific loading exception to the general one, and
		// OWLOntologyCreationException must stay last, as Java rejects a subclass catch after its
		// superclass.
		try {
			// Let's create a manager
			manager = OWLManager.createOWLOntologyManager();

			// A relative path is resolved against the working directory, so this only finds the
			// file when run from the project root.
			File file = new File("./src/main/resources/uba/univ-bench.xml");
			
			OWLOntology lubm = manager.loadOntologyFromOntologyDocument(file);
			System.out.println("Loaded ontology: " + lubm);
			OWLFunctionalSyntaxRenderer renderer = new OWLFunctionalSyntaxRenderer(); 
			// Rendering happens before the pizza ontology is fetched, so a later network failure
			// still leaves the functional syntax file written. An existing lubm.fss is
			// overwritten.
			FileOutputStream out = new FileOutputStream(new File("./src/main/resources/uba/lubm.fss"));
			try {
				renderer.render(lubm, out);
			}
			finally {
				try {
					out.close();
				}
				catch (IOException closeException) {
					System.out.println("Could not close output file: " + closeException.getMessage());
				}
			}

			IRI documentIRI = manager.getOntologyDocumentIRI(lubm);
			System.out.println("    from: " + documentIRI);

			// A similar example, loading an ontology by its IRI
			IRI pizzaOntologyIRI = IRI.create("http://www.co-ode.org/ontologies/pizza/pizza.owl");
			// This loads over the network, so an unreachable or unknown host ends up in the
			// UnknownHostException branch below.
			OWLOntology redirectedPizza = manager.loadOntology(pizzaOntologyIRI);
			System.out.println("Loaded ontology: " + redirectedPizza);
			System.out.println("    from: " + manager.getOntologyDocumentIRI(redirectedPizza));
		}
		catch (OWLOntologyCreationIOException e) {
			// IOExceptions during loading get wrapped in an OWLOntologyCreationIOException
			IOException ioException = (IOException) e.getCause();
			if (ioException instanceof FileNotFoundException) {
				System.out.println("Could not load ontology. File not found: " + ioException.getMessage());
			}
			else if (ioException instanceof UnknownHostException) {
				System.out.println("Could not load ontology. Unknown host: " + ioException.getMessage());
			}
			else {
				System.out.println("Could not load ontology: " + ioException.getClass().getSimpleName() + " " + ioException.getMessage());
			}
		}
		catch (UnparsableOntologyException e) {
			// If there was a problem loading an ontology because there are syntax errors in the document (file) that
			// represents the ontology then an UnparsableOntologyException is thrown
			System.out.println("Could not parse the ontology: " + e.getMessage());
			// A map of errors can be obtained from the exception
			Map<OWLParser, OWLParserException> exceptions = e.getExceptions();
			// The map describes which parsers were tried and what the errors were
			for (OWLParser parser : exceptions.keySet()) {
				// One line pair is printed for every parser that was tried, so several messages
				// can come from one failure.
				System.out.println("Tried to parse the ontology with the " + parser.getClass().getSimpleName() + " parser");
				System.out.println("Failed because: " + exceptions.get(parser).getMessage());
			}
		}
		catch (UnloadableImportException e) {
			// If our ontology has a good syntax, but it has an import that we can't find or load then an
			// UnloadableImportException will be thrown. The reason for the failure will be contained in the nested
			// OWLOntologyCreationException
			System.out.println("Could not load import: " + e.getImportsDeclaration());
			// The reason for this error can be obtained from the nested exception
			OWLOntologyCreationException cause = e.getOntologyCreationException();
			System.out.println("Reason: " + cause.getMessage());
		}
		catch (OWLOntologyCreationException e) {
			// Catch all - In case something else unexpected happened whilst loading/parsing the ontology
			System.out.println("Could not load ontology: " + e.getMessage());
		}
	}


	

}
