/*
 * Parses a TBox and an ABox from XML, then calls getExpansion on the TBox. It then prints the type
 * the TBox reports for the ranges of concept attributes A1 to A4 and of role attribute R1. The
 * same five lookups run twice, in the same order, after the single expansion.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.abox.directmapping.xml.DirectMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

/**
 * Example of how to use quonto-core.
 *
 */
public class TCTest
{
    public static void main( String[] args ) throws Exception
    {
    	DomainFactory df = DomainFactory.getFactory();
        ITBox tbox = new TBoxXMLParser("./resources/inputs/own ontologies/tctestTBox.xml").getTBox();
        
        new DirectMappingABoxXMLParser("./resources/inputs/own ontologies/tctestABox.xml").getABox();
        // getExpansion's return value is dropped. The call is placed before every getType lookup
        // below.
        tbox.getExpansion();
        // Each lookup fetches an attribute by name from the factory, builds its range, and asks
        // the TBox for the type. For A1 that is
        // getConceptAttributeRange(getConceptAttribute("A1")).
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A2"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A3"))));
        System.out.println(tbox.getType(df.getRoleAttributeRange(df.getRoleAttribute("R1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A4"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A2"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A3"))));
        System.out.println(tbox.getType(df.getRoleAttributeRange(df.getRoleAttribute("R1"))));
        System.out.println(tbox.getType(df.getConceptAttributeRange(df.getConceptAttribute("A4"))));
        
    }
}
