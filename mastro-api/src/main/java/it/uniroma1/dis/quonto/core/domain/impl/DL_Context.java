/*
 * Supplies the fixed names of the top and bottom concepts, roles, concept attributes, role
 * attributes and value sets, on top of the DL-Lite fragment context. The constructor that takes a
 * TBox passes it to the superclass.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.ITBox;

/**
 * Concrete denotations of Top and Bottom concepts, roles, attributes and value sets.
 */
public abstract class DL_Context extends Fragments_DLLiteContext{
	
	DL_Context(ITBox tbox){
		super(tbox);
	}
	
	DL_Context(){
	}
	
	
	/**
	 * This is the same "TopC" string that Constant uses as the type of object constants.
	 */
	public String getTopConcept(){
		return "TopC";
	}
		
	public String getTopRole(){
		return "TopR";
	}
		
	public String getTopConceptAttribute(){
		return "TopCA";
	}
	
	public String getTopRoleAttribute(){
		return "TopRA";
	}
	
	public String getTopValueSet(){
		return "TopVS";
	}
	
	public String getBottomConcept(){
		return "BottomC";
	}
	
	public String getBottomRole(){
		return "BottomR";
	}
	
	public String getBottomConceptAttribute(){
		return "BottomCA";
	}
	
	public String getBottomRoleAttribute(){
		return "BottomRA";
	}
	
	public String getBottomValueSet(){
		return "BottomVS";
	}	
}
