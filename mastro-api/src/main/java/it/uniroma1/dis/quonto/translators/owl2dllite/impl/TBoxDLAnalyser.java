package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

/**
 * Class that analyses the given tbox and returns its profile,
 * based on the types of its inclusion assertions and on the presence of
 * functionality assertions.
 */
public class TBoxDLAnalyser {
	/**
	 * Constant that indicates the DL-LiteA group of tbox
	 */
	public static final int DL_LITE_A = 0;
	/**
	 * Constant that indicates the DL-LiteF group of tbox
	 */
	public static final int DL_LITE_F = 1;
	/**
	 * Constant that indicates the DL-LiteR group of tbox
	 */
	public static final int DL_LITE_R = 2;
	/**
	 * Constant that indicates the DL-LiteCore group of tbox
	 */
	public static final int DL_LITE_CORE = 3;
	
	private ITBox tbox;
	private boolean DLLiteF = false;
	private boolean DLLiteR = false;
	
	/**
	 * Creates a TBoxAnalyser to checks the type of the tbox.
	 * 
	 * @param tBox 
	 * 	the tbox to be tested.
	 */
	public TBoxDLAnalyser(ITBox tBox){
		tbox = tBox;
	}
	/**
	 * Check if the tbox is a tbox of DL-LiteF, DL-LiteR, DL-LiteCore or DL-LiteA 
	 * and returns its type.
	 * @return the type of DL-Lite to which the TBox belongs: one of the constants
	 *  {@link #DL_LITE_F}, {@link #DL_LITE_R}, {@link #DL_LITE_A} and
	 *  {@link #DL_LITE_CORE}. A TBox with both functionality assertions and
	 *  role inclusions is a DL-LiteA TBox.
	 */

	public int getDLLiteType(){
		
	        // The first assertion of type 2, 3 or 4 ends the scan at once. The functionality check
	        // below is then never reached. A tbox with no assertions and no functionality yields
	        // DL_LITE_CORE.
	        for(IInclusionAssertion assertion : tbox.getInclusionAssertions()){
	        
	        	// assertion types 3, 4 and 2 make the tbox DL-LiteA, type 1 marks a role inclusion
	        	if(assertion.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION){
	        		return DL_LITE_A;
	        	}else if(assertion.getType() == InclusionAssertion.ROLE_ATTRIBUTE_INCLUSION_ASSERTION){
	        		return DL_LITE_A;
	        	}
	        	else if(assertion.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION){
	        		return DL_LITE_A;
	        	}
	        	else{
	        		if(assertion.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION){
	        			DLLiteR = true;
	        		}
	        	}
	        }
	        
	
		// Runs only when the loop found no type 2, 3 or 4 assertion.
		if(!tbox.getFunct().isEmpty()){
			DLLiteF = true;
		}
		
		// Must stay before the single-flag tests, otherwise a tbox with both would be reported as
		// DL_LITE_F.
		if(DLLiteF && DLLiteR)
			return DL_LITE_A;
		
		if(DLLiteF){
			return DL_LITE_F;
		}
		if(DLLiteR){
			return DL_LITE_R;
		}
		
		return DL_LITE_CORE;
	}
}
