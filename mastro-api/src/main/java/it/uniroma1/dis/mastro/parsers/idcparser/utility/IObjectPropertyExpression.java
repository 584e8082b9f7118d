/*
 * Empty marker interface that narrows ISimplePropertyExpression to object properties; it declares
 * no methods.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IObjectPropertyExpression extends ISimplePropertyExpression{

}
