/*
 * Turns textual mapping heads and queries, written as concept, attribute and role atoms over
 * functor terms, into conjunctive query bodies plus object and value term mappings. Predicates are
 * checked against the TBox alphabet and, for mappings, functor columns are checked against the SQL
 * body. A parsed head can then be tested for emptiness: denial constraints are matched by
 * comparing term-equality pattern matrices over aligned combinations of same-predicate atoms,
 * while empty predicates and negative inclusions are found by name lookups. A separate group scans
 * SQL body text token by token, some methods with SELECT/FROM/WHERE counters, to find table names,
 * aliases and target columns, and two methods list table names through JDBC metadata. All methods
 * are static and share no state, and the containment and emptiness checks report a hit by throwing
 * an exception rather than by returning true.
 */
package it.uniroma1.dis.mastro.gui.utils;
import java.util.LinkedList;
import java.util.List;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import java.util.HashMap;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import java.util.Collection;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;


/**
 * Helpers that check whether an atom string has the shape of a role, an attribute or a concept,
 * and that split a comma-separated head into a list of balanced atoms.
 */
public class ExtModuleSimulator {
	/**
	 * Counts '(' as plus one and ')' as minus one over the whole string, and reports balance only
	 * when the net count is zero and the string is non-empty. Only the totals matter, not the
	 * order in which the parentheses appear. getAtomsList uses it to decide whether a comma-split
	 * piece already closes its atom: "R(f(x)" nets 1 and is unbalanced, while "R(f(x),g(y))" nets
	 * 0.
	 */
	private static boolean isBalanced(String subQ){
		int count = 0;
		// count the number of '(' and ')', if count == 0 return true
		for(int i = 0; i < subQ.length(); i++){
			// Each character is wrapped in a one-character string and matched against an escaped
			// parenthesis pattern, so only a literal '(' or ')' changes the count.
			if(Character.toString(subQ.charAt(i)).matches("\\("))
				count++;
			else if(Character.toString(subQ.charAt(i)).matches("\\)"))
				count--;
		}
		
		// An empty string also nets zero, so the length test is what makes an empty piece count as
		// unbalanced and keeps getAtomsList joining further pieces onto it.
		if(count == 0 && subQ.length() > 0)
			return true;
		return false;
	}

	/**
	 * Recognises role atoms of the form name(F(args),G(args)): a predicate word followed by two
	 * functor terms, each holding one or more comma-separated word arguments, with optional
	 * whitespace anywhere. The four alternatives cover one or several arguments on each side; for
	 * example "worksFor(p(id),d(code,year))" matches the third. Since \w excludes ':', an
	 * attribute atom whose second argument is "col:type" never matches here.
	 */
	public static boolean isRole(String atom){
		if(atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	/**
	 * Recognises attribute atoms of the form name(F(args),column:type): the first argument is a
	 * functor term as in roles, and the second is a bare word followed by one or more ':'-joined
	 * words. "age(p(id),years:int)" matches the first alternative, and
	 * "age(p(id,code),years:xsd:int)" matches the fourth, since the repeated group allows several
	 * colons.
	 */
	public static boolean isAttribute(String atom){
		if(atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	/**
	 * Recognises concept atoms with exactly one functor-term argument, such as "Person(p(id))" or
	 * "Person(p(id,code))"; the two alternatives differ only in the number of arguments inside the
	 * functor.
	 */
	public static boolean isConcept(String atom) {
		if(atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*\\)\\s*")
				|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	/**
	 * Removes all whitespace, splits at every comma, then glues pieces back together until each
	 * atom's parentheses balance, so commas inside functor terms stay inside their atom. Example:
	 * "A(f(x)), R(f(x),g(y,z))" splits into "A(f(x))", "R(f(x)", "g(y" and "z))". The first piece
	 * is already balanced, and the remaining three are joined into "R(f(x),g(y,z))". An empty head
	 * yields an empty list.
	 */
	public static List<String> getAtomsList(String head){
		List<String> atomsList = new LinkedList<String>();
		if("".equals(head))
			return atomsList;
		// Callers rely on the returned atoms having no whitespace: they find the boundary between
		// a binary atom's arguments with indexOf("),") and the first argument with the first '('
		// and ')', which would not line up with spaces in between.
		head = head.replaceAll("\\s", "");
		String[] splitHead = head.split(",");
		String tmpAtom = splitHead[0];
		int j;
		// i advances by j, the number of pieces just consumed, so every piece belongs to exactly
		// one atom. If the pieces run out before the parentheses balance, whatever has been joined
		// is added as the last atom and left for the shape tests to reject.
		for(int i = 0; i<splitHead.length; i+=j){
			tmpAtom = splitHead[i];
			j = 1;
			// join comma-separated pieces until the parentheses of the atom are balanced
			while(!isBalanced(tmpAtom) && i+j < splitHead.length){
				tmpAtom = tmpAtom + "," + splitHead[i+j];
				j++;
			}
			atomsList.add(tmpAtom);
		}
		return atomsList;
	}


	
	/**
	* BUILDS A GENERAL GAV MAPPING FROM TEXTUAL HEAD AND BODY,
	* CHECKING HEAD PREDICATES AGAINST THE TBOX ALPHABET AND TERM FUNCTION ARGUMENTS AGAINST THE BODY
	**/
	public static GeneralGAVMapping getGGMFromString(IDomainFactory df, String id, String head, String body,ITBox tb, AbstractDataSourceManager dataSourceManager) throws OntologyAlphabetException, PredicateNotExistsException, FunctArgumentException, TermMappingMalformedException, UnrecognizedTypeException, MappingMalformedException, UnsupportedLanguageException, SyntaxException{
		//HEAD RETRIEVING
		IConjunctiveQueryBody headBody=df.getConjunctiveQueryBody();
		Set<ISet> headPred=new HashSet<ISet>();
		// Term mappings are gathered in hash sets, so their order in the final termMaps array
		// follows set iteration rather than the order of atoms in the head.
		Set<ObjectMapping> objMaps=new HashSet<ObjectMapping>();
		Set<ValueMapping> valMaps=new HashSet<ValueMapping>();
		List<String> atomsList=getAtomsList(head);
		Iterator<String> atomIterator=atomsList.iterator();
		// These working variables are shared by all branches and iterations; each branch assigns
		// every value it reads before using it, so nothing from a previous atom reaches the next
		// atom's mappings.
		String tmpAtomString="", object="", funct="", range="", domainFunct="", 
				arg1String="", arg2String="", concept="", attrString="", colsString="", roleString="",
				rangeFunct;
		AtomicConcept tmpConc;
		Variable conceptVar, arg1, arg2;
		ConceptAttribute attr;
		AtomicRole role;
		IAtom tmpConcAtom;
		String[] cols;
		String[] cols2;
		IAtom attrAtom;
		ObjectMapping map1, map2;
		ValueMapping vMap;
		IAtom roleAtom;
		//LOOKING FOR SUBSTRINGS: *** AS *,  ***AS *,  *** as *,  *** As *,  *** aS *,   * AS ***,  * as ***,  * As ***,  * aS ***
		
  		body=body.replaceAll("\\s+", " "); //Ensures that between words (and between atoms) the whitespace is only one 
		// Each atom is tried as a concept, then an attribute, then a role. The three shapes cannot
		// overlap (one argument, a colon-typed second argument, or two functor terms), and
		// anything else aborts the whole mapping with a SyntaxException naming the atom.
		while(atomIterator.hasNext()){
			tmpAtomString=atomIterator.next();
				if(isConcept(tmpAtomString)){
					//TERMFUNCTION 1-ADD
					object=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					conceptVar=df.getVariable(object);
					concept=tmpAtomString.split("\\(")[0];
					//PREDICATE 1-ADD
					tmpConc=df.getAtomicConcept(concept);
					// The predicate must already belong to the TBox alphabet; this relies on the
					// factory-built AtomicConcept comparing equal to the alphabet's entry for the
					// same name.
					if(tb.getAlphabet().getConcepts().contains(tmpConc))
						headPred.add(tmpConc);
					else
						throw new PredicateNotExistsException("Concept \""+concept+"\" is not present in tBox alphabet!");
					
					tmpConcAtom=df.getUnaryAtom(tmpConc, conceptVar);
					headBody.addConjunctedAtom(tmpConcAtom);
					// Splitting "Person(p(id,code))" at '(' gives "Person", "p" and "id,code))",
					// so element one is the functor name "p".
					funct=tmpAtomString.split("\\(")[1];
					// The text after the functor's '(' is "id,code)". Splitting gives "id" and
					// "code)", and the next line trims the trailing ')' so the columns are "id"
					// and "code".
					cols=object.substring(object.indexOf("(")+1).split(",");
					cols[cols.length-1]=cols[cols.length-1].substring(0, cols[cols.length-1].length()-1); //TAKE OUT THE CLOSING PARENTHESIS
					// Each column must occur in the body either as an alias after AS in any letter
					// case, or right after a space, comma or dot and right before a comma, space,
					// tab or newline. This is a plain substring search over the whole body, so an
					// occurrence outside the SELECT list, for instance in the WHERE clause, also
					// satisfies it. A name that is the very last word of the body, with nothing
					// after it, does not.
					for(String s:cols){
						if(!(body.contains(" AS "+s+",") || body.contains(" as "+s+",") || body.contains(" As "+s+",") ||
								body.contains(" aS "+s+",") || body.contains(" AS "+s+" ") || body.contains(" as "+s+" ") ||
								body.contains(" As "+s+" ") || body.contains(" aS "+s+" ")|| body.contains(" AS "+s+"	") ||
								body.contains(" as "+s+"	") || body.contains(" As "+s+"	") || body.contains(" aS "+s+"	")||
								body.contains(" AS "+s+"\n") || body.contains(" as "+s+"\n") || body.contains(" As "+s+"\n") ||
								body.contains(" aS "+s+"\n") || 
								//SPACE/COMMA as separator between alias ans real name
								body.contains(" "+s+",") || body.contains(","+s+",") || body.contains("."+s+",") ||
								body.contains(" "+s+" ") || body.contains(","+s+" ") || body.contains("."+s+" ") ||
								body.contains(" "+s+"	") || body.contains(","+s+"	") || body.contains("."+s+"	") ||
								body.contains(" "+s+"\n") || body.contains(","+s+"\n") || body.contains("."+s+"\n"))
							) 
							throw new FunctArgumentException("Argument \""+s+"\" of functor \""+funct+"\" in atom \""+tmpAtomString+"\"\nit's not present in body's target list!");
					}
					
					// The ObjectMapping links the variable named after the whole functor term to
					// the functor name and its column list.
					ObjectMapping map=new ObjectMapping(conceptVar,cols,funct);
					objMaps.add(map);
				}//END OF CONCEPT IF
				else if(isAttribute(tmpAtomString)){
					// The predicate name is everything before the first '('.
					attrString=tmpAtomString.split("\\(")[0];
					
					attr=df.getConceptAttribute(attrString);
					if(tb.getAlphabet().getConceptAttributes().contains(attr))
						headPred.add(attr);
					else
						throw new PredicateNotExistsException("Attribute \""+attrString+"\" is not present in tBox alphabet!");
					
					// For "age(p(id),years:int)", arg1String is "p(id)": the span from the first
					// '(' through the first ')', which closes the domain functor.
					arg1String=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					// The text after the first "),", here "years:int)", loses its last character,
					// the atom's closing parenthesis, giving arg2String "years:int".
					arg2String=(tmpAtomString.substring(tmpAtomString.indexOf("),")+2)).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
					arg1=df.getVariable(arg1String);
					arg2=df.getVariable(arg2String);
					
					attrAtom=df.getBinaryAtom(attr,arg1,arg2);
					headBody.addConjunctedAtom(attrAtom);
					// From the example: domainFunct is "p", range is "int" (the text after the
					// first ':'), the columns are "id", and colsString is "years" (the text before
					// the first ':'). With "years:xsd:int" the range would be "xsd:int".
					domainFunct=arg1String.split("\\(")[0];
					range=arg2String.substring(arg2String.indexOf(":")+1);
					cols=arg1String.substring(arg1String.indexOf("(")+1).split(",");
					cols[cols.length-1]=cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);
					colsString=arg2String.split(":")[0];
					
					for(String s:cols){
						if(!(body.contains(" AS "+s+",") || body.contains(" as "+s+",") || body.contains(" As "+s+",") ||
								body.contains(" aS "+s+",") || body.contains(" AS "+s+" ") || body.contains(" as "+s+" ") ||
								body.contains(" As "+s+" ") || body.contains(" aS "+s+" ") || body.contains(" AS "+s+"	") ||
								body.contains(" as "+s+"	") || body.contains(" As "+s+"	") || body.contains(" aS "+s+"	") ||
								body.contains(" AS "+s+"\n") || body.contains(" as "+s+"\n") || body.contains(" As "+s+"\n") ||
								body.contains(" aS "+s+"\n") ||
								//SPACE/COMMA as separator between alias ans real name
								body.contains(" "+s+",") || body.contains(","+s+",") || body.contains("."+s+",") ||
								body.contains(" "+s+" ") || body.contains(","+s+" ") || body.contains("."+s+" ") ||
								body.contains(" "+s+"	") || body.contains(","+s+"	") || body.contains("."+s+"	") ||
								body.contains(" "+s+"\n") || body.contains(","+s+"\n") || body.contains("."+s+"\n"))
							) 
						throw new FunctArgumentException("Argument \""+s+"\" of functor \""+domainFunct+"\" in atom \""+tmpAtomString+"\"\nit's not present in body's target list!");
					}
					// The value column is held to the same body test as the functor arguments, but
					// a failure is reported as an invalid range for the attribute.
					if(!(body.contains(" AS "+colsString+",") || body.contains(" as "+colsString+",") || body.contains(" As "+colsString+",") ||
							body.contains(" aS "+colsString+",") || body.contains(" AS "+colsString+" ") || body.contains(" as "+colsString+" ") ||
							body.contains(" As "+colsString+" ") || body.contains(" aS "+colsString+" ")|| body.contains(" AS "+colsString+"	") ||
							body.contains(" as "+colsString+"	") || body.contains(" As "+colsString+"	") || body.contains(" aS "+colsString+"	")||
							body.contains(" AS "+colsString+"\n") || body.contains(" as "+colsString+"\n") || body.contains(" As "+colsString+"\n") ||
							body.contains(" aS "+colsString+"\n") || 
							//SPACE/COMMA as separator between alias ans real name
							body.contains(" "+colsString+",") || body.contains(","+colsString+",") || body.contains("."+colsString+",") ||
							body.contains(" "+colsString+" ") || body.contains(","+colsString+" ") || body.contains("."+colsString+" ") ||
							body.contains(" "+colsString+"	") || body.contains(","+colsString+"	") || body.contains("."+colsString+"	") ||
							body.contains(" "+colsString+"\n") || body.contains(","+colsString+"\n") || body.contains("."+colsString+"\n"))
						) 
						throw new FunctArgumentException("\""+colsString+"\" is not a valid range for attribute \""+attrString+"\" in atom \""+tmpAtomString+"\"!");
					
					
					
					// The domain side becomes an ObjectMapping, and the value side becomes a
					// ValueMapping carrying the column and the range text.
					map1=new ObjectMapping(arg1,cols,domainFunct);
					vMap=new ValueMapping(arg2, colsString, range);
					
					objMaps.add(map1);
					valMaps.add(vMap);
				}//END OF ATTRIBUTE IF
				else if(isRole(tmpAtomString)){
					// Role atoms carry two functor terms; each is turned into its own variable and
					// its own ObjectMapping.
					roleString=tmpAtomString.split("\\(")[0];
					
					role=df.getAtomicRole(roleString);
					if(tb.getAlphabet().getRoles().contains(role))
						headPred.add(role);
					else
						throw new PredicateNotExistsException("Role \""+roleString+"\" is not present in tBox alphabet!");
					
					// For "worksFor(p(id),d(code,year))", arg1String is "p(id)" and arg2String is
					// "d(code,year)", once the atom's final ')' is dropped.
					arg1String=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					arg2String=(tmpAtomString.substring(tmpAtomString.indexOf("),")+2)).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
					arg1=df.getVariable(arg1String);
					arg2=df.getVariable(arg2String);
					
					roleAtom=df.getBinaryAtom(role, arg1, arg2);
					headBody.addConjunctedAtom(roleAtom);
					// From the example: domainFunct is "p" with column "id", and rangeFunct is "d"
					// with columns "code" and "year".
					domainFunct=arg1String.split("\\(")[0];
					rangeFunct=arg2String.split("\\(")[0];
					cols=arg1String.substring(arg1String.indexOf("(")+1).split(",");
					cols[cols.length-1]=cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);
					cols2=arg2String.substring(arg2String.indexOf("(")+1).split(",");
					cols2[cols2.length-1]=cols2[cols2.length-1].substring(0, cols2[cols2.length-1].length()-1);
					// Both argument lists are checked against the body with the same alias test.
					// The domain list is checked first, so its failure is the one reported when
					// both would fail.
					for(String s:cols) {
						if(!(body.contains(" AS "+s+",") || body.contains(" as "+s+",") || body.contains(" As "+s+",") ||
								body.contains(" aS "+s+",") || body.contains(" AS "+s+" ") || body.contains(" as "+s+" ") ||
								body.contains(" As "+s+" ") || body.contains(" aS "+s+" ")|| body.contains(" AS "+s+"	") ||
								body.contains(" as "+s+"	") || body.contains(" As "+s+"	") || body.contains(" aS "+s+"	")||
								body.contains(" AS "+s+"\n") || body.contains(" as "+s+"\n") || body.contains(" As "+s+"\n") ||
								body.contains(" aS "+s+"\n") || 
								//SPACE/COMMA as separator between alias ans real name
								body.contains(" "+s+",") || body.contains(","+s+",") || body.contains("."+s+",") ||
								body.contains(" "+s+" ") || body.contains(","+s+" ") || body.contains("."+s+" ") ||
								body.contains(" "+s+"	") || body.contains(","+s+"	") || body.contains("."+s+"	") ||
								body.contains(" "+s+"\n") || body.contains(","+s+"\n") || body.contains("."+s+"\n"))
							) 
						throw new FunctArgumentException("Argument "+s+" of functor "+domainFunct+" in atom "+tmpAtomString+"\nit's not present in body's target list!");
					}//END OF FIRST COLS FOR ROLE MAPPING
					
					for(String s:cols2){
						if(!(body.contains(" AS "+s+",") || body.contains(" as "+s+",") || body.contains(" As "+s+",") ||
								body.contains(" aS "+s+",") || body.contains(" AS "+s+" ") || body.contains(" as "+s+" ") ||
								body.contains(" As "+s+" ") || body.contains(" aS "+s+" ")|| body.contains(" AS "+s+"	") ||
								body.contains(" as "+s+"	") || body.contains(" As "+s+"	") || body.contains(" aS "+s+"	")||
								body.contains(" AS "+s+"\n") || body.contains(" as "+s+"\n") || body.contains(" As "+s+"\n") ||
								body.contains(" aS "+s+"\n") || 
								//SPACE/COMMA as separator between alias ans real name
								body.contains(" "+s+",") || body.contains(","+s+",") || body.contains("."+s+",") ||
								body.contains(" "+s+" ") || body.contains(","+s+" ") || body.contains("."+s+" ") ||
								body.contains(" "+s+"	") || body.contains(","+s+"	") || body.contains("."+s+"	") ||
								body.contains(" "+s+"\n") || body.contains(","+s+"\n") || body.contains("."+s+"\n"))
							) 
							throw new FunctArgumentException("Argument \""+s+"\" of functor \""+rangeFunct+"\" in atom \""+tmpAtomString+"\"\nit's not present in body's target list!");
					}//END OF SECOND COLS FOR ROLE MAPPING
					
					map1=new ObjectMapping(arg1,cols,domainFunct);
					map2=new ObjectMapping(arg2, cols2, rangeFunct);
					objMaps.add(map1);
					objMaps.add(map2);
				}//END OF ROLE IF
				else //SYNTAX ERROR REGARDING ATOM 
					throw new SyntaxException("Invalid atom: \""+tmpAtomString+"\"");
		}//END OF WHILE LOOP BUILDING THE MAPPING
		
		// termMaps holds every object mapping first and then every value mapping; its length is
		// the sum of both set sizes.
		TermMapping [] termMaps=new TermMapping[objMaps.size()+valMaps.size()];
		
		ObjectMapping [] objMapArray=new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);
		
		ValueMapping [] valMapArray=new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);
		for(int i=0;i<objMapArray.length;i++)
			termMaps[i]=objMapArray[i];
		// j continues from the end of the object part, so the value mappings fill the tail of the
		// array.
		int j=objMapArray.length;
		for(int i=0;i<valMapArray.length;i++,j++)
			termMaps[j]=valMapArray[i];
		GeneralGAVMapping mapping;
		// The body handed to the mapping is the whitespace-collapsed text built at the start, not
		// the caller's original string; id is passed along unchanged.
		mapping = new GeneralGAVMapping(df, id, headBody, termMaps, body, tb, dataSourceManager);
		return mapping;
	}
	
	/**
	 * Parses a query string in the same atom syntax into a conjunctive query body, validating each
	 * predicate against the TBox alphabet but not checking columns against any SQL text. Unknown
	 * shapes raise SyntaxException, and only the assembled body is returned.
	 */
	public static IConjunctiveQueryBody getCQromString(IDomainFactory df, String cq, ITBox tb) throws OntologyAlphabetException, PredicateNotExistsException, TermMappingMalformedException, UnrecognizedTypeException, SyntaxException {
		IConjunctiveQueryBody ret = df.getConjunctiveQueryBody();
		Set<ISet> headPred = new HashSet<ISet>();
		Set<ObjectMapping> objMaps = new HashSet<ObjectMapping>();
		Set<ValueMapping> valMaps = new HashSet<ValueMapping>();
		// put atoms in a List and manipulate them trough iterator in order
		//to construct the conjunctd body step by step
		List<String> atomsList = getAtomsList(cq);
		Iterator<String> it = atomsList.iterator();
		String tmpAtomString = "";

		while (it.hasNext()) {
			tmpAtomString = it.next();
			// ***** it is a concept atom *****
			if(isConcept(tmpAtomString)) {
				//get the object/value
				String object = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				// The variable takes the whole functor term as its name, as in getGGMFromString,
				// so the same term text in two atoms yields variables of the same name.
				Variable x1 = df.getVariable(object);
				//get the concept
				String concept = tmpAtomString.split("\\(")[0];
				//get AtomicConcept;
				AtomicConcept tmpConc = df.getAtomicConcept(concept);
				// The alphabet check comes before the atom is added, so a query with any unknown
				// predicate produces no body at all.
				if(!tb.getAlphabet().getConcepts().contains(tmpConc))
					throw new PredicateNotExistsException("Concept \"" + concept + "\" is not present in tBox alphabet!");
				headPred.add(tmpConc);
				IAtom tmpConcAtom = df.getUnaryAtom(tmpConc, x1);
				ret.addConjunctedAtom(tmpConcAtom);
				
				String funct = tmpAtomString.split("\\(")[1];
				String [] cols = object.substring(object.indexOf("(")+1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				
				objMaps.add(new ObjectMapping(x1, cols, funct));
			}
			// it is an attibute atom
			else if(isAttribute(tmpAtomString)) {
				String attrString = tmpAtomString.split("\\(")[0];
				ConceptAttribute attr = df.getConceptAttribute(attrString);
				if(!tb.getAlphabet().getConceptAttributes().contains(attr))
					throw new PredicateNotExistsException("Attribute \"" + attrString + "\" is not present in tBox alphabet!");
				headPred.add(attr);
				
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				// Same slicing as in getGGMFromString: the second argument is the text after the
				// first "),", minus the atom's closing parenthesis.
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length() - 1); 
 				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				IAtom attrAtom = df.getBinaryAtom(attr, arg1, arg2);
				ret.addConjunctedAtom(attrAtom);
				
				// [START] create the variable mappings
				String domainFunct = arg1String.split("\\(")[0];
				String range = arg2String.substring(arg2String.indexOf(":") + 1);
				String [] cols = arg1String.substring(arg1String.indexOf("(")+1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				// The text before the first ':' is the value column, and the text after it is the
				// range.
				String cols2 = arg2String.split(":")[0]; 
				
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ValueMapping map2 = new ValueMapping(arg2, cols2, range);
				
				objMaps.add(map1);
				valMaps.add(map2);
				// [END]
			}
			// it's a role atom
			else if(isRole(tmpAtomString)) {
				String roleString = tmpAtomString.split("\\(")[0];
				AtomicRole role = df.getAtomicRole(roleString);
				if(!tb.getAlphabet().getRoles().contains(role))
					throw new PredicateNotExistsException("Role \"" + roleString + "\" is not present in tBox alphabet!");
				headPred.add(role);
				
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")") + 1);
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length() - 1); 
 				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				
				IAtom roleAtom = df.getBinaryAtom(role, arg1, arg2);
				
				System.out.println(tb.getAlphabet().getRoles().contains(role) + roleAtom.toString() + "\n\n\n\n");
				
				ret.addConjunctedAtom(roleAtom);
				
				// [START] create the variable mappings
				String domainFunct = arg1String.split("\\(")[0];
				String rangeFunct = arg2String.split("\\(")[0];
				String [] cols = arg1String.substring(arg1String.indexOf("(")+1).split(",");
				cols[cols.length-1] = cols[cols.length-1].substring(0 , cols[cols.length-1].length() -1);
				String [] cols2 = arg2String.substring(arg2String.indexOf("(")+1).split(",");
				cols2[cols2.length-1] = cols2[cols2.length-1].substring(0 , cols2[cols2.length-1].length() -1);
				
				ObjectMapping map1 = new ObjectMapping(arg1, cols, domainFunct);
				ObjectMapping map2 = new ObjectMapping(arg2, cols2, rangeFunct);
				
				objMaps.add(map1);
				objMaps.add(map2);
				// [END]
			}	
			else
				throw new SyntaxException("Invalid atom: \"" + tmpAtomString + "\"");
		}

		TermMapping[] termMaps = new TermMapping[objMaps.size()+valMaps.size()];
		
		ObjectMapping[] objMapArray = new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);
		ValueMapping[] valMapArray = new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);
		
		for (int i = 0; i < objMapArray.length; i++) {
			termMaps[i] = objMapArray[i];
		}
		int j = objMapArray.length;
		for (int i = 0; i < valMapArray.length; i++) {
			termMaps[j] = valMapArray[i];
			j++;
		}
				
		return ret;
	}
	
	/**
	 * For every TBox denial constraint, fetches the consistency-check UCQ and tests each of its
	 * conjunctive queries against the head with isContained. A second pass calls expand with the
	 * TBox's dummy ontology on the same stored UCQ objects and repeats the test, so the unexpanded
	 * queries are checked before the expanded ones. A match surfaces as
	 * EmptyConjunctiveQueryException, which is rethrown with the same message; when nothing
	 * matches, the method returns false.
	 */
	public static boolean isEmptyWRTTBoxDenials(IConjunctiveQueryBody head, ITBox tBox) throws UnrecognizedTypeException, OntologyAlphabetException, EmptyConjunctiveQueryException {
		DenialConstraint[] denials = tBox.getDenialConstraints();
		// One UCQ per denial is stored so the second pass can reuse exactly the objects the first
		// pass obtained.
		IUnionOfConjunctiveQueries[] UCQsArray = new IUnionOfConjunctiveQueries[denials.length];
		for(int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			UCQsArray[i] = denials[i].getConsistencyCheckUcq();
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			int j = 0;
			while(j < listaUCQDenialsEsp.size()) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				try {
					// isContained's return value is ignored here; only its exception matters.
					isContained(tmpDenialUCQ, head);
				} catch(EmptyConjunctiveQueryException e) {
					// The new exception copies only the message, so the original stack trace is
					// not attached.
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}
				j++;				
			}
		}
		for(int i = 0; i < denials.length; i++) {
			System.out.println("Denial: " + denials[i]);
			// expand is called on the stored UCQ, and its conjunctive queries are then read again
			// for the second round of checks.
			UCQsArray[i].expand(tBox.getDummyOntology());
			System.out.println("EXPANDED DENIAL: " + UCQsArray[i]);
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
			int j = 0;
			while(j < listaUCQDenialsEsp.size()) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
				System.out.println("CHECK DENIAL: " + tmpDenialUCQ);
				try {
					isContained(tmpDenialUCQ, head);
				} catch(EmptyConjunctiveQueryException e) {
					throw new EmptyConjunctiveQueryException(e.getMessage());
				}
				j++;				
			}
		}
		return false;
	}
	
	/**
	 * Tests one conjunctive query of a denial against the head. It first requires every named
	 * denial predicate to be matched by a distinct head atom, then classifies the denial's
	 * term-equality pattern. An identity pattern (no term repeated) means the predicates alone
	 * suffice, so it throws at once. Otherwise, a unitary pattern (every position holds one term)
	 * and the presence of repeated predicates in head or denial pick one of five helpers. Each
	 * helper throws on a match and otherwise returns false, so this method never returns true.
	 */
	public static boolean isContained(IConjunctiveQuery denial, IConjunctiveQueryBody head) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		System.out.println("SIZE DENIAL: " + denialAtoms.size() + " SIZE HEAD: " + headAtoms.size());
		System.out.println("CHECK PREDICATES CONTAINMENT: " + denial + " vs: " + head); 
		if(allPredicatesContained(denial, head)) {
				System.out.println("ALL PREDICATES IN: " + denial + " FOUND IN: " + head);
			// The matrix covers the terms of every denial atom, comparison and inequality atoms
			// included, in the order of getConjunctedAtoms.
			int[][] denialPattern = buildPatternMatrix(denial);
				// A one-position matrix is both identity and unitary; because this test runs
				// first, such a denial is treated as identity.
				if(isIdentity(denialPattern))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
				// Unitary denials are checked by whether all matching head atoms share a term; the
				// two helpers differ in whether the head repeats a predicate.
				if(isUnitary(denialPattern)) {
					if(!multiplePreds(head))
						return isContainedWithoutMultiplesForUnitaryDenial(denial, head, denialPattern);
					else
						return isContainedWithoutMultiplesInDenialForUnitaryDenial(denial, head, denialPattern);
						
				}
				else if(!multiplePreds(denial)) {
					// The denial repeats no predicate, so each denial atom is compared with the
					// head atoms of its predicate; the helper chosen depends on whether the head
					// repeats one.
					if(!multiplePreds(head))
						return isContainedWithoutMultiples(denial, head, denialPattern);
					else
						return isContainedWithoutMultiplesInDenial(denial, head, denialPattern);						
				}
				else 
					return isContainedWithMultiples(denial, head, denialPattern);
				
		}		
		return false;
	}

	/**
	 * Handles a unitary denial against a head with repeated predicates. For every named denial
	 * atom it lists the head atoms of the same predicate and intersects the term sets of all those
	 * head atoms; any common term is reported at once. Otherwise it aligns the lists with combine
	 * and reports the first combination whose pattern covers the denial's. The message says MAY
	 * CONTAIN when hasConstants finds constants or comparison atoms in the denial, and CONTAINS
	 * otherwise.
	 */
	private static boolean isContainedWithoutMultiplesInDenialForUnitaryDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, 
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		// throws EmptyConjunctiveQueryException if a sub-head matching the denial is found
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		// Keyed by predicate name, so two denial atoms with the same predicate share one candidate
		// list.
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		// Seeded from the first matching head atom and then narrowed with retainAll; for head
		// atoms P(x,y) and P(x,z) it ends as {x}.
		HashSet<ITerm> tmpTermCollection = null;
		boolean unitaryHead = false;
		for(IAtom denialAtom : denialAtoms) {
			// getAtomicSet().getName() throws UnsupportedOperationException for atoms without a
			// named predicate, such as inequality atoms, and the catch skips them.
			try {
				LinkedList<IAtom> tmpList = new LinkedList<IAtom>(); 
				for(IAtom headAtom : headAtoms) {
					if(denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
						if (tmpTermCollection == null) {
							tmpTermCollection = new HashSet<ITerm>(headAtom.getTermCollection());
						} else {
							tmpTermCollection.retainAll(headAtom.getTermCollection());
						}
					}
				}
				multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
			}
			catch(UnsupportedOperationException e) {
				//nop
			}
		}

		// At least one head atom must have matched to seed the set; allPredicatesContained
		// guarantees this when the denial has a named predicate.
		if (!tmpTermCollection.isEmpty()) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
			else 
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
		}
		System.out.println(multipleOccurrence);
		// combine removes unnamed atoms from the list it receives, which is the same list object
		// as denialAtoms, so the loops below index only named atoms.
		multipleOccurrence =  combine(denialAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		// After combine, every list has the same length, the number of combinations, and index i
		// picks the i-th head atom for each predicate.
		for (int i = 0; i < multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			for (int j = 0; j < denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			// checkPatterns succeeds when every pair of positions the denial forces to be equal is
			// also equal in the combination.
			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			if(checkPatterns(tmpQueryPattern, denialPattern)) {
				if(hasConstants(denial))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
				else 
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
			}
		}
		
		return false;
	}

	/**
	 * Handles a unitary denial against a head without repeated predicates. Walks every head atom
	 * whose predicate appears in the denial and returns false as soon as a term differs from the
	 * first term seen; if all those atoms use one single term, it reports containment. Example:
	 * denial P(x,x) against head P(a,a) throws, while against head P(a,b) it returns false.
	 */
	private static boolean isContainedWithoutMultiplesForUnitaryDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, 
			int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		new ConjunctiveQueryBody(DomainFactory.getFactory());

		ITerm tmpTerm = null;
		for(IAtom atom : denialAtoms) {
			for(IAtom headAtom : headAtoms) {
				try {
					if(atom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						for(ITerm t : headAtom.getTermCollection()) {
							if(tmpTerm == null)
								tmpTerm = t;
							else if (!t.equals(tmpTerm))
								return false;
						}
					}
				}
				catch(UnsupportedOperationException e) {
					//nop
				}
			}
		}
		// tmpTerm stays null only when no matching head atom had any term, and then nothing is
		// reported.
		if(tmpTerm != null) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
			else 
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
		}
		return false;
	}

	/**
	 * True when every entry is 1, meaning all term positions hold the same term; a zero-size
	 * matrix passes trivially.
	 */
	private static boolean isUnitary(int[][] unitary) {
		for(int i = 0; i < unitary.length; i++) 
			for(int j = 0; j < unitary.length; j++) 
				if(unitary[i][j] != 1)
					return false;
		return true;
	}

	/**
	 * Handles a denial with repeated predicates. Candidate lists are keyed by the denial atom
	 * objects, so two atoms with the same predicate keep separate lists, and inequality atoms are
	 * turned into pairs of term positions. combineMultiplePredsInBoth then builds the cartesian
	 * product of the candidates, and a combination is reported when its pattern covers the
	 * denial's and every inequality holds.
	 */
	private static boolean isContainedWithMultiples(IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
			
		HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence = new HashMap<IAtom, LinkedList<IAtom>>();
		List<int[]> inequalities = new LinkedList<int[]>();
		boolean checkInequalities = false;
		//check if each atom in denial is present in SubHead
		for(IAtom denialAtom : denialAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>(); 
			try {
				for(IAtom headAtom : headAtoms) {
					if(denialAtom.getAtomicSet().getName().equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
					}
				}
				multipleOccurrence.put(denialAtom, tmpList);
			}
			catch(UnsupportedOperationException e) {
				// For an inequality t1 != t2, positions are counted over the terms of the other
				// denial atoms in order, and the last position holding each term is kept. Example:
				// denial P(x,y), P(y,z), x != z gives positions x, y, y, z, so the pair is (0, 3),
				// which indexes the rows of a combination's pattern matrix.
				if(denialAtom instanceof NotEqualAtom) {
					int i = 0;
					int first = 0;
					int second = 0;
					for(IAtom dAtom : denialAtoms) {
						for(ITerm t : dAtom.getTermCollection()) {
							if(dAtom != denialAtom) {
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(0)))
									first = i;
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(1)))
									second = i;
								i++;
							}
						}
					}
					inequalities.add(new int[] {first, second});
					checkInequalities = true;
				}
			}
		}
			
		// Rebuilds the lists so that index i across them enumerates one combination of head atoms.
		multipleOccurrence = combineMultiplePredsInBoth(denialAtoms, multipleOccurrence);
		
		for (int i = 0; i < multipleOccurrence.get(denialAtoms.get(0)).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			for (int j = 0; j < denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(denialAtoms.get(j)).get(i));
			}			
			// Only combinations whose atom count equals the number of named denial atoms are
			// compared.
			if(tmpQuery.getConjunctedAtoms().size() == denialAtoms.size()) {
				int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if(checkPatterns(tmpQueryPattern, denialPattern)) {
					boolean allSat = true;
					// An inequality fails when its two positions have identical pattern rows, that
					// is, the same term. Such a combination is skipped by continue and the search
					// goes on.
					if (checkInequalities) {
						for (int[] ineq : inequalities)
							if (sameVector(tmpQueryPattern[ineq[0]],tmpQueryPattern[ineq[1]])) 
								allSat = false;
					}
					if (allSat) {
						if(hasConstants(denial))
							throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" MAY CONTAIN HEAD!");
						else 
							throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS HEAD!");
					}
					else
						continue;
				}
			}		
		}
		return false;
	}

	/**
	 * This procedure expands multipleOccurrence for both the denial and the head.
	 */
	private static HashMap<IAtom, LinkedList<IAtom>> combineMultiplePredsInBoth(
			List<IAtom> denAtoms,
			HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence) {
		// Turns per-atom candidate lists into equal-length lists that form their cartesian
		// product. Walking atoms from last to first, expand is the product of the sizes already
		// handled and repeat is combinations / (expand * size). Example: with A=[a1,a2] and
		// B=[b1,b2,b3] there are six combinations. B gets expand 1 and repeat 2, giving b1 b2 b3
		// b1 b2 b3; A gets expand 3 and repeat 1, giving a1 a1 a1 a2 a2 a2; position i pairs them
		// all. Every list must be non-empty, as the predicate-containment check ensures on the
		// callers' paths, since a size is a divisor.
		HashMap<IAtom, LinkedList<IAtom>> ret = new HashMap<IAtom, LinkedList<IAtom>>();
		List<IAtom> denialAtoms = denAtoms;
		// drop the atoms without a predicate name (e.g. inequalities) from the denial atoms
		for(int i = 0; i < denAtoms.size(); i++) {
			try {
				denAtoms.get(i).getAtomicSet().getName();
			}
			catch(UnsupportedOperationException e) {
				denialAtoms.remove(denAtoms.get(i));
				i--;
			}
		}
		int combinations = 1;
		for (int i = 0; i < denialAtoms.size(); i++) {
			combinations *= multipleOccurrence.get(denialAtoms.get(i)).size();			
		}
		int expand = 1;
		int repeat = 0;
		for (int i = denialAtoms.size() - 1; i >= 0; i--) {
			LinkedList<IAtom> tmpList = multipleOccurrence.get(denialAtoms.get(i));
			repeat = combinations / (expand * tmpList.size());
			ret.put(denialAtoms.get(i), expandRepeat(multipleOccurrence.get(denialAtoms.get(i)), expand, repeat));
			expand *= tmpList.size();
		}
		return ret;
		
	}


	/**
	 * Collects the names of the named atoms and reports true when some name's first and last index
	 * differ, that is, when the predicate appears at least twice.
	 */
	private static boolean multiplePreds(IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			try {
				headPreds.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {}
		}
		for(String pred : headPreds) {
			if(headPreds.indexOf(pred) != headPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	/**
	 * Same test on a denial query; atoms without a named predicate are skipped.
	 */
	private static boolean multiplePreds(IConjunctiveQuery denial) {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				try{
					denialPreds.add(atom.getAtomicSet().getName());
				} catch(UnsupportedOperationException e){}
			} catch(UnsupportedOperationException e) {}
		}
		for(String pred : denialPreds) {
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}
	
	/**
	 * Handles a head that repeats predicates against a denial that does not. For each named denial
	 * atom it lists the head atoms of the same predicate and takes the union of their terms. If
	 * the intersection of these unions is non-empty and no inequality is present, containment is
	 * reported at once. Example: denial P(x),Q(x) with head P(a),P(b),Q(a) gives unions {a,b} and
	 * {a}, so the intersection is {a}. Otherwise combinations from combine are tested in order,
	 * and the first whose pattern covers the denial's decides: it is reported if all inequalities
	 * hold, and false is returned if not.
	 */
	private static boolean isContainedWithoutMultiplesInDenial(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		/*
		 * 
		 * SE CI SONO TERMS CHE RIPETONO -> SAREBBE UN CASO DI HEAD
		 * 
		 * 
		 */
		
		HashMap<String,LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		HashSet<ITerm> tmpTermCollection = null;
		HashSet<ITerm> subTmpTermCollection = null;
		
		boolean unitaryHead = false;
		
		List<int []> inequalities = new LinkedList<int []>();
		boolean checkInequalities = false;
		for(IAtom denialAtom : denialAtoms) {
			try {
				LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
				subTmpTermCollection = new HashSet<ITerm>();
				for(IAtom headAtom : headAtoms) {
					if(denialAtom.getAtomicSet().getName().
						equals(headAtom.getAtomicSet().getName())) {
						tmpList.add(headAtom);
						subTmpTermCollection.addAll(
								new HashSet<ITerm>(headAtom.getTermCollection()));
					}
				}
				//UNITARYHEAD
				if(tmpTermCollection==null)
					tmpTermCollection=subTmpTermCollection;
				else
					tmpTermCollection.retainAll(subTmpTermCollection);
				multipleOccurrence.put(denialAtom.getAtomicSet().getName(), tmpList);
			} catch (UnsupportedOperationException e) {
				// Same translation of an inequality into term positions as in
				// isContainedWithMultiples.
				if(denialAtom instanceof NotEqualAtom) {
					int first = 0, second = 0, i = 0;
					for(IAtom dAtom : denialAtoms) {
						for(ITerm t : dAtom.getTermCollection()) {
							if(dAtom!=denialAtom) {
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(0)))
									first = i;
								if(t.equals(((List<ITerm>) denialAtom.getTermCollection()).get(1)))
									second = i;
								i++;
							}
						}
					}
					inequalities.add(new int []{first,second});
					checkInequalities=true;
				}
			}
		}
		//UNITARY HEAD
		if(!tmpTermCollection.isEmpty() && !checkInequalities) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" MAY CONTAIN HEAD!");
			else
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" CONTAINS HEAD!");
		} 
		System.out.println( multipleOccurrence);
		multipleOccurrence = combine(denialAtoms, multipleOccurrence);
		
		System.out.println(multipleOccurrence);
		try {
			
		for (int i = 0; i<  multipleOccurrence.get(denialAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for(int j = 0; j<denialAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get( denialAtoms.get(j).getAtomicSet().getName()).get(i));
			}	
			int[][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			if(checkPatterns(tmpQueryPattern,denialPattern)) {
				boolean allSat = true;
				if(checkInequalities) {
					for(int []ineq : inequalities)
						if(sameVector(tmpQueryPattern[ineq[0]], tmpQueryPattern[ineq[1]]))
							allSat=false;
				}
				if(allSat) {
					if(hasConstants(denial))
						throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
								+denial+"\" MAY CONTAIN HEAD!");
					else
						throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
								+denial+"\" CONTAINS HEAD!");
				}
				else
					return false;
			}
		}
		
		
		return false;
		} catch(UnsupportedOperationException e) {}
		return false;
	}
	
	// Aligns the head atoms matching each denial predicate so that position i
	// of every list gives the i-th combination of head atoms.
	private static HashMap<String, LinkedList<IAtom>> combine(List<IAtom> denAtoms, HashMap<String, LinkedList<IAtom>> multipleOccurrence){
		// Same construction as combineMultiplePredsInBoth, but keyed by predicate name. Example:
		// "P" -> [p1,p2] and "Q" -> [q1] give two combinations; Q gets expand 1 and repeat 2,
		// giving [q1,q1], and P gets expand 1 and repeat 1, giving [p1,p2]. If a name lookup fails
		// midway, the map built so far is returned.
		HashMap<String, LinkedList<IAtom>> ret = new HashMap<String, LinkedList<IAtom>>();
		
		List<IAtom> denialAtoms = denAtoms;
		
		// Unnamed atoms are removed from the received list itself, and i is stepped back so no
		// element is skipped after the shift.
		for(int i = 0; i<denAtoms.size(); i++) {
			try {
				denAtoms.get(i).getAtomicSet().getName();
			} catch(UnsupportedOperationException e) {
				denialAtoms.remove(denAtoms.get(i));
				i--;
			}
		}
		
		int combinations = 1;
		
		try {
			for(int i=0; i<denialAtoms.size(); i++ )
				combinations*=multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()).size();
		} catch(UnsupportedOperationException e){}
		
		int expand = 1;
		int repeat = 0;
		
		try {
		for(int i=denialAtoms.size()-1; i>=0; i-- ) {
			LinkedList<IAtom> tmpList =  multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName());
			repeat = combinations / (expand * tmpList.size());
			ret.put(denialAtoms.get(i).getAtomicSet().getName(), 
					expandRepeat( multipleOccurrence.get(denialAtoms.get(i).getAtomicSet().getName()),expand,repeat));
			expand*=tmpList.size();
		}
		
		
		return ret;
	} catch(UnsupportedOperationException e ) {}
		return ret;
	}
	// Repeats each atom "expand" times, then the whole sequence "repeat" times.
	private static LinkedList<IAtom> expandRepeat(
			LinkedList<IAtom> linkedList, int expand, int repeat) {
		
		// Example: [a,b] with expand 2 and repeat 3 gives a a b b a a b b a a b b; repeat 0 gives
		// an empty list.
		LinkedList<IAtom> expanded = new LinkedList<IAtom>();
		Iterator<IAtom> it1 = linkedList.iterator();
		while(it1.hasNext()) {
			IAtom tmpAtom = it1.next();
			for(int i=0; i<expand; i++)
				expanded.add(tmpAtom);
		}
		LinkedList<IAtom> ret = new LinkedList<IAtom>();
		for(int i=0; i< repeat; i++)
			ret.addAll(expanded);
		
		return ret;
		
	}

	/**
	 * Handles the case where neither head nor denial repeats a predicate, so each named denial
	 * atom has one head counterpart and a single candidate, subHead, is built from them in
	 * denial-atom order. Inequality atoms become position pairs as in the other helpers.
	 * Containment is reported when subHead's pattern covers the denial's and every inequality
	 * holds; otherwise false is returned.
	 */
	private static boolean isContainedWithoutMultiples(
			IConjunctiveQuery denial, IConjunctiveQueryBody head, int[][] denialPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subHead = new ConjunctiveQueryBody (DomainFactory.getFactory());
		List<int []> inequalities = new LinkedList<int []>();
		boolean checkInequalities = false;
		ITerm tmpTerm = null;
		boolean unitaryHead = false;
		for(IAtom atom : denialAtoms) {
			for(IAtom headAtom : headAtoms) {
				try {
					if(atom.getAtomicSet().getName().
							equals(headAtom.getAtomicSet().getName())) {
						subHead.addConjunctedAtom(headAtom);
						
						for(ITerm t : headAtom.getTermCollection()) {
							if(tmpTerm!=null)
								tmpTerm = t;
							else if(t.equals(tmpTerm))
								unitaryHead = true;
						}
						
					}
				} catch(UnsupportedOperationException e) {
					// A denial atom without a named predicate lands here; only NotEqualAtom
					// instances are turned into position pairs, and other comparison atoms are
					// ignored.
					if(atom instanceof NotEqualAtom) {
						int first = 0, second = 0, i = 0;
						for(IAtom dAtom : denialAtoms) {
							for(ITerm t : dAtom.getTermCollection()) {
								if(dAtom!=atom) {
									if(t.equals(((List<ITerm>) atom.getTermCollection()).get(0)))
										first = i;
									if(t.equals(((List<ITerm>) atom.getTermCollection()).get(1)))
										second = i;
									i++;
								}
							}
						}
						inequalities.add(new int []{first,second});
						checkInequalities=true;
					}
				}
			}
		}
		//UNITARY HEAD
		if(unitaryHead && !checkInequalities) {
			if(hasConstants(denial))
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" MAY CONTAIN HEAD!");
			else
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
						+denial+"\" CONTAINS HEAD!");
		} 
		// Rows follow the order in which head atoms were appended, which is denial-atom order, so
		// position k of subHead lines up with position k of the denial's named atoms when their
		// arities agree.
		int[][] subHeadPattern = buildPatternMatrix(subHead);
		
		// Only subHead's dimensions are compared, so parts of the denial matrix beyond them take
		// no part.
		if(checkPatterns(subHeadPattern,denialPattern)) {
			boolean allSat = true;
			if(checkInequalities) {
				for(int []ineq : inequalities)
					if(sameVector(subHeadPattern[ineq[0]], subHeadPattern[ineq[1]]))
						allSat=false;
			}
			if(allSat) {
				if(hasConstants(denial))
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
							+denial+"\" MAY CONTAIN HEAD!");
				else
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \""
							+denial+"\" CONTAINS HEAD!");
			}
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Compares element by element over the length of the first array; two rows of a pattern matrix
	 * are equal exactly when their positions hold the same term.
	 */
	private static boolean sameVector(int[] first, int[] second) {
		for(int i=0; i<first.length; i++)
			if(first[i]!=second[i])
				return false;
		return true;
	}

	/**
	 * Fails when the candidate has 0 where the denial has 1, that is, when the denial needs two
	 * positions to share a term but the candidate gives them different terms; extra equalities in
	 * the candidate are allowed. Example: denial P(x,y),Q(y,z) needs positions 1 and 2 to be
	 * equal, so P(a,b),Q(b,c) passes and P(a,b),Q(c,d) fails. The denial matrix must be at least
	 * as large as the candidate's.
	 */
	private static boolean checkPatterns(int[][] subHeadPattern,
			int[][] denialPattern) {
		for(int i=0; i<subHeadPattern.length; i++) {
			for(int j=0; j<subHeadPattern[i].length; j++) {
				if(subHeadPattern[i][j]-denialPattern[i][j]<0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Reports true when either the head or the denial uses some predicate name at least twice.
	 * Unlike multiplePreds, it calls getName on every atom without catching, so every atom must
	 * have a named predicate.
	 */
	private static boolean multipleOccurrences(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPreds = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred : headPreds) {
			if(headPreds.indexOf(pred) != headPreds.lastIndexOf(pred))
				return true;
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPreds = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			denialPreds.add(atom.getAtomicSet().getName());
		}
		for(String pred : denialPreds) {
			if(denialPreds.indexOf(pred) != denialPreds.lastIndexOf(pred))
				return true;
		}
		return false;
	}

	/**
	 * Checks multiset containment of predicate names. Each named denial predicate must match a
	 * head occurrence, and that occurrence is then removed, so a denial with two P atoms needs two
	 * P atoms in the head. Unnamed denial atoms are ignored, while every head atom must have a
	 * name.
	 */
	private static boolean allPredicatesContained(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {}
		}
		for(String s : denialPredicates) {
			if(!headPredicates.contains(s))
				return false;
			headPredicates.remove(s);
		}
		return true;
	}

	// Returns 0 if some denial predicate is missing from the head, -1 if all are
	// contained and the denial has an inequality, 1 otherwise.
	private static int allPredicatesContainedInt(IConjunctiveQuery denial,
			IConjunctiveQueryBody head) {
		// The inequality is recognised by its exact class name, so subclasses of NotEqualAtom are
		// not counted.
		boolean notEqual = false;
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for(IAtom atom : headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for(IAtom atom : denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			} catch(UnsupportedOperationException e) {
				if(atom.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom"))
					notEqual = true;
			}
		}
		for(String s : denialPredicates) {
			if(!headPredicates.contains(s))
				return 0;
			headPredicates.remove(s);
		}
		if(notEqual)
			return -1;
		return 1;
	}

	/**
	 * Flattens the terms of all atoms, in atom order, into positions and sets [i][j] to 1 when the
	 * terms at i and j are equal, and to 0 otherwise. Example: P(x,y),Q(y) gives positions x, y, y
	 * and rows 100, 011, 011. The matrix is square with a side equal to the total term count, and
	 * an empty body gives a 0 by 0 matrix.
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQueryBody UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		int matrixDim = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim += tmpAtomTerms.size();
		}
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		int x = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while (tmpAtomsIterator.hasNext()) {
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (pattern[i].equals(pattern[j])) {
					patternMatrix[i][j] = 1;
				} else
					patternMatrix[i][j] = 0;
			}
		}
		return patternMatrix;
	}
	
	/**
	 * Same flattening for a denial query, with added tests against the string "_" that make such a
	 * position equal only to itself. Whether those tests ever hold depends on how ITerm.equals
	 * treats a String argument.
	 */
	private static int[][] buildPatternMatrix(IConjunctiveQuery UCQ) {
		List<IAtom> atomsList = UCQ.getConjunctedAtoms();
		int matrixDim = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			matrixDim += tmpAtomTerms.size();
		}
		ITerm[] pattern = new ITerm[matrixDim];
		int[][] patternMatrix = new int[matrixDim][matrixDim];
		int x = 0;
		for (int i = 0; i < atomsList.size(); i++) {
			IAtom tmpAtom = atomsList.get(i);
			Collection<ITerm> tmpAtomTerms = tmpAtom.getTermCollection();
			Iterator<ITerm> tmpAtomsIterator = tmpAtomTerms.iterator();
			while (tmpAtomsIterator.hasNext()) {
				ITerm tmpTerm = tmpAtomsIterator.next();
				pattern[x] = tmpTerm;
				x++;
			}
		}
		for (int i = 0; i < pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (pattern[i].equals(pattern[j]) && !pattern[i].equals("_")) {
					patternMatrix[i][j] = 1;
				} else if (i == j && pattern[i].equals("_")) { //per dire che _ e' 
					patternMatrix[i][j] = 1;				   //uguale a se stessa
				} else
					patternMatrix[i][j] = 0;
			}
		}
		return patternMatrix;
	}

	/**
	 * True when the diagonal is all 1 and every other entry is 0, meaning no term occurs in two
	 * positions.
	 */
	private static boolean isIdentity(int[][] identity) {
		for (int i = 0; i < identity.length; i++) {
			for (int j = 0; j < identity.length; j++) {
				if (i != j && identity[i][j] != 0)
					return false;
				if (i == j && identity[i][j] != 1)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true at the first term whose name is a single-quoted word such as 'abc', or as soon
	 * as a term is found in one of the four greater/less comparison atoms. Atoms without terms are
	 * never inspected. The answer only changes the wording of the exception message, MAY CONTAIN
	 * instead of CONTAINS.
	 */
	private static boolean hasConstants(IConjunctiveQuery denial) {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		for(IAtom atom: denialAtoms) {
			for(ITerm t : atom.getTermCollection()) {
				System.out.println("TERM" + t.getName());
				if(t.getName().matches("\'\\w+\'"))
					return true;
				else if(atom instanceof GreaterEqualThenAtom) return true;
				else if(atom instanceof GreaterThenAtom) return true;
				else if(atom instanceof LessEqualThenAtom) return true;
				else if(atom instanceof LessThenAtom) return true;
			}
		}
		return false;
	}

    /**
     * Checks whether there exists some clashes between the query head and the negative inclusion assertions.
     *
     * @param head the query body whose atoms are checked
     * @param tBox the TBox providing the empties, the alphabet and the assertions
     * @return always false; a clash is reported by throwing
     * @throws InclusionAssertionException if two atoms sharing a term clash with a negative inclusion
     * @throws EmptyPredicateException if an atom is an empty predicate
     */
    public static boolean isEmptyWRTTBoxEmptiesAndNegativeInclusions(IConjunctiveQueryBody head, ITBox tBox) throws InclusionAssertionException, EmptyPredicateException {

        List<IAtom> atomsInHead = head.getConjunctedAtoms();

        // The atoms are copied into an array so each pair can be visited by index with i < j.
        IAtom[] headArray = new IAtom[atomsInHead.size()];
        atomsInHead.toArray(headArray);

        Set<ISet> empties = tBox.getEmpties();

        // Predicate kinds are decided by name lookups in the alphabet, tried in the order concept,
        // role, attribute.
        Collection<String> concepts = tBox.getAlphabet().getConceptNames();
        Collection<String> roles = tBox.getAlphabet().getRoleNames();
        Collection<String> attributes = tBox.getAlphabet().getConceptAttributeNames();

        Collection assertions = tBox.getAssertions();

        // Negative inclusions are kept as their toString() text, and clashes are found by building
        // the expected text and looking it up. The checks therefore depend on that exact format,
        // for example "inclusion: AtomicConcept(A) C Negated(AtomicConcept(B))".
        Collection<String> negativeInclusionAssertions = new HashSet<String>();

        Object tmpAss;
        Iterator iterator = assertions.iterator();

        while (iterator.hasNext()) {
            tmpAss = iterator.next();
            // The comparison uses the exact class name, so only instances of InclusionAssertion
            // itself, not of subclasses, are considered.
            if (tmpAss.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion")) {
                if (((InclusionAssertion) tmpAss).isNegativeInclusion()) {
                    negativeInclusionAssertions.add(tmpAss.toString());
                }
            }
        }

        //manage negative inclusions
            /*
             -----This part is in order to manage empty predicates.
             A query body is empty if it contains an empty atom.*/
        for (int i = 0; i < headArray.length; i++) {
            // Empty predicates are tested atom by atom before that atom's pair checks, so an empty
            // atom later in the list is reported only after the earlier pairs passed; the message
            // carries the atom's index.
            if (empties.contains(headArray[i].getAtomicSet())) {
                throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
            }
            // Each atom i is compared only with later atoms j, and both orientations of an
            // assertion are looked up, so every unordered pair is tested once.
            if (concepts.contains(headArray[i].getAtomicSet().getName())) {

                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
                // A concept atom has a single term, and shared terms with other atoms are found
                // through it.
                ITerm tmpTerm = tempAtomTerms.get(0);

                for (int j = i + 1; j < headArray.length; j++) {


                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();


                    // Two concepts clash when the second atom contains the first atom's term and a
                    // negative inclusion between them exists in either direction.
                    if (concepts.contains(headArray[j].getAtomicSet().getName()) && nestedtempAtomTerms.contains(tmpTerm)) {
                        if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")
                                || negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                            throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ")");
                        }
                    } else if (roles.contains(headArray[j].getAtomicSet().getName())) {

                        // A role whose first term is the concept's term links the concept to
                        // Exists(R); a match on the role's second term, below, links it to the
                        // inverse form Exists(R)-.
                        if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {
                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");
                            }
                        }

                        if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {
                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");
                            }
                        }

                    } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                        // Only the attribute's first argument, its domain side, is compared,
                        // giving the CAdomain forms.
                        if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                            if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[i].getAtomicSet().getName() + "))")
                                    || negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicConcept(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                            }

                        }

                    }


                }
            } else if (roles.contains(headArray[i].getAtomicSet().getName())) {

                // For a role atom, its first term drives the Exists(R) checks, and its second term
                // drives the inverse checks further down.
                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();

                for (int j = i + 1; j < headArray.length; j++) {
                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();


                    // The later atom contains the role's first term; the kind of that atom decides
                    // which assertion texts are looked up.
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {

                        System.out.println(headArray[i].getAtomicSet().getName() + "   " + headArray[j].getAtomicSet().getName());

                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {


                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }

                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {


                            // Both roles start with the same term, so the clash is between
                            // Exists(Ri) and Exists(Rj).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }


                            // The other role ends with this role's first term, so Exists(Ri) is
                            // checked against the inverse Exists(Rj)-.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }

                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")) C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                                }

                            }
                        }
                    }


                    // Same analysis for the role's second term, so this role appears in its
                    // inverse form Exists(R)-.
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(1))) {

                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {

                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")
                                    || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }


                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {

                            // The other role starts with this role's second term, so Exists(Ri)-
                            // is checked against Exists(Rj).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }

                            // Both roles end with the same term, so both sides are taken in
                            // inverse form.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(1))) {

                                if (negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }
                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(1))) {
                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[i].getAtomicSet().getName() + ")-) C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n AtomicRole(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");

                                }
                            }
                        }
                    }


                }


            } else if (attributes.contains(headArray[i].getAtomicSet().getName())) {

                List<ITerm> tempAtomTerms = (List<ITerm>) headArray[i].getTermCollection();
                for (int j = i + 1; j < headArray.length; j++) {
                    List<ITerm> nestedtempAtomTerms = (List<ITerm>) headArray[j].getTermCollection();
                    // The attribute's domain term drives every check; the attribute's value term
                    // is never compared.
                    if (nestedtempAtomTerms.contains(tempAtomTerms.get(0))) {
                        if (concepts.contains(headArray[j].getAtomicSet().getName())) {


                            if (negativeInclusionAssertions.contains("inclusion: AtomicConcept(" + headArray[j].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")
                                    || negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(AtomicConcept(" + headArray[j].getAtomicSet().getName() + "))")) {
                                throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicConcept(" + headArray[j].getAtomicSet().getName() + ")");
                            }


                        } else if (roles.contains(headArray[j].getAtomicSet().getName())) {


                            // The role starts with the attribute's domain term, so CAdomain is
                            // checked against Exists(R).
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {


                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")) C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }


                            }
                            // The role ends with the attribute's domain term, so CAdomain is
                            // checked against the inverse Exists(R)-.
                            if (nestedtempAtomTerms.get(1).equals(tempAtomTerms.get(0))) {


                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-))")
                                        || negativeInclusionAssertions.contains("inclusion: Exists(AtomicRole(" + headArray[j].getAtomicSet().getName() + ")-) C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n AtomicRole(" + headArray[j].getAtomicSet().getName() + ")");

                                }


                            }
                        } else if (attributes.contains(headArray[j].getAtomicSet().getName())) {

                            // Two attributes on the same domain term clash through their CAdomain
                            // forms.
                            if (nestedtempAtomTerms.get(0).equals(tempAtomTerms.get(0))) {

                                if (negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[j].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[i].getAtomicSet().getName() + "))")
                                        || negativeInclusionAssertions.contains("inclusion: CAdomain(" + headArray[i].getAtomicSet().getName() + ") C Negated(CAdomain(" + headArray[j].getAtomicSet().getName() + "))")) {
                                    throw new InclusionAssertionException("Found negative inclusion assertion between:\n CAdomain(" + headArray[i].getAtomicSet().getName() + ") AND\n CAdomain(" + headArray[j].getAtomicSet().getName() + ")");
                                }


                            }
                        }


                    }


                }

            }
        }


        // Reaching this point means no empty predicate and no matched clash, so the result is
        // false.
        return false;

    }

    /**
     * Reports emptiness by throwing. First, any predicate in headPreds that the TBox lists as
     * empty aborts the check. Then, for each term occurring in more than one head atom, it gathers
     * every head atom containing that term and tests all ordered pairs from the group, including
     * an atom paired with itself, against the TBox's negative inclusions. The test compares the
     * names of the included and including sides with the two predicate names, whatever kind of
     * expression those sides are. The first hit throws EmptyPredicateException carrying the
     * assertion; otherwise false is returned.
     */
    public static boolean isIntentionallyEmpty(Set<ISet> headPreds, IConjunctiveQueryBody h, ITBox tb) throws EmptyPredicateException, InclusionAssertionException {
        
        Set<ISet> empties = tb.getEmpties();
       
        for (Iterator<ISet> iterator = headPreds.iterator(); iterator.hasNext();) {
            ISet i = iterator.next();
            if (empties.contains(i)) {
                throw new EmptyPredicateException("Trying to instantiate empty predicate: " + i + "!");
            }
		}

        //ESTENDO IL CONTROLLO ALLE VIOLAZIONI DI assertion:id=Patient ISA NOT Medic - CASO: Query(x):Medic(x) - mapping:id=localRefConcMedic: Medic(x:operatorID) :- tb_Medic1(x)
        
        Map<ITerm, HashSet<IAtom>> multipleOccurrence  = new HashMap<ITerm, HashSet<IAtom>>();
        List<IAtom> atomsInHead = h.getConjunctedAtoms();
        
        for (Iterator<IAtom> headAtomsIterator = atomsInHead.iterator(); headAtomsIterator.hasNext();) {
            IAtom tmpAtom = headAtomsIterator.next();
            
            Collection<ITerm> tempAtomTerms = tmpAtom.getTermCollection();
            
            for (Iterator<ITerm> iterator = tempAtomTerms.iterator(); iterator.hasNext();) {

                ITerm term = iterator.next();
                 
            // countTermOccurencesInAtoms decides whether the term is shared at all; only shared
            // terms get a group.
            if (h.countTermOccurencesInAtoms(term) > 1){
                HashSet<IAtom> atomsContainingTempTerm = new HashSet<IAtom>();
                atomsContainingTempTerm.add(tmpAtom);
                // A fresh set replaces any earlier group for the same term, and the nested loop
                // refills it with every head atom containing the term, tmpAtom included, so the
                // final group is the same whichever atom reached the term first.
                multipleOccurrence.put(term,atomsContainingTempTerm);
                
                for (Iterator<IAtom> nestedheadAtomsIterator = atomsInHead.iterator(); nestedheadAtomsIterator.hasNext();) {
                    IAtom nestedtmpAtom = nestedheadAtomsIterator.next();
                    Collection<ITerm> nestedtempAtomTerms = nestedtmpAtom.getTermCollection();
                    
                    if(nestedtempAtomTerms.contains(term)){                   
                    atomsContainingTempTerm.add(nestedtmpAtom);
                    multipleOccurrence.put(term,atomsContainingTempTerm);
                    System.out.println(tmpAtom+ " contiene: "+ term + " è contenuto in: "+ nestedtmpAtom + "("+ nestedtempAtomTerms + ")" +"\n aGGIUNGO:"+ nestedtmpAtom+" A "+ atomsContainingTempTerm);}
                    }
                }
            }
        }
        System.out.println(multipleOccurrence);
        
            Collection<InclusionAssertion> k = tb.getAssertions();

            // Groups are visited in hash-map key order, so when there are several violations,
            // which one is reported first follows that order.
            Set<ITerm> ks = multipleOccurrence.keySet();
            Iterator<ITerm> tempTerm = ks.iterator();
            
            int x = 0;
            
            while (tempTerm.hasNext()) {
                ITerm keyTerm = tempTerm.next();
                System.out.println("KEY:"+keyTerm);
                
                HashSet<IAtom> tmpList = multipleOccurrence.get(keyTerm);
                
                Iterator<IAtom> atomIt = tmpList.iterator();
                System.out.println("itera="+x);
                
                while (atomIt.hasNext()) {
                    IAtom tmpAtom = atomIt.next();
                    System.out.println("RIMO:"+tmpAtom);
                    
                    // The inner iterator walks the same set from the start, giving all ordered
                    // pairs, including (a, a).
                    Iterator<IAtom> secondAtomIt = tmpList.iterator();
                    
                    while (secondAtomIt.hasNext()) {

                        IAtom secondAtom = secondAtomIt.next();
                        System.out.println("ONDO:"+secondAtom);
                        
                        for (Iterator assIt = k.iterator(); assIt.hasNext();) {
                            Object ass = assIt.next();
                            // Only exact InclusionAssertion instances that are negative inclusions
                            // are considered.
                            if (ass.getClass().getName().equals("it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion") && ((InclusionAssertion)ass).isNegativeInclusion() ) 
                             {
                                                                
                                IIncluded included = ((InclusionAssertion)ass).getIncluded();
                                IIncluding inluding = ((InclusionAssertion)ass).getIncluding();
                                
                                // Either direction of the assertion counts, so an assertion that A
                                // is not B clashes with atoms A and B in either order.
                                if ((included.getName().equals(tmpAtom.getAtomicSet().getName())&& inluding.getName().equals(secondAtom.getAtomicSet().getName()) ) || 
                                       ( inluding.getName().equals(tmpAtom.getAtomicSet().getName()) && included.getName().equals(secondAtom.getAtomicSet().getName())))
                                 { 
                                    throw new EmptyPredicateException("CQ in head returning empty set violating tBox assertion:\n"+ ass);
                                }
                                    
                             }
                        }
                    }
                }
                x++;
            }
        
        return false;
       
    }

    
    // Found subset of General GAV Mappings whose atomic assertion in head is labeled by "targetAtomName"
    public static List<GeneralGAVMapping> getSubsetOfGGMWhoseHeadContainingsAtomNamed (Collection<GeneralGAVMapping> GGMSet, String targetAtomName) {
        
        // Collects each mapping at most once, even when several head atoms carry the target name,
        // then sorts the result by id using its compareTo.
        List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
        
        for (Iterator<GeneralGAVMapping> it1 = GGMSet.iterator(); it1.hasNext(); ) {
            GeneralGAVMapping tmpGGM = it1.next();
            IConjunctiveQueryBody tmpHead = tmpGGM.getHead();
            
            for (Iterator<IAtom> nestedIt = tmpHead.getConjunctedAtoms().iterator(); nestedIt.hasNext(); ) {
                IAtom tmpAtom = nestedIt.next();
                // getName is called on every head atom, so atoms without a named predicate are not
                // expected in mapping heads.
                if (tmpAtom.getAtomicSet().getName().equals(targetAtomName) && !(GGMTargetSubSet.contains(tmpGGM)))
                    GGMTargetSubSet.add(tmpGGM);
            }
        }
        
        Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {
            public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
                return one.getId().compareTo(other.getId());
            }
        });
        
        return GGMTargetSubSet;
    }
    
    /**
     * Selects mappings whose body mentions the table by a case-insensitive substring search, so
     * the name also matches inside longer identifiers or column names; the result is sorted by id.
     */
    public static List<GeneralGAVMapping> getSubsetOfGGMGettingDataFromTable (Collection<GeneralGAVMapping> GGMSet, String tgtTable) {
        
        List<GeneralGAVMapping> GGMTargetSubSet = new LinkedList<GeneralGAVMapping>();
        
        for (Iterator<GeneralGAVMapping> it1 = GGMSet.iterator(); it1.hasNext(); ) {
            GeneralGAVMapping tmpGGM = it1.next();
            String tmpBody = tmpGGM.getBody();
            if (tmpBody.toLowerCase().contains(tgtTable.toLowerCase()))
                GGMTargetSubSet.add(tmpGGM);                    
        }
        
        Collections.sort(GGMTargetSubSet, new Comparator<GeneralGAVMapping>() {
            public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
                return one.getId().compareTo(other.getId());
            }
        });
        
        return GGMTargetSubSet;
    }

	/**
	 * Return tables that are legitimately involved in the SQL code associated to a GGM.
	 */
	public static Collection<String> getInvolvedTablesNames(GeneralGAVMapping GGM, Collection<String> tablesInDB){
		if (GGM==null)
			return new LinkedList<String>();
		
		Collection<String> involvedTables = new HashSet<String>();
		
		String tmpBody = GGM.getBody();
		tmpBody=tmpBody.trim();
		// Whitespace before a comma is removed, so "t ," becomes the single token "t,", letting
		// the tests below read a trailing comma as the end of a table item.
		tmpBody=tmpBody.replaceAll("\\s+,",",");
		tmpBody=tmpBody.replaceAll("\n", " ");
		// Tokens are whitespace-separated, so keywords, names and aliases must be separated by
		// spaces for the tests to see them.
		String[] splitBody = tmpBody.split("\\s+");
		
		Iterator<String> subit = tablesInDB.iterator();
		while(subit.hasNext()){
			String tmpTab = subit.next();
			// escape square brackets so the table name can be used as a regex
			String cleantmpTab = tmpTab.replaceAll("\\[","\\\\[");
			cleantmpTab = cleantmpTab.replaceAll("\\]","\\\\]");
			
			// table names are only looked for where the FROM keywords seen balance the open SELECTs
			int select=1;
			int from=0;
			
			// The counters restart for every table name, and the scan starts at token one, with
			// the opening SELECT accounted for by select's initial value of 1. A FROM raises from,
			// a WHERE lowers select, and a SELECT, possibly prefixed by '(', raises select, each
			// only when the previous token is not comma-ended, AS or ON. Trace "SELECT a FROM t
			// WHERE b": at FROM the difference becomes zero, so "t" is tested; at WHERE select
			// drops to 0 and testing stops.
			for (int i=1; i<splitBody.length; i++) {
				// Each letter class accepts either case, so "where", "WHERE" and "Where" all
				// count.
				if (splitBody[i].matches("[W|w][H|h][E|e][R|r][E|e]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					select--;
				}
				if (splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					from++;
				}
				if (splitBody[i].matches("(\\(\\s*)*[S|s][E|e][L|l][E|e][C|c][T|t]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
					select++;
				}
				if (select-from==0){
					// With at least two tokens after the current one, the table, bare or
					// schema-qualified, is accepted in several cases. These are when it ends with
					// a comma, when the next token ends with a comma, or when AS and an alias are
					// followed by WHERE or the end. It is also accepted when WHERE, or a keyword
					// among JOIN, FULL, RIGHT, LEFT, CROSS, NATURAL, INNER, ON and USING, comes
					// one, two or three tokens later. Example: in "SELECT a FROM s.t AS x WHERE
					// b", the token three after "s.t" is WHERE, so the table is added.
					if (i<=splitBody.length-3){
						// The table name is used as a regular expression after bracket escaping,
						// so other regex characters in a name keep their special meaning.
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
						else if (splitBody[i].matches(cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && (i+3 == splitBody.length || splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]")))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab) && splitBody[i+1].matches("[A|a][S|s]") && (i+3 == splitBody.length || splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]")))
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
						if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab))
							involvedTables.add(tmpTab);
						else if (splitBody[i].matches(cleantmpTab))
							involvedTables.add(tmpTab);
					}
					else {
						// The last token is accepted only in schema-qualified form.
						if (splitBody[i].matches("(\\S+\\.)+"+cleantmpTab))
							involvedTables.add(tmpTab);
					}
				}
			}
		}
		
		System.out.println(involvedTables);
		return  involvedTables;
	}

	//SET OF TABLE NAMES UTILITIES
	/**
	 * Scans a SQL query body and collects the names of the tables it refers to
	 * (without any schema prefix), skipping aliases and keywords.
	 */
	public static HashSet<String> getInvolvedTablesNames(String body) {
		HashSet<String> involvedTables= new HashSet<String>();
		String tmpBody= body;
		tmpBody= tmpBody.trim();
		tmpBody= tmpBody.replaceAll("\n"," ");
		// Whitespace before a comma becomes ", ", so the comma joins the preceding word and a
		// space follows it; for example "t ,u" becomes "t, u".
		tmpBody= tmpBody.replaceAll("\\s+,",", ");
		String[] splitBody= tmpBody.split("\\s+");
		
		// Unlike the mapping variant, WHERE lowers both counters, and FROM and SELECT also skip
		// the next token, which is then tested in the same iteration. Trace "SELECT a FROM t WHERE
		// b": the FROM step moves i to "t" with select and from both at 1, and "t" is followed by
		// WHERE, so it is added. At WHERE both counters drop to 0, and the select > 0 test stops
		// further collection.
		int select= 1;
		int from= 0;
		for(int i=1; i<splitBody.length; i++) {
			//WHERE CLAUSE
			if(splitBody[i].matches("[W|w][H|h][E|e][R|r][E|e]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				select--;
				from--;
			}
	
			//FROM CLAUSE
			if(splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				from++;
				i++;
			}
			
			//SELECT CLAUSE
			if(splitBody[i].matches("(\\(\\s*)*[S|s][E|e][L|l][E|e][C|c][T|t]") && !splitBody[i-1].endsWith(",") && !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[O|o][N|n]")) {
				select++;
				i++;
			}
			
			// Tokens are only collected while the counters are equal and positive, that is,
			// between a FROM and its WHERE.
			if(select-from==0 && select>0) {
				//word followed by...  
				if(i<=(splitBody.length)-3) {
					//AS word comma
					if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && splitBody[i+2].endsWith(",")){
						// Only the last dot-separated segment is kept, so "db.sch.t" is recorded
						// as "t".
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
					//AS word WHERE
					else if(splitBody[i].matches("(\\S+\\.)*\\S+") && splitBody[i+1].matches("[A|a][S|s]") && (i+3 == splitBody.length || splitBody[i+3].matches("[W|w][H|h][E|e][R|r][E|e]"))){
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
						// In this branch, for a word directly before WHERE, tokens right after AS
						// or ON are excluded, as are tokens two after FROM or two after a
						// comma-ended token, since those positions hold aliases.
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
						// The word-before-keyword branches for JOIN and the other join keywords
						// require the previous token to be neither AS nor a plain or dotted
						// identifier, so an alias standing before the keyword is not taken for a
						// table.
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
						// Because && binds tighter than ||, the condition above reduces to: the
						// token is preceded by FROM, or the previous token ends with a comma; the
						// second alone is enough.
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
				}
				
				else {
					//word followed by word
					if(splitBody[i].matches("(\\S+\\.)*\\S+") && (splitBody[i-1].matches("[F|f][R|r][O|o][M|m]")) || (splitBody[i-1].endsWith(","))){
						// The same grouping applies to tokens past the second-to-last position.
						String[] tmpTab= (splitBody[i].split("\\."));
						involvedTables.add(tmpTab[tmpTab.length-1]);
					}
				}
			}
		}
		return involvedTables;
	}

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

		if(GGM == null)
			return new LinkedList<String[]>();
		// A HashSet of arrays compares them by identity, so the same table and alias found twice
		// are stored as two entries.
		involvedTables = new HashSet<String[]>();
		tmpBody = GGM.getBody();
		tmpBody = tmpBody.replaceAll("\\s+,", ",");
		tmpBody = tmpBody.replaceAll("\n", " ");
		// No SELECT/FROM tracking is done here: every token is tested against every table name.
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
					if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody[i+1].endsWith(",") && !splitBody[i+1].matches("AS" )){							
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].endsWith(",") && !splitBody[i+1].matches("AS" )){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					/*
					 * the table and its alias are followed by a WHERE clause.
					 */
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]")){
						// In the sequence table, alias, WHERE, the middle token is taken as the
						// alias.
						involvedTables.add(new String[]{tmpTab, splitBody[i+1]});
					}
					else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+2].matches("[W|w][H|h][E|e][R|r][E|e]")){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1]});
					}
					/*
					 * the table is immediately followed by a WHERE clause: no alias.
					 */
					else if(splitBody[i].matches(cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]")){
						// A table directly before WHERE is recorded with an empty alias.
						involvedTables.add(new String[]{tmpTab, ""});
					}
					else if(splitBody[i].matches("\\S+\\." + cleantmpTab) && splitBody [i+1].matches("[W|w][H|h][E|e][R|r][E|e]")){
						involvedTables.add(new String[]{tmpTab, ""});
					}
				}
				else if(i == splitBody.length-2){
					// At the second-to-last token, the last token with its final character removed
					// is recorded as the alias.
					if(splitBody[i].matches("\\S+\\." + cleantmpTab) && !splitBody[i+1].matches("AS")){							
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
					else if(splitBody[i].matches(cleantmpTab) && !splitBody[i+1].matches("AS" )){
						involvedTables.add(new String[]{tmpTab, splitBody[i+1].substring(0, splitBody[i+1].length()-1)});
					}
				}
				/* The splittedBody array is at its last element, whatever it is, if it is already an involved table just save it*/
				else{
					// At the last token, only a qualified table name is recorded, with an empty
					// alias.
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
		// The collection is cast to List and sorted in place by id, so it must actually be a List,
		// and the caller sees it reordered. Tables are then listed in the order they are first
		// found across the mappings in id order.
		Collections.sort((List<GeneralGAVMapping>) GGMSet, new Comparator<GeneralGAVMapping>() {
			@Override
			public int compare(GeneralGAVMapping one, GeneralGAVMapping other) {
				return one.getId().compareTo(other.getId());
			}
		});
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
			// Newlines are removed without a replacement space, so words on either side of a line
			// break merge into one token.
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
					// The contains tests keep each table only once in the result list.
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
		// Tokens from the second one up to and including the first top-level FROM are collected; a
		// FROM after a comma, AS or SELECT does not end the list.
		for(i=1;i<splitBody.length;i++){
			targetList+= " " + splitBody[i];
			if(splitBody[i].matches("[F|f][R|r][O|o][M|m]") && !splitBody[i-1].endsWith(",")
					&& !splitBody[i-1].matches("[A|a][S|s]") && !splitBody[i-1].matches("[S|s][E|e][L|l][E|e][C|c][T|t]"))
				break;
		}
		// Each '(' is removed together with everything up to the nearest ')', so "f(x) AS v"
		// becomes "f AS v".
		targetList = targetList.replaceAll("\\(.*?\\)", "");
		String[] splittedTargetList = targetList.split("\\s+");
		// Element 0 is empty because targetList starts with a space, and the last element, the
		// FROM, is excluded by the loop bound. Example: "SELECT a.id AS pid, name, f(x) AS v FROM
		// t" yields pid, name and v. Each AS contributes the following word without its comma, and
		// "name," contributes itself.
		for(i=1;i<splittedTargetList.length-1;i++){
			if(i<splittedTargetList.length-2){
				// After an AS, the alias is taken and i is advanced past it so the alias is not
				// examined again.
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
		query = query.replaceAll("\\s+,", ",");
		query = query.replaceAll("\n", "");
		String[] splittedQuery = query.split("\\s+");
		String tmpAlias = "";
		String cleantgtTab = table.replaceAll("\\[", "\\\\[");
		cleantgtTab = cleantgtTab.replaceAll("\\]", "\\\\]");
		// Scanning starts at index three so that both i-1 and i-2 exist past the initial SELECT.
		for(int i=3;i<splittedQuery.length;i++){
			tmpAlias = splittedQuery[i];
			if(splittedQuery[i].endsWith(","))
				tmpAlias = splittedQuery[i].substring(0, splittedQuery[i].length() - 1);
			if(tmpAlias.equals(alias) && (splittedQuery[i-1].equals("AS") || splittedQuery[i-1].equals("as") || splittedQuery[i-1].equals("aS") || splittedQuery[i-1].equals("As"))){
				System.out.println(splittedQuery[i-2] + splittedQuery[i-2].matches("\\w+\\.\\w+"));
				// Only a single dot is accepted here; an expression such as "a.b.c" falls through
				// to the dbRepresentation branch.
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
					// dbRepresentation must hold an entry for table on this path, since its list
					// is read directly.
					return dbRepresentation.get(table).contains(splittedQuery[i-2]);
				}
			}
		}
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
				String tabAlias = splittedQuery[i-2].split("\\.")[0];
				for(int j=1;j<splittedQuery.length;j++)
					if(splittedQuery[j].matches(tabAlias + ",")){
						table = splittedQuery[j-1].split("\\.")[splittedQuery[j-1].split("\\.").length-1];
						return table;
					}							
			}
		return table;
	}
	
	/**
	 * Builds the head body and term mappings from the text as getGGMFromString does, but with no
	 * alphabet check, no column check against the body, and atoms of unrecognised shape simply
	 * ignored. Validity rests only on the GeneralGAVMapping constructor, called without an id,
	 * completing without an exception; the mapping itself is discarded and true is returned.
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
				String funct = tmpAtomString.split("\\(")[1];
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
				String arg1String = tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
				String arg2String = tmpAtomString.substring(tmpAtomString.indexOf("),")+2).substring(0,tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
				Variable arg1 = df.getVariable(arg1String);
				Variable arg2 = df.getVariable(arg2String);
				IAtom roleAtom = df.getBinaryAtom(attr,arg1,arg2);
				h.addConjunctedAtom(roleAtom);
				/* domainArgument is parsed as alias(col1,col2,...coln) */
				String domainFunct = arg1String.split("\\(")[0];
				// Text after the first ':' is the range, and text before it is the column.
				String range = arg2String.substring(arg2String.indexOf(":") + 1);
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
		new GeneralGAVMapping(df, h, termMaps, body, tb, dataSourceManager);
		
		return true;
	}

	/**
	 * Returns all tables that are in the DataSource, printing each of them.
	 */
	public static Collection<String> getAllTablesFromDataSourceSchema(GAVMappingABox abox) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		System.out.println(abox);
		Collection<String> tabs = new HashSet<String>();
		
		Connection con = abox.getDataSourceManager().getConnection();
		
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = {"TABLE"};
		// With a null catalog and schema and the "%" pattern, getTables lists every table visible
		// through the connection, and the "TABLE" type leaves out views and system tables. Names
		// carry no schema, so same-named tables in different schemas collapse into one set entry.
		ResultSet rs = dbm.getTables(null, null, "%", types);
		System.out.println("Table name:");
		while(rs.next()) {
			String table = rs.getString("TABLE_NAME");
			System.out.println(table);
			tabs.add(table);
		}
		
		// The connection obtained from the data source manager is closed before the names are
		// returned.
		con.close();
		return tabs;
	}
	
	/**
	 * Reads the table names of the data source; the comparison with the mappings
	 * is not performed and false is always returned.
	 */
	public static boolean tablesContainedInDataSource(Collection<GeneralGAVMapping> GGMSet, AbstractDataSourceManager dataSourceManager) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		Collection<String> tablesInDB = new HashSet<String>();
		Connection con = dataSourceManager.getConnection();
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = {"TABLE"};
		// Same metadata query as in getAllTablesFromDataSourceSchema; GGMSet is not read.
		ResultSet rs = dbm.getTables(null, null, "%", types);
		while(rs.next()) {
			tablesInDB.add(rs.getString("TABLE_NAME"));
		}
		con.close();
		
		return false;
	}
	
	/**
	 * Counterpart of the denial-first isContained, with the roles reversed. Every head predicate
	 * must occur among the denial's named predicates, the pattern matrix comes from the head, and
	 * each helper looks for denial atoms whose pattern covers it. Which overload runs is fixed at
	 * compile time by the argument types; here the head body comes first. Hits are thrown with an
	 * "IS CONTAINED IN HEAD" or "CONTAINS IN HEAD" message, and false is returned otherwise.
	 */
	public static boolean isContained(IConjunctiveQueryBody head, IConjunctiveQuery denial) throws EmptyConjunctiveQueryException {
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		
		if (allPredicatesContained(head, denial)) {
			// Built with the body overload of buildPatternMatrix, which has no "_" handling.
			int[][] H = buildPatternMatrix(head);
			
			if ( isIdentity(H)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" CONTAINS IN HEAD!");
			}
			
			// Same dispatch as in the other direction, with head and denial exchanged.
			if (isUnitary(H)){
				if (!multiplePreds(denial)) {
					return isContainedWithoutMultiplesForUnitaryDenial(head, denial, H);
				} else {
					return isContainedWithoutMultiplesInDenialForUnitaryDenial(head, denial, H);
				}	
			} 	
			else {
				if (!multiplePreds(head)) { //Witouht multiple in head
					if (!multiplePreds(denial)) {
						return isContainedWithoutMultiples(head, denial, H);
					} else {	//Multiples in denial
						return isContainedWithoutMultiplesInDenial(head, denial, H);
					}
				} 
				else //Multiple in head
				{
					return isContainedWithMultiples(head, denial,H);
					
				}
				
			}
			
		}
		return false;
	}
	/**
	 * Handles a unitary head pattern against a denial with repeated predicates. For each head atom
	 * it lists the denial atoms of the same predicate and intersects their term collections,
	 * throwing when a term is common to all. Otherwise combine aligns the lists, and the first
	 * combination covering the head's pattern is reported.
	 */
	private static boolean isContainedWithoutMultiplesInDenialForUnitaryDenial(IConjunctiveQueryBody head,
			IConjunctiveQuery denial, int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		
		
		HashSet<ITerm> tmpTermCollection = null;
		boolean unitaryHead = false;
		
		for (IAtom headAtom: headAtoms) {
			
			try {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom denialAtom: denialAtoms) {
							if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
								tmpList.add(denialAtom);
								
								if (tmpTermCollection == null) {
									// The first matching term collection is cast to HashSet rather
									// than copied into a new set, so it must be a HashSet at
									// runtime, and the following retainAll calls act on that
									// object.
									tmpTermCollection = (HashSet) denialAtom.getTermCollection();
								} else {
									tmpTermCollection.retainAll(denialAtom.getTermCollection());
								}
							}
			}
			multipleOccurrence.put(headAtom.getAtomicSet().getName(), tmpList);
			} catch (java.lang.UnsupportedOperationException ee) {
				
			}
			
		}
		
		if (!tmpTermCollection.isEmpty() ) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		}
		
		System.out.println(multipleOccurrence);
		// combine drops unnamed atoms from the same list object as headAtoms before the
		// enumeration below.
		multipleOccurrence = combine(headAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			
			if (checkPatterns(tmpQueryPattern,headPattern) ) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
		}
		
		
		return false; 
	}
	/**
	 * Compares the terms of each denial atom that shares a predicate with a head atom against
	 * tmpTerm, throwing from inside that loop; false is returned when no such denial atom has a
	 * term.
	 */
	private static boolean isContainedWithoutMultiplesForUnitaryDenial(IConjunctiveQueryBody head,
			IConjunctiveQuery denial, int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		ConjunctiveQueryBody subDenial = new ConjunctiveQueryBody(DomainFactory.getFactory());
		
		ITerm tmpTerm = null;
		
		for (IAtom atom: headAtoms) {
			for (IAtom denialatom: denialAtoms) {	
					try {
					if (atom.getAtomicSet().getName().equals(denialatom.getAtomicSet().getName())) {
					 	for (ITerm t: denialatom.getTermCollection())
					 	{
					 		if (tmpTerm != null) {
					 			tmpTerm = t;
					 		} else {
					 			if (!t.equals(tmpTerm)) {
					 				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
					 			}
					 		}
					 	}
					 	
					 }
					}  catch (java.lang.UnsupportedOperationException ee) {
						
					}
			}
		}
		
		return false;
	}
	/**
	 * Handles a head with repeated predicates. Lists are keyed by head atom objects, so repeated
	 * predicates keep separate candidate lists of denial atoms. combineMultiplePredsInBoth
	 * enumerates their product, and any full-size combination whose pattern covers the head's is
	 * reported.
	 */
	private static boolean isContainedWithMultiples(IConjunctiveQueryBody head, IConjunctiveQuery denial,
			int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		HashMap<IAtom, LinkedList<IAtom>> multipleOccurrence = new HashMap<IAtom, LinkedList<IAtom>>();
		
		for (IAtom headAtom: headAtoms) {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			for (IAtom denialAtom: denialAtoms) {
					try {
						if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
						 	tmpList.add(denialAtom);
						 }
					}  catch (java.lang.UnsupportedOperationException ee) {
					}						 	
			}
			multipleOccurrence.put(headAtom, tmpList);
		}
		
		multipleOccurrence = combineMultiplePredsInBoth(headAtoms, multipleOccurrence);
		
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0)).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j)).get(i));
			}
			if (tmpQuery.getConjunctedAtoms().size() == headAtoms.size()) {
				int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
				if (checkPatterns(tmpQueryPattern,headPattern)) {
					throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
				}
			}
		}
		
		
		return false; 
	}
	/**
	 * Handles a head without repeated predicates against a denial with them, mirroring the
	 * denial-first helper without inequality handling. For each head atom, the union of the terms
	 * of same-predicate denial atoms is formed, and these unions are intersected; a common term is
	 * reported at once. Otherwise combinations from combine are tested, and any one covering the
	 * head's pattern is reported.
	 */
	private static boolean isContainedWithoutMultiplesInDenial(IConjunctiveQueryBody head, IConjunctiveQuery denial,
			int[][] headPattern) throws EmptyConjunctiveQueryException {
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		
		HashMap<String, LinkedList<IAtom>> multipleOccurrence = new HashMap<String, LinkedList<IAtom>>();
		
		
		HashSet<ITerm> tmpTermCollection = null;
		HashSet<ITerm> subTmpTermCollection = null;
		boolean unitaryHead = false;
		
		for (IAtom headAtom: headAtoms) {
			
			try {
			LinkedList<IAtom> tmpList = new LinkedList<IAtom>();
			subTmpTermCollection = new HashSet<ITerm>();
			for (IAtom denialAtom: denialAtoms) {
							if (headAtom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
								tmpList.add(denialAtom);
								
								subTmpTermCollection.addAll(new HashSet<ITerm>(denialAtom.getTermCollection()));
							}
			}
			if (tmpTermCollection==null) {
				tmpTermCollection=subTmpTermCollection;
			} else {
				tmpTermCollection.retainAll(subTmpTermCollection);
			}
			multipleOccurrence.put(headAtom.getAtomicSet().getName(), tmpList);
			} catch (java.lang.UnsupportedOperationException ee) {
				
			}
			
		}
		
		if (!tmpTermCollection.isEmpty() ) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		}
		
		System.out.println(multipleOccurrence);
		multipleOccurrence = combine(headAtoms, multipleOccurrence);
		System.out.println(multipleOccurrence);
		
		try {
		for (int i=0; i<multipleOccurrence.get(headAtoms.get(0).getAtomicSet().getName()).size(); i++) {
			IConjunctiveQueryBody tmpQuery = new ConjunctiveQueryBody(DomainFactory.getFactory());
			
			for (int j=0;j<headAtoms.size(); j++) {
				tmpQuery.addConjunctedAtom(multipleOccurrence.get(headAtoms.get(j).getAtomicSet().getName()).get(i));
			}
			int [][] tmpQueryPattern = buildPatternMatrix(tmpQuery);
			
			if (checkPatterns(tmpQueryPattern,headPattern) ) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
		}
		
		} catch (java.lang.UnsupportedOperationException ee) {
			
		}
		
		return false; 
	}
	
	//This method check the containment of no-multiple predicates atom in the head query in denial query
	private static boolean isContainedWithoutMultiples(IConjunctiveQueryBody head, IConjunctiveQuery denial, int[][] H) throws EmptyConjunctiveQueryException {
		List<IAtom> denAtoms = denial.getConjunctedAtoms();
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		// Denial atoms matching each head atom are collected here in head-atom order, and the
		// pattern of the collected atoms is compared with the head's pattern H below.
		ConjunctiveQueryBody subDenial = new ConjunctiveQueryBody(DomainFactory.getFactory());
		
		ITerm tmpTerm = null;
		
	
		boolean unitaryDenial = false;
		
		for (IAtom headatom: headAtoms) {
			for (IAtom denialAtom: denAtoms) {	
					try {
					if (headatom.getAtomicSet().getName().equals(denialAtom.getAtomicSet().getName())) {
					 	subDenial.addConjunctedAtom(denialAtom);
					 	for (ITerm t: denialAtom.getTermCollection())
					 	{
					 		if (tmpTerm != null) {
					 			tmpTerm = t;
					 		} else {
					 			if (t.equals(tmpTerm)) {
					 				unitaryDenial = true;
					 			}
					 		}
					 	}
					 	
					 }
					}  catch (java.lang.UnsupportedOperationException ee) {
						
					}
			}
		}
		if (unitaryDenial) {
			throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
		} else {
		
			int[][] subDenialPattern = buildPatternMatrix(subDenial);
			if (checkPatterns(subDenialPattern,H)) {
				throw new EmptyConjunctiveQueryException("DENIAL CONSTRAINT: \"" + denial + "\" IS CONTAINED IN HEAD!");
			}
			
			return false;
		}
	}
	/**
	 * Each head predicate must be found among the denial's named predicates and consumes one
	 * occurrence, so two P atoms in the head need two P atoms in the denial; unnamed denial atoms
	 * are ignored.
	 */
	private static boolean allPredicatesContained(IConjunctiveQueryBody head, IConjunctiveQuery denial) {
		List<IAtom> headAtoms = head.getConjunctedAtoms();
		List<String> headPredicates = new LinkedList<String>();
		for (IAtom atom: headAtoms) {
			headPredicates.add(atom.getAtomicSet().getName());
		}
		
		
		
		List<IAtom> denialAtoms = denial.getConjunctedAtoms();
		List<String> denialPredicates = new LinkedList<String>();
		for (IAtom atom: denialAtoms) {
			try {
				denialPredicates.add(atom.getAtomicSet().getName());
			}  catch (java.lang.UnsupportedOperationException ee) {
				
			}
		}
		for (String s: headPredicates) {
			 if (denialPredicates.contains(s)) {
				 denialPredicates.remove(s); 
			 }
			 else {
				   return false;
			 }
		}
		return true;
	}
}
