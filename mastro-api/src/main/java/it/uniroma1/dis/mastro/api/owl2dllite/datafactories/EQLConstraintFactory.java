/*
 * Builds EQL queries that look for data violating functionality and local functionality assertions
 * over SPARQL-defined tables. Each query joins two copies of the same property table, plus a class
 * table for the local case, and selects any subject that has two different objects. The overloads
 * that take assertion objects first check the shape of a FunctionalityAssertion or IdConstraint
 * and then delegate to the name-based builders. Failures print a stack trace and return null.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.datafactories;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;

import java.sql.SQLException;
import java.util.LinkedList;

public class EQLConstraintFactory {
	
	/**
	 * Both table copies share the x, y signature, so the join F1.x = F2.x AND F1.y <> F2.y selects
	 * every x that reaches two distinct y through the property. Any EQL or SQL exception leaves
	 * eql null.
	 */
	public static EQLQuery getEQLFunctionality(String propName, boolean inverted)
	{
		//FIXME: make column names free
		LinkedList<String> signature=new LinkedList<String>();
		signature.add("x");
		signature.add("y");
		EQLQuery eql=null;
		try {
			
			SparqlTableDefinition st1=getSparqlTableForBinaryAtom(propName,"st1",signature,inverted);
			SparqlTableDefinition st2=getSparqlTableForBinaryAtom(propName,"st2",signature,inverted);
			
			LinkedList<ITableDefinition> tables=new LinkedList<ITableDefinition>();
			tables.add(st1);
			tables.add(st2);
			
			eql=new EQLQuery(propName+" Unseparable Functionality", "Unseparable functionality assertion", "OWL2DL",
							tables, "select F1.x FROM st1 F1, st2 F2 WHERE F1.x = F2.x AND F1.y <> F2.y");
		
		} catch (EQLProcessorException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return eql;
	}
	
	/**
	 * This adds a third table holding the class members, under the alias C. Only subjects that
	 * belong to the class and have two distinct values are reported.
	 */
	public static EQLQuery getRoleLocalFunctionality(String className, String propName, boolean isInverted)
	{
		//FIXME: make column names free
		LinkedList<String> signature=new LinkedList<String>();
		signature.add("x");
		signature.add("y");
		EQLQuery eql=null;
		try {
					
			SparqlTableDefinition st1=getSparqlTableForBinaryAtom(propName,"st1",signature,isInverted);
			SparqlTableDefinition st2=getSparqlTableForBinaryAtom(propName,"st2",signature,isInverted);
			SparqlTableDefinition ct=getSparqlTableForUnaryAtom(className,"st3",signature);
			
			LinkedList<ITableDefinition> tables=new LinkedList<ITableDefinition>();
			tables.add(st1);
			tables.add(st2);
			tables.add(ct);
			
			eql=new EQLQuery(propName+" Unseparable local Functionality over " + className, "Unseparable local functionality assertion", "OWL2DL",
					tables, "select F1.x FROM st1 F1, st2 F2, st3 C WHERE F1.x = C.x AND F1.x = F2.x AND F1.y <> F2.y");
			
		} catch (EQLProcessorException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return eql;
	}
	
	/**
	 * Only the first signature name is projected, and it is also the column the local
	 * functionality query joins on as C.x.
	 */
	private static SparqlTableDefinition getSparqlTableForUnaryAtom(String name, String id, LinkedList<String> signature) throws EQLProcessorException
	{
		String X=signature.get(0);
		// The class name gets a ':' prefix after rdf:type, as the property does in the binary
		// table.
		return new SparqlTableDefinition(id, signature, "SELECT ?"+X+" WHERE {?"+X+" rdf:type :"+name+"}", "it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition");
	}
	
	/**
	 * The inverted flag swaps which signature name is bound to the triple's subject and which to
	 * its object. This lets an inverse role reuse the same x/y join.
	 */
	private static SparqlTableDefinition getSparqlTableForBinaryAtom(String name, String id, LinkedList<String> signature, boolean inverted) throws EQLProcessorException
	{
		String X=null;
		String Y=null;
		if (!inverted)
		{
			X=signature.get(0);
			Y=signature.get(1);
		}
		else
		{
			X=signature.get(1);
			Y=signature.get(0);
		}
		return new SparqlTableDefinition(id, signature, "SELECT ?"+X+" ?"+Y+" WHERE {?"+X+" :"+name+" ?"+Y+"}","it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition");
	}

	
	/**
	 * An atomic role keeps its inverse flag, and a concept attribute is always queried with
	 * inverted set to false. Any other argument type yields null.
	 */
	public static EQLQuery getEQLFunctionality(FunctionalityAssertion f)
	{
		IFunctionable R=f.getFuncArgument();
		if (R instanceof AtomicRole)
		{
			AtomicRole aR=(AtomicRole) R;
			return getEQLFunctionality(aR.getName(),aR.isInverse());
		}
		if (R instanceof ConceptAttribute)
		{
			ConceptAttribute caR=(ConceptAttribute) R;
			return getEQLFunctionality(caR.getName(),false);
		}
		return null;
	}
	
	/**
	 * Translates only identification constraints with exactly one path, an existential-role id
	 * concept, and a path whose first step is that same role and whose second step is a concept.
	 * This is the shape built by DLAxiomsFactory.getRoleLocalFunctionality. Any other shape
	 * returns null.
	 */
	public static EQLQuery getEQLIdPath(IdConstraint id)
	{
		if (id.getPathsCollection().size()!=1) return null;
		//ok one and only one
		Path p=null;
		try {
			p = id.getFirstSimplePath();
		} catch (MalformedIdCException e1) {
			e1.printStackTrace();
			return null;
		}
		IBasicConcept B=id.getIdConcept();	
		
		
		ISet functProp=null;
		if (B instanceof ExistentialRole)
		{
			functProp=((ExistentialRole)B).getBasicRole();
			// Indexes 0 and 1 assume the path has at least two steps, a role followed by a concept
			// test.
			AtomicPath prop=p.getPathComposition().get(0);
			AtomicPath conc=p.getPathComposition().get(1);
			if (prop.getAtomicPathSet() instanceof BasicRole)
			{
				BasicRole br=(BasicRole) prop.getAtomicPathSet();
				if (functProp.equals(br) && conc.getAtomicPathSet() instanceof BasicConcept)
				{
					return getRoleLocalFunctionality(conc.getName(), br.getName(),br.isInverse());
				}
				else
					return null;
			}
			else
				return null;
		}
		
		return null;
	}

}
