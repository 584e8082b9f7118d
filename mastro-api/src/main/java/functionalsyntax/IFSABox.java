package functionalsyntax;

/**
 * An ABox in functional syntax: directly holding assertions, or made of mapping assertions
 */
public interface IFSABox {}
