package it.uniroma1.dis.quonto.eql.domain;

/**
 * 
 * This abstract class represents a generic table definition
 * 
 */
public abstract class AbstractTableDefinition implements ITableDefinition {

}
