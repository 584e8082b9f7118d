/*
 * Prints an int matrix row by row between dashed lines on standard output, for debugging.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import java.util.Arrays;

public class Tools {

	static void sm(int[][] matrix){
		String result="------------------";
		for(int i=0; i< matrix.length;i++){
			result+="\n"+Arrays.toString(matrix[i]);
		}
		System.out.println(result+"\n-------------------");
	}
	
}
