/*
 * Shows text in a Swing text pane with per-token styles: SQL queries, plain header text, TBox
 * text, mapping text, or the head atoms of a GAV mapping. Text comes in through the constructors,
 * setText or setMappingContent. setText(String) picks SQL formatting when the text contains both
 * "select " and "from ", and uses a single blue style otherwise. SQL formatting splits the text
 * into tokens line by line and checks each word against fixed lower-case lists of keywords, tables
 * and columns that init() fills, so init() must run before any SQL formatting. Styles are fetched
 * by key from StyleProvider, and each display mode clears the document before writing.
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class FormattableTextPane extends JTextPane{
	/**
	 * Mode codes read by setText(String, int); any other value leaves the document as it was.
	 */
	public static final int SQL_MODE = 0;
	public static final int HEAD_MODE = 1;
	public static final int TBOX_MODE = 2;
	public static final int MAPPINGS_MODE = 3;



	/**
	 * Style keys passed to StyleProvider.getStyle; guessStyle picks among the SQL keys and falls
	 * back to GENERIC_STYLE.
	 */
	public static final String SQL_TABLE_STYLE = "SQL_TABLE_STYLE";
	public static final String SQL_TABLE_COLUMN_STYLE = "SQL_TABLE_COLUMN_STYLE";
	public static final String SQL_KEYWORD_STYLE = "SQL_KEYWORD_STYLE";
	public static final String GENERIC_STYLE = "GENERIC_STYLE";


	/**
	 * Styles for concept, role and attribute names that formatAtomDescription writes when
	 * rendering mapping atoms.
	 */
	public static final String CONCEPT_STYLE = "CONCEPT_STYLE";
	public static final String ROLE_STYLE = "ROLE_STYLE";
	public static final String ATTRIBUTE_STYLE = "ATTRIBUTE_STYLE";
	public static final String GENERIC_BLUE_STYLE = "GENERIC_BLUE_STYLE";



	/**
	 * Used for object-term functor names in formatFunctor.
	 */
	public static final String SQL_ID_STYLE = "SQL_ID_STYLE";

	public static final String FUNCTOR_STYLE = "FUNCTOR_STYLE";

	/**
	 * TBOX_STYLE and MAPPINGS_STYLE hold the same key string, so TBOX_MODE and MAPPINGS_MODE
	 * render with one style.
	 */
	public static final String TBOX_STYLE = "OWL_STYLE";

	public static final String MAPPINGS_STYLE = "OWL_STYLE";


	private static final long serialVersionUID = 1L;



	private OBDAReasoner reasoner;




	/**
	 * Lookup vocabularies for guessStyle, stored lower case because guessStyle lower-cases each
	 * word before checking it.
	 */
	private List<String> sql_tables;
	private List<String> sql_columns;
	private List<String> sql_keywords;

	private List<String> sql_ids;





	/**
	 * Loads a file and renders it in the given mode. An I/O or document error is shown in an error
	 * dialog and printed, and the pane is still built.
	 */
	public FormattableTextPane(String file, int mode){
		this.setBackground(Color.LIGHT_GRAY);
		this.setFont(new Font("Courier new", Font.PLAIN, 14));

		try {
			// Fills the vocabularies first, because SQL_MODE formatting reads them.
			init();
			init(file,mode);
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "ERROR LOADING FILE",JOptionPane.ERROR_MESSAGE);

			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "ERROR LOADING FILE",JOptionPane.ERROR_MESSAGE);

			e.printStackTrace();
		} catch (BadLocationException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "ERROR LOADING FILE",JOptionPane.ERROR_MESSAGE);

			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file into one string, then renders it in the given mode.
	 */
	private void init(String file, int mode) throws IOException, BadLocationException{
		BufferedReader reader = new BufferedReader( new FileReader (new File(file)));
		String line  = reader.readLine();
		String whole = "";
		while( line != null){
			// Each line gets a "\n", so a file ending without a newline still ends with one, and
			// CRLF endings become "\n".
			whole = whole + line + "\n";
			line = reader.readLine();
		}
		reader.close();
		setText(whole,mode);
	}



	public FormattableTextPane(String text, OBDAReasoner reasoner) throws BadLocationException {
		// init() must come before setText, because setText can route to formatSQLQueries, which
		// reads the vocabulary lists.
		init();
		this.setText(text);
		this.reasoner = reasoner;
		this.setBackground(Color.LIGHT_GRAY);

	}




	/**
	 * Classifies one SQL word by list membership. Keywords are checked before tables, and tables
	 * before columns, so a word in several lists gets the first match.
	 */
	private String guessStyle(String word) {

		// Surrounding spaces and commas are removed only for the lookup; the caller still inserts
		// the original token. For example, "Persons," becomes "persons" and gets SQL_TABLE_STYLE.
		word = word.trim();
		word = word.replace(",", "");

		// we assume that if it's not a keyword a table and a column
		// then it's a generic id
		if(sql_keywords.contains(word.toLowerCase()))
			return SQL_KEYWORD_STYLE;
		else if(sql_tables.contains(word.toLowerCase()))
			return SQL_TABLE_STYLE;
		else if(sql_columns.contains(word.toLowerCase()))
			return SQL_TABLE_COLUMN_STYLE;
		// Words found in no list, such as literals and aliases, get the generic style.
		return GENERIC_STYLE;

	}

	private void formatSimpleSPJQueries(String txt) throws BadLocationException {


		String itxt = txt.toLowerCase();

		String indent = "  ";

		int select = itxt.indexOf("select");
		int from = itxt.indexOf("from");
		int where = itxt.indexOf("where");

		String selectList = txt.substring(select + "select".length(), from);
		String fromList = txt.substring(from + "from".length(), where);
		String whereList = txt.substring(where + "where".length());


		String[] targets = selectList.split(",");
		String[] tables = fromList.split(",");
		String[] conditions = whereList.split("and");


		System.out.println(selectList);
		System.out.println(Arrays.toString(targets));

		System.out.println(fromList);
		System.out.println(Arrays.toString(tables));


		System.out.println(whereList);
		System.out.println(Arrays.toString(conditions));


		extractIds(tables);

		Document doc = this.getDocument();
		doc.insertString(doc.getLength(), "SELECT", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));

		for (int i = 0; i < targets.length; i++) {
			String[] ts = targets[i].split("\\.");
			if(ts.length == 2){
				doc.insertString(doc.getLength(), indent + ts[0].trim(), StyleProvider.getStyle(SQL_ID_STYLE));
				doc.insertString(doc.getLength(), ".", StyleProvider.getStyle(GENERIC_STYLE));
				doc.insertString(doc.getLength(), ts[1].trim(), StyleProvider.getStyle(SQL_TABLE_COLUMN_STYLE));
			}
			else{
				doc.insertString(doc.getLength(), indent + targets[i].trim(), StyleProvider.getStyle(GENERIC_STYLE));
			}
			if(i < targets.length -1)
				doc.insertString(doc.getLength(), ",", StyleProvider.getStyle(GENERIC_STYLE));
			doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		}


		doc.insertString(doc.getLength(), "FROM", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));

		for (int i = 0; i < tables.length; i++) {
			String[] ts = tables[i].trim().split(" ");
			System.out.println( " -->  "+ Arrays.toString(ts));
			if(ts.length == 2){
				doc.insertString(doc.getLength(), indent + ts[0].trim(), StyleProvider.getStyle(SQL_TABLE_STYLE));
				doc.insertString(doc.getLength(), " ", StyleProvider.getStyle(GENERIC_STYLE));
				doc.insertString(doc.getLength(), ts[1].trim(), StyleProvider.getStyle(SQL_ID_STYLE));
			}
			else{
				doc.insertString(doc.getLength(), indent +tables[i].trim(), StyleProvider.getStyle(GENERIC_STYLE));
			}
			if(i < tables.length -1)
				doc.insertString(doc.getLength(), ",", StyleProvider.getStyle(GENERIC_STYLE));
			doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		}

		doc.insertString(doc.getLength(), "WHERE", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));


		for (int i = 0; i < conditions.length; i++) {
			processWhereCondition(doc,conditions[i],indent);

			if(i < conditions.length -1)
				doc.insertString(doc.getLength(), "\n" +indent + "and", StyleProvider.getStyle(SQL_KEYWORD_STYLE));

			doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(SQL_KEYWORD_STYLE));
		}

	}

	/**
	 * Rebuilds SQL text line by line, giving each token its guessed style and writing one space
	 * between plain tokens.
	 */
	private void formatSQLQueries(String sql) throws BadLocationException, IOException{

		// StringTokenizer treats tabs as delimiters and would drop them, so each tab becomes a
		// "##" marker that is turned back into a tab below. For example, "select\tname" becomes
		// the tokens select, ##, name, and renders as "select " + tab + "name ".
		sql = sql.replace("\t", " ## ");

		Document doc = this.getDocument();


		BufferedReader reader = new BufferedReader( new StringReader(sql));

		String line  = reader.readLine();

		while( line != null){

			// Default delimiters (space, tab, newline, carriage return, form feed) merge runs of
			// blanks, so the original spacing is lost except for tabs.
			StringTokenizer st = new StringTokenizer(line);


			while(st.hasMoreTokens() ){

				String token = st.nextToken();

				// A dotted token such as "p.name" is styled piece by piece: "p" and "name" are
				// each classified, and the dots are written in the generic style.
				if(token.contains(".")){

					String []tokens = token.split("\\.");
					for (int i = 0; i < tokens.length; i++) {
						String style = guessStyle(tokens[i]);
						doc.insertString(doc.getLength(), tokens[i], StyleProvider.getStyle(style));

						if(i < tokens.length-1)
							doc.insertString(doc.getLength(), ".", StyleProvider.getStyle(GENERIC_STYLE));
					}
				}
				else if(token.equals("##"))
					doc.insertString(doc.getLength(), "\t", StyleProvider.getStyle(GENERIC_STYLE));
				else{

					String style = guessStyle(token);
					doc.insertString(doc.getLength(), token, StyleProvider.getStyle(style));
					doc.insertString(doc.getLength(), " ", StyleProvider.getStyle(GENERIC_STYLE));
				}
			}

			// The line breaks lost to readLine are written back, one per input line.
			doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(GENERIC_STYLE));

			line = reader.readLine();
		}
		reader.close();
	}


	/**
	 * Replaces the whole document with txt rendered in the given mode. Only SQL_MODE tokenizes the
	 * text; the other modes insert it as a single run in one style.
	 */
	public void setText(String txt, int mode) throws BadLocationException, IOException{

		if(mode == SQL_MODE){
			Document doc = this.getDocument();
			doc.remove(0, doc.getLength());
			formatSQLQueries(txt);
		}

		if(mode == HEAD_MODE){
			Document doc = this.getDocument();
			doc.remove(0, doc.getLength());
			doc.insertString(doc.getLength(), txt, StyleProvider.getStyle(GENERIC_BLUE_STYLE));
		}

		if(mode == TBOX_MODE){
			Document doc = this.getDocument();
			doc.remove(0, doc.getLength());

			doc.insertString(doc.getLength(), txt, StyleProvider.getStyle(TBOX_STYLE));
		}

		if(mode == MAPPINGS_MODE){
			Document doc = this.getDocument();
			doc.remove(0, doc.getLength());

			doc.insertString(doc.getLength(), txt, StyleProvider.getStyle(MAPPINGS_STYLE));
		}

	}

	@Override
	public void setText(String text) {


		// The check is case-insensitive and needs a trailing space after each word, so "SELECT
		// *\nFROM t" goes to HEAD_MODE because "from" is followed by a newline.
		if(text.toLowerCase().contains("select ") && text.toLowerCase().contains("from ")){
			try {
				// Errors are only printed, because this override cannot declare the checked
				// exceptions of setText(String, int).
				setText(text,SQL_MODE);
			} catch (BadLocationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				setText(text,HEAD_MODE);
			} catch (BadLocationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void processWhereCondition(Document doc, String condition, String indent) throws BadLocationException {

		String [] operators = {"<>", ">=", "<=", "=", ">", "<","LIKE"};

		String[] ts = condition.trim().split("and");
		System.out.println( " -->  "+ Arrays.toString(ts));

		if(ts.length == 2){
			doc.insertString(doc.getLength(), indent + ts[0].trim(), StyleProvider.getStyle(SQL_TABLE_STYLE));
			doc.insertString(doc.getLength(), " ", StyleProvider.getStyle(GENERIC_STYLE));
			doc.insertString(doc.getLength(), ts[1].trim(), StyleProvider.getStyle(SQL_ID_STYLE));
		}
		else{
			doc.insertString(doc.getLength(), indent +condition.trim(), StyleProvider.getStyle(GENERIC_STYLE));
		}
	}

	private void extractIds(String[] tables) {
		sql_ids = new LinkedList<String>();
		for (String table : tables) {
			String[] parts = table.split(" ");
			if(parts.length==2){
				sql_ids.add(parts[1].trim());
			}
		}
	}

	private void init() throws BadLocationException {
		sql_tables = new LinkedList<String>();
		sql_tables.add("persons");
		sql_tables.add("cities");
		sql_tables.add("companies");
		sql_tables.add("test_table_1");
		sql_tables.add("test_table_2");

		sql_columns = new LinkedList<String>();
		sql_columns.add("id");
		sql_columns.add("ssn");
		sql_columns.add("name");
		sql_columns.add("txt");
		sql_columns.add("dob");
		sql_columns.add("city");
		sql_columns.add("surname");
		sql_columns.add("address");
		sql_columns.add("piva");
		sql_columns.add("city_name");

		sql_keywords = new LinkedList<String>();
		sql_keywords.add("select");
		sql_keywords.add("and");
		sql_keywords.add("or");
		sql_keywords.add("like");
		sql_keywords.add("from");
		sql_keywords.add("where");
		sql_keywords.add("as");
		sql_keywords.add("group");
		sql_keywords.add("by");
		sql_keywords.add("order");



		sql_ids = new LinkedList<String>();


	}


	/**
	 * Ignores offset and length and replaces the whole content through setText(String), which runs
	 * the SQL detection again.
	 */
	public void replaceRange(String indentedBody, int offset, int length){
		this.setText(indentedBody);
	}


	/**
	 * Renders the head of a GAV mapping as one line per atom, with " . " between atoms. For two
	 * atoms the result is "atom1 . \natom2\n". Document errors are printed and can leave partial
	 * output.
	 */
	public void setMappingContent(GeneralGAVMapping map){
		Document doc = this.getDocument();

		try {
			doc.remove(0, doc.getLength());


			IConjunctiveQueryBody head = map.getHead();
			List<IAtom> atoms = head.getConjunctedAtoms();

			for (int i = 0; i < atoms.size(); i++) {
				IAtom atom = atoms.get(i);
				// An atom that matches no branch in formatAtomDescription writes nothing, but it
				// still gets its separator and newline.
				formatAtomDescription(doc,map,atom);
				if(i< atoms.size()-1)
					doc.insertString(doc.getLength(), " . ", StyleProvider.getStyle(GENERIC_STYLE));
				doc.insertString(doc.getLength(), "\n", StyleProvider.getStyle(GENERIC_STYLE));
			}

		} catch (BadLocationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes one atom in a triple-like form: unary "f(x) a Concept ", role "f(x) :role g(y)",
	 * attribute "f(x) :attr column". Each term is resolved to its term mapping through the
	 * mapping.
	 */
	private void formatAtomDescription(Document doc,GeneralGAVMapping map, IAtom atom) throws BadLocationException {

		if(atom instanceof UnaryAtom){
			UnaryAtom unaryAtom = (UnaryAtom)atom;

			ITerm x = unaryAtom.getTerm();

			ITermMapping tm = map.getTermMappingByTerm(x);

			formatFunctor(doc, tm);
			doc.insertString(doc.getLength(), " a ", StyleProvider.getStyle(GENERIC_STYLE));
			doc.insertString(doc.getLength(), atom.getAtomicSet().getName() + " ", StyleProvider.getStyle(CONCEPT_STYLE));
		}


		// A role links two object terms, so both mappings go through formatFunctor and must be
		// ObjectMapping, or the cast throws ClassCastException.
		if(atom instanceof BinaryAtom && atom.getAtomicSet() instanceof AtomicRole){
			BinaryAtom binaryAtom = (BinaryAtom)atom;

			ITerm x = binaryAtom.getFirstTerm();
			ITerm y = binaryAtom.getSecondTerm();


			ITermMapping tm1 = map.getTermMappingByTerm(x);
			ITermMapping tm2 = map.getTermMappingByTerm(y);

			formatFunctor(doc, tm1);
			doc.insertString(doc.getLength(), " :"+atom.getAtomicSet().getName() + " ", StyleProvider.getStyle(ROLE_STYLE));
			formatFunctor(doc, tm2);

		}

		// An attribute links an object to a value, so its second term is written as a plain SQL
		// variable.
		if(atom instanceof BinaryAtom && atom.getAtomicSet() instanceof ConceptAttribute){
			BinaryAtom binaryAtom = (BinaryAtom)atom;

			ITerm x = binaryAtom.getFirstTerm();
			ITerm y = binaryAtom.getSecondTerm();


			ITermMapping tm1 = map.getTermMappingByTerm(x);
			ITermMapping tm2 = map.getTermMappingByTerm(y);

			formatFunctor(doc, tm1);
			doc.insertString(doc.getLength(), " :"+atom.getAtomicSet().getName() + " ", StyleProvider.getStyle(ATTRIBUTE_STYLE));
			// The second term's mapping must be a ValueMapping for this cast to succeed.
			doc.insertString(doc.getLength(), ((ValueMapping)tm2).getSqlVariable(), StyleProvider.getStyle(SQL_TABLE_COLUMN_STYLE));

		}

	}

	/**
	 * Writes an object term as functor(var1, var2, ...). For example, functor "pers" with
	 * variables ["id", "ssn"] gives "pers(id, ssn)". The mapping passed in must be an
	 * ObjectMapping.
	 */
	private void formatFunctor(Document doc,
			ITermMapping tm) throws BadLocationException {
		doc.insertString(doc.getLength(), ((ObjectMapping)tm).getFunctor(), StyleProvider.getStyle(SQL_ID_STYLE));
		doc.insertString(doc.getLength(), "(", StyleProvider.getStyle(GENERIC_STYLE));
		String [] vars = ((ObjectMapping)tm).getSqlVariables();
		// Commas go only between variables, so an empty variable array gives "pers()".
		for (int i = 0; i < vars.length; i++) {
			doc.insertString(doc.getLength(), vars[i], StyleProvider.getStyle(SQL_TABLE_COLUMN_STYLE));
			if(i<vars.length-1)
				doc.insertString(doc.getLength(), ", ", StyleProvider.getStyle(GENERIC_STYLE));
		}
		doc.insertString(doc.getLength(), ")", StyleProvider.getStyle(GENERIC_STYLE));
	}




}
