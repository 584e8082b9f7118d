package it.uniroma1.dis.quonto.core;

import java.io.Serializable;

/**
 * A common ancestor for any object used to represent fields in the header signature of the result set
 */
public interface IHeaderSignature extends Serializable{	
}
