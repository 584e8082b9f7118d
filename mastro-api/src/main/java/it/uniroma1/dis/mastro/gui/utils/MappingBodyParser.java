/*
 * Pulls apart SQL SELECT text taken from mapping bodies, using regular expressions and a
 * parenthesis counter instead of a full SQL parser. The clause splitters getTargetList,
 * getOuterFrom and getOuterWhere cut the text at each FROM or WHERE keyword, then glue the pieces
 * back together until the parentheses balance, so keywords inside nested subqueries stay inside
 * their clause. The table helpers isolate the text after each FROM, split it on commas and JOIN,
 * and keep table names with or without schema prefixes and aliases. The target-list helpers split
 * the select list on commas, rejoin items that were cut inside function calls, and map column
 * names, aliases and table qualifiers to each other; getContainingTable combines them to resolve a
 * name. The constructor is the only code that fills the instance fields, and validBody checks a
 * body by running it on a database connection.
 */
package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Almost every helper is static and works on plain strings. An instance holds the three clause
 * strings computed once from a mapping body, and validBody is its one other instance method.
 */
public class MappingBodyParser {

	/**
	 * Select list of the mapping body as returned by getTargetList, beginning with the SELECT
	 * keyword.
	 */
	private String targetList;
	/**
	 * Outer FROM clause of the body including the FROM keyword, or an empty string when
	 * getOuterFrom finds none at the outer level.
	 */
	private String fromClause;
	/**
	 * Outer WHERE clause of the body as returned by getOuterWhere, or an empty string when the
	 * body has none at the outer level.
	 */
	private String whereClause;

	/**
	 * Each field is computed independently from the same body string; nothing here runs the query.
	 */
	public MappingBodyParser(GeneralGAVMapping map) {
		// getTargetList cleans the body first, so the select list reflects the normalized spacing
		// and keyword case.
		targetList = getTargetList(map.getBody());
		// getOuterFrom works on the raw body, and its keyword split needs FROM between single
		// spaces, so a FROM next to a tab or newline is not seen here.
		fromClause = getOuterFrom(map.getBody());
		// Like getOuterFrom, this works on the raw body and only sees a WHERE written between
		// single spaces.
		whereClause = getOuterWhere(map.getBody());
	}

	/**
	 * Normalizes query text so the other parsers can split on fixed strings such as " FROM " and "
	 * WHERE ". The steps run in a fixed order, and several depend on the ones before them.
	 */
	private static String queryClean(String input) {
		String query = input;
		query = query.trim();
		// Tabs become spaces before comments are stripped, so a tab right after "--" turns into
		// the "-- " marker the next pattern looks for.
		query = query.replaceAll("\t", " ");
		// Line comments are removed while newlines still exist; after the whitespace collapse
		// below, ".*" would run to the end of the whole query instead of the end of the line.
		query = query.replaceAll("-- .*(\n|$)", "");
		// Every whitespace run, newlines included, becomes one space, so the later patterns can
		// match on single spaces.
		query = query.replaceAll("\\s+", " ");
		// A SELECT in any case becomes uppercase when a comma follows it later on; the lazy
		// capture up to the first comma is put back unchanged.
		query = query.replaceAll("[Ss][Ee][Ll][Ee][Cc][Tt] (.*?,)", "SELECT $1");
		// Covers select lists made only of non-word characters: "select * from t" becomes "SELECT
		// * FROM t".
		query = query.replaceAll("[Ss][Ee][Ll][Ee][Cc][Tt] (\\W+) [Ff][Rr][Oo][Mm] ", "SELECT $1 FROM ");
		// Uppercases FROM in the positions this pattern and the next two cover; getTargetList
		// splits on the exact string " FROM ", so it relies on these rewrites.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*,)", " FROM $1");
		// The greedy capture runs to the end of the text, so each call of this pattern rewrites
		// only the first " from " it finds.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*$)", " FROM $1");
		// The lazy capture stops at the nearest " where ", so a FROM followed later by a WHERE is
		// rewritten together with the text up to that WHERE.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*? [Ww][Hh][Ee][Rr][Ee] )", " FROM $1");
		// A " where " between spaces becomes " WHERE "; the empty lazy capture leaves the
		// following text untouched.
		query = query.replaceAll(" [Ww][Hh][Ee][Rr][Ee] (.*?)", " WHERE $1");
		// Block comments are removed only after the whitespace collapse, because "." does not
		// match a newline and a comment spanning lines would otherwise survive.
		query = query.replaceAll("/\\*.*?\\*/", "");
		// " ," becomes "," so a comma split leaves no trailing space on the item before the comma.
		query = query.replace(" ,", ",");
		query = query.replace("( ", "(");
		query = query.replace(" )", ")");
		// After this step a subquery item begins directly with "(" once the text is split on
		// commas, which getTablesOrAliasIfPresentFromFromClause tests for.
		query = query.replace(", (", ",(");
		return query;
	}

	/**
	 * True when the text has as many "(" as ")" and is not empty. Bracket order is not checked, so
	 * "a)(b" counts as balanced, while "" does not. The callers rely on the empty case being
	 * false: their regrouping loops start from an empty string and are entered only because of it.
	 */
	private static boolean isBalanced(String subQ) {
		int count = 0;

		for (int i = 0; i < subQ.length(); i++) {
			// Each character is tested with a regex on a one-character string; only literal
			// parentheses change the count.
			if (Character.toString(subQ.charAt(i)).matches("\\(")) {
				count++;
			} else if (Character.toString(subQ.charAt(i)).matches("\\)")) {
				count--;
			}
		}
		if (count == 0 && subQ.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the outer FROM clause of query without its outer WHERE, or an empty string when no
	 * FROM is found at the outer level. The keyword is matched in any case, but only between
	 * single spaces.
	 */
	public static String getOuterFrom(String query) {
		String outerFrom = "";
		// More than two pieces means FROM also appears inside a subquery, so the pieces must be
		// regrouped by parenthesis balance.
		String[] splittedQuery = query.split(" [F|f][R|r][O|o][M|m] ");
		if (splittedQuery.length > 2) {
			String tgt = "";
			String from = "";

			// Pieces are joined back with " FROM " until the collected text balances; that text is
			// the select list, and every later piece belongs to the FROM clause and its WHERE.
			// Example: "SELECT (SELECT max(b) FROM u) m FROM t" splits into "SELECT (SELECT
			// max(b)", "u) m" and "t"; balance is reached after the second piece, so the FROM part
			// becomes " FROM t".
			for (int i = 0; !isBalanced(tgt) && i < splittedQuery.length; i++) {
				tgt = tgt + " FROM " + splittedQuery[i];
				if (isBalanced(tgt)) {
					// The remaining pieces are re-prefixed with " FROM ", so in this branch the
					// result starts with a space and the uppercase keyword.
					for (int j = i + 1; j < splittedQuery.length; j++)
						from = from + " FROM " + splittedQuery[j];
					from.trim();
					break;
				}
			}
			// Drops the leading " FROM " that was added before the first piece.
			tgt = tgt.substring(6);
			tgt.trim();

			// When an outer WHERE exists, the FROM text is cut where that WHERE text last starts.
			// The search runs on a copy whose WHERE keyword was uppercased the same way
			// getOuterWhere does it, so the index matches the text it returned; the cut itself is
			// taken from the original string.
			if (!getOuterWhere(from).equals(""))
				outerFrom = (from.substring(0,
						from.replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2")
								.lastIndexOf(getOuterWhere(from))));
			else
				outerFrom = from;
		} else if (splittedQuery.length == 2 && isBalanced(splittedQuery[0])) {
			// Exactly two pieces with a balanced first piece means one outer FROM. Example:
			// "SELECT a FROM t WHERE x=1" gives the pieces "SELECT a" and "t WHERE x=1"; the outer
			// WHERE is "WHERE x=1", found at index 2, so the result is "FROM t " with a trailing
			// space.
			if (!getOuterWhere(splittedQuery[1]).equals("")) {
				outerFrom = "FROM " + (splittedQuery[1].substring(0,
						splittedQuery[1].replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2")
								.lastIndexOf(getOuterWhere(splittedQuery[1]))));
			} else
				outerFrom = "FROM " + splittedQuery[1];
		}
		// Any other shape, including no FROM at all or an unbalanced select list in the two-piece
		// case, leaves the empty string.
		return outerFrom;
	}

	/**
	 * Returns an HashSet<String[]> of tables/aliases couples present in the body of query. Supports aliases both as "table.column" and "table AS alias" syntax.
	 * 
	 * @param body - the query to be analyzed
	 * @return the HashSet<String[]> containing the lists of alias and the relative table for each alias present in the in the query parametrized
	 */
	public static HashSet<String[]> getTablesAndAliases(String body) {
		// the result
		HashSet<String[]> tablesList = new HashSet<String[]>();
		// the from body
		body = body.replaceAll("\n", "");
		// split others than FROM
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?([W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");
		// The split pattern matches each " FROM ..." stretch up to the nearest WHERE plus one
		// following character, a ")", or the end of the text, and the split returns what lies
		// between those stretches. Removing those pieces from body leaves only the FROM stretches,
		// concatenated.
		for (String part : otherThanFroms) {
			body = body.replace(part, "");
		}
		// split all the FROM
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");
		// create the FROM array
		String[] froms = new String[from.length - 1];
		// Element 0 is the text before the first FROM and is skipped; a body with no FROM leaves a
		// single empty element, so froms is empty and the result is an empty set.
		for (int i = 0; i < froms.length; i++) {
			froms[i] = from[i + 1];
		}
		int i = 0;
		// remove WHERE conditions
		for (String part : froms) {
			// Each stretch ends with WHERE and the one character the split pattern took after it,
			// so WHERE and everything after it are cut off here. Example: "SELECT a FROM s.T x
			// WHERE x.k=1" leaves the stretch "s.T x WHERE x", which becomes "s.T x".
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s+.*$", "");
			i++;
		}
		// The for-each below reads the array elements as the previous loop stored them, so each
		// part already lacks its WHERE tail.
		i = 0;
		// remove WHERE conditions
		for (String part : froms) {
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s+.*$", "");
			// Items of one FROM clause are separated by commas, with any spaces around the commas
			// absorbed by the split.
			String[] tabs = part.split("\\s*,\\s*");
			for (String table : tabs) {
				System.out.println(table);
				// A join item has the form "table alias [words] JOIN table alias ON ...", each
				// alias optionally after AS and each table optionally dotted.
				if (table.matches("(\\w+.)*\\w+\\s+([A|a][S|s]\\s+)*\\w+\\s+(\\w+\\s+)*[J|j][O|o][I|i][N|n]\\s+(\\w+.)*\\w+\\s+([A|a][S|s]\\s+)*\\w+(\\s+[O|o][N|n]\\s+.*$)")) { // if it is a join
					// Example: "s.A x JOIN s.B y ON x.k=y.k" splits into "s.A", "x", "JOIN",
					// "s.B", "y", "ON" and so on. Index 1 is the first alias; the second table is
					// the word that follows JOIN.
					String[] nameAndAlias = table.split("\\s+([A|a]+[S|s]+\\s+)*");
					// Keeps only the text after the last dot, so "s.A" becomes "A"; the other
					// array elements, including JOIN, ON and the words of the condition, stay in
					// the stored array.
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length - 1];
					// The second table is the first word after JOIN; it is stored with an empty
					// alias, so "s.A x JOIN s.B y ON x.k=y.k" also adds {"B", ""}.
					String secondTable = table.split("\\s+[J|j][O|o][I|i][N|n]\\s+")[1].split("\\s+")[0];
					String[] second = { secondTable.split("\\.")[secondTable.split("\\.").length - 1], "" };
					// HashSet compares arrays by identity, so two pairs with equal contents are
					// both kept.
					tablesList.add(nameAndAlias);
					tablesList.add(second);
				} else {// if it is not a join
					// Splits on a space followed by an optional AS, so "s.T x" and "s.T AS x" both
					// give {"s.T", "x"} before the dot step, and a bare "s.T" gives a one-element
					// array.
					String[] nameAndAlias = table.split(" ([A|a][S|s]\\s+)*");
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length - 1];
					tablesList.add(nameAndAlias);
				}
			}
			i++;
		}
		// Each stored array holds the table name without schema prefix at index 0 and, when the
		// item has one, the alias at index 1.
		return tablesList;
	}

	/**
	 * Same FROM isolation as getTablesAndAliases, but each comma-separated item is stored as its
	 * space-separated words with the schema prefix kept: "s.T x" gives {"s.T", "x"}, and "s.T AS
	 * x" gives {"s.T", "AS", "x"}. Join items get no special handling.
	 */
	public static HashSet<String[]> getTablesAndAliasesWithFullyQualifiedTables(String body) {
		// the result
		HashSet<String[]> tablesList = new HashSet<String[]>();
		// the from body
		body = body.replaceAll("\n", "");
		// split others than FROM
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?([W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");
		for (String part : otherThanFroms) {
			body = body.replace(part, "");
		}
		// split all the FROM
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");
		// create the FROM array
		String[] froms = new String[from.length - 1];
		for (int i = 0; i < froms.length; i++) {
			froms[i] = from[i + 1];
		}
		int i = 0;
		// remove where conditions
		for (String part : froms) {
			// WHERE and everything after it are removed, as in getTablesAndAliases.
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e](\\s+.*)?$", "");
			i++;
		}
		i = 0;
		// remove where conditions from last table in from clause
		for (String part : froms) {
			// The for-each reads the parts as the previous loop stored them, with their WHERE
			// tails already removed.
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			String[] tabs = part.split("\\s*,\\s*");
			for (String table : tabs) {
				// The whole word array is stored, so its length depends on the item's form.
				String[] nameAndAlias = table.split(" ");
				tablesList.add(nameAndAlias);
			}
			i++;
		}
		return tablesList;
	}

	/**
	 * Returns an HashSet<String> containing the lists of table present in the body of query. Supports aliases both as "table.column" and "table AS alias" syntax.
	 * 
	 * @param body - the query to be analyzed
	 * @return the HashSet<String> containing the lists of table present in the body of query.
	 */
	public static HashSet<String> getTables(String body) {
		// the result
		HashSet<String> tablesList = new HashSet<String>();
		// the from body
		body = body.replaceAll("\n", "");
		// split others than FROM
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?([W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");
		for (String part : otherThanFroms) {
			body = body.replace(part, "");
		}
		// split all the FROM
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");
		// create the FROM array
		String[] froms = new String[from.length - 1];
		for (int i = 0; i < froms.length; i++) {
			froms[i] = from[i + 1];
		}
		int i = 0;
		// remove where conditions
		for (String part : froms) {
			// Only a WHERE at the very end, with nothing after it, is removed.
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			i++;
		}
		i = 0;
		// remove where conditions from last table in from clause
		for (String part : froms) {
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			String[] tabs = part.split("\\s*,\\s*");
			for (String table : tabs) {
				// An item of exactly the form "table AS alias", with AS in any case and the table
				// optionally dotted, keeps only the table name after its last dot.
				if (table.matches("\\s*(\\w+.)*\\w+ [A|a][S|s] \\w+")) { // Check if the table has the format "table AS alias"
					String[] nameAndAlias = table.split(" [A|a][S|s] ");
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length - 1];
					tablesList.add(nameAndAlias[0]);
				} else if (table.contains(" JOIN ") || table.contains(" JOIn ") || table.contains(" JOin ") || table.contains(" Join ")
						|| table.contains(" JOiN ") || table.contains(" joIN ") || table.contains(" jOin ") || table.contains(" JoIN ")
						|| table.contains(" jOiN ") || table.contains(" joIn ") || table.contains(" jOIN ") || table.contains(" jOIn ")
						|| table.contains(" joiN ") || table.contains(" JoiN ") || table.contains(" JoIn ") || table.contains(" join ")) {// if it is a join
					// The long contains chain above tests " join " between single spaces in all
					// sixteen letter casings. The ON condition is cut off first, then the text is
					// split at JOIN; from each side the first word is taken and its part after the
					// last dot kept, so "s.A x JOIN s.B y ON x.k=y.k" adds "A" and "B".
					String[] join = table.split("\\s+[O|o][N|n]\\s+");
					String[] tables = join[0].split("\\s+[J|j][O|o][I|i][N|n]\\s+");
					tables[0] = tables[0].split("\\s+")[0].split("\\.")[tables[0].split("\\.").length - 1];
					tables[1] = tables[1].split("\\s+")[0].split("\\.")[tables[1].split("\\.").length - 1];
					tablesList.add(tables[0]);
					tablesList.add(tables[1]);
				} else { // if it is not a join
					// Remaining items are "table alias" or a bare table; the first word, with its
					// schema prefix dropped, is the table name, and any later words are ignored.
					String[] nameAndAlias = table.split("\\s+([A|a][S|s]\\s+)*");
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length - 1];
					tablesList.add(nameAndAlias[0]);
				}
			}
			i++;
		}
		// A set of plain strings, so each table name appears once even if the query lists it
		// several times; names differing only in case stay separate.
		return tablesList;
	}

	/**
	 * Returns an HashSet<String> containing the lists of table present in the body of query. Supports aliases both as "table.column" and "table AS alias" syntax.
	 * 
	 * @param body - the query to be analyzed
	 * @return the HashSet<String> containing the lists of table present in the body of query.
	 */
	public static HashSet<String> getTablesFullyQualified(String body) {
		// the result
		HashSet<String> tablesList = new HashSet<String>();
		// the from body
		body = body.replaceAll("\n", "");
		// split others than FROM
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?([W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");
		for (String part : otherThanFroms) {
			body = body.replace(part, "");
		}
		// split all the FROM
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");
		// create the FROM array
		String[] froms = new String[from.length - 1];
		for (int i = 0; i < froms.length; i++) {
			froms[i] = from[i + 1];
		}
		int i = 0;
		// remove where conditions
		for (String part : froms) {
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			i++;
		}
		i = 0;
		// remove where conditions from last table in from clause
		for (String part : froms) {
			froms[i] = part.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			String[] tabs = part.split("\\s*,\\s*");
			for (String table : tabs) {
				// The first space-separated word of each item is taken as written, schema prefix
				// included, so "s.T x" adds "s.T"; for a join item only the table before JOIN is
				// added.
				String[] nameAndAlias = table.split(" ");
				tablesList.add(nameAndAlias[0]);
			}
			i++;
		}
		// As in getTables, names are deduplicated by string equality.
		return tablesList;
	}

	/**
	 * Returns the outer WHERE clause, beginning with the word WHERE, or an empty string when there
	 * is none. It mirrors getOuterFrom: the text is split at " WHERE " in any case between single
	 * spaces, and the pieces are regrouped by parenthesis balance.
	 */
	private static String getOuterWhere(String query) {
		String outerWhere = "";
		String[] splittedQuery = query.split(" [W|w][H|h][E|e][R|r][E|e] ");
		// Example of the regrouping: "(SELECT a FROM b WHERE c) t WHERE d" splits into "(SELECT a
		// FROM b", "c) t" and "d"; balance returns after the second piece, so the result is "
		// WHERE d".
		if (splittedQuery.length > 2) {
			String from = "";
			String where = "";

			for (int i = 0; !isBalanced(from) && i < splittedQuery.length; i++) {
				from = from + " WHERE " + splittedQuery[i];
				if (isBalanced(from)) {
					// All pieces after the balance point form the clause, each preceded by " WHERE
					// ", so a WHERE inside a later subquery stays within it: "t WHERE x IN (SELECT
					// y FROM u WHERE z=1)" gives " WHERE x IN (SELECT y FROM u WHERE z=1)".
					for (int j = i + 1; j < splittedQuery.length; j++)
						where = where + " WHERE " + splittedQuery[j];
					where.trim();
					break;
				}
			}
			// The result of this branch begins with a space, while that of the two-piece branch
			// below does not.
			outerWhere = where;
		} else if (splittedQuery.length == 2 && isBalanced(splittedQuery[0])) {
			// Two pieces with a balanced first piece means one outer WHERE. With an unbalanced
			// first piece the only WHERE is inside a subquery, and the result stays empty.
			outerWhere = "WHERE " + splittedQuery[1];
		}
		// The returned text has its WHERE keyword rewritten as uppercase; getOuterFrom applies the
		// same rewrite to its copy before searching for this text.
		return outerWhere.replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2");
	}

	/**
	 * Checks a query by preparing and running it on a connection obtained from dsm; the body
	 * counts as valid unless an SQLException is thrown.
	 */
	public boolean validBody(AbstractDataSourceManager dsm, String body, GeneralGAVMapping map) {

		boolean valid = true;

		try {
			Connection con = dsm.getConnection();

			// A failure while preparing the statement is an SQLException and makes the result
			// false.
			PreparedStatement ps = con.prepareStatement(body);

			try {
				// Running the query catches errors the driver reports only at execution; the
				// result set is closed at once without reading any rows.
				ps.executeQuery().close();
			} finally {
				// The finally block closes the statement whether or not execution failed; the
				// connection itself is not closed by this method.
				ps.close();
			}

		} catch (ClassNotFoundException e) {
			// A missing driver class or a DataLevelSQLError is printed but leaves valid true, so
			// these failures do not mark the body invalid.
			e.printStackTrace();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
			// Only an SQL error from preparing, executing or closing marks the body invalid.
			valid = false;
		}

		return valid;
	}

	public static List<String> getUsedTables(String query, List<String> tablesInDB) {
		List<String> usedTables = new LinkedList<>();

		return null;
	}

	/**
	 * Returns, for each FROM item, its alias when it has one, otherwise the table name after its
	 * last dot; a parenthesized subquery item yields its alias. Example: "FROM s.T x, (SELECT a, b
	 * FROM u) y, s.V" gives [x, y, V].
	 */
	public static LinkedList<String> getTablesOrAliasIfPresentFromFromClause(String fromClause) {
		// clean the from clause of "from" substring and del spaces
		fromClause = queryClean(fromClause);
		LinkedList<String> tablesList = new LinkedList<String>();
		// In the example, the cleaned text "FROM s.T x,(SELECT a, b FROM u) y, s.V" splits into
		// "FROM s.T x", "(SELECT a", " b FROM u) y" and " s.V"; the second and third pieces are
		// merged below.
		String[] fromClauseSplittedByCommas = fromClause.split(",");
		// Drops the first five characters, which must be "FROM " because queryClean has trimmed
		// the text; the input must begin with the keyword and no other text.
		fromClauseSplittedByCommas[0] = fromClauseSplittedByCommas[0].substring(5);
		String tmp = "";
		int lastAdd = 0;
		for (int i = 0; i < fromClauseSplittedByCommas.length; i++) {
			// check if we are managing a sub-query
			if ((fromClauseSplittedByCommas[i].matches("\\(.*") && !isBalanced(fromClauseSplittedByCommas[i])) || tmp != "") {
				if (fromClauseSplittedByCommas[i].matches("\\(.*")) {
					// lastAdd records which piece opened the subquery, so that piece is not
					// appended a second time below.
					lastAdd = i;
					tmp = tmp + fromClauseSplittedByCommas[i];
				}
				// Middle pieces of the subquery are appended without the comma that separated
				// them; the cleanup below keeps only the trailing word, so the missing commas do
				// not reach the result.
				if (!fromClauseSplittedByCommas[i].matches(".*\\) .*") && (i != lastAdd)) {
					tmp = tmp + fromClauseSplittedByCommas[i];
				}
				// The piece holding ") " closes the subquery: the collected text becomes one item
				// and tmp is reset.
				if (fromClauseSplittedByCommas[i].matches(".*\\) .*")) {
					if (i != lastAdd)
						tmp = tmp + fromClauseSplittedByCommas[i];
					tablesList.add(tmp);
					tmp = "";
				}
			} else
				tablesList.add(fromClauseSplittedByCommas[i]);

		}
		Iterator<String> iterator = tablesList.iterator();
		LinkedList<String> cleanedTablesList = new LinkedList<String>();
		while (iterator.hasNext()) {
			tmp = iterator.next().trim();
			// An item with several words ends in its alias, with or without AS before it, so the
			// last word is kept; a single word is a table name whose schema prefix is dropped.
			if (tmp.split(" ").length > 1)
				cleanedTablesList.add((tmp.split(" ")[tmp.split(" ").length - 1]));
			else
				cleanedTablesList.add((tmp.split("\\.")[tmp.split("\\.").length - 1]));
		}
		// The list keeps FROM order and may contain duplicates.
		return cleanedTablesList;
	}

	/**
	 * Runs getTablesAndAliases over a fixed list of sample query bodies and prints each body, the
	 * first element of each table/alias pair, and the total number of pairs collected.
	 */
	public static void main(String[] args) {
		String[] arr = {
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t        M.TEXT_GMUT_CODI_PARTIT AS codice_partitario, \t\t        V.TEXT_GVAL_SIGLA_VALUTA AS divisa_alla_nascita, \t\t        M.NUME_GMUT_DURATA AS durata_alla_nascita,\t\t\t\tM.DATA_GMUT_DATA_STIP AS data_stipula,\t\t\t\tM.DATA_GMUT_DATA_SCAD AS data_scadenza,\t\t\t\tM.IMPO_GMUT_IMPO_NOM_CVAL AS capitale_in_euro\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GVAL_VALUTA] V\t\twhere M.FK_GMUT_GVAL_ID=V.CODI_GVAL_ID and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, O.CODI_PROGR_OPERATORE AS K_mutuante, M.FK_GMUT_GELO_ID AS ente_locale\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('B','D')\t\t      and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t  and\t\t\t  not exists (Select *\t\t                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, O.CODI_PROGR_OPERATORE AS K_mutuante, M.FK_GMUT_GELO_ID AS ente_locale\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M,\n [CEAM].[dbo].[D_Operatori_Gesop] O\n\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t      and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t  and\t\t\t  not exists (Select *\t\t                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\n\t\t                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM AS importo\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M\t\t where M.FK_GMUT_GSTA_ID_STATO='09' \t\t       and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t   and M.FK_GMUT_GVAL_ID not in (1,15)\t\t\t   and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM_CVAL AS importo\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M\t\t where M.FK_GMUT_GSTA_ID_STATO='09' \t\t       and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t   and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM AS importo\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M\t\t where M.FK_GMUT_GSTA_ID_STATO='09' \t\t       and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t   and M.FK_GMUT_GVAL_ID =15\t\t\t   and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       O.CODI_PROGR_OPERATORE AS K_mutuante, \t\t       MC.FK_GMCO_GELO_ID AS ente_locale\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('B','D')\t\t      and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID\t\t\t  and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       O.CODI_PROGR_OPERATORE AS K_mutuante, \t\t       MC.FK_GMCO_GELO_ID AS ente_locale\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t      and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID\t\t\t  and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t(MC.IMPO_GMCO_IMPO_NOM_COND_CVAL/M.IMPO_GMUT_IMPO_NOM_CVAL)*M.IMPO_GMUT_IMPO_NOM AS importo, \t\tMC.FK_GMCO_GELO_ID As ente_locale\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t where M.FK_GMUT_GSTA_ID_STATO='09' \t\t       and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t   and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, (MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM)*M.IMPO_GMUT_IMPO_NOM AS importo, MC.FK_GMCO_GELO_ID As ente_locale\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t where M.FK_GMUT_GSTA_ID_STATO='09' \t\t       and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t\t   and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID\t\t\t   and M.FK_GMUT_GVAL_ID=15\t\t",
				"SELECT CODI_GMUT_OPE_GESOP as K_MUTUANTE, SEQU_GMUT_ID as K_MUTUO\t\tFROM CEAM.dbo.D_GMUT_MUTUO",
				"SELECT M.SEQU_GMUT_ID as K_mutuo, M.FK_GMUT_GELO_ID AS ente_locale, 1 AS percentuale\t\tFROM CEAM.dbo.D_GMUT_MUTUO M\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' and\t\t\t  not exists (Select *\t\t                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID as K_mutuo, \t\t       MC.FK_GMCO_GELO_ID AS ente_locale,\t\t       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS percentuale \t\tFROM CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t   \t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID \t\t\t  and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT M.SEQU_GMUT_ID as K_mutuo, \t\t       MC.FK_GMCO_GELO_ID AS ente_locale\t\tFROM CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t   \t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID \t\t\t  \t\t\t  and MC.FLAG_GMCO_INDIC_CAPOF_SN ='S'\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo\t\t  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t      and M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o'\t\t ",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.FK_GMUT_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   1 AS quota\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' and\t\t\t  not exists (Select *\t\t                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.FK_GMUT_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   1 AS quota\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_Operatori_Gesop O\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' \t\t\t  and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE \t\t\t  and O.CODI_TIPO_ISTITUTO in ('A','C') \t\t      and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       MC.FK_GMCO_GELO_ID AS ente_locale,\t\t       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore      \t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere  M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' \t\t\t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID \t\t\t  and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT distinct M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t       1 AS quota_creditore\t   \t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere  M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' \t\t\t  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID \t\t\t  and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       MC.FK_GMCO_GELO_ID AS ente_locale,\t\t       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_Operatori_Gesop O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere  M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' \t\t      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE \t\t      and O.CODI_TIPO_ISTITUTO in ('A','C') \t\t      and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID \t\t      and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.FK_GMUT_GIEM_ID AS K_mutuante,\t\t       1 AS quota_creditore\t\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\twhere M.FK_GMUT_GSTA_ID_STATO='09' \t\t      and M.FK_GMUT_GSTA_ID_TP_STATO='o' \t\t      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE \t\t      and O.CODI_TIPO_ISTITUTO in ('A','C') \t\t      and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\tP.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t       M.FK_GMUT_GVAL_ID =1\t\t      and not exists (Select * \t\t                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and\t\t                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\tP.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t       M.FK_GMUT_GVAL_ID =15\t\t      and not exists (Select * \t\t                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and\t\t                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\tP.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t       M.FK_GMUT_GVAL_ID not in (1,15)\t\t      and not exists (Select * \t\t                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and\t\t                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\tP.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t       M.FK_GMUT_GVAL_ID=1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t      and not exists (Select * \t\t                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and\t\t                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\tP.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t       M.FK_GMUT_GVAL_ID=15 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t      and not exists (Select * \t\t                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and\t\t                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
				" SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.DATA_GMUT_DATA_STIP AS data_stipula, \t\tcast(DATEADD(DAY,-1,P.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_scadenza\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1\t\t",
				" SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.DATA_GMUT_DATA_STIP AS data_stipula, \t\tcast(DATEADD(DAY,-1,P.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_scadenza\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      P.NUME_GPAM_ID_NUM_RATA=1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C') \t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.IMPO_GMUT_IMPO_NOM AS capitale_nominale\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =15\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.IMPO_GMUT_IMPO_NOM AS capitale_nominale\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =1\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.IMPO_GMUT_IMPO_NOM AS capitale_nominale\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID not in (1,15)\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.IMPO_GMUT_IMPO_NOM AS capitale_nominale\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =15 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\tM.IMPO_GMUT_IMPO_NOM AS capitale_nominale\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t",
				"SELECT P1.FK_GPAM_GMUT_ID AS K_mutuo, P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       cast(P1.DATA_GPAM_DATA_SCAD_RATA AS DATE) AS data_inizio,\t\t       cast(DATEADD(DAY,-1,P2.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_fine\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2\t\twhere P1.FK_GPAM_GMUT_ID=P2.FK_GPAM_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 ",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       cast(P1.DATA_GPAM_DATA_SCAD_RATA AS DATE) AS data_inizio,\t\t       cast(DATEADD(DAY,-1,P2.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_fine\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 \t\t\t  and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t\t  ",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      M.FK_GMUT_GVAL_ID =1 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      M.FK_GMUT_GVAL_ID =15 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      M.FK_GMUT_GVAL_ID not in (1,15) and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      M.FK_GMUT_GVAL_ID =1 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\t       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, \t\t     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and\t\t      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and \t\t      M.FK_GMUT_GVAL_ID =15 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.FK_GMUT_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\t\t   1 AS quota\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       M.FK_GMUT_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\t\t   1 AS quota\t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t\t  and not exists (Select *\t\t                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC\t\t                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       MC.FK_GMCO_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\t       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore,\t\t       1 AS quota_creditore\t   \t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P\t\twhere MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\tand P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo,\t\t       MC.FK_GMCO_GELO_ID AS ente_locale,\t\t       M.CODI_GMUT_OPE_GESOP AS K_mutuante,\t\t\t   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, \t\t       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore,\t\t       1 AS quota_creditore\t   \t\tFROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC, \t\t     CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, [CEAM].[dbo].[D_Operatori_Gesop] O\t\twhere MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\tand P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\tand M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t",
				"select MT.FK_GMTS_GMUT_ID AS K_mutuo,\t\t       P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano,\t\t       MT.NUME_GMTS_ID_DARATA AS da_rata,\t\t       MT.FK_GMTS_GFTV_ID AS K_formula\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT, [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\tWhere MT.FK_GMTS_GTAS_ID = 'V' and M.SEQU_GMUT_ID=MT.FK_GMTS_GMUT_ID \t\t      and P.FK_GPAM_GMUT_ID=MT.FK_GMTS_GMUT_ID \t\t      and P.NUME_GPAM_ID_NUM_RATA =  MT.NUME_GMTS_ID_DARATA \t\t",
				"select MT.FK_GMTS_GMUT_ID AS K_mutuo,\t\t     P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano,\t\t     MT.NUME_GMTS_ID_DARATA AS da_rata,\t\t     MT.MISU_GMTS_PERC_TASSO_EFF AS tasso,\t\t     'tasso cedolare per mutuo a tasso fisso' AS descrizione_formula\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT, [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\tWhere MT.FK_GMTS_GTAS_ID = 'F' and M.SEQU_GMUT_ID=MT.FK_GMTS_GMUT_ID and P.FK_GPAM_GMUT_ID=MT.FK_GMTS_GMUT_ID \t\t      and P.NUME_GPAM_ID_NUM_RATA =  MT.NUME_GMTS_ID_DARATA \t\t",
				"select M.SEQU_GMUT_ID AS K_mutuo, P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano from [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P Where M.SEQU_GMUT_ID=P.FK_GPAM_GMUT_ID and P.NUME_GPAM_ID_NUM_RATA = 1\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo,\t\t       MT1.NUME_GMTS_ID_DARATA AS da_rata\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2\t\tWhere MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2\t\tWhere MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA \t\tand MT1.FK_GMTS_GTAS_ID != MT2.FK_GMTS_GTAS_ID\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2\t\tWhere MT1.FK_GMTS_GTAS_ID='F' \t\t      and MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA \t\t      and not exists (Select * \t\t                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT3 \t\t                Where MT1.FK_GMTS_GMUT_ID=MT3.FK_GMTS_GMUT_ID\t\t                      and MT1.NUME_GMTS_ID_DARATA!=MT3.NUME_GMTS_ID_DARATA  \t\t                      and MT3.FK_GMTS_GTAS_ID='V')\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2\t\tWhere MT1.FK_GMTS_GTAS_ID='V' \t\t      and MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA \t\t      and not exists (Select * \t\t                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT3 \t\t                Where MT1.FK_GMTS_GMUT_ID=MT3.FK_GMTS_GMUT_ID\t\t                      and MT1.NUME_GMTS_ID_DARATA!=MT3.NUME_GMTS_ID_DARATA  \t\t                      and MT3.FK_GMTS_GTAS_ID='F')\t\t",
				"select FT.CODI_GFTV_ID AS K_formula,\t\t     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,\t\t     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  \t\tfrom [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.DATA_GPAM_DATA_SCAD_RATA AS  data_scadenza\t\t FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\t       MT.NUME_GMTS_ID_DARATA AS da_rata,\t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata\t\t FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P, CEAM.dbo.D_GMTS_MUTUO_TASSO MT\t\t where MT.FK_GMTS_GMUT_ID=P.FK_GPAM_GMUT_ID \t\t      and P.NUME_GPAM_ID_NUM_RATA &gt,= MT.NUME_GMTS_ID_DARATA \t\t      and P.NUME_GPAM_ID_NUM_RATA &lt,= MT.NUME_GMTS_ARATA",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_CAP_NETTA  AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID not in (1,15)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_CAP_NETTA  AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =1",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_CAP_NETTA AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =15",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_INTE_NETTA  AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID not in (1,15)\t\t",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_INTE_NETTA  AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =1",
				"SELECT M.SEQU_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata, \t\t       P.IMPO_GPAM_QUOTA_INTE_NETTA AS importo\t\t FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =15",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata\t\t FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, \t\t       P.NUME_GPAM_ID_NUM_RATA AS num_rata\t\t FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P\t\t where P.DATA_GPAM_DATA_SCAD_RATA &gt, CURRENT_TIMESTAMP",
				"select M.SEQU_GMUT_ID AS K_MUTUO, MC.FK_GMCO_GELO_ID AS K_BENEFICIARIO, MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS PERCENTUALE\t\tfrom CEAM.dbo.D_GMCO_MUTUO_COND MC, CEAM.dbo.D_GMUT_MUTUO M\t\twhere M.SEQU_GMUT_ID=MC.FK_GMCO_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)\t\t",
				"select M.SEQU_GMUT_ID AS K_MUTUO, 1 AS PERCENTUALE, M.FK_GMUT_GELO_ID AS K_BENEFICIARIO\t\tfrom CEAM.dbo.D_GMUT_MUTUO M \t\twhere not exists (select * from CEAM.dbo.D_GMCO_MUTUO_COND MC where M.SEQU_GMUT_ID =MC.FK_GMCO_GMUT_ID)",
				"select MC.FK_GMCO_GMUT_ID AS K_MUTUO, MC.FK_GMCO_GELO_ID AS K_CAPOFILA\t\tfrom CEAM.dbo.D_GMCO_MUTUO_COND MC\t\twhere MC.FK_GMCO_GMUT_ID  not in (2840,6081,12703)\t\tand MC.FLAG_GMCO_INDIC_CAPOF_SN='S'\t\t",
				"select EL.SEQU_GELO_ID AS K_comune,\t\t       EL.DESC_GELO_DENO_ENTE_LOC AS nome_comune, \t\t       EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003)\t\t",
				"select EL.SEQU_GELO_ID AS K_comune,\t\t       P.SEQU_GELO_ID AS K_provincia\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL, CEAM.dbo.D_GELO_ENTE_LOC P\t\twhere (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003) and\t\tEL.FK_GELO_GPRO_ID=P.CODI_GELO_CODI_ISTAT_ENTE_LOC \t\t",
				"select EL.SEQU_GELO_ID AS K_comune\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID=0003 and EL.DESC_GELO_DENO_ENTE_LOC != 'AOSTA'\t\t",
				"  select EL1.SEQU_GELO_ID AS K_nuovo_comune, \t\t                           EL2.SEQU_GELO_ID AS K_vecchio_comune, \t\t                           EL1.DESC_GELO_DENO_ENTE_LOC AS nome_nuovo_comune, \t\t\t                       EL2.DESC_GELO_DENO_ENTE_LOC AS nome_vecchio_comune,\t\t                           EL1.DATA_GELO_DATA_INIZ_VAL AS nuova_data_inizio_val, \t\t\t\t\t\t\t\t   EL2.DATA_GELO_DATA_INIZ_VAL As vecchia_data_inizio_val\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL1, CEAM.dbo.D_GELO_ENTE_LOC EL2\t\twhere EL1.DESC_GELO_DENO_ENTE_LOC=EL2.DESC_GELO_DENO_ENTE_LOC and \t\t(EL1.FK_GELO_GTEL_ID=0004 or EL1.FK_GELO_GTEL_ID=0003) and \t\t(EL2.FK_GELO_GTEL_ID=0004 or EL2.FK_GELO_GTEL_ID=0003) and \t\tEL1.CODI_GELO_CODI_ISTAT_ENTE_LOC &gt, EL2.CODI_GELO_CODI_ISTAT_ENTE_LOC \t\tand (EL1.TEXT_GELO_MOT is not null or EL2.TEXT_GELO_MOT is not null)\t\t",
				" select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'LEDRO' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.DESC_GELO_DENO_ENTE_LOC in ('LEDRO','CONCEI','MOLINA DI LEDRO','PIEVE DI LEDRO', 'TIARNO DI SOPRA','TIARNO DI SOTTO', 'BEZZECCA')\t\t",
				"select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'COMANO TERME' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.DESC_GELO_DENO_ENTE_LOC in ('COMANO TERME','BLEGGIO INFERIORE','LOMASO')\t\t",
				"select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'CAMPOLONGO TAPOGLIANO' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.DESC_GELO_DENO_ENTE_LOC in ('CAMPOLONGO TAPOGLIANO','CAMPOLONGO AL TORRE','TAPOGLIANO')\t\t",
				"select EL.SEQU_GELO_ID AS K_comune from CEAM.dbo.D_GELO_ENTE_LOC EL where (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003) and EL.SEQU_GELO_ID not in (select EL1.SEQU_GELO_ID from CEAM.dbo.D_GELO_ENTE_LOC EL1, CEAM.dbo.D_GELO_ENTE_LOC EL2 where EL1.DESC_GELO_DENO_ENTE_LOC=EL2.DESC_GELO_DENO_ENTE_LOC and (EL1.FK_GELO_GTEL_ID=0004 or EL1.FK_GELO_GTEL_ID=0003) and (EL2.FK_GELO_GTEL_ID=0004 or EL2.FK_GELO_GTEL_ID=0003) and L1.CODI_GELO_CODI_ISTAT_ENTE_LOC != EL2.CODI_GELO_CODI_ISTAT_ENTE_LOC and (EL1.TEXT_GELO_MOT is not null or EL2.TEXT_GELO_MOT is not null)) and EL.SEQU_GELO_ID not in (1403,7293,9077,931,3817,9083,888,2492,4308,5388,7386,7387,9113)",
				"select EL.SEQU_GELO_ID AS K_regione , EL.DESC_GELO_DENO_ENTE_LOC AS nome_regione, EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat\t\tFROM CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC != 'TRENTO' and EL.DESC_GELO_DENO_ENTE_LOC != 'BOLZANO' \t\t",
				"select EL.SEQU_GELO_ID AS K_provincia , EL.DESC_GELO_DENO_ENTE_LOC AS nome_provincia, EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat\t\tFROM CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID=0002 or (EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC = 'TRENTO') or (EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC = 'BOLZANO')\t\t",
				"select EL.SEQU_GELO_ID AS K_comunita, EL.DESC_GELO_DENO_ENTE_LOC AS nome_comunita\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID in (0006,007)\t\t",
				"select EL.SEQU_GELO_ID AS K_universita, EL.DESC_GELO_DENO_ENTE_LOC AS nome_universita\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID in (0008)\t\t",
				"select EL.SEQU_GELO_ID AS K_ente, EL.DESC_GELO_DENO_ENTE_LOC AS nome_ente\t\tfrom CEAM.dbo.D_GELO_ENTE_LOC EL\t\twhere EL.FK_GELO_GTEL_ID in (0005)\t\t",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM ceam.dbo.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='C'", "SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM ceam.dbo.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='B'",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'REGIONE%'",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'COMUNE%'",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'PROVINCIA%'\t",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE 'CONSORZIO%' OR O.DESC_RAGIONE_SOCIALE LIKE '%COMUNIT%')\t\t\t",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE 'MINISTERO%' OR\tO.DESC_RAGIONE_SOCIALE LIKE 'STATO')\t\t",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE '%FORESTALE%' OR O.DESC_RAGIONE_SOCIALE LIKE 'CONSORZIO PER LO SVILUPPO%' OR O.DESC_RAGIONE_SOCIALE LIKE 'FONDO%')\t\t",
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM CEAM.DBO.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='D'",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\t       P.DATA_GPAM_DATA_SCAD_RATA AS data\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID \t\tand P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE\t\t",
				"\t\tSELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, P.DATA_GPAM_DATA_SCAD_RATA AS data\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  \t\t       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\t       P.DATA_GPAM_DATA_SCAD_RATA AS data\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID \t\tand P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t",
				"\t\tSELECT  P.FK_GPAM_GMUT_ID AS K_mutuo\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  \t\t       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\t",
				"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,\t\t       P.DATA_GPAM_DATA_SCAD_RATA AS data\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M\t\twhere P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID \t\tand P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &gt, CURRENT_TIMESTAMP\t\t",
				"\t\tSELECT  P.FK_GPAM_GMUT_ID AS K_mutuo\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O\t\t where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')\t\t       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  \t\t       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &gt,= CURRENT_TIMESTAMP\t\t",
				" SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP.NUME_GPAM_ID_NUM_RATA AS numero_rata\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P\t\twhere P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t      and not exists (select * \t\t                      FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1\t\t                      WHERE P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP \t\t                      and P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID\t\t                      and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)\t\t",
				" SELECT  P1.FK_GPAM_GMUT_ID AS K_mutuo, \t\tP1.NUME_GPAM_ID_NUM_RATA AS numero_rata,\t\tP2.NUME_GPAM_ID_NUM_RATA AS numero_rata_successiva\t\tFROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2\t\twhere P1.FK_GPAM_GMUT_ID=P2.FK_GPAM_GMUT_ID and\t\tP1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP\t\tand P2.NUME_GPAM_ID_NUM_RATA=P1.NUME_GPAM_ID_NUM_RATA+1\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1\t\tWhere MT1.FK_GMTS_GTAS_ID='F' \t\t      and not exists (Select * \t\t                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT2 \t\t                Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID\t\t                      and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA)\t\t",
				"select MT1.FK_GMTS_GMUT_ID AS K_mutuo\t\tfrom CEAM.dbo.D_GMTS_MUTUO_TASSO MT1\t\tWhere MT1.FK_GMTS_GTAS_ID='V' \t\t      and not exists (Select * \t\t                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT2 \t\t                Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID\t\t                      and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA)\t\t",
		};
		// Because arrays use identity equality, the printed size counts every pair returned,
		// including pairs with equal contents.
		HashSet<String[]> allTab = new HashSet<String[]>();
		for (String s : arr) {
			System.out.println(s);
			allTab.addAll(getTablesAndAliases(s));
			// getTablesAndAliases is called a second time for printing, so each FROM item is also
			// printed again by that method.
			for (String[] tableAndAlias : getTablesAndAliases(s))
				System.out.println(tableAndAlias[0]);
		}

		System.out.println(allTab.size());

		String[] arrTab = { "D_GPAM_MUTUO_PIANO_AMRT", "D_Operatori_Gesop", "[D_GPAM_MUTUO_PIANO_AMRT]", "D_GFTV_FORMU_TASSO_VAR", "[D_Operatori_Gesop]",
				"[D_GVAL_VALUTA]", "D_GMTS_MUTUO_TASSO", "D_GMUT_MUTUO", "D_GELO_ENTE_LOC", "[D_GMUT_MUTUO]", "D_GMCO_MUTUO_COND" };

	}

	// method to get the table name containing the introduced variable within the query
	public static String getContainingTable(String query, String varOrAlias) {
		String containingTable = "";

		// getTargetList returns the select list beginning with SELECT, which is the form the
		// target-list helpers expect when they strip the first six characters.
		String tgtList = getTargetList(query);
		// Lookups ignore case, so the column or alias may be spelled in any case in the query.
		if (getVars(tgtList).contains(findIgnoreCase(getVars(tgtList), varOrAlias))) {
			Map<String, String[]> varsAliasesAndTables = getTargetListsVarsAliasesAndTables(tgtList);
			// Element 1 of the stored value is the qualifier; a name that is neither a column nor
			// an alias has no entry, and indexing the null result throws a NullPointerException.
			containingTable = varsAliasesAndTables.get(findIgnoreCase(varsAliasesAndTables.keySet(), varOrAlias))[1].trim();
		} else {
			Map<String, String[]> aliasesVarsAndTables = getTargetListsAliasesVarAndTables(tgtList);
			// For an aliased expression the stored qualifier is empty, so the result is an empty
			// string.
			containingTable = aliasesVarsAndTables.get(findIgnoreCase(aliasesVarsAndTables.keySet(), varOrAlias))[1].trim();
		}

		return containingTable;
	}

	// Returns the entry of names equal to name ignoring case, or name itself when none is.
	private static String findIgnoreCase(Iterable<String> names, String name) {
		// The first match in iteration order wins; for a HashMap key set that order is unspecified
		// when several keys differ only in case.
		for (String candidate : names)
			if (candidate.equalsIgnoreCase(name))
				return candidate;
		return name;
	}

	/**
	 * Returns one entry per select item: the column name after the last dot for a plain item, or
	 * the expression text before its alias for an item containing parentheses. The argument must
	 * start with a six-character keyword such as SELECT, and aliases are recognized only as " AS "
	 * in uppercase.
	 */
	public static List<String> getVars(String tgtList) {
		List<String> result = new LinkedList<String>();
		String[] splittedTgtList = tgtList.split(","); // can cause support problems if splitted query doesn't preserve src format.
		// Removes "SELECT", or whatever six characters come first, from the first item.
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		for (int i = 0; i < splittedTgtList.length; i++) {
			splittedTgtList[i] = splittedTgtList[i].trim();
			// first case
			if (isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")) {
				String var = "";
				// Text before " AS " with everything up to its last dot dropped: "M.ID AS k" gives
				// "ID", and "1 AS q" gives "1".
				var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length - 1];
				result.add(var);
			}
			// second case
			else if (!isBalanced(splittedTgtList[i])) {
				// An item cut inside parentheses by the comma split is merged into the next one
				// with the comma restored, so "f(a" and "b) AS x" are handled next round as
				// "f(a,b) AS x". The parentheses of the whole list must balance: if the last item
				// is unbalanced there is no next item and an ArrayIndexOutOfBoundsException is
				// thrown.
				splittedTgtList[i + 1] = splittedTgtList[i] + "," + splittedTgtList[i + 1];
			} else if (isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")) {
				// Each part but the last is appended, joined by " AS ": "cast(X AS DATE) AS d"
				// gives "cast(X AS DATE)".
				String[] splittedAtom = splittedTgtList[i].split(" AS ");
				String var = "";
				int j = 0;
				while (j < splittedAtom.length - 1) {
					var = var + (j > 0 ? " AS " : "") + splittedAtom[j];
					j++;
				}
				// An expression with no " AS " leaves the loop body unrun and adds an empty
				// string.
				result.add(var);
			}
		}
		// Result order follows the select list; a merged item appears once, at the position of its
		// last piece.
		return result;
	}

	// method for parsing target list of the input query
	public static Map<String, String[]> getTargetListsAliasesVarAndTables(String targetList) {
		// Maps each alias to {column, qualifier}, splitting and rejoining items exactly as getVars
		// does. Example: "SELECT M.ID AS k" gives k -> {ID, M}.
		Map<String, String[]> result = new HashMap<>();
		String[] splittedTgtList = targetList.split(","); // can cause support problems if splitted query doesn't preserve src format.
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		for (int i = 0; i < splittedTgtList.length; i++) {
			splittedTgtList[i] = splittedTgtList[i].trim();
			// first case
			if (isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")) {
				// Text before the first dot; for an item with no dot this is the whole item, so "1
				// AS q" stores "1 AS q" as its qualifier.
				String tab = splittedTgtList[i].split("\\.")[0];
				String var = "";
				String alias = "";

				// Without " AS " the alias key is the empty string, so several unaliased items
				// overwrite one another under that key.
				if (splittedTgtList[i].split(" AS ").length > 1)
					alias = splittedTgtList[i].split(" AS ")[splittedTgtList[i].split(" AS ").length - 1];

				// The column is filled only for a dotted item; "1 AS q" keeps an empty column.
				if (splittedTgtList[i].split(" AS ")[0].split("\\.").length > 1)
					var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length - 1];
				result.put(alias, new String[] { var, tab });
			}
			// second case
			else if (!isBalanced(splittedTgtList[i])) {
				splittedTgtList[i + 1] = splittedTgtList[i] + "," + splittedTgtList[i + 1];
			} else if (isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")) {
				// For "cast(X AS DATE) AS d" the entry is d -> {"cast(X AS DATE)", ""}; an
				// expression without alias is keyed by its whole text and has an empty column.
				String[] splittedAtom = splittedTgtList[i].split(" AS ");
				String var = "";
				int j = 0;
				while (j < splittedAtom.length - 1) {
					var = var + (j > 0 ? " AS " : "") + splittedAtom[j];
					j++;
				}
				// the last " AS " part is the alias
				result.put(splittedAtom[splittedAtom.length - 1], new String[] { var, "" });
			}
		}
		// Keys are unique, so the map can hold fewer entries than the select list has items.
		return result;
	}

	/**
	 * Maps each column name to {alias, qualifier}, the reverse of
	 * getTargetListsAliasesVarAndTables, and prints each item and the final map size to standard
	 * output. Example: "SELECT M.ID AS k, 1 AS q" gives ID -> {k, M} and "" -> {q, ""}.
	 */
	public static Map<String, String[]> getTargetListsVarsAliasesAndTables(String targetList) {
		Map<String, String[]> result = new HashMap<>();
		String[] splittedTgtList = targetList.split(","); // can cause support problems if splitted query doesn't preserve src format.
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		for (int i = 0; i < splittedTgtList.length; i++) {
			splittedTgtList[i] = splittedTgtList[i].trim();
			// first case
			if (isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")) {
				System.out.println(splittedTgtList[i]);
				String tab = "";
				String var = "";
				String alias = "";

				if (splittedTgtList[i].split(" AS ").length > 1)
					alias = splittedTgtList[i].split(" AS ")[splittedTgtList[i].split(" AS ").length - 1];

				// Qualifier and column are both set only for a dotted item, so all undotted items
				// share the empty key and the last one wins.
				if (splittedTgtList[i].split(" AS ")[0].split("\\.").length > 1) {
					tab = splittedTgtList[i].split("\\.")[0];
					var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length - 1];
				}
				result.put(var, new String[] { alias, tab });
			}
			// second case
			else if (!isBalanced(splittedTgtList[i])) {
				System.out.println(splittedTgtList[i]);
				// Same merge of a cut item into the next one as in getVars.
				splittedTgtList[i + 1] = splittedTgtList[i] + "," + splittedTgtList[i + 1];
			} else if (isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")) {
				System.out.println(splittedTgtList[i]);
				// An item with parentheses is keyed by its full text, alias included, with an
				// empty alias and qualifier.
				result.put(splittedTgtList[i], new String[] { "", "" });
			}
		}
		System.out.println(result.size());
		return result;
	}

	/**
	 * Returns the select list of query after queryClean, from its start up to the outer FROM, or
	 * up to the outer WHERE when there is no FROM. It splits on the exact string " FROM ", which
	 * relies on queryClean having uppercased the keyword.
	 */
	public static String getTargetList(String query) {
		String tgt = "";
		query = queryClean(query);
		String[] splittedQuery = query.split(" FROM ");
		// Regrouping as in getOuterFrom: "SELECT (SELECT MAX(b) FROM u) AS m FROM t" gives the
		// pieces "SELECT (SELECT MAX(b)", "u) AS m" and "t"; balance returns after the second, and
		// the select list is "SELECT (SELECT MAX(b) FROM u) AS m".
		if (splittedQuery.length > 2) {
			String from = "";
			for (int i = 0; !isBalanced(tgt) && i < splittedQuery.length; i++) {
				tgt = tgt + " FROM " + splittedQuery[i];
				if (isBalanced(tgt)) {
					for (int j = i + 1; j < splittedQuery.length; j++)
						from = from + " FROM " + splittedQuery[j];
					break;
				}
			}
			// Removes the " FROM " that was added before the first piece.
			tgt = tgt.substring(6);
		} else if (splittedQuery.length == 2 && isBalanced(splittedQuery[0])) {
			// Example: "SELECT a FROM t WHERE b=1" gives "SELECT a".
			tgt = splittedQuery[0];
		} else if (splittedQuery.length == 1 && isBalanced(splittedQuery[0])) {
			// Without FROM the text is cut where its outer WHERE starts; when there is none,
			// getOuterWhere returns "" and lastIndexOf("") is the text length, so the whole text
			// is kept.
			tgt = splittedQuery[0].substring(0, splittedQuery[0].lastIndexOf(getOuterWhere(splittedQuery[0])));
		}
		// Empty when the select list never balances, for example two pieces with an unbalanced
		// first piece.
		return tgt;
	}

}
