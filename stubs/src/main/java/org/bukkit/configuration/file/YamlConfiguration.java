package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: SnakeYAML reads and writes the text.
 */
public class YamlConfiguration extends FileConfiguration {
  public String saveToString() {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return new Yaml(options).dump(toMap(this));
  }

  public void loadFromString(String contents) {
    Object data = new Yaml().load(contents);
    // Top-level text that is not a map is skipped here, whereas Bukkit throws
    // InvalidConfigurationException.
    if (data instanceof Map)
      fill(this, (Map<?, ?>) data);
  }

  /**
   * An empty configuration when the file is missing or can't be read.
   */
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    // Bukkit logs files it can't read or parse; here read errors pass silently and parse errors
    // escape.
    try {
      config.loadFromString(Files.readString(file.toPath()));
    }
    catch (IOException e) {
      // as empty as a new file
    }
    return config;
  }

  private static Map<String, Object> toMap(ConfigurationSection section) {
    Map<String, Object> map = new LinkedHashMap<>();
    section.getValues(false).forEach((key, value) ->
        map.put(key, value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value));
    return map;
  }

  private static void fill(ConfigurationSection section, Map<?, ?> map) {
    map.forEach((key, value) -> {
      if (value instanceof Map)
        fill(section.createSection(key.toString()), (Map<?, ?>) value);
      else
        section.set(key.toString(), value);
    });
  }
}
