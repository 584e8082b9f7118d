/*
 * Builds a directly evaluable query plan from the triple block and the filter of a parsed SPARQL
 * query with head x. It then reparses the plan's generated query to check that a string literal
 * containing an apostrophe comes out unchanged.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

public class MetaQueryPlanForDirectlyEvaluableQueriesTest {

	@Test
	public void aFilterOnANameWithAnApostropheGivesTheSameQuery() {
		Query query = QueryFactory.create("SELECT ?x WHERE { ?x <http://e.org/surname> ?n FILTER(?n = \"O'Brien\") }", Syntax.syntaxSPARQL);
		ElementGroup body = (ElementGroup) query.getQueryPattern();
		MetaQueryPlanForDirectlyEvaluableQueries plan = new MetaQueryPlanForDirectlyEvaluableQueries(
				(ElementTriplesBlock) body.getElements().get(0), (ElementFilter) body.getElements().get(1),
				Collections.singletonList(Var.alloc("x")));
		// Jena's parser throws on invalid syntax, so this line also checks that the generated code
		// is valid SPARQL.
		String code = QueryFactory.create(plan.getCodeOfTheLonelyQuery(), Syntax.syntaxSPARQL).toString();
		assertTrue(code, code.contains("\"O'Brien\""));
	}
}
