/*
 * Abstract element base that only forwards its constructors to the parent element.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

public abstract class CCDComponent extends CCDElement {
	

	protected CCDComponent(String name) {
		super(name);
	}
	
	protected CCDComponent() {
		super();
	}

}
