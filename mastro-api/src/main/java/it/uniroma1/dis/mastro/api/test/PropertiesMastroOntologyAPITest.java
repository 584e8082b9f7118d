/*
 * Runs a SPARQL-style query through a new MastroAPI without any ontology setup call, prints its
 * unfolded form, then prints the first column of every result row.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.sql.SQLException;

public class PropertiesMastroOntologyAPITest {

  public static void main(String[] args) throws QueryReformulatorException, OBDAReasonerException, SQLException {
    IMastroOntologyAPI mastro = new MastroAPI();
    String query = "SELECT $x $z $t WHERE { $x rdf:type :Bond. $x :expirationDate $z. $x :has_tranche $t}";
    OBDAQueryResult s = mastro.executeUCQQuery(query);
    System.out.println("--"+mastro.getUnfoldedUCQQuery(query));
    // next advances the cursor, so the loop runs once for each row returned.
    while (s.next()) {
      System.out.println(s.getString(1));
      
    }
  }
}
