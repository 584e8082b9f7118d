/*
 * Wraps n and the caller's board in an N-queens problem and runs the backtracking driver on it on
 * the calling thread.
 */
package com.quavidor.unfold.algorithm.async;

import com.quavidor.unfold.algorithm.backtracking.Backtracking;

public final class NregineBtr {

   
	private NregineBtr (){
	}
	
	public static void risolutore(int n, char [][] schacchiera) {
		EspBtrNregine istanza = new EspBtrNregine(n, schacchiera);
		Backtracking.esegui(istanza);
	}

}
