/*
 * Presents several already evaluated results as one cursor that can move forwards and backwards,
 * and retypes each constant with the head types of the result being read. The constructor copies
 * the results into a list and merges their expansions into one union. It also caches the row count
 * and emptiness, and selects the first result whose expansion has queries. nextRow and previousRow
 * drain the current result, then move the shared list iterator to the neighbouring result and
 * refresh the head types that getConstantFromColumn uses. Position checks consult either the
 * starting result or the final one.
 */
package it.uniroma1.dis.quonto.core.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Evaluation result that chains several evaluation results and returns constants typed
 * according to the head types of the currently iterated UCQ.
 */
		public class JdbcDirectMappedTypedEvaluationResult implements IEvaluationResult {

			private IUnionOfConjunctiveQueries expansion;
			private IDomainFactory domainFactory;
			private IEvaluationResult currentResultSet;
			private ListIterator<IEvaluationResult> iteratorOfResultSets;
			/**
			 * Head types of the first conjunctive query of the current result, indexed by column
			 * number minus one.
			 */
			private String[] typeDetailsOfCurrentIteratedUcq;
			private List<IEvaluationResult> typeSplittedEvaluatedUcq;
			private int rowCount;
			/**
			 * Cache flag for isEmpty, set during construction, so later calls return the stored
			 * answer without asking the wrapped results again.
			 */
			private boolean isEmptyComputed;
			private boolean isEmpty;
			private IOntology ontology;

			/**
			 * Cleared whenever switchUcq or switchBackUcq selects a result set after the one
			 * selected in the constructor.
			 */
			private boolean isFirstResultSet = true;


			public JdbcDirectMappedTypedEvaluationResult(Set<IEvaluationResult> setOfSplittedEvaluationResult,
					IDomainFactory domainFactory,
					IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {

				this.ontology = ontology;

				// The list follows the set's iteration order, and rows are returned in that order.
				typeSplittedEvaluatedUcq = new LinkedList<IEvaluationResult>();

				for (IEvaluationResult res : setOfSplittedEvaluationResult)
					typeSplittedEvaluatedUcq.add(res);

				IUnionOfConjunctiveQueries totalUcq;

				totalUcq = domainFactory.getNewUnionOfConjunctiveQueries();

				//Preconditions

				iteratorOfResultSets = typeSplittedEvaluatedUcq.listIterator();

				if (!iteratorOfResultSets.hasNext())

					throw new QuontoPreconditionException("No Evaluation Results in this evaluation!");

				//Constructing the UCQ expansion field of this evaluation result.

				for (IEvaluationResult res : typeSplittedEvaluatedUcq) {

						totalUcq.addQueries(res.getExpansion().getConjunctiveQueries());
				}

				expansion = totalUcq;

				this.domainFactory = domainFactory;


				// Example: two scrollable results with 3 and 5 rows give 8; if either result is
				// not scrollable the count is -1.
				rowCount = computeRowCount();

				switchUcq();
				// switchUcq has just cleared the flag, so it is restored here: the result now
				// selected is the starting one, and isBeforeFirst and isFirst must still delegate
				// to it.
				isFirstResultSet = true;

				isEmpty();

			}



			/**
			 * Sums the wrapped row counts only when every result is scrollable. Otherwise it
			 * returns -1, and also when checking scrollability throws SQLException, after printing
			 * the stack trace.
			 */
			private int computeRowCount() {

				try {

					if (isScrollable()) { //All the resultSets must be scrollable!

						int count = 0;

						for (IEvaluationResult res : typeSplittedEvaluatedUcq)

								count += res.getRowsCount();


						return count;
					}

					else

						return -1;
				}

				catch (SQLException e) {

					e.printStackTrace();
				}

				return -1;

				}



				@Override
				public IUnionOfConjunctiveQueries getExpansion() {

					return expansion;
				}



				/**
				 * Advances to the next result whose expansion has queries, recursing past empty
				 * ones, and returns false when the list runs out. The first conjunctive query's
				 * head types are applied to every row of that result. Because ListIterator.next
				 * after previous returns the same element, the first forward switch after moving
				 * backwards reselects the current result.
				 */
				private boolean switchUcq() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

					if (iteratorOfResultSets.hasNext()) {

						currentResultSet = iteratorOfResultSets.next();

						IUnionOfConjunctiveQueries currentExpandedUcq = currentResultSet.getExpansion();

						if (!currentExpandedUcq.getConjunctiveQueries().isEmpty()) {

							typeDetailsOfCurrentIteratedUcq = currentExpandedUcq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);
							isFirstResultSet = false;

							return true;
						}
						else

							return switchUcq(); // skip result sets with an empty expansion

					}

					return false;

				}

				/**
				 * Mirrors switchUcq backwards. After a forward move, ListIterator.previous first
				 * returns the element already selected, so only a second backward switch reaches
				 * the earlier result.
				 */
				private boolean switchBackUcq() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

					if (iteratorOfResultSets.hasPrevious()) {

						currentResultSet = iteratorOfResultSets.previous();

						IUnionOfConjunctiveQueries currentExpandedUcq = currentResultSet.getExpansion();

						if (!currentExpandedUcq.getConjunctiveQueries().isEmpty()) {

							typeDetailsOfCurrentIteratedUcq = currentExpandedUcq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);
							isFirstResultSet = false;

							return true;
						}
						else

							return switchBackUcq(); // skip result sets with an empty expansion

					}

					return false;

				}


				private boolean computePrevious() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {

					if (currentResultSet.previousRow())

						return true;

					else {

						boolean anotherResSetExist = switchBackUcq();

						if (anotherResSetExist)

							return computePrevious();

						else

							return false;

					}

				}


				/**
				 * Example: results A with 2 rows, B with none and C with 1 yield A1 and A2. When A
				 * is exhausted, the switch to B finds no row, and the switch to C yields C1. The
				 * next call returns false.
				 */
				private boolean computeNext() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {

					if (currentResultSet.nextRow())

						return true;

					else {

						boolean anotherResSetExist = switchUcq();

						if (anotherResSetExist)

							return computeNext();

						else

							return false;

					}
				}




				@Override
				public Constant getConstantFromColumn(int i) throws UnrecognizedTypeException {

						Constant previousConstant = currentResultSet.getConstantFromColumn(i);

						String constantValue = previousConstant.getName();

						// Example: column 1 uses typeDetailsOfCurrentIteratedUcq[0]; only the
						// underlying constant's name is kept, and a new constant of that type is
						// built from it.
						return domainFactory.getConstant(constantValue, typeDetailsOfCurrentIteratedUcq[i-1]); // We start from 1!
					}

				@Override
				public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {

					return computeNext();
				}

				@Override
				public boolean isEmpty() throws SQLException, OntologyAlphabetException {

					if (isEmptyComputed)

						return isEmpty;

					else {

					isEmpty = true;

					for (IEvaluationResult evRes : typeSplittedEvaluatedUcq)

						isEmpty = isEmpty && evRes.isEmpty();

					isEmptyComputed = true;

					}

					return isEmpty;

				}


				@Override
				public void close() {

						for (IEvaluationResult rs: typeSplittedEvaluatedUcq) {

								rs.close();
						}
				}


				@Override
				public int getColumnCount() {

					// -1 when no expansion exists, 0 when the union holds no queries, otherwise
					// the width of the union's head.
					if (expansion != null)

						if (!expansion.getConjunctiveQueries().isEmpty())

							return expansion.getHead().size();

						else

							return 0;

					else

						return -1;
				}


				@Override
				public boolean isAfterLast() throws SQLException {

					// While later results remain in the list the answer is false, even if those
					// results have no rows; only the final result is asked.
					if (iteratorOfResultSets.hasNext())

						return false;

					else

						return currentResultSet.isAfterLast();
				}


				@Override
				public boolean isBeforeFirst() throws SQLException {

					// Only the starting result can hold the overall first position; after any
					// switch away from it the answer is false.
					if (isFirstResultSet)

						return currentResultSet.isBeforeFirst();

					else

						return false;

					}


				@Override
				public boolean isFirst() throws SQLException {

					if (isFirstResultSet)

						return currentResultSet.isFirst();

					else

						return false;
					}



				@Override
				public boolean isLast() throws SQLException {

					if (iteratorOfResultSets.hasNext())

						return false;

					else

						return currentResultSet.isLast();
					}



				@Override
				public List<String> getHeadSignature() {

					return null;
				}



				@Override
				public int getRowsCount() {

					return rowCount;
				}



				@Override
				public boolean previousRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {


					return computePrevious();
				}



				@Override
				public boolean isScrollable() throws SQLException {

					boolean scrollable = true;

					for (IEvaluationResult res : typeSplittedEvaluatedUcq)

						scrollable = scrollable && res.isScrollable();


					return scrollable;
				}



				/**
				 * Sum of the times of the wrapped results; -1 (not measured) if any of them has none.
				 */
				@Override
				public long getSQLEvaluationTime() {

					long time = 0;

					for (IEvaluationResult res : typeSplittedEvaluatedUcq) {
						// Example: times 10 and 25 give 35; 10 and -1 give -1 at once, and the
						// remaining results are not checked.
						if (res.getSQLEvaluationTime() < 0)
							return -1;
						time += res.getSQLEvaluationTime();
					}

					return time;
				}

			}
