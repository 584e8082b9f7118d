/*
 * Rewrites a union of conjunctive queries against an ontology TBox and an EBox into a new union of
 * conjunctive queries, with the algorithmic steps done by static Presto methods. init prepares
 * shared state once: zero-argument forms of both boxes, a view map, the expanded TBox, and an EBox
 * enriched with the TBox's functionality assertions and negative inclusions and then expanded.
 * Each reformulate call runs init lazily and then follows a fixed pipeline. The Prexto algorithm
 * produces a datalog program, which is flattened to rules and optionally containment-cleaned. The
 * rules are rebuilt into a program, turned into a UCQ and pruned of redundant atoms against the
 * expanded EBox. A volatile stop flag is checked between stages and aborts the work with
 * InterruptedException.
 */
package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrextoReformulator extends AbstractQuontoBaseDomain implements IQueryReformulator {

  /**
   * The logger is looked up by a fixed string rather than by the class object.
   */
  static Logger logger =  LoggerFactory.getLogger("PrextoReformulator");
  private IOntology ontology;
  private boolean inited;
  /**
   * TZ is built from the ontology TBox and EZ from the EBox during init, and both are handed to
   * every prextoAlgorithm call.
   */
  private ZeroArgumentTBox TZ;
  private ZeroArgumentTBox EZ;
  /**
   * Built by Presto.createMapViews from the ontology TBox and TZ, so it is only valid after TZ has
   * been built.
   */
  private Map<String, IViewAsUCQ> viewsMap;
  private ITBox tboxExpanded;
  /**
   * This EBox object is modified in place by init, which adds assertions taken from the expanded
   * TBox.
   */
  private ITBox ebox;
  private ITBox eboxExpanded;
  private ITBox tbox;
  /**
   * Derived from the expanded TBox through Presto.getNotInISARoles and passed to the Prexto
   * algorithm.
   */
  private Set<IBasicRole> notInIsaRoles;
  /**
   * Declared volatile so that a write made through setStopSemaphore on one thread is seen by the
   * stage checks running on another.
   */
  private volatile boolean stop;
  private static final String exceptionStopMessage = "The execution has been stopped!";

  /**
   * The flag never resets itself; after setting it to true, a caller must set it back to false
   * before any further init or reformulation can get past its stop checks.
   */
  public void setStopSemaphore(boolean value) {
    stop = value;
  }

  public boolean getStopSemaphore () {
    return stop;
  }

  /**
   * Both null checks run before any state is stored. When initialize is true, the whole init
   * pipeline runs inside the constructor, so its checked exceptions propagate from construction.
   */
  public PrextoReformulator(final IDomainFactory domainFactory, IOntology onto, ITBox ebox, boolean initialize)
                            throws QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException,
                UnsupportedLanguageException, QuontoDatalogException, InterruptedException,
                QuOntoReformulatorException {

    super(domainFactory);
    if (onto == null)
      throw new QuontoPrestoException("Cannot instantiate Prexto Reformulator with a null ontology");
    if (ebox == null)
      throw new QuontoPrestoException("Cannot instantiate Prexto Reformulator with a null EBox");

    System.out.println(ebox);
    this.ontology = onto;
    this.inited = false;
    this.ebox = ebox;
    if (initialize) {
      this.init();
    }
    stop = false;
  }

  /**
   * Performs the preprocessing needed to obtain the datalog program representing the
   * rewriting
   */
  @Override
  public void init() throws InterruptedException, QuOntoReformulatorException {

    // inited becomes true once the EBox has been extended, so a stopped or failed init before that
    // point runs again from the start on the next call.
    if(inited)
      return;

    long start = System.currentTimeMillis();

    logger.debug("Rewriter init in progress...");
    // Checked before any work, so a stop requested ahead of time leaves every field untouched.
    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    try {
      // Each checked exception from building the zero-argument boxes is wrapped in
      // QuOntoReformulatorException, so callers see a single exception type.
      TZ = new ZeroArgumentTBox(ontology.getTbox());
      EZ = new ZeroArgumentTBox(ebox);
    }
    catch(QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    } catch (UnrecognizedTypeException e) {
      throw new QuOntoReformulatorException(e);
    } catch (OntologyAlphabetException e) {
      throw new QuOntoReformulatorException(e);
    } catch (UnsupportedLanguageException e) {
      throw new QuOntoReformulatorException(e);
    }
    try {
      // Must follow the construction of TZ, because the view map is computed from it.
      viewsMap = Presto.createMapViews(this.getDomainFactory(), ontology.getTbox(), TZ);
    } catch(QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    } catch (QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    } catch (UnrecognizedTypeException e) {
      throw new QuOntoReformulatorException(e);
    } catch (OntologyAlphabetException e) {
      throw new QuOntoReformulatorException(e);
    } catch (UnsupportedLanguageException e) {
      throw new QuOntoReformulatorException(e);
    }

    // The TBox is captured here. A later setOntology with another ontology clears inited, so the
    // next init captures it again.
    tbox = ontology.getTbox();
    if(stop)
      throw new InterruptedException(exceptionStopMessage);

    // Expand Tbox and add to ebox the funct assertions and neg. incl.
    try {
      // The assertions are added to ebox before getExpansion is called, so eboxExpanded already
      // reflects the functionality assertions and negative inclusions taken from the TBox.
      this.tboxExpanded = ontology.getTbox().getExpansion();
      FunctionalityAssertion functs[] = tboxExpanded.getFunctionalityAssertions();
      int index;
      for(index = 0; index < functs.length; index++)
        ebox.addAssertion(functs[index]);
      InclusionAssertion negs[] = tboxExpanded.getAllNegativeInclusion();
      for(index = 0; index< negs.length; index++)
        ebox.addAssertion(negs[index]);
      this.eboxExpanded = ebox.getExpansion();
    } catch(UnrecognizedTypeException e) {
      throw new QuOntoReformulatorException(e);
    } catch (OntologyAlphabetException e) {
      throw new QuOntoReformulatorException(e);
    } catch (UnsupportedLanguageException e) {
      throw new QuOntoReformulatorException(e);
    } catch (InclusionAssertionException e) {
      throw new QuOntoReformulatorException(e);
    }
    // Uses the expanded TBox, so it must come after the expansion above.
    notInIsaRoles = Presto.getNotInISARoles(tboxExpanded);
    // Because this is set before the last stop check, a stop detected there still leaves a
    // complete state, and the next call to init returns at once.
    inited = true;
    if(stop)
      throw new InterruptedException(exceptionStopMessage);


    long elapsed = System.currentTimeMillis() - start;
    logger.debug("init time " + elapsed + " ms");
  }

  /**
   * This variant fixes the options: it passes no block definitions, sets contraction to false and
   * Prexto to true, and always applies containment cleaning.
   */
  @Override
  public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq) throws InterruptedException, QuOntoReformulatorException {

    if (!inited)
      init();
    logger.debug("generating datalog program...");
    IDatalogProgram datalogProgram;
    try {
      datalogProgram = getPrextoDatalogReformulation(ucq, new LinkedList<BlockDefinition>(), false, true);

    } catch(QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    } catch (QuontoPrestoException e) {
      throw new  QuOntoReformulatorException(e);
    } catch (InclusionAssertionException e) {
      throw new QuOntoReformulatorException(e);
    } catch (ContractionException e) {
      throw new QuOntoReformulatorException(e);
    } catch (OntologyAlphabetException e) {
      throw new QuOntoReformulatorException(e);
    }
    // The null result is thrown and caught immediately so that it reaches the caller wrapped in
    // the same exception type as every other failure.
    if(datalogProgram == null)
      try {
        throw new QuontoPrestoException("Cannot compute the Prexto reformulation");
      } catch(QuontoPrestoException e) {
        throw new QuOntoReformulatorException(e);
      }
    // Rules can be cleaned (i.e. equivalences or subqueries are removed)
    // by the use of the Presto.queryContainementCleaning method
    List<IDatalogRule> rules;
    try {
      // Flattens the datalog program into a plain list of rules without removing rules contained
      // in others; that pruning is done by the next call.
      rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(datalogProgram);
    } catch(QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    } catch(QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    }

    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    try {
      rules = Presto.queryContainementCleaning(rules);
    } catch(QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    } catch(QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    }

    // The cleaned rules are copied into a fresh program so that getUCQ works only on the rules
    // that survived cleaning.
    Iterator<IDatalogRule> ruleIterator = rules.iterator();
    IDatalogProgram out = new DatalogProgram();
    while( ruleIterator.hasNext()) {
      IDatalogRule rule = ruleIterator.next();
      out.addRule(rule);
    }

    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    logger.debug("rewriting to UCQ...");
    IUnionOfConjunctiveQueries reformulated;
    try {
      reformulated = out.getUCQ(getDomainFactory());
    } catch(QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    }
    logger.debug("prexto done!");			
    try {
      // Redundant atoms are removed using the expanded EBox, which already contains the assertions
      // added by init.
      return Presto.deleteRedundantAtomsForUCQ(reformulated, eboxExpanded, true);
    } catch (InclusionAssertionException e) {
      throw new QuOntoReformulatorException(e);
    } catch (QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    }
  }

  /**
   * Unlike the single-argument reformulate, this variant lets most checked exceptions propagate
   * unwrapped. Only the failures raised by redundant-atom removal are wrapped in
   * QuOntoReformulatorException.
   */
  public IUnionOfConjunctiveQueries reformulate(IUnionOfConjunctiveQueries ucq, List<BlockDefinition> blockDefinitions, 
                                                boolean queryContainmentCleaning, boolean contractionFlag, boolean activatePrexto) 
  throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, UnrecognizedTypeException, 
  OntologyAlphabetException, UnsupportedLanguageException, ContractionException, InterruptedException, QuOntoReformulatorException {

    if (!inited)
      this.init();
    logger.debug("generating datalog program...");
    logger.debug("contraction allowed for TMC Mappings:" + contractionFlag);
    IDatalogProgram datalogProgram =  this.getPrextoDatalogReformulation(ucq, blockDefinitions, contractionFlag, activatePrexto);
    // Here a null program surfaces as QuontoPrestoException directly, not wrapped.
    if(datalogProgram == null)
      throw new QuontoPrestoException("Cannot compute the Prexto reformulation");
    // Rules can be cleaned (i.e. equivalences or subqueries are removed)
    // by the use of the Presto.queryContainementCleaning method
    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    List<IDatalogRule> rules = Presto.getUCQfromDatalogWithoutCQInclusionCleaning(datalogProgram);
    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    // When the flag is false, rules contained in other rules stay in the output.
    if(queryContainmentCleaning) {
      rules = Presto.queryContainementCleaning(rules);
    }

    Iterator<IDatalogRule> ruleIterator = rules.iterator();
    IDatalogProgram out = new DatalogProgram();
    while( ruleIterator.hasNext()) {
      IDatalogRule rule = ruleIterator.next();
      out.addRule(rule);
    }
    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    logger.debug("rewriting to UCQ...");
    IUnionOfConjunctiveQueries iucq = out.getUCQ(this.getDomainFactory());
    // Redundant-atom removal is skipped entirely when Prexto is off. When it is on, the flag is
    // also forwarded to the removal step.
    if (activatePrexto) {
      try {
        iucq = Presto.deleteRedundantAtomsForUCQ(iucq, eboxExpanded, activatePrexto);
      } catch (InclusionAssertionException e) {
        throw new QuOntoReformulatorException(e);
      } catch (QuontoPrestoException e) {
        throw new QuOntoReformulatorException(e);
      }
    }
    logger.debug("prexto done!");
    return iucq;
  }

  /**
   * Reads tbox, tboxExpanded and TZ as they stand and never calls init itself, so init must
   * already have run for these fields to be set.
   */
  @Override
  public IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IUnionOfConjunctiveQueries ucq) throws QuOntoReformulatorException, InterruptedException {
    try {
      return Presto.computeUCQForBlockDefinition(this.getDomainFactory(), this.tbox, this.tboxExpanded, ucq, this.TZ, false);
    } catch (QuontoPrestoException e) {
      throw new QuOntoReformulatorException(e);
    } catch (QuontoDatalogException e) {
      throw new QuOntoReformulatorException(e);
    } catch (InclusionAssertionException e) {
      throw new QuOntoReformulatorException(e);
    }
  }

  /**
   * Executes the core of the Prexto algorithm 
   */
  public IDatalogProgram getPrextoDatalogReformulation(IUnionOfConjunctiveQueries ucq, List<BlockDefinition> blockDefinitions, boolean contractionFlag, boolean activatePrexto) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, InterruptedException, OntologyAlphabetException{
    // A stop requested before the algorithm starts aborts the call without running it.
    if(stop)
      throw new InterruptedException(exceptionStopMessage);
    // Every piece of prepared state from init is passed in here, including the mutated ebox and
    // its expansion, together with the caller's block definitions and flags.
    IDatalogProgram datalogProgram = Presto.prextoAlgorithm(this.getDomainFactory(), this.tbox,  this.tboxExpanded, this.ebox, this.eboxExpanded,
                                                            ucq, TZ, EZ, viewsMap, true, notInIsaRoles,blockDefinitions , contractionFlag, activatePrexto);
    return datalogProgram;
  }

  @Override
  public void setOntology(IOntology ontology) throws QuOntoReformulatorException {
    // The ontology is compared by reference, so passing the same instance again keeps inited and
    // skips any recomputation.
    if (ontology == null)
      throw new QuOntoReformulatorException("Cannot set a NULL ontology");
    if (this.ontology != ontology)
      inited = false;
    this.ontology = ontology;
  }

  /**
   * The supplied properties are ignored.
   */
  @Override
  public void configure(Properties props) throws QuOntoConfigurationException {
    
  }
  /**
   * Replaces the EBox reference without clearing inited. As a result, EZ and eboxExpanded keep the
   * values derived from the EBox present at the last init, while getPrextoDatalogReformulation
   * passes this new reference.
   */
  public void setEbox(ITBox ebox) throws QuOntoReformulatorException {
    if (ebox == null)
      throw new QuOntoReformulatorException("Cannot set a NULL ebox");
    this.ebox = ebox;
  }
}
