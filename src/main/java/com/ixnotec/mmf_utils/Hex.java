package com.ixnotec.mmf_utils;

import java.util.HexFormat;

public final class Hex {

  private Hex() {}

  /**
   * Lower-case hex, two digits per byte.
   */
  public static String toHexString(byte[] data) {
    return HexFormat.of().formatHex(data);
  }
}
