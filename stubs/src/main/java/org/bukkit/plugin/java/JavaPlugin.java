package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin, and for the loader that makes one from plugin.yml.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
  private Server server;
  private String name;
  private File dataFolder;
  private Logger logger;
  private FileConfiguration config;
  private final Map<String, PluginCommand> commands = new HashMap<>();

  /**
   * Makes the plug-in whose class plugin.yml names, with the commands it lists, as a server loads
   * it. Its data folder is plugins/NAME under the server's folder; its log lines print as
   * "[LEVEL] [NAME] text".
   */
  public static JavaPlugin load(Server server) throws ReflectiveOperationException, IOException {
    YamlConfiguration description = new YamlConfiguration();
    description.loadFromString(resource("plugin.yml"));
    JavaPlugin plugin = (JavaPlugin) JavaPlugin.class.getClassLoader().loadClass(description.getString("main"))
        .getDeclaredConstructor().newInstance();
    plugin.server = server;
    plugin.name = description.getString("name");
    plugin.dataFolder = new File(server.getFolder(), "plugins/" + plugin.name);
    plugin.logger = new Logger(plugin.name, null) {};
    plugin.logger.setUseParentHandlers(false);
    plugin.logger.addHandler(new Handler() {
      public void publish(LogRecord record) {
        server.print("[" + record.getLevel() + "] [" + plugin.name + "] " + record.getMessage());
      }

      public void flush() {}

      public void close() {}
    });
    ConfigurationSection commands = description.getConfigurationSection("commands");
    if (commands != null)
      for (String command : commands.getValues(false).keySet()) {
        ConfigurationSection entry = commands.getConfigurationSection(command);
        plugin.commands.put(command, new PluginCommand(command, entry == null ? "" : entry.getString("usage", ""), plugin));
      }
    return plugin;
  }

  public void onLoad() {}

  public void onEnable() {}

  public void onDisable() {}

  public final Server getServer() {
    return server;
  }

  public String getName() {
    return name;
  }

  public Logger getLogger() {
    return logger;
  }

  public File getDataFolder() {
    return dataFolder;
  }

  /**
   * config.yml of the data folder, read once; until that file exists, the one in the plug-in's jar.
   */
  public FileConfiguration getConfig() {
    // Bukkit keeps the jar's config.yml as defaults beneath the file's values; here the jar's copy
    // is used only when the file is absent, and then as the values themselves. A jar without
    // config.yml makes this throw, where Bukkit gives an empty configuration.
    if (config == null) {
      File file = new File(dataFolder, "config.yml");
      if (file.exists())
        config = YamlConfiguration.loadConfiguration(file);
      else
        try {
          config = new YamlConfiguration();
          config.loadFromString(resource("config.yml"));
        }
        catch (IOException e) {
          throw new UncheckedIOException(e);
        }
    }
    return config;
  }

  /**
   * Writes the jar's config.yml into the data folder, unless one is there.
   */
  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    if (!file.exists())
      try {
        dataFolder.mkdirs();
        // Where the jar has no config.yml this only logs it, whereas Bukkit's saveDefaultConfig
        // throws IllegalArgumentException.
        Files.writeString(file.toPath(), resource("config.yml"));
      }
      catch (IOException e) {
        logger.severe("Could not save config.yml: " + e);
      }
  }

  public PluginCommand getCommand(String name) {
    return commands.get(name);
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  private static String resource(String name) throws IOException {
    try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream(name)) {
      if (in == null)
        throw new IOException("no " + name + " in the plug-in");
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
