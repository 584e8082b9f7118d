/*
 * Callback that receives an SQLException; implementers decide how to handle it.
 */
package it.uniroma1.dis.quonto.mapping.jods.unfolding.sql;

import java.sql.SQLException;

public interface SQLExceptionListener {
	public void handleSQLException(SQLException e);
}
