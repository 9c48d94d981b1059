package com.ixnotec.mmf_utils.json;

import java.io.IOException;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;

/**
 * Builds a tree of maps, collections and primitives from parser callbacks on a single stack. The
 * finished root is read through getResults after endDocument.
 */
class DefaultJsonContentHandler implements JsonContentHandler {
   
   private final JsonFactory factory;
   
   DefaultJsonContentHandler( JsonFactory factory )
   {
      // A null factory falls back to the shared default factory.
      this.factory = factory == null ? DefaultJsonFactory.instance() : factory;
   }

   // the stack holds these object types:
   // -string : pushed when entering an object entry
   // -map : represents a json dictionary
   // -collection : represents a json array
   // -primitives : anything else
   private final Deque<Object> stack = new LinkedList<Object>();

   // the object resulting from the full document parsing
   private Object result = null;

   @Override
   public void startDocument() throws ParseException, IOException
   {
      stack.clear();
   }

   @Override
   public void endDocument() throws ParseException, IOException
   {
      // By now the root value is the only element left on the stack.
      result = stack.pop();
   }

   @Override
   public boolean startObject()
   {
      Map<String, Object> map = factory.createMapContainer();
      // A factory may return null for maps, and JsonMap is then used instead.
      stack.push( map != null ? map : new JsonMap() );
      return true;
   }

   @Override
   public boolean endObject()
   {
      return endObjectInner();
   }

   private boolean endObjectInner()
   {
      Object obj = stack.pop();
      // An empty stack means this container is the document root, so it stays on the stack for
      // endDocument.
      if ( stack.isEmpty() )
      {
         stack.push( obj );
      }
      else
      {
         Object tmp = stack.peek();
         if ( tmp instanceof Collection )
         {
            // an enclosing array
            @SuppressWarnings( "unchecked" )
            Collection<Object> col = (Collection<Object>)tmp;
            col.add( obj );
         }
         else
            // an object entry key is on the stack, keep the value for endObjectEntry
            stack.push( obj );

      }
      return true;
   }

   @Override
   public boolean startObjectEntry( String key )
   {
      // keep the key on the stack until the entry ends
      stack.push( key );
      return true;
   }

   @Override
   public boolean endObjectEntry()
   {
      // the stack holds:
      // -the value of the entry
      // -the key pushed by startObjectEntry
      Object value = stack.pop();
      // This expects the value on top, the key under it and the enclosing map under the key. Any
      // other order raises ClassCastException.
      String key = (String)stack.pop();
      // peek into the object stack, in the form of the Map used in startObject
      @SuppressWarnings( "unchecked" )
      Map<String, Object> map = (Map<String, Object>)stack.peek();
      map.put( key, value );
      return true;
   }

   @Override
   public boolean startArray()
   {
      Collection<Object> container = factory.createArrayContainer();
      stack.push( container != null ? container : new JsonList() );
      return true;
   }

   @Override
   public boolean endArray()
   {
      // Arrays close the same way as objects: they join an enclosing array or wait on the stack
      // for endObjectEntry.
      return endObjectInner();
   }

   @SuppressWarnings( "unchecked" )
   @Override
   public boolean primitive( Object value )
   {
      // A primitive at top level is the whole document.
      if ( stack.isEmpty() )
         stack.push( value );
      else
      {
         Object tmp = stack.peek();
         if ( tmp instanceof Collection )
         {
            // an enclosing array
            Collection<Object> col = (Collection<Object>)tmp;
            col.add( value );
         }
         else
            // an object entry key is on the stack, keep the value for endObjectEntry
            stack.push( value );
      }
      return true;
   }

   Object getResults()
   {
      return result;
   }

}
