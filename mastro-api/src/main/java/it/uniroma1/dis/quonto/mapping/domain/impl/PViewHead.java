package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Head of a view in a mapping body: a view name plus the ordered terms it exposes.
 */
public class PViewHead implements IMappingBody, Serializable {

	private String head_name;
	private List<ITerm> head_term_list;

	/**
	 * Leaves the term list null, so getSimpleQuery, toString, hashCode and the equality checks
	 * cannot run on this instance.
	 */
	public PViewHead(String name) throws MappingRewriterStructureException
	{
		if (name ==null) {
			throw new MappingRewriterStructureException("PViewHead constructor exception: a parameter must not be null");
		}

		head_name = name;
		head_term_list = null;
	}
	
	/**
	 * lv must be non-null and non-empty. name is not checked here, unlike the single-argument
	 * constructor.
	 */
	public PViewHead(String name, List<ITerm> lv) throws MappingRewriterStructureException{
		if (lv.size() == 0) {
			throw new MappingRewriterStructureException("PViewHead constructor exception: the arity must be >= 1");
		}

		head_name = name;
		head_term_list = lv;
	}

	/**
	 * For terms [x,y] and name v this builds "select x, y from v". The arity >= 1 rule is what
	 * makes get(0) valid.
	 */
	public String getSimpleQuery(){
		String q = "select " + head_term_list.get(0);
		for (int i = 1; i < head_term_list.size(); i++)
			q += ", " + head_term_list.get(i);
		q += " from " + head_name;


		return q;
	}

	public List<ITerm> getHeadTermList(){
		return head_term_list;
	}

	public String getHeadName(){
		return head_name;
	}

	/**
	 * Matches on view name and arity only; the terms themselves are ignored.
	 */
	public boolean equalsForUnfolderLevelFour (Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same head name?
		PViewHead om = (PViewHead)o;
		if (!om.getHeadName().equals(head_name))
			return false;

		if (om.getHeadTermList().size() != head_term_list.size())
			return false;

		return true;
	}

	/**
	 * Like equals, but a term "_" in this list matches any term at the same position in the other
	 * list. Only this side's "_" terms act as wildcards, so a.equalsForID_Rewrite(b) and
	 * b.equalsForID_Rewrite(a) can differ.
	 */
	public boolean equalsForID_Rewrite (Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same head name?
		PViewHead om = (PViewHead)o;
		if (!om.getHeadName().equals(head_name))
			return false;

		// same size?
		if (om.getHeadTermList().size() != head_term_list.size())
			return false;


		// I have always to check both lists because if an attribute is associated to _
		// i cannot check it individually but in respect to the other element of the other list.
		Iterator<ITerm> it1 = head_term_list.iterator();
		int index = 0;
		while (it1.hasNext()){
			ITerm current = it1.next();
			// if current is _, ok; otherwise it Must be equal to at the same position.
			if (!current.equals(new Variable(DomainFactory.getFactory(), "_"))
					&& !current.equals(om.getHeadTermList().get(index)))
				return false;
			index++;
		}

		return true;
	}
	
	public boolean equals(Object o){
		if (o == this)									//self-reference?
			return true;

		if (o == null)									//null?
			return false;

		if (getClass() != o.getClass())					// same class?
			return false;

		// same head name?
		PViewHead om = (PViewHead)o;
		if (!om.getHeadName().equals(head_name))
			return false;

		// same list of term? 
		if (!om.getHeadTermList().equals(head_term_list))
			return false;
		
		return true;
	}
	
	/**
	 * Uses the same fields as equals: name and the ordered term list.
	 */
	public int hashCode(){
		int hash = 7;
		hash = hash * 37 + head_name.hashCode();
		hash = hash * 41 + head_term_list.hashCode();
		return hash;
	}

	public String toString(){
		StringBuilder out = new StringBuilder("");
		
		//Predicate
		out.append(head_name);
		out.append("(");
		
		//Terms
		Iterator<ITerm> it1 = head_term_list.iterator();
		while (it1.hasNext()){
			out.append(it1.next().toString());
			if (it1.hasNext())
				out.append(",");
		}
		out.append(")");
		return out.toString();
	}

	/**
	 * Variable x with suffix "2" becomes x_2, and constants are kept as they are. Any other term
	 * type throws, so the new head always keeps the same arity.
	 */
	@Override
	public IMappingBody duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
		//the VIEW HEAD MUST BE COHERENT WITH THE OBJECT TERM AND VALUE TERM
		List<ITerm> nuovaLista = new LinkedList<ITerm>();

		// for all term in the list
		for (int i=0; i < head_term_list.size(); i++){
			// get the term
			ITerm act = head_term_list.get(i);

			// if variable duplicate by adding the suffix.
			if (act instanceof Variable){
				IDomainFactory df = DomainFactory.getFactory();
				nuovaLista.add(df.getVariable(((Variable)act).getName() + "_" + suffix));
			}
			else if (act instanceof Constant){
				// if constant leave it as it is
				nuovaLista.add(act);
			}
			else
				throw new UnsupportedOperationException("Method duplicateAddingSuffixToVariables not implemented yet for " + act.getClass().getCanonicalName());
		}

		// build the new PViewHead
		return new PViewHead(head_name, nuovaLista);
	}



}
