package it.uniroma1.dis.mastro.api.impl;

import com.ibm.icu.util.Calendar;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.reformulation.QueryReformulatorException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {
	
	// Atttributes
	
	static Logger logger2 = LoggerFactory.getLogger(PropertiesMastroOntologyAPI.class);
	
	/**
	 * The OBDALogger for Monitor.
	 */
	private OBDALogger logger;
	/**
	 * The list of running query thread.
	 */
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();
	/**
	 * The QuOnto instance that performs the query reformulation
	 */
	private QuontoCoreInstance quonto;
	/**
	 * The TBox corresponding to the mastro ontology
	 */
	private ITBox tbox;
	/**
	 * The QuOnto Domain Factory.
	 */
	private IDomainFactory df;
	/**
	 * The closure of the tbox.
	 */
	private Collection<IInclusionAssertion> closure;
	/**
	 * the list of rejected TBox axioms.
	 */
	private List<String> rejectedAxioms;
	/**
	 * the list of approximated TBox axioms.
	 */
	private List<String> approximatedAxioms;
	/**
	 * The set of blocks that belong to the mapping.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	/**
	 * The flag that specify if the system is operating correctly.
	 */
	private boolean ready;
	
	// Cache informazioni TBOX
	private Map<String,List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	/**
	 * All axiom caches are keyed by the name passed to the matching getter, and an absent key
	 * means no axioms.
	 */
	private Map<String,List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String,List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private Map<String,List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String,List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private Map<String,List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();
	/**
	 * Filled by addOrTypingsToRoles: property name maps to its "Unione di ..." domain
	 * descriptions. orTypingsOnRolesRange holds the range descriptions in the same way.
	 */
	private Map<String,List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>();
	private Map<String,List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>();
	
	// Query processing tools
	/**
	 * The query reformulator.
	 */
	private IQueryReformulator reformulator;
	/**
	 * The query unfolder.
	 */
	private IQueryUnfolder unfolder;
	
	// Methods
	
	public QuontoCoreInstance getQuonto() {
		return quonto;
	}
	
	/**
	 * Method to extract the inferred sub-attributes of an attribute.
	 * 
	 * @param test
	 * 			  the attribute
	 * 
	 * @param closure
	 * 			  the closure of the tbox
	 * 
	 * @return the set of sub-attributes.
	 */
	private static Collection<ConceptAttribute> extractInferredSubAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		// Every positive inclusion in the closure is treated as an attribute inclusion. The casts
		// throw ClassCastException if any other kind of positive inclusion is present.
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			// Total negated inclusions are skipped before either side is read, so their sides are
			// never cast.
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			// Collects the left side of each positive inclusion whose right side is the given
			// attribute. A HashSet keeps each sub-attribute once.
			if (!inc.isNegativeInclusion() && 
					((ConceptAttribute)ig).equals(test))
				subRoles.add((ConceptAttribute)id);
		}
		
		return subRoles;
	}
	
	
	/**
	 * Method to extract the inferred super-attributes of an attribute.
	 * 
	 * @param test
	 * 			  the attribute
	 * 
	 * @param closure
	 * 			  the closure of the tbox
	 * @return the set of super-attributes.
	 */
	private static Collection<ConceptAttribute> extractInferredSuperAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			// Mirror of extractInferredSubAttributes: the test is on the left side and the right
			// side is collected.
			if (!inc.isNegativeInclusion() && 
					((ConceptAttribute)id).equals(test))
				subRoles.add((ConceptAttribute)ig);
		}
		
		return subRoles;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getInferredSubAttributes(java.lang.String)
	 */
	public List<String> getInferredSubAttributes(String attributeName) {
		List<String> list = new LinkedList<String>(); 
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		
		Collection<ConceptAttribute> attributes = extractInferredSubAttributes(test, closure);
		for (ConceptAttribute b : attributes)
			list.add(b.getName());
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getInferredSuperAttributes(java.lang.String)
	 */
	public List<String> getInferredSuperAttributes(String attributeName) {
		List<String> list = new LinkedList<String>(); 
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		
		Collection<ConceptAttribute> attributes = extractInferredSuperAttributes(test, closure);
		for (ConceptAttribute b : attributes)
			list.add(b.getName());
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeDataSourceQuery(java.lang.String)
	 */
	public ResultSet executeDataSourceQuery(String query) throws SQLException {
		try {
			// The caller owns the returned ResultSet. DataLevelSQLError is rethrown as a checked
			// SQLException, while ClassNotFoundException becomes an unchecked
			// MastroRuntimeException.
			return unfolder.getDataSourceManager().getConnection().createStatement().executeQuery(query);
		} catch (DataLevelSQLError e) {
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getTranslationRejectedAxioms()
	 */
	public List<String> getTranslationRejectedAxioms() {
		return rejectedAxioms;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getTranslationApproximatedAxioms()
	 */
	public List<String> getTranslationApproximatedAxioms() {
		return approximatedAxioms;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#addLogMessage(java.lang.String)
	 */
	public void addLogMessage(String s) {
		// ts() is called once per sink, so the two copies of a message can carry timestamps a
		// second apart.
		logger2.info(ts() + s);
		if (logger != null)
			logger.log(ts() + s);
	}
	
	/**
	 * Local method to generate timestamp for log
	 */
	private String ts() {
		Calendar c = Calendar.getInstance();
		String YYYY = (c.get(Calendar.YEAR))+"";
		// Calendar.MONTH is zero-based, hence the +1. Every field is zero-padded to two digits, so
		// month index 2 becomes "03" and minute 7 becomes "07".
		String MM = (c.get(Calendar.MONTH) + 1 <= 9 ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1)+"");
		String DD = (c.get(Calendar.DATE) <= 9 ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE)+"");
		String hh = (c.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY)+"");
		String mm = (c.get(Calendar.MINUTE) <= 9 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)+"");
		String ss = (c.get(Calendar.SECOND) <= 9 ? "0" + c.get(Calendar.SECOND) : c.get(Calendar.SECOND)+"");
		// Gives "{YYYY-MM-DD hh:mm:ss}" in the default time zone of the ICU Calendar, with hours
		// on the 24-hour clock.
		return "{" + YYYY + "-" + MM + "-" + DD + " " + hh + ":" + mm + ":" + ss +"}";
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getLog()
	 */
	public String getLog() {
		if (logger != null)
			return logger.getLog();
		// Fixed marker returned when no OBDALogger has been attached.
		return "LOGGER_NOT_ATTACHED";
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchEQLQuery(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchEQLQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating EQL query");
		ResultSet result = executeEQLQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			// Columns are separated by ';'. IOException is logged first and then wrapped, so the
			// log still shows the failure if the caller ignores the exception.
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchUCQQuery(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchUCQQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ with reasoning");
		OBDAQueryResult result = executeUCQQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchUCQQueryWithoutReasoning(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchUCQQueryWithoutReasoning(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ without reasoning");
		OBDAQueryResult result = executeUCQQueryWithoutExpansion(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getBlocks()
	 */
	public List<BlockDefinition> getBlocks() {
		// When the unfolder is a QueryMappingRewriter its block definitions are returned and the
		// local list is ignored.
		if (unfolder instanceof QueryMappingRewriter)
			return ((QueryMappingRewriter)unfolder).getBlockDefinitions();
		return blocks;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#attachLogger(it.uniroma1.dis.obda.OBDALogger)
	 */
	public void attachLogger(OBDALogger logger) {
		// A null argument is ignored, so once a logger is attached it cannot be detached through
		// this method.
		if (logger != null)
			this.logger = logger;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#createQueryChannel(java.lang.String, int)
	 */
	public int createQueryChannel(String query, int pageSize) {
		// The channel number is the list index the thread gets when it is added, because it is
		// taken from the size before the add.
		int channelNumber = channels.size();
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(this, query, channelNumber, pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNumberOfQueryChannels()
	 */
	public int getNumberOfQueryChannels() {
		// Null entries are not counted, so this can be smaller than channels.size().
		int count = 0;
		for (OBDAQueryThread thread : channels) {
			if (thread != null)
				count++;
		}
		return count;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#closeQueryChannel(int)
	 */
	public void closeQueryChannel(int channel) {
		// The bound is the count of non-null entries, not the list size, so when the list holds
		// nulls some valid indices near the end are refused.
		if (channel >= getNumberOfQueryChannels())
			return;
		if (channel < 0)
			return;
		// Removing by index shifts every later thread down by one, so channel numbers handed out
		// earlier for those threads now point one slot lower.
		channels.remove(channel);
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getQueryThread(int)
	 */
	public OBDAQueryThread getQueryThread(int channel) {
		// Same bound as in closeQueryChannel: the non-null count limits which indices can be read,
		// and out-of-range or negative channels give null instead of an exception.
		if (channel >= getNumberOfQueryChannels())
			return null;
		if (channel < 0)
			return null;
		return channels.get(channel);
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#init()
	 */
	public void init() throws QueryReformulatorException {
		// Starts the reformulator thread only when a reformulator is set. init returns without
		// waiting for that thread.
		if (reformulator != null)
			new PropertiesQueryReformulatorThread(this).start();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#setReady()
	 */
	public void setReady() {
		this.ready = true;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#isReady()
	 */
	public boolean isReady() {
		return ready;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByConcept(java.lang.String)
	 */
	public List<String> getNonOwlAxiomsByConcept(String conceptName) {
		// The cached list itself is returned, so changes made by the caller change the cache. An
		// unknown name gets a fresh empty list that is not stored.
		if (conceptNonOwlAxiom.containsKey(conceptName))
			return conceptNonOwlAxiom.get(conceptName);
		return new LinkedList<String>();
	}
	
	public List<String> getNonOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeNonOwlAxiom.containsKey(attributeName))
			return attributeNonOwlAxiom.get(attributeName);
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByRole(java.lang.String)
	 */
	public List<String> getNonOwlAxiomsByRole(String roleName) {
		if (roleNonOwlAxiom.containsKey(roleName))
			return roleNonOwlAxiom.get(roleName);
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConcept(java.lang.String)
	 */
	public List<String> getOwlAxiomsByConcept(String conceptName) {
		if (conceptOwlAxiom.containsKey(conceptName))
			return conceptOwlAxiom.get(conceptName);
		return new LinkedList<String>();
	}
	
	public List<String> getOwlAxiomsByConceptAttribute(String attributeName) {
    
		if (attributeOwlAxiom.containsKey(attributeName)){
    
			return attributeOwlAxiom.get(attributeName); }
		return new LinkedList<String>();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByRole(java.lang.String)
	 */
	public List<String> getOwlAxiomsByRole(String roleName) {
		if (roleOwlAxiom.containsKey(roleName))
			return roleOwlAxiom.get(roleName);
		return new LinkedList<String>();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getRelevantRoles(java.lang.String)
	 */
	public List<String> getRelevantRoles(String conceptName) {
		// A set, so a role reached through several inclusions or typings is listed once. The order
		// of the returned list is therefore unspecified.
		Set<String> list = new HashSet<String>();
		AtomicConcept ac = df.getAtomicConcept(conceptName);
		// Roles whose existential, plain or qualified, is implied by the concept (concept on the
		// left side).
		for (Object ias : tbox.getInclusionsCollectionByIncluded(ac)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluding idg = ia.getIncluding();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept) {
					QualifiedExistentialConcept er = (QualifiedExistentialConcept)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		// Roles whose existential implies the concept (concept on the right side).
		for (Object ias : tbox.getInclusionsCollectionByIncluding(ac)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluded idg = ia.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		IConcept negatedConcept = df.getNegatedBasicConcept(ac);
		
		// Roles whose existential is included in the negation of the concept, i.e. declared
		// disjoint from it.
		for (Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluded idg = ia.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		// Adds roles typed on a union that contains this concept.
		list.addAll(getRelevantRolesOnTypings(conceptName));
		
		List<String> l = new LinkedList<String>();
		for (String r : list)
			l.add(r);
		return l;
	}
	
	/**
	 * Only object-property domains and ranges declared as a union are scanned. A property is
	 * relevant when one named-class operand of the union has the same trimmed IRI fragment as
	 * conceptToCheck. A null ontology logs a warning and gives an empty set.
	 */
	private Set<String> addRelevantRolesOnTypings(String conceptToCheck, OWLOntology ont) throws OWLOntologyCreationException {
		
		Set<String> list = new HashSet<String>();
		
		if (ont != null) {
			Set<OWLAxiom> axioms = ont.getAxioms();
			for (OWLAxiom axiom : axioms) {
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptToCheck)) {
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										list.add(pname);
										// One match is enough for this axiom, since every operand
										// belongs to the same property.
										break;
									}
								}
							}
						}
					}
				}
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getRange();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptToCheck)) {
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										list.add(pname);
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		}
		
		return list;
	}
	
	/**
	 * Builds a readable description of each union domain or range per property name, stored in
	 * orTypingsOnRolesDomain and orTypingsOnRolesRange.
	 */
	private void addOrTypingsToRoles(OWLOntology ont) throws OWLOntologyCreationException {
		
		if (ont != null) {
			Set<OWLAxiom> axioms = ont.getAxioms();
			for (OWLAxiom axiom : axioms) {
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					// Returning here ends the scan of all remaining axioms, not just this one.
					if (!(op instanceof OWLObjectProperty))
						return;
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						// Only named classes enter the description, and their order follows the
						// iteration order of the operand set.
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription += cname + ", ";
							}
						}
						// A union with no named-class operand leaves the maps unchanged.
						if (unionDescription.length() > 0) {
							// Strips the trailing ", ". For operands A and B, "A, B, " becomes
							// "Unione di A, B".
							unionDescription = "Unione di " + unionDescription.substring(0, unionDescription.length() - 2);
							if (orTypingsOnRolesDomain.containsKey(pname)) {
								List<String> str = orTypingsOnRolesDomain.get(pname);
								// An identical description for the same property is stored only
								// once.
								if (str != null && !str.contains(unionDescription))
									str.add(unionDescription);
							} else {
								LinkedList<String> str = new LinkedList<String>();
								if (!str.contains(unionDescription))
									str.add(unionDescription);
								orTypingsOnRolesDomain.put(pname, str);
							}
						}
					}
				}
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					// As in the domain branch, this return ends the whole scan.
					if (!(op instanceof OWLObjectProperty))
						return;
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getRange();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription += cname + ", ";
							}
						}
						if (unionDescription.length() > 0) {
							// Same format as the domain description, e.g. "Unione di A, B".
							unionDescription = "Unione di " + unionDescription.substring(0, unionDescription.length() - 2);
							if (orTypingsOnRolesRange.containsKey(pname)) {
								List<String> str = orTypingsOnRolesRange.get(pname);
								if (str != null && !str.contains(unionDescription))
									str.add(unionDescription);
							} else {
								LinkedList<String> str = new LinkedList<String>();
								if (!str.contains(unionDescription))
									str.add(unionDescription);
								orTypingsOnRolesRange.put(pname, str);
							}
						}
					}
				}
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		}
	}
	

}
