/*
 * Turns SQL, Datalog or XML query text into a union of conjunctive queries. SQL and Datalog text
 * is first rewritten into an XML string by the legacy parsers and then goes through loadXmlQuery
 * like any XML input. loadXmlQuery builds a DOM, and parseUCQ walks it down through parseQuery,
 * parseAtom and parseTerm, creating every object through the shared domain factory. Five name
 * sets, filled from an alphabet in the constructor, are handed to the Datalog parser and are used
 * by parseAtom to reject predicates the alphabet does not hold.
 */
package it.uniroma1.dis.quonto.mastro.dao.query;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParseException;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.ParserDatalog;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.sql2xml.ParserSQL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QueryDao implements IQueryDao {

  /**
   * Taken from DomainFactory.getFactory() and used to create every query, atom, predicate and term
   * built here.
   */
  private IDomainFactory domainFactory;

  /**
   * Each of these five sets holds predicate names as strings, not ISet objects, grouped by kind.
   * Because they are HashSets, repeated names collapse into one entry.
   */
  private Collection      concepts;
  private Collection      roles;
  private Collection      valueSets;
  private Collection      conceptAttributes;
  private Collection      roleAttributes;

  /**
   * With this constructor all five name sets start empty, so parseAtom rejects every atom until
   * names are added through the collections the getters return.
   */
  public QueryDao() {
    this.domainFactory = DomainFactory.getFactory();
    this.concepts = new HashSet();
    this.roles = new HashSet();
    this.valueSets = new HashSet();
    this.conceptAttributes = new HashSet();
    this.roleAttributes = new HashSet();
  }

  public QueryDao(Collection alphabet) {
    this.domainFactory = DomainFactory.getFactory();
    
    this.concepts = new HashSet();
    this.roles = new HashSet();
    this.valueSets = new HashSet();
    this.conceptAttributes = new HashSet();
    this.roleAttributes = new HashSet();

    // Each alphabet element may be a collection of sets or a single set; a single set is wrapped
    // as a singleton so that both shapes go through the same inner loop. For example, [[C, R], V]
    // is read as the blocks [C, R] and [V].
    Iterator i_types = alphabet.iterator();
    while (i_types.hasNext()) {
      // a block of sets, or a set of the flat alphabet IMastroInstance.getAlphabet returns
      Object block = i_types.next();
      Collection alph_block = block instanceof Collection ? (Collection) block : java.util.Collections.singleton(block);
      Iterator i_sets = alph_block.iterator();

      while (i_sets.hasNext()) {
        // Every element reached here is cast to ISet, so anything else fails with a
        // ClassCastException.
        ISet curr_set = (ISet) i_sets.next();
        String curr_set_name = curr_set.getName();

        // The first matching interface decides which set a name goes into, and a set matching none
        // of the five kinds is silently skipped.
        if (curr_set instanceof IConcept) {
          this.concepts.add(curr_set_name);
        } else if (curr_set instanceof IRole) {
          this.roles.add(curr_set_name);
        } else if (curr_set instanceof IValueSet) {
          this.valueSets.add(curr_set_name);
        } else if (curr_set instanceof IConceptAttribute) {
          this.conceptAttributes.add(curr_set_name);
        } else if (curr_set instanceof IRoleAttribute) {
          this.roleAttributes.add(curr_set_name);
        }
      }
    }
  }

  /**
   * PRE:sqlQuery must be a valid SQL Query; POST:loads a rapresentation of the
   * query
   */
  public IUnionOfConjunctiveQueries loadSQLQuery(String sqlQuery)
      throws UnrecognizedTypeException, OntologyAlphabetException {
    // The parser's output is XML content rather than a file location, which is why formFile is
    // false.
    return loadXmlQuery(parseSQLQuery(sqlQuery), false);
  }

  /**
   * PRE:datalogQuery must be a valid Datalog query; POST:loads a rapresentation
   * of the query
   * 
   * @throws OntologyAlphabetException
   */

  public IUnionOfConjunctiveQueries loadDatalogQuery(String datalogQuery)
      throws ParseException, UnrecognizedTypeException,
      OntologyAlphabetException {
    // Unlike the SQL path, a Datalog ParseException propagates as a checked exception instead of
    // being wrapped.
    return loadXmlQuery(parseDatalogQuery(datalogQuery), false);
  }

  /**
   * A syntax error from the SQL parser is rethrown as the unchecked QuontoSystemErrorException.
   */
  private String parseSQLQuery(String query) {
    StringReader sr = new StringReader(query);
    Reader r = new BufferedReader(sr);
    try {
      ParserSQL parser = new ParserSQL(r);
      return parser.start();
    } catch (it.uniroma1.dis.quonto.mastro.dao.query.legacy.sql2xml.ParseException e) {
      throw new QuontoSystemErrorException(e);
    }
  }

  private String parseDatalogQuery(String query) throws ParseException {
    StringReader sr = new StringReader(query);
    Reader r = new BufferedReader(sr);
    ParserDatalog parser = new ParserDatalog(r);
    // The Datalog parser receives the five alphabet name sets, so what it produces depends on
    // which constructor built this object.
    return parser.start(this.concepts, this.roles, this.valueSets,
        this.conceptAttributes, this.roleAttributes);
  }

  /**
   * POST: a query in form of String is translated to a QueryDAO.
   *  
   */
  public IUnionOfConjunctiveQueries loadXmlQuery(String query, boolean formFile)
      throws UnrecognizedTypeException, OntologyAlphabetException {
    Document qdom;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    // Under JAXP, ignoring element-content whitespace takes effect only when the parser validates.
    // Since validation is off here, whitespace text nodes stay in the DOM, which is why the
    // walkers below skip "#text" nodes.
    factory.setValidating(false);
    factory.setIgnoringElementContentWhitespace(true);
    factory.setIgnoringComments(true);

    // setFeature throws ParserConfigurationException when the parser does not support a feature,
    // and that case is caught below like any other parser failure.
    try {
      // external entities and DTDs are never resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder docBuilder = factory.newDocumentBuilder();
      // When formFile is true, the string is passed to parse(String) as a URI to read from;
      // otherwise it is parsed as the XML text itself.
      if (formFile == true) {
        qdom = docBuilder.parse(query);
      } else {
        qdom = docBuilder.parse(new InputSource(new StringReader(query)));
      }
    } catch (ParserConfigurationException e) {
      throw new QuontoSystemErrorException(e);
    } catch (SAXException e) {
      throw new QuontoSystemErrorException(e);
    } catch (IOException e) {
      throw new QuontoSystemErrorException(e);
    }

    // The root element must be named UCQ, or parseUCQ throws.
    Element eQuestUCQ = qdom.getDocumentElement();
    return this.parseUCQ(eQuestUCQ);
  }

  /**
   * Direct children named var become head variables, and each disjunct child becomes one
   * conjunctive query; any other child, including whitespace text, is ignored. For example,
   * <UCQ><var name="x"/><disjunct>…</disjunct><disjunct>…</disjunct></UCQ> yields two conjunctive
   * queries, each given the head set {x}.
   */
  public IUnionOfConjunctiveQueries parseUCQ(Node ucq) throws UnrecognizedTypeException, OntologyAlphabetException {

    IUnionOfConjunctiveQueries ucqDao = this.domainFactory.getNewUnionOfConjunctiveQueries();

    if (ucq.getNodeName().equals("UCQ")) {

      Element qElem = (Element) ucq;
      NodeList children = qElem.getChildNodes();
      Set headVars = new HashSet();

      for (int i = 0; i < children.getLength(); i++) {

        Node elem_i = children.item(i);

        if (elem_i.getNodeName().equals("var")) {
          ITerm term_i = this.domainFactory.getVariable((((Element) elem_i)
              .getAttribute("name")));
          headVars.add(term_i);

        } else if (elem_i.getNodeName().equals("disjunct")) {
          IConjunctiveQuery query_i = this.parseQuery(elem_i);
          query_i.addHeadTerms(headVars);
          ucqDao.addQuery(query_i);
        }
      }
      return ucqDao;

    }

    else
      throw new QuontoPreconditionException(
          "Error in creating the UCQ from the DOM XML");

  }

  /**
   * Every child except whitespace text is treated as an atom, so any element that is not unary,
   * binary or ternary makes parseAtom throw.
   */
  private IConjunctiveQuery parseQuery(Node conjunctiveQuery) throws UnrecognizedTypeException, OntologyAlphabetException {
    
    IConjunctiveQuery queryDao = this.domainFactory.getConjunctiveQuery();
    
    Element cq = (Element) conjunctiveQuery;
    NodeList atomList = cq.getChildNodes();
    for (int i = 0; i < atomList.getLength(); i++) {
      
      if(!atomList.item(i).getNodeName().equals("#text")){
        
        IAtom atom_i = this.parseAtom(atomList.item(i));
        queryDao.addConjunctedQueryAtom(atom_i);
        
      }
        
    }
    
    return queryDao;
  }

  /**
   * The element name (unary, binary or ternary) fixes the arity, and the type attribute picks the
   * factory method. The resulting predicate name is then checked against the matching alphabet
   * set; if it is missing there, a QuontoPreconditionException is thrown.
   */
  private IAtom parseAtom(Node atom) throws UnrecognizedTypeException, OntologyAlphabetException {
    
    if (atom.getNodeName().equals("unary")) {
      
      String name = ((Element) atom).getAttribute("name");
      String type = ((Element) atom).getAttribute("type");

      NodeList terms = atom.getChildNodes();
      ITerm term_i = null;
      // If there are several term children, each one overwrites term_i, so the last term is used;
      // with none, the atom gets a null term.
      for (int i = 0; i < terms.getLength(); i++) {
        if (!terms.item(i).getNodeName().equals("#text")) {
          term_i = this.parseTerm((Element) terms.item(i));

        }
      }
      IAtomicUnarySet atomicSetDao = null;
      // The membership check uses the name returned by the factory-built predicate, not the raw
      // attribute string.
      if (type.equals("atomicC")) {
        atomicSetDao = domainFactory.getAtomicConcept(name);
        if (this.concepts.contains(atomicSetDao.getName()))
          ;
        else
          throw new QuontoPreconditionException("Concept name "
              + atomicSetDao.getName()
              + " not present "
              + "in alphabet or present with a different n-arity");

      } else if (type.equals("atomicV")) {
        atomicSetDao = domainFactory.getAtomicValueSet(name);
        if (this.valueSets.contains(atomicSetDao.getName()))
          ;
        else
          throw new QuontoPreconditionException("Value set name "
              + atomicSetDao.getName()
              + " not present "
              + "in alphabet or present with a different n-arity");
      } else
        throw new QuontoPreconditionException(
            "Wrong syntax in XML file in defining a type attribute");
      return domainFactory.getUnaryAtom(atomicSetDao, term_i);
    } else if (atom.getNodeName().equals("binary")) {
      String name = ((Element) atom).getAttribute("name");
      String type = ((Element) atom).getAttribute("type");

      NodeList terms = atom.getChildNodes();
      ITerm firstMember = null, secondMember = null;
      boolean set = false;
      // Terms are assigned by position after whitespace nodes are skipped: the first element
      // becomes firstMember, and each later element is assigned to secondMember.
      for (int i = 0; i < terms.getLength(); i++) {
        if (!terms.item(i).getNodeName().equals("#text")) {
          if (!set) {
            firstMember = this.parseTerm((Element) terms.item(i));
            set = true;
          } else
            secondMember = this.parseTerm((Element) terms.item(i));

        }
      }
      IAtomicBinarySet atomicSetDao = null;
      // atomicR is checked against the role names and atomicCA against the concept-attribute
      // names; any other type for a binary atom is rejected.
      if (type.equals("atomicR")) {
        atomicSetDao = domainFactory.getAtomicRole(name);
        if (this.roles.contains(atomicSetDao.getName()))
          ;
        else
          throw new QuontoPreconditionException("Role name "
              + atomicSetDao.getName()
              + " not present "
              + "in alphabet or present with a different n-arity");
      } else if (type.equals("atomicCA")) {
        atomicSetDao = domainFactory.getConceptAttribute(name);
        if (this.conceptAttributes.contains(atomicSetDao.getName()))
          ;
        else
          throw new QuontoPreconditionException("Concept attribute name "
              + atomicSetDao.getName()
              + " not present in alphabet or present with a different n-arity");
      } else
        throw new QuontoPreconditionException(
            "Wrong syntax in XML file in defining a type attribute");
      return domainFactory.getBinaryAtom(atomicSetDao, firstMember, secondMember);
    } else if (atom.getNodeName().equals("ternary")) {
      String name = ((Element) atom).getAttribute("name");
      String type = ((Element) atom).getAttribute("type");

      NodeList terms = atom.getChildNodes();
      ITerm firstMember = null, secondMember = null, thirdMember = null;
      boolean setFirst = false;
      boolean setSecond = false;
      // The set flags fill the members in order: first, then second, and after that every
      // remaining term is assigned to thirdMember.
      for (int i = 0; i < terms.getLength(); i++) {
        if (!terms.item(i).getNodeName().equals("#text")) {
          if (!setFirst) {
            firstMember = this.parseTerm((Element) terms.item(i));
            setFirst = true;
          } else if (!setSecond) {
            secondMember = this.parseTerm((Element) terms.item(i));
            setSecond = true;
          } else
            thirdMember = this.parseTerm((Element) terms.item(i));

        }
      }
      IAtomicTernarySet atomicSetDao = null;
      // atomicRA is the only type accepted for a ternary atom, and its name must be among the
      // role-attribute names.
      if (type.equals("atomicRA")) {
        atomicSetDao = domainFactory.getRoleAttribute(name);
        if (this.roleAttributes.contains(atomicSetDao.getName()))
          ;
        else
          throw new QuontoPreconditionException("Role attribtue name "
              + atomicSetDao.getName()
              + " not present in alphabet or present with a different n-arity");
      } else
        throw new QuontoPreconditionException(
            "Wrong syntax in XML file in defining a type attribute");
      return domainFactory.getTernaryAtom(atomicSetDao, firstMember, secondMember,
          thirdMember);
    } else
      throw new QuontoPreconditionException(
          "Error in XML, at the atom level with the element named: "
              + ((Element) atom).getAttribute("name"));

  }

  /**
   * A const element becomes a value constant and a var element becomes a variable, both named by
   * their name attribute; any other element makes the method throw.
   */
  private ITerm parseTerm(Element term) {
    if (term.getNodeName().equals("const"))
      return this.domainFactory.getValueConstant(term.getAttribute("name"));
    else if (term.getNodeName().equals("var"))
      return this.domainFactory.getVariable(term.getAttribute("name"));
    else
      throw new QuontoPreconditionException("Term non recognised: "
          + term.getNodeName());
  }

  /**
   * These getters return the live sets rather than copies, so a caller that adds names changes
   * what parseAtom accepts and what the Datalog parser receives.
   */
  public Collection getConcepts() {
    return concepts;
  }

  public Collection getRoles() {
    return roles;
  }

  public Collection getValueSets() {
    return valueSets;
  }

  public Collection getConceptAttributes() {
    return conceptAttributes;
  }

  public Collection getRoleAttributes() {
    return roleAttributes;
  }
}
