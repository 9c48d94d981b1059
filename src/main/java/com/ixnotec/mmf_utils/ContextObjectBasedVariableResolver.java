/*
 * Supplies ${name} substitutions from a ContextObject, so each name is looked up through its
 * parent chain; a null context is refused at construction.
 */
package com.ixnotec.mmf_utils;

public class ContextObjectBasedVariableResolver extends AbstractVariableResolver {

  private final ContextObject ctx;

  public ContextObjectBasedVariableResolver(ContextObject ctx) {
    if (ctx == null) {
      throw new IllegalArgumentException("Null Context");
    }
    this.ctx = ctx;
  }

  @Override
  protected Object getReplacement(String variable) {
    return ctx.getProperty(variable);
  }
}
