/*
 * Turns a mapping string into an in-memory UTF-8 byte stream after trimming surrounding
 * whitespace; a null string yields a null stream rather than an exception.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TranslatorInputstreamString {
    
    public static InputStream fromStringToInputStream(String mapping) throws UnsupportedEncodingException{
      if(mapping==null) return null;
        // Remove leading and trailing whitespace
        mapping = mapping.trim();
        InputStream in = null;
        in = new ByteArrayInputStream(mapping.getBytes("UTF-8"));
        return in;
    }
}
