/*
 * Has the same shape as JSONMappingAssertion, with a view-atom body, a separate built-in body of
 * the same type and a string id. The head, however, is a JSONMappingAssertionTemplateHead instead
 * of an ontology atom.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

public class JSONTemplateMappingAssertion {

	JSONMappingAssertionTemplateHead head;
	List<JSONViewAtom> body;
	List<JSONViewAtom> builtInBody;
	String id;

	public JSONMappingAssertionTemplateHead getHead() {
		return head;
	}

	public void setHead(JSONMappingAssertionTemplateHead head) {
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
