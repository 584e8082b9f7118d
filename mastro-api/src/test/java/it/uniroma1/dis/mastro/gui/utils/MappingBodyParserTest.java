package it.uniroma1.dis.mastro.gui.utils;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The FROM-clause reading that checks an edited mapping body in the desktop window.
 */
public class MappingBodyParserTest {

	@Test
	public void leftJoinGivesBothTables() {
		Set<String> tables = new TreeSet<String>();
		for (String[] tableAndAlias : MappingBodyParser.getTablesAndAliases("SELECT p.id FROM person p LEFT JOIN teaching t ON p.id = t.prof_id"))
			tables.add(tableAndAlias[0]);
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("person", "teaching")), tables);
	}
}
