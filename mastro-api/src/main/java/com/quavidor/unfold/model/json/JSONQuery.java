package com.quavidor.unfold.model.json;

import java.util.List;

/*
 * {
    "head": {
        "name": "answer",
        "arity": 1,
        "terms":[
            { 
                "termType":"Variable",
                "name":"X1"
            }
        ]
    },
    "body": [
        {
            "name": "UniversityOntology:Person",
            "terms": [
                {
                    "name": "X1",
                    "termType": "Variable"
                }
            ]
        }
    ],
    "binBody": [{
        "name":"UniversityOntology:hasPersonEmailName",
        "terms":[
            { "name":"X1", "termType":"Variable" },
            { "name":"X1", "termType":"Variable" }
        ]}]
    "id" = "new"
}
 */

public class JSONQuery {

	/**
	 * In the sample, head arity 1 matches its single term X1; nothing in this class checks that
	 * the two agree.
	 */
	JSONQueryAtom head;
	/**
	 * body uses JSONAtom, which declares no fields, while binBody uses JSONViewAtom; the two lists
	 * are kept apart.
	 */
	List<JSONAtom> body;
	List<JSONViewAtom> binBody;
	String id;
	
	public JSONQueryAtom getHead() {
		return head;
	}
	public void setHead(JSONQueryAtom head) {
		this.head = head;
	}
	public List<JSONAtom> getBody() {
		return body;
	}
	public void setBody(List<JSONAtom> body) {
		this.body = body;
	}
	public List<JSONViewAtom> getBinBody() {
		return binBody;
	}
	public void setBinBody(List<JSONViewAtom> binBody) {
		this.binBody = binBody;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
