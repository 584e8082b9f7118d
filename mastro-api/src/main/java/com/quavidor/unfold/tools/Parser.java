/*
 * Turns textual rules of the form head :- body into model objects built through the SymbolManager.
 * Each entry point splits the text at the first ':-', parses the head as a query or ontology atom
 * and the body as ontology or view atoms, then asks the manager to build the query or mapping
 * assertion. Every atom is cut into a name before its first '(' and arguments up to its last ')',
 * and each argument goes through parseTerm. Malformed input raises RuntimeException carrying the
 * offending text.
 */
package com.quavidor.unfold.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.QueryIDrw;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;

import java.util.LinkedList;
import java.util.List;

public class Parser {
	
	private SymbolManager manager;
	
	public Parser(SymbolManager m) {
		this.manager = m;
	}
	
	/**
	 * Body atoms are read as ontology atoms; parseViewQuery differs only in reading them as view
	 * atoms.
	 */
	public Query parseQuery(String q) {
		Atom head = parseQueryAtom(extractHead(q));
		List<Atom> body = parseQueryBody(extractBody(q));
		
		return manager.createQuery(head, body);
	}

	public Query parseViewQuery(String q) {
		Atom head = parseQueryAtom(extractHead(q));
		List<Atom> body = parseViewQueryBody(extractBody(q));
		
		return manager.createQuery(head, body);
	}
	
	public QueryIDrw parseViewQueryIDrw(String q) {
		Atom head = parseQueryAtom(extractHead(q));
		List<Atom> body = parseViewQueryBody(extractBody(q));
		
		return manager.createQueryIDrwNoStore(head, body);
	}
	
	/**
	 * The head is an ontology atom; the body parser reads view atoms and rejects an unclosed
	 * parenthesis.
	 */
	public MappingAssertion parseMappingAssertion(String q) {
		Atom head = parseOntologyAtom(extractHead(q));
		List<Atom> body = parseMappingAssertionBody(extractBody(q));
		
		return manager.createMappingAssertion(head, body);
	}
	
	public List<Atom> parseQueryBody(String body) {
		List<Atom> atoms = new LinkedList<Atom>();
		
		String[] atomsDescr = splitByExternalCommas(body);
		for(int i = 0; i < atomsDescr.length; i++) {
			Atom a = parseOntologyAtom(atomsDescr[i]);
			atoms.add(a);
		}

		return atoms;
	}
	
	public List<Atom> parseViewQueryBody(String body) {
		List<Atom> atoms = new LinkedList<Atom>();
		
		String[] atomsDescr = splitByExternalCommas(body);
		for(int i = 0; i < atomsDescr.length; i++) {
			Atom a = parseViewAtom(atomsDescr[i]);
			atoms.add(a);
		}
		
		return atoms;
	}
	
	/**
	 * Splits at commas at parenthesis depth zero: "A(x,y),B(z)" gives ["A(x,y)", "B(z)"]. Quotes
	 * are not tracked and parts are not trimmed. An empty string yields one empty element, because
	 * the last segment is always added after the loop.
	 */
	static String[] splitByExternalCommas(String s) {
	      List<String> t = new LinkedList<String>();
	      int parCount = 0;
	      String acc = "";
	      for (int i = 0; i < s.length(); i++) {
	          char act = s.charAt(i);
	    	  if(act == '(') {
	        	  parCount++;
	          }
	          if(act == ')') {
	        	  parCount--;
	          }
	          if(act == ',' && parCount == 0) {
	        	  t.add(acc);
	        	  acc = "";
	          }
	          else {
	        	  acc += act;
	          }
	      }
	      t.add(acc);
	      return t.toArray(new String[t.size()]);
	}
	
	/**
	 * Does the same depth-zero comma split as splitByExternalCommas and parses each segment as a
	 * view atom. Only a surplus of '(' at the end is rejected.
	 */
	public List<Atom> parseMappingAssertionBody(String body) {
		List<Atom> atoms = new LinkedList<Atom>();
		
		String buffer = "";
		int parCount = 0;
		for(int i = 0; i < body.length(); i++) {
			if(parCount == 0 && body.charAt(i) == ',') {
				Atom a = parseViewAtom(buffer);
				atoms.add(a);
				buffer = "";
				continue;
			}
			else {
				if(body.charAt(i) == '(') {
					parCount++;
					buffer += body.charAt(i);
				}
				else if(body.charAt(i) == ')') {
					parCount--;
					buffer += body.charAt(i);
				}
				else {
					buffer += body.charAt(i);
				}
			}
		}
		
		if(parCount > 0) {
			throw new RuntimeException("Missing closed parenthesis in mapping assertion body: " + body);
		}
		else {
			Atom a = parseViewAtom(buffer);
			atoms.add(a);
		}
		
		return atoms;
	}
	
	/**
	 * Arguments run from the first '(' to the last ')', so nested parentheses stay intact: "A(x,
	 * f(y,z))" gives predicate A of arity 2.
	 */
	public Atom parseOntologyAtom(String a) {
		a = a.trim();
		int oPar = a.indexOf("(");
		if(oPar == -1) {
			throw new RuntimeException("Missing open parenthesis in ontology atom: " + a);
		}
		int cPar = a.lastIndexOf(")");
		if(cPar == -1) {
			throw new RuntimeException("Missing closed parenthesis in ontology atom: " + a);
		}
		String atomName = a.substring(0, oPar);
		String termsList = a.substring(oPar + 1, cPar).trim();
		
		String[] termsDescr = splitByExternalCommas(termsList);
		List<Term> terms = new LinkedList<Term>();
		for(int i = 0; i < termsDescr.length; i++) {
			String act = termsDescr[i];
			terms.add(parseTerm(act));
		}
		
		return manager.createAtom(manager.createOntologyPredicate(atomName, terms.size()), terms, Atom.ONTOLOGY_ATOM);
	}
	
	public Atom parseViewAtom(String a) {
		a = a.trim();
		int oPar = a.indexOf("(");
		if(oPar == -1) {
			throw new RuntimeException("Missing open parenthesis in view atom: " + a);
		}
		int cPar = a.lastIndexOf(")");
		if(cPar == -1) {
			throw new RuntimeException("Missing closed parenthesis in view atom: " + a);
		}
		String atomName = a.substring(0, oPar);
		String termsList = a.substring(oPar + 1, cPar).trim();
		
		// split on commas that are not inside single-quoted literals
		String[] termsDescr = termsList.split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
		List<Term> terms = new LinkedList<Term>();
		for(int i = 0; i < termsDescr.length; i++) {
			String act = termsDescr[i];
			terms.add(parseTerm(act));
		}
		
		Predicate pred = manager.createViewPredicate(atomName, terms.size());
		// Predicates that BuiltinPredicateManager recognises are tagged BUILTIN_PREDICATE_ATOM,
		// and all others VIEW_ATOM.
		if(BuiltinPredicateManager.isBuiltinPredicate(pred)) {
			return manager.createAtom(pred, terms, Atom.BUILTIN_PREDICATE_ATOM);
		}
		return manager.createAtom(pred, terms, Atom.VIEW_ATOM);
	}
	
	public Atom parseQueryAtom(String a) {
		 a = a.trim();
		 int oPar = a.indexOf("(");
			if(oPar == -1) {
				throw new RuntimeException("Missing open parenthesis in query head atom: " + a);
			}
			int cPar = a.lastIndexOf(")");
			if(cPar == -1) {
				throw new RuntimeException("Missing closed parenthesis in query head atom: " + a);
			}
			String atomName = a.substring(0, oPar);
			String termsList = a.substring(oPar + 1, cPar).trim();
		
			String[] termsDescr = splitByExternalCommas(termsList);
			List<Term> terms = new LinkedList<Term>();
			
			// An empty list such as "q()" splits into one empty string. It gets a zero-arity query
			// predicate instead of being parsed as a term.
			if(termsDescr.length == 1 && termsDescr[0].equals("")) {
				return manager.createAtom(manager.createQueryPredicate(atomName, terms.size()), terms, Atom.QUERY_ATOM);
			}
			
			for(int i = 0; i < termsDescr.length; i++) {
				String act = termsDescr[i];
				terms.add(parseTerm(act));
			}
			
			return manager.createAtom(manager.createQueryPredicate(atomName, terms.size()), terms, Atom.QUERY_ATOM);
	}
	
	/**
	 * Splits on every comma, then rejoins function terms that were cut apart: for "x,f(a,b),y",
	 * the token "f(a" opens a pending term and "b)" closes it as "f(a,b)". Tokens without
	 * parentheses or '^^' go straight to parseVariable, skipping parseTerm's integer check. An
	 * unclosed term raises an exception.
	 */
	public List<Term> parseTermList(String termsList) {
		List<Term> terms = new LinkedList<Term>();

		String[] tokens = termsList.split(",");
		boolean inFunc = false;
		String t = "";
		int parCount = 0;
		
		for(String token : tokens) {
			if(!inFunc && token.contains("^^")) {
				Term term = parseTerm(token);
				terms.add(term);
			}
			else if(!inFunc && !token.contains("(") && !token.contains(")")) {
				Term term = parseVariable(token);
				terms.add(term);
			}
			else if(token.contains("(") && token.contains(")")) {
				if(inFunc) {
					t += "," + token;
				}
				else {
					Term term = parseTerm(token);
					terms.add(term);
				}
			}
			else if(token.contains("(") && !inFunc) {
				inFunc = true;
				t = token;
				parCount++;
			}
			else if(token.contains(")") && inFunc) {
				inFunc = false;
				t += "," + token;
				Term term = parseTerm(t);
				terms.add(term);
				t = "";
				parCount--;
			}
			else if(inFunc) {
				t += "," + token;
			}
		}
		
		if(parCount != 0) {
			throw new RuntimeException("Missing parenthesis in terms list: " + termsList);
		}
		
		return terms;
	}
	
	/**
	 * Chooses the kind of term in this order: parentheses make a function term, '^^' makes a typed
	 * literal, text that Integer.parseInt accepts after trimming makes an xsd:int constant, and
	 * anything else becomes a variable. A literal's value lies between the first and last single
	 * quote, and its type follows '^^': "'42'^^xsd:string" yields constant 42 typed xsd:string.
	 */
	public Term parseTerm(String term) {
		if(term.contains("(") && term.contains(")")) {
			return parseFunctionTerm(term);
		}
		else if(term.contains("^^")) {
		    String type = term.substring(term.indexOf("^^") + 2).trim();
			
			int oAp = term.indexOf("'");
			if(oAp == -1) {
				throw new RuntimeException("Missing start quotation mark in term: " + term);
			}
			int cAp = term.lastIndexOf("'");
			if(cAp == -1) {
				throw new RuntimeException("Missing end quotation mark in term: " + term);
			}
			String value = term.substring(oAp + 1, cAp).trim();
			
			return manager.createFunctionTerm(manager.createFunction(value, 0), new LinkedList<Term>(), type);
		}
		else {
		    try {
				Integer.parseInt(term.trim());
				return manager.createFunctionTerm(manager.createFunction(term.trim(), 0), new LinkedList<Term>(), "xsd:int");
			} catch (Exception e) {
				return parseVariable(term);
			}
		}
	}
	
	/**
	 * Arity is the number of terms that parseTermList rebuilds from the text between the first '('
	 * and the last ')'.
	 */
	public FunctionTerm parseFunctionTerm(String a) {
		a = a.trim();
		int oPar = a.indexOf("(");
		if(oPar == -1) {
			throw new RuntimeException("Missing open parenthesis in function term: " + a);
		}
		int cPar = a.lastIndexOf(")");
		if(cPar == -1) {
			throw new RuntimeException("Missing closed parenthesis in function term: " + a);
		}
		String funcName = a.substring(0, oPar);
		String termsList = a.substring(oPar + 1, cPar).trim();
		
        List<Term> terms = parseTermList(termsList);
		
		return manager.createFunctionTerm(manager.createFunction(funcName, terms.size()), terms);
	}
	
	public Variable parseVariable(String var) {
		return manager.createVariable(var);
	}
	
	/**
	 * Splits at the first ':-' only: "q(x) :- A(x), B(x)" gives head "q(x)", and extractBody gives
	 * "A(x), B(x)", both trimmed.
	 */
	public String extractHead(String q) {
		int idx = q.indexOf(":-");
		if(idx == -1) {
			throw new RuntimeException("Missing implication symbol ':-' in expression: cannot extract head from " + q);
		}
		return q.substring(0, idx).trim();
	}
	
	public String extractBody(String q) {
		int idx = q.indexOf(":-");
		if(idx == -1) {
			throw new RuntimeException("Missing implication symbol ':-' in expression: cannot extract body from " + q);
		}
		return q.substring(idx+2).trim();
	}
}
