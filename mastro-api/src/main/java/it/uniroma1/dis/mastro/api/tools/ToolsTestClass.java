/*
 * Loads an ontology with its constraints and mappings into a MastroAPI instance, extracts the
 * functor descriptions from those mappings through MappingTester, prints them in sorted order, and
 * then passes the same collection to MappingTester's overloading check. Extraction reads from
 * onto, so it has to follow createOntology.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

public class ToolsTestClass {
	public static void main(String[] args) throws ClassNotFoundException,
			SQLException, QuontoSystemErrorException, MastroException,
			OntologyAlphabetException, MappingMalformedException,
			DataLevelConfigurationException, UnrecognizedTypeException,
			IOException, UnsupportedLanguageException, DataLevelSQLError,
			ConstraintMalformedException, OBDAReasonerException {

		// Inizializzo Mastro passandogli l'ontologia
		IMastroOntologyAPI onto = new MastroAPI();

		onto.createOntology("./src/main/resources/_mef_2011_09_05.owl",
				"./src/main/resources/_mef_2011_09_05.constraints",
				"./src/main/resources/_mef_2011_09_05.mappings"
				);

		String file = "/Users/someuser/Desktop/mapping-stts.csv";

		Collection<MappingFunctorDescription> mfds = MappingTester.extractFunctorDescriptions(onto);
		
		// Sorting this array copy leaves mfds in its original order for the overloading check
		// below; Arrays.sort on objects throws ClassCastException unless the descriptions are
		// mutually Comparable.
		MappingFunctorDescription[] mfdArr = mfds.toArray(new MappingFunctorDescription[]{});
		Arrays.sort(mfdArr);
		for (MappingFunctorDescription mfd : mfdArr) {
			System.out.println(mfd);
		}		
		
		// The unsorted collection is passed here, not mfdArr.
		MappingTester.testFunctorOverloading(mfds);
	}
}
