/*
 * Builds one- and two-atom conjunctive queries over an ontology's symbols and then prints,
 * rewrites, runs or saves them through a Mastro ontology. Each symbol-driven method reads concept,
 * role or attribute names from the IMastroOntologyAPI and cuts off any text up to the first colon.
 * It then wraps a single-atom query in a one-member union of conjunctive queries, and either
 * expands it, executes it or collects it. Every method that needs atoms casts the API to MastroAPI
 * to reach its domain factory, so those methods only work with that implementation. main loads an
 * ontology from resource files and runs queryAllSymbols with expansion and counting, writing a
 * timestamped log.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Static helpers only, with no fields, so the methods share no state beyond the ontology object
 * passed to each.
 */
public class QueryGenerator
{
	/**
	 * A unary set gives the query q(X1) :- A(X1), and a binary set gives q(X1,X2) :- P(X1,X2).
	 * Every variable is a head term, so the answer is every tuple in the atom's extension.
	 */
	public static IConjunctiveQuery getSingleAtomQuery(IDomainFactory df, IAtomicSet set)
	{
		if(set instanceof IAtomicUnarySet)
		{
			// The same Variable object is used in the head and in the atom, which is what ties the
			// answer column to the atom's argument.
			Variable x1 = df.getVariable("X1");
			UnaryAtom atom = df.getUnaryAtom((IAtomicUnarySet)set, x1);
			
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			cq.addHeadTerm(x1);
			cq.addConjunctedQueryAtom(atom);
			
			return cq;
		}
		else if (set instanceof IAtomicBinarySet)
		{
			Variable x1 = df.getVariable("X1");
			Variable x2 = df.getVariable("X2");
			BinaryAtom atom = df.getBinaryAtom((IAtomicBinarySet)set, x1, x2);
			
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			cq.addHeadTerm(x1);
			cq.addHeadTerm(x2);
			cq.addConjunctedQueryAtom(atom);
			
			return cq;
		}
		
		// Reached when the set is neither unary nor binary, or is null, since instanceof is false
		// on null; callers pass this null on to addQuery unchecked.
		return null;
	}
	
	/**
	 * Builds a two-step chain joined on X2. For roles R and S the result is q(X1,X2,X3) :-
	 * R(X1,X2), S(X2,X3), with all three variables in the head.
	 */
	public static IConjunctiveQuery getDoubleAtomQuery(IDomainFactory df, IAtomicBinarySet set1, IAtomicBinarySet set2)
	{
		Variable x1 = df.getVariable("X1");
		Variable x2 = df.getVariable("X2");
		Variable x3 = df.getVariable("X3");
		BinaryAtom atom1 = df.getBinaryAtom(set1, x1, x2);
		// Reusing x2 as the first argument here is what makes the two atoms a join; a fresh
		// variable would turn the query into a cross product.
		BinaryAtom atom2 = df.getBinaryAtom(set2, x2, x3);
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		cq.addConjunctedQueryAtom(atom1);
		cq.addConjunctedQueryAtom(atom2);
			
		return cq;
	}
	
	/**
	 * The three paths are relative to the working directory and name the ontology, its constraints
	 * and its mappings. An SQLException from createOntology is only printed, and execution still
	 * goes on to queryAllSymbols.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, FileNotFoundException, ClassCastException, ParserConfigurationException, InstantiationException, IllegalAccessException, OntologyAlphabetException, OBDAReasonerException 
	{
		IMastroOntologyAPI onto = new MastroAPI();
		try{
			onto.createOntology("./src/main/resources/_mef_2011_07_25.owl", "./src/main/resources/_mef_2011_07_25.constraints", "./src/main/resources/_mef_2011_07_25_b.mappings");
		} catch (SQLException e){
			e.printStackTrace();
		}
		// With expand and count both true, every symbol's query is rewritten and executed, and its
		// answers are counted and timed.
		queryAllSymbols(onto, true, true, "queryes_2011_07_25_15_41.txt");
	}
	
	/**
	 * Tries every ordered pair of roles, including a role paired with itself, so n roles give n²
	 * chain queries. Each query string and its expanded rewriting are printed; nothing is
	 * executed. Unlike the other methods, the role names are used here without cutting off their
	 * prefix.
	 */
	public static void testBinaryRoleChains(IMastroOntologyAPI onto) throws ParsingException, OBDAReasonerException {
		// Throws ClassCastException for any API implementation other than MastroAPI.
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();
		
		List<String> roles = onto.getRoles();
		for(String first : roles) {
			for(String second : roles){
				IConjunctiveQuery cq = getDoubleAtomQuery(df, df.getAtomicRole(first), df.getAtomicRole(second));
				IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
				ucq.addQuery(cq);
				
				String query = QueryParser.ucq2string(ucq);
				System.out.println(query);
				System.out.println(new StringBuilder(" --> ").append(onto.getExpandedUCQQuery(query)).toString());
			}
		}
		
	}
	
	/**
	 * Prefixes the line with a local timestamp such as "[Y-M-D T09:07:03]". Hour, minute and
	 * second are padded to two digits, while month and day are not. The line goes to stdout when
	 * asked, and to the file when one is open.
	 */
	private static void log(BufferedWriter out, String line, boolean stdOutAlso) 
	{
		Calendar date = GregorianCalendar.getInstance();
		String dateDescr = "[" + date.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 for January, hence the +1.
		dateDescr = dateDescr.concat("-" + (date.get(Calendar.MONTH) + 1));
		dateDescr = dateDescr.concat("-" + date.get(Calendar.DAY_OF_MONTH));
		// Values up to 9 get a leading "0", so hour 9 becomes "09"; both branches end up as text
		// in the concatenation.
		dateDescr = dateDescr.concat(" T" + (date.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + date.get(Calendar.HOUR_OF_DAY) : date.get(Calendar.HOUR_OF_DAY)));
		dateDescr = dateDescr.concat(":" + (date.get(Calendar.MINUTE) <= 9 ? "0" + date.get(Calendar.MINUTE) : date.get(Calendar.MINUTE)));
		dateDescr = dateDescr.concat(":" + (date.get(Calendar.SECOND) <= 9 ? "0" + date.get(Calendar.SECOND) : date.get(Calendar.SECOND)));
		dateDescr = dateDescr.concat("]");
		
		String toLog = dateDescr + " " + line;
		if(stdOutAlso)
			System.out.println(toLog);
		
		// the log file may not have been opened
		if(out == null)
			return;
		
		try {
			out.write(toLog);
			out.newLine();
			// Flushing after every line keeps the file current even if a later query hangs or the
			// process is killed.
			out.flush();
		} catch (IOException e) {
			// Write errors are only printed, so a failing log file never stops the query loop.
			e.printStackTrace();
		}
	}
	
	/**
	 * For concepts, then roles, then attributes, this builds each single-atom query and logs it.
	 * expand chooses between executeUCQQuery and executeUCQQueryWithoutExpansion. count decides
	 * whether the answers are iterated and counted. log is the output file path.
	 */
	public static void queryAllSymbols(IMastroOntologyAPI onto, boolean expand, boolean count, String log) throws OntologyAlphabetException, OBDAReasonerException {
		BufferedWriter writer = null;
		try {
			// If the file cannot be opened, writer stays null and log() then writes to stdout
			// only.
			writer = new BufferedWriter(new FileWriter(new File(log)));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// The finally block closes the writer even when an OntologyAlphabetException or
		// OBDAReasonerException ends the run early.
		try {
		log(writer, "Start queryng all ontlogy symbols", true);
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();
		
		List<String> concepts = onto.getConcepts();
		for(String concept : concepts) {
			// Only text up to the first colon is removed, so "ex:Person" becomes "Person" and
			// "a:b:C" becomes "b:C".
			if(concept.indexOf(":") != -1)
				concept = concept.substring(concept.indexOf(":") + 1);
			
			log(writer, "	Querying concept " + concept, true);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicConcept(concept));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			log(writer, "	Query: " + query, true);
						
			OBDAQueryResult result = null;
			// -1 means the query has not run yet; it becomes 0 only after execution returns. It is
			// logged only inside the count branch, after counting.
			int conteggio = -1;
			if(expand) {
				try {
					log(writer, "	Expanding query...", true);
					result = onto.executeUCQQuery(query);
					conteggio = 0;
					if(count) {
						// The timer covers only the iteration over result.next(), not the
						// executeUCQQuery call that produced the result.
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			} else {
				try {
					// Same counting and logging as the expanded branch, minus the "Expanding
					// query..." line.
					result = onto.executeUCQQueryWithoutExpansion(query);
					conteggio = 0;
					if(count) {
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			}
		}

		// Roles go through the same build, log, execute and count steps as concepts, but their
		// atoms come from getAtomicRole.
		List<String> roles = onto.getRoles();
		for(String role : roles) {
			if(role.indexOf(":") != -1)
				role = role.substring(role.indexOf(":") + 1);

			log(writer, "	Querying role " + role, true);
	
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(role));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			log(writer, "	Query: " + query, true);
			
			OBDAQueryResult result = null;
			int conteggio = -1;
			if(expand) {
				try {
					log(writer, "	Expanding query...", true);
					result = onto.executeUCQQuery(query);
					conteggio = 0;
					if(count) {
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			} else {
				try {
					result = onto.executeUCQQueryWithoutExpansion(query);
					conteggio = 0;
					if(count) {
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			}
		}
		
		// Attribute names are also turned into atoms with getAtomicRole, as roles are, and then
		// handled exactly like roles.
		List<String> attributes = onto.getConceptAttributes();
		for(String attribute : attributes) {
			if(attribute.indexOf(":") != -1)
				attribute = attribute.substring(attribute.indexOf(":") + 1);
	
			log(writer, "	Querying aribute " + attribute, true);
	
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(attribute));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			log(writer, "	Query: " + query, true);
			
			OBDAQueryResult result = null;
			int conteggio = -1;
			if(expand) {
				try {
					log(writer, "	Expanding query...", true);
					result = onto.executeUCQQuery(query);
					conteggio = 0;
					if(count) {
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			} else {
				try {
					result = onto.executeUCQQueryWithoutExpansion(query);
					conteggio = 0;
					if(count) {
						long time = System.currentTimeMillis(); 
						while(result.next())
							conteggio++;
						time = System.currentTimeMillis() - time;
						log(writer, "	Query run: " + conteggio + " answers (time " + time + ")", true);
					} else {
						log(writer, "	Query run... ", true);
					}
				} catch (SQLException e) {
					log(writer, "ERROR: " + e.getMessage(), true);
				}
			}
		}
		} finally {
			// Null when the file could not be opened at the start, in which case there is nothing
			// to close.
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Prints each concept, role and attribute query alongside its expanded rewriting, without
	 * executing anything. A ParsingException from any rewriting ends the whole walk.
	 */
	public static void testAllSymbols(IMastroOntologyAPI onto) throws ParsingException, OBDAReasonerException {
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();
		
		List<String> concepts = onto.getConcepts();
		for(String concept : concepts) {
			if(concept.indexOf(":") != -1)
				concept = concept.substring(concept.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicConcept(concept));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			System.out.println(query);
			System.out.println(new StringBuilder(" --> ").append(onto.getExpandedUCQQuery(query)).toString());
		}
		
		List<String> roles = onto.getRoles();
		for(String role : roles) {
			if(role.indexOf(":") != -1)
				role = role.substring(role.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(role));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			System.out.println(query);
			System.out.println(new StringBuilder(" --> ").append(onto.getExpandedUCQQuery(query)).toString());
		}
		
		List<String> attributes = onto.getConceptAttributes();
		for(String attribute : attributes) {
			if(attribute.indexOf(":") != -1)
				attribute = attribute.substring(attribute.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(attribute));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			String query = QueryParser.ucq2string(ucq);
			System.out.println(query);
			System.out.println(new StringBuilder(" --> ").append(onto.getExpandedUCQQuery(query)).toString());
		}
		
	}

	/**
	 * Returns one single-query union per concept, in the order getConcepts gives. The LinkedList
	 * keeps that insertion order for the file writer.
	 */
	public static Collection<IUnionOfConjunctiveQueries> generateConceptsUcq(IMastroOntologyAPI onto) throws ParsingException {
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();	
		Collection<IUnionOfConjunctiveQueries> queries = new LinkedList<IUnionOfConjunctiveQueries>();
		
		List<String> concepts = onto.getConcepts();
		for(String concept : concepts) {
			if(concept.indexOf(":") != -1)
				concept = concept.substring(concept.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicConcept(concept));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			queries.add(ucq);
		}
		
		return queries;
	}
	
	/**
	 * Same as the concept version, but built from getRoles through getAtomicRole.
	 */
	public static Collection<IUnionOfConjunctiveQueries> generateRolesUcq(IMastroOntologyAPI onto) throws ParsingException {
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();	
		Collection<IUnionOfConjunctiveQueries> queries = new LinkedList<IUnionOfConjunctiveQueries>();
		
		List<String> roles = onto.getRoles();
		for(String role : roles) {
			if(role.indexOf(":") != -1)
				role = role.substring(role.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(role));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			queries.add(ucq);
		}
		
		return queries;
	}
	
	/**
	 * Same as the role version, but the names come from getConceptAttributes; the atoms are still
	 * made with getAtomicRole.
	 */
	public static Collection<IUnionOfConjunctiveQueries> generateAttributesUcq(IMastroOntologyAPI onto) throws ParsingException {
		IDomainFactory df = ((MastroAPI) onto).getDomainFactory();	
		Collection<IUnionOfConjunctiveQueries> queries = new LinkedList<IUnionOfConjunctiveQueries>();
		
		List<String> attributes = onto.getConceptAttributes();
		for(String attribute : attributes) {
			if(attribute.indexOf(":") != -1)
				attribute = attribute.substring(attribute.indexOf(":") + 1);
			
			IConjunctiveQuery cq = getSingleAtomQuery(df, df.getAtomicRole(attribute));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			
			queries.add(ucq);
		}
		
		return queries;
	}
	
	/**
	 * Writes three query files, labelled conc_cq, role_cq and attr_cq, under paths relative to the
	 * working directory. Each collection is generated just before it is written, so a failure in a
	 * later group leaves the earlier files already written.
	 */
	public static void generateBasicQueriesXml(IMastroOntologyAPI onto) throws ParsingException, FileNotFoundException, ClassCastException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Collection<IUnionOfConjunctiveQueries> conceptsUcq = generateConceptsUcq(onto);
		QueryParser.writeUCQQueryFile(conceptsUcq, "./src/main/resources/mef-concept-ucq.query", "conc_cq");
		Collection<IUnionOfConjunctiveQueries> rolesUcq = generateRolesUcq(onto);
		QueryParser.writeUCQQueryFile(rolesUcq, "./src/main/resources/mef-roles-ucq.query", "role_cq");
		Collection<IUnionOfConjunctiveQueries> attributesUcq = generateAttributesUcq(onto);
		QueryParser.writeUCQQueryFile(attributesUcq, "./src/main/resources/mef-attributes-ucq.query", "attr_cq");
	}
}
