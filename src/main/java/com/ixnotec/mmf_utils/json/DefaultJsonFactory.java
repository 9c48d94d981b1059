/*
 * Supplies one shared factory, created lazily on first use through the holder idiom, whose
 * containers are fresh JsonMap objects for dictionaries and JsonList objects for arrays.
 */
package com.ixnotec.mmf_utils.json;

import java.util.Collection;
import java.util.Map;

public class DefaultJsonFactory implements JsonFactory {

   private static class LazyHolder {
      private static final JsonFactory INSTANCE = new DefaultJsonFactory();
   }

   public static JsonFactory instance() {
      return LazyHolder.INSTANCE;
   }
   
   @Override
   public Map<String,Object> createMapContainer() {
      return new JsonMap();
   }

   @Override
   public Collection<Object> createArrayContainer()
   {
      return new JsonList();
   }

}
