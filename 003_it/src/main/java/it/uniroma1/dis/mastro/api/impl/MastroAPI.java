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
                String masHome = System.getenv("MASTRO_HOME");
                return masHome;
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
}
