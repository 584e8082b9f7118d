/*
 * Formats queries as readable text: a head line, then one tab-indented body atom per line. File
 * writes are forwarded to GlobalTools.writeToFile through the short wtf overloads.
 */
package it.uniroma1.dis.mastro.api.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Query;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;

import java.io.IOException;
import java.util.List;

public class GT extends GlobalTools {

	
	/**
	 * Joins each query's text with no separator between queries; an empty union gives an empty
	 * string.
	 */
	public static String prettyPrint(IUnionOfConjunctiveQueries ucq) {
		String s = "";
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			s += prettyPrint(cq);
		}
		return s;
	}
	public static String prettyPrint(IConjunctiveQuery cq) {
		// Adds the "q" prefix and the " :- " marker to the head; the Query overload below omits
		// the "q".
		String s = "q" + cq.getHead() + " :- ";

		for (IAtom a : cq.getConjunctedAtoms()) {
			s += ("\n\t" + a); 
		}
		return s;
	}
	public static String prettyPrint(Query qq) {
		String s = qq.getHead() + " :- ";

		for (Atom a : qq.getBody()) {
			s += ("\n\t" + a); 
		}
		return s;
	}
	public static void wtf(String f, String c, boolean o) throws IOException {
		GlobalTools.writeToFile(f, c, o);
	}
	public static void wtf(String f, String[] c, boolean o) throws IOException {
		GlobalTools.writeToFile(f, c, o);
	}
	public static void wtf(String f, List<String> c, boolean o) throws IOException {
		GlobalTools.writeToFile(f, c, o);
	}
}
