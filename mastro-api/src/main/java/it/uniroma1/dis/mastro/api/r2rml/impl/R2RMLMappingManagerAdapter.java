/*
 * Translates R2RML triples maps into the Mastro mapping model (SQL-backed primitive views plus
 * concept, role and concept attribute mappings) and back again, keeping both forms in step inside
 * one manager. Reading goes readGraph, then addTriplesMap, then parsePrimitiveView and
 * processTargetTriple, which fill the views map, the logical table cache and the set of ontology
 * predicate mappings. Writing goes the other way: addOntologyPredicateMapping turns a mapping
 * whose primitive view is already registered into a triples map over an R2RML view built from that
 * view's SQL. Complex mapping assertions are first unfolded into SQL against the current views and
 * then stored as new primitive views with simple mappings. IRI templates live in the process-wide
 * IRITemplateManager, so templates have to be registered before terms that name them are parsed.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl;

import com.google.common.base.Preconditions;
import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SQLSelect;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;

import eu.optique.r2rml.api.MappingFactory;
import eu.optique.r2rml.api.model.Join;
import eu.optique.r2rml.api.model.LogicalTable;
import eu.optique.r2rml.api.model.ObjectMap;
import eu.optique.r2rml.api.model.PredicateMap;
import eu.optique.r2rml.api.model.PredicateObjectMap;
import eu.optique.r2rml.api.model.RefObjectMap;
import eu.optique.r2rml.api.model.SQLBaseTableOrView;
import eu.optique.r2rml.api.model.SubjectMap;
import eu.optique.r2rml.api.model.Template;
import eu.optique.r2rml.api.model.TermMap.TermMapType;
import eu.optique.r2rml.api.model.TriplesMap;
import eu.optique.r2rml.api.model.impl.InvalidR2RMLMappingException;

import it.uniroma1.dis.mastro.api.r2rml.MappingConvertionException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingFactory;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingManager;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLUtils;
import it.uniroma1.dis.mastro.api.r2rml.UnnamedSelectExpressionException;
import it.uniroma1.dis.mastro.api.r2rml.impl.sql.SQLUtils;
import it.uniroma1.dis.mastro.sql.optimizer.tools.SQLTools;
import it.uniroma1.dis.mastro.sqo.sql.OptimizerSQL;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

import org.apache.commons.rdf.api.BlankNodeOrIRI;
import org.apache.commons.rdf.api.Graph;
import org.apache.commons.rdf.api.IRI;
import org.apache.commons.rdf.api.Literal;
import org.apache.commons.rdf.api.RDF;
import org.apache.commons.rdf.api.Triple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Mapping manager implementation adapter. Uses an internal
 * instance of a {@link eu.optique.r2rml.api.R2RMLMappingManager
 * eu.optique.r2rml.api.R2RMLMappingManager} to do most of the work.
 * </p>
 * 
 * 
 */
public class R2RMLMappingManagerAdapter implements R2RMLMappingManager, Serializable {

    private static final long serialVersionUID = 6052924231655312548L;

    /**
     * Default datatype, used when the attribute has no range in the TBox.
     */
    private static final String defaultDatatype = "http://www.w3.org/2001/XMLSchema#string";

    /**
     * A base name for generated view names.
     */
    private static final String viewNameTemplate = "view_";

    /**
     * A logger for the class.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The domain factory.
     */
    protected IDomainFactory domainFactory;

    /**
     * The tbox.
     */
    protected ITBox tbox;

    /**
     * An internal symbol manager.
     */
    protected SymbolManager symbolManager;

    /**
     * An RDF factory, that is used to create RDF graphs and all of their
     * components.
     */
    protected RDF rdf;

    /**
     * A MAPPING factory, that is used to create R2RML objects.
     */
    protected R2RMLMappingFactory factory;

    /**
     * The actual R2RML manager used for read/write operations.
     */
    protected eu.optique.r2rml.api.R2RMLMappingManager r2rmlManager;

    /**
     * A mapping factory, used to create R2RML components needed in the
     * rewriting.
     */
    protected MappingFactory mappingFactory;

    /**
     * The internal collection of R2RML triples maps.
     */
    protected Map<BlankNodeOrIRI, TriplesMap> triplesMaps;

    /**
     * The internal collection of primitive views.
     */
    protected Map<String, PrimitiveView> views;

    /**
     * Maps logical tables to their primitive views.
     */
    protected Map<LogicalTable, PrimitiveView> logicalTableToViews;

    /**
     * The internal collection of ontology predicate mappings.
     */
    protected Set<IOntologyPredicateMapping> ontoPredMappings;

    /**
     * Constructs a manager with a given {@link R2RMLMappingFactory factory}, a
     * {@link org.apache.commons.rdf.api.RDF RDF instance}, an R2RML mapping
     * manager, an {@link IDomainFactory domain factory} and an {@link ITBox
     * TBox}.
     * 
     * @param factory
     *            the {@link R2RMLMappingFactory factory} to use to create
     *            mappings.
     * @param rdf
     *            an {@link RDF RDF instance} for RDF manipulation.
     * @param r2rmlManager
     *            an R2RML mapping manager used for reading/writing graphs.
     * @param domainFactory
     *            the domain factory.
     * @param tbox
     *            the {@link ITBox TBox}.
     * 
     * @throws NullPointerException
     *             when any parameter is null.
     */
    public R2RMLMappingManagerAdapter(R2RMLMappingFactory factory, RDF rdf,
            eu.optique.r2rml.api.R2RMLMappingManager r2rmlManager,
            IDomainFactory domainFactory, ITBox tbox) {
        // All four collaborators are checked before any state is built, so a null argument fails
        // fast with a NullPointerException that names the missing argument.
        this.factory = Objects.requireNonNull(factory,
                "null R2RMLMappingFactory!");
        this.rdf = Objects.requireNonNull(rdf, "null RDF factory!");
        this.r2rmlManager = Objects.requireNonNull(r2rmlManager,
                "null R2RMLMappingManager");
        // The mapping factory comes from the wrapped manager rather than from the caller, so every
        // R2RML object this class builds is of the same kind the wrapped manager later exports.
        this.mappingFactory = r2rmlManager.getMappingFactory();
        this.domainFactory = Objects.requireNonNull(domainFactory,
                "null domain factory!");
        this.tbox = Objects.requireNonNull(tbox, "null tbox!");
        // The symbol manager is fetched under this class's simple name and is later handed to the
        // unfolder and used to build queries for complex mappings.
        this.symbolManager = SymbolManager.getSymbolManager(getClass()
                .getSimpleName());
        // All four collections start empty and are filled only through the add and read methods,
        // so a manager built this way holds no mappings until one of those is called.
        triplesMaps = new HashMap<>();
        views = new HashMap<>();
        logicalTableToViews = new HashMap<>();
        ontoPredMappings = new HashSet<>();
    }

    /**
     * Constructs a manager with a given {@link R2RMLMappingFactory factory}, a
     * {@link org.apache.commons.rdf.api.RDF RDF instance}, an R2RML mapping
     * manager, an {@link IDomainFactory domain factory}, an {@link ITBox TBox}
     * and a graph containing R2RML triples maps. The graph is used to populate
     * the mapping manager.
     * 
     * @param factory
     *            the {@link R2RMLMappingFactory factory} to use to create
     *            mappings.
     * @param rdf
     *            an {@link RDF RDF instance} for RDF manipulation.
     * @param r2rmlManager
     *            an R2RML mapping manager used for reading/writing graphs.
     * @param graph
     *            an RDF graph containing R2RML mappings.
     * @param domainFactory
     *            the domain factory.
     * @param tbox
     *            the {@link ITBox TBox}.
     * 
     * @throws NullPointerException
     *             when any parameter is null.
     * @throws InvalidR2RMLMappingException
     *             when at least one mapping is invalid.
     * @throws MappingConvertionException
     *             when at least one mapping cannot be converted or it is
     *             invalid.
     */
    public R2RMLMappingManagerAdapter(R2RMLMappingFactory factory, RDF rdf,
            eu.optique.r2rml.api.R2RMLMappingManager r2rmlManager, Graph graph,
            IDomainFactory domainFactory, ITBox tbox)
            throws InvalidR2RMLMappingException, MappingConvertionException {
        // The graph is read only after the delegated constructor has set up every collection and
        // collaborator, because readGraph relies on all of them.
        this(factory, rdf, r2rmlManager, domainFactory, tbox);
        // Any triples map in the graph that cannot be converted makes this constructor throw, so
        // no half-filled manager is returned to the caller.
        readGraph(Objects.requireNonNull(graph, "null RDF graph!"));
    }

    @Override
    public IDomainFactory getDomainFactory() {
        return domainFactory;
    }

    public void setDomainFactory(IDomainFactory domainFactory) {
        this.domainFactory = Objects.requireNonNull(domainFactory,
                "null domain factory!");
    }

    @Override
    public ITBox getTBox() {
        return tbox;
    }

    public void setTBox(ITBox tbox) {
        this.tbox = Objects.requireNonNull(tbox, "null tbox!");
    }

    @Override
    public Collection<TriplesMap> getTriplesMaps() {
        // Returns the live values view of the internal map, so triples maps added later show up in
        // it and it cannot hold the same node twice.
        return triplesMaps.values();
    }

    @Override
    public Collection<PrimitiveView> getPrimitiveViews() {
        return views.values();
    }

    @Override
    public Collection<IOntologyPredicateMapping> getOntologyPredicateMappings() {
        // The internal set itself is returned, so callers see later additions and any change they
        // make reaches the manager's state.
        return ontoPredMappings;
    }

    @Override
    public void addTriplesMap(TriplesMap triplesMap)
            throws MappingConvertionException {

        // Only a null map is rejected up front; a map whose subject has no template is rejected
        // further down, after its primitive view has already been registered.
        Objects.requireNonNull(triplesMap, "triples map cannot be null!");

        // A base table or view is first turned into an R2RML view, so that the later steps can
        // always take the logical table's SQL query as a select statement.
        if (triplesMap.getLogicalTable() instanceof SQLBaseTableOrView)
            R2RMLUtils.convertSQLBaseTableOrViewToR2RMLView(mappingFactory,
                    triplesMap);

        // FIXME: handle inverse expressions
        R2RMLUtils.aliasLogicalTableColumns(mappingFactory, triplesMap);
        // Registers or reuses the primitive view for this logical table; the concept, role and
        // attribute mappings below all use its head as their body.
        PrimitiveView pv = parsePrimitiveView(triplesMap);

        // get subject map and its class IRIs
        SubjectMap subjectMap = triplesMap.getSubjectMap();
        // Only template-valued subject maps can be converted, because the subject becomes a
        // primitive object term parsed from the template. Constant-valued and column-valued
        // subjects are logged and then rejected by the same exception.
        if (subjectMap.getTemplate() == null) {
            switch (subjectMap.getTermMapType()) {
            case CONSTANT_VALUED:
                logger.error("found constant-valued subject map, skipping as it is not supported!");
                break;
            case COLUMN_VALUED:
                logger.error("found column-valued subject map, skipping as it is not supported!");
                break;
            default:
                break;
            }
            // Thrown for every subject map without a template, including the two cases logged
            // above, so a triples map of this kind is never added.
            throw new MappingConvertionException(
                    "unsupported subject map type: "
                            + subjectMap.getTermMapType());
        }
        // Every mapping generated from one triples map shares this base id and gets a running
        // suffix. For example, one class and two object maps give base_1 for the concept mapping
        // and base_2 and base_3 for the two role or attribute mappings.
        String baseMappingId = R2RMLUtils.createMappingId(triplesMap);
        // The counter is shared by the class loop, the object map loop and the referencing object
        // map loop, so ids stay unique within the triples map whatever mix of maps it holds.
        int generatedMappingCount = 1;
        // Each rr:class of the subject map yields its own concept mapping over the same view and
        // the same subject term; a subject map with no classes yields none.
        for (IRI classIRI : subjectMap.getClasses()) {
            // foreach class, create a concept mapping
            String namespace = DomainFactory.extractNamespace(classIRI
                    .getIRIString());
            String localName = DomainFactory.extractLocalName(classIRI
                    .getIRIString());
            IAtomicSet concept = domainFactory.getAtomicConcept(namespace,
                    localName);
            // create term and add the mapping
            try {
                // The subject template is parsed again for each class, so each concept mapping
                // head gets its own term object built from the same template.
                PrimitiveObjectTerm pot = parsePrimitiveObjectTermFromTemplate(subjectMap
                        .getTemplateString());
                PrimitiveConceptMappingHead pcmh = new PrimitiveConceptMappingHead(
                        concept, pot);
                PViewHead body = pv.getPViewHead();
                PrimitiveConceptMapping pcm = new PrimitiveConceptMapping(pcmh,
                        body);
                // The increment happens after the current value is read, so the first class gets
                // suffix 1.
                pcm.setId(baseMappingId + "_" + (generatedMappingCount++));
                // The view goes into the views map only here or in processTargetTriple, under its
                // head name, so the stored entry is the one the mappings' bodies refer to.
                views.put(pv.getPViewHead().getHeadName(), pv);
                ontoPredMappings.add(pcm);
            } catch (MappingRewriterStructureException e) {
                logger.error("error creating concept mapping for {}: {}",
                        classIRI, e);
                throw new MappingConvertionException("error creating concept mapping for " + classIRI, e);
            }
        }
        // for every property
        for (PredicateObjectMap predicateObjectMap : triplesMap
                .getPredicateObjectMaps()) {
            for (PredicateMap predicateMap : predicateObjectMap
                    .getPredicateMaps()) {
                // look at the type of predicate holder: it can be either
                // constant-valued or template-valued

                String predicateConstant = R2RMLUtils.getConstantString(predicateMap);
                // A null constant means the predicate map is not constant-valued. A template
                // without placeholders still counts as a constant IRI; column-valued maps and
                // templates with placeholders are skipped with a warning and do not stop the
                // triples map.
                if (predicateConstant == null) {
                    switch (predicateMap.getTermMapType()) {
                    case TEMPLATE_VALUED:
                        // A template with at least one column name would produce a different
                        // predicate on each row, which the ontology mapping model cannot express,
                        // so only zero-column templates go on and their template string is used as
                        // the IRI.
                        if (predicateMap.getTemplate().getColumnNames().size() > 0) {
                            logger.warn(
                                    "skipping template-valued predicate map {} as it is not supported...",
                                    predicateMap);
                            continue;
                        }
                        // it's a constant, extract the predicate IRI and
                        // proceed
                        predicateConstant = predicateMap.getTemplateString();
                        break;
                    // A column-valued predicate is skipped for the same reason: the predicate
                    // would depend on row data.
                    case COLUMN_VALUED:
                        logger.warn(
                                "skipping column-valued predicate map {} as it is not supported...",
                                predicateMap);
                        continue;
                    default:
                        logger.warn("skipping predicate map {}", predicateMap);
                        continue;
                    }
                }

                // actual processing: get the atomic set for the predicate
                // IRI, check if it exists
                String namespace = DomainFactory
                        .extractNamespace(predicateConstant);
                String localName = DomainFactory
                        .extractLocalName(predicateConstant);
                IAtomicSet predicate = null;
                try {
                    // Looks the IRI up as concept, then role, then concept attribute. A null
                    // result means the alphabet knows the name under none of those three types,
                    // and that is turned into a conversion error.
                    predicate = getPredicateAtomicSet(namespace, localName);

                    // A predicate found in none of the three types stops the whole triples map,
                    // unlike the predicate map kinds skipped above.
                    if (predicate == null) {
                        logger.error(
                                "predicate {} is neither a concept nor a role nor an attribute!",
                                namespace + localName);
                        throw new MappingConvertionException("predicate "
                                + namespace + localName
                                + " is neither a role nor an attribute!");
                    }
                } catch (OntologyAlphabetException e) {
                    logger.error(
                            "predicate {} is missing from the ontology!",
                            namespace + localName);
                    throw new MappingConvertionException("predicate "
                            + namespace + localName
                            + " is missing from the ontology!", e);
                }
                // ok, predicate exists, check the object terms

                for (ObjectMap objectMap : predicateObjectMap.getObjectMaps()) {
                    // if this check fails, we have a problem with
                    // manipulating the object map
                    if (objectMap.getInverseExpression() != null) {
                        logger.warn(
                                "skipping unsupported inverse expression: {}",
                                objectMap.getInverseExpressionString());
                    }
                    // The view is looked up again by head name instead of reusing pv, because an
                    // earlier object map may have swapped in a copy with an added constant column
                    // under the same head name. Each later object map then builds on that latest
                    // copy.
                    processTargetTriple(views.get(pv.getPViewHead().getHeadName()),
                            subjectMap, predicate, objectMap,
                            baseMappingId + "_" + (generatedMappingCount++));
                }

                // Referencing object maps produce roles whose object is the parent triples map's
                // subject, so the predicate found above is expected to be a role here.
                for (RefObjectMap refObjectMap : predicateObjectMap
                        .getRefObjectMaps()) {
                    TriplesMap parentMap = refObjectMap.getParentMap();
                    // create a joint query, create subject, object and view
                    // based on the latter and process the triple
                    SubjectMap jointSubjectMap = null;
                    ObjectMap jointObjectMap = null;
                    PrimitiveView jointView = null;
                    // The parent's base table is converted to an R2RML view so that its SQL query
                    // can be read for the join below.
                    if (parentMap.getLogicalTable() instanceof SQLBaseTableOrView)
                        R2RMLUtils.convertSQLBaseTableOrViewToR2RMLView(
                                mappingFactory, parentMap);

                    // if there are any join conditions, just issue a join if
                    // there are join conditions
                    if (!refObjectMap.getJoinConditions().isEmpty()) {
                        // With join conditions, the child and parent queries are joined under the
                        // aliases child and parent. The child and parent column lists are taken
                        // from the same join conditions in the same order, so the n-th child
                        // column pairs with the n-th parent column.
                        String childQuery = triplesMap.getLogicalTable()
                                .getSQLQuery();
                        String parentQuery = refObjectMap.getParentMap()
                                .getLogicalTable().getSQLQuery();
                        // For example, one join condition with child dept_id and parent id pairs
                        // child.dept_id with parent.id in the joined query.
                        String jointQuery = SQLUtils
                                .joinSQLQueries(
                                        childQuery,
                                        "child",
                                        parentQuery,
                                        "parent",
                                        refObjectMap
                                                .getJoinConditions()
                                                .stream()
                                                .map(Join::getChild)
                                                .toArray(i -> new String[i]),
                                        refObjectMap
                                                .getJoinConditions()
                                                .stream()
                                                .map(Join::getParent)
                                                .toArray(i -> new String[i]));
                        // The select items of the joined query are read back so that the subject
                        // and object templates can be renamed to the names the joined query gives
                        // its columns.
                        List<SelectExpressionItem> exprItems = SQLUtils
                                .getSelectExpressionItems(jointQuery);
                        LogicalTable jointLogTable = mappingFactory
                                .createR2RMLView(jointQuery);
                        Template jointSubjectTemplate = mappingFactory
                                .createTemplate(subjectMap.getTemplateString());
                        // The renaming changes the fresh template in place; the child's own
                        // subject map is left as it is, so the concept mappings made earlier keep
                        // their original variable names.
                        R2RMLUtils.renameTemplatePlaceholders(
                                jointSubjectTemplate, exprItems);
                        jointSubjectMap = mappingFactory
                                .createSubjectMap(jointSubjectTemplate);
                        Template jointObjectTemplate = mappingFactory
                                .createTemplate(refObjectMap.getParentMap()
                                        .getSubjectMap().getTemplateString());
                        R2RMLUtils.renameTemplatePlaceholders(
                                jointObjectTemplate, exprItems);
                        jointObjectMap = mappingFactory
                                .createObjectMap(jointObjectTemplate);
                        // A throwaway triples map over the joined R2RML view is built only so that
                        // parsePrimitiveView can register a view for the join; its logical table
                        // is new, so a new view is always created for it.
                        jointView = parsePrimitiveView(mappingFactory
                                .createTriplesMap(jointLogTable,
                                        jointSubjectMap));
                    } else {
                        // Without join conditions, the parent's subject template is evaluated over
                        // the child's own rows, so only the object map is rebuilt and the child's
                        // subject map and view are reused.
                        Template jointObjectTemplate = mappingFactory
                                .createTemplate(refObjectMap.getParentMap()
                                        .getSubjectMap().getTemplateString());
                        jointObjectMap = mappingFactory
                                .createObjectMap(jointObjectTemplate);
                        jointSubjectMap = subjectMap;
                        jointView = pv;
                    }
                    // Each referencing object map consumes one more id suffix, after those used by
                    // the plain object maps of the same predicate object map.
                    processTargetTriple(jointView, jointSubjectMap, predicate,
                            jointObjectMap,
                            baseMappingId + "_" + (generatedMappingCount++));
                }
            }
        }
        // The triples map is stored only after every mapping has been built, so a triples map that
        // threw part-way is not kept, although views and mappings made before the failure stay in
        // their collections.
        triplesMaps.put(triplesMap.getNode(), triplesMap);
    }

    /**
     * Builds one role or concept attribute mapping for a predicate and object map over view pv,
     * which may be replaced by a copy with an extra constant column. The view actually used is put
     * into the views map under its head name, replacing any earlier entry with that name.
     */
    private void processTargetTriple(PrimitiveView pv, SubjectMap subjectMap,
            IAtomicSet predicate, ObjectMap objectMap, String mappingId)
            throws MappingConvertionException {
        // if the atomic set is a role, then the object (term) is
        // template-valued
        if (predicate instanceof AtomicRole) {

            PrimitiveObjectTerm objectTerm;
            // Role objects must be IRIs, so they are expressed as primitive object terms, whether
            // the object map is a template, a column or a constant.
            if (objectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
                // A template with no placeholders is a fixed IRI and gets the same treatment as a
                // constant object map.
                if (R2RMLUtils.getTemplateArity(objectMap.getTemplate()) == 0) {
                    logger.warn("template-valued object map with 0-arity template, treating as a constant-valued object map");
                    String constant = objectMap.getTemplateString();
                    String constantNs = DomainFactory
                            .extractNamespace(constant);
                    String constantLocalname = DomainFactory
                            .extractLocalName(constant);
                    // A fixed object IRI is expressed as a one-placeholder template over a new
                    // constant column. If extractNamespace gives ns and extractLocalName gives
                    // Red, the template becomes ns{_RedConstant_} and the view gains a column
                    // _RedConstant_ holding the value Red.
                    String template = constantNs + "{"
                            + getNameForConstant(constantLocalname) + "}";
                    IRITemplateManager templateManager = IRITemplateManager
                            .getManager();
                    try {
                        // The template is registered in the shared template manager so that the
                        // object term parsed from it below, and any later export, can find it. A
                        // format error is only logged, and parsing goes on.
                        templateManager.createTemplate(template);
                    } catch (IRITemplateFormatException e) {
                        logger.error("Error adding template {}", template, e);
                    }
                    // The copy keeps the original head name, so the views map entry written at the
                    // end of this method replaces the previous view with the one that has the
                    // extra column.
                    pv = duplicatePrimitiveViewAddingConstant(
                            pv,
                            constantLocalname,
                            getNameForConstant(constantLocalname));
                    // The returned object term refers to the new constant column, which exists
                    // only in the duplicated view assigned to pv just above.
                    objectTerm = parsePrimitiveObjectTermFromTemplate(template);
                } else {
                    objectTerm = parsePrimitiveObjectTermFromTemplate(objectMap
                            .getTemplateString());
                }
            }
            // else it's a column or a constant
            else if (objectMap.getTermMapType() == TermMapType.COLUMN_VALUED) {
                // A column-valued object is wrapped as a one-placeholder template, for example
                // column dept turns into {dept}, and is then parsed like any other template.
                objectTerm = parsePrimitiveObjectTermFromTemplate("{"
                        + objectMap.getColumn() + "}");
            } else if (objectMap.getTermMapType() == TermMapType.CONSTANT_VALUED) {
                // Same handling as the zero-arity template branch: the local name goes into the
                // view as a constant column and the namespace stays as the fixed part of the
                // template.
                String constant = R2RMLUtils.getConstantString(objectMap);
                String constantNs = DomainFactory.extractNamespace(constant);
                String constantLocalname = DomainFactory
                        .extractLocalName(constant);
                String template = constantNs + "{"
                        + getNameForConstant(constantLocalname) + "}";
                IRITemplateManager templateManager = IRITemplateManager
                        .getManager();
                try {
                    templateManager.createTemplate(template);
                } catch (IRITemplateFormatException e) {
                    logger.error("Error adding template {}", template, e);
                }
                // Each constant object map of a role adds a further column to the current copy of
                // the view, so several constants on one logical table add up in the stored view.
                pv = duplicatePrimitiveViewAddingConstant(pv,
                        constantLocalname,
                        getNameForConstant(constantLocalname));
                objectTerm = parsePrimitiveObjectTermFromTemplate(template);
            } else {
                throw new MappingConvertionException(
                        "object map is neither template nor column nor constant-valued!");
            }
            // The subject term is parsed from the subject map's template string, which is the
            // joined and renamed template when called for a referencing object map.
            try {
                PrimitiveObjectTerm subjectTerm = parsePrimitiveObjectTermFromTemplate(subjectMap
                        .getTemplateString());
                PrimitiveRoleMappingHead prmh = new PrimitiveRoleMappingHead(
                        predicate, subjectTerm, objectTerm);
                PViewHead body = pv.getPViewHead();
                PrimitiveRoleMapping prm = new PrimitiveRoleMapping(prmh, body);
                prm.setId(mappingId);
                // Stores the possibly duplicated view under its unchanged head name, so the
                // mapping body and the registered view agree.
                views.put(pv.getPViewHead().getHeadName(), pv);
                ontoPredMappings.add(prm);
            } catch (MappingRewriterStructureException e) {
                logger.error("error creating role mapping for {}: {}",
                        predicate.getName(), e);
                throw new MappingConvertionException(
                        "error creating role mapping for "
                                + predicate.getName(), e);
            }
        } else if (predicate instanceof ConceptAttribute) {
            // if it's a concept attribute, then value term
            PrimitiveValueTerm valueTerm;
            // A template-valued attribute object takes only the first column name of its template
            // as the value variable, and its datatype comes from the object map.
            if (objectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
                // Any other placeholders or fixed text in that template are not carried into the
                // value term.
                valueTerm = parsePrimitiveValueTermFromColumn(objectMap
                        .getTemplate().getColumnName(0),
                        R2RMLUtils.getObjectMapDatatype(objectMap));
            } else if (objectMap.getTermMapType() == TermMapType.COLUMN_VALUED) {
                valueTerm = parsePrimitiveValueTermFromColumn(
                        objectMap.getColumn(),
                        R2RMLUtils.getObjectMapDatatype(objectMap));
            } else if (objectMap.getTermMapType() == TermMapType.CONSTANT_VALUED) {
                // The whole constant, not just a local name, becomes the column value, and the
                // column is always named _Constant_ because an empty string is passed to
                // getNameForConstant.
                String constant = R2RMLUtils.getConstantString(objectMap);
                // Because that column name never changes, a second constant attribute on the same
                // view adds another select expression under the same alias.
                pv = duplicatePrimitiveViewAddingConstant(pv, constant,
                        getNameForConstant(""));
                valueTerm = parsePrimitiveValueTermFromColumn(
                        getNameForConstant(""),
                        R2RMLUtils.getObjectMapDatatype(objectMap));
            } else {
                throw new MappingConvertionException("object map " + objectMap
                        + " is neither template nor column nor constant-valued!");
            }
            try {
                PrimitiveObjectTerm subjectTerm = parsePrimitiveObjectTermFromTemplate(subjectMap
                        .getTemplateString());
                // The subject is still an object term from the subject template, while the object
                // is a typed value term, as concept attributes link individuals to values.
                PrimitiveConceptAttributeMappingHead pcamh = new PrimitiveConceptAttributeMappingHead(
                        predicate, subjectTerm, valueTerm);
                PViewHead body = pv.getPViewHead();
                PrimitiveConceptAttributeMapping pcam = new PrimitiveConceptAttributeMapping(
                        pcamh, body);
                pcam.setId(mappingId);
                // As in the role branch, the view in use is re-registered under its head name so
                // later lookups by head name find the copy with any added constant.
                views.put(pv.getPViewHead().getHeadName(), pv);
                ontoPredMappings.add(pcam);
            } catch (MappingRewriterStructureException e) {
                logger.error(
                        "error creating concept attribute mapping for {}: {}",
                        predicate.getName(), e);
                throw new MappingConvertionException(
                        "error creating concept attribute for "
                                + predicate.getName(), e);
            }
        } else {
            // Only roles and concept attributes are accepted as targets of object maps; an atomic
            // concept found for a predicate map IRI ends up here and stops the conversion.
            throw new MappingConvertionException(
                    "predicate " + predicate
                            + " is neither a role nor an attribute!");
        }
    }

    /**
     * Creates a name for a constant.
     * 
     * @param constantNameOrValue
     *            localname of a constant.
     * @return the generated name.
     */
    private String getNameForConstant(String constantNameOrValue) {
        // Wraps the given text between an underscore prefix and a Constant_ suffix, for example
        // Red gives _RedConstant_ and an empty string gives _Constant_.
        return String.format("_%sConstant_", constantNameOrValue);
    }

    @Override
    public void addTriplesMaps(Iterable<TriplesMap> triplesMaps)
            throws MappingConvertionException {
        Objects.requireNonNull(triplesMaps, "triplesMaps cannot be null!");
        // Maps are added one at a time in iteration order, so a failure leaves the maps added
        // before it in place and skips the rest.
        for (TriplesMap triplesMap : triplesMaps) {
            addTriplesMap(triplesMap);
        }
    }

    @Override
    public void addPrimitiveView(PrimitiveView pv) {
        Objects.requireNonNull(pv, "primitive view cannot be null!");
        // A view with a head name that is already present replaces the stored one.
        views.put(pv.getPViewHead().getHeadName(), pv);
    }

    @Override
    public void addPrimitiveViews(Iterable<PrimitiveView> pvs) {
        // Each element goes through addPrimitiveView, so a null element fails there with that
        // method's message.
        Objects.requireNonNull(pvs, "").forEach(this::addPrimitiveView);
    }

    @Override
    public void addOntologyPredicateMapping(IOntologyPredicateMapping opm)
            throws MappingConvertionException {
        Objects.requireNonNull(opm, "null ontology predicate mapping!");
        // retrieve primitive view for the opm
        String pvName = opm.getBody().getHeadName();
        // The body's head name must match a view already added; mappings cannot be added before
        // the views they read from.
        if (!views.containsKey(pvName)) {
            logger.error(
                    "Unknown primitive view {}, did you forget to add primitive views first?",
                    opm.getBody().getHeadName());
            throw new MappingConvertionException(
                    "No such primitive view in the mappings: " + opm.getBody());

        }
        // The stored view is used, not the mapping body, because its SQL query and head terms are
        // what the triples map must be built from.
        PrimitiveView pv = views.get(pvName);
        // if the corresponding logical table isn't known, convert and add it
        LogicalTable table = transformPrimitiveView(pv);

        // convert the mapping assertion
        TriplesMap triplesMap = null;
        // The mapping body may name its variables differently from the view head. Positions are
        // paired up so the mapping's terms can be renamed to the view's column names, which are
        // the names R2RML templates refer to.
        Map<String, String> variableSubstitutions = getVariableSubstitutions(opm
                .getBody().getHeadTermList(), pv.getPViewHead()
                .getHeadTermList());

        if (opm instanceof PrimitiveConceptMapping) {
            PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) opm;
            PrimitiveConceptMappingHead pcmh = pcm.getHead();

            // After renaming, the template placeholders match the column names of the R2RML view
            // made from the view's SQL.
            PrimitiveObjectTerm term = renameObjectTermVariables(
                    pcmh.getObjectTerm(), variableSubstitutions);

            Template template = mappingFactory
                    .createTemplate(convertPrimitiveObjectTermToTemplate(term));
            SubjectMap subjectMap = mappingFactory.createSubjectMap(template);
            // The concept mapping head's name is used directly as the class IRI of the subject
            // map.
            subjectMap.addClass(rdf.createIRI(pcmh.getName()));
            triplesMap = mappingFactory.createTriplesMap(table, subjectMap);

        } else if (opm instanceof PrimitiveRoleMapping) {
            PrimitiveRoleMapping prm = (PrimitiveRoleMapping) opm;
            PrimitiveRoleMappingHead prmh = prm.getHead();

            PrimitiveObjectTerm subjectTerm = renameObjectTermVariables(
                    prmh.getFirstObjectTerm(), variableSubstitutions);
            PrimitiveObjectTerm objectTerm = renameObjectTermVariables(
                    prmh.getSecondObjectTerm(), variableSubstitutions);

            Template subjTemplate = mappingFactory
                    .createTemplate(convertPrimitiveObjectTermToTemplate(subjectTerm));
            // The predicate IRI is built from the string form of a template made from the head's
            // name.
            Template predTemplate = mappingFactory.createTemplate(prmh.getName());
            Template objTemplate = mappingFactory
                    .createTemplate(convertPrimitiveObjectTermToTemplate(objectTerm));
            SubjectMap subjectMap = mappingFactory
                    .createSubjectMap(subjTemplate);
            // A constant predicate map is created for this IRI, so each row yields a triple with
            // the same predicate.
            PredicateMap predicateMap = mappingFactory.createPredicateMap(
                    rdf.createIRI(predTemplate.toString()));
            ObjectMap objectMap = mappingFactory.createObjectMap(objTemplate);
            PredicateObjectMap predObjMap = mappingFactory
                    .createPredicateObjectMap(predicateMap, objectMap);
            // Role and attribute mappings each give a triples map with exactly one predicate
            // object map, so several mappings over the same view give separate triples maps that
            // share one logical table.
            triplesMap = mappingFactory.createTriplesMap(table, subjectMap,
                    predObjMap);
        } else if (opm instanceof PrimitiveConceptAttributeMapping) {
            PrimitiveConceptAttributeMapping pcam = (PrimitiveConceptAttributeMapping) opm;
            PrimitiveConceptAttributeMappingHead pcamh = pcam.getHead();
            PrimitiveObjectTerm subjectTerm = renameObjectTermVariables(
                    pcamh.getObjectTerm(), variableSubstitutions);
            PrimitiveValueTerm valueTerm = renameValueTermVariable(
                    pcamh.getValueTerm(), variableSubstitutions);

            Template subjTemplate = mappingFactory
                    .createTemplate(convertPrimitiveObjectTermToTemplate(subjectTerm));
            Template predTemplate = mappingFactory
                    .createTemplate(pcamh.getName());
            SubjectMap subjectMap = mappingFactory
                    .createSubjectMap(subjTemplate);
            PredicateMap predicateMap = mappingFactory.createPredicateMap(
                    rdf.createIRI(predTemplate.toString()));
            // The object map is built from the value term's variable name, which after renaming is
            // a column of the view's SQL query.
            ObjectMap objectMap = mappingFactory.createObjectMap(
                    valueTerm.getTerm().getName());
            // TODO: set type!!!
            PredicateObjectMap predObjMap = mappingFactory
                    .createPredicateObjectMap(predicateMap, objectMap);
            triplesMap = mappingFactory.createTriplesMap(table, subjectMap,
                    predObjMap);
        } else {
            // TODO: exception!
            logger.warn("unable to convert {}: {}, skipping...", opm.getClass(),
                    opm);
        }
        // The triples map is keyed by its node, so a triples map whose node equals an existing key
        // replaces it.
        triplesMaps.put(triplesMap.getNode(), triplesMap);
        ontoPredMappings.add(opm);
    }

    @Override
    public void addOntologyPredicateMappings(
            Iterable<IOntologyPredicateMapping> opms)
            throws MappingConvertionException {
        Objects.requireNonNull(opms,
                "null collection of ontology predicate mappings!");
        // Mappings are added in iteration order; the first failing one stops the loop, and those
        // already added remain.
        for (IOntologyPredicateMapping opm : opms) {
            addOntologyPredicateMapping(opm);
        }
    }

    @Override
    public void addOntologyPredicateComplexMapping(MappingAssertion opcm)
            throws MappingConvertionException {
        Objects.requireNonNull(opcm, "null mapping assertion!");
        // View definitions are built from every view registered at this moment, so the assertion
        // can only unfold against views that already exist.
        List<ViewDefinition> viewDefs = convertPrimitiveViewToViewDefinitions(views
                .values());
        addOntologyPredicateComplexMapping(opcm, viewDefs);
    }

    @Override
    public void addOntologyPredicateComplexMappings(
            Collection<MappingAssertion> opcms)
            throws MappingConvertionException {
        Objects.requireNonNull(opcms,
                "null collection of mapping assertions!");
        // The definitions are computed once before the loop, so views created by earlier
        // assertions in the same batch are not among the definitions used to unfold the later
        // ones.
        List<ViewDefinition> viewDefs = convertPrimitiveViewToViewDefinitions(views
                .values());
        for (MappingAssertion opcm : opcms) {
            addOntologyPredicateComplexMapping(opcm, viewDefs);
        }
    }

    /**
     * Actual, internal processing of the mapping assertion: creates the
     * necessary <em>PrimitiveViews</em>, <em>PrimitiveViewHeads</em> and
     * mappings. It uses <em>Unfold</em> classes MastroUnfolderFactory and
     * SymbolManager to "unfold" the complex view.
     * 
     * @param opcm
     *            the mapping assertion.
     * @param viewDefs
     *            the unfolded views.
     * @throws MappingConvertionException
     *             when errors occur while adding the mapping.
     */
    private void addOntologyPredicateComplexMapping(MappingAssertion opcm,
            List<ViewDefinition> viewDefs) throws MappingConvertionException {
        // create base subquery to alias
        Query query = symbolManager.createQueryNoStore(opcm.getHead(),
                opcm.getBody());
        // The assertion's head and body become a query that is unfolded over the view definitions
        // into one SQL select, with no database connection involved.
        SQLSelect selectStmt = query.toSQL(viewDefs, symbolManager,
                new NoDatabaseDataSourceManager());
        String unfoldedSql = selectStmt.toSQL();
        try {
            // Tries to merge the views in the FROM clause of the unfolded SQL; if that throws a
            // runtime exception, pushWhere is applied to the unfolded SQL instead.
            unfoldedSql = SQLTools.pushFromViews(unfoldedSql);
        } catch (RuntimeException e) {
            logger.debug(
                    "Unable to push from in sql query: {}, error: {}",
                    unfoldedSql, e);
            // The fallback result replaces unfoldedSql, so later steps always see one rewritten
            // query.
            unfoldedSql = OptimizerSQL.pushWhere(unfoldedSql);
        }

        // Every select expression gets an alias based on X, so each output column has a name that
        // can become a term of the new view head.
        String aliasedQuery = SQLUtils.aliasAllSelectExpressions(unfoldedSql,
                "X");
        String sqlQuery = SQLUtils.prettify(aliasedQuery);

        // The view head terms are read from the prettified query's select list in order, so their
        // positions match the columns of the head atom's terms.
        List<ITerm> pvTerms = SQLUtils.parseTermListFromSQLSelectExpressions(
                domainFactory, sqlQuery);
        Atom head = opcm.getHead();
        Predicate pred = head.getPredicate();
        PViewHead pvh;
        try {
            // The new view name joins the predicate name, view_ and the current view count; for
            // example with four views stored, predicate p gives p_view_4.
            pvh = new PViewHead(pred.getName() + "_" + viewNameTemplate
                    + views.size(), pvTerms);
            PrimitiveView pv = new PrimitiveView(pvh, sqlQuery);
            addPrimitiveView(pv);
        } catch (MappingRewriterStructureException e) {
            throw new MappingConvertionException(
                    "error converting complex mapping " + opcm, e);
        }

        // The predicate name is split into namespace and local name for the alphabet lookup, the
        // same way IRIs from triples maps are split.
        String namespace = DomainFactory.extractNamespace(pred.getName());
        String localname = DomainFactory.extractLocalName(pred.getName());

        // find the predicate in the ontology
        IAtomicSet ontologyPredicate;
        try {
            // The predicate must be in the alphabet as a concept, role or concept attribute; an
            // OntologyAlphabetException becomes a conversion error.
            ontologyPredicate = getPredicateAtomicSet(namespace, localname);
            if (ontologyPredicate == null) {
                logger.warn("skipping blocked mapping {}...", localname);
            }
        } catch (OntologyAlphabetException e) {
            throw new MappingConvertionException("predicate " + namespace
                    + localname + " is not in the ontology alphabet!", e);
        }

        // The head atom's arity must agree with the kind of predicate found: one for concepts, two
        // for roles and attributes; other combinations fall through to the final branch.
        if (ontologyPredicate instanceof AtomicConcept
                && pred.getArity() == 1) {
            // we have a concept
            List<Term> terms = head.getTerms();
            // create a simple mapping
            Term term = terms.get(0);
            if (!(term instanceof FunctionTerm)) {
                logger.error(
                        "first term of concept definition is not a FunctionTerm: {}",
                        term);
                throw new MappingConvertionException(
                        "first term of concept definition is not a FunctionTerm: "
                                + term);
            }
            // A concept head must apply a function symbol, which becomes the functor of the
            // primitive object term over all of the new view's terms.
            FunctionTerm funcTerm = (FunctionTerm) term;
            try {
                // TODO: check template!
                PrimitiveObjectTerm pot = new PrimitiveObjectTerm(funcTerm
                        .getFunction().getName(), pvTerms);
                // The mapping built here goes through addOntologyPredicateMapping, which finds the
                // view just registered and makes the triples map for it.
                PrimitiveConceptMappingHead pcmh = new PrimitiveConceptMappingHead(
                        ontologyPredicate, pot);
                addOntologyPredicateMapping(new PrimitiveConceptMapping(pcmh,
                        pvh));
            } catch (MappingRewriterStructureException e) {
                logger.error(
                        "error converting complex mapping {} to primitive concept: {}",
                        opcm, e);
                throw new MappingConvertionException(
                        "error converting complex mapping " + opcm
                                + " to primitive concept", e);
            }

        } else if (ontologyPredicate instanceof AtomicRole
                && pred.getArity() == 2) {
            List<Term> terms = head.getTerms();
            // Both role arguments must be function terms. When the first one is, the second is the
            // one reported as wrong; otherwise the first is reported.
            if (!(terms.get(0) instanceof FunctionTerm && terms.get(1) instanceof FunctionTerm)) {
                if (terms.get(0) instanceof FunctionTerm) {
                    logger.error(
                            "second term of role definition is not a FunctionTerm: {}",
                            terms.get(1));
                    throw new MappingConvertionException(
                            "second term of role definition is not a FunctionTerm: "
                                    + terms.get(1));
                }
                logger.error(
                        "first term of role definition is not a FunctionTerm: {}",
                        terms.get(0));
                throw new MappingConvertionException(
                        "first term of role definition is not a FunctionTerm: "
                                + terms.get(0));
            }
            FunctionTerm subject = (FunctionTerm) terms.get(0);
            FunctionTerm object = (FunctionTerm) terms.get(1);
            try {
                // The view terms are split by the subject function's arity. For example, with
                // terms X1, X2, X3 and a subject of arity 2, the subject takes X1 and X2 and the
                // object takes X3.
                PrimitiveObjectTerm subjectTerm = new PrimitiveObjectTerm(
                        subject.getFunction().getName(), pvTerms.subList(0,
                                subject.getFunction().getArity()));
                // The object takes every remaining view term, from the subject's arity up to the
                // end of the list.
                PrimitiveObjectTerm objectTerm = new PrimitiveObjectTerm(
                        object.getFunction().getName(), pvTerms.subList(
                                subject.getFunction().getArity(),
                                pvTerms.size()));
                PrimitiveRoleMappingHead prmh = new PrimitiveRoleMappingHead(
                        ontologyPredicate, subjectTerm, objectTerm);
                addOntologyPredicateMapping(new PrimitiveRoleMapping(prmh, pvh));
            } catch (MappingRewriterStructureException e) {
                logger.error(
                        "error converting complex mapping {} to primitive role: {}",
                        opcm, e);
                throw new MappingConvertionException(
                        "error converting complex mapping " + opcm
                                + " to primitive role", e);
            }
        } else if (ontologyPredicate instanceof ConceptAttribute
                && pred.getArity() == 2) {
            List<Term> terms = head.getTerms();
            if (!(terms.get(0) instanceof FunctionTerm && terms.get(1) instanceof Variable)) {
                if (terms.get(0) instanceof FunctionTerm) {
                    logger.error(
                            "second term of concept attribute definition is not a Variable: {}",
                            terms.get(1));
                    throw new MappingConvertionException(
                            "second term of concept attribute definition is not a Variable: "
                                    + terms.get(1));
                }
                logger.error(
                        "first term of concept attribute definition is not a FunctionTerm: {}",
                        terms.get(0));
                throw new MappingConvertionException(
                        "first term of concept attribute definition is not a FunctionTerm: "
                                + terms.get(0));
            }
            FunctionTerm subject = (FunctionTerm) terms.get(0);
            try {
                PrimitiveObjectTerm subjectTerm = new PrimitiveObjectTerm(
                        subject.getFunction().getName(), pvTerms.subList(0,
                                subject.getFunction().getArity()));
                // The value type comes from the attribute's range in the TBox; only the first
                // range returned by the iterator is used.
                Set<AtomicValueSet> types = getTBox().getRangeFor(
                        (ConceptAttribute) ontologyPredicate);
                PrimitiveValueTerm objectTerm;
                // With no range, or a null set, the value type falls back to the xsd string
                // datatype.
                if (types == null || !types.iterator().hasNext()) {
                    objectTerm = new PrimitiveValueTerm(pvTerms.get(pvTerms
                            .size() - 1), defaultDatatype);
                } else {
                    // The datatype IRI is formed by joining the range's namespace and local name.
                    AtomicValueSet type = types.iterator().next();
                    objectTerm = new PrimitiveValueTerm(pvTerms.get(pvTerms
                            .size() - 1), type.getNamespace()
                            + type.getLocalName());
                }
                PrimitiveConceptAttributeMappingHead pamh = new PrimitiveConceptAttributeMappingHead(
                        ontologyPredicate, subjectTerm, objectTerm);
                addOntologyPredicateMapping(new PrimitiveConceptAttributeMapping(
                        pamh, pvh));
            } catch (MappingRewriterStructureException e) {
                logger.error(
                        "error converting complex mapping {} to primitive concept attribute: {}",
                        opcm, e);
                throw new MappingConvertionException(
                        "error converting complex mapping " + opcm
                                + " to primitive concept attribute", e);
            }
        } else {
            // Head atoms whose predicate kind and arity do not match any branch are only logged,
            // and the view already added for them stays registered.
            logger.error("unable to convert head atom {}, skipping...", head);
        }
    }

    @Override
    public void readGraph(Graph graph) throws InvalidR2RMLMappingException,
            MappingConvertionException {
        Objects.requireNonNull(graph, "null graph!");
        // The graph is scanned first for every rr:template literal so that all IRI templates are
        // in the shared template manager before any triples map is converted and its subject and
        // object templates are parsed.
        IRITemplateManager templateManager = IRITemplateManager.getManager();
        // Passing null subject and object to iterate matches every triple that has the rr:template
        // predicate.
        for (Triple triple : graph.iterate(null,
                rdf.createIRI("http://www.w3.org/ns/r2rml#template"), null)) {
            if (triple.getObject() instanceof Literal) {
                String templateLiteral = ((Literal) triple.getObject())
                        .getLexicalForm();
                // Templates without placeholders are constant IRIs and are not registered; badly
                // formed templates are only logged, so the import still goes ahead.
                if (R2RMLUtils.getTemplateArity(templateLiteral) > 0) {
                    try {
                        templateManager.createTemplate(templateLiteral);
                    } catch (IRITemplateFormatException e) {
                        logger.warn("wrong template format {}: {}",
                                triple.getObject(), e);
                    }
                }
            }
        }
        // Parsing and validating the R2RML itself is left to the wrapped manager; each imported
        // triples map is then converted in turn.
        Collection<TriplesMap> triplesMapsList = r2rmlManager
                .importMappings(graph);
        for (TriplesMap triplesMap : triplesMapsList) {
            addTriplesMap(triplesMap);
        }
    }

    @Override
    public Graph writeGraph() {
        // Exports exactly the triples maps held in the map, including those made from ontology
        // predicate mappings.
        return r2rmlManager.exportMappings(triplesMaps.values());
    }

    @Override
    public boolean equals(Object o) {
        // Equality requires exactly the same runtime class, not a subclass; a null argument fails
        // the isInstance test and yields false.
        if (!(getClass().isInstance(o) && getClass().equals(o.getClass())))
            return false;
        R2RMLMappingManagerAdapter other = (R2RMLMappingManagerAdapter) o;
        // Two managers are equal when their TBoxes, triples maps, views and predicate mappings are
        // equal; the factories, the RDF instance and the logical table cache are not compared.
        if (!(getTBox().equals(other.getTBox())
                && triplesMaps.equals(other.triplesMaps)
                && views.equals(other.views) && getOntologyPredicateMappings()
                    .equals(other.getOntologyPredicateMappings()))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four parts that equals compares, so equal managers get equal hash codes.
        return Objects.hash(getTBox(), triplesMaps, views,
                getOntologyPredicateMappings());
    }

    @Override
    public String toString() {
        // Only the triples maps are shown; views and predicate mappings are not.
        return getClass().getSimpleName() + ": " + triplesMaps;
    }

    /**
     * Returns the logical table already paired with an equal view, or creates an R2RML view from
     * the view's SQL and caches it. Repeated mappings over one view then share one logical table
     * in the exported graph.
     */
    private LogicalTable transformPrimitiveView(PrimitiveView pv) {
        Objects.requireNonNull(pv, "null primitive view!");
        // A linear search over the values is needed because the cache is keyed by logical table,
        // not by view.
        for (Entry<LogicalTable, PrimitiveView> entry : logicalTableToViews
                .entrySet()) {
            if (entry.getValue().equals(pv))
                return entry.getKey();
        }
        // A new view is exported as an R2RML view whose SQL query is the view's query.
        LogicalTable logicalTable = mappingFactory.createR2RMLView(pv
                .getSqlQuery());
        logicalTableToViews.put(logicalTable, pv);
        return logicalTable;
    }

    /**
     * Pairs names by position. For example, left terms a, b and right terms id, name give a to id
     * and b to name. A later duplicate left name overwrites the earlier pairing.
     */
    private Map<String, String> getVariableSubstitutions(List<ITerm> leftTerms,
            List<ITerm> rightTerms) {
        Objects.requireNonNull(leftTerms, "left terms cannot be null!");
        Objects.requireNonNull(rightTerms, "right terms cannot be null!");
        // Lists of different length cannot be paired by position, so an IllegalArgumentException
        // is thrown before any pairing.
        Preconditions.checkArgument(leftTerms.size() == rightTerms.size(),
                "term lists differ in lenght!");

        Map<String, String> substitutions = new HashMap<>();
        // Both lists are read by index, so their order decides which names are paired.
        for (int i = 0; i < leftTerms.size(); i++) {
            substitutions.put(leftTerms.get(i).getName(), rightTerms.get(i)
                    .getName());
        }
        return substitutions;
    }

    /**
     * Builds a new object term with the same functor in which every variable named in the
     * substitutions is swapped for the mapped variable, and every other term is kept as it is.
     */
    private PrimitiveObjectTerm renameObjectTermVariables(
            PrimitiveObjectTerm term, Map<String, String> substitutions)
            throws MappingConvertionException {
        PrimitiveObjectTerm pot = null;
        try {
            List<ITerm> renamedTerms = new ArrayList<>();
            // The term order is kept, so placeholder positions in the resulting template stay the
            // same.
            for (ITerm var : term.getTermList()) {
                if (substitutions.containsKey(var.getName())) {
                    renamedTerms.add(domainFactory.getVariable(substitutions
                            .get(var.getName())));
                } else {
                    renamedTerms.add(var);
                }
            }
            // A failure to build the renamed term is wrapped in a MappingConvertionException that
            // names the original term.
            pot = new PrimitiveObjectTerm(term.getFunctionSymbol(),
                    renamedTerms);
        } catch (MappingRewriterStructureException e) {
            throw new MappingConvertionException(
                    "error renaming object term variables for " + term, e);
        }
        return pot;
    }

    /**
     * Swaps the value term's single variable when it appears in the substitutions and keeps the
     * original type. An unmatched term is returned as the same object, not a copy.
     */
    private PrimitiveValueTerm renameValueTermVariable(PrimitiveValueTerm term,
            Map<String, String> substitutions) throws MappingConvertionException {
        PrimitiveValueTerm pvt = null;
        try {
            // Only the term's name is looked up, so a term and its substitute match whenever their
            // names are equal.
            if (substitutions.containsKey(term.getTerm().getName())) {
                pvt = new PrimitiveValueTerm(domainFactory.getVariable(substitutions
                        .get(term.getTerm().getName())), term.getType());
            } else {
                // No new term is built in this branch, so the caller receives the input term
                // itself.
                pvt = term;
            }
        } catch (MappingRewriterStructureException e) {
            throw new MappingConvertionException(
                    "error renaming value term variables for " + term, e);
        }
        return pvt;
    }

    /**
     * The alphabet is checked in a fixed order: concept, then role, then concept attribute. A name
     * declared under several types resolves to the first match, and a name under none of them
     * gives null.
     */
    private IAtomicSet getPredicateAtomicSet(String namespace, String localname)
            throws OntologyAlphabetException {
        IAtomicSet ontologyPredicate = null;
        // Each check goes to the TBox alphabet, so the result follows the current TBox set through
        // setTBox.
        if (getTBox().getAlphabet().checkType(namespace, localname, OntologyAlphabet.CONCEPT)) {
            ontologyPredicate = domainFactory.getAtomicConcept(namespace,
                    localname);
        } else if (getTBox().getAlphabet().checkType(namespace, localname, OntologyAlphabet.ROLE)) {
            ontologyPredicate = domainFactory.getAtomicRole(namespace,
                    localname);
        } else if (getTBox().getAlphabet().checkType(namespace, localname, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
            ontologyPredicate = domainFactory.getConceptAttribute(namespace,
                    localname);
        }
        return ontologyPredicate;
    }

    /**
     * Turns an object term into an R2RML template string. If no template is known for the functor,
     * it builds functor/{x}/{y} from the term names and registers it; otherwise it renames the
     * known template's placeholders to the term names.
     */
    private String convertPrimitiveObjectTermToTemplate(PrimitiveObjectTerm pot)
            throws MappingConvertionException {
        IRITemplateManager templateManager = IRITemplateManager.getManager();
        StringBuilder template = new StringBuilder();
        String functor = pot.getFunctionSymbol();
        List<ITerm> terms = pot.getTermList();
        try {
            // Registration makes later conversions of the same functor take the rename branch and
            // so reuse this first layout.
            if (!templateManager.containsTemplateForFunction(functor)) {
                template.append(pot.getFunctionSymbol());
                template.append("/");
                // For a functor f with variables x and y this builds f/{x}/{y}; with no variables
                // it builds f/ with a trailing slash.
                for (int i = 0; i < terms.size(); i++) {
                    template.append(String.format("{%s}", terms.get(i)
                            .getName()));
                    if (i < terms.size() - 1) {
                        template.append("/");
                    }
                }
                templateManager.createTemplate(template.toString());
            } else {
                // The registered template decides the IRI layout and only its placeholder names
                // change, so the names are passed in term order.
                IRITemplate iriTemplate = templateManager
                        .getTemplate(functor);
                template.append(iriTemplate.renamePlaceholders(terms.stream()
                        .map(ITerm::getName).toArray(i -> new String[i])));
            }
        } catch (IRITemplateManagerException | IRITemplateFormatException e) {
            logger.error(
                    "Error converting primitive object term to template {}",
                    pot, e);
            throw new MappingConvertionException(
                    "Error converting primitive object term to template " + pot,
                    e);
        }
        return template.toString();
    }

    /**
     * Each view is turned into an unfolder view definition with a fresh unfolder that shares this
     * manager's symbol manager.
     */
    private List<ViewDefinition> convertPrimitiveViewToViewDefinitions(
            Iterable<PrimitiveView> pvs) {
        MastroUnfolderFactory unfolder = new MastroUnfolderFactory(
                symbolManager);
        List<ViewDefinition> viewDefs = new ArrayList<>();
        // The list keeps the iteration order of the views map's values.
        pvs.forEach(pv -> viewDefs.add(unfolder.translatePrimitiveView(pv)));
        return viewDefs;
    }

    /**
     * Returns the cached view for a logical table if there is one; otherwise it builds a view
     * named view_ plus the view count plus one, whose head terms are the select expressions of the
     * table's SQL query, and records it in both maps.
     */
    private PrimitiveView parsePrimitiveView(TriplesMap triplesMap)
            throws MappingConvertionException {
        LogicalTable logicalTable = triplesMap.getLogicalTable();
        // The cache uses the logical table's equality, so triples maps that share a logical table
        // also share a view and a head name.
        if (logicalTableToViews.containsKey(logicalTable))
            return logicalTableToViews.get(logicalTable);

        // For example, with two views stored, the next view is named view_3. Views named through
        // other paths also count toward this size.
        String pvName = viewNameTemplate + (views.size() + 1);
        PrimitiveView pv = null;
        PViewHead pvh = null;
        // This converts the triples map's logical table; the SQL below is still read from the
        // logicalTable variable taken before the conversion.
        if (logicalTable instanceof SQLBaseTableOrView) {
            R2RMLUtils.convertSQLBaseTableOrViewToR2RMLView(mappingFactory,
                    triplesMap);
        }
        String sqlQuery = logicalTable.getSQLQuery();
        // Head terms come from the select list in order, so the view head matches the columns of
        // the query.
        List<ITerm> pvTermList = SQLUtils
                .parseTermListFromSQLSelectExpressions(domainFactory, sqlQuery);
        try {
            pvh = new PViewHead(pvName, pvTermList);
            pv = new PrimitiveView(pvh, sqlQuery);
        } catch (MappingRewriterStructureException e) {
            logger.error("error parsing primitive view from logical table {}: {}", logicalTable, e);
            throw new MappingConvertionException("error parsing primitive view from logical table " + logicalTable, e);
        }

        // The view is stored under its generated name and in the cache, so a later triples map
        // over the same logical table gets this same object back.
        views.put(pvName, pv);
        logicalTableToViews.put(logicalTable, pv);
        return pv;
    }

    /**
     * Builds a copy of the view whose SQL has one more select expression giving the constant the
     * name constantName, and rebuilds the head terms from the new select list. The head name is
     * unchanged, so storing the copy replaces the original by name.
     */
    private PrimitiveView duplicatePrimitiveViewAddingConstant(
            PrimitiveView pv, String constant, String constantName)
            throws MappingConvertionException {
        PrimitiveView pvWithAddedConstant = null;
        try {
            // The query is rewritten first and the head built afterwards, so the head terms follow
            // whatever select list the rewritten query has.
            String query = SQLUtils.addConstantExpression(pv.getSqlQuery(),
                    constant, constantName);
            List<SelectExpressionItem> exprItems = SQLUtils
                    .getSelectExpressionItems(query);
            List<ITerm> terms = new ArrayList<>();
            // An aliased item becomes a variable named by its trimmed alias and a bare column
            // becomes a variable named by the column. Any other unnamed expression raises
            // UnnamedSelectExpressionException, since it could not be referred to from a template.
            for (SelectExpressionItem exprItem : exprItems) {
                if (exprItem.getAlias() != null) {
                    terms.add(domainFactory.getVariable(exprItem.getAlias()
                            .getName().trim()));
                } else if (exprItem.getExpression() instanceof Column) {
                    terms.add(domainFactory
                            .getVariable(((Column) exprItem.getExpression())
                                    .getColumnName()));
                } else {
                    throw new UnnamedSelectExpressionException(
                            "select expression " + exprItem
                                    + " has no associated name!");
                }
            }
            // Reusing the original head name lets mappings and lookups that go by head name find
            // the copy.
            PViewHead pvh = new PViewHead(pv.getPViewHead().getHeadName(),
                    terms);
            pvWithAddedConstant = new PrimitiveView(pvh, query);
        } catch (MappingRewriterStructureException e) {
            logger.error(
                    "error adding constant {} to primitive view {}: {}",
                    constant, pv, e);
            throw new MappingConvertionException("error adding constant "
                    + constant + " to primitive view " + pv, e);
        }

        // The cache entry that pointed at the original view is moved to the copy, so a later
        // parsePrimitiveView for the same logical table returns the view with the constant column.
        // Only the first matching entry is updated.
        for (Entry<LogicalTable, PrimitiveView> entry : logicalTableToViews
                .entrySet()) {
            if (entry.getValue().equals(pv)) {
                entry.setValue(pvWithAddedConstant);
                break;
            }
        }
        return pvWithAddedConstant;
    }

    /**
     * Two template forms are accepted. A function form such as person({id},{name}) gives functor
     * person and variables id and name with braces removed. Any other string is registered as an
     * IRI template, and its object term is returned, or null when it has no placeholders.
     */
    private PrimitiveObjectTerm parsePrimitiveObjectTermFromTemplate(
            String template) throws MappingConvertionException {
        // The name pattern takes everything before the first opening parenthesis; the variables
        // pattern takes everything between the first opening parenthesis and a closing one at the
        // very end.
        Pattern termNamePattern = Pattern.compile("(.*?)\\(");
        Pattern termVarsPattern = Pattern.compile(".*?\\((.*)\\)$");
        Matcher termNameMatcher = termNamePattern.matcher(template);
        Matcher termVarsMatcher = termVarsPattern.matcher(template);
        PrimitiveObjectTerm pot = null;
        String termName = "";
        // A match for the name pattern means the string contains an opening parenthesis, which
        // selects the function form.
        if (termNameMatcher.find()) {
            termName = termNameMatcher.group(1).trim();
            List<ITerm> terms = new ArrayList<>();
            if (termVarsMatcher.find()) {
                // Arguments are split on commas, then trimmed and stripped of braces. For example
                // {id}, {name} gives id and name; if the variables pattern does not match, the
                // term has no arguments.
                String[] termStrings = termVarsMatcher.group(1).split(",");
                for (String termNameString : termStrings) {
                    terms.add(domainFactory.getVariable(termNameString.trim()
                            .replaceAll("[{}]", "")));
                }
            }
            try {
                pot = new PrimitiveObjectTerm(termName, terms);
            } catch (MappingRewriterStructureException e) {
                throw new MappingConvertionException(
                        "error generating object from template " + template, e);
            }
        } else {
            // Placeholders are unqualified before the template is registered, so the variables of
            // the resulting object term are plain column names.
            IRITemplateManager templateManager = IRITemplateManager.getManager();
            try {
                IRITemplate iriTemplate = templateManager
                        .createTemplate(R2RMLUtils
                                .unqualifyTemplatePlaceholders(template));
                // A template with no placeholders yields null instead of an object term.
                if (iriTemplate.getArity() == 0) {
                    pot = null;
                } else {
                    pot = iriTemplate
                            .getObjectTerm();
                }
            } catch (IRITemplateFormatException e) {
                throw new MappingConvertionException(
                        "error parsing template " + template, e);
            } catch (MappingRewriterStructureException e) {
                throw new MappingConvertionException(
                        "error generating object from template " + template, e);
            }
        }
        return pot;
    }

    private PrimitiveObjectTerm parsePrimitiveObjectTermFromConstant(
            String constant, String variableName)
            throws MappingConvertionException {
        IRITemplateManager templateManager = IRITemplateManager.getManager();
        PrimitiveObjectTerm pot = null;
        try {
            pot = templateManager
                    .createTemplate("{" + variableName + "}").getObjectTerm();
        } catch (MappingRewriterStructureException e) {
            throw new MappingConvertionException(
                    "error generating object from constant " + constant, e);
        } catch (IRITemplateFormatException e) {
            throw new MappingConvertionException("error parsing template", e);
        }
        return pot;
    }

    /**
     * The column name is trimmed and wrapped as a variable, and the type is passed on unchanged to
     * the value term.
     */
    private PrimitiveValueTerm parsePrimitiveValueTermFromColumn(String column,
            String type) throws MappingConvertionException {
        PrimitiveValueTerm pvt = null;
        try {
            // Because of the trimming, a column written with surrounding spaces still maps to the
            // same variable as the trimmed name.
            pvt = new PrimitiveValueTerm(domainFactory.getVariable(column
                    .trim()), type);
        } catch (MappingRewriterStructureException e) {
            logger.error("error generating value for column={}, type={}: {}",
                    column, type, e);
            throw new MappingConvertionException(String.format(
             	"error generating value for column=%s, type=%s", column, type), e);
        }
        return pvt;
    }
}
