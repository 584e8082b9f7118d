package functionalsyntax;

/**
 * The left-hand side of a SubObjectPropertyOf axiom
 */
public interface ISubObjectProperty {}
