package functionalsyntax;

/**
 * An entity of the functional-syntax model (object property, individual, sub or super data property...)
 */
public interface IEntity {}
