/*
 * Loads an ontology through MastroAPI from an OWL file, a constraints file and a mappings file,
 * then prints its contents to the console. The output covers counts, constraint lists, hierarchies
 * and asserted relations for concepts, roles and attributes, then inferred concept relations,
 * domains, ranges and functionality. It ends with the mappings, direct JDBC reads of the data
 * source, UCQ and EQL queries parsed from a query file, and one UCQ query run through the API.
 * Everything flows through the single onto object: createOntology comes first,
 * computeDeductiveClosure precedes the inferred listings, and the JDBC connection taken from it is
 * closed only at the end.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class MastroAPITestSimpleOwlParser {
	
	/**
	 * Command-line arguments are ignored. Checked exceptions from ontology loading, SQL and query
	 * execution propagate out of main, while parser failures in the two query-file blocks are
	 * caught and printed.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OntologyAlphabetException, SparqlUCQParserException, OBDAReasonerException {
		
		IMastroOntologyAPI onto = new MastroAPI(); 
		// All three paths are relative, so they resolve against the working directory and the
		// program must be started from the module root for the files to be found.
		onto.createOntology("./src/main/resources/onto_test_ok_func2.owl","./src/main/resources/no-constraint.constraints", "./src/main/resources/no-mapping-local.mappings");
		
		System.out.println("----- INFORMAZIONI RELATIVE ALL'ONTOLOGIA ------- ");
		
		System.out.println("Nome Ontologia "+onto.getOntologyName());
		System.out.println("Numero Concetti "+onto.getConceptCount());
		System.out.println("Numero Ruoli "+onto.getRoleCount());
		System.out.println("Numero Attributi "+onto.getConceptAttributeCount());
		System.out.println("Numero IDc "+onto.getIdentificationConstraintCount());
		System.out.println("Numero Deny "+onto.getDenialConstraintCount());
		System.out.println("Numero EQLc "+onto.getEQLConstraintCount());
		System.out.println("Numero assiomi inclusione tra concetti "+onto.getConceptInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra ruoli "+onto.getRoleInclusionAssertionCount());
		System.out.println("Numero assiomi inclusione tra attributi "+onto.getConceptAttributeInclusionAssertionCount());
		System.out.println("Numero mapping assertion "+onto.getMappingCount());
		
		System.out.println("\n----- DENIAL CONSTRAINTS ------- ");

		// Each constraint is printed as the string the API returns; an empty list just prints the
		// header.
		List<String> dcs = onto.getDenialConstraints();
		for(String s :dcs)
			System.out.println(" --> " + s);
		
		System.out.println("\n----- IDENTIFICATION CONSTRAINTS ------- ");
		
		List<String> ids = onto.getIdentificationConstraints();
		for(String s :ids)
			System.out.println(" --> " + s);
		
		System.out.println("\n----- EQL CONSTRAINTS ------- ");
		
		List<String> eqls = onto.getEQLConstraints();
		for(String s :eqls)
			System.out.println(" --> " + s);
		
		System.out.println("----- GERARCHIA CONCETTI ------- ");

		// The tree is printed only two levels below each root, so deeper subconcepts are not
		// shown. The root name keeps its prefix when printed and loses it only for the lookup,
		// e.g. "ex:Book" is printed but "Book" is queried.
		for(String conceptName : onto.getRootAtomicConcepts()) {
			System.out.println("- " + conceptName);
			// strip the prefix before looking up sub-concepts
			if(conceptName.indexOf(':')!=-1) conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
			for(String subconcept : onto.getAssertedSubAtomicConcepts(conceptName, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
				System.out.println(" | ");
				System.out.println(" |---- " + subconcept);
				// No indexOf check is needed here: with no ':' indexOf gives -1 and substring(0)
				// returns the whole name, so "Book" stays "Book" while "ex:Novel" becomes "Novel".
				subconcept = subconcept.substring(subconcept.indexOf(':') + 1);
				for(String subsubconcept : onto.getAssertedSubAtomicConcepts(subconcept, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
					System.out.println("     | ");
					System.out.println("     |---- " + subsubconcept);
				}
			}
		}
		
		System.out.println("----- GERARCHIA RUOLI ------- ");
		for(String roleName : onto.getRootAtomicRoles())
		{
			System.out.println("- " + roleName);
			// Role names are passed to the lookup exactly as returned, with no prefix stripping as
			// done for concepts.
			for(String subRole : onto.getAssertedSubAtomicRoles(roleName, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
				System.out.println(" | ");
				System.out.println(" |---- " + subRole);
			}
		}
		
		System.out.println("----- GERARCHIA ATTRIBUTI ------- ");
		for(String attName : onto.getRootAtomicConceptAttributes())
		{
			System.out.println("- " + attName);
			// Attribute names are likewise passed unstripped here, unlike the domain, range and
			// functional sections further down.
			for(String subAt : onto.getAssertedSubAtomicConceptAttributes(attName, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
				System.out.println(" | ");
				System.out.println(" |---- " + subAt);
			}
		}
		
		System.out.println("----- SUPER CONCETTI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("SUPER CONCETTI DI "+el);
			// These concept queries use only asserted axioms, since the deductive closure has not
			// been computed yet at this point.
			for(String sup :onto.getAssertedSuperConcepts(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- SOTTO CONCETTI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("SOTTO CONCETTI DI "+el);
			for(String sup :onto.getAssertedSubConcepts(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- CONCETTI DISGIUNTI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("I DISGIUNTI DI "+el);
			for(String sup :onto.getDisjointConcepts(el))
				System.out.println("     " + sup);
		}
		
		// Placed after all asserted listings and before the inferred super and sub concept
		// listings, so everything printed above reflects the ontology as loaded.
		onto.computeDeductiveClosure();		
		
		System.out.println("----- SUPER CONCETTI INFERITI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("AVI DI "+el);
			for(String sup :onto.getInferredSuperConcepts(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- SOTTO CONCETTI INFERITI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("AVI DI "+el);
			for(String sup :onto.getInferredSubConcepts(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}		
		
		System.out.println("----- CONCETTI EQUIVALENTI ------- ");
		for(String el :onto.getConcepts()){
			System.out.println("CONCETTI EQUIVALENTI A "+el);
			// Printed after the closure step, unlike the concept disjointness listing above.
			for(String sup :onto.getEquivalentConcepts(el))
				System.out.println("     " + sup);
		}
		
		System.out.println(" --> ROLES ");
		
		System.out.println("----- SUPER RUOLI ------- ");
		for(String el :onto.getRoles()){
			System.out.println("SUPER RUOLI DI "+el);
			for(String sup :onto.getAssertedSuperRoles(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- SOTTO RUOLI ------- ");
		for(String el :onto.getRoles()){
			System.out.println("SOTTO RUOLI DI "+el);
			for(String sup :onto.getAssertedSubRoles(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- RUOLI DISGIUNTI ------- ");
		for(String el :onto.getRoles()){
			System.out.println("DISGIUNTI DI "+el);
			for(String sup :onto.getDisjointRoles(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- DOMINIO RUOLI ------- ");
		for(String el :onto.getRoles()){
			System.out.println("DOMINIO DI "+el);
			for(String sup :onto.getRoleDomain(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- RANGE RUOLI ------- ");
		for(String el :onto.getRoles()){
			System.out.println("RANGE DI "+el);
			for(String sup :onto.getRoleRange(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- RUOLI FUNZIONALI ------- ");
		// Only roles for which the check returns true are printed; the rest produce no output.
		for(String el :onto.getRoles())
			if(onto.isFunctionalRole(el))
				System.out.println(" RUOLO FUNZIONALE "+el);
		
		System.out.println("----- RUOLI FUNZIONALI INVERSI ------- ");
		for(String el :onto.getRoles())
			if(onto.isInverseFunctionalRole(el))
				System.out.println(" RUOLO FUNZIONALE INVRSO "+el);
		
		System.out.println("----- SUPER ATTRIBUTI ------- ");
		for(String el :onto.getConceptAttributes()){
			System.out.println("SUPER ATTRIBUTI DI "+el);
			for(String sup :onto.getAssertedSuperAtomicConceptAttributes(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- SOTTO ATTRIBUTI ------- ");
		for(String el :onto.getConceptAttributes()){
			System.out.println("SOTTO ATTRIBUTI DI "+el);
			for(String sup :onto.getAssertedSubAtomicConceptAttributes(el, MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- ATTRIBUTI DISGIUNTI ------- ");
		for(String el :onto.getConceptAttributes()){
			System.out.println("DISGIUNTI DI "+el);
			for(String sup :onto.getDisjointConceptAttributes(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- DOMINIO ATTRIBUTI ------- ");
		for(String el :onto.getConceptAttributes()){
			System.out.println("DOMINIO DI "+el);
			// The attribute name is printed with its prefix but looked up without it, e.g.
			// "ex:title" is printed and "title" is queried; this stripping is repeated in the
			// range and functional sections.
			if(el.indexOf(':') != -1) el = el.substring(el.indexOf(':') + 1);
			for(String sup :onto.getConceptAttributeDomain(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- RANGE ATTRIBUTI ------- ");
		for(String el :onto.getConceptAttributes()){
			System.out.println("RANGE DI "+el);
			if(el.indexOf(':') != -1) el = el.substring(el.indexOf(':') + 1);
			for(String sup :onto.getConceptAttributeRange(el))
				System.out.println("     " + sup);
		}
		
		System.out.println("----- ATTRIBUTI FUNZIONALI ------- ");
		for(String el :onto.getConceptAttributes()){
			if(el.indexOf(':') != -1) el = el.substring(el.indexOf(':') + 1);
			if(onto.isFunctionalConceptAttribute(el))
				System.out.println(" ATTRIBUTO FUNZIONALE "+el);
		}
		
		System.out.println("----- NOME DB ------- ");
		System.out.println("    NOME DB: "+onto.getDatasourceName());
		
		System.out.println("----- NOME UTENTE ------- ");
		System.out.println("   NOME UTENTE: "+onto.getDatasourceUsername());
		
		System.out.println("----- MAPPING ------- ");
		// For each mapping the name, head and body are printed between separator lines.
		for(OBDAMapping map : onto.getMappings("")) {
			System.out.println(" _______________________ "); 
			System.out.println(" NOME MAPPING " + map.getName());
			System.out.println(" NOME HEAD " + map.getHead());
			System.out.println(" NOME BODY " + map.getBody());
			System.out.println(" _______________________ "); 
		}
		
		System.out.println("----- ESECUZIONE QUERY SQL ------- ");
        // The connection is taken from the API, kept open through the file-parsing and query
        // sections below, and closed only as the last statement of main.
        Connection conn = onto.getDataSourceConnection();
        Statement cmd = null;
        ResultSet res = null, res2 = null, res3 = null;
        try {
        // One Statement serves the single direct query; the other two result sets come from API
        // calls instead.
        cmd = conn.createStatement();
        
        // JDBC columns are 1-based, so only the first two columns of each tb_authors row are
        // printed.
        res = cmd.executeQuery("SELECT * FROM tb_authors");
        while (res.next()) {
        	System.out.println(res.getString(1) + " " + res.getString(2));
        }
        
        System.out.println("----- TABELLE RELAZIONALI ------- ");
        res2 = onto.getSourceTables();
        while (res2.next()) {
        	// The first three columns of each row describing a source table are printed.
        	System.out.println(res2.getString(1) + " " + res2.getString(2) + " " + res2.getString(3));
        }
        
        System.out.println("----- SCHEMA TABELLE ------- ");
        // The first two columns of each row describing the tb_authors schema are printed.
        res3 = onto.getTableSchema("tb_authors");
        while (res3.next()) {
        	System.out.println(res3.getString(1) + " " + res3.getString(2));
        }
        } finally {
        	if (res3 != null) res3.close();
        	if (res2 != null) res2.close();
        	if (res != null) res.close();
        	if (cmd != null) cmd.close();
        }
		
		
		// A failure while reading or parsing the query file is printed and execution continues
		// with the EQL block.
		try {
			// This cast holds only because onto was built as a MastroAPI above. Assigning
			// another IMastroOntologyAPI implementation would make it throw ClassCastException.
			Map<String, IUnionOfConjunctiveQueries> map = QueryParser.getUCQQueriesFromFile("./src/main/resources/ontologyBooks.query", ((MastroAPI)onto).getOntology().getTbox(), ((MastroAPI)onto).getDomainFactory(), '$');
			Set<String> entries = map.keySet();
			// Each query name is printed with its parsed union of conjunctive queries, in the key
			// order of the returned map.
			for(String s : entries)
				System.out.println(s + " : " + map.get(s));
		}
		catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		}
		
		try {
			// The same query file is read again, this time keeping each query as a raw string.
			Map<String, String> map = QueryParser.getEQLQueriesFromFile("./src/main/resources/ontologyBooks.query");
			Set<String> entries = map.keySet();
			for(String s : entries)
				System.out.println(s + " : " + map.get(s));
		}
		catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
			
		// Selects every individual typed as Edition, giving a single-column result.
		OBDAQueryResult rs = onto.executeUCQQuery("SELECT ?X WHERE {?X rdf:type 'Edition'}");
	
		System.out.println("Il risultato contiene " + rs.getColumnsCount() + " colonne");
		// Column indexes are 1-based, so this is the only column of the result.
		System.out.println("Risultati nella colonna " + rs.getColumnName(1));
	

		// next advances the cursor before each read and returns false once rows run out, so an
		// empty result prints nothing.
		while(rs.next()) 
			System.out.println(" --> " + rs.getString(1));	
		// Closed only on the normal path, after the query result has been fully read.
		conn.close();
		
	}

}
