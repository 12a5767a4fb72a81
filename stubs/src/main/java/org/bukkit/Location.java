package org.bukkit;

/**
 * Stand-in for Bukkit's Location: the place of a block in a world.
 */
public class Location {
  private final World world;
  private final int x;
  private final int y;
  private final int z;

  public Location(World world, int x, int y, int z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public int getBlockX() {
    return x;
  }

  public int getBlockY() {
    return y;
  }

  public int getBlockZ() {
    return z;
  }

  public String toString() {
    return world.getName() + ", " + x + ", " + y + ", " + z;
  }
}
