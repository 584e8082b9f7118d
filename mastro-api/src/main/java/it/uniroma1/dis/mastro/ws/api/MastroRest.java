/*
 * Declares an empty public class with no members or behavior.
 */
package it.uniroma1.dis.mastro.ws.api;

public class MastroRest {

}
