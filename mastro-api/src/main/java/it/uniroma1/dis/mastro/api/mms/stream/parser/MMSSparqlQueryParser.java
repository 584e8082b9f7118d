/*
 * Checks that a SPARQL query string stays within a restricted language of unions of conjunctive
 * queries whose variables may also stand for classes and properties, and throws at the first
 * violation; nothing is returned. parseMetaQuery parses the string with Jena, checks SELECT head
 * variables, then feeds each conjunct's triple block to parseTriple. parseTriple validates IRIs
 * against the TBox alphabet and records each variable in sets by the position it occupies:
 * class-like, object property, data property, untyped property, individual or literal.
 * checkVariablesType then rejects conflicting or untyped positions, and traverseExpression checks
 * any FILTER through parseExpressionTerm. The sets are passed by reference through these calls,
 * and in a union they are rebuilt after each disjunct.
 */
package it.uniroma1.dis.mastro.api.mms.stream.parser;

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

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.utils.MMSSparqlQueryUtils;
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
 * Every member is static and there is no instance state, so the variable sets exist only as locals
 * of parseMetaQuery and are handed down as arguments.
 */
public class MMSSparqlQueryParser {
	
	
	/**
	 * Namespace prefix compared with a literal's datatype URI in parseExpressionTerm; the text
	 * after it must equal WKTLITERAL for the literal to be accepted as a geometry string.
	 */
	private static final String GEOSPARQL_IRI = "http://www.opengis.net/ont/geosparql#";
	/**
	 * Prefix that marks a FILTER function as GeoSPARQL in traverseExpression, which then takes the
	 * function name from the text after the last slash.
	 */
	private static final String GEOSPARQL_FUNCTION_IRI="http://www.opengis.net/def/function/geosparql/";
	private static final String WKTLITERAL = "wktLiteral";
	private static final String GEOSPARQL_FUNCTION_SFWITHIN="sfWithin";
	private static final String GEOSPARQL_FUNCTION_SFCONTAINS="sfContains";
	private static final String GEOSPARQL_FUNCTION_SFINTERSECTS="sfIntersects";
	
    static Logger logger = LoggerFactory.getLogger(MMSSparqlQueryParser.class);
    
    /**
     * Pattern used to rebuild xsd:date constants; public and not final, so an assignment anywhere
     * changes the strings produced by every later parse.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Fixes the formatter locale so that digits in the rebuilt date strings do not depend on the
     * JVM default locale.
     */
    public static Locale DATE_LOCALE = Locale.forLanguageTag("en-US");
	
	/**
	 * Requires every projected variable to appear in the triple pattern, but only when the WHERE
	 * group has exactly one element: a union, where every group disjunct is checked, or a lone
	 * triple block. Groups with two elements, such as triples plus a filter, pass without this
	 * check.
	 */
	private static void checkHeadVariables(ElementGroup eg, List<Var> head_list) throws SparqlUCQParserException {
		
		List<Element> list = eg.getElements();
	
		if (list.size() == 1) {
			Element theOnlyOne = list.get(0);
			
			if (theOnlyOne instanceof ElementUnion) {
					ElementUnion union = (ElementUnion) theOnlyOne;
					
					List<Element> disjuncts = union.getElements();
					
					// Disjuncts that are not groups are skipped here; parseMetaQuery rejects them
					// later.
					for (Element e : disjuncts) {
						if (e instanceof ElementGroup) {
							ElementGroup group = (ElementGroup) e;
							List <Element> groupList = group.getElements();
							// Only the first triple block of a disjunct is checked, because the
							// loop stops at the first match; a disjunct with no triple block is
							// not checked at all.
							ElementTriplesBlock trBlock = null;
							for (Element innerEl : groupList) {
								if (innerEl instanceof ElementTriplesBlock) {
									trBlock = (ElementTriplesBlock) innerEl;
									break;
								}
							}
							if (trBlock != null) {
								checkHeadVarsOccurInTriplesBlock(trBlock, head_list);
							}
						} 
					}
					// A union never reaches the lone-triple-block test below.
					return;
			}
			
			if (theOnlyOne instanceof ElementTriplesBlock) {
				checkHeadVarsOccurInTriplesBlock( (ElementTriplesBlock) theOnlyOne, head_list);
			}
		}
		
	}
	
	/**
	 * Throws on the first head variable that is absent from every subject, predicate and object
	 * position of the block; an empty head list passes.
	 */
	private static void checkHeadVarsOccurInTriplesBlock(ElementTriplesBlock block, List<Var> head_list) throws SparqlUCQParserException {
		for(Var var: head_list) {
			boolean found = false;
			// A fresh iterator is needed for each variable because the scan of the previous
			// variable consumed or abandoned the old one.
			Iterator<Triple> iter = block.patternElts();
			while(iter.hasNext()) {
				Triple tr = iter.next();
				if (tr.getSubject().equals(var)) {
					found = true;
					break;
				}
				if (tr.getObject().equals(var)) {
					found = true;
					break;
				}
				if (tr.getPredicate().equals(var)) {
					found = true;
					break;
				}
			}
			if(!found) throw new SparqlUCQParserException("The variable "+var+" must occur in all the disjuncts of the input query!");
		}
	}
	
	/**
	 * Entry point that validates the query and returns nothing; each problem surfaces as one of
	 * the declared exceptions. The accepted shapes are a lone triple block, a triple block plus a
	 * filter, or a union of groups, each holding triple blocks and filters. Each conjunct is
	 * processed as parseTriplesBlock, then traverseExpression if a filter exists, then
	 * checkVariablesType, because the type checks read the sets that the triples filled.
	 */
	public static void parseMetaQuery(String query_code, ITBox tbox) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException, SparqlUCQParserException, SparqlUCQLanguageException, UnrecognizedTypeException {
		
		
        // Parse the input SPARQL query
        Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
        // Jena reports syntax errors as its own unchecked exceptions, which propagate out of this
        // method unchanged.
        Query inputQuery = parser.parse(new Query(), query_code);

		// A query pattern of any other element type would fail this cast with ClassCastException.
		ElementGroup eg = (ElementGroup) inputQuery.getQueryPattern();
		
		// ASK, CONSTRUCT and DESCRIBE queries skip the head check because they have no projection
		// list.
		if(inputQuery.isSelectType()) {
			checkHeadVariables(eg,inputQuery.getProject().getVars());
		}
		
		// The seven sets collect one conjunct's variables by the role each occurrence implies;
		// parseTriple fills them, and the check methods compare them.
		Set<Var> metaVars = new HashSet<Var>();
		Set<Var> metaObjPropVars = new HashSet<Var>();
		Set<Var> metaDataPropVars = new HashSet<Var>();
		Set<Var> metaGeneralPropVars = new HashSet<Var>();
		Set<Var> metaDatatypeVars = new HashSet<Var>();
		Set<Var> literalVars = new HashSet<Var>();
		Set<Var> individualVars = new HashSet<Var>();
		
		
		// Only one or two top-level elements are handled; an empty group or one with three or more
		// elements reaches the final exception.
		List<Element> list = eg.getElements();
		if (list.size() == 1) {
			Element theOnlyOne = list.get(0);
			// A single element that is neither a union nor a triple block, such as a lone FILTER
			// or OPTIONAL, is rejected.
			if (!(theOnlyOne instanceof ElementUnion)) {
				if (theOnlyOne instanceof ElementTriplesBlock) {
					parseTriplesBlock( (ElementTriplesBlock) theOnlyOne, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars,  literalVars, individualVars);
					checkVariablesType(literalVars, metaVars, individualVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
				} else
					throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found " + theOnlyOne.getClass() + ")");
			} else {
				ElementUnion union = (ElementUnion) theOnlyOne;
				List<Element> disjuncts = union.getElements();
				for (Element e : disjuncts) {
					if (e instanceof ElementGroup) {
						ElementGroup group = (ElementGroup) e;
						List <Element> groupList = group.getElements();
						ElementTriplesBlock trBlock = null;
						ElementFilter filter = null;
						// If a group holds two triple blocks or two filters, the later one
						// overwrites the earlier, so only the last of each kind is validated.
						for (Element innerEl : groupList) {
							if (innerEl instanceof ElementTriplesBlock) {
								trBlock = (ElementTriplesBlock) innerEl;
							} else if (innerEl instanceof ElementFilter) {
								filter = (ElementFilter) innerEl;
							}
							else 
								throw new SparqlUCQParserException( "Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found " + e.getClass() + ")");
						}
						
						// The filter is checked only together with a triple block, since its
						// variables must occur in that block; a group holding only a filter, or
						// nothing, is passed over without checks.
						if (trBlock != null && filter != null) { 
							parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars,  literalVars, individualVars);
							Expr expr = filter.getExpr();
							DomainFactory df = DomainFactory.getFactory();
							// varsMentioned limits filter variables to those of this disjunct's
							// own triples, so a variable bound only in another disjunct is
							// rejected by parseExpressionTerm.
							traverseExpression(df,expr,trBlock.varsMentioned());
							checkVariablesType(literalVars, metaVars, individualVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
						} else if (trBlock != null) {
							parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars,  literalVars, individualVars);
							checkVariablesType(literalVars, metaVars, individualVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
						}
					} else
						throw new SparqlUCQLanguageException("Only element groups allowed as disjuncts of a union (found " + e.getClass() +  ")");
					
					// each disjunct is type-checked on its own
					metaVars = new HashSet<Var>();
					// Resetting after the checks means that a variable used as a literal in one
					// disjunct and as an individual in another is accepted.
					metaObjPropVars = new HashSet<Var>();
					metaDataPropVars = new HashSet<Var>();
					metaGeneralPropVars = new HashSet<Var>();
					metaDatatypeVars = new HashSet<Var>();
					literalVars = new HashSet<Var>();
					individualVars = new HashSet<Var>();
					
				}
			}
					
		} else if(list.size() == 2) {

			// this is needed for the case in which the query is a conjunction plus a filter.
			ElementTriplesBlock trBlock = null;
			ElementFilter filter = null;
			
			// Element order does not matter here; if both elements are of the same kind, the
			// second wins and the other reference stays null, so either only the triple block is
			// parsed or nothing is.
			for (int i = 0; i < list.size(); i++) {
				Element innerEl = list.get(i);
				if (innerEl instanceof ElementTriplesBlock) {
					trBlock = (ElementTriplesBlock) innerEl;
				} else if (innerEl instanceof ElementFilter) {
					filter = (ElementFilter) innerEl;
				}
			}
					
			if (trBlock != null && filter != null)
			{
				parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars,  literalVars, individualVars);
				Expr expr = filter.getExpr();
				DomainFactory df = DomainFactory.getFactory();
				traverseExpression(df,expr,trBlock.varsMentioned());
				checkVariablesType(literalVars, metaVars, individualVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
			} else if (trBlock != null) {
				parseTriplesBlock(trBlock, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars,  literalVars, individualVars);
				checkVariablesType(literalVars, metaVars, individualVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
			}
		}
		else throw new SparqlUCQParserException("It was not possible to parse" +
				"the input query...");

	}

	/**
	 * Runs the three cross-set checks for one conjunct, in a fixed order; each throws on its first
	 * conflicting variable, and empty sets pass.
	 */
	private static void checkVariablesType(Set<Var> literalVars, Set<Var> metaVars, Set<Var> individualVars, Set<Var> metaObjPropVars, Set<Var> metaDataPropVars, Set<Var> metaGeneralPropVars) throws MMSSparqlUCQLanguageException {
		checkLiteralVarsAreNotObjectVars(literalVars, metaVars, individualVars);
		checkObjectPropVarsAreNotDataPropVars(metaObjPropVars, metaDataPropVars);
		checkAllGeneralPropVariablesAreTyped(metaObjPropVars, metaDataPropVars, metaGeneralPropVars);
	}

	/**
	 * For example, in ?x :p ?y . ?y :q ?x, where :p is an object property and :q a data property,
	 * ?x lands in both individualVars and literalVars and this check throws.
	 */
	private static void checkLiteralVarsAreNotObjectVars(Set<Var> literalVars, Set<Var> metaVars, Set<Var> individualVars) throws MMSSparqlUCQLanguageException {
		for (Var litVar : literalVars) {
			if (individualVars.contains(litVar)) throw new MMSSparqlUCQLanguageException("Variable "+litVar+" occurs both in literal and in individual position in one of the disjunct of the query");
			if (metaVars.contains(litVar)) throw new MMSSparqlUCQLanguageException("Variable "+litVar+" occurs both in literal and in class position in one of the disjunct of the query");
		}
	}

	/**
	 * A variable that is recorded both ways, for instance as the predicate of one triple with an
	 * IRI object and of another with a literal object, is rejected here.
	 */
	private static void checkObjectPropVarsAreNotDataPropVars(Set<Var> metaObjPropVars, Set<Var> metaDataPropVars) throws MMSSparqlUCQLanguageException {
		for (Var objVar : metaObjPropVars) {
			if (metaDataPropVars.contains(objVar)) throw new MMSSparqlUCQLanguageException("Variable "+objVar+" occurs both in object and in data property position in one of the disjunct of the query");
		}
	}
	
	/**
	 * Variables found only in triples like ?p rdfs:subPropertyOf ?q are untyped; another triple of
	 * the same conjunct must place them in an object or data property set, or this throws.
	 */
	private static void checkAllGeneralPropVariablesAreTyped(Set<Var> metaObjPropVars, Set<Var> metaDataPropVars, Set<Var> metaGeneralPropVars) throws MMSSparqlUCQLanguageException {
		for (Var genVar : metaGeneralPropVars) {
			if (!(metaObjPropVars.contains(genVar) || metaDataPropVars.contains(genVar))) throw new MMSSparqlUCQLanguageException("Variable "+genVar+" must be declared to be either an object property or a data property");
		}
	}

	
	/**
	 * Feeds each triple of the block to parseTriple in iteration order, sharing the same sets, so
	 * one conjunct's roles accumulate before the checks run.
	 */
	private static void parseTriplesBlock(ElementTriplesBlock inputTriplesBlock, ITBox tbox, Set<Var> metaVars, Set<Var> metaObjPropVars, Set<Var> metaDataPropVars, Set<Var> metaGeneralPropVars , Set<Var> metaDatatypeVars, Set<Var> literalVars, Set<Var> individualVars) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
		Iterator<Triple> iter = inputTriplesBlock.patternElts();
		Triple triple;
		while (iter.hasNext()) {
			triple = iter.next();
			parseTriple(triple, tbox, metaVars, metaObjPropVars, metaDataPropVars, metaGeneralPropVars , metaDatatypeVars, literalVars, individualVars);
		}
	}
	
    /**
     * Classifies one triple by its predicate and checks or records each position. Typing triples
     * come first, then IRI predicates from the OWL reserved vocabulary, then other IRI predicates,
     * which must be TBox properties, and then variable predicates. IRIs are validated against the
     * alphabet; variables are added to the set for the role their position implies. Unsupported
     * node kinds, such as blank nodes, throw.
     */
    private static void parseTriple(Triple triple, ITBox tbox, Set<Var> metaVars, Set<Var> metaObjPropVars, Set<Var> metaDataPropVars, Set<Var> metaGeneralPropVars , Set<Var> metaDatatypeVars, Set<Var> literalVars, Set<Var> individualVars) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
    	
    	Node subj = triple.getSubject();
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		// Which triples count as typing triples, and as which kind, is decided by
		// MMSSparqlQueryUtils; an IRI subject is checked against the TBox and a variable subject
		// is recorded as a meta variable, plus a property set when the typing names a property.
		if (MMSSparqlQueryUtils.isTypingTriple(triple)) {
            
            if (subj instanceof Node_URI) {
            	
                Node_URI subj_uri = (Node_URI) subj;
                
                if (MMSSparqlQueryUtils.isClassTypingTriple(triple)) {
                    isClassInOntologyAlphabet(subj_uri, tbox);
                }
                else if (MMSSparqlQueryUtils.isObjectPropertyTypingTriple(triple)) {
                    isObjectPropertyInOntologyAlphabet(subj_uri, tbox, true);
                }
                else if (MMSSparqlQueryUtils.isDataPropertyTypingTriple(triple)) {
                    isDataPropertyInOntologyAlphabet(subj_uri, tbox, true);
                }
            }
            else if (subj instanceof Var) {
            	
                if (MMSSparqlQueryUtils.isClassTypingTriple(triple))  metaVars.add((Var) subj);
                else if (MMSSparqlQueryUtils.isObjectPropertyTypingTriple(triple)) {
                	metaVars.add((Var) subj); 
                	metaObjPropVars.add((Var) subj); 
                }
                else if  (MMSSparqlQueryUtils.isDataPropertyTypingTriple(triple)) {
                	metaVars.add((Var) subj);
                    metaDataPropVars.add((Var) subj);
                }

            }
            else {
            	throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
            }
        }
		else if (predicate instanceof Node_URI) {
            // Only the full IRI string is inspected here; the Node_URI itself is kept for the
            // alphabet lookups, which split it into namespace and local name.
            Node_URI pred_uri = (Node_URI) predicate;
            String pred_iri_string = pred_uri.getURI();
            
            // Reserved predicates other than rdf:type, the subclass/disjointness pair and the
            // subproperty/property-disjointness pair match none of the branches below and pass
            // with no check and no variable recorded.
            if (MMSSparqlQueryUtils.isIRIFromOWLReservedVocabulary(pred_iri_string)) {
            	
                if (MMSSparqlQueryUtils.isRdfTypeIriString(pred_iri_string)) {
                	
                	if (obj instanceof Node_URI) {
                		
                	    Node_URI obj_uri = (Node_URI) obj;
                	    String obj_iri_string = obj_uri.getURI();
                	    
	                    if (MMSSparqlQueryUtils.isIRIFromOWLReservedVocabulary(obj_iri_string)) {
	                    	
	                        // owl:Thing and owl:Nothing are accepted with no check of the subject;
	                        // the reflexive and irreflexive markers additionally require the
	                        // subject to be an object property IRI or a variable recorded as one.
	                        if (MMSSparqlQueryUtils.isOwlThingIriString(obj_iri_string) || MMSSparqlQueryUtils.isOwlNothingIriString(obj_iri_string) || MMSSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) || MMSSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)) {
	                        	if (MMSSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) || MMSSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)) {
	                        		if(subj instanceof Node_URI) {
	                        			isObjectPropertyInOntologyAlphabet((Node_URI)subj,tbox,true);
	                        		} else if(subj instanceof Var) {
	                                	metaVars.add((Var) subj);
	                                    metaObjPropVars.add((Var) subj);
	                        		} else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples where predicate is equal to rdf:type and object is in {owl:ReflexiveProperty, owl:IrreflexiveProperty}. Triple: "+ triple);
	                            }
	                        }
	                        else throw new MMSSparqlUCQParsingException("IRIs from the OWL 2 reserved vocabulary not in {owl:Thing, owl:Nothing, owl:ReflexiveProperty, owl:IrreflexiveProperty, owl:Class, owl:ObjectProperty  owl:DatatypeProperty} cannot occur as object in triples where predicate is equal to rdf:type");
	                    }
	                    else {
	                    	// A non-reserved class IRI must be a CONCEPT in the alphabet, and a
	                    	// variable subject then denotes an individual; an IRI subject is not
	                    	// checked.
	                    	isClassInOntologyAlphabet(obj_uri, tbox);
                        	if (subj instanceof Var) individualVars.add((Var) subj);
	                    }
                    }
                    else if (obj instanceof Var) {  
                    	
                    	// With a variable class, the object is recorded only as a meta variable,
                    	// and any IRI subject is left unchecked.
                    	if (subj instanceof Var) individualVars.add((Var) subj);
                    	metaVars.add((Var) obj);
                    	
                    }
                    else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdf:type. Triple: "+ triple);
                	
                }
                else if (MMSSparqlQueryUtils.isRdfsSubClassOfIriString(pred_iri_string) || MMSSparqlQueryUtils.isOwlDisjointWithIriString(pred_iri_string)) {
                    
                    // Both sides of rdfs:subClassOf or owl:disjointWith must be a class IRI known
                    // to the TBox or a variable, which is then recorded as class-like.
                    if (subj instanceof Node_URI) {
                        Node_URI subj_uri = (Node_URI) subj;
                        isClassInOntologyAlphabet(subj_uri, tbox);
                    }
                    else if (subj instanceof Var) {
                    	metaVars.add((Var) subj);
                    }
                    else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
                    
                    if (obj instanceof Node_URI) {
                        Node_URI obj_uri = (Node_URI) obj;
                        isClassInOntologyAlphabet(obj_uri, tbox);
                    }
                    else if (obj instanceof Var) {  
                    	metaVars.add((Var) obj);
                    }
                    else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subClassOf. Triple: "+ triple);
                }
                else if (MMSSparqlQueryUtils.isRdfsSubPropertyOfIriString(pred_iri_string) || MMSSparqlQueryUtils.isOwlPropertyDisjointWithIriString(pred_iri_string)) {
                    // The kind of the IRI subject decides the kind required of the object: object
                    // property with object property, data property with data property; a variable
                    // object inherits the subject's kind.
                    if (subj instanceof Node_URI) {
                        Node_URI subj_uri = (Node_URI) subj;
                        // Called with exception set to false, so an IRI that is not an object
                        // property yields false and the data property branch is tried next instead
                        // of throwing.
                        if (isObjectPropertyInOntologyAlphabet(subj_uri, tbox, false)) {
                            if (obj instanceof Node_URI) {
                                Node_URI obj_uri = (Node_URI) obj;
                                if (!isObjectPropertyInOntologyAlphabet(obj_uri, tbox, false)) {
                                    throw new MMSSparqlUCQLanguageException("Found a triple asking for subsumption between the object property " + subj_uri.getURI() + " and the non-object property " + obj_uri.getURI());
                                }

                            }
                            else if (obj instanceof Var) {
                            	metaVars.add((Var) obj);
                                metaObjPropVars.add((Var) obj);
                            }
                            else {
                            	throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
                            }
                        }
                        else if (isDataPropertyInOntologyAlphabet(subj_uri, tbox, false)) {
                            if (obj instanceof Node_URI) {
                                Node_URI obj_uri = (Node_URI) obj;
                                if (!isDataPropertyInOntologyAlphabet(obj_uri, tbox, false)) {
                                    throw new MMSSparqlUCQLanguageException("Found a triple asking for subsumption between the data property " + subj_uri.getURI() + " and the non-data property " + obj_uri.getURI());
                                }

                            }
                            else if (obj instanceof Var) {
                            	metaVars.add((Var) obj);
                                metaDataPropVars.add((Var) obj);
                            }
                            else {
                            	throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
                            }
                        }
                        else {
                            throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + subj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
                        }
                    }
                    else if (subj instanceof Var) {
                        
                        if (obj instanceof Node_URI) {
                            Node_URI obj_uri = (Node_URI) obj;
                            if (isObjectPropertyInOntologyAlphabet(obj_uri, tbox, false)) {
                            	metaVars.add((Var) subj);
                                metaObjPropVars.add((Var) subj);
                            }
                            else if (isDataPropertyInOntologyAlphabet(obj_uri, tbox, false)) {
                            	metaVars.add((Var) subj);
                                metaDataPropVars.add((Var) subj);
                            }
                            else {
                            	throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + obj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
                            }
                        }
                        else if (obj instanceof Var) {  
                        	// Both variables get a property role but not its kind, so
                        	// checkAllGeneralPropVariablesAreTyped later requires another triple
                        	// of the conjunct to fix it.
                        	metaVars.add((Var) subj);
                        	metaGeneralPropVars.add((Var) subj);
                        	metaVars.add((Var) obj);
                        	metaGeneralPropVars.add((Var) obj);
                        }
                        else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: "+ triple);
                    }
                    else throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: "+ triple);
                    
                }
                
            }
            else {

                // The object property test runs first, so an IRI typed in the alphabet as both
                // ROLE and CONCEPT_ATTRIBUTE is handled as an object property.
                if (isObjectPropertyInOntologyAlphabet(pred_uri, tbox,false)) {
                
                    if (subj instanceof Var) individualVars.add((Var) subj);
                	
                	// An IRI object is accepted without any alphabet check; only literal objects
                	// are rejected.
                	if (obj instanceof Var) {
                        individualVars.add((Var) obj);
                    }
                    else if (obj instanceof Node_Literal) {
                    	throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is an object property. Triple: "+ triple);
                    }
                }
                else if (isDataPropertyInOntologyAlphabet(pred_uri, tbox, false)) {
                	
                	if (subj instanceof Var) individualVars.add((Var) subj);
                	
                    // A literal object is accepted without checking its datatype; only IRI objects
                    // are rejected.
                    if (obj instanceof Var) {
                        literalVars.add((Var) obj);
                    }
                    else if (obj instanceof Node_URI) {
                        throw new MMSSparqlUCQLanguageException("Only variables and literals are allowed to occur as object in SPARQL triples where predicate is a data property. Triple: "+ triple);
                    }
                }
                else throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + pred_uri.getURI() + "  does not play the role of either object or data property in the queried ontology. Triple: "+ triple);
            }
        }
		else if (predicate instanceof Var) {
            // A variable predicate is typed by its object: an IRI object makes it an object
            // property, a literal a data property, and a variable object leaves it only as a meta
            // variable, with no property set.
            metaVars.add((Var) predicate);
            if (obj instanceof Node_URI) {
            	metaObjPropVars.add((Var) predicate);
            } else if (obj instanceof Node_Literal)
            	metaDataPropVars.add((Var) predicate);
            
            if (subj instanceof Var) 
            	individualVars.add((Var) subj);
        }
        else {
        	throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as predicate in SPARQL triples. Triple: "+ triple);
        }
    }

    
    
    /**
     * Splits the IRI with Jena into namespace and local name and asks the alphabet whether that
     * pair is a CONCEPT; it returns true or throws, never false, so callers use it only as a
     * check.
     */
    private static boolean isClassInOntologyAlphabet(Node_URI n, ITBox tbox) throws OntologyAlphabetException {
        String name = n.getLocalName();
        String namespace = n.getNameSpace();
        if (!tbox.getAlphabet().checkType(namespace,name,OntologyAlphabet.CONCEPT)) {
            throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace +name+ "  does not play the role of class in the queried ontology");
        }
        return true;
    }

    /**
     * Same lookup for ROLE; the exception flag chooses between throwing and returning false, which
     * lets parseTriple probe several kinds before deciding.
     */
    private static boolean isObjectPropertyInOntologyAlphabet(Node_URI n, ITBox tbox, boolean exception) throws OntologyAlphabetException {
        String name = n.getLocalName();
        String namespace = n.getNameSpace();
        boolean result = true;
        if (!tbox.getAlphabet().checkType(namespace,name,OntologyAlphabet.ROLE)) {
        	if(exception) throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace +name+ "  does not play the role of object property in the queried ontology");
            else result = false;
        }
        return result;
    }
    

    /**
     * Same lookup for CONCEPT_ATTRIBUTE, with the same throw-or-false choice as the object
     * property check.
     */
    private static boolean isDataPropertyInOntologyAlphabet(Node_URI n, ITBox tbox, boolean exception) throws OntologyAlphabetException {
        String name = n.getLocalName();
        String namespace = n.getNameSpace();
        boolean result = true;
        if (!tbox.getAlphabet().checkType(namespace,name,OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
        	if(exception) throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace +name+ "  does not play the role of data property in the queried ontology");
            else result = false;
        }
        return result;
    }
    
    
    /**
     * Validates a FILTER expression tree by recursion; the terms built on the way are discarded,
     * so it returns only by passing and otherwise throws. Accepted forms are not-equals with any
     * terms, the four orderings with a variable on the left, conjunctions of these, functions
     * whose IRI ends in IN, and three GeoSPARQL relations with a variable as first argument.
     * Anything else, including OR and equality, reaches the final exception.
     */
    private static void traverseExpression(IDomainFactory df,Expr expression, Set<Var> varsInTriples) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
		if (expression instanceof E_NotEquals) {
			
			// Not-equals is the only comparison that allows a constant on the left, since neither
			// side is tested to be a variable.
			E_NotEquals not = (E_NotEquals) expression;
			Expr left = not.getArg1();
			Expr right= not.getArg2();
			parseExpressionTerm(df, left,varsInTriples);
			parseExpressionTerm(df, right,varsInTriples);
			return;
		}
		
		// The left side must turn into a quonto Variable, so a filter such as 5 >= ?x is rejected
		// while ?x >= 5 passes.
		if (expression instanceof E_GreaterThanOrEqual) {
			E_GreaterThanOrEqual get = (E_GreaterThanOrEqual) expression;
			Expr left = get.getArg1();
			Expr right= get.getArg2();
			ITerm lt;
			lt = parseExpressionTerm(df, left,varsInTriples);
			if(!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			parseExpressionTerm(df, right,varsInTriples);
			return;
		}
		
		if (expression instanceof E_GreaterThan) {
			E_GreaterThan gt = (E_GreaterThan) expression;
			Expr left = gt.getArg1();
			Expr right= gt.getArg2();
			ITerm lt;
			lt = parseExpressionTerm(df, left,varsInTriples);
			if(!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			parseExpressionTerm(df, right,varsInTriples);

			return;
		}
		
		if (expression instanceof E_LessThanOrEqual) {
			E_LessThanOrEqual let = (E_LessThanOrEqual) expression;
			Expr left = let.getArg1();
			Expr right= let.getArg2();
			ITerm lt;
			lt = parseExpressionTerm(df, left,varsInTriples);
			if(!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			parseExpressionTerm(df, right,varsInTriples);
			return;
		}
		
		if (expression instanceof E_LessThan) {
			E_LessThan lessThen = (E_LessThan) expression;
			Expr left = lessThen.getArg1();
			Expr right= lessThen.getArg2();
			ITerm lt;
			lt = parseExpressionTerm(df, left, varsInTriples);
			if(!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			parseExpressionTerm(df, right, varsInTriples);
			return;
		}
		
		// Both operands of && are validated in turn, so nested conjunctions of any depth are
		// accepted as long as every leaf is a supported comparison or function.
		if (expression instanceof E_LogicalAnd) {
			
			E_LogicalAnd and = (E_LogicalAnd) expression; 
			traverseExpression(df,and.getArg1(),varsInTriples);

			traverseExpression(df,and.getArg2(),varsInTriples);
			
			return;
		}
		
		// An E_Function whose IRI matches none of the cases below falls out of this block to the
		// final exception.
		if (expression instanceof E_Function) {
			E_Function fun = (E_Function) expression;
			String iri = fun.getFunctionIRI();
			
			// Membership functions are accepted by the ending of their IRI alone, and their
			// arguments are not checked against the triple variables.
			if (iri.endsWith("IN")){
				return;
			} else if (iri.endsWith("NOT_IN")) { 
				return;
			} else if (iri.startsWith(GEOSPARQL_FUNCTION_IRI)) {
				
				// For example, an IRI of the prefix followed by sfWithin yields functionName
				// sfWithin; other GeoSPARQL names reach the final exception.
				String functionName = iri.substring(iri.lastIndexOf("/")+1,iri.length());
				
				if(functionName.equals(GEOSPARQL_FUNCTION_SFWITHIN)) {
					// The first argument must be a variable of the triples and the second may be
					// any supported term, such as a wktLiteral geometry.
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0),varsInTriples);
					if(!(left instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					parseExpressionTerm(df, fun.getArgs().get(1),varsInTriples);
					
					return;
				} else if(functionName.equals(GEOSPARQL_FUNCTION_SFCONTAINS)) {
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0),varsInTriples);
					if(!(left instanceof Variable)) 
						throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					parseExpressionTerm(df, fun.getArgs().get(1),varsInTriples);
					
					return;
				} else if(functionName.equals(GEOSPARQL_FUNCTION_SFINTERSECTS)) {	
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0),varsInTriples);
					if(!(left instanceof Variable)) 
						throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					parseExpressionTerm(df, fun.getArgs().get(1),varsInTriples);
					
					return;
				}
			}
		}
		
		// Reached by every expression kind not returned above; the message includes the Jena class
		// name to show which construct was met.
		throw new SparqlUCQLanguageException("Cannot parse expression "+expression+": only conjunctive queries are allowed ("+expression.getClass()+")");
	}
    
	/**
	 * Turns a filter leaf into a quonto term: constants become df constants tagged with an XSD
	 * type name, and variables become df variables only if they occur in the current triple block.
	 * Specific literal classes are tested before the generic NodeValue case; any other literal
	 * kind, unless a wktLiteral, reaches the final exception.
	 */
	private static ITerm parseExpressionTerm(IDomainFactory df,Expr term, Set<Var> varsInTriples) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
		
		if (term instanceof NodeValueString) {
			NodeValueString string = (NodeValueString) term;
			// The string's lexical value is passed as it is, with the datatype given as the
			// prefixed name xsd:string rather than a full IRI.
			return df.getConstant(string.asString(), "xsd:string");
		}
		
		if (term instanceof NodeValueDate) {
			NodeValueDate date = (NodeValueDate) term;
			
			XSDDateTime dtt = date.getDateTime();
			int day = dtt.getDays();
			int month = dtt.getMonths();
			int year = dtt.getYears();
			
			Calendar d = Calendar.getInstance();
			// Calendar months are zero-based, so XSD month 3 is set as index 2 and formats back as
			// 03; the time fields of the Calendar are not cleared, but the date pattern does not
			// print them.
			d.set(year, month-1, day);
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, DATE_LOCALE);
			String value = format.format(d.getTime());
			return df.getConstant(value, "xsd:date");
		}
		
		if (term instanceof NodeValueDateTime) {
			NodeValueDateTime date = (NodeValueDateTime) term;
			
			XSDDateTime dtt = date.getDateTime();
			
			int h = dtt.getHours();
			int min = dtt.getMinutes();
			// Fractional seconds are rounded with Math.rint, which breaks ties to even: 12.5
			// becomes 12 and 13.5 becomes 14. Any timezone of the literal is dropped, because the
			// pattern prints none.
			double sec = dtt.getSeconds();
			
			int day = dtt.getDays();
			int month = dtt.getMonths();
			int year = dtt.getYears();
			
			Calendar d = Calendar.getInstance();
			d.set(year, month-1, day,h,min,(int)Math.rint(sec));
			SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, DATE_LOCALE);
			String value = format.format(d.getTime());
			return df.getConstant(value, "xsd:dateTime");
		}
		
		if (term instanceof NodeValueInteger)  {
			NodeValueInteger integer = (NodeValueInteger) term;
			// Integers keep their lexical form but are tagged xsd:int.
			return df.getConstant(integer.asString(), "xsd:int");	
		}



		if(term instanceof NodeValueFloat) {
			NodeValueFloat decimal = (NodeValueFloat) term;
			return df.getConstant(decimal.asString(), "xsd:float");	
		}
		
		// Generic literals are accepted only when their datatype is the GeoSPARQL wktLiteral;
		// non-literal nodes and other datatypes fall through to the checks below and, not being
		// variables, end in the final exception.
		if (term instanceof NodeValue) {
			NodeValue nv = (NodeValue) term;
			String datatypeUri = nv.getNode().isLiteral() ? nv.getNode().getLiteralDatatypeURI() : null;
			
			if(datatypeUri != null && datatypeUri.startsWith(GEOSPARQL_IRI)) {
				
				// The WKT text is passed on as an xsd:string constant, so later stages see
				// geometries as plain strings.
				if(datatypeUri.substring(GEOSPARQL_IRI.length(), datatypeUri.length()).equals(WKTLITERAL)) {
					return df.getConstant(nv.asString(), "xsd:string");
				} 
			}
		} 	
		
		if(term instanceof ExprVar) {
			
			ExprVar exprVar = (ExprVar) term;
			Node node = exprVar.getAsNode();
			
			if(node instanceof Var) {	
				Var var = (Var) node;
				
				// The variable must occur in the same conjunct's triples, as given by
				// varsMentioned of its block; the quonto variable is created from the bare name.
				if(varsInTriples.contains(var)) {
					return df.getVariable(var.getName());	
				} else throw new SparqlUCQLanguageException("Variable "+term+" doea not occur in any triple of the input query");
			}	
		}
		// Reached by variables that are not bound as Var nodes and by every unsupported constant
		// kind.
		throw new SparqlUCQLanguageException("Cannot parse expression term "+term+": only terms (variables oc constants) are allowed");	
	}
}
