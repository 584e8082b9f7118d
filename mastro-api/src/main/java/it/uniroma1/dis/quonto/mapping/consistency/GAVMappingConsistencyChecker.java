/*
 * Checks an ontology for consistency by running one check task per stored TBox constraint. Every
 * task receives the ontology and a shared query reformulator. The constructor rejects a null
 * ontology, initializes the reformulator and collects the constraints. run then dispatches each
 * constraint by its type to the matching task and logs the elapsed time.
 */
package it.uniroma1.dis.quonto.mapping.consistency;

import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyChecker;
import it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckerException;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GAVMappingConsistencyChecker extends ConsistencyChecker {
	
	static Logger logger = LoggerFactory.getLogger(GAVMappingConsistencyChecker.class);
	/**
	 * Filled once by initConstraints, which adds only the identification constraints from the
	 * TBox.
	 */
	private List<ITBoxAssertion> constraints;
	/**
	 * Shared by every check task created in run; its init is called once, in the constructor.
	 */
	private IQueryReformulator reformulator;
	
	
	public GAVMappingConsistencyChecker(IOntology o, IQueryReformulator ref) throws Exception{
		if(o == null)
			throw new ConsistencyCheckerException("ConsistencyChecker cannot be enabled with a null ontology!");
		// The ontology must be set, and the list created, before initConstraints runs, because
		// that method reads the constraints from the ontology and adds them to the list.
		setOntology(o);
		constraints = new LinkedList<ITBoxAssertion>();
		reformulator = ref;
		reformulator.init();
		initConstraints();		
	}
	
	private void initConstraints(){
		for(IIdConstraint dc:getOntology().getTbox().getIdentificationConstraintAssertions())
			constraints.add(dc);		
	}
	
	public void run() throws ConsistencyCheckerException, IOException, InterruptedException, QuontoSystemErrorException, DataLevelConfigurationException, DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, SQLException, UnsupportedLanguageException{
		
		logger.debug("consistency check running started");
		long time = System.currentTimeMillis();
		
		// Checks run one after another in list order. An exception from any task's check ends the
		// loop and propagates out of run.
		for(ITBoxAssertion ass:constraints){
			// The type tests are separate ifs rather than else-ifs, so an assertion matching
			// several of these types is checked by each matching task.
			if (ass instanceof InclusionAssertion){
				GAVMappingNegativeInclusionCheckTask task = new GAVMappingNegativeInclusionCheckTask(getOntology(),
						"Negative inclusion", (InclusionAssertion)ass, reformulator);
				task.check();
			}
			if (ass instanceof FunctionalityAssertion){
				GAVMappingFunctionalityCheckTask task = new GAVMappingFunctionalityCheckTask(getOntology(),
						"Functionality Assertion", (FunctionalityAssertion)ass, reformulator);
				task.check();
			}			
			if (ass instanceof DenialConstraint){
				GAVMappingDenialConstraintCheckTask task = new GAVMappingDenialConstraintCheckTask(getOntology(),
						"Denial Constraint", (DenialConstraint)ass, reformulator);
				task.check();
			}			
			if (ass instanceof IIdConstraint){
				GAVMappingIdentificationConstraintCheckTask task = new GAVMappingIdentificationConstraintCheckTask(getOntology(),
						"Identification Constraint", (IdConstraint)ass, reformulator);
				task.check();
			}			
		}
		// Elapsed wall-clock time in milliseconds, logged at debug level together with the start
		// message.
		time = System.currentTimeMillis()-time;
		logger.debug("consistency check running ended ("+time+" ms elapsed)");
	}

}
