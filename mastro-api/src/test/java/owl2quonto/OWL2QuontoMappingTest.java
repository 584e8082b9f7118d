/*
 * Parses one mapping assertion, translates a two-declaration TBox with
 * OWL2QuontoTBoxTest.translate, and passes both to OWL2QuontoMapping.translateMapping. The data
 * source properties point at the PostgreSQL sample database. The test checks how many split
 * mappings the resulting GAVMappingABox holds and which type it records for the attribute's range.
 */
package owl2quonto;

import static org.junit.Assert.assertEquals;

import mappingparser.MappingParser;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

/**
 * The way translatormains.MainOWL2QuontoMapping runs: mappings in functional syntax translated by
 * OWL2QuontoMapping against a TBox, over the sample database (mastro-api/sample/setup-db.sh).
 */
public class OWL2QuontoMappingTest {

	@Test
	public void valueMapOfAnAttributeGivesTheTypeOfItsRange() throws Exception {
		// The head has two atoms, Course(x) and title(x,t), and the ValueMap gives t the type
		// xs:string.
		MappingParser parser = new MappingParser(new ByteArrayInputStream((
				"MappingAssertion(Head(Course(x), title(x,t)),\n" +
				"  Map(ObjMap(x, course(code)) ValueMap(t, xs:string, title)),\n" +
				"  Body(SELECT code, title FROM course))").getBytes("UTF-8")));
		parser.MappingStatement();
		Properties prop = new Properties();
		// The manager property names the data source manager class by its fully qualified name.
		prop.setProperty("manager", "it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager");
		prop.setProperty("dbmsJdbcDriverClassName", "org.postgresql.Driver");
		prop.setProperty("dbJdbcUrl", "jdbc:postgresql://127.0.0.1:5432/");
		prop.setProperty("dbName", "mastro_sample");
		prop.setProperty("dbmsUser", "postgres");
		prop.setProperty("dbmsPassword", "");

		// The first argument is passed as null, and the TBox declares Course, the data property
		// title, and title's domain Course.
		GAVMappingABox abox = (GAVMappingABox) new OWL2QuontoMapping().translateMapping(null, parser.getSetMappings(),
				OWL2QuontoTBoxTest.translate("Declaration(OWLClass(Course)) Declaration(DataProperty(title))\nDataPropertyDomain(title Course)\n"), prop);

		IDomainFactory df = DomainFactory.getFactory();
		// The two-atom head yields two split mappings, one for each atom.
		assertEquals(2, abox.getSplittedMapping().size());
		// The only type entry maps the range of the attribute title to xs:string, taken from the
		// ValueMap.
		assertEquals(Collections.singletonMap(df.getConceptAttributeRange(df.getConceptAttribute("title")), "xs:string"), abox.getABoxTypes());
	}
}
