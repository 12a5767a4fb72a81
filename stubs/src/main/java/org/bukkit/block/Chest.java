package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's Chest: its inventory is the block's own, so changes show at once.
 */
public class Chest extends BlockState {
  public Chest(Block block) {
    super(block);
  }

  public Inventory getBlockInventory() {
    return block.inventory;
  }
}
