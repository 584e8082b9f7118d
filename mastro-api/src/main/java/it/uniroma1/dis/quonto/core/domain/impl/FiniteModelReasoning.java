package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IFiniteModelReasoning;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedMultigraph;
import org.jgrapht.graph.DirectedSubgraph;

/**
 * Computes the finite-model closure of a TBox. Roles become graph nodes. Functionality assertions
 * become red edges and positive inclusions between existential roles become black edges. Every
 * assertion on an edge inside a strongly connected component is inverted, and the inverted forms
 * not already known are added to a copy of T.
 */
public class FiniteModelReasoning implements IFiniteModelReasoning
{
	private static final boolean DEBUG = false;
	private static final boolean PRINTSTATUS = false;
	private static final boolean TIMETEST = false;

	@Override
	public ITBox calcFinClosure(ITBox T) throws OntologyAlphabetException, UnsupportedLanguageException
	{
		FiniteModelReasoning fmr = new FiniteModelReasoning();
		FiniteModelReasoning fmr2 = new FiniteModelReasoning();
		DomainFactory df = new DomainFactory();
		Collection originalAssertions = T.getAssertions();
		DirectedMultigraph<FICGraphNode, DefaultEdge> G = new DirectedMultigraph<FICGraphNode, DefaultEdge>(DefaultEdge.class);
		TBoxGraphDeductiveClosure GDC = new TBoxGraphDeductiveClosure();
		OntologyAlphabet alphabet = null;
		try
		{
			// A TBox with no alphabet fails here with a NullPointerException, which is passed on to
			// the caller.
			alphabet = T.getAlphabet();
		}
		catch (NullPointerException e)
		{
			System.out.println("The TBox aphabet has not been set! Operation aborted.");
			e.printStackTrace();
			throw e;
		}
		ITBox positiveT = new TBox(df, alphabet);
		positiveT.setDLLiteContext(new Fragments_DLLiteAContext(positiveT));
		// Negative inclusions are left out so the totally positive closure below can be applied.
		// All other assertion kinds are kept.
		Iterator posIt = originalAssertions.iterator();
		while (posIt.hasNext())
		{
			ITBoxAssertion assertion = (ITBoxAssertion) posIt.next();
			if (assertion instanceof InclusionAssertion)
			{
				InclusionAssertion incl = (InclusionAssertion) assertion;
				if (incl.isNegativeInclusion())
				{
					continue;
				}
			}
			positiveT.addAssertion(assertion);
		}
		ITBox completeT;
		try
		{
			completeT = GDC.deductivelyCloseTotallyPositiveTBox(positiveT);
		}
		catch (UnrecognizedTypeException | InclusionAssertionException e)
		{
			System.out.println("An Unrecognized Type Exception has been thrown! Operation aborted.");
			e.printStackTrace();
			return null;
		}
		catch (QuontoPreconditionException qpe)
		{
			System.out.println("A QuOnto Precondition Exception has been thrown!");
			System.out.println("Empty Value Domains have been detected!");
			System.out.println("Finite Closure computation will employ the full deductive closure");
			Collection<IInclusionAssertion> impliedIAs = null;
			try
			{
				completeT = T.copy();
				impliedIAs = GDC.computeDeductiveClosure(completeT);
			}
			catch (UnrecognizedTypeException | InclusionAssertionException e)
			{
				System.out.println("An Unrecognized Type Exception has been thrown! Operation aborted.");
				e.printStackTrace();
				return null;
			}
			Iterator<IInclusionAssertion> impliedIt = impliedIAs.iterator();
			while (impliedIt.hasNext())
			{
				IInclusionAssertion assertion = impliedIt.next();
				// Totally negated inclusions are skipped, so the fallback closure stays limited to
				// inclusions the graph can use, as the positive path is.
				if (assertion instanceof TotalNegatedInclusionAssertion)
				{
					continue;
				}
				// Only inclusions not already stated in T are appended.
				if (!T.getAssertions().contains(assertion))
				{
					completeT.addAssertion((InclusionAssertion) assertion);
				}
			}
		}

		// Begin creating FIC graph:
		// First, skim all axioms of interest:
		ITBox reducedT = fmr.skimming(completeT, df);

		// Iterate all assertions in reducedT and add nodes&edges to G:
		Collection allAssertions = reducedT.getAssertions();
		Iterator assertionIt = allAssertions.iterator();
		while (assertionIt.hasNext())
		{
			ITBoxAssertion assertion = (ITBoxAssertion) assertionIt.next();
			if (assertion instanceof FunctionalityAssertion)
			{
				// Found a functionality assertion!
				// Scan subgraph until source role is found (and possibly added)...
				FunctionalityAssertion fa = (FunctionalityAssertion) assertion;
				IFunctionable arg = fa.getFuncArgument();
				// arg is surely a BasicRole (see skimming())
				BasicRole roleArg = (BasicRole) arg;
				// A red edge runs from R to inv(R), so (funct R) lies on a cycle only when some
				// path leads back from inv(R) to R.
				FICGraphNode source = fmr.findOrCreateNode(roleArg, G);
				FICGraphNode dest = fmr.findOrCreateNode(roleArg.getInverted(), G);
				// Add edge and labeled it with fa to source...
				FICRedEdge red = new FICRedEdge();
				red.setContents(fa);
				G.addEdge(source, dest, red);
			}
			else if (assertion instanceof InclusionAssertion)
			{
				InclusionAssertion ia = (InclusionAssertion) assertion;
				// Already checked to be not negative!
				// leftMember & rightMember have been checked to be ExistentialRoles!
				// (see skimming())
				ExistentialRole leftMember = (ExistentialRole) ia.getIncluded();
				ExistentialRole rightMember = (ExistentialRole) ia.getIncluding();
				// A black edge points against the inclusion. For (exists R1 [=] exists R2) it runs
				// from R2 to R1.
				FICGraphNode source = fmr.findOrCreateNode(rightMember.getBasicRole(), G);
				FICGraphNode dest = fmr.findOrCreateNode(leftMember.getBasicRole(), G);
				FICBlackEdge black = new FICBlackEdge();
				black.setContents(ia);
				G.addEdge(source, dest, black);
			}
		}

		// Graph G has been constructed

		// Start working on G (with all associated assertions):
		// Compute strongly-connected subgraphs:
		StrongConnectivityInspector<FICGraphNode, DefaultEdge> SCI = new StrongConnectivityInspector<FICGraphNode, DefaultEdge>(G);
		// Each component subgraph holds only edges whose two ends lie in that component.
		// Assertions on edges between components are therefore never collected.
		List<DirectedSubgraph<FICGraphNode, DefaultEdge>> sccSubgraphs = SCI.stronglyConnectedSubgraphs();

		// 1. extract assertions from subgraphs
		Set<ITBoxAssertion> cycleAssertions = fmr.extractAssertionsFromSCCs(sccSubgraphs);

		// 2. apply the inference rules:
		Set<ITBoxAssertion> inferenceAssertions = fmr.applyInferenceRules(cycleAssertions, df);

		// 3. ACTUAL OUTPUT
		int newOnes = 0;
		Set<ITBoxAssertion> newSet = new HashSet<ITBoxAssertion>();
		// The result is T plus the inferred assertions that are not already in completeT. Nothing
		// is ever added to T itself.
		ITBox resultT;
		try
		{
			resultT = T.copy();
		}
		catch (UnrecognizedTypeException e)
		{
			System.out.println("An Unrecognized Type Exception has been thrown! Operation aborted.");
			e.printStackTrace();
			return null;
		}
		Iterator<ITBoxAssertion> inferenceIt = inferenceAssertions.iterator();
		while (inferenceIt.hasNext())
		{
			ITBoxAssertion tboxAssertion = inferenceIt.next();
			if (!completeT.getAssertions().contains(tboxAssertion))
			{
				newOnes++;
				newSet.add(tboxAssertion);
				resultT.addAssertion(tboxAssertion);
			}
		}
		return resultT;
	}

	/**
	 * "Skims" an input TBox and returns a reduced TBox containing only:<br>
	 * - the functionality assertions whose argument is a BasicRole;<br>
	 * - the positive inclusion assertions of type 0 between two different ExistentialRoles.
	 * 
	 * @return reducedT
	 */
	private static ITBox skimming(ITBox completeT, DomainFactory df)
			throws OntologyAlphabetException, UnsupportedLanguageException
	{
		// The reduced TBox is built only to feed the graph and is never returned to the caller of
		// calcFinClosure.
		ITBox reducedT = new TBox(df);
		reducedT.setDLLiteContext(new Fragments_DLLiteAContext(reducedT));
		
		// IMPLEMENTATION---------------------->
		// 1. All functionality assertions of the form (funct R) where R is a
		// BasicRole must be included.
		FunctionalityAssertion[] allFAs = completeT.getFunctionalityAssertions();
		for (int i = 0; i < allFAs.length; i++)
		{
			if (allFAs[i].getFuncArgument() instanceof BasicRole)
			{
				reducedT.addAssertion(allFAs[i]);
			}
		}

		// 2. All inclusion assertions of the form (&exist;R1 [=] &exist;R2)
		// must be included.
		// We thus add all inclusion assertions where:
		// a. Both the First Member (FM) and the Second Member (SM) are
		// ExistentialRoles
		// b. The type is 0
		// c. The expression is not "negative" i.e. (= -> !=)
		// d. FM and SM differ

		Collection<IInclusionAssertion> allIAs = completeT.getInclusionAssertions();
		Iterator<IInclusionAssertion> iaIt = allIAs.iterator();
		while (iaIt.hasNext())
		{
			InclusionAssertion ia = (InclusionAssertion) iaIt.next();
			if (ia.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION)
			{
				if ((ia.getIncluded() instanceof ExistentialRole) && (ia.getIncluding() instanceof ExistentialRole))
				{
					if (!ia.isNegativeInclusion())
					{
						// A self-inclusion only yields itself when swapped in applyInferenceRules,
						// so it is excluded.
						if (!ia.getIncluded().equals(ia.getIncluding()))
						{
							// All conditions have been met...
							// Add!
							reducedT.addAssertion(ia);
						}
					}
				}
			}
		}
		// IMPLEMENTATION END---------<

		return reducedT;
	}

	/**
	 * Collects the assertion carried by every edge inside the strongly connected components. The
	 * result is a set, so an assertion carried by several edges appears once.
	 */
	private static Set<ITBoxAssertion> extractAssertionsFromSCCs(
			List<DirectedSubgraph<FICGraphNode, DefaultEdge>> sccSubgraphs)
	{
		Set<ITBoxAssertion> result = new HashSet<ITBoxAssertion>();
		// 1. Iterate the sccSubgraphs list: for each of its objects G...
		Iterator<DirectedSubgraph<FICGraphNode, DefaultEdge>> subGraphIt = sccSubgraphs.iterator();
		while (subGraphIt.hasNext())
		{
			DirectedSubgraph<FICGraphNode, DefaultEdge> subG = subGraphIt.next();
			// 2. Obtain the set of edges E from G...
			Set<DefaultEdge> subgraphEdges = subG.edgeSet();
			// 3. Obtain the set of assertions included in E by iterating
			// the latter...
			Iterator<DefaultEdge> edgeIt = subgraphEdges.iterator();
			while (edgeIt.hasNext())
			{
				DefaultEdge edge = edgeIt.next();
				// Check whether we're dealing with a RedEdge or a BlackEdge and
				// take action in consequence:
				ITBoxAssertion assertion = null;
				// G only ever receives red or black edges, so one of these branches always sets
				// the assertion.
				if (edge instanceof FICRedEdge)
				{
					// Cast edge to FICRedEdge, so we can access its
					// "contents"...
					FICRedEdge redEdge = (FICRedEdge) edge;
					assertion = redEdge.getContents();
				}
				else if (edge instanceof FICBlackEdge)
				{
					// Cast edge to FICBlackEdge, so we can access its "contents"
					// :-)
					FICBlackEdge blackEdge = (FICBlackEdge) edge;
					assertion = blackEdge.getContents();
				}
				// And add the assertion to the assertions set...
				result.add(assertion);
			}
		}
		return result;
	}

	/**
	 * Turns every cycle assertion into its inverse: (funct R) becomes (funct inv(R)), and an
	 * inclusion becomes the same inclusion with its members swapped.
	 */
	private static Set<ITBoxAssertion> applyInferenceRules(Set<ITBoxAssertion> assertions, DomainFactory df)
	{
		Set<ITBoxAssertion> result = new HashSet<ITBoxAssertion>();
		// Only functionality assertions on roles and inclusion assertions
		// between existential roles are expected here (see skimming()).
		// So, for each assertion a in assertions...
		Iterator<ITBoxAssertion> assertionIt = assertions.iterator();
		while (assertionIt.hasNext())
		{
			ITBoxAssertion assertion = assertionIt.next();
			if (assertion instanceof FunctionalityAssertion)
			{
				FunctionalityAssertion fa = (FunctionalityAssertion) assertion;
				// The cast holds because skimming() keeps only functionality assertions whose
				// argument is a BasicRole.
				IBasicRole faArg = (IBasicRole) fa.getFuncArgument();
				FunctionalityAssertion newFA = new FunctionalityAssertion(df, faArg.getInverted());
				result.add(newFA);
				// This covers the rule:
				// (funct R) gives (funct inv(R))
			}
			else if (assertion instanceof InclusionAssertion)
			{
				InclusionAssertion ia = (InclusionAssertion) assertion;
				// The following cast shouldn't be a problem
				IIncluded left = (IIncluded) ia.getIncluding(); // Swap!
				IIncluding right = (IIncluding) ia.getIncluded(); // SWAP!
				InclusionAssertion newIA;
				try
				{
					// Yes, we swapped the arguments, to create a symmetric IA
					newIA = new InclusionAssertion(df, left, right);
				}
				catch (InclusionAssertionException e)
				{
					// This should theoretically never occur!
					// Remember that ia can be assumed to have not-null first
					// and/or second elements!
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}
				result.add(newIA);

				// This covers the rule:
				// (I1 [=] I2) gives (I2 [=] I1)
			}
		}
		result.size();
		return result;
	}

	/**
	 * Prints the vertices with their degrees, then the edges numbered by colour, to standard
	 * output.
	 */
	private static void printGraphInfo(DirectedMultigraph<FICGraphNode, DefaultEdge> G)
	{
		// First, get a list of all edges of G:
		Set<DefaultEdge> allEdges = G.edgeSet();

		// Print number of edges:
		Set<FICGraphNode> allVertexes = G.vertexSet();
		System.out.println("***");
		System.out.println("Examining Graph G...");
		System.out.println();
		System.out.println("G contains " + allEdges.size() + " edges.");
		System.out.println("G contains " + allVertexes.size() + " vertexes.");
		// List the vertexes...
		System.out.println("Vertex List:");
		Iterator<FICGraphNode> vertexIt = allVertexes.iterator();
		int i = 1;
		while (vertexIt.hasNext())
		{
			FICGraphNode n = vertexIt.next();
			System.out.println("Vertex #" + i + ": " + n.getNodeBasicRole().toString());
			int in = G.inDegreeOf(n);
			int out = G.outDegreeOf(n);
			System.out.println("Vertex has " + in + " edges in and " + out + " out.");
			i++;
		}
		System.out.println("End of Vertex List.");
		System.out.println();

		// List the edges...
		System.out.println("Edge List:");
		Iterator<DefaultEdge> edgeIt = allEdges.iterator();
		int j = 1;
		while (edgeIt.hasNext())
		{
			DefaultEdge e = edgeIt.next();
			if (e instanceof FICRedEdge)
			{
				FICRedEdge r = (FICRedEdge) e;
				System.out.println("Red Edge #" + j + ": " + r.getContents().toString());
				j++;
			}
			else if (e instanceof FICBlackEdge)
			{
				FICBlackEdge b = (FICBlackEdge) e;
				System.out.println("Black Edge #" + j + ": " + b.getContents().toString());
				j++;
			}
			else
			{
				System.out.println("ERROR! Edge neither red nor black found!!!");
			}
		}
		System.out.println("End of Edge List.");
		System.out.println("\n***");
	}

	/**
	 * Fetches (or creates) the FICGraphNode relative to the specified BasicRole br in the graph G specified as an input
	 * parameter.
	 */
	private static FICGraphNode findOrCreateNode(IBasicRole br, DirectedMultigraph<FICGraphNode, DefaultEdge> G)
	{
		Set<FICGraphNode> allNodes = G.vertexSet();
		FICGraphNode found = null;

		Iterator<FICGraphNode> nodeIt = allNodes.iterator();

		while (nodeIt.hasNext())
		{
			FICGraphNode current = nodeIt.next();
			if (current.getNodeBasicRole().equals(br))
			{
				// Suitable FICGraphNode exists!
				found = current;
				break;
			}
		}
		// Exit: was node found?
		if (found == null)
		{
			FICGraphNode newNode = new FICGraphNode(br);
			found = newNode;
			G.addVertex(newNode);
		}

		return found;
	}

	/**
	 * A value of -1 means the timer is not running. stopTimer() puts it back to -1.
	 */
	private long startingTimeMillis = -1;

	public void startTimer()
	{
		if (startingTimeMillis != -1)
		{
			System.out.println("Warning! Timer was started and not stopped!\nOverwriting starting time.");
		}
		startingTimeMillis = System.currentTimeMillis();
		System.out.println("*** Timer started... ***");
	}

	public void stopTimer()
	{
		if (startingTimeMillis == -1)
		{
			System.out.println("Warning! Timer was never started!" + "Aborting method call to stopTimer().");
			return;
		}
		long stopTime = System.currentTimeMillis();
		System.out.println("*** Timer stopped. ***");

		long timePassed = stopTime - startingTimeMillis;
		startingTimeMillis = -1;
		System.out.print("Total time taken: ");
		System.out.println(millisToString(timePassed));
	}

	/**
	 * Example: 3725500 ms gives hr = 1, min = 62 - 60 = 2 and secs = 3725.5 - 120 - 3600 = 5.5,
	 * with a total of 3725.5 seconds.
	 */
	private static String millisToString(long millis)
	{
		float f = (float) millis; // Converted to useful float

		int hr = (int) (millis / 3600000); // Hours!
		int min = (int) (millis / 60000) - hr * 60; // Minutes!
		float secs = f / 1000 - min * 60 - hr * 3600;
		float sec = f / 1000;
		String result = hr + " hr - " + min + " min - " + secs + " sec (total = " + sec + " seconds)";

		return result;

	}

	/**
	 * A graph vertex wrapping one basic role. Two nodes are equal when their roles are equal.
	 */
	public static class FICGraphNode
	{
		IBasicRole bRole;

		public FICGraphNode(IBasicRole br)
		{
			this.bRole = br;
		}

		public IBasicRole getNodeBasicRole()
		{
			return bRole;
		}

		@Override
		public boolean equals(Object o)
		{
			boolean result = false;

			if (o instanceof FICGraphNode)
			{
				FICGraphNode fgn = (FICGraphNode) o;
				if (fgn.getNodeBasicRole().equals(this.bRole))
				{
					result = true;
				}

			}

			return result;
		}
	}

	public static class FICRedEdge extends DefaultEdge
	{
		private FunctionalityAssertion contents;

		public void setContents(FunctionalityAssertion assertion)
		{
			contents = assertion;
		}

		public FunctionalityAssertion getContents()
		{
			return contents;
		}

		/**
		 * Red edges compare by their assertion. The argument's contents must already be set, or
		 * the comparison throws a NullPointerException.
		 */
		@Override
		public boolean equals(Object o)
		{
			boolean result = false;
			if (o instanceof FICRedEdge)
			{
				FICRedEdge fre = (FICRedEdge) o;
				if (fre.getContents().equals(this.contents))
				{
					result = true;
				}
			}
			return result;
		}
	}

	public static class FICBlackEdge extends DefaultEdge
	{
		private InclusionAssertion contents;

		public void setContents(InclusionAssertion assertion)
		{
			contents = assertion;
		}

		public InclusionAssertion getContents()
		{
			return contents;
		}

		/**
		 * Black edges compare by their inclusion assertion. The argument's contents must already
		 * be set, or the comparison throws a NullPointerException.
		 */
		@Override
		public boolean equals(Object o)
		{
			boolean result = false;
			if (o instanceof FICBlackEdge)
			{
				FICBlackEdge fbe = (FICBlackEdge) o;
				if (fbe.getContents().equals(this.contents))
				{
					result = true;
				}
			}
			return result;
		}
	}

}
