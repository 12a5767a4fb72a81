package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's ConfigurationSection: keys and their values in order; a nested section is
 * a value of its own.
 */
public class ConfigurationSection {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public Object get(String key) {
    return values.get(key);
  }

  /**
   * A null value removes the key.
   */
  public void set(String key, Object value) {
    if (value == null)
      values.remove(key);
    else
      values.put(key, value);
  }

  public ConfigurationSection createSection(String key) {
    ConfigurationSection section = new ConfigurationSection();
    values.put(key, section);
    return section;
  }

  public ConfigurationSection getConfigurationSection(String key) {
    Object value = get(key);
    return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
  }

  /**
   * This section's own keys; the stand-in gives them so whatever deep asks.
   */
  public Map<String, Object> getValues(boolean deep) {
    return new LinkedHashMap<>(values);
  }

  public String getString(String key) {
    return getString(key, null);
  }

  public String getString(String key, String def) {
    Object value = get(key);
    return value == null ? def : value.toString();
  }

  public int getInt(String key) {
    Object value = get(key);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public double getDouble(String key) {
    Object value = get(key);
    return value instanceof Number ? ((Number) value).doubleValue() : 0;
  }

  public boolean getBoolean(String key) {
    return Boolean.TRUE.equals(get(key));
  }
}
