/*
 * Unlike Bukkit's BlockState, a captured snapshot, getType here reads the block's current type.
 */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for Bukkit's BlockState: a block's type, place and material data.
 */
public class BlockState {
  protected final Block block;

  public BlockState(Block block) {
    this.block = block;
  }

  public Material getType() {
    return block.getType();
  }

  public MaterialData getData() {
    Material type = getType();
    if (type == Material.SIGN_POST || type == Material.WALL_SIGN)
      return new org.bukkit.material.Sign(type, block.facing);
    return new MaterialData();
  }

  public Location getLocation() {
    return block.getLocation();
  }

  public World getWorld() {
    return block.getWorld();
  }
}
