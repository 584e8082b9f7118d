package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers that read table names, aliases and target columns out of a mapping body by
 * splitting it on whitespace, and that check a mapping head by building a mapping from it.
 */
public class ExtModuleSimulator {

	/*
	 * Provided a GeneralGAVMapping whose body is set, returns a collection of string arrays: each string array contains
	 * two elements only:
	 * - the first one is the table involved in the GAV mapping
	 * - the second one is the alias of teh table in the query.
	 */
	public static Collection<String[]> getInvolvedTablesNamesAndAliases(GeneralGAVMapping GGM, Collection<String> tablesInDB){
		String tmpBody;
		Collection<String[]> involvedTables;
		Iterator<String> subit;
		String tmpTab;
		int i;
		String cleantmpTab;

		// A null mapping gives an empty list, but tablesInDB must not be null.
		if(GGM == null)
			return new LinkedList<String[]>();
		// Arrays compare by identity, so the same table and alias pair found twice gives two
		// entries in this set.
		involvedTables = new HashSet<String[]>();
		tmpBody = GGM.getBody();
		// Pulling a comma onto the token before it turns "T t1 , U" into "T t1, U", so an alias is
		// recognised by its trailing comma.
		tmpBody = tmpBody.replaceAll("\\s+,", ",");
		tmpBody = tmpBody.replaceAll("\n", " ");
		// E.g. "SELECT x FROM S.T t1, U WHERE ..." splits into SELECT, x, FROM, S.T, "t1,", U,
		// WHERE, ...
		String[] splitBody = tmpBody.split("\\s+");
		subit = tablesInDB.iterator();
		while(subit.hasNext()){
			tmpTab = subit.next();
			// names may contain brackets, which are escaped for use in a regex
			cleantmpTab = tmpTab.replaceAll("\\[", "\\\\[");
			cleantmpTab = cleantmpTab.replaceAll("\\]", "\\\\]");
			for(i=0;i<splitBody.length;i++){
				System.out.println(i + "  " + splitBody[i]);
				// Up to the third-last token both i+1 and i+2 exist, so these branches may look
				// two tokens ahead; the last two positions are handled below so that no index runs
				// past the array.
				if(i <= splitBody.length-3){
					/*
					 * e.g.  tabname aliasname, .......		which means   tabname as aliasname
					 */
					if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody[i+1].endsWith(",") && !splitBody[i+1].matches("AS" )){							
						// The alias is the next token without its trailing comma: "t1," gives
						// "t1".
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].endsWith(",") && !splitBody[i+1].matches("AS" )){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					/*
					 * the table and its alias are followed by a WHERE clause.
					 */
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]")){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]")){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					/*
					 * the table is immediately followed by a WHERE clause: no alias.
					 */
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]")){
						// No alias here, so the pair carries an empty string in second place.
						involvedTables.add(new String[]{tmpTab, ""});
					}
					else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]")){
						involvedTables.add(new String[]{tmpTab, ""});
					}
				}
				else if(i == splitBody.length-2){
					if(splitBody[i].matches("\\S+\\." + cleantmpTab) && !splitBody[i+1].matches("AS")){							
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					else if(splitBody[i].matches(cleantmpTab) && !splitBody[i+1].matches("AS" )){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
				}
				/* The splittedBody array is at its last element, whatever it is, if it is already an involved table just save it*/
				else{
					if(splitBody[i].matches("\\S+\\." + cleantmpTab))							
						involvedTables.add(new String[]{tmpTab, ""});
				}
			}
	
		}
		System.out.println(involvedTables);
		return involvedTables;
	}
	
	
	/*
	 * Provided a Collection of GeneralGAVmappings, it returns the collection of tables involved in the mappings (namely
	 * the DB tables the data of which are involved in the mappings).
	 * Any table is named as it is in the DB, that is, with possible brackets [colname]
	 */
	public static Collection<String> getInvolvedTablesNames(Collection<GeneralGAVMapping> GGMSet, Collection<String> tablesInDB){
		if(GGMSet == null)
			return new LinkedList<String>();
		// GGMSet must be a List, and it is sorted in place by id, which fixes the order of the
		// returned names.
		Collections.sort((List<GeneralGAVMapping>) GGMSet, new Comparator<GeneralGAVMapping>() {
			@Override
			public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
				return one.getId().compareTo(other.getId());
			}
		});
		// The contains checks below keep this list free of duplicates, in order of first
		// discovery.
		Collection<String> involvedTables = new LinkedList<String>();
		String tmpBody;
		Iterator<String> subit;
		Iterator<GeneralGAVMapping> it1 = GGMSet.iterator();
		GeneralGAVMapping tmpGGM;
		String tmpTab;
		int i;
		String cleantmpTab;

		while(it1.hasNext()){
			tmpGGM = it1.next();
			tmpBody = tmpGGM.getBody();
			tmpBody = tmpBody.replaceAll("\\s+,", ",");
			// Newlines are deleted rather than turned into spaces, so the words on either side of
			// a line break join into one token.
			tmpBody = tmpBody.replaceAll("\n", "");
			String[] splitBody = tmpBody.split("\\s+");
			subit = tablesInDB.iterator();
			while(subit.hasNext()){
				tmpTab = subit.next();
				// names may contain brackets, which are escaped for use in a regex
				cleantmpTab = tmpTab.replaceAll("\\[", "\\\\[");
				cleantmpTab = cleantmpTab.replaceAll("\\]", "\\\\]");
				for(i=0;i<splitBody.length;i++){
					System.out.println(i + "  " + splitBody[i]);
					if(i <= splitBody.length-3){
						/*
						 * e.g.  tabname aliasname, .......		which means   tabname as aliasname
						 */
						if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody[i+1].endsWith(",") && !involvedTables.contains(tmpTab)){							
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].endsWith(",") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if (splitBody[i].matches("\\S+\\." + cleantmpTab + ",") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);							
						}
						else if (splitBody[i].matches(cleantmpTab + ",") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);							
						}
						else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches(cleantmpTab) && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						/*
						 * the table is followed by a WHERE clause.
						 */
						else if(splitBody[i].matches(cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]") && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
					}
					else if(i == splitBody.length-2){
						if(splitBody[i].matches("\\S+\\." + cleantmpTab) && !splitBody[i+1].matches("AS") && !involvedTables.contains(tmpTab) && !involvedTables.contains(tmpTab)){							
							involvedTables.add(tmpTab);
						}
						else if(splitBody[i].matches(cleantmpTab) && !splitBody[i+1].matches("AS" ) && !involvedTables.contains(tmpTab) && !involvedTables.contains(tmpTab)){
							involvedTables.add(tmpTab);
						}
					}
					/* The splittedBody array is at its last element, whatever it is, if it is already an involved table just save it*/
					else{
						if(splitBody[i].matches("\\S+\\." + cleantmpTab) && !involvedTables.contains(tmpTab) && !involvedTables.contains(tmpTab))							
							involvedTables.add(tmpTab);
					}
				}
		
			}		
		}
		System.out.println(involvedTables);
		return involvedTables;
	}
	
	/*
	 * Provided the mapping body, returns an hash set of the target columns of the body of the current mapping.
	 */
	public static HashSet<String> getTargets(String body){
		HashSet<String> tgts = new HashSet<String>();
		String tmpBody = body;
		tmpBody = tmpBody.replaceAll("\n", " ");
		tmpBody = tmpBody.replaceAll("\\s+,", ",");
		String[] splitBody = tmpBody.split("\\s+");
		int select = 1, from = 0 , i;
		String targetList = "";
		for(i=1;i<splitBody.length;i++)					
			while( !splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",") 
					&& !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[S|s][E|e][L|l][E|e][C|c][T|t]")){
				targetList+= " " + splitBody[i];
			}
		targetList.replaceAll("\\(\\.*?\\)", "");
		String[] splittedTargetList = targetList.split("\\s+");
		// Index 0 is skipped, and the last token is handled by the else branch.
		for(i=1;i<splittedTargetList.length-1;i++){
			if(i<splittedTargetList.length-2){
				// The token after AS is the target name, and the index moves past it so that it is
				// not read again.
				if(splittedTargetList[i].matches("[A|a][S|s]")){
					tgts.add(splittedTargetList[i+1].replace(",", ""));
					i++;
					continue;
				}
				else if(splittedTargetList[i].matches("(\\S+\\.)*\\S+,")){
					tgts.add(splittedTargetList[i].replace(",", ""));
				}
			}
			/* At the last iteration the last target is just added, even if it does not end with comma */
			else if(!splittedTargetList[i].matches("[A|a][S|s]"))
				tgts.add(splittedTargetList[i]);
		}
		return tgts;
	}
	
	/*
	 * Given a mapping body (query) and table name, controls whether alias comes from table
	 */
	public static boolean comesFromTable(String query, String table, String alias, HashMap<String, LinkedList<String>> dbRepresentation){
		// AS is matched in any letter case below.
		query = query.replaceAll("\\s+,", ",");
		query = query.replaceAll("\n", "");
		String[] splittedQuery = query.split("\\s+");
		String tmpAlias = "";
		String cleantgtTab = table.replaceAll("\\[", "\\\\[");
		cleantgtTab = cleantgtTab.replaceAll("\\]", "\\\\]");
		// Starting at 3 keeps i-2 inside the array.
		for(int i=3;i<splittedQuery.length;i++){
			tmpAlias = splittedQuery[i];
			if(splittedQuery[i].endsWith(","))
				tmpAlias = splittedQuery[i].substring(0, splittedQuery[i].length() - 1);
			if(tmpAlias.equals(alias) && (splittedQuery[i-1].equals("AS") || splittedQuery[i-1].equals("as") || splittedQuery[i-1].equals("aS") || splittedQuery[i-1].equals("As"))){
				System.out.println(splittedQuery[i-2] + splittedQuery[i-2].matches("\\w+\\.\\w+"));
				// A qualified column such as "t1.col" is resolved through its prefix t1. The token
				// before "t1" or "t1," gives the table, and its last dot-separated part must equal
				// table: "S.T t1," gives "T".
				if(splittedQuery[i-2].matches("\\w+\\.\\w+")){
					String tabAlias = splittedQuery[i-2].split("\\.")[0];
					System.out.println(tabAlias);
					for(int j=1;j<splittedQuery.length;j++)
						if(splittedQuery[j].equals(tabAlias + ",") || splittedQuery[j].equals(tabAlias))
							/*
							 * return true if the matched query from reported in query is the same of the given table. if not it returns false
							 * 
							 */
							return splittedQuery[j-1].split("\\.")[splittedQuery[j-1].split("\\.").length-1].equals(table);
				}
				else{
					// An unqualified column comes from table only if dbRepresentation lists it
					// among that table's columns, so table must be a key of the map.
					return dbRepresentation.get(table).contains(splittedQuery[i-2]);
				}
			}
		}
		// False when alias never appears right after AS.
		return false;
	}
	
	/*
	 * Given a query and an alias (which is assumed to come from table itself) it provides the table the alias refers to
	 */
	public static String getTable(String query, String alias){
		String table = "";
		query = query.replaceAll("\\s+,", ",");
		query = query.replaceAll("\n", "");
		String[] splittedQuery = query.split("\\s+");
		for(int i=0;i<splittedQuery.length;i++)
			if(splittedQuery[i].endsWith(",") &&
					(splittedQuery[i].substring(0, splittedQuery[i].length()-1)).equals(alias)){
				// The alias is expected as in "t1.col AS alias,": two tokens back is the qualified
				// column, and its prefix is the table alias.
				String tabAlias = splittedQuery[i-2].split("\\.")[0];
				for(int j=1;j<splittedQuery.length;j++)
					if(splittedQuery[j].matches(tabAlias + ",")){
						table = splittedQuery[j-1].split("\\.")[splittedQuery[j-1].split("\\.").length-1];
						return table;
					}							
			}
		// An empty string means no table was found.
		return table;
	}
	
	/**
	 * Turns each head atom into a query atom plus object or value mappings, then builds a
	 * GeneralGAVMapping from them and body.
	 */
	public static boolean validHead(IDomainFactory df, ITBox tb, IABox ab,String head, String body, AbstractDataSourceManager dataSourceManager) throws TermMappingMalformedException, UnrecognizedTypeException, MappingMalformedException, OntologyAlphabetException, UnsupportedLanguageException{

		IConjunctiveQueryBody h = df.getConjunctiveQueryBody();
		List<ObjectMapping> objMaps = new LinkedList<ObjectMapping>();
		List<ValueMapping> valMaps = new LinkedList<ValueMapping>();
		List<String> atomsList = getAtomsList(head);
		Iterator<String> it1 = atomsList.iterator();
		String tmpAtomString = "";
		while(it1.hasNext()){
			tmpAtomString = it1.next();
			if(isConcept(tmpAtomString)){
				// eg 	A ( COD_TEMPO(alias.column) )
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
				Variable x1 = df.getVariable(object);
				String concept = tmpAtomString.split("\\(")[0];
				AtomicConcept tmpConc = df.getAtomicConcept(concept);
				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				h.addConjunctedAtom(tmpConcAtom);
				// For the same example, funct is "f".
				String funct = tmpAtomString.split("\\(")[1];
				// The same example gives "t.c1" and "t.c2)", and the last one loses its closing
				// bracket on the next line.
				String[] cols = object.substring(object.indexOf("(") + 1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);	
				objMaps.add(new ObjectMapping(x1, cols, funct));
			}
			/*
			 *  tmpAtomString is attribute(domainArgument,rangeArgument)
			 */
			else if(isAttribute(tmpAtomString)){
				String attrString = tmpAtomString.split("\\(")[0];
				ConceptAttribute attr = df.getConceptAttribute(attrString);
				// "P(f(t.a),t.b:R)" gives "f(t.a)" here, and the next line gives "t.b:R", with the
				// final ")" dropped.
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0,tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				IAtom roleAtom = df.getBinaryAtom(attr,arg1,arg2);
				h.addConjunctedAtom(roleAtom);
				/* domainArgument is parsed as alias(col1,col2,...coln) */
				String domainFunct = arg1String.split("\\(")[0];
				// Text after ':' is the range, and text before it is the column, so a range
				// argument without ':' throws here.
				String range = arg2String.split(":")[1];
				String [] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);
				String cols2 = arg2String.split(":")[0];
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ValueMapping map2 = new ValueMapping(arg2,cols2, range);
				objMaps.add(map1);
				valMaps.add(map2);
			}
			/*
			 *  tmpAtomString is role(domainArgument,rangeArgument)
			 */
			else if(isRole(tmpAtomString)){
				String roleString = tmpAtomString.split("\\(")[0];
				AtomicRole role = df.getAtomicRole(roleString);
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
				// For a role both arguments are object terms: "R(f(t.a),g(t.b))" gives "g(t.b)"
				// here.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0,tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				IAtom roleAtom = df.getBinaryAtom(role,arg1,arg2);
				h.addConjunctedAtom(roleAtom);
				/* domainArgument is parsed as alias(col1,col2,...coln) */
				String domainFunct = arg1String.split("\\(")[0];
				String rangeFunct = arg2String.split("\\(")[0];
				String [] cols = arg1String.substring(arg1String.indexOf("(") + 1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);
				String [] cols2 = arg2String.substring(arg2String.indexOf("(") + 1).split(",");
				cols2[cols2.length-1] = cols2[cols2.length-1].substring(0, cols2[cols2.length-1].length()-1);			
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2,cols2, rangeFunct);
				objMaps.add(map1);
				objMaps.add(map2);
			}
		}
		// Object mappings take the first slots, in the order the atoms were read.
		TermMapping[] termMaps = new TermMapping[objMaps.size() + valMaps.size()];
		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);
		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);
		for(int i=0;i<objMapArray.length;i++)
			termMaps[i] = objMapArray[i];
		// value mappings follow the object mappings
		for(int i=0;i<valMapArray.length;i++)
			termMaps[objMapArray.length + i] = valMapArray[i];
		// The built mapping is discarded, and true is returned whenever construction completes
		// without throwing.
		new GeneralGAVMapping(df, h, termMaps, body, tb, dataSourceManager);
		
		return true;
	}


}
