/*
 * Reads a TBox from tboxIC.tbox, translates it into a QuOnto ITBox, and prints the result to
 * standard output and to QuOnto.txt. The parser must run TBOXStatement before its statements and
 * alphabet are read, because those are filled during parsing. Both then feed the
 * FunctionalSyntaxTBox that OWL2QuontoTBox translates. If the translation throws
 * UnsupportedLanguageException, the stack trace is printed and tbox stays null, so the text null
 * is what gets printed and written.
 */
package translatormains;

import aboxparser.ParseException;

import owl2quonto.OWL2QuontoTBox;

import functionalsyntax.impl.FunctionalSyntaxAlphabet;
import functionalsyntax.impl.FunctionalSyntaxTBox;

import tboxparser.TBoxParser;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedDenialCException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Vector;

public class MainOWL2Quonto {

	public static void main(String[] args) throws ParseException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ClassNotFoundException, tboxparser.ParseException, ValueTypeMismatchException, MalformedIdCException, MalformedDenialCException, InclusionAssertionException, QueryLanguageException  {

		TBoxParser tboxparser = null;
		// get input stream
		String filetbox = "tboxIC.tbox"; // NOME FILE TBOX DA ANALIZZARE
		try {
			// The path is relative to the working directory. A missing file ends the program with
			// status 1 in the catch below, so the parser is never null past this block.
			tboxparser = new TBoxParser(new DataInputStream(new FileInputStream(filetbox)));
		}
		catch (FileNotFoundException e) {
			System.out.println("File not found.");
			System.exit(1);
		}

		// call Parser
		tboxparser.TBOXStatement();
		// Reached only when parsing returns without throwing tboxparser.ParseException, which main
		// declares and lets propagate.
		System.out.println("TBOX Parsed with successful");

		Vector<Object> TBOXstatements = tboxparser.getStatements();

		// get Alphabet
		FunctionalSyntaxAlphabet sfalphabet = tboxparser.getAlphabet();

		// construct the TBox
		FunctionalSyntaxTBox sftbox = new FunctionalSyntaxTBox(TBOXstatements, sfalphabet);

		// Translation
		OWL2QuontoTBox owl2quonto = new OWL2QuontoTBox();
		ITBox tbox = null;
		try {
			tbox = owl2quonto.translateTBox(sftbox);
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		}

		// Output QuOnto Ontology
		System.out.println("tbox " + tbox);

		// Output to file
		try {
			// Any existing QuOnto.txt is overwritten, and println relies on the ITBox's toString
			// for the written text.
			FileOutputStream file = new FileOutputStream("QuOnto.txt");
			PrintStream output = new PrintStream(file);
			output.println(tbox);
			output.close();

		} catch (IOException e) {
			System.out.println("Errore: " + e);
			System.exit(1);
		}
	}
}
