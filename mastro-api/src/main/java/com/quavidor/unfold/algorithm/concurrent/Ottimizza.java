/*
 * Pipeline stage that moves boards unchanged from one blocking queue to another until the end
 * marker arrives.
 */
package com.quavidor.unfold.algorithm.concurrent;

import java.util.concurrent.BlockingQueue;

	public class Ottimizza implements Runnable {

		private BlockingQueue<char [][]> inputBuffer;
		private BlockingQueue<char [][]> outputBuffer;
		
		public Ottimizza(BlockingQueue<char [][]> ibf, BlockingQueue<char [][]> obf) {
			this.inputBuffer = ibf;
			this.outputBuffer = obf;
		}
		
		@Override
		public void run() {
			try {
				char [][] scacchiera;
				do {
					scacchiera = inputBuffer.take();
					// The marker is forwarded before the loop test, so the next stage also
					// receives it and can stop.
					outputBuffer.put(scacchiera);
				} while ( !estUltima(scacchiera));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private boolean estUltima(char[][] scacchiera) {
			if (scacchiera[0][0] == '_') {
				return true;
			}
			return false;
		}



}
