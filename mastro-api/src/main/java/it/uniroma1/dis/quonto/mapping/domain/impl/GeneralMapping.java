/*
 * Represents one mapping whose head is a conjunction of ontology atoms, tied through a variable
 * table to a body string and external database info, and breaks it into one GAVMapping per head
 * atom. split and splitOld walk each mapping's head atoms, collect each atom's variables with
 * obtainVariablesFromAtom, and copy only the table entries for those variables into the new
 * GAVMapping. The body string and ExternalDBInfo are shared, not copied, with every GAVMapping
 * made from the same mapping. checkIllTyping must run before isIllTyped reports anything but
 * false.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class GeneralMapping implements IMapping
{
	public String getId() {
		throw new UnsupportedOperationException("Mapping ID not defined for " +
				"GeneralMapping class");
	}


	public static final String BODY_PREDICATE_PREFIX = "GenMap";
	/**
	 * Built from the body string's hashCode, so mappings with equal body strings get the same
	 * predicate name, and the suffix can be negative, e.g. "GenMap_-1024".
	 */
	public String getBodyPredicate()
	{
		return (BODY_PREDICATE_PREFIX+"_"+getBody().hashCode());
	}
	
	public boolean isBlocked() {
		return false;
	}


	private ConjunctiveQueryBody head = null;
	/**
	 * Each entry is keyed by a variable name at index 0; split reads indices 0 to 5, while
	 * splitOld and toString read only 0 and 1.
	 */
	private Vector<String[]> mapVector = null;
	private String body = null;
	private ExternalDBInfo extDBInfo = null;
	/**
	 * Stays false until checkIllTyping is called, so a mapping that has not been checked reports
	 * as well typed.
	 */
	private boolean isIllTyped;
	
	public GeneralMapping(ConjunctiveQueryBody head, Vector<String[]> mapVector, String body, ExternalDBInfo extDBInfo)
	{
		this.head = head;
		this.mapVector = mapVector;
		this.body = body;
		this.extDBInfo = extDBInfo;	

	}
	
	/**
	 * Turns every head atom into a body atom of a fresh query and every variable term into a head
	 * term, so the type check covers all variables, then stores the negated result in isIllTyped.
	 */
	public void checkIllTyping(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		ConjunctiveQuery cq = new ConjunctiveQuery(null);
		for (Object obj : head.getConjunctedAtoms()) {
			IAtom atom = (IAtom) obj;
			cq.addConjunctedQueryAtom(atom);
			for (ITerm term : atom.getTermCollection())
				if (term instanceof Variable) cq.addHeadTerm(term);
		}
		boolean typeOk = cq.checkTypesCompatibility(tbox);
		isIllTyped = !typeOk;
	}
	
	public boolean isIllTyped() {
		return isIllTyped;
	}
	
	/**
	 * Gathers variable names in term order for unary atoms over concepts or value sets, binary
	 * atoms over roles or concept attributes, and ternary atoms over role attributes; constants
	 * are skipped and repeats are kept, so a role atom R(x,x) gives [x, x], and any other atom or
	 * set kind gives an empty vector.
	 */
	private static Vector<String> obtainVariablesFromAtom(IAtom atom)
	{
		Vector<String> variables = new Vector<String>();
		if(atom instanceof UnaryAtom)
		{
			UnaryAtom unaryAtom = (UnaryAtom)atom;
			ISet atomSet = unaryAtom.getAtomicSet();
			if(atomSet instanceof AtomicConcept)
			{
					ITerm term = unaryAtom.getTerm();
					if(term instanceof Variable)
					{
						Variable var = (Variable)term;
						variables.add(var.getName());
					}
			} 
			else if (atomSet instanceof AtomicValueSet) {
				ITerm term = unaryAtom.getTerm();
				if(term instanceof Variable)
				{
					Variable var = (Variable)term;
					variables.add(var.getName());
				}
			}
		}
		else if(atom instanceof BinaryAtom)
		{
			BinaryAtom binaryAtom = (BinaryAtom)atom;
			ISet atomSet = binaryAtom.getAtomicSet();
			if(atomSet instanceof AtomicRole)
			{
				ITerm firstTerm = binaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable)
				{
					Variable var = (Variable)firstTerm;
					variables.add(var.getName());
				}
				ITerm secondTerm = binaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable)
				{
					Variable var = (Variable)secondTerm;
					variables.add(var.getName());
				}
				
			}
			else if(atomSet instanceof ConceptAttribute)
			{
				ITerm firstTerm = binaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable)
				{
					Variable var = (Variable)firstTerm;
					variables.add(var.getName());
				}
				ITerm secondTerm = binaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable)
				{
					Variable var = (Variable)secondTerm;
					variables.add(var.getName());
				}
			}
		}
		else if(atom instanceof TernaryAtom)
		{
			TernaryAtom ternaryAtom = (TernaryAtom)atom;
			ISet atomSet = ternaryAtom.getAtomicSet();
			if(atomSet instanceof RoleAttribute)
			{
				ITerm firstTerm = ternaryAtom.getFirstTerm();
				if(firstTerm instanceof Variable)
				{
					Variable var = (Variable)firstTerm;
					variables.add(var.getName());
				}
				ITerm secondTerm = ternaryAtom.getSecondTerm();
				if(secondTerm instanceof Variable)
				{
					Variable var = (Variable)secondTerm;
					variables.add(var.getName());
				}				
				
				ITerm thirdTerm  = ternaryAtom.getThirdTerm();
				if(thirdTerm instanceof Variable)
				{
					Variable var = (Variable)thirdTerm;
					variables.add(var.getName());
				}					
				
			}
		}
		return variables;
	}
	
	
	/**
	 * Same as split, except that each copied entry keeps only its first two fields.
	 */
	public static Vector<GAVMapping> splitOld(Vector<GeneralMapping> generalMappings)
	{
		Vector<GAVMapping> gavMappings = new Vector<GAVMapping>();
		for(int j = 0; j < generalMappings.size(); j++)
		{
			GeneralMapping gMapping =  generalMappings.elementAt(j);
			Collection atomsInCQBody = gMapping.getHead().getConjunctedAtoms();
			for(Iterator i = atomsInCQBody.iterator(); i.hasNext();)
			{
				IAtom atom = (IAtom)i.next();
				Vector<String> varInAtom = obtainVariablesFromAtom(atom);
				// An atom with no variables, for example one whose terms are all constants, gets a
				// GAVMapping with a null variable table rather than an empty one.
				if(varInAtom.size() == 0)
				{
					GAVMapping sMapping =new GAVMapping(atom,null, gMapping.getBody(),gMapping.getExternalDBInfo());
					gavMappings.add(sMapping);
					continue;
				}
				Vector<String[]> sMapVector = new Vector<String[]>();
				Vector<String[]> gMapVector =  gMapping.getMapVector();
				// For each variable only the first table entry with that name is copied; a
				// variable with no entry is left out silently, and a repeated variable copies its
				// entry again.
				for(int x = 0; x < varInAtom.size(); x++)
				{
					String varName = varInAtom.elementAt(x);
					for(int k = 0; k < gMapVector.size(); k++)
					{
						if(gMapVector.elementAt(k)[0].equals(varName))
						{
							String[] sMap = new String[2];
							sMap[0]= gMapVector.elementAt(k)[0];
							sMap[1] = gMapVector.elementAt(k)[1];
							sMapVector.add(sMap);
							break;
						}
					}
				}
				
				GAVMapping sMapping =new GAVMapping(atom,sMapVector, gMapping.getBody(),gMapping.getExternalDBInfo());
				gavMappings.add(sMapping);
			}
		}
		return gavMappings;
	}
	
	/**
	 * Produces GAVMappings in input order, mapping by mapping and then atom by atom as the head
	 * collection iterates. A head with three atoms yields three GAVMappings that share one body.
	 */
	public static Vector<GAVMapping> split(Vector<GeneralMapping> generalMappings)
	{
		Vector<GAVMapping> gavMappings = new Vector<GAVMapping>();
		for(int j = 0; j < generalMappings.size(); j++)
		{
			GeneralMapping gMapping =  generalMappings.elementAt(j);
			Collection atomsInCQBody = gMapping.getHead().getConjunctedAtoms();
			for(Iterator i = atomsInCQBody.iterator(); i.hasNext();)
			{
				IAtom atom = (IAtom)i.next();
				Vector<String> varInAtom = obtainVariablesFromAtom(atom);
				if(varInAtom.size() == 0)
				{
					GAVMapping sMapping =new GAVMapping(atom,null, gMapping.getBody(),gMapping.getExternalDBInfo());
					gavMappings.add(sMapping);
					continue;
				}
				Vector<String[]> sMapVector = new Vector<String[]>();
				Vector<String[]> gMapVector =  gMapping.getMapVector();
				for(int x = 0; x < varInAtom.size(); x++)
				{
					String varName = varInAtom.elementAt(x);
					for(int k = 0; k < gMapVector.size(); k++)
					{
						if(gMapVector.elementAt(k)[0].equals(varName))
						{
							// Copies six fields into a new array, so every matched table entry
							// must have at least six elements or an ArrayIndexOutOfBoundsException
							// is thrown.
							String[] sMap = new String[6];
							sMap[0]= gMapVector.elementAt(k)[0];
							sMap[1] = gMapVector.elementAt(k)[1];
							
							sMap[2]= gMapVector.elementAt(k)[2];
							sMap[3]= gMapVector.elementAt(k)[3];
							sMap[4]= gMapVector.elementAt(k)[4];
							sMap[5]= gMapVector.elementAt(k)[5];
							sMapVector.add(sMap);
							break;
						}
					}
				}
				
				GAVMapping sMapping =new GAVMapping(atom,sMapVector, gMapping.getBody(),gMapping.getExternalDBInfo());
				gavMappings.add(sMapping);
			}
		}
		return gavMappings;
	}	
	
	
	public ConjunctiveQueryBody getHead() {
		return head;
	}

	public Vector<String[]> getMapVector() {
		return mapVector;
	}
	
	public String getBody() {
		return body;
	}
	
	public ExternalDBInfo getExternalDBInfo() {
		return extDBInfo;
	}
	
	@Override
	public String toString()
	{

		// Joins atoms with ", " and then trims the last two characters, which removes the trailing
		// separator; with no atoms it only trims the label's padding.
		Iterator iter = head.getConjunctedAtoms().iterator();
		String returnString = "Head:    ";
		while(iter.hasNext())
		{
			IAtom atom = (IAtom)iter.next();
			returnString = returnString.concat(atom.toString() + ", ");
		}
		//Removing last comma
		returnString = returnString.substring(0,returnString.length()-2);
		
		// The first table entry is printed on the "Mapping:" line and the rest are indented below
		// it, so an empty variable table makes elementAt(0) throw.
		returnString += "\nMapping: <" + mapVector.elementAt(0)[0] + ", " + mapVector.elementAt(0)[1] +">\n";
		
		for(int i = 1; i < mapVector.size(); i++)
		{
			String mapString = "\t <"+mapVector.elementAt(i)[0]+", "+mapVector.elementAt(i)[1]+">\n"; 
			returnString = returnString.concat(mapString);
		}

		returnString = returnString.concat("Body:    "+body+"\n");	
		return returnString;
	}


	public ITermMapping[] getTermMappings() {
		throw new UnsupportedOperationException();
	}
	

}
