/*
 * Builds the depth map that MetaQueryPlan takes, with one single-triple subgraph per depth, and
 * checks the plan's maximum depth and the head variables it gives depth 0.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;
import org.junit.Test;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.Expr;

public class MetaQueryPlanTest {

	@Test
	public void mergedDepthsKeepTheHeadVariablesOfBoth() {
		Var x = Var.alloc("x"), y = Var.alloc("y");
		Triple first = new Triple(x, Node.createURI("http://e.org/p"), Var.alloc("c"));
		Triple last = new Triple(y, Node.createURI("http://e.org/q"), Var.alloc("z"));
		// No edge is ever added between the two vertices, so neither triple depends on the other.
		DefaultDirectedGraph<Triple, DefaultEdge> graph = new DefaultDirectedGraph<Triple, DefaultEdge>(DefaultEdge.class);
		graph.addVertex(first);
		graph.addVertex(last);
		Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> depths = new HashMap<DirectedSubgraph<Triple, DefaultEdge>, Integer>();
		// A null edge set makes JGraphT take the edges induced by the vertex set; with one vertex
		// and no edges, each subgraph holds a single triple.
		depths.put(new DirectedSubgraph<Triple, DefaultEdge>(graph, Collections.singleton(first), null), 0);
		depths.put(new DirectedSubgraph<Triple, DefaultEdge>(graph, Collections.singleton(last), null), 1);

		// the last depth does not depend on the first, so the two are merged into depth 0
		MetaQueryPlan plan = new MetaQueryPlan(depths, new LinkedList<Var>(Arrays.asList(x, y)), null, new LinkedList<Expr>());
		assertEquals(0, plan.getMaxDepth());
		assertEquals(Arrays.asList(x, y), plan.getActualHeadAtDepth(0));
	}
}
