/*
 * Loads a wrapper class by name and creates it with its no-argument constructor. It prints the
 * name of each public method, then calls getInstancePage by reflection with an empty
 * JSONGEOInstancePageRequest and prints the result's class and its JSON.
 */
package com.quavidor.unfold.model.json.magister;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class Test2 {

	public static void main(String[] args) throws JsonParseException, JsonMappingException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		String className = "com.quavidor.unfold.model.json.magister.MagisterWrapper";
		Class<?> c = Class.forName(className);
		Object obj = c.newInstance();
		Method[] methods = c.getMethods();
		for (Method m : methods) {
			System.out.println(m.getName());
			if (m.getName().equals("getInstancePage")) {
				System.out.println("\t ... found ... ");
				// The request is passed as the sole argument; a method of that name with a
				// different parameter list makes invoke throw IllegalArgumentException.
				Object result = m.invoke(obj, new JSONGEOInstancePageRequest());
				System.out.println("\t "+result.getClass());
				System.out.println("\t "+new JSONObject(result).toString());
			}
		}
		
	}

}
