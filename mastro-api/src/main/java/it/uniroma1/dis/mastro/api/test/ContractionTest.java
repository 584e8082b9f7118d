/*
 * Loads a dated ontology, builds four block definitions from head and body strings, reads query_a
 * from a query file, and logs that query before and after contraction. The contraction uses a copy
 * of the blocks that the ontology itself holds. The locally built definitions are never passed to
 * it.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ContractionTest {
	static Logger logger = LoggerFactory.getLogger(ContractionTest.class);
	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, MappingMalformedException,
			ContractionException, OBDAReasonerException {
		IMastroOntologyAPI onto2 = new MastroAPI();
		onto2.createOntology("./src/main/resources/_mef_2011_10_12.owl",
				"./src/main/resources/_mef_2011_10_12.constraints", "./src/main/resources/_mef_2011_10_12.mappings", false);
		
		// A body is a comma-separated list of atoms, and the head names a block over the body
		// variables: here BLOCK_HA_STATO_TITOLO lists t, is, str, i and f, the five variables of
		// body6.
		String body6 = "ISIN(t,is),inizio(str,i),fine(str,f),ha_stato(t, str)";
		String head6 = "BLOCK_HA_STATO_TITOLO(t,is,str,i,f)";
		
		// This body uses x-prefixed variable names, and its head lists all six of them, including
		// xd from data_di_scadenza.
		String body3 = "ISIN(xt,xis),inizio(xstr,xi),fine(xstr,xf),data_di_scadenza(xstr,xd),ha_stato(xt, xstr)";
		String head3 = "BLOCK_HA_STATO_TITOLO_SCADENZA(xt,xis,xstr,xi,xf,xd)";

		// Here the head lists t, p, sp, i and f, each variable of body4 once.
		String body4 = "inizio(sp,i),fine(sp,f),ha_stato(p, sp),ha_come_effetto(t,p)";
		String head4 = "BLOCK_HA_STATO_IFE(t,p,sp,i,f)";
		
		// The head orders the variables t, tr, op, i, d, which differs from the order in which
		// they first appear in the body.
		String body5 = "tranche_venduta(tr,op),relativa(tr,t),importo_assegnato_in_divisa(op,i),data_di_esecuzione(op,d)";
		String head5 = "BLOCK_TRANCHE_RDID(t,tr,op,i,d)";
		
		((MastroAPI) onto2).getOntology().getTbox();
		// The TBox and factory used for both the block definitions and the query parse come from
		// the loaded ontology.
		ITBox tbox2 = ((MastroAPI) onto2).getOntology().getTbox();
		IDomainFactory df2 = ((MastroAPI) onto2).getDomainFactory();
		((MastroAPI) onto2).getBlocks();
		// Each definition takes the factory, an id, the head and the body strings, and tbox2.
		@SuppressWarnings("unused")
		BlockDefinition bd1 = new BlockDefinition(df2, "id1", head3,body3,tbox2);
		@SuppressWarnings("unused")
		BlockDefinition bd2 = new BlockDefinition(df2, "id2", head4,body4,tbox2);
		@SuppressWarnings("unused")
		BlockDefinition bd3 = new BlockDefinition(df2, "id3", head5, body5,tbox2);
		@SuppressWarnings("unused")
		BlockDefinition bd4 = new BlockDefinition(df2, "id4", head6, body6,tbox2);
		
		// The ontology's own blocks are copied into a new list, and this copy is what contract
		// receives.
		List<BlockDefinition> bds3 = new LinkedList<BlockDefinition>();
		bds3.addAll(onto2.getBlocks());

		String fileName = "./src/main/resources/_mef_2011_10_12.query";
		// Map.get returns null if the file has no query_a, and then the next statement throws a
		// NullPointerException.
		IUnionOfConjunctiveQueries ucq3 = QueryParser.getUCQQueriesFromFile(fileName, 
				tbox2, df2, '$').get("query_a");
		logger.info(new StringBuilder("Trying to contract: ").append(ucq3.getConjunctiveQueries().get(0).toString()).toString());

		// As with the log line above, only the first conjunctive query of the union is contracted.
		logger.info(new StringBuilder("Contracted: ").append(Contraction.contract(df2, ucq3.getConjunctiveQueries().get(0), bds3).toString()).toString());
	}
}
