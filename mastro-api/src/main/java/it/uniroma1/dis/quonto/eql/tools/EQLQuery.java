/*
 * Holds one EQL query: its id, optional description and author, a non-empty list of SPARQL table
 * definitions, the final SQL code, and, depending on the constructor, database connection details,
 * an output file path and an OBDA reasoner. All three constructors reject a null id, a null or
 * empty table list and null code. Beyond that, each requires a different set of values. Fields are
 * set only in the constructors, except the reasoner, which setReasoner can supply later. Main does
 * exactly that after the parser has built the query, and getReasoner throws until a reasoner is
 * present.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class EQLQuery implements Serializable {

	private List<ITableDefinition> tables;
	private String code;
	private String id;
	private String author;
	private String description;
	/**
	 * Database details passed as info or tinfo; getTemporaryDatabaseInfo returns them, and they
	 * stay null after the code-only constructor.
	 */
	private DBInfo target_info;
	/**
	 * Filled only by the constructor that takes tinfo and sinfo, and never checked for null there.
	 */
	private DBInfo source_info;
	private String output;
	
	/**
	 * Set by the first constructor or setReasoner; null after the other two constructors until
	 * setReasoner is called.
	 */
	private OBDAReasoner reasoner;
	
	/**
	 * Requires target database info, output path and reasoner; descr and author may be null and
	 * source_info is left null.
	 */
	public EQLQuery(String id, String descr, String author, List<ITableDefinition> tables, DBInfo info, String code, String output,
			OBDAReasoner reasoner) throws EQLProcessorException,
			ClassNotFoundException, SQLException {
		if (id == null)
			throw new EQLProcessorException(
					"Null values not admitted (id)");
		if (tables == null)
			throw new EQLProcessorException(
					"Null values not admitted (tables)");
		// A query without SPARQL tables is rejected as not being EQL, so every constructed query
		// has at least one table.
		if (tables.size() == 0)
			throw new EQLProcessorException("Sparql table list cannot be empty (not an EQL query)");
		if (code == null)
			throw new EQLProcessorException(
					"Null values not admitted (code)");
		if (info == null)
			throw new EQLProcessorException(
					"Null values not admitted (db info)");
		if (output == null)
			throw new EQLProcessorException(
					"Null values not admitted (output file)");
		if (reasoner == null) 
			throw new EQLProcessorException("Null values not admitted (OBDAReasoner)");
		
		this.id = id;
		this.author = author;
		this.description = descr;
		// The caller's list is copied into a new list, so later changes to that list do not alter
		// this query, though the table objects themselves are shared.
		this.tables = new LinkedList<ITableDefinition>();
		for (int i = 0; i < tables.size(); i++) {
			this.tables.add(tables.get(i));
		}
		this.code = code;
		this.target_info = info;
		this.output = output;
		this.reasoner = reasoner;
	}
	
	/**
	 * Same checks as the first constructor minus the reasoner, which stays null; sinfo is stored
	 * unchecked, so getSourceDatabaseInfo may return null.
	 */
	public EQLQuery(String id, String descr, String author, List<ITableDefinition> tables, DBInfo tinfo, DBInfo sinfo, String code, String output) throws EQLProcessorException,
			ClassNotFoundException, SQLException {
		if (id == null)
			throw new EQLProcessorException(
					"Null values not admitted (id)");
		if (tables == null)
			throw new EQLProcessorException(
					"Null values not admitted (tables)");
		if (tables.size() == 0)
			throw new EQLProcessorException(
					"Sparql table list cannot be empty (not an EQL query)");
		if (code == null)
			throw new EQLProcessorException(
					"Null values not admitted (code)");
		if (tinfo == null)
			throw new EQLProcessorException(
					"Null values not admitted (db info)");
		if (output == null)
			throw new EQLProcessorException(
					"Null values not admitted (output file)");
		
		this.id = id;
		this.author = author;
		this.description = descr;
		this.tables = new LinkedList<ITableDefinition>();
		for (int i = 0; i < tables.size(); i++) {
			this.tables.add(tables.get(i));
		}
		this.code = code;
		this.target_info = tinfo;
		this.source_info = sinfo;
		this.output = output;
	}
	
	/**
	 * Minimal form: target_info, source_info, output and reasoner all remain null.
	 */
	public EQLQuery(String id, String descr, String author, List<ITableDefinition> tables, String code) throws EQLProcessorException,
			ClassNotFoundException, SQLException {
		
		if (id == null)
			throw new EQLProcessorException(
					"Null values not admitted (id)");
		if (tables == null)
			throw new EQLProcessorException(
					"Null values not admitted (tables)");
		if (tables.size() == 0)
			throw new EQLProcessorException(
					"Sparql table list cannot be empty (not an EQL query)");
		if (code == null)
			throw new EQLProcessorException(
					"Null values not admitted (code)");

		this.id = id;
		this.author = author;
		this.description = descr;
		this.tables = new LinkedList<ITableDefinition>();
		for (int i = 0; i < tables.size(); i++) {
			this.tables.add(tables.get(i));
		}
		this.code = code;
	}

	public DBInfo getTemporaryDatabaseInfo() {
		return this.target_info;
	}
	
	public DBInfo getSourceDatabaseInfo() {
		return this.source_info;
	}
	
	public String getOutputFile() {
		return this.output;
	}

	@SuppressWarnings("unused")
	private boolean check() throws ClassNotFoundException, SQLException {
		return this.target_info.test();
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Always at least 1, since every constructor rejects an empty list and nothing removes tables
	 * afterwards.
	 */
	public int getSparqlTablesListSize() {
		return tables.size();
	}

	
	/**
	 * Valid indexes run from 0 to size minus 1; with two tables, idx 2 raises
	 * EQLProcessorException rather than the list's own index exception.
	 */
	public ITableDefinition getTableDefinition(int idx) throws EQLProcessorException {
		if (idx < 0)
			throw new EQLProcessorException("Negative index found");

		if (idx >= this.tables.size())
			throw new EQLProcessorException(
					"Index exceeded the sizwe of the Sparql table list");

		return tables.get(idx);
	}

	@Override
	public String toString() {
		// Builds a multi-line dump of id, description, author, target database info and code, then
		// one dash-separated line per table using each table's toString; source info, output path
		// and reasoner are not included.
		String d = "EQL Query {\n";
		d += "  ID: " + id + "\n";
		d += "  DESCR: " + description + "\n";
		d += "  AUTHOR: " + author + "\n";
		d += "----------------------------------\n";
		// String.valueOf yields "null" when no target info was supplied, so queries from the
		// code-only constructor still print.
		d += String.valueOf(target_info);
		d += "\n----------------------------------\n";
		d += "  CODE:\n " + code + "\n";
		for (int i = 0; i < this.tables.size(); i++) {
			d += "----------------------------------\n";
			d += "  " + this.tables.get(i) + "\n";
		}
		d += "\n}";
		return d;
	}

	/**
	 * @return the reasoner
	 * @throws EQLProcessorException if no reasoner is set
	 */
	public OBDAReasoner getReasoner() throws EQLProcessorException {
		if (this.reasoner == null)
			throw new EQLProcessorException(
					"Null values not admitted (OBDAReasoner)");
		return reasoner;
	}
	
	/**
	 * @param reasoner the reasoner to set
	 * @throws EQLProcessorException if the reasoner is null
	 */
	public void setReasoner(OBDAReasoner reasoner) throws EQLProcessorException {
		if (reasoner == null)
			throw new EQLProcessorException(
					"Null values not admitted (OBDAReasoner)");
		this.reasoner = reasoner;
	}
}
