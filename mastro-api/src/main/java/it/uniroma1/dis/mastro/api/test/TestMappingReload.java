/*
 * Passes a fixed byte array, Base64-encoded with Apache Commons Codec, to loadFile under the name
 * map.xml, which reloads a file through the reasoner from encoded content.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasoner;

import java.sql.SQLException;

import org.apache.commons.codec.binary.Base64;

public class TestMappingReload {

	public static void main(String[] args) throws SQLException {
		
		byte[] binaryData = {101,102,101,101,102,101,101,101,101,101,112,112,112,112,113,113,113};
		OBDAReasoner reasoner = new MastroAPI();
		// the file content is passed Base64-encoded
		reasoner.loadFile("map.xml", Base64.encodeBase64String(binaryData));
	
	}

}
