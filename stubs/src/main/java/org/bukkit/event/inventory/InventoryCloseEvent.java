package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's InventoryCloseEvent: a player closed the inventory they had open.
 */
public class InventoryCloseEvent {
  private final Player player;

  public InventoryCloseEvent(Player player) {
    this.player = player;
  }

  public Player getPlayer() {
    return player;
  }
}
