/*
 * Manual test of the query catalog: saves entries under two users, prints several users' catalogs,
 * then deletes one entry and one whole catalog, printing the affected catalog after each change.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAReasonerFactory;

/**
 * Test for query catalog API
 */
public class QueryCatalogTest {

	public static void main(String[] args) throws Exception{

		MastroAPI mastro = (MastroAPI)OBDAReasonerFactory.getReasoner(
          "C:/opt/mastro/istat/mastro.properties" );

		mastro.saveQueryInQueryCatalog("pippo", "ID3", "code 3", "descr 3");
		mastro.saveQueryInQueryCatalog("pluto", "ID2", "code 2", "descr 2");

		System.out.println(mastro.getQueryCatalogByUser("pluto"));
		System.out.println(mastro.getQueryCatalogByUser("testuser"));
		System.out.println(mastro.getQueryCatalogByUser("pippo"));

		mastro.deleteQueryInQueryCatalog("pippo", "ID1");

		System.out.println(mastro.getQueryCatalogByUser("pippo"));

		mastro.deleteQueryCatalog("pluto");

		System.out.println(mastro.getQueryCatalogByUser("pluto"));

        // System.exit ends the JVM even if non-daemon threads are still alive, which returning
        // from main would not.
        System.exit( 0 );
	}
}
