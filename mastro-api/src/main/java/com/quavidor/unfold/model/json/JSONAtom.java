/*
 * An empty class with no fields or methods; JSONQuery uses it as the element type of its body
 * list.
 */
package com.quavidor.unfold.model.json;

public class JSONAtom {
}
