/*
 * Feeds mapping assertions written in functional syntax to MappingParser from an in-memory stream
 * and runs MappingStatement. It checks the parsed head, ObjMap, ValueMap and SQL body, and the
 * column reported when a Body is empty.
 */
package mappingparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import mappingparser.utility.impl.MappingAssertion;
import mappingparser.utility.impl.ObjMap;
import mappingparser.utility.impl.ValueMap;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Mappings in functional syntax read by mappingparser.MappingParser, as translatormains.MainOWL2QuontoMapping
 * reads them before OWL2QuontoMapping turns them into GAV mappings.
 */
public class MappingParserTest {

	/**
	 * Returns the parser after MappingStatement has run, so callers read the result through
	 * getSetMappings.
	 */
	static MappingParser parse(String text) throws Exception {
		MappingParser mappingParser = new MappingParser(new ByteArrayInputStream(text.getBytes("UTF-8")));
		mappingParser.MappingStatement();
		return mappingParser;
	}

	@Test
	public void mappingAssertionIsRead() throws Exception {
		// One assertion with two maps: x is built by the functor pers from column ID, and y is
		// typed xs:string from column P.NAME.
		Vector<MappingAssertion> mappings = parse(
				"MappingAssertion(Head(Person(x), name(x,y)),\n" +
				"  Map(ObjMap(x, pers(ID)) ValueMap(y, xs:string, P.NAME)),\n" +
				"  Body(SELECT P.ID, P.NAME FROM PEOPLE P WHERE P.AGE = 18))").getSetMappings();

		assertEquals(1, mappings.size());
		MappingAssertion ma = mappings.get(0);
		// The printed head has no spaces between its atoms.
		assertEquals("Head (Person(x),name(x,y))", ma.getHead().toString());
		// Maps are kept in source order, so index 0 is the ObjMap and index 1 is the ValueMap.
		ObjMap objmap = (ObjMap) ma.getMapClass().getMaps().get(0);
		assertEquals("pers", objmap.getSqlObjVarList().getFunctor());
		assertEquals("[ID]", objmap.getSqlObjVarList().getSqlObjVar().toString());
		ValueMap valuemap = (ValueMap) ma.getMapClass().getMaps().get(1);
		assertEquals("xs:string,P.NAME", valuemap.getSqlValueVar().toString());
		// The SQL comes back rebuilt from its tokens, with no space after the comma and a trailing
		// space.
		assertEquals("SELECT P.ID,P.NAME FROM PEOPLE P WHERE P.AGE = 18 ", ma.getBody().getQuery());
	}

	@Test
	public void malformedMappingIsRejected() throws Exception {
		try {
			parse("MappingAssertion(Head(Person(x)), Map(ObjMap(x, pers(ID))), Body())");
			fail("an empty body must not parse");
		} catch (ParseException e) {
			// Column 66 is the ')' right after "Body(", where a query was expected.
			assertTrue(e.getMessage(), e.getMessage().contains("column 66"));
		}
	}
}
