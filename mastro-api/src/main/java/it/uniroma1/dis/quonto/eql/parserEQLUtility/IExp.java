package it.uniroma1.dis.quonto.eql.parserEQLUtility;

import java.io.Serializable;

/**
 * Implemented by parser expression nodes, which EqlBooleanQuery marks as belonging to a boolean
 * query.
 */
public interface IExp extends Serializable {
	/* set the boolean query flag */
	public void setFlagBoolean(boolean value);
}
