package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's OfflinePlayer: a player known by name, online or not.
 */
public class OfflinePlayer {
  protected final Server server;
  private final String name;

  public OfflinePlayer(Server server, String name) {
    this.server = server;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * The online player of this name, or null.
   */
  public Player getPlayer() {
    return server.getPlayer(name);
  }
}
