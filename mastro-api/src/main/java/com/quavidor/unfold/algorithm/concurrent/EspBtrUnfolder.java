/*
 * Unfolds a query against mappings as a backtracking problem: level i uses sl[i] to choose one of
 * the mappings listed for the predicate of the query's i-th body atom. Each accepted choice
 * unifies the first body atom of parziali[i] with the mapping head, replaces that atom with the
 * mapping body, applies the unifier and stores the result in parziali[i+1]. Once every atom has a
 * mapping, the latest partial query is put into the output queue. Levels run from -1 at the root
 * up to the body size.
 */
package com.quavidor.unfold.algorithm.concurrent;

import com.quavidor.unfold.algorithm.backtracking.EspBtrRic;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.tools.Unification;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EspBtrUnfolder extends EspBtrRic {

	/**
	 * Starts at -1, the root, so the driver's first scendiLivello lands on atom 0.
	 */
	private int level = -1;
	private BlockingQueue<Query> outputBuffer;
	private Query q;
	private Query unfolding;
	/**
	 * parziali[i] is the query after atoms 0..i-1 have been unfolded; parziali[0] is the duplicate
	 * made in the constructor.
	 */
	private Query [] parziali;
	private SymbolManager man;
	/**
	 * sl[i] is the 0-based index of the mapping tried for atom i; the extra slot lets
	 * primoStessoLivello run at the complete level.
	 */
	private int [] sl;
	private int numeroMappingLivello;
	static Logger logger = LoggerFactory.getLogger(EspBtrUnfolder.class);

	public EspBtrUnfolder(Query q, SymbolManager man, BlockingQueue<Query> outputBuffer ) {
		this.outputBuffer = outputBuffer;
		this.q = q;
		this.man = man;
		unfolding = this.q.duplicate(man);	
		sl = new int[q.getBody().size()+1];
		parziali = new Query[q.getBody().size()+1];
		parziali[0] = unfolding;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean violaVincoli() {
		// The complete level has no atom to map, so the state is accepted; e.g. an empty body
		// makes level 0 complete and outputs the duplicate of q.
		if (level >= q.getBody().size()) {
			return false;
		}
		// Every mapping tried at this level starts from parziali[level].
		Query qn = parziali[level].duplicate(man);
		Predicate p = q.getBody().get(level).getPredicate();
		numeroMappingLivello = ((List) man.getMappingsMapByPredicate().get(p)).size();
		logger.debug("LEVEL: ["+level+"] - SL: ["+ Arrays.toString(sl)+ "] - "+p.getName());
		// The map must hold a non-empty list for this predicate, because sl[level] starts at 0.
		MappingAssertion m = (MappingAssertion) ((List) man.getMappingsMapByPredicate().get(p)).get(sl[level]);
		logger.debug("   -> "+m);
		Atom mhead = m.getHead();
		Atom qatom = qn.getBody().get(0);
		TermSubstitutionSet sigma = Unification.unify(qatom, mhead);
		// A failed unification counts as a violation, so the driver moves on to the next mapping
		// for this atom.
		if (sigma.isBottom()) {
			logger.debug("Viola vincoli: "+mhead+" non unifica con "+qatom);
			return true;
		}
		qn = qn.replaceAtomWithMappingBody(0, m, man);
		qn = sigma.applyTo(qn, man);
		// Stored for the next level to start from; unfolding follows the latest accepted step,
		// which at the complete level is the full unfolding.
		parziali[level+1] = qn;
		unfolding = qn;
		return false;
	}

	@Override
	public void outputRispostaPositiva() {
		try {
			logger.debug("Output query "+unfolding);
			outputBuffer.put(unfolding);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void outputRispostaNegativa() {
		// Only logs the end of the search; nothing is put on the queue.
		logger.debug(" ########## output risposta negativa ########## ");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void primoStessoLivello(){
		sl[level] = 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean prossimoStessoLivello() {
		if (level < q.getBody().size()) {
			logger.debug(" prossimo... ");
			Predicate p = q.getBody().get(level).getPredicate();
			int numm = ((List) man.getMappingsMapByPredicate().get(p)).size();
			sl[level] = sl[level] + 1;
			// After the last mapping, returning false makes the driver climb a level.
			if (sl[level] < numm) {
				return true;
			}
			else {
				return false;
			}

		}
		else {
			// The complete level has no alternatives, so the driver always climbs after an output.
			return false;
		}
	}

	@Override
	public boolean soluzioneCompleta() {
		if ( level == q.getBody().size()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void scendiLivello() {
		level++;
		logger.debug("Scendi al livello ["+level+"]");
	}

	@Override
	public void saliLivello() {
		level--;
		logger.debug("Sali al livello ["+level+"]");
	}

	@Override
	public boolean sullaRadice() {
		if (level == -1) {
			return true;
		}
		else {
			return false;
		}
	}

}
