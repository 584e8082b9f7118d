/*
 * Gathers JDBC result sets, which may arrive one by one from a query evaluator, into a doubly
 * linked list and reads them as one forward cursor of rows. Producers append with addNewResultSet,
 * handleSQLException and setComplete, all synchronized on this object. The consumer calls nextRow,
 * which waits on a CountDownLatch until a set arrives or completion is signalled, then moves
 * through the list set by set. SQL errors become list nodes in arrival order, so the cursor raises
 * them when it reaches them. getConstantFromColumn reads the current row of the current set.
 */
package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.QueryEvaluator;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLExceptionListener;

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

public class MultipleResultSet implements IEvaluationResult, SQLExceptionListener{
	
	/**
	 * Common link type, so the list can hold result sets and exceptions in arrival order; only
	 * setNext is shared, so code must test with instanceof and cast to reach prev and next.
	 */
	public interface Node{
		public void setNext(Node n);
	}
	
	/**
	 * The node whose set the cursor reads; it stays null until nextRow or getConstantFromColumn
	 * binds it to start.
	 */
	private ListNode currentNode = null;
	
	private Node start = null;
	
	/**
	 * Tail of the list, where producers append.
	 */
	private Node end = null;
	
	private int elementCount = 0;
	
	private IDomainFactory domainFactory = null;
	
	private IUnionOfConjunctiveQueries expandedUcq = null;
	
	private Logger log = LoggerFactory.getLogger(MultipleResultSet.class);
	
	private AbstractDataSourceManager adsm = null;
	
	/**
	 * Once true and the current node has no successor, nextRow returns false instead of waiting.
	 */
	private boolean complete = false;
	
	private boolean firstnext = true;

	/**
	 * One-shot latch with a count of 1; after it is released the consumer installs a fresh one
	 * before waiting again.
	 */
	CountDownLatch nextBlockerLatch = null;
	
	/**
	 * Set when nextRow first binds the cursor to start; isAfterLast uses it.
	 */
	private boolean started = false;
	
	private List<SQLExceptionListener> listener = null;
	
	private QueryEvaluator evaluator = null;
	
	private class ListNode implements Node{
		
		private Node prev = null;
		
		private Node next = null;
		
		private ResultSet set = null;
		
		/**
		 * False means the set was already moved onto its first row before it was added, so nextRow
		 * takes that row without calling next().
		 */
		public boolean clean = true;
		
		private ListNode(Node p, Node n, ResultSet s, boolean clean){
			prev = p;
			next = n;
			set = s;
			this.clean = clean;
		}
		
		public void setNext(Node n){
			next = n;
		}
		
	}

	private class ExceptionListNode implements Node{
		
		private Node prev = null;
		
		private Node next = null;
		
		private SQLException ex = null;
		
		public boolean clean = true;
		
		private ExceptionListNode(Node p, Node n, SQLException s, boolean clean){
			prev = p;
			next = n;
			ex = s;
			this.clean = clean;
		}
		
		public void setNext(Node n){
			next = n;
		}
		
	}
	
	
	/**
	 * The latch starts at 1, so the first nextRow waits until a set is added or completion is
	 * signalled.
	 */
	public MultipleResultSet(IDomainFactory df, IUnionOfConjunctiveQueries ucq, AbstractDataSourceManager man){
		domainFactory = df;
		this.expandedUcq = ucq;	
		this.adsm = man;
		listener = new Vector<SQLExceptionListener>();
		nextBlockerLatch = new  CountDownLatch(1);
	}
	
	/**
	 * An empty list makes the node both start and end; otherwise it is linked after end, with end
	 * as its prev. The countDown wakes a consumer blocked in nextRow.
	 */
	public synchronized void addNewResultSet(ResultSet set, boolean clean){
		if(start == null){
			start = new ListNode(null, null, set, clean);
			end = (ListNode) start;
			++elementCount;
		}else{
			ListNode aux = new ListNode(end, null, set, clean);
			end.setNext(aux);
			end = aux;
			++elementCount;
		}
		nextBlockerLatch.countDown();
	}
	
	public synchronized void addNewResultSet(ResultSet set){
		addNewResultSet(set, true);
	}
	
	public void close() {
		
	}

	/**
	 * Size of the expanded query's head: 0 when it has no conjunctive queries, -1 when there is no
	 * query.
	 */
	public int getColumnCount() {
		if(expandedUcq != null){
			if(!expandedUcq.getConjunctiveQueries().isEmpty()){
				return expandedUcq.getHead().size();
			}else{
				return 0;
			}
		}else{
			return -1;
		}
	}

	/**
	 * The column index is 1-based as in JDBC. Returns null when nothing has been added yet, and
	 * raises the stored message if the first node is an exception.
	 */
	public Constant getConstantFromColumn(int i) throws UnrecognizedTypeException {		
		if(currentNode == null){
			if(start == null){
				return null;
			}else{
				if(start instanceof ListNode){
					currentNode = (ListNode) start;
				}else{
					ExceptionListNode eln = (ExceptionListNode) start;
					throw new UnrecognizedTypeException("SQLException: "+ eln.ex.getMessage());
				}
			}
		}
		String constantvalue = null;
		try {
			constantvalue = currentNode.set.getString(i);
		} catch (SQLException e) {
			throw new UnrecognizedTypeException(e.getMessage());
		}
		
		//FIXME: Here I always pick string. This is WRONG. 
		//What I have to do is to understand if a column contains a value, an URI or SO ON!
		
		return domainFactory.getValueConstant(constantvalue);
	}

	public IUnionOfConjunctiveQueries getExpansion() {
		return expandedUcq;
	}

	/**
	 * Labels come from the first set's metadata, but their count comes from the query head, e.g. a
	 * head of 2 reads labels 1 and 2. A count of -1, a first node that is an exception, or any
	 * failure gives an empty list.
	 */
	public List<String> getHeadSignature() {
		ResultSetMetaData metadata = null;
		try{
			if(start instanceof ListNode){
				ListNode aux = (ListNode) start;
				if(aux != null && aux.set != null){
					metadata = aux.set.getMetaData();
				}else{
					return new ArrayList<String>();
				}
			}else{
				return new ArrayList<String>();
			}
			
			ArrayList<String> signature = new ArrayList<String>();
			int size = this.getColumnCount();
			for(int i=0; i < size; i++){
				signature.add(metadata.getColumnLabel(i+1));
			}
			return signature;
		}catch(Exception e){
			return new ArrayList<String>();
		}
	}

	/**
	 * Sums each set's current row number as getRow reports it (0 when a set has no current row),
	 * and throws the first exception node met along the list.
	 */
	public int getRowsCount() throws SQLException {
		int count = 0;
		if(start instanceof ListNode){
			ListNode aux = (ListNode) start;
			while(aux != null){
				count += aux.set.getRow();
				if(aux.next instanceof ListNode){
					aux = (ListNode) aux.next;
				}else{
					if(aux.next instanceof ExceptionListNode){
						ExceptionListNode n = (ExceptionListNode) aux.next;
						throw n.ex;
					}else{
						aux = null;
					}
				}
			}
			return count;
		}else{
			if(start instanceof ExceptionListNode){
				ExceptionListNode n = (ExceptionListNode) start;
				throw n.ex;
			}else{
				return 0;
			}
		}
	}

	public boolean isAfterLast() throws SQLException {
		// Before iteration starts this is false; once the last set has run out it is true.
		if(currentNode == null){
			return started;
		}
		// Otherwise true only on the last node once its set has run past its last row.
		if(currentNode.next == null && currentNode.set.isAfterLast()){
			return true;
		}else{
			return false;
		}
	}

	public boolean isBeforeFirst() throws SQLException {
		if(currentNode == null){
			return true;
		}else{
			return false;
		}
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isFirst() throws SQLException {
		if(currentNode == start){
			return currentNode.set.isFirst();
		}else{
			return false;
		}
	}

	public boolean isLast() throws SQLException {
		if(currentNode.next == null && currentNode.set.isLast()){
			return true;
		}else{
			return false;
		}
	}

	public boolean isScrollable() throws SQLException {
		return false;
	}

	/**
	 * The first call waits for data; if the latch was released by completion with no sets, it
	 * returns false. An exception node at the head is raised as UnsupportedLanguageException.
	 */
	public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if(currentNode == null){
			if(start == null){
				try{
					this.nextBlockerLatch.await();
					if(complete && start == null){
						return false;
					}
				}catch(InterruptedException e){
					throw new QuontoSystemErrorException(e);
				}
				nextBlockerLatch = new CountDownLatch(1);
			}
			if(!started){
				if(start instanceof ListNode){
					currentNode = (ListNode) start;
					started = true;
				}else{
					ExceptionListNode n = (ExceptionListNode) start;
					throw new UnsupportedLanguageException(n.ex.getMessage());
				}
			}
		}
		
		if(currentNode == null && complete){
			return false;
		}
		
		// a result set added as not clean is already positioned on its first row
		if(!currentNode.clean){
			currentNode.clean = true;
			return true;
		}
		try {
			// When the current set runs out, the check for a successor is made under the lock that
			// producers take.
			if(currentNode.set.next()){
				return true;
			}else{
				boolean emptyNext = false;
				synchronized(this){
					if(currentNode.next == null){
						emptyNext = true;
					}
				}
				// wait until another result set arrives or the evaluation completes
				while(emptyNext && !complete){
					try{
						this.nextBlockerLatch.await();
					}catch(InterruptedException e){
						throw new QuontoSystemErrorException(e);
					}
					// The fresh latch is installed under the lock producers take, so a set added or
					// a completion signalled after this check counts it down.
					synchronized(this){
						if(currentNode.next == null && complete){
							return false;
						}
						if(currentNode.next != null){
							emptyNext = false;
						}else{
							nextBlockerLatch = new CountDownLatch(1);
						}
					}
				}
				// Moving on and recursing reads the next set's first row and skips empty sets. For
				// sets A (2 rows), B (0 rows) and C (1 row), the calls return A1, A2 and C1, then
				// wait or return false.
				if(currentNode.next instanceof ListNode){
					currentNode = (ListNode) currentNode.next;
				}else{
					if(currentNode.next instanceof ExceptionListNode){
						ExceptionListNode n = (ExceptionListNode) currentNode.next;
						throw new UnsupportedLanguageException(n.ex.getMessage());
					}else{
						currentNode = (ListNode) currentNode.next;
					}
				}
				return nextRow();
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new QuontoSystemErrorException("Error:",e);
		}
	}

	
	/**
	 * Steps back inside the current set. At its start, it walks back through prev to the nearest
	 * earlier set whose last() succeeds and makes that set current. It returns false when no
	 * earlier set has rows.
	 */
	public boolean previousRow() throws SQLException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if(currentNode == null){
			return false;
		}else{
			if(currentNode == start){
				return currentNode.set.previous();
			}else{
				boolean hasPrevious = false;
				if(currentNode.set.previous()){
					hasPrevious = true;
					return hasPrevious;
				}else{
					ListNode aux = (ListNode) currentNode.prev;
					while(!hasPrevious){
						try {
							// The previous row is the last row of the nearest earlier set that has rows.
							if(aux.set.last()){
								hasPrevious = true;
								currentNode = aux;
								continue;
							}else{
								if(aux.prev != null){
									aux = (ListNode) aux.prev;
									continue;
								}else{
									return hasPrevious;
								}
							}
						} catch (SQLException e) {
							throw new QuontoSystemErrorException("Error closing connection to the dbms",e);
						}
					}
					return hasPrevious;
				}
			}
		}
	}
	
	/**
	 * Releasing the latch wakes a consumer waiting in nextRow, which then sees complete and stops
	 * once no node follows.
	 */
	public synchronized void setComplete(){
		this.complete = true;
		this.nextBlockerLatch.countDown();
	}

	
	/**
	 * The error becomes a node at the same place in the list as the result sets, then it is passed
	 * on to each registered listener while the lock is held.
	 */
	public synchronized void handleSQLException(SQLException ex) {
		if(start == null){
			start = new ExceptionListNode(null, null, ex, true);
			end = (ExceptionListNode) start;
			++elementCount;
		}else{
			ExceptionListNode aux = new ExceptionListNode(end, null, ex, true);
			end.setNext(aux);
			end = aux;
			++elementCount;
		}
		this.fireSQLExceptionOccured(ex);
	}

	/**
	 * Registers this object with the evaluator, so SQL errors it reports are recorded in this
	 * list.
	 */
	public void setQueryEvaluator(QueryEvaluator ev){
		this.evaluator = ev;
		this.evaluator.addSQLExceptionListener(this);
	}

	public void addSQLExceptionListener(SQLExceptionListener l) {
		this.listener.add(l);
	}

	public void removeSQLExceptionListener(SQLExceptionListener l) {
		this.listener.remove(l);	
	}
	
	/**
	 * Calls each registered listener in the order it was added.
	 */
	private void fireSQLExceptionOccured(SQLException ex){
		Iterator<SQLExceptionListener> it = listener.iterator();
		while(it.hasNext()){
			it.next().handleSQLException(ex);
		}
	}

	private int c = 0;
	
	@Override
	public long getSQLEvaluationTime() {
		return -1;
	}
	
}
