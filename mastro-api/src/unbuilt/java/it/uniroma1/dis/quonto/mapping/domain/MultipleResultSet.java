package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.abox.jods.unfolding.sql.QueryEvaluator;
import it.uniroma1.dis.quonto.abox.jods.unfolding.sql.SQLExceptionListener;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It represents a ResultSet for evaluation on a UCQ for the mapping module. It holds the informations and the results obtained from a query evalauation
 *
 */
public class MultipleResultSet implements IEvaluationResult, SQLExceptionListener {

	/**
	 * Common type for both entry kinds, so end and next can point to either a result set or a
	 * recorded SQLException.
	 */
	public interface Node {
		public void setNext(Node node);
	}
	
	/**
	 * Entry recording an SQLException in arrival order among the sets. Reading code that reaches
	 * it throws with its message instead of reading rows.
	 */
	private class ExceptionListNode implements Node {
		private Node prev = null;
		private Node next = null;
		private SQLException ex = null;
		public boolean clean = true;
		
		@Override
		public void setNext(Node node) {
			next = node;
		}
		
		private ExceptionListNode(Node prevNode, Node nextNode, SQLException exception, boolean clean) {
			this.prev = prevNode;
			this.next = nextNode;
			this.ex = exception;
			this.clean = clean;
		}
		
	}
	
	/**
	 * Entry holding one ResultSet. clean false means its cursor already rests on a row not yet
	 * returned, so nextRow hands that row out once before advancing.
	 */
	private class ListNode implements Node{
		private Node prev = null;
		private Node next = null;
		private ResultSet set = null;
		public boolean clean = true;
		
		private ListNode(Node prevNode, Node nextNode, ResultSet resultSet, boolean clean) {
			this.prev = prevNode;
			this.next = nextNode;
			this.set = resultSet;
			this.clean = clean;
		}

		@Override
		public void setNext(Node node) {
			next = node;
		}
	}
	
	/**
	 * Null before iteration starts. It is null again once the last set has run out after
	 * setComplete.
	 */
	private ListNode currentNode = null;
	private Node start = null;
	private Node end = null;
	private int elementCount = 0;
	private IDomainFactory domainFactory = null;
	private IUnionOfConjunctiveQueries expandedUcq = null;
	private Logger log = LoggerFactory.getLogger(MultipleResultSet.class); 
	private AbstractDataSourceManager adsm = null;
	private boolean complete = false;
	private boolean firstnext = true;
	/**
	 * One-shot latch counted down by addNewResultSet and setComplete. nextRow installs a fresh one
	 * after each wait, so the following wait blocks until the next add or completion.
	 */
	CountDownLatch nextBlockerLatch = null;
	private boolean started = false;
	private List<SQLExceptionListener> listener = null;
	private QueryEvaluator evaluator = null;
	private int c = 0;
	
	/**
	 * Class constructor, creates a MultipleResultSet
	 * 
	 * @param df
	 * @param ucq
	 * @param man
	 */
	public MultipleResultSet(IDomainFactory df, IUnionOfConjunctiveQueries ucq, AbstractDataSourceManager man) {
		this.domainFactory = df;
		this.expandedUcq = ucq;
		this.adsm = man;
		this.listener = new Vector<SQLExceptionListener>();
		nextBlockerLatch = new CountDownLatch(1);
	}
	
	
	/**
	 * Adds a new Resultset to this ResultSet
	 * 
	 * @param set
	 * @param clean false if the cursor of the set already points to a row that has not been returned yet
	 */
	public synchronized void addNewResultSet(ResultSet set, boolean clean) {
		if (start == null) {
			start = new ListNode(null, null, set, clean);
			end = (ListNode) start;
			elementCount++;
		} else {
			ListNode aux = new ListNode(end, null, set, clean);
			end.setNext(aux);
			end = aux;
			elementCount++;
		}
		// Wakes a nextRow call blocked waiting for a first or further set.
		nextBlockerLatch.countDown();
	}
	
	/**
	 * Adds a new ResultSet to this MultipleResultSet
	 * 
	 * @param set
	 */
	public synchronized void addNewResultSet(ResultSet set) {
		addNewResultSet(set, true);
	}
	
	
	/**
	 * Does nothing
	 * 
	 */
	@Override
	public void close() {
		
	}

	/**
	 * Returns the number of the columns of this set
	 * 
	 * @return int
	 */
	@Override
	public int getColumnCount() {
		// Returns -1 when no UCQ is attached and 0 when it has no conjunctive queries. Otherwise
		// it returns the width of its head.
		if (expandedUcq != null) {
			if (!expandedUcq.getConjunctiveQueries().isEmpty()) {
				return expandedUcq.getHead().size();
			} else {
				return 0;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Takes as a parameter an int representing a column and return a Constant, retrieving its value from the iterated ResultSet
	 * 
	 */
	@Override
	public Constant getConstantFromColumn(int i) throws UnrecognizedTypeException {
		// Before iteration starts, this reads from the first set. It returns null if nothing has
		// been added yet.
		if (currentNode == null) {
			if (start == null) {
				return null;
			} else {
				if (!(start instanceof ListNode)) {
					ExceptionListNode eln = (ExceptionListNode)start;
					throw new UnrecognizedTypeException("SQLException: " +eln.ex.getMessage());
				}
				currentNode = (ListNode)start;
			}
		}
		String constantvalue = null;
		try {
			// i goes straight to JDBC, so columns are 1-based.
			constantvalue = currentNode.set.getString(i);
	
		} catch (SQLException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		} 
		return domainFactory.getValueConstant(constantvalue);
	}

	/**
	 * Returns the Union of Conjunctive Query associated with this MultipleResultSet
	 * 
	 * @return IUnionOfConjunctiveQueries
	 */
	@Override
	public IUnionOfConjunctiveQueries getExpansion() {
		return expandedUcq;
	}

	/**
	 * Returns the head signature managed by the resultSet
	 * 
	 */
	@Override
	public List<String> getHeadSignature() {
		ResultSetMetaData metadata = null;
		try {
			if (start instanceof ListNode) {
				ListNode aux = ((ListNode)start);
				if (aux == null || aux.set == null) {
					return new ArrayList<String>();
				}
				metadata = aux.set.getMetaData();
				ArrayList<String> signature = new ArrayList<String>();
				// Labels come from the first set's metadata only. JDBC columns are 1-based, hence
				// i + 1. Any failure yields an empty list.
				int size = getColumnCount();
				for (int i = 0; i < size; i++) {
					signature.add(metadata.getColumnLabel(i + 1));
				}
				return signature;
			} else {
				return new ArrayList<String>();
			}
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	/**
	 * Returns the sum of the current row numbers of the held ResultSets
	 * 
	 * @return int
	 * @throws SQLException
	 */
	@Override
	public int getRowsCount() throws SQLException {
		// getRow is each cursor's current row, not its size. For example, cursors on rows 3 and 0
		// sum to 3. The first recorded SQLException met in list order is thrown instead of a
		// count.
		int count = 0;
		if (start instanceof ListNode) {
			ListNode aux = (ListNode) start;
			while (aux != null) {
				count += aux.set.getRow();
				if (aux.next instanceof ListNode) {
					aux = (ListNode) aux.next;
				} else if (aux.next instanceof ExceptionListNode){
					ExceptionListNode n = (ExceptionListNode) aux.next;
					throw n.ex;
				} else {
					aux = null;
				}
			}
			return count;
		} else if (start instanceof ExceptionListNode) {
			ExceptionListNode n = (ExceptionListNode) start;
			throw n.ex;
		} else {
			return 0;
		}
	}

	/**
	 * Checks if the iterator is after the last row of the last ResultSet
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		// Returns false before iteration starts and true once the last set has run out. Only the
		// last entry's set can report after-last, since earlier sets may still have successors.
		if (currentNode == null) {
			return started;
		}
		if (currentNode.next == null) {
			if (currentNode.set.isAfterLast()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the iteration has not started yet
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		if (currentNode == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Always returns false
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Checks if the iterator is at the first row of the connected ResultSet
	 * 
	 */
	@Override
	public boolean isFirst() throws SQLException {
		// Only the first row of the first set counts as first.
		if (currentNode == start) {
			return currentNode.set.isFirst();
		} else {
			return false;
		}
	}

	@Override
	public boolean isLast() throws SQLException {
		if (currentNode.next == null) {
			if (currentNode.set.isLast()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks if this ResultSet is scrollable, and returns false
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isScrollable() throws SQLException {
		return false;
	}

	/**
	 * Moves to the next row, passing to the next ResultSet when the current one is exhausted and waiting for
	 * further ResultSets until the set is complete. Returns false when no row is left
	 * 
	 */
	@Override
	public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// First call: block until a set is added or setComplete is called. Return false if
		// completion came with nothing added.
		if (currentNode == null) {
			if (start == null) {
				try {
					nextBlockerLatch.await();
					if (complete && start == null) {
						return false;
					}
				} catch (InterruptedException e) {
					throw new QuontoSystemErrorException(e);
				}
				// Install a fresh latch so later waits block again.
				nextBlockerLatch = new CountDownLatch(1);
			}
			// A recorded SQLException at the head of the list surfaces here as
			// UnsupportedLanguageException.
			if (!started) {
				if (!(start instanceof ListNode)) {
					ExceptionListNode n = (ExceptionListNode) start;
					throw new UnsupportedLanguageException(n.ex.getMessage());
				}
				currentNode = (ListNode)start;
				started = true;
			}
		}
		// Reached when the previous call left currentNode null after the last set ran out.
		if (currentNode == null && complete) {
			return false;
		}
		// A set added with clean false already points to an unreturned row. Return that row once
		// without moving the cursor.
		if (!currentNode.clean) {
			currentNode.clean = true;
			return true;
		}
		try {
			if (this.currentNode.set.next()) {
				return true;
			} else {
				// The current set is exhausted. Wait until a successor is appended or setComplete
				// is called.
				boolean emptyNext = false;
				synchronized(this) {
					emptyNext = currentNode.next == null;
				}
				while (emptyNext && !complete ) {

					try {
						nextBlockerLatch.await();					
					} catch (InterruptedException e) {
						throw new QuontoSystemErrorException(e);
					}

					synchronized(this) {
						if (currentNode.next == null && complete)
							return false;
						if (currentNode.next != null)
							emptyNext = false;
						else
							nextBlockerLatch = new CountDownLatch(1);
					}
					
				}
				// An exception entry as successor ends iteration by throwing with its stored
				// message.
				if (currentNode.next instanceof ListNode) {
					currentNode = (ListNode)currentNode.next;
				} else {
					if (currentNode.next instanceof ExceptionListNode) {
						ExceptionListNode n = (ExceptionListNode) currentNode.next;
						throw new UnsupportedLanguageException(n.ex.getMessage());
					} else {
						// No successor and the result is complete, so currentNode becomes null.
						// The recursive call below then returns false at the null check above.
						currentNode = (ListNode)currentNode.next;
					}
				}
				// Recurse to read from the new set. Each consecutive empty set adds one call
				// level.
				return nextRow();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new QuontoSystemErrorException("Error:", e);
		}				
	}

	/**
	 * Moves the cursor back, searching the previous ResultSets when the current one has no previous row
	 * 
	 * @return boolean
	 */
	@Override
	public boolean previousRow() throws SQLException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// Returns false before iteration starts. On the first entry it just delegates to that
		// set's cursor.
		if (currentNode == null) {
			return false;
		} else {
			if (currentNode == start) {
				return currentNode.set.previous();
			}
			boolean hasPrevious = false;
			if (currentNode.set.previous()) {
				hasPrevious = true;
				return true;
			} else {
				// The walk back casts every earlier entry to ListNode, so it assumes no exception
				// entry precedes the current one.
				ListNode aux = (ListNode)currentNode.prev;
				try {
					while(!hasPrevious) {
						if (aux.set.last()) {
							hasPrevious = true;
							currentNode = aux;
						} else {
							if (aux.prev != null) {
								aux = (ListNode)aux.prev;
							} else {
								return hasPrevious;
							}
						}
					}
				} catch (SQLException e) {
					throw new QuontoSystemErrorException("Error closing connection to the dbms",e);
				}
			}
			return hasPrevious;
		}
	}
	
	/**
	 * Marks that no more sets will come and wakes a waiting nextRow, so it can return false
	 * instead of blocking.
	 */
	public synchronized void setComplete() {
		this.complete = true;
		nextBlockerLatch.countDown();
	}
	
	/**
	 * Records the failure in list order, so readers meet it only after the sets added before it.
	 * It is then forwarded to every registered listener.
	 */
	@Override
	public synchronized void handleSQLException(SQLException ex) {
		if (start == null) {
			start = new ExceptionListNode(null, null, ex, true);
			end = (ExceptionListNode) start;
			elementCount++;
		} else {
			ExceptionListNode aux = new ExceptionListNode(end, null, ex, true);
			end.setNext(aux);
			end = aux;
			elementCount++;
		}
		fireSQLExceptionOccured(ex);
		
	}

	/**
	 * Registers this object with the evaluator, so its SQL failures are appended to the list as
	 * exception entries.
	 */
	public void setQueryEvaluator(QueryEvaluator queryEvaluator) {
		this.evaluator = queryEvaluator;
		queryEvaluator.addSQLExceptionListener(this);
		
	}
	
	/**
	 * Listeners are kept in a Vector, which synchronizes each add and remove.
	 */
	public void addSQLExceptionListener(SQLExceptionListener l) {
		listener.add(l);
	}
	
	public void removeSQLExceptionListener(SQLExceptionListener l) {
		listener.remove(l);
	}
	
	private void fireSQLExceptionOccured(SQLException ex) {
		Iterator<SQLExceptionListener> it1 = listener.iterator();
		while(it1.hasNext()) {
			it1.next().handleSQLException(ex);
		}
	}
}
