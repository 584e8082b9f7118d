package com.quavidor.unfold.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.utilities.UnfoldingStep;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Given a query q over the ontology vocabulary 
 * and the set of mappings of the system this class generates the set of possible unfoldings of q in the data source.
 */
public class Unfolder {

	
	/**
	 * the original query
	 */
	private Query q;

	/**
	 * the loaded mapping assertions, organized by predicate
	 */
	private Map<Predicate, List<MappingAssertion>> mapsByPred;

	/**the result of the unfolding*/
	private   List<Query>  result;


	/**
	 * for each atom in the body of q, the set of mappings with its predicate
	 */

	private List<List<MappingAssertion>> mapSets;

	/**
	 * The counter on mapSets
	 */

	private NCounter counter;

	private SymbolManager manager;

	/**
	 * if this flag is true there  is no unfolding, because on at least one
	 * atom no mapping could be found. 
	 */
	private boolean emptyUnfolding;

	/**
	 * failed counts combinations where unfold threw; produced counts queries that were returned.
	 */
	private int failed = 0;
	private int produced = 0;
	

	static Logger logger = LoggerFactory.getLogger(Unfolder.class);


	/**
	 * Builds one counter block per body atom, sized by the number of mappings for that atom's
	 * predicate, so each counter state picks one mapping for every atom.
	 */
	public Unfolder(Query _q,  SymbolManager _manager) {

		logger.debug("Initializing the Unfolder...");

		this.q = _q;
		manager = _manager;

		mapsByPred = manager.getMappingsMapByPredicate();
		result = new LinkedList<Query>();

		List<Atom> body = q.getBody();
		int bodySize = q.getBody().size();

		mapSets = new LinkedList<List<MappingAssertion>>();

		int[] counterBlockSizes = new int[bodySize];

		for (int i =0 ; i < bodySize; i ++) {

			Predicate actPred = body.get(i).getPredicate();

			List<MappingAssertion> actMapSet = mapsByPred.get(actPred);

			// An atom with no mappings makes every unfolding impossible. The loop stops, later
			// block sizes stay 0, and next() returns null at once.
			if (actMapSet == null) {
				emptyUnfolding = true;
				break;
			}
			mapSets.add(actMapSet);


			counterBlockSizes[i] =  actMapSet.size(); 

		}

		counter = new NCounter(counterBlockSizes);

		logger.debug("...done!");

		logger.debug("Estimated unfolder size: " + counter.getMaxIndex());

	}

	public   List<Query> getCurrentResult() {
		// Returns the live list, so it grows with each successful next().
		return result;
	}
	/**
	 * returns the next available unfolding
	 * 
	 * @return null if there are no more unfoldings
	 */
	public Query next() {

		if (emptyUnfolding)
			return null;

		Query act = null;

		// Reused across attempts and cleared each time, so entry i is always the mapping chosen
		// for body atom i.
		List<MappingAssertion> maps = new LinkedList<MappingAssertion>();

		int[] mapSetIndexes;
		while (counter.hasNext()) {

			// Reset per attempt so the null check below reflects this combination only.
			act = null;
			mapSetIndexes =  counter.next();
			long current = counter.getCurrentIndex();
			
			// Progress is logged only once every 100000 attempts, so long runs are not logged on
			// every attempt.
			if (current % 100000 == 0) {

				logger.debug("unfolder counter state: " + Arrays.toString(mapSetIndexes) 
						+ " (Unfolding attempt: " + current + "/" + counter.getMaxIndex() + ") "
						+ "(Produced: " + result.size() + " Failed: " + failed + ")");

			}
			maps.clear();

			for (int i = 0; i < mapSetIndexes.length ; i++) {

				maps.add(mapSets.get(i).get(mapSetIndexes[i]));

			}

			// A RuntimeException from unfold counts as a failed combination and the loop moves on.
			// A null result is skipped without being counted.
			try {

				List<UnfoldingStep> steps = new LinkedList<UnfoldingStep>();
				act  = q.unfold(maps, manager, steps);

				for (UnfoldingStep s : steps) {
					logger.debug("-------------------------------------");
					logger.debug(s.toString());
				}

			} catch (RuntimeException ex) {
				failed++;
			}

			if (act != null) {

				logger.debug("Query found: " + act);

				logger.debug("Returning... ");


				result.add(act);
				produced++;
				
				return act;
			}

		}

		// Counter exhausted with no further unfolding.
		return null;

	}

	/**
	 * 
	 * @return the boolean flag that indicates if there are more unfoldings
	 */
	public boolean hasNext() {

		return counter.hasNext();

	}

	public boolean isEmptyUnfolding() {
		return emptyUnfolding;
	}
	/**
	 * 
	 * @return the current state of the unfolder
	 */
	public long getCurrentStepIndex() {
		return counter.getCurrentIndex();
	}


	/**
	 * 
	 * @return the max integer managed by the internal counter
	 */
	public long getMaxStepIndex() {

		return counter.getMaxIndex();
	}


	public NCounter getCounter() {
		return counter;	
	}


}
