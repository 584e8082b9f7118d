/*
 * Builds identification constraints from constraint text read from a file or from a string. The
 * text goes to IdcConstraintsParser, and parseIDC must run before getIdentificationCostraints
 * returns the parsed IdcAxiom list. Each axiom is then turned into an IIdConstraint by
 * IdcAxiomTranslator against the TBox alphabet.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.IdcConstraintsParser;
import it.uniroma1.dis.mastro.parsers.idcparser.ParseException;
import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Factory dei vincoli di identificazione
 *
 */
public class IdcCreator {

	
    /**
     * Wraps the file reader's list in a HashSet, so constraints that are equal under their equals
     * collapse into one and file order is lost.
     */
    public static Collection<ITBoxAssertion> getIDConstraintsFromFile(String constraintFile,IDomainFactory df,ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserNewException, it.uniroma1.dis.mastro.parsers.idcparser.ParseException{
        HashSet<ITBoxAssertion> set=new HashSet<ITBoxAssertion>();



                set.addAll(getIdConstraintFromFile(constraintFile,df,tbox));



        return set;
    }
    
    
/**
 * Turns text into a stream for the parser: null gives null, otherwise the trimmed text is encoded
 * as UTF-8 bytes; an exception while encoding is swallowed and null is returned.
 */
public static InputStream fromInputStreamToString(String str) {
        
    	if(str==null){		
    		return null;
    	}else{
		str=str.trim();
    	}
		InputStream in = null;
		
		try {
			in = new ByteArrayInputStream(str.getBytes("UTF-8"));
			
		} catch (Exception e) {}
		return in;
	}

    /**
     * Returns one IIdConstraint per parsed axiom, in the parser's order; a ParseException
     * propagates unchanged here, unlike in the string readers.
     */
    public static List<IIdConstraint> getIdConstraintFromFile(String file,IDomainFactory df,ITBox tbox) throws OntologyAlphabetException, MalformedIdCException, UnrecognizedTypeException, IdCParserNewException, FileNotFoundException, it.uniroma1.dis.mastro.parsers.idcparser.ParseException {
        List<IIdConstraint> out=new LinkedList<IIdConstraint>();
        // Throws FileNotFoundException before parsing if the file cannot be opened.
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        IdcConstraintsParser parser = new IdcConstraintsParser(in);
        try {
            parser.parseIDC ();
        } finally {
            // Runs in the finally block, so the file is closed even when parsing throws; a failure
            // to close is ignored.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
        Iterator<IdcAxiom> it1 = listIdentificationConstraints.iterator();
        
        while(it1.hasNext()){
        	final IdcAxiom current = it1.next();
        	out.add(IdcAxiomTranslator.translate(current,tbox.getAlphabet()));
        }
        
        return out;
    }
    
    
    /**
     * With iri false this delegates to the three-argument overload; with iri true it parses the
     * same way but calls the translate overload that takes the iri flag.
     */
    public static IIdConstraint  getIdConstraintFromString(String localIdConstraint,IDomainFactory df,ITBox tbox, boolean iri) throws UnrecognizedTypeException, MalformedIdCException, IdCParserNewException, OntologyAlphabetException, IOException, PrefixManagerException{
    	if(!iri){
    		return getIdConstraintFromString(localIdConstraint, df, tbox);
    		
    	}else{
	        
	        InputStream istream =  fromInputStreamToString(localIdConstraint);
	        
	        
	        IdcConstraintsParser parser = new IdcConstraintsParser(istream);
	        try {
	        	parser.parseIDC ();
	        }catch(ParseException e){
	        	// Rewraps the parser error, keeping only its message, so callers see
	        	// IdCParserNewException.
	        	throw new IdCParserNewException(e.getMessage());
	        }
	        List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
	        
	        // Only the first parsed axiom is translated and any further ones are ignored; an empty
	        // list makes get(0) throw IndexOutOfBoundsException.
	        return IdcAxiomTranslator.translate(listIdentificationConstraints.get(0),tbox.getAlphabet(),iri);
    	}
    	
    }

    
    
    
    
    /**
     * Parses a single constraint from a string and translates it without the iri flag.
     */
    public static IIdConstraint getIdConstraintFromString(String localIdConstraint,IDomainFactory df,ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserNewException {
        
        InputStream istream =  fromInputStreamToString(localIdConstraint);
        
        
        IdcConstraintsParser parser = new IdcConstraintsParser(istream);
        try {
        	parser.parseIDC ();
        }catch(ParseException e){
        	// Keeps only the parser message, as in the iri overload.
        	throw new IdCParserNewException(e.getMessage());
        }
        List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
        
        // As above, only element 0 is used, and an empty parse result throws
        // IndexOutOfBoundsException.
        return IdcAxiomTranslator.translate(listIdentificationConstraints.get(0),tbox.getAlphabet());
    }

    
       
}
