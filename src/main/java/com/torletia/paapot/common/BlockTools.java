package com.torletia.paapot.common;

import org.bukkit.Location;
import org.bukkit.block.BlockState;

/**
 * Helpers for blocks.
 *
 */
public class BlockTools {

  /**
   * Gives the position of a block state: a chest, a sign or any other.
   */
  public static BlockPosition blockToPosition(final BlockState state) {
    Location location = state.getLocation();
    return new BlockPosition(state.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
  }
}
