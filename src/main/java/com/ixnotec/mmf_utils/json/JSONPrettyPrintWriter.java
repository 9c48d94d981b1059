package com.ixnotec.mmf_utils.json;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Re-indents JSON text as it streams through, two spaces per level. Brackets and commas inside
 * strings are written unchanged. Whitespace already present is passed through as is.
 */
public class JSONPrettyPrintWriter extends FilterWriter {
   /**
    * Current indentation level
    */
   private int indent = 0;

   /**
    * Whether we are currently in a JSON String
    */
   private boolean inQuote = false;

   /**
    * The previous character was an escape. It doesn't mean the current one is
    * actually escaped - multiple escaped \ (\\\\) are possible
    */
   private boolean escapeNext = false;

   /**
    * @param out
    *           the actual writer to be decorated
    */
   public JSONPrettyPrintWriter( Writer out )
   {
      super( out );
   }

   @Override
   public void write( int c ) throws IOException
   {
      writeChar( (char)c );
   }

   /**
    * Validates the arguments and writes out character by character
    */
   @Override
   public void write( char buf[], int off, int len ) throws IOException
   {
      // The off + len < 0 test catches int overflow of the sum.
      if ( off < 0 || off > buf.length || len < 0 || off + len > buf.length || off + len < 0 ) throw new IndexOutOfBoundsException();
      if ( len == 0 ) return;

      for ( int i = 0; i < len; i++ )
      {
         // Each char goes through writeChar, so the quote and escape state carry across separate
         // write calls.
         writeChar( buf[i + off] );
      }
   }

   /**
    * Validates the arguments and writes out character by character
    */
   @Override
   public void write( String str, int off, int len ) throws IOException
   {
      if ( off < 0 || off > str.length() || len < 0 || off + len > str.length() || off + len < 0 ) throw new IndexOutOfBoundsException();
      if ( len == 0 ) return;

      for ( int i = 0; i < len; i++ )
      {
         writeChar( str.charAt( i + off ) );
      }
   }

   /**
    * Does the actual work.
    * 
    * @param c
    *           - the character to write out
    * @throws IOException
    */
   private void writeChar( char c ) throws IOException
   {
      // Regardless of the current state, an un-escaped quote will always flip
      // "in quote" state
      if ( c == '\\' )
      {
         // In \\" the second backslash clears escapeNext, so the quote that follows still toggles
         // inQuote.
         escapeNext = !escapeNext; // a second escape cancels the first one
         super.write( c );
         return;
      }
      if ( c == '"' )
      {
         // A quote preceded by a single backslash stays inside the string.
         if ( !escapeNext ) inQuote = !inQuote;
         super.write( c );
      }
      else if ( inQuote )
         // Regardless of the character when in quote we just write it
         super.write( c );

      // increase indent if we are not already in quote (checked above)
      else if ( c == '[' || c == '{' )
      {
         super.write( c );
         super.write( '\n' );
         indent++;
         writeIndentation();
      }
      // have we reached a comma separator
      else if ( c == ',' )
      {
         super.write( c );
         super.write( '\n' );
         writeIndentation();
      }
      // have we reached the closing part of a section
      else if ( c == ']' || c == '}' )
      {
         // A closing bracket goes on its own line, one level less indented. An empty {} therefore
         // spans two lines with an indented blank line between them. Extra closers drive indent
         // below zero, and then no indentation is written.
         super.write( '\n' );
         indent--;
         writeIndentation();
         super.write( c );
      }
      else
         // write all other characters as is
         super.write( c );

      // any character other than an escape ends the escape sequence
      escapeNext = false;
   }

   private void writeIndentation() throws IOException
   {
      for ( int i = 0; i < indent; i++ )
      {
         super.write( "  " );
      }
   }
}
