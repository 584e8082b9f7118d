/*
 * Empty marker interface that joins ISuperClass and IDescriptionForIC, so one value serves as
 * both.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IClassExpression extends ISuperClass , IDescriptionForIC{

}
