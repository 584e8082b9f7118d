/*
 * Loads the books ontology through MastroAPI, prints its TBox, then runs a SPARQL query for every
 * instance of LivingBeing. It prints each answer by moving a cursor over the result row by row.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BooksTest {

	static Logger logger = LoggerFactory.getLogger("ECCOLO");
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OntologyAlphabetException, OBDAReasonerException {
		String eql ="SELECT ist.nome\n" +
		"FROM sparqltable(\n" +
		"\tSELECT $cod $nome\n" +
		"\tWHERE { $cod :nomeIstituto $nome. }) ist\n" +
		"WHERE ist.cod='PSPS020006 '";
		IMastroOntologyAPI onto = new MastroAPI();
		
		onto.createOntology("./src/main/resources/books.owl", "./src/main/resources/books.constraints", "./src/main/resources/books.mappings", false);
		System.out.println(onto.getOntology().getTbox());
		// The query is run against the ontology built just above, so createOntology must come
		// first.
		OBDAQueryResult res = onto.executeUCQQuery("SELECT $X WHERE {$X rdf:type :LivingBeing}");
		// next() moves the cursor and returns false after the last row; getString(1) reads the
		// first column, counting from 1.
		while(res.next())
			System.out.println(" --> "+res.getString(1));
	}
}
