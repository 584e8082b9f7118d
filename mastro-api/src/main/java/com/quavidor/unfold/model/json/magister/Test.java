/*
 * Prints sample request JSON and exercises parsing from a standalone main method. Request beans
 * are serialized with org.json, which reads their public getters. A literal string is parsed back
 * into a JSONGEOInstanceSetRequest with Jackson's ObjectMapper, and the fields of the same string
 * are listed through JSONObject.
 */
package com.quavidor.unfold.model.json.magister;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Test {

	public static void main(String[] args) throws JsonParseException, JsonMappingException, IOException {

		JSONGEOInstanceSetRequest r = new JSONGEOInstanceSetRequest();
		List<String> iris = new LinkedList<String>();
		iris.add("http://www.sample.example/classes#class1");
		iris.add("http://www.sample.example/classes#class2");
		iris.add("http://www.sample.example/classes#class3");
		r.setClassIris(iris);
		r.setWkt("POLYGON((12.9034423828125 41.680700890219775,12.6287841796875 41.40935740704585,13.3099365234375 41.14721787650023,13.73291015625 41.24641799269245,13.634033203125 41.501988788015794,12.9034423828125 41.680700890219775))");
		// Builds the JSON from the bean's getters; toString(4) indents each nested level by four
		// spaces.
		JSONObject rr = new JSONObject(r);
		System.out.println(rr.toString(4));
		
		JSONGEOInstancePageRequest pr = new JSONGEOInstancePageRequest();
		pr.setInstanceIri("http://www.sample.example/classes#class3");
		JSONObject prr = new JSONObject(pr);
		System.out.println(prr.toString(4));
		
		
		
		ObjectMapper m = new ObjectMapper();
		String code = "{\"wkt\":\"wkt\",\"classIris\":[\"s1\",\"s2\",\"s3\"]}";
		// Jackson fills the request from the keys wkt and classIris; under its default settings an
		// unknown key would make readValue throw.
		JSONGEOInstanceSetRequest parsed = m.readValue(code, JSONGEOInstanceSetRequest.class);
		System.out.println(parsed.getClassIris());

		
		JSONObject of = new JSONObject(code);
		// getNames returns the keys of the parsed object, here wkt and classIris, in no fixed
		// order.
		for (String name : JSONObject.getNames(of)) {
			System.out.println(of.get(name));
		}
		
		
		
		
		JSONGEOInstanceSetRequest request = new JSONGEOInstanceSetRequest();
		List<String> classIris = new LinkedList<String>();
		// These class IRIs keep their angle brackets inside the string, unlike the ones in the
		// first request.
		classIris.add("<project.example#Comune>");
		classIris.add("<project.example#Grotta>");
		request.setClassIris(classIris);
		
		String wkt = "POLYGON((12.9034423828125 41.680700890219775,12.6287841796875 41.40935740704585,13.3099365234375 41.14721787650023,13.73291015625 41.24641799269245,13.634033203125 41.501988788015794,12.9034423828125 41.680700890219775))";
		request.setWkt(wkt);
		
		System.out.println(new JSONObject(request).toString());
		
	}

}
