/*
 * Runs a fixed sequence of four checks against a MastroInstance named "library" and prints each
 * answer to standard output. The constructor registers a MySQL data source on the ABox, creates
 * the instance, then calls query1 through query4 in that order. All four read the shared
 * mastroinstance field, so it must be assigned first. Exceptions from query2, and from query1's
 * atom building, escape to the constructor and then to main, ending the run. Evaluation failures
 * in query1, query3 and query4 are caught and printed locally.
 */
package it.uniroma1.dis.quonto.mastro.test;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.impl.MastroInstance;

public class Tester
{

	DomainFactory domfac = DomainFactory.getFactory();
	DirectMappingABox abox = new DirectMappingABox(domfac);
	/**
	 * Null until the constructor assigns it; every query method reads it.
	 */
	IMastroInstance mastroinstance = null;


	public static void main(String[] args)
	{
		try
		{
			new Tester();
		}
		catch (Exception e)
		{
			// Any exception from construction is shown only as its message, without a stack trace.
			System.out.println("\n" +e.getLocalizedMessage());
		}
	}

	public Tester() throws Exception
	{
		// A failure thrown here aborts the constructor before the instance is created or any query
		// runs.
		abox.setDataSourceManager(new MySqlDataSourceManager(DomainFactory.getFactory(), "com.mysql.jdbc.Driver",
				"jdbc:mysql://localhost/","library","quonto", "quonto", false));

        mastroinstance = new MastroInstance("library");

		/**
		 * Prima Query
		 */
		query1();
		/**
		 * Seconda Query
		 */
		query2();
	    /**
		 * Terza Query
	     */
		query3();
		/**
		 * Quarta Query
		 */
		query4();
		// Reached only if query1 and query2 throw nothing, since query3 and query4 catch their own
		// errors.
		System.out.println("Test Terminato");

	}

    public void query4 ()
    {
    	IEvaluationResult eva= null ;
    	// One try covers all four lookups, so a failure in any of them skips the ones after it.
    	try
		{
		System.out.println("\n**A4 Children; A4 Descendants; -existinv R1 Parents; -exist R1 Ancestors**");

		System.out.println("A4 Children:");
		// Each result row carries a single value, read from column 1; columns start at 1.
		eva =mastroinstance.children("Concept", domfac.getValueConstant("User"));
		while (eva.nextRow())
		{
				Constant con = eva.getConstantFromColumn(1);
				System.out.println(con);
		}

		System.out.println("A4 Descendants:");
		eva =mastroinstance.descendants("Concept", domfac.getValueConstant("User"));
		while (eva.nextRow())
		{
				Constant con = eva.getConstantFromColumn(1);
				System.out.println(con);
		}


		System.out.println("-exist R1 Parents:");
		// Parents and ancestors are asked of a different concept than children and descendants
		// above.
		eva =mastroinstance.parents("Concept", domfac.getValueConstant("ExsternalUser"));
		while (eva.nextRow())
		{
				Constant con = eva.getConstantFromColumn(1);
				System.out.println(con);
		}

		System.out.println("-exist R1 Ancestors:");
		eva =mastroinstance.ancestors("Concept", domfac.getValueConstant("ExsternalUser"));
		while (eva.nextRow())
		{
				Constant con = eva.getConstantFromColumn(1);
				System.out.println(con);
		}


		}
		catch (Exception e)
		{
		e.printStackTrace();
		}

	}

    public void query3 ()
    {
	    	// Both checks share one try, so if the first throws, the second line is never printed.
	    	try
			{
	    		   // Going by the printed label, the second term is the one tested for inclusion
	    		   // in the third.
	    		   System.out.println("\n**-existinv R3 subsumes A4; A1 subsumes A2**" +"\n-existinv R3 subsumes A4: "+mastroinstance.includedIn("Concept", domfac.getValueConstant("A4"),domfac.getValueConstant("-existinv R3")));
	    		   System.out.println("A1 subsumes A4: "+mastroinstance.includedIn("Concept", domfac.getValueConstant("A2"),domfac.getValueConstant("A1")));

			}
			catch (Exception e)
			{
			e.printStackTrace();
			}

	}


    public void query2() throws Exception
    {
    	// Neither call is guarded, so an exception propagates through the constructor to main and
    	// skips query3 and query4.
    	System.out.println("\n**All Concept and All Role**"+"\n"+mastroinstance.getAllConceptNames());
    	System.out.println(mastroinstance.getAllRoleNames());
    }

    public void query1() throws UnrecognizedTypeException, OntologyAlphabetException
    {
		// The five atoms join through shared variables: v links this atom to RightConcept, y links
		// FuncWhoistheRole to ExistWhoistheRole, z links ExistWhoistheRole to LeftConcept, and w
		// links LeftConcept to RightConcept.
		UnaryAtom conc=domfac.getUnaryAtom(domfac.getAtomicConcept("AtomicConcept"), domfac.getVariable("v"));
		BinaryAtom role1=domfac.getBinaryAtom(domfac.getAtomicRole("FuncWhoistheRole"), domfac.getVariable("x"), domfac.getVariable("y"));
		BinaryAtom role2=domfac.getBinaryAtom(domfac.getAtomicRole("ExistWhoistheRole"), domfac.getVariable("z"), domfac.getVariable("y"));
		BinaryAtom role4=domfac.getBinaryAtom(domfac.getAtomicRole("LeftConcept"), domfac.getVariable("z"), domfac.getVariable("w"));
		BinaryAtom role3=domfac.getBinaryAtom(domfac.getAtomicRole("RightConcept"), domfac.getVariable("v"), domfac.getVariable("w"));
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		cq.addConjunctedQueryAtom(conc);
		cq.addConjunctedQueryAtom(role1);
		cq.addConjunctedQueryAtom(role2);
		cq.addConjunctedQueryAtom(role3);
		cq.addConjunctedQueryAtom(role4);
		// Only x is in the head, so each answer row has one column, bound to the first argument of
		// FuncWhoistheRole.
		cq.addHeadTerm(new Variable(domfac, "x"));
    	// The union holds this single conjunctive query.
    	ucq.addNecessaryQuery(cq);
		 IEvaluationResult eva= null ;
		try
		{
			// Sent to the meta level, not to execDataLevelQuery. The header below is printed only
			// after evaluation succeeds, because it includes the computed expansion.
			eva = mastroinstance.execMetaLevelQuery(ucq);
			System.out.println("\n**Le funzioni F con un ruolo R tale che -exist R \u00cb incluso in un Atomic Concept**\n"+cq+"\n"+"Expansion: "+eva.getExpansion().getConjunctiveQueries());
			while (eva.nextRow())
			{
					Constant con = eva.getConstantFromColumn(1);
					System.out.println(con);
			}
		}
		catch (Exception e)
				{
				e.printStackTrace();
				}


    }
}
