/*
 * Validates a SPARQL query against the Meta-SPARQL restrictions on unions of conjunctive queries
 * and against an ontology's alphabet; it returns nothing and reports any violation as an
 * exception. parseMetaQuery parses the text with Jena and, for SELECT queries, checks that
 * projected variables appear in each disjunct's triples block. It then sends each triples block
 * through parseTriplesBlock and parseTriple, and each filter through traverseExpression and
 * parseExpressionTerm. parseTriple checks IRIs against the ITBox alphabet and sorts variables into
 * sets that parseMetaQuery creates once and shares across all disjuncts. checkVariablesType then
 * rejects conflicting or missing property kinds. Filters are limited to comparisons, conjunctions
 * and a few named functions, and each filter variable that is checked must appear in its own
 * disjunct's triples.
 */
package it.uniroma1.dis.mastro.api.mms.query.parser;

import com.hp.hpl.jena.datatypes.xsd.XSDDateTime;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Literal;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_Function;
import com.hp.hpl.jena.sparql.expr.E_GreaterThan;
import com.hp.hpl.jena.sparql.expr.E_GreaterThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LessThan;
import com.hp.hpl.jena.sparql.expr.E_LessThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.E_NotEquals;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.expr.ExprVar;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueDate;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueDateTime;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueFloat;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueInteger;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueString;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQParserException;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to parse Meta-SPARQL queries
 */
public class MetaSparqlUCQParser 
{
	private static final String GEOSPARQL_IRI = "http://www.opengis.net/ont/geosparql#";
	/**
	 * Prefix of GeoSPARQL filter function IRIs. traverseExpression takes the text after the last
	 * '/' as the function name and compares it with the three names below.
	 */
	private static final String GEOSPARQL_FUNCTION_IRI = "http://www.opengis.net/def/function/geosparql/";
	private static final String WKTLITERAL = "wktLiteral";
	/**
	 * These are the only local names accepted under GEOSPARQL_FUNCTION_IRI; any other function
	 * under that prefix is rejected by traverseExpression.
	 */
	private static final String GEOSPARQL_FUNCTION_SFWITHIN = "sfWithin";
	private static final String GEOSPARQL_FUNCTION_SFCONTAINS = "sfContains";
	private static final String GEOSPARQL_FUNCTION_SFINTERSECTS = "sfIntersects";

	 static Logger logger = LoggerFactory.getLogger(MetaSparqlUCQParser.class);
	 
	 /**
	  * Patterns parseExpressionTerm uses to rebuild date and dateTime literals as constants. The
	  * fields are public, not final, and read on every call, so reassigning them changes the
	  * lexical form of every constant produced afterwards.
	  */
	 public static String DATE_FORMAT = "yyyy-MM-dd";
	 public static String DATE_TIME_FORMAT ="yyyy-MM-dd'T'HH:mm:ss";
	 /**
	  * A fixed locale keeps the formatted digits and separators independent of the JVM default
	  * locale.
	  */
	 public static Locale DATE_LOCALE = Locale.forLanguageTag("en-US");

	/**
	 * Walks the same two single-child shapes that parseMetaQuery accepts: a union whose group
	 * disjuncts are checked one by one, or a lone triples block. A pattern with two or more
	 * children, such as a triples block beside a filter, gets no head-variable check here.
	 */
	private static void checkHeadVariables(ElementGroup eg, List<Var> head_list) throws SparqlUCQParserException
	{
		List<Element> list = eg.getElements();

		//cycling among the disjuncts of the union
		if(list.size()==1)
		{
			Element theOnlyOne = list.get(0);
			if(theOnlyOne instanceof ElementUnion )
			{
				ElementUnion union = (ElementUnion)theOnlyOne;

				List<Element> disjuncts = union.getElements();
				Iterator<Element> iter = disjuncts.iterator();

				while(iter.hasNext())
				{
					Element e = iter.next();

					if(e instanceof ElementGroup)
					{
						ElementGroup group = (ElementGroup) e;
						List<Element> groupList = group.getElements();
						Iterator<Element> iterGroup = groupList.iterator();
						// The loop stops at the first triples block, so any later block in the
						// same group is not checked.
						ElementTriplesBlock trBlock = null;
						while(iterGroup.hasNext())
						{
							Element innerEl = iterGroup.next();

							if(innerEl instanceof ElementTriplesBlock)
							{
								trBlock = (ElementTriplesBlock) innerEl;
								break;
							}
						}

						// it's OK if there is no triples block
						if(trBlock != null)
						{
							checkHeadVarsOccurInTriplesBlock(trBlock, head_list);
						}
					}
				}
			}
			else if(theOnlyOne instanceof ElementTriplesBlock)
			{
				checkHeadVarsOccurInTriplesBlock((ElementTriplesBlock)theOnlyOne,head_list);
			}
		}
	}

	
	/**
	 * For every projected variable, scans the block's triples until the variable equals the
	 * subject, object or predicate node; Var is a Jena Node, so equals compares directly. The
	 * first variable found in no triple raises the exception. An empty head list always passes,
	 * while a block with no triples fails for any non-empty head. Example: head [?x, ?y] over the
	 * single triple "?x :p ?z" throws for ?y.
	 */
	private static void checkHeadVarsOccurInTriplesBlock(ElementTriplesBlock block, List<Var> head_list) throws SparqlUCQParserException
	{
			for(Var var : head_list)
			{
				boolean found = false;
				// The iterator is fetched anew for each variable because each scan is abandoned at
				// its first match.
				Iterator<Triple> iter = block.patternElts();
				while(iter.hasNext())
				{
					Triple tr = iter.next();
					if(tr.getSubject().equals(var))
					{
						found = true;
						break;
					}
					if(tr.getObject().equals(var))
					{
						found = true;
						break;
					}
					if(tr.getPredicate().equals(var))
					{
						found = true;
						break;

					}
				}
				if(!found) throw new SparqlUCQParserException("The variable "+var+" must occur in all the disjuncts of the input query!");
			}

	}

	/**
	 * It parses a meta-SPARQL query and checks it against the syntactic constraints imposed by the Meta-SPARQL language.
	 * Nothing is returned: constraint violations are reported by throwing exceptions.
	 * 
	 * @param query_code the string of the query to parse
	 * @param tbox the tbox to use for parsing
	 * @throws MetaSparqlUCQParserException
	 * @throws OntologyAlphabetException
	 * @throws MetaSparqlUCQLanguageException 
	 * @throws SparqlUCQLanguageException 
	 * @throws SparqlUCQParserException 
	 * @throws UnrecognizedTypeException 
	 */
	public static void parseMetaQuery(String query_code, ITBox tbox) 
				throws    MetaSparqlUCQParserException, 
				OntologyAlphabetException, 
				MetaSparqlUCQLanguageException, 
				SparqlUCQParserException, 
				SparqlUCQLanguageException, 
				UnrecognizedTypeException
	{
		// Jena parses the text as standard SPARQL, so a syntax error is raised here before any
		// Meta-SPARQL check runs.
		Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
		Query inputQuery = parser.parse(new Query(), query_code);
	
		
		// The cast assumes the WHERE clause is a group pattern. Everything below inspects only
		// that group's direct children.
		ElementGroup eg = (ElementGroup)inputQuery.getQueryPattern();

		// Only SELECT queries have a projection; other query forms skip the head-variable check.
		if(inputQuery.isSelectType())
			checkHeadVariables(eg, inputQuery.getProject().getVars());

		// Here we must parse the CQ:
		Set<Var> metaVars = new HashSet<Var>();
		// These sets are created once and shared by every disjunct. parseTriple adds to them, and
		// checkVariablesType is rerun after each disjunct on the accumulated contents, so a
		// variable classified in one disjunct also counts in the checks made for later disjuncts.
		Set<Var> metaObjPropVars = new HashSet<Var>(); 
		Set<Var> metaDataPropVars = new HashSet<Var>(); 
		Set<Var> metaGeneralPropVars =  new HashSet<Var>(); 
		Set<Var> metaDatatypeVars = new HashSet<Var>();//always empty in this version 
		Set<Var> literalVars = new HashSet<Var>();
		Set<Var> individualVars = new HashSet<Var>();

		//cycling among the disjuncts of the union
		
		List<Element> list = eg.getElements();
		
		// A single child is either a union of groups or a plain triples block with no filter;
		// anything else is rejected below.
		if(list.size()==1)
		{
			Element theOnlyOne = list.get(0);
			if(theOnlyOne instanceof ElementUnion )
			{
				ElementUnion union = (ElementUnion)theOnlyOne;
				
				List<Element> disjuncts = union.getElements();
				
				Iterator<Element> iter = disjuncts.iterator();
				
				while(iter.hasNext())
				{
					Element e = iter.next();
					
					if(e instanceof ElementGroup)
					{
						ElementGroup group = (ElementGroup) e;
						List<Element> groupList = group.getElements();
						Iterator<Element> iterGroup = groupList.iterator();
						// Within a group, a later triples block or filter replaces an earlier one,
						// so only the last of each is parsed. Any other element type aborts the
						// whole parse.
						ElementTriplesBlock trBlock = null;
						ElementFilter filter = null;
						while(iterGroup.hasNext())
						{
							Element innerEl = iterGroup.next();
							
							if(innerEl instanceof ElementTriplesBlock)
							{
								trBlock = (ElementTriplesBlock) innerEl;
								continue;
							}
							else if(innerEl instanceof ElementFilter)
							{
								filter = (ElementFilter) innerEl;
								continue;
							}
							else throw new SparqlUCQParserException(("" + "Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found " + e.getClass() + ")"));
						
						}
						
						// A filter is checked only when its group also has a triples block. Its
						// variables are validated against trBlock.varsMentioned(), so only this
						// disjunct's triples count. A group holding only a filter, or an empty
						// group, is skipped with no check at all.
						if(trBlock != null && filter != null)
						{
							parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, 
									metaDataPropVars, metaGeneralPropVars, metaDatatypeVars,
									literalVars, individualVars);
							
							Expr expr = filter.getExpr();
							traverseExpression(DomainFactory.getFactory(), expr, trBlock.varsMentioned());
							
							checkVariablesType(literalVars, metaVars, individualVars,
									metaObjPropVars, metaDataPropVars, metaGeneralPropVars);

						}
						else if(trBlock != null)
						{
							parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, 
									metaDataPropVars, metaGeneralPropVars, metaDatatypeVars,
									literalVars, individualVars);
						
							checkVariablesType(literalVars, metaVars, individualVars,
								metaObjPropVars, metaDataPropVars, metaGeneralPropVars);

						}
						
					}
					else
					{
						// A disjunct that is not a group is rejected outright, even after earlier
						// disjuncts were accepted.
						throw new SparqlUCQLanguageException("Only element groups allowed as disjuncts of a union (found "+ e.getClass()+ ")");
					}

				
				}
					
			}
			else if(theOnlyOne instanceof ElementTriplesBlock)
			{
				// A lone triples block has no filter, so only triple parsing and the type checks
				// apply.
				parseTriplesBlock((ElementTriplesBlock)theOnlyOne, tbox,  metaVars, metaObjPropVars, 
						metaDataPropVars, metaGeneralPropVars, metaDatatypeVars,
						literalVars, individualVars);
				checkVariablesType(literalVars, metaVars, individualVars,
						metaObjPropVars, metaDataPropVars, metaGeneralPropVars);

			}
			else 
				throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found "+ theOnlyOne.getClass()+ ")");

					
		}
		else 
		{
			// Two children are read as a triples block plus a filter, in either order. An element
			// of another type is ignored rather than rejected, and if no triples block is found
			// nothing is checked. Any other child count, including zero, ends in the exception
			// below.
			if(list.size()== 2)
			{
				ElementTriplesBlock trBlock = null;
				ElementFilter filter = null;
				
				for(int i = 0; i < list.size(); i++)
				{
					Element innerEl = list.get(i);
					
					if(innerEl instanceof ElementTriplesBlock)
					{
						trBlock = (ElementTriplesBlock) innerEl;
					}
					else
					{
						if(innerEl instanceof ElementFilter)
						{
							filter = (ElementFilter) innerEl;
						}
					}
				
				}
				
				// Handled as for a union disjunct: the filter's variables must occur in this
				// single block's varsMentioned().
				if(trBlock != null && filter != null)
				{
					parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, 
							metaDataPropVars, metaGeneralPropVars, metaDatatypeVars,
							literalVars, individualVars);
					
					Expr expr = filter.getExpr();
					traverseExpression(DomainFactory.getFactory(), expr, trBlock.varsMentioned());
					
					checkVariablesType(literalVars, metaVars, individualVars,
							metaObjPropVars, metaDataPropVars, metaGeneralPropVars);

				}
				else if(trBlock != null)
				{
					parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, 
							metaDataPropVars, metaGeneralPropVars, metaDatatypeVars,
							literalVars, individualVars);
				
					checkVariablesType(literalVars, metaVars, individualVars,
						metaObjPropVars, metaDataPropVars, metaGeneralPropVars);

				}
				
				
			}
			else
				throw new SparqlUCQParserException("It was not possible to parse" +
						"the input query...");
			
		}

	}

	/**
	 * Runs three checks in a fixed order. When several conflicts exist, a literal/individual/class
	 * clash is reported first, then object versus data property, then untyped general-property
	 * variables.
	 */
	private static void checkVariablesType(Set<Var> literalVars,
			Set<Var> metaVars, Set<Var> individualVars, Set<Var> metaObjPropVars, 
			Set<Var> metaDataPropVars, 	Set<Var> metaGeneralPropVars) throws MetaSparqlUCQLanguageException
	{
		
		checkLiteralVarsAreNotObjectVars(literalVars, metaVars, individualVars);
		checkObjectPropVarsAreNotDataPropVars(metaObjPropVars, metaDataPropVars);
		checkAllGeneralPropVariablesAreTyped(metaObjPropVars, metaDataPropVars,
				metaGeneralPropVars);
		
	}

	/**
	 * Throws on the first literal variable that is also an individual variable or a meta variable,
	 * testing individualVars first. A variable in all three sets is therefore reported as an
	 * individual clash. HashSet iteration order decides which variable is named when several
	 * clash.
	 */
	private static void checkLiteralVarsAreNotObjectVars(Set<Var> literalVars,
			Set<Var> metaVars, Set<Var> individualVars) throws MetaSparqlUCQLanguageException 
	{
		Iterator<Var> iterator = literalVars.iterator();
		
		while(iterator.hasNext())
		{
			Var litVar = iterator.next();
			if(individualVars.contains(litVar))
				throw new MetaSparqlUCQLanguageException("Variable "+ litVar+ " occurs both in literal and in individual position in one of the disjunct of the query");
			else if(metaVars.contains(litVar))
				throw new MetaSparqlUCQLanguageException("Variable "+ litVar+ " occurs both in literal and in class position in one of the disjunct of the query");

		}

	}

	/**
	 * A variable may not carry both property kinds. For example, ?p used as a predicate once with
	 * an IRI object and once with a literal object lands in both sets and is rejected here.
	 */
	private static void checkObjectPropVarsAreNotDataPropVars(
			Set<Var> metaObjPropVars, Set<Var> metaDataPropVars) throws MetaSparqlUCQLanguageException 
	{
		
		Iterator<Var> iterator = metaObjPropVars.iterator();
		
		while(iterator.hasNext())
		{
			Var objVar = iterator.next();
			if(metaDataPropVars.contains(objVar))
				throw new MetaSparqlUCQLanguageException("Variable "+ objVar+ " occurs both in object and in data property position in one of the disjunct of the query");
		}
	}

	/**
	 * Variables from subPropertyOf or propertyDisjointWith triples with variables on both sides
	 * enter metaGeneralPropVars without a kind. Each must also reach the object- or data-property
	 * set through some other triple, such as a typing triple. "?a rdfs:subPropertyOf ?b" alone
	 * fails for ?a.
	 */
	private static void checkAllGeneralPropVariablesAreTyped(
			Set<Var> metaObjPropVars, Set<Var> metaDataPropVars,
			Set<Var> metaGeneralPropVars) throws MetaSparqlUCQLanguageException 
	{
		
		Iterator<Var> iterator = metaGeneralPropVars.iterator();
		
		while(iterator.hasNext())
		{
			Var genVar = iterator.next();
			if(!metaObjPropVars.contains(genVar) 
					&& !metaDataPropVars.contains(genVar))
				throw new MetaSparqlUCQLanguageException("Variable "+ genVar+ " must be declared to be either an object property or a data property");
		}
		
	}

	
	/**
	 * Feeds each triple of the block to parseTriple in pattern order. The first violating triple
	 * aborts the loop, and the triples before it have already updated the shared sets.
	 */
	private static void parseTriplesBlock(ElementTriplesBlock inputTriplesBlock, 
			ITBox tbox, 
			Set<Var> metaVars, 
			Set<Var> metaObjPropVars, 
			Set<Var> metaDataPropVars, 
			Set<Var> metaGeneralPropVars, 
			Set<Var> metaDatatypeVars,
			Set<Var> literalVars, 
			Set<Var> individualVars) throws MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException
	{
		
		Iterator<Triple> iter = inputTriplesBlock.patternElts();
		
		while(iter.hasNext())
		{
			Triple tr = iter.next();
			
			parseTriple(tr, tbox, metaVars, metaObjPropVars, metaDataPropVars, 
						metaGeneralPropVars, metaDatatypeVars, literalVars, individualVars);
		}


		
	}
	
	
	/**
	 * Classifies one triple by predicate. Typing triples, reserved OWL vocabulary, ontology
	 * properties and variable predicates each have their own rules. IRIs are checked against the
	 * TBox alphabet. Variables go into the shared sets: metaVars for class or property positions,
	 * the object, data and general sets for property kind, individualVars for individual positions
	 * and literalVars for data-property values.
	 */
	private static void parseTriple(Triple triple, ITBox tbox, 
				Set<Var> metaVars, 
				Set<Var> metaObjPropVars, 
				Set<Var> metaDataPropVars, 
				Set<Var> metaGeneralPropVars, 
				Set<Var> metaDatatypeVars,
				Set<Var> literalVars, 
				Set<Var> individualVars) 
				throws   MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException

{
	Node subj 		= triple.getSubject();
	Node predicate 	= triple.getPredicate();
	Node obj 		= triple.getObject();

	// MetaSparqlQueryUtils decides whether a triple is a typing triple and of which kind. A typing
	// triple that matches none of the three kind tests is accepted with nothing recorded.
	if(MetaSparqlQueryUtils.isTypingTriple(triple) )
	{
		if(subj instanceof Node_URI)// this should happen always (used as a double check)
		{
			Node_URI subj_uri = ((Node_URI)subj);
			// The alphabet checks here throw on a kind mismatch: the class check always throws,
			// and the property checks are called with true, so they raise
			// OntologyAlphabetException instead of returning false.
			if(MetaSparqlQueryUtils.isClassTypingTriple(triple))
			{
				//Alphabet check
				isClassInOntologyAlphabet(subj_uri, tbox);
			}
			else if(MetaSparqlQueryUtils.isObjectPropertyTypingTriple(triple))
			{
				//Alphabet check
				isObjectPropertyInOntologyAlphabet(subj_uri, tbox, true);
			}
			else if(MetaSparqlQueryUtils.isDataPropertyTypingTriple(triple))
			{
				//Alphabet check
				isDataPropertyInOntologyAlphabet(subj_uri, tbox, true);
			}
		}
		else if (subj instanceof Var)
		{
			// A class variable enters only metaVars. Property variables also enter their kind set,
			// which checkObjectPropVarsAreNotDataPropVars and checkAllGeneralPropVariablesAreTyped
			// rely on.
			if(MetaSparqlQueryUtils.isClassTypingTriple(triple))
			{
				metaVars.add((Var)subj);
			}
			else if(MetaSparqlQueryUtils.isObjectPropertyTypingTriple(triple))
			{
				metaVars.add((Var)subj);
				metaObjPropVars.add((Var)subj);
			}
			else if(MetaSparqlQueryUtils.isDataPropertyTypingTriple(triple))
			{
				metaVars.add((Var)subj);
				metaDataPropVars.add((Var)subj);
			}
		}
		else 
			throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
		
	}
	else // triple not about typing
	{
		// Non-typing triples split first on the predicate. An IRI is either reserved OWL
		// vocabulary or must name an ontology property. A variable predicate is classified by its
		// object. Anything else is rejected.
		if(predicate instanceof Node_URI)
		{
			Node_URI pred_uri = (Node_URI) predicate;
			String pred_iri_string = pred_uri.getURI();
			if (MetaSparqlQueryUtils.isIRIFromOWLReservedVocabulary(pred_iri_string))
			{
				if(MetaSparqlQueryUtils.isRdfTypeIriString(pred_iri_string))
				{
					if (obj instanceof Node_URI)
					{
													
						Node_URI obj_uri = (Node_URI) obj;
						String obj_iri_string = obj_uri.getURI();
						
						// IF THE OBJECT HAS AN IRI FROM THE RESERVED VOCABULARY,
						// IT MUST BE EQUAL TO OWL:THING OR OWL:NOTHING OR OWL:REFLEXIVEPROPERTY OR OWL:IRREFLEXIVEPROPERTY
						if(MetaSparqlQueryUtils.isIRIFromOWLReservedVocabulary(obj_iri_string))
						{
							// A reserved object other than these four aborts the parse. For
							// owl:Thing and owl:Nothing nothing is checked or recorded, so a
							// subject variable in such a triple is not marked as an individual.
							if(MetaSparqlQueryUtils.isOwlThingIriString(obj_iri_string) ||
									MetaSparqlQueryUtils.isOwlNothingIriString(obj_iri_string) ||
										MetaSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) ||
										MetaSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string))
							{
								// Typing with owl:ReflexiveProperty or owl:IrreflexiveProperty
								// makes the subject a property. An IRI subject must be an object
								// property of the ontology, and a variable subject becomes an
								// object-property variable.
								if(MetaSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) || 
												MetaSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string))
								{
									if(subj instanceof Node_URI)
									{
										Node_URI subj_uri = (Node_URI)subj;
										isObjectPropertyInOntologyAlphabet(subj_uri, tbox, true);
									}
									else if (subj instanceof Var)
									{
										metaVars.add((Var)subj);
										metaObjPropVars.add((Var)subj);
									}
									else 
										throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples where predicate is equal to rdf:type and object is in {owl:ReflexiveProperty, owl:IrreflexiveProperty}. Triple: "+ triple);
		
								}

							}
							else 
								throw new MetaSparqlUCQParserException("" +
										"IRIs from the OWL 2 reserved vocabulary not in {owl:Thing, " +
										"owl:Nothing, owl:ReflexiveProperty, owl:IrreflexiveProperty, " +
										"owl:Class, owl:ObjectProperty  " +
										"owl:DatatypeProperty} cannot "+
										"occur as object in triples where predicate " +
										"is equal to rdf:type");
						}
						else
						{
							// THE OBJECT IS NOT AN IRI FROM THE RESERVED VOCABULARY: IT IS AN ASSERTED CLASS
							isClassInOntologyAlphabet(obj_uri, tbox);
							// The object names a class, so a subject variable is an individual. A
							// subject IRI is not checked against the alphabet.
							if (subj instanceof Var)
							{
								individualVars.add((Var)subj);
							}
						}
					}
					else if (obj instanceof Var)
					{
						// With a variable class, the subject is an individual and the object is a
						// class-level variable. For example, "?x rdf:type ?C" puts ?x in
						// individualVars and ?C in metaVars, so using ?C as a data-property value
						// elsewhere would fail checkLiteralVarsAreNotObjectVars.
						if (subj instanceof Var)
						{
							individualVars.add((Var)subj);
						}
						
						metaVars.add((Var)obj);
					}
					else 
						throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdf:type. Triple: "+ triple);
				}
				else 
				{
					// rdfs:subClassOf and owl:disjointWith need a class IRI or a variable on each
					// side; a variable enters only metaVars, with no property kind. A reserved
					// predicate that matches neither these nor the two property predicates below
					// is accepted without any check.
					if(MetaSparqlQueryUtils.isRdfsSubClassOfIriString(pred_iri_string) ||
							MetaSparqlQueryUtils.isOwlDisjointWithIriString(pred_iri_string))
					{
						if (subj instanceof Node_URI)
						{
							Node_URI subj_uri = (Node_URI)subj;
							isClassInOntologyAlphabet(subj_uri, tbox);
						}
						else if (subj instanceof Var)
						{
							metaVars.add((Var)subj);
						}
						else 
							throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
						
						if (obj instanceof Node_URI)
						{
							Node_URI obj_uri = (Node_URI)obj;
							isClassInOntologyAlphabet(obj_uri, tbox);
						}
						else if (obj instanceof Var)
						{
							metaVars.add((Var)obj);
						}
						else 
							throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subClassOf. Triple: "+ triple);
						
					}
					else if(MetaSparqlQueryUtils.isRdfsSubPropertyOfIriString(pred_iri_string)
								|| MetaSparqlQueryUtils.isOwlPropertyDisjointWithIriString(pred_iri_string))
					{
						// ACHTUNG: you can have something like
						// ?Z ?W ?Y . ?Z r:subPropertyOf object_property_iri .
						if (subj instanceof Node_URI)
						{
							Node_URI subj_uri = (Node_URI)subj;
							
							// With an IRI subject, the object must be a property of the same kind.
							// The subject is tried as an object property first, then as a data
							// property, and an IRI that is neither aborts. Example: ":hasAge
							// rdfs:subPropertyOf ?q" with :hasAge a data property puts ?q in
							// metaDataPropVars.
							if(isObjectPropertyInOntologyAlphabet(subj_uri, tbox, false))
							{
								if (obj instanceof Node_URI)
								{
									Node_URI obj_uri = (Node_URI)obj;
									// Passing false makes the helper return false instead of
									// throwing, so the mismatch can be reported with both IRIs in
									// the message.
									if(!isObjectPropertyInOntologyAlphabet(obj_uri, tbox, false))
										throw new MetaSparqlUCQLanguageException("Found a triple asking for subsumption between the object property "+subj_uri.getURI()+" and the non-object property "+obj_uri.getURI());

								}
								else if (obj instanceof Var)
								{
									metaVars.add((Var)obj);
									metaObjPropVars.add((Var)obj);
								}
								else 
									throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
							}
							else
							{
								if(isDataPropertyInOntologyAlphabet(subj_uri, tbox, false))
								{
									if (obj instanceof Node_URI)
									{
										Node_URI obj_uri = (Node_URI)obj;
										if(!isDataPropertyInOntologyAlphabet(obj_uri, tbox, false))
											throw new MetaSparqlUCQLanguageException("Found a triple asking for subsumption between the data property "+subj_uri.getURI()+" and the non-data property "+obj_uri.getURI());

									}
									else if (obj instanceof Var)
									{
										metaVars.add((Var)obj);
										metaDataPropVars.add((Var)obj);
									}
									else 
										throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
								}
								else
								{
									throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  subj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
								}
							}
						}
						else if (subj instanceof Var)
						{
							// The IRI is tested as an object property before a data property. An
							// IRI that passes both tests therefore makes the variable an
							// object-property variable only.
							if (obj instanceof Node_URI)
							{
								Node_URI obj_uri = (Node_URI)obj;
								
								// the variable takes the type of the property IRI it is compared with
								if(isObjectPropertyInOntologyAlphabet(obj_uri, tbox, false))
								{
									metaVars.add((Var)subj);
									metaObjPropVars.add((Var)subj);
								}
								else 
								{
									if(isDataPropertyInOntologyAlphabet(obj_uri, tbox, false))
									{
										metaVars.add((Var)subj);
										metaDataPropVars.add((Var)subj);
									}
									else
									{
										throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  obj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
									}
								}
							}
							else if (obj instanceof Var)
							{
								// the vars may be properties of any type (object or data)
								// we declare them in metaGeneralPropVars
								
								metaVars.add((Var)subj);
								// Neither side's kind can be settled from this triple;
								// checkAllGeneralPropVariablesAreTyped later requires each to be
								// typed elsewhere.
								metaGeneralPropVars.add((Var)subj);

								metaVars.add((Var)obj);
								metaGeneralPropVars.add((Var)obj);
							}
							else 
								throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
						}
						else 
						{
							throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
						}
					}

					

				}
			}
			else // in this case predicate is not from the reserved vocabulary
			{
				// the predicate must be an object property or a data property of the ontology
				if(isObjectPropertyInOntologyAlphabet(pred_uri, tbox, false))
				{
					// For an object property, variables on either side are individuals. A literal
					// object is rejected, while an IRI or blank-node object passes without any
					// alphabet check.
					if (subj instanceof Var)
						individualVars.add((Var)subj);
					
					if (obj instanceof Var)
						individualVars.add((Var)obj);
					else if (obj instanceof Node_Literal)
					{
						 throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is an object property. Triple: "+ triple);
					}
				}
				else
				{
					// Reached only after the object-property test fails. For a data property, the
					// subject variable is an individual and an object variable holds a literal,
					// while an IRI object is rejected. Example: "?x :hasAge ?a" puts ?x in
					// individualVars and ?a in literalVars.
					if(isDataPropertyInOntologyAlphabet(pred_uri, tbox, false))
					{
						if (subj instanceof Var)
							individualVars.add((Var)subj);
						
						if (obj instanceof Var)
							literalVars.add((Var)obj);
						else if (obj instanceof Node_URI)
						{
							 throw new MetaSparqlUCQLanguageException("Only variables and literals are allowed to occur as object in SPARQL triples where predicate is a data property. Triple: "+ triple);
						}
					}
					else
					{
						throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  pred_uri.getURI() + "  does not play the role of either object or data property in the queried ontology. Triple: "+ triple);
					}
				}
				
			}
		}
		else if(predicate instanceof Var)
		{
			// the predicate is a property variable
			metaVars.add((Var)predicate);
										
			 // A variable predicate takes its kind from the object: an IRI object makes it an
			 // object property, and a literal object makes it a data property. With a variable or
			 // blank-node object its kind stays unrecorded, and it is not added to
			 // metaGeneralPropVars, so no later check demands a kind. A variable object is not
			 // classified at all.
			 if (obj instanceof Node_URI)
			{
				 metaObjPropVars.add((Var)predicate);
			}
			else if (obj instanceof Node_Literal)
			{
				metaDataPropVars.add((Var)predicate);
			}
			
			// The subject of a triple with a variable predicate is treated as an individual.
			if (subj instanceof Var)
			{
				individualVars.add((Var)subj);
			}

		}
		else
		{
			throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as predicate in SPARQL triples. Triple: "+ triple);
		}
	}

}

	/**
	 * Splits the IRI into namespace and local name as Jena computes them, then asks the TBox
	 * alphabet whether that pair is a class. Unlike the two property helpers it has no
	 * non-throwing mode, so it either returns true or throws.
	 */
	private static boolean isClassInOntologyAlphabet(Node_URI n, ITBox tbox) throws OntologyAlphabetException 
	{
		String name = n.getLocalName();
		
		String namespace = n.getNameSpace();
		
		// type code 0: class
		if(!tbox.getAlphabet().checkType(namespace , name, OntologyAlphabet.CONCEPT))
		{
			// The message rebuilds the IRI by concatenating namespace and local name.
			throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  namespace + name + "  does not play the role of class in the queried ontology");
		}
		else
		{
			return true;
		}
		
	}
	
	
	/**
	 * With exception set to true, a missing object property throws. With false it returns false,
	 * which lets parseTriple fall back to the data-property test.
	 */
	private static boolean isObjectPropertyInOntologyAlphabet(Node_URI n, ITBox tbox, boolean exception) throws OntologyAlphabetException 
	{
		String name = n.getLocalName();
		
		String namespace = n.getNameSpace();
		
		boolean result = true;
		
		// type code 2: object property
		if(!tbox.getAlphabet().checkType(namespace , name, OntologyAlphabet.ROLE))
		{
			if(exception)
			{
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  namespace + name + "  does not play the role of object property in the queried ontology");
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Same contract as isObjectPropertyInOntologyAlphabet, but it tests
	 * OntologyAlphabet.CONCEPT_ATTRIBUTE, the kind this parser treats as a data property.
	 */
	private static boolean isDataPropertyInOntologyAlphabet(Node_URI n, ITBox tbox, boolean exception) throws OntologyAlphabetException 
	{
		String name = n.getLocalName();
		
		String namespace = n.getNameSpace();
		
		boolean result = true;
		
		// type code 3: data property
		if(!tbox.getAlphabet().checkType(namespace , name, OntologyAlphabet.CONCEPT_ATTRIBUTE))
		{
			if(exception)
			{
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI "+  namespace + name + "  does not play the role of data property in the queried ontology");
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}

	
	/**
	 * Validates a filter recursively without building anything. The terms returned by
	 * parseExpressionTerm are inspected only to require a variable on the left of ordering
	 * comparisons and of the three GeoSPARQL functions. Conjunctions are split and both sides
	 * checked, so '?a > 3 && ?b != "x"' passes when ?a and ?b occur in the triples. Equality,
	 * disjunction, negation and any other operator or function end in an exception.
	 */
	private static void traverseExpression(IDomainFactory df, Expr expression, Set <Var> varsInTriples) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException
	{
		if(expression instanceof E_NotEquals)
		{
			E_NotEquals not = (E_NotEquals) expression; 
			
            // Unlike the ordering comparisons, inequality allows a constant on either side; "1 !=
            // 2" passes.
            Expr left = not.getArg1();
            Expr right = not.getArg2();
         
            parseExpressionTerm(df, left, varsInTriples);
            parseExpressionTerm(df, right, varsInTriples);
		}
		else {
			if (expression instanceof E_GreaterThanOrEqual) {
				E_GreaterThanOrEqual get = (E_GreaterThanOrEqual) expression;

				Expr left = get.getArg1();
				Expr right = get.getArg2();

				// The left term decides validity and is parsed first. A constant on the left, as
				// in "3 <= ?x", is rejected even though it means the same as "?x >= 3".
				ITerm lt = parseExpressionTerm(df, left, varsInTriples);
				if (lt instanceof Variable) {
					parseExpressionTerm(df, right, varsInTriples);
				} else {
					throw new SparqlUCQLanguageException(
							"Only variables allowed in left hand-side of greater or equal then operator atoms");
				}
			} else {
				if (expression instanceof E_GreaterThan) {
					E_GreaterThan gt = (E_GreaterThan) expression;

					Expr left = gt.getArg1();
					Expr right = gt.getArg2();

					ITerm lt = parseExpressionTerm(df, left, varsInTriples);
					if (lt instanceof Variable) {
						parseExpressionTerm(df, right, varsInTriples);
					} else {
						throw new SparqlUCQLanguageException(
								"Only variables allowed in left hand-side of greater or equal then operator atoms");
					}
				} else {
					if (expression instanceof E_LessThanOrEqual) {
						E_LessThanOrEqual let = (E_LessThanOrEqual) expression;

						Expr left = let.getArg1();
						Expr right = let.getArg2();

						ITerm lt = parseExpressionTerm(df, left, varsInTriples);
						if (lt instanceof Variable) {
							parseExpressionTerm(df, right, varsInTriples);
						} else {
							throw new SparqlUCQLanguageException(
									"Only variables allowed in left hand-side of greater or equal then operator atoms");
						}
					} else {
						if (expression instanceof E_LessThan) {
							E_LessThan lessThen = (E_LessThan) expression;

							Expr left = lessThen.getArg1();
							Expr right = lessThen.getArg2();

							ITerm lt = parseExpressionTerm(df, left, varsInTriples);
							if (lt instanceof Variable) {
								parseExpressionTerm(df, right, varsInTriples);
							} else {
								throw new SparqlUCQLanguageException(
										"Only variables allowed in left hand-side of greater or equal then operator atoms");
							}
						} else {
							if (expression instanceof E_LogicalAnd) {
								E_LogicalAnd and = (E_LogicalAnd) expression;

								traverseExpression(df, and.getArg1(), varsInTriples);
								traverseExpression(df, and.getArg2(), varsInTriples);
							} else {
								if (expression instanceof E_Function) {
									E_Function fun = (E_Function) expression;

									// Function IRIs ending in "IN" are accepted without examining
									// their arguments, so variables inside them are never checked
									// against the triples.
									String iri = fun.getFunctionIRI();

									if (iri.endsWith("IN"))
										return;
									else {
										if (iri.endsWith("NOT_IN"))
											return;
										else {
											if (iri.startsWith(GEOSPARQL_FUNCTION_IRI)) {
												// Example: ".../geosparql/sfWithin" yields
												// "sfWithin". For the accepted functions, the first
												// argument must be a variable, and only then is the
												// second checked as a term, such as a wktLiteral
												// constant.
												String functionName = iri.substring(iri.lastIndexOf("/") + 1, iri.length());

												if (functionName.equals(GEOSPARQL_FUNCTION_SFWITHIN)) {
													ITerm left = parseExpressionTerm(df, fun.getArgs().get(0), varsInTriples);

													if (left instanceof Variable) {

														parseExpressionTerm(df, fun.getArgs().get(1), varsInTriples);
													} else {
														throw new SparqlUCQLanguageException(
																"Only variables allowed in left hand-side of greater or equal then operator atoms");
													}
												} else {
													if (functionName.equals(GEOSPARQL_FUNCTION_SFCONTAINS)) {
														ITerm left = parseExpressionTerm(df, fun.getArgs().get(0), varsInTriples);

														if (left instanceof Variable) {

															parseExpressionTerm(df, fun.getArgs().get(1), varsInTriples);
														} else {
															throw new SparqlUCQLanguageException(
																	"Only variables allowed in left hand-side of greater or equal then operator atoms");
														}
													} else {
														if (functionName.equals(GEOSPARQL_FUNCTION_SFINTERSECTS)) {
															ITerm left = parseExpressionTerm(df, fun.getArgs().get(0), varsInTriples);

															if (left instanceof Variable) {

																parseExpressionTerm(df, fun.getArgs().get(1), varsInTriples);
															} else {
																throw new SparqlUCQLanguageException(
																		"Only variables allowed in left hand-side of greater or equal then operator atoms");
															}
														} else {
															throw new SparqlUCQLanguageException(
																	"Cannot parse expression " + expression + 
																	": only conjunctive queries are allowed (" + expression.getClass()+")");

														}
													}


												}
											} else {
												throw new SparqlUCQLanguageException(
														"Cannot parse expression " + expression + 
														": only conjunctive queries are allowed (" + expression.getClass()+")");

											}
										}
									}
								} else {

									throw new SparqlUCQLanguageException(
											"Cannot parse expression " + expression + 
											": only conjunctive queries are allowed (" + expression.getClass()+")");

								}
							}
						}
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Maps a filter operand to a domain term. Typed constants become df.getConstant with an XSD
	 * type name, and a variable becomes df.getVariable only if it occurs in the given triples. The
	 * specific NodeValue subclasses are tested before the generic NodeValue branch. A constant of
	 * any other datatype, such as a boolean, falls through every branch and is rejected at the
	 * end.
	 */
	private static ITerm parseExpressionTerm(IDomainFactory df,Expr term, Set<Var> varsInTriples) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException
	{
		if(term instanceof NodeValueString)
		{
			NodeValueString string = (NodeValueString) term;
		   ITerm str = df.getConstant(
					string.asString(),
					"xsd:string"
					);
			
			return str;
		}
	
		if(term instanceof NodeValueDate)
		{
			NodeValueDate date = (NodeValueDate) term;
			
			XSDDateTime dtt = date.getDateTime();
			int day = dtt.getDays();
			int month = dtt.getMonths();
			int year = dtt.getYears();
			
			Calendar d = Calendar.getInstance();
			// Calendar months are zero-based, so month 3 from the literal becomes 2.
			// "2020-03-05"^^xsd:date gives year 2020, month 2, day 5 and is formatted back as
			// "2020-03-05". The time-of-day fields keep the current clock values, which the
			// date-only pattern does not print.
			d.set(year, month-1, day);
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, DATE_LOCALE);
			String value =  format.format(d.getTime());
			
			ITerm dt = df.getConstant(
					value,
					"xsd:date"
					);
			
			return dt;
		}
	
		if(term instanceof NodeValueDateTime)
		{
			NodeValueDateTime date = (NodeValueDateTime) term;
			
	        XSDDateTime dtt = date.getDateTime();
	       
			int h = dtt.getHours();
			int min = dtt.getMinutes();
			double sec = dtt.getSeconds();
			int day = dtt.getDays();
			int month = dtt.getMonths();
			int year = dtt.getYears();
			
			
			Calendar d = Calendar.getInstance();
			// Seconds are rounded with Math.rint, which rounds half to even: 30.5 becomes 30 and
			// 30.6 becomes 31. A rounded 60 rolls into the next minute because the default
			// Calendar is lenient. No time zone from the literal appears in the output, which
			// follows DATE_TIME_FORMAT, e.g. "2021-07-04T10:15:30".
			d.set(year, month-1, day,h, min, (int)Math.rint(sec));
			SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, DATE_LOCALE);
			String value =  format.format(d.getTime());
			
			ITerm dt = df.getConstant(
					value,
					"xsd:dateTime"
					);
			
			return dt;
		}
		
		if(term instanceof NodeValueInteger)
		{
			NodeValueInteger integer = (NodeValueInteger) term;
			
		   // the string form is used since asInteger() fails on too big values
		   ITerm i = df.getConstant(
				integer.asString(),
				"xsd:int"
				);
			
			return i;
		}
		
		// Only literals Jena holds as NodeValueFloat reach this branch; their string form becomes
		// an xsd:float constant.
		if(term instanceof NodeValueFloat)
		{
			NodeValueFloat decimal = (NodeValueFloat) term;
			
			ITerm i = df.getConstant(
				decimal.asString(),
				"xsd:float"
				);
			
			return i;
		}

		// Generic literals are accepted only for the GeoSPARQL wktLiteral datatype, whose text
		// becomes an xsd:string constant. For any other datatype this block returns nothing, and
		// control falls to the variable test and then to the final exception.
		if(term instanceof NodeValue)
		{
			NodeValue nv = (NodeValue) term;
			String datatypeUri = nv.getNode().getLiteralDatatypeURI();
			if(datatypeUri != null && datatypeUri.startsWith(GEOSPARQL_IRI))
			{
				String datatypeStr = datatypeUri.substring(GEOSPARQL_IRI.length(), datatypeUri.length());
				if(datatypeStr.equals(WKTLITERAL))
				{
					ITerm geoLiteral = df.getConstant(
							nv.asString(),
							"xsd:string"
							);
					
					return geoLiteral;
				}
			}
				
		}
		if(term instanceof ExprVar)   
		{
			ExprVar exprVar = (ExprVar) term;
			
			Node node = exprVar.getAsNode();
			
			if(node instanceof Var)
			{
				Var var = (Var) node;
				
				// varsInTriples is the varsMentioned set of the same disjunct's block. FILTER(?z >
				// 5) over triples mentioning only ?x and ?y is rejected. An accepted variable is
				// rebuilt from Var.getName() alone.
				if(!varsInTriples.contains(var))
				{
					throw new SparqlUCQLanguageException(
							"Variable " + term + " doea not occur in any triple of the input query");

				}
				else
				{
					return df.getVariable(var.getName());
				}
			}
			
		}
		
		// Reached by any operand not handled above, including a variable expression whose node is
		// not a Var.
		throw new SparqlUCQLanguageException(
				"Cannot parse expression term " + term + 
				": only terms (variables oc constants) are allowed" );
	}
}
