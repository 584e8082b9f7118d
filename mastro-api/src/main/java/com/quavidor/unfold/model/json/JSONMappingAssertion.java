/*
 * Holds one mapping assertion: a JSONOntologyAtom head, a body of JSONViewAtom items, a separate
 * built-in body of the same element type and a string id.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/*
 *    {
    "head": {
        "termType": "AtomicConcept",
        "URI": "UniversityOntology:Email"
    },
    "body": [
        {
            "name": "UniversityMappings:Persone",
            "terms": [
                {
                    "name": "empID",
                    "termType": "Variable"
                }
            ]
        }
    ],
    "id": "new"
}
 *
 */
public class JSONMappingAssertion {

	JSONOntologyAtom head;
	List<JSONViewAtom> body;
	/**
	 * Built-in atoms share the body's element type but are kept in their own list. Code that needs
	 * every atom of the assertion must read both lists, and either one may be null.
	 */
	List<JSONViewAtom> builtInBody;
	String id;
	
	public JSONOntologyAtom getHead() {
		return head;
	}

	public void setHead(JSONOntologyAtom head) {
		this.head = head;
	}

	public List<JSONViewAtom> getBody() {
		return body;
	}

	public void setBody(List<JSONViewAtom> body) {
		this.body = body;
	}
	
	public List<JSONViewAtom> getBuiltInBody() {
		return builtInBody;
	}
	
	public void setBuiltInBody(List<JSONViewAtom> builtInBody) {
		this.builtInBody = builtInBody;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
