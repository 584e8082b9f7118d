/*
 * Empty marker interface that is both an object property expression and a class expression.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IObjectPropertyDescription extends IObjectPropertyExpression , IClassExpression{

}
