package it.uniroma1.dis.quonto.eql;

import it.uniroma1.dis.quonto.core.IEvaluationResult;

import java.util.ArrayList;

/**
 * Row-wise EQL result; callers step rows with nextRow and read columns 1 to getColumnCount(), as
 * EqlMainForGeneralMapping does.
 */
public interface IEvaluationResultEql extends IEvaluationResult {

	/** This method is used to get the value of the column with the specified index
	 * 
	 * @param columnIndex
	 * @return A string containing the value
	 */
   public String getValueFromColumn(int columnIndex);
   
   
   /** This method is used to get the name of the Columns
    * @return an ArrayList containing the name of the columns */
   public ArrayList<String> getNameColumns();
   
   
   /** This method is used to get the evaluated Query from the engine
    * @return the evaluated EQL or SPARQL Query */
   public String getEvaluatedQuery();

}
