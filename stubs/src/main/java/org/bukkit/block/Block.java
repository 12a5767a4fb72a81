package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's Block: a block of a world with its type, a chest's inventory, and a sign's
 * facing and lines.
 */
public class Block {
  private final World world;
  private final int x;
  private final int y;
  private final int z;
  private Material type = Material.AIR;
  Inventory inventory;
  BlockFace facing = BlockFace.SOUTH;
  String[] lines;

  public Block(World world, int x, int y, int z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Material getType() {
    return type;
  }

  /**
   * A chest gets an empty inventory and a sign blank lines; what the block held before is gone.
   */
  public void setType(Material type) {
    this.type = type;
    this.inventory = type == Material.CHEST ? new Inventory() : null;
    this.lines = new String[] {"", "", "", ""};
  }

  public void setFacing(BlockFace facing) {
    this.facing = facing;
  }

  public BlockState getState() {
    switch (type) {
      case CHEST:
        return new Chest(this);
      case SIGN_POST:
      case WALL_SIGN:
        return new Sign(this);
      default:
        return new BlockState(this);
    }
  }

  public Block getRelative(BlockFace face) {
    return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
  }

  public Location getLocation() {
    return new Location(world, x, y, z);
  }

  public World getWorld() {
    return world;
  }
}
