/*
 * Checks JsonUtils and JSONPrettyPrintWriter. Parsing builds JsonMap and JsonList trees of
 * primitives, and malformed text throws ParseException. toString escapes strings and lets a
 * JsonWritable write itself. Pretty printing indents by two spaces per level and parses back to an
 * equal map.
 */
package com.ixnotec.mmf_utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

   @Test
   void parseBuildsJsonMapsAndLists() throws Exception
   {
      JsonMap map = JsonUtils.parse( new StringReader( "{\"a\":{\"b\":[1,2.5,true,null,\"s\",[]]},\"c\":{}}" ) );
      // JSON 1 and 2.5 must come back as Integer and Double to equal these boxed literals, and the
      // empty array is a JsonList.
      assertEquals( Arrays.asList( 1, 2.5, true, null, "s", new JsonList() ), ( (Map<?,?>)map.get( "a" ) ).get( "b" ) );
      assertInstanceOf( JsonList.class, ( (List<?>)( (Map<?,?>)map.get( "a" ) ).get( "b" ) ).get( 5 ) );
      assertInstanceOf( JsonMap.class, map.get( "c" ) );

      // The root here is an array, so parse returns a list.
      List<?> array = JsonUtils.parse( new StringReader( "[[1],{\"k\":[2]}]" ) );
      assertEquals( "[[1], {k=[2]}]", array.toString() );
   }

   @Test
   void parseRejectsMalformedText()
   {
      assertThrows( ParseException.class, () -> JsonUtils.parse( new StringReader( "{bad" ) ) );
   }

   @Test
   void toStringEscapesAndPrettyPrintingIndents() throws Exception
   {
      Map<String,Object> map = new LinkedHashMap<String,Object>();
      map.put( "q", "a \"[x, y]\" \\ {z}" );
      map.put( "l", Arrays.asList( 1, null, false ) );
      // Quotes and backslashes in the value are escaped, while brackets, commas and braces inside
      // the string are written as they are.
      assertEquals( "{\"q\":\"a \\\"[x, y]\\\" \\\\ {z}\",\"l\":[1,null,false]}", JsonUtils.toString( map ) );
      String pretty = JsonUtils.toPrettyString( map );
      assertEquals( "{\n  \"q\":\"a \\\"[x, y]\\\" \\\\ {z}\",\n  \"l\":[\n    1,\n    null,\n    false\n  ]\n}", pretty );
      assertEquals( map, JsonUtils.parse( new StringReader( pretty ) ) );

      // The text of a JsonWritable is inserted without quoting.
      JsonWritable writable = out -> out.append( "[true]" );
      assertEquals( "{\"w\":[true]}", JsonUtils.toString( Map.of( "w", writable ) ) );
   }

   @Test
   void prettyPrintWriterKeepsItsStateAcrossWrites() throws Exception
   {
      StringWriter out = new StringWriter();
      Writer writer = new JSONPrettyPrintWriter( out );
      // ["a\\",",]"] written in pieces that split the escapes
      writer.write( "[\"a\\" );
      writer.write( "\\\"".toCharArray(), 0, 2 );
      writer.write( ",\",]\"]" );
      // The comma and bracket inside the second string start no new line, so the writer kept its
      // in-string and after-backslash state across the three calls.
      assertEquals( "[\n  \"a\\\\\",\n  \",]\"\n]", out.toString() );
   }

}
