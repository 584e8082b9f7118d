package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryRunner;
import it.uniroma1.dis.mastro.api.tools.GraphMLReference;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;

/**
 * Facade over the ontology, its ABox mappings, the intensional reasoner, the consistency check
 * thread and the query channels. Methods that read ccthread, intensionalReasoner, runner, tbox or
 * eqlc without a null check need that component set first.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {

	private IABox abox;

    private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

    private PropertiesMastroConsistencyCheckThread ccthread;

	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

	private Collection<IInclusionAssertion> closure;

	private IDomainFactory df;

    private Collection<EQLQuery> eqlc;

    private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();

	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();

    private OBDAIntensionalReasoner intensionalReasoner;

    private IOntology onto;

    /**
     * This object is passed to QueryManager while its field initializers are still running. The
     * fields declared above are already set; anything assigned later is still null when the
     * QueryManager constructor runs.
     */
    private OBDAQueryManager queryManager = new QueryManager(this);

    private OBDAQueryRunner runner;

	private OBDAConstructQueryRunner constructRunner;

	private ITBox tbox;

	private IQueryUnfolder unfolder;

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

}
