package org.bukkit.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's HandlerList: the listeners that each plug-in registered.
 */
public class HandlerList {
  /**
   * Grouped only by plug-in, whereas Bukkit keeps one list per event type.
   */
  private static final Map<Plugin, List<Listener>> listeners = new HashMap<>();

  public static void register(Listener listener, Plugin plugin) {
    listeners.computeIfAbsent(plugin, key -> new ArrayList<>()).add(listener);
  }

  public static List<Listener> getRegisteredListeners(Plugin plugin) {
    return new ArrayList<>(listeners.getOrDefault(plugin, List.of()));
  }

  public static void unregisterAll(Plugin plugin) {
    listeners.remove(plugin);
  }
}
