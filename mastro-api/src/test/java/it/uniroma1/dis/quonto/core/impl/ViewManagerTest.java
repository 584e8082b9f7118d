package it.uniroma1.dis.quonto.core.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;

import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.Properties;

import org.junit.Test;

/**
 * The views that ViewManager names for the atoms of a query, on an in-memory H2 database, and
 * its connection to a mapping ABox's database (PostgreSQL mastro_sample, see sample/setup-db.sh).
 */
public class ViewManagerTest {

	@Test
	public void connectsToTheDatabaseOfAMappingABox() throws Exception {
		// the ABox splits the url at its last slash, or keeps one without a slash whole
		for (String url : new String[] {"jdbc:postgresql://127.0.0.1:5432/mastro_sample", "jdbc:postgresql:mastro_sample"}) {
			PostgresDataSourceManager manager = new PostgresDataSourceManager();
			manager.setJDBCDriver("org.postgresql.Driver");
			manager.setJDBCUrl(url);
			manager.setJDBCUsername("postgres");
			manager.setJDBCPassword("");

			new ViewManager(new MappingRewriterABox(DomainFactory.getFactory(), new LinkedList<IOntologyPredicateMapping>(),
					new LinkedList<IOntologyPredicateMapping>(), null, null, manager, null)).close();
		}
	}

	@Test
	public void aTernaryAtomWithAConstantGetsTheNextNumberedView() {
		Properties prop = new Properties();
		prop.setProperty("dbmsJdbcDriverClassName", "org.h2.Driver");
		prop.setProperty("dbJdbcUrl", "jdbc:h2:mem:viewManagerTest");
		prop.setProperty("dbmsUser", "sa");
		prop.setProperty("dbmsPassword", "");
		// only the ABox's connection settings are read
		IABox abox = (IABox) Proxy.newProxyInstance(IABox.class.getClassLoader(), new Class<?>[] {IABox.class},
				(proxy, method, args) -> prop);
		DomainFactory df = DomainFactory.getFactory();
		TernaryAtom atom = new TernaryAtom(df, df.getRoleAttribute("salary"), df.getObjectConstant("bob"), df.getVariable("x"), df.getVariable("y"));
		ViewManager vm = new ViewManager(abox);
		try {
			vm.buildViewAtom(atom, df);

			assertEquals("salary_VIEW2", vm.buildViewAtom(atom, df).getAtomicSet().getName());
		} finally {
			vm.close();
		}
	}
}
