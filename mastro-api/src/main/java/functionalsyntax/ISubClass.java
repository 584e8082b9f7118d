package functionalsyntax;

/**
 * The left-hand side of a SubClassOf axiom
 */
public interface ISubClass {}
