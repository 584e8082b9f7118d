/*
 * Builds a MastroAPI instance and calls consistencyCheck on it straight away, without first
 * calling createOntology to load any ontology files.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

public class ConsistencyCheckTest {

	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, OBDAReasonerException {
		IMastroOntologyAPI onto = new MastroAPI();
		onto.consistencyCheck();			
	}

}
