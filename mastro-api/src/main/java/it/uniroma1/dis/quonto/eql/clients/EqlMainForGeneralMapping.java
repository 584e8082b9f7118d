/*
 * Loads a Grand Prix TBox and a GAV-mapped ABox from XML, runs an EQL SELECT over them and prints
 * every result row on its own line, with values separated by spaces.
 */
package it.uniroma1.dis.quonto.eql.clients;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Ontology;
import it.uniroma1.dis.quonto.eql.IEvaluationResultEql;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParserOld;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

public class EqlMainForGeneralMapping
{

    public static void main(String args[]) throws Exception
    {

        ITBox tbox=null;
        IABox abox=null;

        IDomainFactory df = DomainFactory.getFactory();
        tbox = (new TBoxXMLParser("./resources/inputs/own ontologies/GrandPrix.xml")).getTBox();

        // abox
        abox= GAVMappingABoxXMLParserOld.getABox("./resources/inputs/own ontologies/GrandPrixABoxNew.xml", df, tbox);

        IOntology ontology = new Ontology(df, tbox, abox);

        // pippo is the alias of the SPARQL table whose single variable x the SELECT list
        // references twice.
        String eql="SELECT pippo.x, pippo.x FROM sparqltable(SELECT ?x WHERE {?x rdf:type 'Person'}) pippo";

        EqlEngine eqlengine = new EqlEngine(ontology, eql);
        IEvaluationResultEql resultQuery = eqlengine.evaluateEQL();

        int size = resultQuery.getColumnCount();
        while (resultQuery.nextRow())
        {
            // Column indices start at 1 and run up to getColumnCount inclusive.
            for (int i = 1; i <= size; i++)
            {
                System.out.print(resultQuery.getValueFromColumn(i)+ " ");
            }
            System.out.println();
        }
        
    }
}
