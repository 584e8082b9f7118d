/*
 * An unchecked exception that carries only a message string.
 */
package com.quavidor.unfold.model;

public class OverlappingTemplateException extends RuntimeException
{
	public OverlappingTemplateException(String msg)
	{
		super(msg);
	}
}
