package com.ixnotec.mmf_utils;

import java.util.Collection;
import java.util.function.Function;

/**
 * Conversions used by ContextObject's typed getters. Null gives null, a Number converts through its
 * own xxxValue() method, and anything else is parsed from its trimmed toString() text.
 */
public final class PropertiesUtils {

  private PropertiesUtils() {}

  private static <T> T convert(Object value, Function<Number, T> fromNumber, Function<String, T> fromText) {
    if (value == null) return null;
    if (value instanceof Number) return fromNumber.apply((Number) value);
    // Text that is no number throws NumberFormatException.
    return fromText.apply(value.toString().trim());
  }

  public static Float toFloat(Object value) {
    return convert(value, Number::floatValue, Float::valueOf);
  }

  public static Double toDouble(Object value) {
    return convert(value, Number::doubleValue, Double::valueOf);
  }

  public static Long toLong(Object value) {
    return convert(value, Number::longValue, Long::valueOf);
  }

  public static Integer toInteger(Object value) {
    return convert(value, Number::intValue, Integer::valueOf);
  }

  public static Short toShort(Object value) {
    return convert(value, Number::shortValue, Short::valueOf);
  }

  public static String toString(Object value) {
    return value == null ? null : value.toString();
  }

  /**
   * Fills a new clazz instance with the comma-separated items of str, each trimmed.
   */
  public static <T extends Collection<String>> T parseIntoCollection(String str, Class<? extends T> clazz) {
    final T result;
    try {
      result = clazz.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
    }
    for (String item : str.split(",")) {
      result.add(item.trim());
    }
    return result;
  }
}
