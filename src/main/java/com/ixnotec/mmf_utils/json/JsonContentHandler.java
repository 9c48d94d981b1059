package com.ixnotec.mmf_utils.json;

import java.io.IOException;

/**
 * Receives the content of a JSON document as parser callbacks. The boolean methods return true to
 * go on.
 */
public interface JsonContentHandler {

   void startDocument() throws ParseException, IOException;

   void endDocument() throws ParseException, IOException;

   boolean startObject() throws ParseException, IOException;

   boolean endObject() throws ParseException, IOException;

   /**
    * Called with the key of an object entry, before its value. endObjectEntry follows the value.
    */
   boolean startObjectEntry( String key ) throws ParseException, IOException;

   boolean endObjectEntry() throws ParseException, IOException;

   boolean startArray() throws ParseException, IOException;

   boolean endArray() throws ParseException, IOException;

   /**
    * A String, Number, Boolean or null value.
    */
   boolean primitive( Object value ) throws ParseException, IOException;

}
