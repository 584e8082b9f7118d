/*
 * Reads, builds and edits an XML mapping specification whose root element holds mappingsMetadata,
 * dataSource, prefixes, templates, mappings, blocks and constraints sections, and turns those
 * elements into view, mapping, block, constraint and data-source objects. Static helpers work on
 * any DOM Document: they create an empty skeleton and add or remove primitive views and complex
 * mappings in place. An instance parses one file in its constructor, then parses each section the
 * first time it is asked for and keeps the result in a field, so later calls return that same
 * list. Head strings use either a functional syntax such as C(f($x)) or, when they contain no
 * parenthesis, template and variable child elements resolved through IRITemplateManager. The
 * getters build on one another: getABox gathers predicate mappings, blocked mappings, primitive
 * views, inclusions and complex mappings, while getMappings and getViews are filled together by
 * initMappingsAndViews.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.DataSourceInfo;
import it.uniroma1.dis.quonto.core.datasourcemanager.DataSourceInfoEntry;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.FakeDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLiteDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDefinitionProjection;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingFileMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Each instance keeps one parsed document and a set of lazily filled cache fields, with no
 * locking, so the first call to a getter decides its result for the rest of the instance's life.
 */
public class MappingManager {
	/**
	 * Used only to warn when one parsing pass skips an element that the other pass handles.
	 */
	public static Logger logger = LoggerFactory
			.getLogger(MappingManager.class);

	/**
	 * These element and attribute names are used both to write new documents and to read files, so
	 * changing a value changes the file format on both paths at once.
	 */
	public static final String OBDA = "OBDA";
	public static final String MAPPINGS = "mappings";
	public static final String MAPPINGS_METADATA = "mappingsMetadata";
	public static final String VERSION = "version";
	/**
	 * Written as the version attribute of the root OBDA element by createEmptyMappingXMLDocument
	 * and read back by getOBDAVersion.
	 */
	public static final String VERSION_NUMBER = "1.0";
	public static final String BLOCKS = "blocks";
	public static final String PRIMITIVE_VIEW = "primitiveView";
	public static final String BLOCKED_MAPPING = "blockedMapping";
	public static final String BLOCK = "block";
	public static final String BLOCKED = "blocked";
	public static final String CONSTRAINTS = "constraints";
	public static final String INCLUSION = "inclusion";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String ARG = "arg";
	public static final String ONTO_PREDICATE_MAPPING = "ontologyPredicateMapping";
	public static final String ONTO_PREDICATE_COMPLEX_MAPPING = "ontologyPredicateComplexMapping";
	public static final String ONTO_QUERY_MAPPING = "ontologyQueryMapping";
	public static final String VIEW_ATOMS_CONJUNCTION = "viewAtomsConjunction";
	public static final String VIEW_ATOM = "viewAtom";
	public static final String HEAD = "HEAD";
	public static final String CQ = "CQ";
	public static final String ID = "id";
	public static final String CONCEPT = "concept";
	public static final String ROLE = "role";
	public static final String ATTRIBUTE = "attribute";
	public static final String QUERY = "query";
	public static final String STRING = "string";
	public static final String SQL_QUERY = "SQLQuery";
	public static final String PREFIXES = "prefixes";
	public static final String PREFIX = "prefix";
	public static final String PREFIX_NAME = "name";
	public static final String PREFIX_NAMESPACE = "namespace";
	public static final String TEMPLATE = "template";
	public static final String TEMPLATES = "templates";
	public static final String VARIABLE = "variable";
	public static final String DOMAIN_TEMPLATE = "domainTemplate";
	public static final String RANGE_TEMPLATE = "rangeTemplate";
	public static final String RANGE_VARIABLE = "rangeVariable";

	/**
	 * The dataSource attribute names double as the Properties keys built in
	 * getDataSourceSpecificationsList and read in getDataSourceManagerByName, so one string names
	 * both the XML attribute and the property.
	 */
	public static final String DATASOURCE = "dataSource";
	public static final String DB_DRIVER = "databaseDriver";
	public static final String DB_NAME = "databaseName";
	public static final String DB_PASS = "databasePassword";
	public static final String DB_URL = "databaseURL";
	public static final String DB_USERN = "databaseUsername";
	public static final String NAME = "name";
	/**
	 * Default name written by serializeAbstractDataSourceManagerProperties when the caller passes
	 * a null data source name.
	 */
	public static final String DATA_SOURCE_NAME = "datasource";

	public static final String DISJOINTNESS = "disjointness";
	public static final String DENY = "deny";
	public static final String KEY = "key";
	public static final String JOIN = "join";
	public static final String PROJECTION = "projection";
	public static final String VIEW_NAME = "viewName";
	public static final String DESCRIPTION = "description";

	/**
	 * Shared by the static and instance parsers to create variables, constants, atoms and
	 * concepts, and to supply the prefix manager that getPrefixManager fills.
	 */
	private static final IDomainFactory df = DomainFactory.getFactory();
	/**
	 * Marker that must start every variable in the functional term syntax; parsePrimitiveTerms
	 * checks for it and strips it, so "$id" becomes the variable id.
	 */
	public static final String DOLL = "$";
	
	
	/**
	 * Builds the template through IRITemplateManager and copies its argument array into a new list
	 * in the same order; a malformed template string throws IRITemplateFormatException before any
	 * list is built.
	 */
	public static List<String> getTemplatePathParam(String template) throws IRITemplateFormatException {
		String[] params = IRITemplateManager.getManager()
				.createTemplate(template).getArgs();
		List<String> pl = new LinkedList<String>();
		for (String param : params) {
			pl.add(param);
		}
		return pl;
	}
	
	/**
	 * Collects the output column names of a SELECT: the alias when it is present and non-empty,
	 * otherwise the column name when the item is a plain column reference. Unaliased expressions
	 * and star items are skipped, so "SELECT a AS x, b, c+1 FROM t" yields [x, b]. A statement
	 * that is not a SELECT yields an empty list.
	 */
	public static List<String> getTargetAliasList(String sql) throws JSQLParserException {
		List<String> terms = new LinkedList<String>();
		Statement statement = CCJSqlParserUtil.parse(sql);
		if (statement instanceof Select) {
			Select select = (Select) statement;
			SelectBody selectBody = select.getSelectBody();
			if (selectBody instanceof PlainSelect) {
				PlainSelect plainSelect = (PlainSelect) selectBody;
				List<SelectItem> items = plainSelect.getSelectItems();
				for (SelectItem item : items) {
					if (item instanceof SelectExpressionItem) {
						SelectExpressionItem sei = (SelectExpressionItem) item;
						// Alias takes precedence over the column name, so "t.a AS b" contributes
						// b, not a.
						if (sei.getAlias() != null
								&& !sei.getAlias().getName().isEmpty()) {
							terms.add(sei.getAlias().getName());
						} else {
							if (sei.getExpression() instanceof Column) {
								Column c = (Column) sei.getExpression();
								terms.add(c.getColumnName());
							}
						}
					}
				}
				return terms;
			} else if (selectBody instanceof SetOperationList) {
				SetOperationList setOperationList = (SetOperationList) selectBody;
				// only the first select of the set operation is considered
				PlainSelect plainSelect = setOperationList
						.getPlainSelects().get(0);
				List<SelectItem> items = plainSelect.getSelectItems();
				for (SelectItem item : items) {
					if (item instanceof SelectExpressionItem) {
						SelectExpressionItem sei = (SelectExpressionItem) item;
						if (sei.getAlias() != null
								&& !sei.getAlias().getName().isEmpty()) {
							terms.add(sei.getAlias().getName());
						} else {
							if (sei.getExpression() instanceof Column) {
								Column c = (Column) sei.getExpression();
								terms.add(c.getColumnName());
							}
						}
					}
				}
				return terms;
			}
		}
		return terms;
	}
	
	/**
	 * Appends a primitiveView element to the first mappings element, with a HEAD whose string
	 * attribute is the view atom and an SQLQuery element holding the SQL as text. The document is
	 * returned unchanged when it has no mappings element. bodyViewVars must hold at least one
	 * name, because get(0) is read unconditionally. Names are not checked for duplicates here,
	 * while getPrimitiveViews throws when a file holds two views with the same head name.
	 */
	public static Document addPrimitiveView(Document document,
			String bodyViewName, List<String> bodyViewVars,
			String sqlQueryCode, String description) {
		NodeList mappings = document.getElementsByTagName(MAPPINGS);
		if (mappings.getLength() > 0) {
			Node el = mappings.item(0);
			Element viewEl = document.createElement(PRIMITIVE_VIEW);
			Element head = document.createElement(HEAD);
			// Joins the variables with ", " so that name "v1" with [a, b] gives "v1(a, b)";
			// deletePrimitiveView and extractViewVars later read the name back as the text before
			// the first "(".
			String atom = bodyViewName + "(" + bodyViewVars.get(0);
			for (int i = 1; i < bodyViewVars.size(); i++) {
				atom += ", " + bodyViewVars.get(i);
			}
			atom += ")";
			head.setAttribute(STRING, atom);
			viewEl.appendChild(head);
			Element sqlQuery = document.createElement(SQL_QUERY);
			sqlQuery.appendChild(document.createTextNode(sqlQueryCode));
			viewEl.appendChild(sqlQuery);
			// The description element is written only for a non-null description, and
			// getPrimitiveViews treats it as optional on reading.
			if (description != null) {
				Element descrEl = document.createElement(DESCRIPTION);
				descrEl.appendChild(document.createTextNode(description));
				viewEl.appendChild(descrEl);
			}
			el.appendChild(viewEl);
			return document;
		}
		return document;
	}
	
	/**
	 * Removes the first primitiveView whose HEAD string, trimmed up to its first "(", equals
	 * bodyViewName. A HEAD without "(" never matches, and an unknown name leaves the document
	 * unchanged. Removal goes through the first mappings element, so the view must be its direct
	 * child, as addPrimitiveView places it.
	 */
	public static Document deletePrimitiveView(Document document,
			String bodyViewName) {

		Node mappings = document.getElementsByTagName(MAPPINGS).item(0);
		NodeList views = document.getElementsByTagName(PRIMITIVE_VIEW);
		boolean found = false;
		Node toRemove = null;
		// The !found test ends the outer scan once a view is matched; the break only leaves the
		// loop over that view's children.
		for (int i = 0; i < views.getLength() && !found; i++) {
			Node act = views.item(i);
			NodeList children = act.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node actChild = children.item(j);
				if (actChild.getNodeName().contentEquals(HEAD)) {
					// Every HEAD child of a primitiveView is expected to carry a string attribute;
					// getNamedItem returns null otherwise.
					String viewAtom = actChild.getAttributes().getNamedItem(
							STRING).getTextContent();
					int end = viewAtom.indexOf("(");
					if (end != -1) {
						String actViewName = viewAtom.substring(0, end).trim();
						if (actViewName.equals(bodyViewName)) {
							toRemove = act;
							found = true;
							break;
						}
					}
				}
			}
		}
		if (found) {
			mappings.removeChild(toRemove);
		}
		return document;
	}

	/**
	 * Deletes then re-adds, so the edited view moves to the end of the mappings element. When no
	 * view has the name, this behaves exactly like addPrimitiveView.
	 */
	public static Document editPrimitiveView(Document document,
			String bodyViewName, List<String> bodyViewVars,
			String sqlQueryCode, String description) {
		deletePrimitiveView(document, bodyViewName);
		addPrimitiveView(document, bodyViewName, bodyViewVars, sqlQueryCode,
				description);
		return document;
	}

	/**
	 * Looks only at ontologyPredicateComplexMapping elements under the first mappings element and
	 * removes the first one whose id attribute equals mapID. Simple ontologyPredicateMapping and
	 * blockedMapping elements are never removed here. Each complex mapping scanned is expected to
	 * carry an id attribute.
	 */
	public static Document deleteMappingAssertion(Document document, String mapID) {

		Node mappings = document.getElementsByTagName(MAPPINGS).item(0);
		Node toRemove = null;
		NodeList complex = ((Element) mappings)
				.getElementsByTagName(ONTO_PREDICATE_COMPLEX_MAPPING);
		for (int i = 0; i < complex.getLength(); i++) {
			Node actMapNode = complex.item(i);
			String id = actMapNode.getAttributes().getNamedItem(ID)
					.getTextContent();
			if (mapID.equals(id)) {
				toRemove = actMapNode;
				break;
			}
		}
		if (toRemove != null) {
			mappings.removeChild(toRemove);
		}

		return document;

	}
	
	/**
	 * Writes a complex mapping whose concept element carries the concept name in its string
	 * attribute plus a template child. When that name has no parenthesis, parseConceptMappingHead
	 * reads it back in template form. The single viewAtom repeats the view's own head variables,
	 * found by extractViewVars, so view "v1(a, b)" gives the text "v1(a, b)". An unknown view name
	 * throws RuntimeException before anything is appended.
	 */
	public static Document addSimpleConceptMapping(Document document,
			String id, String conceptName, String template, String bodyViewName) {
		NodeList mappings = document.getElementsByTagName(MAPPINGS);
		if (mappings.getLength() > 0) {
			Node el = mappings.item(0);
			Element mapEl = document.createElement(ONTO_PREDICATE_COMPLEX_MAPPING);
			mapEl.setAttribute(ID, id);
			Element concEl = document.createElement(CONCEPT);
			concEl.setAttribute(STRING, conceptName);
			Element tempEl = document.createElement(TEMPLATE);
			tempEl.appendChild(document.createTextNode(template));
			concEl.appendChild(tempEl);
			Element views = document.createElement(VIEW_ATOMS_CONJUNCTION);
			Element view = document.createElement(VIEW_ATOM);
			List<String> bodyViewVars = extractViewVars(document, bodyViewName);
			// Rebuilt from the stored head rather than from caller input, so the body atom always
			// has the same arity and variable names as the primitive view.
			String atom = bodyViewName + "(" + bodyViewVars.get(0);
			for (int i = 1; i < bodyViewVars.size(); i++) {
				atom += ", " + bodyViewVars.get(i);
			}
			atom += ")";
			view.appendChild(document.createTextNode(atom));
			views.appendChild(view);
			mapEl.appendChild(concEl);
			mapEl.appendChild(views);
			el.appendChild(mapEl);
			return document;
		}
		return document;
	}

	/**
	 * Same layout as addSimpleConceptMapping, but the role element gets domainTemplate and
	 * rangeTemplate children. On reading, parseRoleMappingHeadTemplate requires both to be
	 * non-empty.
	 */
	public static Document addSimpleRoleMapping(Document document, String id,
			String roleName, String template, String rangeTemplate,
			String bodyViewName) {
		NodeList mappings = document.getElementsByTagName(MAPPINGS);
		if (mappings.getLength() > 0) {
			Node el = mappings.item(0);
			Element mapEl = document.createElement(ONTO_PREDICATE_COMPLEX_MAPPING);
			mapEl.setAttribute(ID, id);
			Element roleEl = document.createElement(ROLE);
			roleEl.setAttribute(STRING, roleName);
			Element tempEl = document.createElement(DOMAIN_TEMPLATE);
			tempEl.appendChild(document.createTextNode(template));
			Element rtempEl = document.createElement(RANGE_TEMPLATE);
			rtempEl.appendChild(document.createTextNode(rangeTemplate));
			roleEl.appendChild(tempEl);
			roleEl.appendChild(rtempEl);
			Element views = document.createElement(VIEW_ATOMS_CONJUNCTION);
			Element view = document.createElement(VIEW_ATOM);
			List<String> bodyViewVars = extractViewVars(document, bodyViewName);
			String atom = bodyViewName + "(" + bodyViewVars.get(0);
			for (int i = 1; i < bodyViewVars.size(); i++) {
				atom += ", " + bodyViewVars.get(i);
			}
			atom += ")";
			view.appendChild(document.createTextNode(atom));
			views.appendChild(view);
			mapEl.appendChild(roleEl);
			mapEl.appendChild(views);
			el.appendChild(mapEl);
			return document;
		}
		return document;
	}

	/**
	 * The rangeTemplate argument is stored as the text of a rangeVariable element.
	 * parseAttributeMappingHeadTemplate reads it back as a plain variable name typed xs:string,
	 * not as a template.
	 */
	public static Document addSimpleAttributeMapping(Document document,
			String id, String attributeName, String template,
			String rangeTemplate, String bodyViewName) {
		NodeList mappings = document.getElementsByTagName(MAPPINGS);
		if (mappings.getLength() > 0) {
			Node el = mappings.item(0);
			Element mapEl = document.createElement(ONTO_PREDICATE_COMPLEX_MAPPING);
			mapEl.setAttribute(ID, id);
			Element roleEl = document.createElement(ATTRIBUTE);
			roleEl.setAttribute(STRING, attributeName);
			Element tempEl = document.createElement(DOMAIN_TEMPLATE);
			tempEl.appendChild(document.createTextNode(template));
			Element rtempEl = document.createElement(RANGE_VARIABLE);
			rtempEl.appendChild(document.createTextNode(rangeTemplate));
			roleEl.appendChild(tempEl);
			roleEl.appendChild(rtempEl);
			Element views = document.createElement(VIEW_ATOMS_CONJUNCTION);
			Element view = document.createElement(VIEW_ATOM);
			List<String> bodyViewVars = extractViewVars(document, bodyViewName);
			String atom = bodyViewName + "(" + bodyViewVars.get(0);
			for (int i = 1; i < bodyViewVars.size(); i++) {
				atom += ", " + bodyViewVars.get(i);
			}
			atom += ")";
			view.appendChild(document.createTextNode(atom));
			views.appendChild(view);
			mapEl.appendChild(roleEl);
			mapEl.appendChild(views);
			el.appendChild(mapEl);
			return document;
		}
		return document;
	}
	
	/**
	 * Scans primitiveView elements in document order and uses the first HEAD descendant of each.
	 * It splits the text between the first "(" and the first ")" on commas and trims each piece,
	 * so "v1( a ,b )" gives [a, b]. An empty argument list "v1()" gives one empty string, because
	 * splitting "" yields [""]. RuntimeException is thrown when no view has the name.
	 */
	private static List<String> extractViewVars(Document document,
			String bodyViewName) {
		NodeList list = document.getElementsByTagName(PRIMITIVE_VIEW);
		for (int i = 0; i < list.getLength(); i++) {
			NodeList el = ((Element) list.item(i)).getElementsByTagName(HEAD);
			if (el.getLength() > 0) {
				String viewAtom = el.item(0).getAttributes()
						.getNamedItem(STRING).getTextContent();
				int start = viewAtom.indexOf("(");
				int end = viewAtom.indexOf(")");
				if (start != -1 && end != -1) {
					String viewName = viewAtom.substring(0, start).trim();
					if (bodyViewName.equals(viewName)) {
						List<String> vars = new LinkedList<String>();
						String argsList = viewAtom.substring(start + 1, end)
								.trim();
						String[] args = argsList.split(",");
						for (String arg : args) {
							vars.add(arg.trim());
						}
						return vars;
					}
				}
			}
		}
		// Unchecked, so callers such as addSimpleConceptMapping propagate it without declaring it.
		throw new RuntimeException("Cannot find primitive view named "
				+ bodyViewName);
	}
	
	/**
	 * Builds a new document whose OBDA root holds, in this order: mappingsMetadata (id, version,
	 * description), dataSource, prefixes, templates, and empty mappings, blocks and constraints
	 * elements. prefixes and templates are iterated, so both must be non-null, although they may
	 * be empty. The result is the layout that the instance getters and the add and delete helpers
	 * look up by tag name.
	 */
	public static Document createEmptyMappingXMLDocument(String id,
			String version, String description, Map<String, String> prefixes,
			Set<String> templates, Properties manager, String dsname)
			throws ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		Element rootElement = document.createElement(OBDA);

		rootElement.setAttribute(VERSION, VERSION_NUMBER);

		Element mmd = document.createElement(MAPPINGS_METADATA);
		mmd.setAttribute(ID, id);
		mmd.setAttribute(VERSION, version);
		Element descr = document.createElement(DESCRIPTION);
		descr.appendChild(document.createTextNode(description));
		mmd.appendChild(descr);
		rootElement.appendChild(mmd);

		// With connection properties the dataSource element gets driver, password, URL, username
		// and name. Without them it gets only the name, which getDataSourceSpecificationsList
		// accepts only if a DataSourceInfo entry has that id.
		if (manager != null) {
			rootElement.appendChild(serializeAbstractDataSourceManagerProperties(
					manager, dsname, document));
		} else {
			rootElement.appendChild(serializeAbstractDataSourceManager(dsname,
					document));
		}
		
		rootElement.appendChild(serializePrefixes(document, prefixes));
		
		rootElement.appendChild(serializeTemplates(document, templates));
		
		Element mel = document.createElement(MAPPINGS);
		rootElement.appendChild(mel);
		
		Element bel = document.createElement(BLOCKS);
		rootElement.appendChild(bel);
		
		Element cel = document.createElement(CONSTRAINTS);
		rootElement.appendChild(cel);

		// The root is attached last, after all its children are built, so the document has no
		// element until the very end.
		document.appendChild(rootElement);

		return document;
	}

	/**
	 * Writes one template element per string under a templates element, in the set's iteration
	 * order; parseTemplates reads these back in the constructor.
	 */
	private static Element serializeTemplates(Document document,
			Set<String> templates) {
		Element templ = document.createElement(TEMPLATES);

		for (String temp : templates) {
			Element act = document.createElement(TEMPLATE);
			act.appendChild(document.createTextNode(temp));
			templ.appendChild(act);
		}
		return templ;
	}

	/**
	 * Writes one prefix element per map entry, holding name and namespace attributes;
	 * getPrefixManager and the static getMappingsMetadata read these attributes.
	 */
	private static Element serializePrefixes(Document document,
			Map<String, String> prefixes) {
		Element element = document.createElement(PREFIXES);
		for (String p : prefixes.keySet()) {
			Element act = document.createElement(PREFIX);
			act.setAttribute(PREFIX_NAME, p);
			act.setAttribute(PREFIX_NAMESPACE, prefixes.get(p));
			element.appendChild(act);
		}
		return element;
	}
	
	/**
	 * Copies the four JDBC settings from the Properties object, using the same keys as the
	 * attribute names, and names the source dsname or, when that is null, "datasource".
	 */
	private static  Element serializeAbstractDataSourceManagerProperties(
			Properties manager, String dsname, Document document) {
		Element element = document.createElement(DATASOURCE);
		element.setAttribute(DB_DRIVER,
				manager.getProperty(DB_DRIVER));
		element.setAttribute(DB_PASS,
				manager.getProperty(DB_PASS));
		element.setAttribute(DB_URL,
				manager.getProperty(DB_URL));
		element.setAttribute(DB_USERN,
				manager.getProperty(DB_USERN));
		element.setAttribute(NAME, (dsname!=null ? dsname : DATA_SOURCE_NAME));
		return element;
	}

	/**
	 * Writes only the name, leaving connection details to be looked up by that name in
	 * DataSourceInfo when the file is read.
	 */
	private static  Element serializeAbstractDataSourceManager(
			String dsname, Document document) {
		Element element = document.createElement(DATASOURCE);
		element.setAttribute(NAME, dsname);
		return element;
	}
	
	/**
	 * Checks the head predicate against the TBox alphabet by arity: arity 1 must be a concept,
	 * arity 2 a role or an attribute, and other arities are not checked. View body atoms must
	 * equal the predicate of some supplied ViewDefinition, and built-in atoms are handed to
	 * BuiltinPredicateManager. Problems are recorded under the mapping id. Head failures and
	 * missing views return false, while a built-in error records a message and leaves the returned
	 * flag unchanged.
	 */
	public static boolean checkMappingAssertion(MappingAssertion map,
			ITBox tbox, List<ViewDefinition> views,
			Map<String, List<String>> messagesByMapId)
			throws OntologyAlphabetException {
		boolean res = true;
		// head; alphabet type codes: 0 concept, 2 role, 3 attribute
		Predicate pred = map.getHead().getPredicate();
		String s = pred.getName();
		// The head name is split into namespace and local name because checkType looks symbols up
		// by that pair.
		String namespace = DomainFactory.extractNamespace(s);
		String localName = DomainFactory.extractLocalName(s);
		if (pred.getArity() == 1) {
			if (!tbox.getAlphabet().checkType(namespace, localName, OntologyAlphabet.CONCEPT)) {
				res = false;
				String message = "Head predicate "+pred.getName()+" is not an ontoloy class";
				addMessage(map.getID(), message, messagesByMapId);
			}
		}
		if (pred.getArity() == 2) {
			boolean isRole = tbox.getAlphabet().checkType(namespace, localName, OntologyAlphabet.ROLE);
			boolean isAttribute = tbox.getAlphabet().checkType(namespace, localName, OntologyAlphabet.CONCEPT_ATTRIBUTE); 
			if (!isRole && !isAttribute) {
				res = false;
				String message = "Head predicate "+pred.getName()+" is not an ontoloy property";
				addMessage(map.getID(), message, messagesByMapId);
			}
		}
		// body; atom type codes: 3 built-in, 1 view
		for (Atom atom : map.getBody()) {
			Predicate bodyPred = atom.getPredicate();
			if (atom.getType() == Atom.BUILTIN_PREDICATE_ATOM) {
				try {
					BuiltinPredicateManager.checkBuiltinPredicate(bodyPred);
				} catch (Throwable t) {
					String message = "Body built-in predicate "+bodyPred.getName()+" error: "+t.getMessage();
					addMessage(map.getID(), message, messagesByMapId);
				}
			} else if (atom.getType() == Atom.VIEW_ATOM) {
				boolean found = false;
				for (ViewDefinition vd : views) {
					// A view atom matches only when the predicates are equal, so a body atom whose
					// view name or arity differs from the definition is reported as lacking a view
					// definition.
					if (vd.getViewPredicate().equals(bodyPred)) {
						found = true;
						break;
					}
				}
				if (!found) {
					res = false;
					String message = "Body predicate "+bodyPred.getName()+" has not a view definition";
					addMessage(map.getID(), message, messagesByMapId);
				}
			} 
		}
		return res;
	}
	
	/**
	 * Groups messages per mapping id in insertion order; the first message for an id creates its
	 * list.
	 */
	private static void addMessage(String id, String mes, Map<String, List<String>> messages) {
		if (messages.containsKey(id)) {
			messages.get(id).add(mes);
		} else {
			List<String> m = new LinkedList<String>();
			m.add(mes);
			messages.put(id, m);
		}
	}

	/**
	 * Parses a projection such as "v1[1, 3]" into the view name v1 and the index array {1, 3},
	 * kept exactly as written, then finds the ViewDefinition whose predicate name is v1. A missing
	 * bracket or an unknown name throws ViewProjectionMalformedException. A non-numeric index,
	 * including the empty list in "v1[]" (split gives [""]), throws NumberFormatException from
	 * parseInt.
	 */
	private static ViewDefinitionProjection getViewDefinitionProjection(
			List<ViewDefinition> pvs, String value)
			throws MappingRewriterStructureException,
			ViewProjectionMalformedException {
		int op = value.indexOf("[");
		int cp = value.indexOf("]");
		if (op == -1) {
			throw new ViewProjectionMalformedException(
					"Missing [ in assertion: found while parsing " + value);
		}
		if (cp == -1) {
			throw new ViewProjectionMalformedException(
					"Missing ] in assertion: found while parsing " + value);
		}
		String name = value.substring(0, op).trim();
		String indexesList = value.substring(op + 1, cp).trim();
		ViewDefinition act = null;
		String[] split = indexesList.split(",");
		int[] indexes = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			indexes[i] = Integer.parseInt(split[i].trim());
		}
		for (ViewDefinition pv : pvs) {
			if (pv.getViewPredicate().getName().equals(name)) {
				act = pv;
				break;
			}
		}
		if (act == null) {
			throw new ViewProjectionMalformedException(
					"Cannot find primitive view with name " + name);
		}
		return new ViewDefinitionProjection(act, indexes);
	}
	
	/**
	 * Same parsing as the two-argument form, but the view name comes from the caller and any text
	 * before "[" in value is ignored; getViewJoinDependencies uses this form.
	 */
	private static ViewDefinitionProjection getViewDefinitionProjection(
			List<ViewDefinition> pvs, String name, String value)
			throws MappingRewriterStructureException,
			ViewProjectionMalformedException {
		int op = value.indexOf("[");
		int cp = value.indexOf("]");
		if (op == -1) {
			throw new ViewProjectionMalformedException(
					"Missing [ in assertion: found while parsing " + value);
		}
		if (cp == -1) {
			throw new ViewProjectionMalformedException(
					"Missing ] in assertion: found while parsing " + value);
		}
		String indexesList = value.substring(op + 1, cp).trim();
		ViewDefinition act = null;
		String[] split = indexesList.split(",");
		int[] indexes = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			indexes[i] = Integer.parseInt(split[i].trim());
		}
		for (ViewDefinition pv : pvs) {
			if (pv.getViewPredicate().getName().equals(name)) {
				act = pv;
				break;
			}
		}
		if (act == null) {
			throw new ViewProjectionMalformedException(
					"Cannot find primitive view with name " + name);
		}
		return new ViewDefinitionProjection(act, indexes);
	}

	/**
	 * Same bracket parsing as getViewDefinitionProjection, but it matches PrimitiveView objects by
	 * head name. The inclusion and disjointness parsers use it, so their projections point at
	 * primitive views.
	 */
	private static ViewProjection getViewProjection(List<PrimitiveView> pvs,
			String value) throws MappingRewriterStructureException,
			ViewProjectionMalformedException {
		int op = value.indexOf("[");
		int cp = value.indexOf("]");
		if (op == -1) {
			throw new ViewProjectionMalformedException(
					"Missing [ in assertion: found while parsing " + value);
		}
		if (cp == -1) {
			throw new ViewProjectionMalformedException(
					"Missing ] in assertion: found while parsing " + value);
		}
		String name = value.substring(0, op).trim();
		String indexesList = value.substring(op + 1, cp).trim();
		PrimitiveView act = null;
		String[] split = indexesList.split(",");
		int[] indexes = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			indexes[i] = Integer.parseInt(split[i].trim());
		}
		for (PrimitiveView pv : pvs) {
			if (pv.getPViewHead().getHeadName().equals(name)) {
				act = pv;
				break;
			}
		}
		if (act == null) {
			throw new ViewProjectionMalformedException(
					"Cannot find primitive view with name " + name);
		}
		return new ViewProjection(act, indexes);
	}

	/**
	 * A head string without "(" is read in template form from child elements, so "ex:Person" is
	 * template form and "Person(f($x))" is functional form.
	 */
	private static boolean isUsingTemplates(String pred) {
		return !pred.contains("(");
	}

	/**
	 * In template form the whole string becomes the head name and the terms come from the node's
	 * template and variable children. In functional form the name is the text before the first "("
	 * and the terms are parsed from the string.
	 */
	private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHead(
			String nodeValue, Node node)
			throws MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			ParsingException {
		List<IPrimitiveTerm> terms;
		PrimitiveBlockMappingHead head = null;
		if (isUsingTemplates(nodeValue)) {
			terms = parsePrimitiveTermsTemplate(node);
			head = new PrimitiveBlockMappingHead(nodeValue, terms);
		} else {
			terms = parsePrimitiveTerms(nodeValue);
			String name = nodeValue.substring(0, nodeValue.indexOf("(")).trim();
			head = new PrimitiveBlockMappingHead(name, terms);
		}
		return head;
	}
	
	/**
	 * Builds one object term per template child and one value term per variable child, keeping
	 * document order. A variable written "age:xs:int" splits at the first colon into variable age
	 * and type "xs:int". Without a colon the type stays the empty string, unlike
	 * parsePrimitiveTermsTemplate, which falls back to xs:string. Other child nodes, such as
	 * whitespace text, are ignored.
	 */
	private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHeadTemplate(
			Node node, String nodeValue, ITBox tbox)
			throws MappingRewriterStructureException, DOMException,
			IRITemplateFormatException, ParsingException, SAXException,
			IOException, PrefixManagerException {
		IRITemplateManager man = IRITemplateManager.getManager();
		NodeList list = node.getChildNodes();
		List<IPrimitiveTerm> terms = new LinkedList<IPrimitiveTerm>();
		List<IRITemplate> templates = new LinkedList<IRITemplate>();

		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(TEMPLATE)) {
				IRITemplate template = man.createTemplate(child
						.getTextContent());
				terms.add(template.getObjectTerm());
				templates.add(template);
			} else if (child.getNodeName().equals(VARIABLE)) {
				String var = child.getTextContent(); 
				String type = "";
				int idx = var.indexOf(":");
				if (idx != -1) {
					type = var.substring(idx + 1);
					var = var.substring(0, idx);
				}
				PrimitiveValueTerm vt = new PrimitiveValueTerm(
						DomainFactory.getFactory().getVariable(var), type);
				terms.add(vt);
			}
		}
		return new PrimitiveBlockMappingHead(
				nodeValue, terms);
	}

	/**
	 * Parses "P(t1, t2, ...)" into value and object terms. Because the argument text is split on
	 * every comma, a multi-argument functor spans several pieces. Trace for "R(f($a,$b),
	 * $c:xs:int)": the pieces are "f($a", "$b)" and "$c:xs:int". The first opens functor f with a,
	 * the second closes it as f(a, b), and the third becomes value term c of type xs:int.
	 */
	private static List<IPrimitiveTerm> parsePrimitiveTerms(String description)
			throws MappingMalformedException, TermMappingMalformedException,
			UnrecognizedTypeException, MappingRewriterStructureException {
		List<IPrimitiveTerm> tms = new LinkedList<IPrimitiveTerm>();
		description = description.trim();
		// check syntax
		if (description.indexOf("(") == -1) {
			throw new MappingMalformedException(
					"Mapping definition error: missing open parenthesis in predicate definition");
		}
		if (description.lastIndexOf(")") == -1) {
			throw new MappingMalformedException(
					"Mapping definition error: missing closed parenthesis in predicate definition");
		}
		// The last ")" must be the final character, so "P($x) extra" is rejected even though its
		// parentheses balance.
		if (description.lastIndexOf(")") != description.length() - 1) {
			throw new MappingMalformedException(
					"Mapping definition error: missing tail closed parenthesis in predicate definition");
		}
		// Takes everything between the first "(" and the final character, so the outer predicate's
		// parentheses are dropped and any inner ones stay.
		String terms = description.substring(
				description.indexOf("(") + 1, description.length() - 1)
				.trim();
		String[] spl = terms.split(",");
		for (int i = 0; i < spl.length; i++) {
			spl[i] = spl[i].trim();
		}
		int count = 0;
		List<ITerm> fterms = new LinkedList<ITerm>();
		String funct = null;
		boolean inObjectMapping = false;
		// Each piece falls into one of five cases: a whole functor "f($x)", the closing piece of a
		// split functor, its opening piece, a middle piece while a functor is open (its first
		// character is dropped as the $), or a standalone value term.
		while (count < spl.length) {
			String act = spl[count].trim();

			// A piece holding both parentheses is a one-argument functor; the argument is taken
			// between its first "(" and first ")", must start with $, and becomes the only
			// argument of the object term.
			if (act.indexOf("(") != -1 && act.indexOf(")") != -1) {
				// single term
				// parse term
				String locterm = act.substring(act.indexOf("(") + 1,
						act.indexOf(")")).trim();
				if (!locterm.startsWith(DOLL)) {
					throw new MappingMalformedException(
							"Missing $ in object term mapping definition for "
									+ locterm);
				}
				String locfun = act.substring(0, act.indexOf("(")).trim();
				List<ITerm> lt = new LinkedList<ITerm>();
				lt.add(df.getVariable(locterm.substring(1).trim()));
				PrimitiveObjectTerm om = new PrimitiveObjectTerm(locfun, lt);
				tms.add(om);
				count += 1;
				continue;
			} else if (act.indexOf(")") != -1) {
				if (funct != null) {
					// last
					String lt = act.substring(0, act.indexOf(")"));
					lt = lt.trim();
					// check presence of $

					if (!lt.startsWith(DOLL)) {
						throw new MappingMalformedException(
								"Mapping definition error: missing $ in object term mapping definition for "
										+ lt);
					}
					fterms.add(df.getVariable(lt.substring(1).trim()));
					PrimitiveObjectTerm om = new PrimitiveObjectTerm(
							funct, fterms);
					tms.add(om);
					inObjectMapping = false;
					// fterms is replaced, not cleared, because the finished PrimitiveObjectTerm
					// holds the old list.
					fterms = new LinkedList<ITerm>();
				} else {
					throw new MappingMalformedException(
							"Mapping definition error: missing term functor near "
									+ act);
				}
				count += 1;
				continue;
			} else if (act.indexOf("(") != -1) {
				inObjectMapping = true;
				funct = act.substring(0, act.indexOf("("));
				String lt = act.substring(act.indexOf("(") + 1, act
						.length()).trim();
				if (!lt.startsWith(DOLL)) {
					throw new MappingMalformedException(
							"Mapping definition error: missing $ in object term mapping definition for "
									+ lt);
				}
				fterms.add(df.getVariable(lt.substring(1).trim()));
				count += 1;
				continue;
			} else if (inObjectMapping) {
				// first or inner terms
				fterms.add(df.getVariable(act.substring(1, act
						.length()).trim()));
			} else {
				// value term
				if (!act.startsWith(DOLL))
					throw new MappingMalformedException(
							"Mapping definition error: missing $ in value term definition for "
									+ act);
				// A value term without ":" defaults to xs:string. With a colon, everything after
				// the first colon is the type, so "$d:xs:dateTime" gives variable d and type
				// xs:dateTime.
				if (act.indexOf(":") == -1) {
					String term = act.substring(1);
					PrimitiveValueTerm vm = new PrimitiveValueTerm(df
							.getVariable(term.trim()), "xs:string");
					tms.add(vm);
				} else {
					String term = act
							.substring(1, act.indexOf(":"));
					String type = act.substring(act.indexOf(":") + 1, act
							.length());
					PrimitiveValueTerm vm = new PrimitiveValueTerm(df
							.getVariable(term.trim()), type);
					tms.add(vm);
				}
			}
			count += 1;
		}
		return tms;
	}
	
	/**
	 * Reads template and variable children in document order. Each template becomes an object term
	 * through IRITemplateManager, and each variable becomes a value term, typed xs:string unless
	 * written "name:type", which splits at the first colon. The element's string attribute appears
	 * only in the error message for a bad template.
	 */
	private static List<IPrimitiveTerm> parsePrimitiveTermsTemplate(Node node)
			throws MappingRewriterStructureException, ParsingException {

		List<IPrimitiveTerm> terms = new LinkedList<IPrimitiveTerm>();
		String nodeValue = ((Element) node).getAttribute(STRING);
		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node act = list.item(i);
			String name = act.getNodeName();

			if (name.equals(TEMPLATE)) {
				String template = act.getTextContent();
				PrimitiveObjectTerm om;
				try {
					om = IRITemplateManager.getManager().createTemplate(template)
							.getObjectTerm();
				} catch (IRITemplateFormatException e) {
					throw new ParsingException("Template "+nodeValue+" is not valid!", e);
				}
				terms.add(om);
			}
			if (name.equals(VARIABLE)) {
				String variable = act.getTextContent();
				String type = "xs:string";
				if (variable.contains(":")) {
					int idx = variable.indexOf(":");
					type = variable.substring(idx + 1);
					variable = variable.substring(0, idx);
				}
				PrimitiveValueTerm pvt = new PrimitiveValueTerm(
						DomainFactory.getFactory().getVariable(variable), type);
				terms.add(pvt);
			}
		}
		return terms;
	}

	/**
	 * Parses "v1(x, '5'^^xs:int)" into a variable x and a constant 5 of type xs:int, using the
	 * first "(" and the first ")". A value with ^^ must be wrapped in single quotes or
	 * PrimitiveViewMalformedException is thrown. Every other piece becomes a variable named by its
	 * trimmed text.
	 */
	private static PViewHead parsePrimitiveViewHead(String head)
			throws PrimitiveViewMalformedException,
			MappingRewriterStructureException, UnrecognizedTypeException {
		List<ITerm> pvh = new LinkedList<ITerm>();
		int op = head.indexOf("(");
		int cp = head.indexOf(")");
		if (op == -1) {
			throw new PrimitiveViewMalformedException(
					"Missing open parenthesis in primitive view head: " + head);
		}
		if (cp == -1) {
			throw new PrimitiveViewMalformedException(
					"Missing closed parenthesis in primitive view head: "
							+ head);
		}
		String termList = head.substring(op + 1, cp).trim();
		String[] terms = termList.split(",");
		for (int i = 0; i < terms.length; i++) {
			if (terms[i].contains("^^")) {
				int idx = terms[i].indexOf("^^");
				String value = terms[i].substring(0, idx).trim();
				String type = terms[i].substring(idx + 2).trim();
				if (value.startsWith("'") && value.endsWith("'")) {
					pvh.add(df.getConstant(value.substring(1,
							value.length() - 1), type));
				} else {
					throw new PrimitiveViewMalformedException(
							"Constants must be enclosed within quotation marks: "
									+ value);
				}
			} else {
				pvh.add(df.getVariable(terms[i].trim()));
			}
		}
		String name = head.substring(0, op).trim();
		return new PViewHead(name, pvh);
	}

	/**
	 * Turns off external general entities, external parameter entities and loading of external
	 * DTDs, so parsing reads only the file's own content; both file-reading paths use this parser.
	 */
	private static DOMParser createDOMParser() throws SAXException {
		DOMParser p = new DOMParser();
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return p;
	}

	/**
	 * Kept as a separate step so that callers can catch the parser's RuntimeException and add the
	 * mapping id to its message.
	 */
	private static Atom parseViewAtom(Parser p, String head)
			throws PrimitiveViewMalformedException,
			MappingRewriterStructureException {
		return p.parseViewAtom(head);
	}

	/**
	 * Parses the file on its own, with no instance, and requires exactly one mappingsMetadata
	 * element. Missing description, id or version get placeholder texts. Prefixes come only from
	 * the first prefixes element, and entries with a blank name or namespace are skipped. The
	 * counts are taken by tag name over the whole document, so an element named key or inclusion
	 * anywhere is counted.
	 */
	public static MappingsMetadata getMappingsMetadata(String filePath)
			throws MappingFileMalformedException, FileNotFoundException,
			SAXException, IOException {
		DOMParser p = createDOMParser();
		p.parse(new InputSource(new BufferedInputStream(new FileInputStream(
				new File(filePath)))));
		Document document = p.getDocument();

		NodeList m = document.getElementsByTagName(MAPPINGS_METADATA);
		logger.debug("Found mapping metadata tag: " + m.getLength()
				+ " element found");
		if (m.getLength() != 1) {
			throw new MappingFileMalformedException(
					"One and only one 'mappingsMetadata' element must be present in XML specification file");
		}
		Node versionNode = m.item(0).getAttributes().getNamedItem(VERSION);
		Node idNode = m.item(0).getAttributes().getNamedItem(ID);

		NodeList data = m.item(0).getChildNodes();
		MappingsMetadata md = new MappingsMetadata();
		boolean found = false;
		// If several description children exist, the last one wins, since each match overwrites
		// the earlier one.
		for (int i = 0; i < data.getLength(); i++) {
			if (data.item(i).getNodeName().equals(DESCRIPTION)) {
				md.setDescription(((Element) data.item(i))
						.getTextContent());
				found = true;
			}

		}
		if (!found) {
			md.setDescription("No description found in XML mapping file");
		}
		if (idNode != null) {
			md.setId(idNode.getNodeValue());
		} else {
			md.setId("No ID found in XML mapping file");
		}
		if (versionNode != null) {
			md.setVersion(versionNode.getNodeValue());
		} else {
			md.setVersion("No VERSION found in XML mapping file");
		}
		NodeList prefixes = document.getElementsByTagName(PREFIXES);
		
		if (prefixes.getLength()>0) {
			NodeList prefixItems = prefixes.item(0).getChildNodes();
			for (int i=0; i<prefixItems.getLength(); i++) {
				// The hasAttributes check skips whitespace text nodes between prefix elements.
				if (prefixItems.item(i).hasAttributes()) {
					Node nameNode = prefixItems.item(i).getAttributes().getNamedItem(PREFIX_NAME);
					Node namespaceNode = prefixItems.item(i).getAttributes().getNamedItem(PREFIX_NAMESPACE);
					if (nameNode!=null && !nameNode.getNodeValue().trim().contentEquals("")
							&& namespaceNode != null && !namespaceNode.getNodeValue().trim().contentEquals("")) {
						md.getPrefixDefinitions().put(nameNode.getNodeValue(), namespaceNode.getNodeValue());
					}
				}
			}
		}
		NodeList opm = document
				.getElementsByTagName(MappingManager.ONTO_PREDICATE_MAPPING);
		md.setMappingsCount(opm.getLength());
		NodeList opcm = document
				.getElementsByTagName(MappingManager.ONTO_PREDICATE_COMPLEX_MAPPING);
		md.setComplexMappingsCount(opcm.getLength());
		NodeList pv = document
				.getElementsByTagName(MappingManager.PRIMITIVE_VIEW);
		md.setPrimitiveViewsCount(pv.getLength());
		// Constraints
		NodeList kd = document.getElementsByTagName(MappingManager.KEY);
		md.setKeyDependenciesCount(kd.getLength());
		NodeList incd = document.getElementsByTagName(MappingManager.INCLUSION);
		md.setInclusionDependenciesCount(incd.getLength());
		NodeList dd = document.getElementsByTagName(MappingManager.DISJOINTNESS);
		md.setDisjointDependenciesCount(dd.getLength());
		return md;
	}

	/**
	 * Returns a new list on each call, holding driver strings that getDataSourceManagerByName
	 * dispatches on; callers may change it freely.
	 */
	public static List<String> getSupportedJdbcDriversList() {
		List<String> drivers = new LinkedList<String>();
		drivers.add("NoDatabaseDataSourceManager");
		drivers.add("com.ibm.db2.jcc.DB2Driver");
		drivers.add("com.mysql.jdbc.Driver");
		drivers.add("org.postgresql.Driver");
		drivers.add("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		drivers.add("net.sourceforge.jtds.jdbc.Driver");
		drivers.add("org.apache.derby.jdbc.EmbeddedDriver");
		drivers.add("oracle.jdbc.driver.OracleDriver");
		drivers.add("oci.OracleDataSource");
		drivers.add("org.sqlite.JDBC");
		return drivers;
	}

	/**
	 * Filled by initBlocks from getBlockDefinitions, so it ends up as the same list object as
	 * blockDefinitions.
	 */
	private List<BlockDefinition> blocks;
	/**
	 * mappings and views are always assigned together by initMappingsAndViews.
	 */
	private List<MappingAssertion> mappings;
	/**
	 * Set by getComplexMappingAssertions; getComplexMappings returns this same cache.
	 */
	private List<MappingAssertion> complexMappings;
	private List<ViewDefinition> views;

	/**
	 * Both read lazily from the first dataSource element and stay null while that element lacks
	 * the attribute.
	 */
	private String dataSourceSchema = null;
	private String dataSourceName = null;

	/**
	 * Also holds the query-based mappings, appended once at the end of
	 * getOntologyPredicateMappings.
	 */
	private List<IOntologyPredicateMapping> ontologyPredicateMappings;
	private List<IOntologyPredicateMapping> queryOntologyPredicateMappings;
	private List<IOntologyPredicateMapping> blockedMappings;
	private List<BlockDefinition> blockDefinitions;
	private List<PrimitiveViewInclusionAssertion> primitiveViewsInclusions;
	private List<ViewDenialConstraint> viewDenialConstraints;
	private List<ViewJoinDependency> viewJoinDependencies;
	private List<ViewKeyDependency> viewKeyDependencies;
	private List<ViewInclusionDependency> viewInclusionDependency;
	private List<PrimitiveViewDisjointnessAssertion> primitiveViewsDisjointness;

	private List<PrimitiveView> primitiveViews;

	/**
	 * Keyed by the dataSource name attribute; built once by getDataSourceSpecificationsList.
	 */
	private Map<String, java.util.Properties> dataSourceSpecificationsList;

	private String filePath;

	/**
	 * Chosen in the constructor and passed by initComplexMappings and initMappingsAndViews;
	 * getABox looks up its own manager instead.
	 */
	private AbstractDataSourceManager dataSourceManager;

	/**
	 * Parsed once by the constructor; every instance getter reads from this tree.
	 */
	private Document document;

	/**
	 * Turns parsed mapping heads and view atoms into MappingAssertion objects and splits predicate
	 * mappings into mappings and views.
	 */
	private MastroUnfolderFactory factory;

	/**
	 * Creates the predicates, variables, atoms and queries, and backs every Parser built here, so
	 * all parsed atoms share one symbol space.
	 */
	private SymbolManager manager;

	private ITBox tbox;

	/**
	 * Parses the file, then picks the data source manager. Any step can fail construction: no
	 * dataSource element (SAXException), an unknown driver (SQLException) or a malformed template
	 * in the templates section (IRITemplateFormatException). The document must be parsed first,
	 * because the data source lookup reads it.
	 */
	public MappingManager(String filePath, ITBox tbox, String dataSourceName,
			SymbolManager manager) throws FileNotFoundException, SAXException,
			IOException, ClassNotFoundException, SQLException,
			DataLevelConfigurationException, DOMException,
			IRITemplateFormatException {
		this.filePath = filePath;

		DOMParser p = createDOMParser();
		p.parse(new InputSource(new BufferedInputStream(new FileInputStream(
				new File(this.filePath)))));
		this.document = p.getDocument();
		
		this.manager = manager;
		this.tbox = tbox;

		// A blank or null name falls back to the no-argument lookup, which takes the first entry
		// of a HashMap. With several dataSource elements the chosen one therefore follows hash
		// order, not file order.
		if (dataSourceName != null && dataSourceName.trim().length() != 0) {
			dataSourceManager = getDataSourceManager(dataSourceName);
		} else {
			dataSourceManager = getDataSourceManager();
		}

		factory = new MastroUnfolderFactory(manager);
		// Runs last so that every template in the file goes through IRITemplateManager during
		// construction.
		parseTemplates();
	}

	public ITBox getTBox() {
		return this.tbox;
	}
	
	/**
	 * Public and cached: once set, getABox returns it whatever TBox is passed later.
	 */
	public IABox abox;
	
	public IABox getABox(ITBox tbox) throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, ParsingException, PrefixManagerException {
		if (abox == null) {
			// Resolves the manager by the name of the first dataSource element. When that element
			// has no name attribute, the name is null and getDataSourceSpecificationByName throws
			// SAXException.
			AbstractDataSourceManager dataSourceManager = this.getDataSourceManager(this.getDataSourceName());
			List<IOntologyPredicateMapping> opmss = this.getOntologyPredicateMappings(tbox, dataSourceManager);
			List<IOntologyPredicateMapping> blockeds = this.getBlockedMappings();
			List<PrimitiveView> pvss = this.getPrimitiveViews(tbox, dataSourceManager);
			List<PrimitiveViewInclusionAssertion> incss = this.getPrimitiveViewsInclusions();
			List<MappingAssertion> compl = this.getComplexMappingAssertions(tbox, dataSourceManager);

			// Each input comes from its own cached getter, so this call also fills those caches
			// for later direct use.
			IABox abox = new MappingRewriterABox(df, opmss, blockeds, pvss, incss, dataSourceManager, tbox, compl);
			this.abox = abox;
		}
		return this.abox;
	}
	
	/**
	 * Turns each primitive inclusion into a predicate-based dependency. Each side gets a view
	 * predicate named after the view, with arity equal to the number of terms in that view's head,
	 * plus its projection indexes as written. For example, v1[1] ⊆ v2[2] with heads of 3 and 2
	 * terms gives v1/3 index {1} and v2/2 index {2}.
	 */
	public List<ViewInclusionDependency> getViewInclusionDependencies()
			throws SAXException, IOException,
			PrimitiveInclusionMalformedException,
			ParserConfigurationException, DOMException,
			MappingRewriterStructureException,
			ViewProjectionMalformedException, ClassNotFoundException,
			PrimitiveViewMalformedException, MappingMalformedException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, TermMappingMalformedException,
			SQLException, DataLevelConfigurationException {
		if (viewInclusionDependency == null) {
			List<PrimitiveViewInclusionAssertion> old_ids = getPrimitiveViewsInclusions();
			this.viewInclusionDependency = new LinkedList<ViewInclusionDependency>();
			for (PrimitiveViewInclusionAssertion old_id : old_ids) {
				String includedPredName = old_id.getIncluded().getName();
				int includedPredArity = old_id.getIncluded()
						.getPrimitiveView().getPViewHead().getHeadTermList()
						.size();
				Predicate includedPred = this.getSymbolManager()
						.createViewPredicate(includedPredName,
								includedPredArity);
				int[] includedAttr = old_id.getIncluded().getIndex();
				String includingPredName = old_id.getIncluding().getName();
				int includingPredArity = old_id.getIncluding()
						.getPrimitiveView().getPViewHead().getHeadTermList()
						.size();
				Predicate includingPred = this.getSymbolManager()
						.createViewPredicate(includingPredName,
								includingPredArity);
				int[] includingAttr = old_id.getIncluding().getIndex();
				ViewInclusionDependency new_id = new ViewInclusionDependency(
						includedPred, includedAttr, includingPred,
						includingAttr);
				this.viewInclusionDependency.add(new_id);
			}
		}
		return this.viewInclusionDependency;
	}

	/**
	 * Each block element needs a CQ child, whose string is parsed as the body even though it is
	 * held in mappingHeadString, and a HEAD child, whose string is parsed as the head atom. Both
	 * tag names match case-insensitively. A block without an id is stored as "NULL". The TBox is
	 * used only on the first call, since the result is cached.
	 */
	public List<BlockDefinition> getBlockDefinitions(ITBox tbox)
			throws SAXException, IOException, MappingMalformedException, ParsingException, PrefixManagerException {
		if (blockDefinitions == null) {
			NodeList m = document.getElementsByTagName(BLOCK);
			List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
			for (int i = 0; i < m.getLength(); i++) {
				Node n = m.item(i);
				if (n.getNodeName().equalsIgnoreCase(BLOCK)) {
					NamedNodeMap attrs = n.getAttributes();
					Node attr = attrs.getNamedItem(ID);
					String mappingID = attr != null ? attr.getNodeValue()
							: "NULL";
					NodeList children = n.getChildNodes();
					String mappingHeadString = null;
					String mappingBodyString = null;
					List<IAtom> atoms = null;
					IAtom head = null;
					for (int j = 0; j < children.getLength(); j++) {
						Node m2 = children.item(j);
						if (m2.getNodeName().equalsIgnoreCase(CQ)) {
							NamedNodeMap attrHead = m2.getAttributes();
							mappingHeadString = attrHead
									.getNamedItem(STRING)
									.getNodeValue();
							atoms = parseBlockBody(mappingHeadString, tbox);
						}
						if (m2.getNodeName().equalsIgnoreCase(HEAD)) {
							NamedNodeMap attrBody = m2.getAttributes();
							mappingBodyString = attrBody
									.getNamedItem(STRING)
									.getNodeValue();
							// Newlines are turned into spaces before parsing, so a head string
							// wrapped over several lines still splits on commas as written.
							mappingBodyString = mappingBodyString.replace(
									"\n", " ");
							head = parseBlockHead(mappingBodyString);
						}
					}
					// A block lacking either part is rejected instead of being stored half-built.
					if (head != null && atoms != null) {
						BlockDefinition bd = new BlockDefinition(df, mappingID,
								(EnnaryAtom) head, atoms);
						blocks.add(bd);
					} else {
						throw new MappingMalformedException(
								"Unexpected error while parsing block definition id "
										+ attr);
					}
				}
			}
			this.blockDefinitions = blocks;
		}
		return blockDefinitions;
	}

	/**
	 * Handles only blockedMapping elements with no viewAtomsConjunction descendant. These need
	 * blocked and HEAD children, both with string attributes, and become a PrimitiveBlockMapping
	 * whose view side is a primitive view head. The rest are left to getComplexMappingAssertions,
	 * so the two methods split the blockedMapping elements between them.
	 */
	public List<IOntologyPredicateMapping> getBlockedMappings()
			throws ParserConfigurationException, SAXException, IOException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, DOMException,
			PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, BlockedMappingMalformedException, ParsingException {
		if (blockedMappings == null) {
			List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
			NodeList pvs = document.getElementsByTagName(BLOCKED_MAPPING);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				// DOM getAttribute returns an empty string for a missing attribute, which the
				// blank check before setId handles.
				String id = ((Element) node).getAttribute(ID);
				NodeList complexPart = ((Element) node)
						.getElementsByTagName(VIEW_ATOMS_CONJUNCTION);
				if (complexPart.getLength() <= 0) {
					NodeList actChildren = node.getChildNodes();

					Node blocked = null;
					Node head = null;

					for (int j = 0; j < actChildren.getLength(); j++) {
						if (actChildren.item(j).getNodeName().equals(
										BLOCKED)) {
							blocked = actChildren.item(j);
						}
						if (actChildren.item(j).getNodeName()
								.equals(HEAD)) {
							head = actChildren.item(j);
						}
					}

					if (blocked == null || head == null) {
						throw new BlockedMappingMalformedException(
								"blockedMapping element must have blocked and HEAD as sub-elements");
					}

					Node headStringAttr = head.getAttributes()
							.getNamedItem(STRING);
					Node blockedStringAttr = blocked.getAttributes()
							.getNamedItem(STRING);
					if (headStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The HEAD element must have an attribute named string");
					}
					if (blockedStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The blocked element must have an attribute named string");
					}

					PrimitiveBlockMapping m = new PrimitiveBlockMapping(
							parsePrimitiveBlockMappingHead(blockedStringAttr
									.getNodeValue(), blocked),
							parsePrimitiveViewHead(headStringAttr
									.getNodeValue()));
					if (id != null && id.trim().length() != 0) {
						m.setId(id);
					}
					views.add(m);
				} else {
					// this is a complex mappings!
					// skipping because it must be included in the getComplex method
					logger
							.warn("Complex mapping found: skipping, user must use the suitable method");
				}
			}
			blockedMappings = views;
		}
		return blockedMappings;
	}

	/**
	 * Uses the TBox given to the constructor and shares the block cache with getBlockDefinitions.
	 */
	public List<BlockDefinition> getBlocks() throws ParsingException,
			SAXException, IOException, MappingMalformedException, PrefixManagerException {
		if (blocks == null) {
			initBlocks();
		}
		return blocks;
	}

	/**
	 * Works in two passes. First it reads each ontologyPredicateComplexMapping, then each
	 * blockedMapping that contains a viewAtomsConjunction. Each head becomes a MappingAssertion
	 * over the parsed view atoms, through the factory. An element with both concept and role
	 * children yields two assertions with the same id and body. When a child kind appears twice,
	 * the last one wins. The arguments matter only on the first call.
	 */
	public List<MappingAssertion> getComplexMappingAssertions(ITBox tbox, AbstractDataSourceManager dsManager)
			throws OntologyPredicateMappingMalformedException,
			ParserConfigurationException, SAXException, IOException,
			DOMException, MappingRewriterStructureException,
			MappingMalformedException, TermMappingMalformedException,
			UnrecognizedTypeException, PrimitiveViewMalformedException, ParsingException, PrefixManagerException {
		if (complexMappings == null) {
			// complex
			List<MappingAssertion> cm = new LinkedList<MappingAssertion>();
			NodeList pvs = document
					.getElementsByTagName(ONTO_PREDICATE_COMPLEX_MAPPING);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				String id = null;
				// getAttribute gives "" for a missing id, so id becomes the empty string rather
				// than staying null.
				if (node instanceof Element) {
					Element el = (Element) node;
					String iid = el.getAttribute(ID);
					if (iid != null) {
						id = iid;
					}
				}
				NodeList actChildren = node.getChildNodes();

				Node concept = null;
				Node role = null;
				Node attribute = null;
				Node viewConj = null;
				Node description = null;

				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							CONCEPT)) {
						concept = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							ROLE)) {
						role = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							ATTRIBUTE)) {
						attribute = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							VIEW_ATOMS_CONJUNCTION)) {
						viewConj = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							DESCRIPTION)) {
						description = actChildren.item(j);
					}

				}
				if (concept == null && role == null && attribute == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The first child of the ontologyPredicateMapping element must be the concept, role or attribute element");
				}

				if (viewConj == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The second child of the ontologyPredicateComplexMapping element must be the viewAtomsConjunction element");
				}

				List<Atom> viewAtomsConjunction = new LinkedList<Atom>();
				// A new Parser is built for each mapping, on the shared SymbolManager.
				Parser p = new Parser(manager);
				NodeList viewConjChildren = viewConj.getChildNodes();
				for (int j = 0; j < viewConjChildren.getLength(); j++) {
					Node act = viewConjChildren.item(j);
					if (act.getNodeName().equals(VIEW_ATOM)) {
						String atomDescr = act.getTextContent();
						Atom actAtom = null;
						try {
							actAtom = parseViewAtom(p, atomDescr);
						} catch (RuntimeException e) {
							// The parent of the parent of a viewAtom is the mapping element
							// itself, so its id attribute node is added to the message.
							throw new RuntimeException(e.getMessage()
									+ ". Mapping "
									+ act.getParentNode().getParentNode()
											.getAttributes().getNamedItem(ID),
									e);
						}
						viewAtomsConjunction.add(actAtom);
					}
				}

				if (concept != null) {
					Node conceptStringAttr = concept.getAttributes()
							.getNamedItem(STRING);
					if (conceptStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The concept element must have an attribute named string");
					}
					PrimitiveConceptMappingHead conceptHead = null;
					try {
						conceptHead = parseConceptMappingHead(concept,
								conceptStringAttr.getNodeValue(), tbox);
					} catch (MappingMalformedException e) {
						// The message gets the mapping id, and the original stack trace is copied
						// so the trace still points at the failing parse.
						MappingMalformedException e1 = new MappingMalformedException(
								e.getMessage() + " In mapping " + id);
						e1.setStackTrace(e.getStackTrace());
						throw e1;
					}
					MappingAssertion ma = this.factory
							.translateOntologyPredicateMappingHead(conceptHead, id,
									viewAtomsConjunction);
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							ma.setDescription(descr);
						}
					}
					cm.add(ma);
				}
				if (role != null) {
					Node roleStringAttr = role.getAttributes().getNamedItem(
							STRING);
					if (roleStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The role element must have an attribute named string");
					}
					PrimitiveRoleMappingHead roleHead = null;
					try {
						roleHead = parseRoleMappingHead(role, roleStringAttr
								.getNodeValue(), tbox); 
					} catch (MappingMalformedException e) {
						MappingMalformedException e1 = new MappingMalformedException(
								e.getMessage() + " In mapping " + id);
						e1.setStackTrace(e.getStackTrace());
						throw e1;
					}
					MappingAssertion ma = this.factory
							.translateOntologyPredicateMappingHead(roleHead, id,
									viewAtomsConjunction);					
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							ma.setDescription(descr);
						}
					}
					cm.add(ma);
				}
				if (attribute != null) {
					Node attributeStringAttr = attribute.getAttributes()
							.getNamedItem(STRING);
					if (attributeStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The attribute element must have an attribute named string");
					}
					PrimitiveConceptAttributeMappingHead attributeHead = null;
					try {
						attributeHead = parseAttributeMappingHead(attribute,
								attributeStringAttr.getNodeValue(), tbox);
					} catch (MappingMalformedException e) {
						MappingMalformedException e1 = new MappingMalformedException(
								e.getMessage() + " In mapping " + id);
						e1.setStackTrace(e.getStackTrace());
						throw e1;
					}
					MappingAssertion ma = this.factory
							.translateOntologyPredicateMappingHead(attributeHead,
									id, viewAtomsConjunction);
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							ma.setDescription(descr);
						}
					}
					cm.add(ma);
				}
			}
			
			// add blocks
			pvs = document.getElementsByTagName(BLOCKED_MAPPING);
			// Second pass: only blockedMapping elements with a viewAtomsConjunction are handled
			// here, mirroring the filter in getBlockedMappings.
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList complexPart = ((Element) node)
						.getElementsByTagName(VIEW_ATOMS_CONJUNCTION);
				if (complexPart.getLength() != 0) {
					String id = null;
					if (node instanceof Element) {
						Element el = (Element) node;
						String iid = el.getAttribute(ID);
						if (iid != null) {
							id = iid;
						}
					}
					NodeList actChildren = node.getChildNodes();

					Node blocked = null;
					Node viewConj = null;
					Node description = null;

					for (int j = 0; j < actChildren.getLength(); j++) {
						if (actChildren.item(j).getNodeName().equals(
								BLOCKED)) {
							blocked = actChildren.item(j);
						}
						if (actChildren.item(j).getNodeName().equals(
								VIEW_ATOMS_CONJUNCTION)) {
							viewConj = actChildren.item(j);
						}
						if (actChildren.item(j).getNodeName().equals(
								DESCRIPTION)) {
							description = actChildren.item(j);
						}
						
					}
					if (blocked == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The first child of the blockedMapping element must be the blocked element");
					}
					if (viewConj == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The second child of the blockedMapping element must be the viewAtomsConjunction element");
					}

					List<Atom> viewAtomsConjunction = new LinkedList<Atom>();
					Parser p = new Parser(manager);
					NodeList viewConjChildren = viewConj.getChildNodes();
					for (int j = 0; j < viewConjChildren.getLength(); j++) {
						Node act = viewConjChildren.item(j);
						if (act.getNodeName().equals(VIEW_ATOM)) {
							String atomDescr = act.getTextContent();
							Atom actAtom = null;
							try {
								actAtom = parseViewAtom(p, atomDescr);
							} catch (RuntimeException e) {
								throw new RuntimeException(e.getMessage()
										+ ". Mapping "
										+ act.getParentNode().getParentNode()
												.getAttributes().getNamedItem(
														ID), e);
							}
							viewAtomsConjunction.add(actAtom);
						}
					}

					if (blocked != null) {
						Node blockedStringAttr = blocked.getAttributes()
								.getNamedItem(STRING);
						if (blockedStringAttr == null) {
							throw new OntologyPredicateMappingMalformedException(
									"The block element must have an attribute named string");
						}
						PrimitiveBlockMappingHead blockedHead = null;
						try {
							// A blocked string with "(" is parsed in functional form. Otherwise
							// the template and variable children are read, and there a variable
							// without a type gets an empty type.
							if (blockedStringAttr.getNodeValue().contains("(")) {
								blockedHead = parsePrimitiveBlockMappingHead(
										blockedStringAttr.getNodeValue(),
										blocked);
							} else {
								blockedHead = parsePrimitiveBlockMappingHeadTemplate(
										blocked, blockedStringAttr
												.getNodeValue(), tbox);
							}
						} catch (MappingMalformedException | IRITemplateFormatException e) {
							// Both head-parsing exception kinds are folded into one
							// MappingMalformedException carrying the mapping id.
							MappingMalformedException e1 = new MappingMalformedException(
									e.getMessage() + " In mapping " + id);
							e1.setStackTrace(e.getStackTrace());
							throw e1;
						}
						MappingAssertion ma = this.factory
								.translateOntologyPredicateMappingHead(blockedHead,
										id, viewAtomsConjunction);
						if (description != null) {
							String descr = description.getTextContent();
							if (descr != null) {
								ma.setDescription(descr);
							}
						}
						cm.add(ma);
					} 
				} else {
					// this is a simple block mappings!
					// skipping because it must be included in the getBlocked method
					logger
							.warn("Simple blocked mapping found: skipping, user must use the suitable method");
				}
			}
			complexMappings = cm;
		}
		return complexMappings;
	}
	
	/**
	 * Uses the constructor's TBox and data source manager. It shares its cache with
	 * getComplexMappingAssertions, so whichever of the two runs first fixes the result.
	 */
	public List<MappingAssertion> getComplexMappings() throws DOMException,
			ParsingException, OntologyPredicateMappingMalformedException,
			ParserConfigurationException, SAXException, IOException,
			MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			PrimitiveViewMalformedException, PrefixManagerException {
		if (complexMappings == null) {
			initComplexMappings();
		}
		return complexMappings;
	}

	/**
	 * Builds a new manager object on each call, for the first specification that the HashMap's
	 * iteration yields.
	 */
	public AbstractDataSourceManager getDataSourceManager()
			throws SAXException, IOException, SQLException,
			ClassNotFoundException, DataLevelConfigurationException {
		Collection<Properties> ps = getDataSourceSpecificationsList()
				.values();
		if (ps.size() > 0) {
			Properties p1 = ps.iterator().next();
			return getDataSourceManagerByName(p1.getProperty(NAME));
		} else {
			throw new RuntimeException(
					"No data source information found in mapping file");
		}
	}

	public AbstractDataSourceManager getDataSourceManager(
			String dataSourceName)
			throws SAXException, IOException, SQLException,
			ClassNotFoundException, DataLevelConfigurationException {
		return getDataSourceManagerByName(dataSourceName);
	}

	/**
	 * Picks a manager class from the exact driver string. Two driver strings share the SQL Server
	 * class, two share the Oracle class, and the SQLite and last branches receive only driver and
	 * URL. An unrecognised driver throws SQLException. The name set at the end is the name from
	 * the specification.
	 */
	private AbstractDataSourceManager getDataSourceManagerByName(
			String dataSourceName)
			throws SAXException, IOException, SQLException,
			ClassNotFoundException, DataLevelConfigurationException {
		java.util.Properties p = getDataSourceSpecificationByName(dataSourceName);
		AbstractDataSourceManager adsm = null;
		if (p.getProperty(DB_DRIVER).equals(
				"NoDatabaseDataSourceManager")) {
			// This driver value gets a manager with no connection settings, matching
			// getDataSourceSpecificationsList, which skips URL and credentials for it.
			adsm = new NoDatabaseDataSourceManager(df);
		} else if (p.getProperty(DB_DRIVER).equals("no.database")) {
			adsm = new NoDatabaseDataSourceManager(df, p
					.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER)
				.equals("com.ibm.db2.jcc.DB2Driver")) {
			adsm = new DB2DataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals("com.mysql.jdbc.Driver")) {
			adsm = new MySqlDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals("org.postgresql.Driver")) {
			adsm = new PostgresDataSourceManager(df, p
					.getProperty(DB_DRIVER), p.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
			adsm = new SQLServerDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"net.sourceforge.jtds.jdbc.Driver")) {
			adsm = new SQLServerDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"org.apache.derby.jdbc.EmbeddedDriver")) {
			adsm = new DerbyDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"oracle.jdbc.driver.OracleDriver")) {
			adsm = new OracleDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"oci.OracleDataSource")) {
			adsm = new OracleDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL), p.getProperty(DB_USERN), p
					.getProperty(DB_PASS));
		} else if (p.getProperty(DB_DRIVER).equals(
				"org.sqlite.JDBC")) {
			adsm = new SQLiteDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL));
		} else if (p.getProperty(DB_DRIVER).equals(
				"com.quavidor.fdb.FDBDriver")) {
			adsm = new FakeDatabaseDataSourceManager(df, p.getProperty(DB_DRIVER), p
					.getProperty(DB_URL));
		} else {
			throw new SQLException("Cannot instantiate the data source manager!");
		}
		adsm.setName(p.getProperty(NAME));
		return adsm;
	}

	/**
	 * Extracts the data source name attribute if present, otherwise it returns null
	 * 
	 * @return name or null if not found
	 * @throws IOException
	 * @throws SAXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public String getDataSourceName() throws SAXException, IOException,
			SQLException, ClassNotFoundException {
		// Only the first dataSource element is read. A found name is cached; a missing name
		// attribute returns null, and the document is read again on the next call.
		if (dataSourceName == null) {
			NodeList m = document.getElementsByTagName(DATASOURCE);
			if (m.getLength() == 0) {
				return null;
			} else if (m.getLength() >= 1) {
				Node node = m.item(0);
				NamedNodeMap attr = node.getAttributes();
				Node schemaNode = attr.getNamedItem(NAME);
				if (schemaNode != null)
					dataSourceName = schemaNode.getNodeValue();
			}
		}
		return dataSourceName;
	}

	/**
	 * Extracts the data source schema tag if present, otherwise it returns null
	 * 
	 * @return schema or null if not found
	 * @throws IOException
	 * @throws SAXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public String getDataSourceSchema() throws SAXException, IOException,
			SQLException, ClassNotFoundException {
		// Reads the databaseSchema attribute of the first dataSource element, cached once found;
		// none of the other readers use this attribute.
		if (dataSourceSchema == null) {
			NodeList m = document.getElementsByTagName(DATASOURCE);
			if (m.getLength() == 0) {
				return null;
			} else if (m.getLength() >= 1) {
				Node node = m.item(0);
				NamedNodeMap attr = node.getAttributes();
				Node schemaNode = attr.getNamedItem("databaseSchema");
				if (schemaNode != null)
					dataSourceSchema = schemaNode.getNodeValue();
			}
		}
		return dataSourceSchema;
	}

	/**
	 * Returns a Java Properties object with standard JDBC properties
	 */
	public Properties getDataSourceSpecificationByName(
			String dataSourceName) throws SAXException,
			IOException {
		// A name that is absent from the map, null included, throws SAXException.
		Map<String, Properties> pp = getDataSourceSpecificationsList();
		if (pp != null && pp.containsKey(dataSourceName)) {
			return pp.get(dataSourceName);
		} else {
			throw new SAXException(
					"No data source manager with the given name was found");
		}
	}

	/**
	 * Builds one Properties per dataSource element, keyed by its name. A missing name throws
	 * SAXException, and a blank name throws RuntimeException. When DataSourceInfo has an entry
	 * whose id equals the name, that entry's driver, URL, username and password replace the
	 * element's attributes entirely. When two elements share a name, the later one replaces the
	 * earlier in the map.
	 */
	public Map<String, Properties> getDataSourceSpecificationsList()
			throws SAXException, IOException {
		if (dataSourceSpecificationsList == null) {
			Map<String, Properties> map = new HashMap<String, Properties>();
			NodeList m = document.getElementsByTagName(DATASOURCE);
			if (m.getLength() == 0) {
				throw new SAXException(
						"Missing dataSource element of OBDA file");
			} else {
				for (int i = 0; i < m.getLength(); i++) {
					Properties p = new Properties();
					String dsName = null;
					Node node = m.item(i);
					NamedNodeMap attr = node.getAttributes();
					Node drvNode = attr.getNamedItem(DB_DRIVER);
					Node dbNode = attr.getNamedItem(DB_NAME);
					Node pwdNode = attr.getNamedItem(DB_PASS);
					Node urlNode = attr.getNamedItem(DB_URL);
					Node userNode = attr
							.getNamedItem(DB_USERN);
					Node nameNode = attr.getNamedItem(NAME);
					if (nameNode == null) {
						throw new SAXException(
								"Missing name attribute node in dataSource element of OBDA file");
					} else {
						dsName = nameNode.getNodeValue();
						if (dsName != null && dsName.trim().length() != 0) {
							p.setProperty(NAME, dsName);
						} else {
							throw new RuntimeException(
									"Name attribute node is empty in dataSource element of OBDA file");
						}
					}

					boolean found = false;
					// The registry is checked before the element's own attributes, so an element
					// that names a registered source needs no connection attributes at all.
					List<DataSourceInfoEntry> dsInfos = DataSourceInfo
							.getDataSources();
					if (dsInfos != null) {
						for (DataSourceInfoEntry entry : dsInfos) {
							if (dsName.equals(entry.getId())) {
								p.setProperty(DB_DRIVER, entry.getJdbcDriver());
								p.setProperty(DB_URL, entry.getJdbcUrl());
								p.setProperty(DB_USERN, entry
										.getJdbcUsername());
								p.setProperty(DB_PASS, entry.getJdbcPassword());
								found = true;
								break;
							}
						}
					}

					// Without a registry match the driver attribute is required. A blank driver
					// value is not stored as a property, though the attribute must still exist.
					if (!found) {
						String driver = "";
						if (drvNode == null) {
							throw new SAXException(
									"Missing databaseDriver attribute node in dataSource element of OBDA file");
						} else {
							driver = drvNode.getNodeValue();
							if (driver != null && driver.trim().length() != 0) {
								p.setProperty(DB_DRIVER, driver);
							}
						}
						// Only the no-database driver may omit URL, username and password;
						// databaseName is optional for every driver.
						if (!driver.equals("NoDatabaseDataSourceManager")) {
							if (urlNode == null) {
								throw new SAXException(
										"Missing databaseURL attribute node in dataSource element of OBDA file");
							} else {
								p.setProperty(DB_URL, urlNode.getNodeValue());
							}
							if (userNode == null) {
								throw new SAXException(
										"Missing databaseusername attribute node in dataSource element of OBDA file");
							} else {
								p
										.setProperty(DB_USERN, userNode
												.getNodeValue());
							}
							if (pwdNode == null) {
								throw new SAXException(
										"Missing databasePassword attribute node in dataSource element of OBDA file");
							} else {
								p.setProperty(DB_PASS, pwdNode.getNodeValue());
							}
							if (dbNode != null) {
								p.setProperty(DB_NAME, dbNode.getNodeValue());
							}
						}
					}
					map.put(dsName, p);
				}
			}
			dataSourceSpecificationsList = map;
		}
		return dataSourceSpecificationsList;
	}

	public String getMappingFilePath() {
		return this.filePath;
	}

	/**
	 * Filling the mappings also fills views, since initMappingsAndViews builds both.
	 */
	public List<MappingAssertion> getMappings() throws DOMException,
			ParsingException, ParserConfigurationException, SAXException,
			IOException, OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, PrefixManagerException {
		if (this.mappings == null) {
			initMappingsAndViews();
		}
		return this.mappings;
	}

	/**
	 * Requires exactly one OBDA element, and that element must carry a version attribute.
	 */
	public String getOBDAVersion() throws MappingFileMalformedException {
		// vedi getMappingMetadata
		NodeList m = document.getElementsByTagName(OBDA);
		if (m.getLength() != 1) {
			throw new MappingFileMalformedException(
					"One and only one 'OBDA' element must be present in XML specification file");
		}
		Node versionNode = m.item(0).getAttributes()
				.getNamedItem(VERSION);
		return versionNode.getNodeValue();
	}

	/**
	 * Same checks and placeholder texts as the static file-based version, but it reads the already
	 * parsed document and does not fill prefixes or element counts.
	 */
	public MappingsMetadata getMappingsMetadata()
			throws MappingFileMalformedException {
		NodeList m = document.getElementsByTagName(MAPPINGS_METADATA);
		if (m.getLength() != 1) {
			throw new MappingFileMalformedException(
					"One and only one 'mappingsMetadata' element must be present in XML specification file");
		}
		Node versionNode = m.item(0).getAttributes().getNamedItem(VERSION);
		Node idNode = m.item(0).getAttributes().getNamedItem(ID);

		NodeList data = m.item(0).getChildNodes();
		MappingsMetadata md = new MappingsMetadata();
		boolean found = false;
		for (int i = 0; i < data.getLength(); i++) {
			if (data.item(i).getNodeName().equals(DESCRIPTION)) {
				md.setDescription(((Element) data.item(i))
						.getTextContent());
				found = true;
			}

		}
		if (!found) {
			md.setDescription("No description found in XML mapping file");
		}
		if (idNode != null) {
			md.setId(idNode.getNodeValue());
		} else {
			md.setId("No ID found in XML mapping file");
		}
		if (versionNode != null) {
			md.setVersion(versionNode.getNodeValue());
		} else {
			md.setVersion("No VERSION found in XML mapping file");
		}
		return md;
	}

	/**
	 * Each ontologyPredicateMapping needs a concept, role or attribute child plus a HEAD child
	 * whose string is a primitive view head. Each head kind that is present becomes its own
	 * Primitive*Mapping with the element's id and optional description. Query-based mappings are
	 * appended after all of these. The arguments matter only on the first call.
	 */
	public List<IOntologyPredicateMapping> getOntologyPredicateMappings(ITBox tbox, AbstractDataSourceManager manager)
			throws ParserConfigurationException, SAXException, IOException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, DOMException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, ParsingException, PrefixManagerException {
		if (ontologyPredicateMappings == null) {
			List<IOntologyPredicateMapping> mappings = new LinkedList<IOntologyPredicateMapping>();
			NodeList ml = document
					.getElementsByTagName(ONTO_PREDICATE_MAPPING);
			for (int i = 0; i < ml.getLength(); i++) {
				Node node = ml.item(i);
				String id = null;
				if (node instanceof Element) {
					Element el = (Element) node;
					String iid = el.getAttribute(ID);
					if (iid != null) {
						id = iid;
					}
				}
				NodeList actChildren = node.getChildNodes();
				Node concept = null;
				Node role = null;
				Node attribute = null;
				Node head = null;
				Node description = null;

				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							CONCEPT)) {
						concept = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							ROLE)) {
						role = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							ATTRIBUTE)) {
						attribute = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName()
							.equals(HEAD)) {
						head = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							DESCRIPTION)) {
						description = actChildren.item(j);
					}

				}
				if (concept == null && role == null && attribute == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The first child of the ontologyPredicateMapping element must be the concept, role or attribute element");
				}

				if (head == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The second child of the ontologyPredicateMapping element must be the HEAD element");
				}

				Node headStringAttr = head.getAttributes().getNamedItem(STRING);
				if (headStringAttr == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The HEAD element must have an attribute named string");
				}
				if (concept != null) {
					Node conceptStringAttr = concept.getAttributes()
							.getNamedItem(STRING);
					if (conceptStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The concept element must have an attribute named string");
					}
					PrimitiveConceptMapping pcm = new PrimitiveConceptMapping(
							parseConceptMappingHead(concept, conceptStringAttr
									.getNodeValue(), tbox),
							parsePrimitiveViewHead(headStringAttr.getNodeValue()));
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							pcm.setDescription(descr);
						}
					}
					pcm.setId(id);
					mappings.add(pcm);
				}
				if (role != null) {
					Node roleStringAttr = role.getAttributes().getNamedItem(
							STRING);
					if (roleStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The role element must have an attribute named string");
					}
					PrimitiveRoleMapping pv;
					try {
						// Only role parsing errors are rewrapped here with the mapping id; concept
						// and attribute errors propagate unchanged.
						pv = new PrimitiveRoleMapping(parseRoleMappingHead(
								role, roleStringAttr.getNodeValue(), tbox),
								parsePrimitiveViewHead(headStringAttr
										.getNodeValue()));
					} catch (OntologyPredicateMappingMalformedException e) {
						OntologyPredicateMappingMalformedException e1 = new OntologyPredicateMappingMalformedException(
								e.getMessage() + " in mapping " + id);
						e1.setStackTrace(e.getStackTrace());
						throw e1;
					}
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							pv.setDescription(descr);
						}
					}
					pv.setId(id);
					mappings.add(pv);
				}
				if (attribute != null) {
					Node attributeStringAttr = attribute.getAttributes()
							.getNamedItem(STRING);
					if (attributeStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The attribute element must have an attribute named string");
					}
					PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(
							parseAttributeMappingHead(attribute,
									attributeStringAttr.getNodeValue(), tbox),
							parsePrimitiveViewHead(headStringAttr
									.getNodeValue()));
					if (description != null) {
						String descr = description.getTextContent();
						if (descr != null) {
							pv.setDescription(descr);
						}
					}
					pv.setId(id);
					mappings.add(pv);
				}
			}
			// Query-based mappings always come after the element-based ones in the cached list.
			mappings.addAll(getQueryOntologyPredicateMappings(tbox, manager));
			ontologyPredicateMappings = mappings;
		}
		return ontologyPredicateMappings;
	}
	
	/**
	 * Takes the shared factory's prefix manager and, on every call, adds each prefix element found
	 * under every prefixes element, passing the namespace first and then the name. Any other
	 * element child throws ParsingException. Each head parser that meets a prefixed name calls
	 * this again.
	 */
	private PrefixManager getPrefixManager() throws SAXException, IOException,
			ParsingException, PrefixManagerException {
		PrefixManager pm = df.getPrefixManager();
		NodeList m = document.getElementsByTagName(PREFIXES);
		for (int i = 0; i < m.getLength(); i++) {
			Node prefixes = m.item(i);
			NodeList children = prefixes.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node n = children.item(j);
				// Restricting the check to element nodes lets whitespace and comments sit between
				// prefix elements.
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (!n.getNodeName().equals(PREFIX)) {
						throw new ParsingException(
								"All sons of prefixes must be prefix not "
										+ n.getNodeName());
					}
					NamedNodeMap attrs = n.getAttributes();
					pm.addPrefix(attrs.getNamedItem(PREFIX_NAMESPACE)
							.getNodeValue(), attrs.getNamedItem(PREFIX_NAME)
							.getNodeValue());
				}
			}
		}
		return pm;
	}

	/**
	 * Each primitiveView needs a HEAD with a string attribute and an SQLQuery. The SQL is the text
	 * of the SQLQuery's first child node or, when it has none, its string attribute. A repeated
	 * head name throws RuntimeException, so view names are unique within the cached list.
	 */
	public List<PrimitiveView> getPrimitiveViews(ITBox tbox, AbstractDataSourceManager manager)
			throws ParserConfigurationException, SAXException, IOException,
			PrimitiveViewMalformedException,
			MappingRewriterStructureException, MappingMalformedException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, TermMappingMalformedException {
		if (primitiveViews == null) {
			List<PrimitiveView> views = new LinkedList<PrimitiveView>();
			NodeList pvs = document.getElementsByTagName(PRIMITIVE_VIEW);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();

				Node head = null;
				Node sql = null;
				Node description = null;

				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName()
							.equals(HEAD)) {
						head = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							SQL_QUERY)) {
						sql = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							DESCRIPTION)) {
						description = actChildren.item(j);
					}

				}

				if (head == null) {
					throw new PrimitiveViewMalformedException(
							"The first child of the primitiveView element must be the HEAD element");
				}
				if (sql == null) {
					throw new PrimitiveViewMalformedException(
							"The second child of the primitiveView element must be the SQLQuery element");
				}
				Node headStringAttr = head.getAttributes().getNamedItem(STRING);
				Node sqlStringAttr = sql.getAttributes().getNamedItem(STRING);

				if (headStringAttr == null) {
					throw new PrimitiveViewMalformedException(
							"The HEAD element must have an attribute named string");
				}

				NodeList temp = sql.getChildNodes();
				String sqlCode = null;
				// Only the first child node is read, so the SQL is expected as one text or CDATA
				// node.
				if (temp.getLength() != 0) {
					sqlCode = temp.item(0).getTextContent();
				}

				if (sqlCode == null && sqlStringAttr == null) {
					throw new PrimitiveViewMalformedException(
							"The primitive view HEAD must have a text content in the SQLQuery or an attribute named string");
				}

				PrimitiveView pv = new PrimitiveView(parsePrimitiveViewHead(headStringAttr
						.getNodeValue()),
						sqlCode != null ? sqlCode : sqlStringAttr.getNodeValue());
				if (description != null) {
					String d = description.getTextContent();
					pv.setDescription(d);
				}
				// The duplicate check compares head names only, so "v1(a)" and "v1(a, b)" count as
				// the same view.
				boolean found = false;
				for (PrimitiveView p : views) {
					if (pv.getPViewHead().getHeadName().equals(
							p.getPViewHead().getHeadName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					views.add(pv);
				} else {
					throw new RuntimeException("View with name "
							+ pv.getPViewHead().getHeadName()
							+ " is duplicated!");
				}
			}
			primitiveViews = views;
		}
		return primitiveViews;
	}

	/**
	 * Each disjointness element needs left and right children, both with arg attributes such as
	 * "v1[2]". Both are resolved against the primitive views as ViewProjection objects. The list
	 * is cached, and getViewDenialConstraints turns it into denial queries.
	 */
	public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewsDisjointness()
			throws ParserConfigurationException, SAXException, IOException,
			DOMException, MappingRewriterStructureException,
			PrimitiveDisjointnessMalformedException,
			ViewProjectionMalformedException, ClassNotFoundException,
			PrimitiveViewMalformedException, MappingMalformedException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, TermMappingMalformedException,
			SQLException, DataLevelConfigurationException {
		if (primitiveViewsDisjointness == null) {
			List<PrimitiveViewDisjointnessAssertion> incs = new LinkedList<PrimitiveViewDisjointnessAssertion>();
			NodeList pvs = document.getElementsByTagName(DISJOINTNESS);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();
				Node left = null;
				Node right = null;
				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							LEFT)) {
						left = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							RIGHT)) {
						right = actChildren.item(j);
					}
				}
				if (left == null || right == null) {
					throw new PrimitiveDisjointnessMalformedException(
							"Missing let or right element");
				}
				Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
				if (leftArgAttr == null) {
					throw new PrimitiveDisjointnessMalformedException(
							"The primitive disjointness element left must have an attribute named arg");
				}
				Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
				if (rightArgAttr == null) {
					throw new PrimitiveDisjointnessMalformedException(
							"The primitive disjointness element right must have an attribute named arg");
				}
				List<PrimitiveView> pvsList = this.getPrimitiveViews(this.getTBox(), this.getDataSourceManager());
				ViewProjection vpLeft = getViewProjection(pvsList, leftArgAttr
						.getNodeValue());
				ViewProjection vpRight = getViewProjection(pvsList,
						rightArgAttr.getNodeValue());
				incs.add(new PrimitiveViewDisjointnessAssertion(vpLeft, vpRight));
			}
			primitiveViewsDisjointness = incs;
		}
		return primitiveViewsDisjointness;
	}

	/**
	 * Same left/right and arg layout as disjointness, but it reads inclusion elements. The
	 * primitive views are loaded before the cache check, so a missing or duplicate view fails
	 * every call, not just the first.
	 */
	public List<PrimitiveViewInclusionAssertion> getPrimitiveViewsInclusions()
			throws ParserConfigurationException, SAXException, IOException,
			PrimitiveInclusionMalformedException, DOMException,
			MappingRewriterStructureException,
			ViewProjectionMalformedException, ClassNotFoundException,
			PrimitiveViewMalformedException, MappingMalformedException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, TermMappingMalformedException,
			SQLException, DataLevelConfigurationException {
		List<PrimitiveView> pvsList = this.getPrimitiveViews(this.getTBox(), this.getDataSourceManager());
		if (primitiveViewsInclusions == null) {
			List<PrimitiveViewInclusionAssertion> incs = new LinkedList<PrimitiveViewInclusionAssertion>();
			NodeList pvs = document.getElementsByTagName(INCLUSION);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();
				Node left = null;
				Node right = null;
				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							LEFT)) {
						left = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName().equals(
							RIGHT)) {
						right = actChildren.item(j);
					}
				}
				if (left == null || right == null) {
					throw new PrimitiveInclusionMalformedException(
							"Missing left or right element");
				}
				Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
				if (leftArgAttr == null) {
					throw new PrimitiveInclusionMalformedException(
							"The primitive inclusions element left must have an attribute named arg");
				}
				Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
				if (rightArgAttr == null) {
					throw new PrimitiveInclusionMalformedException(
							"The primitive inclusions element right must have an attribute named arg");
				}
				ViewProjection vpLeft = getViewProjection(pvsList, leftArgAttr
						.getNodeValue());
				ViewProjection vpRight = getViewProjection(pvsList,
						rightArgAttr.getNodeValue());
				incs.add(new PrimitiveViewInclusionAssertion(vpLeft, vpRight));
			}
			primitiveViewsInclusions = incs;
		}
		return primitiveViewsInclusions;
	}

	/**
	 * A null TBox or manager returns an empty list without caching it, so a later call with both
	 * set still parses. Each ontologyQueryMapping has a query string listing several heads, such
	 * as "A(f($x)) B(f($x), g($y))", and a HEAD view string. Every head is paired with that same
	 * view.
	 */
	public List<IOntologyPredicateMapping> getQueryOntologyPredicateMappings(ITBox tbox, AbstractDataSourceManager manager)
			throws ParserConfigurationException, SAXException, IOException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, DOMException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, ParsingException, PrefixManagerException {
		if (queryOntologyPredicateMappings == null) {
			List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
			
			if (tbox == null || manager == null) {
				return views;
			}

			NodeList pvs = document
					.getElementsByTagName(ONTO_QUERY_MAPPING);
			Collection<String> cnames = tbox.getAlphabet().getConceptNames();
			Collection<String> rnames = tbox.getAlphabet().getRoleNames();
			Collection<String> anames = tbox.getAlphabet().getConceptAttributeNames();
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();

				Node query = null;
				Node head = null;

				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							QUERY)) {
						query = actChildren.item(j);
					}
					if (actChildren.item(j).getNodeName()
							.equals(HEAD)) {
						head = actChildren.item(j);
					}

				}

				if (query == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The first child of the ontologyQueryMapping element must be the query element");
				}
				if (head == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The second child of the ontologyQueryMapping element must be the HEAD element");
				}

				Node headStringAttr = head.getAttributes().getNamedItem(STRING);
				if (headStringAttr == null) {
					throw new OntologyPredicateMappingMalformedException(
							"The HEAD element must have an attribute named string");
				}
				if (query != null) {

					Node queryStringAttr = query.getAttributes().getNamedItem(
							STRING);
					if (queryStringAttr == null) {
						throw new OntologyPredicateMappingMalformedException(
								"The query element must have an attribute named string");
					}
					String s = queryStringAttr.getNodeValue();

					s = s.trim();

					LinkedList<Integer> indexes = new LinkedList<Integer>();
					// Records the position right after each ")" that brings the depth back to
					// zero, unless it is the last character. For "A(f($x)) B(...)", the ")" at
					// index 7 closes A, so 8 is recorded.
					int openPar = 0;
					for (int k = 0; k < s.length(); k++) {
						if (s.charAt(k) == '(') {
							openPar++;
						}
						if (s.charAt(k) == ')') {
							openPar--;
							if ((openPar == 0) && (k < s.length() - 1)) {
								indexes.add(new Integer(k + 1));
							}
						}
					}

					int oldindex = -1;
					Iterator<Integer> iteri = indexes.iterator();
					while (iteri.hasNext()) {
						int indexcurrent = iteri.next().intValue();
						// Each segment runs from the character after the previous split point, so
						// the single character at each split point is skipped as the separator.
						String element = s.substring(oldindex + 1,
								indexcurrent).trim();
						oldindex = indexcurrent;

						String name = element.substring(0,
								element.indexOf("(")).trim();
						// The head is classified by checking its name against the concept, role
						// and attribute names of the TBox alphabet, in that order, and parsed with
						// the matching head parser.
						if (cnames.contains(name)) {
							// this is a concept
							PrimitiveConceptMapping pv = new PrimitiveConceptMapping(
									parseConceptMappingHead(query, element, tbox),
									parsePrimitiveViewHead(headStringAttr
											.getNodeValue()));
							views.add(pv);
						} else if (rnames.contains(name)) {
							// this is a role
							PrimitiveRoleMapping pv = new PrimitiveRoleMapping(
									parseRoleMappingHead(query, element, tbox),
									parsePrimitiveViewHead(headStringAttr
											.getNodeValue()));
							views.add(pv);
						} else if (anames.contains(name)) {
							// this is an attribute
							PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(
									parseAttributeMappingHead(query, element, tbox),
									parsePrimitiveViewHead(headStringAttr
											.getNodeValue()));
							views.add(pv);
						} else {
							throw new UnsupportedOperationException("The "
									+ "element " + name + " in the "
									+ ONTO_QUERY_MAPPING
									+ " is not in the OntologyAlphabet!");
						}
					}
					// The text after the last top-level split is the final head; with only one
					// head, no split point exists and this is the whole string.
					String lastElement = s.substring(oldindex + 1, s.length())
							.trim();
					String name = lastElement.substring(0,
							lastElement.indexOf("(")).trim();
					if (cnames.contains(name)) {
						// this is a concept
						PrimitiveConceptMapping pv = new PrimitiveConceptMapping(
								parseConceptMappingHead(query, lastElement, tbox),
								parsePrimitiveViewHead(headStringAttr
										.getNodeValue()));
						views.add(pv);
					} else if (rnames.contains(name)) {
						// this is a role
						PrimitiveRoleMapping pv = new PrimitiveRoleMapping(
								parseRoleMappingHead(query, lastElement, tbox),
								parsePrimitiveViewHead(headStringAttr
										.getNodeValue()));
						views.add(pv);
					} else if (anames.contains(name)) {
						// this is an attribute
						PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(
								parseAttributeMappingHead(query, lastElement, tbox),
								parsePrimitiveViewHead(headStringAttr
										.getNodeValue()));
						views.add(pv);
					} else {
						throw new UnsupportedOperationException("The "
								+ "element " + name + " in the "
								+ ONTO_QUERY_MAPPING
								+ " is not in the OntologyAlphabet!");
					}
				}
			}
			queryOntologyPredicateMappings = views;
		}
		return queryOntologyPredicateMappings;
	}

	public SymbolManager getSymbolManager() {
		return this.manager;
	}

	/**
	 * Collects denial queries from two sources, each with a zero-arity DENY head. Each deny
	 * element contributes its viewAtom children, with built-in atoms kept in a separate list. Each
	 * disjointness assertion contributes a two-atom query whose projected columns share variables.
	 * Deny elements come first in the result.
	 */
	public List<ViewDenialConstraint> getViewDenialConstraints()
			throws ParserConfigurationException, SAXException, IOException,
			PrimitiveInclusionMalformedException, DOMException,
			MappingRewriterStructureException,
			ViewProjectionMalformedException, PrimitiveViewMalformedException,
			MappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			TermMappingMalformedException,
			PrimitiveDisjointnessMalformedException, ClassNotFoundException,
			SQLException, DataLevelConfigurationException {
		if (viewDenialConstraints == null) {
			List<ViewDenialConstraint> incs = new LinkedList<ViewDenialConstraint>();
			NodeList pvs = document.getElementsByTagName(DENY);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();
				List<Atom> body = new LinkedList<Atom>();
				List<Atom> builtinBody = new LinkedList<Atom>();
				Parser parser = new Parser(this.manager);
				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							VIEW_ATOM)) {
						String atomDef = actChildren.item(j).getTextContent();
						Atom atom = parser.parseViewAtom(atomDef);
						// type 3: built-in atom
						if (atom.getType() == Atom.BUILTIN_PREDICATE_ATOM) {
							builtinBody.add(atom);
						} else {
							body.add(atom);
						}
					}
				}
				Predicate deny = this.manager.createQueryPredicate("DENY", 0);
				Atom head = this.manager.createAtom(deny,
						new LinkedList<Term>(), Atom.QUERY_ATOM);
				Query q = this.manager.createQuery(head, body, builtinBody);
				ViewDenialConstraint denial = new ViewDenialConstraint(q);
				incs.add(denial);
			}
			List<PrimitiveViewDisjointnessAssertion> disjs = getPrimitiveViewsDisjointness();
			for (PrimitiveViewDisjointnessAssertion disj : disjs) {
				List<Atom> body = new LinkedList<Atom>();
				Predicate p1 = this.manager.createViewPredicate(disj
						.getIncluded().getName(), disj.getIncluded()
						.getPrimitiveView().getPViewHead().getHeadTermList()
						.size());
				Predicate p2 = this.manager.createViewPredicate(disj
						.getIncluding().getName(), disj.getIncluding()
						.getPrimitiveView().getPViewHead().getHeadTermList()
						.size());
				// Every position first gets a fresh variable, D1_i or D2_i, so unprojected columns
				// stay unconstrained.
				List<Term> terms1 = new LinkedList<Term>();
				for (int i = 0; i < p1.getArity(); i++) {
					terms1.add(this.manager.createVariable("D1_" + i));
				}
				List<Term> terms2 = new LinkedList<Term>();
				for (int i = 0; i < p2.getArity(); i++) {
					terms2.add(this.manager.createVariable("D2_" + i));
				}
				// Projection indexes are 1-based and are replaced by the shared DC_i. Example:
				// v1[2] with v1 of arity 3 and v2[1] with v2 of arity 2 gives v1(D1_0, DC_0,
				// D1_2), v2(DC_0, D2_1). The right side must list at least as many indexes as the
				// left.
				for (int i = 0; i < disj.getIncluded().getIndex().length; i++) {
					terms1.set(disj.getIncluded().getIndex()[i] - 1,
							this.manager.createVariable("DC_" + i));
					terms2.set(disj.getIncluding().getIndex()[i] - 1,
							this.manager.createVariable("DC_" + i));
				}
				Atom a1 = this.manager.createAtom(p1, terms1, 2);
				Atom a2 = this.manager.createAtom(p2, terms2, 2);
				body.add(a1);
				body.add(a2);
				Predicate deny = this.manager.createQueryPredicate("DENY", 0);
				Atom head = this.manager.createAtom(deny,
						new LinkedList<Term>(), Atom.QUERY_ATOM);
				Query query = this.manager.createQuery(head, body);
				ViewDenialConstraint den = new ViewDenialConstraint(query);
				incs.add(den);
			}
			this.viewDenialConstraints = incs;
		}
		return this.viewDenialConstraints;
	}

	/**
	 * Builds one ViewJoinDependency per join element, holding the projections of its projection
	 * children in document order; the supplied view definitions matter only on the first call.
	 */
	public List<ViewJoinDependency> getViewJoinDependencies(List<ViewDefinition> pvdsList)
			throws ParserConfigurationException, SAXException, IOException,
			MappingRewriterStructureException, ViewProjectionMalformedException
			 {
		if (viewJoinDependencies == null) {
			List<ViewJoinDependency> joins = new LinkedList<ViewJoinDependency>();
			NodeList pvs = document.getElementsByTagName(JOIN);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();
				List<ViewDefinitionProjection> vdp = new LinkedList<ViewDefinitionProjection>();
				for (int j = 0; j < actChildren.getLength(); j++) {
					String viewName = ((Element) actChildren).getAttribute(VIEW_NAME);
					if (actChildren.item(j).getNodeName().equals(
							PROJECTION)) {
						String indexesStr = ((Element) actChildren.item(j)).getAttribute(ARG);
						ViewDefinitionProjection vpLeft = getViewDefinitionProjection(
								pvdsList, viewName, indexesStr);
						vdp.add(vpLeft);
					}
				}
				ViewJoinDependency join = new ViewJoinDependency(vdp);
				joins.add(join);
			}
			this.viewJoinDependencies = joins;
		}
		return this.viewJoinDependencies;
	}

	/**
	 * Loads the view definitions through getViews, which also builds the mappings, before the
	 * cache check. For each key element, the last projection child's arg, such as "v1[1]", becomes
	 * the key. A key element with no projection child yields a dependency holding null.
	 */
	public List<ViewKeyDependency> getViewKeyDependencies()
			throws ParserConfigurationException, SAXException, IOException,
			MappingRewriterStructureException, ViewProjectionMalformedException, DOMException, ParsingException, OntologyPredicateMappingMalformedException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, PrefixManagerException {
		List<ViewDefinition> pvdsList = this.getViews();
		if (viewKeyDependencies == null) {
			List<ViewKeyDependency> keys = new LinkedList<ViewKeyDependency>();
			NodeList pvs = document.getElementsByTagName(KEY);
			for (int i = 0; i < pvs.getLength(); i++) {
				Node node = pvs.item(i);
				NodeList actChildren = node.getChildNodes();
				ViewDefinitionProjection vp = null;
				for (int j = 0; j < actChildren.getLength(); j++) {
					if (actChildren.item(j).getNodeName().equals(
							PROJECTION)) {
						String projDescr = ((Element) actChildren.item(j)).getAttribute(ARG);
						vp = getViewDefinitionProjection(pvdsList,
								projDescr);
					}
				}
				ViewKeyDependency key = new ViewKeyDependency(vp);
				keys.add(key);
			}
			this.viewKeyDependencies = keys;
		}
		return this.viewKeyDependencies;
	}

	/**
	 * Filling the views also fills mappings, since initMappingsAndViews builds both.
	 */
	public List<ViewDefinition> getViews() throws DOMException, ParsingException, ParserConfigurationException,
			SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, PrefixManagerException {
		if (this.views == null) {
			initMappingsAndViews();
		}
		return this.views;
	}

	/**
	 * Uses the constructor's TBox, so blocks and blockDefinitions end up as the same list.
	 */
	private void initBlocks() throws ParsingException, SAXException,
			IOException, MappingMalformedException, PrefixManagerException {
		this.blocks = this.getBlockDefinitions(this.getTBox());
	}

	private void initComplexMappings() throws DOMException, ParsingException,
			OntologyPredicateMappingMalformedException,
			ParserConfigurationException, SAXException, IOException,
			MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			PrimitiveViewMalformedException, PrefixManagerException {
		this.complexMappings = this.getComplexMappingAssertions(this.getTBox(), this.dataSourceManager);
	}

	/**
	 * Loads the predicate mappings, query-based ones included, and the primitive views, then lets
	 * the factory fill two new lists in one pass, so getMappings and getViews always come from the
	 * same extraction.
	 */
	private void initMappingsAndViews() throws DOMException, ParsingException,
			ParserConfigurationException, SAXException, IOException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, PrefixManagerException {
		List<IOntologyPredicateMapping> opms = this.getOntologyPredicateMappings(this.getTBox(), this.dataSourceManager);
		List<PrimitiveView> pvs = this.getPrimitiveViews(this.getTBox(), this.dataSourceManager);
		this.mappings = new LinkedList<MappingAssertion>();
		this.views = new LinkedList<ViewDefinition>();
		this.factory.extractMappingsAndViews(opms, pvs, mappings, views);
	}
	
	/**
	 * A value without "(" is read in template form. Otherwise it needs exactly two terms, an
	 * object term then a value term, such as "age(f($p), $a:xs:int)". A local name takes the TBox
	 * namespace plus "#". Otherwise, when the extracted namespace ends with ":", it is treated as
	 * a prefix and resolved through the prefix manager.
	 */
	private PrimitiveConceptAttributeMappingHead parseAttributeMappingHead(Node node,
			String nodeValue, ITBox tbox) throws OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException, ParsingException, SAXException, IOException, PrefixManagerException {
		if (!nodeValue.contains("(")) {
			return parseAttributeMappingHeadTemplate(node, nodeValue, tbox);
		} else {
			List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
			// Check correctness
			if (terms.size() != 2) {
				throw new OntologyPredicateMappingMalformedException(
						"Ontology Concept Attribute mapping must be defined by means of two terms: found "
								+ terms);
			}
			// head
			nodeValue = nodeValue.substring(0, nodeValue.indexOf("(")).trim();
			String namespace, name;
			if (DomainFactory.isLocalName(nodeValue)) {
				namespace = tbox.getNamespace() + "#";
				name = nodeValue;
			} else {
				name = DomainFactory.extractLocalName(nodeValue);
				namespace = DomainFactory.extractNamespace(nodeValue);
				if (namespace.endsWith(":")) {
					PrefixManager pm = this.getPrefixManager();
					namespace = pm.getNamespace(namespace);
				}
			}
			IAtomicSet attribute = df.getConceptAttribute(
					namespace, name);
			if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
				throw new OntologyPredicateMappingMalformedException(
						"Ontology Concept Attribute mapping must be defined with an object term in the domain : found "
								+ terms.get(0));
			}
			if (!(terms.get(1) instanceof PrimitiveValueTerm)) {
				throw new OntologyPredicateMappingMalformedException(
						"Ontology Concept Attribute mapping must be defined with a value term in the range: found "
								+ terms.get(1));
			}
			PrimitiveObjectTerm om1 = (PrimitiveObjectTerm) terms.get(0);
			PrimitiveValueTerm om2 = (PrimitiveValueTerm) terms.get(1);
			return new PrimitiveConceptAttributeMappingHead(
					attribute, om1, om2);
		}
	}


	/**
	 * Reads domainTemplate and rangeVariable children, the last of each winning, and both must be
	 * non-empty. The domain becomes an object term built from the template, and the range becomes
	 * a value variable always typed xs:string.
	 */
	private PrimitiveConceptAttributeMappingHead parseAttributeMappingHeadTemplate(Node node, String nodeValue, ITBox tbox) throws ParsingException, SAXException, IOException, PrefixManagerException, MappingRewriterStructureException{
		NodeList list = node.getChildNodes();
		String domainTemplate = "";
		String rangeVariable = "";

		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(DOMAIN_TEMPLATE)) {
				domainTemplate = child.getTextContent();
			} else if (child.getNodeName().equals(RANGE_VARIABLE)) {
				rangeVariable = child.getTextContent().trim();
			}
		}

		if (domainTemplate.isEmpty() || rangeVariable.isEmpty())
			 throw new ParsingException("Attribute must have either one functor or a template and a range variable.");
			
		String namespace, name;
		if (DomainFactory.isLocalName(nodeValue)) {
			namespace = tbox.getNamespace() + "#";
			name = nodeValue;
		} else {
			name = DomainFactory.extractLocalName(nodeValue);
			namespace = DomainFactory.extractNamespace(nodeValue);
			if (namespace.endsWith(":")) {
				PrefixManager pm = this.getPrefixManager();
				namespace = pm.getNamespace(namespace);
			}
		}
		IAtomicSet attribute = df.getConceptAttribute(namespace, name);
		
		PrimitiveObjectTerm om1;
		try {
			om1 = IRITemplateManager.getManager().createTemplate(domainTemplate).getObjectTerm();
		} catch (IRITemplateFormatException e) {
			throw new ParsingException("Template for attribute "+nodeValue+" is not valid. ", e);
		}
		PrimitiveValueTerm om2 = new PrimitiveValueTerm(df.getVariable(rangeVariable), "xs:string");
		return new PrimitiveConceptAttributeMappingHead(attribute, om1, om2);
	}

	/**
	 * Splits the block body on commas. A unary atom "C(x)" fits in one piece; a binary atom "R(x,
	 * y)" spans two, "R(x" then "y)". Trace for "C(x), R(x,y)": the pieces are "C(x)", "R(x" and
	 * "y)", giving C(x) and R(x, y). Binary symbols are checked as a role first, then as an
	 * attribute. A piece with no "(" matches neither case and is skipped.
	 */
	private List<IAtom> parseBlockBody(String body, ITBox tbox)
			throws MappingMalformedException, ParsingException, SAXException, IOException, PrefixManagerException {
		List<IAtom> atoms = new LinkedList<IAtom>();
		String[] spl = body.split(",");
		for (int i = 0; i < spl.length; i++) {
			spl[i] = spl[i].trim();
		}
		// alphabet type codes: 2 role, 3 attribute
		for (int i = 0; i < spl.length; i++) {
			String act = spl[i];
			String namespace;
			if (act.indexOf("(") != -1 && act.indexOf(")") != -1) {
				String concept = act.substring(0, act.indexOf("("));
				// The variable is everything after "(" except the final character, so the piece
				// must end with ")".
				String var = act.substring(act.indexOf("(") + 1,
						act.length() - 1);
				if (DomainFactory.isLocalName(concept)) {
					atoms.add(df.getUnaryAtom(
							df.getAtomicConcept(concept), 
							df.getVariable(var)));
				} else {
					namespace = DomainFactory.extractNamespace(concept);
					if (namespace.endsWith(":")) {
						PrefixManager pm = this.getPrefixManager();
						namespace = pm.getNamespace(namespace);
					}
					atoms
							.add(df.getUnaryAtom(
									df.getAtomicConcept(namespace, DomainFactory
											.extractLocalName(concept)),
									df.getVariable(var)));
				}
			}
			if (act.indexOf("(") != -1 && act.indexOf(")") == -1) {
				if (i + 1 < spl.length) {
					String act2 = spl[i + 1].trim();
					// The second piece of a binary atom must close it without opening another, so
					// atoms with three or more arguments are rejected here.
					if (act2.indexOf("(") != -1 || act2.indexOf(")") == -1) {
						throw new MappingMalformedException(
								"BLOCK PARSE ERROR: WRONG PARENTHESIS WHILE PARSING A BINARY ATOM");
					}
					String binary = act.substring(0, act.indexOf("("))
							.trim();
					String firstVar = act.substring(act.indexOf("(") + 1,
							act.length()).trim();
					String secondVar = act2.substring(0, act2
							.indexOf(")")).trim();
					try {
						if (DomainFactory.isLocalName(binary)) {
							if (tbox.getAlphabet().checkType(
									binary, OntologyAlphabet.ROLE)) {
								atoms.add(df.getBinaryAtom(
										df.getAtomicRole(binary), 
										df.getVariable(firstVar),
										df.getVariable(secondVar)));
							} else if (tbox.getAlphabet().checkType(
									binary, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
								atoms.add(df.getBinaryAtom(
										df.getConceptAttribute(binary), df
												.getVariable(firstVar),
										df.getVariable(secondVar)));
							} else {
								throw new MappingMalformedException(
										"Block parsing error: the binary symbol "
												+ binary
												+ " does not refer neither to a role nor an attribute");
							}
						} else {
							String name = DomainFactory.extractLocalName(binary);
							namespace = DomainFactory.extractNamespace(binary);
							if (namespace.endsWith(":")) {
								PrefixManager pm = this.getPrefixManager();
								namespace = pm.getNamespace(namespace);
							}
							if (tbox.getAlphabet().checkType(
									namespace, name, OntologyAlphabet.ROLE)) {
								atoms.add(df.getBinaryAtom(
										df.getAtomicRole(namespace, name), 
										df.getVariable(firstVar),
										df.getVariable(secondVar)));
							} else if (tbox.getAlphabet().checkType(
									namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
								atoms.add(df.getBinaryAtom(
										df.getConceptAttribute(namespace, name), df
												.getVariable(firstVar),
										df.getVariable(secondVar)));
							} else {
								throw new MappingMalformedException(
										"Block parsing error: the binary symbol "
												+ binary
												+ " does not refer neither to a role nor an attribute");
							}
						}
					} catch (OntologyAlphabetException e) {
						throw new MappingMalformedException(
								"Block parsing error: " + e.getMessage());
					}
					// Skips the piece just used as the second argument so the loop does not read
					// it again.
					i++;
				} else {
					throw new MappingMalformedException(
							"BLOCK PARSE ERROR: END OF BODY WHILE PARSING A BINARY ATOM");
				}
			}
		}
		return atoms;
	}

	/**
	 * Parses "aux(x, y, z)" into an EnnaryAtom named aux with variables x, y and z in order. A
	 * one-argument head takes its variable between the parentheses, while longer heads read the
	 * first variable after "(", middle pieces whole, and the last piece minus its final ")".
	 */
	private EnnaryAtom parseBlockHead(String head)
			throws MappingMalformedException {
		String[] spl = head.split(",");
		for (int i = 0; i < spl.length; i++) {
			spl[i] = spl[i].trim();
		}

		if (spl[0].indexOf("(") == -1) {
			throw new MappingMalformedException(
					"Block definition error: missing open parenthesis in mapping aux predicate declaration");
		}
		if (spl[spl.length - 1].indexOf(")") == -1) {
			throw new MappingMalformedException(
					"Block definition error: missing closed parenthesis in mapping aux predicate declaration");
		}

		String pred = spl[0].substring(0, spl[0].indexOf("(")).trim();
		List<ITerm> terms = new LinkedList<ITerm>();
		String firstVar = null, lastVar = null;
		// With a single piece, the text between "(" and ")" is the only variable, so "aux(x)"
		// gives aux(x).
		if (spl.length == 1) {
			firstVar = spl[0].substring(spl[0].indexOf("(") + 1,
					spl[0].indexOf(")")).trim();
			terms.add(df.getVariable(firstVar));
			return (EnnaryAtom) df.getEnnaryAtom(pred, terms);
		}

		firstVar = spl[0].substring(spl[0].indexOf("(") + 1,
				spl[0].length()).trim();
		terms.add(df.getVariable(firstVar));
		for (int i = 1; i < spl.length - 1; i++) {
			terms.add(df.getVariable(spl[i]));
		}
		// Drops the final character of the last piece, so "z)" gives z; the piece must end with
		// ")".
		lastVar = spl[spl.length - 1].substring(0,
				spl[spl.length - 1].length() - 1);
		terms.add(df.getVariable(lastVar));
		return (EnnaryAtom) df.getEnnaryAtom(pred, terms); 
	}

	/**
	 * A value without "(" is read in template form. Otherwise it needs exactly one object term,
	 * such as "Person(pers($id))". The concept name is resolved like the attribute and role heads:
	 * a local name takes the TBox namespace plus "#", and a namespace ending in ":" is resolved as
	 * a prefix.
	 */
	private PrimitiveConceptMappingHead parseConceptMappingHead(Node node, String nodeValue, ITBox tbox)
			throws MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			OntologyPredicateMappingMalformedException, ParsingException, SAXException, IOException, PrefixManagerException {
		if (!nodeValue.contains("(")) {
			return parseConceptMappingHeadTemplate(node, nodeValue, tbox);
		}
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
		// Check correctness
		if (terms.size() != 1) {
			throw new OntologyPredicateMappingMalformedException(
					"Ontology concept mapping must be defined by means of a single term: found "
							+ terms);
		}
		// head
		nodeValue = nodeValue.substring(0, nodeValue.indexOf("(")).trim();
		String namespace, name;
		if (DomainFactory.isLocalName(nodeValue)) {
			namespace = tbox.getNamespace() + "#";
			name = nodeValue;
		} else {
			name = DomainFactory.extractLocalName(nodeValue);
			namespace = DomainFactory.extractNamespace(nodeValue);
			if (namespace.endsWith(":")) {
				PrefixManager pm = this.getPrefixManager();
				namespace = pm.getNamespace(namespace);
			}
		}
		IAtomicSet concept = df.getAtomicConcept(namespace, name);
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException(
					"Ontology concept mapping must be defined with an object term: found "
							+ terms.get(0));
		}
		PrimitiveObjectTerm om = (PrimitiveObjectTerm) terms.get(0);
		return new PrimitiveConceptMappingHead(concept, om);
	}
	
	/**
	 * Uses the first template child and builds the concept's object term from it; a missing or
	 * empty template throws ParsingException.
	 */
	private PrimitiveConceptMappingHead parseConceptMappingHeadTemplate(Node node, String nodeValue, ITBox tbox) throws MappingRewriterStructureException, ParsingException, SAXException, IOException, PrefixManagerException{

		NodeList list = node.getChildNodes();
		String template = "";
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(TEMPLATE)) {
				template = child.getTextContent();
				break;
			}
		}
		if (template.isEmpty()) 
			throw new ParsingException("Concept must have one functor or a template");
		
		String namespace, name;
		if (DomainFactory.isLocalName(nodeValue)) {
			namespace = tbox.getNamespace() + "#";
			name = nodeValue;
		} else {
			name = DomainFactory.extractLocalName(nodeValue);
			namespace = DomainFactory.extractNamespace(nodeValue);
			if (namespace.endsWith(":")) {
				PrefixManager pm = this.getPrefixManager();
				namespace = pm.getNamespace(namespace);
			}
		}
		IAtomicSet concept = df.getAtomicConcept(namespace, name);
		PrimitiveObjectTerm om;
		try {
			om = IRITemplateManager.getManager().createTemplate(template).getObjectTerm();
		} catch (IRITemplateFormatException e) {
			throw new ParsingException("Template for concept "+nodeValue+" is not valid!", e);
		}
		return new PrimitiveConceptMappingHead(concept, om);
	}
	
	/**
	 * A value without "(" is read in template form. Otherwise it needs exactly two object terms,
	 * one for the domain and one for the range, such as "worksFor(pers($p), org($o))".
	 */
	private PrimitiveRoleMappingHead parseRoleMappingHead(Node node,
			String nodeValue, ITBox tbox) throws OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException, ParsingException, SAXException, IOException, PrefixManagerException {
		if (!nodeValue.contains("(")) {
			return parseRoleMappingHeadTemplate(node, nodeValue, tbox);
		}
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
		// Check correctness
		if (terms.size() != 2) {
			throw new OntologyPredicateMappingMalformedException(
					"Ontology role mapping must be defined by means of two terms: found "
							+ terms);
		}
		// head
		nodeValue = nodeValue.substring(0, nodeValue.indexOf("(")).trim();
		String namespace, name;
		if (DomainFactory.isLocalName(nodeValue)) {
			namespace = tbox.getNamespace() + "#";
			name = nodeValue;
		} else {
			name = DomainFactory.extractLocalName(nodeValue);
			namespace = DomainFactory.extractNamespace(nodeValue);
			if (namespace.endsWith(":")) {
				PrefixManager pm = this.getPrefixManager();
				namespace = pm.getNamespace(namespace);
			}
		}
		IAtomicSet role = 
			df.getAtomicRole(namespace, name);
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException(
					"Ontology role mapping must be defined with an object term in the domain: found "
							+ terms.get(0));
		}
		if (!(terms.get(1) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException(
					"Ontology role mapping must be defined with an object term in the range: found "
							+ terms.get(1));
		}
		PrimitiveObjectTerm om1 = (PrimitiveObjectTerm) terms.get(0);
		PrimitiveObjectTerm om2 = (PrimitiveObjectTerm) terms.get(1);
		return new PrimitiveRoleMappingHead(role,
				om1, om2);
	}
	
	/**
	 * Needs non-empty domainTemplate and rangeTemplate children, the last of each winning, and
	 * builds both object terms through IRITemplateManager.
	 */
	private PrimitiveRoleMappingHead parseRoleMappingHeadTemplate(Node node, String nodeValue, ITBox tbox) throws ParsingException, SAXException, IOException, PrefixManagerException, MappingRewriterStructureException{
		NodeList list = node.getChildNodes();
		String domainTemplate = "";
		String rangeTemplate = "";
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(DOMAIN_TEMPLATE)) {
				domainTemplate = child.getTextContent();
			} else if (child.getNodeName().equals(RANGE_TEMPLATE)) {
				rangeTemplate = child.getTextContent();
			}
		}
		if (domainTemplate.isEmpty() || rangeTemplate.isEmpty())
			throw new ParsingException("Role must have two functors or two templates.");

		String namespace, name;
		if (DomainFactory.isLocalName(nodeValue)) {
			namespace = tbox.getNamespace() + "#";
			name = nodeValue;
		} else {
			name = DomainFactory.extractLocalName(nodeValue);
			namespace = DomainFactory.extractNamespace(nodeValue);
			if (namespace.endsWith(":")) {
				PrefixManager pm = this.getPrefixManager();
				namespace = pm.getNamespace(namespace);
			}
		}
		IAtomicSet role = df.getAtomicRole(namespace, name);
		IRITemplateManager man = IRITemplateManager.getManager();
		PrimitiveObjectTerm om1;
		PrimitiveObjectTerm om2;
		try {
			om1 = man.createTemplate(domainTemplate).getObjectTerm();
			om2 = man.createTemplate(rangeTemplate).getObjectTerm();
		} catch (IRITemplateFormatException e) {
			throw new ParsingException("Templates for role "+nodeValue+" is not valid. ", e);
		}
		return new PrimitiveRoleMappingHead(role,
				om1, om2);
	}
	
	/**
	 * Sends every template child of every templates element through IRITemplateManager and
	 * discards the result. A malformed template therefore fails the constructor, while templates
	 * nested in concept or role elements are not read here.
	 */
	private void parseTemplates() throws SAXException, IOException, DOMException, IRITemplateFormatException {
		NodeList nl = document.getElementsByTagName(TEMPLATES);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			NodeList nlc = n.getChildNodes();
			for (int j = 0; j < nlc.getLength(); j++) {
				Node n1 = nlc.item(j);
				if (n1.getNodeName().equals(TEMPLATE)) {
					String template = n1.getTextContent().trim();
					IRITemplateManager.getManager().createTemplate(template);
				}
			}
		}
	}

}
