package com.ixnotec.mmf_utils.json;

import com.ixnotec.mmf_utils.Merger;
import com.ixnotec.mmf_utils.MergerFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that read and write values in nested maps by slash-separated paths such as
 * "a/b[2]/c".
 */
public final class JsonNavigator {

   private JsonNavigator()
   {
   }

   /**
    * Matches "name[index]" with an optionally signed index. For example, "items[-1]" gives key
    * "items" and index -1.
    */
   private static final Pattern INDEX_PATTERN = Pattern.compile( "([^]]+)(?:\\[([+-]?\\d+)\\]?)" );

   private static class Token {
      private final String key;
      private final Integer index;

      private Token( String key, Integer index )
      {
         this.key = key;
         this.index = index;
      }

      static Token parse( String token )
      {
         Matcher m = INDEX_PATTERN.matcher( token );
         // A token without a numeric index keeps its whole text as the key, brackets included.
         if ( !m.find() ) return new Token( token, null );
         return new Token( m.group( 1 ), Integer.parseInt( m.group( 2 ) ) );
      }

      @Override
      public String toString()
      {
         if ( index == null ) return key;
         return key + '[' + index + ']';
      }
   }

   private static Token[] parseKey( String path )
   {
      if ( path == null ) throw new IllegalArgumentException( "Invalid null path" );
      // Empty segments produce no tokens, so "/a//b/" reads as a/b. A path must hold at least one
      // segment, because callers read the last token.
      StringTokenizer tokenizer = new StringTokenizer( path, "/" );
      Token[] result = new Token[tokenizer.countTokens()];
      int n = result.length;
      for ( int i = 0; i < n; ++i )
      {
         String token = tokenizer.nextToken();
         if ( token.isEmpty() ) throw new IllegalArgumentException( "Invalid empty token in string:" + path );
         result[i] = Token.parse( token );
      }
      return result;
   }

   /**
    * Generic default API for setting variables based on a path destination.
    * 
    * @param root
    *           the root of a Map<String,Object> encoded context
    * @param path
    *           a URI like path string pointing to a key in the context.
    * @param value
    *           the value to insert in the path.
    * @param options
    *           optional options. If not provided or null, then the default
    *           option REPLACE is taken, sets the old value or create as a
    *           replacement.
    * @return true when successful, false when the insertion could not be
    *         performed.
    * @throws IllegalStateException
    *            when in strict mode and trying to replace.
    */
   @SuppressWarnings( "unchecked" )
   public static boolean put( Map<String,Object> root, String path, Object value, JsonOption... options )
   {
      Set<JsonOption> optionSet = JsonOption.validateOptions( options );
      Token[] nodes = parseKey( path );

      // root must be non-null. put uses only each token's key and ignores any index.
      Map<String,Object> currentContext = root;

      // to undo the create
      Map<String,Object> firstCreatedContext = null;
      Map<String,Object> parentContext = null;
      Token insertionNode = null;

      int i = 0, n = nodes.length - 1;
      for ( ; i < n; ++i )
      {
         Token node = nodes[i];
         Object v = currentContext.get( node.key );
         boolean create;

         if ( v == null )
            create = true;
         else
         if ( v instanceof Map<?,?> )
            create = false;
         else
         {
            // A non-map value blocks the path. NO_REPLACE gives up, STRICT throws, and REPLACE or
            // MERGE replace it with a new map.
            if ( optionSet.contains( JsonOption.NO_REPLACE ) ) return false; // the existing value may not be replaced
            if ( optionSet.contains( JsonOption.STRICT ) ) throw new IllegalStateException( "path: " + path + " contains a non Map<String,Object>" );
            // we are in REPLACE/MERGE situation
            create = true;
         }

         Map<String,Object> m;

         if ( create )
         {
            m = new LinkedHashMap<String,Object>();
            // Only the topmost new map stays detached, and deeper new maps hang off it. This way a
            // failed bind leaves root untouched.
            if ( firstCreatedContext == null )
            {
               firstCreatedContext = m;
               parentContext = currentContext;
               insertionNode = node;
            }
            else
            {
               currentContext.put( node.key, m );
            }
         }
         else
            m = (Map<String,Object>)v;
         // go
         currentContext = m;
      }

      // For example, put(root, "a/b/c", 1) on an empty root builds {a={b={c=1}}}.
      if ( bind( currentContext, nodes[i].key, value, optionSet ) )
      {
         // The new branch is attached only now. Under REPLACE or MERGE this overwrites the non-map
         // value found on the way.
         if ( firstCreatedContext != null ) parentContext.put( insertionNode.key, firstCreatedContext );
         return true;
      }
      else
         return false;
   }

   private static boolean bind( Map<String,Object> map, String key, Object value, Collection<JsonOption> optionSet )
   {
      // the null shortcut
      if ( value == null )
      {
         // With IGNORE_NULL, a null value is never stored.
         if ( optionSet.contains( JsonOption.IGNORE_NULL ) ) return false;

         if ( optionSet.contains( JsonOption.DELETE_NULL ) )
         {
            map.remove( key );
            return true;
         }
      }

      // The key is written when REPLACE is set or the key is absent. A key mapped to null counts
      // as present. Otherwise STRICT throws, MERGE merges and NO_REPLACE returns false.
      if ( optionSet.contains( JsonOption.REPLACE ) || !map.containsKey( key ) )
         ;// ok
      else
      {
         if ( optionSet.contains( JsonOption.STRICT ) ) throw new IllegalStateException( String.format( "Trying to replace a value in strict mode: key=%s, value=%s", key, value ) );
         if ( optionSet.contains( JsonOption.MERGE ) )
         {
            performMergeAtKey( map, key, value, optionSet );
            return true;
         }
         else
            return false;
      }

      map.put( key, value );
      return true;
   }

   /**
    * Picks the Merger strategy from the options and stores the merged result at key.
    */
   static void performMergeAtKey( Map<String,Object> map, String key, Object value, Collection<JsonOption> optionSet )
   {
      Merger.Strategy strategy;

      if ( optionSet.contains( JsonOption.REPLACE ) )
         strategy = Merger.Strategy.REPLACE_NULLS;
      else
      if ( optionSet.contains( JsonOption.DELETE_NULL ) )
         strategy = Merger.Strategy.DELETE_NULLS;
      else
         // default case (with option IGNORE_NULL,etc.)
         strategy = Merger.Strategy.IGNORE_NULLS;

      Object initialValue = map.get( key );
      Object mergedValue = MergerFactory.withStrategy( strategy ).merge( initialValue, value );
      // Identity comparison: the map is written only when merge returned a different object.
      if ( mergedValue != initialValue ) map.put( key, mergedValue );
      // otherwise nothing changed, no put required
   }

   private static String join( Token[] nodes, int upTo )
   {
      StringBuilder builder = new StringBuilder();
      for ( int i = 0; i < upTo; ++i )
      {
         builder.append( '/' ).append( nodes[i] );
      }
      return builder.toString();
   }

   public static Object getStrict( Map<String,?> map, String path )
   {
      return get( map, path, true );
   }

   public static Object getLenient( Map<String,?> map, String path )
   {
      return get( map, path, false );
   }

   /**
    * Sentinel for a lenient getIndex failure, distinct from a null element.
    */
   private static final Object NULL = new Object();

   private static Object getIndex( boolean strict, Token[] nodes, int i, int index, Object v )
   {
      if ( !( v instanceof Collection ) )
      {
         if ( strict ) throw new IllegalArgumentException( "Not a collection: " + join( nodes, i ) );
         return NULL;
      }

      // index positive, we pass trough the collection. index negative, first
      // convert to positive index and pass again trough the collection
      if ( index < 0 ) index = ( (Collection<?>)v ).size() + index;
      if ( v instanceof List<?> )
         // fast path!
         v = ( (List<?>)v ).get( index );
      else
      {
         // slow path
         Iterator<?> iterator = ( (Iterable<?>)v ).iterator();
         int k = 0;
         // index out of range will fail
         while ( k++ <= index )
            v = iterator.next();
      }
      return v;

   }

   /**
    * In strict mode, a missing or mistyped intermediate node throws. In lenient mode it returns
    * null.
    */
   private static Object get( Map<String,?> context, String path, boolean strict )
   {
      Token[] nodes = parseKey( path );
      Map<?,?> currentContext = context;

      int i = 0, n = nodes.length - 1;
      while ( i < n )
      {
         final Token node = nodes[i++];

         Object v = currentContext.get( node.key );
         if ( v == null )
         {
            // i is already incremented, so the message path ends with the missing node.
            if ( strict ) throw new NullPointerException( "No value for node: " + join( nodes, i ) );
            return null;
         }

         // is the node accessed like an array node ?
         Integer index = node.index;
         if ( index != null )
         {
            v = getIndex( strict, nodes, i, index, v );
            if ( v == NULL ) return null;
         }
         // we must always have a Map for the next node
         if ( !( v instanceof Map ) )
         {
            if ( strict ) throw new IllegalArgumentException( "Not a map: " + join( nodes, index == null ? i : i + 1 ) );
            return null;
         }
         currentContext = (Map<?,?>)v;
      }
      // last node
      Integer index = nodes[i].index;
      // Without an index, a missing last key returns null even in strict mode.
      Object v = currentContext.get( nodes[i].key );
      if ( index != null )
      {
         v = getIndex( strict, nodes, i + 1, index, v );
         if ( v == NULL ) v = null;
      }

      return v;
   }

}
