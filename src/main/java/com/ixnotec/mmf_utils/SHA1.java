/*
 * Computes SHA-1 digests of bytes or of a string's UTF-8 encoding, returned either as the raw
 * 20-byte digest or as text through Hex.toHexString.
 */
package com.ixnotec.mmf_utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA1 {

  private SHA1() {}

  public static String toString(String data) {
    return Hex.toHexString(toBytes(data));
  }

  public static String toString(byte[] data) {
    return Hex.toHexString(toBytes(data));
  }

  public static byte[] toBytes(String data) {
    return toBytes(data.getBytes(StandardCharsets.UTF_8));
  }

  public static byte[] toBytes(byte[] data) {
    MessageDigest md;
    // Takes a new MessageDigest on each call, because an instance keeps state between update and
    // digest.
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new UnsupportedOperationException(e);
    }
    md.update(data);
    return md.digest();
  }
}
