/*
 * Writes one small OWL functional-syntax file per axiom string into the parser test resources
 * folder. Each file contains the prefix declarations, an ontology header numbered by a running
 * counter, the single axiom and a closing parenthesis. main walks the axiom groups in a fixed
 * order and never resets the counter, so file numbers run from 1 to 65 across all groups without
 * repeats. Each file name joins the zero-padded number with the group name, which keeps a
 * directory listing in generation order.
 */
package it.uniroma1.dis.mastro.api.test;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Questa classe permette di generare una serie di file owl per testare il parser di DLLiteA OWL Functional Style of QuOnto
 * .
 *
 */
public class GenerateTestOwlFile {

	/**
	 * The placeholder is replaced with the file counter, so file 7 gets an IRI ending in the
	 * digits shown followed by 7 and ".owl". The header opens "Ontology(" without closing it, and
	 * generateFile writes the closing parenthesis after the axiom.
	 */
	static String ontoNameSeed = "Ontology(<http://www.semanticweb.org/ontologies/2012/2/Ontology13316458521[[REPLACE]].owl>";
	/**
	 * The path is relative to the working directory, and the folder must already exist or
	 * FileWriter throws an IOException.
	 */
	static String path = "./src/test/resources/dllitea-owl-parser/";

	/**
	 * The empty prefix ":" is the namespace that the axioms' names such as :A and :P resolve
	 * against.
	 */
	static String[] prefixes = new String[]{
		"Prefix(xsd:=<http://www.w3.org/2001/XMLSchema#>)",
		"Prefix(owl:=<http://www.w3.org/2002/07/owl#>)",
		"Prefix(xml:=<http://www.w3.org/XML/1998/namespace>)",
		"Prefix(rdf:=<http://www.w3.org/1999/02/22-rdf-syntax-ns#>)",
		"Prefix(rdfs:=<http://www.w3.org/2000/01/rdf-schema#>)",
		"Prefix(:=<http://www.semanticweb.org/ontologies/2012/2/test.owl#>)"
	};

	/**
	 * The ObjectMinCardinality entries with cardinality 1 use the separate names AMIN, PMIN and
	 * BMIN, alongside the matching ObjectSomeValuesFrom forms.
	 */
	static String[] axiomsSubClassOf = new String[] {
		"SubClassOf(:A :B)",
		"SubClassOf(:A ObjectSomeValuesFrom(:P owl:Thing))",
		"SubClassOf(:AMIN ObjectMinCardinality(1 :PMIN))",
		"SubClassOf(:A ObjectSomeValuesFrom(ObjectInverseOf(:P) owl:Thing))",
		"SubClassOf(:AMIN ObjectMinCardinality(1 ObjectInverseOf(:PMIN)))",
		"SubClassOf(:A DataSomeValuesFrom(:Q rdfs:Literal))",
		"SubClassOf(:A ObjectSomeValuesFrom(:P :B))",
		"SubClassOf(:AMIN ObjectMinCardinality(1 :PMIN :BMIN))",
		"SubClassOf(:A ObjectSomeValuesFrom(ObjectInverseOf(:P) :B))",
		"SubClassOf(:AMIN ObjectMinCardinality(1 ObjectInverseOf(:PMIN) :BMIN))"
	};

	static String[] axiomsDisjointClasses = new String[] {
		"DisjointClasses(:A :B)",
		"DisjointClasses(:A ObjectSomeValuesFrom(:P owl:Thing))",
		"DisjointClasses(:A ObjectSomeValuesFrom(ObjectInverseOf(:P) owl:Thing))",
		"DisjointClasses(:A DataSomeValuesFrom(:Q rdfs:Literal))"
	};

	/**
	 * The domain entries repeat the SubClassOf shapes and add four ObjectComplementOf forms,
	 * giving 14 entries, numbered 15 to 28.
	 */
	static String[] axiomsObjectPropertyDomain = new String[] {
		"ObjectPropertyDomain(:P :A)",
		"ObjectPropertyDomain(:P ObjectSomeValuesFrom(:S owl:Thing))",
		"ObjectPropertyDomain(:PMIN ObjectMinCardinality(1 :SMIN))",
		"ObjectPropertyDomain(:P ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing))",
		"ObjectPropertyDomain(:PMIN ObjectMinCardinality(1 ObjectInverseOf(:SMIN)))",
		"ObjectPropertyDomain(:P DataSomeValuesFrom(:Q rdfs:Literal))",
		"ObjectPropertyDomain(:P ObjectSomeValuesFrom(:S :B))",
		"ObjectPropertyDomain(:PMIN ObjectMinCardinality(1 :SMIN :BMIN))",
		"ObjectPropertyDomain(:P ObjectSomeValuesFrom(ObjectInverseOf(:S) :B))",
		"ObjectPropertyDomain(:PMIN ObjectMinCardinality(1 ObjectInverseOf(:SMIN) :BMIN))",
		"ObjectPropertyDomain(:P ObjectComplementOf(:B))",
		"ObjectPropertyDomain(:P ObjectComplementOf(ObjectSomeValuesFrom(:S owl:Thing)))",
		"ObjectPropertyDomain(:P ObjectComplementOf(ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing)))",
		"ObjectPropertyDomain(:P ObjectComplementOf(DataSomeValuesFrom(:Q rdfs:Literal)))"
	};

	static String[] axiomsObjectPropertyRange = new String[] {
		"ObjectPropertyRange(:P :A)",
		"ObjectPropertyRange(:P ObjectSomeValuesFrom(:S owl:Thing))",
		"ObjectPropertyRange(:PMIN ObjectMinCardinality(1 :SMIN))",
		"ObjectPropertyRange(:P ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing))",
		"ObjectPropertyRange(:PMIN ObjectMinCardinality(1 ObjectInverseOf(:SMIN)))",		
		"ObjectPropertyRange(:P DataSomeValuesFrom(:Q rdfs:Literal))",
		"ObjectPropertyRange(:P ObjectSomeValuesFrom(:S :B))",
		"ObjectPropertyRange(:PMIN ObjectMinCardinality(1 :SMIN :BMIN))",
		"ObjectPropertyRange(:P ObjectSomeValuesFrom(ObjectInverseOf(:S) :B))",
		"ObjectPropertyRange(:PMIN ObjectMinCardinality(1 ObjectInverseOf(:SMIN) :BMIN))",		
		"ObjectPropertyRange(:P ObjectComplementOf(:B))",
		"ObjectPropertyRange(:P ObjectComplementOf(ObjectSomeValuesFrom(:S owl:Thing)))",
		"ObjectPropertyRange(:P ObjectComplementOf(ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing)))",
		"ObjectPropertyRange(:P ObjectComplementOf(DataSomeValuesFrom(:Q rdfs:Literal)))"		
	};
	
	static String[] axiomsDataPropertyDomain = new String[] {
		"DataPropertyDomain(:Q :A)",
		"DataPropertyDomain(:Q ObjectSomeValuesFrom(:S owl:Thing))",
		"DataPropertyDomain(:Q ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing))",
		"DataPropertyDomain(:Q DataSomeValuesFrom(:W rdfs:Literal))",
		"DataPropertyDomain(:Q ObjectSomeValuesFrom(:S :B))",
		"DataPropertyDomain(:Q ObjectSomeValuesFrom(ObjectInverseOf(:S) :B))",
		"DataPropertyDomain(:Q ObjectComplementOf(:B))",
		"DataPropertyDomain(:Q ObjectComplementOf(ObjectSomeValuesFrom(:S owl:Thing)))",
		"DataPropertyDomain(:Q ObjectComplementOf(ObjectSomeValuesFrom(ObjectInverseOf(:S) owl:Thing)))",
		"DataPropertyDomain(:Q ObjectComplementOf(DataSomeValuesFrom(:W rdfs:Literal)))"		
	};
	
	/**
	 * Each datatype gets its own property, Q1 to Q4, so the four range axioms never share a
	 * property name.
	 */
	static String[] axiomsDataPropertyRange = new String[] {
		"DataPropertyRange(:Q1 xsd:string)",
		"DataPropertyRange(:Q2 xsd:integer)",
		"DataPropertyRange(:Q3 xsd:float)",
		"DataPropertyRange(:Q4 xsd:dateTime)"
	};	
	
	static String[] axiomsSubObjectPropertyOf = new String[] {
		"SubObjectPropertyOf(:P :S)",
		"SubObjectPropertyOf(:P ObjectInverseOf(:S))"
	};
	
	static String[] axiomsDisjointObjectProperties = new String[] {
		"DisjointObjectProperties(:P :S)",
		"DisjointObjectProperties(:P ObjectInverseOf(:S))"
	};
	
	static String[] axiomsSubDataPropertyOf = new String[] {
		"SubDataPropertyOf(:Q :W)"
	};

	static String[] axiomsDisjointDataProperties = new String[] {
		"DisjointDataProperties(:Q :W)"
	};

	static String[] axiomsFunctionalities = new String[] {
		"FunctionalObjectProperty(:PFUNC)",
		"InverseFunctionalObjectProperty(:PFUNC)",
		"FunctionalDataProperty(:QFUNC)"
	};

	/**
	 * Pads only values below 10, so 9 becomes "09" and 10 stays "10". From 100 upward the result
	 * has three digits, but the 65 axioms stay within two.
	 */
	static String twoDigits(int i) {
		if(i < 10) return "0" + i;
		else return i + "";
	}	
	
	/**
	 * iterator numbers the ontology IRI, while fileNameIteration names the file. FileWriter opens
	 * without append, so running the generator again overwrites files that already exist.
	 */
	static void generateFile(int iterator, String fileNameIteration, String axiom) throws IOException {
		BufferedWriter b = new BufferedWriter(new FileWriter(new File( 
				path + fileNameIteration + ".owl")));
		// -- prefixes
		for(String p : prefixes) { b.write(p); b.newLine(); }
		
		// --- ontology name
		b.write(ontoNameSeed.replace("[[REPLACE]]", iterator+""));
		b.newLine();
		
		// --- axiom
		b.write(axiom);
		b.newLine();
		
		// --- close onto parenthesis
		b.write(")");
		b.newLine();
		
		b.flush();
		b.close();
	}
	
	
	
	/**
	 * Group sizes fix the numbering: SubClassOf 1 to 10, DisjointClasses 11 to 14,
	 * ObjectPropertyDomain 15 to 28, ObjectPropertyRange 29 to 42, DataPropertyDomain 43 to 52,
	 * DataPropertyRange 53 to 56, then the small groups 57 to 65.
	 */
	public static void main(String[] args) throws IOException {

		int iterator = 0;
		
		for(String axiom : axiomsSubClassOf) {
			// The counter is incremented before use, so the first file is TEST_01 and no file gets
			// number 0.
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsSubClassOf", axiom);
		}
		
		for(String axiom : axiomsDisjointClasses) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsDisjointClasses", axiom);
		}
		
		for(String axiom : axiomsObjectPropertyDomain) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsObjectPropertyDomain", axiom);
		}
		
		for(String axiom : axiomsObjectPropertyRange) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsObjectPropertyRange", axiom);
		}

		for(String axiom : axiomsDataPropertyDomain) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsDataPropertyDomain", axiom);
		}
		
		for(String axiom : axiomsDataPropertyRange) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsDataPropertyRange", axiom);
		}
		
		for(String axiom : axiomsSubObjectPropertyOf) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsSubObjectPropertyOf", axiom);
		}
		
		for(String axiom : axiomsDisjointObjectProperties) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsDisjointObjectProperties", axiom);
		}
		
		for(String axiom : axiomsSubDataPropertyOf) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsSubDataPropertyOf", axiom);
		}

		for(String axiom : axiomsDisjointDataProperties) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsDisjointDataProperties", axiom);
		}
		
		// The three functionality axioms end the run as files 63, 64 and 65, and an IOException
		// from any write stops the remaining files.
		for(String axiom : axiomsFunctionalities) {
			iterator++;
			generateFile(iterator, "TEST_" + twoDigits(iterator) + "_axiomsFunctionalities", axiom);
		}
		
	}
	
}
