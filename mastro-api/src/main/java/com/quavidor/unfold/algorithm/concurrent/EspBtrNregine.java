/*
 * Runs the same N-queens search as the printing variant, but owns its board and puts each result
 * into a blocking queue. Every complete placement is copied out. The final '_' board goes last,
 * and the downstream stages detect it by testing cell [0][0].
 */
package com.quavidor.unfold.algorithm.concurrent;

import com.quavidor.unfold.algorithm.backtracking.EspBtrRic;

import java.util.concurrent.BlockingQueue;

public class EspBtrNregine extends EspBtrRic {

	private int n;
	private char [][] scacchiera;
	private int [] s;
	private int livello;
	private BlockingQueue<char [][]> output;

	public EspBtrNregine(int in, BlockingQueue<char [][]> out) {
		output = out;
		n = in;
		scacchiera = new char[n][n];
		s = new int[n+1];
	}
	
	@Override
	public boolean violaVincoli() {
		for (int j = 1; j < livello; j++){
			if (s[livello] == s[j] || Math.abs(s[livello] - s[j]) == Math.abs(livello-j)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void outputRispostaPositiva() {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++){
				scacchiera[i][j] = '-';
			}
		}
		for (int k = 1; k <= n; k++){
			scacchiera[k-1][s[k]-1] = 'Q';
		}
		sendOutput();
	}

	@Override
	public void outputRispostaNegativa() {
		// A board filled with '_' tells the consumers that the stream has ended.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++){
				scacchiera[i][j] = '_';
			}
		}
		sendOutput();
	}

	@Override
	public void primoStessoLivello() {
		s[livello] = 1;
	}

	@Override
	public boolean prossimoStessoLivello() {
		s[livello] = s[livello] + 1;
		if (s[livello] <= n) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean soluzioneCompleta() {
		if (livello == n) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void scendiLivello() {
		livello++;
	}

	@Override
	public void saliLivello() {
		livello--;
	}

	@Override
	public boolean sullaRadice() {
		if (livello == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private void sendOutput() {
		try {
			// clone() on a 2D array copies only the outer array, so each row is cloned too;
			// otherwise every queued board would share rows with the board being overwritten.
			char [][] copia = scacchiera.clone();
			for (int i = 0; i < n; i++) {
				copia[i] = scacchiera[i].clone();
			}
			// put waits for room in the queue; if the thread is interrupted, this board is not
			// enqueued and the search continues.
			output.put(copia);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}

}
