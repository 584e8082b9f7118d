/*
 * Command-line entry point that approximates an OWL ontology file into a DL-Lite ontology with
 * mappings, writes the TBox as OWL and the mappings as XML into an output folder, and prints how
 * many axioms of each kind the approximation produced. A single Postgres data source manager is
 * passed to both the approximation and the mapping serializer.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.standaloneapplication;

import it.uniroma1.dis.mastro.api.owl2dllite.ApproximatedOntology;
import it.uniroma1.dis.mastro.api.owl2dllite.apxMethods;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.mastro.serializers.GAVMappingSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;

import java.io.File;
import java.util.HashSet;

import org.semanticweb.HermiT.Reasoner;

public class pathFromParameters {
	
	/**
	 * Approximates the OWL ontology given as first argument and writes the DL-Lite TBox and the mappings
	 * into the folder given as second argument (default "APX").
	 */
	public static void main(String[] args) throws Exception {
		new Reasoner.ReasonerFactory();
		// args[0] is required; running with no arguments throws ArrayIndexOutOfBoundsException
		// here before anything is written.
		File owlFile=new File(args[0]);
    	AbstractDataSourceManager ADSM=new PostgresDataSourceManager();
		ApproximatedOntology apx= apxMethods.approximateFromFile(owlFile, ADSM);
		String folder="APX";
		if(args.length>1){
			folder=args[1];
		}
		// Paths are joined with "/", so the default folder gives "APX/TBOX.owl" and
		// "APX/mappings.xml".
		String TBOXFile=folder+"/TBOX.owl";
		String MAPPINGSFile=folder+"/mappings.xml";

		DLLiteToOWLTranslator t=new DLLiteToOWLTranslator(apx.getTBox());
		File outOnto=new File(TBOXFile);
		// The approximated ontology must carry an IRI, because get() on the absent optional throws
		// before any output is written.
		t.translator(apx.getOntologyID().getOntologyIRI().get().toString(), outOnto);
		
		// Both extra collections are passed empty, so the serializer receives nothing beyond the
		// mappings and the data source manager.
		GAVMappingSerializer.serialize(apx.getMappings(), new HashSet<>(), new HashSet<>(), ADSM, MAPPINGSFile);
		
		System.out.println("-INC COUNT      : "+apx.getInclusionAssertions().size());
		System.out.println("-Ref COUNT      : "+apx.getReflexivityAxioms().size());
		System.out.println("-Funct COUNT    : "+apx.getFunctionalities().size());
		System.out.println("-ID COUNT       : "+apx.getIdConstraints().size());
		System.out.println("-DEN COUNT      : "+apx.getDenialConstraitns().size());
		System.out.println("-EQL COUNT      : "+apx.getEQLConstraitns().size());
		System.out.println("-MAPPING COUNT  : "+apx.getMappings().size());
	}
	

}
