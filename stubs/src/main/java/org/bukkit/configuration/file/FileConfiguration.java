package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Bukkit's FileConfiguration: a root section that is written to and read from text.
 */
public abstract class FileConfiguration extends ConfigurationSection {
  public abstract String saveToString();

  public abstract void loadFromString(String contents);

  /**
   * Makes the file's folders first.
   */
  public void save(File file) throws IOException {
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.writeString(file.toPath(), saveToString());
  }

  public void save(String file) throws IOException {
    save(new File(file));
  }
}
