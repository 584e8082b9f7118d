/*
 * Computes the most specific concept of one individual on a worker thread and stores it in the
 * shared instance page. One constructor takes a starting concept; the other marks that there is
 * none.
 */
package com.quavidor.unfold.model.json.magister;

public class MostSpecificClassThread implements Runnable {

	private MagisterMMSMastroAPI mmsMastro;
	private String instanceIRI;
	private String leastSpecificIRI;
	private JSONGEOInstancePage result;
	
	// no concepts are set as starting point for the lookup
	private final String NO_CONCEPT = "NO_STARTING_POINT";
	
	public MostSpecificClassThread(MagisterMMSMastroAPI mmsMastro, String instanceIRI, String leastSpecificIRI, JSONGEOInstancePage result){
		this.mmsMastro = mmsMastro;
		this.instanceIRI = instanceIRI;
		this.leastSpecificIRI = leastSpecificIRI;
		this.result = result;
	}
	
	public MostSpecificClassThread(MagisterMMSMastroAPI mmsMastro, String instanceIRI, JSONGEOInstancePage result){
		this.mmsMastro = mmsMastro;
		this.instanceIRI = instanceIRI;
		this.leastSpecificIRI = NO_CONCEPT;
		this.result = result;
	}

	@Override
	public void run() {

		String mscIRI;
		if(this.leastSpecificIRI.equals(NO_CONCEPT)){
			mscIRI = mmsMastro.getMostSpecificConcept(instanceIRI);
		}else{
			mscIRI = mmsMastro.getMostSpecificConcept(instanceIRI, leastSpecificIRI);
		}
		
		this.result.setMostSpecificConcept(mscIRI);

	}

}
