package it.uniroma1.dis.mastro.gui.utils;

import java.util.HashSet;

/**
 * Static helper that extracts table names from SQL text by scanning whitespace-separated tokens;
 * nothing here is parsed with a grammar.
 */
public class ExtModuleSimulator {

	//SET OF TABLE NAMES UTILITIES
	/**
	 * Scans a SQL query body and collects the names of the tables it refers to
	 * (without any schema prefix), skipping aliases and keywords.
	 */
	public static HashSet<String> getInvolvedTablesNames(String body) {
		// A HashSet, so a table named twice is reported once and iteration order is not the query
		// order.
		HashSet<String> involvedTables= new HashSet<String>();
		String tmpBody= body;
		tmpBody= tmpBody.trim();
		// Newlines become spaces so that a clause keyword at the start of a line is still its own
		// token.
		tmpBody= tmpBody.replaceAll("\n"," ");
		tmpBody= tmpBody.replaceAll("\\s+,",",\\s");
		String[] splitBody= tmpBody.split("\\s+");
		
		// select starts at 1 because the scan begins at index 1, so the first token is taken to be
		// the outer SELECT without being tested.
		int select= 1;
		// Counts FROM keywords seen at the current nesting. Names are collected only while select
		// and from are equal, i.e. inside the FROM clause of the innermost open SELECT.
		int from= 0;
		// Every keyword test also looks at splitBody[i-1]. A keyword preceded by a comma, AS or ON
		// is read as a name, not as the start of a clause.
		for(int i=1; i<splitBody.length; i++) {
			//WHERE CLAUSE
			if(splitBody[i].matches("[W|w][H|h][E|e][R|r][E|e]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				// WHERE closes the current FROM clause and leaves the current SELECT, so both
				// counters drop together.
				select--;
				from--;
			}
	
			//FROM CLAUSE
			if(splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				from++;
				// Skips past FROM so the first table name after it is examined in this same
				// iteration.
				i++;
			}
			
			//SELECT CLAUSE
			if(splitBody[i].matches("(\\(\\s*)*[S|s][E|e][L|l][E|e][C|c][T|t]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				// A nested SELECT, possibly preceded by "(" as in "(SELECT", raises select above
				// from. Its column list is therefore ignored until its own FROM evens the counters
				// again.
				select++;
				i++;
			}
			
			// Example: in "FROM (SELECT c FROM t)" the counters go to from=1, select=2, which
			// skips c. The inner FROM then brings them to 2 and 2, so t is collected.
			if(select-from==0 && select>0) {
				//word followed by...  
				if(i<=(splitBody.length)-3) {
					//AS word comma
					if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+2].endsWith(",")){
						// Only the part after the last dot is kept, so "s.emp" is stored as "emp".
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//AS word WHERE
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word comma
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].endsWith(",")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word word WHERE
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].matches("[O|o][N|n]") && ((splitBody[i+2].matches("[W|w][H|h][E|e][R|r][E|e]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}		
					//word AS word WHERE
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i].matches("[A|a][S|s]") && splitBody[i].matches("[O|o][N|n]") && ((splitBody[i+2].matches("[W|w][H|h][E|e][R|r][E|e]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word WHERE
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].equals("ON") && !splitBody[i-1].equals("oN") && !splitBody[i-1].equals("On") && !splitBody[i-1].equals("on") && !splitBody[i-2].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-2].endsWith(",") && ((splitBody[i+1].matches("[W|w][H|h][E|e][R|r][E|e]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//JOIN
					//AS JOIN
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[J|j][O|o][I|i][N|n]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//JOIN
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && ((splitBody[i+2].matches("[J|j][O|o][I|i][N|n]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word JOIN
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[J|j][O|o][I|i][N|n]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//FULL
					//AS FULL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[F|f][U|u][L|l][L|l]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//FULL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[F|f][U|u][L|l][L|l]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word FULL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[F|f][U|u][L|l][L|l]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//RIGHT
					//AS RIGHT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[R|r][I|i][G|g][H|h][T|t]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//RIGHT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && ((splitBody[i+2].matches("[R|r][I|i][G|g][H|h][T|t]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word RIGHT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[R|r][I|i][G|g][H|h][T|t]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//LEFT
					//AS LEFT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[L|l][E|e][F|f][T|t]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//LEFT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && ((splitBody[i+2].matches("[L|l][E|e][F|f][T|t]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word LEFT
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[L|l][E|e][F|f][T|t]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//CROSS
					//AS CROSS
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[C|c][R|r][O|o][S|s][S|s]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//CROSS
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[C|c][R|r][O|o][S|s][S|s]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word CROSS
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[C|c][R|r][O|o][S|s][S|s]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//NATURAL
					//AS NATURAL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//NATURAL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word NATURAL
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[N|n][A|a][T|t][U|u][R|r][A|a][L|l]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//INNER
					//AS INNER
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[I|i][N|n][N|n][E|e][R|r]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//INNER
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[I|i][N|n][N|n][E|e][R|r]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word INNER
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[I|i][N|n][N|n][E|e][R|r]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//ON
					//AS ON
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[O|o][N|n]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//ON
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[O|o][N|n]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word ON
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[O|o][N|n]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					
					//USING
					//AS USING
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+3].matches("[U|u][S|s][I|i][N|n][G|g]")){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//USING
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i].equals("AS") && !splitBody[i].equals("aS") && !splitBody[i].equals("As") && !splitBody[i].equals("as") && splitBody[i+2].matches("[U|u][S|s][I|i][N|n][G|g]")) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//word USING
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && !splitBody[i-1].equals("AS") && !splitBody[i-1].equals("aS") && !splitBody[i-1].equals("As") && !splitBody[i-1].equals("as") && !splitBody[i-1].matches("(\\w+\\.)*\\w+") && ((splitBody[i+1].matches("[U|u][S|s][I|i][N|n][G|g]")))) {
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
								
				}
				
				else if (i==(splitBody.length)-2) {
					//FROM or comma followed by word
					if(splitBody[i].matches("(\\S+\\.)*\\S+") && (splitBody[i-1].matches("[F|f][R|r][O|o][M|m]")) || (splitBody[i-1].endsWith(","))){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
				}
				
				else {
					//word followed by word
					if(splitBody[i].matches("(\\S+\\.)*\\S+") && (splitBody[i-1].matches("[F|f][R|r][O|o][M|m]")) || (splitBody[i-1].endsWith(","))){
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
				}
			}
		}
		// Holds bare table names without schema prefixes. Two tables with the same name in
		// different schemas collapse into one entry.
		return involvedTables;
	}
	
}
