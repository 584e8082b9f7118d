package it.uniroma1.dis.mastro.api.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.json.JSONMappingId;
import com.quavidor.unfold.model.json.JSONMappingsIdsList;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves ontology documentation, axiom lists, mappings and logs as strings or lists. Axioms are
 * kept as text in maps keyed by predicate name, one map per predicate kind and per axiom family
 * (OWL, non-OWL, DL-Lite). Every axiom lookup below returns an empty list, not an error, when the
 * name has no entry.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {
	static Logger logger2 = LoggerFactory.getLogger(MastroAPI.class);

	private Map<String, List<String>> attributeDLLiteAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private PropertiesMastroConsistencyCheckThread ccthread;
	private Map<String, List<String>> conceptDLLiteAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	private List<String> initMessages = new LinkedList<String>();
	private OBDALogger logger;
	private IOntology onto;
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private IQueryUnfolder unfolder;

	// predicateType: 0 = concept, 1 = role, 2 = attribute
	public String getJSONOntologyDocumentationPageWithExpressions(final String predicateIri, final int predicateType) {

		// Any predicateType other than 0, 1 or 2 falls through to the final throw, which carries
		// no cause. Each branch wraps checked exceptions in a RuntimeException that names the IRI.
		if (predicateType == 0) {
			try {
				// Concepts use the page builder without "WithExpressions", unlike roles and
				// attributes.
				return createJSONConceptDocumentationPage(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		} else if (predicateType == 1) {
			try {
				return createJSONRoleDocumentationPageWithExpressions(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonGenerationException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonMappingException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final IOException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		} else if (predicateType == 2) {
			try {
				return createJSONAttributeDocumentationPageWithExpressions(predicateIri);
			} catch (final JSONException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final PrefixManagerException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonGenerationException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final JsonMappingException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			} catch (final IOException e) {
				throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri, e);
			}
		}

		throw new RuntimeException("Cannot build predicate documentation page for " + predicateIri);

	}

	public String getLastInitMessage() {
		// Throws IndexOutOfBoundsException when no init message has been recorded yet, because the
		// index becomes -1.
		return initMessages.get(initMessages.size() - 1);
	}

	@Override
	public String getLog() {
		// Only this method tolerates a missing logger. getLogLines and getLogSize dereference it
		// directly, so they need a logger attached first.
		if (logger != null) {
			return logger.getLog();
		} else {
			return "LOGGER_NOT_ATTACHED";
		}
	}

	public Logger getLogger() {
		return logger2;
	}

	@Override
	public String getLogLineById(final String id) {
		return ccthread.getLogLineById(id);
	}

	@Override
	public List<String> getLogLines(final int start, final int size) {
		// Returns at most size lines starting at start and stops at the end of the log. A size of
		// zero or less gives an empty list. A negative start reaches logs.get with a negative
		// index and throws.
		final List<String> lines = new LinkedList<String>();
		final List<String> logs = logger.getLogMessages();
		for (int i = start; i < start + size; i++) {
			if (i < logs.size()) {
				lines.add(logs.get(i));
			} else {
				break;
			}
		}
		return lines;
	}

	@Override
	public int getLogSize() {
		return logger.getLogMessages().size();
	}

	public String getManagedPrefixes() {
		return getPrefixes();
	}

	@Override
	public String getMapping(final String id) {
		// The result is the first assertion whose ID equals id. An unknown ID throws rather than
		// returning null.
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();
			for (int i = 0; i < maps.size(); i++) {
				if (maps.get(i).getID().equals(id)) {
					final JSONObject o = new JSONObject(JSONUtils.getJSONMappingAssertion(maps.get(i)));
					return o.toString();
				}
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID " + id);
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	@Override
	public String getMappingCount() {
		return (new Integer(unfolder.getMappingNumber())).toString();
	}

	@Override
	public String getMappingDefinedByTemplates(final String id) {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();
			for (int i = 0; i < maps.size(); i++) {
				if (maps.get(i).getID().equals(id)) {
					final JSONObject o = new JSONObject(JSONUtils.getJSONTemplateMappingAssertion(maps.get(i)));
					return o.toString();
				}
			}
			throw new MastroRuntimeException("Cannot find mapping assertion with ID " + id);
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	public String getMappingRewriting(final String query_id) {
		return null;
	}

	@Override
	public List<OBDAMapping> getMappings(final String baseUrl) {
		// The QueryUnfolder and QueryOptimizedUnfolder branches read GAV mappings. The rewriter
		// branch also needs its primitive views. Any other unfolder type throws.
		if (unfolder instanceof QueryUnfolder) {
			final QueryUnfolder u = (QueryUnfolder) unfolder;
			return getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryOptimizedUnfolder) {
			final QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
			return getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryMappingRewriter) {
			final QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			return getMappings(u.getIOntologyPredicateMappings(), u.getPrimitiveViews(), baseUrl);
		} else {
			throw new UnsupportedOperationException("getMappings for QueryMappingRewriter not implemented yet!");
		}
	}

	/*
	 * Keeps the mappings whose head contains the filter as the name of a
	 * predicate, i.e. followed by an opening parenthesis.
	 */
	@Override
	public List<OBDAMapping> getMappings(final String baseUrl, final String filter) {
		List<OBDAMapping> mapps = null;

		if (unfolder instanceof QueryUnfolder) {
			final QueryUnfolder u = (QueryUnfolder) unfolder;
			mapps = getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryOptimizedUnfolder) {
			final QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
			mapps = getMappings(u.getGeneralGAVMappings(), baseUrl);
		} else if (unfolder instanceof QueryMappingRewriter) {
			final QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
			mapps = getMappings(u.getIOntologyPredicateMappings(), u.getPrimitiveViews(), baseUrl);
		} else {
			throw new UnsupportedOperationException("getMappings for " + unfolder.getClass().getName() + " not implemented yet!");
		}

		// The head is prefixed with "#" so that a predicate at the very start of the head matches
		// the same way as one after a comma. For example, the head "A(x), B(x,y)" becomes "#A(x),
		// B(x,y)". Filter "A" then matches "#A(" and filter "B" matches ", B(". Requiring "#" or a
		// comma before the name and "(" after it keeps filter "B" from matching "AB(x)" or
		// "B2(x)".
		final List<OBDAMapping> filtered = new LinkedList<OBDAMapping>();
		for (final OBDAMapping m : mapps) {
			final String head = "#" + m.getHead();
			if (head.contains("#" + filter + "(")) {
				filtered.add(m);
				// continue keeps a mapping from being added twice when more than one pattern
				// matches.
				continue;
			}
			if (head.contains("," + filter + "(")) {
				filtered.add(m);
				continue;
			}
			if (head.contains(", " + filter + "(")) {
				filtered.add(m);
				continue;
			}
			if (head.contains("," + filter + " (")) {
				filtered.add(m);
				continue;
			}
			if (head.contains(", " + filter + " (")) {
				filtered.add(m);
				continue;
			}
		}
		return filtered;
	}

	@Override
	public String getMappingsABoxType() {
		if (onto != null) {
			// Reports the implementation class name of the ontology's ABox. The placeholder text
			// is returned while no ontology is set.
			return onto.getAbox().getClass().getName();
		}
		return "Not specified yet";
	}

	@Override
	public String getMappingsIds() {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();

			final List<JSONMappingId> ids = new LinkedList<JSONMappingId>();
			for (final MappingAssertion map : maps) {
				final JSONMappingId id = new JSONMappingId();
				id.setId(map.getID());
				ids.add(id);
			}

			final JSONMappingsIdsList l = new JSONMappingsIdsList();
			l.setIds(ids);

			final JSONObject o = new JSONObject(l);

			return o.toString();
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	@Override
	public String getMappingsPredicateTree() {
		if (getIQueryUnfolder() instanceof MastroUnfolder) {
			final MastroUnfolder unf = (MastroUnfolder) unfolder;
			final List<MappingAssertion> maps = unf.getMappingAssertions();

			final JSONObject o = JSONUtils.getJSONMappingIndex(maps);
			return o.toString();
		} else {
			throw new MastroRuntimeException("Mastro unfolder expected: found " + getIQueryUnfolder().getClass());
		}
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the attribute specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByAttribute(final String attributeName, final int axiomType, final boolean formatted) {

		// 0: inclusions, 1: disjointness, 2: functionality
		if (axiomType == 0 || axiomType == 1 || axiomType == 2) {
			final List<String> ret = new LinkedList<String>();
			if (attributeOwlAxiom.containsKey(attributeName)) {
				final List<String> act = attributeOwlAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == 0) {
						// Matching ignores leading whitespace and case, but the stored text is
						// returned unchanged. The prefixes are mutually exclusive, so each axiom
						// is added at most once.
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subdatapropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 1) {
						if (ax.trim().toLowerCase().startsWith("disjointdataproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 2) {
						if (ax.trim().toLowerCase().startsWith("functionaldataproperty(")) {
							ret.add(ax);
						}
					}
				}
			}
			// Escapes the text for markup in this order. For example, "<a##b>" becomes
			// "&lt;a##b>", then "&lt;a##[[b>", then "&lt;a##[[b]]&gt;". Every ">" gains "]]"
			// whether or not a "##" came before it. Reordering the steps changes which characters
			// get wrapped.
			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == 5 || axiomType == 4 || axiomType == 3) {
			// 3: keys, 4: denials, 5: EQL constraints
			final List<String> ret = new LinkedList<String>();
			// Types 3, 4 and 5 select keyfor(, deny( and eqlc( axioms respectively.
			if (attributeNonOwlAxiom.containsKey(attributeName)) {
				final List<String> act = attributeNonOwlAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == 3) {
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 4) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 5) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the concept specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByConcept(final String conceptName, final int axiomType, final boolean formatted) {

		// Type 2 is accepted, but no concept prefix is tested for it, so it always yields an empty
		// list.
		if (axiomType == 0 || axiomType == 1 || axiomType == 2) {
			final List<String> ret = new LinkedList<String>();
			if (conceptOwlAxiom.containsKey(conceptName)) {
				final List<String> act = conceptOwlAxiom.get(conceptName);
				// Unlike the DL-Lite variant, this loop has no null check, so a null entry in the
				// list throws NullPointerException at trim().
				for (final String ax : act) {
					if (axiomType == 0) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 1) {
						if (ax.trim().toLowerCase().startsWith("disjointclasses(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == 5 || axiomType == 4 || axiomType == 3) {
			final List<String> ret = new LinkedList<String>();
			if (conceptNonOwlAxiom.containsKey(conceptName)) {
				final List<String> act = conceptNonOwlAxiom.get(conceptName);
				for (final String ax : act) {
					if (axiomType == 3) {

						// For concepts, type 3 also returns subclassof( axioms stored in the
						// non-OWL map, together with keyfor( axioms.
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 4) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 5) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the role specified as first parameter and of a type equals to specified
	 * by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroAxiomsByRole(final String roleName, final int axiomType, final boolean formatted) {

		// Role axioms use the object-property forms, while attributes use the data-property forms.
		// subclassof( is accepted for both.
		if (axiomType == 0 || axiomType == 1 || axiomType == 2) {
			final List<String> ret = new LinkedList<String>();
			if (roleOwlAxiom.containsKey(roleName)) {
				final List<String> act = roleOwlAxiom.get(roleName);
				for (final String ax : act) {
					if (axiomType == 0) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subobjectpropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 1) {
						if (ax.trim().toLowerCase().startsWith("disjointobjectproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 2) {
						if (ax.trim().toLowerCase().startsWith("functionalobjectproperty(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		} else if (axiomType == 5 || axiomType == 4 || axiomType == 3) {

			final List<String> ret = new LinkedList<String>();
			if (roleNonOwlAxiom.containsKey(roleName)) {
				final List<String> act = roleNonOwlAxiom.get(roleName);
				for (final String ax : act) {
					if (axiomType == 3) {
						if (ax.trim().toLowerCase().startsWith("keyfor(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 4) {
						if (ax.trim().toLowerCase().startsWith("deny(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 5) {
						if (ax.trim().toLowerCase().startsWith("eqlc(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the attribute specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroDLLiteAxiomsByAttribute(final String attributeName, final int axiomType, final boolean formatted) {

		// Only types 0 to 2 exist for DL-Lite axioms. Types 3 to 5, which are valid for
		// getMastroAxiomsByAttribute, throw here.
		if (axiomType == 0 || axiomType == 1 || axiomType == 2) {
			final List<String> ret = new LinkedList<String>();
			if (attributeDLLiteAxiom.containsKey(attributeName)) {
				final List<String> act = attributeDLLiteAxiom.get(attributeName);
				for (final String ax : act) {
					if (axiomType == 0) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("subdatapropertyof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertyrange(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 1) {
						if (ax.trim().toLowerCase().startsWith("disjointdataproperties(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 2) {
						if (ax.trim().toLowerCase().startsWith("functionaldataproperty(")) {
							ret.add(ax);
						}
					}
				}
			}
			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite attribute axiom type");
	}

	/**
	 * Retrieves the list of Axioms, represented in Mastro Syntax, referring to
	 * the concept specified as first parameter and of a type equals to
	 * specified by the second parameter. The third parameter is not used.
	 */
	@Override
	public List<String> getMastroDLLiteAxiomsByConcept(final String conceptName, final int axiomType, final boolean formatted) {

		// As with getMastroAxiomsByConcept, type 2 is accepted but always returns an empty list.
		// Types 3 to 5 throw.
		if (axiomType == 0 || axiomType == 1 || axiomType == 2) {
			final List<String> ret = new LinkedList<String>();
			if (conceptDLLiteAxiom.containsKey(conceptName)) {
				final List<String> act = conceptDLLiteAxiom.get(conceptName);
				for (final String ax : act) {
					// Null entries in the DL-Lite concept lists are skipped here instead of
					// failing at trim().
					if (ax == null) {
						continue;
					}
					if (axiomType == 0) {
						if (ax.trim().toLowerCase().startsWith("subclassof(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertydomain(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("objectpropertyrange(")) {
							ret.add(ax);
						}
						if (ax.trim().toLowerCase().startsWith("datapropertydomain(")) {
							ret.add(ax);
						}
					}
					if (axiomType == 1) {
						if (ax.trim().toLowerCase().startsWith("disjointclasses(")) {
							ret.add(ax);
						}
					}
				}
			}

			final List<String> ret2 = new LinkedList<String>();
			for (String r : ret) {
				r = r.replace("<", "&lt;");
				r = r.replace("##", "##[[");
				r = r.replace(">", "]]&gt;");
				ret2.add(r);
			}
			return ret2;
		}

		throw new MastroRuntimeException("Value " + axiomType + " is not a valid DLLite concept axiom type");
	}

}
