/*
 * Hands out one shared Merger per strategy, chosen either by enum value or by a named method, so
 * repeated calls return the same instance.
 */
package com.ixnotec.mmf_utils;

public final class MergerFactory {
  private MergerFactory(){}

  private static final Merger IGNORE_NULLS_MERGER = new DefaultMerger(Merger.Strategy.IGNORE_NULLS);
  private static final Merger DELETE_NULLS_MERGER = new DefaultMerger(Merger.Strategy.DELETE_NULLS);
  private static final Merger REPLACE_NULLS_MERGER = new DefaultMerger(Merger.Strategy.REPLACE_NULLS);

  /**
   * Unlike a DefaultMerger with OVERWRITE, which still combines maps, collections and byte arrays,
   * this merger returns B whole, even when B is null.
   */
  private static final Merger OVERWRITE_MERGER = 
    new Merger(){public Object merge(Object a, Object b) {return b;}};
  
  /**
   * Returns A unchanged, like the KEEP_ORIGINAL shortcut in DefaultMerger.
   */
  private static final Merger KEEP_ORIGINAL_MERGER = 
    new Merger(){public Object merge(Object a, Object b) {return a;}};
  
  public static Merger withStrategy(Merger.Strategy strategy) {
    // Null is rejected here; switching on a null enum would otherwise throw NullPointerException.
    if (strategy == null) throw new IllegalArgumentException("Null strategy");
    switch (strategy) {
      case IGNORE_NULLS  : return IGNORE_NULLS_MERGER;
      case DELETE_NULLS  : return DELETE_NULLS_MERGER;
      case REPLACE_NULLS : return REPLACE_NULLS_MERGER;
      case OVERWRITE     : return OVERWRITE_MERGER;
      case KEEP_ORIGINAL : return KEEP_ORIGINAL_MERGER;
      default : 
        throw new IllegalArgumentException("Unexpected strategy: " + strategy);
    }
  }

  public static Merger ignoreNulls() { return IGNORE_NULLS_MERGER; }

  public static Merger replaceNulls() { return REPLACE_NULLS_MERGER; }

  public static Merger deleteNulls() { return DELETE_NULLS_MERGER; }

  public static Merger overwrite() { return OVERWRITE_MERGER; }
  
  public static Merger keepOriginal() { return KEEP_ORIGINAL_MERGER; }
}
