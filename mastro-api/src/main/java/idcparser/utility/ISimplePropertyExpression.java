package idcparser.utility;

/**
 * A simple object property expression has either the form of a direct
 * object property or an inverse object property
 */
public interface ISimplePropertyExpression extends IPath {}
