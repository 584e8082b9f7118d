/*
 * Runs one unfolding end to end. It loads a reasoner from a properties file and takes the symbol
 * manager of its query unfolder. It then parses a SPARQL query with four triple patterns against
 * the TBox, translates the first conjunctive query into the unfolder's model and unfolds it.
 * Results land in a queue that main never reads, so only the log shows them.
 */
package com.quavidor.unfold.tools;

import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.concurrent.LinkedBlockingQueue;

public class RCUnfolderTest {

    static String prop = "C:/Users/user/mastro/tests/UnfolderBtr/mastro.properties";
	
	public static void main(String[] args) throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException, InterruptedException {
		
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(prop);
	
		MastroUnfolder unf = (MastroUnfolder) mastro.getIQueryUnfolder();
		
		SymbolManager m = unf.getSymbolManager();
	
		MastroUnfolderFactory muf = new MastroUnfolderFactory(m);
		
		IDomainFactory df = mastro.getDomainFactory();
		
		ITBox tbox = mastro.getOntology().getTbox();
		
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, "SELECT $X $Y $Z $W WHERE {$X a :C . $X :R $Y . $Y :A $Z . $Y :A1 $W }");
		
		Query q = muf.translateConjunctiveQuery(ucq.getConjunctiveQueries().get(0));
		
		// An unbounded queue, so put never blocks; emptiness pruning stays off, so no dependencies
		// are needed.
		RCUnfolder u = new RCUnfolder(m, new LinkedBlockingQueue<Query>());
		
		// Runs on the main thread; nothing here calls setStopRequested.
		u.unfoldAtom(q);
	}
	
}
