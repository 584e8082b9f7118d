/*
 * Loads the italiaGov ontology and unfolds an EQL query into a string, which is written to the
 * debug log. The EQL wraps a SPARQL query in sparqltable and filters its rows with an SQL WHERE
 * clause on the cod column.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaciTest {

	static Logger logger = LoggerFactory.getLogger("ECCOLO");

	
	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, OBDAReasonerException {
			logger.debug("CCACI TEST STARTED");
			// The inner SPARQL query binds $cod and $nome, which the outer query sees as columns
			// of the alias ist; the literal in the WHERE clause is compared exactly as written,
			// trailing space included.
			String eql ="SELECT ist.nome\n" +
			"FROM sparqltable(\n" +
			"\tSELECT $cod $nome\n" +
			"\tWHERE { $cod :nomeIstituto $nome. }) ist\n" +
			"WHERE ist.cod='PSPS020006 '";
			IMastroOntologyAPI onto = new MastroAPI();
			
			onto.createOntology("./src/main/resources/italiaGov.owl", "./src/main/resources/italiaGov.constraints", "./src/main/resources/italiaGov.mappings", false);

			// The unfolding result appears only in the log, and only when debug output is enabled
			// for this logger.
			String unf = onto.getUnfoldedEQLQuery(eql);
			logger.debug( "EQL UNFOLDING:\n"+unf);
		
	}
}
