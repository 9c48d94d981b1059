package com.ixnotec.mmf_utils.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * Static helpers to read JSON text into trees of JsonMap, JsonList and primitives, and to write
 * such trees back as JSON text.
 */
public final class JsonUtils {

   /**
    * Jackson's streaming factory only supplies the tokens; the tree is built by
    * DefaultJsonContentHandler. It is thread-safe and shared.
    */
   private static final com.fasterxml.jackson.core.JsonFactory TOKENIZER = new com.fasterxml.jackson.core.JsonFactory();

   private JsonUtils()
   {
   }

   /**
    * Parses a JSON document. Objects come back as JsonMap and arrays as JsonList, numbers as
    * Number, true and false as Boolean. The result is a map, a list or a primitive, as the
    * document's root is.
    * 
    * @throws ParseException
    *            when the text is malformed
    */
   @SuppressWarnings( "unchecked" )
   public static <T> T parse( Reader reader ) throws IOException, ParseException
   {
      DefaultJsonContentHandler handler = new DefaultJsonContentHandler( DefaultJsonFactory.instance() );
      try ( JsonParser parser = TOKENIZER.createParser( reader ) )
      {
         handler.startDocument();
         JsonToken token;
         boolean goOn = true;
         while ( goOn && ( token = parser.nextToken() ) != null )
         {
            switch ( token )
            {
               case START_OBJECT:
                  goOn = handler.startObject();
                  continue;
               case START_ARRAY:
                  goOn = handler.startArray();
                  continue;
               case FIELD_NAME:
                  goOn = handler.startObjectEntry( parser.currentName() );
                  continue;
               case END_OBJECT:
                  goOn = handler.endObject();
                  break;
               case END_ARRAY:
                  goOn = handler.endArray();
                  break;
               case VALUE_STRING:
                  goOn = handler.primitive( parser.getText() );
                  break;
               case VALUE_NUMBER_INT:
               case VALUE_NUMBER_FLOAT:
                  goOn = handler.primitive( parser.getNumberValue() );
                  break;
               case VALUE_TRUE:
               case VALUE_FALSE:
                  goOn = handler.primitive( parser.getBooleanValue() );
                  break;
               default:
                  // VALUE_NULL
                  goOn = handler.primitive( null );
            }
            // A complete value inside an object ends its entry. After an END token the parser is
            // already back in the enclosing context.
            if ( goOn && parser.getParsingContext().inObject() ) goOn = handler.endObjectEntry();
         }
         handler.endDocument();
      }
      catch ( JsonProcessingException e )
      {
         throw new ParseException( e.getOriginalMessage(), e );
      }
      return (T)handler.getResults();
   }

   /**
    * Writes a value as JSON text. A JsonWritable writes itself, a Map is an object and an Iterable
    * an array. Numbers, booleans and null are written as is, anything else as a string of its
    * toString().
    */
   public static String toString( Object value )
   {
      StringBuilder out = new StringBuilder();
      try
      {
         write( value, out );
      }
      catch ( IOException e )
      {
         // only a JsonWritable can fail
         throw new UncheckedIOException( e );
      }
      return out.toString();
   }

   /**
    * The text of toString, indented by JSONPrettyPrintWriter.
    */
   public static String toPrettyString( Object value )
   {
      StringWriter out = new StringWriter();
      try ( Writer writer = new JSONPrettyPrintWriter( out ) )
      {
         writer.write( toString( value ) );
      }
      catch ( IOException e )
      {
         throw new UncheckedIOException( e );
      }
      return out.toString();
   }

   private static void write( Object value, StringBuilder out ) throws IOException
   {
      if ( value == null || value instanceof Number || value instanceof Boolean )
         out.append( value );
      else if ( value instanceof JsonWritable )
         ( (JsonWritable)value ).writeJson( out );
      else if ( value instanceof Map )
      {
         out.append( '{' );
         for ( Iterator<? extends Map.Entry<?,?>> it = ( (Map<?,?>)value ).entrySet().iterator(); it.hasNext(); )
         {
            Map.Entry<?,?> entry = it.next();
            writeString( String.valueOf( entry.getKey() ), out );
            out.append( ':' );
            write( entry.getValue(), out );
            if ( it.hasNext() ) out.append( ',' );
         }
         out.append( '}' );
      }
      else if ( value instanceof Iterable )
      {
         out.append( '[' );
         for ( Iterator<?> it = ( (Iterable<?>)value ).iterator(); it.hasNext(); )
         {
            write( it.next(), out );
            if ( it.hasNext() ) out.append( ',' );
         }
         out.append( ']' );
      }
      else
         writeString( value.toString(), out );
   }

   private static void writeString( String str, StringBuilder out )
   {
      // quotes, backslashes and control characters are escaped
      out.append( '"' );
      JsonStringEncoder.getInstance().quoteAsString( str, out );
      out.append( '"' );
   }

}
