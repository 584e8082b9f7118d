/*
 * Empty marker interface with no methods; ClassURI, DataPropertyURI and DatatypeURI implement it.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface ICommonInter {

}
