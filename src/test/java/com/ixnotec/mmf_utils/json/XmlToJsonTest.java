/*
 * Checks XmlToJson. main prints the XML of a file as indented JSON on standard out. The parser
 * turns elements and attributes into map entries, repeated children into arrays, and an element's
 * text beside its attributes into a content entry. Its containers can be built by a chosen
 * JsonFactory.
 */
package com.ixnotec.mmf_utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlToJsonTest {

   /**
    * A named map type lets parser(SortedMap.class) declare the result type, and its TreeMap sorts
    * the keys.
    */
   @SuppressWarnings( "serial" )
   static class SortedMap extends TreeMap<String,Object>
   {
   }

   @Test
   void mainPrintsTheFileAsIndentedJson( @TempDir Path dir ) throws Exception
   {
      Path file = dir.resolve( "in.xml" );
      Files.writeString( file, "<r a=\"1\"><i>x</i><i>y</i></r>" );
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream stdout = System.out;
      // main writes to System.out, so System.out is swapped for a buffer and restored in finally
      // even when main throws.
      System.setOut( new PrintStream( out, true, StandardCharsets.UTF_8 ) );
      try
      {
         XmlToJson.main( file.toString() );
      }
      finally
      {
         System.setOut( stdout );
      }
      assertEquals( "{\n  \"r\":{\n    \"a\":\"1\",\n    \"i\":[\n      \"x\",\n      \"y\"\n    ]\n  }\n}" + System.lineSeparator(),
            out.toString( StandardCharsets.UTF_8 ) );
   }

   @Test
   void parserBuildsTheTreeWithTheGivenFactory() throws Exception
   {
      JsonMap map = XmlToJson.parser().parse( "<r id=\"7\"><i>1</i><i>2</i><i>3</i><t k=\"v\"> text </t><e/></r>" );
      // The empty element <e/> gives no entry, and the text of t is trimmed and stored under
      // content beside its attribute k.
      assertEquals( "{r={id=7, i=[1, 2, 3], t={k=v, content=text}}}", map.toString() );

      JsonFactory factory = new JsonFactory()
      {
         @Override
         public Map<String,Object> createMapContainer()
         {
            return new SortedMap();
         }

         @Override
         public Collection<Object> createArrayContainer()
         {
            return new LinkedList<Object>();
         }
      };
      SortedMap sorted = XmlToJson.parser( SortedMap.class ).withJsonFactory( factory ).parse( new StringReader( "<r><b>1</b><a>2</a><a>3</a></r>" ) );
      // The factory's TreeMap puts a before b, and the repeated a elements are collected in its
      // LinkedList.
      assertEquals( "{r={a=[2, 3], b=1}}", sorted.toString() );
      assertInstanceOf( LinkedList.class, ( (Map<?,?>)sorted.get( "r" ) ).get( "a" ) );
   }

}
