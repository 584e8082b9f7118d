/*
 * Empty marker interface that narrows IPath to single property steps; it declares no methods.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface ISimplePropertyExpression extends IPath {

}
