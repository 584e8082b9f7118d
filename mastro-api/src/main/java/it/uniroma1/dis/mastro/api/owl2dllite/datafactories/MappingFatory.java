/*
 * Builds GAV mappings that assert single ABox facts, namely class membership, a role between two
 * individuals, or an attribute value. Each mapping pairs a one-atom query head over X, and Y where
 * needed, with an SQL body that selects constant strings as FIELD1 and FIELD2. Individuals are
 * mapped as objects through the OWL_INDIVIDUAL function, and attribute values as xsd:string
 * values. Construction failures are rethrown unchecked.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.datafactories;

import it.uniroma1.dis.mastro.api.owl2dllite.Utility;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;

public class MappingFatory {
	
	//FIXME: If the SQLTableDefinitionWillAllow User-Defined functions, use an appropriate IRI!
	private static final String OWLFunct="OWL_INDIVIDUAL";

	
	/**
	 * The head is the unary atom C(X), and X is filled from FIELD1 of an SQL query that returns
	 * the individual's name as its only row.
	 */
	public static GeneralGAVMapping getClassPartecipation(OWLClass C, OWLNamedIndividual I, ITBox T, DomainFactory df, AbstractDataSourceManager m)
	{
		String individualName=Utility.getOWLObjectName(I);
		AtomicConcept concept=DLAxiomsFactory.getAtomicConceptFromClass(C, df);
		
		IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
		
		Variable X=df.getVariable("X");
		IAtom atom=df.getUnaryAtom(concept, X);
		head.addConjunctedAtom(atom);
		
		// For example, the name O'Neil gives CAST('O''Neil' as CHAR(6)) as FIELD1. The length is
		// taken before escaping, and it matches the six characters stored.
		String[] sqlVars={"FIELD1"};
		GeneralGAVMapping ret=null;
		try
		{
			ObjectMapping m1=new ObjectMapping(X, sqlVars,OWLFunct);
			ITermMapping[] maps={m1};
			// quotes are doubled so the name stays a single SQL literal
			String body="Select CAST('"+individualName.replace("'", "''")+"' as CHAR("+individualName.length()+")) as FIELD1";

			
			ret=new GeneralGAVMapping(df, head, maps, body,T,m);
			
		}
		catch(Exception e)
		{
			// Unlike the axiom factories, this class does not return null: any failure while
			// building the mapping is wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
		
		return ret;
	}
	
	
	/**
	 * The head is R(X, Y). Both individuals are mapped as objects, from FIELD1 and FIELD2 of a
	 * single constant row.
	 */
	public static GeneralGAVMapping getRolePartecipation(OWLObjectProperty R, OWLNamedIndividual dom, OWLNamedIndividual ran, ITBox T, DomainFactory df, AbstractDataSourceManager m)
	{
		String domIndividualName=Utility.getOWLObjectName(dom);
		String ranIndividualName=Utility.getOWLObjectName(ran);
		
		AtomicRole role=DLAxiomsFactory.getAtomicRoleFromObjectPropertyExpression(R,df);
		
		IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
		
		Variable X=df.getVariable("X");
		Variable Y=df.getVariable("Y");
		IAtom atom=df.getBinaryAtom(role, X, Y);
		head.addConjunctedAtom(atom);
		
		String[] sqlVarForX={"FIELD1"};
		String[] sqlVarForY={"FIELD2"};
		GeneralGAVMapping ret=null;
		try
		{
			ObjectMapping m1=new ObjectMapping(X, sqlVarForX,OWLFunct);
			ObjectMapping m2=new ObjectMapping(Y, sqlVarForY,OWLFunct);
			
			ITermMapping[] maps={m1,m2};
			String body="Select CAST('"+domIndividualName.replace("'", "''")+"' AS CHAR("+domIndividualName.length()+")) as FIELD1, "
						+"CAST('"+ranIndividualName.replace("'", "''")+"' AS CHAR("+ranIndividualName.length()+")) as FIELD2";

			ret=new GeneralGAVMapping(df, head, maps, body, T, m);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
		
		return ret;
	}
	
	/**
	 * The head is U(X, Y). X is an individual mapped as an object, while Y comes from the
	 * literal's lexical text.
	 */
	public static GeneralGAVMapping getAttributePartecipation(OWLDataProperty U, OWLNamedIndividual dom, OWLLiteral ran, ITBox T, DomainFactory df, AbstractDataSourceManager m)
	{
		String domIndividualName=Utility.getOWLObjectName(dom);
		// The literal's lexical value, without quotes or datatype, is stored as the value.
		String ranValue=ran.getLiteral();
		
		ConceptAttribute attribute=DLAxiomsFactory.getConceptAttributeFromDataProperty(U, df);
		
		IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
		
		Variable X=df.getVariable("X");
		Variable Y=df.getVariable("Y");
		IAtom atom=df.getBinaryAtom(attribute, X, Y);
		head.addConjunctedAtom(atom);
		
		String[] sqlVarForX={"FIELD1"};
		GeneralGAVMapping ret=null;
		try
		{
			ObjectMapping m1=new ObjectMapping(X, sqlVarForX,OWLFunct);
			// Y is mapped as a value typed xsd:string, whatever datatype the literal carries.
			ValueMapping m2=new ValueMapping(Y,"FIELD2","xsd:string");
			
			ITermMapping[] maps={m1,m2};
			// Math.max keeps the width at least 1, so an empty literal gives CHAR(1) rather than
			// CHAR(0).
			String body="Select CAST('"+domIndividualName.replace("'", "''")+"' AS CHAR("+domIndividualName.length()+")) as FIELD1, "
						+"CAST('"+ranValue.replace("'", "''")+"' AS CHAR("+Math.max(1, ranValue.length())+")) as FIELD2";

			ret=new GeneralGAVMapping(df, head, maps, body, T, m);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
		
		return ret;
	}
	
	

}
