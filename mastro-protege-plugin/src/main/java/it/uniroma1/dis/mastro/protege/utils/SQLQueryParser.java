package it.uniroma1.dis.mastro.protege.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is a utility class that provides a few
 * static methods to partially parse a simple SQL query,
 * specifically focused on extracting alias fields
 * from the SELECT clause.
 *
 */
public class SQLQueryParser {

	/**
	 * Get the list of field query string from a SQL query (only for the SELECT clause).
	 * 
	 * @param query
	 * @return a list of fields
	 */
	public static List <String> getFieldsFromSQLQuery(String query) {
		List <String> fields = new ArrayList <String>();
		
		// replace non standard characters
		query = query.replaceAll("\\n", " ");
		// Line breaks and tabs become spaces so that " FROM" is still found when FROM starts a new
		// line.
		query = query.replaceAll("\\t", " ");
		query = query.replaceAll("\\r", " ");
		
		// get upper case query
		String ucQuery = query.toUpperCase();
		// A query that does not begin with SELECT yields an empty list, as does one with no "
		// FROM".
		if(!ucQuery.trim().startsWith("SELECT")) return fields;
		
		// get SELECT clause substring
		int start = ucQuery.indexOf("SELECT");
		int end = ucQuery.indexOf(" FROM");
		if(end > -1) {
			// The first " FROM" ends the clause. For example, "SELECT a AS x, b FROM t" gives " a
			// AS x, b ", which splits into "a AS x" and "b".
			String subQuery = query.substring(start+6, end+1);
			// Only commas outside parentheses separate fields.
			int depth = 0, from = 0;
			for(int i = 0; i < subQuery.length(); i++) {
				char c = subQuery.charAt(i);
				if(c == '(') depth++;
				else if(c == ')') depth--;
				else if(c == ',' && depth == 0) {
					fields.add(subQuery.substring(from, i).trim());
					from = i + 1;
				}
			}
			fields.add(subQuery.substring(from).trim());
		}
		
		return fields;
	}
	
	/**
	 * Get the list of aliases from a list of SQL query fields.
	 * 
	 * @param fields
	 * @return a list of aliases
	 */
	public static List <String> getAliasesFromFields(List <String> fields) {
		List <String> aliases = new ArrayList <String>();
		for(String field : fields) {
			String ucField = field.replaceAll("[\\t\\n\\r]", " ").toUpperCase();
			// The last " AS " wins, and the alias keeps its original case: "CAST(a AS int) AS n"
			// gives "n". Fields without AS add nothing, so there can be fewer aliases than fields.
			int start = ucField.lastIndexOf(" AS ");
			if(start > -1) {
				String alias = field.substring(start+4).trim();
				if(!alias.isEmpty()) aliases.add(alias);
			}
		}
		
		return aliases;
	}
	
}
