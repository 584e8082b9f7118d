/*
 * Defines the hooks the backtracking driver calls: a current level with a current candidate, moves
 * between levels and candidates, constraint and completeness tests, and the output callbacks.
 */
package com.quavidor.unfold.algorithm.backtracking;

public abstract class EspBtrRic {

	public abstract boolean violaVincoli();

	public abstract void outputRispostaPositiva();
	
	public abstract void outputRispostaNegativa();

	public abstract void primoStessoLivello();

	public abstract boolean prossimoStessoLivello();

	public abstract boolean soluzioneCompleta();

	public abstract void scendiLivello();
	
	public abstract void saliLivello();

	public abstract boolean sullaRadice();

}
