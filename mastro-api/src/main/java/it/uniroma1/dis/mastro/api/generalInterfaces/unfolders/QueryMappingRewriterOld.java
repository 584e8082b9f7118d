/*
 * Turns unions of conjunctive queries into unfolder outputs through the mapping rewriter, using
 * mappings parsed from a single mapping file. configure reads the flags and the file path from
 * Properties, and the ontology and domain factory must be set before init runs. init parses the
 * file into a data source manager, predicate mappings, block definitions, primitive views and
 * their inclusion and disjointness assertions, then precomputes two lookup maps. unfold and the
 * size estimate run init lazily; unfold may contract each query against the blocks, translates
 * object constants and calls the rewriter. The inited flag is the shared state: after automatic
 * block creation rewrites the mapping file, unfold clears it so the next call parses the file
 * again.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.unfolders;

import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterOld;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

	public class QueryMappingRewriterOld implements IQueryUnfolder

	{
		private IOntology ontology;
		private IDomainFactory df; 
		private AbstractDataSourceManager adsm;
		/**
		 * Only read when automatic block creation is on; it must then be set and hold exactly one
		 * conjunctive query, whose block mapping is written back to the mapping file.
		 */
		private IUnionOfConjunctiveQueries ucqForAutomaticBlockCreation;
		/**
		 * These lists and both maps below belong to each instance, like the blocks and adsm
		 * fields; only this instance's init replaces them.
		 */
		private List<IOntologyPredicateMapping> opms;
		/**
		 * Blocked mappings are appended to opms in init, so they are also counted in mappingNumber
		 * and included in map3.
		 */
		private List<IOntologyPredicateMapping> blockeds;
		private List<PrimitiveView> pvs;
		private List<PrimitiveViewInclusionAssertion> incs;
		private List<PrimitiveViewDisjointnessAssertion> incsd;
		/**
		 * Used only by Contraction in unfold when the contraction flag is set.
		 */
		private List<BlockDefinition> blocks;
		/**
		 * Built from opms, blocked mappings included, and passed to the rewriter and to the
		 * cartesian product size estimate.
		 */
		private Map<String, List<IOntologyPredicateMapping>> map3;
		private Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia;
		/**
		 * Each flag comes from configure and is passed unchanged to the rewriter on every unfold.
		 */
		private boolean unfolderPolynomialCleaningFlag;
		private boolean unfolderDistinctFlag;
		private boolean unfolderSingleSQLStatementFlag;
		private boolean unfolderGenerateObjectIdentifierFlag;
		private boolean unfolderInclusionDisjointnessOptimizationFlag;
		private boolean contractionFlag;
		private String mappingFile;
		private boolean automaticBlockCreation;
		/**
		 * Lower bound on the single percentage the automatic branch of unfold must reach before a
		 * block mapping is serialized.
		 */
		private double min_percentage_to_serialize;

		private static final String unfolderPolynomialCleaningFlagOptionName = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
		private static final String unfolderDistinctFlagOptionName = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
		private static final String unfolderSingleSQLStatementFlagOptionName = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
		private static final String unfolderGenerateObjectIdentifierFlagOptionName = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
		private static final String mappingFileOptionName = "input.file.mappings";
		private static final String unfolderInclusionDisjointnessOptimizationFlagOptionName = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";
		private static final String contractionFlagOptionName = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
		private static final String automaticBlockCreationPropertyName = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
		private static final String min_percentage_to_serializePropertyName = "it.uniroma1.dis.mapping.tmc.creation.Threshold";

		/**
		 * Guards init so the mapping file is parsed at most once until unfold resets it after
		 * serializing.
		 */
		private boolean inited;
                 
                /**
                 * Stays 0 until init succeeds.
                 */
                private int mappingNumber;

		/**
		 * Leaves df null, so setDomainFactory must be called before init.
		 */
		public QueryMappingRewriterOld() {
				this.inited = false;
			}
			
		public QueryMappingRewriterOld(IDomainFactory dom) {
				this.df=dom;
			inited=false;
			}

			/**
			 * Missing boolean properties become false, because Boolean.valueOf(null) is false;
			 * mappingFile may be left null and is not checked here or in init.
			 */
			public void configure(Properties rops) throws QuOntoConfigurationException {
						unfolderPolynomialCleaningFlag = Boolean.valueOf(rops.getProperty(unfolderPolynomialCleaningFlagOptionName));
						unfolderDistinctFlag = Boolean.valueOf(rops.getProperty(unfolderDistinctFlagOptionName));
						unfolderSingleSQLStatementFlag = Boolean.valueOf(rops.getProperty(unfolderSingleSQLStatementFlagOptionName));
						unfolderGenerateObjectIdentifierFlag = Boolean.valueOf(rops.getProperty(unfolderGenerateObjectIdentifierFlagOptionName));
						unfolderInclusionDisjointnessOptimizationFlag = Boolean.valueOf(rops.getProperty(unfolderInclusionDisjointnessOptimizationFlagOptionName));
						contractionFlag = Boolean.valueOf(rops.getProperty(contractionFlagOptionName));
						mappingFile = rops.getProperty(mappingFileOptionName);
						automaticBlockCreation = Boolean.valueOf(rops.getProperty(automaticBlockCreationPropertyName));
						// The threshold property is required: Double.valueOf(null) throws
						// NullPointerException and a non-numeric value throws
						// NumberFormatException.
						min_percentage_to_serialize = Double.valueOf(rops.getProperty(min_percentage_to_serializePropertyName));
				}

			
				public void init() throws QuOntoUnfolderException{
				     // A second call does nothing, so a changed ontology or domain factory takes
				     // effect only after unfold has cleared inited.
				     if(this.inited)
				    	 return;
					// Both checks run before any parsing, so a missing dependency leaves every
					// parsed field as it was.
					if (ontology == null)
						throw new QuOntoUnfolderException("the ontology is null! call setOntology(..) method before!");
					if (df == null)
						throw new QuOntoUnfolderException(
								"the domain factory is null! call setDomainFactory(..) method before!");

					try {

						// The data source manager is parsed first because the predicate mapping
						// and primitive view parsers take it as an argument.
						adsm = MappingRewriterParser.getDataSourceManager(df, mappingFile);


						opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingFile, ontology.getTbox(), adsm);
						blockeds = MappingRewriterParser.getBlockedMappings(df, mappingFile);
						// The parser's own list is extended in place.
						for (IOntologyPredicateMapping m : blockeds)
							opms.add(m);

						blocks = MappingRewriterParser.getBlockDefinitions(df, mappingFile, ontology.getTbox());
					
						// Taken after the blocked mappings are appended, so it counts both kinds.
						mappingNumber=opms.size();
						pvs = MappingRewriterParser.getPrimitiveViews(df, mappingFile, ontology.getTbox(), adsm);
						// Inclusions and disjointness assertions refer to the primitive views, so
						// pvs must be parsed first.
						incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingFile);
						incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingFile);

					} catch (DOMException e) {
						// Every parser failure is wrapped the same way; inited stays false, so the
						// next call retries, though fields assigned before the failure keep their
						// new values.
						throw new QuOntoUnfolderException(e);
					} catch (ParserConfigurationException e) {
						throw new QuOntoUnfolderException(e);
					} catch (SAXException e) {
						throw new QuOntoUnfolderException(e);
					} catch (IOException e) {
						throw new QuOntoUnfolderException(e);
					} catch (OntologyPredicateMappingMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (MappingRewriterStructureException e) {
						throw new QuOntoUnfolderException(e);
					} catch (PrimitiveViewMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (MappingMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (TermMappingMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (UnrecognizedTypeException e) {
						throw new QuOntoUnfolderException(e);
					} catch (BlockedMappingMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (PrimitiveInclusionMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (SQLException e) {
						throw new QuOntoUnfolderException(e);
					} catch (ClassNotFoundException e) {
						throw new QuOntoUnfolderException(e);
					} catch (DataLevelConfigurationException e) {
						throw new QuOntoUnfolderException(e);
					} catch (OntologyAlphabetException e) {
						throw new QuOntoUnfolderException(e);
					} catch (UnsupportedLanguageException e) {
						throw new QuOntoUnfolderException(e);
					} catch (PrimitiveDisjointnessMalformedException e) {
						throw new QuOntoUnfolderException(e);
					} catch (ViewProjectionMalformedException e) {
						throw new QuOntoUnfolderException(e);
					}

					try {
						// Reads the combined opms, so it has to follow the parsing block.
						map3 = MappingRewriterOld.precomputeDividedOntologyPredicateMappingCollection(opms);
					} catch (MappingRewriterException e) {
						throw new QuOntoUnfolderException(e);
					}
					mapPvia = MappingRewriterOld.precomputePrimitiveViewInclusionAssertionMap(incs);
					
				// Set only after both maps are built, so a failure in either leaves init to be
				// retried.
				this.inited=true;
				
		}
			/**
			 * Both branches pass a fresh empty list of primitive views and the same precomputed
			 * state; an empty input union yields an empty contracted union.
			 */
			public List<? extends IUnfolderOutput> unfold(IUnionOfConjunctiveQueries ucq) throws QuOntoUnfolderException
						{ if(!inited)
						init();
						IUnionOfConjunctiveQueries contracted = ucq;
							// With contraction on, a new union is built from one contracted query
							// per input query, and the first ContractionException aborts the whole
							// call.
							if (contractionFlag) {
								contracted = df.getNewUnionOfConjunctiveQueries();
								for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()){
									IConjunctiveQuery newCq;
									try {
										newCq = Contraction.contract(df, cq, blocks);
										contracted.addQuery(newCq);
									} catch (ContractionException e) {
										throw new QuOntoUnfolderException(e);
									}
								}
							}

						List<OutputStructure> list;
						if (automaticBlockCreation) {
							// Filled by the rewriter call; serialization is considered only when
							// it ends up holding exactly one value.
							List<Double> percentages = new LinkedList<Double>();
							try {
								// Object constants are translated after contraction, on the union
								// that is about to be unfolded.
								contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
								list = MappingRewriterOld.unfoldForTMCMappingsSerialization(contracted, pvs, new LinkedList<PrimitiveView>(), incs, incsd, map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag,
										unfolderInclusionDisjointnessOptimizationFlag, percentages);
							} catch (MappingRewriterStructureException e) {
								throw new QuOntoUnfolderException(e);
							} catch (InterruptedException e) {
								throw new QuOntoUnfolderException(e);
							}
							// Example with a threshold of 0.5: [0.7] serializes, [0.3] does
							// nothing, and [0.7, 0.8] does nothing because the list has two
							// entries.
							if (percentages.size() == 1) {
								double perc = percentages.get(0);
								if (perc >= min_percentage_to_serialize) {
									// Compares against the stored union, not the query passed in;
									// with more than one query an UnsupportedOperationException is
									// thrown and the computed list is discarded.
									if (ucqForAutomaticBlockCreation.getConjunctiveQueries().size() == 1)
										try {
											// The mapping file is both input and output, so it is
											// rewritten in place with the new block mapping.
											BlockMappingSerializer.serialize(mappingFile, mappingFile, ucqForAutomaticBlockCreation.getConjunctiveQueries().get(0), list);
											// the mapping file has changed: reload it on the next call
											this.inited=false;
										} catch (SAXException e) {
											throw new QuOntoUnfolderException(e);
										} catch (IOException e) {
											throw new QuOntoUnfolderException(e);
										}
									else
										throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
								}
							}
						} 
						else {
							try {
								contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
								// Same translation and inputs as the automatic branch, but no
								// percentages are gathered and nothing is written.
								list = MappingRewriterOld.unfold(contracted, pvs, new LinkedList<PrimitiveView>(), incs, incsd, map3, mapPvia, adsm, unfolderDistinctFlag, unfolderSingleSQLStatementFlag, unfolderGenerateObjectIdentifierFlag, unfolderPolynomialCleaningFlag, unfolderInclusionDisjointnessOptimizationFlag);
							} catch (InterruptedException e) {
								throw new QuOntoUnfolderException(e);
							} catch (MappingRewriterStructureException e) {
								throw new QuOntoUnfolderException(e);
							}
						}
						return list;
					}

			/**
			 * Does not clear inited, so mappings already parsed keep the previous factory, while
			 * unfold uses the new one at once.
			 */
			public void setDomainFactory(IDomainFactory dom) {this.df=dom;}
			
			/**
			 * Does not clear inited, so mappings already parsed against the previous ontology's
			 * TBox stay until the file is parsed again.
			 */
			public void setOntology(IOntology onto) throws QuOntoUnfolderException{ this.ontology=onto;}
			
			public void setUCQForAutomaticBlockCreation(IUnionOfConjunctiveQueries q) {ucqForAutomaticBlockCreation=q;}
			
			/**
			 * Counts predicate mappings and blocked mappings together.
			 */
			public int getMappingNumber() {
				return mappingNumber;
			}
			
			/**
			 * Null before init or setDataSourceManager.
			 */
			public AbstractDataSourceManager getDataSourceManager() {
				
				return adsm;
			}
			/**
			 * Sums the per-query cartesian product sizes using map3, running init first if needed.
			 * For example, queries with sizes 3 and 4 give 7.
			 */
			public long getEstimatedUnfolderSize(IUnionOfConjunctiveQueries ucq){
				// The method declares no checked exception, so an init failure surfaces as an
				// IllegalStateException.
				if(!inited)
					try {
						init();
					} catch (QuOntoUnfolderException e) {
						throw new IllegalStateException(e);
					}
		
				// An empty union leaves the estimate at 0.
				long estimated=0;
				
				for(IConjunctiveQuery cq: ucq.getConjunctiveQueries())
		    	estimated += MappingRewriterOld.getMappingCartesianProductSize(map3, cq);
			return estimated;
			
		    }	
			
		
		public List<IOntologyPredicateMapping> getIOntologyPredicateMappings(){
				// Returns this instance's list itself, so changes made through it are visible to
				// this instance.
				return opms;
			}
		/**
		 * These getters return the fields themselves, null before init, and init replaces them
		 * after a reload.
		 */
		public List<PrimitiveView> getPrimitiveViews(){
			return pvs;
		}
		public List<PrimitiveViewInclusionAssertion> getPrimitiveViewInclusionAssertions(){
			return incs;
		} 
		public List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewDisjointnessAssertions(){
		return incsd;
		} 
		
		public List<BlockDefinition> getBlockDefinitions(){
			return blocks;
		}
		
		/**
		 * A manager set before init is overwritten by the one parsed from the mapping file; one
		 * set afterwards is used by unfold until the next reload, while primitive views and
		 * predicate mappings stay as parsed with the earlier manager.
		 */
		public void setDataSourceManager(AbstractDataSourceManager sm) {
			this.adsm=sm;
		}		
}
