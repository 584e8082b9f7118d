/*
 * Tests IRITemplate in both directions. getImage fills the placeholders with values, and
 * getGroundObjectTerm matches an IRI against the template and returns the extracted values as
 * terms. getTemplateMod gives the template with each placeholder replaced by {_}.
 */
package com.quavidor.unfold.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;

import org.junit.Test;

/**
 * IRI templates: placeholders with spaces in their braces, and literal text that holds regex
 * metacharacters.
 */
public class IRITemplateTest {

	@Test
	public void plainTemplateKeepsWorking() throws Exception {
		IRITemplate t = new IRITemplate("http://www.example.org/university/person/{id}");
		// The placeholder name id is dropped, so templates that differ only in placeholder names
		// share this form.
		assertEquals("http://www.example.org/university/person/{_}", t.getTemplateMod());
		assertEquals("http://www.example.org/university/person/7", t.getImage(new String[] { "7" }));
		// Matching the image back yields one term, 7, undoing getImage.
		PrimitiveObjectTerm pot = t.getGroundObjectTerm("http://www.example.org/university/person/7");
		assertEquals(1, pot.getTermList().size());
		assertEquals("7", pot.getTermList().get(0).getName());
	}

	@Test
	public void placeholderWithSpacesIsReplaced() throws Exception {
		// Spaces inside the braces still count as one placeholder, so it is replaced just like
		// {id}.
		IRITemplate t = new IRITemplate("http://ex.org/person/{ id }");
		assertEquals("http://ex.org/person/{_}", t.getTemplateMod());
		assertEquals("http://ex.org/person/7", t.getImage(new String[] { "7" }));
	}

	@Test
	public void literalTextIsNotReadAsRegex() throws Exception {
		IRITemplate t = new IRITemplate("http://ex.org/item({code})");
		// The parentheses around the placeholder must match literally, which leaves 7 as the only
		// value.
		PrimitiveObjectTerm pot = t.getGroundObjectTerm("http://ex.org/item(7)");
		assertEquals(1, pot.getTermList().size());
		assertEquals("7", pot.getTermList().get(0).getName());
		// the dot is a dot, not any character
		assertNull(new IRITemplate("http://ex.org/p.{id}").getGroundObjectTerm("http://ex.org/pX7"));
	}
}
