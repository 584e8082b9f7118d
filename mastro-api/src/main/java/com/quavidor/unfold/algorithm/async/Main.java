/*
 * Runs the single-threaded N-queens solver on an 8-by-8 board, printing each solution.
 */
package com.quavidor.unfold.algorithm.async;

public final class Main {

	private Main() {
	}

	public static void main(String [] arg) {
		int n = 8;
		char [][] scacchieraNperN = new char[n][n];
		
		NregineBtr.risolutore(n, scacchieraNperN);
		
		
	}
	
}
