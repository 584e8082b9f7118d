package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.unfold.mastro.MappingManager;
import com.quavidor.unfold.model.json.JSONQueryCatalog;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryRunner;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import it.uniroma1.dis.mastro.api.thread.MastroQueryTask;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import org.apache.jena.rdf.model.Model;
import org.semanticweb.owlapi.model.OWLOntology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.apache.jena.rdf.model.ModelFactory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.IRITemplateManagerException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.NewConstraintParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import javax.xml.parsers.ParserConfigurationException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrextoQueryReformulator;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Iterator;
import it.uniroma1.dis.mastro.api.tools.GraphMLReference;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import java.util.ArrayList;
import java.util.Set;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;
import com.quavidor.unfold.model.json.JSONConsistencyCheckConstraint;
import com.quavidor.unfold.model.json.JSONConsistencyCheckConstraints;
import com.quavidor.unfold.model.json.JSONConsistencyCheckOverallResult;
import com.quavidor.unfold.model.json.JSONConsistencyCheckOverallStatus;
import com.quavidor.unfold.model.json.JSONConsistencyCheckResult;
import com.quavidor.unfold.model.json.JSONConsistencyCheckStatus;
import it.uniroma1.dis.obda.OBDAReasonerInitializerThread;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.json.JSONMappingId;
import com.quavidor.unfold.model.json.JSONMappingsIdsList;
import com.quavidor.unfold.model.json.JSONUtils;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
import it.uniroma1.dis.obda.OBDAMapping;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavidor.unfold.model.json.JSONParserResult;
import com.quavidor.unfold.model.json.JSONPrefix;
import com.quavidor.unfold.model.json.JSONPrefixList;
import com.quavidor.unfold.model.json.JSONUserQueryCatalog;
import it.uniroma1.dis.obda.OBDAOntologyPredicateMapping;
import it.uniroma1.dis.obda.OBDAPVDisjointnessAssertion;
import it.uniroma1.dis.obda.OBDAPVInclusionAssertion;
import it.uniroma1.dis.obda.OBDAPrimitiveView;
import it.uniroma1.dis.obda.OBDASpecification;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import java.io.StringWriter;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.model.json.JSONViewId;
import com.quavidor.unfold.model.json.JSONViewsIdsList;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.SelVar;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;
import java.sql.DatabaseMetaData;
import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;
import it.uniroma1.dis.mastro.parsers.SparqlConstructParser;
import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import java.nio.file.Path;
import java.nio.file.Paths;
import com.quavidor.unfold.model.json.JSONQueryCatalogEntry;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClassExpression;
import it.uniroma1.dis.mastro.serializers.json.pages.JSONAttributeDocumentationPage;
import it.uniroma1.dis.mastro.serializers.json.visitors.JSONClassExpressionVisitor;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import java.sql.PreparedStatement;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.xerces.parsers.DOMParser;
import org.json.JSONArray;
import org.xml.sax.InputSource;
import com.quavidor.unfold.model.json.JSONConceptDocumentationPage;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.mastro.serializers.json.pages.JSONRoleDocumentationPage;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import java.io.FileReader;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor;
import java.util.Locale;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatype;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecord;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryThread;
import it.uniroma1.dis.mastro.rdf.RDFUtilities;


/**
 * The assertion type constants run from 0 to 5, and the identification constants CONCEPT, ROLE and
 * ATTRIBUTE run from 0 to 2. The ranges overlap, so a bare int does not say which family it
 * belongs to. Callers have to know from context which set of constants is meant.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable{

        /**
         * Type of assertion: concept disjointness assertion 
         */
        public static final int DISJOINTNESS_ASSERTION =1;

        /**
         * Type of assertion: concept functionality assertion 
         */
        public static final int FUNCTIONALITY_ASSERTION =2;

        /**
         * Type of assertion: concept identification assertion 
         */
        public static final int IDENTIFICATION_ASSERTION =3;

        /**
         * Type of assertion: concept denial assertion 
         */
        public static final int DENIAL_ASSERTION =4;

        /**
         * Type of assertion: concept inclusion assertion (atomic and qualified inclusions)
         */
        public static final int INCLUSION_ASSERTION =0;

        /**
         * Type of assertion: EQL denial assertion 
         */
        public static final int EQL_ASSERTION =5;
        
        
        /**
         *Concept identification 
         */
        public static final int CONCEPT = 0;

        /**
         *Role identification 
         */
        public static final int ROLE = 1;

        /**
         *Attribute identification 
         */
        public static final int ATTRIBUTE = 2;


        /**
         * Serial Version Unique Identifier
         */
        private static final long serialVersionUID = -909788395671487304L;


        /**
         * OBDA log file name
         */
        protected static final String LOG_FILE_NAME = "./translation_log.html";
        /**
         * The constant's value is the same text as its name.
         */
        protected static final String ONTOLOGY_NAME = "ONTOLOGY_NAME";
	/**
	 * Static loggers are not part of the serialized state. After deserialization they are the
	 * class-level instances of the receiving JVM.
	 */
	static Logger logger2 = LoggerFactory.getLogger(it.uniroma1.dis.mastro.api.impl.MastroAPI.class);
	
        /**
         * These loggers are registered under the categories of MastroQueryTask and
         * MastroReasonerInitializerThread, not this class. Their output is therefore governed by
         * the logging configuration of those two categories.
         */
        static Logger loggerTest = LoggerFactory.getLogger(MastroQueryTask.class);
        static Logger loggerThread = LoggerFactory.getLogger(MastroReasonerInitializerThread.class);



        /**
         * The ABox
         */
        private IABox			abox					;


        /**
         * Path of the ABox file loaded
         */
        private String aboxFilePathLoaded;

        /**
         * EQL axioms whose cardinality formulation has been approximated in the translation to the EQL axioms within the EBox.
         */
        private List<String> approximatedAxioms = null;

        /**
         * Check the user configuration for ULISSE
         * @param p the configuration properties
         * @throws MastroPropertyNotFoundException
         */
        public static void controlConfiguration(Properties p) throws MastroPropertyNotFoundException {
                // Only presence is checked here. A key set to an empty string passes, and values
                // are not parsed, so a bad flag or threshold is not caught at this point. The
                // checks stop at the first missing key in this order, so only one missing key is
                // reported per call. Keys found only in the Properties defaults also count as
                // present.
                if (p.getProperty("quonto.core.reformulator.class") == null) {
                        throw new MastroPropertyNotFoundException("The property: quonto.core.reformulator.class is not defined!");
                }
                if (p.getProperty("mastro.abox.unfolder.class") == null) {
                        throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.class is not defined!");
                }
                if (p.getProperty("mastro.abox.unfolder.processor.class") == null) {
                        throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.processor.class is not defined!");
                }
                if (p.getProperty("quonto.ontology.abox.class") == null) {
                        throw new MastroPropertyNotFoundException("The property: quonto.ontology.abox.class is not defined!");
                }
                if (p.getProperty("input.file.tbox") == null) {
                        throw new MastroPropertyNotFoundException("The property: input.file.tbox is not defined!");
                }
                if (p.getProperty("input.file.ebox") == null) {
                        throw new MastroPropertyNotFoundException("The property: input.file.ebox is not defined!");
                }
                if (p.getProperty("input.file.mappings") == null) {
                        throw new MastroPropertyNotFoundException("The property: input.file.mappings is not defined!");
                }
                if (p.getProperty("input.file.constraints") == null) {
                        throw new MastroPropertyNotFoundException("The property: input.file.constraints is not defined!");
                }
                if (p.getProperty("deductive.closure.processor") == null) {
                        throw new MastroPropertyNotFoundException("The property: deductive.closure.processor is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.presto.TMCReplaceSubqueryFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.presto.PrextoFunctionalities") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.presto.PrextoFunctionalities is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mastro.MCReplaceSubqueryFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderDistinctFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.AutomaticBlockCreation is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.tmc.creation.Threshold is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ScrollableFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.SequentialFlag is not defined!");
                }
                if (p.getProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag") == null) {
                        throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ParallelFlag is not defined!");
                }
        }

        /**
         * Given a (qualified) concept inclusion, returns the corresponding canonical description
         * @param c the (qualified) concept inclusion
         * @return the canonical description of the concept inclusion
         */
        public static String getIncludedDescription(IIncluded c){

                // Only concepts get the canonical rendering. Every other included kind falls back
                // to its own toString, so the output format depends on that class.
                if (c instanceof IConcept){
                        return getConceptDescription((IConcept)c);
                }

                return c.toString();
        }

        /**
         * Return the MASTRO_HOME System variable
         *
         * @return a string that contains the MASTRO_HOME System variable
         */
        public static String getMastroHome(){
                // System.getenv returns null when MASTRO_HOME is not defined. Callers must handle
                // null, not an empty path.
                return System.getenv("MASTRO_HOME");
        }

        /**
         * Returns the file extension of an RDF dataset written in the given syntax
         * @param lang the RDF syntax name
         * @return the file extension, dot included
         */
        public static String getRDFDatasetFileExtensionByLang(String lang) {
                // The match is exact and case-sensitive, so "turtle" falls through to the
                // exception. A null lang throws NullPointerException from the String switch before
                // any case is tried. "TURTLE" and "TTL" both map to ".ttl". For example,
                // "N-TRIPLE" gives ".nt".
                switch (lang) {
                case "RDF/XML":
                        return ".rdf";
                case "N-TRIPLE":
                        return ".nt";
                case "TURTLE":
                case "TTL":
                        return ".ttl";
                case "N3":
                        return ".n3";
                default:
                        throw new MastroRuntimeException(
                                        "The RDF syntax lang " + lang + " it is not known. Please use one of the folowing \"TURTLE\",\"TTL\",\"RDF/XML\",\"N-TRIPLE\",\"N3\"");
                }
        }

        /**
         * Given a set, returns the corresponding canonical description
         * @param c the concept
         * @return the canonical description of the concept
         */
        public static String getSetDescription(ISet c){

                // Same rule as getIncludedDescription: sets that are not concepts are described by
                // their toString.
                if (c instanceof IConcept){
                        return getConceptDescription((IConcept)c);
                }

                return c.toString();
        }

        /**
         * Given a concept, returns the corresponding canonical description
         * @param c the concept
         * @return the canonical description of the concept
         */
        public static String getWikiConceptDescription(IConcept c){

                        // Atomic concepts become a plain wiki link, [[Name]], with none of the C,
                        // R or A tags used by getConceptDescription.
                        if (c instanceof AtomicConcept)
                                return "[["+((AtomicConcept)c).getName()+"]]";

                if (c instanceof ExistentialRole){
                        ExistentialRole r = (ExistentialRole)c;
                        // An inverse role is wrapped in InverseObjectProperty. The role name
                        // itself is unchanged.
                        if (r.isInverse())
                                return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
                        else
                                return "'''ObjectSomeValuesFrom'''([["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
                }

                if (c instanceof ConceptAttributeDomain){
                        return "'''DataSomeValuesFrom'''([["+((ConceptAttributeDomain)c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
                }

                if (c instanceof QualifiedExistentialConcept){
                        QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
                        IBasicRole br = qec.getBasicRole();
                        IBasicConcept bc = qec.getBasicConcept();

                        if (br.isInverse())
                                return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([["+br.getName()+"]]) "+getWikiConceptDescription(bc)+")";
                        else
                                return "'''ObjectSomeValuesFrom'''([["+br.getName()+"]] "+getWikiConceptDescription(bc)+")";
                }

                if (c instanceof QualifiedConceptAttributeDomain){
                        QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
                        ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
                        AtomicValueSet avs = qcad.getQualifyingDataType();

                                return "'''DataSomeValuesFrom'''([["+ca.getName()+"]] "+avs.getName()+")";
                }

                // Unrecognized concept kinds get the same "?:" marker as in getConceptDescription.
                return "?:"+c.getName();

        }

        /**
         * Given a (qualified) concept inclusion, returns the corresponding canonical description
         * @param c the (qualified) concept inclusion
         * @return the canonical description of the concept inclusion
         */
        public static String getWikiIncludedDescription(IIncluded c){

                // Same fallback as getIncludedDescription, but concepts are rendered with plain
                // wiki links.
                if (c instanceof IConcept){
                        return getWikiConceptDescription((IConcept)c);
                }

                return c.toString();

        }

        /**
         * Add the prefix to a sparql query for printing
         * @param sparql the query sparql
         * @return the prefixed sparql query
         */
        private static String addPrefix(String sparql){
                // Three prefix lines are placed in front of the query text: the empty prefix ":"
                // for the ontology namespace, plus xsd and rdf. For example, "SELECT ?x WHERE {?x
                // a :C}" becomes four lines, with the query on the fourth.
                String query =
                        "prefix : <http://quonto/ontology#>\n"
                + 	"prefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\n"
                + 	"prefix rdf:\t<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
                +	sparql;
                return query;
        }

        /**
         * Given an atom and the corresponding mapping, describes the atom through the SQL variables
         * @param atom the atom
         * @param mapping the corresponding GAV mapping
         * @return the atom with the SQL variables
         */
        private static String getAtomDescription(IAtom atom, GeneralGAVMapping mapping){
                // The casts rely on the atom's shape matching its set: an AtomicConcept set must
                // sit in a UnaryAtom, and roles and attributes must sit in a BinaryAtom. A
                // mismatch throws ClassCastException. Any other kind of set leaves the empty
                // string.
                String d="";
                IAtomicSet set = atom.getAtomicSet();

                if (set instanceof AtomicConcept){
                        ITerm term = ((UnaryAtom)atom).getTerm();
                        d =  set.getName()+"("+getTermMappingDescription(mapping.getTermMappingByTerm(term))+")";
                }

                if (set instanceof AtomicRole){
                        ITerm term1 = ((BinaryAtom)atom).getFirstTerm();
                        ITerm term2 = ((BinaryAtom)atom).getSecondTerm();

                        d =  set.getName()+"("+getTermMappingDescription(mapping.getTermMappingByTerm(term1))+", "
                                        +getTermMappingDescription(mapping.getTermMappingByTerm(term2))+")";
                }

                // Attributes are printed in exactly the same form as roles, name(first, second).
                // The result alone does not show which of the two it was.
                if (set instanceof ConceptAttribute){
                        ITerm term1 = ((BinaryAtom)atom).getFirstTerm();
                        ITerm term2 = ((BinaryAtom)atom).getSecondTerm();

                        d =  set.getName()+"("+getTermMappingDescription(mapping.getTermMappingByTerm(term1))+", "
                                        +getTermMappingDescription(mapping.getTermMappingByTerm(term2))+")";
                }

                return d;
        }

        /**
         * Given a concept, returns the corresponding canonical description
         * @param c the concept
         * @return the canonical description of the concept
         */
        private static String getConceptDescription(IConcept c){

                // This differs from the wiki variant only in its link form: a C, R or A tag in
                // front of the name marks a concept, a role or an attribute. Both methods must
                // list the same concept kinds in the same order, so that the two renderings stay
                // in step.
                if (c instanceof AtomicConcept)
                        return "[[C]["+((AtomicConcept)c).getName()+"]]";

                if (c instanceof ExistentialRole){
                        ExistentialRole r = (ExistentialRole)c;
                        if (r.isInverse())
                                return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
                        else
                                return "'''ObjectSomeValuesFrom'''([[R]["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
                }

                if (c instanceof ConceptAttributeDomain){
                        return "'''DataSomeValuesFrom'''([[A]["+((ConceptAttributeDomain)c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
                }

                // The qualifying basic concept is rendered by recursion. A qualified existential
                // nested inside it is expanded the same way, one level per nesting.
                if (c instanceof QualifiedExistentialConcept){
                        QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
                        IBasicRole br = qec.getBasicRole();
                        IBasicConcept bc = qec.getBasicConcept();

                        if (br.isInverse())
                                return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+br.getName()+"]]) "+ getConceptDescription(bc)+")";
                        else
                                return "'''ObjectSomeValuesFrom'''([[R]["+br.getName()+"]] "+ getConceptDescription(bc)+")";
                }

                // The datatype name is written as it stands, with no link around it. Only the
                // attribute name is linked.
                if (c instanceof QualifiedConceptAttributeDomain){
                        QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
                        ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
                        AtomicValueSet avs = qcad.getQualifyingDataType();

                                        return "'''DataSomeValuesFrom'''([[A]["+ca.getName()+"]] "+avs.getName()+")";
                }

                // Concept kinds that none of the checks above recognize are still printed, marked
                // with "?:" before the name, and no exception is thrown.
                return "?:"+c.getName();

        }

        /**
         * Describes a term mapping through its SQL variables
         * @param tm the term mapping
         * @return the description of the term mapping
         */
        private static String getTermMappingDescription(ITermMapping tm){
                String d="";
                if (tm instanceof ObjectMapping){
                        ObjectMapping om = (ObjectMapping)tm;
                        String sqlvars[] = om.getSqlVariables();

                        // The first SQL variable is read before the loop starts, so the mapping
                        // must carry at least one variable. An empty array throws
                        // ArrayIndexOutOfBoundsException. For example, functor "person" with
                        // variables {"id", "name"} gives "person(id, name)".
                        d =  (om.getFunctor())+"("+(sqlvars[0]);
                        for (int i=1; i < sqlvars.length; i++)
                                d = d.concat(", "+sqlvars[i]);

                        d = d.concat(")");
                }

                // The two instanceof checks do not exclude each other in code. If a mapping were
                // both kinds, the ValueMapping branch would run last and its result would win. A
                // mapping of neither kind yields the empty string.
                if (tm instanceof ValueMapping){
                        ValueMapping vm = (ValueMapping)tm;
                        d = vm.getSqlVariable();
                }

                return d;
        }

        /**
         * The ontology attribute axioms	
         */
        private Map<String, List<String>>	attributeDLLiteAxiom	= new HashMap<String, List<String>>();

        private Map<String, List<String>>	attributeNonOwlAxiom	= new HashMap<String, List<String>>();

        private Map<String, List<String>>	attributeOwlAxiom	= new HashMap<String, List<String>>();

        private Map<String, List<String>>	owlDataPropertyToRangeMap = new HashMap<String, List<String>>();

        /**
         * Blocks of mappings
         */
        private List<BlockDefinition> 	blocks				= new LinkedList<BlockDefinition>();
        private PropertiesMastroConsistencyCheckThread ccthread;

        private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

        /**
         * The closure starts as null. Code that reads it cannot assume a collection is present.
         */
        private Collection<IInclusionAssertion>	closure		        				= null;

        private Map<String, List<String>> conceptDLLiteAxiom = new HashMap<String, List<String>>();

        private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();

        private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();

        private List<String>	currentUnfolding	=new LinkedList<String>();

        /**
         * The database logger starts out as available and without error. The connection itself
         * starts as null.
         */
        private boolean dbLoggerAvailable = true;

        private Connection 		dbloggerConnection					= null;

        private boolean dbLoggerError		        	= false;

        private IDomainFactory df	      		= null;

        private Collection<EQLQuery>		eqlc	      				= null;

        private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();

        private boolean				error 								= false;

        private List<Throwable>					errors 								= new LinkedList<Throwable>();

        private ITBox externalTBox;




        /**
         * These flags are kept apart from the externalTBox and mappingManager fields. The flag,
         * not the field being null, records whether the object was supplied from outside.
         */
        private boolean externalTboxProvided;

        private boolean externalMappingManagerProvided;


        private MappingManager											mappingManager;

        private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();

        private boolean hasCCRun = false;

        private String INIT_THREAD_DESCRIPTION = "";

        private int INIT_THREAD_STATUS;
        private List<String> initMessages = new LinkedList<String>();

        /**
         * The starting value of -1 cannot be a measured duration, so it shows that no time has
         * been recorded.
         */
        private long inizializationTime = -1;

        private OBDAIntensionalReasoner intensionalReasoner;

        private JSONQueryCatalog jsonQueryCatalog;

        private String jsonQueryCatalogFilePath;

        private OBDALogger logger;

        private List<String> logTypesEnabled = new LinkedList<String>();

        private Map<String, Model> modelIdToJenaModel = new HashMap<String, Model>();

        private Map<String, List<String>> modelIdToRDFFiles = new HashMap<String, List<String>>();


        private IOBDAQueryMonitor obdaQueryMonitor;



        /**
         * Ontology to be added to the reasoner.
         */
        private IOntology onto;

        private OntoGap ontoGap = null;

        /**
         * The ontology in OWLAPI format.
         */
        private OWLOntology owlOntology;


        /**
         * Unfolder processor.
         */  
        private IUnfolderProcessor processor;

        /**
         * Each instance starts with this project id until it is changed.
         */
        private String projectId = "ULISSE";

        private String propertiesFilePath;

        /**
         * Field initializers run in textual order, so this hands out a reference to a partly built
         * object. When QueryManager's constructor runs, every field declared below this line still
         * holds its default value (null, false or 0), and the constructor body has not run yet.
         */
        private OBDAQueryManager queryManager = new QueryManager(this);

        /**
         * Quonto core instance.
         */
        private QuontoCoreInstance 							quonto					= null;

        /**
         * These are final instance fields, not static ones. Every instance carries its own copy,
         * and they are written out and restored with the rest of the object.
         */
        private final String RDF_DATASET_CREATION_QUERY_CAT_ID = "rdf_dataset_cr";

        private final int RDF_DATASET_RPP = 1;

        private boolean ready;

        private Properties reasonerProperties = new Properties();

        /**
         * Reformulator of input query.
         */      	
        private IQueryReformulator 						reformulator			= null;

        /**
         * This list starts as null, not as an empty list, like translatedAxioms and
         * approximatedAxioms. Readers must check for null before iterating.
         */
        private List<String> rejectedAxioms = null;

        private Map<String, List<String>> roleDLLiteAxiom = new HashMap<String, List<String>>();

        private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();
        private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();

        private OBDAQueryRunner runner;

        private OBDAConstructQueryRunner constructRunner;

        private String schema;

        private ITBox tbox;

        private String tboxFilePathLoaded;

        /**
         * EQL axioms whose FOL equivalent have been added to the TBox
         */
        private List<String> translatedAxioms = null;


        private PredicateTreeBuilder treeBuilder;

        private IQueryUnfolder unfolder;	

        private String uploadFilePath;

        private String constructResultsFolderPath;

        /**
         * This flag tracks whether the path was set, apart from the path value itself.
         */
        private boolean constructResultsFolderPathIsSet = false;

        private boolean shouldApproximateFlag;

        private RDFDatasetCreationManager rdfDatasetManager;

        /**
         * This flag tracks whether the manager has been initialized, apart from whether the
         * manager field is null.
         */
        private boolean rdfDatasetCreationManagerInitialized = false;

        /**
         * A fresh random id is drawn for each new instance. Deserializing this object does not run
         * field initializers, so a restored copy keeps the id it was saved with and does not get a
         * new one.
         */
        private UUID mastroID = UUID.randomUUID();

	
	/**
	 * Creates an instance configured from the properties file, when it can be loaded.
	 */
	public MastroAPI ()  {
		this.logger = new LoggerBean();
		// If the properties file cannot be loaded, neither the configuration check nor
		// propertiesInit runs.
		if (loadPropertiesFile()) {
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			propertiesInit();
		}
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 */
	public MastroAPI (Properties prop) {
		this.logger = new LoggerBean();
		reasonerProperties = new Properties();
		// stringPropertyNames also returns keys found only in the defaults of prop. Those are
		// copied as plain entries, and later changes to prop do not reach this instance. Entries
		// whose key or value is not a String are skipped.
		for (String p: prop.stringPropertyNames()) {
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		}
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,boolean noinit) {
		this.logger = new LoggerBean();
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames())
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		// With noinit the configuration is still checked, but propertiesInit is skipped.
		if(!noinit)
			propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 */
	public MastroAPI (Properties prop,ITBox tbox) {
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalTBox = tbox;
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) {
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		}
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,ITBox tbox,boolean noinit) {
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalTBox = tbox;
		this.tbox = tbox;
		// This constructor never calls controlConfiguration, so missing required properties are
		// not reported here.
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) 
			reasonerProperties.setProperty(p, prop.getProperty(p));						
		printProps();
		if(!noinit)
			propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 * @param mapManager mappings manager
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,ITBox tbox, MappingManager mapManager, OWLOntology ontology,boolean noinit) {
		// These checks run before any field is set. The ontology argument is not checked and may
		// be null.
		if(tbox==null) throw new RuntimeException("Null tbox provided!");
		if(mapManager==null) throw new RuntimeException("Null mapping manager provided!");
		if(prop==null) throw new RuntimeException("Null configuration properties provided!");
		
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalMappingManagerProvided = true;
		externalTBox = tbox;
		this.tbox = tbox;
		this.owlOntology = ontology;
		this.mappingManager = mapManager;
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) 
			reasonerProperties.setProperty(p, prop.getProperty(p));						
		printProps();
		if(!noinit)
			propertiesInit();
	}
	
	public UUID getMastroID() {
		return mastroID;
	}
	
	public MappingManager getMappingManager() {
		return mappingManager;
	}
	
	/**
	 * Sets the approximation flag
	 * @param flag
	 */
	public void setShouldApproximateFlag(boolean flag) {
		 this.shouldApproximateFlag = flag;
	 }

	/**
	 * By this interface you can get access to the reasoner properties
	 * @return the reasoner properties
	 */
	public Properties getReasonerProperties() {
		return reasonerProperties;
	}

	/**
	 * Sets the logger that receives the messages of the reasoner.
	 * @param logger the logger that get the different events produces by the reasoner.
	 */
	public void setLogger(OBDALogger logger) {
		this.logger = logger;
	}
	
		
		public MastroAPI (String propFilePath) {
			this.logger = new LoggerBean();
			setPropertiesFilePath(propFilePath);
			loadPropertiesFile();
			printProps();
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			propertiesInit();
		}
		
		/**
		 * 
		 * @param propFilePath the path to the mastro standard properties file.
		 * @param noinit true if we don't want fully initialization
		 */
		public MastroAPI (String propFilePath, boolean noinit) {
			this.logger = new LoggerBean();
			setPropertiesFilePath(propFilePath);
			loadPropertiesFile();
			printProps();
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			if(!noinit)
				propertiesInit();
		}

	/**
	 * informs mastro that error happened
	 * @param e
	 */
	@Override
	public void addError(Throwable e) {
		errors.add(e);	
	}
	
	/**
	 * Logs a message, also to the database log and to the attached logger.
	 * @param m a message to communicate to the user that controls mastro.
	 */
	@Override
	public void addLogMessage(String m ) {
		logger2.info(ts()+m);
		// Unlike the three-argument form, this writes to the database log with type VOID
		// regardless of logTypesEnabled.
		addDbLogMessage("MASTRO", "VOID", m);
		if(logger!=null) logger.log(ts()+m);
	}
	
	/**
	 * Logs a message; it goes to the database log only if its type is enabled.
	 * @param who the source of the message
	 * @param type the message type
	 * @param txt the message text
	 */
	@Override
	public void addLogMessage(String who, String type, String txt) {
		logger2.info(ts()+txt);
		// Goes to the database log only if its type is listed in logTypesEnabled. The SLF4J logger
		// and the attached logger get every message.
		if(logTypesEnabled.contains(type))
			addDbLogMessage(who, type, txt);
		String msg = "["+who+"]["+type+"] "+txt;
		if(logger!=null) logger.log(ts()+msg);
	}
	
	/**
	 * Adds a prefix to the queries being executed
	 * @param prefix 
	 * @param namespace 
	 * @return always 0
	 */
	public int addManagedPrefixes(String prefix, String namespace) {
		return 0;
	}

	/**
	 * Adds a new query to the framework
	 * @param id the query name
	 * @param description the query description
	 * @param code the query text
	 * @return true if the new query has been successfully added to the query manager
	 */
	@Override
	public boolean addQuery(String id, String description, String code) {
		return queryManager.addQuery(id, description, code);
	}
	
	/**
	 * Adds a RDF file to a jena model associated to the modelID. 
	 * Creates a new jena model if no modelID has been formerly associated to a model. 
	 * @param modelID an identifier of the model
	 * @param filePath the absolute path to the file containing RDF data to add to the model
	 * @return true if the file has been added to the model, false otherwise
	 */
	public boolean addRDFFileToModel(String modelID, String filePath) {
		// Syntaxes are tried in this order and the first one that reads without an exception wins.
		// A file loads only if one of these four succeeds.
		String[] rdfFileParseLangs = new String[]{"TURTLE", "RDF/XML", "N-TRIPLE", "N3"};
		List<Exception> parsingExepList = new LinkedList<Exception>();
		
		// A known modelID is read into its existing model. Predicate types, descriptions and
		// prefixes are learned only when the model is first created below. Failed reads on this
		// branch are collected but not logged.
		if (modelIdToRDFFiles.containsKey(modelID)) { 
			Model currModel = modelIdToJenaModel.get(modelID);
			boolean correctlyLoaded = false;
			for(int i=0; i<rdfFileParseLangs.length; i++) {
				try { currModel.read(filePath, rdfFileParseLangs[i]);
					correctlyLoaded = true;
					break;
				} catch (Exception e) {
					parsingExepList.add(e);
				}
			}
			
			if (correctlyLoaded) {
				modelIdToRDFFiles.get(modelID).add(filePath);
				return true;
			} else 
				return false;
			
		} else { 
			// Create the model
			Model newModel = ModelFactory.createDefaultModel();
			boolean correctlyLoaded = false;
			for(int i=0; i<rdfFileParseLangs.length; i++) {
				// If any of the three learning steps throws after a successful read, the file is
				// treated as unparsed in this syntax and the next syntax is tried on the same
				// model.
				try { newModel.read(filePath, rdfFileParseLangs[i]);
					// Learn predicate types
					this.addPredicatesTypeToJenaModel(newModel);
					// Learn descriptions
					this.addResourcesDescriptionToJenaModel(newModel);
					// Learn prefixes
					this.addPrefixesToRDFModel(newModel);
					correctlyLoaded = true;
					break;
				} catch (Exception e) { 
					parsingExepList.add(e);
				}
			}
			
			if (correctlyLoaded) {			
				// The model and its file list are registered only after a successful load, so a
				// failed first file leaves modelID unknown.
				modelIdToJenaModel.put(modelID, newModel);
				List<String> newList = new LinkedList<String>();
				newList.add(filePath);
				modelIdToRDFFiles.put(modelID, newList);
				return true;
			} else { 
				for(int i=0; i<parsingExepList.size(); i++) 
					logger2.error("Tried RDF file parsing with syntax lang "+rdfFileParseLangs[i], parsingExepList.get(i));
				return false;
			}
		}
	}

	
	/**
	 * Compares two OWL files
	 * 
	 * @param file1 path to one OWL file
	 * @param file2 path to the other OWL file
	 * 
	 * @return true if the two ontologies are found different, false otherwise
	 */
	@Override 
	public boolean areOWLFilesDifferent(String file1, String file2) {
		// Each file gets its own manager. One OWL API manager refuses a second ontology with the
		// same ontology ID, and the two files compared may share one.
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		File fileTarget							=	new File(file1);	
		File fileTest							=	new File(file2);
		
		if(!fileTarget.exists()) {
			addLogMessage("MASTRO", "ERROR", "Cannot find target ontology file:  "+file1);
			throw new MastroRuntimeException("File "+file1+" does not exist");
		}
		
		if(!fileTest.exists()) {
			addLogMessage("MASTRO", "ERROR", "Cannot find test ontology file:  "+file2);
			throw new MastroRuntimeException("File "+file2+" does not exist");
		}
		
		OWLOntology target = null;
		OWLOntology test = null;
		try {
			target								=	manager1.loadOntologyFromOntologyDocument(fileTarget);
		} catch (OWLOntologyCreationException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Error loading target ontology from "+file1+": "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		try {
			test = manager2.loadOntologyFromOntologyDocument(fileTest);
		} catch (OWLOntologyCreationException e) {
			this.setError(e);
			addLogMessage("[ERROR]\u00caError loading test ontology from "+file2+": "+e.getMessage());
			setError(e);
			throw new MastroRuntimeException(e);
		}
		
		// Getting axiom diff info
		try {
			ontoGap = new OntoGap(target, test);
		} catch (MastroReasonerException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
		return ontoGap.areDifferent();
	}
	
	@Override
	public void attachLogger(OBDALogger logger) {
		// A null logger is ignored here, whereas setLogger accepts null and turns off forwarding
		// to the attached logger.
		if(logger!=null) this.logger = logger;
	}
	
	@Override
	public boolean checkClassAssertion(String classIRI, String instanceIRI) {
		// Requires a running query runner. Otherwise this throws instead of returning.
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: class assertions cannot be checked!");
		return false;
	}
	
	@Override
	public boolean checkDataPropertyAssertion(String classIRI, String subjectIRI, String rangeValue, String rangeDataType) {
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: data property assertions cannot be checked!");
		return false;
	}
	
	@Override
	public boolean checkObjectPropertyAssertion(
			String classIRI, String subjectIRI,
			String objectIRI) {
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: object property assertions cannot be checked!");
		return false;
	}
	
	@Override
	public void closeEQLQueryChannel(int channel) {
		// Numbers out of range, including negatives, are ignored rather than rejected.
		if (channel >= getNumberOfEQLQueryChannels()) 
			return;
		if (channel < 0) {
			return;
		}
		
		// Removing by index shifts every later EQL channel down by one. A number returned earlier
		// by createEQLQueryChannel may therefore point to a different channel, or to none. The int
		// argument selects List.remove(int), not remove(Object).
		eqlChannels.remove(channel);
	}

	@Override
	public void closeQueryChannel(int channel) {
		if (channel >= getNumberOfQueryChannels()) 
			return;
		if (channel < 0) {
			return;
		}
		
		// The channel is closed before it is dropped from the list. Later channels shift down by
		// one index, as with EQL channels.
		channels.get(channel).close();
		channels.remove(channel);
	}
	
	@Override
	public void computeDeductiveClosure() {
		intensionalReasoner.computeDeductiveClosure();
	}
	
	@Override
	public boolean consistencyCheck() {
		// Returns as soon as the check is started, not when it ends. The outcome is read through
		// consistencyCheckResult.
		ccthread.start();
		return true;
	}
	
	
	@Override
	public boolean consistencyCheckResult() {
		// Throws until hasCCRun is true, so callers must not read the result straight after
		// consistencyCheck.
		if (hasCCRun)
			return ccthread.isConsistent();
		throw new MastroRuntimeException("Consistency check has not ru yet");
	}

	
	@Override
	public boolean containsBlockDefinitions() {
		// True only when the ABox is a NewGAVMappingABox.
		if(onto.getAbox() instanceof NewGAVMappingABox)
			return true;
		return false;
	}
	
	@Override
	public boolean controlDBConnection(String driver, String url, String username, String password) throws ClassNotFoundException, SQLException {
		// Loads the driver class so it can register with DriverManager before the connection is
		// opened. Returns true or throws, never false. The connection is closed right away.
		Class.forName(driver);
		Connection conn = DriverManager.getConnection(url, username, password);
		conn.close();
		return true;
	}
	
	@Override
	public int createEQLQueryChannel(String eqlXmlFile,String id,int pageSize) {
			// The channel number is the list index at creation. It stays valid only until a
			// lower-numbered channel is closed.
			int channelNumber = eqlChannels.size();
			EQLQueryThread mqt = new EQLQueryThread(this, channelNumber, id, eqlXmlFile, pageSize);
			eqlChannels.add(mqt);
			return channelNumber;
	}
	
	@Override
	public boolean createFolder(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory())
			return true;
		// Returns false if the path exists as a regular file or the directories cannot be created.
		return f.mkdirs();
	}

	
	/**
	 * Create a new empty JsonQueryCatalog
	 * @return always 0
	 */
	public int createNewJsonQueryCatalog() {
		jsonQueryCatalog = new JSONQueryCatalog();
		return 0;
	}
	

	@Override
	public void createOntology(String tboxFileName,String constraintsFileName,String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException {
		logger2.debug("creating ontology");
		createOntology(tboxFileName, constraintsFileName,aboxFileName, true);
		logger2.debug("created ontology");
	}

	/** builds the ontology instance */
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName,
			String aboxFileName, boolean init) throws OBDAReasonerException,
			ClassNotFoundException, SQLException {
		// Per-call state is reset here. initMessages and blocks are not cleared, so messages
		// accumulate across calls.
		schema = null;
		rejectedAxioms = new LinkedList<String>();
		approximatedAxioms = new LinkedList<String>();
		translatedAxioms = new LinkedList<String>();
		df = DomainFactory.getFactory();
		closure = new HashSet<IInclusionAssertion>();
		eqlc = new HashSet<EQLQuery>();

		try {
			// parsing the tbox
			setInitThreadStatus(OBDAReasonerInitializerThread.PARSING_THE_TBOX);
			setInitThreadDescription("PARSING_THE_TBOX");
			// With an external TBox, TBox parsing, key-constraint parsing, axiom-map loading and
			// intensional reasoner init are all skipped.
			if (!externalTboxProvided) {
				initMessages.add("Parsing the TBox");
				// The approximation path ignores constraintsFileName and leaves the rejected,
				// approximated and translated axiom lists empty.
				if (shouldApproximateFlag) {
					tbox = MastroOWLParser.getApproximatedTBox(df, tboxFileName);
				} else {
					// The translation log path is relative, so the HTML file is written to the
					// process working directory.
					tbox = MastroOWLParser.getTBox(df, tboxFileName,
							"./translation_log.html", constraintsFileName, 
							rejectedAxioms, approximatedAxioms, translatedAxioms);
				}
				initMessages.add("Extracting ontology predicate description annotations");
			} else {
				initMessages.add("Setting external TBox");
				tbox = externalTBox;
			}
			// This must follow TBox creation, since the prefix manager comes from the TBox. The
			// call is static, so it is not scoped to this instance.
			SparqlUCQParser.setPrefixes(tbox.getAlphabet().getPrefixManager());

			// This property is optional. When it is unset, the TBox keeps whatever closure
			// processor it already has.
			String deductiveClosureProcessor = reasonerProperties.getProperty("deductive.closure.processor");
			if (deductiveClosureProcessor != null) {
				addLogMessage("MASTRO", "CONFIG", "Setting Tbox Deductive Closure processor: " + deductiveClosureProcessor);
				tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			}

			// parsing the key constraints
			if (!externalTboxProvided) { //parsing only if the tbox is not given from an external source
				// Key constraints are parsed against the freshly parsed TBox and are added to
				// eqlc, which was emptied at the start of the call.
				eqlc.addAll(NewConstraintParser.getEQLConstraints(constraintsFileName, df, tbox));
			}
			
			addLogMessage("MASTRO", "INIT", "TBox created");

			// This is recorded only after the TBox step succeeds, and it is recorded even for an
			// external TBox, where the file was not read here.
			tboxFilePathLoaded = tboxFileName;

		} 
		catch (MalformedIdCException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (IOException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (InclusionAssertionException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (ConstraintMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OWLParserException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OWLOntologyCreationException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (ParsingException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}

		// An external mapping manager requires the ABox class property to name MappingRewriterABox
		// exactly. The property must be present, since equals is called on its value.
		if (externalMappingManagerProvided) {
			if (!(reasonerProperties.getProperty("quonto.ontology.abox.class")).equals("it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox")) {
				throw new RuntimeException("Mapping Manager can be provided only when ABOX_CLASS is MappingRewriterABox (found " + reasonerProperties.getProperty("quonto.ontology.abox.class") + " in configuration properties)");
			}

			initMessages.add("Set ABOX provided by external Mapping manager");
			try {
				abox = mappingManager.getABox(tbox);
				schema = mappingManager.getDataSourceSchema();
			} 
			catch (DOMException | ParsingException | MappingMalformedException | DataLevelConfigurationException | UnrecognizedTypeException | IOException | OntologyAlphabetException | UnsupportedLanguageException | DataLevelSQLError | ParserConfigurationException | SAXException | OntologyPredicateMappingMalformedException | MappingRewriterStructureException | PrimitiveViewMalformedException | TermMappingMalformedException | BlockedMappingMalformedException | PrimitiveInclusionMalformedException | ViewProjectionMalformedException | PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
			// Here schema comes from the mapping manager, not from a file, and the ABox is
			// configured only after both have been obtained.
			abox.configure(reasonerProperties);
			addLogMessage("MASTRO", "INIT", "ABox created");
			// The recorded path comes from the manager, and aboxFileName is not used on this path.
			aboxFilePathLoaded = mappingManager.getMappingFilePath();
		} else {
			try {
				// parsing the abox
				initMessages.add("Creating the ABox");
				setInitThreadStatus(OBDAReasonerInitializerThread.PARSING_THE_ABOX);
				setInitThreadDescription("PARSING_THE_ABOX");
				// The instance created from the configured class only selects the parser branch
				// below. Both recognized branches replace it with the parsed ABox, while any other
				// class is configured and used as created. The property must be set, and an
				// unknown class name escapes as ClassNotFoundException.
				abox = (IABox) Class.forName(reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
				// Without a language property, the mapping file is treated as XML.
				String mappingLanguage = reasonerProperties.getProperty("quonto.ontology.abox.language") == null ? "XML" : reasonerProperties.getProperty("quonto.ontology.abox.language");
				if (abox instanceof NewGAVMappingABox) {
					// A language other than XML or R2RML matches neither test, so the ABox stays
					// the instance created by reflection above.
					if (mappingLanguage.equals("XML")) {
						abox = MappingParser.getABox(aboxFileName, df, tbox, null, blocks);
						schema = MappingParser.getDataSourceSchemaName(aboxFileName);
					}
					if (mappingLanguage.equals("R2RML")) {
						IMappingDomainFactory mdf = new MappingDomainFactory();
						// mapping heads name ontology predicates by local name, in the TBox's namespace
						mdf.setDefaultNamespace(df.getDefaultNamespace());
						abox = R2RMLMappingParser.getABox(aboxFileName, mdf, tbox);	
						schema = R2RMLMappingParser.getDataSourceSchemaName(aboxFileName);
					}
				} else if (abox instanceof MappingRewriterABox) {
					// The schema name is read from the mapping file before the ABox is built, and
					// the built ABox is then bound to the parsed TBox.
					schema = MappingNSParser.getDataSourceSchema(aboxFileName);
					IABox mrab = MappingNSParser.getABox(tbox, aboxFileName);
					mrab.setTBox(tbox);
					abox = mrab;
				}
				addLogMessage("MASTRO", "INIT", "ABox class: " + abox.getClass());
				abox.configure(reasonerProperties);
				addLogMessage("MASTRO", "INIT", "ABox created");
				aboxFilePathLoaded = aboxFileName;
			} 
			catch (MappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DataLevelConfigurationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (IOException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DataLevelSQLError e) {
				// Unlike every other failure in this method, a data-level SQL error reaches the
				// caller as SQLException rather than OBDAReasonerException.
				setError(e);
				throw new SQLException(e);
			} 
			catch (SAXException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (TermMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (InstantiationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (IllegalAccessException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DOMException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ParsingException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ParserConfigurationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyPredicateMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (MappingRewriterStructureException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrimitiveViewMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (BlockedMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrimitiveInclusionMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ViewProjectionMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		}

		try {
			// Creating the ontology
			onto = df.getNewOntology(tbox, abox);
			quonto = new QuontoCoreInstance(onto);
			addLogMessage("MASTRO", "INIT", "Mastro instance created");

		} 
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}

		//computing deductive closure
		if (!tbox.isClosed()) {
			initMessages.add("Computing the TBox deductive closure");
			addLogMessage("MASTRO", "INIT", "computing the TBOX deductive closure...");
			setInitThreadStatus(OBDAReasonerInitializerThread.COMPUTING_TBOX_DEDUCTIVE_CLOSURE);
			setInitThreadDescription("COMPUTING_TBOX_DEDUCTIVE_CLOSURE");

			try {
				closure.addAll(tbox.computeDeductiveClosure());
				tbox.setClosed(true);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (InclusionAssertionException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		}

		addLogMessage("MASTRO", "INIT", "initializing the rewriter...");

		// initializing the reformulator
		try {
			initMessages.add("Configuring and initializing the ontology query reformulator");
			setInitThreadStatus(OBDAReasonerInitializerThread.INITIALIZING_QUERY_REFORMULATOR);
			setInitThreadDescription("INITIALIZING_QUERY_REFORMULATOR");
			// From here on, instantiation and setup failures are wrapped in
			// QuontoPreconditionException, not OBDAReasonerException.
			reformulator = (IQueryReformulator) Class.forName(reasonerProperties.getProperty("quonto.core.reformulator.class")).newInstance();
		} 
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} 
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} 
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete reformulator class: " + e.getMessage());
		}

		try {
			reformulator.configure(reasonerProperties);
			reformulator.setOntology(getOntology());
			// With init false, the reformulator is still configured and given the ontology, but
			// its init is not run.
			if (init) reformulator.init();
		} 
		catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		
		try {
			initMessages.add("Loading axioms map");
			setInitThreadStatus(OBDAReasonerInitializerThread.LOADING_AXIOM_MAP);
			setInitThreadDescription("LOADING_AXIOM_MAP");
			// Axiom maps are read from the TBox and constraint files, so they are loaded only when
			// those files were parsed in this call.
			if (!externalTboxProvided){
				loadAxiomMaps(tboxFileName, constraintsFileName);
			}
		} catch (FileNotFoundException i) {
			setError(i);
			throw new OBDAReasonerException(i);
		} catch (IOException i) {
			setError(i);
			throw new OBDAReasonerException(i);
		} catch (PrefixManagerException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		
		// initializing the unfolder
		if (externalMappingManagerProvided) {
			// Same exact-name rule as for the ABox class: the unfolder class property must be
			// present and must name MastroUnfolder.
			if (!(reasonerProperties.getProperty("mastro.abox.unfolder.class")).equals("com.quavidor.unfold.mastro.MastroUnfolder")) {
				throw new RuntimeException("Mapping Manager can be provided only when UNFOLDER_CLASS is MastroUnfolder (found " + reasonerProperties.getProperty("mastro.abox.unfolder.class") + " in configuration properties)");
			}

			initMessages.add("initializing unfolder by means of external mapping manager");
			try {
				// On this path the unfolder is built directly from the mapping manager. Its
				// configure and init are not called, unlike on the reflective path below, and the
				// instanceof test that follows always holds.
				unfolder = new MastroUnfolder(onto, mappingManager);
				unfolder.setOntology(getOntology());
				unfolder.setDomainFactory(df);
				if (unfolder instanceof MastroUnfolder) {
					MastroUnfolder unf = (MastroUnfolder) unfolder;
					if (abox instanceof MappingRewriterABox) {
						MappingRewriterABox mrabox = (MappingRewriterABox) abox;
						mrabox.setComplexMapping(unf.getComplexMappings());
						// The OWL ontology is loaded from tboxFileName only once and kept in the
						// field, so later calls reuse it even when a different file name is
						// passed.
						if (owlOntology == null) {
							OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
							File owlFile = new File(tboxFileName);
							owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
						}
						loadOWLAssertions(owlOntology);
					}
				}

			} catch (ParsingException | QuOntoUnfolderException | PrefixManagerException | OWLOntologyCreationException | DOMException | SAXException | IOException | DataLevelConfigurationException | DataLevelSQLError | UnrecognizedTypeException | OntologyAlphabetException | InclusionAssertionException | UnsupportedLanguageException | SparqlUCQLanguageException | ConstraintMalformedException | OntologyPredicateMappingMalformedException | ParserConfigurationException | MappingRewriterStructureException | MappingMalformedException | TermMappingMalformedException | PrimitiveViewMalformedException | IRITemplateManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		} else {
			try {
				initMessages.add("Initializing the unfolder");
				unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
			} 
			catch (InstantiationException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
			} 
			catch (IllegalAccessException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
			} 
			catch (ClassNotFoundException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
			}
			try {
				unfolder.configure(reasonerProperties);
				unfolder.setOntology(getOntology());
				unfolder.setDomainFactory(df);
				unfolder.init();
				
				if (unfolder instanceof MastroUnfolder) {
					MastroUnfolder unf = (MastroUnfolder) unfolder;
					if (abox instanceof MappingRewriterABox) {
						MappingRewriterABox mrabox = (MappingRewriterABox) abox;
						mrabox.setComplexMapping(unf.getComplexMappings());
						if (owlOntology == null) {
							OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
							File owlFile = new File(tboxFileName);
							owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
						}
						loadOWLAssertions(owlOntology);
					}
				}

				// The unfolder's block definitions replace the list, and a later call to
				// createOntology passes this list to MappingParser.getABox in the XML branch, so
				// block definitions carry over from one call to the next.
				if (unfolder instanceof QueryMappingRewriter) {
					QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
					blocks = u.getBlockDefinitions();
				}
			} 
			catch (QuOntoConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (QuOntoUnfolderException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ParsingException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (PrefixManagerException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OWLOntologyCreationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DOMException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (SAXException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (IOException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DataLevelConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DataLevelSQLError e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (InclusionAssertionException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (SparqlUCQLanguageException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ConstraintMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OntologyPredicateMappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ParserConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (MappingRewriterStructureException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (MappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (TermMappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (PrimitiveViewMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (IRITemplateManagerException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			}
		}

		// initializing the processor
		try {
			initMessages.add("Initializing the unfolder processor");
			// The processor class is also taken from configuration, so this property must be set.
			processor = (IUnfolderProcessor) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.processor.class")).newInstance();
		} 
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} 
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} 
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			processor.configure(reasonerProperties);
			processor.setDomainFactory(df);
			processor.setOntology(onto);
			processor.init();
		} 
		catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}

		// The reasoner object is always created, but it is only initialized when the TBox was
		// parsed here. A failed init is logged and not rethrown, so the method still reaches the
		// INITED status.
		intensionalReasoner = new MastroIntensionalReasoner();
		try {
			initMessages.add("Initializing the intensional reasoning engine");
			if (!externalTboxProvided){
				intensionalReasoner.init(this);
			}
		}
		catch (OBDAReasonerException e) {
			setError(e);
			addLogMessage("MASTRO", "ERROR", "LOADING GRAPH-ML MAP FILE: " + e.getMessage());
		}
		
		// Status 12 marks completion. Earlier steps report 1 to 5; step 2 is skipped with an
		// external mapping manager and step 3 when the TBox is already closed.
		setInitThreadStatus(OBDAReasonerInitializerThread.INITED); // set the ontology as "inited"
		setInitThreadDescription("INITED");
	}
	
	/**
	 * Create a query channel and returns the associated identifier.
	 *
	 * @param query the query, expressed as a UCQ
	 * @param id the user specified alias for the query
	 * @param pageSize the exportation of query results may be splitted into several CSV files; pageSize express the maximun number of rows in each file
	 * @return an integer identifying the channel just created
	 */
	@Override
	public int createQueryChannel(IUnionOfConjunctiveQueries query, String id, int pageSize) {
		// The new channel's number is the list size before the add, which is the index it is about
		// to take. With three open channels the new one gets 2 as index... no, it gets 3 and sits
		// at index 3. Number and position stay equal only while no channel is removed from or
		// reordered in this list.
		int channelNumber = channels.size();
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(this,query,channelNumber,id,pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	/**
	 * Creates a query channel and returns the associated identifier.
	 * 
	 * @param query
	 *            the query, expressed as an SPARQL string
	 * @param id
	 *            the user specified alias for the query
	 * @param pageSize
	 *            the exportation of query results may be splitted into several
	 *            CSV files; pageSize express the maximun number of rows in each
	 *            file
	 * @return the identifier of the query channel just created
	 */
	@Override
	public int createQueryChannel(String query, String id, int pageSize) {
		int channelNumber = channels.size();
		// The numbering rule is the same as in the UCQ overload: the number is the index the
		// channel takes in channels.
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(
				this, query, channelNumber, id, pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/), 
	 * by storing the file on server side.
	 * As data values this method considers the content of the fields of a CSV file.
	 * 
	 * 
	 * @param datasetIRI The IRI of the dataset in the RDF Data Cube model
	 * @param inputFilePath The path to the resource descriptor being processed
	 * @param columnSeparator The character used by the CSV file as a separator between fields
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param csvColumnsInTemplate A list of column indexes of the CSV file which need to be used to obtain the URI of the created observations
	 * @param predicateIRIsForCsvColumnsInTemplate A list of dimension predicates involved in Data Cube encoding, corresponding to the variables in the template, in the same order  
	 * @param fileName The name of the new file which will be created to store the RDF code of the newly created dataset
	 * @param rdfLang The RDF language which is used to encode the data in the file
	 * @param valueCsvColumnsIndex a list of column indexes of the CSV file which correspond to the values (measures) that need to be exchanged 
	 * @param iriRelatingDatasetToIndividualsCsvColumns A list of predicate IRIS which relate an observation with the values coming from the CSV, in the same order as in valueCsvColumnsIndex
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByFile(String datasetIRI,
										 String inputFilePath,
										 String columnSeparator,
										 String iriRelatingDatasetToObs,
										 String obsBaseIRITemplate,
										 String obsSepTemplate,
										 List<Integer> csvColumnsInTemplate,
										 List<String> predicateIRIsForCsvColumnsInTemplate,
										 String fileName,
										 String rdfLang,
										 List<Integer> valueCsvColumnsIndex,
										 String iriRelatingDatasetToIndividualsCsvColumns,
										 List<String> datasetMetadataObjectPropertyIRIs,
										 List<String> datasetMetadataObjects,
										 List<String> datasetMetadataDataPropertyIRIs,
										 List<String> datasetMetadataValues
										 ) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// The manager is built once, on the first dataset request, with the df and tbox
			// references current at that moment. Later reassignment of those fields does not reach
			// it. All three createRDFDataset methods share this instance and this flag.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByFile(datasetIRI,
														inputFilePath,
														columnSeparator,
														iriRelatingDatasetToObs,
														obsBaseIRITemplate,
														obsSepTemplate,
														csvColumnsInTemplate,
														predicateIRIsForCsvColumnsInTemplate,
														fileName,
														rdfLang,
														valueCsvColumnsIndex,
														iriRelatingDatasetToIndividualsCsvColumns,
														datasetMetadataObjectPropertyIRIs,
														datasetMetadataObjects,
														datasetMetadataDataPropertyIRIs,
														datasetMetadataValues
														);
	}
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/).
	 * This version of the method can be used in case no original csv file have to be used and the user need to exchange a dataset which is provided
	 * in source form. The data on the dataset have to result from a proper query.
	 *
	 * @param datasetIRI The IRI of the dataset in the RDF DATA CUBE model (http://purl.org/linked-data/cube)
	 * @param datasetTypeIRI The type of the exchanged dataset 
	 * @param datasetLabel An human-readable name of the dataset
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation 
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param obsLabelBaseString The base of an human-readable name assigned to each observation
	 * @param queryVarsInObsLabel An ordered list of all the variables used in the dataset query which provides the human-readable name of each observation
	 * @param obsLabelSep A string used to separate the previously used fileds in the obs human-understandable name
	 * @param queryVarsInTemplate A list of variables in the dataset query which have to be used for building the observation URI 
	 * @param predicateIRIsForVarsInTemplate A list of predicates used in the DATA CUBE query encoding 
	 * @param queryCode The exchanges dataset query
	 * @param fileName The name of the file where the the dataset have to be stored
	 * @param rdfLang The language used to represent the exchanged dataset
	 * @param iriRelatingDatasetToIndividualsQueryResults The IRI which relates the rdf:type individual to each data point referred by the obs individual
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByQueryCode(String datasetIRI,
											  String datasetTypeIRI,
											  String datasetLabel,
											  String iriRelatingDatasetToObs,
											  String obsBaseIRITemplate,
											  String obsSepTemplate,
											  String obsLabelBaseString,
											  List<String> queryVarsInObsLabel,
											  String obsLabelSep,
											  List<String> queryVarsInTemplate,
											  List<String> predicateIRIsForVarsInTemplate,
											  String queryCode,
											  String fileName,
											  String rdfLang, 
											  String iriRelatingDatasetToIndividualsQueryResults,
											  List<String> datasetMetadataObjectPropertyIRIs,
											  List<String> datasetMetadataObjects,
											  List<String> datasetMetadataDataPropertyIRIs,
											  List<String> datasetMetadataValues
											  ) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// This is the same one-time creation as in createRDFDatasetByFile; whichever method
			// runs first builds the shared manager.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByQueryCode(datasetIRI,
															 datasetTypeIRI,
															 datasetLabel,
															 iriRelatingDatasetToObs,
															 obsBaseIRITemplate,
															 obsSepTemplate,
															 obsLabelBaseString,
															 queryVarsInObsLabel,
															 obsLabelSep,
															 queryVarsInTemplate,
															 predicateIRIsForVarsInTemplate,
															 queryCode,
															 fileName,
															 rdfLang,
															 iriRelatingDatasetToIndividualsQueryResults,
															 datasetMetadataObjectPropertyIRIs,
															 datasetMetadataObjects,
															 datasetMetadataDataPropertyIRIs,
															 datasetMetadataValues
															 );
		
	}
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/).
	 * This method is quite similar to the previous one but it uses the query stored in the query catalog.
	 *
	 * @param datasetIRI The IRI of the dataset in the RDF DATA CUBE model (http://purl.org/linked-data/cube)
	 * @param datasetTypeIRI The type of the exchanged dataset 
	 * @param datasetLabel An human-readable name of the dataset
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation 
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param obsLabelBaseString The base of an human-readable name assigned to each observation
	 * @param queryVarsInObsLabel An ordered list of all the variables used in the dataset query which provides the human-readable name of each observation
	 * @param obsLabelSep A string used to separate the previously used fileds in the obs human-understandable name
	 * @param queryVarsInTemplate A list of variables in the dataset query which have to be used for building the observation URI 
	 * @param predicateIRIsForVarsInTemplate A list of predicates used in the DATA CUBE query encoding 
	 * @param queryId The ID of the query to be used from the query catalog
	 * @param queryCatId The catalog used to store the query
	 * @param fileName The name of the file where the the dataset have to be stored
	 * @param rdfLang The language used to represent the exchanged dataset
	 * @param iriRelatingDatasetToIndividualsQueryResults The IRI which relates the rdf:type individual to each data point referred by the obs individual
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByQueryID(String datasetIRI,
											String datasetTypeIRI,
											String datasetLabel,
											String iriRelatingDatasetToObs,
											String obsBaseIRITemplate,
											String obsSepTemplate,
											String obsLabelBaseString,
											List<String> queryVarsInObsLabel,
											String obsLabelSep,
											List<String> queryVarsInTemplate,
											List<String> predicateIRIsForVarsInTemplate,
											String queryId, //the id of the datacube query stored in the query catalog and corresponding to the exchanged data
											String queryCatId, //the catalog used to store the query 
											String fileName,
											String rdfLang,											 
											String iriRelatingDatasetToIndividualsQueryResults,
											List<String> datasetMetadataObjectPropertyIRIs,
											List<String> datasetMetadataObjects,
											List<String> datasetMetadataDataPropertyIRIs,
											List<String> datasetMetadataValues
											) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// This is the same one-time creation as in createRDFDatasetByFile; whichever method
			// runs first builds the shared manager.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByQueryID(datasetIRI,
														   datasetTypeIRI,
														   datasetLabel,
														   iriRelatingDatasetToObs,
														   obsBaseIRITemplate,
														   obsSepTemplate,
														   obsLabelBaseString,
														   queryVarsInObsLabel,
														   obsLabelSep,
														   queryVarsInTemplate,
														   predicateIRIsForVarsInTemplate,
														   queryId, //the id of the datacube query stored in the query catalog and corresponding to the exchanged data
														   queryCatId, //the catalog used to store the query
														   fileName,
														   rdfLang,
														   iriRelatingDatasetToIndividualsQueryResults,
														   datasetMetadataObjectPropertyIRIs,
														   datasetMetadataObjects,
														   datasetMetadataDataPropertyIRIs,
														   datasetMetadataValues
														   );
		
	}
	
	/**
	 * Create a streaming query channel, over whose results a streaming operator
	 * will be usually applied.
	 *
	 * @param query the query, expressed as an SPARQL string
	 * @param id the user specified alias for the query
	 * @return the identifier of the query channel just created
	 */
	@Override
	public int createStreamingQueryChannel(String query, String id) {
		int channelNumber = channels.size();
		// Streaming channels draw their numbers from the same list as query channels, so numbers
		// never collide between the two kinds.
		StreamingQueryThread mqt = new StreamingQueryThread(this,query,channelNumber,id);
		channels.add(mqt);
		return channelNumber;
	}

	/**
	 * Uses the system time to create a new time stamp to prefix or postfix file
	 * names.
	 *
	 * @return the time stamp, as a String
	 */
	@Override
	public String createTimeStamp() {
		Calendar tstamp = Calendar.getInstance();
		// Fields are joined with underscores as year, month, day, hour, minute, second and
		// millisecond. Month, day, hour, minute and second are padded to two digits.
		// Calendar.MONTH counts from 0, so month index 2 is written "03". Milliseconds are not
		// padded, so 45 ms is written "_45", not "_045".
		return "" + tstamp.get(Calendar.YEAR) + "_" + (tstamp.get(Calendar.MONTH) + 1 > 9 ? "" + (tstamp.get(Calendar.MONTH) + 1) : ("0" + (tstamp.get(Calendar.MONTH) + 1))) + "_" + (tstamp.get(Calendar.DATE) > 9 ? "" + (tstamp.get(Calendar.DATE)) : ("0" + (tstamp.get(Calendar.DATE)))) + "_" + (tstamp.get(Calendar.HOUR_OF_DAY) > 9 ? "" + (tstamp.get(Calendar.HOUR_OF_DAY)) : ("0" + (tstamp.get(Calendar.HOUR_OF_DAY)))) + "_" + (tstamp.get(Calendar.MINUTE) > 9 ? "" + (tstamp.get(Calendar.MINUTE)) : ("0" + (tstamp.get(Calendar.MINUTE)))) + "_" + (tstamp.get(Calendar.SECOND) > 9 ? "" + (tstamp.get(Calendar.SECOND)) : ("0" + (tstamp.get(Calendar.SECOND)))) + "_" + (tstamp.get(Calendar.MILLISECOND));
	}

	
	/**
	 * Removes an entire catalog.
	 * 
	 * @param user the user whose catalog is removed 
	 * @return always 0 
	 */
	public int deleteQueryCatalog(String user){
		// The whole in-memory catalog is written back to the file after every change, so the file
		// mirrors memory after each call.
		jsonQueryCatalog.deleteUserCatalog(user);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}
	
	/**
	 * Removes a query from the catalog of a user.
	 * 
	 * @param user the user requiring this operation
	 * @param queryID The ID of the query to be deleted 
	 * @return always 0
	 */
	public int deleteQueryInQueryCatalog(String user, String queryID) {
		// The whole catalog file is rewritten even when a single query is removed.
		jsonQueryCatalog.deleteQuery(user, queryID);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}
	
	@Override
	public void executeBatchEQLQuery(String query, String outFile,
			int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating EQL query");
		// SQLException from evaluation propagates unchanged. Only the IOException from writing the
		// report is recorded and wrapped.
		ResultSet result = executeEQLQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			// Batch reports always use ';' as the field separator, whatever outputType is.
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public void executeBatchUCQQuery(String query, String outFile,
			int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ with reasoning");
		// Evaluation runs with reasoning, so it also resets currentUnfolding.
		OBDAQueryResult result = executeUCQQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public void executeBatchUCQQueryWithoutReasoning(String query,
			String outFile, int outputType) throws SQLException,
			OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ without reasoning");
		// Evaluation runs without reformulation, so currentUnfolding keeps whatever the last
		// executeUCQQuery left in it.
		OBDAQueryResult result = executeUCQQueryWithoutExpansion(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	/**
	 * Evaluates a query against the data sources configured in the system and returns a ResultSet 
	 * to access the result.
	 * The query has to be expressed using the actual table and columns names. 
	 */
	@Override
	public ResultSet executeDataSourceQuery(String query) throws SQLException {
		try {
			// A DataLevelSQLError is rethrown as an SQLException. A ClassNotFoundException raised
			// while obtaining the connection becomes the unchecked MastroRuntimeException. The
			// query text is passed unchanged to the data source as SQL.
			return unfolder.getDataSourceManager().getConnection().createStatement().executeQuery(query);
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}	
	
	@Override
	public ResultSet executeEQLQuery(String query)
			throws OBDAReasonerException, SQLException {
			addLogMessage("MASTRO", "INIT", "Evaluating EQL query...");
			// The EQL query is first turned into a single SQL string and then run on the data
			// source connection.
			String unf = getUnfoldedEQLQuery(query);
			return getDataSourceConnection().createStatement().executeQuery(unf);
	}	

	@Override
	public OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException, SQLException{			
			// A fresh list is assigned at the very start, so currentUnfolding only ever holds the
			// strings of this call. If parsing, reformulation or unfolding fails, it stays empty
			// rather than keeping the previous query's unfolding.
			currentUnfolding = new LinkedList<String>();
			addLogMessage("MASTRO", "INIT", "Executing UCQ");
			addLogMessage("MASTRO", "INIT", query + "");
			
			long prextoTime = 0; //rewriting + contraction
			long unfolderTime = 0; //unfolding + extraction
			long evaluationTime = 0; //extraction of data starting from the db		
			
			IUnionOfConjunctiveQueries ucq;
			try {
				// Every parse failure is recorded and rethrown as the unchecked
				// OBDAReasonerRuntimeException, not the declared OBDAReasonerException.
				// executeUCQQueryWithoutExpansion maps the same parse failures to the checked
				// exception instead.
				ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
			} catch (SparqlUCQParserException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (SparqlUCQLanguageException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			
			//the number of atoms before the rewritinig process
			loggerTest.debug("Original Atoms number: "+ucq.getConjunctiveQueries().get(0).getConjunctedAtoms().size());	
		
			// This keeps the parsed query before reformulation replaces ucq. Both the result
			// column names and the block-definition UCQ below must come from the query as the user
			// wrote it.
			IUnionOfConjunctiveQueries originalUCQ = ucq;
			String[] columns = null;
			int size = originalUCQ.getHead().size();
			columns = new String[size];
			int count = 0;
			// Column names follow the order of the original head, one per head term. A head of
			// (?x, ?y) gives {"?x", "?y"} if the terms print that way.
			for(Object o : originalUCQ.getHead()) {
				columns[count] = o.toString();
				count++;
			}
			
					
			//reformulation
			long t = System.currentTimeMillis();		
			try {
				// The reformulated query replaces ucq. The unfolder, the processor and the result
				// bean all work on the reformulated form. Only the column names and block creation
				// use originalUCQ.
				ucq = reformulator.reformulate(ucq);
			} catch (QuOntoReformulatorException e) {
				e.printStackTrace();
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			long t1 = System.currentTimeMillis();
			loggerTest.debug("");
			prextoTime = (t1 - t);
			loggerTest.debug(">> Rewriting + contraction TMC time: "+prextoTime);	
			loggerTest.debug(">> Rewriting size: "+ucq.getConjunctiveQueries().size());
			
			int atomTotalNumber = 0;
			
			// Atoms are summed over all conjunctive queries of the rewriting, for debug output
			// only.
			for (Iterator<IConjunctiveQuery> itercq = ucq.getConjunctiveQueries().iterator(); itercq.hasNext();) {
				 IConjunctiveQuery currrentcq = itercq.next();
				 atomTotalNumber += currrentcq.getBody().getConjunctedAtoms().size(); 	
			}
			
			loggerTest.debug(">> Total Atoms number: "+atomTotalNumber);
			
			addLogMessage("MASTRO", "INIT", "Rewriting done: " + ucq.getConjunctiveQueries().size() + " queries");
			addLogMessage("MASTRO", "INIT", "Unfolding started...");
			//unfolding
			t = System.currentTimeMillis();
			// Automatic block creation is set up only when a PrestoMap or Prexto reformulator is
			// paired with a QueryMappingRewriter unfolder. It must happen before unfold() so that
			// the unfolding sees it. The input is the original, non-reformulated UCQ.
			if((reformulator instanceof PrestoMapQueryReformulator || reformulator instanceof PrextoQueryReformulator) 
					&& unfolder instanceof QueryMappingRewriter){
				try {
					unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
				} catch (QuOntoReformulatorException e) {
					setError(e);
					throw new OBDAReasonerRuntimeException(e);
				} catch (InterruptedException e) {
					setError(e);
					throw new OBDAReasonerRuntimeException(e);
				}
			}
			List<? extends IUnfolderOutput> l;
			try {
				l = unfolder.unfold(ucq);
			} catch (QuOntoUnfolderException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (ParsingException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			// Each unfolder output adds exactly one data source string, in the unfolder's order.
			// So currentUnfolding.size() equals l.size() when this loop completes.
			Iterator<? extends IUnfolderOutput> iter = l.iterator();
			while(iter.hasNext()){
				IUnfolderOutput r = iter.next();				
				currentUnfolding.add(r.getDataSourceString());
			}

			t1 = System.currentTimeMillis();
			loggerTest.debug("");
			unfolderTime = (t1 - t);
			loggerTest.debug(">> Unfolding + contraction MC time: "+unfolderTime);
			loggerTest.debug(">> Unfolding size: "+l.size());
			addLogMessage("MASTRO", "INIT", "Unfolding done: " + l.size() + " SQL queries");

			IEvaluationResult  result = null;

			//evaluation
			try {
				// The processor receives both the reformulated UCQ and the unfolder outputs
				// produced from it.
				result = processor.process(ucq, l);
			} catch (QuOntoReformulatorException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			addLogMessage("MASTRO", "INIT", "Ready to execute the SQL queries on the data sources");
			// Only a NewJdbcGeneralMappedEvaluationResult can be wrapped into a QueryResultBean.
			// Any other result type is recorded with setError and raised as
			// MastroRuntimeException.
			if(result instanceof NewJdbcGeneralMappedEvaluationResult) {
				result = (NewJdbcGeneralMappedEvaluationResult)result;
				OBDAQueryResult qrb = new QueryResultBean(ucq,(NewJdbcGeneralMappedEvaluationResult) result);				
				if(columns != null) {
					// This replaces the bean's column names with the head terms of the original
					// query. Those names come from before reformulation.
					qrb.setOriginalColumnNames(columns);
				}
				loggerTest.debug("Total Execution Time: "+(prextoTime + unfolderTime + evaluationTime));							
				return qrb;
			}else{
				MastroRuntimeException e = new MastroRuntimeException("Courious!... A wrong result set type");
				setError(e);
				throw e;
			}
					
	}
	
	@Override
	public OBDAQueryResult executeUCQQueryWithoutExpansion(String query)
			throws OBDAReasonerException, SQLException {
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;

		try {
			// This parses against onto.getTbox(), whereas executeUCQQuery parses against the tbox
			// field.
			ucq = SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(), query);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (SparqlUCQParserException e) {
				setError(e);
				throw new OBDAReasonerException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		
		try {
			// The query is evaluated directly as parsed, with no reformulation or unfolding step
			// and without a consistency check. currentUnfolding is not touched here.
			IEvaluationResult r = quonto.evaluateWithoutConsistencyCheck(ucq);
			if(r instanceof NewJdbcGeneralMappedEvaluationResult)
				result = (NewJdbcGeneralMappedEvaluationResult)r;
			else 
				throw new MastroRuntimeException("Courious!... A wrong result set type");
			
		} catch (QuontoSystemErrorException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelConfigurationException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (ConstraintMalformedException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}
		
		return new QueryResultBean(ucq, result);
	}

	/**
	 * Checks if the query channel characterized by the specified id is currently open.
	 * 
	 * @param id the id associated to the current channel
	 * @return true if the channel is opened, false otherwise
	 */
	@Override
	public boolean existsChannel(String id) {
		// Channels are searched linearly and the first match wins. Creation does not reject a
		// repeated alias, so several channels may share an id. A null argument never matches.
		for(int i = 0; i < channels.size(); i++) {
			if(channels.get(i).getQueryChannelId().equals(id)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Checks if the EQL channel characterized by the specified id is currently open.
	 * @param id the id associated to the current channel
	 * @return true if the channel is opened, false otherwise
	 */
	@Override
	public boolean existsEQLChannel(String id) {
		// This is a linear search over EQL channels, comparing aliases with equals.
		for(int i = 0; i < eqlChannels.size(); i++) {
			if(eqlChannels.get(i).getId().equals(id)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Checks if the EQL channel characterized by the specified id has been created.
	 * @param id the id associated to the current channel
	 * @return 1 if the channel exists, 0 otherwise
	 */
	@Override
	public int existsEqlChannelByID(String id){
		// This is the same lookup as existsEQLChannel, reported as 1 or 0 instead of a boolean.
		for(int i = 0; i < eqlChannels.size(); i++) {
			if(eqlChannels.get(i).getId().equals(id)) 
				return 1;
		}
		return 0;
	}
	
	/**
	 * Starts the thread which handles ongoing processors for streaming
	 * queries.
	 */
	public void startQueryRunnerThread() {
		// Nothing is started while the runner reports itself running, so repeated calls do not add
		// threads for it.
		if (runner.isRunning()) return;
		Thread runnerThread = new Thread(runner);
		// The fixed name identifies the runner thread in thread dumps and logs.
		runnerThread.setName("[OBDA_QUERY_RUNNER]");
		runnerThread.start();
	}

	public void exitQueryRunnerThread() {
        runner.exit();
    }

	public void exitConstructQueryRunnerThread() {
		constructRunner.exit();
	}

	@Override
	public void exportQueries(String path) {
        queryManager.exportQueries(path);
    }

	@Override
	public boolean exportResultsAvailable(int channel) {
		// The channel is a position in channels, not an id. A position out of range throws
		// IndexOutOfBoundsException.
		return channels.get(channel).exportResultsAvailable();
    }

    public IABox getABox() {
        return abox;
    }

	@Override
	public List<String> getAssertedSubAtomicConceptAttributes(String attributeName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubAtomicConceptAttributes(attributeName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSubAtomicConcepts(String conceptName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubAtomicConcepts(conceptName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSubAtomicRoles(String roleName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubAtomicRoles(roleName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSubConceptAttributes(String attributeName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubConceptAttributes(attributeName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSubConcepts(String conceptName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubConcepts(conceptName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSubRoles(String roleName, int reasoningMode) {
        return intensionalReasoner.getAssertedSubRoles(roleName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperAtomicConceptAttributes(String attributeName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperAtomicConceptAttributes(attributeName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperAtomicConcepts(String conceptName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperAtomicConcepts(conceptName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperAtomicRoles(String roleName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperAtomicRoles(roleName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperConceptAttributes(String attributeName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperConceptAttributes(attributeName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperConcepts(String conceptName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperConcepts(conceptName, reasoningMode);
    }

	@Override
	public List<String> getAssertedSuperRoles(String roleName, int reasoningMode) {
        return intensionalReasoner.getAssertedSuperRoles(roleName, reasoningMode);
    }

	@Override
	public List<String> getAttributeGraphMLLinks(String attribute) throws PrefixManagerException {
    	String ns = DomainFactory.extractNamespace(attribute);
    	String n = DomainFactory.extractLocalName(attribute);
    	PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
    	// The namespace part may be a registered prefix. If so, it is replaced by its full
    	// namespace. Otherwise it is used as written.
    	if(pm.getPrefixes().contains(ns))
    		ns = pm.getNamespace(ns);
		// The attribute is built from the resolved namespace and local name before its GraphML
		// references are looked up. Having no references gives an empty list.
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		GraphMLReference[] refs = graphRef.getAttributeReferences(test);
		List<String> urls = new LinkedList<String>();
		for (int i = 0; i < refs.length; i++)
			urls.add(refs[i].toStringUrl());
		return urls;
	}

	public int getAvailableRowsCount(String query_id) {
        return 0;
    }

	@Override
	public String getBlockCQ(String id) {
    	String res = "HEAD NOT FOUND";
    	// The ABox type is checked on onto.getAbox(), not the abox field. A missing ABox type, a
    	// null blocks list or an unknown id all give the same sentinel string.
    	if(!(onto.getAbox() instanceof NewGAVMappingABox) || blocks == null)
    		return res;
    	for (BlockDefinition bd : blocks)
    		if(bd.getId().equals(id)) {
				// The body atoms are joined with ", " and the trailing separator is cut. For
				// example, atoms A(x) and B(x,y) give "A(x), B(x,y)". A block with an empty body
				// returns "", not the sentinel.
				String l = "";
    			for(IAtom a: bd.getBody())
    				l += a.toString() + ", ";
				if(l.length() >= 2)
					l = l.substring(0, l.length() - 2);
    			return l;
    		}
    	return res;
    }

	@Override
	public List<String> getBlockedMappingIDsByHead(String head) {
    	// The head must contain "(", or substring(0, -1) throws. This runs before the ABox type
    	// check, so it throws even when an empty list would be returned. For example, "Person(x)"
    	// becomes "Person", which is matched exactly against each mapping's head atom name.
    	int index = head.indexOf("(");
    	head = head.substring(0, index);
    	LinkedList<String> ids = new LinkedList<String>();
    	if(!(onto.getAbox() instanceof NewGAVMappingABox))
    		return ids;
    	NewGAVMappingABox ab = (NewGAVMappingABox) onto.getAbox();
    	List<BlockedGAVMapping> bs = ab.getBlockedMappings();
    	for(BlockedGAVMapping b: bs)
    		if(b.getHeadAtomName().equals(head))
    			ids.add(b.getId());
    	return ids;
    }

	@Override
	public String getBlockEnnaryPredicate(String id) {
    	String res = "ENNARY PREDICATE NOT FOUND";
    	if(!(onto.getAbox() instanceof NewGAVMappingABox) || blocks == null)
    		return res;
    	// The first block with a matching id wins, so a duplicate id later in the list is never
    	// reached.
    	for (BlockDefinition bd : blocks)
    		if(bd.getId().equals(id)) 
    			return bd.getHead().toString();
    	return res;
    }

	@Override
	public List<String> getBlockIds() {
    	LinkedList<String> ids = new LinkedList<String>();
    	if(!(onto.getAbox() instanceof NewGAVMappingABox) || blocks == null)
    		return ids;
    	for (BlockDefinition bd : blocks)
    		ids.add(bd.getId());
    	return ids;
    }

	@Override
	public List<String> getBlockIdsByFilter(String name) {
    	LinkedList<String> ids = new LinkedList<String>();
    	if(!(onto.getAbox() instanceof NewGAVMappingABox) || blocks == null)
    		return ids;
    	// A block id is added once for every body atom whose name matches. A block with two
    	// matching atoms therefore appears twice. The filter is trimmed, but the atom names are
    	// compared exactly.
    	for (BlockDefinition bd : blocks) {
    		List<IAtom> b = bd.getBody();
    		for(IAtom a: b)
    			if(a.getAtomicSet().getName().equals(name.trim()))
    				ids.add(bd.getId());
    	}
    	return ids;
    }

	@Override
	public String getBlockMappingBody(String id) {
    	String res = "NOT FOUND";
    	if(!(onto.getAbox() instanceof NewGAVMappingABox))
    		return res;
    	NewGAVMappingABox ab = (NewGAVMappingABox) onto.getAbox();
    	List<BlockedGAVMapping> bs = ab.getBlockedMappings();
    	// Only the first mapping with the id is returned. Any id not found, or an ABox of another
    	// type, gives "NOT FOUND".
    	for(BlockedGAVMapping b: bs) 
    		if(b.getId().equals(id)) 
    			return b.getBody();
    	return res;
    }

	@Override
	public String getBlockMappingHead(String id) {
    	String res = "NOT FOUND";
    	if(!(onto.getAbox() instanceof NewGAVMappingABox))
    		return res;
    	NewGAVMappingABox ab = (NewGAVMappingABox) onto.getAbox();
    	List<BlockedGAVMapping> bs = ab.getBlockedMappings();
    	for(BlockedGAVMapping b: bs) 
    		if(b.getId().equals(id)) 
    			return b.getHead().toString();
    	return res;
    }

	@Override
	public List<BlockDefinition> getBlocks() {
		// When the unfolder is a QueryMappingRewriter, its own block definitions are returned. The
		// other block lookups in this class still read the blocks field.
		if (unfolder instanceof QueryMappingRewriter)
			return ((QueryMappingRewriter) unfolder).getBlockDefinitions();
		else
			return blocks;
	}

	public int getBooleanResult(String query_id) {
        return 0;
    }

	public String getCCRenderedString(ITBoxAssertion ass) {
    	return ass.toString();
    }

	public OBDAConsistencyCheckThread getCCThread() {
    	return ccthread;
    }

	@Override
	public List<String> getChildrenEquivalentConceptAttributes(String father) {
        return intensionalReasoner.getChildrenEquivalentConceptAttributes(father);
    }

	@Override
	public List<String> getChildrenEquivalentConcepts(String father) {
        return intensionalReasoner.getChildrenEquivalentConcepts(father);
    }

	@Override
	public List<String> getChildrenEquivalentRoles(String father) {
        return intensionalReasoner.getChildrenEquivalentRoles(father);
    }

	@Override
	public String getClassDescription(String iri) throws PrefixManagerException {
    	// A bare local name is first expanded through the prefix manager, so the TBox lookup
    	// always gets a full IRI.
    	if(DomainFactory.isLocalName(iri)) {
    		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
    		iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
    	}
        // The description needs a loaded TBox. Without one this throws an unchecked exception
        // instead of returning a value.
        if(tbox != null)
	    	return tbox.getConceptDescription(iri);
        else
        	throw new RuntimeException("TBox not ready, cannot extract predicate descriptions");
    }

	@Override
	public List<String> getClassifiedAttributes() {
        return intensionalReasoner.getClassifiedAttributes();
    }

	@Override
	public List<String> getClassifiedChildAttributes(String father) {
        return intensionalReasoner.getClassifiedChildAttributes(father);
    }

	@Override
	public List<String> getClassifiedChildConcepts(String father) {
        return intensionalReasoner.getClassifiedChildConcepts(father);
    }

	@Override
	public List<String> getClassifiedChildRoles(String father) {
        return intensionalReasoner.getClassifiedChildRoles(father);
    }

	@Override
	public List<String> getClassifiedConcepts() {
        return intensionalReasoner.getClassifiedConcepts();
    }

	@Override
	public List<String> getClassifiedRoles() {
        return intensionalReasoner.getClassifiedRoles();
    }

	@Override
	public List<String> getClassIndividuals(String classIri, int limit) {
    	if(!runner.isRunning())
    		throw new RuntimeException("The query runner has not been started yet: class individuals cannot be retrieved!");
		return new LinkedList<String>();
    }

	@Override
	public String getConceptAttributeCount() {
        // The number of attribute names in the TBox alphabet, returned as a string.
        return new Integer(tbox.getAlphabet().getConceptAttributeNames().size()).toString();
	}

	@Override
	public List<String> getConceptAttributeDomain(String attributeName) {
		return intensionalReasoner.getConceptAttributeDomain(attributeName);
	}

	@Override
	public List<OWLClassExpression> getConceptAttributeDomainAsOWLAPIObjects(String attributeName) {
		return intensionalReasoner.getConceptAttributeDomainAsOWLAPIObjects(attributeName);
	}

	@Override
	public String getConceptAttributeInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		// Only positive inclusions whose two sides are both concept attributes are counted.
		// Negative inclusions and mixed pairs are skipped. The count is returned as a decimal
		// string.
		for (IInclusionAssertion inc : incs) 
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if (id instanceof ConceptAttribute && ig instanceof ConceptAttribute)
					count++;
			}
		return new Integer(count).toString();
	}

	@Override
	public List<String> getConceptAttributeRange(String attributeName) {
		return intensionalReasoner.getConceptAttributeRange(attributeName);
	}

	@Override
	public List<String> getConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getConceptAttributeNames())
			list.add(name);
		return list;
	}

	@Override
	public String getConceptCount() {
        return new Integer(tbox.getAlphabet().getConceptNames().size()).toString();
	}

	@Override
	public List<String> getConceptGraphMLLinks(String concept) throws PrefixManagerException {
    	String ns = DomainFactory.extractNamespace(concept);
    	String n = DomainFactory.extractLocalName(concept);
    	PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
    	// The same prefix resolution as for attributes. An unregistered namespace is passed
    	// through unchanged.
    	if(pm.getPrefixes().contains(ns))
    		ns = pm.getNamespace(ns);
    	AtomicConcept test = df.getAtomicConcept(ns, n);
		GraphMLReference[] refs = graphRef.getConceptReferences(test);
		List<String> urls = new LinkedList<String>();
		for (int i = 0; i < refs.length; i++)
			urls.add(refs[i].toStringUrl());
		return urls;
	}

	@Override
	public String getConceptInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		// Only positive inclusions between two atomic concepts are counted. The count is returned
		// as a decimal string, for example "12".
		for (IInclusionAssertion inc : incs)
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if (id instanceof AtomicConcept && ig instanceof AtomicConcept)
					count++;
			}
		return new Integer(count).toString();
	}

	@Override
	public List<String> getConcepts() {
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getConceptNames())
			list.add(name);
		return list;
	}

	@Override
	public String getConsistencyCheckAxiomById(String id) {
    	// Unlike the log, progress and witness getters, this does not check for a null ccthread.
    	// It requires a consistency check thread to exist.
    	return ccthread.getConsistencyCheckAxiomById(id);
    }

	@Override
	public List<String> getConsistencyCheckAxiomsIdByType(int type) {
    	return ccthread.getConsistencyCheckAxiomsIdByType(type);
    }

	@Override
	public Set<String> getConsistencyCheckConstraintsIds() {
    	return ccthread.getConstraintsIDs();
    }

	@Override
	public List<String> getConsistencyCheckLog() {
    	// With no consistency check thread, the getters below return a neutral value: an empty
    	// list, -1 or a message. They do not throw.
    	if (ccthread == null)
			return new LinkedList<String>();
    	return ccthread.getLog();
    }

	@Override
	public int getConsistencyCheckProgress() {
    	// -1 means no consistency check has been created. It is kept apart from any progress value
    	// the thread reports.
    	if (ccthread == null)
			return -1;
    	return ccthread.getProgress();
    }

	@Override
	public String getConsistencyCheckQueryById(String id) {
    	if (ccthread == null)
			return "Consistency check not run yet";
    	return ccthread.getCCQuery(id);
    }

	@Override
	public int getConsistencyCheckThreadState() {
    	if (ccthread == null)
			return -1;
    	return ccthread.getState();
    }

	@Override
	public List<String> getConsistencyCheckWitnesses() {
    	if (ccthread == null) 
			return new LinkedList<String>();
		return ccthread.getWitnesses();
    }

	@Override
	public List<String> getConsistencyCheckWitnessesById(String id) {

		if (ccthread == null) {
			return new LinkedList<String>();
		} else {
			return ccthread.getWitnessesById(id);
		}
	}

	@Override
	public List<String> getConsistencyCheckWitnessesListById(String id) {
    	if (ccthread == null) {
			return null;
		} else {
			return null;
		}
	}

	@Override
	public int getCurrentEQLResultPage(int channel) {
    	return eqlChannels.get(channel).getCurrentResultPage();
    }

	@Override
	public int getCurrentResultPage(int channel) {
    	return channels.get(channel).getCurrentResultPage();
    }

	public int getCurrentResultsPage(String query_id) {
        return 0;
    }

	@Override
	public String getDataPropertyDescription(String iri) throws PrefixManagerException {
    	// The same expansion and TBox requirement as for class descriptions, applied to data
    	// properties.
    	if(DomainFactory.isLocalName(iri)) {
    		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
    		iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
    	}
        if(tbox != null)
	    	return tbox.getAttributeDescription(iri);
        else
        	throw new RuntimeException("TBox not ready, cannot extract predicate descriptions");
    }

	public int getDatasetCreationQueryRPP() {
    	return 1;
    }

	@Override
	public Connection getDataSourceConnection() {
		// Both failures are recorded through setError before being rethrown unchecked. A caller
		// therefore gets the exception, and the error is also stored.
		try {
			return unfolder.getDataSourceManager().getConnection();
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public String getDatasourceName() {
		// This reads the abox field, not onto.getAbox(), which the block lookups use.
		return abox.getDataSourceManager().getJDBCUrl();
	}

	@Override
	public String getDatasourceUsername() {
    	return abox.getDataSourceManager().getJDBCUsername();
    }

	public Collection<IInclusionAssertion> getDeductiveClosure() throws MastroException {
		// Both a TBox and a computed closure must exist. Either one missing is reported as the
		// ontology not being initialized.
		if (tbox == null || closure == null)
			throw new MastroException("Ontology not inited yet");
		return closure;
	}

	@Override
	public String getDenialConstraintCount() {
		return new Integer(tbox.getDenialConstraintAssertions().size()).toString();
	}

	@Override
	public List<String> getDenialConstraints() {
		List<String> list = new ArrayList<String>();
		// Each denial constraint is rendered as the text of its consistency-check UCQ, one string
		// per constraint.
		for (DenialConstraint dc : tbox.getDenialConstraintAssertions()) 
			list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
		return list;
	}

	@Override
	public List<String> getDenialConstraints(String conceptName) {
		// strip the "c:" prefix from concept names
		if (conceptName.startsWith("c:"))
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
		// The name has no "c:" prefix at this point. Only constraints that envolves accepts for
		// this concept are rendered.
		AtomicConcept c = df.getAtomicConcept(conceptName);
		Set<DenialConstraint> dcs = tbox.getDenialConstraintAssertions();
		List<String> list = new ArrayList<String>();
		for (DenialConstraint dc : dcs) {
			if (envolves(dc, c))
				list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
		}
		return list;
	}

	@Override
	public List<String> getDisjointConceptAttributes(String attributeName) {
        return intensionalReasoner.getDisjointConceptAttributes(attributeName);
    }

	@Override
	public List<String> getDisjointConcepts(String conceptName) {
        return intensionalReasoner.getDisjointConcepts(conceptName);
    }

	@Override
	public List<String> getDisjointRoles(String roleName) {
        return intensionalReasoner.getDisjointRoles(roleName);
    }

	@Override
	public IDomainFactory getDomainFactory() {
        return df;
    }

	@Override
	public List<String> getEmptyAttributes() {
        return intensionalReasoner.getEmptyAttributes();
    }

	@Override
	public List<String> getEmptyConcepts() {
        return intensionalReasoner.getEmptyConcepts();
    }

	@Override
	public List<String> getEmptyRoles() {
        return intensionalReasoner.getEmptyRoles();
    }

	@Override
	public String getEQLConstraintCount() {
    	return new Integer(eqlc.size()).toString();
    }

	@Override
	public List<String> getEQLConstraints() {
    	List<String> list = new ArrayList<String>();
		for (EQLQuery c : eqlc) 
			list.add(c.toString());
		return list;
    }

	@Override
	public String getEqlErrorMessage(int ch) {
    	return eqlChannels.get(ch).getErrorMessage();
    }

	@Override
	public int getEQLPageResultSize (int channel){
    	// As with the other EQL channel getters, an unknown channel position throws instead of
    	// returning a default.
    	return eqlChannels.get(channel).getPageSize();
    }

	public Collection<EQLQuery> getEQLQUeries() {
    	return eqlc;
    }

	@Override
	public String getEQLQueryByChannel(int ch) {
    	return eqlChannels.get(ch).getEqlXmlFile();
    }

	@Override
	public int getEQLQueryChannelByID(String id) {
		// This returns the position of the first EQL channel with the id, or -1 if there is none.
		// The position is what the channel-taking EQL methods expect.
		for (int i = 0; i < eqlChannels.size(); i++)
			if (eqlChannels.get(i).getId().equals(id))
				return i;
		return -1;
	}

	@Override
	public String getEQLQueryIDByChannel(int ch) {
		return eqlChannels.get(ch).getId();
	}

	@Override
	public EQLQueryThread getEQLQueryThread(int channel) {
		// An out-of-range channel yields null here, while getEQLQueryIDByChannel and getEQLStatus
		// index the list directly and throw instead.
		if (channel >= getNumberOfEQLQueryChannels())
			return null;
		if (channel < 0)
			return null;

		return eqlChannels.get(channel);
	}

	@Override
	public String getEQLStatus(int ch) {
		return eqlChannels.get(ch).getStatusDescription();
	}

	@Override
	public List<String> getEquivalentConcepts(String conceptName) {
		return intensionalReasoner.getEquivalentConcepts(conceptName);
	}

	/**
	 * The live list is returned, so callers see later errors and any change they make affects this
	 * instance.
	 */
	public List<Throwable> getErrors() {
		return errors;
	}

	@Override
	public String getExpandedUCQQuery(String query)
			throws OBDAReasonerException {
		String ucqString = "";
		try {
			IUnionOfConjunctiveQueries ucq = reformulator
					.reformulate(SparqlUCQParser.parseSparqlUCQ(df, tbox, query));
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			IUnionOfConjunctiveQueries actUcq;
			// Each conjunctive query is wrapped in its own one-query union so ucq2string prints
			// one disjunct per line. The result ends with a newline, and is empty if the
			// reformulation has no queries.
			for (IConjunctiveQuery cq : cqs) {
				actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString = ucqString.concat(QueryParser.ucq2string(actUcq)
						+ "\n");
			}
			return ucqString;
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (InterruptedException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Same expansion as getExpandedUCQQuery, but each disjunct is its own list element with no
	 * newline. InterruptedException is not caught here, so it reaches the caller unwrapped.
	 */
	public List<String> getExpandedUCQQueryList(String query)
			throws OBDAReasonerException, InterruptedException {
		try {
			List<String> refs = new LinkedList<String>();
			IUnionOfConjunctiveQueries ucq = reformulator
					.reformulate(SparqlUCQParser
							.parseSparqlUCQ(df, tbox, query));
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			IUnionOfConjunctiveQueries actUcq;
			for (IConjunctiveQuery cq : cqs) {
				actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				refs.add(QueryParser.ucq2string(actUcq));
			}
			return refs;
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public String getExportedFilePath(int channel) {
		return channels.get(channel).getExportedFilePath();
	}

	@Override
	public String getExportFilePath() {
		return reasonerProperties.getProperty("mastro.export.file.path");
	}

	public String getExportFilePath(String query_id) {
		return null;
	}

	public String getExtendedIri(String predicate)
			throws PrefixManagerException {
		PrefixManager pm = getDomainFactory()
				.getPrefixManager();
		return PrefixManager.getExtendedIRI(IRI.create(predicate), pm);
	}

	@Override
	public List<String> getFillerObjects(String objectPropertyIRI,
			String subjectIRI, int limit) {
		// Callers must start the query runner first; otherwise this throws before doing anything.
		if (!runner.isRunning())
			throw new RuntimeException(
					"The query runner has not been started yet: filler objects for object properties "
							+ "cannot be retrieved!");
		List<String> result = new LinkedList<String>();

		return result;
	}

	@Override
	public List<String> getFillerSubjects(String objectPropertyIRI,
			String objectIRI, int limit) {
		if (!runner.isRunning())
			throw new RuntimeException(
					"The query runner has not been started yet: filler subjects for object properties "
							+ "cannot be retrieved!");
		List<String> result = new LinkedList<String>();

		return result;
	}

	public List<String> getFilteredLog(String filter) {
		List<String> l = new LinkedList<String>();
		List<String> all = logger.getLogMessages();
		String act;
		for (int i = 0; i < all.size(); i++) {
			act = all.get(i);
			// The match is a case-sensitive substring test, so an empty filter keeps every
			// message.
			if (act.contains(filter))
				l.add(act);
		}
		return l;
	}

	@Override
	public List<String> getFilteredLogLines(int start, int size, String filter) {
		List<String> l = new LinkedList<String>();
		// Filtering runs again on every call, so pages reflect log messages added between calls.
		List<String> allFiltered = getFilteredLog(filter);
		String act;
		int s = allFiltered.size();
		// A start past the end gives an empty list, and a window that runs past the end is cut
		// short: with 10 matches, start 8 and size 5 return entries 8 and 9. A negative start
		// fails on get, and a start + size that overflows int skips the loop and returns an empty
		// list.
		for (int i = start; i < start + size; i++) {
			if (i < s) {
				act = allFiltered.get(i);
				l.add(act);
			}
		}
		return l;
	}

	@Override
	public int getFilteredLogSize(String filter) {
		// This must count exactly what getFilteredLog keeps, so that the size agrees with the
		// lines returned by getFilteredLogLines.
		int count = 0;
		List<String> all = logger.getLogMessages();
		String act;
		for (int i = 0; i < all.size(); i++) {
			act = all.get(i);
			if (act.contains(filter))
				count++;
		}
		return count;
	}

	public GraphMLReferenceHandler getGraphRef() {
		return graphRef;
	}

	/**
	 * @return a string containing the number of identification constraints
	 *         loaded from the ontology
	 */
	@Override
	public String getIdentificationConstraintCount() {
		return new String(new Integer(tbox
				.getIdentificationConstraintAssertions().size()).toString());
	}

	/**
	 * @return a list of strings containing the rendered version of the
	 *         identification constraints loaded from the ontology
	 */
	@Override
	public List<String> getIdentificationConstraints() {
		List<String> list = new ArrayList<String>();
		Set<IIdConstraint> ncs = tbox
				.getIdentificationConstraintAssertions();
		for (IIdConstraint ct : ncs) {
			list.add(NewConstraintParser.idc2string(df, this.getOntology()
					.getTbox(), ct));
		}
		return list;
	}

	/**
	 * @return a list of strings containing the rendered version of the
	 *         identification constraints whose idConcept is equal to
	 *         conceptName
	 */
	@Override
	public List<String> getIdentificationConstraints(String conceptName) {
		// possible prefix
		if (conceptName.startsWith("c:"))
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
		AtomicConcept c = df.getAtomicConcept(conceptName);
		Set<IIdConstraint> idcs = tbox
				.getIdentificationConstraintAssertions();
		List<String> list = new LinkedList<String>();
		for (IIdConstraint id : idcs) {
			// Only constraints whose idConcept equals the atomic concept built from this name are
			// kept; an unknown name gives an empty list.
			if (id.getIdConcept().equals(c)) {
				list.add(NewConstraintParser.idc2string(df,
						this.getOntology().getTbox(), id));
			}
		}
		return list;
	}

	@Override
	public String getIndividualDescription(String iri)
			throws PrefixManagerException {
		// Local names are expanded with the prefix manager of DomainFactory.getFactory(), not the
		// df field. Expansion happens before the TBox check, so a PrefixManagerException can come
		// before the "not ready" error.
		if (DomainFactory.isLocalName(iri)) {
			PrefixManager pm = DomainFactory.getFactory()
					.getPrefixManager();
			iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
		}
		if (tbox != null)
			return tbox.getIndividualDescription(iri);
		throw new RuntimeException(
				"TBox not ready, cannot extract individual descriptions");
	}

	@Override
	public List<String> getInferredDisjointConcepts(String conceptName) {
		return intensionalReasoner.getInferredDisjointConcepts(conceptName);
	}

	@Override
	public List<String> getInferredSubAtomicConceptAttributes(
			String attributeName, int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSubAtomicConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubAtomicRoles(String roleName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubAtomicRoles(roleName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubConceptAttributes(String attributeName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSubConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSubConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSubRoles(String roleName, int reasoningMode) {
		return intensionalReasoner.getInferredSubRoles(roleName, reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicConceptAttributes(
			String attributeName, int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicConceptAttributes(
				attributeName, reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperAtomicRoles(String roleName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperAtomicRoles(roleName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperConceptAttributes(String string,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperConceptAttributes(string,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperConcepts(String conceptName,
			int reasoningMode) {
		return intensionalReasoner.getInferredSuperConcepts(conceptName,
				reasoningMode);
	}

	@Override
	public List<String> getInferredSuperRoles(String roleName, int reasoningMode) {
		return intensionalReasoner.getInferredSuperRoles(roleName,
				reasoningMode);
	}

	@Override
	public long getInitializationTime() {
		return inizializationTime;
	}

	public Map<String, List<String>> getOwlDataPropertyToRangeMap() {
		return owlDataPropertyToRangeMap;
	}

	public List<String> getInitMessages() {
		return initMessages;
	}

	public OBDAReasonerInitializerThread getInitThread() {
		// Each call builds a new initializer thread bound to this instance; nothing is cached or
		// reused.
		return new MastroReasonerInitializerThread(this);
	}

	public String getInitThreadDescription() {
		return INIT_THREAD_DESCRIPTION;
	}

	/**
	 * Integer division rounds the percentage down: status 5 gives 500 / 12 = 41, and only status
	 * 12 reaches 100.
	 */
	public int getInitThreadProgress() {
		// percentage of the 12 initialization steps completed
		return INIT_THREAD_STATUS * 100 / OBDAReasonerInitializerThread.INIT_STEP_COUNT;
	}

	public int getInitThreadStatus() {
		return INIT_THREAD_STATUS;
	}

	public JSONObject getInstanceLabelType(String modelID, String iri) {
		Model _queriedModel;
		// An unknown model ID throws instead of returning null; every instance-navigation method
		// below makes the same check.
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceLabelType(iri, _queriedModel);
	}

	public JSONObject getInstanceObjectTrips(String modelID, String iri, int page) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceObjectTrips(iri, _queriedModel,
				page);
	}

	public JSONObject getInstanceObjectTripsGroup(String modelID, String iri) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceObjectTripsGroup(iri,
				_queriedModel);
	}

	public JSONObject getInstanceSubjectTrips(String modelID, String iri, int page) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceSubjectTrips(iri,
				_queriedModel, page);
	}

	public JSONObject getInstanceSubjectTripsGroup(String modelID, String iri) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getInstanceSubjectTripsGroup(iri,
				_queriedModel);
	}

	public boolean containsIri(String modelID, String iri, String ip) {
		Model _queriedModel;
		if (modelIdToJenaModel.containsKey(modelID)) {
			_queriedModel = modelIdToJenaModel.get(modelID);
		} else {
			throw new MastroRuntimeException(
					"There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.containsIri(_queriedModel, iri, ip);
	}

	public OBDAIntensionalReasoner getIntensionalReasoner() {
		return intensionalReasoner;
	}

	@Override
	public IQueryReformulator getIQueryReformulator() {
		return reformulator;
	}

	public IQueryUnfolder getIQueryUnfolder() {
		return unfolder;
	}

	public IUnfolderProcessor getIUnfolderProcessor() {
		return processor;
	}

	public String getJSONConsistencyCheckConstraints() {
		OBDAConsistencyCheckThread thread = getCCThread();
		JSONConsistencyCheckConstraints cons = new JSONConsistencyCheckConstraints();
		// disjointness
		List<String> disjs = thread.getConsistencyCheckAxiomsIdByType(1);
		List<JSONConsistencyCheckConstraint> consDisjList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : disjs) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consDisjList.add(c);
		}
		cons.setDisjointness(consDisjList);
		// functionality
		List<String> functs = thread.getConsistencyCheckAxiomsIdByType(0);
		List<JSONConsistencyCheckConstraint> consFunctList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : functs) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consFunctList.add(c);
		}
		cons.setFunctionalities(consFunctList);
		// deny
		List<String> denies = thread.getConsistencyCheckAxiomsIdByType(2);
		List<JSONConsistencyCheckConstraint> consDenyList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : denies) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consDenyList.add(c);
		}
		cons.setDenials(consDenyList);
		// ids
		List<String> ids = thread.getConsistencyCheckAxiomsIdByType(3);
		List<JSONConsistencyCheckConstraint> consIdcList = new LinkedList<JSONConsistencyCheckConstraint>();
		for (String id : ids) {
			ITBoxAssertion ass = thread.getAssertionById(id);
			JSONConsistencyCheckConstraint c = new JSONConsistencyCheckConstraint();
			c.setId(id);
			c.setAxiom(getCCRenderedString(ass));
			consIdcList.add(c);
		}
		cons.setIdentifications(consIdcList);
		// json object creation
		return new JSONObject(cons).toString();
	}

	public String getJSONConsistencyCheckResult() {
		JSONConsistencyCheckOverallResult res = new JSONConsistencyCheckOverallResult();
		List<JSONConsistencyCheckResult> theList = new LinkedList<JSONConsistencyCheckResult>();
		boolean satisfied;
		List<String> witnesses;
		List<String> queries;
		JSONConsistencyCheckResult act;
		OBDAConsistencyCheckThread thread = getCCThread();
		List<String> ccList = thread.getAssertionCheckedSet();
		String q;
		for (String id : ccList) {
			// Witnesses come from the ccthread field, while the checked IDs and queries come from
			// getCCThread().
			witnesses = ccthread.getWitnessesById(id);
			// No witnesses, whether null or empty, means the constraint holds; any witness marks
			// it violated.
			satisfied = (witnesses == null || witnesses.size() == 0);
			queries = new LinkedList<String>();
			q = thread.getCCQuery(id);
			// Each result carries exactly one query, the one the consistency check ran for that
			// assertion.
			queries.add(q);
			act = new JSONConsistencyCheckResult();
			act.setId(id);
			act.setViolated(!satisfied);
			act.setWitnesses(witnesses);
			act.setQueries(queries);
			theList.add(act);
		}
		res.setResults(theList);
		return new JSONObject(res).toString();
	}

	public String getJSONConsistencyCheckStatus() {
		OBDAConsistencyCheckThread thread = getCCThread();
		JSONConsistencyCheckOverallStatus status = new JSONConsistencyCheckOverallStatus();
		List<JSONConsistencyCheckStatus> theList = new LinkedList<JSONConsistencyCheckStatus>();
		JSONConsistencyCheckStatus act;
		List<String> ccList = thread.getAssertionCheckedSet();
		// One status entry per checked assertion, in the order getAssertionCheckedSet returns.
		for (String id : ccList) {
			act = new JSONConsistencyCheckStatus();
			act.setId(id);
			act.setStatus(thread.getAssertionStatus(id));
			theList.add(act);
		}
		status.setStatus(theList);
		return new JSONObject(status).toString();
	}

	/**
	 * Return a predicate documentation page as a JSON string
	 * 
	 * @param predicateIri
	 *            the predicate iri
	 * @param predicateType
	 *            the predicate type (0 = concept, 1 = role, 2 = attribute)
	 */
	public String getJSONOntologyDocumentationPage(String predicateIri,
			int predicateType) {
		// Type codes are 0 for concept, 1 for role, 2 for attribute. JSON and prefix errors are
		// wrapped with the IRI and their cause kept.
		if (predicateType == CONCEPT)
			try {
				return createJSONConceptDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}
		if (predicateType == ROLE)
			try {
				return createJSONRoleDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}
		if (predicateType == ATTRIBUTE)
			try {
				return createJSONAttributetDocumentationPage(predicateIri);
			} catch (JSONException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			} catch (PrefixManagerException e) {
				throw new RuntimeException(
						"Cannot build predicate documentation page for "
								+ predicateIri, e);
			}

		// Any other type code is rejected here instead of returning an empty page.
		throw new RuntimeException("Cannot build predicate documentation page for "
						+ predicateIri);
	}

	// predicateType: 0 = concept, 1 = role, 2 = attribute
	public String getJSONOntologyDocumentationPageWithExpressions(final String predicateIri, final int predicateType) {

		// Any predicateType other than 0, 1 or 2 falls through to the final throw, which carries
		// no cause. Each branch wraps checked exceptions in a RuntimeException that names the IRI.
		if (predicateType == CONCEPT) {
			try {
				// Concepts use the page builder without "WithExpressions", unlike roles and
				// attributes.
				return createJSONConceptDocumentationPage(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		} else if (predicateType == ROLE) {
			try {
				return createJSONRoleDocumentationPageWithExpressions(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonGenerationException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonMappingException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final IOException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		} else if (predicateType == ATTRIBUTE) {
			try {
				return createJSONAttributeDocumentationPageWithExpressions(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonGenerationException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonMappingException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final IOException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		}

		throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri);

	}

	public String getLastInitMessage() {
		// Throws IndexOutOfBoundsException when no init message has been recorded yet, because the
		// index becomes -1.
		return initMessages.get(initMessages.size() - 1);
	}

	@Override
	public String getLog() {
		// Only this method tolerates a missing logger. getLogLines and getLogSize dereference it
		// directly, so they need a logger attached first.
		if (logger != null) {
			return logger.getLog();
		} else {
			return "LOGGER_NOT_ATTACHED";
		}
	}

	public Logger getLogger() {
		return logger2;
	}

	@Override
	public String getLogLineById(final String id) {
		return ccthread.getLogLineById(id);
	}

	@Override
	public List<String> getLogLines(final int start, final int size) {
		// Returns at most size lines starting at start and stops at the end of the log. A size of
		// zero or less gives an empty list. A negative start reaches logs.get with a negative
		// index and throws.
		final List<String> lines = new LinkedList<String>();
		final List<String> logs = logger.getLogMessages();
		for (int i = start; i < start + size; i++) {
			if (i < logs.size()) {
				lines.add(logs.get(i));
			} else {
				break;
			}
		}
		return lines;
	}

	@Override
	public int getLogSize() {
		return logger.getLogMessages().size();
	}

	public String getManagedPrefixes() {
		return getPrefixes();
	}

	@Override
	public String getMapping(final String id) {
		// The result is the first assertion whose ID equals id. An unknown ID throws rather than
		// returning null.
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();
			for (int i = 0; i < maps.size(); i++) {
				if (maps.get(i).getID().equals(id)) {
					final JSONObject o = new JSONObject(JSONUtils.getJSONMappingAssertion(maps.get(i)));
					return o.toString();
				}
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID " + id);
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	@Override
	public String getMappingCount() {
		return (new Integer(unfolder.getMappingNumber())).toString();
	}

	@Override
	public String getMappingDefinedByTemplates(final String id) {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();
			for (int i = 0; i < maps.size(); i++) {
				if (maps.get(i).getID().equals(id)) {
					final JSONObject o = new JSONObject(JSONUtils.getJSONTemplateMappingAssertion(maps.get(i)));
					return o.toString();
				}
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID " + id);
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	public String getMappingRewriting(final String query_id) {
		return null;
	}

	@Override
	public List<OBDAMapping> getMappings(final String baseUrl) {
		// The QueryUnfolder and QueryOptimizedUnfolder branches read GAV mappings. The rewriter
		// branch also needs its primitive views. Any other unfolder type throws.
		if (unfolder instanceof QueryUnfolder) {
			final QueryUnfolder u = (QueryUnfolder) unfolder;
			return getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryOptimizedUnfolder) {
			final QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
			return getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryMappingRewriter) {
			final QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			return getMappings(u.getIOntologyPredicateMappings(), u.getPrimitiveViews(), baseUrl);
		} else {
			throw new UnsupportedOperationException("getMappings for QueryMappingRewriter not implemented yet!");
		}
	}

	/*
	 * Keeps the mappings whose head contains the filter as the name of a
	 * predicate, i.e. followed by an opening parenthesis.
	 */
	@Override
	public List<OBDAMapping> getMappings(final String baseUrl, final String filter) {
		List<OBDAMapping> mapps = null;

		if (unfolder instanceof QueryUnfolder) {
			final QueryUnfolder u = (QueryUnfolder) unfolder;
			mapps = getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryOptimizedUnfolder) {
			final QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
			mapps = getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryMappingRewriter) {
			final QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			mapps = getMappings(u.getIOntologyPredicateMappings(), u.getPrimitiveViews(), baseUrl);
		} else {
			throw new UnsupportedOperationException("getMappings for " + unfolder.getClass().getName() + " not implemented yet!");
		}

		// The head is prefixed with "#" so that a predicate at the very start of the head matches
		// the same way as one after a comma. For example, the head "A(x), B(x,y)" becomes "#A(x),
		// B(x,y)". Filter "A" then matches "#A(" and filter "B" matches ", B(". Requiring "#" or a
		// comma before the name and "(" after it keeps filter "B" from matching "AB(x)" or
		// "B2(x)".
		final List<OBDAMapping> filtered = new LinkedList<OBDAMapping>();
		for (final OBDAMapping m : mapps) {
			final String head = "#" + m.getHead();
			if (head.contains("#" + filter + "(")) {
				filtered.add(m);
				// continue keeps a mapping from being added twice when more than one pattern
				// matches.
				continue;
			}
			if (head.contains("," + filter + "(")) {
				filtered.add(m);
				continue;
			}
			if (head.contains(", " + filter + "(")) {
				filtered.add(m);
				continue;
			}
			if (head.contains("," + filter + " (")) {
				filtered.add(m);
				continue;
			}
			if (head.contains(", " + filter + " (")) {
				filtered.add(m);
				continue;
			}
		}
		return filtered;
	}

	@Override
	public String getMappingsABoxType() {
		if (onto != null) {
			// Reports the implementation class name of the ontology's ABox. The placeholder text
			// is returned while no ontology is set.
			return onto.getAbox().getClass().getName();
		}
		return "Not specified yet";
	}

	@Override
	public String getMappingsIds() {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();

			final List<JSONMappingId> ids = new LinkedList<JSONMappingId>();
			for (final MappingAssertion map : maps) {
				final JSONMappingId id = new JSONMappingId();
				id.setId(map.getID());
				ids.add(id);
			}

			final JSONMappingsIdsList l = new JSONMappingsIdsList();
			l.setIds(ids);

			final JSONObject o = new JSONObject(l);

			return o.toString();
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	@Override
	public String getMappingsPredicateTree() {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();

			final JSONObject o = JSONUtils.getJSONMappingIndex(maps);
			return o.toString();
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the attribute specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByAttribute(final String attributeName, final int axiomType, final boolean formatted) {

		// 0: inclusions, 1: disjointness, 2: functionality
		if (axiomType == INCLUSION_ASSERTION || axiomType == DISJOINTNESS_ASSERTION || axiomType == FUNCTIONALITY_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (attributeOwlAxiom.containsKey(attributeName)) {
				final List<String> act = attributeOwlAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == INCLUSION_ASSERTION) {
						// Matching ignores leading whitespace and case, but the stored text is
						// returned unchanged. The prefixes are mutually exclusive, so each axiom
						// is added at most once.
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subdatapropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DISJOINTNESS_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("disjointdataproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == FUNCTIONALITY_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("functionaldataproperty(")) {
							ret.add(ax);
						}
					}
				}
			}
			// Escapes the text for markup in this order. For example, "<a##b>" becomes
			// "&lt;a##b>", then "&lt;a##[[b>", then "&lt;a##[[b]]&gt;". Every ">" gains "]]"
			// whether or not a "##" came before it. Reordering the steps changes which characters
			// get wrapped.
			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == EQL_ASSERTION || axiomType == DENIAL_ASSERTION || axiomType == IDENTIFICATION_ASSERTION) {
			// 3: keys, 4: denials, 5: EQL constraints
			final List<String> ret = new LinkedList<String>();
			// Types 3, 4 and 5 select keyfor(, deny( and eqlc( axioms respectively.
			if (attributeNonOwlAxiom.containsKey(attributeName)) {
				final List<String> act = attributeNonOwlAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == IDENTIFICATION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DENIAL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == EQL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the concept specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByConcept(final String conceptName, final int axiomType, final boolean formatted) {

		// Type 2 is accepted, but no concept prefix is tested for it, so it always yields an empty
		// list.
		if (axiomType == INCLUSION_ASSERTION || axiomType == DISJOINTNESS_ASSERTION || axiomType == FUNCTIONALITY_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (conceptOwlAxiom.containsKey(conceptName)) {
				final List<String> act = conceptOwlAxiom.get(conceptName);
				// Unlike the DL-Lite variant, this loop has no null check, so a null entry in the
				// list throws NullPointerException at trim().
				for (final String ax : act) {
					if (axiomType == INCLUSION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DISJOINTNESS_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("disjointclasses(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == EQL_ASSERTION || axiomType == DENIAL_ASSERTION || axiomType == IDENTIFICATION_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (conceptNonOwlAxiom.containsKey(conceptName)) {
				final List<String> act = conceptNonOwlAxiom.get(conceptName);
				for (final String ax : act) {
					if (axiomType == IDENTIFICATION_ASSERTION) {

						// For concepts, type 3 also returns subclassof( axioms stored in the
						// non-OWL map, together with keyfor( axioms.
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DENIAL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == EQL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the role specified as first parameter and of a type equals to specified
	 * by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByRole(final String roleName, final int axiomType, final boolean formatted) {

		// Role axioms use the object-property forms, while attributes use the data-property forms.
		// subclassof( is accepted for both.
		if (axiomType == INCLUSION_ASSERTION || axiomType == DISJOINTNESS_ASSERTION || axiomType == FUNCTIONALITY_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (roleOwlAxiom.containsKey(roleName)) {
				final List<String> act = roleOwlAxiom.get(roleName);
				for (final String ax : act) {
					if (axiomType == INCLUSION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subobjectpropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DISJOINTNESS_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("disjointobjectproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == FUNCTIONALITY_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("functionalobjectproperty(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == EQL_ASSERTION || axiomType == DENIAL_ASSERTION || axiomType == IDENTIFICATION_ASSERTION) {

			final List<String> ret = new LinkedList<String>();
			if (roleNonOwlAxiom.containsKey(roleName)) {
				final List<String> act = roleNonOwlAxiom.get(roleName);
				for (final String ax : act) {
					if (axiomType == IDENTIFICATION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DENIAL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == EQL_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the attribute specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroDLLiteAxiomsByAttribute(final String attributeName, final int axiomType, final boolean formatted) {

		// Only types 0 to 2 exist for DL-Lite axioms. Types 3 to 5, which are valid for
		// getMastroAxiomsByAttribute, throw here.
		if (axiomType == INCLUSION_ASSERTION || axiomType == DISJOINTNESS_ASSERTION || axiomType == FUNCTIONALITY_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (attributeDLLiteAxiom.containsKey(attributeName)) {
				final List<String> act = attributeDLLiteAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == INCLUSION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subdatapropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DISJOINTNESS_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("disjointdataproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == FUNCTIONALITY_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("functionaldataproperty(")) {
							ret.add(ax);
						}
					}
				}
			}
			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite attribute axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the concept specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroDLLiteAxiomsByConcept(final String conceptName, final int axiomType, final boolean formatted) {

		// As with getMastroAxiomsByConcept, type 2 is accepted but always returns an empty list.
		// Types 3 to 5 throw.
		if (axiomType == INCLUSION_ASSERTION || axiomType == DISJOINTNESS_ASSERTION || axiomType == FUNCTIONALITY_ASSERTION) {
			final List<String> ret = new LinkedList<String>();
			if (conceptDLLiteAxiom.containsKey(conceptName)) {
				final List<String> act = conceptDLLiteAxiom.get(conceptName);
				for (final String ax : act) {
					// Null entries in the DL-Lite concept lists are skipped here instead of
					// failing at trim().
					if (ax == null) {
						continue;
					}
					if (axiomType == INCLUSION_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
					}
					if (axiomType == DISJOINTNESS_ASSERTION) {
						if (ax.trim().toLowerCase().startsWith("disjointclasses(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite concept axiom type");
	}


	@Override
	public List<String> getMastroDLLiteAxiomsByRole(String roleName, int axiomType, boolean formatted) {
		// Role axiom types: 0 is subclass, subproperty, domain and range axioms; 1 is
		// disjointness; 2 is functionality. Any other value throws before any lookup.
		if (axiomType != INCLUSION_ASSERTION &&
				axiomType != DISJOINTNESS_ASSERTION &&
				axiomType != FUNCTIONALITY_ASSERTION) {
			throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite roles axiom type");
		}
		List<String> ret = new LinkedList<String>();
		if (roleDLLiteAxiom.containsKey(roleName)) {
			List<String> act = roleDLLiteAxiom.get(roleName);
			for (String ax : act) {
				if (axiomType == INCLUSION_ASSERTION) {
					// Prefixes are matched on the trimmed, lowercased text, so "SubClassOf(" and
					// "subclassof(" both match. The untrimmed original string is what gets added.
					if (ax.trim().toLowerCase().startsWith("subclassof(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("subobjectpropertyof(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
						ret.add(ax);
					}
					if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
						ret.add(ax);
					}
				}
				if (axiomType == DISJOINTNESS_ASSERTION) {
					if (ax.trim().toLowerCase().startsWith("disjointobjectproperties(")) {
						ret.add(ax);
					}
				}
				if (axiomType == FUNCTIONALITY_ASSERTION) {
					if (ax.trim().toLowerCase().startsWith("functionalobjectproperty(")) {
						ret.add(ax);
					}
				}
			}
		}
		// escape angle brackets as HTML entities
		List<String> ret2 = new LinkedList<String>();
		for (String r : ret) {
			r = r.replace("<", "&lt;");
			// Worked example: "<a##b>" becomes "&lt;a##[[b]]&gt;". Every "##" gets "[[" after it
			// and every ">" gets "]]" before it, each counted separately.
			r = r.replace("##", "##[[");
			r = r.replace(">", "]]&gt;");
			ret2.add(r);
		}
		return ret2;

	}


	@Override
	public List<String> getNonOwlAxiomsByConcept(String conceptName) {
		// An unknown name gives a new empty list each call, not a shared one.
		if (conceptNonOwlAxiom.containsKey(conceptName)) {
			return conceptNonOwlAxiom.get(conceptName);
		}
		return new LinkedList<String>();	
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByConceptAttribute(java.lang.String)
	 */
	@Override
	public List<String> getNonOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeNonOwlAxiom.containsKey(attributeName)) {
			return attributeNonOwlAxiom.get(attributeName);
		}
		return new LinkedList<String>();
	}

	@Override
	public List<String> getNonOwlAxiomsByRole(String roleName) {
		if (roleNonOwlAxiom.containsKey(roleName)) {
			return roleNonOwlAxiom.get(roleName);
		}
		return new LinkedList<String>();
	}
	@Override
	public int getNumberOfEQLQueryChannels() {
		// Counts only the non-null slots, so the count can be smaller than the list size.
		int count = 0;
		for (EQLQueryThread thread: eqlChannels) {
			if (thread != null) {
				count++;
			}
		}
		return count;
	}
	@Override
	public int getNumberOfQueryChannels() {
		int count = 0;
		for (OBDAQueryThread thread: channels) {
			if (thread != null) {
				count++;
			}
		}
		return count;

	}

	public IOBDAQueryMonitor getOBDAQueryMonitor() {
		return obdaQueryMonitor;
	}

	public OBDAQueryRunner getOBDAQueryRunner() {
		return runner;
	}

	/**
	 * Builds a new specification on every call from the paths last loaded. Properties rejects null
	 * values, so this throws until both paths are set.
	 */
	@Override
	public OBDASpecification getOBDASPecification() {
		//get the path and return
		OBDASpecification spec = new OBDASpecification();
		Properties prop = new Properties();
		prop.put("input.file.tbox", tboxFilePathLoaded);
		prop.put("input.file.mappings", aboxFilePathLoaded);
		spec.setProperties(prop);
		return spec;
	}

	/**
	 * Unknown model IDs throw instead of returning an empty page. The same rule applies to the two
	 * methods below.
	 */
	public JSONObject getObjectPredicatePage(String modelID, String object, String predicate, int page) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePage(object, predicate, queriedModel, page);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}

	}

	public int getObjectPredicatePageNumber(String modelID, String object, String predicate) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePageNumber(object, predicate, queriedModel);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}
	}

	public JSONObject getObjectPredicatePageType(String modelID, String object, String type, String predicate, int page) {
		if (modelIdToJenaModel.containsKey(modelID)) {
			Model queriedModel = modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.getObjectPredicatePageType(object, predicate, type, queriedModel, page);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID); 
		}
	}

	@Override
	public String getObjectPropertyDescription(String iri) throws PrefixManagerException {
		// Local names are expanded with the global factory's prefix manager before the TBox
		// lookup.
		if (DomainFactory.isLocalName(iri)) {
			PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
			iri = PrefixManager.getExtendedIRI(IRI.create(iri), pm);
		}
		// Without a TBox this always throws, even after the name was expanded.
		if (tbox != null) {
			return tbox.getRoleDescription(iri);
		}
		throw new RuntimeException("TBox not ready, cannot extract predicate descriptions");
	}
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOntology()
	 */
	@Override
	public IOntology getOntology() {
		return onto;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOntologyName()
	 */
	@Override
	public String getOntologyName() {
		return "ONTOLOGY_NAME";
	}

	/**
	 * predicateType uses the codes that getPredicateType returns: 0 class, 1 object property, 2
	 * data property. The IRI is expanded with this instance's factory, not the global one.
	 */
	public String getOntologyPredicateDescription(String predicateIri, int predicateType) throws PrefixManagerException {
		predicateIri = PrefixManager.getExtendedIRI(IRI.create(predicateIri), df.getPrefixManager());
		switch (predicateType) {
		case CONCEPT:
			return getClassDescription(predicateIri);
		case ROLE:
			return getObjectPropertyDescription(predicateIri);
		case ATTRIBUTE:
			return getDataPropertyDescription(predicateIri);
		default:
			throw new RuntimeException("Cannot recognize predicate type " + predicateType);
		}
	}

	public List<OBDAOntologyPredicateMapping> getOntologyPredicateMappings() {
		List<OBDAOntologyPredicateMapping> out = new LinkedList<OBDAOntologyPredicateMapping>();
		// Only a QueryMappingRewriter can list mappings. Any other unfolder, including none, gets
		// an empty list.
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getOntologyPredicateMappings is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getOntologyPredicateMappings is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<IOntologyPredicateMapping> it = u.getIOntologyPredicateMappings().iterator();
			while (it.hasNext()) {
				IOntologyPredicateMapping current = it.next();
				// Mapping kinds are tested one after another, so a mapping of any other kind is
				// silently left out.
				if (current instanceof PrimitiveConceptMapping) {
					PrimitiveConceptMapping p = (PrimitiveConceptMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveRoleMapping) {
					PrimitiveRoleMapping p = (PrimitiveRoleMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveConceptAttributeMapping) {
					PrimitiveConceptAttributeMapping p = (PrimitiveConceptAttributeMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
				if (current instanceof PrimitiveBlockMapping) {
					PrimitiveBlockMapping p = (PrimitiveBlockMapping) current;
					out.add(new OntologyPredicateMappingBean(p.getHead().toString(), p.getBody().toString()));
				}
			}
			return out;
		}
		return out;
	}


	public String getOntologyRewriting(String query_id) {
		return null;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConcept(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByConcept(String conceptName) {
		if (conceptOwlAxiom.containsKey(conceptName)) {
			return conceptOwlAxiom.get(conceptName);
		}
		return new LinkedList<String>();	
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConceptAttribute(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeOwlAxiom.containsKey(attributeName)) {
			return attributeOwlAxiom.get(attributeName);
		}
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByRole(java.lang.String)
	 */
	@Override
	public List<String> getOwlAxiomsByRole(String roleName) {
		if (roleOwlAxiom.containsKey(roleName)) {
			return roleOwlAxiom.get(roleName);
		}
		return new LinkedList<String>();
	}

	public OWLOntology getOwlOntology() {
		return owlOntology;
	}

	@Override
	public int getPageResultSize(int channel) {
		// A bad channel index throws IndexOutOfBoundsException here. getQueryThread returns null
		// instead.
		return channels.get(channel).getPageResultSize();
	}
	@Override
	public int getPredicateType(String name) {
		try {
			// Alphabet type codes 0, 2 and 3 become the public codes 0, 1 and 2. The first match
			// wins, in the order class, role, attribute.
			if (onto.getTbox().getAlphabet().checkType(name, OntologyAlphabet.CONCEPT)) {
				return 0;
			}
			if (onto.getTbox().getAlphabet().checkType(name, OntologyAlphabet.ROLE)) {
				return 1;
			}
			if (onto.getTbox().getAlphabet().checkType(name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
				return 2;
			}
		} catch (OntologyAlphabetException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", e.getMessage() + "");
		}
		MastroRuntimeException e = new MastroRuntimeException("[ERROR] cannot resolve predicate type for " + name);
		this.setError(e);
		throw e;
	}

	public String getPrefixes() {
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		List<JSONPrefix> prefixes = new LinkedList<JSONPrefix>();
		Set<String> ps = pm.getPrefixes();
		for (String p : ps) {
			// A prefix whose namespace cannot be resolved is printed and left out of the JSON. The
			// other prefixes are still returned.
			try {
				JSONPrefix prefix = new JSONPrefix();
				prefix.setPrefix(p);
				prefix.setNamespace(pm.getNamespace(p));
				prefixes.add(prefix);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}

		}
		JSONPrefixList pl = new JSONPrefixList();
		pl.setPrefixes(prefixes);
		return new JSONObject(pl).toString();
	}

	public List<OBDAPrimitiveView> getPrimitiveViews() {
		List<OBDAPrimitiveView> out = new LinkedList<OBDAPrimitiveView>();
		// Same unfolder rule as getOntologyPredicateMappings: it throws for the two unsupported
		// unfolders and returns an empty list for any other type.
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPrimitiveViews is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPrimitiveViews is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveView> it = u.getPrimitiveViews().iterator();
			while (it.hasNext()) {
				PrimitiveView current = it.next();
				out.add(new PrimitiveViewBean(current.getPViewHead().toString(), current.getSqlQuery()));
			}
			return out;
		}
		return out;
	}

	@Override
	public Properties getProperties() {
		// Returns the live Properties object, not a copy.
		return reasonerProperties;
	}

	public String getPropertiesFilePath() {
		return propertiesFilePath;
	}

	public List<OBDAPVDisjointnessAssertion> getPVDisjointnessAssertions() {
		List<OBDAPVDisjointnessAssertion> out = new LinkedList<OBDAPVDisjointnessAssertion>();
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveViewDisjointnessAssertion> it = u.getPrimitiveViewDisjointnessAssertions().iterator();
			while (it.hasNext()) {
				PrimitiveViewDisjointnessAssertion current = it.next();
				// The bean is filled with the included view's name and index first, then the
				// including view's name and index.
				out.add(new PVDisjointnessAssertionBean(current.getIncluded().getName(), current.getIncluded().getIndex(), current.getIncluding().getName(),current.getIncluding().getIndex()));
			}
			return out;
		}
		return out;
	}

	public List<OBDAPVInclusionAssertion> getPVInclusionAssertions() {
		List<OBDAPVInclusionAssertion> out = new LinkedList<OBDAPVInclusionAssertion>();
		if (unfolder instanceof QueryUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryOptimizedUnfolder) {
			throw new UnsupportedOperationException("getPVInclusionAssertions is implemented only for QueryMappingRewriter!");
		}
		if (unfolder instanceof QueryMappingRewriter) {
			QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			Iterator<PrimitiveViewInclusionAssertion> it = u.getPrimitiveViewInclusionAssertions().iterator();
			while (it.hasNext()) {
				PrimitiveViewInclusionAssertion current = it.next();
				out.add(new PVInclusionAssertionBean(current.getIncluded().getName(), current.getIncluded().getIndex(), current.getIncluding().getName(),current.getIncluding().getIndex()));
			}
			return out;
		}
		return out;
	}

	public String getQueryCatalogByUser(String user) throws JsonGenerationException, JsonMappingException, IOException {
		JSONUserQueryCatalog jsonUserQueryCatalog = null;
		// If several catalogs share the user, the last one wins. If none matches, Jackson
		// serializes null, and the result is the string "null".
		for(JSONUserQueryCatalog act:jsonQueryCatalog.getUserCatalogs()) if(user.equals(act.getUser())) jsonUserQueryCatalog = act;
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();
		m.writeValue( stringEmp, jsonUserQueryCatalog);
		return stringEmp.toString();
	}

	@Override
	public int getQueryChannelByID(String id) {
		// Linear scan. The first channel with this ID wins, and -1 means no channel has it.
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getQueryChannelId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getQueryCode(String id) {
		return queryManager.getQueryCode(id);
	}

	@Override
	public String getQueryCodeByChannel(int channel) {
		return channels.get(channel).getQueryCode();
	}

	@Override
	public String getQueryDescription(String id) {
		return queryManager.getQueryDescription(id);
	}

	public String getQueryEvaluationState(String query_id) {
		return null;
	}

	public String getQueryExpansionState(String query_id) {
		return null;
	}

	public String getQueryFirstUnfoldingState(String query_id) {
		return null;
	}

	public List<String> getQueryHead(String query_id) {
		return null;
	}

	@Override
	public String getQueryIDByChannel(int ch) {
		return channels.get(ch).getQueryChannelId();
	}

	@Override
	public List<String> getQueryIds() {
		return queryManager.getQueryIds();
	}

	public int getQueryIdsCount() {
		return 0;
	}

	public String getQueryInfo(String query_id) {
		return null;
	}

	public List<String> getQueryInfos() {
		return null;
	}

	public String getQueryOptimizerState(String query_id) {
		return null;
	}

	public int getQueryQidById(String query_id) {
		return 0;
	}

	public String getQuerySecondUnfoldingState(String query_id) {
		return null;
	}

	public String getQueryState(String query_id) {
		return null;
	}

	@Override
	public OBDAQueryThread getQueryThread(int channel) {
		// Out-of-range indices give null instead of an exception. The upper bound is the non-null
		// channel count.
		if (channel >= getNumberOfQueryChannels())
			return null; // bad index
		if (channel < 0)
			return null;
		return channels.get(channel);
	}

	public QuontoCoreInstance getQuonto() {
		return quonto;
	}

	public String getRDFDatasetCreationQueryCatId() {
		return "rdf_dataset_cr";
	}

	public String getRDFDatasetPath(String datasetIRI) {
		// Before the manager is initialized, the caller gets a JSON error object with result 1
		// instead of a path. Both cases come back as a plain string.
		if (!rdfDatasetCreationManagerInitialized) {
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();			
		}
		return rdfDatasetManager.getRDFDatasetPath(datasetIRI);
	}

	public String[] getRDFManagedSintaxLangs() {
		return RDFDatasetCreationManager.getRDFMangedSintaxLangs();
	}

	@Override
	public QueryReformulator getReformulator() {
		// Always throws; no reformulator is exposed through this method.
		throw new UnsupportedOperationException("getReformulator method not supported in PropertiesMastroOntologyAPI: use getIQueryReformulator!");
	}


	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantMandatoryAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantMandatoryAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantMandatoryRoles(String conceptName) {
		return  intensionalReasoner.getRelevantMandatoryRoles(conceptName);
	}


	@Override
	public List<String> getRelevantOptionalAttributes(String conceptName) {
		return  intensionalReasoner.getRelevantOptionalAttributes(conceptName);
	}


	@Override
	public List<String> getRelevantOptionalRoles(String conceptName) {
		return  intensionalReasoner.getRelevantOptionalRoles(conceptName);
	}


	@Override
	public List<String> getRelevantRoles(String conceptName) {
		return intensionalReasoner.getRelevantRoles(conceptName);
	}


	/**
	 * An unknown model ID raises MastroRuntimeException rather than reaching the navigation code
	 * with a null model.
	 */
	public String getResource(String iri, String modelID, String lang) {
		
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getResource(iri, queriedModel, lang);
	}

	public int getResultsPerPageSize(String query_id) {
		return 0;
	}

	
	@Override
	public String getRoleCount() {
		// The role count is returned as a decimal string.
		return (new Integer(tbox.getAlphabet().getRoleNames().size())).toString();
	}

	@Override	
	public List<String> getRoleDomain(String roleName) {
		return intensionalReasoner.getRoleDomain(roleName);
	}

	@Override
	public List<OWLClassExpression> getRoleDomainAsOWLAPIObjects(String roleName) {
		return intensionalReasoner.getRoleDomainAsOWLAPIObjects(roleName);
	}

	@Override
	public List<String> getRoleGraphMLLinks(String role) throws PrefixManagerException  {
		 
		// splits the role name and resolves a known prefix to its full namespace,
		// so that the role can be searched in the references structure
		String ns = DomainFactory.extractNamespace(role);
		String n = DomainFactory.extractLocalName(role);
		
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		// Only a registered prefix is expanded; any other namespace is used as given.
		if(pm.getPrefixes().contains(ns))
			ns = pm.getNamespace(ns);
		
		AtomicRole test = df.getAtomicRole(ns, n);
		GraphMLReference refs[] = graphRef.getRoleReferences(test);
		List<String> urls = new LinkedList<String>();
		// A role with no GraphML references yields an empty list.
		for (int i=0; i<refs.length; i++) {
			urls.add(refs[i].toStringUrl());
		}
		return urls;
	}



	
	@Override
	public String getRoleInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		// looks inside the set of inclusions.
		for (IInclusionAssertion inc: incs) {
			// considers positive inclusion only
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				// role inclusion
				if (id instanceof AtomicRole && ig instanceof AtomicRole) {
					count++;
				}
			}
		}
		// Returned as a decimal string; "0" when there are no role inclusions.
		return (new Integer(count)).toString();
	}



	@Override	
	public List<String> getRoleRange(String roleName) {
		return intensionalReasoner.getRoleRange(roleName);
	}

	@Override
	public List<OWLClassExpression> getRoleRangeAsOWLAPIObjects(String roleName) {
		return intensionalReasoner.getRoleRangeAsOWLAPIObjects(roleName);
	}

	@Override
	public List<String> getRoles() {
		List<String> list = new ArrayList<String>();
		for (String name: tbox.getAlphabet().getRoleNames()) {
			list.add(name);
		}
		return list;
	}

	@Override	
	public List<String> getRootAtomicConceptAttributes() {
		return intensionalReasoner.getRootAtomicConceptAttributes();
	}
	
	@Override		
	public List<String> getRootAtomicConcepts() {
		return intensionalReasoner.getRootAtomicConcepts();
	}
	
	@Override	
	public List<String> getRootAtomicRoles() {
		return intensionalReasoner.getRootAtomicRoles();
	}
	
	@Override	
	public List<String> getRootEquivalentAttributes() {
		return intensionalReasoner.getRootEquivalentAttributes();
	}
	
	@Override	
	public List<String> getRootEquivalentConcepts() {
		return intensionalReasoner.getRootEquivalentConcepts();
	}
	
	@Override	
	public List<String> getRootEquivalentRoles() {
		return intensionalReasoner.getRootEquivalentRoles();
	}

	public List<List<String>> getRows(String query_id, int page_number) {
		return null;
	}

	public String getShortIri(String predicate) throws PrefixManagerException {
		PrefixManager pm = getDomainFactory().getPrefixManager();
		return PrefixManager.getShortIRI(IRI.create(predicate), pm);
	}

	@Override
	public String getSourceDatabaseSchema() {
		// Mapping aboxes return the stored schema field. A direct mapping abox asks its data
		// source manager, and on SQLException it logs and returns null. Any other abox kind is
		// rejected.
		if (abox instanceof NewGAVMappingABox || abox instanceof MappingRewriterABox) {
			return schema;
		}
		else if (abox instanceof DirectMappingABox) {
			String schema = null;
			try {
				schema = ( (DirectMappingABox) abox ).getDataSourceManager().getSchemaDbName();
			} catch (SQLException e) {
				addLogMessage("Warning; cannot find schema for ABOX " + aboxFilePathLoaded.getClass().getName());
				e.printStackTrace();
			}
			return schema; 
		}
		else {
			throw new UnsupportedOperationException("getSourceDatabaseSchema not supported for " + abox.getClass());
		}
	}

	@Override
	public String getSourceName() {
		return getIUnfolderProcessor().getDataSourceName();
	}

	@Override
	public String[] getSourceSpecificationByName(String dataSourceName) throws QuOntoReformulatorException{
		return getIUnfolderProcessor().getSourceSpecificationByName(dataSourceName);
	}

	@Override
	public String[][] getSourceSpecificationsList() throws QuOntoReformulatorException{
		return getIUnfolderProcessor().getDataSourceSpecificationsList();
	}
	
	@Override
	public ResultSet getSourceTables() throws SQLException {
		ResultSet tables;
		String schema = getSourceDatabaseSchema();
		// JDBC treats "%" as a match-all pattern, so a null or blank schema lists tables from
		// every schema.
		if (schema == null || schema.trim().equals("")) {
			schema = "%";
		}
		try {
			Connection conn = unfolder.getDataSourceManager().getConnection();
			DatabaseMetaData dbmd = conn.getMetaData();
			// Only TABLE and VIEW entries are listed. The returned ResultSet is read through the
			// open connection, so the caller reads and closes it.
			tables = dbmd.getTables(conn.getCatalog(), schema, "%", new String[] { "TABLE", "VIEW" });
			
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	
		return tables;
	}

	@Override
	public String[][] getSparqlQueryTargetList(String query)
	{
		org.apache.jena.query.Syntax syntax = Syntax.syntaxSPARQL_11; // SPARQL 1.1.
		SPARQLParser parser = SPARQLParser.createParser(syntax) ;
		// A malformed query makes Jena throw its unchecked parse exception, which propagates to
		// the caller.
		Query q  = parser.parse(new  Query() , addPrefix(query)) ;
		List<String> var = q.getResultVars();
		String[][] out = new String[var.size()][2];
		for(int cont =0; cont<var.size();cont++){
			out[cont][0]=var.get(cont);
			// The second column is the 1-based position of the result variable. For example,
			// SELECT ?x ?y gives {{"x","1"},{"y","2"}}.
			out[cont][1]=(cont+1)+"";
		}
		return out;
	}

	@Override
	public String getSQLView(String id) {
		// Only a MastroUnfolder exposes view definitions. The first view whose predicate name
		// equals id is returned as JSON.
		if( getIQueryUnfolder()  instanceof MastroUnfolder ){
			MastroUnfolder unf =(MastroUnfolder)unfolder;
			List<ViewDefinition> maps = unf.getViewDefinitions();
			for(int i=0; i<maps.size();i++){
				if(maps.get(i).getViewPredicate().getName().equals(id)){					
					JSONObject o = new JSONObject(JSONUtils.getJSONViewDefinition(maps.get(i)));
					return o.toString();
				}			
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID "+id);
		}
		throw new MastroRuntimeException("Mastro unfolder expected: found "+getIQueryUnfolder().getClass());
	}

	@Override
	public String getSQLViewsIds() {
		// An empty view list still gives a JSON object, with an empty id list.
		if( getIQueryUnfolder()  instanceof MastroUnfolder ){
			MastroUnfolder unf =(MastroUnfolder)unfolder;
			List<ViewDefinition> views = unf.getViewDefinitions();
			List<JSONViewId> ids = new LinkedList<JSONViewId>();
			for( ViewDefinition view : views ){ 
				JSONViewId id = new JSONViewId();
				id.setId(view.getViewPredicate().getName());
				ids.add(id);
			}
			
			JSONViewsIdsList l = new JSONViewsIdsList();
			l.setIds(ids);
			JSONObject o = new JSONObject(l);
			return o.toString();
		}
		throw new MastroRuntimeException("Mastro unfolder expected: found "+getIQueryUnfolder().getClass());
	}

	public String getSQueryCode(String query_id) {
		return null;
	}

	public String getSQueryDescription(String query_id) {
		return null;
	}
	
	public List<Integer> getSQueryIds() {
		return null;
	}
	

	/**
	 * An unknown model ID raises MastroRuntimeException before the page is read.
	 */
	public JSONObject getSubjectPredicatePage(String modelID, String subject, String predicate,
			int page) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePage(subject, predicate, queriedModel, page);
	}

	/**
	 * An unknown model ID raises MastroRuntimeException before pages are counted.
	 */
	public int getSubjectPredicatePageNumber(String modelID, String subject, String predicate) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePageNumber(subject, predicate, queriedModel);
	}
	
	/**
	 * An unknown model ID raises MastroRuntimeException before the typed page is read.
	 */
	public JSONObject getSubjectPredicatePageType(String modelID, String subject, String predicate,
			String type, int page) {
		Model queriedModel = null;
		if (modelIdToJenaModel.containsKey(modelID)) {
			queriedModel = modelIdToJenaModel.get(modelID);
		}
		else {
			throw new MastroRuntimeException("There is no model identified by ID = " + modelID);
		}
		return RDFInstanceNavigation.getSubjectPredicatePageType(subject, predicate, type,
				queriedModel, page);
	}
	
	@Override
	public ResultSet getTableSchema(String tableName) throws SQLException {
		ResultSet columns;
		try {
			Connection conn = unfolder.getDataSourceManager().getConnection();
			DatabaseMetaData dbmd = conn.getMetaData();
			// The schema pattern "%" searches all schemas. tableName is a JDBC pattern, so "_" and
			// "%" in it act as wildcards. The caller reads and closes the returned ResultSet.
			columns = dbmd.getColumns(conn.getCatalog(), "%", tableName, "%");
			
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	
		return columns;
	}

	public ITBox getTBox() {
		return tbox;
	}


	@Override	
	public List<String> getTranslationApproximatedAxioms() {
		return approximatedAxioms;
	}

	@Override
	public List<String> getTranslationRejectedAxioms() {
		return rejectedAxioms;
	}


	@Override
	public PredicateTreeBuilder getTreeBuilder() {
		return treeBuilder;
	}


	@Override
	public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException {
		addLogMessage("MASTRO", "INIT", "performing EQL unfolding...");
		throw new UnsupportedOperationException();
	}

	
	@Override
	public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException {
		String unfolding = "";
		int count =1;
		// Entries are numbered from 1 and each is followed by a blank line. For example, [A, B]
		// gives "Query 1: A\n\nQuery 2: B\n\n", and an empty list gives "".
		for (String unf: currentUnfolding) {
			unfolding = unfolding.concat("Query "+count+": "+unf+"\n\n");
			count++;
		}
		return unfolding;
	}

	public List<String> getUnfoldedUCQQueryList(String query) throws OBDAReasonerException,
			ParsingException, PrefixManagerException {
		try {
			List<String> unfs = new LinkedList<String>();
			// The query is parsed against the current tbox and then unfolded. Checked parser and
			// unfolder exceptions are rethrown as OBDAReasonerException. Outputs or heads of an
			// unexpected kind raise UnsupportedOperationException instead.
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
			List<? extends IUnfolderOutput> unfout = unfolder.unfold(ucq);
			for (IUnfolderOutput o: unfout) {
				if (o instanceof OutputStructure) {
					OutputStructure os = (OutputStructure) o;
					// The field positions of each identifier head index into this list of
					// selection variables.
					List<SelVar> vars = os.getSpjQuery().getSelVarList();
					List<? extends IHeaderSignature> heads = o.getResultSignature();
					String unf = "SELECT ";
					for (IHeaderSignature head: heads) {
						String descr = "";
						if (head instanceof IdentifierStructure) {
							IdentifierStructure hs = (IdentifierStructure) head;
							String funct = hs.getFunctionSymbol();
							int[] pos = hs.getFieldPosition();
							// Each identifier head becomes a CONCAT of its function symbol and the
							// selected columns at its field positions. For example, symbol f,
							// positions [0,2] and columns [a,b,c] give CONCAT('f(', a, c, ')').
							// The columns are joined with no separator, and an empty position
							// array fails at pos[0].
							descr = "CONCAT('"+funct+"(', "+vars.get(pos[0]);
							for (int i=1; i<pos.length; i++) {
								descr += ", "+vars.get(pos[i]);
							}
							descr += ", ')')";
						}
						else {
							throw new UnsupportedOperationException("getUnfoldedUCQQueryList not implemented yet for "+head.getClass());
						}
						unf += descr+", ";
					}
					// Removes the two characters of the trailing ", " left by the loop, then adds
					// one space before the FROM part.
					unf = unf.substring(0, unf.length()-2)+" ";
					// Keeps the source SQL from its first "FROM" onward, so the CONCAT list
					// replaces its select list. If there is no "FROM", indexOf returns -1 and
					// substring throws StringIndexOutOfBoundsException.
					unf += os.getDataSourceString().substring(os.getDataSourceString().indexOf("FROM"));
					unfs.add(unf);
				}
				else {
					throw new UnsupportedOperationException("getUnfoldedUCQQueryList not implemented yet for "+o.getClass());
				}
			}
			return unfs;
		} catch (SparqlUCQParserException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (QuOntoUnfolderException e) {
			throw new OBDAReasonerException(e);
		} catch (SparqlUCQLanguageException e) {
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public String getUploadFilePath() {
		// Returns a placeholder text rather than null when no path has been set.
		if (uploadFilePath == null) {
			return "UPLOAD FILE PATH NOT SET";
		}
		return uploadFilePath;
	}


	@Override
	public boolean hasAttributeChanged(String attribute) {
		// ontoGap exists only after areOWLFilesDifferent() has run; before that, the query raises
		// MastroRuntimeException.
		if (ontoGap != null) {
			return ontoGap.hasAttributeChanged(attribute);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasConceptChanged(String concept) {
		// Same precondition as for attributes: ontoGap must already be built.
		if (ontoGap != null) {
			return ontoGap.hasConceptChanged(concept);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasConsistencyCheckRun() {
		return hasCCRun;
	}


	@Override
	public boolean hasError() {
		return error;
	}

	public String hasRDFDatasetError(String datasetIRI) {
		// Before initialization, the reply is a JSON result with code 1 and a message instead of a
		// delegated call.
		if (!rdfDatasetCreationManagerInitialized) {
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();
		}
		return rdfDatasetManager.hasRDFDatasetError(datasetIRI);
	}


	@Override
	public boolean hasRoleChanged(String role) {
		// Same precondition as for attributes: ontoGap must already be built.
		if (ontoGap != null) {
			return ontoGap.hasRoleChanged(role);
		}
		else {
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}

	@Override
	public void init() throws QueryReformulatorException {
		// The autoinit flag is set in the properties before propertiesInit runs.
		if (reasonerProperties != null) {
			reasonerProperties.setProperty("mastro.system.autoinit", "true");
		}
		propertiesInit();
	}

	@Override
	public void init(OBDAReasoner reasoner) throws OBDAReasonerException {
		intensionalReasoner.init(this);
	}
	
	public int initJsonQueryCatalog(String content) {
		jsonQueryCatalog = JSONQueryCatalog.load(content);
		return 0;
	}

	public int isBooleanQuery(String query_id) {
		return 0;
	}

	@Override
	public boolean isConsistencyCheckTerminated() {
		return ccthread.resultAvailable();
	}

	@Override
	public boolean isEmptyAttribute(String attributeName) {
		return intensionalReasoner.isEmptyAttribute(attributeName);
	}
	
	@Override
	public boolean isEmptyConcept(String conceptName) {
		return intensionalReasoner.isEmptyConcept(conceptName);
	}

	@Override	
	public boolean isEmptyRole(String roleName) {
		return intensionalReasoner.isEmptyRole(roleName);
	}
	

	public String isExportFileAvailable(String query_id) {
		return null;
	}

	@Override	
	public boolean isFunctionalConceptAttribute(String attributeName) {
		FunctionalityAssertion[] functs;

		// Only the "a:" prefix is stripped, so "a:age" becomes "age". Other prefixed names are
		// looked up unchanged.
		if (attributeName.startsWith("a:"))		
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		
		ConceptAttribute test = df.getConceptAttribute(attributeName);

		functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct: functs) {
			// Linear scan that returns true on the first assertion about this attribute.
			if (funct.getFuncArgument().equals(test))
				return true;
		}
		// not found
		return false;
	}

	@Override	
	public boolean isFunctionalRole(String roleName) {
		FunctionalityAssertion[] functs;

		// Only the "r:" prefix is stripped, so "r:owns" becomes "owns". Other prefixed names are
		// looked up unchanged.
		if (roleName.startsWith("r:")) 
			roleName = roleName.substring(roleName.indexOf(':')+1);
		
		AtomicRole test = df.getAtomicRole(roleName);
		functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct:functs) {
			if (funct.getFuncArgument().equals(test)) {
				return true;
			}
		}
		// not found
		return false;
	}
	
	
	@Override
	public boolean isInverseFunctionalRole(String roleName) {
		if (roleName.startsWith("r:"))
			roleName= roleName.substring(roleName.indexOf(':') + 1);
		
		AtomicRole test = df.getAtomicRole(roleName, true);
		FunctionalityAssertion [] functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct: functs)
			if (funct.getFuncArgument().equals(test))
				return true;
		
		return false;
	}
	
	public int isMappingRewritingShown(String query_id) {
		return 0;
	}
	
	public int isOntologyRewritingDisabled(String query_id) {
		return 0;
	}
	
	public int isOntologyRewritingShown(String query_id) {
		return 0;
	}
	
	@Override
	public boolean isQueryIDSaved(String id) {
		return queryManager.isQueryIDSaved(id);
	}
	
	
	public int isQueryResultsDirectlyExported(String query_id) {
		return 0;
	}
	
	public String isRDFDatasetAvailable(String datasetIRI) {
		if (!rdfDatasetCreationManagerInitialized){
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();
		} else {
			return rdfDatasetManager.isRDFDatasetAvailable(datasetIRI);
		}
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}
	
	@Override
	public boolean isRewritingEnabled(int channel) {
		return channels.get(channel).isExpansionEnabled();
	}

	@Override
	public boolean isRewritingShown(int channel) {
		return channels.get(channel).isRewritingShown();
	}

	@Override
	public boolean isUnfoldingShown(int channel) {
		return channels.get(channel).isUnfoldingShown();
	}	

	/**
	 * decodes a Base64 content and writes it as a new file
	 * into the upload folder
	 */
	@Override
	public boolean loadFile(String name, String content) {
		
		Base64.Decoder decoder = Base64.getDecoder();
        byte[] bytes = decoder.decode(content);
        String decoded = new String(bytes, StandardCharsets.UTF_8);
		
		
		if (uploadFilePath == null) {
			addLogMessage("MASTRO", "ERROR", "missing upload file path in configuration file!");
			return false;
		}
		
		String fileName = uploadFilePath + File.separator + name;
		File f = new File(fileName);
		BufferedWriter writer = null;
		try {
			File uploadDir = new File(uploadFilePath).getCanonicalFile();
			if (!f.getCanonicalFile().toPath().startsWith(uploadDir.toPath())) {
				addLogMessage("MASTRO", "ERROR", "file " + fileName + " is outside the upload folder!");
				return false;
			}
			if (f.exists()) {
				addLogMessage("MASTRO", "ERROR", "file " + fileName + " already exists!");
				return false;
			}

			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
			
			BufferedReader reader = new BufferedReader(new StringReader(decoded));
			
			String line = reader.readLine();
			while (line != null) {
				writer.write(line);
				writer.newLine();
				writer.flush();
				line = reader.readLine();
				
			}
			writer.close();
			reader.close();
			
			return true;
		} catch (IOException e) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ce) {
				}
			}
			setError(e);
			addLogMessage("MASTRO", "ERROR", "problem writing file " + fileName + ": " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * creates the mappings and the data of an OWL ontology and adds them
	 * to the current ABox, when it is a MappingRewriterABox
	 * 
	 * @param ontology the OWL ontology (usually taken from an OWL file)
	 */
	public void loadOWLAssertions(OWLOntology ontology)
			throws OWLOntologyCreationException, ClassNotFoundException, ParsingException,
			DOMException, SAXException, IOException, SQLException, DataLevelConfigurationException,
			DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException,
			InclusionAssertionException, UnsupportedLanguageException,
			PrefixManagerException, SparqlUCQLanguageException,
			ConstraintMalformedException, 
			OntologyPredicateMappingMalformedException, ParserConfigurationException, 
			MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, 
			PrimitiveViewMalformedException, IRITemplateManagerException {
		
		if (abox == null || (!(abox instanceof MappingRewriterABox))) 
			return;
		
		MappingRewriterABox mrab = (MappingRewriterABox)abox;
		
		Collection<IOntologyPredicateMapping> mappings = new HashSet<>();
		Collection<PrimitiveView> pv = new HashSet<>();
		addLogMessage("Creating ABOX Mappings and data...");
		MastroOWLParser.createABoxMappingsAndData(mappings, pv, ontology, abox.getDataSourceManager());
		for (IOntologyPredicateMapping iopm:mappings)
			mrab.addIOntologyPredicateMapping(iopm);
		for (PrimitiveView v: pv)
			mrab.addPrimitiveView(v);
		addLogMessage("Creating ABOX Mappings and data... Done.");
	}
	
	

	@Override
	public boolean loadProject(String path) {
		addLogMessage("MASTRO", "INIT", "Loaging project " + path);
		
		if (path != null) 
			projectId = path.substring(path.lastIndexOf(File.separator)+1);
		
		String tboxFile =  path + File.separator + "tbox.owl";
		String aboxFile = path + File.separator + "mappings.xml";
		String consFile = path + File.separator + "constraints.txt";
		String propertiesFile = path + File.separator + "mastro.properties";
		String graphRefFile = path + File.separator + "graphml-references.xml";
		
		
		
		if (!new File(tboxFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"TBox specification file " + tboxFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
		}
		
		if (!new File(aboxFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"Mappings specification file " + aboxFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
			
			
		}
		
		if (!new File(consFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"Constraints specification file " + consFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
			
		}
		
		if (!new File(propertiesFile).exists()) {
			addLogMessage("MASTRO", "WARNING", 
					"Properties specification file " + propertiesFile + " not found!");
			addLogMessage("MASTRO", "WORKING WITH DEFAULTS", "System not loaded");
			
		}

		
		
		try {

			addLogMessage("MASTRO", "CONFIG", "Input TBox file: " + tboxFile);
			addLogMessage("MASTRO", "CONFIG", "Input Mappings file: " + aboxFile);
			addLogMessage("MASTRO", "CONFIG", "Input Constraints file: " + consFile);
			addLogMessage("MASTRO", "CONFIG", "GraphML reference file: " + graphRefFile);
			addLogMessage("MASTRO", "CONFIG", "Input Properties file: " + propertiesFile);
		
			
		
			File f = new File(propertiesFile);
			if (f.exists()) {
				reasonerProperties = new Properties();
				loadPropertiesFrom(reasonerProperties, new File(propertiesFile));
				controlConfiguration(reasonerProperties);
			}
			
			reasonerProperties.setProperty("input.file.tbox", tboxFile);
			reasonerProperties.setProperty("input.file.mappings", aboxFile);
			reasonerProperties.setProperty("input.file.constraints", consFile);

			
			createOntology(tboxFile, consFile, aboxFile);
			
		} catch (OBDAReasonerException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (SQLException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (FileNotFoundException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (IOException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (MastroPropertyNotFoundException e) {		
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		}

		if (onto == null || tbox == null || abox == null || quonto == null) {
			addLogMessage("MASTRO", "ERROR", "cannot initialize the ontology");
			return false;	
		} else  {
			addLogMessage("MASTRO", "INIT", "Instance initialized (project loaded at " + path + ")");
			
		}
		
		this.tboxFilePathLoaded = tboxFile;
		this.aboxFilePathLoaded = aboxFile;

		setReady();

		ccthread = new PropertiesMastroConsistencyCheckThread(this);
		hasCCRun = false;
		
		if (!new File(graphRefFile).exists()) {
			addLogMessage("MASTRO", "WARNING", 
					"GraphML reference file " + graphRefFile + " not found!");
			addLogMessage("MASTRO", "INFO", 
					"Links to GraphML files will not be available");
		} else {
			graphRef = new GraphMLReferenceHandler();
			boolean mapsLoaded = false;
			try {
				graphRef.load(graphRefFile);
				mapsLoaded = true;
			} catch (ParserConfigurationException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			} catch (SAXException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			} catch (IOException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			}
			if (!mapsLoaded) 
				addLogMessage(
						"MASTRO", "WARNING", 
						"Cannot load GraphML reference file: links to graphs will not be available");
		}
		
		this.intensionalReasoner = new MastroIntensionalReasoner();
		try {
			intensionalReasoner.init(this);
		} catch (OBDAReasonerException e) {
			setError(e);
			addLogMessage("MASTRO", "ERROR", "LOADING GRAPH ML MAP FILE: " + e.getMessage());
		}
			
		
		return true;
	}

	@Override
	public void loadQueries(String path) {
		queryManager.loadQueries(path);
	}

	@Override
	public boolean moveFile(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);
		if (!sourceFile.exists()) {
			addLogMessage("MASTRO", "ERROR", "copying file: missing source file");
			return false;
		}
		if (targetFile.exists()) {
			addLogMessage("MASTRO", "ERROR", "copying file: target file already exists");
			return false;
		}
		return sourceFile.renameTo(targetFile);
	}	
	
	@Override
	public String mtq_checkSparqlSyntax(String query_code) {
		JSONParserResult res = new JSONParserResult();
		try {
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query query = parser.parse(new Query(), query_code);
			if (query.isSelectType() || query.isAskType()) {
				SparqlUCQParser.parseSparqlUCQ(getDomainFactory(), tbox, query_code);
			} else if (query.isConstructType()) {
				SparqlConstructParser.parseConstructQuery(query_code, getDomainFactory(), tbox);
			} else 
				throw new MastroException("Error while parsing query " + query_code +
						"\nOnly ASK, CONSTRUCT and SELECT forms are allowed.");
			res.setResult(0);
			res.setMessage("OK");
			JSONObject o = new JSONObject(res);
			return o.toString();

		} catch (SparqlUCQParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (OntologyAlphabetException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (UnrecognizedTypeException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (SparqlUCQLanguageException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (MastroSPARQLConstructParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (MastroException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		}		
	}
	
	@Override
	public int mtq_deleteQuery(String query_id) {
		return obdaQueryMonitor.purgeQueryMonitoInfoById(query_id);
	}

	
	
	@Override
	public int mtq_deleteQueryInfoAndLog(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return  obdaQueryMonitor.deleteQueryInfoAndLog(qr.getQid());
	}

	@Override
	public void mtq_exportCurrentResultsToFile(String query_id, String path, boolean overwrite) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		obdaQueryMonitor.exportCurrentResultsToFile(qr, path, overwrite);
	}
	
	@Override
	public int mtq_getAvailableRowsCount(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		OBDAStreamQueryThread thread = runner.getQueryThread(qr.getQid());
		if (thread != null)
			return thread.getAvailableRowsCount();
		return obdaQueryMonitor.getAvailableRowsCount(query_id);
	}
	
	@Override
	public int mtq_getBooleanResult(String query_id) {
		int count = obdaQueryMonitor.getAvailableRowsCount(query_id);
		return count > 0? 1: 0;
	}

	@Override
	public int mtq_getCurrentResultsPage(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null)
			throw new MastroRuntimeException("Cannot find query with ID " +	query_id);
		
		return qr.getCurrentResultsPage();
	}
	
	public String mtq_getExecutionsInfos(String id) {
		JSONObject ret = new JSONObject();
		ret.accumulate("execution_id", id);
		int qid = this.obdaQueryMonitor.getQueryQidById(id);
		List<QueryRecordDetail> qrds = obdaQueryMonitor.getQueryRecordDetails(qid);
		String totTime = "";
		for (QueryRecordDetail qrd : qrds) {
			if (qrd.getName().equals("Total execution time")) {
				double t = Integer.parseInt(qrd.getValue())/1000.0;
				totTime = t + " sec";
				break;
			}
		}
		ret.accumulate("exec_time", totTime);
		ret.accumulate("state", this.mtq_getQueryState(id));
		ret.accumulate("results", this.mtq_getAvailableRowsCount(id));
		ret.accumulate("errors", this.mtq_hasErrors(id));
		ret.accumulate("ts", this.mtq_getQueryRecord(id).getTs());
		return ret.toString();
	}
	
	public List<String> mtq_getExecutionsInfosByCatalogId(String catalog_id, String user) {
		List<String> ret = new LinkedList<String>();
		for (String id : this.mtq_getQueryIds(catalog_id)) {
			for (String id2 : this.mtq_getQueryIdsByUser(user)) {
				if (id.equals(id2)) 
					ret.add(mtq_getExecutionsInfos(id));
			}
		}
		return ret;
	}
	
	@Override
	public String mtq_getExportFilePath(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null)
			throw new MastroRuntimeException("Cannot find query with ID " +	query_id);
		
		return qr.getExportFilePath();
	}

	@Override
	public int mtq_getInternalQueryId(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		// An unknown ID raises MastroRuntimeException rather than returning a sentinel qid.
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		return qr.getQid();
	}
	
	@Override
	public List<String> mtq_getMappingRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getMappingRewriting(qr.getQid());
	}

	@Override
	public List<String> mtq_getMappingViewRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getMappingViewRewriting(qr.getQid());
	}
	
	@Override
	public List<String> mtq_getOntologyRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getOntologyRewriting(qr.getQid());
	}
	
	@Override
	public String mtq_getQueryCode(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		return qr.getCode();
	}
	
	@Override
	public String mtq_getQueryDescription(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getDescription();
	}
	
	@Override
	public List<String> mtq_getQueryErrors(String query_id, int start, int length) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		List<QueryErrorElement> els =obdaQueryMonitor.getQueryErrors(qr.getQid(), start, length);
		List<String> elsStr = new LinkedList<String>();
		for (QueryErrorElement e : els) {
			// Each element is serialized to the text of one JSON object, so the list size equals
			// the number of elements the monitor returned for start and length.
			JSONObject o = new JSONObject(JSONUtils.getJSONQueryErrorElement(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

	@Override
	public int mtq_getQueryErrorsCount(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return obdaQueryMonitor.getQueryErrorsCount(qr.getQid());
	}

	@Override
	public String mtq_getQueryEvaluationState(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		// The state value is turned into its string form by concatenation with "".
		return ""+qr.getEvaluationState();
	}
	
	@Override
	public String mtq_getQueryExpansionState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getOntologyRewritingState();
	}

	@Override
	public String mtq_getQueryFirstUnfoldingState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getHighLevelUnfoldingState();
	}

	@Override
	public List<String> mtq_getQueryHead(String query_id) {
		return obdaQueryMonitor.getQueryHead(query_id);
	}

	//TODO export getQueryIds, getQueryInfos
	@Override
	public List<String> mtq_getQueryIds() {
		
		return obdaQueryMonitor.getQueryIds();
		
	}

	@Override
	public List<String> mtq_getQueryIds(String catalog_id) {
		
		return obdaQueryMonitor.getQueryIds(catalog_id);
		
	}
	
	public List<String> mtq_getQueryIdsByUser(String username) {
		
		return obdaQueryMonitor.getQueryIdsByUser(username);
		
	}
	
	@Override
	public int mtq_getQueryIdsCount() {
		
		// The count is taken by fetching the full ID list, so it costs as much as mtq_getQueryIds.
		return obdaQueryMonitor.getQueryIds().size();
		
	}
	
	@Override
	public int mtq_getQueryIdsCount(String catalog_id) {
		
		return obdaQueryMonitor.getQueryIds(catalog_id).size();
		
	}
	
	public int mtq_getQueryIdsCountByUser(String username) {
		
		return obdaQueryMonitor.getQueryIdsByUser(username).size();
		
	}
	
	@Override
	public String mtq_getQueryInfo(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return JSONUtils.getJSONQueryRecord(qr);
	}
	
	//TODO are these public?
	@Override
	public List<String> mtq_getQueryInfos() {

		List<String> infos = new LinkedList<String>();
		// Each ID is looked up again. An ID whose record is gone by then makes mtq_getQueryInfo
		// throw, which aborts the whole list.
		for (String id: mtq_getQueryIds()) {
			String info =mtq_getQueryInfo(id);
			infos.add(info);
		}
		return infos;
	}

	public List<String> mtq_getQueryInfosByUser(String username) {

		List<String> infos = new LinkedList<String>();
		for (String id: mtq_getQueryIdsByUser(username)) {
			String info =mtq_getQueryInfo(id);
			infos.add(info);
		}
		return infos;
	}

	@Override
	public List<String> mtq_getQueryLog(String query_id, int start, int length) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		List<QueryLogMessage> els = obdaQueryMonitor.getQueryLog(qr.getQid(),start, length);
		List<String> elsStr = new LinkedList<String>();
		for (QueryLogMessage e : els) {
			// This builds one JSON string per log message, in the order the monitor returned them.
			JSONObject o = new JSONObject(JSONUtils.getJSONQueryLogMessage(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

	@Override
	public int mtq_getQueryLogCount(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return obdaQueryMonitor.getQueryLogCount(qr.getQid());
	}

	@Override
	public String mtq_getQueryOptimizerState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getOptimizerState();
	}

	@Override
	public QueryRecord mtq_getQueryRecord(String query_id) {
		//TODO check this method
		return obdaQueryMonitor.getQueryRecordById(query_id);
	}

	@Override
	public String mtq_getQuerySecondUnfoldingState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getLowLevelUnfoldingState();
	}

	@Override
	public String mtq_getQueryState(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return ""+qr.getQueryState();
	}

	@Override
	public int mtq_getResultsPerPageSize(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getResultsPerPageSize();
	}

	@Override
	public List<String> mtq_getRows(String query_id, int page_number) {
		return obdaQueryMonitor.getQueryResultPage(query_id , page_number);
	}

	@Override
	public List<String> mtq_getRows(String query_id, int start, int length) {
		return obdaQueryMonitor.getQueryResults(query_id,start,length);
	}
	
	@Override
	public List<String> mtq_getSqlQueryInfos(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		List<QueryInfoElement> qies = obdaQueryMonitor.getSqlQueryInfos(qr.getQid());
		List<String> result = new ArrayList<String>(qies.size());
		// Only the message text of each SQL info element is kept. The list is pre-sized to the
		// element count.
		qies.forEach(e -> result.add(e.getMessage()));
		return result;
	}

	@Override
	public int mtq_hasErrors(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getHasErrors();
	}

	@Override
	public int mtq_isBooleanQuery(String query_id) {

		return obdaQueryMonitor.getQueryRecordById(query_id).getIsBoolean();

	}
	
	@Override
	public String mtq_isExportFileAvailable(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getIsExportFileAvailable();
	}

	@Override
	public int mtq_isMappingRewritingShown(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsMappingRewritingShown();
	}
	
	@Override
	public int mtq_isOntologyRewritingDisabled(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		// The record stores "enabled", and this inverts it. Only 1 counts as enabled: 1 gives 0,
		// while 0 or any other value gives 1.
		return qr.getIsOntologyRewritingEnabled() == 1 ? 0 : 1;
	}

	@Override
	public int mtq_isOntologyRewritingShown(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsOntologyRewritingShown();
	}

	@Override
	public int mtq_isQueryResultsDirectlyExported(String query_id) {
		
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsQueryResultsDirectlyExported();
	}

	@Override
	public int mtq_openBooleanQueryChannel(String query_code,
			String query_id,
			String query_descr,
			int disable_ont_rew,
			int ont_rew_shown,
			int mapp_rew_shown,
			String user) {
		
		//Creo la risposta (se errore <=0)
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				1, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// The monitor reports success as a positive value. The API maps that to 0 and every result
		// <= 0 to 1. For example, 5 becomes 0, and both 0 and -1 become 1.
		return res>0?0:1;
	}

	@Override
	public int mtq_openBooleanQueryChannel(String query_code,
			String query_id,
			String query_catalog_id,
			String query_descr,
			int ont_rew_enabled,
			int ont_rew_shown,
			int mapp_rew_shown,
			String user) {
		
		//Creo la risposta (se errore <=0)
		int res = obdaQueryMonitor.createNewBooleanQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 
				
				1, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openExportQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed,String exportFilePath, String user) {

		// When mastro.export.file.path is set, the export path is built by plain string
		// concatenation and must stay inside that folder. Folder "/data/exports/" with "q1.csv"
		// gives "/data/exports/q1.csv". With "../x.csv" it normalizes to "/data/x.csv", which is
		// outside the base, so it throws. When the property is unset, exportFilePath is passed on
		// unchanged.
		String folder = this.reasonerProperties.getProperty("mastro.export.file.path");
		if (folder!=null) {
			if (!folder.isEmpty() && !folder.endsWith("/") && !folder.endsWith("\\")) folder += "/";
			Path base = Paths.get(folder).toAbsolutePath().normalize();
			// The path is normalized before the prefix check so that "." and ".." segments cannot
			// slip past startsWith. startsWith compares whole path elements, not characters.
			Path target = Paths.get(folder+exportFilePath).toAbsolutePath().normalize();
			if (!target.startsWith(base)) throw new MastroRuntimeException("Invalid export file path "+exportFilePath);
			exportFilePath = folder+exportFilePath;
		}
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				1, //results directly exported
				1,
				0,
				0,
				0,
				0,
				0,
				exportFilePath,//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed,String user) {

		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openQueryChannel(String query_code, String query_id,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1; //TODO check! OK == 0
	}


	@Override
	public String mtq_openQueryChannelCatalog(String query_code,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {

		// The new ID is derived from user and catalog. For example, user "u1" and catalog "c7"
		// pass the base "u1_c7".
		String query_id =  getReexecuteNewId(user+"_"+query_catalog_id);
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// Unlike the int channel methods, this one returns the generated ID on success and null on
		// failure.
		return res>0?query_id:null; 
	}
	
	@Override
	public int mtq_openQueryChannelNoSQLEval(String query_code, String query_id,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecordNoSQLEval(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				1,
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1; //TODO check! OK == 0
	}

	@Override
	public int mtq_parseQuery(String query_code) throws MastroException{
		try
		{
			// Jena parses the text only to find the query form. The Mastro parser for that form
			// then parses it again against the tbox. Jena's own parse errors are unchecked, so
			// they escape unwrapped rather than as MastroException.
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query query = parser.parse(new Query(), query_code);
			if (query.isSelectType() || query.isAskType())
			{
				SparqlUCQParser.parseSparqlUCQ(this.getDomainFactory(), tbox, query_code);
			}
			else if (query.isConstructType())
			{
				SparqlConstructParser.parseConstructQuery(query_code, this.getDomainFactory(), tbox);
			}
			else
			{
				// Any other form, such as DESCRIBE, is rejected even when Jena parsed it without
				// error.
				throw new MastroException("Error while parsing query " + query_code + "\nOnly ASK, CONSTRUCT and SELECT forms are allowed.");
			}
			// 0 is returned only when both parses succeeded. Every failure leaves as an exception.
			return 0;

		}
		catch (SparqlUCQParserException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (OntologyAlphabetException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (UnrecognizedTypeException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (SparqlUCQLanguageException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (MastroSPARQLConstructParserException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
	}

	@Override
	public int mtq_saveQuery(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, 
				query_id,
				disable_ont_rew == 1 ? 0 : 1, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				results_displayed == 1 ? 0 : 1, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// The monitor's raw result is returned here, unlike the open methods, which convert it to
		// 0 or 1.
		return res;
	}

	@Override
	public int mtq_startQuery(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		// Only the query_state column is updated, set to "1". Each array holds one entry for that
		// column, and the boolean is left at its default false.
		int res = obdaQueryMonitor.updateQueryRecord(qr.getQid(),  
													 new String[] {"query_state"}, new String[] {"1"}, new boolean[1]);
		// This follows the same mapping as the open methods: a positive monitor result gives 0,
		// anything else gives 1.
		return res>0?0:1;
	}

	@Override
	public int mtq_stopQuery(String query_id)
	{
		obdaQueryMonitor.requestQueryStop(query_id);
		// 1 is returned whatever the monitor did with the stop request.
		return 1;
	}
	
	@Override
	public int mtq_stopRequested(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getStopRequested();
	}

	@Override
	public int mtq_updateQuery(String query_code, String query_id, 
			String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed) {
		
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		qr.setCode(query_code);
		qr.setDescription(query_descr);
		// The same inversion as in mtq_saveQuery applies. Only 1 disables rewriting.
		qr.setIsOntologyRewritingEnabled((disable_ont_rew==1)?0:1);
		qr.setIsOntologyRewritingShown(ont_rew_shown);
		qr.setIsMappingRewritingShown(mapp_rew_shown);	
		qr.setResultsPerPageSize(rrp);

		// results_displayed == 1 stores 0 (not exported). Any other value stores 1.
		qr.setIsQueryResultsDirectlyExported((results_displayed == 1?0:1));
		
		// The setters above change only the record object. Nothing is persisted until this call,
		// and the method returns 0 whatever it does.
		obdaQueryMonitor.updateQuery(qr);
		
		return 0;
	}


	public int openExportQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed , String exportFilePath, String user) {
		return 0; 
	}

	public int openQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		return 0; 
	}
	
	@Override
	public boolean refreshMappings() {
		/* initialize the unfolder */
		try {
			initMessages.add("Initializing the unfolder");
			unfolder = (IQueryUnfolder) Class.forName(
					reasonerProperties.getProperty("mastro.abox.unfolder.class"))
					.newInstance();
		} catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			// The unfolder is configured, given ontology and factory, and only then initialized;
			// init relies on those being set.
			unfolder.configure(reasonerProperties);
			unfolder.setOntology(getOntology());
			unfolder.setDomainFactory(df);
			unfolder.init();
			
			if (unfolder instanceof MastroUnfolder){
				MastroUnfolder unf = (MastroUnfolder)unfolder;

				
				if (this.abox instanceof MappingRewriterABox){
					MappingRewriterABox mrabox = (MappingRewriterABox)this.abox;
					
					// Complex mappings are only passed on when both the unfolder and the ABox are
					// of these concrete types.
					mrabox.setComplexMapping(unf.getComplexMappings());
					
					/* load the OWL ontology from the TBox file if not loaded yet */
					if (owlOntology == null){
						OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
						File owlFile = new File(tboxFilePathLoaded);
						owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
					}
					loadOWLAssertions(owlOntology);
						
				}	
		}
			
			if(unfolder instanceof QueryMappingRewriter) {
				QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
				this.blocks = u.getBlockDefinitions(); 
			}

		} catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ParsingException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (PrefixManagerException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (OWLOntologyCreationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ClassNotFoundException | DOMException | SAXException | IOException
				| SQLException | DataLevelConfigurationException | DataLevelSQLError
				| UnrecognizedTypeException | OntologyAlphabetException
				| InclusionAssertionException | UnsupportedLanguageException
				| SparqlUCQLanguageException | ConstraintMalformedException
				| OntologyPredicateMappingMalformedException | ParserConfigurationException
				| MappingRewriterStructureException | MappingMalformedException 
				| TermMappingMalformedException | PrimitiveViewMalformedException 
				| IRITemplateManagerException	e) {
			setError(e);						
			throw new QuontoPreconditionException(e);
		}

		// Every failure above and below throws, so the method returns only after both the unfolder
		// and the processor were built.
		boolean unfolderInitialized = false;
		boolean unfolderProcessorInitialized = false;
		try {
			unfolderInitialized = true;
			/* initialize the unfolder processor */
			initMessages.add("Initializing the unfolder processor");
			processor = (IUnfolderProcessor) Class.forName(
					reasonerProperties.getProperty("mastro.abox.unfolder.processor.class"))
					.newInstance();
		} catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			processor.configure(reasonerProperties);
			processor.setDomainFactory(df);
			// The processor gets the onto field, while the unfolder above gets getOntology().
			processor.setOntology(onto);
			processor.init();
			unfolderProcessorInitialized=true;
		} catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		
		if(unfolderInitialized && unfolderProcessorInitialized) return true;
		else return false;
	}

	@Override
	public boolean reloadGraphMLReferences(String newGraphMLReferencesFile) {
		// The handler is replaced before loading, so a failed load drops the previous references
		// instead of keeping them.
		graphRef = new GraphMLReferenceHandler();
		boolean mapsLoaded = false;
		try {
			graphRef.load(newGraphMLReferencesFile);
			mapsLoaded = true;
		} catch (ParserConfigurationException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		} catch (SAXException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		} catch (IOException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		}
		if(mapsLoaded==false) {
			this.addLogMessage("MASTRO", "WARNING", "Cannot load GraphML reference file: links to graphs will not be available");
		}
		return mapsLoaded;
	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean reloadMappings(String newMappingFile) {
		boolean ok = false;
		this.addLogMessage("MASTRO", "CONFIG", "reloading mappings from file " + newMappingFile);
		// Ready stays false unless the whole reload reaches setReady; with no loaded mapping file
		// or TBox the method returns false straight away.
		this.ready = false;
		NewGAVMappingABox locAbox = null;
		if (this.aboxFilePathLoaded != null && this.tbox != null) {
			try {
				// The new path is put into the properties before the ABox is created, so configure
				// below already sees the new mapping file.
				this.reasonerProperties.setProperty("input.file.mappings",
						newMappingFile);
				this.abox = (IABox) Class.forName(
						reasonerProperties
								.getProperty("quonto.ontology.abox.class")).newInstance();
				this.abox.configure(reasonerProperties);
				// A NewGAVMappingABox is replaced by one parsed from the file with the current
				// block definitions; a MappingRewriterABox keeps the configured instance and only
				// the schema name is read.
				if (this.abox instanceof NewGAVMappingABox) {
					locAbox = MappingParser.getABox(newMappingFile, df, tbox, null, blocks);
					locAbox.configure(reasonerProperties);
					this.abox = locAbox;
					this.schema = MappingParser.getDataSourceSchemaName(newMappingFile);
				} else if (this.abox instanceof MappingRewriterABox) {
					this.schema = MappingRewriterParser.getDataSourceSchema(newMappingFile);
				}
			} catch (it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException e) {
				// Any failure here leaves ready false and may leave abox replaced while onto,
				// quonto and unfolder still belong to the old mappings.
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DataLevelConfigurationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (UnrecognizedTypeException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (SQLException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IOException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (OntologyAlphabetException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());

			} catch (UnsupportedLanguageException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ClassNotFoundException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DataLevelSQLError e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (SAXException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (TermMappingMalformedException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (InstantiationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IllegalAccessException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DOMException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			}

			// RELOAD
			try {
				IOntology newOnto = df.getNewOntology(tbox, this.abox);
				QuontoCoreInstance newQuonto = new QuontoCoreInstance(newOnto);

				// drop old ontology and quonto
				this.onto = newOnto;
				this.quonto = newQuonto;
				
				// The loaded path is updated only after the new ontology exists; an earlier
				// failure keeps the previous path.
				this.aboxFilePathLoaded = newMappingFile;
				this.reasonerProperties.setProperty("input.file.mappings",
						this.aboxFilePathLoaded);
				// initialize the unfolder
				this.unfolder = (IQueryUnfolder) Class.forName(
						this.reasonerProperties
								.getProperty("mastro.abox.unfolder.class"))
						.newInstance();
				this.unfolder.configure(this.reasonerProperties);
				this.unfolder.setOntology(this.onto);
				this.unfolder.setDomainFactory(this.df);
				this.unfolder.init();
				
				// Blocks are refreshed from the new unfolder so the next reload of a
				// NewGAVMappingABox parses with them; the processor is not rebuilt here.
				if(this.unfolder instanceof QueryMappingRewriter) {
					QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
					this.blocks = u.getBlockDefinitions(); 
				}

				this.setReady();
				this.addLogMessage("MASTRO", "CONFIG", "mappings reloaded correctely!");
				ok = true;

			} catch (OntologyAlphabetException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (UnsupportedLanguageException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (QuOntoConfigurationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (QuOntoUnfolderException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (InstantiationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IllegalAccessException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ClassNotFoundException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ParsingException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (PrefixManagerException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			}
		}
		return ok;
	}


	@Override
	public void reloadProperties() {
		if(this.propertiesFilePath == null) {
			this.addLogMessage("WARNING: cannot find propertiesFilePath, properties wont be reloaded ");
			return;
		}
		Properties act = new Properties();
		
		try {
			// Properties.load adds and overwrites keys without clearing, so keys missing from the
			// file keep their old values.
			loadPropertiesFrom(reasonerProperties, new File(this.propertiesFilePath));
			// A second, fresh Properties is read to get the logger setting from the file alone.
			loadPropertiesFrom(act, new File(this.propertiesFilePath));
			String enabled = act.getProperty("mastro.system.dblogger.enabled");
			if (enabled != null) {
				String parts[] = enabled.split("\\|");
				this.logTypesEnabled = new LinkedList<String>();
				for (String s : parts) {
					this.logTypesEnabled.add(s.trim());
				}
			}
			
		} catch (FileNotFoundException e) {
			// On a read error the previous log types are kept and the failure is only printed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeAllQueries() {
		queryManager.removeAllQueries();
	}
	
	public int removeManagedPrefix(String prefix) {
		return 0;
	}
	
	@Override
	public void removeQuery(String id) {
		queryManager.removeQuery(id);
	}

	@Override
	public void reset() {
		this.addLogMessage("SYSTEM", "RESET",
				" - - - - - - - R E S E T T I N G    T H E    S Y S T E M - - - - - - -");
		// The reset message goes to the old logger, since the new one is created after it.
		logger = new LoggerBean();
		// Channel lists are replaced, not closed; properties, unfolder, processor, blocks, the OWL
		// ontology and the error flag are kept.
		channels = new LinkedList<OBDAQueryThread>();
		eqlChannels = new LinkedList<EQLQueryThread>();
		onto = null;
		tbox = null;
		abox = null;
		quonto = null;
		this.ccthread=null;
		this.hasCCRun =false;
		this.ready = false;
		this.tboxFilePathLoaded = null;
		this.aboxFilePathLoaded = null;
	}
	@Override
	public void resetConsistencyCheckStatus(){
		this.hasCCRun= false;
		// A new consistency check thread object is created here but not started.
		this.ccthread = new PropertiesMastroConsistencyCheckThread(this);
	}

	@Override
	public void resetError() {
		error = false;
	}

	public int saveQuery(String query_code, String query_id, String query_descr,
			int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed) {
		return 0;
	}

	public int saveQueryInQueryCatalog(String user, String queryID, String queryCode,
			String queryDescr) {

		JSONQueryCatalogEntry entry = new JSONQueryCatalogEntry();
		entry.setQueryCode(queryCode);
		entry.setQueryDescr(queryDescr);
		entry.setQueryID(queryID);
		
		
		// The catalog must be loaded before this call; each save rewrites the whole catalog file,
		// and 0 is returned on success.
		jsonQueryCatalog.saveQuery(user, entry);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}

	@Override
	public boolean setDataSource(String datasourceName) throws QuOntoReformulatorException {
		// Each pass closes channel 0, so this loop ends only if closing a channel also removes it
		// from the list; channels go before the data source they read from is swapped.
		while (channels.isEmpty() == false) {
			this.closeQueryChannel(0);
		}
		while (eqlChannels.isEmpty() == false) {
			this.closeEQLQueryChannel(0);
		}
		this.getIUnfolderProcessor().setDataSourceName(datasourceName);
		// The processor's manager for the new source becomes the one shared by the ABox and the
		// unfolder, so both query the same connection.
		AbstractDataSourceManager sm = this.getIUnfolderProcessor().
				getDataSource();
		try {
			this.abox.getDataSourceManager().closeConnection();
			this.getIQueryUnfolder().getDataSourceManager().closeConnection();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		}
		this.abox.setDataSourceManager(sm);
		this.getIQueryUnfolder().setDataSourceManager(sm);
		return true;
	}

	@Override
	public void setEnabledLogType(String enabled) {
		// The bar is escaped because split takes a regex; "ERROR | CONFIG" gives ["ERROR",
		// "CONFIG"], and an empty string gives one empty entry.
		String parts[] = enabled.split("\\|");
		this.logTypesEnabled = new LinkedList<String>();
		for (String s : parts) {
			this.logTypesEnabled.add(s.trim());
		}
	}

	public void setError(boolean isError) {
		error = isError;
	}
	
	public void setHasConsistencyCheckRun(boolean hasRun){
		this.hasCCRun = hasRun;
	}
	
	public void setInitializationTime (long itime){
		this.inizializationTime = itime;
	}


	/**
	 * Every description is logged at info level and kept as the latest one.
	 */
	public void setInitThreadDescription (String s)
	{
		loggerThread.info(s);
		INIT_THREAD_DESCRIPTION = s;
	}

	public void setInitThreadStatus (int s)
	{
		INIT_THREAD_STATUS = s;
	}


	public void setIntensionalReasoner(OBDAIntensionalReasoner intensionalReasoner)
	{
		this.intensionalReasoner = intensionalReasoner;
	}

	public String setJSONConsistencyCheckRunFilter(String jsonIds)
	{
		// The JSON is parsed outside the try below, so malformed input or a non-string element
		// throws instead of returning "0".
		JSONArray n = new JSONArray(jsonIds);
		List<String> ids = new LinkedList<String>();
		for (int i=0;i<n.length();i++)
			ids.add(n.getString(i));

		try {
			ccthread.setAssertionCheckedSet(ids);
			return "1";
		}
		catch(Throwable t)
		{
			// Any failure while handing the ids to the consistency-check thread, including a
			// missing thread, is reported as "0" instead of thrown.
			return "0";
		}
	}


	public void setOBDAQueryMonitor(IOBDAQueryMonitor p)
	{
		obdaQueryMonitor = p;
	}


	public void setOBDAQueryRunner(OBDAQueryRunner p)
	{
		runner = p;
	}


	public void setOWLOntology(OWLOntology owlOntology)
	{
		this.owlOntology = owlOntology;
	}


	public void setPropertiesFilePath(String path)
	{
		// A path that does not exist is ignored and the previous path is kept.
		File attempt = new File(path);
		if (!attempt.exists())
			return;
		propertiesFilePath = path;
	}

	public String setRDFDatasetBaseFolderPath(String path)
	{
		JSONParserResult res = new JSONParserResult();
		// The manager is built once, with df and tbox as they stand on the first call. Later calls
		// only change its folder path.
		if (!rdfDatasetCreationManagerInitialized)
		{
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized = true;
		}

		rdfDatasetManager.setRDFDatasetFolderPath(path);
		res.setResult(0);
		res.setMessage("OK");
		// The JSON is built from the result object's getters, with result 0 and message "OK".
		JSONObject o = new JSONObject(res);
		return o.toString();

	}

	@Override
	public void setReady()
	{
		this.ready = true;
	}


	@Override
	public void setRewritingEnabled(int channel, boolean enabled)
	{
		// The channel number is a position in the channel list; an unknown number throws
		// IndexOutOfBoundsException.
		channels.get(channel).setExpansionEnabled(enabled);
	}


	@Override
	public void setRewritingShown(int ch, boolean show)
	{
		channels.get(ch).setRewritingShown(show);
	}

	@Override
	public void setUnfoldingShown(int ch, boolean show)
	{
		channels.get(ch).setUnfoldingShown(show);
	}

	public int startQuery(String query_id)
	{
		return 0;
	}

	@Override
	public boolean stopConsistencyCheck()
	{
		// The status is reset only after the thread has been told to stop, so the reset state is
		// not overwritten by the running check.
		ccthread.stop();
		resetConsistencyCheckStatus();
		return true;
	}

	public int stopQuery(String query_id)
	{
		return 0;
	}

	public List<String> unfoldUCQExpandedQuery(String query)
	{

		IUnionOfConjunctiveQueries ucq = null;
		try {
			// Each parse failure is recorded through setError before being rethrown wrapped, so
			// the error state is set even when the caller catches the exception.
			ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		} catch (SparqlUCQParserException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}

		
		// A parser that returns null without throwing is turned into a runtime error rather than
		// unfolded.
		if (ucq == null)
			throw new MastroRuntimeException("Cannot translate SPARQL ucq");

		List<String> outList = new LinkedList<String>();
		
		List<? extends IUnfolderOutput> l;
		try {
			l = unfolder.unfold(ucq);
		} catch (QuOntoUnfolderException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (ParsingException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);			
		} catch (PrefixManagerException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}
		
		// The output has one data-source string per unfolder result, in the order the unfolder
		// returned them.
		Iterator<? extends IUnfolderOutput> iter = l.iterator(); 
		
		while (iter.hasNext())
		{
			IUnfolderOutput r = iter.next();
			
			outList.add(r.getDataSourceString());
		}
		
		return outList;
	}

	public int updateQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed)
	{
		return 0;
	}

	@Override
	public boolean updateTBoxFile(String name)
	{
		// The replacement needs a ready system, a configured upload folder, an existing upload and
		// an existing loaded TBox. Each failed check logs a message and returns false without
		// touching any file.
		if (!isReady())
		{
			addLogMessage("MASTRO","WARNING","the system is not ready!");
			return false;
		}

		if (uploadFilePath == null)
		{
			addLogMessage("MASTRO","ERROR","missing upload file path in configuration file!");
			return false;
		}

		File uploadFolder = new File(uploadFilePath + "/");
		File source = new File(uploadFilePath + "/" + name);

		try {
			java.nio.file.Path folderPath = uploadFolder.getCanonicalFile().toPath();
			java.nio.file.Path sourcePath = source.getCanonicalFile().toPath();
			// Canonical paths resolve "..", "." and symbolic links before the check, so a name
			// like "../x.owl" ends up outside the folder and is rejected. Path.startsWith compares
			// whole name elements, so "/up2/x" does not start with "/up". A name that resolves to
			// the folder itself (for example an empty name) is rejected too.
			if (!sourcePath.startsWith(folderPath) || sourcePath.equals(folderPath))
			{
				addLogMessage("MASTRO","ERROR","updateTBoxFile: source file is not in upload folder: "+name);
				return false;
			}
		} catch (IOException e) {
			addLogMessage("MASTRO","ERROR","updateTBoxFile: cannot resolve source file in upload folder: "+name);
			return false;
		}


		File target = new File(tboxFilePathLoaded);

		if (!source.exists())
		{
			addLogMessage("MASTRO","ERROR","updateTBoxFile: missing souce file in upload folder: "+name);
			return false;
		}

		if (!target.exists())
		{
			addLogMessage("MASTRO","ERROR","updateTBoxFile: missing TBox file");
			return false;
		}

		Calendar tstamp = Calendar.getInstance();

		// the current TBox file is kept under a timestamped name before being replaced
		String trail =
				"_"+
						tstamp.get(Calendar.YEAR)+"_"+
						(tstamp.get(Calendar.MONTH)+1)+"_"+
						tstamp.get(Calendar.DAY_OF_MONTH)+"_"+
						tstamp.get(Calendar.HOUR_OF_DAY)+"_"+
						tstamp.get(Calendar.MINUTE)+"_"+
						tstamp.get(Calendar.SECOND)+"_"+
						tstamp.get(Calendar.MILLISECOND);

		// The current TBox is renamed to its timestamped copy first, so that the next rename can
		// move the upload into the freed original path.
		target.renameTo(new File(tboxFilePathLoaded+trail));

		source.renameTo(target);

		return true;
	}


	private void addDbLogMessage(String who, String type, String txt)
	{
		// When the database log is off, or has already failed, the message goes to standard output
		// as [who][type][timestamp]text.
		if (!dbLoggerAvailable)
		{
			System.out.println("["+who+"]["+type+"]["+ts()+"]"+txt);
			return;
		}

		if (dbLoggerError)
		{
			System.out.println("["+who+"]["+type+"]["+ts()+"]"+txt);
			return;
		}

		// Longer texts are cut to exactly 64000 characters, so a 70000-character message is stored
		// as its first 64000.
		if (txt.length()>=64001)
			txt = txt.substring(0,64000);


		// With no connection and neither flag set, the message is dropped: it is neither stored
		// nor printed.
		if (dbloggerConnection != null)
		{
			try {
				String		sql = "insert into mastro_log (msg_prj, msg_who, msg_type, msg_txt) values (?,?,?,?)";

				PreparedStatement stmt = dbloggerConnection.prepareStatement(sql);
				try {

				stmt.setString(1, projectId);
				stmt.setString(2, who);
				stmt.setString(3, type);
				stmt.setString(4, txt);

				stmt.executeUpdate();

				} finally {
					stmt.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}


	private void addPredicatesTypeToJenaModel(Model model) {

		OntologyAlphabet alphabet = tbox.getAlphabet();

		Resource owlClass = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#Class");
		Resource owlObjProp = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#ObjectProperty");
		Resource owlDataProp = ResourceFactory.createResource("http://www.w3.org/2002/07/owl#DatatypeProperty");

		Property rdfType = RDF.type;

		Collection<String> classNames = alphabet.getConceptNames();
		// Every concept name is typed as owl:Class, every role as owl:ObjectProperty and every
		// concept attribute as owl:DatatypeProperty.
		classNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlClass));
		});

		Collection<String> roleNames = alphabet.getRoleNames();
		roleNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlObjProp));
		});

		Collection<String> attrNames = alphabet.getConceptAttributeNames();
		attrNames.forEach(name -> {
			Resource subj = ResourceFactory.createResource(name);
			model.add(ResourceFactory.createStatement(subj,rdfType,owlDataProp));
		});

	}


	private void addPrefixesToRDFModel(Model currModel) {
		// With no prefix manager, the model gets no namespace prefixes.
		if (tbox.getAlphabet().getPrefixManager() == null)
			return;
		PrefixManager pm = tbox.getAlphabet().getPrefixManager();

		Iterator<String> iter = pm.getPrefixes().iterator();
		while (iter.hasNext())
		{
			String prefix = iter.next();
			try {
				// Jena prefixes are stored without the trailing colon, so "ex:" is registered as
				// "ex". A prefix the manager cannot resolve is printed and skipped.
				currModel.setNsPrefix(prefix.replace(":", ""), pm.getNamespace(prefix));
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}
	}


	private void addResourcesDescriptionToJenaModel(Model model) {

		Property comment = RDFS.comment;

		Map<String, String> classDescriptions = tbox.getConceptDescriptions();
		// One parser is reused for every description, and its features are set before the first
		// parse. If setting a feature fails, it is only printed and parsing still goes ahead.
		DOMParser domParser = new DOMParser();
		// descriptions are parsed without resolving external entities or DTDs
		try {
			domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		classDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				// Each description must be a well-formed XML document with a root element,
				// otherwise that entry is skipped. Whitespace is collapsed, so "  a\n   b "
				// becomes "a b".
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> objPropDescriptions = tbox.getRoleDescriptions();
		objPropDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> dataPropDescriptions = tbox.getAttributeDescriptions();
		dataPropDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

		Map<String, String> indDescriptions = tbox.getIndividualDescriptions();
		indDescriptions.forEach((k,v) -> {
			try {
				domParser.parse(new InputSource(new StringReader(v)));
				String text = domParser.getDocument().getDocumentElement().getTextContent().trim().replaceAll("\\s+", " ");
				Resource subj = ResourceFactory.createResource(k);
				Literal obj = ResourceFactory.createPlainLiteral(text);
				model.add(ResourceFactory.createStatement(subj, comment, obj));
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}	
		});

	}


	private String createJSONAttributetDocumentationPage(String iri) throws JSONException, PrefixManagerException
	{
		List<String> Diagram = this.getAttributeGraphMLLinks(iri);				

		String Description = this.getOntologyPredicateDescription(iri, ATTRIBUTE);		

		List<String> Sub_Attributes = this.getAssertedSubAtomicConceptAttributes(iri,0);		

		List<String> Super_Attributes = this.getAssertedSuperAtomicConceptAttributes(iri,0);		

		List<String> Typing_Domain = this.getConceptAttributeDomain(iri);		

		List<String> Typing_Range = this.getConceptAttributeRange(iri);		

		List<String> OWL_Positive_Inclusion = this.getMastroAxiomsByAttribute(iri, INCLUSION_ASSERTION, false);

		List<String> OWL_Negative_Inclusion = this.getMastroAxiomsByAttribute(iri, DISJOINTNESS_ASSERTION, false);

		List<String> DLLite_Positive_Inclusion = this.getMastroDLLiteAxiomsByAttribute(iri, INCLUSION_ASSERTION, false);

		List<String> Functionaly = this.getMastroAxiomsByAttribute(iri, FUNCTIONALITY_ASSERTION, false);

		List<String> DLLite_Negative_Inclusion  = this.getMastroDLLiteAxiomsByAttribute(iri, DISJOINTNESS_ASSERTION, false);

		List<String> Denial_Assertion = this.getMastroAxiomsByAttribute(iri, IDENTIFICATION_ASSERTION, false);

		List<String> Functional_ID_Constraints = this.getMastroAxiomsByAttribute(iri, DENIAL_ASSERTION, false);

		List<String> Epistemic_Constraints = this.getMastroAxiomsByAttribute(iri, EQL_ASSERTION, false);

		JSONObject 	o = new JSONObject();

		// The key names, spelling included, make up the output read by callers; renaming one
		// changes the page format.
		o.put("Description", Description);

		JSONArray a01 = new JSONArray();
		for (String d:Diagram)
			a01.put(d);
		o.put("Diagrams", a01);

		JSONArray a02 = new JSONArray();
		for (String d:Sub_Attributes)
			a02.put(d);
		o.put("Sub_Attributes", a02);

		JSONArray a03 = new JSONArray();
		for (String d:Super_Attributes)
			a03.put(d);
		o.put("Super_Attributes", a03);

		JSONArray a04 = new JSONArray();
		for (String d:Typing_Domain)
			a04.put(d);
		o.put("Typing_Domain", a04);

		JSONArray a05 = new JSONArray();
		for (String d:Typing_Range)
			a05.put(d);
		o.put("Typing_Range", a05);

		JSONArray a06 = new JSONArray();
		for (String d:OWL_Positive_Inclusion)
			a06.put(d);
		o.put("OWL_Positive_Inclusion", a06);

		JSONArray a07 = new JSONArray();
		for (String d:OWL_Negative_Inclusion)
			a07.put(d);
		o.put("OWL_Negative_Inclusion", a07);

		JSONArray a08 = new JSONArray();
		for (String d:DLLite_Positive_Inclusion)
			a08.put(d);
		o.put("DLLite_Positive_Inclusion", a08);

		JSONArray a09 = new JSONArray();
		for (String d:Functionaly)
			a09.put(d);
		o.put("Functionaly", a09);

		JSONArray a10 = new JSONArray();
		for (String d:DLLite_Negative_Inclusion)
			a10.put(d);
		o.put("DLLite_Negative_Inclusion", a10);

		JSONArray a11 = new JSONArray();
		for (String d:Denial_Assertion)
			a11.put(d);
		o.put("Denial_Assertion", a11);

		JSONArray a12 = new JSONArray();
		for (String d:Functional_ID_Constraints)
			a12.put(d);
		o.put("Functional_ID_Constraints", a12);

		JSONArray a13 = new JSONArray();
		for (String d:Epistemic_Constraints)
			a13.put(d);
		o.put("Epistemic_Constraints", a13);


		return o.toString();
		
	}
	
	/**
	 * Same sections as the string version, except that the typing domain is sent as structured
	 * class expressions and the page is serialized with Jackson from a page object.
	 */
	private String createJSONAttributeDocumentationPageWithExpressions(String iri) throws 	JSONException, 
																						PrefixManagerException,
																						JsonGenerationException, 
																						JsonMappingException, 
																						IOException
	{
		List<String> Diagram = this.getAttributeGraphMLLinks(iri);				

		String Description = this.getOntologyPredicateDescription(iri, ATTRIBUTE);		

		List<String> Sub_Attributes = this.getAssertedSubAtomicConceptAttributes(iri,0);		

		List<String> Super_Attributes = this.getAssertedSuperAtomicConceptAttributes(iri,0);		

		List<String> Typing_Range = this.getConceptAttributeRange(iri);		

		List<String> OWL_Positive_Inclusion = this.getMastroAxiomsByAttribute(iri, INCLUSION_ASSERTION, false);

		List<String> OWL_Negative_Inclusion = this.getMastroAxiomsByAttribute(iri, DISJOINTNESS_ASSERTION, false);

		List<String> DLLite_Positive_Inclusion = this.getMastroDLLiteAxiomsByAttribute(iri, INCLUSION_ASSERTION, false);

		List<String> Functionaly = this.getMastroAxiomsByAttribute(iri, FUNCTIONALITY_ASSERTION, false);

		List<String> DLLite_Negative_Inclusion  = this.getMastroDLLiteAxiomsByAttribute(iri, DISJOINTNESS_ASSERTION, false);

		List<String> Denial_Assertion = this.getMastroAxiomsByAttribute(iri, IDENTIFICATION_ASSERTION, false);

		List<String> Functional_ID_Constraints = this.getMastroAxiomsByAttribute(iri, DENIAL_ASSERTION, false);

		List<String> Epistemic_Constraints = this.getMastroAxiomsByAttribute(iri, EQL_ASSERTION, false);

		List<OWLClassExpression> Typing_Domain = this.getConceptAttributeDomainAsOWLAPIObjects(iri);
		JSONClassExpressionVisitor visitor = new JSONClassExpressionVisitor();

		List<JSONOWLClassExpression> JSON_Typing_Domain = new LinkedList<JSONOWLClassExpression>();

		Typing_Domain.forEach(exp -> {
			// The cast relies on the visitor returning a JSONOWLClassExpression for every class
			// expression; any other result throws ClassCastException.
			JSONOWLClassExpression jsonExp = exp.accept(visitor);
			JSON_Typing_Domain.add(jsonExp);
		});
		
		JSONAttributeDocumentationPage json = new JSONAttributeDocumentationPage ();

		json.setDenial_Assertion(Denial_Assertion);
		json.setDescription(Description);
		json.setDiagrams(Diagram);
		json.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion);
		json.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion);
		json.setEpistemic_Constraints(Epistemic_Constraints);
		json.setFunctional_ID_Constraints(Functional_ID_Constraints);
		json.setFunctionaly(Functionaly);
		json.setOWL_Negative_Inclusion(OWL_Negative_Inclusion);
		json.setOWL_Positive_Inclusion(OWL_Positive_Inclusion);
		json.setSub_Attributes(Sub_Attributes);
		json.setSuper_Attributes(Super_Attributes);
		json.setTyping_Domain(JSON_Typing_Domain);
		json.setTyping_Range(Typing_Range);        
		
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();


		m.writeValue(stringEmp, json);
		return stringEmp.toString();
	}

	/**
	 * Outputs a JSON string representation of the concept documentation page corresponding to the given concept IRI.
	 * 
	 * @param iri
	 * @return
	 * @throws JSONException
	 * @throws PrefixManagerException
	 */
	private String createJSONConceptDocumentationPage(String iri) throws JSONException, PrefixManagerException {

		// Every getter must return a non-null list, because each list is later copied with toArray
		// and iterated without a check. An empty list yields an empty JSON array, not a missing
		// key.
		List<String> Diagrams;
		String Description;
		List<String> Sub_Concepts;
		List<String> Super_Concepts;
		List<String> Mandatory_Attributes;
		List<String> Optional_Attributes;
		List<String> Mandatory_Roles;
		List<String> Optional_Roles;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		Diagrams = getConceptGraphMLLinks(iri);
		Description = getOntologyPredicateDescription(iri, CONCEPT);
		Sub_Concepts = getAssertedSubAtomicConcepts(iri, 0);
		Super_Concepts = getAssertedSuperAtomicConcepts(iri, 0);
		Mandatory_Attributes = getRelevantMandatoryAttributes(iri);
		Optional_Attributes = getRelevantOptionalAttributes(iri);
		Mandatory_Roles = getRelevantMandatoryRoles(iri);
		Optional_Roles = getRelevantOptionalRoles(iri);
		// The integer selects which kind of axiom is returned. Each JSON key is bound to one
		// selector, so the pairs must stay matched. Selector 2 is requested only on the role
		// pages.
		OWL_Positive_Inclusion = getMastroAxiomsByConcept(iri, INCLUSION_ASSERTION, false);
		OWL_Negative_Inclusion = getMastroAxiomsByConcept(iri, DISJOINTNESS_ASSERTION, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByConcept(iri, INCLUSION_ASSERTION, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByConcept(iri, DISJOINTNESS_ASSERTION, false);
		Denial_Assertion = getMastroAxiomsByConcept(iri, IDENTIFICATION_ASSERTION, false);
		Functional_ID_Constraints = getMastroAxiomsByConcept(iri, DENIAL_ASSERTION, false);
		Epistemic_Constraints = getMastroAxiomsByConcept(iri, EQL_ASSERTION, false);

		JSONConceptDocumentationPage p = new JSONConceptDocumentationPage();

		// The lists are copied into arrays on the page object and read back from there. The JSON
		// built below therefore reflects what the page's getters return.
		p.setDiagrams(Diagrams.toArray(new String[Diagrams.size()]));
		p.setDescription(Description);
		p.setSub_Concepts(Sub_Concepts.toArray(new String[Sub_Concepts.size()]));
		p.setSuper_Concepts(Super_Concepts.toArray(new String[Super_Concepts.size()]));
		p.setMandatory_Attributes(Mandatory_Attributes.toArray(new String[Mandatory_Attributes.size()]));
		p.setOptional_Attributes(Optional_Attributes.toArray(new String[Optional_Attributes.size()]));
		p.setMandatory_Roles(Mandatory_Roles.toArray(new String[Mandatory_Roles.size()]));
		p.setOptional_Roles(Optional_Roles.toArray(new String[Optional_Roles.size()]));
		p.setOWL_Positive_Inclusion(OWL_Positive_Inclusion.toArray(new String[OWL_Positive_Inclusion.size()]));
		p.setOWL_Negative_Inclusion(OWL_Negative_Inclusion.toArray(new String[OWL_Negative_Inclusion.size()]));
		p.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion.toArray(new String[DLLite_Positive_Inclusion.size()]));
		p.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion.toArray(new String[DLLite_Negative_Inclusion.size()]));
		p.setDenial_Assertion(Denial_Assertion.toArray(new String[Denial_Assertion.size()]));
		p.setFunctional_ID_Constraints(Functional_ID_Constraints.toArray(new String[Functional_ID_Constraints.size()]));
		p.setEpistemic_Constraints(Epistemic_Constraints.toArray(new String[Epistemic_Constraints.size()]));

		// The key names below are the output contract for clients. org.json does not keep
		// insertion order, so consumers must look fields up by key.
		JSONObject o = new JSONObject();

		// If the description is null, org.json's put removes the key, so the page then has no
		// "Description" field at all.
		o.put("Description", Description);

		JSONArray jsonDiagrams = new JSONArray();
		for (String d : p.getDiagrams())
			jsonDiagrams.put(d);
		o.put("Diagrams", jsonDiagrams);

		JSONArray jsonSubConcepts = new JSONArray();
		for (String d : p.getSub_Concepts())
			jsonSubConcepts.put(d);
		o.put("Sub_Concepts", jsonSubConcepts);

		JSONArray jsonSuperConcepts = new JSONArray();
		for (String d : p.getSuper_Concepts())
			jsonSuperConcepts.put(d);
		o.put("Super_Concepts", jsonSuperConcepts);

		JSONArray jsonMandatoryAttributes = new JSONArray();
		for (String d : p.getMandatory_Attributes())
			jsonMandatoryAttributes.put(d);
		o.put("Mandatory_Attributes", jsonMandatoryAttributes);

		JSONArray jsonOptionalAttributes = new JSONArray();
		for (String d : p.getOptional_Attributes())
			jsonOptionalAttributes.put(d);
		o.put("Optional_Attributes", jsonOptionalAttributes);

		JSONArray jsonMandatoryRoles = new JSONArray();
		for (String d : p.getMandatory_Roles())
			jsonMandatoryRoles.put(d);
		o.put("Mandatory_Roles", jsonMandatoryRoles);

		JSONArray jsonOptionalRoles = new JSONArray();
		for (String d : p.getOptional_Roles())
			jsonOptionalRoles.put(d);
		o.put("Optional_Roles", jsonOptionalRoles);

		JSONArray jsonOwlPositiveInclusion = new JSONArray();
		for (String d : p.getOWL_Positive_Inclusion())
			jsonOwlPositiveInclusion.put(d);
		o.put("OWL_Positive_Inclusion", jsonOwlPositiveInclusion);

		JSONArray jsonOwlNegativeInclusion = new JSONArray();
		for (String d : p.getOWL_Negative_Inclusion())
			jsonOwlNegativeInclusion.put(d);
		o.put("OWL_Negative_Inclusion", jsonOwlNegativeInclusion);

		JSONArray jsonDlLitePositiveInclusion = new JSONArray();
		for (String d : p.getDLLite_Positive_Inclusion())
			jsonDlLitePositiveInclusion.put(d);
		o.put("DLLite_Positive_Inclusion", jsonDlLitePositiveInclusion);

		JSONArray jsonDlLiteNegativeInclusion = new JSONArray();
		for (String d : p.getDLLite_Negative_Inclusion())
			jsonDlLiteNegativeInclusion.put(d);
		o.put("DLLite_Negative_Inclusion", jsonDlLiteNegativeInclusion);

		JSONArray jsonDenialAssertion = new JSONArray();
		for (String d : p.getDenial_Assertion())
			jsonDenialAssertion.put(d);
		o.put("Denial_Assertion", jsonDenialAssertion);

		JSONArray jsonFunctionalIdConstraints = new JSONArray();
		for (String d : p.getFunctional_ID_Constraints())
			jsonFunctionalIdConstraints.put(d);
		o.put("Functional_ID_Constraints", jsonFunctionalIdConstraints);

		JSONArray jsonEpistemicConstraints = new JSONArray();
		for (String d : p.getEpistemic_Constraints())
			jsonEpistemicConstraints.put(d);
		o.put("Epistemic_Constraints", jsonEpistemicConstraints);

		// Only the JSONObject is serialized. The page object p is discarded after its getters are
		// read.
		return o.toString();

	}

	/**
	 * Outputs a string representation of the role documentation page corresponding to the given role IRI.
	 * 
	 * @param iri
	 */
	private String createJSONRoleDocumentationPage(String iri) throws JSONException, PrefixManagerException {
		// This has the same shape as the concept page but with role-specific keys. Domain and
		// range are plain strings here, while the variant below serializes them as class
		// expressions.
		List<String> Diagram;
		String Description;
		List<String> Sub_Roles;
		List<String> Super_Roles;
		List<String> Typing_Domain;
		List<String> Typing_Range;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> Functionaly;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		Diagram = getRoleGraphMLLinks(iri);

		Description = getOntologyPredicateDescription(iri, ROLE);
		Sub_Roles = getAssertedSubAtomicRoles(iri, 0);
		Super_Roles = getAssertedSuperAtomicRoles(iri, 0);
		Typing_Domain = getRoleDomain(iri);
		Typing_Range = getRoleRange(iri);

		OWL_Positive_Inclusion = getMastroAxiomsByRole(iri, INCLUSION_ASSERTION, false);
		OWL_Negative_Inclusion = getMastroAxiomsByRole(iri, DISJOINTNESS_ASSERTION, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByRole(iri, INCLUSION_ASSERTION, false);
		Functionaly = getMastroAxiomsByRole(iri, FUNCTIONALITY_ASSERTION, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByRole(iri, DISJOINTNESS_ASSERTION, false);
		Denial_Assertion = getMastroAxiomsByRole(iri, IDENTIFICATION_ASSERTION, false);
		Functional_ID_Constraints = getMastroAxiomsByRole(iri, DENIAL_ASSERTION, false);
		Epistemic_Constraints = getMastroAxiomsByRole(iri, EQL_ASSERTION, false);

		JSONObject o = new JSONObject();

		o.put("Description", Description);

		JSONArray jsonDiagram = new JSONArray();
		for (String d : Diagram)
			jsonDiagram.put(d);
		o.put("Diagrams", jsonDiagram);

		JSONArray jsonSubRoles = new JSONArray();
		for (String d : Sub_Roles)
			jsonSubRoles.put(d);
		o.put("Sub_Roles", jsonSubRoles);

		JSONArray jsonSuperRoles = new JSONArray();
		for (String d : Super_Roles)
			jsonSuperRoles.put(d);
		o.put("Super_Roles", jsonSuperRoles);

		JSONArray jsonTypingDomain = new JSONArray();
		for (String d : Typing_Domain)
			jsonTypingDomain.put(d);
		o.put("Typing_Domain", jsonTypingDomain);

		JSONArray jsonTypingRange = new JSONArray();
		for (String d : Typing_Range)
			jsonTypingRange.put(d);
		o.put("Typing_Range", jsonTypingRange);

		JSONArray jsonOwlPositiveInclusion = new JSONArray();
		for (String d : OWL_Positive_Inclusion)
			jsonOwlPositiveInclusion.put(d);
		o.put("OWL_Positive_Inclusion", jsonOwlPositiveInclusion);

		JSONArray jsonOwlNegativeInclusion = new JSONArray();
		for (String d : OWL_Negative_Inclusion)
			jsonOwlNegativeInclusion.put(d);
		o.put("OWL_Negative_Inclusion", jsonOwlNegativeInclusion);

		JSONArray jsonDlLitePositiveInclusion = new JSONArray();
		for (String d : DLLite_Positive_Inclusion)
			jsonDlLitePositiveInclusion.put(d);
		o.put("DLLite_Positive_Inclusion", jsonDlLitePositiveInclusion);

		// The key is spelled "Functionaly" on purpose to match the existing output. Renaming it
		// changes what clients must read.
		JSONArray jsonFunctionaly = new JSONArray();
		for (String d : Functionaly)
			jsonFunctionaly.put(d);
		o.put("Functionaly", jsonFunctionaly);

		JSONArray jsonDlLiteNegativeInclusion = new JSONArray();
		for (String d : DLLite_Negative_Inclusion)
			jsonDlLiteNegativeInclusion.put(d);
		o.put("DLLite_Negative_Inclusion", jsonDlLiteNegativeInclusion);

		JSONArray jsonDenialAssertion = new JSONArray();
		for (String d : Denial_Assertion)
			jsonDenialAssertion.put(d);
		o.put("Denial_Assertion", jsonDenialAssertion);

		JSONArray jsonFunctionalIdConstraints = new JSONArray();
		for (String d : Functional_ID_Constraints)
			jsonFunctionalIdConstraints.put(d);
		o.put("Functional_ID_Constraints", jsonFunctionalIdConstraints);

		JSONArray jsonEpistemicConstraints = new JSONArray();
		for (String d : Epistemic_Constraints)
			jsonEpistemicConstraints.put(d);
		o.put("Epistemic_Constraints", jsonEpistemicConstraints);

		return o.toString();
	}

	/**
	 * Outputs a string representation of the role documentation page corresponding to the given role IRI,
	 * with domain and range serialized as JSON class expressions.
	 * 
	 * @param iri
	 */
	private String createJSONRoleDocumentationPageWithExpressions(String iri) throws JSONException, PrefixManagerException,
			JsonGenerationException, JsonMappingException, IOException {
		// This builds the same role page as above, but it is serialized through Jackson from the
		// page bean. The field names therefore come from that bean's properties rather than from
		// literal keys.
		List<String> Diagram;
		String Description;
		List<String> Sub_Roles;
		List<String> Super_Roles;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> Functionaly;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		// Role domain and range as OWL API class expressions
		List<OWLClassExpression> Typing_Domain;
		List<OWLClassExpression> Typing_Range;

		// Getting diagrams
		Diagram = getRoleGraphMLLinks(iri);

		Description = getOntologyPredicateDescription(iri, ROLE);
		Sub_Roles = getAssertedSubAtomicRoles(iri, 0);
		Super_Roles = getAssertedSuperAtomicRoles(iri, 0);

		OWL_Positive_Inclusion = getMastroAxiomsByRole(iri, INCLUSION_ASSERTION, false);
		OWL_Negative_Inclusion = getMastroAxiomsByRole(iri, DISJOINTNESS_ASSERTION, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByRole(iri, INCLUSION_ASSERTION, false);
		Functionaly = getMastroAxiomsByRole(iri, FUNCTIONALITY_ASSERTION, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByRole(iri, DISJOINTNESS_ASSERTION, false);
		Denial_Assertion = getMastroAxiomsByRole(iri, IDENTIFICATION_ASSERTION, false);
		Functional_ID_Constraints = getMastroAxiomsByRole(iri, DENIAL_ASSERTION, false);
		Epistemic_Constraints = getMastroAxiomsByRole(iri, EQL_ASSERTION, false);

		// Retrieving the role domain and range as OWL API classes
		Typing_Domain = getRoleDomainAsOWLAPIObjects(iri);
		Typing_Range = getRoleRangeAsOWLAPIObjects(iri);

		// Building the class expressions and converting them to JSON
		JSONClassExpressionVisitor visitor = new JSONClassExpressionVisitor();

		// A LinkedList keeps the expressions in the order the getter returned them. One visitor
		// instance is shared by the domain and range conversions.
		List<JSONOWLClassExpression> JSON_Typing_Domain = new LinkedList<JSONOWLClassExpression>();
		Typing_Domain.forEach(exp -> {

			// The cast assumes the visitor returns a JSONOWLClassExpression for every kind of
			// expression. Any other result throws ClassCastException and aborts the whole page.
			JSONOWLClassExpression jsonExp = exp.accept(visitor);
			JSON_Typing_Domain.add(jsonExp);
		});

		List<JSONOWLClassExpression> JSON_Typing_Range = new LinkedList<JSONOWLClassExpression>();
		Typing_Range.forEach(exp -> {

			JSONOWLClassExpression jsonExp = exp.accept(visitor);
			JSON_Typing_Range.add(jsonExp);
		});

		JSONRoleDocumentationPage roleDocPage = new JSONRoleDocumentationPage();

		roleDocPage.setDenial_Assertion(Denial_Assertion);
		roleDocPage.setDescription(Description);
		roleDocPage.setDiagrams(Diagram);
		roleDocPage.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion);
		roleDocPage.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion);
		roleDocPage.setEpistemic_Constraints(Epistemic_Constraints);
		roleDocPage.setFunctional_ID_Constraints(Functional_ID_Constraints);
		roleDocPage.setFunctionaly(Functionaly);
		roleDocPage.setOWL_Negative_Inclusion(OWL_Negative_Inclusion);
		roleDocPage.setOWL_Positive_Inclusion(OWL_Positive_Inclusion);
		roleDocPage.setSub_Roles(Sub_Roles);
		roleDocPage.setSuper_Roles(Super_Roles);
		roleDocPage.setTyping_Domain(JSON_Typing_Domain);
		roleDocPage.setTyping_Range(JSON_Typing_Range);

		// Jackson writes into the StringWriter, and any mapping or generation failure propagates
		// to the caller as declared.
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();
		m.writeValue(stringEmp, roleDocPage);

		return stringEmp.toString();

	}

	/**
	 * Checks if the given Denial Constraint involves the given concept.
	 * 
	 * @param dc
	 *        the denial constraint
	 * @param c
	 *        the concept
	 * @return <code>true</code> if the denial constraint involves the concept, <code>false</code> otherwise.
	 */
	private boolean envolves(DenialConstraint dc, AtomicConcept c) {
		// Only unary atoms are compared. A concept that appears inside a binary atom of the check
		// does not count as involved. An empty union of queries yields false.
		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				// The method returns on the first matching atom. Remaining queries are not
				// inspected.
				if ((atom instanceof UnaryAtom) && (atom.getAtomicSet().equals(c))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one bean per GAV mapping, holding the raw head and body next to their HTML-formatted
	 * forms.
	 */
	private List<OBDAMapping> getMappings(Collection<GeneralGAVMapping> mappings, String baseUrl) {
		List<OBDAMapping> list = new ArrayList<OBDAMapping>();
		for (GeneralGAVMapping mapping : mappings) {
			String id = mapping.getId();
			List<IAtom> atoms = mapping.getHead().getConjunctedAtoms();
			// This requires at least one atom in the head, because get(0) throws on an empty head.
			// For atoms A(x) and R(x,y) the raw head becomes "descA, descR".
			String head = getAtomDescription(atoms.get(0), mapping);
			for (int i = 1; i < atoms.size(); i++) {
				head = head.concat(", " + getAtomDescription(atoms.get(i), mapping));
			}

			String body = mapping.getFormattedBody();

			// The raw values are preset as fallbacks. If formatting throws, the bean still gets
			// usable text. If only the body formatting fails, the formatted head is kept with the
			// raw body.
			String fHead = head;

			String fBody = body;
			try {
				fHead = HTMLFormatter.formatMappingHead(mapping, baseUrl);
				fBody = HTMLFormatter.formatMappingBody(fBody);
			} catch (Throwable t) {
				this.setError(t);
				addLogMessage("MASTRO", "ERROR", "error in getMappings(): " + t.getMessage());
			}
			// The bean always receives the unformatted head and body as well, whatever happened
			// during formatting.
			MappingBean mb = new MappingBean(id, head, body, fHead, fBody);
			list.add(mb);
		}
		return list;
	}

	/**
	 * Only concept, role and concept-attribute mappings whose body is a PViewHead produce output.
	 * Mappings of any other class or body type are skipped silently.
	 */
	private List<OBDAMapping> getMappings(Collection<IOntologyPredicateMapping> mappings, List<PrimitiveView> pvs, String baseUrl) {
		List<OBDAMapping> list = new ArrayList<OBDAMapping>();
		for (IOntologyPredicateMapping m : mappings) {
			// The three checks are independent ifs, not else-ifs. A mapping that matched more than
			// one of them would be emitted once per match.
			if (m instanceof PrimitiveConceptMapping) {
				PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) m;
				IMappingBody b = pcm.getBody();
				if (b instanceof PViewHead) {
					// Every primitive view whose head name equals the body's head name adds its
					// own bean. Two views with the same name give two entries, and no match gives
					// none.
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							// The bean's id is the name of the head's atomic set, so different
							// mappings on the same predicate share an id.
							String mappingName = ((PrimitiveConceptMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveConceptMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							// No HTML formatting is applied on this path. The formatted head and
							// body repeat the head's toString and the view's SQL text.
							String formattedHead = ((PrimitiveConceptMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
			if (m instanceof PrimitiveRoleMapping) {
				PrimitiveRoleMapping prm = (PrimitiveRoleMapping) m;
				IMappingBody b = prm.getBody();
				if (b instanceof PViewHead) {
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							String mappingName = ((PrimitiveRoleMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveRoleMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							String formattedHead = ((PrimitiveRoleMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
			if (m instanceof PrimitiveConceptAttributeMapping) {
				PrimitiveConceptAttributeMapping pcam = (PrimitiveConceptAttributeMapping) m;
				IMappingBody b = pcam.getBody();
				if (b instanceof PViewHead) {
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							String mappingName = ((PrimitiveConceptAttributeMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveConceptAttributeMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							String formattedHead = ((PrimitiveConceptAttributeMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Logs every loaded property between start and end markers, each tagged with the current
	 * properties file path.
	 */
	void printProps()
	{

		addLogMessage("MASTRO", "CONFIG", "[PROPS-START]\u00A0" + propertiesFilePath);
		for (Object item : reasonerProperties.keySet())
		{
			// The cast assumes every key is a String, which holds for keys read by
			// Properties.load.
			addLogMessage("MASTRO", "CONFIG", item + " -> " + reasonerProperties.getProperty((String) item));
		}
		addLogMessage("MASTRO", "CONFIG", "[PROPS-END]\u00A0" + propertiesFilePath);
	}

	private static void loadPropertiesFrom(Properties properties, File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Loads the reasoner properties from the first existing file among the configured path, the
	 * fixed system path, the working directory and the home directory. Returns true only if one of
	 * them loaded, even when the upload folder is unusable.
	 */
	boolean loadPropertiesFile()
	{
		File attempt = null;
		boolean found = false;
		// lookup order: configured path, fixed system path, working directory, home directory
		if (propertiesFilePath != null)
		{

			attempt = new File(propertiesFilePath);

			if (attempt.exists())
			{
				try
				{
					// load merges keys into reasonerProperties and does not clear it. If a load
					// fails partway, keys already read stay in place, found stays false, and the
					// next place is still tried.
					loadPropertiesFrom(reasonerProperties, attempt);
					// propertiesFilePath is replaced by the absolute path of the file actually
					// loaded, which printProps later reports.
					propertiesFilePath = attempt.getAbsolutePath();
					addLogMessage("MASTRO", "CONFIG", "CUSTOM PROPERTIES FILE LOADED!");
					addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
					found = true;
				}
				catch (FileNotFoundException e)
				{
					setError(e);
					addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
				}
				catch (IOException e)
				{
					setError(e);

					addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());

				}
			}

		}

		attempt = new File("/home/quonto/mastro.properties");
		// The found flag makes the first success win. Later places are still built and logged, but
		// they are not loaded.
		if (!found && attempt.exists())
		{
			addLogMessage("MASTRO", "CONFIG",
					"searching for configuration file at " + attempt.getAbsolutePath());
			try
			{
				loadPropertiesFrom(reasonerProperties, attempt);
				propertiesFilePath = attempt.getAbsolutePath();
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				addLogMessage("MASTRO", "CONFIG", "ASSUMING HYPER MACHINE RUNNING MASTRO!");
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				found = true;
			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);

				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());

			}
		}
		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");

		attempt = new File(System.getProperty("user.dir") + File.separator + "mastro.properties");
		if (!found && attempt.exists())
		{
			try
			{
				addLogMessage("MASTRO", "CONFIG",
						"searching for configuration file at " + attempt.getAbsolutePath());

				loadPropertiesFrom(reasonerProperties, attempt);
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());

				propertiesFilePath = attempt.getAbsolutePath();
				found = true;
			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
		}

		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");

		attempt = new File(System.getProperty("user.home") + File.separator + "mastro.properties");
		if (!found && attempt.exists())
		{
			try
			{
				addLogMessage("MASTRO", "CONFIG",
						"searching for configuration file at " + attempt.getAbsolutePath());

				loadPropertiesFrom(reasonerProperties, attempt);
				propertiesFilePath = attempt.getAbsolutePath();
				addLogMessage("MASTRO", "CONFIG", "properties loaded at " + attempt.getAbsolutePath());
				found = true;

			}
			catch (FileNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
			catch (IOException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Cannot load properties file: " + e.getMessage());
			}
		}

		addLogMessage("MASTRO", "CONFIG", "Cannot find file " + attempt.getAbsolutePath() + "!");
		if (found)
		{

			// A missing or empty value only warns and leaves uploadFilePath as it was. A bad
			// directory also only warns, and the path is still stored.
			String ufp = reasonerProperties.getProperty("mastro.system.upload.folder");
			if (ufp == null || ufp.equals(""))
			{
				addLogMessage("MASTRO", "WARNING",
						"cannot find \"mastro.system.upload.folder\" property in properties file!");
			}
			else
			{
				uploadFilePath = ufp;
				File f = new File(uploadFilePath);
				if (!f.exists())
				{
					addLogMessage("MASTRO", "WARNING", "cannot find directory: " + uploadFilePath
							+ "; cannot upload new files");
				}
				if (!f.isDirectory())
				{
					addLogMessage("MASTRO", "WARNING", uploadFilePath
							+ " must be a directory path; cannot upload new files");
				}
			}
			return true;
		}

		else
		{
			addLogMessage("MASTRO", "CONFIG", "searching for configuration file at "
					+ attempt.getAbsolutePath() + "... missing!");
		}
		addLogMessage("MASTRO", "WARNING", "Cannot load properties file!");
		return false;

	}

	/**
	 * Builds a local-time stamp in braces with zero-padded fields. Calendar.MONTH counts from 0,
	 * so its value 2 is printed as "03", and minute 7 is printed as "07".
	 */
	private String ts()
	{
		Calendar c = Calendar.getInstance();

		// All fields come from one Calendar instance, so they stay consistent even if a second
		// boundary passes while the string is built.
		String YYYY = c.get(Calendar.YEAR) + "";
		String MM = c.get(Calendar.MONTH) + 1 <= 9 ? "0" + (c.get(Calendar.MONTH) + 1) : (c
				.get(Calendar.MONTH) + 1) + "";
		String DD = c.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c
				.get(Calendar.DAY_OF_MONTH) + "";

		String hh = c.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c
				.get(Calendar.HOUR_OF_DAY) + "";
		String mm = c.get(Calendar.MINUTE) <= 9 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)
				+ "";
		String ss = c.get(Calendar.SECOND) <= 9 ? "0" + c.get(Calendar.SECOND) : c.get(Calendar.SECOND)
				+ "";
		return "{" + YYYY + "-" + MM + "-" + DD + " " + hh + ":" + mm + ":" + ss + "}";

	}

	protected OBDALogger getOBDALogger()
	{
		return logger;
	}

	/**
	 * Scans up to three text files line by line and, for every concept, role and attribute name,
	 * stores each line that mentions it. Keys are always the extended IRI. Maps are never cleared
	 * here, so a second call adds lines on top of the first call's. The scans stop at the first
	 * read error, and the map entries already stored stay.
	 */
	protected void loadAxiomMaps(String tboxFileName, String constraintsFileName) throws IOException,
			PrefixManagerException
	{

		addLogMessage("MASTRO", "INIT", "loading OWL full axioms maps");
		long t = System.currentTimeMillis();

		// Every occurrence of "tbox.owl" is replaced. A name without it maps to itself, so both
		// scans then read the same file.
		String tboxFullFileName = tboxFileName.replace("tbox.owl", "tbox-full.owl");
		File sourceOwlAxiomsFile = new File(tboxFullFileName);
		if (!sourceOwlAxiomsFile.exists())
		{
			sourceOwlAxiomsFile = new File(tboxFileName);
			addLogMessage("MASTRO", "WARNING", "Cannot find tbox-full.owl file!");
		}
		File sourceOwlDLLiteAxiomsFile = new File(tboxFileName);
		File sourceNonOwlAxiomsFile = null;
		// A null or blank constraints name means no third scan. A name for a missing file is
		// skipped at the scan below, with no warning.
		if (constraintsFileName != null && constraintsFileName.trim().length() > 0)
		{
			sourceNonOwlAxiomsFile = new File(constraintsFileName);
		}

		// The OWL-file scan goes first. A missing file throws here, before any map is touched and
		// before the DL-Lite scan.
		BufferedReader reader = null;
		BufferedReader readerB = null;
		BufferedReader reader2 = null;
		try {
		reader = new BufferedReader(new FileReader(sourceOwlAxiomsFile));
		String line = reader.readLine();
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		while (line != null)
		{

			for (String conceptName : getConcepts())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
				if (line.contains(extendedIri))
				{
					if (conceptOwlAxiom.containsKey(extendedIri))
					{
						conceptOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						conceptOwlAxiom.put(extendedIri, add);
					}
				}
				// A short-form match is still filed under the extended IRI, so each name has one
				// entry whatever form the line uses. A line holding both forms is added twice.
				if (line.contains(shortIri))
				{
					if (conceptOwlAxiom.containsKey(extendedIri))
					{
						conceptOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						conceptOwlAxiom.put(extendedIri, add);
					}
				}
			}

			for (String roleName : getRoles())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
				if (line.contains(extendedIri))
				{
					if (roleOwlAxiom.containsKey(extendedIri))
					{
						roleOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						roleOwlAxiom.put(extendedIri, add);
					}
				}
				if (line.contains(shortIri))
				{
					if (roleOwlAxiom.containsKey(extendedIri))
					{
						roleOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						roleOwlAxiom.put(extendedIri, add);
					}
				}
			}

			for (String attributeName : getConceptAttributes())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
				if (line.contains(extendedIri))
				{
					if (attributeOwlAxiom.containsKey(extendedIri))
					{
						attributeOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						attributeOwlAxiom.put(extendedIri, add);
					}
				}
				if (line.contains(shortIri))
				{
					if (attributeOwlAxiom.containsKey(extendedIri))
					{
						attributeOwlAxiom.get(extendedIri).add(line);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(line);
						attributeOwlAxiom.put(extendedIri, add);
					}
				}
			}

			line = reader.readLine();
		}

		addLogMessage("MASTRO", "INIT", "loading DLLite axioms maps");
		readerB = new BufferedReader(new FileReader(sourceOwlDLLiteAxiomsFile));
		String lineB = readerB.readLine();
		while (lineB != null)
		{
			for (String conceptName : getConcepts())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
				if (lineB.contains(extendedIri))
				{
					if (conceptDLLiteAxiom.containsKey(extendedIri))
					{
						conceptDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						conceptDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (conceptDLLiteAxiom.containsKey(extendedIri))
					{
						conceptDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						conceptDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			for (String roleName : getRoles())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
				if (lineB.contains(extendedIri))
				{
					if (roleDLLiteAxiom.containsKey(extendedIri))
					{
						roleDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						roleDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (roleDLLiteAxiom.containsKey(extendedIri))
					{
						roleDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						roleDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			for (String attributeName : getConceptAttributes())
			{
				String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
				String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
				if (lineB.contains(extendedIri))
				{
					if (attributeDLLiteAxiom.containsKey(extendedIri))
					{
						attributeDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						attributeDLLiteAxiom.put(extendedIri, add);
					}
				}
				if (lineB.contains(shortIri))
				{
					if (attributeDLLiteAxiom.containsKey(extendedIri))
					{
						attributeDLLiteAxiom.get(extendedIri).add(lineB);
					}
					else
					{
						List<String> add = new LinkedList<String>();
						add.add(lineB);
						attributeDLLiteAxiom.put(extendedIri, add);
					}
				}
			}

			lineB = readerB.readLine();
		}

		addLogMessage("MASTRO", "INIT", "loading non-OWL axioms maps");

		if (sourceNonOwlAxiomsFile != null && sourceNonOwlAxiomsFile.exists())
		{
			reader2 = new BufferedReader(new FileReader(sourceNonOwlAxiomsFile));
			line = reader2.readLine();
			while (line != null)
			{
				for (String conceptName : getConcepts())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(conceptName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(conceptName), pm);
					if (line.contains(extendedIri))
					{
						if (conceptNonOwlAxiom.containsKey(extendedIri))
						{
							conceptNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							conceptNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (conceptNonOwlAxiom.containsKey(extendedIri))
						{
							conceptNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							conceptNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				for (String roleName : getRoles())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(roleName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(roleName), pm);
					if (line.contains(extendedIri))
					{
						if (roleNonOwlAxiom.containsKey(extendedIri))
						{
							roleNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							roleNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (roleNonOwlAxiom.containsKey(extendedIri))
						{
							roleNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							roleNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				for (String attributeName : getConceptAttributes())
				{
					String extendedIri = PrefixManager.getExtendedIRI(IRI.create(attributeName), pm);
					String shortIri = PrefixManager.getShortIRI(IRI.create(attributeName), pm);
					if (line.contains(extendedIri))
					{
						if (attributeNonOwlAxiom.containsKey(extendedIri))
						{
							attributeNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							attributeNonOwlAxiom.put(extendedIri, add);
						}
					}
					if (line.contains(shortIri))
					{
						if (attributeNonOwlAxiom.containsKey(extendedIri))
						{
							attributeNonOwlAxiom.get(extendedIri).add(line);
						}
						else
						{
							List<String> add = new LinkedList<String>();
							add.add(line);
							attributeNonOwlAxiom.put(extendedIri, add);
						}
					}
				}

				line = reader2.readLine();
			}
		}
		} finally {
			if (reader2 != null) reader2.close();
			if (readerB != null) readerB.close();
			if (reader != null) reader.close();
		}
		t = System.currentTimeMillis() - t;
		addLogMessage("MASTRO", "INIT", "axioms maps loaded (" + t + " ms)");

	}

	protected ITBox getExternalTBox()
	{

		return externalTBox;
	}

	protected IQueryUnfolder getUnfolder()
	{

		return unfolder;
	}

	protected String getAboxFilePathLoaded()
	{

		return aboxFilePathLoaded;
	}

	protected String getTboxFilePathLoaded()
	{

		return tboxFilePathLoaded;
	}

	protected List<String> getApproximatedAxioms()
	{

		return approximatedAxioms;
	}

	protected List<String> getRejectedAxioms()
	{

		return rejectedAxioms;
	}

	protected List<String> getTranslatedAxioms()
	{

		return translatedAxioms;
	}

	protected String getSchema()
	{

		return schema;
	}

	protected Collection<EQLQuery> getEqlc()
	{

		return eqlc;
	}

	protected Collection<IInclusionAssertion> getClosure()
	{

		return closure;
	}

	protected boolean isExternalTboxProvided()
	{

		return externalTboxProvided;
	}

	/**
	 * Builds an id for re-running a query that the query monitor does not yet report as
	 * duplicated, and calls that monitor, so obdaQueryMonitor must be set. An id without "___" is
	 * returned as is when free, otherwise it becomes "q1___1", "q1___2" and so on. An id ending in
	 * "___" plus a number always moves past that number: "q1___3" gives at least "q1___4".
	 */
	protected String getReexecuteNewId(String selectedQueryId)
	{

		String newId = selectedQueryId;
		int idx = newId.lastIndexOf("___");
		if (idx == -1)
		{
			int i = 0;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = selectedQueryId + "___" + (++i);
			}
			return newId;
		}
		// numeric suffix after the "___" separator
		String suff = newId.substring(idx + 3, newId.length());
		try
		{
			int i = Integer.parseInt(suff);
			// The first increment happens before any duplicate check, so a numeric suffix is never
			// returned unchanged, even when that id is free.
			newId = newId.substring(0, idx + 3) + ++i;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = newId.substring(0, idx + 3) + ++i;
			}
			return newId;
		}
		catch (NumberFormatException e1)
		{
			// A suffix that is not a number counts as part of the base name: "q___x" is returned
			// unchanged when free, otherwise "q___x___1", "q___x___2" and so on. An empty suffix,
			// as in "q___", also lands here.
			int i = 0;
			while (obdaQueryMonitor.isSelectIdDuplicated(newId))
			{
				newId = selectedQueryId + "___" + (++i);
			}
			return newId;
		}
	}
	
	
	
	/**
	 * Runs configuration steps in a fixed order: log limit, date formats, GraphML, construct
	 * folder, autoinit. A failure in the early steps is logged and skipped. A failure during
	 * ontology, tree or monitor setup is thrown as MastroRuntimeException. When autoinit is off,
	 * the method returns before the monitor, JSON catalog and RDF upload steps, and before
	 * setReady.
	 */
	protected void propertiesInit() {

		// The database logger (mastro_log table) is on when its URL is given; a failed connection
		// sends the messages to standard output instead (see addDbLogMessage).
		String dbLoggerUrl = getProperties().getProperty("mastro.system.dblogger.url");
		dbLoggerAvailable = dbLoggerUrl != null && !dbLoggerUrl.trim().isEmpty();
		if (dbLoggerAvailable && dbloggerConnection == null) {
			try {
				Class.forName(getProperties().getProperty("mastro.system.dblogger.driver"));
				dbloggerConnection = DriverManager.getConnection(dbLoggerUrl, getProperties().getProperty("mastro.system.dblogger.username"), getProperties().getProperty("mastro.system.dblogger.password"));
			} catch (Exception e) {
				dbLoggerError = true;
				logger2.warn("Cannot connect the database logger at " + dbLoggerUrl + ": " + e.getMessage());
			}
		}
		if (getProperties().getProperty("mastro.system.dblogger.enabled") != null)
			setEnabledLogType(getProperties().getProperty("mastro.system.dblogger.enabled"));

		String limitString = getProperties().getProperty("mastro.system.log.limit");
		int logLimit = 10000;
		if (limitString != null) {
			try {

				logLimit = Integer.parseInt(limitString);

			} catch (Throwable t) {
				// An unparsable value keeps the default limit of 10000.
				addLogMessage("MASTRO", "WARNING", "Wrong value for log limit found in properties file (mastro.system.log.limit) using 10000");
			}
			
		}
		logger.setLogLimit(logLimit);
		// manage date / datetime formats in SparqlParser
		try {
			initMessages.add("Setting date and datetime formats");
			boolean dateFormatSet = false;
			boolean datetimeFormatSet = false;
			// Formats are read only when a properties file path is known; without one, both
			// warnings below are always logged.
			if (this.propertiesFilePath != null) {
				String sqlDateFormat = this.reasonerProperties.getProperty("mastro.sql.date.format");
				String sqlDatetimeFormat = this.reasonerProperties.getProperty("mastro.sql.datetime.format");
				String sqlDatetimeLocale = this.reasonerProperties.getProperty("mastro.sql.locale");
				if (sqlDateFormat != null && !sqlDateFormat.trim().equals("")) {
					// These are static fields, so the formats apply to every SparqlUCQParser in
					// the JVM, not just this instance.
					SparqlUCQParser.DATE_FORMAT = sqlDateFormat;
					dateFormatSet = true;
				}
				if (sqlDatetimeFormat != null && !sqlDatetimeFormat.trim().equals("")) {
					SparqlUCQParser.DATE_TIME_FORMAT = sqlDatetimeFormat;
					datetimeFormatSet = true;
				}
				if(sqlDatetimeLocale != null && sqlDatetimeLocale.trim().length()!=0) {
					// The value is a BCP 47 tag such as "it-IT"; ill-formed subtags and everything
					// after them are dropped.
					Locale loc = Locale.forLanguageTag(sqlDatetimeLocale);
					// This changes the default locale of the whole JVM, so all other
					// locale-sensitive formatting in the process is affected too.
					Locale.setDefault(loc);
					SparqlUCQParser.DATE_LOCALE = loc;
				}
			}
			if (!dateFormatSet) {
				addLogMessage("MASTRO", "WARNING", "Property file does not contain date formats. Default specified in SparqlUCQParser will be used");
			}
			if (!datetimeFormatSet) {
				addLogMessage("MASTRO", "WARNING", "Property file does not contain datetime formats. Default specified in SparqlUCQParser will be used");
			}
		} catch (Throwable t) {
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot set date / datetime formats. Defaults specified in SparqlUCQParser will be used. Error found: " + t.getMessage());
		};
		
		String graphmlFilePath = this.reasonerProperties.getProperty("input.file.graphml");
		try {
			initMessages.add("Load graphml file");
			boolean found = false;
			if(graphmlFilePath != null && graphmlFilePath.trim().length()!=0) {
				addLogMessage("MASTRO", "INFO", "Searching GRAPHML file in " + graphmlFilePath);
				File f = new File(graphmlFilePath);
				// A configured but missing file is not an error; references stay disabled and only
				// a warning is logged.
				if (f.exists()) {
					addLogMessage("MASTRO", "INFO", "Loading GRAPHML file at "+graphmlFilePath);
					this.graphRef.load(graphmlFilePath);
					found = true;
				}
			}
			if (!found) {
				addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Cannot find reference file.");
			}
		} catch (Throwable t) {
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Message: " + t.getMessage());
		}
		
		// Load construct query folder path
		String propConstructResultFolder = this.reasonerProperties.getProperty("mastro.obda.query.construct.result.folder");
		// A null or blank property leaves constructResultsFolderPathIsSet false, which keeps the
		// construct query runner from starting below.
		if (propConstructResultFolder == null) {
			addLogMessage("MASTRO", "WARNING", "Property mastro.obda.query.construct.result.folder is null");
		} else if (propConstructResultFolder.trim().length() > 0) {
			File constructDirectory = new File(propConstructResultFolder);
			if (constructDirectory.exists()) {
				this.constructResultsFolderPath = propConstructResultFolder;
				this.constructResultsFolderPathIsSet = true;
			} else { // create the folder
				try {
					// mkdir creates only the last path component, so the parent folder must
					// already exist.
					boolean mkDir = constructDirectory.mkdir();
					if (!mkDir)  {
						throw new Exception("Problems while creating folder for construct queries results in path=" + propConstructResultFolder);
					}
					this.constructResultsFolderPath = propConstructResultFolder;
					this.constructResultsFolderPathIsSet = true;
				} catch (Throwable t) {
					addError(t);
					addLogMessage("MASTRO", "WARNING", "Problems while creating folder for construct queries results in path=" + propConstructResultFolder);
				}
			}
		} else {
			addLogMessage("MASTRO", "WARNING", "Property mastro.obda.query.construct.result.folder is an empty String");
		}
				
		
		// Timing starts here, after the earlier steps, and stops once the ontology is created.
		long initTime = System.currentTimeMillis();
		
		// Check autoinit
		boolean autoInit = false;
		try {
			String ai = this.reasonerProperties.getProperty("mastro.system.autoinit");
			if( ai != null && !ai.equals("")) {
				// parseBoolean never throws; only "true", ignoring case, enables autoinit, and any
				// other text disables it.
				autoInit = Boolean.parseBoolean(ai);
			}
		} catch(Throwable t) {
			this.setError(t);
			this.addLogMessage("MASTRO", "ERROR", "Cannot decode autoinit parameter...");
		}
		if(!autoInit) {
			return;
		}
		
		// Check if you need auto-initialization
		String tboxFile = this.reasonerProperties.getProperty("input.file.tbox");
		String aboxFile = this.reasonerProperties.getProperty("input.file.mappings");
		String consFile = this.reasonerProperties.getProperty("input.file.constraints");

		
		// Both paths must be present to create the ontology. If either is absent, no ontology is
		// built, yet the steps after this block still run.
		if(tboxFile != null && aboxFile != null) {
			
			// A path that is present but blank is fatal, unlike a path that is absent.
			if(tboxFile.trim().equals("")) {
				this.addLogMessage("MASTRO", "ERROR", "TBox file path is empty");
				MastroRuntimeException mre =  new MastroRuntimeException("TBox file path is empty");
				setError(mre);
				throw mre;
			}	
			
			if(aboxFile.trim().equals("")) {
				this.addLogMessage("MASTRO", "ERROR", "Mappings file path is empty");
				MastroRuntimeException mre = new MastroRuntimeException("Mappings file path is empty");
				setError(mre);
				throw mre;
			}
			
			// Init the reasoner
			try {
				
				this.addLogMessage("MASTRO", "CONFIG", "Input TBox file: " + tboxFile);
				this.addLogMessage("MASTRO", "CONFIG", "Input Mappings file: " + aboxFile);
				this.addLogMessage("MASTRO", "CONFIG", "Input Constraints file: " + consFile);
				
				this.reasonerProperties.setProperty("input.file.tbox", tboxFile);
				this.reasonerProperties.setProperty("input.file.mappings", aboxFile);
				
				initMessages.add("Creating ontology...");
				createOntology(tboxFile, consFile, aboxFile);
				initMessages.add("Ontology created!");
				
			} catch(OBDAReasonerException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			} catch (ClassNotFoundException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			} catch (SQLException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			}

			// createOntology must have filled all four fields; any left null stops initialization.
			if(onto == null || tbox == null || abox == null || quonto == null) {
				this.addLogMessage("MASTRO", "ERROR", "cannot initialize the ontology");
				throw new MastroRuntimeException("Cannot initialize the ontology");
			}
			
			this.addLogMessage("MASTRO", "INIT", "Instance initialized");

			this.setReady();
			

			// create the consistency check thread (not started here)
			ccthread = new PropertiesMastroConsistencyCheckThread(this);
			
			this.hasCCRun=false;
		} // end initialization
		initTime = System.currentTimeMillis() - initTime;
		addLogMessage("MASTRO", "INFO", "Inizialization time (ms) " + initTime);
				
		// Predicate trees are built from the loaded TBox only when no external TBox was provided.
		if (!externalTboxProvided) {
			treeBuilder = new PredicateTreeBuilder(this);
			try {
				treeBuilder.buildConceptsTree();
				treeBuilder.buildRolesTree();
				treeBuilder.buildAttributesTree();
			} catch (PrefixManagerException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Error while creating predicate trees: " + e.getMessage());
				throw new MastroRuntimeException(e);
			}
		}



		try {
			initMessages.add("Initializing query thread monitor");
			this.addLogMessage("MASTRO", "INFO", "Inizializing the OBDA Query Thread Monitor");
			String qmClass = getProperties().getProperty("mastro.obda.stream.query.monitor.class");
			String u = getProperties().getProperty("mastro.obda.stream.query.db.url");
			String d = getProperties().getProperty("mastro.obda.stream.query.db.driver");
			String us = getProperties().getProperty("mastro.obda.stream.query.db.username");
			String p = getProperties().getProperty("mastro.obda.stream.query.db.password");
			// A missing delay makes parseInt throw NumberFormatException, so the 500 ms default
			// below is kept.
			String loopDelayMs = getProperties().getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
			String monitor_autostart = getProperties().getProperty("mastro.obda.stream.query.monitor.autostart");
			String monitor_mainmemory_logsize = getProperties().getProperty("mastro.obda.stream.query.monitor.mainmemory.log.size");
			int mainMemoryLogSize = 1000;
			if(monitor_mainmemory_logsize != null) {
				try {
					mainMemoryLogSize = Integer.parseInt(monitor_mainmemory_logsize);
				} catch (NumberFormatException e) {
					this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA main memory query monitor log size (using default): " + monitor_mainmemory_logsize);
				}
			}
			boolean bMonitorAutostart = true;
			// Only "false", after trimming and ignoring case, disables autostart; any other value,
			// or none, keeps it on.
			if(monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false")) {
				bMonitorAutostart = false;
			}
			int intLoopDelayMs = 500;
			try {
				intLoopDelayMs = Integer.parseInt(loopDelayMs);
			} catch (NumberFormatException e) {
				this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA query runner loop delay ms (using default): " + loopDelayMs);
			}

			if(qmClass != null && qmClass.trim().length() != 0) {
				
				this.addLogMessage("MASTRO", "INFO", "Monitor type: " + qmClass);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB URL: " + u);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB DRIVER: " + d);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB USERNAME: " + us);
				// The password itself is never logged; an absent password is logged as null.
				this.addLogMessage("MASTRO", "INFO", "Monitor DB PASSWORD: " + (p != null ? "********" : p));

				// The named class needs a public no-argument constructor and must implement
				// IOBDAQueryMonitor, otherwise the cast fails.
				this.obdaQueryMonitor = (IOBDAQueryMonitor)Class.forName(qmClass).newInstance();
				// Only the MySQL monitor receives JDBC parameters and clears pending queries, and
				// setup must come before that cleanup.
				if(this.obdaQueryMonitor instanceof MySqlOBDAQueryMonitor) {
					obdaQueryMonitor.setJDBCParameters(u, d, us, p);
					obdaQueryMonitor.setup();
					obdaQueryMonitor.cleanPendingQueries();
				} else {
					obdaQueryMonitor.setup();
				}

				this.addLogMessage("MASTRO", "INFO", "[QUERY RUNNER] Cleaning pending and interrupted queries");
				
				// The runner is created even when autostart is off, so the construct runner
				// condition below can still hold.
				this.runner = new OBDAQueryRunner(getProperties(), this, intLoopDelayMs);
				runner.setQueryMonitor(this.obdaQueryMonitor);

				
				if(bMonitorAutostart) {
					Thread runnerThread = new Thread(runner);
					runnerThread.setName("[OBDA_QUERY_RUNNER]");
					runnerThread.start();
					this.addLogMessage("MASTRO", "INFO", "OBDA query runner loop started");
				} else {
					this.addLogMessage("MASTRO", "WARNING", "OBDA query runner autostart disabled in mastro.properties");
				}

				// Log size for main memory monitor
				if(this.obdaQueryMonitor instanceof OBDAMainMemoryQueryMonitor) {
					this.addLogMessage("MASTRO", "INFO", "Setting OBDA main memory query monitor" + "OBDA log size to " + mainMemoryLogSize);
					OBDAMainMemoryQueryMonitor mon = (OBDAMainMemoryQueryMonitor)this.obdaQueryMonitor;
					mon.setLogSize(mainMemoryLogSize);
				}
			} else {
				this.addLogMessage("MASTRO", "WARNING", "Cannot find mastro.obda.stream.query.monitor.class parameter: cannot start QUERY RUNNER");
			}
		} catch(InstantiationException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch(IllegalAccessException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch(ClassNotFoundException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (MastroException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		}
		
		// The range map is built only when an OWL ontology was loaded.
		if(this.owlOntology != null)
		{
			this.createDataPropertyRangeMap();
		}
		
		/*
		* Start the Construct Query Runner if the construct output folder is properly set 
		*/
		if (this.constructResultsFolderPathIsSet && this.runner!=null && this.obdaQueryMonitor!=null) {
			try {
				if (this.obdaQueryMonitor instanceof MySqlOBDAQueryMonitor) {
					this.obdaQueryMonitor.cleanPendingConstructQueries();
					this.addLogMessage("MASTRO", "INFO", "[QUERY RUNNER] Cleaning pending and interrupted Construct queries");
				}
				// start the Construct Query Runner
				initMessages.add("Initializing Construct query runner");
				this.addLogMessage("MASTRO", "INFO", "Initializing Construct query runner");
				String loopDelayMs = getProperties().getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
				int intLoopDelayMs = 1000;
				try {
					// This runs 500 ms slower than the query runner. For example, a property of
					// 500 gives 1000 ms, and a missing or bad value also gives 1000.
					intLoopDelayMs = Integer.parseInt(loopDelayMs) + 500;
				} catch (NumberFormatException e) {
					this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA query runner loop delay ms (using default): " + loopDelayMs);
				}
				String monitor_autostart = getProperties().getProperty("mastro.obda.stream.query.monitor.autostart");
				boolean bMonitorAutostart = true;
				if(monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false")) {
					bMonitorAutostart = false;
				}
				this.constructRunner = new OBDAConstructQueryRunner(getProperties(), this, intLoopDelayMs);
				if(bMonitorAutostart) {
					Thread runnerThread = new Thread(this.constructRunner);
					runnerThread.setName("[OBDA_CONSTRUCT_QUERY_RUNNER]");
					runnerThread.start();
					this.addLogMessage("MASTRO", "INFO", "OBDA Construct query runner loop started");
				} else {
					this.addLogMessage("MASTRO", "WARNING", "OBDA Construct query runner autostart disabled in mastro.properties");
				}
			} catch(Exception e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Construct runner initialization error: " + e.getMessage());
			}
		}
		
		// *****************************
		// Load JSON catalog
		// *****************************
		if(this.propertiesFilePath != null)
		{
			try {
				// The catalog sits next to the properties file. For example,
				// /opt/m/mastro.properties gives /opt/m/query_catalog.json.
				String specificationFolderPath = (this.propertiesFilePath).substring(0,(this.propertiesFilePath.lastIndexOf(File.separator)));
				this.jsonQueryCatalogFilePath = specificationFolderPath + File.separator + "query_catalog.json";
				File jsonQueryCatalogFile = new File(jsonQueryCatalogFilePath);
				if(jsonQueryCatalogFile.exists())
				{
					this.jsonQueryCatalog = JSONQueryCatalog.loadFromFile(jsonQueryCatalogFilePath);
					this.addLogMessage("MASTRO", "INFO","JSON Query Catalog loaded from file " + jsonQueryCatalogFilePath);
				}
				else
				{
					// A new file gets "{}" so a later loadFromFile reads valid JSON; in memory the
					// catalog starts empty either way.
					if(jsonQueryCatalogFile.createNewFile()) {
						this.addLogMessage("MASTRO", "INFO","New JSON Query Catalog file created in " + jsonQueryCatalogFilePath);
						// writing the default ({} empty json) file content
						BufferedWriter w = new BufferedWriter(new FileWriter(jsonQueryCatalogFilePath));
						w.write("{}");
						w.newLine();
						w.flush();
						w.close();
						
					} else {
						this.addLogMessage("MASTRO", "WARNING", "Cannot create new JSON Query Catalog file in " + jsonQueryCatalogFilePath);
					}
					jsonQueryCatalog = new JSONQueryCatalog();
				}
			} catch(Throwable t) {
				this.addLogMessage("MASTRO", "WARNING", "Cannot load JSON Query Catalog");
				this.addLogMessage("MASTRO", "WARNING", "Initialization error: " + t.getMessage());
				this.addLogMessage("MASTRO", "WARNING", "=============================================================");
				t.printStackTrace();
				this.addLogMessage("MASTRO", "WARNING", "=============================================================");
			}
		}
		else
		{
			this.jsonQueryCatalog = new JSONQueryCatalog();
		}
		
		String rdfFolder = getProperties().getProperty("mastro.rdf.jena.datasets.upload");
		this.addLogMessage("MASTRO", "INFO", "Automatic upload of RDF models from " + rdfFolder);
		if (rdfFolder != null) {
			File folder = new File(rdfFolder);
			if (folder.isDirectory()) {
				// listFiles returns entries in no guaranteed order, so files are uploaded in an
				// unspecified order.
				File[] listOfFiles = folder.listFiles();
				for (int i=0; i<listOfFiles.length; i++) {
					if (listOfFiles[i].isFile()) {	
						// Each regular file is passed as a file: URI string under the AUTO_UPLOAD
						// name.
						String fileName = listOfFiles[i].toURI().toString();
						this.addRDFFileToModel("AUTO_UPLOAD", fileName);
					} else if (listOfFiles[i].isDirectory()) {
						this.addLogMessage("MASTRO", "WARNING", "Found a directory in RDF directory, it will be ignored.");
					}
				} // end for
			} else {
				this.addLogMessage("MASTRO", "WARNING", "RDF directory specified in mastro.properties is not a directory, found " + rdfFolder);
			}
		} // end if
		// The stored time covers only the span up to ontology creation, not the monitor, catalog
		// or RDF steps.
		this.inizializationTime = initTime;
		// setReady may run twice, here and after ontology creation.
		this.setReady();
	}
	
	
	
	
	
	// Maps each data property IRI to the IRIs of the datatypes in its declared ranges
	private void createDataPropertyRangeMap(){
		Set<OWLDataProperty> dataProps = this.owlOntology.getDataPropertiesInSignature();
		for(OWLDataProperty dp : dataProps) {
			List<String> curr = new LinkedList<String>();
			Set<OWLDataPropertyRangeAxiom> dataRangeAxioms = this.owlOntology.getDataPropertyRangeAxioms(dp);
			for(OWLDataPropertyRangeAxiom dpra : dataRangeAxioms) {
				OWLDataRange dr = dpra.getRange();
				// Only plain datatypes and intersections contribute IRIs; other range kinds add
				// nothing, and a property with no range axioms maps to an empty list.
				if(dr instanceof OWLDatatype) {
					OWLDatatype dt = (OWLDatatype)dr;
					curr.add(dt.getIRI().toString());
				} else if (dr instanceof OWLDataIntersectionOf) {
					curr.addAll(getListFromIntersection((OWLDataIntersectionOf)dr));
				}
			}
			// put replaces any earlier entry for the same IRI.
			this.owlDataPropertyToRangeMap.put(dp.getIRI().toString(), curr);
		}
	}

	/**
	 * Collects the IRIs of the datatypes in the intersection, descending into
	 * nested intersections
	 */
	private List<String> getListFromIntersection(OWLDataIntersectionOf diof){
		List<String> result = new LinkedList<String>();
		Set<OWLDataRange> set = diof.getOperands();
		for(OWLDataRange dr : set){
			// Operands that are neither a datatype nor an intersection are skipped silently.
			// Nested intersections are flattened, and duplicate IRIs are kept.
			if(dr instanceof OWLDatatype){
				OWLDatatype dt = (OWLDatatype) dr;
				result.add(dt.getIRI().toString());
				continue;
			}
			if(dr instanceof OWLDataIntersectionOf){
				result.addAll(getListFromIntersection((OWLDataIntersectionOf) dr));
			}
		}
		return result;
	}

	protected void setABox(IABox abox){
		this.abox = abox;
	}

	protected void setAboxFilePathLoaded(String aboxFilePathLoaded){
		this.aboxFilePathLoaded = aboxFilePathLoaded;
	}

	protected void setApproximatedAxioms(List<String> approximatedAxioms){
		this.approximatedAxioms = approximatedAxioms;
	}

	protected void setBlocks(List<BlockDefinition> blocks){
		this.blocks = blocks;
	}

	protected void setCCThread(PropertiesMastroConsistencyCheckThread ccthread){
		this.ccthread = ccthread;
	}

	protected void setClosure(Collection<IInclusionAssertion> closure){
		this.closure = closure;
	}

	protected void setConsistencyCheckRun(boolean b){
		this.hasCCRun = b;
	}

	protected void setDomainFactory(IDomainFactory factory){
		this.df = factory;
	}

	protected void setEqlc(Collection<EQLQuery> eqlc){
		this.eqlc = eqlc;
	}

	/**
	 * The error is recorded, the error flag is set and the message is logged, in that order;
	 * getMessage() may be null, which is logged as is.
	 */
	protected void setError(Throwable ex){
		this.addError(ex);
		this.error = true;
		logger2.error(ex.getMessage());
		ex.printStackTrace();
	}

	protected void setExternalTBox(ITBox externalTBox){
		this.externalTBox = externalTBox;
	}

	protected void setExternalTboxProvided(boolean externalTboxProvided){
		this.externalTboxProvided = externalTboxProvided;
	}

	protected void setIUnfolderProcesor(IUnfolderProcessor processor){
		this.processor = processor;
	}

	protected void setOntology(IOntology ontology){
		this.onto = ontology;
	}

	protected void setOwlOntology(OWLOntology owlOntology){
		this.owlOntology = owlOntology;
	}

	protected void setQuonto(QuontoCoreInstance quonto){
		this.quonto = quonto;
	}

	protected void setReformulator(IQueryReformulator reformulator){
		this.reformulator = reformulator;
	}

	protected void setRejectedAxioms(List<String> rejectedAxioms){
		this.rejectedAxioms = rejectedAxioms;
	}

	protected void setSchema(String schema){
		this.schema = schema;
	}

	protected void setTBox(ITBox tbox){
		this.tbox = tbox;
	}

	protected void setTboxFilePathLoaded(String tboxFilePathLoaded){
		this.tboxFilePathLoaded = tboxFilePathLoaded;
	}

	protected void setTranslatedAxioms(List<String> translatedAxioms){
		this.translatedAxioms = translatedAxioms;
	}

	protected void setUnfolder(IQueryUnfolder unfolder){
		this.unfolder = unfolder;
	}

	public String getConstructResultsFolderPath(){
		return this.constructResultsFolderPath;
	}


	////////////////////////////////////////////////////////////////////////////////////////// Monitor Tables methods			
	@Override
	public String mtq_constructOpenQueryChannel(String query_code, String rdf_lang, String query_catalog_id, String query_descr, String user){
		// Both checks run before any record is created, so a rejected request leaves no entry in
		// the monitor.
		if(constructResultsFolderPathIsSet == false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: Construct result folder not defined");
			throw new MastroRuntimeException("Cannot open Construct query channel: Construct result folder not defined");
		}
		boolean legalRDFLang = RDFUtilities.isAllowedRDFSyntax(rdf_lang);
		if(legalRDFLang==false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed");
			throw new MastroRuntimeException("Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed. "
					+ "Use method mtq_getAllowedRDFSyntaxes() to get the list of legal syntax identifiers.");
		}


		// The id is built from user and catalog id, so repeated opens of the same catalog query by
		// one user get "___1", "___2"… suffixes.
		String query_id = this.getConstructReexecuteNewId(user+"_"+query_catalog_id);
		// The open and enabled-open variants differ only in this flag argument, 0 here and 1
		// there.
		int res = this.obdaQueryMonitor.createNewConstructQueryRecord(query_code, rdf_lang, query_descr, query_id, query_catalog_id, 0, user);
		// Returns null rather than throwing when the monitor reports no record created (result 0
		// or less).
		return res>0?query_id:null;
	}


	@Override
	public String mtq_constructOpenEnabledQueryChannel(String query_code, String rdf_lang, String query_catalog_id, String query_descr, String user){
		if(constructResultsFolderPathIsSet == false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: Construct result folder not defined");
			throw new MastroRuntimeException("Cannot open Construct query channel: Construct result folder not defined");
		}
		boolean legalRDFLang = RDFUtilities.isAllowedRDFSyntax(rdf_lang);
		if(legalRDFLang==false){
			addLogMessage("MASTRO","WARNING","Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed");
			throw new MastroRuntimeException("Cannot open Construct query channel: syntax identifier '"+rdf_lang+"' is not allowed. "
					+ "Use method mtq_getAllowedRDFSyntaxes() to get the list of legal syntax identifiers.");
		}

		String query_id = this.getConstructReexecuteNewId(user+"_"+query_catalog_id);
		// Same as mtq_constructOpenQueryChannel except this flag is 1.
		int res = this.obdaQueryMonitor.createNewConstructQueryRecord(query_code, rdf_lang, query_descr, query_id, query_catalog_id, 1, user);
		return res>0?query_id:null;
	}

	/**
	 * Returns an id, derived from the given one, that no Construct query uses yet
	 * @param selectedQueryId
	 * @return the new id
	 */
	protected String getConstructReexecuteNewId(String selectedQueryId){
		String newId = selectedQueryId;
		int idx = newId.lastIndexOf("___");
		// No "___" in the id: "bob_q1" stays "bob_q1" if free, else becomes "bob_q1___1", then
		// "bob_q1___2", and so on.
		if(idx==-1){
			int i=0;
			while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
				newId = selectedQueryId+"___"+(++i);
			}
			return newId;
		}
		else{
			// The counter is whatever follows the last "___"; an empty suffix, as in "q___", also
			// goes to the NumberFormatException branch.
			String suff = newId.substring(idx+3,newId.length());
			try{
				int i = Integer.parseInt(suff);
				// A numeric suffix is always bumped at least once, even if the given id is free:
				// "q___3" gives "q___4" first, then "q___5" while taken.
				newId = newId.substring(0, idx+3)+(++i);
				while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
					newId = newId.substring(0, idx+3)+(++i);
				}
				return newId;
			}catch(NumberFormatException e){
				// A non-numeric suffix is kept and a new counter is appended to the whole id:
				// "a___x" becomes "a___x___1" when taken.
				int i=0;
				while(this.obdaQueryMonitor.isConstructIdDuplicated(newId)){
					newId = selectedQueryId+"___"+(++i);
				}
				return newId;
			}

		}
	}

	@Override
	public int mtq_constructStartQuery(String query_id){

		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}

		// The monitor record is updated through the id stored on the record, not the id passed by
		// the caller.
		int qid = cqr.getCqid();
		int res = this.obdaQueryMonitor.updateConstructQueryRecord(qid, new String[]{"query_state"}, new String[]{1+""}, new boolean[]{false});
		System.out.println(" --> "+res);
		// The return follows the inverted convention 0 = success, 1 = failure, the reverse of the
		// monitor's row count.
		return res>0?0:1;

	}


	/**
	 * returns the state of a construct query 
	 */
	@Override
	public int mtq_constructGetQueryState(String query_id) {
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}
		return cqr.getQueryState();
	}

	@Override
	public int mtq_constructHasErrors(String query_id){
		return this.obdaQueryMonitor.constructHasErrors(query_id);
	}

	@Override
	public int mtq_constructIsResultFileAvailable(String query_id){
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}

		String path = cqr.getResultFilePath();
		// Availability is signalled by the record having a result path (1) or not (0); the file
		// itself is not checked.
		return path==null? 0:1;
	}

	@Override
	public File mtq_constructGetResultFile(String query_id){
		ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id); 
		if(cqr==null){
			throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
		}
		String path = cqr.getResultFilePath();
		if (path==null){
			throw new MastroRuntimeException("The file containing the answers has not been serialized yet");
		}
		// The path comes from the record as stored; the file is not checked for existence here.
		return new File(path);
	}

	/** {@inheritDoc} */
	@Override
	public List<String> mtq_getAllowedRDFSyntaxes(){
		return RDFUtilities.getAllowedRDFSyntaxes();
	}

	@Override
	public List<String> mtq_getConstructQueryErrors(String id, int start, int length){
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		List<ConstructQueryErrorElement> els = this.obdaQueryMonitor.getConstructQueryErrors(qr.getCqid(), start, length);
		List<String> elsStr = new LinkedList<String>();
		for(ConstructQueryErrorElement e : els){
			// Each error element is returned as its JSON text, one string per element, in the
			// order the monitor gives them.
			JSONObject o = new JSONObject(JSONUtils.getJSONConstructQueryErrorElement(e));
			elsStr.add(o.toString());
		}

		return elsStr;
	}

	@Override
	public int mtq_getConstructQueryErrorsCount(String id){
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		return this.obdaQueryMonitor.getConstructQueryErrorsCount(qr.getCqid());
	}

	@Override
	public List<String> mtq_constructGetRows(String id, int page) {
		return this.obdaQueryMonitor.getConstructQueryResultPage(id, page);
	}

	@Override
	public int mtq_constructGetAvailableRowsCount(String id) {
		ConstructQueryRecord qr = this.obdaQueryMonitor.getConstructQueryRecordById(id);
		// While a running thread exists for the query its live count is used; once no thread is
		// found, the count stored by the monitor is returned.
		OBDAConstructQueryThread thread =this.constructRunner.getQueryThread(qr.getCqid());
		if(thread!=null){
			return thread.getAvailableRowsCount();
		}
		else{
			return this.obdaQueryMonitor.getConstructAvailableRowsCount(id);
		}
	}

	/**
	 * Method to query the navigation interface (pure RDF interface)
	 * @param object name
	 * @param predicate name
	 * @param type name
	 * @param variato true/false
	 * @param modelID id of the RDF graph where you want to perform the queries
	 * @param page is the number of page of results
	 * @return all links you can follow if you want to navigate through the virtual triplets
	 */
	public JSONObject getObjectPredicatePageTypeVariato(String modelID, String object, String type, String predicate, String variato, int page){
		// An unknown model id is an error, not an empty result.
		if(modelIdToJenaModel.containsKey(modelID)){
			Model queriedModel = this.modelIdToJenaModel.get(modelID);
			// The callee takes predicate before type, the reverse of this method's parameter
			// order.
			return RDFInstanceNavigation.getObjectPredicatePageTypeVariato(object, predicate, type, variato, queriedModel, page);
		}
		else{
			throw new MastroRuntimeException("There is no model identified by ID = "+modelID);
		}
	}

	/**
	 * This function returns the results of the execution of the query on the 
	 * jena model associated with the ID
	 * @param query to be executed on the model
	 * @param modelID identifies the jena model that will be queried
	 * @param lang syntax of the returned results
	 * @return String representing the results
	 */
	public String getQueryResultsOnJenaModel(String query, String modelID, String lang){
		if(modelIdToJenaModel.containsKey(modelID)){
			Model queriedModel = this.modelIdToJenaModel.get(modelID);
			return RDFInstanceNavigation.executeQuery(query, queriedModel, lang);
		}
		else{
			throw new MastroRuntimeException("There is no model identified by ID = "+modelID);
		}
	}

	/**
	 * Stops the query runner and the Construct query runner, if they are running
	 */
	public void shutdown(){
		StringBuffer sb = new StringBuffer();
		sb.append("@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@");
		sb.append("@#@ S H U T D O W N     M A S T R O @#@");
		sb.append("@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@");
		this.addLogMessage(sb.toString());
		// Each runner is stopped only if it exists and is running, so shutdown can be called
		// before either runner was created.
		if(this.runner!=null && this.runner.isRunning()){
			this.runner.exit();
		}
		if(this.constructRunner!=null && this.constructRunner.isRunning()){
			this.constructRunner.exit();
		}
	}
}
