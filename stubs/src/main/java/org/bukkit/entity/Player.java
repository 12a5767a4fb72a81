package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: an online player. What the player is told prints as
 * "[to NAME] text".
 */
public class Player extends OfflinePlayer implements CommandSender {
  private final boolean op;
  private final Set<String> permissions = new HashSet<>();

  public Player(Server server, String name, boolean op) {
    super(server, name);
    this.op = op;
  }

  public void addPermission(String node) {
    permissions.add(node);
  }

  public void sendMessage(String message) {
    server.print("[to " + getName() + "] " + message);
  }

  public boolean isOp() {
    return op;
  }

  /**
   * An operator has every node, as a node with no default is an operator's.
   */
  public boolean hasPermission(String node) {
    return op || permissions.contains(node);
  }

  public Player getPlayer() {
    return this;
  }
}
