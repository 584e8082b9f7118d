/*
 * Represents a mapping block: an auxiliary head atom over variables, paired with a conjunctive
 * body of unary and binary atoms. Blocks are built either by parsing head and body strings,
 * resolving body symbols against a TBox's namespace and alphabet, or from atoms already built.
 * Every constructor checks safeness, meaning each head term occurs in the body. The overloads
 * whose existentialVariablesInTheBody flag is false also check groundness, meaning each body term
 * appears in the head. The validated atoms are stored and exposed through getters, size, getArity
 * and toString.
 */
package it.uniroma1.dis.quonto.core.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BlockDefinition extends AbstractQuontoBaseDomain implements Serializable {

	private String id;
	/**
	 * The atom constructors reject an empty body. The string constructors rely on checkSafeness
	 * instead, which throws on an empty body only when the head has at least one term.
	 */
	private List<IAtom> body;
	/**
	 * The head's term list gives the block's arity and is the reference for both the safeness and
	 * groundness checks.
	 */
	private EnnaryAtom head; 

	
	/**
	 * Parses and validates before assigning fields, so a malformed block throws
	 * MappingMalformedException instead of producing an object. No groundness check is made, so
	 * body variables absent from the head are accepted.
	 */
	public BlockDefinition(IDomainFactory df, String id, String head, String body, ITBox tbox) throws MappingMalformedException
	{
		super(df);
		this.id = id;
		
		List<IAtom> b = BlockDefinition.parseBlockBody(df, body, tbox);
		EnnaryAtom h = BlockDefinition.parseBlockHead(df, head);
		
		checkSafeness(h, b);
		
		this.body = b;
		this.head = h;
	}
	
	/**
	 * Takes prebuilt atoms and rejects a null head, a null body or an empty body before the
	 * safeness check. The id is not checked.
	 */
	public BlockDefinition(IDomainFactory df, String id, EnnaryAtom h, List<IAtom> b) throws MappingMalformedException
	{
		if (h == null)
			throw new MappingMalformedException("Null values not allowed in block definition head");
		
		if (b == null)
			throw new MappingMalformedException("Null values not allowed in block definition body");
		
		if (b.size() == 0)
			throw new MappingMalformedException("Empty body not allowed in block definition");
		
		checkSafeness(h, b);
		
		this.id = id;
		this.head = h;
		this.body = b;
	}
	
	/**
	 * With the flag false, every body variable must also be in the head. For example, head AUX(Y1)
	 * over body R1(Y1,Y2) is rejected because Y2 is missing from the head.
	 */
	public BlockDefinition(IDomainFactory df, String id, String head, String body, ITBox tbox, boolean existentialVariablesInTheBody) throws MappingMalformedException
	{
		super(df);
		this.id = id;
		
		List<IAtom> b = BlockDefinition.parseBlockBody(df, body, tbox);
		EnnaryAtom h = BlockDefinition.parseBlockHead(df, head);
		
		checkSafeness(h, b);
		
		if (!existentialVariablesInTheBody)
			checkGroundness(h, b);
		
		this.body = b;
		this.head = h;
	}
	
	/**
	 * Runs the same null, empty and safeness checks as the four-argument atom constructor, plus
	 * the groundness check when the flag is false.
	 */
	public BlockDefinition(IDomainFactory df, String id, EnnaryAtom h, List<IAtom> b, boolean existentialVariablesInTheBody) throws MappingMalformedException
	{
		if (h == null)
			throw new MappingMalformedException("Null values not allowed in block definition head");
		
		if (b == null)
			throw new MappingMalformedException("Null values not allowed in block definition body");
		
		if (b.size() == 0)
			throw new MappingMalformedException("Empty body not allowed in block definition");
		
		checkSafeness(h, b);

		if (!existentialVariablesInTheBody)
			checkGroundness(h, b);
		
		this.id = id;
		this.head = h;
		this.body = b;
	}
	
    /**
     * Gathers the distinct body terms in a HashSet, so a term shared by several atoms is tested
     * once. It throws on the first term the head list lacks, and which term fails first follows
     * HashSet iteration order.
     */
    private void checkGroundness(EnnaryAtom h, List<IAtom> b) throws MappingMalformedException
    {
    	
    	List<ITerm> headTerms = h.getITermList();
    	Set<ITerm> bodyTerms = new HashSet<>();
    	
    	for (IAtom atom: b)
    	{
    		Collection<ITerm> act = atom.getTermCollection();
    		for (ITerm t: act)
    			bodyTerms.add(t);
    	}
    	
    	for (ITerm ht: bodyTerms)
    		if (!headTerms.contains(ht))
    			throw new MappingMalformedException("body term " + ht + " missing in mapping block head");

    }
	
	
    /**
     * For each head term, scans the body atoms until one contains it. With head AUX_1(Y1,Y3) and
     * body A1(Y1), R1(Y1,Y2), Y1 is found in A1 but Y3 in no atom, so it throws for Y3.
     */
    private void checkSafeness(EnnaryAtom h, List<IAtom> b) throws MappingMalformedException
    {
    	List<ITerm> terms = h.getITermList();
    	for (ITerm t: terms)
    	{
    		boolean found = false;
    		for (IAtom atom: b)
    		{
    			if (atom.getTermCollection().contains(t))
    			{
    				
    				found = true;
    				break;
    			}
    		}
    		
    		if (!found)
    			throw new MappingMalformedException("Head term " + t + " missing in mapping block body");
    	}
    }
    
    
	/**
	 * Renders the block as id, a colon, the body atoms joined by commas, an arrow and the head. It
	 * reads body.get(0) unconditionally, so it needs at least one body atom.
	 */
	@Override
	public String toString()
	{
		String descr = id + ": " + body.get(0).toString();
		for (int i=1; i<body.size(); i++)
		{
			descr += ", "; 
			descr += body.get(i).toString();
		}
		
		descr += " -> ";
		descr += head.toString();
		
		return descr;
	}
	
	
	/**
	 * Splits on commas and trims each piece, then takes the predicate before the first '(' and one
	 * variable per piece. For example, "AUX_1(Y1,Y2)" gives pieces "AUX_1(Y1" and "Y2)", predicate
	 * AUX_1 and terms Y1, Y2. Every term becomes a variable, and only the presence of the two
	 * parentheses is checked.
	 */
	public static EnnaryAtom  parseBlockHead(IDomainFactory df, String head) throws MappingMalformedException
	{
		String[] spl = head.split(",");
		for (int i=0; i<spl.length; i++)
		{
			spl[i] = spl[i].trim();
		}
		
		if (spl[0].indexOf("(") == -1)
			throw new MappingMalformedException("Block definition error: missing open parenthesis in mapping aux predicate declaration");
		
		if (spl[spl.length-1].indexOf(")") == -1)
			throw new MappingMalformedException("Block definition error: missing closed parenthesis in mapping aux predicate declaration");
		
		String pred = spl[0].substring(0,  spl[0].indexOf("(")).trim();
		List<ITerm> terms = new LinkedList<>();

		String firstVar = null;
		
		// A single-argument head such as "P(X)" has its variable between the parentheses of the
		// only piece.
		if (spl.length == 1)
		{
			firstVar =  spl[0].substring(spl[0].indexOf("(")+1, spl[0].indexOf(")")).trim();
			terms.add(df.getVariable(firstVar));
			return (EnnaryAtom) df.getEnnaryAtom(pred, terms);
		}
		
		firstVar =  spl[0].substring(spl[0].indexOf("(")+1, spl[0].length()).trim();
		terms.add(df.getVariable(firstVar));
			
		// Middle pieces are already trimmed and carry no parentheses, so each is used as a
		// variable name unchanged.
		for (int i=1; i<spl.length-1; i++)
			terms.add(df.getVariable(spl[i]));
		
		// Drops exactly one trailing character, taken to be the closing parenthesis, so any text
		// after ')' would remain in the variable name.
		String lastVar = spl[spl.length-1].substring(0, spl[spl.length-1].length()-1);
		terms.add(df.getVariable(lastVar));
			
		return (EnnaryAtom) df.getEnnaryAtom(pred, terms);
	}
	
	/**
	 * Tokenizes the body on commas. A token holding both parentheses is a unary atom, and a token
	 * with '(' but no ')' starts a binary atom completed by the next token; tokens without '('
	 * that are not consumed this way are skipped. For example, "A1(Y1),R1(Y1,Y2)" yields tokens
	 * "A1(Y1)", "R1(Y1" and "Y2)", giving A1(Y1) and R1(Y1,Y2).
	 */
	public static List<IAtom> parseBlockBody(IDomainFactory df, String body, ITBox tbox) throws MappingMalformedException
	{
		List<IAtom> atoms = new LinkedList<>();
		String[] spl = body.split(",");

		
		for (int i=0; i<spl.length; i++)
		{
			spl[i] = spl[i].trim();
		}
		
		for (int i=0; i<spl.length; i++)
		{
		
			String act = spl[i];
			
			// Unary symbols are always made atomic concepts, with no alphabet check. The variable
			// is everything between '(' and the token's last character.
			if (act.indexOf("(") != -1 && act.indexOf(")") != -1)
			{
				String concept = act.substring(0, act.indexOf("("));
    			String var = act.substring(act.indexOf("(")+1, act.length()-1);
    			
    			
    			// A local name takes the TBox namespace, while a qualified name supplies its own
    			// namespace and local name.
    			if (DomainFactory.isLocalName(concept))
    			{
        			atoms.add(df.getUnaryAtom(df.getAtomicConcept(tbox.getNamespace(), concept), df.getVariable(var)));
    			}
    			else
    			{
    				atoms.add(df.getUnaryAtom(df.getAtomicConcept(DomainFactory.extractNamespace(concept), DomainFactory.extractLocalName(concept)), df.getVariable(var)));
    			}
			}
			
			// a binary atom is split by the comma into two consecutive tokens
			if (act.indexOf("(") != -1 && act.indexOf(")") == -1)
			{
				// A binary atom cannot start in the last token, because its second argument would
				// be missing.
				if (i+1 >= spl.length)
				{
    				throw new MappingMalformedException("BLOCK PARSE ERROR: END OF BODY WHILE PARSING A BINARY ATOM");
				}
				
				String act2 = spl[i+1].trim();

				
				// The next token must close the atom and open nothing, as "Y2)" does. Tokens such
				// as "Y2(" or "B(Y2)" are rejected.
				if (!(act2.indexOf("(") == -1 && act2.indexOf(")") != -1))
				{
    				throw new MappingMalformedException("BLOCK PARSE ERROR: WRONG PARENTHESIS WHILE PARSING A BINARY ATOM");
				}
				
				String binary = act.substring(0, act.indexOf("(")).trim();
    			String firstVar = act.substring(act.indexOf("(")+1, act.length()).trim();
    			String secondVar = act2.substring(0, act2.indexOf(")")).trim();
    			try
    			{
	    			if (DomainFactory.isLocalName(binary))
	    			{
	        	
	    				// Role is tried before concept attribute, so a name for which both type
	    				// checks succeed becomes a role.
	    				if (tbox.getAlphabet().checkType(binary, OntologyAlphabet.ROLE))
	    				{
	    					atoms.add(df.getBinaryAtom(df.getAtomicRole(tbox.getNamespace(), binary), df.getVariable(firstVar), df.getVariable(secondVar)));
	        			}
	        			else if (tbox.getAlphabet().checkType(binary, OntologyAlphabet.CONCEPT_ATTRIBUTE))
	        			{
	        				atoms.add(df.getBinaryAtom(df.getConceptAttribute(tbox.getNamespace(), binary), df.getVariable(firstVar), df.getVariable(secondVar)));
	        			}
	        			else
	        			{
	        				throw new MappingMalformedException("Block parsing error: the binary symbol " + binary + " does not refer neither to a role nor an attribute");
	        			}
	    			}
	    			else
	    			{
	        			
	    				if  (tbox.getAlphabet().checkType(DomainFactory.extractNamespace(binary), DomainFactory.extractLocalName(binary), OntologyAlphabet.ROLE))
	    				{
	        				atoms.add(df.getBinaryAtom(df.getAtomicRole(DomainFactory.extractNamespace(binary), DomainFactory.extractLocalName(binary)), df.getVariable(firstVar), df.getVariable(secondVar)));
	    				}
	    				else if (tbox.getAlphabet().checkType(DomainFactory.extractNamespace(binary), DomainFactory.extractLocalName(binary), OntologyAlphabet.CONCEPT_ATTRIBUTE))
	    				{
	    					atoms.add(df.getBinaryAtom(df.getConceptAttribute(DomainFactory.extractNamespace(binary), DomainFactory.extractLocalName(binary)), df.getVariable(firstVar), df.getVariable(secondVar)));
	    				}
	        			else
	        			{
	        				throw new MappingMalformedException("Block parsing error: the binary symbol " + binary + " does not refer neither to a role nor an attribute");
	        			}
	    			}

	    			// Steps over the token already consumed as the second argument.
	    			i += 1;
    			}
    			catch (OntologyAlphabetException e)
				{
    				// Alphabet lookup failures are rethrown as MappingMalformedException carrying
    				// only the original message, so callers handle one exception type.
    				throw new MappingMalformedException("Block parsing error: " + e.getMessage());
				}

			}

		}
		
		return atoms;
	}

	public String getId()
	{
		return this.id;
	}
	
	public int size()
	{
		return body.size();
	}
	
	/**
	 * Counts head terms, with duplicates included.
	 */
	public int getArity()
	{
		return head.getITermList().size();
	}

	public List<IAtom> getBody()
	{
		return body;
	}

	public EnnaryAtom getHead()
	{
		return head;
	}
}
