package ZalsaRo;

/**
 * An entity of the functional-syntax model (object property, individual, sub or super data property...)
 */
public interface IEntity {}
