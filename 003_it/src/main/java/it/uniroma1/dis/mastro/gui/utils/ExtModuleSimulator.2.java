package it.uniroma1.dis.mastro.gui.utils;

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
import it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds one static builder; no state is kept between calls.
 */
public class ExtModuleSimulator {

	
	/**
	* BUILDS A GENERAL GAV MAPPING FROM TEXTUAL HEAD AND BODY,
	* CHECKING HEAD PREDICATES AGAINST THE TBOX ALPHABET AND TERM FUNCTION ARGUMENTS AGAINST THE BODY
	**/
	public static GeneralGAVMapping getGGMFromString(IDomainFactory df, String id, String head, String body,ITBox tb, AbstractDataSourceManager dataSourceManager) throws OntologyAlphabetException, PredicateNotExistsException, FunctArgumentException, TermMappingMalformedException, UnrecognizedTypeException, MappingMalformedException, UnsupportedLanguageException, SyntaxException{
		//HEAD RETRIEVING
		IConjunctiveQueryBody headBody=df.getConjunctiveQueryBody();
		Set<ISet> headPred=new HashSet<ISet>();
		Set<ObjectMapping> objMaps=new HashSet<ObjectMapping>();
		Set<ValueMapping> valMaps=new HashSet<ValueMapping>();
		List<String> atomsList=getAtomsList(head);
		Iterator<String> atomIterator=atomsList.iterator();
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
		// Atoms are handled one at a time. The first unknown predicate, missing column or
		// unrecognized atom throws, so a head that is only partly valid never yields a mapping.
		while(atomIterator.hasNext()){
			tmpAtomString=atomIterator.next();
				// The three tests are tried in this order, so a string accepted by more than one
				// is handled by the first that accepts it.
				if(isConcept(tmpAtomString)){
					//TERMFUNCTION 1-ADD
					object=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					// For "C(f(a,b))", object is "f(a,b)", running from after the first "("
					// through the first ")". The whole functional term is used as the variable
					// name.
					conceptVar=df.getVariable(object);
					concept=tmpAtomString.split("\\(")[0];
					//PREDICATE 1-ADD
					tmpConc=df.getAtomicConcept(concept);
					// The predicate must already be in the TBox alphabet. Otherwise the build
					// stops before any term mapping is made for this atom.
					if(tb.getAlphabet().getConcepts().contains(tmpConc))
						headPred.add(tmpConc);
					else
						throw new PredicateNotExistsException("Concept \""+concept+"\" is not present in tBox alphabet!");
					
					tmpConcAtom=df.getUnaryAtom(tmpConc, conceptVar);
					headBody.addConjunctedAtom(tmpConcAtom);
					// This is the text between the first and second "(", e.g. "f" for "C(f(a,b))".
					funct=tmpAtomString.split("\\(")[1];
					// "a,b)" splits to ["a","b)"], and the next line trims the last entry to "b".
					// A one-column term "f(a)" gives just ["a"].
					cols=object.substring(object.indexOf("(")+1).split(",");
					cols[cols.length-1]=cols[cols.length-1].substring(0, cols[cols.length-1].length()-1); //TAKE OUT THE CLOSING PARENTHESIS
					for(String s:cols){
						// A column passes if the collapsed body holds it after "AS " in one of
						// four casings, or after a space, comma or dot, and it is followed by a
						// comma or whitespace. The test is on raw text, so any such occurrence
						// counts, wherever it appears in the body.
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
					
					// One object mapping per concept atom ties the term variable to its columns
					// and functor.
					ObjectMapping map=new ObjectMapping(conceptVar,cols,funct);
					objMaps.add(map);
				}//END OF CONCEPT IF
				else if(isAttribute(tmpAtomString)){
					attrString=tmpAtomString.split("\\(")[0];
					
					attr=df.getConceptAttribute(attrString);
					if(tb.getAlphabet().getConceptAttributes().contains(attr))
						headPred.add(attr);
					else
						throw new PredicateNotExistsException("Attribute \""+attrString+"\" is not present in tBox alphabet!");
					
					// For "A(f(x),y:int)", arg1String is "f(x)", up to and including the first
					// ")".
					arg1String=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					// The second argument is everything after the first literal "),", minus the
					// final ")" that closes the atom: here "y:int". A space between ")" and ","
					// breaks this split.
					arg2String=(tmpAtomString.substring(tmpAtomString.indexOf("),")+2)).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
					arg1=df.getVariable(arg1String);
					arg2=df.getVariable(arg2String);
					
					attrAtom=df.getBinaryAtom(attr,arg1,arg2);
					headBody.addConjunctedAtom(attrAtom);
					domainFunct=arg1String.split("\\(")[0];
					// The range "int" is the text after ":". Without a ":", indexOf gives -1, so
					// both range and colsString become the whole second argument.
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
					// The value column, "y" in the example, must pass the same textual test as the
					// functor arguments.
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
					
					
					
					// An attribute yields two term mappings: an object mapping for its subject
					// term and a value mapping for its value.
					map1=new ObjectMapping(arg1,cols,domainFunct);
					// For "A(f(x),y:int)", this maps arg2 to column "y" with range "int".
					vMap=new ValueMapping(arg2, colsString, range);
					
					objMaps.add(map1);
					valMaps.add(vMap);
				}//END OF ATTRIBUTE IF
				else if(isRole(tmpAtomString)){
					roleString=tmpAtomString.split("\\(")[0];
					
					role=df.getAtomicRole(roleString);
					if(tb.getAlphabet().getRoles().contains(role))
						headPred.add(role);
					else
						throw new PredicateNotExistsException("Role \""+roleString+"\" is not present in tBox alphabet!");
					
					// For "R(f(x),g(y))", arg1String is "f(x)" and arg2String is "g(y)".
					arg1String=tmpAtomString.substring(tmpAtomString.indexOf("(")+1, tmpAtomString.indexOf(")")+1);
					arg2String=(tmpAtomString.substring(tmpAtomString.indexOf("),")+2)).substring(0, tmpAtomString.substring(tmpAtomString.indexOf("),")+2).length()-1);
					arg1=df.getVariable(arg1String);
					arg2=df.getVariable(arg2String);
					
					roleAtom=df.getBinaryAtom(role, arg1, arg2);
					headBody.addConjunctedAtom(roleAtom);
					domainFunct=arg1String.split("\\(")[0];
					rangeFunct=arg2String.split("\\(")[0];
					cols=arg1String.substring(arg1String.indexOf("(")+1).split(",");
					cols[cols.length-1]=cols[cols.length-1].substring(0, cols[cols.length-1].length()-1);
					// cols2 from "g(y)" is ["y"]; the trim removes the ")" of the second term.
					cols2=arg2String.substring(arg2String.indexOf("(")+1).split(",");
					cols2[cols2.length-1]=cols2[cols2.length-1].substring(0, cols2[cols2.length-1].length()-1);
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
					
					// A role yields one object mapping for each of its two terms.
					map1=new ObjectMapping(arg1,cols,domainFunct);
					map2=new ObjectMapping(arg2, cols2, rangeFunct);
					objMaps.add(map1);
					objMaps.add(map2);
				}//END OF ROLE IF
				else //SYNTAX ERROR REGARDING ATOM 
					throw new SyntaxException("Invalid atom: \""+tmpAtomString+"\"");
		}//END OF WHILE LOOP BUILDING THE MAPPING
		
		// Object mappings fill the front of the array and value mappings follow. Within each group
		// the order is the HashSet's iteration order, not the order of atoms in the head. Example:
		// one role plus one attribute gives at most three object mappings and one value mapping,
		// so the length is at most 4.
		TermMapping [] termMaps=new TermMapping[objMaps.size()+valMaps.size()];
		
		ObjectMapping [] objMapArray=new ObjectMapping[objMaps.size()];
		objMaps.toArray(objMapArray);
		
		ValueMapping [] valMapArray=new ValueMapping[valMaps.size()];
		valMaps.toArray(valMapArray);
		for(int i=0;i<objMapArray.length;i++)
			termMaps[i]=objMapArray[i];
		int j=objMapArray.length;
		for(int i=0;i<valMapArray.length;i++,j++)
			termMaps[j]=valMapArray[i];
		GeneralGAVMapping mapping;
		// The body passed on is the whitespace-collapsed text, not the string the caller gave.
		mapping = new GeneralGAVMapping(df, id, headBody, termMaps, body, tb, dataSourceManager);
		return mapping;
	}//END OF METHOD
	

}//END OF CLASS
