/*
 * Models one global-as-view mapping: an ontology head atom, an SQL body and a correspondence
 * vector whose rows pair a head variable ([0]) with an SQL side ([1]), either a plain alias or a
 * functor term such as f[a,b]. The constructor ends the body with ";", parses the SELECT list into
 * expression/alias pairs and the correspondence rows into VarMapDescription objects, then
 * cross-checks head variables, correspondence rows and SELECT aliases, throwing
 * MappingMismatchException on any mismatch. The atomType string set through setAtomType is later
 * compared by checkIllTyping against the TBox range type, whose outcome isIllTyped reports. The
 * remaining methods read parts of the mapping or render it as text.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMismatchException;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class GAVMapping implements IMapping{
	
	public final static String BODY_PREDICATE_PREFIX = "GM";

/**
 * Always false.
 */
public boolean isBlocked() {
	return false;
}

/**
 * No identifier is kept, so any call throws UnsupportedOperationException.
 */
public String getId() {
	throw new UnsupportedOperationException("Mapping ID not defined for GAVMapping class");
}

/**
 * The name comes from the hash of the normalized body, so two mappings whose body text is
 * identical after the ";" step share a predicate name; a negative hash gives a name such as
 * "GM_-42".
 */
public String getBodyPredicate() {
	return "GM_"+getBody().hashCode();
}

	private IAtom head = null;
	private Vector <String[]> mapVector = null;
	private String body = null;
	private ExternalDBInfo extDBInfo = null;
	
	/**
	 * Stays empty until setAtomType is called; checkIllTyping compares against this value.
	 */
	private String atomType = "";

	/**
	 * One pair per SELECT item in query order: [0] is the SQL expression, [1] its alias, or the
	 * expression itself when no AS is given.
	 */
	private  Vector <String[]> mapAliasExpressionVector = null;
	/**
	 * One entry per row of mapVector, in the same order.
	 */
	private  Vector <VarMapDescription> mapVarDescription = null;
	
	
	/**
	 * False until checkIllTyping assigns it.
	 */
	private boolean isIllTyped;
	
	/**
	 * Steps must run in this order: the body is normalized first because
	 * loadSqlExprAliasCorrespondance parses this.body, and both parsed vectors must exist before
	 * the consistency checks read them. The body must be non-null and contain "SELECT " and " FROM
	 * ".
	 */
	public GAVMapping(IAtom head, Vector <String[]> mapVector, String body, ExternalDBInfo extDBInfo){
		
		this.head =head;
		this.mapVector = mapVector;
		this.extDBInfo = extDBInfo;
		//Append ";" only if the body does not already end with it
		if(body.endsWith(";"))
			this.body = body;
		else {
			body = body.concat(";");
			this.body = body;
		}
		//Inizializzo la corrispondenza tra espressioni SQL e alias del body
		mapAliasExpressionVector = loadSqlExprAliasCorrespondance();
		//Inizializzo la variabile che mi definisce le funzioni e gli argomenti
		//	per una data variabile mappata
		mapVarDescription = loadVarMapDescription();
		
		//Check here if all the variables described in mapVector match the ones described 
		//in mapVarDescription
		for(int i=0; i<mapVector.size(); i++){
			// The SQL side of the row, matched against each description's SQL variable.
			String var = mapVector.elementAt(i)[1];
			Boolean found = false;
			
			// Stops scanning at the first description whose SQL variable equals the row's.
			for(int j=0; j< mapVarDescription.size() && found==false; j++)
				if((mapVarDescription.elementAt(j)).getSqlVar().equals(var))
					found=true;
			
			if (found==false)
				throw new MappingMismatchException("\nThe variable "+var+"in mapVector does not appear in the vector"+
						"mapVaDescription!");
		}
		
		//Check Variable Names
		checkVariableMappings();
	}

/**
 * Only a binary head over a concept attribute or a ternary head over a role attribute is checked.
 * The TBox types map is looked up with a range object built over that attribute, and the mapping
 * is well typed when atomType equals the declared type or the declared type is "TopD", which
 * accepts any type.
 */
public void checkIllTyping(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
	Map<IBasicValueSet, String> types = tbox.getTypes();
	if (head instanceof BinaryAtom) {
		BinaryAtom ba = (BinaryAtom) head;
		if (ba.getAtomicSet() instanceof ConceptAttribute) {
			ConceptAttribute ca = (ConceptAttribute) ba.getAtomicSet();
			ConceptAttributeRange car = new ConceptAttributeRange(null, ca);
			String conceptualType = types.get(car);
			if (atomType.equals(conceptualType) || conceptualType.equals("TopD")) 
				this.isIllTyped = false;
			else
				this.isIllTyped = true;
			return;
		}
	} 
	if (head instanceof TernaryAtom) {
		TernaryAtom ta =(TernaryAtom) head;
		if (ta.getAtomicSet() instanceof RoleAttribute) {
			RoleAttribute ra = (RoleAttribute) ta.getAtomicSet();
			RoleAttributeRange rar = new RoleAttributeRange(null, ra);
			String conceptualType = types.get(rar);
			if (atomType.equals(conceptualType) || conceptualType.equals("TopD")) 
				this.isIllTyped = false;
			else
				this.isIllTyped = true;
			return;
		}
	}
	// Heads of every other kind are never marked ill typed.
	this.isIllTyped = false;
		
}
public boolean isIllTyped() {
	return this.isIllTyped;
}

/**
 * Validates in three stages: the distinct head variables must match the correspondence rows in
 * count, every head variable must appear as a left-hand entry, and every alias named on a
 * right-hand side must be a SELECT alias of the body. For head R(x,y) the head list is [x,y], so
 * two rows for x and y pass, while a third row makes the counts differ and throws.
 */
private void checkVariableMappings(){
		Vector<String> dtVariables = loadDtVariables();
		if(dtVariables.size()!=mapVector.size())
			throw new MappingMismatchException("\nVariables in the head of the mapping are different from variables specified in the vector of correspondance\n");
		else {
			//two steps
			//1. construct a vector of distinguished variables of the correpondance
			Vector<String> dtCorrespondance = new Vector<String>();
			for(int j=0; j<mapVector.size(); j++){
				// Duplicates are dropped so each head variable is listed once.
				if(!dtCorrespondance.contains((mapVector.elementAt(j))[0]))
						dtCorrespondance.add((mapVector.elementAt(j))[0]);
			}
			//2. check if each variable is in the correspondance
			for(int i=0; i<dtVariables.size(); i++){
				String var = (dtVariables.elementAt(i));
				if(!(dtCorrespondance.contains(var)))
					throw new MappingMismatchException("\nThe head of a mapping cannot contain undistinguished variables\n");
			}
		}

		/* check if there are not variables in the mapping vector that do not appear in the body */
	
		Vector <String> bodyAliasNames = new Vector<String>();
		
		// Gathers each distinct alias produced by the SELECT list.
		for(int i=0; i<mapAliasExpressionVector.size(); i++)
			if(!bodyAliasNames.contains((mapAliasExpressionVector.elementAt(i))[1]))
				bodyAliasNames.add((mapAliasExpressionVector.elementAt(i))[1]);
		
		//extract only variables in the vector of correspondance
		Vector <String> mappedAliasNames = new Vector<String>(); 	
		// Collects every alias the descriptions refer to, whether a plain SQL variable or an
		// argument of a functor.
		for(int i=0; i<mapVarDescription.size(); i++){
			Vector <String> temp = ((mapVarDescription.elementAt(i)).getAliasList());
			for (int j=0; j<temp.size(); j++){
					if(!mappedAliasNames.contains(temp.elementAt(j)))
						mappedAliasNames.add(temp.elementAt(j));
			}
		}			
		// For example, a row f[a,b] with a SELECT list defining only alias a throws for b.
		for(int i=0; i<mappedAliasNames.size();i++){
			String aliasname = mappedAliasNames.elementAt(i);
			if(!bodyAliasNames.contains(aliasname))
				throw new MappingMismatchException("\nThe vector of correspondance contains the variable "+aliasname+
						" that does not appear in the body "+"of the mapping\n");
		}

		}

/**
 * Returns the distinct variable names of the head in term order; constant terms are skipped, and a
 * head whose atomic set is of any other kind yields an empty list.
 */
private Vector <String> loadDtVariables(){
		Vector<String> dtVariables = new Vector<String>();
		
		if (head instanceof UnaryAtom){
			UnaryAtom unaryAtom = (UnaryAtom)head;
			ISet atomSet=unaryAtom.getAtomicSet();
			if(atomSet instanceof AtomicConcept){
				ITerm term = unaryAtom.getTerm();
				if(term instanceof Variable){
					Variable var = (Variable) term;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
			}
			else if (atomSet instanceof AtomicValueSet){
				ITerm term = unaryAtom.getTerm();
				if(term instanceof Variable){
					Variable var = (Variable) term;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add((var).getName());
				
				}
			}
		}
		else if (head instanceof BinaryAtom) {
			BinaryAtom binaryAtom = (BinaryAtom)head;
			ISet atomSet=binaryAtom.getAtomicSet();
			if(atomSet instanceof AtomicRole){
				ITerm firstTerm = binaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable){
					Variable var = (Variable) firstTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
				
				ITerm secondTerm = binaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable){
					Variable var = (Variable) secondTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
			}
			else if (atomSet instanceof ConceptAttribute) {
				ITerm firstTerm = binaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable){
					Variable var = (Variable) firstTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
				
				ITerm secondTerm = binaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable){
					Variable var = (Variable) secondTerm;
					if(!dtVariables.contains(var.getName()))
						dtVariables.add(var.getName());
				}
			}
		}
		else if (head instanceof TernaryAtom){
			TernaryAtom ternaryAtom = (TernaryAtom)head;
			ISet atomSet= ternaryAtom.getAtomicSet();
			if(atomSet instanceof RoleAttribute){
				ITerm firstTerm = ternaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable){
					Variable var = (Variable) firstTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
				
				ITerm secondTerm = ternaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable){
					Variable var = (Variable) secondTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
				
				ITerm thirdTerm = ternaryAtom.getThirdTerm();
				if(thirdTerm instanceof Variable){
					Variable var = (Variable) thirdTerm;
					if(!dtVariables.contains((var.getName())))
						dtVariables.add(var.getName());
				}
			}
		}

		return dtVariables;
}


/*********************************************************************************************
 * Analizza la parte del body del mapping che comprende la query sql e restituisce la 
 * lista di stringhe contenenti i nomi associati alle espressioni sql.   
 ********************************************************************************************/
private Vector <String[]> loadSqlExprAliasCorrespondance(){
	String sqlQuery = body;
	// Keeps the text between the first "SELECT " and the first " FROM "; the offset of 6 leaves a
	// leading space that trim removes. Both keywords are matched as uppercase only. For "SELECT a
	// AS x, b FROM t;" this gives "a AS x, b".
	sqlQuery = sqlQuery.substring(sqlQuery.indexOf("SELECT ")+6, sqlQuery.indexOf(" FROM ")).trim();
	
	Vector <String[]> sqlAndAliasVariables = new Vector <String[]>();
	
	
	// Splitting on every comma also cuts inside calls such as IN(1,2); the loop below rejoins
	// those pieces.
	String[] tokens = sqlQuery.split(",");
	for(int k=0; k<tokens.length; k++){
		String[] aliasAndSql = new String[2];	// [0] sql expression		
												// [1] alias name 
		//default case
		aliasAndSql[0]=(tokens[k].trim());
		// Without an explicit AS, the alias is the expression text itself.
		aliasAndSql[1]=(tokens[k].trim());
		
		//check if in() or aggregation function with comma
		while(aliasAndSql[0].indexOf("(")!=-1 && aliasAndSql[0].indexOf(")")==-1){
			k++;
			aliasAndSql[0] = aliasAndSql[0]+","+tokens[k].trim();
		}
		
		// check for existent alias
		if((aliasAndSql[0].toUpperCase()).indexOf(" AS ")!=-1){
			String[] temp_split = (aliasAndSql[0]).split(" AS ");
			if(temp_split.length==1)
				temp_split = (aliasAndSql[0]).split("(?i) AS ");
			if(temp_split.length>2)	//check that the alias does not contain AS itself -->syntax!!!			
				throw new MappingMismatchException("The mapping SQL syntax is not correct!");
			else if (temp_split.length==2){ //means that there is an alias explicitely defined	
				aliasAndSql[0]=temp_split[0].trim();
				aliasAndSql[1]=temp_split[1].trim();
			}
		}
		sqlAndAliasVariables.add(aliasAndSql);
		}
	
	return sqlAndAliasVariables;
}



/*********************************************************************************************
 * Analizza il vettore di corrispondenza del mapping e restituisce una lista in cui
 * ad ogni variabile del dominio d'interpretazione sono associati n elementi:
 *  vd=ExpressionFunction Alias1 Alias2 ... Aliasn
 ********************************************************************************************/
private Vector <VarMapDescription> loadVarMapDescription(){
	
	// Each row becomes one description holding the head variable, the raw SQL side, an optional
	// functor and its alias list.
	Vector <VarMapDescription> varDesc = new Vector <VarMapDescription>();
	
	for(int i=0; i<mapVector.size();i++){
		String tempArray [] = mapVector.elementAt(i);
		String dtvar = tempArray[0]; //Distinguished Variable
		String sqlvar = tempArray[1]; //value of the Mapped Variable (can be variable name or functName[arg1,arg2,...,argn])
		String functor = null;
		Vector <String> alias = new Vector <String>();
		// A functor row such as "f[a, b]" gives functor "f" and aliases [a, b], using the first
		// "[" and first "]"; a plain row such as "a" gives a null functor and the single alias
		// [a].
		if(sqlvar.contains("[")){
			functor = (tempArray[1].substring(0,tempArray[1].indexOf("["))).trim();
			String bodyOfFunctor = tempArray[1].substring(tempArray[1].indexOf("[")+1,tempArray[1].indexOf("]")).trim();
			//the functor has a comma separated list of attributes
			if(bodyOfFunctor.contains(",")){
				String [] tokens = bodyOfFunctor.split(",");
				
				for (int j=0; j<tokens.length; j++)
					alias.add(tokens[j].trim());
			}
			//if there is only one attribute
			else {
				alias.add(bodyOfFunctor);
			}
		}
		//if there is no functor the attribute is the sql expression!
		else {
			alias.add(sqlvar);
		}
		
		// The description keeps the original SQL side string, which the constructor later matches
		// against mapVector.
		varDesc.add(new VarMapDescription(dtvar, sqlvar, functor, alias));
	
		}
	
	return varDesc;
}



/**
 * Returns the name of the head's atomic set, or null when the head is not a unary, binary or
 * ternary atom.
 */
public String getHeadName(){
	String atomName=null;
	
	if (head instanceof UnaryAtom){
		UnaryAtom unaryAtom = (UnaryAtom)head;
		 ISet atomSet=unaryAtom.getAtomicSet();
		 atomName=atomSet.getName();
	}
	else if (head instanceof BinaryAtom) {
		BinaryAtom binaryAtom = (BinaryAtom)head;
		ISet atomSet=binaryAtom.getAtomicSet();
		atomName=atomSet.getName();
	}
	else if (head instanceof TernaryAtom){
		TernaryAtom ternaryAtom = (TernaryAtom)head;
		ISet atomSet= ternaryAtom.getAtomicSet();
		atomName=atomSet.getName();
	}
	
	return atomName;
}
    
/**
 * The local atomType hides the field of the same name; the returned label is derived from the
 * head's class and atomic set, and is null for combinations not listed.
 */
public String getHeadType(){
	String atomType=null;
	if (head instanceof UnaryAtom){
		UnaryAtom unaryAtom = (UnaryAtom)head;
		ISet atomSet=unaryAtom.getAtomicSet();
		if(atomSet instanceof AtomicConcept)
			atomType="AtomicConcept";
		else if (atomSet instanceof AtomicValueSet)
			atomType="AtomicValueSet";
	}
	else if (head instanceof BinaryAtom) {
		BinaryAtom binaryAtom = (BinaryAtom)head;
		ISet atomSet=binaryAtom.getAtomicSet();
		if(atomSet instanceof AtomicRole)
			atomType="AtomicRole";
		else if (atomSet instanceof ConceptAttribute)
			atomType="ConceptAttribute";
	}
	else if (head instanceof TernaryAtom){
		TernaryAtom ternaryAtom = (TernaryAtom)head;
		ISet atomSet= ternaryAtom.getAtomicSet();
		if(atomSet instanceof RoleAttribute)
			atomType="RoleAttribute";
	}
	
	return atomType;
}

/**
 * Parses the head's text form, taking everything between the first "(" and the last character,
 * which is taken to be ")": "R(x,y)" gives ["x","y"]. Tokens are not trimmed.
 */
public String[] getVariablesInHead(){
		String atomHead= head.toString();
		String varsInHead=atomHead.substring(atomHead.indexOf("(")+1, atomHead.length()-1);
		String [] vars =varsInHead.split(",");
		String [] result= new String[vars.length];
		for(int i=0; i<vars.length; i++)
			result[i]=vars[i];
		
		return result;
}

	public IAtom getHead() {
		return head;
	}

	/**
	 * Returns the same vector given to the constructor.
	 */
	public Vector<String[]> getMapVector() {
		return mapVector;
	}

	public String getBody() {
		return body;
	}

	public ExternalDBInfo getExternalDBInfo() {
		return extDBInfo;
	}
	
	/**
	 *  Return a String representation of the Mappings. To be used for
	 *  print or debugging purpose only.
	 */
	
	public String printMappings(){
		// The first correspondence row goes on the "Mapping:" line and the rest follow indented,
		// so mapVector must be non-empty or elementAt(0) throws ArrayIndexOutOfBoundsException.
		String returnString ="     Head:    "+head+"\n"+
		                     "     Mapping: <"+mapVector.elementAt(0)[0]+", "+mapVector.elementAt(0)[1]+">\n";
		
		for(int i=1; i<mapVector.size(); i++){
			String mapString = "\t      <"+ mapVector.elementAt(i)[0]+", "+mapVector.elementAt(i)[1]+">\n";
		    returnString = returnString.concat(mapString);
		}
		
		returnString = returnString.concat("     Body:    "+ body + "\n");
		
		return returnString;
		
	}

	public Vector <String[]> getMapAliasExpressionVector(){
		return mapAliasExpressionVector;
	}
	
	public Vector <VarMapDescription> getMapVarDescription(){
		return mapVarDescription;
	}
	
	
	
	/**
	 * Scans all pairs, so when an alias occurs more than once the last matching expression wins;
	 * an unknown alias yields an empty string. Each comparison and the result are printed to
	 * standard output.
	 */
	public String getAliasCorrespondingExpression(String alias){
		String result = new String();
		for(int i=0; i<mapAliasExpressionVector.size(); i++){
			String[] temp = mapAliasExpressionVector.elementAt(i);
			System.out.println("Is "+alias + "(alias)=="+temp[1] + "Temp[" + i +"]?");
			System.out.println("Temp[" + i +"]:" + temp);
			if((temp[1]).equals(alias))
				result = temp[0];
		}
		System.out.println("Alias "+alias + ", expression:"+ result);
		return result;
	}
	
	/**
	 * Same layout as printMappings with shorter indentation, and the same need for at least one
	 * correspondence row.
	 */
	public String toString(){
		String returnString ="Head:    "+head+"\n"+
		                     "Mapping: <"+mapVector.elementAt(0)[0]+", "+mapVector.elementAt(0)[1]+">\n";
		
		for(int i=1; i<mapVector.size(); i++){
			String mapString = "\t <"+ mapVector.elementAt(i)[0]+", "+mapVector.elementAt(i)[1]+">\n";
		    returnString = returnString.concat(mapString);
		}
		
		returnString = returnString.concat("Body:    "+ body + "\n");
		
		return returnString;

	}

	/**
	 * Lists head and body, then every correspondence row, every parsed description and every
	 * SELECT expression/alias pair, each on its own labelled line.
	 */
	public String getStringDescription(){
		String returnString = "Head:    "+head;
		returnString += "\nBody:    "+ body;
		
		Iterator<String[]> it1 = this.mapVector.iterator();
		while(it1.hasNext()){
			returnString += "\nMap:     " + arrayToString(it1.next());
		}
		
		Iterator<VarMapDescription> it2 = this.mapVarDescription.iterator();
		while(it2.hasNext()){
			returnString += "\nMV:      " + it2.next();
		}
		
		Iterator<String[]> it3 = this.mapAliasExpressionVector.iterator();
		while(it3.hasNext()){
			returnString += "\nMal:     " + arrayToString(it3.next());
		}
		
		return returnString;
	}
	
	//--> [arg1, ..., argn]
	private String arrayToString(String[] array){
		// Each element is followed by ", " and the final separator is cut off, so {"a","b"}
		// becomes "[a, b]".
		String d = "[";
		for(int i=0; i<array.length;i++){
			d+=array[i]+", ";
		}
		d = d.substring(0, d.length()-2).concat("]");
		return d;
	}
	
	/**
	 * checkIllTyping compares the TBox range type against the value set here, so it is set before
	 * that check runs.
	 */
	public void setAtomType(String type){
		this.atomType=type;
	}
	
	public String getAtomType(){
		return atomType;
	}

	/**
	 * Term mappings are not provided; any call throws UnsupportedOperationException.
	 */
	public ITermMapping[] getTermMappings() {
		throw new UnsupportedOperationException();
	}
}
