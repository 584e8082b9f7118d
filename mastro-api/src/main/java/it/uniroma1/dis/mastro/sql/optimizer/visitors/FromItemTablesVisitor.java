/*
 * Looks up the columns of each plain table in a FROM clause through JDBC metadata and gathers them
 * into a map from a lower-cased Table to its lower-cased column names. The visitor is applied to
 * each FROM item; afterwards getTablesSignature hands back the map, or null if any item was not a
 * plain table or a lookup failed.
 */
package it.uniroma1.dis.mastro.sql.optimizer.visitors;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;

public class FromItemTablesVisitor implements FromItemVisitor {

	private Connection connection;
	private Map<Table, List<String>> tables;
	/**
	 * Starts true and is only ever set to false, so one bad item spoils the whole result.
	 */
	private boolean correctlyBuilt;
	
	public FromItemTablesVisitor(Connection connection) throws SQLException {
		this.connection = connection;
		this.tables = new HashMap<Table, List<String>>();
		this.correctlyBuilt = true;
	}

	@Override
	public void visit(Table tableName) {
		if (!this.tables.containsKey(tableName)) {
			try {
				List<String> columns = new LinkedList<String>();
				// a missing schema name does not narrow the metadata search
				String schemaPattern = tableName.getSchemaName() == null ? null : tableName.getSchemaName().toUpperCase();
				// The catalog and column patterns are null, so all columns of the matching table
				// come back; names are upper-cased before matching.
				ResultSet rs = this.connection.getMetaData().getColumns(null, schemaPattern, tableName.getName().toUpperCase(), null);
				try {
					while (rs.next()) {
						// Index 4 is COLUMN_NAME in the JDBC getColumns result; columns keep the
						// driver's order.
						columns.add(rs.getString(4).toLowerCase());
					}
				} finally {
					rs.close();
				}
				// A table the metadata does not know throws rather than being stored with no
				// columns.
				if (columns.size() == 0) {
					throw new RuntimeException("Table not found: " + tableName);
				}
				// The key is a new Table with lower-cased name, schema and alias, so Orders and
				// ORDERS give the same key names.
				Table t = new Table();
				if (tableName.getAlias() != null) {
					t.setAlias(new Alias(tableName.getAlias().getName().toLowerCase()));
				}
				if (tableName.getSchemaName() != null) {
					t.setSchemaName(tableName.getSchemaName().toLowerCase());
				}
				t.setName(tableName.getName().toLowerCase());
				this.tables.put(t, columns);
				return;
			} catch (SQLException e) {
				// The failure is printed. The table is left out, and getTablesSignature returns null.
				e.printStackTrace();
				this.correctlyBuilt = false;
			}
		}
	}

	@Override
	public void visit(SubSelect subSelect) {
		this.correctlyBuilt = false;
		return;
	}

	@Override
	public void visit(SubJoin subjoin) {
		this.correctlyBuilt = false;
		return;
	}

	@Override
	public void visit(LateralSubSelect lateralSubSelect) {
		this.correctlyBuilt = false;
		return;
	}

	@Override
	public void visit(ValuesList valuesList) {
		this.correctlyBuilt = false;
		return;
	}

	public Map<Table, List<String>> getTablesSignature() {
		// This is false once a subquery, subjoin, lateral subquery or VALUES list was visited,
		// or a table's metadata lookup failed, even if tables were collected too.
		if (this.correctlyBuilt) {
			return this.tables;
		} else {
			return null;
		}
	}

}
