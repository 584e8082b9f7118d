/*
 * Adds block definitions and blocked mappings for one conjunctive query to an existing mapping XML
 * file, then writes the result to a new file. serialize parses the input and builds one blocks
 * element from the query's name, body and head. It then calls createCorrectMappingSignature once
 * per OutputStructure, numbering them from 0, and turns each returned four-string list into a
 * mappings element. The helpers only create elements in the shared Document. serialize appends
 * them all to the root once they are built, so the original children stay ahead of the new ones.
 */
package it.uniroma1.dis.quonto.mapping.tool;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.SelVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BlockMappingSerializer {
	/**
	 * Element and attribute names used in the XML; every value is stored in a string attribute,
	 * not as element text.
	 */
	public static final  String MAPPINGS = "mappings"; 
	public static final  String BLOCKED_MAPPING = "blockedMapping"; 
	public static final  String BLOCKED = "blocked"; 
	public static final  String HEAD = "HEAD"; 
	public static final  String PV = "primitiveView"; 
	public static final  String BLOCKS = "blocks"; 
	public static final  String BLOCK = "block"; 
	public static final  String ID = "id"; 
	public static final  String CQ = "CQ"; 
	public static final  String SQL_Q = "SQLQuery"; 
	public static final  String STR = "string"; 
	/**
	 * BLOCK_NAME prefixes the query hash code to name the block; VARIABLE_NAME prefixes the
	 * numbered variables X0, X1 and so on.
	 */
	public static final String BLOCK_NAME  = "BLOCK";
	public static final String VARIABLE_NAME = "X"; 


	/**
	 * Builds one mappings element holding a blockedMapping (blocked term and block head) and a
	 * primitiveView (view head and SQL), taking the strings in the order
	 * createCorrectMappingSignature returns them.
	 */
	private static Element serializeBlockMappingsANDPrimitiveViews(Document document ,String blockedString , String head , String headString  , String SQLquery){

		Element mappingElement= document.createElement(MAPPINGS);
		Element blockedMappingElement= document.createElement(BLOCKED_MAPPING);
		Element blockedE= document.createElement(BLOCKED);
		blockedE.setAttribute(STR, blockedString);
		blockedMappingElement.appendChild(blockedE);
		Element headE= document.createElement(HEAD);
		headE.setAttribute(STR , head);
		blockedMappingElement.appendChild(headE);
		mappingElement.appendChild(blockedMappingElement);


		Element pvElement= document.createElement(PV);
		Element pvHead= document.createElement(HEAD);
		pvHead.setAttribute(STR , headString);
		pvElement.appendChild(pvHead);
		Element pvSQL= document.createElement(SQL_Q);
		pvSQL.setAttribute(STR , SQLquery);
		pvElement.appendChild(pvSQL);
		mappingElement.appendChild(pvElement);

		return mappingElement;
	}

	private static Element serializeBlockDefinition(Document document , String blockId , String cqString , String headString ){
		Element bksElement= document.createElement(BLOCKS);

		Element bkElement= document.createElement(BLOCK);
		bkElement.setAttribute(ID, blockId);
		bksElement.appendChild(bkElement);

		Element cqElement= document.createElement(CQ);
		cqElement.setAttribute(STR , cqString);
		bkElement.appendChild(cqElement);

		Element headElement= document.createElement(HEAD);
		headElement.setAttribute(STR , headString);
		bkElement.appendChild(headElement);


		return bksElement;
	}

	/**
	 * Returns four strings in fixed order: blocked term, block head, primitive-view head and
	 * rewritten SQL. Each builder walks the same identifiers with a counter reset to 0, so
	 * variable indexes line up across them. The view head also takes field names from the select
	 * list by that counter, so the total number of field positions must not exceed the number of
	 * SelVars.
	 */
	private static List<String> createCorrectMappingSignature(OutputStructure currento , String BlockName , int PVCount) {
		List<String> converted = new LinkedList<String>();

		int[] repetitionTimes = new int[currento.getSpjQuery().getSelVarList().size()];
		for(int l=0 ; l< repetitionTimes.length ; l++)
			repetitionTimes[l]=0;



		// COMPLETE BLOCKED STRING 
		StringBuilder blockedStrBuilder = new StringBuilder();
		blockedStrBuilder.append("(");

		Iterator<IdentifierStructure> functorIt = currento.getFunctor().iterator();
		int variablecount = 0; 
		// Example: an identifier with functor f and two positions, then one with an empty functor
		// and one position, gives (f($X0,$X1),$X2); an empty functor leaves its variables bare.
		while(functorIt.hasNext()){
			IdentifierStructure currentID = functorIt.next();
			String functor = currentID.getFunctor();
			if(!functor.equals(""))
			{
				blockedStrBuilder.append(currentID.getFunctor());
				blockedStrBuilder.append("(");
			}
			int[] index = currentID.getFieldPosition();
			int cont = 0 ; 
			while(cont < index.length ){
				blockedStrBuilder.append("$");
				blockedStrBuilder.append(VARIABLE_NAME+variablecount);
				cont ++;
				variablecount ++;
				if(cont < index.length)
					blockedStrBuilder.append(",");
				else
				{
					if(!functor.equals(""))
						blockedStrBuilder.append(")");
				}
			}
			if(functorIt.hasNext())
				blockedStrBuilder.append(",");
			else 
				blockedStrBuilder.append(")");
		}

		// COMPLETE HEAD STRING 
		StringBuilder headStringBuilder = new StringBuilder();
		headStringBuilder.append("(");

		functorIt = currento.getFunctor().iterator();
		variablecount = 0; 
		// Same walk without functors or dollar signs, so that example yields (X0,X1,X2); with
		// PVCount 0 the head becomes BlockName, then PV0, then this list.
		while(functorIt.hasNext()){
			IdentifierStructure currentID = functorIt.next();
			int[] index = currentID.getFieldPosition();
			int cont = 0 ; 
			while(cont < index.length ){
				headStringBuilder.append(VARIABLE_NAME+variablecount);
				cont ++;
				variablecount ++;
				if(cont < index.length)
					headStringBuilder.append(",");
			}
			if(functorIt.hasNext())
				headStringBuilder.append(",");
			else 
				headStringBuilder.append(")");
		}

		String blockedString = BlockName+blockedStrBuilder.toString();
		String headString =  BlockName+"PV"+PVCount+headStringBuilder.toString();



		// COMPLETE THE PV HEAD AND THE SQL QUERY 

		StringBuilder PvStrBuilder= new StringBuilder();

		List<String> repeted = new LinkedList<String>();
		List<String> inserted = new LinkedList<String>();
		List<String> newName = new LinkedList<String>();

		PvStrBuilder.append("(");

		functorIt = currento.getFunctor().iterator();
		variablecount = 0;

		// fields already used get a new unique name
		while(functorIt.hasNext())
		{
			IdentifierStructure currentIDs = functorIt.next();
			int[] indexs = currentIDs.getFieldPosition();
			int contA = 0 ;
			while(contA < indexs.length ){
				SelVar currentSelVar = currento.getSpjQuery().getSelVarList().get(variablecount);
				String fieldName = currentSelVar.getField();
				String completeName = fieldName;
				// The first use of a field keeps its name. Each later use gets the field name,
				// then the characters at positions 1 to 3 of the decimal product of the field and
				// block hash codes, then its repetition number starting at 1. A field used three
				// times thus appears as name, name+ddd+1 and name+ddd+2.
				if (inserted.contains(completeName)) {
					if (!repeted.contains(completeName))
						repeted.add(completeName);
					int currentindex = repeted.indexOf(completeName);
					repetitionTimes[currentindex] ++;
					fieldName = fieldName + (String.valueOf(fieldName.hashCode()*BlockName.hashCode()).substring(1, 4)) + repetitionTimes[currentindex];
					newName.add(fieldName);
				} else
					inserted.add(completeName);
				PvStrBuilder.append(fieldName);
				contA ++;
				variablecount++;
				if(contA < indexs.length)
					PvStrBuilder.append(",");
			}
			if(functorIt.hasNext())
				PvStrBuilder.append(",");
			else 
				PvStrBuilder.append(")");
		}

		String PvHeadString = BlockName+"PV"+PVCount+PvStrBuilder.toString();

		String SQLQuerySstring = currento.getSQLString();

		// HERE THE QUERY REPLACEMENT HAPPENS
				if (repeted.size() > 0) {

						for (int k = 0; k < repeted.size(); k++) {
							String toReplace = " ";
							int index = SQLQuerySstring.indexOf(repeted.get(k)+ ",", 1);
							for (int j = 0; j < repetitionTimes[k]; j++) {
								int oldIndex = index;
								index = SQLQuerySstring.indexOf(repeted.get(k)+ ",", index + toReplace.length());
								int indexN = SQLQuerySstring.indexOf(repeted.get(k)+ " FROM", oldIndex + toReplace.length());
								if (index == -1 || (indexN < index && indexN != -1))
									index = indexN;
								String before = SQLQuerySstring.substring(0,index);
								toReplace = repeted.get(k) + " AS " + repeted.get(k) + (String.valueOf(repeted.get(k).hashCode()*BlockName.hashCode()).substring(1, 4)) + (j + 1);
								String after = SQLQuerySstring.substring(index + repeted.get(k).length(), SQLQuerySstring.length());
								SQLQuerySstring = before + toReplace + after;
							}
						}
					}

		converted.add(blockedString);
		converted.add(headString);
		converted.add(PvHeadString);
		converted.add(SQLQuerySstring);
		return converted;
	}


	/**
	 * Reads mappingFile, adds one block for cq and one mappings element per entry of listOs, and
	 * writes the whole document to outFile. The block name is BLOCK plus cq's hash code, and the
	 * block definition and every blocked mapping built here share it.
	 */
	public static void serialize(String mappingFile ,String outFile ,IConjunctiveQuery cq  ,List<OutputStructure> listOs) throws SAXException, IOException{
		DOMParser parser = new DOMParser();
		// External general and parameter entities and external DTD loading are turned off before
		// parsing, so reading the file does not fetch outside resources.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(mappingFile);
		Document document = parser.getDocument();
		Element rootElement = document.getDocumentElement();
		List<Element> listE=new LinkedList<Element>();
		String blockCurrentName = BLOCK_NAME+cq.hashCode(); 
		String blockCQ = cq.getBody().toString();
		String blockHead = blockCurrentName +"("; 
		Iterator<ITerm> iterT = cq.getHead().iterator();
		while(iterT.hasNext()){
			blockHead = blockHead + iterT.next() ; 
			if(iterT.hasNext())
				blockHead = blockHead+ ",";
		}
		blockHead = blockHead+ ")"; 
		listE.add(serializeBlockDefinition(document ,blockCurrentName, blockCQ, blockHead ));

		Iterator<OutputStructure> iter = listOs.iterator();
		int PVCount = 0 ;
		while(iter.hasNext()){
			OutputStructure currento=iter.next();
			List<String> converted = createCorrectMappingSignature(currento,blockCurrentName,PVCount);
			listE.add(serializeBlockMappingsANDPrimitiveViews(document , converted.get(0),converted.get(1),converted.get(2),converted.get(3)));
			PVCount ++;
		}


		Iterator<Element> elementIt=listE.iterator();
		while(elementIt.hasNext()){
			rootElement.appendChild(elementIt.next());	
		}
		// Writes UTF-8 with indenting on; try-with-resources closes the stream even if
		// serialization throws.
		OutputFormat format = new OutputFormat(document, "UTF-8", true);
		XMLSerializer ser = new XMLSerializer(format);
		try (FileOutputStream out = new FileOutputStream(new File(outFile))) {
			ser.setOutputByteStream(out);
			ser.serialize(document);
		}
	}










}
