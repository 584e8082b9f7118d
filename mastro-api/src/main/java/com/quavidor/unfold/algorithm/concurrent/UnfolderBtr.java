/*
 * Runnable wrapper that builds a fresh backtracking unfolder for the given query, symbol manager
 * and output queue inside run, then drives it to completion, so each unfolding reaches the queue
 * as soon as it is found.
 */
package com.quavidor.unfold.algorithm.concurrent;

import com.quavidor.unfold.algorithm.backtracking.Backtracking;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;

import java.util.concurrent.BlockingQueue;

public class UnfolderBtr implements Runnable {

	private BlockingQueue<Query> outputBuffer;
	private Query q;
	private SymbolManager man;

	public UnfolderBtr(Query q, SymbolManager man, BlockingQueue<Query> outputBuffer) {
		this.q = q;
		this.man = man;
		this.outputBuffer = outputBuffer;
	}

	@Override
	public void run() {
		EspBtrUnfolder istanza = new EspBtrUnfolder(q, man, outputBuffer);
		Backtracking.esegui(istanza);
	}

}
