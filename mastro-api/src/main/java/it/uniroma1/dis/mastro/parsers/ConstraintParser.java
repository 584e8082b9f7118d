/*
 * Reads a constraint file line by line and collects one kind of constraint per method:
 * identification constraints (KeyFor lines, which are rejected), EQL queries loaded from the files
 * named in EQLC lines, and denial constraints whose text between parentheses is parsed as a SPARQL
 * UCQ against the TBox. Each reading method opens its own reader and returns a fresh HashSet, so
 * duplicates that compare equal collapse. The methods share no state. The remaining methods turn
 * an identification constraint back into text: idc2string joins path2string for each path with
 * basic2string for the identified concept, and path2string recurses into composed paths.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRolePath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConceptTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSetTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryRelation;
import it.uniroma1.dis.quonto.core.domain.impl.ComposedPath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.TestRole;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.EQLParser;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConstraintParser {

	/**
	 * Only lines starting with "#" at column 0 are comments. Any "KeyFor" line throws
	 * UnsupportedOperationException; otherwise the returned set is empty.
	 */
	public static Collection<ITBoxAssertion> getIDConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserException {
		// Nothing in the loop adds to this set, so a file with no KeyFor line yields it empty.
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		try {
		String line = reader.readLine();
		int lineNumber = 0;
		while (line!=null) {
			lineNumber++;
			if (line.startsWith("#")) {
				line = reader.readLine();
				lineNumber++;
				continue;
			}
			// KeyFor is matched after trimming, so indented KeyFor lines are rejected as well.
			if (line.trim().startsWith("KeyFor")) {
				throw new UnsupportedOperationException("IDC parser needs to be migrated from FSS project");
			}
			line = reader.readLine();
		}
		} finally {
			reader.close();
		}
		return set;
	}
	
	public static Collection<EQLQuery> getEQLQueries(String constraintFile, ITBox tbox) throws IOException, ClassNotFoundException, ParserConfigurationException, SAXException, EQLProcessorException, SQLException, ParsingException {
		// The reader here is closed explicitly before each checked rethrow below and after the
		// loop, not by a finally block.
		Collection<EQLQuery> eqlc = new HashSet<EQLQuery>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		String line = reader.readLine();
		// Counts every line from 1, including lines starting with "#". Only this count appears in
		// error messages.
		int lineNumber = 0;
		while (line!=null) {
			lineNumber++;
			// "EQLC" is matched after trimming. The path lies between the first '(' and the last
			// ')', so it may itself contain parentheses.
			if (line.trim().startsWith("EQLC")) {
				int opar = line.indexOf("(");
				int cpar = line.lastIndexOf(")");
				if (opar==-1) {
					reader.close();
					throw new ParsingException("Missing open parenthesis in file "+constraintFile+", line "+lineNumber);
				}
				if (cpar==-1) {
					reader.close();
					throw new ParsingException("Missing close parenthesis in file "+constraintFile+", line "+lineNumber);
				}
				// For "EQLC(q/a(1).xml)", opar is 4, so the path is "q/a(1).xml". If the last ')'
				// comes before the first '(', substring throws StringIndexOutOfBoundsException,
				// which is not wrapped.
				String filePath = line.substring(opar+1, cpar);
				// Each failure closes the reader and is rethrown as the same type, with the file,
				// 1-based line and EQL path prefixed. Only the message is kept, not the cause.
				try { eqlc.add(EQLParser.getEQLQuery(filePath)); }
				catch(ClassNotFoundException e) {
					reader.close();
					throw new ClassNotFoundException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
				catch(ParserConfigurationException e) {
					reader.close();
					throw new ParserConfigurationException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
				catch(SAXException e) {
					reader.close();
					throw new SAXException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
				catch(EQLProcessorException e) {
					reader.close();
					throw new EQLProcessorException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
				catch(SQLException e) {
					reader.close();
					throw new SQLException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
				catch(IOException e) {
					reader.close();
					throw new IOException("Error in file "+constraintFile+", line "+lineNumber+" (EQL File "+filePath+"): "+e.getMessage());
				}
			}
			line = reader.readLine();
		}
		reader.close();
		return eqlc;
	}
	
	public static Collection<ITBoxAssertion> getDenialConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, OntologyAlphabetException, DCParserException, ParsingException, ConstraintMalformedException, UnrecognizedTypeException {
		// EQL and KeyFor lines are ignored here; only deny lines add to the result.
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		try {
		String line = reader.readLine();
		int lineNumber = 0;
		while (line!=null) {
			// The count is incremented before the "#" check, so comment lines are counted and
			// error line numbers match the file.
			lineNumber++;
			// Only lines starting with "#" at column 0 are skipped; "deny" is matched after
			// trimming.
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			}
			if (line.trim().startsWith("deny")) {
				try {
					// A missing ')' makes substring throw StringIndexOutOfBoundsException, which
					// is not wrapped. A missing '(' only makes the text start at column 0.
					String dc = line.substring(line.indexOf("(")+1,line.lastIndexOf(")"));
					// The parsed UCQ is checked against the alphabet of tbox and then wrapped by
					// the factory into a denial constraint, one per deny line.
					set.add(df.getNewDenialConstraint(SparqlUCQParser.parseSparqlUCQ(df, tbox, dc)));
				} catch (OntologyAlphabetException e) {
					throw new OntologyAlphabetException("Error line "+lineNumber+": "+e.getMessage()); }
				catch (SparqlUCQParserException e) {
					throw new ParsingException("Error line "+lineNumber+": "+e.getMessage()); }
				catch (SparqlUCQLanguageException e) {
					throw new ParsingException("Error line "+lineNumber+": "+e.getMessage()); }
			}
			line = reader.readLine();
		}
		} finally {
			reader.close();
		}
		return set;
	}
	
	/**
	 * Paths a and b with concept C give "KeyFor(a, b C)". Cutting two characters assumes at least
	 * one path has been appended.
	 */
	public static String idc2string(IDomainFactory df, ITBox tbox, IIdConstraint idc) {
		IBasicConcept bc = idc.getIdConcept();
		Collection<Path> paths = idc.getPathsCollection();
		String descr = "KeyFor(";
		for (Path path : paths) {
			// Each path is followed by ", ", so two paths a and b build "KeyFor(a, b, " before the
			// trailing separator is cut.
			descr = descr.concat(path2string(path)+", ");
		}
		descr = descr.substring(0, descr.length()-2);
		return descr.concat(" "+basic2string(bc)+")");
	}

	/**
	 * Only atomic concepts are named; any other basic concept prints as "BC".
	 */
	private static String basic2string(IBasicConcept bc) {
		if (bc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept)bc;
			return ac.getName();
		}
		return "BC";
	}

	private static String path2string(Path path) {
		// Dispatch is by nested instanceof, and the first match returns. A BinaryRelation of a
		// kind not listed below falls through to the TestRole check and then to "AP".
		if (path instanceof AtomicPath) {
			AtomicPath ap = (AtomicPath)path;
			if (ap instanceof BinaryRelation) {
				BinaryRelation br = (BinaryRelation)ap;
				if (br instanceof AtomicRolePath){
					AtomicRolePath arp = (AtomicRolePath)br;
					// An inverse role r prints as "InverseObjectPropertyOf(r)", and a direct one
					// as the bare name r.
					if (arp.getAtomicPathSet().isInverse())
						return "InverseObjectPropertyOf("+arp.getAtomicPathSet().getName()+")";
					return arp.getAtomicPathSet().getName();
				}
				else if (br instanceof InverseConceptAttributePath){
					InverseConceptAttributePath arp = (InverseConceptAttributePath)br;
					return "InverseDataPropertyOf("+arp.getAtomicPathSet().getName()+")";
				}
				else if (br instanceof ConceptAttributePath){
					ConceptAttributePath arp = (ConceptAttributePath)br;
					return arp.getAtomicPathSet().getName();
				}
			}
			if (ap instanceof TestRole) {
				TestRole tr = (TestRole)ap;
				if (tr instanceof BasicConceptTestRole) {
					BasicConceptTestRole bctr = (BasicConceptTestRole)tr;
					IBasicConcept bc = bctr.getAtomicPathSet();
					// An atomic concept A gives "TestRole(A)", and an existential on inverse role
					// r gives "TestRole(ObjectSomeValuesFrom(InverseObjectPropertyOf(r)))". A
					// basic concept of any other kind falls through to "AP".
					if (bc instanceof AtomicConcept)
						return "TestRole("+((AtomicConcept)bc).getName()+")";
					else if (bc instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole)bc;
						if (er.getBasicRole().isInverse())
							return "TestRole(ObjectSomeValuesFrom(InverseObjectPropertyOf("+er.getBasicRole().getName()+")))";
						else return "TestRole(ObjectSomeValuesFrom("+er.getBasicRole().getName()+"))";
					}
					else if (bc instanceof ConceptAttributeDomain)
						return "TestRole(DataSomeValuesFrom("+((ConceptAttributeDomain)bc).getConceptAttribute().getName()+"))";
				}
				if (tr instanceof BasicValueSetTestRole) {
					BasicValueSetTestRole bctr = (BasicValueSetTestRole)tr;
					IBasicValueSet vs = bctr.getAtomicPathSet();
					// An atomic value set prints by name, and the range of attribute u as
					// "TestRole(RangeOf(u))". Other value set kinds fall through to "AP".
					if (vs instanceof AtomicValueSet)
						return "TestRole("+vs.getName()+")";
					else if (vs instanceof ConceptAttributeRange)
						return "TestRole(RangeOf("+((ConceptAttributeRange)vs).getConceptAttribute().getName()+"))";
				}
			}
			// An atomic path of a kind not matched above prints as "AP".
			return "AP";
		}
		else if (path instanceof ComposedPath) {
			ComposedPath cp = (ComposedPath)path;
			// Each part is prefixed with a space, so r1 and r2 give "CompositionOf(  r1 r2)".
			String descr = "CompositionOf( ";
			// Each part is printed by a recursive call, so nested atomic paths use the same rules
			// as top-level ones.
			for (AtomicPath ap : cp.getPathComposition()) {
				descr = descr.concat(" "+path2string(ap));
			}
			return descr.concat(")");
		}
		// Any Path that is neither atomic nor composed prints as "<ERROR>".
		return "<ERROR>";
	}

}
