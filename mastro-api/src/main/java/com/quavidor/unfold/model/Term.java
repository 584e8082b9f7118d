package com.quavidor.unfold.model;

import java.io.Serializable;

/**
 * An abstract class for representing terms or expressions
 * 
 */

public abstract class Term implements Serializable {
	private static final long serialVersionUID = -8187077154700594007L;

public abstract boolean isConstant();

public abstract boolean hasNestedOccurenceIn(Term act); 

/**
 * The result must be non-null, because TermSubstitution rebuilds itself through its null-rejecting
 * constructor.
 */
public abstract Term applySubstitution(TermSubstitution sub);

}
