/*
 * Empty marker type for key data properties; DataPropertyExpression and InverseDataPropertyOf
 * implement it.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IKeyDataPropertyExpression extends ISimplePropertyExpression{

}
