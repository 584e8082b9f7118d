package functionalsyntax;

/**
 * An element of the functional-syntax alphabet: a class, object property, data property or object-property-data (role attribute) URI
 */
public interface IAlphabet {}
