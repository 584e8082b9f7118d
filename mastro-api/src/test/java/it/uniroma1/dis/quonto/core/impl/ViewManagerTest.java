package it.uniroma1.dis.quonto.core.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.Test;

/**
 * The views that ViewManager names for the atoms of a query, on an in-memory H2 database.
 */
public class ViewManagerTest {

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
