/*
 * Chains several evaluation results, one per part of a split query, into a single cursor whose
 * constants carry a type. The constructor merges all parts' conjunctive queries into one
 * expansion, rejects an empty set, sums the row counts when every part is scrollable, and
 * positions on the first part whose expansion has queries. nextRow drains the current part, then
 * moves on to the next such part. getConstantFromColumn rebuilds each value with the type that the
 * current part's first conjunctive query gives for that head position. Emptiness and scrollability
 * hold only when they hold for every part, and close closes all parts.
 */
package it.uniroma1.dis.quonto.mapping.impl;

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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JdbcGeneralMappedTypedEvaluationResult implements IEvaluationResult {
	
	private IUnionOfConjunctiveQueries expansion;
	private IDomainFactory domainFactory;
	private IEvaluationResult currentResultSet;
	private Iterator<IEvaluationResult> iteratorOfResultSets;
	/**
	 * One type entry per head position, taken from the first conjunctive query of the current
	 * part's expansion.
	 */
	private String[] typeDetailsOfCurrentIteratedUcq;
	private Set<IEvaluationResult> typeSplittedEvaluatedUcq;
	
	private boolean isEmptyComputed;
	private int rowCount;
	private boolean isEmpty;	
	private IOntology ontology;
	/**
	 * switchUcq clears it, and the constructor sets it back after the first switch so the position
	 * checks consult the first part until a later switch.
	 */
	private boolean isFirstResultSet = true;	
	
	public JdbcGeneralMappedTypedEvaluationResult(Set<IEvaluationResult> setOfSplittedEvaluationResulq, 
			IDomainFactory domainFactory, IOntology ontology) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, SQLException {

		this.ontology = ontology;
		typeSplittedEvaluatedUcq = setOfSplittedEvaluationResulq;
		
		IUnionOfConjunctiveQueries totalUcq = domainFactory.getNewUnionOfConjunctiveQueries();
		// switchUcq and the last-row checks share this iterator over the same set that the loop
		// below walks.
		this.iteratorOfResultSets = typeSplittedEvaluatedUcq.iterator();
		for (IEvaluationResult res : typeSplittedEvaluatedUcq) {
			totalUcq.addQueries(res.getExpansion().getConjunctiveQueries());
		}
		
		this.expansion = totalUcq;
		this.domainFactory = domainFactory;		
		
		if (!iteratorOfResultSets.hasNext()) {
			throw new QuontoPreconditionException("No Evaluation Results in this evaluation!");
		}
		
		// Counted before any switch; the part counts are summed only when all parts are
		// scrollable, so parts of 3 and 4 rows give 7.
		rowCount = computeRowCount();
				
		// If no part has queries, currentResultSet ends on the last part visited and
		// typeDetailsOfCurrentIteratedUcq stays null.
		switchUcq();
		isFirstResultSet = true;
		
		isEmpty();
		
	}
		
	private int computeRowCount() {
		try {
			if (isScrollable()) {
				int count = 0;			
				for (IEvaluationResult res : typeSplittedEvaluatedUcq) {
					count += res.getRowsCount();
				}			
				return count;
			} else {
				return -1;
			}
			
		} catch (SQLException e) {			
			e.printStackTrace();
			return -1;
		}
	}

	
	public IUnionOfConjunctiveQueries getExpansion() {
			return expansion;
	}

	// moves to the next result set whose expansion is not empty, reading its head types
	private boolean switchUcq() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if (iteratorOfResultSets.hasNext()) {
			currentResultSet = iteratorOfResultSets.next();
			IUnionOfConjunctiveQueries currentExpandedUcq = currentResultSet.getExpansion();
			// A part with no queries is skipped by recursion, so for parts [A with none, B] the
			// cursor lands on B with B's types.
			if (!currentExpandedUcq.getConjunctiveQueries().isEmpty()) {
				typeDetailsOfCurrentIteratedUcq = 
						currentExpandedUcq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);
				isFirstResultSet = false;
				return true;
			} else {
				return switchUcq();
			}
		}
		return false;
	}
	
	private boolean computeNext() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException  {
			// When the current part runs out, the next part with queries is tried, recursing past
			// further exhausted parts; false only after the last part.
			if (currentResultSet.nextRow()) {
				return true;
			} else {
				boolean anotherResSetExist = switchUcq();
				if (anotherResSetExist) {
					return computeNext();
				}	
				return false;
			}		
	}
	
	public Constant getConstantFromColumn(int i) throws UnrecognizedTypeException {
		Constant previousConstant = currentResultSet.getConstantFromColumn(i);
		String constantValue = previousConstant.getName();
		// The string value is kept and only the type is applied; column 1 uses entry 0 of the type
		// array.
		return domainFactory.getConstant(constantValue, typeDetailsOfCurrentIteratedUcq[i-1]);
	}

	
	public boolean nextRow() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SQLException {
		return computeNext();
	}
	
    public boolean isEmpty() throws SQLException, OntologyAlphabetException {
          if (isEmptyComputed) {
                return isEmpty;
          }
          
          isEmpty = true;
          for (IEvaluationResult evRes : typeSplittedEvaluatedUcq) {
        	  // The && short-circuits, so once a part proves non-empty the later parts are not
        	  // asked.
        	  isEmpty = isEmpty && evRes.isEmpty();
          }
          isEmptyComputed = true;
          return isEmpty;
          
    }
	
	public void close() {
		for (IEvaluationResult rs : typeSplittedEvaluatedUcq) {
			rs.close();
		}
	}

	public int getColumnCount() {
		if (expansion != null) {
			if (!expansion.getConjunctiveQueries().isEmpty()) {
				return expansion.getHead().size();
			} else {
				return 0;
			}
		} else {
			return -1;
		}
	}

	
    public boolean isAfterLast() throws SQLException {
    	// While parts remain in the iterator, the cursor cannot be after the last row; only the
    	// final part's own answer counts.
    	if (iteratorOfResultSets.hasNext()) {
    		return false;
    	}
        return currentResultSet.isAfterLast();
    }
    

    public boolean isBeforeFirst() throws SQLException {
    	// Only the first part can hold the combined cursor's first position; later parts report
    	// false.
    	if (isFirstResultSet) {
    		return currentResultSet.isBeforeFirst();
    	}
    	return false; 
    }

    
    public boolean isFirst() throws SQLException {
    	if (isFirstResultSet) {
    		return currentResultSet.isFirst();
    	}
    	return false; 
    }

    
    public boolean isLast() throws SQLException {
     	if (iteratorOfResultSets.hasNext()) {
    		return false;
    	}
        return currentResultSet.isLast();
    }

	
    public boolean previousRow() {
    	throw new UnsupportedOperationException("previousRow() not yet supported by this evaluationresult (" + this.getClass().getName() + ")");
    }


	public List<String> getHeadSignature() {
		return null;
	}


	public int getRowsCount() {
		return rowCount;
	}


	public boolean isScrollable() throws SQLException {
		boolean scrollable = true;
		for (IEvaluationResult res : typeSplittedEvaluatedUcq) {
			// As with isEmpty, the && stops asking parts once one is not scrollable.
			scrollable = scrollable && res.isScrollable();
		}
		return scrollable;
	}

	@Override
	public long getSQLEvaluationTime() {
		// -1 means the evaluation time is not measured here: the result set is evaluated elsewhere.
		return -1;
	}

}
