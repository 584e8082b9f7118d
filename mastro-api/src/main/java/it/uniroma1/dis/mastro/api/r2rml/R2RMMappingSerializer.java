/*
 * Turns a collection of GAV mappings into an R2RML graph and writes it as Turtle to a file.
 * serialize walks each general GAV mapping and splits it into single mappings. Each single mapping
 * becomes one triples map: its logical table comes from the SQL body, its subject map from the
 * first term mapping, and an optional predicate-object map from the head atom and second term
 * mapping. createStringFromTermMapping renders each term mapping as text for those maps, and main
 * builds a small TBox, parses an R2RML file into mappings and serializes them back.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.jena.rdf.model.AnonId;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;

public class R2RMMappingSerializer 
{
	/**
	 * Renders an object term as functor(var1, var2, ...) and any other term as its lone SQL
	 * variable; e.g. functor pers with variables id and name gives "pers(id, name)", and an empty
	 * variable array gives "pers()". A term mapping that is neither an ObjectMapping nor a
	 * ValueMapping makes the cast below throw ClassCastException.
	 */
	private static String createStringFromTermMapping(TermMapping tm)
	{
		String out = "";
		if (tm instanceof ObjectMapping)
		{
			ObjectMapping om = (ObjectMapping) tm;
			out = out + om.getFunctor() + "(";
			String[] sql = om.getSqlVariables();
			int cont = 0;
			while (cont < sql.length)
			{
				out = out + sql[cont];
				cont++;
				// The separator is added only when another variable follows, so no trailing comma
				// is left.
				if (cont < sql.length)
					out += ", ";
			}
			out += ")";
			return out;
		}		
		ValueMapping vm = (ValueMapping) tm;
		out = out + vm.getSqlVariable();
		return out;
	}
	
	/**
	 * Builds one in-memory Jena model for the whole collection and writes it once at the end;
	 * prefix and iri are bound as a namespace, and prefix is also used to name classes and
	 * predicates. Items that are not GeneralGAVMapping instances add nothing to the output.
	 */
	public static void serialize(Collection<IMapping> coll, String file, String prefix, String iri) throws IOException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException
	{
		Model m = ModelFactory.createDefaultModel();
		m.setNsPrefix(prefix, iri);
		m.setNsPrefix("rr", "http://www.w3.org/ns/r2rml#");
		Iterator<IMapping> it1 = coll.iterator();
		while (it1.hasNext())
		{
			IMapping currentim = it1.next();
			if (currentim instanceof GeneralGAVMapping)
			{				
				GeneralGAVMapping ggm = (GeneralGAVMapping) currentim;
				// Each single mapping from split becomes its own triples map, whose subject
				// resource is named by the mapping's id.
				Collection<AbstractSingleGAVMapping> collasgm = ggm.split();
				Iterator<AbstractSingleGAVMapping> iter = collasgm.iterator();
				while (iter.hasNext())
				{
					AbstractSingleGAVMapping currentm = iter.next();
					TermMapping [] tm = currentm.getTermMappings();
					Resource subject = m.createResource(currentm.getId());
					Property logicalTableProperty = m.createProperty("http://www.w3.org/ns/r2rml#","logicalTable");
					// Blank nodes get labels from a random number so that the logical table,
					// subject map and other nodes of each triples map are separate resources.
					Resource logicalTable = m.createResource(new AnonId(String.valueOf(Math.random())));
					m.add(m.createStatement(subject, logicalTableProperty, logicalTable));
					m.add(m.createStatement(logicalTable, m.createProperty("http://www.w3.org/ns/r2rml#","sqlQuery"), m.createLiteral(currentm.getBody())));
					Resource subjectMap = m.createResource(new AnonId(String.valueOf(Math.random())));
					m.add(m.createStatement(subject, m.createProperty("http://www.w3.org/ns/r2rml#","subjectMap"), subjectMap));
					// The first term mapping feeds the subject template, so every single mapping
					// needs at least one term mapping.
					m.add(m.createStatement(subjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","template"), m.createLiteral(createStringFromTermMapping(tm[0]))));
					IAtom atom = currentm.getHead();
					// A concept head only types the subject map via rr:class; the resource URI is
					// the plain string prefix:LocalName, e.g. test:Person.
					if (atom.getAtomicSet() instanceof AtomicConcept)	
						m.add(m.createStatement(subjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","class"), m.createResource(prefix + ":" + atom.getAtomicSet().getLocalName())));				
					// Roles get a predicate-object map whose object is a template built from the
					// second term mapping, so role mappings need at least two term mappings.
					if (atom.getAtomicSet() instanceof AtomicRole)
					{						
						Resource predicateObjectMap = m.createResource(new AnonId(String.valueOf(Math.random())));
						m.add(m.createStatement(subject, m.createProperty("http://www.w3.org/ns/r2rml#","predicateObjectMap"), predicateObjectMap));
						m.add(m.createStatement(predicateObjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","predicate"), m.createResource(prefix + ":" + atom.getAtomicSet().getLocalName())));
						Resource objectMap = m.createResource(new AnonId(String.valueOf(Math.random())));
						m.add(m.createStatement(predicateObjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","objectMap"), objectMap));
						m.add(m.createStatement(objectMap, m.createProperty("http://www.w3.org/ns/r2rml#","template"), m.createLiteral(createStringFromTermMapping(tm[1]))));
					}
					// Attributes follow the same shape as roles, but the object map gives the
					// second term mapping's text as rr:column instead of rr:template.
					if (atom.getAtomicSet() instanceof ConceptAttribute)
					{						
						Resource predicateObjectMap = m.createResource(new AnonId(String.valueOf(Math.random())));
						m.add(m.createStatement(subject, m.createProperty("http://www.w3.org/ns/r2rml#","predicateObjectMap"), predicateObjectMap));
						m.add(m.createStatement(predicateObjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","predicate"), m.createResource(prefix + ":" + atom.getAtomicSet().getLocalName())));
						Resource objectMap = m.createResource(new AnonId(String.valueOf(Math.random())));
						m.add(m.createStatement(predicateObjectMap, m.createProperty("http://www.w3.org/ns/r2rml#","objectMap"), objectMap));
						m.add(m.createStatement(objectMap, m.createProperty("http://www.w3.org/ns/r2rml#","column"), m.createLiteral(createStringFromTermMapping(tm[1]))));
					}
				}
			}
		}
		StringWriter sw = new StringWriter();
		m.write(sw, "TURTLE");
		// try-with-resources closes the stream even when writing fails; an existing file at that
		// path is overwritten.
		try (OutputStream f = new FileOutputStream(new File(file)))
		{
			m.write(f, "TURTLE");
		}
	}
	
	/**
	 * Demo run: relative paths resolve against the working directory, and the TBox states that the
	 * domains of two roles and two attributes are included in Person before the R2RML file is
	 * parsed into GAV mappings, printed, and written back with prefix test.
	 */
	public static void main(String args[]) throws IOException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, SQLException, ClassNotFoundException, DataLevelConfigurationException
	{
		String R2RMLfile = "./src/main/resources/R2RMLParserTest/SQLCreationTest.xml";
		String outR2RMLfile = "./src/main/resources/R2RMLParserTest/New.xml";

		IMappingDomainFactory df = new MappingDomainFactory();	
		
		AbstractDataSourceManager adsm = new MySqlDataSourceManager();
		
		AtomicConcept concept = df.getAtomicConcept("Person");	
		AtomicRole role = df.getAtomicRole("HasName");
		AtomicRole role1 = df.getAtomicRole("HasTime");
		ConceptAttribute attribute = df.getConceptAttribute("HasDate");
		ConceptAttribute attribute1 = df.getConceptAttribute("HasTimesss");
		
		ITBoxAssertion isa = df.getInclusionAssertion(df.getExistentialRole(role), concept);
		ITBoxAssertion isa1 = df.getInclusionAssertion(df.getExistentialRole(role1), concept);
		ITBoxAssertion isa2 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept);
		ITBoxAssertion isa3 = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute1), concept);
		
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa1);
		tbox.addAssertion(isa2);
		tbox.addAssertion(isa3);
		
		
		Collection<IMapping> coll = R2RMLMappingParser.convertR2RMLintoGAVMappings(df, tbox, adsm, R2RMLfile);
		System.out.println("-------------------------Original Collection of GAV M.-------------------------");
		System.out.println(coll);		
		
		serialize(coll, outR2RMLfile, "test", "http://www.test.it#");
	}
	
}
