package functionalsyntax;

/**
 * The right-hand side of a SubClassOf axiom, or the class of a domain or range axiom: a description or its complement
 */
public interface ISuperClass {}
