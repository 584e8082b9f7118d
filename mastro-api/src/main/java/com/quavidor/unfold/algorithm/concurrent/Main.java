/*
 * Runs an 8-queens pipeline on three threads: the solver puts boards into buffer1, Ottimizza
 * forwards them to buffer2, and Stampa prints them. The '_' board the solver sends last stops both
 * consumers, which lets the joins return.
 */
package com.quavidor.unfold.algorithm.concurrent;

import java.util.concurrent.LinkedBlockingQueue;

public final class Main {


	public static void main(String [] arg) {
		
		int dimScacchiera = 8;

		LinkedBlockingQueue <char [][]> buffer1 = new LinkedBlockingQueue <char [][]>();
		LinkedBlockingQueue <char [][]> buffer2 = new LinkedBlockingQueue <char [][]>();

		System.out.println("Inizio");
		
		System.out.println("Parte Risolutore");
		Thread risolutore = new Thread( new NregineBtr(dimScacchiera, buffer1));
		risolutore.start();

		System.out.println("Parte Ottimizzatore");
		Thread ottimizzatore =  new Thread(new Ottimizza(buffer1,buffer2));
		ottimizzatore.start();

		System.out.println("Parte Stampatore");
		Thread printing = new Thread ( new Stampa(buffer2));
		printing.start();
		
		// Joins in pipeline order, so "Fine" is printed only after all three threads end.
		try {
			risolutore.join();
			ottimizzatore.join();
			printing.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("Fine");
		
	}
	
}
