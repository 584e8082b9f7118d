/*
 * Drives the CBox domain factory by hand to print what it builds. It composes an atomic role path
 * with a test-role path and prints the path and its query atoms over variables a and b. It then
 * places that path in an identification constraint and prints the constraint.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

public class Test {

	public static void main(String args[]) throws UnrecognizedTypeException, MalformedIdCException {
		CBoxDomainFactory df = new CBoxDomainFactory();

		AtomicRolePath arp =new AtomicRolePath(df.getAtomicRole("AtomicRole"), df);
		
		new ConceptAttributePath(df.getConceptAttribute("ConcAttr"), df);
		
		BasicConceptTestRole bcp = new BasicConceptTestRole(df.getExistentialRole(df.getAtomicRole("BasicConc")), df);
		
		Path p = df.getNewComposedPath(arp, bcp);
		System.out.println(p);
		System.out.println(p.getCQAtoms(df.getVariable("a"), df.getVariable("b")));
		
		// The constraint gets its path and then its identified concept before it is printed, so
		// the output shows both.
		IdConstraint idc =df.getNewIdentificationConstraint();
		idc.addPath(p);
		idc.setIdConcept(df.getExistentialRole(df.getAtomicRole("esiste")));
		System.out.println(idc);
		
		df.getNewCBox();
	}

}
