/*
 * Runnable that runs the queue-writing N-queens search on its own thread; the problem is built
 * inside run, so each run starts at the root with fresh state.
 */
package com.quavidor.unfold.algorithm.concurrent;

import com.quavidor.unfold.algorithm.backtracking.Backtracking;

import java.util.concurrent.BlockingQueue;

public class NregineBtr implements Runnable {

	private BlockingQueue <char [][]> outputBuffer;
	int dimScacchiera;

	public NregineBtr(int n, BlockingQueue <char [][]> bf) {
		dimScacchiera = n;
		outputBuffer = bf;
	}

	@Override
	public void run() {
		EspBtrNregine istanza = new EspBtrNregine(dimScacchiera, outputBuffer);
		Backtracking.esegui(istanza);
	}

}
