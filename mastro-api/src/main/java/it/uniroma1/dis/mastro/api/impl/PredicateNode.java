/*
 * Node that keeps both the short and the extended IRI form of one name, a mutable set of child
 * nodes, and a looped flag. The constructor works out which form it was given and derives the
 * other through the PrefixManager, which may throw PrefixManagerException. Children are added one
 * by one or replaced wholesale. toString marks looped nodes with [*].
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;

public class PredicateNode {

	String shortIRI;
	String extendedIRI;
	/**
	 * The HashSet uses identity equality, because PredicateNode does not override equals, so two
	 * distinct nodes for the same IRI are both kept.
	 */
	Set<PredicateNode> children;
	boolean looped;
	
	public PredicateNode(String c, PrefixManager pm) throws PrefixManagerException{

		// A local name is taken as the short form and expanded; any other string is treated as
		// already extended and is shortened.
		if (DomainFactory.isLocalName(c)){
			this.shortIRI = c;
			this.extendedIRI = PrefixManager.getExtendedIRI(IRI.create(c), pm);
		} else {
			this.shortIRI = PrefixManager.getShortIRI(IRI.create(c), pm);
			this.extendedIRI = c;
		}
		children = new HashSet<PredicateNode>();
	}

	public Set<PredicateNode> getChildren() {
		return children;
	}

	/**
	 * This replaces the set reference, so later addChild calls write into the caller's set.
	 */
	public void setChildren(Set<PredicateNode> children) {
		this.children = children;
	}

	public boolean isLooped() {
		return looped;
	}

	public void setLooped(boolean looped) {
		this.looped = looped;
	}
	
	public void addChild(PredicateNode child){
		children.add(child);
	}
	
	public String getShortIRI() {
		return shortIRI;
	}

	public void setShortIRI(String s) {
		this.shortIRI = s;
	}

	public String getExtendedIRI() {
		return extendedIRI;
	}

	public void setExtendedIRI(String e) {
		this.extendedIRI = e;
	}

	
	
	
	
	public String toString(){
		// A node with short form s and extended form e prints s(e) when not looped and s(e)[*]
		// when looped.
		return shortIRI+"("+extendedIRI+")"+(looped?"[*]":"");
	}
	
}
