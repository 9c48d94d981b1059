/*
 * Checks the VariableResolver implementations. ${name} and ${name:default} are filled from a map,
 * with slash paths and indexes, or from a ContextObject chain. The no-op resolver returns its
 * input unchanged.
 */
package com.ixnotec.mmf_utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixnotec.mmf_utils.json.JsonUtils;

import java.io.StringReader;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VariableResolverTest {

  @Test
  void mapResolverReadsPathsAndWritesMapsAsJson() throws Exception {
    Map<String, Object> map = JsonUtils.parse(new StringReader("{\"a\":{\"b\":[\"x\",\"y\"]}}"));
    VariableResolver resolver = new MapBasedVariableResolver(map);
    // A path that ends at a map inserts that map as JSON text, not as its toString.
    assertEquals("y and {\"b\":[\"x\",\"y\"]}", resolver.resolveVariables("${a/b[1]} and ${a}"));
  }

  @Test
  void contextResolverLooksUpTheContextChain() {
    ContextObject ctx = new ContextObject(new ContextObject().bind("host", "h"));
    assertEquals("http://h:80", new ContextObjectBasedVariableResolver(ctx).resolveVariables("http://${host}:${port:80}"));
  }

  @Test
  void defaultsMissingVariablesAndSpecialCharacters() {
    VariableResolver resolver = new MapBasedVariableResolver(Map.of("v", "$1 \\ x"));
    // ${x:} gives an empty string, and the $ and the backslash in a value come out unchanged.
    assertEquals("[] [$1 \\ x] [d]", resolver.resolveVariables("[${x:}] [${v}] [${y:d}]"));
    assertThrows(IllegalArgumentException.class, () -> resolver.resolveVariables("${missing}"));
  }

  @Test
  void noOpResolverKeepsTheText() {
    assertEquals("${x}", NoOpVariableResolver.instance().resolveVariables("${x}"));
    assertNull(NoOpVariableResolver.instance().resolveVariables(null));
  }
}
