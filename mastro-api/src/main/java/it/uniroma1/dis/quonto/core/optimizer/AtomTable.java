package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.ISet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

//serve per rappresentare la relazione dell'atomo come una tabella
//e poterne istanziare un oggetto in memoria
//usato per l'ottimizzazione
class AtomTable{
	

	
	/**
	 * Concepts keep String values in a HashSet, which rejects duplicates. Roles keep String[] in a
	 * LinkedList, where add always succeeds, so duplicate role tuples are kept.
	 */
	Collection tuples=null; //per i concetti i valori sono all'interno di un insieme di elementi String, mentre per i ruoli di un insieme di array di String
	boolean isUnaryAtom;
	ISet atomSet;
	
	
	/**
	 * Holds the tuples in insertion order for reading by position. Only the insert methods add to
	 * it.
	 */
	ArrayList tuplesArray=null; //per usare li indice dei valori considerata le tuples e renderne lineare l'accesso
	/**
	 * Zero-based position of the next tuple to be returned.
	 */
	int currentIndex=0; //indica la prossima tupla da inviare
	
	
	
	public AtomTable(ISet atomSet,boolean isConcept){
		
		if (isConcept){
			
			this.isUnaryAtom=true;
			tuples=new HashSet();
			tuplesArray=new ArrayList();
			
		}
		
		else{
			this.isUnaryAtom=false;
			tuples=new LinkedList();
			tuplesArray=new ArrayList();
		}

		this.atomSet=atomSet;
	}
	
	
	//RITORNA L'ATOMO A CUI VIENE ASSOCIATA LA TABELLA
	public ISet getAtomSet(){
		return atomSet;
	}
	
	
	public boolean isUnaryAtom(){
		return isUnaryAtom;
	}
	
	//estrae il prossimo elemento contenuto nella tabella (solo se l'atomo è un ruolo)
	public String[] getNextTupleFromBinary(){
		
		String[] result=null;
	
		if (!isUnaryAtom){
			
			if (!this.hasNext())
				return result;
				
			result=(String[])tuplesArray.get(currentIndex);
			currentIndex++; //faccio spostare il puntatore all'elemento successivo
			return result;
		}
		
		else
			return null;
		
	}
	
	
	
	//verifico se esiste un prossimo valore
	public boolean hasNext(){
		
		// True while currentIndex < getSize(). With size 3, index 2 gives true and index 3 gives
		// false.
		if (currentIndex+1>this.getSize())
			return false;
		
		return true;
	}
	
	
	//porta l'indice oltre l'ultimo elemento della collezione
	public void goToLastTuple(){
		// hasNext stays false until resetIndex is called.
		currentIndex=this.getSize();
	}
	
	
	//estrae il prossimo elemento contenuto nella tabella (solo se l'atomo è un concetto)
	public String getNextTupleFromUnary(){
		
		String result=null;
			
		if (isUnaryAtom){
			
			if (!this.hasNext())
				return result;
			
			
			result=(String)tuplesArray.get(currentIndex);
			currentIndex++; //faccio spostare il puntatore all'elemento successivo
			return result;
		}
		
		else
			return null;
		
	}
	
	public void resetIndex(){
		currentIndex=0;
	}
	
	
	
	//serve per scrivere a video il contenuto della tabella
	public void printTable(){
		System.out.println("LISTA TUPLE OF:"+atomSet.getName());
		
		
		if (isUnaryAtom){
			String temp=null;
			Iterator<String> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				System.out.println(temp);
			}
			
		}
		
		else{
			String temp[]=null;
			Iterator<String[]> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				// Only 2- and 3-value tuples are printed, concatenated with no separator.
				if (temp.length==2)
					System.out.println(temp[0]+temp[1]);
				if (temp.length==3)
					System.out.println(temp[0]+temp[1]+temp[2]);
			}
		}
	}
	
	
	public int getSize(){
		return tuples.size();
	}
	
	
	//inserisce un valore all'interno della tabella
	public void insertTuple(String left,String right){
		
		if (!isUnaryAtom){
			
			String[] temp={left,right};
			
			if (tuples.add(temp)){
				tuplesArray.add(temp);
			}
			
				
		}
		
		
		
		
	}
	
	//inserisce un valore all'interno della tabella
	public void insertTuple(String left,String right,String attributeValueInRole){
		
		if (!isUnaryAtom){
			String[] temp={left,right,attributeValueInRole};
			
			if (tuples.add(temp)){
				tuplesArray.add(temp);
			}
			
			
				
		}

	}
	
	
	//verifica se una tupla è già contenuta nella relazione
	public boolean containsTuple(String left,String right){
			
		// Scans and compares the array contents, because String[] equality is identity.
		if (!isUnaryAtom){
			String temp[];
			Iterator<String[]> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				if (temp[0].equals(left) && temp[1].equals(right))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes only the first matching tuple.
	 */
	protected void deleteTuple(String left,String right){
			
		if (!isUnaryAtom){
			String temp[];
			Iterator<String[]> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				if (temp[0].equals(left) && temp[1].equals(right)){
					iTuples.remove();
					int i=tuplesArray.indexOf(temp);
					tuplesArray.remove(temp);
					if (i>=0 && i<currentIndex)
						currentIndex--;
					return;
				}
			}
		}
		
		return;
	}
	
	
	protected void deleteTuple(String left,String right,String valueAttributeOfRole){
		
		if (!isUnaryAtom){
			String temp[];
			Iterator<String[]> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				if (temp[0].equals(left) && temp[1].equals(right) && temp[2].equals(valueAttributeOfRole)){
					iTuples.remove();
					int i=tuplesArray.indexOf(temp);
					tuplesArray.remove(temp);
					if (i>=0 && i<currentIndex)
						currentIndex--;
					return;
				}
			}
		}
		
		return;
	}
	
	
	
	//verifica se una tupla è già contenuta nella relazione
	public boolean containsTuple(String left,String right,String valueAttributeOfRole){
			
		if (!isUnaryAtom){
			String temp[];
			Iterator<String[]> iTuples=tuples.iterator();
			
			while (iTuples.hasNext()){
				temp=iTuples.next();
				if (temp[0].equals(left) && temp[1].equals(right) && temp[2].equals(valueAttributeOfRole))
					return true;
			}
		}
		
		
		
		return false;
	}
	
	
	//verifica se un valore è già contenuto nella relazione
		public boolean containsTuple(String tuple){
				
			// Always false for role tables.
			if (this.isUnaryAtom && tuples.contains(tuple))
				return true;
			
			return false;
		}
		
	//inserisce un valore all'interno della tabella
	//garantisce che non vengano inseriti duplicati 
	public void insertTuple(String tuple){
		
		if (isUnaryAtom){
			if (tuples.add(tuple))
				tuplesArray.add(tuple);
		}
			
		
	}
		
		
	//rimuove una tupla dalla relazione (se è un atomo di tipo concept)
		//se non c'è la tupla non succede nulla
	public void removeTuple(String tuple){
			
			if (isUnaryAtom){
				// Prints whether the removal happened. If the removed item sat before the cursor,
				// the cursor steps back so the next tuple is not skipped: index 2 with position 0
				// removed becomes 1.
				System.out.println(tuples.remove(tuple));
				int i=tuplesArray.indexOf(tuple);
				tuplesArray.remove(tuple);
				
				if (i>=0 && i<currentIndex)
					currentIndex--;
			}
				
	}
		
	
		/**
		 * Equality and hash depend only on atomSet, so two tables for the same atom are equal
		 * whatever their tuples.
		 */
		public boolean equals(Object obj) {
		       
			if (!(obj instanceof AtomTable))
				return false;
			
			AtomTable other = (AtomTable)obj;

			return this.atomSet.equals(other.atomSet);
		}
		
		public int hashCode() {
			return atomSet.hashCode();
		}
		
		
		//crea una tabella di appoggio identica a quella corrente
		public AtomTable duplicate(){
			// The copy keeps the cursor, and its rows are re-inserted in positional order, so
			// positions match the original.
			AtomTable newAtomTable=new AtomTable(atomSet,isUnaryAtom);
			newAtomTable.currentIndex=this.currentIndex; //occhio che così copio anche l'indice corrente!!!
			
			
			if (isUnaryAtom){
				String temp;
				Iterator<String> it1=tuplesArray.iterator();
				
				while(it1.hasNext()){
					temp=it1.next();
					newAtomTable.insertTuple(temp);
				}
			}
			
			else{
				String[] temp;
				Iterator<String[]> it1=tuples.iterator();
				
				while(it1.hasNext()){
					temp=it1.next();
					if (temp.length==3)
						newAtomTable.insertTuple(temp[0], temp[1], temp[2]);
					else
						newAtomTable.insertTuple(temp[0], temp[1]);
				}
			}
			return newAtomTable;
		}
}
