/*
 * Checks ContextObject lookups and its typed getters. A child context falls back to its parent for
 * properties and for bound instances, and JSON values loaded into a context are converted to the
 * requested type when read. An absent key gives the caller's default, or null when no default is
 * passed, while text that is no number throws.
 */
package com.ixnotec.mmf_utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContextObjectTest {

  @Test
  void lookupsFallBackToTheParent() {
    // bind returns the context itself, so one chain fills the parent with a plain property, an
    // instance bound by type, and an instance bound by type and name.
    ContextObject parent = new ContextObject().bind("p", "v").bind(String.class, "s").bind(Integer.class, "n", 5);
    ContextObject child = new ContextObject(parent);
    assertEquals("v", child.getStringProperty("p"));
    assertEquals("s", child.getInstance(String.class));
    assertEquals(5, child.getInstance(Integer.class, "n"));
    // A name that was never bound for the type, in either context, gives null rather than an
    // exception.
    assertNull(child.getInstance(Integer.class, "other"));

    // a key set to null hides the parent's value until it is removed
    child.setProperty("p", null);
    assertNull(child.getStringProperty("p"));
    child.removeProperty("p");
    assertEquals("v", child.getStringProperty("p"));
  }

  @Test
  void typedGettersConvertLoadedJson() throws Exception {
    ContextObject ctx = new ContextObject().loadFromJson(
        "{\"n\":\" 3 \",\"d\":2.5,\"l\":\"a, b\",\"list\":[\"x\"],\"b\":\"TRUE\",\"one\":1}");
    // The string " 3 " is trimmed before it is parsed, so both the int and the long getter read 3.
    assertEquals(3, ctx.getIntProperty("n", 0));
    assertEquals(3L, ctx.getLongProperty("n", 0));
    // The JSON number 2.5 is narrowed through shortValue to 2.
    assertEquals((short) 2, ctx.getShortProperty("d", (short) 0));
    assertEquals(2.5, ctx.getDoubleProperty("d", 0));
    assertEquals(2.5f, ctx.getFloatProperty("d", 0f));
    assertEquals(List.of("a", "b"), ctx.getListProperty("l"));
    assertEquals(new LinkedHashSet<>(List.of("a", "b")), ctx.getSetProperty("l"));
    assertEquals(List.of("x"), ctx.getListProperty("list"));
    assertTrue(ctx.getBooleanValue("b", false));
    // The JSON number 1 does not count as true.
    assertEquals(false, ctx.getBooleanValue("one"));
  }

  @Test
  void absentValuesGiveDefaultsAndBadNumbersThrow() throws Exception {
    ContextObject ctx = new ContextObject().bind("l", "a, b");
    assertEquals(7, ctx.getIntProperty("absent", 7));
    assertNull(ctx.getIntProperty("absent"));
    assertEquals("d", ctx.getStringProperty("absent", "d"));
    // The text "a, b" is no number, so the integer conversion throws NumberFormatException.
    assertThrows(NumberFormatException.class, () -> ctx.getIntProperty("l"));
  }
}
