/*
 * Records one unfolding step: the query before and after the step, the atom index, the mapping
 * assertion applied and the term substitution used. The constructor sets every field, and
 * afterwards only the output query can be replaced, through setOutputQuery.
 */
package com.quavidor.unfold.model.utilities;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.TermSubstitutionSet;

import java.io.Serializable;

public class UnfoldingStep implements Serializable {
  
  private static final long serialVersionUID = -2224904302451575161L;
  
  private Query             input;
  private Query             output;
  private MappingAssertion  mapping;
  private TermSubstitutionSet          sigma;
  private int               atomIndex;
  
  public UnfoldingStep (final Query i, final Query o, final MappingAssertion m, final TermSubstitutionSet s, final int a) {
    input = i;
    output = o;
    mapping = m;
    sigma = s;
    atomIndex = a;
  }
  
  public Query getInputQuery ( ) {
    return input;
  }
  
  public Query getOutputQuery ( ) {
    return output;
  }
  
  public MappingAssertion getMappingAssertion ( ) {
    return mapping;
  }
  
  public TermSubstitutionSet getSubstitutionSet ( ) {
    return sigma;
  }
  
  public int getAtomIndex ( ) {
    return atomIndex;
  }
  
  /**
   * Prints one labelled field per line in the order input, index, mapping, substitution, output. A
   * null field appears as "null" through StringBuilder.append.
   */
  @Override
  public String toString ( ) {
    String s = new StringBuilder ("INPUT:  ").append (input).toString ( );
    s = new StringBuilder (s).append ("\nINDEX:  ").append (atomIndex).toString ( );
    s = new StringBuilder (s).append ("\nMAP:    ").append (mapping).toString ( );
    s = new StringBuilder (s).append ("\nSIGMA:  ").append (sigma).toString ( );
    s = new StringBuilder (s).append ("\nOUTPUT: ").append (output).toString ( );
    return s;
  }
  
  /**
   * Lets the output be set after construction, so a step can be created before its result query is
   * known.
   */
  public void setOutputQuery (final Query q) {
    output = q;
  }
  
}
