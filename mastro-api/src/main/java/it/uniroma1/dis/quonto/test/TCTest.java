/*
 * Parses a TBox and an ABox from XML files, calls getExpansion on the TBox, and prints the type
 * the TBox reports for the ranges of concept attributes A1 to A4 and role attribute R1. The parsed
 * ABox and the expansion's return value are not kept. The five lookups run twice in the same
 * order.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

public class TCTest {

	public static void main(String[] args) throws Exception {
		DomainFactory df=DomainFactory.getFactory();
		ITBox tbox=new TBoxXMLParser("./resources/inputs/own ontologies/tctestTBox.xml").getTBox();
        new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/tctestABox.xml").getABox();
        
        tbox.getExpansion();
        
        // Each line obtains the named attribute from the factory, takes its range, and prints what
        // getType returns for that range.
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A2"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A3"))));
        System.out.println(tbox.getType(df.getRoleAttributeRange(df.getRoleAttribute("R1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A4"))));
        
        // Same five queries in the same order as above, so the two blocks of output can be
        // compared line by line.
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A2"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A3"))));
        System.out.println(tbox.getType(df.getRoleAttributeRange(df.getRoleAttribute("R1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A4"))));
	}

}
