package com.ixnotec.mmf_utils;

import java.util.Collection;
import java.util.Map;

public class DefaultMerger implements Merger {

  private final Merger.Strategy strategy;

  DefaultMerger(Strategy strategy) {
    if (strategy == null) throw new NullPointerException("Strategy is null.");
    this.strategy = strategy;
  }

  @Override
  public Object merge(Object a, Object b) {
    // KEEP_ORIGINAL keeps A whole. Otherwise only maps, collections and byte arrays are combined,
    // and any other A, including null, is replaced by B.
    if (strategy == Strategy.KEEP_ORIGINAL) return a;
    if (a instanceof Map) return mergeToMap((Map<Object, Object>) a, b);
    if (a instanceof Collection) return mergeToCollection((Collection<Object>) a, b);
    if (a instanceof byte[]) return mergeToByteArray((byte[]) a, b);
    return b;
  }

  private Object mergeToMap(Map<Object, Object> a, Object b) {
    // A null B keeps A only under IGNORE_NULLS. The other strategies give null.
    if (b == null) {
      return (strategy == Strategy.IGNORE_NULLS) ? a : null;
    } else if (b instanceof Map) {
      mergeMaps(a, (Map<Object, Object>) b);
      return a;
    } else {
      return b;
    }
  }

  private Object mergeToCollection(Collection<Object> a, Object b) {
    if (b == null) {
      return (strategy == Strategy.IGNORE_NULLS) ? a : null;
    } else if (b instanceof Iterable) {
      // Elements are appended to A in place, so duplicates are kept and A must be mutable.
      for (Object o : (Iterable) b) {
        a.add(o);
      }
      return a;
    } else {
      return b;
    }
  }

  /**
   * Arrays cannot grow, so a new array is built: {1,2} merged with {3} gives {1,2,3}. An empty B
   * returns A itself.
   */
  private Object mergeToByteArray(byte[] a, Object b) {
    if (b == null) {
      return (strategy == Strategy.IGNORE_NULLS) ? a : null;
    } else if (b instanceof byte[]) {
      byte[] second = (byte[]) b;
      if (second.length == 0)
        return a;
      byte[] result = new byte[a.length + second.length];
      System.arraycopy(a, 0, result, 0, a.length);
      System.arraycopy(second, 0, result, a.length, second.length);
      return result;
    } else {
      return b;
    }
  }

  private <K> void mergeMaps(Map<K, Object> a, Map<? extends K, ?> b) {
    if (a == null || b == null)
      return;
    for (Map.Entry<? extends K, ?> e : b.entrySet()) {
      Object value = e.getValue();
      K key = e.getKey();
      // DELETE_NULLS removes the key and REPLACE_NULLS stores null. Any other strategy leaves A's
      // entry as it is.
      if (value == null) {
        switch (strategy) {
          case DELETE_NULLS:
            a.remove(key);
            break;
          case REPLACE_NULLS:
            a.put(key, null);
            break;
        }
        // Nothing to do for the other strategies.
      } else {
        Object originalValue = a.get(key);
        // Recursing lets nested maps merge key by key instead of being replaced.
        Object newValue = merge(originalValue, value);
        // Only call put if the value is different - allows immutable
        // maps to be merged into as long as the value is not set/updated.
        if (newValue != originalValue)
          a.put(key, newValue);
      }
    }
  }
}
