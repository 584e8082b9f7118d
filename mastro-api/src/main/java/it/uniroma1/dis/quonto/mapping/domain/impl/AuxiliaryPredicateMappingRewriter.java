/*
 * Pairs one ontology predicate mapping with the query atom it was matched against, so that the
 * atom's terms can be turned into the mapping's head terms and their SQL-side terms. The
 * constructor takes the head predicate name from whichever of the four mapping kinds it receives
 * (concept, role, concept attribute, block) and caches the head term list of the mapping's body.
 * Lookups by query term work by position: a term's place in the atom's term collection selects the
 * head object or value term at the same index. Several equality tests compare different things:
 * names, term positions, head function symbols and arities, or the body's view head.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AuxiliaryPredicateMappingRewriter {
	
	/**
	 * Head predicate name of the wrapped mapping; stays null when the mapping is none of the four
	 * recognised kinds.
	 */
	private String name;
	/**
	 * Terms of the original atom in iteration order; their positions are what link each query term
	 * to a head term of the mapping.
	 */
	private Collection<ITerm> originalTermName;
	private IOntologyPredicateMapping body;
	/**
	 * Head term list of the mapping's body, read once at construction and returned by
	 * getUsedTermsInPVH.
	 */
	private List<ITerm> usedTerm;
	private IAtom originalAtom;
	
	public AuxiliaryPredicateMappingRewriter(IOntologyPredicateMapping mapping,IAtom originalAtom){
		this.originalAtom=originalAtom;
		originalTermName=originalAtom.getTermCollection();
		this.body=mapping;
		if(mapping instanceof PrimitiveConceptMapping){
			PrimitiveConceptMapping cm=(PrimitiveConceptMapping)mapping;
			this.name=cm.getHead().getName();
		}else{
			if(mapping instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)mapping;
				this.name=rm.getHead().getName();
			}else{
				if(mapping instanceof PrimitiveConceptAttributeMapping){
					PrimitiveConceptAttributeMapping am=(PrimitiveConceptAttributeMapping)mapping;
					this.name=am.getHead().getName();
				}
			}
		}
		
		// The block case is tested apart from the chain above, so when it matches it sets the name
		// itself.
		if(mapping instanceof PrimitiveBlockMapping){
			PrimitiveBlockMapping am=(PrimitiveBlockMapping)mapping;
			this.name=am.getHead().getName();
		}
		this.usedTerm=body.getBody().getHeadTermList();
	}
	
	public List<ITerm> getUsedTermsInPVH(){
		return usedTerm;
	}
	
	public String getName(){
		return name;
	}
	
	//riferito alle originalAtom term name
	public Collection<ITerm> getOriginalTermName(){
		return originalTermName;
	}
	
	/**
	 * true se il ruolo che rappresenta è del tipo Role(a,a)
	 */
	public boolean representReflexiveRole(){
		// An n-ary atom never counts as reflexive, whatever its terms.
		if(originalAtom instanceof EnnaryAtom){
			return false;
		}
		if(originalAtom.getAtomicSet() instanceof AtomicRole){
			//vediamo se sono a e a
			Iterator<ITerm> iter=originalAtom.getTermCollection().iterator();
			if(originalAtom.getTermCollection().size()==2){
				ITerm firstT=iter.next();
				ITerm secondT=iter.next();
				// The atom must have two equal terms whose name does not start with "_". For
				// example, R(x,x) gives true, while R(x,y) and a pair of terms named with a
				// leading "_" give false.
				if(firstT.equals(secondT) && !firstT.getName().startsWith("_")){
					return true;
				}
			}
		}
		return false;
	}
	
	public IOntologyPredicateMapping getBody(){
		return this.body;
	}
	
	/**
	 * Returns the position of the first equal term. If no term matches, the loop runs to the end
	 * and the result is the collection size. For example, with terms [x,y,z], y gives 1 and w
	 * gives 3.
	 */
	public int getIndexOfOriginalTermName(ITerm t){
		Iterator<ITerm> iter=originalTermName.iterator();
		int cont=0;
		while(iter.hasNext()){
			ITerm current=iter.next();
			if(current.equals(t)){
				break;
			}
			cont++;
		}
		return cont;
	}
	
	public IOntologyPredicateMapping getMapping(){
		return body;
		
	}
	
	public IAtom getOriginalIAtom(){
		return originalAtom;
	}
	
	/**
	 * restituisce l'SQLField corrisponedente al particolare iTerm t tra le originalTermName
	 */
	public List<ITerm> getSQLFieldofOriginalITerm(ITerm t){
		//l'indice 
		Iterator<ITerm> iter=originalTermName.iterator();
		// Same positional search as getIndexOfOriginalTermName: cont stops at the first equal
		// term.
		int cont=0;
		boolean trovato=false;
		while(iter.hasNext() && !trovato){
			ITerm term=iter.next();
			if(term.equals(t)){
				trovato=true;
			}
			if(!trovato){
				cont++;
			}
		}
		List<ITerm> out=new LinkedList<ITerm>();
		// A concept mapping has a single object term, so its term list is returned whatever the
		// index.
		if(body instanceof PrimitiveConceptMapping){
			PrimitiveConceptMapping cm=(PrimitiveConceptMapping)body;
			out=cm.getHead().getObjectTerm().getTermList();
		}else{
			if(body instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)body;
				// For a role, the index picks the head object term in the same position, e.g. the
				// second atom term maps to the second object term.
				out=(rm.getHead().getListObjectTerm().get(cont).getTermList());
			}else{
				if(body instanceof PrimitiveConceptAttributeMapping){
					PrimitiveConceptAttributeMapping am=(PrimitiveConceptAttributeMapping)body;
					IPrimitiveTerm primitive=am.getHead().getListIPrimitiveTerm().get(cont);
					if(primitive instanceof PrimitiveObjectTerm){
						PrimitiveObjectTerm o=(PrimitiveObjectTerm)primitive;
						out=o.getTermList();
					}else{
						if(primitive instanceof PrimitiveValueTerm){
							PrimitiveValueTerm v=(PrimitiveValueTerm)primitive;
							// Here out is still the freshly created list, so a value term yields a
							// one-element list.
							out.add(v.getTerm());
						}
					}
				}
			}
		}
		// Block mappings are checked outside the chain. The index picks the head primitive term,
		// and object and value terms are handled as for attributes.
		if(body instanceof PrimitiveBlockMapping){
			PrimitiveBlockMapping am=(PrimitiveBlockMapping)body;
			IPrimitiveTerm primitive=am.getHead().getListIPrimitiveTerm().get(cont);
			if(primitive instanceof PrimitiveObjectTerm){
				PrimitiveObjectTerm o=(PrimitiveObjectTerm)primitive;
				out=o.getTermList();
			}else{
				if(primitive instanceof PrimitiveValueTerm){
					PrimitiveValueTerm v=(PrimitiveValueTerm)primitive;
					out.add(v.getTerm());
				}
			}
		}
		
		
		
		
		return out;
	}
	
	/**
	 * restituisce il primitiveterm all'interno della mapping di concetto, ruolo, attributo o blocco
	 */
	public IPrimitiveTerm getIPrimitiveTermMappingOfOriginalITerm(ITerm t){
		//l'indice 
		Iterator<ITerm> iter=originalTermName.iterator();
		int cont=0;
		boolean trovato=false;
		while(iter.hasNext() && !trovato){
			ITerm term=iter.next();
			if(term.equals(t)){
				trovato=true;
			}
			if(!trovato){
				cont++;
			}
		}
		// Stays null when the mapping is none of the four kinds.
		IPrimitiveTerm out=null;
		if(body instanceof PrimitiveConceptMapping){
			PrimitiveConceptMapping cm=(PrimitiveConceptMapping)body;
			out=cm.getHead().getObjectTerm();
		}else{
			if(body instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)body;
				out=rm.getHead().getListObjectTerm().get(cont);
			}else{
				if(body instanceof PrimitiveConceptAttributeMapping){
					PrimitiveConceptAttributeMapping am=(PrimitiveConceptAttributeMapping)body;
					// An attribute atom has two terms: position 0 maps to the head object term,
					// and any later position maps to the value term.
					if(cont==0){
						out=am.getHead().getObjectTerm();
					}else{
						out=am.getHead().getValueTerm();
					}
				}
			}
		}
		
		if(body instanceof PrimitiveBlockMapping){
			PrimitiveBlockMapping rm=(PrimitiveBlockMapping)body;
			out=rm.getHead().getListIPrimitiveTerm().get(cont);
		}
		
		return out;
	}
	
	/**
	 * Two wrappers are equal when their atom term collections and whole mappings are equal; the
	 * name is not compared on its own, since it is read from the mapping.
	 */
	@Override
	public boolean equals(Object o){
		if (o == this){ 
			return true;
		}
		if (o == null){ 
			return false;
		}
		if(getClass()!=o.getClass()){
			return false;
		}
		AuxiliaryPredicateMappingRewriter om=(AuxiliaryPredicateMappingRewriter)o;
		if(!om.getOriginalTermName().equals(originalTermName)){
			return false;
		}
		//tutta la regola di mapping deve essere sintatticamente uguale
		if(!body.equals(om.getMapping())){
			return false;
		}
		return true;
	}
	
	/**
	 * uguaglianza basata sul nome e sulle originalTermName
	 */
	public boolean equalsForCleaningFromOriginalTermNamePointOfView(AuxiliaryPredicateMappingRewriter o){
		// Equal only when names match, both term collections have the same size, and the terms
		// agree position by position.
		if(!o.getName().equals(name)){
			return false;
		}
		
		//ora vedo che le originalTerm name di uno siano coerenti con l'altro.
		Collection<ITerm> f=o.getOriginalTermName();
		Collection<ITerm> s=originalTermName;
		if(f.size()!=s.size()){
			return false;
		}
		// The collections are copied into lists so that each position can be read with get(i).
		List<ITerm> fl=new LinkedList<ITerm>();
		List<ITerm> sl=new LinkedList<ITerm>();

		Iterator<ITerm> fIter=f.iterator();
		while(fIter.hasNext()){
			fl.add(fIter.next());
		}
		Iterator<ITerm> sIter=s.iterator();
		while(sIter.hasNext()){
			sl.add(sIter.next());
		}

		// This pass skips a mismatch when this wrapper's term prints as "_".
		int i=0;
		Iterator<ITerm> flIter=fl.iterator();
		while(flIter.hasNext()){
			ITerm t=flIter.next();
			if(!t.equals(sl.get(i))){
				if(!sl.get(i).toString().equals("_"))
				return false;
			}
			i++;
		}
		// This pass needs exact equality at every position, so overall the result is true only
		// when both term sequences match element by element.
		i=0;
		Iterator<ITerm> slIter=sl.iterator();
		while(slIter.hasNext()){
			ITerm t=slIter.next();
			if(!t.equals(fl.get(i))){
				return false;
			}
			i++;
		}
		return true;
	}
	
	/**
	 * uguaglianza fatta per intermediate query
	 */
	public boolean equalsForCleaningBetweenIntermediateQuery(AuxiliaryPredicateMappingRewriter o){
		// Compares names and atom terms exactly, then compares the mapping heads only by function
		// symbol and argument count, not by the argument terms themselves, and compares the bodies
		// by head name and head term list.
		if(!o.getName().equals(name)){
			return false;
		}
		if(!o.getOriginalTermName().equals(originalTermName)){
			return false;
		}
		
		if(getClass()!=o.getClass()){
			return false;
		}
		
		// The other wrapper's mapping is cast to the same kind as this one's.
		if(body instanceof PrimitiveConceptMapping){
			PrimitiveConceptMapping cm=(PrimitiveConceptMapping)body;
			PrimitiveConceptMapping co=(PrimitiveConceptMapping)o.getMapping();
			if(!cm.getHead().getObjectTerm().getFunctionSymbol().equals(
					co.getHead().getObjectTerm().getFunctionSymbol())){
				return false;
			}
			if(cm.getHead().getObjectTerm().getTermList().size()!=
				co.getHead().getObjectTerm().getTermList().size()){
				return false;
			}
			
			if(!cm.getBody().getHeadName().equals(
					co.getBody().getHeadName())){
				return false;
			}
			if(!cm.getBody().getHeadTermList().equals(
					co.getBody().getHeadTermList())){
				return false;
			}
		}else{
			if(body instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)body;
				PrimitiveRoleMapping ro=(PrimitiveRoleMapping)o.getMapping();
				// A role head has two object terms, and both must agree in function symbol and
				// arity.
				if(!rm.getHead().getFirstObjectTerm().getFunctionSymbol().equals(
						ro.getHead().getFirstObjectTerm().getFunctionSymbol())){
					return false;
				}
				if(rm.getHead().getFirstObjectTerm().getTermList().size()!=
					ro.getHead().getFirstObjectTerm().getTermList().size()){
						return false;
				}
				if(!rm.getHead().getSecondObjectTerm().getFunctionSymbol().equals(
						ro.getHead().getSecondObjectTerm().getFunctionSymbol())){
					return false;
				}
				if(rm.getHead().getSecondObjectTerm().getTermList().size()!=
					ro.getHead().getSecondObjectTerm().getTermList().size()){
					return false;
				}
				if(!rm.getBody().getHeadName().equals(
						ro.getBody().getHeadName())){
					return false;
				}
				if(!rm.getBody().getHeadTermList().equals(
						ro.getBody().getHeadTermList())){
					return false;
				}
			}else{
				if(body instanceof PrimitiveConceptAttributeMapping){
					PrimitiveConceptAttributeMapping am=(PrimitiveConceptAttributeMapping)body;
					PrimitiveConceptAttributeMapping ao=(PrimitiveConceptAttributeMapping)o.getMapping();
					if(!am.getHead().getObjectTerm().getFunctionSymbol().equals(
							ao.getHead().getObjectTerm().getFunctionSymbol())){
						return false;
					}
					if(am.getHead().getObjectTerm().getTermList().size()!=
						ao.getHead().getObjectTerm().getTermList().size()){
						return false;
					}
					if(!am.getBody().getHeadName().equals(
							ao.getBody().getHeadName())){
						return false;
					}
					if(!am.getBody().getHeadTermList().equals(
							ao.getBody().getHeadTermList())){
						return false;
					}
					
				}else{
					if(body instanceof PrimitiveBlockMapping){
						PrimitiveBlockMapping rm=(PrimitiveBlockMapping)body;
						PrimitiveBlockMapping ro=(PrimitiveBlockMapping)o.getMapping();
						
						if(rm.getHead().getListIPrimitiveTerm().size()!=ro.getHead().getListIPrimitiveTerm().size()){
								return false;
						}
						List<IPrimitiveTerm> rml=rm.getHead().getListIPrimitiveTerm();
						List<IPrimitiveTerm> rol=ro.getHead().getListIPrimitiveTerm();
						// Head terms must match position by position in class. Object terms must
						// also share function symbol and argument count, while value terms are
						// compared only by class.
						for(int cont=0;cont<rml.size();cont++){
							IPrimitiveTerm rmT=rml.get(cont);
							IPrimitiveTerm roT=rol.get(cont);
							if(rmT.getClass()!=roT.getClass()){
								return false;
							}
							if(rmT instanceof PrimitiveObjectTerm){
								PrimitiveObjectTerm rmot=(PrimitiveObjectTerm)rmT;
								PrimitiveObjectTerm root=(PrimitiveObjectTerm)roT;
								if(!(rmot.getFunctionSymbol().equals(root.getFunctionSymbol()))){
									return false;
								}
								if(rmot.getTermList().size()!=root.getTermList().size()){
									return false;
								}
							}
						}
						
						if(!rm.getBody().getHeadName().equals(ro.getBody().getHeadName())){
							return false;
						}
						if(!rm.getBody().getHeadTermList().equals(ro.getBody().getHeadTermList())){
							return false;
						}
						return true;
					}
				}
			}
		}
		
		// A mapping of any other kind passes on name and atom terms alone.
		return true;
		
	}
	
	/**
	 * confronta i corpi delle mappature come PViewHead usando equalsForID_Rewrite
	 */
	public boolean equalsForCleaningForID_RewriteBetweenIntermediateQueryForPVH(AuxiliaryPredicateMappingRewriter o){
		// Both bodies are cast to PViewHead, and the comparison is left to its
		// equalsForID_Rewrite.
		PViewHead thispvh=(PViewHead)getMapping().getBody();
		PViewHead ospvh=(PViewHead)o.getMapping().getBody();
		if(!thispvh.equalsForID_Rewrite(ospvh)){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Collects the terms the mapping head really uses, in order of first appearance, skipping
	 * repeats across head terms. For example, a role head f(x,y), g(y,z) gives [x,y,z].
	 */
	public List<ITerm> getAllITermsActuallyUsedinIMappingBody(){
		List<ITerm> out=new LinkedList<ITerm>();
		//devo tirar fuori ciò che è veramente usato nella regola
		IOntologyPredicateMapping map=getMapping();
		if(map instanceof PrimitiveConceptMapping){
			PrimitiveConceptMapping cm=(PrimitiveConceptMapping)map;
			// A concept head has a single term list, so it is added as is with no duplicate check.
			out.addAll(cm.getHead().getObjectTerm().getTermList());
		}else{
			if(map instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)map;
				out.addAll(rm.getHead().getFirstObjectTerm().getTermList());
				Iterator<ITerm> roleIter=rm.getHead().getSecondObjectTerm().getTermList().iterator();
				while(roleIter.hasNext()){
					ITerm v=roleIter.next();
					if(!out.contains(v)){
						out.add(v);
					}
				}
			}else{
				if(map instanceof PrimitiveConceptAttributeMapping){
					PrimitiveConceptAttributeMapping am=(PrimitiveConceptAttributeMapping)map;
					out.addAll(am.getHead().getObjectTerm().getTermList());
					// The value term is appended after the object term's terms unless it already
					// appears among them.
					if(!out.contains(am.getHead().getValueTerm().getTerm())){
						out.add(am.getHead().getValueTerm().getTerm());
					}
				}else{
					if(map instanceof PrimitiveBlockMapping){
						PrimitiveBlockMapping rm=(PrimitiveBlockMapping)map;
						Iterator<IPrimitiveTerm> blockIter=rm.getHead().getListIPrimitiveTerm().iterator();
						while(blockIter.hasNext()){
							IPrimitiveTerm current=blockIter.next();
							if(current instanceof PrimitiveObjectTerm){
								PrimitiveObjectTerm obt=(PrimitiveObjectTerm)current;
								Iterator<ITerm> iTT=obt.getTermList().iterator();
								while(iTT.hasNext()){
									ITerm v=iTT.next();
									if(!out.contains(v)){
										out.add(v);
									}
								}
							}else{
								if(current instanceof PrimitiveValueTerm){
									PrimitiveValueTerm value=(PrimitiveValueTerm)current;
									ITerm vt=value.getTerm();
									if(!out.contains(vt)){
										out.add(vt);
									}
								}
							}
						}
					}
				}
			}
		}
		return out;
		
	}
	
	@Override
	public int hashCode(){
		// Combines the same two fields that equals compares, so objects that are equal get equal
		// hashes.
		final int PRIME=37;
		int hash=7;
		hash=PRIME*hash+this.originalTermName.hashCode();
		hash=41*hash+this.body.hashCode();
		return hash;
	}
	
	@Override
	public String toString(){
		// Builds name(head terms)[atom terms]-->body.
		String desc=name+"(";
		// In the usual case, each atom term is mapped to its head primitive term through the
		// positional lookup.
		if(!representReflexiveRole()){
			Iterator<ITerm> iter=originalTermName.iterator();
			while(iter.hasNext()){
				ITerm t=iter.next();
				desc=desc.concat(getIPrimitiveTermMappingOfOriginalITerm(t).toString());
				if(iter.hasNext()){
					desc=desc.concat(",");
				}else{
					desc=desc.concat(")");
				}
			}
		}else{
			//ho un ruolo del tipo r(a,a)
			if(body instanceof PrimitiveRoleMapping){
				PrimitiveRoleMapping rm=(PrimitiveRoleMapping)body;
				desc=desc.concat(rm.getHead().getListObjectTerm().get(0).toString());
				desc=desc.concat(",");
				desc=desc.concat(rm.getHead().getListObjectTerm().get(1).toString());
				desc=desc.concat(")");
			}
		}
		Iterator<ITerm> iter=originalTermName.iterator();
		desc=desc.concat("[");
		while(iter.hasNext()){
			ITerm t=iter.next();
			desc=desc.concat(t.toString());
			if(iter.hasNext()){
				desc=desc.concat(",");
			}else{
				desc=desc.concat("]");
			}
		}
		
		desc=desc.concat("-->");
		// The body's own string form follows the arrow.
		desc=desc.concat(getMapping().getBody().toString());
		
		
		
		
		return desc;
	}
	
	

}
