package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Finds which known table names occur in a mapping's SQL body by scanning whitespace-separated
 * tokens. It does not parse the SQL; it matches word patterns around FROM clauses.
 */
public class ExtModuleSimulator {

	/**
	 * Return tables that are legitimately involved in the SQL code associated to a GGM.
	 */
	public static Collection<String> getInvolvedTablesNames(GeneralGAVMapping GGM, Collection<String> tablesInDB){
		// A null mapping gives an empty list. The mapping's body and tablesInDB are dereferenced
		// below, so neither may be null.
		if (GGM==null)
			return new LinkedList<String>();
		
		// A set, so a table matched at several positions is returned once; insertion order is not
		// kept.
		Collection<String> involvedTables = new HashSet<String>();
		
		String tmpBody = GGM.getBody();
		tmpBody=tmpBody.trim();
		// Pulls commas onto the preceding token, so "t , u" becomes "t, u" and "t," can match the
		// comma-suffixed patterns below.
		tmpBody=tmpBody.replaceAll("\\s+,",",");
		tmpBody=tmpBody.replaceAll("\n", " ");
		// After the trim, an empty body yields one empty token, the loop below never runs, and the
		// result is empty.
		String[] splitBody = tmpBody.split("\\s+");
		
		Iterator<String> subit = tablesInDB.iterator();
		while(subit.hasNext()){
			// The unescaped name is what gets added to the result; the escaped copy is only used
			// inside regexes.
			String tmpTab = subit.next();
			// escape square brackets so the table name can be used as a regex
			String cleantmpTab = tmpTab.replaceAll("\\[","\\\\[");
			cleantmpTab = cleantmpTab.replaceAll("\\]","\\\\]");
			
			// table names are only looked for where the FROM keywords seen balance the open SELECTs
			int select=1;
			// Counts every FROM seen so far and is never decremented. Both counters are reset for
			// each table because every table rescans the whole body.
			int from=0;
			
			// Starts at 1 because each keyword test reads the previous token. Token 0 is taken to
			// be the opening SELECT, which is why select starts at 1.
			for (int i=1; i<splitBody.length; i++) {
				// A keyword is ignored when it follows a comma-ended token, AS or ON, so that it
				// is not counted when it appears as a column or alias name.
				if (splitBody[i].matches("[W|w][H|h][E|e][R|r][E|e]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					select--;
				}
				if (splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					from++;
				}
				// Also matches a SELECT glued to opening parentheses, such as "(SELECT", so
				// subqueries raise the count.
				if (splitBody[i].matches("(\\(\\s*)*[S|s][E|e][L|l][E|e][C|c][T|t]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					select++;
				}
				// Tested after the counters are updated, so the FROM token itself opens the
				// search. In "SELECT a FROM t WHERE x", FROM makes 1-1=0, t is tested, and WHERE
				// makes 0-1=-1, which ends the search.
				if (select-from==0){
					// Tokens followed by at least two more are tested against the longer forms.
					// The name may be bare or qualified with one or more "prefix." parts. It is
					// accepted when followed by a comma, by an optional AS and an alias, or by
					// WHERE, JOIN, FULL, RIGHT, LEFT, CROSS, NATURAL, INNER, ON or USING.
					if (i<=splitBody.length-3){
						// String.matches needs the whole token to match, so a table name that is
						// only a substring of a token is not reported.
						if (splitBody[i].matches("(\\S+\\.)+"+ cleantmpTab + ","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab+ ","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].endsWith(","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].endsWith(","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab+",") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+2].endsWith(","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab+",") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+2].endsWith(","))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[W|w][H|h][E|e][R|r][E|e]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[J|j][O|o][I|i][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[F|f][U|u][L|l][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[R|r][I|i][G|g][H|h][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[L|l][E|e][F|f][T|t]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[C|c][R|r][O|o][S|s][S|s]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[I|i][N|n][N|n][E|e][R|r]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[O|o][N|n]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+2].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+2].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[U|u][S|s][I|i][N|n][G|g]"))
							involvedTables.add(tmpTab);
					}
					else if (i==splitBody.length-2){
						// On the second-to-last token, a bare or qualified name is accepted with
						// no check on what follows.
						if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab))
							involvedTables.add(tmpTab);
					}
					else {
						// On the last token, only the qualified form is tested.
						if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab))
							involvedTables.add(tmpTab);
					}
				}
			}
		}
		
		// Prints the result set to standard output on every call.
		System.out.println(involvedTables);
		return  involvedTables;
	}
	
}
