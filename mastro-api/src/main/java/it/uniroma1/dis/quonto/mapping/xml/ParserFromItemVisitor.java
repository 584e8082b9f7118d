/*
 * Collects, while visiting the FROM items of one SELECT, a map from upper-case aliases to what
 * they stand for. A table alias maps to the table's qualified name, and each aliased item of an
 * aliased subselect maps SUBALIAS.ITEMALIAS to the item's expression text after
 * ParserSelectVisitor has rewritten the inner SELECT. ParserSelectVisitor passes the FROM item and
 * every join's right item to a single instance, so the map accumulates across them.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;

public class ParserFromItemVisitor implements FromItemVisitor {
	
	/**
	 * Returns the live map, so later visits keep changing what a caller already holds.
	 */
	public Map<String, String> getRenaming() {
		return renaming;
	}

	private Map<String, String> renaming = new HashMap<String, String>();
	
	private Set<Table> tables = new HashSet<Table>();
	
	public Set<Table> getTables() {
		return tables;
	}

	@Override
	public void visit(Table tableName) {
		// Unaliased tables add nothing; "FROM music.album a" adds A -> MUSIC.ALBUM, and a reused
		// alias overwrites the earlier entry.
		if( tableName.getAlias() != null ) {
			renaming.put(tableName.getAlias().getName().toUpperCase(), tableName.getFullyQualifiedName().toUpperCase());
		}
	}

	@Override
	public void visit(SubSelect subSelect) {
		SelectBody sb = subSelect.getSelectBody();
		// The nested visitor rewrites the inner select list first, so for nested subselects the
		// stored text already refers to base tables rather than to inner aliases.
		ParserSelectVisitor psv = new ParserSelectVisitor();
		sb.accept(psv);
		
		for( SelectItem si : psv.getSelectItems()) {
			/*
			 * we take only select items with aliases (this allows getting rid of sum, avg and similar functions)
			 */
			if( subSelect.getAlias() != null && si instanceof SelectExpressionItem && ((SelectExpressionItem) si).getAlias() != null) {
				SelectExpressionItem sei = (SelectExpressionItem) si;
				ParserExpressionVisitor pev = new ParserExpressionVisitor();
				sei.getExpression().accept(pev);
				// Only an aliased subselect adds renamings; e.g. "(SELECT a.x AS y ...) s" maps "S.Y" to
				// "A.X".
				renaming.put( subSelect.getAlias().getName().toUpperCase()+"."+sei.getAlias().getName().toUpperCase(), sei.getExpression().toString().toUpperCase());
			}
		}
		
	}

	/**
	 * Subjoins, lateral subselects and VALUES lists add no renaming.
	 */
	@Override
	public void visit(SubJoin subjoin) {
		
	}

	@Override
	public void visit(LateralSubSelect lateralSubSelect) {

		
	}

	@Override
	public void visit(ValuesList valuesList) {

		
	}

}
