package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/**
 * Stand-in for Bukkit's CommandSender: who types a command and is told the answer.
 */
public interface CommandSender extends Permissible {
  String getName();

  void sendMessage(String message);
}
