/*
 * Last pipeline stage: it takes boards from the queue and prints each one as rows of characters
 * until the '_' end marker, which is not printed.
 */
package com.quavidor.unfold.algorithm.concurrent;

import java.util.concurrent.BlockingQueue;

public class Stampa implements Runnable {

	private BlockingQueue<char [][]> inputBuffer;

	public Stampa(BlockingQueue<char[][]> bf) {
		this.inputBuffer = bf;
	}

	@Override
	public void run() {
		try {
			char [][] scacchiera = inputBuffer.take();
			while ( !estUltima(scacchiera)) {
				printScacchiera(scacchiera);
				scacchiera = inputBuffer.take();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}


	private void printScacchiera(char[][] scacchiera) {
		// Uses the row count for both dimensions, so boards are taken to be square.
		int n = scacchiera.length;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++){
				System.out.print(scacchiera[i][j]);
			}
			System.out.println();
		}
		System.out.println();

	}

	private boolean estUltima(char[][] scacchiera) {
		// A solution board has '-' or 'Q' at [0][0], never '_'.
		if (scacchiera[0][0] == '_') {
			return true;
		}
		return false;
	}
}
