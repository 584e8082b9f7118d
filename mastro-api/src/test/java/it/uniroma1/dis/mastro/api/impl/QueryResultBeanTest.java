/*
 * Builds a one-query union whose head is the single variable x, wraps it in a QueryResultBean with
 * no result, and checks column name lookup once original names are set.
 */
package it.uniroma1.dis.mastro.api.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

public class QueryResultBeanTest {

	@Test
	public void columnZeroFallsBackWhenOriginalNamesAreSet() {
		DomainFactory df = DomainFactory.getFactory();
		IConjunctiveQuery q = df.getConjunctiveQuery();
		q.addHeadTerm(df.getVariable("x"));
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(q);
		QueryResultBean bean = new QueryResultBean(ucq, null);
		// One name for the one head variable.
		bean.setOriginalColumnNames(new String[] { "person" });

		assertEquals("person", bean.getColumnName(1));
		// columns are numbered from 1: there is no column 0
		assertEquals("???", bean.getColumnName(0));
	}
}
