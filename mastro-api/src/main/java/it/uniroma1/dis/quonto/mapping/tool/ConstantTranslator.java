/*
 * Rewrites a union of conjunctive queries so that each constant in a concept atom, a role atom or
 * the first place of a concept-attribute atom becomes a depth-one ground term parsed from the
 * constant's name, in the form functor(value[, value]). The public
 * translateObjectConstantInDepthOneGroundTerm passes each conjunctive query to the private
 * per-query overload. That overload hands each constant name to
 * convertConstantInDepthOneGroundTerm. A name that cannot be parsed makes the per-query step
 * return null, and the union step then leaves that query out. Results are built in new query
 * objects from the given factory, reusing atoms that need no change.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * La classe ConstantTranslator ha il compito di convertire le constant
 * in DepthOneGroundTerm che siano tutti in forma
 * 		FUNCTOR ( Constant[, Constant])
 * le query che contengono constant non convertibili vengono scartate.
 * */

public class ConstantTranslator {

	/**
	 * Parses a name such as "f(a, b)" into functor "f" and value constants "a" and "b". The
	 * functor is everything before the first "(". The arguments are the text from after it up to,
	 * but not including, the last character, split on commas and trimmed. Returns null when the
	 * trimmed name lacks either parenthesis.
	 */
	private static DepthOneGroundTerm convertConstantInDepthOneGroundTerm(IDomainFactory df, String c){
		List<ValueConstant> l=new LinkedList<ValueConstant>();
		c=c.trim();
		if ((!c.contains("("))||(!c.contains(")")))
			return null;
		else{
			int indexP=c.indexOf("(");
			String f=c.substring(0, indexP);
			String sconstants=c.substring(indexP+1, c.length()-1);
			String[] cconstants=sconstants.split(",");
			for (int cont=0;cont<cconstants.length;cont++){
				l.add((ValueConstant)df.getValueConstant(cconstants[cont].trim()));
			}
			return df.getDepthOneGroundTerm(f, l);
		}
	}

	/**
	 * Builds a new query atom by atom: concept atoms, role atoms and concept-attribute atoms get
	 * their constants converted, and every other atom is added as it is. Returns null as soon as
	 * one constant fails to parse, so a partly built query is never returned.
	 */
	private static  IConjunctiveQuery translateObjectConstantInDepthOneGroundTerm(IDomainFactory df,IConjunctiveQuery cq){
		IConjunctiveQuery out=df.getConjunctiveQuery();
		Iterator<IAtom> it1=cq.getBody().getConjunctedAtoms().iterator();
		while (it1.hasNext()) {
			IAtom current=it1.next();
			if (current instanceof UnaryAtom){
				UnaryAtom u=(UnaryAtom)current;
				if (u.getAtomicSet() instanceof AtomicConcept){//per i concetti atomici vediamo se il termine e' una constante
					ITerm term=u.getTerm();
					if (term instanceof Constant){
						Constant c=(Constant)term;
						DepthOneGroundTerm dp=ConstantTranslator.convertConstantInDepthOneGroundTerm(df, c.getName());
						if (dp==null)
							return null;//se qualcosa non va ritorno null
						else
							out.addConjunctedQueryAtom(df.getUnaryAtom((AtomicConcept)u.getAtomicSet(), dp));	
					}
					else
						out.addConjunctedQueryAtom(current);
				}
				else
					out.addConjunctedQueryAtom(current);
			}
			else if (current instanceof BinaryAtom) {
				BinaryAtom u=(BinaryAtom)current;
				List<ITerm> tl=new LinkedList<ITerm>();
				// Terms are converted in collection order, and tl.get(0) and tl.get(1) rebuild the
				// role atom from the first two of them.
				if (u.getAtomicSet() instanceof AtomicRole){
					Iterator<ITerm> tit=u.getTermCollection().iterator();
					while (tit.hasNext()){
						ITerm term=tit.next();
						if (term instanceof Constant){
							Constant c=(Constant)term;
							DepthOneGroundTerm dp=ConstantTranslator.convertConstantInDepthOneGroundTerm(df, c.getName());
							if (dp==null)
								return null;//se qualcosa non va ritorno null
							else
								tl.add(dp);	
						}
						else
							tl.add(term);
					}
					out.addConjunctedQueryAtom(df.getBinaryAtom((AtomicRole)u.getAtomicSet(), tl.get(0), tl.get(1)));
				}
				else if (u.getAtomicSet() instanceof ConceptAttribute){
					ITerm term=u.getFirstTerm();//il termine da controllare e' solo il primo
					if (term instanceof Constant){
						Constant c=(Constant)term;
						DepthOneGroundTerm dp=ConstantTranslator.convertConstantInDepthOneGroundTerm(df, c.getName());
						if (dp==null)
							return null;//se qualcosa non va ritorno null
						else
							tl.add(dp);	
					}
					else
						tl.add(term);
					// Only the first term is rewritten; the second term is passed through
					// untouched.
					out.addConjunctedQueryAtom(df.getBinaryAtom((ConceptAttribute)u.getAtomicSet(), tl.get(0), u.getSecondTerm()));
				}
				else
					out.addConjunctedQueryAtom(current);
			}//un atomo ternario di cui non mi preoccupo
			else
				out.addConjunctedQueryAtom(current);				
		}
		// Head terms are copied after the body, so the head is not affected by the rewriting.
		out.addHeadTerms(cq.getHead());
		return out;
	}
	
	/**
	 * Queries whose constants do not all parse are left out, so the result can hold fewer queries
	 * than the input, or none.
	 */
	public static IUnionOfConjunctiveQueries translateObjectConstantInDepthOneGroundTerm(IDomainFactory df,IUnionOfConjunctiveQueries ucq){
		IUnionOfConjunctiveQueries out=df.getNewUnionOfConjunctiveQueries();
		Iterator<IConjunctiveQuery> it1=ucq.getConjunctiveQueries().iterator();
		while (it1.hasNext()) {
			IConjunctiveQuery current=it1.next();
			IConjunctiveQuery newQuery=ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, current);
			if (newQuery!=null)
				out.addQuery(newQuery);
		}
		return out;
	}

	/**
	 * Demonstrates the rewrite on one query whose R atom has the object constant
	 * "f(FIELD1,FIELD2)" in first place. After translation, that term becomes a ground term with
	 * functor f and values FIELD1 and FIELD2, while every other atom, whose terms are variables,
	 * is copied unchanged.
	 */
	public static void main(String[] args) {
		IDomainFactory df = DomainFactory.getFactory();
		IUnionOfConjunctiveQueries ucq=df.getNewUnionOfConjunctiveQueries();
		
		Variable x=df.getVariable("x");
		Variable y= df.getVariable("y");
		Variable z= df.getVariable("z");
		Variable k= df.getVariable("k");
		Variable w= df.getVariable("w");
		Variable m= df.getVariable("m");
		Variable j= df.getVariable("j");
		Variable i= df.getVariable("i");
		AtomicRole r=df.getAtomicRole("R");
		AtomicRole s=df.getAtomicRole("S");
		AtomicRole t=df.getAtomicRole("T");
		AtomicRole u=df.getAtomicRole("U");
		AtomicConcept a1=df.getAtomicConcept("A1");
		
		IConjunctiveQuery cq=df.getConjunctiveQuery();//la prima query
		cq.addHeadTerm(x);
		cq.addHeadTerm(y);
		BinaryAtom ba=df.getBinaryAtom(r, x, z);
		BinaryAtom ba1=df.getBinaryAtom(s, z, k);
		BinaryAtom ba3=df.getBinaryAtom(r, df.getObjectConstant("f(FIELD1,FIELD2)"), w);
		BinaryAtom ba4=df.getBinaryAtom(s, j, i);
		BinaryAtom ba5=df.getBinaryAtom(u, i, y);
		BinaryAtom ba6=df.getBinaryAtom(t, k, m);
		UnaryAtom ua=df.getUnaryAtom(a1, m);
				
		ucq=df.getNewUnionOfConjunctiveQueries();
		cq.addConjunctedQueryAtom(ba);
		cq.addConjunctedQueryAtom(ba1);
		cq.addConjunctedQueryAtom(ba3);
		cq.addConjunctedQueryAtom(ba4);
		cq.addConjunctedQueryAtom(ba5);
		cq.addConjunctedQueryAtom(ba6);
		cq.addConjunctedQueryAtom(ua);
		ucq.addQuery(cq);
		
		System.out.println("before: "+ucq);
		System.out.println("After: "+ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, ucq));

	}

}
