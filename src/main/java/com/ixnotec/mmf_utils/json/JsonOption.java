/*
 * Options that control how a value is bound at a path. validateOptions turns a possibly null or
 * empty array into a set that holds at most one exclusive option, and adds REPLACE when none is
 * given.
 */
package com.ixnotec.mmf_utils.json;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public enum JsonOption {
   STRICT( true ), REPLACE( true ), NO_REPLACE( true ), MERGE( true ), IGNORE_NULL( false ), DELETE_NULL( false );

   // only one exclusive option may be used at a time
   private final boolean exclusive;

   private JsonOption( boolean exclusive )
   {
      this.exclusive = exclusive;
   }

   static Set<JsonOption> validateOptions( JsonOption[] options )
   {
      if ( options == null || options.length == 0 ) return EnumSet.of( JsonOption.REPLACE );

      Set<JsonOption> optionSet = EnumSet.copyOf( Arrays.asList( options ) );
      int count = 0;
      for ( JsonOption opt : optionSet )
      {
         // Duplicates collapse in the EnumSet first, so STRICT passed twice counts once, while
         // STRICT with MERGE throws and lists every exclusive option.
         if ( opt.exclusive && ++count > 1 ) throw new IllegalArgumentException( String.format( "Option can have only one of: %s", computeExclusiveOptions() ) );
      }
      // For example, IGNORE_NULL alone becomes {REPLACE, IGNORE_NULL}.
      if ( count == 0 ) optionSet.add( JsonOption.REPLACE );
      return optionSet;
   }

   private static Set<JsonOption> computeExclusiveOptions()
   {
      Set<JsonOption> options = EnumSet.allOf( JsonOption.class );
      for ( Iterator<JsonOption> iterator = options.iterator(); iterator.hasNext(); )
         if ( !iterator.next().exclusive ) iterator.remove();
      return options;
   }
}
