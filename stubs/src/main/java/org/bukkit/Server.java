package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.milkbowl.vault.economy.Economy;
import standin.MemoryEconomy;

/**
 * Stand-in for the Bukkit server: one world named "world", the players online, the plug-in, its
 * services and events, all in memory. Vault's economy service and the GriefPrevention plug-in are
 * there from the start.
 */
public class Server {
  private final File folder;
  private final PrintStream out;
  private final World world = new World("world");
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();
  private final ConsoleCommandSender console = new ConsoleCommandSender(this);
  private JavaPlugin plugin;

  public Server(File folder, PrintStream out) {
    this.folder = folder;
    this.out = out;
    servicesManager.register(Economy.class, new MemoryEconomy());
    pluginManager.addPlugin(new GriefPrevention());
  }

  public World getWorld(String name) {
    return world.getName().equals(name) ? world : null;
  }

  public List<World> getWorlds() {
    return List.of(world);
  }

  /**
   * The online player of exactly this name, in any case; null when none.
   */
  public Player getPlayer(String name) {
    return players.get(name.toLowerCase());
  }

  public OfflinePlayer getOfflinePlayer(String name) {
    Player player = getPlayer(name);
    return player != null ? player : new OfflinePlayer(this, name);
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public ServicesManager getServicesManager() {
    return servicesManager;
  }

  public File getFolder() {
    return folder;
  }

  public ConsoleCommandSender getConsoleSender() {
    return console;
  }

  public void print(String line) {
    out.println(line);
  }

  public Player join(String name, boolean op) {
    Player player = new Player(this, name, op);
    players.put(name.toLowerCase(), player);
    return player;
  }

  /**
   * Loads the plug-in that plugin.yml names and enables it, as a server does at its start.
   */
  public void enablePlugin() throws Exception {
    plugin = JavaPlugin.load(this);
    pluginManager.addPlugin(plugin);
    plugin.getLogger().info("Loading " + plugin.getName());
    plugin.onLoad();
    plugin.getLogger().info("Enabling " + plugin.getName());
    plugin.onEnable();
  }

  public void disablePlugin() {
    if (plugin != null) {
      plugin.getLogger().info("Disabling " + plugin.getName());
      plugin.onDisable();
      plugin = null;
    }
  }

  /**
   * Runs a command line, without its slash, as the sender typed it.
   */
  public void dispatchCommand(CommandSender sender, String commandLine) {
    String[] words = commandLine.trim().split("\\s+");
    PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
    if (command == null)
      sender.sendMessage("Unknown command. Type \"/help\" for help.");
    else
      command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }
}
