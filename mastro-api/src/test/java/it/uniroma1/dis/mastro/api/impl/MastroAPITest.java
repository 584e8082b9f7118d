/*
 * Exercises three MastroAPI entry points: writing a Base64-encoded upload to a file, unfolding a
 * SPARQL query file into SQL through the intensional reasoner, and building a JSON page of
 * incoming triples from an in-memory Jena model. The first two tests each load a fresh reasoner
 * from sample/mastro.properties and cast it to the concrete classes. The third needs no reasoner
 * and works only on the model it builds.
 */
package it.uniroma1.dis.mastro.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The API on the sample specification sample/mastro.properties, whose upload folder is target.
 */
public class MastroAPITest {

	@Test
	public void loadFileKeepsNonAsciiCharacters() throws Exception {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/mastro.properties");
		File f = new File("target/uploaded-names.txt");
		// Deleting first means the read below sees only what loadFile wrote, not a file left by an
		// earlier run; the boolean delete returns is ignored.
		f.delete();

		// The text goes to UTF-8 bytes and then to Base64, so loadFile receives only ASCII;
		// reading the file back as UTF-8 checks that the non-ASCII letter survived decoding and
		// writing.
		assertTrue(mastro.loadFile(f.getName(), Base64.getEncoder().encodeToString("Zoë\n".getBytes(StandardCharsets.UTF_8))));

		assertEquals("Zoë\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void intensionalReasonerUnfoldsAnExpandedQuery() throws Exception {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/mastro.properties");
		MastroIntensionalReasoner intensional = (MastroIntensionalReasoner) mastro.getIntensionalReasoner();

		List<String> sql = intensional.unfoldUCQExpandedQuery(new String(Files.readAllBytes(new File("sample/query.sparql").toPath()), StandardCharsets.UTF_8));

		// The whole list is the failure message, so the generated SQL is shown when the check
		// fails.
		assertTrue(sql.toString(), !sql.isEmpty() && sql.get(0).contains("person"));
	}

	@Test
	public void typedIncomingPageListsASubjectWithoutLabel() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		Resource bob = model.createResource("http://example.org/bob");
		Property knows = model.createProperty("http://example.org/knows");
		bob.addProperty(RDF.type, model.createResource("http://example.org/Person"));
		// The subject has a type and one knows edge but no label; the page is requested for the
		// object, that predicate, that type and page 0, and must still list exactly one subject.
		bob.addProperty(knows, model.createResource("http://example.org/alice"));

		JSONObject page = RDFInstanceNavigation.getObjectPredicatePageType("http://example.org/alice",
				knows.getURI(), "http://example.org/Person", model, 0);

		assertEquals(page.toString(), 1, page.getJSONArray("object_triples").getJSONObject(0).getJSONArray("subjects").length());
	}
}
