/*
 * Wraps a single GAV mapping together with the query atom it stands for, giving the rewriter an
 * auxiliary predicate named after the mapping body. Term mappings are matched to the atom's terms
 * by position: the i-th term of the original atom uses the i-th TermMapping of the mapping. Three
 * equality tests of different strength are offered: full equals, and two looser checks that
 * compare fewer parts.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AuxiliaryPredicate implements Serializable{

		private String name;
		private Collection<ITerm> originalTermName;
		private AbstractSingleGAVMapping body;
		private List<String> UsedSQLVaribles;
		private IAtom originalAtom;

		
		/**
		 * The name comes from the mapping body as ASGM_ plus the body string's hash code. The SQL
		 * variables of every term mapping are collected in term-mapping order, so a term mapping
		 * with variables a and b followed by one with c gives [a, b, c].
		 */
		public AuxiliaryPredicate(AbstractSingleGAVMapping b,IAtom originalAtom){
			this.originalAtom=originalAtom;
			this.originalTermName=originalAtom.getTermCollection();
			this.body=b;
			name=body.getBodyPredicate();
			UsedSQLVaribles=new LinkedList();
			TermMapping[] termsM=getMapping().getTermMappings();
				for(int i=0;i<termsM.length;i++){
					String vett[]=termsM[i].getSqlVariables();
						for(int cont=0;cont<vett.length;cont++){
							UsedSQLVaribles.add(vett[cont]);}
						}
			}
		
		/**
		 * The internal list itself is returned, so changes made by callers affect this predicate.
		 */
		public List<String> getUsedSQLVaribles(){
			return this.UsedSQLVaribles;
		}
		
		
		public IAtom getoriginalAtom(){
			return this.originalAtom;
		}
		
		/**
		 * If the correspodant original atom contains twice the same variable it rappresent a Reflexive role. 
		 * @return
		 */
		public boolean representReflexiveRole(){
			// Only a binary atom over an AtomicRole whose two terms are equal can count as
			// reflexive; n-ary atoms never do.
			if (this.originalAtom instanceof EnnaryAtom){
				return false;
			}
			else{
				if(originalAtom.getAtomicSet() instanceof AtomicRole){
					Iterator<ITerm> it1=originalAtom.getTermCollection().iterator();
					if(originalAtom.getTermCollection().size()==2){
							ITerm firstT=it1.next();
							ITerm secondT=it1.next();
							if(firstT.equals(secondT)){
								//Terms coming from a rewriting start with "_" and are not considered reflexive.
								if(!firstT.getName().startsWith("_"))
									return true;
							}
					}	
				}
				
				
			}return false;
			
		}
		
		
		public String getName(){
			return this.name;
		}
		public AbstractSingleGAVMapping getBody(){
			return this.body;
		}
		
		
		public Collection<ITerm> getOriginalTermName(){
			return originalTermName;
		}
		
		
		public AbstractSingleGAVMapping getMapping(){
			return this.body;
		}
		
		public List<String> getSQLFieldofOriginalITerm(ITerm t){
			Iterator<ITerm> it1=originalTermName.iterator();
			int cont=0;
			boolean trovato=false;
			//Trovo la posizione del termine corrispondente.
			ITerm term;
			// Walks the original terms until the first equal one, leaving cont as its zero-based
			// position; for example, terms (x,y) with t=y give 1.
			while(it1.hasNext() && !trovato){
				term=it1.next();
				if(term.equals(t))
					trovato=true;
				if(!trovato)
					cont++;
			}//while
			//Bisogna sperare che termMapping e termName abbiano la stessa lunghezza
			TermMapping[] tm=body.getTermMappings();
			// The position found above indexes the term mappings directly, so the term mappings
			// must line up one to one with the original terms.
			TermMapping usefull=tm[cont];
			List out=new LinkedList();
			String[] s=usefull.getSqlVariables();
			for(int contt=0;contt<s.length;contt++){
				out.add(s[contt]);
			}
			return out;
		}
		public TermMapping getTermMappingofOriginalITerm(ITerm t){
			Iterator<ITerm> it1=originalTermName.iterator();
			int cont=0;
			boolean trovato=false;
			//Trovo la posizione del termine corrispondente.
			ITerm term;
			while(it1.hasNext() && !trovato){
				term=it1.next();
				if(term.equals(t))	
					trovato=true;
				if(!trovato)
					cont++;
			}//while
			//Bisogna sperare che termMapping e termName abbiano la stessa lunghezza
			if(cont<body.getTermMappings().length &&body.getTermMappings().length==this.originalTermName.size()){
			TermMapping[] tm=body.getTermMappings();
			TermMapping usefull=tm[cont];
			return usefull;}else{
				throw new UnsupportedOperationException("An EnnaryAtom in the input UCQ has an arity different from its version in the Mapping Blocked!");
			}
		}
		

		
		
		
		public boolean equals(Object o){
			if(o==this){
				return true;
			}
			if(o==null){
				return false;
			}
			if(getClass()!=o.getClass()){
				return false;
			}
			
			AuxiliaryPredicate om=(AuxiliaryPredicate)o;
			if(!(om.getOriginalTermName().equals(originalTermName))){
				return false;
			}
			// Mappings are compared by their SQL body text, then term mappings pairwise: same
			// class, same SQL variable arrays and, for ObjectMapping, the same functor.
			if(! (this.getMapping().getBody().equals(om.getMapping().getBody()))){
				return false;
			}
			else{
				TermMapping[] first=this.getMapping().getTermMappings();
				TermMapping[] second=om.getMapping().getTermMappings();
				if(first.length!=second.length){
					return false;///vedo se sono coincidenti
				}
				for(int i=0;i<first.length;i++){
					if(!(first[i].getClass()==second[i].getClass())){
						return false;
						
					}
					else{
						if(!Arrays.equals(first[i].getSqlVariables(), second[i].getSqlVariables())){
							return false;
						}
					if(first[i] instanceof ObjectMapping){
							if(!(((ObjectMapping) first[i]).getFunctor().equals(((ObjectMapping) second[i]).getFunctor())))
								return false;
						}
						

					}
				}
			}
			
			return true;
				
		}
		
		
		/**
		 * Looser than equals: only the derived name and the original terms are compared, and term
		 * mappings are ignored.
		 */
		public boolean equalsForCleaning(AuxiliaryPredicate o){
			if(!(o.getName().equals(this.name))){
				return false;
			}
			if(!(o.getOriginalTermName().equals(this.originalTermName))){
				return false;
	
			}
			else
				return true;
				
		}
		
		
		

		/**
		 * Adds the pairwise term-mapping check of equals to equalsForCleaning, relying on the
		 * derived name instead of comparing body strings.
		 */
		public boolean equalsForCleaningBetweenIntermediateQuery(AuxiliaryPredicate o){
			if(!(o.getName().equals(this.name))){
				return false;
			}
			if(!(o.getOriginalTermName().equals(this.originalTermName))){
				return false;
	
			}
			else{
				TermMapping[] first=this.getMapping().getTermMappings();
				TermMapping[] second=o.getMapping().getTermMappings();
				if(first.length!=second.length){
					return false;///vedo se sono coincidenti
				}
				for(int i=0;i<first.length;i++){
					if(!(first[i].getClass()==second[i].getClass())){
						return false;
						
					}
					else{
						if(!Arrays.equals(first[i].getSqlVariables(), second[i].getSqlVariables())){
							return false;
						}
					if(first[i] instanceof ObjectMapping){
							if(!(((ObjectMapping) first[i]).getFunctor().equals(((ObjectMapping) second[i]).getFunctor())))
								return false;
						}
						

					}
				}//FOR

					
			}return true;

				
		}
		
		/**
		 * Combines the original terms with the mapping object's own hashCode.
		 */
		public int hashCode(){
			int hash=7;
			hash=hash*37+this.getOriginalTermName().hashCode();
			hash=hash*37+this.getMapping().hashCode();
			return hash;
		}
		
		
		
		/**
		 * Prints the name, the term mappings in parentheses, then the original terms; for example,
		 * name ASGM_5 with term mappings m0 and m1 over terms x and y gives ASGM_5(m0,m1)(x,y).
		 * For a reflexive role, only the first two term mappings are printed.
		 */
		public String toString(){
			String desc=name+"(";
			if(!(this.representReflexiveRole())){
				int pos=0;
				for(Iterator iter=originalTermName.iterator();iter.hasNext();){
					ITerm t=(ITerm)iter.next();
					desc=desc.concat(this.body.getTermMappings()[pos++].toString());
					if(iter.hasNext())
						desc=desc.concat(",");
					else
						desc=desc.concat(")");
				}
			}else{
				desc=desc.concat(this.body.getTermMappings()[0].toString());
				desc=desc.concat(",");
				desc=desc.concat(this.body.getTermMappings()[1].toString());
				desc=desc.concat(")");
				}
			 Iterator<ITerm> iter=originalTermName.iterator();
				desc=desc.concat("(");
				while(iter.hasNext()){
					ITerm t=iter.next();
					desc=desc.concat(t.toString());
					if(iter.hasNext())
						desc=desc.concat(",");
					else
						desc=desc.concat(")");
				}
			return desc;
		}
}
