/*
 * Checks the mergers built by MergerFactory and by DefaultMerger. Maps are merged key by key and
 * recursively. A null in the second value deletes, replaces or is ignored, as the strategy says.
 * Collections are appended, byte arrays are joined and other values are replaced. OVERWRITE and
 * KEEP_ORIGINAL return one input whole.
 */
package com.ixnotec.mmf_utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixnotec.mmf_utils.json.JsonUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MergerTest {

  /**
   * JsonUtils.parse returns whatever type the root has, and here the return type makes it a map.
   */
  private static Map<String, Object> json(String text) throws Exception {
    return JsonUtils.parse(new StringReader(text));
  }

  @Test
  void nestedMapsMergeKeyByKey() throws Exception {
    Object merged = MergerFactory.ignoreNulls().merge(json("{\"a\":{\"x\":1,\"y\":2},\"k\":0}"), json("{\"a\":{\"y\":3,\"z\":4}}"));
    // y comes from the second map, x and k are kept from the first, and z is added.
    assertEquals("{a={x=1, y=3, z=4}, k=0}", merged.toString());
  }

  @Test
  void nullsFollowTheStrategy() throws Exception {
    String a = "{\"a\":1,\"m\":{\"x\":1}}";
    String b = "{\"a\":null,\"m\":{\"x\":null}}";
    assertEquals("{m={}}", MergerFactory.deleteNulls().merge(json(a), json(b)).toString());
    assertEquals("{a=null, m={x=null}}", MergerFactory.replaceNulls().merge(json(a), json(b)).toString());
    assertEquals("{a=1, m={x=1}}", MergerFactory.ignoreNulls().merge(json(a), json(b)).toString());
    Map<String, Object> original = json(a);
    // Under ignoreNulls, merging with null returns the very first argument, while deleteNulls
    // gives null.
    assertSame(original, MergerFactory.ignoreNulls().merge(original, null));
    assertNull(MergerFactory.deleteNulls().merge(original, null));
  }

  @Test
  void collectionsAppendAndByteArraysJoin() {
    List<Object> list = new ArrayList<>(List.of(1));
    // The second list's items are appended, duplicates included, so [1] and [2, 1] give [1, 2, 1].
    assertEquals(List.of(1, 2, 1), MergerFactory.ignoreNulls().merge(list, List.of(2, 1)));
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) MergerFactory.ignoreNulls().merge(new byte[] {1, 2}, new byte[] {3}));
    assertEquals("b", MergerFactory.ignoreNulls().merge("a", "b"));
  }

  @Test
  void overwriteAndKeepOriginalTakeOneSide() throws Exception {
    Map<String, Object> a = json("{\"x\":1}");
    Map<String, Object> b = json("{\"y\":2}");
    assertSame(b, MergerFactory.withStrategy(Merger.Strategy.OVERWRITE).merge(a, b));
    assertSame(a, MergerFactory.withStrategy(Merger.Strategy.KEEP_ORIGINAL).merge(a, b));
    assertSame(a, new DefaultMerger(Merger.Strategy.KEEP_ORIGINAL).merge(a, b));
    // Neither strategy changed the first map.
    assertEquals("{x=1}", a.toString());
    assertThrows(IllegalArgumentException.class, () -> MergerFactory.withStrategy(null));
  }
}
