/*
 * Loads a TBox and a mapping file, then runs the JSONUtils converters over mapping assertions,
 * view definitions and one parsed query. The TBox, the data source manager, the symbol manager and
 * the unfolder factory must all exist before the mappings are parsed, because
 * getComplexMappingAssertions takes every one of them. Mapping assertions are printed in their
 * JSON form. Primitive views are first translated through the same factory into ViewDefinition
 * objects and then converted.
 */
package com.quavidor.unfold.model.json;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.util.LinkedList;
import java.util.List;

import org.apache.jena.atlas.json.JsonObject;

public class TestUtils {
  
  public static void main (final String[] args) throws Exception {
  
    final String mappingFile = "src/main/resources/sqo/bugs/SampleErr1/mappings_24_10_corr.xml";
  
    final String tboxFileName = "src/main/resources/sqo/bugs/SampleErr1/Tbox.owl";
    
    IDomainFactory df = DomainFactory.getFactory ( );
    
    String logFile = "";
    final String constraints = "";
    
    final List<String> rejected = new LinkedList<String> ( );
    final List<String> approximated = new LinkedList<String> ( );
    
    final ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox (df, tboxFileName, logFile, constraints, rejected, approximated);
    
    // This one symbol manager instance is passed to the factory, the mapping parser and the query
    // parser, so all three work against the same symbols.
    final SymbolManager symbolManager = SymbolManager.getSymbolManager ("mappingParser");
    
    final MastroUnfolderFactory factory = new MastroUnfolderFactory (symbolManager);
    
    final AbstractDataSourceManager dsManager = it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser.getDataSourceManager (df, mappingFile);
    
    // Mapping assertions come from the same file that was used for the data source manager, and
    // they are parsed together with the TBox.
    final List<MappingAssertion> mappings = MappingRewriterParser.getComplexMappingAssertions (df, mappingFile, tbox, dsManager, symbolManager, factory);

    for (MappingAssertion m : mappings) {
      
      Object converted = JSONUtils.getJSONMappingAssertion (m);
      
      System.out.println (converted);
    }
    
    final List<PrimitiveView> pvs = MappingRewriterParser.getPrimitiveViews (df, mappingFile, tbox, dsManager);
    
    final List<ViewDefinition> vds = new LinkedList<ViewDefinition> ( );
    
    for (PrimitiveView pv : pvs) {
      // Each primitive view is translated by the factory that also built the mapping assertions,
      // so views and mappings share one symbol manager.
      vds.add (factory.translatePrimitiveView (pv));
    }
    
    for (ViewDefinition vd : vds) {
      
      JSONUtils.getJSONViewDefinition (vd);
      new JsonObject ( );
    }
    
    final Parser p = new Parser (symbolManager);
    
    // A rule with head q(x) and three body atoms, one of them named IS_NOT_NULL over x1. It is
    // parsed as a view query.
    final String query = "q(x) :- A(x), IS_NOT_NULL(x1), B(z,x1,x).";
    
    final Query q = p.parseViewQuery (query);
    
    JSONUtils.getJSONQuery (q);
    new JsonObject ( );
  
  }
  
}
