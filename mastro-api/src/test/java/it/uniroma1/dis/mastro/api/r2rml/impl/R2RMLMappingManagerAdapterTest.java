/*
 * Reads a one-map R2RML document from a Turtle string with the Jena mapping reader. The map's
 * subject map is shared by two predicate-object maps whose objects are constants. The test checks
 * that this gives a single primitive view whose SQL keeps both constants. The roles p and q are
 * added to the TBox alphabet before the reader is made.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingReader;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLRDFFormat;
import it.uniroma1.dis.mastro.api.r2rml.impl.jena.JenaR2RMLMappingFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.Test;

/**
 * Conversion of R2RML triples maps into primitive views and mappings.
 */
public class R2RMLMappingManagerAdapterTest {

	private static final String NS = "http://www.example.org/adapterTest#";

	@Test
	public void twoConstantObjectsBothStayInTheView() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		// p and q are added as roles to the alphabet that the reader receives with the TBox.
		tbox.getAlphabet().add(NS, "p", OntologyAlphabet.ROLE);
		tbox.getAlphabet().add(NS, "q", OntologyAlphabet.ROLE);
		// One triples map M: the logical table selects id from person, the subject is a person IRI
		// built from id, and the two predicate-object maps give the constants ex:a for p and ex:b
		// for q.
		String ttl = "@prefix rr: <http://www.w3.org/ns/r2rml#> .\n@prefix ex: <" + NS + "> .\n"
				+ "ex:M rr:logicalTable [ rr:sqlQuery \"SELECT id FROM person\" ] ;\n"
				+ "  rr:subjectMap [ rr:template \"" + NS + "person/{id}\" ] ;\n"
				+ "  rr:predicateObjectMap [ rr:predicate ex:p ; rr:objectMap [ rr:constant ex:a ] ] ;\n"
				+ "  rr:predicateObjectMap [ rr:predicate ex:q ; rr:objectMap [ rr:constant ex:b ] ] .\n";

		R2RMLMappingReader reader = JenaR2RMLMappingFactory.getFactory().createMappingReader(df, tbox);
		reader.read(new ByteArrayInputStream(ttl.getBytes(StandardCharsets.UTF_8)), R2RMLRDFFormat.TURTLE);

		Collection<PrimitiveView> views = reader.getMappingManager().getPrimitiveViews();
		// Both predicate-object maps share one logical table and subject map, so one view is
		// expected, not two.
		assertEquals(1, views.size());
		String sql = views.iterator().next().getSqlQuery();
		// Both constant markers must appear, so neither constant's column has replaced the
		// other's.
		assertTrue(sql, sql.contains("_aConstant_") && sql.contains("_bConstant_"));
	}
}
