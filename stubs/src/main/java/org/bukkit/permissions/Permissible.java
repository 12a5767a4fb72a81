package org.bukkit.permissions;

/**
 * Stand-in for Bukkit's Permissible: what can hold permission nodes.
 */
public interface Permissible {
  boolean hasPermission(String node);
}
