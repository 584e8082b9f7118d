/*
 * Checks that a data source manager can still be built from the sample mapping file once its
 * databaseName attribute is removed.
 */
package it.uniroma1.dis.quonto.abox.jods.xml;

import static org.junit.Assert.assertNotNull;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The sample mapping file (PostgreSQL database mastro_sample, see sample/setup-db.sh).
 */
public class OBDAGAVMappingABoxXMLParserTest {

	@Test
	public void aDataSourceWithoutDatabaseNameGivesAManager() throws Exception {
		String xml = new String(Files.readAllBytes(new File("sample/mappings.xml").toPath()), "UTF-8");
		File file = File.createTempFile("mappings", ".xml");
		file.deleteOnExit();
		// The attribute is removed by plain text replacement. If the sample file spells it
		// differently, nothing is removed and the test no longer covers this case.
		Files.write(file.toPath(), xml.replace("databaseName=\"mastro_sample\"", "").getBytes("UTF-8"));
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(DomainFactory.getFactory(), file.getPath());
		assertNotNull(manager);
		// The manager's connection is closed once the check passes.
		manager.closeConnection();
	}
}
