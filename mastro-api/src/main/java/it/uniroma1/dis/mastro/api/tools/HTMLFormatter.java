/*
 * Turns mapping SQL, query unfoldings, SPARQL, OWL axiom text and ontology objects into HTML
 * fragments for display. The text formatters escape angle brackets, bold keywords by plain
 * case-sensitive string replacement and turn line breaks into <br/>. The object formatters pick a
 * rendering by checking the concrete domain type with instanceof chains:
 * formatConsistencyCheckAxiom hands parts of an assertion to getConceptDescription, formatIDPath
 * and formatUCQ, which goes on to formatCQ and formatAtom. formatMappingHead pairs each head term
 * with its term mapping through formatTermMapping. Most predicate names become relative links
 * through getWikiLink, and all methods are static with no shared state.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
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
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConceptTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSetTestRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryRelation;
import it.uniroma1.dis.quonto.core.domain.impl.ComposedPath;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InverseConceptAttributePath;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TestRole;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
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
 * Implements a suite of functions used to transform objects in a
 * nice HTML-like string.
 *
 */

public class HTMLFormatter {

	/**
	 * Bolds SQL keywords in upper or lower case only, so a mixed-case "Select" stays plain, and
	 * the match is on any substring, not whole words.
	 */
	public static String formatMappingBody(final String body) {
		String format = body;
		// Escaping runs first so that the <b> and <br/> tags added below are not escaped
		// themselves.
		format = format.replace("<", "&lt;").replace(">", "&gt;");
		format = format.replace("SELECT", "<b>SELECT</b>");
		format = format.replace("FROM", "<b>FROM</b>");
		format = format.replace("WHERE", "<b>WHERE</b>");
		format = format.replace("select", "<b>select</b>");
		format = format.replace("from", "<b>from</b>");
		format = format.replace("where", "<b>where</b>");
		// The two-character "\r\n" and "\n\r" pairs run before the single characters so each
		// becomes one break instead of two.
		format = format.replace("\r\n", "<br/>");
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");
		return format;
	}

	/**
	 * Like formatMappingBody, but FROM and WHERE also start a new line, so a one-line unfolded
	 * query reads as SELECT / FROM / WHERE on separate rows.
	 */
	public static String formatUnfolding(final String unfolding){
		String format = unfolding;
		format = format.replace("<", "&lt;").replace(">", "&gt;");
		format = format.replace("SELECT", "<b>SELECT</b>");
		format = format.replace("FROM", "<br/><b>FROM</b>");
		format = format.replace("WHERE", "<br/><b>WHERE</b>");
		format = format.replace("select", "<b>select</b>");
		format = format.replace("from", "<br/><b>from</b>");
		format = format.replace("where", "<br/><b>where</b>");
		// Unlike formatMappingBody there is no "\r\n" step, so that pair meets the "\r" and "\n"
		// steps separately.
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");
		return format;
	}

	/**
	 * Line breaks are converted before the keywords, and each SELECT or WHERE gets a break on both
	 * sides; the result is wrapped in <pre> so spacing survives.
	 */
	public static String formatSparqlRewriting(final String sparql){
		String format = sparql;
		format = format.replace("\n\r", "<br/>");
		format = format.replace("\r", "<br/>");
		format = format.replace("\n", "<br/>");
		format = format.replace("SELECT", "<br/><b>SELECT</b><br/>");
		format = format.replace("WHERE", "<br/><b>WHERE</b><br/>");
		format = format.replace("select", "<br/><b>select</b><br/>");
		format = format.replace("where", "<br/><b>where</b><br/>");
		return "<pre>" + format + "</pre>";
	}

	/**
	 * Bolds OWL functional-syntax constructs and sets known datatype and class names in <code>, by
	 * substring replacement in list order.
	 */
	public static String formatOWLAxiom(String axiom) {
		String format = axiom;
		List<String> filters = new LinkedList<String>();
		// definition
		filters.add("Declaration"); 
		// base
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
		// Longer names must be replaced before the bare "Class(", "ObjectProperty(" and
		// "DataProperty(" steps below: once "FunctionalObjectProperty(" has become
		// "<b>FunctionalObjectProperty</b>(", the text no longer holds "ObjectProperty(", so only
		// bare declarations are bolded a second time.
		for (String f : filters) { format = format.replace(f, "<b>" + f + "</b>"); }
		
		List<String> filtersItalic = new LinkedList<String>();
		filtersItalic.add("rdfs:Literal"); 
		filtersItalic.add("owl:Thing");
		filtersItalic.add("xsd:int");
		filtersItalic.add("xsd:dateTime");
		filtersItalic.add("xsd:real");
		filtersItalic.add("xsd:string");
		for (String f : filtersItalic) { format = format.replace(f, "<code>" + f + "</code>"); }
		// Example: "Declaration(Class(A))" becomes "<b>Declaration</b>(<b>Class</b>(A))";
		// "SubClassOf(" is untouched here because it holds no "Class(".
		format = format.replace("Class(", "<b>Class</b>(");
		format = format.replace("ObjectProperty(", "<b>ObjectProperty</b>(");
		format = format.replace("DataProperty(", "<b>DataProperty</b>(");
		return format;
	}

	/**
	 * Formats each line of a multi-line unfolding on its own, puts a break before each line and
	 * wraps the whole in <pre>.
	 */
	public static String formatUnfoldingRewriting(final String unfolding) {
		try {
			String format = "";
			BufferedReader reader = new BufferedReader(new StringReader(unfolding));
			String line = reader.readLine();
			while (line != null) {
				format = format + "<br/>" + formatUnfolding(line);
				line = reader.readLine();
			}
			return "<pre>" + format + "</pre>";

		} catch (Throwable t) { /*do nothing: don't use reader*/ }
		// Reached only when reading failed, for example when the input is null and StringReader
		// throws, in which case the input is returned as given.
		return unfolding;
	}

	/**
	 * Builds one linked predicate per head atom, with links made as serverURL followed by the
	 * predicate name, and renders each argument as the SQL-side term mapping that the mapping
	 * holds for that term.
	 */
	public static String formatMappingHead(final GeneralGAVMapping map, String serverURL) {
		String format = "";
		IConjunctiveQueryBody head = map.getHead();
		for (IAtom atom: head.getConjunctedAtoms()) {
			String pname = atom.getAtomicSet().getName();
			format += "<span class=\"mastro_css_atom\"><b><a class=\"ontopred\" href=\"" + serverURL + pname + "\">" + pname + "</a></b></span> ( ";
			Collection<ITerm> terms = atom.getTermCollection();
			ITerm[] termsArray = terms.toArray(new ITerm[terms.size()]);
			// Only atoms with one or two terms get their arguments written and the closing
			// parenthesis.
			if (termsArray.length == 1) {
				format += formatTermMapping(map.getTermMappingByTerm(termsArray[0])) + ")";
			}
			if (termsArray.length == 2) {
				format += formatTermMapping(map.getTermMappingByTerm(termsArray[0])) + ", ";
				format += formatTermMapping(map.getTermMappingByTerm(termsArray[1])) + ")";
			}
			format += ",<br/>";
		}
		// Drops the six characters of the trailing ",<br/>" added after the last atom.
		return format.substring(0,format.length()-6);
	}

	/**
	 * Renders a basic or qualified concept in OWL functional syntax, recursing on the filler of a
	 * qualified existential. Types not matched fall back to "?:" plus the name.
	 */
	private static String getConceptDescription(IConcept c) {
		if (c instanceof AtomicConcept) {
			return "" + getWikiLink(((AtomicConcept) c).getName());
		}
		else if (c instanceof ExistentialRole) {
			ExistentialRole r = (ExistentialRole) c;
			if (r.isInverse()) {
				return "<b>ObjectSomeValuesFrom</b>(<i>InverseObjectProperty</i>(" + getWikiLink(r.getBasicRole().getName()) + ") <font color=blue><code>owl:Thing</code></font>)";
			}
			else {
				return "<b>ObjectSomeValuesFrom</b>(" + getWikiLink(r.getBasicRole().getName()) + " <font color=blue><code>owl:Thing</code></font>)";
			}
		}
		else if (c instanceof ConceptAttributeDomain) {
			return "<b>DataSomeValuesFrom</b>(" + getWikiLink(((ConceptAttributeDomain) c).getConceptAttribute().getName()) + " <font color=blue><code>rdfs:Literal</code></font>)";
		}
		else if  (c instanceof QualifiedExistentialConcept) {
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept) c;
			IBasicRole br = qec.getBasicRole();
			IBasicConcept bc = qec.getBasicConcept();
			if (br.isInverse()) {
				return "<b>ObjectSomeValuesFrom</b>(<i>InverseObjectProperty</i>(" + getWikiLink(br.getName()) + ") " + getConceptDescription(bc) + ")";
			}
			else {
				return "<b>ObjectSomeValuesFrom</b>(" + getWikiLink(br.getName()) + " " + getConceptDescription(bc) + ")";
			}
		}
		else if  (c instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) c;
			ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			// The datatype name is written as plain text, not as a link.
			return "<b>DataSomeValuesFrom</b>(" + getWikiLink(ca.getName()) + " " + avs.getName() + ")";
		}
		else {
			return "?:" + c.getName();
		}
	}

	/**
	 * Links relative to the current page under "./wiki/", with the name used as both path segment
	 * and link text.
	 */
	private static String getWikiLink(String pred) {
		return "<a class=\"ontopred\" href=\"./wiki/" + pred + "\">" + pred + "</a>";
	}
	
	/**
	 * Shows the query's own text, unchanged, inside <pre>.
	 */
	public static String formatConsistencyCheckAxiom(EQLQuery eql) {
		String html = "<pre>";
		html +=eql.toString(); 
		html += "</pre>";
		return html;
	}
	
	/**
	 * Starts from the assertion's toString and replaces it with an OWL-style rendering for
	 * negative inclusions, functionality assertions, identification constraints and denial
	 * constraints.
	 */
	public static String formatConsistencyCheckAxiom(ITBoxAssertion ass) {
		String desc = ass.toString();
		// Negative inclusions become DisjointClasses, DisjointDataProperty or
		// DisjointObjectProperty depending on whether the included side is a concept, an attribute
		// or a role. The right side is added only when it is the matching negated type.
		if (ass instanceof InclusionAssertion) {
			InclusionAssertion inc = (InclusionAssertion) ass;
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof IConcept) {
					desc = "<b>DisjointClasses</b> (" + getConceptDescription((IConcept) id) + " ";
					IIncluding ig = inc.getIncluding();
					if (ig instanceof NegatedBasicConcept) {
						NegatedBasicConcept ns = ((NegatedBasicConcept) ig);
						desc += getConceptDescription(ns.getNegatedConcept()) + " )";
						ns.getName();
					}
				}
				if (id instanceof ConceptAttribute) {
					desc = "<b>DisjointDataProperty</b> " + "(" + getWikiLink(((ConceptAttribute) id).getName()) + " ";
					IIncluding ig = inc.getIncluding();
					if (ig instanceof NegatedConceptAttribute) {
						NegatedConceptAttribute ns = ((NegatedConceptAttribute) ig);
						desc += getWikiLink(ns.getNegatedConceptAttribute().getName()) + " )";
						ns.getName();
					}
				}
				if (id instanceof IBasicRole) {
					IBasicRole r = (IBasicRole) id;
					if (r.isInverse()) {
						desc = "<b>DisjointObjectProperty</b> (<i>ObjectInverseOf</i>(" + getWikiLink(r.getName()) + ") ";
					}
					else {
						desc = "<b>DisjointObjectProperty</b> (" + getWikiLink(r.getName()) + " ";
					}
					IIncluding ig = inc.getIncluding();
					if (ig instanceof NegatedBasicRole) {
						NegatedBasicRole ns = ((NegatedBasicRole) ig);
						IBasicRole r2 = ns.getNegatedRole();
						if (r2.isInverse()) {
							desc += "<i>ObjectInverseOf</i>(" + getWikiLink(r2.getName()) + ")) ";
						}
						else {
							desc += getWikiLink(r2.getName()) + " )";
						}
						ns.getName();
					}
				}
			}
		}
		// Functionality assertions return at once; an argument that is neither an AtomicRole nor a
		// ConceptAttribute falls through to the later checks.
		if (ass instanceof FunctionalityAssertion) {
			FunctionalityAssertion f = (FunctionalityAssertion) ass;
			IFunctionable funct = f.getFuncArgument();
			if (funct instanceof AtomicRole) {
				AtomicRole role = (AtomicRole) funct;
				if (role.isInverse()) {
					return "<b>FunctionalObjectProperty</b> ( <b>ObjectInverseOf</b> (" + getWikiLink(role.getName()) + ") )";
				}
				else {
					return "<b>FunctionalObjectProperty</b> (" + getWikiLink(role.getName()) + " )";
				}
			}
			else if (funct instanceof ConceptAttribute) {
				return "<b>FunctionalDataProperty</b> ( " + getWikiLink(((ConceptAttribute) funct).getName()) + " )";
			}
		}
		// Lists the identifying concept and then its paths separated by commas, closing with a
		// bold parenthesis after the last path; for example, with the path names "name" and
		// "birthDate" the paths read "name,birthDate)".
		if (ass instanceof IIdConstraint) {
			IIdConstraint id = (IIdConstraint) ass;
			String result = new String();
			result = "<b>(id</b> " + getWikiLink(id.getIdConcept().getName()) + " ";
			Iterator<Path> itPath = id.getPathsCollection().iterator();
			while(itPath.hasNext()){
				result+=formatIDPath(itPath.next());
				if(itPath.hasNext()){
					result+=",";
				}
				else{
					result+="<b>)</b>";
				}
			}
			return result;
		}
		// Renders the denial as the union of conjunctive queries used for its consistency check.
		if (ass instanceof DenialConstraint) {
			DenialConstraint dc = (DenialConstraint) ass;
			IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
			return "<b>(deny</b> " + formatUCQ(ucq) +"<b>)</b>";
		}
		// Reached for other assertion types and for negative inclusions, which keep whatever desc
		// was built above.
		return desc;
	}
	
	//	FORMAT UCQ
	private static String formatUCQ(IUnionOfConjunctiveQueries ucq){
		// A single query is shown inline; several start with a break and each is followed by one,
		// so each query sits on its own line.
		List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		if(cqs.size() == 1) return formatCQ(cqs.get(0));
		String d = "<br/>";
		for(IConjunctiveQuery cq : cqs){
			d +=formatCQ(cq) + "<br/>";
		}
		return d;
	}
	
	/**
	 * Joins the atoms with ", "; an empty body gives an empty string.
	 */
	private static String formatCQ(IConjunctiveQuery cq){
		List<IAtom> atoms = cq.getConjunctedAtoms();
 		String descr = "";
		if(atoms.size()==0){
			return "";
		}
		descr+=formatAtom(atoms.get(0));
		for(int i=1 ; i<atoms.size(); i++){
			descr+=", " + formatAtom(atoms.get(i));
		}
		return descr;
	}
	
	private static String formatAtom(IAtom atom){
		// Operator and n-ary atoms use their own text, with angle brackets escaped so operators
		// such as "<" display literally.
		if(atom instanceof OperatorAtom){
			return atom.toString().replace(">", "&gt;").replace("<", "&lt;");
		}
		if(atom instanceof EnnaryAtom){
			return atom.toString().replace(">", "&gt;").replace("<", "&lt;");
		}
		// Concept atoms read one term and role or attribute atoms read two, taken in the term
		// collection's iteration order; each term is bolded.
		IAtomicSet as = atom.getAtomicSet();
		if(as instanceof AtomicConcept){
			return getWikiLink(as.getName()) + " (<b>" + atom.getTermCollection().iterator().next() + "</b>)";
		}
		if(as instanceof AtomicRole){
			Iterator<ITerm> it = atom.getTermCollection().iterator();
			return getWikiLink(as.getName()) + " (<b>" + it.next() + "</b>, <b>" + it.next() + "</b>)";
		} 
		if(as instanceof ConceptAttribute){
			Iterator<ITerm> it = atom.getTermCollection().iterator();
			return getWikiLink(as.getName()) + " (<b>" + it.next() + "</b>, <b>" + it.next() + "</b>)";
		}
		return atom.toString().replace(">", "&gt;").replace("<", "&lt;");
	}
	
	// Formats a path of an identification constraint
	private static String formatIDPath(final Path next) {
		// Identification paths are rendered by type: role paths optionally wrapped in
		// ObjectInverseOf, attribute paths optionally in DataInverseOf, and test roles followed by
		// "?".
		if(next instanceof AtomicPath){
			if(next instanceof BinaryRelation){
				if(next instanceof AtomicRolePath){
					AtomicRolePath arp = (AtomicRolePath)next;
					AtomicRole ar = arp.getAtomicPathSet();
					if(ar.isInverse()){
						return "<b>ObjectInverseOf</b>(" + getWikiLink(ar.getName())+ ")";
					}
					else{
						return getWikiLink(ar.getName());
					}
				}
				else if(next instanceof ConceptAttributePath){
					ConceptAttributePath cap = (ConceptAttributePath)next;
					return getWikiLink(cap.getAtomicPathSet().getName());
				}
				else if(next instanceof InverseConceptAttributePath){
					InverseConceptAttributePath icap = (InverseConceptAttributePath)next;
					return "<b>DataInverseOf</b>(" + getWikiLink(icap.getAtomicPathSet().getName()) + ")";
				}
			}
			if(next instanceof TestRole){
				if(next instanceof BasicConceptTestRole){
					BasicConceptTestRole bctr = (BasicConceptTestRole)next;
					IBasicConcept bc =  bctr.getAtomicPathSet();
					if(bc instanceof AtomicConcept){
						return getWikiLink(bc.getName()) + "?";
					}
					return getWikiLink(bc.toString()) + "?";
				}
				else if(next instanceof BasicValueSetTestRole){
					BasicValueSetTestRole bvstr = (BasicValueSetTestRole)next;
					return bvstr.getAtomicPathSet().toString() + "?";
				}
			}
		}
		// Composed paths are joined with a bold "o"; for example a first path p, a second path q
		// and rest paths [r, s] give "p o q o r o s", each part rendered by recursion.
		if(next instanceof ComposedPath){
			ComposedPath cp = (ComposedPath)next;
			String descr =  formatIDPath(cp.getFirstPath()) + " <b>o</b> " + formatIDPath(cp.getSecondPath());
			if(cp.getRestPath().length>0){ 
				descr+= " <b>o</b> " + formatIDPath(cp.getRestPath()[0]);
				for(int i = 1; i<cp.getRestPath().length ; i++){
					descr+= " <b>o</b> "+ formatIDPath(cp.getRestPath()[i]);
				}
				return descr;
			}
			return descr;
		}
		// Reached by path types that none of the checks above match.
		return next.toString();
		
	}

	/**
	 * Object mappings show the functor underlined, followed by its SQL variables; value mappings
	 * show their one SQL variable. Other mappings give null, which string concatenation in
	 * formatMappingHead writes as "null".
	 */
	private static String formatTermMapping(ITermMapping tm) {
		if (tm instanceof ObjectMapping) {
			ObjectMapping om = (ObjectMapping)tm;
			String f = om.getFunctor();
			String[] sqlvar = om.getSqlVariables();
			// Reads sqlvar[0] directly, so the functor is expected to have at least one SQL
			// variable.
			String descr = "<span class=\"mastro_css_term\"><u>" + f + "</u></span> ( <span class=\"mastro_css_sqlvar\"><code>" + sqlvar[0] + "</code></span>";
			for (int i=1; i<sqlvar.length; i++) {
				descr += ", <span class=\"mastro_css_sqlvar\"><code>" + sqlvar[i] + "</code></span>";
			}
			descr += " )";
			return descr;
		}
		else if (tm instanceof ValueMapping) {
			ValueMapping vm = (ValueMapping)tm;
			String sqlvar = vm.getSqlVariable();
			return "<span class=\"mastro_css_sqlvar\"><code>" + sqlvar + "</code></span>";
		}
		else return null;
	}

}
