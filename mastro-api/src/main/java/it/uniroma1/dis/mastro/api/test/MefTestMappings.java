/*
 * Checks a Mastro ontology's mappings one at a time by running their SQL against the configured
 * data source. main builds the ontology from an OWL file, a constraints file and a mappings file
 * through MastroAPI, then passes the resulting IOntology to testHead. testHead turns each
 * mapping's head into a query and evaluates it against that mapping alone, printing the row count.
 * testBody runs each mapping body directly over JDBC and prints the head, body and error message
 * of any mapping whose SQL fails.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class MefTestMappings {

	/**
	 * Shared by every call to log, opened once when the class loads; the timestamp in the file
	 * name gives each run its own log file.
	 */
	static BufferedWriter writer;
	static {
		try {
			writer = new BufferedWriter(new FileWriter(new File(
					"log_da_" + System.currentTimeMillis() + ".txt")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends s as one line and flushes at once, so the text is already on disk if the run stops
	 * abruptly; write errors are printed, not thrown.
	 */
	public static void log(String s) {
		try {
			writer.write(s);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For every GAV mapping, builds a conjunctive query from the mapping's head atoms, with every
	 * distinct term of those atoms as an answer term, and evaluates it over an ABox holding only
	 * that mapping.
	 */
	private static void testHead(IDomainFactory df, IOntology ontology) {

		ITBox tbox = ontology.getTbox();
		IABox abox = ontology.getAbox();
		// Only a NewGAVMappingABox exposes the per-mapping view needed here; any other ABox makes
		// the test do nothing.
		if (!(abox instanceof NewGAVMappingABox))
			return;
		NewGAVMappingABox abox2 = (NewGAVMappingABox) abox;
		Collection<GeneralGAVMapping> mappings = abox2.getGeneralGAVMappings();
		for (GeneralGAVMapping mapping : mappings) {
			System.out.println("Mapping " + mapping.getId());
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			// A set, so a term shared by two head atoms becomes a single answer term; the answer
			// order follows the set's iteration order, not the atom order.
			Collection<ITerm> terms = new HashSet<ITerm>();
			for (IAtom atom : mapping.getHead().getConjunctedAtoms()) {
				terms.addAll(atom.getTermCollection());
				cq.addConjunctedQueryAtom(atom);
			}
			for (ITerm term : terms) {
				cq.addHeadTerm(term);
			}
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			System.out.println("Head query: " + ucq); 
			try {
				// evaluate the head query against this single mapping only
				Collection<GeneralGAVMapping> temp = new HashSet<GeneralGAVMapping>();
				temp.add(mapping);
				// Built over the same data source manager and TBox as the full ABox, so only the
				// mapping collection differs.
				NewGAVMappingABox abox3 = new NewGAVMappingABox(df, temp,
						abox2.getDataSourceManager(), tbox);
				IEvaluationResult result = abox3.evaluate(ucq);
				// Rows are counted by walking the cursor; an empty result prints no size line at
				// all.
				if (!result.isEmpty()) {
					int conta = 0;
					while (result.nextRow()) {
						conta++;
					}
					System.out.println("Result size: " + conta);
				}
			} catch (QuontoSystemErrorException e) {
				e.printStackTrace();
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
			} catch (DataLevelSQLError e) {
				e.printStackTrace();
			} catch (DataLevelConfigurationException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				System.out.println("SQLError: " + e.getMessage());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
			} catch (MappingMalformedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	public static void main(String[] args) throws OBDAReasonerException {
		IMastroOntologyAPI onto = new MastroAPI();
		try {
			// Failures while loading are printed and execution continues, so getOntology below
			// runs even if loading failed.
			onto.createOntology("./src/main/resources/_mef_2011_07_25.owl", "./src/main/resources/_mef_2011_07_25.constraints", "./src/main/resources/_mef_2011_07_25_b.mappings");
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		IDomainFactory df = DomainFactory.getFactory();
		// getOntology is called through the MastroAPI type, so onto must be that class.
		IOntology ontology = ((MastroAPI)onto).getOntology();
		testHead(df, ontology);
	}

	/**
	 * Runs the SQL body of every mapping returned by onto, without reading the results, only to
	 * find bodies the database rejects.
	 */
	public static void testBody(IOntology ontology, IMastroOntologyAPI onto)
			throws ParsingException, ClassNotFoundException {

		ontology.getTbox();
		IABox abox = ontology.getAbox();

		Connection connection = null;
		// Without a connection no mapping can be checked, so the method returns before the loop.
		try {
			connection = abox.getDataSourceManager().getConnection();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
			return;
		}

		List<OBDAMapping> mappings = onto.getMappings("");
		for (OBDAMapping mapping : mappings) {
			System.out.println("Mapping " + mapping.getName());
			try {
				Statement statement = connection.createStatement();
				// The finally block closes the statement whether executeQuery succeeds or throws,
				// so a failing mapping does not leave it open.
				try {
					statement.executeQuery(mapping.getBody());
				} finally {
					statement.close();
				}
			} catch (SQLException e) {
				System.out
						.println("========================================================================================");
				System.out.println("ERROR on mapping: " + mapping.getName());
				System.out
						.println("----------------------------------------------------------------------------------------");
				System.out.println("MESSAGE: " + e.getMessage());
				System.out
						.println("----------------------------------------------------------------------------------------");
				System.out.println("HEAD: " + mapping.getHead() + "\n");
				System.out.println("BODY: " + mapping.getBody() + "\n");
				e.printStackTrace();
			}
		}
		boolean stop = false;
		if (stop)
			return;
	}
}
