package it.uniroma1.dis.mastro.parsers;

import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.parser.MMSMastroOWLParser;
import it.uniroma1.dis.mastro.api.owl2dllite.ApproximatedOntology;
import it.uniroma1.dis.mastro.api.owl2dllite.AxiomAlphabet;
import it.uniroma1.dis.mastro.api.owl2dllite.TBoxApproximator;
import it.uniroma1.dis.mastro.api.owl2dllite.apxMethods;
import it.uniroma1.dis.mastro.parsers.visitor.OWLAxiom2DLAssertionVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLClassExpr2DLConceptVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLDataRange2DLValueSetVisitor;
import it.uniroma1.dis.mastro.parsers.visitor.OWLProperty2DLRoleOrAttributeVisitor;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.StreamDocumentSource;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.parameters.Imports;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an OWL ontology (an OWL file in any syntax OWL API reads, or an ontology already loaded)
 * into a DL-Lite TBox. The axiom-by-axiom translation is the one of
 * {@link MMSMastroOWLParser#parseAxioms}, which calls back the expression translation and the
 * semantic approximation written here. On top of it this class adds the key and denial
 * constraints (from the ontology annotations and from the constraints file), the lists of the
 * axioms that were rejected, approximated or translated into several assertions, and their HTML
 * log.
 */
public class MastroOWLParser {

	private static Logger logger = LoggerFactory.getLogger(MastroOWLParser.class);

	public static ITBox getTBox(IDomainFactory df, String owlFile, String logFile, String constraintsFile,
			List<String> rejectedAxioms)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException, UnrecognizedTypeException,
			UnsupportedLanguageException, InclusionAssertionException, ConstraintMalformedException, ParsingException,
			SparqlUCQLanguageException {
		return getTBox(df, owlFile, logFile, constraintsFile, rejectedAxioms, null, null);
	}

	public static ITBox getTBox(IDomainFactory df, String owlFile, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException, UnrecognizedTypeException,
			UnsupportedLanguageException, InclusionAssertionException, ConstraintMalformedException, ParsingException,
			SparqlUCQLanguageException {
		return getTBox(df, owlFile, logFile, constraintsFile, rejectedAxioms, approximatedAxioms, null);
	}

	/**
	 * Reads the OWL file and builds its TBox. The text of every axiom that DL-Lite cannot express
	 * goes to rejectedAxioms (nothing kept), approximatedAxioms (part kept) or translatedAxioms
	 * (kept, rewritten into other assertions); a null list is skipped. A non-blank logFile gets
	 * the three lists as HTML. A non-blank constraintsFile adds its key and denial constraints.
	 */
	public static ITBox getTBox(IDomainFactory df, String owlFile, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms, List<String> translatedAxioms)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException, UnrecognizedTypeException,
			UnsupportedLanguageException, InclusionAssertionException, ConstraintMalformedException, ParsingException,
			SparqlUCQLanguageException {
		OWLOntology ontology = loadOntology(owlFile);
		return getTBox(df, ontology, logFile, constraintsFile, rejectedAxioms, approximatedAxioms, translatedAxioms);
	}

	public static ITBox getTBox(IDomainFactory df, OWLOntology ontology, String logFile, String constraintsFile,
			List<String> rejectedAxioms, boolean semanticApx)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, ConstraintMalformedException, ParsingException, SparqlUCQLanguageException {
		return buildTBox(df, ontology, logFile, constraintsFile, rejectedAxioms, null, null, semanticApx,
				new HashSet<OWLAxiom>());
	}

	public static ITBox getTBox(IDomainFactory df, OWLOntology ontology, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, ConstraintMalformedException, ParsingException, SparqlUCQLanguageException {
		return getTBox(df, ontology, logFile, constraintsFile, rejectedAxioms, approximatedAxioms, null);
	}

	public static ITBox getTBox(IDomainFactory df, OWLOntology ontology, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms, List<String> translatedAxioms)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, ConstraintMalformedException, ParsingException, SparqlUCQLanguageException {
		return buildTBox(df, ontology, logFile, constraintsFile, rejectedAxioms, approximatedAxioms,
				translatedAxioms, false, new HashSet<OWLAxiom>());
	}

	/**
	 * The TBox of the MMS API: as getTBox, and the extensional version of every irreflexivity
	 * axiom, made by int2ExtTranslator, is added to extAssForIntAxioms.
	 */
	public static ITBox getMMSTBox(IDomainFactory df, String owlFile, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms, List<String> translatedAxioms,
			Set<OWLAxiom> extAssForIntAxioms,
			it.uniroma1.dis.mastro.api.mms.utilities.IntensionalToExtensionalAxiomTranslator int2ExtTranslator)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException, UnrecognizedTypeException,
			UnsupportedLanguageException, InclusionAssertionException, ConstraintMalformedException, ParsingException,
			SparqlUCQLanguageException {
		OWLOntology ontology = loadOntology(owlFile);
		ITBox tbox = buildTBox(df, ontology, logFile, constraintsFile, rejectedAxioms, approximatedAxioms,
				translatedAxioms, false, new HashSet<OWLAxiom>());
		for (OWLAxiom axiom : ontology.getAxioms()) {
			if (axiom instanceof OWLIrreflexiveObjectPropertyAxiom)
				extAssForIntAxioms.addAll(int2ExtTranslator.getExtensionalVersionOfIntensionalAxiom(axiom));
		}
		return tbox;
	}

	/**
	 * The semantic approximation of the whole ontology in the OWL file: every DL-Lite assertion over
	 * the symbols of each axiom that the ontology entails (decided by HermiT).
	 */
	public static ITBox getApproximatedTBox(IDomainFactory df, String owlFile)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException {
		OWLOntology ontology = loadOntology(owlFile);
		Reasoner hermit = new Reasoner(new Configuration(), ontology);
		try {
			return apxMethods.approximate(ontology, null, hermit).getTBox();
		} finally {
			hermit.dispose();
		}
	}

	static OWLOntology loadOntology(String owlFile) throws OWLOntologyCreationException, IOException {
		File file = new File(owlFile);
		InputStream in = new FileInputStream(file);
		try {
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			return manager.loadOntologyFromOntologyDocument(new StreamDocumentSource(in, IRI.create(file)));
		} finally {
			in.close();
		}
	}

	private static ITBox buildTBox(IDomainFactory df, OWLOntology ontology, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms, List<String> translatedAxioms,
			boolean semanticApx, Set<OWLAxiom> extAssForIntAxioms)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, ConstraintMalformedException, ParsingException, SparqlUCQLanguageException {
		ITBox tbox = translateOntology(df, ontology, logFile, rejectedAxioms, approximatedAxioms, translatedAxioms,
				semanticApx, extAssForIntAxioms);
		addConstraints(df, ontology, constraintsFile, tbox);
		return tbox;
	}

	/**
	 * The TBox of the ontology without its key and denial constraints; fills the lists and the log
	 * as getTBox does.
	 */
	private static ITBox translateOntology(IDomainFactory df, OWLOntology ontology, String logFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms, List<String> translatedAxioms,
			boolean semanticApx, Set<OWLAxiom> extAssForIntAxioms)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, ConstraintMalformedException, ParsingException {
		it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator extTranslator =
				new it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator(
						ontology.getOWLOntologyManager().getOWLDataFactory());
		ITBox tbox;
		try {
			tbox = MMSMastroOWLParser.getTBox(ontology, extAssForIntAxioms, semanticApx, extTranslator);
		} catch (OWLOntologyCreationException e) {
			throw new ParsingException("Cannot read the ontology: " + e.getMessage(), e);
		}

		List<String> rejected = new LinkedList<String>();
		List<String> approximated = new LinkedList<String>();
		List<String> translated = new LinkedList<String>();
		// each axiom is translated once more alone, in a scratch ontology with the same IRI and
		// prefixes, to see what is left of it
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLOntology single;
		try {
			single = manager.createOntology(ontology.getOntologyID());
		} catch (OWLOntologyCreationException e) {
			throw new ParsingException("Cannot read the ontology: " + e.getMessage(), e);
		}
		manager.setOntologyFormat(single, ontology.getOWLOntologyManager().getOntologyFormat(ontology));
		for (OWLAxiom axiom : ontology.getAxioms()) {
			// Declarations and annotations are not translated, and assertions on individuals
			// belong to the ABox.
			if (!axiom.isLogicalAxiom() || axiom instanceof OWLIndividualAxiom)
				continue;
			// translated alone: nothing left of it (rejected), part of its meaning lost
			// (approximated), or exact but made of other assertions than the axiom itself (translated)
			manager.addAxiom(single, axiom);
			boolean kept = !MMSMastroOWLParser.parseAxioms(single, df.getOntologyAlphabet(),
					new HashSet<OWLAxiom>(), semanticApx, extTranslator).isEmpty();
			manager.removeAxiom(single, axiom);
			if (!kept)
				rejected.add(axiom.toString());
			else if (MMSMastroOWLParser.ifApproximated)
				approximated.add(axiom.toString());
			else if (!isDLLiteAssertion(df, axiom))
				translated.add(axiom.toString());
		}
		if (rejectedAxioms != null)
			rejectedAxioms.addAll(rejected);
		if (approximatedAxioms != null)
			approximatedAxioms.addAll(approximated);
		if (translatedAxioms != null)
			translatedAxioms.addAll(translated);
		if (logFile != null && logFile.trim().length() > 0)
			writeLog(logFile, rejected, approximated, translated);
		return tbox;
	}

	private static boolean isDLLiteAssertion(IDomainFactory df, OWLAxiom axiom) {
		OWLDataRange2DLValueSetVisitor dtRangeVis = new OWLDataRange2DLValueSetVisitor(df);
		OWLProperty2DLRoleOrAttributeVisitor propVis = new OWLProperty2DLRoleOrAttributeVisitor(df);
		OWLClassExpr2DLConceptVisitor clVis = new OWLClassExpr2DLConceptVisitor(df, propVis, dtRangeVis);
		try {
			axiom.accept(new OWLAxiom2DLAssertionVisitor(df, clVis, propVis, dtRangeVis));
			return true;
		} catch (RuntimeException e) {
			// the visitor translates only the axioms that are DL-Lite assertions as they stand
			return false;
		}
	}

	/**
	 * Adds the key (KeyFor) and denial (deny) constraints written as annotations of the ontology
	 * and, when constraintsFile is not blank, those of that file.
	 */
	private static void addConstraints(IDomainFactory df, OWLOntology ontology, String constraintsFile, ITBox tbox)
			throws IOException, OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			ConstraintMalformedException, ParsingException, SparqlUCQLanguageException {
		List<ITBoxAssertion> constraints = new ArrayList<ITBoxAssertion>();
		try {
			constraints.addAll(NewConstraintParser.getIDConstraints(ontology, df, tbox));
		} catch (PrefixManagerException e) {
			throw new ParsingException(e.getMessage(), e);
		}
		constraints.addAll(NewConstraintParser.getDenialConstraints(ontology, df, tbox));
		if (constraintsFile != null && constraintsFile.trim().length() > 0) {
			constraints.addAll(NewConstraintParser.getIDConstraints(constraintsFile, df, tbox));
			constraints.addAll(NewConstraintParser.getDenialConstraints(constraintsFile, df, tbox));
		}
		for (ITBoxAssertion constraint : constraints)
			tbox.addAssertion(constraint);
	}

	private static void writeLog(String logFile, List<String> rejected, List<String> approximated,
			List<String> translated) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(logFile));
		try {
			out.println("<html><head><title>OWL to DL-Lite translation</title></head><body>");
			writeLogSection(out, "Rejected axioms", rejected);
			writeLogSection(out, "Approximated axioms", approximated);
			writeLogSection(out, "Translated axioms", translated);
			out.println("</body></html>");
		} finally {
			out.close();
		}
	}

	private static void writeLogSection(PrintWriter out, String title, List<String> axioms) {
		out.println("<h2>" + title + " (" + axioms.size() + ")</h2>");
		out.println("<ul>");
		for (String axiom : axioms)
			out.println("<li>" + axiom.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</li>");
		out.println("</ul>");
	}

	/**
	 * Translates a class expression into DL-Lite concepts: an intersection gives one concept per
	 * conjunct that has a translation, a union one basic concept per disjunct that has one, and
	 * any other expression a single concept (a class, an existential on a role or attribute,
	 * qualified by a basic concept or a supported datatype, or the negation of a basic concept).
	 * Returns null when nothing can be translated.
	 */
	public static IConcept[] translateExpression(OWLClassExpression expr) {
		List<IConcept> concepts = new ArrayList<IConcept>();
		if (expr instanceof OWLObjectIntersectionOf) {
			for (OWLClassExpression conjunct : expr.asConjunctSet()) {
				IConcept c = translateSingle(conjunct);
				if (c != null)
					concepts.add(c);
			}
		} else if (expr instanceof OWLObjectUnionOf) {
			for (OWLClassExpression disjunct : expr.asDisjunctSet()) {
				IConcept c = translateSingle(disjunct);
				// a disjunct is on the left of an inclusion, so only a basic concept will do
				if (c instanceof IBasicConcept)
					concepts.add(c);
			}
		} else {
			IConcept c = translateSingle(expr);
			if (c != null)
				concepts.add(c);
		}
		if (concepts.isEmpty())
			return null;
		return concepts.toArray(new IConcept[concepts.size()]);
	}

	/**
	 * Translates the operand of a complement, which the caller negates. An operand with no
	 * translation gives one null entry.
	 */
	public static IConcept[] translateNegatedExpression(OWLObjectComplementOf expr) {
		IConcept[] operand = translateExpression(expr.getOperand());
		if (operand == null)
			return new IConcept[1];
		return operand;
	}

	private static IConcept translateSingle(OWLClassExpression expr) {
		// owl:Thing and owl:Nothing are no symbols of the alphabet
		if (expr.isOWLThing() || expr.isOWLNothing())
			return null;
		IDomainFactory df = DomainFactory.getFactory();
		OWLDataRange2DLValueSetVisitor dtRangeVis = new OWLDataRange2DLValueSetVisitor(df);
		OWLProperty2DLRoleOrAttributeVisitor propVis = new OWLProperty2DLRoleOrAttributeVisitor(df);
		try {
			return expr.accept(new OWLClassExpr2DLConceptVisitor(df, propVis, dtRangeVis));
		} catch (RuntimeException e) {
			// the visitor refuses every expression that is no DL-Lite concept
			return null;
		}
	}

	/**
	 * True for the datatypes that DL-Lite value sets support (xsd:dateTime, xsd:float, xsd:int,
	 * xsd:integer, xsd:string).
	 */
	public static boolean checkSupportedType(OWLDatatype datatype) {
		return OWLDataRange2DLValueSetVisitor.checkSupportedType(datatype);
	}

	/**
	 * The DL-Lite assertions over the symbols of the axiom that the axiom alone entails, decided by
	 * HermiT: the inclusions (positive and negative) between basic concepts, roles and
	 * attributes, the functionalities, reflexivities and irreflexivities, and the attribute ranges.
	 */
	public static Collection<ITBoxAssertion> semanticApproximate(OWLAxiom axiom) {
		Set<ITBoxAssertion> assertions = new HashSet<ITBoxAssertion>();
		if (!(axiom instanceof OWLLogicalAxiom))
			return assertions;
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory factory = manager.getOWLDataFactory();
		Reasoner hermit = null;
		try {
			OWLOntology single = manager.createOntology(Collections.singleton(axiom));
			hermit = new Reasoner(new Configuration(), single);
			ApproximatedOntology out = new ApproximatedOntology(single.getOntologyID(), null);
			AxiomAlphabet ab = new AxiomAlphabet((OWLLogicalAxiom) axiom, factory);
			if (axiom instanceof OWLClassAxiom || axiom instanceof OWLObjectPropertyRangeAxiom
					|| axiom instanceof OWLObjectPropertyDomainAxiom || axiom instanceof OWLDataPropertyDomainAxiom) {
				TBoxApproximator.entailedConceptInclusions(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleFunctionalities(out, ab, hermit, factory, false);
				TBoxApproximator.entailedAttributeFunctionalities(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleReflexivity(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleIrreflexivity(out, ab, hermit, factory, false);
			} else if (axiom instanceof OWLDataPropertyRangeAxiom) {
				TBoxApproximator.entailedValueDomainAxioms(out, ab, hermit, factory, false);
			} else if (axiom instanceof OWLDataPropertyAxiom) {
				TBoxApproximator.entailedAttributeInclusions(out, ab, hermit, factory, false);
				TBoxApproximator.entailedAttributeFunctionalities(out, ab, hermit, factory, false);
			} else if (axiom instanceof OWLObjectPropertyAxiom) {
				TBoxApproximator.entailedRoleInclusions(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleFunctionalities(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleReflexivity(out, ab, hermit, factory, false);
				TBoxApproximator.entailedRoleIrreflexivity(out, ab, hermit, factory, false);
			}
			assertions.addAll(out.getInclusionAssertions());
			assertions.addAll(out.getFunctionalities());
			assertions.addAll(out.getReflexivityAxioms());
			assertions.addAll(out.getDenialConstraitns());
			assertions.addAll(out.getIdConstraints());
		} catch (OWLOntologyCreationException e) {
			logger.warn("Cannot approximate " + axiom + ": " + e.getMessage());
		} finally {
			if (hermit != null)
				hermit.dispose();
		}
		return assertions;
	}

	/**
	 * Prefix of the tables written by createABoxMappingsAndData: deleteABoxTables drops every
	 * table whose name starts with it.
	 */
	private static final String ABOX_TABLE_PREFIX = "MASTRO_ABOX_";
	private static final int ABOX_VALUE_LENGTH = 1024;
	private static final String ABOX_VALUE_TYPE = "http://www.w3.org/2001/XMLSchema#string";

	/**
	 * Stores the assertions on named individuals of the ontology (class, object property and data
	 * property assertions) in the data source, one table per predicate, and adds to views the
	 * primitive view over each table and to mappings the mapping of the predicate onto it. The
	 * tables of an earlier call are dropped first. Individuals are stored by IRI, values by their
	 * lexical form.
	 */
	public static void createABoxMappingsAndData(Collection<IOntologyPredicateMapping> mappings,
			Collection<PrimitiveView> views, OWLOntology ontology, AbstractDataSourceManager dataSourceManager)
			throws SQLException, DataLevelSQLError, ClassNotFoundException, MappingRewriterStructureException {
		createABox(mappings, views, new HashSet<OWLAxiom>(ontology.getABoxAxioms(Imports.INCLUDED)),
				dataSourceManager);
	}

	/**
	 * As createABoxMappingsAndData, for the assertions of the ontology together with those in
	 * extAssForIntAxioms (the extensional version of its intensional axioms).
	 */
	public static void mmsCreateABoxMappingsAndData(Collection<IOntologyPredicateMapping> mappings,
			Collection<PrimitiveView> views, OWLOntology ontology, Set<OWLAxiom> extAssForIntAxioms,
			AbstractDataSourceManager dataSourceManager)
			throws SQLException, DataLevelSQLError, ClassNotFoundException, MappingRewriterStructureException {
		Set<OWLAxiom> axioms = new HashSet<OWLAxiom>(ontology.getABoxAxioms(Imports.INCLUDED));
		axioms.addAll(extAssForIntAxioms);
		createABox(mappings, views, axioms, dataSourceManager);
	}

	/**
	 * Drops the tables written by createABoxMappingsAndData.
	 */
	public static void deleteABoxTables(Connection connection) throws SQLException {
		List<String> tables = new ArrayList<String>();
		ResultSet rs = connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
		try {
			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (table.toUpperCase().startsWith(ABOX_TABLE_PREFIX))
					tables.add(table);
			}
		} finally {
			rs.close();
		}
		Statement statement = connection.createStatement();
		try {
			for (String table : tables)
				statement.executeUpdate("DROP TABLE " + table);
		} finally {
			statement.close();
		}
	}

	private static void createABox(Collection<IOntologyPredicateMapping> mappings, Collection<PrimitiveView> views,
			Set<OWLAxiom> axioms, AbstractDataSourceManager dataSourceManager)
			throws SQLException, DataLevelSQLError, ClassNotFoundException, MappingRewriterStructureException {
		// the rows of each predicate: an individual for a class, two for an object property, an
		// individual and a value for a data property
		Map<OWLEntity, List<String[]>> facts = new LinkedHashMap<OWLEntity, List<String[]>>();
		for (OWLAxiom axiom : axioms) {
			if (axiom instanceof OWLClassAssertionAxiom) {
				OWLClassAssertionAxiom ca = (OWLClassAssertionAxiom) axiom;
				if (!ca.getClassExpression().isAnonymous() && ca.getIndividual().isNamed())
					addFact(facts, ca.getClassExpression().asOWLClass(), iri(ca.getIndividual()));
			} else if (axiom instanceof OWLObjectPropertyAssertionAxiom) {
				OWLObjectPropertyAssertionAxiom ra = (OWLObjectPropertyAssertionAxiom) axiom;
				if (!ra.getProperty().isAnonymous() && ra.getSubject().isNamed() && ra.getObject().isNamed())
					addFact(facts, ra.getProperty().asOWLObjectProperty(), iri(ra.getSubject()), iri(ra.getObject()));
			} else if (axiom instanceof OWLDataPropertyAssertionAxiom) {
				OWLDataPropertyAssertionAxiom ua = (OWLDataPropertyAssertionAxiom) axiom;
				if (ua.getSubject().isNamed())
					addFact(facts, ua.getProperty().asOWLDataProperty(), iri(ua.getSubject()),
							ua.getObject().getLiteral());
			}
		}

		Connection connection = dataSourceManager.getConnection();
		deleteABoxTables(connection);
		IDomainFactory df = DomainFactory.getFactory();
		String iriFunctor;
		try {
			// the empty template: the IRI is the stored value itself
			iriFunctor = IRITemplateManager.getManager().createTemplate("{_}").getFunctor();
		} catch (IRITemplateFormatException e) {
			throw new IllegalStateException(e);
		}
		int tableNumber = 0;
		for (Map.Entry<OWLEntity, List<String[]>> fact : facts.entrySet()) {
			OWLEntity predicate = fact.getKey();
			String table = ABOX_TABLE_PREFIX + tableNumber++;
			String[] columns = predicate.isOWLClass() ? new String[] { "IND" }
					: predicate.isOWLObjectProperty() ? new String[] { "IND1", "IND2" } : new String[] { "IND", "VAL" };
			writeTable(connection, table, columns, fact.getValue());

			List<ITerm> terms = new ArrayList<ITerm>();
			for (String column : columns)
				terms.add(df.getVariable(column));
			PViewHead viewHead = new PViewHead(table, terms);
			views.add(new PrimitiveView(viewHead, "SELECT " + String.join(", ", columns) + " FROM " + table));

			String namespace = predicate.getIRI().getNamespace();
			String name = predicate.getIRI().getShortForm();
			PrimitiveObjectTerm subject = new PrimitiveObjectTerm(iriFunctor, terms.subList(0, 1));
			if (predicate.isOWLClass()) {
				mappings.add(new PrimitiveConceptMapping(
						new PrimitiveConceptMappingHead(df.getAtomicConcept(namespace, name), subject), viewHead));
			} else if (predicate.isOWLObjectProperty()) {
				PrimitiveObjectTerm object = new PrimitiveObjectTerm(iriFunctor, terms.subList(1, 2));
				mappings.add(new PrimitiveRoleMapping(
						new PrimitiveRoleMappingHead(df.getAtomicRole(namespace, name, false), subject, object),
						viewHead));
			} else {
				PrimitiveValueTerm value = new PrimitiveValueTerm(terms.get(1), ABOX_VALUE_TYPE);
				mappings.add(new PrimitiveConceptAttributeMapping(new PrimitiveConceptAttributeMappingHead(
						df.getConceptAttribute(namespace, name), subject, value), viewHead));
			}
		}
	}

	private static void addFact(Map<OWLEntity, List<String[]>> facts, OWLEntity predicate, String... row) {
		List<String[]> rows = facts.get(predicate);
		if (rows == null) {
			rows = new ArrayList<String[]>();
			facts.put(predicate, rows);
		}
		rows.add(row);
	}

	private static String iri(OWLIndividual individual) {
		return individual.asOWLNamedIndividual().getIRI().toString();
	}

	private static void writeTable(Connection connection, String table, String[] columns, List<String[]> rows)
			throws SQLException {
		StringBuilder create = new StringBuilder("CREATE TABLE " + table + " (");
		StringBuilder insert = new StringBuilder("INSERT INTO " + table + " VALUES (");
		for (int i = 0; i < columns.length; i++) {
			create.append(i > 0 ? ", " : "").append(columns[i]).append(" VARCHAR(" + ABOX_VALUE_LENGTH + ")");
			insert.append(i > 0 ? ", ?" : "?");
		}
		Statement statement = connection.createStatement();
		try {
			statement.executeUpdate(create.append(")").toString());
		} finally {
			statement.close();
		}
		PreparedStatement ps = connection.prepareStatement(insert.append(")").toString());
		try {
			for (String[] row : rows) {
				for (int i = 0; i < row.length; i++)
					ps.setString(i + 1, row[i]);
				ps.addBatch();
			}
			ps.executeBatch();
		} finally {
			ps.close();
		}
	}
}
