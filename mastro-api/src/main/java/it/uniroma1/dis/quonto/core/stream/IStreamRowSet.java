/*
 * Serializable paged result table: evaluations are added one by one and read back as string pages
 * with column names.
 */
package it.uniroma1.dis.quonto.core.stream;

import it.uniroma1.dis.quonto.core.IEvaluationResult;

import java.io.Serializable;

public interface IStreamRowSet extends Serializable {
		
		public int getPageSize();
		public int getRowSize();
		public int getCurrentPagesCount();
		public int getCurrentRowsCount();
		public void add(IEvaluationResult evaluation);
		public String[] getColumnNames();
		public String[][] getPage(int index);
}
