/*
 * Represents a GAV mapping whose head is an n-ary auxiliary atom, with one term mapping per head
 * term that builds that head variable from SQL columns of the body. The constructor validates the
 * head shape and the coverage of its terms before copying the term mappings. parseTermMappings
 * turns a textual argument list into ValueMapping and ObjectMapping objects whose variables are
 * numbered X1, X2 and so on in order of appearance. The connection, view and signature methods
 * throw UnsupportedOperationException unconditionally.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BlockedGAVMapping extends AbstractSingleGAVMapping {
		
	private TermMapping[] termMappings;
	private String headAtomName;

	/**
	 * A blocked GAV mapping has an EnnaryAtom in the head, and each term of the head
	 * is mapped by one of the given term mappings (ObjectMapping, ValueMapping).
	 */
	public BlockedGAVMapping(IDomainFactory df, String id, IAtom atom, TermMapping[] tms, String body,	AbstractDataSourceManager m) throws MappingMalformedException {
		// The superclass constructor runs first with the raw body text; the checks below then
		// reject any head that is not an EnnaryAtom.
		super(df, id, atom, body, m);
		if(atom instanceof EnnaryAtom){
			// The mapping count must equal the head arity, and each head term must equal the term
			// of at least one mapping; for head aux(X1, X2) the mappings must carry X1 and X2.
			if(((EnnaryAtom)atom).getITermList().size()!=tms.length){
				throw new MappingMalformedException("Term mappings size does not match with atom terms number");
			}
			for(ITerm t:((EnnaryAtom)atom).getITermList()){
				boolean found = false;
				for(int i=0; i<tms.length; i++){
					if(tms[i].getTerm().equals(t)){
						found = true;
					}
				}
				if(!found){
					throw new MappingMalformedException("Missing term mapping for atom term " +t);
				}
			}
			termMappings = new TermMapping[tms.length];
			// Copies the caller's array into a fresh one, so later changes to the caller's array
			// slots do not reach this mapping.
			System.arraycopy(tms, 0, termMappings, 0, tms.length);
			this.headAtomName = ((EnnaryAtom)atom).getName();
		}
		else{
			throw new MappingMalformedException("Blocked mappings can only have EnnaryAtom in the head");
		}
	}
		
	@Override
	public String toString(){
		String descr = getId()+": ";
		descr += getBody()+" -> "+getHead().toString();
		// Reads the first term mapping directly; the constructor's count check means it exists
		// whenever the head has at least one term.
		descr+=" [ "+termMappings[0];
		for(int i=1; i< termMappings.length; i++){
			descr+=", "+termMappings[i];
		}
		descr+="]";
		return descr;
	}
	
	@Override
	public boolean isBlocked(){
		return true;
	}
	
	@Override
	public String getBody(){
		return super.getBody();
	}
	
	@Override
	public String getConnectionSQLStatement() {
		throw new UnsupportedOperationException("This method refers to an unfolding technique which is no longer used");
	}

	@Override
	public boolean connect(String assignedViewName) throws DataLevelConfigurationException, DataLevelSQLError{
		throw new UnsupportedOperationException("This method refers to an unfolding technique which is no longer used");
	}

	@Override
	public boolean disconnect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError {
		throw new UnsupportedOperationException("This method refers to an unfolding technique which is no longer used");
	}
	
	@Override
	public TermMapping[] getTermMappings(){
		return this.termMappings;
	}
	
	@Override
	public boolean isAttributeMapping(){
		return false;
	}
	
	@Override
	public boolean isIllTyped(){
		return false;
	}

	@Override
	public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String getHeadAtomName(){
		return this.headAtomName;
	}
	
	/**
	 * Supported term mappings:
	 * - $col or $col:type (value mapping, xs:string when no type is given)
	 * - f($col1,...,$coln) (object mapping)
	 */
	public static List<TermMapping> parseTermMappings(IDomainFactory df, String description) throws MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException{
		List<TermMapping> tms = new LinkedList<TermMapping>();
		description = description.trim();
		if(description.indexOf("(")==-1){
			throw new MappingMalformedException("Bloked mapping definition error: missing open parenthesis in aux predicate definition");
		}
		if(description.lastIndexOf(")")==-1){
			throw new MappingMalformedException("Bloked mapping definition error: missing closed parenthesis in aux predicate definition");
		}
		if(description.lastIndexOf(")")!=(description.length()-1)){
			throw new MappingMalformedException("Bloked mapping definition error: missing tail closed parenthesis in aux predicate definition");
		}
		String terms = description.substring(description.indexOf("(")+1, description.length()-1).trim();
		String[] spl = terms.split(",");
		for(int i=0; i<spl.length; i++){
			spl[i]=spl[i].trim();
		}
		
		int count=0;
		List<String> fterms = new LinkedList<String>();
		String funct=null;
		int countVar=1;
		boolean inObjectMapping=false;
		while(count<spl.length){
			String act = spl[count].trim();
			// A piece with both parentheses is a one-column functional term such as f($b); the
			// column name loses its $.
			if(act.indexOf("(")!=-1 && act.indexOf(")")!=-1){
				ITerm var = df.getVariable("X"+countVar);
				countVar++;
				String locterm = act.substring(act.indexOf("(")+1, act.indexOf(")")).trim();
				if(!locterm.startsWith("$")){
					throw new MappingMalformedException("Blocked mapping definition error: missing $ in object term mapping definition for "+locterm);
				}
				else{
					String locfun = act.substring(0, act.indexOf("(")).trim();
					ObjectMapping om = new ObjectMapping(df, var, new String[]{locterm.substring(1)}, locfun);
					tms.add(om);
					count++;
				}
			}
			else if(act.indexOf(")")!=-1){
				if(funct!=null){
					String lt = act.substring(0, act.indexOf(")")).trim();
					if(!lt.startsWith("$")){
						throw new MappingMalformedException("Blocked mapping definition error: missing $ in object term mapping definition for "+lt);
					}
					else{
						fterms.add(lt.substring(1).trim());
						ITerm var = df.getVariable("X"+countVar);
						countVar++;
						ObjectMapping om = new ObjectMapping(df, var, fterms.toArray(new String[0]), funct.trim());
						tms.add(om);
						inObjectMapping = false;
						fterms = new LinkedList<String>();
						count++;
					}
				}
				else{
					throw new MappingMalformedException("Blocked mapping definition error: missing term functor near "+act);
				}
			}
			else if(act.indexOf("(")!=-1){
				// A piece with only an opening parenthesis starts a multi-column functional term;
				// its functor and first column are kept until the closing piece.
				inObjectMapping=true;
				funct = act.substring(0, act.indexOf("("));
				String lt = act.substring(act.indexOf("(")+1, act.length()).trim();
				if(!lt.startsWith("$")){
					throw new MappingMalformedException("Blocked mapping definition error: missing $ in object term mapping definition for "+lt);
				}
				else{
					fterms.add(lt.substring(1));
					count++;
				}
			}
			else{
				// Inside a functional term, a middle piece such as $d contributes its column with
				// the first character dropped.
				if(inObjectMapping){
					fterms.add(act.substring(1, act.length()));
				}
				else{
					if(!act.startsWith("$")){
						throw new MappingMalformedException("Blocked mapping definition error: missing $ in value term definition for "+act);
					}
					else{
						if(act.indexOf(":")==-1){
							String term = act.substring(1);
							ITerm var = df.getVariable("X"+countVar);
							countVar++;
							ValueMapping vm = new ValueMapping(df, var, term, "xs:string");
							tms.add(vm);
						}
						else{
							// The type is everything after the first colon, so $f:xs:int yields
							// column f and type xs:int.
							String term = act.substring(1, act.indexOf(":"));
							String type = act.substring(act.indexOf(":")+1, act.length());
							ITerm var = df.getVariable("X"+countVar);
							countVar++;
							ValueMapping vm = new ValueMapping(df, var, term, type);
							tms.add(vm);
						}
					}
				}
				count++;
			}
		}
		return tms;
	}
}
