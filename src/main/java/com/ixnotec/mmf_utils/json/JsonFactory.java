package com.ixnotec.mmf_utils.json;

import java.util.Collection;
import java.util.Map;

/**
 * Supplies the empty containers for JSON trees. DefaultJsonContentHandler substitutes JsonMap or
 * JsonList when a method returns null.
 */
public interface JsonFactory {

   /**
    * used for JSON dictionaries
    * 
    * @return an empty Map container, or null when factory does not produce Map
    *         containers
    */
   Map<String,Object> createMapContainer();

   /**
    * used for JSON arrays
    * 
    * @return an empty Collection<Object> container, or null when factory does
    *         not produce Collection containers
    */
   Collection<Object> createArrayContainer();

}
