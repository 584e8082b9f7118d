package idcparser.utility;

/**
 * A path specifies a chain of connected entities with the help of CompositionOf
 */
public interface IPath {}
