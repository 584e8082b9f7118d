/*
 * Builds an HTML report of how each axiom of an OWL ontology fared in translation to DL-Lite:
 * translated as is, approximated, or left untranslatable. The write methods are called during
 * translation, and each appends an HTML fragment to the string buffer for its axiom category and
 * outcome. The approximated and untranslatable write methods also record a plain-text key in
 * approximatedAxioms or rejectedAxioms. writeOntologyName must be called before geneateLog,
 * because header reads the ontology URI. geneateLog then prints the header, every buffer in a
 * fixed section order and the footer, and closes the file it opened in the constructor.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owl.model.OWLOntology;

public class LogGenerator {

	/**
	 * Keys of axioms that could not be translated, in forms such as " DisjointWith (A B)" or
	 * "Transitive(p)". Being a set, a repeated axiom is kept once here even though its HTML line
	 * is appended again.
	 */
	public Set<String> rejectedAxioms = new HashSet<String>();
	/**
	 * Keys of axioms that were approximated, in the same form as rejectedAxioms; filled only by
	 * the writeApx methods.
	 */
	public Set<String> approximatedAxioms = new HashSet<String>();

	// Axiom type codes passed to the write methods
	public static int SUPER = 0;
	/**
	 * Any code not tested by a write method, SUPER included, falls through to that method's
	 * default label, such as " SubClassOf " or " SubPropertyOf ".
	 */
	public static int DISJOINT = 1;
	public static int EQUIVALENT = 2;
	public static int INVERSE_OF = 4;
	public static int TRANSITIVE = 5;
	public static int SYMMETRIC = 6;
	public static int ASYMMETRIC = 7;

	/**
	 * Cells per table row; header also divides 100 by it to get each cell's width, 50% with two
	 * columns.
	 */
	private static int TABLE_COLUMNS = 2;

	/**
	 * Buffers of HTML for axioms translated without approximation, one per category; each starts
	 * empty and only grows by concatenation.
	 */
	private String noApxClass = "";
	private String noApxObjProp = "";
	private String noApxDataProp = "";
	private String noApxDomObjProp = "";
	private String noApxRanObjProp = "";
	private String noApxDomDataProp = "";
	private String noApxRanDataProp = "";

	/**
	 * Buffers for approximated axioms; data property range has no buffer here, so its report
	 * section lists only exact and untranslatable entries.
	 */
	private String apxClass = "";
	private String apxObjProp = "";
	private String apxDataProp = "";
	private String apxDomObjProp = "";
	private String apxRanObjProp = "";
	private String apxDomDataProp = "";

	/**
	 * Buffers for untranslatable axioms, printed in red through the 'pr' style class.
	 */
	private String unsolvedClass = "";
	private String unsolvedObjProp = "";
	private String unsolvedDataProp = "";
	private String unsolvedDomObjProp = "";
	private String unsolvedRanObjProp = "";
	private String unsolvedDomDataProp = "";
	private String unsolvedRanDataProp = "";

	/**
	 * Functionality notes kept and rejected, and reflexive role notes, each a run of paragraph
	 * elements.
	 */
	private String funct = "";
	private String rejectedFunct = "";
	private String reflexive = "";
	private String irreflexive = "";

	/**
	 * Text shown in the report header; both are built by concatenation, so repeated setter calls
	 * join their sentences.
	 */
	private String DLflag = "";
	private String typeOfDL = ""; // The type of translation's result
	/**
	 * Set by writeOntologyName and read by header; until it is set, geneateLog fails when header
	 * calls getURI on it.
	 */
	private OWLOntology ont;

	/**
	 * Nothing reaches this writer until geneateLog, which writes the whole report in one pass and
	 * then closes it.
	 */
	private PrintWriter out;

	/**
	 * Opens, and creates or truncates, the log file at once, so an unwritable path fails here with
	 * an IOException rather than at report time.
	 */
	public LogGenerator(String uri) throws IOException {
		FileWriter f = new FileWriter(uri);
		out = new PrintWriter(f);
	}

	/**
	 * Emits the style rules for the classes used by the fragments ('in' for exact, 'apr' for
	 * approximated, 'pr' for untranslatable) and a banner with the ontology URI, DL flag and
	 * result type.
	 */
	private void header() {
		out.println("<html>\n");
		out.println("<head>\n");
		out.println("<style>\n");
		out.println("body { font-family: sans-serif; }\n");
		out.println(".key { color: grey; font-size: 75%; }\n");
		out.println(".op { color: grey; }\n");
		out.println(".cl { color: #800; }\n");
		out.println(".pr { color: red; }\n");
		out.println(".in { color: #080; }\n");
		out.println(".apr { color: #008; }\n");
		out.println(".box { border: solid 1px grey; padding: 10px; margin: 10px; }\n");
		out.println(".boxIa { border: solid 0px #800; padding: 10px; margin: 5px; }\n");
		out.println(".boxH { border: solid 2px black; padding: 10px; margin: 10px; }\n");

		// Integer division: 100 / 2 gives 50, so each table cell takes half the row.
		int width = 100 / TABLE_COLUMNS;
		out.println("table { width: 100%; }\n");
		out.println("td { border: solid 1px #800; padding-left: 10px; padding-right: 10px; width: " + width
				+ "%;}\n");

		out.println("</style>\n");
		out.println("<title> OWL2DLLiteA - Log </title>\n");

		out.println("<div class = 'boxH'>\n");
		out.println("<h3> OWL2DLLiteA Translator Log File </h3>\n");

		out.println("<h4> \n");
		out.println("OWL ontology: \n");
		// Throws NullPointerException if writeOntologyName was never called, since ont is still
		// null.
		out.println("<font color='blue'>" + ont.getURI().toString() + "</font>");
		out.println("<p>");
		out.println(DLflag);
		out.println("</p>");
		out.println("<p>");
		out.println(typeOfDL);
		out.println("</p>");
		out.println("</h4> \n");
		out.println("</div>\n");

		out.println("</head>\n");
		out.println("<body>\n");
	}

	/**
	 * Lays out the assertions left to right, TABLE_COLUMNS per row, each cell holding the
	 * assertion's toString. With three assertions and two columns: cont 0 opens row one, cont 1
	 * fills it, cont 2 closes it and opens row two, and the final </tr> closes that row with one
	 * cell.
	 */
	private String table(Collection<InclusionAssertion> ia) {
		String str = "";
		str = str.concat(" <table class = 'boxIa'> \n");

		int cont = 0;
		for (InclusionAssertion inc : ia) {
			// A new row starts at every multiple of the column count; the previous row is closed
			// first unless this is the first cell.
			if (cont % TABLE_COLUMNS == 0) {
				if (cont > 0)
					str = str.concat(" </tr> \n");
				str = str.concat(" <tr> \n");
			}
			str = str.concat(" <td> " + inc.toString() + " </td> \n");
			cont++;
		}

		// Written without a check, so an empty collection would give a stray </tr>; every caller
		// passes only non-null, non-empty collections.
		str = str.concat(" </tr> \n");
		str = str.concat(" </table> \n");
		return str;
	}

	/**
	 * Closes the body and html elements; geneateLog calls it just before closing the writer.
	 */
	public void footer() {
		out.println("</body>\n");
		out.println("</html>\n");
	}

	/**
	 * Only stores the reference; the URI is read later in header.
	 */
	public void writeOntologyName(OWLOntology ontology) {
		this.ont = ontology;
	}

	/**
	 * Appends rather than replaces, so two calls leave both sentences in the header.
	 */
	public void setIsInDLLite(boolean flag) {
		if (flag)
			DLflag = DLflag.concat("The OWL ontology is already in DL-LiteA");
		else
			DLflag = DLflag.concat("The OWL ontology is not in DL-LiteA");
	}

	/**
	 * Compares against the TBoxDLAnalyser type codes; a value matching none of them leaves the
	 * text unchanged, so the header shows an empty paragraph.
	 */
	public void setTypeOfDL(int type) {
		if (type == TBoxDLAnalyser.DL_LITE_A)
			typeOfDL = typeOfDL.concat("The translation has produced a DL-LiteA TBOX");
		if (type == TBoxDLAnalyser.DL_LITE_F)
			typeOfDL = typeOfDL.concat("The translation has produced a DL-LiteF TBOX");
		if (type == TBoxDLAnalyser.DL_LITE_R)
			typeOfDL = typeOfDL.concat("The translation has produced a DL-LiteR TBOX");
		if (type == TBoxDLAnalyser.DL_LITE_CORE)
			typeOfDL = typeOfDL.concat("The translation has produced a DL-LiteCore TBOX");
	}

	/**
	 * Logs a class axiom translated without approximation, followed by a table of the inclusion
	 * assertions it produced when there are any. The label is " SubClassOf " unless type is
	 * DISJOINT or EQUIVALENT.
	 */
	public void writeNoApxClassAxiom(String clazz, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubClassOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentClass ";
		noApxClass = noApxClass.concat("<br > <i class ='in'> " + clazz + strType + " " + axiom + "</i> \n");
		noApxClass = noApxClass.concat("<br > <strong> Translated into </strong> : <br > \n");

		// A null or empty collection still leaves the "Translated into" heading in the buffer,
		// with nothing under it.
		if (incAss != null && incAss.size() != 0)
			noApxClass = noApxClass.concat(table(incAss));
	}

	/**
	 * Branches on type: SYMMETRIC and ASYMMETRIC get their own sentence, TRANSITIVE goes to the
	 * untranslatable buffer, and every other code is shown as a binary axiom between prop and
	 * axiom.
	 */
	public void writeNoApxObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubPropertyOf ";

		if ((type == SYMMETRIC)) {
			noApxObjProp = noApxObjProp.concat("<br > <i class ='in'> " + prop + " is Symmetric </i> \n");
			noApxObjProp = noApxObjProp.concat("<br ><strong> Translated into </strong> : <br > \n");

			if (incAss != null && incAss.size() != 0)
				noApxObjProp = noApxObjProp.concat(table(incAss));
		}

		else if (type == ASYMMETRIC) {
			noApxObjProp = noApxObjProp.concat("<br > <i class ='in'> " + prop + " is Asymmetric </i> \n");
			noApxObjProp = noApxObjProp.concat("<br ><strong> Translated into </strong> : <br > \n");

			if (incAss != null && incAss.size() != 0)
				noApxObjProp = noApxObjProp.concat(table(incAss));
		}

		else if (type == TRANSITIVE)
			// Transitivity cannot be translated: logged as unsolved
			unsolvedObjProp = unsolvedObjProp.concat("<p > <i class ='pr'>" + prop + " is Transitive </i> </p> \n");

		else {
			// Codes other than DISJOINT, EQUIVALENT and INVERSE_OF keep the " SubPropertyOf "
			// label set at the top.
			if (type == DISJOINT)
				strType = " DisjointWith ";
			if (type == EQUIVALENT)
				strType = " EquivalentProperty ";
			if (type == INVERSE_OF)
				strType = " InverseOf ";

			noApxObjProp = noApxObjProp.concat("<br > <i class ='in'>" + prop + strType + " " + axiom + "</i> \n");
			noApxObjProp = noApxObjProp.concat("<br > <strong> Translated into </strong> : <br > \n");

			if (incAss != null && incAss.size() != 0)
				noApxObjProp = noApxObjProp.concat(table(incAss));
		}
	}

	/**
	 * Same pattern as the object property version, but without the symmetric, asymmetric,
	 * transitive or inverse cases.
	 */
	public void writeNoApxDataPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubPropertyOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentProperty ";

		noApxDataProp = noApxDataProp.concat("<br > <i class ='in'>" + prop + strType + " " + axiom + "</i>\n");
		noApxDataProp = noApxDataProp.concat("<br > <strong> Translated into </strong> : <br > \n");

		if (incAss != null && incAss.size() != 0)
			noApxDataProp = noApxDataProp.concat(table(incAss));
	}

	/**
	 * The four domain and range methods take no type code; each logs a single Domain(...) or
	 * Range(...) line plus the optional assertion table.
	 */
	public void writeNoApxDomObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		noApxDomObjProp = noApxDomObjProp.concat("<br > <i class ='in'> Domain(" + prop + ") : " + axiom + "</i>\n");
		noApxDomObjProp = noApxDomObjProp.concat("<br > <strong> Translated into </strong> : <br > \n");

		if (incAss != null && incAss.size() != 0)
			noApxDomObjProp = noApxDomObjProp.concat(table(incAss));
	}

	public void writeNoApxDomDataPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		noApxDomDataProp = noApxDomDataProp
				.concat("<br > <i class ='in'> Domain(" + prop + ") : " + axiom + "</i>\n");
		noApxDomDataProp = noApxDomDataProp.concat("<br > <strong> Translated into </strong> : <br > \n");

		if (incAss != null && incAss.size() != 0)
			noApxDomDataProp = noApxDomDataProp.concat(table(incAss));
	}

	public void writeNoApxRangeObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		noApxRanObjProp = noApxRanObjProp.concat("<br > <i class ='in'> Range(" + prop + ") : " + axiom + "</i>\n");
		noApxRanObjProp = noApxRanObjProp.concat("<br > <strong> Translated into </strong> : <br > \n");

		if (incAss != null && incAss.size() != 0)
			noApxRanObjProp = noApxRanObjProp.concat(table(incAss));
	}

	/**
	 * Shows the range with "=" instead of ":", and the second argument is a datatype rather than a
	 * class expression.
	 */
	public void writeNoApxRangeDataPropertyAxiom(String prop, String dataType, Collection<InclusionAssertion> incAss) {
		noApxRanDataProp = noApxRanDataProp.concat("<br > <i class ='in'> Range(" + prop + ") = " + dataType + "</i>\n");
		noApxRanDataProp = noApxRanDataProp.concat("<br > <strong> Translated into </strong> : <br > \n");

		if (incAss != null && incAss.size() != 0)
			noApxRanDataProp = noApxRanDataProp.concat(table(incAss));
	}

	/**
	 * Like writeNoApxClassAxiom, but uses the 'apr' style, the "Approximated with" heading, and
	 * also records the axiom in approximatedAxioms.
	 */
	public void writeApxClassAxiom(String clazz, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubClassOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentClass ";

		apxClass = apxClass.concat("<br > <i class ='apr'> " + clazz + strType + " " + axiom + "</i> \n");
		apxClass = apxClass.concat("<br > <strong> Approximated with </strong> : <br > \n");
		// The key starts with the label including its spaces: clazz "A", axiom "B" and DISJOINT
		// give " DisjointWith (A B)".
		approximatedAxioms.add(strType + "(" + clazz + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0)
			apxClass = apxClass.concat(table(incAss));
	}

	/**
	 * Recognises only DISJOINT and EQUIVALENT; other codes, including INVERSE_OF, are labelled "
	 * SubPropertyOf ".
	 */
	public void writeApxObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubPropertyOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentProperty ";

		apxObjProp = apxObjProp.concat("<br > <i class ='apr'>" + prop + strType + " " + axiom + "</i> \n");
		apxObjProp = apxObjProp.concat("<br > <strong> Approximated with </strong> : <br > \n");
		approximatedAxioms.add(strType + "(" + prop + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0) {
			apxObjProp = apxObjProp.concat(table(incAss));
		}
	}

	public void writeApxDataPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss, int type) {
		String strType = " SubPropertyOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentProperty ";

		apxDataProp = apxDataProp.concat("<br > <i class ='apr'>" + prop + strType + " " + axiom + "</i>\n");
		apxDataProp = apxDataProp.concat("<br > <strong> Approximated with </strong> : <br > \n");
		approximatedAxioms.add(strType + "(" + prop + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0)
			apxDataProp = apxDataProp.concat(table(incAss));
	}

	/**
	 * Domain and range keys use fixed prefixes such as "ObjectPropertyDomain(p C)", so they stay
	 * distinct from binary axiom keys that share the same arguments.
	 */
	public void writeApxDomObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		apxDomObjProp = apxDomObjProp.concat("<br > <i class ='apr'> Domain(" + prop + ") : " + axiom + "</i> \n");
		apxDomObjProp = apxDomObjProp.concat("<br > <strong> Approximated with </strong> : <br > \n");
		approximatedAxioms.add("ObjectPropertyDomain(" + prop + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0)
			apxDomObjProp = apxDomObjProp.concat(table(incAss));
	}

	public void writeApxDomDataPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		apxDomDataProp = apxDomDataProp.concat("<br > <i class ='apr'> Domain(" + prop + ") : " + axiom + "</i> \n");
		apxDomDataProp = apxDomDataProp.concat("<br > <strong> Approximated with </strong> : <br > \n");
		approximatedAxioms.add("DataPropertyDomain(" + prop + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0)
			apxDomDataProp = apxDomDataProp.concat(table(incAss));
	}

	public void writeApxRangeObjPropertyAxiom(String prop, String axiom, Collection<InclusionAssertion> incAss) {
		apxRanObjProp = apxRanObjProp.concat("<br > <i class ='apr'> Range(" + prop + ") : " + axiom + "</i> \n");
		apxRanObjProp = apxRanObjProp.concat("<br > <strong> Approximated with </strong> : <br > \n");
		approximatedAxioms.add("ObjectPropertyRange(" + prop + " " + axiom + ")");

		if (incAss != null && incAss.size() != 0)
			apxRanObjProp = apxRanObjProp.concat(table(incAss));
	}


	/**
	 * Untranslatable axioms get no assertion table; each adds one red paragraph and one entry in
	 * rejectedAxioms.
	 */
	public void writeUntranslatableClassAxiom(String clazz, String axiom, int type) {
		String strType = " SubClassOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentClass ";

		unsolvedClass = unsolvedClass
				.concat("<p> <i class ='pr'>" + clazz + " " + strType + axiom + " </i></p> \n");
		// The key puts the label before the parenthesised pair, matching the form used in
		// approximatedAxioms.
		rejectedAxioms.add(strType + "(" + clazz + " " + axiom + ")");
	}

	/**
	 * TRANSITIVE is logged as "Transitive(prop)" and keyed the same way; every other code is
	 * handled as a binary axiom between prop and axiom.
	 */
	public void writeUntranslatableObjPropertyAxiom(String prop, String axiom, int type) {

		if (type == TRANSITIVE) {
			unsolvedObjProp = unsolvedObjProp
					.concat("<p> <i class ='pr'> Transitive(" + prop + ")  </i></p> \n");
			rejectedAxioms.add("Transitive(" + prop + ")");
		} else {
			// The default label here is " SubClassOf ", and DISJOINT and EQUIVALENT map to "
			// DisjointWith " and " EquivalentClass ".
			String strType = " SubClassOf ";
			if (type == DISJOINT)
				strType = " DisjointWith ";
			if (type == EQUIVALENT)
				strType = " EquivalentClass ";

			unsolvedObjProp = unsolvedObjProp
					.concat("<p> <i class ='pr'>" + prop + " " + strType + axiom + " </i></p> \n");
			
			rejectedAxioms.add(strType + "(" + prop + " " + axiom + ")");
		}

	}

	/**
	 * The label precedes the axiom with no space between them, because strType carries its own
	 * surrounding spaces.
	 */
	public void writeUntranslatableDataPropertyAxiom(String prop, String axiom, int type) {
		String strType = " SubPropertyOf ";
		if (type == DISJOINT)
			strType = " DisjointWith ";
		if (type == EQUIVALENT)
			strType = " EquivalentProperty ";
		unsolvedDataProp = unsolvedDataProp.concat("<p> <i class ='pr'>" + prop + " " + strType + axiom + " </i></p> \n");
		rejectedAxioms.add(strType + "(" + prop + " " + axiom + ")");
	}

	/**
	 * The remaining untranslatable methods each fill their own buffer and add a prefixed key such
	 * as "ObjectPropertyRange(p C)" or "DataPropertyDomain(p C)".
	 */
	public void writeUntranslatableDomainObjPropertyAxiom(String prop, String axiom) {
		unsolvedDomObjProp = unsolvedDomObjProp
				.concat("<p> <i class ='pr'> Domain(" + prop + ") : " + axiom + " </i></p> \n");
		rejectedAxioms.add("ObjectPropertyDomain(" + prop + " " + axiom + ")");
	}

	public void writeUntranslatableRangeObjPropertyAxiom(String prop, String axiom) {
		unsolvedRanObjProp = unsolvedRanObjProp
				.concat("<p> <i class ='pr'> Range(" + prop + ") : " + axiom + " </i></p> \n");
		rejectedAxioms.add("ObjectPropertyRange(" + prop + " " + axiom + ")");
	}

	public void writeUntranslatableDomainDataPropertyAxiom(String prop, String axiom) {
		unsolvedDomDataProp = unsolvedDomDataProp
				.concat("<p> <i class ='pr'> Domain(" + prop + ") : " + axiom + " </i></p> \n");
		rejectedAxioms.add("DataPropertyDomain(" + prop + " " + axiom + ")");
	}

	public void writeUntranslatableRangeDataPropertyAxiom(String prop, String axiom) {
		unsolvedRanDataProp = unsolvedRanDataProp
				.concat("<p> <i class ='pr'> Range(" + prop + ") : " + axiom + " </i></p> \n");
		rejectedAxioms.add("DataPropertyRange(" + prop + " " + axiom + ")");
	}

	/**
	 * Records the given text as added functionality in green; it adds nothing to either axiom set.
	 */
	public void writeFunctionality(String functionality) {
		funct = funct.concat("<p> <i class ='in'> " + functionality + " </i></p> \n");
	}

	/**
	 * Reflexive roles have their own section at the end of the report and are not recorded in the
	 * axiom sets.
	 */
	public void writeReflexiveRole(String reflexiveRole) {
		reflexive = reflexive.concat("<p> <i class ='in'> " + reflexiveRole + " </i></p> \n");
	}

	/**
	 * The rejected functionality text is used as the rejectedAxioms key unchanged, with no label
	 * prefix.
	 */
	public void writeRejectedFunctionality(String functionality) {
		rejectedFunct = rejectedFunct.concat("<p> <i class ='pr'> " + functionality + " </i></p> \n");
		rejectedAxioms.add(functionality);
	}

	// Writes the complete log file and closes it
	public void geneateLog() throws IOException {

		// Sections come out in a fixed order: class axioms, object properties, their domain and
		// range, data properties, their domain and range, then functionality and reflexive
		// properties. Empty buffers still produce their headings.
		header();

		out.println("<div>");

		out.println("<div class='box'>\n");
		out.println("<h2>Class Axioms</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxClass);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxClass);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedClass);
		out.println("</div>\n");

		out.println("<div class='box'>\n");
		out.println("<h2>Object Properties</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxObjProp);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxObjProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedObjProp);
		out.println("</div>\n");

		out.println("<div class='box'>\n");
		out.println("<h2>Object Property Domain</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxDomObjProp);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxDomObjProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedDomObjProp);
		out.println("</div>\n");

		out.println("<div class='box'>\n");
		out.println("<h2>Object Property Range</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxRanObjProp);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxRanObjProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedRanObjProp);
		out.println("</div>\n");

		out.println("<div class='box'>\n");
		out.println("<h2>Data Properties</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxDataProp);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxDataProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedDataProp);
		out.println("</div> \n");

		out.println("<div class='box'>\n");
		out.println("<h2>Data Property Domain</h2>\n");

		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxDomDataProp);
		out.println("<h3 class='cl'>Approximate translations</h3>\n");
		out.println(apxDomDataProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedDomDataProp);
		out.println("</div>\n");

		out.println("<div class='box'>\n");
		out.println("<h2>Data Property Range</h2>\n");

		// Data property range has only two subsections, since no approximated buffer exists for
		// it.
		out.println("<h3 class='cl'>No Approximate translations</h3>\n");
		out.println(noApxRanDataProp);
		out.println("<h3 class='cl'>Untranslatable axioms</h3>\n");
		out.println(unsolvedRanDataProp);
		out.println("</div>\n");

		// Opens a second div for the functionality and reflexive boxes.
		out.println("<div> \n");

		out.println("<div class='box'> \n");
		out.println("<h2>Functionality</h2>\n");
		out.println("<h3 class='cl'>Added Functionality</h3>\n");
		out.println(funct);
		out.println("<h3 class='cl'>Rejected Functionality</h3>\n");
		out.println(rejectedFunct);
		out.println("</div> \n");

		out.println("<div class='box'> \n");
		out.println("<h2>Reflexive Properties</h2>\n");

		out.println(reflexive);

		out.println("</div> \n");

		// The writer is closed after the footer, so a second call to geneateLog would print to a
		// closed writer and produce nothing.
		footer();
		out.close();
	}

	/**
	 * Returns the field itself, not a copy, so write calls made afterwards keep adding to the set
	 * the caller holds.
	 */
	public Set<String> getRejectedAxioms() {
		return rejectedAxioms;
	}

	/**
	 * Returns the live set of approximated axiom keys; like getRejectedAxioms it is filled while
	 * the write methods are called, not when the log is written.
	 */
	public Set<String> getApproximatedAxioms() {
		return approximatedAxioms;
	}


}
