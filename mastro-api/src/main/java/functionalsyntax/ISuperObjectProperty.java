package functionalsyntax;

/**
 * The right-hand side of a SubObjectPropertyOf axiom
 */
public interface ISuperObjectProperty {}
