package com.ixnotec.mmf_utils.json;

/**
 * Thrown when a JSON text is malformed.
 */
public class ParseException extends Exception {

   public ParseException( String message, Throwable cause )
   {
      super( message, cause );
   }

}
