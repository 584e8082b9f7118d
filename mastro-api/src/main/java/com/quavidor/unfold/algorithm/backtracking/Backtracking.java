/*
 * Drives any EspBtrRic through an iterative depth-first search: it descends after a valid partial
 * state, and it advances or climbs after a violation, an exhausted level or a complete solution.
 */
package com.quavidor.unfold.algorithm.backtracking;

public class Backtracking {

	public static void esegui(EspBtrRic esp) {
		boolean fai_backtracking;

		esp.scendiLivello();
		esp.primoStessoLivello();
		do {
			fai_backtracking = esp.violaVincoli();
			if (esp.soluzioneCompleta() && !fai_backtracking) {
				esp.outputRispostaPositiva();
				// Forces a backtrack so the search goes on and outputs every solution, not only
				// the first.
				fai_backtracking = true;
			}
			if (fai_backtracking) {
				do { 
					if (esp.prossimoStessoLivello()) {
						fai_backtracking = false;
					} else {
						esp.saliLivello();
					}
				} while (fai_backtracking && (!esp.sullaRadice()));
			} else {
				esp.scendiLivello();
				esp.primoStessoLivello();
			}
		} while (!esp.sullaRadice());
		// Reached on every run once the root is regained, even after solutions were output.
		esp.outputRispostaNegativa();
	}

}
