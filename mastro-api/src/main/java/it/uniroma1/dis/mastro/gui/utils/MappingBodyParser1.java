/*
 * Pulls clauses and table names out of SQL mapping bodies using regular expressions and string
 * splits instead of a full parser. Four static scanners collect table names from every FROM
 * segment of a body, nested subqueries included, with or without aliases and schema qualifiers.
 * getOuterFrom, getOuterWhere and getTargetList find the outermost clause by splitting on a
 * keyword and rejoining pieces until parentheses balance. The target-list helpers map each select
 * item between column, alias and qualifier, so that getContainingTable can resolve a name.
 * queryClean normalizes spacing and keyword case for the methods that call it, and their literal
 * single-space splits depend on that; validBody instead runs a body on a live connection, and main
 * prints the tables found in a fixed list of sample queries.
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

public class MappingBodyParser1 {

	/**
	 * Select part of the body as getTargetList returns it, cleaned and with the SELECT keyword
	 * still in front.
	 */
	private String targetList;
	/**
	 * Outer FROM clause as getOuterFrom returns it: text starting with "FROM " or " FROM ", or
	 * empty when no outer FROM was found.
	 */
	private String fromClause;
	/**
	 * Outer WHERE clause from getOuterWhere with its keyword upper-cased, or empty when there is
	 * none.
	 */
	private String whereClause;
	
	//operazioni standard
	public MappingBodyParser1(GeneralGAVMapping map){
		// The three calls do not depend on each other. getTargetList cleans the body itself, while
		// getOuterFrom and getOuterWhere get it as stored. So fromClause and whereClause are found
		// only where the keyword has a plain space directly before and after it.
		targetList = getTargetList(map.getBody());
		fromClause = getOuterFrom(map.getBody());
		whereClause = getOuterWhere(map.getBody());		
	}
	
	// operazioni su stringhe
	
	//estrae le coppie (tabella, alias) dalle clausole FROM del corpo, senza qualificazione della tabella
	public static HashSet<String[]> getTablesAndAliases(String body){
	
		// String arrays compare by identity, so the set keeps one entry per table reference found,
		// even when two references have the same name and alias.
		HashSet<String[]> tablesList = new HashSet<String[]>();	
		
		// Newlines are deleted rather than turned into spaces, so the patterns below see only tabs
		// and spaces as separators; a newline that is the only gap between two words joins them.
		body = body.replaceAll("\n","");	
		
		// Each match is one FROM segment: the keyword, then the shortest text up to whichever
		// comes first of a WHERE keyword plus the next non-comma character, a closing parenthesis,
		// or the end of the body. The split keeps the text between segments. For "SELECT a FROM
		// S.T M, U V where M.x=V.y" the match is " FROM S.T M, U V where M", which leaves "SELECT
		// a" and ".x=V.y".
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?(\\s+[W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");	
		// Deleting every outside piece leaves the FROM segments back to back, here " FROM S.T M, U
		// V where M". replace deletes each occurrence of a piece anywhere in the body, not only
		// the one at its position.
		for(String t: otherThanFroms){
			body = body.replace(t,"");
		}
		// Splitting at the keyword gives the text before the first FROM (empty after the removal
		// above) and then one piece per segment.
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");		
		// The copy below drops that first piece. With no FROM in the body, everything is removed
		// and the split yields one empty piece. froms then has length zero and the result is an
		// empty set.
		String[] froms = new String[from.length-1];
		for(int i=0;i<froms.length;++i){
			froms[i]=from[i+1];
		}		
		int i=0;	
		for(String t: froms){
			// Strips a WHERE keyword left dangling at the end of a segment. A tail such as "where
			// M" is not touched by this pattern, so it reaches the comma split below.
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			i++;
		}
		i=0;		
		for(String t: froms){
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$","");	
			// Each comma-separated part is one table reference: "S.T M" and "U V where M" in the
			// example.
			String[] tabs = t.split("\\s*,\\s*");				
			for(String r : tabs){				
				// The split is on single spaces. Index 0 is the name and index 1 the alias when
				// there is one; further words stay at later indexes, so "U V where M" gives ["U",
				// "V", "where", "M"].
				String[] nameAndAlias = r.split(" ");
					// Keeps the text after the last dot of the name, brackets included: "S.T"
					// becomes "T" and "[A].[B].[T]" becomes "[T]".
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length-1];
					tablesList.add(nameAndAlias);
			}
			i++;
		}		
		return tablesList;
	}
	
	//estrae le coppie (tabella, alias) dalle clausole FROM del corpo, mantenendo la tabella qualificata
public static HashSet<String[]> getTablesAndAliasesWithFullyQualifiedTables(String body){
	
		// As in getTablesAndAliases, arrays compare by identity, so each reference adds its own
		// pair.
		HashSet<String[]> tablesList = new HashSet<String[]>();	
		
		body = body.replaceAll("\n","");	
		
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?(\\s+[W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");	
		for(String t: otherThanFroms){
			body = body.replace(t,"");
		}
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");		
		String[] froms = new String[from.length-1];
		for(int i=0;i<froms.length;++i){
			froms[i]=from[i+1];
		}		
		int i=0;	
		for(String t: froms){
			// Unlike getTablesAndAliases, this cuts the WHERE keyword and everything after it.
			// "S.T M, U V where M" becomes "S.T M, U V", so the last pair is just ["U", "V"]. The
			// loop below reads these updated entries, because a for-each over an array reads its
			// current values.
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e](\\s+.*)?$", "");
			i++;
		}
		i=0;		
		for(String t: froms){
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$","");	
			String[] tabs = t.split("\\s*,\\s*");				
			for(String r : tabs){				
				String[] nameAndAlias = r.split(" ");
					// The name goes in as written, with schema and brackets kept, for example
					// ["[A].[B].[T]", "M"].
					tablesList.add(nameAndAlias);
			}
			i++;
		}		
		return tablesList;
	}
	
	public static HashSet<String> getTables(String body){
		// A string set, so equal names collapse: "FROM S.T P1, S.T P2" contributes a single "T".
		// Comparison is case-sensitive.
		HashSet<String> tablesList = new HashSet<String>();	
		
		body = body.replaceAll("\n","");	
		
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?(\\s+[W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");	
		for(String t: otherThanFroms){
			body = body.replace(t,"");
		}
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");		
		String[] froms = new String[from.length-1];
		for(int i=0;i<froms.length;++i){
			froms[i]=from[i+1];
		}		
		int i=0;	
		for(String t: froms){
			// Same trailing-WHERE strip as getTablesAndAliases. A "where x" tail stays in the last
			// part, but only that part's first word, the name, is used below.
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			i++;
		}
		i=0;		
		for(String t: froms){
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$","");	
			String[] tabs = t.split("\\s*,\\s*");				
			for(String r : tabs){				
				String[] nameAndAlias = r.split(" ");
					nameAndAlias[0] = nameAndAlias[0].split("\\.")[nameAndAlias[0].split("\\.").length-1];
					// Only the unqualified name is added; aliases are dropped.
					tablesList.add(nameAndAlias[0]);
			}
			i++;
		}		
		return tablesList;
	}
	
	public static HashSet<String> getTablesFullyQualified(String body){
		// Qualified names are compared as whole strings, so "S.T" and "[S].[T]" stay two entries.
		HashSet<String> tablesList = new HashSet<String>();	
		
		body = body.replaceAll("\n","");	
		
		String[] otherThanFroms = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+.+?(\\s+[W|w][H|h][E|e][R|r][E|e]\\s+[^,]|\\)|$)");	
		for(String t: otherThanFroms){
			body = body.replace(t,"");
		}
		String[] from = body.split("\\s+[F|f][R|r][O|o][M|m]\\s+");		
		String[] froms = new String[from.length-1];
		for(int i=0;i<froms.length;++i){
			froms[i]=from[i+1];
		}		
		int i=0;	
		for(String t: froms){
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$", "");
			i++;
		}
		i=0;		
		for(String t: froms){
			froms[i] = t.replaceAll("\\s+[W|w][H|h][E|e][R|r][E|e]\\s*$","");	
			String[] tabs = t.split("\\s*,\\s*");				
			for(String r : tabs){				
				String[] nameAndAlias = r.split(" ");
					// Index 0 is the name exactly as written in the FROM list, qualifier included.
					tablesList.add(nameAndAlias[0]);
			}
			i++;
		}		
		return tablesList;
	}
	
	/**
	 * Returns the outermost query's FROM clause without its WHERE part, or an empty string when
	 * none is found. A FROM inside a select-list subquery is skipped by rejoining split pieces
	 * until parentheses balance.
	 */
	public static String getOuterFrom(String query){
		
		String outerFrom = "";
		// The keyword needs a plain space directly on each side, in any letter case. A tab or
		// newline next to it leaves it unsplit, because this method does not call queryClean.
		String[] splittedQuery = query.split(" [F|f][R|r][O|o][M|m] ");
		if(splittedQuery.length > 2){//significa che c'è una subquery
			// tgt gathers the select part and from the rest of the query.
			String tgt = "", from = "";
			//check parentesi bilanciate
			for(int i=0; !isBalanced(tgt) && i<splittedQuery.length; i++){
				// isBalanced("") is false, so the loop enters. Each pass adds the next piece until
				// the prefix balances, which happens at the outer query's FROM. For "SELECT a,
				// (SELECT b FROM U) c FROM T WHERE x=1" the pieces are "SELECT a, (SELECT b", "U)
				// c" and "T WHERE x=1", and the prefix balances after the second.
				tgt = tgt + " FROM " + splittedQuery[i];
				if(isBalanced(tgt)){
					for(int j=i+1; j<splittedQuery.length; j++){
						// The remaining pieces are rejoined with their keyword, so from starts
						// with " FROM "; in the example it is " FROM T WHERE x=1".
						from = from + " FROM " + splittedQuery[j];
					}
					from.trim();
					break;
				}
			}
			
			// Drops the " FROM " that was put before the first piece.
			tgt = tgt.substring(6);
			tgt.trim();
			//tgt ora contiene la target list della query, from il from
			if(!getOuterWhere(from).equals("")){
				// The WHERE rewrite keeps the text length unchanged, so an index found in the
				// rewritten string is valid in from itself. lastIndexOf locates the clause
				// getOuterWhere returned, which was rewritten the same way. In the example that is
				// "WHERE x=1" at index 8, giving " FROM T ".
				outerFrom = from.substring(0, from.replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2").
						lastIndexOf(getOuterWhere(from)));
			}else{
				// Without an outer WHERE the whole remainder is the clause, leading space
				// included.
				outerFrom = from;
			}			
		}else if(splittedQuery.length == 2 && isBalanced(splittedQuery[0])){
			if(!getOuterWhere(splittedQuery[1]).equals("")){
				// For "SELECT a FROM T WHERE x=1" the second piece is "T WHERE x=1". The outer
				// WHERE starts at index 2, so the result is "FROM T " with no leading space.
				outerFrom = "FROM " + splittedQuery[1].substring(0, splittedQuery[1].replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2").
						lastIndexOf(getOuterWhere(splittedQuery[1])));
			}else{
				outerFrom = "FROM " + splittedQuery[1];
			}
		}
		
		// Empty when the query has no FROM, when its single FROM is inside parentheses, or when
		// the pieces never balance, since from then stays empty.
		return outerFrom;
	}
	
	
	/*
	 * Necessita di una clausola FROM (che inizi con "FROM "), come quella restituita da getOuterFrom
	 */
	public static LinkedList<String> getTablesOrAliasIfPresentFromFromClause(String fromClause){
		// queryClean trims, which removes the leading space that getOuterFrom's subquery branch
		// leaves before the "FROM " prefix is cut. It also collapses whitespace runs to one space,
		// which the single-space splits below expect.
		fromClause = queryClean(fromClause);
		LinkedList<String> tablesList = new LinkedList<String> ();
		// Commas inside a derived table's select list are also split here; the loop below rejoins
		// those pieces.
		String[] fromClauseSplittedByCommas = fromClause.split(",");
		// Cuts the five characters of "FROM ". A clause shorter than that throws
		// StringIndexOutOfBoundsException.
		fromClauseSplittedByCommas[0]=fromClauseSplittedByCommas[0].substring(5);
		int lastAdd = 0;
		String tmp = "";
		for(int i=0;i<fromClauseSplittedByCommas.length;i++){
			// A comma piece that starts with "(" and does not balance opens a derived table whose
			// select list holds commas; pieces are joined until one contains ") ", the end of the
			// derived table and its alias, e.g. "(SELECT a, b FROM T) X". Every other piece is
			// added as it stands.
			if((fromClauseSplittedByCommas[i].matches("\\(.*") && !isBalanced(fromClauseSplittedByCommas[i])) || tmp!=""){ 
				if(fromClauseSplittedByCommas[i].matches("\\(.*")){ //questo if controlla se stiamo iniziando una tabella con una subquery
					// lastAdd records the opening piece, so the checks below do not append it a
					// second time.
					lastAdd = i;
					tmp = tmp + fromClauseSplittedByCommas[i];
				}
				
				// A middle piece of the derived table is appended. Pieces are joined without their
				// commas, which the alias step below does not need.
				if(!fromClauseSplittedByCommas[i].matches(".*\\) .*") && i!=lastAdd){
					tmp = tmp + fromClauseSplittedByCommas[i];
				}
		
				// The piece holding ") " closes the derived table. For "FROM (SELECT a, b FROM U)
				// X" the pieces are "(SELECT a" and " b FROM U) X". They are joined to "(SELECT a
				// b FROM U) X" and added as one entry.
				if(fromClauseSplittedByCommas[i].matches(".*\\) .*")){
					if(i!=lastAdd){					
						tmp=tmp+fromClauseSplittedByCommas[i];				
					}
					tablesList.add(tmp);
					tmp="";
				}
			}else{
				// A plain table reference, or a derived table whose parentheses balance within one
				// piece, is kept as it stands.
				tablesList.add(fromClauseSplittedByCommas[i]);
			}
		}	
		Iterator<String> it = tablesList.iterator();
		LinkedList<String> cleanedTablesList = new LinkedList<String>();
		while(it.hasNext()){
			tmp = it.next().trim();
			// Several words mean the last one is an alias: "S.T M" gives "M", and the joined
			// derived table above gives "X".
			if(tmp.split(" ").length>1){
				cleanedTablesList.add(tmp.split(" ")[tmp.split(" ").length-1]);
			}else{
				
				// A lone name gives its text after the last dot: "S.T" gives "T" and "[A].[T]"
				// gives "[T]".
				cleanedTablesList.add(tmp.split("\\.")[tmp.split("\\.").length-1]);
			}
		}			
		return cleanedTablesList;
	}
	
	/**
	 * Normalizes a query for the single-space keyword splits elsewhere. It strips comments,
	 * collapses whitespace, upper-cases SELECT, FROM and WHERE where the patterns below match, and
	 * tightens spacing around commas and parentheses. AS and other keywords keep their case.
	 */
	private static String queryClean(String par){
		
		String query = par;
		
		// Runs before the whitespace collapse, which would remove the newline that ends a line
		// comment. Only comments starting with "-- " and followed by a newline match, so one on
		// the last line with no newline after it stays.
		query = query.replaceAll("-- .*\n", "");
		query = query.trim();
		query = query.replaceAll("\t", " ");
		// Tabs and whitespace runs, newlines included, become one space, so the literal spaces in
		// the patterns below and in callers' splits line up.
		query = query.replaceAll("\\s+"," ");
		
		// A SELECT followed later by a comma is upper-cased; the lazy group stops at the nearest
		// comma and puts the text back unchanged.
		query = query.replaceAll("[Ss][Ee][Ll][Ee][Cc][Tt] (.*?,)", "SELECT $1");
		// Covers a select list made only of non-word characters; for example "select * from T"
		// becomes "SELECT * FROM T".
		query = query.replaceAll("[Ss][Ee][Ll][Ee][Cc][Tt] (\\W+) [Ff][Rr][Oo][Mm] ", "SELECT $1 FROM ");
		// The greedy group reaches the last comma, so one match rewrites the leftmost FROM that
		// has a comma somewhere after it.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*,)", " FROM $1");
		// The group runs to the end of the text, so a single match rewrites only the leftmost
		// space-delimited FROM.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*$)", " FROM $1");
		// The lazy group stops at the nearest WHERE after a FROM, which keeps its own case here.
		// Other FROMs inside that stretch are not rewritten by this match.
		query = query.replaceAll(" [Ff][Rr][Oo][Mm] (.*? [Ww][Hh][Ee][Rr][Ee] )", " FROM $1");
		
		// The lazy group matches nothing, so each match is just the keyword with its two spaces,
		// and WHERE keywords with a space on each side become upper case.
		query = query.replaceAll(" [Ww][Hh][Ee][Rr][Ee] (.*?)", " WHERE $1");		

		query = query.replaceAll("/\\*.*?\\*/", "");

		// The four replacements tighten spacing: "( SELECT a , b )" becomes "(SELECT a, b)". The
		// last one makes a derived table after a comma start with "(", which is what the piece
		// test in getTablesOrAliasIfPresentFromFromClause looks for.
		query = query.replace(" ,", ",");
		query = query.replace("( ", "(");
		query = query.replace(" )", ")");
		query = query.replace(", (", ",(");
		
		return query;
	}
	
	/**
	 * True when the string is non-empty and has as many "(" as ")"; only the totals are compared,
	 * not their order. The empty string gives false, so the rejoin loops in getOuterFrom,
	 * getOuterWhere and getTargetList run their first pass.
	 */
	private static boolean isBalanced(String subQ){
		int count = 0;
		
		for(int i=0; i<subQ.length(); i++){
			// Each character is tested as a one-character string; "(" adds one and ")" takes one
			// away, so "f(a(b)" ends at 1 and is not balanced.
			if(Character.toString(subQ.charAt(i)).matches("\\(")){
				count++;
			}else if(Character.toString(subQ.charAt(i)).matches("\\)")){
				count--;
			}
		}
		
		if(count == 0 && subQ.length()>0){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Returns the outermost query's WHERE clause, from its keyword to the end of the text, or an
	 * empty string. A WHERE nested in a FROM-list subquery is skipped by rejoining pieces until
	 * parentheses balance.
	 */
	private static String getOuterWhere(String query){
		
		String outerWhere = "";
		// Like getOuterFrom, this matches the keyword in any letter case with a plain space on
		// each side, since callers may pass uncleaned text.
		String[] splittedQuery = query.split(" [W|w][H|h][E|e][R|r][E|e] ");
		
		if(splittedQuery.length > 2){//significa che c'è una subquery
			// from gathers the text before the outer WHERE and where the clause itself.
			String from = "", where = "";
			//check parentesi bilanciate
			for(int i=0; !isBalanced(from) && i<splittedQuery.length; i++){
				// For "FROM (SELECT x FROM U WHERE y=1) S WHERE z=2" the first piece "FROM (SELECT
				// x FROM U" is open and the second piece closes it. The rest becomes " WHERE z=2".
				from = from + " WHERE " + splittedQuery[i];
				if(isBalanced(from)){
					for(int j=i+1; j<splittedQuery.length; j++){
						where = where + " WHERE " + splittedQuery[j];
					}
					where.trim();
					break;
				}
			}
			
			
			// In this branch the clause keeps a leading space from the rejoin. When the pieces
			// never balance, it stays empty.
			outerWhere = where;
			
		}else if(splittedQuery.length == 2 && isBalanced(splittedQuery[0])){
			// One WHERE outside parentheses: "T WHERE x=1" gives "WHERE x=1". A single WHERE
			// inside a subquery fails the balance test and gives empty.
			outerWhere = "WHERE " + splittedQuery[1];
		}
		
		// Upper-cases the keyword inside the returned text with the same pattern getOuterFrom
		// applies to its search string, so lastIndexOf there finds this text. The rewrite does not
		// change lengths.
		return outerWhere.replaceAll("(\\s+)[W|w][H|h][E|e][R|r][E|e](\\s+[^,|[A|a][S|s]])", "$1WHERE$2");	
	}
	
	/**
	 * Checks a body by preparing and executing it on a connection from dsm, so the database runs
	 * the full query. Returns false only when an SQLException is thrown. A ClassNotFoundException
	 * or DataLevelSQLError is printed and the result stays true.
	 */
	public boolean validBody(AbstractDataSourceManager dsm, String body, GeneralGAVMapping GGM){
		boolean valid = true;
		PreparedStatement ps = null;
		try {
			Connection c = dsm.getConnection();
			ps = c.prepareStatement(body);
			// The statement is executed and its result set is not read.
			ps.executeQuery();
		} catch (ClassNotFoundException e) {
			// This failure and the one below are printed only, so valid keeps its initial true.
			e.printStackTrace();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
			valid = false;
		} finally {
			// The statement is closed in finally whether or not execution threw. A failure to
			// close is printed and does not change the result.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
        return valid;
    }
		
	/**
	 * Prints each sample query, then the first element of every pair getTablesAndAliases finds in
	 * it, which is the unqualified table name. At the end it prints the number of pairs collected.
	 */
	public static void main(String[] args) {
		
		// The sample bodies mix bracketed and dotted names, tabs, embedded newlines and nested NOT
		// EXISTS subqueries, all of which the scanner must handle.
		String [] arr={    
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
				
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM ceam.dbo.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='C'",
				
				"SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  \t\tFROM ceam.dbo.D_Operatori_Gesop O\t\tWHERE O.CODI_TIPO_ISTITUTO='B'",
				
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
		
		// Arrays compare by identity, so the printed size counts every pair from every query
		// rather than distinct tables.
		HashSet<String[]> allTab = new HashSet <String[]>();
		
		for (String s:arr){
			System.out.println(s);
			// Each query is scanned twice, once to collect and once to print. The second scan
			// builds new arrays, which are not the ones held in the set.
			allTab.addAll(getTablesAndAliases(s));
			for (String[] s1: getTablesAndAliases(s)){
				System.out.println(s1[0]);
			}
		}
		
		System.out.println(allTab.size());
		
		String arrTab [] = {
				"D_GPAM_MUTUO_PIANO_AMRT",
				"D_Operatori_Gesop",
				"[D_GPAM_MUTUO_PIANO_AMRT]",
				"D_GFTV_FORMU_TASSO_VAR",
				"[D_Operatori_Gesop]",
				"[D_GVAL_VALUTA]",
				"D_GMTS_MUTUO_TASSO",
				"D_GMUT_MUTUO",
				"D_GELO_ENTE_LOC",
				"[D_GMUT_MUTUO]",
				"D_GMCO_MUTUO_COND",
				
		};		
		
	}
	
	
	
	/**
	 * Resolves a target-list column or alias to the qualifier before its dot. For "SELECT M.X AS K
	 * FROM T M", both "x" and "K" give "M". Lookups ignore case, so the column or alias may be
	 * spelled in any case in the query. On a miss, get returns null and the [1] access throws a
	 * NullPointerException.
	 */
	public static String getContainingTable(String query, String varOrAlias){
		String containingTable = "";
		
		// getTargetList returns the cleaned select part with SELECT still in front, which getVars
		// and the map builders remove with substring(6).
		String tgtList = getTargetList(query);		
		
		// True when some column name from the select list equals varOrAlias ignoring case;
		// otherwise varOrAlias is looked up as an alias.
		if(getVars(tgtList).contains(findIgnoreCase(getVars(tgtList), varOrAlias))){
			Map<String, String[]> varsAliasesAndTables = getTargetListsVarsAliasesAndTables(tgtList);
			// In the column map, index 1 is the qualifier. When a column appears in several items,
			// the last one wins: "SELECT M.X AS A, N.X AS B" maps "X" to {"B", "N"}, so "X"
			// resolves to "N".
			containingTable = varsAliasesAndTables.get(findIgnoreCase(varsAliasesAndTables.keySet(), varOrAlias))[1].trim();
		}else {
			Map<String, String[]> aliasesVarsAndTables = getTargetListsAliasesVarAndTables(tgtList);
			// In the alias map, index 1 is also the qualifier. An alias of an expression maps to
			// an empty qualifier, so the result is then empty.
			containingTable = aliasesVarsAndTables.get(findIgnoreCase(aliasesVarsAndTables.keySet(), varOrAlias))[1].trim();
		}
		
		return containingTable;
	}
	
	// Returns the entry of names equal to name ignoring case, or name itself when none is.
	private static String findIgnoreCase(Iterable<String> names, String name){
		// Returns the first match in iteration order. For a HashMap key set that order is
		// unspecified, so keys that differ only in case may resolve to either one.
		for(String candidate : names)
			if(candidate.equalsIgnoreCase(name))
				return candidate;
		return name;
	}
	
	
	
	/**
	 * Lists one entry per select item: the column name for a plain item, or the expression text
	 * for an item with parentheses. The argument must start with a six-character keyword such as
	 * "SELECT".
	 */
	public static List<String> getVars(String tgtList){
		List<String> result = new LinkedList<String>();
		
		String[] splittedTgtList = tgtList.split(",");
		// Removes that keyword. A first piece shorter than six characters throws
		// StringIndexOutOfBoundsException.
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		
		for(int i=0; i<splittedTgtList.length;i++){
			splittedTgtList[i] = splittedTgtList[i].trim();
			
			if(isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")){
				String var = ""; 
				// A plain item gives the part after the last dot of its text before " AS ": "M.X
				// AS K" gives "X" and "1 AS quota" gives "1". The split is case-sensitive, so a
				// lower-case "as" is not taken as an alias marker.
				var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length-1];
				result.add(var);
			}else if(!isBalanced(splittedTgtList[i])){
				// An item with open parentheses was cut at a comma inside them. It is glued onto
				// the next piece with the comma restored and handled there, so
				// "cast(DATEADD(DAY,-1,P.D) AS DATE) AS d" is rebuilt over two merges. An open
				// last piece has no next piece and throws ArrayIndexOutOfBoundsException.
				splittedTgtList[i+1] = splittedTgtList[i] + "," + splittedTgtList[i+1];
			}else if(isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")){
				// An expression is everything before its last " AS ", the parts joined by " AS ".
				// "(A/B)*C AS importo" gives "(A/B)*C", and "cast(X AS DATE) AS d" gives
				// "cast(X AS DATE)".
				String[] splittedAtom = splittedTgtList[i].split(" AS ");
				String var = "";
				int j=0;
				// With no " AS " in the item the loop does not run, and the expression is recorded
				// as an empty string; "(a+b)" is an example.
				while(j<splittedAtom.length-1){
					var = var + (j > 0 ? " AS " : "") + splittedAtom[j];
					j++;
				}
				result.add(var);							
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Maps each select item's alias to {column, qualifier}, or to {expression, ""} for items with
	 * parentheses. Items are split and rejoined as in getVars, with the same six-character keyword
	 * cut.
	 */
	public static Map<String, String[]> getTargetListsAliasesVarAndTables(String targetList){
		Map<String, String[]> result = new HashMap<String, String[]>();
		
		String[] splittedTgtList = targetList.split(",");
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		
		for(int i=0; i<splittedTgtList.length;i++){
			splittedTgtList[i] = splittedTgtList[i].trim();
			
			if(isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")){
				// The qualifier is the text before the first dot of the whole item. With no dot it
				// is the whole item, so "1 AS quota" maps "quota" to {"", "1 AS quota"}.
				String tab = splittedTgtList[i].split("\\.")[0];
				String var = "";
				String alias = "";
				if(splittedTgtList[i].split(" AS ").length > 1){
					// Items without " AS " get the empty alias, so when there are several
					// unaliased items only the last one is kept under that key.
					alias = splittedTgtList[i].split(" AS ")[splittedTgtList[i].split(" AS ").length-1];
				}
				if(splittedTgtList[i].split(" AS ")[0].split("\\.").length > 1){
					// The column is set only for dotted items and stays empty otherwise.
					var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length-1];
				}
				result.put(alias, new String[]{var, tab});
			}else if(!isBalanced(splittedTgtList[i])){
				// An open item is merged into the next piece with its comma restored, as in
				// getVars.
				splittedTgtList[i+1] = splittedTgtList[i] + "," + splittedTgtList[i+1];
			}else if(isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")){
				String[] splittedAtom = splittedTgtList[i].split(" AS ");
				String var = "";
				int j=0;
				while(j<splittedAtom.length-1){
					var = var + (j > 0 ? " AS " : "") + splittedAtom[j];
					j++;
				}
				// An expression is keyed by the text after its last " AS "; for example "(A/B)*C
				// AS v" maps "v" to {"(A/B)*C", ""}.
				result.put(splittedAtom[splittedAtom.length-1], new String[]{var, ""});										
			}
		}		
		
		return result;
	}
	
	
	
	/**
	 * Maps each plain item's column to {alias, qualifier}. An item with parentheses is keyed by
	 * its whole text and mapped to two empty strings. Each item and the final map size are printed
	 * to standard output.
	 */
	public static Map<String, String[]> getTargetListsVarsAliasesAndTables(String targetList){
		Map<String, String[]> result = new HashMap<String, String[]>();
		
		String[] splittedTgtList = targetList.split(",");
		splittedTgtList[0] = splittedTgtList[0].substring(6);
		
		for(int i=0; i<splittedTgtList.length;i++){
			splittedTgtList[i] = splittedTgtList[i].trim();
			
			if(isBalanced(splittedTgtList[i]) && !splittedTgtList[i].contains("(")){
				System.out.println(splittedTgtList[i]);
				String tab = "";
				String var = "";
				String alias = "";
				if(splittedTgtList[i].split(" AS ").length > 1){
					alias = splittedTgtList[i].split(" AS ")[splittedTgtList[i].split(" AS ").length-1];
				}
				// Qualifier and column are set only for dotted items. So "1 AS quota" is stored
				// under the empty key as {"quota", ""}, and later undotted items replace it.
				if(splittedTgtList[i].split(" AS ")[0].split("\\.").length > 1){
					tab = splittedTgtList[i].split("\\.")[0];
					var = splittedTgtList[i].split(" AS ")[0].split("\\.")[splittedTgtList[i].split(" AS ")[0].split("\\.").length-1];
				}
				// put replaces any earlier entry for the same column, so the last item naming that
				// column wins.
				result.put(var, new String[]{alias, tab});
			}else if(!isBalanced(splittedTgtList[i])){
				System.out.println(splittedTgtList[i]);
				splittedTgtList[i+1] = splittedTgtList[i] + "," + splittedTgtList[i+1];
			}else if(isBalanced(splittedTgtList[i]) && splittedTgtList[i].contains("(")){
				System.out.println(splittedTgtList[i]);
				// The key is the whole item text, alias included, for example "(A/B)*C AS v".
				result.put(splittedTgtList[i], new String[]{"", ""});										
			}
		}
		
		System.out.println(result.size());	
		return result;
	}	
	
	
	
	/**
	 * Returns the outermost query's select part, SELECT keyword included, after queryClean. A FROM
	 * inside a select-list subquery is skipped by rejoining pieces until parentheses balance; with
	 * no FROM, the text before the outer WHERE is used.
	 */
	public static String getTargetList(String query){
		String tgt = "";
		// Cleaning upper-cases FROM where its patterns match and collapses whitespace, so the
		// literal " FROM " split below can find it. It also trims, which keeps the result free of
		// a leading space before the substring(6) cuts done by callers.
		query = queryClean(query);
		String[] splittedQuery = query.split(" FROM ");
		if(splittedQuery.length > 2){//significa che c'è una subquery
			String from = "";
			//check parentesi bilanciate
			for(int i=0; !isBalanced(tgt) && i<splittedQuery.length; i++){
				// After cleaning, "SELECT a, (SELECT b FROM U) c FROM T" reads "SELECT a,(SELECT b
				// FROM U) c FROM T". The prefix balances after the second piece, giving " FROM
				// SELECT a,(SELECT b FROM U) c".
				tgt = tgt + " FROM " + splittedQuery[i];
				if(isBalanced(tgt)){
					for(int j=i+1; j<splittedQuery.length; j++){
						from = from + " FROM " + splittedQuery[j];
					}
					break;
				}
			}
			
			// Removing the " FROM " added before the first piece leaves "SELECT a,(SELECT b FROM
			// U) c". If the pieces never balance, tgt holds the whole query.
			tgt = tgt.substring(6);
			
		}else if(splittedQuery.length == 2 && isBalanced(splittedQuery[0])){
			tgt = splittedQuery[0];
		}else if(splittedQuery.length == 1 && isBalanced(splittedQuery[0])){
			// With no FROM, the result is the text before the outer WHERE. With no WHERE,
			// getOuterWhere returns an empty string and lastIndexOf of that is the length, so the
			// whole piece is kept, for example "SELECT 1".
			tgt = splittedQuery[0].substring(0, splittedQuery[0].lastIndexOf(getOuterWhere(splittedQuery[0])));
		}
		
		// Empty when the split gives one or two pieces and the first piece has unbalanced
		// parentheses.
		return tgt;
	}
}
