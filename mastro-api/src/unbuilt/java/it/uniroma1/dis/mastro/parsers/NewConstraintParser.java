package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcCreator;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Reads constraint files line by line. Lines starting with "#" in the first column are skipped,
 * and any other line whose trimmed text does not start with the expected prefix is ignored.
 */
public class NewConstraintParser {
	
	
	private static final String IDCPrefix="KeyFor";
	private static final String DPrefix="deny";
	/**
	 * Returns the ID constraints contained into the passed file.
	 * @param constraintFile the path to the file containing the ID constraints
	 * @param df the DomainFactory needed to instantiate the ID constraints
	 * @param tbox the TBox needed for the ID constraints creation
	 * @return a collection of ID constraints
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws MalformedIdCException 
	 * @throws IdCParserNewException 
	 * @throws IOException 
	 */
	public static Collection<ITBoxAssertion> getIDConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserNewException{
		
		// Equal assertions coming from repeated lines are kept only once.
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		
		try{
		String line = reader.readLine();
		
		int lineNumber=0;
		while (line!=null){
			lineNumber++;
			
			if (line.startsWith("#")){
				line = reader.readLine();
				lineNumber++;
				continue;
			}
			//If I find an IDC's identifier
			if (line.trim().startsWith(IDCPrefix)){
				// The whole untrimmed line, prefix included, is passed to the creator.
				set.add(IdcCreator.getIdConstraintFromString(line, df, tbox));
			}
			line = reader.readLine();
		}
		return set;
		} finally {
			reader.close();
		}
	}
	
	
	public static Collection<ITBoxAssertion> getDenialConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, OntologyAlphabetException, ParsingException, ConstraintMalformedException, UnrecognizedTypeException{
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		
		try{
		String line = reader.readLine();
		
		int lineNumber=0;
		// Every physical line is counted from 1, comment lines included, so the error message
		// points at the line in the file.
		while (line!=null){
			lineNumber++;
			
			if (line.startsWith("#")){
				line = reader.readLine();
				continue;
			}
			//If I find a denial constraint's identifier
			if (line.trim().startsWith(DPrefix)){
				try{
				// Takes the text between the first "(" and the last ")", so nested parentheses
				// stay inside: "deny(q(x))" gives "q(x)". A line lacking either parenthesis makes
				// substring throw StringIndexOutOfBoundsException, which is not turned into a
				// ParsingException.
				String dc = line.substring(line.indexOf("(")+1,line.lastIndexOf(")"));
				set.add(df.getNewDenialConstraint(SparqlUCQParser.parseSparqlUCQ(df, tbox, dc)));
			} catch (SparqlUCQParserException e) {
				throw new ParsingException("Error at line "+lineNumber+": "+e.getMessage());
			}
			}
			line = reader.readLine();
		}
		return set;
		} finally {
			reader.close();
		}
	}
}
