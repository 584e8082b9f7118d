/*
 * Builds HTML fragments from SQL, SPARQL and OWL functional-syntax text, and from ontology and
 * mapping objects, by chained string replacement and concatenation. The text methods wrap keywords
 * in <b> and turn line ends into <br/>; formatUnfoldingRewriting splits its input into lines and
 * sends each one through formatUnfolding. The object methods branch on concrete types.
 * formatConsistencyCheckAxiom hands identification paths to formatIDPath and denial queries down
 * the chain formatUCQ, formatCQ, formatAtom, while formatMappingHead renders each head term
 * through formatTermMapping. Ontology names are written as [[C][name]], [[R][name]] or [[A][name]]
 * markers, and every method is static with no shared state.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.impl.MastroOntologyAPI;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRolePath;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConceptTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSetTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryRelation;
import it.uniroma1.dis.quonto.core.domain.impl.ComposedPath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.TestRole;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class formats some text (e.g. SQL query of the sources ) and ontology
 * elements in HTML format.
 * 
 *
 */
public class HTMLFormatter {

	/**
	 * Formats and returns the mapping body in an HTML friendly text: the
	 * SELECT, FROM and WHERE keywords are made bold and line breaks are
	 * replaced by <br/>.
	 * 
	 * @param body
	 * @return formatted query
	 */
	public static String formatMappingBody(String body) {
		String format = body;
		// Escaping has to come before the keyword steps, because those steps add <b> tags that
		// would otherwise be escaped as well.
		format = format.replace("<", "&lt;").replace(">", "&gt;");

		// Matching is case sensitive, so only the all-upper and all-lower spellings are marked and
		// a word such as "Select" is left plain.
		format = format.replace("SELECT", "<b>SELECT</b>");
		format = format.replace("FROM", "<b>FROM</b>");
		format = format.replace("WHERE", "<b>WHERE</b>");
		format = format.replace("select", "<b>select</b>");
		format = format.replace("from", "<b>from</b>");
		format = format.replace("where", "<b>where</b>");
		// "\r\n" and "\n\r" must go before the single characters so that each pair becomes one
		// break.
		format = format.replace("\r\n", "<br/>");
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");

		return format;
	}
	
	
	
	/**
	 * Works like formatMappingBody but also puts a break before FROM and WHERE, so each clause
	 * starts a new line: "SELECT a FROM t WHERE x" becomes "<b>SELECT</b> a <br/><b>FROM</b> t
	 * <br/><b>WHERE</b> x".
	 */
	public static String formatUnfolding(String body) {
		String format = body;
		format = format.replace("<", "&lt;").replace(">", "&gt;");

		format = format.replace("SELECT", "<b>SELECT</b>");
		format = format.replace("FROM", "<br/><b>FROM</b>");
		format = format.replace("WHERE", "<br/><b>WHERE</b>");
		format = format.replace("select", "<b>select</b>");
		format = format.replace("from", "<br/><b>from</b>");
		format = format.replace("where", "<br/><b>where</b>");
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");

		return format;
	}

	/**
	 * This method formats and returns the SPARQL rewriting in HTML: line breaks
	 * are replaced by <br/>, the SELECT and WHERE keywords are made bold and
	 * the result is wrapped in a <pre> element.
	 * 
	 * @param sparql
	 * @return formatted SPARQL rewriting
	 */
	public static String formatSparqlRewriting(String sparql) {
		String format = sparql;

		// The text is not escaped here, so any markup already in the query reaches the output as
		// it is.
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");
		format = format.replace("SELECT", "<b>SELECT</b>");
		format = format.replace("WHERE", "<b>WHERE</b>");
		format = format.replace("select", "<b>select</b>");
		format = format.replace("where", "<b>where</b>");

		// The <pre> wrapper makes the browser keep the spaces and indentation of the rewriting.
		return "<pre>" + format + "</pre>";
	}
	
	
	
	/**
	 * Marks OWL functional-syntax construct names in bold and built-in datatype and class names as
	 * <code>, then bolds the three entity-type keywords.
	 */
	public static String formatOWLAxiom(String axiom) {
		String format = axiom;
		
		List<String> filters = new LinkedList<String>();
		
		filters.add("Declaration");
		filters.add("SubClassOf");
		filters.add("ObjectSomeValuesFrom");
		filters.add("DataSomeValuesFrom");
		filters.add("ObjectInverseOf");
		filters.add("ObjectPropertyDomain");
		filters.add("ObjectPropertyRange");
		filters.add("DisjointClasses");
		filters.add("SubObjectPropertyOf");
		filters.add("InverseFunctionalObjectProperty");
		filters.add("FunctionalObjectProperty");
		filters.add("DataPropertyRange");
		filters.add("DataPropertyDomain");
		filters.add("SubDataPropertyOf");
		filters.add("FunctionalDataProperty");
		
		// Each filter runs on the text the previous one produced, so a name containing another
		// entry, such as InverseFunctionalObjectProperty, is listed before that entry.
		for (String f: filters) {
			format = format.replace(f, "<b>" + f +"</b>");
		}
		
		List<String> filtersItalic = new LinkedList<String>();
		
		filtersItalic.add("rdfs:Literal");
		filtersItalic.add("owl:Thing");
		filtersItalic.add("xsd:int");
		filtersItalic.add("xsd:dateTime");
		filtersItalic.add("xsd:real");
		filtersItalic.add("xsd:string");
		
		// Runs after the bold pass. None of these names contains a bold entry, so the two passes
		// do not overlap.
		for (String f: filtersItalic) {
			format = format.replace(f, "<code>" + f +"</code>");
		}
		
		// These three are matched with their "(" and run after the bold pass. A longer name such
		// as FunctionalObjectProperty is then already followed by "</b>(" and is not matched
		// again, so "Declaration(Class(:A))" becomes "<b>Declaration</b>(<b>Class</b>(:A))".
		format = format.replace("Class(", "<b>Class</b>(");
		format = format.replace("ObjectProperty(", "<b>ObjectProperty</b>(");
		format = format.replace("DataProperty(", "<b>DataProperty</b>(");
		
		
		return format;
	}
	
	
	/**
	 * Each line gets a leading <br/>, so the result inside <pre> starts with a break.
	 */
	public static String formatUnfoldingRewriting(String unfolding){		
		try {
			String format = "";
			BufferedReader reader = new BufferedReader(new StringReader(unfolding));
			// readLine strips "\n", "\r" and "\r\n" endings, so each line reaches formatUnfolding
			// without line terminators.
			String line = reader.readLine();
			
			while (line != null){
				format+= "<br/>"+formatUnfolding(line);
				line = reader.readLine();
			}
			return "<pre>" + format + "</pre>";
		}catch (Throwable e){
			// Any Throwable returns the input unchanged. A null input makes the StringReader
			// constructor throw, which lands here and returns null.
			return unfolding;
		}
	}
	

	
	/**
	 * Writes each head atom's predicate name in bold inside a span, followed by its term mappings
	 * in parentheses. Only atoms with one or two terms get their terms written.
	 */
	public static String formatMappingHead(GeneralGAVMapping map) {

		String format = "";
		IConjunctiveQueryBody head = map.getHead();
		for (IAtom atom : head.getConjunctedAtoms()) {

			format += "<span class=\"mastro_css_atom\"><b>" + atom.getAtomicSet().getName() + "</b></span> ( ";
			Collection<ITerm> terms = atom.getTermCollection();
			// The array lets terms be taken by position, in the collection's iteration order.
			ITerm[] termsArray = terms.toArray(new ITerm[terms.size()]);
			if (termsArray.length == 1){
				// Each term is looked up in the mapping and formatted. When formatTermMapping
				// returns null, string concatenation writes "null".
				format += formatTermMapping(map.getTermMappingByTerm(termsArray[0]))+ ")";
			}
			if (termsArray.length == 2){
                format += formatTermMapping(map.getTermMappingByTerm(termsArray[0]))+ ", ";
                format += formatTermMapping(map.getTermMappingByTerm(termsArray[1]))+ ")";
            }
			// ",<br/>" is six characters long, which matches the length cut off before returning.
			format+=",<br/>";

		}
		//drop the trailing ",<br/>" added after the last atom
		return format.substring(0, format.length()-6);
	}
	
	public static String formatConsistencyCheckAxiom(ITBoxAssertion ass)	{
		
		String desc;
		
		// toString is the fallback result for any assertion that none of the branches below
		// returns for.
		desc = ass.toString();
		
		if ( ass instanceof InclusionAssertion ) {
			InclusionAssertion inc = (InclusionAssertion) ass;
			// This branch only rewrites desc and does not return. Execution goes on through the
			// later type checks, which an InclusionAssertion does not match, and then reaches the
			// final return.
			if ( inc.isNegativeInclusion() ){
				IIncluded id = inc.getIncluded();
				
				desc = "<b>DisjointClasses</b> ([[C]["+MastroOntologyAPI.getIncludedDescription(id)+ "]] ";
				
				IIncluding ig = inc.getIncluding();
				if ( ig instanceof NegatedSet) {
					NegatedSet ns = (NegatedSet) ig;
					desc += "[[C]["+ ns.getName() +"]] )";
					
					ns.getName();
				}
			}
		}
		
		if ( ass instanceof FunctionalityAssertion ) {
			FunctionalityAssertion f = (FunctionalityAssertion) ass;
			IFunctionable funct = f.getFuncArgument();
			
			// An inverse role is wrapped in ObjectInverseOf. A functional argument that is neither
			// a role nor an attribute falls through to the toString fallback.
			if (funct instanceof AtomicRole) {
				AtomicRole role = (AtomicRole) funct;
				if (role.isInverse()) {
					return "<b>FunctionalObjectProperty</b> ( <b>ObjectInverseOf</b> (" +
							"[[R]["+role.getName()+"]]) )";
				} 
				else {
					return "<b>FunctionalObjectProperty</b> ( "+ "[[R]["+role.getName()+"]]" + " )";
				}
			}
			else if (funct instanceof ConceptAttribute)	{
				
				return "<b>FunctionalDataProperty</b> ( "+ "[[A]["+((ConceptAttribute)funct).getName()+"]]" + " )";
			}		
		}
		
		if ( ass instanceof IIdConstraint ) {
			
			IIdConstraint id = (IIdConstraint) ass;
			
			String result = new String();
			
			// Paths are joined by commas and closed with a bold ")" after the last one. With paths
			// P and Q this gives "<b>(id</b> [[C][X]] P,Q<b>)</b>".
			result = "<b>(id</b> [[C]["+ id.getIdConcept().toString() +"]] ";
			Iterator<Path> itPath = id.getPathsCollection().iterator();
			while( itPath.hasNext() ) {
				result+=formatIDPath( itPath.next() );
				if ( itPath.hasNext() ) {
					result+=",";
				}
				else {
					result+="<b>)</b>";
				}
			}
			return result;
		}
		
		if ( ass instanceof DenialConstraint ) {
			
			DenialConstraint dc = (DenialConstraint) ass;
			
			IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
			
			// The query union is rendered through formatUCQ inside "(deny ... )".
			return "<b>(deny</b> " + formatUCQ(ucq) + "<b>)</b>";
		}
		
		return desc;
	}	
	
	/**
	 * For two queries q1 and q2 the result is "<br/>q1<br/>q2<br/>".
	 */
	private static String formatUCQ(IUnionOfConjunctiveQueries ucq) {

		List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		
		// A single query is printed inline. Several are separated and framed by breaks, and an
		// empty list gives "<br/>".
		if (cqs.size() == 1)	{
			return formatCQ(cqs.get(0));
		}
		else {
			String d = "<br/>";
			for (IConjunctiveQuery cq : cqs)	{
				d+= formatCQ(cq) + "<br/>";
			}
			return d;
		}
	}

	/**
	 * Joins the query's atoms with ", " in list order. An atom list of zero length returns an
	 * empty string.
	 */
	private static String formatCQ(IConjunctiveQuery cq) {

		List<IAtom>  atoms = cq.getConjunctedAtoms();
		String descr = "";
		
		if (atoms.size() == 0) {
			return "";
		}
		
		descr+= formatAtom(atoms.get(0));
		
		for (int i=1; i<atoms.size(); i++) {
			descr += ", " + formatAtom(atoms.get(i));
		}
		
		return descr;
	}

	private static String formatAtom(IAtom atom) {


		// Operator and n-ary atoms use their own toString with angle brackets escaped, so
		// comparison operators are not read as markup.
		if (atom instanceof OperatorAtom) {
			return atom.toString().replace(">","&gt;").replace("<", "&lt;");
		}
		else if (atom instanceof EnnaryAtom) {
			return atom.toString().replace(">","&gt;").replace("<", "&lt;");
		}
		else {
		
			IAtomicSet as = atom.getAtomicSet();
			if ( as instanceof AtomicConcept ) {
				// A concept atom uses only its first term, so the output looks like "[[C][Person]]
				// (<b>x</b>)". Role and attribute atoms below take the first two terms, and each
				// term is printed through its toString.
				return "[[C]["+as.getName()+"]] (<b>"+atom.getTermCollection().iterator().next() + "</b>)";
			}
			else if ( as instanceof AtomicRole ) {
				Iterator<ITerm> it = atom.getTermCollection().iterator();
				return "[[R]["+as.getName()+"]] (<b>"+it.next() + "</b>, <b>" + it.next() + "</b>)"; 
			}
			else if ( as instanceof ConceptAttribute ) {
				Iterator<ITerm> it = atom.getTermCollection().iterator();
				return "[[A]["+as.getName()+"]] (<b>"+it.next() + "</b>, <b>" + it.next() + "</b>)"; 
			}
			
			// Atoms over any other kind of set fall back to escaped toString.
			return atom.toString().replace(">","&gt;").replace("<", "&lt;");
		}
	}

	/**
	 * Dispatches on the path's concrete type. Role and attribute paths become markers, inverse
	 * ones are wrapped in ObjectInverseOf or DataInverseOf, and test roles end in "?". Composed
	 * paths recurse, and anything unmatched, including atomic paths outside these branches, falls
	 * through to toString.
	 */
	private static String formatIDPath(Path next) {

		if (next instanceof AtomicPath) {
			if (next instanceof BinaryRelation) {
				if (next instanceof AtomicRolePath) {
					AtomicRolePath arp = (AtomicRolePath) next;
					AtomicRole ar = arp.getAtomicPathSet();
					if (ar.isInverse()) {
						return "<b>ObjectInverseOf</b>(" + "[[R]["+ar.getName()+"]])";
					}
					else {
						return "[[R]["+ar.getName()+"]]";
					}
				}
				else if (next instanceof ConceptAttributePath) {
					ConceptAttributePath cap = (ConceptAttributePath) next;
					return "[[A]["+cap.getAtomicPathSet().getName()+"]]";
				}
				else if (next instanceof InverseConceptAttributePath) {
					InverseConceptAttributePath icap = (InverseConceptAttributePath) next;
					return "<b>DataInverseOf</b>(" + "[[A]["+icap.getAtomicPathSet().getName()+"]])";
				}
			}
			if (next instanceof TestRole ) {
				if (next instanceof BasicConceptTestRole) {
					BasicConceptTestRole bctr = (BasicConceptTestRole) next;
					IBasicConcept bc = bctr.getAtomicPathSet();
					if ( bc instanceof AtomicConcept ) {
						return "[[C]["+bc.getName()+"]]?";
					} 
					else {
						return bc.toString() + "?";
					}
				}
				else if (next instanceof BasicValueSetTestRole) {
					BasicValueSetTestRole bvstr = (BasicValueSetTestRole) next;
					return bvstr.getAtomicPathSet().toString() + "?";
				}
			}
		}
		// Parts are joined in order with " <b>o</b> ": first, second, then each rest path. Roles
		// R1, R2 and R3 give "[[R][R1]] <b>o</b> [[R][R2]] <b>o</b> [[R][R3]]".
		if (next instanceof ComposedPath) {
			ComposedPath cp = (ComposedPath) next;
			String descr = "";


			descr+= formatIDPath(cp.getFirstPath());

			descr += " <b>o</b> " + formatIDPath(cp.getSecondPath());

			if (cp.getRestPath().length > 0) {

				descr += " <b>o</b> " + formatIDPath(cp.getRestPath()[0]);
				for (int i=1; i<cp.getRestPath().length; i++) {

					descr+= " <b>o</b> " + formatIDPath(cp.getRestPath()[i]);
				}
				return descr;
			}

			return descr;
		}
		return next.toString();
	}

	/**
	 * Formats and returns the html of a term mapping, or null if the mapping
	 * is neither an object nor a value mapping.
	 * @param tm
	 * @return formatted string
	 */
	private static String formatTermMapping(ITermMapping tm) {

		// The functor is underlined and followed by its SQL variables, each in a code span and
		// separated by ", ". Functor f with variables a and b renders as f ( a, b ) inside those
		// spans.
		if (tm instanceof ObjectMapping) {
			ObjectMapping om = (ObjectMapping) tm;
			String f = om.getFunctor();
			String[] sqlvar = om.getSqlVariables();
			// sqlvar[0] is read unconditionally, so an object mapping needs at least one SQL
			// variable or this line throws ArrayIndexOutOfBoundsException.
			String descr = "<span class=\"mastro_css_term\"><u>"+f+"</u></span> ( <span class=\"mastro_css_sqlvar\"><code>"+sqlvar[0]+"</code></span>";
			for (int i=1; i<sqlvar.length; i++) {	
				descr+= ", <span class=\"mastro_css_sqlvar\"><code>"+sqlvar[i]+"</code></span>";
			}
			descr += " )";

			return descr;
		}
		// A value mapping renders as its single SQL variable in a code span, with no functor.
		if (tm instanceof ValueMapping) {
			ValueMapping vm = (ValueMapping) tm;
			String sqlvar = vm.getSqlVariable();
			String descr = "<span class=\"mastro_css_sqlvar\"><code>"+sqlvar+"</code></span>";
			return descr;
		}
		return null;
	}

}
