/*
 * Reads three kinds of constraints (identification, denial and EQL), either from annotation
 * assertions in an OWL ontology or from a line-oriented text file, and builds them with
 * IdcCreator, SparqlUCQParser or EQLParser. Each reader collects into a HashSet, so equal
 * constraints are kept once. In the file readers, lines starting with "#" are skipped, and only
 * lines whose trimmed text begins with the kind's prefix are parsed. Most readers take the text
 * between the first "(" and the last ")" as the payload. idc2string and its private helpers work
 * the other way, rendering an identification constraint as "KeyFor(...)" text.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcCreator;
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
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.TestRole;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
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
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotationAssertionAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class NewConstraintParser {


	/**
	 * File line prefixes, one per constraint kind, checked with startsWith after trimming, so "
	 * KeyFor(...)" is accepted.
	 */
	private static final String IDCPrefix = "KeyFor";
	private static final String DPrefix = "deny";
	private static final String EQLPrefix = "EQLC";
	
	private static Logger logger = LoggerFactory.getLogger(NewConstraintParser.class);
	
	/**
	 * Scans every class in the ontology's signature and every annotation assertion whose subject
	 * is that class's IRI. It keeps only properties whose short form is exactly "IDConstraint",
	 * whatever their namespace. Unlike the file variant, this passes true as IdcCreator's last
	 * argument. Each parsing failure is printed and that constraint is left out, so the caller
	 * gets a possibly smaller set and no exception.
	 */
	public static Collection<ITBoxAssertion> getIDConstraints(OWLOntology ontology, IDomainFactory df, ITBox tbox)  throws PrefixManagerException{
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		for (OWLClass owlClass: ontology.getClassesInSignature()) {
			Set<OWLAnnotationAssertionAxiom> annotations = ontology.getAnnotationAssertionAxioms(owlClass.getIRI());
			for(OWLAnnotationAssertionAxiom axiom : annotations) {
				logger.debug(axiom.getProperty().toString());
				logger.debug(axiom.getValue().toString());
				if (axiom.getProperty().getIRI().getShortForm().equals("IDConstraint")) {
					String constraint = axiom.getValue().toString();
					// The value's string form wraps the text in double quotes. Every double quote
					// is removed, including any inside the constraint text itself.
					constraint = constraint.replace("\"", "");
					logger.debug("constraint: " + constraint.toString());
					try {
						set.add(IdcCreator.getIdConstraintFromString(constraint,df,tbox,true));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (MalformedIdCException e) {
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
					} catch (UnrecognizedTypeException e) {
						e.printStackTrace();
					} catch (IdCParserNewException e) {
						e.printStackTrace();
					}
				} 
			}
		}
		return set;
	}




	public static Collection<ITBoxAssertion> getIDConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, ParsingException {
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);

		String line = reader.readLine();
		int lineNumber = 0;
		while (line != null) {
			++lineNumber;
			// The comment test uses the raw line, so an indented "#" line is not skipped here, but
			// it is still ignored because its trimmed text does not start with the prefix.
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			}
			if (line.trim().startsWith(IDCPrefix)) {
				try {
					logger.debug("constraint: " + line.toString());
					set.add(IdcCreator.getIdConstraintFromString(line, df, tbox));
				} catch (MalformedIdCException e) {
					// No finally block guards the reader in this method, so each catch closes it
					// before turning the error into a ParsingException with the line number.
					reader.close();
					throw new ParsingException("Error parsing IDC at line " + lineNumber + ": " + e.getMessage());
				} catch (OntologyAlphabetException e) {
					reader.close();
					e.printStackTrace();
					throw new ParsingException("Error parsing IDC at line " + lineNumber + ": " + e.getMessage());
				} catch (UnrecognizedTypeException e) {
					reader.close();
					throw new ParsingException("Error parsing IDC at line " + lineNumber + ": " + e.getMessage());
				} catch (IdCParserNewException e) {
					reader.close();
					throw new ParsingException("Error parsing IDC at line " + lineNumber + ": " + e.getMessage());
				}
			}
			line = reader.readLine();
		}
		reader.close();
		return set;
	}



	/**
	 * Looks for annotation properties in the signature whose short form is exactly
	 * "DenialConstraint". It then takes the assertions whose subject is that property's own IRI
	 * and parses each value as a SPARQL UCQ wrapped in a denial constraint. No PREFIX prologue is
	 * added here, unlike the file variant.
	 */
	public static Collection<ITBoxAssertion> getDenialConstraints(OWLOntology ontology, IDomainFactory df, ITBox tbox) throws UnrecognizedTypeException, SparqlUCQLanguageException, OntologyAlphabetException, ConstraintMalformedException, ParsingException {
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();

		for(OWLAnnotationProperty annotationProperty : ontology.getAnnotationPropertiesInSignature()) {
			logger.debug(annotationProperty.toString());
			if (annotationProperty.getIRI().getShortForm().equals("DenialConstraint")) {
				IRI denial = annotationProperty.getIRI();
				Set<OWLAnnotationAssertionAxiom> denials = ontology.getAnnotationAssertionAxioms(denial);
				for(OWLAnnotationAssertionAxiom axiom : denials) {
					logger.debug(axiom.getProperty().toString());
					logger.debug(axiom.getValue().toString());
					String constraint = axiom.getValue().toString();
					constraint = constraint.replace("\"", "");
					try {
						// Taking the text up to the last ")" keeps nested parentheses. For
						// example, "deny(q(x))" yields "q(x)". A value with no ")" gives
						// substring(0, -1), which throws StringIndexOutOfBoundsException, and that
						// exception is not caught in this method.
						String trimmed = constraint.substring(constraint.indexOf("(")+1, constraint.lastIndexOf(")"));
						set.add(df.getNewDenialConstraint(SparqlUCQParser.parseSparqlUCQ(df, tbox, trimmed)));
					} catch (SparqlUCQParserException e) {
						e.printStackTrace();
						throw new ParsingException("Error parsing DC at annotation " + axiom + ": " + e.getMessage());
					}
				}
			}
		}
		return set;
	}
	
	

	/**
	 * Same line handling as the identification-constraint file reader, but the reader is closed in
	 * a finally block, so every exit path closes it.
	 */
	public static Collection<ITBoxAssertion> getDenialConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, OntologyAlphabetException, ParsingException, ConstraintMalformedException, UnrecognizedTypeException, SparqlUCQLanguageException {
		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);

		try {
		String line = reader.readLine();
		int lineNumber = 0;
		while (line != null) {
			++lineNumber;
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			}
			if (line.trim().startsWith(DPrefix)) {
				try {
					// The prologue is rebuilt for each matching line from the singleton factory's
					// prefix manager, not from df.
					String prologo="";
					PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
					Set<String> prefixes = pm.getPrefixes();
					for (String prefix: prefixes) { 
						// A colon is appended only when the prefix lacks one. For example, "ex"
						// and "ex:" both give "PREFIX ex: <namespace>" followed by a newline.
						prologo+="PREFIX "+prefix+(prefix.endsWith(":")?"":":")+" <"+pm.getNamespace(prefix)+">\n";
					}
					String dc = line.substring(line.indexOf("(")+1, line.lastIndexOf(")"));
					// The prologue goes before the payload, so prefixed names in the constraint
					// resolve against the manager's namespaces.
					dc = prologo+dc;
					set.add(df.getNewDenialConstraint(SparqlUCQParser.parseSparqlUCQ(df, tbox, dc)));
				} catch (SparqlUCQParserException e) {
					throw new ParsingException("Error parsing DC at line " + lineNumber + ": " + e.getMessage());
				} catch (PrefixManagerException e) {
					// On a prefix manager failure the error is printed and this line's constraint
					// is left out, while reading continues.
					e.printStackTrace();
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
	 * Matches annotation properties with short form "EQLConstraint" in the same way as the denial
	 * reader, and treats each payload as a name relative to the directory of path. For example,
	 * path "conf/onto.owl" and value "EQLC(c.xml)" give "conf/c.xml". Only "/" counts as a
	 * separator: with none, the payload is used as is. Missing parentheses throw ParsingException,
	 * while EQLParser failures are printed and that constraint is left out.
	 */
	public static Collection<EQLQuery> getEQLConstraints(OWLOntology ontology, String path) throws ParsingException {
		HashSet<EQLQuery> set = new HashSet<EQLQuery>();

		for(OWLAnnotationProperty annotationProperty : ontology.getAnnotationPropertiesInSignature()) {
			logger.debug(annotationProperty.toString());
			if (annotationProperty.getIRI().getShortForm().equals("EQLConstraint")) {
				IRI eql = annotationProperty.getIRI();
				Set<OWLAnnotationAssertionAxiom> eqls = ontology.getAnnotationAssertionAxioms(eql);
				for(OWLAnnotationAssertionAxiom axiom : eqls) {
					logger.debug(axiom.getProperty().toString());
					logger.debug(axiom.getValue().toString());
					String constraint = axiom.getValue().toString();
					constraint = constraint.replace("\"", "");
					if (constraint.indexOf("(")==-1)
						throw new ParsingException("Error parsing EQLC " + constraint + ": missing open parenthesis");
					if (constraint.indexOf(")")==-1)
						throw new ParsingException("Error parsing EQLC at line " + constraint + ": missing close parenthesis");
					String eqlconstraint = null;
					if(path.indexOf("/")!=-1){
						// The substring keeps the trailing "/", so the concatenation needs no
						// extra separator.
						String eqlPath = path.substring(0, path.lastIndexOf("/")+1);
						eqlconstraint = constraint.substring(constraint.indexOf("(")+1, constraint.lastIndexOf(")"));
						eqlconstraint = eqlPath.concat(eqlconstraint);
					}else{
						eqlconstraint = constraint.substring(constraint.indexOf("(")+1, constraint.lastIndexOf(")"));
					}
					try {
						set.add(EQLParser.getEQLQuery(eqlconstraint));
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (EQLProcessorException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return set;
	}
	
	

	/**
	 * A null or blank file name returns an empty set without opening anything. Payloads are passed
	 * to EQLParser unchanged and are not resolved against any directory. Each failure closes the
	 * reader first. An IOException is rethrown as is, and every other error becomes a
	 * ParsingException that names the line and the payload.
	 */
	public static Collection<EQLQuery> getEQLConstraints(String constraintFile, IDomainFactory df, ITBox tbox) throws IOException, OntologyAlphabetException, ParsingException, ConstraintMalformedException, UnrecognizedTypeException {

		HashSet<EQLQuery> set = new HashSet<EQLQuery>();
		
		if (constraintFile == null || constraintFile.trim().length() == 0)
			return set;
		
		File file = new File(constraintFile);
		FileReader freader = new FileReader(file);
		BufferedReader reader = new BufferedReader(freader);

		String line = reader.readLine();
		int lineNumber = 0;
		while (line != null) {
			++lineNumber;
			if (line.startsWith("#")) {
				line = reader.readLine();
				continue;
			}
			if (line.trim().startsWith(EQLPrefix)) {
				// These two checks only test that each parenthesis is present, not their order.
				if (line.indexOf("(")==-1) {
					reader.close();
					throw new ParsingException("Error parsing EQLC at line " + lineNumber + ": missing open parenthesis");
				}
				if (line.indexOf(")")==-1) {
					reader.close();
					throw new ParsingException("Error parsing EQLC at line " + lineNumber + ": missing close parenthesis");
				}
				String eqlcFile = line.substring(line.indexOf("(")+1, line.lastIndexOf(")"));
				
				try {
					set.add(EQLParser.getEQLQuery(eqlcFile));
				} catch (ParserConfigurationException e) {
					reader.close();
					throw new ParsingException("Error parsing EQLC at line " + lineNumber + " (EQL File " + eqlcFile + "): " + e.getMessage());
				} catch (SAXException e) {
					reader.close();
					throw new ParsingException("Error parsing EQLC at line " + lineNumber + " (EQL File " + eqlcFile + "): " + e.getMessage());
				} catch (IOException e) {
					reader.close();
					throw e;
				} catch (EQLProcessorException e) {
					reader.close();
					throw new ParsingException("Error parsing EQLC at line " + lineNumber + " (EQL File " + eqlcFile + "): " + e.getMessage());
				} catch (ClassNotFoundException e) {
					reader.close();
					throw new ParsingException("Error testing EQL connection for constraints at line " + lineNumber + " (EQL File " + eqlcFile + "): " + e.getMessage());
				} catch (SQLException e) {
					reader.close();
					throw new ParsingException("Error testing EQL connection for constraints at line " + lineNumber + " (EQL File " + eqlcFile + "): " + e.getMessage());
				}
			}
			line = reader.readLine();
		}
		reader.close();
		return set;
	}




	/**
	 * Produces "KeyFor(" followed by the rendered paths joined with ", ", a space, the concept,
	 * and ")". For example, paths r1 and r2 on concept Person give "KeyFor(r1, r2 Person)". The
	 * substring that drops the last ", " expects at least one path.
	 */
	public static String idc2string(IDomainFactory df, ITBox tbox,
			IIdConstraint idc) {
		IBasicConcept bc = idc.getIdConcept();
		Collection<Path> paths = idc.getPathsCollection();
		String descr = "KeyFor(";
		for(Path path: paths)
			descr = descr.concat(path2string(path) + ", ");
		descr=descr.substring(0,descr.length()-2);
		return descr.concat(" " + basic2string(bc)+")");
	}




	/**
	 * Only atomic concepts are rendered by name, and any other basic concept becomes the literal
	 * "BC".
	 */
	private static String basic2string(IBasicConcept bc) {
		if (bc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept)bc;
			return ac.getName();
		}
		else
			return "BC";
	}




	/**
	 * Dispatches on the path's runtime type. Role paths and attribute paths give their name,
	 * wrapped in InverseObjectPropertyOf or InverseDataPropertyOf when inverse. Test roles wrap
	 * their concept or value set in TestRole(...). An atomic path matching no case gives "AP", a
	 * composed path recurses into its components, and anything else gives "<ERROR>".
	 */
	private static String path2string(Path path) {
		if (path instanceof AtomicPath) {
			AtomicPath ap = (AtomicPath)path;
			if (ap instanceof BinaryRelation) {
				BinaryRelation br = (BinaryRelation)ap;
				if (br instanceof AtomicRolePath) {
					AtomicRolePath arp = (AtomicRolePath)br;
					if (arp.getAtomicPathSet().isInverse())
						return "InverseObjectPropertyOf(" + arp.getAtomicPathSet().getName() + ")";
					else
						return arp.getAtomicPathSet().getName();
				} else if (br instanceof InverseConceptAttributePath) {
					// This is tested before ConceptAttributePath, so a path matching both gets the
					// inverse form.
					InverseConceptAttributePath arp = (InverseConceptAttributePath)br;
					return "InverseDataPropertyOf(" + arp.getAtomicPathSet().getName() + ")";
				} else if (br instanceof ConceptAttributePath) {
					ConceptAttributePath arp = (ConceptAttributePath)br;
					return arp.getAtomicPathSet().getName();
				}
			}
			// A BinaryRelation that matched none of the branches above also reaches this test and,
			// failing it, ends at "AP".
			if (ap instanceof TestRole) {
				TestRole tr = (TestRole)ap;
				if (tr instanceof BasicConceptTestRole) {
					BasicConceptTestRole bctr = (BasicConceptTestRole)tr;
					IBasicConcept bc = bctr.getAtomicPathSet();
					if (bc instanceof AtomicConcept)
						return "TestRole(" + ((AtomicConcept)bc).getName() + ")"; 
					else if (bc instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole)bc;
						if (er.getBasicRole().isInverse())
							return "TestRole(ObjectSomeValuesFrom(InverseObjectPropertyOf(" + er.getBasicRole().getName() + ")))"; 
						else
							return "TestRole(ObjectSomeValuesFrom(" + er.getBasicRole().getName() + "))"; 
					} else if (bc instanceof ConceptAttributeDomain) {
						return "TestRole(DataSomeValuesFrom(" + ((ConceptAttributeDomain)bc).getConceptAttribute().getName() + "))";
					}
				}
				if (tr instanceof BasicValueSetTestRole) {
					BasicValueSetTestRole bctr = (BasicValueSetTestRole)tr;
					IBasicValueSet vs = bctr.getAtomicPathSet();
					if (vs instanceof AtomicValueSet)
						return "TestRole(" + vs.getName() + ")"; 
					else if (vs instanceof ConceptAttributeRange) {
						return "TestRole(RangeOf(" + ((ConceptAttributeRange)vs).getConceptAttribute().getName() + "))"; 
					} 
				}
			}
			return "AP";
		}
		else {
			if (path instanceof ComposedPath) {
				ComposedPath cp = (ComposedPath)path;
				// Each component is added with a leading space after "CompositionOf( ". For
				// example, components r1 and r2 give "CompositionOf(  r1 r2)", with two spaces
				// before r1.
				String descr = "CompositionOf( ";
				for (AtomicPath ap: cp.getPathComposition())
					descr = descr.concat(" " + path2string(ap));
				return descr + ")";
			}
			else return "<ERROR>";
		}
	}
}
