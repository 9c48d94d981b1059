package com.ixnotec.mmf_utils.json;

import java.io.IOException;

/**
 * Classes implementing this interface can write themselves as a pure JSON
 * representation.
 *
 */
public interface JsonWritable {
   
   /**
    * Writes the instance to the provided output as a Json.
    * 
    * @param out
    * @throws IOException
    */
   public void writeJson(Appendable out) throws IOException;

}
