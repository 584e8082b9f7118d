/*
 * Loads an ontology with its constraints and mappings, then runs against the data source the SQL
 * unfolding of the consistency-check query of each TBox assertion that takes part in consistency
 * checking. The API object is cast to MastroAPI to reach the underlying ontology. Its TBox
 * supplies the assertions, and its ABox supplies both the connection and the translation of each
 * union of conjunctive queries into SQL. One connection is opened before the loop and shared by
 * all statements. Failures are reported with the assertion, query and SQL text, and the loop moves
 * on.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MefQueryTest {

	public static void main(String[] args) throws OBDAReasonerException {

		IMastroOntologyAPI onto = new MastroAPI();
		try {
			// Only these two exception kinds are caught here; they are printed and the method
			// continues.
			onto.createOntology("./src/main/resources/_mef_20110630.owl", 
					"./src/main/resources/_mef_20110630.constraints", 
					"./src/main/resources/_mef_20110630-local.mappings");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// The cast holds because onto was constructed as a MastroAPI just above.
		IOntology ontology = ((MastroAPI)onto).getOntology();
		ITBox tbox = ontology.getTbox();
		IABox abox = ontology.getAbox();
		AbstractDataSourceManager manager = abox.getDataSourceManager();
		
		Connection connection = null;
		try {
			// Without a connection no query can run, so a failure here ends main after printing
			// the trace.
			connection = manager.getConnection();
		} catch (DataLevelSQLError e1) {
			e1.printStackTrace();
			return;
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		
		
		// Assertions are iterated as plain Objects: only ITBoxAssertion instances are checked, and
		// anything else is printed as a mismatch.
		for (Object ass : tbox.getAssertions()) {	

			if (ass instanceof ITBoxAssertion) {
				ITBoxAssertion a = (ITBoxAssertion) ass;
				// Assertions not involved in the consistency check are skipped without output.
				if (a.concursInConsistencyCheck()) {
					
					System.out.println(" --> " + a);
					try {
						IUnionOfConjunctiveQueries ucq = a.getConsistencyCheckUcq();
						System.out.println(" --[CHECK]--> " + ucq);
						String sql = null;
						try {
							try {
								// An SQLException from the unfolding is printed here and leaves
								// sql null. The null text is then printed, the statement is still
								// created, and the guard below skips running it.
								sql = abox.getDataLevelQuery(ucq);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							System.out.println(" --[SQL]--> " + sql);
							// A fresh statement is made for each assertion and closed in the
							// finally block even when the query throws, so statements do not
							// accumulate on the shared connection.
							Statement statement = connection.createStatement();
							try {
								if (sql != null && !sql.equals("")) {
									// The result set is not read. The run only shows whether the
									// database executes the generated SQL, and any error is
									// reported through the SQLException handler below.
									statement.executeQuery(sql);
								}
							} finally {
								statement.close();
							}
						} catch (QuontoSystemErrorException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (UnrecognizedTypeException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (DataLevelConfigurationException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (DataLevelSQLError e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (UnsupportedLanguageException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						} catch (SQLException e) {
							System.err.println(" ASSERTION " + a);
							System.err.println(" UCQ       " + ucq);
							System.err.println(" UNFOLDING " + sql);
							e.printStackTrace();
						}
					} catch (ConstraintMalformedException e) {
						e.printStackTrace();
					}
				}
				
			} else {
				System.out.println(" --[MISMATCH]--> " + ass);
			}
			
					
		}
		
		
	}

}
