/*
 * Rewrites a query by depth-first search: one atom is picked, and each mapping assertion for its
 * predicate is renamed apart, unified with that atom and spliced in. The search recurses until no
 * atom is left to replace. Finished queries go to the blocking queue or list passed to the
 * constructor, and the predicate-to-mappings map is fetched from the SymbolManager once, at
 * construction. A stop flag ends the search at its next step. Optional pruning drops branches
 * found contained in a denial-constraint rewriting. setDependencies must precede that check, and
 * setQueryRecord must be called whenever a query monitor is set.
 */
package com.quavidor.unfold.tools;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.QueryIDrw;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.TermSubstitutionSet;

import it.uniroma1.dis.mastro.sqo.modules.IDRewriteSqoNew;
import it.uniroma1.dis.mastro.sqo.modules.QueryContainment;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RCUnfolder {

	private Logger logger = LoggerFactory.getLogger(RCUnfolder.class);
    
	private SymbolManager manager;
	/**
	 * Mapping assertions keyed by predicate; a predicate with no entry has no unfolding.
	 */
	private LinkedHashMap<Predicate, List<MappingAssertion>> mapsByPred;
	/**
	 * Receives each finished query; null when the list constructor is used.
	 */
	private LinkedBlockingQueue<Query> outQueries;
	
	/*
	 * Used to add logging to Mastro HLQM
	*/
	private QueryRecord queryRecord;
	private IStreamMonitor monitor;
	private IOBDAQueryMonitor queryMonitor;
	/**
	 * Set by another thread through setStopRequested; volatile so that a running unfolding sees it
	 * at its next check.
	 */
	private volatile boolean stopRequested;
	
	/**
	 * Second sink for finished queries; null when the queue constructor is used.
	 */
	List<Query> unfolded;
	
	/**
	 * Data structures for query containment support on sources
	 *  
	 */
	private Set<QueryIDrw> deltaRewritings;
	private QueryContainment qc;
	private IDRewriteSqoNew idrw;
	private Set<ViewDenialConstraint> dens;
    private Set<ViewInclusionDependency> ids;
	/**
	 * Enables emptiness pruning; false by default, so unfolding explores every branch.
	 */
	private boolean emptiness;
	
	private MappingSelection selector;
		
	public RCUnfolder(SymbolManager m, LinkedBlockingQueue<Query> o ) {
		logger.debug("Initializing the Unfolder...");
		this.manager = m;
		mapsByPred = manager.getMappingsMapByPredicate();
		logger.debug("MAPSBYPRED: " + mapsByPred);
		outQueries = o;
	}
	
	public RCUnfolder(SymbolManager m, List<Query> _unfolded) {
		logger.debug("Initializing the Unfolder...");
		this.manager = m;
		mapsByPred = manager.getMappingsMapByPredicate();
		outQueries = null;
		unfolded = _unfolded;
	}
	
	public void setStopRequested(){
		stopRequested = true;
	}
		
	/**
	 * Returns the first body atom whose predicate has no mapping entry, or null when all have one.
	 */
	public Atom checkForEmptyMappings(Query q) {
		
		for(Atom a : q.getBody()) {
			if(mapsByPred.get(a.getPredicate()) == null) {
				return a;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Every unifying mapping is tried. When one leaves view atoms, the query is unfolded further
	 * and the result of the last such recursion is returned; the input query is returned when
	 * none ran.
	 */
	public Query unfoldTableAtom(Query q) throws InterruptedException {
		logger.info("Unfold: " + q);
		logger.info(" >>>> [SOURCE] >>>> " + q.getSourceCq());
		
		if(stopRequested) {
			if(queryMonitor!=null)
				queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: Mastro high-level unfolder exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD);
			return q;
		}
		int idx = q.pickViewAtom();
		
		Atom alpha = q.getBody().get(idx);
		
		Predicate pred = alpha.getPredicate();
		
		List<MappingAssertion> mapAss = mapsByPred.get(pred);
		
		mapAss = MappingSelection.filterMappings(mapAss, this.selector);
		
		Query result = q;
		if(mapAss != null) {
			for(int m = 0; m < mapAss.size(); m++) {
				// we must fresh rename all the mapping assertion all the time
				// since in the unfolding step we add new atoms containing the same variables
				// and assigning a new substitution to those atoms but not to the newly
				// introduced ones would result in a incorrect behavior
				MappingAssertion mass = mapAss.get(m).duplicatePrefixingVariables(manager, manager.getFreshMappingPrefix());
				
				// A bottom substitution means the atom and the renamed head do not unify, so this
				// mapping is skipped.
				TermSubstitutionSet sigma = Unification.unify(alpha, mass.getHead());
				
				if(!sigma.isBottom()) {
					Query q_prime = null;
					q_prime = q.replaceAtomWithMappingBody(idx, mass, manager);
					
					// The substitution is applied to the whole rewritten query, so the spliced
					// body and the remaining atoms share the bound variables.
					q_prime = sigma.applyTo(q_prime, manager);
					
					// Clearing the locals lets the renamed assertion and the substitution be
					// collected while the recursive calls below run.
					mass = null;
					sigma = null;
					
					if(q_prime.pickViewAtom() == -1) {
						logger.info("Adding query to output: " + q_prime.toString());
						logger.info(" >>>> [SOURCE] >>>> " + q_prime.getSourceCq());
						if(outQueries != null)
						{
							logger.debug(q_prime.toString());
							logger.debug(q_prime.printJoinIndexMatrix());
							// put blocks while a bounded queue is full, which is where
							// InterruptedException can arise.
							outQueries.put(q_prime);
							String message = q_prime.toString();
							if(queryMonitor!=null)
								queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD, message);
						}
						
						if(unfolded != null) 
							unfolded.add(q_prime);
						
						
					}
					// Emptiness is checked only when enabled
					else {
						if (!emptiness)
							result = unfoldTableAtom(q_prime);
						else {
							logger.info("Checking if query is empty:");
							if(!checkEmptyQuery(q_prime)) {
								logger.debug("Not empty, continue unfolding...");
								result = unfoldTableAtom(q_prime);
							} else {
								logger.debug("Empty: backtracking...");
							}
						}
					}
				}
				else {
					logger.debug("Cannot find unification for atom " + alpha + " and mapping assertion " + mass);
				}
			}
		}
		else {
			logger.debug("Cannot find mappings for predicate " + pred + ": unfolding for query " + q + " is empty!");
		}
		return result;
	}
	
	/**
	 * Runs the same search as unfoldTableAtom, driven by pickDLAtom and returning nothing. Take
	 * two atoms whose predicates have 2 and 3 unifying mappings, with bodies that bring in no atom
	 * pickDLAtom selects: the search visits 2 × 3 = 6 branches and emits 6 queries, in mapping
	 * order.
	 */
	public void unfoldAtom(Query q) throws InterruptedException {
		logger.info("Unfold: " + q);
		logger.info(" >>>> [SOURCE] >>>> " + q.getSourceCq());
		
		if(stopRequested) {
			if(queryMonitor!=null)
				queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: Mastro high-level unfolder exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD);
			return;
		}
		// The query must contain an atom that pickDLAtom selects, or get(-1) fails.
		int idx = q.pickDLAtom();
		
		Atom alpha = q.getBody().get(idx);
		
		Predicate pred = alpha.getPredicate();
		
		List<MappingAssertion> mapAss = mapsByPred.get(pred);
		
		mapAss = MappingSelection.filterMappings(mapAss, this.selector);
		
		if(mapAss != null) {
			for(int m = 0; m < mapAss.size(); m++) {
				// we must fresh rename all the mapping assertion all the time
				// since in the unfolding step we add new atoms containing the same variables
				// and assigning a new substitution to those atoms but not to the newly
				// introduced ones would result in a incorrect behavior
				MappingAssertion mass = mapAss.get(m).duplicatePrefixingVariables(manager, manager.getFreshMappingPrefix());
				
				TermSubstitutionSet sigma = Unification.unify(alpha, mass.getHead());
				
				if(!sigma.isBottom()) {
					Query q_prime = null;
					q_prime = q.replaceAtomWithMappingBody(idx, mass, manager);
					
					q_prime = sigma.applyTo(q_prime, manager);
					
					mass = null;
					sigma = null;
					
					if(q_prime.pickDLAtom() == -1) {
						logger.info("Adding query to output: " + q_prime.toString());
						logger.info(" >>>> [SOURCE] >>>> " + q_prime.getSourceCq());
						if(outQueries != null)
						{
							logger.debug(q_prime.toString());
							logger.debug(q_prime.printJoinIndexMatrix());
							outQueries.put(q_prime);
							String message = q_prime.toString();
							if(queryMonitor!=null)
								queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD, message);
						}
						
						if(unfolded != null) 
							unfolded.add(q_prime);
						
						
					}
					// Emptiness is checked only when enabled
					else {
						// With pruning on, a branch is abandoned once checkEmptyQuery reports it
						// empty, so none of its completions are emitted.
						if (!emptiness)
							unfoldAtom(q_prime);
						else {
							logger.info("Checking if query is empty:");
							if(!checkEmptyQuery(q_prime)) {
								logger.debug("Not empty, continue unfolding...");
								unfoldAtom(q_prime);
							} else {
								logger.debug("Empty: backtracking...");
							}
						}
					}
				}
				else {
					logger.debug("Cannot find unification for atom " + alpha + " and mapping assertion " + mass);
				}
			}
		}
		else {
			logger.debug("Cannot find mappings for predicate " + pred + ": unfolding for query " + q + " is empty!");
		}
	}
	public void setQueryRecord(QueryRecord queryRecord){
		this.queryRecord=queryRecord;
	}
	
	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor){
		this.queryMonitor= queryMonitor;
	}
	
	/**
	 * Copies q's body under a zero-arity head q in a separate symbol manager, so that only the
	 * body is compared. Returns true as soon as QueryContainment reports a match against one
	 * rewriting. The first call builds rewritings for every denial constraint under the inclusion
	 * dependencies and caches them. Later calls reuse the cache, so changing the dependencies
	 * afterwards has no effect.
	 */
	public boolean checkEmptyQuery(Query q) {
		SymbolManager sm = SymbolManager.getSymbolManager("boolEmptycheck");
		Predicate p1 = sm.createQueryPredicate("q", 0);
		Atom boolHead = sm.createAtom(p1, new LinkedList<>(), Atom.QUERY_ATOM);
		Query qBool = sm.createQuery(boolHead, q.getBody());
		if (deltaRewritings == null) {
			deltaRewritings = new HashSet<QueryIDrw>();
			for(ViewDenialConstraint delta : dens) {
				idrw = new IDRewriteSqoNew(ids, delta.getDenial());
				deltaRewritings.addAll(idrw.getRewriting());
			}
		}
		for (Query deltaiRew : deltaRewritings) {
			// A stop request reports the query as non-empty, and the caller's recursion then
			// returns at its own stop check.
			if(stopRequested) 
				return false;
			qc = new QueryContainment(qBool, deltaiRew);
			if (qc.check()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Must run before the first emptiness check, which iterates these denial constraints.
	 */
	public void setDependencies(Set<ViewDenialConstraint> dens,
            Set<ViewInclusionDependency> ids) {
		this.dens = dens;
		this.ids = ids;
	}
	
	public void setEmtpyCheck(boolean emptiness) {
		this.emptiness = emptiness;
	}
	
}
