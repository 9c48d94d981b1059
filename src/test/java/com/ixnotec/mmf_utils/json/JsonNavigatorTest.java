/*
 * Checks path access into trees of maps and lists through JsonNavigator. getStrict and getLenient
 * follow slash-separated keys with bracketed indexes, and they differ only where a step can't
 * apply. put builds missing maps along the path and follows its JsonOption flags for replacing,
 * merging and nulls.
 */
package com.ixnotec.mmf_utils.json;

import static com.ixnotec.mmf_utils.json.JsonOption.DELETE_NULL;
import static com.ixnotec.mmf_utils.json.JsonOption.IGNORE_NULL;
import static com.ixnotec.mmf_utils.json.JsonOption.MERGE;
import static com.ixnotec.mmf_utils.json.JsonOption.NO_REPLACE;
import static com.ixnotec.mmf_utils.json.JsonOption.STRICT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonNavigatorTest {

   private static Map<String,Object> json( String text ) throws Exception
   {
      return JsonUtils.parse( new StringReader( text ) );
   }

   @Test
   void getFollowsPathsAndIndexes() throws Exception
   {
      Map<String,Object> root = json( "{\"a\":{\"b\":[{\"c\":1},{\"c\":2}]},\"s\":[5,6,7]}" );
      // A set is indexed like a list, in its iteration order, which LinkedHashSet keeps.
      root.put( "set", new LinkedHashSet<Object>( List.of( 8, 9 ) ) );
      // Negative indexes count from the end, so -1 on the two-item list is the second item,
      // {"c":2}.
      assertEquals( 2, JsonNavigator.getStrict( root, "a/b[-1]/c" ) );
      // A leading slash is accepted and changes nothing.
      assertEquals( 1, JsonNavigator.getLenient( root, "/a/b[0]/c" ) );
      assertEquals( 5, JsonNavigator.getStrict( root, "s[-3]" ) );
      assertEquals( 9, JsonNavigator.getStrict( root, "set[-1]" ) );
   }

   @Test
   void strictGetThrowsWhereLenientGivesNull() throws Exception
   {
      Map<String,Object> root = json( "{\"a\":{\"b\":1},\"s\":[5]}" );
      // In strict mode a missing key partway down throws NullPointerException, and a key on a list
      // or an index on a map throws IllegalArgumentException. getLenient gives null for all three.
      assertThrows( NullPointerException.class, () -> JsonNavigator.getStrict( root, "x/y" ) );
      assertThrows( IllegalArgumentException.class, () -> JsonNavigator.getStrict( root, "s/y" ) );
      assertThrows( IllegalArgumentException.class, () -> JsonNavigator.getStrict( root, "a[0]/b" ) );
      assertNull( JsonNavigator.getLenient( root, "x/y" ) );
      assertNull( JsonNavigator.getLenient( root, "s/y" ) );
      assertNull( JsonNavigator.getLenient( root, "a[0]/b" ) );
      // A missing last key gives null even in strict mode.
      assertNull( JsonNavigator.getStrict( root, "a/x" ) );
   }

   @Test
   void putBuildsPathsAndReplacesByDefault()
   {
      Map<String,Object> root = new LinkedHashMap<String,Object>();
      assertTrue( JsonNavigator.put( root, "a/b/c", 1 ) );
      // Putting below the leaf 1 replaces it with a new map, so c ends up as {d=2}.
      assertTrue( JsonNavigator.put( root, "a/b/c/d", 2 ) );
      assertEquals( "{a={b={c={d=2}}}}", root.toString() );
      // null-handling options alone still replace
      assertTrue( JsonNavigator.put( root, "a/b/c", 3, IGNORE_NULL ) );
      assertEquals( "{a={b={c=3}}}", root.toString() );
   }

   @Test
   void putFollowsItsOptions() throws Exception
   {
      Map<String,Object> root = json( "{\"a\":1,\"m\":{\"x\":1,\"y\":2}}" );
      // With STRICT and MERGE, a put at the absent key z throws IllegalArgumentException.
      assertThrows( IllegalArgumentException.class, () -> JsonNavigator.put( root, "z", 1, STRICT, MERGE ) );

      // NO_REPLACE refuses a present key and a path through the non-map value 1, but still adds
      // the new key b.
      assertFalse( JsonNavigator.put( root, "a", 2, NO_REPLACE ) );
      assertFalse( JsonNavigator.put( root, "a/x", 2, NO_REPLACE ) );
      assertTrue( JsonNavigator.put( root, "b", 3, NO_REPLACE ) );
      // a failed bind leaves no half-built branch
      assertFalse( JsonNavigator.put( root, "n/o/p", null, IGNORE_NULL ) );
      assertEquals( "{a=1, m={x=1, y=2}, b=3}", root.toString() );

      // STRICT throws where NO_REPLACE returned false.
      assertThrows( IllegalStateException.class, () -> JsonNavigator.put( root, "a", 2, STRICT ) );
      assertThrows( IllegalStateException.class, () -> JsonNavigator.put( root, "a/x", 2, STRICT ) );

      // MERGE combines the maps key by key and by default ignores the null for y, which keeps 2.
      // With DELETE_NULL, the null removes x.
      assertTrue( JsonNavigator.put( root, "m", json( "{\"y\":null,\"z\":3}" ), MERGE ) );
      assertEquals( "{x=1, y=2, z=3}", root.get( "m" ).toString() );
      assertTrue( JsonNavigator.put( root, "m", json( "{\"x\":null}" ), MERGE, DELETE_NULL ) );
      assertEquals( "{y=2, z=3}", root.get( "m" ).toString() );

      // DELETE_NULL with a null value removes the key itself and still returns true.
      assertTrue( JsonNavigator.put( root, "b", null, DELETE_NULL ) );
      assertFalse( root.containsKey( "b" ) );
   }

}
