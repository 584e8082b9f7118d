/*
 * Holds one mapping's name, head and body plus formatted forms of the head and body. The
 * three-argument constructor uses the raw head and body as their formatted forms, and toString
 * prints all five values.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAMapping;

/**
 * Fields start as empty strings, but the constructors assign the arguments directly, so null
 * arguments are stored as null.
 */
public class MappingBean implements OBDAMapping
{
	private String name = "";
	private String head = "";
	private String body = "";
	private String bodyFormatted = "";
	private String headFormatted = "";

	public MappingBean(String mappingName, String mappingHead, String mappingBody)
	{
		this.name = mappingName;
		this.head = mappingHead;
		this.body = mappingBody;
		this.bodyFormatted = mappingBody;
		this.headFormatted = mappingHead;
	}
	
	/**
	 * The formatted head comes before the formatted body here, while the fields are declared in
	 * the opposite order.
	 */
	public MappingBean(String mappingName, String mappingHead, String mappingBody, String formattedHead, String mappingFormattedBody)
	{
		this.name = mappingName;
		this.head = mappingHead;
		this.body = mappingBody;
		this.bodyFormatted = mappingFormattedBody;
		this.headFormatted = formattedHead;
	}

	private String format(String mappingFormattedBody)
	{
		if(mappingFormattedBody==null)
			return null;
		
		mappingFormattedBody = mappingFormattedBody.replace("SELECT", "<b>SELECT</b>");
		mappingFormattedBody = mappingFormattedBody.replace("FROM", "<b>FROM</b>");
		mappingFormattedBody = mappingFormattedBody.replace("WHERE", "<b>WHERE</b>");
		mappingFormattedBody = mappingFormattedBody.replace("select", "<b>select</b>");
		mappingFormattedBody = mappingFormattedBody.replace("from", "<b>from</b>");
		mappingFormattedBody = mappingFormattedBody.replace("where", "<b>where</b>");
		mappingFormattedBody = mappingFormattedBody.replace("\n", "<br/>");

		return mappingFormattedBody;
	}

	public String getName()
	{
		return this.name;
	}

	public String getBody()
	{
		return this.body;
	}

	public String getHead()
	{
		return this.head;
	}

	/**
	 * Mixes the name and body hashes with Object's identity hash, so two beans with equal fields
	 * usually hash differently, and a null name or body throws NullPointerException.
	 */
	public int hashCode()
	{
		return this.name.hashCode()*17 + this.body.hashCode()*32 + super.hashCode()*15;
	}

	public String toString()
	{
		String descr = "MAPPING " + this.name;
		descr = descr.concat("\nHEAD " + this.head);
		descr = descr.concat("\nBODY " + this.body);
		descr = descr.concat("\nFORMATTED-HEAD " + this.headFormatted);
		descr = descr.concat("\nFORMATTED-BODY " + this.bodyFormatted);

		return descr.concat("\n");
	}

	public String getFormattedBody()
	{
		return this.bodyFormatted;
	}

	public String getFormattedHead()
	{
		return this.headFormatted;
	}
	
	
}
