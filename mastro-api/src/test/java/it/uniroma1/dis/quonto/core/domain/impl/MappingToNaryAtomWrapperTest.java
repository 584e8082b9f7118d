/*
 * Tests that a MappingToNaryAtomWrapper equals another once its variable terms are renamed to the
 * other's. It parses the sample OWL ontology and XML mappings and takes the first mapping and its
 * auxiliary predicate from the aux predicate manager. It then builds two fresh n-ary atoms with
 * differently named variables, wraps each, and renames the second wrapper's terms to match the
 * first. The hash code property is changed only for the test and put back afterwards.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A mapping of the sample specification presented as an NaryAtom.
 */
public class MappingToNaryAtomWrapperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aWrapperWhoseTermsAreReplacedEqualsTheOneItNowMatches() throws Exception {
		// atoms are compared by their terms only with this setting off (it is on by default)
		String old = System.setProperty("quonto.abox.jods.pe.hashcode", "false");
		try {
			DomainFactory df = DomainFactory.getFactory();
			// The translation log goes to the temporary folder, and the three lists are passed in
			// empty.
			ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", tmp.newFile("translation_log.html").getPath(), null,
					new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
			AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, "sample/mappings.xml");
			SQLAuxPredicateManager aux = ((OBDAGAVMappingABox) OBDAGAVMappingABoxXMLParser.getABox("sample/mappings.xml", df,
					new QuontoConfiguration(), manager, tbox, null)).getAuxPredicateManager();
			// The first entry is taken, whichever mapping the map yields first; the check is the
			// same for any mapping.
			Map.Entry<AbstractSingleGAVMapping, AuxPredicate> e = aux.getMappingToNarysetMap().entrySet().iterator().next();
			// The atoms' arity is the number of SQL variables of that mapping.
			int size = aux.getMappingFor(e.getValue().getName()).getSQLVariables().length;
			NaryAtom na1 = e.getValue().createFreshNaryAtom(size);
			NaryAtom na2 = e.getValue().createFreshNaryAtom(size);
			for (int pos = 0; pos < size; pos++) {
				// With size 2, na1 gets v0, v1 and na2 gets u0, u1.
				na1.updateVariableTerm(pos, "v" + pos);
				na2.updateVariableTerm(pos, "u" + pos);
			}
			MappingToNaryAtomWrapper w1 = new MappingToNaryAtomWrapper(e.getKey(), na1, aux);
			MappingToNaryAtomWrapper w2 = new MappingToNaryAtomWrapper(e.getKey(), na2, aux);

			for (int pos = 0; pos < w2.getTerms().size(); pos++)
				w2.replaceVariableTerm(pos, w2.getTermsAt(pos).get(0).getName(), w1.getTermsAt(pos).get(0).getName());

			assertEquals(w1, w2);
		} finally {
			// The property is cleared if it was absent and reset otherwise, so later tests see the
			// same value as before.
			if (old == null) System.clearProperty("quonto.abox.jods.pe.hashcode");
			else System.setProperty("quonto.abox.jods.pe.hashcode", old);
		}
	}
}
