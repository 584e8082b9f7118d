/*
 * Builds a small hand-written TBox alphabet and a list of block definitions, loads a second TBox
 * from an OWL file, and parses a SPARQL query against that loaded TBox. The first conjunctive
 * query of the parsed union is reformulated with PrestoReformulator, and the first query of the
 * result is contracted against the blocks. The untouched original query is also contracted against
 * the same blocks, so the two printed contractions can be compared. The blocks are built on the
 * hand-made TBox, while parsing and reformulation use the TBox read from the file.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class ContractionTest2 
{
	static Logger logger = LoggerFactory.getLogger(ContractionTest2.class);


	/**
	 * Every checked exception from parsing, reformulation and contraction is declared rather than
	 * caught, so any failure ends the run with a stack trace.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, SparqlUCQLanguageException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QueryLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, QuontoPrestoException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException 
	{
		// Each body/head pair describes one block: the head lists the variables of the body, here
		// a0 to a4 for six atoms over amount, has_tranche and sold_at.
		String body = "amount(a0,a3), amount(a2,a3), has_tranche(a1,a0), has_tranche(a1,a2), sold_at(a0,a4), sold_at(a2,a4)";
		String head = "Block3_6(a0,a1,a2,a3,a4)";
		String body1 = "has_tranche(x1,x2), has_tranche(x1,x0)";
		String head1 = "Block3_4(x0,x1,x2)";
		String body2 = "amount(x2,x3), has_tranche(x1,x0), amount(x0,x3), has_tranche(x1,x2)";
		String head2 = "Block3_5(x0,x1,x2,x3)";
		// The atoms in body3 line up with sparql3 under the mapping x to x0, y to x1, z to x2, k
		// to x3, w to x4 and t to x5, so "$x :has_underlying $z" matches has_underlying(x0,x2).
		// The block has no counterpart for the rdf:type :SWAP atom, which sparql3b omits.
		String body3 = "has_tranche(x2,x5), issueDate(x0,x1), has_underlying(x0,x2), issueDate(x2,x3), expirationDate(x2,x4)";
		String head3 = "Block1_5(x0,x1,x2,x3,x4,x5)";
		// The alphabet registers every predicate used in the four block bodies, with a concept,
		// attribute or role kind for each.
		IDomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Tranche", OntologyAlphabet.CONCEPT);
		alphabet.add("SWAP", OntologyAlphabet.CONCEPT);
		alphabet.add("amount", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("issueDate", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("expirationDate", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("has_tranche", OntologyAlphabet.ROLE);
		alphabet.add("has_underlying", OntologyAlphabet.ROLE);
		alphabet.add("sold_at", OntologyAlphabet.ROLE);

		// The alphabet is attached before the BlockDefinition constructors below receive this
		// TBox.
		tbox.setAlphabet(alphabet);
		
	    	// The four null arguments are passed as they stand, and the path is resolved against
	    	// the working directory.
	    	ITBox tbox2 = DLLiteAOwlFunctionalStyleParser.getTBox(df,
			"./src/main/resources/onto-test.owl", null, null, null, null);
		
		// The list holds only block3, so both contractions below consider that block alone.
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		BlockDefinition block = new BlockDefinition(df, "id", head, body, tbox);
		BlockDefinition block1 = new BlockDefinition(df, "id", head1, body1, tbox);
		BlockDefinition block2 = new BlockDefinition(df, "id", head2, body2, tbox);
		BlockDefinition block3 = new BlockDefinition(df, "id", head3, body3, tbox);
		blocks.add(block3);
		
		// The query strings come in pairs that differ in their rdf:type atoms. Only sparql3 is
		// parsed below.
		String sparql = 	"SELECT $x1 $x2 $x3 $x4 $x5 " +
					"WHERE { $x2 :has_tranche $x1 . $x1 :amount $x4 . $x2 :has_tranche $x3 . $x3 :amount $x4. $x1 :sold_at $x5. $x3 :sold_at $x5}" ;
		
		String sparqlb = 	"SELECT $x $y $z $a $k " +
					"WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a. $x :sold_at $k. $z :sold_at $k}" ;
		
		String sparql1 =	"SELECT $x $y $z " +
					"WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $z rdf:type :Tranche. $y :has_tranche $z }" ;
		
		String sparql1b =	"SELECT $x $y $z " +
					"WHERE { $y :has_tranche $x. $y :has_tranche $z }" ;
		
		String sparql2 = 	"SELECT $x $y $z $a " +
					"WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a}" ;

		String sparql3 = "SELECT $x $y $z $k $w $t " +
							  "WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k. $z :expirationDate $w. $z :has_tranche $t }" ;
		String sparql3b = "SELECT $x $y $z $k $w $t " +
		  "WHERE { $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k. $z :expirationDate $w. $z :has_tranche $t }" ;

		
		SparqlUCQParser n = null;
		
		// The query is parsed against tbox2, the TBox loaded from the file, not against the
		// hand-built one.
		IUnionOfConjunctiveQueries ucq3 = SparqlUCQParser.parseSparqlUCQ(df, tbox2, sparql3);
		
		
		System.out.println(tbox2+"\n");
		System.out.println(block + "\n");
		
		// get(0) requires the parsed union to hold at least one conjunctive query; an empty list
		// would throw IndexOutOfBoundsException.
		System.out.println("Trying to contract: " + 
			ucq3.getConjunctiveQueries().get(0).toString());
		
		// The ontology wraps tbox2 with a null second argument, and the reformulator works over
		// that ontology.
		IOntology onto = df.getNewOntology(tbox2, null); 
		PrestoReformulator ref = new PrestoReformulator(df, onto, true);
		// Reformulation returns a new union, and only its first conjunctive query is printed and
		// contracted.
		IUnionOfConjunctiveQueries ucqRef = ref.reformulate(ucq3);
		System.out.println("PRESTO:     " + ucqRef.getConjunctiveQueries().get(0));
		
		System.out.println("Contracted: " + 
				Contraction.contract(df, ucqRef.getConjunctiveQueries().get(0), blocks).toString());

		
		// The original, unreformulated query is contracted against the same block list for
		// comparison with the line above.
		System.out.println("Contracted: " + 
				Contraction.contract(df, ucq3.getConjunctiveQueries().get(0), blocks).toString());
	}
}
