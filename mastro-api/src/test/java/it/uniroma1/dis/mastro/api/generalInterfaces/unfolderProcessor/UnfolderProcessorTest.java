/*
 * Checks that an UnfolderProcessor configured with empty properties takes its data source from the
 * ontology's ABox. A MappingRewriterABox with empty mapping, view and inclusion lists is built
 * around a NoDatabaseDataSourceManager. After configure, setDomainFactory, setOntology and init,
 * the processor must return that same manager.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor;

import static org.junit.Assert.assertSame;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;

import java.util.LinkedList;
import java.util.Properties;

import org.junit.Test;

public class UnfolderProcessorTest {

	@Test
	public void withoutAMappingFileTheManagerComesFromTheABox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		AbstractDataSourceManager adsm = new NoDatabaseDataSourceManager(df);
		// All four lists are empty. Only the data source manager matters here.
		MappingRewriterABox abox = new MappingRewriterABox(df, new LinkedList<IOntologyPredicateMapping>(),
				new LinkedList<IOntologyPredicateMapping>(), new LinkedList<PrimitiveView>(),
				new LinkedList<PrimitiveViewInclusionAssertion>(), adsm, tbox);
		UnfolderProcessor processor = new UnfolderProcessor();
		// The properties are empty, so no mappings file is set.
		processor.configure(new Properties());
		processor.setDomainFactory(df);
		processor.setOntology(df.getNewOntology(tbox, abox));
		processor.init();
		// assertSame requires the very object passed to the ABox, not just an equal one.
		assertSame(adsm, processor.getDataSource());
	}
}
