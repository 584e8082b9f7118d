/*
 * An OutputStructure subtype that adds no fields or behaviour of its own.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

public class StopOutputStructure extends OutputStructure{

	public StopOutputStructure(){
	}
	
}
