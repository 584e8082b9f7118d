/*
 * Defines a mapping block: a named auxiliary head atom over variables, defined by a conjunction of
 * unary and binary ontology atoms. A definition comes either as text, parsed by the static
 * parseBlockHead and parseBlockBody, or as ready-made head and body objects. Each constructor runs
 * checkSafeness before storing head and body. The variants taking existentialVariablesInTheBody
 * also run checkGroundness unless that flag is true. A failed check surfaces as a
 * MappingMalformedException, so no instance is built.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BlockDefinition extends AbstractQuontoBaseDomain{
	
	private String id;
	private List<IAtom> body;
	private EnnaryAtom head;
	
	/**
	 * Parses the body against the TBox alphabet, then the head, then checks safeness; fields other
	 * than id are set only after all three succeed.
	 */
	public BlockDefinition(IDomainFactory df, String id, String head, String body, ITBox tbox) throws MappingMalformedException{
		super(df);
		this.id=id;
		List<IAtom> b = parseBlockBody(df, body, tbox);
		EnnaryAtom h = parseBlockHead(df, head);
		checkSafeness(h, b);
		this.body=b;
		this.head=h;
	}
	
	/**
	 * Takes already built atoms; the null and empty checks run before checkSafeness, which would
	 * otherwise iterate a null list.
	 */
	public BlockDefinition(IDomainFactory df, String id, EnnaryAtom h, List<IAtom> b) throws MappingMalformedException{
		if(h==null){
			throw new MappingMalformedException("Null values not allowed in block definition head");
		}
		if(b==null){
			throw new MappingMalformedException("Null values not allowed in block definition body");
		}
		if(b.size()==0){
			throw new MappingMalformedException("Empty body not allowed in block definition");
		}
		checkSafeness(h, b);
		this.id=id;
		this.head=h;
		this.body=b;
	}
	
	// PLUS: existentialVariablesInTheBody
	public BlockDefinition(IDomainFactory df, String id, String head, String body, ITBox tbox, boolean existentialVariablesInTheBody) throws MappingMalformedException{
		super(df);
		this.id=id;
		List<IAtom> b = parseBlockBody(df, body, tbox);
		EnnaryAtom h = parseBlockHead(df, head);
		checkSafeness(h, b);
		if(!existentialVariablesInTheBody){
			checkGroundness(h, b);
		}
		this.body=b;
		this.head=h;
	}
	
	// PLUS: existentialVariablesInTheBody
	public BlockDefinition(IDomainFactory df, String id, EnnaryAtom h, List<IAtom> b, boolean existentialVariablesInTheBody) throws MappingMalformedException{
		if(h==null){
			throw new MappingMalformedException("Null values not allowed in block definition head");
		}
		if(b==null){
			throw new MappingMalformedException("Null values not allowed in block definition body");
		}
		if(b.size()==0){
			throw new MappingMalformedException("Empty body not allowed in block definition");
		}
		checkSafeness(h, b);
		if(!existentialVariablesInTheBody){
			checkGroundness(h, b);
		}
		this.id=id;
		this.head=h;
		this.body=b;
	}
	
	// To check the groundness assumption
	private void checkGroundness(EnnaryAtom h, List<IAtom> b) throws MappingMalformedException{
		List<ITerm> headTerms = h.getITermList();
		Set<ITerm> bodyTerms = new HashSet<ITerm>();
		for(IAtom atom:b){
			Collection<ITerm> act = atom.getTermCollection();
			for(ITerm t:act){
				bodyTerms.add(t);
			}
		}
		for(ITerm ht:bodyTerms){
			if(!headTerms.contains(ht)){
				throw new MappingMalformedException("body term "+ht+" missing in mapping block head");
			}
		}
	}
	
	/**
	 * Requires each head term to occur in at least one body atom, stopping the inner scan at the
	 * first match. For example, head aux(x, y) over body Person(x) throws for y.
	 */
	private void checkSafeness(EnnaryAtom h, List<IAtom> b) throws MappingMalformedException{
		List<ITerm> terms = h.getITermList();
		for(ITerm t:terms){
			boolean found = false;
			for(IAtom atom:b){
				if(atom.getTermCollection().contains(t)){
					found = true;
					break;
				}
			}
			if(!found){
				throw new MappingMalformedException("Head term "+t+" missing in mapping block body");
			}
		}
	}
	
	@Override
	public String toString(){
		// Produces "id: atom1, atom2 -> head", listing body atoms in order; it reads the first
		// body element, so it relies on a non-empty body.
		String descr = id+": ";
		descr += body.get(0).toString();
		for(int i=1; i<body.size(); i++){
			descr += ", "+body.get(i).toString();
		}
		descr+=" -> "+head.toString();
		return descr;
	}
	
	/**
	 * Splits on commas, so the first piece carries the predicate and first variable, and the last
	 * piece ends with the closing parenthesis. For aux(x, y, z) the pieces are "aux(x", "y" and
	 * "z)", giving predicate aux and variables x, y, z in order; the parenthesis checks look only
	 * at the first and last pieces.
	 */
	public static EnnaryAtom parseBlockHead(IDomainFactory df, String head) throws MappingMalformedException{
		String[] spl = head.split(",");
		for(int i=0; i<spl.length;i++){
			spl[i]=spl[i].trim();
		}
		if(spl[0].indexOf("(")==-1){
			throw new MappingMalformedException("Block definition error: missing open parenthesis in mapping aux predicate declaration");
		}
		if(spl[spl.length-1].indexOf(")")==-1){
			throw new MappingMalformedException("Block definition error: missing closed parenthesis in mapping aux predicate declaration");
		}
		String pred = spl[0].substring(0, spl[0].indexOf("(")).trim();
		String varN = null;
		List<ITerm> terms = new LinkedList<ITerm>();
		if(spl.length==1){
			varN = spl[0].substring(spl[0].indexOf("(")+1, spl[0].indexOf(")")).trim();
			terms.add(df.getVariable(varN));
			return (EnnaryAtom) df.getEnnaryAtom(pred, terms);
		}
		else{
			varN = spl[0].substring(spl[0].indexOf("(")+1, spl[0].length()).trim();
			terms.add(df.getVariable(varN));
			for(int i=1; i<spl.length-1; i++){
				terms.add(df.getVariable(spl[i]));
			}
			// Removes the final character of the last piece, taken to be the closing parenthesis.
			varN = spl[spl.length-1].substring(0, spl[spl.length-1].length()-1);
			terms.add(df.getVariable(varN));
			return (EnnaryAtom) df.getEnnaryAtom(pred, terms);
		}
	}
	
	/**
	 * Rebuilds atoms from comma-separated pieces. A piece with both parentheses is a unary concept
	 * atom. A piece with only an opening parenthesis starts a binary atom that must close in the
	 * next piece. For "Person(x), worksFor(x, y)" the pieces are "Person(x)", "worksFor(x" and
	 * "y)", giving a concept atom on x and then a binary atom on x and y.
	 */
	public static List<IAtom> parseBlockBody(IDomainFactory df, String body, ITBox tbox) throws MappingMalformedException{
		List<IAtom> atoms = new LinkedList<IAtom>();
		String[] spl = body.split(",");
		for(int i=0;i<spl.length;i++){
			spl[i]=spl[i].trim();
		}
		for(int i=0; i<spl.length; i++){
			String act = spl[i];
			if(act.indexOf("(")!=-1 && act.indexOf(")")!=-1){
				String concept = act.substring(0, act.indexOf("("));
				// Takes everything after the opening parenthesis up to the last character, so the
				// closing parenthesis is expected to end the piece.
				String var = act.substring(act.indexOf("(")+1, act.length()-1);
				atoms.add(df.getUnaryAtom(df.getAtomicConcept(concept), df.getVariable(var)));
			}
			if(act.indexOf("(")!=-1 && act.indexOf(")")==-1){
				if(!(i+1<spl.length)){
					throw new MappingMalformedException("BLOCK PARSE ERROR: END OF BODY WHILE PARSING A BINARY ATOM");
				}
				String act2 = spl[i+1].trim();
				// The next piece must close the atom and must not open a new one, so a binary atom
				// has exactly two arguments.
				if(act2.indexOf("(")!=-1 || act2.indexOf(")")==-1){
					throw new MappingMalformedException("BLOCK PARSE ERROR: WRONG PARENTHESIS WHILE PARSING A BINARY ATOM");
				}
				String binary = act.substring(0, act.indexOf("(")).trim();
				String firstVar = act.substring(act.indexOf("(")+1, act.length()).trim();
				String secondVar = act2.substring(0, act2.indexOf(")")).trim();
				try {
					// type 2: role, type 3: concept attribute
					if(tbox.getAlphabet().checkType(binary, OntologyAlphabet.ROLE)){
						atoms.add(df.getBinaryAtom(df.getAtomicRole(binary), df.getVariable(firstVar), df.getVariable(secondVar)));
					}
					else if(tbox.getAlphabet().checkType(binary, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
						atoms.add(df.getBinaryAtom(df.getConceptAttribute(binary), df.getVariable(firstVar), df.getVariable(secondVar)));
					}
					else{
						throw new MappingMalformedException("Block parsing error: the binary symbol "+binary+" does not refer neither to a role nor an attribute");
					}
				} catch (OntologyAlphabetException e) {
					throw new MappingMalformedException("Block parsing error: "+e.getMessage());
				}
				// Skips the piece just consumed as the second argument.
				i++;
			}
		}
		return atoms;
	}
	
	public String getId(){
		return this.id;
	}
	
	public int size(){
		return this.body.size();
	}
	
	public int getArity(){
		return this.head.getITermList().size();
	}
	
	public List<IAtom> getBody(){
		return this.body;
	}
	
	public EnnaryAtom getHead(){
		return this.head;
	}

}
