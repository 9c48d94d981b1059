/*
 * Checks that SHA1 gives one digest for a String and for its bytes, as 40 lower-case hex digits or
 * as 20 raw bytes whose first byte matches the first hex pair.
 */
package com.ixnotec.mmf_utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SHA1Test {

  @Test
  void digestsAsHexAndBytes() {
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.toString("abc"));
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.toString("abc".getBytes(StandardCharsets.UTF_8)));
    byte[] digest = SHA1.toBytes("abc");
    assertEquals(20, digest.length);
    assertEquals((byte) 0xa9, digest[0]);
  }
}
