package com.quavidor.unfold.model;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.util.ArrayList;
import java.util.List;

public class QueryIDrw extends Query
{
	QueryIDrw(Atom head, List<Atom> body, String id)
	{
		super(head, body, id, null);
	}

	QueryIDrw(Atom head, List<Atom> body, String id, IConjunctiveQuery cq)
	{
		super(head, body, id, null, cq);
	}

	/**
	 * Every variable starting with "xirw_" adds the same 19. Queries that differ only in those
	 * variable names hash alike, and body order does not change the sum.
	 */
	public int hashCode()
	{
		int hc = 11;
		hc += getHead().hashCode() * 13;
		for (Atom a : getBody())
		{
			hc += a.getPredicate().hashCode() * 17;
			for (Term t : a.getTerms())
			{
				if (t instanceof Variable && ((Variable) t).getName().startsWith("xirw_")) hc += 19;
				else hc += t.hashCode() * 23;
			}
		}
		return hc;
	}

	 /**
	  * The body is compared as a collection: same size, and every atom of this body is matched
	  * by its own atom in the other, counting repeats. Order is ignored.
	  */
	 public boolean equals(Object o) {
		    if (!(o instanceof QueryIDrw))
		      return false;
		    QueryIDrw q2 = (QueryIDrw) o;
		    if (!getHead().equals(q2.getHead())) 
		      return false;
		    List<Atom> body1 = getBody();
		    List<Atom> body2 = q2.getBody();
		    if (body1.size() != body2.size())
		      return false;
		    List<Atom> rest = new ArrayList<Atom>(body2);
		    for (Atom a : body1) 
		      if (!rest.remove(a)) 
		        return false;
		    return true;
		  }
}
