/*
 * Declares an empty class, with no members, in the mapping test package.
 */
package it.uniroma1.dis.quonto.mapping.test;

public class MappingsParsingTest {
}
