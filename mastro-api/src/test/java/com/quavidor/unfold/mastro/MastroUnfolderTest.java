package com.quavidor.unfold.mastro;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.util.List;

import org.junit.Test;

/**
 * MastroUnfolder, the unfolder of sample/stream.properties, through MastroAPI (database from
 * sample/setup-db.sh).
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
}
