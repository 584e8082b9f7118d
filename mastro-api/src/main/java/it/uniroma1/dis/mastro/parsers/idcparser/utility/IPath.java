/*
 * Empty root marker for the steps of a path; CompositionClass implements it directly.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility;

public interface IPath {

}
