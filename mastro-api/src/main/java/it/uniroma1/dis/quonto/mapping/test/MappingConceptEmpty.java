/*
 * Loads an ontology TBox and a GAV mapping ABox from two XML files, builds a two-atom conjunctive
 * query over concepts C1 and C2, and passes it to the Unfolder. The steps run strictly in order.
 * The TBox is parsed first because the ABox parser takes it as an argument. The ABox then supplies
 * both the data source manager and the split single mappings, and those mappings are grouped into
 * a map before unfold receives the map, the query and the manager. Every intermediate object is
 * printed to standard output.
 */
package it.uniroma1.dis.quonto.mapping.test;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.Unfolder;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.GAVMappingABoxXMLParser;
import it.uniroma1.dis.quonto.xml.TBoxXMLParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MappingConceptEmpty
{

    public static void main(String[] args) throws InclusionAssertionException, 
                                                  OntologyAlphabetException,
                                                  UnsupportedLanguageException, 
                                                  TermMappingMalformedException, 
                                                  MappingMalformedException, 
                                                  UnrecognizedTypeException, 
                                                  SQLException, 
                                                  ClassNotFoundException,
                                                  DataLevelConfigurationException, 
                                                  IOException, 
                                                  DataLevelSQLError, 
                                                  QuontoSystemErrorException, 
                                                  ConstraintMalformedException, 
                                                  ParserConfigurationException, 
                                                  SAXException, 
                                                  InstantiationException, 
                                                  IllegalAccessException, 
                                                  InterruptedException
    {
        // The factory is passed to the ABox parser and also builds the query's variables and atoms
        // below.
        IDomainFactory      df      = DomainFactory.getFactory();

        // Both paths are relative, so they resolve against the working directory the program is
        // started in.
        String              fileABox= "./resources/inputs/own ontologies/UnfoldingTest1.xml";
        String              fileTBox= "./resources/inputs/own ontologies/TboxTest1.xml";

        TBoxXMLParser       p       = new TBoxXMLParser(fileTBox);
        ITBox               tbox2    = p.getTBox();

        // The cast assumes the parser returns a GAVMappingABox; any other type fails here with a
        // ClassCastException, before the prints below.
        GAVMappingABox      abox    = (GAVMappingABox)GAVMappingABoxXMLParser.getABox(fileABox, df, tbox2);

        System.out.println(tbox2);
        System.out.println(abox);
        
        // The manager comes from the parsed ABox rather than being built here, so unfolding runs
        // against whatever data source that ABox holds.
        AbstractDataSourceManager   dataSourceManager = abox.getDataSourceManager();

        ITerm               y1,
                            y2;

        y1  = df.getVariable("Y1");
        y2  = df.getVariable("Y2");

        IAtom               atom1,
                            atom2;

        // Y1 and Y2 sit in separate atoms with no shared variable, so the query q(Y1,Y2) :-
        // C1(Y1), C2(Y2) pairs every C1 instance with every C2 instance.
        atom1 = df.getUnaryAtom(df.getAtomicConcept("C1"), y1);
        atom2 = df.getUnaryAtom(df.getAtomicConcept("C2"), y2);

        IConjunctiveQuery       cq  = df.getConjunctiveQuery();

        // The head lists Y1 then Y2, and each of them appears in one of the body atoms added next.
        cq.addHeadTerm(y1);
        cq.addHeadTerm(y2);

        cq.addConjunctedQueryAtom(atom1);
        cq.addConjunctedQueryAtom(atom2);

        Collection<AbstractSingleGAVMapping>      mappingsk12;
        
        // The single mappings come from the ABox already split, which is the collection form the
        // Unfolder's precompute step takes.
        mappingsk12  = abox.getSplittedMapping();

        System.out.println(cq);
        
        Map<IAtomicSet,List<AbstractSingleGAVMapping>>  map;

        // Grouping the mappings into lists keyed by IAtomicSet happens once here, and unfold then
        // reads the grouped map instead of the flat collection.
        map = Unfolder.precomputeDividedAbstractSingleGAVMappingCollection(mappingsk12);

        // The four boolean flags are false, false, false, true; MappingSample makes the same call
        // with the first flag set to true.
        Unfolder.unfold(map,cq,dataSourceManager,false,false,false,true);





    }

}
