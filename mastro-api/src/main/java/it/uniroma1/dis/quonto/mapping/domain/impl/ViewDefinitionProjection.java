/*
 * Pairs a view definition with an array of head positions to project, checked in the constructor
 * so the getters return a non-null view and a non-empty index array.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.quavidor.unfold.model.ViewDefinition;

import java.util.Arrays;

public class ViewDefinitionProjection {
	private ViewDefinition view;
	private int[] indexes;
	
	public ViewDefinitionProjection(ViewDefinition v, int[] i){
		if(v == null){
			throw new RuntimeException("View definition cannot be null when defining a projection");
		}
		if(i == null || i.length == 0){
			throw new RuntimeException("Indexes array cannot be null nor empty when defining a projection");
		}
		else{
			// Each index must lie between 1 and the head size inclusive: with a head of size 3,
			// indexes 1, 2 and 3 pass while 0 or 4 throw.
			for(int j=0;j<i.length;j++){
				if(i[j] > v.getHeadSize()){
					throw new RuntimeException("Indexes cannot be greater or equal to the size of the view definition when defining a projection");
				}
				else if(i[j] <= 0){
					throw new RuntimeException("Indexes cannot be less or equal than zero when defining a projection");
				}
			}
		}
		
		view = v;
		indexes = i;
		
	}
	
	public ViewDefinition getViewDefinition(){
		return this.view;
	}
	
	public int[] getIndexes(){
		return this.indexes;
	}
	
	public String toString(){
		return view.getViewPredicate().getName() +  Arrays.toString(indexes);
	}
}
