/*
 * Empty marker interface with no methods; IClassExpression extends it.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface ISuperClass {
	
}
