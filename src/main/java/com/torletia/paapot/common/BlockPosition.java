package com.torletia.paapot.common;

import java.util.Objects;

/**
 * The place of a block: its world's name and its coordinates.
 */
public class BlockPosition {

  private final String worldName;
  private final int x;
  private final int y;
  private final int z;

  public BlockPosition(final String worldName, final int x, final int y, final int z) {
    this.worldName = worldName;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public String getWorldName() {
    return worldName;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  /**
   * Positions are equal when world name and all three coordinates are.
   */
  @Override
  public boolean equals(Object other) {
    if(!(other instanceof BlockPosition))
      return false;
    BlockPosition position = (BlockPosition) other;
    return worldName.equals(position.worldName) && x == position.x && y == position.y && z == position.z;
  }

  @Override
  public int hashCode() {
    return Objects.hash(worldName, x, y, z);
  }
}
