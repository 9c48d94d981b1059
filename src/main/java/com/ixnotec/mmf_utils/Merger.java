package com.ixnotec.mmf_utils;

public interface Merger {

  enum Strategy {

    /**
     * Deletes any key when replacing with a null value.
     */
    DELETE_NULLS,

    /**
     * Ignores null values found in B, keeping the corresponding values of A.
     */
    IGNORE_NULLS,

    /**
     * Replaces a value with an explicit null value when B holds null, instead of removing the key.
     */
    REPLACE_NULLS,


    /**
     * Overwrites A with B
     */
    OVERWRITE,

    /**
     * Keeps the original value A
     */
    KEEP_ORIGINAL
  }

  /**
   * Merges B into A, where B "overrides" A. 
   * The definition and behavior of "override" depends on the merging {@link Strategy}.
   */
  @SuppressWarnings("unchecked")
  Object merge(Object a, Object b);
}
