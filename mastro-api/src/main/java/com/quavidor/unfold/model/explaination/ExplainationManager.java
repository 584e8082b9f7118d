/*
 * Creates explanation records and renders their parts as HTML fragments. It owns process-wide
 * static state: the list of registered records, the id counter each record draws from at
 * construction, and two date formats. Mapping and substitution records are added to the list when
 * created through it, while generic and empty ones are not, and flush starts a fresh list.
 * printQueryExplaination follows a query's chain of explanations back to its first source and
 * writes the steps to a timestamped HTML file.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;

import it.uniroma1.dis.mastro.api.tools.GT;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ExplainationManager {

	private static List<IExplainQuery> exps = new LinkedList<IExplainQuery>();

	/**
	 * Starts at 1; getNewId returns the current value and then increments it, so the first record
	 * gets id 1.
	 */
	private static int id = 1;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private static SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy_MM_dd_HH_mm_ss_SSS");

	public static void main(String args[]) {
		System.out.println(timestampFormat.format(Calendar.getInstance()
				.getTime()));
	}

	public static String format(Calendar calendar) {
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Renders the head, then each body atom on its own indented line; the atom at index is bold,
	 * view atoms are blue and the rest black. Passing -1 highlights nothing.
	 */
	public static String format(Query query, int index) {
		String template = "<pre>[Q]</pre>";
		String text = query.getHead() + " :- ";
		for (int i = 0; i < query.getBody().size(); i++) {
			if (i == index)
				text = text
						.concat("<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>"
								+ query.getBody().get(i) + "</b>");
			else {
				Atom atom = query.getBody().get(i);
				text = text
						.concat("<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;[FONT]"
								+ atom + "[/FONT]");
				if (atom.getType() == Atom.VIEW_ATOM) {
					// Replacing over the whole accumulated text only touches the markers just
					// appended, since earlier ones were replaced in previous iterations.
					text = text.replace("[FONT]", "<font color=\"blue\">");
					text = text.replace("[/FONT]", "</font>");
				} else {
					text = text.replace("[FONT]", "<font color=\"black\">");
					text = text.replace("[/FONT]", "</font>");
				}

			}
		}
		return template.replace("[Q]", text);
	}

	public static String format(MappingAssertion mapping) {
		String template = "<pre>[Q]</pre>";
		String text = mapping.getHead() + " :- ";
		for (int i = 0; i < mapping.getBody().size(); i++) {
			Atom atom = mapping.getBody().get(i);
			text = text
					.concat("<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>[FONT]"
							+ atom + "[/FONT]</b>");
			if (atom.getType() == Atom.VIEW_ATOM) {
				text = text.replace("[FONT]", "<font color=\"blue\">");
				text = text.replace("[/FONT]", "</font>");
			} else {
				text = text.replace("[FONT]", "<font color=\"black\">");
				text = text.replace("[/FONT]", "</font>");
			}
		}
		return template.replace("[Q]", text);
	}

	/**
	 * Swaps in a new list; records already handed out keep their ids, and the id counter is not
	 * reset.
	 */
	public static void flush() {
		exps = new LinkedList<IExplainQuery>();
	}

	public static ExplainMappingApplication getExplainMappingApplication(
			Query sourceQuery, String reason, MappingAssertion mapping,
			int atomIndex) {
		ExplainMappingApplication application = new ExplainMappingApplication(
				sourceQuery, reason, mapping, atomIndex);
		exps.add(application);
		return application;
	}

	public static ExplainSigmaSubstitution getExplainSigmaSubstitution(
			Query sourceQuery, String reason, TermSubstitutionSet sigma) {
		ExplainSigmaSubstitution application = new ExplainSigmaSubstitution(
				sourceQuery, reason, sigma);
		exps.add(application);
		return application;
	}

	public static NoExplaination getNoExplaination() {
		return new NoExplaination();
	}

	public static int getNewId() {
		return id++;
	}

	public static IExplainQuery getGenericExplaination(Query sourceQuery,
			String reason) {
		return new GenericExplaination(sourceQuery, reason);
	}

	public static void printQueryExplaination(Query query) {
		String timestamp = timestampFormat.format(Calendar.getInstance()
				.getTime());

		String content = "<html><body>[CONTENT]</body></html>";
		String explaination = "";

		// walks back the chain of source queries, prepending each explanation
		Query current = query;
		// Each visited query must carry a non-null explanation; the walk stops at the first
		// explanation whose source query is null, such as a NoExplaination, so the page lists
		// steps from earliest to latest.
		do {
			explaination = current.getExplaination().getHtmlDiv()
					.concat(explaination);
			current = current.getExplaination().getSourceQuery();
		} while (current != null);

		content = content.replace("[CONTENT]", explaination);
		try {
			GT.writeToFile("/opt/mastro/explainations/q_"
					+ timestamp + ".html", content, true);
		} catch (IOException x) {
			x.printStackTrace();
		}
	}

	/**
	 * Yields "<p>", then one "<br/>" line per substitution such as x -&gt; a, then "</p>"; an
	 * empty set gives "<p></p>".
	 */
	public static CharSequence format(TermSubstitutionSet sigma) {
		String result = "<p>";
		for (TermSubstitution t : sigma.getSubs()) {
			result = result.concat("<br/>");
			// The arrow is escaped as &gt; so the browser does not read it as a tag.
			result = result.concat(t.getSource() + " -&gt; " + t.getTarget());
		}
		return result.concat("</p>");
	}

}
