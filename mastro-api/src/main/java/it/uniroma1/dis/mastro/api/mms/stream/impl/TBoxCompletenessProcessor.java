/*
 * Sorts every possible disjointness between pairs of basic concepts, pairs of atomic roles and
 * pairs of concept attributes, and the irreflexivity of each role, into satisfied, violated or
 * uncertain. init splits the supplied deductive closure by the kind of negated right-hand side and
 * records those assertions as satisfied. runTBoxCompletenessCheck then walks every pair; each pair
 * not already entailed is tested against the data with a SPARQL ASK query, which is polled through
 * the MastroAPI query channel. A pair whose query finds a witness is violated, otherwise
 * uncertain. The TBox counts as complete when every uncertain list is empty, and that outcome is
 * cached after the first run.
 */
package it.uniroma1.dis.mastro.api.mms.stream.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TBoxCompletenessProcessor {

	/**
	 * Taken from the MastroAPI once, in the constructor, and used to build every negated
	 * expression and candidate inclusion assertion.
	 */
	private IDomainFactory df;
	/**
	 * Assertions entailed by the TBox; only the ones whose right-hand side is a negated concept,
	 * role or attribute are used, by splitDeductiveClosure.
	 */
	private Collection<IInclusionAssertion> deductiveClosure;

	/**
	 * Each kind keeps four lists: all entailed disjointnesses, plus satisfied, violated and
	 * uncertain. Satisfied starts as a copy of the entailed ones, and violated or uncertain are
	 * filled only for pairs not found there. The getters return these same list objects, not
	 * copies.
	 */
	private Collection<IInclusionAssertion> conceptDisjoint = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> conceptDisjointSatisfied = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> conceptDisjointViolated = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> conceptDisjointUncertain = new LinkedList<IInclusionAssertion>();

	private Collection<IInclusionAssertion> roleDisjoint = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> roleDisjointSatisfied = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> roleDisjointViolated = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> roleDisjointUncertain = new LinkedList<IInclusionAssertion>();

	private Collection<IInclusionAssertion> attrDisjoint = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> attrDisjointSatisfied = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> attrDisjointViolated = new LinkedList<IInclusionAssertion>();
	private Collection<IInclusionAssertion> attrDisjointUncertain = new LinkedList<IInclusionAssertion>();
	
	
	/**
	 * Filled only by processRoles: a role is satisfied when its inverse-disjointness is entailed,
	 * violated when some individual is related to itself, and uncertain otherwise.
	 */
	private Collection<AtomicRole> satisfiedIrreflexiveRoles = new LinkedList<AtomicRole>();
	private Collection<AtomicRole> violatedIrreflexiveRoles = new LinkedList<AtomicRole>();
	private Collection<AtomicRole> uncertainIrreflexiveRoles = new LinkedList<AtomicRole>();
	
	
	
	/**
	 * These three stay null until init runs, so calling the check before init ends in a
	 * NullPointerException in processConcepts.
	 */
	private Set<IBasicConcept> possiblePositiveBasicConceptSet;
	private Collection<AtomicRole> atomicRoleSet;
	private Collection<ConceptAttribute> attributeSet;
	private OntologyAlphabet alphabet;
	private MastroAPI mastro;
	/**
	 * Sent as the user of every query channel and used as the prefix of every query ID.
	 */
	private String user = "TBoxComp";
	private String baseQueryID = user + "_";
	/**
	 * Appended to baseQueryID and incremented for each query, giving IDs TBoxComp_0, TBoxComp_1
	 * and so on, unique within one instance.
	 */
	private int queryCounter = 0;

	/**
	 * Meaningful only once hasRun is true; isTBoxComplete uses the pair as a cache of the last
	 * result.
	 */
	private boolean tboxComplete = false;
	private boolean hasRun = false;

	/**
	 * Only stores references; the alphabet's sets are not read until init.
	 */
	public TBoxCompletenessProcessor(ITBox tbox,
			Collection<IInclusionAssertion> dedClos, MastroAPI mas) {
		deductiveClosure = dedClos;
		alphabet = tbox.getAlphabet();
		mastro = mas;
		this.df = mastro.getDomainFactory();
	}

	/**
	 * Get Concept Disjoints by their status
	 */

	public Collection<IInclusionAssertion> getSatisfiedConceptDisjoint() {
		return conceptDisjointSatisfied;
	}

	public Collection<IInclusionAssertion> getViolatedConceptDisjoint() {
		return conceptDisjointViolated;
	}

	public Collection<IInclusionAssertion> getUncertainConceptDisjoint() {
		return conceptDisjointUncertain;
	}

	/**
	 * Get Role Disjoints by their status
	 */

	public Collection<IInclusionAssertion> getSatisfiedRoleDisjoinT() {
		return roleDisjointSatisfied;
	}

	public Collection<IInclusionAssertion> getViolatedRoleDisjoint() {
		return roleDisjointViolated;
	}

	public Collection<IInclusionAssertion> getUncertainRoleDisjoint() {
		return roleDisjointUncertain;
	}

	/**
	 * Get Attribute Disjoints by their status
	 */

	public Collection<IInclusionAssertion> getSatisfiedAttrDisjoint() {
		return attrDisjointSatisfied;
	}

	public Collection<IInclusionAssertion> getViolatedAttrDisjoint() {
		return attrDisjointViolated;
	}

	public Collection<IInclusionAssertion> getUncertainAttrDisjoint() {
		return attrDisjointUncertain;
	}
	
	/**
	 * Get status for Irreflexive roles
	 */
	
	
	public Collection<AtomicRole> getSatisfiedIrreflexiveRoles(){
		return satisfiedIrreflexiveRoles;
	}
	
	public Collection<AtomicRole> getViolatedIrreflexiveRoles(){
		return violatedIrreflexiveRoles;
	}
	
	public Collection<AtomicRole> getUncertainIrreflexiveRoles(){
		return uncertainIrreflexiveRoles;
	}
	
	
	/**
	 * Initialization of the class fields
	 */

	public void init() {

		// Used as the candidate set for concept pairs, so disjointness is checked among all basic
		// concepts the alphabet can form, not only among atomic ones.
		possiblePositiveBasicConceptSet = alphabet
				.getAllPossibleBasicConcepts();

		atomicRoleSet = alphabet.getRoles();

		attributeSet = alphabet.getConceptAttributes();

		// Must follow the three lookups above only in that it fills the satisfied lists that the
		// process methods consult, so init has to finish before the check runs.
		splitDeductiveClosure();

	}

	/**
	 * Split the deductive Closure in the three sets
	 */

	private void splitDeductiveClosure() {

		for (IInclusionAssertion inclAss : deductiveClosure) {

			// Assertions of this type are left out of all three kinds.
			if (inclAss instanceof TotalNegatedInclusionAssertion)
				continue;

			IIncluding including = inclAss.getIncluding();

			// Positive inclusions fall through every branch and are dropped; only negated
			// right-hand sides count as disjointness.
			if (including instanceof NegatedBasicConcept) {
				conceptDisjoint.add(inclAss);
				conceptDisjointSatisfied.add(inclAss);
			} else if (including instanceof NegatedBasicRole) {
				roleDisjoint.add(inclAss);
				roleDisjointSatisfied.add(inclAss);
			} else if (including instanceof NegatedConceptAttribute) {
				attrDisjoint.add(inclAss);
				attrDisjointSatisfied.add(inclAss);
			}
		}

	}

	/**
	 * 
	 * Check if the TBox is complete
	 * 
	 */

	public boolean isTBoxComplete() {
		// After the first run the stored flag is returned, so later calls issue no queries.
		if (hasRun)
			return new Boolean(tboxComplete);
		else 
			return runTBoxCompletenessCheck();
		
	}
	
	public boolean hasRun(){
		return new Boolean(hasRun);
	}
	

	/**
	 * Runs the TBox completeness check
	 */
	
	public boolean runTBoxCompletenessCheck() {

		// Concepts, roles and attributes are handled in turn; roles also fill the irreflexivity
		// lists that the result below reads.
		processConcepts();
		processRoles();
		processAttributes();
		
		hasRun = true;

		// Violated entries do not stop completeness; only a disjointness or irreflexivity that is
		// neither entailed nor contradicted by the data makes the result false.
		boolean result = conceptDisjointUncertain.isEmpty()
				&& roleDisjointUncertain.isEmpty()
				&& attrDisjointUncertain.isEmpty() && uncertainIrreflexiveRoles.isEmpty();
		
		tboxComplete = result;

		return result;

	}

	/**
	 * Process the Tbox looking for disjoint between Concept Expressions not
	 * mentioned in the Tbox
	 */

	private void processConcepts() {

		System.out.println("PROCESSING CONCEPTS...");

		// Copied into a list so pairs can be reached by index; each unordered pair is visited
		// once, with j always greater than i.
		List<IBasicConcept> cloneList = new LinkedList<IBasicConcept>();
		cloneList.addAll(possiblePositiveBasicConceptSet);
		int size = cloneList.size();

		// Stops at size - 1 because the last element has no later partner; with three concepts A,
		// B, C the pairs are (A,B), (A,C) and (B,C).
		for (int i = 0; i < size - 1; i++) {
			IBasicConcept outerBC = cloneList.get(i);
			IConcept negOuterBC = df.getNegatedBasicConcept(outerBC);
			for (int j = i + 1; j < size; j++) {
				System.out.println("i=" + i + "  j=" + j);
				IBasicConcept innerBC = cloneList.get(j);

				try {
					// Only the direction inner ⊑ ¬outer is built; the check relies on contains,
					// that is on the assertion's equals, to find it among the entailed ones.
					IInclusionAssertion currIncl = df.getInclusionAssertion(
							innerBC, negOuterBC);
					// Entailed pairs are already in the satisfied list from init, so only pairs
					// missing there cost a data query.
					if (!conceptDisjointSatisfied.contains(currIncl)) {
						if (isViolated(currIncl)) {
							conceptDisjointViolated.add(currIncl);
						} else {
							conceptDisjointUncertain.add(currIncl);
						}
					}
				} catch (InclusionAssertionException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void processRoles() {
		System.out.println("PROCESSING ROLES...");

		List<AtomicRole> cloneList = new LinkedList<AtomicRole>();
		cloneList.addAll(atomicRoleSet);
		int size = cloneList.size();

		// Runs up to the last role, unlike the concept and attribute loops, because every role,
		// the last included, still needs its self check after the inner loop.
		for (int i = 0; i < size; i++) {
			AtomicRole outerAR = cloneList.get(i);
			IRole negOuterAR = df.getNegatedBasicRole(outerAR);
			try {
				for (int j = i + 1; j < size; j++) {
					System.out.println("i=" + i + "  j=" + j);
					AtomicRole innerAR = cloneList.get(j);
					try {
						IInclusionAssertion currIncl = df
								.getInclusionAssertion(innerAR, negOuterAR);
						

						if (!roleDisjointSatisfied.contains(currIncl)) {
							if (isViolated(currIncl)) {
								roleDisjointViolated.add(currIncl);
							} else {
								roleDisjointUncertain.add(currIncl);
							}
						}

						// Each pair is tested a second time with the inner role inverted, so both
						// inner ⊑ ¬outer and inner⁻ ⊑ ¬outer get a status.
						IInclusionAssertion currInclInv = df
								.getInclusionAssertion(innerAR.getInverted(),
										negOuterAR);
						if (!roleDisjointSatisfied.contains(currInclInv)) {
							if (isViolated(currInclInv)) {
								roleDisjointViolated.add(currInclInv);
							} else {
								roleDisjointUncertain.add(currInclInv);
							}
						}
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
				// Disjointness between a role and its own inverse; when it is entailed, the role
				// is taken as irreflexive with no query.
				IInclusionAssertion currSelfInvIncl = df.getInclusionAssertion(
						outerAR.getInverted(), negOuterAR);
				
				boolean isIrreflexive = false;
				
				// Outside the inner try, so if building this assertion throws, the catch below
				// skips the role and it gets no irreflexivity status at all.
				if (!roleDisjointSatisfied.contains(currSelfInvIncl)) {
					if (isViolated(currSelfInvIncl)) {
						roleDisjointViolated.add(currSelfInvIncl);
					} else {
						roleDisjointUncertain.add(currSelfInvIncl);
					}
				}else{
					satisfiedIrreflexiveRoles.add(outerAR);
					isIrreflexive = true;
				}
				
				// A role not entailed irreflexive is tested on the data with a self-loop query: a
				// loop found makes it violated, otherwise uncertain.
				if(!isIrreflexive){
					if(isIrriflexivityViolated(outerAR)){
						violatedIrreflexiveRoles.add(outerAR);
					}else{
						uncertainIrreflexiveRoles.add(outerAR);
					}
				}
			} catch (InclusionAssertionException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isIrriflexivityViolated(AtomicRole ar){
		// Same polling pattern as the isViolated methods; the only difference is the single-role
		// query ASK { ?x <R> ?x }.
		String queryID =  baseQueryID + queryCounter++;
		String queryCode = getSparqlBooleanQueryCode(ar);	
		
		// Opens a boolean channel under a fresh ID, which must happen before startQuery and every
		// later call that uses that ID.
		mastro.mtq_openBooleanQueryChannel(queryCode, queryID, "", "", 1, 0, 0, user);
		mastro.mtq_startQuery(queryID);
		
		try {
			Thread.sleep(20);			
			int queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));		
			boolean hasError = false;
			
			while((queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED)&&(!hasError)){
				Thread.sleep(20);
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				
				queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));

				if(mastro.mtq_hasErrors(queryID)>0)
					hasError = true;
			}
			
			if(!hasError){	
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				else
					return false;
			}
			else
				return false;

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		
		return false;
		
	}

	private void processAttributes() {

		System.out.println("PROCESSING ATTRIBUTES...");

		List<ConceptAttribute> cloneList = new LinkedList<ConceptAttribute>();
		cloneList.addAll(attributeSet);
		int size = cloneList.size();

		for (int i = 0; i < size - 1; i++) {
			ConceptAttribute outerCA = cloneList.get(i);
			IConceptAttribute negOuterCA = df
					.getNegatedConceptAttribute(outerCA);
			for (int j = i + 1; j < size; j++) {
				System.out.println("i=" + i + "  j=" + j);
				ConceptAttribute innerCA = cloneList.get(j);

				try {
					IInclusionAssertion currIncl = df.getInclusionAssertion(
							innerCA, negOuterCA);
					if (!attrDisjointSatisfied.contains(currIncl)) {
						if (isViolated(currIncl)) {
							attrDisjointViolated.add(currIncl);
						} else {
							attrDisjointUncertain.add(currIncl);
						}
					}
				} catch (InclusionAssertionException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 
	 * Check if an inclusion with a negated right hand side is violated
	 */

	private boolean isViolated(IInclusionAssertion inclAss) {
		IIncluding including = inclAss.getIncluding();
		IIncluded included = inclAss.getIncluded();

		if (including instanceof NegatedBasicConcept) {
			// The casts hold when the assertion came from the matching process method, where the
			// left side is always of the same kind as the negated one.
			IBasicConcept bc_1 = (IBasicConcept) included;
			IBasicConcept bc_2 = ((NegatedBasicConcept) including)
					.getNegatedConcept();
			return isViolated(bc_1, bc_2);
		} else if (including instanceof NegatedBasicRole) {
			AtomicRole ar_1 = (AtomicRole) included;
			AtomicRole ar_2 = (AtomicRole) ((NegatedBasicRole) including)
					.getNegatedRole();
			return isViolated(ar_1, ar_2);
		} else if (including instanceof NegatedConceptAttribute) {
			ConceptAttribute ca_1 = (ConceptAttribute) included;
			ConceptAttribute ca_2 = ((NegatedConceptAttribute) including)
					.getNegatedConceptAttribute();
			return isViolated(ca_1, ca_2);
		}

		// An assertion whose right-hand side is none of the three negated kinds counts as
		// violated.
		return true;
	}

	private boolean isViolated(IBasicConcept bc_1, IBasicConcept bc_2) {

		// The counter is shared with every other query method, so IDs never repeat in one instance
		// whatever the order of the checks.
		String queryID = baseQueryID + queryCounter++;

		String queryCode = getSparqlBooleanQueryCode(bc_1, bc_2);

		mastro.mtq_openBooleanQueryChannel(queryCode, queryID, "", "", 1, 0, 0, user);
		mastro.mtq_startQuery(queryID);

		// Polls every 20 ms. A positive boolean result at any poll returns true at once, since a
		// single witness is enough. The loop ends when the state equals QUERY_STATE_FINISHED or
		// errors are reported. After it, an errored query gives false, and a finished one gives
		// its final boolean result. A state that does not parse as an integer throws
		// NumberFormatException out of the method.
		try {
			Thread.sleep(20);			
			int queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));		
			boolean hasError = false;
			
			while((queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED)&&(!hasError)){
				Thread.sleep(20);
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				
				queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));

				if(mastro.mtq_hasErrors(queryID)>0)
					hasError = true;
			}
			
			if(!hasError){	
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				else
					return false;
			}
			else
				return false;

		} catch (InterruptedException e) {
			// An interrupted wait is reported and treated as no violation, so the pair ends up
			// uncertain.
			e.printStackTrace();
		}

		return false;
	}

	private boolean isViolated(AtomicRole ar_1, AtomicRole ar_2) {

		// Same flow as the concept version above, with the role query.
		String queryID = baseQueryID + queryCounter++;

		String queryCode = getSparqlBooleanQueryCode(ar_1, ar_2);

		mastro.mtq_openBooleanQueryChannel(queryCode, queryID, "", "", 1, 0, 0, user);
		mastro.mtq_startQuery(queryID);

		try {
			Thread.sleep(20);			
			int queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));		
			boolean hasError = false;
			
			while((queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED)&&(!hasError)){
				Thread.sleep(20);
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				
				queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));

				if(mastro.mtq_hasErrors(queryID)>0)
					hasError = true;
			}
			
			if(!hasError){	
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				else
					return false;
			}
			else
				return false;

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean isViolated(ConceptAttribute ca_1, ConceptAttribute ca_2) {

		// Same flow as the concept version above, with the attribute query.
		String queryID = baseQueryID + queryCounter++;

		String queryCode = getSparqlBooleanQueryCode(ca_1, ca_2);

		mastro.mtq_openBooleanQueryChannel(queryCode, queryID, "", "", 1, 0, 0, user);
		mastro.mtq_startQuery(queryID);

		try {
			Thread.sleep(20);			
			int queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));		
			boolean hasError = false;
			
			while((queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED)&&(!hasError)){
				Thread.sleep(20);
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				
				queryState = Integer.parseInt(mastro.mtq_getQueryState(queryID));

				if(mastro.mtq_hasErrors(queryID)>0)
					hasError = true;
			}
			
			if(!hasError){	
				if(mastro.mtq_getBooleanResult(queryID) > 0)
					return true;
				else
					return false;
			}
			else
				return false;

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * * * METHODS TO SPECIFY (PARTIAL) QUERY CODE * *
	 */

	/**
	 * Returns the SPARQL ASK query checking whether some individual is an
	 * instance of both basic concepts.
	 */

	private String getSparqlBooleanQueryCode(IBasicConcept bc_1,
			IBasicConcept bc_2) {
		// ?x is shared by both triples, so the query asks for one individual in both concepts. The
		// auxiliary variables differ, so the two concepts need not reach the same filler; for A
		// and inverse ∃R the query reads ASK { ?x <rdf:type IRI> <A> . ?z <R> ?x }.
		String mainVar = "?x";
		String firstAuxVar = "?y";
		String secAuxVar = "?z";

		String firstTriple = getTriple(bc_1, mainVar, firstAuxVar);
		String secTriple = getTriple(bc_2, mainVar, secAuxVar);

		String result = "ASK { ";

		result += firstTriple + " . " + secTriple;
		result += " }";

		return result;
	}

	private String getSparqlBooleanQueryCode(AtomicRole ar_1, AtomicRole ar_2) {
		String mainVar = "?x";
		String firstAuxVar = "?y";

		String firstTriple;
		String secTriple;

		// An inverse role swaps subject and object, so ?x and ?y are related by both roles in the
		// direction each one states. For P and inverse Q the query reads ASK { ?x <P> ?y . ?y <Q>
		// ?x }.
		if (!ar_1.isInverse())
			firstTriple = getAtomicRoleTriple(ar_1, mainVar, firstAuxVar);
		else
			firstTriple = getAtomicRoleTriple(ar_1, firstAuxVar, mainVar);

		if (!ar_2.isInverse())
			secTriple = getAtomicRoleTriple(ar_2, mainVar, firstAuxVar);
		else
			secTriple = getAtomicRoleTriple(ar_2, firstAuxVar, mainVar);

		String result = "ASK { ";

		result += firstTriple + " . " + secTriple;
		result += " }";

		return result;
	}
	
	private String getSparqlBooleanQueryCode(AtomicRole ar) {
		String mainVar = "?x";
		
		String triple;
	
		// Subject and object are the same variable, so only a triple linking an individual to
		// itself matches.
		triple = getAtomicRoleTriple(ar, mainVar, mainVar);
		
		String result = "ASK { ";

		result += triple;
		result += " }";

		return result;
	}
	

	private String getSparqlBooleanQueryCode(ConceptAttribute ca_1,
			ConceptAttribute ca_2) {
		String mainVar = "?x";
		String firstAuxVar = "?y";

		// Both triples share ?x and ?y, so a witness is an individual that has the same value for
		// both attributes.
		String firstTriple = getAttributeTriple(ca_1, mainVar, firstAuxVar);
		String secTriple = getAttributeTriple(ca_2, mainVar, firstAuxVar);

		String result = "ASK { ";

		result += firstTriple + " . " + secTriple;
		result += " }";

		return result;
	}

	/**
	 * Get (partial) SPARQL code representing the basic concept bc, with
	 * subject as the instance variable and object as the auxiliary variable.
	 */

	private String getTriple(IBasicConcept bc, String subject, String object) {

		// Anything that is neither an atomic concept nor an existential role is cast to
		// ConceptAttributeDomain, and any other basic concept type would throw ClassCastException
		// here.
		if (bc instanceof AtomicConcept)
			return getAtomicConceptTriple((AtomicConcept) bc, subject);
		else if (bc instanceof ExistentialRole)
			return getExistentialRoleTriple((ExistentialRole) bc, subject,
					object);
		else
			return getAttributeDomainTriple((ConceptAttributeDomain) bc,
					subject, object);

	}

	private String getAtomicConceptTriple(AtomicConcept ac, String subject) {

		// Membership in an atomic concept is written as an rdf:type triple whose object is the
		// concept IRI; the object variable is not used.
		String predicate = getSparqlConstantString(MetaSparqlQueryUtils
				.getRdfTypeIriString());

		String object = getSparqlConstantString(ac.getName());

		return String.format("%s %s %s", subject, predicate, object);

	}

	private String getAtomicRoleTriple(AtomicRole ar, String subject,
			String object) {

		String predicate = getSparqlConstantString(ar.getName());

		return String.format("%s %s %s", subject, predicate, object);

	}

	private String getAttributeTriple(ConceptAttribute ca, String subject,
			String object) {

		String predicate = getSparqlConstantString(ca.getName());

		return String.format("%s %s %s", subject, predicate, object);
	}

	private String getExistentialRoleTriple(ExistentialRole er, String subject,
			String object) {

		String actualSubject = "";
		String predicate = getSparqlConstantString(er.getName());
		String actualObject = "";

		// An inverse existential role puts the instance variable in object position, so it asks
		// for individuals that have an incoming edge rather than an outgoing one.
		if (er.isInverse()) {
			actualSubject = object;
			actualObject = subject;
		} else {
			actualSubject = subject;
			actualObject = object;
		}

		return String.format("%s %s %s", actualSubject, predicate, actualObject);

	}

	private String getAttributeDomainTriple(ConceptAttributeDomain cad,
			String subject, String object) {

		String predicate = getSparqlConstantString(cad.getName());

		return String.format("%s %s %s", subject, predicate, object);

	}

	/**
	 * Returns the string representing an IRI constant in SPARQL, wrapping
	 * 'iri' in < and > signs.
	 */

	private String getSparqlConstantString(String iri) {
		// The name is inserted as is, with no escaping, so it must already be a full IRI without
		// angle brackets.
		return String.format("<%s>", iri);
	}

}
