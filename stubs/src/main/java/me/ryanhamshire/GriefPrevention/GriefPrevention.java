package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the GriefPrevention plug-in: its public store of players' data.
 */
public class GriefPrevention implements Plugin {
  public final DataStore dataStore = new DataStore();

  public String getName() {
    return "GriefPrevention";
  }
}
