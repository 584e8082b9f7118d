/*
 * Empty marker interface; DataPropertyRange and DatatypeURI implement it, and IClassExpression
 * extends it.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IDescriptionForIC {

}
