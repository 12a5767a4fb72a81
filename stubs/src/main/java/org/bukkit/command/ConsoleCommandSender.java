package org.bukkit.command;

import org.bukkit.Server;

/**
 * Stand-in for Bukkit's console sender: it holds every node. What it is told prints as
 * "[to console] text".
 */
public class ConsoleCommandSender implements CommandSender {
  private final Server server;

  public ConsoleCommandSender(Server server) {
    this.server = server;
  }

  public String getName() {
    return "CONSOLE";
  }

  public void sendMessage(String message) {
    server.print("[to console] " + message);
  }

  public boolean hasPermission(String node) {
    return true;
  }
}
