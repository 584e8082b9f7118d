package it.uniroma1.dis.quonto.mapping.domain;

import java.io.Serializable;

/**
 * Each class which implements this interface will represents a typing assertion.
 * In the OBDA context, a typing assertion contains the information needed to type 
 * the variables obtained by the result of evaluation (data source execution) of a particular
 * mapping.
 * Each mapping could have different type sto attribute to its variables depending 
 * on the processed query.
 * 
 *
 */
public interface ITypingAssertion extends Serializable{
}
