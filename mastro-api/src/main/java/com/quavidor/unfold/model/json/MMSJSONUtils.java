package com.quavidor.unfold.model.json;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.jena.sparql.core.Var;
import org.json.JSONObject;

public class MMSJSONUtils {
	
	/**
	 * This method use the outputHead, the rowHead and the subMap to construct a JSONTuple, if 
	 * an element of outputHead is not in rowHead search it in the subMap
	 */
	public static String getJSONTuple(List<String> row, List<Var> rowHead, Map<Var,String> subMap, List<Var> outputHead){
		JSONTuple t = new JSONTuple();
		t.values = new LinkedList<JSONStringValue>();
		for(int i=0; i < outputHead.size(); i++){
			Var currVar = outputHead.get(i);
			JSONStringValue c = new JSONStringValue();
			// The row is read at currVar's index in rowHead, so row and rowHead must be
			// index-aligned. A variable absent from subMap as well yields a null value. Output
			// follows outputHead order.
			if(rowHead.contains(currVar)){
				c.setValue(row.get(rowHead.indexOf(currVar)));
			} else{
				c.setValue(subMap.get(currVar));
			}
			t.values.add(c);
		}
		JSONObject o = new JSONObject(t);	
		return o.toString();
	}
}
