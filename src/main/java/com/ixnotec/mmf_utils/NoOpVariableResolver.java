/*
 * Returns the text unchanged as a String, leaving any ${...} markers in place.
 */
package com.ixnotec.mmf_utils;

public class NoOpVariableResolver implements VariableResolver {

  /**
   * Holder class, so the single instance is created on the first call to instance().
   */
  private static final class LazyHolder {
    private static final VariableResolver INSTANCE = new NoOpVariableResolver();
  }

  public static VariableResolver instance() {
    return LazyHolder.INSTANCE;
  }

  @Override
  public String resolveVariables(CharSequence value) {
    return (value == null) ? null : value.toString();
  }
}
