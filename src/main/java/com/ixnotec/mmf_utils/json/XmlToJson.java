/*
 * Converts an XML document into a tree of maps using a SAX parser. JSONHandler keeps a stack of
 * StackEntry objects. startElement pushes an entry seeded with the element's attributes,
 * characters appends text to the top entry, and endElement pops the entry, normalizes it, and
 * stores it in its parent under the element name, turning repeated names into an array container.
 * When the root element closes, a nameless holder entry is pushed, and its map becomes the result,
 * with the root stored under its own name. Parser configures the SAX factory, runs a new handler
 * and casts the top map to the requested class.
 */
package com.ixnotec.mmf_utils.json;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlToJson {

   private XmlToJson()
   {

   }

   /**
    * One open element: its name, a map from the factory seeded with the attributes keyed by
    * qualified name, and the accumulated text, which stays null until characters arrive.
    */
   private static class StackEntry {
      private final String name;
      private final Map<String, Object> node;
      private StringBuilder content;

      /**
       * Nameless entry used only as the holder above the root element; endDocument takes its map
       * as the parse result.
       */
      StackEntry(JsonFactory jsonFactory) {
         this(null, null, jsonFactory);
      }

      StackEntry(String name, Attributes attributes, JsonFactory jsonFactory) {
         node = jsonFactory.createMapContainer();
         this.name = name;
         if (attributes != null) {
            int n = attributes.getLength();
            for (int i = 0; i < n; ++i) {
               node.put(attributes.getQName(i), attributes.getValue(i));
            }
         }
      }

      public void appendData(char[] data, int start, int length) {
         // SAX may split one text run over several characters calls, so the chunks are joined here
         // and read only in normalize.
         if (this.content == null) {
            this.content = new StringBuilder();
         }
         this.content.append(data, start, length);
      }

      public String getName() {
         return name;
      }

      public Map<String, Object> getNode() {
         return node;
      }

      /**
       * An element with no attributes and no stored children collapses to its trimmed text or
       * null, so <a> x </a> gives "x". Otherwise the map is returned, with any text stored under
       * the key content, which replaces an attribute of that name.
       */
      public Object normalize() {
         if (node.isEmpty()) // no attribute case
         {
            return normalizeContent();
         } else {
            String normalizedContent = normalizeContent();
            if (normalizedContent != null) {
               node.put("content", normalizedContent);
            }
            return node;
         }
      }

      /**
       * Whitespace-only text, such as indentation between child elements, becomes null, so it adds
       * no content entry.
       */
      private String normalizeContent() {
         if (content == null) {
            return null;
         }
         String str = content.toString().trim();
         if (str.isEmpty()) {
            return null;
         }
         return str;
      }
   }

   private static class JSONHandler extends DefaultHandler {
      private Map<String, Object> result = null;
      private final Deque<StackEntry> stack = new LinkedList<StackEntry>();
      private final JsonFactory jsonFactory;
      
      private JSONHandler(JsonFactory jsonFactory) {
         // A null factory falls back to the shared default factory.
         this.jsonFactory = jsonFactory == null ? DefaultJsonFactory.instance() : jsonFactory;
      }

      @Override
      public void characters(char[] ch, int start, int length) {
         // Text that arrives while the stack is empty throws instead of being dropped.
         StackEntry entry = stack.peek();
         if (entry == null) {
            throw new IllegalArgumentException(
                  "Unexpected characters outside of an element: " + new String(ch, start, length));
         }
         entry.appendData(ch, start, length);
      }

      @Override
      public void endDocument() {
         StackEntry entry = stack.pop();
         if (entry == null) {
            throw new IllegalArgumentException(
                  "Unexpected empty stack on endDocument");
         }
         // The popped entry must be the only one left, namely the holder pushed when the root
         // element closed.
         if (!stack.isEmpty()) {
            throw new IllegalArgumentException(
                  "Stack not empty at the end of endDocument");
         }
         result = entry.getNode();
      }

      public Map<String, Object> getResult() {
         return result;
      }

      @SuppressWarnings("unchecked")
      @Override
      public void endElement(String uri, String localName, String qName) {
         StackEntry entry = stack.pop();
         if (entry == null) {
            throw new IllegalArgumentException(
                  "Unexpected empty stack for element: " + qName);
         }

         // Closing the root empties the stack, so a nameless holder is pushed to receive it;
         // endDocument pops this holder later.
         StackEntry lastEntry = stack.peek();
         if (lastEntry == null) {
            lastEntry = new StackEntry(jsonFactory);
            stack.push(lastEntry);
         }

         Object newNode = entry.normalize();
         // Elements that normalize to null, because they are empty and have no attributes, are
         // left out instead of being stored as null.
         if (newNode != null) {
            Map<String, Object> lastNode = lastEntry.getNode();

            // For <r><i>1</i><i>2</i><i>3</i></r>, the first i stores "1", the second replaces it
            // with the array ["1","2"], and the third appends "3" to that array. An attribute that
            // shares a child's name is merged the same way.
            Object initial = lastNode.get(entry.getName());

            if (initial == null)
               // no previous, no problem
               lastNode.put(entry.getName(), newNode);
            else {
               if (initial instanceof Collection) {
                  // something already here, append
                  Collection<Object> col = (Collection<Object>) initial;
                  col.add(newNode);
               } else {
                  // the previous value now becomes a collection
                  Collection<Object> tmp = jsonFactory.createArrayContainer();
                  tmp.add(initial);
                  tmp.add(newNode);
                  lastNode.put(entry.getName(), tmp);
               }
            }
         }
      }

      @Override
      public void startDocument() {
         stack.clear();
         result = null;
      }

      @Override
      public void startElement(String uri, String localName, String qName,
            Attributes atts) {
         // qName is used as the key, so a prefixed element such as ns:item keeps its prefix in the
         // key.
         stack.push(new StackEntry(qName, atts, jsonFactory));
      }
   }

   /**
    * Minimum XML to JSON parsing object builder.
    * 
    */
   public static class Parser<T extends Map<String, Object>>
   {
      /**
       * Stays null until withJsonFactory is called, in which case the handler uses the default
       * factory.
       */
      private JsonFactory jsonFactory;
      private final Class<T> resultClass;
      
      /**
       * Instances come only from XmlToJson.parser. A null result class is rejected here, so the
       * cast in parse always has a target.
       */
      private Parser(Class<T> resultClass)
      {
         if (resultClass == null)
            throw new NullPointerException();
         this.resultClass = resultClass;
      }

      /**
       * Returns this for chaining; passing null restores the default factory.
       */
      public Parser<T> withJsonFactory(JsonFactory jsonFactory)
      {
         this.jsonFactory = jsonFactory;
         return this;
      }

      /**
       * Parse an XML document.
       *
       * @param reader the reader object to parse in the form of XML
       * @return a tree of maps built by the json factory
       *
       */
      public T parse(Reader reader) throws SAXException, IOException
      {
         SAXParserFactory factory = SAXParserFactory.newInstance();
         // external entities and DTDs are never resolved
         disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
         disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
         disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
         SAXParser parser;
         try {
            parser = factory.newSAXParser();
         } catch (ParserConfigurationException e) {
            // A parser that cannot be configured is reported unchecked, so the signature declares
            // only SAX and I/O exceptions.
            throw new UnsupportedOperationException(e);
         }
         InputSource source = new InputSource(reader);

         JSONHandler handler = new JSONHandler(this.jsonFactory);
         parser.parse(source, handler);

         // Class.cast throws ClassCastException when the top map built by the factory is not an
         // instance of the requested class; a null result casts to null.
         return resultClass.cast(handler.getResult());
      }

      /**
       * A parser that does not recognise a feature rejects it with an exception. The exception is
       * swallowed, so parsing goes on with that parser's default for the feature.
       */
      private static void disableFeature(SAXParserFactory factory, String feature)
      {
         try {
            factory.setFeature(feature, false);
         } catch (ParserConfigurationException | SAXException e) {
            // feature not supported by this parser implementation
         }
      }

      /**
       * Parse an XML document
       *
       * @param str the XML data string to parse
       * @return a tree of maps built by the json factory
       * 
       */
      public T parse(String str) throws SAXException
      {
         try {
           // StringReader reads from memory, so an IOException here is rethrown unchecked instead
           // of being declared.
           return parse(new StringReader(str));
         } catch (IOException e) {
            throw new UnsupportedOperationException(e);
         }
      }
   }
   
   /**
    * The result type JsonMap matches what the default factory builds, so the final cast succeeds
    * when no other factory is set.
    */
   public static Parser<JsonMap> parser()
   {
      return new Parser<JsonMap>(JsonMap.class);
   }

   public static <T extends Map<String, Object>> Parser<T> parser(Class<T> clazz)
   {
      return new Parser<T>(clazz);
   }
   
   /**
    * Entry point for main argument.
    *
    * @param args file name to convert
    * @throws IOException
    * 
    */
   public static void main(String ... args) throws IOException, SAXException {
      // args[0] names the file, which is read as UTF-8, and the pretty-printed JSON goes to
      // standard output.
      String filename = args[0];
      Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
      JsonMap map = parser().parse(reader);

      System.out.println(JsonUtils.toPrettyString(map));
   }

}
