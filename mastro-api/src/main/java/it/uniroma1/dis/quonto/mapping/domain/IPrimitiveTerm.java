package it.uniroma1.dis.quonto.mapping.domain;

import java.io.Serializable;

/**
 * Each class which implements this interface will represents some tokens (terms, symbols, etc.) 
 * useful to define a mapping  
 * 
 *
 */
public interface IPrimitiveTerm extends Serializable{

}
