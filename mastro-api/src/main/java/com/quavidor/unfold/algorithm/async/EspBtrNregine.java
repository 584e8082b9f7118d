/*
 * Describes the N-queens problem for the generic backtracking driver: level k is board row k, and
 * s[k] is the 1-based column of that row's queen. The driver prints every complete, conflict-free
 * placement through the shared board, then a board filled with '_' once the search is back at the
 * root.
 */
package com.quavidor.unfold.algorithm.async;

import com.quavidor.unfold.algorithm.backtracking.EspBtrRic;

public class EspBtrNregine extends EspBtrRic {

	private int n;
	private char [][] scacchiera;
	/**
	 * Index 0 is unused: rows run 1..n, and size n+1 lets livello reach n.
	 */
	private int [] s;
	private int livello;

	public EspBtrNregine(int in, char [][] out) {
		this.n = in;
		this.scacchiera = out;
		this.s = new int[n+1];
	}
	
	@Override
	public boolean violaVincoli() {
		for (int j = 1; j < livello; j++){
			// Compares the newest queen only with the rows above it: same column, or a diagonal
			// when the column and row gaps match, e.g. s[1]=1 and s[2]=2.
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
		print();
	}

	@Override
	public void outputRispostaNegativa() {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++){
				scacchiera[i][j] = '_';
			}
		}
		print();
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
	
	private void print() {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++){
				System.out.print(scacchiera[i][j]);
			}
			System.out.println();
		}
		System.out.println();
	}

}
