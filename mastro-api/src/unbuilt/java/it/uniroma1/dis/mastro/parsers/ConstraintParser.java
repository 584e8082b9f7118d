/*
 * Turns constraint text files into domain objects and renders identification constraints back to
 * text. The three readers scan the same file format line by line. A line starting with "#" is a
 * comment, and a line whose trimmed text starts with "KeyFor", "deny" or "EQLC" marks its
 * constraint kind; each reader keeps only its own kind. Errors are rethrown with a one-based line
 * number in the message, and path2string renders paths recursively for idc2string.
 */
package it.uniroma1.dis.mastro.parsers;

import Utility.IdCs2QuontoFromString;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.constraints.utility.EQLC2QuontoFromString;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import parser.exceptions.DCParserException;
import parser.exceptions.IdCParserException;

public class ConstraintParser {
	
	/**
	 * Each KeyFor line is parsed on its own into an assertion, and lines of any other kind are
	 * skipped silently. Results go into a HashSet, so constraints that are equal by equals and
	 * hashCode are kept once.
	 */
	public static Collection<ITBoxAssertion> getIDConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, QueryLanguageException, UnrecognizedTypeException, IdCParserException {
		
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		try {

		String line = reader.readLine();
		int lineNumber = 0;

		while (line != null) {
			
			lineNumber++;
			// The comment test looks at the untrimmed line, so an indented "#" line is not treated
			// as a comment and falls through to the keyword tests.
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			} else if (line.trim().startsWith("KeyFor")) {
				try {
					set.add(IdCs2QuontoFromString.getIdConstraintFromString(line, df, tbox));
				} catch (MalformedIdCException e) {
					throw new MalformedIdCException("Error line " + lineNumber + ": " + e.getMessage());
				} catch (QueryLanguageException e) {
					throw new QueryLanguageException("Error line " + lineNumber + ": " + e.getMessage());
				} catch (OntologyAlphabetException e) {
					throw new OntologyAlphabetException("Error line " + lineNumber + ": " + e.getMessage());
				} catch (UnrecognizedTypeException e) {
					throw new UnrecognizedTypeException("Error line " + lineNumber + ": " + e.getMessage());
				} catch (IdCParserException e) {
					throw new IdCParserException("Error line " + lineNumber + ": " + e.getMessage());
				}
			}
			
			line = reader.readLine();
		} 
		
		} finally {
			reader.close();
		}
		return set;
	}

	/**
	 * Here a constraint spans several lines: an EQLC header followed by body lines up to the next
	 * header or the end of the file. The lines are collected in eqlC and parsed one whole block at
	 * a time.
	 */
	public static Collection<IEqlConstraint> getEQLConstraints(String constraintFile, ICBoxDomainFactory cboxdf, ITBox tbox)  throws IOException, ParseException {
		
		Collection<IEqlConstraint> eqlc = new HashSet<IEqlConstraint>();
		
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		try {

		String line = reader.readLine();
		String eqlC = "";
		int lineNumber = 0;
		
		while (line != null) {
			
			lineNumber++;
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			} else if (line.trim().startsWith("deny")){
				line = reader.readLine();
				continue;
			} else if (line.trim().startsWith("KeyFor")){
				line = reader.readLine();
				continue;
			} else if (line.trim().startsWith("EQLC")) {
				// a new EQLC header closes the constraint collected so far
				if (eqlC.equals("") || !eqlC.startsWith("EQLC")) {
					// Body lines seen before the first header build up in eqlC without an EQLC
					// prefix and are discarded here when the header replaces them.
					eqlC = line;
				} else {
					try {
						eqlc.add(EQLC2QuontoFromString.getEQLConstraintFromString(eqlC, cboxdf, tbox));
						eqlC = line;
					} catch (ParseException e) {
						throw new ParseException("Error Line " + lineNumber + ": " + e.getMessage());
					}
				}
			} else {
				eqlC = eqlC.concat("\n" + line);
			}
			
			line = reader.readLine();
		} 

		// The last block has no header after it, so it is parsed here, and a ParseException from
		// this call propagates without a line prefix. A file with no EQLC header returns an empty
		// collection.
		if (!eqlC.equals("") && eqlC.startsWith("EQLC")) {
			eqlc.add(EQLC2QuontoFromString.getEQLConstraintFromString(eqlC, cboxdf, tbox));
			eqlC = "";
		}
		} finally {
			reader.close();
		}

		return eqlc;
	}
	
	public static Collection<ITBoxAssertion> getDenialConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, QueryLanguageException, OntologyAlphabetException, DCParserException, ParsingException, ConstraintMalformedException, UnrecognizedTypeException {
		
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);
		try {

		String line = reader.readLine();
		int lineNumber = 0;

		while (line != null) {
			
			lineNumber++;
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			} else if (line.trim().startsWith("deny")) {
				try {
					// Takes the text between the first "(" and the last ")", so "deny(q(x) :-
					// A(x))" gives "q(x) :- A(x)". A line with no ")" makes substring throw an
					// unchecked StringIndexOutOfBoundsException that carries no line number.
					String dc = line.substring(line.indexOf("(") + 1, line.lastIndexOf(")"));
					// The extracted text is parsed as a SPARQL UCQ against the TBox and wrapped as
					// a denial constraint; parser errors come back as ParsingException.
					set.add(df.getNewDenialConstraint(SparqlUCQParser.parseSparqlUCQ(df, tbox, dc)));
				} catch (OntologyAlphabetException e) {
					throw new OntologyAlphabetException("Error line " + lineNumber + ": " + e.getMessage());
				} catch (SparqlUCQParserException e) {
					throw new ParsingException("Error line " + lineNumber + ": " + e.getMessage());
				}
			}
			
			line = reader.readLine();
		} 
		
		} finally {
			reader.close();
		}
		return set;
	}
	
	/**
	 * Produces "KeyFor(", then the paths joined by ", ", then a space, the identified concept and
	 * ")". For example, paths r and s on concept A give "KeyFor(r, s A)". The substring cuts the
	 * two trailing characters, assuming a ", " follows the last path, so at least one path is
	 * expected.
	 */
	public static String idc2string(IDomainFactory df, ITBox tbox, IIdConstraint idc) {
		IBasicConcept bc = idc.getIdConcept();
		Collection<Path> paths = idc.getPathsCollection();
		String descr = "KeyFor(";
		for (Path path: paths) {
			descr = descr.concat(path2string(path) + ", ");
		}
		descr = descr.substring(0, descr.length() - 2);
		return descr.concat(" " + basic2string(bc) + ")");
		
	}

	private static String basic2string(IBasicConcept bc) {
		if (bc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) bc;
			return ac.getName();
		} else {
			return "BC";
		}
	}

	/**
	 * Dispatches on the runtime class. Object-property paths print their name or
	 * InverseObjectPropertyOf(name), data-property paths print their name or
	 * InverseDataPropertyOf(name), and test roles wrap their concept or value set in
	 * TestRole(...). Anything that is neither atomic nor composed prints "<ERROR>".
	 */
	private static String path2string(Path path) {
		if (path instanceof AtomicPath) {
			AtomicPath ap = (AtomicPath) path;
			if (ap instanceof BinaryRelation) {
				BinaryRelation br = (BinaryRelation)ap;
				if (br instanceof AtomicRolePath) {
					AtomicRolePath arp = (AtomicRolePath) br;
					if (arp.getAtomicPathSet().isInverse()) {
						return "InverseObjectPropertyOf(" + arp.getAtomicPathSet().getName() + ")";
					} else {
						return arp.getAtomicPathSet().getName();
					}
				} else if (br instanceof InverseConceptAttributePath) {
					InverseConceptAttributePath arp = (InverseConceptAttributePath) br;
					return "InverseDataPropertyOf(" + arp.getAtomicPathSet().getName() + ")";
				} else if (br instanceof ConceptAttributePath) {
					ConceptAttributePath arp = (ConceptAttributePath) br;
					return arp.getAtomicPathSet().getName();
				}

			} 
			if (ap instanceof TestRole) {
				TestRole tr = (TestRole) ap;
				if (tr instanceof BasicConceptTestRole) {
					BasicConceptTestRole bctr = (BasicConceptTestRole) tr;
					IBasicConcept bc = bctr.getAtomicPathSet();
					if (bc instanceof AtomicConcept) {
						return "TestRole(" + ((AtomicConcept) bc).getName() + ")";
					} else if (bc instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole) bc;
						if (er.getBasicRole().isInverse())
							return "TestRole(ObjectSomeValuesFrom(InverseObjectPropertyOf(" + er.getBasicRole().getName() + ")))";
						else
							return "TestRole(ObjectSomeValuesFrom(" + er.getBasicRole().getName() + "))";
					} else if (bc instanceof ConceptAttributeDomain ) {
						return "TestRole(DataSomeValuesFrom(" + ((ConceptAttributeDomain ) bc).getConceptAttribute().getName() + "))";
					}
				}
				if (tr instanceof BasicValueSetTestRole) {
					BasicValueSetTestRole bctr = (BasicValueSetTestRole) tr;
					IBasicValueSet vs = bctr.getAtomicPathSet();
					if (vs instanceof AtomicValueSet) {
						return "TestRole(" + vs.getName() + ")";
					} else if (vs instanceof ConceptAttributeRange) {
						return "TestRole(RangeOf(" + ((ConceptAttributeRange) vs).getConceptAttribute().getName() + "))";
					}
				} 
			} 
			// Reached by atomic paths, including binary relations and test roles, whose type or
			// inner concept matched none of the cases above.
			return "AP";
			
		} else if (path instanceof ComposedPath) {
			// Recurses into each atomic path of the composition. The "( " prefix plus each
			// element's leading space puts two spaces before the first element, so atoms r and s
			// print "CompositionOf(  r s)".
			ComposedPath cp = (ComposedPath) path;
			String descr = "CompositionOf( ";
			for(AtomicPath ap: cp.getPathComposition()) {
				descr = descr.concat(" " + path2string(ap));
			}
			return descr.concat(")");
		}
		
		
		return "<ERROR>";
	}
	
	
}
