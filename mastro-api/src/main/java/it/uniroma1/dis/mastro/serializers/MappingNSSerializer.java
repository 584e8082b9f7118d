/*
 * Builds an XML DOM tree rooted at an OBDA element from mapping data and writes it to a file
 * through GlobalTools.serialize. Each public serialize entry point creates one Document and
 * appends sections in a fixed order: data source settings, prefixes, then mappings and blocks,
 * with templates and constraints only in the MappingAssertion variant. The private builders take
 * the shared Document only as a node factory and return a detached element, which the caller
 * appends. IRI template lookups and prefixes come from the process-wide IRITemplateManager and
 * DomainFactory singletons. Whether a head term has a registered template decides between child
 * template elements and an inline "string" attribute. Variable names carrying a "<mappingId>_"
 * prefix are written without it.
 */
package it.uniroma1.dis.mastro.serializers;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.api.tools.GlobalTools;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Has only static methods and no fields, so calls share no state beyond the template manager and
 * domain factory singletons.
 */
public class MappingNSSerializer {
	
	/**
	 * Returns a detached dataSource element whose attributes are copied from the manager's JDBC
	 * settings. The "name" attribute is the constant "datasource" in both branches.
	 */
	private static Element serializeAbstractDataSourceManager(
					AbstractDataSourceManager manager,
					Document document) {
		Element element = document.createElement("dataSource");
		
		// With no JDBC URL, every database attribute is still written as an empty string, so
		// readers see the same attribute set either way.
		if(manager.getJDBCUrl()!=null){
			String dbName = "";
			int index = manager.getJDBCUrl().indexOf("DatabaseName=");
			if(index!=(-1))
				dbName = manager.getJDBCUrl().substring(index+13,manager.getJDBCUrl().length());
			
			element.setAttribute("databaseName", dbName);
			element.setAttribute("databaseDriver", manager.getJDBCDriver());
			element.setAttribute("databasePassword", manager.getJDBCPassword());
			element.setAttribute("databaseURL", manager.getJDBCUrl());
			element.setAttribute("databaseUsername", manager.getJDBCUsername());
			element.setAttribute("name", "datasource");
		}else {
			element.setAttribute("databaseName", "");
			element.setAttribute("databaseDriver", "");
			element.setAttribute("databasePassword", "");
			element.setAttribute("databaseURL", "");
			element.setAttribute("databaseUsername", "");
			element.setAttribute("name", "datasource");
		}
		return(element);
	}
	
	/**
	 * Produces a block element with the block id, a CQ child holding the body atoms, and a HEAD
	 * child holding the head's toString form. An empty body gives an empty CQ string.
	 */
	private static Element serializeBlockDefinition(BlockDefinition b,
													Document document) {
		
		String blockCurrentName = b.getId();
		
		StringBuilder blockCQ = new StringBuilder();
		// Atoms are joined in the body's iteration order, each rendered with its own toString.
		Iterator<IAtom> it = b.getBody().iterator();
		IAtom current;
		
		while(it.hasNext()) {
			current = it.next();
			blockCQ.append(current.toString());
			// The separator is added only when another atom follows, so the text has no trailing
			// comma.
			if(it.hasNext())
				blockCQ.append(", ");
		}
		
		// The head is taken as a whole through toString, not rebuilt term by term like the CQ.
		String blockHead = b.getHead().toString();
		
		Element bkElement = document.createElement("block");
		bkElement.setAttribute("id", blockCurrentName);
		
		Element cqElement = document.createElement("CQ");
		cqElement.setAttribute("string", blockCQ.toString());
		bkElement.appendChild(cqElement);
		
		Element headElement = document.createElement("HEAD");
		headElement.setAttribute("string", blockHead);
		bkElement.appendChild(headElement);
		
		return(bkElement);
	}
	
	//builds the string form "f($x, $y)" of a primitive object term
	private static String objectMappingStringCreator(PrimitiveObjectTerm o) {
		// The function symbol is written as is and each argument gets a "$" before its toString
		// text. A term with no arguments gives "f()".
		StringBuilder element=new StringBuilder();
		
		element.append(o.getFunctionSymbol());
		element.append("(");
		Iterator<ITerm> it = o.getTermList().iterator();
		while(it.hasNext()){
			ITerm currentt =it.next();
			element.append("$");
			element.append(currentt.toString());
			if(it.hasNext())
				element.append(", ");
		}
		element.append(")");
		return element.toString();
	}
	
	/**
	 * Renders a value term as "$" plus its text with every occurrence of "<id>_" removed. For
	 * example, id "m1" and term "m1_name" give "$name".
	 */
	private static String valueMappingStringCreator(PrimitiveValueTerm o, String id) {
		StringBuilder element=new StringBuilder();
		
		ITerm currentt=o.getTerm();
		element.append("$");
		// String.replace removes all occurrences, not just a leading one.
		element.append(currentt.toString().replace(id+"_", ""));
		
		return element.toString();
	}
	
	/**
	 * Serializes a complex MappingAssertion. The head kind is chosen by checking the predicate's
	 * namespace and local name against the TBox alphabet, in the order concept, role, concept
	 * attribute, then blocked. Concept heads must hold a FunctionTerm at position 0. Roles need
	 * FunctionTerms at 0 and 1, and attributes need a FunctionTerm then a Variable; any other term
	 * type fails the cast. After the head part, a viewAtomsConjunction with the body atoms is
	 * appended.
	 */
	public static Element serializeIOntologyComplexPredicateMapping(MappingAssertion m,
			Document document, ITBox tbox) throws OntologyAlphabetException, MappingRewriterStructureException, UnrecognizedTypeException, DOMException, IRITemplateFormatException{
		
		// Only complex assertions are accepted here; serialize routes the others to
		// serializeIOntologyComplexAsIOntologyPredicateMapping.
		if(!m.isComplex())
			throw new UnsupportedOperationException("Cannot serialize "+m+": is not a complex mapping!");
		
		Element elementOut = document.createElement("ontologyPredicateComplexMapping");
		elementOut.setAttribute("id", m.getID());
		
		// A failed template lookup throws IRITemplateManagerException, and each branch catches it
		// to write the inline "(f($x))" form instead. A format error from renamePlaceholders is
		// not caught and leaves this method.
		IRITemplateManager itm = IRITemplateManager.getManager();
		Element concept = null;
		Element role = null;
		Element attribute = null;
		// Each branch replaces the buffer before using it, so the text from one branch never leaks
		// into another.
		StringBuffer element = new StringBuffer();
		
		Atom head2 = m.getHead();
		
		String predicateName = head2.getPredicate().getName();
		
		String description = m.getDescription();
		// A description is written only when it has non-whitespace content, and it is appended
		// first so it comes before the head child.
		if(description !=null && description.trim().length()!=0) {
			Node descriptionNode = document.createElement("description");
			descriptionNode.setTextContent(description);
			elementOut.appendChild(descriptionNode);
			}
		
		// type 0: concept, 2: role, 3: attribute
		if(tbox.getAlphabet().checkType(DomainFactory.extractNamespace(predicateName), DomainFactory.extractLocalName(predicateName), OntologyAlphabet.CONCEPT)) {
			// Concept heads have one argument, the subject's function term.
			FunctionTerm ft = (FunctionTerm)head2.getTerms().get(0);
			
			element = new StringBuffer();
			concept = document.createElement("concept");
			element.append(predicateName);
			
			try{
				// With a template, the "string" attribute keeps only the predicate name and the
				// terms go into the template child.
				IRITemplate it = itm.getTemplate(ft.getFunction().getName());
				
				Node template = document.createElement("template");
				concept.appendChild(template);
				// Placeholders are the function's arguments with "<id>_" stripped. For example,
				// f(m1_x) with id m1 renames them to ["x"].
				String templateContent = it.renamePlaceholders(getTermsStringArray(ft, m.getID()+"_"));
				template.setTextContent(templateContent);
			}
			catch(IRITemplateManagerException e){
	    		PrimitiveObjectTerm pot = convertToPrimitiveObjectTerm(ft, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(pot));
	    		element.append(")");
	    	}

			concept.setAttribute("string", element.toString());

			elementOut.appendChild(concept);
		
		}
		else if(tbox.getAlphabet().checkType(DomainFactory.extractNamespace(predicateName), DomainFactory.extractLocalName(predicateName), OntologyAlphabet.ROLE)) {
			
			// Role heads carry a function term for the domain and another for the range.
			FunctionTerm ftDom = (FunctionTerm)head2.getTerms().get(0);
			FunctionTerm ftRange = (FunctionTerm)head2.getTerms().get(1);
	    	
			element = new StringBuffer();
			role = document.createElement("role");
			element.append(predicateName);
			
			// Both lookups run before any child is appended, so a missing range template writes
			// neither template element and both terms go into the inline form.
			try{
				IRITemplate itDom = itm.getTemplate(ftDom.getFunction().getName());
				IRITemplate itRange = itm.getTemplate(ftRange.getFunction().getName());
				
				Node templateDom = document.createElement("domainTemplate");
				role.appendChild(templateDom);
				String templateContent = itDom.renamePlaceholders(getTermsStringArray(ftDom, m.getID()+"_"));
				templateDom.setTextContent(templateContent);
				
				Node templateRange = document.createElement("rangeTemplate");
				role.appendChild(templateRange);
				templateContent = itRange.renamePlaceholders(getTermsStringArray(ftRange, m.getID()+"_"));
				templateRange.setTextContent(templateContent);
			
			}
			catch(IRITemplateManagerException e){
	    		PrimitiveObjectTerm potDom = convertToPrimitiveObjectTerm(ftDom, m.getID());
	    		PrimitiveObjectTerm potRange = convertToPrimitiveObjectTerm(ftRange, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(potDom));
	    		element.append(", ");
	    		element.append(objectMappingStringCreator(potRange));
	    		element.append(")");
	    	}
			role.setAttribute("string", element.toString());

			elementOut.appendChild(role);
		}
		else if(tbox.getAlphabet().checkType(DomainFactory.extractNamespace(predicateName), DomainFactory.extractLocalName(predicateName), OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
			
			// Attribute heads pair a domain function term with a range variable, whose stripped
			// name is written as rangeVariable or as "$name" inline.
			FunctionTerm ftDom = (FunctionTerm)head2.getTerms().get(0);
			Variable varRange = (Variable) head2.getTerms().get(1);
	    	
			element = new StringBuffer();
			attribute = document.createElement("attribute");
			element.append(predicateName);
			
			try{
				// The domain template child is filled before it is appended, and the range
				// variable follows it.
				IRITemplate itDom = itm.getTemplate(ftDom.getFunction().getName());
				Node templateDom = document.createElement("domainTemplate");
				String templateContent = itDom.renamePlaceholders(getTermsStringArray(ftDom, m.getID()+"_"));
				templateDom.setTextContent(templateContent);
				
				attribute.appendChild(templateDom);
				
				// The range variable's name loses only the "<id>_" prefix, the same rule used for
				// template placeholders.
				Node templateRange = document.createElement("rangeVariable");
				templateRange.setTextContent(varRange.getName().replace(m.getID()+"_", ""));
				attribute.appendChild(templateRange);
				
			
			}
			catch(IRITemplateManagerException e){
	    		// Inline attribute form: with id m1, predicate p, and head (f(m1_x), m1_v) without
	    		// templates, the result is "p(f($x), $v)".
	    		PrimitiveObjectTerm potDom = convertToPrimitiveObjectTerm(ftDom, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(potDom));
	    		element.append(", ");
	    		element.append("$"+varRange.getName().replace(m.getID()+"_", ""));
	    		element.append(")");
	    	}
			attribute.setAttribute("string", element.toString());

			elementOut.appendChild(attribute);
		}
		else if(checkPredicateIsBlocked(predicateName)) {
			//IF IS TRUE blocked
			elementOut = document.createElement("blockedMapping");
			// elementOut was replaced by a new blockedMapping element, so the id and the
			// description are set again on it. checkPredicateIsBlocked returns true for every
			// name, so this branch takes each predicate not found as concept, role or attribute.
			elementOut.setAttribute("id", m.getID());
			
			if (description != null && description.trim().length() != 0) {
				Node descriptionNode = document.createElement("description");
				descriptionNode.setTextContent(description);
				elementOut.appendChild(descriptionNode);
			}
			
			// The head string starts as the bare predicate name. Arguments are added in
			// parentheses only when no templates are used.
			String headString = predicateName;
			StringBuffer htList = new StringBuffer();
			List<Term> terms = head2.getTerms();
			List<Node> templateElements = new LinkedList<Node>();
			// One decision covers the whole head: isUsingTemplates looks only at the first
			// function term. In template mode each term becomes a child element in head order;
			// otherwise the terms are concatenated into htList.
			boolean usesTemplates = isUsingTemplates(terms, itm);
			// Terms are visited in head order, so child elements and list entries keep argument
			// positions.
			for(int i=0; i<terms.size(); i++) {
				Term act = terms.get(i);
				if(act instanceof Variable) {
					Variable varRange = (Variable) act;
					if(usesTemplates) {
						Node variable = document.createElement("variable");
						variable.setTextContent(varRange.getName().replace(m.getID()+"_", ""));
						templateElements.add(variable);
					}
					else{
						String nameAdaptedForIQ = varRange.getName().replace(m.getID()+"_", "");
						htList.append("$" + nameAdaptedForIQ);
					}
				}
				else if(act instanceof FunctionTerm) {
					FunctionTerm ft = (FunctionTerm)act;
					if(usesTemplates) {
						// is a template atom
						IRITemplate it;
						// In template mode, a later function term without its own template makes
						// the lookup fail, and the failure is rethrown as a RuntimeException.
						try {
							it = itm.getTemplate(ft.getFunction().getName());
						} catch (IRITemplateManagerException e) {
							throw new RuntimeException(e);
						}
						Node template = document.createElement("template");
						String templateContent = it.renamePlaceholders(getTermsStringArray(ft, m.getID() + "_"));
						template.setTextContent(templateContent);
						templateElements.add(template);
					} else {
						// just construct string
						PrimitiveObjectTerm pot = convertToPrimitiveObjectTerm(ft, m.getID());
						htList.append(objectMappingStringCreator(pot));
					}
				}
				else
					throw new RuntimeException("Cannot serialize blocked mapping: cannot serialize term " + act + " (expected Variable or FunctionTerm, found " + act.getClass() + ")");
				
				if(i<terms.size()-1)
					htList.append(", ");
			}
			
			// The single blocked child carries either template and variable children or the full
			// inline string.
			Element blocked = document.createElement("blocked");
			// Template mode: the "string" attribute holds only the predicate name and the
			// arguments are the child elements.
			if(usesTemplates) {
				blocked.setAttribute("string", headString);
				for(int j=0; j<templateElements.size(); j++) {
					blocked.appendChild(templateElements.get(j));
				}
				elementOut.appendChild(blocked);
			}
			else{
			// Inline mode, for example: predicate p, id m1, and head (f(m1_x), m1_y) give
			// "p(f($x), $y)".
			headString += "(" + htList.toString() + ")";
			blocked.setAttribute("string", headString);
			elementOut.appendChild(blocked);
			}
		}
		else {
			throw new UnsupportedOperationException("Cannot create XML serialized element due to the presence of head atom "+head2+" of type "+head2.getClass());
		}
		
		// Every mapping kind ends with the body atoms, one viewAtom per atom in body order.
		Element viewAtoms = document.createElement("viewAtomsConjunction");
		List<Atom> body = m.getBody();
		Node actNode;
		// Each atom's text is rebuilt from its predicate name and terms rather than taken from its
		// toString.
		for(int i=0; i<body.size(); i++) {
			Atom act = body.get(i);
			actNode = document.createElement("viewAtom");
			// Terms are joined with "," and no space. Function terms use toStringSerialize and
			// other terms use toString.
			String d = act.getPredicate().getName().toString()+"(";
			for(Term t : act.getTerms()){
				if(t instanceof FunctionTerm){
					FunctionTerm ft = (FunctionTerm)t;
					d+=ft.toStringSerialize()+",";
				} else {d+=t.toString()+",";}
			}
			// Cutting the last character removes the comma after the final term. For example,
			// v(m1_a, m1_b) with id m1 becomes "v(a,b)" once the prefix is stripped from the whole
			// text.
			d = d.substring(0,d.length()-1)+")";
			actNode.setTextContent(d.replace(m.getID()+"_",""));
			viewAtoms.appendChild(actNode);
		}
		elementOut.appendChild(viewAtoms);
		
		return elementOut;
	}

	/**
	 * The answer comes from the first FunctionTerm in the list only: true if its function name has
	 * a registered template, false if the lookup throws. Later function terms are not examined.
	 */
	private static boolean isUsingTemplates(List<Term> terms,
			IRITemplateManager itm) {
		for(int i=0; i<terms.size(); i++) {
			Term act = terms.get(i);
			// Variables are skipped, since only function terms can map to templates.
			if(act instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm)act;
				try {
					itm.getTemplate(ft.getFunction().getName());
					return true;
				} catch (IRITemplateManagerException e) {
					return false;
				}
			}
		}
		// A head with no function terms counts as not using templates.
		return false;
	}

	private static boolean checkPredicateIsBlocked(String predicateName) {
		// every predicate is assumed to be blocked
		return true;
	}

	/**
	 * Gives one placeholder per argument, in argument order, from each term's toString with the
	 * prefix removed. For example, f(m1_x, m1_y) with "m1_" yields ["x", "y"].
	 */
	private static String[] getTermsStringArray(FunctionTerm ft, String prefixToRemove) {
		String ph[] = new String[ft.getTerms().size()];
		for(int i=0; i<ft.getTerms().size(); i++) {
			// The array length equals the function's arity, matching what renamePlaceholders
			// receives.
			ph[i] = ft.getTerms().get(i).toString().replace(prefixToRemove, "");
		}
		return ph;
	}

	/**
	 * Converts a function term into the older PrimitiveObjectTerm model so
	 * objectMappingStringCreator can render it. The function name is kept, variables are renamed
	 * without "<id>_", and constants keep their value and concrete type.
	 */
	private static PrimitiveObjectTerm convertToPrimitiveObjectTerm(	FunctionTerm ft,
																		String id) throws MappingRewriterStructureException, UnrecognizedTypeException {
		String n = ft.getFunction().getName();
		// The list is presized to the arity, and terms are added in argument order.
		List<ITerm> ts = new ArrayList<ITerm>(ft.getTerms().size());
		
		for(int i=0; i<ft.getTerms().size(); i++){
			Term t = ft.getTerms().get(i);
			// Variables are recreated through the DomainFactory singleton with the stripped name.
			if(t instanceof Variable){
				Variable var = (Variable)t;
				ts.add(DomainFactory.getFactory().getVariable(var.getName().replace(id+"_", "")));
			}
			else if(t.isConstant()){
				// The concrete type is passed along so the constant keeps its datatype in the new
				// model.
				FunctionTerm k = (FunctionTerm)t;
				ts.add(DomainFactory.getFactory().getConstant(k.getFunction().getName(), k.getConcreteType()));
			}
			else
				throw new UnsupportedOperationException("Cannot create primitive object term due to the presence of term "+t+" of type "+t.getClass());
		}
		
		// Any term that is neither a variable nor a constant has already raised
		// UnsupportedOperationException, so the result holds only those two kinds.
		return new PrimitiveObjectTerm(n, ts);
	}
	
	/**
	 * Serializes a primitive mapping of the older model. Four independent instanceof checks each
	 * build elementOut for concept, role, attribute or block heads. The body must then be a
	 * PViewHead, which is written as HEAD; any other body raises UnsupportedOperationException.
	 */
	public static Element serializeIOntologyPredicateMapping(IOntologyPredicateMapping b,
											Document document) {
		
		// Set by whichever head-type check matches, and then used for HEAD and the id.
		Element elementOut = null;
		Element second = null;
		
		StringBuilder element = new StringBuilder();
		StringBuilder head = new StringBuilder();
		
		IRITemplateManager itm = IRITemplateManager.getManager();
		
		if(b instanceof PrimitiveConceptMapping){
			elementOut = document.createElement("ontologyPredicateMapping");
			// Only the concept branch writes a description element.
			String description = b.getDescription();
			if(description !=null && description.trim().length()!=0) {
				Node descriptionNode = document.createElement("description");
				descriptionNode.setTextContent(description);
				elementOut.appendChild(descriptionNode);
			}
			
			second = document.createElement("concept");
			elementOut.appendChild(second);
			
			PrimitiveConceptMapping m = (PrimitiveConceptMapping)b;
			
			element.append(m.getHead().getName());
			
			// Template form: placeholders are the argument names from getName, with no prefix
			// stripping, unlike the complex path.
			try{
				IRITemplate it = itm.getTemplate(m.getHead().getObjectTerm().getFunctionSymbol());
				
				Node template = document.createElement("template");
				second.appendChild(template);
				// Each argument's name is mapped into a String array in term order for
				// renamePlaceholders.
				String templateName = it.renamePlaceholders(m.getHead().getObjectTerm().getTermList().stream().map(ITerm::getName).toArray(String[]::new));
				template.setTextContent(templateName);
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
	    		// The catch also covers DOMException and IRITemplateFormatException. If rendering
	    		// fails after the template child was appended, that child stays empty and the
	    		// inline form is written as well.
	    		element.append("(");
	    		element.append(objectMappingStringCreator(m.getHead().getObjectTerm()));
	    		element.append(")");
	    	}
			
			second.setAttribute("string", element.toString());
		}
		// These ifs are not chained with else. If more than one type matched, the later branch
		// would overwrite elementOut and keep appending to the shared element buffer.
		if(b instanceof PrimitiveRoleMapping){
			elementOut = document.createElement("ontologyPredicateMapping");
			second = document.createElement("role");
			elementOut.appendChild(second);
			
			PrimitiveRoleMapping m = (PrimitiveRoleMapping)b;
			
			element.append(m.getHead().getName());
			
			// Both lookups run before any child is appended, so one missing template means no
			// template children and an inline pair instead.
			try{
				IRITemplate it1 = itm.getTemplate(m.getHead().getFirstObjectTerm().getFunctionSymbol());
				IRITemplate it2 = itm.getTemplate(m.getHead().getSecondObjectTerm().getFunctionSymbol());
				Node template1 = document.createElement("domainTemplate");
				second.appendChild(template1);
				String templateName = it1.renamePlaceholders(m.getHead().getFirstObjectTerm().getTermList().stream().map(ITerm::getName).toArray(String[]::new));
				template1.setTextContent(templateName);
				Node template2 =  document.createElement("rangeTemplate");
				second.appendChild(template2);
				templateName =  it2.renamePlaceholders(m.getHead().getSecondObjectTerm().getTermList().stream().map(ITerm::getName).toArray(String[]::new));
				template2.setTextContent(templateName);
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
	    		element.append("(");
	    		element.append(objectMappingStringCreator(m.getHead().getFirstObjectTerm()));
	    		element.append(", ");
	    		element.append(objectMappingStringCreator(m.getHead().getSecondObjectTerm()));
	    		element.append(")");
	    	}
			second.setAttribute("string", element.toString());
		}
		// Attribute heads pair an object term for the domain with a value term for the range.
		if(b instanceof PrimitiveConceptAttributeMapping){
			elementOut = document.createElement("ontologyPredicateMapping");
			second = document.createElement("attribute");
			elementOut.appendChild(second);

			PrimitiveConceptAttributeMapping m = (PrimitiveConceptAttributeMapping)b;
			element.append(m.getHead().getName());
			
			
			try{
				IRITemplate it1 = itm.getTemplate(m.getHead().getObjectTerm().getFunctionSymbol());
				// The range variable's name is read before any child is created and has "<id>_"
				// stripped when written; the domain placeholders keep their names.
				String rangeVar = m.getHead().getValueTerm().getTerm().getName();
				Node template1 = document.createElement("domainTemplate");
				second.appendChild(template1);
				String templateName = it1.renamePlaceholders(m.getHead().getObjectTerm().getTermList().stream().map(ITerm::getName).toArray(String[]::new));
				template1.setTextContent(templateName);
				Node range =  document.createElement("rangeVariable");
				second.appendChild(range);
				// Stripping uses the mapping's own id, the same "<id>_" rule applied in
				// valueMappingStringCreator.
				range.setTextContent(rangeVar.replace(m.getId()+"_", ""));
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
	    		element.append("(");
	    		element.append(objectMappingStringCreator(m.getHead().getObjectTerm()));
	    		element.append(", ");
	    		element.append(valueMappingStringCreator(m.getHead().getValueTerm(), m.getId()));
	    		element.append(")");
	    	}
			second.setAttribute("string", element.toString());
		}
		// Block heads can mix object and value terms, and isUsingTemplates(m) decides the layout
		// for all of them.
		if(b instanceof PrimitiveBlockMapping){
			PrimitiveBlockMapping m = (PrimitiveBlockMapping)b;
			
			// In template mode, each object term becomes a template child and each value term a
			// variable child, in head order.
			if(isUsingTemplates(m)) {
				
				elementOut = document.createElement("blockedMapping");
				second = document.createElement("blocked");
				second.setAttribute("string", m.getHead().getName());
				List<IPrimitiveTerm> terms = m.getHead().getListIPrimitiveTerm();
				
				for(int i=0; i<terms.size(); i++) {
					IPrimitiveTerm act = terms.get(i);
					// Placeholders are the function's argument names, unstripped.
					if(act instanceof PrimitiveObjectTerm) {
						PrimitiveObjectTerm pot = (PrimitiveObjectTerm)act;
						String funct = pot.getFunctionSymbol();
						List<ITerm> funcTerms = pot.getTermList();
						IRITemplate template = null;
						try {
							template = IRITemplateManager.getManager().getTemplate(funct);
							Element templateElement = document.createElement("template");
							String placeHolders[] = new String[funcTerms.size()];
							for(int j=0; j<placeHolders.length; j++) {
								placeHolders[j] = funcTerms.get(j).getName();
							}
							String templateContent = template.renamePlaceholders(placeHolders);
							templateElement.setTextContent(templateContent);
							second.appendChild(templateElement);
						} catch (IRITemplateManagerException e) {
							// Here a missing template or a rendering failure is rethrown as a
							// RuntimeException rather than falling back to the inline form.
							throw new RuntimeException("Cannot find the template associated to function " + funct + funcTerms.toString(), e);
						} catch (IRITemplateFormatException e) {
							throw new RuntimeException("Cannot replace placeHolders for primitive object term " + pot + " on template " + template, e);
						}
					}
					// A term can match only one of the two kinds, so each term adds at most one
					// child.
					if(act instanceof PrimitiveValueTerm) {
						PrimitiveValueTerm pvt = (PrimitiveValueTerm)act;
						// Variable text is the name and type joined by ":", for example "x:"
						// followed by the type's string form.
						String content = pvt.getTerm().getName() + ":" + pvt.getType();
						Element variableElement = document.createElement("variable");
						variableElement.setTextContent(content);
						second.appendChild(variableElement);
					}
				}
				
				elementOut.appendChild(second);
			}
			else{
				// Inline block form, for example: predicate p, id m1, terms f(x) and value m1_v
				// give "p(f($x), $v)".
				element.append(m.getHead().getName());
				element.append("(");
				Iterator<IPrimitiveTerm> it1 = (m.getHead().getListIPrimitiveTerm()).iterator();
				while(it1.hasNext()){
					IPrimitiveTerm current = it1.next();
					if(current instanceof PrimitiveObjectTerm)
						element.append(objectMappingStringCreator((PrimitiveObjectTerm)current));
					else{
						// Any term that is not an object term is cast to PrimitiveValueTerm.
						element.append(valueMappingStringCreator((PrimitiveValueTerm)current, m.getId()));
					}
					if(it1.hasNext())
						element.append(", ");
				}
				element.append(")");
				elementOut = document.createElement("blockedMapping");
				second = document.createElement("blocked");
				second.setAttribute("string", element.toString());
				elementOut.appendChild(second);
			}
		}
		
		// The body becomes the HEAD element, a string such as "view(a, b)". The id attribute is
		// set only when the mapping has one.
		IMappingBody mb = b.getBody();
		if(mb instanceof PViewHead){
			PViewHead pv = (PViewHead)mb;
			head.append(pv.getHeadName());
			head.append("(");
			Iterator<ITerm> iter = pv.getHeadTermList().iterator();
			while(iter.hasNext()){
				ITerm currentt =iter.next();
				// Constants are written with toStringSerialize and all other terms with toString,
				// separated by ", ".
				if(currentt instanceof Constant){
					Constant c = (Constant)currentt;
					head.append(c.toStringSerialize());
				}
				else
					head.append(currentt.toString());
				if(iter.hasNext())
					head.append(", ");
			}
			head.append(")");
			Element headElement = document.createElement("HEAD");
			headElement.setAttribute("string", head.toString());
			elementOut.appendChild(headElement);
			
			// A mapping with a null id gets no id attribute.
			if(b.getId()!=null) {
				elementOut.setAttribute("id", b.getId());
			}
			
			return(elementOut);
		}
		
		else
			throw new UnsupportedOperationException("ComplexView are not supported by the serializer!");
	}

	/**
	 * Scans the head's object terms in order and returns true at the first one with a non-null
	 * template. A null template moves on to the next term, while a lookup exception ends the scan
	 * with false. A head with no object terms gives false.
	 */
	private static boolean isUsingTemplates(PrimitiveBlockMapping m) {
		
		List<IPrimitiveTerm> terms = m.getHead().getListIPrimitiveTerm();
		
		for(int i=0; i<terms.size(); i++) {
			IPrimitiveTerm act = terms.get(i);
			if(act instanceof PrimitiveObjectTerm) {
				PrimitiveObjectTerm pot = (PrimitiveObjectTerm)act;
				String funct = pot.getFunctionSymbol();
				try {
					IRITemplate template = IRITemplateManager.getManager().getTemplate(funct);
					// Continuing past a null template lets a later object term still turn template
					// mode on.
					if(template!=null)
						return true;
					else
						continue;
				} catch (IRITemplateManagerException e) {
					return false;
				}
			}
		}
		// Reached when no object term produced a template.
		return false;
	}
	
	/**
	 * The description, when non-null, is written as a description element directly under
	 * primitiveView, before HEAD. The SQL query goes in as text content of SQLQuery.
	 */
	private static Element serializePrimitiveView(PrimitiveView p, Document document){
		
		// The head is "name(t1, t2)" built from each term's toString. Constants get no
		// toStringSerialize handling here, unlike the PViewHead branch above.
		StringBuilder head = new StringBuilder();
		head.append(p.getPViewHead().getHeadName());
		head.append("(");
		Iterator<ITerm> it = p.getPViewHead().getHeadTermList().iterator();
		while(it.hasNext()){
			ITerm current = it.next();
			head.append(current.toString());
			if(it.hasNext())
				head.append(", ");
		}
		head.append(")");
		
		Element elementOut = document.createElement("primitiveView");
		
		// Any non-null description is written, even a blank one; mapping descriptions instead need
		// non-whitespace text.
		if(p.getDescription()!=null){
			Element descr = document.createElement("description");
			Text descrText = document.createTextNode(p.getDescription());
			descr.appendChild(descrText);
			elementOut.appendChild(descr);
		}
		
		Element second = document.createElement("HEAD");
		second.setAttribute("string", head.toString());
		elementOut.appendChild(second);
		
		Element sql = document.createElement("SQLQuery");
		Text sqlCode = document.createTextNode(p.getSqlQuery());
		sql.appendChild(sqlCode);
		elementOut.appendChild(sql);
		
		// The id attribute is optional, the same rule used for mappings.
		if (p.getId() != null) {
			elementOut.setAttribute("id", p.getId());
		}
		
		return(elementOut);
	}
	
	/**
	 * Renders a projection as the view name followed by its column indexes in brackets,
	 * comma-separated with no spaces. For example, name v with index {0, 2} gives "v[0,2]", and an
	 * empty index gives "v[]".
	 */
	private static String ViewProjectionStringCreator(ViewProjection o) {
		StringBuilder element=new StringBuilder();
		
		element.append(o.getName());
		element.append("[");
		int index[] =o.getIndex();
		int cont=0;
		while(cont<index.length){
			element.append(index[cont]);
			// The pre-increment moves to the next index before the comparison, so a comma is
			// written only between indexes.
			if((++cont)<index.length)
				element.append(",");
		}
		element.append("]");
		return element.toString();
	}
	
	/**
	 * Writes an inclusion element whose left arg is the included projection and whose right arg is
	 * the including one.
	 */
	private static Element serializePrimitiveViewInclusionAssertion(PrimitiveViewInclusionAssertion p, Document document){
		
		String included = ViewProjectionStringCreator(p.getIncluded());
		String including = ViewProjectionStringCreator(p.getIncluding());
		
		Element elementOut = document.createElement("inclusion");
				
		Element inclDED = document.createElement("left");
		inclDED.setAttribute("arg", included);
		elementOut.appendChild(inclDED);
		
		Element inclING = document.createElement("right");
		inclING.setAttribute("arg", including);
		elementOut.appendChild(inclING);
		
		return(elementOut);
	}
	
/**
 * Same left and right layout as the inclusion element, under a disjointness element; the two sides
 * come from getIncluded and getIncluding.
 */
private static Element serializePrimitiveViewDisjointnessAssertion(PrimitiveViewDisjointnessAssertion p, Document document){
		
		String included = ViewProjectionStringCreator(p.getIncluded());
		String including = ViewProjectionStringCreator(p.getIncluding());
		
		Element elementOut = document.createElement("disjointness");
				
		Element inclDED = document.createElement("left");
		inclDED.setAttribute("arg", included);
		elementOut.appendChild(inclDED);
		
		Element inclING = document.createElement("right");
		inclING.setAttribute("arg", including);
		elementOut.appendChild(inclING);
		
		return(elementOut);
	}

	/**
	 * Writes mapping assertions, primitive views, block definitions and view constraints to
	 * outFile. Sections appear in this order: dataSource, prefixes, templates, mappings, blocks,
	 * constraints. Within constraints the order is denial constraints, inclusion dependencies,
	 * then key dependencies. IOException from writing and the checked exceptions in the signature
	 * reach the caller.
	 */
	public static void serialize(	Collection<MappingAssertion> allMappings,
									Collection<PrimitiveView> pvs,
									Collection<BlockDefinition> blockDef,
									Collection<ViewDenialConstraint> dens,
									Collection<ViewInclusionDependency> ids,
									Collection<ViewJoinDependency> jds,
									Collection<ViewKeyDependency> kds,
									AbstractDataSourceManager manager, ITBox tbox,
									String outFile) throws IOException, ParserConfigurationException, DOMException, OntologyAlphabetException, MappingRewriterStructureException, UnrecognizedTypeException, IRITemplateFormatException{
		
		// A fresh DOM Document is created for each call, so nothing carries over between calls.
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
    	Document document = docBuilder.newDocument();
		
		Element rootElement = document.createElement("OBDA");
		// The version attribute is the constant "1.0".
		rootElement.setAttribute("version", "1.0");
		
		rootElement.appendChild(serializeAbstractDataSourceManager(manager, document));

		//serializing prefixes
		rootElement.appendChild(serializePrefixes(document));
		
		//serializing templates
		rootElement.appendChild(serializeTemplates(document));
		
		Element mappings = document.createElement("mappings");
		// Each assertion is routed by isComplex: complex ones go to the TBox-driven serializer,
		// and the others to the arity-driven one.
		Iterator<MappingAssertion> itOM = allMappings.iterator();
		while(itOM.hasNext()){
			MappingAssertion current = itOM.next();
			// Wrapping each assertion separately lets one bad mapping be reported on stderr and
			// skipped while the rest are still written.
			try{
			if (!current.isComplex()) {
				Element e = serializeIOntologyComplexAsIOntologyPredicateMapping(current, document);
				mappings.appendChild(e);
			}
			else {
				Element e = serializeIOntologyComplexPredicateMapping(current, document, tbox);
				mappings.appendChild(e);
			}
			}
			catch(Throwable t){
				System.err.println("Cannot serialize mapping "+current);
				t.printStackTrace();
			}
		}
		// Primitive views go in the same mappings element, after all the assertions.
		Iterator<PrimitiveView> itPV = pvs.iterator();
		while(itPV.hasNext()){
			PrimitiveView current = itPV.next();
			Element e = serializePrimitiveView(current, document);
			mappings.appendChild(e);
		}
		rootElement.appendChild(mappings);
		
		//blockDef
		Element blocks = document.createElement("blocks");
		Iterator<BlockDefinition> itBD = blockDef.iterator();
		while(itBD.hasNext()){
			BlockDefinition current = itBD.next();
			Element e = serializeBlockDefinition(current, document);
			blocks.appendChild(e);
		}
		rootElement.appendChild(blocks);

		// Each constraint kind is written in its own loop, so the order inside the element follows
		// the parameter order.
		Element constraints = document.createElement("constraints");
		Iterator<ViewDenialConstraint> itDen = dens.iterator();
		while(itDen.hasNext()) {
			ViewDenialConstraint den = itDen.next();
			Element e = serializeViewDenialConstraint(den, document);
			constraints.appendChild(e);
		}
		// Inclusion dependencies reuse the inclusion and left/right element names of primitive
		// view inclusions.
		Iterator<ViewInclusionDependency> itId = ids.iterator();
		while(itId.hasNext()) {
			ViewInclusionDependency id = itId.next();
			Element e = serializeViewInclusionDependency(id, document);
			constraints.appendChild(e);
		}
		// Key dependencies follow the inclusion dependencies.
		Iterator<ViewKeyDependency> itkd = kds.iterator();
		while(itkd.hasNext()) {
			ViewKeyDependency kd = itkd.next();
			Element e = serializeViewKeyDependency(kd, document);
			constraints.appendChild(e);
		}
		rootElement.appendChild(constraints);
		
		document.appendChild(rootElement);
		
		// Reflective failures from GlobalTools.serialize are printed rather than rethrown, so the
		// caller sees a normal return.
		try {
			GlobalTools.serialize(document, outFile);
		
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A key element wraps a single projection whose arg is the text returned by kd.serialize().
	 */
	private static Element serializeViewKeyDependency(ViewKeyDependency kd,
														Document document){
		
		Element key = document.createElement("key");
		Element projection = document.createElement("projection");
		projection.setAttribute("arg", kd.serialize());
		key.appendChild(projection);
		
		return key;
	}

	/**
	 * Left and right args come from the dependency's own toStringLeft and toStringRight texts.
	 */
	private static Element serializeViewInclusionDependency(	ViewInclusionDependency id,
																Document document) {
		
		Element inclusion = document.createElement("inclusion");
		Element left = document.createElement("left");
		left.setAttribute("arg", id.toStringLeft());
		Element right = document.createElement("right");
		right.setAttribute("arg", id.toStringRight());
		inclusion.appendChild(left);
		inclusion.appendChild(right);
		
		return inclusion;
	}

	/**
	 * Writes one viewAtom per atom of the denial body, in body order. Atoms use toString with no
	 * prefix stripping, and an empty body gives an empty deny element.
	 */
	private static Element serializeViewDenialConstraint(ViewDenialConstraint den, Document document) {
		
		Element deny = document.createElement("deny");
		Element viewAtom = null;
		
		// The viewAtom variable is reassigned for each atom, so each appended node is distinct.
		for(Atom a : den.getDenial().getBody()) {
			viewAtom = document.createElement("viewAtom");
			viewAtom.setTextContent(a.toString());
			deny.appendChild(viewAtom);
		}
		
		return deny;
	}
	
	/**
	 * Serializes a non-complex assertion in the ontologyPredicateMapping layout. The head kind
	 * comes from arity rather than the TBox: one term means concept, two terms with a FunctionTerm
	 * second mean role, and two terms otherwise mean attribute. HEAD is built from the first body
	 * atom only.
	 */
	private static Element serializeIOntologyComplexAsIOntologyPredicateMapping(MappingAssertion m,
			Document document) throws MappingRewriterStructureException, UnrecognizedTypeException{
					
		Element elementOut = null;
		Element second = null;
		
		StringBuilder element = new StringBuilder();
		StringBuilder head = new StringBuilder();
		
		IRITemplateManager itm = IRITemplateManager.getManager();
		
		// The three checks cover arity 1 and the two kinds of arity 2. With any other arity,
		// elementOut is still null when HEAD is appended.
		if(m.getHead().getTerms().size()==1){
			elementOut = document.createElement("ontologyPredicateMapping");
			String description = m.getDescription();
			if(description !=null && description.trim().length()!=0) {
				Node descriptionNode = document.createElement("description");
				descriptionNode.setTextContent(description);
				elementOut.appendChild(descriptionNode);
				}
			
			second = document.createElement("concept");
			elementOut.appendChild(second);
			
			element.append(m.getHead().getPredicate().getName());
			
			// The single head argument must be a FunctionTerm.
			FunctionTerm ft = (FunctionTerm)m.getHead().getTerms().get(0);
			try{
				IRITemplate it = itm.getTemplate(ft.getFunction().getName());
				
				Node template = document.createElement("template");
				second.appendChild(template);
				// This passes the term list itself to renamePlaceholders, then removes "<id>_"
				// from the rendered text. The complex path instead strips each argument before
				// rendering.
				String templateName = it.renamePlaceholders(ft.getTerms()).replace(m.getID()+"_","");
				template.setTextContent(templateName);
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
	    		// Inline fallback, the same as for complex concepts. For example, id m1, predicate
	    		// ex:A and f(m1_x) give "ex:A(f($x))".
	    		PrimitiveObjectTerm pot = convertToPrimitiveObjectTerm(ft, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(pot));
	    		element.append(")");
	    	}
			
			second.setAttribute("string", element.toString());
		}
		
		// Both template lookups run before any child is appended, so a single missing template
		// means no template children.
		if(m.getHead().getTerms().size()==2 && m.getHead().getTerms().get(1) instanceof FunctionTerm){
			elementOut = document.createElement("ontologyPredicateMapping");			
			second = document.createElement("role");
			elementOut.appendChild(second);
			
			element.append(m.getHead().getPredicate().getName());
			
			FunctionTerm ft1 = (FunctionTerm)m.getHead().getTerms().get(0);
			FunctionTerm ft2 = (FunctionTerm)m.getHead().getTerms().get(1);
			try{
				IRITemplate it1 = itm.getTemplate(ft1.getFunction().getName());
				IRITemplate it2 = itm.getTemplate(ft2.getFunction().getName());
				Node template1 = document.createElement("domainTemplate");
				second.appendChild(template1);
				String templateName = it1.renamePlaceholders(ft1.getTerms()).replace(m.getID()+"_","");
				template1.setTextContent(templateName);
				Node template2 =  document.createElement("rangeTemplate");
				second.appendChild(template2);
				templateName =  it2.renamePlaceholders(ft2.getTerms()).replace(m.getID()+"_","");
				template2.setTextContent(templateName);
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
				PrimitiveObjectTerm pot1 = convertToPrimitiveObjectTerm(ft1, m.getID());
				PrimitiveObjectTerm pot2 = convertToPrimitiveObjectTerm(ft2, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(pot1));
	    		element.append(", ");
	    		element.append(objectMappingStringCreator(pot2));
	    		element.append(")");
	    	}
			second.setAttribute("string", element.toString());
		}
		
		// Any second term that is not a FunctionTerm is cast to Variable, and other term kinds
		// fail the cast.
		if(m.getHead().getTerms().size()==2 && !(m.getHead().getTerms().get(1) instanceof FunctionTerm)){
			
			elementOut = document.createElement("ontologyPredicateMapping");	
			second = document.createElement("attribute");
			elementOut.appendChild(second);
			
			element.append(m.getHead().getPredicate().getName());
			
			FunctionTerm ft1 = (FunctionTerm)m.getHead().getTerms().get(0);
			// The range name loses its "<id>_" prefix both in the rangeVariable element and in the
			// inline "$name" form.
			Variable v2 = (Variable)m.getHead().getTerms().get(1);
			
			try{
				IRITemplate it1 = itm.getTemplate(ft1.getFunction().getName());
				String rangeVar = v2.getName();
				Node template1 = document.createElement("domainTemplate");
				second.appendChild(template1);
				String templateName = it1.renamePlaceholders(ft1.getTerms()).replace(m.getID()+"_","");
				template1.setTextContent(templateName);
				Node range =  document.createElement("rangeVariable");
				second.appendChild(range);
				range.setTextContent(rangeVar.replace(m.getID()+"_", ""));
			}
			catch(IRITemplateManagerException | DOMException | IRITemplateFormatException e){
				PrimitiveObjectTerm pot1 = convertToPrimitiveObjectTerm(ft1, m.getID());
	    		element.append("(");
	    		element.append(objectMappingStringCreator(pot1));
	    		element.append(", ");
	    		element.append("$"+v2.getName().replace(m.getID()+"_", ""));
	    		element.append(")");
	    	}
			second.setAttribute("string", element.toString());
		}
		
		//HEAD
		Atom pv = m.getBody().get(0);
		// Later body atoms are not written. An empty body makes get(0) throw
		// IndexOutOfBoundsException.
		head.append(pv.getPredicate().getName());
		head.append("(");
		// Terms are joined by ", ", and each has "<id>_" stripped. For example, v(m1_a, m1_b) with
		// id m1 gives "v(a, b)".
		Iterator<Term> iter = pv.getTerms().iterator();
		while(iter.hasNext()){
			Term currentt =iter.next();
			if(currentt instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm)currentt;
				head.append(ft.toStringSerialize().replace(m.getID()+"_", ""));
			}
			else
				head.append(currentt.toString().replace(m.getID()+"_", ""));
			if(iter.hasNext())
				head.append(", ");
		}
		head.append(")");
		Element headElement = document.createElement("HEAD");
		headElement.setAttribute("string", head.toString());
		elementOut.appendChild(headElement);

		// The id attribute is added last and only when present.
		if(m.getID()!=null) {
			elementOut.setAttribute("id", m.getID());
		}
		
		return(elementOut);
	}

	/**
	 * Writes the older primitive-model mappings to outFile, with sections in the order dataSource,
	 * prefixes, mappings, blocks. No templates or constraints sections are written. Unlike the
	 * other serialize, an exception from one mapping is not caught per item and stops the whole
	 * write.
	 */
	public static void serialize(	Collection<IOntologyPredicateMapping> allMappings,
									Collection<PrimitiveView> pvs,
									Collection<PrimitiveViewInclusionAssertion> pvincl,
									Collection<PrimitiveViewDisjointnessAssertion> pvdisj,
									Collection<BlockDefinition> blockDef,
									AbstractDataSourceManager manager,
									String outFile)
									  throws IOException, ParserConfigurationException
										   {
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
    	Document document = docBuilder.newDocument();
		
		Element rootElement = document.createElement("OBDA");
		rootElement.setAttribute("version", "1.0");
		
		rootElement.appendChild(serializeAbstractDataSourceManager(manager, document));

		//serializing prefixes
		rootElement.appendChild(serializePrefixes(document));
		
		// The mappings section holds predicate mappings, then primitive views, then view inclusion
		// assertions, then disjointness assertions, in that order.
		Element mappings = document.createElement("mappings");
		Iterator<IOntologyPredicateMapping> itOM = allMappings.iterator();
		// Each mapping goes through serializeIOntologyPredicateMapping, whose unchecked exceptions
		// propagate from here.
		while(itOM.hasNext()){
			IOntologyPredicateMapping current = itOM.next();
			Element e = serializeIOntologyPredicateMapping(current, document);
			mappings.appendChild(e);
		}
		Iterator<PrimitiveView> itPV = pvs.iterator();
		while(itPV.hasNext()){
			PrimitiveView current = itPV.next();
			Element e = serializePrimitiveView(current, document);
			mappings.appendChild(e);
		}
		// Inclusion and disjointness assertions share the mappings element with views and
		// predicate mappings.
		Iterator<PrimitiveViewInclusionAssertion> itPVINLC = pvincl.iterator();
		while(itPVINLC.hasNext()){
			PrimitiveViewInclusionAssertion current = itPVINLC.next();
			Element e = serializePrimitiveViewInclusionAssertion(current, document);
			mappings.appendChild(e);
		}
		Iterator<PrimitiveViewDisjointnessAssertion> itPVDISJ = pvdisj.iterator();
		while(itPVDISJ.hasNext()){
			PrimitiveViewDisjointnessAssertion current = itPVDISJ.next();
			Element e = serializePrimitiveViewDisjointnessAssertion(current, document);
			mappings.appendChild(e);
		}
		// The mappings element is attached only after all four loops have filled it.
		rootElement.appendChild(mappings);
		
		//blockDef
		Element blocks = document.createElement("blocks");
		Iterator<BlockDefinition> itBD = blockDef.iterator();
		while(itBD.hasNext()){
			BlockDefinition current = itBD.next();
			Element e = serializeBlockDefinition(current, document);
			blocks.appendChild(e);
		}
		rootElement.appendChild(blocks);
		
		document.appendChild(rootElement);
		
		// As in the other overload, reflective failures from GlobalTools.serialize are printed,
		// not rethrown.
		try {
			GlobalTools.serialize(document, outFile);
		
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes one template element per template held by the global template manager, in that
	 * collection's iteration order.
	 */
	private static Element serializeTemplates(Document document) {
		Element element = document.createElement("templates");
		Collection<IRITemplate> templates = IRITemplateManager.getManager().getAllTemplates();
		for(IRITemplate t : templates) {
			element.appendChild(serializeTemplate(t, document));
		}
		return element;
	}

	/**
	 * The text content is the template's getTemplateMod string.
	 */
	private static Node serializeTemplate(IRITemplate p, Document document) {
		Element element = document.createElement("template");
		// A DOMException is printed, and the template element is still returned, possibly with no
		// text.
		try {
			element.setTextContent(p.getTemplateMod());
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return element;
	}

	/**
	 * Prefixes are read from the DomainFactory singleton's PrefixManager, with one prefix element
	 * per prefix name.
	 */
	private static Element serializePrefixes(Document document) {
		Element element = document.createElement("prefixes");
		DomainFactory df = DomainFactory.getFactory();
		PrefixManager pm = df.getPrefixManager();
		// Output order follows the iteration order of the returned Set.
		Set<String> prefixes = pm.getPrefixes();
		for(String p : prefixes) {
			element.appendChild(serializePrefix(p, pm, document));
		}
		return element;
	}

	/**
	 * The name attribute is set before the namespace lookup, so it is always present.
	 */
	private static Node serializePrefix(String p,
										PrefixManager pm,
										Document document) {
		Element element = document.createElement("prefix");
		element.setAttribute("name", p);
		// If the lookup fails, the error is printed and the element is returned with only its name
		// attribute.
		try {
			element.setAttribute("namespace", pm.getNamespace(p));
		} catch (DOMException | PrefixManagerException e) {
			e.printStackTrace();
		}
		return element;
	}

	/**
	 * Delegates to the primitive-model serialize, supplying the mappings, views, view assertions
	 * and data source manager held by the ABox.
	 */
	public static void serialize(	MappingRewriterABox abox,
									Collection<BlockDefinition> blockDef,
									String outFile)
									  throws IOException, ParserConfigurationException
										   {
		
		serialize(	abox.getMappings(),
					abox.getPrimitiveViews(),
					abox.getPrimitiveViewInclusionAssertion(),
					abox.getPrimitiveViewDisjointnessAssertion(),
					blockDef,
					abox.getDataSourceManager(),
					outFile);
	}
	
	

	/**
	 * Calls none of the serialization methods. It builds a symbol manager and a parser, parses one
	 * typed string literal term and prints the result.
	 */
	public static void main(String args[]){
		SymbolManager sm = SymbolManager.getSymbolManager("sm");
		Parser p = new Parser(sm);
		// The parsed term is printed through its toString.
		Term t =p.parseTerm("'ciccio'^^xsd:string");
		System.out.println(t);
		
	}
	
	
}
