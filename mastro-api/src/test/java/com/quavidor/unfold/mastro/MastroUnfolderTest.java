package com.quavidor.unfold.mastro;

import static org.junit.Assert.assertEquals;

import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MastroUnfolder, the unfolder of sample/stream.properties, through MastroAPI, and built from a
 * mapping manager on sample/protege (database from sample/setup-db.sh).
 */
public class MastroUnfolderTest {

	@Test
	public void eachConjunctiveQueryGivesItsOwnSQLOnce() throws Exception {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/stream.properties");
		try {
			// Student and Professor have one mapping each: one SQL query per disjunct
			List<String> sql = mastro.unfoldUCQExpandedQuery("PREFIX : <http://www.example.org/university/> "
					+ "SELECT ?p WHERE { { ?p a :Student } UNION { ?p a :Professor } }");
			assertEquals(sql.toString(), 2, sql.size());
			assertEquals(sql.toString(), 2, sql.stream().distinct().count());
		} finally {
			mastro.getOBDAQueryRunner().exit();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMappingsThatTheABoxAddsAreTranslatedToo() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("sample/protege/tbox.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		// the sample's five mappings, and the same file with one view and one mapping for Person
		String xml = new String(Files.readAllBytes(new File("sample/protege/mappings.xml").toPath()), "UTF-8");
		File more = tmp.newFile("mappings.xml");
		Files.write(more.toPath(), xml.replace("</mappings>", "<primitiveView><HEAD string=\"people(id)\"/>"
				+ "<SQLQuery>SELECT id FROM person</SQLQuery></primitiveView>"
				+ "<ontologyPredicateMapping id=\"M6_person\"><concept string=\"http://www.example.org/university/Person\">"
				+ "<template>http://www.example.org/university/person/{id}</template></concept>"
				+ "<HEAD string=\"people(id)\"/></ontologyPredicateMapping></mappings>").getBytes("UTF-8"));
		SymbolManager.destroySymbolManager("abox");
		MappingManager mapMan = new MappingManager("sample/protege/mappings.xml", tbox, null, SymbolManager.getSymbolManager("abox"));
		MappingManager withPerson = new MappingManager(more.getPath(), tbox, null, SymbolManager.getSymbolManager("abox"));
		// the mapping manager has translated its own mappings already, as for any earlier reader
		mapMan.getMappings();
		MastroUnfolder unfolder = new MastroUnfolder(df.getNewOntology(tbox, withPerson.getABox(tbox)), mapMan);
		assertEquals(unfolder.getTranslatedMappings().toString(), 6, unfolder.getMappingNumber());
		assertEquals(unfolder.getTranslatedViews().toString(), 6, unfolder.getTranslatedViews().size());
	}
}
