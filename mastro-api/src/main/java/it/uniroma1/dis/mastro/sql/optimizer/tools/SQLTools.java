/*
 * Rewrites the SQL of mapping views in three ways. deduceKeysFromDB reads primary keys through
 * JDBC metadata and turns them into key dependencies over view head positions. pushFromViews
 * flattens a query whose FROM holds aliased subselects into one select over their base tables,
 * then rewrites its select list and WHERE through the renaming maps collected per view.
 * createMappingAssertionFromSQL translates a plain view select into a mapping assertion with one
 * body atom per table, and adds a direct view definition for each table to the caller's set. The
 * static counters are shared by all calls and never reset, so they accumulate for the life of the
 * class; the main methods run these on sample mappings and print the results and counters.
 */
package it.uniroma1.dis.mastro.sql.optimizer.tools;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Parser;
import com.quavidor.unfold.tools.RCUnfolder;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.sql.optimizer.visitors.BuildAtomExpressionVisitor;
import it.uniroma1.dis.mastro.sql.optimizer.visitors.FromItemTablesVisitor;
import it.uniroma1.dis.mastro.sql.visitors.OuterWhereExpressionVisitor;
import it.uniroma1.dis.mastro.sql.visitors.SelectExpressionVisitor;
import it.uniroma1.dis.mastro.sql.visitors.WhereExpressionVisitor;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDefinitionProjection;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;

public class SQLTools {

	/**
	 * Counts per reason why a view was not translated. Keys are fixed labels such as
	 * "notPlainSelect", or the text after ", found " in a caught exception message.
	 */
	private static Map<String,Integer> map;
	
	/**
	 * Counts caught translation failures whose message has no ", found " part.
	 */
	private static int others;
	
	/**
	 * Suffix for generated "MASTRO_OA" aliases; it only grows, so generated names stay distinct
	 * across all calls in one run.
	 */
	private static int alias_count;
	
	static {
		map = new HashMap<String, Integer>(); 
		others = 0;
		alias_count = 0;
	}
	
	
	
	/**
	 * Only views whose SQL is a plain select over one table with no joins are examined; any other
	 * view is skipped silently, and a parse failure propagates as JSQLParserException.
	 * Dependencies are returned in the order of pvs.
	 */
	public static LinkedList<ViewKeyDependency> deduceKeysFromDB(Connection connection, List<ViewDefinition> pvs) throws SQLException, JSQLParserException {
		LinkedList<ViewKeyDependency> kds = new LinkedList<ViewKeyDependency>();
		
		for(ViewDefinition pv : pvs){
			Statement stm = CCJSqlParserUtil.parse(pv.getSQL());
			
			if (!(stm instanceof Select)) continue;
			
			Select select = (Select) stm;
			if (!(select.getSelectBody() instanceof PlainSelect )) continue;

			PlainSelect ps = (PlainSelect) select.getSelectBody();
			
			FromItem fi = ps.getFromItem();
			if (!(fi instanceof Table)) continue;
			Table t = (Table) fi;
			
			List<Join> joins = ps.getJoins();
			// JSQLParser leaves the join list null when there is none, so any non-null list means
			// at least one join and the view is skipped.
			if (joins != null) continue;
			
			//REUPERO LE CHIAVI DALLA TABELLA
			int[] indexes = getPrimaryKeysPositions(connection, t, pv, ps.getSelectItems());
			// An empty array means the table has no key, or some key column is not selected or has
			// no matching head field; such a view adds nothing.
			if (indexes.length > 0 ){
				ViewDefinitionProjection k = new ViewDefinitionProjection(pv, indexes );
				ViewKeyDependency kd = new ViewKeyDependency(k);
				kds.add(kd);
			}
			
		}
		
		return kds;
	}



	/**
	 * Returns the 1-based head positions of the table's primary key columns, or an empty array if
	 * any key column cannot be placed. Example: key (id), view "SELECT id AS k, name FROM t" with
	 * head [k, name]: id matches the first item, its alias k equals head field 0, so the result is
	 * [1].
	 */
	private static int[] getPrimaryKeysPositions(Connection connection, Table t, ViewDefinition pv, List<SelectItem> selectItems) throws SQLException {
		DatabaseMetaData dmd = connection.getMetaData();
		try (ResultSet rs = dmd.getPrimaryKeys(null, t.getSchemaName(), t.getName())) {
		
		List<Integer> ret = new LinkedList<Integer>();
		
		while(rs.next()){	
			boolean selected = false;
			// Column 4 of a JDBC getPrimaryKeys row is COLUMN_NAME.
			String col = rs.getString(4);	
			for (SelectItem si: selectItems){
				if (!(si instanceof SelectExpressionItem)) continue;
				SelectExpressionItem sei = (SelectExpressionItem) si;
				if (!(sei.getExpression() instanceof Column)) continue;
				Column st = (Column) sei.getExpression();
				// Key and select column names are compared ignoring case. A key column absent from
				// the select list voids the whole result.
				if (!st.getColumnName().equalsIgnoreCase(col ))  continue;
				selected = true;
				
				// With no alias the bare column name must itself be a head field.
				String alias = st.getColumnName(); 
				if (sei.getAlias() != null ){
					alias = sei.getAlias().getName().trim();
				}
				
				boolean found = false;
				// Every head field equal to the alias, ignoring case, is added, so a repeated head
				// name or a key column selected twice yields more than one position for the same
				// key column.
				for (int i = 0; i< pv.getHeadSize(); i++){
					if (alias.equalsIgnoreCase(pv.getHeadField(i))){ 
						ret.add(i+1);
						found = true;
					}
				}
				// One unplaceable selected key column voids the whole key rather than returning a
				// partial one.
				if (!found) return new int[0];
			}
			if (!selected) return new int[0];
		}
		
		// Positions follow the order of the metadata rows, which JDBC sorts by COLUMN_NAME, not
		// the order of the head.
		int[] retA= new int[ret.size()];
		
		for (int i = 0; i < retA.length;i++) retA[i] = ret.get(i);
		
		return retA;
		}
	}

	/**
	 * Returns the input unchanged when it is not a plain select, and wraps a parse error in a
	 * RuntimeException. The first FROM item is unpacked with first=true so its table replaces the
	 * outer FROM; every joined item must be a subselect. Tables of all views are gathered as comma
	 * joins in newJoins, their WHERE conditions in newWhere, and their column renamings in one
	 * map.
	 */
	public static String pushFromViews(String sql)  {
		
		Statement statement = null;
		try {
			statement = CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new RuntimeException("Cannot parse sql query", e);
		}
		if (statement instanceof Select) {
			Select selectStatement = (Select) statement;
			SelectBody selectBody = selectStatement.getSelectBody();
			if (selectBody instanceof PlainSelect) {
				
				PlainSelect plainSelect = (PlainSelect) selectBody;
				
				FromItem firstView = plainSelect.getFromItem();
				
				List<Join> newJoins = new LinkedList<Join>();
				
				List<Expression> newWhere = new LinkedList<Expression>();
				
				// Later views are merged with putAll, so a key produced by two views keeps the
				// later view's expression.
				Map<String,Expression> selectedRenamings = visitView(firstView, plainSelect, newJoins, newWhere, true);
				
				List<Join> joins = plainSelect.getJoins();
				
				if (joins != null) {
				
					for (Join j: joins) {
						
						FromItem anotherView = j.getRightItem();
						
						if (anotherView instanceof  SubSelect) { 
						
							selectedRenamings.putAll(visitView(anotherView, plainSelect, newJoins, newWhere, false));
							
						} else {
							// The ", found <ClassName>" form of this message is what the failure
							// counting in createMappingAssertionFromSQL keys on.
							throw new RuntimeException("There cannot be anything than a SubSelect in the FromItem, found "+anotherView.getClass().getSimpleName());
						}
						
					}
					
				}

				// The original join list, including any ON conditions on the views, is replaced by
				// the unpacked tables.
				plainSelect.setJoins(newJoins);
				
				// The select list is renamed before the WHERE is combined with the inner
				// conditions; the inner conditions are already in terms of the new table aliases
				// and are not passed through the outer renaming.
				renameOuterSelect(plainSelect,newJoins,selectedRenamings);
				
				renameOuterWhere(plainSelect,newJoins,selectedRenamings,newWhere);
				
				//XXX hints for oracle
				if (sql.contains("/*+ optimizer_features_enable('10.2.0.5') */")) return plainSelect.toString().replace("SELECT ", "SELECT /*+ optimizer_features_enable('10.2.0.5') */ ");
				
				// When the input contains the exact hint text checked above, String.replace
				// inserts it after every "SELECT " in the printout, including those of subselects
				// kept whole; otherwise the printout is returned as is.
				return plainSelect.toString(); 
			}
			
		}
		
		// Statements other than a plain select are returned exactly as given.
		return sql;
	}

	/**
	 * The outer WHERE is first visited with the renamings, then each inner view condition is ANDed
	 * on, all parenthesised and left-nested. Example: outer w and inner [a, b] give ((w) AND (a))
	 * AND (b). With no outer WHERE and no inner conditions the WHERE stays null.
	 */
	private static void renameOuterWhere(PlainSelect plainSelect,
			List<Join> newJoins,
			Map<String, Expression> selectedRenamings,
			List<Expression> newWheres ) {
	
		if (plainSelect.getWhere() != null){
		
			WhereExpressionVisitor wev = new OuterWhereExpressionVisitor(selectedRenamings);
						
			plainSelect.getWhere().accept(wev);
		}
			
		Expression newWhere = plainSelect.getWhere();
		
		// Parentheses keep an OR inside any part from binding across the added AND, since AND
		// binds tighter in SQL.
		if (newWhere != null) newWhere = new Parenthesis(newWhere);
		
		for (Expression e: newWheres){
			if (newWhere == null) newWhere = new Parenthesis(e);
			else newWhere = new AndExpression(newWhere, new Parenthesis(e));
		}
		
		plainSelect.setWhere(newWhere);
			
	}

	/**
	 * Items are matched by the printed text of their expression, such as "v.x", against the
	 * renaming keys. A match is replaced by the renamed expression, keeping the item's alias.
	 * Items that are not SelectExpressionItem, such as *, are dropped.
	 */
	private static void renameOuterSelect(PlainSelect plainSelect,
			List<Join> newJoins, Map<String,Expression> selectedRenamings) {
		
		List<SelectItem> newSelectItems = new LinkedList<SelectItem>();
		
		for (SelectItem si: plainSelect.getSelectItems()){
			if (si instanceof SelectExpressionItem){
				SelectExpressionItem sei = (SelectExpressionItem) si;
				// Matching is exact string equality on the printed expression, so it is
				// case-sensitive and depends on how JSQLParser prints the column.
				String key = sei.getExpression().toString().trim();
				Expression ren = selectedRenamings.get(key);
				if (ren != null){ 
					SelectExpressionItem newSei = new SelectExpressionItem(ren);
					// The original alias is carried over; an item without one gets the renamed
					// expression with no alias.
					newSei.setAlias(sei.getAlias());
					newSelectItems.add(newSei );
				} else {
					newSelectItems.add(sei);
				}
			}
		}
		
		plainSelect.setSelectItems(newSelectItems);
		
	}

	/**
	 * The FROM item must carry an alias. A view with GROUP BY yields an empty map and is kept
	 * whole, as is a non-plain subselect. A plain one is unpacked into its tables.
	 */
	private static Map<String,Expression> visitView(FromItem firstView, PlainSelect plainSelect, List<Join> newJoins, List<Expression> innerWheres, boolean first) {
		String viewAlias = firstView.getAlias().getName().trim();
		
		if (firstView instanceof SubSelect){
		 	SubSelect subSelect = (SubSelect) firstView;
		 	if (subSelect.getSelectBody() instanceof PlainSelect){
		 		PlainSelect innerPlainSelect = (PlainSelect) subSelect.getSelectBody();

		 		// A grouped view is not unpacked. As a later view it is appended whole as a comma
		 		// join; as the first it simply stays the outer FROM item. The empty map leaves
		 		// outer references to it unchanged.
		 		if (innerPlainSelect.getGroupByColumnReferences() != null) {
		 			if (!first) {
		 				Join groupByJoin = new Join();
		 				groupByJoin.setRightItem(subSelect);
		 				groupByJoin.setSimple(true);
		 				newJoins.add(groupByJoin);
		 			}
		 			return new HashMap<String, Expression>();
		 		}
		 		
				if (innerPlainSelect.getFromItem() == null) throw new RuntimeException("No push found in the sql of a view, cannot push from!"); 
				
				if (!(innerPlainSelect.getFromItem() instanceof Table)) throw new RuntimeException("Please remove subqueries in the from of the views in order to optimize SQL.");
				
				// A view with joins must alias its first table, because the derived name below
				// would otherwise come from the table text.
				if (innerPlainSelect.getFromItem().getAlias() == null && innerPlainSelect.getJoins() != null) throw new RuntimeException("Specify alias or table name in the select clause of the views with more than one join in order to optimize sql!"); 
				
				// The alias comes from the printed table name with dots turned into underscores,
				// e.g. "db.t" to "db_t". Names of 20 or more characters become "MASTRO_OA" plus
				// the counter; "characters_db.characters" (24 chars) gives "MASTRO_OA0". An
				// explicit table alias then overrides either form.
				String alias = innerPlainSelect.getFromItem().toString().replace(".", "_");
				 
				if (alias.length() >= 20) alias = "MASTRO_OA"+(alias_count++); 
				
				if (innerPlainSelect.getFromItem().getAlias() != null) alias =  innerPlainSelect.getFromItem().getAlias().getName().trim();
				
				// Suffixing the view alias keeps tables distinct when two views read the same
				// table: t in views v1 and v2 becomes t_v1 and t_v2. The false flag prints the
				// alias without the AS keyword.
				Alias newFromItemAlias = new Alias(alias+"_"+viewAlias,false);
				innerPlainSelect.getFromItem().setAlias(newFromItemAlias);
				
				// Later views' tables are appended as simple joins, which print as comma-separated
				// FROM items.
				if (!first) {
					Join firstJoin = new Join();
					firstJoin.setRightItem(innerPlainSelect.getFromItem());
					firstJoin.setSimple(true);
					newJoins.add(firstJoin);
				} else {
					plainSelect.setFromItem(innerPlainSelect.getFromItem());
				}
				
				// Each inner join must be over an aliased table. It is renamed to alias_viewAlias,
				// its ON condition is rewritten for the view alias, and it is appended with its
				// join type and ON condition intact.
				if (innerPlainSelect.getJoins() != null){
					for (Join j: innerPlainSelect.getJoins()){
						if (!(j.getRightItem() instanceof Table)) throw new RuntimeException("Please remove subqueries in the from of the views in order to optimize SQL.");
						if (j.getRightItem().getAlias() == null) throw new RuntimeException("Please use aliases in the from caluses in order to push from.");
						
						String jalias = j.getRightItem().toString().replace(".", "_");
						
						if (j.getRightItem().getAlias() != null) jalias =  j.getRightItem().getAlias().getName().trim();
						
						Alias newJFromItemAlias = new Alias(jalias+"_"+viewAlias,false);
						
						j.getRightItem().setAlias(newJFromItemAlias);
						
						if (j.getOnExpression() != null){
							WhereExpressionVisitor whereExpressionVisitor = new WhereExpressionVisitor(viewAlias);
							j.getOnExpression().accept(whereExpressionVisitor);
						}
						
						newJoins.add(j);
					}
				}
				List<SelectItem> selectItems = innerPlainSelect.getSelectItems();
				Map<String, Expression> selectedRenamings = new HashMap<String, Expression>();
				
				// Each item needs an alias when the view has joins; otherwise the printed
				// expression itself serves as the alias. Only for a single-table view is the
				// visitor given the new table alias.
				for (SelectItem si: selectItems){
					if (!(si instanceof SelectExpressionItem)) throw new RuntimeException("There cannot be * in the select of a PrimitiveView");
					SelectExpressionItem sei = (SelectExpressionItem) si;		
					
					Alias thisAlias = sei.getAlias();					
					
					if (thisAlias == null){
						if (innerPlainSelect.getJoins() != null) throw new RuntimeException("A view with joins must provide alias for the select item "+sei+" ad reference to the aliased table in order to push from.");
						thisAlias = new Alias(sei.getExpression().toString());
					}
					
					SelectExpressionVisitor selectExpressionVisitor = new SelectExpressionVisitor(thisAlias, viewAlias );
					
					
					if (innerPlainSelect.getJoins() == null) selectExpressionVisitor.setTableName(newFromItemAlias);
					sei.getExpression().accept(selectExpressionVisitor);
					
					// Items of the same view that produce the same key override each other, the
					// last one winning.
					selectedRenamings.putAll(selectExpressionVisitor.getMap()); 
				}
				// The inner WHERE is rewritten in place and handed to the caller, which ANDs it
				// into the outer WHERE.
				if (innerPlainSelect.getWhere() != null){
					WhereExpressionVisitor whereExpressionVisitor = new WhereExpressionVisitor(viewAlias);
					
    				if (innerPlainSelect.getJoins() == null) whereExpressionVisitor.setTableName(newFromItemAlias);
					
    				innerPlainSelect.getWhere().accept(whereExpressionVisitor);
    				
					innerWheres.add(innerPlainSelect.getWhere());
				}
				
				return selectedRenamings;
		 	} else {
		 		// A subselect that is not a plain select, such as a union, is kept whole, as a
		 		// comma join or as the outer FROM item.
		 		if (!first) {
					Join firstJoin = new Join();
					firstJoin.setRightItem(subSelect);
					firstJoin.setSimple(true);
					newJoins.add(firstJoin);
				} else {
					plainSelect.setFromItem(subSelect);
				}
		 	}
		 	return new LinkedHashMap<String, Expression>();
		} else {
				// Base tables or joins directly in the outer FROM are rejected; only aliased
				// subselects are accepted.
				throw new RuntimeException("There cannot be anything than a SubSelect in the FromItem, found "+firstView.getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns null when the view cannot be translated, after counting the reason in map or others;
	 * only non-Select SQL and errors outside the inner try reach the caller as exceptions. On
	 * success the assertion has a head over the view predicate and a body of table atoms, and
	 * vdefs gains a direct view definition for each table read.
	 */
	public static MappingAssertion createMappingAssertionFromSQL(PrimitiveView pv, SymbolManager sm, Connection connection, Set<ViewDefinition> vdefs) throws SQLException{
		
		// Head variables are lowercased to match the lowercased select aliases built by
		// getSelectAliases, which become the body variables.
		List<Term> terms = pv.getPViewHead().getHeadTermList().stream().map(t->sm.createVariable(t.getName().toLowerCase())).collect(Collectors.toList());
		
		Atom head = sm.createAtom(sm.createViewPredicate(pv.getPViewHead().getHeadName(),pv.getPViewHead().getHeadTermList().size()), terms, 1);
				
		String sql = pv.getSqlQuery();
		
		Statement statement = null;
		
		try {
			statement = CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new RuntimeException("Cannot parse sql query", e);
		}
		
		if (statement instanceof Select) {
			
			Select selectStatement = (Select) statement;
			
			SelectBody selectBody = selectStatement.getSelectBody();
			if (selectBody instanceof PlainSelect) {
				PlainSelect plainSelect = (PlainSelect) selectBody;
				// Each unsupported clause prints its label, increments its count (null meaning a
				// first occurrence becomes 1) and gives up on the view.
				if (plainSelect.getGroupByColumnReferences() != null) {System.out.println("plainSelect.getGroupByColumnReferences()"); Integer count = map.get("plainSelect.getGroupByColumnReferences()"); map.put("plainSelect.getGroupByColumnReferences()",(count == null?1:count+1)); return null; }
				if (plainSelect.getHaving() != null) {System.out.println("plainSelect.getHaving()"); Integer count = map.get("plainSelect.getHaving()"); map.put("plainSelect.getHaving()",(count == null?1:count+1)); return null; }
				if (plainSelect.getInto() != null) {System.out.println("plainSelect.getInto()"); Integer count = map.get("plainSelect.getInto()"); map.put("plainSelect.getInto()",(count == null?1:count+1)); return null; }
				if (plainSelect.getOrderByElements() != null) {System.out.println("plainSelect.getOrderByElements()"); Integer count = map.get("plainSelect.getOrderByElements()"); map.put("plainSelect.getOrderByElements()",(count == null?1:count+1)); return null; }
				if (plainSelect.getTop() != null) {System.out.println("plainSelect.getTop()"); Integer count = map.get("plainSelect.getTop()"); map.put("plainSelect.getTop()",(count == null?1:count+1)); return null; }
				if (plainSelect.getOracleHierarchical() != null) {System.out.println("plainSelect.getOracleHierarchical()"); Integer count = map.get("plainSelect.getOracleHierarchical()"); map.put("plainSelect.getOracleHierarchical()",(count == null?1:count+1)); return null; }
				
				
				try {
					
					List<SelectItem> selectItems = plainSelect.getSelectItems();
					
					
					// The visitor uses the connection to collect, for each table in FROM, the list
					// of its column names.
					FromItemTablesVisitor fromItemVisitor = new FromItemTablesVisitor(connection);
						
					plainSelect.getFromItem().accept(fromItemVisitor);
					
					if (plainSelect.getJoins() != null) 
						for (Join j: plainSelect.getJoins()) if (j.isSimple()) j.getRightItem().accept(fromItemVisitor); else{System.out.println("notSimpleJoin"); Integer count = map.get("notSimpleJoin"); map.put("notSimpleJoin",(count == null?1:count+1)); return null;}
														
					Map<Table,List<String>> tablesSignature = fromItemVisitor.getTablesSignature(); 
					
					Map<String,Term> constantAliases = new HashMap<String,Term>();
					
					// Maps lowercased qualified column names to lowercased aliases, and fills
					// constantAliases with aliased literal items.
					Map<String,String> selectAliases = getSelectAliases(selectItems,constantAliases,sm);
					
					// Constants are placed straight into the head, since they have no table column
					// to bind them in the body.
					if (constantAliases.size()!=0) head = putConstantInHead(head,constantAliases, sm);
					
					List<Atom> body = buildBodyWithoutWhere(selectAliases,tablesSignature, sm);
					
					// The visitor works on the body built so far; its result is read back only
					// when there is a WHERE, otherwise the body without conditions is used.
					BuildAtomExpressionVisitor expressionVisitor = new BuildAtomExpressionVisitor(selectAliases,tablesSignature,body,sm);
					
					if (plainSelect.getWhere() != null ){					
					 	plainSelect.getWhere().accept(expressionVisitor);
					 	body = expressionVisitor.getBody(); 
					} 
					
					MappingAssertion mass = sm.createMappingAssertion(head, body);
					
					vdefs.addAll(createViewDefinitionsForTables(tablesSignature,sm,connection));
					
					return mass;
					
				} catch (RuntimeException e) {
					// The text after ", found " becomes the count key: a message "... found
					// SubJoin" adds one to map["SubJoin"]. A null message is concatenated as
					// "null", and every such failure falls through to return null.
					Pattern p = Pattern.compile(", found (.*)");
					Matcher m = p.matcher(""+e.getMessage());
					if (!m.find()){
						System.out.println(e.getMessage());
						others++;
						
					}else {
						Integer count = map.get(m.group(1) );
						map.put(m.group(1),(count == null?1:count+1));
						System.out.println(e.getMessage());
						
					}
					
				}
			}else {
			  // A union or other non-plain body is counted and yields null instead of throwing.
			  Integer count = map.get("notPlainSelect");
			  map.put("notPlainSelect",(count == null?1:count+1));
			  System.out.println("notPlainSelect");
			  return null;
			}
		} else throw new RuntimeException("Only Select queries allowed in the views definition!");
		
		return null;
	}

	/**
	 * Head terms whose printed form equals a constant alias are swapped for that constant term;
	 * the others are kept. Example: constants {k: 5} and head V(x, k) give V(x, 5), with the
	 * predicate and type kept.
	 */
	private static Atom putConstantInHead(Atom head,
			Map<String, Term> constantAliases,
			SymbolManager sm) {
		List<Term> terms = new LinkedList<Term>();
		for (Term t: head.getTerms()){
			if (constantAliases.containsKey(t.toString())) terms.add(constantAliases.get(t.toString()));
			else terms.add(t);
		}
		return sm.createAtom(head.getPredicate(), terms, head.getType());
	}

	/**
	 * One atom per table, on a predicate named by the table's full name with one argument per
	 * signature column. Each column gets the select alias found under its bare name, else under
	 * "tableAlias.column", else a variable named "prefix.column". Example: table
	 * characters_db.characters alias c, columns [id_ch, name], aliases {"c.name": "x"} give terms
	 * [c.id_ch, x].
	 */
	private static List<Atom> buildBodyWithoutWhere(
			Map<String,String> selectAliases,
			Map<Table, List<String>> tablesSignature, SymbolManager sm) {
		List<Atom> body = new LinkedList<Atom>();
		for (Iterator<Table> it = tablesSignature.keySet().iterator(); it.hasNext();){
			Table t = it.next();
			Predicate p = sm.createViewPredicate(t.getFullyQualifiedName(), tablesSignature.get(t).size());
			List<Term> terms = new LinkedList<Term>();
			for (String s: tablesSignature.get(t)){
				if (selectAliases.containsKey(s)) { terms.add(sm.createVariable(selectAliases.get(s)));continue;}
				if (t.getAlias() != null && selectAliases.containsKey(t.getAlias().getName().trim()+"."+s)){ terms.add(sm.createVariable((selectAliases.get(t.getAlias().getName().trim()+"."+s)))); continue;}
				// Unselected columns get variables prefixed by their table alias or name, so
				// columns of different tables do not share a variable unless the WHERE visitor
				// later joins them.
				String pref = (t.getAlias() != null?t.getAlias().getName():t.getFullyQualifiedName());
				terms.add(sm.createVariable(pref+"."+s));	
				
			}
			Atom a = sm.createAtom(p, terms, 1);
			body.add(a);
		}
		return body;
	}



	/**
	 * Column items without an alias and literals without an alias add nothing. Aliased numeric and
	 * string literals become constant terms typed xsd:long and xsd:string. Any other expression
	 * throws; its message prints the Class object, so the count key starts with "class ".
	 */
	private static Map<String,String> getSelectAliases(
			List<SelectItem> selectItems,
			Map<String,Term> constantAliases,
			SymbolManager sm
			) {
		Map<String,String> selectAliases = new HashMap<String,String>();
		
		for (SelectItem si: selectItems){
			if (!(si instanceof SelectExpressionItem)) throw new RuntimeException("Cannot put * in the select of a view, please provide columns names.");
			
			SelectExpressionItem sei = (SelectExpressionItem) si;
			
			if (sei.getExpression() instanceof Column){
				Column c = (Column) sei.getExpression();
				if (sei.getAlias() != null) {
					String alias = sei.getAlias().getName().trim();
					// Keys are qualified as written in the select, e.g. "c.name", and lowercased
					// along with the alias.
					selectAliases.put(c.getFullyQualifiedName().toLowerCase(), alias.toLowerCase());
				}
			} else if (sei.getExpression() instanceof LongValue ){
				LongValue lv = (LongValue) sei.getExpression();
				if (sei.getAlias() != null) {
					String alias = sei.getAlias().getName().trim();
					constantAliases.put(alias.toLowerCase(), sm.createFunctionTerm(sm.createConstantFunction(lv.getStringValue()), new LinkedList<Term>(),"xsd:long"));
				}
			} else if (sei.getExpression() instanceof StringValue ){
				StringValue lv = (StringValue) sei.getExpression();
				if (sei.getAlias() != null) {
					String alias = sei.getAlias().getName().trim();
					constantAliases.put(alias.toLowerCase(), sm.createFunctionTerm(sm.createConstantFunction(lv.getValue()), new LinkedList<Term>(),"xsd:string"));
				}
			} else {
				throw new RuntimeException("Cannot build body if there is something different from columns in the select, found " + sei.getExpression().getClass());
			}
		}
			
			return selectAliases;
	}
	
	/**
	 * For each table, builds a definition whose SQL selects every signature column: [id_ch, name]
	 * on characters_db.characters gives "SELECT id_ch, name FROM characters_db.characters". The
	 * predicate name and arity equal those of the body atoms, so both refer to the same predicate.
	 */
	private static List<ViewDefinition> createViewDefinitionsForTables(Map<Table, List<String>> tablesSignature, SymbolManager sm, Connection connection){
		List<ViewDefinition> vdefs = new LinkedList<ViewDefinition>();
		for (Table t: tablesSignature.keySet()){
			List<String> terms = tablesSignature.get(t);
			String sql = "SELECT "+terms.toString().replace("[", "").replace("]", "")+" FROM "+t.getFullyQualifiedName();
			
			ViewDefinition vd = sm.createDirectViewDefinition(sm.createViewPredicate(t.getFullyQualifiedName(), terms.size()), terms, sql);
			
			vdefs.add(vd);
		}
		return vdefs;
		
	}
	
	/**
	 * Translates two hand-built views, unfolds a query over them with RCUnfolder, and prints the
	 * SQL obtained from the table-level definitions collected in vdefs.
	 */
	public static void main2(String[] args) throws Exception {
		String mapppath = "C:\\Users\\devuser\\Desktop\\specifiche\\comics-template\\super-heroes-mappings-template.xml";
		String tboxpath = "C:\\Users\\devuser\\Desktop\\specifiche\\comics-template\\super-heroes-ontology-II.owl";
		
		MastroOWLParser.getTBox(DomainFactory.getFactory(), tboxpath, null, null, null);
		
		AbstractDataSourceManager manager = MappingNSParser.getDataSourceManager(mapppath);
		SymbolManager sm = SymbolManager.getSymbolManager("etst");
		
				
		// A two-table comma join with the join condition in WHERE; c.id_ch has no alias, so it
		// adds no select alias and keeps a table-prefixed variable.
		String sql = "select c.id_ch,c.name as x from characters_db.characters as c,characters_db.abilities as a where c.id_ch = a.id_ch";
		List<ITerm> terms = new LinkedList<ITerm>();
		terms.add(DomainFactory.getFactory().getVariable("x"));
		PrimitiveView pv = new PrimitiveView(new PViewHead("V1", terms ), sql ); 
		
		String sql1 = "select superpower as x, ability_name as y from characters_db.abilities";
		List<ITerm> terms1 = new LinkedList<ITerm>();
		terms1.add(DomainFactory.getFactory().getVariable("x"));
		terms1.add(DomainFactory.getFactory().getVariable("y"));
		PrimitiveView pv1 = new PrimitiveView(new PViewHead("V2", terms1 ), sql1 );
		
		Set<ViewDefinition> vdefs = new HashSet<ViewDefinition>();
		
		MappingAssertion mass1 = createMappingAssertionFromSQL(pv, sm, manager.getConnection(),vdefs);
		MappingAssertion mass2 = createMappingAssertionFromSQL(pv1, sm, manager.getConnection(),vdefs);
		
		
		List<MappingAssertion> mappingAssertions = new LinkedList<MappingAssertion>();
		
		mappingAssertions.add(mass1);
		mappingAssertions.add(mass2);
		
		Parser p = new Parser(sm);
		// V2 is used with its arguments swapped, so x of the query binds V2's second column.
		Query q = p.parseViewQuery("Q(x,y) :- V1(x), V2(y,x)");
		
		List<Query> listunf = new LinkedList<Query>();
		RCUnfolder unf = new RCUnfolder(sm,listunf);
	
		Query unfolded = unf.unfoldTableAtom(q);
		
		List<ViewDefinition> lista = new LinkedList<ViewDefinition>();
		lista.addAll(vdefs);
		
		System.out.println(unfolded.toSQL(lista, sm,manager));

	}
	
	/**
	 * Translates a single-table view whose WHERE holds an inequality and an IN list, then unfolds
	 * and prints the SQL of a one-atom query.
	 */
	public static void main1(String[] args) throws Exception {
		String mapppath = "C:\\Users\\devuser\\Desktop\\specifiche\\comics-template\\super-heroes-mappings-template.xml";
		String tboxpath = "C:\\Users\\devuser\\Desktop\\specifiche\\comics-template\\super-heroes-ontology-II.owl";
		
		MastroOWLParser.getTBox(DomainFactory.getFactory(), tboxpath, null, null, null);
		
		AbstractDataSourceManager manager = MappingNSParser.getDataSourceManager(mapppath);
		
		SymbolManager sm = SymbolManager.getSymbolManager("etst");
				
		String sql = "select id_ch, name as x from characters_db.characters c where c.species != 'Human' and name in ('ciccio','ciccia','cioccio') ";
		List<ITerm> terms = new LinkedList<ITerm>();
		terms.add(DomainFactory.getFactory().getVariable("x"));
		PrimitiveView pv = new PrimitiveView(new PViewHead("V1", terms ), sql );
		
		Set<ViewDefinition> vdefs = new HashSet<ViewDefinition>();
		
		MappingAssertion mass1 = createMappingAssertionFromSQL(pv, sm, manager.getConnection(), vdefs);
		
		List<MappingAssertion> mappingAssertions = new LinkedList<MappingAssertion>();
		
		mappingAssertions.add(mass1);

		
		Parser p = new Parser(sm);
		Query q = p.parseViewQuery("Q(x) :- V1(x)");
		
		List<Query> listunf = new LinkedList<Query>();
		RCUnfolder unf = new RCUnfolder(sm,listunf);

		Query unfolded = unf.unfoldTableAtom(q);
		
		List<ViewDefinition> lista = new LinkedList<ViewDefinition>();
		
		lista.addAll(vdefs);
		
		System.out.println(unfolded.toSQL(lista, sm,manager));
				
	}

	/**
	 * Translates every primitive view of a mapping file, tallying successes and nulls, then prints
	 * the SQL of one query twice, before and after unfolding, and finally the failure counters.
	 */
	public static void main4(String[] args) throws Exception {
		String mapppath = "C:\\Users\\devuser\\Desktop\\specifiche\\customer\\IRI\\mappings_2viste.xml";
		String tboxpath = "C:\\Users\\devuser\\Desktop\\specifiche\\customer\\IRI\\tbox.owl";
		
		
		ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(), tboxpath, null, null, null);
		
		AbstractDataSourceManager manager = MappingNSParser.getDataSourceManager(mapppath);
		
		SymbolManager sm = SymbolManager.getSymbolManager("etst");
						
		List<PrimitiveView> list = MappingNSParser.getPrimitiveViews(mapppath, tbox, manager);
		
		List<MappingAssertion> mappingAssertions = new LinkedList<MappingAssertion>();

		Set<ViewDefinition> vdefs = new HashSet<ViewDefinition>();
		
		
		int ok =0; int notok = 0;
		for (PrimitiveView pv: list){
			try {
			MappingAssertion mass = createMappingAssertionFromSQL(pv, sm, manager.getConnection(), vdefs);
			mappingAssertions.add(mass);
			// A null assertion means the view was rejected and already counted; an exception
			// caught below is printed and counted in neither ok nor notok.
			if (mass != null) {
				  ok++;
				System.out.println("---------------------->"+pv.getPViewHead().getHeadName());
			} else {
				 notok ++;
				System.out.println("---->"+pv.getPViewHead().getHeadName());
			} 
			} catch (RuntimeException e ){
				System.out.println(pv.getPViewHead().getHeadName());
				e.printStackTrace();
			}
		}
		
		Parser p = new Parser(sm);
		Query q = p.parseViewQuery("Q(ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_tipoVeicolo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_anno, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataDecorrenza, ma_167_M_codice_fiscale_2_codice_fiscale) :- SoggettoNonContribuenteV(ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_veicolo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataDecorrenza, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_contribuente, ma_167_M_codice_fiscale_2_codice_fiscale, ma_167_M_codice_fiscale_2_partita_iva, ma_167_M_codice_fiscale_2_regione, ma_167_M_codice_fiscale_2_ruolo, ma_167_M_codice_fiscale_2_stato_fiscale, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataScadenza, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_sec), PosizioneTributariaV(ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_veicolo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_anno, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_regione, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataDecorrenza, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataScadenza, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataTerminePagamento, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_storico, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_causalePagamento, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataEvento, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_eventoPeriodo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_sospensione, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_esigibile, AA000AA, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_tipoVeicolo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataImmatricolazione, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_telaio, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_categoria, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_uso, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_kw, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_euro, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_alimentazione, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_specialita, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_cilindrata, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_pesoComplessivo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_portata, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_assi, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_sospensionePneumatica, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_impianto, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_rimorchio, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_assiRimorchio, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_provincia, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_comune, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_contribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_cfContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_piContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_tipoContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_ruoloSoggettoContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_trattamentoContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_dataScadenzaContribuente, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_idIntestatario, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_cfIntestatario, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_piIntestatario, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_regioneAltroSoggetto, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_ruoloAltroSoggetto, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_importo, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_sec, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_versato, ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_saldo),IS_NOT_NULL(ma_179_M_ruolo_soggetto_in_applicazione_di_bollo_auto_1_contribuente)");
		
		MastroUnfolderFactory muf = new MastroUnfolderFactory(sm);
		
		// The first printout uses these view-level definitions; the second, after unfolding, uses
		// the table-level definitions gathered in vdefs.
		List<ViewDefinition> vds = list.stream().map(pv->muf.translatePrimitiveView(pv)).collect(Collectors.toList());
		
		System.out.println("***********************************");
		System.out.println("***********************************");
		System.out.println(q.toSQL(vds, sm, manager));
		
		List<Query> listunf = new LinkedList<Query>();
		
		RCUnfolder unf = new RCUnfolder(sm,listunf);
		
		q = unf.unfoldTableAtom(q);
		
		List<ViewDefinition> lista = new LinkedList<ViewDefinition>();
		lista.addAll(vdefs);
		
		System.out.println("***********************************");
		System.out.println("***********************************");
		System.out.println(q.toSQL(lista, sm, manager));
		
		
		
		System.out.println("CAN BE OPTIMIZED: "+ok);
		System.out.println("CANNOT BE OPTIMIZED: "+notok);
		System.out.println("REASON WHY THEY CANNOT BE OPTIMIZED:");
		// The counters are static, so they include rejections from any earlier calls in the same
		// run.
		System.out.println(map);
		System.out.println("WHERE TYPES: "+map.size());
		// Total of all counted rejections in map; failures counted in others are printed
		// separately.
		System.out.println("ALL WHERE COUNT: "+map.values().stream().collect(Collectors.summingInt(i -> i)));
		System.out.println("OTHERS: "+others);
}
}
