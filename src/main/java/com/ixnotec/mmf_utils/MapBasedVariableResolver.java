/*
 * Supplies ${name} substitution values by passing each name to JsonNavigator.getStrict over the
 * given map; a null result makes AbstractVariableResolver use the default or throw.
 */
package com.ixnotec.mmf_utils;

import com.ixnotec.mmf_utils.json.JsonNavigator;

import java.util.Map;

public class MapBasedVariableResolver extends AbstractVariableResolver {

  private final Map<String, ?> map;

  public MapBasedVariableResolver(Map<String, ?> map) {
    if (map == null) {
      throw new IllegalArgumentException("Null map");
    }
    this.map = map;
  }

  @Override
  protected Object getReplacement(String variable) {
    return JsonNavigator.getStrict(map, variable);
  }
}
