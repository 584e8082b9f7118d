package idcparser.utility;

/**
 * A IKeyDataPropertyExpression consists of a non-inverse or inverse
 * data property
 */
public interface IKeyDataPropertyExpression extends ISimplePropertyExpression {}
