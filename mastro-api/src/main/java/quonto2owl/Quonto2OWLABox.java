/*
 * Converts a QuOnto ABox into a functional-syntax ABox of individual assertions, one output
 * assertion per stored tuple. Membership assertions are read as a map from each atomic set to its
 * tuples of string fields. The type of the atomic set decides how many fields are read and which
 * assertion is built. Concepts use one field, roles and concept attributes use two, and role
 * attributes use three. Every assertion is appended to a single FunctionalSyntaxDirectMappedABox,
 * which is returned.
 */
package quonto2owl;

import functionalsyntax.impl.ClassAssertion;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataPropertyAssertion;
import functionalsyntax.impl.DataPropertyURI;
import functionalsyntax.impl.FunctionalSyntaxDirectMappedABox;
import functionalsyntax.impl.IndividualURI;
import functionalsyntax.impl.ObjectConstant;
import functionalsyntax.impl.ObjectPropertyAssertion;
import functionalsyntax.impl.ObjectPropertyDataAssertion;
import functionalsyntax.impl.ObjectPropertyDataURI;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.SourceIndividual;
import functionalsyntax.impl.TargetIndividual;
import functionalsyntax.impl.TargetValue;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Quonto2OWLABox {
	
	public Quonto2OWLABox()
	{
		
	}
	/**
	 * Builds a new ABox on every call and keeps no state between calls, so one translator instance
	 * can be reused.
	 */
	public FunctionalSyntaxDirectMappedABox translateABox(IOntology ontology) throws Exception 
	{
		functionalsyntax.impl.FunctionalSyntaxDirectMappedABox sfabox=new functionalsyntax.impl.FunctionalSyntaxDirectMappedABox();
		IABox abox=ontology.getAbox();
		
		
		
		ontology.getTbox();
		
		
		
		// Each key's value set holds the tuples asserted for that atomic set, and each tuple's
		// length must match the arity its branch below reads.
		Map<IAtomicSet,Set<String[]>> temp=abox.getAllMembershipAssertions();
		
		Set<IAtomicSet> setatomicset=temp.keySet();
		
		Iterator atomicSetIterator=setatomicset.iterator();
		
		
		// A key whose type matches none of the four branches adds nothing and is skipped without
		// error.
		while(atomicSetIterator.hasNext()){
			
			
			IAtomicSet atomicset=(IAtomicSet)atomicSetIterator.next();
			
			
			if(atomicset instanceof AtomicConcept){
				
				AtomicConcept ac=(AtomicConcept)atomicset;
				
				// The class URI is built once per concept and shared by all of that concept's
				// class assertions.
				functionalsyntax.impl.ClassURI uri=new functionalsyntax.impl.ClassURI(ac.getName());
				
				Set<String[]> oc=temp.get(atomicset);
				
				
				Iterator conceptIterator=oc.iterator();
				
				while(conceptIterator.hasNext()){
					
					String[] fields=(String[])conceptIterator.next();
					
					// A concept tuple is unary, so only the first field, the individual's name, is
					// used.
					String value=fields[0];
					
					
					IndividualURI individualuri=new IndividualURI(value);
					
					ObjectConstant objectconstant=new ObjectConstant(individualuri);
					
					ClassAssertion classassertion=new ClassAssertion(objectconstant, uri);
				    
					sfabox.addAssertion(classassertion);
				}
			}
			else if(atomicset instanceof AtomicRole){
				
				
				AtomicRole ar=(AtomicRole)atomicset;
				
				ObjectPropertyURI uri=new ObjectPropertyURI(ar.getName());
				
				Set<String[]> oc=temp.get(atomicset);
				
				
				Iterator roleIterator=oc.iterator();
				
				
				while(roleIterator.hasNext()){
					
					String[] fields=(String[])roleIterator.next();
					
					// For a role, field 0 is the subject individual and field 1 is the object
					// individual, so both become individual URIs.
					String value1=fields[0];
					
					String value2=fields[1];
					
					
					IndividualURI individualuri1=new IndividualURI(value1);
					
			
					SourceIndividual si=new SourceIndividual(individualuri1);
					
					
					IndividualURI individualuri2=new IndividualURI(value2);
					
					
					TargetIndividual ti=new TargetIndividual(individualuri2);
					
					
					ObjectPropertyAssertion opa=new ObjectPropertyAssertion(uri,si,ti);
					
					sfabox.addAssertion(opa);
				}
				
			}
            else if(atomicset instanceof ConceptAttribute){
				
            	ConceptAttribute ca=(ConceptAttribute)atomicset;
				
				DataPropertyURI uri=new DataPropertyURI(ca.getName());
				
				
				Set<String[]> oc=temp.get(atomicset);
				
				
				Iterator attributeIterator=oc.iterator();
				
				
				while(attributeIterator.hasNext()){
					
					String[] fields=(String[])attributeIterator.next();
					
					// Unlike a role, the second field here is a literal, so it is wrapped as a
					// TargetValue instead of an individual URI.
					String value1=fields[0];
					
					String value2=fields[1];
					
					
					IndividualURI individualuri1=new IndividualURI(value1);
					
		
					SourceIndividual si=new SourceIndividual(individualuri1);
					
					
					TargetValue tv=new TargetValue(value2);
					
					
					DataPropertyAssertion dpa=new DataPropertyAssertion(uri,si,tv);
					
					sfabox.addAssertion(dpa);
				}
				
			
			}
	        else if(atomicset instanceof RoleAttribute){
            	
            	
					RoleAttribute ra=(RoleAttribute)atomicset;
					
					ObjectPropertyDataURI uri=new ObjectPropertyDataURI(ra.getName());
					
					
					Set<String[]> oc=temp.get(atomicset);
					
					
					Iterator roleAttributeIterator=oc.iterator();
					
					
					while(roleAttributeIterator.hasNext()){
						
						String[] fields=(String[])roleAttributeIterator.next();
						
						// A role-attribute tuple links two individuals and carries a value, e.g.
						// {"a","b","5"} becomes an assertion from a to b with value 5.
						String value1=fields[0];
						
						String value2=fields[1];
						
						String value3=fields[2];
						
						
						IndividualURI individualuri1=new IndividualURI(value1);
						
			
						SourceIndividual si=new SourceIndividual(individualuri1);
						
						
						IndividualURI individualuri2=new IndividualURI(value2);
						
						
						TargetIndividual ti=new TargetIndividual(individualuri2);
						
						
						TargetValue tv=new TargetValue(value3);	
						
						
						ObjectPropertyDataAssertion dpa=new ObjectPropertyDataAssertion(uri,si,ti,tv);
						
						sfabox.addAssertion(dpa);
					}
					
				
				}
			
			} //Fine del while
		    
			
		    
	
		// The order of assertions follows the iteration order of the map's keys and of each value
		// set.
		return sfabox;
		
	}

}
