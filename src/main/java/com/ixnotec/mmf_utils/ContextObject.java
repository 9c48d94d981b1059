/*
 * Holds values in one insertion-ordered map keyed three ways: String property names, Class objects
 * for typed instances, and NamedInstance pairs of class and name, so the three kinds of key never
 * collide. Every getter goes through getProperty, which walks up the parent chain until some
 * context holds the key, while writes and removals touch only this context's map. The typed
 * getters convert the raw value through PropertiesUtils, and their default-value overloads use the
 * default when that conversion gives null. bind, bindAll and loadFromJson return this, so calls
 * can be chained.
 */
package com.ixnotec.mmf_utils;

import com.ixnotec.mmf_utils.json.JsonUtils;
import com.ixnotec.mmf_utils.json.ParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A context object that can hold properties, strongly-typed instances, and named strongly-typed instances. 
 * <p>
 * Properties are indexed by name. Instances are indexed by their class, optionally together with a name.
 * Lookups fall back to the parent context when the key is absent.
 */
public class ContextObject {
  /**
   * Shared by all three key kinds; a key stored here with a null value hides any parent value for
   * that key.
   */
  private final Map<Object,Object> map = new LinkedHashMap<>();
  private final ContextObject parent;
  
  public ContextObject() {
    this(null);
  }
  
  public ContextObject(ContextObject parent) {
    this.parent = parent;
  }
  
  /**
   * Copies the top-level entries of the parsed JSON object in as properties, overwriting any
   * existing keys with the same name.
   */
  public ContextObject loadFromJson(Reader reader) throws IOException, ParseException {
    final Map<String,?> json = JsonUtils.parse(reader);
    map.putAll(json);
    return this;
  }

  public ContextObject loadFromJson(String str) throws IOException, ParseException {
    return loadFromJson(new StringReader(str));
  }

  // Methods which return a reference to a ContextObject 
  public ContextObject bind(String property, Object value) {
    setProperty(property, value);
    return this;
  }
  public <T> ContextObject bind(Class<T> clazz, T value) {
    setInstance(clazz, value);
    return this;
  }
  
  public <T> ContextObject bind(Class<T> clazz, String name, T value) {
    setInstance(clazz, name, value);
    return this;
  }
  
  /**
   * Adds the entries directly, so a null value in the given map shadows the parent's value, just
   * as setProperty(key, null) would.
   */
  public ContextObject bindAll(Map<String,?> map) {
    this.map.putAll(map);
    return this;
  }
  
  public void setProperty(String property, Object value) {
    map.put(property,value);
  }
  
  /**
   * Removes the key only from this context, so a later lookup of the same key falls back to the
   * parent again.
   */
  public Object removeProperty(String property) {
    return map.remove(property);
  }
  
  public <T> T getInstance(Class<T> clazz) {
    return clazz.cast(getProperty(clazz));
  }
  
  public <T> T setInstance(Class<T> clazz, T obj) {
    // Returns the instance previously bound to this exact class in this context, or null; a
    // subclass is a different key, so a value set under Integer.class is not found by
    // getInstance(Number.class).
    return clazz.cast(map.put(clazz, obj));
  }

  public <T> T removeInstance(Class<T> clazz) {
    return clazz.cast(map.remove(clazz));
  }

  // Named instances.
  
  private static class NamedInstance<T> {
    private final Class<T> clazz;
    private final String name;
 
    NamedInstance(Class<T> clazz, String name) {
      this.clazz = clazz;
      this.name = name;
    }
    
    /**
     * Equality and hash use both class and name, so a freshly built key finds the entry stored by
     * setInstance; a null name is allowed and matches only another null name.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      NamedInstance that = (NamedInstance) o;
      return Objects.equals(clazz, that.clazz) &&
        Objects.equals(name, that.name);
    }
  
    @Override
    public int hashCode() {
      return Objects.hash(clazz, name);
    }
  }
  
  /**
   * Looks through parent contexts like getInstance(Class); an instance bound without a name is a
   * different key and is not found here.
   */
  public <T> T getInstance(Class<T> clazz, String name) {
    return clazz.cast(getProperty(new NamedInstance<>(clazz, name)));
  }
  
  public <T> T setInstance(Class<T> clazz, String name, T obj) {
    return clazz.cast(map.put(new NamedInstance<>(clazz, name), obj));
  }
  
  public <T> T removeInstance(Class<T> clazz, String name) {
    return clazz.cast(map.remove(new NamedInstance(clazz, name)));
  }
  
  public float getFloatProperty(String key, float defaultValue) {
    final Float value = getFloatProperty(key);
    return value != null ? value : defaultValue;
  }
  
  public Float getFloatProperty(String key) {
    return PropertiesUtils.toFloat(getProperty(key));
  }

  public double getDoubleProperty(String key, double defaultValue) {
    final Double value = getDoubleProperty(key);
    return value != null ? value : defaultValue;
  }

  public Double getDoubleProperty(String key) {
    return PropertiesUtils.toDouble(getProperty(key));
  }

  public long getLongProperty(String key, long defaultValue) {
    final Long value = getLongProperty(key);
    return value != null ? value : defaultValue;
  }

  public Long getLongProperty(String key) {
    return PropertiesUtils.toLong(getProperty(key));
  }

  public int getIntProperty(String key, int defaultValue) {
    final Integer value = getIntProperty(key);
    return value != null ? value : defaultValue;
  }

  public Integer getIntProperty(String key) {
    return PropertiesUtils.toInteger(getProperty(key));
  }

  public short getShortProperty(String key, short defaultValue) {
    final Short value = getShortProperty(key);
    return value != null ? value : defaultValue;
  }
  
  public Short getShortProperty(String key) {
    return PropertiesUtils.toShort(getProperty(key));
  }

  public String getStringProperty(String key) {
    return PropertiesUtils.toString(getProperty(key));
  }

  public String getStringProperty(String key, String defaultValue) {
    final String value = getStringProperty(key);
    return value == null ? defaultValue : value;
  }

  /**
   * A stored value that already implements intf is returned as the same object, not a copy; any
   * other value must be a String, which PropertiesUtils.parseIntoCollection turns into a
   * collection of type clazz.
   */
  private <T1 extends Collection<String>, T2 extends T1> T1 getCollectionProperty(Class<? extends T2> clazz, Class<? extends T1> intf, String key) {
    final Object value = getProperty(key);
    if (value == null) return null;
    if (intf.isInstance(value)) return intf.cast(value);
    return PropertiesUtils.parseIntoCollection((String)value, clazz);
  }

  public List<String> getListProperty(String key) {
    return getCollectionProperty(ArrayList.class, List.class, key);
  }

  public Set<String> getSetProperty(String key) {
    return getCollectionProperty(LinkedHashSet.class, Set.class, key);
  }
  
  /**
   * A Boolean is returned as is; any other value goes through Boolean.valueOf on its text, so
   * "TRUE" gives true but "yes" or "1" gives false.
   */
  public Boolean getBooleanValue(String key) {
    final Object value = getProperty(key);
    if (value == null) {
      return null;
    } else if (value instanceof Boolean) {
      return (Boolean) value;
    } else {
      return Boolean.valueOf(value.toString());
    }
  }

  public boolean getBooleanValue(String key, boolean defaultValue) {
    final Boolean value = getBooleanValue(key);
    return value != null ? value : defaultValue;
  }
  
  /**
   * Tries to find a value, looking up the parent contexts, and returns null if nothing is found.
   */
  @SuppressWarnings("unchecked")
  public Object getProperty(Object property) {
    // Starts at this context and returns the first non-null value on the way to the root; with
    // child {} and parent {a=1}, getProperty("a") gives 1, but after child.setProperty("a", null)
    // it gives null.
    for (ContextObject c  = this; c != null; c = c.parent) {
      Object result = c.map.get(property);
      if (result != null) return result;

      // If this context explicitly holds the key with a null value,
      // the lookup stops here and does not consult the parent.
      if (c.parent == null || c.map.containsKey(property)) {
        return null;
      }
    }
    
    return null;
  }
}
